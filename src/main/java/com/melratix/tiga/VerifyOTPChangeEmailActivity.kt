package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.ChangeEmailIDViewModel
import com.melratix.tiga.viewModels.SendOTPViewModel

class VerifyOTPChangeEmailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The email extra is required and throws here when it is absent.
        val email = intent.getStringExtra("email")!!
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]
        val changeEmailIDViewModel = ViewModelProvider(this)[ChangeEmailIDViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            // Reuses VerifyOTPScreen with ChangeEmailIDViewModel in place of the token view model.
            VerifyOTPScreen(email, sendOTPViewModel, changeEmailIDViewModel)
        }
    }
}
