package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed label; the RowScope receiver ties it to row-content slots.
 */
val composableSingletonsDriverDetailActivity12: @Composable RowScope.() -> Unit = {
    Text("Most Helpful")
}
