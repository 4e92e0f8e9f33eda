/*
 * Holds fixed pieces of Compose UI as top-level lambda values, so each is created once and can be
 * passed wherever a composable slot is expected. The receiver type decides where each one can go:
 * plain lambdas fit anywhere, RowScope ones only in Row-scoped slots, and the LazyItemScope one
 * only as a lazy-list item.
 */
package com.melratix.tiga

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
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
 * No tint is given, so the icon takes the current content color of whatever surrounds it.
 */
val callIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Call, contentDescription = "Call Icon")
}

/**
 * Same icon and description as callIcon.
 */
val contactCallIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Call, contentDescription = "Call Icon")
}

/**
 * This is a drawable resource shown with Image rather than a tinted Icon, so it keeps its own
 * colours, and the 20 dp size fixes its bounds whatever the drawable's own size is.
 */
val whatsappIcon: @Composable () -> Unit = {
    Image(painter = painterResource(id = R.drawable.whatsapp_icon), contentDescription = "Whatsapp Icon", modifier = Modifier.size(20.dp))
}

/**
 * Children are laid out left to right: sort image, a 2 dp gap, the label, a 15 dp gap, then the
 * arrow. Scale only changes drawing, not layout, so the arrow draws 1.5 times larger than the
 * space it reserves.
 */
val sortByButtonContent: @Composable RowScope.() -> Unit = {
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

/**
 * Each sort label is a bare Text, so its styling comes entirely from the defaults of the slot it
 * is placed in.
 */
val mostHelpfulSortLabel: @Composable RowScope.() -> Unit = {
    Text("Most Helpful")
}

val latestSortLabel: @Composable RowScope.() -> Unit = { Text("Latest")}

val highestSortLabel: @Composable RowScope.() -> Unit = { Text("Highest")}

val lowestSortLabel: @Composable RowScope.() -> Unit = { Text("Lowest")}

/**
 * The size is fixed at 40 dp so that the drawable's own size does not affect the row's layout.
 */
val unselectedStarIcon: @Composable RowScope.() -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.star_unselected),
        contentDescription = "Star Icon",
        modifier = Modifier.size(40.dp)
    )
}

/**
 * Adds 200 dp of empty space as a list item, so the list can scroll that far past its last real
 * entry.
 */
val reviewsEndSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(200.dp))
}
