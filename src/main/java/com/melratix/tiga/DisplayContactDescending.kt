/*
 * Sorts contacts in descending order of display_contact by passing o2 before o1 to compareValues.
 */
package com.melratix.tiga

import com.melratix.tiga.models.AllContactsOfResponseItem

class DisplayContactDescending: Comparator<AllContactsOfResponseItem> {
    override fun compare(o1: AllContactsOfResponseItem, o2: AllContactsOfResponseItem): Int {
        return compareValues(o2.display_contact, o1.display_contact)
    }
}
