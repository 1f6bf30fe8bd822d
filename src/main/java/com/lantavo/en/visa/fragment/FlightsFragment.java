/*
 * Shows the signed-in user's flight trips as a list of cards, or an empty state with an add button
 * when there are none. The first time the fragment is entered, cached JSON is read on a worker
 * thread and shown, then the server is queried; later entries go straight to the server. Each
 * server response is parsed off the main thread, swapped into the adapter on the UI thread, and
 * saved as raw JSON to the cache. Parsing also refreshes the trip limit and its message, which the
 * add button checks. Event-bus messages trigger a refetch, a local removal or a full clear, and
 * every list change ends in updateViewVisibility.
 */
package com.lantavo.en.visa.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.flight.FlightDepartureActivity;
import com.lantavo.en.visa.activity.flight.FlightHistoryActivity;
import com.lantavo.en.visa.activity.flight.FlightRecommendActivityV2;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.FlightTripEntity;
import com.lantavo.en.visa.ui.FlightTripCardView;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.ui.popup.ErrorPopup;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.AnimationListenerAdapter;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.modules.base.fragment.BaseFragment;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的航班页面
 */
public class FlightsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView tripRecyclerView;
    private TripAdapter tripAdapter;
    private LinearLayout addFlightLayout;
    private TextView titleView;
    private ImageButton addCircleButton;
    private FrameLayout titleLayout;
    // 判断是否需要刷新数据
    private boolean dataLoaded;
    //航班添加数量限制
    private int tripLimit = 10;
    //达到航班添加数量限制提示语
    private String tripNumTip;
    /**
     * Created on the first tap that hits the trip limit, reused after that, and dismissed in
     * onDestroy.
     */
    private ErrorPopup tipDialog;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // 状态栏背景
        ImmersionBar bar = ImmersionBar.with(this);
        // Makes ImmersionBar fit the title layout to the status bar, so the title is not drawn
        // under it.
        bar.titleBar(titleLayout);
        bar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flights;
    }

    @Override
    protected void initAdapter() {
        // tripRecyclerView must already be set by initView, or setAdapter below throws a
        // NullPointerException.
        tripAdapter = new TripAdapter();
        tripAdapter.setOnItemClickListener(this);
        tripRecyclerView.setAdapter(tripAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_history:
                // 点击历史按钮
                onHistoryClicked();
                break;
            case R.id.btn_add_flight:
            // The empty-state button and the floating circle button share one handler, so both
            // check the login state and the trip limit.
            case R.id.btn_circle_add_flight:
                // 点击添加航班按钮
                onAddFlightClicked();
                break;
            default:
                break;
        }
    }

    /**
     * With a transition animation data loads after it ends; with nextAnim 0 (the tab host shows
     * tabs without one) it loads at once on entering.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 进入动画结束后加载数据
        if (nextAnim != 0) {
            // When there is a transition, loading waits for it to end, so list updates start only
            // after the transition finishes.
            Animation anim = AnimationUtils.loadAnimation(activity, nextAnim);
            anim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Exit animations also reach onAnimationEnd, so only an entering fragment
                    // loads.
                    if (enter) {
                        LogUtils.info("MyFlightsFragment", "onCreateAnimation ");
                        // On the first entry the cache path runs, and it fetches from the server
                        // itself. On later entries only the server is queried.
                        if (!dataLoaded) {
                            loadCachedTrips();
                        } else {
                            fetchTripsFromServer();
                        }
                    }
                }
            });
            return anim;
        } else {
            if (enter) {
                if (!dataLoaded) {
                    loadCachedTrips();
                } else {
                    fetchTripsFromServer();
                }
            }
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the limit popup so it does not outlive the fragment.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * 读取航班缓存
     */
    private void loadCachedTrips() {
        // When logged out nothing loads and dataLoaded stays false, so the next entry tries the
        // cache again.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        // 在子线程读取缓存
        ThreadUtils.execute(() -> {
            // The cache is keyed by getUserId2. A missing or malformed entry gives an empty list,
            // not null.
            List<FlightTripEntity.Trip> trips = parseTrips(LocalCache.getMyFlights(LoginUtils.getUserId2()));
            LogUtils.info("MyFlightsFragment", "读取航班缓存...");
            // The adapter and views must be touched on the main thread.
            activity.runOnUiThread(() -> {
                replaceTrips(trips);
                // dataLoaded is set only after the cached list is shown, and the server request
                // follows, so the cache is always displayed before fresh data.
                dataLoaded = true;
                fetchTripsFromServer();
            });
        });
    }

    /**
     * 请求服务器最新数据
     */
    private void fetchTripsFromServer() {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        // Only success is handled here, so the list changes only when a response arrives.
        HttpClient.post(new RequestParams(ApiUrls.FLIGHT_TRIPS), new HttpCallback<String>(activity, false) {
            @Override
            public void onSuccess(String json) {
                // 保存航班数据，并刷新界面
                saveAndRefreshTrips(json);
            }
        });
    }

    /**
     * 更新视图显示状态
     */
    private void updateViewVisibility() {
        boolean isEmpty = isTripListEmpty();
        addFlightLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // 标题背景，空数据时不显示背景
        titleLayout.setBackground(isEmpty ? null : new ColorDrawable(ContextCompat.getColor(activity, R.color.all_tab)));
        // 标题文字，空数据时不显示标题
        titleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // 航班列表，空数据时不显示
        tripRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // 添加按钮，空数据时不显示
        addCircleButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * 根据航班号，找出航班数据所在列表的位置
     *
     * @param tripNo 航班号
     * @return 位置
     */
    private int findTripIndex(String tripNo) {
        // Returns -1 when the list is empty or no trip matches. With duplicate trip numbers, the
        // first match wins.
        int index = -1;
        List<FlightTripEntity.Trip> trips = tripAdapter.getData();
        if (!CollectionUtils.isEmpty(trips)) {
            for (int i = 0; i < trips.size(); i++) {
                // tripNo must not be null; the event handler checks it is non-empty before
                // calling.
                if (tripNo.equals(trips.get(i).getTripNo())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 删除航班列表数据
     *
     * @param index 数据所在列表的位置
     */
    private void removeTripAt(int index) {
        // A removal event for a trip that is not in the list (index -1) does nothing.
        if (index != -1) {
            tripAdapter.remove(index);
            // The spacing decoration is recomputed for the items whose positions shifted.
            tripRecyclerView.invalidateItemDecorations();
            updateViewVisibility();
            // After a local removal the server is also asked for the current list.
            refreshIfMainVisible();
        }
    }

    /**
     * 转换数据
     *
     * @param json 航班数据
     * @return 航班列表
     */
    @NonNull
    private List<FlightTripEntity.Trip> parseTrips(String json) {
        List<FlightTripEntity.Trip> trips = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                FlightTripEntity ret = JSON.parseObject(json, FlightTripEntity.class);
                if (ret != null) {
                    //服务器配置航班最多添加数量
                    tripLimit = ret.getTripNum();
                    //服务器配置达到最多数量提示语
                    tripNumTip = ret.getTripNumTip();

                    trips = ret.getList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trips != null ? trips : new ArrayList<>();
    }

    /**
     * 保存航班数据，并刷新界面
     *
     * @param json 航班数据
     */
    private void saveAndRefreshTrips(String json) {
        // Parsing and the cache write run off the main thread.
        ThreadUtils.execute(() -> {
            List<FlightTripEntity.Trip> trips = parseTrips(json);
            // The posted UI update and the cache write below are independent, so either may finish
            // first.
            activity.runOnUiThread(() -> {
                replaceTrips(trips);
            });
            // The raw JSON is stored, not the parsed list, and loadCachedTrips parses it again
            // through parseTrips.
            LocalCache.saveMyFlights(json, LoginUtils.getUserInfo().getUserId());
        });
    }

    /**
     * 替换航班列表数据
     *
     * @param trips 新的航班数据
     */
    private void replaceTrips(List<FlightTripEntity.Trip> trips) {
        // The whole list is replaced, so trips missing from the new data disappear.
        tripAdapter.replaceData(trips);
        updateViewVisibility();
    }

    /**
     * 点击添加航班按钮事件
     */
    private void onAddFlightClicked() {
        if (LoginUtils.isLoggedIn()) {
            // For example, with a limit of 10 and 10 trips shown, the popup appears instead of the
            // add screen.
            if (tripAdapter.getData().size() >= tripLimit) {
                if (tipDialog == null) {
                    tipDialog = new ErrorPopup(activity, R.color.color_D40D3B);
                }
                // Repeated taps do not re-show a popup that is already visible.
                if (!tipDialog.isShowing()) {
                    tipDialog.showMessage(tripNumTip);
                }
            } else {
                ActivityNavigator.navigate(activity, FlightDepartureActivity.class);
            }
        } else {
            // Logged-out users are sent through LoginUtils.logout instead of the add screen.
            LoginUtils.logout(activity);
        }
    }

    /**
     * 航班列表发生改变时，如果当前是我的航班栏目，需要刷新服务器最新数据
     */
    private void refreshIfMainVisible() {
        // Refetches only when the host is MainActivity and the flight tab is selected.
        if (activity instanceof MainActivity && ((MainActivity) activity).isFlightTabSelected()) {
            // The idle handler runs once when the main queue is idle (returning false removes it),
            // so the request waits until the removal update has been processed.
            Looper.myQueue().addIdleHandler(() -> {
                fetchTripsFromServer();
                return false;
            });
        }
    }

    /**
     * 点击历史按钮事件
     */
    private void onHistoryClicked() {
        if (LoginUtils.isLoggedIn()) {
            ActivityNavigator.navigate(activity, FlightHistoryActivity.class);
        } else {
            LoginUtils.logout(activity);
        }
    }

    @Override
    protected void initView() {
        // 历史按钮点击事件
        ViewClickProxy2.setOnClickListenerProxy(findView(R.id.btn_history), this);
        // 添加按钮点击事件
        ViewClickProxy2.setOnClickListenerProxy(findView(R.id.btn_add_flight), this);
        MyTextView messageView = findView(R.id.tv_message);   // 服务说明
        titleView = findView(R.id.tv_title);                 // 标题
        MyTextView addFlightTextView = findView(R.id.tv_add_flight); // 添加按钮名称
        addFlightLayout = findView(R.id.ll_add_flight);       // 添加按钮
        addCircleButton = findView(R.id.btn_circle_add_flight);
        titleLayout = findView(R.id.fl_title);        // 标题布局
        addCircleButton.setOnClickListener(this);

        messageView.setText(LanguageUtils.getText("MyFlightIndex_ServiceInstruction")); // 服务说明
        titleView.setText(LanguageUtils.getText("MyFlights_tabbar_title"));
        addFlightTextView.setText(LanguageUtils.getText("MyFlightIndex_Addflight"));

        // 航班列表
        tripRecyclerView = findView(R.id.rv_flights);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Spacing is given in dp and converted to pixels for the device density.
        int dp20 = DensityUtils.dpToPx(activity, 20f);
        tripRecyclerView.addItemDecoration(
                new SpacingItemDecoration(dp20, DensityUtils.dpToPx(activity, 10f), dp20));

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Add and change animations last 400 ms. Removal keeps the animator's default duration.
        animator.setAddDuration(400);
        animator.setChangeDuration(400);
        tripRecyclerView.setItemAnimator(animator);
    }

    /**
     * 判断航班列表是否为空
     *
     * @return 是否为空
     */
    private boolean isTripListEmpty() {
        return CollectionUtils.isEmpty(tripAdapter.getData());
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returns true to opt in to event delivery, which onEventMainThread relies on.
        return true;
    }

    @Override
    public void onEventMainThread(MsgEvent event) {
        super.onEventMainThread(event);
        switch (event.getMsg()) {
            // The first three cases fall through on purpose to one guarded refresh.
            case "msg_internet_connected":
                // 网络连接
            case "flight_add_end":
                // 添加航班完成
            case Intent.ACTION_USER_PRESENT: {
                // 系统解锁
                // fetchTripsFromServer内部会调用updateViewVisibility刷新布局
                if (isReadyToRefresh()) {
                    fetchTripsFromServer();
                }
            }
            break;
            case "flight_trip_remove_success": {
                // 航班删除事件
                String tripNo = event.getData();
                // An event without a trip number is ignored.
                if (!TextUtils.isEmpty(tripNo)) {
                    removeTripAt(findTripIndex(tripNo));
                }
            }
            break;
            case "MSG_LOGOUT_REFRESH":
                // 登出，清空原有航班数据
                tripAdapter.getData().clear();
                tripAdapter.notifyDataSetChanged();
                // 更新视图显示状态
                updateViewVisibility();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter data directly, so the list is assumed to have no header
        // rows.
        FlightTripEntity.Trip data = tripAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        // These two keys carry the trip number and title to the recommendation screen.
        bundle.putString("flight_trip_no", data.getTripNo());
        bundle.putString("flight_trip_title", data.getFlightTitle());
        ActivityNavigator.navigate(activity, FlightRecommendActivityV2.class, bundle);
    }

    /**
     * 航班列表
     */
    private class TripAdapter extends BaseQuickAdapter<FlightTripEntity.Trip, BaseViewHolder> {

        private TripAdapter() {
            // Starts with no data; trips arrive later through replaceData.
            this(null);
        }

        private TripAdapter(@Nullable List<FlightTripEntity.Trip> data) {
            super(R.layout.item_flight, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FlightTripEntity.Trip trip) {
            // The root view of item_flight must be a FlightTripCardView, or this cast throws a
            // ClassCastException.
            FlightTripCardView cardView = (FlightTripCardView) helper.itemView;
            // Each setter returns the card, so all fields of the trip are bound in one chain.
            cardView.setFlightType(trip.getType())
                    .setTripDestination(trip.getFlightTitle()).setDepartTime(trip.getFromTime())
                    .setFlightState(trip.getFlightState()).setArriveTime(trip.getToTime())
                    .setDepartDate(trip.getFromDateYear()).setArriveDate(trip.getToDateYear())
                    .setDepartFlight(trip.getFlightCompany(), trip.getFlightNo())
                    .setDeparture(trip.getFromCityName()).setDestination(trip.getToCityName())
                    .setTerminal(trip.gethTerminal()).setGate(trip.getFromGate());
        }
    }
}
