/*
 * Carries out the airport DAO's reads and writes on t_dining_airport through the shared
 * RoomDatabase. The four list queries bind the language first, then the type if there is one, then
 * the same keyword into each of the four name, code, city and country slots, and they all map rows
 * through readList. Writes run inside a transaction. The insert adapter and the DELETE statement
 * are built once in the constructor and reused on later calls, while each read acquires its own
 * pooled RoomSQLiteQuery and releases it when done.
 */
package com.lantavo.en.visa.db.airport;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lantavo.en.visa.net.entity.DiningAirportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over t_dining_airport. Every read, the count and the delete filter on the language column, so
 * each language's rows can be counted, cleared and searched on their own.
 */
public final class DiningAirportDaoImpl extends DiningAirportDao {

    /**
     * Every query, insert and delete goes through this database, so all of them share its
     * connection and transaction state.
     */
    private final RoomDatabase database;

    /**
     * Writes use INSERT OR REPLACE: a row that clashes with a stored one on its id overwrites it.
     */
    private final EntityInsertionAdapter<DiningAirportEntity> insertionAdapter;

    /**
     * One compiled DELETE is shared across calls. Each acquire is paired with a release.
     */
    private final SharedSQLiteStatement deleteByLanguageStatement;

    /**
     * Both reusable objects are tied to the database passed in here, so this DAO must be built
     * from the same database it is used with.
     */
    public DiningAirportDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<DiningAirportEntity>(roomDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, DiningAirportEntity entity) {
                // Bind indexes follow the column order of the INSERT in createQuery, with id at 1
                // and language at 14. Reordering either side without the other would put values
                // into the wrong columns. Numeric fields use bindLong directly, and string fields
                // go through bindString so that a null value is stored as NULL.
                statement.bindLong(1, entity.getId());
                bindString(statement, 2, entity.getName());
                bindString(statement, 3, entity.getIataCode());
                statement.bindLong(4, entity.getCityId());
                statement.bindLong(5, entity.getCountryid());
                bindString(statement, 6, entity.getCityName());
                bindString(statement, 7, entity.getCountryName());
                bindString(statement, 8, entity.getCode());
                statement.bindLong(9, entity.getType());
                statement.bindLong(10, entity.getAbroad());
                bindString(statement, 11, entity.getInitial());
                bindString(statement, 12, entity.getCityCode());
                bindString(statement, 13, entity.getTimeZone());
                bindString(statement, 14, entity.getLanguage());
            }

