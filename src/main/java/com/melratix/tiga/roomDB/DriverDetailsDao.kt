/*
 * Reads and writes the driver_details and recent_drivers tables through Room. Contacts and ratings
 * are written separately, one driver at a time, each by a lookup followed by a REPLACE insert.
 * Ratings only land on drivers that already exist, so contacts must be upserted first. Recent
 * drivers live in their own table, are joined back to details for display and are trimmed by
 * count.
 */
package com.melratix.tiga.roomDB

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melratix.tiga.models.DriverContact
import com.melratix.tiga.models.DriverRating
import com.melratix.tiga.models.DriverSummary
import com.melratix.tiga.roomDB.entities.DriverDetails
import com.melratix.tiga.roomDB.entities.RecentDriver

@Dao
interface DriverDetailsDao {

    /**
     * REPLACE drops any row with the same driver_id and writes the whole object, so every column
     * comes from the passed value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateDriver(driverDetails: DriverDetails)

    @Query("SELECT * FROM driver_details")
    fun getAllDriverDetails(): LiveData<List<DriverDetails>>

    @Query("SELECT * FROM driver_details WHERE driver_id = :id LIMIT 1")
    fun getDriverById(id: Int): DriverDetails?

    // Keeps the stored rating of known drivers while refreshing their contact data
    fun upsertDriverContacts(driverContactsList: List<DriverContact>) {
        driverContactsList.forEach { contact ->

            val existing = getDriverById(contact.driver_id)

            // A driver seen for the first time, say id 7, is stored with avg_stars 0f and
            // review_count 0 until a rating arrives.
            val entity = DriverDetails(
                driver_id = contact.driver_id,
                display_contact_number = contact.display_contact_number,
                driver_first_name = contact.driver_first_name,
                removed = contact.removed,
                car_seater = contact.car_seater,
                bus_seater = contact.bus_seater,
                avg_stars = existing?.avg_stars ?: 0f,
                review_count = existing?.review_count ?: 0
            )

            insertOrUpdateDriver(entity)

        }
    }

    fun updateDriverRatings(driverRatingList: List<DriverRating>) {
        driverRatingList.forEach { rating ->
            val existing = getDriverById(rating.driver_id)
            // A rating for an id with no driver_details row is dropped, not stored.
            if (existing != null) {
                insertOrUpdateDriver(
                    existing.copy(
                        avg_stars = rating.avg_stars,
                        review_count = rating.review_count
                    )
                )
            }
        }
    }

    /**
     * The inner join leaves out recent ids that have no details row; the newest timestamp comes
     * first.
     */
    @Query("""
        SELECT d.driver_id, d.display_contact_number, d.driver_first_name, d.avg_stars, d.removed
        FROM driver_details d
        INNER JOIN recent_drivers rd ON d.driver_id = rd.driver_id
        ORDER BY rd.timestamp DESC
    """)
    fun getRecentDrivers(): LiveData<List<DriverSummary>>

    /**
     * Re-adding a driver replaces its row, so its timestamp moves to that of the new object.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentDriver(recentItem: RecentDriver)

    /**
     * Keeps only the limit newest rows; with 12 rows and limit 10, the two oldest are deleted.
     */
    @Query("""
        DELETE FROM recent_drivers 
        WHERE driver_id NOT IN (
            SELECT driver_id 
            FROM recent_drivers 
            ORDER BY timestamp DESC 
            LIMIT :limit
        )
    """)
    suspend fun trimToSize(limit: Int)

}
