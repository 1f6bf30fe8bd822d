/*
 * Shows one benefit product as a card: an image, a title, an optional price and a description
 * line. The constructor reads an image aspect ratio from XML, inflates the child layout and caches
 * the child views. It then applies the ratio to the image's layout params. bindBenefit later fills
 * the cached views from one entity.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.Styleable;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.intlapp.utils.GlideUtils;

public class BenefitsView extends ConstraintLayout {

    private TextView benefitsNameView;
    private TextView priceView;
    private TextView discountView;
    private AppCompatImageView benefitsImage;

    public BenefitsView(Context context) {
        this(context, null);
    }

    public BenefitsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BenefitsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the first attribute of the styleable set is read. An absent or empty value falls
        // back to the default string, so the image always receives some dimensionRatio.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.BenefitsView);
        String ratio = typedArray.getString(0);
        if (TextUtils.isEmpty(ratio)) {
            ratio = "w,1:2.39";
        }

        typedArray.recycle();
        initView(context, ratio);
    }

    private void initView(Context context, String ratio) {
        // The layout is inflated with this view as parent, so the image's layout params are
        // ConstraintLayout.LayoutParams, which is the type setImageDimensionRatio casts them to.
        LayoutInflater.from(context).inflate(R.layout.view_benefits, this);
        benefitsImage = (AppCompatImageView) this.findViewById(R.id.iv_benefits);
        benefitsNameView = this.findViewById(R.id.tv_benefits_name);
        priceView = this.findViewById(R.id.tv_benefits_price);
        discountView = this.findViewById(R.id.tv_discount);

        setImageDimensionRatio(ratio);
    }

    public void bindBenefit(RegisterBenefitsEntity.BenefitProductsBean benefit) {
        GlideUtils.loadImage(getContext(), benefit.getImgUrl(), benefitsImage);
        benefitsNameView.setText(benefit.getTitle());
        String price = benefit.getLowestPrice();
        // Visibility is set in both branches, so binding the same view again with another benefit
        // shows or hides the price to match the new data.
        if (!TextUtils.isEmpty(price)) {
            priceView.setVisibility(VISIBLE);
            priceView.setText(price);
        } else {
            priceView.setVisibility(GONE);
        }
        discountView.setText(benefit.getDesc());
    }

    public void setImageDimensionRatio(String ratio) {
        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) benefitsImage.getLayoutParams();
        imageLayoutParams.dimensionRatio = ratio;
        // Setting the params back makes the image request a layout, so the new ratio takes effect.
        benefitsImage.setLayoutParams(imageLayoutParams);
    }

}
