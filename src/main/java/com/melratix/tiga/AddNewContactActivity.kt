/*
 * Collects a driver's first name, optional last name and one or more phone numbers, checks them
 * locally, and submits them as a new-contact request through NewContactRequestViewModel with the
 * user token read from DatastoreManager. AddNewContactActivity only obtains the view model and
 * hands it to AddNewContactScreen, which holds every input and error flag in remembered
 * MutableState objects. The number list and its per-row error list are kept index-aligned: each
 * helper that adds, removes or edits a row updates both, and validateFields writes one flag per
 * row. The view model's LiveData result drives a LaunchedEffect that shows toasts, opens
 * MainActivity on success, or clears stored preferences and restarts at language selection when
 * the session has expired.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.melratix.tiga.viewModels.NewContactRequestViewModel
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect
import com.melratix.tiga.components.BackButton
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

/**
 * Gets the view model through ViewModelProvider so it is scoped to this activity and survives
 * configuration changes, then shows the screen edge to edge.
 */
class AddNewContactActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val newContactRequestViewModel = ViewModelProvider(this)[NewContactRequestViewModel::class.java]

        enableEdgeToEdge()
        setContent {
            AddNewContactScreen(newContactRequestViewModel = newContactRequestViewModel)
        }
    }
}


@Composable
fun AddNewContactScreen(modifier: Modifier = Modifier,  newContactRequestViewModel: NewContactRequestViewModel) {
    // The cast throws ClassCastException if the composable is not hosted directly in an Activity;
    // the back button needs the Activity to call finish().
    val context = LocalContext.current as Activity
    // A new DatastoreManager is built on each recomposition; the same instance serves the
    // preferences flow and the clear on session expiry.
    val datastoreManager = DatastoreManager(context)
    // Holds a default-constructed UserDatastorePreferences until the flow's first emission, so the
    // token used on submit is whatever the flow last delivered.
    val savedDataStorePreferences =
        datastoreManager.getUserDatastorePreferences.collectAsState(
            UserDatastorePreferences()
        )
    val coroutineScope = rememberCoroutineScope()

    // observeAsState yields null until the LiveData holds a value, which is why the effect below
    // has a null branch and the submit button starts enabled.
    val newContactRequestResult = newContactRequestViewModel.newContactRequestResult.observeAsState()

    // state variable for input fields
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    // Starts with one empty row. At least one row always remains, because the remove button is
    // only offered when there are two or more.
    val contactNumberList = remember { mutableStateOf(listOf("")) }

    // state variables for field validation error
    val firstNameError = remember { mutableStateOf(false) }
    val lastNameError = remember { mutableStateOf(false) }
    // One flag per entry of contactNumberList, at the same index. Each field reads
    // contactNumbersErrorList.value[index], so the two lists must have equal length or indexing
    // throws.
    val contactNumbersErrorList = remember { mutableStateOf(listOf(false)) }
    // Aggregate of the per-row flags after validateFields; the submit gate reads only this flag,
    // not the list.
    val contactNumbersError = remember { mutableStateOf(false) }

    // handling network response
    LaunchedEffect(newContactRequestResult.value) {
        when (newContactRequestResult.value) {

            // The loading state is shown through the submit button's enabled flag and label
            // instead.
            NetworkResponse.Loading -> {}
            is NetworkResponse.Success -> {
                Toast.makeText(context, "Request sent", Toast.LENGTH_SHORT).show()
                // Page index 1 is the one MainScreen maps to AddContactPage, so the user lands on
                // the add-contact tab.
                val intent = Intent(context, MainActivity::class.java).apply {
                    putExtra("initialActivePage", 1)
                }
                context.startActivity(intent)
            }

            is NetworkResponse.Error -> {
                // The explicit cast is needed because a value read through State has a custom
                // getter and cannot be smart-cast by the is check.
                val errorMessage = (newContactRequestResult.value as NetworkResponse.Error).message
                // Every error shows the server's message; only the exact text "User session
                // expired" also triggers the logout path below.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()

                // Check for session expiration error
                if (errorMessage == "User session expired") {
                    // Clear user preferences
                    coroutineScope.launch {
                        // clearUserDatastorePreference suspends, so it runs in the composition
                        // scope. The navigation below waits for it.
                        datastoreManager.clearUserDatastorePreference()

                        // Navigate to language selection
                        val intent = Intent(context, SelectLanguageActivity::class.java).apply {
                            // CLEAR_TASK must be paired with NEW_TASK; together they remove every
                            // activity in the task, so back cannot return to screens that used the
                            // wiped session.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        context.startActivity(intent)
                    }
                }
            }

            // null means the LiveData has not emitted yet, before the first submit.
            null -> {}
        }
    }

    // main UI
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, top = 70.dp, end = 30.dp, bottom = 0.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically){
                // back button
                BackButton {
                    // Finishing returns to whichever screen opened this one; nothing is sent.
                    context.finish()
                }

                Column{
                    // header
                    Text(text = "Add New Contact", fontSize = 30.sp)

                    // sub header
                    Text(
                        text = "Please enter Taxi Driver's Details",
                        color = Color.Gray,
                        fontSize = 17.sp
                    )
                }
            }

            // spacer between above header and First Name input
            Spacer(modifier = Modifier.size(20.dp))

            // First name input
            Text("First Name", fontSize = 17.sp)
            Spacer(modifier = Modifier.size(10.dp))
            // Typing clears the error flag at once, so the red hint disappears until the next
            // submit revalidates.
            OutlinedTextField(
                value = firstName.value,
                onValueChange = {
                    firstName.value = it
                    firstNameError.value = false
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 20.sp),
                placeholder = { Text("Enter first name") },
                supportingText = {
                    if (firstNameError.value) {
                        // Matches validateFields: after trimming, the first name must be
                        // non-blank, at most 20 characters and letters only.
                        Text(
                            "Only 1 - 20 letters allowed",
                            color = Color.Red
                        )
                    }},
                isError = firstNameError.value,
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(id = R.color.teal_700),
                    unfocusedBorderColor = Color.LightGray,
                )
            )

            // Last name input
            Spacer(modifier = Modifier.size(20.dp))
            // Optional because validateFields accepts an empty last name: all() on an empty string
            // is true and its length is under 21.
            Text("Last Name (optional)", fontSize = 17.sp)
            Spacer(modifier = Modifier.size(10.dp))
            OutlinedTextField(
                value = lastName.value,
                onValueChange = {
                    lastName.value = it
                    lastNameError.value = false
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 20.sp),
                placeholder = { Text("Enter last name") },
                supportingText = {
                    if (lastNameError.value) {
                        Text(
                            "Max 20 letters allowed",
                            color = Color.Red
                        )
                    }},
                isError = lastNameError.value,
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colorResource(id = R.color.teal_700),
                    unfocusedBorderColor = Color.LightGray,
                )
            )

            // Contact Numbers input
            Spacer(modifier = Modifier.size(20.dp))
            Text("Contact Number", fontSize = 17.sp)
            // One field per entry. The index is passed to the helpers so an edit touches the same
            // slot in both the number list and the error list.
            contactNumberList.value.forEachIndexed { index, number ->
                Spacer(modifier = Modifier.size(10.dp))
                OutlinedTextField(
                    value = number,
                    onValueChange = { onContactNumberValueChange(contactNumberList, contactNumbersErrorList,it, index) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 20.sp),
                    leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                    trailingIcon = {
                        if (index == contactNumberList.value.size - 1 && contactNumberList.value.size > 1) {
                            // Shown only on the last row and only when there are at least two
                            // rows, so removal always takes the tail and the list cannot empty.
                            Button(onClick = { onRemoveLastContactClick(contactNumberList, contactNumbersErrorList) },
                                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, contentColor = Color.Gray),
                                contentPadding = PaddingValues(0.dp)) {
                                Icon(Icons.Default.Clear, contentDescription = null, Modifier.size(30.dp))
                            }
                        }
                    },
                    supportingText = {
                        if (contactNumbersErrorList.value[index]) {
                            // validateFields flags a row whose trimmed text is not exactly 10
                            // digits or repeats a number already seen in an earlier row.
                            Text(
                                "Only unique 10 digits allowed",
                                color = Color.Red
                            )
                        }},
                    isError = contactNumbersErrorList.value[index],
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = colorResource(id = R.color.teal_700),
                        unfocusedBorderColor = Color.LightGray,
                    )
                )
            }

            // add new number button
            Button(onClick = { onAddAnotherNumberClick(contactNumberList, contactNumbersErrorList) },
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, contentColor = colorResource(id = R.color.teal_700)),
                contentPadding = PaddingValues(0.dp)) {
                // Appends an empty row together with a false error flag through
                // onAddAnotherNumberClick.
                Icon(Icons.Default.AddCircle, contentDescription = null, Modifier.size(25.dp))
            }

            Spacer(modifier = Modifier.size(20.dp))
            // submit button
            Button(
                onClick = {
                    // validate the input
                    validateFields(
                        firstName, lastName, firstNameError, lastNameError, contactNumbersError, contactNumberList, contactNumbersErrorList
                    )

                    // if input is valid, call send new contact request method in viewModel
                    if(!firstNameError.value && !lastNameError.value && !contactNumbersError.value){
                        // Sends the token from the last collected preferences. Names and numbers
                        // are trimmed here because validateFields trimmed only local copies and
                        // left the field state as typed.
                        savedDataStorePreferences.value?.let { preferences ->
                            newContactRequestViewModel.newContactRequest(
                                firstName.value.trim(),
                                lastName.value.trim(),
                                contactNumberList.value.map { it.trim() },
                                preferences.userToken
                            )
                        }
                    }
                    else{
                        // Shown when any of the three aggregate flags is set; the per-field hints
                        // show which one.
                        Toast.makeText(
                            context,
                            "Please check the values",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                },
                modifier = Modifier
                    .padding(8.dp)
                    .height(60.dp)
                    .align(Alignment.End),
                enabled = newContactRequestResult.value != NetworkResponse.Loading,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.teal_700))
            )
            {
                // The label follows the same Loading check as the enabled flag, so "Submitting..."
                // appears exactly while the button is disabled.
                Text(
                    text = if (newContactRequestResult.value == NetworkResponse.Loading) "Submitting..." else "Submit",
                    fontWeight = FontWeight.Light
                )
            }
            Spacer(modifier = Modifier.size(100.dp))

        }
    }
}

