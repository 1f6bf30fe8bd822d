/*
 * Final screen after a lounge payment. It fills five text views with localized strings. Both the
 * system back key and a click on btn_back open the order history before this screen finishes.
 * Creation goes through LoungePaySuccessAopHook.traceOnCreate, and onCreate$___twin___ holds the
 * superclass call.
 */
package com.lantavo.en.visa.activity.lounge;

import android.os.Bundle;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.order.OrderHistoryActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class LoungePaySuccessActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The override only passes itself and the saved state to the hook; the superclass call
        // sits in onCreate$___twin___ below.
        LoungePaySuccessAopHook.traceOnCreate(this,savedInstanceState);
    }

    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_payment_success;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Offsets btn_back below the status bar before init() applies the bar settings.
        immersionBar.titleBarMarginTop(R.id.btn_back);
        immersionBar.init();
    }


    @Override
    protected void initView() {
        MyTextView tv_payment_success_title = findViewById(R.id.tv_payment_success_title);
        MyTextView tv_payment_success_sub_title = findViewById(R.id.tv_payment_success_sub_title);
        MyTextView tv_more = findViewById(R.id.tv_more);
        MyTextView tv_dining_offers = findViewById(R.id.tv_dining_offers);
        MyTextView tv_payment_success_hint1 = findViewById(R.id.tv_payment_success_hint1);

        // All five texts come from LanguageUtils keys, so the wording follows the current language
        // setting rather than the layout.
        tv_payment_success_title.setText(LanguageUtils.getString("Lounge_Payment_Successful_Title"));
        tv_payment_success_sub_title.setText(LanguageUtils.getString("Lounge_Payment_Successful_thanks"));
        tv_payment_success_hint1.setText(LanguageUtils.getString("Lounge_Payment_Successful_Info"));
        tv_more.setText(LanguageUtils.getString("Lounge_Payment_Successful_More_hint"));
        tv_dining_offers.setText(LanguageUtils.getString("Lounge_Payment_Successful_Dining_hint"));
    }

    @Override
    public void onBackPressed() {
        // The order history is started before the default back handling runs, so leaving this
        // screen always leads there.
        openOrderHistory();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled; a click from any other view id falls through the switch with
        // no action.
        switch (v.getId()) {
            case R.id.btn_back:
                openOrderHistory();
                break;
        }
    }

    private void openOrderHistory() {
        // The string flag is passed to OrderHistoryActivity.start unchanged, and finish() then
        // closes this screen after the new one is launched.
        OrderHistoryActivity.start(this, "switch_profile_tab_when_finish");
        finish();
    }
}
