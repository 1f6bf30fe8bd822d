package com.lantavo.en.visa.activity.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.flight.delay.FlightDelayActivity;
import com.lantavo.en.visa.activity.flight.delay.FlightDelayRegisterActivity;
import com.lantavo.en.visa.fragment.FlightsFragment;
import com.lantavo.en.visa.net.entity.FlightRecommendIndexEntity;
import com.lantavo.en.visa.net.entity.UserInfoEntity;
import com.lantavo.en.visa.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The flight jobs (census 35-37) against the server stand-in: my trips, adding a trip and
 * registering for flight-delay cover.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightJobsTest {

    private final AppHost host = new AppHost();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandIn();
    }

    @After
    public void tearDown() {
        host.closeAll();
        LoginUtils.clearSession();
        server.stop();
    }

    /**
     * Signs the seed member in as a login answer would: a session of the stand-in, stored by the
     * app's own LoginUtils.
     */
    public static void signIn(StubServer server, String account) {
        JSONObject member = server.getState().findMember(account);
        UserInfoEntity user = JSON.parseObject(member.toJSONString(), UserInfoEntity.class);
        user.setSessionId(server.getState().openSession(member));
        LoginUtils.applyUserInfoEntity(user);
    }

    /**
     * Lays the screen out again (the host does not run a layout pass for every change).
     */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    private boolean shows(String text) {
        layout(host.top());
        for (String shown : AppHost.texts(host.top())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void awaitRequest(String path) throws InterruptedException {
        assertTrue("no request to " + path, AppHost.await(() -> server.lastRequest(path) != null, 10000));
    }

    // Job 35: my trips (tab 604) -> a trip -> its airport and recommendations -> remove the trip.
    @Test
    public void myTripsListAndOpenAndRemoveTrip() throws Exception {
        signIn(server, "member@example.com");
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FlightsFragment(), "604").commitNow();
        awaitRequest("api/flight/trips");
        androidx.recyclerview.widget.RecyclerView list = tab.findViewById(R.id.rv_flights);
        // the ended trip T0901 is not listed
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1, 5000));
        layout(tab);
        assertEquals(View.VISIBLE, list.getVisibility());
        ((FlightsFragment) tab.getSupportFragmentManager().findFragmentByTag("604"))
                .onItemClick((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter(), list, 0);
        Intent open = AppHost.nextStarted(5000);
        assertEquals("T1001", open.getStringExtra("flight_trip_no"));

        host.launch(open);
        awaitRequest("api/flight/recommend/index");
        assertEquals("SIN", server.lastRequest("api/flight/recommend/index").text("iataCode"));
        assertTrue(shows("Singapore Changi Airport"));

        androidx.recyclerview.widget.RecyclerView recommend = host.top().findViewById(R.id.rv_recommend);
        // the limousine and meet & greet rows hold their colour in the form their adapter parses
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) recommend.getAdapter();
        assertTrue(AppHost.await(() -> rows.getData().stream().filter(FlightRecommendIndexEntity.Product.class::isInstance).count() == 2, 5000));
        rows.getData().stream().filter(FlightRecommendIndexEntity.Product.class::isInstance)
                .forEach(row -> android.graphics.Color.parseColor(((FlightRecommendIndexEntity.Product) row).getColor()));
        java.lang.reflect.Field footer = com.chad.library.adapter.base.BaseQuickAdapter.class.getDeclaredField("mFooterLayout");
        footer.setAccessible(true);                     // the list's footer row holds the remove button
        ((View) footer.get(recommend.getAdapter())).findViewById(R.id.tv_remove_flight).performClick();
        AppHost.idle();
        View confirm = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_positive) != null) {
                confirm = dialog.findViewById(R.id.btn_positive);
            }
        }
        assertNotNull(confirm);
        confirm.performClick();
        awaitRequest("api/flight/trip/remove");
        assertTrue(AppHost.await(() -> host.top().isFinishing(), 5000));
        assertEquals("T1001", server.lastRequest("api/flight/trip/remove").text("tripNo"));
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 0, 5000));   // gone from my trips
    }

    /**
     * On the trip screen's flight search: types the flight number, picks today in the date picker
     * (which searches), selects the first flight found and taps Next.
     */
    private void searchAndAdd(String flightNo) throws Exception {
        server.clearRequests();
        ((android.widget.TextView) host.top().findViewById(R.id.et_flight_no)).setText(flightNo);
        host.click(R.id.et_depart_date_content);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (View view : picker.getWindow().getDecorView().getTouchables()) {
            if (view instanceof android.widget.Button && "OK".contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
            }
        }
        awaitRequest("api/flight/search");
        androidx.recyclerview.widget.RecyclerView found = host.top().findViewById(R.id.rv_flight_result);
        assertTrue(AppHost.await(() -> found.getAdapter().getItemCount() > 0, 5000));
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1080, 1920);                     // the list sits under a collapsing bar the host does not lay out
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add).performClick();
        host.click(R.id.btn_next);
        awaitRequest("api/flight/add");
    }

    // Job 36: add a trip: the outbound flight, then its return flight, then the trip's
    // recommendations; past trips list the member's ended trip with both legs.
    @Test
    public void addTripWithReturnFlight() throws Exception {
        signIn(server, "member@example.com");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), FlightDepartureActivity.class));
        searchAndAdd("LC638");
        assertEquals("SIN", server.lastRequest("api/flight/add").text("fromIataCode"));
        Intent returnScreen = AppHost.nextStarted(5000);
        assertEquals(FlightReturnActivity.class.getName(), returnScreen.getComponent().getClassName());
        String tripNo = returnScreen.getStringExtra("flight_trip_no");

        host.launch(returnScreen);
        searchAndAdd("LC637");
        assertEquals(tripNo, server.lastRequest("api/flight/add").text("tripNo"));
        Intent trip = AppHost.nextStarted(5000);
        assertEquals(FlightRecommendActivityV2.class.getName(), trip.getComponent().getClassName());
        assertEquals(tripNo, trip.getStringExtra("flight_trip_no"));    // the trip screen itself: job 35

        host.launch(new Intent(RuntimeEnvironment.getApplication(), FlightHistoryActivity.class));
        awaitRequest("api/flight/history");
        assertTrue(AppHost.await(() -> shows("Taipei") && shows("FA212") && shows("FA211"), 5000));
    }

    // Job 36, rules: a return flight leaving before the outbound one lands is refused with the
    // server's note (the trip stays one-way and can be skipped to); an eleventh open trip is refused.
    @Test
    public void returnBeforeLandingAndTripLimitRefused() throws Exception {
        signIn(server, "member@example.com");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), FlightDepartureActivity.class));
        searchAndAdd("FA212");                              // lands in Taipei at 18:25
        host.launch(AppHost.nextStarted(5000));
        searchAndAdd("FA211");                              // leaves Taipei at 07:50 the same day
        assertTrue(AppHost.await(() -> shows("The return flight must leave after the outbound flight lands."), 5000));
        assertNull(AppHost.nextStarted(1000));
        host.click(R.id.tv_extension);                      // skip: one way only
        assertEquals(FlightRecommendActivityV2.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());

        host.closeAll();
        for (int i = 0; i < 9; i++) {                       // with the seed's open trip: 10
            server.getState().list("trips").add(JSON.parseObject("{\"tripNo\":\"T5" + i + "\",\"userId\":\"10001\","
                    + "\"depart\":{\"flightNo\":\"SK853\",\"dayOffset\":" + (i + 2) + "}}"));
        }
        host.launch(new Intent(RuntimeEnvironment.getApplication(), FlightDepartureActivity.class));
        searchAndAdd("LC638");
        assertTrue(AppHost.await(() -> shows("You can keep up to 10 trips."), 5000));
        assertNull(AppHost.nextStarted(1000));
    }

    // Job 37: flight-delay cover: the member (with a card) goes on to register a flight; the
    // cover is a card benefit, so a member without a card is stopped with the server's tip.
    @Test
    public void flightDelayRegisterNeedsCard() throws Exception {
        signIn(server, "member@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightDelayActivity.class);
        host.launch(intent);
        awaitRequest("api/flight-delay/info");
        host.click(R.id.btn_register);
        awaitRequest("api/flight-delay/register/check");
        Intent next = AppHost.nextStarted(5000);
        assertEquals(FlightDelayRegisterActivity.class.getName(), next.getComponent().getClassName());

        host.closeAll();
        LoginUtils.clearSession();
        server.clearRequests();
        signIn(server, "newcomer@example.com");
        host.launch(intent);
        awaitRequest("api/flight-delay/info");
        assertTrue(AppHost.await(() -> shows("Add a card first"), 5000));
        host.click(R.id.btn_register);
        assertNull(AppHost.nextStarted(1500));
        host.click(R.id.btn_back);
        assertTrue(host.top().isFinishing());
    }
}
