/*
 * Lets the user rate a driver from one to five stars, add an optional comment of up to 500
 * characters, and choose whether to post anonymously, then sends the review through
 * PostReviewViewModel. RateActivity reads the driver id, starting star count, driver first name
 * and display contact number from its intent and hands them to RateScreen. RateScreen owns the
 * star, comment and anonymous state; StarBar and NoYesBox only report taps back through callbacks.
 * Submit goes through onReviewSubmitClick, which checks the comment length and the stored token
 * before posting. A LaunchedEffect on the post result shows a toast, then either reopens
 * DriverDetailActivity with the same driver extras or, on session expiry, clears preferences and
 * restarts at SelectLanguageActivity.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.PostReviewViewModel
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class RateActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing int extras fall back to 0, so an intent without "stars" opens with no star lit;
        // the string extras are null when absent and are passed on as null.
        val driverID = intent.getIntExtra("driver_id", 0)
        val stars = intent.getIntExtra("stars", 0)
        val driverFirstName = intent.getStringExtra("driver_first_name")
        val displayContactNumber = intent.getStringExtra("display_contact_number")

        // Scoped to this activity, so the posted-review result survives configuration changes.
        val postReviewViewModel = ViewModelProvider(this)[PostReviewViewModel::class.java]
        enableEdgeToEdge()
        setContent {
            RateScreen(
                driverID,
                stars,
                driverFirstName,
                postReviewViewModel = postReviewViewModel,
                display_contact_number = displayContactNumber
            )
        }
    }
}


/**
 * initialStars only seeds the remembered star count; the driver name and contact number are
 * displayed or forwarded to the detail screen but are not needed for posting.
 */
