package com.lantavo.en.visa.activity.card;

import static com.lantavo.en.visa.activity.payment.PaymentJobsTest.click;
import static com.lantavo.en.visa.activity.payment.PaymentJobsTest.closeAll;
import static com.lantavo.en.visa.activity.payment.PaymentJobsTest.logIn;
import static com.lantavo.en.visa.activity.payment.PaymentJobsTest.next;
import static com.lantavo.en.visa.activity.payment.PaymentJobsTest.shown;
import static com.lantavo.en.visa.activity.payment.PaymentJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivateSelectMethodActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivateSuccessActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivationCodeActivity;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.fragment.CardsFragment;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import com.lantavo.intlapp.manager.MMKVManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StubServer;

/**
 * Jobs 41-43 (census numbering): viewing and switching membership cards, adding one with an
 * activation code and deleting one, on the cards screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private static final String FIRST_CARD = "8800123456789012";
    private static final String SECOND_CARD = "8800123456780002";

    private StubServer server;

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    /**
     * Job 41 from the main screen: the My cards tab (605), shown by the tab host without an enter
     * animation, loads the member's cards.
     */
    @Test
    public void job41_cardsTabOnMainLoadsTheCards() throws Exception {
        server = AppHost.startStandIn();
        logIn("member@example.com", "Passw0rd!");
        MMKVManager.encode("IS_NEED_GUIDE", false);
        AppHost host = new AppHost();
        try {
            host.launch(AppHost.launcherIntent());
            Activity main = host.follow();
            assertTrue(main instanceof MainActivity);
            server.clearRequests();
            DpFragmentTabHost tabs = main.findViewById(R.id.tab_host);
            tabs.setCurrentTabByTag("605");
            assertTrue(AppHost.await(() -> server.lastRequest("api/card/list") != null, 10000));
            assertTrue(AppHost.await(() -> shown(main, R.id.img_change_cards), 10000));
            tabs.setCurrentTabByTag("603");   // away and back: the tab shows the cards again
            AppHost.idle();
            tabs.setCurrentTabByTag("605");
            assertTrue(AppHost.await(() -> shown(main, R.id.img_change_cards), 10000));
        } finally {
            host.closeAll();
        }
    }

    /**
     * Job 41: the cards screen shows the selected card (not removable, so no delete); switching to
     * the second card in the card list makes it the member's card and opens the membership screen.
     */
    @Test
    public void job41_switchMembershipCard() throws Exception {
        Activity cards = startCards("member@example.com", "Passw0rd!");
        assertTrue(AppHost.await(() -> shown(cards, R.id.img_change_cards), 10000));
        assertFalse(shown(cards, R.id.fl_delete_card));

        click(cards, R.id.img_change_cards);
        Activity list = start(next(CardListActivity.class));
        assertEquals("2", ((TextView) list.findViewById(R.id.tv_total_content)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.rv_cards_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle();
        click(list, R.id.btn_confirm);
        next(MembershipActivity.class);
        assertEquals(SECOND_CARD, server.lastRequest("api/card/info").param("dragonCode"));
        assertEquals("1", card(SECOND_CARD).getString("isSelected"));
        assertEquals(SECOND_CARD, MembershipCardCache.getCard().getDragoncode());

        Activity again = start(new Intent(RuntimeEnvironment.getApplication(), DragonCardActivity.class));
        assertTrue(AppHost.await(() -> shown(again, R.id.fl_delete_card), 10000));   // the fresh list, not the cached one
    }

    /**
     * Job 42: a member without a card adds one from the cards screen with a membership number and
     * activation code; empty fields are refused before any request.
     */
    @Test
    public void job42_addCardWithActivationCode() throws Exception {
        Activity cards = startCards("newcomer@example.com", "Welcome1");
        assertTrue(AppHost.await(() -> shown(cards, R.id.btn_add_card), 10000));
        click(cards, R.id.btn_add_card);
        Intent select = next(RegisterActivateSelectMethodActivity.class);
        assertEquals("area_router_add_new_card", select.getStringExtra("from"));
        Activity method = start(select);
        click(method, R.id.btn_verify_activation_code);
        Activity code = start(next(RegisterActivationCodeActivity.class));

        click(code, R.id.btn_continue);
        assertEquals(View.VISIBLE, code.findViewById(R.id.tv_member_no_error).getVisibility());
        assertEquals(null, server.lastRequest("api/activate/code"));

        ((TextView) code.findViewById(R.id.et_active_member_no)).setText("8800223344556677");
        ((TextView) code.findViewById(R.id.et_active_code)).setText("ACT-7788");
        click(code, R.id.btn_continue);
        assertEquals("type_add_card", next(RegisterActivateSuccessActivity.class).getStringExtra("type"));
        JSONArray added = server.getState().findMember("newcomer@example.com").getJSONArray("cards");
        assertEquals("8800223344556677", added.getJSONObject(0).getString("dragoncode"));
    }

    /**
     * Job 43: the selected, removable card is deleted after confirming; the member keeps the other
     * card, and the card list opens to choose the card in use.
     */
    @Test
    public void job43_deleteCard() throws Exception {
        server = AppHost.startStandIn();
        card(FIRST_CARD).put("isSelected", "0");
        card(SECOND_CARD).put("isSelected", "1");
        Activity cards = startCards("member@example.com", "Passw0rd!");
        assertTrue(AppHost.await(() -> shown(cards, R.id.fl_delete_card), 10000));

        click(cards, R.id.fl_delete_card);
        assertTrue(clickInDialog(R.id.btn_positive));
        assertTrue(AppHost.await(() -> server.lastRequest("api/card/status") != null, 10000));
        assertTrue(AppHost.await(() -> clickInDialog(R.id.btn_positive), 10000));
        assertTrue(next(CardListActivity.class).getBooleanExtra("isDelete", false));
        assertEquals(SECOND_CARD, server.lastRequest("api/card/status").param("dragonCode"));
        List<Object> left = server.getState().findMember("member@example.com").getJSONArray("cards");
        assertEquals(1, left.size());
        assertEquals("1", card(FIRST_CARD).getString("isSelected"));
    }

    /**
     * Job 41: the cards screen made again (a turn of the device) while its cards load shows them,
     * in the one cards list that the system restores, so the add actions reach the list on screen.
     */
    @Test
    public void job41_recreatedCardsScreenKeepsOneList() throws Exception {
        startCards("member@example.com", "Passw0rd!");
        server.clearRequests();
        ActivityController<DragonCardActivity> screen = Robolectric.buildActivity(DragonCardActivity.class).setup();
        while (server.lastRequest("api/card/list") == null) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        screen.recreate();   // while the cards are coming in
        assertTrue(AppHost.await(() -> shown(screen.get(), R.id.img_change_cards), 10000));
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CardsFragment).count());
        screen.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Signs the member in and opens the cards screen as the profile row does.
     */
    private Activity startCards(String account, String password) throws Exception {
        if (server == null) {
            server = AppHost.startStandIn();
        }
        logIn(account, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return start(new Intent(RuntimeEnvironment.getApplication(), DragonCardActivity.class));
    }

    private JSONObject card(String dragoncode) {
        for (Object card : server.getState().findMember("member@example.com").getJSONArray("cards")) {
            if (dragoncode.equals(((JSONObject) card).getString("dragoncode"))) {
                return (JSONObject) card;
            }
        }
        return null;
    }

    /**
     * Taps the view with the id in the latest showing dialog that has it.
     */
    private static boolean clickInDialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) {
                view.performClick();
                AppHost.idle();
                return true;
            }
        }
        return false;
    }
}
