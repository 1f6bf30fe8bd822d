// Stand-in for Boxing's ImageCompressor (com.bilibili:boxing, not served here): a small working
// replacement with only the members the app and ImageMedia use.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks images to JPEG files under a size limit, in the app's cache folder.
 */
public class ImageCompressor {
    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1920;
    private final File mOutFileDir;

    public ImageCompressor(Context context) {
        mOutFileDir = new File(context.getCacheDir(), "boxing" + File.separator + "compress");
    }

    /**
     * The compressed copy of an image: the file itself when it is within maxSize bytes, else a
     * JPEG at most MAX_SIDE pixels on its longest side, in the lowest quality step that fits.
     */
    public File compress(File file, long maxSize) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        if (file.length() <= maxSize) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file.getPath());
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;
        do {
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10;
        } while (stream.size() > maxSize && quality > 0);
        bitmap.recycle();
        if (!mOutFileDir.isDirectory() && !mOutFileDir.mkdirs()) {
            throw new IOException("cannot create " + mOutFileDir);
        }
        File out = new File(mOutFileDir, "compress-" + Integer.toHexString(file.getAbsolutePath().hashCode()) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            stream.writeTo(os);
        }
        return out;
    }
}
