/*
 * Orders DriverDetails from highest to lowest review_count, for use when sorting drivers.
 */
package com.melratix.tiga

import com.melratix.tiga.roomDB.entities.DriverDetails

class ReviewCountDescendingComparator() : Comparator<DriverDetails> {
    override fun compare(o1: DriverDetails, o2: DriverDetails): Int {
        // Passing o2 first reverses the natural order, so counts 3 and 7 sort as 7, 3.
        return compareValues(o2.review_count, o1.review_count)
    }


}
