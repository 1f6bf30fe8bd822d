// Stand-in for Boxing's BoxingConfig (com.bilibili:boxing, not served here): a small working
// replacement with only the members the app and its picker screen use.
package com.bilibili.boxing.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * How the media picker screen is set up: the mode, the camera tile and the placeholder image.
 */
public class BoxingConfig implements Parcelable {
    private Mode mMode = Mode.SINGLE_IMG;
    private int mCameraRes;
    private int mMediaPlaceHolderRes;

    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    public BoxingConfig(Mode mode) {
        this.mMode = mode;
    }

    /**
     * Shows a camera tile with this icon.
     */
    public BoxingConfig needCamera(@DrawableRes int cameraRes) {
        this.mCameraRes = cameraRes;
        return this;
    }

    /**
     * Shows this image while a media item loads.
     */
    public BoxingConfig withMediaPlaceHolderRes(@DrawableRes int mediaPlaceHolderRes) {
        this.mMediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isNeedCamera() {
        return mCameraRes > 0;
    }

    @DrawableRes
    public int getCameraRes() {
        return mCameraRes;
    }

    @DrawableRes
    public int getMediaPlaceHolderRes() {
        return mMediaPlaceHolderRes;
    }

    public boolean isSingleImageMode() {
        return mMode == Mode.SINGLE_IMG;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMode.ordinal());
        dest.writeInt(mCameraRes);
        dest.writeInt(mMediaPlaceHolderRes);
    }

    protected BoxingConfig(Parcel in) {
        this.mMode = Mode.values()[in.readInt()];
        this.mCameraRes = in.readInt();
        this.mMediaPlaceHolderRes = in.readInt();
    }

    public static final Creator<BoxingConfig> CREATOR = new Creator<BoxingConfig>() {
        @Override
        public BoxingConfig createFromParcel(Parcel source) {
            return new BoxingConfig(source);
        }

        @Override
        public BoxingConfig[] newArray(int size) {
            return new BoxingConfig[size];
        }
    };
}
