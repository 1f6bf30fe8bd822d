/*
 * Shows the selected airport's home screen: a header with logo, airport and city, a row of service
 * tabs, and a two-column list built from a home index. Loading has two stages: loadData parses
 * cached "local_data" in a HomeTask once the queue is idle, and its result can start a HOME_INDEX
 * request whose response a "live_data" HomeTask parses and binds the same way. The requesting flag
 * allows one network request at a time. EventBus messages and taps on rows, pagers and tabs feed
 * shared reload and navigation helpers.
 */
package com.lantavo.en.visa.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.activity.common.ProductListActivity;
import com.lantavo.en.visa.activity.flight.FlightDepartureActivity;
import com.lantavo.en.visa.activity.flight.FlightRecommendActivityV2;
import com.lantavo.en.visa.activity.flight.delay.FlightDelayActivity;
import com.lantavo.en.visa.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.visa.activity.vces.VcesActivity;
import com.lantavo.en.visa.adapter.HomeAdapter;
import com.lantavo.en.visa.adapter.HomePagerAdapter;
import com.lantavo.en.visa.asynctask.HomeTask;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.cache.BootUpCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.BootUpEntity;
import com.lantavo.en.visa.net.entity.DealsEntity;
import com.lantavo.en.visa.net.entity.DragonImageEntity;
import com.lantavo.en.visa.net.entity.EmptyEntity;
import com.lantavo.en.visa.net.entity.HomeIndexEntity;
import com.lantavo.en.visa.net.entity.HomeMultipleEntity;
import com.lantavo.en.visa.net.entity.InternetEntity;
import com.lantavo.en.visa.utils.DetailRouter;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.LogoUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.floattabs.CustomTabLayout;
import com.lantavo.intlapp.dpviews.floattabs.TabItem;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as refresh, tab, item and child-click listener and as the HomeTask result callback, so
 * every loading and navigation entry point meets in this class.
 */
