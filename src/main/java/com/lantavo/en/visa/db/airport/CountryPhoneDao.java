/*
 * Room DAO for t_country_phone rows, each tagged with a language: it deletes, lists or searches
 * one language's rows in position order, and inserts lists of items.
 */
package com.lantavo.en.visa.db.airport;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lantavo.en.visa.net.entity.CountryListEntity;

import java.util.List;

@Dao
public interface CountryPhoneDao {
    /**
     * Returns how many rows were deleted for the language.
     */
    @Query("DELETE  FROM t_country_phone WHERE language = :lang")
    int deleteByLanguage(String lang);

    @Query("SELECT * FROM t_country_phone WHERE language = :lang ORDER BY position ASC")
    List<CountryListEntity.CountryItem> findByLanguage(String lang);

    /**
     * onConflict 1 is Room's REPLACE strategy, so an item that conflicts with an existing row
     * overwrites it.
     */
    @Insert(onConflict = 1)
    void insertAll(List<CountryListEntity.CountryItem> countryItems);

    @Query("SELECT * FROM t_country_phone WHERE language = :lang AND (name LIKE '%' || :keyword || '%')  ORDER BY position ASC")
    List<CountryListEntity.CountryItem> searchByKeyword(String lang, String keyword);
}
