package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.PostFeedbackViewModel

class FeedbackActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One instance per activity, reused when the activity is recreated after a configuration
        // change, so its state is kept.
        val postFeedbackViewModel = ViewModelProvider(this)[PostFeedbackViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            FeedbackScreen(postFeedbackViewModel = postFeedbackViewModel)
        }
    }
}
