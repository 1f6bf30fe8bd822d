/*
 * Shows the result of a successful flight-delay registration. The FlightAddEntity passed in the
 * intent supplies the title, subtitle and content texts, and the done button closes the screen.
 * onCreate goes through FlightDelayRegisterSuccessHooks, which times onCreateBody, the path to
 * BaseActivity's own onCreate.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.FlagCache;
import com.lantavo.en.visa.net.entity.FlightAddEntity;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class FlightDelayRegisterSuccessActivity extends BaseActivity {

    // 原始 onCreate，由 FlightDelayRegisterSuccessHooks 调用
    final void onCreateBody(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_delay_register_success;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Gives the success icon view a top margin for the status bar so the icon sits below it.
        ImmersionBar.with(this).titleBarMarginTop(R.id.iv_success).init();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The launching intent must carry a FlightAddEntity under this key, since its getters are
        // called without a null check.
        FlightAddEntity result = (FlightAddEntity) intent.getSerializableExtra("flight_delay_add_result");
        ((MyTextView) findViewById(R.id.tv_registration_complete)).setText(result.getTitle());
        ((MyTextView) findViewById(R.id.tv_register_remaining)).setText(result.getSubTitle());
        ((MyTextView) findViewById(R.id.tv_registration_tips)).setText(result.getContent());
        MyButton btnDone = findViewById(R.id.btn_done);
        btnDone.setText(LanguageUtils.getString("flight_delay_register_success_done"));
        btnDone.setOnClickListener(this);
        // Both FlagCache flags are set to true each time this screen's views are initialised.
        FlagCache.setFlagShow(true);
        FlagCache.setShownThisTime(true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_done) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Creation is routed through the hook, which calls onCreateBody, which in turn calls
        // super.onCreate.
        FlightDelayRegisterSuccessHooks.logOnCreate(this, bundle);
    }
}
