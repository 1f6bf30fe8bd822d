/*
 * Drives the app's account flows end to end under Robolectric: each test starts real activities,
 * fills and taps their views, then checks the next started screen and what the StubServer received
 * or now stores. Controllers built by start() go into a shared list so tearDown can destroy any
 * still alive, and openProfile keeps its AppHost in a field so tearDown can close it as well.
 * Steps whose screens are not driven here go straight to the server through post(), which fails
 * unless the reply's state is "11". After taps, AppHost.idle() flushes queued work; nextStarted()
 * waits for the next started intent, and waitFor() polls a condition for up to 15 seconds.
 */
package com.lantavo.en.visa.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.GuideActivity;
import com.lantavo.en.visa.activity.LoadingActivity;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivateSuccessActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivationCodeActivity;
import com.lantavo.en.visa.activity.common.AppAreaSelectActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.activity.payment.PaymentJobsTest;
import com.lantavo.en.visa.activity.payment.PaymentMethodActivity;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.en.visa.ui.dialog.DialogDebug;
import com.lantavo.en.visa.ui.dialog.PasswordDialogFragment;
import com.lantavo.en.visa.utils.AppAreaUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.bilibili.boxing.Boxing;
import com.stripe.android.Stripe;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.modules.boxing.ui.BoxingActivity;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubRequest;
import server.StubServer;

