/*
 * Draws one driver summary card in a lazy list, choosing the item by its index and passing the
 * click callback through unchanged.
 */
package com.melratix.tiga

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melratix.tiga.models.DriverSummary

@Composable
private fun LazyItemScope.DriverSummaryItem(
    index: Int,
    items: List<DriverSummary>,
    onDriverContactCardClick: (Int, String, String) -> Unit
) {
    // Index must lie within the list's range, or this lookup throws.
    val recentDriver = items[index]
    RecentDriverCard(
        recentDriver,
        onDriverContactCardClick
    )
}
