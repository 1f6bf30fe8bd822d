/*
 * Lets a user rate an order with stars and a comment, then posts both to a feedback endpoint.
 * initData reads orderNo and from from the intent, while initView and addViewToTitle build two
 * submit controls. commentWatcher enables those controls once the trimmed comment reaches 10
 * characters. A click on either control goes through trySubmit to postFeedback. On success,
 * postFeedback posts an EventBus event and shows a dialog that closes the screen.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.ui.ratingbar.BigRatingBar;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class WriteFeedbackActivity extends BaseActivity {

    private Button submitButton;
    private MyTextView ratingTitle;
    private BigRatingBar ratingBar;
    private MyEditText commentInput;
    /**
     * This value is sent as the score. It starts at 5, matching the bar's initial setRating, and
     * is replaced on each star selection.
     */
    private int rating = 5;

    private LoadingDialog loadingDialog;
    /**
     * Both fields stay null when the intent lacks the key. A null from selects ADD_FEEDBACK in
     * postFeedback.
     */
    private String orderNo;
    private String from;
    private MyTextView submitText;

    /**
     * Both submitButton and submitText must already be assigned before the comment first changes,
     * because this watcher styles both.
     */
    private TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length is measured after trimming, so "   hello   " counts as 5 and disables both
            // controls, while a 10-character comment enables them. Disabled views do not fire
            // click listeners, so this check keeps short comments from reaching trySubmit.
            if (s.toString().trim().length() < 10) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.bg_full_grey_r1);

                submitText.setEnabled(false);
                submitText.setTextColor(ContextCompat.getColor(WriteFeedbackActivity.this,R.color.btn_gray));
            } else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.corner_btn_blue);

                submitText.setEnabled(true);
                submitText.setTextColor(ContextCompat.getColor(WriteFeedbackActivity.this,R.color.bg_red));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The null check is needed because onDestroy clears loadingDialog, so a request finishing
     * after destruction does nothing here.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Without a connection, no request is sent and the unavailable dialog is shown instead.
     */
    private void trySubmit() {
        // check network
        if (NetWorkUtils.isNetworkAvailable(this)) {
            postFeedback();
        } else {
            NavigationUtils.showUnavailableDialog(getSupportFragmentManager());
        }
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    private void postFeedback() {
        String comment = commentInput.getText().toString().trim();
        showLoading();
        String url = ApiUrls.ADD_FEEDBACK;
        // Only a from of exactly "MeetGreetOrderDetailActivity" switches endpoints. A null or any
        // other value keeps ADD_FEEDBACK.
        if ("MeetGreetOrderDetailActivity".equals(from)) {
            url = ApiUrls.ADD_MEET_GREET_FEEDBACK;
        }
        RequestParams params = new RequestParams(url);
        params.putParam("content", comment);
        // The score is sent as text, so a rating of 4 goes out as "4".
        params.putParam("score", "" + rating);
        params.putParam("orderNo", orderNo);
        params.setMultipart(true);
        HttpClient.post(params, new HttpCallback<String>(WriteFeedbackActivity.this) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The "Order_User_Callback" message is posted on the default EventBus before
                    // the dialog appears. Any exception here is only printed, so the dialog may
                    // not show.
                    MsgEvent event = new MsgEvent();
                    event.setMsg("Order_User_Callback");
                    EventBus.getDefault().post(event);
                    showSuccessDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean logError) {
                super.onError(ex, logError);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissLoading();
            }
        });
    }

    /**
     * Holds the base creation. WriteFeedbackCreateHook calls it between its timestamps, so
     * everything the superclass onCreate does counts toward the logged time.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creation runs only through the hook, which calls onCreate$___twin___ for the base setup and
     * then logs the timing and the intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WriteFeedbackCreateHook.hookOnCreate(this, savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_write_feedback;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Adds the title-bar submit text, which starts disabled and grey like submitButton. In
     * ConstraintLayout an endToEnd, topToTop and bottomToBottom of 0 mean the parent, so the text
     * sits at the right end, vertically centred, 15dp from the edge.
     */
    @Override
    protected void addViewToTitle(ConstraintLayout constraintLayout) {
        submitText = new MyTextView(this);
        submitText.setText(LanguageUtils.getString("share_commit_LimousineSubmit"));
        submitText.setEnabled(false);
        submitText.setId(R.id.txt_submit);
        submitText.setOnClickListener(this);
        submitText.setTextSize(13);
        submitText.setTextColor(ContextCompat.getColor(this, R.color.btn_gray));
        ConstraintLayout.LayoutParams para = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        para.endToEnd = 0;
        para.topToTop = 0;
        para.bottomToBottom = 0;
        para.rightMargin = DensityUtils.dp2px(this, 15);

        constraintLayout.addView(submitText, para);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Both controls submit the same way. Any other id only reaches the base onClick.
        if (id == R.id.btn_Submit ||
                id == R.id.txt_submit) {
            // 提交评价
            trySubmit();
        }
    }

    /**
     * The dialog's button finishes the activity, so the user leaves the screen after a successful
     * post.
     */
    public void showSuccessDialog() {
        DialogUtils.showMessageDialog(getSupportFragmentManager(), LanguageUtils.getString("OrderHistory_Limousine_Successtip"), false)
                .setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        // Each key is checked separately, so a missing key leaves its field null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("orderNo")) {
                orderNo = bundle.getString("orderNo");
            }
            if (bundle.containsKey("from")) {
                from = bundle.getString("from");
            }
        }
    }

    @Override
    protected void initView() {
        setTitle("Share_commit_LimousineTitle");
        loadingDialog = new LoadingDialog(this, null);
        submitButton = findViewById(R.id.btn_Submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        submitButton.setText(LanguageUtils.getString("share_commit_LimousineSubmit"));
        ratingTitle = findViewById(R.id.txtRating);
        ratingTitle.setText(LanguageUtils.getString("Share_Commit_StarTitle"));
        commentInput = findViewById(R.id.edtComment);
        commentInput.addTextChangedListener(commentWatcher);
        commentInput.setHint(LanguageUtils.getString("Share_commit_Limousineplaceholder"));
        ratingBar = findViewById(R.id.ratingbar);
        // Each star selection replaces rating, so the posted score is the last selection, or 5 if
        // the user never taps a star.
        ratingBar.setOnStarSelectListener(new BigRatingBar.OnStarSelectListener() {
            @Override
            public void onStarSelected(int p) {
                LogUtils.e("WriteFeedbackActivity", "-------->rating = " + p);
                rating = p;
            }
        });
        ratingBar.setRating(rating);
        ratingBar.setIsIndicator(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped so that later callbacks find null and skip it.
        // Errors from dismissal are only printed.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
