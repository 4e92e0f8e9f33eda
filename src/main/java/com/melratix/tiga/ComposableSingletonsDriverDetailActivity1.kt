package com.melratix.tiga

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * No inputs, so every use shows the same icon and spoken label.
 */
val composableSingletonsDriverDetailActivity1: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Call, contentDescription = "Call Icon")
}
