/*
 * Shows a product list for an airport and product code by placing a ProductListFragment into the
 * layout. The fragment receives the activity's extras as arguments. When a new intent arrives with
 * a different product code, the intent is replaced and the fragment is rebuilt.
 */
package com.lantavo.en.visa.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.fragment.productlist.ProductListFragment;
import com.lantavo.intlapp.utils.ActivityNavigator;

/**
 * 产品列表
 *
 */
public class ProductListActivity extends BaseActivity {

    /**
     * 跳转到产品列表
     *
     * @param context     入口activity
     * @param code   产品编号
     * @param airportId  机场
     */
    public static void start(Context context, String airportId, String code) {
        // Short form: uses an empty terminal id and recommend=false.
        start(context, airportId,"", code, false);
    }


    /**
     * @param context activity
     * @param code 产品编码
     * @param airportId 机场id
     * @param terminalId 航站楼id
     * @param recommend 是否推荐
     */
    public static void start(Context context, String airportId, String terminalId,
                             String code, boolean recommend) {
        Bundle bundle = new Bundle();
        bundle.putString("flight_terminal", terminalId);
        bundle.putString("product_code", code);
        bundle.putString("airport_id", airportId);
        bundle.putBoolean("recommend", recommend);
        ActivityNavigator.start(context, ProductListActivity.class, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_productlist;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        Fragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace, not add, so calling initView again from onNewIntent swaps out the previous
        // fragment instead of stacking a second one.
        ft.replace(R.id.fl_content, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String currentCode = intent.getStringExtra("product_code");
        String preCode = getIntent().getStringExtra("product_code");
        // A new intent with the same product code keeps the current list. A different code
        // replaces the intent first, so the new fragment gets the new extras.
        if (!currentCode.equals(preCode)) {
            setIntent(intent);
            initView();
        }
    }
}
