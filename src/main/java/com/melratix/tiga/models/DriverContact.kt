/*
 * Pairs a driver id with a display number, first name, a removal flag and two seater values kept
 * as strings.
 */
package com.melratix.tiga.models

data class DriverContact(
    val display_contact_number: String,
    val driver_first_name: String,
    val driver_id: Int,
    val removed: Boolean,
    val car_seater: String,
    val bus_seater: String
)
