/*
 * Lets a signed-in user rate a resource, write a comment, attach photos and post the review.
 * initView reads the resource code, code type and name from the launch extras and wires the star
 * bar, comment box and photo grid, and addViewToTitle adds a second post control to the title bar.
 * Typing non-blank text enables both post controls, and a tap on either checks network and login
 * before submitReview sends a multipart request with the score, the comment and every path in
 * photoPaths. photoPaths is filled by onActivityResult after the picker returns a compressed
 * image, and the grid's click listener reads it for previews.
 */
package com.lantavo.en.visa.activity.review;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.ImageCompressor;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.ImageGridAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.ui.dialog.BigImageDialog;
import com.lantavo.en.visa.ui.ratingbar.BigRatingBar;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.modules.boxing.ui.BoxingActivity;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReviewActivity extends BaseActivity {

    /**
     * These are filled from the launch extras in initView and sent as the request's code and
     * codeType. Any key missing from the extras leaves its field null.
     */
    private String resCode;
    private String codeType;
    private String resName;

    private MyTextView ratingTitleView;
    private MyTextView addPhotoTitleView;

    private Button postButton;
    private MyTextView postTextView;

    private MyEditText commentEditText;

    private BigRatingBar ratingBar;
    /**
     * Starts at 5, which initView shows on the star bar. Each star selection overwrites it, and
     * submitReview sends it as text, so 4 becomes "4".
     */
    private int score = 5;

    private MyGridView gridView;
    private ImageGridAdapter photoAdapter;
    /**
     * Ordered paths of attached images, shared by the grid click listener, onActivityResult and
     * submitReview. The adapter is given this list.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * Runs the superclass onCreate. WriteReviewActivityAspect.traceOnCreate calls it so that the
     * timing wraps the real creation.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The whole creation goes through the aspect, which calls the twin method and then logs timing
     * and extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WriteReviewActivityAspect.traceOnCreate(this, savedInstanceState);
    }

    private TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimming makes whitespace-only text such as "   " count as empty, which disables
            // both controls. Both postTextView and postButton are dereferenced here, so each must
            // be set before the first edit.
            if (s.toString().trim().length() == 0) {
                postTextView.setEnabled(false);
                postTextView.setTextColor(ContextCompat.getColor(WriteReviewActivity.this,
                        R.color.gray_a));
                postButton.setEnabled(false);
                postButton.setBackgroundColor(ContextCompat.getColor(WriteReviewActivity.this,
                        R.color.btn_gray));
            } else {
                postTextView.setEnabled(true);
                postTextView.setTextColor(ContextCompat.getColor(WriteReviewActivity.this,
                        R.color.white));
                postButton.setEnabled(true);
                postButton.setBackgroundColor(ContextCompat.getColor(WriteReviewActivity.this,
                        R.color.all_tab));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A position equal to the photo count, one past the last photo, opens the picker.
                // With 2 photos, positions 0 and 1 show a preview and position 2 opens the picker.
                if (position == photoPaths.size()) {
                    openPhotoPicker();
                } else {
                    // Each path is used for both the small and the large image key, null entries
                    // are skipped, and the tapped position is passed as the starting index.
                    ArrayList<HashMap<String, String>> lists = new ArrayList<>();
                    for (int i = 0; i < photoPaths.size(); i++) {
                        String item = photoPaths.get(i);
                        if (item != null) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("pic", item);
                            hashMap.put("bigPic", item);
                            lists.add(hashMap);
                        }
                    }

                    BigImageDialog bigImageDialog = new BigImageDialog(WriteReviewActivity.this, lists, position);
                    bigImageDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("resCode")) {
                resCode = bundle.getString("resCode");
            }
            if (bundle.containsKey("codeType")) {
                codeType = bundle.getString("codeType");
            }
            if (bundle.containsKey("resName")) {
                resName = bundle.getString("resName");
            }
        }

        mTvTitle.setText(resName);

        loadingDialog = new LoadingDialog(this, null);

        ratingTitleView = findViewById(R.id.txtRating);
        ratingTitleView.setText(LanguageUtils.getString("Share_Commit_StarTitle"));

        addPhotoTitleView = findViewById(R.id.txtTitleAddPhoto);
        addPhotoTitleView.setText(LanguageUtils.getString("Share_commit_addPhoto"));

        postButton = (Button) findViewById(R.id.btnPost);
        postButton.setOnClickListener(this);
        // The button starts disabled and only the comment watcher enables it, so it cannot post an
        // empty comment.
        postButton.setEnabled(false);
        postButton.setText(LanguageUtils.getString("share_commit_Post"));

        commentEditText = (MyEditText) findViewById(R.id.edtComment);
        commentEditText.addTextChangedListener(commentWatcher);
        commentEditText.setHint(LanguageUtils.getString("Share_commit_placeholder"));


        ratingBar = (BigRatingBar) findViewById(R.id.ratingbar);
        ratingBar.setOnStarSelectListener(new BigRatingBar.OnStarSelectListener() {
            @Override
            public void onStarSelected(int starCount) {
                score = starCount;
            }
        });

        // Called after the listener is attached. It shows the default score of 5, and
        // setIsIndicator(false) lets the user change it.
        ratingBar.setRating(score);
        ratingBar.setIsIndicator(false);

        gridView = (MyGridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(gridItemClickListener);
        // photoPaths reaches the adapter only through setPicPaths in onActivityResult.
        photoAdapter = new ImageGridAdapter(WriteReviewActivity.this);
        gridView.setAdapter(photoAdapter);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void addViewToTitle(ConstraintLayout titleLayout) {
        super.addViewToTitle(titleLayout);

        // The title-bar post control starts disabled and gray like the button, and the comment
        // watcher enables it. Its id R.id.txtPost is the value onClick switches on.
        postTextView = new MyTextView(this);
        postTextView.setEnabled(false);
        ConstraintLayout.LayoutParams mParams = getRightLayoutParams();
        postTextView.setText(LanguageUtils.getString("share_commit_Post"));
        // 10 dp is converted to pixels for the screen density and used as padding on all four
        // sides.
        int padding10 = DensityUtils.dp2px(this, 10.0F);
        postTextView.setPadding(padding10, padding10, padding10, padding10);
        postTextView.setOnClickListener(this);
        postTextView.setId(R.id.txtPost);
        postTextView.setTextColor(ContextCompat.getColor(WriteReviewActivity.this, R.color.gray_a));
        titleLayout.addView(postTextView, mParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Both post controls share one path. With no network an error dialog is shown, a
            // logged-out user goes through LoginUtils.logout, and only a logged-in user with
            // network reaches submitReview.
            case R.id.btnPost:
            case R.id.txtPost:
                if (NetWorkUtils.isNetworkAvailable(WriteReviewActivity.this)) {
                    if (LoginUtils.isLoggedIn()) {
                        submitReview();
                    } else {
                        LoginUtils.logout(this);
                    }
                } else {
                    showNetErrorDialog();
                }
                break;

            default:
                break;
        }

    }

    private void showLoading() {
        // The null check covers calls made after onDestroy has cleared the dialog.
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    private void dismissLoading() {
        // Called from both onFinished and onSuccess of the post callback. The null check also
        // covers a cleared dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    private void submitReview() {
        // Reached only after LoginUtils.isLoggedIn() returned true in onClick, which the getUsername
        // call relies on.
        UserInfo userInfo = LoginUtils.getUserInfo();
        // The comment is trimmed before sending, matching the watcher's blank check.
        String msg = commentEditText.getText().toString().trim();

        showLoading();

        RequestParams params = new RequestParams(ApiUrls.SUBMIT_REVIEW);
        params.addParameter("userName", userInfo.getUsername());
        params.addParameter("contextStr", msg);
        // recommend is always sent as an empty string.
        params.addParameter("recommend", "");
        params.addParameter("code", resCode);
        params.addParameter("codeType", codeType);
        params.addParameter("score", "" + score);

        // Every attached photo is added under the same field name "image", in the order it was
        // picked. With no photos, the request carries only the text fields.
        if (photoPaths != null && photoPaths.size() != 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                String photoPath = photoPaths.get(i);
                params.addFile("image", new File(photoPath));
            }
        }

        params.setMultipart(true);
        HttpClient.post(params, new HttpCallback<String>(WriteReviewActivity.this) {

            @Override
            public void onFinished() {
                super.onFinished();
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("WriteReviewActivity", "----------->result = " + result);

                // note and state default to empty when absent. A non-empty note is shown as a
                // toast whatever the state.
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String note = "";
                    if (jsonObject.has("note")) {

                        note = jsonObject.getString("note");
                    }
                    String state = "";
                    if (jsonObject.has("state")) {
                        state = jsonObject.getString("state");
                    }

                    if (!TextUtils.isEmpty(note)) {
                        ToastHelper.showToast(note);
                    }

                    // Only state "11" ends the screen with RESULT_OK. Any other state, or a body
                    // that fails to parse as JSON, leaves the screen open with the typed review.
                    if (state.equals("11")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    // 打开相册
    private void openPhotoPicker() {
        // Single-image mode with a camera entry. Request code 173 is the one onActivityResult
        // checks.
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.ic_boxing_camera_white)
                .withMediaPlaceHolderRes(R.drawable.empty_img);
        Boxing picker = Boxing.of(config);
        picker.withIntent(this, BoxingActivity.class);
        picker.start(this, 173);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("WriteReviewActivity", "--------->onActivityResult");
        // Only a successful result for request 173 is handled. An empty pick returns early, and
        // only the first media item is used, and only when it is an ImageMedia.
        if (resultCode == RESULT_OK) {
            if (requestCode == 173) {
                try {
                    ArrayList<BaseMedia> medias = Boxing.getResult(data);
                    if (CollectionUtils.isEmpty(medias)) {
                        return;
                    }

                    BaseMedia media = medias.get(0);
                    if (media instanceof ImageMedia) {
                        ImageMedia image = (ImageMedia) media;
                        ImageCompressor compress = new ImageCompressor(WriteReviewActivity.this);
                        boolean flag = image.compress(compress);

                        // The path is added only when image.compress(compress) returns true. Otherwise
                        // the pick is dropped without a message.
                        if (flag) {
                            // EXIF data is stripped before the path is recorded, and then the
                            // adapter gets the updated list and is told to redraw.
                            image.removeExif();
                            photoPaths.add(image.getPath());
                            if (photoPaths != null)
                                photoAdapter.setPicPaths(photoPaths);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.e("WriteReviewActivity", "----------->onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_write_review;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and cleared so that later showLoading or dismissLoading calls
        // skip it. Any exception from dismissing is printed and ignored.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
