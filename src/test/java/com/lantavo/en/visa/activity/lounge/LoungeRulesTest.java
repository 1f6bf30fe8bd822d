/*
 * Checks four lounge rules through the ProductScreens helpers under Robolectric. Signed out, the
 * detail screen shows only the service entry, which leads to WelcomeActivity. Member access at a
 * lounge the card does not cover ends in a toast. A blank passport name is stopped by a toast
 * before any purchase request is sent. Cancelling an order hides its cancel, use and pay buttons.
 * Each test starts its own ProductScreens in setUp and closes it in tearDown.
 */
package com.lantavo.en.visa.activity.lounge;

import static com.lantavo.en.visa.activity.lounge.ProductScreens.await;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.nextScreen;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.shows;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.activity.order.LoungeOrderDetailActivity;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the lounge jobs (24-26) rest on: the login gate of the bottom bar, member access refused where the card
 * does not reach, the passport name checked before the order is sent, and what a cancelled order still offers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoungeRulesTest {

    /**
     * Fresh for each test; signIn, open, host and server are all reached through it.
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
    public void signedOutTheLoungeOffersOnlyTheWayToSignIn() throws Exception {
        // No signIn comes first, so the member-access and purchase entries are expected to be
        // hidden.
        Activity detail = app.open(LoungeDetailActivity.class, "id", "2001");
        await(() -> shows(detail, "Skyline Lounge") && visible(detail, R.id.tv_service));
        assertFalse(visible(detail, R.id.tv_member_access));
        assertFalse(visible(detail, R.id.view_purchase_access));

        detail.findViewById(R.id.tv_service).performClick();
        nextScreen(WelcomeActivity.class);
        // No member-access request is recorded, so the gate acts before anything is sent.
        assertNull(app.server.lastRequest("api/lounge/member-access"));
    }

    @Test
    public void memberAccessWhereTheCardDoesNotReachShowsTheNoteAndNoCard() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(LoungeDetailActivity.class, "id", "2201");
        // Lounge 2201 shows member access but no purchase entry.
        await(() -> shows(detail, "Jade Lounge") && visible(detail, R.id.tv_member_access));
        // passes for this lounge are not sold, so only member access is offered
        assertFalse(visible(detail, R.id.view_purchase_access));

        detail.findViewById(R.id.tv_member_access).performClick();
        await(() -> "Your card does not cover this lounge.".equals(ShadowToast.getTextOfLatestToast()));
        // No card screen is started after the refusal.
        assertFalse(ProductScreens.starts(com.lantavo.en.visa.activity.card.DragonCardActivity.class));
    }

    @Test
    public void anEmptyPassportNameIsRefusedBeforeTheOrderIsSent() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(LoungeDetailActivity.class, "id", "2002");
        await(() -> visible(detail, R.id.view_purchase_access));
        detail.findViewById(R.id.view_purchase_access).performClick();
        Activity select = app.host.launch(nextScreen(PurchaseSelectActivity.class));
        // The name field comes filled with the member's name, Alex Tan.
        assertEquals("Alex Tan", ((EditText) select.findViewById(R.id.edt_name)).getText().toString());

        ((EditText) select.findViewById(R.id.edt_name)).setText("  ");
        // A name of only spaces counts as empty: the NONAME_tips toast appears and no purchase
        // request is recorded.
        select.findViewById(R.id.btn_next).performClick();
        // Idles so the toast is posted before it is read.
        AppHost.idle();
        assertEquals(LanguageUtils.getString("NONAME_tips"), ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest("api/lounge/purchase"));
    }

    @Test
    public void aCancelledOrderCanNoLongerBeUsedCancelledOrPaid() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(LoungeOrderDetailActivity.class, "orderNo", "LO202601150001");
        await(() -> visible(detail, R.id.btn_cancel) && visible(detail, R.id.btn_use));

        detail.findViewById(R.id.btn_cancel).performClick();
        AppHost.idle();
        // Cancelling needs confirming in a dialog, and its positive button sends the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> shows(detail, "Your order has been cancelled.") && shows(detail, "Cancelled"));
        // Once cancelled, none of the cancel, use or pay buttons stays visible.
        assertFalse(visible(detail, R.id.btn_cancel));
        assertFalse(visible(detail, R.id.btn_use));
        assertFalse(visible(detail, R.id.btn_pay));
        assertTrue(app.server.lastRequest("api/order/lounge/cancel") != null);
    }
}
