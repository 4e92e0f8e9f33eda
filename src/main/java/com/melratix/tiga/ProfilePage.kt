/*
 * Renders the profile screen: a header with the stored first name and email, a dashed divider, and
 * a column of option rows. Each row starts an activity, opens the store listing, or raises a
 * logout confirmation sheet. ProfilePage reads user preferences from DatastoreManager as a flow
 * collected into Compose state, so the header recomposes whenever the stored values change.
 * ProfileOptionButton is the shared row used by every option, taking a label, an icon slot and a
 * click callback. The logout sheet is driven by the openBottomSheet flag: the Logout option sets
 * it, dismissal or Back clears it, and Confirm clears stored preferences before restarting at
 * language selection.
 */
package com.melratix.tiga

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.TigaWatermarkIcon
import com.melratix.tiga.datastoreManager.DatastoreManager
import com.melratix.tiga.models.UserDatastorePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * OptIn is required because ModalBottomSheet and rememberModalBottomSheetState are marked with
 * ExperimentalMaterial3Api.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfilePage(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val datastoreManager = DatastoreManager(context)
    // Until the flow emits its first value, the default UserDatastorePreferences() object supplies
    // the header text.
    val userPrefs = datastoreManager.getUserDatastorePreferences.collectAsState(initial = UserDatastorePreferences())
    // The scope is tied to this composable's lifetime, so the logout coroutine launched on it is
    // cancelled if the page leaves composition.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // Controls whether the logout sheet is in the composition. remember keeps it across
    // recompositions, but it is not saved across configuration changes.
    val openBottomSheet = remember { mutableStateOf(false) }

    // The outer column scrolls vertically so the full option list stays reachable on short
    // screens.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, top = 70.dp, end = 30.dp, bottom = 0.dp),
        ) {
            // A null or blank first name shows the literal text Null; otherwise the stored name is
            // shown.
            Text(text = "${if (userPrefs.value?.firstName.isNullOrBlank()) "Null" else userPrefs.value?.firstName}", fontSize = 30.sp)
            // The email goes through a string template, so a null value renders as the text null.
            Text(text = "${userPrefs.value?.email}", fontSize = 17.sp)
            Spacer(modifier = Modifier.size(20.dp))
        }
        // The dash pattern is 10 px drawn and 10 px gap, starting at phase 0. It is created during
        // composition and captured by the Canvas draw lambda below.
        val dashedOutlineEffect = PathEffect.dashPathEffect(
            floatArrayOf(10f, 10f), 0f
        )
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            {
                // Draws along the top edge (y = 0) of the 1.dp-high canvas from x = 0 to its full
                // width. The divider spans the whole screen width because the canvas sits outside
                // the 30.dp side padding of both columns.
                drawLine(
                    color = Color.LightGray,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    pathEffect = dashedOutlineEffect
                )
            }
        )
        // Holds the option rows and shares the header's 30.dp side inset, so the labels line up
        // with the name above.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, top = 0.dp, end = 30.dp, bottom = 70.dp),
            ) {
            Spacer(modifier = Modifier.size(30.dp))

            // Options that open screens use an explicit intent on the current context with no
            // flags, so the new screen stacks above this one and Back returns here.
            ProfileOptionButton(
                text = "Give Feedback to the App",
                optionIcon = ComposableSingletonsProfilePage.feedbackIcon,
                onClick = {
                    val intent = Intent(context, FeedbackActivity::class.java)
                    context.startActivity(intent)
                }
            )
            ProfileOptionButton(
                text = "Change Language",
                optionIcon = ComposableSingletonsProfilePage.languageIcon,
                onClick = {
                    val intent = Intent(context, ChangeLanguageActivity::class.java)
                    context.startActivity(intent)
                }
            )
            ProfileOptionButton(
                text = "Change Email ID",
                optionIcon = ComposableSingletonsProfilePage.editIcon,
                onClick = {
                    val intent = Intent(context, ChangeEmailActivity::class.java)
                    context.startActivity(intent)
                }
            )
            ProfileOptionButton(
                text = "Change Name",
                optionIcon = ComposableSingletonsProfilePage.editIcon,
                onClick = {
                    val intent = Intent(context, ChangeNameActivity::class.java)
                    context.startActivity(intent)
                }
            )
            // Logout only raises the confirmation sheet; nothing is cleared until Confirm is
            // pressed.
            ProfileOptionButton(
                text = "Logout",
                optionIcon = ComposableSingletonsProfilePage.logoutIcon,
                onClick = {
                    openBottomSheet.value = true
                }
            )
            ProfileOptionButton(
                text = "Help us by rating",
                optionIcon = ComposableSingletonsProfilePage.starIcon,
                onClick = {
                    try {
                        // ACTION_VIEW on the store listing URL opens whichever app handles it. If
                        // none does, startActivity throws ActivityNotFoundException, which is
                        // caught below and reported with a short toast.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melratix.tiga")))
                    }
                    catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "Play Store app not found", Toast.LENGTH_SHORT).show()
                    }
                }
            )
            // textColor is applied only to the label Text, so the gray sets this option apart
            // without touching its icon slot.
            ProfileOptionButton(
                text = "Delete Account",
                optionIcon = ComposableSingletonsProfilePage.deleteIcon,
                textColor = Color.Gray,
                onClick = {
                    val intent = Intent(context, DeleteAccountActivity::class.java)
                    context.startActivity(intent)
                }
            )
            Spacer(modifier = Modifier.size(50.dp))
            // Centers the watermark horizontally below the options, with spacers above and below
            // it.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) { TigaWatermarkIcon() }
            Spacer(modifier = Modifier.size(100.dp))
        }
    }

    // The sheet exists in the composition only while the flag is true. Because
    // rememberModalBottomSheetState sits inside this branch, each reopening creates a fresh sheet
    // state.
    if (openBottomSheet.value) {

        val bottomSheetState = rememberModalBottomSheetState()

        // onDismissRequest runs when the sheet is dismissed by the user, and it only clears the
        // flag.
        ModalBottomSheet(
            onDismissRequest = {
                openBottomSheet.value = false
            },
            sheetState = bottomSheetState,
            containerColor = Color.White
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 40.dp)
            ) {
                Text(text = "Do you want to Logout?", fontSize = 23.sp)
                Spacer(modifier = Modifier.size(40.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The toast appears at once, before the clear finishes, because the storage
                    // work runs inside the launched coroutine.
                    Button(
                        onClick = {
                            Toast.makeText(context, "Logged out", Toast.LENGTH_SHORT).show()
                            coroutineScope.launch {
                                // The activity start waits for the clear: the flags create a new
                                // task and remove the existing one, which destroys this page and
                                // cancels this scope. Back cannot return to this profile page after
                                // logout.
                                datastoreManager.clearUserDatastorePreference()
                                val intent = Intent(context, SelectLanguageActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                context.startActivity(intent)
                            }

                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(60.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Red,
                            contentColor = Color.White
                        )
                    ) {
                        Text(
                            text = "Confirm"
                        )
                    }
                    Spacer(modifier = Modifier.size(20.dp))
                    // Back clears the flag, which removes the sheet from composition without
                    // calling hide on bottomSheetState.
                    OutlinedButton(
                        onClick = {
                            openBottomSheet.value = false
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(60.dp)
                            .border(
                                width = 1.dp,
                                color = colorResource(id = R.color.light_teal),
                                shape = RoundedCornerShape(10.dp)
                            ),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = colorResource(id = R.color.light_teal)
                        )
                    ) {
                        Text(
                            text = "Back"
                        )
                    }
                }
            }
        }
    }

}

/**
 * Renders one tappable option: the icon slot, a 20.dp gap, then the label, all inside a
 * transparent button with rounded corners.
 */
@Composable
fun ProfileOptionButton(
    text: String,
    textColor: Color = Color.Black,
    optionIcon: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
    ) {

        // Zero horizontal content padding lets the icon start at the column's inset, and the 20.dp
        // vertical padding sets each row's height. The click is forwarded unchanged to the
        // caller's onClick.
        Button(
            onClick = {
                onClick()
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black
            ),
            shape = RoundedCornerShape(10.dp),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 20.dp)
        ){

            // CenterVertically keeps the icon and the label aligned on one axis when their heights
            // differ.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                optionIcon()
                Spacer(modifier = Modifier.size(20.dp))
                // textColor overrides the button's black content color for this label only. It
                // defaults to black, and the Delete Account option passes gray.
                Text(
                    color = textColor,
                    text = text,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
