/*
 * Picks a month and a year and reports them through OnDateSelectedListener. The chained setters
 * only store texts and bounds; initViews applies them to the pickers, and the picked values are
 * read back only when confirm is tapped. Month labels come from the ViewInitializer callback when
 * it supplies twelve names, otherwise the wheel shows the numbers 1 to 12. The class plugs into
 * BaseDialogFragment through the layout id and its init hooks.
 */
package com.lantavo.intlapp.dpviews.dialogs.date;

import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lantavo.intlapp.dpviews.R;
import com.lantavo.intlapp.dpviews.ViewInitializer;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * 年月选择弹框
 * <p>
 * Picks a month (1-12) and a year from this year to the max year. Confirm reports the pick and
 * closes the dialog; cancel only closes it.
 */
public class DatePickerDialog extends BaseDialogFragment {
    private String title;
    private String monthText;
    private String yearText;
    private String cancelText;
    private String confirmText;
    /**
     * -1 means unset. initViews clamps year into the offered range and swaps an out-of-range month
     * for the current one.
     */
    private int year = -1;
    private int month = -1;
    /**
     * -1, or any value below the current year, leaves the year wheel with only the current year.
     */
    private int maxYear = -1;
    private OnDateSelectedListener onDateSelectedListener;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public static DatePickerDialog newInstance() {
        return new DatePickerDialog();
    }

    public DatePickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DatePickerDialog setMonthText(String monthText) {
        this.monthText = monthText;
        return this;
    }

    public DatePickerDialog setYearText(String yearText) {
        this.yearText = yearText;
        return this;
    }

    public DatePickerDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DatePickerDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * The year shown first; -1 (or a year outside the range) shows the nearest valid one.
     */
    public DatePickerDialog setYear(int year) {
        this.year = year;
        return this;
    }

    /**
     * The month (1-12) shown first; -1 shows the current month.
     */
    public DatePickerDialog setMonth(int month) {
        this.month = month;
        return this;
    }

    /**
     * The last year offered; below this year only this year is offered.
     */
    public DatePickerDialog setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public DatePickerDialog setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dpviews_dialog_date_picker;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_title)).setText(title);
        ((TextView) findView(R.id.tv_month)).setText(monthText);
        ((TextView) findView(R.id.tv_year)).setText(yearText);
        ((Button) findView(R.id.btn_negative)).setText(cancelText);
        ((Button) findView(R.id.btn_positive)).setText(confirmText);

        Calendar now = Calendar.getInstance();
        int minYear = now.get(Calendar.YEAR);
        // For example, with the current year Y: maxYear Y+3 offers Y to Y+3, while maxYear -1
        // gives lastYear Y.
        int lastYear = Math.max(minYear, maxYear);

        monthPicker = findView(R.id.np_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        ViewInitializer.Callback callback = ViewInitializer.getCallback();
        String[] monthNames = callback != null ? callback.getMonthNames() : null;
        // The month wheel's range has exactly twelve values, so only an array of that length is
        // used as labels; anything else keeps the numbers.
        if (monthNames != null && monthNames.length == 12) {
            monthPicker.setDisplayedValues(monthNames);
        }
        // Calendar.MONTH counts from 0, hence the +1 to reach the wheel's 1-12 range.
        monthPicker.setValue(month >= 1 && month <= 12 ? month : now.get(Calendar.MONTH) + 1);

        yearPicker = findView(R.id.np_year);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(lastYear);
        // Stops the wheel jumping from the last year back to the current one.
        yearPicker.setWrapSelectorWheel(false);
        // Clamps into [minYear, lastYear]. An unset year of -1 gives max(minYear, -1) = minYear,
        // and a year past lastYear shows lastYear.
        yearPicker.setValue(Math.max(minYear, Math.min(year, lastYear)));
    }

    @Override
    protected void initListeners() {
        findView(R.id.btn_negative).setOnClickListener(v -> dismiss());
        findView(R.id.btn_positive).setOnClickListener(v -> {
            // The pickers are held in fields, so their values can still be read after dismiss()
            // has been called.
            dismiss();
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(yearPicker.getValue(), monthPicker.getValue());
            }
        });
    }

    /**
     * Nothing to load; everything comes from the setters.
     */
    @Override
    protected void initData() {
    }

    /**
     * Told about the picked year and month (1-12).
     */
    public interface OnDateSelectedListener {
        /**
         * month is 1-12 and year lies between the current year and the max year.
         */
        void onDateSelected(int year, int month);
    }
}
