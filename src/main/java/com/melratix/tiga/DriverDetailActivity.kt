/*
 * Shows one driver's phone numbers and reviews and lets the user open the dialer, start a rating,
 * change the review sort order and upvote reviews. DriverDetailActivity reads the driver id, first
 * name and display number from the intent and passes them, with four activity-scoped view models,
 * to DriverDetailScreen. Once a non-blank user token is available the screen requests contacts and
 * reviews and renders them in one LazyColumn whose sections follow the state of each LiveData
 * result. Each ReviewCard flips its upvote state and count at once, calls the upvote or
 * remove-upvote view model, and restores the earlier values when the shared result is an error for
 * the review tapped last; a session-expired error from any request clears the datastore and
 * restarts at language selection.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.GetAllContactsOfViewModel
import com.melratix.tiga.viewModels.GetAllReviewsOfViewModel
import com.melratix.tiga.viewModels.RemoveUpvoteViewModel
import com.melratix.tiga.viewModels.UpvoteViewModel
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.AllReviewsOfResponseItem
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ViewModelProvider(this) returns one instance per class for this activity, so every card below
 * shares the same upvote and remove-upvote view models and sees every result they publish.
 */
class DriverDetailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getIntExtra falls back to 0 and getStringExtra to null when an extra is absent; the
        // screen renders with those values.
        val driverId = intent.getIntExtra("driver_id", 0)
        val driverFirstName = intent.getStringExtra("driver_first_name")
        val displayContactNumber = intent.getStringExtra("display_contact_number")

        val getAllContactsOfViewModel = ViewModelProvider(this)[GetAllContactsOfViewModel::class.java]
        val getAllReviewsOfViewModel = ViewModelProvider(this)[GetAllReviewsOfViewModel::class.java]
        val upvoteViewModel = ViewModelProvider(this)[UpvoteViewModel::class.java]
        val removeUpvoteViewModel = ViewModelProvider(this)[RemoveUpvoteViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            DriverDetailScreen(
                driverId = driverId,
                firstName = driverFirstName,
                contactNumber = displayContactNumber,
                getAllContactsOfViewModel = getAllContactsOfViewModel,
                getAllReviewsOfViewModel = getAllReviewsOfViewModel,
                upvoteViewModel = upvoteViewModel,
                removeUpvoteViewModel = removeUpvoteViewModel
            )
        }
    }
}


/**
 * Sort modes held in sortBy. They choose the comparator in the reviews section and the highlighted
 * segment in SortOptions; any other value keeps the server order.
 */
