/*
 * Keeps a zipped offline pack for the current language on disk and unpacks it. syncOfflinePacks
 * fetches the pack list and picks the entries whose param equals the current language. It
 * downloads such an entry unless the local zip already matches both the listed md5 and the running
 * app version. downloadPack checks the downloaded zip's MD5, unzips it and records the md5 and app
 * version in a per-language SharedPreferences file. syncOfflinePacks reads those values back on
 * the next sync.
 */
package com.lantavo.en.visa.airport;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.net.entity.OfflinePackEntity;
import com.lantavo.en.visa.net.entity.OfflinePackListEntity;
import com.lantavo.intlapp.utils.AppVersionUtils;
import com.lantavo.intlapp.utils.UnzipTask;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.FileDownloadCallback;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class OfflinePackHelper {

    public static void syncOfflinePacks(final Context context) {
        RequestParams requestParams = new RequestParams(ApiUrls.OFFLINE_PACK_LIST_URL);
        HttpClient.post(requestParams, new HttpCallback<String>(context, false) {
            @Override
            public void onSuccess(String result) {
                try {
                    OfflinePackListEntity offlinPackListEntity = JSON.parseObject(result, OfflinePackListEntity.class);
                    List<OfflinePackEntity> offlinePackEntities = offlinPackListEntity.getList();
                    if (offlinePackEntities == null) {
                        return;
                    }
                    for (int i = 0; i < offlinePackEntities.size(); i++) {
                        OfflinePackEntity offlinePackEntity = offlinePackEntities.get(i);
                        String param = offlinePackEntity.getParam();
                        String clientMd5 = offlinePackEntity.getMd5Str();
                        String downloadUrl = offlinePackEntity.getPath();
                        String language = ApiUrls.getLanguage();
                        // Only entries for the current language are handled, and every other entry
                        // is skipped.
                        if (!language.equals(param)) {
                            continue;
                        }
                        File offlinePackFile = new File(PathConfig.offlineDir + ApiUrls.getLanguage() + ".zip");
                        if (offlinePackFile.exists()) {
                            SharedPreferences preferences = getPreferences();
                            String cachedMd5 = preferences.getString("md5", "");
                            String cachedVersion = preferences.getString("version", "");
                            String clientVersion = AppVersionUtils.getVersionName(MyApplication.getInstance());

                            // The download is skipped only when three things hold: the zip exists,
                            // the stored app version name equals the running one, and the stored
                            // md5 equals the listed md5. A new app version forces a fresh download
                            // even when the md5 is unchanged.
                            if (clientVersion.equals(cachedVersion) && cachedMd5.equals(clientMd5)) {
                                // 无需更新
                                continue;
                            }
                        }
                        // A missing zip, or any mismatch in the check above, leads here.
                        // Exceptions from parsing the list are printed and end the sync.
                        downloadPack(null, clientMd5, downloadUrl, language);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void downloadPack(final Context context, final String md5Str,
                                    String url, final String language) {
        final String rootPath = PathConfig.offlineDir;
        final File zipFile = new File(rootPath, language + ".zip");
        // The zip is written to offlineDir/<language>.zip. Progress and prepare events are
        // ignored.
        HttpClient.download(new RequestParams(url), true, zipFile, new FileDownloadCallback(context, false) {
            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(File file) {
                // A missing or mismatching md5 deletes the zip and stores nothing, so the next
                // sync downloads the pack again.
                if (!md5Matches(zipFile, md5Str)) {
                    zipFile.delete();
                    return;
                }
                // Unzips into offlineDir + language + "/". The md5 and app version are recorded
                // right after the unzip task is started.
                new UnzipTask(zipFile.getAbsolutePath(), rootPath + language + "/", context, true).execute();
                savePackVersion(md5Str);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // Nothing is stored on error, so the next sync still sees the old md5 and downloads
                // again.
            }
        });
    }

    private static boolean md5Matches(File file, String expectedMd5) {
        // A null expected md5 never matches, so downloadPack deletes the zip.
        if (expectedMd5 == null) {
            return false;
        }
        // The file is read in 8192-byte chunks into the digest. Any read or digest exception
        // returns false.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two lowercase hex digits: 0x0a becomes "0a". The 16-byte
                // MD5 digest therefore gives a 32-character string.
                hex.append(String.format("%02x", b));
            }
            // The listed md5 is trimmed and compared ignoring case, so uppercase hex from the
            // server still matches.
            return hex.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * commit writes synchronously. The values go to the preferences file named for the current
     * language, which is the one syncOfflinePacks reads.
     */
    public static void savePackVersion(String md5Str) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("md5", md5Str);
        editor.putString("version", AppVersionUtils.getVersionName(MyApplication.getInstance()));
        editor.commit();
    }

    public static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    /**
     * Uses one preferences file per language: a language code of en gives offline_en. Packs for
     * different languages therefore keep separate md5 and version values.
     */
    private static String getPreferenceName() {
        return "offline_" + ApiUrls.getLanguage();
    }
}
