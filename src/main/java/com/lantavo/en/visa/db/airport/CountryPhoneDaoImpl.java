/*
 * Stores phone-country rows in a Room database and reads them back, with every call scoped to one
 * language. The insert adapter and the delete statement are built once in the constructor and
 * reused. Each write runs in its own transaction. Both reads acquire a pooled query, bind the
 * language, and hand it to readList, which maps the cursor rows to CountryItem objects and frees
 * the query and cursor.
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

import com.lantavo.en.visa.net.entity.CountryListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over t_country_phone. Rows are kept per language and read back in the server's order,
 * which the position column holds.
 */
public final class CountryPhoneDaoImpl implements CountryPhoneDao {

    /**
     * All methods share this database, and each public method first asserts that it is not being
     * called inside a suspending transaction.
     */
    private final RoomDatabase database;

    /**
     * Writes use INSERT OR REPLACE, so a country stored again under its id overwrites the row.
     */
    private final EntityInsertionAdapter<CountryListEntity.CountryItem> insertionAdapter;

    /**
     * The statement is compiled once and borrowed on each call, so every acquire must be matched
     * by a release.
     */
    private final SharedSQLiteStatement deleteByLanguageStatement;

    public CountryPhoneDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<CountryListEntity.CountryItem>(roomDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, CountryListEntity.CountryItem item) {
                // Bind indexes must follow the column list in createQuery: id, name, firstWord,
                // telabbr, language, position.
                statement.bindLong(1, item.getId());
                bindString(statement, 2, item.getName());
                bindString(statement, 3, item.getFirstWord());
                bindString(statement, 4, item.getTelabbr());
                bindString(statement, 5, item.getLanguage());
                statement.bindLong(6, item.getPosition());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `t_country_phone` (`id`,`name`,`firstWord`,`telabbr`,`language`,`position`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteByLanguageStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE  FROM t_country_phone WHERE language = ?";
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
     * Android's bindString rejects null, so nulls go through bindNull instead. A null language
     * then matches no row, because language = NULL is never true in SQL.
     */
    private static void bindString(SupportSQLiteProgram statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public int deleteByLanguage(String lang) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByLanguageStatement.acquire();
        bindString(statement, 1, lang);
        // If executeUpdateDelete throws, endTransaction runs without setTransactionSuccessful and
        // the delete is rolled back. Otherwise the method returns the number of removed rows,
        // which is 0 when the language has none.
        this.database.beginTransaction();
        try {
            int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            // The statement goes back to the shared pool only after the transaction has ended.
            this.deleteByLanguageStatement.release(statement);
        }
    }

    @Override
    public List<CountryListEntity.CountryItem> findByLanguage(String lang) {
        // The second argument is the number of bind arguments and must equal the number of
        // placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_country_phone WHERE language = ? ORDER BY position ASC", 1);
        bindString(query, 1, lang);
        return readList(query);
    }

    @Override
    public void insertAll(List<CountryListEntity.CountryItem> countryItems) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so a failure on any item commits none
            // of them.
            this.insertionAdapter.insert(countryItems);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<CountryListEntity.CountryItem> searchByKeyword(String lang, String keyword) {
        // Partial match on the name only; LIKE ignores ASCII case.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_country_phone WHERE language = ? AND (name LIKE '%' || ? || '%')  ORDER BY position ASC", 2);
        // The keyword is bound as a parameter and wrapped in % by SQL concatenation. For example,
        // "an" matches both "Canada" and "Angola". A null keyword makes the pattern NULL, so no
        // row matches.
        bindString(query, 1, lang);
        bindString(query, 2, keyword);
        return readList(query);
    }

    /**
     * Maps every row; the cursor is closed and the query released even when mapping throws.
     */
    private List<CountryListEntity.CountryItem> readList(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        // The false argument asks DBUtil not to copy the cursor, so rows are read directly from
        // the open cursor.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int firstWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firstWord");
            int telabbrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "telabbr");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            List<CountryListEntity.CountryItem> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CountryListEntity.CountryItem item = new CountryListEntity.CountryItem();
                item.setId(cursor.getInt(idIndex));
                // Text columns are checked with isNull first, so stored nulls come back as null.
                item.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                item.setFirstWord(cursor.isNull(firstWordIndex) ? null : cursor.getString(firstWordIndex));
                item.setTelabbr(cursor.isNull(telabbrIndex) ? null : cursor.getString(telabbrIndex));
                item.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
                item.setPosition(cursor.getInt(positionIndex));
                list.add(item);
            }
            return list;
        } finally {
            // The cursor is closed before the query is returned to the pool.
            cursor.close();
            query.release();
        }
    }
}
