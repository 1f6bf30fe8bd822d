/*
 * Collects a Meet & Greet passenger's name, email, phone code and mobile number, prefilled from
 * MeetGreetCache when a passenger was saved before. A toggle button either fills the fields from
 * the logged-in user's profile or clears them. The phone code can also be picked in
 * PhoneCodeActivity by tapping the field's end drawable. On Done, all four fields are validated:
 * each failing field gets the blue-stroke background and a sliding message names the first
 * failure. If all pass, the passenger is written to MeetGreetCache, a fill-success MsgEvent is
 * posted on EventBus and the screen closes; a payment-success event received while registered also
 * closes it.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.PhoneCodeActivity;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.entity.MeetGreetDataInfo;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.ui.PhoneNumberPrefixWatcher;
import com.lantavo.en.visa.ui.ViewBackgroundTextWatcher;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class MeetGreetPassengerDetailActivity extends BaseActivity implements View.OnTouchListener {

    private MyEditText fullNameEdit;
    private MyEditText emailEdit;
    private MyEditText mobileEdit;
    private MyEditText phoneCodeEdit;
    private LinearLayout messageLayout;
    private MyTextView messageText;
    private MyTextView iamPassengerButton;
    private MyTextView doneButton;
    private MyTextView tipsText;
    /**
     * Tracks whether the I-am-passenger toggle is on; onClick flips it and mirrors it into the
     * button's selected state, and initViews resets it to off.
     */
    private boolean isPassengerChecked = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_passenger_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Writes straight into the edit fields, so it needs the views bound by initViews; with no
        // cached passenger the fields keep what initViews left, which is empty.
        fillSavedPassenger();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .init();
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onEventMainThread can receive the
        // payment-success event while the activity exists.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * Binds the views, sets localized texts and hints, starts with the toggle off and all fields
     * empty, and attaches the watchers; messageLayout and messageText are bound after clearFields,
     * which does not touch them.
     */
    private void initViews() {
        setBackButtonRes(R.drawable.icon_btn_close);
        setTitle("MeetGreet_passengerDetails_title");

        doneButton = (MyTextView) findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);
        doneButton.setText(LanguageUtils.getString("MeetGreet_Passenger_doen"));

        iamPassengerButton = (MyTextView) findViewById(R.id.btn_IamPassenger);
        iamPassengerButton.setOnClickListener(this);
        iamPassengerButton.setText(LanguageUtils.getString("MeetGreet_PassengerBtn"));

        tipsText = (MyTextView) findViewById(R.id.txt_tips);
        tipsText.setText(LanguageUtils.getString("MeetGreet_PassengerDetails_desc"));

        fullNameEdit = (MyEditText) findViewById(R.id.edt_fullName);
        fullNameEdit.setHint(LanguageUtils.getString("MeetGreet_PassengerDetails_name_title"));

        emailEdit = (MyEditText) findViewById(R.id.edt_Email);
        emailEdit.setHint(LanguageUtils.getString("MeetGreet_PassengerDetails_email_title"));

        mobileEdit = (MyEditText) findViewById(R.id.edt_Mobile);
        mobileEdit.setHint(LanguageUtils.getString("MeetGreet_PassengerDetails_phoneNo_title"));

        phoneCodeEdit = (MyEditText) findViewById(R.id.et_dropdown);
        phoneCodeEdit.setHint(LanguageUtils.getString("MeetGreet_PassengerDetails_phoneCode_title"));

        isPassengerChecked = false;
        iamPassengerButton.setSelected(false);
        clearFields();

        messageLayout = (LinearLayout) findViewById(R.id.linearMsg);
        messageText = (MyTextView) findViewById(R.id.txtMsg);

        // Each watcher gets the plain white and blue-stroke backgrounds, the same pair the
        // validators switch between.
        mobileEdit.addTextChangedListener(new ViewBackgroundTextWatcher(mobileEdit, R.drawable.corner_bg_white, R.drawable.corner_bg_white_blue_stroke));
        emailEdit.addTextChangedListener(new ViewBackgroundTextWatcher(emailEdit, R.drawable.corner_bg_white, R.drawable.corner_bg_white_blue_stroke));
        fullNameEdit.addTextChangedListener(new ViewBackgroundTextWatcher(fullNameEdit, R.drawable.corner_bg_white, R.drawable.corner_bg_white_blue_stroke));
        // The touch listener lets a tap on the field's end drawable open the phone code picker, as
        // handled in onTouch.
        phoneCodeEdit.setOnTouchListener(this);
        phoneCodeEdit.addTextChangedListener(new PhoneNumberPrefixWatcher(phoneCodeEdit, R.drawable.corner_bg_white, R.drawable.corner_bg_white_blue_stroke, new PhoneNumberPrefixWatcher.OnPrefixChangedListener() {
            @Override
            public void onPrefixChanged(String tel) {
                // Writes the prefix the watcher hands back into the field and moves the cursor to
                // its end so typing continues after it.
                phoneCodeEdit.setText(tel);
                phoneCodeEdit.setSelection(tel.length());
            }
        }));
    }

    /**
     * Restores a passenger saved by an earlier Done; the country code is written only when
     * non-empty, so a missing code leaves the field's current text.
     */
    private void fillSavedPassenger() {
        MeetGreetDataInfo.PassengerEntity savedPassenger = MeetGreetCache.getPassengerEntity();
        if (savedPassenger != null) {
            fullNameEdit.setText(savedPassenger.getFullName());
            fullNameEdit.setSelection(savedPassenger.getFullName().length());
            emailEdit.setText(savedPassenger.getEmail());
            if (!TextUtils.isEmpty(savedPassenger.getCountyCode())) {
                phoneCodeEdit.setText(savedPassenger.getCountyCode());
            }
            mobileEdit.setText(savedPassenger.getMobileNumber());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_done:
                // The cache is written before the event is posted, so a subscriber reading
                // MeetGreetCache on this event sees the new passenger; when validation fails
                // nothing is saved or posted and the screen stays open.
                if (validateAll()) {
                    submitPassenger();
                    postFillSuccessEvent();
                    finish();
                }
                break;
            case R.id.btn_IamPassenger:
                boolean isChecked;
                // Turning the toggle off clears every field and its highlight; turning it on
                // overwrites the fields with the logged-in user's data, discarding anything typed.
                if (isPassengerChecked) {
                    isChecked = false;
                    clearFields();
                } else {
                    isChecked = true;
                    fillFromUserInfo();
                }
                iamPassengerButton.setSelected(isChecked);
                isPassengerChecked = isChecked;
                break;
        }
    }

    /**
     * Empties all four fields and resets each to the white background, so highlights from an
     * earlier failed validation disappear.
     */
    private void clearFields() {
        fullNameEdit.setText("");
        emailEdit.setText("");
        phoneCodeEdit.setText("");
        mobileEdit.setText("");
        fullNameEdit.setBackgroundResource(R.drawable.corner_bg_white);
        emailEdit.setBackgroundResource(R.drawable.corner_bg_white);
        phoneCodeEdit.setBackgroundResource(R.drawable.corner_bg_white);
        mobileEdit.setBackgroundResource(R.drawable.corner_bg_white);
    }

    /**
     * All four validators run before any result is checked, so every invalid field gets its
     * blue-stroke background at once, while the message names only the first failure in the order
     * name, email, phone code, mobile. For example, with the name filled but email and mobile
     * empty, both of those fields are highlighted and the message asks for the email.
     */
    private boolean validateAll() {
        boolean isNameVerified = validateName();
        boolean isEmailVerified = validateEmail();
        boolean isCodeVerified = validatePhoneCode();
        boolean isPhoneVerified = validateMobile();

        if (!isNameVerified) {
            messageText.setText(LanguageUtils.getString("MeetGreet_passengerDetails_noName"));
            showMessage();
            return false;
        } else if (!isEmailVerified) {
            messageText.setText(LanguageUtils.getString("MeetGreet_passengerDetails_noemail"));
            showMessage();
            return false;
        } else if (!isCodeVerified) {
            messageText.setText(LanguageUtils.getString("MeetGreet_passengerDetails_noCountryCode"));
            showMessage();
            return false;
        } else if (!isPhoneVerified) {
            messageText.setText(LanguageUtils.getString("MeetGreet_passengerDetails_noMobileNumber"));
            showMessage();
            return false;
        }
        return true;
    }

    private boolean validateEmail() {
        String inputEmail = emailEdit.getText().toString().trim();
        // Input is trimmed first, so a value of only spaces counts as empty; a non-empty value
        // must also pass ViewUtils.isValidInput.
        boolean isValid = !TextUtils.isEmpty(inputEmail) && ViewUtils.isValidInput(inputEmail);
        if (!isValid) {
            emailEdit.setBackgroundResource(R.drawable.corner_bg_white_blue_stroke);
        } else {
            emailEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        return isValid;
    }

    private boolean validatePhoneCode() {
        String code = phoneCodeEdit.getText().toString().trim();
        // The phone code, mobile and name checks require only non-empty trimmed text; no format is
        // checked for them.
        boolean isValid = !TextUtils.isEmpty(code);
        if (!isValid) {
            phoneCodeEdit.setBackgroundResource(R.drawable.corner_bg_white_blue_stroke);
        } else {
            phoneCodeEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        return isValid;
    }

    private boolean validateMobile() {
        String inputPhone = mobileEdit.getText().toString().trim();
        boolean isValid = !TextUtils.isEmpty(inputPhone);
        if (!isValid) {
            mobileEdit.setBackgroundResource(R.drawable.corner_bg_white_blue_stroke);
        } else {
            mobileEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        return isValid;
    }

    private boolean validateName() {
        String inputName = fullNameEdit.getText().toString().trim();
        boolean isVerified = !TextUtils.isEmpty(inputName);
        if (!isVerified) {
            fullNameEdit.setBackgroundResource(R.drawable.corner_bg_white_blue_stroke);
        } else {
            fullNameEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        return isVerified;
    }

    private void submitPassenger() {
        String fullName = fullNameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String phoneCode = phoneCodeEdit.getText().toString().trim();

        // Drops the first character when a plus is present, so "+86" becomes "86" and "+ 44"
        // becomes "44" after the second trim.
        if (phoneCode.contains("+")) {
            phoneCode = phoneCode.substring(1).trim();
        }

        String phoneNumber = mobileEdit.getText().toString().trim();
        // A new entity replaces whatever was cached before, and every stored value is the trimmed
        // field text.
        MeetGreetDataInfo.PassengerEntity mPassengerEntity = new MeetGreetDataInfo.PassengerEntity();

        mPassengerEntity.setEmail(email);
        mPassengerEntity.setFullName(fullName);
        mPassengerEntity.setCountyCode(phoneCode);
        mPassengerEntity.setMobileNumber(phoneNumber);
        MeetGreetCache.setPassengerEntity(mPassengerEntity);
    }

    /**
     * Posts a MsgEvent carrying the fill-success string to other EventBus subscribers.
     */
    private void postFillSuccessEvent() {
        MsgEvent event = new MsgEvent();
        event.setMsg("EVENT_PASSENGER_DETAIL_FILL_SUCCESS");
        EventBus.getDefault().post(event);
    }

    private void fillFromUserInfo() {
        UserInfo userInfo = LoginUtils.getUserInfo();

        String firstName = userInfo.getFirstName();
        String lastName = userInfo.getLastName();
        // Joining with a space turns two empty parts into " " rather than an empty string, so the
        // check below tests the parts' lengths before falling back to the real name. With first
        // name "Ann" and an empty last name the field shows "Ann ", which submitPassenger trims to
        // "Ann".
        String fullName = firstName + " " + lastName;

        String email = userInfo.getEmail();
        String mobile = userInfo.getRealPhone();
        String phoneCode = userInfo.getAreaCode();

        if (firstName.length() == 0 && lastName.length() == 0) {
            fullName = userInfo.getRealName();
        }

        // Each field is either set from the profile or emptied with its background reset to white,
        // so no earlier value or highlight survives the toggle.
        if (!TextUtils.isEmpty(fullName)) {
            fullNameEdit.setText(fullName);
            fullNameEdit.setSelection(fullName.length());
        } else {
            fullNameEdit.setText("");
            fullNameEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
        } else {
            emailEdit.setText("");
            emailEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        if (!TextUtils.isEmpty(phoneCode)) {
            phoneCodeEdit.setText(phoneCode);
        } else {
            phoneCodeEdit.setText("");
            phoneCodeEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
        } else {
            mobileEdit.setText("");
            mobileEdit.setBackgroundResource(R.drawable.corner_bg_white);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(MsgEvent msgEvent) {
        // Only the payment-success message closes this screen; other MsgEvents are ignored.
        if ("meet_greet_pay_success".equals(msgEvent.getMsg())) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the finger-up action is examined, so the picker opens once per tap rather than on
        // press and release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Tap landed on the end drawable of the phone code field
            boolean drawableClick = phoneCodeEdit.getCompoundDrawablesRelative()[2] != null &&
                    event.getX() > phoneCodeEdit.getWidth() - phoneCodeEdit.getTotalPaddingEnd() &&
                    event.getX() < phoneCodeEdit.getWidth() - phoneCodeEdit.getPaddingEnd();
            // The x test brackets the end drawable: past width minus total end padding, which
            // includes the drawable, and before width minus plain end padding. For a 300-pixel
            // field with 60 total and 12 plain end padding, x from 241 to 287 opens the picker.
            if (drawableClick) {
                showPhoneCodePicker();
            }
        }

        // The event is still handed to the view, so normal focus and cursor handling keep working
        // alongside the picker launch.
        return view.onTouchEvent(event);
    }

    private void showPhoneCodePicker() {
        // Request code 448 is checked again in the callback; only RESULT_OK with a non-empty
        // selection replaces the field text, after which the cursor moves to the end and the
        // keyboard is hidden.
        ActivityNavigator.startForResult(this, PhoneCodeActivity.class, 448, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK && requestCode == 448) {
                    String tel = PhoneCodeActivity.getSelectedTel(data);
                    if (!TextUtils.isEmpty(tel)) {
                        phoneCodeEdit.setText(tel);
                        phoneCodeEdit.setSelection(phoneCodeEdit.getText().length());
                        KeyboardUtils.hideSoftInput(phoneCodeEdit);
                    }
                }
            }
        });
    }

    private void showMessage() {
        // Slides the message bar down from one own height above its place to its place over 500
        // ms; fillAfter keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in ends, waits 1000 ms before hiding; the 500 ms tick interval
                // has no effect because onTick is empty.
                new CountDownTimer(1000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        hideMessage();
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (messageLayout != null) {
            messageLayout.startAnimation(animation);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMessage() {
        // Slides the bar back up by its own height over 500 ms without keeping the end position,
        // and the bar is set GONE in the same call.
        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setDuration(500);
        hideAnimation.setFillAfter(false);
        if (messageLayout != null) {
            messageLayout.startAnimation(hideAnimation);
            messageLayout.setVisibility(View.GONE);
        }
    }
}
