/*
 * First step of adding a trip. The screen hosts a FlightSearchFragment set up with type "1" and
 * the departure title, and receives the search result through OnFlightAddedListener. When a trip
 * number comes back, it opens FlightReturnActivity with that trip number and the departure
 * airport, then closes itself. Network errors reported by the fragment open the base class's error
 * dialog.
 */
package com.lantavo.en.visa.activity.flight;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.FlightAddEntity;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class FlightDepartureActivity extends BaseActivity implements FlightSearchFragment.OnFlightAddedListener, FlightSearchFragment.OnNetworkErrorListener {

    // 原始的 onCreate 实现，由 FlightDepartureAop 调用
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutRes() {
        // The screen supplies no layout resource of its own; the fragment is placed directly into
        // android.R.id.content.
        return -1;
    }

    @Override
    protected void initView() {
        FlightSearchFragment searchFragment = new FlightSearchFragment();
        searchFragment.setFlightAddedListener(this);
        Bundle arguments = new Bundle();
        arguments.putString("flight_type", "1");
        arguments.putString("flight_title", LanguageUtils.getString("MyFlights_SearchFlight_TripTypeTitle_departure"));
        searchFragment.setArguments(arguments);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out anything already in the window's content frame. commit is scheduled
        // rather than run immediately.
        transaction.replace(android.R.id.content, searchFragment);
        transaction.commit();

        searchFragment.setNetworkErrorListener(this);
    }

    @Override
    public void onFlightAdded(FlightAddEntity responseEntity) {

        // A null entity or null data is ignored silently, and an empty trip number is only logged,
        // so the screen stays open in both cases.
        if (null != responseEntity && null != responseEntity.getData()) {
            String flightTripNo = responseEntity.getData().getTripNo();
            if (!TextUtils.isEmpty(flightTripNo)) {
                Bundle bundle = new Bundle();
                // Marks the launching screen as FlightDepartureActivity in the extras for
                // FlightReturnActivity.
                bundle.putString("from", "FlightDepartureActivity");
                bundle.putString("flight_trip_no", flightTripNo);
                bundle.putString("flight_airport", responseEntity.getData().getFromAirportName());
                bundle.putString("flight_airport_code", responseEntity.getData().getFromIataCode());
                ActivityNavigator.startActivity(this, FlightReturnActivity.class, bundle);
                // Finishing removes this screen from the back stack, so going back from the return
                // screen skips it.
                finish();
            } else {
                LogUtils.log(TAG, "Trip no is empty !");
            }
        }
    }

    @Override
    public void onNetworkError() {
        showNetErrorDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlightDepartureAop.traceOnCreate(this, savedInstanceState);
    }
}
