package com.melratix.tiga

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Created once at top level, so recompositions reuse this same instance.
 */
internal val RateActivityLambda1: @Composable() () -> Unit = {
    Text(text = "Tell others about your experience", color = Color.Gray, fontSize = 15.sp)
}
