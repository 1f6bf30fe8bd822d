// Stand-in for the picker library's (com.contrarywind:Android-PickerView) BasePickerView, which
// the build cannot get: a small working replacement that shows the wheels in a bottom dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A picker shown at the bottom of the screen: a title bar (or the custom layout) above a row of
 * wheels. Confirm calls {@link #returnData()} and closes the picker.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final LinearLayout wheelsRow;
    private final LinearLayout contentContainer;
    /** The view whose click confirmed the pick, or null when the caller confirms directly. */
    protected View clickView;
    private Dialog dialog;
    private TextView titleView;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            contentContainer.addView(createTitleBar());
        }
        wheelsRow = new LinearLayout(options.context);
        wheelsRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelsRow.setGravity(Gravity.CENTER);
        contentContainer.addView(wheelsRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createTitleBar() {
        LinearLayout bar = new LinearLayout(mPickerOptions.context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(mPickerOptions.context);
        cancel.setText(mPickerOptions.textContentCancel);
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(mPickerOptions.context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(mPickerOptions.textContentTitle);
        Button submit = new Button(mPickerOptions.context);
        submit.setText(mPickerOptions.textContentConfirm);
        submit.setOnClickListener(v -> {
            clickView = v;
            returnData();
            clickView = null;
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        return bar;
    }

    /** Adds one wheel to the row; the wheels share the width equally. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * Sends the current wheel values to the select listener.
     */
    public abstract void returnData();

    /**
     * Sets the text of the default title bar.
     */
    public void setTitleText(String text) {
        mPickerOptions.textContentTitle = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(mPickerOptions.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentContainer);
            dialog.setCancelable(mPickerOptions.cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
