/*
 * Drives the offline pack screen. initData first renders from the local zip alone.
 * fetchPackageList then reads the server pack list, keeps path, MD5 and size in fields for the
 * entry matching the current pack code, and decides whether the update button shows.
 * onDownloadClick checks the network type before downloadPackage fetches the zip, verifies its
 * MD5, unzips it and records the hash. The title-bar edit button toggles an edit mode, tracked in
 * its tag, which enables the state button used to delete the pack.
 */
package com.lantavo.en.visa.activity.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.OfflinePackHelper;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.FileUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.UnzipTask;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.FileDownloadCallback;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the offline pack of the pack code from ApiUrls.getLanguage(). The pack counts as
 * downloaded only while offlineDir/<code>.zip exists. Updates are offered when the server MD5
 * differs from the stored one.
 */
public class OfflineDownloadActivity extends BaseActivity {
    /**
     * Created in addViewToTitle, not initView. Its tag holds the edit-mode flag: "cancel" while
     * not editing, "edit" while editing.
     */
    private MyButton editButton;
    private LinearLayout notDownloadedLayout;
    private MyTextView travelPackTitle;
    private MyTextView instructionText;
    private MyTextView loungeSizeText;
    private ImageView downloadButton;
    private RelativeLayout downloadedLayout;
    private MyTextView travelPackTitle2;
    private MyTextView dateText;
    private MyTextView sizeText;
    private ImageView stateButton;
    private MyButton updateButton;
    /**
     * downloadUrl, md5 and fileLength stay empty until fetchPackageList finds the matching list
     * entry. A download started before that hits the empty-path check in downloadPackage.
     */
    private String downloadUrl = "";
    private String md5 = "";
    private String fileLength = "";

