/*
 * Shows the user's contact requests as a scrolling list and lets them open the screen that adds a
 * new contact. When a non-blank user token arrives from the datastore, the page asks the view
 * model for the requests. It then draws the view model's LiveData result as a loading spinner, a
 * tappable error with retry, an empty message, or one card per request. The header always comes
 * first in the list. A "User session expired" error clears the stored user data and restarts the
 * app at SelectLanguageActivity in a fresh task.
 */
package com.melratix.tiga

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.MyNewContactRequestsItem
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import com.melratix.tiga.viewModels.GetMyNewContactRequestsViewModel
import kotlinx.coroutines.launch

/**
 * The page must be hosted directly in an Activity, because the local context is cast to Activity
 * and the cast throws for any other context.
 */
@Composable
fun AddContactPage(
    modifier: Modifier = Modifier,
    getMyNewContactRequestsViewModel: GetMyNewContactRequestsViewModel,
) {
    // Dependencies
    val activity = LocalContext.current as Activity
    val datastoreManager = DatastoreManager(activity)
    // Until the datastore emits, the state holds a default UserDatastorePreferences, so code
    // reading the token must allow for it being null or blank.
    val userDatastorePreferences = datastoreManager.getUserDatastorePreferences.collectAsState(
        initial = UserDatastorePreferences()
    )
    // This scope is used instead of the LaunchedEffect's own scope. A new result restarts that
    // effect and cancels its coroutine, but it does not cancel this one, so the clearing can
    // finish.
    val stateScope = rememberCoroutineScope()

    // Network Responses
    val myNewContactRequestsResult by getMyNewContactRequestsViewModel.myNewContactRequestsResult.observeAsState()
    // Request
    LaunchedEffect(key1 = userDatastorePreferences.value?.userToken) {
        // A null or blank token sends no request. The effect runs again whenever the token value
        // changes, so a token that loads from the datastore later still starts the fetch.
        userDatastorePreferences.value?.userToken?.takeIf(String::isNotBlank)?.let { userToken ->
            getMyNewContactRequestsViewModel.getMyNewContactRequests(userToken)
        }
    }
    // Handling Errors
    LaunchedEffect(key1 = myNewContactRequestsResult) {
        // Keyed on the result object, so each new emission from the view model is checked once
        // here, alongside the list below.
        when (val result = myNewContactRequestsResult) {
            is NetworkResponse.Error -> {
                // Only this exact message text logs the user out. Any other error stays on screen
                // as the retry item.
                if (result.message == "User session expired") {
                    // Clearing Preferences
                    stateScope.launch {
                        // The relaunch waits for the clearing: it ends this page and its scope.
                        clearUserDatastore(datastoreManager)
                        // Relaunch Activity
                        val relaunchIntent = Intent(activity, SelectLanguageActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK removes the current task's activities,
                        // so Back cannot return to this page after logout.
                        relaunchIntent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(relaunchIntent)
                    }
                }
            }

            else -> {}
        }
    }
    // UI
    // LazyColumn Parent + RequestsItems(n)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier goes on the LazyColumn, not on the outer Column. The header item
        // comes before the when, so it shows in every state.
        LazyColumn(modifier = modifier) {
            item {
                // Header
                AddContactHeader(activity = activity)
            }
            // Null means the LiveData has not emitted yet. In that case only the header is shown.
            when (val response = myNewContactRequestsResult) {
                null -> {}
                is NetworkResponse.Loading -> {
                    // Show Loading
                    item {
                        AddContactLoading()
                    }
                }

                is NetworkResponse.Error -> {
                    // Show Error
                    item {
                        // The State object itself is passed, not its value, so a retry reads
                        // whatever token is current at the moment of the tap.
                        RetryItem(
                            userDatastorePreferences = userDatastorePreferences,
                            viewModel = getMyNewContactRequestsViewModel,
                            errorResponse = response
                        )
                    }
                }

                is NetworkResponse.Success -> {
                    // Show Requests or no requests if empty
                    if (response.data.isEmpty()) {
                        // No Requests
                        item {
                            // When the list is empty only this message is added, and the footer
                            // spacing is left out.
                            EmptyRequestsItem()
                        }
                    } else {
                        // Requests
                        items(response.data) { item ->
                            MyNewContactRequestCard(item = item)
                        }
                        // Footer
                        item {
                            // Adds space after the last card only when at least one request is
                            // shown.
                            AddContactFooter()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one request: the first name and the formatted number on a row spread to both edges, then
 * an indented status line whose dot colour and text depend on item.status.
 */
@Composable
fun MyNewContactRequestCard(item: MyNewContactRequestsItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 30.dp, end = 30.dp, top = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Name and number
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = item.first_name,
                    fontSize = 24.sp,
                    fontFamily = FontFamily(Font(R.font.inter)),
                )
                // Splits the number after its fifth character, for example "9876543210" becomes
                // "98765 43210". Any characters after the tenth are dropped. A number shorter than
                // ten characters makes subSequence throw.
                Text(
                    text = item.display_contact_number.subSequence(0, 5)
                        .toString() + " " + item.display_contact_number.subSequence(
                        startIndex = 5,
                        endIndex = 10
                    ),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = FontFamily(Font(R.font.inter))
                )
            }
            // RequestStatus
            Spacer(modifier = Modifier.size(5.dp))
            // Each status is tested with its own if. A value other than PENDING, ACCEPTED or
            // REJECTED leaves only the leading spacer in this row.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Indents the status dot 10dp from the start of the name.
                Spacer(modifier = Modifier.size(10.dp))
                // Status: 0 > PENDING
                if (item.status == PENDING) {
                    // Pending
                    // Status dot
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(
                                color = colorResource(id = R.color.golden_yellow),
                                shape = CircleShape
                            )
                    )
                    // Pending Text
                    Spacer(modifier = Modifier.size(10.dp))
                    // Shown for PENDING, next to a golden_yellow dot.
                    Text(
                        text = "Will be published soon after we verify it",
                        color = Color.LightGray,
                        fontSize = 12.sp,
                        fontFamily = FontFamily(
                            Font(R.font.inter)
                        ),
                    )
                }
                // Status: 1 > ACCEPTED
                if (item.status == ACCEPTED) {
                    // Accepted
                    // Status dot
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(
                                color = colorResource(id = R.color.light_teal),
                                shape = CircleShape
                            )
                    )
                    // Accepted Text
                    Spacer(modifier = Modifier.size(10.dp))
                    // Shown for ACCEPTED, next to a light_teal dot.
                    Text(
                        text = "Published Successfully",
                        color = Color.LightGray,
                        fontSize = 12.sp,
                        fontFamily = FontFamily(
                            Font(R.font.inter)
                        ),
                    )
                }
                // Status: 2 > REJECTED
                if (item.status == REJECTED) {
                    // Rejected
                    // ColorRedDot Start
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(
                                color = Color.Red,
                                shape = CircleShape
                            )
                    )
                    // Rejected Text
                    Spacer(modifier = Modifier.size(10.dp))
                    // Shown for REJECTED, next to a red dot.
                    Text(
                        text = "Couldn't publish - Verification Failed",
                        color = Color.LightGray,
                        fontSize = 12.sp,
                        fontFamily = FontFamily(
                            Font(R.font.inter)
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Starts AddNewContactActivity on top of the current activity with no flags, so Back returns to
 * this page.
 */
fun onAddNewContactClick(activity: Activity) {
    val startAddNewContactActivityIntent = Intent(activity, AddNewContactActivity::class.java)
    activity.startActivity(startAddNewContactActivityIntent)
}

// Handling Error Click
fun tapToRetryClick(
    userDatastorePreferences: State<UserDatastorePreferences?>,
    viewModel: GetMyNewContactRequestsViewModel
) {
    // Applies the same check as the page's request effect: with a null or blank token the tap does
    // nothing and shows no message.
    val userToken = userDatastorePreferences.value?.userToken
    if (userToken != null && userToken.isNotBlank()) {
        // The view model publishes the outcome through myNewContactRequestsResult, which
        // recomposes the list into loading, error or success.
        viewModel.getMyNewContactRequests(userToken)
    }
}

// Request Status:-
private const val PENDING = 0
/**
 * These codes are compared with item.status in MyNewContactRequestCard. A new status needs a
 * constant here and its own branch there.
 */
private const val ACCEPTED = 1
private const val REJECTED = 2

@Composable
private fun AddContactHeader(activity: Activity) {
    // The 60dp top padding places the title below the top of the screen, since this header is the
    // first list item.
    Column(modifier = Modifier.padding(start = 30.dp, top = 60.dp, end = 30.dp, bottom = 10.dp)) {
        Text(text = "Contact Requests", fontSize = 35.sp, fontWeight = FontWeight.Black)
        Spacer(modifier = Modifier.size(20.dp))
        // The button only starts AddNewContactActivity; this page does not reload the requests
        // when that activity closes.
        Button(
            onClick = { onAddNewContactClick(activity) },
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.teal_700))
        ) {
            Text(text = "Add New Contact")
        }
    }
}

@Composable
internal fun AddContactLoading() {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The 50dp padding is applied before the size, so the spinner stays 30dp and the padding
        // adds space around it.
        CircularProgressIndicator(modifier = Modifier.padding(50.dp).size(30.dp), color = colorResource(R.color.teal_700))
    }
}

/**
 * Shown in place of the list for any error; the session-expired error also triggers the logout
 * described in the page.
 */
@Composable
private fun RetryItem(
    userDatastorePreferences: State<UserDatastorePreferences?>,
    viewModel: GetMyNewContactRequestsViewModel,
    errorResponse: NetworkResponse.Error
) {
    // The message and the retry hint go on two lines. Because clickable comes before padding, the
    // padded area also responds to taps.
    Text(
        text = "${errorResponse.message}\nTap to retry",
        modifier = Modifier
            .fillMaxWidth()
            .clickable { tapToRetryClick(userDatastorePreferences, viewModel) }
            .padding(50.dp)
    )
}

@Composable
private fun EmptyRequestsItem() {
    // Shown only after a successful response with an empty list, not before any result.
    Text(text = "No contact requests yet", color = Color.Gray, modifier = Modifier.padding(30.dp))
}

@Composable
private fun AddContactFooter() {
    // A fixed 30dp gap that lets the last card clear the bottom of the screen.
    Spacer(modifier = Modifier.size(30.dp))
}
