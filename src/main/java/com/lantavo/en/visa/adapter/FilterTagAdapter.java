/*
 * Each filter group row shows its title and a TagFlowLayout of its options. Selection state lives
 * on the TagEntity objects. A click flips isSelected on the entity, and TagFlowAdapter reads that
 * flag back as the initial checked state, so a rebound row restores its selections. The select
 * limit equals the option count, so every tag can be selected at once.
 */
package com.lantavo.en.visa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.FilterEntity;
import com.lantavo.en.visa.net.entity.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 筛选适配器
 */
public class FilterTagAdapter extends BaseQuickAdapter<FilterEntity, BaseViewHolder> {
    public FilterTagAdapter(@Nullable List<FilterEntity> data) {
        super(R.layout.item_filter_tags, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FilterEntity item) {
        helper.setText(R.id.tv_filter, item.getTitle());

        TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(R.id.tag_flow_layout);
        tagFlowLayout.setAdapter(new TagFlowAdapter(item.getValueList()));
        tagFlowLayout.setMaxSelectCount(item.getValueList().size());
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes the same valueList the TagFlowAdapter was built from, so the
                // toggled entity is the tapped tag.
                TagEntity _item = item.getValueList().get(position);
                _item.setSelected(!_item.isSelected());
                return true;
            }
        });
    }

    /**
     * Inflates one TextView per tag from item_tag_textview. setSelected returns the entity's
     * stored flag, which TagFlowLayout uses to preselect tags when the adapter is set.
     */
    private class TagFlowAdapter extends TagAdapter<TagEntity> {

        public TagFlowAdapter(List<TagEntity> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, TagEntity value) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_textview, parent, false);
            tv.setText(value.getLabel());
            return tv;
        }

        @Override
        public boolean setSelected(int position, TagEntity entity) {
            return entity.isSelected();
        }
    }

}
