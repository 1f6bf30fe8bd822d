/*
 * Holds one airport record for lists and screen transfers. Room annotations mark id as the primary
 * key and itemType and title as not stored. getItemType lets BaseQuickAdapter multi-type lists
 * choose a row layout, Serializable lets a record go into a Bundle, and clone gives a copy.
 * isValid checks that both name and IATA code are present.
 */
package com.lantavo.en.visa.net.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.config.ApiUrls;

import java.io.Serializable;

/**
 * 机场信息
 */
public class AirportEntity implements Cloneable, MultiItemEntity, Serializable {
    private String cityCode;

    private long cityId;

    private String cityName;

    private String code;

    private String countryName;

    private long countryid;

    private String iataCode;

    @PrimaryKey
    private long id;

    private String initial;

    /**
     * Read from ApiUrls when the object is constructed, so each record keeps the language current
     * at creation unless a setter or deserializer replaces it.
     */
    private String language = ApiUrls.getLanguage();

    private String name;

    private String timeZone;

    private int type;

    // 多类型列表中的条目类型
    @Ignore
    private int itemType = 354;

    @Ignore
    private String title;

    private int abroad;

    @NonNull
    @Override
    public String toString() {
        // Lists only identity and location fields; timeZone, language, type, initial and the
        // list-only fields are left out.
        return "[ AirportEntity : id= " + id + ", name = " + name + ", iataCode = " + iataCode + ", " +
                "countryName = " + countryName + ", cityName = " + cityName + ", cityId = " + cityId + ", code = " + code + " ]";
    }

    /**
     * Object.clone makes a shallow field copy, and every field here is a String or primitive, so
     * reassigning a field on the copy leaves the original unchanged. Because the class implements
     * Cloneable, super.clone does not throw, and the method does not return null.
     */
    @Override
    public AirportEntity clone() {
        AirportEntity o = null;
        try {
            o = (AirportEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public long getCountryid() {
        return countryid;
    }

    public void setCountryid(long countryid) {
        this.countryid = countryid;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns itemType, which starts at 354 for each new record unless setItemType changes it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAbroad() {
        return abroad;
    }

    public void setAbroad(int abroad) {
        this.abroad = abroad;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a record with name "A" but a null iataCode
     * gives false; both fields need at least one character.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(iataCode);
    }
}
