/*
 * Shows one flight trip as two tabs, the outbound leg and an optional return leg, above a
 * departure/arrival panel, and lets the user switch tabs and highlight either end of the flight.
 * setTrips stores both legs and calls updateReturnSection. That calls selectTripType, which calls
 * applyFlightType to fill the panel from the leg that tripType picks. The fields tripType and
 * flightType hold the state these methods share, and selectTripType resets flightType to DEPART
 * each time it runs. onClick updates the view first and then reports the new state to the optional
 * FlightTripClickListener.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.FlightTripEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.font.FontProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlightTripView extends FrameLayout implements View.OnClickListener {

    private TextView flightNumber;
    private TextView departTextView;
    private TextView returnTextView;
    private ConstraintLayout returnLayout;

    private ImageView departImage;
    private TextView departTitle;
    private TextView departTime;
    private TextView departDate;
    private TextView departCity;
    private WeatherView departWeatherView;
    private ImageView arriveImage;
    private TextView arriveTitle;
    private TextView arriveTime;
    private TextView arriveDate;
    private TextView arriveCity;
    private WeatherView arriveWeatherView;

    /**
     * 颜色
     */
    private int blueColor;
    private int grayColor;
    private int highlightColor;
    private int whiteColor;

    /**
     * 行程选择，默认去程
     */
    private int tripType;

    /**
     * 机票选择，默认离开机票
     */
    private int flightType;

    /**
     * 去程行程
     */
    private FlightTripEntity.Trip departTrip;
    /**
     * The return leg, which may be null. When it is null, the return tab shows an
     * add-return-flight prompt, and setTrips and the return-tab click keep the selection on the
     * outbound leg.
     */
    private FlightTripEntity.Trip returnTrip;

    private FlightTripClickListener clickListener;

    /**
     * Source-retention IntDef: only lint checks that an int passed as a TripType is one of these
     * constants, and at runtime it is a plain int.
     */
    @IntDef(value = {TripType.DEPART, TripType.RETURN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripType {
        int DEPART = 170;
        int RETURN = 171;
    }

    @IntDef(value = {FlightType.DEPART, FlightType.ARRIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlightType {
        int DEPART = 233;
        int ARRIVE = 234;
    }

    public FlightTripView(@NonNull Context context) {
        this(context, null);
    }

    public FlightTripView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlightTripView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        initViews(context);

    }

    /**
     * Resolves the colors once and sets the starting selection to the outbound leg and the
     * departure end. It then inflates the layout into this view and wires the clicks. The depart
     * tab is marked selected here so it matches tripType before any trips arrive. The click
     * listener sits on the return container, so the whole return area, including the add prompt,
     * is tappable.
     */
    private void initViews(Context context) {
        blueColor = ContextCompat.getColor(context, R.color.flight_blue);
        grayColor = ContextCompat.getColor(context, R.color.flight_gray);
        highlightColor = ContextCompat.getColor(context, R.color.color_F3B328);
        whiteColor = ContextCompat.getColor(context, R.color.white);
        tripType = TripType.DEPART;
        flightType = FlightType.DEPART;

        // attachToRoot true adds the inflated children straight to this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_flight_trip, FlightTripView.this, true);

        flightNumber = findViewById(R.id.tv_flight_number);

        departTextView = findViewById(R.id.tv_trip_depart);
        departTextView.setOnClickListener(this);
        departTextView.setSelected(true);

        returnTextView = findViewById(R.id.tv_trip_return);
        returnLayout = findViewById(R.id.cl_trip_return);
        returnLayout.setOnClickListener(this);

        departImage = findViewById(R.id.iv_depart);
        departImage.setOnClickListener(this);
        arriveImage = findViewById(R.id.iv_arrive);
        arriveImage.setOnClickListener(this);

        departTitle = findViewById(R.id.tv_depart_title);
        departTime = findViewById(R.id.tv_depart_time);
        departDate = findViewById(R.id.tv_depart_date);
        departCity = findViewById(R.id.tv_depart_city);
        arriveTitle = findViewById(R.id.tv_arrive_title);
        arriveTime = findViewById(R.id.tv_arrive_time);
        arriveDate = findViewById(R.id.tv_arrive_date);
        arriveCity = findViewById(R.id.tv_arrive_city);
        departWeatherView = findViewById(R.id.depart_weather_view);
        arriveWeatherView = findViewById(R.id.arrive_weather_view);
    }

    /**
     * @param flightType 机票类型
     */
    private void applyFlightType(@FlightType int flightType) {
        // Fills the panel from the leg that tripType selects and highlights one end. The chosen
        // end gets highlightColor and the active image, and the other end gets white text and the
        // default image. For example, ARRIVE gives white departure text and highlighted arrival
        // text. The trip must be non-null because its getters are called without a check.
        // selectTripType calls this only when the leg exists.
        this.flightType = flightType;
        @ColorInt int departColor = FlightType.DEPART == this.flightType ? highlightColor : whiteColor;
        // The arrival color is the other of the two colors, so one end carries the highlight and
        // the other is white.
        @ColorInt int arriveColor = (highlightColor == departColor ? whiteColor : highlightColor);

        FlightTripEntity.Trip trip = tripType == TripType.DEPART ? departTrip : returnTrip;
        departTitle.setTextColor(departColor);
        departTime.setTextColor(departColor);
        departTime.setText(trip.getFromTime());
        departDate.setTextColor(departColor);
        departDate.setText(trip.getFromDate());
        departCity.setText(trip.getFromCityName());
        arriveTitle.setTextColor(arriveColor);
        arriveTime.setTextColor(arriveColor);
        arriveTime.setText(trip.getToTime());
        arriveDate.setTextColor(arriveColor);
        arriveDate.setText(trip.getToDate());
        arriveCity.setText(trip.getToCityName());

        departWeatherView.setWeather(trip.getFromWeather());
        arriveWeatherView.setWeather(trip.getToWeather());

        departImage.setImageResource(FlightType.DEPART == this.flightType ? R.drawable.bg_flight_active : R.drawable.bg_flight_default);
        arriveImage.setImageResource(FlightType.ARRIVE == this.flightType ? R.drawable.bg_flight_active : R.drawable.bg_flight_default);
    }

    /**
     * Sets the tabs' selected state from tripType so their selected-state styling follows the
     * current leg. selectTripType calls this after it changes tripType.
     */
    public void updateTabSelection() {
        departTextView.setSelected(TripType.DEPART == tripType);
        returnLayout.setSelected(TripType.RETURN == tripType);
    }

    /**
     * Selects the given leg and then styles the return tab. With no return leg, the return text
     * becomes the localized add-return-flight prompt at 12sp, with a leading add icon, a link
     * color and the prompt font. This must run after selectTripType, which writes the return text
     * only when a return leg exists. With a return leg, this restores the default font and removes
     * the icon the prompt may have added.
     */
    public void updateReturnSection(@TripType int type) {
        selectTripType(type);
        if (returnTrip == null) {
            returnTextView.setTextSize(12f);
            returnTextView.setText(LanguageUtils.getString("MyFlightsRecommendation_Add_return_flight_title"));
            returnTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_add_a_flight, 0, 0, 0);
            returnTextView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 5.0f));
            returnTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_003EA9));
            returnTextView.setTypeface(FontProvider.getPromptTypeface());
        } else {
            returnTextView.setTypeface(FontProvider.getDefaultTypeface());
            returnTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 设置行程
     *
     * @param departTrip 去程行程
     * @param returnTrip 回程行程
     * @param tripType   当前行程类型
     */
    public void setTrips(FlightTripEntity.Trip departTrip, FlightTripEntity.Trip returnTrip, @TripType int tripType) {
        // Stores both legs before any selection, because selectTripType and applyFlightType read
        // these fields.
        this.departTrip = departTrip;
        this.returnTrip = returnTrip;

        // Without a return leg the requested tripType is ignored and the outbound leg is shown.
        // For example, setTrips(a, null, RETURN) selects DEPART.
        updateReturnSection(returnTrip == null ? TripType.DEPART : tripType);
    }

    /**
     * 设置
     *
     * @param tripType 行程类型
     */
    public void selectTripType(@TripType int tripType) {
        // Stores the leg, then redraws the tabs, the flight number and the panel. departTrip must
        // already be set, because its year line is built without a null check.
        this.tripType = tripType;

        // 重置机票选择
        flightType = FlightType.DEPART;

        // 更新行程选项
        updateTabSelection();

        // The selected tab gets blue text and the other gets gray, so RETURN gives gray depart
        // text and blue return text. Each tab shows the leg's year above the localized DEPART or
        // RETURN label, built by SpanUtils with these colors.
        @ColorInt int departColor = TripType.DEPART == this.tripType ? blueColor : grayColor;
        @ColorInt int returnColor = (blueColor == departColor ? grayColor : blueColor);

        departTextView.setText(SpanUtils.createSpannable(departTrip.getDateYear() + "\n",
                LanguageUtils.getString("MyFlightsViewDetail_DEPART"), departColor, departColor, 10, 14, 0, Typeface.BOLD));
        if (returnTrip != null) {
            returnTextView.setText(SpanUtils.createSpannable(returnTrip.getDateYear() + "\n",
                    LanguageUtils.getString("MyFlightsViewDetail_RETURN"), returnColor, returnColor, 10, 14, 0, Typeface.BOLD));
        }

        FlightTripEntity.Trip trip = TripType.DEPART == this.tripType ? departTrip : returnTrip;
        // When the selected leg is null, the flight number and the panel keep their previous
        // content.
        if (trip != null) {
            // The airline and the flight number are joined by two spaces.
            flightNumber.setText(String.format("%s  %s", trip.getFlightCompany(), trip.getFlightNo()));
            applyFlightType(flightType);
        }
    }

    /**
     * Returns the leg that tripType selects. It can be null when RETURN is selected and there is
     * no return leg.
     */
    public FlightTripEntity.Trip getCurrentTrip() {
        return tripType == TripType.DEPART ? departTrip : returnTrip;
    }

    public int getFlightType() {
        return flightType;
    }

    public FlightTripClickListener getOnFlightTripClickListener() {
        return clickListener;
    }

    public int getTripType() {
        return tripType;
    }

    /**
     * Each branch returns early when the tapped choice is already active, so a repeated tap
     * neither redraws nor notifies. The listener is called after the view has applied any change,
     * so it receives the current tripType and flightType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trip_depart:
                if (tripType == TripType.DEPART) {
                    return;
                }

                // Switching legs also resets the highlighted end to departure, so the listener
                // receives DEPART as the flightType.
                updateReturnSection(TripType.DEPART);

                if (getOnFlightTripClickListener() != null) {
                    getOnFlightTripClickListener().onTripChanged(v, departTrip, tripType, flightType);
                }
                break;
            case R.id.cl_trip_return:
                if (tripType == TripType.RETURN) {
                    return;
                }

                // With no return leg the view stays on the outbound leg. The listener is still
                // called, with a null trip and tripType still DEPART, so it can handle the tap on
                // the add-return-flight prompt.
                if (returnTrip != null) {
                    updateReturnSection(TripType.RETURN);
                }

                if (getOnFlightTripClickListener() != null) {
                    getOnFlightTripClickListener().onTripChanged(v, returnTrip, tripType, flightType);
                }
                break;
            case R.id.iv_depart:
                if (flightType == FlightType.DEPART) {
                    return;
                }

                applyFlightType(FlightType.DEPART);

                if (getOnFlightTripClickListener() != null) {
                    FlightTripEntity.Trip trip = TripType.DEPART == tripType ? departTrip : returnTrip;
                    getOnFlightTripClickListener().onFlightChanged(v, trip, tripType, flightType);
                }
                break;

            case R.id.iv_arrive:
                // The arrival end can be highlighted only when the selected leg exists, which also
                // keeps applyFlightType from reading a null trip.
                if (flightType == FlightType.ARRIVE || getCurrentTrip() == null) {
                    return;
                }

                applyFlightType(FlightType.ARRIVE);

                if (getOnFlightTripClickListener() != null) {
                    FlightTripEntity.Trip trip = TripType.DEPART == tripType ? departTrip : returnTrip;
                    getOnFlightTripClickListener().onFlightChanged(v, trip, tripType, flightType);
                }
                break;
            default:
                break;
        }
    }

    public void setOnFlightTripClickListener(FlightTripClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callbacks for changes the user makes: onTripChanged follows a tab change and onFlightChanged
     * follows a change of the highlighted end. Both receive the tapped view and the current leg,
     * tripType and flightType.
     */
    public interface FlightTripClickListener {
        void onTripChanged(View v, FlightTripEntity.Trip trip, @TripType int tripType, @FlightType int flightType);

        void onFlightChanged(View v, FlightTripEntity.Trip trip, @TripType int tripType, @FlightType int flightType);
    }
}
