/*
 * Shows a scrollable list of driver contacts read from the local Room store, with a header item
 * built by BrowsePageItemContent, plus bottom sheets that pick a sort order, a minimum rating and
 * a seat count. A saved user token and last-sync time from DatastoreManager trigger one fetch
 * through GetDriverContactsViewModel. A successful fetch upserts contacts and ratings into the
 * store, then saves the UTC time taken just before the request. An error whose message is "User
 * session expired" clears the datastore and restarts at SelectLanguageActivity. Filtering and
 * sorting run in memory on every recomposition, driven by Int state holders whose values are the
 * constants declared here.
 */
package com.melratix.tiga

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.DriverSummary
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import com.melratix.tiga.roomDB.entities.DriverDetails
import com.melratix.tiga.viewModels.DriverDetailsRoomDBViewModel
import com.melratix.tiga.viewModels.GetDriverContactsViewModel
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

// Bottom sheet states
private const val OFF = 0

/**
 * showBottomSheet holds OFF, SORT or FILTER, and each BrowsePage sheet is shown only while its
 * value is stored; unlike OFF, SORT and FILTER are not private, so code outside this file can set
 * them too.
 */
const val SORT = 1

const val FILTER = 2

// Rating filter options
private const val ANY_RATING = 0

/**
 * Rating filter values map to a minimum avg_stars in BrowsePage's filter: THREE_PLUS needs 3,
 * THREE_AND_HALF_PLUS needs 3.5 and FOUR_PLUS needs 4, while ANY_RATING skips the rating test.
 */
private const val THREE_PLUS = 1

private const val THREE_AND_HALF_PLUS = 2

private const val FOUR_PLUS = 3

// Sort options
private const val RATING = 0

/**
 * Sort values: RATING and NUMBER_OF_RATINGS sort descending by avg_stars and review_count, and
 * NAME sorts ascending by driver_first_name.
 */
private const val NAME = 1

private const val NUMBER_OF_RATINGS = 2

// Seater options
private const val ANY_SEATER = 0

private const val REGULAR_SEATER = 1

private const val BUS_SEATER = 2


