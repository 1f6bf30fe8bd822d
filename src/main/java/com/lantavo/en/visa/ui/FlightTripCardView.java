/*
 * Card for one flight trip: static labels are localized, and the per-field text views are taken
 * from an inflated layout and filled by setters that each return this, so calls can be chained.
 * The terminal and gate setters pass the value through FlightUtils.formatValueOrDash and combine
 * it with a stored localized label into two-colored text with SpanUtils. The flight type and state
 * are mapped through FlightUtils before display. onClick passes clicks on the tv_view_recommend
 * view to an OnRecommendClickListener when one is set.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.utils.FlightUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class FlightTripCardView extends CardView implements View.OnClickListener {

    private MyTextView arriveDateView;
    private MyTextView arriveTimeView;
    private MyTextView departFlightView;
    private MyTextView flightTypeView;
    private MyTextView destinationView;
    private MyTextView departureView;
    private MyTextView departDateView;
    private MyTextView departTimeView;
    private MyTextView terminalView;
    private MyTextView gateView;
    private MyTextView tripDestinationView;
    private ImageView flightStateIcon;
    /**
     * Both labels are read once in initViews and reused by every setTerminal and setGate call.
     */
    private String terminalLabel;
    private String gateLabel;
    private FlightTripCardView.OnRecommendClickListener recommendClickListener;

    public FlightTripCardView(Context context) {
        this(context, null);
    }

    public FlightTripCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlightTripCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Labels are fetched before inflation and kept in fields; they reach the screen only when
        // a setter runs.
        terminalLabel = LanguageUtils.getString("flight_item_terminal");
        gateLabel = LanguageUtils.getString("flight_item_gate");
        // With attachToRoot true, the inflated views become children of this card and the card is
        // returned for the lookups.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_trip_card, this, true);
        flightTypeView = view.findViewById(R.id.tv_flight_type);
        tripDestinationView = view.findViewById(R.id.tv_trip_destination);

        MyTextView departureLabel = view.findViewById(R.id.tv_depart);
        departureLabel.setText(LanguageUtils.getString("flight_item_side_Depart"));
        MyTextView localTimeLabel = view.findViewById(R.id.tv_local_time);
        localTimeLabel.setText(LanguageUtils.getString("MyFlightsViewDetail_LocalTime"));
        MyTextView arrivalLabel = view.findViewById(R.id.tv_arrive);
        arrivalLabel.setText(LanguageUtils.getString("flight_item_side_Arrive"));

        departTimeView = view.findViewById(R.id.tv_depart_time);
        flightStateIcon = view.findViewById(R.id.iv_flight_state);
        arriveTimeView = view.findViewById(R.id.tv_arrive_time);
        departDateView = view.findViewById(R.id.tv_depart_date);
        arriveDateView = view.findViewById(R.id.tv_arrive_date);
        departFlightView = view.findViewById(R.id.tv_depart_flight);
        departureView = view.findViewById(R.id.tv_departure);
        destinationView = view.findViewById(R.id.tv_destination);
        terminalView = view.findViewById(R.id.tv_terminal);
        gateView = view.findViewById(R.id.tv_gate);

        // Kept only as a local: its text is localized here and no reference to it is stored.
        MyTextView recommendBtn = view.findViewById(R.id.tv_view_recommend);
        recommendBtn.setText(LanguageUtils.getString("flight_item_ViewRecommendations"));
    }

    public FlightTripCardView setArriveDate(String arriveDate) {
        arriveDateView.setText(arriveDate);
        return this;
    }

    public FlightTripCardView setDepartFlight(String airlineCompanyShortName, String segmentNo) {
        departFlightView.setText(FlightUtils.joinNonEmpty(airlineCompanyShortName, segmentNo));
        return this;
    }

    public FlightTripCardView setArriveTime(String arriveTime) {
        arriveTimeView.setText(arriveTime);
        return this;
    }

    public FlightTripCardView setDepartDate(String departDate) {
        departDateView.setText(departDate);
        return this;
    }

    public FlightTripCardView setDepartTime(String departTime) {
        departTimeView.setText(departTime);
        return this;
    }

    public FlightTripCardView setDeparture(String departureSiteName) {
        departureView.setText(departureSiteName);
        return this;
    }

    public FlightTripCardView setDestination(String destinationSiteName) {
        destinationView.setText(destinationSiteName);
        return this;
    }

    public FlightTripCardView setFlightState(String flightState) {
        // trim runs before the lookup, so surrounding spaces do not change the icon chosen, and a
        // null state throws NullPointerException.
        flightStateIcon.setImageResource(FlightUtils.getDirectionIcon(flightState.trim()));
        return this;
    }

    public FlightTripCardView setTripDestination(String tripDestinationSiteName) {
        tripDestinationView.setText(tripDestinationSiteName);
        return this;
    }

    public FlightTripCardView setFlightType(String flightType) {
        // Same trimming as setFlightState; the shown text is whatever
        // FlightUtils.getFlightItemTitle returns for the trimmed type.
        this.flightTypeView.setText(FlightUtils.getFlightItemTitle(flightType.trim()));
        return this;
    }

    public FlightTripCardView setGate(String gateValue) {
        // The label is drawn in gray_a and the value in white, and both colors are resolved from
        // resources on each call.
        gateView.setText(SpanUtils.formatLabelValue(
                gateLabel,
                FlightUtils.formatValueOrDash(gateValue),
                ContextCompat.getColor(getContext(), R.color.gray_a),
                ContextCompat.getColor(getContext(), R.color.white)
        ));
        return this;
    }

    public FlightTripCardView setTerminal(String terminalValue) {
        // Same formatting as setGate, but with the terminal label.
        terminalView.setText(SpanUtils.formatLabelValue(
                terminalLabel,
                FlightUtils.formatValueOrDash(terminalValue),
                ContextCompat.getColor(getContext(), R.color.gray_a),
                ContextCompat.getColor(getContext(), R.color.white)
        ));
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_view_recommend) {
            // Copied to a local so the null check and the call use the same reference.
            OnRecommendClickListener onRecommendClickListener = this.recommendClickListener;
            if (onRecommendClickListener != null) {
                onRecommendClickListener.onRecommendClick(v);
            }
        }
    }

    /**
     * Passing null stops forwarding clicks.
     */
    public void setOnRecommendClickListener(FlightTripCardView.OnRecommendClickListener onClickListener) {
        this.recommendClickListener = onClickListener;
    }

    public interface OnRecommendClickListener {

        void onRecommendClick(View v);
    }
}
