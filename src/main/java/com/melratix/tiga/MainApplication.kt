/*
 * Builds the Room database for driver details once per process start and keeps it in a companion
 * property for app-wide access.
 */
package com.melratix.tiga

import android.app.Application
import androidx.room.Room
import com.melratix.tiga.roomDB.DriverDetailsDatabase

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Initialize the database
        driverDetailsDatabase = Room.databaseBuilder(
            applicationContext,
            DriverDetailsDatabase::class.java,
            "DriverDetails_DB" // The desired name of the database
        )
        .fallbackToDestructiveMigration()
        .build()
    }

    companion object {
        /**
         * Reading this before onCreate runs throws UninitializedPropertyAccessException.
         */
        lateinit var driverDetailsDatabase: DriverDetailsDatabase
    }
}
