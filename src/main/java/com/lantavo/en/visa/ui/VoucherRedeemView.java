/*
 * Shows one dining voucher ready for redemption. The constructor inflates the layout and looks up
 * the QR image and four text views. bind loads the entity's QR code into the image and fills in
 * the user name, the formatted dragon code, the voucher count and the expiry date. The localized
 * labels are placed directly in front of their values.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.DiningUseEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.BitmapDecoder;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.DateUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.Date;

public class VoucherRedeemView extends LinearLayout {
    private ImageView qrCodeImage;
    private MyTextView nameText, codeText, voucherNumberText, expiryText;

    public VoucherRedeemView(Context context) {
        this(context, null);
    }

    public VoucherRedeemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherRedeemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_redeem_voucher, this, true);
        qrCodeImage = findViewById(R.id.iv_redeem_qrcode);
        nameText = findViewById(R.id.tv_redeem_name);
        codeText = findViewById(R.id.tv_redeem_code);
        voucherNumberText = findViewById(R.id.tv_redeem_vouchernumber);
        expiryText = findViewById(R.id.tv_redeem_exdate);
    }

    public void bind(DiningUseEntity diningUseEntity) {
        BitmapDecoder.loadQrCode(diningUseEntity.getQrCode(), qrCodeImage);
        nameText.setText(diningUseEntity.getUserName());
        codeText.setText(CardNumberFormatter.formatCardNumber(diningUseEntity.getDragonCode()));
        // The label and count are joined with no separator, so a count of 3 shows the label text
        // followed immediately by "3".
        voucherNumberText.setText(LanguageUtils.getString("dining_voucher_voucherno") + diningUseEntity.getVoucherCount());
        // getExpireDate is used as epoch milliseconds. The date is first written as yyyy-MM-dd,
        // and that string is then reformatted by CardNumberFormatter.formatDate for display.
        String format = DateUtils.format("yyyy-MM-dd", new Date(diningUseEntity.getExpireDate()));
        expiryText.setText(LanguageUtils.getString("dining_voucher_exdate") + CardNumberFormatter.formatDate(getContext(), getContext().getPackageName(), format, true));
    }
}
