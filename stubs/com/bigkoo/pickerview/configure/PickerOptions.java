// Stand-in for the picker library's (com.contrarywind:Android-PickerView) PickerOptions, which
// the build cannot get: a small working replacement holding what the builders set.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings of one picker, filled by a builder and read by the picker view.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    /** Custom layout put above the wheels (0 for the default title bar) and its listener. */
    public int layoutRes;
    public CustomListener customListener;

    public String textContentTitle = "";
    public String textContentConfirm = "Confirm";
    public String textContentCancel = "Cancel";
    public boolean cancelable = true;

    public int option1;

    /** Shown columns of a time picker: year, month, day, hours, minutes, seconds. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
