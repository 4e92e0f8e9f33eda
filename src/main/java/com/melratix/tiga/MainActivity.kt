/*
 * Hosts the three top-level pages behind a bottom navigation bar and a floating feedback button.
 * MainActivity reads the start page from the "initialActivePage" intent extra, builds three
 * activity-scoped view models and passes them to MainScreen. MainScreen keeps the active page
 * index in state: 0 shows BrowsePage, 1 AddContactPage and 2 ProfilePage. NavBar turns taps into
 * index changes through callbacks, and NavButton turns teal when its page is active.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.DriverDetailsRoomDBViewModel
import com.melratix.tiga.viewModels.GetDriverContactsViewModel
import com.melratix.tiga.viewModels.GetMyNewContactRequestsViewModel
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.AddCircle
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * View models are created here, scoped to the activity, so switching pages does not recreate them.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra gives 0, the browse page; the add-contact and change-name screens pass 1
        // and 2 to land on a specific page.
        val initialActivePage = intent.getIntExtra("initialActivePage", 0)

        val getDriverContactsViewModel = ViewModelProvider(this)[GetDriverContactsViewModel::class.java]
        val getMyNewContactRequestsViewModel = ViewModelProvider(this)[GetMyNewContactRequestsViewModel::class.java]

        val driverDetailsRoomDBViewModel = ViewModelProvider(this)[DriverDetailsRoomDBViewModel::class.java]

        setContent {
            MainScreen(
                getDriverContactsViewModel = getDriverContactsViewModel,
                driverDetailsRoomDBViewModel = driverDetailsRoomDBViewModel,
                getMyNewContactRequestsViewModel = getMyNewContactRequestsViewModel,
                initialPage = initialActivePage
            )
        }
    }
}


@Composable
fun MainScreen(getDriverContactsViewModel: GetDriverContactsViewModel, driverDetailsRoomDBViewModel: DriverDetailsRoomDBViewModel, getMyNewContactRequestsViewModel: GetMyNewContactRequestsViewModel, initialPage : Int) {

    // remember reads initialPage only on first composition; afterwards only the nav callbacks
    // change the page, and the index is not saved across activity recreation.
    var activePage by remember { mutableIntStateOf(initialPage) }
    val context = LocalContext.current


    Scaffold(modifier = Modifier
        .fillMaxSize()
        .background(Color.White),
        bottomBar = {
            BottomAppBar(modifier = Modifier.shadow(5.dp), containerColor = Color.White) {
                NavBar(selectedPage = activePage,
                    openBrowsePage = { activePage = 0 },
                    openAddContactPage = { activePage = 1 },
                    openProfilePage = { activePage = 2 }
                )
            }
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { onFeedbackClick(context) }, shape = CircleShape,
                modifier = Modifier.border(1.dp,colorResource(id = R.color.teal_700), CircleShape),  containerColor  = Color.White){
                // The button label comes from a string resource.
                Text(stringResource(R.string.feedback), fontWeight = FontWeight.Bold, fontSize = 12.sp, color = colorResource(
                    R.color.teal_700))
            }

        },
        containerColor = Color.White
    ){ innerPadding ->
        if (activePage == 0)
            // Three independent checks; only the one matching activePage renders, and an index
            // outside 0 to 2 renders no page.
            BrowsePage(modifier = Modifier.padding(innerPadding), getDriverContactsViewModel, driverDetailsRoomDBViewModel)
        if (activePage == 1)
            AddContactPage(modifier = Modifier.padding(innerPadding), getMyNewContactRequestsViewModel)
        if (activePage == 2)
            ProfilePage(modifier = Modifier.padding(innerPadding))
    }


}

/**
 * Opens the feedback form on top of this screen.
 */
private fun onFeedbackClick(context: Context) {
    val intent = Intent(context, FeedbackActivity::class.java)
    context.startActivity(intent)
}

/**
 * Defaults let the preview render without a real page state; each button's selected flag is
 * derived from selectedPage.
 */
@Composable
@Preview
fun NavBar(selectedPage: Int = 0, openBrowsePage : () -> Unit = {}, openAddContactPage : () -> Unit = {}, openProfilePage : () -> Unit = {}, modifier: Modifier = Modifier) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
        NavButton(name = "Browse", selectedPage == 0, Icons.Filled.Search, openPage = openBrowsePage)
        NavButton(name = "Add Contact", selectedPage == 1, Icons.Outlined.AddCircle, openPage = openAddContactPage)
        NavButton(name = "Profile", selectedPage == 2, Icons.Filled.AccountCircle, openPage = openProfilePage)
    }
}

@Composable
@Preview
fun NavButton(name: String = "Home", selected : Boolean = true, navIcon : ImageVector = Icons.Filled.Home,
              openPage : () -> Unit = {}, modifier: Modifier = Modifier) {
    // Grey by default, teal when this button's page is the active one.
    var contentColor = Color.LightGray;
    if (selected) {
        contentColor = colorResource(id = R.color.teal_700)
    }

    val colors = ButtonDefaults.buttonColors(
        containerColor = Color.Transparent, contentColor = contentColor)

    Button(onClick = { openPage() }, colors = colors) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(navIcon, "$name Icon")
            Text(text = name, fontSize = 10.sp, fontWeight = FontWeight.Light)
        }
    }
}
