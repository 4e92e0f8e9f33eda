/*
 * Builds a white, rounded, full-width outlined button sized for a sign-in action, chaining fixed
 * width, padding and height after any modifier the caller passes.
 */
package com.melratix.tiga.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@Composable
fun GoogleSigninButton(
    modifier: Modifier = Modifier,
){
    val shape: Shape = RoundedCornerShape(10.dp)
    // White container with black content, taken from the filled-button color defaults.
    val colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = Color.White,
        contentColor = Color.Black
    )
    // Padding comes before height, so the 60 dp applies inside the 8 dp margin and the button
    // takes 76 dp vertically.
    val modifier: Modifier = modifier
        .fillMaxWidth()
        .padding(8.dp)
        .height(60.dp)
    OutlinedButton(
        modifier = modifier,
        shape = shape,
        colors = colors,
        onClick = {},
    ) {
    }
}
