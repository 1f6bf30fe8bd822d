/*
 * Checks three rules on redeeming a dining offer, using the ProductScreens helpers under
 * Robolectric. Signed out, a tap on the tag leads to WelcomeActivity and no discount request is
 * sent. With an expired card the tap gives a toast and no redeem screen. With no vouchers left,
 * the redeem screen opens on its no-voucher panel. Each test builds and starts its own
 * ProductScreens in setUp and closes it in tearDown, and reaches the server and sign-in through
 * it.
 */
package com.lantavo.en.visa.activity.dining;

import static com.lantavo.en.visa.activity.lounge.ProductScreens.await;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.nextScreen;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.shows;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.starts;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.visible;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.activity.lounge.ProductScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules redeeming at a restaurant (job 29) rests on: sign-in first, a card in force, and a voucher left.
 */
@RunWith(RobolectricTestRunner.class)
public class DiningRulesTest {

    /**
     * Fresh for each test; the host, the server and the sign-in helper are all reached through
     * this field.
     */
    private ProductScreens app;

    @Before
    public void setUp() throws Exception {
        app = new ProductScreens();
        app.startApp();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void signedOutRedeemingLeadsToSignInFirst() throws Exception {
        // No signIn call comes first, so the detail screen is opened with no session.
        Activity detail = app.open(DiningDetailActivity.class, "id", "3001");
        // Waiting for both the name and the tag means the detail answer has arrived before the tag
        // is clicked.
        await(() -> shows(detail, "Harbour Noodle House") && visible(detail, R.id.tv_tag));

        detail.findViewById(R.id.tv_tag).performClick();
        nextScreen(WelcomeActivity.class);
        // No request was recorded for the discount path, so the sign-in gate acts before anything
        // is sent.
        assertNull(app.server.lastRequest("api/dining/discount"));
    }

    @Test
    public void aDiscountOnAnExpiredCardIsRefusedWithTheNote() throws Exception {
        // After sign-in but before the detail opens, the member's first card gets a past validDate
        // in server state, so redeeming sees an expired card.
        app.signIn("member@example.com", "Passw0rd!");
        JSONObject member = app.server.getState().findMember("member@example.com");
        member.getJSONArray("cards").getJSONObject(0).put("validDate", "2020-12-31");
        Activity detail = app.open(DiningDetailActivity.class, "id", "3001");
        await(() -> shows(detail, "15% off the bill") && visible(detail, R.id.tv_tag));

        detail.findViewById(R.id.tv_tag).performClick();
        await(() -> "Your membership card has expired.".equals(ShadowToast.getTextOfLatestToast()));
        // starts returning false means no redeem screen was launched after the refusal.
        assertFalse(starts(NewDiningDiscountActivity.class));
    }

    @Test
    public void withNoVoucherLeftTheRedeemScreenShowsNone() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        // Sets the first entry of the server's diningVouchers list to a count of 0 before the
        // detail screen is opened.
        app.server.getState().list("diningVouchers").getJSONObject(0).put("count", 0);
        Activity detail = app.open(DiningDetailActivity.class, "id", "3101");
        await(() -> visible(detail, R.id.tv_tag));

        detail.findViewById(R.id.tv_tag).performClick();
        // Unlike the expired-card case, the redeem screen still opens; the empty state is shown on
        // it.
        Activity redeem = app.host.launch(nextScreen(NewDiningDiscountActivity.class));
        assertTrue(visible(redeem, R.id.ll_no_voucher));
        assertFalse(shows(redeem, "USD 15 meal voucher"));
    }
}
