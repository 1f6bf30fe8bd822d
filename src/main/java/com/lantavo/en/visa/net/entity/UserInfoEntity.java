/*
 * Holds the profile and session data of one user: ids, names, contact details, user type, an
 * unread count, service fields for restaurant, spa and lounge, and keys and tokens. It is
 * Serializable and extends no response class, so it travels nested inside UpdateUserInfoEntity or
 * as a whole object. Every field except userId is a String, including unReadNum and showMyAccount.
 * Callers therefore parse these values when they need a number or a boolean.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {

    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long userId;
    private String username;
    /**
     * Text, not a number; a count needs parsing, and a null or non-numeric value must be handled
     * by the caller.
     */
    private String unReadNum;
    private String userTypeText;
    /**
     * Held as text, not a boolean; which values are accepted is not checked here, and the same
     * holds for restaurant, spa and lounge.
     */
    private String showMyAccount;
    private String phone;
    private String restaurant;
    private String spa;
    private String lounge;
    /**
     * sessionId, paymentPubKey and deviceToken are ordinary fields of the object, so serializing
     * or printing a UserInfoEntity carries them along with the rest.
     */
    private String sessionId;
    /**
     * realname sits beside separate firstName and lastName fields; nothing here derives one from
     * the others.
     */
    private String realname;
    private String sex;
    private String lastName;
    private String userType;
    private String email;
    private String paymentPubKey;
    private String deviceToken;
    private String firstName;
    private String head;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getUserTypeText() {
        return userTypeText;
    }

    public void setUserTypeText(String userTypeText) {
        this.userTypeText = userTypeText;
    }

    public String getShowMyAccount() {
        return showMyAccount;
    }

    public void setShowMyAccount(String showMyAccount) {
        this.showMyAccount = showMyAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public String getSpa() {
        return spa;
    }

    public void setSpa(String spa) {
        this.spa = spa;
    }

    public String getLounge() {
        return lounge;
    }

    public void setLounge(String lounge) {
        this.lounge = lounge;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaymentPubKey() {
        return paymentPubKey;
    }

    public void setPaymentPubKey(String paymentPubKey) {
        this.paymentPubKey = paymentPubKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
