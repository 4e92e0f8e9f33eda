/*
 * Draws one review row of a lazy list by its index, wrapping a ReviewCard in a column with 30dp
 * side padding. The class holds the review list, the upvote and remove-upvote view models and the
 * shared upvote state, so the list can draw each row from its index alone. Each time a row is
 * drawn, it reads the current preferences and the review id of the pending upvote request and
 * hands them to the card, along with the callback that changes that id.
 */
package com.melratix.tiga

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melratix.tiga.models.AllReviewsOfResponseItem
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.viewModels.RemoveUpvoteViewModel
import com.melratix.tiga.viewModels.UpvoteViewModel

class DriverDetailReviewItem(
    private val items: List<AllReviewsOfResponseItem>,
    private val upvoteViewModel: UpvoteViewModel,
    private val removeUpvoteViewModel: RemoveUpvoteViewModel,
    private val changeUpvoteRequestReviewId: (Int) -> Unit,
    private val savedDatastorePreferences: State<UserDatastorePreferences>,
    private val upvoteRequestReviewId: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val item = items[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, end = 30.dp, top = 0.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading value and intValue here, during composition, makes the row recompose
            // whenever the preferences or the pending upvote review id change.
            ReviewCard(
                item = item,
                upvoteViewModel = upvoteViewModel,
                removeUpvoteViewModel = removeUpvoteViewModel,
                preferences = savedDatastorePreferences.value,
                upvoteRequestReviewId = upvoteRequestReviewId.intValue,
                changeUpvoteRequestReviewId = changeUpvoteRequestReviewId
            )
        }
    }
}
