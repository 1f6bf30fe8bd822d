package com.lantavo.en.visa.activity.vces;

import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.await;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.next;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.signIn;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static com.lantavo.en.visa.activity.limousine.BookingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.card.DragonCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * VCES point redemption (job 32) against the server stand-in: the card check, the rewards and
 * the redemption, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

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

    // Job 32: the home deal opens the points page; the card number gets the rewards, and
    // redeeming adds a lounge visit to the member's card and shows the card.
    @Test
    public void cardPointsAreRedeemedForLoungeVisit() throws Exception {
        Activity info = start(new Intent(RuntimeEnvironment.getApplication(), VcesActivity.class)
                .putExtra("actionType", "vces"));
        await(() -> ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter() != null);
        tap(info, R.id.btn_redeem);

        Activity card = start(next());
        tap(info, R.id.btn_back);
        assertTrue(info.isFinishing());
        ((TextView) card.findViewById(R.id.et_card_num)).setText("4242 4242 4242 4242");
        tap(card, R.id.btn_check);

        Activity results = start(next());
        List<String> texts = AppHost.texts(results);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1 lounge visit", "USD 20 limousine voucher")));
        results.findViewById(R.id.btn_submit).performClick();

        Intent shown = next();
        assertEquals(DragonCardActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Redeemed: 1 lounge visit", shown.getSerializableExtra("intent_redeem_success_msg"));
        JSONObject member = server.getState().findMember("member@example.com");
        assertEquals(7, member.getJSONArray("cards").getJSONObject(0).getIntValue("point"));
        assertEquals(0, member.getJSONObject("vces").getIntValue("freeRedemptions"));
    }

    // Job 32 rules: a short number is refused on the screen before any request; a card number
    // that isn't enrolled gets the stand-in's note under the field.
    @Test
    public void shortOrUnknownCardNumberIsRefused() throws Exception {
        Activity card = start(new Intent(RuntimeEnvironment.getApplication(), VcesCreditCardActivity.class));
        ((TextView) card.findViewById(R.id.et_card_num)).setText("4000 0000 4242");
        tap(card, R.id.btn_check);
        assertTrue(server.lastRequest("api/vces/check-card") == null);
        assertEquals("The card number is incomplete.", text(card, R.id.tv_card_num_error));

        ((TextView) card.findViewById(R.id.et_card_num)).setText("4111 1111 1111 1111");
        tap(card, R.id.btn_check);
        await(() -> "This card has no points to redeem.".equals(text(card, R.id.tv_card_num_error)));
        assertTrue(server.lastRequest("api/vces/redeem/token") == null);
    }

    /**
     * Taps the view as a user does, a moment after the last tap (the screens ignore quick
     * repeated taps).
     */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        AppHost.idle();
    }
}
