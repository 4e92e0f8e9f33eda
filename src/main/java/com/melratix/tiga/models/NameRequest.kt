/*
 * Holds a first name and a last name as two strings.
 */
package com.melratix.tiga.models

data class NameRequest(
    val first_name: String,
    val last_name: String
)
