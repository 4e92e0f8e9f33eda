package com.melratix.tiga

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Same icon and description as composableSingletonsDriverDetailActivity1.
 */
val composableSingletonsDriverDetailActivity6: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Call, contentDescription = "Call Icon")
}
