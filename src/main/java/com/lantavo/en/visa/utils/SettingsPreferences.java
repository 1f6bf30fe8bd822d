/*
 * Builds the debug settings screen from R.xml.root_preferences and reads its switches from the
 * default SharedPreferences. Keys are string resources resolved in static initializers through
 * MyApplication.getInstance(), so this class must not be loaded before the application instance
 * exists. initPreferences attaches two change listeners and labels the language category with the
 * current language and version.
 */
package com.lantavo.en.visa.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class SettingsPreferences {

    public static final String appLogUseKey = getStringRes(R.string.appLogUseDialog);

    static {
        getStringRes(R.string.certPiningEnabled);
    }

    private static final String languageCategoryKey = getStringRes(R.string.languagePreferenceCategory);

    public static final String errorLogEnabledKey = getStringRes(R.string.languageErrorLogEnabled);

    public static final String emptyValueLogEnabledKey = getStringRes(R.string.languageValueEmptyLogEnabled);

    public static final String signInvalidEnabledKey = getStringRes(R.string.appSignInvalidEnabled);

    /**
     * PreferenceFragmentCompat stores its switches in this default file, so the getters see the
     * values set on the screen.
     */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static String getStringRes(@StringRes int key) {
        return MyApplication.getInstance().getString(key);
    }

    public static void initPreferences(PreferenceFragmentCompat fragment, Bundle savedInstanceState, String rootKey) {
        fragment.setPreferencesFromResource(R.xml.root_preferences, rootKey);
        // Listeners return true so the preference accepts and stores the new value; this one also
        // applies the log dialog setting immediately.
        bindPreferenceListener(fragment, appLogUseKey, (preference, newValue) -> {
            LogUtils.e("Settings", "Preference: " + preference + ", newValue: " + newValue);
            boolean enabled = newValue.equals(Boolean.TRUE);
            ToastUtils.show(String.format("App日志弹窗提示%s！", enabled ? "已开启" : "已关闭"));
            LogUtils.setLogDialogEnabled(enabled);
            return true;
        });
        String version = LanguageUtils.getInstance().getVersion();
        // An empty version is shown as a placeholder text in the title.
        if (TextUtils.isEmpty(version)) {
            version = "未知";
        }
        fragment.findPreference(languageCategoryKey).setTitle(String.format("语言包{当前语种:%s, 当前版本:%s}", ApiUrls.getLanguage(), version));
        bindPreferenceListener(fragment, signInvalidEnabledKey, new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = newValue.equals(Boolean.TRUE);
                // Only informs the user; the toast says the stored value takes effect after the
                // app restarts.
                ToastUtils.show(String.format("强制签名校验不通过已%s，重启应用生效！", enabled ? "开启" : "关闭"));
                return true;
            }
        });
    }

    public static void bindPreferenceListener(PreferenceFragmentCompat fragment, String preferenceKey, Preference.OnPreferenceChangeListener listener) {
        // A key missing from the XML is skipped and gets no listener.
        Preference p = fragment.findPreference(preferenceKey);
        if (p != null) {
            p.setOnPreferenceChangeListener(listener);
        }
    }

    public static boolean isErrorLogEnabled() {
        // Both switches read false when they were never set.
        return getSharedPreferences().getBoolean(errorLogEnabledKey, false);
    }

    public static boolean isEmptyValueLogEnabled() {
        return getSharedPreferences().getBoolean(emptyValueLogEnabledKey, false);
    }

}