/**
 * Composes the page from three sources: datastore preferences decide whether to fetch, the API
 * result decides what to write and which loading or error item to show, and the Room lists supply
 * the rows. Sort, filter and sheet state live in remember holders, so they survive recomposition
 * but not leaving the composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrowsePage(
    modifier: Modifier = Modifier,
    getDriverContactsViewModel: GetDriverContactsViewModel,
    driverDetailsRoomDBViewModel: DriverDetailsRoomDBViewModel
) {
    // DataStore
    val context = LocalContext.current
    val datastoreManager = DatastoreManager(context)
    val getUserDatastorePreferencesFlow = datastoreManager.getUserDatastorePreferences
    // Until the datastore flow emits, the state holds a default UserDatastorePreferences(), so the
    // first pass of the fetch effect sees those defaults rather than stored values.
    val savedDatastorePreferencesState = getUserDatastorePreferencesFlow.collectAsState(initial = UserDatastorePreferences())
    val savedDatastorePreferences = savedDatastorePreferencesState.value
    val coroutineScope = rememberCoroutineScope()

    // View Models
    val resultFromApi = getDriverContactsViewModel.getDriverContactsResult.observeAsState()
    // observeAsState yields null until each LiveData has a value, which the list below treats the
    // same as an empty store.
    val allRoomDbResults = driverDetailsRoomDBViewModel.driverDetailsList.observeAsState()
    val recentDriversRoomDbResults = driverDetailsRoomDBViewModel.recentDriverList.observeAsState()

    // UI/Local Variables
    val showBottomSheet = remember { mutableIntStateOf(OFF) }

    // Sort/Filter
    val sortByItem = remember { mutableIntStateOf(RATING) }
    // Defaults: no rating filter, and rows sorted by highest avg_stars first.
    val filterRatingsByItem = remember { mutableIntStateOf(ANY_RATING) }

    // API
    val timeStampBeforeApiCall = remember { mutableStateOf("") }
    // timeStampBeforeApiCall stays blank until the fetch effect runs, and the success handler
    // writes nothing while it is blank. previousLastSyncedAtWasNull lets that effect fetch only
    // once per composition, because saving a new sync time changes contactsLastSyncedAt, which is
    // one of the effect's keys.
    val previousLastSyncedAtWasNull = remember { mutableStateOf(true) }

    // UI state for slider
    val sliderPosition = remember { mutableFloatStateOf(0f) }

    // Seater options
    val dropdownOptions = listOf("Any", "4", "5", "6", "7", "8", "9" ,"10", "12", "13", "17", "20", "25", "27", "30", "40", "50")

    // API
    LaunchedEffect(savedDatastorePreferences?.userToken, savedDatastorePreferences?.contactsLastSyncedAt) {
        // A fetch needs a non-blank token and a non-blank contactsLastSyncedAt; while either is
        // blank, nothing is requested. The effect runs again whenever either key changes.
        if (!savedDatastorePreferencesState.value?.userToken.isNullOrBlank()) {
            if (!savedDatastorePreferencesState.value?.contactsLastSyncedAt.isNullOrBlank()) {
                if (previousLastSyncedAtWasNull.value) {
                    previousLastSyncedAtWasNull.value = false
                    // The time is taken before the request starts, and only this value is handed
                    // to saveContactsLastSynced after a success. It is taken in UTC, which the
                    // literal 'Z' of the pattern states.
                    timeStampBeforeApiCall.value = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                    // The !! assertions follow the blank checks above on the same state value.
                    getDriverContactsViewModel.getDriverContacts(savedDatastorePreferencesState.value!!.contactsLastSyncedAt, savedDatastorePreferencesState.value!!.userToken)
                    Log.d("LOGTIGA","API called")
                }
            }
        }
    }
    // Restarts whenever the LiveData posts a different value. Loading needs no action here,
    // because the list itself shows the spinner while the store is empty.
    LaunchedEffect(resultFromApi.value) {
        when (val result = resultFromApi.value) {
            NetworkResponse.Loading -> {
            }
            is NetworkResponse.Success -> {
                if (timeStampBeforeApiCall.value.isNotBlank()) {
                    // Contacts are upserted before ratings are updated. saveContactsLastSynced is
                    // launched only after both calls have been issued.
                    driverDetailsRoomDBViewModel.upsertDriverContacts(result.data.updatedDriverContacts)
                    // Both calls go through DriverDetailsRoomDBViewModel; this effect awaits
                    // neither of them.
                    driverDetailsRoomDBViewModel.updateDriverRatings(result.data.driverRatings)
                    // Launched in the remembered composition scope rather than the effect's own
                    // coroutine, so a later change of resultFromApi, which cancels this effect,
                    // does not cancel the save.
                    coroutineScope.launch {
                        saveContactsLastSynced(datastoreManager, timeStampBeforeApiCall)
                    }
                }
            }
            is NetworkResponse.Error -> {
                // Show error UI
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                // Only this exact message ends the session; any other error message only shows the
                // toast.
                if (result.message == "User session expired") {
                    coroutineScope.launch {
                        // The datastore is cleared before the new activity starts. CLEAR_TASK only
                        // works together with NEW_TASK, and it removes this page from the back
                        // stack, so Back cannot return to it.
                        clearUserDatastore(datastoreManager)
                        val intent = Intent(context, SelectLanguageActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        context.startActivity(intent)
                    }
                }
            }
            // null means the LiveData has not emitted yet, and the list shows the retry text in
            // that state.
            null -> { }
        }
    }

    // Remembered without keys, because it only writes remembered holders. Picking a sort option
    // also closes the sheet.
    val onSortByChange: (Int) -> Unit = remember { {
        sortByItem.intValue = it
        showBottomSheet.intValue = OFF
    } }

    // Picking a rating closes the filter sheet. Moving the seat slider does not close it.
    val onFilterByChange: (Int) -> Unit = remember { {
        filterRatingsByItem.intValue = it
        showBottomSheet.intValue = OFF
    } }

    // Records the driver as recent, then opens DriverDetailActivity with the id, first name and
    // display number as extras. This lambda is not remembered, so it is a new instance on each
    // recomposition, and the cards' remember blocks that are keyed on it rebuild.
    val onDriverContactCardClick: (Int, String, String) -> Unit = { driverId, driverFirstName, displayContactNumber ->

        driverDetailsRoomDBViewModel.insertRecentDriver(driverId)

        val intent = Intent(context, DriverDetailActivity::class.java).apply {
            putExtra("driver_id", driverId)
            putExtra("driver_first_name", driverFirstName)
            putExtra("display_contact_number", displayContactNumber)
        }
        context.startActivity(intent)
    }

    // Retries with the current token and contactsLastSyncedAt, and neither sets
    // timeStampBeforeApiCall nor resets previousLastSyncedAtWasNull. A success handled afterwards
    // saves the time taken by the effect's earlier call, or writes nothing if the effect never
    // made one.
    fun tapToRetryClick() {
        val userToken = savedDatastorePreferencesState.value?.userToken
        if (!userToken.isNullOrBlank()) {
            getDriverContactsViewModel.getDriverContacts(savedDatastorePreferencesState.value!!.contactsLastSyncedAt, userToken)
        }
    }


    // LazyColumn declaration

    LazyColumn(modifier = modifier) {

        // Recent Drivers Card (Carousel) and Sort/Filter bar
        item {
            // The header item receives the recent-driver list, the same click handler as the rows
            // and the showBottomSheet holder that the sheets below read.
            with(BrowsePageItemContent(recentDriversRoomDbResults, onDriverContactCardClick, showBottomSheet)) {
                Content()
            }
        }

        // Driver Contact Cards (Vertical)

        // Loading/error state when there are no stored drivers
        if (allRoomDbResults.value.isNullOrEmpty()) {
            // With an empty or null store, Loading shows a spinner and Error or null shows the
            // retry text. A Success with an empty store shows neither, so only the header and the
            // bottom spacer remain.
            if (resultFromApi.value is NetworkResponse.Loading) {
                item {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        CircularProgressIndicator(
                            modifier = Modifier.padding(50.dp).size(30.dp)
                                .align(Alignment.CenterHorizontally),
                            color = colorResource(R.color.teal_700)
                        )
                    }
                }
            }
            if (resultFromApi.value is NetworkResponse.Error || resultFromApi.value == null) {
                item {
                    // Falls back to "Something went wrong" when the value is null rather than an
                    // Error.
                    val errorMessage = (resultFromApi.value as? NetworkResponse.Error)?.message
                    Text(
                        text = "${errorMessage ?: "Something went wrong"}\nTap to retry",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { tapToRetryClick() }
                            .padding(50.dp)
                    )
                }
            }
        } else {

            // Search Results

            // Applying Filters
            val filteredRoomDbResults = allRoomDbResults.value!!.filter {
                // A driver is kept only if it passes both the rating test and the seat test.
                // Example: with FOUR_PLUS, avg_stars 3.8 gives 3.8 < 4, so the driver is dropped.
                // With the slider at 2f the option is "5", and a car_seater of "4, 5" splits and
                // trims to ["4","5"], which contains "5", so the driver is kept. An empty
                // car_seater splits to [""] and never matches.
                val selectedDropdownOption = dropdownOptions[sliderPosition.floatValue.roundToInt()]
                !(
                    filterRatingsByItem.intValue != ANY_RATING && when (filterRatingsByItem.intValue) {
                        THREE_PLUS -> it.avg_stars < 3 // Filter by 3+
                        THREE_AND_HALF_PLUS -> it.avg_stars < 3.5 // Filter by 3.5+
                        FOUR_PLUS -> it.avg_stars < 4 // Filter by 4+
                        else -> false
                    }) && !(
                    selectedDropdownOption != "Any" &&
                    !(it.car_seater.split(",").map {it.trim()}.contains(selectedDropdownOption) || it.bus_seater.split(",").map {it.trim()}.contains(selectedDropdownOption))
                )
            }

            // Applying Sorting
            val sortedRoomDbResults = when (sortByItem.intValue) {
                // Kotlin's sortedBy and sortedByDescending are stable, so drivers with equal keys
                // keep their stored order. NAME compares strings with String.compareTo, which is
                // case-sensitive.
                NAME -> filteredRoomDbResults.sortedBy { it.driver_first_name }
                RATING -> filteredRoomDbResults.sortedByDescending { it.avg_stars }
                NUMBER_OF_RATINGS -> filteredRoomDbResults.sortedByDescending { it.review_count }
                else -> filteredRoomDbResults
            }

            // The store has drivers, but none passed the filters.
            if (sortedRoomDbResults.isEmpty()) {
                item {
                    Text(
                        text = "No drivers found",
                        modifier = Modifier.padding(50.dp)
                    )
                }
            } else {
                // Items carry no key, so rows are tracked by position.
                items(sortedRoomDbResults) { driverDetails ->
                    DriverContactCard(onDriverContactCardClick, driverDetails)
                }
            }

        }


        // Bottom Spacer
        item {
            // Always the last item, after the header and whatever rows or state messages were
            // emitted.
            Spacer(Modifier.height(5.dp))
        }
    }

    // Bottom Sheet - Sort By
    if (showBottomSheet.intValue == SORT) {
        // Closes on dismiss, and also when an option is picked through onSortByChange.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.intValue = OFF
            },
            sheetState = rememberModalBottomSheetState(),
            containerColor = Color.White
        ) {
            Column(
                modifier = Modifier.padding(top = 0.dp, bottom = 40.dp, start = 30.dp, end = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Sort By",
                    fontSize = 23.sp
                )
                Spacer(Modifier.size(40.dp))
                // Receives the current choice, so the selected segment is drawn highlighted.
                SortOptions(sortByItem.intValue, onSortByChange)
            }
        }
    }

    // Bottom Sheet - Filter By Ratings
    if (showBottomSheet.intValue == FILTER) {
        // A rating choice closes this sheet through onFilterByChange. Slider moves apply to the
        // list at once, because the filter reads sliderPosition on every recomposition.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.intValue = OFF
            },
            sheetState = rememberModalBottomSheetState(),
            containerColor = Color.White
        ) {
            Column(
                modifier = Modifier.padding(top = 0.dp, bottom = 40.dp, start = 30.dp, end = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Filter by Ratings",
                    fontSize = 23.sp
                )
                Spacer(Modifier.size(40.dp))
                FilterRatingOptions(filterRatingsByItem.intValue, onFilterByChange)
                Spacer(Modifier.size(40.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "Seats (excl. driver)",
                        fontSize = 23.sp
                    )
                    // Shows the option the filter is using, rounded from the slider's position in
                    // the same way as the filter.
                    Text(
                        text = dropdownOptions[sliderPosition.floatValue.roundToInt()],
                        fontSize = 23.sp
                    )
                }
                // The slider below spans 0f to 16f, the last index of dropdownOptions. steps is 17
                // - 2 = 15 stops between the two ends, which gives 17 positions, one per option,
                // at 0f, 1f, …, 16f.
                Spacer(Modifier.size(20.dp))
                // Slider implementation
                Slider(
                    value = sliderPosition.floatValue,
                    onValueChange = { sliderPosition.floatValue = it },
                    valueRange = 0f..(dropdownOptions.size - 1).toFloat(),
                    steps = dropdownOptions.size - 2,
                    colors = SliderDefaults.colors(
                        thumbColor = colorResource(R.color.teal_700),
                        activeTrackColor = colorResource(R.color.teal_700),
                        inactiveTrackColor = Color.LightGray
                    )
                )
            }
        }
    }

}



/* -------------------------------- */
/* ----- Helper Composables ------ */
/* -------------------------------- */



