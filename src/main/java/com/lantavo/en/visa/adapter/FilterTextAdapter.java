/*
 * Simple list adapter that writes each filter tag's label into tv_name of item_filter_text; it
 * reads no selection state.
 */
package com.lantavo.en.visa.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.TagEntity;

import java.util.List;

/**
 * 筛选文本适配器
 */
public class FilterTextAdapter extends BaseQuickAdapter<TagEntity, BaseViewHolder> {
    public FilterTextAdapter(@Nullable List<TagEntity> data) {
        super(R.layout.item_filter_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagEntity item) {
        helper.setText(R.id.tv_name, item.getLabel());
    }

}
