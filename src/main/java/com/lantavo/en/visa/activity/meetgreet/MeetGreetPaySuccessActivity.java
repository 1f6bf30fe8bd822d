/*
 * Shows a localized payment-success message for a Meet & Greet order; the back button and the
 * system back key both open the order history screen and close this one.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.order.OrderHistoryActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 支付成功
 */
public class MeetGreetPaySuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_pay_success;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Offsets the back button by the status bar height through ImmersionBar.
        ImmersionBar.with(this)
                .titleBarMarginTop(R.id.btn_back)
                .init();
    }

    @Override
    protected void initView() {
        MyTextView tvTitle = (MyTextView) findViewById(R.id.tv_payment_success_title);
        MyTextView tvSubTitle = (MyTextView) findViewById(R.id.tv_payment_success_sub_title);
        MyTextView tvHint1 = (MyTextView) findViewById(R.id.tv_payment_success_hint1);

        tvTitle.setText(LanguageUtils.getString("Meet_Greet_Payment_Successful_title"));
        tvSubTitle.setText(LanguageUtils.getString("Meet_Greet_Payment_Successful_thanks"));
        tvHint1.setText(LanguageUtils.getString("Meet_Greet_Payment_Successful_hint"));
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here; the base onClick is not called, so other clicks do
        // nothing.
        if (view.getId() == R.id.btn_back) {
            returnToOrderHistory();
        }
    }

    //跳转到订单界面
    private void returnToOrderHistory() {
        // The extra string is handed to OrderHistoryActivity.start as it stands; finishing
        // afterwards removes this screen so it is not shown again on back.
        OrderHistoryActivity.start(this, "switch_profile_tab_when_finish");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key to order history as well, instead of only closing this
        // screen.
        returnToOrderHistory();
        super.onBackPressed();
    }
}
