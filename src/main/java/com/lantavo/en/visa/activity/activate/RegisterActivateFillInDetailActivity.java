/*
 * Collects a new member's first name, last name, gender and birth date, plus agreement to a
 * privacy policy, and posts them with the uuid received in the intent extras before opening
 * RegisterActivateMoreInfoActivity. Gender and birth date come only from picker dialogs, which
 * store the chosen index and a yyyy-MM-dd string in fields read at submit time. Text watchers and
 * focus listeners show or clear per-field error labels as the user types. The next button checks
 * the checkbox, then all four fields, then network connectivity before sending. Tapping the linked
 * part of the policy text fetches a URL from the server and shows it in WebViewActivity.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterInfoEntity;
import com.lantavo.en.visa.ui.TextClickableSpan;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerBuilder;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivateFillInDetailActivity extends BaseActivity {

    MyTextView titleView, tipsText, firstNameLabel, lastNameLabel, genderLabel, birthDateLabel;
    MyEditText firstNameInput, lastNameInput;
    MyTextView genderText, birthDateText;
    MyTextView firstNameError, lastNameError, genderError, birthDateError;
    RelativeLayout genderLayout, birthDateLayout;
    MyButton nextButton;
    MyTextView privacyPolicyText, checkboxError;
    private CheckBox privacyCheckBox;

    private TimePickerView birthDatePicker;
    private com.bigkoo.pickerview.view.OptionsPickerView<String> genderPicker;
    /**
     * Index in genderOptions of the last picked gender, sent as the gender value, so the first
     * option goes as "0" and the second as "1". It starts at 0, which also preselects the first
     * entry when the picker first opens.
     */
    private int selectedGenderIndex;
    private List<String> genderOptions;
    /**
     * The picker range is set once from its year, month and day, and each confirmed pick then
     * overwrites it with the chosen date.
     */
    private Calendar calendar;
    /**
     * Birth date as yyyy-MM-dd, set only by the picker callback. It stays empty until a date is
     * confirmed, a case validateForm catches through the empty birth-date text.
     */
    private String birthDate = "";
    /**
     * Stays empty when the intent has no extras or no "uuid" key.
     */
    private String uuid = "";
    /**
     * Locale.US keeps the digits of the date sent to the server the same whatever the device
     * language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_activate_fill_in_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // List order fixes the index sent as gender: entry 0 is the male label, entry 1 the female
        // label.
        genderOptions = new ArrayList<>();
        genderOptions.add(LanguageUtils.getString("SignUp_FillInDetails_Gender_M"));
        genderOptions.add(LanguageUtils.getString("SignUp_FillInDetails_Gender_F"));

        calendar = Calendar.getInstance();
        initBirthDatePicker();
    }

    @Override
    protected void initView() {
        // 获取传递过来的 uuid
        try {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                uuid = bundle.containsKey("uuid") ? bundle.getString("uuid") : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleView = findViewById(R.id.user_tv_title);
        titleView.setTypeface(com.lantavo.intlapp.utils.font.FontProvider.getTypeface());
        tipsText = findViewById(R.id.register_tips_context);

        firstNameLabel = findViewById(R.id.register_first_name_tv);
        lastNameLabel = findViewById(R.id.register_last_name_tv);
        genderLabel = findViewById(R.id.register_gender_tv);
        birthDateLabel = findViewById(R.id.register_birth_date_tv);

        firstNameInput = findViewById(R.id.register_first_name_et);
        lastNameInput = findViewById(R.id.register_last_name_et);
        genderLayout = findViewById(R.id.register_gender_layout);
        birthDateLayout = findViewById(R.id.register_birth_date_layout);

        genderText = findViewById(R.id.register_gender_et);
        birthDateText = findViewById(R.id.register_birth_date_et);
        firstNameError = findViewById(R.id.register_first_name_error_tv);
        lastNameError = findViewById(R.id.register_last_name_error_tv);
        genderError = findViewById(R.id.register_gender_error_tv);
        birthDateError = findViewById(R.id.register_birth_date_error_tv);

        checkboxError = findViewById(R.id.tv_checkbox_check_error);
        privacyCheckBox = findViewById(R.id.ckb_privacy_policy);
        privacyCheckBox.setOnClickListener(this);
        privacyCheckBox.setChecked(false);

        nextButton = findViewById(R.id.register_next_btn);
        nextButton.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthDateLayout.setOnClickListener(this);

        //文本框监听
        firstNameInput.addTextChangedListener(new EmptyFieldTextWatcher(firstNameInput, firstNameError, LanguageUtils.getString("SignUp_FillInDetails_firstName_error")));
        // Each name field gets a watcher, which shows or clears its error on every edit, and a
        // focus listener, which only shows the error when the field is left empty.
        lastNameInput.addTextChangedListener(new EmptyFieldTextWatcher(lastNameInput, lastNameError, LanguageUtils.getString("SignUp_FillInDetails_lastName_error")));
        //焦点监听
        firstNameInput.setOnFocusChangeListener(new EmptyFieldFocusListener(firstNameInput, firstNameError, LanguageUtils.getString("SignUp_FillInDetails_firstName_error")));
        lastNameInput.setOnFocusChangeListener(new EmptyFieldFocusListener(lastNameInput, lastNameError, LanguageUtils.getString("SignUp_FillInDetails_lastName_error")));
        // language
        LanguageUtils.setTexts(new TextView[]{titleView, tipsText, firstNameLabel, lastNameLabel, genderLabel, birthDateLabel, nextButton},
                new String[]{"SignUp_FillInDetails_title", "SignUp_FillInDetails_promptMessage", "SignUp_FillInDetails_firstName",
                        "SignUp_FillInDetails_lastName", "SignUp_FillInDetails_gender", "SignUp_FillInDetails_birthDay",
                        "SignUp_FillInDetails_activeBtnTitle"});
        LanguageUtils.setHints(new TextView[]{genderText, birthDateText},
                new String[]{"SignUp_FillInDetails_gender_placehoder", "SignUp_FillInDetails_birthDay_placehoder"});


        // Falls back to a fixed English message when the localized string is empty.
        checkboxError.setText(TextUtils.isEmpty(LanguageUtils.getString("privacypolicy_checkBox_null")) ? "Please agree to the term." : LanguageUtils.getString("privacypolicy_checkBox_null"));
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        String p2 = LanguageUtils.getString("privacypolicy_checkBox_part2");
        SpannableString p2SpannableString = new SpannableString(p2);
        // The "1" given to the span is the tag privacyClickListener switches on to open the
        // register tips.
        TextClickableSpan p2TextClickableSpan = new TextClickableSpan(this, "1");
        p2TextClickableSpan.setCallback(privacyClickListener);
        // The span covers all of part 2, so only that middle piece of the sentence reacts to taps.
        p2SpannableString.setSpan(p2TextClickableSpan, 0, p2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyText.setText("        " + LanguageUtils.getString("privacypolicy_checkBox_part1"));
        privacyPolicyText.append(p2SpannableString);
        privacyPolicyText.append(LanguageUtils.getString("privacypolicy_checkBox_part3"));
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_gender_layout:
                // Clearing the error before the picker opens keeps the red outline from staying
                // while the user chooses.
                setFieldError(genderText, genderError, "", false);
                showGenderPicker();
                break;
            case R.id.register_birth_date_layout:
                setFieldError(birthDateText, birthDateError, "", false);
                birthDatePicker.show();
                break;
            case R.id.ckb_privacy_policy:
                // Only ticking the box hides its error, and unticking does not show it again. The
                // error reappears only when the next button is pressed with the box unticked.
                if (privacyCheckBox.isChecked()) {
                    checkboxError.setVisibility(View.GONE);
                }
                break;
            case R.id.register_next_btn:
                // The checkbox is checked before any field, so with it unticked only the checkbox
                // error appears and field errors stay as they were.
                if (privacyCheckBox.isChecked()) {
                    // Data is posted only when the box is ticked, all four fields pass and the
                    // device is connected; without a connection a dialog is shown instead.
                    if (validateForm()) {
                        if (NetWorkUtils.isConnected(RegisterActivateFillInDetailActivity.this)) {
                            // Validation tests the trimmed text, so a name made only of spaces
                            // is rejected and never sent as an empty string.
                            submitRegistration(uuid, birthDate, firstNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim(), String.valueOf(selectedGenderIndex));
                        } else {
                            showNetErrorDialog();
                        }
                    }
                } else {
                    checkboxError.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches a field between its error look, a red-stroked background with the message visible,
     * and its normal grey-bordered look with the message hidden. The message is ignored in the
     * second case, so callers pass an empty string.
     */
    private void setFieldError(TextView view, MyTextView errorView, String message, Boolean isShowError) {
        if (isShowError) {
            view.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);
        } else {
            view.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the detail fields and then opens the more-info screen with a uuid. If the reply is
     * JSON with a "uuid" key, that value is forwarded. If the key is absent or the reply is not
     * valid JSON, the uuid sent in the request is used instead. Only the success callback is
     * handled here.
     */
    private void submitRegistration(String userId, String birthday, String firstName, String lastName, String gender) {
        RequestParams params = new RequestParams(ApiUrls.REGISTER_USER_DETAILS);
        params.putParam("uuid", userId);
        params.putParam("birthday", birthday);
        params.putParam("firstName", firstName);
        params.putParam("lastName", lastName);
        params.putParam("gender", gender);
        HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("uuid")) {
                        openMoreInfo(jsonObject.optString("uuid"));
                    } else {
                        openMoreInfo(userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    openMoreInfo(userId);
                }
            }
        });

    }

    /**
     * Runs all four checks without stopping at the first failure and clears the errors of fields
     * that pass. For example, with only the last name filled in, three errors show and false is
     * returned. Gender and birth date are judged by their displayed text, which only the pickers
     * fill in.
     */
    private boolean validateForm() {
        boolean isValidate = true;

        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
            setFieldError(firstNameInput, firstNameError, LanguageUtils.getString("SignUp_FillInDetails_firstName_error"), true);
            isValidate = false;
        } else {
            setFieldError(firstNameInput, firstNameError, "", false);
        }

        if (TextUtils.isEmpty(lastNameInput.getText().toString().trim())) {
            setFieldError(lastNameInput, lastNameError, LanguageUtils.getString("SignUp_FillInDetails_lastName_error"), true);
            isValidate = false;
        } else {
            setFieldError(lastNameInput, lastNameError, "", false);
        }

        if (TextUtils.isEmpty(genderText.getText().toString())) {
            setFieldError(genderText, genderError, LanguageUtils.getString("SignUp_FillInDetails_gender_error"), true);
            isValidate = false;
        } else {
            setFieldError(genderText, genderError, "", false);
        }

        if (TextUtils.isEmpty(birthDateText.getText().toString())) {
            setFieldError(birthDateText, birthDateError, LanguageUtils.getString("SignUp_FillInDetails_birthDay_error"), true);
            isValidate = false;
        } else {
            setFieldError(birthDateText, birthDateError, "", false);
        }

        return isValidate;
    }

    /**
     * Builds the birth-date picker once, limited to the current month and day between 100 and 16
     * years back and opening 30 years back. For a current year Y, the range runs from Y-100 to
     * Y-16 and the wheel starts on Y-30. If building throws, the exception is printed and
     * birthDatePicker stays null.
     */
    private void initBirthDatePicker() {
        try {
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar startDate = Calendar.getInstance();
            startDate.set(calendar.get(Calendar.YEAR) - 100, month, day);
            Calendar endDate = Calendar.getInstance();
            endDate.set(calendar.get(Calendar.YEAR) - 16, month, day);
            Calendar defaultStartDate = Calendar.getInstance();
            defaultStartDate.set(calendar.get(Calendar.YEAR) - 30, month, day);
            birthDatePicker = TimePickerBuilder.wrap(TimePickerBuilder.create(this, startDate, endDate, defaultStartDate, (date1, v) -> {
                // On confirm, the chosen date is stored as yyyy-MM-dd for the request and shown in
                // the display form ViewUtils.formatDisplayDate builds from that string.
                calendar.setTime(date1);
                birthDate = dateFormat.format(calendar.getTime());
                birthDateText.setText(ViewUtils.formatDisplayDate(birthDate, RegisterActivateFillInDetailActivity.this));
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMoreInfo(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        ActivityNavigator.start(this, RegisterActivateMoreInfoActivity.class, bundle);
    }

    /**
     * Opens the register tips only for tag "1"; any other tag does nothing.
     */
    private TextClickableSpan.ClickCallback privacyClickListener = new TextClickableSpan.ClickCallback() {
        @Override
        public void onClickCallback(View view) {
            String tag = (String) view.getTag();
            switch (tag) {
                case "1":
                    showRegisterTips();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests the "registerTip" info from the server, reads its url with fastjson and opens that
     * page in WebViewActivity.
     */
    private void showRegisterTips() {
        RequestParams params = new RequestParams(ApiUrls.INFO_BY_TYPE);
        params.putParam("type", "registerTip");
        HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String json) {
                RegisterInfoEntity info = JSON.parseObject(json, RegisterInfoEntity.class);
                String url = info.getUrl();
                openWebPage(url);
            }
        });
    }

    private void openWebPage(String url) {
        WebViewActivity.start(this, url);
    }

    private void showGenderPicker() {
        // A new picker is built on every tap and preselected at the last chosen index, so
        // reopening it starts at the user's previous pick.
        genderPicker = DpOptionsPickerBuilder.build(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position, int options2, int options3, View v) {
                String gender = genderOptions.get(position);
                selectedGenderIndex = position;
                genderText.setText(gender);
            }
        }, (v, position) -> DpOptionsPickerBuilder.handleAction(genderPicker, position), genderOptions);
        genderPicker.setSelectOptions(selectedGenderIndex);
        genderPicker.show();
    }

    /**
     * Shows the field's error when focus leaves it while empty, testing the untrimmed text. It
     * never clears the error, which is left to EmptyFieldTextWatcher and validateForm.
     */
    private class EmptyFieldFocusListener implements View.OnFocusChangeListener {
        TextView view;
        MyTextView errorView;
        String errorMessage;

        private EmptyFieldFocusListener(TextView view, MyTextView errorView, String errorMessage) {
            this.view = view;
            this.errorView = errorView;
            this.errorMessage = errorMessage;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && TextUtils.isEmpty(view.getText().toString())) {
                setFieldError(view, errorView, errorMessage, true);
            }
        }
    }

    /**
     * Checks the field again after every edit: empty text shows the error, and any text clears it,
     * even if it is only spaces.
     */
    private class EmptyFieldTextWatcher implements TextWatcher {
        TextView view;
        MyTextView errorView;
        String errorMessage;

        private EmptyFieldTextWatcher(TextView view, MyTextView errorView, String errorMessage) {
            this.view = view;
            this.errorView = errorView;
            this.errorMessage = errorMessage;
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
                setFieldError(view, errorView, errorMessage, true);
            } else {
                setFieldError(view, errorView, "", false);
            }
        }
    }

}
