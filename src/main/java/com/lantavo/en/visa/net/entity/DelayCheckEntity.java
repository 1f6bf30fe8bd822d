/*
 * Holds the first name, last name, email, country code and mobile number of a registration, plus a
 * tip text. The class has only getters and setters and runs no checks.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Personal details already registered for flight delay cover; invalidTip is set when the
 * registration can no longer be used.
 */
public class DelayCheckEntity extends BaseResponseEntity {
    private String firstName;
    private String lastName;
    private String email;
    /**
     * The country code and the mobile number are two separate strings, so neither field alone
     * holds the full number.
     */
    private String countryCode;
    private String mobile;
    /**
     * The reply carries the message text itself rather than a flag.
     */
    private String invalidTip;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInvalidTip() {
        return invalidTip;
    }

    public void setInvalidTip(String invalidTip) {
        this.invalidTip = invalidTip;
    }
}
