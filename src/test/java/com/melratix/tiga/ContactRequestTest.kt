/*
 * Covers the contact-requests page of MainActivity, opened through the initialActivePage extra,
 * and the AddNewContactActivity form. Form fields are addressed by index among editable nodes: the
 * first two take letters and the rest take numbers. The add and remove buttons are found through
 * iconButtons(), so each add raises the field count by one. Server state is read back through
 * RetrofitInstance, and failure paths swap a view model's API for one from apiAnswering with a
 * given status.
 */
package com.melratix.tiga

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melratix.tiga.api.GetMyNewContactRequestsAPI
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.viewModels.GetMyNewContactRequestsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The account's contact requests, and requesting a new driver contact. */
@RunWith(AndroidJUnit4::class)
class ContactRequestTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Page index 1 opens the requests page at launch instead of the browse page.
     */
    private fun requestsPage() = launch<MainActivity> { putExtra("initialActivePage", 1) }

    private fun fields() = compose.onAllNodes(hasSetTextAction())

    /** The add and remove buttons: clickable, with neither text nor description. */
    private fun iconButtons() = compose.onAllNodes(SemanticsMatcher("icon button") {
        // Keeps clickable nodes that have no text, description or editable text. In this form
        // those are only the add and remove icon buttons, ordered as they appear in the tree.
        it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsProperties.Text) &&
            !it.config.contains(SemanticsProperties.ContentDescription) && !it.config.contains(SemanticsProperties.EditableText)
    })

    @Test
    fun myRequestsAreListed() {
        signedIn()
        val scenario = requestsPage()
        // The empty message has to appear first. The request is then posted straight to the server
        // while the screen is closed, and reopening the page must list it.
        compose.waitForText("No contact requests yet")
        scenario.close()
        runBlocking {
            RetrofitInstance.newContactRequestAPI.newContactRequest(prefs().userToken,
                com.melratix.tiga.models.NewContactRequest(listOf("9812345678", "9800000000"), "Gopal", ""))
        }
        requestsPage()
        compose.waitForText("Gopal")
        // Numbers are shown as two groups of five digits with a space between them.
        compose.onNodeWithText("98123 45678").assertIsDisplayed()
        compose.onNodeWithText("Will be published soon after we verify it").assertIsDisplayed()
        compose.onNodeWithText("Add New Contact").performClick()
        assertEquals(AddNewContactActivity::class.java.name, compose.waitForStart().component?.className)
    }

    @Test
    fun requestANewContact() {
        signedIn()
        val form = launch<AddNewContactActivity>()
        fields()[0].performTextInput("Ramesh")
        // Field 1 stays empty; index 2 is the first number field.
        fields()[2].performTextInput("9876500000")
        // The first press adds a number field, raising the count from 3 to 4. After that, button 0
        // is a remove button, so the second press takes the count back to 3.
        iconButtons()[0].performClick()
        fields().assertCountEquals(4)
        iconButtons()[0].performClick()
        fields().assertCountEquals(3)
        compose.onNodeWithText("Submit").performClick()
        // A successful submit starts MainActivity. The form is closed, and that started intent is
        // relaunched to check that the new request is listed.
        compose.waitForToast("Request sent")
        val main = compose.waitForStart()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        form.close()
        ActivityScenario.launch<MainActivity>(main)
        compose.waitForText("98765 00000")
        compose.onNodeWithText("Ramesh").assertIsDisplayed()
        compose.onNodeWithText("Will be published soon after we verify it").assertIsDisplayed()
    }

    @Test
    fun fieldChecks() {
        signedIn()
        launch<AddNewContactActivity>()
        // An empty submit shows the letters error and the number error together.
        compose.onNodeWithText("Submit").performClick()
        compose.waitForToast("Please check the values")
        compose.onNodeWithText("Only 1 - 20 letters allowed").assertIsDisplayed()
        compose.onNodeWithText("Only unique 10 digits allowed").assertIsDisplayed()

        // Ram3sh contains a digit and 98765 has only five digits, so one error of each kind stays
        // while "K" passes.
        fields()[0].performTextInput("Ram3sh")
        fields()[1].performTextInput("K")
        fields()[2].performTextInput("98765")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Only 1 - 20 letters allowed").assertIsDisplayed()
        compose.onAllNodesWithText("Only unique 10 digits allowed").assertCountEquals(1)

        // Input appends to what is already there, so field 1 becomes "K" plus 21 digits, which is
        // 22 characters and gives the max-length error. Field 2 becomes 9876500000, and the new
        // field 3 repeats it, so exactly one uniqueness error shows.
        fields()[1].performTextInput("123456789012345678901")
        fields()[2].performTextInput("00000")
        iconButtons()[0].performClick()
        fields()[3].performTextInput("9876500000")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Max 20 letters allowed").assertIsDisplayed()
        compose.onAllNodesWithText("Only unique 10 digits allowed").assertCountEquals(1)
        // None of the refused submits reached the server: the account still has zero requests.
        assertEquals(0, prefs().let { runBlocking { RetrofitInstance.getMyNewContactRequestsAPI.getMyNewContactRequests(it.userToken) }.body()!!.size })
    }

    @Test
    fun retryLoadsRequestsAgain() {
        // The token is created but not saved, so the page first loads signed out. The failing API
        // is swapped in before the token is saved, which makes the load that follows fail.
        val token = signUp()
        signedOut()
        val scenario = requestsPage()
        val model = scenario.model<GetMyNewContactRequestsViewModel>().using(apiAnswering<GetMyNewContactRequestsAPI>(500))
        runBlocking { datastore().saveUserTokenPreference(token) }
        compose.waitForText("Failed to get new contact requests\nTap to retry")
        // The real API is put back before the tap on retry, so the retried load succeeds and shows
        // the empty list.
        model.using(RetrofitInstance.getMyNewContactRequestsAPI)
        compose.onNodeWithText("Tap to retry", substring = true).performClick()
        compose.waitForText("No contact requests yet")
    }

    @Test
    fun expiredSessionEndsOnList() {
        signedIn()
        expireSession()
        requestsPage()
        // No toast is expected when the list load is what ends the session.
        compose.assertSessionEnded(toast = false)
    }
}
