/*
 * Binds lounge tag cells of a width set from outside. Each cell is styled blue with an underlined
 * background when its item is selected, and black otherwise. Placeholder items, marked by isNull,
 * get their style but skip the name and count.
 */
package com.lantavo.en.visa.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.LoungeListEntity;

public class LoungeTagAdapter extends BaseQuickAdapter<LoungeListEntity.TaglistBean, BaseViewHolder> {

    private int tagWidth;

    public LoungeTagAdapter(Context mContext) {
        super(R.layout.item_lounge_tag);

        // Assigns the inherited mContext, which convert reads to resolve text colours.
        this.mContext = mContext;
    }

    public void setTagWidth(int tagWidth) {
        this.tagWidth = tagWidth;
    }

    @Override
    protected void convert(BaseViewHolder holder, LoungeListEntity.TaglistBean item) {
        if (item == null) {
            return;
        }

        // The width is overwritten on every bind and stays 0 until setTagWidth is called.
        holder.itemView.getLayoutParams().width = tagWidth;

        boolean hideSkeleton = item.isNull();
        // The isNull flag is passed straight to setGone for the skeleton view.
        holder.setGone(R.id.tag_skeleton, hideSkeleton);

        View itemRootview = holder.getView(R.id.item_rootview);
        TextView tvName = holder.getView(R.id.tv_item_loungetag_name);

        int tvTextColor;
        int itemBackground;

        if (item.isSelect()) {
            tvTextColor = ContextCompat.getColor(mContext, R.color.blue_003AAC);
            itemBackground = R.drawable.bgwhite_btline_003aac_4dp_rightline_gray_1dp;
        } else {
            tvTextColor = ContextCompat.getColor(mContext, R.color.txt_black_normal);
            itemBackground = R.drawable.bgwhite_rightline_gray_1dp;
        }
        tvName.setTextColor(tvTextColor);
        itemRootview.setBackgroundResource(itemBackground);

        // Placeholder rows return here, so a recycled view keeps the name and count it showed
        // before.
        if (hideSkeleton) {
            return;
        }

        TextView tvCount = holder.getView(R.id.tv_item_loungetag_number);
        tvName.setText(item.getTagName());
        tvCount.setText(item.getCount());
    }
}
