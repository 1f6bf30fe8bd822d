/*
 * Shows ProductListFragment in the window content area, built from the "airport_id",
 * "flight_terminal" and "product_code" extras plus true. getLayoutRes returns -1, because the
 * fragment supplies all of the content.
 */
package com.lantavo.en.visa.activity.flight;

import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.fragment.productlist.ProductListFragment;
import com.lantavo.intlapp.utils.FragmentUtils;

public class FlightRecommendProductActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return -1;
    }

    @Override
    protected void initView() {
        FragmentUtils.showFragment(getSupportFragmentManager(), android.R.id.content,
                ProductListFragment.newInstance(
                        getIntent().getStringExtra("airport_id"),
                        getIntent().getStringExtra("flight_terminal"),
                        getIntent().getStringExtra("product_code"),
                        true)
                , false);
    }
}