    private void downloadPackage(final Context context, final String md5, String downloadPath,
                                 final String travelPackCode) {
        // An empty path means no server entry has been read yet, so the server error dialog is
        // shown and no request is made.
        if (TextUtils.isEmpty(downloadPath)) {
            NavigationUtils.showServerErrorDialog(getSupportFragmentManager());
            return;
        }
        final String offlineDirTemp = PathConfig.offlineDir;
        // Writes to the same offlineDir/<code>.zip that isPackageDownloaded checks, so this file's
        // presence decides the screen state.
        final File file = new File(offlineDirTemp, travelPackCode + ".zip");
        RequestParams params = new RequestParams(downloadPath);
        HttpClient.download(params, true, file, new FileDownloadCallback(this, true) {
            @Override
            public void onProgress(long current, long count, boolean done) {
            }

            @Override
            public void onSuccess(File result) {
                // Verification runs only when the server sent a hash, and the compare ignores
                // case. A null from fileMd5 (read failure) counts as a mismatch, so the file is
                // deleted and the not-downloaded state is restored.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMd5(file))) {
                    LogUtils.e(OfflineDownloadActivity.this.TAG, "offline pack md5 mismatch");
                    if (file.exists()) {
                        FileUtils.delete(file);
                    }
                    NavigationUtils.showServerErrorDialog(getSupportFragmentManager());
                    showNotDownloadedState(fileLength);
                    return;
                }
                // Extracts into offlineDir + code + "/", the same directory the delete dialog
                // removes.
                UnzipTask unzipTask = new UnzipTask(file.getAbsolutePath(), offlineDirTemp + travelPackCode + "/", null, true);
                unzipTask.execute();
                showDownloadedState();
                updateButton.setVisibility(View.GONE);
                // Stores the server hash through OfflinePackHelper. fetchPackageList later
                // compares the helper's "md5" preference with the server hash to decide on the
                // update button.
                saveMd5(md5);
            }

            @Override
            public void onError(Throwable ex, boolean onCallback) {
                super.onError(ex, onCallback);
                LogUtils.e(OfflineDownloadActivity.this.TAG, ex.toString());
                // The size text is cleared here, unlike the mismatch branch, which keeps the last
                // fetched size.
                showNotDownloadedState("");
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Streams the file in 8 KB chunks so the whole pack is not read at once. The 16-byte digest is
     * rendered as 32 lowercase hex characters. Any exception, including a missing file, yields
     * null.
     */
    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The mask keeps each byte unsigned: byte -1 becomes 255 and prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 判断文件是否已经下载
    private boolean isPackageDownloaded() {
        try {
            // Only the zip's existence counts; the extracted directory is not checked. Any
            // exception reads as not downloaded.
            File offlineFile = new File(PathConfig.offlineDir + ApiUrls.getLanguage() + ".zip");
            if (offlineFile.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showDeleteConfirmDialog() {
        DialogCommon.newInstance()
                .setViewCreateListener(new ApacViewCreateListener() {
                    @Override
                    public void onViewCreated(@androidx.annotation.Nullable Window window, View contentView, TextView title, TextView message, Button negativeBtn, Button positiveBtn, ConstraintLayout clRoot) {
                        super.onViewCreated(window, contentView, title, message, negativeBtn, positiveBtn, clRoot);
                        title.setText(LanguageUtils.getString("Download_AlertTitle"));
                        message.setText(LanguageUtils.getString("Download_AlertContent"));
                        negativeBtn.setText(LanguageUtils.getString("Download_AlertCancel"));
                        positiveBtn.setText(LanguageUtils.getString("Download_AlertOK"));
                    }
                })
                .setOnButtonClickListener((dialog, which) -> {
                    // The dialog closes for either button; only the confirm button deletes.
                    dialog.dismiss();
                    // 407: confirm button
                    if (which == 407) {
                        // Removes both the zip and the extracted directory so isPackageDownloaded
                        // turns false. The size text then reverts to the last fetched fileLength.
                        File offlineFile = new File(PathConfig.offlineDir + ApiUrls.getLanguage() + ".zip");
                        if (offlineFile.exists()) {
                            FileUtils.delete(offlineFile);
                        }
                        File outDirFile = new File(PathConfig.offlineDir + ApiUrls.getLanguage());
                        if (outDirFile.exists()) {
                            FileUtils.delete(outDirFile);
                        }
                        ToastHelper.showToast(LanguageUtils.getString("DownLoad_DownloadDeleteSuccessful"));
                        showNotDownloadedState(fileLength);
                    }

                }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    // 保存vision
    private void saveMd5(String md5) {
        OfflinePackHelper.savePackVersion(md5);
    }

    private void fetchPackageList() {
        RequestParams params = new RequestParams(ApiUrls.offlinePackList);
        HttpClient.post(params, new HttpCallback<String>(this, false) {

            @Override
            public void onError(Throwable ex, boolean onCallback) {
                super.onError(ex, onCallback);
                // On failure the screen falls back to the local zip state, and the update button
                // keeps whatever visibility it had.
                if (isPackageDownloaded()) {
                    showDownloadedState();
                } else {
                    showNotDownloadedState(fileLength);
                }
            }

            @Override
            public void onSuccess(String bodyString) {
                try {
                    JSONObject jsonObject = new JSONObject(bodyString);
                    // getJSONArray throws JSONException if "list" is absent, as getString does for
                    // a missing field. The catch only logs, so the state from initData stays on
                    // screen.
                    JSONArray list = jsonObject.getJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsTem = list.getJSONObject(i);
                            // Only the entry for the current pack code is used. If none matches,
                            // nothing changes; if several match, each overwrites the fields and
                            // the last one wins.
                            if (jsTem.getString("param").equals(ApiUrls.getLanguage())) {
                                downloadUrl = jsTem.getString("path");
                                md5 = jsTem.getString("md5Str");
                                fileLength = jsTem.getString("fileLength");
                                if (isPackageDownloaded()) {
                                    String md5Str = OfflinePackHelper.getPreferences().getString("md5", "");
                                    // The stored hash defaults to "", so a downloaded pack with no
                                    // saved hash and a non-empty server hash is offered an update.
                                    if (!md5Str.equals(jsTem.getString("md5Str"))) {
                                        showDownloadedState();
                                        updateButton.setVisibility(View.VISIBLE);
                                    } else {
                                        showDownloadedState();
                                        updateButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    showNotDownloadedState(fileLength);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void showNotDownloadedState(String sizeStr) {
        notDownloadedLayout.setVisibility(View.VISIBLE);
        downloadedLayout.setVisibility(View.GONE);
        // Hidden because there is no pack to delete in this state.
        editButton.setVisibility(View.GONE);
        // The server's size string gets "M" appended, so "12.5" becomes "12.5M". An empty string
        // clears the text.
        if (TextUtils.isEmpty(sizeStr)) {
            loungeSizeText.setText("");
        } else {
            loungeSizeText.setText(sizeStr + "M");
        }
    }

    private void onDownloadClick() {
        // Three cases: with no network the error dialog shows, and on Wi-Fi the download starts at
        // once. On any other connection the user must confirm, and the download starts only on the
        // confirm button (407).
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            showNetErrorDialog();
        } else if (NetWorkUtils.isWifiConnected(this)) {
            downloadPackage(OfflineDownloadActivity.this, md5, downloadUrl, ApiUrls.getLanguage());
        } else {
            DialogCommon.newInstance()
                    .setViewCreateListener(new ApacViewCreateListener() {
                        @Override
                        public void onViewCreated(@androidx.annotation.Nullable Window window, View contentView, TextView title, TextView message, Button negativeBtn, Button positiveBtn, ConstraintLayout clRoot) {
                            super.onViewCreated(window, contentView, title, message, negativeBtn, positiveBtn, clRoot);
                            title.setText(LanguageUtils.getString("Download_AlertTitle"));
                            message.setText(LanguageUtils.getString("DownLoad_DownloadNoWifi"));
                        }
                    })
                    .setOnButtonClickListener((dialog, which) -> {
                        dialog.dismiss();
                        // 407: confirm button
                        if (which == 407) {
                            downloadPackage(OfflineDownloadActivity.this, md5, downloadUrl, ApiUrls.getLanguage());
                        }

                    }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
        }
    }

    private void showDownloadedState() {
        // Layout visibility is set before the try, so it holds even if reading the file details
        // fails below.
        notDownloadedLayout.setVisibility(View.GONE);
        downloadedLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        try {
            File offlineFile = new File(PathConfig.offlineDir + ApiUrls.getLanguage() + ".zip");
            DecimalFormat df = new DecimalFormat("#0.00");
            // Bytes are converted to MiB with two decimals: 5,242,880 bytes gives 5.00, shown as
            // "5.00M". A missing file has length 0 and shows "0.00M".
            double size = offlineFile.length() / (1024 * 1024.0);
            sizeText.setText(df.format(size) + "M");
            // The zip's modification time serves as the download date, formatted yyyy-MM-dd in the
            // device's default time zone.
            Date time = new Date(offlineFile.lastModified());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String resultDate = format.format(time);
            dateText.setText(LanguageUtils.getString("DownLoad_Downloaded_lastDate")
                    + ": " +
                    resultDate);
            // icon while not editing
            stateButton.setImageResource(2131231148);
            // Each render resets edit mode: the state button is disabled and the tag goes back to
            // "cancel", matching the not-editing branch in onClick.
            stateButton.setEnabled(false);
            editButton.setText(LanguageUtils.getString("edit"));
            editButton.setTag("cancel");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_offline_download;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // First render uses only the local zip. fileLength is still empty here, so no size shows
        // until fetchPackageList refines the state.
        if (isPackageDownloaded()) {
            showDownloadedState();
        } else {
            showNotDownloadedState(fileLength);
        }
        fetchPackageList();
    }

    @Override
    protected void initView() {
        setTitle("HomePage_DownloadTitle");
        notDownloadedLayout = findViewById(R.id.ll_not_download);
        travelPackTitle = findViewById(R.id.tv_offline_travel_pack);
        travelPackTitle.setText(LanguageUtils.getString("DownLoad_DownloadTitle"));
        instructionText = findViewById(R.id.tv_offline_instruction);
        instructionText.setText(LanguageUtils.getString("Download_download_message"));
        loungeSizeText = findViewById(R.id.tv_offline_lounge_size);
        downloadButton = findViewById(R.id.btn_offline_down);
        downloadButton.setOnClickListener(this);
        downloadedLayout = findViewById(R.id.rel_already_download);
        travelPackTitle2 = findViewById(R.id.tv_offline_travel_pack2);
        travelPackTitle2.setText(LanguageUtils.getString("DownLoad_DownloadTitle"));
        stateButton = findViewById(R.id.btn_offline_state);
        stateButton.setOnClickListener(this);
        // Disabled until edit mode enables it, so a tap cannot open the delete dialog while not
        // editing.
        stateButton.setEnabled(false);
        sizeText = findViewById(R.id.tv_offline_size);
        dateText = findViewById(R.id.tv_offline_date);
        updateButton = findViewById(R.id.btn_offline_downLatest);
        updateButton.setOnClickListener(this);
        updateButton.setText(LanguageUtils.getString("DownLoad_UpdateBtn"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The download and update buttons take the same path; an update re-downloads into the same
        // zip path.
        switch (v.getId()) {
            case R.id.btn_offline_down:
                onDownloadClick();
                break;
            case R.id.btn_offline_downLatest:
                onDownloadClick();
                break;
            case R.id.btn_offline_state:
                showDeleteConfirmDialog();
                break;
            case R.id.btn_offline_edit:
                try {
                    // A null tag throws and is caught, leaving edit mode unchanged. "cancel" means
                    // not editing, so a tap enters edit mode and enables deletion; "edit" leaves
                    // it again.
                    switch (editButton.getTag().toString()) {
                        case "cancel":
                            editButton.setText(LanguageUtils.getString("cancel"));
                            editButton.setTag("edit");
                            stateButton.setEnabled(true);
                            // icon while editing
                            stateButton.setImageResource(2131231062);
                            break;
                        case "edit":
                            editButton.setText(LanguageUtils.getString("edit"));
                            editButton.setTag("cancel");
                            stateButton.setEnabled(false);
                            // icon while not editing
                            stateButton.setImageResource(2131231148);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void addViewToTitle(androidx.constraintlayout.widget.ConstraintLayout ll_title) {
        // Inflated with attachToRoot false, so its layout params exist but the view is added only
        // once, below, with adjusted constraints.
        editButton = (MyButton) getLayoutInflater().inflate(R.layout.btn_offline_edit, ll_title, false);
        editButton.setOnClickListener(this);
        editButton.setText(LanguageUtils.getString("edit"));
        editButton.setTag("cancel");
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) editButton.getLayoutParams();
        // 0 is ConstraintLayout.LayoutParams.PARENT_ID. This pins the button to the title's end
        // edge and centres it vertically.
        params.endToEnd = 0;
        params.topToTop = 0;
        params.bottomToBottom = 0;
        ll_title.addView(editButton, params);
    }

    /**
     * Runs BaseActivity's onCreate. It is the only route to super.onCreate, because onCreate below
     * delegates to the logger.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All creation work depends on the logger calling onCreate$___twin___ with this activity
        // and bundle.
        OfflineDownloadActivityCreateLogger.logOnCreateTiming(this, savedInstanceState);
    }
}
