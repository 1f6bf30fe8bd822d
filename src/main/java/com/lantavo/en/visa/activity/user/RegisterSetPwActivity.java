/*
 * Lets a user choose and confirm a password during sign-up and then submits it. initView reads the
 * key and email extras, binds the views and attaches live validators to both fields. The next
 * button runs validateFields, checks connectivity and calls submitRegistration. submitRegistration
 * encrypts the password and picks one of two endpoints depending on whether the launching intent
 * carries a benefits entity. The plain path ends on RegisterSuccessActivity; the benefits path
 * hands the returned user to MembershipUtils. Every field error is drawn through showFieldError,
 * which switches a field's border and its error label together.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.en.visa.net.entity.RegisterEntity;
import com.lantavo.en.visa.net.entity.RegisterUserEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.gyf.immersionbar.ImmersionBar;

import com.lantavo.intlapp.utils.font.FontProvider;

/**
 * 设置密码
 */

public class RegisterSetPwActivity extends BaseActivity {
    /**
     * These views are bound in initView and stay null until it runs.
     */
    MyTextView commonTitleBar;
    MyTextView mTvTips;
    MyTextView mTvPassword;
    MyTextView tvConfirmPassword;
    MyEditText mEtPassword;
    MyEditText etConfirmPassword;
    MyTextView mTvPasswordError;
    MyTextView tvConfirmPasswordError;
    MyButton mBtnNext;

