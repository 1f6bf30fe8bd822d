/*
 * Collects a new password and its confirmation for a registration identified by the uuid and email
 * passed in the launch extras. Watchers and focus listeners flag empty fields as the user edits
 * them. The next button runs validatePasswords, and then submitPassword posts the encrypted
 * password together with the uuid. A success state hands the plain password and email to
 * RegisterActivateSuccessActivity, which signs in with them, and closes this page. Any other state
 * shows the server note under the password field, and setFieldError is the single place that
 * switches a field between its red error look and its normal grey look.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterEntity;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.utils.font.FontProvider;

public class RegisterActivateSetPwActivity extends BaseActivity {
    /*设置密码界面*/
    MyTextView titleText;
    MyTextView tipsText;
    MyTextView passwordLabel;
    MyTextView confirmPasswordLabel;
    MyEditText passwordEdit;
    MyEditText confirmPasswordEdit;
    MyTextView passwordErrorText;
    MyTextView confirmPasswordErrorText;
    MyButton nextButton;


    /**
     * Both stay null when the activity starts without extras; with extras, a missing key becomes
     * an empty string. uuid is sent with the password, and email is only forwarded to the success
     * page.
     */
    private String uuid, email;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_activate_set_pw;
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
        // Reading the extras is wrapped so that a failure only prints a trace and leaves uuid and
        // email as they were, and the form is still built below.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("uuid")) {
                    uuid = bundle.getString("uuid");
                } else {
                    uuid = "";
                }

                if (bundle.containsKey("email")) {
                    email = bundle.getString("email");
                } else {
                    email = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText =  findViewById(R.id.user_tv_title);
        titleText.setTypeface(FontProvider.getTypeface());
        tipsText =  findViewById(R.id.register_tips_context);

        /*设置密码界面*/
        passwordLabel =  findViewById(R.id.register_password_tv);
        confirmPasswordLabel =  findViewById(R.id.register_confirm_password_tv);
        passwordEdit =  findViewById(R.id.register_password_et);
        confirmPasswordEdit =  findViewById(R.id.register_confirm_password_et);
        passwordErrorText =  findViewById(R.id.register_password_error_tv);
        confirmPasswordErrorText =  findViewById(R.id.register_confirm_password_error_tv);
        nextButton =  findViewById(R.id.register_next_btn);
        // The activity itself is the click listener; onClick reacts only to this button's id.
        nextButton.setOnClickListener(this);

        // After every edit the field shows the empty-field message when blank and hides any error
        // when not, so typing also clears a format or mismatch error set earlier by
        // validatePasswords.
        passwordEdit.addTextChangedListener(new EmptyTextWatcher(passwordEdit, passwordErrorText, LanguageUtils.getString("SignUp_SetPassword_error_passwordEmpty")));

        confirmPasswordEdit.addTextChangedListener(new EmptyTextWatcher(confirmPasswordEdit, confirmPasswordErrorText, LanguageUtils.getString("SignUp_SetPassword_error_confirmPasswordEmpty")));

        // Leaving a blank field shows the same message; losing focus never hides an error, which
        // is left to the text watcher.
        passwordEdit.setOnFocusChangeListener(new RegisterActivateSetPwActivity.FocusEmptyListener(passwordEdit, passwordErrorText, LanguageUtils.getString("SignUp_SetPassword_error_passwordEmpty")));

        confirmPasswordEdit.setOnFocusChangeListener(new RegisterActivateSetPwActivity.FocusEmptyListener(confirmPasswordEdit, confirmPasswordErrorText, LanguageUtils.getString("SignUp_SetPassword_error_confirmPasswordEmpty")));

        // Texts are looked up by key and matched to views by position, so both arrays must keep
        // the same order and length.
        LanguageUtils.setTexts(new TextView[]{titleText, tipsText, passwordLabel, confirmPasswordLabel, nextButton}, new String[]{"SignUp_SetPassword_title", "SignUp_SetPassword_promptMessage",
                "SignUp_SetPassword_password_title", "SignUp_SetPassword_confirmPassword_title", "SignUp_SetPassword_activeBtnTitle"});
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_next_btn:
                // Both values are trimmed, so leading or trailing spaces are never part of the
                // password that is checked or sent.
                String password = passwordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // Validation runs before the network check, so field errors still appear when the
                // device is offline.
                if (!validatePasswords(password, confirmPassword)) {
                    return;
                }

                if (NetWorkUtils.isNetworkAvailable(this)) {
                    // The field is read and trimmed again here, which gives the same text that was
                    // just validated.
                    submitPassword(uuid, passwordEdit.getText().toString().trim());
                } else {
                    showNetErrorDialog();
                }
                break;
        }
    }


    /**
     * Checks both fields and sets each field's look in one pass. The password result is remembered
     * while the confirmation is still checked, so both errors can appear together. Example: a
     * password "abc" rejected by ViewUtils.isValidPassword, with confirmation "abd", gives a
     * format error on the first field, a mismatch error on the second, and false.
     */
    private boolean validatePasswords(String password, String confirmPassword) {
        boolean isValid = true;

        if (TextUtils.isEmpty(password)) {
            setFieldError(passwordEdit, passwordErrorText, LanguageUtils.getString("SignUp_error_empty"), true);
            isValid = false;
        } else if (ViewUtils.isValidPassword(password)) {
            setFieldError(passwordEdit, passwordErrorText, "", false);
        } else {
            setFieldError(passwordEdit, passwordErrorText, LanguageUtils.getString("V2.4_SignUp_SetPassword_error"), true);
            isValid = false;
        }

        // An empty or mismatched confirmation returns at once, but the password field's look has
        // already been set above.
        if (TextUtils.isEmpty(confirmPassword)) {
            setFieldError(confirmPasswordEdit, confirmPasswordErrorText, LanguageUtils.getString("SignUp_error_empty"), true);
            return false;
        }

        if (!password.equals(confirmPassword)) {
            setFieldError(confirmPasswordEdit, confirmPasswordErrorText, LanguageUtils.getString("SignUp_SetPassword_error_notMatch"), true);
            return false;
        }

        // Reaching here means the two values match, yet the result still carries any format error
        // found for the password.
        setFieldError(confirmPasswordEdit, confirmPasswordErrorText, "", false);
        return isValid;
    }

    private void submitPassword(String uuid, String password) {
        // The button stays disabled until onFinished re-enables it, so repeated taps cannot post
        // again while a request is pending.
        nextButton.setClickable(false);
        // Only the encrypted form is sent; the plain text stays in the field for openSuccessPage
        // to pass on.
        password = PasswordEncryptor.encrypt(password);
        RequestParams params = new RequestParams(ApiUrls.SET_PASSWORD);
        params.putParam("uuid", uuid);
        params.putParam("password", password);

        HttpClient.post(params, new HttpCallback<String>(this, true, true) {
            @Override
            public void onFinished() {
                super.onFinished();
                nextButton.setClickable(true);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception while parsing or reading the response, including a missing
                    // state, is printed and the page is left unchanged.
                    RegisterEntity registerBean = JSON.parseObject(result, RegisterEntity.class);

                    String state = registerBean.getState();
                    String note = registerBean.getNote();

                    // Only the state "11" moves on. Any other state shows the server note under
                    // the password field, and an empty note shows nothing.
                    if (state.equals("11")) {
                        openSuccessPage(registerBean.getSuccessNote());
                    } else if (!TextUtils.isEmpty(note)) {
                        setFieldError(passwordEdit, passwordErrorText, note, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The type "type_register" makes the success page sign in with the passed email and password
     * instead of loading the card list. finish removes this form from the back stack.
     */
    private void openSuccessPage(String sucessNote) {
        Bundle b = new Bundle();
        b.putString("successNote", sucessNote);
        b.putString("password", passwordEdit.getText().toString().trim());
        b.putString("email", email);
        b.putString("type", "type_register");
        ActivityNavigator.start(this, RegisterActivateSuccessActivity.class, b);
        finish();
    }

    /**
     * A false flag restores the grey border and hides the message without clearing its text, so
     * errorMsg is ignored in that case.
     */
    private void setFieldError(MyEditText editText, MyTextView errorTextView, String errorMsg, Boolean isVisiable) {
        if (isVisiable) {
            editText.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(errorMsg);
        } else {
            editText.setBackgroundResource(R.drawable.bg_full_white_s1_grey_r4);
            errorTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given message only when its field loses focus while empty.
     */
    private class FocusEmptyListener implements View.OnFocusChangeListener {
        MyEditText editText;
        MyTextView errorTextView;
        String errorMsg;

        private FocusEmptyListener(MyEditText editText, MyTextView errorTextView, String errorMsg) {
            this.editText = editText;
            this.errorTextView = errorTextView;
            this.errorMsg = errorMsg;
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                String result = editText.getText().toString();
                if (TextUtils.isEmpty(result)) {
                    setFieldError(editText, errorTextView, errorMsg, true);
                }
            }
        }
    }


    /**
     * Ties one field to its error view and message; only afterTextChanged does any work, and the
     * other two callbacks are left empty.
     */
    private class EmptyTextWatcher implements TextWatcher {
        MyEditText editText;
        MyTextView errorTextView;
        String errorMsg;

        private EmptyTextWatcher(MyEditText editText, MyTextView errorTextView, String errorMsg) {
            this.editText = editText;
            this.errorTextView = errorTextView;
            this.errorMsg = errorMsg;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                setFieldError(editText, errorTextView, errorMsg, true);
            } else {
                setFieldError(editText, errorTextView, "", false);
            }
        }
    }
}
