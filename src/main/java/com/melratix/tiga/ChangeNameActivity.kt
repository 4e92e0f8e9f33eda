/*
 * Lets the user edit the first and last name stored in DatastoreManager and saves a changed name
 * through SaveNameViewModel. The fields start empty and are filled by a LaunchedEffect once the
 * preferences flow delivers the stored names. The local functions validateName and onDoneClick run
 * on Done: they check letters and length and send the trimmed names only when valid and different
 * from the stored ones. A second LaunchedEffect reacts to the view model's result: on success it
 * writes the names to the datastore and opens the profile page of MainActivity; on the
 * session-expired message it clears the datastore and restarts at language selection.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.SaveNameViewModel
import android.app.Activity
import android.content.Intent
import android.widget.Toast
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

/**
 * Obtains SaveNameViewModel scoped to this activity and renders ChangeNameScreen edge to edge.
 */
class ChangeNameActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val saveNameViewModel = ViewModelProvider(this)[SaveNameViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            ChangeNameScreen(saveNameViewModel)
        }
    }
}


@Composable
fun ChangeNameScreen(
    saveNameViewModel: SaveNameViewModel
) {
    val context = LocalContext.current
    val activity = context as Activity
    val datastoreManager = DatastoreManager(context)
    // Delegated State: each flow emission recomposes the screen and restarts the effect keyed on
    // this value.
    val userDatastorePreferences by datastoreManager.getUserDatastorePreferences.collectAsState(initial = UserDatastorePreferences())
    val coroutineScope = rememberCoroutineScope()

    val saveNameResult = saveNameViewModel.saveNameResult.observeAsState()

    var firstName by remember {
        mutableStateOf("")
    }

    var lastName by remember {
        mutableStateOf("")
    }

    var firstNameError by remember {
        mutableStateOf(false)
    }

    var lastNameError by remember {
        mutableStateOf(false)
    }

    // Observe result of save name and also handle errors
    LaunchedEffect(saveNameResult.value) {
        // Restarts each time the save result changes, so each response is handled once.
        when (val result = saveNameResult.value) {
            NetworkResponse.Loading -> {}
            is NetworkResponse.Success -> {
                // Handle success
                coroutineScope.launch {
                    // Runs in its own coroutine; the toast and navigation below do not wait for
                    // this write. The names are read from the fields at success time and trimmed
                    // as in onDoneClick.
                    datastoreManager.saveNamePreference(firstName.trim(), lastName.trim())
                }
                Toast.makeText(activity, "Name changed", Toast.LENGTH_SHORT).show()

                val intent = Intent(activity, MainActivity::class.java)
                // Page index 2 is the one MainScreen maps to ProfilePage.
                intent.putExtra("initialActivePage", 2)
                activity.startActivity(intent)
            }

            is NetworkResponse.Error -> {
                // Handle error
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                // Exact text match; any other error only shows the toast.
                if (result.message == "User session expired") {
                    coroutineScope.launch {
                        datastoreManager.clearUserDatastorePreference()
                        val intent = Intent(activity, SelectLanguageActivity::class.java)
                        // CLEAR_TASK with NEW_TASK empties the task, so back cannot return to
                        // screens of the cleared session.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(intent)
                    }
                }
            }

            // null means no save has been requested yet.
            null -> {}
        }
    }

    // Keyed on the whole preferences object, so any new emission copies the stored names into the
    // fields and replaces what was typed.
    LaunchedEffect(userDatastorePreferences) {
        if (userDatastorePreferences != null) {
            // !! is needed because a delegated property cannot be smart-cast after the null check
            // above.
            firstName = userDatastorePreferences!!.firstName
            lastName = userDatastorePreferences!!.lastName
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 40.dp, top = 70.dp, end = 40.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                BackButton { activity.finish() }
                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Change Name", fontSize = 30.sp
                    )
                }
            }

            Spacer(modifier = Modifier.size(40.dp)) // Spacer of height 40dp

            // Editing clears this field's error flag so the hint hides until the next Done.
            OutlinedTextField(
                value = firstName,
                onValueChange = {
                    firstName = it
                    firstNameError = false
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                isError = firstNameError,
                textStyle = TextStyle(
                    fontSize = 15.sp
                ),
                label = { Text(text = "First Name") },
                supportingText = {
                    if (firstNameError) {
                        // Matches validateName: after trimming, non-blank, letters only, at most
                        // 20 characters.
                        Text(text = "Only 1 - 20 letters allowed", color = Color.Red)
                    }
                },
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(
                        id = R.color.teal_700
                    )
                ),
            )

            Spacer(modifier = Modifier.size(20.dp))

            OutlinedTextField(
                value = lastName,
                onValueChange = {
                    lastName = it
                    lastNameError = false
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                isError = lastNameError,
                textStyle = TextStyle(
                    fontSize = 15.sp
                ),
                label = { Text(text = "Last Name") },
                supportingText = {
                    if (lastNameError) {
                        // An empty last name passes validateName; only non-letters or 21 or more
                        // characters are rejected.
                        Text(text = "Max 20 letters allowed", color = Color.Red)
                    }
                },
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(
                        id = R.color.teal_700
                    )
                ),
            )

            Spacer(modifier = Modifier.size(20.dp))

            // Writes both error flags. The length test sits inside any's lambda, so it only counts
            // when the string has a character: for a non-empty name, any returns true on the first
            // non-letter, or on the first character when the name is 21 or more characters long.
            // Example: a 25-letter last name is flagged at index 0; an empty last name returns
            // false and is accepted.
            fun validateName() {
                val trimmedFirstName = firstName.trim()
                val trimmedLastName = lastName.trim()

                firstNameError = trimmedFirstName.isBlank() || trimmedFirstName.any { !it.isLetter() || trimmedFirstName.length >= 21 }

                // Validate last name
                lastNameError = trimmedLastName.any { !it.isLetter() || trimmedLastName.length >= 21 }
            }

            // Three independent checks, not an else chain: a valid changed name is sent, invalid
            // input gets one toast, and an unchanged name gets another.
            fun onDoneClick() {
                validateName()
                // valid is read right after validateName has written both flags in this same call.
                var valid = !firstNameError && !lastNameError
                // Check if the first name or last name has changed
                val isNameChanged =
                    (firstName != userDatastorePreferences?.firstName) || (lastName != userDatastorePreferences?.lastName)
                // Only proceed if valid and the name has changed
                if (valid && isNameChanged) {
                    // Trimmed values are sent, while the change check above compared the fields as
                    // typed.
                    val trimmedFirstName = firstName.trim()
                    val trimmedLastName = lastName.trim()
                    // Uses the token from the latest preferences; the !! asserts they are non-null
                    // at this point.
                    val userToken = userDatastorePreferences?.userToken!!
                    // Save the trimmed name
                    saveNameViewModel.saveName(trimmedFirstName, trimmedLastName, userToken)
                }
                if (firstNameError || lastNameError) {
                    Toast.makeText(
                        activity, "Please enter correct name", Toast.LENGTH_LONG
                    ).show()
                }

                // Show a message if the name is not changed
                if (firstName == userDatastorePreferences?.firstName && lastName == userDatastorePreferences?.lastName) {
                    // Compares the untrimmed fields with the stored names, so surrounding spaces
                    // alone count as a change and this toast is skipped.
                    Toast.makeText(
                        context, "No change in name", Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Done Button
            Button(
                onClick = { onDoneClick() },
                modifier = Modifier
                    .padding(8.dp)
                    .height(60.dp)
                    .align(Alignment.End),
                enabled = saveNameResult.value != NetworkResponse.Loading, // Disable button while loading
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.teal_700)
                )
            ) {
                // The label follows the same Loading check as the enabled flag.
                Text(text = if (saveNameResult.value == NetworkResponse.Loading) "Saving..." else "Done")
            }
        }
    }
}
