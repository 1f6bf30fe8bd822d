package com.lantavo.en.visa.ui.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * Makes the image pages of a ConvenientBanner. Each page is a full-size cropped ImageView that
 * shows the placeholder until {@link #loadImage} fills it; a null item shows the error image.
 */
public abstract class ImageHolderCreator<T> implements CBViewHolderCreator<Holder<T>> {
    private final int placeholderRes;
    private final int errorRes;

    public ImageHolderCreator(int placeholderRes, int errorRes) {
        this.placeholderRes = placeholderRes;
        this.errorRes = errorRes;
    }

    @Override
    public Holder<T> createHolder() {
        return new Holder<T>() {
            private ImageView imageView;

            @Override
            public View createView(Context context) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, T data) {
                if (data == null) {
                    imageView.setImageResource(errorRes);
                    return;
                }
                imageView.setImageResource(placeholderRes);
                loadImage(imageView, data);
            }
        };
    }

    /**
     * Loads the item's picture into the page's view.
     */
    public abstract void loadImage(ImageView imageView, T data);
}
