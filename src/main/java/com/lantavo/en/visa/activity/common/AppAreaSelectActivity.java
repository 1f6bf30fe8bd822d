/*
 * Lets the user pick a country or area from a list the server supplies, saves the choice, then
 * moves on to a screen chosen by the "from" extra. initData fills in the last saved area and
 * starts a silent list load. loadAreaList serves the list from memory, a per-language temp file or
 * the network, and parseAreaList turns it into the sorted countryList that the picker shows.
 * Picking a row copies its code and name into mAppAreaEntity; the next button then checks the
 * field, saves the area, posts an EventBus message and routes by from. The activity listens on
 * EventBus from initView until onDestroy.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivationCodeActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.user.LoginActivity;
import com.lantavo.en.visa.cache.AppAreaCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.net.entity.AppAreaEntity;
import com.lantavo.en.visa.net.entity.CountryAppAreaListEntity;
import com.lantavo.en.visa.net.entity.RegisterInfoEntity;
import com.lantavo.en.visa.utils.AppAreaUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.StorageUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 国家地区选择
 */
public class AppAreaSelectActivity extends BaseActivity {

    /**
     * Rebuilt on every showPicker call; the picker's action handler reads this field.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView<AppAreaEntity> dpOptionView;
    /**
     * Sorted by country name and refilled by each parseAreaList call; the picker index in
     * selectPickerIndex points into this list.
     */
    private List<AppAreaEntity> countryList = new ArrayList<>();
    RelativeLayout rlCountrySelect;
    MyTextView etCountrySelect;
    MyTextView tvCountrySelect;
    MyTextView tvCountrySelectErr;
    MyButton btnNext;
    /**
     * The area being edited. It starts from the cached area and is overwritten by picker
     * selections. It is saved only when the selection is confirmed.
     */
    private AppAreaEntity mAppAreaEntity;
    /**
     * The pending list request, kept so a newer load can cancel it.
     */
    private Cancelable call;

    /**
     * Caller tag read from the intent extras. It decides where back, login events and confirmation
     * lead; it stays "" when absent, so the equals checks never meet null.
     */
    private String from = "";

