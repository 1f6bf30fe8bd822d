/*
 * Multi-type list for the VCES screen. The constructor maps three view types to layouts, and
 * convert binds each row by its type. Description rows are cast to VcesActivity.TitleDescEntity
 * and step rows to VcesEntity.DataBean.ListBean. The notes row shows two localized links
 * registered as child clicks. Each entity's getItemType has to match its class, or these casts
 * fail.
 */
package com.lantavo.en.visa.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.vces.VcesActivity;
import com.lantavo.en.visa.net.entity.VcesEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class VcesAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Both link labels are looked up once in the constructor and reused for every bind.
     */
    private final String termsText;
    private final String faqsText;

    public VcesAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(171, R.layout.item_vces_desc);
        addItemType(456, R.layout.item_vces_step);
        addItemType(96, R.layout.item_vces_notes);

        termsText = LanguageUtils.getString("flight_delay_terms_and_conditions");
        faqsText = LanguageUtils.getString("flight_delay_faqs");
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 171:
                VcesActivity.TitleDescEntity bean = (VcesActivity.TitleDescEntity) item;
                // A non-empty HTML description takes precedence and is converted with
                // DensityUtils.fromHtml. Otherwise the plain desc is shown.
                String descHtml = bean.getDescHtml();
                helper.setText(R.id.tv_info_title, LanguageUtils.getString("vces_info_Title"))
                        .setText(R.id.tv_title, bean.getTitle())
                        .setText(R.id.tv_desc_content, TextUtils.isEmpty(descHtml)
                                ? bean.getDesc()
                                : DensityUtils.fromHtml(descHtml))
                        .setText(R.id.tv_desc_limit, bean.getNote());
                break;
            case 456:
                VcesEntity.DataBean.ListBean dataBean = (VcesEntity.DataBean.ListBean) item;
                // the subtitle is shown only on the first step of a group
                int preItemType = mData.get(helper.getLayoutPosition() - 1 - getHeaderLayoutCount()).getItemType();
                // The layout position minus the header count gives this item's data index, and one
                // less gives the previous item. For example, with one header a step at layout
                // position 3 is data index 2 and checks index 1. If that item is a description,
                // the subtitle shows, and the step after it hides the subtitle.
                helper.setText(R.id.tv_step, dataBean.getStep())
                        .setGone(R.id.tv_title, preItemType != 456)
                        .setText(R.id.tv_title, dataBean.getSubTitle())
                        .setText(R.id.tv_step_content, dataBean.getValue())
                        .setText(R.id.tv_step_title, dataBean.getTitle());
                break;
            case 96:
                // These ids are registered as child clicks, so the adapter's item child click
                // listener receives taps on the two links.
                helper.addOnClickListener(R.id.tv_terms_conditions)
                        .addOnClickListener(R.id.tv_faqs)
                        .setText(R.id.tv_terms_conditions, termsText)
                        .setText(R.id.tv_faqs, faqsText);
                break;
        }
    }
}
