/*
 * One contact request: display number, first name, integer request_id and integer status.
 */
package com.melratix.tiga.models

data class MyNewContactRequestsItem(
    val display_contact_number: String,
    val first_name: String,
    val request_id: Int,
    val status: Int
)
