package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same shape as the "Latest" and "Highest" labels; only the text differs.
 */
val composableSingletonsDriverDetailActivity4: @Composable RowScope.() -> Unit = { Text("Lowest")}
