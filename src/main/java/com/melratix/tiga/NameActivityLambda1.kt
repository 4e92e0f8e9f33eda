package com.melratix.tiga

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * The first-name label, the twin of ComposableSingletonsNameActivity.lambda_2.
 */
internal val NameActivityLambda1: @Composable () -> Unit = {
    Text(text = "First Name", color = Color.Black, fontSize = 14.sp)
}
