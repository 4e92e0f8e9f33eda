/*
 * Checks where the launcher activity sends the user, with and without a saved sign-in. Each test
 * sets the sign-in state before launching so the launch sees it, then idles the clock and reads
 * the intent that was started. The signed-out test also checks the logo and the app name while the
 * launcher screen is still up.
 */
package com.melratix.tiga

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The launcher activity shows the logo and name, then routes on the saved token. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun routesToLanguageSelectionWithoutToken() {
        signedOut()
        launchFromLauncher()
        compose.onNodeWithContentDescription("Tiga Icon").assertIsDisplayed()
        compose.onNodeWithText("Tiga").assertIsDisplayed()
        // Nothing may have been started yet; the next activity is only expected after idleFor lets
        // time pass.
        assertEquals(null, nextStarted())
        idleFor(1100)
        assertEquals(SelectLanguageActivity::class.java.name, compose.waitForStart().component?.className)
    }

    @Test
    fun routesToMainActivityWithToken() {
        signedIn()
        launchFromLauncher()
        idleFor(1100)
        assertEquals(MainActivity::class.java.name, compose.waitForStart().component?.className)
    }
}
