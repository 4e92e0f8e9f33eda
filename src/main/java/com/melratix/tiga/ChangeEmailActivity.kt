/*
 * Lets the user enter a new Gmail address, checks it locally against a Gmail pattern and against
 * the email stored in DatastoreManager, and asks SendOTPViewModel to send a one-time code to it.
 * ChangeEmailScreen keeps the typed text and an integer error code in remembered state.
 * onRequestOTP runs validateGmail, which sets that code, and then either calls the view model or
 * shows a toast. A LaunchedEffect on the view model's LiveData opens VerifyOTPChangeEmailActivity
 * with the normalised address on success and shows the server message on error.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.SendOTPViewModel
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse

/**
 * Obtains SendOTPViewModel scoped to this activity and renders ChangeEmailScreen edge to edge.
 */
class ChangeEmailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            ChangeEmailScreen(sendOTPViewModel)
        }
    }
}


@Composable
fun ChangeEmailScreen(sendOTPViewModel: SendOTPViewModel) {

    val activity = LocalContext.current as Activity
    // Collected only so validateGmail can compare the new address with the current one; it starts
    // from a default UserDatastorePreferences until the flow emits.
    val datastorePreferences = DatastoreManager(activity).getUserDatastorePreferences
        .collectAsState(initial = UserDatastorePreferences())

    val sendOTPResult = sendOTPViewModel.sendOTPResult.observeAsState()

    val email = remember { mutableStateOf("") }
    val emailError = remember { mutableStateOf(0) }       /** 0-no error, 1-not a valid Gmail ID, 2-same as current email */

    // Shape and colours are built once per composition and shared by the text field and the
    // button.
    val roundedCornerRadius10 = RoundedCornerShape(10.dp)
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = colorResource(id = R.color.teal_700),
        errorPlaceholderColor = MaterialTheme.colorScheme.error
    )
    val btnColors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.teal_700))

    // Restarts each time the result changes, so each response is handled once.
    LaunchedEffect(sendOTPResult.value) {
        when (val result = sendOTPResult.value) {
            is NetworkResponse.Error -> {
                // The error text also makes the "OTP Request failed." note next to the button
                // appear.
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
            }
            NetworkResponse.Loading -> {}
            is NetworkResponse.Success -> {
                // The address is rebuilt from the field with the same trim and lowercase as in
                // onRequestOTP, so the verify screen receives the form that was sent as long as
                // the field was not edited meanwhile.
                val intentOTP = Intent(activity, VerifyOTPChangeEmailActivity::class.java)
                intentOTP.putExtra("email", email.value.trim().lowercase())
                activity.startActivity(intentOTP)
            }
            // null means no request has been made yet.
            null -> {}
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .padding(start = 40.dp, top = 70.dp, end = 40.dp, bottom = 120.dp),
        Arrangement.SpaceBetween
    ) {

        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                BackButton(onBack = {
                    activity.finish()
                })
                Column {
                    Text(text = "Change Email ID", fontSize = 30.sp)
                }
            }

            Spacer(modifier = Modifier.size(40.dp))

            // Any edit resets the code to 0, hiding the hint until the next request revalidates.
            OutlinedTextField(
                value = email.value,
                onValueChange = {
                    email.value = it
                    emailError.value = 0
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 15.sp),
                label = { Text("Enter your new email", fontSize = 15.sp) },
                supportingText = {
                    when (emailError.value) {
                        // Only codes 1 and 2 show a hint; code 0 shows nothing below the field.
                        1 -> { Text("Only valid Gmail ID allowed", color = Color.Red) }
                        2 -> { Text("Same as current email", color = Color.Red) }
                    }
                 },
                isError = emailError.value != 0,
                singleLine = true,
                shape = roundedCornerRadius10,
                colors = textFieldColors
            )

            Spacer(modifier = Modifier.size(20.dp))

            Row(
                Modifier.fillMaxWidth(),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically
            ) {
                Column {
                    // Stays visible while the last result is an error, until the next request
                    // replaces it with Loading.
                    if (sendOTPResult.value is NetworkResponse.Error){
                        Text(text = "OTP Request failed.", color = Color.Red)
                        Text(text = "Please try again.", color = Color.Gray)
                    }
                }
                // Disabled only while Loading, so a second request cannot start mid-flight; null
                // and finished results leave it enabled.
                Button(
                    onClick = {
                        onRequestOTP(
                            sendOTPViewModel,
                            activity,
                            datastorePreferences,
                            email,
                            emailError
                        )
                    },
                    Modifier
                        .padding(8.dp)
                        .height(60.dp),
                    enabled = sendOTPResult.value != NetworkResponse.Loading,
                    shape = roundedCornerRadius10,
                    colors = btnColors
                ) {
                    // The arrow icon is shown only in the idle label.
                    if (sendOTPResult.value == NetworkResponse.Loading) {
                        Text(text = "Requesting...", fontWeight = FontWeight.Light)
                    } else {
                        Text(text = "Request OTP", fontWeight = FontWeight.Light)
                        Spacer(modifier = Modifier.size(14.dp))
                        Icon(
                            Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = "Next Icon"
                        )
                    }
                }
            }
        }
    }
}

private fun validateGmail(datastorePreferences: State<UserDatastorePreferences>, email: MutableState<String>, emailError: MutableState<Int>){
    val gmailIDPattern = Regex("^[a-z0-9.]{3,30}+@gmail\\.com\$")
    // With a null preferences value or a null stored email, contentEquals returns false, so code 2
    // cannot be set.
    val currentEmail: String? = datastorePreferences.value?.email

    if (!gmailIDPattern.matches(email.value.trim().lowercase())) {    // If email isn't a valid Gmail ID
        emailError.value = 1
    } else {    // If email is a valid Gmail ID
        if (email.value.trim().lowercase().contentEquals(currentEmail)) {   // If the newly given email is the same as the current email
            emailError.value = 2
        } else {
            emailError.value = 0
        }
    }
}

/**
 * Validates first so emailError reflects this input, then sends the normalised address only for
 * code 0; codes 1 and 2 each get their own toast.
 */
private fun onRequestOTP(sendOTPViewModel: SendOTPViewModel, activity: Activity,datastorePreferences:State<UserDatastorePreferences>, email: MutableState<String>, emailError: MutableState<Int>) {

    validateGmail(datastorePreferences, email, emailError)

    if (emailError.value == 0) {    // If no error found
        sendOTPViewModel.sendOTP(email.value.trim().lowercase())
    } else if (emailError.value == 2){
        Toast.makeText(activity, "This is already your current email", Toast.LENGTH_LONG).show()
    } else {
        Toast.makeText(activity, "Please enter correct email", Toast.LENGTH_LONG).show()
    }
}

@Composable
private fun OrDividerLine(modifier: Modifier = Modifier) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp),
        contentAlignment = Alignment.Center
    ) {
        HorizontalDivider(
            thickness = 1.dp,
            color = Color.LightGray
        )
        Text(
            "  OR  ",
            Modifier
                .background(Color.White))
        }
}