@Composable
private fun RateScreen(
    driver_id: Int,
    initialStars: Int,
    driver_first_name: String?,
    modifier: Modifier = Modifier,
    postReviewViewModel: PostReviewViewModel,
    display_contact_number: String?
) {
    val activity = LocalContext.current as Activity
    val datastoreManager = DatastoreManager(activity)
    val scope = rememberCoroutineScope()

    // Starts as a default UserDatastorePreferences and updates when the stored preferences emit;
    // the token used on submit is whichever value is current at the tap.
    val userDatastorePreference by datastoreManager.getUserDatastorePreferences.collectAsState(
        initial = UserDatastorePreferences()
    )

    val postReviewStatus by postReviewViewModel.postReviewResult.observeAsState()
    var isAnonymous by remember { mutableStateOf(false) }
    // remember has no key, so the count is seeded from initialStars once and later star taps are
    // kept across recompositions.
    var stars by remember { mutableIntStateOf(initialStars) }
    var comments by remember { mutableStateOf("") }
    val maxCommentChars = 500
    // Recomputed from the current text on every recomposition. The field never cuts input; the
    // counter just turns red once the text passes the limit, e.g. 501/500.
    val isCharExceedLimit = comments.length > maxCommentChars

    // Passed down to StarBar so that star taps write into this screen's state.
    val setStars = { newStar: Int ->
        stars = newStar
    }

    // Reruns whenever the view model posts a different response value.
    LaunchedEffect(postReviewStatus) {
        when (val result = postReviewStatus) {
            is NetworkResponse.Error -> {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                // Only this exact error text triggers the sign-out path; other errors just show
                // the toast and keep the form.
                if(result.message == "User session expired"){
                    // The activity below starts only once the stored preferences are cleared.
                    scope.launch {
                        datastoreManager.clearUserDatastorePreference()

                        val switchActivityIntent = Intent(activity, SelectLanguageActivity::class.java)
                        switchActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(switchActivityIntent)
                    }
                }
            }
            NetworkResponse.Loading -> { /* No-op when loading */ }
            is NetworkResponse.Success -> {
                // The server's isAnUpdate flag picks the toast text; both cases then navigate back
                // in the same way.
                if(result.data.isAnUpdate) {
                    Toast.makeText(activity, "Review Updated", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "Review Posted", Toast.LENGTH_SHORT).show()
                }
                // The driver extras this screen received are passed on unchanged, so the detail
                // screen opens for the same driver.
                moveBackToDriverDetailsActivity(
                    activity = activity,
                    driverId = driver_id,
                    driverFirstName = driver_first_name,
                    displayContactNumber = display_contact_number
                )
            }
            // null means no review has been posted yet.
            null -> { /* No-op */ }
        }
    }

    // The outer column scrolls vertically so content taller than the screen, such as a long
    // comment field, can still be reached.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, top = 70.dp, end = 30.dp, bottom = 0.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back only finishes this activity; nothing is posted.
                BackButton(onBack = { activity.finish() })
                // The name header appears only when the intent carried a first name.
                if (driver_first_name != null) {
                    Text(text = driver_first_name, fontSize = 30.sp)
                }
            }

            Spacer(modifier = Modifier.size(30.dp))

            Text(
                text = "How will you rate $driver_first_name?",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.size(25.dp))

            // StarBar draws the current count and reports a tapped star through setStars.
            StarBar(stars = stars, setStarTo = setStars)

            Spacer(modifier = Modifier.size(30.dp))

            Text(
                text = "Comments (optional)",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.size(20.dp))

            // The field accepts any length; the 500-character limit is enforced only on submit, by
            // validateComment.
            OutlinedTextField(
                value = comments,
                onValueChange = { comments = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 0.dp, minHeight = 100.dp),
                textStyle = TextStyle(fontSize = 15.sp),
                placeholder = { Text("Comment") },
                supportingText = {
                    Text(
                        text = "${comments.length}/$maxCommentChars",
                        color = if (isCharExceedLimit) Color.Red else Color.Gray
                    )
                },
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color.LightGray,
                    unfocusedBorderColor = Color.LightGray
                )
            )

            Spacer(modifier = Modifier.size(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Column {
                    Text(
                        text = "Post Anonymously?",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.size(10.dp))
                    NoYesBox(
                        postAnonymously = isAnonymous,
                        onPostAnonymouslyChange = { isAnonymous = it }
                    )
                }

                // The click passes the current form values; the length check and the token check
                // both happen in onReviewSubmitClick. The button is disabled while a post is
                // loading.
                Button(
                    onClick = {
                        onReviewSubmitClick(
                            userDatastorePreference = userDatastorePreference,
                            activity = activity,
                            comments = comments,
                            model = postReviewViewModel,
                            driverId = driver_id,
                            isAnonymous = isAnonymous,
                            stars = stars,
                            maxCharsPermitted = maxCommentChars
                        )
                    }, modifier = Modifier
                        .padding(8.dp)
                        .height(60.dp),
                    enabled = postReviewStatus != NetworkResponse.Loading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.teal_700)
                    )
                ) {
                    // The label switches to the progress text for as long as the post result is
                    // Loading.
                    Text(
                        text = if(postReviewStatus != NetworkResponse.Loading) "Submit" else "Submitting...",
                        fontWeight = FontWeight.Light
                    )
                }
            }

            Spacer(modifier = Modifier.size(100.dp))
        }
    }
}

/**
 * Draws five star buttons. Star n is lit when stars is at least n, so stars = 3 lights the first
 * three and 0 lights none. Tapping star n sets the count to exactly n: with 5 lit, tapping the
 * third drops it to 3, and tapping the same star twice keeps the same count.
 */
@Composable
private fun StarBar(
    stars: Int,
    setStarTo: (newStar: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Star(
            iconId = if (stars >= 1) R.drawable.star_selected else R.drawable.star_unselected,
            setNewStar = { setStarTo(1) })
        Star(
            iconId = if (stars >= 2) R.drawable.star_selected else R.drawable.star_unselected,
            setNewStar = { setStarTo(2) })
        Star(
            iconId = if (stars >= 3) R.drawable.star_selected else R.drawable.star_unselected,
            setNewStar = { setStarTo(3) })
        Star(
            iconId = if (stars >= 4) R.drawable.star_selected else R.drawable.star_unselected,
            setNewStar = { setStarTo(4) })
        Star(
            iconId = if (stars >= 5) R.drawable.star_selected else R.drawable.star_unselected,
            setNewStar = { setStarTo(5) })
    }
}

