/*
 * Wraps a back-arrow icon in a transparent clickable surface and hands each click to the caller's
 * onBack callback.
 */
package com.melratix.tiga.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun BackButton(
    onBack: () -> Unit
){
    Surface(
        onClick = { onBack() },
        color = Color.Transparent,
    ) {
        // Auto-mirrored, so the arrow flips in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
