/*
 * String-tagged counterpart of TagClickableSpan: a tap puts the string on the tapped view as its
 * tag, then calls the optional ClickCallback with that view. Its text is drawn underlined in
 * color4. ClickCallback is declared here and is also used by TagClickableSpan.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;

public class TextClickableSpan extends ClickableSpan {
    public ClickCallback callback;
    private Context context;

    private String tag;

    public TextClickableSpan(Context context, String s) {
        this.tag = s;
        this.context = context;
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        widget.setTag(tag);
        if (callback != null) {
            callback.onClickCallback(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // setFlags replaces every existing paint flag with only the underline flag, rather than
        // adding the underline to them.
        ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ds.setColor(ContextCompat.getColor(context, R.color.color4));
    }

    public interface ClickCallback {
        void onClickCallback(View view);
    }
}
