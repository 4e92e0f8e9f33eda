/*
 * Asks the user to confirm account deletion and sends the request through DeleteAccountViewModel
 * with the token from DatastoreManager. DeleteAccountScreen defines two local helpers, onBack and
 * onDeleteAccountClick, and a LaunchedEffect on the view model's LiveData result. A successful
 * deletion and the exact error message "User session expired" both clear the stored preferences in
 * a coroutine and then restart the app at SelectLanguageActivity in a fresh task; other errors
 * only show a toast. Cancel and the back arrow just finish the activity.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.DeleteAccountViewModel
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

/**
 * Obtains DeleteAccountViewModel scoped to this activity and renders DeleteAccountScreen edge to
 * edge.
 */
class DeleteAccountActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val deleteAccountViewModel = ViewModelProvider(this)[DeleteAccountViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            DeleteAccountScreen(deleteAccountViewModel = deleteAccountViewModel)
        }
    }
}


@Composable
fun DeleteAccountScreen(
    modifier: Modifier = Modifier,
    deleteAccountViewModel: DeleteAccountViewModel
) {
    // Cast to Activity for finish() and startActivity in the handlers below.
    val activity = LocalContext.current as Activity
    val datastore = DatastoreManager(activity)
    // Starts from a default UserDatastorePreferences until the flow emits; the delete request
    // reads the token from whatever was last collected.
    val userDatastorePreference = datastore.getUserDatastorePreferences.collectAsState(initial = UserDatastorePreferences())
    val coroutineScope = rememberCoroutineScope()
    val deleteAccountResultState = deleteAccountViewModel.deleteAccountResult.observeAsState()

    // Finishing returns to the screen that opened this one; no request is sent.
    fun onBack(activity: Activity) {
        activity.finish()
    }

    // Passes the stored token to the view model. If the preferences value is null, nothing is sent
    // and the tap gives no feedback.
    fun onDeleteAccountClick(
        savedDatastorePreferences: State<UserDatastorePreferences>,
        deleteAccountViewModel: DeleteAccountViewModel
    ) {
        savedDatastorePreferences.value?.let {
            deleteAccountViewModel.deleteAccount(it.userToken)
        }
    }

    // Restarts each time the result changes; null before the first request and Loading do nothing.
    LaunchedEffect(deleteAccountResultState.value) {
        when (val networkResponse = deleteAccountResultState.value) {
            is NetworkResponse.Error -> {
                // Every error shows the server's message; only the exact session-expired text also
                // logs the user out.
                Toast.makeText(activity, networkResponse.message, Toast.LENGTH_LONG).show()
                if (networkResponse.message == "User session expired") {
                    // The clear runs in its own coroutine in the composition's scope, and the
                    // startActivity below waits for it to finish.
                    coroutineScope.launch {
                        datastore.clearUserDatastorePreference()
                        val intent = Intent(activity, SelectLanguageActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        activity.startActivity(intent)
                    }
                }
            }
            NetworkResponse.Loading -> {
            }
            is NetworkResponse.Success -> {
                // Shown before the coroutine below clears the preferences and navigates away.
                Toast.makeText(activity, "Account Deleted", Toast.LENGTH_LONG).show()
                // Same ordering as the session-expired branch: navigation waits for the clear.
                coroutineScope.launch {
                    datastore.clearUserDatastorePreference()

                    // Navigate to SelectLanguageActivity
                    val intent = Intent(activity, SelectLanguageActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    activity.startActivity(intent)
                }
            }
            null -> {
            }
        }

    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = 40.dp,
                end = 40.dp,
                top = 70.dp,
                bottom = 120.dp
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                BackButton(
                    onBack = {
                        onBack(activity)
                    }
                )
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Delete Account",
                        fontSize = 30.sp
                    )
                }

            }
            Spacer(Modifier.size(40.dp))
            Text(
                text = "DELETE ACCOUNT",
                color = Color.Red,
                fontSize = 31.sp
            )
            Spacer(Modifier.size(20.dp))
            Text(
                text = "Once deleted, you will lose access to this account along with the saved details on Tiga",
                fontSize = 17.sp
            )
            // The red button below sends the delete request as soon as it is tapped, through
            // onDeleteAccountClick.
            Spacer(modifier = Modifier.size(30.dp))
            // Delete Account Button
            Button(
                onClick = {
                    onDeleteAccountClick(
                        savedDatastorePreferences = userDatastorePreference,
                        deleteAccountViewModel = deleteAccountViewModel
                    )
                },
                shape = RoundedCornerShape(size = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Red,
                    contentColor = Color.White
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
            ) {
                Text(
                    text = "DELETE ACCOUNT",
                    fontSize = 22.sp
                )
            }
            // Cancel below does the same as the back arrow: it finishes without sending anything.
            Spacer(modifier = Modifier.size(20.dp))
            // Cancel Button
            OutlinedButton(
                onClick = {
                    onBack(activity)
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = colorResource(R.color.light_teal)
                ),
                shape = RoundedCornerShape(size = 10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(R.color.light_teal),
                        shape = RoundedCornerShape(
                            size = 10.dp
                        )
                    )
            ) {
                Text(
                    text = "CANCEL",
                    fontSize = 22.sp
                )
            }

        }
    }

}
