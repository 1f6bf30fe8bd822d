package com.lantavo.en.visa.activity.order;

import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.clickDialogButton;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.signIn;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.OrderHistoryAdapter;
import com.lantavo.en.visa.activity.common.WriteFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubRequest;
import server.StubServer;

/**
 * Orders (job 44) and order feedback (job 45), from the order list to each detail screen and
 * back to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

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

    // Job 44: the order list opens the tapped order's detail screen, whose cancel reaches the
    // stand-in and shows the cancelled status.
    @Test
    public void orderListOpensDetailAndCancelsIt() throws Exception {
        Activity history = start(new Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.rv_history);
        OrderHistoryAdapter adapter = (OrderHistoryAdapter) list.getAdapter();
        assertTrue(AppHost.await(() -> adapter.getData().size() >= 6, 10000));
        // Scans for the limousine order by number. If the order is missing, the loop runs past the
        // end and get throws. The check on position - 1 assumes the order is not the first row.
        int position = 0;
        while (!"LM20240301001".equals(adapter.getData().get(position).getOrderNo())) {
            position++;
        }
        // Newest first: the meet & greet of April comes before the limousine of March.
        assertEquals("MG20240405002", adapter.getData().get(position - 1).getOrderNo());
        assertEquals("Confirmed", adapter.getData().get(position).getStatus());
        // An exact height of 20000 pixels binds every row, so each view holder fetched below is
        // non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < adapter.getData().size(); i++) {      // each header in its status colour
            View header = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.view_order_header);
            // Each header's GradientDrawable colour must equal the item's barColor with "#" put in
            // front; a barColor of "FF0000", for example, is compared as
            // Color.parseColor("#FF0000").
            assertEquals(Color.parseColor("#" + adapter.getData().get(i).getBarColor()),
                    ((GradientDrawable) header.getBackground()).getColor().getDefaultColor());
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap only records the start. Reading it from the shadow application gives the intent
        // that start() then turns into the detail screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LimousineOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LM20240301001", next.getStringExtra("orderNo"));

        Activity detail = start(next);
        assertTrue(AppHost.await(() -> "Confirmed".equals(text(detail, R.id.tv_status)), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel_booking).getVisibility());
        detail.findViewById(R.id.btn_cancel_booking).performClick();
        // Cancel asks for confirmation first. clickDialogButton confirms it, and only then is the
        // cancel request sent.
        clickDialogButton(detail, R.id.btn_positive);
        assertTrue(AppHost.await(() -> "Cancelled".equals(text(detail, R.id.tv_status)), 10000));
        assertEquals("LM20240301001", server.lastRequest("api/order/limousine/cancel").param("orderNo"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_booking).getVisibility());
    }

    // Job 44 rule: a cancelled order can't be cancelled again: opened again, it offers no cancel
    // and sends none.
    @Test
    public void cancelledOrderIsNotCancelledAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetGreetOrderDetailActivity.class)
                .putExtra("orderNo", "MG20240405002");
        Activity detail = start(intent);
        assertTrue(AppHost.await(() -> "Confirmed".equals(text(detail, R.id.tv_status)), 10000));
        detail.findViewById(R.id.btn_cancel_booking).performClick();
        clickDialogButton(detail, R.id.btn_positive);
        assertTrue(AppHost.await(() -> "Cancelled".equals(text(detail, R.id.tv_status)), 10000));

        // The same order opened again (as from a stale list).
        server.clearRequests();
        // The requests were cleared just before, so a null lastRequest below means this second
        // opening sent no cancel at all.
        Activity again = start(intent);
        assertTrue(AppHost.await(() -> "Cancelled".equals(text(again, R.id.tv_status)), 10000));
        assertEquals(View.GONE, again.findViewById(R.id.btn_cancel_booking).getVisibility());
        assertNull(server.lastRequest("api/order/meetgreet/cancel"));
    }

    // Job 45: feedback on a completed meet & greet goes to the meet & greet endpoint with the score
    // and text; the button stays off below 10 characters.
    @Test
    public void feedbackOnCompletedOrder() throws Exception {
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), MeetGreetOrderDetailActivity.class)
                .putExtra("orderNo", "MG20240212001"));
        // The feedback button appears only once the order has loaded as completed. For such an
        // order the cancel button stays hidden.
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.btn_feedback).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_booking).getVisibility());
        detail.findViewById(R.id.btn_feedback).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WriteFeedbackActivity.class.getName(), next.getComponent().getClassName());

        Activity feedback = start(next);
        EditText comment = feedback.findViewById(R.id.edtComment);
        // "  too short " has 12 characters but only 9 once trimmed. The disabled button shows that
        // the padding does not count towards the 10.
        comment.setText("  too short ");
        assertTrue(!feedback.findViewById(R.id.btn_Submit).isEnabled());
        comment.setText("Friendly escort, quick through immigration.");
        feedback.findViewById(R.id.btn_Submit).performClick();
        assertTrue(AppHost.await(() -> server.lastRequest("api/feedback/meetgreet/add") != null, 10000));
        StubRequest sent = server.lastRequest("api/feedback/meetgreet/add");
        assertEquals("MG20240212001", sent.param("orderNo"));
        // The test sets no score, so 5 is the value the feedback screen sends when the score is
        // left unchanged.
        assertEquals("5", sent.param("score"));
        assertEquals("Friendly escort, quick through immigration.", sent.param("content"));
        assertEquals("5", String.valueOf(server.getState().list("serviceOrders").getJSONObject(1)
                .getJSONObject("feedback").get("score")));

        // Once given, the detail screen no longer offers feedback.
        Activity reopened = start(new Intent(RuntimeEnvironment.getApplication(), MeetGreetOrderDetailActivity.class)
                .putExtra("orderNo", "MG20240212001"));
        // Reopening waits for the completed status, so the button check below runs on a screen
        // that has loaded the order.
        assertTrue(AppHost.await(() -> "Completed".equals(text(reopened, R.id.tv_status)), 10000));
        assertEquals(View.GONE, reopened.findViewById(R.id.btn_feedback).getVisibility());
    }

    // Job 44: the other detail screens show their order's rows; another member's order is not shown.
    @Test
    public void otherDetailScreensAndForeignOrder() throws Exception {
        Activity membership = start(new Intent(RuntimeEnvironment.getApplication(), MembershipOrderDetailsActivity.class)
                .putExtra("orderNo", "MS20240101001"));
        assertTrue(AppHost.await(() -> "Completed".equals(text(membership, R.id.tv_status)), 10000));
        assertTrue(AppHost.texts(membership).contains("USD 99.00"));

        Activity dining = start(new Intent(RuntimeEnvironment.getApplication(), DiningOrderDetailActivity.class)
                .putExtra("orderNo", "DN20240115001"));
        assertTrue(AppHost.await(() -> "Harbour Noodle House".equals(text(dining, R.id.tv_name)), 10000));

        // Signing in again switches the member. The add-visit order belongs to the first member,
        // so the newcomer's detail request must not bring its data onto the screen.
        signIn(server, "newcomer@example.com");
        Activity foreign = start(new Intent(RuntimeEnvironment.getApplication(), AddVisitOrderDetailActivity.class)
                .putExtra("orderNo", "AV20231120001"));
        // Waiting for the request and then idling lets the screen handle the reply before its
        // texts are checked; checked any earlier, the assertion would pass before the reply is
        // handled.
        assertTrue(AppHost.await(() -> server.lastRequest("api/order/add-visit/detail") != null, 10000));
        AppHost.idle();
        assertTrue(!AppHost.texts(foreign).contains("AV20231120001"));
    }
}
