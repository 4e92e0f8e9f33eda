package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.DriverDetailsRoomDBViewModel
import com.melratix.tiga.viewModels.GetDriverContactsViewModel
import com.melratix.tiga.viewModels.GetMyNewContactRequestsViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra falls back to 0; callers set initialActivePage to open the screen on
        // another page.
        val initialActivePage = intent.getIntExtra("initialActivePage", 0)

        // Each view model is scoped to this activity, so all three survive configuration changes
        // while the extra is reread.
        val getDriverContactsViewModel = ViewModelProvider(this)[GetDriverContactsViewModel::class.java]
        val getMyNewContactRequestsViewModel = ViewModelProvider(this)[GetMyNewContactRequestsViewModel::class.java]

        val driverDetailsRoomDBViewModel = ViewModelProvider(this)[DriverDetailsRoomDBViewModel::class.java]

        setContent {
            MainScreen(
                getDriverContactsViewModel = getDriverContactsViewModel,
                driverDetailsRoomDBViewModel = driverDetailsRoomDBViewModel,
                getMyNewContactRequestsViewModel = getMyNewContactRequestsViewModel,
                initialActivePage = initialActivePage
            )
        }
    }
}
