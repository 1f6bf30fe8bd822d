/*
 * Holds the app's Room database and its DAO getters, plus a clearAllTables that empties every
 * table and then shrinks the file. Most DAOs come from abstract getters, but the dining DAO is
 * built here, lazily, and kept in a field for the life of this database object. clearAllTables
 * runs its eight DELETE statements as one transaction, then forces a WAL checkpoint and, when no
 * transaction is still open, a VACUUM.
 */
package com.lantavo.en.visa.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lantavo.en.visa.db.airport.AirportProductDao;
import com.lantavo.en.visa.db.airport.AirportProductLimitDao;
import com.lantavo.en.visa.db.airport.CommonAirportDao;
import com.lantavo.en.visa.db.airport.CountryPhoneDao;
import com.lantavo.en.visa.db.airport.DiningAirportDao;
import com.lantavo.en.visa.db.airport.DiningAirportDaoImpl;
import com.lantavo.en.visa.db.airport.LimoAirportDao;
import com.lantavo.en.visa.db.airport.LoungeAirportDao;
import com.lantavo.en.visa.db.airport.VvipAirportDao;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.CommonAirportEntity;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.en.visa.net.entity.DiningAirportEntity;
import com.lantavo.en.visa.net.entity.HomeIndexEntity;
import com.lantavo.en.visa.net.entity.LimoAirportEntity;
import com.lantavo.en.visa.net.entity.LoungeAirportEntity;
import com.lantavo.en.visa.net.entity.VvipAirportEntity;

/**
 * The app's Room database (schema version 3). DpDatabase_Impl creates the tables and hands out
 * the DAOs.
 */
@Database(entities = {CommonAirportEntity.class, AirportProductLimitEntity.class, LimoAirportEntity.class,
        VvipAirportEntity.class, CountryListEntity.CountryItem.class, HomeIndexEntity.InnerData.class,
        LoungeAirportEntity.class, DiningAirportEntity.class}, version = 3)
public abstract class DpDatabase extends RoomDatabase {

    // Volatile because getDiningAirportDao reads it outside the lock; a thread that sees it
    // non-null also sees a fully built DAO.
    private volatile DiningAirportDao diningAirportDao;

    public abstract AirportProductLimitDao getAirportProductLimitDao();

    public abstract CommonAirportDao getCommonAirportDao();

    public abstract CountryPhoneDao getCountryPhoneDao();

    public abstract AirportProductDao getAirportProductDao();

    public abstract LimoAirportDao getLimoAirportDao();

    public abstract LoungeAirportDao getLoungeAirportDao();

    public abstract VvipAirportDao getVvipAirportDao();

    /**
     * Deletes every row of the eight tables in one transaction, then compacts the file when no
     * outer transaction is open. Must not run on the main thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight deletes share this transaction, so either every table is emptied or, on a
            // failure, none is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `t_common_airport`");
            db.execSQL("DELETE FROM `t_airport_product_limit`");
            db.execSQL("DELETE FROM `t_limo_airport`");
            db.execSQL("DELETE FROM `t_vvip_airport`");
            db.execSQL("DELETE FROM `t_country_phone`");
            db.execSQL("DELETE FROM `t_airport_product`");
            db.execSQL("DELETE FROM `t_lounge_airport`");
            db.execSQL("DELETE FROM `t_dining_airport`");
            // Reached only when every DELETE succeeded; if any throws, endTransaction rolls all of
            // them back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even after a failed delete. The FULL checkpoint moves
            // the WAL's pages into the main file, and the returned cursor is closed at once
            // because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * DpDatabase_Impl has no getter for the dining DAO, so it is created here, once per database
     * instance, the same way as the others.
     */
    public DiningAirportDao getDiningAirportDao() {
        if (diningAirportDao != null) {
            return diningAirportDao;
        }
        synchronized (this) {
            // Checked again under the lock, because two threads can both pass the first check;
            // only the first one creates the DAO.
            if (diningAirportDao == null) {
                diningAirportDao = new DiningAirportDaoImpl(this);
            }
            return diningAirportDao;
        }
    }
}
