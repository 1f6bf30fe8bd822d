/*
 * Drives the notifications, visit history, favourites, FAQ, hotline, about and offline pack
 * screens under Robolectric against a StubServer. Each test checks what a screen shows and which
 * requests reach the server. setUp starts the server and signs a member in before any screen
 * opens, so every screen finds a stored session, and tearDown stops the server. Screens are built
 * through start, which idles until loading settles. RecyclerViews get a forced measure and layout
 * before their rows are read. The public static helpers are public so other test classes can call
 * them.
 */
package com.lantavo.en.visa.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.card.DragonCardActivity;
import com.lantavo.en.visa.activity.card.LoungeSingUseCardActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.visa.activity.lounge.ProductScreens;
import com.lantavo.en.visa.activity.order.LoungeOrderDetailActivity;
import com.lantavo.en.visa.cache.UserInfoCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.airport.OfflinePackHelper;
import com.lantavo.intlapp.utils.FavouriteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.StubServer;
import server.StubState;

/**
 * Notifications (job 46), visited places and favourites (job 47), FAQs, hotline and about
 * (job 48) and the offline pack manager (job 49), against the stand-in. Its static helpers are
 * shared by the other service-group tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Created again for each test in setUp; every await on a request below polls what this server
     * has recorded.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandIn();
        // Runs after the server is up because signIn reads the member from the server's state and
        // opens the session there.
        signIn(server, "member@example.com");
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so a server never outlives its test.
        server.stop();
    }

    // Job 46: the list shows the member's messages; a tap opens the detail and marks it read.
    @Test
    public void notificationsOpenDetailAndMarkRead() throws Exception {
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_notifications);
        // AppHost.await polls the condition until it holds or the limit passes and returns false
        // on timeout, hence the assertTrue around it; the adapter can exist before the messages
        // arrive, so the count is checked too.
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, 10000));
        // getChildAt returns nothing until the list has been measured and laid out, so layout runs
        // before any row is read.
        layout(list);
        assertEquals("Spring lounge offer", text(list.getChildAt(0), R.id.tv_title));
        // The dot marks an unread message: the first item is unread in the server's data and the
        // second is already read.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_dot).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_dot).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity only hands back the intent the click queued; the detail screen is
        // not created until start(next) further down.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The read mark reaches the server asynchronously, so the test waits for the request
        // before checking which id it carried.
        assertTrue(AppHost.await(() -> server.lastRequest("api/notification/read") != null, 10000));
        assertEquals("N1001", server.lastRequest("api/notification/read").param("id"));
        assertTrue(AppHost.await(() -> {
            // Layout is repeated inside the poll because the row shows the new dot state only
            // after it is rebound once the read request is done.
            layout(list);
            return list.getChildAt(0).findViewById(R.id.view_dot).getVisibility() == View.GONE;
        }, 10000));

        Activity detail = start(next);
        assertEquals("Until the end of May, bring a companion to Skyline Lounge at no extra charge.",
                text(detail, R.id.tv_notification));
        assertEquals("See the offer", text(detail, R.id.btn_notification));
        detail.findViewById(R.id.btn_notification).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link is resolved against the server's base url, so the expected value is built from
        // getBaseUrl rather than written out in full.
        assertEquals(server.getBaseUrl() + "web/offer-spring.html", web.getStringExtra("url"));
    }

    // Job 47: visited places list the member's visits with their airport and lounge, a lounge pass
    // used and a member access first; favourites list only the signed-in member's entries of the
    // language and open the lounge.
    @Test
    public void visitedPlacesAndFavourites() throws Exception {
        // Uses a pass from an order and then a member access from the lounge screen, so the usage
        // list below includes the records these two actions produce.
        Activity order = start(new Intent(RuntimeEnvironment.getApplication(), LoungeOrderDetailActivity.class)
                .putExtra("orderNo", "LO202601150001"));
        assertTrue(AppHost.await(() -> order.findViewById(R.id.btn_use).isShown(), 10000));
        order.findViewById(R.id.btn_use).performClick();
        ProductScreens.nextScreen(LoungeSingUseCardActivity.class);
        Activity lounge = start(new Intent(RuntimeEnvironment.getApplication(), LoungeDetailActivity.class).putExtra("id", "2001"));
        assertTrue(AppHost.await(() -> AppHost.texts(lounge).contains("Skyline Lounge"), 10000));
        lounge.findViewById(R.id.tv_member_access).performClick();
        ProductScreens.nextScreen(DragonCardActivity.class);

        Activity usage = start(new Intent(RuntimeEnvironment.getApplication(), UsageActivity.class));
        RecyclerView records = usage.findViewById(R.id.rv_usage);
        // At least five records are expected; rows are read in adapter order, with rows 0 and 1
        // checked by the airport and lounge in their content text and row 2 by its number only.
        assertTrue(AppHost.await(() -> records.getAdapter().getItemCount() >= 5, 10000));
        layout(records);
        String first = text(records.getChildAt(0), R.id.tv_usage_content);
        assertTrue(first, first.contains("Singapore Changi Airport") && first.contains("Skyline Lounge"));
        String second = text(records.getChildAt(1), R.id.tv_usage_content);
        assertTrue(second, second.contains("Tokyo Haneda Airport") && second.contains("Sakura View Lounge"));
        assertEquals("V-7003", text(records.getChildAt(2), R.id.tv_number));

        android.content.Context app = RuntimeEnvironment.getApplication();
        String lang = ApiUrls.getLanguage();
        // Both favourites belong to user 10001 and differ only in lang, so the expected count of 1
        // relies on the app's current language not being ja_JP.
        FavouriteUtils.saveFavourite(app, "10001", "2001", favourite("Skyline Lounge", lang, "10001"));
        FavouriteUtils.saveFavourite(app, "10001", "2101", favourite("Sakura View Lounge", "ja_JP", "10001"));
        Activity favourites = start(new Intent(app, FavourActivity.class));
        RecyclerView list = favourites.findViewById(R.id.lv_favour);
        // No wait is needed here, as the favourites come from local storage written just above and
        // start has already idled.
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("Skyline Lounge", text(list.getChildAt(0), R.id.tv_name));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoungeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("id"));

        // The star removes it from the store; the list falls back to the empty view.
        list.getChildAt(0).findViewById(R.id.btn_star).performClick();
        // FavouriteUtils returns an empty string for the removed key, which proves the star
        // deleted the stored entry and did not just hide the row.
        assertEquals("", FavouriteUtils.getFavourite(app, "10001", "2001"));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.view_no_data).getVisibility());
    }

    // Job 48: FAQs list the questions; a question with a valid email is sent and thanked for.
    @Test
    public void faqsAndQuestion() throws Exception {
        Activity faqs = start(new Intent(RuntimeEnvironment.getApplication(), FAQsActivity.class));
        ListView questions = faqs.findViewById(R.id.lv_question);
        // Exactly four questions are expected from the server's FAQ data; the adapter is null
        // until they are loaded.
        assertTrue(AppHost.await(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 4, 10000));
        faqs.findViewById(R.id.btn_question).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FAQsAddActivity.class.getName(), next.getComponent().getClassName());

        Activity ask = start(next);
        ((EditText) ask.findViewById(R.id.et_content)).setText("Can I use two visits at once?");
        ((EditText) ask.findViewById(R.id.et_email)).setText("alex@");
        // An address without a domain keeps the send control disabled; the check runs again on
        // each text change, so setting a full address below enables it.
        assertFalse(ask.findViewById(R.id.tv_question_ok).isEnabled());
        ((EditText) ask.findViewById(R.id.et_email)).setText("alex@example.com");
        ask.findViewById(R.id.tv_question_ok).performClick();
        assertTrue(AppHost.await(() -> server.lastRequest("api/faq/feedback") != null, 10000));
        // The stub keeps the parameters of each request, so the posted content can be compared
        // directly.
        assertEquals("Can I use two visits at once?", server.lastRequest("api/faq/feedback").param("content"));
    }

    // Job 48: the hotline lists the numbers and dials the tapped one; About opens the agreement.
    @Test
    public void hotlineDialsAndAboutOpensAgreement() throws Exception {
        Activity hotline = start(new Intent(RuntimeEnvironment.getApplication(), HotLineActivity.class));
        RecyclerView list = hotline.findViewById(R.id.rv_hotline);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 3, 10000));
        layout(list);
        assertEquals("Worldwide (24 hours)", text(list.getChildAt(0), R.id.tv_hotline_title));
        // The dial starts from the number field of the row, not from the row itself.
        list.getChildAt(0).findViewById(R.id.tv_hotline_value).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so the test
        // only inspects the intent.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6560001234", dial.getDataString());

        Activity about = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        about.findViewById(R.id.tv_about_membership_agreement).performClick();
        // Uses nextStarted with a time limit rather than getNextStartedActivity, so an agreement
        // screen that starts later is still caught.
        Intent web = AppHost.nextStarted(10000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement url carries v=1 and the app's current language as query parameters.
        assertEquals(server.getBaseUrl() + "web/membership-agreement.html?v=1&lang=" + ApiUrls.getLanguage(),
                web.getStringExtra("url"));
    }

    // Job 49: the pack is downloaded, checked and unzipped, then deleted from edit mode.
    @Test
    public void offlinePackDownloadAndDelete() throws Exception {
        File zip = new File(PathConfig.offlineDir + ApiUrls.getLanguage() + ".zip");
        // Removing any earlier zip makes exists() below prove that this download wrote the file.
        zip.delete();
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), OfflineDownloadActivity.class));
        // The size label ends in M once the pack size has come back from the server.
        assertTrue(AppHost.await(() -> text(screen, R.id.tv_offline_lounge_size).endsWith("M"), 10000));
        screen.findViewById(R.id.btn_offline_down).performClick();
        AppHost.idle();
        // The confirmation dialog appears only under some network conditions, so the test looks
        // for the DialogCommon fragment and handles both paths.
        if (((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("DialogCommon") != null) {
            clickDialogButton(screen, R.id.btn_positive);   // not on Wi-Fi: confirm first
        }
        assertTrue(AppHost.await(() -> screen.findViewById(R.id.rel_already_download).getVisibility() == View.VISIBLE, 15000));
        assertTrue(zip.exists());
        // Hashing the bytes on disk and comparing with the md5 saved in OfflinePackHelper's
        // preferences shows the stored version matches the file actually kept.
        assertEquals(StubState.md5Hex(java.nio.file.Files.readAllBytes(zip.toPath())),
                OfflinePackHelper.getPreferences().getString("md5", ""));
        // Unzipping is checked by the directory named after the language appearing next to the
        // zip.
        assertTrue(AppHost.await(() -> new File(PathConfig.offlineDir + ApiUrls.getLanguage()).isDirectory(), 10000));

        // The edit button sits in the title bar, outside the screen's content layout, so it is
        // found by walking the whole decor view.
        View edit = titleButton(screen);
        edit.performClick();
        screen.findViewById(R.id.btn_offline_state).performClick();
        clickDialogButton(screen, R.id.btn_positive);
        assertFalse(zip.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_not_download).getVisibility());
    }

    // Job 49: a newer pack whose download fails leaves the old pack's md5, so the next sync tries again.
    @Test
    public void failedPackDownloadKeepsOldVersion() throws Exception {
        File zip = new File(PathConfig.offlineDir + ApiUrls.getLanguage() + ".zip");
        zip.getParentFile().mkdirs();
        // Three arbitrary bytes only make an old pack file exist.
        java.nio.file.Files.write(zip.toPath(), new byte[]{1, 2, 3});
        OfflinePackHelper.savePackVersion("old-md5");
        // The url names a file the server does not serve, so the download fails.
        OfflinePackHelper.downloadPack(null, "new-md5", server.getBaseUrl() + "files/offline/gone.zip", ApiUrls.getLanguage());
        // This await is meant to time out: the md5 has to stay old-md5 for the whole 3000 limit,
        // so the test takes at least that long.
        assertFalse(AppHost.await(() -> !"old-md5".equals(OfflinePackHelper.getPreferences().getString("md5", "")), 3000));
        assertTrue(zip.exists());
    }

    // ---------------------------------------------------------------- helpers (also used by the other service-group tests)

    /**
     * Signs the member in at the stand-in and stores the session as the app's login does.
     */
    public static void signIn(StubServer server, String account) {
        JSONObject member = server.getState().findMember(account);
        UserInfo user = new UserInfo();
        // The user id, name and session id all come from the server's state, so the app's requests
        // match the member that server knows.
        user.setUserId(member.getString("userId"));
        user.setUsername(member.getString("username"));
        user.setSessionId(server.getState().openSession(member));
        // Any earlier session is cleared before saving, so the cache holds only this member.
        LoginUtils.clearSession();
        UserInfoCache.saveUserInfo(user);
    }

    /**
     * Starts the screen as the system would and idles until its first answers came.
     */
    public static Activity start(Intent intent) throws Exception {
        // The activity class comes from the intent's component; an intent without one, such as an
        // implicit intent, fails here with a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and makes its window visible, as
        // the system would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    /**
     * Returns null when the id is not on the screen, unlike the View overload below, which throws
     * in that case.
     */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button of the open DialogCommon of the screen.
     */
    public static void clickDialogButton(Activity activity, int buttonId) throws Exception {
        AppHost.idle();
        // The screen must have shown its dialog under the tag DialogCommon, or the assert fails
        // with "no dialog open".
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("DialogCommon");
        assertNotNull("no dialog open", fragment);
        // A DialogFragment shown as a dialog keeps its buttons in the dialog's window; one without
        // a dialog keeps them in its own view.
        View root = ((DialogFragment) fragment).getDialog() != null
                ? ((DialogFragment) fragment).getDialog().getWindow().getDecorView() : fragment.getView();
        root.findViewById(buttonId).performClick();
        // Idles after the click so whatever the button posts has run before the caller asserts.
        AppHost.idle();
    }

    private static void layout(View view) {
        // An exact 1080 by 8000 pixel size is tall enough that each row of these short lists gets
        // a child view, so getChildAt(i) matches adapter position i.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    /**
     * Builds the JSON string that FavouriteUtils stores; lang and user_id are the fields the
     * favourites screen is checked against above.
     */
    private static String favourite(String name, String lang, String userId) throws Exception {
        org.json.JSONObject object = new org.json.JSONObject();
        object.put("name", name);
        object.put("cityName", "Singapore");
        object.put("img", "");
        object.put("type", "lounge");
        object.put("lang", lang);
        object.put("user_id", userId);
        return object.toString();
    }

    /**
     * The edit button the screen puts into its title bar (tagged "cancel"/"edit").
     */
    private static View titleButton(Activity activity) {
        return find(activity.getWindow().getDecorView(), R.id.btn_offline_edit);
    }

    private static View find(View view, int id) {
        // A view is matched only when it has both the id and a tag, so an untagged view with the
        // same id is skipped; the search is depth first and returns the first match.
        if (view.getId() == id && view.getTag() != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
