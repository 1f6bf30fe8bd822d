/*
 * Shows one shared review with its author, text, date, pictures and rating. It also shows the
 * avatars of users who liked it and a paged list of replies, and lets a logged-in user toggle a
 * like and post either a plain comment or a reply aimed at another user. initView reads shareId
 * and resName from the intent extras and wires the views. initData then fires three independent
 * requests (share, likes, first reply page), and the like state is fetched from onResume when
 * logged in. The page counters, request id and replies list drive paging; replyEdit's tag together
 * with replyUserId marks reply mode. Loading the like state and posting a comment both broadcast
 * "msg_refresh_reviews" through EventBusHelper.
 */
package com.lantavo.en.visa.activity.review;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.PicListAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.ui.dialog.BigImageDialog;
import com.lantavo.en.visa.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewDetailActivity extends BaseActivity {
    /**
     * Sent as the share id on every request here: "shareId" for the share, likes and replies, and
     * "id" for like state, like toggling and reply posting.
     */
    private String shareId;
    private String resName;
    private LinearLayout imgsLayout;
    private MyGridView picGrid;
    private PicListAdapter picAdapter;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeDesc;
    private TextView likeCount;
    private LinearLayout replyLayout;
    private LayoutInflater inflater;
    private EditText replyEdit;
    private Button replyButton;
    private Handler handler = new Handler();
    private ScrollView scrollView;
    private boolean liked;
    private SmallRatingBar ratingBar;
    private LinearLayout likesLayout;
    private LinearLayout commentsLayout;
    private TextView commentCount;
    private TextView commentDesc;
    /**
     * Kept from the last share response so toggleLike can write the new like count back into it
     * under "likes".
     */
    private JSONObject shareObject;

    private String replyUserId = "";//replyUserId为空时表示是留言而非回复，若不为空，表示是回复，对应的就是用户id
    /**
     * One-based page of replies to request next; reset to 1 on pull-to-refresh and after posting,
     * and bumped by the scroll listener at the bottom.
     */
    private int page = 1;
    /**
     * Set true by any non-empty reply page and false by an empty or missing one, so scrolling
     * stops asking for pages only after an empty page arrives.
     */
    private boolean hasMore = false;
    /**
     * Accumulates replies across pages; showReplies always rebuilds every row from this whole
     * list, not just the newest page.
     */
    private List<JSONObject> replies = new ArrayList<>();
    /**
     * Text as it was just before the current edit, captured by beforeTextChanged so onTextChanged
     * can tell how many characters were removed.
     */
    private String lastText = "";
    private SwipeRefreshLayout refreshLayout;
    /**
     * True while the newest reply request is in flight; it keeps the scroll listener from
     * requesting the next page twice.
     */
    private boolean loadingReplies = false;
    /**
     * Incremented by each loadReplies call; a callback whose captured id is no longer this value
     * is stale and is ignored.
     */
    private int replyRequestId = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_review_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    /**
     * Reloads everything only when the network is available, and fetches the like state only for a
     * logged-in user because that request depends on the user.
     */
    @Override
    public void onRetry(View view) {
        if (NetWorkUtils.isNetworkAvailable(ReviewDetailActivity.this)) {
            loadShare();
            loadLikes();
            loadReplies();
            if (LoginUtils.isLoggedIn()) {
                loadLikeState();
            }
        }
    }

    @Override
    protected void initData() {
        // The like state is not requested here; onResume fetches it when the user is logged in.
        super.initData();
        loadShare();
        loadLikes();
        loadReplies();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.linearLike:
                // For a guest, both the like row and the reply button call LoginUtils.logout
                // instead of sending a request.
                if (LoginUtils.isLoggedIn()) {
                    toggleLike();
                } else {
                    LoginUtils.logout(this);
                }
                break;
            case R.id.btnReply:
                if (LoginUtils.isLoggedIn()) {
                    submitReply();
                } else {
                    LoginUtils.logout(this);
                }
                break;
            case R.id.linearComment:
                // Tapping the comment row only raises the keyboard; it does not change reply mode.
                showKeyboard();
                break;
        }
    }

    @Override
    protected void initView() {
        inflater = this.getLayoutInflater();
        // Missing extras leave shareId and resName null; a null resName falls back to the default
        // title below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("shareId")) {
                shareId = bundle.getString("shareId");
            }
            if (bundle.containsKey("resName")) {
                resName = bundle.getString("resName");
            }
            if (bundle.containsKey("codeType")) {
                bundle.getString("codeType");
            }
        }
        refreshLayout = findViewById(R.id.layout_refresh);
        imgsLayout = (LinearLayout) findViewById(R.id.linearImgs);
        picGrid = (MyGridView) findViewById(R.id.gridView);
        replyButton = (Button) findViewById(R.id.btnReply);
        replyButton.setOnClickListener(this);
        replyButton.setText(LanguageUtils.getString("shareDetail_reply"));
        // The button starts disabled and is enabled by the text watcher as soon as the field holds
        // any text.
        replyButton.setEnabled(false);
        replyEdit = (EditText) findViewById(R.id.edtReply);
        replyEdit.setHint(LanguageUtils.getString("shareDetail_repery_place"));
        // The watcher is attached before the tag is set to "" below. Both the watcher and
        // submitReply call getTag().toString(), so the tag must be a non-null string before any
        // text change.
        replyEdit.addTextChangedListener(textWatcher);
        likeLayout = (LinearLayout) findViewById(R.id.linearLike);
        likeLayout.setOnClickListener(this);
        // The comment row's click is routed through ReviewDetailActivityAspect rather than set
        // directly, and still ends in this activity's onClick.
        ReviewDetailActivityAspect.setTrackedOnClickListener(findViewById(R.id.linearComment), this);
        likeIcon = (ImageView) findViewById(R.id.imgLike);
        likeDesc = (TextView) findViewById(R.id.txtLikeDesc);
        replyLayout = (LinearLayout) findViewById(R.id.linearReply);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The touch listener decides both whether pull-to-refresh is allowed and when the next
        // reply page loads.
        scrollView.setOnTouchListener(touchListener);
        ratingBar = (SmallRatingBar) findViewById(R.id.ratingbar);
        // Five stars is shown until the share response supplies a score.
        ratingBar.setRating(5);
        likesLayout = (LinearLayout) findViewById(R.id.ll_likes);
        commentsLayout = (LinearLayout) findViewById(R.id.ll_comments);
        commentCount = (TextView) findViewById(R.id.txtCommentCount);
        commentDesc = (TextView) findViewById(R.id.txtCommentDesc);
        replyEdit.setTag("");
        setupRefresh();
        // An empty or missing restaurant name falls back to the title key; otherwise the name goes
        // straight into the base class's title view.
        if (resName == null || resName.length() == 0) {
            setTitle("ShareHeader_Review");
        } else {
            mTvTitle.setText(resName);
        }
    }

    /**
     * Pull-to-refresh reloads likes, the like state and the replies from page 1, but not the share
     * itself. After it, the comment count comes from the loaded replies rather than the share's
     * reply total.
     */
    private void setupRefresh() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLikes();
                if (replies != null) {
                    // The list and rows are cleared before page 1 is requested, so the refreshed
                    // page is not appended to the old pages.
                    replies.clear();
                }
                if (replyLayout != null) {
                    replyLayout.removeAllViews();
                }
                page = 1;
                loadReplies();
                if (LoginUtils.isLoggedIn()) {
                    loadLikeState();
                }
            }
        });

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Reply mode puts the tag text (button label, ":", user name) plus a space into the field. The
     * only watched way out is one deletion that leaves exactly the tag. For example, with tag
     * "Reply:Ann", going from "Reply:Ann " (10 characters) to "Reply:Ann" (9) gives a difference
     * of 1, so the field and reply target are cleared.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // The tag is the reply prefix while in reply mode and "" otherwise.
            String replyTag = replyEdit.getTag().toString();
            if (text.length() == 0) {
                // Empty text disables the button. This also runs when the reply cancel below calls
                // setText(""), which re-enters this watcher.
                replyButton.setEnabled(false);
                replyButton.setTextColor(ContextCompat.getColor(ReviewDetailActivity.this, R.color.gray_a));
            } else {
                replyButton.setEnabled(true);
                replyButton.setTextColor(ContextCompat.getColor(ReviewDetailActivity.this, R.color.color1));

                if (!TextUtils.isEmpty(replyTag)) {
                    if (replyTag.equals(text)) {
                        //在回复状态
                        int deleteLength = lastText.length() - text.length();
                        // Only a single-character deletion cancels. Typing back to the exact tag,
                        // or any larger edit, keeps reply mode.
                        if (deleteLength == 1) {
                            //删除了一个字符，取消回复
                            replyEdit.setTag("");
                            replyEdit.setText("");
                            replyUserId = "";
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Acts only on ACTION_UP, checking the scroll position after the finger lifts.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View innerView = scrollView.getChildAt(0);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The content is at the bottom when the child's height fits within scrollY plus
                // the visible height. For example, a 2000 px child in an 800 px view scrolled to
                // 1200 gives 2000 <= 2000, which counts as the bottom.
                if (innerView != null && innerView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                    // At the bottom, refresh is still allowed only when the view is also at the
                    // top, which happens when the content is no taller than the view.
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    //加载评论信息
                    if (hasMore && !loadingReplies) {
                        page++;
                        loadReplies();
                    }
                } else if (scrollView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
            // Returning false lets the ScrollView still handle the touch and scroll normally.
            return false;
        }
    };

    /**
     * Drives the full-screen loading view: loading on start, error on failure, content on success,
     * even if the body then fails to parse.
     */
    private void loadShare() {
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.SHARE_DETAIL);
        params.addParam("shareId", shareId);
        HttpClient.request(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String response) {
                mLoadMaster.showContent();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "share" leaves shareObject null and the screen empty but
                    // shown as content.
                    shareObject = jsonObject.has("share") ? jsonObject.getJSONObject("share") : null;
                    if (shareObject != null) {
                        showShare(shareObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any JSON exception aborts the rest of this method and is only printed. For example, a
     * picture entry lacking "pic" or "bigPic" makes getString throw, so the rating after it is not
     * applied.
     */
    private void showShare(JSONObject share) {
        try {
            String head = share.has("head") ? share.getString("head") : "";
            String username = share.has("username") ? share.getString("username") : "";
            String content = share.has("content") ? share.getString("content") : "";
            String time = share.has("time") ? share.getString("time") : "";

            // "likes" is read as a string and shown as is, defaulting to "0"; "reply" is read as
            // an int.
            String likes = share.has("likes") ? share.getString("likes") : "0";
            int reply = share.has("reply") ? share.getInt("reply") : 0;
            JSONObject shareProduct = share.has("shareProduct") ? share.getJSONObject("shareProduct") : null;

            ImageView imgHeader = (ImageView) findViewById(R.id.imgHeader);
            TextView txtUsername = (TextView) findViewById(R.id.txtUserName);
            TextView txtDate = (TextView) findViewById(R.id.txtDate);
            TextView txtContent = (TextView) findViewById(R.id.txtContent);
            likeCount = (TextView) findViewById(R.id.txtLikeCount);

            GlideUtils.loadImage(this, head, imgHeader, R.drawable.icon_default_profile);

            txtUsername.setText(username);
            txtContent.setText(content);
            txtDate.setText(time);
            likeCount.setText(likes);

            commentCount.setText(reply + "");
            // Counts of 0 and 1 both take the singular label, so 0 shows as "0" plus the
            // shareDetail_Comment text.
            commentDesc.setText(reply <= 1 ? reply + " " + LanguageUtils.getString("shareDetail_Comment") : reply + " " + LanguageUtils.getString("shareDetail_Comments"));

            JSONArray picList = share.has("picList") ? share.getJSONArray("picList") : null;
            if (picList == null || picList.length() == 0) {
                imgsLayout.setVisibility(View.GONE);
            } else {
                imgsLayout.setVisibility(View.VISIBLE);
                // Each grid item maps "pic" and "bigPic" for one picture; null entries in picList
                // are skipped, so the grid can be shorter than picList.
                final ArrayList<HashMap<String, String>> picData = new ArrayList<>();
                final ArrayList<String> picData2 = new ArrayList<>();
                for (int i = 0; i < picList.length(); i++) {
                    JSONObject object = picList.getJSONObject(i);
                    if (object != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("pic", object.getString("pic"));
                        map.put("bigPic", object.getString("bigPic"));
                        picData2.add(object.getString("bigPic"));
                        picData.add(map);
                    }
                }

                picAdapter = new PicListAdapter(this);
                picAdapter.setItems(picData);
                picGrid.setAdapter(picAdapter);
                picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // The dialog gets the whole picture list and the tapped position, so it can
                    // open on that picture.
                    public void onItemClick(AdapterView parent, View v, final int position, long id) {
                        //放大显示
                        new BigImageDialog(ReviewDetailActivity.this, picData, position).show();
                    }
                });
            }

            if (shareProduct != null) {
                // A product without "score" shows five stars; with no shareProduct at all, the
                // five set in initView remains.
                int score = shareProduct.has("score") ? shareProduct.getInt("score") : 5;
                ratingBar.setRating(score);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载点赞列表
     */
    private void loadLikes() {
        // The refresh spinner is turned on here and turned off in onFinished, which runs after
        // both success and error.
        startRefreshing();
        RequestParams params = new RequestParams(ApiUrls.SHARE_LIKES);
        params.addParam("shareId", shareId);
        HttpClient.request(params, new HttpCallback<String>(this, false) {

            @Override
            public void onFinished() {
                super.onFinished();
                stopRefreshing();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.has("list") ? obj.getJSONArray("list") : null;
                    // An empty or missing list hides the whole likes section and leaves the avatar
                    // row as it was.
                    if (arr == null || arr.length() == 0) {
                        likesLayout.setVisibility(View.GONE);
                        return;
                    }

                    likesLayout.setVisibility(View.VISIBLE);
                    showLikes(arr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The label uses the singular form for a count of 0 or 1. The local imgsLayout here is the
     * avatar row linearLikeImgs, not the picture container held in the field.
     */
    private void showLikes(JSONArray list) {
        try {
            likeDesc.setText(list.length() <= 1 ? list.length() + " " + LanguageUtils.getString("PhotoList_like") : list.length() + " " + LanguageUtils.getString("PhotoList_likes"));
            LinearLayout imgsLayout = (LinearLayout) findViewById(R.id.linearLikeImgs);
            // Clearing first keeps repeated loads, such as after a like toggle or refresh, from
            // stacking duplicate avatars.
            imgsLayout.removeAllViews();

            for (int i = 0; i < list.length(); i++) {
                JSONObject like = (JSONObject) list.get(i);
                if (like != null) {
                    String head = like.has("headImg") ? like.getString("headImg") : "";
                    View imgView = inflater.inflate(R.layout.item_sharing_small_img, null);
                    GlideUtils.loadImage(this, head, (ImageView) imgView.findViewById(R.id.imgHeader), R.drawable.icon_default_profile);
                    imgsLayout.addView(imgView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载点赞结果
     */
    private void loadLikeState() {
        // Sends the share id as "id"; only the like icon and the liked flag change, not the count.
        RequestParams params = new RequestParams(ApiUrls.SHARE_LIKE_STATE);
        params.addParam("id", shareId);
        HttpClient.request(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without "isLike" counts as not liked.
                    liked = obj.has("isLike") ? obj.getBoolean("isLike") : false;
                    if (liked) {
                        likeIcon.setImageResource(R.drawable.icon_like_red_checked);
                    } else {
                        likeIcon.setImageResource(R.drawable.icon_like_unchecked);
                    }
                    // The event is posted only after a successful parse, not on error.
                    EventBusHelper.postEvent("msg_refresh_reviews");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取所有回复信息
     */
    private void loadReplies() {
        // Each call captures a new request id before sending, so a refresh issued while an older
        // page is loading makes the older response be dropped. For example, page 3 is request 3
        // and a refresh is request 4; request 3's reply is ignored.
        LogUtils.e("ReviewDetailActivity", "-------->加载第 " + page + "页");
        RequestParams params = new RequestParams(ApiUrls.SHARE_REPLIES);
        params.addParam("shareId", shareId);
        params.addParam("page", page + "");
        final int requestId = ++replyRequestId;
        loadingReplies = true;
        HttpClient.request(params, new HttpCallback<String>(this, false) {
            @Override
            public void onFinished() {
                super.onFinished();
                // Only the newest request clears the loading flag, so a late stale callback cannot
                // unblock paging while the newest one is still pending.
                if (requestId == replyRequestId) {
                    loadingReplies = false;
                }
            }

            @Override
            public void onSuccess(String response) {
                if (requestId != replyRequestId) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray list = obj.has("list") ? obj.getJSONArray("list") : null;
                    // An empty page ends paging but keeps the replies already shown.
                    if (list == null || list.length() == 0) {
                        hasMore = false;
                        return;
                    }
                    hasMore = true;

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject reply = (JSONObject) list.get(i);
                        if (reply != null) {
                            replies.add(reply);
                        }
                    }

                    // All rows are removed and rebuilt from the accumulated list, so page 2
                    // redraws the page 1 rows as well.
                    if (replyLayout != null) replyLayout.removeAllViews();
                    showReplies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The soft keyboard request is posted to the handler with a 100 ms delay, and showSoftInput is
     * called with no flags.
     */
    private void showKeyboard() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) replyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyEdit, 0);
            }
        }, 100);
    }


    /**
     * An empty list hides the comments section. Otherwise the count label switches to the number
     * of replies loaded so far, which replaces the share's reply total set by showShare.
     */
    private void showReplies() {
        try {
            if (replies == null || replies.size() == 0) {
                commentsLayout.setVisibility(View.GONE);
                return;
            } else {
                commentsLayout.setVisibility(View.VISIBLE);
            }

            int size = replies.size();
            commentCount.setText(size + "");
            commentDesc.setText(size <= 1 ? size + " " + LanguageUtils.getString("shareDetail_Comment") : size + " " + LanguageUtils.getString("shareDetail_Comments"));
            for (int i = 0; i < replies.size(); i++) {
                JSONObject reply = replies.get(i);
                if (reply != null) {
                    final String username = reply.has("username") ? reply.getString("username") : "";
                    String head = reply.has("head") ? reply.getString("head") : "";
                    String content = reply.has("content") ? reply.getString("content") : "";
                    String time = reply.has("time") ? reply.getString("time") : "";
                    // The user id is read as an int and turned into a string, so it can be
                    // compared with the logged-in user's id string; a missing id gives "".
                    final String replyId = reply.has("userId") ? "" + reply.getInt("userId") : "";

                    View replyView = inflater.inflate(R.layout.item_sharing_reply, null);
                    ImageView imgHeader = (ImageView) replyView.findViewById(R.id.imgHeader);
                    TextView txtUsername = (TextView) replyView.findViewById(R.id.txtUserName);
                    TextView txtDate = (TextView) replyView.findViewById(R.id.txtDate);
                    TextView txtContent = (TextView) replyView.findViewById(R.id.txtContent);
                    GlideUtils.loadImage(this, head, imgHeader, R.drawable.icon_default_profile);
                    txtUsername.setText(username);
                    txtDate.setText(time);
                    txtContent.setText(content);
                    ReviewDetailActivityAspect.setTrackedOnClickListener(replyView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (LoginUtils.isLoggedIn()) {
                                // Tapping your own reply only clears the reply target; the field
                                // and tag are left unchanged.
                                if (LoginUtils.getUserInfo().getUserId().equals(replyId)) {//用userId判断是否是自己
                                    replyUserId = "";
                                } else {
                                    // The tag is the button label, a colon and the user name, such
                                    // as "Reply:Ann". The field gets the tag plus a space, so the
                                    // watcher's single-deletion cancel applies.
                                    String tag = replyButton.getText().toString().trim() + ":" + username;
                                    replyUserId = replyId;
                                    replyEdit.setTag(tag);
                                    replyEdit.setText(tag + " ");
                                    showKeyboard();

                                    Editable etext = replyEdit.getText();
                                    // Setting the text puts the cursor at the start, so the
                                    // selection is moved to the end for typing after the prefix.
                                    Selection.setSelection(etext, etext.length());
                                }
                            } else {//未登录
                                LoginUtils.logout(ReviewDetailActivity.this);
                            }
                        }
                    });
                    replyLayout.addView(replyView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞或取消点赞
     */
    private void toggleLike() {
        // No request is made unless the user is logged in (checked in onClick).
        RequestParams params = new RequestParams(ApiUrls.TOGGLE_LIKE);
        params.addParam("id", shareId);
        HttpClient.request(params, new HttpCallback<String>(ReviewDetailActivity.this, false) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // On failure, the network dialog is shown only when the device is offline; other
                // errors only reach the base callback.
                if (!NetWorkUtils.isNetworkAvailable(ReviewDetailActivity.this)) {
                    showNetErrorDialog();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws when "number" is missing, which skips every update below
                    // through the catch.
                    int number = obj.getInt("number");
                    if (shareObject != null) {
                        shareObject.put("likes", number);
                    }
                    if (likeCount != null) {
                        likeCount.setText(number + "");
                    }
                    liked = obj.has("isLike") ? obj.getBoolean("isLike") : false;
                    if (liked) {
                        likeIcon.setImageResource(R.drawable.icon_like_red_checked);
                    } else {
                        likeIcon.setImageResource(R.drawable.icon_like_unchecked);
                    }
                    // Likes are reloaded afterwards, so the avatar row and like label match the
                    // new state.
                    loadLikes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交评论
     */
    private void submitReply() {
        // Content is trimmed before sending, and it still includes the reply prefix when in reply
        // mode.
        final String content = replyEdit.getText().toString().trim();
        String rpTag = replyEdit.getTag().toString();
        if (!TextUtils.isEmpty(rpTag) && rpTag.length() > 0) {
            // The reply target is kept only if the content still starts with the tag. For example,
            // tag "Reply:Ann" with content "Reply:Ann hi" keeps replyUserId, while "hi" clears it
            // and posts a plain comment.
            if (!(rpTag.length() <= content.length() && rpTag.equals(content.substring(0, rpTag.length())))) {
                replyUserId = "";
            }
        }
        RequestParams params = new RequestParams(ApiUrls.SUBMIT_REPLY);
        params.addParam("id", shareId);
        params.addParam("content", content);
        params.addParam("replyUserId", replyUserId);
        // Unlike the other requests here, this callback is created with true as its second
        // argument.
        HttpClient.request(params, new HttpCallback<String>(this, true) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                if (!NetWorkUtils.isNetworkAvailable(ReviewDetailActivity.this)) {
                    showNetErrorDialog();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The event is posted before parsing, so it goes out even if the body is not
                    // valid JSON.
                    EventBusHelper.postEvent("msg_refresh_reviews");
                    JSONObject jsonObject = new JSONObject(result);
                    String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                    if (!TextUtils.isEmpty(note))
                        ToastHelper.showToast(note);
                    // Clearing the field re-enters the watcher, which disables the button.
                    replyEdit.setText("");
                    if (replies != null) {
                        replies.clear();
                    }
                    if (replyLayout != null) {
                        replyLayout.removeAllViews();
                    }
                    // The reply list is reloaded from page 1, so the new comment appears within a
                    // freshly built list.
                    page = 1;
                    loadReplies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }//end of submitReply()

    /**
     * Drops the activity's references to views, the adapter, the handler, the inflater, the reply
     * list and the cached share after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (imgsLayout != null) imgsLayout = null;
            if (likeLayout != null) likeLayout = null;
            if (picAdapter != null) picAdapter = null;
            if (handler != null) handler = null;
            if (inflater != null) inflater = null;
            if (replyLayout != null) replyLayout = null;
            if (replies != null) replies = null;

            if (likesLayout != null) likesLayout = null;
            if (commentsLayout != null) commentsLayout = null;
            if (shareObject != null) shareObject = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setRefreshing is queued with post on the layout, not called directly, both here and in
     * stopRefreshing.
     */
    private void startRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Runs on every return to the screen, so the like icon is re-fetched for a logged-in user each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LoginUtils.isLoggedIn()) {
            loadLikeState();
        }
    }

	final void onCreate$___twin___(Bundle savedInstanceState) {
		// Reached only through ReviewDetailActivityAspect, which times it.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Hands this activity and the saved state to ReviewDetailActivityAspect.traceOnCreate instead
	 * of calling the base onCreate here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ReviewDetailActivityAspect.traceOnCreate(this, savedInstanceState);
	}
}
