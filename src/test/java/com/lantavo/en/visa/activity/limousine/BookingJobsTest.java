/*
 * Drives the limousine booking screens under Robolectric against a StubServer. Each step clicks a
 * button, takes the Intent the app started through next(), and launches it with start() as the
 * next screen. The test checks what was sent through the server's recorded requests and its order
 * data. setUp signs the seed member straight into UserInfoCache, so no login screen comes between
 * steps. The two rule tests instead fill LimousineCache and open a single screen. The static
 * helpers changi, signIn, next, await and text are public so other tests can use them.
 */
package com.lantavo.en.visa.activity.limousine;

import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.payment.PaymentMethodActivity;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.cache.UserInfoCache;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.ui.VerificationTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Booking a limousine (job 30) through its screens up to the payment page, and the rules it rests
 * on, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so recorded requests and state belong to one
     * test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandIn();
        // Must follow startStandIn, because signIn reads the member from this server and opens a
        // session on it.
        signIn(server, "member@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Job 30: a drop-off at Changi, as a trip opens it: the pickup address leads on to the
    // details, then date and time, the first car, the passenger, and the review's "pay now" opens
    // the payment page for the new order.
    @Test
    public void limousineBookingReachesPaymentPage() throws Exception {
        // The extras carry Changi and service_type 2, yet the wait on the details step expects
        // service-info to be sent with serviceType 1.
        Activity booking = start(new Intent(RuntimeEnvironment.getApplication(), LimousineBookingActivity.class)
                .putExtra("airport", changi()).putExtra("service_type", 2));
        // Tapping tv_end starts the address screen, which next() picks up below.
        booking.findViewById(R.id.tv_end).performClick();

        Activity destination = start(next());
        // Waits until the district field reads Central before the address is typed and confirmed.
        await(() -> "Central".equals(text(destination, R.id.tv_district)));
        ((TextView) destination.findViewById(R.id.et_address)).setText("1 Marina Blvd");
        destination.findViewById(R.id.btn_confirm).performClick();
        // Confirming finishes the address screen, and the details screen is the next Intent
        // started.
        assertTrue(destination.isFinishing());

        Activity details = start(next());
        // Both the request and its serviceType must be present; the first check keeps the second
        // lastRequest call from running on null.
        await(() -> server.lastRequest("api/limousine/service-info") != null && "1".equals(
                server.lastRequest("api/limousine/service-info").text("serviceType")));
        // Runs pending main-thread work before the date and time pickers are opened.
        AppHost.idle();
        // Four days ahead in UTC+8 is 96 hours or more, which clears the 72-hour lead time that
        // dateWithinLeadTimeIsRefused checks.
        LocalDateTime day = LocalDateTime.now(ZoneOffset.ofHours(8)).plusDays(4);
        // The picker counts months from 0, so the next line passes getMonthValue() - 1; June,
        // month 6, is passed as 5.
        details.findViewById(R.id.ll_date_content).performClick();
        ((DatePickerDialog) latestDialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 09:30 set here reappears in the booking request's serviceTime after the picked date.
        details.findViewById(R.id.ll_time_content).performClick();
        ((TimePickerDialog) latestDialog()).updateTime(9, 30);
        ((TimePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        details.findViewById(R.id.btn_next).performClick();

        Activity cars = start(next());
        // The first car shows USD 80 here, and the order created later records an amount of 80.
        await(() -> "USD 80".equals(text(cars, R.id.tv_price)));
        cars.findViewById(R.id.btn_next).performClick();
        Intent toPassenger = next();
        // The Intent to the passenger screen carries a person limit of 3.
        assertEquals(3, toPassenger.getIntExtra("person_limit", 0));
        // The from field joins the typed address, the district Central and the city name
        // Singapore, separated by commas.
        assertEquals("1 Marina Blvd, Central, Singapore", server.lastRequest("api/limousine/booking").text("from"));
        // LocalDate's toString gives year-month-day, so the expected text is that date, a space,
        // then 09:30.
        assertEquals(day.toLocalDate() + " 09:30", server.lastRequest("api/limousine/booking").text("serviceTime"));

        // The phone is split into a country code and a number, and the email sits inside a
        // VerificationTextView reached through its inner field.
        Activity passenger = start(toPassenger);
        ((TextView) passenger.findViewById(R.id.et_full_name)).setText("Alex Tan");
        ((TextView) passenger.findViewById(R.id.et_phone_code)).setText("65");
        ((TextView) passenger.findViewById(R.id.et_phone)).setText("91234567");
        ((VerificationTextView) passenger.findViewById(R.id.vtv_email)).getEtVerification().setText("alex@example.com");
        passenger.findViewById(R.id.btn_next).performClick();

        Activity review = start(next());
        // The review shows the total as 80 with no currency, the same price as on the car screen.
        await(() -> "80".equals(text(review, R.id.tv_total_price)));
        review.findViewById(R.id.btn_pay_now).performClick();
        Intent payment = next();
        assertEquals(PaymentMethodActivity.class.getName(), payment.getComponent().getClassName());
        // Finds the order in server state by the orderNo extra the payment Intent carries; get()
        // fails the test if no order matches.
        JSONObject order = server.getState().getData().getJSONArray("orders").stream().map(JSONObject.class::cast)
                .filter(o -> o.getString("orderNo").equals(payment.getStringExtra("orderNo"))).findFirst().get();
        // The new order is recorded with orderType 3, amount 80 and status unpaid.
        assertEquals("3", order.getString("orderType"));
        assertEquals(80, order.getIntValue("amount"));
        assertEquals("unpaid", order.getString("status"));
    }

    // Job 30 rule: a date before the airport's lead time (72 hours) is marked on the details
    // screen and keeps Next disabled.
    @Test
    public void dateWithinLeadTimeIsRefused() throws Exception {
        // Fills LimousineCache with what earlier steps would leave (airport, type and address), so
        // the details screen can be opened by itself.
        LimousineDataInfo info = new LimousineDataInfo();
        info.setAirportEntity(changi());
        info.setType(2);
        info.setAddress("1 Marina Blvd");
        LimousineCache.save(info);
        Activity details = start(new Intent(RuntimeEnvironment.getApplication(), LimousineFillDetailsActivity.class));
        await(() -> server.lastRequest("api/limousine/service-info") != null);
        AppHost.idle();
        // Tomorrow's date is less than 72 hours away whatever time of day is set.
        LocalDateTime tomorrow = LocalDateTime.now(ZoneOffset.ofHours(8)).plusDays(1);
        details.findViewById(R.id.ll_date_content).performClick();
        ((DatePickerDialog) latestDialog()).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Please book at least 72 hours in advance.", text(details, R.id.txt_tips_date));
        // Next stays on screen but is made unclickable instead of being hidden.
        assertFalse(details.findViewById(R.id.btn_next).isClickable());
    }

    // Job 30 rule: a cancelled flight can't be chosen: the stand-in's note is shown and no
    // flight is kept for the booking.
    @Test
    public void cancelledFlightIsNotTaken() throws Exception {
        // A flight parsed from JSON in the entity's capitalised field names, with FlightState
        // Cancel.
        FlightInfoEntity.FlightResultBean.FlightInfo flight = JSON.parseObject(
                "{\"FlightNo\":\"JL711\",\"FlightDepcode\":\"HND\",\"FlightArrcode\":\"SIN\",\"FlightState\":\"Cancel\",\"FlightDeptimePlanDate\":\"2030-01-01 00:05:00\",\"FlightArrtimePlanDate\":\"2030-01-01 06:25:00\"}",
                FlightInfoEntity.FlightResultBean.FlightInfo.class);
        // Puts the airport in LimousineCache before the results screen starts.
        LimousineCache.setAirportEntity(changi());
        Activity results = start(new Intent(RuntimeEnvironment.getApplication(), LimousineSearchResultActivity.class)
                .putExtra("result_list", new ArrayList<>(Collections.singletonList(flight))));
        RecyclerView list = results.findViewById(R.id.rv_result);
        // Measures and lays out the list by hand so a view holder exists at position 0 for the
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        await(() -> AppHost.texts(results).contains("This flight has been cancelled. Please choose another flight."));
        // The status check sent to the server carries the flight's state, Cancel.
        assertEquals("Cancel", server.lastRequest("api/limousine/flight/status").text("status"));
        // No flight is kept in the cached booking data, and the results screen stays open.
        assertNull(LimousineCache.getLimousineDataInfo().getFlight());
        assertFalse(results.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    public static AirportEntity changi() {
        // Changi as an airport entity, used both as an Intent extra and as the airport in
        // LimousineCache.
        AirportEntity airport = new AirportEntity();
        airport.setType(1);
        airport.setCode("A10036");
        airport.setIataCode("SIN");
        airport.setCityCode("SIN");
        airport.setCityName("Singapore");
        airport.setCountryName("Singapore");
        airport.setName("Singapore Changi Airport");
        return airport;
    }

    /**
     * Signs the member in as a login leaves it: the session in the user cache. The member's
     * in-app messages are taken as read, so that no message screen comes between the steps.
     */
    public static void signIn(StubServer server, String account) {
        JSONObject member = server.getState().findMember(account);
        // Removing inAppMessages changes the shared server state for the rest of the test.
        member.remove("inAppMessages");
        UserInfo user = new UserInfo();
        user.setUserId(member.getString("userId"));
        user.setUsername(member.getString("username"));
        user.setEmail(member.getString("email"));
        user.setSessionId(server.getState().openSession(member));
        // Clears the old session before saving the new user, so UserInfoCache holds this member's
        // session id.
        LoginUtils.clearSession();
        UserInfoCache.saveUserInfo(user);
    }

    /**
     * The next screen the app starts (waiting for its answer), not yet started.
     */
    public static Intent next() throws InterruptedException {
        // Waits up to 8 seconds for a started screen; a null result fails the test with the
        // message below.
        Intent intent = AppHost.nextStarted(8000);
        assertNotNull("no screen was started", intent);
        return intent;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses the same 8-second limit as next(), and fails with a message naming the timeout.
        assertTrue("the screen did not get there in time", AppHost.await(condition, 8000));
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the id is not in the layout; otherwise the text is trimmed, so padding
        // spaces do not affect comparisons.
        return view == null ? null : view.getText().toString().trim();
    }

    static Dialog latestDialog() {
        // Idles first so a dialog opened by the last click has been shown before the latest dialog
        // is fetched.
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }
}
