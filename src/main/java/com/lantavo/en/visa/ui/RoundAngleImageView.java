/*
 * ImageView that draws itself into an offscreen bitmap, erases the four corners with a DST_OUT
 * paint and then copies the bitmap to the real canvas. Corner radii come from styled attributes as
 * pixel sizes, or default to 8 scaled by screen density when there are no attributes. Each corner
 * helper builds a path between the corner point and a quarter arc and fills it with the erasing
 * paint, so draw must run super.draw on the bitmap before the corners are cut.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantavo.en.visa.Styleable;

public class RoundAngleImageView extends ImageView {

    /**
     * x方向的圆角大小
     */
    private int cornerRadiusX = 8;

    /**
     * y方向的圆角大小
     */
    private int cornerRadiusY = 8;

    /**
     * paint erases the corners; bitmapPaint copies the finished bitmap with normal compositing.
     */
    private Paint paint;
    private Paint bitmapPaint;


    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // When attrs exist but an attribute is missing, the default is 8 raw pixels, not scaled by
        // density.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RoundAngleImageView);
            // Index 1 holds the x radius and index 0 the y radius.
            cornerRadiusX = typedArray.getDimensionPixelSize(1, cornerRadiusX);
            cornerRadiusY = typedArray.getDimensionPixelSize(0, cornerRadiusY);
            typedArray.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Density 2.0 turns the default 8 into 16 pixels.
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        // DST_OUT removes destination alpha wherever the path is filled, leaving those pixels
        // transparent; the color only matters through its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    private void drawBottomLeft(Canvas canvas) {
        Path pathBottomLeft = new Path();

        // For radius 8 the path runs from (0, h-8) to the corner (0, h) to (8, h), then arcs from
        // 90 to 180 degrees back to (0, h-8), enclosing only the area outside the curve.
        pathBottomLeft.moveTo(0, getHeight() - cornerRadiusY);
        pathBottomLeft.lineTo(0, getHeight());
        pathBottomLeft.lineTo(cornerRadiusX, getHeight());
        pathBottomLeft.arcTo(new RectF(0, getHeight() - 2 * cornerRadiusY, 0 + 2 * cornerRadiusX, getHeight()), 90, 90);
        pathBottomLeft.close();

        canvas.drawPath(pathBottomLeft, paint);
    }

    private void drawTopLeft(Canvas canvas) {

        Path pathTopLeft = new Path();
        pathTopLeft.moveTo(0, cornerRadiusY);
        pathTopLeft.lineTo(0, 0);
        pathTopLeft.lineTo(cornerRadiusX, 0);
        // The arc starts at the top point (rx, 0) and sweeps -90 degrees to the left point (0,
        // ry).
        pathTopLeft.arcTo(new RectF(0, 0, 0 + 2 * cornerRadiusX, 0 + 2 * cornerRadiusY), -90, -90);
        pathTopLeft.close();

        canvas.drawPath(pathTopLeft, paint);
    }

    private void drawBottomRight(Canvas canvas) {
        Path pathBottomRight = new Path();
        pathBottomRight.moveTo(getWidth() - cornerRadiusX, getHeight());
        pathBottomRight.lineTo(getWidth(), getHeight());
        pathBottomRight.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // The arc starts at the right point (w, h-ry) and sweeps 90 degrees to the bottom point
        // (w-rx, h).
        pathBottomRight.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
        pathBottomRight.close();

        canvas.drawPath(pathBottomRight, paint);
    }

    private void drawTopRight(Canvas canvas) {

        Path pathTopRight = new Path();
        pathTopRight.moveTo(getWidth(), cornerRadiusY);
        pathTopRight.lineTo(getWidth(), 0);
        pathTopRight.lineTo(getWidth() - cornerRadiusX, 0);
        // The arc starts at the top point (w-rx, 0) and sweeps 90 degrees to the right point (w,
        // ry).
        pathTopRight.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), 0 + cornerRadiusY * 2), -90, 90);
        pathTopRight.close();

        canvas.drawPath(pathTopRight, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap is made on every draw. createBitmap throws when width or height is 0, so
        // a view without a size is drawn directly.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // ARGB_8888 keeps an alpha channel, so the erased corners stay transparent when the bitmap
        // is copied.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas drawCanvas = new Canvas(bitmap);
        // The full view is drawn first; the corner cuts must come after it, or later drawing would
        // cover them.
        super.draw(drawCanvas);
        drawTopLeft(drawCanvas);
        drawTopRight(drawCanvas);
        drawBottomLeft(drawCanvas);
        drawBottomRight(drawCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Recycled right after copying, as the bitmap is not kept between draws.
        bitmap.recycle();
    }
}
