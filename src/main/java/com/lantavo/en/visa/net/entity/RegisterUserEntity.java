/*
 * Carries userId, account and pass strings as a Parcelable. PreActivateEntity parcels this class
 * as its nested value and reads it back through this CREATOR. The Parcel constructor reads the
 * three strings in the order writeToParcel writes them, and CREATOR builds instances through it.
 */
package com.lantavo.en.visa.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterUserEntity  implements Parcelable {
    private String userId;
    private String account;
    private String pass;

    public RegisterUserEntity() {
    }


    /**
     * Reading order must mirror writeToParcel; if the two differ, for example, the account value
     * lands in userId.
     */
    protected RegisterUserEntity(Parcel in) {
        userId = in.readString();
        account = in.readString();
        pass = in.readString();
    }

    public static final Creator<RegisterUserEntity> CREATOR = new Creator<RegisterUserEntity>() {
        @Override
        public RegisterUserEntity createFromParcel(Parcel in) {
            return new RegisterUserEntity(in);
        }

        @Override
        public RegisterUserEntity[] newArray(int size) {
            return new RegisterUserEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccount() {
        return account;
    }

    public String getPass() {
        return pass;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes userId, account and pass in that order, which the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(account);
        dest.writeString(pass);
    }
}
