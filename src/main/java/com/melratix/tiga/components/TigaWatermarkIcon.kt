/*
 * Emits a gray 30 dp icon, a spacer and the tiga string in light gray 16 sp Itim text, with no
 * container of its own, so the caller's Row or Column decides how they line up.
 */
package com.melratix.tiga.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.R

@Composable
fun TigaWatermarkIcon(
    modifier: Modifier = Modifier
){
    Image(
        painter = painterResource(R.drawable.tiga_icon_gray),
        contentDescription = "Tiga Icon",
        modifier = Modifier.size(30.dp)
    )
    // Being square, this 10 dp gap works in either direction.
    Spacer(Modifier.size(10.dp))
    Text(
        stringResource(R.string.tiga),
        color = Color.LightGray,
        fontSize = 16.sp,
        fontFamily = FontFamily(
            Font(R.font.itim_regular)
        )
    )
}
