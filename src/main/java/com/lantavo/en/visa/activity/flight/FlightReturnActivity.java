/*
 * Hosts FlightSearchFragment set up for a return flight (flight_type "2") on the trip passed in
 * the intent, and routes the fragment's callbacks. The "from" extra decides what happens next.
 * When it is "FlightDepartureActivity", adding, skipping or going back opens
 * FlightRecommendActivityV2 for the trip number, posts "flight_add_end" and closes, and the system
 * back press is ignored. For any other caller the activity just closes, and it posts
 * "flight_add_end" only after a flight was actually added.
 */
package com.lantavo.en.visa.activity.flight;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.FlightAddEntity;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 添加回程航班
 */
public class FlightReturnActivity extends BaseActivity implements FlightSearchFragment.OnFlightAddedListener,
        FlightSearchFragment.OnSkipListener, FlightSearchFragment.OnBackListener, FlightSearchFragment.OnNetworkErrorListener {

    /**
     * Copied from the "from" extra in initView and forwarded to the fragment; every routing
     * decision compares it with "FlightDepartureActivity".
     */
    private String fromActivity;

    /**
     * FlightRecommendActivityV2 listens for this event and refetches its trip as trip type 171.
     */
    private void postFlightAddEnd() {
        EventBusHelper.postEvent("flight_add_end");
    }

    /**
     * Skip and back go to recommendations only for the departure flow; for every other caller they
     * close without posting "flight_add_end".
     */
    private void handleTripNo(String tripNo) {
        if ("FlightDepartureActivity".equals(fromActivity)) {
            openRecommendations(tripNo);
        } else {
            finish();
        }
    }

    /**
     * An empty trip number is only logged and the activity stays open. Otherwise the
     * recommendation page is started before the event is posted and this activity closes.
     */
    private void openRecommendations(String tripNo) {
        if (!TextUtils.isEmpty(tripNo)) {
            Bundle extras = new Bundle();
            extras.putString("flight_trip_no", tripNo);
            ActivityNavigator.start(this, FlightRecommendActivityV2.class, extras);
            postFlightAddEnd();
            finish();
        } else {
            LogUtils.log(TAG, "The trip no is empty !");
        }
    }

    @Override
    protected int getLayoutRes() {
        return -1;
    }

    @Override
    protected void initView() {
        fromActivity = getIntent().getStringExtra("from");
        String tripNo = getIntent().getStringExtra("flight_trip_no");
        FlightSearchFragment fragment = new FlightSearchFragment();
        fragment.setFlightAddedListener(this);
        fragment.setSkipListener(this);
        fragment.setBackListener(this);
        Bundle extras = new Bundle();
        // "2" marks the search as the return leg; FlightRecommendActivityV2 reads the same "2"
        // value as trip type 171.
        extras.putString("flight_type", "2");
        extras.putString("flight_trip_no", tripNo);
        extras.putString("flight_title", LanguageUtils.getString("MyFlights_SearchFlight_TripTypeTitle_return"));
        extras.putString("from", fromActivity);
        extras.putString("flight_airport", getIntent().getStringExtra("flight_airport"));
        extras.putString("flight_airport_code", getIntent().getStringExtra("flight_airport_code"));
        fragment.setArguments(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
        // The network error listener is set after commit(), which only schedules the transaction,
        // so the fragment is not yet running when it is attached.
        fragment.setNetworkErrorListener(this);
        fragment.setBackListener(this);
    }

    @Override
    public void onFlightAdded(FlightAddEntity entity) {
        // A null entity or null data does nothing, so the user stays on the search screen.
        if (entity != null) {
            FlightAddEntity.SuccessInfo info = entity.getData();
            if (info != null) {
                String tripNo = info.getTripNo();
                if ("FlightDepartureActivity".equals(fromActivity)) {
                    openRecommendations(tripNo);
                } else {
                    postFlightAddEnd();
                    finish();
                }
            }
        }
    }

    @Override
    public void onSkip(String tripNo) {
        // An empty trip number is logged and ignored, whatever the caller.
        if (!TextUtils.isEmpty(tripNo)) {
            handleTripNo(tripNo);
        } else {
            LogUtils.log(TAG, "Try to skip , but the trip no is empty !");
        }
    }

    @Override
    public void onNetworkError() {
        showNetErrorDialog();
    }

    @Override
    public void onBackPressed() {
        // In the departure flow the system back press does nothing, so the user leaves only
        // through the fragment's back, skip or add callbacks, each of which leads to
        // recommendations.
        if (!"FlightDepartureActivity".equals(fromActivity)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBack(String tripNo) {
        // Unlike onSkip, the trip number is not checked here. For other callers the activity
        // closes even if the number is empty; in the departure flow an empty number is only
        // logged.
        handleTripNo(tripNo);
    }
}
