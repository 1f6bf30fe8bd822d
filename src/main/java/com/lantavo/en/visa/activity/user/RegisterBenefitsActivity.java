/*
 * Calls the benefits endpoint with a key and decides whether the user must first see a benefits
 * screen before registering. If the response says payment is needed, it opens this activity with
 * the benefits and the key. Otherwise it goes to registration or a success screen depending on
 * type. The calling activity is finished after any successful response. On this screen, Continue
 * either fetches pre-activation for a logged-in user or starts RegisterActivity carrying the
 * benefits, and Cancel closes the screen.
 */
package com.lantavo.en.visa.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.RegisterBenefitsView;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.gyf.immersionbar.ImmersionBar;

public class RegisterBenefitsActivity extends BaseActivity {

    public static void routeAfterBenefits(Activity activity, String key, String type) {
        RequestParams params = new RequestParams(ApiUrls.REGISTER_BENEFITS);
        params.addParam("key", key);
        HttpClient.request(params, new LoadingCallback<BaseResponseEntity<RegisterBenefitsEntity>>(activity) {
            @Override
            public void onSuccess(BaseResponseEntity<RegisterBenefitsEntity> entity) {
                RegisterBenefitsEntity data = entity.getData();
                // A null data object counts as no payment needed.
                if (data != null && data.isNeedPay()) {
                    launchWithBenefits(activity, data, key);
                } else {
                    // "visaReg" goes to RegisterActivity and "visaAddCard" to the success screen
                    // in add-card mode; any other type opens nothing, but the caller is still
                    // finished below.
                    switch (type) {
                        case "visaReg":
                            RegisterActivity.start(activity, key);
                            break;

                        case "visaAddCard":
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "type_add_card");
                            ActivityNavigator.startActivity(activity, RegisterSuccessActivity.class, bundle);
                            break;
                    }
                }
                // Runs on every successful response, including the case where nothing else was
                // started.
                activity.finish();
            }
        });
    }

    public static void launchWithBenefits(Context context, RegisterBenefitsEntity entity, String key) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra_register_benefits", entity);
        // This screen reads the key from "extra_key", whereas RegisterActivity reads it from
        // "key".
        extras.putString("extra_key", key);
        ActivityNavigator.startActivity(context, RegisterBenefitsActivity.class, extras);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_benefits;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = getImmersionBar();
        immersionBar.titleBar(R.id.cl_top);
        darkFont(immersionBar);
    }

    @Override
    protected void initView() {
        RegisterBenefitsEntity benefits = getIntent().getParcelableExtra("extra_register_benefits");
        RegisterBenefitsView viewRegisterBenefits = findViewById(R.id.view_register_benefits);
        // Without benefits the view is left empty and no action listener is attached.
        if (benefits == null) return;
        String extraKey = getIntent().getStringExtra("extra_key");
        viewRegisterBenefits.setBenefitsData(benefits);
        viewRegisterBenefits.setOnRegisterActionListener(new RegisterBenefitsView.OnRegisterActionListener() {
            @Override
            public void onContinue(View v) {
                if (LoginUtils.isLoggedIn()) {
                    // A logged-in user skips the form and goes straight to pre-activation with the
                    // stored key.
                    MembershipUtils.fetchPreActivateForUser(RegisterBenefitsActivity.this, extraKey, null);
                } else {
                    // Hands the benefits on, so RegisterActivity can copy them into the next
                    // step's extras.
                    RegisterActivity.startWithBenefits(RegisterBenefitsActivity.this, extraKey, benefits);
                }
            }

            @Override
            public void onCancel(View v) {
                finish();
            }
        });
    }

}
