/*
 * Collects a new member's first name, last name, gender and birth date, checks them, and posts
 * them with the incoming key to the registration endpoint. It then forwards the key returned by
 * the server to RegisterMoreInfoActivity. Callers enter through start or startWithBenefits, which
 * put the key and an optional benefits object into the intent extras. initData builds the birth
 * date picker, and initView reads the key, binds the views and attaches the per-field error
 * listeners. onClick dispatches every tap, and setFieldError is the one place that shows or hides
 * a field's red outline and message.
 */
package com.lantavo.en.visa.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.en.visa.net.entity.RegisterEntity;
import com.lantavo.en.visa.net.entity.RegisterInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.TextClickableSpan;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerBuilder;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RegisterActivity extends BaseActivity {

    /**
     * All of these are bound in initView; genderText and birthDateText show the picked values, and
     * validateInputs checks their text for emptiness rather than selectedGender or birthDate.
     */
    MyTextView titleText,
            // 提示文本
    tipsText,
            // 名文字
    firstNameLabel,
            // 姓文字
    lastNameLabel,
            // 性别文字
    genderLabel,
            // 出生日期文字
    birthDateLabel,
            //政策复选框错误提示
    checkErrorText,
            // 隐私政策
    privacyPolicyText,
            // 名称输入错误提示
        firstNameErrorText,
            // 姓氏输入错误提示
        lastNameErrorText,
            // 性别输入错误提示
        genderErrorText,
            // 出生日期输入错误提示
        birthDateErrorText,
            // 性别文本
        genderText,
            // 出生日期文本
        birthDateText;
    RelativeLayout genderLayout, birthDateLayout;

    MyEditText firstNameEt, lastNameEt;
    MyButton nextButton;

    /**
     * Rebuilt on every showGenderPicker call; it is kept as a field because the custom-layout
     * lambda refers to it after build has returned.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView<String> optionsPicker;
    /**
     * Built once in initBirthDatePicker and reused for every tap on the birth date row.
     */
    private TimePickerView timePicker;
    // 同意 隐私政策 复选框
    private CheckBox privacyCheckBox;

    // 性别选项
    private List<String> genderOptions;
    // 选中的性别
    private int selectedGender;

    // 日历
    private Calendar calendar;
    // 出生日期
    private String birthDate = "";
    // key
    private String key = "";

    /**
     * Locale.US keeps the submitted birthday in ASCII digits such as 1994-03-07 whatever the
     * device language; the text the user sees is formatted separately by ViewUtils.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static void start(Context context, String key) {
        // Passing null benefits means no "extra_register_benefits" entry is written.
        startWithBenefits(context, key, null);
    }

    /**
     * The key goes under "key" even when null; the benefits go in only when given, and
     * navigateToMoreInfo later hands this intent to MembershipUtils.copyRegisterBenefits.
     */
    public static void startWithBenefits(Context context, String key, RegisterBenefitsEntity benefits) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        if (benefits != null) {
            bundle.putParcelable("extra_register_benefits", benefits);
        }
        ActivityNavigator.startActivity(context, RegisterActivity.class, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        super.initData();
        // Set to now; initBirthDatePicker derives the picker's range from it, and later the same
        // object holds the chosen date.
        calendar = Calendar.getInstance();
        initBirthDatePicker();
    }

    @Override
    protected void initView() {
        // The order fixes the codes sent to the server: index 0 is the male label and index 1 the
        // female label, so choosing the female label submits gender "1".
        genderOptions = new ArrayList<>();
        genderOptions.add(LanguageUtils.getString("SignUp_FillInDetails_Gender_M"));
        genderOptions.add(LanguageUtils.getString("SignUp_FillInDetails_Gender_F"));
        // key stays "" when there are no extras, no "key" entry, or reading them throws, and the
        // request then sends it empty.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                key = bundle.containsKey("key") ? bundle.getString("key") : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        titleText = findViewById(R.id.user_tv_title);
        titleText.setTypeface(com.lantavo.intlapp.utils.font.FontProvider.getTypeface());
        tipsText = findViewById(R.id.register_tips_context);

        firstNameLabel = findViewById(R.id.register_first_name_tv);
        lastNameLabel = findViewById(R.id.register_last_name_tv);
        genderLabel = findViewById(R.id.register_gender_tv);
        birthDateLabel = findViewById(R.id.register_birth_date_tv);

        firstNameEt = findViewById(R.id.register_first_name_et);
        lastNameEt = (MyEditText) findViewById(R.id.register_last_name_et);
        genderLayout = findViewById(R.id.register_gender_layout);
        birthDateLayout = findViewById(R.id.register_birth_date_layout);

        genderText = findViewById(R.id.register_gender_et);
        birthDateText = findViewById(R.id.register_birth_date_et);
        checkErrorText = findViewById(R.id.tv_checkbox_check_error);

        firstNameErrorText = findViewById(R.id.register_first_name_error_tv);
        lastNameErrorText = findViewById(R.id.register_last_name_error_tv);
        genderErrorText = findViewById(R.id.register_gender_error_tv);
        birthDateErrorText = findViewById(R.id.register_birth_date_error_tv);
        nextButton = findViewById(R.id.register_next_btn);
        // The activity is the click listener for the Next button, both picker rows and the
        // checkbox; onClick tells them apart by view id.
        nextButton.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthDateLayout.setOnClickListener(this);
        // 同意 隐私政策 复选框
        privacyCheckBox = findViewById(R.id.ckb_privacy_policy);
        privacyCheckBox.setOnClickListener(this);
        // Starts unchecked, so pressing Next shows checkErrorText until the user ticks the box.
        privacyCheckBox.setChecked(false);

        // The text watcher flags a name field as soon as it is emptied, and the focus listener
        // flags it when focus leaves it empty. Neither trims, so a name of only spaces passes here
        // but is rejected by validateInputs.
        firstNameEt.addTextChangedListener(new TextErrorWatcher(
                firstNameEt, firstNameErrorText,
                LanguageUtils.getString("SignUp_FillInDetails_firstName_error")));
        lastNameEt.addTextChangedListener(new TextErrorWatcher(
                lastNameEt, lastNameErrorText,
                LanguageUtils.getString("SignUp_FillInDetails_lastName_error")));

        firstNameEt.setOnFocusChangeListener(new FocusErrorListener(
                firstNameEt, firstNameErrorText,
                LanguageUtils.getString("SignUp_FillInDetails_firstName_error")));
        lastNameEt.setOnFocusChangeListener(new FocusErrorListener(
                lastNameEt, lastNameErrorText,
                LanguageUtils.getString("SignUp_FillInDetails_lastName_error")));

        // Falls back to an English literal when the translation for the checkbox error is missing
        // or empty.
        checkErrorText.setText(TextUtils.isEmpty(LanguageUtils.getString("privacypolicy_checkBox_null")) ?
                "Please agree to the term." :
                LanguageUtils.getString("privacypolicy_checkBox_null"));

        // The keys are listed in the same order as the views they label.
        LanguageUtils.setTexts(
                new TextView[]{
                        titleText, tipsText,
                        firstNameLabel, lastNameLabel, genderLabel, birthDateLabel,
                        nextButton},
                new String[]{"SignUp_FillInDetails_title", "SignUp_FillInDetails_promptMessage",
                        "SignUp_FillInDetails_firstName", "SignUp_FillInDetails_lastName",
                        "SignUp_FillInDetails_gender", "SignUp_FillInDetails_birthDay",
                        "SignUp_FillInDetails_activeBtnTitle"});
        LanguageUtils.setHints(
                new TextView[]{genderText, birthDateText},
                new String[]{
                        "SignUp_FillInDetails_gender_placehoder",
                        "SignUp_FillInDetails_birthDay_placehoder"});

        // The privacy sentence is built from three strings, and only the middle part is a tinted
        // clickable span; LinkMovementMethod is what lets the span receive taps.
        privacyPolicyText = (MyTextView) findViewById(R.id.tv_privacy_policy);
        String privacyContext = LanguageUtils.getString("privacypolicy_checkBox_part2");
        SpannableString spannableString = new SpannableString(privacyContext);
        // The "1" given here is the value that clickCallback's switch matches to open the register
        // tip.
        TextClickableSpan clickableSpan = new TextClickableSpan(this, "1") {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_153295));
            }
        };
        clickableSpan.setCallback(clickCallback);
        spannableString.setSpan(clickableSpan, 0, privacyContext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyText.setText(LanguageUtils.getString("privacypolicy_checkBox_part1"));
        privacyPolicyText.append(spannableString);
        privacyPolicyText.append(LanguageUtils.getString("privacypolicy_checkBox_part3"));
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Routes span clicks by the clicked view's tag: "1" fetches and shows the registration tip
     * page, and any other tag does nothing.
     */
    private TextClickableSpan.ClickCallback clickCallback = new TextClickableSpan.ClickCallback() {
        @Override
        public void onClickCallback(View v) {
            String type = (String)v.getTag();
            switch (type) {
                case "1":
                    showRegisterTip();
                    break;
            }
        }
    };

    /**
     * With isShow true the field gets the red stroke and its message is shown. With false the
     * field gets the normal grey-bordered background and the message is set to GONE, so it takes
     * no space; errorMsg is ignored in that case.
     */
    private void setFieldError(TextView editText, MyTextView errorTv, String errorMsg, Boolean isShow) {
        //show error
        if (isShow) {
            editText.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(errorMsg);
        } else {
            editText.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            errorTv.setVisibility(View.GONE);
        }
    }

    // 提交参数开始注册用户
    private void submitRegister(String key, String birthday, String firstName, String lastName, String gender) {
        // gender is the option index as a string ("0" or "1"), and birthday is the yyyy-MM-dd
        // value set by the picker.
        RequestParams requestParams = new RequestParams(ApiUrls.REGISTER);
        requestParams.addParam("key", key);
        requestParams.addParam("birthday", birthday);
        requestParams.addParam("firstName", firstName);
        requestParams.addParam("lastName", lastName);
        requestParams.addParam("gender", gender);

        HttpClient.request(requestParams, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String value) {
                // The key forwarded to the next step is the one in the response, not the one that
                // was submitted.
                RegisterEntity data = JSON.parseObject(value, RegisterEntity.class);
                navigateToMoreInfo(data.getKey());
            }
        });
    }

    /**
     * Checks all four fields without stopping at the first failure, so every empty field shows its
     * error at once. For example, first name "  " trims to empty and is flagged, while last name
     * "Li" has its error cleared. Gender and birth date are judged by their display text.
     */
    private boolean validateInputs() {
        boolean allValid = true;

        if (TextUtils.isEmpty(firstNameEt.getText().toString().trim())) {
            allValid = false;
            setFieldError(firstNameEt, firstNameErrorText,
                    LanguageUtils.getString("SignUp_FillInDetails_firstName_error"), true);
        } else {
            setFieldError(firstNameEt, firstNameErrorText, "", false);
        }

        if (TextUtils.isEmpty(lastNameEt.getText().toString().trim())) {
            allValid = false;
            setFieldError(lastNameEt, lastNameErrorText,
                    LanguageUtils.getString("SignUp_FillInDetails_lastName_error"), true);
        } else {
            setFieldError(lastNameEt, lastNameErrorText, "", false);
        }

        if (TextUtils.isEmpty(genderText.getText().toString().trim())) {
            allValid = false;
            setFieldError(genderText, genderErrorText,
                    LanguageUtils.getString("SignUp_FillInDetails_gender_error"), true);
        } else {
            setFieldError(genderText, genderErrorText, "", false);
        }

        if (TextUtils.isEmpty(birthDateText.getText().toString().trim())) {
            allValid = false;
            setFieldError(birthDateText, birthDateErrorText,
                    LanguageUtils.getString("SignUp_FillInDetails_birthDay_error"), true);
        } else {
            setFieldError(birthDateText, birthDateErrorText, "", false);
        }

        return allValid;
    }

    // 初始化出生日期选择器
    private void initBirthDatePicker() {
        try {
            // If the current year is Y, the picker runs from Y-100 to Y-16 on today's month and
            // day and opens at Y-30. Calendar is lenient, so on 29 February a non-leap target year
            // rolls over to 1 March.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar startCal = Calendar.getInstance();
            startCal.set(calendar.get(Calendar.YEAR) - 100, month, day);
            Calendar endCal = Calendar.getInstance();
            endCal.set(calendar.get(Calendar.YEAR) - 16, month, day);
            Calendar defaultCal = Calendar.getInstance();
            defaultCal.set(calendar.get(Calendar.YEAR) - 30, month, day);
            timePicker = TimePickerBuilder.wrap(TimePickerBuilder.create(this,
                    startCal, endCal, defaultCal, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // birthDate keeps the yyyy-MM-dd form that submitRegister sends, while
                            // the text view gets a localized display form.
                            calendar.setTime(date);
                            birthDate = dateFormat.format(calendar.getTime());
                            birthDateText.setText(ViewUtils.formatDisplayDate(birthDate, RegisterActivity.this));
                        }
                    }).build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Carries the server's new key, plus any benefits copied from the current intent, to
     * RegisterMoreInfoActivity.
     */
    private void navigateToMoreInfo(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        MembershipUtils.copyRegisterBenefits(getIntent(), bundle);
        ActivityNavigator.startActivity(this, RegisterMoreInfoActivity.class, bundle);
    }

    private void showRegisterTip() {
        // Asks the info endpoint for the "registerTip" entry and opens the URL it returns in
        // WebViewActivity.
        RequestParams requestParams = new RequestParams(ApiUrls.GET_INFO);
        requestParams.addParam("type", "registerTip");
        HttpClient.request(requestParams, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String value) {
                RegisterInfoEntity data = JSON.parseObject(value, RegisterInfoEntity.class);
                String url = data.getUrl();
                openWebView(url);
            }
        });
    }

    private void openWebView(String url) {
        WebViewActivity.start(this, url);
    }

    private void showGenderPicker() {

        // A fresh picker is built each time; the lambda forwards button events from the custom
        // layout to the current optionsPicker.
        optionsPicker = DpOptionsPickerBuilder.build(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The index is kept for the request and the label for display and validation.
                selectedGender = options1;

                String gender = genderOptions.get(options1);
                genderText.setText(gender);
            }
        }, (v, layoutResID) -> {//自定义布局中的事件
            DpOptionsPickerBuilder.handleAction(optionsPicker, layoutResID);
        }, genderOptions);

        // selectedGender is 0 before any choice, so the first option (male) is preselected.
        optionsPicker.setSelectOptions(selectedGender);
        optionsPicker.show();
    }

    /**
     * Re-evaluates the field after every edit using the raw, untrimmed text: it shows the error
     * when the field is empty and clears it otherwise.
     */
    private class TextErrorWatcher implements TextWatcher {
        TextView targetView;
        MyTextView errorView;
        String errorMsg;

        private TextErrorWatcher(TextView editText, MyTextView errorView, String errorMsg) {
            this.targetView = editText;
            this.errorView = errorView;
            this.errorMsg = errorMsg;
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
                setFieldError(targetView, errorView, errorMsg, true);
            } else {
                setFieldError(targetView, errorView, "", false);
            }
        }
    }

    /**
     * Only shows the error, when focus leaves an empty field. Clearing the error is left to
     * TextErrorWatcher or validateInputs.
     */
    private class FocusErrorListener implements View.OnFocusChangeListener {
        TextView targetView;
        MyTextView errorView;
        String errorMsg;

        private FocusErrorListener(TextView editText, MyTextView errorView, String errorMsg) {
            this.targetView = editText;
            this.errorView = errorView;
            this.errorMsg = errorMsg;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (TextUtils.isEmpty(targetView.getText().toString())) {
                    setFieldError(targetView, errorView, errorMsg, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Always false, so tapping a picker row first clears that row's error before the picker
        // opens.
        Boolean isShow = false;
        switch (v.getId()) {
            case R.id.register_birth_date_layout:
                setFieldError(birthDateText, birthDateErrorText, "", isShow);
                timePicker.show();
                break;
            case R.id.register_gender_layout:
                setFieldError(genderText, genderErrorText, "", isShow);
                showGenderPicker();
                break;
            case R.id.register_next_btn:
                // Next requires the checkbox first, then four valid fields, then a network
                // connection; when offline, showNetErrorDialog runs and no request is made.
                if (privacyCheckBox.isChecked()) {
                    boolean isAllValid = validateInputs();
                    if (isAllValid) {
                        if (NetWorkUtils.isNetworkAvailable(this)) {
                            submitRegister(key, birthDate,
                                    firstNameEt.getText().toString().trim(),
                                    lastNameEt.getText().toString().trim(),
                                    String.valueOf(selectedGender));
                        } else {
                            showNetErrorDialog();
                        }
                    }
                } else {
                    checkErrorText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ckb_privacy_policy:
                // Ticking the box hides the error; unticking it does not show the error again
                // until Next is pressed.
                if (privacyCheckBox.isChecked()) {
                    checkErrorText.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
