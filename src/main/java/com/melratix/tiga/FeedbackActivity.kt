/*
 * Collects feedback, an answer to "Were we helpful?" coded 0, 1 or 2 plus an optional message, and
 * posts it through PostFeedbackViewModel with the stored user token. FeedbackScreen keeps both
 * answers in remembered state and defines local helpers for back, message length and sending. A
 * LaunchedEffect on the view model's LiveData shows the outcome, finishes the activity on success,
 * and on the session-expired message clears the datastore and restarts at language selection.
 * RadioOption draws one selectable row for each of the three answers.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.PostFeedbackViewModel
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

/**
 * Obtains PostFeedbackViewModel scoped to this activity and renders FeedbackScreen edge to edge.
 */
class FeedbackActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val postFeedbackViewModel = ViewModelProvider(this)[PostFeedbackViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            FeedbackScreen(postFeedbackViewModel = postFeedbackViewModel)
        }
    }
}


/**
 * Values sent as the helpfulness answer; the same constants decide which radio is selected.
 */
private const val NO = 0
private const val MAYBE = 1
private const val YES = 2

@Composable
fun FeedbackScreen(modifier: Modifier = Modifier, postFeedbackViewModel: PostFeedbackViewModel){

    val activity = LocalContext.current as Activity
    val dataStoreManager = DatastoreManager(activity)
    // Starts from a default UserDatastorePreferences until the flow emits; sending uses whatever
    // was last collected.
    val savedDatastorePreferences by dataStoreManager.getUserDatastorePreferences.collectAsState(initial = UserDatastorePreferences())
    val coroutineScope = rememberCoroutineScope()
    val postFeedbackResult = postFeedbackViewModel.postFeedbackResult.observeAsState()

    // Starts at 1, which is MAYBE, so the form can be sent without touching the radios.
    val wereHelpfulState = remember { mutableIntStateOf(1) }
    val messageState = remember { mutableStateOf("") }

    fun onBack(){
        // Returns to the screen that opened this one without sending.
        activity.finish()
    }

    /** Feedback related functions **/
    fun validateMessage(): Boolean {
        // The limit applies to the trimmed length and up to 1000 characters pass, so an empty
        // message is accepted. Example: 1005 characters including 10 surrounding spaces trim to
        // 995 and pass, while the counter below shows 1005 in red.
        return (messageState.value.trim().length < 1001)
    }

    // Sends only when the message fits and preferences are non-null; null preferences send nothing
    // and show no toast.
    fun onSendFeedbackClick() {
        if (validateMessage()){
            // Copied to a local because a delegated property cannot be smart-cast after the null
            // check.
            val preferences = savedDatastorePreferences
            if (preferences != null) {
                postFeedbackViewModel.postFeedback(wereHelpfulState.intValue, messageState.value.trim(), preferences.userToken)
            }
        }else {
            Toast.makeText(activity, "Max 1000 characters allowed in message", Toast.LENGTH_LONG).show()
        }
    }

    // Restarts each time the post result changes, so each response is handled once.
    LaunchedEffect(postFeedbackResult.value) {
        when (val result = postFeedbackResult.value) {
            is NetworkResponse.Error -> {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                // Exact text match on the error message. On a match, stored user preferences are
                // cleared and the app restarts at language selection in a fresh task. The clear is
                // awaited before startActivity.
                if(result.message == "User session expired"){
                    coroutineScope.launch {
                        dataStoreManager.clearUserDatastorePreference()
                        activity.startActivity(
                            Intent(activity, SelectLanguageActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                    }
                }
            }
            // The loading state is shown through the send button's enabled flag and label.
            NetworkResponse.Loading -> {

            }
            is NetworkResponse.Success -> {
                // Finishing after the toast returns to the screen that opened the form.
                Toast.makeText(activity, "Feedback sent", Toast.LENGTH_LONG).show()
                activity.finish()
            }
            null -> {

            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ){
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, 70.dp, 30.dp, 0.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ){
                BackButton(onBack = { onBack() })
                Column(){

                    Text(
                        text = "Feedback",
                        fontSize = 30.sp
                    )

                    Text(
                        text = "Help us to help you",
                        fontSize = 17.sp,
                        color = Color.Gray
                    )
                }
            }
            Spacer(Modifier.size(20.dp))

            Text(
                text = "Were we helpful?",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(10.dp))
            // All three options share wereHelpfulState, so selecting one deselects the others.
            RadioOption(
                selected = wereHelpfulState.intValue == NO,
                onClick = { wereHelpfulState.intValue = NO },
                text = "No"
            )
            RadioOption(
                selected = wereHelpfulState.intValue == MAYBE,
                onClick = { wereHelpfulState.intValue = MAYBE },
                text = "Maybe"
            )
            RadioOption(
                selected = wereHelpfulState.intValue == YES,
                onClick = { wereHelpfulState.intValue = YES },
                text = "Yes"
            )
            Spacer(Modifier.size(20.dp))
            Text(
                text = "Message",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(10.dp))
            val shape = RoundedCornerShape(10.dp)
            // Input length is not capped while typing; the limit is checked only when sending, and
            // the counter turns red past 1000.
            OutlinedTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 0.dp, minHeight = 100.dp),
                value = messageState.value,
                onValueChange = { messageState.value = it },
                textStyle = TextStyle(
                    fontSize = 16.sp
                ),
                placeholder = {
                    Text(text = "Write your message")
                },
                shape = shape,
                supportingText = {
                    Text(
                        text = "${messageState.value.length}/1000",
                        color = if(messageState.value.length > 1000) Color.Red else Color.Gray
                    )
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color.LightGray,
                    unfocusedBorderColor = Color.LightGray
                )
            )
            Spacer(Modifier.size(20.dp))
            // Disabled only while Loading, so a second post cannot start mid-flight.
            Button(
                modifier = Modifier
                    .padding(8.dp)
                    .height(60.dp)
                    .align(Alignment.End),
                onClick = { onSendFeedbackClick() },
                enabled = (postFeedbackResult.value != NetworkResponse.Loading),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.teal_700))
            ) {
                Text(
                    text = if(postFeedbackResult.value == NetworkResponse.Loading) "Sending..." else "Send Feedback",
                    fontWeight = FontWeight.Light
                )
            }
            Spacer(Modifier.size(100.dp))
        }
    }
}

/**
 * The row and the radio both call onClick, so a tap anywhere on the row selects the option.
 */
@Composable
private fun RadioOption(
    selected: Boolean,
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonColors(
                selectedColor = colorResource(id = R.color.light_teal),
                unselectedColor = Color.LightGray,
                disabledSelectedColor = Color.LightGray,
                disabledUnselectedColor = Color.LightGray
            )
        )
        Text(
            text = text,
            fontSize = 17.sp
        )
    }
}