private const val MOST_HELPFUL = 0
private const val LATEST = 1
private const val HIGHEST = 2
private const val LOWEST = 3

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriverDetailScreen(
    driverId: Int,
    firstName: String?,
    contactNumber: String?,
    modifier: Modifier = Modifier,
    getAllContactsOfViewModel: GetAllContactsOfViewModel,
    getAllReviewsOfViewModel: GetAllReviewsOfViewModel,
    upvoteViewModel: UpvoteViewModel,
    removeUpvoteViewModel: RemoveUpvoteViewModel
) {
    val activity = LocalContext.current as Activity
    val datastoreManager = DatastoreManager(context = activity)
    val savedDatastorePreferencesState = datastoreManager.getUserDatastorePreferences.collectAsState(
        initial = UserDatastorePreferences()
    )
    // Delegate for reads in this composable; the State object itself is passed to children so they
    // read the current value when they run.
    val savedDatastorePreferences by savedDatastorePreferencesState
    val coroutineScope = rememberCoroutineScope()

    // states
    val getAllContactsOfResult = getAllContactsOfViewModel.getAllContactsOfResult.observeAsState()
    val getAllReviewsOfResult = getAllReviewsOfViewModel.getAllReviewsOfResult.observeAsState()

    // Review id of the last upvote tap, starting at -1 before any tap. Cards compare it with their
    // own id to decide whether a shared upvote result belongs to them.
    val upvoteRequestReviewId = remember { mutableIntStateOf(-1) }
    val showBottomSheet = remember { mutableStateOf(false) }
    // Kept with remember only, so the order goes back to MOST_HELPFUL when the activity is
    // recreated.
    val sortBy = remember { mutableIntStateOf(MOST_HELPFUL) }

    // Keyed on the token, so both requests go out when a token first arrives and again if it
    // changes, not on every preferences emission.
    LaunchedEffect(savedDatastorePreferences?.userToken) {
        val userToken = savedDatastorePreferences?.userToken
        if (userToken != null && !userToken.isBlank()) {
            getAllContactsOfViewModel.getAllContactsOf(driverId, userToken)
            getAllReviewsOfViewModel.getAllReviewsOf(driverId, userToken)
        }
    }

    // Handles only the session-expired contacts error; other contact errors fall through to
    // ContactsErrorItem in the list.
    LaunchedEffect(getAllContactsOfResult.value) {
        if (getAllContactsOfResult.value is NetworkResponse.Error) {
            val error = getAllContactsOfResult.value as NetworkResponse.Error
            if (error.message == "User session expired") {
                // clear datastore
                coroutineScope.launch {
                    clearUserDatastore(datastoreManager)

                    // go to select language activity
                    val intent = Intent(activity, SelectLanguageActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                }
            }
        }
    }

    // Same handling for reviews; other review errors are shown by DriverDetailRetryItem in the
    // list.
    LaunchedEffect(getAllReviewsOfResult.value) {
        if (getAllReviewsOfResult.value is NetworkResponse.Error) {
            val error = getAllReviewsOfResult.value as NetworkResponse.Error
            if (error.message == "User session expired") {
                // clear datastore
                coroutineScope.launch {
                    clearUserDatastore(datastoreManager)

                    // go to select language activity
                    val intent = Intent(activity, SelectLanguageActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                }
            }
        }
    }

    // change upvoteRequestReviewId
    val changeUpvoteRequestReviewId = { newReviewId: Int ->
        upvoteRequestReviewId.intValue = newReviewId
    }

    // Setting the mode and hiding the sheet together means one tap both re-sorts and closes.
    val onSortByChange = { newSortBy: Int ->
        sortBy.intValue = newSortBy
        showBottomSheet.value = false
    }


    // UI
    Column (
        modifier = Modifier.fillMaxSize()
    ) {
        // Header, contacts, rating header, reviews and an end spacer are all items of one lazy
        // list, so the page scrolls as a whole.
        LazyColumn (
            modifier = Modifier.fillMaxWidth()
        ) {
            // header
            item {
                DriverNameHeader(firstName = firstName, activity = activity)
            }


            // contacts list
            when(val result = getAllContactsOfResult.value) {
                // content
                is NetworkResponse.Success -> {
                    // Contacts are ordered with DisplayContactDescending; the whole sorted list
                    // goes to each item, and the returned content is invoked with the item scope
                    // and that item's index.
                    val sortedResult = result.data.sortedWith(DisplayContactDescending())
                    itemsIndexed (sortedResult) { index, item ->
                        DriverDetailItemContent(
                            items = sortedResult,
                            displayContactFirstList = sortedResult,
                            context = activity
                        )(this, index)
                    }
                }

                // unknown contact error item
                else -> {
                    // Loading, error and null all land here, so the number the screen was opened
                    // with is shown until contacts arrive.
                    item {
                        ContactsErrorItem(
                            contactNumber = contactNumber,
                            activity = activity
                        )
                    }
                }
            }


            // reviews header
            item {
                // The sort button in this header opens the bottom sheet through onSortClick.
                SortAndRatingHeader(
                    driverId = driverId,
                    firstName = firstName,
                    contactNumber = contactNumber,
                    onSortClick = { onSortClick(showBottomSheet) }
                )
            }


            // An empty success shows "No reviews yet" rather than an empty section.
            when(val result = getAllReviewsOfResult.value) {
                // content
                is NetworkResponse.Success -> {
                    if (result.data.isEmpty()) {
                        item {
                            NoReviewsItem()
                        }
                    } else {
                        // sort list
                        val sortedResult = when (sortBy.intValue) {
                            // sortedWith returns a new list, so the LiveData's data stays in
                            // server order and switching modes re-sorts from it.
                            MOST_HELPFUL ->
                                result.data.sortedWith(ReviewUpvotesDescending())
                            LATEST ->
                                result.data.sortedWith(ReviewDateDescending())
                            HIGHEST ->
                                result.data.sortedWith(ReviewStarsDescending())
                            LOWEST ->
                                result.data.sortedWith(ReviewStarsAscending())
                            else ->
                                result.data
                        }

                        // Keys by review_id so each ReviewCard's remembered upvote state stays
                        // with its review when the order changes; the default position keys would
                        // move that state onto whichever review lands in the slot.
                        itemsIndexed(sortedResult, key = { _, item -> item.review_id }) { index, _ ->
                            DriverDetailReviewItem(
                                items = sortedResult,
                                upvoteViewModel = upvoteViewModel,
                                removeUpvoteViewModel = removeUpvoteViewModel,
                                changeUpvoteRequestReviewId = changeUpvoteRequestReviewId,
                                savedDatastorePreferences = savedDatastorePreferencesState,
                                upvoteRequestReviewId = upvoteRequestReviewId
                            )(this, index)
                        }
                    }
                }

                // error
                is NetworkResponse.Error -> {
                    item {
                        // Gets the error result and the same token and view models as the initial
                        // load, so a retry can reissue both requests.
                        DriverDetailRetryItem(
                            savedDatastorePreferences = savedDatastorePreferencesState,
                            getAllContactsOfViewModel = getAllContactsOfViewModel,
                            driverId = driverId,
                            getAllReviewsOfViewModel = getAllReviewsOfViewModel,
                            result = result
                        )
                    }
                }

                // loading
                NetworkResponse.Loading -> {
                    item {
                        // Shown while the reviews request is pending.
                        ReviewsLoadingItem()
                    }
                }

                else -> {}
            }


            // spacer
            item {
                // Trailing spacer item so the last review is not flush with the bottom edge.
                reviewsEndSpacer()
            }
        }
    }

    // The sheet exists only while the flag is true; a swipe or outside tap calls onDismissRequest,
    // which resets it.
    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            containerColor = Color.White
        ) {
            Column (
                modifier = Modifier
                    .padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 40.dp)
            ) {
                Text(
                    text = "Sort By",
                    fontSize = 23.sp
                )
                
                Spacer(modifier = Modifier.size(40.dp))

                // Receives the current mode to highlight and the callback that both changes it and
                // closes the sheet.
                SortOptions(
                    sortBy = sortBy.intValue,
                    onSortByChange = onSortByChange
                )
            }
        }
    }
}





