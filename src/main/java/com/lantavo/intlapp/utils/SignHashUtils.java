package com.lantavo.intlapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * The hash of the certificates the installed app is signed with, sent to the server to check
 * that the app was not re-signed.
 */
public class SignHashUtils {

    private final Context context;

    public SignHashUtils(Context context) {
        this.context = context;
    }

    /**
     * SHA-256 of the signing certificates as uppercase hex, certificates joined by ",", or "" when
     * the package cannot be read.
     */
    public String getHash() {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (Signature signature : signatures) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                for (byte b : digest) {
                    sb.append(String.format("%02X", b & 0xff));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("SignHashUtils", "hash failed: " + e);
            return "";
        }
    }
}
