/*
 * Runs the last step of a password reset: the user types a new password twice, and the screen
 * checks both entries before sending them to the reset endpoint. The email arrives in the
 * launching intent's extras and is sent with the encrypted password. Each field has a watcher that
 * gives live feedback, clearing or showing the "empty" message as the user types. The full rules
 * run only when the next button is tapped, through onClick into submitNewPassword. On server
 * success it posts a bus event so earlier reset screens can close, then opens the completion
 * screen and finishes itself.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.utils.font.FontProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * description:填写新密码界面
 */
public class PasswordSetNewActivity extends BaseActivity {

    /**
     * The edit texts and error views are looked up in initView and reused by the watchers and by
     * submitNewPassword, so initView must run before either.
     */
    private MyEditText passwordEditText;
    private MyEditText confirmPasswordEditText;
    private MyTextView passwordErrorView;
    private MyTextView confirmErrorView;
    private String email;
    /**
     * Result of the last submit check; every branch of submitNewPassword assigns it, so an old
     * value never leaks into a new check.
     */
    private boolean passwordValid;

    /**
     * Switches one field between its red error and gray normal backgrounds; the message text is
     * only replaced when an error is shown.
     */
    private void setFieldError(MyEditText editText, MyTextView errorView, String errorMessage, Boolean hasError) {
        if (hasError) {
            editText.setBackgroundResource(R.drawable.corner_et_reset_pwd_red);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorMessage);
        } else {
            editText.setBackgroundResource(R.drawable.corner_et_reset_pwd_gray);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty message hides its view, so the caller passes "" for any field that has no error.
     */
    private void showErrorMessages(String passwordError, String confirmError) {
        passwordErrorView.setVisibility(TextUtils.isEmpty(passwordError) ? View.GONE : View.VISIBLE);
        passwordErrorView.setText(passwordError);
        confirmErrorView.setVisibility(TextUtils.isEmpty(confirmError) ? View.GONE : View.VISIBLE);
        confirmErrorView.setText(confirmError);
    }

    /**
     * The event is posted before the new screen starts, so subscribers such as the verify-code
     * screen can close themselves and leave the completion screen on top.
     */
    private void finishWithReset() {
        postResetCompletedEvent();
        ActivityNavigator.start(this, PasswordResetCompleteActivity.class);
        finish();
    }

    private void postResetCompletedEvent() {
        MsgEvent msgEvent = new MsgEvent("MSG_RESET_PWD_COMPLETED");
        EventBus.getDefault().post(msgEvent);
    }

    private void submitNewPassword() {
        // Both inputs are trimmed, so spaces only count as empty and leading or trailing spaces
        // never reach the check or the request.
        String password = passwordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();

        String passwordError = "";
        String confirmError = "";
        // With an empty password, the confirm field gets its own error only if it is also empty.
        // If the confirm field holds text, only the password error shows.
        if (TextUtils.isEmpty(password)) {
            passwordValid = false;
            passwordError = LanguageUtils.getString("ForgetPassword_SetPassword_error_passwordEmpty");
            if (TextUtils.isEmpty(confirmPassword)) {
                confirmError = LanguageUtils.getString("ForgetPassword_SetPassword_error_confirmPasswordEmpty");
            }
        } else if (!TextUtils.isEmpty(confirmPassword) && password.equals(confirmPassword)) {
            if (!ViewUtils.isValidPassword(password)) {
                passwordValid = false;
                passwordError = LanguageUtils.getString("ForgetPassword_SetPassword_error_Minimum");
            } else {
                passwordValid = true;
            }
        } else {
            // This branch covers both an empty confirm field and a confirm value that differs from
            // the password.
            passwordValid = false;
            confirmError = LanguageUtils.getString("Activate_Password_passWordCorrect_null");
        }

        // Both fields turn red on any failure, even when only one of them has an error message.
        passwordEditText.setBackgroundResource(passwordValid ? R.drawable.corner_et_reset_pwd_gray : R.drawable.corner_et_reset_pwd_red);
        confirmPasswordEditText.setBackgroundResource(passwordValid ? R.drawable.corner_et_reset_pwd_gray : R.drawable.corner_et_reset_pwd_red);
        if (passwordValid) {
            passwordErrorView.setVisibility(View.GONE);
            confirmErrorView.setVisibility(View.GONE);
            if (NetWorkUtils.isNetworkAvailable(this)) {
                RequestParams requestParams = new RequestParams(ApiUrls.RESET_PASSWORD);
                requestParams.putParam("email", email);
                // Only the encrypted form of the password is put into the request; the email goes
                // as read from the extras.
                String encrypt = PasswordEncryptor.encrypt(password);
                requestParams.putParam("password", encrypt);
                HttpClient.post(requestParams, new LoadingCallback<String>(this,true) {
                    @Override
                    public void onSuccess(String response) {
                        finishWithReset();
                    }
                });
            } else {
                showNetErrorDialog();
            }
        } else {
            // Shows whichever messages the branches above set; fields left with "" are hidden.
            showErrorMessages(passwordError, confirmError);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_set_new_password;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(R.id.user_topbar_layout)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected void initView() {
        // Without extras, email stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            email = bundle.getString("email");
        }
        MyTextView tv_title = findViewById(R.id.user_tv_title);
        tv_title.setTypeface(FontProvider.getTypeface());
        tv_title.setText(LanguageUtils.getString("ForgetPassword_SetPassword_title"));

        MyTextView tv_hint = findViewById(R.id.tv_set_pwd_hint);
        tv_hint.setText(LanguageUtils.getString("ForgetPassword_SetPassword_promptMessage"));

        MyTextView tv_pwd = findViewById(R.id.tv_set_pwd);
        tv_pwd.setText(LanguageUtils.getString("ForgetPassword_SetPassword_password_title"));
        passwordEditText = findViewById(R.id.et_set_pwd);
        passwordErrorView = findViewById(R.id.tv_set_pwd_error);
        // The error views start with the "empty" texts, and the same strings are passed to the
        // watchers to show again whenever a field is cleared.
        String pwdError = LanguageUtils.getString("ForgetPassword_SetPassword_error_passwordEmpty");
        passwordErrorView.setText(pwdError);

        MyTextView tv_confirm = findViewById(R.id.tv_confirm_pwd);
        tv_confirm.setText(LanguageUtils.getString("ForgetPassword_SetPassword_confirmPassword_title"));
        confirmPasswordEditText = findViewById(R.id.et_confirm_pwd);
        confirmErrorView = findViewById(R.id.tv_confirm_pwd_error);
        String confirmError = LanguageUtils.getString("ForgetPassword_SetPassword_error_confirmPasswordEmpty");
        confirmErrorView.setText(confirmError);

        MyButton btn_next = findViewById(R.id.btn_set_pwd_next);
        btn_next.setOnClickListener(this);
        btn_next.setText(LanguageUtils.getString("ForgetPassword_SetPassword_activeBtnTitle"));

        passwordEditText.addTextChangedListener(new PasswordTextWatcher(passwordEditText, passwordErrorView, pwdError));
        confirmPasswordEditText.addTextChangedListener(new PasswordTextWatcher(confirmPasswordEditText, confirmErrorView, confirmError));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_set_pwd_next:
                submitNewPassword();
                break;
        }
    }

    /**
     * Gives live per-field feedback: any text clears the field's error state, and an empty field
     * shows the stored empty message in red.
     */
    private class PasswordTextWatcher implements TextWatcher {
        private MyEditText editText;
        private MyTextView errorView;
        private String emptyMessage;

        public PasswordTextWatcher(MyEditText editText, MyTextView errorView, String emptyMessage) {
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
            if (!TextUtils.isEmpty(s.toString())) {
                setFieldError(editText, errorView, "", false);
            } else {
                setFieldError(editText, errorView, emptyMessage,true);
            }
        }
    }
}
