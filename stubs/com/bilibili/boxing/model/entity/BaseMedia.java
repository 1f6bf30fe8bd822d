// Stand-in for Boxing's BaseMedia (com.bilibili:boxing, not served here): a small working
// replacement with only the members the app and its picker screen use.
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media file: its id, path and size in bytes.
 */
public abstract class BaseMedia implements Parcelable {
    public enum TYPE {
        IMAGE, VIDEO
    }

    protected String mPath;
    protected String mId;
    protected long mSize;

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }

    public abstract TYPE getType();

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mPath);
        dest.writeLong(mSize);
    }

    protected BaseMedia(Parcel in) {
        mId = in.readString();
        mPath = in.readString();
        mSize = in.readLong();
    }
}
