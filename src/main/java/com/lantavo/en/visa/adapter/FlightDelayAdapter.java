/*
 * Renders the flight delay explanation page from a mixed list. The list holds a description block
 * (171), claim steps (456) and a notes footer (0x060) with terms and FAQ links. A step shows its
 * sub-title only when the item before it is not also a step, so runs of steps share one heading.
 * The footer's link views are registered as child clicks, so the host handles those taps through
 * the adapter's child click listener.
 */
package com.lantavo.en.visa.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.flight.delay.FlightDelayActivity;
import com.lantavo.en.visa.net.entity.FlightDelayEntity;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * 航班延误说明页面适配器
 */
public class FlightDelayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Localized labels fetched once in the constructor and reused on every notes row.
     */
    private final String termsAndConditionsText;//按钮：条款和条件
    private final String faqsText;//按钮：FAQ

    public FlightDelayAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(171, R.layout.item_flight_delay_desc);//描述
        addItemType(456, R.layout.item_flight_delay_step);//索赔步骤
        addItemType(0x060, R.layout.item_flight_delay_notes);//笔记

        termsAndConditionsText = LanguageUtils.getString("flight_delay_terms_and_conditions");//条款和条件
        faqsText = LanguageUtils.getString("flight_delay_faqs");//FAQ
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 171: {
                FlightDelayActivity.NoticeItem _item = (FlightDelayActivity.NoticeItem) item;
                helper.setText(R.id.tv_title, _item.getTitle())
                        .setText(R.id.tv_desc_content, _item.getDesc())
                        .setText(R.id.tv_desc_limit, _item.getNote());
                return;
            }
            case 456: {
                FlightDelayEntity.DataBean.ListBean _item = (FlightDelayEntity.DataBean.ListBean) item;
                //上个布局数据位置
                int currentPosition = helper.getLayoutPosition() - 1 - getHeaderLayoutCount();
                //上个布局数据
                MultiItemEntity beforeData = mData.get(currentPosition);
                int beforeDataItemType = beforeData.getItemType();
                // The sub-title is visible only at the start of a run of steps, i.e. when the
                // previous item's type is not 456.
                helper
                        .setText(R.id.tv_step, _item.getStep())
                        .setGone(R.id.tv_title, beforeDataItemType != 456)
                        .setText(R.id.tv_title, _item.getSubTitle())
                        .setText(R.id.tv_step_content, _item.getValue())
                        .setText(R.id.tv_step_title, _item.getTitle());
                return;
            }
            case 0x060: {
                // Registering the two ids as child clicks lets the host open the terms or FAQ page
                // when they are tapped.
                helper
                        .addOnClickListener(R.id.tv_terms_conditions)
                        .addOnClickListener(R.id.tv_faqs)
                        .setText(R.id.tv_terms_conditions, termsAndConditionsText)
                        .setText(R.id.tv_faqs, faqsText);
                return;
            }
            default:
                break;
        }
    }
}
