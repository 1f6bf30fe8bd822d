/*
 * Binds VCES redemption records into rows. Each row shows the membership number under its label,
 * the redemption date, an amount with a singular or plural unit, and an icon matching the
 * redemption type. The membership and date labels are looked up once in the constructor.
 */
package com.lantavo.en.visa.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.VcesRedeemRecordEntity;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * VCES兑换历史记录
 */
public class VcesRedeemHistoryAdapter extends BaseQuickAdapter<VcesRedeemRecordEntity, BaseViewHolder> {
    private String redeemedOnLabel;
    private String membershipLabel;

    public VcesRedeemHistoryAdapter() {
        this(null);
    }

    public VcesRedeemHistoryAdapter(@Nullable List<VcesRedeemRecordEntity> data) {
        super(R.layout.item_vces_redeem_history, data);
        membershipLabel = LanguageUtils.getString("LantaVoMembershipNo.");
        redeemedOnLabel = LanguageUtils.getString("RedeemedOn");
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VcesRedeemRecordEntity item) {
        String voucher;
        int voucherIconRes;
        // Only "dining_voucher" uses the voucher wording and icon. Any other type, including null,
        // is shown as lounge visits. Amounts of 1 or less, including 0, use the singular key,
        // while 2 or more use the plural key, so 2 gives "2 " followed by the VisaVouchers text.
        if ("dining_voucher".equals(item.getRedeemType())) {
            voucher = item.getRedeemPoints() + " " +
                    LanguageUtils.getString(item.getRedeemPoints() > 1 ? "VisaVouchers" : "VisaVoucher");
            voucherIconRes = R.drawable.icon_redeem_voucher;
        } else {
            voucher = item.getRedeemPoints() + " " +
                    LanguageUtils.getString(item.getRedeemPoints() > 1 ? "LoungeVisits" : "LoungeVisit");
            voucherIconRes = R.drawable.icon_lounge_visit;
        }
        helper.setText(R.id.tv_membership,
                SpanUtils.joinWithColors(
                        membershipLabel + "\n",
                        item.getDpid(),
                        ContextCompat.getColor(mContext, R.color.color_010555),
                        ContextCompat.getColor(mContext, R.color.txt_black_normal)))
                .setText(R.id.tv_date, redeemedOnLabel + " " + item.getRedeemDate())
                .setText(R.id.tv_voucher, voucher)
                .setImageResource(R.id.iv_voucher, voucherIconRes);
    }

}