// Sort/Filter Composables

@Composable
fun SortFilterBar(onSortClick: () -> Unit, onFilterClick: () -> Unit, modifier: Modifier = Modifier) {
    // Two outlined buttons that only forward their clicks to the given callbacks. contentPadding
    // is zero, so the spaces inside the labels provide the button width.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButton(
            onClick = { onSortClick() },
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text(
                text = "    Sort by    ",
                fontSize = 16.sp
            )
        }
        Spacer(Modifier.size(20.dp))
        OutlinedButton(
            onClick = { onFilterClick() },
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text(
                text = "    Filter    ",
                fontSize = 16.sp
            )
        }
    }
}


/**
 * Draws three segments that act as a single control. Weights 1, 1 and 2 give Rating and Name a
 * quarter of the row each and "No. of Ratings" half of it. Only the outer corners are rounded.
 */
@Composable
private fun SortOptions(sortByItem: Int, onSortByChange: (Int) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = Modifier.padding(0.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // clip comes before background, so the highlight follows the rounded shape, and border is
        // drawn with the same shape so the outline matches. The selected segment gets light_teal.
        Button(
            onClick = {
                onSortByChange(RATING)
            },
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 10.dp))
                .background(
                    if (sortByItem == RATING) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                )
                .border(
                    1.dp,
                    Color.LightGray,
                    RoundedCornerShape(topStart = 10.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 10.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("Rating")
        }
        // The middle segment is square, so its outline meets both neighbours without a gap in the
        // corners.
        Button(
            onClick = {
                onSortByChange(NAME)
            },
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(0.dp))
                .background(
                    if (sortByItem == NAME) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                )
                .border(1.dp, Color.LightGray, RoundedCornerShape(0.dp)),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("Name")
        }
        Button(
            onClick = {
                onSortByChange(NUMBER_OF_RATINGS)
            },
            modifier = Modifier
                .weight(2f)
                .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 10.dp, bottomEnd = 10.dp, bottomStart = 0.dp))
                .background(
                    if (sortByItem == NUMBER_OF_RATINGS) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                )
                .border(
                    1.dp,
                    Color.LightGray,
                    RoundedCornerShape(topStart = 0.dp, topEnd = 10.dp, bottomEnd = 10.dp, bottomStart = 0.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("No. of Ratings")
        }
    }
}