/**
 * Writes every error flag from the current field values, and the caller reads the flags right
 * after it returns. The first name fails when blank, 21 or more characters, or containing a
 * non-letter; the last name fails only on a non-letter or 21 or more characters. Example: "  Abc "
 * trims to "Abc", three letters, no error; "Abc2" fails on the digit.
 */
private fun validateFields(
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    firstNameError: MutableState<Boolean>,
    lastNameError: MutableState<Boolean>,
    contactNumbersError: MutableState<Boolean>,
    contactNumberList: MutableState<List<String>>,
    contactNumbersErrorList: MutableState<List<Boolean>>
) {
    // trim input
    val firstNameValue = firstName.value.trim()
    val lastNameValue = lastName.value.trim()

    // validate firstname and lastname field
    firstNameError.value = firstNameValue.isBlank() || firstNameValue.length >= 21 || !firstNameValue.all { it.isLetter() }
    // !(length < 21) is the same 20-character bound as the first name's >= 21. isLetter accepts
    // letters from any script, not only ASCII.
    lastNameError.value = !lastNameValue.all { it.isLetter() } || !(lastNameValue.length < 21)

    // validate contact numbers
    contactNumbersError.value = false //resetting contact number error flag
    // Holds trimmed numbers already accepted. add returns false for a repeat, so only the later
    // copy is flagged. Example: rows "0000000001" and " 0000000001" trim to the same text, so row
    // 0 passes and row 1 is flagged.
    val uniqueContactNumbers = mutableSetOf<String>()

    // each number must be 10 digits and unique
    contactNumberList.value.forEachIndexed { index, number ->
        val value = number.trim()
        // A fresh copy is written back each iteration so the State gets a new list; changing the
        // stored list in place would not be seen as a change and would not recompose.
        val currentList = contactNumbersErrorList.value.toMutableList()
        // Short-circuit order matters: add runs only for rows that already have 10 digits, so a
        // malformed row never enters the set and cannot make a later valid row count as a
        // duplicate.
        currentList[index] = value.length != 10 || !value.all { it.isDigit() } || !uniqueContactNumbers.add(value)
        // OR-accumulates, so a single bad row makes the aggregate true for the whole submit.
        contactNumbersError.value = contactNumbersError.value || currentList[index]
        contactNumbersErrorList.value = currentList
    }
}

