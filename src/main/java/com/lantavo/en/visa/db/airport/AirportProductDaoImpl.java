package com.lantavo.en.visa.db.airport;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO over t_airport_product. AirportProductDao declares no queries, so there is nothing to
 * prepare beyond holding the database.
 */
public final class AirportProductDaoImpl implements AirportProductDao {

    private final RoomDatabase database;

    public AirportProductDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
    }

    /**
     * Empty because no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
