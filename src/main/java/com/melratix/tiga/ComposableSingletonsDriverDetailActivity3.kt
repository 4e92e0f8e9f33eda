package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same shape as the "Latest" label; only the text differs.
 */
val composableSingletonsDriverDetailActivity3: @Composable RowScope.() -> Unit = { Text("Highest")}
