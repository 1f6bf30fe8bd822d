/*
 * Settings screen that sets its title and shows a preference fragment whose entries are filled by
 * SettingsPreferences.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.utils.SettingsPreferences;

public class SettingsActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.settings_activity;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation, the fragment manager
        // restores the existing one, so adding again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.settings, new SettingsFragment());
            transaction.commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // All preference setup is handed to SettingsPreferences, with this fragment, the saved
            // state and the root key.
            SettingsPreferences.initPreferences(this, savedInstanceState, rootKey);
        }
    }
}
