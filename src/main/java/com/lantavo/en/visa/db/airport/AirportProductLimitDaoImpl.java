/*
 * Reads and writes rows of t_airport_product_limit through one RoomDatabase. queryLimit runs a
 * pooled, single-row SELECT and maps it to an entity, or returns null. deleteProductLimit and
 * insertProductLimit each run in their own transaction, using a shared DELETE statement and an
 * INSERT OR REPLACE adapter built once in the constructor. The private bindString helper writes
 * every text argument, turning null into SQL NULL.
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

import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO over t_airport_product_limit: one row of product limits (JSON text) per language and
 * agent identity.
 */
public final class AirportProductLimitDaoImpl implements AirportProductLimitDao {

    private final RoomDatabase database;

    /**
     * nullif(?, 0) lets SQLite assign the id when the entity's id is still 0.
     */
    private final EntityInsertionAdapter<AirportProductLimitEntity> insertionAdapter;

    /**
     * One reusable DELETE statement; every acquire() is paired with release() in a finally block
     * so it returns to the pool even when the delete throws.
     */
    private final SharedSQLiteStatement deleteProductLimitStatement;

    public AirportProductLimitDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<AirportProductLimitEntity>(roomDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, AirportProductLimitEntity entity) {
                // An id of 0 reaches nullif as 0 and is stored as NULL, so SQLite picks the id. A
                // nonzero id such as 7 is written as given, so OR REPLACE overwrites a row
                // clashing with it.
                statement.bindLong(1, entity.getId());
                // Indexes 2 to 4 follow the column order in createQuery: language, data,
                // agentIdentity.
                bindString(statement, 2, entity.getLanguage());
                bindString(statement, 3, entity.getData());
                bindString(statement, 4, entity.getAgentIdentity());
            }

            @Override
            public String createQuery() {
                // OR REPLACE removes a row that clashes on a unique key and inserts the new one
                // instead of failing.
                return "INSERT OR REPLACE INTO `t_airport_product_limit` (`id`,`language`,`data`,`agentIdentity`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.deleteProductLimitStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE FROM t_airport_product_limit WHERE language = ? AND agentIdentity = ?";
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
     * Accepts both RoomSQLiteQuery and SupportSQLiteStatement, since both are
     * SupportSQLitePrograms; a null value becomes SQL NULL rather than being passed to bindString.
     */
    private static void bindString(SupportSQLiteProgram statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public AirportProductLimitEntity queryLimit(String language, String agentIdentity) {
        // Two placeholders, language and agentIdentity, so acquire gets 2; LIMIT 1 keeps only one
        // row when several match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_airport_product_limit WHERE language = ? AND agentIdentity = ? LIMIT 1", 2);
        // A null language or agentIdentity compares as NULL, matches no row, and leads to a null
        // result.
        bindString(query, 1, language);
        bindString(query, 2, agentIdentity);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up before moving the cursor, so a missing column throws
            // even when no row matches.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int agentIdentityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "agentIdentity");
            // An empty cursor means no stored limits for that pair.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AirportProductLimitEntity entity = new AirportProductLimitEntity();
            // The id column is read without an isNull check, so a stored NULL would come back as
            // 0.
            entity.setId(cursor.getLong(idIndex));
            entity.setLanguage(cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex));
            entity.setData(cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex));
            entity.setAgentIdentity(cursor.isNull(agentIdentityIndex) ? null : cursor.getString(agentIdentityIndex));
            return entity;
        } finally {
            // Runs on every path. After release() the query is back in Room's pool and must not be
            // used again.
            cursor.close();
            query.release();
        }
    }

    @Override
    public int deleteProductLimit(String language, String agentIdentity) {
        this.database.assertNotSuspendingTransaction();
        // The statement is bound before the transaction starts; values from an earlier call are
        // overwritten here.
        SupportSQLiteStatement statement = this.deleteProductLimitStatement.acquire();
        bindString(statement, 1, language);
        bindString(statement, 2, agentIdentity);
        this.database.beginTransaction();
        try {
            // Number of rows removed, for example 0 when nothing was stored for that pair.
            int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            // If executeUpdateDelete threw, setTransactionSuccessful was skipped and this call
            // rolls back the delete.
            this.database.endTransaction();
            this.deleteProductLimitStatement.release(statement);
        }
    }

    @Override
    public void insertProductLimit(AirportProductLimitEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A failure here skips setTransactionSuccessful, so endTransaction discards the
            // partial write.
            this.insertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
