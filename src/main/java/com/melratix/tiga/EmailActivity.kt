package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.SendOTPViewModel

class EmailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Same view model type as ChangeEmailActivity, but each activity has its own instance and
        // state.
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]
        setContent { EmailScreen(sendOTPViewModel) }
    }
}
