/*
 * Lets a logged-in user send a text report about one photo, identified by the picId that
 * PhotoDetailActivity passes in the extras. addViewToTitle puts a Send button in the title bar,
 * and initView reads picId and prepares the input. A tap on Send checks login, then submitReport
 * rejects blank text and posts picId with the trimmed text. On success the server's note is shown
 * in a dialog that cannot be dismissed by cancelling, and closing it finishes the activity; on
 * failure a network error dialog appears.
 */
package com.lantavo.en.visa.activity.review;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import org.json.JSONObject;

public class ReportPhotoActivity extends BaseActivity {

    private String picId;
    private MyTextView sendButton;
    private EditText contentInput;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * The button is built in code and given the R.id.txtSend id so that onClick can recognise it;
     * the 10 dp padding is converted to pixels for this device.
     */
    @Override
    protected void addViewToTitle(ConstraintLayout parent) {
        super.addViewToTitle(parent);
        sendButton = new MyTextView(this);
        sendButton.setId(R.id.txtSend);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(15);
        int padding = DensityUtils.dpToPx(this, 10);
        sendButton.setPadding(padding, padding, padding, padding);
        sendButton.setOnClickListener(this);
        sendButton.setText(LanguageUtils.getString("ReportShare_Send"));
        parent.addView(sendButton, getRightLayoutParams());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_report_photo;
    }

    @Override
    protected void initView() {
        // If the extras are missing, the exception is caught and picId stays null for the report
        // request.
        try {
            Bundle bundle = getIntent().getExtras();
            picId = bundle.getString("picId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle("ReportShare_title");
        contentInput = findViewById(R.id.edtContent);
        contentInput.setHint(LanguageUtils.getString("ReportShare_Placeholder"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Guests are sent to LoginUtils.logout instead of submitting.
        if (v.getId() == R.id.txtSend) {
            if (LoginUtils.isLoggedIn()) {
                submitReport();
            } else {
                LoginUtils.logout(this);
            }
        }
    }

    /**
     * The only route here to the base onCreate, since onCreate below hands off to the hook class
     * rather than calling super.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    // Creation is routed through the hook class, which calls onCreate$___twin___
    @Override
    protected void onCreate(Bundle bundle) {
        ReportPhotoActivityAspect.traceOnCreate(this, bundle);
    }

    private void submitReport() {
        // Trimming first means input made only of spaces or newlines counts as empty and shows the
        // toast, with no request sent.
        String report = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(report)) {
            ToastHelper.showToast(LanguageUtils.getString("share_commit_noValue"));
            return;
        }

        RequestParams params = new RequestParams(ApiUrls.REPORT_PHOTO);
        params.putParam("picId", picId);
        params.putParam("contextStr", report);
        HttpClient.post(params, new HttpCallback<String>(this, true) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    // getString throws if the reply has no note; the catch then swallows it, so no
                    // dialog appears and the screen stays open.
                    String note = result.getString("note");
                    CloseDialogConfig.Builder config = new CloseDialogConfig.Builder()
                            .content(note)
                            .cancellable(false);
                    // The dialog is not cancellable, so its close action, which finishes this
                    // activity, is the only way to dismiss it.
                    NavigationUtils.showDialog(config, v -> ReportPhotoActivity.this.finish(), getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                showNetErrorDialog();
            }
        });
    }
}
