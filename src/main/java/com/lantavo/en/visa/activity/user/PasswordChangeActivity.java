/*
 * Lets a signed-in user change the password. Three inputs share one TextWatcher that enables the
 * confirm button only when all three are non-empty. A tap then checks the password rules, compares
 * the new and confirm values and, when online, posts to ApiUrls.ChangePassword. Only the old and
 * new values are sent, each run through PasswordEncryptor first; the confirm value is checked only
 * on the device. A non-empty note in the response is shown in a dialog whose button closes the
 * screen.
 */
package com.lantavo.en.visa.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * 修改密码
 */
public class PasswordChangeActivity extends BaseActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView confirmButton;
    /**
     * Filled from the inputs, trimmed, on each click and read only within that click.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void initView() {
        oldPasswordInput = (EditText) findViewById(R.id.et_password_old);
        newPasswordInput = (EditText) findViewById(R.id.et_password_new1);
        confirmPasswordInput = (EditText) findViewById(R.id.et_password_new2);
        confirmButton = (TextView) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        // Starts disabled because all fields begin empty; the watcher below is what enables it
        // later.
        confirmButton.setEnabled(false);

        LanguageUtils.setTextsByKeysWithStyle(new TextView[]{confirmButton}, new String[]{"UserCenter_ChangePass_Alert_OK"});
        setTitle("SaveNewPassWord_title");

        TextView[] views = {
                oldPasswordInput, newPasswordInput, confirmPasswordInput
        };
        String[] keys = {
                "UserCenter_ChangePass_OldPwdText", "UserCenter_ChangePass_NewPwdText", "UserCenter_ChangePass_confirmPwd"
        };
        LanguageUtils.setTextsByKeys(views, keys);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldPassword = oldPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                // Trimmed values are tested, so a field holding only spaces keeps the button
                // disabled.
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        };
        oldPasswordInput.addTextChangedListener(watcher);
        newPasswordInput.addTextChangedListener(watcher);
        confirmPasswordInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        oldPassword = oldPasswordInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_ok:
                // Checks run in order. An empty old password, or a new or confirm value that fails
                // ViewUtils.isValidPassword, gives the length message. Next, a mismatch such as
                // "abc123" against "abc124" gives the "different" message. Only then is
                // connectivity checked before the request.
                if (oldPassword.length() < 1 ||
                        !ViewUtils.isValidPassword(newPassword) ||
                        !ViewUtils.isValidPassword(confirmPassword)) {
                    ToastHelper.showToast(LanguageUtils.getString("UserCenter_ChangePass_error_LimitLength"));
                } else if (!newPassword.equals(confirmPassword)) {
                    ToastHelper.showToast(LanguageUtils.getString("UserCenter_ChangePass_error_different"));
                } else if (NetWorkUtils.isNetworkAvailable(this)) {
                    requestPasswordChange(oldPassword, newPassword);
                } else {
                    showNetErrorDialog();
                }
                break;
        }
    }

    private void requestPasswordChange(String oldPassword, String newPassword) {
        // The parameters are reassigned to their encrypted form, so the plain values never go into
        // the request parameters.
        oldPassword = PasswordEncryptor.encrypt(oldPassword);
        newPassword = PasswordEncryptor.encrypt(newPassword);
        RequestParams params = new RequestParams(ApiUrls.ChangePassword);
        params.putParam("oldPassword", oldPassword);
        params.putParam("newPassword", newPassword);

        HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                // Only the note is read. When it is empty or null, no dialog appears and the
                // screen stays open.
                BaseResponseEntity resultInfo = JSON.parseObject(response, BaseResponseEntity.class);
                String msg = resultInfo.getNote();
                if (!TextUtils.isEmpty(msg)) {// 提示消息
                    DialogUtils.showMessageDialog(PasswordChangeActivity.this.getSupportFragmentManager(), msg, false)
                            .setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PasswordChangeActivity.this.finish();
                        }
                    });
                }
            }
        });
    }
}
