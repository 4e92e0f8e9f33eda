package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.GetAllContactsOfViewModel
import com.melratix.tiga.viewModels.GetAllReviewsOfViewModel
import com.melratix.tiga.viewModels.RemoveUpvoteViewModel
import com.melratix.tiga.viewModels.UpvoteViewModel

class DriverDetailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields 0, which is passed on as the driver id, so callers must set
        // driver_id.
        val driverId = intent.getIntExtra("driver_id", 0)
        // Either string is null when its extra is absent, and the screen receives that null.
        val driverFirstName = intent.getStringExtra("driver_first_name")
        val displayContactNumber = intent.getStringExtra("display_contact_number")

        // All four view models share this activity's scope and survive configuration changes,
        // while the extras are reread from the same intent.
        val getAllContactsOfViewModel = ViewModelProvider(this)[GetAllContactsOfViewModel::class.java]
        val getAllReviewsOfViewModel = ViewModelProvider(this)[GetAllReviewsOfViewModel::class.java]
        val upvoteViewModel = ViewModelProvider(this)[UpvoteViewModel::class.java]
        val removeUpvoteViewModel = ViewModelProvider(this)[RemoveUpvoteViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            DriverDetailScreen(
                driverId = driverId,
                driverFirstName = driverFirstName,
                displayContactNumber = displayContactNumber,
                getAllContactsOfViewModel = getAllContactsOfViewModel,
                getAllReviewsOfViewModel = getAllReviewsOfViewModel,
                upvoteViewModel = upvoteViewModel,
                removeUpvoteViewModel = removeUpvoteViewModel
            )
        }
    }
}
