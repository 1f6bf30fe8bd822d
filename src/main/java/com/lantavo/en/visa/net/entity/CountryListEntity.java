/*
 * Country list response whose CountryItem doubles as a Room entity stored in the t_country_phone
 * table, keyed by id. Each item holds a name, firstWord, telabbr, the language current when it was
 * created, and a position, and it prints as its name.
 */
package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.lantavo.en.visa.config.ApiUrls;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CountryListEntity extends BaseResponseEntity {
    private List<CountryItem> list;

    @Override
    public List<CountryItem> getList() {
        return list;
    }

    public void setList(List<CountryItem> list) {
        this.list = list;
    }

    /**
     * Room maps each instance to a row of t_country_phone, reading and writing the private fields
     * through the public getters and setters.
     */
    @Entity(tableName = "t_country_phone")
    public static class CountryItem implements Serializable {
        /**
         * Primary key, so two items with the same id cannot be stored as separate rows.
         */
        @PrimaryKey
        private int id;
        /**
         * Text fields start as "", so their getters return "" rather than null until set.
         */
        private String name = "";
        private String firstWord = "";
        private String telabbr = "";
        /**
         * Evaluated on every construction, including when Room builds a row; Room then overwrites
         * it through setLanguage with the stored value.
         */
        private String language = ApiUrls.getLanguage();

        /**
         * position starts at 0, and neither constructor sets it.
         */
        private int position = 0;

        public CountryItem() {
        }

        @Ignore
        public CountryItem(int id, String name, String firstWord, String telabbr) {
            this.id = id;
            this.name = name;
            this.firstWord = firstWord;
            this.telabbr = telabbr;
        }

        public String getFirstWord() {
            return firstWord;
        }

        public int getId() {
            return id;
        }

        public String getLanguage() {
            return language;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public String getTelabbr() {
            return telabbr;
        }

        public void setFirstWord(String firstWord) {
            this.firstWord = firstWord;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTelabbr(String telabbr) {
            this.telabbr = telabbr;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
