/*
 * Stores and looks up airport rows in the SQLite table t_limo_airport through Room, and every
 * read, count and delete filters on the row's language value. Rows go in through insertAll, which
 * writes each entity with one INSERT OR REPLACE execution inside a single transaction. Rows come
 * out through deleteByLanguage, which clears one language at a time. The four list queries follow
 * one pattern: bind parameters by 1-based position, run the SQL on the shared database, map each
 * cursor row to a fresh LimoAirportEntity by column name, then close the cursor and release the
 * pooled query in a finally block. The list queries differ only in exact versus substring matching
 * and in whether a type filter is added.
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

import com.lantavo.en.visa.net.entity.LimoAirportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract airport DAO methods on top of whatever RoomDatabase the caller passes
 * in. Every method is blocking, so it runs on the calling thread.
 */
public final class LimoAirportDaoImpl extends LimoAirportDao {

    /**
     * Supplies the transactions and the query path used by every method, and owns the two reusable
     * statements below.
     */
    private final RoomDatabase database;

    /**
     * Turns one entity into one execution of the INSERT OR REPLACE statement. Every insertAll call
     * reuses it.
     */
    private final EntityInsertionAdapter<LimoAirportEntity> insertionAdapter;

    /**
     * A precompiled delete that is reused across calls. Each use must acquire it before binding
     * and release it afterwards so that it can be reused.
     */
    private final SharedSQLiteStatement deleteByLanguageStatement;