public class HomeFragment extends BaseLoadFragment
        implements SwipeRefreshLayout.OnRefreshListener, CustomTabLayout.OnTabClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, HomeTask.ResultCallback {

    /**
     * True while a HOME_INDEX request is in flight; loadHomeData returns early while it is set and
     * onFinished clears it.
     */
    private boolean requesting;
    /**
     * Set when a HOME_INDEX response arrives and cleared on error; refreshIfLoggedIn keeps
     * reloading while it is false, even for logged-out users.
     */
    private boolean liveDataLoaded;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeAdapter adapter;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private ImageView logoView;
    private MyTextView airportNameView;
    private MyTextView cityNameView;
    private CustomTabLayout tabLayout;


    /**
     * Holds the service tab flags; restored from saved state in onCreate, otherwise read from
     * BootUpCache, and non-null after loadBootUp because of its fallback.
     */
    private BootUpEntity bootUp;
    /**
     * Its id keys every request and task, and changeAirport compares ids against it, so
     * loadAirport in initView must have set it before changeAirport runs.
     */
    private AirportEntity airport;
    /**
     * Latest HomeTask started; loadData and onDestroy cancel it.
     */
    private HomeTask homeTask;


    /**
     * 开启Airport Delay
     */
    private void openFlightDelay() {
        ActivityNavigator.start(getActivity(), FlightDelayActivity.class);
    }

    /**
     * 开启Airport搜索
     */
    private void openAirportSearch() {
        ActivityNavigator.start(activity, AirportSearchActivity.class);
    }

    /**
     * 开启Meet & Greet
     */
    private void openMeetGreet() {
        // When not logged in, LoginUtils.logout is called with the activity and the booking screen
        // is not opened; openLimousine and onFlightClick use the same check.
        if (!LoginUtils.isLoggedIn()) {
            LoginUtils.logout(activity);
            return;
        }

        ActivityNavigator.start(activity, MeetGreetBookingActivity.class);
    }

    private void reloadLocalData() {
        // Passing true makes the local result continue to a network fetch in onDataLoaded.
        loadData(true);
    }

    private void updateAirportViews() {
        // Joins the airport name and IATA code with " - ".
        airportNameView.setText(airport.getName() + " - " + airport.getIataCode());
        cityNameView.setText(airport.getCityName());
        // getType() is turned into a string before the check, so a type of 3, as number or string,
        // gives "3" and hides the airport name line; any other value shows it.
        airportNameView.setVisibility("3".equals(airport.getType() + "") ? View.GONE : View.VISIBLE);
    }

    private void refreshIfLoggedIn() {
        // Logged-in users always reload; logged-out users reload only until one live response has
        // succeeded.
        if (LoginUtils.isLoggedIn() || !liveDataLoaded) {
            reloadHome();
        }
    }

    private void loadAirport() {
        // Reads the stored default airport, the same cache that changeAirport writes.
        airport = AirportCache.getDefaultAirport();
        updateAirportViews();
    }

    private void initHeader() {
        loadLogo();
        loadAirport();
        // Skipped when onCreate restored bootUp from saved state.
        if (bootUp == null) loadBootUp();
    }

    private void loadLogo() {
        // The view is looked up once and reused on later calls, such as after a
        // dragon_card_changed event.
        if (logoView == null) logoView = (ImageView) findView(R.id.iv_logo);
        // The bundled logo is shown until the callback supplies a remote one.
        logoView.setImageResource(R.drawable.logo_home);
        LogoUtils.loadLogo(activity, new LogoUtils.LogoCallback() {
            @Override
            public void onLoaded(DragonImageEntity logo) {
                // logo_home is passed again as the fallback image for the Glide load.
                GlideUtils.loadImage(activity, logo.getIndexLogo(), logoView, R.drawable.logo_home);
            }
        });
    }

    /** 处理Boot Up更新事件 */
    private void onBootUpRefresh() {
        // 读取Boot Up缓存
        loadBootUp();

        // 绑定按钮
        bindTabs(tabLayout, bootUp);

        // 加载数据
        loadData(false);
    }

    public static void openProductList(Context c, String type, AirportEntity airport) {
        // The numeric airport id is sent as a string; types "1" and "2" are what the first two
        // frames and tabs pass.
        ProductListActivity.start(c, airport.getId() + "", type);
    }

    /**
     * 首页Item点击
     */
    private void onHomeItemClick(HomeAdapter adapter, int position) {
        // The list mixes several entity classes; each cast below depends on the item type matching
        // its class.
        HomeMultipleEntity home = adapter.getData().get(position);
        // Types 6, 5 and 8 map to frame, flight and product rows; any other type is ignored.
        switch (home.getItemType()) {
            case 6:
                onFrameClick((HomeIndexEntity.Frame) home);
                break;
            case 5:
                onFlightClick((HomeIndexEntity.Flight) home);
                break;
            case 8:
                onProductClick((HomeIndexEntity.Product) home);
                break;
        }
    }

    /**
     * ViewPager Item点击
     */
    private void onPagerItemClick(HomePagerAdapter adapter, int position) {
        String type = adapter.getType();
        // Pagers without a type do nothing on click.
        if (TextUtils.isEmpty(type)) return;

        HomeIndexEntity.InnerData data = adapter.getData().get(position);
        // Type "0" items act on their action type; every other type opens a detail page by id and
        // type.
        switch (type) {
            case "0":
                onInnerDataClick(data);
                break;
            default:
                DetailRouter.openDetail(activity, data.getId() + "", type);
                break;
        }
    }

    /**
     * 更改
     */
    private void changeAirport(AirportEntity airport) {
        // A null airport, or one with the same id as the current one, leaves everything unchanged,
        // so a repeated location event does not reload.
        if (airport == null) return;

        if (this.airport.getId() == airport.getId()) return;

        this.airport = airport;
        // Stored as the default so loadAirport reads it next time.
        AirportCache.saveDefaultAirport(this.airport);

        updateAirportViews();

        // 先清空内存缓存，再加载本地缓存
        adapter.getData().clear();
        // Clearing and notifying before the reload keeps the old airport's rows from showing while
        // the new local data loads.
        adapter.notifyDataSetChanged();

        // Expands the header at once without animation, which also re-enables pull-to-refresh
        // through the offset listener.
        appBarLayout.setExpanded(true, false);
        reloadLocalData();
    }

    /**
     * 处理行程点击
     */
    private void onFlightClick(HomeIndexEntity.Flight flight) {
        if (!LoginUtils.isLoggedIn()) {
            LoginUtils.logout(activity);
            return;
        }

        // An existing flight with an empty trip number does nothing; without a flight the
        // departure screen opens.
        if (flight.isFlightExist()) {
            if (TextUtils.isEmpty(flight.getTripNo())) return;

            Bundle bundle = new Bundle();
            // Passes the caller name, trip number and title as string extras.
            bundle.putString("from", "HomeFragment");
            bundle.putString("flight_trip_no", flight.getTripNo());
            bundle.putString("flight_trip_title", flight.getFlightTitle());
            ActivityNavigator.start(activity, FlightRecommendActivityV2.class, bundle);
        } else {
            ActivityNavigator.start(activity, FlightDepartureActivity.class);
        }
    }

    /**
     * 处理启动按钮点击
     */
    private void onFrameClick(HomeIndexEntity.Frame frame) {
        // Position was set by bindHomeData from the frame's index, 0 to 3, and follows the tab
        // order in onTabClick: product list "1", product list "2", limousine, meet and greet.
        int position = frame.getPosition();
        switch (position) {
            case 0:
                openProductList(activity, "1", airport);
                break;
            case 1:
                openProductList(activity, "2", airport);
                break;
            case 2:
                openLimousine();
                break;
            case 3:
                openMeetGreet();
                break;
        }
    }

    /**
     * InnerData点击
     */
    private void onInnerDataClick(HomeIndexEntity.InnerData data) {
        // Actions other than web, flight and vces are ignored; comparing from the constant side
        // also handles a null action.
        String action = data.getActionType();
        // 网页
        if ("web".equals(action)) {
            fetchWebPage(data.getId() + "");
        }
        // 延误注册
        else if ("flight".equals(action)) {
            openFlightDelay();
        }
        // VCES
        else if ("vces".equals(action)) {
            // openVces receives the action string itself, which is always "vces" on this branch.
            openVces(action);
        }
    }

    /**
     * VIP服务点击
     */
    private void onProductClick(HomeIndexEntity.Product product) {
        // bindHomeData tags the limousine product "limousine" and the meet-and-greet product
        // "vvip", so every non-limousine product opens meet and greet.
        if ("limousine".equals(product.getType())) {
            openLimousine();
        } else {
            openMeetGreet();
        }
    }

    /**
     * 绑定数据
     */
    private void bindHomeData(HomeIndexEntity indexEntity, boolean localDataLoaded) {
        // 手动开启嵌套滚动
        recyclerView.setNestedScrollingEnabled(true);

        // Raw list because rows of several classes are appended in order: flight, frames, deals or
        // index infos, limousine, meet and greet, then an empty row if needed.
        List allData = adapter.getData();
        allData.clear();

        // 添加行程数据
        HomeIndexEntity.Flight flight = indexEntity.getFlight();
        if (flight != null) allData.add(flight);

        // 添加Frame启动按钮数据
        List<HomeIndexEntity.Frame> frameList = indexEntity.getFrameList();
        // Frames are added only as a full set of four, each tagged with its index for
        // onFrameClick; a list of three, for example, adds no frames.
        if (!CollectionUtils.isEmpty(frameList) && frameList.size() == 4) {
            for (int i = 0; i < frameList.size(); i++) {
                HomeIndexEntity.Frame frame = frameList.get(i);
                frame.setPosition(i);
            }
            allData.addAll(frameList);
        }

        // 添加PagerItem数据
        List<HomeIndexEntity.IndexInfo> list = indexEntity.getList();
        if (!CollectionUtils.isEmpty(list)) {
            for (HomeIndexEntity.IndexInfo info : list) {
                String type = info.getType();
                MultiItemEntity itemEntity = null;

                List<HomeIndexEntity.InnerData> array = info.getInnerArray();
                // Entries without a type or without inner items are skipped.
                if (TextUtils.isEmpty(type) || CollectionUtils.isEmpty(array)) continue;
                // Type "0" is wrapped in a DealsEntity of its inner items, "1" and "2" are added
                // as they are, and other types add nothing.
                switch (type) {
                    case "0":
                        itemEntity = new DealsEntity(array);
                        break;
                    case "1":
                    case "2":
                        itemEntity = info;
                        break;
                }

                if (itemEntity != null) allData.add(itemEntity);
            }
        }

        // 添加 Limousine 数据
        HomeIndexEntity.Product limousine = indexEntity.getLimousine();
        if (limousine != null) {
            // These type strings are what onProductClick checks.
            limousine.setType("limousine");
            allData.add(limousine);
        }

        // 添加 MeetGreet 数据
        HomeIndexEntity.Product meetGreet = indexEntity.getMeetGreet();
        if (meetGreet != null) {
            meetGreet.setType("vvip");
            allData.add(meetGreet);
        }

        // 添加 空 数据
        if (CollectionUtils.isEmpty(allData)) {
            // An EmptyEntity row appears only when none of the sections above added anything.
            allData.add(new EmptyEntity());
        }

        // Resets the adapter's stored scroll states since the rows were replaced.
        adapter.clearScrollStates();
    }

    /** 根据ID请求网页数据 */
    private void fetchWebPage(String id) {
        RequestParams params = new RequestParams(ApiUrls.WEB_PAGE);
        params.putParam("id", id);
        HttpClient.post(params, new HttpCallback<String>(getActivity()) {
            @Override
            public void onSuccess(String data) {
            }
        });
    }

    private void loadHomeData(boolean isLocalDataEmpty, boolean hasNativeData,
            boolean isLocalSuccess) {
        // A second call while a request is pending is dropped, not queued.
        if (requesting) return;
        requesting = true;

        // The spinner is shown for fetches flagged isLocalSuccess unless it is already spinning.
        if (isLocalSuccess && !swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);

        RequestParams params = new RequestParams(ApiUrls.HOME_INDEX);
        // The airport id is read when the request is built; onSuccess reads the field again when
        // starting the task.
        params.putParam("airportId", airport.getId() + "");

        HttpClient.post(params, new HttpCallback<String>(activity, false) {

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag here lets the next loadHomeData proceed after success or
                // failure.
                requesting = false;
            }

            @Override
            public void onExtra(String tag, String netType) {
                super.onExtra(tag, netType);
                // A signal through onExtra also stops the spinner.
                HomeFragment.this.setRefreshing(false);
            }

            @Override
            public void onSuccess(String data) {
                // Parsing goes through a "live_data" HomeTask given the raw response; its result
                // returns through onResult.
                liveDataLoaded = true;
                homeTask = new HomeTask("live_data", isLocalSuccess, HomeFragment.this);
                homeTask.execute(airport.getId() + "", data);
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                // Clearing it lets refreshIfLoggedIn retry for logged-out users.
                liveDataLoaded = false;
                HomeFragment.this.setRefreshing(false);
                // The offline row is added only when the caller reported no native data and an
                // empty local set; reloadHome passes true for hasNativeData, so its failures never
                // add it.
                if (!hasNativeData && isLocalDataEmpty) {
                    adapter.getData().add(new InternetEntity());
                    // Appended at the end and announced with a single-item insert notification.
                    adapter.notifyItemInserted(adapter.getData().size() - 1);
                }
            }
        });
    }

    private void openVces(String actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("actionType", actionType);
        ActivityNavigator.start(getActivity(), VcesActivity.class, bundle);
    }

    private void loadData(boolean isLocalSuccess) {
        // The spinner only goes on for loads that continue to the network.
        if (isLocalSuccess && !swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);

        if (homeTask != null) homeTask.cancel(true);

        // 关闭嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);

        // Nested scrolling stays off until bindHomeData turns it back on. The task is created only
        // when the calling thread's queue next goes idle, and returning false removes the handler,
        // so it runs once per loadData.
        Looper.myQueue().addIdleHandler(() -> {
            homeTask = new HomeTask("local_data", isLocalSuccess, HomeFragment.this);
            // Only the airport id is passed, unlike the live task, which also gets the response.
            homeTask.execute(airport.getId() + "");
            return false;
        });
    }

    @Override
    public void onRefresh() {
        reloadHome();
    }

    @Override
    public void onTabClick(View v, int position) {
        // The tag is unboxed to int, so each tab view must carry a non-null Integer tag holding
        // one of the tab ids used in bindTabs.
        switch ((int) v.getTag()) {
            case R.id.tab_lounge:
                openProductList(activity, "1", airport);
                break;
            case R.id.tab_dining:
                openProductList(activity, "2", airport);
                break;
            case R.id.tab_limousine:
                openLimousine();
                break;
            case R.id.tab_meet_greet:
                openMeetGreet();
                break;
        }
    }

    @Override
    public void onResult(HomeIndexEntity entity, boolean localDataEmpty, boolean isLocalSuccess) {
        // Both the local and live tasks report here with the flag they were created with.
        onDataLoaded(entity, localDataEmpty, isLocalSuccess);
    }

    public void bindTabs(CustomTabLayout tabLayout, BootUpEntity bootUp) {
        // 确定显示哪些按钮
        boolean loungeIcon = true;
        boolean diningIcon = true;
        boolean limousineIcon = true;
        boolean vvipIcon = true;
        // Without boot-up data every tab is shown.
        if (bootUp != null) {
            loungeIcon = bootUp.isLoungeIcon();
            diningIcon = bootUp.isDiningIcon();
            limousineIcon = bootUp.isLimousineIcon();
            vvipIcon = bootUp.isVvipIcon();
        }

        LogUtils.e("HomeFragment", "------->loungeIcon = " + loungeIcon +
                "\n------->diningIcon = " + diningIcon +
                "\n------->limousineIcon = " + limousineIcon +
                "\n------->vvipIcon = " + vvipIcon);

        // Tabs are added in the fixed order lounge, dining, limousine, meet and greet, skipping
        // any disabled one; with only dining disabled, three tabs remain.
        List<TabItem> list = new ArrayList<>();
        if (loungeIcon) {
            list.add(new TabItem(R.drawable.icon_home_lounge, LanguageUtils.getString("v3_IndexSearchView_lounge"), R.id.tab_lounge));
        }

        if (diningIcon) {
            list.add(new TabItem(R.drawable.icon_home_dining, LanguageUtils.getString("v3_IndexSearchView_dining"), R.id.tab_dining));
        }

        if (limousineIcon) {
            list.add(new TabItem(R.drawable.icon_home_limousine, LanguageUtils.getString("v3_IndexSearchView_limousine"), R.id.tab_limousine));
        }

        if (vvipIcon) {
            list.add(new TabItem(R.drawable.icon_home_meet_greet, LanguageUtils.getString("v2.4_IndexSearchView_meetGreet"), R.id.tab_meet_greet));
        }

        tabLayout.setTabs(list, true);
    }

    public void onDataLoaded(HomeIndexEntity indexEntity, boolean localDataEmpty, boolean isLocalSuccess) {
        // A null entity binds nothing and keeps the current rows.
        if (indexEntity != null) {
            bindHomeData(indexEntity, isLocalSuccess);
        }
        if (isLocalSuccess) {
            // With isLocalSuccess the chain continues to the network: whether the entity was null
            // goes in as the first flag, false as hasNativeData, and localDataEmpty as the third
            // flag.
            loadHomeData(indexEntity == null, false, localDataEmpty);
        } else {
            // Otherwise the load ends here and the spinner is stopped.
            setRefreshing(false);
        }
    }

    /** 更新状态栏颜色 */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(swipeRefreshLayout);
        bar.keyboardEnable(false);
        bar.statusBarColor(R.color.all_tab);
        bar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected void initData() {
        // The spinner starts before the first local load, and reloadLocalData passes true so a
        // network fetch follows.
        swipeRefreshLayout.setRefreshing(true);
        reloadLocalData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the airport row is handled here; other ids reach just the base class's onClick
        // above.
        switch (view.getId()) {
            // 打开Airport搜索
            case R.id.rel_Airport:
                openAirportSearch();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the bootUp saved in onSaveInstanceState, so initHeader skips reading the cache.
        if (savedInstanceState != null) {
            bootUp = (BootUpEntity) savedInstanceState.getSerializable("boot_up");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what initView registered and cancels any running task.
        EventBusHelper.unregister(this);
        if (homeTask != null) homeTask.cancel(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MsgEvent event) {
        String what = event.getMsg();
        // A switch on a null String throws NullPointerException, so every posted message must be
        // non-null.
        switch (what) {
            case "android.intent.action.USER_PRESENT":
                // 当灭屏幕亮起时调用Home接口更新数据
            case "flight_delay_register_success":
                // Screen unlock falls through to the same refresh as a delay registration.
                refreshIfLoggedIn();
                break;
            case "flight_trip_remove_success":
                // 删除行程
            case "flight_add_end":
                // 添加行程截止
            case "flight_delay_canceled":
                // 取消航班延误
                reloadHome();
                break;
            case "msg_boot_up_refresh":
                onBootUpRefresh();
                break;
            case "msg_access_location_success":
                // The event's object must be an AirportEntity or null; changeAirport ignores null.
                changeAirport((AirportEntity) event.getObj());
                break;
            case "dragon_card_changed":
                reloadHome();
                // Besides reloading this screen, the host is asked to refresh and the logo
                // reloads; the cast requires the host to be a MainActivity.
                getMainActivity().refreshHomeData();
                loadLogo();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.btn_Try:
                // Retry takes the full network reload path.
                reloadHome();
                break;
            case R.id.constraint_product_title:
                // Rows with this child view are IndexInfo items, so their type is "1" or "2" per
                // bindHomeData and becomes the product list type.
                HomeIndexEntity.IndexInfo info = (HomeIndexEntity.IndexInfo) adapter.getData().get(
                        position);
                openProductList(activity, info.getType(), airport);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The same listener serves the main list and the pager adapters; other adapters are
        // ignored.
        if (adapter instanceof HomeAdapter) {
            onHomeItemClick((HomeAdapter) adapter, position);
        } else if (adapter instanceof HomePagerAdapter) {
            onPagerItemClick((HomePagerAdapter) adapter, position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pagers are detached while paused and attached again in onResume; both skip when the
        // adapter is not yet created.
        detachAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        attachAdapter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so onCreate can restore it after recreation.
        if (bootUp != null) outState.putSerializable("boot_up", bootUp);
    }

    @Override
    protected void initView() {
        EventBusHelper.register(this);

        airportNameView = (MyTextView) findView(R.id.tv_airport);
        cityNameView = (MyTextView) findView(R.id.tv_city);
        // The airport row's listener is set through ClickHook, so this fragment's onClick is
        // wrapped in a ClickThrottleListener.
        ClickHook.hookSetOnClickListener(findView(R.id.rel_Airport), this);

        // initHeader needs the two text views found above, and runs before swipeRefreshLayout and
        // the adapter are found since it uses only header views.
        initHeader();

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(activity, R.color.all_tab)
        );
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findView(R.id.rv_home);
        DensityUtils.initRecyclerView(recyclerView);
        // Two spans per row; each row's span size comes from its entity below.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // 最后一项底部留白
                if (params.getViewLayoutPosition() == state.getItemCount() - 1) {
                    // Only the last item, e.g. position 6 of 7, gets 20dp of extra bottom space.
                    outRect.bottom = DensityUtils.dp2px(view.getContext(), 20f);
                }
            }
        });

        adapter = new HomeAdapter();
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                HomeMultipleEntity bean = adapter.getData().get(i);
                // A span size of 2 fills the row and 1 takes half of it.
                return bean.getSpanSize();
            }
        });

        appBarLayout = (AppBarLayout) findView(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative once it
                // scrolls, so pull-to-refresh works only when expanded.
                swipeRefreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        tabLayout = (CustomTabLayout) findView(R.id.custom_tab_layout);
        // Built from the bootUp set by initHeader; onBootUpRefresh rebuilds the tabs later.
        bindTabs(tabLayout, bootUp);
        tabLayout.setOnTabClickListener(this);
    }

    private MainActivity getMainActivity() {
        return (MainActivity) activity;
    }

    public void openLimousine() {
        if (LoginUtils.isLoggedIn()) {
            ActivityNavigator.start(activity, LimousineBookingActivity.class);
        } else {
            LoginUtils.logout(activity);
        }
    }

    private void detachAdapter() {
        if (adapter != null) {
            adapter.detachPagers(recyclerView);
        }
    }

    private void attachAdapter() {
        if (adapter != null) {
            adapter.attachPagers(recyclerView);
        }
    }

    private void loadBootUp() {
        // Boot-up data is cached per agent key; a missing entry yields a fresh BootUpEntity, whose
        // flags then decide the tabs.
        bootUp = BootUpCache.getBootUp(MembershipUtils.getAgentKey());
        if (bootUp == null) bootUp = new BootUpEntity();
    }

    private void reloadHome() {
        // Full reload: isLocalDataEmpty false and hasNativeData true, so a failure never adds the
        // offline row, and the spinner is shown.
        loadHomeData(false, true, true);
    }

    private void setRefreshing(final boolean isTrue) {
        // Posting applies the change through the view's message queue rather than at once.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isTrue);
            }
        });
    }
}
