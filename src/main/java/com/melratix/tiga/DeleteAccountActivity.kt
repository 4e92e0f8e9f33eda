package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.DeleteAccountViewModel

class DeleteAccountActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtained through the provider, not constructed, so a recreated activity gets back the
        // same instance and its state.
        val deleteAccountViewModel = ViewModelProvider(this)[DeleteAccountViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            DeleteAccountScreen(deleteAccountViewModel = deleteAccountViewModel)
        }
    }
}
