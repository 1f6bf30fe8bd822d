/*
 * Holds the signed-in user's account and profile values as plain mutable strings plus one boolean.
 * Most fields have a matching getter and setter, and UserInfoCache saves and restores the object
 * as JSON through JsonUtils. The class is Serializable without a declared serialVersionUID, so
 * Java derives one from the class structure. Adding, removing or retyping fields therefore changes
 * that id for objects serialized earlier.
 */
package com.lantavo.en.visa.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    //登录的session值
    private String sessionId;
    //登录的userId值
    private String userId;
    //登录的用户名
    private String username;
    private String realName;
    private boolean islogin;
    /**
     * realPhone, areaCode and unReadNum start as empty strings; every other reference field starts
     * as null.
     */
    private String realPhone="";
    private String areaCode="";

    /**
     * Held as a String, not a number, so no numeric range is enforced here.
     */
    private String unReadNum="";

    /**
     * Accessors store and return the field reference directly, with no trimming, validation or
     * null handling. This holds for every accessor in the class.
     */
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    private String mobilePhone;
    private String email;
    private String sex;
    private String password;
    private String lounge;
    private String restaurant;
    private String dragoncode;
    private String lastName;
    private String firstName;
    /**
     * Held as a String rather than a boolean, so any text value is accepted.
     */
    private String showMyAccount;
    private String spa;
    /**
     * No date format is enforced by this class; the string is kept exactly as set.
     */
    private String birthdate;
    private String otherphone;
    /**
     * Free-form string with no set of allowed values checked here.
     */
    private String userType;
    private String paymentPubKey;
    private String head;

    public String getPaymentPubKey() {
        return paymentPubKey;
    }

    public void setPaymentPubKey(String paymentPubKey) {
        this.paymentPubKey = paymentPubKey;
    }


    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


    public String getOtherphone() {
        return otherphone;
    }

    public void setOtherphone(String otherphone) {
        this.otherphone = otherphone;
    }


    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        // A null passed here replaces the empty-string default.
        this.unReadNum = unReadNum;
    }

    public String getRealPhone() {
        return realPhone;
    }

    public void setRealPhone(String realPhone) {
        this.realPhone = realPhone;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLounge() {
        return lounge;
    }

    public void setLounge(String lounge) {
        this.lounge = lounge;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public String getDragoncode() {
        return dragoncode;
    }

    public void setDragoncode(String dragoncode) {
        this.dragoncode = dragoncode;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getShowMyAccount() {
        return showMyAccount;
    }

    public void setShowMyAccount(String showMyAccount) {
        this.showMyAccount = showMyAccount;
    }

    public String getSpa() {
        return spa;
    }

    public void setSpa(String spa) {
        this.spa = spa;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
