/*
 * Shows a list of languages and, when one is tapped, switches the app to it behind a loading
 * dialog. prepareSwitch checks on a background thread whether bootUp or product-limit data,
 * airport rows and a language pack are already stored for the choice. If all are,
 * applyLanguageAsync applies the language at once and restarts MainActivity. Otherwise
 * applyLanguageSync downloads the pack and hands off to LanguageSyncCallback and then
 * RelocateCallback. Failing paths end in finishSwitch, and an exception first reapplies the
 * language that was active before the tap.
 */
package com.lantavo.en.visa.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.airport.AppBaseDataHelper;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.airport.OfflinePackHelper;
import com.lantavo.en.visa.cache.BootUpCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LanguageDialog extends Dialog {

    /**
     * Package-private so LanguageSyncCallback and RelocateCallback can reach the host through
     * owner.activity for data loading and the MainActivity restart.
     */
    final FragmentActivity activity;
    /**
     * Each row is a map read by the keys "version", "language", "name" and "path"; getView calls
     * equals on "language", so every row needs that key set.
     */
    private ArrayList<HashMap<String, String>> languages;

    private void showNetworkError() {
        NavigationUtils.showNetworkError(activity.getSupportFragmentManager());
    }

    /**
     * Closes the loading dialog, then this dialog, then calls showNetworkError; every switch path
     * that does not restart MainActivity ends here.
     */
    final void finishSwitch(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        dismiss();
        showNetworkError();
    }

    /**
     * Used with the language captured before the switch, so a failure puts the old language file
     * back before closing out through finishSwitch.
     */
    final void switchLanguage(String language, LoadingDialog dialog) {
        LanguageManager.applyLanguageFile(language);
        finishSwitch(dialog);
    }

    /**
     * 准备切换语言
     */
    private void prepareSwitch(final String version, final String language, String name, final String path) {
        // Start time for the seconds logged by applyLanguageAsync and RelocateCallback;
        // 2,500,000,000 ns elapsed logs as 2.5.
        final long startTime = System.nanoTime();
        final LoadingDialog dialog = LoadingDialog.create(activity);
        dialog.setTimeoutMillis(15000L);
        dialog.show();
        // Read before anything changes, so a failure can roll back to this value.
        final String previousLanguage = ApiUrls.getLanguage();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // First check: bootUp data counts as stored if either a product-limit row for
                    // this language and agent key or a cached bootUp for the agent key exists.
                    boolean local = DbManager.getProductLimitDao()
                            .queryLimit(language, MembershipUtils.getAgentKey()) != null
                            || BootUpCache.getBootUp(MembershipUtils.getAgentKey()) != null;
                    LogUtils.e("DialogLanguage", "本地" + (!local ? "不" : "已") + "存在 [ "
                            + MembershipUtils.getAgentKey() + " ] 的bootUp数据, " + (!local ? "需要更新bootUp" : "异步更新"));
                    // Each later check runs only while local is still true, so the first missing
                    // piece sends the switch down the download path.
                    if (local) {
                        local = DbManager.getInstance().countAirports(language) > 0;
                        LogUtils.e("DialogLanguage", "本地" + (!local ? "不" : "已") + "存在 [ "
                                + language + " ] 机场数据, " + (!local ? "需要更新机场数据" : "异步更新"));
                    }
                    if (local) {
                        // The downloaded pack is tried first; the local pack path is checked only
                        // if that file is absent, because || short-circuits.
                        local = isLanguagePackReady("已经下载了 [ ", language,
                                LanguageManager.getLanguageFile(language)) || isLanguagePackReady("本地存在 [ ", language,
                                LanguageUtils.getInstance().getLocalPackPath(activity, language));
                        if (!local) {
                            LogUtils.e("DialogLanguage", "本地语言包不存在，需要更新语言包");
                        }
                    }
                    // Example: bootUp cached and airports present but neither pack file on disk
                    // gives local false, so the pack is fetched through applyLanguageSync.
                    if (local) {
                        applyLanguageAsync(language, dialog, startTime);
                    } else {
                        applyLanguageSync(language, path, dialog, startTime, previousLanguage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    switchLanguage(previousLanguage, dialog);
                }
            }
        });
    }

    /**
     * Returns file.exists() and logs with the given prefix only on a hit; text is a log prefix,
     * not a path.
     */
    private boolean isLanguagePackReady(String text, final String language, File file) {
        if (file.exists()) {
            LogUtils.e("DialogLanguage", text + language + " ] 的语言包，异步更新语言包");
            return true;
        }
        return false;
    }

    /**
     * Fast path when all data is stored; it restarts MainActivity with true, where the download
     * path through RelocateCallback passes false.
     */
    public void applyLanguageAsync(String language, LoadingDialog dialog, long startTime) {
        LanguageUtils.getInstance().applyLanguage(language);
        LanguageUtils.reloadResources();
        // The airport query is keyed on ApiUrls.getLanguage() read after applyLanguage, not
        // on the language argument.
        AppBaseDataHelper.selectDefaultAirport(DbManager.getInstance()
                .queryAirports(ApiUrls.getLanguage(), 1));
        AppBaseDataHelper.loadDataWithoutBootUp(MyApplication.getInstance(), null);
        if (NetWorkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            OfflinePackHelper.syncOfflinePacks(MyApplication.getInstance());
        }
        dialog.dismiss();
        LogUtils.info("DialogLanguage", "切换语言[ 异步 ]，耗时: " + ((System.nanoTime() - startTime) / 1000000000.0));
        MainActivity.startWithBootUp(activity, true);
    }

    /**
     * The LanguageSyncCallback carries this dialog, the loading dialog, the start time and the
     * previous language, which it and RelocateCallback use to finish or roll back.
     */
    public void applyLanguageSync(String language, String path, LoadingDialog dialog, long startTime, String previousLanguage) {
        LanguageManager.downloadLanguage(activity, language, path, false, new LanguageSyncCallback(this, dialog, startTime, previousLanguage));
    }

    public LanguageDialog(
            FragmentActivity activity, ArrayList<HashMap<String, String>> arrayList) {
        super(activity, R.style.MyDialog2);
        this.activity = activity;
        languages = arrayList;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_language);
        ImageButton imageButton = (ImageButton) findViewById(R.id.btn_close);
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtils.getText("HomePage_LangeTitle"));
        ListView listView = (ListView) findViewById(R.id.lv_language);
        listView.setAdapter(new LanguageAdapter());
        // Closes the list before prepareSwitch shows the loading dialog; the tapped row's map
        // supplies all four values.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String version = languages.get(position).get("version");
            String language = languages.get(position).get("language");
            String name = languages.get(position).get("name");
            String path = languages.get(position).get("path");
            dismiss();
            prepareSwitch(version, language, name, path);
        });
        imageButton.setOnClickListener(view -> dismiss());
    }

    /**
     * Cached in each row view's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {

        TextView textView;

        ViewHolder() {
        }
    }

    class LanguageAdapter extends BaseAdapter {
        LanguageAdapter() {
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A non-null view is a recycled row that already carries its ViewHolder tag.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(activity, R.layout.item_lanuage, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.tv_language);
                view.setTag(viewHolder);
            }
            viewHolder.textView.setText(languages.get(position).get("name"));
            TextView textView = viewHolder.textView;
            // Highlights the row whose language code equals the currently active ApiUrls language.
            boolean selected = languages.get(position).get("language").equals(ApiUrls.getLanguage());
            textView.setSelected(selected);
            return view;
        }
    }
}