            @Override
            public String createQuery() {
                // Fourteen placeholders for fourteen listed columns; OR REPLACE is what lets
                // insertAll overwrite rows instead of failing on a clash.
                return "INSERT OR REPLACE INTO `t_dining_airport` (`id`,`name`,`iataCode`,`cityId`,`countryid`,`cityName`,`countryName`,`code`,`type`,`abroad`,`initial`,`cityCode`,`timeZone`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The single placeholder takes the language, bound in deleteByLanguage before the
        // statement runs.
        this.deleteByLanguageStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE FROM t_dining_airport WHERE language = ?";
            }
        };
    }

    /**
     * Empty because every column maps directly to a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Binds NULL for a null value. In SQL a comparison with NULL is never true, so a null
     * argument matches no row.
     */
    private static void bindString(SupportSQLiteProgram statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void deleteByLanguage(String lang) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByLanguageStatement.acquire();
        bindString(statement, 1, lang);
        // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls it
        // back.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released in finally, after the transaction ends, so it goes back to
            // the shared slot even when the delete throws and a later call can reuse it.
            this.deleteByLanguageStatement.release(statement);
        }
    }

    @Override
    public void insertAll(List<DiningAirportEntity> list) {
        this.database.assertNotSuspendingTransaction();
        // One transaction covers the whole list: either every row is written or none.
        this.database.beginTransaction();
        try {
            // The adapter binds and runs the INSERT once for each entity in list order. An empty
            // list writes nothing and still commits.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int count(String lang) {
        // The second argument is the number of argument slots. The query comes from a pool, which
        // is why it is released in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_dining_airport WHERE language = ?", 1);
        bindString(query, 1, lang);
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is used as returned rather than copied; null means there is no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // COUNT(*) yields one row even when no rows match, so a language with no rows reads 0
            // from that row. The 0 fallback only covers a cursor with no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<DiningAirportEntity> queryByKeyword(String lang, String keyword) {
        // Exact match against the lowered columns; keyword must already be lower case.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_dining_airport WHERE language = ?  AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?) ORDER BY name ASC", 5);
        // Slot 1 holds the language and slots 2 to 5 each get the same keyword, one for each
        // compared column. The loop bound must match the 5 given to acquire.
        bindString(query, 1, lang);
        for (int i = 2; i <= 5; i++) {
            bindString(query, i, keyword);
        }
        return readList(query);
    }

    @Override
    public List<DiningAirportEntity> searchByKeyword(String lang, String keyword) {
        // Partial match: LIKE ignores ASCII case, and % or _ inside keyword act as wildcards.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_dining_airport WHERE language = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%' )  ORDER BY name ASC", 5);
        // Each LIKE wraps the keyword in percent signs, so "lon" is tested as '%lon%' against
        // name, cityName, iataCode and countryName.
        bindString(query, 1, lang);
        for (int i = 2; i <= 5; i++) {
            bindString(query, i, keyword);
        }
        return readList(query);
    }

    @Override
    public List<DiningAirportEntity> queryByTypeAndKeyword(String lang, String type, String keyword) {
        // Six slots, with the type added at slot 2. The keyword is still compared exactly against
        // the lowered columns, so it must arrive lower case.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_dining_airport WHERE language = ? AND type = ? AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)  ORDER BY name ASC", 6);
        bindString(query, 1, lang);
        bindString(query, 2, type);
        // The keyword fills slots 3 to 6, shifted by one because the type takes slot 2.
        for (int i = 3; i <= 6; i++) {
            bindString(query, i, keyword);
        }
        return readList(query);
    }

    @Override
    public List<DiningAirportEntity> searchByTypeAndKeyword(String lang, String type, String keyword) {
        // Partial match as in searchByKeyword, narrowed to rows whose type equals the second
        // argument.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_dining_airport WHERE language = ? AND type = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 6);
        bindString(query, 1, lang);
        bindString(query, 2, type);
        for (int i = 3; i <= 6; i++) {
            bindString(query, i, keyword);
        }
        return readList(query);
    }

    /**
     * Runs the bound query and maps every row; the cursor is closed and the query released even
     * when mapping throws. An empty result gives an empty list, never null.
     */
    private List<DiningAirportEntity> readList(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the column order of
            // SELECT * does not matter. A column missing from the result makes CursorUtil throw
            // before any row is read.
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
            // The list is sized to the cursor's row count up front, so adding rows does not grow
            // it.
            List<DiningAirportEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DiningAirportEntity entity = new DiningAirportEntity();
                // Numeric columns are read without a null check. String columns are checked with
                // isNull first, so a stored NULL becomes a null field.
                entity.setId(cursor.getLong(idIndex));
                entity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                entity.setIataCode(cursor.isNull(iataCodeIndex) ? null : cursor.getString(iataCodeIndex));
                entity.setCityId(cursor.getLong(cityIdIndex));
                entity.setCountryid(cursor.getLong(countryIdIndex));
                entity.setCityName(cursor.isNull(cityNameIndex) ? null : cursor.getString(cityNameIndex));
                entity.setCountryName(cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex));
                entity.setCode(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex));
                // type and abroad are read with getInt, while id, cityId and countryid use
                // getLong.
                entity.setType(cursor.getInt(typeIndex));
                entity.setAbroad(cursor.getInt(abroadIndex));
                entity.setInitial(cursor.isNull(initialIndex) ? null : cursor.getString(initialIndex));
                entity.setCityCode(cursor.isNull(cityCodeIndex) ? null : cursor.getString(cityCodeIndex));
                entity.setTimeZone(cursor.isNull(timeZoneIndex) ? null : cursor.getString(timeZoneIndex));
                entity.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
                list.add(entity);
            }
            return list;
        } finally {
            // The cursor is closed before the query goes back to the pool.
            cursor.close();
            query.release();
        }
    }
}
