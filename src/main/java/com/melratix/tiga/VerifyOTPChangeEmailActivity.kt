/*
 * Confirms a new email address for a signed-in user: the user enters the code sent to that
 * address, and ChangeEmailIDViewModel submits it with the stored user token. SendOTPViewModel's
 * result drives the sending status line and restarts the 60-second resend countdown, which runs in
 * a LaunchedEffect keyed on the count. A second LaunchedEffect handles the change result. Success
 * saves the new email and opens MainActivity at a given page. An error shows its message under the
 * field, and a session-expired error also clears stored preferences and restarts at
 * SelectLanguageActivity. The OTP and its error code (0, 1 or 2) are local remembered state set
 * from the field and the Verify button.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.ChangeEmailIDViewModel
import com.melratix.tiga.viewModels.SendOTPViewModel
import android.app.Activity
import android.content.Intent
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
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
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
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyOTPChangeEmailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The email extra is required; the !! throws if the intent lacks it.
        val email = intent.getStringExtra("email")!!
        val sendOTPViewModel = ViewModelProvider(this)[SendOTPViewModel::class.java]
        val changeEmailIDViewModel = ViewModelProvider(this)[ChangeEmailIDViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            VerifyOTPScreen(email, sendOTPViewModel, changeEmailIDViewModel)
        }
    }
}


/**
 * Overloads the VerifyOTPScreen in VerifyOTPActivity.kt; the call in onCreate resolves to this one
 * because its third argument is a ChangeEmailIDViewModel.
 */
