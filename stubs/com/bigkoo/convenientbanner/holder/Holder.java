// Stand-in for ConvenientBanner's Holder (com.bigkoo:convenientbanner, not served here): a small
// working replacement with only the members the app uses.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and shows an item in it.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
