package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.PostReviewViewModel

class RateActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing driver_id or stars extra falls back to 0. The name and contact-number extras
        // stay null when absent and are passed on as they are.
        val driverID = intent.getIntExtra("driver_id", 0)
        val stars = intent.getIntExtra("stars", 0)
        val driverFirstName = intent.getStringExtra("driver_first_name")
        val displayContactNumber = intent.getStringExtra("display_contact_number")

        val postReviewViewModel = ViewModelProvider(this)[PostReviewViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            RateScreen(
                driverID,
                stars,
                driverFirstName,
                postReviewViewModel = postReviewViewModel,
                displayContactNumber = displayContactNumber
            )
        }
    }
}
