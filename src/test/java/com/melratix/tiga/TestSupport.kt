package com.melratix.tiga

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.EmailOTPRequest
import com.melratix.tiga.models.NameRequest
import com.melratix.tiga.models.SendOTPRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub
import java.time.Duration

/** The backend stand-in, started once; RetrofitInstance reads its address when first used. */
object Backend {
    val stub: BackendStub by lazy { BackendStub().start().also { System.setProperty("tiga.baseUrl", it.baseUrl) } }
}

fun app(): Application = ApplicationProvider.getApplicationContext()

fun datastore() = DatastoreManager(app())

fun prefs() = runBlocking { datastore().getUserDatastorePreferences.first() }

private var emails = 0

/** A new Gmail address for each call, so no test meets another's account or OTP limits. */
fun newEmail() = "user${System.nanoTime() % 1_000_000}x${emails++}@gmail.com"

/** Signs up through the app's own API on the stand-in and returns the token. */
fun signUp(email: String = newEmail(), firstName: String = "Asha", lastName: String = ""): String = runBlocking {
    Backend.stub
    RetrofitInstance.sendOTPAPI.sendOTP(SendOTPRequest(email))
    val token = RetrofitInstance.getUserTokenAPI.getUserToken(EmailOTPRequest(Backend.stub.outbox[email]!!, email)).body()!!.user_token
    if (firstName.isNotEmpty()) RetrofitInstance.saveNameAPI.saveName(token, NameRequest(firstName, lastName))
    token
}

/** Clears DataStore, then signs up a new account and saves its session as VerifyOTPActivity does. */
fun signedIn(email: String = newEmail(), firstName: String = "Asha", lastName: String = ""): String {
    val token = signUp(email, firstName, lastName)
    runBlocking {
        datastore().clearUserDatastorePreference()
        datastore().saveUserTokenPreference(token)
        datastore().saveEmailPreference(email)
        datastore().saveNamePreference(firstName, lastName)
        datastore().saveContactsLastSyncedAtPreference("2024-11-16T00:00:00Z")
    }
    return token
}

fun signedOut() = runBlocking { Backend.stub; datastore().clearUserDatastorePreference() }

inline fun <reified A : android.app.Activity> launch(extras: Intent.() -> Unit = {}): ActivityScenario<A> =
    ActivityScenario.launch(Intent(app(), A::class.java).apply(extras))

/** The next activity the app asked to start, or null. */
fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForToast(text: String) = waitUntil(10_000) { ShadowToast.showedToast(text) }

fun ComposeTestRule.waitForStart(): Intent {
    var intent: Intent? = null
    waitUntil(10_000) { nextStarted().also { intent = it } != null }
    return intent!!
}
