/*
 * Shows the language choice that begins the sign-in flow, then opens EmailActivity.
 * SelectLanguageScreen holds the selected language as an index in remembered state.
 * LanguageOptionButton draws each option and reports taps, and selectLanguage decides whether a
 * tap changes the selection. Tapping Konkani shows a toast and leaves the index unchanged.
 * Continue logs the chosen language and starts EmailActivity without changing the app locale.
 */
package com.melratix.tiga

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import android.app.Activity
import android.content.Intent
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.components.TigaWatermarkIcon

class SelectLanguageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SelectLanguageScreen()
        }
    }
}


@Composable
fun SelectLanguageScreen(modifier: Modifier = Modifier) {
    val currActivity = LocalContext.current as Activity
    // Starting at 0 makes English the checked option on first display.
    val languageSelected = remember { mutableIntStateOf(0) } // 0 = English, 1 = Konkani

    // Index 1 is turned away with a toast before it reaches the state; any other code is stored as
    // given.
    fun selectLanguage(languageCode: Int) {
        if (languageCode == 1) {
            Toast.makeText(currActivity, "Will be released soon", Toast.LENGTH_LONG).show()
        } else {
            languageSelected.intValue = languageCode
        }
    }

    // Only logs the selection and opens EmailActivity; no locale is applied. The start uses no
    // flags and this activity is not finished here.
    fun onContinueClick() {
        Log.d(
            "LOGTIGA",
            "(TBD) Set AppLocale to " + if (languageSelected.intValue == 1) "Konkani" else "English"
        )
        val intent = Intent(currActivity, EmailActivity::class.java)
        currActivity.startActivity(intent)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(40.dp, 130.dp, 40.dp, 120.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Select Language",
                fontSize = 30.sp,
            )

            Spacer(modifier = Modifier.size(30.dp))

            // isChecked is derived from the index on each recomposition, so the check mark follows
            // the state rather than being stored per button.
            LanguageOptionButton(
                language = "English",
                languageInEnglish = "English",
                isChecked = languageSelected.intValue == 0
            ) {
                selectLanguage(0)
            }

            Spacer(modifier = Modifier.size(10.dp))

            // Tapping this option goes through selectLanguage(1), which shows the toast and keeps
            // English checked.
            LanguageOptionButton(
                language = "कोंकणी (Releasing soon)",
                languageInEnglish = "Konkani",
                isChecked = languageSelected.intValue == 1
            ) {
                selectLanguage(1)
            }

            Spacer(modifier = Modifier.size(20.dp))

            // Continue Button
            Button(
                onClick = {
                    onContinueClick()
                },
                modifier = Modifier
                    .padding(8.dp)
                    .height(60.dp)
                    .align(Alignment.End),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(colorResource(id = R.color.teal_700)),
            ) {
                Text(
                    text = "Continue",
                    fontSize = 20.sp,
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TigaWatermarkIcon()
        }
    }
}

/**
 * A full-width outlined button that shows the native name above the English name, with a check
 * icon only when selected. The greyed text depends on languageInEnglish being exactly "Konkani",
 * so changing that argument changes the colour.
 */
@Composable
private fun LanguageOptionButton(
    language: String,
    languageInEnglish: String,
    isChecked: Boolean,
    markLanguage: () -> Unit,
) {
    Button(
        onClick = markLanguage,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(Color.Transparent),
        border = BorderStroke(1.dp, Color.Black),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp, 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = language, fontSize = 20.sp, color = if (languageInEnglish == "Konkani") Color.Gray else Color.Black, fontWeight = FontWeight.Normal)
                Text(text = languageInEnglish, fontSize = 12.sp, color = Color.Black, fontWeight = FontWeight.ExtraLight)
            }

            if (isChecked) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = "Check",
                    modifier = Modifier.scale(1.2f),
                    tint = colorResource(R.color.teal_700)
                )
            }
        }
    }
}
