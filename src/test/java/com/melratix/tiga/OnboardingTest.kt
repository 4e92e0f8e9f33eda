/*
 * Walks the sign-in path from SelectLanguageActivity to EmailActivity and then VerifyOTPActivity,
 * which receives the email extra. From there a new account goes to NameActivity and a known one to
 * MainActivity. OTPs are read from Backend.stub.outbox, keyed by email, so a test knows which code
 * was sent and whether one was sent at all. Single-field screens are driven through their only
 * editable node, cleared before each entry because input appends. The last two tests call the view
 * models directly and check the NetworkResponse.Error message for each server answer.
 */
package com.melratix.tiga

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melratix.tiga.api.GetUserTokenAPI
import com.melratix.tiga.api.SendOTPAPI
import com.melratix.tiga.networkResponse.NetworkResponse
import com.melratix.tiga.viewModels.GetUserTokenViewModel
import com.melratix.tiga.viewModels.SendOTPViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Language, sign-in with an emailed OTP, and the name of a new account. */
@RunWith(AndroidJUnit4::class)
class OnboardingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun typeEmail(email: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(email)
        compose.onNodeWithText("Request OTP").performClick()
    }

    private fun verify(email: String): ActivityScenario<VerifyOTPActivity> = launch { putExtra("email", email) }

    private fun enterOtp(otp: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(otp)
        compose.onNodeWithText("Verify").performClick()
    }

    @Test
    fun chooseLanguage() {
        launch<SelectLanguageActivity>()
        // Exactly one language is checked at start, and picking Konkani only shows a toast and
        // leaves it that way.
        compose.onAllNodesWithContentDescription("Check").assertCountEquals(1)
        compose.onNodeWithText("Konkani").performClick()
        compose.waitForToast("Will be released soon")
        compose.onAllNodesWithContentDescription("Check").assertCountEquals(1)
        compose.onNodeWithText("Continue").performClick()
        assertEquals(EmailActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun signInAsNewUser() {
        signedOut()
        val email = newEmail()
        val emailScreen = launch<EmailActivity>()
        // A non-Gmail address is rejected on screen and never reaches the server, so the outbox
        // has no entry for it.
        typeEmail("asha@yahoo.com")
        compose.onNodeWithText("Only valid Gmail ID allowed").assertIsDisplayed()
        assertNull(Backend.stub.outbox["asha@yahoo.com"])
        typeEmail(email)
        val next = compose.waitForStart()
        assertEquals(VerifyOTPActivity::class.java.name, next.component?.className)
        assertEquals(email, next.getStringExtra("email"))
        val otp = Backend.stub.outbox[email]!!

        emailScreen.close()
        verify(email)
        // Picks a code that differs from the one sent, so the first attempt has to fail.
        enterOtp(if (otp == "1111") "2222" else "1111")
        compose.waitForText("Invalid OTP")
        enterOtp(otp)
        assertEquals(NameActivity::class.java.name, compose.waitForStart().component?.className)
        // Sign-in saves the initial sync stamp and the email. A new account has no first name yet,
        // which is why it went to NameActivity.
        compose.await { prefs().contactsLastSyncedAt.isNotEmpty() }
        assertEquals("2024-11-16T00:00:00Z", prefs().contactsLastSyncedAt)
        assertEquals(email, prefs().email)
        assertTrue(prefs().userToken.isNotBlank())
        assertEquals("", prefs().firstName)
    }

    @Test
    fun signInAsKnownUserOpensMain() {
        signedOut()
        val email = newEmail()
        // Signing up with names makes the account known, so a correct OTP goes straight to
        // MainActivity and saves the name.
        signUp(email, "Ravi", "Kumar")
        val otp = sendOtp(email)
        verify(email)
        enterOtp(otp)
        assertEquals(MainActivity::class.java.name, compose.waitForStart().component?.className)
        compose.await { prefs().firstName == "Ravi" }
        assertEquals("Kumar", prefs().lastName)
    }

    @Test
    fun verifyScreenResendReportAndBack() {
        val email = newEmail()
        sendOtp(email)
        // The OTP from sendOtp is removed, so any later outbox entry proves that a resend
        // happened.
        Backend.stub.outbox.remove(email)
        val scenario = verify(email)
        // A resend tapped right away is ignored while the countdown runs, so nothing reaches the
        // outbox.
        compose.onNodeWithText("Resend").performClick()
        compose.waitForIdle()
        assertNull(Backend.stub.outbox[email])
        // Advancing the test clock by 61 seconds runs the countdown out, which shows as 0 sec, and
        // the next Resend then sends.
        compose.mainClock.advanceTimeBy(61_000)
        compose.onNodeWithText("Resend OTP after 0 sec").assertIsDisplayed()
        compose.onNodeWithText("Resend").performClick()
        compose.await { Backend.stub.outbox[email] != null }

        // Robolectric resolves no activity for a mailto intent unless one is registered, so one is
        // added to give the report intent a target.
        val mail = Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"))
        shadowOf(app().packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" }
            filter = IntentFilter(Intent.ACTION_SENDTO)
        })
        compose.onNodeWithText("Report issue").performClick()
        val sent = compose.waitForStart()
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // The body of the report mail carries the user's email.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(email))

        compose.onNodeWithContentDescription("Back").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun nameIsSavedAndOpensMain() {
        val email = newEmail()
        signedIn(email, firstName = "")
        launch<NameActivity>()
        // Done with both fields empty shows the letters rule. The first and second fields are then
        // filled with a first and a last name.
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("Only 1 - 20 letters allowed").assertIsDisplayed()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Meera")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Nair")
        compose.onNodeWithText("Done").performClick()
        assertEquals(MainActivity::class.java.name, compose.waitForStart().component?.className)
        compose.await { prefs().firstName == "Meera" }
        assertEquals("Nair", prefs().lastName)
        // Logging in again proves the name reached the server: the account is now an existing user
        // with first name Meera.
        val again = login(email)
        assertTrue(again.is_existing_user)
        assertEquals("Meera", again.first_name)
    }

    @Test
    fun expiredSessionIsEnded() {
        signedIn(firstName = "")
        expireSession()
        launch<NameActivity>()
        // With the session expired, saving the name is the request that ends the session.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Meera")
        compose.onNodeWithText("Done").performClick()
        compose.assertSessionEnded()
    }

    @Test
    fun gmailRule() {
        signedOut()
        launch<EmailActivity>()
        // Each of these is rejected on screen, including the empty string.
        for (bad in listOf("ab@gmail.com", "a_bc@gmail.com", "abc@gmail.co", "")) {
            typeEmail(bad)
            compose.onNodeWithText("Only valid Gmail ID allowed").assertIsDisplayed()
        }
        val email = newEmail()
        // Surrounding spaces and upper case are accepted. The plain lowercase address is passed
        // on, and the OTP is sent to it.
        typeEmail("  " + email.uppercase() + " ")
        assertEquals(email, compose.waitForStart().getStringExtra("email"))
        assertTrue(Backend.stub.outbox.containsKey(email))
    }

    @Test
    fun otpRule() {
        val email = newEmail()
        sendOtp(email)
        verify(email)
        // Three digits and a code containing a letter both break the 4-digit rule.
        for (bad in listOf("123", "12a4")) {
            enterOtp(bad)
            compose.onNodeWithText("Only 4-digit OTP allowed").assertIsDisplayed()
        }
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        // The field refuses a fifth digit, so its text stays 1234.
        compose.onNode(hasSetTextAction()).performTextInput("5")
        compose.onAllNodesWithText("1234").assertCountEquals(1)
        assertTrue(Backend.stub.outbox.containsKey(email))
    }

    @Test
    fun sendOtpErrorBranches() {
        val email = newEmail()
        // Five sends use up what this email may request, so the sixth, made directly, gets the
        // limit error.
        repeat(5) { sendOtp(email) }
        val model = SendOTPViewModel()
        assertEquals(NetworkResponse.Error("Unable to send more OTPs"), awaitResult(model.sendOTPResult) { model.sendOTP(email) })
        // Swapping in APIs that answer 500 and then 0 maps to the send-failed message and the
        // unreachable message.
        model.using(apiAnswering<SendOTPAPI>(500))
        assertEquals(NetworkResponse.Error("Failed to Send OTP"), awaitResult(model.sendOTPResult) { model.sendOTP(email) })
        model.using(apiAnswering<SendOTPAPI>(0))
        assertEquals(NetworkResponse.Error("Couldn't reach servers"), awaitResult(model.sendOTPResult) { model.sendOTP(email) })
    }

    @Test
    fun getUserTokenErrorBranches() {
        val email = newEmail()
        val otp = sendOtp(email)
        val wrong = if (otp == "1111") "2222" else "1111"
        val model = GetUserTokenViewModel()
        // Five wrong codes lock the account, so even the right code then gets the
        // too-many-attempts error before the API swaps are checked.
        repeat(5) {
            assertEquals(NetworkResponse.Error("Invalid OTP"), awaitResult(model.getUserTokenResult) { model.getUserToken(email, wrong) })
        }
        assertEquals(NetworkResponse.Error("Too many failed login attempts"), awaitResult(model.getUserTokenResult) { model.getUserToken(email, otp) })
        model.using(apiAnswering<GetUserTokenAPI>(500))
        assertEquals(NetworkResponse.Error("Failed to verify OTP"), awaitResult(model.getUserTokenResult) { model.getUserToken(email, otp) })
        model.using(apiAnswering<GetUserTokenAPI>(0))
        assertEquals(NetworkResponse.Error("Couldn't reach servers"), awaitResult(model.getUserTokenResult) { model.getUserToken(email, otp) })
    }
}
