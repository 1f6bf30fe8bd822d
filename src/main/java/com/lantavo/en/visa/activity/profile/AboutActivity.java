/*
 * Shows the about screen: a localized description, a version label, and two links. initView fills
 * the texts from LanguageUtils keys and makes the activity the click handler for both links.
 * onClick sends the contact link to HotLineActivity. The agreement link first asks the server for
 * the agreement page address, then opens it in WebViewActivity with the current language added as
 * a query parameter.
 */
package com.lantavo.en.visa.activity.profile;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.AppVersionUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private MyTextView aboutUsView;
    private MyTextView contactUsView;
    private TextView membershipAgreementView;
    private MyTextView versionView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Moves the back button down by the status bar height so the immersive bar does not cover
        // it; the settings take effect only when init() runs.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBarMarginTop(R.id.btn_back);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        contactUsView = findViewById(R.id.tv_about_contact_us);
        membershipAgreementView = findViewById(R.id.tv_about_membership_agreement);
        versionView = findViewById(R.id.tv_version);

        // Views and language keys are paired by index, so both arrays must keep the same length
        // and order.
        LanguageUtils.setTexts(new TextView[]{contactUsView, membershipAgreementView},
                new String[]{"About_ContactUsButton", "About_MembershipAgreementButton"}
        );

        // Both links go to this activity's onClick, which runs BaseActivity's handling first and
        // then switches on the view id.
        contactUsView.setOnClickListener(this);
        membershipAgreementView.setOnClickListener(this);

        aboutUsView = findViewById(R.id.tv_about_us);
        aboutUsView.setText(LanguageUtils.getString("About_Desc"));

        // The localized label and the version name are joined with no separator, so any space or
        // colon must come from the translation.
        String versionString = LanguageUtils.getString("About_appVersion") + AppVersionUtils.getVersionName(this);
        versionView.setText(versionString);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_about_contact_us:
                // 跳转至联系我们
                openHotLine();
                break;
            case R.id.tv_about_membership_agreement:
                // 跳转至会员协议
                loadMembershipAgreement();
                break;
        }
    }

    /**
     * 加载会员协议
     */
    private void loadMembershipAgreement() {
        // Read before the request and kept final so the anonymous callback below can still use it
        // after the response arrives.
        final String title = LanguageUtils.getString("About_MembershipAgreementButton");

        String url = ApiUrls.URL_REGISTER_INFO;
        RequestParams params = new RequestParams(url);
        params.putParam("type", "regInfo");
        // Only onSuccess is overridden, so LoadingCallback's own behaviour handles failures and
        // the loading state tied to this activity.
        HttpClient.post(params, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                RegisterInfoEntity entity = JSON.parseObject(result, RegisterInfoEntity.class);
                // "&lang=" is appended directly to the returned address, so that address must
                // already have a query part for the language to form a valid parameter.
                openWebView(entity.getUrl() + "&lang=" + ApiUrls.getLanguage(), title);
            }
        });
    }

    /**
     * 跳转至H5页面
     */
    private void openWebView(String url, String title) {
        WebViewActivity.start(this, url);
    }

    /**
     * 跳转至联系我们
     */
    private void openHotLine() {
        ActivityNavigator.start(this, HotLineActivity.class);
    }
}
