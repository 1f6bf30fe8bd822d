// Stand-in for Boxing's ImageMedia (com.bilibili:boxing, not served here): a small working
// replacement with only the members the app and its picker screen use.
package com.bilibili.boxing.model.entity.impl;

import android.media.ExifInterface;
import android.os.Parcel;
import android.text.TextUtils;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.ImageCompressor;

import java.io.File;
import java.io.IOException;

/**
 * A picked image, which can be compressed and stripped of its EXIF data before upload.
 */
public class ImageMedia extends BaseMedia {
    /** Largest size of a compressed image, in bytes. */
    private static final long MAX_IMAGE_SIZE = 1024 * 1024;
    /** EXIF tags that tell where, when and with what a photo was taken. */
    private static final String[] PRIVATE_TAGS = {
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL};

    private String mCompressPath;

    public ImageMedia(String id, String path) {
        super(id, path);
        File file = new File(path);
        if (file.isFile()) {
            mSize = file.length();
        }
    }

    @Override
    public TYPE getType() {
        return TYPE.IMAGE;
    }

    /**
     * Writes a copy of at most 1 MB into the compressor's folder.
     *
     * @return whether the compressed copy exists afterwards
     */
    public boolean compress(ImageCompressor imageCompressor) {
        if (imageCompressor == null || TextUtils.isEmpty(mPath)) {
            return false;
        }
        try {
            File out = imageCompressor.compress(new File(mPath), MAX_IMAGE_SIZE);
            mCompressPath = out.getAbsolutePath();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The compressed copy, or null before a successful {@link #compress(ImageCompressor)}.
     */
    public String getCompressPath() {
        return mCompressPath;
    }

    /**
     * Clears the location, time and camera EXIF tags of the image file.
     */
    public void removeExif() {
        if (TextUtils.isEmpty(mPath) || !new File(mPath).isFile()) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(mPath);
            for (String tag : PRIVATE_TAGS) {
                exif.setAttribute(tag, null);
            }
            exif.saveAttributes();
        } catch (IOException e) {
            // Not a JPEG (or unreadable): there is nothing to strip.
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCompressPath);
    }

    protected ImageMedia(Parcel in) {
        super(in);
        mCompressPath = in.readString();
    }

    public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
