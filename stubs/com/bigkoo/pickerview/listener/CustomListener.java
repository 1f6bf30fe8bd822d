// Stand-in for the picker library's (com.contrarywind:Android-PickerView) CustomListener, which
// the build cannot get: a small working replacement with only the members the app uses.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called once with the inflated custom layout of a picker, so its buttons can be wired.
 */
public interface CustomListener {
    void customLayout(View v);
}
