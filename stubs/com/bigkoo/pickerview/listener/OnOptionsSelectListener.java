// Stand-in for the picker library's (com.contrarywind:Android-PickerView) OnOptionsSelectListener,
// which the build cannot get: a small working replacement with only the members the app uses.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Receives the rows confirmed in a {@link com.bigkoo.pickerview.view.OptionsPickerView}; columns
 * that are not shown report 0.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
