/*
 * Turns text into QR code bitmaps. createQrCode has ZXing's QRCodeWriter build a module matrix and
 * hands it to toBitmap, which paints each module black or white. BarcodeUtils also uses toBitmap
 * for its Code 128 matrices. decode and decodeSampledBitmap return exactly what createQrCode
 * returns, and loadQrCode puts a 500 x 500 code into an ImageView.
 */
package com.lantavo.intlapp.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images of member codes.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Draws the text as a black-on-white QR code of the given size in pixels.
     */
    public static Bitmap createQrCode(String text, int width, int height) throws WriterException {
        // UTF-8 lets text outside ASCII be encoded, and a margin of 1 keeps a one-module quiet
        // zone around the code.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // The bitmap takes its size from this matrix, not directly from width and height.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        return toBitmap(matrix);
    }

    public static Bitmap decode(String text, int width, int height) throws WriterException {
        return createQrCode(text, width, height);
    }

    public static Bitmap decodeSampledBitmap(String text, int width, int height) throws WriterException {
        return createQrCode(text, width, height);
    }

    /**
     * Shows the text as a 500 x 500 QR code in the view; empty text or a failure leaves the view
     * as it is.
     */
    public static void loadQrCode(String text, ImageView imageView) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Only WriterException is caught, so other failures still reach the caller.
        try {
            imageView.setImageBitmap(createQrCode(text, 500, 500));
        } catch (WriterException e) {
            LogUtils.e("BitmapDecoder", "qr code failed: " + e);
        }
    }

    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, e.g. with width 3 the module at x 2, y 1 goes to
                // index 1 * 3 + 2 = 5.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A stride of width matches the row-major layout of the pixels array filled above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
