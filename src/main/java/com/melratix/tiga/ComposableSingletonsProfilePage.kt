/*
 * Keeps fixed composable lambdas in a single object, each created once and passed wherever an icon
 * or label slot needs content. Images loaded from drawable resources are tinted black through a
 * color filter. Material icons keep their default tint, except the delete icon, which is gray. The
 * two RowScope labels can only be invoked inside a row scope, such as a button's content slot.
 */
package com.melratix.tiga

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsProfilePage {
    /**
     * The color filter replaces the drawable's own colors with black, so the resource's original
     * coloring is not shown.
     */
    internal val feedbackIcon: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.feedback_icon),
            "Feedback Icon",
            Modifier.size(30.dp),
            colorFilter = ColorFilter.tint(Color.Black)
        )
    }

    /**
     * Despite the name, this draws no graphic: it shows a short text label with a 5dp spacer on
     * each side, so its width follows the text.
     */
    internal val languageIcon: @Composable () -> Unit = {
        Spacer(Modifier.size(5.dp))
        Text(
            "E\u0915",
            fontSize = 14.sp,
            fontWeight = FontWeight.Black
        )
        Spacer(Modifier.size(5.dp))
    }

    internal val emailIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Email,
            "Email Icon",
            Modifier.size(30.dp)
        )
    }

    internal val editIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Edit,
            "Edit Icon",
            Modifier.size(30.dp)
        )
    }

    internal val logoutIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ExitToApp,
            "Logout Icon",
            Modifier.size(30.dp)
        )
    }

    /**
     * Sized 27dp, slightly smaller than the 30dp used by the other sized icons here.
     */
    internal val starIcon: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.filled_star),
            "Star Icon",
            Modifier.size(27.dp),
            colorFilter = ColorFilter.tint(Color.Black)
        )
    }

    /**
     * With no size modifier, this icon takes the Icon default size. The gray tint is set
     * explicitly.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            "Delete Icon",
            tint = Color.Gray
        )
    }

    internal val logoutLabel: @Composable RowScope.() -> Unit = {
        Text(
            "Logout",
            fontSize = 17.sp
        )
    }

    /**
     * Same 17sp size as the logout label, but drawn in a light weight.
     */
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(
            "Back",
            fontSize = 17.sp,
            fontWeight = FontWeight.Light
        )
    }
}
