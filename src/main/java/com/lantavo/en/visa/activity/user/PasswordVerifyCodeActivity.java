/*
 * Runs the verification-code step of a password reset. The email comes from the intent extras and
 * is sent with the typed code to a check endpoint; a state of "11" opens the new-password screen,
 * while any other state shows the server note under the field. The resend link asks the server for
 * a new code; on "11" it starts a countdown on a Handler that hides the link until the countdown
 * ends. The screen subscribes to the event bus in initView and unsubscribes in onDestroy, and it
 * finishes itself when the new-password screen reports a completed reset.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.utils.font.FontProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * description:校验码页面 password verification code
 */

public class PasswordVerifyCodeActivity extends BaseActivity {
    private MyEditText codeEditText;
    private MyTextView codeErrorView;
    private MyTextView resendView;
    private MyTextView countdownView;
    private String email;
    /**
     * Counts down on the main thread through handler; it is only written by startCountdown and its
     * runnable.
     */
    private int countdownSeconds;
    /**
     * Shared between verifyCode and showCodeError: callers set it, together with codeValid, before
     * calling showCodeError.
     */
    private String errorMessage = "";
    private boolean codeValid;
    private Handler handler;

    /**
     * Only clears the error state once text is typed. Clearing the field does not bring the error
     * back; that happens only on the next continue tap.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString().trim();
            if (code.length() > 0) {
                codeEditText.setBackgroundResource(R.drawable.corner_et_reset_pwd_gray);
                codeErrorView.setVisibility(View.GONE);
            }
        }
    };

    private void startCountdown() {
        // The pre-decrement in the first text shows 59 at once. Each tick one second later
        // decrements and shows the new value, so the 59th tick reaches 0. That tick then replaces
        // the number with the prompt and shows the resend link again, 59 seconds after the start.
        countdownSeconds = 60;
        resendView.setVisibility(View.GONE);
        countdownView.setText(Html.fromHtml(LanguageUtils.getString("ForgetPassword_Verification_countdownPart1")
                + "<b>" + --countdownSeconds + "</b>"
                + LanguageUtils.getString("ForgetPassword_Verification_countdownPart2")));
        // handler is created in initView, so this must not run before initView. Ticks still
        // pending are removed in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                countdownView.setText(Html.fromHtml(LanguageUtils.getString("ForgetPassword_Verification_countdownPart1") +
                        "<b>" + countdownSeconds + "</b>" +
                        LanguageUtils.getString("ForgetPassword_Verification_countdownPart2")));
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    resendView.setVisibility(View.VISIBLE);
                    countdownView.setText(LanguageUtils.getString("ForgetPassword_Verification_askReceiveMessage"));
                }
            }
        }, 1000);
    }

    private void requestVerifyCode() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            RequestParams requestParams = new RequestParams(ApiUrls.SEND_RESET_CODE);
            requestParams.putParam("email", email);
            // The countdown starts only when the response state is "11". Otherwise a non-empty
            // note is shown in a dialog. JSON parse failures are only printed, leaving the screen
            // as it was.
            HttpClient.post(requestParams, new HttpCallback<String>(this,true,true) {

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject root = new JSONObject(response);
                        String state = root.getString("state");
                        if ("11".equals(state)) {
                            startCountdown();
                        } else {
                            String serverNote = root.getString("note");
                            showServerNote(serverNote);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showNetErrorDialog();
        }
    }

    private void navigateToSetPassword(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        ActivityNavigator.start(this,PasswordSetNewActivity.class, bundle);
    }

    private void showCodeError() {
        // The view, its text and the field background all follow codeValid, so one call either
        // shows the current errorMessage in red or hides it.
        codeErrorView.setVisibility(codeValid ?View.GONE: View.VISIBLE);
        codeErrorView.setText(errorMessage);
        codeEditText.setBackgroundResource(codeValid ? R.drawable.corner_et_reset_pwd_gray : R.drawable.corner_et_reset_pwd_red);
    }

    /**
     * An empty note shows no dialog, so a failed resend with no note gives the user no visible
     * feedback.
     */
    private void showServerNote(String serverNote) {
        if (!TextUtils.isEmpty(serverNote)) {
            NavigationUtils.showMessageDialog(getSupportFragmentManager(), serverNote);
        }
    }

