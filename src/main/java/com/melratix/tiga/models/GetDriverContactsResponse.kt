/*
 * Groups a list of DriverRating values with a list of DriverContact values.
 */
package com.melratix.tiga.models

data class GetDriverContactsResponse(
    val driverRatings: List<DriverRating>,
    val updatedDriverContacts: List<DriverContact>,
)
