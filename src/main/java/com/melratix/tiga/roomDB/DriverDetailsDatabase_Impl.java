/*
 * Sets up the SQLite database behind the driver DAO. It creates, validates and clears the
 * DriverDetails and RecentDriver tables, and it hands out one shared DAO instance.
 * createOpenHelper builds a delegate whose callbacks run as the database is created, opened or
 * migrated, and whose onValidateSchema compares the tables on disk with the expected columns. The
 * invalidation tracker is given both table names so the DAO's LiveData queries can react to
 * writes. getDriverDetailsDao creates the DAO lazily, at most once per database object.
 */
package com.melratix.tiga.roomDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DriverDetailsDatabase_Impl extends DriverDetailsDatabase {
    /**
     * Volatile so that the unlocked first check in getDriverDetailsDao sees a fully built DAO
     * published by another thread.
     */
    private volatile DriverDetailsDao _driverDetailsDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // 3 is the schema version this delegate creates tables for and validates against.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(3) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column names, types, NOT NULL flags and primary keys here must agree with
                // onValidateSchema and with the DAO's bind order, or validation fails on open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DriverDetails` (`driver_id` INTEGER NOT NULL, `display_contact_number` TEXT NOT NULL, `driver_first_name` TEXT NOT NULL, `avg_stars` REAL NOT NULL, `review_count` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `car_seater` TEXT NOT NULL, `bus_seater` TEXT NOT NULL, PRIMARY KEY(`driver_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `RecentDriver` (`driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`driver_id`))");
                // The master table holds the identity hash that later opens compare with the hash
                // passed to RoomOpenHelper below.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '094983fd5ff4696343a7b5c667945aab')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only the two data tables are dropped. Registered callbacks are then told through
                // onDestructiveMigration so they can react to the data loss.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DriverDetails`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `RecentDriver`");
                if (DriverDetailsDatabase_Impl.this.mCallbacks != null) {
                    int size = DriverDetailsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DriverDetailsDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (DriverDetailsDatabase_Impl.this.mCallbacks != null) {
                    int size = DriverDetailsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DriverDetailsDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The open database is stored and the invalidation tracker is started before the
                // user callbacks run, so those callbacks already have change tracking in place.
                DriverDetailsDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                DriverDetailsDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (DriverDetailsDatabase_Impl.this.mCallbacks != null) {
                    int size = DriverDetailsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DriverDetailsDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops any full-text-search sync triggers before migrating. Neither table here is
                // a full-text-search table.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap columnsDriverDetails = new HashMap(8);
                // Arguments are name, type, notNull, position in the primary key (1 for driver_id,
                // 0 for the other columns), no default value, and a source flag.
                columnsDriverDetails.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 1, null, 1));
                columnsDriverDetails.put("display_contact_number", new TableInfo.Column("display_contact_number", "TEXT", true, 0, null, 1));
                columnsDriverDetails.put("driver_first_name", new TableInfo.Column("driver_first_name", "TEXT", true, 0, null, 1));
                columnsDriverDetails.put("avg_stars", new TableInfo.Column("avg_stars", "REAL", true, 0, null, 1));
                columnsDriverDetails.put("review_count", new TableInfo.Column("review_count", "INTEGER", true, 0, null, 1));
                columnsDriverDetails.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, 1));
                columnsDriverDetails.put("car_seater", new TableInfo.Column("car_seater", "TEXT", true, 0, null, 1));
                columnsDriverDetails.put("bus_seater", new TableInfo.Column("bus_seater", "TEXT", true, 0, null, 1));
                HashSet foreignKeysDriverDetails = new HashSet(0);
                HashSet indicesDriverDetails = new HashSet(0);
                TableInfo infoDriverDetails = new TableInfo("DriverDetails", columnsDriverDetails, foreignKeysDriverDetails, indicesDriverDetails);
                // Reads the table as it actually exists on disk. Any difference in columns, keys
                // or indices fails validation, and the message shows both descriptions.
                TableInfo existingDriverDetails = TableInfo.read(supportSQLiteDatabase, "DriverDetails");
                if (!infoDriverDetails.equals(existingDriverDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "DriverDetails(com.melratix.tiga.roomDB.entities.DriverDetails).\n Expected:\n" + infoDriverDetails + "\n Found:\n" + existingDriverDetails);
                }
                HashMap columnsRecentDriver = new HashMap(2);
                columnsRecentDriver.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 1, null, 1));
                columnsRecentDriver.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet foreignKeysRecentDriver = new HashSet(0);
                HashSet indicesRecentDriver = new HashSet(0);
                TableInfo infoRecentDriver = new TableInfo("RecentDriver", columnsRecentDriver, foreignKeysRecentDriver, indicesRecentDriver);
                TableInfo existingRecentDriver = TableInfo.read(supportSQLiteDatabase, "RecentDriver");
                if (!infoRecentDriver.equals(existingRecentDriver)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentDriver(com.melratix.tiga.roomDB.entities.RecentDriver).\n Expected:\n" + infoRecentDriver + "\n Found:\n" + existingRecentDriver);
                }
                // Reached only when both tables match what is expected.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "094983fd5ff4696343a7b5c667945aab", "aa6914d014000db9e2dd5611008d786c");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        // The configured factory builds the real helper, with RoomOpenHelper as its callback, so
        // the delegate above handles create, open and migrate.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are tracked. Only DriverDetails and RecentDriver are tracked,
        // matching the names the DAO's LiveData queries observe.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "DriverDetails", "RecentDriver");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread because the deletes, checkpoint and VACUUM all block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `DriverDetails`");
            writableDatabase.execSQL("DELETE FROM `RecentDriver`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the deletes into the main
            // file, and VACUUM then reclaims the space. VACUUM cannot run inside a transaction,
            // which is why inTransaction is checked first.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO interface to its converter list, which is empty.
        hashMap.put(DriverDetailsDao.class, DriverDetailsDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migrations, so both the spec set and the migration list are empty.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    @Override // com.melratix.tiga.roomDB.DriverDetailsDatabase
    public DriverDetailsDao getDriverDetailsDao() {
        DriverDetailsDao driverDetailsDao;
        // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two racing threads from each creating one.
        if (this._driverDetailsDao != null) {
            return this._driverDetailsDao;
        }
        synchronized (this) {
            if (this._driverDetailsDao == null) {
                this._driverDetailsDao = new DriverDetailsDao_Impl(this);
            }
            driverDetailsDao = this._driverDetailsDao;
        }
        return driverDetailsDao;
    }
}
