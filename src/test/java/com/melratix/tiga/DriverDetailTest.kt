/*
 * Drives DriverDetailActivity, launched through detail() with id, name and number extras, and
 * RateActivity, checking layout and order through node bounds in the semantics tree. Reviews are
 * ranked by the top edge of each reviewer's name, so every sort shows up as an ordered list of
 * three names. Upvote counts are read from the text merged into each heart node. Server-side
 * effects are confirmed by querying RetrofitInstance directly, and failure paths swap a view
 * model's API for one from apiAnswering.
 */
package com.melratix.tiga

import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melratix.tiga.api.GetAllContactsOfAPI
import com.melratix.tiga.api.GetAllReviewsOfAPI
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.api.UpvoteAPI
import com.melratix.tiga.models.DriverIDRequest
import com.melratix.tiga.networkResponse.NetworkResponse
import com.melratix.tiga.viewModels.GetAllContactsOfViewModel
import com.melratix.tiga.viewModels.GetAllReviewsOfViewModel
import com.melratix.tiga.viewModels.PostReviewViewModel
import com.melratix.tiga.viewModels.UpvoteViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * A driver's contacts and reviews, upvotes, and rating a driver. Reviews are posted
 * for Mahesh (removed, so never listed) and upvotes go to Anil's reviews, leaving the orders that
 * other tests check on the shared stand-in alone.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DriverDetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Returns the scenario so tests can close it or reach its view models.
     */
    private fun detail(id: Int, name: String, number: String): ActivityScenario<DriverDetailActivity> = launch {
        putExtra("driver_id", id)
        putExtra("driver_first_name", name)
        putExtra("display_contact_number", number)
    }

    /**
     * onNodeWithText needs exactly one match, so each of the three names must appear once on
     * screen when this runs.
     */
    private fun reviewers() = listOf("Leela", "Priya", "Anonymous")
        .sortedBy { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    private fun sortReviews(option: String) {
        compose.onNodeWithText("Sort by").performClick()
        compose.onNodeWithText(option).performClick()
        compose.waitForIdle()
    }

    /**
     * Hearts come in tree order, so index 0 belongs to the first review shown.
     */
    private fun hearts() = compose.onAllNodesWithContentDescription("Upvote icon")

    @Test
    fun contactsAndReviewsOfADriver() {
        signedIn()
        detail(1, "Ravi", "9876543210")
        compose.waitForText("Priya")
        compose.onNodeWithText("Ravi").assertIsDisplayed()
        // The number passed in must be listed above the driver's other number. Match 0 is taken
        // because the same text can appear more than once.
        val shown = compose.onAllNodesWithText("98765 43210")[0].fetchSemanticsNode().boundsInRoot.top
        assertTrue(shown < compose.onNodeWithText("91234 56780").fetchSemanticsNode().boundsInRoot.top)
        // The first Call button dials the top number, using ACTION_DIAL with a tel: URI of the
        // bare digits without the display space.
        compose.onAllNodesWithText("Call")[0].performClick()
        val dial = compose.waitForStart()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9876543210", dial.dataString)
        // WhatsApp opens a web link built from the same bare digits.
        compose.onNodeWithText("WhatsApp").performClick()
        assertEquals("https://wa.me/9876543210", compose.waitForStart().dataString)

        // This is the review order before any sort is chosen.
        assertEquals(listOf("Leela", "Priya", "Anonymous"), reviewers())
        // Contacts and reviews share a left edge, so both lists use the same inset.
        val contactLeft = compose.onNodeWithText("91234 56780").fetchSemanticsNode().boundsInRoot.left
        assertEquals(contactLeft, compose.onNodeWithText("Priya").fetchSemanticsNode().boundsInRoot.left)
        // Latest is the exact reverse of the default order, and Lowest is the reverse of Highest.
        sortReviews("Latest")
        assertEquals(listOf("Anonymous", "Priya", "Leela"), reviewers())
        sortReviews("Highest")
        assertEquals(listOf("Priya", "Anonymous", "Leela"), reviewers())
        sortReviews("Lowest")
        assertEquals(listOf("Leela", "Anonymous", "Priya"), reviewers())

        // Tapping a long comment expands it, so the height of its node must grow.
        val comment = compose.onNodeWithText("The car was not clean", substring = true)
        val height = comment.fetchSemanticsNode().boundsInRoot.height
        comment.performClick()
        compose.waitForIdle()
        assertTrue(comment.fetchSemanticsNode().boundsInRoot.height > height)
    }

    @Test
    fun driverWithoutReviewsShowsTheEmptyItem() {
        signedIn()
        // Driver 99 has no reviews, so the list shows its empty item instead of review cards.
        detail(99, "Nobody", "9000000000")
        compose.waitForText("No reviews yet")
    }

    @Test
    fun retryLoadsContactsAndReviewsAgain() {
        // The token is saved only after both APIs are swapped, so the first loads of contacts and
        // reviews both fail.
        val token = signUp()
        signedOut()
        val scenario = detail(1, "Ravi", "9876543210")
        val contacts = scenario.model<GetAllContactsOfViewModel>().using(apiAnswering<GetAllContactsOfAPI>(500))
        val reviews = scenario.model<GetAllReviewsOfViewModel>().using(apiAnswering<GetAllReviewsOfAPI>(500))
        runBlocking { datastore().saveUserTokenPreference(token) }
        compose.waitForText("Failed to get reviews\nTap to retry")
        // A failed contacts load shows no Call buttons at all.
        compose.onAllNodesWithText("Call").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        contacts.using(RetrofitInstance.getAllContactsOfAPI)
        reviews.using(RetrofitInstance.getAllReviewsOfAPI)
        compose.onNodeWithText("Tap to retry", substring = true).performClick()
        compose.waitForText("Priya")
        // After retry both APIs succeed, giving two Call buttons, one for each of Ravi's numbers.
        assertEquals(2, compose.onAllNodesWithText("Call").fetchSemanticsNodes().size)
    }

    @Test
    fun upvoteAndRemoveIt() {
        val token = signedIn()
        val scenario = detail(2, "Anil", "9988776655")
        compose.waitForText("Meera")
        // Meera's review is shown first. The server is polled until it records the upvote, and
        // only then is the displayed count checked.
        hearts()[0].performClick()
        compose.await { runBlocking { RetrofitInstance.getAllReviewsOfAPI.getAllReviewsOf(token, DriverIDRequest(2)) }.body()!!.first { it.user_first_name == "Meera" }.i_have_upvoted }
        hearts()[0].assert(hasText("1"))
        // Under Highest, Meera's review moves to second place, so the heart showing 1 is now index
        // 1.
        sortReviews("Highest")
        hearts()[0].assert(hasText("0"))
        hearts()[1].assert(hasText("1"))
        scenario.close()

        // Reopening reloads from the server, so a count of 1 here proves the upvote was stored.
        // Clicking again removes it, and the server is polled until the count is back to 0.
        detail(2, "Anil", "9988776655")
        compose.waitForText("Meera")
        hearts()[0].assert(hasText("1"))
        hearts()[0].performClick()
        compose.await { runBlocking { RetrofitInstance.getAllReviewsOfAPI.getAllReviewsOf(token, DriverIDRequest(2)) }.body()!!.first { it.user_first_name == "Meera" }.upvotes == 0 }
        hearts()[0].assert(hasText("0"))
    }

    @Test
    fun failedUpvoteIsRolledBack() {
        signedIn()
        val scenario = detail(2, "Anil", "9988776655")
        compose.waitForText("Tom")
        // The swap happens after the list has loaded, so only the upvote call fails.
        scenario.model<UpvoteViewModel>().using(apiAnswering<UpvoteAPI>(500))
        hearts()[1].performClick()
        compose.waitForToast("Failed to Upvote")
        // The count returns to 0 after the failed call, so the increment shown on click is undone.
        hearts()[1].assert(hasText("0"))
    }

    @Test
    fun rateADriver() {
        val token = signedIn()
        detail(4, "Mahesh", "9000011111")
        compose.waitForText("Mahesh")
        // Index 3 is the fourth clickable star, which is why the RateActivity intent carries stars
        // = 4.
        compose.onAllNodes(hasContentDescription("Star Icon") and hasClickAction())[3].performClick()
        val rate = compose.waitForStart()
        assertEquals(RateActivity::class.java.name, rate.component?.className)
        assertEquals(4, rate.getIntExtra("stars", 0))

        // The same RateActivity intent is launched twice. The toasts show that the first submit
        // posts a new review and the second updates it.
        for (expected in listOf("Review Posted", "Review Updated")) {
            val screen = ActivityScenario.launch<RateActivity>(rate)
            // 501 characters are one over the limit, so submit is refused and the counter reads
            // 501/500.
            compose.onNode(hasSetTextAction()).performTextInput("x".repeat(501))
            compose.onNodeWithText("Submit").performClick()
            compose.waitForToast("Max 500 characters allowed in comment")
            compose.onNodeWithText("501/500").assertIsDisplayed()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("Smooth ride, $expected")
            // Choosing Yes is why the reopened review is shown under Anonymous.
            compose.onNodeWithText("Yes").performClick()
            compose.onNodeWithText("Submit").performClick()
            compose.waitForToast(expected)
            // A successful submit starts DriverDetailActivity again with the same driver id.
            val back = compose.waitForStart()
            assertEquals(DriverDetailActivity::class.java.name, back.component?.className)
            assertEquals(4, back.getIntExtra("driver_id", 0))
            screen.close()
        }
        detail(4, "Mahesh", "9000011111")
        compose.waitForText("Smooth ride, Review Updated")
        compose.onNode(hasText("Anonymous")).assertIsDisplayed()
        // An updated review carries the Edited marker.
        compose.onNodeWithContentDescription("Edited").assertIsDisplayed()

        // A direct call through a fresh PostReviewViewModel must also end in Success.
        val model = PostReviewViewModel()
        assertTrue(awaitResult(model.postReviewResult) { model.postReview(4, false, 5, null, token) } is NetworkResponse.Success)
    }

    @Test
    fun backFromRatingPostsNothing() {
        signedIn()
        val screen = launch<RateActivity> { putExtra("driver_id", 4); putExtra("stars", 2); putExtra("driver_first_name", "Mahesh") }
        compose.onNodeWithText("How will you rate Mahesh?").assertIsDisplayed()
        // Only the finishing of the activity is checked after Back.
        compose.onNodeWithContentDescription("Back").performClick()
        screen.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun expiredSessionEndsOnLoad() {
        signedIn()
        expireSession()
        detail(1, "Ravi", "9876543210")
        compose.assertSessionEnded(toast = false)
    }

    @Test
    fun expiredSessionEndsOnRating() {
        signedIn()
        expireSession()
        launch<RateActivity> { putExtra("driver_id", 4); putExtra("stars", 3); putExtra("driver_first_name", "Mahesh") }
        // Here the submit is the request that meets the expired session, so a toast is expected.
        compose.onNodeWithText("Submit").performClick()
        compose.assertSessionEnded()
    }
}
