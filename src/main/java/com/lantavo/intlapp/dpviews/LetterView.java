/*
 * Splits its padded height into equal rows, one per letter, and draws each letter centred in its
 * row, with the marked one in the highlight colour and fake bold. Touch down and move map the y
 * position to a row and mark it, calling the listener only when the row changes. setCurrentLetter
 * and setCurrentPosition let a list move the mark without calling the listener. currentPosition -1
 * means no letter is marked.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 字母索引条
 * <p>
 * A vertical strip of index letters; touching or dragging over it selects a letter and tells the
 * listener, and the list can mark the letter it shows with setCurrentLetter.
 */
public class LetterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor = Color.GRAY;
    private final int selectedColor;
    /**
     * Empty rather than null, so the loops and length checks need no null guard.
     */
    private String[] letters = new String[0];
    private int currentPosition = -1;
    private OnLetterChangeListener onLetterChangeListener;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedColor = ContextCompat.getColor(context, R.color.dpviews_loading_ball);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 times scaledDensity, so the letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        // Null clears the strip; otherwise the list is turned into the array that drawing and
        // touch handling index.
        this.letters = letters == null ? new String[0] : letters.toArray(new String[0]);
        // A mark past the new end would point at no letter, so it is cleared to -1.
        if (currentPosition >= this.letters.length) {
            currentPosition = -1;
        }
        invalidate();
    }

    /**
     * Marks the given letter; a letter not in the strip leaves the mark unchanged.
     */
    public void setCurrentLetter(String letter) {
        for (int i = 0; i < letters.length; i++) {
            // Linear search; if a letter appears twice, the first match wins.
            if (letters[i].equals(letter)) {
                setCurrentPosition(i);
                return;
            }
        }
    }

    public void setCurrentPosition(int position) {
        if (position != currentPosition) {
            currentPosition = position;
            invalidate();
        }
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.onLetterChangeListener = listener;
    }

    private float itemHeight() {
        // Example: a height of 280 with 10px padding top and bottom and 26 letters gives 260/26 =
        // 10px per row; zero letters gives 0 instead of dividing by zero.
        return letters.length == 0 ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == currentPosition ? selectedColor : normalColor);
            paint.setFakeBoldText(i == currentPosition);
            float cy = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // drawText takes a baseline; subtracting half of ascent plus descent (ascent is
            // negative) moves the text's visual centre onto cy.
            canvas.drawText(letters[i], cx, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters, the touch goes to plain View handling and nothing is selected.
        if (letters.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = itemHeight();
                // Example: with 10px rows and a top padding of 10, a touch at y 57 gives
                // (57-10)/10 = 4, the fifth letter; touches above or below the strip are clamped
                // to the first or last letter.
                int position = itemHeight <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
                position = Math.max(0, Math.min(position, letters.length - 1));
                if (position != currentPosition) {
                    setCurrentPosition(position);
                    if (onLetterChangeListener != null) {
                        onLetterChangeListener.onLetterChange(letters, position, letters[position]);
                    }
                }
                return true;
            // Every event is consumed so the view keeps receiving the gesture's moves after the
            // down.
            default:
                return true;
        }
    }

    /**
     * Told when a touch selects another letter.
     */
    public interface OnLetterChangeListener {
        void onLetterChange(String[] letters, int currentPosition, String currentLetter);
    }
}
