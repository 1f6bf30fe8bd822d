package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantavo.intlapp.utils.font.Fonts;

/**
 * Font logic shared by DpTextView, DpButton and DpEditText: it keeps the requested typeface and
 * style, resolves them through Fonts while the skin is on, and holds the text context menu switch.
 */
public class FontHelper {
    private final TextView view;
    private Typeface baseTypeface;
    private int style = Typeface.NORMAL;
    private boolean skinEnabled = true;
    private boolean contextMenuEnabled = true;

    public FontHelper(TextView view) {
        this.view = view;
    }

    /**
     * Reads the text style the view was built with and the dpContextMenuEnabled attribute
     * (default true), then applies the resolved typeface.
     */
    public void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DpFontView, defStyleAttr, 0);
        try {
            contextMenuEnabled = a.getBoolean(R.styleable.DpFontView_dpContextMenuEnabled, true);
        } finally {
            a.recycle();
        }
        Typeface current = view.getTypeface();
        baseTypeface = current;
        style = current != null ? current.getStyle() : Typeface.NORMAL;
        refresh();
    }

    /**
     * Remembers the typeface and style; with the skin on, Fonts picks the app font for the style,
     * with it off the plain typeface in that style is used.
     */
    public Typeface resolveTypeface(Typeface tf, int style) {
        this.baseTypeface = tf;
        this.style = style;
        if (skinEnabled) {
            return Fonts.applyStyle(tf, style);
        }
        return Typeface.create(tf, style);
    }

    /**
     * Applies the remembered typeface and style again.
     */
    public void refresh() {
        view.setTypeface(resolveTypeface(baseTypeface, style));
        view.invalidate();
    }

    public void setSkinEnabled(boolean enabled) {
        if (skinEnabled != enabled) {
            skinEnabled = enabled;
            refresh();
        }
    }

    /**
     * Called after the view has drawn its text. The font is applied through the typeface, so
     * nothing is drawn on top.
     */
    public void draw(Canvas canvas) {
    }

    /**
     * False blocks cut, copy and paste in DpEditText.
     */
    public boolean isContextMenuEnabled() {
        return contextMenuEnabled;
    }
}
