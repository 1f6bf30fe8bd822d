/*
 * Keeps airport rows in t_common_airport, split by a language column. insertAll writes a list in
 * one transaction through an INSERT OR REPLACE adapter. deleteByLanguage removes one language's
 * rows through a shared statement that is reused between calls. Each read builds a pooled
 * RoomSQLiteQuery, binds the language and any filters, runs it with DBUtil.query, and copies each
 * cursor row into a new entity. It then closes the cursor and releases the query in a finally
 * block. Every data method first calls assertNotSuspendingTransaction, so none may run inside a
 * suspending transaction, and nothing here ties a delete and a later insert into one transaction.
 */
package com.lantavo.en.visa.db.airport;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CommonAirportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-generated access to the t_common_airport table.
 */
public final class CommonAirportDaoImpl extends CommonAirportDao {

    /**
     * Handle used by every data method both for queries and for beginTransaction/endTransaction;
     * the adapter and shared statement below are bound to the same instance.
     */
    private final RoomDatabase database;

    /**
     * Writes one entity per row of the list passed to insertAll; the bind indexes 1 to 14 in
     * bind() must stay in the same order as the column list in createQuery(), or values land in
     * the wrong columns.
     */
    private final EntityInsertionAdapter<CommonAirportEntity> insertAdapter;

    /**
     * One compiled DELETE reused across calls; each use must pair acquire() with release(), as
     * deleteByLanguage does, so the statement is handed back for the next caller.
     */
    private final SharedSQLiteStatement deleteByLanguageStatement;

