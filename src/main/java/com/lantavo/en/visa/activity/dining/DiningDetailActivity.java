/*
 * Shows a restaurant detail screen that fills its views from JSON describing one dining entry.
 * After init reads the "id" extra and works out the scroll fade numbers, initData registers a
 * connectivity receiver, sets the favourite buttons from local storage and calls loadDiningData.
 * That method renders any cached JSON at once, then posts to the server and saves and re-renders
 * only when the reply differs. showDiningDetail also sets diningType from the support types, and
 * the discount flow (onDiscountClick, proceedDiscount, requestDragonCard, submitCardRequest,
 * fillRequestParams, sendRequest, openDiscountPage) reads it to pick a URL, parameters and HTTP
 * method. The loading and loadFailed flags, shared by loads, events and retries, stop overlapping
 * requests and allow a reload after reconnecting.
 */
package com.lantavo.en.visa.activity.dining;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.review.ReviewListActivity;
import com.lantavo.en.visa.activity.review.WriteReviewActivity;
import com.lantavo.en.visa.adapter.SetMealAdapter;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.DiningDetailEntity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.ui.banner.ImageHolderCreator;
import com.lantavo.en.visa.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.TipsUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.CustomSwipeRefreshLayout;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.FavouriteUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.broadcast.BroadcastHelper;
import com.lantavo.intlapp.utils.broadcast.receiver.ConnectionChangeReceiver;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.DialogControl;
import com.example.dpnetword.callback.HttpCallback;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen controller that the BaseActivity life cycle drives through init, initView, initData and
 * the event, click and retry hooks overridden here.
 */
public class DiningDetailActivity extends BaseActivity {

    /**
     * Stays empty when the intent has no extras; if extras exist but lack "id", Bundle.getString
     * returns null.
     */
    private String diningId = "";
    /**
     * Restaurant code from the loaded detail; sent as "code" for discount requests and passed to
     * the review screens.
     */
    private String diningCode;
    private String resName, cityName, imgUrl;
    private ImageButton backButton;
    private ImageButton backButton2;
    private ImageButton bottomFavourButton;
    private ImageButton favourButton1;
    private ImageButton writeReviewButton1, writeReviewButton2;
    private ImageButton homeButton;
    private List<String> images;
    private MyButton noInternetButton;
    private ConnectionChangeReceiver dataTracker;
    private DiningDetailEntity.DiningInfo diningInfo;
    private FrameLayout bottomFrame;
    private ObservableScrollView scrollView;
    private SmallRatingBar ratingBar;
    private MyTextView tagText, discountText, nameText, timeText, locationText, overviewText, tcText,
            readText, classText, titleText, promotionText, ruleText;
    private ImageView lineImage;
    private RecyclerView photosRecycler, setMealRecycler;
    /**
     * Pixel values set in init: scrolling starts the fade at scrollThreshold, and scrollRange is
     * the distance over which alpha climbs from 0 to 255.
     */
    private int scrollThreshold = 0, scrollRange = 0;
    /**
     * loading blocks a second loadDiningData call while one runs; loadFailed is set when offline
     * or on a request error and cleared on success.
     */
    private boolean loading, loadFailed;
    private RelativeLayout topBar2, bottomTopLayout;
    private LinearLayout overviewLayout, tcLayout, setMealLayout, locationLayout, bottomLayout, detailLayout;
    private ConvenientBanner banner;
    private CustomSwipeRefreshLayout swipeRefresh;

    /**
     * Support type of the last entry seen in showDiningDetail: 1 uses the discount URL with GET, 2
     * the voucher URL with POST, and any other value sends no request.
     */
    public int diningType;
    private int statusBarHeight;


