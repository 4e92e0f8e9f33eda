/*
 * Fixed composable contents, each created once: a grey 15 sp prompt text, and plain "No" and "Yes"
 * labels for RowScope slots.
 */
package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal val rateCommentPlaceholder: @Composable () -> Unit = {
    Text(text = "Tell others about your experience", color = Color.Gray, fontSize = 15.sp)
}

internal val rateNoLabel: @Composable RowScope.() -> Unit = {
    Text(text = "No")
}

internal val rateYesLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Yes")
}
