/*
 * Shows a language picker with English and Konkani options and an Apply button. The selection is
 * an int in ChangeLanguageScreen, where 0 stands for English and 1 for Konkani;
 * LanguageOptionButton draws one bordered row and shows a check mark when its option is selected.
 * Tapping Konkani only shows a toast, so the selection stays at 0. Apply writes a debug log line
 * naming the choice and finishes the activity.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.BackButton

/**
 * No view model is involved; the screen keeps its own state.
 */
class ChangeLanguageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            ChangeLanguageScreen()
        }
    }
}


@Composable
fun ChangeLanguageScreen(modifier: Modifier = Modifier) {
    // Cast to Activity so the back button and Apply can call finish().
    val context = LocalContext.current as Activity
    // remember keeps the index across recompositions but not activity recreation, since it is not
    // saved; the screen always opens at English (0).
    var languageSelected by remember { mutableIntStateOf(0) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 70.dp, start = 30.dp, end = 30.dp, bottom = 0.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                BackButton {
                    context.finish()
                }
                Column {
                    Text(
                        text = "Change Language",
                        fontSize = 30.sp,
                    )
                }
            }
            Spacer(Modifier.size(60.dp))
            // isChecked is derived from the single shared index, so at most one option shows the
            // check.
            LanguageOptionButton(
                language = "English",
                languageInEnglish = "English",
                isChecked = languageSelected == 0,
                markLanguage = { languageSelected = 0 }
            )
            Spacer(Modifier.size(10.dp))
            LanguageOptionButton(
                language = "कोंकणी (Releasing soon)",
                languageInEnglish = "Konkani",
                isChecked = languageSelected == 1,
                // Konkani is not selectable yet; only a notice is shown
                markLanguage = {
                    Toast.makeText(
                        context,
                        "Will be released soon",
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
            Spacer(Modifier.size(20.dp))
            // The log message picks its language name from the index; since no handler sets it to
            // 1, it names English.
            Button(
                onClick = {
                    Log.d(
                        "LOGTIGA",
                        "(TBD) Update AppLocale to ${if (languageSelected == 1) "Konkani" else "English"}"
                    )
                    context.finish()
                },
                modifier = Modifier
                    .padding(8.dp)
                    .height(60.dp)
                    .align(Alignment.End),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(colorResource(id = R.color.teal_700)),
            ) {
                Text(text = "Apply")
            }
        }
    }
}

/**
 * The whole row is one button. markLanguage runs on tap and is responsible for any state change,
 * so a caller can pass a handler that selects nothing, as the Konkani option does.
 */
@Composable
private fun LanguageOptionButton(
    language: String,
    languageInEnglish: String,
    isChecked: Boolean,
    markLanguage: () -> Unit
) {
    Button(
        onClick = markLanguage,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(Color.Transparent),
        border = BorderStroke(1.dp, Color.Black)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp, horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // The native-script name is greyed only when languageInEnglish is exactly
                // "Konkani", the option that cannot be selected.
                Text(
                    text = language,
                    color = if (languageInEnglish == "Konkani") Color.Gray else Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = languageInEnglish,
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraLight
                )
            }
            // Check mark drawn only for the selected option, tinted teal and slightly enlarged.
            if (isChecked) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = "Check",
                    modifier = Modifier.scale(1.2f),
                    tint = colorResource(id = R.color.teal_700)
                )
            }
        }
    }
}
