/*
 * Lists recent flight searches, showing only the flight number of each entry in the recent-flight
 * row layout.
 */
package com.lantavo.en.visa.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;

import java.util.List;

public class HistorySearchFlightsAdapter extends BaseQuickAdapter<FlightInfoEntity.FlightResultBean.FlightInfo, BaseViewHolder> {
    public HistorySearchFlightsAdapter(List<FlightInfoEntity.FlightResultBean.FlightInfo> data) {
        super(R.layout.item_recent_flight, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlightInfoEntity.FlightResultBean.FlightInfo item) {
        helper.setText(R.id.tv_flight_no, item.getFlightNo());
    }
}
