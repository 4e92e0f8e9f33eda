/*
 * Defines two top-level label lambdas, each rendering fixed text at 17 sp, so callers reuse one
 * instance.
 */
package com.melratix.tiga

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver lets it fill any slot that expects RowScope content.
 */
internal val deleteAccountNowLabel: @Composable RowScope.() -> Unit = { Text("Delete my account now",fontSize = 17.sp)}

/**
 * Light weight, unlike deleteAccountNowLabel's default.
 */
internal val goBackToSettingLabel: @Composable RowScope.() -> Unit = { Text("Go back to setting",fontSize = 17.sp, fontWeight = FontWeight.Light)}
