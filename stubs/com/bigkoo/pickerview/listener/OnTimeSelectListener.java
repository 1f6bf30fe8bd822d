// Stand-in for the picker library's (com.contrarywind:Android-PickerView) OnTimeSelectListener,
// which the build cannot get: a small working replacement with only the members the app uses.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the date confirmed in a {@link com.bigkoo.pickerview.view.TimePickerView}.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
