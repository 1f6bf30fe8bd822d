package com.lantavo.intlapp.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers activity results and permission answers to callbacks instead of to
 * onActivityResult / onRequestPermissionsResult of the screen. A headless fragment added to the
 * screen receives them.
 */
public class ActivityResultHandler {

    private static final String TAG = "ActivityResultHandler";

    /**
     * Request code used for permission requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x7f01;

    private final HolderFragment holder;

    /**
     * Receives the result of a screen started for a result.
     */
    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The result callback as the screens name it.
     */
    public interface ActivityResultCallback extends ResultCallback {
    }

    /**
     * Receives the granted and the denied permissions of a request.
     */
    public interface PermissionCallback {
        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    /**
     * Receives whether a single permission is granted.
     */
    public interface PermissionCallback2 {
        void onPermissionResult(boolean granted);
    }

    private ActivityResultHandler(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof HolderFragment) {
            holder = (HolderFragment) fragment;
        } else {
            holder = new HolderFragment();
            manager.beginTransaction().add(holder, TAG).commitNowAllowingStateLoss();
        }
    }

    public static ActivityResultHandler with(FragmentActivity activity) {
        return new ActivityResultHandler(activity.getSupportFragmentManager());
    }

    public static ActivityResultHandler with(Fragment fragment) {
        return new ActivityResultHandler(fragment.getChildFragmentManager());
    }

    /**
     * Starts the screen; its result reaches the callback with the given request code.
     */
    public void startForResult(Intent intent, int requestCode, ResultCallback callback) {
        holder.callbacks.put(requestCode, callback);
        holder.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for one permission; the callback learns whether it is granted.
     */
    public void request(String permission, final PermissionCallback2 callback) {
        requestPermissions(new String[]{permission}, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                callback.onPermissionResult(true);
            }

            @Override
            public void onDenied(List<String> permissions) {
                callback.onPermissionResult(false);
            }
        });
    }

    /**
     * Asks for the permissions not yet granted. onGranted is called when at least one is granted,
     * onDenied when at least one is denied; permissions granted before are answered at once.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(holder.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            List<String> granted = new ArrayList<>();
            for (String permission : permissions) {
                granted.add(permission);
            }
            callback.onGranted(granted);
            return;
        }
        holder.permissionCallback = callback;
        holder.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * The headless fragment that receives the answers.
     */
    public static class HolderFragment extends Fragment {

        final SparseArray<ResultCallback> callbacks = new SparseArray<>();
        PermissionCallback permissionCallback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ResultCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            if (requestCode != PERMISSION_REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted);
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied);
            }
        }
    }
}