    // Fades the second top bar in and the floating buttons out as the page scrolls past the header
    private ObservableScrollViewCallbacks scrollCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            int ALPHA_MAX = 255;
            // Worked at 3x density with a 72px status bar: threshold 555-72=483 and range
            // 75+72=147, so scrollY 556 gives (73*255)/147 = 126. Below the threshold the result
            // is negative, but only the branch below uses it.
            int newAlpha = ((scrollY - scrollThreshold) * ALPHA_MAX) / scrollRange;
            // Past the threshold the solid top bar takes over from the floating back button and
            // the button row over the header.
            if (scrollY >= scrollThreshold) {
                if (topBar2.getVisibility() == View.GONE)
                    topBar2.setVisibility(View.VISIBLE);
                if (bottomTopLayout.getVisibility() == View.VISIBLE)
                    bottomTopLayout.setVisibility(View.GONE);
                if (backButton.getVisibility() == View.VISIBLE)
                    backButton.setVisibility(View.GONE);

                // Beyond the range the value is clamped to 255, so the floating buttons'
                // backgrounds end fully transparent and the second back icon fully opaque.
                if (newAlpha > ALPHA_MAX) {
                    bottomFavourButton.getBackground().setAlpha(0);
                    writeReviewButton2.getBackground().setAlpha(0);
                    backButton2.setImageAlpha(ALPHA_MAX);
                    newAlpha = ALPHA_MAX;
                } else {

                    // Within the range the button backgrounds fade out as the bar and back icon
                    // fade in; at 126 the backgrounds sit at 129.
                    bottomFavourButton.getBackground().setAlpha(ALPHA_MAX - newAlpha);
                    writeReviewButton2.getBackground().setAlpha(ALPHA_MAX - newAlpha);
                    backButton2.setImageAlpha(newAlpha);
                }
                // The divider line and bar background share the same alpha, so both appear
                // together.
                lineImage.setBackgroundColor(Color.argb(newAlpha, 204, 204, 204));
                topBar2.setBackgroundColor(colorWithAlpha(newAlpha));
            } else {
                // Above the threshold the header state returns: floating back button and button
                // row shown, solid bar hidden.
                if (backButton.getVisibility() == View.GONE)
                    backButton.setVisibility(View.VISIBLE);
                if (bottomTopLayout.getVisibility() == View.GONE) {
                    bottomTopLayout.setVisibility(View.VISIBLE);
                    // Backgrounds are reset to full alpha because the upper branch may have left
                    // them faded when the row was hidden.
                    favourButton1.getBackground().setAlpha(ALPHA_MAX);
                    favourButton1.invalidate();
                    writeReviewButton1.getBackground().setAlpha(ALPHA_MAX);
                    writeReviewButton1.invalidate();
                }
                if (topBar2.getVisibility() == View.VISIBLE)
                    topBar2.setVisibility(View.GONE);

            }
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }

        @Override
        public void onDownMotionEvent() {
        }
    };

    // onCreate goes through the tracer, which calls back into onCreateSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DiningDetailTracer.traceOnCreate(this , savedInstanceState );
    }

    /**
     * Exposes BaseActivity.onCreate under another name, since a super call can only be made from
     * inside this class.
     */
    final void onCreateSuper(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_network_dining_detail;
    }

    @Override
    protected void init() {
        super.init();
        // The header is 185dp tall; subtracting the status bar starts the fade when the content
        // under the bar reaches the header's end.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        int headerHeight = ViewUtils.dipToPx(this, 185.0F);
        scrollThreshold = headerHeight - statusBarHeight;
        // The fade runs over 25dp plus the status bar height.
        scrollRange = ViewUtils.dipToPx(this, 25.0F) + statusBarHeight;


        // Any failure reading extras is logged, and diningId keeps its previous value.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                diningId = bundle.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

        // The receiver is kept so onDestroy can unregister it under the same tag.
        dataTracker = BroadcastHelper.registerConnectivityReceiver(this, "DiningDetailActivity");

        // Favourite state comes from local storage and needs no network, so it is set before the
        // load starts.
        refreshFavourState();

        loadDiningData();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Light status bar icons for the dark header image; the title bar option is applied to
        // rl_top2, the bar that fades in.
        setImmersionDark(false);
    }

    private void setImmersionDark(boolean isDark) {
        ImmersionBar immersionBar = getImmersionBar();
        immersionBar.statusBarDarkFont(isDark, getDefAlpha());
        immersionBar.titleBar(R.id.rl_top2);
        immersionBar.init();
    }


    @Override
    protected boolean isEventSubscribe() {
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Null events are ignored, and message strings not listed in the cases fall through with
        // no effect.
        if (event == null) return;
        switch (event.getMsg()) {
            // After login both the user-specific favourite state and the details are reloaded.
            case "EVENT_LOGIN_SUCCESS":
                LogUtils.e("DiningDetailActivity", "-------->登陆成功");
                refreshFavourState();
                loadDiningData();
                break;
            case "internet_disconnected":
                noInternetButton.setVisibility(View.VISIBLE);
                break;
            case "msg_internet_connected":
                // On reconnect, data is reloaded only if the last attempt failed, so a screen
                // already showing good data is not fetched again.
                if (loadFailed) {
                    refreshFavourState();
                    loadDiningData();
                }
                noInternetButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initView() {

        swipeRefresh = findViewById(R.id.swipe_container);

        bottomTopLayout = findViewById(R.id.ll_bottom_top);

        lineImage = findViewById(R.id.imgv_line1);

        // Each view looked up with the extra true argument here has an id that onClick handles.
        writeReviewButton2 = (ImageButton) findViewById(R.id.btn_write_review2, true);
        scrollView = (ObservableScrollView) findViewById(R.id.sv_restroom);
        banner = findViewById(R.id.banner_dining);
        locationLayout = findViewById(R.id.ll_location);
        bottomLayout = findViewById(R.id.ll_Bottom);
        detailLayout = findViewById(R.id.ll_Detail);
        overviewLayout = findViewById(R.id.ll_Overview);
        tcLayout = findViewById(R.id.ll_tc);
        setMealLayout = findViewById(R.id.ll_setmeal);
        LinearLayout reviewsLayout = findViewById(R.id.ll_Reviews);
        tagText = (MyTextView) findViewById(R.id.tv_tag, true);
        discountText = (MyTextView) findViewById(R.id.tv_discount, true);
        // Label texts come from LanguageUtils keys rather than layout strings.
        discountText.setText(LanguageUtils.getString("ServerNetWork_redeemdiscount_btn"));
        nameText = findViewById(R.id.tv_dining_name);
        MyTextView reviewNumText = findViewById(R.id.tv_review_num);
        timeText = findViewById(R.id.tv_dining_time);
        locationText = findViewById(R.id.tv_dining_location);
        overviewText = findViewById(R.id.txt_Overview);
        tcText = findViewById(R.id.txt_tc);

        MyTextView writeReviewText = findViewById(R.id.tv_reviews);
        readText = findViewById(R.id.tv_read);
        readText.setText(LanguageUtils.getString("DetailCommit_Read"));
        MyTextView userNameText = findViewById(R.id.txtUserName);
        MyTextView dateText = findViewById(R.id.txtDate);
        MyTextView contentText = findViewById(R.id.txtContent);
        classText = findViewById(R.id.tv_clazz);
        promotionText = findViewById(R.id.tv_promotionnew);
        topBar2 = findViewById(R.id.rl_top2);
        titleText = findViewById(R.id.tv_title);
        findViewById(R.id.rel_ReviewNum,true);
        homeButton = (ImageButton) findViewById(R.id.btn_home, true);

        // Posted so the change runs after the button has layout params; the top margin moves it
        // below the status bar.
        homeButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeButton.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
            }
        });
        backButton = (ImageButton) findViewById(R.id.btn_back, true);
        // Same status bar offset as the home button, for the floating back button.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
            }
        });
        backButton2 = (ImageButton) findViewById(R.id.btn_back2, true);
        favourButton1 = (ImageButton) findViewById(R.id.btn_favour1, true);
        bottomFavourButton = (ImageButton) findViewById(R.id.btn_favour2, true);
        writeReviewButton1 = (ImageButton) findViewById(R.id.btn_write_review1, true);
        bottomFrame = findViewById(R.id.frame_bottom);
        ratingBar = findViewById(R.id.ratingbar_Dining);
        // The rating is a fixed 4 here and again in showDiningDetail; no loaded value feeds it.
        ratingBar.setRating(4);
        photosRecycler = findViewById(R.id.rv_Photos);
        // Photos scroll sideways in a single row.
        photosRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        setMealRecycler = findViewById(R.id.rv_setmeal);
        scrollView.setScrollViewCallbacks(scrollCallbacks);
        // Starting the header buttons at full background alpha matches the state the scroll
        // callback restores below the threshold.
        favourButton1.getBackground().setAlpha(255);
        favourButton1.invalidate();
        writeReviewButton1.getBackground().setAlpha(255);
        writeReviewButton1.invalidate();
        ruleText = findViewById(R.id.txt_rule);

        // mLoadMaster is inherited; its retry action routes to onRetry in this class.
        mLoadMaster = (LoadMaster) findViewById(R.id.load_master);
        mLoadMaster.setOnRetryListener(this);
        ViewGroup loadingView = mLoadMaster.getLoadingView();
        // The default loading view is swapped for a skeleton layout shown while the first load
        // runs.
        loadingView.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.item_skeleton_loudin_detail, loadingView, true);


        noInternetButton = (MyButton) findViewById(R.id.btn_no_internet);

        noInternetButton.setText(LanguageUtils.getString("Offline_Desc"));
        // Initial offline banner state; the connectivity events and onResume update it afterwards.
        if (NetWorkUtils.isConnected(this))
            noInternetButton.setVisibility(View.GONE);
        else
            noInternetButton.setVisibility(View.VISIBLE);

        setupRefresh();
    }

    /**
     * Static, so it works only on the passed views. A null or empty list hides the section. The
     * first call with items builds the layout manager, spacing, snapping and adapter; later calls
     * only replace the adapter data, keeping the item width and the spacing rule's list from the
     * first call.
     */
    public static void setupSetMeal(Context context, List<DiningDetailEntity.DiningInfo.Menus> menus,
            LinearLayout setMealLayout, RecyclerView setMealRecycler) {
        if (CollectionUtils.isEmpty(menus)) {
            setMealLayout.setVisibility(View.GONE);
        } else {
            setMealLayout.setVisibility(View.VISIBLE);
            RecyclerView.Adapter recyclerViewAdapter = setMealRecycler.getAdapter();
            if (recyclerViewAdapter == null) {
                SetMealAdapter adapter = new SetMealAdapter(context);
                int widthPixels = ViewUtils.getScreenWidth(context);
                int padding = ViewUtils.dipToPx(context, 20.0F);
                // Item width: with a 1080px screen and 20dp = 60px, one menu gives 1080-120 =
                // 960px, and several give 1080-180 = 900px so part of the next card stays on
                // screen.
                int screenWidth =
                        widthPixels - ((menus.size() == 1 ? 2 : 3) * padding);
                setMealRecycler.setLayoutManager(
                        new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                                false) {
                            @Override
                            public boolean isAutoMeasureEnabled() {
                                return false;
                            }

                            // Height is the tallest child measured without a height limit
                            @Override
                            public void onMeasure(@NonNull RecyclerView.Recycler recycler,
                                    @NonNull RecyclerView.State state, int widthSpec,
                                    int heightSpec) {
                                // Every item is bound and measured, width from the parent spec and
                                // height unbounded, and the tallest sets the list height; an empty
                                // adapter gives height 0.
                                int height = 0;
                                for (int i = 0; i < state.getItemCount(); i++) {
                                    View view = recycler.getViewForPosition(i);
                                    int measuredWidthSpec = widthSpec;
                                    int measuredHeightSpec =
                                            View.MeasureSpec.makeMeasureSpec(1,
                                                    View.MeasureSpec.UNSPECIFIED);
                                    view.measure(measuredWidthSpec, measuredHeightSpec);
                                    height = Math.max(height, view.getMeasuredHeight());
                                }
                                setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
                                        height);
                            }
                        });
                setMealRecycler.setHasFixedSize(false);
                setMealRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect,
                            @NonNull View view,
                            @NonNull RecyclerView parent,
                            @NonNull RecyclerView.State state) {
                        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                        // First item gets a full padding on the left, later ones half, and only
                        // the last gets a right padding: with 60px that is 60 at the start, 30
                        // between cards, and 60 at the end.
                        outRect.left = position == 0 ? padding : padding / 2;
                        outRect.right = position == menus.size() - 1 ? padding : 0;
                    }
                });
                adapter.setItemWidth(screenWidth);
                adapter.setNewData(menus);

                // PagerSnapHelper makes a fling settle on one card at a time.
                new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(setMealRecycler);
                setMealRecycler.setAdapter(adapter);
            } else if (recyclerViewAdapter instanceof SetMealAdapter) {
                ((SetMealAdapter) recyclerViewAdapter).replaceData(menus);
            }
        }
    }

    /**
     * Null or empty parts are skipped, so no blank lines form; each kept part ends with a newline
     * that the caller trims off the last one.
     */
    private void appendLine(StringBuilder builder, String text) {
        if (!TextUtils.isEmpty(text)) {
            builder.append(text + "\n");
        }
    }

    /**
     * Parse or view errors are caught and logged, leaving whatever was shown before. A null data
     * object hides the detail and bottom sections instead of showing content.
     */
    private void showDiningDetail(String jsonData, int flag) {
        try {
            DiningDetailEntity entity = JSON.parseObject(jsonData, DiningDetailEntity.class);
            diningInfo = entity.getData();


            if (diningInfo != null) {
                showContentState();

                // Code, name, city and image URL are kept in fields for the review screens, the
                // discount request and the favourite entry.
                diningCode = diningInfo.getCode();
                resName = diningInfo.getName();
                cityName = diningInfo.getCity();
                imgUrl = diningInfo.getImgUrl();
                titleText.setText(resName);
                images = diningInfo.getImages();
                setupBanner(images);

                String time = diningInfo.getBusinesshours();

                nameText.setText(resName);

                ratingBar.setRating(4);

                timeText.setText(time);
                // With no cuisine the class label is hidden; otherwise its text is set.
                if (TextUtils.isEmpty(diningInfo.getCuisine())) {
                    classText.setVisibility(View.GONE);
                } else {
                    classText.setText(diningInfo.getCuisine());
                }


                String gate = diningInfo.getGate();
                String terminal = diningInfo.getTerminal();
                String locationGuide = diningInfo.getLocationGuide();
                String departure = diningInfo.getDeparture();
                String region = diningInfo.getRegion();

                // Location lines run terminal, region, departure, gate, guide: terminal "T2" and
                // gate "12" alone give "T2\nNear Boarding Gate: 12", and if every part is empty
                // the section is hidden.
                StringBuilder sbLocation = new StringBuilder();

                appendLine(sbLocation, terminal);
                appendLine(sbLocation, region);
                appendLine(sbLocation, departure);
                if (!TextUtils.isEmpty(gate)) {
                    appendLine(sbLocation, "Near Boarding Gate: " + gate);
                }
                appendLine(sbLocation, locationGuide);
                String result = sbLocation.toString().trim();
                if (!TextUtils.isEmpty(result)) {
                    locationLayout.setVisibility(View.VISIBLE);
                    locationText.setText(result);
                } else {
                    locationLayout.setVisibility(View.GONE);
                }

                // A true result from setExpandableText hides the section; false shows it.
                overviewLayout.setVisibility(
                        TipsUtils.setExpandableText(this, overviewText,
                                diningInfo.getOverview()) ? View.GONE
                                : View.VISIBLE);
                tcLayout.setVisibility(TipsUtils.setExpandableText(this, tcText,
                        diningInfo.getTc()) ? View.GONE
                        : View.VISIBLE);

                String rule = diningInfo.getRule();
                if (TipsUtils.setExpandableText(this, ruleText, rule)) {
                    ruleText.setVisibility(View.GONE);
                } else {
                    ruleText.setVisibility(View.VISIBLE);
                }
                ruleText.setVisibility(View.GONE);


                // No support types means no tag and no bottom action frame.
                if (CollectionUtils.isEmpty(diningInfo.getSupportTypes())) {
                    bottomFrame.setVisibility(View.GONE);
                    tagText.setVisibility(View.GONE);
                } else {
                    bottomFrame.setVisibility(View.VISIBLE);
                    tagText.setVisibility(View.VISIBLE);

                    // Each entry writes to the same views and to diningType, so the last entry
                    // wins: types [1, 2] end with the voucher tag and diningType 2.
                    for (DiningDetailEntity.DiningInfo.SupportTypesBean bean : diningInfo.getSupportTypes()) {
                        int tagBackground = 0;
                        // Type 1 and unlisted types keep the yellow text color; an unlisted type
                        // also leaves the tag text empty, which hides the tag.
                        int tagColor = R.color.txt_light_yellow;
                        String tagText = "";
                        Drawable drawable = null;
                        String promotion = bean.getInfo();
                        int supportType = bean.getSupportType();
                        diningType = supportType;
                        if (supportType == 2) {
                            tagColor = R.color.color_0947ae;
                            tagBackground = R.drawable.corner_tag_voucher_translucent;
                            tagText = LanguageUtils.getString("V2.4_Voucher_voucher");
                            drawable = ContextCompat.getDrawable(this, 2131231589);
                        } else if (supportType == 1) {
                            tagBackground = R.drawable.corner_item_tag_fastpay;
                            tagText = LanguageUtils.getString("ProductList_tag_discount");
                        }

                        // The promotion line is shown only when the entry has info text.
                        promotionText.setVisibility(
                                TextUtils.isEmpty(promotion) ? View.GONE
                                        : View.VISIBLE);

                        promotionText.setText(promotion);
                        promotionText.setTextColor(ContextCompat.getColor(this, tagColor));

                        this.tagText.setText(tagText);
                        this.tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                drawable, null, null, null);
                        this.tagText.setVisibility(
                                TextUtils.isEmpty(tagText) ? View.GONE
                                        : View.VISIBLE);
                        // A resource id of 0 removes the background, which is what unlisted types
                        // get.
                        this.tagText.setBackgroundResource(tagBackground);
                    }
                }

                // Set meals are refreshed on every render; on reloads the static helper only
                // replaces the adapter data.
                setupSetMeal(this, diningInfo.getMenus(), setMealLayout, setMealRecycler);
            } else {
                detailLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtils.logException("DiningDetailActivity", e);
        }
    }

    /**
     * An empty or null list becomes a one-item list, so the banner always has one page that uses
     * the default dining image settings. Errors are logged and the banner keeps its old pages.
     */
    private void setupBanner(List<String> imgList) {
        try {
            if (CollectionUtils.isEmpty(imgList)) {
                imgList = new ArrayList<>();
                imgList.add("");
            }
            banner.setPages(new ImageHolderCreator<String>(R.drawable.default_dining, R.drawable.default_dining) {
                @Override
                public void loadImage(ImageView imageView, String str) {
                    GlideUtils.loadImage(DiningDetailActivity.this, str, imageView,
                            R.drawable.default_dining);
                }
            }, imgList);
            // Several images get a left-aligned page indicator; a single image stops auto-turning
            // and looping.
            if (imgList.size() > 1) {
                banner.setPageIndicator(
                        new int[]{R.drawable.shape_indicator_unselected_gray, R.drawable.shape_indicator_selected_white})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT);
            } else {
                banner.stopTurning();
                banner.setCanLoop(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base class's click handling runs first, then this switch handles the screen's own
     * buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_write_review1:
            case R.id.btn_write_review2:
                openWriteReview();
                break;
            case R.id.tv_tag:
            case R.id.tv_discount:
                LogUtils.e("DiningDetailActivity", "------>diningType = " + diningType);
                onDiscountClick();
                break;
            case R.id.rel_ReviewNum:
                openReviewList();
                break;
            case R.id.btn_favour1:
            case R.id.btn_favour2:
                // Tapping a favourite button while logged out calls LoginUtils.logout instead of
                // changing the favourite.
                if (!LoginUtils.isLoggedIn()) {
                    LoginUtils.logout(this);
                } else {
                    toggleFavour();
                }
                break;
            case R.id.btn_back:
            case R.id.btn_back2:
                finish();
                break;
            case R.id.btn_home:
                MainActivity.start(this);
                break;
        }
    }

    /**
     * An empty result makes submitCardRequest return without sending anything.
     */
    private String getDiningRequestUrl() {
        if (diningType == 1) {
            return ApiUrls.URL_DISCOUNT;
        } else if (diningType == 2) {
            return ApiUrls.URL_VOUCHER;
        }
        return "";
    }

    /**
     * A card from MembershipCardCache is used directly; otherwise the card list is fetched, an
     * empty list shows a dialog that closes this screen, and a non-empty one uses the entry at
     * selectedIndex.
     */
    private void requestDragonCard() {
        DragonCardEntity card = MembershipCardCache.getCard();
        if (card != null) {
            submitCardRequest(card);
        } else {
            DragonCardUtils.fetchDragonCards(this, null, true,
                    new DragonCardUtils.DragonCardListCallback() {
                        @Override
                        public void onCardListLoaded(List<DragonCardEntity> list,
                                int selectedIndex, boolean hasBoundDragonCard) {
                            if (CollectionUtils.isEmpty(list)) {
                                showCloseDialog(LanguageUtils.getString("ServerNetWork_UseCoupons_error_NoBinding"));
                            } else {
                                DragonCardEntity card1 = list.get(selectedIndex);
                                submitCardRequest(card1);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the server reply along with the name and promotion texts currently on screen and the
     * notes from the loaded detail.
     */
    private void openDiscountPage(String jsonStr) {
        NewDiningDiscountActivity.start(this, jsonStr, diningType,
                nameText.getText().toString().trim(), promotionText.getText().toString().trim(),
                diningInfo.getNotes());
    }

    /**
     * Builds and sends the request for the current diningType; any exception is logged and nothing
     * opens.
     */
    private void submitCardRequest(DragonCardEntity card) {
        try {
            String url = getDiningRequestUrl();
            if (TextUtils.isEmpty(url)) return;
            RequestParams params = new RequestParams(url);
            fillRequestParams(card, params);
            sendRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 sends the card's dragoncode plus code = diningCode; type 2 sends only restaurantId
     * from the loaded detail and ignores the card; other types add nothing.
     */
    private void fillRequestParams(DragonCardEntity card, RequestParams params) {
        String value = "";
        String key = "";
        switch (diningType) {
            case 1:
                params.putParam("dragoncode", card.getDragoncode());
                value = diningCode;
                key = "code";
                break;
            case 2:
                value = diningInfo.getId() + "";
                key = "restaurantId";
                break;
            default:
                return;
        }
        params.putParam(key, value);
    }

    /**
     * Discount requests go by GET and voucher requests by POST; on success the raw reply string is
     * handed to the discount page.
     */
    private void sendRequest(RequestParams params) {
        HttpCallback<String> callback = new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                openDiscountPage(result);
            }
        };
        if (diningType == 1) {
            HttpClient.get(params, callback);
        } else if (diningType == 2) {
            HttpClient.post(params, callback);
        }
    }

    /**
     * The dialog cannot be cancelled, and closing it finishes this screen.
     */
    private void showCloseDialog(String content) {
        CloseDialogConfig.Builder builder = new CloseDialogConfig.Builder()
                .content(content)
                .cancellable(false);
        NavigationUtils.showDialog(builder, v -> finish(), getSupportFragmentManager(),
                CloseDialogFragment.class.getSimpleName());

    }

    // Shows the cached detail first, then refreshes it from the server
    private void loadDiningData() {
        // A second call while a request is running is dropped; onFinished or the offline branch
        // clears the flag.
        if (loading) return;
        loading = true;
        LogUtils.e("DiningDetailActivity", "---------->dining_Id =" + diningId);
        RequestParams params = null;

        final String jsonData = LocalCache.getRestaurantDetail(diningId);

        // The blocking loading display is requested only when no cached detail was rendered.
        boolean showLoading = true;
        if (!TextUtils.isEmpty(jsonData)) {
            showDiningDetail(jsonData, 0);
            showLoading = false;
        }
        String url = ApiUrls.URL_RESTAURANT_DETAIL;
        params = new RequestParams(url);
        params.putParam("restaurantId", diningId);
        // Offline counts as a failure, so the reconnect event reloads; the error view appears only
        // if nothing was cached.
        if (!NetWorkUtils.isConnected(this)) {
            loading = false;
            loadFailed = true;
            if (TextUtils.isEmpty(jsonData)) {
                showEmptyState();
            }
            return;
        }
        HttpCallback.Builder builder = HttpCallback.Builder.create(this);
        builder.setShowLoading(showLoading);
        // When the callback runs its show2 hook, hideLoadingState hides the content and shows the
        // skeleton loading view.
        builder.setDialogControl(new DialogControl() {

            @Override
            public void show2() {
                hideLoadingState();
            }

            @Override
            public void dismiss2() {
            }
        });
        HttpClient.post(params, new HttpCallback<String>(builder) {

            // Runs on success and on error, so the pull-to-refresh spinner and the loading flag
            // are both reset either way.
            @Override
            public void onFinished() {
                super.onFinished();
                swipeRefresh.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(Throwable ex, boolean loading) {
                super.onError(ex, loading);
                loadFailed = true;
                // With cached data on screen, a failed request leaves that data visible instead of
                // showing the error view.
                if (TextUtils.isEmpty(jsonData)) {
                    showEmptyState();
                }
            }

            @Override
            public void onSuccess(String result) {
                loadFailed = false;
                // A reply equal to the cached JSON is neither saved nor rendered again; a
                // different one replaces the cache and then the views.
                if (!result.equals(jsonData)) {
                    LocalCache.saveRestaurantDetail(diningId, result);
                    showDiningDetail(result, 1);
                }
            }
        });
    }

    /**
     * Logged-out users are sent to login with the "DiningDiscount" tag. Logged-in users without a
     * cached card who are offline get a network error dialog, since fetching cards needs the
     * network.
     */
    private void onDiscountClick() {
        if (LoginUtils.isLoggedIn()) {
            if (MembershipCardCache.getCard() == null && !NetWorkUtils.isConnected(
                    this)) {
                showNetErrorDialog();
            } else {
                proceedDiscount();
            }
        } else {
            LoginUtils.logoutAndRedirect(this, "DiningDiscount");
        }

    }

    private void proceedDiscount() {
        // Nothing happens until a detail has been loaded, because the request parameters read from
        // diningInfo.
        if (diningInfo == null) return;
        requestDragonCard();
    }

    /**
     * Review list gets the restaurant name, its code under "code", and codeType "2".
     */
    private void openReviewList() {
        Bundle bundle = new Bundle();
        bundle.putString("resName", resName);
        bundle.putString("code", diningCode);
        bundle.putString("codeType", "2");
        ActivityNavigator.startActivity(this, ReviewListActivity.class, bundle);
    }

    /**
     * The write-review screen takes the code under "resCode" instead of "code"; name and codeType
     * match the review list.
     */
    private void openWriteReview() {

        Bundle bundle = new Bundle();
        bundle.putString("resName", resName);
        bundle.putString("resCode", diningCode);
        bundle.putString("codeType", "2");
        ActivityNavigator.startActivity(this, WriteReviewActivity.class, bundle);
    }

    /**
     * Pull-to-refresh reloads details and favourite state only when connected; offline it just
     * stops the spinner.
     */
    private void setupRefresh() {
        DensityUtils.setRefreshColors(swipeRefresh, new int[]{ContextCompat.getColor(this, R.color.all_tab)});
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isConnected(DiningDetailActivity.this)) {
                    swipeRefresh.setRefreshing(true);
                    loadDiningData();
                    refreshFavourState();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A non-empty stored value for this user and restaurant means it is a favourite; both
     * favourite buttons are kept in the same state.
     */
    private void refreshFavourState() {
        String isFavour = FavouriteUtils.getFavourite(this,
                LoginUtils.getUserId2(),
                diningId);
        boolean found = true;
        if (TextUtils.isEmpty(isFavour)) {
            found = false;
        }
        favourButton1.setSelected(found);
        bottomFavourButton.setSelected(found);
    }

    /**
     * Removes an existing favourite, or stores a JSON summary built from the loaded detail. The
     * buttons change only after the store call, so an exception while building the JSON leaves
     * both storage and buttons as they were.
     */
    private void toggleFavour() {
        String userId = LoginUtils.getUserId2();
        String currentFavourKey = FavouriteUtils.getFavourite(this, userId,
                diningId);
        try {
            boolean found = true;
            if (TextUtils.isEmpty(currentFavourKey)) {
                found = false;
            }
            if (found) {
                FavouriteUtils.removeFavourite(this, userId,
                        diningId);
                favourButton1.setSelected(false);
                bottomFavourButton.setSelected(false);
            } else {
                String imgUrl = this.imgUrl;
                // The first banner image, when there is one, is used instead of the detail's
                // imgUrl.
                if (images != null && images.size() > 0) imgUrl = images.get(0);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", resName);
                jsonObj.put("cityName", cityName);
                jsonObj.put("img", imgUrl);
                jsonObj.put("type", "dining");
                jsonObj.put("lang", ApiUrls.getLanguage());
                jsonObj.put("user_id", LoginUtils.getUserInfo().getUserId());
                String value = jsonObj.toString();
                FavouriteUtils.saveFavourite(this, userId,
                        diningId, value);
                favourButton1.setSelected(true);
                bottomFavourButton.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed RGB for the solid top bar; only the alpha changes as the page scrolls.
     */
    private int colorWithAlpha(int alpha) {
        return Color.argb(alpha, 1, 5, 85);
    }

    /**
     * Retry from the error view reloads both favourite state and details.
     */
    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        refreshFavourState();
        loadDiningData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner auto-turning stops while the screen is in the background.
        banner.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts auto-turning every 5000 ms and re-reads connectivity, since the offline button
        // may be out of date after a pause.
        banner.startTurning(5 * 1000);
        noInternetButton.setVisibility(NetWorkUtils.isConnected(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the content and bottom bar and shows the skeleton loading view.
     */
    private void hideLoadingState() {
        detailLayout.setVisibility(View.GONE);
        mLoadMaster.showLoading();
        noInternetButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the content and bottom bar and shows LoadMaster's error view, whose retry leads to
     * onRetry.
     */
    private void showEmptyState() {
        detailLayout.setVisibility(View.GONE);
        mLoadMaster.showError();
        noInternetButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the content and bottom bar; showDiningDetail calls this first whenever data parses.
     */
    private void showContentState() {
        mLoadMaster.showContent();
        detailLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same tag and receiver as the registration in initData.
        BroadcastHelper.unregisterReceiver(this, "DiningDetailActivity", dataTracker);
    }
}
