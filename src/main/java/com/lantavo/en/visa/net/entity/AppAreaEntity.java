/*
 * Pairs a country name with its area code. toString yields just the country name, so any view that
 * renders the object as text shows that name.
 */
package com.lantavo.en.visa.net.entity;

import androidx.annotation.Nullable;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.Objects;

/**
 * 国家地区信息
 */
public class AppAreaEntity extends BaseResponseEntity {

    //国家名称
    private String countryName;

    //国家区号
    private String areaCode;

    public AppAreaEntity() {
    }

    public AppAreaEntity(String countryName, String areaCode) {
        this.countryName = countryName;
        this.areaCode = areaCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String toString() {
        return countryName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two instances are equal when both fields match, with null matching null through
        // Objects.equals; hashCode uses the same two fields, keeping equals and hashCode
        // consistent. Objects of other types fall to the base class equals.
        if (obj instanceof AppAreaEntity) {
            AppAreaEntity appAreaEntity = (AppAreaEntity) obj;
            if (!Objects.equals(countryName, appAreaEntity.getCountryName()) ||
                    !Objects.equals(areaCode, appAreaEntity.getAreaCode())) {
                return false;
            } else {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(countryName, areaCode);
    }
}
