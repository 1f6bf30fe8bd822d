/*
 * Binds benefit product beans into item_register_benefits rows through BaseQuickAdapter, and each
 * row hands its bean to a BenefitsView. The ratio chosen for the image depends on the total item
 * count and the row's position.
 */
package com.lantavo.en.visa.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.en.visa.ui.BenefitsView;

import java.util.List;

public class RegisterBenefitsAdapter
        extends BaseQuickAdapter<RegisterBenefitsEntity.BenefitProductsBean, BaseViewHolder> {

    public RegisterBenefitsAdapter() {
        // Passes null data, which BaseQuickAdapter treats as an empty list.
        this(null);
    }

    public RegisterBenefitsAdapter(@Nullable List<RegisterBenefitsEntity.BenefitProductsBean> data) {
        super(R.layout.item_register_benefits, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegisterBenefitsEntity.BenefitProductsBean item) {
        BenefitsView benefitsView = helper.getView(R.id.view_benefits);
        // Only the first row, and only when the item count is odd, gets "w,1:2.39". For example,
        // with 3 items row 0 uses 1:2.39 and rows 1 and 2 use 1:1.14, while with 4 items every row
        // uses 1:1.14.
        benefitsView.setImageDimensionRatio(getData().size() % 2 == 0 || helper.getLayoutPosition() != 0 ? "w,1:1.14" : "w,1:2.39");
        benefitsView.bindBenefit(item);
    }

}
