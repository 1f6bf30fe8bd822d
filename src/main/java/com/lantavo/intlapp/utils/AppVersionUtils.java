package com.lantavo.intlapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * App name, version and system version, the start-up version gate and the app's settings screen.
 */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    /**
     * The installed versionName, or "" when the context is null or the package can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtils.e("AppVersionUtils", e);
            return "";
        }
    }

    /**
     * The application label, or "" when the context is null.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Start-up gate: the system must be at least the app's minimum SDK. Otherwise the user is told
     * and the activity is finished.
     *
     * @return true when the app may go on
     */
    public static boolean checkVersion(Activity activity) {
        int minSdk = activity.getApplicationInfo().minSdkVersion;
        if (Build.VERSION.SDK_INT < minSdk) {
            LogUtils.error("AppVersionUtils", "system " + Build.VERSION.SDK_INT + " is below the minimum " + minSdk);
            Toast.makeText(activity, "This Android version is not supported.", Toast.LENGTH_LONG).show();
            activity.finish();
            return false;
        }
        return true;
    }

    /**
     * Opens the system's detail settings for this app.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
