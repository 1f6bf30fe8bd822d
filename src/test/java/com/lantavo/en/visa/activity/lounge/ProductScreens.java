package com.lantavo.en.visa.activity.lounge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.user.LoginActivity;
import com.lantavo.en.visa.utils.LoginUtils;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * What the airport, lounge and dining tests share: the stand-in, the host that starts the screens, and a member
 * signed in through the app's own login screen (the session, the default card and the boot-up flags are then
 * cached as after a real login).
 */
public final class ProductScreens {

    public final StubServer server;
    public final AppHost host = new AppHost();

    public ProductScreens() throws Exception {
        // a member signed in by an earlier test is signed out (the app's static caches outlive a test)
        LoginUtils.clearLoginState();
        server = AppHost.startStandIn();
        current = this;
    }

    /**
     * Runs the app from its launcher to its first screen (the start-up jobs seed the default airports and sync the
     * airport lists), then closes it.
     */
    public void startApp() throws Exception {
        host.launch(AppHost.launcherIntent());
        host.follow();
        host.closeAll();
    }

    /**
     * Signs in on the login screen as the region screen opens it, and runs what the login leads to until the next
     * screen has settled.
     */
    public void signIn(String account, String password) throws Exception {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", "area_router_login");
        host.launch(login);
        ((TextView) host.top().findViewById(R.id.et_login_id)).setText(account);
        ((TextView) host.top().findViewById(R.id.et_login_password)).setText(password);
        host.click(R.id.tv_login);
        await(LoginUtils::isLoggedIn);
        host.follow();
        host.closeAll();
    }

    /**
     * The order with the number in the stand-in's shared order list, or null.
     */
    public com.alibaba.fastjson.JSONObject order(String orderNo) {
        for (Object order : server.getState().list("orders")) {
            if (orderNo.equals(((com.alibaba.fastjson.JSONObject) order).getString("orderNo"))) {
                return (com.alibaba.fastjson.JSONObject) order;
            }
        }
        return null;
    }

    public Activity open(Class<? extends Activity> screen, String key, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return host.launch(intent);
    }

    /**
     * Waits for the app to start the screen and returns its intent without starting it; screens started meanwhile
     * by background jobs (in-app messages) are passed over.
     */
    public static Intent nextScreen(Class<? extends Activity> screen) throws InterruptedException {
        Intent next;
        do {
            next = AppHost.nextStarted(8000);
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        if (next == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return next;
    }

    /**
     * Whether the app starts the screen within half a second (other screens started meanwhile are passed over).
     */
    public static boolean starts(Class<? extends Activity> screen) throws InterruptedException {
        for (Intent next = AppHost.nextStarted(500); next != null; next = AppHost.nextStarted(500)) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the list's rows, laid out on a tall screen so every row is bound.
     */
    public static java.util.List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static ProductScreens current;

    private static StubServer server() {
        return current.server;
    }

    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        if (!AppHost.await(condition, 8000)) {
            throw new AssertionError("the screen did not get there in time; requests: " + server().requests());
        }
    }

    public static boolean shows(Activity activity, String text) {
        return AppHost.texts(activity).contains(text);
    }

    public static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Taps the list's row at the position, as a user does.
     */
    public static void tapRow(Activity activity, int listId, int position) {
        rows(activity, listId);
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle();
    }

    public void close() {
        host.closeAll();
        server.stop();
    }
}
