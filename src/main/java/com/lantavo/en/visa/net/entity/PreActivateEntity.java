/*
 * Bundles an order number, price, currency, currency symbol, payment origin and the user data
 * returned by registration into one Parcelable, so the whole set can pass between Android
 * components. The Parcel constructor and writeToParcel must handle fields in the same order: five
 * strings, then the nested RegisterUserEntity. CREATOR rebuilds instances through that
 * constructor.
 */
package com.lantavo.en.visa.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PreActivateEntity implements Parcelable {
    private String orderNo;// 订单NO
    private String price;// 付款金额
    private String currency;// 币种
    private String currencySymbol;// 币种符号
    private String paymentOrigin;// 付款来源
    private RegisterUserEntity registerUserEntity;// 注册返回用户信息

    public PreActivateEntity() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field on only one side
     * shifts every later value into the wrong field.
     */
    protected PreActivateEntity(Parcel in) {
        orderNo = in.readString();
        price = in.readString();
        currency = in.readString();
        currencySymbol = in.readString();
        paymentOrigin = in.readString();
        // Passes RegisterUserEntity's class loader so the nested parcelable's class can be
        // resolved while reading. writeParcelable records a null value, which comes back here as
        // null.
        registerUserEntity = (RegisterUserEntity) in.readParcelable(RegisterUserEntity.class.getClassLoader());
    }

    public static final Creator<PreActivateEntity> CREATOR = new Creator<PreActivateEntity>() {
        @Override
        public PreActivateEntity createFromParcel(Parcel in) {
            return new PreActivateEntity(in);
        }

        @Override
        public PreActivateEntity[] newArray(int size) {
            return new PreActivateEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentOrigin() {
        return paymentOrigin;
    }

    public String getPrice() {
        return price;
    }

    public RegisterUserEntity getRegisterUserEntity() {
        return registerUserEntity;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaymentOrigin(String paymentOrigin) {
        this.paymentOrigin = paymentOrigin;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegisterUserEntity(RegisterUserEntity registerUserEntity) {
        this.registerUserEntity = registerUserEntity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(currencySymbol);
        dest.writeString(paymentOrigin);
        dest.writeParcelable(registerUserEntity, flags);
    }
}
