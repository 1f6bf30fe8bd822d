/*
 * Keeps the app's language file in step with the server and switches languages.
 * checkLanguageUpdate fetches the server's language list and finds the entry for the current
 * language. When that entry's version differs from the cached one, downloadLanguage fetches the
 * file into a .tmp path, checks that it parses as JSON and saves it. Results go to a
 * LanguageUpdateCallback through notifyLanguageResult. switchLanguage picks a supported language,
 * copies its file into place, reloads all base data and syncs offline packs.
 */
package com.lantavo.en.visa.airport;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.net.entity.LanguageSettingItemEntity;
import com.lantavo.en.visa.net.entity.LanguageSettingListEntity;
import com.lantavo.en.visa.utils.StorageUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.FileDownloadCallback;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager {
    /**
     * 切换应用语言
     */
    public static void switchLanguage(Context context, String suportLanguageParam) {
        String language;
        if (TextUtils.isEmpty(suportLanguageParam)) {
            language = LanguageUtils.DEFAULT_LANGUAGE;
            LogUtils.error("LanguageManager", "支持语种为空，切换为默认语言：" + language);
        } else {
            // Each "###"-separated entry is matched as a whole against the current language.
            String[] languages = suportLanguageParam.split("###");
            // The current language is kept when it equals any entry, and in that case nothing is
            // copied or reloaded.
            if (Arrays.asList(languages).contains(LanguageUtils.getCurrentLanguage())) {
                return;
            }
            // split drops trailing empty strings, so a parameter of only "###" yields an empty
            // array and falls back to the default language. With "en###zh" and a current language
            // not in it, the app switches to "en".
            language = languages.length <= 0 ? LanguageUtils.DEFAULT_LANGUAGE : languages[0];
            LogUtils.error("LanguageManager", "支持语种不包含当前语种，切换为支持语言：" + language);
        }
        applyLanguage(context, language);
    }

    /**
     * The steps run in order: the language file is copied into place first, then all base data is
     * reloaded with no callback. Offline packs are synced only when a network is connected. Any
     * exception is printed and the remaining steps are skipped.
     */
    private static void applyLanguage(Context context, String expectLanguage) {
        try {
            applyLanguageFile(expectLanguage);
            AppBaseDataHelper.loadAllData(context, null);
            if (NetWorkUtils.isConnected(context)) {
                OfflinePackHelper.syncOfflinePacks(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same languageDir/<language>.tmp path as getLanguageFile. That path is where
     * downloadLanguage writes and where applyLanguageFile copies from.
     */
    public static String getTempPath(String language) {
        return new File(PathConfig.languageDir, language + ".tmp").getAbsolutePath();
    }

    /**
     * Each path ends in notifyLanguageResult, either directly or after downloadLanguage. An error
     * or onExtra response reports failure.
     */
    public static void checkLanguageUpdate(final Context context, final boolean showDialog, final LanguageUpdateCallback callback) {
        LogUtils.error("LanguageManager", "开始更新语言");
        RequestParams params = new RequestParams(ApiUrls.LANGUAGE_LIST_URL);
        HttpClient.post(params, new HttpCallback<String>(context, showDialog) {

            @Override
            public void onSuccess(String result) {
                String language = LanguageUtils.getCurrentLanguage();
                LanguageSettingListEntity settingListEntity = JSON.parseObject(result, LanguageSettingListEntity.class);
                // If the current language is not in the list there is nothing to update, so
                // onSuccess is called and the caller does not stay pending.
                List<LanguageSettingItemEntity> itemEntities = settingListEntity.getList();
                for (int i = 0; i < itemEntities.size(); i++) {
                    LanguageSettingItemEntity itemEntity = itemEntities.get(i);
                    String param = itemEntity.getParam();
                    String clientVersion = itemEntity.getVersion();
                    String downloadUrl = itemEntity.getPath();
                    if (language.equals(param)) {
                        String cachedVersion = LanguageUtils.getLanguageVersion(language);
                        // Any difference in the version string triggers a download, not only a
                        // newer version. An equal version reports success without downloading.
                        if (!clientVersion.equals(cachedVersion)) {
                            downloadLanguage(context, language, downloadUrl, showDialog, callback);
                        } else {
                            notifyLanguageResult(true, callback);
                        }
                        return;
                    }
                }
                notifyLanguageResult(true, callback);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                notifyLanguageResult(false, callback);
            }

            @Override
            public void onExtra(String code, String stateCode) {
                super.onExtra(code, stateCode);
                notifyLanguageResult(false, callback);
            }
        });
    }

    public static void downloadLanguage(
            final Context context,
            final String language,
            String url,
            boolean showDialog,
            final LanguageUpdateCallback callback) {
        // The download goes to the .tmp file, and its content is saved only after it parses as a
        // JSON object.
        final File tmpFile = getLanguageFile(language);
        HttpClient.download(new RequestParams(url), true, tmpFile, new FileDownloadCallback(context, showDialog) {
            @Override
            public void onSuccess(File file) {
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        String tmpFilePath = tmpFile.getAbsolutePath();
                        try {
                            String languageJson = StorageUtils.getString(tmpFilePath);
                            // Constructing the JSONObject only validates the text. A JSONException
                            // reports failure and nothing is saved.
                            new JSONObject(languageJson);
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // Saving and the callback run on the main thread, after the
                                    // file was read and validated on a background thread.
                                    LanguageUtils.saveLanguageContent(language, languageJson);
                                    notifyLanguageResult(true, callback);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    notifyLanguageResult(false, callback);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A failed or cancelled download reports failure, so a caller such as
                // AppBaseDataHelper cancels its other requests.
                notifyLanguageResult(false, callback);
            }

            @Override
            public void onCancelled(Exception e) {
                super.onCancelled(e);
                notifyLanguageResult(false, callback);
            }
        });
    }

    /**
     * With a null callback, every result is a no-op, so update checks can run without a listener,
     * as applyLanguage's reload does.
     */
    private static void notifyLanguageResult(boolean success, LanguageUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Copies from the .tmp path that downloadLanguage fills, so this reads whatever file was
     * downloaded last for that language.
     */
    public static void applyLanguageFile(String language) {
        String tmpPath = getTempPath(language);
        LanguageUtils.copyLanguageFile(language, tmpPath);
    }

    public static File getLanguageFile(String language) {
        return new File(PathConfig.languageDir, language + ".tmp");
    }

    /**
     * Exactly one of the two methods is called per notifyLanguageResult.
     */
    public interface LanguageUpdateCallback {
        void onSuccess();

        void onFailure();
    }
}