/**
 * The account jobs (census 10-12, 14-20) from their screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every controller built by start(), in start order; tearDown walks it so screens left open by
     * a failing test are still torn down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Server started in setUp and stopped in tearDown; the app's ApiUrls point at it unless a test
     * redirects them.
     */
    private StubServer server;
    /**
     * Set only by openProfile; it stays null in tests that never launch from the launcher, and
     * tearDown then skips closeAll.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Clears any login left by an earlier test, so assertions on isLoggedIn start from a
        // logged-out state.
        LoginUtils.clearSession();
        server = AppHost.startStandIn();
    }

    @After
    public void tearDown() {
        // Screens the app already finished and destroyed are skipped; pausing and stopping a
        // destroyed controller again is not attempted.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        if (host != null) {
            host.closeAll();
        }
        // Stopped after the screens so any request they send while shutting down still meets a
        // running server.
        server.stop();
        LoginUtils.clearSession();
    }

    // Job 11: DialogDebug -> typed domain -> every ApiUrls field moves, env_config stored, restart.
    @Test
    public void debugDialogPointsTheAppAtAnotherServer() throws Exception {
        // Port 0 lets the system pick a free port, so this second server never clashes with the
        // one from setUp.
        StubServer other = new StubServer();
        other.start(0);
        try {
            // This local host is the login screen and hides the AppHost field, which stays null in
            // this test.
            FragmentActivity host = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            DialogDebug dialog = new DialogDebug();
            dialog.show(host.getSupportFragmentManager(), "debug");
            // Runs the fragment transaction so the dialog and its views exist before the manual
            // URL field is filled.
            AppHost.idle();
            ((TextView) dialog.getDialog().findViewById(R.id.et_manual)).setText(other.getBaseUrl());
            dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
            AppHost.idle();

            assertEquals(other.getBaseUrl() + "api/user/login", ApiUrls.LOGIN);
            // Confirming the server switch restarts the app at LoadingActivity within 2 seconds.
            assertEquals(LoadingActivity.class.getName(), nextStarted(2000).getComponent().getClassName());
            // The stored value is decoded as DialogDebug's nested EnvConfig type; a null means
            // nothing was stored and the contains check then fails on the text "null".
            Object stored = MMKVManager.decode("env_config", storedType(), null);
            assertTrue(String.valueOf(stored).contains(other.getBaseUrl()));

            // A real login after the switch proves the traffic moved: the request must reach the
            // other server and none may reach the setUp server.
            LoginUtils.login("member@example.com", "Passw0rd!", new LoginUtils.LoginCallback<>(host));
            waitFor(LoginUtils::isLoggedIn);
            assertNotNull(other.lastRequest("api/user/login"));
            assertNull(server.lastRequest("api/user/login"));
        } finally {
            other.stop();
        }
    }

    // Job 12: Welcome "Login" -> choose region -> LoginActivity -> LOGIN -> DEFAULT_CARD -> Membership.
    @Test
    public void chooseRegionThenLogIn() throws Exception {
        // The "from" extra selects the login route, so confirming a region continues to
        // LoginActivity.
        Activity area = start(new Intent(RuntimeEnvironment.getApplication(), AppAreaSelectActivity.class)
                .putExtra("from", "area_router_login"));
        // The country list must have arrived before the select row is tapped, since the picker
        // needs its rows.
        waitFor(() -> server.lastRequest("api/app-area/country-list") != null);
        click(area, R.id.app_area_country_select_layout);
        waitFor(() -> shownView(R.id.btn_picker_confirm) != null);   // the picker opens once the list is in
        shownView(R.id.btn_picker_confirm).performClick();                  // first row: Japan
        AppHost.idle();
        // The picker writes the chosen country name back into the select field.
        assertEquals("Japan", text(area, R.id.app_area_country_select_et));
        click(area, R.id.app_area_next_btn);
        // The region code is saved as soon as Next is tapped, before the login screen is even
        // started.
        assertEquals("JP", AppAreaUtils.getAreaCode());

        Intent toLogin = nextStarted(2000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = start(toLogin);
        setText(login, R.id.et_login_id, "member@example.com");
        setText(login, R.id.et_login_password, "Passw0rd!");
        click(login, R.id.tv_login);

        // Login then fetches the default card before Membership opens, which is why the wait is
        // long.
        Intent next = nextStarted(10000);
        assertEquals(MembershipActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUtils.isLoggedIn());
        StubRequest sent = server.lastRequest("api/user/login");
        // The login request carries the region chosen on the area screen.
        assertEquals("JP", sent.param("region"));
        // The password goes encrypted with PasswordEncryptor, never as typed text.
        assertEquals(PasswordEncryptor.encrypt("Passw0rd!"), sent.param("password"));
        assertNotNull(server.lastRequest("api/card/default"));
    }

    // Job 14: activation code -> details -> more info -> password -> success screen logs the new member in.
    @Test
    public void activateMembershipWithACode() throws Exception {
        Activity code = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivationCodeActivity.class)
                .putExtra("from", "area_router_verify_membership_code"));
        // Typed with spaces; the check further down shows the request carries the 16 digits with
        // the spaces removed.
        setText(code, R.id.et_active_member_no, "8800 2233 4455 6677");
        setText(code, R.id.et_active_code, "ACT-7788");
        click(code, R.id.btn_continue);
        Intent details = nextStarted(10000);
        // The uuid from the code check ties every later activation step to this activation.
        String uuid = details.getStringExtra("uuid");
        assertFalse(uuid.isEmpty());
        assertEquals("8800223344556677", server.lastRequest("api/activate/code").param("membershipNo"));

        // The remaining steps send what their screens send (pickers and forms in between).
        post("api/activate/user-details", "uuid", uuid, "firstName", "Mei", "lastName", "Lin",
                "birthday", "1990-05-01", "gender", "1");
        post("api/activate/register-info", "uuid", uuid, "email", "mei@example.com", "countryId", "65",
                "exphone", "65", "phone", "81234567");
        // Starts the password screen directly with the uuid and email its earlier screens would
        // pass on.
        Activity setPw = start(new Intent(RuntimeEnvironment.getApplication(),
                com.lantavo.en.visa.activity.activate.RegisterActivateSetPwActivity.class)
                .putExtra("uuid", uuid).putExtra("email", "mei@example.com"));
        setText(setPw, R.id.register_password_et, "Secret12");
        setText(setPw, R.id.register_confirm_password_et, "Secret12");
        click(setPw, R.id.register_next_btn);
        Intent success = nextStarted(10000);
        assertEquals(RegisterActivateSuccessActivity.class.getName(), success.getComponent().getClassName());

        Activity done = start(success);
        click(done, R.id.btn_continue);
        Intent membership = nextStarted(10000);
        assertEquals(MembershipActivity.class.getName(), membership.getComponent().getClassName());
        // The success screen logs the member in, so the cached user info now holds the email given
        // at registration.
        assertEquals("mei@example.com", LoginUtils.getUserInfo().getEmail());
        assertNotNull(server.lastRequest("api/card/current"));
    }

    // Job 15: the issuer page hands over its key through the JS bridge -> REGISTER_BENEFITS -> RegisterActivity.
    @Test
    public void issuerPageKeyStartsRegistration() throws Exception {
        Activity web = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://issuer.example/benefits/register"));
        View webView = findWebView(web.getWindow().getDecorView());
        // Robolectric's WebView shadow returns the object the page registered under this bridge
        // name, so the test can call it as page script would.
        Object bridge = shadowOf((android.webkit.WebView) webView).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // Looked up by reflection because the bridge's class is not known at compile time here;
        // setAccessible also allows a non-public class.
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // The payload is an outer JSON object whose data field is itself a JSON string holding the
        // type visaReg and the issuer key.
        send.invoke(bridge, "{\"data\":\"{\\\"type\\\":\\\"visaReg\\\",\\\"key\\\":\\\"ISSUER-REG-1001\\\"}\"}");

        Intent register = nextStarted(10000);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("ISSUER-REG-1001", register.getStringExtra("key"));
        // The key is checked on the server before RegisterActivity opens, and the web screen
        // finishes itself.
        assertEquals("ISSUER-REG-1001", server.lastRequest("api/user/register/benefits").param("key"));
        assertTrue(web.isFinishing());

        // Details, contact and password as RegisterActivity / RegisterMoreInfoActivity send them.
        post("api/user/register", "key", "ISSUER-REG-1001", "firstName", "Ana", "lastName", "Cruz",
                "birthday", "1985-02-03", "gender", "1");
        post("api/user/check-phone", "key", "ISSUER-REG-1001", "email", "ana@example.com", "countryId", "65",
                "exphone", "65", "phone", "87654321");
        Activity setPw = start(new Intent(RuntimeEnvironment.getApplication(), RegisterSetPwActivity.class)
                .putExtra("key", "ISSUER-REG-1001").putExtra("email", "ana@example.com"));
        setText(setPw, R.id.register_password_et, "Secret12");
        setText(setPw, R.id.register_confirm_password_et, "Secret12");
        click(setPw, R.id.register_next_btn);
        Intent success = nextStarted(10000);
        assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("ana@example.com", success.getStringExtra("extra_account"));
        // After the password step the server state holds a member under the registered email.
        assertNotNull(server.getState().findMember("ana@example.com"));
    }

    // Job 15, a key with needPay: the password step registers -> PRE_ACTIVATE's membership order -> payment -> success screen.
    @Test
    public void paidIssuerKeyRegistersThenPaysTheMembership() throws Exception {
        // All steps before the password screen go straight to the server for this key.
        post("api/user/register/benefits", "key", "ISSUER-PAY-2001");
        post("api/user/register", "key", "ISSUER-PAY-2001", "firstName", "Bo", "lastName", "Lee",
                "birthday", "1990-01-02", "gender", "0");
        post("api/user/check-phone", "key", "ISSUER-PAY-2001", "email", "bo@example.com", "countryId", "65",
                "exphone", "65", "phone", "86543210");
        // Only needPay is set, which sends the password step on to payment instead of straight to
        // success.
        RegisterBenefitsEntity benefits = new RegisterBenefitsEntity();
        benefits.setNeedPay(true);
        Activity setPw = start(new Intent(RuntimeEnvironment.getApplication(), RegisterSetPwActivity.class)
                .putExtra("key", "ISSUER-PAY-2001").putExtra("email", "bo@example.com").putExtra("extra_register_benefits", benefits));
        setText(setPw, R.id.register_password_et, "Secret12");
        setText(setPw, R.id.register_confirm_password_et, "Secret12");
        click(setPw, R.id.register_next_btn);
        Intent payment = nextStarted(10000);
        assertEquals(PaymentMethodActivity.class.getName(), payment.getComponent().getClassName());

        Activity pay = start(payment);
        // The total comes from the membership order the server creates for this paid key.
        assertEquals("US$ 59.00", text(pay, R.id.tv_total_money_value));
        // The test token makes Stripe's card tokenizing return a fixed id; it is reset to null
        // once the success screen has started.
        Stripe.setTestTokenId("tok_test_register");
        PaymentJobsTest.enterCard(pay, "4242424242424242");
        click(pay, R.id.btn_pay);
        Intent success = nextStarted(10000);
        Stripe.setTestTokenId(null);
        assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("bo@example.com", success.getStringExtra("extra_account"));
    }

    // Job 16: forgot password: email -> mailed code -> new password -> complete; the new password is kept.
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        Activity reset = start(new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class));
        setText(reset, R.id.et_reset_email, "newcomer@example.com");
        click(reset, R.id.btn_send_code);
        Intent verify = nextStarted(10000);
        assertEquals("newcomer@example.com", verify.getStringExtra("email"));

        // The mailed code is read from the server's stored reset entry for this email instead of
        // from any mailbox.
        String mailed = server.getState().getData().getJSONObject("passwordResets")
                .getJSONObject("newcomer@example.com").getString("code");
        Activity code = start(verify);
        setText(code, R.id.et_verify_code, mailed);
        click(code, R.id.btn_verify_continue);
        Intent setNew = nextStarted(10000);
        assertEquals(PasswordSetNewActivity.class.getName(), setNew.getComponent().getClassName());

        Activity pw = start(setNew);
        setText(pw, R.id.et_set_pwd, "Fresh123");
        setText(pw, R.id.et_confirm_pwd, "Fresh123");
        click(pw, R.id.btn_set_pwd_next);
        Intent complete = nextStarted(10000);
        assertEquals(PasswordResetCompleteActivity.class.getName(), complete.getComponent().getClassName());
        // The new password is checked against the member record in its encrypted form.
        assertTrue(server.getState().passwordMatches(server.getState().findMember("newcomer@example.com"),
                PasswordEncryptor.encrypt("Fresh123")));
    }

    // Job 17: change password (logged in): old and new go encrypted; the note is shown.
    @Test
    public void changePassword() throws Exception {
        signIn("newcomer@example.com", "Welcome1");
        Activity change = start(new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class));
        setText(change, R.id.et_password_old, "Welcome1");
        setText(change, R.id.et_password_new1, "Welcome2");
        setText(change, R.id.et_password_new2, "Welcome2");
        click(change, R.id.btn_ok);
        // Waits for both the request and a shown dialog, since the note dialog appears only after
        // the server answers.
        waitFor(() -> server.lastRequest("api/password/change") != null && !ShadowDialog.getShownDialogs().isEmpty());

        // The old password is sent encrypted, like the new one.
        assertEquals(PasswordEncryptor.encrypt("Welcome1"), server.lastRequest("api/password/change").param("oldPassword"));
        assertTrue(server.getState().passwordMatches(server.getState().findMember("newcomer@example.com"),
                PasswordEncryptor.encrypt("Welcome2")));
    }

    // Job 20: delete account: check -> confirm -> password dialog -> DELETE_ACCOUNT -> success screen.
    @Test
    public void deleteAccount() throws Exception {
        signIn("newcomer@example.com", "Welcome1");
        FragmentActivity delete = start(new Intent(RuntimeEnvironment.getApplication(), DeleteAccountActivity.class));
        // The Continue button is enabled only after the delete check answers, so tapping it
        // earlier would do nothing.
        waitFor(() -> server.lastRequest("api/user/delete/check") != null && delete.findViewById(R.id.btn_positive).isEnabled());
        click(delete, R.id.btn_positive);
        confirmDialog();
        // The password dialog is found under the tag equal to its class's simple name.
        PasswordDialogFragment password = (PasswordDialogFragment) delete.getSupportFragmentManager()
                .findFragmentByTag(PasswordDialogFragment.class.getSimpleName());
        ((TextView) password.getDialog().findViewById(R.id.et_password)).setText("Welcome1");
        password.getDialog().findViewById(R.id.btn_password_confirm).performClick();

        Intent done = nextStarted(10000);
        assertEquals(DeleteAccountSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The member is gone from the server state once the success screen opens.
        assertNull(server.getState().findMember("newcomer@example.com"));
    }

    // Job 10: Profile language row -> LANGUAGE_LIST -> LanguageDialog -> pick: pack downloaded, applied,
    // data reloaded in the new language, Main restarted.
    @Test
    public void switchLanguageFromProfile() throws Exception {
        Activity main = openProfile();
        ListView languages = languageDialog(main);
        // Deleting the local file forces the app to download this language pack.
        LanguageManager.getLanguageFile("ja_JP").delete();                  // its pack not downloaded yet
        shadowOf(languages).performItemClick(1);                           // 日本語

        // Download, apply and restart together can take longer than other flows, hence 15 seconds.
        Intent restart = nextStarted(15000);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("ja_JP", ApiUrls.getLanguage());
        assertNotNull(server.lastRequest("files/language/ja_JP.json"));
        // Reloading happens after Main restarts, so the airport request carrying lang=ja_JP may
        // come later than the restart intent.
        waitFor(() -> "ja_JP".equals(server.lastRequest("api/airport/list").param("lang")));
    }

    // Job 10, error path: a pack that can't be downloaded keeps the language and restarts nothing.
    @Test
    public void languagePackDownloadFailureKeepsLanguage() throws Exception {
        Activity main = openProfile();
        ListView languages = languageDialog(main);
        LanguageManager.getLanguageFile("zh_TW").delete();
        // With the server stopped the pack download fails, since the file was just deleted.
        server.stop();
        shadowOf(languages).performItemClick(2);                           // 繁體中文

        // The message is looked up through LanguageUtils, so it is compared in the language still
        // in use.
        waitFor(() -> AppHost.texts(main).contains(LanguageUtils.getString("server_unavailable_msg")));
        assertEquals("OK", ((TextView) shownView(R.id.btn_positive)).getText().toString());
        assertEquals("en_US", ApiUrls.getLanguage());
        // A null within 500 ms means no screen was started, Main included.
        assertNull(nextStarted(500));
    }

    // Job 18: Profile -> Home -> Profile again -> log out -> confirm: session and card cache cleared,
    // guide marked -> Guide (from=logout).
    @Test
    public void logOutFromProfile() throws Exception {
        signIn("member@example.com", "Passw0rd!");
        Activity main = openProfile();
        ((DpFragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag("603");
        ((DpFragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag("606");
        // Switching tabs rebuilds the Profile view, so the logout row is looked up again until the
        // new one exists.
        waitFor(() -> main.findViewById(R.id.view_logout) != null);          // the menu of the new view
        assertEquals(View.VISIBLE, main.findViewById(R.id.group_logout).getVisibility());
        click(main, R.id.view_logout);
        confirmDialog();

        Intent guide = nextStarted(10000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("logout", guide.getStringExtra("from"));
        assertFalse(LoginUtils.isLoggedIn());
        assertNull(MembershipCardCache.getCard());
        // Logging out marks the guide as needed again, the reverse of what openProfile stores.
        assertTrue(MMKVManager.decodeBool("IS_NEED_GUIDE", false));
    }

    // Job 19: the header shows the cached member; a picked photo goes up as imgFile, the member refreshed.
    @Test
    public void profileHeaderAndAvatarUpload() throws Exception {
        signIn("member@example.com", "Passw0rd!");
        FragmentActivity main = openProfile();
        assertEquals("Alex Tan", text(main, R.id.tv_username));
        assertEquals("member@example.com", text(main, R.id.tv_email));

        // Answers Main's earlier permission request first, so the picker result below is not taken
        // for that answer.
        answerPermissionPrompt(main);
        click(main, R.id.iv_head);
        Intent picker = nextStarted(5000);
        assertEquals(BoxingActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(main.getCacheDir(), "me.jpg");
        // Written to a file and later compared byte for byte with what the upload carried.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", photo.getPath()));
        // Request count before the pick; only requests after this index count as the refresh check
        // below.
        int sent = server.requests().size();
        // Hands Main the picker result as if BoxingActivity returned one picked image.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, picked));
        waitFor(() -> server.lastRequest("api/user/avatar") != null);

        // The upload's imgFile part must hold exactly the bytes written to the file.
        assertTrue(Arrays.equals(bytes, server.lastRequest("api/user/avatar").getFiles().get("imgFile")));
        waitFor(() -> LoginUtils.getUserInfo().getHead().contains("/files/avatar/10001-"));
        // The user info is fetched again after the upload, not only before it.
        assertTrue(server.requests().subList(sent, server.requests().size()).stream()
                .anyMatch(r -> r.toString().contains("/api/user/info")));
        assertTrue(AppHost.texts(main).contains("Your photo has been updated."));
    }

    // ---------------------------------------------------------------- small helpers of these tests

    /**
     * Starts the app from its launcher (guide already seen), then taps the Profile tab of Main.
     */
    private FragmentActivity openProfile() throws Exception {
        // Marking the guide as seen makes the launcher open Main instead of the guide.
        MMKVManager.encode("IS_NEED_GUIDE", false);
        host = new AppHost();
        host.launch(AppHost.launcherIntent());
        // follow() returns the screen the launcher moved on to, which must be Main.
        FragmentActivity main = (FragmentActivity) host.follow();
        assertTrue(main instanceof MainActivity);
        ((DpFragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag("606");
        // The Profile view is built later, so its language row is awaited before use.
        waitFor(() -> main.findViewById(R.id.view_change_lang) != null);
        // Clears intents started while launching, so a later nextStarted sees only what the test
        // triggers.
        drain();
        return main;
    }

    /**
     * The user answers the permission prompt Main's fragments opened (allows), so that a later
     * screen result for a fragment is not taken for that prompt's answer.
     */
    private static void answerPermissionPrompt(Activity main) {
        // Null when no permission was requested, and the prompt is then left alone.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // every asked permission is granted.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            AppHost.idle();
        }
    }

    /**
     * Taps the Profile language row; the list of the dialog that opens.
     */
    private ListView languageDialog(Activity main) throws Exception {
        click(main, R.id.view_change_lang);
        waitFor(() -> shownView(R.id.lv_language) != null);
        ListView languages = (ListView) shownView(R.id.lv_language);
        // Exactly three languages; the tests click row 1 for ja_JP and row 2 for zh_TW.
        assertEquals(3, languages.getAdapter().getCount());
        return languages;
    }

    /**
     * Logs in through LoginActivity as a user would; the account must already exist in the server
     * state.
     */
    private void signIn(String account, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        setText(login, R.id.et_login_id, account);
        setText(login, R.id.et_login_password, password);
        click(login, R.id.tv_login);
        // Whichever screen follows login is accepted; only that one started and the session is
        // live.
        assertNotNull(nextStarted(10000));                                  // Main or Membership
        assertTrue(LoginUtils.isLoggedIn());
    }

    /**
     * Params come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * missing value.
     */
    private void post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        // The reply body is the failure message, so any state other than "11" shows the whole
        // answer.
        assertEquals(body, "11", JSONObject.parseObject(body).getString("state"));
    }

    @SuppressWarnings("unchecked")
    private <T extends FragmentActivity> T start(Intent intent) throws Exception {
        // The target class comes from the intent's component, so the intent must name an explicit
        // activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded before use so tearDown destroys it even if the test fails right after.
        screens.add(controller);
        AppHost.idle();
        // Unchecked: the caller's T decides the type, and a wrong one fails with
        // ClassCastException at the caller.
        return (T) controller.get();
    }

    /**
     * Looks in the decor view so views outside the content area are found too, then runs queued
     * work so the tap's effects happen.
     */
    private static void click(Activity activity, int id) {
        activity.getWindow().getDecorView().findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * No idle here: text watchers run at once, and the next click flushes any posted work.
     */
    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Throws NullPointerException when the id is not in the window, which fails the test.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    /**
     * The view with the id in the latest shown dialog that has one, or null.
     */
    private static View shownView(int id) {
        // Walks from the newest dialog back; e.g. if the newest one is dismissed but still listed,
        // an older showing dialog with the id is used.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).findViewById(id);
            if (shown.get(i).isShowing() && view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Taps the positive button of the latest confirm dialog (DialogCommon).
     */
    private static void confirmDialog() {
        // Confirm dialogs share the btn_positive id, so the latest showing one is tapped.
        View positive = shownView(R.id.btn_positive);
        if (positive == null) {
            throw new AssertionError("no confirm dialog");
        }
        positive.performClick();
        AppHost.idle();
    }

    /**
     * Depth first in child order; the first WebView found is returned, or null when the tree has
     * none.
     */
    private static View findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolved by binary name, the $ form Class.forName needs for a nested class.
     */
    private static Class<?> storedType() throws ClassNotFoundException {
        return Class.forName(DialogDebug.class.getName() + "$EnvConfig");
    }

    /**
     * Null when nothing started within the timeout, which the error-path test relies on.
     */
    private static Intent nextStarted(long timeoutMs) throws InterruptedException {
        return AppHost.nextStarted(timeoutMs);
    }

    /**
     * Forgets the screens started so far.
     */
    private static void drain() {
        // Clears Robolectric's queue of started intents for the application.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Fails with "timed out" when the condition stays false for 15 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", AppHost.await(condition, 15000));
    }
}
