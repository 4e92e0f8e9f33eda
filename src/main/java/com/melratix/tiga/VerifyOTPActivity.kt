/*
 * Verifies the one-time code sent to the email passed in the intent; on success it stores the
 * returned session data and opens the next screen. VerifyOTPScreen observes two view models.
 * SendOTPViewModel's result drives the sending status line and restarts the 60-second resend
 * countdown. GetUserTokenViewModel's result is handled by a LaunchedEffect. The typed code and an
 * error code (0 none, 1 bad format, 2 server error) are remembered state that the private helpers
 * read and write through MutableState objects and setter lambdas. onVerifyClick runs validateOTP
 * first and then acts on the error code, so the code is sent only when it is exactly four digits.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.GetUserTokenViewModel
import com.melratix.tiga.viewModels.SendOTPViewModel
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.components.TigaWatermarkIcon
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.GetUserTokenResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyOTPActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The email extra is required; the !! throws if the intent lacks it.
        val email = intent.getStringExtra("email")!!
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]
        val getUserTokenViewModel = ViewModelProvider(this)[GetUserTokenViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            VerifyOTPScreen(email, sendOTPViewModel, getUserTokenViewModel)
        }
    }
}


@Composable
fun VerifyOTPScreen(
    email: String,
    sendOTPViewModel: SendOTPViewModel,
    getUserTokenViewModel: GetUserTokenViewModel
) {
    val context = LocalContext.current
    val activity = context as Activity
    val datastoreManager = DatastoreManager(activity)
    val coroutineScope = rememberCoroutineScope()

    val sendOTPResult = sendOTPViewModel.sendOTPResult.observeAsState()
    val getUserTokenResult = getUserTokenViewModel.getUserTokenResult.observeAsState()

    // The state holders are kept alongside the delegated vars because onVerifyClick and
    // validateOTP read and write the holders directly.
    val OTPState = remember { mutableStateOf("") }
    var OTP by OTPState
    val errorState = remember { mutableIntStateOf(0) }
    var error by errorState
    // Starts at 60, so resend is blocked for the first minute after the screen opens.
    var refreshOTPIn by remember { mutableIntStateOf(60) }

    // The effect is keyed on the count itself, so each decrement cancels and relaunches it. In
    // effect, each launch waits one second and lowers the count by one (60 to 59, and so on) until
    // it reaches 0, when the loop body no longer runs and the countdown stops.
    LaunchedEffect(refreshOTPIn) {
        while (refreshOTPIn > 0) {
            delay(1000L)
            refreshOTPIn--
        }
    }

    // A successful send sets the count back to 60; the key then changes, so the countdown restarts
    // from 60 whatever value it had.
    LaunchedEffect(sendOTPResult.value) {
        when (sendOTPResult.value) {
            is NetworkResponse.Success -> {
                refreshOTPIn = 60
            }
            else -> {}
        }
    }

    LaunchedEffect(getUserTokenResult.value) {
        when(val result = getUserTokenResult.value) {
            is NetworkResponse.Error -> {
                // Error code 2 makes the field show the server message, and Verify repeats that
                // message without a new request until the user edits the code.
                error = 2
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            }
            is NetworkResponse.Success -> {
                val userToken = result.data.user_token
                val isExistingUser = result.data.is_existing_user
                val firstName = result.data.first_name
                val lastName = result.data.last_name
                // A fixed timestamp string is stored as the contacts last-synced value on every
                // successful verification.
                val lastSynced = "2024-11-16T00:00:00Z"

                // The four saves run in order inside one coroutine, but the navigation below does
                // not wait for them to finish.
                coroutineScope.launch {
                    datastoreManager.saveUserTokenPreference(userToken)
                    datastoreManager.saveEmailPreference(email)
                    datastoreManager.saveNamePreference(firstName, lastName)
                    datastoreManager.saveContactsLastSyncedAtPreference(lastSynced)
                }

                // Existing users go straight to MainActivity and new users go to NameActivity.
                // Both starts clear the task, so back cannot return to the sign-in screens.
                if (isExistingUser) {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                } else {
                    val intent = Intent(context, NameActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                }
            }
            else -> {}
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = 40.dp,
                top = 70.dp,
                end = 40.dp,
                bottom = 120.dp
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Back and the edit icon both just finish this activity, discarding the typed code.
            BackButton(onBack = { onBack(activity) })
            Spacer(Modifier.size(30.dp))
            Text(
                text = "Verify OTP",
                fontSize = 30.sp
            )
            Spacer(Modifier.size(20.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Loading and Error replace the status line with their own text; null (no send
                // result yet) and Success both show the sent message with the edit icon.
                when (val result = sendOTPResult.value) {
                    is NetworkResponse.Loading ->
                        Column(
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "Sending OTP...",
                                color = Color.Gray,
                                fontSize = 20.sp
                            )
                        }

                    is NetworkResponse.Error ->
                        Column(
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = result.message,
                                color = Color.Red,
                                fontSize = 20.sp
                            )
                        }

                    else ->
                        OTPSentSuccessfullyTextAndIcon(
                            email = email,
                            onBack = { onBack(activity) }
                        )
                }
            }
            Spacer(Modifier.size(20.dp))
            val shape = RoundedCornerShape(10.dp)
            // Input passes through onOTPValueChange, which caps the length and clears the error
            // code.
            OutlinedTextField(
                value = OTP,
                onValueChange = {
                    onOTPValueChange(
                        OTP = { OTP = it },
                        error = { error = it },
                        value = it
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    fontSize = 15.sp
                ),
                label = {
                    Text(text = "Enter OTP")
                },
                supportingText = {
                    if (error == 1)
                        Text(
                            text = "Only 4-digit OTP allowed",
                            color = Color.Red
                        )
                    if (error == 2) {
                        // The cast holds because error 2 is set only by the Error branch of the
                        // token effect, any edit resets it to 0, and no new request is sent while
                        // it stays 2.
                        val result = getUserTokenResult.value as NetworkResponse.Error
                        Text(
                            text = result.message,
                            color = Color.Red
                        )
                    }
                },
                isError = error != 0,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = shape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(id = R.color.teal_700)
                )
            )
            Spacer(Modifier.size(20.dp))
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Resend OTP after $refreshOTPIn sec",
                        color = Color.LightGray
                    )
                    // Resend can be tapped at any time, but onResendOTPClick sends only when the
                    // countdown has reached 0.
                    Text(
                        text = "Resend",
                        modifier = Modifier.clickable(
                            onClick = { onResendOTPClick(sendOTPViewModel, email, refreshOTPIn) }
                        ),
                        color = colorResource(id = R.color.sky_blue)
                    )
                }
                // Disabled while a token request is loading, which also swaps the label to the
                // progress text.
                Button(
                    onClick = {
                        onVerifyClick(
                            getUserTokenViewModel = getUserTokenViewModel,
                            email = email,
                            activity = activity,
                            getUserTokenResult = getUserTokenResult,
                            OTP = OTPState,
                            error = errorState
                        )
                    },
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 8.dp)
                        .height(60.dp),
                    enabled = getUserTokenResult.value != NetworkResponse.Loading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = R.color.teal_700)
                    )
                ) {
                    if (getUserTokenResult.value == NetworkResponse.Loading) {
                        Text(text = "Verifying...", fontWeight = FontWeight.Light)
                    } else {
                        Text(text = "Verify", fontWeight = FontWeight.Light)
                    }
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = "Didn’t recieve OTP? ",
                color = Color.LightGray
            )
            // Opens a prefilled support email through onReportIssueClick, with the current address
            // included in the body.
            Text(
                text = "Report issue",
                modifier = Modifier.clickable(
                    onClick = { onReportIssueClick(email, activity) }
                ),
                color = colorResource(id = R.color.sky_blue)
            )
        }
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            TigaWatermarkIcon()
        }
    }
}

private fun onBack(activity: Activity) {
    activity.finish()
}

/**
 * Accepts input of up to four characters and ignores anything longer; typing a fifth digit into
 * "1234" leaves it unchanged. The error is cleared on every change, including a rejected one, so
 * any typing hides the previous hint.
 */
