/*
 * Collects a registrant's country, dialling code, mobile number and e-mail address (typed twice)
 * for the account named by the "uuid" extra, then sends them to the server in two steps. Tapping
 * the country row loads the country list from memory, a per-language file or the server, and opens
 * a picker that fills the country and code fields. Tapping next runs check(), which marks every
 * bad field. Only if all fields pass and the device is online does checkEmailRegistered ask the
 * server about the address. Only on state "11" with no e-mail note does submitRegistration post
 * the details, after which openSetPassword moves on.
 */
package com.lantavo.en.visa.activity.activate;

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
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.en.visa.net.entity.RegisterEntity;
import com.lantavo.en.visa.utils.StorageUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivateMoreInfoActivity extends BaseActivity {

    /**
     * Handle of the in-flight country list request, kept so a new load can cancel the earlier one
     * before starting.
     */
    private Cancelable countryListCall;
    /**
     * Rebuilt on each showCountryPicker call; its action lambda reads this field, which is set
     * once build returns and before show is called.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView<CountryListEntity.CountryItem> countryPicker;
    MyTextView titleTv;

    MyTextView countrySelectTv;
    MyTextView countryCodeTv;
    MyTextView mobileNumberTv;
    MyTextView emailAddressTv;
    MyTextView confirmEmailTv;

    RelativeLayout countrySelectLayout;
    MyTextView countrySelectEt;
    MyEditText countryCodeEt;
    MyEditText mobileNumberEt;
    MyEditText emailAddressEt;
    MyEditText confirmEmailEt;

    MyTextView countrySelectErrorTv;
    MyTextView countryCodeErrorTv;
    MyTextView mobileNumberErrorTv;
    MyTextView emailAddressErrorTv;
    MyTextView confirmEmailErrorTv;

    MyButton nextBtn;

    /**
     * Position of the last picked country in countryItems, handed back to the picker so it reopens
     * on that row; starts at 0, the first entry.
     */
    private int selectedCountryIndex;
    /**
     * Replaced wholesale by parseCountryList; while it is null or empty the picker does not open.
     */
    private List<CountryListEntity.CountryItem> countryItems = new ArrayList<>();
    /**
     * Raw server response kept in memory only when it differed from the file copy; while it is
     * empty, every load goes back to the file and the server.
     */
    private String countryListCache;

    private LinearLayout countryCodeLayout;

    /**
     * Filled from the picked country item; countryTelAbbr is overwritten from the code field when
     * next is pressed, so a hand-edited code is the one used.
     */
    private String countryId;
    private String countryName;
    private String countryTelAbbr;
    /**
     * Account id from the "uuid" extra, sent with both requests and passed on to the password
     * screen; it stays null without extras and is empty when the extras lack the key.
     */
    private String uuid;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_activate_more_info;
    }

    @Override
    protected void initView() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                uuid = bundle.containsKey("uuid") ? bundle.getString("uuid") : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleTv = findViewById(R.id.user_tv_title);
        titleTv.setTypeface(com.lantavo.intlapp.utils.font.FontProvider.getTypeface());
        countrySelectTv = findViewById(R.id.register_country_select_tv);
        countryCodeTv = findViewById(R.id.register_country_code_tv);
        mobileNumberTv = findViewById(R.id.register_mobile_number_tv);
        emailAddressTv = findViewById(R.id.register_email_address_tv);
        confirmEmailTv = findViewById(R.id.register_confirm_email_tv);
        countrySelectLayout = findViewById(R.id.register_country_select_layout);
        countrySelectEt = findViewById(R.id.register_country_select_et);
        countryCodeEt = findViewById(R.id.register_country_code_et);
        mobileNumberEt = findViewById(R.id.register_mobile_number_et);
        emailAddressEt = findViewById(R.id.register_email_address_et);
        confirmEmailEt = findViewById(R.id.register_confirm_email_et);
        countrySelectErrorTv = findViewById(R.id.register_country_select_error_tv);
        countryCodeErrorTv = findViewById(R.id.register_country_code_error_tv);
        mobileNumberErrorTv = findViewById(R.id.register_mobile_number_error_tv);
        emailAddressErrorTv = findViewById(R.id.register_email_address_error_tv);
        confirmEmailErrorTv = findViewById(R.id.register_confirm_email_error_tv);
        nextBtn = findViewById(R.id.register_next_btn);

        nextBtn.setOnClickListener(this);
        countrySelectLayout.setOnClickListener(this);
        countryCodeLayout = findViewById(R.id.register_country_code_ll);

        // Each watcher shows its message as soon as its field becomes empty and hides it once text
        // returns, so errors update while typing without pressing next.
        countrySelectEt.addTextChangedListener(
            new MoreInfoTextWatcher(countrySelectEt, countrySelectErrorTv, LanguageUtils.getString("SignUp_error_empty"))
        );
        // The code watcher colours countryCodeLayout rather than the edit text itself, matching
        // how check() marks that field.
        countryCodeEt.addTextChangedListener(
            new MoreInfoTextWatcher(countryCodeLayout, countryCodeErrorTv, LanguageUtils.getString("SignUp_error_empty"))
        );

        mobileNumberEt.addTextChangedListener(
            new MoreInfoTextWatcher(
                mobileNumberEt, mobileNumberErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_mobileNumberEmpty")
            )
        );
        emailAddressEt.addTextChangedListener(
            new MoreInfoTextWatcher(
                emailAddressEt, emailAddressErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")
            )
        );
        confirmEmailEt.addTextChangedListener(
            new MoreInfoTextWatcher(
                confirmEmailEt, confirmEmailErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")
            )
        );
        // Focus listeners only add an error when a field is left empty; clearing is done by the
        // watchers above.
        mobileNumberEt.setOnFocusChangeListener(
            new FocusErrorListener(
                mobileNumberEt, mobileNumberErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_mobileNumberEmpty")
            )
        );
        emailAddressEt.setOnFocusChangeListener(
            new FocusErrorListener(
                emailAddressEt, emailAddressErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")
            )
        );
        confirmEmailEt.setOnFocusChangeListener(
            new FocusErrorListener(
                confirmEmailEt, confirmEmailErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty")
            )
        );

        // Views and language keys pair up by position, so both arrays must keep the same length
        // and order.
        LanguageUtils.setTexts(
            new TextView[] {
                titleTv, countrySelectTv, countryCodeTv, mobileNumberTv, emailAddressTv, confirmEmailTv, nextBtn },
            new String[] {
                "SignUp_MoreAbout_title", "SignUp_MoreAbout_country_title", "SignUp_MoreAbout_countryCode_title",
                        "SignUp_MoreAbout_mobileNumber_title", "SignUp_MoreAbout_email_title",
                        "SignUp_MoreAbout_confirmEmail_title", "SignUp_MoreAbout_activeBtnTitle" }
        );
        LanguageUtils.setHints(
            new TextView[] { countrySelectEt }, new String[] { "SignUp_MoreAbout_country_placeholder" }
        );
    }

    @Override
    protected void initData() {
        // Parses the list early without opening the picker, so it is ready before the first tap on
        // the country row.
        loadCountryList(false);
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register_country_select_layout:
                // Goes through loadCountryList(true) rather than opening the picker directly, so a
                // list missing from memory is fetched first.
                loadCountryList(true);
                break;
            case R.id.register_next_btn:
                // True here means every field passed check().
                if (validateInputs()) {
                    if (NetWorkUtils.isConnected(this)) {
                        // Read from the field rather than the picked item, so a code the user
                        // edited by hand is what gets sent.
                        countryTelAbbr = countryCodeEt.getText().toString().trim();
                        checkEmailRegistered(uuid);
                    } else {
                        showNetErrorDialog();
                    }
                }
                break;
        }
    }

    private void showCountryPicker() {
        // Nothing to show until a list has been parsed; after a failed or empty load, a tap on the
        // row opens nothing.
        if (countryItems == null || countryItems.size() <= 0) {
            return;
        }
        // Picking a row fills both visible fields and the three stored values; setting the text
        // also fires their watchers, which clear any empty-field errors.
        countryPicker = DpOptionsPickerBuilder.build(this, (options1, options2, options3, v) -> {
            selectedCountryIndex = options1;
            CountryListEntity.CountryItem item = countryItems.get(options1);
            if (item != null) {
                countrySelectEt.setText(item.getName());
                countryCodeEt.setText(item.getTelabbr());
                countryCodeEt.setEnabled(true);

                countryId = item.getId() + "";
                countryName = item.getName() + "";
                countryTelAbbr = item.getTelabbr() + "";
            }
        }, (v, layoutRes) -> DpOptionsPickerBuilder.handleAction(countryPicker, layoutRes), countryItems);
        // Reopens on the previous pick by position in the current list.
        countryPicker.setSelectOptions(selectedCountryIndex);
        countryPicker.show();
    }

    private boolean validateInputs() {
        Boolean hasError;
        // check() starts from true and any failing field turns the result false, so true means the
        // form may be sent.
        hasError = check(true);
        return hasError;
    }

    // Returns true only when every field is filled in and both e-mail addresses match
    Boolean check(boolean hasError) {
        String emailInput = emailAddressEt.getText().toString().trim().toLowerCase();
        String cfmEmailInput = confirmEmailEt.getText().toString().trim().toLowerCase();

        // Every field is checked in turn with no early return, so one press marks all bad fields
        // at once; for example, an empty mobile number and a mismatched confirm address both turn
        // red.
        if (!TextUtils.isEmpty(countrySelectEt.getText().toString().trim())) {
            setFieldError(countrySelectEt, countrySelectErrorTv, "", false);
        } else {
            setFieldError(countrySelectEt, countrySelectErrorTv, LanguageUtils.getString("SignUp_error_empty"), true);
            hasError = false;
        }
        if (!TextUtils.isEmpty(countryCodeEt.getText().toString().trim())) {
            setFieldError(countryCodeLayout, countryCodeErrorTv, "", false);
        } else {
            setFieldError(countryCodeLayout, countryCodeErrorTv, LanguageUtils.getString("SignUp_error_empty"), true);
            hasError = false;
        }
        if (!TextUtils.isEmpty(mobileNumberEt.getText().toString().trim())) {
            setFieldError(mobileNumberEt, mobileNumberErrorTv, "", false);
        } else {
            setFieldError(
                mobileNumberEt, mobileNumberErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_mobileNumberEmpty"), true
            );
            hasError = false;
        }
        // The main address must be non-empty and pass ViewUtils.isValidInput; an empty one gets
        // the empty message rather than the invalid one.
        if (!TextUtils.isEmpty(emailInput)) {
            if (ViewUtils.isValidInput(emailInput)) {
                setFieldError(emailAddressEt, emailAddressErrorTv, "", false);
            } else {
                setFieldError(
                    emailAddressEt, emailAddressErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_inValidEmail"), true
                );
                hasError = false;
            }
        } else {
            setFieldError(emailAddressEt, emailAddressErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty"), true);
            hasError = false;
        }
        // The confirm address is checked for emptiness, then for equality with the main address,
        // then for validity, in that order.
        if (!TextUtils.isEmpty(cfmEmailInput)) {
            if (emailInput.equals(cfmEmailInput)) {
                if (ViewUtils.isValidInput(emailInput)) {
                    setFieldError(confirmEmailEt, confirmEmailErrorTv, "", false);
                } else {
                    setFieldError(
                        confirmEmailEt, confirmEmailErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_inValidEmail"), true
                    );
                    // When both addresses match but are invalid, the message appears once, under
                    // the confirm field, by hiding the main field's message while its red border
                    // stays.
                    emailAddressErrorTv.setVisibility(View.GONE);
                    hasError = false;
                }
            } else {
                // On a mismatch the main field's border also turns red, but its own message is
                // left as the checks above set it.
                emailAddressEt.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
                setFieldError(confirmEmailEt, confirmEmailErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_matchEmail"), true);
                hasError = false;
            }
        } else {
            setFieldError(confirmEmailEt, confirmEmailErrorTv, LanguageUtils.getString("SignUp_MoreAbout_error_emailEmpty"), true);
            hasError = false;
        }
        return hasError;
    }

    /**
     * A true flag gives a red border and a visible message; false restores the grey border and
     * hides the message, ignoring errorMsg and leaving the old text in place.
     */
    private void setFieldError(View view, MyTextView errorTv, String errorMsg, Boolean hasError) {
        if (hasError) {
            view.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(errorMsg);
        } else {
            view.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            errorTv.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server whether the confirm address can be used for this uuid; nothing is submitted
     * until it answers.
     */
    private void checkEmailRegistered(final String uuid) {
        final String confirmEmail = confirmEmailEt.getText().toString().trim();
        RequestParams params = new RequestParams(ApiUrls.CHECK_REGISTER_EMAIL);
        params.putParam("uuid", uuid);
        params.putParam("email", confirmEmail);
        HttpClient.post(params, new HttpCallback<String>(this, true, true) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onResponse(String result) {
                try {
                    RegisterEntity activateMoreResponse = JSON.parseObject(result, RegisterEntity.class);
                    String state = activateMoreResponse.getState();
                    String emailNote = activateMoreResponse.getEmailNote();
                    String note = activateMoreResponse.getNote();
                    // State "11" is the only answer that continues. A non-empty emailNote is still
                    // shown under the main address and stops the flow; otherwise the details are
                    // submitted if the device is still online. Any other state shows note, when
                    // present, and stays on this screen.
                    if (state.equals("11")) {
                        if (!TextUtils.isEmpty(emailNote)) {
                            setFieldError(emailAddressEt, emailAddressErrorTv, emailNote, true);
                        } else {
                            if (NetWorkUtils.isConnected(RegisterActivateMoreInfoActivity.this)) {
                                submitRegistration(
                                    uuid, confirmEmail, countryId, countryName, countryTelAbbr, mobileNumberEt.getText()
                                                                                                              .toString()
                                );
                            } else {
                                showNetErrorDialog();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(note)) {
                            setFieldError(emailAddressEt, emailAddressErrorTv, note, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitRegistration(
        final String uuid, String email, String countryId, String countryName, String countryTelAbbr, String phoneNumber
    ) {
        // Sends the stored countryId, the code field's text as "exphone" and the untrimmed mobile
        // text; the reply body is not read, and any call to onResponse moves on to the password
        // step.
        RequestParams params = new RequestParams(ApiUrls.SUBMIT_REGISTER_INFO);
        params.putParam("uuid", uuid);
        params.putParam("email", email);
        params.putParam("countryId", countryId);
        params.putParam("exphone", countryTelAbbr);
        params.putParam("phone", phoneNumber);

        HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onResponse(String result) {
                openSetPassword(uuid);
            }
        });
    }

    /**
     * Hands the uuid and the trimmed confirm address to RegisterActivateSetPwActivity.
     */
    private void openSetPassword(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("email", confirmEmailEt.getText().toString().trim());
        ActivityNavigator.startActivity(this, RegisterActivateSetPwActivity.class, bundle);
    }

    private void parseCountryList(String response) {
        try {
            // A null or unparseable response leaves countryItems as it was; a parsed entity whose
            // list is null sets countryItems to null, which showCountryPicker treats as empty.
            CountryListEntity entity = JSON.parseObject(response, CountryListEntity.class);
            if (entity != null) {
                countryItems = entity.getList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCountryList(boolean isShow) {
        // With a list in memory, the else branch reuses it without any request; otherwise both the
        // file copy and the server are consulted.
        if (TextUtils.isEmpty(countryListCache)) {
            // Each ApiUrls.getLanguage() value gets its own file, so lists for different
            // suffixes never mix.
            String tmpFilePath = PathConfig.tmpDir + "country_list_" + ApiUrls.getLanguage() + ".tmp";
            // Cancels any earlier country request before a new one starts, so a tap during the
            // startup load replaces it.
            if (countryListCall != null) {
                countryListCall.cancel();
            }
            // Show the cached list first, then refresh it from the server
            final String cacheCountry = StorageUtils.getString(tmpFilePath);
            if (!TextUtils.isEmpty(cacheCountry)) {
                parseCountryList(cacheCountry);
            }
            RequestParams params = new RequestParams(ApiUrls.COUNTRY_LIST);
            countryListCall = HttpClient.post(params, new HttpCallback<String>(this, false) {
                @Override
                public void onResponse(String result) {
                    // Only a response that differs from the file copy is kept in memory, written
                    // to disk and parsed; an identical one leaves countryListCache empty, so the
                    // next load reads the file and asks the server again.
                    if (!result.equals(cacheCountry)) {
                        countryListCache = result;
                        StorageUtils.putString(tmpFilePath, result);
                        parseCountryList(result);
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The picker opens from onFinished rather than onResponse, so an unchanged
                    // response still shows the list parsed from the file.
                    if (isShow) {
                        showCountryPicker();
                    }
                }
            });
        } else {
            // Re-parses the in-memory text on each call, replacing countryItems with fresh
            // objects.
            parseCountryList(countryListCache);
            if (isShow) {
                showCountryPicker();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared empty-field watcher: view receives the border and errorTv the message.
     */
    private class MoreInfoTextWatcher implements TextWatcher {

        View view;
        MyTextView errorTv;
        String errorMessage;

        private MoreInfoTextWatcher(View view, MyTextView errorTv, String errorMessage) {
            this.view = view;
            this.errorTv = errorTv;
            this.errorMessage = errorMessage;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only an empty string counts here; a field holding just spaces clears its error,
            // though check() later treats it as empty after trimming.
            if (TextUtils.isEmpty(editable.toString())) {
                setFieldError(view, errorTv, errorMessage, true);
            } else {
                setFieldError(view, errorTv, "", false);
            }
        }
    }

    /**
     * Marks a field when focus leaves it while it is empty; gaining focus, or leaving a filled
     * field, changes nothing.
     */
    private class FocusErrorListener implements View.OnFocusChangeListener {

        TextView view;
        MyTextView errorTv;
        String errorMessage;

        private FocusErrorListener(TextView view, MyTextView errorTv, String errorMessage) {
            this.view = view;
            this.errorTv = errorTv;
            this.errorMessage = errorMessage;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && TextUtils.isEmpty(view.getText().toString())) {
                setFieldError(view, errorTv, errorMessage, true);
            }
        }
    }
}
