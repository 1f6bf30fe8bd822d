/*
 * Thin wrapper that forwards show, dismiss and the title text to the library's date picker. Its
 * package-private constructor lets only this package, through TimePickerBuilder.wrap, create one.
 */
package com.lantavo.intlapp.dpviews.picker.time;

/**
 * 日期选择器
 * <p>
 * The date picker built by {@link TimePickerBuilder}.
 */
public class TimePickerView {
    private final com.bigkoo.pickerview.view.TimePickerView picker;

    TimePickerView(com.bigkoo.pickerview.view.TimePickerView picker) {
        this.picker = picker;
    }

    public void show() {
        picker.show();
    }

    public void dismiss() {
        picker.dismiss();
    }

    public void setTitleText(String title) {
        picker.setTitleText(title);
    }
}