/**
 * Back from this screen starts MainActivity instead of finishing; with no extra set, MainActivity
 * opens its first page.
 */
private fun onBack(activity: Activity) {
    // go back
    activity.startActivity(Intent(activity, MainActivity::class.java))
}

/**
 * Reissues both requests with the current token, skipped when the token is null or blank, the same
 * guard as the initial load.
 */
fun tapToRetryClick(
    savedDatastorePreferences: State<UserDatastorePreferences?>,
    getAllContactsOfViewModel: GetAllContactsOfViewModel,
    driverId: Int,
    getAllReviewsOfViewModel: GetAllReviewsOfViewModel
) {
    val userToken = savedDatastorePreferences.value?.userToken
    if (userToken != null && !userToken.isBlank()) {
        getAllContactsOfViewModel.getAllContactsOf(driverId, userToken)
        getAllReviewsOfViewModel.getAllReviewsOf(driverId, userToken)
    }
}

/**
 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call, so no call
 * permission is needed.
 */
fun onCallContactClick(activity: Activity, contactNumber: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$contactNumber")
    activity.startActivity(intent)
}

/**
 * Opens a WhatsApp web link with ACTION_VIEW. Any exception from startActivity, such as no app
 * that can handle the link, shows the toast instead of crashing.
 */
fun onWhatsappContactClick(activity: Activity, contactNumber: String) {
    try {
        val uri = Uri.parse("https://wa.me/$contactNumber")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(activity, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
    }
}

fun onSortClick(showBottomSheet: MutableState<Boolean>) {
    // open bottomsheet
    showBottomSheet.value = true
}

/**
 * Shows the number as two groups of five characters. A non-null contactNumber must have at least
 * 10 characters, since subSequence throws otherwise, and characters after the tenth are not shown.
 * Example: "0123456789" becomes "01234 56789". With a null number only the icon is drawn.
 */
@Composable
fun ContactCard(
    contactNumber: String?,
    iconComposable: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        contentPadding = PaddingValues(horizontal = 30.dp, vertical = 20.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {


            // number
            if (contactNumber != null) {
                Text(
                    text = contactNumber.subSequence(0, 5).toString() + " " +
                            contactNumber.subSequence(5, 10).toString(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light
                )
            }


            // icon
            iconComposable()
        }
    }
}

/**
 * Five transparent star buttons; star n opens RateActivity preset to n stars, so the rating is
 * chosen here before the rate screen opens.
 */
@Composable
fun StarBar(
    driverId: Int,
    firstName: String?,
    contactNumber: String?,
    modifier: Modifier = Modifier
) {
    // Cast to Activity because goToRateActivity starts the next screen from it.
    val activity = LocalContext.current as Activity

    Row (
       modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Star(goToRateScreen = {
            goToRateActivity(activity, driverId, firstName, contactNumber, 1)
        })
        Star(goToRateScreen = {
            goToRateActivity(activity, driverId, firstName, contactNumber, 2)
        })
        Star(goToRateScreen = {
            goToRateActivity(activity, driverId, firstName, contactNumber, 3)
        })
        Star(goToRateScreen = {
            goToRateActivity(activity, driverId, firstName, contactNumber, 4)
        })
        Star(goToRateScreen = {
            goToRateActivity(activity, driverId, firstName, contactNumber, 5)
        })
    }
}

/**
 * Uses the same extra keys DriverDetailActivity reads, plus "stars", so the rate screen gets the
 * driver id, name and display number together.
 */
private fun goToRateActivity(activity: Activity, driverId: Int, firstName: String?, contactNumber: String?, stars: Int) {
    val intent = Intent(activity, RateActivity::class.java)
    intent.putExtra("driver_id", driverId)
    intent.putExtra("stars", stars)
    intent.putExtra("driver_first_name", firstName)
    intent.putExtra("display_contact_number", contactNumber)
    activity.startActivity(intent)
}

/**
 * Zero content padding keeps the five buttons tight; the icon comes from unselectedStarIcon.
 */
@Composable
private fun Star(
    goToRateScreen: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = goToRateScreen,
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
    ) {
        unselectedStarIcon()
    }
}

/**
 * One review with its author, stars, date, an edited marker, the upvote count and heart, and a
 * comment that expands on tap. Upvote state is local to the card and seeded from item.
 */
@Composable
fun ReviewCard(
    item: AllReviewsOfResponseItem,
    modifier: Modifier = Modifier,
    upvoteViewModel: UpvoteViewModel,
    removeUpvoteViewModel: RemoveUpvoteViewModel,
    preferences: UserDatastorePreferences?,
    upvoteRequestReviewId: Int,
    changeUpvoteRequestReviewId: (Int) -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val datastoreManager = DatastoreManager(context = context)

    // states
    val upvoteResult = upvoteViewModel.upvoteResult.observeAsState()
    val removeUpvoteResult = removeUpvoteViewModel.removeUpvoteResult.observeAsState()

    // Seeded from item once; remember has no key, so later changes to item fields do not reset
    // these while the card stays composed.
    val myUpvote = remember { mutableStateOf(item.i_have_upvoted) }
    val upvoteCount = remember { mutableIntStateOf(item.upvotes) }
    // Values from just before the last tap, restored when the request fails.
    val prevMyUpvote = remember { mutableStateOf(item.i_have_upvoted) }
    val prevUpvoteCount = remember { mutableIntStateOf(item.upvotes) }
    val showFullComment = remember { mutableStateOf(false) }


    // Every card observes the same upvote result, so this effect runs in all of them; the id check
    // confines the toast and rollback to the card tapped last.
    LaunchedEffect(upvoteResult.value) {
        if (upvoteRequestReviewId == item.review_id) {
            when(val result = upvoteResult.value) {
                is NetworkResponse.Error -> {
                    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()

                    // change upvote and count
                    myUpvote.value = prevMyUpvote.value
                    // Restores the count saved by onUpvoteClick, undoing the change made before
                    // the request.
                    upvoteCount.intValue = prevUpvoteCount.intValue

                    // if session expired
                    if (result.message == "User session expired") {
                        // clear datastore
                        coroutineScope.launch {
                            clearUserDatastore(datastoreManager)

                            // go to select language activity
                            val intent = Intent(context, SelectLanguageActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            context.startActivity(intent)
                        }
                    }
                }
                // On success the values changed before the request already match, so nothing
                // changes.
                NetworkResponse.Loading -> {}
                is NetworkResponse.Success -> {}
                null -> {}
            }
        }
    }

    // Same handling for the remove-upvote result, which likewise comes from a view model shared by
    // every card.
    LaunchedEffect(removeUpvoteResult.value) {
        if (upvoteRequestReviewId == item.review_id) {
            when(val result = removeUpvoteResult.value) {
                is NetworkResponse.Error -> {
                    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()

                    // change upvote and count
                    myUpvote.value = prevMyUpvote.value
                    upvoteCount.intValue = prevUpvoteCount.intValue

                    // if session expired
                    if (result.message == "User session expired") {
                        // clear datastore
                        coroutineScope.launch {
                            clearUserDatastore(datastoreManager)

                            // go to select language activity
                            val intent = Intent(context, SelectLanguageActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            context.startActivity(intent)
                        }
                    }
                }
                NetworkResponse.Loading -> {}
                is NetworkResponse.Success -> {}
                null -> {}
            }
        }
    }

    Column (
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 20.dp)
    ) {
        // name, stars, review date, upvotes count and upvote
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // name and star bar
            Column () {
                // name
                Text(
                    text = item.user_first_name,
                    fontSize = 18.sp
                )

                Spacer(modifier = Modifier.size(2.dp))

                // Row to fit star bar and review date
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // star rating
                    FixedStarBar(rating = item.stars)

                    // The date text below parses item.date as an ISO date and shows it as day,
                    // short month name and year; a value not in ISO form makes parse throw.
                    Spacer(modifier = Modifier.size(10.dp))

                    // review date
                    Text(
                        text = "\u2022  " + LocalDate
                            .parse(item.date, DateTimeFormatter.ISO_DATE)
                            .format(DateTimeFormatter.ofPattern("dd MMM yyyy")),
                        color = Color.Gray,
                        fontSize = 14.sp
                    )

                    // The pencil icon appears only for reviews flagged as edited.
                    if (item.edited) {
                        Spacer(modifier = Modifier.size(5.dp))

                        // edit icon
                        Icon(
                            imageVector = Icons.Filled.Edit,
                            contentDescription = "Edited",
                            modifier = Modifier.size(18.dp),
                            tint = Color.Gray
                        )
                    }
                }
            }

            // upvotes count and heart icon
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Disabled while either shared request is Loading, which blocks taps on this card
                // while any card's vote is in flight.
                Button(
                    onClick = {
                        onUpvoteClick(
                            preferences,
                            coroutineScope,
                            changeUpvoteRequestReviewId,
                            item,
                            myUpvote,
                            prevMyUpvote,
                            upvoteCount,
                            prevUpvoteCount,
                            upvoteViewModel,
                            removeUpvoteViewModel
                        )
                    },
                    modifier = Modifier
                        .padding(5.dp),
                    enabled =
                        upvoteResult.value != NetworkResponse.Loading &&
                        removeUpvoteResult.value != NetworkResponse.Loading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = Color.Black
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // upvote count
                        Text(
                            text = upvoteCount.intValue.toString(),
                            color = if (myUpvote.value) Color(0xFFAF0000) else Color.Gray,
                            fontSize = 17.sp
                        )

                        Spacer(modifier = Modifier.size(10.dp))

                        // heart icon
                        Image(
                            painter = painterResource(R.drawable.heart_icon),
                            contentDescription = "Upvote icon",
                            modifier = Modifier
                                .size(25.dp),
                            colorFilter = if (myUpvote.value) {
                                ColorFilter.tint(Color(0xFFAF0000))
                            } else {
                                ColorFilter.tint(Color.Gray)
                            }
                        )
                    }
                }
            }
        }


        Spacer(modifier = Modifier.size(10.dp))


        // review comment
        Text(
            text = item.comment,
            modifier = Modifier.clickable {
                // Tapping toggles between a two-line ellipsised preview and up to 1000 lines.
                showFullComment.value = !showFullComment.value
            },
            fontSize = 18.sp,
            fontWeight = FontWeight.Thin,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (showFullComment.value) 1000 else 2
        )
    }
}

