package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed label with a RowScope receiver; fits only RowScope content slots.
 */
val composableSingletonsDriverDetailActivity2: @Composable RowScope.() -> Unit = { Text("Latest")}
