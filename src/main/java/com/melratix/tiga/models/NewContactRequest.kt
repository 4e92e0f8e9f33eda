/*
 * Bundles a list of contact number strings with one first and last name.
 */
package com.melratix.tiga.models

data class NewContactRequest(
    val contact_numbers: List<String>,
    val first_name: String,
    val last_name: String
)
