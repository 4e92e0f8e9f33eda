package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.SaveNameViewModel

class ChangeNameActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity-scoped, so the same view model and its state survive rotation and other
        // configuration changes.
        val saveNameViewModel = ViewModelProvider(this)[SaveNameViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            ChangeNameScreen(saveNameViewModel)
        }
    }
}
