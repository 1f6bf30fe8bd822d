/*
 * Shows the detail page of one lounge. It draws a cached copy of the lounge first, then fetches
 * fresh detail, review and price data, and redraws only when a response's text differs from what
 * is cached. loadLoungeData drives the flow: loadDetail fills the views and, for network data,
 * starts loadShareData and loadPriceInfo, whose results set the price fields and the bottom bar
 * through refreshPurchaseButtons. Taps on the bottom bar either save a purchase record and open
 * the purchase selection, or ask the server for member access and open a web page or the card
 * page. A scroll listener fades in a second top bar, and EventBus messages about connectivity,
 * login and purchases trigger reloads or close the page.
 */
package com.lantavo.en.visa.activity.lounge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.card.DragonCardActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.activity.dining.DiningDetailActivity;
import com.lantavo.en.visa.activity.review.AllPhotosActivity;
import com.lantavo.en.visa.activity.review.PhotoDetailActivity;
import com.lantavo.en.visa.activity.review.ReviewListActivity;
import com.lantavo.en.visa.activity.review.WriteReviewActivity;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.cache.BootUpCache;
import com.lantavo.en.visa.cache.LoungePurchaseCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LoungePurchaseInfo;
import com.lantavo.en.visa.net.entity.BootUpEntity;
import com.lantavo.en.visa.net.entity.LoungeDetailEntity;
import com.lantavo.en.visa.net.entity.LoungePriceEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.CustomPurchaseAccessBtnView;
import com.lantavo.en.visa.ui.banner.ImageHolderCreator;
import com.lantavo.en.visa.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.TipsUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.CustomSwipeRefreshLayout;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.FavouriteUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.broadcast.BroadcastHelper;
import com.lantavo.intlapp.utils.broadcast.receiver.ConnectionChangeReceiver;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.DialogControl;
import com.example.dpnetword.callback.loading.LoadingConfig;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseActivity's getLayoutRes, initData, initView, initImmersionBar, isEventSubscribe,
 * onClick and onRetry. mLoadMaster, used below for the content, loading and error views, is
 * inherited and is not declared in this class.
 */
public class LoungeDetailActivity extends BaseActivity {

    private CustomSwipeRefreshLayout refreshLayout;
    /**
     * Buttons ending in 1 and 2 are pairs that do the same thing in onClick. The scroll listener
     * swaps which surroundings of each pair are visible and fades the backgrounds of favourButton2
     * and writeReviewButton2. Both favourite buttons are always set to the same selected state.
     */
    private ImageButton homeButton, backButton, backButton2, favourButton1, favourButton2, writeReviewButton1, writeReviewButton2;
    private RelativeLayout topBar, facilityLayout, bottomTopBar;
    private ObservableScrollView scrollView;
    private ConvenientBanner banner;
    private ImageView lineImage;
    private RecyclerView setmealRecycler;

    /**
     * Holds the last parsed detail. loadDetail replaces it whether the text came from the cache or
     * from the network.
     */
    private LoungeDetailEntity.LoungeInfo loungeInfo;
    private LinearLayout bottomBar, reviewsLayout, detailLayout, bottomLayout, overviewLayout, setmealLayout;
    private CustomPurchaseAccessBtnView purchaseAccessView;
    private MyButton noInternetButton;
    private MyTextView memberAccessText, serviceText,
            loungeNameText, reviewNumText, lountimeText, stateText, facilityCountText, reviewsText, overviewText;

    private SmallRatingBar ratingBar;
    private ImageView headerImage;
    private MyTextView terminalText, regionText, typeText, gateText, locationText;
    private RecyclerView photosRecycler, facilityRecycler;

    /**
     * Handle of the detail request in flight. loadLoungeData cancels it before it issues a new
     * detail request.
     */
    private Cancelable dataRequest;
    /**
     * loungeId comes from the intent extra "id" and keys the detail cache and the favourites.
     * loungeCode comes from the parsed detail and keys the review, price and member-access
     * requests and caches, so those have nothing to work with until a detail has loaded. discount
     * and originPrice, together with coinSign and showPrice, hold the last accepted price, and
     * openPurchase copies them into the purchase record.
     */
    private String loungeId = "", loungeName, loungeCode = "", cityName, imageUrl, discount = "", originPrice = "";
    private List<LoungeDetailEntity.ImageInfo> imageList;
    /**
     * Holds exactly one element, the raw facility string of the current lounge, which is handed to
     * LoungeFacilityActivity.
     */
    private ArrayList<String> facilityData = new ArrayList<>();
    /**
     * Connectivity receiver registered in initData and unregistered in onDestroy under the same
     * tag, "LoungeDetailActivity".
     */
    private ConnectionChangeReceiver pageTrace;
    private String coinSign = "";
    private String showPrice = "";
    /**
     * Pixel values set once in initData. Once scrollY reaches scrollThreshold, topBar is shown.
     * scrollRange is how many further pixels the fade takes to reach full opacity.
     */
    private int statusBarHeight, scrollThreshold = 0, scrollRange = 0;
    /**
     * requesting stops detail loads from overlapping. pendingRefresh records that the last attempt
     * failed or was skipped while offline, so the next "msg_internet_connected" event reloads.
     */
    private boolean requesting, pendingRefresh;

