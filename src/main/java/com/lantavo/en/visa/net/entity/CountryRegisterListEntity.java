/*
 * Response holding countries grouped under string keys, plus its own state string. Its CountryItem
 * has the same id, name, firstWord and telabbr fields as CountryListEntity.CountryItem, but no
 * Room mapping, language or position.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class CountryRegisterListEntity extends BaseResponseEntity {
    /**
     * LinkedHashMap keeps the groups in insertion order, so iterating the keys visits them in the
     * order they were added.
     */
    private LinkedHashMap<String, List<CountryItem>> list;

    private String state;

    @Override
    public LinkedHashMap<String, List<CountryItem>> getList() {
        return list;
    }

    /**
     * getState and setState both use the state field declared here.
     */
    @Override
    public String getState() {
        return state;
    }

    public void setList(LinkedHashMap<String, List<CountryItem>> list) {
        this.list = list;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Text fields start as "", so their getters avoid null until set, and toString prints only the
     * name.
     */
    public static class CountryItem implements Serializable {
        private int id;
        private String name = "";
        private String firstWord = "";
        private String telabbr = "";

        public String getFirstWord() {
            return firstWord;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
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

        public void setName(String name) {
            this.name = name;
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