    private String userKey;// 从 intent 传入的 key
    private String email;// 从 intent 传入的 email

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_set_pw;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.user_topbar_layout);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        // Any exception while reading extras is swallowed, and userKey and email then keep
        // whatever value they held before, initially null.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing key yields "" instead of null. If the intent has no extras at all,
                // both fields stay null and a null key is later passed to the request.
                userKey = extras.containsKey("key") ? extras.getString("key") : "";
                email = extras.containsKey("email") ? extras.getString("email") : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        commonTitleBar = (MyTextView) findViewById(R.id.user_tv_title);
        commonTitleBar.setTypeface(FontProvider.getTitleTypeface());
        mTvTips = (MyTextView) findViewById(R.id.register_tips_context);
        mTvPassword = (MyTextView) findViewById(R.id.register_password_tv);
        tvConfirmPassword = (MyTextView) findViewById(R.id.register_confirm_password_tv);
        mEtPassword = (MyEditText) findViewById(R.id.register_password_et);
        etConfirmPassword = (MyEditText) findViewById(R.id.register_confirm_password_et);
        mTvPasswordError = (MyTextView) findViewById(R.id.register_password_error_tv);
        tvConfirmPasswordError = (MyTextView) findViewById(R.id.register_confirm_password_error_tv);
        mBtnNext = (MyButton) findViewById(R.id.register_next_btn);
        // The activity itself is the click listener; onClick tells buttons apart by view id.
        mBtnNext.setOnClickListener(this);

        // The watcher flags a field the moment it becomes empty and clears its error as soon as it
        // has text. That also hides a mismatch or format message left by validateFields on the
        // next keystroke.
        mEtPassword.addTextChangedListener(new FieldTextValidator(mEtPassword, mTvPasswordError
                , LanguageUtils.translate("SignUp_SetPassword_error_passwordEmpty")));
        etConfirmPassword.addTextChangedListener(new FieldTextValidator(etConfirmPassword, tvConfirmPasswordError
                , LanguageUtils.translate("SignUp_SetPassword_error_confirmPasswordEmpty")));
        // The focus listener only adds the empty-field error when focus leaves an empty field; it
        // never clears an error.
        mEtPassword.setOnFocusChangeListener(new FieldFocusValidator(mEtPassword, mTvPasswordError
                , LanguageUtils.translate("SignUp_SetPassword_error_passwordEmpty")));
        etConfirmPassword.setOnFocusChangeListener(new FieldFocusValidator(etConfirmPassword, tvConfirmPasswordError
                , LanguageUtils.translate("SignUp_SetPassword_error_confirmPasswordEmpty")));

        // Views and translation keys are paired by index, so both arrays must keep the same length
        // and order.
        LanguageUtils.translateViews(
                new TextView[] { commonTitleBar, mTvTips, mTvPassword, tvConfirmPassword, mBtnNext },
                new String[] {
                        "SignUp_SetPassword_title"
                        , "SignUp_SetPassword_promptMessage"
                        , "SignUp_SetPassword_password_title"
                        , "SignUp_SetPassword_confirmPassword_title"
                        , "SignUp_SetPassword_activeBtnTitle"
                });
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class sees every click before this screen handles
        // the button.
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.register_next_btn) {
            // Both values are trimmed, so "  abc1  " is validated and submitted as "abc1".
            String pass = mEtPassword.getText().toString().trim();
            String passConfirm = etConfirmPassword.getText().toString().trim();
            // Validation comes before the network check, so field errors appear even when offline.
            if (!validateFields(pass, passConfirm)) {
                return;
            }
            if (!NetWorkUtils.isNetworkAvailable(RegisterSetPwActivity.this)) {
                showNetErrorDialog();
                return;
            }
            submitRegistration(userKey, pass);
        }
    }

    // 设置密码
    private void submitRegistration(String key, String password) {
        // Both endpoints receive the encrypted form; the benefits path also keeps the plain
        // password to attach to the returned user.
        String passwordEncrypted = PasswordEncryptor.encrypt(password);

        // A null benefits entity from the intent selects the plain set-password request.
        RegisterBenefitsEntity entity = MembershipUtils.getRegisterBenefits(getIntent());

        if (entity == null) {
            // 普通流程
            submitPassword(key, passwordEncrypted);
        } else {
            // 填写了福利码流程
            registerAccount(key, passwordEncrypted, password, entity);
        }
    }

    private void submitPassword(String key, String passwordEncrypted) {
        RequestParams rp = new RequestParams(ApiUrls.setPasswordUrl);
        rp.putParam("key", key);
        rp.putParam("password", passwordEncrypted);
        HttpClient.post(rp, new HttpCallback<RegisterEntity>(this) {
            @Override
            public void onSuccess(RegisterEntity result) {
                navigateToSuccess();
            }

            // Server messages are shown under the password field; an empty message leaves the
            // field unchanged.
            @Override
            public void showToast(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showFieldError(mEtPassword, mTvPasswordError, msg, true);
                }
            }
        });
    }

    private void registerAccount(String key, String passwordEncrypted, String password, RegisterBenefitsEntity entity) {
        RequestParams rp = new RequestParams(ApiUrls.registerUrl);
        rp.putParam("key", key);
        rp.putParam("password", passwordEncrypted);
        HttpClient.post(rp, new HttpCallback<BaseResponseEntity<RegisterUserEntity>>(this) {
            @Override
            public void onSuccess(BaseResponseEntity<RegisterUserEntity> entity) {
                // With no data or an empty user id the callback returns silently and the screen
                // stays as it is.
                RegisterUserEntity user = entity.getData();
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    return;
                }

                // The email from the intent and the untrimmed-input-derived plain password are
                // attached before handing the user on with the same key.
                user.setAccount(email);
                user.setPass(password);
                MembershipUtils.fetchPreActivateForUser(RegisterSetPwActivity.this, key, user);
            }

            @Override
            public void showToast(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showFieldError(mEtPassword, mTvPasswordError, msg, true);
                }
            }
        });
    }

    /**
     * 完成注册，跳转到注册成功的界面
     */
    private void navigateToSuccess() {
        // finish removes this screen from the back stack, so back from the success screen cannot
        // return here.
        RegisterSuccessActivity.launch(this, email, DensityUtils.getText(mEtPassword));
        finish();
    }

    //验证输入
    private boolean validateFields(String password, String confirmedPassword) {
        // Both fields are always checked, with no early return, so errors for both can show at
        // once.
        boolean valid = true;

        // 密码非空验证
        if (TextUtils.isEmpty(password)) {
            showFieldError(mEtPassword, mTvPasswordError
                    , LanguageUtils.translate("SignUp_error_empty"), true);
            valid = false;
        } else if (ViewUtils.isValidPassword(password)) {
            showFieldError(mEtPassword, mTvPasswordError, "", false);
        } else {
            valid = false;
            showFieldError(mEtPassword, mTvPasswordError
                    , LanguageUtils.translate("V2.4_SignUp_SetPassword_error"), true);
        }

        //确认密码非空验证
        if (TextUtils.isEmpty(confirmedPassword)) {
            valid = false;
            showFieldError(etConfirmPassword, tvConfirmPasswordError
                    , LanguageUtils.translate("SignUp_error_empty"), true);
        } else if (!password.equals(confirmedPassword)) {
            valid = false;
            showFieldError(etConfirmPassword, tvConfirmPasswordError
                    , LanguageUtils.translate("SignUp_SetPassword_error_notMatch"), true);
        } else {
            showFieldError(etConfirmPassword, tvConfirmPasswordError, "", false);
        }
        return valid;
    }

    //格式校验返回出错时具体显示
    private void showFieldError(MyEditText et, MyTextView tv, String tip, Boolean showError) {
        // showError is a boxed Boolean, so passing null would throw when it is unboxed here.
        if (showError) {
            et.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            tv.setVisibility(View.VISIBLE);
            tv.setText(tip);
        } else {
            et.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows an empty-field error when its field loses focus while empty. Each instance owns one
     * field, its error label and the message to show.
     */
    private class FieldFocusValidator implements View.OnFocusChangeListener {
        MyEditText editText;
        MyTextView errorView;
        String emptyMessage;

        private FieldFocusValidator(MyEditText editText, MyTextView errorView, String emptyMessage) {
            this.editText = editText;
            this.errorView = errorView;
            this.emptyMessage = emptyMessage;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && TextUtils.isEmpty(this.editText.getText().toString())) {
                showFieldError(this.editText, this.errorView, this.emptyMessage, true);
            }
        }
    }

    /**
     * Re-checks its field after every edit: empty shows the given message, anything else hides the
     * error.
     */
    private class FieldTextValidator implements TextWatcher {
        MyEditText editText;
        MyTextView errorView;
        String emptyMessage;

        private FieldTextValidator(MyEditText editText, MyTextView errorView, String emptyMessage) {
            this.editText = editText;
            this.errorView = errorView;
            this.emptyMessage = emptyMessage;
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
                showFieldError(this.editText, this.errorView, this.emptyMessage, true);
            } else {
                showFieldError(this.editText, this.errorView, "", false);
            }
        }
    }

    /**
     * The base onCreate runs only through onCreate$___twin___, so the tracer has to call it or the
     * activity is never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RegisterSetPwOnCreateTracer.traceOnCreate(this, savedInstanceState);
    }

    /**
     * Kept final and package-private so code in the same package can reach BaseActivity's onCreate
     * through it.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
