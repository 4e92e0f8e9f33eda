package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.SaveNameViewModel

class NameActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        val saveNameViewModel = ViewModelProvider(this)[SaveNameViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            NameScreen(saveNameViewModel)
        }
    }
}
