/*
 * Tests ActivityResultHandler on a Robolectric FragmentActivity. The first test starts a screen
 * for a result and feeds a result back through the shadow activity; the callback must receive the
 * request code, the result code and the returned data. The second test grants a permission before
 * the activity exists and checks that the permission callback answers true at once, within the
 * request call itself.
 */
package com.lantavo.intlapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen started for a result gets the result in its callback, under its request code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityResultHandlerTest {

    @Test
    public void resultReachesTheCallbackWithItsRequestCodeAndData() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // The extra on the request lets the test confirm the handler starts this very intent.
        Intent request = new Intent(activity, Activity.class).putExtra("from", "test");

        ActivityResultHandler.with(activity).startForResult(request, 448, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode + " " + resultCode + " " + data.getStringExtra("tel"));
            }
        });

        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity returns the intent the handler actually launched, so its extras
        // can be compared with the request.
        Intent started = shadow.getNextStartedActivity();
        assertNotNull(started);
        assertEquals("test", started.getStringExtra("from"));
        // receiveResult delivers the result to the activity as if the started screen had finished,
        // which routes it to the registered callback.
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("tel", "+65"));
        // 448 is the request code given above, -1 is the value of Activity.RESULT_OK, and +65 is
        // the "tel" extra from the result intent.
        assertEquals("[448 -1 +65]", results.toString());
    }

    @Test
    public void grantedPermissionIsAnsweredAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant happens before the activity is built, so the handler finds the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Boolean> answers = new ArrayList<>();

        ActivityResultHandler.with(activity).request(Manifest.permission.ACCESS_FINE_LOCATION,
                new ActivityResultHandler.PermissionCallback2() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        answers.add(granted);
                    }
                });

        // The list already holds true when request returns, so no asynchronous grant flow took
        // place.
        assertEquals("[true]", answers.toString());
    }
}
