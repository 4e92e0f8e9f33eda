/*
 * Robolectric UI tests for the profile tab and the screens it opens: feedback, language, email
 * change, name change, logout, rating and account deletion. Most tests first call signedIn, which
 * signs up a fresh account on BackendStub through the app's Retrofit APIs and writes the session
 * into DataStore. They then launch an activity with ActivityScenario, drive its Compose nodes, and
 * check toasts, the next started intent, DataStore prefs or the backend's own state. Failure tests
 * either swap a view model's API proxy for one whose server answers 500, or overwrite the saved
 * token with expireSession to reach the session-ended path.
 */
package com.melratix.tiga

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melratix.tiga.api.DeleteAccountAPI
import com.melratix.tiga.api.PostFeedbackAPI
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.viewModels.DeleteAccountViewModel
import com.melratix.tiga.viewModels.PostFeedbackViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Profile, feedback, language, email, name, logout, rating the app, deletion. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    /**
     * createEmptyComposeRule starts no activity, so each test launches its own screen and the rule
     * queries whatever Compose content is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Page 2 is the page that changeEmail and changeName also expect in the intent started after
     * they succeed.
     */
    private fun profile() = launch<MainActivity> { putExtra("initialActivePage", 2) }

    /**
     * Tests index this list with [0] for the first text field on screen; on ChangeNameActivity
     * that is the first-name field, which changeName overwrites with "Anita" before checking
     * prefs().firstName.
     */
    private fun fields() = compose.onAllNodes(hasSetTextAction())

    /**
     * Kept between calls so verifyNewEmail can close the previous verify screen and only one is
     * open when fields()[0] is looked up.
     */
    private var verifyScreen: ActivityScenario<VerifyOTPChangeEmailActivity>? = null

    private fun verifyNewEmail(email: String, otp: String) {
        verifyScreen?.close()
        verifyScreen = launch { putExtra("email", email) }
        fields()[0].performTextInput(otp)
        compose.onNodeWithText("Verify").performClick()
    }

    /**
     * Gives a four-digit code that always differs from otp: "1111" maps to "2222", and anything
     * else maps to "1111".
     */
    private fun wrongOtp(otp: String) = if (otp == "1111") "2222" else "1111"

    @Test
    fun profileShowsNameEmailAndOptions() {
        val email = newEmail()
        signedIn(email, firstName = "Zoya")
        profile()
        compose.waitForText("Zoya")
        compose.onNodeWithText(email).assertIsDisplayed()
        // These icons are searched in the unmerged tree, where each icon is its own node rather
        // than part of its row.
        for (icon in listOf("Feedback Icon", "Logout Icon", "Star Icon", "Delete Icon")) {
            compose.onNodeWithContentDescription(icon, useUnmergedTree = true).assertExists()
        }
        // Exactly two Edit icons are expected on the profile.
        assertEquals(2, compose.onAllNodesWithContentDescription("Edit Icon", useUnmergedTree = true).fetchSemanticsNodes().size)
        compose.onNodeWithText("E\u0915", useUnmergedTree = true).assertExists()
        val options = mapOf(
            "Give Feedback to the App" to FeedbackActivity::class.java, "Change Language" to ChangeLanguageActivity::class.java,
            "Change Email ID" to ChangeEmailActivity::class.java, "Change Name" to ChangeNameActivity::class.java,
            "Delete Account" to DeleteAccountActivity::class.java
        )
        // waitForStart takes the next intent from Robolectric's queue, so each click's intent is
        // checked in turn while MainActivity stays open for the next click.
        for ((option, screen) in options) {
            compose.onNodeWithText(option).performScrollTo().performClick()
            assertEquals(screen.name, compose.waitForStart().component?.className)
        }
    }

    @Test
    fun giveFeedback() {
        signedIn()
        val scenario = launch<FeedbackActivity>()
        // 1001 characters is one more than the 1000 the toast names as the limit.
        fields()[0].performTextInput("x".repeat(1001))
        compose.onNodeWithText("Send Feedback").performClick()
        compose.waitForToast("Max 1000 characters allowed in message")
        fields()[0].performTextClearance()
        fields()[0].performTextInput("Great app for finding cabs")
        // The backend stores feedback as "were_helpful: message", so the assertion below expects
        // "Yes" to be sent as 2.
        compose.onNodeWithText("Yes").performClick()
        compose.onNodeWithText("Send Feedback").performClick()
        compose.waitForToast("Feedback sent")
        scenario.onActivity { assertTrue(it.isFinishing) }
        assertTrue(Backend.stub.feedback.contains("2: Great app for finding cabs"))
    }

    @Test
    fun feedbackFailures() {
        signedIn()
        val scenario = launch<FeedbackActivity>()
        // All calls from this view model now go to a local server that answers 500.
        scenario.model<PostFeedbackViewModel>().using(apiAnswering<PostFeedbackAPI>(500))
        compose.onNodeWithText("Send Feedback").performClick()
        compose.waitForToast("Failed to send Feedback")
        // A failed send must leave the screen open.
        scenario.onActivity { assertFalse(it.isFinishing) }
        // Closed before the token changes, so the second FeedbackActivity is the only screen the
        // rule sees.
        scenario.close()
        // The backend has no session for "expired-token" and answers 401, which the app should
        // turn into a sign-out.
        expireSession()
        launch<FeedbackActivity>()
        compose.onNodeWithText("Send Feedback").performClick()
        compose.assertSessionEnded()
    }

    @Test
    fun changeLanguage() {
        val scenario = launch<ChangeLanguageActivity>()
        // The Check icon is expected on the selected language.
        compose.onNodeWithContentDescription("Check").assertIsDisplayed()
        compose.onNodeWithText("Konkani").performClick()
        compose.waitForToast("Will be released soon")
        compose.onNodeWithText("Apply").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun changeEmail() {
        val email = newEmail()
        signedIn(email)
        val form = launch<ChangeEmailActivity>()
        compose.waitForIdle()
        // A non-Gmail address must be refused on screen before any request is made.
        fields()[0].performTextInput("asha@yahoo.com")
        compose.onNodeWithText("Request OTP").performClick()
        compose.onNodeWithText("Only valid Gmail ID allowed").assertIsDisplayed()
        fields()[0].performTextClearance()
        fields()[0].performTextInput(email)
        compose.onNodeWithText("Request OTP").performClick()
        // Entering the account's current address is refused on screen.
        compose.onNodeWithText("Same as current email").assertIsDisplayed()
        val newEmail = newEmail()
        fields()[0].performTextClearance()
        fields()[0].performTextInput(newEmail)
        compose.onNodeWithText("Request OTP").performClick()
        val verify = compose.waitForStart()
        assertEquals(VerifyOTPChangeEmailActivity::class.java.name, verify.component?.className)
        assertEquals(newEmail, verify.getStringExtra("email"))
        form.close()

        // Requesting the OTP above put it in the backend's outbox, so the real code is read from
        // there.
        verifyNewEmail(newEmail, Backend.stub.outbox[newEmail]!!)
        val main = compose.waitForStart()
        assertEquals(2, main.getIntExtra("initialActivePage", 0))
        compose.await { prefs().email == newEmail }
        // The account now holds newEmail, and signedIn gave it the first name "Asha", so the
        // backend reports it as an existing user.
        assertTrue(login(newEmail).is_existing_user)
        // Opening the started MainActivity confirms that the profile now shows the new address.
        ActivityScenario.launch<MainActivity>(main)
        compose.waitForText(newEmail)
    }

    @Test
    fun changeEmailRefusals() {
        val taken = newEmail()
        // A second account holds `taken`, so the signed-in account cannot move to it.
        signUp(taken)
        signedIn()
        val newEmail = newEmail()
        val otp = sendOtp(newEmail)
        // A wrong code gets "Invalid OTP" from the backend, and the test expects that text on
        // screen rather than in a toast.
        verifyNewEmail(newEmail, wrongOtp(otp))
        compose.waitForText("Invalid OTP")
        val takenOtp = sendOtp(taken)
        verifyNewEmail(taken, takenOtp)
        compose.waitForText("Email already in use")
        // The backend checks the token before the OTP, so this call ends the session even though
        // otp is still valid.
        expireSession()
        verifyNewEmail(newEmail, otp)
        compose.assertSessionEnded()
    }

    @Test
    fun changeName() {
        val email = newEmail()
        // The account starts as Asha Rao, so the fields open prefilled with those names.
        signedIn(email, "Asha", "Rao")
        launch<ChangeNameActivity>()
        compose.waitForText("Asha")
        compose.onNode(hasSetTextAction() and hasText("Rao")).assertExists()
        compose.onNodeWithText("Done").performClick()
        // Submitting without edits only shows a toast.
        compose.waitForToast("No change in name")
        fields()[0].performTextClearance()
        // The digit makes this name break the "1 - 20 letters" rule.
        fields()[0].performTextInput("An1ta")
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("Only 1 - 20 letters allowed").assertIsDisplayed()
        fields()[0].performTextClearance()
        fields()[0].performTextInput("Anita")
        compose.onNodeWithText("Done").performClick()
        compose.waitForToast("Name changed")
        assertEquals(2, compose.waitForStart().getIntExtra("initialActivePage", 0))
        compose.await { prefs().firstName == "Anita" }
        // The new name must reach the backend as well as DataStore.
        assertEquals("Anita", login(email).first_name)
    }

    @Test
    fun logout() {
        signedIn()
        profile()
        compose.onNodeWithText("Logout").performScrollTo().performClick()
        compose.onNodeWithText("Do you want to Logout?").assertIsDisplayed()
        compose.onNodeWithText("Confirm").performClick()
        compose.waitForToast("Logged out")
        val next = compose.waitForStart()
        assertEquals(SelectLanguageActivity::class.java.name, next.component?.className)
        // Logout must clear the saved token.
        compose.await { prefs().userToken.isEmpty() }
        // With no token, a fresh launch is expected to route from the splash screen to language
        // selection; idleFor(1100) moves the looper clock on so that SplashActivity's timed
        // routing runs.
        launchFromLauncher()
        idleFor(1100)
        assertEquals(SelectLanguageActivity::class.java.name, compose.waitForStart().component?.className)
    }

    @Test
    fun rateTheApp() {
        signedIn()
        profile()
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // first click reaches the app's not-found path.
        shadowOf(app()).checkActivities(true)
        compose.onNodeWithText("Help us by rating").performScrollTo().performClick()
        compose.waitForToast("Play Store app not found")
        val store = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.melratix.tiga"))
        // Once an activity resolves the Play Store URL, the second click starts an intent whose
        // data must match that URL.
        shadowOf(app().packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store.app"; name = "Store" }
            filter = IntentFilter(Intent.ACTION_VIEW)
        })
        compose.onNodeWithText("Help us by rating").performClick()
        assertEquals(store.dataString, compose.waitForStart().dataString)
    }

    @Test
    fun deleteAccount() {
        val email = newEmail()
        val token = signedIn(email)
        launch<DeleteAccountActivity>()
        // The node must both carry this text and be clickable, so only the button is clicked even
        // if the text also appears elsewhere.
        compose.onNode(hasText("DELETE ACCOUNT") and hasClickAction()).performClick()
        compose.waitForToast("Account Deleted")
        assertEquals(SelectLanguageActivity::class.java.name, compose.waitForStart().component?.className)
        compose.await { prefs().userToken.isEmpty() }
        // Deleting the account drops all of its tokens, so the old token now gets 401.
        assertEquals(401, runBlocking { RetrofitInstance.getMyNewContactRequestsAPI.getMyNewContactRequests(token) }.code())
        // Signing in again creates a new account with no first name, so it is not reported as an
        // existing user.
        assertFalse(login(email).is_existing_user)
    }

    @Test
    fun deleteAccountFailures() {
        signedIn()
        val scenario = launch<DeleteAccountActivity>()
        // The deletion view model is given an API whose server answers 500 to every call.
        scenario.model<DeleteAccountViewModel>().using(apiAnswering<DeleteAccountAPI>(500))
        compose.onNode(hasText("DELETE ACCOUNT") and hasClickAction()).performClick()
        compose.waitForToast("Failed to Delete Account")
        scenario.close()
        expireSession()
        launch<DeleteAccountActivity>()
        compose.onNode(hasText("DELETE ACCOUNT") and hasClickAction()).performClick()
        compose.assertSessionEnded()
    }
}
