package com.lantavo.en.visa.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.card.CardAddVisitActivity;
import com.lantavo.en.visa.activity.card.CardAddVisitSuccessActivity;
import com.lantavo.en.visa.activity.card.DragonCardActivity;
import com.lantavo.en.visa.activity.lounge.LoungePaySuccessActivity;
import com.lantavo.en.visa.activity.user.RegisterSuccessActivity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.PreActivateEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.utils.ActivityStack;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.StubRequest;
import server.StubServer;
import server.StubState;

/**
 * Jobs 27, 28 and 34 (census numbering): renewing a membership, buying extra visits and paying an
 * order, against the server stand-in. Payment is a gate: a new card is tokenised only after the
 * test's own Stripe.setTestTokenId.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * The member signs in with PASSWORD, and the saved-card payment in job 34 accepts the same
     * value as its payment password.
     */
    static final String MEMBER = "member@example.com";
    static final String PASSWORD = "Passw0rd!";
    static final String LOUNGE_ORDER = "L202401150001";
    static final String PAY = "api/stripe/pay";

    /**
     * Static so that the static start and closeAll share it. Every controller that start creates
     * is destroyed in closeAll, and the list is then cleared.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandIn();
        logIn(MEMBER, PASSWORD);
        // Drops the intents started during login, so next() only sees the test's own screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Clearing the token keeps the gate closed for the next test, which must set its own
        // token.
        Stripe.setTestTokenId(null);
        closeAll();
        server.stop();
    }

    // ---------------------------------------------------------------- jobs

    /**
     * Job 34: a new card pays a lounge order and is saved; the next order is paid with the saved
     * card, which needs the payment password (a wrong one is shown under the field).
     */
    @Test
    public void job34_payByNewCardThenBySavedCardWithPassword() throws Exception {
        Stripe.setTestTokenId("tok_test_visa");
        Activity pay = start(paymentIntent(LOUNGE_ORDER));
        enterCard(pay, "4242424242424242");
        click(pay, R.id.btn_pay);
        next(LoungePaySuccessActivity.class);
        StubRequest first = server.lastRequest(PAY);
        assertEquals("tok_test_visa", first.param("stripeToken"));
        // cardPrefix is the first six digits of the card number, 424242 of 4242424242424242.
        assertEquals("424242", first.param("cardPrefix"));
        // saveCard true stores the card, which is what lets the second payment use it.
        assertEquals("true", first.param("saveCard"));
        assertEquals("paid", order(LOUNGE_ORDER).getString("status"));
        assertTrue(pay.isFinishing());

        // With no token set, the second payment can only go through the saved card.
        Stripe.setTestTokenId(null);
        Activity second = start(paymentIntent("L202401150002"));
        // The save-card checkbox hides once the card-list reply brings the saved card. The test
        // waits for the screen to enter this saved-card mode before paying.
        assertTrue(AppHost.await(() -> server.lastRequest("api/stripe/card/list") != null
                && second.findViewById(R.id.ckb_save_card).getVisibility() == View.GONE, 10000));
        click(second, R.id.btn_pay);
        // A saved-card pay request is sent with cardIndex 0 and is answered by the password
        // screen. The order stays unpaid until the password step succeeds.
        Intent ask = next(MyPaymentPasswordActivity.class);
        assertEquals("0", server.lastRequest(PAY).param("cardIndex"));
        assertEquals("unpaid", order("L202401150002").getString("status"));

        Activity password = start(ask);
        ((TextView) password.findViewById(R.id.payment_password_et)).setText("wrong-one");
        click(password, R.id.payment_password_next_btn);
        // A wrong password keeps the screen open and shows the server's message in the error field
        // under the input.
        TextView error = password.findViewById(R.id.payment_password_error_tv);
        assertTrue(AppHost.await(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Incorrect password. Please try again.", error.getText().toString());

        ((TextView) password.findViewById(R.id.payment_password_et)).setText(PASSWORD);
        click(password, R.id.payment_password_next_btn);
        assertTrue(AppHost.await(password::isFinishing, 10000));
        // Separate controllers don't pass results between screens. The password screen's result
        // code and intent are therefore handed to the payment screen by hand, and idling lets it
        // act on them.
        ShadowActivity shadow = shadowOf(password);
        shadowOf(second).receiveResult(ask, shadow.getResultCode(), shadow.getResultIntent());
        AppHost.idle();
        next(LoungePaySuccessActivity.class);
        assertEquals("paid", order("L202401150002").getString("status"));
        assertEquals("savedCard", order("L202401150002").getString("paytype"));
    }

    /**
     * Job 27: the renew button of the cards screen opens the payment of the renewal order with its
     * price; paying it extends the card by a year and shows the membership success screen.
     */
    @Test
    public void job27_renewMembershipFromCardsScreen() throws Exception {
        Activity cards = start(new Intent(RuntimeEnvironment.getApplication(), DragonCardActivity.class));
        assertTrue(AppHost.await(() -> shown(cards, R.id.fl_card_renew), 10000));
        click(cards, R.id.fl_card_renew);
        assertTrue(AppHost.await(() -> server.lastRequest("api/membership/renew/pre-activate") != null, 10000));
        Intent payment = next(PaymentMethodActivity.class);
        PreActivateEntity info = payment.getParcelableExtra("extra_payment_info");
        assertEquals("renew", info.getPaymentOrigin());

        Stripe.setTestTokenId("tok_test_renew");
        Activity pay = start(payment);
        // The total comes from the renewal order, shown with "US$ " and two decimals.
        assertEquals("US$ 99.00", ((TextView) pay.findViewById(R.id.tv_total_money_value)).getText().toString());
        enterCard(pay, "5555555555554444");
        click(pay, R.id.btn_pay);
        next(RegisterSuccessActivity.class);
        assertEquals("renew", server.lastRequest(PAY).param("paymentOrigin"));
        assertEquals("2100-12-31", memberCard("8800123456789012").getString("validDate"));
    }

    /**
     * Job 28: two extra visits for the card (as the membership view opens the screen), priced by
     * the server, paid by a new card; the card then has two more visits.
     */
    @Test
    public void job28_buyExtraVisitsForACard() throws Exception {
        DragonCardEntity card = com.alibaba.fastjson.JSON.parseObject(
                StubState.localized(memberCard("8800123456789012"), "en_US").toJSONString(), DragonCardEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardAddVisitActivity.class)
                .putExtra("cardInfo", card).putExtra("from", "DragonCardActivity");
        Activity visits = start(intent);
        TextView amount = visits.findViewById(R.id.tv_card_amount);
        assertTrue(AppHost.await(() -> "US$ 25.00".equals(amount.getText().toString()), 10000));
        click(visits, R.id.btn_plus);
        assertEquals("US$ 50.00", amount.getText().toString());
        click(visits, R.id.tv_card_confirm);
        Intent payment = next(PaymentMethodActivity.class);
        // point is the number of visits charged, 2 after the single plus.
        assertEquals("2", server.lastRequest("api/card/add-visit/charge").param("point"));

        Stripe.setTestTokenId("tok_test_visits");
        Activity pay = start(payment);
        enterCard(pay, "4242424242424242");
        click(pay, R.id.btn_pay);
        Activity done = start(next(CardAddVisitSuccessActivity.class));
        // The card holds 8 visits after the two are added, so it held 6 before.
        assertEquals(8, memberCard("8800123456789012").getIntValue("point"));
        click(done, R.id.btn_back);                         // the back arrow leaves for the cards screen
        assertTrue(done.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    /**
     * The gate: without a token from Stripe nothing is paid: a number that fails the card check
     * is marked on its field, and a valid card is declined by Stripe; neither reaches the server.
     */
    @Test
    public void newCardIsNotChargedWithoutAStripeToken() throws Exception {
        Activity pay = start(paymentIntent(LOUNGE_ORDER));
        // the saved-card list is in (none): the card fields are on screen
        assertTrue(AppHost.await(() -> pay.findViewById(R.id.et_card_number).isShown(), 10000));
        // 4242424242424241 differs from the valid 4242424242424242 only in its last digit, so it
        // fails the check-digit test. The screen marks the field without going to Stripe.
        enterCard(pay, "4242424242424241");
        click(pay, R.id.btn_pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_card_number_error).getVisibility());

        // A valid number but no test token: Stripe declines it, so the pay request is never sent
        // and the order stays unpaid.
        enterCard(pay, "4242424242424242");
        click(pay, R.id.btn_pay);
        assertTrue(AppHost.await(() -> AppHost.texts(pay).contains("Your card was declined."), 10000));
        assertNull(server.lastRequest(PAY));
        assertEquals("unpaid", order(LOUNGE_ORDER).getString("status"));
        assertFalse(pay.isFinishing());
    }

    /**
     * An order that is no longer unpaid is refused with the server's note and no success screen.
     */
    @Test
    public void paidOrderIsNotPaidAgain() throws Exception {
        order(LOUNGE_ORDER).put("status", "paid");
        Stripe.setTestTokenId("tok_test_again");
        Activity pay = start(paymentIntent(LOUNGE_ORDER));
        enterCard(pay, "4242424242424242");
        click(pay, R.id.btn_pay);
        assertTrue(AppHost.await(() -> AppHost.texts(pay).contains("This order has already been paid."), 10000));
        assertFalse(pay.isFinishing());
        Intent started;
        // Drains every recorded start; none of them may be the lounge success screen.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), LoungePaySuccessActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    // ---------------------------------------------------------------- helpers

    public static void logIn(String account, String password) throws InterruptedException {
        // Clears any earlier session, so isLoggedIn turns true only for this login, within 10 s.
        LoginUtils.clearSession();
        LoginUtils.login(account, password, new LoginUtils.LoginCallback<>(RuntimeEnvironment.getApplication(), false));
        assertTrue(AppHost.await(LoginUtils::isLoggedIn, 10000));
    }

    /**
     * The extras NavigationUtils.openPaymentPage gives the payment screen.
     */
    public static Intent paymentIntent(String orderNo) {
        return new Intent(RuntimeEnvironment.getApplication(), PaymentMethodActivity.class)
                .putExtra("orderNo", orderNo).putExtra("from", "LoungeDetailActivity").putExtra("noCost", false);
    }

    /**
     * Builds the activity from the class named in the intent's component and takes it through
     * setup (create, start, resume). The controller is kept for closeAll, and idling lets the
     * screen's first requests and replies finish.
     */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        AppHost.idle();
        return controller.get();
    }

    /**
     * The next start of the screen (within 10 s), passing over others (e.g. in-app message tips).
     */
    public static Intent next(Class<? extends Activity> screen) throws InterruptedException {
        // One 10 s deadline covers all the skipped starts. Each wait uses only the remaining time,
        // and intents without a component are passed over.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent next = AppHost.nextStarted(end - System.currentTimeMillis());
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    public static void enterCard(Activity pay, String number) {
        ((TextView) pay.findViewById(R.id.et_card_number)).setText(number);
        ((TextView) pay.findViewById(R.id.et_expiry_date)).setText("12/2030");
        ((TextView) pay.findViewById(R.id.et_cvv)).setText("123");
    }

    /**
     * Order matters here. The session goes first, then the app's own stack of screens is finished,
     * then each controller not yet destroyed is paused, stopped and destroyed. Clearing the
     * started intents last drops the starts that teardown itself caused.
     */
    public static void closeAll() {
        LoginUtils.clearSession();
        ActivityStack.getInstance().finishAllActivity();
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        screens.clear();
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private JSONObject order(String orderNo) {
        for (Object order : server.getState().getData().getJSONArray("orders")) {
            if (orderNo.equals(((JSONObject) order).getString("orderNo"))) {
                return (JSONObject) order;
            }
        }
        return null;
    }

    private JSONObject memberCard(String dragoncode) {
        for (Object card : server.getState().findMember(MEMBER).getJSONArray("cards")) {
            if (dragoncode.equals(((JSONObject) card).getString("dragoncode"))) {
                return (JSONObject) card;
            }
        }
        return null;
    }
}
