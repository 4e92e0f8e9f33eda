package com.melratix.tiga

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Takes no state, so it always shows the unselected star, 40dp square.
 */
val composableSingletonsDriverDetailActivity11: @Composable RowScope.() -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.star_unselected),
        contentDescription = "Star Icon",
        modifier = Modifier.size(40.dp)
    )
}
