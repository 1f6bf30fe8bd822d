/*
 * Shows a card together with a scannable QR code and barcode. bind hands the entity to
 * DragonCardUtils for the card view, hides that view's optional parts and clears both code images.
 * It then renders the entity's qrcode value as a 500 by 500 QR bitmap and a 600 by 120 barcode
 * bitmap.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.utils.BarcodeUtils;
import com.lantavo.intlapp.utils.BitmapDecoder;

public class DragonCardRedeemView extends ConstraintLayout {

    private DragonCardView dragonCardView;
    private ImageView barCodeImage, qrCodeImage;

    public DragonCardRedeemView(@NonNull Context context) {
        // Chains to the three-argument constructor with no attributes and default style 0, so
        // every construction path inflates the layout exactly once.
        this(context, null);
    }

    public DragonCardRedeemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragonCardRedeemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view, which is why findViewById below finds its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_redeem_disscount, this, true);
        dragonCardView = findViewById(R.id.dp_card_view);
        barCodeImage = findViewById(R.id.iv_local_bar_code);
        qrCodeImage = findViewById(R.id.iv_qrcode);
    }

    private void showBarCode(String deviceNo, ImageView barCodeImg) {
        try {
            // After the null check, the empty-string test and the length test both reject only an
            // empty value.
            if (deviceNo == null || "".equals(deviceNo) || deviceNo.length() < 1) {
                return;
            }
            // FIT_XY stretches the wide barcode bitmap to fill the image view's bounds, without
            // keeping its aspect ratio.
            barCodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
            barCodeImg.setImageBitmap(BarcodeUtils.createBarcode(deviceNo, 600, 120));
        } catch (Exception e) {
            // Encoding failures are printed and swallowed, leaving the image in the cleared state
            // bind gave it.
            e.printStackTrace();
        }
    }

    private void showQrCode(String text, ImageView qrCodeImg) {
        try {
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            qrCodeImg.setImageBitmap(BitmapDecoder.createQrCode(text, 500, 500));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One qrcode value feeds both the QR image and the barcode. Both images are cleared first, so
     * when it is empty or cannot be encoded, the image stays blank.
     */
    public void bind(DragonCardEntity entity) {
        DragonCardUtils.bindCard(dragonCardView, entity);
        // Runs after bindCard, so whatever that call shows, the optional views end up hidden.
        dragonCardView.hideOptionalViews();

        qrCodeImage.setImageDrawable(null);
        barCodeImage.setImageDrawable(null);
        showQrCode(entity.getQrcode(), qrCodeImage);
        showBarCode(entity.getQrcode(), barCodeImage);
    }
}
