/*
 * Card that shows a flight's number and date, depart and arrive labels, start and end times, and
 * from and to places, each in its own text view taken from an inflated layout. Each setter writes
 * one string into one view, and the two getters expose the date and number views themselves.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;

public class FlightCardView extends CardView {

    private MyTextView arriveView;
    private MyTextView departView;
    private MyTextView endTimeView;
    private MyTextView flightDateView;
    private MyTextView flightNoView;
    private MyTextView fromView;
    private MyTextView startTimeView;
    private MyTextView toView;

    public FlightCardView(@NonNull Context context) {
        this(context, null);
    }

    public FlightCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so the layout is inflated on every path.
     */
    public FlightCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, the layout's views are added under this card and the card itself
        // is returned, so the lookups below search the card's own tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_card, this, true);
        flightNoView = view.findViewById(R.id.tv_flight_no);
        flightDateView = view.findViewById(R.id.tv_flight_date);
        departView = view.findViewById(R.id.tv_depart);
        arriveView = view.findViewById(R.id.tv_arrive);
        startTimeView = view.findViewById(R.id.tv_start_time);
        fromView = view.findViewById(R.id.tv_from);
        endTimeView = view.findViewById(R.id.tv_end_time);
        toView = view.findViewById(R.id.tv_to);
    }

    /**
     * Returns the view rather than its text, so callers can style it as well as fill it.
     */
    public MyTextView getFlightDate() {
        return flightDateView;
    }

    public MyTextView getFlightNo() {
        return flightNoView;
    }

    public void setFlightArrive(String arrive) {
        arriveView.setText(arrive);
    }

    /**
     * Arrival time goes to endTimeView, which is separate from the arrive label set by
     * setFlightArrive.
     */
    public void setFlightArriveTime(String arriveTime) {
        endTimeView.setText(arriveTime);
    }

    public void setFlightDate(String date) {
        flightDateView.setText(date);
    }

    public void setFlightDepart(String depart) {
        departView.setText(depart);
    }

    public void setFlightDepartTime(String departTime) {
        startTimeView.setText(departTime);
    }

    /**
     * Writes fromView, which is a different view from the departView set by setFlightDepart.
     */
    public void setFlightDeparture(String from) {
        fromView.setText(from);
    }

    public void setFlightDestination(String to) {
        toView.setText(to);
    }

    public void setFlightNo(String flightNo) {
        flightNoView.setText(flightNo);
    }
}
