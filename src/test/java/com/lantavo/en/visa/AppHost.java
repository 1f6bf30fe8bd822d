package com.lantavo.en.visa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavo.en.visa.ui.dialog.DialogDebug;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The host's part of a run (README, "Start"): starts the server stand-in, points the app at it
 * through the stored env_config setting, and runs the app from its launcher under Robolectric,
 * following the app's own navigation and printing each screen reached with the texts it shows.
 * The tests use its helpers to start screens the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final List<ActivityController<?>> screens = new ArrayList<>();
    StubServer server;

    /**
     * First run: Loading, Guide, Welcome. The member signs in. A later run: Loading, Main.
     */
    @Test
    public void run() throws Exception {
        server = startStandIn();
        System.out.println("server stand-in: " + server.getBaseUrl());

        System.out.println("\n--- first run");
        launch(launcherIntent());
        follow();                                       // Loading -> Guide
        click(R.id.btnLogin);
        follow();                                       // Guide -> Welcome

        System.out.println("\n--- the member signs in (Login, as the area select opens it)");
        Intent login = new Intent(RuntimeEnvironment.getApplication(),
                com.lantavo.en.visa.activity.user.LoginActivity.class).putExtra("from", "area_router_login");
        launch(login);
        ((TextView) top().findViewById(R.id.et_login_id)).setText("member@example.com");
        ((TextView) top().findViewById(R.id.et_login_password)).setText("Passw0rd!");
        click(R.id.tv_login);
        Activity reached;
        do {
            reached = follow();                         // wherever the sign-in leads, up to Main
        } while (reached != null && !(reached instanceof com.lantavo.en.visa.activity.MainActivity));

        System.out.println("\n--- the app is closed; a later run");
        closeAll();
        launch(launcherIntent());
        follow();                                       // Loading -> Main
        System.out.println("\n(The root/signature check stays in force: under the host this copy is not"
                + " signed with a known certificate, so its blocking dialog over Main is the expected result.)");
    }

    @After
    public void tearDown() {
        closeAll();
        if (server != null) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- helpers (also used by the tests)

    /**
     * Starts the stand-in on a free port, stores env_config (domain and payment URL = its base URL)
     * and applies it as the start-up code does after the app's restart.
     */
    public static StubServer startStandIn() throws Exception {
        StubServer stub = new StubServer();
        stub.start(0);
        Class<?> type = Class.forName(DialogDebug.class.getName() + "$EnvConfig");
        Constructor<?> create = type.getDeclaredConstructor(String.class, String.class);
        create.setAccessible(true);
        MMKVManager.encode("env_config", create.newInstance(stub.getBaseUrl(), stub.getBaseUrl()));
        DialogDebug.reset();
        return stub;
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return intent != null ? intent : new Intent(app, com.lantavo.en.visa.activity.LoadingActivity.class);
    }

    /**
     * Starts the intent's screen as the system would (create, start, resume, visible) and stops
     * the screen below it; a screen that finished itself is destroyed.
     */
    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        for (ActivityController<?> below : new ArrayList<>(screens)) {
            if (below.get().isFinishing()) {
                below.pause().stop().destroy();
                screens.remove(below);
            } else if (!below.get().isDestroyed()) {
                below.pause().stop();
            }
        }
        screens.add(controller);
        settle();
        print(controller.get());
        return controller.get();
    }

    /**
     * Waits for the next screen the app starts and starts it; null when none comes.
     */
    public Activity follow() throws Exception {
        Intent next = nextStarted(15000);
        while (next != null && next.getComponent() == null) {
            System.out.println("[outside the app] " + next);
            next = nextStarted(15000);
        }
        return next == null ? null : launch(next);
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    public void click(int id) {
        top().findViewById(id).performClick();
        idle();
    }

    /**
     * Finishes every screen (as leaving the app does) and destroys them.
     */
    public void closeAll() {
        ActivityStack.getInstance().finishAllActivity();
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        screens.clear();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Runs the main thread's due work, letting 50 ms of its clock pass.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Idles the main thread until the condition holds (true) or the time is up (false).
     */
    public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static Intent nextStarted(long timeoutMs) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /**
     * Idles until the background work is done: the stand-in got no new request for 1.5 s.
     */
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int count = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            idle();
            int now = server == null ? 0 : server.requests().size();
            if (now != count) {
                count = now;
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * The texts the user sees on the screen and in its open dialogs, in view order.
     */
    public static List<String> texts(Activity activity) {
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return new ArrayList<>(texts);
    }

    private static void collect(View view, Set<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("    " + text);
        }
    }
}