/**
 * Four equal segments, each a quarter of the row, in the same style as SortOptions. Tapping one
 * passes its constant to onFilterByChange, which also closes the sheet.
 */
@Composable
private fun FilterRatingOptions(filterRatingItem: Int, onFilterByChange: (Int) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = Modifier.padding(0.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = {
                onFilterByChange(ANY_RATING)
            },
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 10.dp))
                .background(
                    if (filterRatingItem == ANY_RATING) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                )
                .border(
                    1.dp,
                    Color.LightGray,
                    RoundedCornerShape(topStart = 10.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 10.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("Any")
        }
        // The middle segments are not clipped, and border without a shape draws a rectangle.
        Button(
            onClick = {
                onFilterByChange(THREE_PLUS)
            },
            modifier = Modifier
                .weight(1f)
                .background(
                    if (filterRatingItem == THREE_PLUS) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                ).border(1.dp, Color.LightGray),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("3+")
        }
        Button(
            onClick = {
                onFilterByChange(THREE_AND_HALF_PLUS)
            },
            modifier = Modifier
                .weight(1f)
                .background(
                    if (filterRatingItem == THREE_AND_HALF_PLUS) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                ).border(1.dp, Color.LightGray),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("3.5+")
        }
        Button(
            onClick = {
                onFilterByChange(FOUR_PLUS)
            },
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 10.dp, bottomEnd = 10.dp, bottomStart = 0.dp))
                .background(
                    if (filterRatingItem == FOUR_PLUS) {
                        colorResource(R.color.light_teal)
                    } else {
                        Color.Transparent
                    }
                )
                .border(
                    1.dp,
                    Color.LightGray,
                    RoundedCornerShape(topStart = 0.dp, topEnd = 10.dp, bottomEnd = 10.dp, bottomStart = 0.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues()
        ) {
            Text("4+")
        }
    }
}





