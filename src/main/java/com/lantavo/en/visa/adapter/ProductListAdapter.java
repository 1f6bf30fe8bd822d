/*
 * Lists products with one of two row layouts, picked once from the type string: "1" uses the
 * lounge layout and any other value uses the dining layout. convert shows a skeleton for
 * placeholder items and otherwise hands the item to one of two public static binders. Those
 * binders can also be called from outside this class for the same layouts.
 */
package com.lantavo.en.visa.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.DiningDetailEntity;
import com.lantavo.en.visa.net.entity.ProductListEntity;
import com.lantavo.en.visa.ui.ratingbar.SmallRatingBar;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<ProductListEntity.ProductEntity, BaseViewHolder> {

    private String productType;

    public ProductListAdapter(String productType) {
        this(productType, null);
    }

    public ProductListAdapter(String productType, @Nullable List<ProductListEntity.ProductEntity> data) {
        // The layout is chosen once in the constructor, and productType has no setter, so the row
        // layout is fixed for the adapter's life.
        super("1".equals(productType) ? R.layout.item_network_lounge : R.layout.item_network_dining, data);
        this.productType = productType;
    }

    public static void bindDiningItem(BaseViewHolder helper, ProductListEntity.ProductEntity item) {

        ImageView imgIcon = helper.getView(R.id.img_dining);
        GlideUtils.loadSized(helper.itemView.getContext(), item.getCoverImg(),
                imgIcon, 111, R.drawable.default_dining);

        helper.setText(R.id.txt_name, item.getName());
        helper.setText(R.id.txt_food_style, item.getBusinesshours());
        helper.setText(R.id.txt_terminal, item.getTerminal());
        helper.setText(R.id.txt_location, item.getInspection());

        MyTextView lblDiscount = helper.getView(R.id.tv_tag);
        MyTextView txtDiscount = helper.getView(R.id.txt_Discount);

        List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes = item.getSupportTypes();
        // Each pass overwrites the same two views, so the last support type wins. Type 2 shows the
        // voucher label with a start icon and no extra text. Type 1 shows the discount label and
        // puts its tag text in txtDiscount. Any other type hides both. Example: [1, 2] ends with
        // the voucher label and txtDiscount hidden.
        if (!CollectionUtils.isEmpty(supportTypes)) {
            lblDiscount.setVisibility(View.VISIBLE);
            for (DiningDetailEntity.DiningInfo.SupportTypesBean supportType : supportTypes) {
                int labelVisibility = View.GONE;
                String labelText = "";
                String txtText = "";
                int labelBackground = 0;
                Drawable labelDrawableStart = null;
                if (supportType.getSupportType() == 2) {
                    labelVisibility = View.VISIBLE;
                    labelDrawableStart = ContextCompat.getDrawable(helper.itemView.getContext(),
                            R.drawable.icon_coupon_tag);
                    labelText = LanguageUtils.getText("V2.4_Voucher_voucher");
                    labelBackground = R.drawable.corner_bg_0947ae_5;
                } else if (supportType.getSupportType() == 1) {
                    labelVisibility = View.VISIBLE;
                    labelBackground = R.drawable.corner_item_discount;
                    labelText = LanguageUtils.getText("ProductList_tag_discount");
                    txtText = supportType.getTag();
                }
                lblDiscount.setText(labelText);
                lblDiscount.setVisibility(labelVisibility);
                lblDiscount.setCompoundDrawablesRelativeWithIntrinsicBounds(labelDrawableStart, null, null, null);
                lblDiscount.setBackgroundResource(labelBackground);
                txtDiscount.setText(txtText);
                txtDiscount.setVisibility(TextUtils.isEmpty(txtText) ? View.GONE : View.VISIBLE);
            }
        } else {
            // Both views are hidden when there are no support types, so a recycled row does not
            // keep old labels.
            lblDiscount.setVisibility(View.GONE);
            txtDiscount.setVisibility(View.GONE);
        }
    }

    public static void bindLoungeItem(BaseViewHolder helper, ProductListEntity.ProductEntity item) {
        ImageView imgIcon = helper.getView(R.id.img_lounge);
        GlideUtils.load(helper.itemView.getContext(), item.getImgUrl(), imgIcon, R.drawable.default_lounge);

        helper.setText(R.id.txt_name, item.getName());
        String star = item.getStar();
        SmallRatingBar ratingBar = helper.getView(R.id.ratingbar_Lounge);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric star and nothing
        // here catches it, so star must hold a whole number.
        ratingBar.setRating(Integer.parseInt(star));
        ratingBar.setVisibility(View.VISIBLE);

        String reviewNum = item.getReviews();
        MyTextView txtReviewNum = helper.getView(R.id.txt_review_num);

        // Only an exact "0" hides the count; an empty or null value leaves the view visible.
        if ("0".equals(reviewNum)) {
            txtReviewNum.setVisibility(View.GONE);
        } else {
            txtReviewNum.setVisibility(View.VISIBLE);
            txtReviewNum.setText(reviewNum);
        }

        helper.setText(R.id.txt_time, item.getBusinesshours());
        helper.setText(R.id.txt_terminal, item.getTerminal());
        helper.setText(R.id.txt_location, item.getInspection());
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListEntity.ProductEntity item) {
        boolean isLoungeItem = "1".equals(productType);
        // Placeholder rows show the skeleton and return before any binding, so a recycled row's
        // old data stays under it. The retails tag flag passed to setGone is the negation of
        // isLoungeItem.
        if (item.isNull()) {
            helper.getView(R.id.item_skeleton).setVisibility(View.VISIBLE);
            helper.setGone(R.id.iv_item_retails_tag, !isLoungeItem);
            return;
        }
        // The skeleton has to be hidden explicitly because this holder may have been recycled from
        // a placeholder row.
        helper.getView(R.id.item_skeleton).setVisibility(View.GONE);

        if (isLoungeItem) {
            bindLoungeItem(helper, item);
        } else {
            bindDiningItem(helper, item);
        }
    }
}
