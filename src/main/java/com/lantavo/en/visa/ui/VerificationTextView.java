/*
 * Input field with an inline error message and a verified marker. initViews inflates the layout
 * and looks up the edit text, the message text, the icon and the divider line. setVerificationText
 * either shows a non-empty message and turns the divider red, or hides the message and restores a
 * gray divider. setIsVerification(true) clears any message, shows the icon when showIcon is set,
 * and restores the gray divider. The verified flag holds only what the caller last passed in; this
 * view does not check the text itself.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;

/**
 * description：自定义输入验证框
 */
public class VerificationTextView extends LinearLayout {

    private MyTextView verificationText;
    private MyEditText etVerification;
    private ImageView verificationIcon;
    private View divider;
    /**
     * Kept for looking up the divider colors from resources.
     */
    private Context context;
    private boolean verified = false;
    private boolean showIcon = false;

    public VerificationTextView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public VerificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public VerificationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_verification_text, this);
        verificationText = findViewById(R.id.tv_verification_text);
        etVerification = findViewById(R.id.et_verification_text);
        verificationIcon = findViewById(R.id.iv_verification);
        divider = findViewById(R.id.v_verification);
    }

    public boolean isVerified() {
        return verified;
    }

    public MyEditText getEtVerification() {
        return etVerification;
    }

    public String getText() {
        // Leading and trailing whitespace is removed, so a field holding only spaces returns an
        // empty string.
        return etVerification.getText().toString().trim();
    }

    public void setFilters(int length) {
        // Replaces every filter already on the field with a single length cap.
        etVerification.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setInputType(int type) {
        etVerification.setInputType(type);
        etVerification.invalidate();
    }

    public void setIsVerification(boolean verified) {
        this.verified = verified;
        if (verified) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
            // the icon toggles.
            verificationIcon.setVisibility(showIcon ? VISIBLE : INVISIBLE);
            verificationText.setVisibility(GONE);
            verificationText.setText("");
            divider.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
        } else {
            // Passing false only hides the icon. Any message and divider color from
            // setVerificationText stay as they were.
            verificationIcon.setVisibility(INVISIBLE);
        }
    }

    public void setVerificationText(String text) {
        if (TextUtils.isEmpty(text)) {
            verificationText.setVisibility(GONE);
            verificationText.setText("");
            divider.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
        } else {
            verificationText.setVisibility(VISIBLE);
            verificationText.setText(text);
            divider.setBackgroundColor(context.getResources().getColor(R.color.bg_red));
        }
    }
}
