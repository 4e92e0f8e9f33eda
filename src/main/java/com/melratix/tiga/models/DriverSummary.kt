/*
 * Gathers a driver's id, first name, display number and average stars into one record.
 */
package com.melratix.tiga.models

data class DriverSummary(
    val driver_id: Int,
    val driver_first_name: String,
    val display_contact_number: String,
    val avg_stars: Float
)
