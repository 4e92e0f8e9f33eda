/*
 * Implements the driver data-access interface on top of a RoomDatabase. It writes driver rows and
 * recent-visit rows, trims the recent list, and reads drivers back either as a single object or as
 * observable lists. The constructor prepares two insert-or-replace adapters and one shared delete
 * statement on the same database, and the methods below reuse them. Blocking writes run in a
 * transaction on the caller's thread, while insertRecentDriver and trimToSize run through the
 * coroutine helper and suspend. The two LiveData queries re-run whenever the invalidation tracker
 * reports a change to the tables they name, so writes made here refresh their observers.
 */
package com.melratix.tiga.roomDB;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melratix.tiga.models.DriverContact;
import com.melratix.tiga.models.DriverRating;
import com.melratix.tiga.models.DriverSummary;
import com.melratix.tiga.roomDB.entities.DriverDetails;
import com.melratix.tiga.roomDB.entities.RecentDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DriverDetailsDao_Impl implements DriverDetailsDao {
    /**
     * Every adapter, statement, transaction and cursor in this class goes through this one
     * database.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DriverDetails> __insertionAdapterOfDriverDetails;
    private final EntityInsertionAdapter<RecentDriver> __insertionAdapterOfRecentDriver;
    /**
     * A single compiled DELETE is taken from this pool and handed back on each trimToSize call, so
     * the statement is not rebuilt every time.
     */
    private final SharedSQLiteStatement __preparedStmtOfTrimToSize;

    public DriverDetailsDao_Impl(final RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfDriverDetails = new EntityInsertionAdapter<DriverDetails>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // INSERT OR REPLACE makes a second insert with an existing driver_id overwrite the
                // whole row instead of failing. The column order here must match bind indices 1 to
                // 8 below.
                return "INSERT OR REPLACE INTO `DriverDetails` (`driver_id`,`display_contact_number`,`driver_first_name`,`avg_stars`,`review_count`,`removed`,`car_seater`,`bus_seater`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, DriverDetails driverDetails) {
                // Bind indices are 1-based and follow the column list in createQuery. Nullable
                // text fields bind SQL NULL instead of a string.
                supportSQLiteStatement.bindLong(1, driverDetails.getDriver_id());
                if (driverDetails.getDisplay_contact_number() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, driverDetails.getDisplay_contact_number());
                }
                if (driverDetails.getDriver_first_name() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, driverDetails.getDriver_first_name());
                }
                supportSQLiteStatement.bindDouble(4, driverDetails.getAvg_stars());
                supportSQLiteStatement.bindLong(5, driverDetails.getReview_count());
                // SQLite has no boolean type, so removed is stored as 1 for true and 0 for false.
                // The readers below turn any non-zero value back into true.
                supportSQLiteStatement.bindLong(6, driverDetails.getRemoved() ? 1L : 0L);
                if (driverDetails.getCar_seater() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, driverDetails.getCar_seater());
                }
                if (driverDetails.getBus_seater() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, driverDetails.getBus_seater());
                }
            }
        };
        this.__insertionAdapterOfRecentDriver = new EntityInsertionAdapter<RecentDriver>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // driver_id is this table's primary key, so replacing on conflict means a repeat
                // visit to the same driver only refreshes its timestamp. Each driver therefore
                // appears at most once in the recent list.
                return "INSERT OR REPLACE INTO `RecentDriver` (`driver_id`,`timestamp`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, RecentDriver recentDriver) {
                supportSQLiteStatement.bindLong(1, recentDriver.getDriver_id());
                supportSQLiteStatement.bindLong(2, recentDriver.getTimestamp());
            }
        };
        this.__preparedStmtOfTrimToSize = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Keeps the newest rows by timestamp and deletes the rest. With five rows and a
                // bound limit of 3, the two oldest driver_ids fall outside the subquery and are
                // deleted. A limit of 0 empties the table, while a negative LIMIT means no limit
                // in SQLite, so nothing is deleted.
                return "DELETE FROM RecentDriver WHERE driver_id NOT IN (SELECT driver_id FROM RecentDriver ORDER BY timestamp DESC LIMIT ?)";
            }
        };
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public void insertOrUpdateDriver(DriverDetails driverDetails) {
        // Guards against being called from inside a suspending transaction, which this blocking
        // write must not join.
        this.__db.assertNotSuspendingTransaction();
        // The commit happens only if insert returns normally. An exception skips
        // setTransactionSuccessful, so endTransaction rolls the write back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDriverDetails.insert(driverDetails);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public Object insertRecentDriver(final RecentDriver recentDriver, Continuation<? super Unit> continuation) {
        // The true flag asks for the transaction dispatcher. The callable runs off the calling
        // coroutine's thread, and the call suspends until it returns Unit.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                DriverDetailsDao_Impl.this.__db.beginTransaction();
                try {
                    DriverDetailsDao_Impl.this.__insertionAdapterOfRecentDriver.insert(recentDriver);
                    DriverDetailsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DriverDetailsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public void upsertDriverContacts(List<DriverContact> list) {
        this.__db.beginTransaction();
        try {
            // The body comes from the interface's default method. Wrapping it here makes every
            // write it makes for the list commit or roll back together.
            DefaultImpls.upsertDriverContacts(this, list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public void updateDriverRatings(List<DriverRating> list) {
        this.__db.beginTransaction();
        try {
            // As with upsertDriverContacts, all writes for the list share one transaction, so an
            // exception part way through leaves none of them applied.
            DefaultImpls.updateDriverRatings(this, list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public Object trimToSize(final int limit, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is taken from the pool before binding and is given back in the
                // outer finally, even when the delete or the transaction throws.
                SupportSQLiteStatement statement = DriverDetailsDao_Impl.this.__preparedStmtOfTrimToSize.acquire();
                // The limit fills the only placeholder, the LIMIT of the subquery.
                statement.bindLong(1, limit);
                try {
                    DriverDetailsDao_Impl.this.__db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        DriverDetailsDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DriverDetailsDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    DriverDetailsDao_Impl.this.__preparedStmtOfTrimToSize.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public LiveData<List<DriverDetails>> getAllDriverDetails() {
        // The query has no arguments and is reused on every refresh of the returned LiveData. Rows
        // with removed set are left out.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DriverDetails WHERE removed = 0", 0);
        // false runs the query outside a transaction. Only DriverDetails is observed, so writes to
        // RecentDriver do not refresh this list.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"DriverDetails"}, false, new Callable<List<DriverDetails>>() {
            // The query is shared by every LiveData evaluation, so it is released only when the callable is collected
            protected void finalize() {
                query.release();
            }

            @Override // java.util.concurrent.Callable
            public List<DriverDetails> call() throws Exception {
                boolean removed;
                Cursor cursor = DBUtil.query(DriverDetailsDao_Impl.this.__db, query, false, null);
                try {
                    // Columns are looked up by name because SELECT * returns them in table order.
                    // A missing column throws instead of reading the wrong field.
                    int driverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driver_id");
                    int displayContactNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_number");
                    int driverFirstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driver_first_name");
                    int avgStarsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avg_stars");
                    int reviewCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "review_count");
                    int removedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "removed");
                    int carSeaterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "car_seater");
                    int busSeaterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bus_seater");
                    // Sized to the row count so the list does not have to grow. An empty result
                    // gives an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int driverId = cursor.getInt(driverIdIndex);
                        String displayContactNumber = cursor.isNull(displayContactNumberIndex) ? null : cursor.getString(displayContactNumberIndex);
                        String driverFirstName = cursor.isNull(driverFirstNameIndex) ? null : cursor.getString(driverFirstNameIndex);
                        float avgStars = cursor.getFloat(avgStarsIndex);
                        int reviewCount = cursor.getInt(reviewCountIndex);
                        // Any non-zero stored value counts as removed. The WHERE clause keeps only
                        // rows with removed = 0, so every row read here gets false.
                        if (cursor.getInt(removedIndex) != 0) {
                            removed = true;
                        } else {
                            removed = false;
                        }
                        arrayList.add(new DriverDetails(driverId, displayContactNumber, driverFirstName, avgStars, reviewCount, removed, cursor.isNull(carSeaterIndex) ? null : cursor.getString(carSeaterIndex), cursor.isNull(busSeaterIndex) ? null : cursor.getString(busSeaterIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public DriverDetails getDriverById(int id) {
        // Stays null when no row has the given id, and null is then what the caller gets back.
        DriverDetails driverDetails = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DriverDetails WHERE driver_id = ?", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        // Runs on the calling thread and blocks. The query is used once, so unlike in the LiveData
        // readers it is released in the finally below.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int driverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driver_id");
            int displayContactNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_number");
            int driverFirstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driver_first_name");
            int avgStarsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avg_stars");
            int reviewCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "review_count");
            int removedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "removed");
            int carSeaterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "car_seater");
            int busSeaterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bus_seater");
            // driver_id is the primary key, so at most one row can match. Only the first row is
            // read.
            if (cursor.moveToFirst()) {
                int driverId = cursor.getInt(driverIdIndex);
                String displayContactNumber = cursor.isNull(displayContactNumberIndex) ? null : cursor.getString(displayContactNumberIndex);
                String driverFirstName = cursor.isNull(driverFirstNameIndex) ? null : cursor.getString(driverFirstNameIndex);
                float avgStars = cursor.getFloat(avgStarsIndex);
                int reviewCount = cursor.getInt(reviewCountIndex);
                boolean removed = cursor.getInt(removedIndex) != 0;
                String carSeater = cursor.isNull(carSeaterIndex) ? null : cursor.getString(carSeaterIndex);
                String busSeater = cursor.isNull(busSeaterIndex) ? null : cursor.getString(busSeaterIndex);
                driverDetails = new DriverDetails(driverId, displayContactNumber, driverFirstName, avgStars, reviewCount, removed, carSeater, busSeater);
            }
            return driverDetails;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDao
    public LiveData<List<DriverSummary>> getRecentDrivers() {
        // Newest visit first. The INNER JOIN hides a RecentDriver row whose driver has no
        // DriverDetails row.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT d.driver_id, d.driver_first_name,d.display_contact_number, d.avg_stars FROM RecentDriver r INNER JOIN DriverDetails d ON r.driver_id = d.driver_id ORDER BY r.timestamp DESC", 0);
        // Both tables are observed because the join reads from both, and a change to either one
        // re-runs the query.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"RecentDriver", "DriverDetails"}, false, new Callable<List<DriverSummary>>() {
            protected void finalize() {
                query.release();
            }

            @Override // java.util.concurrent.Callable
            public List<DriverSummary> call() throws Exception {
                Cursor cursor = DBUtil.query(DriverDetailsDao_Impl.this.__db, query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Columns are read by position in SELECT order: 0 driver_id, 1
                        // driver_first_name, 2 display_contact_number, 3 avg_stars. Name comes
                        // before contact number here, the reverse of the table's column order.
                        arrayList.add(new DriverSummary(cursor.getInt(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.getFloat(3)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Empty because every column maps straight to an int, float, boolean or String, so no type
     * converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
