/*
 * Shows one saved flight trip: a depart/return tab bar, a flight detail card, a floating bar with
 * the airport, date, terminal and gate, and airport products recommended for the chosen airport
 * side. Control runs from initData to loadTripData, which draws the cached trip JSON and then
 * posts TRIP_DETAIL. parseTripData picks the first depart and return legs and hands one to
 * showTrip, which sets terminal and iataCode and calls loadTerminalData. That method uses its own
 * cache and FLIGHT_RECOMMEND request, and parseIndexData then rebuilds contentLayout. setViewState
 * decides which of the loading, empty, offline and content views are visible, and the scroll
 * callback moves and restyles the floating bar.
 */
package com.lantavo.en.visa.activity.flight;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.ProductListActivity;
import com.lantavo.en.visa.activity.dining.DiningDetailActivity;
import com.lantavo.en.visa.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.visa.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.visa.adapter.ProductListAdapter;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.FlightRecommendIndexEntity;
import com.lantavo.en.visa.net.entity.FlightTripEntity;
import com.lantavo.en.visa.net.entity.ProductListEntity;
import com.lantavo.en.visa.ui.CustomTopTwoTabView;
import com.lantavo.en.visa.ui.FlightDetailView;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.LoadingBall;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoDataFoundView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import com.nineoldandroids.animation.ValueAnimator;
import com.lantavo.intlapp.utils.font.FontProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据来源
 * 1、添加返程 成功后 触发该类
 * 2、删除行程后 删除该类
 * <p>
 * T1:服务端根据iataCode 和 终端读取产品
 *
 */