    /**
     * Parses a detail JSON and fills the page. isNewData is 0 when the text came from the local
     * cache and 1 when it is a fresh network response. It is passed on so that a cached render
     * binds only cached reviews and prices, while a fresh one also requests them. Text with no
     * detail object leaves the views untouched. Any exception is logged, and binding stops at the
     * step that threw.
     */
    private void loadDetail(String response, int isNewData) {
        try {
            loungeInfo = JSON.parseObject(response, LoungeDetailEntity.class).getDetail();
            if (loungeInfo == null) return;
            // Switches the LoadMaster to its content view and shows the detail and bottom layouts,
            // so the page appears as soon as one detail parses. The purchase buttons are then
            // drawn with priceValid false, which keeps the purchase view hidden until a price is
            // accepted.
            showLoading();

            //check_membership
            refreshPurchaseButtons(false);

            // loadPriceInfo reads the loungeCode field rather than taking a parameter, so this
            // assignment must come before both load calls.
            loungeCode = loungeInfo.getCode();
            loadShareData(loungeCode, isNewData);
            loadPriceInfo(isNewData);
            loungeName = loungeInfo.getName();
            cityName = loungeInfo.getCityName();
            imageUrl = loungeInfo.getImgUrl();
            imageList = loungeInfo.getImagesList();
            // imageList is kept as a field because toggleFavourite later takes the first image
            // from it.
            bindBannerImages(imageList);
            String facility = loungeInfo.getApplyItems();
            // The list is cleared before the new string is added, so repeated loads do not pile up
            // entries.
            facilityData.clear();
            facilityData.add(facility);
            bindFacilities(facility);
            loungeNameText.setText(loungeName);
            // Sets the rating bar to a fixed 4. Besides the same 4 in initView, the only other
            // writer is bindNearbyShare, which uses the "shareNum" data.
            ratingBar.setRating(4);
            lountimeText.setText(loungeInfo.getBusinesshours());
            stateText.setText(LanguageUtils.getString("LoungeDetail_open"));
            String terminal = loungeInfo.getTerminal();
            String inspection = loungeInfo.getInspection();
            String boardinggate = loungeInfo.getBoardinggate();
            String location = loungeInfo.getLocation();
            String region = loungeInfo.getRegion();
            String type = loungeInfo.getType();
            // Each of the five location fields below is hidden when empty, so no blank row is left
            // in the layout.
            if (!TextUtils.isEmpty(terminal)) {
                terminalText.setVisibility(View.VISIBLE);
                terminalText.setText(terminal);
            } else terminalText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(region)) {
                regionText.setVisibility(View.VISIBLE);
                regionText.setText(region);
            } else regionText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(type)) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(type);
            } else typeText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(boardinggate)) {
                gateText.setVisibility(View.VISIBLE);
                gateText.setText(boardinggate);
            } else gateText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(location)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(location);
            } else locationText.setVisibility(View.GONE);

            String note = loungeInfo.getRule();
            // The boolean returned by setExpandableText decides the section's visibility: true
            // hides the whole overview section.
            boolean isEmptyOverview = TipsUtils.setExpandableText(this, overviewText, note);
            overviewLayout.setVisibility(isEmptyOverview ? View.GONE : View.VISIBLE);

            // Reuses DiningDetailActivity's set-meal binding to show this lounge's menus in the
            // set-meal section.
            DiningDetailActivity.setupSetMeal(this, loungeInfo.getMenus(), setmealLayout, setmealRecycler);
        } catch (Exception e) {
            LogUtils.logException("LoungeDetailActivity", e);
        }
    }

    /**
     * needClose comes from the "close" flag of the member-access action and is passed to
     * WebViewActivity unchanged.
     */
    private void openWebPage(String url, boolean needClose) {
        WebViewActivity.start(this, url, needClose);
    }

    /**
     * Binds the review summary from a nearby-share JSON object. It shows the first review in
     * "nearbyShare" (avatar, user name, text and time), the review photos, the star rating from
     * "shareNum" and the review count "num". Missing keys fall back to "" or 0. Any JSON failure
     * is printed and stops binding at that step, so the parts after it keep their old values.
     */
    private void bindNearbyShare(JSONObject resultObject) {
        try {
            JSONArray nearbyShareArray = resultObject.has("nearbyShare") ?
                    resultObject.getJSONArray("nearbyShare") : null;
            if (nearbyShareArray == null || nearbyShareArray.length() == 0) {
                reviewsLayout.setVisibility(View.GONE);
            } else {
                reviewsLayout.setVisibility(View.VISIBLE);
                // Only element 0 of "nearbyShare" is shown on this page.
                JSONObject shareObject = (JSONObject) nearbyShareArray.get(0);
                if (shareObject != null) {
                    String head = shareObject.has("head") ? shareObject.getString("head") : "";
                    GlideUtils.loadImage(this, head, headerImage, R.drawable.icon_default_profile);

                    String name = shareObject.has("username") ? shareObject.getString("username") : "";
                    // These three text views are looked up again on every bind rather than kept in
                    // fields.
                    TextView txtUserName = (TextView) findViewById(R.id.txtUserName);
                    txtUserName.setText(name);

                    String content = shareObject.has("content") ? shareObject.getString("content") : "";
                    TextView txtContent = (TextView) findViewById(R.id.txtContent);
                    txtContent.setText(content);

                    String date = shareObject.has("time") ? shareObject.getString("time") : "";
                    TextView txtDate = (TextView) findViewById(R.id.txtDate);
                    txtDate.setText(date);
                }
            }

            bindSharePhotos(resultObject);

            // When the first "shareNum" entry has no "starNum", the rating becomes 0 rather than
            // staying at 4.
            if (resultObject.has("shareNum")) {
                JSONArray ratingArray = resultObject.getJSONArray("shareNum");
                if (ratingArray != null && ratingArray.length() != 0) {
                    JSONObject ratingObject = (JSONObject) ratingArray.get(0);
                    int starNum = ratingObject.has("starNum") ? ratingObject.getInt("starNum") : 0;
                    ratingBar.setRating(starNum);
                }
            }

            // Example: num 1 shows "1 " plus the singular string, and num 5 shows "5 " plus the
            // plural string. A num of 0 or a missing key hides both count views.
            int num = resultObject.has("num") ? resultObject.getInt("num") : 0;
            if (num == 0) {
                reviewNumText.setVisibility(View.GONE);
                reviewsText.setVisibility(View.GONE);
            } else {
                reviewNumText.setVisibility(View.VISIBLE);
                reviewNumText.setText(num + "");
                reviewsText.setVisibility(View.VISIBLE);
                String tips2;
                if (num == 1) {
                    tips2 = num + " " + LanguageUtils.getString("RestaurantDetail_Comment_title2_Review");
                } else {
                    tips2 = num + " " + LanguageUtils.getString("RestaurantDetail_Comment_title2_Reviews");
                }
                reviewsText.setText(tips2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides which bottom-bar controls show. Logged-out users see only serviceText. Logged-in
     * users see memberAccessText, unless the boot-up data rules them out. Example: with isMember
     * true, isSingleBuy true and priceValid false, the bar shows only the member text. A later
     * call with true from loadPriceInfo then adds the purchase view.
     */
    private void refreshPurchaseButtons(boolean priceValid) {
        bottomBar.setVisibility(View.VISIBLE);
        if (!LoginUtils.isLoggedIn()) { // 未登录
            serviceText.setVisibility(View.VISIBLE);
            purchaseAccessView.setVisibility(View.GONE);
            memberAccessText.setVisibility(View.GONE);
            return;
        }

        serviceText.setVisibility(View.GONE);
        memberAccessText.setVisibility(View.VISIBLE);

        // If no boot-up entry is cached for the current agent key, the method stops here.
        // memberAccessText stays visible and purchaseAccessView keeps whatever visibility it had.
        BootUpEntity bootUpEntity = BootUpCache.getBootUp(MembershipUtils.getAgentKey());
        if (bootUpEntity == null) return;

        boolean isMember = bootUpEntity.isMemberAccess();
        boolean isSingleBuy = bootUpEntity.isSingleBuy();
        // When neither flag is set, the whole bar is hidden, including the member text made
        // visible just above.
        if (!isMember && !isSingleBuy) { // 非会员，不显示按钮
            bottomBar.setVisibility(View.GONE);
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);

        memberAccessText.setVisibility(isMember ? View.VISIBLE : View.GONE);
        // purchaseAccessView needs both a price accepted by loadPriceInfo and single-buy
        // permission.
        if (!priceValid || !isSingleBuy) {
            purchaseAccessView.setVisibility(View.GONE);
        } else {
            purchaseAccessView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the cached reviews for code at once. Only when loadNetData is non-zero does it request
     * fresh ones with codeType "1". The cache is read through LocalCache's restaurant-sharing
     * entries, keyed by the lounge code.
     */
    private void loadShareData(String code, int loadNetData) {
        final String result = LocalCache.getRestaurantSharingData(code);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                bindNearbyShare(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (loadNetData == 0) return;

        RequestParams params = new RequestParams(ApiUrls.NEARBY_SHARE);
        params.putParam("code", code);
        params.putParam("codeType", "1");

        HttpClient.request(params, new LoadingCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                try {
                    // result was captured before the request was sent. An identical response is
                    // already on screen from the cached bind above, so it is neither saved nor
                    // rebound.
                    if (!response.equals(result)) {
                        LocalCache.saveRestaurantSharingData(code, response);
                        bindNearbyShare(new JSONObject(response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Feeds the banner. A null or empty list gets one entry made with ImageInfo's no-argument
     * constructor, so the banner gets at least one page. The default_lounge drawable stands in for
     * a missing or failed image.
     */
    private void bindBannerImages(List<LoungeDetailEntity.ImageInfo> list) {
        try {
            if (list == null) list = new ArrayList<>();
            if (list.size() == 0) {
                list.add(new LoungeDetailEntity.ImageInfo());
            }
            banner.setPages(new ImageHolderCreator<LoungeDetailEntity.ImageInfo>(
                    R.drawable.default_lounge, R.drawable.default_lounge) {
                @Override
                public void loadImage(ImageView imgView, LoungeDetailEntity.ImageInfo data) {
                    String imgUrl = data.getUrl();
                    // Passes "" to Glide in place of a null or empty URL, and the default_lounge
                    // placeholder covers it.
                    imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
                    GlideUtils.displayImage(LoungeDetailActivity.this, imgUrl, imgView, R.drawable.default_lounge);
                }
            }, list);
            // With two or more pages the banner shows left-aligned indicators. With a single page,
            // auto-turning is stopped and looping is turned off.
            if (list.size() > 1) {
                banner.setPageIndicator(new int[]{
                        R.drawable.shape_indicator_unselected_gray,
                        R.drawable.shape_indicator_selected_white
                }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT);
            } else {
                banner.stopTurning();
                banner.setCanLoop(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the review photos from "nearbyShareImg". "picContent" is kept only to hand to the
     * photo page. When there are no images, both the photo strip and the "more photos" link are
     * hidden.
     */
    private void bindSharePhotos(JSONObject resultObject) {
        try {
            JSONArray shareArray = resultObject.has("nearbyShareImg") ?
                    resultObject.getJSONArray("nearbyShareImg") : null;
            JSONObject picObject = resultObject.has("picContent") ?
                    resultObject.getJSONObject("picContent") : null;
            MyTextView txtMorePhoto = (MyTextView) findViewById(R.id.tv_more_photo);
            if (shareArray == null || shareArray.length() == 0) {
                photosRecycler.setVisibility(View.GONE);
                txtMorePhoto.setVisibility(View.GONE);
                return;
            }
            photosRecycler.setVisibility(View.VISIBLE);
            txtMorePhoto.setVisibility(View.VISIBLE);
            txtMorePhoto.setText(LanguageUtils.getString("ResDetail_ViewReview_Title"));

            txtMorePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAllPhotos();
                }
            });

            // Final copies are needed so the click listener below can capture the array and the
            // object.
            final JSONArray photoArray = shareArray;
            final JSONObject contentObject = picObject;
            List<JSONObject> photoList = new ArrayList<>();
            for (int i = 0; i < shareArray.length(); i++) {
                JSONObject object = shareArray.getJSONObject(i);
                if (object != null) {
                    photoList.add(object);
                }
            }
            LoungeSharePhotoAdapter adapter = new LoungeSharePhotoAdapter(R.layout.item_img, photoList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The photo page gets the tapped position as a string, plus the whole image
                    // array and picContent as JSON text. codeType "1" matches the other lounge
                    // requests. If "picContent" was absent, contentObject is null, the toString
                    // call throws inside this try, and no page opens.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("position", position + "");
                        bundle.putString("nearbyShareImg", photoArray.toString());
                        bundle.putString("picContent", contentObject.toString());
                        bundle.putString("codeType", "1");
                        ActivityNavigator.start(LoungeDetailActivity.this, PhotoDetailActivity.class, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            photosRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * darkMode true gives dark status-bar text, used once the white topBar is shown. false is used
     * while the banner sits under the status bar. rl_top2 is the topBar view, passed as
     * ImmersionBar's title bar before init applies the settings.
     */
    private void setStatusBarImmersion(boolean darkMode) {
        ImmersionBar immersionBar = getImmersionBar();
        immersionBar.statusBarDarkFont(darkMode, getDefAlpha());
        immersionBar.titleBar(R.id.rl_top2);
        immersionBar.init();
    }

    /**
     * Loads the lounge's price, first from the local cache and then, when loadNetData is non-zero,
     * from the network. A price is accepted only when "state" equals "11" and "priceZero" is empty
     * or not "0". Example: a cached entry with state "11", priceZero "" and showprice "25" stores
     * the four price fields and redraws the bar with priceValid true. The same entry with
     * priceZero "0" hides the purchase view instead. Without a loungeCode the method returns at
     * once.
     */
    private void loadPriceInfo(int loadNetData) {
        if (loungeCode == null || loungeCode.length() == 0) return;

        final String result = LocalCache.getLoungePrice(loungeCode);
        if (!TextUtils.isEmpty(result)) {
            try {
                LoungePriceEntity loungePriceEntity = JSON.parseObject(result, LoungePriceEntity.class);

                if (loungePriceEntity.getState().equals("11")) {
                    if (TextUtils.isEmpty(loungePriceEntity.getPriceZero()) || !loungePriceEntity.getPriceZero().equals("0")) {
                        coinSign = loungePriceEntity.getCoinSign();
                        showPrice = loungePriceEntity.getShowprice();
                        discount = loungePriceEntity.getDiscount();
                        originPrice = loungePriceEntity.getOriginPrice();
                        refreshPurchaseButtons(true);

                        // lightIndex is 2 when the refresh left both the purchase view and the
                        // member text visible, and 1 otherwise. Example: coinSign "S" with
                        // showPrice "25" gives the price text "S 25".
                        int lightIndex = 1;
                        if (purchaseAccessView.getVisibility() == View.VISIBLE
                                && memberAccessText.getVisibility() == View.VISIBLE) {
                            lightIndex = 2;
                        }

                        purchaseAccessView.updateTabContent(lightIndex, LanguageUtils.getString("LoungeDetail_pay_title_part1"),
                                coinSign + " " + showPrice, discount, coinSign + " " + originPrice);

                    } else {
                        purchaseAccessView.setVisibility(View.GONE);
                    }
                } else {
                    purchaseAccessView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loadNetData == 0) return;

        RequestParams params = new RequestParams(ApiUrls.LOUNGE_PRICE);
        params.putParam("loungeCode", loungeCode);

        // onError only delegates to the superclass. A failed price request therefore leaves
        // whatever the cached branch above showed.
        HttpClient.request(params, new LoadingCallback<String>(this, false, true) {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Uses the same acceptance rules as the cached branch. Identical text is
                    // skipped because the cached bind already shows it.
                    if (!response.equals(result)) {
                        LocalCache.saveLoungePrice(loungeCode, response);
                        LoungePriceEntity priceEntity = JSON.parseObject(response, LoungePriceEntity.class);

                        if (priceEntity.getState().equals("11")) {
                            if (TextUtils.isEmpty(priceEntity.getPriceZero()) || !priceEntity.getPriceZero().equals("0")) {
                                coinSign = priceEntity.getCoinSign();
                                showPrice = priceEntity.getShowprice();
                                discount = priceEntity.getDiscount();
                                originPrice = priceEntity.getOriginPrice();
                                refreshPurchaseButtons(true);

                                int lightIndex = 1;
                                if (purchaseAccessView.getVisibility() == View.VISIBLE
                                        && memberAccessText.getVisibility() == View.VISIBLE) {
                                    lightIndex = 2;
                                }

                                purchaseAccessView.updateTabContent(lightIndex, LanguageUtils.getString("LoungeDetail_pay_title_part1"),
                                        coinSign + " " + showPrice, discount, coinSign + " " + originPrice);

                            } else {
                                purchaseAccessView.setVisibility(View.GONE);
                            }
                        } else {
                            purchaseAccessView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Empties LoungePurchaseCache. onClick calls it just before openPurchase saves a new record,
     * and every reload also clears it.
     */
    private void refreshPurchaseCache() {
        LoungePurchaseCache.clear();
    }

    /**
     * Parses the facility string and fills the facility strip. Entries are separated by "||"; only
     * entries containing "http" are kept, and each is split on "#_#" into text and image. Example:
     * "Wifi#_#<image url>||Showers" keeps one item and sets the count to 1. A null or empty string
     * hides both the layout and the count. An adapter is set even when the list is empty.
     */
    private void bindFacilities(String strFacility) {
        try {
            final List<HashMap<String, String>> list = new ArrayList<>();
            if (strFacility != null && strFacility.length() != 0) {
                facilityLayout.setVisibility(View.VISIBLE);

                String[] splits = strFacility.split("\\|\\|");
                for (int i = 0; i < splits.length; i++) {
                    // Each kept entry must contain "#_#" followed by an image part. Otherwise
                    // splits2[1] throws, the outer catch ends the method, and no adapter is set by
                    // this call.
                    if (splits[i].contains("http")) {
                        String[] splits2 = splits[i].split("#_#");
                        HashMap<String, String> item = new HashMap<>();
                        item.put("text", splits2[0]);
                        item.put("pic", splits2[1]);
                        list.add(item);
                    }
                }

                if (list.size() != 0) {
                    facilityLayout.setVisibility(View.VISIBLE);
                    facilityCountText.setVisibility(View.VISIBLE);
                    facilityCountText.setText(list.size() + "");
                } else {
                    facilityLayout.setVisibility(View.GONE);
                    facilityCountText.setVisibility(View.GONE);
                }

            } else {
                facilityLayout.setVisibility(View.GONE);
                facilityCountText.setVisibility(View.GONE);
            }
            // Tapping any facility opens the full list built from facilityData, not the tapped
            // item alone.
            LoungeFacilityAdapter adapter = new LoungeFacilityAdapter(R.layout.item_lounge_facility, list);
            facilityRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openFacilityList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the lounge detail. It draws the cached copy at once, then, when online, requests fresh
     * detail. Only a response that differs from the cache is saved and drawn.
     */
    private void loadLoungeData() {
        // requesting is set here and cleared in onFinished or in the offline branch. Calls made
        // while a load runs, from refresh, retry or events, are dropped.
        if (requesting) return;
        requesting = true;
        LogUtils.log("LoungeDetailActivity", "---------->lounge_Id =" + loungeId);

        String cache = LocalCache.getLoungeDetail(loungeId);
        boolean showLoading = true;
        // The cached render passes isNewData 0. showLoading becomes false so the network request
        // runs without a loading view covering content that is already visible.
        if (!TextUtils.isEmpty(cache)) {
            showLoading = false;
            loadDetail(cache, 0);
        }

        if (NetWorkUtils.isNetworkConnected(this)) {
            String url = ApiUrls.LOUNGE_DETAIL;
            RequestParams params = new RequestParams(url);
            params.putParam("id", loungeId);
            // Cancels any earlier detail request before a new one is sent, so dataRequest always
            // refers to the latest call.
            HttpClient.cancel(dataRequest, "");
            LoadingConfig loadingConfig = LoadingConfig.create(this);
            loadingConfig.setShowLoading(showLoading);
            // Maps the loading display (show2) to showOfflineState, which hides the content and
            // shows the skeleton loading view. dismiss2 does nothing, because loadDetail's
            // showLoading switches back to content once a detail parses.
            loadingConfig.setDialogControl(new DialogControl() {
                @Override
                public void show2() {
                    showOfflineState();
                }

                @Override
                public void dismiss2() {
                }
            });
            dataRequest = HttpClient.request(params, new LoadingCallback<String>(loadingConfig) {
                @Override
                public void onFinished() {
                    super.onFinished();
                    // Stops the swipe spinner and releases the requesting guard so later loads can
                    // run.
                    refreshLayout.setRefreshing(false);
                    requesting = false;
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    // Marks the load for a retry on reconnect. The error view is shown only when
                    // no cached copy is on screen.
                    pendingRefresh = true;
                    if (TextUtils.isEmpty(cache)) {
                        showLoadError();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    pendingRefresh = false;
                    // An identical response means the cached render is current. loadDetail(…, 1)
                    // is then skipped, and with it the network requests for reviews and price.
                    if (!response.equals(cache)) {
                        LocalCache.saveLoungeDetail(loungeId, response);
                        loadDetail(response, 1);
                    }
                }
            });
        } else {
            // No request was sent, so no callback will clear the guard; it is released here
            // instead. pendingRefresh lets the next connect event retry.
            requesting = false;
            pendingRefresh = true;

            if (TextUtils.isEmpty(cache)) {
                showLoadError();
            }
        }
    }

    // region {openPage} ---------------------------------------------------------------------------

    private void openDragonCard() {
        ActivityNavigator.start(this, DragonCardActivity.class);
    }

    /**
     * Passes facilityData, a one-element list holding the raw facility string, under the key
     * "data".
     */
    private void openFacilityList() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", facilityData);
        ActivityNavigator.start(this, LoungeFacilityActivity.class, bundle);
    }

    private void openPurchaseSelect() {
        // No extras are passed. openPurchase stores the purchase record in LoungePurchaseCache
        // just before onClick calls this.
        ActivityNavigator.start(this, PurchaseSelectActivity.class);
    }

    /**
     * The review list gets the lounge code under "code". openWriteReview passes the same code
     * under "resCode".
     */
    private void openReviewList() {
        Bundle bundle = new Bundle();
        bundle.putString("resName", loungeName);
        bundle.putString("code", loungeCode);
        bundle.putString("codeType", "1");
        ActivityNavigator.start(this, ReviewListActivity.class, bundle);
    }

    private void openAllPhotos() {
        Bundle bundle = new Bundle();
        bundle.putString("code", loungeCode);
        bundle.putString("codeType", "1");
        ActivityNavigator.start(this, AllPhotosActivity.class, bundle);
    }

    private void openWelcome() {
        ActivityNavigator.start(this, WelcomeActivity.class);
    }

    private void openWriteReview() {
        Bundle bundle = new Bundle();
        bundle.putString("resName", loungeName);
        bundle.putString("resCode", loungeCode);
        bundle.putString("codeType", "1");
        ActivityNavigator.start(this, WriteReviewActivity.class, bundle);
    }

    /**
     * Pull-to-refresh reloads the detail, clears the purchase cache and re-reads the favourite
     * state when online. Offline, it only stops the spinner.
     */
    private void setupRefresh() {
        // 设置刷新时动画的颜色
        DensityUtils.setRefreshColors(refreshLayout, new int[]{
                ContextCompat.getColor(this, R.color.all_tab)
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isNetworkConnected(LoungeDetailActivity.this)) {
                    refreshLayout.setRefreshing(true);
                    loadLoungeData();
                    refreshPurchaseCache();
                    refreshFavouriteState();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Package-private final method that runs BaseActivity's onCreate. The onCreate override below
     * does not call super itself; it passes the activity and saved state to
     * LoungeDetailAopHook.traceOnCreate.
     */
    final void onCreateInternal(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A lounge counts as a favourite when a non-empty value is stored for the pair getUserId2 and
     * loungeId.
     */
    private void refreshFavouriteState() {
        String favour = FavouriteUtils.getFavourite(this, LoginUtils.getUserId2(), loungeId);
        boolean selected = !TextUtils.isEmpty(favour);
        favourButton1.setSelected(selected);
        favourButton2.setSelected(selected);
    }

    /**
     * Asks the server whether the user may use member access for this lounge, and opens the page
     * the answer names. With no loungeCode yet, it goes straight to DragonCardActivity. A "result"
     * of 0 opens DragonCardActivity. A "result" of 1 opens the action's URL in WebViewActivity, or
     * DragonCardActivity when there is no action. Other result values open nothing.
     */
    private void checkMemberAccess() {
        if (TextUtils.isEmpty(loungeCode)) {
            openDragonCard();
            return;
        }
        RequestParams params = new RequestParams(ApiUrls.MEMBER_ACCESS);
        params.putParam("code", loungeCode);

        HttpClient.request(params, new LoadingCallback<String>(this, true, true) {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // When the request fails, the last saved response for this code is replayed. Only
                // its "result" is read here; its "state" is not checked. With no saved response,
                // DragonCardActivity opens.
                String cache = LocalCache.getMemberAccess(loungeCode);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        JSONObject object = new JSONObject(cache);
                        int resultIndex = object.getInt("result");
                        switch (resultIndex) {
                            case 0:
                                openDragonCard();
                                break;
                            case 1:
                                JSONObject action = object.has("action") ?
                                        object.getJSONObject("action") : null;
                                if (action != null) {
                                    String url = action.getString("url");
                                    boolean needClose = action.getBoolean("close");
                                    Log.e("url", url + ".");
                                    if (url != null && url.length() != 0) {
                                        openWebPage(url, needClose);
                                    }
                                } else {
                                    openDragonCard();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    openDragonCard();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // "state" defaults to "00" and "note" defaults to "" when the keys are
                    // missing.
                    String state = object.has("state") ? object.getString("state") : "00";
                    String note = object.has("note") ? object.getString("note") : "";
                    // Every response that parses is saved, whatever its state, so onError can
                    // replay it later.
                    if (!response.equals(LocalCache.getMemberAccess(loungeCode))) {
                        LocalCache.saveMemberAccess(loungeCode, response);
                    }
                    if (state.equals("11")) {
                        int resultIndex = object.getInt("result");
                        switch (resultIndex) {
                            case 0:
                                openDragonCard();
                                break;
                            case 1:
                                JSONObject action = object.has("action") ? object.getJSONObject("action") : null;
                                if (action != null) {
                                    String url = action.getString("url");
                                    boolean needClose = action.getBoolean("close");
                                    if (url != null && url.length() != 0) {
                                        openWebPage(url, needClose);
                                    }
                                } else {
                                    openDragonCard();
                                }
                                break;
                        }
                    } else {
                        // When the state is not "11", needLogin true calls LoginUtils.logout and a
                        // non-empty note is shown as a toast. No page opens in this case.
                        if (object.has("needLogin") && object.getBoolean("needLogin")) {
                            LoginUtils.logout(LoungeDetailActivity.this);
                        }
                        if (!TextUtils.isEmpty(note)) {
                            ToastHelper.showToast(note);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in parsing, including a missing "result", falls back to
                    // DragonCardActivity.
                    e.printStackTrace();
                    openDragonCard();
                }
            }

        });
    }

    /**
     * Adds or removes this lounge as a favourite of the current user and keeps both favourite
     * buttons in step. Any exception is printed and leaves both the stored value and the buttons
     * unchanged.
     */
    private void toggleFavourite() {
        final String userId = LoginUtils.getUserId2();
        String favour = FavouriteUtils.getFavourite(this, userId, loungeId);
        try {
            if (!TextUtils.isEmpty(favour)) {
                FavouriteUtils.removeFavourite(this, userId, loungeId);
                favourButton1.setSelected(false);
                favourButton2.setSelected(false);
            } else {
                String url = "";
                // The stored image is the URL of the first banner image when the list is
                // non-empty, otherwise imageUrl. An empty or null first URL also falls back to
                // imageUrl.
                if (imageList != null && imageList.size() > 0) {
                    LoungeDetailEntity.ImageInfo imageInfo = imageList.get(0);
                    if (imageInfo != null) url = imageInfo.getUrl();
                } else {
                    url = imageUrl;
                }
                if (TextUtils.isEmpty(url)) url = imageUrl;

                // The stored value is a JSON object with name, city, image, type "lounge", the
                // current language and the user id. The store key uses getUserId2, while the
                // "user_id" field comes from getUserInfo().getUserId().
                JSONObject object = new JSONObject();
                object.put("name", loungeName);
                object.put("cityName", cityName);
                object.put("img", url);
                object.put("type", "lounge");
                object.put("lang", ApiUrls.getLanguage());
                object.put("user_id", LoginUtils.getUserInfo().getUserId());
                favour = object.toString();

                FavouriteUtils.saveFavourite(this, userId, loungeId, favour);
                favourButton1.setSelected(true);
                favourButton2.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the last accepted price and the lounge identity into a new LoungePurchaseInfo and
     * saves it to LoungePurchaseCache. purchaseAccessView becomes visible only through
     * refreshPurchaseButtons(true), which runs after the price fields are set, so a tap that
     * reaches this method finds them filled.
     */
    private void openPurchase(){


        LoungePurchaseInfo purchaseInfo = new LoungePurchaseInfo();

        purchaseInfo.setCode(loungeCode);
        purchaseInfo.setShowPrice(showPrice);
        purchaseInfo.setCoinSign(coinSign);
        purchaseInfo.setLoungeName(loungeName);
        purchaseInfo.setDiscount(discount);
        purchaseInfo.setOriginPrice(originPrice);

        LoungePurchaseCache.save(purchaseInfo);
    }

    // endregion -----------------------------------------------------------------------------------

    // region {view state} -------------------------------------------------------------------------

    private void showLoadError() {
        // Shows the LoadMaster error view in place of the content, and hides the offline button
        // and the bottom layout.
        detailLayout.setVisibility(View.GONE);
        mLoadMaster.showError();
        noInternetButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        // Despite its name, this switches to the content view and shows the detail and bottom
        // layouts.
        mLoadMaster.showContent();
        detailLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    // endregion -----------------------------------------------------------------------------------

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_network_lounge_detail;
    }

    @Override
    protected void initData() {
        // Example: if dipToPx returns 555 for 185 dp and 75 for 25 dp, and the status bar is 72
        // px, then scrollThreshold is 483 and scrollRange is 147.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        scrollThreshold = ViewUtils.dipToPx(this, 185.0F) - statusBarHeight;
        scrollRange = ViewUtils.dipToPx(this, 25.0F) + statusBarHeight;
        pageTrace = BroadcastHelper.registerConnectivityReceiver(this, "LoungeDetailActivity");
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without extras, loungeId stays "" and nothing loads. The favourite state is read
                // before the load so the buttons are right even while the detail is pending.
                loungeId = bundle.getString("id");
                refreshFavouriteState();
                loadLoungeData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        setStatusBarImmersion(false);
    }

    @Override
    protected void initView() {

        homeButton = (ImageButton) findViewById(R.id.btn_home, true);
        // The post runs once the button is attached and its layout params exist. Its top margin is
        // then set to the status-bar height so it sits below the status bar.
        homeButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeButton.getLayoutParams();
                params.topMargin = statusBarHeight;
            }
        });

        setmealRecycler=(RecyclerView)findViewById(R.id.rv_setmeal);
        overviewLayout = (LinearLayout) findViewById(R.id.ll_Overview);
        setmealLayout = (LinearLayout) findViewById(R.id.ll_setmeal);
        overviewText = (MyTextView) findViewById(R.id.txt_Overview);
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_container);
        bottomTopBar = (RelativeLayout) findViewById(R.id.ll_bottom_top);
        lineImage = (ImageView) findViewById(R.id.imgv_line1);
        writeReviewButton2 = (ImageButton) findViewById(R.id.btn_write_review2, true);
        scrollView = (ObservableScrollView) findViewById(R.id.sv_restroom);
        banner = (ConvenientBanner) findViewById(R.id.banner_lounge);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_Bottom);
        detailLayout = (LinearLayout) findViewById(R.id.ll_Detail);
        backButton = (ImageButton) findViewById(R.id.btn_back, true);
        // Gives backButton the same status-bar top margin as homeButton.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                params.topMargin = statusBarHeight;
            }
        });
        backButton2 = (ImageButton) findViewById(R.id.btn_back2, true);
        favourButton1 = (ImageButton) findViewById(R.id.btn_favour1, true);
        favourButton2 = (ImageButton) findViewById(R.id.btn_favour2, true);
        writeReviewButton1 = (ImageButton) findViewById(R.id.btn_write_review1, true);
        topBar = (RelativeLayout) findViewById(R.id.rl_top2);
        facilityLayout = (RelativeLayout) findViewById(R.id.rel_Facility, true);
        bottomBar = (LinearLayout) findViewById(R.id.linearBottom);
        LinearLayout memberBtnLayout = (LinearLayout) findViewById(R.id.ll_member);
        reviewsLayout = (LinearLayout) findViewById(R.id.ll_Reviews);

        // Every id handled in onClick is looked up with the extra true argument, including this
        // one, whose view is not kept in a field.
        findViewById(R.id.rel_ReviewNum, true);
        purchaseAccessView = (CustomPurchaseAccessBtnView) findViewById(R.id.view_purchase_access, true);
        memberAccessText = (MyTextView) findViewById(R.id.tv_member_access, true);
        // Texts that do not depend on the lounge are set once here from LanguageUtils.
        memberAccessText.setText(LanguageUtils.getString("ServerNetWork_LoungeDetail_goToGbsBtn"));
        serviceText = (MyTextView) findViewById(R.id.tv_service, true);
        serviceText.setText(LanguageUtils.getString("LoungeDetail_pay_title_notlogged"));
        loungeNameText = (MyTextView) findViewById(R.id.tv_lounge_name);
        reviewNumText = (MyTextView) findViewById(R.id.tv_review_num);
        lountimeText = (MyTextView) findViewById(R.id.tv_lounge_time);
        stateText = (MyTextView) findViewById(R.id.tv_state);
        facilityCountText = (MyTextView) findViewById(R.id.tv_facility_num, true);

        reviewsText = (MyTextView) findViewById(R.id.tv_reviews);
        MyTextView reviewsTitleText = (MyTextView) findViewById(R.id.tv_read);
        MyTextView userNameText = (MyTextView) findViewById(R.id.txtUserName);
        MyTextView dateText = (MyTextView) findViewById(R.id.txtDate);
        MyTextView contentText = (MyTextView) findViewById(R.id.txtContent);
        MyTextView moreText = (MyTextView) findViewById(R.id.tv_more_photo, true);
        ratingBar = (SmallRatingBar) findViewById(R.id.ratingbar_Lounge);
        ratingBar.setRating(4);
        headerImage = (ImageView) findViewById(R.id.imgHeader);
        terminalText = (MyTextView) findViewById(R.id.tv_restroom_terminal);
        regionText = (MyTextView) findViewById(R.id.tv_restroom_region);
        typeText = (MyTextView) findViewById(R.id.tv_restroom_type);
        MyTextView inspectionText = (MyTextView) findViewById(R.id.tv_restroom_inspection);
        gateText = (MyTextView) findViewById(R.id.tv_restroom_gate);
        locationText = (MyTextView) findViewById(R.id.tv_restroom_location);

        photosRecycler = (RecyclerView) findViewById(R.id.rv_Photos);
        // Both the photo list and the facility list scroll horizontally.
        photosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        facilityRecycler = (RecyclerView) findViewById(R.id.rv_Facility);
        facilityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        scrollView.setScrollViewCallbacks(scrollCallbacks);

        // favourButton1 and writeReviewButton2 start with fully opaque backgrounds. After that,
        // the scroll listener controls them.
        favourButton1.getBackground().setAlpha(255);
        favourButton1.invalidate();
        writeReviewButton2.getBackground().setAlpha(255);
        writeReviewButton2.invalidate();

        mLoadMaster = (LoadMaster) findViewById(R.id.load_master);
        // Retry taps on the LoadMaster error view call onRetry below.
        mLoadMaster.setOnRetryListener(this);

        // Replaces the default loading view with the skeleton layout, which showOfflineState then
        // displays.
        ViewGroup loadingView = mLoadMaster.getLoadingView();
        loadingView.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.item_skeleton_loudin_detail, loadingView, true);

        noInternetButton = (MyButton) findViewById(R.id.btn_no_internet);
        noInternetButton.setText(LanguageUtils.getString("Offline_Desc"));
        // Sets the initial state of the offline button. Events and onResume keep it in step after
        // that.
        if (NetWorkUtils.isNetworkConnected(this)) {
            noInternetButton.setVisibility(View.GONE);
        } else {
            noInternetButton.setVisibility(View.VISIBLE);
        }

        setupRefresh();

    }

    @Override
    protected boolean isEventSubscribe() {
        // Returns true. onEventMainThread below is the @Subscribe handler for MsgEvent.
        return true;
    }

    /**
     * Switches between the banner-top header and topBar at scrollThreshold, and fades topBar in
     * over the next scrollRange pixels.
     */
    private ObservableScrollViewCallbacks scrollCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Example with scrollThreshold 483 and scrollRange 147: scrollY 556 gives (73 × 255) /
            // 147 = 126 after integer division, and scrollY 630 gives 255. Below the threshold the
            // value is negative, but it is only used in the branch where scrollY is at least
            // scrollThreshold.
            int alpha = (scrollY - scrollThreshold) * 255 / scrollRange;
            if (scrollY >= scrollThreshold) { // 顶部栏开始显示
                // The visibility checks mean setStatusBarImmersion runs once each time the
                // threshold is crossed, not on every scroll event.
                if (topBar.getVisibility() == View.GONE) {
                    topBar.setVisibility(View.VISIBLE);
                    setStatusBarImmersion(true);
                }
                if (bottomTopBar.getVisibility() == View.VISIBLE) {
                    bottomTopBar.setVisibility(View.GONE);
                }
                if (backButton.getVisibility() == View.VISIBLE) {
                    backButton.setVisibility(View.GONE);
                }
                // Within the range, topBar, its line and backButton2 fade in, while the
                // backgrounds of favourButton2 and writeReviewButton2 fade out by the opposite
                // amount, 255 - alpha.
                if (alpha <= 255) {
                    topBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topBar.invalidate();
                    lineImage.setBackgroundColor(Color.argb(alpha, 204, 204, 204));
                    lineImage.invalidate();
                    backButton2.setImageAlpha(alpha);
                    backButton2.invalidate();

                    int alphaReverse = 255 - alpha;

                    favourButton2.getBackground().setAlpha(alphaReverse);
                    favourButton2.invalidate();

                    writeReviewButton2.getBackground().setAlpha(alphaReverse);
                    writeReviewButton2.invalidate();
                } else {
                    // Past the range, the bar is fully opaque, the two button backgrounds are
                    // fully transparent and the back icon is fully opaque.
                    topBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    topBar.invalidate();
                    lineImage.setBackgroundColor(Color.argb(255, 204, 204, 204));
                    lineImage.invalidate();

                    favourButton2.getBackground().setAlpha(0);
                    favourButton2.invalidate();

                    writeReviewButton2.getBackground().setAlpha(0);
                    writeReviewButton2.invalidate();

                    backButton2.setImageAlpha(255);
                    backButton2.invalidate();
                }

            } else { // 返回Button，中间Title，右侧Button恢复显示
                // Back above the threshold, the light status-bar text and the first back button
                // come back. When bottomTopBar reappears, favourButton1 and writeReviewButton1 get
                // fully opaque backgrounds again.
                if (backButton.getVisibility() == View.GONE) {
                    setStatusBarImmersion(false);
                    backButton.setVisibility(View.VISIBLE);
                }
                if (bottomTopBar.getVisibility() == View.GONE) {
                    bottomTopBar.setVisibility(View.VISIBLE);

                    favourButton1.getBackground().setAlpha(255);
                    favourButton1.invalidate();

                    writeReviewButton1.getBackground().setAlpha(255);
                    writeReviewButton1.invalidate();
                }
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }

        @Override
        public void onDownMotionEvent() {
        }


    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_home:
                MainActivity.start(this);
                break;
            case R.id.btn_back:
            case R.id.btn_back2:
                finish();
                break;
            case R.id.rel_ReviewNum:
                openReviewList();
                break;
            case R.id.btn_favour1:
            case R.id.btn_favour2:
                // Favourites need a login. For a logged-out user, LoginUtils.logout is called
                // instead.
                if (LoginUtils.isLoggedIn()) {
                    toggleFavourite();
                } else {
                    LoginUtils.logout(this);
                }
                break;
            case R.id.btn_write_review1:
            case R.id.btn_write_review2:
                openWriteReview();
                break;
            case R.id.view_purchase_access:
                if (!LoginUtils.isLoggedIn()) {
                    LoginUtils.logout(this);
                    break;
                }
                // Offline, the net error dialog is shown and the method returns before anything is
                // saved or opened.
                if (NetWorkUtils.isNetworkConnected(this)) {
                    refreshPurchaseCache();
                }else {
                    showNetErrorDialog();
                    return;
                }
                // The record must be saved before PurchaseSelectActivity starts, because it is not
                // passed in the intent.
                openPurchase();
                openPurchaseSelect();


                break;
            case R.id.tv_member_access:
                if (!LoginUtils.isLoggedIn()) {
                    LoginUtils.logout(this);
                    break;
                }
                // Only logged-in users reach the member-access request; logged-out users go
                // through LoginUtils.logout.
                checkMemberAccess();
                break;
            case R.id.tv_service:
                openWelcome();
                break;
            case R.id.tv_facility_num:
                openFacilityList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands creation to LoungeDetailAopHook.traceOnCreate; onCreateInternal above is the
        // method here that runs the superclass onCreate.
        LoungeDetailAopHook.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData, using the same tag.
        BroadcastHelper.unregisterReceiver(this, "LoungeDetailActivity", pageTrace);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // The message text selects the action. Unknown messages are ignored.
        if (event == null) return;
        String data_s = event.getMsg();
        switch (data_s) {
            case "internet_disconnected":
                noInternetButton.setVisibility(View.VISIBLE);
                break;
            case "msg_internet_connected":
                noInternetButton.setVisibility(View.GONE);
                // On reconnect, reloads only when the last load failed or was skipped while
                // offline.
                if (!pendingRefresh) break;
                loadLoungeData();
                refreshPurchaseCache();
                refreshFavouriteState();
                break;
            case "EVENT_LOGIN_SUCCESS":
                LogUtils.log("LoungeDetailActivity", "-------->登陆成功");
                // After a login, reloads the page, because refreshPurchaseButtons shows different
                // controls for logged-in users.
                loadLoungeData();
                refreshPurchaseCache();
                refreshFavouriteState();
                break;
            case "lounge_purchase_success":
                // A completed lounge purchase closes this page.
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-turning is stopped while paused and restarted in onResume every 5000 ms.
        banner.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.startTurning(5000L);
        // The offline button is recomputed from the current connection on every resume.
        noInternetButton.setVisibility(NetWorkUtils.isNetworkConnected(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Retry repeats the pull-to-refresh steps, without the network check or the spinner.
        loadLoungeData();
        refreshPurchaseCache();
        refreshFavouriteState();
    }

    public void showOfflineState() {
        // Hides the content, the offline button and the bottom layout, and shows the skeleton
        // loading view from initView. loadLoungeData's DialogControl calls it as its loading
        // display.
        detailLayout.setVisibility(View.GONE);
        mLoadMaster.showLoading();
        noInternetButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    // 休息室设施图片的适配器
    private class LoungeFacilityAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

        public LoungeFacilityAdapter(int layoutResId, List<HashMap<String, String>> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, String> item) {
            ImageView img_facility = (ImageView) helper.getView(R.id.img_facility);
            // Only the "pic" value of each facility is shown; the image is loaded with Glide.
            GlideUtils.displayImage(LoungeDetailActivity.this, item.get("pic"), img_facility);
        }
    }


    // 休息室评论图片的适配器
    private class LoungeSharePhotoAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public LoungeSharePhotoAdapter(int layoutResId, List<JSONObject> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            try {
                ImageView img = (ImageView) helper.getView(R.id.img);
                // A missing "thumb" key passes "" to Glide.
                String thumb = item.has("thumb") ? item.getString("thumb") : "";
                GlideUtils.loadImage(LoungeDetailActivity.this, thumb, img);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
