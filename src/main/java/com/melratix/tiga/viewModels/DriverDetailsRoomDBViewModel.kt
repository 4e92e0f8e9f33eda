package com.melratix.tiga.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melratix.tiga.MainApplication
import com.melratix.tiga.models.DriverContact
import com.melratix.tiga.models.DriverRating
import com.melratix.tiga.models.DriverSummary
import com.melratix.tiga.roomDB.DriverDetailsDao
import com.melratix.tiga.roomDB.entities.DriverDetails
import com.melratix.tiga.roomDB.entities.RecentDriver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Room-backed state for driver details and the recent-drivers list.
 */
class DriverDetailsRoomDBViewModel : ViewModel() {

    val driverDetailsDao: DriverDetailsDao = MainApplication.driverDetailsDatabase.getDriverDetailsDao()

    /**
     * Room LiveData re-emits whenever the underlying tables change, so no manual refresh is
     * needed.
     */
    val driverDetailsList : LiveData<List<DriverDetails>> = driverDetailsDao.getAllDriverDetails()
    val recentDriverList : LiveData<List<DriverSummary>> = driverDetailsDao.getRecentDrivers()

    // Writes run off the main thread because Room rejects database access there, one at a time
    // and in the order they were asked for, so ratings land after the contacts they belong to.
    private val databaseDispatcher = Dispatchers.IO.limitedParallelism(1)

    fun upsertDriverContacts(driverContactsList: List<DriverContact>) {
        viewModelScope.launch(databaseDispatcher) {
            driverDetailsDao.upsertDriverContacts(driverContactsList)
        }
    }

    fun updateDriverRatings(driverRatingList: List<DriverRating>) {
        viewModelScope.launch(databaseDispatcher) {
            driverDetailsDao.updateDriverRatings(driverRatingList)
        }
    }

    val recentLimit = 10

    fun insertRecentDriver(id: Int) {
        viewModelScope.launch(databaseDispatcher) {
            // The trim follows the insert in the same coroutine, so the new id counts toward
            // recentLimit.
            driverDetailsDao.insertRecentDriver(RecentDriver(id))
            // Keep only the most recent entries
            driverDetailsDao.trimToSize(recentLimit)
        }
    }

}