public class FlightRecommendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Two-tab header for the depart and return legs, plus an add action; tabClickListener handles
     * all three.
     */
    private CustomTopTwoTabView tabView;

    // 推荐产品容器，如Lounge Dining Meet&Greet Limousine
    private LinearLayout contentLayout;

    // loading view
    private LoadingBall loadingBall;
    // no data view
    private NoDataFoundView noDataView;
    // no internet view
    private NoInternetView noInternetView;

    /**
     * Wraps the product area. Its top margin is kept equal to the float bar's measured height by
     * contentLayoutListener, so the bar does not cover the first section.
     */
    private FrameLayout contentFrame;
    private ObservableScrollView scrollView;
    /**
     * Moved with setTranslationY by the scroll callback and restyled by updateFloatBarStyle; its
     * visibility gates all scroll handling except the reset at scrollY 0.
     */
    private CardView floatBar;
    /**
     * Hidden by updateFloatBarStyle on every handled scroll event.
     */
    private LinearLayout terminalLayout;
    private FlightDetailView detailView;

    private MyTextView dateView;
    private MyTextView airportNameView;
    private MyTextView terminalTitleView;
    private MyTextView terminalNumView;
    private MyTextView gateTitleView;
    private MyTextView gateNumView;

    /**
     * Points at the RecyclerView of the most recently built section; each buildProductSection call
     * overwrites it.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced whenever parseIndexData rebuilds a lounge section; diningAdapter below works the
     * same way for dining.
     */
    private ProductListAdapter loungeAdapter;
    private ProductListAdapter diningAdapter;

    /**
     * Read from the flight_trip_no extra. It keys both local caches and is sent with the trip
     * detail and remove requests.
     */
    private String tripNo;
    /**
     * Airport code of the side shown, set in showTrip from the from or to IATA code. Together with
     * tripNo it keys the recommendation cache and is sent as a request parameter.
     */
    private String iataCode = "";
    /**
     * hTerminal on the depart side and terminal on the arrive side; sent with FLIGHT_RECOMMEND and
     * passed to ProductListActivity. onEventMainThread resets it to an empty string.
     */
    private String terminal;
    /**
     * True while the return leg is shown. init, both tab clicks and the flight_add_end event set
     * it, and loadTripData receives it as fromReturn.
     */
    private boolean isRoundTrip;
    /**
     * First element of the depart list from the latest successful parseTripData; updateTabDates
     * assumes it is non-null.
     */
    private FlightTripEntity.Trip departTrip;
    /**
     * First element of the return list. It is only assigned when the list is non-empty, so a value
     * from an earlier parse stays otherwise.
     */
    private FlightTripEntity.Trip returnTrip;
    /**
     * Last parsed recommendation payload. Once parseIndexData has assigned it, later
     * loadTerminalData calls no longer draw the cached copy before the request returns.
     */
    private FlightRecommendIndexEntity indexEntity;
    /**
     * Created once on the first showTrip call; the null check keeps later calls from adding more
     * listeners.
     */
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_recommend;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // A flight_type extra of "2" makes the first load open on the return leg; any other value
        // or a missing extra opens the depart leg.
        isRoundTrip = "2".equals(getIntent().getStringExtra("flight_type"));
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after init, so isRoundTrip already reflects the launch extra when the trip is
        // loaded.
        loadTripData(isRoundTrip);
        PushUtils.askNotificationPermission(this, findViewById(R.id.fl_root));
    }

    @Override
    protected void initView() {
        // Registers this activity with EventBusHelper so onEventMainThread can react to the
        // flight_add_end message.
        EventBusHelper.register(this);

        tripNo = getIntent().getStringExtra("flight_trip_no");
        String title = getIntent().getStringExtra("flight_trip_title");

        tabView = findViewById(R.id.view_tab);
        tabView.setTabItemClickListener(tabClickListener);
        tabView.setTextColors(R.drawable.selector_tv_top_two_tab, R.drawable.selector_tv_top_two_tab);

        loadingBall = findViewById(R.id.loading_ball);
        contentLayout = findViewById(R.id.ll_content);
        noDataView = findViewById(R.id.view_no_data);
        noDataView.setNoDataImg(R.drawable.icon_no_results);
        noDataView.setBg(R.color.flight_recommend_bg);
        noDataView.setTextColor(getResources().getColor(R.color.txt_changecards_gray));
        noInternetView = findViewById(R.id.view_no_internet);
        noInternetView.setTryButtonVisibility(View.VISIBLE);
        // Retrying only hides the offline view and reloads when a connection is present; otherwise
        // the tap leaves the screen unchanged.
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View v) {
                if (NetWorkUtils.isConnected(FlightRecommendActivity.this)) {
                    noInternetView.setVisibility(View.GONE);
                    loadTripData(isRoundTrip);
                }
            }
        });

        contentFrame = findViewById(R.id.fl_content);
        scrollView = findViewById(R.id.scrollview);
        scrollView.setScrollViewCallbacks(scrollCallback);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        floatBar = findViewById(R.id.cv_float_bar);
        terminalLayout = findViewById(R.id.ll_terminal);
        detailView = findViewById(R.id.view_flight_detail);
        dateView = findViewById(R.id.tv_date);
        airportNameView = findViewById(R.id.tv_airport_name);
        terminalNumView = findViewById(R.id.tv_terminal_num);
        terminalTitleView = findViewById(R.id.tv_terminal_title);
        gateNumView = findViewById(R.id.tv_gate_num);
        gateTitleView = findViewById(R.id.tv_gate_title);

        MyTextView removeText = findViewById(R.id.tv_remove_flight);
        removeText.setText(LanguageUtils.getString("MyFlightsViewDetail_RemoveTrip"));
        removeText.setOnClickListener(this);

        // Placeholder title from the intent; showTrip replaces it with the trip's flight title.
        mTvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tabView.setTitles(LanguageUtils.getString("MyFlightsViewDetail_DEPART"), LanguageUtils.getString("MyFlightsViewDetail_RETURN"));
        noDataView.setTipsContent(LanguageUtils.getString("MyFlightsViewDetail_No_Recommendation"));
        terminalTitleView.setText(LanguageUtils.getString("MyFlightsViewDetail_Terminal"));
        gateTitleView.setText(LanguageUtils.getString("MyFlightsViewDetail_Gate"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_remove_flight) {
            showRemoveDialog();
        }
    }

    /**
     * The add action opens FlightReturnActivity. Each tab sets isRoundTrip to its leg, shows that
     * leg from the departure side (isDpsClick true) and resets the detail card's selection.
     */
    private CustomTopTwoTabView.TabItemClickListener
            tabClickListener = new CustomTopTwoTabView.TabItemClickListener() {

        @Override
        public void onAddClicked() {
            openReturnActivity();
        }

        @Override
        public void onTwoTabClicked() {
            // LOADING hides the detail card while switching legs; showTrip then moves to
            // CONTENT_LOADING once the new leg is bound.
            setViewState(FLIGHT_SCROLL_STATE_LOADING);
            isRoundTrip = true;
            showTrip(returnTrip, true);
            // Called after showTrip, so the selection is reset on the card that was just bound for
            // the new leg.
            detailView.resetSelection();
        }

        @Override
        public void onOneTabClicked() {
            setViewState(FLIGHT_SCROLL_STATE_LOADING);
            isRoundTrip = false;
            showTrip(departTrip, true);
            detailView.resetSelection();
        }
    };

    /**
     * isDpsClick true selects the departure side (from airport, hTerminal, from gate, from IATA
     * code) and false the arrival side (to airport, terminal, to gate, to IATA code). A null trip
     * is ignored. The method fills the header and then reloads the recommendations for that
     * airport.
     */
    public void showTrip(FlightTripEntity.Trip trip, boolean isDpsClick) {
        if (trip == null) {
            return;
        }
        terminal = isDpsClick ? trip.gethTerminal() : trip.getTerminal();
        mTvTitle.setText(trip.getFlightTitle());

        // scrollThreshold is the dimension plus the bar's measured height. For example, a 40px
        // dimension and a 60px bar give 100. Before the first layout the measured height is 0, so
        // the threshold then equals floatScrollHeight.
        floatScrollHeight = getResources().getDimension(R.dimen.flight_float_scroll_height);
        int bH = floatBar.getMeasuredHeight();
        scrollThreshold = floatScrollHeight + bH;

        // A listener is added on the first showTrip call; on every layout pass it keeps the content
        // frame's top margin equal to the float bar's current measured height.
        if (contentLayoutListener == null) {
            contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
                    layoutParams.topMargin = floatBar.getMeasuredHeight();
                    contentFrame.setLayoutParams(layoutParams);
                }
            };
            contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);
        }

        FlightDetailView.FlightInfo dFInfo = new FlightDetailView.FlightInfo(LanguageUtils.getString("MyFlightsRecommendation_Depart_Title")
                , trip.getFromTime(), trip.getFromDate(), trip.getFromCityName(), getWeatherTemperture(trip.getFromWeather()), getWeatherIcon(trip.getFromWeather()));
        FlightDetailView.FlightInfo aFInfo = new FlightDetailView.FlightInfo(LanguageUtils.getString("MyFlightsRecommendation_Arrive_Title")
                , trip.getToTime(), trip.getToDate(), trip.getToCityName(), getWeatherTemperture(trip.getToWeather()), getWeatherIcon(trip.getToWeather()));
        detailView.bind(trip.getFlightCompany() + "  " + trip.getFlightNo(), dFInfo, aFInfo);
        // The listener is replaced on every bind. Arrive and depart clicks run showTrip again with
        // the same trip for the other side, without changing the selected tab or isRoundTrip.
        detailView.setItemClickListener(new FlightDetailView.OnItemClickListener() {
            @Override
            public void onArriveClick() {
                LogUtils.e(TAG, "点击Arrive");
                setViewState(FLIGHT_SCROLL_STATE_CONTENT_LOADING);
                showTrip(trip, false);
            }

            @Override
            public void onDepartClick() {
                LogUtils.e(TAG, "点击Depart");
                setViewState(FLIGHT_SCROLL_STATE_CONTENT_LOADING);
                showTrip(trip, true);
            }
        });

        dateView.setText(trip.getDateYear());
        airportNameView.setText(isDpsClick ? trip.getFromAirportName() : trip.getToAirportName());
        // Shows "--" when the chosen side has no terminal; the gate line below does the same for
        // an empty gate.
        terminalNumView.setText(isDpsClick ? (TextUtils.isEmpty(trip.gethTerminal()) ? "--" : trip.gethTerminal()) : (TextUtils.isEmpty(trip.getTerminal()) ? "--" : trip.getTerminal()));
        gateNumView.setText(isDpsClick ? (TextUtils.isEmpty(trip.getFromGate()) ? "--" : trip.getFromGate()) : (TextUtils.isEmpty(trip.getToGate()) ? "--" : trip.getToGate()));

        // CONTENT_LOADING keeps the tab, card and float bar visible and hides only the product
        // list while it reloads.
        setViewState(FLIGHT_SCROLL_STATE_CONTENT_LOADING);
        // Must be set before loadTerminalData, which reads iataCode both for the cache key and for
        // the request.
        iataCode = isDpsClick ? trip.getFromIataCode() : trip.getToIataCode();
        loadTerminalData();
    }

    /**
     * Cache first, then network. A non-empty cached copy is drawn at once. The TRIP_DETAIL
     * response is parsed only when it differs from that copy, so an unchanged reply leaves the
     * cached drawing in place.
     */
    public void loadTripData(final boolean fromReturn) {
        setViewState(FLIGHT_SCROLL_STATE_LOADING);
        final String cache = LocalCache.getTripDetail(tripNo);
        if (!TextUtils.isEmpty(cache)) {
            parseTripData(cache, fromReturn);
        }
        RequestParams params = new RequestParams(ApiUrls.TRIP_DETAIL);
        params.addParam("tripNo", tripNo);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // With no cached copy, a failure shows NO_DATA when a connection exists and
                // NET_ERROR when it does not. With a cached copy, the cache is parsed again.
                if (NetWorkUtils.isConnected(getContext())) {
                    if (TextUtils.isEmpty(cache)) {
                        setViewState(FLIGHT_SCROLL_STATE_NO_DATA);
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(cache)) {
                        setViewState(FLIGHT_SCROLL_STATE_NET_ERROR);
                        return;
                    }
                }
                parseTripData(cache, fromReturn);
            }

            @Override
            public void onSuccess(final String result) {
                // The response is parsed first so the screen updates at once, and is then saved to
                // the cache on a background thread.
                if (!result.equals(cache)) {
                    parseTripData(result, fromReturn);
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            LocalCache.saveTripDetail(tripNo, result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only the first depart and the first return leg are used. A depart list that is empty or
     * missing, or empty JSON, leads to NO_DATA. Exceptions are printed and leave the current view
     * state as it was.
     */
    private void parseTripData(String json, boolean fromReturn) {
        try {
            if (!TextUtils.isEmpty(json)) {
                FlightTripEntity entity = JSON.parseObject(json, FlightTripEntity.class);
                if (entity != null) {
                    List<FlightTripEntity.Trip> departList = entity.getDepartList();
                    List<FlightTripEntity.Trip> returnList = entity.getReturnList();
                    if (departList != null && departList.size() > 0) {
                        departTrip = departList.get(0);
                        if (returnList != null && returnList.size() > 0) {
                            returnTrip = returnList.get(0);
                        }
                        // CONTENT is set before showTrip, which then moves to CONTENT_LOADING
                        // while recommendations load. The side shown follows the detail card's
                        // current depart or arrive selection.
                        setViewState(FLIGHT_SCROLL_STATE_CONTENT);
                        updateTabDates(fromReturn);
                        showTrip(fromReturn ? returnTrip : departTrip, detailView.isDepartSelected());
                        return;
                    }
                }
            }
            setViewState(FLIGHT_SCROLL_STATE_NO_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after departTrip is assigned. With a return leg, both date tips are set, and the
     * second tab is selected only when fromReturn is true. Without one, the second tip is empty.
     */
    public void updateTabDates(boolean fromReturn) {
        if (returnTrip != null) {
            tabView.setOneTabTips(departTrip.getDateYear(), TextUtils.isEmpty(returnTrip.getDateYear()) ? "" : returnTrip.getDateYear());
            if (fromReturn) {
                tabView.selectTwoTab();
            }
        } else {
            tabView.setOneTabTips(departTrip.getDateYear(), "");
        }
    }

    /**
     * Same cache-then-network pattern as loadTripData, keyed by tripNo and iataCode. A changed
     * response is saved synchronously and parsed with state false, which skips product filtering.
     * Cached data is always parsed with state true, which filters products by the stored limits.
     */
    public void loadTerminalData() {
        final String cache = LocalCache.getFlightRecommend(tripNo, iataCode);
        if (!TextUtils.isEmpty(cache)) {
            if (indexEntity == null) {
                parseIndexData(cache, true);
            }
        }
        RequestParams params = new RequestParams(ApiUrls.FLIGHT_RECOMMEND);
        params.addParam("iataCode", iataCode);
        params.addParam("terminal", terminal);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // With no cached copy, a failure shows CONTENT_EMPTY when a connection exists and
                // NET_ERROR when it does not. The trip header stays visible in the first case.
                if (NetWorkUtils.isConnected(FlightRecommendActivity.this)) {
                    if (TextUtils.isEmpty(cache)) {
                        setViewState(FLIGHT_SCROLL_STATE_CONTENT_EMPTY);
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(cache)) {
                        setViewState(FLIGHT_SCROLL_STATE_NET_ERROR);
                        return;
                    }
                }
                parseIndexData(cache, true);
            }

            @Override
            public void onSuccess(String result) {
                // An unchanged response re-parses the cache even if it was already drawn. An empty
                // reply that matches an empty cache gives CONTENT_EMPTY.
                if (!result.equals(cache)) {
                    LocalCache.saveFlightRecommend(tripNo, iataCode, result);
                    parseIndexData(result, false);
                } else {
                    //获取接口无更新，只在缓存为空时显示空页面
                    if (TextUtils.isEmpty(cache)) {
                        setViewState(FLIGHT_SCROLL_STATE_CONTENT_EMPTY);
                    } else {
                        parseIndexData(cache, true);
                    }
                }
            }
        });
    }

    /**
     * Clears and refills contentLayout in a fixed order: the lounge section, the dining section,
     * then the limousine card and the meet-and-greet card. Any exception is printed and leaves the
     * view state unchanged, including a null parse result that fails on the first getter.
     */
    private void parseIndexData(String json, boolean state) {
        try {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            indexEntity = JSON.parseObject(json, FlightRecommendIndexEntity.class);
            // Built from the payload's airport fields and passed to the limousine and
            // meet-and-greet bookings through the card click handlers.
            AirportEntity airportEntity = new AirportEntity();
            airportEntity.setType(indexEntity.getType());
            airportEntity.setCode(indexEntity.getAirportCode());
            airportEntity.setIataCode(indexEntity.getIataCode());
            airportEntity.setCityCode(indexEntity.getCityCode());
            airportEntity.setCityName(indexEntity.getCityName());
            airportEntity.setCountryName(indexEntity.getCountryName());
            airportEntity.setName(indexEntity.getAirportName());

            List<ProductListEntity.ProductEntity> loungeList = indexEntity.getLoungeList();
            View loungeView = null;
            if (loungeList != null && loungeList.size() != 0) {
                loungeView = buildProductSection(LanguageUtils.getString("MyFlightsDetail_Product_SimpleListView_Header_lounge_new"), loungeList, "lounge", indexEntity.getAirportId(), state);
            }
            if (loungeView != null) {
                contentLayout.addView(loungeView);
            }

            List<ProductListEntity.ProductEntity> diningList = indexEntity.getDiningList();
            View eatView = null;
            if (diningList != null && diningList.size() != 0) {
                eatView = buildProductSection(LanguageUtils.getString("MyFlightsDetail_Product_SimpleListView_Header_dinning"), diningList, "restaurant", indexEntity.getAirportId(), state);
            }
            if (eatView != null) {
                contentLayout.addView(eatView);
            }

            // Runs before the limousine and meet-and-greet cards are added, so only the last
            // product section gets the 20dp top and bottom margins. With both lounge and dining
            // present that is dining; with lounge alone it is lounge.
            int cC = contentLayout.getChildCount();
            if (cC > 0) {
                View lastView = contentLayout.getChildAt(cC - 1);
                LinearLayout.LayoutParams lastViewLayoutParams = (LinearLayout.LayoutParams) lastView.getLayoutParams();
                int margin = DensityUtils.dp2px(this, 20.0F);
                lastViewLayoutParams.bottomMargin = margin;
                lastViewLayoutParams.topMargin = margin;
                lastView.setLayoutParams(lastViewLayoutParams);
            }

            if (!isProductEmpty(indexEntity.getLimousine())) {
                View limoView = buildProductView(indexEntity.getLimousine(), "limousine", airportEntity);
                if (limoView != null) {
                    contentLayout.addView(limoView);
                }
            }
            if (!isProductEmpty(indexEntity.getVvip())) {
                View meetView = buildProductView(indexEntity.getVvip(), "meet_greet", airportEntity);
                if (meetView != null) {
                    contentLayout.addView(meetView);
                }
            }
            // Empty means no section and no card survived filtering or the emptiness checks.
            if (contentLayout.getChildCount() == 0) {
                setViewState(FLIGHT_SCROLL_STATE_CONTENT_EMPTY);
            } else {
                setViewState(FLIGHT_SCROLL_STATE_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A card needs both content and a color, because buildProductView passes the color to
     * Color.parseColor and builds one row per content line.
     */
    private boolean isProductEmpty(FlightRecommendIndexEntity.Product product) {
        if ((product == null)
                || TextUtils.isEmpty(product.getContent())
                || TextUtils.isEmpty(product.getColor())) {
            return true;
        }
        return false;
    }

    /**
     * Inflates a limousine card when type is "limousine" and a meet-and-greet card for any other
     * type. Each has its own title fallback, banner, title background and price color. The price
     * is shown as the "from" string plus the price, or hidden when empty.
     */
    private View buildProductView(FlightRecommendIndexEntity.Product product, final String type, final AirportEntity airport) {
        View itemView = getLayoutInflater().inflate(R.layout.view_flight_limo_or_meet_greet, contentLayout, false);
        MyTextView titleText = itemView.findViewById(R.id.tv_title);
        // This local contentLayout shadows the field; inside this method it is the card's
        // ll_content.
        LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
        LinearLayout myFlightTopLayout = itemView.findViewById(R.id.ll_service);

        String color = product.getColor();
        TextView priceView = itemView.findViewById(R.id.tv_cheapest_price);
        String price = product.getCheapestPrice();
        if (TextUtils.isEmpty(price)) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(LanguageUtils.getString("from") + " " + price);
        }

        int priceColorRes;
        if ("limousine".equals(type)) {
            titleText.setText(TextUtils.isEmpty(product.getTitle()) ? LanguageUtils.getString("MyFlightsRecommendation_Product_Limousine") : product.getTitle());
            titleText.setBackgroundColor(getResources().getColor(R.color.color_066089));
            myFlightTopLayout.setBackgroundResource(R.drawable.bg_limo_banner);
            priceColorRes = R.color.color_0c364a;
        } else {
            titleText.setText(TextUtils.isEmpty(product.getTitle()) ? LanguageUtils.getString("MyFlightsRecommendation_Product_Meet_Greet") : product.getTitle());
            titleText.setBackgroundColor(getResources().getColor(R.color.color_69A241));
            myFlightTopLayout.setBackgroundResource(R.drawable.bg_mg_banner);
            priceColorRes = R.color.color_3e6e1d;
        }
        priceView.setTextColor(ContextCompat.getColor(this, priceColorRes));

        String content = product.getContent();
        if (!TextUtils.isEmpty(content)) {
            contentLayout.removeAllViews();
            // Java's split drops trailing empty strings, so only content made entirely of
            // newlines, such as "\n\n", gives length 0 and falls back to one item_tips row with
            // the raw text. Content "a\nb" gives two bullet rows.
            String[] strings = content.split("\n");
            if (strings.length == 0) {
                View item = getLayoutInflater().inflate(R.layout.item_tips, null);
                MyTextView tvContent = item.findViewById(R.id.tv_content);
                MyTextView tvDot = item.findViewById(R.id.tv_dot);
                // mutate() gives this dot its own drawable state, so tinting it does not change
                // other views that share the same background. A color string that parseColor
                // rejects throws, and parseIndexData's catch handles it.
                GradientDrawable drawable = (GradientDrawable) tvDot.getBackground().mutate();
                drawable.setColor(Color.parseColor(color));
                tvContent.setText(content);
                tvContent.setTextColor(Color.parseColor(color));
                contentLayout.addView(item);
            } else {
                for (int i = 0; i < strings.length; i++) {
                    View item = getLayoutInflater().inflate(R.layout.item_flight_limo_or_meet_greet, contentLayout, false);
                    MyTextView tvContent = item.findViewById(R.id.tv_content);
                    MyTextView tvDot = item.findViewById(R.id.tv_dot);
                    GradientDrawable drawable = (GradientDrawable) tvDot.getBackground().mutate();
                    drawable.setColor(Color.parseColor(color));
                    tvContent.setText(strings[i]);
                    tvContent.setTextColor(Color.parseColor(color));
                    contentLayout.addView(item);
                }
            }
            // The click routes by type to goLimousine or goMeetGreet with the shared
            // AirportEntity.
            FlightRecommendAop.proxySetOnClickListener(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("limousine".equals(type)) {
                        goLimousine(airport);
                    } else {
                        goMeetGreet(airport);
                    }
                }
            });
        }
        return itemView;
    }

    /**
     * With state true, products are filtered by the stored product-limit JSON for the current
     * language and agent key. That JSON is keyed by airportId, holds an array whose first object
     * maps type to a list of {id} objects, and only products whose id string matches are kept. It
     * returns null when nothing remains.
     */
    private View buildProductSection(String title, List<ProductListEntity.ProductEntity> lists, final String type, String airportId, boolean state) {
        final List<ProductListEntity.ProductEntity> filterTotalList = new ArrayList<>();
        if (state) {
            AirportProductLimitEntity model = DbManager.getInstance().queryProductLimit(ApiUrls.getLanguage(), MembershipUtils.getAgentKey());
            String filterJson = model == null ? null : model.getData();
            try {
                // No stored record, or empty data, keeps every product. If the airport or type key
                // is absent, nothing is kept and the section is skipped. Example: data
                // {"12":[{"lounge":[{"id":"5"}]}]} with products 5 and 7 keeps only 5.
                if (!TextUtils.isEmpty(filterJson)) {
                    JSONObject jsonObject = new JSONObject(filterJson);
                    if (jsonObject.has(airportId)) {
                        JSONArray tArray = jsonObject.getJSONArray(airportId);
                        if (tArray != null && tArray.length() != 0) {
                            JSONObject t = tArray.getJSONObject(0);
                            if (t != null && t.has(type)) {
                                for (int i = 0; i < lists.size(); i++) {
                                    ProductListEntity.ProductEntity entity = lists.get(i);
                                    if (entity != null) {
                                        String id = "" + entity.getId();
                                        JSONArray array = t.getJSONArray(type);
                                        if (array != null && array.length() != 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject obj = (JSONObject) array.get(j);
                                                if (obj != null && obj.getString("id").equals(id)) {
                                                    // An id listed twice adds the same product twice. A
                                                    // JSON exception keeps whatever was matched before
                                                    // it.
                                                    filterTotalList.add(entity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    filterTotalList.addAll(lists);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            filterTotalList.addAll(lists);
        }

        if (filterTotalList.size() == 0) {
            return null;
        }

        View sectionView = getLayoutInflater().inflate(R.layout.view_flight_recommend_item, null);
        RelativeLayout titleLayout = sectionView.findViewById(R.id.rel_item_title);
        ImageView iconView = sectionView.findViewById(R.id.iv_item_title);
        LinearLayout moreLayout = sectionView.findViewById(R.id.ll_more);
        MyTextView moreText = sectionView.findViewById(R.id.tv_more);
        moreText.setText(LanguageUtils.getString("MyFlightsRecommendation_Product_More"));
        MyTextView titleText = sectionView.findViewById(R.id.tv_item_title);
        titleText.setText(title);


        LinearLayout sectionLayout = sectionView.findViewById(R.id.vg_item_container);
        final RecyclerView itemRecycler = sectionView.findViewById(R.id.rv_item);
        // The field now refers to this section's list; the previous section's list is no longer
        // referenced by it.
        recyclerView = itemRecycler;
        final LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Touches on the section container are forwarded to the inner list.
        sectionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return itemRecycler.dispatchTouchEvent(event);
            }
        });
        List<ProductListEntity.ProductEntity> pList = new ArrayList<>();
        // More than two products: the first two are shown, the "more" link appears, and a tap on
        // the title opens the full list. Five products, for example, show two. With one or two
        // products, all are shown and the title has no click handler.
        if (filterTotalList.size() > 2) {
            for (int i = 0; i < 2; i++) {
                ProductListEntity.ProductEntity entity = filterTotalList.get(i);
                pList.add(entity);
            }
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProductList(type, airportId);
                }
            });
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            pList.addAll(filterTotalList);
            moreLayout.setVisibility(View.GONE);
        }
        if ("lounge".equals(type)) {
            // The "1" passed for lounges and "2" for dining match the category codes
            // openProductList sends for the same types.
            loungeAdapter = new ProductListAdapter("1", pList);
            recyclerView.setAdapter(loungeAdapter);
            loungeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes filterTotalList. pList is its first two items, so positions
                    // 0 and 1 refer to the same products.
                    ProductListEntity.ProductEntity productModel = filterTotalList.get(position);
                    openProductDetail(productModel.getId() + "", LoungeDetailActivity.class);
                }
            });
            iconView.setImageResource(R.drawable.icon_nearby_lounge);
        } else if ("restaurant".equals(type)) {
            diningAdapter = new ProductListAdapter("2", pList);
            recyclerView.setAdapter(diningAdapter);
            diningAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ProductListEntity.ProductEntity productModel = filterTotalList.get(position);
                    openProductDetail(productModel.getId() + "", DiningDetailActivity.class);
                }
            });
            iconView.setImageResource(R.drawable.icon_nearby_dining);
        }
        return sectionView;
    }

    /**
     * The detail screen receives the product id as a string under "id".
     */
    private void openProductDetail(String id, Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityNavigator.start(this, cls, bundle);
    }

    /**
     * Does nothing without a trip number. Otherwise it opens the return-flight screen with this
     * trip and a marker naming this activity.
     */
    private void openReturnActivity() {
        if (!TextUtils.isEmpty(tripNo)) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "FlightRecommendActivity");
            bundle.putString("flight_trip_no", tripNo);
            ActivityNavigator.start(this, FlightReturnActivity.class, bundle);
        }
    }

    /**
     * Maps "lounge" to category "1" and "restaurant" to "2". Other types, or a missing airport id,
     * open nothing. The current terminal is passed along.
     */
    private void openProductList(String type, String airportId) {
        if (airportId == null || airportId.length() == 0) {
            return;
        }
        String category = null;
        switch (type) {
            case "lounge":
                category = "1";
                break;
            case "restaurant":
                category = "2";
                break;
        }
        if (!TextUtils.isEmpty(category)) {
            ProductListActivity.start(this, airportId, terminal, category, true);
        }
    }

    /**
     * Overwrites the cached trip with an empty string, which loadTripData treats as no cache. It
     * then posts the removal event with tripNo before closing the screen.
     */
    private void removeTripAndFinish() {
        LocalCache.saveTripDetail(tripNo, "");
        EventBusHelper.postEvent("flight_trip_remove_success", tripNo);
        finish();
    }

    /**
     * Hides the hint text, pads the content by 25dp and fills localized texts. Only the confirm
     * code sends the remove request; any button dismisses first.
     */
    private void showRemoveDialog() {
        DialogCommon.newInstance()
                .setViewCreateListener((window, view, hintText, contentText, cancelText, okText, contentLayout) -> {
                    hintText.setVisibility(View.GONE);
                    int padding = DensityUtils.dp2px(view.getContext(), 25.0F);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentText.setText(LanguageUtils.getString("MyFlightsRecommendation_Delete_Trip_Note"));
                    cancelText.setText(LanguageUtils.getString("Contant_Cancel_Cancel"));
                    cancelText.setTextColor(ContextCompat.getColor(this, R.color.all_tab));
                    okText.setText(LanguageUtils.getString("Contant_Cancel_Confirm"));
                    okText.setBackgroundResource(R.drawable.bg_bottom_right_radius_12_blue);
                    cancelText.setBackgroundResource(R.drawable.bg_white_dialog_btn_left_r12);
                })
                .setOnButtonClickListener((dialog, code) -> {
                    dialog.dismiss();
                    // 407: confirm button
                    if (code == 407) {
                        requestRemoveTrip();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /**
     * Any successful response removes the local trip and finishes, whatever its body holds. A
     * failure shows the network error dialog and keeps the screen open.
     */
    public void requestRemoveTrip() {
        RequestParams params = new RequestParams(ApiUrls.REMOVE_TRIP);
        params.addParam("tripNo", tripNo);
        HttpClient.post(params, new HttpCallback<String>(this, true) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showNetErrorDialog();
            }

            @Override
            public void onSuccess(String result) {
                removeTripAndFinish();
            }
        });
    }

    /**
     * A user who is not logged in is sent through LoginUtils.logout with no return marker, unlike
     * goLimousine.
     */
    private void goMeetGreet(AirportEntity entity) {
        if(!LoginUtils.isLoggedIn()){
            LoginUtils.logout(this);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("airport", entity);
        ActivityNavigator.start(this, MeetGreetBookingActivity.class, bundle);
    }

    /**
     * Logged-in users open the booking with service_type 1 while the detail card's depart side is
     * selected and 2 otherwise. Others get a stored Login_From_Limousine flag through
     * FlightRecommendAop.traceMmkvEncode and a logout that names this activity for redirect.
     */
    public void goLimousine(AirportEntity entity) {
        if (LoginUtils.isLoggedIn()) {
            LogUtils.e(TAG, "------->goLimousine");
            Bundle bundle = new Bundle();
            bundle.putSerializable("airport", entity);
            bundle.putInt("service_type", detailView.isDepartSelected() ? 1 : 2);
            ActivityNavigator.start(this, LimousineBookingActivity.class, bundle);
        } else {
            FlightRecommendAop.traceMmkvEncode("Login_From_Limousine", Boolean.valueOf(true));
            LoginUtils.logoutAndRedirect(this, "FlightRecommendActivity");
        }
    }

    /**
     * A missing weather object or an empty icon yields an empty string; getWeatherTemperture below
     * does the same for the temperature.
     */
    private String getWeatherIcon(FlightTripEntity.Weather weather) {
        if (weather == null || TextUtils.isEmpty(weather.getIcon())) {
            return "";
        }
        return weather.getIcon();
    }

    private String getWeatherTemperture(FlightTripEntity.Weather weather) {
        if (weather == null || TextUtils.isEmpty(weather.getTemperture())) {
            return "";
        }
        return weather.getTemperture();
    }

    /**
     * Set from a dimension in showTrip and 0 until then. The bar's pinned offset is its negative
     * value.
     */
    private float floatScrollHeight;
    /**
     * floatScrollHeight plus the bar's measured height at the last showTrip. Beyond this scroll,
     * the bar switches to the collapsed style.
     */
    private float scrollThreshold;
    /**
     * These values serve only as distinct switch keys for setViewState.
     */
    private static final int FLIGHT_SCROLL_STATE_LOADING = 4097;
    private static final int FLIGHT_SCROLL_STATE_NO_DATA = 4100;
    private static final int FLIGHT_SCROLL_STATE_NET_ERROR = 4101;
    private static final int FLIGHT_SCROLL_STATE_CONTENT = 4102;
    private static final int FLIGHT_SCROLL_STATE_CONTENT_LOADING = 4098;
    private static final int FLIGHT_SCROLL_STATE_CONTENT_EMPTY = 4099;

    /**
     * Each state sets all seven views. NO_DATA and NET_ERROR also hide the tab and header, while
     * CONTENT_EMPTY keeps them and shows the no-data view beneath. Only CONTENT resets the scroll
     * to the top, and an unknown value changes nothing.
     */
    private void setViewState(int state) {
        switch (state) {
            case FLIGHT_SCROLL_STATE_LOADING:
                tabView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
                floatBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
                loadingBall.setVisibility(View.VISIBLE);
                break;

            case FLIGHT_SCROLL_STATE_NO_DATA:
                tabView.setVisibility(View.GONE);
                detailView.setVisibility(View.GONE);
                floatBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.GONE);
                loadingBall.setVisibility(View.GONE);
                break;

            case FLIGHT_SCROLL_STATE_NET_ERROR:
                tabView.setVisibility(View.GONE);
                detailView.setVisibility(View.GONE);
                floatBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
                loadingBall.setVisibility(View.GONE);
                break;

            case FLIGHT_SCROLL_STATE_CONTENT:
                tabView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                floatBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
                loadingBall.setVisibility(View.GONE);
                scrollToTop();
                break;

            case FLIGHT_SCROLL_STATE_CONTENT_LOADING:
                tabView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                floatBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
                loadingBall.setVisibility(View.VISIBLE);
                break;

            case FLIGHT_SCROLL_STATE_CONTENT_EMPTY:
                tabView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                floatBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.GONE);
                loadingBall.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Above scrollThreshold the bar is collapsed: white background, 3dp elevation, 10sp airport
     * name and the date shown. Otherwise it is expanded: page background color, no elevation, 14sp
     * name and no date. setTextSize with a bare float uses sp.
     */
    private void updateFloatBarStyle(int scrollY) {
        terminalLayout.setVisibility(View.GONE);
        if (scrollY > scrollThreshold) {
            floatBar.setCardBackgroundColor(getResources().getColor(R.color.white_flight));
            floatBar.setCardElevation(ViewUtils.dipToPx(this, 3.0F));
            airportNameView.setTextSize(10.0F);
            airportNameView.setTypeface(FontProvider.getCollapsedTypeface());
            dateView.setVisibility(View.VISIBLE);
        } else {
            floatBar.setCardBackgroundColor(getResources().getColor(R.color.flight_recommend_bg));
            floatBar.setCardElevation(0.0F);
            airportNameView.setTextSize(14.0F);
            airportNameView.setTypeface(FontProvider.getExpandedTypeface());
            dateView.setVisibility(View.GONE);
        }
    }

    /**
     * With a threshold of 100, an offset of -100 or lower counts as scrolled out.
     */
    private boolean isFloatBarScrolledOut() {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(floatBar) <= -scrollThreshold;
    }

    /**
     * Exact equality: true only when the offset sits at -floatScrollHeight.
     */
    private boolean isFloatBarPinned() {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(floatBar) == -floatScrollHeight;
    }

    /**
     * Past -scrollThreshold the bar first snaps to it. An offset between 0 and -floatScrollHeight
     * returns without animating. Example: height 40, threshold 100, offset -150 snaps to -100 and
     * animates toward -40 over 200ms.
     */
    private void animateFloatBar(float translationY) {
        if (com.nineoldandroids.view.ViewHelper.getTranslationY(floatBar) < -scrollThreshold) {
            com.nineoldandroids.view.ViewHelper.setTranslationY(floatBar, -scrollThreshold);
        } else if (com.nineoldandroids.view.ViewHelper.getTranslationY(floatBar) >= -floatScrollHeight) {
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getTranslationY(floatBar), translationY);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                // Frames stop applying once the bar has reached -floatScrollHeight or above, so
                // the animation never pushes it lower than the pinned offset.
                if (com.nineoldandroids.view.ViewHelper.getTranslationY(floatBar) >= -floatScrollHeight) {
                    return;
                }
                com.nineoldandroids.view.ViewHelper.setTranslationY(floatBar, value);
            }
        });
        animator.start();

    }

    private ObservableScrollViewCallbacks scrollCallback = new ObservableScrollViewCallbacks() {
        // The bar's offset follows the scroll, read and set through ViewHelper. At scrollY 0 it is
        // reset to 0. Scrolling down it is set to -scrollY until the view hits bottom past
        // scrollThreshold, when a bar beyond -scrollThreshold is animated to -floatScrollHeight.
        // Scrolling up, a bar past the threshold is animated back to -floatScrollHeight; otherwise
        // it follows -scrollY.
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            if (scrollY == 0) {
                com.nineoldandroids.view.ViewHelper.setTranslationY(floatBar, 0.0F);
            } else if (floatBar.getVisibility() == View.VISIBLE) {
                updateFloatBarStyle(scrollY);
                // Compares with the previous callback to tell scrolling down from scrolling up.
                if (lastScrollY < scrollY) {
                    // 滑动SV到底部时底部的距离
                    int distance = scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
                    if (distance == scrollView.getChildAt(0).getHeight() && scrollY > scrollThreshold) {
                        if (isFloatBarScrolledOut()) {
                            animateFloatBar(-floatScrollHeight);
                        }
                    } else {
                        com.nineoldandroids.view.ViewHelper.setTranslationY(floatBar, -scrollY);
                    }
                } else {
                    if (isFloatBarScrolledOut() && scrollY >= scrollThreshold) {
                        animateFloatBar(-floatScrollHeight);
                    } else if (!(isFloatBarPinned() && scrollY >= floatScrollHeight)) {
                        com.nineoldandroids.view.ViewHelper.setTranslationY(floatBar, -scrollY);
                    }
                }
            }
            // Updated on every callback, including at scrollY 0 and while the bar is hidden.
            lastScrollY = scrollY;
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }

        @Override
        public void onDownMotionEvent() {

        }
    };

    /**
     * Jumps to the top and also requests a smooth scroll to 0; only the CONTENT state calls it.
     */
    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Previous scroll offset, used only to tell the scroll direction.
     */
    private int lastScrollY = 0;

    // called back by FlightRecommendAop.traceOnCreate
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // called back by FlightRecommendAop.traceMmkvEncode
    static boolean access$4600(String key, Object value) {
        return MMKVManager.encode(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlightRecommendAop.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus after the base teardown.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(MsgEvent msg) {
        String data = msg.getMsg();
        if ("flight_add_end".equals(data)) {
            terminal = "";
            isRoundTrip = true;
            loadTripData(isRoundTrip);
        }
    }
}
