/*
 * Marks a driver as recently used; the timestamp, in milliseconds at creation, orders
 * getRecentDrivers and trimToSize.
 */
package com.melratix.tiga.roomDB.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_drivers")
data class RecentDriver(
    @PrimaryKey
    val driver_id: Int,
    val timestamp: Long = System.currentTimeMillis()
)