private fun onOTPValueChange(
    OTP: (String) -> Unit,
    error: (Int) -> Unit,
    value: String
) {
    if (value.length < 5) OTP(value)
    error(0)
}

/**
 * Sends only at 0; with, say, 12 seconds left, the tap does nothing and shows nothing.
 */
private fun onResendOTPClick(
    sendOTPViewModel: SendOTPViewModel,
    email: String,
    refreshOTPIn: Int
) {
    if (refreshOTPIn == 0) {
        sendOTPViewModel.sendOTP(email)
    }
}

/**
 * validateOTP can raise the code to 1 but never clears it. So the code seen here is 1 for a bad
 * format, or otherwise whatever was left before. A 0 left after an edit sends the request; a 2
 * left from a failed request repeats that server message without sending again. Example: after a
 * server error, tapping Verify again on the same "1234" only shows the toast.
 */
private fun onVerifyClick(
    getUserTokenViewModel: GetUserTokenViewModel,
    email: String,
    activity: Activity,
    getUserTokenResult: State<NetworkResponse<GetUserTokenResponse>?>,
    OTP: MutableState<String>,
    error: MutableIntState
) {
    validateOTP(OTP, error)
    when(error.intValue) {
        0 -> getUserTokenViewModel.getUserToken(email, OTP.value)
        1 -> Toast.makeText(activity, "Please check the OTP", Toast.LENGTH_LONG).show()
        2 -> {
            val result = getUserTokenResult.value as NetworkResponse.Error
            Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * Requires exactly four characters, all digits: "0427" passes, while "42a7" or "427" set the code
 * to 1.
 */
private fun validateOTP(
    OTP: MutableState<String>,
    error: MutableIntState
) {
    if (OTP.value.length != 4 || !OTP.value.all { it.isDigit() }) error.intValue = 1
}

/**
 * Builds an email to a fixed support address with a preset subject and body; the body ends with
 * the user's email so the request can be matched to the account.
 */
private fun onReportIssueClick(email: String, activity: Activity) {
    val message = "Dear Support,\n\n" +
            "I am unable to complete my email verification because I haven’t received the OTP required. " +
            "I’ve checked my spam/junk folders, and my email address is correct.\n\n" +
            "Please resolve this issue promptly so I can proceed with verification.\n\n" +
            "Regards,\n($email)"

    // ACTION_SENDTO with a bare mailto: URI limits the handlers to apps that send email.
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        putExtra(Intent.EXTRA_SUBJECT, "Didn't receive OTP")
        putExtra(Intent.EXTRA_TEXT, message)
    }

    // When no app resolves the intent, nothing is started and no message is shown, instead of
    // startActivity throwing ActivityNotFoundException.
    if (intent.resolveActivity(activity.packageManager) != null) {
        activity.startActivity(intent)
    }
}

/**
 * Private to this file, so it does not clash with the same-named function in
 * VerifyOTPChangeEmailActivity.kt; the edit icon calls onBack, which finishes the activity.
 */
@Composable
private fun OTPSentSuccessfullyTextAndIcon(
    email: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Trim email to 15 characters and add "..." if it's longer than 15 characters
    val trimmedEmail = if (email.length > 15) {
        email.substring(0, 15) + "..."
    } else {
        email
    }

    Text(
        text = "OTP sent to $trimmedEmail",
        color = Color.Gray,
        fontSize = 20.sp
    )
    Button(
        onClick = onBack,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
    ) {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit email"
        )
    }
}
