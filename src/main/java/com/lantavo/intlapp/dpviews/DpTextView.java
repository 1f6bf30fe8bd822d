/*
 * Builds a read-only text view with the same FontHelper and SkinAttributes wiring as the button
 * and edit field. Construction order matters: the framework constructor runs first, then the
 * helper reads the attributes, then the skin attributes are applied.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lantavo.intlapp.utils.font.Fonts;


public class DpTextView extends AppCompatTextView implements SkinView, TypefaceAware {
    private final FontHelper fontHelper = new FontHelper(this);

    public DpTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Defaults to the platform textViewStyle theme attribute, so plain text views pick up
        // theme styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DpTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontHelper.loadAttributes(context, attrs, defStyleAttr);
        new SkinAttributes<>(this).apply(attrs, defStyleAttr);
    }

    @Override
    public void refreshSkin() {
        fontHelper.refresh();
    }

    @Override
    public void setSkinEnabled(Context context, boolean enabled) {
        fontHelper.setSkinEnabled(enabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Anything the helper draws sits above the text, because it runs after super.onDraw.
        fontHelper.draw(canvas);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // the super constructor calls this before fontHelper is assigned
        if (fontHelper != null) {
            // Style is folded in by the helper, so only the resolved typeface is handed to the
            // framework.
            super.setTypeface(fontHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.applyStyle(tf, style), style);
        }
    }
}
