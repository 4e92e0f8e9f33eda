/*
 * Drives MainActivity in a Compose test rule and reads most results from the semantics tree rather
 * than from view model state. listed() turns each name's vertical position into an order, so every
 * order check compares names top to bottom. sortBy and filterBy open the menus and pick an option
 * by its visible text. Tests that change data either post through RetrofitInstance and then reopen
 * the screen, or write through the Room view model and await until the screen catches up.
 */
package com.melratix.tiga

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.DriverContact
import com.melratix.tiga.models.PostReviewRequest
import com.melratix.tiga.viewModels.DriverDetailsRoomDBViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import java.time.Instant
import java.util.TimeZone

/**
 * Browse the synced drivers, sort and filter them, and the recent-driver carousel.
 * Only Farid's reviews change here, and the order checks leave him out, since the stand-in is shared.
 */
@RunWith(AndroidJUnit4::class)
class BrowseTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Only these four names are ranked by listed(); any other driver on screen, such as Farid, is
     * ignored by the order checks.
     */
    private val all = listOf("Ravi", "Anil", "Suresh", "Dinesh")

    /** The listed drivers, top to bottom. */
    private fun listed() = all.filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        .sortedBy { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    /**
     * Waits for the text "5.0" before returning, so callers act on a list that has loaded. The
     * scenario is returned so a test can close it or reach its view models.
     */
    private fun openMain() = launch<MainActivity>().also { compose.waitForText("5.0") }

    private fun sortBy(option: String) {
        compose.onNodeWithText("Sort by", substring = true).performClick()
        compose.onNodeWithText(option).performClick()
        compose.waitForIdle()
    }

    /**
     * Picks a rating option from the filter menu. When seats is above zero, it reopens the menu,
     * sets the slider to seats and presses back to close it. Taking match 0 of the option avoids
     * failing when that label appears more than once.
     */
    private fun filterBy(option: String, seats: Float = 0f) {
        compose.onNodeWithText("Filter", substring = true).performClick()
        compose.onAllNodesWithText(option)[0].performClick()
        if (seats > 0f) {
            compose.onNodeWithText("Filter", substring = true).performClick()
            // onNode needs exactly one node that exposes SetProgress, so the open menu must hold a
            // single slider.
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
                .performSemanticsAction(SemanticsActions.SetProgress) { it(seats) }
            Espresso.pressBack()
        }
        compose.waitForIdle()
    }

    @Test
    fun browseSyncsAndListsDrivers() {
        // The default time zone is shared by the whole process, so it is pinned for this test and
        // restored in finally even if an assertion fails.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            signedIn()
            val scenario = openMain()
            // This is an absence check, so it would pass even on an empty screen; it only means
            // something because openMain has already waited for data.
            compose.onNodeWithText("Mahesh").assertDoesNotExist()
            compose.onNodeWithText("Compare, Call, Cab.").assertIsDisplayed()
            compose.onNodeWithText("Recents").assertDoesNotExist()
            // Both matchers must hold on one node, so the name and the count "(0)" have to sit in
            // the same merged card.
            compose.onNode(hasText("Farid") and hasText("(0)")).assertIsDisplayed()
            compose.onNodeWithText("3.5").assertIsDisplayed()
            compose.onNodeWithText("(3)").assertIsDisplayed()
            // Sign-in saves a fixed initial sync stamp. Waiting until the stamp changes proves
            // that the screen ran a sync, and the next check keeps the new stamp within one minute
            // of now.
            compose.await { prefs().contactsLastSyncedAt != "2024-11-16T00:00:00Z" }
            val synced = Instant.parse(prefs().contactsLastSyncedAt)
            assertTrue(Duration.between(synced, Instant.now()).abs() < Duration.ofMinutes(1))
            scenario.close()

            // The pause puts time between the stored sync stamp and the review posted next. The
            // reopened list must then show Farid with one review and a 4.0 rating.
            Thread.sleep(1100)
            val review = PostReviewRequest(comment = "Great", driver_id = 6, is_anonymous = false, stars = 4)
            // signUp() makes a fresh account, so the review is posted by a different user from the
            // one signed in.
            runBlocking { RetrofitInstance.postReviewAPI.postReview(signUp(), review) }
            openMain()
            // The list reloads asynchronously after launch, so the query is polled until Farid's
            // card shows "(1)".
            compose.await { compose.onAllNodes(hasText("Farid") and hasText("(1)")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("Farid") and hasText("4.0")).assertIsDisplayed()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun sortAndFilterDrivers() {
        signedIn()
        openMain()
        // With no sort chosen, the order matches the Rating order checked below.
        assertEquals(listOf("Suresh", "Anil", "Ravi", "Dinesh"), listed())
        sortBy("Name")
        assertEquals(listOf("Anil", "Dinesh", "Ravi", "Suresh"), listed())
        sortBy("No. of Ratings")
        assertEquals(listOf("Ravi", "Anil", "Suresh", "Dinesh"), listed())
        sortBy("Rating")
        assertEquals(listOf("Suresh", "Anil", "Ravi", "Dinesh"), listed())

        // Raising the threshold removes drivers step by step: 3+ drops Dinesh, 3.5+ drops Ravi,
        // and 4+ leaves only Suresh.
        filterBy("3+")
        assertEquals(listOf("Suresh", "Anil", "Ravi"), listed())
        filterBy("3.5+")
        assertEquals(listOf("Suresh", "Anil"), listed())
        filterBy("4+")
        assertEquals(listOf("Suresh"), listed())
        // Any turns the rating limit off, so only the seat value decides. 4 leaves Ravi alone and
        // 10 leaves Suresh alone.
        filterBy("Any", seats = 4f)
        assertEquals(listOf("Ravi"), listed())
        filterBy("Any", seats = 10f)
        assertEquals(listOf("Suresh"), listed())
        // 4+ together with 1 seat matches nobody, and the screen must then show the empty message
        // instead of a list.
        filterBy("4+", seats = 1f)
        compose.onNodeWithText("No drivers found").assertIsDisplayed()
    }

    @Test
    fun openedDriverComesFirstInRecents() {
        signedIn()
        openMain()
        // Opening a driver starts DriverDetailActivity with the id, name and number extras, and
        // also records that driver as recent.
        compose.onNodeWithText("Anil").performClick()
        val detail = compose.waitForStart()
        assertEquals(DriverDetailActivity::class.java.name, detail.component?.className)
        assertEquals(2, detail.getIntExtra("driver_id", 0))
        assertEquals("Anil", detail.getStringExtra("driver_first_name"))
        assertEquals("9988776655", detail.getStringExtra("display_contact_number"))
        // A second Anil node means the Recents carousel now shows a copy next to the list entry.
        compose.await { compose.onAllNodesWithText("Anil").fetchSemanticsNodes().size == 2 }
        // The pause separates the two openings in time before the newest-first order of the
        // carousel is checked.
        Thread.sleep(5)
        compose.onAllNodesWithText("Suresh")[0].performClick()
        compose.await { compose.onAllNodesWithText("Suresh").fetchSemanticsNodes().size == 2 }
        val suresh = compose.onAllNodesWithText("Suresh")[0].fetchSemanticsNode().boundsInRoot
        val anil = compose.onAllNodesWithText("Anil")[0].fetchSemanticsNode().boundsInRoot
        // An equal top edge means both cards sit in the same carousel row, and Suresh, opened
        // last, must be on the left.
        assertEquals(suresh.top, anil.top)
        assertTrue(suresh.left < anil.left)
        val recents = compose.onNodeWithText("Recents").fetchSemanticsNode().boundsInRoot
        // The Recents heading must sit above the carousel and line up with the left edge of the
        // Sort by button.
        assertTrue(recents.bottom <= suresh.top && recents.left == compose.onNodeWithText("Sort by", substring = true).fetchSemanticsNode().boundsInRoot.left)
    }

    @Test
    fun recentListKeepsTheTenNewest() {
        signedIn()
        val scenario = openMain()
        val model = scenario.model<DriverDetailsRoomDBViewModel>()
        // Twelve drivers, ids 100 to 111, are upserted so the recent list receives more entries
        // than it keeps.
        model.upsertDriverContacts((100..111).map { DriverContact("9000000$it", "D$it", it, false, "4", "") })
        compose.await { model.driverDetailsList.value.orEmpty().any { it.driver_id == 111 } }
        // Each insert is awaited until it heads the list, so the inserts land one by one in a
        // known order.
        for (id in 100..111) {
            model.insertRecentDriver(id)
            compose.await { model.recentDriverList.value?.firstOrNull()?.driver_id == id }
        }
        // Waiting for ten entries or fewer lets any trimming of the oldest entries finish before
        // the order check.
        compose.await { model.recentDriverList.value!!.size <= 10 }
        // The ten newest remain, newest first, from 111 down to 102, so 100 and 101 were dropped.
        assertEquals((111 downTo 102).toList(), model.recentDriverList.value!!.map { it.driver_id })
    }

    @Test
    fun navBarAndFeedbackButton() {
        signedIn(firstName = "Zoya")
        openMain()
        // The nav bar switches pages, and each wait confirms the page through text that only that
        // page shows, such as the signed-in first name on Profile.
        compose.onNodeWithText("Add Contact").performClick()
        compose.waitForText("Contact Requests")
        compose.onNodeWithText("Profile").performClick()
        compose.waitForText("Zoya")
        compose.onNodeWithText("Browse").performClick()
        compose.waitForText("Dinesh")
        compose.onNodeWithText("Feedback").performClick()
        assertEquals(FeedbackActivity::class.java.name, compose.waitForStart().component?.className)
    }

    @Test
    fun syncFailureOffersRetry() {
        signedIn()
        // A stored sync stamp that cannot be parsed makes the sync fail, so the retry message
        // appears and no drivers are listed.
        runBlocking { datastore().saveContactsLastSyncedAtPreference("not a time") }
        launch<MainActivity>()
        compose.waitForText("Failed to sync contacts\nTap to retry")
        compose.onAllNodesWithText("Dinesh").assertCountEquals(0)
        // A valid stamp is restored before the tap on retry, so the second attempt succeeds and
        // lists Dinesh.
        runBlocking { datastore().saveContactsLastSyncedAtPreference("2024-11-16T00:00:00Z") }
        compose.waitForIdle()
        compose.onNodeWithText("Tap to retry", substring = true).performClick()
        compose.waitForText("Dinesh")
    }

    @Test
    fun expiredSessionEndsOnSync() {
        signedIn()
        expireSession()
        launch<MainActivity>()
        compose.assertSessionEnded()
    }
}
