package com.melratix.tiga

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * size sets width and height, so the drawable is forced into a 20dp square.
 */
val composableSingletonsDriverDetailActivity5: @Composable () -> Unit = {
    Image(painter = painterResource(id = R.drawable.whatsapp_icon), contentDescription = "Whatsapp Icon", modifier = Modifier.size(20.dp))
}
