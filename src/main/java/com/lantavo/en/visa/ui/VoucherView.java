/*
 * Displays one voucher summary as a card. initViews inflates the item layout, looks up its views
 * and reads the issuer and valid-till labels once; bind reuses them on every call. bind writes the
 * type, name, currency and face value, and picks the face value color and card background from the
 * voucher type. It shows the expired badge only when the status is "expired". setTickVisible
 * toggles the tick icon independently of bind.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.voucher.VoucherUtil;
import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * description：voucher item view
 */
public class VoucherView extends RelativeLayout {

    MyTextView typeText, detailText, coinTypeText, faceValueText, issuerText, validTillText;
    LinearLayout rootLayout;
    private ImageView tickIcon, expiredIcon;
    private String issuerLabel;
    private String validTillLabel;

    public VoucherView(Context context) {
        this(context, null);
    }

    public VoucherView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_voucher, this, true);
        tickIcon = findViewById(R.id.iv_tick);
        typeText = findViewById(R.id.tv_voucher_type);
        detailText = findViewById(R.id.tv_voucher_detail);
        coinTypeText = findViewById(R.id.tv_voucher_coin_type);
        faceValueText = findViewById(R.id.tv_voucher);
        issuerText = findViewById(R.id.tv_voucher_issuer);
        validTillText = findViewById(R.id.tv_voucher_valid_till);
        rootLayout = findViewById(R.id.ll_voucher_bgroot);
        expiredIcon = findViewById(R.id.iv_expired);
        issuerLabel = LanguageUtils.getString("V2.4_Voucher_Issuer");
        validTillLabel = LanguageUtils.getString("V2.4_Voucher_validTill");
    }

    /**
     * Issuer and expiry are written only when present. When either is absent, that field is
     * cleared.
     */
    public void bind(VoucherSummaryEntity.VoucherSummary.Summary summary) {
        typeText.setText(summary.getVouchertypeDesc());
        detailText.setText(summary.getVouchername());
        coinTypeText.setText(summary.getCurrency());
        // Appending "" passes a String, so setText treats the value as text rather than as a
        // resource id.
        faceValueText.setText(summary.getFacevalue() + "");
        // The "dining" type gets color_0947ae and every other type gets color_eb8483. The color is
        // set on every bind, so a view bound again does not keep the previous voucher's color.
        faceValueText.setTextColor(summary.getVouchertype().equals("dining") ? ContextCompat.getColor(MyApplication.getInstance(), R.color.color_0947ae) : ContextCompat.getColor(MyApplication.getInstance(), R.color.color_eb8483));
        rootLayout.setBackgroundResource(VoucherUtil.getVoucherIconRes(summary.getVouchertype()));
        if (!TextUtils.isEmpty(summary.getIssuer())) {
            issuerText.setText(issuerLabel + summary.getIssuer());
        } else {
            // Clearing matters when the view is bound again; without it the previous voucher's
            // issuer would remain.
            issuerText.setText("");
        }
        if (!TextUtils.isEmpty(summary.getExpirydate())) {
            validTillText.setText(validTillLabel + summary.getExpirydate());
        } else {
            validTillText.setText("");
        }
        // The constant is compared first, so a null status hides the badge instead of throwing.
        expiredIcon.setVisibility("expired".equals(summary.getStatus()) ? VISIBLE : GONE);
    }

    public void setTickVisible(boolean tickVisible) {
        // GONE removes the tick from the layout entirely while it is hidden.
        tickIcon.setVisibility(tickVisible ? VISIBLE : GONE);
    }
}
