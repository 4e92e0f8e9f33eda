package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class ChangeLanguageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars; the screen receives no view model or extras.
        enableEdgeToEdge()
        setContent {
            ChangeLanguageScreen()
        }
    }
}
