/*
 * Binds each flight search result into a row that shows the flight number, the planned departure
 * and arrival times cut down to hour and minute, the two airports, and fixed localized labels and
 * colours. One row at a time can be marked as selected: its add button shows a tick and every
 * other row shows a plus. The host reads and writes that mark through the selected-position
 * accessors, and listens for child clicks on the add button.
 */
package com.lantavo.en.visa.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class FlightResultAdapter extends BaseQuickAdapter<FlightInfoEntity.FlightResultBean.FlightInfo, BaseViewHolder> {

    /**
     * Used only to resolve the colour resources applied while binding.
     */
    private Context context;
    /**
     * Compared with each row's layout position while binding, so -1 (no layout position is
     * negative) means no row shows the tick.
     */
    private int selectedPosition = -1;
    /**
     * Looked up once in the constructor, so every row reuses the same strings instead of calling
     * LanguageUtils on each bind.
     */
    private String departLabel, localTimeLabel, arriveLabel;

    public FlightResultAdapter(Context context, @Nullable List<FlightInfoEntity.FlightResultBean.FlightInfo> data) {
        super(R.layout.item_flight_result, data);
        this.context = context;
        departLabel = LanguageUtils.getString("flight_item_side_Depart");
        localTimeLabel = LanguageUtils.getString("MyFlightsViewDetail_LocalTime");
        arriveLabel = LanguageUtils.getString("flight_item_side_Arrive");
    }

    /**
     * Only stores the value; rows already on screen keep their old icon until the caller makes the
     * adapter rebind them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, FlightInfoEntity.FlightResultBean.FlightInfo item) {
        // Any exception while binding a row is printed and skips the rest of that row's calls,
        // because the chained setters stop at the first throw.
        try {
            // The times are reparsed from "yyyy-MM-dd HH:mm:ss" and formatted as "HH:mm", so only
            // the clock time is shown and the date part is dropped.
            helper.setText(R.id.tv_flight_no, item.getFlightNo())
                    .setText(R.id.tv_depart, departLabel)
                    .setText(R.id.tv_local_time, localTimeLabel)
                    .setText(R.id.tv_arrive, arriveLabel)
                    .setText(R.id.tv_depart_time, ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightDeptimePlanDate()))
                    .setText(R.id.tv_arrive_time, ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightArrtimePlanDate()))
                    .setText(R.id.tv_departure, item.getFlightDep())
                    .setText(R.id.tv_destination, item.getFlightArr())
                    .setTextColor(R.id.tv_depart, ContextCompat.getColor(context, R.color.review_gray))
                    .setTextColor(R.id.tv_arrive, ContextCompat.getColor(context, R.color.review_gray))
                    .setTextColor(R.id.tv_local_time, ContextCompat.getColor(context, R.color.review_gray))
                    .setTextColor(R.id.tv_depart_time, ContextCompat.getColor(context, R.color.txt_black_normal))
                    .setTextColor(R.id.tv_arrive_time, ContextCompat.getColor(context, R.color.txt_black_normal))
                    .setTextColor(R.id.tv_departure, ContextCompat.getColor(context, R.color.txt_black_normal))
                    .setTextColor(R.id.tv_destination, ContextCompat.getColor(context, R.color.txt_black_normal))
                    .setImageResource(R.id.iv_flight_state, R.drawable.icon_airplane_grey)
                    .addOnClickListener(R.id.btn_add)
                    .setImageResource(R.id.btn_add, helper.getLayoutPosition() == selectedPosition
                            ? R.drawable.btn_search_flight_tick : R.drawable.btn_search_flight_add);
            ((MyTextView) helper.getView(R.id.tv_depart_time)).setTextSize(24);
            ((MyTextView) helper.getView(R.id.tv_arrive_time)).setTextSize(24);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
