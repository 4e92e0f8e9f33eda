/*
 * Sorts reviews by stars, fewest first, through compareValues on o1 then o2.
 */
package com.melratix.tiga

import com.melratix.tiga.models.AllReviewsOfResponseItem

class ReviewStarsAscending: Comparator<AllReviewsOfResponseItem> {
    override fun compare(o1: AllReviewsOfResponseItem, o2: AllReviewsOfResponseItem): Int {
        return compareValues(o1.stars, o2.stars)
    }
}
