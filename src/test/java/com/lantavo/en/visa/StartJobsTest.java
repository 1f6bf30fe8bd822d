package com.lantavo.en.visa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.visa.activity.GuideActivity;
import com.lantavo.en.visa.activity.LoadingActivity;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.activity.user.LoginActivity;
import com.lantavo.en.visa.airport.OfflinePackHelper;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.utils.LaunchMsgUtils;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import server.StubRequest;

/**
 * The start-up and main-screen jobs of census/jobs.md (1-6, 8, 13, 21), through the app as it
 * joins itself: MyApplication, then the screens as the launcher and the app start them, against
 * the server stand-in reached through env_config.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // each test is a new process of the app: the once-per-process launch message flag starts unset
        Field shown = LaunchMsgUtils.class.getDeclaredField("shownThisSession");
        shown.setAccessible(true);
        shown.set(null, false);
        host.server = AppHost.startStandIn();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** Job 1: a first cold start copies the bundled packs and goes on to the guide. */
    @Test
    public void coldStartOpensGuideFirst() throws Exception {
        host.launch(AppHost.launcherIntent());
        Intent next = AppHost.nextStarted(15000);

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoadingActivity.CLASS_NAME, next.getStringExtra("from"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "question.json").exists());
    }

    /** Job 2: a pack version other than the bundled one is downloaded and applied. */
    @Test
    public void languagePackOfNewVersionIsApplied() throws Exception {
        host.launch(AppHost.launcherIntent());

        assertNotNull(host.server.lastRequest("files/language/en_US.json"));
        assertEquals("1.1", LanguageUtils.getLanguageVersion("en_US"));
    }

    /** Job 3: the stand-in's airports are stored in Room for the language. */
    @Test
    public void airportsAreSyncedIntoRoom() throws Exception {
        host.launch(AppHost.launcherIntent());

        assertEquals(3, DbManager.getInstance().countAirports("en_US"));
        assertEquals("Tokyo Haneda Airport", DbManager.getInstance().getAirport("en_US", "100112").getName());
    }

    /** Job 4: the country list is asked for every area and stored in the server's order. */
    @Test
    public void countryListIsStored() throws Exception {
        host.launch(AppHost.launcherIntent());

        assertEquals("", host.server.lastRequest("api/country/list").text("area"));
        List<com.lantavo.en.visa.net.entity.CountryListEntity.CountryItem> countries =
                DbManager.countryDao().findByLanguage("en_US");
        assertEquals(6, countries.size());
        assertEquals("Australia", countries.get(0).getName());
    }

    /** Job 5: the offline pack of the language is downloaded, checked and its md5 kept. */
    @Test
    public void offlinePackIsDownloadedAndKept() throws Exception {
        host.launch(AppHost.launcherIntent());

        File zip = new File(PathConfig.offlineDir + "en_US.zip");
        assertTrue(zip.exists());
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip.toPath()))));
        assertEquals(md5, OfflinePackHelper.getPreferences().getString("md5", ""));
    }

    /** Job 6: after sign-in the device's push token reaches the server. */
    @Test
    public void pushTokenIsUploadedAfterSignIn() throws Exception {
        host.launch(AppHost.launcherIntent());
        signIn("member@example.com", "Passw0rd!");

        StubRequest upload = host.server.lastRequest("api/push/token");
        assertNotNull(upload);
        assertEquals("0", upload.text("deviceType"));
        assertFalse(upload.text("deviceToken").isEmpty());
        assertEquals(MMKVManager.decode("fcm_token", ""), upload.text("deviceToken"));
    }

    /** Job 8: Main's start jobs run: boot-up, the launch message, and the signature check, which blocks. */
    @Test
    public void mainStartJobsShowLaunchMessageAndBlockUnknownSignature() throws Exception {
        MMKVManager.encode("IS_NEED_GUIDE", false);
        host.launch(AppHost.launcherIntent());
        Activity main = host.follow();

        assertTrue(main instanceof MainActivity);
        assertNotNull(host.server.lastRequest("api/boot-up"));
        assertNotNull(host.server.lastRequest("api/security/signature"));
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.contains("New lounges have been added at Tokyo Haneda."));
        assertTrue(texts.toString(), texts.contains("This copy of the app is not genuine. Please install it from the official store."));
    }

    /** Job 13: the guide's login leads to Welcome, and the guide is not shown again. */
    @Test
    public void guideLoginOpensWelcomeAndMarksGuideShown() throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("from", LoadingActivity.CLASS_NAME));
        host.click(R.id.tv_login);
        Activity welcome = host.follow();

        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals(LoadingActivity.CLASS_NAME, welcome.getIntent().getStringExtra("from"));
        assertFalse(MMKVManager.decodeBool("IS_NEED_GUIDE", true));
    }

    /** Job 21: the home tab shows the default airport and its products from the server. */
    @Test
    public void homeShowsAirportAndProducts() throws Exception {
        MMKVManager.encode("IS_NEED_GUIDE", false);
        host.launch(AppHost.launcherIntent());
        Activity main = host.follow();

        assertEquals("100036", host.server.lastRequest("api/home/index").text("airportId"));
        List<String> texts = AppHost.texts(main);
        // the member scrolls the home list down past the service tiles to the product rows
        RecyclerView home = main.findViewById(R.id.rv_home);
        for (int i = 0; i < 10; i++) {
            home.scrollBy(0, home.getHeight() / 2);
            AppHost.idle();
            texts.addAll(AppHost.texts(main));
        }
        assertTrue(texts.toString(), texts.contains("Singapore Changi Airport - SIN"));
        assertTrue(texts.toString(), texts.contains("Skyline Lounge"));
        assertTrue(texts.toString(), texts.contains("Orchid Lounge"));
    }

    private void signIn(String account, String password) throws Exception {
        Activity login = host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("from", "area_router_login"));
        ((TextView) login.findViewById(R.id.et_login_id)).setText(account);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        host.click(R.id.tv_login);
        host.settle();
    }
}
