/*
 * Holds one contact number as a string, with two boolean flags beside it.
 */
package com.melratix.tiga.models

data class AllContactsOfResponseItem(
    val contact_number: String,
    val display_contact: Boolean,
    val is_on_whatsapp: Boolean
)
