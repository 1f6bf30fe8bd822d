/*
 * Shows search results that mix an empty-result hint with product rows, choosing the binder from
 * the holder's view type. A product row shows its section title only when the title differs from
 * that of the product just before it. Consecutive products that share a title therefore appear
 * under one heading.
 */
package com.lantavo.en.visa.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.ProductListEntity;
import com.lantavo.en.visa.net.entity.SearchEmptyEntity;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.List;

public class ProductSearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private int imageSize;

    /**
     * Starts with no data; being protected, it can be called only from subclasses or from code in
     * the same package.
     */
    protected ProductSearchAdapter() {
        super(null);
    }


    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The casts rely on each view type being paired with its matching entity class; any other
        // view type binds nothing.
        switch (holder.getItemViewType()) {
            // empty result hint
            case 353:
                SearchEmptyEntity emptyEntity = (SearchEmptyEntity) item;
                bindEmpty(holder, emptyEntity);
                break;

            // product row
            case 354:
                ProductListEntity.ProductEntity product = (ProductListEntity.ProductEntity) item;
                bindProduct(holder, product);
                break;

        }
    }

    private void bindEmpty(BaseViewHolder holder, SearchEmptyEntity item) {
        holder.setText(R.id.tv_empty_hint, item.getTitle());
    }

    private void bindProduct(BaseViewHolder holder, ProductListEntity.ProductEntity item) {
        // The layout position is used as a direct index into getData().
        int position = holder.getLayoutPosition();

        boolean showTitle = !TextUtils.isEmpty(item.getTitle());
        boolean hasPrevPosition = position > 0;
        // Example: the titles ["Lounges", "Lounges", "Dining"] show a heading on the first and
        // third rows only. When the previous item is not a product, such as the empty hint, the
        // title stays shown.
        if (showTitle && hasPrevPosition) {
            List<MultiItemEntity> dataList = getData();

            MultiItemEntity prevItem = dataList.get(position - 1);

            if (prevItem instanceof ProductListEntity.ProductEntity) {
                String prevTitle = ((ProductListEntity.ProductEntity) prevItem).getTitle();
                showTitle = !item.getTitle().equals(prevTitle);
            }
        }

        // showTitle is passed to setGone, and the title text is set whether or not it is shown.
        holder.setGone(R.id.tv_title, showTitle)
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_product, item.getName());

        ImageView ivProduct = holder.getView(R.id.iv_product);
        GlideUtils.load(mContext, item.getImgUrl(), ivProduct, imageSize);
    }


}
