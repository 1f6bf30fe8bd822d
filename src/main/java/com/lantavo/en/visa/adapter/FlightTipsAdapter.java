/*
 * Shows in-app messages as rows, each with the message text and a localized continue label. The
 * close and continue buttons are registered as child-click targets, so the host decides what each
 * press does.
 */
package com.lantavo.en.visa.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.InAppMsgEntity;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class FlightTipsAdapter extends BaseQuickAdapter<InAppMsgEntity.DataBean, BaseViewHolder> {
    private String continueLabel;

    public FlightTipsAdapter() {
        this(null);
    }

    public FlightTipsAdapter(@Nullable List<InAppMsgEntity.DataBean> data) {
        super(R.layout.item_flight_tips, data);
        // The label is looked up once and then reused by every row.
        this.continueLabel = LanguageUtils.getString("MyFlightsNotifications_Continue_Button");
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InAppMsgEntity.DataBean item) {
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.btn_continue, continueLabel)
                .addOnClickListener(R.id.btn_close)
                .addOnClickListener(R.id.btn_continue);
    }
}
