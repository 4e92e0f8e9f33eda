package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver restricts use to row content slots, such as buttons.
 */
internal val RateActivityLambda2: @Composable RowScope.() -> Unit = {
    Text(text = "No")
}
