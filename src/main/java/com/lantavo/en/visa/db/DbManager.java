package com.lantavo.en.visa.db;

import android.content.Context;

import androidx.room.Room;

import com.lantavo.en.visa.db.airport.AirportProductLimitDao;
import com.lantavo.en.visa.db.airport.CommonAirportDao;
import com.lantavo.en.visa.db.airport.CountryPhoneDao;
import com.lantavo.en.visa.db.airport.DiningAirportDao;
import com.lantavo.en.visa.db.airport.LimoAirportDao;
import com.lantavo.en.visa.db.airport.LoungeAirportDao;
import com.lantavo.en.visa.db.airport.VvipAirportDao;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.CommonAirportEntity;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.en.visa.net.entity.VvipAirportEntity;

import java.util.List;

/**
 * Opens the app's Room database once (MyApplication calls init) and hands out its DAOs. The static
 * getters read the database opened by the last init call.
 */
public class DbManager {

    private static final String DB_NAME = "dp_database.db";

    private static final DbManager INSTANCE = new DbManager();

    private static volatile DpDatabase database;

    private DbManager() {
    }

    public static DbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database file in the app's storage. Queries are allowed on the main thread, because
     * some screens read the product limits while building their views.
     */
    public void init(Context context) {
        database = Room.databaseBuilder(context.getApplicationContext(), DpDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public static CommonAirportDao getCommonAirportDao() {
        return database.getCommonAirportDao();
    }

    public static CommonAirportDao airportDao() {
        return getCommonAirportDao();
    }

    public static LoungeAirportDao getLoungeAirportDao() {
        return database.getLoungeAirportDao();
    }

    public static LoungeAirportDao loungeAirportDao() {
        return getLoungeAirportDao();
    }

    public static DiningAirportDao getDiningAirportDao() {
        return database.getDiningAirportDao();
    }

    public static DiningAirportDao diningAirportDao() {
        return getDiningAirportDao();
    }

    public static LimoAirportDao getLimoAirportDao() {
        return database.getLimoAirportDao();
    }

    public static LimoAirportDao limousineAirportDao() {
        return getLimoAirportDao();
    }

    public static VvipAirportDao getVvipAirportDao() {
        return database.getVvipAirportDao();
    }

    public static VvipAirportDao vvipAirportDao() {
        return getVvipAirportDao();
    }

    public static AirportProductLimitDao getProductLimitDao() {
        return database.getAirportProductLimitDao();
    }

    public static AirportProductLimitDao productLimitDao() {
        return getProductLimitDao();
    }

    public static CountryPhoneDao countryDao() {
        return database.getCountryPhoneDao();
    }

    /**
     * Returns the common airport with that id (as text) in one language, or null.
     */
    public AirportEntity getAirport(String language, String id) {
        return getCommonAirportDao().findByLanguageAndId(language, id);
    }

    public int countAirports(String language) {
        return getCommonAirportDao().count(language);
    }

    /**
     * Returns at most limit common airports of one language.
     */
    public List<CommonAirportEntity> queryAirports(String language, int limit) {
        return getCommonAirportDao().findByLanguageWithLimit(language, limit);
    }

    /**
     * Returns every VVIP airport of one language, sorted by name.
     */
    public List<VvipAirportEntity> getVvipAirports(String language) {
        return getVvipAirportDao().findByLanguage(language);
    }

    public AirportProductLimitEntity queryProductLimit(String language, String agentIdentity) {
        return getProductLimitDao().queryLimit(language, agentIdentity);
    }

    public int deleteCountryList(String language) {
        return countryDao().deleteByLanguage(language);
    }

    public void insertCountryList(List<CountryListEntity.CountryItem> countries) {
        countryDao().insertAll(countries);
    }
}