    /**
     * Only stores the database and defines the SQL of the two writers; no query runs here.
     */
    public CommonAirportDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<CommonAirportEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CommonAirportEntity commonAirportEntity) {
                // id, cityId, countryid, type and abroad go through bindLong with no null branch,
                // while the nine text fields each bind SQL NULL when their getter returns null.
                supportSQLiteStatement.bindLong(1, commonAirportEntity.getId());
                if (commonAirportEntity.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, commonAirportEntity.getName());
                }
                if (commonAirportEntity.getIataCode() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, commonAirportEntity.getIataCode());
                }
                supportSQLiteStatement.bindLong(4, commonAirportEntity.getCityId());
                supportSQLiteStatement.bindLong(5, commonAirportEntity.getCountryid());
                if (commonAirportEntity.getCityName() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, commonAirportEntity.getCityName());
                }
                if (commonAirportEntity.getCountryName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, commonAirportEntity.getCountryName());
                }
                if (commonAirportEntity.getCode() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, commonAirportEntity.getCode());
                }
                // type and abroad are bound as long here, but the read methods load them back with
                // getInt.
                supportSQLiteStatement.bindLong(9, commonAirportEntity.getType());
                supportSQLiteStatement.bindLong(10, commonAirportEntity.getAbroad());
                if (commonAirportEntity.getInitial() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, commonAirportEntity.getInitial());
                }
                if (commonAirportEntity.getCityCode() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, commonAirportEntity.getCityCode());
                }
                if (commonAirportEntity.getTimeZone() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, commonAirportEntity.getTimeZone());
                }
                // The language value stored here is the key every query and the delete filter on;
                // a row stored with a null language is never matched by `language = ?`, because a
                // comparison with SQL NULL is never true.
                if (commonAirportEntity.getLanguage() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, commonAirportEntity.getLanguage());
                }
            }

            @Override
            public String createQuery() {
                // On a conflict with an existing row, OR REPLACE deletes that row and inserts the
                // new one, so inserting an entity again overwrites it instead of failing the
                // batch.
                return "INSERT OR REPLACE INTO `t_common_airport` (`id`,`name`,`iataCode`,`cityId`,`countryid`,`cityName`,`countryName`,`code`,`type`,`abroad`,`initial`,`cityCode`,`timeZone`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteByLanguageStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes only the rows of the bound language; rows of every other language stay.
                return "DELETE FROM t_common_airport WHERE language = ?";
            }
        };
    }

    /**
     * No type converters are needed, since every column is read and written as plain text or a
     * number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<CommonAirportEntity> findByLanguageWithLimit(String language, int limit) {
        // LIMIT 0,? means offset 0 with the bound value as the row count, e.g. limit 20 gives at
        // most 20 rows; with no ORDER BY, which rows come back is up to SQLite, a limit of 0
        // yields an empty list and a negative one means no bound.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? LIMIT 0,?", 2);
        // A null language binds NULL, and `language = NULL` matches nothing, so the method returns
        // an empty list.
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        acquire.bindLong(2, limit);
        // Checked before the query runs, so a call from inside a suspending transaction throws and
        // never reaches the database.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column positions are looked up by name once, before the row loop; if a column is
            // missing from the result, getColumnIndexOrThrow throws instead of silently reading
            // the wrong column.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "language");
            // Sized from the cursor's row count so the list need not grow while rows are added.
            ArrayList arrayList = new ArrayList(query.getCount());
            // The cursor starts before the first row, so the loop visits each row once, and an
            // empty result gives an empty list, never null.
            while (query.moveToNext()) {
                CommonAirportEntity commonAirportEntity = new CommonAirportEntity();
                // The five numeric columns are read with no isNull check, while each text column
                // becomes null when the stored value is NULL.
                commonAirportEntity.setId(query.getLong(columnIndexOrThrow));
                commonAirportEntity.setName(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                commonAirportEntity.setIataCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                commonAirportEntity.setCityId(query.getLong(columnIndexOrThrow4));
                commonAirportEntity.setCountryid(query.getLong(columnIndexOrThrow5));
                commonAirportEntity.setCityName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                commonAirportEntity.setCountryName(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                commonAirportEntity.setCode(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                commonAirportEntity.setType(query.getInt(columnIndexOrThrow9));
                commonAirportEntity.setAbroad(query.getInt(columnIndexOrThrow10));
                commonAirportEntity.setInitial(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                commonAirportEntity.setCityCode(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                commonAirportEntity.setTimeZone(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                commonAirportEntity.setLanguage(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                arrayList.add(commonAirportEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released back to the pool; after release()
            // the RoomSQLiteQuery must not be touched again.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<CommonAirportEntity> searchExactByKeyword(String language, String keyword) {
        // LOWER is applied only to the columns, not to the bound keyword, so the keyword must
        // already be lower case: "pek" matches an iataCode of "PEK", but "PEK" matches only a
        // stored value that LOWER leaves as "PEK". SQLite's LOWER folds ASCII letters only.
        // Matches are sorted by name.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ?  AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?) ORDER BY name ASC", 5);
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        // The same keyword is bound four times, to placeholders 2 to 5, one for each of name,
        // iataCode, cityName and countryName; a null keyword binds NULL to all four, and no row
        // matches.
        if (keyword == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        // As in findByLanguageWithLimit, the check comes after binding but before the cursor is
        // opened.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "language");
            // Same row mapping as findByLanguageWithLimit; a change to the table's columns must be
            // made in every copy of this block.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                CommonAirportEntity commonAirportEntity = new CommonAirportEntity();
                commonAirportEntity.setId(query.getLong(columnIndexOrThrow));
                commonAirportEntity.setName(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                commonAirportEntity.setIataCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                commonAirportEntity.setCityId(query.getLong(columnIndexOrThrow4));
                commonAirportEntity.setCountryid(query.getLong(columnIndexOrThrow5));
                commonAirportEntity.setCityName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                commonAirportEntity.setCountryName(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                commonAirportEntity.setCode(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                commonAirportEntity.setType(query.getInt(columnIndexOrThrow9));
                commonAirportEntity.setAbroad(query.getInt(columnIndexOrThrow10));
                commonAirportEntity.setInitial(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                commonAirportEntity.setCityCode(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                commonAirportEntity.setTimeZone(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                commonAirportEntity.setLanguage(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                arrayList.add(commonAirportEntity);
            }
            // The list holds one entity per matching row, in name order.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteByLanguage(String language) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before beginTransaction(), and bindings from
        // an earlier call are overwritten here.
        SupportSQLiteStatement acquire = this.deleteByLanguageStatement.acquire();
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        // The delete runs in its own transaction, so it either removes all rows of the language
        // or, when it throws, none.
        this.database.beginTransaction();
        try {
            // If the update throws, setTransactionSuccessful() is skipped, while endTransaction()
            // and release() still run in the finally block.
            acquire.executeUpdateDelete();
            // Marks the transaction for commit; only reached when executeUpdateDelete returned
            // normally.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released only after endTransaction(), on both the success path and
            // the failure path.
            this.deleteByLanguageStatement.release(acquire);
        }
    }

    @Override
    public void insertAll(List<CommonAirportEntity> list) {
        // Checked before the transaction opens, so a call from a suspending transaction throws
        // before any row is written.
        this.database.assertNotSuspendingTransaction();
        // The whole list is written in one transaction, so a batch either commits as a whole or is
        // rolled back.
        this.database.beginTransaction();
        try {
            // If a row throws part way through, setTransactionSuccessful() is not reached, but
            // endTransaction() still runs.
            this.insertAdapter.insert(list);
            // Reached only after every row of the list has been inserted.
            this.database.setTransactionSuccessful();
        } finally {
            // Commits when setTransactionSuccessful() ran, otherwise rolls back every row of this
            // call.
            this.database.endTransaction();
        }
    }

    @Override
    public int count(String language) {
        // Counts rows of one language; a null language matches no row, so the result is 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_common_airport WHERE language = ?", 1);
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // COUNT(*) returns one row even when nothing matches, so the 0 branch covers only a
            // cursor with no rows at all.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public AirportEntity findByLanguageAndId(String language, String id) {
        AirportEntity airportEntity;
        // The id is taken as a String and bound as text, while insertAll binds id as a long; the
        // mapped result is an AirportEntity, not the CommonAirportEntity the other reads return.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND id = ?", 2);
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        if (id == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, id);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "language");
            // Only the first row is read, so if several rows matched, the rest are ignored.
            if (query.moveToFirst()) {
                airportEntity = new AirportEntity();
                airportEntity.setId(query.getLong(columnIndexOrThrow));
                airportEntity.setName(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                airportEntity.setIataCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                airportEntity.setCityId(query.getLong(columnIndexOrThrow4));
                airportEntity.setCountryid(query.getLong(columnIndexOrThrow5));
                airportEntity.setCityName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                airportEntity.setCountryName(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                airportEntity.setCode(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                airportEntity.setType(query.getInt(columnIndexOrThrow9));
                airportEntity.setAbroad(query.getInt(columnIndexOrThrow10));
                airportEntity.setInitial(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                airportEntity.setCityCode(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                airportEntity.setTimeZone(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                airportEntity.setLanguage(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
            } else {
                // null, not an exception, tells the caller that no row had both this language and
                // this id.
                airportEntity = null;
            }
            return airportEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<CommonAirportEntity> searchExactByTypeAndKeyword(String language, String type, String keyword) {
        // Like searchExactByKeyword but also filters on type, which is bound from a String;
        // placeholder 1 is language, 2 is type and 3 to 6 get the keyword, so the keyword must
        // still be lower case to match.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND type = ? AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)  ORDER BY name ASC", 6);
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        // A null type binds NULL, so `type = NULL` matches nothing and the result is empty.
        if (type == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, type);
        }
        // The keyword fills placeholders 3 to 6, one for each compared column, in the order name,
        // iataCode, cityName, countryName.
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, keyword);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "language");
            // Same column-by-column mapping as the other list queries.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                CommonAirportEntity commonAirportEntity = new CommonAirportEntity();
                commonAirportEntity.setId(query.getLong(columnIndexOrThrow));
                commonAirportEntity.setName(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                commonAirportEntity.setIataCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                commonAirportEntity.setCityId(query.getLong(columnIndexOrThrow4));
                commonAirportEntity.setCountryid(query.getLong(columnIndexOrThrow5));
                commonAirportEntity.setCityName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                commonAirportEntity.setCountryName(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                commonAirportEntity.setCode(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                commonAirportEntity.setType(query.getInt(columnIndexOrThrow9));
                commonAirportEntity.setAbroad(query.getInt(columnIndexOrThrow10));
                commonAirportEntity.setInitial(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                commonAirportEntity.setCityCode(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                commonAirportEntity.setTimeZone(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                commonAirportEntity.setLanguage(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                arrayList.add(commonAirportEntity);
            }
            // Results are sorted by name; rows with a null name sort first under SQLite's ordering
            // of NULL.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<CommonAirportEntity> searchByKeyword(String language, String keyword) {
        // Substring search: '%' || ? || '%' wraps the keyword, so "bei" matches a name or cityName
        // of "Beijing". SQLite's LIKE ignores ASCII case by default, so no LOWER is needed here.
        // The keyword is not escaped, so any % or _ in it acts as a wildcard. A null keyword makes
        // each concatenation NULL, and no row matches.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%' )  ORDER BY name ASC", 5);
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        // The keyword is bound four times, to placeholders 2 to 5, in the SQL's order name,
        // cityName, iataCode, countryName, which differs from the order used by the exact
        // searches.
        if (keyword == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        // The check runs before DBUtil.query opens the cursor, so a call from inside a suspending
        // transaction opens nothing.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "language");
            // Sized from the match count; a wide keyword can return many rows here, since nothing
            // limits this query.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                CommonAirportEntity commonAirportEntity = new CommonAirportEntity();
                commonAirportEntity.setId(query.getLong(columnIndexOrThrow));
                commonAirportEntity.setName(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                commonAirportEntity.setIataCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                commonAirportEntity.setCityId(query.getLong(columnIndexOrThrow4));
                commonAirportEntity.setCountryid(query.getLong(columnIndexOrThrow5));
                commonAirportEntity.setCityName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                commonAirportEntity.setCountryName(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                commonAirportEntity.setCode(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                commonAirportEntity.setType(query.getInt(columnIndexOrThrow9));
                commonAirportEntity.setAbroad(query.getInt(columnIndexOrThrow10));
                commonAirportEntity.setInitial(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                commonAirportEntity.setCityCode(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                commonAirportEntity.setTimeZone(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                commonAirportEntity.setLanguage(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                arrayList.add(commonAirportEntity);
            }
            // The caller gets every row whose name, city, IATA code or country contains the
            // keyword, sorted by name.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<CommonAirportEntity> searchByTypeAndKeyword(String language, String type, String keyword) {
        // Substring search limited to one type: placeholder 1 is language, 2 is type, and 3 to 6
        // each get the keyword for name, cityName, iataCode and countryName.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND type = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 6);
        if (language == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, language);
        }
        // A null type binds NULL, so no row matches and the list comes back empty.
        if (type == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, type);
        }
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, keyword);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "language");
            // Same row mapping as the other list queries, so it must change with them if the table
            // changes.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                CommonAirportEntity commonAirportEntity = new CommonAirportEntity();
                commonAirportEntity.setId(query.getLong(columnIndexOrThrow));
                commonAirportEntity.setName(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                commonAirportEntity.setIataCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                commonAirportEntity.setCityId(query.getLong(columnIndexOrThrow4));
                commonAirportEntity.setCountryid(query.getLong(columnIndexOrThrow5));
                commonAirportEntity.setCityName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                commonAirportEntity.setCountryName(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                commonAirportEntity.setCode(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                commonAirportEntity.setType(query.getInt(columnIndexOrThrow9));
                commonAirportEntity.setAbroad(query.getInt(columnIndexOrThrow10));
                commonAirportEntity.setInitial(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                commonAirportEntity.setCityCode(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                commonAirportEntity.setTimeZone(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                commonAirportEntity.setLanguage(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                arrayList.add(commonAirportEntity);
            }
            // Ordered by name, as in the other keyword searches.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
