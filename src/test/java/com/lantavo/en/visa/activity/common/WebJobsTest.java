package com.lantavo.en.visa.activity.common;

import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.signIn;
import static com.lantavo.en.visa.activity.profile.ServiceJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.profile.AboutActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.SettingsPreferences;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Web pages (job 50) and the debug settings (job 51).
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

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

    // Job 50: a server action "web" (the home feed's web deal asks WEB_PAGE) opens the page; the
    // page's link to closeWin closes it with RESULT_OK.
    @Test
    public void serverActionOpensPageAndCloseWinClosesIt() throws Exception {
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        RequestParams params = new RequestParams(ApiUrls.WEB_PAGE);
        params.putParam("id", "9002");
        // The callback does nothing; the test checks the screen the app starts in response to the
        // request, not the data handed back.
        HttpClient.post(params, new HttpCallback<String>(screen) {
            @Override
            public void onSuccess(String data) {
            }
        });
        // nextStarted idles the main looper until a start is recorded or 10 s pass; a null result
        // would fail at getComponent below.
        Intent opened = AppHost.nextStarted(10000);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "web/deal-9002.html", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isClose", false));

        Activity page = start(opened);
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.fl_webview)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "web/deal-9002.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView only records URLs, so the client's page-start event is called
        // directly; only the URL passed decides whether the page closes.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.getBaseUrl() + "web/deal-9002.html", null);
        assertTrue(!page.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, server.getBaseUrl() + "web/closeWin", null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    // Job 51: the error-log toggle of the settings makes a missing language key show a dialog on
    // the top screen; switched off, nothing is shown.
    @Test
    public void errorLogToggleDrivesLanguageKeyDialog() throws Exception {
        FragmentActivity settings = (FragmentActivity) start(new Intent(RuntimeEnvironment.getApplication(),
                SettingsActivity.class));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings);
        SwitchPreference errorLog = fragment.findPreference(SettingsPreferences.errorLogEnabledKey);
        // Each click flips the switch; the assert relies on it starting off, and the second click
        // at the end turns it off again.
        errorLog.performClick();
        assertTrue(SettingsPreferences.isErrorLogEnabled());

        LanguageUtils.getString("Settings_missing_key_for_test");
        // Lets the main thread show the dialog the lookup posted before it is searched for.
        AppHost.idle();
        Fragment dialog = settings.getSupportFragmentManager().findFragmentByTag("CloseDialogFragment");
        assertTrue(AppHost.texts(settings).stream().anyMatch(t -> t.contains("Settings_missing_key_for_test")));
        ((androidx.fragment.app.DialogFragment) dialog).dismissAllowingStateLoss();
        AppHost.idle();

        errorLog.performClick();
        LanguageUtils.getString("Settings_other_missing_key");
        AppHost.idle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("CloseDialogFragment"));
    }
}
