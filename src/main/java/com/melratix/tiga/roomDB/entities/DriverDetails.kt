/*
 * Holds one driver_details row keyed by driver_id; upsertDriverContacts fills the contact fields
 * and updateDriverRatings sets avg_stars and review_count.
 */
package com.melratix.tiga.roomDB.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "driver_details")
data class DriverDetails(
    @PrimaryKey
    val driver_id: Int,
    val display_contact_number: String,
    val driver_first_name: String,
    val avg_stars: Float,
    val review_count: Int,
    val removed: Boolean,
    val car_seater: String,
    val bus_seater: String
)
