/*
 * Row view that inflates an airport layout into this RelativeLayout and shows a city name and an
 * airport label. setAirport fills both texts from an AirportEntity, and getAirportImg exposes the
 * edit icon so callers can attach their own handling.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.AirportEntity;

/**
 * 机场搜索view
 */

public class SearchAirportView extends RelativeLayout {
    public SearchAirportView(Context context) {
        this(context, null);
    }

    public SearchAirportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAirportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView cityText;
    private TextView airportText;

    private void initView(Context context) {
        // attachToRoot is true, so the layout's children are added directly to this view.
        LayoutInflater.from(context).inflate(R.layout.item_home_airport, this, true);

        cityText = findViewById(R.id.tv_city);
        airportText = findViewById(R.id.tv_airport);

    }

    public void setAirport(AirportEntity airport) {
        cityText.setText(airport.getCityName());
        // Name "Central" with code "CTL" shows "Central - CTL"; with a null or empty code only the
        // name is shown.
        StringBuilder airportBuilder = new StringBuilder(airport.getName());
        if (!TextUtils.isEmpty(airport.getIataCode())) {
            airportBuilder.append(" - " + airport.getIataCode());
        }
        airportText.setText(airportBuilder);

    }

    public ImageView getAirportImg() {
        // Looked up on each call rather than cached.
        return findViewById(R.id.img_edit);
    }
}
