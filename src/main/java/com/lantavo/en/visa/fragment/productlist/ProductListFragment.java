/*
 * Shows a scrollable list of airport lounges or dining outlets for one airport, taking the lounge
 * branch whenever productCode is "1". Loading runs in two stages: requestIfParamsValid first
 * fetches the filter options, and the callback built for that request starts the product load. The
 * load starts at once, after a default filter is applied in recommend mode, or, for dining, after
 * a local cache read through ProductTask. Product responses are applied in onResult, which swaps
 * the adapter data and clears the loading state. Choices from the selector screens, the lounge tag
 * strip and event-bus messages change filterParams, filterJson or the selected tag and then call
 * reloadProducts.
 */
package com.lantavo.en.visa.fragment.productlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.activity.common.LoungeFilterActivity;
import com.lantavo.en.visa.activity.common.ProductFilterActivity;
import com.lantavo.en.visa.adapter.LoungeTagAdapter;
import com.lantavo.en.visa.adapter.ProductListAdapter;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.asynctask.ProductTask;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.ConditionEntity;
import com.lantavo.en.visa.net.entity.DiningFilterBean;
import com.lantavo.en.visa.net.entity.FilterEntity;
import com.lantavo.en.visa.net.entity.LoungeFilterEntity;
import com.lantavo.en.visa.net.entity.LoungeListEntity;
import com.lantavo.en.visa.net.entity.ProductListEntity;
import com.lantavo.en.visa.net.entity.TagEntity;
import com.lantavo.en.visa.ui.FilterTagView;
import com.lantavo.en.visa.ui.SearchAirportView;
import com.lantavo.en.visa.utils.DetailRouter;
import com.lantavo.en.visa.utils.IntentExtras;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品列表页
 * 休息厅、餐厅
 */

