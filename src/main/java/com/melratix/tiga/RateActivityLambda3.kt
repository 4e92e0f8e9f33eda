package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means it fills a row slot such as a button.
 */
internal val RateActivityLambda3: @Composable RowScope.() -> Unit = {
    Text(text = "Yes")
}
