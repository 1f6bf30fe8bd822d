package com.lantavo.en.visa.service;

import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.signIn;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.activity.NotificationFilterActivity;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.activity.flight.FlightNotificationTipsActivity;
import com.lantavo.en.visa.activity.order.OrderHistoryActivity;
import com.lantavo.en.visa.activity.profile.AboutActivity;
import com.lantavo.en.visa.net.entity.InAppMsgEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.utils.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import server.StubServer;

/**
 * Push messages (job 7) and in-app messages on return to the foreground (job 9).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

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

    // Job 7: a push message becomes a notification whose tap, while the app runs, opens the orders.
    @Test
    public void pushMessageTapOpensOrders() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        Intent tap = deliverPush("2");
        assertEquals(NotificationFilterActivity.class.getName(), tap.getComponent().getClassName());

        start(tap);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    // Job 7 gate: a member signed out between the message and the tap is sent to the welcome screen.
    @Test
    public void pushTapAfterSignOutGoesToWelcome() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        Intent tap = deliverPush("2");
        LoginUtils.clearSession();

        start(tap);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("from"));
    }

    // Job 9: each return to the foreground asks for in-app messages and shows the trip messages.
    @Test
    public void returnToForegroundShowsInAppMessages() throws Exception {
        // Screens of earlier tests stay in the process-wide stack; this test starts from the
        // background state.
        Field started = ActivityStack.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(ActivityStack.getInstance(), 0);

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        Intent tips = AppHost.nextStarted(10000);
        assertEquals(FlightNotificationTipsActivity.class.getName(), tips.getComponent().getClassName());
        ArrayList<InAppMsgEntity.DataBean> shown = tips.getParcelableArrayListExtra("notification_tips");
        assertEquals("T1001", shown.get(0).getTripNo());
        assertNotNull(server.lastRequest("api/message/in-app").param("allowPush"));

        // In the background a new trip message arrives (and one of another kind, not shown).
        about.pause().stop();
        JSONObject member = server.getState().findMember("member@example.com");
        member.getJSONArray("inAppMessages").add(JSON.parseObject(
                "{\"content\":\"Your trip to TPE departs in 3 hours.\",\"tripNo\":\"T1002\",\"msgType\":\"userTrip\",\"flag\":\"1\"}"));
        member.getJSONArray("inAppMessages").add(JSON.parseObject(
                "{\"content\":\"Survey\",\"tripNo\":\"\",\"msgType\":\"survey\",\"flag\":\"1\"}"));
        server.clearRequests();
        about.restart().resume();
        tips = AppHost.nextStarted(10000);
        assertNotNull(server.lastRequest("api/message/in-app"));
        shown = tips.getParcelableArrayListExtra("notification_tips");
        assertEquals(1, shown.size());
        assertEquals("T1002", shown.get(0).getTripNo());
    }

    /**
     * Delivers a notification message with the link as the push service does and returns the
     * intent its tap sends.
     */
    private static Intent deliverPush(String link) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.n.title", "Order update")
                .putExtra("gcm.n.body", "Your transfer is confirmed.")
                .putExtra("link", link);
        Robolectric.buildService(FcmMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Order update", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("confirmed"));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
