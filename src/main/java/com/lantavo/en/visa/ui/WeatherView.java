/*
 * Shows a flight's weather as an optional icon and an optional temperature. setWeather hides the
 * whole view when both are empty. Otherwise it shows only the parts that are present and loads the
 * icon through GlideUtils. It sets the temperature text's left margin to 6dp when the icon is
 * shown and 0 when it is not.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.FlightTripEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;

public class WeatherView extends FrameLayout {

    private AppCompatImageView iconImage;
    private TextView temperatureText;

    public WeatherView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_weather, this, true);
        iconImage = findViewById(R.id.iv_weather);
        temperatureText = findViewById(R.id.tv_weather);
    }

    public void setWeather(FlightTripEntity.Weather weather) {
        if (TextUtils.isEmpty(weather.getTemperture()) && TextUtils.isEmpty(weather.getIcon())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The cast requires the temperature text's parent in view_weather to be a
            // ConstraintLayout. The same params object is edited in both branches and applied once
            // at the end.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) temperatureText.getLayoutParams();
            if (TextUtils.isEmpty(weather.getIcon())) {
                iconImage.setVisibility(GONE);
                // With no icon the margin drops to 0, so the text starts at the left edge. For
                // example, an empty icon with temperature "25" shows only "25", with no indent.
                params.leftMargin = 0;
            } else {
                iconImage.setVisibility(VISIBLE);
                params.leftMargin = DensityUtils.dp2px(getContext(), 6.0F);
                GlideUtils.loadImage(getContext(), weather.getIcon(), iconImage);
            }
            if (TextUtils.isEmpty(weather.getTemperture())) {
                temperatureText.setVisibility(GONE);
            } else {
                temperatureText.setVisibility(VISIBLE);
                temperatureText.setText(weather.getTemperture());
            }
            // Setting the edited params again makes the view request a new layout, so the changed
            // margin takes effect.
            temperatureText.setLayoutParams(params);
        }
    }
}