/**
 * A transparent button with zero content padding, so only the 40 dp star image shows; it takes no
 * argument because StarBar binds the count each Star sets.
 */
@Composable
private fun Star(
    iconId: Int,
    setNewStar: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = { setNewStar() },
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
    ) {
        Image(
            painter = painterResource(id = iconId),
            contentDescription = "Star Icon",
            modifier = Modifier.size(40.dp)
        )
    }
}

/**
 * Two adjoining buttons form a segmented No/Yes control. The left button rounds only its left
 * corners and the right button only its right corners, so together they read as one pill. The
 * selected side gets the light teal fill. Each button reports a fixed value, so tapping the side
 * that is already selected reports the same value again.
 */
@Composable
private fun NoYesBox(
    postAnonymously: Boolean,
    onPostAnonymouslyChange: (newState: Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier.padding(0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // clip is applied before background so the teal fill follows the rounded corners; the
        // border is drawn with the same shape.
        Button(
            onClick = { onPostAnonymouslyChange(false) },
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 10.dp,
                        topEnd = 0.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 10.dp
                    )
                )
                .background(
                    color = if(!postAnonymously) colorResource(id = R.color.light_teal) else Color.Transparent,
                )
                .border(
                    width = 1.dp,
                    color = Color.LightGray,
                    shape = RoundedCornerShape(
                        topStart = 10.dp,
                        topEnd = 0.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 10.dp
                    )
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
        ) {
            Text(
                text = "No",
                fontWeight = FontWeight.Light
            )
        }

        Button(
            onClick = { onPostAnonymouslyChange(true) },
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 10.dp,
                        bottomEnd = 10.dp,
                        bottomStart = 0.dp
                    )
                )
                .background(
                    color = if(postAnonymously) colorResource(id = R.color.light_teal) else Color.Transparent,
                )
                .border(
                    width = 1.dp,
                    color = Color.LightGray,
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 10.dp,
                        bottomEnd = 10.dp,
                        bottomStart = 0.dp
                    )
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
        ) {
            Text(
                text = "Yes",
                fontWeight = FontWeight.Light
            )
        }
    }
}

/**
 * Posts the review only when the comment fits and a token is stored. A comment of exactly 500
 * characters passes; 501 shows the toast and sends nothing. When the preferences or their
 * userToken are null, the let block is skipped and the tap does nothing, with no message. The star
 * count is sent as is, including 0 when the intent gave none and no star was tapped.
 */
private fun onReviewSubmitClick(
    userDatastorePreference: UserDatastorePreferences?,
    activity: Activity,
    comments: String,
    model: PostReviewViewModel,
    driverId: Int,
    isAnonymous: Boolean,
    stars: Int,
    maxCharsPermitted: Int
) {
    if (!validateComment(comments, maxCharsPermitted)) {
        Toast.makeText(activity, "Max $maxCharsPermitted characters allowed in comment", Toast.LENGTH_LONG).show()
    } else {
        userDatastorePreference?.userToken?.let {
            model.postReview(
                driver_id = driverId, is_anonymous = isAnonymous,
                stars = stars, comment = comments,
                userToken = it
            )
        }
    }
}

/**
 * Uses String.length, the same measure the on-screen counter shows, so the red counter and this
 * check agree.
 */
private fun validateComment(comment: String, maxCharsPermitted: Int): Boolean = comment.length <= maxCharsPermitted

/**
 * Starts DriverDetailActivity with the three driver extras under the same keys this file reads. No
 * intent flags are set, and this activity is not finished here.
 */
private fun moveBackToDriverDetailsActivity(
    activity: Activity,
    driverId: Int,
    driverFirstName: String?,
    displayContactNumber: String?
) {
    // Go back to Driver Detail Screen
    val intent = Intent(activity, DriverDetailActivity::class.java)
    intent.putExtra("driver_id", driverId)
    intent.putExtra("driver_first_name", driverFirstName)
    intent.putExtra("display_contact_number", displayContactNumber)
    activity.startActivity(intent)
}
