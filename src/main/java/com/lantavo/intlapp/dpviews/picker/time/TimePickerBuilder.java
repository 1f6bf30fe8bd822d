package com.lantavo.intlapp.dpviews.picker.time;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.Calendar;

/**
 * 日期选择器构建
 * <p>
 * Year-month-day pickers with localized cancel and confirm texts.
 */
public final class TimePickerBuilder {

    private TimePickerBuilder() {
    }

    /**
     * A picker from one year before today to one year after it, starting on today.
     */
    public static TimePickerView create(Context context, OnTimeSelectListener listener) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        return wrap(create(context, start, end, Calendar.getInstance(), listener).build());
    }

    /**
     * A builder limited to [start, end] that starts on the given date; build() makes the picker.
     */
    public static com.bigkoo.pickerview.builder.TimePickerBuilder create(Context context, Calendar start, Calendar end,
                                                                        Calendar date, OnTimeSelectListener listener) {
        return new com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(start, end)
                .setDate(date)
                .setCancelText(LanguageUtils.getString("Contant_Cancel_Cancel"))
                .setSubmitText(LanguageUtils.getString("Gobal_alert_OK"));
    }

    public static TimePickerView wrap(com.bigkoo.pickerview.view.TimePickerView picker) {
        return new TimePickerView(picker);
    }
}