/**
 * Saves the current state as the rollback point, flips it, moves the count by one, sends the
 * matching request and records this review's id last, so the card's effects treat the next result
 * as theirs. Example: count 4, not upvoted, becomes 5 and upvoted, with 4 and false saved; an
 * error result restores 4 and false.
 */
private fun onUpvoteClick(
    preferences: UserDatastorePreferences?,
    coroutineScope: CoroutineScope,
    changeUpvoteRequestReviewId: (Int) -> Unit,
    item: AllReviewsOfResponseItem,
    myUpvote: MutableState<Boolean>,
    prevMyUpvote: MutableState<Boolean>,
    upvoteCount: MutableIntState,
    prevUpvoteCount: MutableIntState,
    upvoteViewModel: UpvoteViewModel,
    removeUpvoteViewModel: RemoveUpvoteViewModel
) {
    // nothing to do without preferences
    if (preferences == null) return

    // save previous value
    prevMyUpvote.value = myUpvote.value
    prevUpvoteCount.intValue = upvoteCount.intValue

    // change ui
    if (myUpvote.value) {
        myUpvote.value = false
        upvoteCount.intValue -= 1
    } else {
        myUpvote.value = true
        upvoteCount.intValue += 1
    }

    // call api
    coroutineScope.launch {
        // Reads myUpvote after the flip, so a new upvote calls upvote and an undo calls
        // removeUpvote.
        if (myUpvote.value) {
            upvoteViewModel.upvote(item.review_id, preferences.userToken)
        } else {
            removeUpvoteViewModel.removeUpvote(item.review_id, preferences.userToken)
        }
    }

    // change upvote_request_review_id
    changeUpvoteRequestReviewId(item.review_id)
}


