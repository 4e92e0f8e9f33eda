/*
 * Sorts reviews by stars, most first, by comparing o2's stars before o1's.
 */
package com.melratix.tiga

import com.melratix.tiga.models.AllReviewsOfResponseItem

class ReviewStarsDescending: Comparator<AllReviewsOfResponseItem> {
    override fun compare(o1: AllReviewsOfResponseItem, o2: AllReviewsOfResponseItem): Int {
        return compareValues(o2.stars, o1.stars)
    }
}
