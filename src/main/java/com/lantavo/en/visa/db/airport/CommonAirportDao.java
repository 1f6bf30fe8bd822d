package com.lantavo.en.visa.db.airport;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CommonAirportEntity;

import java.util.List;

@Dao
public abstract class CommonAirportDao {
    /**
     * Returns at most limit rows of one language, in no fixed order.
     */
    @Query("SELECT * FROM t_common_airport WHERE language = :language LIMIT 0,:limit")
    public abstract List<CommonAirportEntity> findByLanguageWithLimit(String language, int limit);

    /**
     * Keyword is compared with the lowered columns as given, so it must already be lower case to
     * match. queryAirports lowers it before calling.
     */
    @Query(
            value = "SELECT * FROM t_common_airport WHERE language = :language  AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword) ORDER BY name ASC")
    public abstract List<CommonAirportEntity> searchExactByKeyword(String language, String keyword);

    // Exact match; without a type only the language filter applies.
    public List<CommonAirportEntity> queryAirports(String language, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            return searchExactByKeyword(language, lowerAscii(keyword));
        }
        return searchExactByTypeAndKeyword(language, type, lowerAscii(keyword));
    }

    // Lowers only A-Z, as SQLite's LOWER does.
    static String lowerAscii(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c >= 'A' && c <= 'Z' ? (char) (c + ('a' - 'A')) : c);
        }
        return sb.toString();
    }

    @Query("DELETE FROM t_common_airport WHERE language = :language")
    public abstract void deleteByLanguage(String language);

    /**
     * 1 is Room's REPLACE strategy: a row clashing on a unique key overwrites the stored one.
     */
    @Insert(onConflict = 1)
    public abstract void insertAll(List<CommonAirportEntity> list);

    @Query("SELECT COUNT(*) FROM t_common_airport WHERE language = :language")
    public abstract int count(String language);

    /**
     * Returns the airport with that id in one language, or null when there is none.
     */
    @Query("SELECT * FROM t_common_airport WHERE language = :language AND id = :id")
    public abstract AirportEntity findByLanguageAndId(String language, String id);

    @Query(
            value = "SELECT * FROM t_common_airport WHERE language = :language AND type = :type AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword)  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> searchExactByTypeAndKeyword(String language, String type, String keyword);

    @Query(
            value = "SELECT * FROM t_common_airport WHERE language = :language AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%' )  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> searchByKeyword(String language, String keyword);

    // Partial match; without a type only the language filter applies.
    public List<CommonAirportEntity> queryRelatedAirports(String language, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            // Keyword is passed unchanged because LIKE already ignores ASCII case.
            return searchByKeyword(language, keyword);
        }
        return searchByTypeAndKeyword(language, type, keyword);
    }

    @Query(
            value = "SELECT * FROM t_common_airport WHERE language = :language AND type = :type AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> searchByTypeAndKeyword(String language, String type, String keyword);
}