@Composable
private fun DriverContactCard(onDriverContactCardClick: (Int, String, String) -> Unit, driverDetails: DriverDetails) {

    // Rebuilt only when the callback or the row's DriverDetails changes. The tap passes the row's
    // id, first name and display number to BrowsePage's handler.
    val onClick = remember(key1 = onDriverContactCardClick, key2 = driverDetails) { {
        onDriverContactCardClick(driverDetails.driver_id, driverDetails.driver_first_name, driverDetails.display_contact_number)
    } }

    Button(
        onClick = onClick,
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        contentPadding = PaddingValues()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 16.dp, end = 5.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = driverDetails.driver_first_name,
                    fontSize = 24.sp,
                    fontFamily = FontFamily(Font(R.font.inter))
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Splits the number into two groups of five. Example: "9876543210" becomes
                    // "98765 43210". The number must have at least 10 characters, and characters
                    // after the tenth are not shown.
                    Text(
                        text = ("${driverDetails.display_contact_number.subSequence(0, 5)} ${driverDetails.display_contact_number.subSequence(5, 10)}"),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Light,
                        fontFamily = FontFamily(Font(R.font.spline_sans_mono))
                    )
                    // Car Icon
                    if (driverDetails.car_seater.isNotBlank()) {
                        // The car icon appears when car_seater is non-blank, and the bus icon
                        // below when bus_seater is non-blank, so a driver can show both icons.
                        Image(
                            painter = painterResource(id = R.drawable.car_icon_light),
                            contentDescription = "Car Icon",
                            modifier = Modifier
                                .size(20.dp)
                                .padding(horizontal = 2.dp)
                        )
                    }

                    // Bus Icon
                    if (driverDetails.bus_seater.isNotBlank()) {
                        Image(
                            painter = painterResource(id = R.drawable.bus_icon_light),
                            contentDescription = "Bus Icon",
                            modifier = Modifier
                                .size(27.dp)
                                .padding(horizontal = 2.dp)
                        )
                    }
                }
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Rounds the rating to one decimal, so 3.96 shows "4.0". String.format uses
                    // the default locale, so the decimal separator follows the device settings.
                    Text(
                        text = String.format("%.1f", driverDetails.avg_stars),
                        color = Color.Gray,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.inter))
                    )
                    Image(
                        painter = painterResource(id = R.drawable.star_icon),
                        contentDescription = "Star Icon",
                        modifier = Modifier
                            .size(16.dp)
                            .padding(start = 2.dp)
                    )
                }
                // The review count is shown in parentheses below the rating, as in "(12)".
                Text(
                    text = "(${driverDetails.review_count})",
                    color = Color.Gray,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.font.inter))
                )
            }
        }

    }
}


