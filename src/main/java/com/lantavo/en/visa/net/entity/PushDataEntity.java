/*
 * Carries a push payload of four strings (trip number, trip type, content and link) as a
 * Parcelable, so it can pass between Android components. The Parcel constructor reads the four
 * strings in the order writeToParcel writes them, and CREATOR builds instances through that
 * constructor. toString prints all four fields.
 */
package com.lantavo.en.visa.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushDataEntity implements Parcelable {

    private String tripNo;
    private String tripType;
    private String content;
    private String link;

    public PushDataEntity() {
    }


    /**
     * Must read tripNo, tripType, content and link in the same order writeToParcel writes them;
     * otherwise each value lands in the wrong field.
     */
    protected PushDataEntity(Parcel in) {
        tripNo = in.readString();
        tripType = in.readString();
        content = in.readString();
        link = in.readString();
    }

    public static final Creator<PushDataEntity> CREATOR = new Creator<PushDataEntity>() {
        @Override
        public PushDataEntity createFromParcel(Parcel in) {
            return new PushDataEntity(in);
        }

        @Override
        public PushDataEntity[] newArray(int size) {
            return new PushDataEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getTripType() {
        return tripType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    @Override
    public String toString() {
        return "PushDataEntity{" +
                "tripNo='" + tripNo + '\'' +
                ", tripType='" + tripType + '\'' +
                ", content='" + content + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    /**
     * The write order here is the contract the Parcel constructor depends on; change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tripNo);
        dest.writeString(tripType);
        dest.writeString(content);
        dest.writeString(link);
    }
}
