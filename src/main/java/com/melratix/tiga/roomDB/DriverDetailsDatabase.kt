/*
 * Declares the Room database over the DriverDetails and RecentDriver tables at schema version 3,
 * reached through one DAO; exportSchema false stops Room writing a schema file.
 */
package com.melratix.tiga.roomDB

import androidx.room.Database
import androidx.room.RoomDatabase
import com.melratix.tiga.roomDB.entities.DriverDetails
import com.melratix.tiga.roomDB.entities.RecentDriver

@Database(
    entities = [DriverDetails::class, RecentDriver::class],
    version = 3,
    exportSchema = false
)
abstract class DriverDetailsDatabase : RoomDatabase() {

    abstract fun getDriverDetailsDao(): DriverDetailsDao

    companion object {
        const val NAME = "DriverDetails_DB"
    }

}
