/*
 * Hosts one of three product-list fragments (filter tags, search gate or sort) in a screen opened
 * for a result. start packs the filter condition and a numeric fragment type into the extras.
 * initView maps that type to a fragment and hands it the whole bundle as arguments.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.fragment.productlist.FilterTagFragment;
import com.lantavo.en.visa.fragment.productlist.SearchGateFragment;
import com.lantavo.en.visa.fragment.productlist.SortFragment;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.FragmentUtils;

import java.io.Serializable;

/**
 *  产品选择筛选分类以及排序
 */
public class ProductFilterActivity extends BaseActivity {

    /**
     * Opens the screen for a result; the callback is passed to ActivityNavigator along with the
     * request code.
     */
    public static void start(Fragment context, int requestCode, int fragmentType, Serializable condition,
                             ActivityResultHandler.ActivityResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("condition", condition);
        bundle.putInt("fragment_type", fragmentType);
        ActivityNavigator.startForResult(context, ProductFilterActivity.class, bundle, requestCode, callback);
    }

    @Override
    protected int getLayoutRes() {
        return -1;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, no fragment is added and the screen stays empty.
        if (bundle == null)
            return;
        Fragment fragment = null;
        int fragmentType = bundle.getInt("fragment_type", -1);
        // Only the codes 176, 276 and 576 pick a fragment; a missing or unknown type adds nothing.
        if (fragmentType != -1) {
            if (fragmentType == 176) {
                fragment = new FilterTagFragment();
            } else if (fragmentType == 276) {
                fragment = new SearchGateFragment();
            } else if (fragmentType == 576) {
                fragment = new SortFragment();
            }
        }
        if (fragment != null) {
            // The full bundle becomes the fragment's arguments, so the chosen fragment receives
            // both "condition" and "fragment_type".
            fragment.setArguments(bundle);
            FragmentUtils.addFragment(getSupportFragmentManager(), android.R.id.content, fragment, false);
        }
    }
}
