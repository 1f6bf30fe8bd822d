/*
 * Binds set-meal menus into item_setmeal cards. Each card shows the menu name, a cover image with
 * a placeholder drawable, and one styled text block. That block lists the available hours first,
 * then each dish group with its dishes. Before cards are bound, setItemWidth must be called,
 * because convert forces each card to itemWidth and to wrap-content height. buildDishText formats
 * every title and content pair in the block.
 */
package com.lantavo.en.visa.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.DiningDetailEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class SetMealAdapter extends BaseQuickAdapter<DiningDetailEntity.DiningInfo.Menus, BaseViewHolder> {
    Context context;
    /**
     * Width in pixels applied to every card. It stays 0 until setItemWidth is called.
     */
    int itemWidth;

    public SetMealAdapter(Context context) {
        super(R.layout.item_setmeal);
        this.context = context;
    }

    /**
     * Returns an empty builder when content is empty, so the title is dropped too. Otherwise it
     * builds "title\ncontent\n\n" and colours and resizes from title.length() to the end, leaving
     * the title in the view's own style. For example, "Soup" and "Miso" give 11 characters, with
     * spans covering indexes 4 to 11.
     */
    private SpannableStringBuilder buildDishText(String title, String content) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title + "\n" + content + "\n\n");
        SpanUtils.setForegroundColor(spannableStringBuilder, ContextCompat.getColor(context, R.color.color_2d354c), title.length(), spannableStringBuilder.length());
        SpanUtils.setTextSize(spannableStringBuilder, 16, title.length(), spannableStringBuilder.length());
        return spannableStringBuilder;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DiningDetailEntity.DiningInfo.Menus item) {
        helper.itemView.getLayoutParams().width = itemWidth;
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        helper.itemView.getLayoutParams().height = -2;

        TextView tv_item_setmeal_dishes = (MyTextView) helper.getView(R.id.tv_item_setmeal_dishes);
        // The text is cleared first because the holder may be recycled and the calls below append
        // to what is already there.
        tv_item_setmeal_dishes.setText("");
        // The hours line is added only when the menu has dishes, so a menu with no dishes shows an
        // empty block.
        if (!CollectionUtils.isEmpty(item.getDishes())) {
            tv_item_setmeal_dishes.append(buildDishText(LanguageUtils.getString("Available_Time"), item.getBusinessHours()));
            for (DiningDetailEntity.DiningInfo.Menus.Dishes dishes : item.getDishes()) {
                tv_item_setmeal_dishes.append(buildDishText(dishes.getGroup(), dishes.getName()));
            }
        }
        helper.setText(R.id.tv_item_setmeal_name, item.getName());

        ImageView iv_item_setmeal_img = helper.getView(R.id.iv_item_setmeal_img);
        GlideUtils.loadImageWithHolder(context, item.getCoverImg(), iv_item_setmeal_img, R.drawable.holder_ticket_small);
    }

}
