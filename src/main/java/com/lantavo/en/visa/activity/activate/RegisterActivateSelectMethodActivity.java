/*
 * Lets the user choose between verifying with an activation code or with a credit card; the "from"
 * extra decides the labels and where each button leads. When it equals "area_router_add_new_card",
 * the code button opens RegisterActivationCodeActivity, and the card button fetches a registration
 * URL and shows it in WebViewActivity. Otherwise both buttons open AppAreaSelectActivity, tagged
 * with a route naming the chosen method. Going back clears any logged-in state unless the
 * "from_cards" extra is true.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AppAreaSelectActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterInfoEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

public class RegisterActivateSelectMethodActivity extends BaseActivity {

    /**
     * Null when the intent has no extras and empty when they lack "from"; either way the default
     * labels and routes apply, because the string literal is the receiver of each equals call.
     */
    private String fromRoute;
    private boolean fromCards;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_verification;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.user_topbar_layout);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromRoute = bundle.containsKey("from") ? bundle.getString("from") : "";
        }

        // Falls back to the field's own value, false, when the extra is absent.
        fromCards = getIntent().getBooleanExtra("from_cards", fromCards);

        MyButton btnVerifyCode = findViewById(R.id.btn_verify_activation_code);
        btnVerifyCode.setOnClickListener(this);
        MyButton btnVerifyCreditCard = findViewById(R.id.btn_verify_credit_card);
        btnVerifyCreditCard.setOnClickListener(this);
        MyTextView tv = findViewById(R.id.tv_tips_context);
        tv.setText(LanguageUtils.getString("V2.4_SelectCreateModeSecond_add_new_card_tips"));

        LinearLayout llTips = findViewById(R.id.ll_tips);
        LinearLayout llTipsContent = findViewById(R.id.ll_tips_content);
        String strTips;
        // The add-card entry swaps which tips block is visible and uses membership wording on both
        // buttons.
        if ("area_router_add_new_card".equals(fromRoute)) {
            llTipsContent.setVisibility(View.VISIBLE);
            llTips.setVisibility(View.GONE);

            btnVerifyCreditCard.setText(LanguageUtils.getString("V2_4_0_Membership_addByVisaCard"));
            strTips = "V2_4_0_Membership_addActivationCode";
        } else {
            llTipsContent.setVisibility(View.GONE);
            llTips.setVisibility(View.VISIBLE);

            btnVerifyCreditCard.setText(LanguageUtils.getString("V2.4_SelectCreateModeSecond_credit_card"));
            strTips = "V2.4_SelectCreateModeSecond_activation";
        }
        btnVerifyCode.setText(LanguageUtils.getString(strTips));
    }

    @Override
    public void onBackPressed() {
        // Callers that set from_cards keep the session on back; every other back, including the
        // top-bar button routed through onClick, clears the login first.
        if (!fromCards) {
            clearPendingState();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_verify_activation_code:
                openVerificationScreen();
                break;
            case R.id.btn_verify_credit_card:
                openCreditCardFlow();
                break;
        }
    }

    private void openVerificationScreen() {
        Bundle bundle;
        Class t;
        if ("area_router_add_new_card".equals(fromRoute)) {
            bundle = new Bundle();
            bundle.putString("from", fromRoute);
            t = RegisterActivationCodeActivity.class;
        } else {
            bundle = new Bundle();
            // The route string tells AppAreaSelectActivity which method was picked; the card
            // button sends "area_router_verify_credit_card" instead.
            bundle.putString("from", "area_router_verify_membership_code");
            t = AppAreaSelectActivity.class;
        }

        ActivityNavigator.startActivity(this, t, bundle);
    }

    private void openCreditCardFlow() {
        if ("area_router_add_new_card".equals(fromRoute)) {
            openRegisterWebPage();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from", "area_router_verify_credit_card");
            ActivityNavigator.startActivity(this, AppAreaSelectActivity.class, bundle);
        }
    }

    private void openWebPage(String url) {
        WebViewActivity.start(this, url);
    }

    private void openRegisterWebPage() {
        // Checks connectivity before posting type "registerNative"; the url read from the response
        // is opened in the web view as given.
        if (NetWorkUtils.isConnected(this)) {
            RequestParams params = new RequestParams(ApiUrls.REGISTER_INFO);
            params.putParam("type", "registerNative");
            HttpClient.post(params, new HttpCallback<String>(this) {
                @Override
                public void onResponse(String result) {
                    RegisterInfoEntity entity = JSON.parseObject(result, RegisterInfoEntity.class);
                    final String url = entity.getUrl();
                    openWebPage(url);
                }
            });
        } else {
            showNetErrorDialog();
        }
    }

    private void clearPendingState() {
        // Clears the stored login only if one exists, so leaving this screen backwards never keeps
        // a session.
        if (LoginUtils.isLoggedIn()) {
            LoginUtils.clearLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
