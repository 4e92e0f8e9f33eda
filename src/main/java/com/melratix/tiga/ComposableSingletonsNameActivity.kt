/*
 * Holds two fixed composable text labels, black at 14sp, for a first-name field and an optional
 * last-name field, built once and reused wherever they are passed.
 */
package com.melratix.tiga

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsNameActivity {
    internal val firstNameLabel: @Composable () -> Unit = {
        Text(text = "First Name", color = Color.Black, fontSize = 14.sp)
    }

    internal val lastNameLabel: @Composable () -> Unit = {
        Text(
            text = "Last Name (optional)",
            color = Color.Black,
            fontSize = 14.sp
        )
    }
}
