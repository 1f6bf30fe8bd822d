package com.lantavo.en.visa.activity.voucher;

import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.await;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.next;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.signIn;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.limousine.LimousineBookingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The member's vouchers (job 33) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobsTest {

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

    // Job 33: the voucher list groups the valid vouchers by type (the used and the expired one
    // left out); a type's vouchers lead on to booking a limousine.
    @Test
    public void vouchersByTypeLeadToLimousineBooking() throws Exception {
        Activity vouchers = start(new Intent(RuntimeEnvironment.getApplication(), VouchersActivity.class));
        RecyclerView list = vouchers.findViewById(R.id.rv_vouchers);
        await(() -> list.getAdapter() != null);
        // Without this explicit measure and layout the list has no view holders yet, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);
        // Three rows in all: the two type rows read at positions 1 and 2, plus the row at position
        // 0, which is not read.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lounge vouchers 1", row(list, 1));
        assertEquals("Limousine vouchers 1", row(list, 2));

        // Tapping the limousine row must put voucherType limousine on the intent to the detail
        // screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent toDetail = next();
        assertEquals("limousine", toDetail.getStringExtra("voucherType"));
        Activity detail = start(toDetail);
        RecyclerView detailList = detail.findViewById(R.id.rv_vouchers);
        layout(detailList);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("USD 20 off a ride"));
        // The last adapter position is taken as the footer, where the Limousine entry is then
        // searched for by its text.
        View footer = detailList.findViewHolderForAdapterPosition(detailList.getAdapter().getItemCount() - 1).itemView;
        // click returns false when no shown view under the footer carries that text, which fails
        // the assertion.
        assertTrue(click(footer, "Limousine"));

        assertEquals(LimousineBookingActivity.class.getName(), next().getComponent().getClassName());
    }

    // Job 33 rule: a member whose vouchers are all used or expired sees the empty view.
    @Test
    public void noValidVoucherShowsEmptyView() throws Exception {
        server.getState().findMember("member@example.com").getJSONArray("vouchers").forEach(
                v -> ((com.alibaba.fastjson.JSONObject) v).put("status", "used"));
        Activity vouchers = start(new Intent(RuntimeEnvironment.getApplication(), VouchersActivity.class));
        await(() -> vouchers.findViewById(R.id.ll_no_voucher).getVisibility() == View.VISIBLE);
        // Passes both when no adapter was set and when an adapter exists but holds no rows.
        assertFalse(((RecyclerView) vouchers.findViewById(R.id.rv_vouchers)).getAdapter() != null
                && ((RecyclerView) vouchers.findViewById(R.id.rv_vouchers)).getAdapter().getItemCount() > 0);
    }

    /**
     * Joins the type and count texts with a space, so a row reads, for example, Lounge vouchers 1.
     */
    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_voucher_type)).getText() + " "
                + ((TextView) item.findViewById(R.id.tv_voucher_count)).getText();
    }

    /**
     * An exact 1080 by 6000 size gives the list a fixed height to lay its rows out in.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /**
     * Clicks the shown view whose text is the given one.
     */
    private static boolean click(View view, String text) {
        // The text is trimmed before comparing, and isShown leaves out views that are hidden
        // themselves or sit under a hidden parent.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()) && view.isShown()) {
            view.performClick();
            return true;
        }
        // Searches children depth-first in index order; the first match clicks and ends the
        // search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
