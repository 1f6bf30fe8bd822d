/*
 * Collects a feedback message and a contact email and posts them to the feedback endpoint. The
 * submit button starts disabled. One TextWatcher shared by both fields re-checks the input after
 * each edit and enables the button only for valid input. A successful response with a non-empty
 * note is shown in a dialog whose button closes the screen. A failed request shows the network
 * error dialog only when the device is offline.
 */
package com.lantavo.en.visa.activity.profile;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;

public class FAQsAddActivity extends BaseActivity {

    /**
     * Both fields are assigned in initView before the watcher is attached, so the watcher never
     * reads them while they are null.
     */
    private EditText contentEdit, contactEdit;
    private TextView submitButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_question_add;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        submitButton = (TextView) findViewById(R.id.tv_question_ok);
        submitButton.setOnClickListener(this);
        // Nothing enables the button until the user edits a field, so the form can never be sent
        // empty on open.
        submitButton.setEnabled(false);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_email);

        // Views and language keys are paired by index, as with setHints below.
        LanguageUtils.setTexts(new TextView[]{submitButton}, new String[]{"FeedBack_Alert_OK"});
        setTitle("FEEDBACK_title");
        LanguageUtils.setHints(new TextView[]{contentEdit, contactEdit},
                new String[]{"FeedBack_questionTip_text", "FeedBack_contactContent_text"});

        // The same watcher instance is attached to both fields, so editing either one re-checks
        // both.
        contentEdit.addTextChangedListener(textWatcher);
        contactEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_question_ok) {
            submitQuestion();
        }
    }

    /**
     * Created as a field initializer, so it already exists when initView registers it. Only
     * afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            String contactString = contactEdit.getText().toString().trim();
            String contentString = contentEdit.getText().toString().trim();
            // Both fields are checked after trimming, so input made only of whitespace counts as
            // empty. The contact must also pass ViewUtils.isValidInput (an email).
            if (!TextUtils.isEmpty(contactString)
                    && !TextUtils.isEmpty(contentString)
                    && ViewUtils.isValidInput(contactString)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * 网络请求
     * 提交意见反馈
     */
    private void submitQuestion() {
        // Trimmed the same way as in the watcher, so the values sent are the ones that passed
        // validation.
        String contentString = contentEdit.getText().toString().trim();
        String contactString = contactEdit.getText().toString().trim();

        String url = ApiUrls.URL_FEEDBACK;
        RequestParams params = new RequestParams(url);
        params.putParam("content", contentString);
        params.putParam("contactMethod", contactString);
        HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // When the device is online, the error is left entirely to HttpCallback's own
                // onError.
                if (!NetWorkUtils.isNetworkConnected(FAQsAddActivity.this)) {
                    showNetErrorDialog();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Only the note field of the response is used. An empty or missing note shows
                // nothing and leaves the screen open.
                BaseResponseEntity entity = JSON.parseObject(result, BaseResponseEntity.class);
                String alertMsg = entity.getNote();
                if (!TextUtils.isEmpty(alertMsg)) {
                    CloseDialogConfig.Builder config = new CloseDialogConfig.Builder()
                            .style(0)
                            .title(LanguageUtils.getString("FeedBack_Alert_Desc"))
                            .content(alertMsg);

                    // Closing the dialog through this listener also finishes the activity and
                    // returns to the previous screen.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    // The dialog is added to the support fragment manager under
                    // CloseDialogFragment's simple class name as its tag.
                    NavigationUtils.showDialog(config, clickListener,
                            getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
                }
            }
        });
    }
}