/**
 * A compact card with a name and a grey-tinted rating. A tap goes through the same handler as the
 * list rows, which records the driver as recent and opens the detail page.
 */
@Composable
fun RecentDriverCard(recentDriverSummary: DriverSummary, onDriverContactCardClick: (Int, String, String) -> Unit, modifier: Modifier = Modifier) {

    val onClick = remember(key1 = onDriverContactCardClick, key2 = recentDriverSummary) { {
        onDriverContactCardClick(recentDriverSummary.driver_id, recentDriverSummary.driver_first_name, recentDriverSummary.display_contact_number)
    } }

    // The button shape is square, while the border is drawn with 10 dp rounded corners.
    Button(
        onClick = onClick,
        modifier = Modifier.border(1.dp, Color.LightGray, RoundedCornerShape(10.dp)),
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        contentPadding = PaddingValues()
    ) {
        Column(
            modifier = Modifier
                .padding(start = 15.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = recentDriverSummary.driver_first_name,
                fontSize = 17.sp,
                fontWeight = FontWeight.Thin
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = String.format("%.1f", recentDriverSummary.avg_stars),
                    color = Color.LightGray,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Thin
                )
                Image(
                    painter = painterResource(R.drawable.star_icon),
                    contentDescription = "Star Icon",
                    colorFilter = ColorFilter.tint(Color.LightGray),
                    modifier = Modifier
                        .size(16.dp)
                        .padding(start = 2.dp)
                )
            }
        }
    }
}
