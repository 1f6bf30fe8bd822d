/*
 * Lets a user activate a membership by entering its number and activation code. Pressing continue
 * marks empty fields and, when online, posts both values to the activation endpoint;
 * handleActivationResponse then shows any per-field notes from the server. A non-empty uuid in the
 * response leads to one of two screens. If the account already exists or a user is logged in,
 * RegisterActivateSuccessActivity opens with type "type_add_card"; otherwise
 * RegisterActivateFillInDetailActivity opens with that uuid. The two text watchers only clear a
 * field's error once it has text, while showFieldError decides when an error is shown.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

/**
 * 通过激活码激活界面 V2.4_Activate_Membership_title
 */
public class RegisterActivationCodeActivity extends BaseActivity {
    //激活码界面
    private MyEditText memberNoEdit;
    private MyEditText activationCodeEdit;
    private MyTextView memberNoErrorText;
    private MyTextView activationCodeErrorText;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_active_code;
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
        //激活码界面
        MyTextView passTitleText = findViewById(R.id.user_tv_title);
        passTitleText.setText(LanguageUtils.getString("V2.4_Activate_Membership_title"));
        MyTextView memberNoText = findViewById(R.id.tv_active_no_hint);
        memberNoText.setText(LanguageUtils.getString("V2.4_Activate_Membership_membership_no"));
        MyTextView activationCodeText = findViewById(R.id.tv_active_code_hint);
        activationCodeText.setText(LanguageUtils.getString("V2.4_Activate_Membership_membership_title"));
        memberNoEdit = findViewById(R.id.et_active_member_no);
        activationCodeEdit = findViewById(R.id.et_active_code);
        memberNoEdit.addTextChangedListener(memberNoWatcher);
        activationCodeEdit.addTextChangedListener(activationCodeWatcher);
        memberNoErrorText = findViewById(R.id.tv_member_no_error);
        activationCodeErrorText = findViewById(R.id.tv_activation_code_error);
        MyButton activeNextBtn = findViewById(R.id.btn_continue);
        activeNextBtn.setOnClickListener(this);
        activeNextBtn.setText(LanguageUtils.getString("V2.4_Activate_Membership_btn"));
        ViewUtils.addSpaceGrouping(memberNoEdit);
    }
    
    /**
     * These fields are built when the activity is created, before initView registers them; their
     * callbacks touch the views only after initView has looked them up.
     */
    private TextWatcher memberNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only clears the red look once the trimmed text is non-empty. Emptying the field
                // again shows no error until continue is pressed.
                if (editable.toString().trim().length() > 0) {
                    memberNoEdit.setBackgroundResource(R.drawable.corner_et_reset_pwd_gray);
                    memberNoErrorText.setVisibility(View.GONE);
                }
            }
        };

        private TextWatcher activationCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    activationCodeEdit.setBackgroundResource(R.drawable.corner_et_reset_pwd_gray);
                    activationCodeErrorText.setVisibility(View.GONE);
                }
            }
        };

    //激活按钮
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_continue:
                submitActivation();
                break;
        }
    }

    /**
     * Both fields are checked before the early return, so both errors can show at once; the server
     * is called only when neither field is blank.
     */
    private void submitActivation() {
        String emptyString = LanguageUtils.getString("V2.4_Activate_Membership_Membership_error");
        String passError = LanguageUtils.getString("V2.4_Activate_Membership_pwd_error");
        String memberNo = memberNoEdit.getText().toString().trim();
        String activeCode = activationCodeEdit.getText().toString().trim();
        // showFieldError marks a field only when its text is empty, so a filled field is reset to
        // grey here.
        showFieldError(memberNo, emptyString, memberNoErrorText, memberNoEdit);
        showFieldError(activeCode, passError, activationCodeErrorText, activationCodeEdit);

        if (TextUtils.isEmpty(memberNo) || TextUtils.isEmpty(activeCode)) {
            return;
        }

        if (NetWorkUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams(ApiUrls.ACTIVATE_MEMBERSHIP);
            // All spaces are stripped from the member number, so "1234 5678" is sent as
            // "12345678". The code is sent as typed, after trimming.
            params.putParam("membershipNo", memberNo.replace(" ", ""));
            params.putParam("pwd", activeCode);

            /*激活码激活*/
            HttpClient.post(params, new HttpCallback<String>(this, true, true) {
                @Override
                public void onError(Throwable error, boolean isOnCallback) {
                    super.onError(error, isOnCallback);
                    // A request error shows the same network dialog that is used when offline.
                    showNetErrorDialog();
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        // Exceptions from handling the response are printed, and the form stays as
                        // it is.
                        handleActivationResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * Reads each key with opt methods, so a missing key gives an empty string or false instead of
     * throwing.
     */
    private void handleActivationResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String uuid = jsonObject.optString("uuid");
            boolean existingUser = jsonObject.optBoolean("existingUser");
            String dragonCardNote = jsonObject.optString("dragoncardNote");
            String activationNote = jsonObject.optString("activationNote");
            // An empty text argument makes showFieldError depend only on the note. A non-empty
            // note is shown in red; an empty one hides the error and resets the border.
            showFieldError("", dragonCardNote, memberNoErrorText, memberNoEdit);
            showFieldError("", activationNote, activationCodeErrorText, activationCodeEdit);

            LogUtils.e(TAG, "uuid -->" + uuid);
            // An empty uuid stops here, leaving only the notes on screen.
            if (!TextUtils.isEmpty(uuid)) {
                // Either flag sends the user to the success page's card-list path instead of the
                // detail form.
                if (existingUser || LoginUtils.isLoggedIn()) {
                    //有账号的卡
                    openAddCardFlow();
                } else {
                    //没账号的卡
                    openFillInDetail(uuid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAddCardFlow() {
        Bundle b = new Bundle();
        b.putString("type", "type_add_card");
        // This page is finished here, unlike in openFillInDetail, where it stays on the back
        // stack.
        ActivityNavigator.start(this, RegisterActivateSuccessActivity.class, b);
        finish();
    }

    private void openFillInDetail(String uuid) {
        Bundle b = new Bundle();
        b.putString("uuid", uuid);
        ActivityNavigator.start(this, RegisterActivateFillInDetailActivity.class, b);
    }

    /**
     * Shows errorMsg only when text is empty and errorMsg is not; any other pair hides the error
     * and sets the grey border. Example: ("", "Required") shows red, while ("", "") and ("123",
     * "Required") both reset the field.
     */
    private void showFieldError(String text, String errorMsg, TextView errorTextView, EditText editText) {
        int resId;
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(errorMsg)) {
            resId = R.drawable.corner_et_reset_pwd_red;
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(errorMsg);
        } else {
            resId = R.drawable.corner_et_reset_pwd_gray;
            errorTextView.setVisibility(View.GONE);
        }
        editText.setBackgroundResource(resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
