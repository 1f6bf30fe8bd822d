/*
 * Collects contact details for a delay registration, pre-filling them from the server check result
 * and falling back to the logged-in user's profile. initData calls fillInputs after initView has
 * located the views. The country code field opens a picker screen and also reacts to typed
 * prefixes. The next button validates the three inputs, adds the names and trimmed values to the
 * incoming extras, and forwards everything to the confirmation screen. The activity registers on
 * the default EventBus in initView, unregisters in onDestroy, and finishes when the registration
 * success message arrives.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.PhoneCodeActivity;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.net.entity.DelayCheckEntity;
import com.lantavo.en.visa.ui.DropdownEditText;
import com.lantavo.en.visa.ui.PhoneNumberPrefixWatcher;
import com.lantavo.en.visa.ui.ViewBackgroundTextWatcher;
import com.lantavo.en.visa.ui.popup.ErrorPopup;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class FlightDelayPersonalDetailsActivity extends BaseActivity
        implements DropdownEditText.OnDropdownClickListener {

    private static final String TAG = FlightDelayPersonalDetailsActivity.class.getSimpleName();
    private MyEditText emailInput;
    private DropdownEditText countryCodeInput;
    private MyEditText mobileInput;
    /**
     * The server check result passed in as "delay_user_info". It may be null, which
     * hasRequiredName treats as having no name.
     */
    private DelayCheckEntity delayCheckInfo;
    /**
     * The logged-in profile. It is the fallback source in fillInputs and again for the names in
     * submitDetails.
     */
    private UserInfo userInfo;
    private MyTextView fullNameView;
    /**
     * Created lazily on the first error and then reused, so only one popup instance exists.
     */
    private ErrorPopup errorToast;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_delay_personal_details;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Turns off ImmersionBar's soft keyboard handling for this screen; init applies the
        // setting.
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        // find view
        TextView personalTitle = (MyTextView) findViewById(R.id.tv_personal_title);
        TextView fullNameTitle = (MyTextView) findViewById(R.id.tv_full_name_title);
        fullNameView = findViewById(R.id.tv_full_name);
        TextView emailTitle = (MyTextView) findViewById(R.id.tv_email_title);
        emailInput = findViewById(R.id.et_email);
        TextView countryCodeTitle = (MyTextView) findViewById(R.id.tv_country_code_title);
        TextView mobileTitle = (MyTextView) findViewById(R.id.tv_phone_title);
        mobileInput = findViewById(R.id.et_mobile_number);
        Button nextButton = (MyButton) findViewById(R.id.btn_next);

        // init click listener
        nextButton.setOnClickListener(this);

        countryCodeInput = findViewById(R.id.et_dropdown);
        // 添加点击事件
        countryCodeInput.setDropdownClickListener(this);

        // 输入框边框随输入内容切换
        emailInput.addTextChangedListener(
                new ViewBackgroundTextWatcher(emailInput,
                        R.drawable.corner_bg_white,
                        R.drawable.corner_bg_white_blue_stroke)
        );
        mobileInput.addTextChangedListener(
                new ViewBackgroundTextWatcher(mobileInput,
                        R.drawable.corner_bg_white,
                        R.drawable.corner_bg_white_blue_stroke)

        );
        // 国家编号变化监听
        countryCodeInput.addTextWatcher(
                new PhoneNumberPrefixWatcher(countryCodeInput,
                        R.drawable.corner_bg_white,
                        R.drawable.corner_bg_white_blue_stroke,
                        new PhoneNumberPrefixWatcher.OnPrefixChangedListener() {
                            @Override
                            public void onPrefixChanged(String prefix) {
                                // Replaces the field with the prefix reported by the watcher and
                                // puts the caret at its end.
                                countryCodeInput.setText(prefix);
                                countryCodeInput.setSelection(prefix.length());
                            }
                        }
                )
        );
        TextView tipsView = (MyTextView) findViewById(R.id.tv_delay_tips);

        // bind language resources
        setTitle("flight_delay_personal_details");
        personalTitle.setText(LanguageUtils.getString("flight_delay_personal_details_hint"));
        fullNameTitle.setText(LanguageUtils.getString("flight_delay_personal_details_full_name"));
        emailTitle.setText(LanguageUtils.getString("flight_delay_personal_details_email"));
        countryCodeTitle.setText(LanguageUtils.getString("flight_delay_personal_details_country_code"));
        mobileTitle.setText(LanguageUtils.getString("flight_delay_personal_details_mobile_number"));
        nextButton.setText(LanguageUtils.getString("flight_delay_personal_details_next"));
        tipsView.setText(LanguageUtils.getString("flight_delay_personal_details_tips"));
    }

    @Override
    protected void initData() {
        super.initData();
        fillInputs();
    }

    /**
     * True only when the result exists and both names are non-empty. If either name is missing,
     * the whole name is taken from the profile instead.
     */
    private boolean hasRequiredName(DelayCheckEntity checkInfo) {
        return checkInfo != null
                && !TextUtils.isEmpty(checkInfo.getFirstName())
                && !TextUtils.isEmpty(checkInfo.getLastName());
    }

    /**
     * Fills each field on its own: the check result wins when non-empty, otherwise the profile is
     * used. For example, a result with an email but an empty mobile shows that email together with
     * the profile's phone. A field stays empty when both sources are empty.
     */
    private void fillInputs() {
        Intent intent = getIntent();
        String fullName = null;
        String email = null;
        String countryCode = null;
        String mobile = null;

        delayCheckInfo = (DelayCheckEntity) intent.getSerializableExtra("delay_user_info");
        if (delayCheckInfo != null) {
            // An empty string here makes the profile name be displayed below.
            fullName = hasRequiredName(delayCheckInfo)
                    ? (delayCheckInfo.getFirstName() + " " + delayCheckInfo.getLastName())
                    : "";
            email = delayCheckInfo.getEmail();
            countryCode = delayCheckInfo.getCountryCode();
            mobile = delayCheckInfo.getMobile();
        }

        userInfo = LoginUtils.getUserInfo();
        // userInfo is used without a null check, here and in submitDetails.
        fullNameView.setText((TextUtils.isEmpty(fullName) ? (userInfo.getFirstName() + " " + userInfo.getLastName()) : fullName));

        if (TextUtils.isEmpty(email)) {
            email = userInfo.getEmail();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = userInfo.getAreaCode();
        }
        if (TextUtils.isEmpty(mobile)) {
            mobile = userInfo.getRealPhone();
        }

        if (email != null && !TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            // Putting the caret at the end lets the user keep typing after the pre-filled value.
            emailInput.setSelection(email.length());
        }
        if (!TextUtils.isEmpty(countryCode)) {
            countryCodeInput.setText(countryCode);
            countryCodeInput.setSelection(countryCodeInput.getText().length());
        }
        if (mobile != null && !TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
            mobileInput.setSelection(mobile.length());
        }
    }

    /**
     * Reuses the incoming extras, which already hold "delay_flight_info", so the flight reaches
     * the confirmation screen together with the new contact keys.
     */
    private void submitDetails() {
        if (validateInputs()) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String firstName;
                String lastName;
                // Uses the same name rule as fillInputs, so the confirmation shows the name that
                // was displayed here.
                if (hasRequiredName(delayCheckInfo)) {
                    firstName = delayCheckInfo.getFirstName();
                    lastName = delayCheckInfo.getLastName();
                } else {
                    firstName = userInfo.getFirstName();
                    lastName = userInfo.getLastName();
                }
                bundle.putString("flight_delay_first_name", firstName);
                bundle.putString("flight_delay_last_name", lastName);
                // Values are trimmed to match validateInputs, which rejects whitespace-only input.
                bundle.putString("flight_delay_email", emailInput.getText().toString().trim());
                bundle.putString("flight_delay_country_code", countryCodeInput.getText().toString().trim());
                bundle.putString("flight_delay_mobile_number", mobileInput.getText().toString().trim());

                ActivityNavigator.startActivity(this, FlightDelayConfirmDetailsActivity.class, bundle);
            } else {
                // Without extras there is no flight to carry forward, so the step is only logged.
                LogUtils.log(TAG, "flight info is null");
            }
        } else {
            LogUtils.log(TAG, "Personal details is not complete!");
        }
    }

    /**
     * Only one message shows at a time. A call made while the popup is visible is dropped.
     */
    private void showError(String error) {
        if (errorToast == null) {
            errorToast = new ErrorPopup(this, R.color.color_D40D3B);
        }
        if (!errorToast.isShowing()) {
            errorToast.showMessage(error);
        }
    }

    private void setErrorBackground(View view) {
        view.setBackgroundResource(R.drawable.corner_bg_white_blue_stroke);
    }

    /**
     * Checks all three fields, so every empty one gets highlighted, but the valid flag limits the
     * popup to the first failure. For example, with an email entered and both country code and
     * mobile empty, only the country code message appears, yet both fields are highlighted.
     */
    private boolean validateInputs() {
        boolean valid = true;
        // 校验 email
        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            valid = false;
            showError(LanguageUtils.getString("flight_delay_personal_details_email_error"));
            setErrorBackground(emailInput);
        }
        // 校验国家编号
        if (TextUtils.isEmpty(countryCodeInput.getText().toString().trim())) {
            if (valid) {
                showError(LanguageUtils.getString("flight_delay_personal_details_country_code_error"));
            }
            valid = false;
            setErrorBackground(countryCodeInput);
        }
        // 校验手机号码
        if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            if (valid) {
                showError(LanguageUtils.getString("flight_delay_personal_details_mobile_number_error"));
            }
            valid = false;
            setErrorBackground(mobileInput);
        }
        return valid;
    }

    @Override
    public void onDropdownClick(View v) {
        // Request code 448 is checked again in the callback, so only this picker's result is
        // applied.
        ActivityNavigator.startActivityForResult(this, PhoneCodeActivity.class, 448, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == 448) {
                    String selectedTel = PhoneCodeActivity.getSelectedTel(data);
                    // An empty selection leaves the current code untouched.
                    if (!TextUtils.isEmpty(selectedTel)) {
                        countryCodeInput.setText(selectedTel);
                        countryCodeInput.setSelection(countryCodeInput.getText().length());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            submitDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen after a successful registration, so Back from the success screen skips
     * it.
     */
    @Override
    public void onEventMainThread(MsgEvent event) {
        if (event != null && "flight_delay_register_success".equals(event.getMsg())) {
            finish();
        }
    }
}
