/*
 * Binds one airport search result row. The row shows the airport name with its IATA code in
 * parentheses when there is one. Below it is a location line built from city and country, which is
 * hidden when both are empty.
 */
package com.lantavo.en.visa.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.intlapp.dpviews.MyTextView;

import java.util.List;

/**
 * 机场搜索结果适配器
 */
public class AirportResultAdapter extends BaseQuickAdapter<AirportEntity, BaseViewHolder> {
    public AirportResultAdapter(@Nullable List<AirportEntity> data) {
        super(R.layout.item_search_airport, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirportEntity item) {
        if (null == item) {
            return;
        }

        // E.g. name X with code ABC shows "X ( ABC )"; with an empty code it shows just "X".
        String airportCode = item.getIataCode();
        helper.setText(R.id.tv_airport,
                TextUtils.isEmpty(airportCode)
                        ? item.getName()
                        : item.getName() + " ( " + airportCode + " )");

        MyTextView _tv_city = (MyTextView) helper.getView(R.id.tv_city);
        String _item_city = item.getCityName();
        String _item_country = item.getCountryName();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(_item_city)) {
            sb.append(_item_city);
        }
        // The country goes after ", " only when it differs from the trimmed city. With a blank
        // city the country stands alone, and a country equal to the city is dropped, e.g. city and
        // country both Singapore give "Singapore".
        if (!TextUtils.isEmpty(_item_country)) {
            String tempStr = sb.toString().trim();
            if (tempStr.length() == 0) {
                sb.append(_item_country);
            } else if (!tempStr.equals(_item_country)) {
                sb.append(", ");
                sb.append(_item_country);
            }
        }
        // Trimming strips whitespace left by a blank city; an empty result sets GONE so no blank
        // line takes space.
        String airport_city = sb.toString().trim();
        if (!TextUtils.isEmpty(airport_city)) {
            _tv_city.setVisibility(View.VISIBLE);
            _tv_city.setText(airport_city);
        } else {
            _tv_city.setVisibility(View.GONE);
        }
    }
}