@Composable
fun VerifyOTPScreen(email: String, sendOTPViewModel: SendOTPViewModel, changeEmailIDViewModel: ChangeEmailIDViewModel){

    val context = LocalContext.current as Activity
    val datastoreManager = DatastoreManager(context)
    // Starts as a default UserDatastorePreferences and is replaced when the stored preferences
    // emit.
    val savedUserDatastorePreferences by datastoreManager.getUserDatastorePreferences.collectAsState(initial = UserDatastorePreferences())

    // Coroutine outside compose
    val coroutineScope = rememberCoroutineScope()

    val sendOTPResult by sendOTPViewModel.sendOTPResult.observeAsState()
    val changeEmailIDResult by changeEmailIDViewModel.changeEmailIDResult.observeAsState()

    var otp by remember { mutableStateOf("") }
    var otpError by remember { mutableIntStateOf(0) }// 0:no error, 1:otp invalid, 2:changeEmailIDError
    var refreshOTPIn by remember { mutableIntStateOf(60) }

    fun onBack() {
        context.finish()
    }

    // Keyed on the count, so each one-second step relaunches the effect; the loop stops at 0, and
    // only then does the resend tap send.
    LaunchedEffect(key1 = refreshOTPIn) {
        while (refreshOTPIn > 0) {
            delay(1000)
            refreshOTPIn -= 1
        }
    }

    // restart the resend timer when the OTP was sent successfully
    LaunchedEffect(sendOTPResult) {
        // Setting 60 changes the effect key above, so the countdown restarts from 60 whatever
        // value it had.
        if( sendOTPResult is NetworkResponse.Success){
            refreshOTPIn = 60
        }
    }

    LaunchedEffect(changeEmailIDResult) {
        // on session expiry, clear saved preferences and restart from language selection
        when (val result = changeEmailIDResult){

            is NetworkResponse.Error -> {
                // Error code 2 shows the server message under the field, and Verify repeats it
                // without a new request until the user edits the code.
                otpError = 2
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()

                // Only this exact message text leads to clearing the stored preferences; other
                // errors keep the user on this screen.
                if(result.message == "User session expired"){
                    coroutineScope.launch {
                        datastoreManager.clearUserDatastorePreference()
                        val activityIntent = Intent(context, SelectLanguageActivity::class.java)
                        activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(activityIntent)
                    }
                }
            }
            NetworkResponse.Loading -> {}
            is NetworkResponse.Success -> {
                // save email to DataStore
                coroutineScope.launch {
                    // The email is written in its own coroutine while navigation continues at
                    // once.
                    datastoreManager.saveEmailPreference(email)
                }
                val activityIntent = Intent(context, MainActivity::class.java)
                // page index to open on the main activity
                val initialActivePage: Int = 2
                activityIntent.putExtra("initialActivePage", initialActivePage)
                // No task flags are set; this activity finishes right after starting MainActivity.
                context.startActivity(activityIntent)
                context.finish()
            }
            null -> {}
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 40.dp, end = 40.dp, top = 70.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back only finishes this activity; no change request is sent.
                BackButton(onBack = { onBack() })

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "Verify OTP",
                        fontSize = 30.sp,
                    )
                }
            }

            Spacer(
                modifier = Modifier.size(20.dp)
            )
            //  OTP sending status
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // null, before this screen's view model has any result, shows the same sent
                // message as Success.
                when (val result = sendOTPResult) {
                    is NetworkResponse.Error -> {
                        Column(
                            modifier = Modifier.padding(vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ){
                            Text(
                                text = result.message,
                                color = Color.Red,
                                fontSize = 20.sp
                            )
                        }

                    }

                    NetworkResponse.Loading-> {
                        Column(
                            modifier = Modifier.padding(vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ){
                            Text(
                                text = "Sending OTP...",
                                color = Color.Gray,
                                fontSize = 20.sp
                            )
                        }
                    }

                    is NetworkResponse.Success -> OTPSentSuccessfullyTextAndIcon(email, {onBack()})
                    null -> OTPSentSuccessfullyTextAndIcon(email, {onBack()})
                }
            }

            Spacer(
                modifier = Modifier.size(20.dp)
            )

            // Input longer than four characters is ignored, and every change, accepted or not,
            // resets the error code to 0.
            OutlinedTextField(

                value = otp,
                onValueChange = {
                    if(it.length < 5) otp = it
                    otpError = 0
                },

                modifier = Modifier.fillMaxWidth(),
                label = {Text("OTP")},
                supportingText = {
                    if(otpError == 1) Text("Only 4-digit OTP allowed", color = Color.Red)
                    if(otpError == 2) Text((changeEmailIDResult as NetworkResponse.Error).message, color = Color.Red)
                },
                isError = otpError != 0,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                singleLine = true,

                // 10.dp corner
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(R.color.teal_700),
                ),
                textStyle = TextStyle(fontSize = 15.sp),
            )

            Spacer(
                modifier = Modifier.size(20.dp)
            )

            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ){
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ){
                    Text(
                        text = "Resend OTP after $refreshOTPIn sec",
                        color = Color.LightGray,
                    )

                    Text(
                        text = "Resend",
                        color = colorResource(R.color.sky_blue),
                        modifier = Modifier.clickable {
                            // Sends only when the countdown has reached 0; earlier taps do nothing
                            // and show nothing.
                            if(refreshOTPIn == 0) sendOTPViewModel.sendOTP(email)
                        },
                    )
                }

                // verify button
                Button(
                    onClick = {
                        if(!(otp.length == 4 && otp.all { it.isDigit() })) otpError = 1
                        if(otpError == 0 ){
                            // Runs only when the error code is still 0 after the format check. The
                            // preferences value starts as a default instance rather than null, so
                            // let is entered even before the stored preferences load, passing that
                            // instance's userToken.
                            savedUserDatastorePreferences?.let {
                                changeEmailIDViewModel.changeEmailID(
                                    email = email,
                                    otp= otp,
                                    userToken = it.userToken
                                )
                            }
                        }else if(otpError == 1){
                            // Reached when the typed code is not exactly four digits, for example
                            // "12a4" or "123".
                            Toast.makeText(context, "Please check the OTP", Toast.LENGTH_LONG).show()
                        }else if(otpError == 2){
                            // Reached only when the code is well-formed and the last change
                            // request failed with no edit since, so the server message is shown
                            // again instead of resending; the cast holds because code 2 is set
                            // only from an Error result.
                            Toast.makeText(context,(changeEmailIDResult as NetworkResponse.Error).message, Toast.LENGTH_LONG).show()
                        }
                    },
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier
                        .padding(8.dp)
                        .height(60.dp),
                    enabled = !(
                            changeEmailIDResult == NetworkResponse.Loading
                            ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.teal_700)
                    )
                ) {
                    // The label shows the progress text for as long as the change request is
                    // Loading, the same condition that disables the button.
                    Text(if(changeEmailIDResult == NetworkResponse.Loading) "Verifying..." else "Verify", fontWeight = FontWeight.Light)
                }
            }
        }
    }
}

/**
 * File-private version of the status line; the trailing arrow button calls onBack, which finishes
 * this activity.
 */
@Composable
private fun OTPSentSuccessfullyTextAndIcon(email: String, onBack: () -> Unit, modifier: Modifier = Modifier){

    // An address of 15 characters or fewer is shown whole; a longer one keeps its first 15
    // characters followed by "...".
    val emailToShow: String =
        if(email.length > 15) email.substring(0, 15) + "..."
        else email

    Text(
        text = "OTP sent to $emailToShow",
        color = Color.Gray,
        fontSize = 20.sp
    )

    Button(
        onClick = { onBack() },
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent, // Set the background color as transparent
            contentColor = Color.Black // Set the content color
        ),
        contentPadding = PaddingValues()
    ) {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "arrow forward icon",
            tint = Color.Black,
            modifier = Modifier
        )
    }
}