/**
 * Replaces the edited row and clears only that row's flag, each through a copied list so Compose
 * sees the change. index must be valid for both lists.
 */
private fun onContactNumberValueChange(
    contactNumberList: MutableState<List<String>>,
    contactNumbersError: MutableState<List<Boolean>>,
    number: String,
    index: Int
) {
    val updatedList = contactNumberList.value.toMutableList()
    updatedList[index] = number
    contactNumberList.value = updatedList
    val updatedError = contactNumbersError.value.toMutableList()
    updatedError[index] = false
    contactNumbersError.value = updatedError
}

/**
 * Appends an empty row and a false flag together, keeping the two lists the same length.
 */
private fun onAddAnotherNumberClick(
    contactNumberList: MutableState<List<String>>,
    contactNumbersError: MutableState<List<Boolean>>
) {
    val updatedList = contactNumberList.value.toMutableList()
    updatedList.add("")
    contactNumberList.value = updatedList
    val currentList = contactNumbersError.value.toMutableList()
    currentList.add(false)
    contactNumbersError.value = currentList
}

/**
 * Drops the tail of both lists. removeAt on an empty list throws, but the UI offers this only when
 * two or more rows exist.
 */
private fun onRemoveLastContactClick(
    contactNumberList: MutableState<List<String>>,
    contactNumbersError: MutableState<List<Boolean>>
) {
    contactNumberList.value = contactNumberList.value.toMutableList().also {
        it.removeAt(it.size - 1)
    }
    contactNumbersError.value = contactNumbersError.value.toMutableList().also {
        it.removeAt(it.size - 1)
    }
}
