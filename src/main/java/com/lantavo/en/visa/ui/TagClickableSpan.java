/*
 * Text span that, when tapped, stores an arbitrary object on the tapped view with setTag and then
 * calls an optional callback, which can read the object back with getTag. It draws the text in the
 * all_tab color, and because updateDrawState does not call super, the default link underline is
 * not drawn.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;

public class TagClickableSpan extends ClickableSpan {
    public TextClickableSpan.ClickCallback callback;
    private Context context;

    private Object tag;

    public TagClickableSpan(Context context, Object o) {
        this.tag = o;
        this.context = context;
    }

    public void setCallback(TextClickableSpan.ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The tag is set before the callback runs, so the callback sees this span's object rather
        // than one left by an earlier tap.
        widget.setTag(tag);
        if (callback != null) {
            callback.onClickCallback(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.all_tab));
    }
}
