package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.GetUserTokenViewModel
import com.melratix.tiga.viewModels.SendOTPViewModel

class VerifyOTPActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The email extra is required. Starting this activity without it throws a
        // NullPointerException before any view model is created.
        val email = intent.getStringExtra("email")!!
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]
        val getUserTokenViewModel = ViewModelProvider(this)[GetUserTokenViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            VerifyOTPScreen(email, sendOTPViewModel, getUserTokenViewModel)
        }
    }
}