    public LimoAirportDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds the 14 placeholders in the same order as the column list in createQuery. Adding,
        // removing or moving a column therefore means changing both places together.
        this.insertionAdapter = new EntityInsertionAdapter<LimoAirportEntity>(roomDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, LimoAirportEntity limoAirportEntity) {
                // Indices are 1-based. Numeric fields go straight into bindLong, but each String
                // field is checked first so that a Java null is stored as SQL NULL instead of
                // being passed to bindString.
                statement.bindLong(1, limoAirportEntity.getId());
                if (limoAirportEntity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, limoAirportEntity.getName());
                }
                if (limoAirportEntity.getIataCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, limoAirportEntity.getIataCode());
                }
                // cityId and countryid, like type and abroad further down, are numeric and are
                // bound without any null check.
                statement.bindLong(4, limoAirportEntity.getCityId());
                statement.bindLong(5, limoAirportEntity.getCountryid());
                if (limoAirportEntity.getCityName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, limoAirportEntity.getCityName());
                }
                if (limoAirportEntity.getCountryName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, limoAirportEntity.getCountryName());
                }
                if (limoAirportEntity.getCode() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, limoAirportEntity.getCode());
                }
                // type and abroad are bound with bindLong here, but every query below reads them
                // back with getInt.
                statement.bindLong(9, limoAirportEntity.getType());
                statement.bindLong(10, limoAirportEntity.getAbroad());
                if (limoAirportEntity.getInitial() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, limoAirportEntity.getInitial());
                }
                if (limoAirportEntity.getCityCode() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, limoAirportEntity.getCityCode());
                }
                if (limoAirportEntity.getTimeZone() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, limoAirportEntity.getTimeZone());
                }
                if (limoAirportEntity.getLanguage() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, limoAirportEntity.getLanguage());
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts with an existing one on a key or unique
                // constraint replaces that row instead of aborting the insert. Reloading data
                // therefore overwrites matching rows rather than failing.
                return "INSERT OR REPLACE INTO `t_limo_airport` (`id`,`name`,`iataCode`,`cityId`,`countryid`,`cityName`,`countryName`,`code`,`type`,`abroad`,`initial`,`cityCode`,`timeZone`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Takes a single language parameter. If the language is null, the test language = NULL is
        // never true in SQL, so nothing is deleted.
        this.deleteByLanguageStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE FROM t_limo_airport WHERE language = ?";
            }
        };
    }

    /**
     * Returns an empty list because every field is bound with bindLong or bindString directly and
     * needs no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteByLanguage(String lang) {
        // Room's check that this blocking call is not made inside a suspending transaction. It
        // runs before acquire, so a failed check leaves the shared statement untouched.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByLanguageStatement.acquire();
        // Binds position 1 of the acquired statement; this must happen after acquire and before
        // execution.
        if (lang == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, lang);
        }
        // The delete runs in its own transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction runs before release, so the statement is handed back only after the
            // delete has been committed or rolled back. Without release, the shared statement
            // would not be returned for reuse.
            this.database.endTransaction();
            this.deleteByLanguageStatement.release(statement);
        }
    }

    @Override
    public List<LimoAirportEntity> queryByKeyword(String lang, String keyword) {
        // Exact match in which only the stored columns are lowered, so the keyword must already be
        // lower case. For example, a row with iataCode "ABC" matches the keyword "abc" but never
        // "ABC". The 5 is the number of placeholders and must equal the bindings that follow.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_limo_airport WHERE language = ?  AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?) ORDER BY name ASC", 5);
        if (lang == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lang);
        }
        // The same keyword fills positions 2 through 5, one for each compared column. A null
        // keyword makes all four comparisons NULL, so no row is returned.
        if (keyword == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, keyword);
        }
        if (keyword == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, keyword);
        }
        if (keyword == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, keyword);
        }
        if (keyword == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, keyword);
        }
        // The check runs after binding and before the read. A failure still leaves the acquired
        // query unreleased, because it happens outside the try.
        this.database.assertNotSuspendingTransaction();
        // false returns the cursor without copying it, and null means no cancellation signal is
        // attached.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are found by name, so the order of columns in SELECT * does not matter to
            // the mapping. A missing column throws here before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
            int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
            int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
            int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
            int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
            int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
            int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            // The list is presized to the row count. A query with no matches returns an empty
            // list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                LimoAirportEntity limoAirportEntity = new LimoAirportEntity();
                // String columns are passed through isNull so that SQL NULL becomes Java null.
                // Numeric columns are read directly with getLong or getInt.
                limoAirportEntity.setId(cursor.getLong(idIndex));
                limoAirportEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                limoAirportEntity.setIataCode(cursor.isNull(iataCodeIndex) ? null : cursor.getString(iataCodeIndex));
                limoAirportEntity.setCityId(cursor.getLong(cityIdIndex));
                limoAirportEntity.setCountryid(cursor.getLong(countryIdIndex));
                limoAirportEntity.setCityName(cursor.isNull(cityNameIndex) ? null : cursor.getString(cityNameIndex));
                limoAirportEntity.setCountryName(cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex));
                limoAirportEntity.setCode(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex));
                limoAirportEntity.setType(cursor.getInt(typeIndex));
                limoAirportEntity.setAbroad(cursor.getInt(abroadIndex));
                limoAirportEntity.setInitial(cursor.isNull(initialIndex) ? null : cursor.getString(initialIndex));
                limoAirportEntity.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                limoAirportEntity.setTimeZone(cursor.isNull(timeZoneIndex) ? null : cursor.getString(timeZoneIndex));
                limoAirportEntity.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
                arrayList.add(limoAirportEntity);
            }
            // Returning from inside try still runs the finally block, so the list is handed out
            // only after the cursor has closed.
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query to Room's pool happen even if mapping
            // throws. The query object must not be used after release.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertAll(List<LimoAirportEntity> list) {
        // Like the other methods, this refuses to run inside a suspending transaction before it
        // opens its own.
        this.database.assertNotSuspendingTransaction();
        // All entities go in within one transaction. If any single insert throws, endTransaction
        // runs without the success mark and none of the list is kept. An empty list commits
        // without writing anything.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int count(String lang) {
        // COUNT(*) returns exactly one row even when no language matches. A null lang therefore
        // yields 0, because language = NULL matches nothing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_limo_airport WHERE language = ?", 1);
        if (lang == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lang);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // The 0 fallback only applies when the cursor has no first row. Otherwise column 0
            // holds the count.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // Released after closing, in the same order as the list queries use.
            query.release();
        }
    }

    @Override
    public List<LimoAirportEntity> searchByKeyword(String lang, String keyword) {
        // Substring match: each column is tested with LIKE against '%' || keyword || '%'. For
        // example, "rba" matches a name "Urban Field". SQLite's LIKE ignores ASCII case by
        // default, so unlike the exact queries the keyword needs no lowering. An empty keyword
        // gives the pattern "%%", which matches every row of that language that has at least one
        // tested column not NULL. A % or _ inside the keyword acts as a wildcard.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_limo_airport WHERE language = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 5);
        if (lang == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lang);
        }
        // The keyword again fills positions 2 through 5. The columns are listed in a different
        // order than in the exact query, which is harmless because all four slots hold the same
        // value.
        if (keyword == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, keyword);
        }
        if (keyword == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, keyword);
        }
        if (keyword == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, keyword);
        }
        if (keyword == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, keyword);
        }
        // The same pre-read check as the other queries; it comes after the binding.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // The mapping here and in the two methods below is identical to queryByKeyword. A
            // change to the entity's columns must be repeated in all four loops and in the insert
            // binding.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
            int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
            int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
            int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
            int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
            int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
            int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            // Rows arrive already sorted by name in ascending order, and the loop keeps that
            // order.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                LimoAirportEntity limoAirportEntity = new LimoAirportEntity();
                limoAirportEntity.setId(cursor.getLong(idIndex));
                limoAirportEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                limoAirportEntity.setIataCode(cursor.isNull(iataCodeIndex) ? null : cursor.getString(iataCodeIndex));
                limoAirportEntity.setCityId(cursor.getLong(cityIdIndex));
                limoAirportEntity.setCountryid(cursor.getLong(countryIdIndex));
                limoAirportEntity.setCityName(cursor.isNull(cityNameIndex) ? null : cursor.getString(cityNameIndex));
                limoAirportEntity.setCountryName(cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex));
                limoAirportEntity.setCode(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex));
                limoAirportEntity.setType(cursor.getInt(typeIndex));
                limoAirportEntity.setAbroad(cursor.getInt(abroadIndex));
                limoAirportEntity.setInitial(cursor.isNull(initialIndex) ? null : cursor.getString(initialIndex));
                limoAirportEntity.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                limoAirportEntity.setTimeZone(cursor.isNull(timeZoneIndex) ? null : cursor.getString(timeZoneIndex));
                limoAirportEntity.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
                arrayList.add(limoAirportEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released on every exit path, including a throw
            // from getColumnIndexOrThrow.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<LimoAirportEntity> queryByTypeAndKeyword(String lang, String type, String keyword) {
        // Uses the same exact matching as queryByKeyword and adds a type filter at position 2.
        // This shifts the keyword to positions 3 through 6, and the 6 counts all placeholders.
        // type arrives as a String and is bound with bindString, while the row's type is read back
        // with getInt.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_limo_airport WHERE language = ? AND type = ? AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)  ORDER BY name ASC", 6);
        if (lang == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lang);
        }
        // A null type binds NULL, and type = NULL is never true, so the whole query returns an
        // empty list.
        if (type == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, type);
        }
        // Four bindings of the same keyword follow, one for each lowered column. The keyword must
        // be lower case for any of them to match.
        if (keyword == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, keyword);
        }
        if (keyword == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, keyword);
        }
        if (keyword == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, keyword);
        }
        if (keyword == null) {
            query.bindNull(6);
        } else {
            query.bindString(6, keyword);
        }
        // As in the other queries, this check happens after binding and outside the try.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
            int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
            int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
            int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
            int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
            int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
            int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            // An empty list, not null, is returned when the type or keyword matches nothing.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                LimoAirportEntity limoAirportEntity = new LimoAirportEntity();
                limoAirportEntity.setId(cursor.getLong(idIndex));
                limoAirportEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                limoAirportEntity.setIataCode(cursor.isNull(iataCodeIndex) ? null : cursor.getString(iataCodeIndex));
                limoAirportEntity.setCityId(cursor.getLong(cityIdIndex));
                limoAirportEntity.setCountryid(cursor.getLong(countryIdIndex));
                limoAirportEntity.setCityName(cursor.isNull(cityNameIndex) ? null : cursor.getString(cityNameIndex));
                limoAirportEntity.setCountryName(cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex));
                limoAirportEntity.setCode(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex));
                // The type column is read with getInt even though the filter bound it as a string.
                limoAirportEntity.setType(cursor.getInt(typeIndex));
                limoAirportEntity.setAbroad(cursor.getInt(abroadIndex));
                limoAirportEntity.setInitial(cursor.isNull(initialIndex) ? null : cursor.getString(initialIndex));
                limoAirportEntity.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                limoAirportEntity.setTimeZone(cursor.isNull(timeZoneIndex) ? null : cursor.getString(timeZoneIndex));
                limoAirportEntity.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
                arrayList.add(limoAirportEntity);
            }
            return arrayList;
        } finally {
            // Cleanup mirrors the other queries: close the cursor first, then return the query to
            // the pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<LimoAirportEntity> searchByTypeAndKeyword(String lang, String type, String keyword) {
        // Substring variant of queryByTypeAndKeyword: the type must equal position 2, and the
        // keyword is tested with LIKE in positions 3 through 6. For example, type "1" with keyword
        // "" returns every row of that language and type that has at least one tested column not
        // NULL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_limo_airport WHERE language = ? AND type = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 6);
        if (lang == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lang);
        }
        // A null type makes the type test NULL, which filters out every row whatever the keyword
        // is.
        if (type == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, type);
        }
        // A null keyword turns every pattern into NULL, so no LIKE test can succeed.
        if (keyword == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, keyword);
        }
        if (keyword == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, keyword);
        }
        if (keyword == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, keyword);
        }
        if (keyword == null) {
            query.bindNull(6);
        } else {
            query.bindString(6, keyword);
        }
        // The same blocking-call check as the other methods, made before the database is read.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
            int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
            int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
            int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
            int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
            int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
            int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            // The list is presized from the cursor count and filled in name order.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                LimoAirportEntity limoAirportEntity = new LimoAirportEntity();
                limoAirportEntity.setId(cursor.getLong(idIndex));
                limoAirportEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                limoAirportEntity.setIataCode(cursor.isNull(iataCodeIndex) ? null : cursor.getString(iataCodeIndex));
                limoAirportEntity.setCityId(cursor.getLong(cityIdIndex));
                limoAirportEntity.setCountryid(cursor.getLong(countryIdIndex));
                limoAirportEntity.setCityName(cursor.isNull(cityNameIndex) ? null : cursor.getString(cityNameIndex));
                limoAirportEntity.setCountryName(cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex));
                limoAirportEntity.setCode(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex));
                limoAirportEntity.setType(cursor.getInt(typeIndex));
                limoAirportEntity.setAbroad(cursor.getInt(abroadIndex));
                limoAirportEntity.setInitial(cursor.isNull(initialIndex) ? null : cursor.getString(initialIndex));
                limoAirportEntity.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                limoAirportEntity.setTimeZone(cursor.isNull(timeZoneIndex) ? null : cursor.getString(timeZoneIndex));
                limoAirportEntity.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
                arrayList.add(limoAirportEntity);
            }
            return arrayList;
        } finally {
            // The finally block still runs after the return in the try, so the cursor and pooled
            // query never outlive the call.
            cursor.close();
            query.release();
        }
    }
}
