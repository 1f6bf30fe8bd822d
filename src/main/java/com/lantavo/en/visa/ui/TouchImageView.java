/*
 * Draws the picture through a matrix built from two parts. baseMatrix fits the drawable into the
 * padded view, and zoomMatrix collects the user's pinch, double-tap and drag changes on top of
 * that fit. applyMatrix joins the two into drawMatrix, pulls the picture back into place, and
 * records its on-screen rectangle in bounds, which onTouchEvent reads to decide whether a parent
 * may take the drag. resetZoom rebuilds the fit and drops all zoom whenever the drawable or the
 * view size changes.
 */
package com.lantavo.en.visa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets the user zoom it by pinching (1x to 4x) or
 * double tapping, and move it by dragging while zoomed. A single tap reaches the click listener.
 * While zoomed it keeps a parent pager from taking the drag, until the picture's edge is reached.
 */
@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * This is the total zoom held in zoomMatrix. zoomBy keeps it within MIN_SCALE to MAX_SCALE, so
     * the picture never shrinks below its fitted size.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is required here, because ImageView uses the image matrix only with this scale
        // type. Any other type would ignore setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles the zoom. Any zoom above 1x goes back to 1x, otherwise it
                // goes to 2x, centred on the tap. For example, at 3x the factor is 1/3, and at 1x
                // it is 2.
                float target = scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only happens while zoomed. At 1x the picture fits inside the view, so
                // applyMatrix would re-centre it and undo any pan.
                if (scale > MIN_SCALE) {
                    // The distances are the old position minus the new one, so they are negated to
                    // make the picture follow the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a picture before this class's fields exist.
        if (baseMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Fits the picture into the view, centred, and drops any zoom.
     */
    private void resetZoom() {
        Drawable drawable = getDrawable();
        // The usable area excludes padding. Before layout the size is 0, so the fit is skipped and
        // identity matrices are applied.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        zoomMatrix.reset();
        scale = MIN_SCALE;
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The new scale is clamped first, then factor is recomputed so only the allowed part is
        // applied. For example, at 3.5x a pinch factor of 2 gives a target of 4 and an applied
        // factor of 4/3.5, about 1.14.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture covering the view where it is large enough, centred where not.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            // postConcat applies the zoom after the fit, so zooms and pans work in view
            // coordinates, the same space as the touch focus points.
            drawMatrix.postConcat(zoomMatrix);
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = correction(bounds.left, bounds.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = correction(bounds.top, bounds.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            if (dx != 0 || dy != 0) {
                // The correction is also stored in zoomMatrix, so the next gesture starts from the
                // clamped position instead of bringing the overshoot back.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
                // Keeps bounds matching the drawn picture for the edge check in onTouchEvent.
                bounds.offset(dx, dy);
            }
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift needed along one axis. A picture no larger than the view is centred, and a
     * larger one is pulled back so no gap shows at an edge. With a view size of 100, a picture
     * spanning 20 to 220 gets -20, and one spanning 10 to 70 gets (100-60)/2-10 = 10.
     */
    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // One pixel of slack lets a picture that was pulled back to an edge still count as
            // touching it, despite float rounding.
            boolean atEdge = bounds.left >= -1 || bounds.right <= getWidth() - getPaddingLeft() - getPaddingRight() + 1;
            // Touches with more than one finger always stay with this view. Otherwise the parent
            // may intercept, unless the picture is zoomed and away from both horizontal edges.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || (scale > MIN_SCALE && !atEdge));
        }
        // Always claiming the event keeps the rest of each gesture coming to this view.
        return true;
    }
}
