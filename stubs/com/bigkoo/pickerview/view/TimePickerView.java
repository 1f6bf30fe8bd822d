// Stand-in for the picker library's (com.contrarywind:Android-PickerView) TimePickerView, which
// the build cannot get: a small working replacement with one wheel per shown date field.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Lets the user pick a date (and time, as the type says) between the range's start and end.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickerOptions.type[i]) {
                final int field = FIELDS[i];
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> select(field, newVal));
            }
        }
        setDate(pickerOptions.date);
    }

    /**
     * Selects a date, kept inside the range; null selects now.
     */
    public void setDate(Calendar date) {
        mPickerOptions.date = date;
        selected.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTimeInMillis());
        selected.set(Calendar.MILLISECOND, 0);
        updateWheels();
    }

    private void select(int field, int wheelValue) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // A day past the new month's end becomes its last day instead of rolling over.
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(field, field == Calendar.MONTH ? wheelValue - 1 : wheelValue);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(field, wheelValue);
        }
        updateWheels();
    }

    /** Clamps the selection into the range, then fits each wheel's bounds and value to it. */
    private void updateWheels() {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        if (start != null && selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = selected.getActualMinimum(field);
            int max = selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start != null ? start.get(field) : 1900;
                max = end != null ? end.get(field) : 2100;
            } else {
                if (atStart) {
                    min = Math.max(min, start.get(field));
                }
                if (atEnd) {
                    max = Math.min(max, end.get(field));
                }
            }
            int value = selected.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                // Move the bound on the side of the change first, so min never passes max.
                if (min + offset > wheel.getMaxValue()) {
                    wheel.setMaxValue(max + offset);
                    wheel.setMinValue(min + offset);
                } else {
                    wheel.setMinValue(min + offset);
                    wheel.setMaxValue(max + offset);
                }
                wheel.setValue(value + offset);
            }
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        }
    }
}
