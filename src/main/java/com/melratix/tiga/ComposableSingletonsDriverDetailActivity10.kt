package com.melratix.tiga

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * size sets both dimensions, so this item adds 200dp of blank space.
 */
val composableSingletonsDriverDetailActivity10: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(200.dp))
}
