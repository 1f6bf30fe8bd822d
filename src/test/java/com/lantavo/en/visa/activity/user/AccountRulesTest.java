/*
 * Drives the login, activation-code, password-reset, password-change and account-delete screens
 * under Robolectric against a StubServer that is started fresh for each test. The tests check what
 * each screen refuses before sending anything and how it shows the server's refusals. Each screen
 * is built through start, which records its controller in screens so that tearDown can destroy the
 * ones still alive before it stops the server and clears the session. Taps go through click, which
 * idles AppHost afterwards. Replies that arrive asynchronously are polled with AppHost.await, with
 * a limit of 10000 ms.
 */
package com.lantavo.en.visa.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.activate.RegisterActivationCodeActivity;
import com.lantavo.en.visa.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The rules and error paths the account jobs rest on: what the screens refuse before any request
 * and how they show the stand-in's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Every controller built by start, kept so tearDown can finish off the screens a test leaves
     * open; those already destroyed are skipped by the isDestroyed check.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * A new server per test; tests read its recorded requests with lastRequest and edit its state
     * directly to set up refusals.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing the session before the server starts means LoginUtils.isLoggedIn starts false
        // in every test, whatever ran before.
        LoginUtils.clearSession();
        server = AppHost.startStandIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Only live screens are walked through pause, stop and destroy, in the lifecycle's
            // order.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        server.stop();
        LoginUtils.clearSession();
    }

    /**
     * Only the password is filled at first, so the login button must not reach api/user/login. A
     * wrong password then lets the request go, and the server's refusal comes back as a toast
     * while the session stays signed out.
     */
    @Test
    public void loginRefusesEmptyFieldsAndShowsTheWrongPasswordNote() throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_login_password)).setText("Passw0rd!");
        click(login, R.id.tv_login);
        // Null means the screen held back the request with the id field still empty.
        assertNull(server.lastRequest("api/user/login"));

        ((TextView) login.findViewById(R.id.et_login_id)).setText("member@example.com");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("wrong-one");
        click(login, R.id.tv_login);
        // The toast only appears after the asynchronous reply, so it is polled for up to 10000 ms
        // rather than read at once.
        assertTrue(AppHost.await(() -> "Incorrect account or password.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(LoginUtils.isLoggedIn());
    }

    /**
     * The first code fails the check and its error shows under the code field. The first
     * activationCodes entry is then marked used in the server state, and another code brings the
     * already-activated error under the member number field, with no next screen.
     */
    @Test
    public void activationCodeMustMatchAndWorksOnce() throws Exception {
        Activity code = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivationCodeActivity.class));
        ((TextView) code.findViewById(R.id.et_active_member_no)).setText("8800223344556677");
        ((TextView) code.findViewById(R.id.et_active_code)).setText("ACT-0000");
        click(code, R.id.btn_continue);
        TextView codeError = code.findViewById(R.id.tv_activation_code_error);
        assertTrue(AppHost.await(() -> codeError.getVisibility() == View.VISIBLE, 10000));
        assertEquals("The activation code is incorrect.", codeError.getText().toString());

        // The server's state is edited in place, so the next request sees the membership as
        // activated without any extra call.
        server.getState().list("activationCodes").getJSONObject(0).put("used", true);
        ((TextView) code.findViewById(R.id.et_active_code)).setText("ACT-7788");
        click(code, R.id.btn_continue);
        TextView numberError = code.findViewById(R.id.tv_member_no_error);
        assertTrue(AppHost.await(() -> numberError.getVisibility() == View.VISIBLE, 10000));
        assertEquals("This membership has already been activated.", numberError.getText().toString());
        // A null from nextStarted within 500 ms shows that the refusal kept the user on this
        // screen.
        assertNull(AppHost.nextStarted(500));
    }

    /**
     * An unknown email gets its error under the email field. The verify screen is then started
     * directly with a known email in the email extra; resend must reach
     * api/password/reset/send-code, and a wrong code shows its error with no next screen.
     */
    @Test
    public void passwordResetNeedsARegisteredEmailAndTheMailedCode() throws Exception {
        Activity reset = start(new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class));
        ((TextView) reset.findViewById(R.id.et_reset_email)).setText("nobody@example.com");
        click(reset, R.id.btn_send_code);
        TextView emailError = reset.findViewById(R.id.tv_email_error);
        assertTrue(AppHost.await(() -> "No account uses this email address.".equals(emailError.getText().toString()), 10000));

        Activity verify = start(new Intent(RuntimeEnvironment.getApplication(), PasswordVerifyCodeActivity.class)
                .putExtra("email", "member@example.com"));
        click(verify, R.id.tv_verify_resend);
        assertTrue(AppHost.await(() -> server.lastRequest("api/password/reset/send-code") != null, 10000));
        ((TextView) verify.findViewById(R.id.et_verify_code)).setText("not-the-code");
        click(verify, R.id.btn_verify_continue);
        TextView codeError = verify.findViewById(R.id.tv_code_error);
        assertTrue(AppHost.await(() -> "The verification code is incorrect.".equals(codeError.getText().toString()), 10000));
        assertNull(AppHost.nextStarted(500));
    }

    /**
     * Mismatched new passwords stop the change on the screen with no request. Once they match, a
     * wrong current password brings the server's toast, and the stored password still matches
     * Welcome1, so nothing was changed.
     */
    @Test
    public void changePasswordChecksTheConfirmationThenTheOldPassword() throws Exception {
        signIn("newcomer@example.com", "Welcome1");
        Activity change = start(new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class));
        ((TextView) change.findViewById(R.id.et_password_old)).setText("Welcome1");
        ((TextView) change.findViewById(R.id.et_password_new1)).setText("Welcome2");
        ((TextView) change.findViewById(R.id.et_password_new2)).setText("Welcome3");
        click(change, R.id.btn_ok);
        assertNull(server.lastRequest("api/password/change"));

        ((TextView) change.findViewById(R.id.et_password_old)).setText("Guessed1");
        ((TextView) change.findViewById(R.id.et_password_new2)).setText("Welcome2");
        click(change, R.id.btn_ok);
        assertTrue(AppHost.await(() -> "The current password is incorrect.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The comparison goes through PasswordEncryptor's output for Welcome1, so the check works
        // on the same form that passwordMatches is given.
        assertTrue(server.getState().passwordMatches(server.getState().findMember("newcomer@example.com"),
                com.lantavo.intlapp.utils.PasswordEncryptor.encrypt("Welcome1")));
    }

    @Test
    public void anAccountHoldingAFixedCardCannotBeDeleted() throws Exception {
        signIn("member@example.com", "Passw0rd!");
        Activity delete = start(new Intent(RuntimeEnvironment.getApplication(), DeleteAccountActivity.class));
        assertTrue(AppHost.await(() -> server.lastRequest("api/user/delete/check") != null, 10000));
        // The request is recorded before its reply reaches the screen, so the test waits briefly
        // and then idles before it reads the button state.
        Thread.sleep(300);
        AppHost.idle();
        assertFalse(delete.findViewById(R.id.btn_positive).isEnabled());
    }

    /**
     * Signs in through the login screen itself. nextStarted waits up to 10000 ms for the screen
     * that follows login; its result is ignored, and only the session is asserted.
     */
    private void signIn(String account, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_login_id)).setText(account);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        click(login, R.id.tv_login);
        AppHost.nextStarted(10000);
        assertTrue(LoginUtils.isLoggedIn());
    }

    private Activity start(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so every intent passed here must
        // name an explicit class; otherwise getComponent returns null.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // already showing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        AppHost.idle();
        return controller.get();
    }

    /**
     * Idling after the tap lets click handlers and posted work finish before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }
}
