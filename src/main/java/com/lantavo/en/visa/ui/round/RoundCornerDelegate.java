package com.lantavo.en.visa.ui.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corner, stroke and clip state of a rounded view and the drawing that goes with it. The owner
 * calls {@link #refreshRegion(View)} before drawing, {@link #drawStroke(Canvas)} inside a saved
 * layer after its content, and forwards size and drawable-state changes.
 * <p>
 * From XML it reads the framework attributes android:radius, android:topLeftRadius,
 * android:topRightRadius, android:bottomLeftRadius, android:bottomRightRadius,
 * android:strokeColor (a colour or colour state list), android:strokeWidth and android:checked.
 */
public class RoundCornerDelegate {
    /**
     * Two entries per corner: [0,1] top-left, [2,3] top-right, [4,5] bottom-left, [6,7]
     * bottom-right.
     */
    public float[] radii = new float[8];
    public Path clipPath = new Path();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF layer = new RectF();
    public Region region = new Region();
    public boolean roundAsCircle;
    public boolean clipBackground;
    public boolean checked;
    public int strokeColor = Color.WHITE;
    public ColorStateList strokeColorStateList;
    public int strokeWidth;
    public OnCheckedChangeListener onCheckedChangeListener;

    public void initAttrs(Context context, AttributeSet attrs) {
        int radius = readDimension(context, attrs, android.R.attr.radius, 0);
        int topLeft = readDimension(context, attrs, android.R.attr.topLeftRadius, radius);
        int topRight = readDimension(context, attrs, android.R.attr.topRightRadius, radius);
        int bottomLeft = readDimension(context, attrs, android.R.attr.bottomLeftRadius, radius);
        int bottomRight = readDimension(context, attrs, android.R.attr.bottomRightRadius, radius);
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomLeft;
        radii[6] = radii[7] = bottomRight;
        strokeWidth = readDimension(context, attrs, android.R.attr.strokeWidth, 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.strokeColor});
        strokeColorStateList = ta.getColorStateList(0);
        ta.recycle();
        if (strokeColorStateList != null) {
            strokeColor = strokeColorStateList.getDefaultColor();
        }
        ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        checked = ta.getBoolean(0, false);
        ta.recycle();
    }

    private static int readDimension(Context context, AttributeSet attrs, int attr, int defValue) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attr});
        int value = ta.getDimensionPixelSize(0, defValue);
        ta.recycle();
        return value;
    }

    public void onSizeChanged(View view, int w, int h) {
        layer.set(0, 0, w, h);
        refreshRegion(view);
    }

    /**
     * Rebuilds the outline inside the padding: a circle of the shorter side when roundAsCircle,
     * else the rounded rectangle; touches are accepted within it.
     */
    public void refreshRegion(View view) {
        int w = (int) layer.width();
        int h = (int) layer.height();
        RectF areas = new RectF(view.getPaddingLeft(), view.getPaddingTop(),
                w - view.getPaddingRight(), h - view.getPaddingBottom());
        clipPath.reset();
        if (roundAsCircle) {
            float d = Math.min(areas.width(), areas.height());
            float r = d / 2;
            clipPath.addCircle(areas.centerX(), areas.centerY(), r, Path.Direction.CW);
        } else {
            // Path wants the corners clockwise: top-left, top-right, bottom-right, bottom-left.
            float[] pathRadii = {radii[0], radii[1], radii[2], radii[3], radii[6], radii[7], radii[4], radii[5]};
            clipPath.addRoundRect(areas, pathRadii, Path.Direction.CW);
        }
        Region clip = new Region(new Rect((int) areas.left, (int) areas.top, (int) areas.right, (int) areas.bottom));
        region.setPath(clipPath, clip);
    }

    /**
     * Clears what lies outside the outline, then draws the stroke along it. Call inside a layer
     * saved over {@link #layer}.
     */
    public void drawStroke(Canvas canvas) {
        if (strokeWidth > 0) {
            // The outer half of the stroke would fall outside the outline, so the stroke is drawn
            // twice as wide after erasing under it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            canvas.drawPath(clipPath, paint);
        }
        Path outside = new Path();
        outside.addRect(0, 0, layer.width(), layer.height(), Path.Direction.CW);
        outside.op(clipPath, Path.Op.DIFFERENCE);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(outside, paint);
        paint.setXfermode(null);
    }

    /**
     * Picks the stroke colour for the view's current state from the colour state list, if any.
     */
    public void drawableStateChanged(View view) {
        if (strokeColorStateList != null && strokeColorStateList.isStateful()) {
            int color = strokeColorStateList.getColorForState(view.getDrawableState(), strokeColor);
            if (color != strokeColor) {
                strokeColor = color;
                view.invalidate();
            }
        }
    }

    /**
     * Told when the view's checked state changes.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
