/*
 * Response wrapper whose type argument is a list of DataBean. Each DataBean is an in-app message
 * that can travel between Android components as a Parcelable, and its write method and Parcel
 * constructor must stay in step.
 */
package com.lantavo.en.visa.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class InAppMsgEntity extends BaseResponseEntity<List<InAppMsgEntity.DataBean>> {

    public static class DataBean implements Parcelable{

        private String content;
        private String tripNo;
        private String msgType;
        private String flag;
        /**
         * Starts at -1, and the four-argument constructor leaves it there, so -1 marks a message
         * created without a notification id.
         */
        private int notificationId = -1;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is content, tripNo, msgType, flag, notificationId. The Parcel
            // constructor reads in this exact order, so adding, removing or reordering a field
            // here without the same change there shifts every later value.
            dest.writeString(content);
            dest.writeString(tripNo);
            dest.writeString(msgType);
            dest.writeString(flag);
            dest.writeInt(notificationId);
        }

        public DataBean() {
        }

        /**
         * Rebuilds an instance from a Parcel and also sets notificationId from the stream,
         * replacing the -1 default.
         */
        protected DataBean(Parcel in) {
            this.content = in.readString();
            this.tripNo = in.readString();
            this.msgType = in.readString();
            this.flag = in.readString();
            this.notificationId = in.readInt();
        }

        /**
         * Android looks up a public static final field named CREATOR to rebuild Parcelables, so
         * this name and its modifiers must stay as they are.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public DataBean(String content, String tripNo, String msgType, String flag) {
            this.content = content;
            this.tripNo = tripNo;
            this.msgType = msgType;
            this.flag = flag;
        }

        public DataBean(String content, String tripNo, String msgType, String flag, int notificationId) {
            this.content = content;
            this.tripNo = tripNo;
            this.msgType = msgType;
            this.flag = flag;
            this.notificationId = notificationId;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTripNo() {
            return tripNo;
        }

        public void setTripNo(String tripNo) {
            this.tripNo = tripNo;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
