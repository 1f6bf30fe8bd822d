/*
 * Binds order history rows: status and title texts, a header whose background is tinted with each
 * order's hex colour, and a list of label/value rows. bindLabels rebuilds that list from scratch
 * for each bound item.
 */
package com.lantavo.en.visa.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.HistoryOrderEntity;
import com.lantavo.intlapp.utils.CollectionUtils;

import java.util.List;

public class OrderHistoryAdapter extends BaseQuickAdapter<HistoryOrderEntity.ListBean, BaseViewHolder> {

    public OrderHistoryAdapter() {
        this(null);
    }

    public OrderHistoryAdapter(@Nullable List<HistoryOrderEntity.ListBean> data) {
        super(R.layout.item_order_history, data);
    }

    private void bindLabels(List<HistoryOrderEntity.ListBean.CommonBean> labels, LinearLayout llContainer) {
        // The container is cleared first because a recycled holder still holds the label rows of
        // its previous item.
        llContainer.removeAllViews();
        if (!CollectionUtils.isEmpty(labels)) {
            for (int i = 0; i < labels.size(); i++) {
                HistoryOrderEntity.ListBean.CommonBean commonBean = labels.get(i);
                // Null entries are skipped, so the container can hold fewer rows than the list has
                // entries.
                if (commonBean != null) {
                    View labelView = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_my_order_label, llContainer, false);
                    TextView tvKey = labelView.findViewById(R.id.tv_key);
                    TextView tvValue = labelView.findViewById(R.id.tv_value);
                    tvKey.setText(commonBean.getLabel());
                    tvValue.setText(commonBean.getValue());
                    llContainer.addView(labelView);
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryOrderEntity.ListBean item) {

        LinearLayout llData = helper.getView(R.id.ll_data);
        bindLabels(item.getOrderDetails(), llData);

        helper.setText(R.id.tv_status, item.getStatus());
        helper.setText(R.id.tv_type, item.getTitle());

        View mainView = helper.getView(R.id.view_order_header);
        // mutate() gives this view its own drawable state, so tinting one header does not tint
        // other views that share the same background resource. The cast requires the background to
        // be a GradientDrawable.
        GradientDrawable headerBg = (GradientDrawable) mainView.getBackground().mutate();

        try {
            // barColor is expected as hex without "#", for example "0947AE" becoming "#0947AE". A
            // null or malformed value throws IllegalArgumentException, which is caught, and the
            // header keeps whatever colour it had before.
            headerBg.setColor(Color.parseColor("#" + item.getBarColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
