package com.lantavo.en.visa.activity.meetgreet;

import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.await;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.changi;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.next;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.signIn;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.payment.PaymentMethodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import server.StubRequest;
import server.StubServer;

/**
 * Booking meet &amp; greet (job 31) through its screens up to the payment page, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetGreetJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandIn();
        signIn(server, "member@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Job 31: at Changi (as a trip opens it) the arrival service for two, the flight found by
    // number and date, the passenger, and the review's "pay now" opens the payment page.
    @Test
    public void meetGreetBookingReachesPaymentPage() throws Exception {
        Activity booking = start(new Intent(RuntimeEnvironment.getApplication(), MeetGreetBookingActivity.class)
                .putExtra("airport", changi()));
        RecyclerView services = booking.findViewById(R.id.rv_service);
        await(() -> services.getAdapter().getItemCount() == 1);
        // Without a measured, laid-out list no view holder is bound, and
        // findViewHolderForAdapterPosition returns null.
        layout(services);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The tap only fires the intent, and start() then creates the detail screen from it. The
        // id extra carries the tapped service's id.
        Intent toDetail = next();
        assertEquals("7001", toDetail.getStringExtra("id"));
        Activity detail = start(toDetail);
        // The total is 60 for the first person. One tap on the plus inside the detail view's
        // counter raises it to 100 for two, the personNum of 2 the review later sends.
        await(() -> "60".equals(text(detail, R.id.tv_total_price)));
        detail.findViewById(R.id.cb_meet_greet_detail).findViewById(R.id.imb_plus).performClick();
        await(() -> "100".equals(text(detail, R.id.tv_total_price)));
        detail.findViewById(R.id.tv_meet_greet_book).performClick();

        Activity fill = start(next());
        fill.findViewById(R.id.rel_flight).performClick();
        Activity search = start(next());
        ((TextView) search.findViewById(R.id.et_flight_no)).setText("SQ638");
        search.findViewById(R.id.et_depart_date_content).performClick();
        // The date is three days ahead on the calendar at UTC+8, so the chosen day doesn't move
        // with the test machine's time zone. The flight search needs both a number and a date
        // before it lists flights.
        pickDate(LocalDate.now(ZoneOffset.ofHours(8)).plusDays(3));
        RecyclerView flights = search.findViewById(R.id.rv_flight);
        // The adapter can still be null until the search has run, hence the null check before
        // counting.
        await(() -> flights.getAdapter() != null && flights.getAdapter().getItemCount() == 1);
        layout(flights);
        flights.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a flight finishes the search screen and hands the flight back to the fill
        // screen.
        await(search::isFinishing);

        fill.findViewById(R.id.rel_passenger).performClick();
        Activity passenger = start(next());
        ((TextView) passenger.findViewById(R.id.edt_fullName)).setText("Alex Tan");
        ((TextView) passenger.findViewById(R.id.edt_Email)).setText("alex@example.com");
        ((TextView) passenger.findViewById(R.id.et_dropdown)).setText("+65");
        assertEquals("+65", text(passenger, R.id.et_dropdown));    // a typed "+" is not doubled
        ((TextView) passenger.findViewById(R.id.edt_Mobile)).setText("91234567");
        passenger.findViewById(R.id.tv_done).performClick();
        // Done closes the passenger screen, and idling lets the fill screen take the passenger
        // back before Next is tapped.
        AppHost.idle();

        fill.findViewById(R.id.tv_next).performClick();
        Activity review = start(next());
        // The review screen posts the order for review as it starts, and the bottom bar shows once
        // the reply is in. Both are awaited before the request is read.
        await(() -> server.lastRequest("api/meetgreet/review-order") != null && review.findViewById(R.id.rel_bottom).isShown());
        StubRequest sent = server.lastRequest("api/meetgreet/review-order");
        assertEquals("2", sent.text("personNum"));
        assertEquals("SQ638", sent.text("flightNo"));
        review.findViewById(R.id.tv_pay_now).performClick();

        Intent payment = next();
        assertEquals(PaymentMethodActivity.class.getName(), payment.getComponent().getClassName());
        JSONObject order = server.getState().getData().getJSONArray("orders").stream().map(JSONObject.class::cast)
                .filter(o -> o.getString("orderNo").equals(payment.getStringExtra("orderNo"))).findFirst().get();
        assertEquals("4", order.getString("orderType"));
        assertEquals(100, order.getIntValue("amount"));
    }

    /**
     * Turns the wheels of the open date picker to the day, as a user does, and confirms.
     */
    private static void pickDate(LocalDate day) {
        // Idling first lets the date dialog open. Only the first showing dialog is searched; if
        // none shows, wheels stays empty and wheels.get(0) below throws.
        AppHost.idle();
        View content = null;
        List<NumberPicker> wheels = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && wheels.isEmpty()) {
                content = dialog.getWindow().getDecorView();
                collect(content, NumberPicker.class, wheels);
            }
        }
        // The wheels are taken in year, month, day order. NumberPicker.setValue does not call the
        // value-change listener, so the shadow's listener is invoked by hand with the old and new
        // values, as a user's turn would.
        int[] values = {day.getYear(), day.getMonthValue(), day.getDayOfMonth()};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        // The last button found in the dialog is taken as the confirm button. Idling afterwards
        // lets the search run with the new date.
        List<Button> buttons = new ArrayList<>();
        collect(content, Button.class, buttons);
        buttons.get(buttons.size() - 1).performClick();
        AppHost.idle();
    }

    /**
     * Depth-first walk that adds the view itself when it matches and then searches its children,
     * whatever their visibility. The found list keeps the tree order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * An exact size of 1080 by 6000 pixels makes the list tall enough to bind every row the test
     * taps.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }
}
