/*
 * Draws three balls side by side that bounce in turn, and animates them only while the view is
 * attached and shown. A ValueAnimator sweeps a shared fraction from 0 to 1 forever; each update
 * stores it and invalidates, and onDraw turns it into one height per ball. Attach, detach and
 * visibility callbacks all route through updateAnimation, which starts or cancels the single
 * animator.
 */
package com.lantavo.intlapp.dpviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 加载动画：三个依次跳动的小球
 * <p>
 * Animates only while it is visible and attached.
 */
public class LoadingBall extends View {
    /**
     * Number of balls; the width is split into this many equal slots, one per ball.
     */
    private static final int BALLS = 3;
    /**
     * Length of one full bounce cycle in milliseconds.
     */
    private static final long DURATION = 900;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Animator progress in [0, 1], written by the update listener and read by onDraw.
     */
    private float fraction;

    public LoadingBall(Context context) {
        this(context, null);
    }

    public LoadingBall(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBall(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.dpviews_loading_ball));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 60×30 dp; at density 2 that is 120×60 px, which resolveSize keeps under
        // UNSPECIFIED, caps under AT_MOST and replaces under EXACTLY.
        int width = resolveSize((int) (60 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) BALLS;
        // At 60×30 dp and density 1 the slot is 20 and the radius 5.
        float radius = Math.min(slot, getHeight()) / 4f;
        for (int i = 0; i < BALLS; i++) {
            // Each ball is a third of a cycle behind the one before it.
            float phase = (fraction + 1f - i / (float) BALLS) % 1f;
            float lift = (float) Math.abs(Math.sin(phase * Math.PI));
            // Lift 0 puts the ball on the bottom edge and lift 1 on the top edge, both a radius in
            // from the edge.
            float cy = getHeight() - radius - lift * (getHeight() - 2 * radius);
            canvas.drawCircle(slot * i + slot / 2f, cy, radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also needs every ancestor to be visible, so a hidden parent stops the animation
        // too.
        if (isAttachedToWindow() && isShown()) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        // Keeps repeated visibility callbacks from stacking a second animator.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets the next start build a fresh animator.
            animator = null;
        }
    }
}
