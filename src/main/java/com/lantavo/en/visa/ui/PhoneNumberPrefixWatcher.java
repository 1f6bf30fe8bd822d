/*
 * Text watcher for a phone field that keeps its parent class's background switching and reports a
 * "+"-prefixed value to a listener. beforeTextChanged flags the first edit into an empty field.
 * afterTextChanged then reports the text with "+" added, reports an empty prefix when only "+"
 * remains, and otherwise adds "+" whenever the text has none anywhere. After a report the cursor
 * is moved to the end of the reported value, which assumes the listener has written that value
 * into the field.
 */
package com.lantavo.en.visa.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.DrawableRes;

/**
 * Keeps a "+" dial prefix. Text without "+", including the first text typed into an empty field,
 * is reported with "+" in front. For example, typing "8" reports "+8" and puts the cursor at 2.
 */
public class PhoneNumberPrefixWatcher extends ViewBackgroundTextWatcher {

    private OnPrefixChangedListener listener;
    /**
     * prefixPending is set in beforeTextChanged and consumed by the next afterTextChanged.
     * suppressCallback is true only while the listener handles the lone "+" case, so edits the
     * listener makes from an empty field do not set prefixPending.
     */
    private boolean prefixPending, suppressCallback;

    public PhoneNumberPrefixWatcher(View view, @DrawableRes int backgroundResWhenFilled,
                                @DrawableRes int backgroundResWhenEmpty, OnPrefixChangedListener listener) {
        super(view, backgroundResWhenFilled, backgroundResWhenEmpty);
        this.listener = listener;
    }


    private void moveCursor(int index) {
        if (view instanceof EditText) {
            ((EditText) view).setSelection(index);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (!TextUtils.isEmpty(s)) {
            String prefix;
            if (prefixPending) {
                prefixPending = false;
                // A first entry that already starts with "+" is left as typed.
                if (s.toString().startsWith("+")) return;
                prefix = "+" + s.toString();
                // With no listener, nothing is reported and the cursor is left alone.
                if (listener == null) return;
                listener.onPrefixChanged(prefix);
                moveCursor(prefix.length());
            } else if (s.toString().trim().length() == 1 && "+".equals(s.toString())) {
                suppressCallback = true;
                if (listener != null) listener.onPrefixChanged("");
                suppressCallback = false;
            } else if (!s.toString().contains("+")) {
                prefix = "+" + s.toString();
                if (listener == null) return;
                listener.onPrefixChanged(prefix);
                moveCursor(prefix.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
        if (s.length() == 0 && !suppressCallback) {
            prefixPending = true;
        }
    }


    public interface OnPrefixChangedListener {
        void onPrefixChanged(String prefix);
    }
}