    /**
     * Only emptiness is checked on the device; whether the code is correct is decided by the
     * server response.
     */
    private void verifyCode() {
        String code = codeEditText.getText().toString().trim();
        //检验码为空时，结束
        if (TextUtils.isEmpty(code)) {
            codeValid = false;
            errorMessage = LanguageUtils.getString("ForgetPassword_Verification_empty");
            showCodeError();
        } else {
            // When codeValid is true, the request below is the only thing that can set it back to
            // false.
            codeValid = true;
        }
        //校验码检验通过，访问接口
        if (codeValid) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                RequestParams requestParams = new RequestParams(ApiUrls.CHECK_RESET_CODE);
                requestParams.putParam("email", email);
                requestParams.putParam("code", code);
                HttpClient.post(requestParams, new HttpCallback<String>(this,true,true) {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject root = new JSONObject(response);
                            String state = root.getString("state");
                            // This activity is not finished here, so it stays in the back stack
                            // until the reset-completed event arrives.
                            if ("11".equals(state)) {
                                navigateToSetPassword(email);
                            } else {
                                String serverNote = root.getString("note");
                                codeValid = false;
                                // A missing or empty note gives an empty message. The error view
                                // is still made visible, but with blank text, while the field
                                // turns red.
                                errorMessage = TextUtils.isEmpty(serverNote) ? "" : serverNote;
                                //显示错误
                                showCodeError();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                });
            } else {
                showNetErrorDialog();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_verification_code;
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
    protected void initView() {
        // Registering here is paired with unregistering in onDestroy; registering twice without
        // unregistering would make the event bus throw.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            email = bundle.getString("email");
        }
        MyTextView tv_title = findViewById(R.id.user_tv_title);
        tv_title.setTypeface(FontProvider.getTypeface());
        tv_title.setText(LanguageUtils.getString("ForgetPassword_Verification_title"));

        MyTextView tv_hint = findViewById(R.id.tv_verify_hint);
        tv_hint.setText(LanguageUtils.getString("ForgetPassword_Verification_promptMessage"));

        // Until a resend succeeds, this view holds the ask-receive prompt, and the resend link
        // stays visible.
        countdownView = findViewById(R.id.tv_receive_none);
        countdownView.setText(LanguageUtils.getString("ForgetPassword_Verification_askReceiveMessage"));
        resendView = findViewById(R.id.tv_verify_resend);
        resendView.setOnClickListener(this);
        resendView.setText(LanguageUtils.getString("ForgetPassword_Verification_resend"));
        resendView.setTypeface(FontProvider.getTypeface());

        MyTextView tv_code = findViewById(R.id.tv_code_hint);
        tv_code.setText(LanguageUtils.getString("ForgetPassword_Verification_verificationView_title"));
        codeEditText = findViewById(R.id.et_verify_code);
        codeEditText.addTextChangedListener(codeTextWatcher);
        codeErrorView = findViewById(R.id.tv_code_error);
        codeErrorView.setText(LanguageUtils.getString("ForgetPassword_Verification_empty"));

        MyButton btn_next = findViewById(R.id.btn_verify_continue);
        btn_next.setOnClickListener(this);
        btn_next.setText(LanguageUtils.getString("ForgetPassword_Verification_activeBtnTitle"));

        // Created after the listeners are attached. A resend tap can only lead to startCountdown
        // after this line, because the countdown starts in a later network callback.
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_verify_resend:
                requestVerifyCode();
                break;
            case R.id.btn_verify_continue:
                verifyCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops pending countdown ticks from updating views after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e("VerifyCodeActivity", "------>onEventMainThread =" + event.getData());
        if (event != null) {
            String msg = event.getMsg();
            switch (msg) {
                case "MSG_RESET_PWD_COMPLETED":
                    finish();
                    break;
            }
        }
    }
}