/**
 * A four-segment control: weights 1.5, 1, 1 and 1 give the first label extra width, and only the
 * two outer segments get rounded clip and border corners. The segment equal to sortBy gets the
 * light_teal background.
 */
@Composable
private fun SortOptions(
    sortBy: Int,
    onSortByChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row (
        modifier = Modifier
            .padding(0.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // One transparent colour set shared by all four segments, so only the background shows the
        // selection.
        val buttonColor = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        )

        // most helpful
        Button(
            onClick = { onSortByChange(MOST_HELPFUL) },
            modifier = Modifier
                .weight(1.5f)
                .clip(
                    RoundedCornerShape(
                        topStart = 10.dp,
                        topEnd = 0.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 10.dp
                    )
                )
                .background(
                    if (sortBy == MOST_HELPFUL) colorResource(R.color.light_teal) else Color.Transparent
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
            colors = buttonColor,
            contentPadding = PaddingValues(0.dp)
        ) {
            // Label content comes from mostHelpfulSortLabel; the other segments use their own
            // label composables.
            mostHelpfulSortLabel()
        }


        // latest
        Button(
            onClick = { onSortByChange(LATEST) },
            modifier = Modifier
                .weight(1f)
                .background(
                    if (sortBy == LATEST) colorResource(R.color.light_teal) else Color.Transparent
                )
                .border(
                    width = 1.dp,
                    color = Color.LightGray
                ),
            colors = buttonColor,
            contentPadding = PaddingValues(0.dp)
        ) {
            latestSortLabel()
        }


        // highest
        Button(
            onClick = { onSortByChange(HIGHEST) },
            modifier = Modifier
                .weight(1f)
                .background(
                    if (sortBy == HIGHEST) colorResource(R.color.light_teal) else Color.Transparent
                )
                .border(
                    width = 1.dp,
                    color = Color.LightGray
                ),
            colors = buttonColor,
            contentPadding = PaddingValues(0.dp)
        ) {
            highestSortLabel()
        }


        // lowest
        Button(
            onClick = { onSortByChange(LOWEST) },
            modifier = Modifier
                .weight(1f)
                .clip(
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 10.dp,
                        bottomEnd = 10.dp,
                        bottomStart = 0.dp
                    )
                )
                .background(
                    if (sortBy == LOWEST) colorResource(R.color.light_teal) else Color.Transparent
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
            colors = buttonColor,
            contentPadding = PaddingValues(0.dp)
        ) {
            lowestSortLabel()
        }

    }
}

// use StarBar component instead to allow interactivity
@Composable
private fun FixedStarBar(
    rating: Int,
    modifier: Modifier = Modifier
) {
    // Star i is selected when rating >= i, so rating 3 fills the first three; values above 5 fill
    // all five and values below 1 none.
    Row (
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Star(if (rating >= 1) R.drawable.star_selected else R.drawable.star_unselected)
        Star(if (rating >= 2) R.drawable.star_selected else R.drawable.star_unselected)
        Star(if (rating >= 3) R.drawable.star_selected else R.drawable.star_unselected)
        Star(if (rating >= 4) R.drawable.star_selected else R.drawable.star_unselected)
        Star(if (rating >= 5) R.drawable.star_selected else R.drawable.star_unselected)
    }
}

/**
 * Overload of Star taking a drawable id; Kotlin picks it by argument type, so it does not clash
 * with the button Star that takes a lambda.
 */
@Composable
private fun Star(
    icon: Int,
    modifier: Modifier = Modifier
) {
    Image(
        painter = painterResource(icon),
        contentDescription = "Star Icon",
        modifier = Modifier
            .size(22.dp)
            .padding(2.dp)
    )
}

/**
 * A null name shows as empty text next to the back button.
 */
@Composable
private fun DriverNameHeader(firstName: String?, activity: Activity) {
    Row(
        modifier = Modifier.padding(start = 30.dp, top = 70.dp, end = 30.dp, bottom = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        BackButton(onBack = { onBack(activity) })
        Text(text = firstName ?: "", fontSize = 30.sp)
    }
}

/**
 * Until the contacts arrive, the number the screen was opened with stands in as the only card.
 */
@Composable
private fun ContactsErrorItem(contactNumber: String?, activity: Activity) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(30.dp, 0.dp)
            .border(width = 1.dp, color = Color.LightGray, shape = RoundedCornerShape(10.dp))
    ) {
        // Tapping dials the number the screen was opened with.
        ContactCard(
            contactNumber = contactNumber,
            iconComposable = callIcon,
            onClick = { onCallContactClick(activity, contactNumber ?: "") }
        )
    }
}

/**
 * Rating stars come first so the user can rate, then the sort button whose content comes from
 * sortByButtonContent.
 */
@Composable
private fun SortAndRatingHeader(driverId: Int, firstName: String?, contactNumber: String?, onSortClick: () -> Unit) {
    Column(modifier = Modifier.padding(start = 30.dp, top = 40.dp, end = 30.dp, bottom = 10.dp)) {
        StarBar(driverId = driverId, firstName = firstName, contactNumber = contactNumber)
        Spacer(modifier = Modifier.size(30.dp))
        Button(
            onClick = onSortClick,
            modifier = Modifier.border(1.dp, Color.LightGray, RoundedCornerShape(10.dp)),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, contentColor = Color.Black),
            contentPadding = PaddingValues(0.dp),
            content = sortByButtonContent
        )
    }
}

@Composable
private fun NoReviewsItem() {
    Text(text = "No reviews yet", color = Color.Gray, modifier = Modifier.padding(30.dp))
}

/**
 * Reuses AddContactLoading as the placeholder while reviews load.
 */
@Composable
private fun ReviewsLoadingItem() = AddContactLoading()
