package com.lantavo.intlapp.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.oned.Code128Writer;

/**
 * Barcode images.
 */
public final class BarcodeUtils {

    private BarcodeUtils() {
    }

    /**
     * Draws the text as a Code 128 barcode of the given size in pixels.
     */
    public static Bitmap createBarcode(String text, int width, int height) throws WriterException {
        return BitmapDecoder.toBitmap(new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, height));
    }
}
