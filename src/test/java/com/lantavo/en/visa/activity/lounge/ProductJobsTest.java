/*
 * Runs the main airport, lounge and dining flows under Robolectric through the ProductScreens
 * helpers. Each test opens a screen with the extras its caller passes, waits on rows or text, and
 * taps a view. It then checks the next started screen, the request the server recorded, or cached
 * state. Screens reached by a tap are launched from the Intent that nextScreen returns, so each
 * step runs on its own activity. Tests that need a member first sign in with the seed account, and
 * each test gets a fresh ProductScreens from setUp that tearDown closes.
 */
package com.lantavo.en.visa.activity.lounge;

import static com.lantavo.en.visa.activity.lounge.ProductScreens.await;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.nextScreen;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.rows;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.text;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.shows;
import static com.lantavo.en.visa.activity.lounge.ProductScreens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.card.DragonCardActivity;
import com.lantavo.en.visa.activity.card.LoungeSingUseCardActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.activity.common.LoungeFilterActivity;
import com.lantavo.en.visa.activity.common.ProductFilterActivity;
import com.lantavo.en.visa.activity.common.ProductListActivity;
import com.lantavo.en.visa.activity.dining.DiningDetailActivity;
import com.lantavo.en.visa.activity.dining.NewDiningDiscountActivity;
import com.lantavo.en.visa.activity.order.LoungeOrderDetailActivity;
import com.lantavo.en.visa.activity.payment.PaymentMethodActivity;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.net.entity.ConditionEntity;
import com.lantavo.en.visa.net.entity.TagEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test per job of the airport search, lounge and dining group (jobs 22-26, 29), each from the screen the app
 * opens with the extras its caller passes, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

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

    // Job 22: choose or search an airport (Home opens the search without extras).
    @Test
    public void searchingAnAirportMakesThePickTheDefaultAirport() throws Exception {
        // Opened with a null key and value, so the search starts with no extras.
        Activity search = app.open(AirportSearchActivity.class, null, null);
        EditText field = search.findViewById(R.id.et_search);
        // Typing starts only once the field is enabled.
        await(field::isEnabled);
        field.setText("Haneda");
        // Rows read as the name, then the IATA code in parentheses, so the match needs this exact
        // form.
        await(() -> rows(search, R.id.rv_airports).contains("Tokyo Haneda Airport( HND )"));
        // Tapping the first row finishes the search and leaves HND as the default airport in
        // AirportCache.
        ProductScreens.tapRow(search, R.id.rv_airports, 0);
        assertTrue(search.isFinishing());
        assertEquals("HND", AirportCache.getDefaultAirport().getIataCode());
    }

    // Job 23: list the lounges at an airport and filter them; the airport's dining list.
    @Test
    public void loungeListShowsTheAirportsLoungesAndTheFilterNarrowsIt() throws Exception {
        // Extras as the caller passes them: an empty terminal, product code 1 and no
        // recommendation; the same Bundle is reused below with code 2.
        Bundle extras = new Bundle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        extras.putString("flight_terminal", "");
        extras.putString("product_code", "1");
        extras.putString("airport_id", "100036");
        extras.putBoolean("recommend", false);
        Activity list = app.host.launch(intent.putExtras(extras));
        await(() -> rows(list, R.id.rv_products).containsAll(java.util.Arrays.asList("Skyline Lounge", "Orchid Lounge"))
                && visible(list, R.id.rv_products));

        // rl_tag_root starts LoungeFilterActivity, which is launched from the Intent nextScreen
        // returns.
        list.findViewById(R.id.rl_tag_root).performClick();
        Activity filter = app.host.launch(nextScreen(LoungeFilterActivity.class));
        await(() -> rows(filter, R.id.rv_lounge_filter).containsAll(java.util.Arrays.asList("Terminal", "T1", "T3")));
        ViewGroup terminals = filter.findViewById(R.id.flow_tag_filter);
        // Picks the tag at index 1 of the flow; the condition sent afterwards names T3.
        terminals.getChildAt(1).performClick();
        // Applying the filter reloads the list so that only Orchid Lounge remains.
        filter.findViewById(R.id.tv_lounge_filter).performClick();
        await(() -> rows(list, R.id.rv_products).contains("Orchid Lounge") && !rows(list, R.id.rv_products).contains("Skyline Lounge"));
        // The condition parameter is JSON that maps the filter title to the tags chosen.
        assertEquals("{\"Terminal\":[\"T3\"]}", app.server.lastRequest("api/lounge/list").param("condition"));

        // The same Bundle with product code 2 lists dining places at the same airport.
        extras.putString("product_code", "2");
        Activity dining = app.host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtras(extras));
        await(() -> rows(dining, R.id.rv_products).contains("Harbour Noodle House"));
    }

    // Job 23: the gate search matches a keyword in any case, as the list passes the gates to it.
    @Test
    public void gateSearchIgnoresCase() throws Exception {
        // Two gates with labels only; the lowercase query "gate d" must match Gate D40 and not
        // Gate 110.
        java.util.List<TagEntity> gates = new java.util.ArrayList<>();
        for (String label : new String[]{"Gate D40", "Gate 110"}) {
            TagEntity gate = new TagEntity();
            gate.setLabel(label);
            gates.add(gate);
        }
        // The ConditionEntity carries the gates as the list would pass them.
        Activity search = app.host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductFilterActivity.class)
                .putExtra("condition", new ConditionEntity("Gate", "gate", gates)).putExtra("fragment_type", 276));
        ((EditText) search.findViewById(R.id.et_gate)).setText("gate d");
        // The rows must equal exactly one entry, so Gate 110 is left out and the difference in
        // case is ignored.
        await(() -> rows(search, R.id.rv_gate).equals(java.util.Collections.singletonList("Gate D40")) && visible(search, R.id.rv_gate));
    }

    // Job 24: open a lounge and use member access; a lounge entered through its web page opens that page.
    @Test
    public void memberAccessOnALoungeTheCardCoversShowsTheCard() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(LoungeDetailActivity.class, "id", "2001");
        await(() -> shows(detail, "Skyline Lounge") && visible(detail, R.id.tv_member_access));

        // Member access on a covered lounge starts DragonCardActivity, and the request carries the
        // code L2001.
        detail.findViewById(R.id.tv_member_access).performClick();
        nextScreen(DragonCardActivity.class);
        assertEquals("L2001", app.server.lastRequest("api/lounge/member-access").param("code"));

        // For lounge 2002, member access starts WebViewActivity with the lounge's url instead of
        // the card screen.
        Activity web = app.open(LoungeDetailActivity.class, "id", "2002");
        await(() -> shows(web, "Orchid Lounge") && visible(web, R.id.tv_member_access));
        web.findViewById(R.id.tv_member_access).performClick();
        Intent page = nextScreen(com.lantavo.en.visa.activity.common.WebViewActivity.class);
        assertEquals("https://lounge-partner.example/orchid/member-access", page.getStringExtra("url"));
    }

    // Job 25: buy lounge access up to the payment step.
    @Test
    public void buyingTwoPassesCreatesTheOrderAndOpensThePaymentPage() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(LoungeDetailActivity.class, "id", "2001");
        await(() -> visible(detail, R.id.view_purchase_access));
        detail.findViewById(R.id.view_purchase_access).performClick();
        Activity select = app.host.launch(nextScreen(PurchaseSelectActivity.class));
        await(() -> shows(select, "Each pass admits one guest once."));

        // One tap on plus makes two passes, so the total of USD 64.00 is twice a unit price of
        // 32.00.
        select.findViewById(R.id.btn_plus).performClick();
        assertEquals("USD 64.00", text(select, R.id.txt_total));
        select.findViewById(R.id.btn_next).performClick();
        Intent payment = nextScreen(PaymentMethodActivity.class);
        // app.order finds the order by the orderNo extra of the payment Intent.
        JSONObject order = app.order(payment.getStringExtra("orderNo"));
        assertEquals("unpaid", order.getString("status"));
        // The amount is compared as a double with a tolerance of 0.001.
        assertEquals(64.0, order.getDoubleValue("amount"), 0.001);
        // The order carries the name that the select screen filled in.
        assertEquals("Alex Tan", order.getString("name"));
    }

    // Job 26: use a paid lounge order.
    @Test
    public void usingAPaidOrderShowsTheSingleVisitPass() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(LoungeOrderDetailActivity.class, "orderNo", "LO202601150001");
        await(() -> shows(detail, "Sakura View Lounge") && visible(detail, R.id.btn_use));

        // Use starts the single-visit pass screen with the lounge name as an extra.
        detail.findViewById(R.id.btn_use).performClick();
        Intent pass = nextScreen(LoungeSingUseCardActivity.class);
        assertEquals("Sakura View Lounge", pass.getStringExtra("loungeName"));
        // Launching the pass screen does not finish it right away.
        assertFalse(app.host.launch(pass).isFinishing());
        // After use, the detail screen hides btn_use and the server's order status turns to used.
        await(() -> !visible(detail, R.id.btn_use));
        assertEquals("used", app.order("LO202601150001").getString("status"));
    }

    // Job 29: dining detail and redeeming a voucher.
    @Test
    public void redeemingARestaurantVoucherOpensTheRedeemScreen() throws Exception {
        app.signIn("member@example.com", "Passw0rd!");
        Activity detail = app.open(DiningDetailActivity.class, "id", "3101");
        await(() -> shows(detail, "Edo Sushi Bar") && visible(detail, R.id.tv_tag));

        detail.findViewById(R.id.tv_tag).performClick();
        Intent redeem = nextScreen(NewDiningDiscountActivity.class);
        // The redeem Intent carries bundle_type 2, and the launched screen shows both the
        // restaurant and the voucher.
        assertEquals(2, redeem.getIntExtra("bundle_type", -1));
        Activity shown = app.host.launch(redeem);
        assertTrue(shows(shown, "Edo Sushi Bar") && shows(shown, "USD 15 meal voucher"));
    }
}