    /**
     * Raw JSON from the last successful network load. Once it is set, later loads parse it again
     * instead of asking the server.
     */
    private String areaResult;
    /**
     * Row to preselect in the picker; -1 means none.
     */
    private int selectPickerIndex = -1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_app_area_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppAreaSelectCreateHook.hookOnCreate(this, savedInstanceState);
    }


    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        try {
            // A missing "from" extra leaves the default "", so the screen then acts as if opened
            // from nowhere special.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                from = extras.getString("from", "");
            }
            LogUtils.e(TAG, "-------->from = " + from);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pre-fills the field with the last saved area, which also lets confirmation pass without
        // opening the picker.
        mAppAreaEntity = AppAreaCache.getAppArea();
        if (mAppAreaEntity != null) {
            etCountrySelect.setText(mAppAreaEntity.getCountryName());
        }
        // A background load with no dialog and no callback; a failure here stays silent.
        loadAreaList(false, null);
    }

    /**
     * Returns at once after starting the request. loadCallback runs only after a successful
     * network response, never on error and never on the in-memory branch.
     */
    public void loadAreaList(boolean showLoadDialog, LoadCallback loadCallback) {
        if (TextUtils.isEmpty(areaResult)) {
            // The cache file name includes ApiUrls.getLanguage(), so each cache key keeps its own
            // copy of the country list.
            final String tmpFilePath = PathConfig.tmpDir + "app_area_country_list_" + ApiUrls.getLanguage() + ".tmp";
            if (call != null) {
                // Cancels an earlier request so that two responses can't race to refill
                // countryList.
                call.cancel();
            }

            final String localData = StorageUtils.getString(tmpFilePath);
            // Shows the cached list at once, so the picker has rows before the network answers.
            if (!TextUtils.isEmpty(localData)) {
                parseAreaList(localData);
            }

            RequestParams params = new RequestParams(ApiUrls.COUNTRY_APP_AREA_LIST);
            call = HttpClient.request(params, new HttpCallback<String>(this, showLoadDialog) {
                @Override
                public void onSuccess(String result) {
                    areaResult = result;
                    // Writes the cache only when the response differs from what was already
                    // stored.
                    if (!result.equals(localData)) {
                        StorageUtils.putString(tmpFilePath, result);
                    }
                    parseAreaList(result);

                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only loads the user started, which show a loading dialog, report the
                    // failure.
                    if (showLoadDialog) {
                        showNetErrorDialog();
                    }
                }
            });

        } else {
            parseAreaList(areaResult);
        }
    }

    @Override
    protected void initView() {
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        btnNext = findViewById(R.id.app_area_next_btn);
        btnNext.setOnClickListener(this);

        rlCountrySelect = findViewById(R.id.app_area_country_select_layout);
        etCountrySelect = findViewById(R.id.app_area_country_select_et);
        tvCountrySelect = findViewById(R.id.app_area_country_select_tv);
        tvCountrySelectErr = findViewById(R.id.app_area_country_select_error_tv);
        rlCountrySelect.setOnClickListener(this);

        // Clearing the field shows the empty-field error. Any non-empty text, including text set
        // by the picker, hides it.
        etCountrySelect.addTextChangedListener(new EmptyCheckWatcher(etCountrySelect, tvCountrySelectErr, LanguageUtils.getString("SelectAccountCountry_error_empty")));

        LanguageUtils.setTexts(new TextView[]{tvCountrySelect, btnNext}, new String[]{"SelectAccountCountry_country_title", "SelectAccpountCountry_Btn_title"});
        LanguageUtils.setHint(etCountrySelect, "SelectAccountCountry_country_placeholder");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.user_topbar_layout);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.e(TAG, "-------->onBackPressed = " + from);
        // These three callers are entry flows, so backing out goes on to MainActivity instead of
        // just closing.
        if (from.equals("LoadingActivity") || from.equals("needLogin") || from.equals("GuideActivity")) {
            goToMain();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.app_area_country_select_layout) {
            loadAndShowPicker();
        } else if (i == R.id.app_area_next_btn) {
            // The network is checked before confirming because some routes (the credit-card route)
            // make a request straight away.
            if (NetWorkUtils.isNetworkAvailable(this)) {
                confirmSelection();
            } else {
                showNetErrorDialog();
            }
        } else if (i == R.id.btn_back) {
            // Same routing as onBackPressed, for the toolbar back button.
            if (from.equals("LoadingActivity") || from.equals("needLogin") || from.equals("GuideActivity")) {
                goToMain();
            } else {
                finish();
            }
        }
    }

    /**
     * Starts MainActivity and closes this screen.
     */
    private void goToMain() {
        ActivityNavigator.start(this, MainActivity.class);
        finish();
    }

    interface LoadCallback {
        void onLoaded();
    }

    /**
     * With an empty list, the picker opens only after a successful load. If that load fails, the
     * user sees the network error dialog and no picker.
     */
    private void loadAndShowPicker() {
        if (countryList == null || countryList.size() <= 0) {
            loadAreaList(true, new LoadCallback() {
                @Override
                public void onLoaded() {
                    showPicker();
                }
            });
        } else {
            showPicker();
        }
    }

    private void showPicker() {
        // The selection handler copies only the code and the name into mAppAreaEntity. It creates
        // the entity if nothing was cached, and the cached area is not changed here.
        dpOptionView = DpOptionsPickerBuilder.build(this, (options1, option2, option3, v) -> {
            selectPickerIndex = options1;
            AppAreaEntity entity = countryList.get(options1);
            if (entity != null) {
                if (mAppAreaEntity == null) {
                    mAppAreaEntity = new AppAreaEntity();
                }
                mAppAreaEntity.setAreaCode(entity.getAreaCode());
                mAppAreaEntity.setCountryName(entity.getCountryName());
                // Setting the text fires EmptyCheckWatcher, which hides any empty-field error.
                etCountrySelect.setText(mAppAreaEntity.getCountryName());
            }

        }, (v, layoutRes) -> DpOptionsPickerBuilder.handleAction(dpOptionView, layoutRes), countryList);

        // Reopening the picker starts on the row last chosen or the row matched to the cached
        // area.
        if (selectPickerIndex != -1) {
            dpOptionView.setSelectOptions(selectPickerIndex);
        }
        dpOptionView.show();
    }

    /**
     * Shows or hides the given error view depending only on whether the watched text is empty.
     */
    private class EmptyCheckWatcher implements TextWatcher {

        View view;

        MyTextView errorView;
        String emptyErrorTip;

        private EmptyCheckWatcher(View view, MyTextView errorView, String emptyErrorTip) {
            this.view = view;
            this.errorView = errorView;
            this.emptyErrorTip = emptyErrorTip;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                setFieldError(view, errorView, emptyErrorTip, true);
            } else {
                setFieldError(view, errorView, "", false);
            }
        }
    }

    /**
     * The error state gives a red-stroke background and shows the message; the normal state
     * restores the grey-stroke background and hides the message view.
     */
    private void setFieldError(View editView, MyTextView errorTextView, String error, Boolean isError) {
        if (isError) {
            editView.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            errorTextView.setClickable(false);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(error);
        } else {
            editView.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            errorTextView.setClickable(true);
            errorTextView.setVisibility(View.GONE);
        }
    }

    private void parseAreaList(String result) {
        try {
            // Any exception while parsing or building the list is caught and only printed.
            CountryAppAreaListEntity entity = JSON.parseObject(result, CountryAppAreaListEntity.class);
            if (entity != null) {
                Map<String, String> map = entity.getData();
                countryList.clear();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    countryList.add(new AppAreaEntity(entry.getKey(), entry.getValue()));
                }

                // Sorts with String.compareTo, which is case-sensitive: "Zambia" sorts before
                // "albania" because uppercase letters come first.
                Collections.sort(countryList, (app1, app2) -> app1.getCountryName().compareTo(app2.getCountryName()));
                if (mAppAreaEntity != null && !CollectionUtils.isEmpty(countryList)) {
                    // indexOf uses AppAreaEntity's equals and returns -1 when the cached area is
                    // not in the new list.
                    selectPickerIndex = countryList.indexOf(mAppAreaEntity);
                } else {
                    selectPickerIndex = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmSelection() {
        // The text is trimmed, so a field holding only spaces counts as empty.
        String inputStr = etCountrySelect.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            setFieldError(etCountrySelect, tvCountrySelectErr, LanguageUtils.getString("SelectAccountCountry_error_empty"), true);
            return;
        }

        // Without a cached area or a picker choice nothing happens, even when the field has text.
        if (mAppAreaEntity != null) {
            String currentAppId = AppAreaUtils.getAreaCode();
            // The login state is cleared only when the chosen code differs from the current one.
            // Confirming the same area again keeps it.
            if (!currentAppId.equals(mAppAreaEntity.getAreaCode())) {
                LoginUtils.clearLoginState();
            }
            AppAreaCache.saveAppArea(mAppAreaEntity);
            completeSelection();
        }
    }

    private void completeSelection() {
        // The area is already saved (the saved area is what marks it as chosen); it is announced to
        // subscribers, then this screen leaves. Receivers of the event see the new area saved.
        postAreaSelected();
        navigateByFrom();
    }

    private void navigateByFrom() {
        Bundle bundle = new Bundle();
        // 65535 matches none of the cases below, so an unknown from value leaves this screen open
        // without navigating.
        char from = 65535;
        switch (this.from) {
            // Example: from = "area_router_login" gives 2, which opens LoginActivity with the same
            // from passed on.
            case "area_router_verify_credit_card":
                from = 0;
                break;
            case "area_router_verify_membership_code":
                from = 1;
                break;
            case "area_router_login":
                from = 2;
                break;
            case "area_router_add_new_card":
                from = 3;
                break;
        }
        switch (from) {
            case 0:
                // The credit-card route asks for a registration URL instead of opening a native
                // screen.
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    requestRegisterUrl();
                } else {
                    showNetErrorDialog();
                }
                break;
            case 2:
            case 3:
                bundle.putString("from", this.from);
                ActivityNavigator.start(this, LoginActivity.class, bundle);
                break;
            case 1:
                bundle.putString("from", this.from);
                ActivityNavigator.start(this, RegisterActivationCodeActivity.class, bundle);
                break;
        }
    }

    private void requestRegisterUrl() {
        RequestParams params = new RequestParams(ApiUrls.REGISTER_INFO);
        // The server returns a URL, which openUrl loads in WebViewActivity.
        params.addParam("type", "registerNative");
        HttpClient.request(params, new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String requestData) {
                RegisterInfoEntity entity = JSON.parseObject(requestData, RegisterInfoEntity.class);
                String url = entity.getUrl();
                openUrl(url);
            }
        });
    }

    private void openUrl(String url) {
        WebViewActivity.start(this, url);
    }

    /**
     * Receivers tell this message apart by its string; it carries no data.
     */
    private static void postAreaSelected() {
        MsgEvent event = new MsgEvent();
        event.setMsg("MSG_APP_AREA_SELECTED");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收取事件
     *
     * @param event 消息内容
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e(TAG, "------>onEventMainThread =" + event.getMsg());
        switch (event.getMsg()) {
            case "EVENT_LOGIN_SUCCESS":
                // After a login started from LoadingActivity or GuideActivity with data "gomain",
                // the user goes to MainActivity. Any other EVENT_LOGIN_SUCCESS falls through and
                // only closes this screen.
                if ((from.equals("LoadingActivity") || from.equals("GuideActivity")) && event.getData().equals("gomain")) {
                    goToMain();
                    break;
                }
                // falls through
            case "login_goto_register":
                finish();
                break;
        }

    }
}
