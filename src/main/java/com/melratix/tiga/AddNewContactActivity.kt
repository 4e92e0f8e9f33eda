package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.NewContactRequestViewModel

class AddNewContactActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the same view model and its state survive configuration
        // changes such as rotation.
        val newContactRequestViewModel = ViewModelProvider(this)[NewContactRequestViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            AddNewContactScreen(newContactRequestViewModel = newContactRequestViewModel)
        }
    }
}