public class ProductListFragment extends BaseLoadFragment implements FilterTagView.OnTagClickListener, SwipeRefreshLayout.OnRefreshListener, ProductTask.ProductListCallback, ActivityResultHandler.ActivityResultCallback, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request codes name the selector screen a tap opened; onActivityResult routes on them, and
     * the same code travels through a filter request so its callback can open that screen once the
     * options arrive.
     */
    private static final int REQUEST_CODE_SORT = 905;
    private static final int REQUEST_CODE_GATE = 911;
    private static final int REQUEST_CODE_FILTER = 921;
    /**
     * Marks a filter request that came from loading or an airport change, not a tap:
     * openFilterByCode opens nothing for it and the dining callback shows no error dialog.
     */
    private static final int NO_REQUEST = -1;//非用户点击触发的请求

    /**
     * Sent as the dining request body: each filter group's key maps to a JSON array of selected
     * values, while participateInFilter stores sort and gate as single strings. Its emptiness
     * decides hasFilter in requestProducts.
     */
    private JSONObject filterParams = new JSONObject();//餐厅筛选条件
    /**
     * "1" selects lounge mode (see isLoungeMode); it is also sent as the type parameter.
     */
    private String productCode;
    private String airportId;
    /**
     * Sent with the filter request only in recommend mode; openLoungeFilter blanks it outside
     * recommend mode.
     */
    private String flightTerminal;//进行筛选的航站楼
    private FilterTagView filterTagView;
    private ProductListAdapter productAdapter;//产品列表适配器
    /**
     * Set after a dining filter response succeeds; once true, a sort, gate or filter tap with
     * nothing to show does nothing instead of requesting the options again.
     */
    private boolean dataLoaded;
    /**
     * Dining filter groups that have at least one option; null means not yet loaded, which
     * openFilterActivity treats as a cue to request them.
     */
    private ArrayList<FilterEntity> filterList;
    /**
     * Lounge filter condition as JSON text, sent as the condition parameter; empty means no
     * filter.
     */
    private String filterJson = "";
    private ConditionEntity sortCondition, gateCondition;
    /**
     * Only requestProducts assigns this, so filter requests are not held here and an airport
     * change cancels only the product load.
     */
    private Cancelable currentRequest;//当前正在执行的网络请求
    private SearchAirportView searchAirportView;//搜索机场输入框
    private ProductTask productTask;//查询产品数据的异步任务
    private boolean recommendMode;//是否为推荐模式
    private View loungeLayout;//休息厅筛选部分
    private RecyclerView loungeTagRecycler;//休息厅筛选标签列表
    LoungeListEntity.TaglistBean selectedTag;//选择的筛选标签
    /**
     * Index into the lounge tag list; applyLoungeTags resets it to 0 when a new list is too short
     * for it.
     */
    int selectedTagIndex;//当前选择的位置
    /**
     * Filled once from the first tag list after a reset and sent as initGroupIds on each later
     * lounge request.
     */
    List<Integer> groupIds;//休息厅筛选组id列表
    private RelativeLayout tagRootLayout;//休息厅筛选标签根布局
    private LoungeTagAdapter loungeTagAdapter;//休息厅筛选标签适配器
    /**
     * A tag tap re-reads this response to show another group without a new request.
     */
    private String lastLoungeJson;//最后一次的休息厅列表数据
    private boolean pendingRefresh; // 返回首页后在onResume中处理的标记

    /**
     * Both extras name the current mode, lounge or dining, for the search screen.
     */
    private void openAirportSearch() {
        String source, pmCode;
        if (isLoungeMode()) {
            pmCode = "lounge";
            source = "lounge";
        } else {
            pmCode = "restaurant";
            source = "dining";
        }
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("pm_code", pmCode);
        ActivityNavigator.startActivity(activity, AirportSearchActivity.class, bundle);
    }

    /**
     * Packs the arguments that onCreate reads back; the keys in both places must match.
     */
    public static ProductListFragment newInstance(String airportId, String flightTerminal, String productCode, boolean recommendMode) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("airport_id", airportId);
        bundle.putString("product_code", productCode);
        bundle.putString("flight_terminal", flightTerminal);
        bundle.putBoolean("recommend", recommendMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化
     */
    @Override
    protected void initStatusView() {
        loadMaster = (LoadMaster) findViewById(R.id.load_master);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * The list screen has no title of its own; initViews writes the product title into the bar.
     */
    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    /**
     * The list follows the airport picked in the search and the lounge filter through events.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected boolean useStatusView() {
        return true;
    }

    /**
     * 加载数据
     */
    @Override
    protected void initData() {
        // With no airport id the views stay unbuilt and the screen waits for an airport event,
        // whose handler builds them.
        if (!TextUtils.isEmpty(airportId)) {
            initViews();
            requestIfParamsValid(NO_REQUEST);
        } else {
            showContent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the previous sort, gate and filter stay in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SORT:
                applySortResult(data);
                break;
            case REQUEST_CODE_GATE:
                applyGateResult(data);
                break;
            case REQUEST_CODE_FILTER:
                applyFilterResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both views were registered as clickable in initViews.
        switch (v.getId()) {
            case R.id.rl_tag_root:
                openLoungeFilter();
                break;
            case R.id.searchairportview:
                openAirportSearch();
                break;
        }
    }

    /**
     * 创建方法，加载传入的数据
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set before initData runs, which depends on airportId; a missing
        // flight_terminal becomes an empty string.
        productCode = arguments.getString("product_code");
        airportId = arguments.getString("airport_id");
        flightTerminal = arguments.getString("flight_terminal", "");
        recommendMode = arguments.getBoolean("recommend", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task currently held in productTask is cancelled.
        if (productTask != null) {
            productTask.cancel(true);
        }
    }

    /**
     * 接受传递的参数
     *
     * @param msgEvent MsgEvent
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        switch (msgEvent.getMsg()) {
            case "Selected_Filter":
                // The event carries the whole lounge condition, which replaces the old one before
                // the reload.
                filterJson = msgEvent.getData();
                reloadProducts();
                break;
            case "msg_access_location_success":
                // An airport was chosen: views are built here when initData skipped them for lack
                // of an airport id.
                AirportEntity airport = (AirportEntity) msgEvent.getObj();
                if (productAdapter == null) {
                    initViews();
                }
                searchAirportView.setAirport(airport);
                airportId = "" + airport.getId();
                // Dining options belong to one airport, so labels and stored choices are dropped;
                // a null filterList makes the next filter tap request new options.
                if (!isLoungeMode()) {
                    resetFilterLabels();
                    clearFilters();
                }
                // resetState empties groupIds so applyLoungeTags refills them from the new
                // airport's tags, and it also clears filterJson and the chosen tag.
                resetState();
                productAdapter.getData().clear();
                // Cancelling the running product request keeps a late response for the old airport
                // out of the list.
                HttpClient.cancelRequest(currentRequest, "");
                requestIfParamsValid(NO_REQUEST);
                break;
            case "navigation_to_home":
                // Only a flag is set here; onResume performs the reload.
                pendingRefresh = true;
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ProductListAdapter) {
            // Opening a detail needs both ids, and rows whose id is -1 are skipped.
            if (!hasRequiredParams()) {
                return;
            }
            long id = productAdapter.getData().get(position).getId();
            if (id == -1) {
                return;
            }
            DetailRouter.openDetail(activity, "" + id, productCode);
        } else if (adapter instanceof LoungeTagAdapter) {
            // Tapping the tag already chosen does nothing.
            if (selectedTagIndex == position) {
                return;
            }
            List<LoungeListEntity.TaglistBean> taglist = loungeTagAdapter.getData();
            // 占位标签不可点击
            if (taglist.get(0).isNull()) {
                return;
            }
            // The old tag is deselected and both rows are redrawn before the new group is shown.
            taglist.get(selectedTagIndex).setSelect(false);
            loungeTagAdapter.notifyItemChanged(selectedTagIndex);
            selectedTagIndex = position;
            selectedTag = taglist.get(selectedTagIndex);
            selectedTag.setSelect(true);
            loungeTagAdapter.notifyItemChanged(selectedTagIndex);
            // With no cached lounge response the list is fetched again with the new group;
            // otherwise the cached response is split again. Placeholders appear only when the
            // tag's count parses to more than zero, so an empty group goes straight to an empty
            // list.
            if (TextUtils.isEmpty(lastLoungeJson)) {
                reloadProducts();
            } else {
                if (Integer.valueOf(selectedTag.getCount()) > 0) {
                    showPlaceholders();
                }
                handleLoungeTags(lastLoungeJson);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPending();
    }

    @Override
    public void onFilterClick() {
        // A true result means the screen opened or the options were already loaded; otherwise the
        // options are requested and the callback opens the screen through REQUEST_CODE_FILTER.
        if (openFilterActivity()) return;
        requestIfParamsValid(REQUEST_CODE_FILTER);
    }

    @Override
    public void onSortClick() {
        // Same pattern as onFilterClick: false means options were never loaded, so they are
        // requested and the selector opens when they arrive.
        if (openConditionFilter(sortCondition, REQUEST_CODE_SORT, 576)) {
            return;
        }
        requestIfParamsValid(REQUEST_CODE_SORT);
    }

    @Override
    public void onGateClick() {
        if (openConditionFilter(gateCondition, REQUEST_CODE_GATE, 276)) {
            return;
        }
        requestIfParamsValid(REQUEST_CODE_GATE);
    }

    /**
     * 产品列表数据返回
     *
     * @param entity  产品列表
     * @param isLocal 是否为本地数据
     */
    @Override
    public void onResult(ProductListEntity entity, boolean isLocal) {
        if (entity == null) {
            // A null result clears the loading state only when the list is empty or still shows
            // placeholders, so existing rows stay on screen.
            stopLoadingIfLoaded(isPlaceholderShown());
            return;
        }
        // replaceProducts returns true for a null or empty list.
        boolean isPlaceholder = replaceProducts(entity.getList());
        // A local cache result starts the network request; passing isPlaceholderShown lets that
        // request clear the loading state on failure only when the cache gave no rows. The filter
        // bar gets its click callback only here and in applyDefaultFilter.
        if (isLocal) {
            requestProducts(false, false, isPlaceholderShown());
            filterTagView.setOnClickCallback(this);
        }
        // Example: a local read with no rows leaves the loading view up while the network request
        // runs, while an empty network result shows the content view.
        if (isPlaceholder) {
            stopLoadingIfLoaded(!isLocal);
        } else {
            showContent();
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.all_tab);
        immersionBar.init();
    }

    /**
     * reload, placeholderShown and hasFilter are captured at request time; for dining they decide
     * where a success goes and whether a failure clears the loading state.
     */
    private HttpCallback createCallback(boolean reload, boolean placeholderShown, boolean hasFilter) {
        if (isLoungeMode()) {
            return new HttpCallback<String>(activity, false) {

                @Override
                public void onExtra(String code, String msg) {
                    super.onExtra(code, msg);
                    showContent();
                }

                @Override
                public void onError(Throwable ex, boolean isNetworkError) {
                    super.onError(ex, isNetworkError);
                    showContent();
                }

                @Override
                public void onSuccess(String json) {
                    // The product list for the selected group is cut out of this response, and it
                    // is kept for later tag taps.
                    lastLoungeJson = json;
                    handleLoungeTags(json);
                }
            };
        } else {
            return new HttpCallback<String>(activity, false) {

                @Override
                public void onExtra(String code, String msg) {
                    super.onExtra(code, msg);
                    // Failure clears the loading state only for a reload, a filtered request or a
                    // screen still showing placeholders; a plain load behind cached rows keeps
                    // those rows as they are.
                    if (reload || hasFilter || placeholderShown) {
                        showContent();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isNetworkError) {
                    super.onError(ex, isNetworkError);
                    if (reload || hasFilter || placeholderShown) {
                        showContent();
                    }
                }

                @Override
                public void onSuccess(String json) {
                    // An unfiltered first load hands the response to ProductTask; reloads and
                    // filtered results are parsed here and shown directly.
                    if (!reload && !hasFilter) {
                        loadLiveData(json);
                    } else {
                        ProductListEntity entity = JSON.parseObject(json, ProductListEntity.class);
                        onResult(entity, false);
                    }
                }
            };
        }
    }

    private boolean hasRequiredParams() {
        // Guards filter requests and the detail route; both ids must be non-empty.
        return !TextUtils.isEmpty(airportId) && !TextUtils.isEmpty(productCode);
    }

    private boolean isLoungeMode() {
        // "1" is the lounge code, also used when the lounge filter is cached; any other value,
        // null included, selects dining.
        return "1".equals(productCode);
    }

    @Override
    public void onRefresh() {
        // A pull refresh counts as a reload, so a failed response still ends the loading state.
        loadProducts(true, true);
    }

    private void resetState() {
        // Used on an airport change; selection returns to the first tag.
        selectedTagIndex = 0;
        filterJson = "";
        groupIds = new ArrayList<>();
        selectedTag = null;
    }

    private Cancelable createRequest(int requestCode, RequestParams params) {
        // Building the callback also starts work (see createFilterCallback). Lounge filters are
        // posted, dining filters fetched with GET.
        HttpCallback callback = createFilterCallback(requestCode);
        if (isLoungeMode()) {
            return HttpClient.post(params, callback);
        } else {
            return HttpClient.get(params, callback);
        }
    }

    private void handleLoungeTags(String json) {
        // The tag list decides the group key, and that group's array under list becomes the
        // product list.
        List<LoungeListEntity.TaglistBean> taglist = JSON.parseObject(json, LoungeListEntity.class).getTaglist();
        onResult(parseProductsByGroup(json, applyLoungeTags(taglist)), false);
    }

    private boolean isPlaceholderShown() {
        // True when the list is empty or its first row is a placeholder made by showPlaceholders.
        boolean result = CollectionUtils.isEmpty(productAdapter.getData());
        if (!result) {
            ProductListEntity.ProductEntity product = productAdapter.getData().get(0);
            return result | product.isNull();
        }
        return result;
    }

    private void loadProducts(boolean reload, boolean refresh) {
        // Callers outside a local-cache result pass placeholderShown as false.
        requestProducts(reload, refresh, false);
    }

    private void requestProducts(boolean reload, boolean refresh, boolean placeholderShown) {
        boolean hasFilter;
        String condition;
        if (isLoungeMode()) {
            // Lounge and dining keep their filters in different fields: filterJson text versus the
            // filterParams object.
            hasFilter = !TextUtils.isEmpty(filterJson);
            condition = filterJson;
        } else {
            hasFilter = !filterParams.isEmpty();
            condition = filterParams.toString();
        }
        // Placeholders appear only over an empty list; existing rows stay visible during the
        // request.
        if (CollectionUtils.isEmpty(productAdapter.getData())) {
            showPlaceholders();
        }
        RequestParams params = new RequestParams(getProductApiUrl());
        fillRequestParams(params, condition);
        // Both modes post the product request; the handle is kept so an airport change can cancel
        // it.
        currentRequest = HttpClient.post(params, createCallback(reload, placeholderShown, hasFilter));
    }

    private void stopLoadingIfLoaded(boolean needed) {
        if (needed) {
            showContent();
        }
    }

    /**
     * 加载本地缓存数据
     */
    private void loadLocalData() {
        // Lounge lists skip the local cache read.
        if (!isLoungeMode()) {
            productTask = new ProductTask("local_data", this);
            productTask.execute(new String[]{airportId, productCode});
        }
    }

    private void loadLiveData(String json) {
        // The raw response goes to ProductTask together with the airport and product ids.
        productTask = new ProductTask("live_data", this);
        productTask.execute(new String[]{airportId, productCode, json});
    }

    private void requestFilterData(int requestCode) {
        // sid and type identify the airport and mode; the terminal is sent only in recommend mode.
        RequestParams params = new RequestParams(getFilterApiUrl());
        params.putParam("sid", airportId);
        params.putParam("type", productCode);
        if (recommendMode) {
            params.putParam("terminal", flightTerminal);
        }
        createRequest(requestCode, params);
    }

    /**
     * Rebuilds filterParams and the filter label from the tag selections in filterList, then
     * reloads. Each group's key is removed first so a group with nothing selected drops out.
     * Example: areas with tags A and B both selected gives the label "A,B" and an areas array
     * holding both values; with nothing selected anywhere the label falls back to the default
     * title.
     */
    private void updateFilterLabel() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < filterList.size(); i++) {
                FilterEntity filter = filterList.get(i);
                filterParams.remove(filter.getKey());
                List<TagEntity> tags = filter.getValueList();
                if (!CollectionUtils.isEmpty(tags)) {
                    JSONArray jsonArray = new JSONArray();
                    for (TagEntity tag : tags) {
                        if (tag.isSelected()) {
                            stringBuilder.append(tag.getLabel()).append(",");
                            appendValues(jsonArray, tag.getValue());
                        }
                    }
                    if (!CollectionUtils.isEmpty(jsonArray)) {
                        filterParams.put(filter.getKey(), jsonArray);
                    }
                }
            }
            String labelText = stringBuilder.toString();
            // Strips the comma left after the last label.
            if (labelText.endsWith(",")) {
                labelText = labelText.substring(0, labelText.length() - 1);
            }
            if (TextUtils.isEmpty(labelText)) {
                labelText = LanguageUtils.getText("ProductList_Filter_title");
            }
            filterTagView.setFilterValue(labelText);
            reloadProducts();
        } catch (Exception e) {
            // On an exception the reload is skipped.
            e.printStackTrace();
        }
    }

    private void fillRequestParams(RequestParams params, String json) {
        // Lounge requests carry form parameters; dining requests send a JSON body.
        if (isLoungeMode()) {
            //休息厅接口参数
            params.putParam("sid", airportId);
            params.putParam("type", productCode);
            params.putParam("condition", json);
            if (isLoungeMode()) {
                // group picks the tag's list; initGroupIds sends the stored group ids as a JSON
                // array such as [3,5].
                if (selectedTag != null) {
                    params.putParam("group", "" + selectedTag.getGroup());
                }
                if (ViewUtils.isNotEmpty(groupIds)) {
                    params.putParam("initGroupIds", JSON.toJSONString(groupIds));
                }
            }
        } else {
            //餐厅的接口参数
            JSONObject object = new JSONObject(new HashMap<String, Object>(filterParams.getInnerMap()));
            object.put("userId", LoginUtils.getUserInfo().getUserId());
            object.put("sid", airportId);
            params.setBody(object.toJSONString());
        }
    }

    /**
     * Marks the chosen tag, sizes and fills the tag strip, and records group ids once. It returns
     * the chosen tag's group key, or an empty string when there are no tags or the key can't be
     * read.
     */
    private String applyLoungeTags(List<LoungeListEntity.TaglistBean> taglist) {
        String group = "";
        if (ViewUtils.isNotEmpty(taglist)) {
            loungeTagRecycler.setVisibility(View.VISIBLE);
            // A list too short for the old selection falls back to the first tag, e.g. index 3
            // with 2 tags becomes 0.
            if (taglist.size() <= selectedTagIndex) {
                selectedTagIndex = 0;
            }
            selectedTag = taglist.get(selectedTagIndex);
            try {
                group = selectedTag.getGroup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedTag.setSelect(true);
            // true keeps the filter entry visible beside the tags.
            adjustTagLayout(taglist.size(), true);
            loungeTagAdapter.setNewData(taglist);
            // Groups that do not parse as integers are skipped, so groupIds may be shorter than
            // the tag list.
            if (!ViewUtils.isNotEmpty(groupIds)) {
                groupIds = new ArrayList<>();
                for (LoungeListEntity.TaglistBean tag : taglist) {
                    try {
                        groupIds.add(Integer.valueOf(tag.getGroup()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            loungeTagRecycler.setVisibility(View.GONE);
        }
        return group;
    }

    /**
     * Besides building the callback, this starts product loading on non-recommend screens: lounge
     * reloads at once alongside the filter request, dining first reads the local cache. Recommend
     * screens load products only after the filter arrives, so their first product request carries
     * the default filter.
     */
    private HttpCallback createFilterCallback(int requestCode) {
        if (isLoungeMode()) {
            if (!recommendMode) {
                reloadProducts();
            }
            return new HttpCallback<String>(activity, false) {

                @Override
                public void onSuccess(String json) {
                    if (recommendMode) {
                        parseLoungeFilter(json);
                        reloadProducts();
                    }
                    // 在后台缓存筛选数据
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            LocalCache.saveFilter(airportId, "1", json);
                        }
                    });
                }
            };
        }
        if (!recommendMode) {
            loadLocalData();
        }
        // The second argument is true for recommend screens and tap-triggered requests, the same
        // cases that get the error dialog below.
        return new HttpCallback<BaseResponseEntity<DiningFilterBean>>(activity, recommendMode || requestCode != NO_REQUEST) {
            @Override
            public void onSuccess(BaseResponseEntity<DiningFilterBean> entity) {
                handleDiningFilter(entity.getData(), requestCode);
                // Set after the handler runs, so later taps no longer request options again.
                dataLoaded = true;
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                super.onError(ex, isNetworkError);
                if (recommendMode || requestCode != NO_REQUEST) {
                    NavigationUtils.showMessageDialog(getChildFragmentManager(), LanguageUtils.getText("Gobal_alert_unavailable"));
                }
            }
        };
    }

    private String getFilterApiUrl() {
        if (isLoungeMode()) {
            return ApiUrls.loungeFilterUrl;
        } else {
            return ApiUrls.diningFilterUrl;
        }
    }

    private String getProductApiUrl() {
        if (isLoungeMode()) {
            return ApiUrls.loungeListUrl;
        } else {
            return ApiUrls.diningListUrl;
        }
    }

    private void applyFilterResult(Intent intent) {
        ArrayList<FilterEntity> newFilters = IntentExtras.getFilterData(intent);
        if (!CollectionUtils.isEmpty(newFilters)) {
            filterList = newFilters;
            updateFilterLabel();
        }
    }

    private void handleDiningFilter(DiningFilterBean result, int requestCode) {
        // A null payload keeps the earlier options. Only non-empty groups reach filterList;
        // recommend screens then pick a default and reload, others open the selector the tap asked
        // for, or nothing for NO_REQUEST.
        if (result == null) {
            return;
        }
        sortCondition = new ConditionEntity(LanguageUtils.getText("ProductList_Sort"), "sort", result.getSorts());
        gateCondition = new ConditionEntity(LanguageUtils.getText("ProductList_Gate"), "gate", result.getGates());
        filterList = new ArrayList<>();
        addFilter(LanguageUtils.getText("flight_item_terminal"), "terminals", result.getTerminals());
        addFilter(LanguageUtils.getText("filter_Security"), "securities", result.getSecurities());
        addFilter(LanguageUtils.getText("filter_area"), "areas", result.getAreas());

        if (recommendMode) {
            applyDefaultFilter();
        } else {
            openFilterByCode(requestCode);
        }
    }

    /**
     * Returns true when the selector opened. Otherwise it returns dataLoaded: false tells the
     * caller to request options, true means options arrived but this condition has none, so the
     * tap is dropped.
     */
    private boolean openConditionFilter(ConditionEntity condition, int requestCode, int mode) {
        if (condition != null && !CollectionUtils.isEmpty(condition.getValueList())) {
            ProductFilterActivity.start(this, requestCode, mode, condition, this);
            return true;
        }
        return dataLoaded;
    }

    private void openFilterByCode(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_SORT:
                openConditionFilter(sortCondition, REQUEST_CODE_SORT, 576);
                break;
            case REQUEST_CODE_GATE:
                openConditionFilter(gateCondition, REQUEST_CODE_GATE, 276);
                break;
            case REQUEST_CODE_FILTER:
                openFilterActivity();
                break;
        }
    }

    /**
     * Opens the terminal, security and area selector whenever filterList exists, even when it
     * holds no groups.
     */
    private boolean openFilterActivity() {
        // 筛选数据未加载时返回加载状态
        if (filterList == null) {
            return dataLoaded;
        }
        ProductFilterActivity.start(this, REQUEST_CODE_FILTER, 176, filterList, this);
        return true;
    }

    /**
     * Sort and gate store one string under their key, replacing the earlier choice, then reload.
     */
    private void participateInFilter(String key, String value) {
        try {
            filterParams.put(key, value);
            reloadProducts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadProducts() {
        loadProducts(true, false);
    }

    /**
     * Example: groups titled Type and Terminal, with Terminal values T1 and T2, give filterJson
     * {"Terminal":["T1"]}; with no values the title maps to an empty array. With fewer than two
     * groups filterJson keeps its value and false is returned.
     */
    private boolean parseLoungeFilter(String json) {
        LoungeFilterEntity loungeFilterEntity = JSON.parseObject(json, LoungeFilterEntity.class);
        List<LoungeFilterEntity.FilterListBean> filterList = loungeFilterEntity.getFilterList();
        boolean isNotEmpty = false;
        if (!CollectionUtils.isEmpty(filterList)) {
            if (filterList.size() > 1) {
                // 默认选中第二组筛选的第一个值
                JSONObject object = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                LoungeFilterEntity.FilterListBean filterListBean = filterList.get(1);
                String title = filterListBean.getTitle();
                List<String> values = filterListBean.getValues();
                if (!CollectionUtils.isEmpty(values)) {
                    jsonArray.add(values.get(0));
                }
                try {
                    object.put(title, jsonArray);
                    isNotEmpty = true;
                    filterJson = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return isNotEmpty;
    }

    /**
     * Returns an entity with an empty list when the response has no list object or no entry for
     * the group.
     */
    private ProductListEntity parseProductsByGroup(String json, String group) {
        List<ProductListEntity.ProductEntity> list = new ArrayList<>();
        ProductListEntity entity = new ProductListEntity();
        entity.setList(list);
        JSONObject jsonObject = JSON.parseObject(json);
        if (!jsonObject.containsKey("list")) {
            return entity;
        }
        JSONObject groups = jsonObject.getJSONObject("list");
        if (!groups.containsKey(group)) {
            return entity;
        }
        list.addAll(JSON.parseArray(groups.getJSONArray(group).toString(), ProductListEntity.ProductEntity.class));
        return entity;
    }

    /**
     * Values are appended in order and the same array is returned.
     */
    private JSONArray appendValues(JSONArray jsonArray, String... values) {
        if (!CollectionUtils.isEmpty(values)) {
            for (String value : values) {
                jsonArray.add(value);
            }
        }
        return jsonArray;
    }

    /**
     * Empty groups are left out, so filterList can hold fewer than three entries.
     */
    private void addFilter(String label, String key, List<TagEntity> tags) {
        if (!CollectionUtils.isEmpty(tags)) {
            filterList.add(new FilterEntity(label, key, tags));
        }
    }

    /**
     * Recommend screens start with the first option of the first dining group selected;
     * updateFilterLabel then builds the filter and loads products.
     */
    private void applyDefaultFilter() {
        filterTagView.setOnClickCallback(this);
        if (!CollectionUtils.isEmpty(filterList)) {
            List<TagEntity> tags = filterList.get(0).getValueList();
            if (!CollectionUtils.isEmpty(tags)) {
                tags.get(0).setSelected(true);
            }
        }
        updateFilterLabel();
    }

    /**
     * The flag is cleared after the reload starts, so each navigation event reloads the list once.
     */
    private void refreshIfPending() {
        if (pendingRefresh) {
            reloadProducts();
            pendingRefresh = false;
        }
    }

    /**
     * Built once, from initData or the first airport event; the rest of the class expects
     * productAdapter and filterTagView to exist afterwards.
     */
    private void initViews() {
        filterTagView = (FilterTagView) findViewById(R.id.filter_tag_view);
        loungeTagRecycler = (RecyclerView) findViewById(R.id.rv_lounge_tag);
        tagRootLayout = (RelativeLayout) findClickableView(R.id.rl_tag_root, true);
        searchAirportView = (SearchAirportView) findClickableView(R.id.searchairportview, true);
        // Recommend screens hide the airport box; other screens refresh the airport list for their
        // mode and preset the cached default airport.
        if (recommendMode) {
            searchAirportView.setVisibility(View.GONE);
        } else {
            if (isLoungeMode()) {
                AirportManager.updateLoungeAirports(activity);
            } else {
                AirportManager.updateDiningAirports(activity);
            }
            searchAirportView.setAirport(AirportCache.getDefaultAirport());
        }

        int iconId;
        // 休息厅页面特有布局
        String name;
        if (isLoungeMode()) {
            // Auto measure is off so the onMeasure below sets the strip's height.
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean isAutoMeasureEnabled() {
                    return false;
                }

                // 高度取所有标签中最高的一个
                @Override
                public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
                    int maxHeight = 0;
                    for (int i = 0; i < state.getItemCount(); i++) {
                        View child = recycler.getViewForPosition(i);
                        // Each tag is measured with an unspecified height so its natural height
                        // counts; with no items the strip gets a height of 0.
                        child.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED));
                        maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                    }
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), maxHeight);
                }
            };
            loungeTagRecycler.setLayoutManager(manager);
            loungeTagRecycler.setHasFixedSize(false);
            loungeTagAdapter = new LoungeTagAdapter(activity);
            loungeTagRecycler.setAdapter(loungeTagAdapter);
            loungeTagAdapter.setOnItemClickListener(this);
            loungeLayout = findViewById(R.id.cl_lounge);
            loungeLayout.setVisibility(View.VISIBLE);
            MyTextView filterText = (MyTextView) findViewById(R.id.tv_lounge_filter);
            filterText.setText(LanguageUtils.getText("ProductList_Filter"));
            iconId = R.drawable.icon_no_lounge;
            String key = recommendMode ? "MyFlightsDetail_Product_SimpleListView_Header_lounge_new" : "lounge_title";
            name = LanguageUtils.getText(key);
        } else {
            String key = recommendMode ? "MyFlightsRecommendation_Dining_Outlets_Title" : "v3_IndexSearchView_dining";
            name = LanguageUtils.getText(key);
            filterTagView.setVisibility(View.VISIBLE);
            resetFilterLabels();
            iconId = R.drawable.icon_no_dining;
        }
        titleView.setText(name);
        loadMaster.setEmptyImage(iconId);

        // 初始化列表并设置点击监听
        RecyclerView productList = (RecyclerView) findViewById(R.id.rv_products);
        productList.setLayoutManager(new LinearLayoutManager(activity));
        productAdapter = new ProductListAdapter(productCode);
        productAdapter.setOnItemClickListener(this);
        productList.setAdapter(productAdapter);
    }

    /**
     * Returns true when the new list is null or empty, which onResult handles like a placeholder
     * screen.
     */
    private boolean replaceProducts(List<ProductListEntity.ProductEntity> products) {
        productAdapter.getData().clear();
        if (CollectionUtils.isEmpty(products)) {
            productAdapter.notifyDataSetChanged();
            return true;
        } else {
            productAdapter.getData().addAll(products);
            productAdapter.notifyDataSetChanged();
            return false;
        }
    }

    private void applySortResult(Intent data) {
        // A null tag changes nothing; otherwise the label shows the choice and filterParams gets
        // the value under the condition's key.
        TagEntity tag = IntentExtras.getTagData(data);
        if (tag != null) {
            filterTagView.setSortValue(tag.getLabel());
            participateInFilter(sortCondition.getKey(), tag.getValue());
        }
    }

    private void applyGateResult(Intent data) {
        TagEntity tag = IntentExtras.getTagData(data);
        if (tag != null) {
            filterTagView.setGateValue(tag.getLabel());
            participateInFilter(gateCondition.getKey(), tag.getValue());
        }
    }

    private void resetFilterLabels() {
        // Only the three button captions are reset; filterParams is untouched.
        filterTagView.setFilterValue(LanguageUtils.getText("ProductList_Filter_title"));
        filterTagView.setGateValue(LanguageUtils.getText("ProductList_All_title"));
        filterTagView.setSortValue(LanguageUtils.getText("ProductList_Sort_title"));
    }

    private void openLoungeFilter() {
        // Outside recommend mode the terminal is cleared, so the lounge filter opens without a
        // preset terminal.
        if (!recommendMode) {
            flightTerminal = "";
        }
        LoungeFilterActivity.start(activity, airportId, filterJson, flightTerminal);
    }

    private void clearFilters() {
        // After this the next sort, gate or filter tap requests fresh options.
        filterParams.clear();
        sortCondition = null;
        gateCondition = null;
        filterList = null;
    }

    private void showContent() {
        loadMaster.showContent();
    }

    private void showLoading() {
        loadMaster.showLoading();
    }

    private void showPlaceholders() {
        // Five blank product rows and, for lounges, three blank tags with the filter entry hidden;
        // onItemClick ignores taps while the blank tags are shown.
        showLoading();
        ArrayList<ProductListEntity.ProductEntity> products = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ProductListEntity.ProductEntity productEntity = new ProductListEntity.ProductEntity();
            productEntity.setNull(true);
            products.add(productEntity);
        }
        productAdapter.setNewData(products);
        if (isLoungeMode()) {
            adjustTagLayout(3, false);
            ArrayList<LoungeListEntity.TaglistBean> list = new ArrayList<>();

            for (int i = 0; i < 3; i++) {
                LoungeListEntity.TaglistBean taglistBean = new LoungeListEntity.TaglistBean();
                taglistBean.setNull(true);
                list.add(taglistBean);
            }
            loungeTagAdapter.setNewData(list);
        }
    }

    private void requestIfParamsValid(int requestCode) {
        // Without an airport and product code no filter request is made and no product load is
        // started.
        if (!hasRequiredParams()) {
            return;
        }
        requestFilterData(requestCode);
    }

    // 屏幕宽度按标签数平分，显示筛选入口时多占一份
    private void adjustTagLayout(int tagCount, boolean showFilter) {
        // Example: a 1080 px screen with 3 tags and the filter entry gives 1080 / 4 = 270 px each;
        // the three placeholder tags without it get 360 px.
        int itemWidth = ViewUtils.getScreenWidth(activity) / (tagCount + (showFilter ? 1 : 0));
        if (showFilter) {
            tagRootLayout.getLayoutParams().width = itemWidth;
            tagRootLayout.setVisibility(View.VISIBLE);
        } else {
            tagRootLayout.setVisibility(View.GONE);
        }
        loungeTagAdapter.setTagWidth(itemWidth);
    }
}
