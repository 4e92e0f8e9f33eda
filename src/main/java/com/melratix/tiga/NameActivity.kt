/*
 * Collects the user's first and last name, checks them on the device, and sends them through
 * SaveNameViewModel with the stored user token. It then reacts to the view model's result.
 * NameScreen reads the token from DatastoreManager and keeps the typed names and their error flags
 * in remembered state. It calls model.saveName only when both names pass the letter and length
 * checks. A LaunchedEffect watches saveNameResult: on success it stores the trimmed names and
 * opens MainActivity as a new task, and on a session-expired error it clears stored preferences
 * and restarts at SelectLanguageActivity.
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
import com.melratix.tiga.components.TigaWatermarkIcon
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class NameActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to this activity returns the same SaveNameViewModel across
        // configuration changes, so a save result posted while the screen is recreated is still
        // observed.
        val saveNameViewModel = ViewModelProvider(this)[SaveNameViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            NameScreen(saveNameViewModel)
        }
    }
}


@Composable
    fun NameScreen(model: SaveNameViewModel) {
        // The cast throws if the composable is not hosted directly in an Activity; the activity is
        // needed to start the next screens.
        val context = LocalContext.current as Activity
        val datastoreManager = DatastoreManager(context)
        // The value starts as a default-constructed UserDatastorePreferences and is replaced when
        // the stored preferences emit, so the token read on Done is whichever value is current at
        // the tap.
        val userDatastorePreference by datastoreManager.getUserDatastorePreferences.collectAsState(
            initial = UserDatastorePreferences()
        )
        val coroutineScope = rememberCoroutineScope()
        val saveNameResult = model.saveNameResult.observeAsState()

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

        // Keyed on the result value, so the block runs again each time the view model posts a
        // different response; posting a value equal to the current one does not rerun it.
        LaunchedEffect(saveNameResult.value) {
            when (val result = saveNameResult.value) {
                is NetworkResponse.Error -> {
                    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                    // Session expiry is recognised only by exact equality with this error text;
                    // any other message just shows the toast and leaves the user on the form.
                    if (result.message == "User session expired") {
                        // The next activity is started once the clear has finished.
                        coroutineScope.launch {
                            datastoreManager.clearUserDatastorePreference()
                            context.startActivity(
                                Intent(context, SelectLanguageActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                }
                            )
                        }
                    }
                }
                NetworkResponse.Loading -> {}
                is NetworkResponse.Success -> {
                    // The names are written in their own coroutine while MainActivity is started
                    // straight away, so the start does not wait for the write; trimming again
                    // yields the same values that were sent to the server.
                    coroutineScope.launch {
                        datastoreManager.saveNamePreference(firstName.trim(), lastName.trim())
                    }
                    // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back
                    // from MainActivity cannot return to the name form.
                    context.startActivity(
                        Intent(context, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    )
                }
                // null means the LiveData has no value yet, as on first composition before any
                // save.
                null -> {}
            }
        }

        val rounding = RoundedCornerShape(10.dp)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 40.dp, end = 40.dp, top = 130.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = "Your Name", fontSize = 30.sp)
                Spacer(modifier = Modifier.size(40.dp))
                // Any edit clears the error flag, so the red hint disappears until Done is pressed
                // again.
                OutlinedTextField(
                    value = firstName,
                    onValueChange = {
                        firstName = it
                        firstNameError = false
                    }, modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 15.sp),
                    label = { Text("First Name") },
                    supportingText = {
                        if (firstNameError) {
                            Text(text = "Only 1 - 20 letters allowed", color = Color.Red)
                        }
                    },
                    isError = firstNameError,
                    singleLine = true,
                    shape = rounding,
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = colorResource(id = R.color.teal_700))
                )

                Spacer(modifier = Modifier.size(20.dp))
                OutlinedTextField(
                    value = lastName,
                    onValueChange = {
                        lastName = it
                        lastNameError = false
                    }, modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 15.sp),
                    label = { Text("Last Name") },
                    supportingText = {
                        if (lastNameError) {
                            Text(text = "Max 20 letters allowed", color = Color.Red)
                        }
                    },
                    isError = lastNameError,
                    singleLine = true,
                    shape = rounding,
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = colorResource(id = R.color.teal_700))
                )

                Spacer(modifier = Modifier.size(20.dp))
                // Validation runs on trimmed text. The first name fails when it is blank, when any
                // character is not a letter, or when it has 21 or more characters. The last name
                // uses the same letter and length test but may be empty, because any on an empty
                // string is false. Example: "  Ann " passes as "Ann", while "Mary Ann" fails
                // because the space is not a letter.
                Button(
                    onClick = {
                        val trimmedFirstName = firstName.trim()
                        val trimmedLastName = lastName.trim()
                        // First name: 1 to 20 letters; last name: up to 20 letters
                        firstNameError = trimmedFirstName.isBlank() ||
                            trimmedFirstName.any { !it.isLetter() || trimmedFirstName.length >= 21 }
                        lastNameError = trimmedLastName.any { !it.isLetter() || trimmedLastName.length >= 21 }

                        if (!firstNameError and !lastNameError) {
                            // The token is force-unwrapped, so a null stored token throws here
                            // instead of sending the request.
                            model.saveName(
                                trimmedFirstName, trimmedLastName, userDatastorePreference?.userToken!!
                            )
                        } else {
                            // Both error flags are already set by this point, so each failing
                            // field shows its own hint alongside this toast.
                            Toast.makeText(context, "Please enter correct name", Toast.LENGTH_LONG)
                                .show()
                        }
                    },
                    modifier = Modifier
                        .padding(8.dp)
                        .height(60.dp)
                        .align(Alignment.End),
                    enabled = saveNameResult.value != NetworkResponse.Loading,
                    shape = rounding,
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.teal_700))
                ) {
                    // While the request is loading the button is disabled and shows the progress
                    // label, so a second save cannot be started from this screen until a result
                    // arrives.
                    Text(if (saveNameResult.value == NetworkResponse.Loading) "Saving..." else "Done")
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TigaWatermarkIcon()
            }
        }
    }
