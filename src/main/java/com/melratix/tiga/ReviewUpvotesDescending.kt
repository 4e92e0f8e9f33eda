/*
 * Puts reviews with the most upvotes first by comparing o2's upvotes before o1's.
 */
package com.melratix.tiga

import com.melratix.tiga.models.AllReviewsOfResponseItem

class ReviewUpvotesDescending: Comparator<AllReviewsOfResponseItem> {
    override fun compare(o1: AllReviewsOfResponseItem, o2: AllReviewsOfResponseItem): Int {
        return compareValues(o2.upvotes, o1.upvotes)
    }
}
