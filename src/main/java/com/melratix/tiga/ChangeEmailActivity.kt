package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.SendOTPViewModel

class ChangeEmailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity-scoped, so the OTP view model keeps its state when the activity is recreated,
        // for example on rotation.
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            ChangeEmailScreen(sendOTPViewModel)
        }
    }
}
