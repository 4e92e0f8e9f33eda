/*
 * Shows the app icon and name briefly, then routes by stored sign-in state. After a one-second
 * wait it reads the current stored preferences once. It opens MainActivity when a non-blank user
 * token is saved, otherwise SelectLanguageActivity, and finishes the splash in both cases.
 */
package com.melratix.tiga

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.datastoreManager.DatastoreManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SplashScreen()
        }
    }
}

@Composable
fun SplashScreen() {
    val activity = LocalContext.current as Activity
    val datastoreManager = DatastoreManager(activity)

    // Keyed on Unit, so the wait and the routing start once when the screen enters composition and
    // are not restarted by recomposition.
    LaunchedEffect(Unit) {
        // The token is read after this one-second wait, from the stored preferences once they
        // have loaded.
        delay(1000)

        // A saved token means the user is already signed in
        val savedUserDatastorePreferences = datastoreManager.getUserDatastorePreferences.first()
        val userToken = savedUserDatastorePreferences.userToken
        Log.d("LOGTIGA", savedUserDatastorePreferences.toString())

        // isNullOrBlank treats a null, empty or whitespace-only token alike, and all three lead to
        // the language screen.
        if (!userToken.isNullOrBlank()) {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            // Finishing removes the splash, so back from the next screen does not return to it.
            activity.finish()
        } else {
            val intent = Intent(activity, SelectLanguageActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.tiga_icon),
            contentDescription = "Tiga Icon",
            modifier = Modifier.size(140.dp)
        )
        Spacer(Modifier.size(30.dp))
        val itimFontFamily = FontFamily(Font(R.font.itim_regular))
        Text(
            text = stringResource(R.string.tiga),
            fontSize = 35.sp,
            fontFamily = itimFontFamily
        )
    }
}
