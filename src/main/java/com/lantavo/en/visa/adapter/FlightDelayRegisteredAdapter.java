/*
 * Shows registered flights as cards. Each card has a cancel button and a variable list of
 * title/value rows inflated into ll_content. Spacing is applied as item padding from the
 * constructor. Every card's top padding is bottomPadding, except position 0, which uses
 * firstItemTopPadding. The cancel button is a child click, so the host handles cancellation
 * through the adapter's child click listener.
 */
package com.lantavo.en.visa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.RegisteredFlightsEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * 航班延误列表页面适配器
 */
public class FlightDelayRegisteredAdapter extends BaseQuickAdapter<RegisteredFlightsEntity.RegisteredFlights, BaseViewHolder> {

    /**
     * These three values go straight to setPadding, so they are in pixels, and they are reapplied
     * to the item view on every bind.
     */
    private int horizontalPadding;//RV水平方向内间距（左右内间距）
    private int bottomPadding;//RV底部方向内间距（底部内间距）
    private int firstItemTopPadding;//第一个item顶部方向内间距（顶部内间距）
    /**
     * Resolved once when the adapter is built; a language change after that is not picked up by
     * existing cards.
     */
    private String cancelButtonText = LanguageUtils.getString("flight_delay_registered_flights_cancel_registration");

    public FlightDelayRegisteredAdapter(@Nullable List<RegisteredFlightsEntity.RegisteredFlights> data, int horizontalPadding, int bottomPadding, int firstItemTopPadding) {
        super(R.layout.item_registered_flights, data);
        this.horizontalPadding = horizontalPadding;
        this.bottomPadding = bottomPadding;
        this.firstItemTopPadding = firstItemTopPadding;
    }

    @Override
    protected void convert(BaseViewHolder helper, RegisteredFlightsEntity.RegisteredFlights item) {
        int position = helper.getLayoutPosition();
        // Later cards reuse bottomPadding as their top, so the gap between cards is bottom plus
        // top, e.g. 10px each gives 20px.
        int topPadding = bottomPadding;//当前卡片顶部内间距
        if (position == 0) {
            //若当前卡片是第一个item，则使用第一个item顶部内间距
            topPadding = firstItemTopPadding;
        }
        // 22dp converted to pixels for the current density; it becomes the top margin of every row
        // except the first.
        int marginBetweenItem = DensityUtils.dp2px(mContext, 22f);//当前卡片Item内容之间的间距

        helper.itemView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);//设置卡片内间距

        helper
                .setText(R.id.btn_cancel, cancelButtonText)//文本
                .addOnClickListener(R.id.btn_cancel);//绑定Item点击事件

        LinearLayout ll_content = helper.getView(R.id.ll_content);
        List<RegisteredFlightsEntity.RegisteredFlights.FlightInfo> _info = item.getInfo();
        // A recycled holder still holds the previous card's rows, so they are cleared before this
        // card's rows are added.
        ll_content.removeAllViews();//防止出现复用
        if (null != _info && _info.size() > 0) {
            for (int i = 0; i < _info.size(); i++) {
                RegisteredFlightsEntity.RegisteredFlights.FlightInfo current_info_item = _info.get(i);
                View item_registed_flight = LayoutInflater.from(mContext).inflate(R.layout.item_registed_flight, ll_content, false);
                // Each row gets its own params, so the margin set for later rows never reaches the
                // first row, which stays flush with the container top.
                LinearLayout.LayoutParams _linear_layout_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if (i != 0) {
                    //若当前item内容不是第一个，则设置顶部间距
                    _linear_layout_params.topMargin = marginBetweenItem;
                }
                MyTextView tv_title = item_registed_flight.findViewById(R.id.tv_title);
                MyTextView tv_value = item_registed_flight.findViewById(R.id.tv_value);
                tv_title.setText(current_info_item.getTitle());
                tv_value.setText(current_info_item.getValue());
                // Only the last row hides its divider; freshly inflated rows keep the layout's
                // default divider.
                if (i == _info.size() - 1) {
                    //最后一项隐藏分割线
                    View view_divider = item_registed_flight.findViewById(R.id.view_divider);
                    view_divider.setVisibility(View.GONE);//隐藏绘制
                }
                ll_content.addView(item_registed_flight, _linear_layout_params);
            }
        }
    }
}
