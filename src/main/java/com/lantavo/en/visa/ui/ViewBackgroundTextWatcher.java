/*
 * Switches a view's background between two drawables after each text change: the empty one when
 * the text is empty, the filled one otherwise. The other two callbacks do nothing here and exist
 * for subclasses to override.
 */
package com.lantavo.en.visa.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * description：文本输入框监听
 */
public class ViewBackgroundTextWatcher implements TextWatcher {
    /**
     * Protected so subclasses can act on the same view, such as moving its cursor.
     */
    protected View view;
    private @DrawableRes
    int backgroundResWhenFilled, backgroundResWhenEmpty;

    public ViewBackgroundTextWatcher(View view, @DrawableRes int backgroundResWhenFilled, @DrawableRes int backgroundResWhenEmpty) {
        this.view = view;
        this.backgroundResWhenFilled = backgroundResWhenFilled;
        this.backgroundResWhenEmpty = backgroundResWhenEmpty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.setBackgroundResource(TextUtils.isEmpty(s) ? backgroundResWhenEmpty : backgroundResWhenFilled);
    }
}
