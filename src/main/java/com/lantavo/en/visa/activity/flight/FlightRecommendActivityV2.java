/*
 * Shows one flight trip's airport, terminal and gate, and a list of recommended products and
 * services for the currently selected leg. refreshTrip first renders the cached trip JSON on a
 * worker thread, then asks the server for the trip and renders again only if the response text
 * differs. Rendering hands the first departure and return trips to tripView, which picks the
 * current leg; selectTrip then binds that leg and restarts the recommendation pipeline. The
 * pipeline runs a FlightRecommendTask with "local_data"; when it reports end, loadRecommendations
 * posts the airport index request and passes the response to a second task with "live_data". The
 * fields iataCode, terminal, indexEntity and request carry state between these steps.
 */
package com.lantavo.en.visa.activity.flight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.ProductListActivity;
import com.lantavo.en.visa.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.visa.adapter.FlightRecommendAdapter;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.asynctask.FlightRecommendTask;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.FlightRecommendIndexEntity;
import com.lantavo.en.visa.net.entity.FlightTripEntity;
import com.lantavo.en.visa.net.entity.ProductListEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.FlightTripView;
import com.lantavo.en.visa.utils.DetailRouter;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.dpviews.AppBarStateChangedListener;
import com.lantavo.intlapp.dpviews.LoadingBall;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * tripView reports leg switches, recommendTask delivers results through onResult, and the adapter
 * reports row and child taps.
 */
