/*
 * Builds the header of a browse list as a composable that runs inside one lazy list item: a
 * two-colour headline, an optional horizontal strip of recent driver cards, and a sort and filter
 * bar. The class only holds what its creator passes in. It reads the driver list State while
 * composing and hands the click callback straight to each RecentDriverCard. The bar's buttons
 * write SORT or FILTER into showBottomSheet, so other code can watch that value and react.
 */
package com.melratix.tiga

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melratix.tiga.models.DriverSummary

internal class BrowsePageItemContent(
    private val recentDriverList: State<List<DriverSummary>?>,
    private val onDriverContactCardClick: (driverId: Int, driverFirstName: String, displayContactNumber: String) -> Unit,
    private val showBottomSheet: MutableIntState
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(
                start = 30.dp,
                top = 0.dp,
                end = 30.dp,
                bottom = 0.dp
            )
        ) {
            Spacer(
                modifier = Modifier
                    .size(60.dp)
            )
            Text(
                buildAnnotatedString {
                    // The headline uses two spans with the same size and weight and different
                    // colours, so only the final period shows the teal_700 accent.
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 35.sp,
                            fontWeight = FontWeight.Black
                        )
                    ) {
                        append("Compare, Call, Cab")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.teal_700),
                            fontSize = 35.sp,
                            fontWeight = FontWeight.Black
                        )
                    ) {
                        append(".")
                    }
                }
            )
        }
        // When the list is null or empty, the whole Recents section is skipped, heading included,
        // and the headline flows straight into the sort bar's 25dp spacer.
        if (!recentDriverList.value.isNullOrEmpty()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(
                    start = 30.dp,
                    top = 0.dp,
                    end = 30.dp,
                    bottom = 0.dp
                )
            ) {
                Spacer(
                    modifier = Modifier
                        .size(30.dp)
                )
                Text(
                    text = "Recents",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(
                    modifier = Modifier
                        .size(10.dp)
                )
            }
            // The row has no horizontal padding, unlike the Columns. The 25dp leading spacer plus
            // the 10dp gap from spacedBy places the first card at 35dp, and the 22dp trailing
            // spacer plus a gap leaves 32dp after the last card.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                item {
                    Spacer(
                        modifier = Modifier
                            .size(width = 25.dp, height = 0.dp)
                    )
                }
                // The non-null assertion relies on the check above, which reads the same state
                // during the same composition pass, having already confirmed that the list is
                // non-null.
                val drivers = recentDriverList.value!!
                items(drivers) { driver ->
                    RecentDriverCard(driver, onDriverContactCardClick)
                }
                item {
                    Spacer(
                        modifier = Modifier
                            .size(width = 22.dp, height = 0.dp)
                    )
                }
            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(
                start = 30.dp,
                top = 0.dp,
                end = 30.dp,
                bottom = 0.dp
            )
        ) {
            Spacer(
                modifier = Modifier
                    .size(25.dp)
            )
            // Each click only overwrites the shared int. Pressing sort and then filter leaves
            // FILTER, and pressing the same button twice writes the same value again.
            SortFilterBar(
                onSortClick = { showBottomSheet.intValue = SORT },
                onFilterClick = { showBottomSheet.intValue = FILTER },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(
                modifier = Modifier
                    .size(10.dp)
            )
        }
    }
}
