/*
 * Response holding a string-to-string map, which LinkedHashMap keeps in insertion order, plus a
 * state string.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.LinkedHashMap;

public class CountryAppAreaListEntity extends BaseResponseEntity {
    private LinkedHashMap<String, String> data;
    private String state;

    @Override
    public LinkedHashMap<String, String> getData() {
        return data;
    }

    /**
     * getState and setState both use the state field declared here, so the state value lives in
     * this class.
     */
    @Override
    public String getState() {
        return state;
    }

    public void setData(LinkedHashMap<String, String> data) {
        this.data = data;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }
}
