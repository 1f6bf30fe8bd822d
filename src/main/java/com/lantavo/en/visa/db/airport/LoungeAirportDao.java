package com.lantavo.en.visa.db.airport;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lantavo.en.visa.net.entity.LoungeAirportEntity;

import java.util.List;

@Dao
public abstract class LoungeAirportDao {
    /**
     * Keyword is compared with the lowered columns as given, so it must already be lower case to
     * match. queryAirports lowers it before calling.
     */
    @Query(
            value = "SELECT * FROM t_lounge_airport WHERE language = :lang  AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword) ORDER BY name ASC")
    public abstract List<LoungeAirportEntity> queryByKeyword(String lang, String keyword);

    // Exact match; without a type only the language filter applies.
    public List<LoungeAirportEntity> queryAirports(String lang, @Nullable String type, String keyword) {
        // isEmpty is true for both null and "", so either falls back to the language-only query.
        if (TextUtils.isEmpty(type)) {
            // lowerAscii throws on a null keyword, so keyword must be non-null on both paths.
            return queryByKeyword(lang, CommonAirportDao.lowerAscii(keyword));
        }
        return queryByTypeAndKeyword(lang, type, CommonAirportDao.lowerAscii(keyword));
    }

    @Query("DELETE FROM t_lounge_airport WHERE language = :lang")
    public abstract void deleteByLanguage(String lang);

    /**
     * 1 is Room's REPLACE strategy: a row clashing on a unique key overwrites the stored one.
     */
    @Insert(onConflict = 1)
    public abstract void insertAll(List<LoungeAirportEntity> list);

    @Query("SELECT COUNT(*) FROM t_lounge_airport WHERE language = :lang")
    public abstract int count(String lang);

    @Query(
            value = "SELECT * FROM t_lounge_airport WHERE language = :lang AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%' )  ORDER BY name ASC")
    public abstract List<LoungeAirportEntity> searchByKeyword(String lang, String keyword);

    @Query(
            value = "SELECT * FROM t_lounge_airport WHERE language = :lang AND type = :type AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword)  ORDER BY name ASC")
    public abstract List<LoungeAirportEntity> queryByTypeAndKeyword(String lang, String type, String keyword);

    // Partial match; without a type only the language filter applies.
    public List<LoungeAirportEntity> queryRelatedAirports(String lang, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            // Keyword is passed unchanged because LIKE already ignores ASCII case.
            return searchByKeyword(lang, keyword);
        }
        return searchByTypeAndKeyword(lang, type, keyword);
    }

    @Query(
            value = "SELECT * FROM t_lounge_airport WHERE language = :lang AND type = :type AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<LoungeAirportEntity> searchByTypeAndKeyword(String lang, String type, String keyword);
}
