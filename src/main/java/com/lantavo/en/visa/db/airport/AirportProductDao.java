package com.lantavo.en.visa.db.airport;

import androidx.room.Dao;

/**
 * Access to t_airport_product. The app reads and writes no product rows through it yet; the table
 * is created and validated with the database.
 */
@Dao
public interface AirportProductDao {
}
