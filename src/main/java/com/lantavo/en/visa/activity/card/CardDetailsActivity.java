/*
 * Shows read-only details of one membership card passed in through the launching intent. start
 * packs the entity as a serializable "bundle_card" extra, and init unpacks it. initView then fills
 * the holder, issuer, masked card number, validity date, formatted member number and notes from
 * it. When the extra is missing, the title is still set but every detail field keeps its layout
 * default.
 */
package com.lantavo.en.visa.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.TipsUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CardNumberFormatter;

public class CardDetailsActivity extends BaseActivity {

    private DragonCardEntity cardEntity;

    /**
     * Callers use this launcher so that the entity is stored under the "bundle_card" key that init
     * reads back.
     */
    public static void start(Context context, DragonCardEntity cardEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_card", cardEntity);
        ActivityNavigator.startActivityWithBundle(context, CardDetailsActivity.class, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_carddetail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // Runs before initView uses cardEntity. The value is null if the screen was opened without
        // the extra.
        cardEntity = (DragonCardEntity) getIntent().getSerializableExtra("bundle_card");
    }

    @Override
    protected void initView() {
        mBtnBack.setImageResource(R.drawable.btn_close_white);
        setTitle("card_cardDetials");
        if (cardEntity != null) {
            TextView tvOwner = findViewById(R.id.tv_carddetail_cardholder);
            TextView tvBank = findViewById(R.id.tv_carddetail_issuer);
            TextView tvValid = findViewById(R.id.tv_carddetail_vaild);
            TextView tvCardNo = findViewById(R.id.tv_carddetail_cardno);
            TextView tvMemberNo = findViewById(R.id.tv_carddetail_memberno);
            ViewGroup llNote = findViewById(R.id.ll_carddetail_note);

            tvOwner.setText(cardEntity.getEnglishName());
            tvBank.setText(cardEntity.getAgentName());
            String cardlast4Num = cardEntity.getCreditCardLastFour();
            // An empty or null last-four value shows a single dash instead of a masked number.
            tvCardNo.setText(
                    TextUtils.isEmpty(cardlast4Num) ? "-" : DragonCardUtils.maskCardNumber(cardlast4Num));
            String validDate = cardEntity.getValidDate();
            // The end validity date is used only when the primary valid date is empty or null.
            tvValid.setText(ViewUtils.formatDisplayDate(
                    TextUtils.isEmpty(validDate) ? cardEntity.getEndValidDate() : validDate, this));
            String note = cardEntity.getTips().trim();
            tvMemberNo.setText(CardNumberFormatter.format(cardEntity.getDragoncode()));
            // TipsUtils receives the trimmed note together with the note container and its title
            // view.
            TipsUtils.showTips(this, note, llNote, llNote.findViewById(R.id.tv_notetitle));
        }
    }
}
