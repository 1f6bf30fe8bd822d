/*
 * Collects the second step of sign-up (country, country calling code, mobile number and an email
 * entered twice), checks it, and passes the user on to the set-password screen. Pressing Next runs
 * validateForm, then checkEmailAndRegister posts the email check, and on success
 * submitRegistration posts the phone details. Only when both server replies carry no note does
 * openSetPassword start RegisterSetPwActivity with the key and email. The country list comes from
 * memory, a per-language disk file or the network in loadCountryList. It fills countryList for
 * showCountryPicker, whose selection writes countryId and the code field.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.en.visa.net.entity.RegisterEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.StorageUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMoreInfoActivity extends BaseActivity {

    MyTextView titleText;
    MyTextView countrySelectLabel;
    MyTextView countryCodeLabel;
    MyTextView mobileNumberLabel;
    MyTextView emailLabel;
    MyTextView confirmEmailLabel;

    RelativeLayout countrySelectLayout;
    MyTextView countrySelectField;
    MyEditText countryCodeField;
    MyEditText mobileNumberField;
    MyEditText emailField;
    MyEditText confirmEmailField;

    MyTextView countrySelectError;
    MyTextView countryCodeError;
    MyTextView mobileNumberError;
    MyTextView emailError;
    MyTextView confirmEmailError;

    MyButton nextButton;

    private LinearLayout countryCodeLayout;

    private com.bigkoo.pickerview.view.OptionsPickerView<CountryListEntity.CountryItem> countryPicker;
    private List<CountryListEntity.CountryItem> countryList = new ArrayList<>();
    /**
     * Set only by the country picker; it stays null until a country is chosen, even though the
     * code field can be typed into.
     */
    private String countryId;
    /**
     * Filled from the picker, but onClick replaces it with the trimmed code field text just before
     * submitting, so a hand-edited code wins.
     */
    private String countryPhoneCode;
    /**
     * Key received in the launching Intent's extras; it is forwarded with every request and to the
     * next screen.
     */
    private String userKey;
    /**
     * Position of the last picked country, reused so the picker reopens on it; it starts at 0, the
     * first item.
     */
    private int selectedCountryIndex;

    /**
     * Raw JSON of the last network list that differed from the disk copy; while empty,
     * loadCountryList goes back to the network.
     */
    private String countryListCache;
    /**
     * Handle of the pending country-list request, kept so that a repeat call can cancel it before
     * starting a new one.
     */
    private Cancelable countryListRequest;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_next_btn:
                // Network state is checked only after the form passes, so empty or bad fields are
                // flagged even when offline.
                if (validateForm()) {
                    if (NetWorkUtils.isNetworkAvailable(RegisterMoreInfoActivity.this)) {
                        // The typed code is read here rather than trusting the picker value, so
                        // manual edits to the field are what gets sent.
                        countryPhoneCode = countryCodeField.getText().toString().trim();
                        LogUtils.e(TAG, countryPhoneCode);
                        checkEmailAndRegister(userKey);
                    } else {
                        showNetErrorDialog();
                    }
                }
                break;

            case R.id.register_country_select_layout:
                // Passing true makes the picker open once the list is ready, whether it came from
                // memory or from the network.
                loadCountryList(true);
                break;

        }
    }

    /**
     * Clears or shows a field's empty-value error on every edit, so an error set by validateForm
     * disappears as soon as the user types. The check uses the untrimmed text, so a field holding
     * only spaces clears here but still fails validateForm, which trims.
     */
    private class ErrorTextWatcher implements TextWatcher {

        View field;
        MyTextView errorView;
        String errMsg;

        private ErrorTextWatcher(View field, MyTextView errorView, String errMsg) {
            this.field = field;
            this.errorView = errorView;
            this.errMsg = errMsg;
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
                setFieldError(field, errorView, errMsg, true);
            } else {
                setFieldError(field, errorView, "", false);
            }
        }
    }

    /**
     * Flags a field that is left empty when it loses focus. It never clears the error itself; that
     * is left to ErrorTextWatcher when text is typed.
     */
    private class FocusErrorListener implements View.OnFocusChangeListener {

        TextView view;
        MyTextView errorView;
        String errMsg;

        private FocusErrorListener(TextView view, MyTextView errorView, String errMsg) {
            this.view = view;
            this.errorView = errorView;
            this.errMsg = errMsg;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (TextUtils.isEmpty(view.getText().toString())) {
                    setFieldError(view, errorView, errMsg, true);
                }
            }
        }
    }

    /**
     * 设置字段错误样式
     */
    private void setFieldError(View field, MyTextView error, String errContent, Boolean errVisible) {
        // The red stroke goes on the given view, which for the country code is the surrounding
        // layout rather than the edit text. Hiding an error only sets GONE and keeps the old text.
        if (errVisible) {
            field.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            error.setVisibility(View.VISIBLE);
            error.setText(errContent);
        } else {
            field.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            error.setVisibility(View.GONE);

        }
    }

    /**
     * Second request: posts the phone details with the email lowercased. A non-empty phoneNote in
     * the reply is shown under the mobile field and stops the flow; otherwise the set-password
     * screen opens. The phone number is sent as typed, untrimmed.
     */
    private void submitRegistration(String userkey, String email, String countryId, String exphone, String phone) {
        RequestParams params = new RequestParams(ApiUrls.CHECK_PHONE_URL);

        params.putParam("key", userkey);
        params.putParam("email", email.toLowerCase());
        params.putParam("countryId", countryId);
        params.putParam("exphone", exphone);
        params.putParam("phone", phone);

        HttpClient.post(params, new HttpCallback<String>(RegisterMoreInfoActivity.this) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String phoneNote = resultObj.optString("phoneNote");
                    if (!TextUtils.isEmpty(phoneNote)) {
                        setFieldError(mobileNumberField, mobileNumberError, phoneNote, true);
                    } else {
                        openSetPassword(userkey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean validateForm() {
        boolean isValid = true;
        String email = emailField.getText().toString().trim().toLowerCase();
        String confirmEmail = confirmEmailField.getText().toString().trim().toLowerCase();

        if (TextUtils.isEmpty(countrySelectField.getText().toString().trim())) {
            setFieldError(countrySelectField, countrySelectError, LanguageUtils.getString("SignUp_error_empty"), true);
            isValid = false;
        } else {
            setFieldError(countrySelectField, countrySelectError, "", false);
        }

        if (TextUtils.isEmpty(countryCodeField.getText().toString().trim())) {
            setFieldError(countryCodeLayout, countryCodeError, LanguageUtils.getString("SignUp_error_empty"), true);
            isValid = false;
        } else {
            setFieldError(countryCodeLayout, countryCodeError, "", false);
        }

        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
            setFieldError(mobileNumberField, mobileNumberError, LanguageUtils.getString("SignUp_MoreAbout_error_mobileNumberEmpty"), true);
            isValid = false;
        } else {
            setFieldError(mobileNumberField, mobileNumberError, "", false);
        }

        if (TextUtils.isEmpty(email)) {
            setFieldError(emailField, emailError, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty"), true);
            isValid = false;
        } else {
            if (ViewUtils.isValidInput(email)) {
                setFieldError(emailField, emailError, "", false);
            } else {
                setFieldError(confirmEmailField, confirmEmailError, LanguageUtils.getString("SignUp_MoreAbout_error_inValidEmail"), true);
                emailField.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
                isValid = false;
            }
        }

        if (TextUtils.isEmpty(confirmEmail)) {
            setFieldError(confirmEmailField, confirmEmailError, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty"), true);
            isValid = false;
        } else {
            // A mismatch also gives the first email field a red border, without showing text under
            // it.
            if (!email.equals(confirmEmail)) {
                setFieldError(confirmEmailField, confirmEmailError, LanguageUtils.getString("SignUp_MoreAbout_error_matchEmail"), true);
                emailField.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
                isValid = false;
            } else {
                if (ViewUtils.isValidInput(email)) {
                    setFieldError(confirmEmailField, confirmEmailError, "", false);
                } else {
                    setFieldError(confirmEmailField, confirmEmailError, LanguageUtils.getString("SignUp_MoreAbout_error_inValidEmail"), true);
                    // Here the message sits under the confirm field only, so any error text under
                    // the first email field is hidden.
                    emailError.setVisibility(View.GONE);
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * 加载国家列表对话框
     */
    private void showCountryPicker() {

        // Does nothing while the list is empty or null, for example before either the disk copy or
        // the network reply has been parsed.
        if (countryList != null && countryList.size() > 0) {
            // A new picker is built on each call, so it always reflects the current countryList.
            // Choosing item 3 stores index 3, fills the name and code, enables the code field and
            // turns the id into a string, e.g. 12 becomes "12".
            countryPicker = DpOptionsPickerBuilder.build(RegisterMoreInfoActivity.this, (options1, option2, options3, v) -> {
                selectedCountryIndex = options1;
                CountryListEntity.CountryItem country = countryList.get(options1);
                if (country != null) {
                    countrySelectField.setText(country.getName());
                    countryCodeField.setText(country.getTelabbr());
                    countryCodeField.setEnabled(true);
                    countryId = country.getId() + "";
                    countryPhoneCode = country.getTelabbr() + "";
                }
            }, (v, layoutRes) -> DpOptionsPickerBuilder.handleAction(countryPicker, layoutRes), countryList);
            // Preselects the previous choice so that reopening the picker does not jump back to
            // the first country.
            countryPicker.setSelectOptions(selectedCountryIndex);
            countryPicker.show();
        }
    }

    /**
     * First request: checks the trimmed confirm email, which validateForm has already matched
     * against the first email, without lowercasing it. Only a state of "11" with no emailNote
     * moves on to submitRegistration; any other state shows its note, if there is one, under the
     * email field.
     */
    private void checkEmailAndRegister(final String userkey) {

        final String email = confirmEmailField.getText().toString().trim();

        RequestParams params = new RequestParams(ApiUrls.CHECK_EMAIL_URL);
        params.putParam("key", userkey);
        params.putParam("email", email);

        HttpClient.post(params, new HttpCallback<String>(RegisterMoreInfoActivity.this, true, true) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    RegisterEntity entity = JSON.parseObject(result, RegisterEntity.class);
                    String state = entity.getState();
                    String note = entity.getNote();
                    String noteE = entity.getEmailNote();
                    // A missing state makes this call throw, and the catch below only prints it,
                    // leaving the form unchanged.
                    if (state.equals("11")) {
                        if (!TextUtils.isEmpty(noteE)) {
                            setFieldError(emailField, emailError, noteE, true);
                            return;
                        }

                        // The network is checked again because time has passed since the click
                        // while the first request was in flight.
                        if (NetWorkUtils.isNetworkAvailable(RegisterMoreInfoActivity.this)) {
                            submitRegistration(userkey, email, countryId, countryPhoneCode, mobileNumberField.getText().toString());
                        } else {
                            showNetErrorDialog();
                        }
                    } else {
                        if (!TextUtils.isEmpty(note)) {
                            setFieldError(emailField, emailError, note, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The email handed on is the trimmed confirm field as typed, not the lowercased copy sent in
     * submitRegistration. MembershipUtils.copyRegisterBenefits adds to the bundle from this
     * screen's Intent before the next screen starts.
     */
    private void openSetPassword(String userkey) {
        Bundle bundle = new Bundle();
        bundle.putString("key", userkey);
        bundle.putString("email", confirmEmailField.getText().toString().trim());
        MembershipUtils.copyRegisterBenefits(getIntent(), bundle);
        ActivityNavigator.startActivity(this, RegisterSetPwActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces countryList only when parsing yields an entity, so bad JSON keeps the previous
     * list. An entity with no list can still set it to null, which showCountryPicker tolerates.
     */
    private void parseCountryList(String cache) {
        try {
            CountryListEntity entity = JSON.parseObject(cache, CountryListEntity.class);
            if (entity != null) {
                countryList = entity.getList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no in-memory copy, the disk copy is parsed first so a list is ready at once, and then a
     * fresh copy is requested. Only a reply that differs from the disk copy is cached in memory,
     * written to disk and parsed. A reply equal to the disk copy leaves countryListCache empty, so
     * the next call requests again.
     */
    public void loadCountryList(boolean needShowList) {
        if (TextUtils.isEmpty(countryListCache)) {
            // One file per language, so switching language never shows a stale list; a language of
            // "en" gives tmpDir + "country_list_en.tmp".
            String cachePath = PathConfig.tmpDir + "country_list_" + ApiUrls.getLanguage() + ".tmp";

            // Cancelling first ensures that only one list request is in flight, so two quick taps
            // cannot both write the cache and open two pickers.
            if (countryListRequest != null) {
                countryListRequest.cancel();
            }
            String previous = StorageUtils.getString(cachePath);
            if (!TextUtils.isEmpty(previous)) {
                parseCountryList(previous);
            }
            RequestParams params = new RequestParams(ApiUrls.COUNTRY_LIST_URL);
            countryListRequest = HttpClient.post(params, new HttpCallback<String>(this, false) {
                @Override
                public void onSuccess(String result) {
                    if (!result.equals(previous)) {
                        countryListCache = result;
                        StorageUtils.putString(cachePath, result);
                        parseCountryList(result);
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Showing the picker here rather than in onSuccess lets it open with the disk
                    // copy when the reply matches it and nothing new was parsed.
                    if (needShowList) {
                        showCountryPicker();
                    }
                }
            });
        } else {
            // Parsed again from the memory copy so that countryList always matches the cached
            // JSON.
            parseCountryList(countryListCache);
            if (needShowList) {
                showCountryPicker();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_more_info;
    }

    @Override
    protected void initData() {
        // Loads the list ahead of time without opening the picker, so the first tap on the country
        // row usually finds data ready.
        loadCountryList(false);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the top bar below the status bar and uses dark status icons to suit the light
        // background.
        ImmersionBar.with(this).titleBar(R.id.user_topbar_layout).statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {
        //接收参数
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A bundle without "key" gives an empty key; with no extras at all, userKey stays
                // null and null is forwarded.
                this.userKey = bundle.containsKey("key") ? bundle.getString("key") : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText = findViewById(R.id.user_tv_title);
        titleText.setTypeface(com.lantavo.intlapp.utils.font.FontProvider.getTypeface());
        countrySelectLabel = findViewById(R.id.register_country_select_tv);
        countryCodeLabel = findViewById(R.id.register_country_code_tv);
        mobileNumberLabel = findViewById(R.id.register_mobile_number_tv);
        emailLabel = findViewById(R.id.register_email_address_tv);
        confirmEmailLabel = findViewById(R.id.register_confirm_email_tv);
        countrySelectLayout = findViewById(R.id.register_country_select_layout);
        countrySelectField = findViewById(R.id.register_country_select_et);
        countryCodeField = findViewById(R.id.register_country_code_et);
        mobileNumberField = findViewById(R.id.register_mobile_number_et);
        emailField = findViewById(R.id.register_email_address_et);
        confirmEmailField = findViewById(R.id.register_confirm_email_et);
        countrySelectError = findViewById(R.id.register_country_select_error_tv);
        countryCodeError = findViewById(R.id.register_country_code_error_tv);
        mobileNumberError = findViewById(R.id.register_mobile_number_error_tv);
        emailError = findViewById(R.id.register_email_address_error_tv);
        confirmEmailError = findViewById(R.id.register_confirm_email_error_tv);
        nextButton = findViewById(R.id.register_next_btn);

        nextButton.setOnClickListener(this);
        countrySelectLayout.setOnClickListener(this);

        countryCodeLayout = findViewById(R.id.register_country_code_ll);

        // Watchers and focus listeners share the same messages that validateForm uses, so a field
        // shows the same text whichever path flags it.
        countrySelectField.addTextChangedListener(new ErrorTextWatcher(countrySelectField, countrySelectError, LanguageUtils.getString("SignUp_error_empty")));
        countryCodeField.addTextChangedListener(new ErrorTextWatcher(countryCodeLayout, countryCodeError, LanguageUtils.getString("SignUp_error_empty")));
        mobileNumberField.addTextChangedListener(new ErrorTextWatcher(mobileNumberField, mobileNumberError, LanguageUtils.getString("SignUp_MoreAbout_error_mobileNumberEmpty")));
        emailField.addTextChangedListener(new ErrorTextWatcher(emailField, emailError, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")));
        confirmEmailField.addTextChangedListener(new ErrorTextWatcher(confirmEmailField, confirmEmailError, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")));

        // The two country fields get no focus listener; the country field is filled by the picker,
        // not typed into.
        mobileNumberField.setOnFocusChangeListener(new FocusErrorListener(mobileNumberField, mobileNumberError, LanguageUtils.getString("SignUp_MoreAbout_error_mobileNumberEmpty")));
        emailField.setOnFocusChangeListener(new FocusErrorListener(emailField, emailError, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")));
        confirmEmailField.setOnFocusChangeListener(new FocusErrorListener(confirmEmailField, confirmEmailError, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")));

        // Labels and the button text are looked up by key from LanguageUtils; the two arrays are
        // written in matching order.
        LanguageUtils.setText(new TextView[]{
                titleText,
                countrySelectLabel,
                countryCodeLabel,
                mobileNumberLabel,
                emailLabel,
                confirmEmailLabel,
                nextButton
        }, new String[]{
                "SignUp_MoreAbout_title",
                "SignUp_MoreAbout_country_title",
                "SignUp_MoreAbout_countryCode_title",
                "SignUp_MoreAbout_mobileNumber_title",
                "SignUp_MoreAbout_email_title",
                "SignUp_MoreAbout_confirmEmail_title",
                "SignUp_MoreAbout_activeBtnTitle"
        });
        LanguageUtils.setHint(new TextView[]{
                countrySelectField,
        }, new String[]{
                "SignUp_MoreAbout_country_placeholder",
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation is handed to RegisterMoreInfoOnCreateTracer; the base onCreate runs only
        // through superOnCreate.
        RegisterMoreInfoOnCreateTracer.traceOnCreate(this, savedInstanceState);
    }

    /**
     * Runs the base onCreate; called back by the tracer.
     */
    final void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