public class FlightRecommendActivityV2 extends BaseActivity implements FlightTripView.FlightTripClickListener, FlightRecommendTask.ResultCallback, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private String iataCode;
    private String tripNo;

    /**
     * Holds the last AppBarStateChangedListener state, so that a move to state 2 hides the
     * floating airport card only when it comes straight from state 3.
     */
    private int appBarState = 1;

    private FlightRecommendAdapter adapter;

    private FlightRecommendTask recommendTask;

    private LoadingBall loadingBall;

    private View noDataView;

    private TextView airportNameView;

    private TextView floatAirportNameView;

    private TextView terminalView;

    private TextView gateView;

    private TextView dateView;

    private String terminal;

    /**
     * Starts as 170 or 171 from the launch extra. applyTripData replaces it with tripView's own
     * choice, onTripChanged replaces it with the tapped position flag, and a "flight_add_end"
     * event forces it to 171.
     */
    private int tripType;

    private FlightTripView tripView;

    /**
     * Last non-null result from onResult; both click handlers ignore service and child taps until
     * it is set.
     */
    private FlightRecommendIndexEntity indexEntity;

    /**
     * Handle of the pending airport index request, passed to HttpClient.cancelRequest before a new
     * request is sent and whenever another leg is selected.
     */
    private Cancelable request;

    /**
     * The type string is turned into tripType by init: "2" gives 171 and any other value,
     * including null, gives 170.
     */
    public static void start(Context context, String flightTripNo, String flightType) {
        Bundle bundle = new Bundle();
        bundle.putString("flight_trip_no", flightTripNo);
        bundle.putString("flight_type", flightType);
        ActivityNavigator.start(context, FlightRecommendActivityV2.class, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_recommend_v2;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected boolean isEventSubscribe() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        tripNo = getIntent().getStringExtra("flight_trip_no");
        tripType = "2".equals(getIntent().getStringExtra("flight_type")) ? 171 : 170;
    }

    @Override
    protected void initView() {
        // Replaces the shared loading view's content with the loading ball layout and restyles the
        // empty view, so full-screen loading and the no-trip state match this page's background.
        final ViewGroup loadingView = mLoadMaster.getLoadingView();
        loadingView.setBackgroundColor(ContextCompat.getColor(this, R.color.flight_recommend_bg));
        loadingView.removeAllViews();
        loadingView.addView(getLayoutInflater().inflate(R.layout.view_loading_ball, loadingView, false));
        mLoadMaster.getEmptyView().setNoDataImg(R.drawable.icon_no_results);
        mLoadMaster.getEmptyView().setBg(R.color.flight_recommend_bg);
        mLoadMaster.getEmptyView().setTextColor(ContextCompat.getColor(this, R.color.txt_changecards_gray));
        mLoadMaster.getEmptyView().setTipsContent(LanguageUtils.getString("MyFlightsViewDetail_No_Recommendation"));

        String flightTripTitle = getIntent().getStringExtra("flight_trip_title");

        // start() does not put "flight_trip_title", so the title stays empty until applyTripData
        // sets it from the current trip.
        mTvTitle.setText(TextUtils.isEmpty(flightTripTitle) ? "" : flightTripTitle);
        initTripView();
        findTextViews();

        RecyclerView recyclerView = findViewById(R.id.rv_recommend);
        // Sets the top gap of each data row from the row above it (held in nextEntity); the first
        // row and any position past the data list, such as the footer, get no gap. For the rows
        // product A, product A, product B, service, service the gaps are 0, 0, 20dp, 23dp and 5dp.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getAdapter() == null) {
                    return;
                }
                FlightRecommendAdapter adapter = (FlightRecommendAdapter) parent.getAdapter();
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    return;
                }
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position >= adapter.getData().size()) {
                    return;
                }
                MultiItemEntity entity = adapter.getData().get(position);
                if (position != 0) {
                    int type = 0;
                    MultiItemEntity nextEntity = adapter.getData().get(position - 1);
                    if (entity instanceof ProductListEntity.ProductEntity) {
                        type = 1;
                        if (nextEntity instanceof ProductListEntity.ProductEntity &&
                                ((ProductListEntity.ProductEntity) entity).getProductCode().equals(((ProductListEntity.ProductEntity) nextEntity).getProductCode())) {
                            type = 0;
                        }
                    } else if (entity instanceof FlightRecommendIndexEntity.Product) {
                        type = nextEntity instanceof FlightRecommendIndexEntity.Product ? 3 : 2;
                    } else {
                        // Row types other than the two entity classes keep their default offsets.
                        return;
                    }
                    int offset = 0;
                    switch (type) {
                        case 1:
                            offset = DensityUtils.dp2px(view.getContext(), 20);
                            break;
                        case 2:
                            offset = DensityUtils.dp2px(view.getContext(), 23);
                            break;
                        case 3:
                            offset = DensityUtils.dp2px(view.getContext(), 5);
                            break;
                    }
                    outRect.top = offset;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FlightRecommendAdapter();
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // The footer must exist before any showLoading, showNoData or hideLoadingAndNoData call,
        // because those dereference loadingBall and noDataView.
        addFooter();
        recyclerView.setAdapter(adapter);

        View floatAirportLayout = findViewById(R.id.cv_float_airport);
        ((AppBarLayout) findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(new AppBarStateChangedListener((appBarLayout, state, verticalOffset) -> {
            switch (state) {
                case 1:
                    floatAirportLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    floatAirportLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (appBarState == 3) {
                        floatAirportLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            appBarState = state;
        }));
    }

    @Override
    protected void initData() {
        super.initData();
        // Asks for notification permission before the first trip load; the coordinator view is
        // passed as the anchor view.
        PushUtils.askNotificationPermission(this, findViewById(R.id.coordinator));
        refreshTrip();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_remove_flight:
                showRemoveDialog();
                break;
        }
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // A null oldJson makes fetchTrip apply any successful response, and a failure brings back
        // the full-screen error view.
        fetchTrip(null, () -> mLoadMaster.showError());
    }

    @Override
    public void onEventMainThread(MsgEvent event) {
        super.onEventMainThread(event);
        // FlightReturnActivity posts this after a return flight is added, so the trip is refetched
        // with tripType 171 before it is drawn again.
        if ("flight_add_end".equals(event.getMsg())) {
            tripType = 171;
            fetchTrip(null, () -> mLoadMaster.showError());
        }
    }

    private void initTripView() {
        tripView = findViewById(R.id.view_flight_trip);
        tripView.setOnFlightTripClickListener(this);
    }

    /**
     * 刷新行程
     */
    private void refreshTrip() {
        // The cache is read off the main thread; applyTripData moves the rendering back to the UI
        // thread, and the network fetch is started from the UI thread after the cache read.
        mLoadMaster.showLoading();
        ThreadUtils.execute(() -> {
            String oldJson = LocalCache.getTripDetail(tripNo);
            if (!TextUtils.isEmpty(oldJson)) {
                applyTripData(oldJson);
            }
            runOnUiThread(() -> fetchTrip(oldJson, () -> {
                // On network failure the full-screen error appears only when no recommendations
                // are listed; otherwise the page keeps the cached trip.
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    mLoadMaster.showError();
                } else {
                    mLoadMaster.showContent();
                }
            }));
        });
    }

    /**
     * 获取行程数据
     */
    private void fetchTrip(String oldJson, Runnable onFailure) {
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.TRIP_DETAIL);
        params.putParam("tripNo", tripNo);
        HttpClient.post(params, new LoadingCallback<String>(this, false) {
            @Override
            public void onResponse(String s) {
            }

            @Override
            public void onSuccess(String s) {
                // Comparing the raw strings skips a second render and cache write when the server
                // returns exactly the cached text. A null oldJson never equals s, so the first
                // load always renders.
                if (!s.equals(oldJson)) {
                    applyTripData(s);
                    ThreadUtils.execute(() -> LocalCache.saveTripDetail(tripNo, s));
                } else {
                    mLoadMaster.showContent();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                if (onFailure != null) {
                    // The caller's failure action runs through postOnMain, so it runs on the main
                    // thread even though it was called from the network callback.
                    postOnMain(onFailure);
                }
            }
        });
    }

    /**
     * 展示行程
     */
    private void applyTripData(String json) {
        runOnUiThread(() -> {
            // Parsing and view updates both run inside runOnUiThread, so this method is safe to
            // call from the cache-reading worker thread.
            FlightTripEntity entity = JSON.parseObject(json, FlightTripEntity.class);
            List<FlightTripEntity.Trip> departTrips = entity.getDepartList();
            List<FlightTripEntity.Trip> returnTrips = entity.getReturnList();
            // A trip without any departure entry counts as empty, even if it has return entries.
            if (CollectionUtils.isEmpty(departTrips)) {
                mLoadMaster.showEmpty();
                return;
            }
            FlightTripEntity.Trip departTrip = departTrips.get(0);
            FlightTripEntity.Trip returnTrip = CollectionUtils.isEmpty(returnTrips) ? null : returnTrips.get(0);
            tripView.setTrips(departTrip, returnTrip, tripType);
            // tripView decides which leg is current from the trips and tripType, and may change
            // tripType, so both are read back from it after setTrips.
            FlightTripEntity.Trip currentTrip = tripView.getCurrentTrip();
            tripType = tripView.getTripType();
            if (currentTrip == null) {
                mLoadMaster.showEmpty();
                return;
            }
            mTvTitle.setText(currentTrip.getFlightTitle());
            mLoadMaster.showContent();
            //绑定行程
            selectTrip(currentTrip, tripView.getFlightType());
        });
    }

    private void findTextViews() {
        airportNameView = findViewById(R.id.tv_airport_name);
        terminalView = findViewById(R.id.tv_terminal);
        gateView = findViewById(R.id.tv_gate);
        floatAirportNameView = findViewById(R.id.tv_float_airport_name);
        dateView = findViewById(R.id.tv_date);
    }

    private void bindTrip(FlightTripEntity.Trip trip) {
        if (trip == null) {
            return;
        }
        // Flight type 233 selects the departure side: from-airport, hTerminal and fromGate; any
        // other value selects the arrival side: to-airport, terminal and toGate.
        int flightType = tripView.getFlightType();
        boolean isDepart = flightType == 233;

        String airportName = isDepart ? trip.getFromAirportName() : trip.getToAirportName();
        iataCode = isDepart ? trip.getFromIataCode() : trip.getToIataCode();
        // Stores the selected terminal in the field used by the index request and
        // ProductListActivity; the local StringBuilder named terminal below hides this field from
        // then on.
        terminal = isDepart ? trip.gethTerminal() : trip.getTerminal();

        airportNameView.setText(airportName);
        floatAirportNameView.setText(airportName);
        dateView.setText(trip.getDateYear());

        // Builds the label text, a space, and the terminal number, or "--" when the number is
        // empty; the gate line below follows the same pattern.
        StringBuilder terminal = new StringBuilder();
        terminal.append(LanguageUtils.getString("MyFlightsViewDetail_Terminal")).append(" ");
        String terminalNum = isDepart ? trip.gethTerminal() : trip.getTerminal();
        if (TextUtils.isEmpty(terminalNum)) {
            terminal.append("--");
        } else {
            terminal.append(terminalNum);
        }
        DensityUtils.setText(terminalView, terminal);

        StringBuilder gate = new StringBuilder();
        gate.append(LanguageUtils.getString("MyFlightsViewDetail_Gate")).append(" ");
        String gateNum = isDepart ? trip.getFromGate() : trip.getToGate();
        if (TextUtils.isEmpty(gateNum)) {
            gate.append("--");
        } else {
            gate.append(gateNum);
        }
        DensityUtils.setText(gateView, gate);
        DensityUtils.setVisibility(View.VISIBLE, new View[]{terminalView, gateView});
    }

    /**
     * 重新获取航班活动数据
     */
    private void reloadRecommendations() {
        addFooter();
        showLoading();
        // The list is cleared before the new task starts, so the decoration and showNoData see an
        // empty list while loading.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        // Cancels the previous task before starting the next one, so quick leg switches do not
        // keep two local lookups running.
        if (recommendTask != null) {
            recommendTask.cancel(true);
        }
        // iataCode must already point at the new leg, because it is passed to the task here.
        recommendTask = new FlightRecommendTask("local_data", this);
        recommendTask.execute(tripNo, iataCode);
    }

    /**
     * 添加列表尾部
     */
    private void addFooter() {
        // Footer views are created only once; later calls reuse the saved loadingBall and
        // noDataView references.
        if (adapter.getFooterLayoutCount() == 0) {
            View root = getLayoutInflater().inflate(R.layout.item_recommend_footer_view, null);
            loadingBall = root.findViewById(R.id.loading_ball);
            noDataView = root.findViewById(R.id.view_no_data);
            noDataView.setBackgroundColor(Color.TRANSPARENT);
            ImageView imgView = root.findViewById(R.id.img_noData);
            imgView.setImageResource(R.drawable.icon_no_results);
            TextView tipsView = root.findViewById(R.id.txt_tips);
            tipsView.setText(LanguageUtils.getString("MyFlightsViewDetail_No_Recommendation"));
            tipsView.setTextColor(ContextCompat.getColor(this, R.color.txt_changecards_gray));
            // The footer's remove button is wired to onClick, which opens the remove dialog.
            root.findViewById(R.id.tv_remove_flight).setOnClickListener(this);
            adapter.addFooterView(root);
        }
    }

    private void hideLoadingAndNoData() {
        loadingBall.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingBall.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    private void showNoData() {
        loadingBall.setVisibility(View.GONE);
        // The no-data view appears only when the list is empty; otherwise only the loading ball is
        // hidden and the existing rows stay.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示移除行程的弹窗
     */
    private void showRemoveDialog() {
        DialogCommon.newInstance()
                .setViewCreateListener((window, contentView, titleView, hintView, cancelView, confirmView, contentLayout) -> {
                    titleView.setVisibility(View.GONE);
                    int padding = com.lantavo.intlapp.utils.DensityUtils.dp2px(contentView.getContext(), 25);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    hintView.setText(LanguageUtils.getString("MyFlightsRecommendation_Delete_Trip_Note"));
                    cancelView.setText(LanguageUtils.getString("Contant_Cancel_Cancel"));
                    cancelView.setTextColor(ContextCompat.getColor(FlightRecommendActivityV2.this, R.color.all_tab));
                    confirmView.setText(LanguageUtils.getString("Contant_Cancel_Confirm"));
                    confirmView.setBackgroundResource(R.drawable.bg_bottom_right_radius_12_blue);
                    cancelView.setBackgroundResource(R.drawable.bg_white_dialog_btn_left_r12);
                })
                .setOnButtonClickListener((dialog, id) -> {
                    // Every button click closes the dialog; only button id 407 goes on to remove
                    // the trip.
                    dialog.dismiss();
                    if (id == 407) {
                        removeTrip();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    private void removeTrip() {
        RequestParams params = new RequestParams(ApiUrls.TRIP_REMOVE);
        params.putParam("tripNo", tripNo);
        HttpClient.post(params, new HttpCallback<String>(this) {

            @Override
            public void onError(Throwable throwable, boolean isBusinessError) {
                super.onError(throwable, isBusinessError);
                showNetErrorDialog();
            }

            @Override
            public void onSuccess(String s) {
                // Writes an empty string to the cache for this trip, so a later refreshTrip skips
                // the cached render because of its isEmpty check.
                ThreadUtils.execute(() -> LocalCache.saveTripDetail(tripNo, ""));
                // The event carries tripNo so listeners can tell which trip was removed; the
                // activity then closes.
                EventBusHelper.postEvent("flight_trip_remove_success", tripNo);
                finish();
            }
        });
    }

    @Override
    public void onFlightChanged(View view, FlightTripEntity.Trip trip, int positionFlag, int flightType) {
        if (trip != null) {
            selectTrip(trip, flightType);
        }
    }

    @Override
    public void onResult(FlightRecommendIndexEntity entity, boolean end) {
        // Three cases. With an entity, its products come first and its services after them in one
        // list; the list is replaced only if at least one of them is non-empty, so an empty result
        // keeps the rows already shown. With end set, the live index request follows. With
        // neither, only the loading and no-data indicators are updated. For example, 2 products,
        // no services and end false show 2 rows and hide the loading ball.
        if (end || entity != null) {
            if (entity != null) {
                indexEntity = entity;
                List<ProductListEntity.ProductEntity> products = entity.getAvailableList();
                List<FlightRecommendIndexEntity.Product> activityProducts = entity.getAvailableServices();
                if (!CollectionUtils.isEmpty(products) || !CollectionUtils.isEmpty(activityProducts)) {
                    List<MultiItemEntity> showList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(products)) {
                        showList.addAll(products);
                    }
                    if (!CollectionUtils.isEmpty(activityProducts)) {
                        showList.addAll(activityProducts);
                    }
                    adapter.replaceData(showList);
                }
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    // When end is set, the no-data view is held back because the live request is
                    // still coming; a failure of that request shows it through
                    // loadRecommendations.
                    if (!end) {
                        showNoData();
                    }
                } else {
                    hideLoadingAndNoData();
                }
            }
            if (end) {
                loadRecommendations();
            }
        } else {
            if (CollectionUtils.isEmpty(adapter.getData())) {
                showNoData();
            } else {
                hideLoadingAndNoData();
            }
        }
    }

    /**
     * 加载航班活动
     */
    private void loadRecommendations() {
        // Any earlier index request is cancelled first, so a response for a previous leg does not
        // start a live task.
        HttpClient.cancelRequest(request, TAG);
        RequestParams params = new RequestParams(ApiUrls.FLIGHT_RECOMMEND_INDEX);
        params.putParam("iataCode", iataCode);
        params.putParam("terminal", terminal);
        request = HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable throwable, boolean isBusinessError) {
                super.onError(throwable, isBusinessError);
                showNoData();
            }

            @Override
            public void onSuccess(String indices) {
                // The raw response string is passed as the third argument, next to tripNo and
                // iataCode.
                recommendTask = new FlightRecommendTask("live_data", FlightRecommendActivityV2.this);
                recommendTask.execute(tripNo, iataCode, indices);
            }
        });
    }

    public void selectTrip(FlightTripEntity.Trip trip, int flightType) {
        // The pending index request is cancelled before binding, so only the newly selected leg
        // triggers a live request.
        HttpClient.cancelRequest(request, TAG);
        bindTrip(trip);
        // bindTrip sets iataCode from tripView's flight type. This line sets it again from the
        // caller's flightType, so the passed value decides the code used by reloadRecommendations.
        iataCode = flightType == 233 ? trip.getFromIataCode() : trip.getToIataCode();
        reloadRecommendations();
    }

    @Override
    public void onTripChanged(View view, FlightTripEntity.Trip trip, int positionFlag, int flightType) {
        if (trip != null) {
            // The tapped position flag becomes the trip type used by the next applyTripData call.
            tripType = positionFlag;
            selectTrip(trip, flightType);
            mTvTitle.setText(trip.getFlightTitle());
        } else {
            // A null trip means there is no return leg, so FlightReturnActivity is opened to add
            // one. Because "from" is not "FlightDepartureActivity", a successful add posts
            // "flight_add_end" back to this activity.
            Bundle extras = new Bundle();
            extras.putString("from", "FlightRecommendActivity");
            extras.putString("flight_trip_no", tripNo);
            ActivityNavigator.start(this, FlightReturnActivity.class, extras);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (indexEntity == null) {
            return;
        }
        // Assumes child clicks come only from product rows, as the cast requires.
        ProductListEntity.ProductEntity item = (ProductListEntity.ProductEntity) this.adapter.getData().get(position);
        ProductListActivity.start(this, indexEntity.getAirportId(), terminal, item.getProductCode(), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = this.adapter.getData().get(position);
        if (item instanceof ProductListEntity.ProductEntity) {
            ProductListEntity.ProductEntity entity = (ProductListEntity.ProductEntity) item;
            DetailRouter.openDetail(this, entity.getId() + "", entity.getProductCode());
        } else if (item instanceof FlightRecommendIndexEntity.Product) {
            if (indexEntity == null) {
                return;
            }
            FlightRecommendIndexEntity.Product product = (FlightRecommendIndexEntity.Product) item;
            // Builds the airport for the booking page from the last index result, not from the
            // selected leg.
            AirportEntity airport = new AirportEntity();
            airport.setType(indexEntity.getType());
            airport.setCode(indexEntity.getAirportCode());
            airport.setIataCode(indexEntity.getIataCode());
            airport.setCityCode(indexEntity.getCityCode());
            airport.setCityName(indexEntity.getCityName());
            airport.setCountryName(indexEntity.getCountryName());
            airport.setName(indexEntity.getAirportName());

            Bundle extras = new Bundle();
            extras.putSerializable("airport", airport);
            Class<?> clazz;
            if ("limousine".equals(product.getProductType())) {
                // service_type follows the same flight type 233 test as bindTrip: 2 for that type
                // and 1 for any other.
                extras.putInt("service_type", tripView.getFlightType() == 233 ? 2 : 1);
                clazz = LimousineBookingActivity.class;
            } else {
                clazz = MeetGreetBookingActivity.class;
            }
            ActivityNavigator.start(this, clazz, extras);
        }
    }
}
