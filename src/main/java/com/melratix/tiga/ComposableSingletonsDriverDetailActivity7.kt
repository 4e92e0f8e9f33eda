package com.melratix.tiga

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Children are placed left to right in this order: sort image, 2dp gap, label, 15dp gap, arrow.
 * scale(1.5f) enlarges only the drawing, not the measured size, so the arrow draws beyond the box
 * the Row gives it.
 */
val composableSingletonsDriverDetailActivity7: @Composable RowScope.() -> Unit = {
    Image(
        modifier = Modifier.padding(start = 20.dp),
        painter = painterResource(id = R.drawable.sort_icon),
        contentDescription = "Sort Icon"
    )
    Spacer(modifier = Modifier.size(2.dp))
    Text(
        "Sort by",
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal
    )
    Spacer(modifier = Modifier.size(15.dp))
    Icon(
        imageVector = Icons.Filled.KeyboardArrowDown,
        contentDescription = "Open Icon",
        modifier = Modifier
            .scale(1.5f)
            .padding(end = 15.dp),
        tint = Color.Gray
    )
}
