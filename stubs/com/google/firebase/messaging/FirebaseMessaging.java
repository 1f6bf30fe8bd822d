// Plain stand-in for Firebase Cloud Messaging's FirebaseMessaging (push; not served here). No
// push service is reached: the token is made on the device and lives as long as the process.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Gives the push token of this app instance.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * A task that has completed with the token.
     */
    @NonNull
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
