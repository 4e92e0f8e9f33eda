/*
 * Sorts reviews newest first by parsing each date as yyyy-MM-dd and comparing o2 before o1.
 */
package com.melratix.tiga

import com.melratix.tiga.models.AllReviewsOfResponseItem
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ReviewDateDescending: Comparator<AllReviewsOfResponseItem> {
    override fun compare(o1: AllReviewsOfResponseItem, o2: AllReviewsOfResponseItem): Int {
        // A date not in that four-digit-year, two-digit-month, two-digit-day form makes
        // LocalDate.parse throw, which aborts the sort.
        val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return compareValues(
            LocalDate.parse(o2.date, dateFormatter),
            LocalDate.parse(o1.date, dateFormatter)
        )
    }
}
