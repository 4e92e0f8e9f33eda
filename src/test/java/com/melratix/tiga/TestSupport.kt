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
import com.melratix.tiga.models.GetUserTokenResponse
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

/** Asks the stand-in for an OTP for this address, as EmailActivity does, and returns it. */
fun sendOtp(email: String): String = runBlocking {
    Backend.stub
    RetrofitInstance.sendOTPAPI.sendOTP(SendOTPRequest(email))
    Backend.stub.outbox[email]!!
}

/** Signs in through the app's own API on the stand-in. */
fun login(email: String): GetUserTokenResponse {
    val otp = sendOtp(email)
    return runBlocking { RetrofitInstance.getUserTokenAPI.getUserToken(EmailOTPRequest(otp, email)).body()!! }
}

/** Signs up through the app's own API on the stand-in and returns the token. */
fun signUp(email: String = newEmail(), firstName: String = "Asha", lastName: String = ""): String {
    val token = login(email).user_token
    if (firstName.isNotEmpty()) runBlocking { RetrofitInstance.saveNameAPI.saveName(token, NameRequest(firstName, lastName)) }
    return token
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

/** Opens the app as Android's launcher does: the manifest's MAIN/LAUNCHER activity. */
fun launchFromLauncher(): ActivityScenario<SplashActivity> =
    ActivityScenario.launch(app().packageManager.getLaunchIntentForPackage(app().packageName)!!)

/** The view model of type V that the scenario's activity holds. */
inline fun <reified V : androidx.lifecycle.ViewModel> ActivityScenario<*>.model(): V {
    lateinit var model: V
    onActivity { model = androidx.lifecycle.ViewModelProvider(it as androidx.activity.ComponentActivity)[V::class.java] }
    return model
}

/** The next activity the app asked to start, or null. */
fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits until [condition] holds, running the main looper meanwhile (network replies land there). */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

fun ComposeTestRule.waitForToast(text: String) = await { ShadowToast.showedToast(text) }

fun ComposeTestRule.waitForStart(): Intent {
    var intent: Intent? = null
    await { nextStarted().also { intent = it } != null }
    return intent!!
}

/** Sets the saved token, as if the server had since dropped the session. */
fun expireSession() = runBlocking { datastore().saveUserTokenPreference("expired-token") }

/** Checks that the app ended the session: message shown (as a toast or, with toast false, on screen), DataStore cleared, language selection opened anew. */
fun ComposeTestRule.assertSessionEnded(toast: Boolean = true) {
    if (toast) waitForToast("User session expired") else waitForText("User session expired", substring = true)
    val intent = waitForStart()
    org.junit.Assert.assertEquals(SelectLanguageActivity::class.java.name, intent.component?.className)
    org.junit.Assert.assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    await { prefs().userToken.isEmpty() }
}

/** An API of type T on a local server that answers every call with [code]; 0 means the server is down. */
inline fun <reified T> apiAnswering(code: Int): T {
    val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { it.sendResponseHeaders(code.coerceAtLeast(200), 2); it.responseBody.use { out -> out.write("{}".toByteArray()) } }
    server.start()
    val url = "http://127.0.0.1:${server.address.port}"
    if (code == 0) server.stop(0)
    return retrofit2.Retrofit.Builder().baseUrl(url)
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(T::class.java)
}

/** Puts [api] in place of the view model's own Retrofit proxy of that type. */
fun <V : androidx.lifecycle.ViewModel> V.using(api: Any): V = apply {
    javaClass.declaredFields.first { it.type.isInstance(api) }.apply { isAccessible = true }.set(this, api)
}

/** Runs [call] and waits on the main looper for the view model's result after Loading. */
fun <T> awaitResult(live: androidx.lifecycle.LiveData<T>, call: () -> Unit): T {
    call()
    val deadline = System.currentTimeMillis() + 10_000
    while (live.value == com.melratix.tiga.networkResponse.NetworkResponse.Loading && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return live.value!!
}
