/*
 * Shows a swipeable full-screen gallery of shared photos, with the poster's name, avatar, text,
 * date and like count for whichever photo is on screen. The intent supplies three strings: the
 * start position, a JSON array of images (each with shareId, picId and optional bigPic), and a
 * JSON object of share details keyed by shareId. initView parses them, binds the starting page and
 * builds the pager; after that, pageChangeListener rebinds the details on each swipe.
 * currentShare, picId and currentPosition always describe the visible page, and the like requests
 * use currentShare to drop responses that come back after a swipe.
 */
package com.lantavo.en.visa.activity.review;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.ViewListPagerAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.ui.TouchImageView;
import com.lantavo.en.visa.ui.popup.ReportPhotoPopup;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity {

    private ViewPager viewPager;
    private JSONObject picInfoMap;
    private JSONArray shareList;

    private int currentPosition;
    private ArrayList<View> pageViews = new ArrayList<>();
    private String shareListJson;
    private String picContentJson;
    private String picId;
    private ImageView likeButton;
    private JSONObject currentShare;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_photo_detail;
    }

    @Override
    protected void initView() {
        PhotoDetailActivityAspect.setTrackedOnClickListener(findViewById(R.id.imgMore), this);
        PhotoDetailActivityAspect.setTrackedOnClickListener(findViewById(R.id.imgShare), this);
        likeButton = findViewById(R.id.imgLike);
        likeButton.setOnClickListener(this);
        likeButton.setSelected(false);

        Bundle bundle = getIntent().getExtras();
        try {
            // The position arrives as a string; if it is missing or not numeric, parsing throws,
            // the catch below swallows it, and the screen stays empty with no pager.
            currentPosition = Integer.parseInt(bundle.getString("position"));
            shareListJson = bundle.getString("nearbyShareImg");
            picContentJson = bundle.getString("picContent");
            shareList = new JSONArray(shareListJson);
            picInfoMap = new JSONObject(picContentJson);

            // Integer addition runs before string concatenation, so position 2 in a list of 10
            // gives "3 / 10".
            mTvTitle.setText(currentPosition + 1 + " / " + shareList.length());

            JSONObject imgObj = (JSONObject) shareList.get(currentPosition);
            // The share id is turned into a string because picInfoMap is keyed by it as text.
            String shareId = "" + imgObj.getInt("shareId");
            picId = "" + imgObj.getInt("picId");
            // getJSONObject throws if the key is absent, which skips the like lookup, the binding
            // and the pager setup below.
            currentShare = picInfoMap.getJSONObject(shareId);

            // For guests no request is made, so the like button stays unselected, as set above.
            if (LoginUtils.isLoggedIn()) {
                // currentShare must already be set here, because loadLikeStatus captures it to
                // tell stale responses apart.
                loadLikeStatus(shareId);
            }
            bindShareInfo(currentShare);
            loadBigImages(shareList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page per array entry at the same index, so pager position, pageViews index and
     * shareList index always match; onPageSelected and toggleLike rely on this.
     */
    private void loadBigImages(JSONArray shareList) {
        try {
            for (int i = 0; i < shareList.length(); i++) {
                FrameLayout layout = (FrameLayout) View.inflate(this, R.layout.layout_viewpager_bigimage, null);
                TouchImageView img = layout.findViewById(R.id.iv_big);
                final JSONObject partItem = (JSONObject) shareList.get(i);
                String bigPic = "";
                if (partItem.has("bigPic")) {
                    bigPic = partItem.getString("bigPic");
                }
                // Values starting with "http" load as remote URLs; anything else is treated as a
                // local file path and turned into a file URI.
                boolean httpPic = bigPic.startsWith("http");
                GlideUtils.loadImage(this, (httpPic ? Uri.parse(bigPic) : Uri.fromFile(new File(bigPic))).toString(),
                        img, R.drawable.default_lounge);
                pageViews.add(i, layout);
            }

            viewPager = (ViewPager) findViewById(R.id.viewpager_photo);
            viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
            // The listener is added after this call, so opening on the tapped image does not fire
            // onPageSelected; that is why initView binds the first page itself.
            viewPager.setCurrentItem(currentPosition);
            // Keeps up to three pages on each side of the current one alive, so nearby images are
            // not inflated and loaded again on every swipe.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is optional: a missing likes value shows 0 and missing strings show blank. The
     * views are looked up again on each call because the same header is reused for every page.
     */
    private void bindShareInfo(JSONObject shareObj) {
        if (shareObj == null) {
            return;
        }
        try {
            int l_likes = 0;
            if (shareObj.has("likes")) {
                l_likes = shareObj.getInt("likes");
            }
            String username = "";
            if (shareObj.has("username")) {
                username = shareObj.getString("username");
            }

            String head = "";
            if (shareObj.has("head")) {
                head = shareObj.getString("head");
            }
            String content = "";
            if (shareObj.has("content")) {
                content = shareObj.getString("content");
            }

            String time = "";
            if (shareObj.has("time")) {
                time = shareObj.getString("time");
            }

            MyTextView txtName = findViewById(R.id.txtName);
            MyTextView txtContent = findViewById(R.id.txtContent);
            MyTextView txtDate = findViewById(R.id.txtDate);
            MyTextView txtLikeNum = findViewById(R.id.txtLikeNum);
            txtName.setText(username);
            txtContent.setText(content);
            txtDate.setText(time);
            // Only counts above 1 use the plural key, so 0 and 1 both take the singular
            // "PhotoList_like" text.
            txtLikeNum.setText((l_likes > 1 ? l_likes + " " + LanguageUtils.getString("PhotoList_likes") : l_likes + " " + LanguageUtils.getString("PhotoList_like")));
            GlideUtils.loadHeadImage(this, head, (ImageView) findViewById(R.id.imgHeader), R.drawable.user_head_default);
        } catch (Exception e) {
            // Unlike the other handlers, a binding failure is also shown to the user as a toast
            // with the exception message.
            ToastHelper.showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On each swipe this updates the title (position 3 of 10 reads "4/10"), currentPosition, picId
     * and currentShare, then rebinds the details and asks again for the like state.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                if (shareList != null) {
                    mTvTitle.setText(position + 1 + "/" + shareList.length());
                    currentPosition = position;
                    JSONObject imgObj = (JSONObject) shareList.get(currentPosition);
                    if (imgObj != null) {
                        String shareId = "" + imgObj.getInt("shareId");
                        picId = "" + imgObj.getInt("picId");
                        // currentShare is updated before loadLikeStatus below, so any response
                        // still pending for the previous page is discarded.
                        currentShare = picInfoMap.getJSONObject(shareId);
                        if (currentShare != null) {
                            bindShareInfo(currentShare);
                        }

                        if (LoginUtils.isLoggedIn()) {
                            loadLikeStatus(shareId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * picId is the one for the page on screen, kept current by initView and onPageSelected.
     */
    private void openReportPage() {
        Bundle bundle = new Bundle();
        bundle.putString("picId", picId);
        ActivityNavigator.openActivity(this, ReportPhotoActivity.class, bundle);
    }

    /**
     * Takes the index from the pager itself and sends the share id to the like endpoint; the
     * response gives the new total and whether the user now likes the share.
     */
    private void toggleLike() {
        try {
            if (shareList != null) {
                int curIndex = viewPager.getCurrentItem();
                JSONObject imgObj = (JSONObject) shareList.get(curIndex);
                if (imgObj != null) {
                    String shareId = "";
                    if (imgObj.has("shareId")) {
                        shareId = imgObj.getString("shareId");
                    }
                    // Without a shareId no request is sent.
                    if (shareId.length() == 0) {
                        return;
                    }
                    RequestParams params = new RequestParams(ApiUrls.SHARE_LIKE);
                    params.putParam("id", shareId);
                    // Captured so the response updates the share it was sent for, even if the user
                    // swipes away while the request is in flight.
                    final JSONObject likedShare = currentShare;
                    HttpClient.post(params, new HttpCallback<String>(this, false) {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject result = new JSONObject(s);
                                int number = result.getInt("number");
                                // likedShare is the object stored in picInfoMap, so the new
                                // count is shown again when the user swipes back to this page.
                                likedShare.put("likes", number);
                                // After a swipe, only the stored count changes; the counter and
                                // button on screen now belong to a different share and are left
                                // alone.
                                if (likedShare != currentShare) {
                                    return;
                                }
                                MyTextView txtLikeNum = findViewById(R.id.txtLikeNum);
                                // Same plural rule as bindShareInfo: only numbers above 1 get the
                                // plural text.
                                txtLikeNum.setText((number > 1 ? number + " " + LanguageUtils.getString("PhotoList_likes") : number + " " + LanguageUtils.getString("PhotoList_like")));
                                boolean isLike = result.getBoolean("isLike");
                                if (isLike) {
                                    likeButton.setSelected(true);
                                } else {
                                    likeButton.setSelected(false);
                                }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the logged-in user likes this share and sets the button to match; a
     * reply without isLike counts as not liked.
     */
    private void loadLikeStatus(String shareId) {
        RequestParams params = new RequestParams(ApiUrls.SHARE_LIKE_STATUS);
        params.putParam("id", shareId);
        final JSONObject requestedShare = currentShare;
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(String s) {
                // Compares by identity with the share captured when the request was sent, so a
                // reply for a page the user has already left cannot set the button.
                if (requestedShare != currentShare) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(s);
                    boolean isLike = false;
                    if (result.has("isLike")) {
                        isLike = result.getBoolean("isLike");
                    }
                    if (isLike) {
                        likeButton.setSelected(true);
                    } else {
                        likeButton.setSelected(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The only path in this class to the base onCreate, because onCreate below hands off to the
     * hook class instead of calling super; removing it would leave the activity without base
     * creation.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The "more" icon opens a popup at the bottom of the content area whose report action opens
     * the report screen. A like tap sends the like request only for logged-in users; guests go to
     * LoginUtils.logout.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.imgMore) {
            ReportPhotoPopup popup = new ReportPhotoPopup(this);
            popup.showAtLocation((View) findViewById(R.id.linearContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popup.setListener(new ReportPhotoPopup.ReportListener() {
                @Override
                public void onReport() {
                    openReportPage();
                }
            });
        } else if (id == R.id.imgLike) {
            if (LoginUtils.isLoggedIn()) {
                toggleLike();
            } else {
                LoginUtils.logout(this);
            }
        }
    }

    // Creation is routed through the hook class, which calls onCreate$___twin___
    @Override
    protected void onCreate(Bundle bundle) {
        PhotoDetailActivityAspect.traceOnCreate(this, bundle);
    }

    /**
     * Dropping these references makes later onPageSelected or toggleLike calls skip their work
     * through their null checks on shareList.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (picInfoMap != null) {
                picInfoMap = null;
            }
            if (shareList != null) {
                shareList = null;
            }
            if (pageViews != null) {
                pageViews = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
