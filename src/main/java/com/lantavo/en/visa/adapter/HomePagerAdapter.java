/*
 * Binds each home-index item into a card whose width, image, visible fields and tag all depend on
 * the product-type string fixed at construction. Type "0" shows only the image. Type "1" shows
 * name, hours, address and the reviews group. Type "2" takes the cover image and a tag built from
 * the item's support types, and type "3" builds a voucher tag. The card width is worked out again
 * on every bind from the screen width and itemMargin, so setItemMargin must run before rows bind.
 * A tap on a row goes to the adapter's item click listener, at a position that does not count
 * headers.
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
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.DiningDetailEntity;
import com.lantavo.en.visa.net.entity.HomeIndexEntity;
import com.lantavo.en.visa.ui.ratingbar.SmallRatingBar;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class HomePagerAdapter extends BaseQuickAdapter<HomeIndexEntity.InnerData, BaseViewHolder> {

    /**
     * Compared against "0" to "3" in convert and switched on in getDefaultImageRes; a switch on a
     * null String throws NullPointerException, so this must not be null once rows bind.
     */
    private String productType;

    /**
     * Subtracted twice from the screen width in convert; left at its default of 0, cards span the
     * full screen width.
     */
    private int itemMargin;

    public HomePagerAdapter(@Nullable List<HomeIndexEntity.InnerData> data, String productType) {
        super(R.layout.item_home_pager_product, data);

        this.productType = productType;
    }

    /**
     * Takes effect only for rows bound after the call, because no refresh is triggered here.
     */
    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    /**
     * The product type the cards were built for.
     */
    public String getType() {
        // Returns the same value as getProductType.
        return productType;
    }

    @Override
    protected void convert(final BaseViewHolder holder, HomeIndexEntity.InnerData item) {

        // Example: a screen width of 1080 and an itemMargin of 30 give a card width of 1080 - 60 =
        // 1020.
        int width = DensityUtils.getScreenWidth(MyApplication.getInstance()) - 2 * itemMargin;

        // The existing LayoutParams object is changed in place, and only when its width differs
        // from the computed one.
        if ((holder.itemView.getLayoutParams().width != width)) {
            holder.itemView.getLayoutParams().width = width;
        }

        ImageView product = holder.getView(R.id.iv_product);
        boolean typeZero = "0".equals(productType);
        boolean typeOne = "1".equals(productType);
        boolean typeTwo = isTypeTwo();

        // Type "2" loads the cover image and every other type loads imgUrl; the placeholder image
        // follows getDefaultImageRes.
        String imgUrlStr = typeTwo ? item.getCoverImg() : item.getImgUrl();

        GlideUtils.load(holder.itemView.getContext(), imgUrlStr, product, getDefaultImageRes());
        MyTextView tvTag = holder.getView(R.id.tv_tag);
        // This sets the starting tag visibility; the type "2" and "3" branches below can hide the
        // tag again when they have no text for it.
        tvTag.setVisibility(typeZero || typeOne ? View.GONE : View.VISIBLE);
        holder.getView(R.id.group_reviews).setVisibility(typeOne ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_name).setVisibility(typeZero ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_biz_time).setVisibility(typeZero ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_address).setVisibility(typeZero ? View.GONE : View.VISIBLE);

        // Type "0" skips all text binding, so a recycled view keeps its old texts, hidden by the
        // GONE calls above.
        if (!typeZero) {
            //base info
            String id = item.getId() + "";
            String nameStr = item.getName();
            String businesshours = item.getBusinesshours();
            String star = item.getStar();
            String reviewsStr = item.getReviews();

            String terminalStr = item.getTerminal();
            String typeStr = item.getType();
            String inspectionStr = item.getInspection();

            MyTextView tvName = holder.getView(R.id.tv_name);
            SmallRatingBar ratingBar = holder.getView(R.id.rating_bar);
            MyTextView tvReviews = holder.getView(R.id.tv_reviews);
            MyTextView tvBizTime = holder.getView(R.id.tv_biz_time);
            MyTextView tvAddress = holder.getView(R.id.tv_address);
            //填数据
            tvName.setText(nameStr);

            // The review count is hidden when it is empty or exactly "0"; any other string is
            // shown as it is.
            if (TextUtils.isEmpty(reviewsStr) || "0".equals(reviewsStr)) {
                tvReviews.setVisibility(View.GONE);
            } else {
                tvReviews.setVisibility(View.VISIBLE);
                tvReviews.setText(reviewsStr);
            }

            tvBizTime.setText(businesshours);

            // Joins terminal, type and inspection with ", ". Example for type "3": "T1", "Gate",
            // "Airside" build "T1, Gate, Airside, ", trim leaves "T1, Gate, Airside," and the last
            // comma is then dropped. When all three are empty the result is "".
            StringBuilder addressStr = new StringBuilder();
            if (!TextUtils.isEmpty(terminalStr)) {
                addressStr.append(terminalStr).append(", ");
            }
            // Types "1" and "2" leave the type segment out of the address.
            if (!typeTwo && !typeOne && !TextUtils.isEmpty(typeStr)) {
                addressStr.append(typeStr).append(", ");
            }
            if (!TextUtils.isEmpty(inspectionStr)) {
                addressStr.append(inspectionStr).append(", ");
            }
            String addressValue = addressStr.toString().trim();
            if (addressValue.endsWith(",")) {
                addressValue = addressValue.substring(0, addressValue.length() - 1);
            }
            tvAddress.setText(addressValue);

            // dining tag
            if (typeTwo) {
                List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes = item.getSupportTypes();

                if (CollectionUtils.isEmpty(supportTypes)) {
                    tvTag.setVisibility(View.GONE);
                } else {
                    tvTag.setVisibility(View.VISIBLE);
                    // Each pass overwrites the same tag view, so the last support type in the list
                    // decides what is shown. Example: [2, 1] ends with the fast-pay tag. A type
                    // other than 1 or 2 leaves the text empty, which hides the tag and clears its
                    // background (resource 0).
                    for (DiningDetailEntity.DiningInfo.SupportTypesBean supportType : supportTypes) {
                        String text = "";
                        int background = 0;
                        Drawable drawableStart = null;
                        if (supportType.getSupportType() == 2) {
                            background = R.drawable.corner_tag_voucher_translucent;
                            drawableStart = ContextCompat.getDrawable(MyApplication.getInstance(),
                                    R.drawable.icon_coupon_tag);
                            text = LanguageUtils.getText("V2.4_Voucher_voucher");
                        } else if (supportType.getSupportType() == 1) {
                            background = R.drawable.corner_item_tag_fastpay;
                            text = supportType.getTag();
                        }
                        tvTag.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                        tvTag.setText(text);
                        tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, null,
                                null);
                        tvTag.setBackgroundResource(background);
                    }
                }
            } else if ("3".equals(productType)) {
                String voucher = item.getVoucher();
                String discount = item.getDiscount();
                tvTag.setVisibility(TextUtils.isEmpty(voucher) ? View.GONE : View.VISIBLE);
                tvTag.setText(voucher);
                // A discount of exactly "1" picks the discount style; any other value, null
                // included, picks the spa-discount style.
                if ("1".equals(discount)) {
                    tvTag.setBackgroundResource(R.drawable.corner_item_tag_discount);
                    tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.icon_dining_discount), null);
                } else {
                    tvTag.setBackgroundResource(R.drawable.corner_item_tag_spadiscount);
                    tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.icon_voucher), null);
                }
            }

            // star is a string. Integer.valueOf throws on null or non-numeric text; the error is
            // printed and the rating bar is reset to 0.
            try {
                ratingBar.setRating(Integer.valueOf(star));
            } catch (Exception e) {
                e.printStackTrace();
                ratingBar.setRating(0);
            }
        }

        // holder is final and read when the tap happens, so the reported position is the current
        // layout position minus headers, which is an index into the data list.
        ClickListenerHook.hookSetOnClickListener(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(
                            HomePagerAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    private boolean isTypeTwo() {
        return "2".equals(productType);
    }

    public String getProductType() {
        return productType;
    }

    /**
     * "7" and "2" map to the dining placeholder and "3" to the spa placeholder; every other value
     * falls back to the lounge placeholder.
     */
    private int getDefaultImageRes() {
        int resId;
        switch (productType) {
            case "7":
            case "2":
                resId = R.drawable.default_dining;
                break;
            case "3":
                resId = R.drawable.icon_default_spa;
                break;
            default:
                resId = R.drawable.default_lounge;
        }
        return resId;
    }

}
