/*
 * Checkable ImageView whose drawing, stroke and touch area follow rounded corners held in a shared
 * RoundCornerDelegate. Each draw first has the delegate rebuild its clip path and region, and then
 * clips the whole view only when clipBackground is set. onDraw paints the image inside a saved
 * layer and then lets the delegate draw the stroke over it. Touches whose point lies outside the
 * delegate's region are not dispatched further. Each setter writes straight into the delegate's
 * fields and calls invalidate, so the change takes effect on the next draw.
 */
package com.lantavo.en.visa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageView;

import com.lantavo.en.visa.ui.round.RoundCornerDelegate;
import com.lantavo.en.visa.ui.round.RoundCornerable;

/**
 * 圆角ImageView<br>
 * 1、可对四角进行不同尺寸的圆角设置<br>
 * 2、可以设置描边颜色和宽度<br>
 * 3、可以设置为圆形<br>
 */
@SuppressLint("AppCompatCustomView")
public class RCImageView extends ImageView implements Checkable, RoundCornerable {

    /**
     * Holds every piece of shape, stroke and checked state; this view keeps no state of its own.
     */
    RoundCornerDelegate delegate = new RoundCornerDelegate();

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate.initAttrs(context, attrs);
    }

    /**
     * 图片裁切
     */
    @Override
    public void draw(Canvas canvas) {
        // Runs before every clip so the path and touch region match the current size and radii.
        delegate.refreshRegion(this);// 重新剪切圆角区域
        if (delegate.clipBackground) {// 是否裁切背景图片
            canvas.save();
            // 对画布进行剪切
            canvas.clipPath(delegate.clipPath);
            // 让他绘制
            super.draw(canvas);
            // 恢复
            canvas.restore();
        } else {
            // Without clipping, the background and foreground are drawn as rectangles; onDraw
            // still shapes the image content.
            super.draw(canvas);
        }
    }

    /**
     * 图片描边
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 保存画布图层
        canvas.saveLayer(delegate.layer, null, Canvas.ALL_SAVE_FLAG);
        // 调用控件的绘制函数
        super.onDraw(canvas);
        // 调用圆角描边方法
        delegate.drawStroke(canvas);
        // 恢复画布
        canvas.restore();
    }

    /**
     * 圆角区域之外的触摸事件不处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Drawable state is refreshed on down, up and cancel before the region check, so outside
        // touches refresh it too.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                refreshDrawableState();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                refreshDrawableState();
                break;
        }

        // Coordinates are truncated to int. A touch outside the rounded region clears pressed
        // state and returns false, so the event counts as not handled.
        if (!delegate.region.contains((int) event.getX(), (int) event.getY())) {
            setPressed(false);
            refreshDrawableState();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 当触发背景、前景、按压等改变时调用该方法
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Called after super so the delegate sees the state the view has just computed.
        delegate.drawableStateChanged(this);
    }

    /**
     * 在大小有变化后，重新调整边框
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The delegate needs the new width and height to rebuild its path and region.
        delegate.onSizeChanged(this, w, h);
    }

    @Override
    public void setChecked(boolean checked) {
        // Nothing happens when the state is unchanged, so the listener fires only on a real change
        // and only after the drawable state is refreshed.
        if (delegate.checked != checked) {
            delegate.checked = checked;
            refreshDrawableState();// 更新StateListDrawable
            if (delegate.onCheckedChangeListener != null) {
                delegate.onCheckedChangeListener.onCheckedChanged(this, delegate.checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return delegate.checked;
    }

    @Override
    public void toggle() {
        setChecked(!delegate.checked);
    }

    public void setClipBackground(boolean clip) {
        delegate.clipBackground = clip;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        delegate.strokeWidth = width;
        invalidate();
    }

    @Override
    public void setStrokeColor(int color) {
        delegate.strokeColor = color;
        invalidate();
    }

    public void setTopLeftRadius(int radius) {
        // radii holds two entries per corner; each setter writes both entries of its pair with the
        // same value.
        delegate.radii[0] = delegate.radii[1] = radius;
        invalidate();
    }

    public void setTopRightRadius(int radius) {
        delegate.radii[2] = delegate.radii[3] = radius;
        invalidate();
    }

    public void setBottomLeftRadius(int radius) {
        delegate.radii[4] = delegate.radii[5] = radius;
        invalidate();
    }

    public void setBottomRightRadius(int radius) {
        delegate.radii[6] = delegate.radii[7] = radius;
        invalidate();
    }

    public void setRadius(int radius) {
        // Sets all eight entries, giving every corner the same radius.
        for (int i = 0, k = delegate.radii.length; i < k; i++) delegate.radii[i] = radius;
        invalidate();
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        delegate.roundAsCircle = roundAsCircle;
        invalidate();
    }

    public float getTopLeftRadius() {
        // Each getter returns the first entry of its corner's pair.
        return delegate.radii[0];
    }

    public float getTopRightRadius() {
        return delegate.radii[2];
    }

    public float getBottomLeftRadius() {
        return delegate.radii[4];
    }

    public float getBottomRightRadius() {
        return delegate.radii[6];
    }

    public int getStrokeColor() {
        return delegate.strokeColor;
    }

    public int getStrokeWidth() {
        return delegate.strokeWidth;
    }

    public void setOnCheckedChangeListener(RoundCornerDelegate.OnCheckedChangeListener l) {
        delegate.onCheckedChangeListener = l;
    }
}
