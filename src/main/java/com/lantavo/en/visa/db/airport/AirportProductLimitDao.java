package com.lantavo.en.visa.db.airport;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;

@Dao
public interface AirportProductLimitDao {
    /**
     * Returns the stored product limits of one language and agent identity, or null when there
     * are none.
     */
    @Query("SELECT * FROM t_airport_product_limit WHERE language = :language AND agentIdentity = :agentIdentity LIMIT 1")
    AirportProductLimitEntity queryLimit(String language, String agentIdentity);

    /**
     * Returns the number of rows deleted for that language and agent identity.
     */
    @Query("DELETE FROM t_airport_product_limit WHERE language = :language AND agentIdentity = :agentIdentity")
    int deleteProductLimit(String language, String agentIdentity);

    /**
     * 1 is Room's REPLACE strategy. An id of 0 lets the database assign the next id.
     */
    @Insert(onConflict = 1)
    void insertProductLimit(AirportProductLimitEntity entity);
}
