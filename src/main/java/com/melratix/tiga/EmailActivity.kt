/*
 * Collects a Gmail address, checks it locally and asks SendOTPViewModel to send a one-time code to
 * it, then opens VerifyOTPActivity with the normalised address when the request succeeds.
 * EmailScreen holds the text and a boolean error flag in remembered state. The file-private
 * helpers onEmailValueChange, validateGmail and onRequestOTP update that state and call the view
 * model, while a LaunchedEffect on the LiveData result handles navigation and error toasts. Unlike
 * ChangeEmailActivity it does not compare against a stored email, so its error is a true/false
 * flag rather than a code.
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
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
import com.melratix.tiga.components.TigaWatermarkIcon
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse

/**
 * Obtains SendOTPViewModel scoped to this activity and renders EmailScreen edge to edge.
 */
class EmailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]
        setContent { EmailScreen(sendOTPViewModel) }
    }
}


@Composable
fun EmailScreen(model: SendOTPViewModel) {
    val context = LocalContext.current
    val activity = context as Activity
    val userPreferences = DatastoreManager(activity).getUserDatastorePreferences
        .collectAsState(initial = UserDatastorePreferences())
    val scope = rememberCoroutineScope()

    val otpResult = model.sendOTPResult.observeAsState()
    val emailState = remember { mutableStateOf("") }
    val emailErrorState = remember { mutableStateOf(false) }

    // ----------------- Handle OTP result -----------------
    LaunchedEffect(otpResult.value) {
        when (val result = otpResult.value) {
            is NetworkResponse.Success -> {
                // Navigate to OTP verification screen
                val intent = Intent(activity, VerifyOTPActivity::class.java)
                // The address is rebuilt from the field with the same trim and lowercase used when
                // sending, so the verify screen gets that form as long as the field was not edited
                // meanwhile.
                intent.putExtra("email", emailState.value.trim().lowercase())
                activity.startActivity(intent)
            }

            is NetworkResponse.Error -> {
                // The error also shows the "OTP Request failed." note beside the button until the
                // next request.
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
            }

            is NetworkResponse.Loading -> {
                // Nothing to do while loading
            }

            else -> {}
        }
    }

    // ----------------- UI -----------------
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 40.dp, top = 70.dp, end = 40.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column {
            // onBack here resolves to this file's private helper, which finishes the activity; the
            // private onBack in DriverDetailActivity.kt starts MainActivity instead.
            BackButton { onBack(activity) }

            Spacer(modifier = Modifier.size(30.dp))

            Text(
                text = "Email",
                fontSize = 30.sp
            )

            Spacer(modifier = Modifier.size(40.dp))

            // ---------------- Email TextField ----------------
            OutlinedTextField(
                value = emailState.value,
                onValueChange = { onEmailValueChange(emailState, emailErrorState, it) },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 15.sp),
                label = { Text("Email") },
                supportingText = {
                    if (emailErrorState.value) {
                        // Shown when validateGmail rejected the last submitted text; typing hides
                        // it.
                        Text("Only valid Gmail ID allowed", color = Color.Red)
                    }
                },
                isError = emailErrorState.value,
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(R.color.teal_700),
                    errorPlaceholderColor = MaterialTheme.colorScheme.error
                )
            )

            Spacer(modifier = Modifier.size(20.dp))

            // ---------------- Request OTP Button ----------------
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    // Visible while the last result is an error, until the next request replaces
                    // it with Loading.
                    if (otpResult.value is NetworkResponse.Error) {
                        Text(text = "OTP Request failed.", color = Color.Red)
                        Text(text = "Please try again.", color = Color.Gray)
                    }
                }

                // Disabled only while Loading, so a second request cannot start mid-flight.
                Button(
                    onClick = {
                        onRequestOTP(model, activity, emailState, emailErrorState)
                    },
                    modifier = Modifier
                        .padding(8.dp)
                        .height(60.dp),
                    enabled = otpResult.value != NetworkResponse.Loading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.teal_700)
                    )
                ) {
                    // The arrow icon is shown only in the idle label.
                    if (otpResult.value == NetworkResponse.Loading) {
                        Text("Requesting...", fontWeight = FontWeight.Light)
                    } else {
                        Text("Request OTP", fontWeight = FontWeight.Light)
                        Spacer(modifier = Modifier.size(14.dp))
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = "Next Icon"
                        )
                    }
                }
            }
        }

        // Sits at the bottom because the outer column uses SpaceBetween between the form and this
        // row.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TigaWatermarkIcon()
        }
    }
}

// ========== Logic Functions ==========
private fun onBack(activity: Activity) {
    // Returns to the screen that opened this one.
    activity.finish()
}

/**
 * Any edit clears the error so the hint hides until the next request.
 */
private fun onEmailValueChange(
    email: MutableState<String>,
    emailError: MutableState<Boolean>,
    s: String
) {
    email.value = s
    emailError.value = false // reset error when typing
}

private fun validateGmail(email: MutableState<String>, emailError: MutableState<Boolean>) {
    val gmailPattern =
        "^[a-z0-9.]{3,30}+@gmail\\.com\$".toRegex() // Gmail address pattern
    emailError.value = !(email.value.trim().lowercase().matches(gmailPattern))
}

/**
 * Validates first so the flag matches this input, then sends the same normalised form the success
 * handler forwards.
 */
private fun onRequestOTP(
    model: SendOTPViewModel,
    activity: Activity,
    email: MutableState<String>,
    emailError: MutableState<Boolean>
) {
    validateGmail(email, emailError)
    if (!emailError.value) {
        model.sendOTP(email.value.trim().lowercase())
    } else {
        Toast.makeText(activity, "Please enter correct email", Toast.LENGTH_LONG).show()
    }
}

@Composable
private fun OrDividerLine(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp),
        contentAlignment = Alignment.Center
    ) {
        // The horizontal line extends edge-to-edge
        HorizontalDivider(
            thickness = 1.dp,
            color = Color.LightGray
        )

        // The text is placed on top and its white background hides the line behind it
        // to create the illusion of a break in the line.
        Text(
            text = "  OR  ",
            modifier = Modifier.background(Color.White)
        )
    }
}
