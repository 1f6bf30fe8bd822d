/*
 * Asks the user for a payment password, submits it for an order and returns the payment result to
 * the caller. A caller opens the page through start, which packs cardIndex, orderNo and an
 * optional pre-activation entity into the extras. initView reads the two strings, and initData
 * builds one PaymentSubmitter builder around orderNo and the pre-activation entity. Each Continue
 * tap validates the field, sets the card index and password on that shared builder and submits.
 * Success finishes the page with the result, a failure shows an inline or dialog error and leaves
 * the page open, and back or close posts a close event before finishing.
 */
package com.lantavo.en.visa.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.user.PasswordResetActivity;
import com.lantavo.en.visa.net.entity.PaymentResultEntity;
import com.lantavo.en.visa.net.entity.PreActivateEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.greenrobot.eventbus.EventBus;

public class MyPaymentPasswordActivity extends BaseActivity {
    MyTextView tipsText;
    MyEditText passwordEditText;
    MyTextView errorText;
    MyTextView forgotPasswordText;
    MyButton mBtnNext;
    String cardIndex;
    private String orderNo;
    private ConstraintLayout clPasswordLayout;

    private PaymentSubmitter.PaymentSubmitterBuilder paymentRequest;


    /**
     * Switches the password box between its error look and its normal look. With true it sets a
     * red-stroke background and shows message in the error label. With false it restores the white
     * background and hides the label, and message is ignored. Both validatePassword and
     * PasswordTextWatcher go through here, so they share one error view.
     */
    private void setErrorState(View view, MyTextView editText, String message, Boolean is) {
        if (is) {
            view.setBackgroundResource(R.drawable.coner_et_register_red_stroke);
            editText.setVisibility(View.VISIBLE);
            editText.setText(message);
        } else {
            view.setBackgroundResource(R.drawable.corner_bg_white);
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the full overload with a null pre-activation entity, so nothing is put in the bundle
     * for it and initData later reads none from the intent.
     */
    public static void start(FragmentActivity context, String cardIndex, String orderNo, int requestCode, ActivityResultHandler.ResultCallback callback) {
        start(context, cardIndex, orderNo, null, requestCode, callback);
    }

    /**
     * The keys cardIndex and orderNo must match the ones initView reads back. The outcome returns
     * through callback under requestCode.
     */
    public static void start(FragmentActivity context, String cardIndex, String orderNo, PreActivateEntity fromPreActivate, int requestCode, ActivityResultHandler.ResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("cardIndex", cardIndex);
        bundle.putString("orderNo", orderNo);
        if (fromPreActivate != null) {
            MembershipUtils.putPreActivateEntity(bundle, fromPreActivate);
        }
        ActivityNavigator.startForResult(context, MyPaymentPasswordActivity.class, bundle, requestCode, callback);
    }

    /**
     * Callers of start read the PaymentResultEntity under extra_payment_result once RESULT_OK
     * arrives.
     */
    private void finishWithResult(PaymentResultEntity resultEntity) {
        Intent intent = new Intent();
        intent.putExtra("extra_payment_result", resultEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 关闭当前页面并发送关闭事件
     */
    private void closePayPassword() {
        // No result is set here, so the caller gets Android's default cancelled result. Listeners
        // of this event hear of the close whether it came from the back key or the close button.
        EventBus.getDefault().post(new MsgEvent("MSG_CLOSE_PAY_PASSWORD_NO_COST"));
        finish();
    }

    private void openPasswordReset() {
        ActivityNavigator.start(this, PasswordResetActivity.class);
    }

    /**
     * For an empty string it shows the localized empty-password error and returns false; otherwise
     * it clears any error and returns true. The caller passes trimmed text, so a password made
     * only of spaces counts as empty.
     */
    private boolean validatePassword(String password) {
        boolean is = true;
        if (TextUtils.isEmpty(password)) {
            setErrorState(clPasswordLayout, errorText, LanguageUtils.getString("SignUp_error_empty"), true);
            is = false;
        } else {
            setErrorState(clPasswordLayout, errorText, "", false);
        }
        return is;
    }

    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the page; closePayPassword follows so that the close event is
        // also posted when the user presses the back key.
        super.onBackPressed();
        closePayPassword();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_mypayment_password;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the wrapper calls onCreate$___twin___
        PaymentPasswordCreateTimer.logOnCreate(this, savedInstanceState);
    }

    @Override
    protected void initData() {
        // The builder takes orderNo as it stands when this runs, while orderNo is assigned in
        // initView. The same builder is reused for every submit in onClick.
        paymentRequest = new PaymentSubmitter.PaymentSubmitterBuilder(this, orderNo, new PaymentSubmitter.PaymentSubmitterCallback() {
            @Override
            public void onPaymentSuccess(PaymentResultEntity paymentResultEntity) {
                finishWithResult(paymentResultEntity);
            }

            // If pwd_note is non-empty it is shown inline under the field. Otherwise a non-empty
            // message opens a dialog. If both are empty nothing is shown, and in every case the
            // page stays open for another try.
            @Override
            public void onPaymentFailed(PaymentResultEntity paymentResultEntity, String message, String cardIndex) {
                if (!TextUtils.isEmpty(paymentResultEntity.getPwd_note())) { // 显示支付失败对应的错误文案
                    setErrorState(clPasswordLayout, errorText, paymentResultEntity.getPwd_note(), true);
                } else if (!TextUtils.isEmpty(message)) {
                    NavigationUtils.showMessageDialog(getSupportFragmentManager(), message);
                }
            }

            @Override
            public void onRequestError(Throwable ex, boolean isOnCallback) {
                // Any request error shows the generic network dialog and leaves the page open.
                showNetErrorDialog();
            }
        });
        // This is null when the page was opened through the short start overload.
        paymentRequest.setPreActivate(MembershipUtils.getPreActivateEntity(getIntent()));
    }

    @Override
    protected void initView() {
        try {
            // A missing key becomes an empty string. With no extras at all, both fields stay null.
            // If an exception is thrown the page finishes, but the view setup below still runs
            // because finish does not return early.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                cardIndex = bundle.containsKey("cardIndex") ? bundle.getString("cardIndex") : "";
                orderNo = bundle.containsKey("orderNo") ? bundle.getString("orderNo") : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        clPasswordLayout = findViewById(R.id.cl_password);
        // Tapping anywhere on the password container opens the keyboard for the field, through the
        // cl_password case in onClick.
        clPasswordLayout.setOnClickListener(this);
        tipsText = findViewById(R.id.payment_password_tv);
        passwordEditText = findViewById(R.id.payment_password_et);
        forgotPasswordText = findViewById(R.id.tv_payment_forgot_password);
        errorText = findViewById(R.id.payment_password_error_tv);
        mBtnNext = findViewById(R.id.payment_password_next_btn);
        mBtnNext.setOnClickListener(this);

        // This is the live check while typing. When the field is cleared it shows a different
        // empty-password string from the one validatePassword uses.
        passwordEditText.addTextChangedListener(new PasswordTextWatcher(clPasswordLayout, errorText, LanguageUtils.getString("SignUp_SetPassword_error_passwordEmpty")));

        setTitle("Payment_Password_Title");
        tipsText.setText(LanguageUtils.getString("Payment_Password_Tips"));
        mBtnNext.setText(LanguageUtils.getString("Payment_Password_Continue"));
        forgotPasswordText.setText(LanguageUtils.getString("Payment_Password_Forgot_Password"));
        forgotPasswordText.setOnClickListener(this);

        DensityUtils.setHintWithSize(passwordEditText, LanguageUtils.getString("Login_Password"), 14);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payment_password_next_btn: // 确认
                // The trimmed text is both validated and sent, so leading or trailing spaces never
                // go into the request.
                if (validatePassword(passwordEditText.getText().toString().trim())) {
                    KeyboardUtils.hideSoftInput(this); // 隐藏键盘
                    // The card index and password are set on the shared builder before each build,
                    // so a retry after a failure submits the latest contents of the field.
                    PaymentSubmitter.PaymentSubmitterBuilder builder = paymentRequest;
                    builder.setCardIndex(cardIndex);
                    builder.setPayPassword(passwordEditText.getText().toString().trim());
                    builder.build().submit();
                }
                break;
            case R.id.btn_back: // 关闭
                closePayPassword();
                break;
            case R.id.tv_payment_forgot_password: // 单独的修改密码页面(找回密码)
                openPasswordReset();
                break;
            case R.id.cl_password:
                KeyboardUtils.showSoftInput(passwordEditText);
                break;
            default:
                break;
        }
    }


    /**
     * Re-runs setErrorState after every edit. The target view, error label and message are fixed
     * when the watcher is constructed.
     */
    private class PasswordTextWatcher implements TextWatcher {

        View v;
        MyTextView textView;
        String message;

        private PasswordTextWatcher(View view, MyTextView textView, String message) {
            this.v = view;
            this.textView = textView;
            this.message = message;
        }

        @Override
        public void afterTextChanged(Editable text) {
            // An empty field shows the stored message; any text clears the error.
            if (TextUtils.isEmpty(text.toString())) {
                setErrorState(v, textView, message, true);
            } else {
                setErrorState(v, textView, "", false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

        }
    }
}
