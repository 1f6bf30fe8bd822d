/*
 * Airport picker screen. Intent extras pick the source type, an optional airport type filter, a
 * pm_code and the event name posted on selection. initData loads product-limit JSON from the
 * database on a worker thread and then starts an "init" AirportTask, whose airports fill the
 * recently viewed section. Each edit of the search box cancels the current task, removes the
 * previous result rows from the top of the list and starts a "search" task. Location, requested on
 * every onStart, adds one nearby airport row. The adapter list is kept as search rows, then at
 * most one nearby row, then recent airports, and the index arithmetic depends on that order.
 */
package com.lantavo.en.visa.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.AirportsAdapter;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.asynctask.AirportTask;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.cache.SearchHistoryCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.SearchEmptyEntity;
import com.lantavo.en.visa.utils.AirportUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.LocationCallback;
import com.lantavo.intlapp.utils.LocationHelper;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AirportSearchActivity extends BaseActivity implements TextWatcher, AirportTask.ResultCallback, BaseQuickAdapter.OnItemClickListener {

    // 传递的备选机场类型
    private String airportType;
    // 搜索的产品来源，比如休息室
    private String searchSource;
    // 传入的pm_code
    private String pmCode;
    private String nearbyTitle;
    private String recentTitle;
    private String message;
    private EditText searchEditText;
    private LinearLayoutManager layoutManager;

    // 是否正在初始化，在初始化的时候不能返回
    private boolean initializing;
    // 当前进行的机场任务
    private AirportTask currentTask;
    /**
     * Stays null for limo and vvip sources, or when the database row is missing, empty or
     * unparseable; it is passed as is to both init and search tasks.
     */
    private JSONObject productLimitJson;
    private AirportsAdapter adapter;
    /**
     * Rows at the head of the adapter list: either the airports found for the current keyword or a
     * single empty-result placeholder.
     */
    private List<MultiItemEntity> searchResults = new ArrayList<>();
    /**
     * Tail rows of the adapter list; their count locates the nearby row, which sits just before
     * them.
     */
    private List<AirportEntity> recentAirports = new ArrayList<>();
    private LocationHelper locationHelper;

    // 保存为字段，以便停止定位时解除监听
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        protected void onLocationReceived(BDLocation location) {
            super.onLocationReceived(location);
            fetchNearbyAirports(location.getLongitude(), location.getLatitude());
        }
    };

    /**
     * Delegates with a null airport type, so no airport_type extra is added and the results are
     * not filtered by type.
     */
    public static void start(Context context, String source, String action, String message) {
        startWithMessage(context, source, action, null, message);
    }

    public static void startWithMessage(Context context, String source,
                                        String action, String airportType, String message) {
        // Only non-empty arguments become extras, so initData reads null for anything omitted; the
        // action argument is stored under the pm_code key.
        Bundle data = new Bundle();

        if (!TextUtils.isEmpty(airportType)) {
            data.putString("airport_type", airportType);
        }

        if (!TextUtils.isEmpty(source)) {
            data.putString("source", source);
        }

        if (!TextUtils.isEmpty(action)) {
            data.putString("pm_code", action);
        }

        if (!TextUtils.isEmpty(message)) {
            data.putString("message", message);
        }

        ActivityNavigator.start(context, AirportSearchActivity.class, data);
    }

    /**
     * Gives outside code a way to run super.onCreate, because onCreate below does not call it
     * directly and relies on AirportSearchCreateHook for that.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    // 由Lancet织入的启动耗时统计
    @Override
    protected void onCreate(Bundle bundle) {
        AirportSearchCreateHook.hookOnCreate(this, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_airport_search;
    }

    @Override
    protected void initView() {
        searchEditText = findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(this);
        // The search box stays disabled until enableSearchInput runs after the init task reports
        // airports or a backend refresh succeeds.
        searchEditText.setEnabled(false);

        RecyclerView airports = findViewById(R.id.rv_airports);
        layoutManager = new LinearLayoutManager(this);
        airports.setLayoutManager(layoutManager);

        adapter = new AirportsAdapter();
        adapter.setOnItemClickListener(this);
        airports.setAdapter(adapter);

        mLoadMaster = findViewById(R.id.load_master);
        mLoadMaster.setOnRetryListener(this);
    }

    @Override
    protected void initData() {
        airportType = getIntent().getStringExtra("airport_type");
        searchSource = getIntent().getStringExtra("source");
        // A default is needed before applyHintTexts, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(searchSource)) {
            searchSource = "common";
        }
        pmCode = getIntent().getStringExtra("pm_code");
        message = getIntent().getStringExtra("message");

        applyHintTexts();

        initializing = true;
        // The database query runs off the main thread; initializing is cleared only after the
        // query, right before the init task starts, so back presses are ignored until then.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String responseData;
                // Limo and vvip searches skip the product-limit lookup, which is keyed by the
                // current language and the agent key.
                if (!"limo".equals(searchSource) && !"vvip".equals(searchSource)) {
                    AirportProductLimitEntity productLimitEntity = DbManager.getInstance().queryProductLimit(ApiUrls.getLanguage(), MembershipUtils.getAgentKey());
                    responseData = productLimitEntity == null ? null : productLimitEntity.getData();
                    if (!TextUtils.isEmpty(responseData)) {
                        try {
                            productLimitJson = new JSONObject(responseData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                initializing = false;
                currentTask = new AirportTask(searchSource, productLimitJson,
                        "init", airportType, AirportSearchActivity.this);
                currentTask.execute();
            }
        });
    }

    // 设置对应的hint提示文本
    private void applyHintTexts() {
        String hint;
        String nearby;
        String recent;
        // Any source other than vvip or limo, including unknown values, falls to the default keys;
        // each key is resolved to display text through LanguageUtils.
        switch (searchSource) {
            case "vvip":
                hint = "MeetGreet_HomePage_searchairport_title";
                nearby = "MeetGreet_SearchAirport_Nearby";
                recent = "MeetGreet_SearchAirport_RecentlyViewed";
                break;
            case "limo":
                hint = "Limousine_HomePage_searchairport_title";
                nearby = "Limousine_SearchAirport_Nearby";
                recent = "Limousine_SearchAirport_RecentlyViewed";
                break;
            case "common":
            case "dining":
            case "lounge":
            default:
                hint = "HomePage_searchairport_title";
                nearby = "SearchAirport_Nearby";
                recent = "SearchAirport_RecentlyViewed";
        }
        searchEditText.setHint(LanguageUtils.getString(hint));
        nearbyTitle = LanguageUtils.getString(nearby);
        recentTitle = LanguageUtils.getString(recent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .titleBar(R.id.constraint_search_header)
                .init();
    }

    @Override
    public void onBackPressed() {
        if (!initializing) {
            super.onBackPressed();
        }
    }

    void startLocation() {
        // Runs on every onStart. If permission is denied, nothing starts and no nearby row is ever
        // added; each grant builds a new LocationHelper, and onStop stops the previous one.
        ActivityResultHandler.with(this).request("android.permission.ACCESS_FINE_LOCATION", new ActivityResultHandler.PermissionCallback2() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (!granted) {
                    return;
                }
                locationHelper = new LocationHelper(AirportSearchActivity.this);
                locationHelper.setOptions(locationHelper.getDefaultOptions());
                locationHelper.registerListener(locationListener);
                locationHelper.start();
            }
        });
    }

    // 获取附近的机场信息
    private void fetchNearbyAirports(double longitude, double latitude) {
        // Coordinates are passed as strings built by concatenation; errors are ignored, so a
        // failed lookup leaves the list unchanged.
        AirportUtils.fetchAirport(this, longitude + "", latitude + "",
                pmCode, new AirportUtils.AirportCallback() {
                    @Override
                    public void onAirportLoaded(AirportEntity airport) {
                        if (!airport.isValid()) {
                            return;
                        }
                        airport.setTitle(nearbyTitle);
                        // With no type filter every valid airport is shown; otherwise the
                        // airport's type, turned into a string, must equal the requested type
                        // exactly.
                        if (TextUtils.isEmpty(airportType)
                                || (airport.getType() + "").equals(airportType)) {
                            List<MultiItemEntity> data = adapter.getData();
                            // Size minus recent count is the position just past the search rows
                            // and any nearby row. Example: 3 search rows, no nearby row and 5
                            // recent rows give size 8 and index 3, and 3 - 3 = 0, so the airport
                            // is inserted at 3. With a nearby row already present, size 9 gives
                            // index 4, and 4 - 3 = 1, so row 3 is replaced.
                            int nearbyIndex = data.size() - recentAirports.size();
                            if (nearbyIndex == 0 || nearbyIndex - searchResults.size() == 0) {
                                data.add(nearbyIndex, airport);
                                adapter.notifyItemInserted(nearbyIndex);
                            } else {
                                // 如果原来已经有附近机场了，删掉再加入
                                data.remove(nearbyIndex - 1);
                                data.add(nearbyIndex - 1, airport);
                                adapter.notifyItemChanged(nearbyIndex - 1);
                            }
                        }
                    }

                    @Override
                    public void onAirportError(String error) {
                    }
                });
    }

    @Override
    public void onResult(List<AirportEntity> airports, String keyword, String task, int total) {
        // The init result is titled, stored in recentAirports and appended after any rows already
        // present, such as a nearby airport that arrived first; total then decides whether search
        // can start.
        if ("init".equals(task)) {
            addTitledAirports(recentTitle, airports, recentAirports);
            List<MultiItemEntity> adapterData = adapter.getData();
            int count = adapterData.size();
            adapterData.addAll(recentAirports);
            adapter.notifyItemRangeInserted(count, recentAirports.size());
            updateSearchState(total);
        } else {
            if (CollectionUtils.isEmpty(airports)) {
                // A search with no matches still adds one non-airport placeholder row, which
                // onItemClick ignores.
                SearchEmptyEntity empty = new SearchEmptyEntity(LanguageUtils.getString("v3_searchProduct_nodata"), 353);
                searchResults.add(empty);
            } else {
                // 添加搜索结果
                searchResults.addAll(airports);
            }
            // Results go to the top of the list, and the list is scrolled there so the new rows
            // are visible.
            adapter.getData().addAll(0, searchResults);
            adapter.notifyItemRangeInserted(0, searchResults.size());

            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    // 设置抬头
    private List<AirportEntity> setTitles(String title, List<AirportEntity> airports) {
        // Titles are set on the given entities in place, and the same list is returned.
        for (AirportEntity airport : airports) {
            airport.setTitle(title);
        }

        return airports;
    }

    // 调用完Task后更新状态
    private void updateSearchState(int total) {
        // A total of zero means no usable local airport data, so the list is refreshed from the
        // backend before search is allowed.
        if (total > 0) {
            enableSearchInput();
        } else {
            // 没有合适数据就重新从后台更新
            refreshAirports();
        }
    }

    // 刷新机场数据
    private void refreshAirports() {
        mLoadMaster.showLoading();
        // On success only the search box is enabled; the recent section built from the init task
        // is not rebuilt here. On failure the error view is shown, and onRetry calls this again.
        AirportManager.updateAirportsByType(this, pmCode, new AirportManager.AirportCallback() {
            @Override
            public void onAirportsFailed() {
                super.onAirportsFailed();
                LogUtils.e(TAG, "更新机场失败: " + pmCode);
                mLoadMaster.showError();
            }

            @Override
            public void onAirportsLoaded(@Nullable List<? extends AirportEntity> airportEntities) {
                LogUtils.e(TAG, "更新机场成功: " + pmCode);
                mLoadMaster.showContent();
                enableSearchInput();
            }
        });
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        refreshAirports();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in onStop pairs with startLocation in onStart, so location updates run only
        // while the screen is visible.
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        cancelSearchTask();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The running task is cancelled first so its results are not added on top of the rows
        // about to be removed.
        cancelSearchTask();
        adapter.getData().removeAll(searchResults);
        // The removal notice uses searchResults.size(), so it must come before clear(); the rows
        // always start at position 0.
        adapter.notifyItemRangeRemoved(0, searchResults.size());
        searchResults.clear();
        String keyword = s.toString().trim();
        // 关键字不为空的时候搜索
        if (!TextUtils.isEmpty(keyword)) {
            currentTask = new AirportTask(searchSource, productLimitJson,
                    "search", airportType, this);
            currentTask.execute(keyword);
        }
    }

    private void enableSearchInput() {
        // 获取完机场后可以搜索
        searchEditText.setEnabled(true);
        KeyboardUtils.showKeyboard(searchEditText);
    }

    private void stopLocationUpdates() {
        // Null until location permission has been granted at least once.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.unregisterListener(locationListener);
        }
    }

    private void addTitledAirports(String title, List<AirportEntity> airports, List<AirportEntity> results) {
        if (!CollectionUtils.isEmpty(airports)) {
            List<AirportEntity> recentAirports = setTitles(title, airports);
            results.addAll(recentAirports);
        }
    }

    private void cancelSearchTask() {
        if (currentTask != null) {
            // currentTask may be either the init task or the latest search task.
            currentTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the activity's adapter field rather than the parameter; non-airport rows,
        // such as the empty placeholder, do nothing.
        MultiItemEntity multiItemEntity = this.adapter.getData().get(position);
        if (multiItemEntity instanceof AirportEntity) {
            final AirportEntity airport = (AirportEntity) multiItemEntity;

            String event;
            // Common, dining and lounge searches also store the choice as the default airport and
            // post a fixed event; other sources post the caller's message, or a generic selection
            // event when none was given.
            if ("common".equals(searchSource) || "dining".equals(searchSource)
                    || "lounge".equals(searchSource)) {
                AirportCache.saveDefaultAirport(airport);
                event = "msg_access_location_success";
            } else {
                event = TextUtils.isEmpty(message) ? "msg_airport_selected" : message;
            }

            // History is written on a worker thread, while the event is posted and the screen
            // finishes right away without waiting for it.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    String cacheType = searchSource;
                    // 餐饮和休息室的搜索记录按common类型保存
                    if ("dining".equals(searchSource) || "lounge".equals(searchSource)) {
                        cacheType = "common";
                    }
                    SearchHistoryCache.addSearchHistory(airportType, cacheType, airport);
                }
            });
            LogUtils.e(TAG, "选择了: " + airport + " 机场");
            EventBusHelper.postEvent(event, airport);
            finish();
        }
    }
}
