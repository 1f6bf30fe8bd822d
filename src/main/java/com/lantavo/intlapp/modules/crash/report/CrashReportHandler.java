/*
 * Turns an uncaught crash into a text report with the time, thread, device and stack trace, logs
 * it, and saves it as crash/crash-<time>.txt in the app's files directory when the application can
 * be reached.
 */
package com.lantavo.intlapp.modules.crash.report;

import android.content.Context;
import android.os.Build;

import com.lantavo.intlapp.modules.crash.CrashManager;
import com.lantavo.intlapp.utils.FileUtils;
import com.lantavo.intlapp.utils.LogUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs a crash and keeps its report in the files directory under crash/, one file per crash.
 */
public class CrashReportHandler implements CrashManager.Handler {

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // Locale.US keeps the stamp in ASCII digits whatever the device language, since it also
        // names the file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        String report = "time: " + time + "\nthread: " + thread.getName()
                + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + "\n\n" + trace;
        LogUtils.e("CrashReportHandler", report);
        Context context = application();
        // Without an application context, the report is only logged.
        if (context != null) {
            FileUtils.writeText(new File(new File(context.getFilesDir(), "crash"), "crash-" + time + ".txt").getPath(), report);
        }
    }

    private static Context application() {
        try {
            // The handler holds no context, so it asks ActivityThread for the current Application
            // by reflection; any failure there returns null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
