/*
 * Lets the user choose an airport, then a service type offered there, then one of that type's
 * meet-and-greet services, which opens a detail screen. The airport comes from the "airport"
 * intent extra or from the device location. If permission is denied, the lookup fails or it times
 * out, the code falls back to the VVIP airport list, from the network or else the local database.
 * Each chosen airport is kept in MeetGreetCache, and changing it chains a service-type request
 * into a service request. Airport updates and search picks arrive as EventBus messages handled on
 * the main thread. The type list opens and closes as an animated dropdown.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.ServiceEntity;
import com.lantavo.en.visa.net.entity.ServiceTypeEntity;
import com.lantavo.en.visa.net.entity.VvipAirportEntity;
import com.lantavo.en.visa.ui.CustomPurchaseAccessBtnView;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.utils.AirportUtils;
import com.lantavo.intlapp.dpviews.LevelBar;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.NoDataFoundView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LocationCallback;
import com.lantavo.intlapp.utils.LocationHelper;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Implements LoadMaster.OnRetryListener so that a retry on the error view comes back to onRetry.
 */
public class MeetGreetBookingActivity extends BaseActivity implements LoadMaster.OnRetryListener {

    /**
     * Both lists are the same objects the adapters were built with, so the code refills them in
     * place with clear and addAll and then notifies, and never swaps in a new list.
     */
    private List<ServiceTypeEntity.ServiceTypeBean> serviceTypes = new ArrayList<>();
    private List<ServiceEntity.DetailBean> services = new ArrayList<>();

    private TextView searchAirportText;
    private TextView selectedTypeText;
    private ImageView typeIcon;
    private ImageView dropdownIcon;
    private RecyclerView serviceRecycler;
    private FrameLayout typeContainer;
    private RecyclerView typeRecycler;
    private NoDataFoundView noDataView;

    /**
     * True when the screen started with no network, so onRetry tries the location lookup again
     * instead of reloading service types.
     */
    public boolean pendingNetwork;
    /**
     * Index into serviceTypes of the chosen type. It is reset to 0 on each type load, and
     * TypeAdapter compares row positions with it to draw the tick.
     */
    private int selectedTypeIndex = 0;
    private String airportCode;
    private String airportName;
    private String advanceHint;
    private int selectedColor;
    private int normalColor;
    private TypeAdapter typeAdapter;
    private ServiceAdapter serviceAdapter;
    private FrameLayout.LayoutParams typeListParams;
    /**
     * selectedType, selectedUrl and selectedTitle are always set together from one
     * ServiceTypeBean: the type code sent with the service request, plus the icon and title shown
     * in the header.
     */
    private String selectedType;
    private String selectedUrl;
    private String selectedTitle;
    /**
     * Set while the dropdown animator runs, so toggleTypeList ignores taps until the current
     * animation ends.
     */
    private boolean animating;
    /**
     * Tells the dropdown's close animation whether a different type was picked and services must
     * be reloaded.
     */
    private boolean typeChanged;
    /**
     * Set by the first airport-update message. After that, tapping the airport field opens the
     * search screen directly.
     */
    private boolean vvipMode;
    /**
     * Only ever carries locationTimeout. removeCallbacksAndMessages(null) cancels it.
     */
    private Handler handler = new Handler();
    private LocationHelper locationHelper;
    private AirportEntity airport;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_booking;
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
    protected void initData() {
        // Drops any airport or service type cached earlier, so this screen starts from its own
        // choices.
        MeetGreetCache.clear();
        // Needs initView to have run first, because the adapters are attached to the recyclers it
        // finds.
        serviceAdapter = new ServiceAdapter(services);
        serviceRecycler.setAdapter(serviceAdapter);
        serviceAdapter.setOnItemClickListener(serviceClickListener);
        typeAdapter = new TypeAdapter(serviceTypes);
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(typeClickListener);
        AirportEntity airport = (AirportEntity) getIntent().getSerializableExtra("airport");
        // With no airport passed in, the airport is derived from the device location.
        if (airport == null) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                pendingNetwork = false;
                requestLocation();
            } else {
                // Shows the error view; onRetry sees this flag and retries location once the
                // network is back.
                pendingNetwork = true;
                mLoadMaster.showError();
            }
        } else {
            // Cached first, because the service detail flow and the event handler read the current
            // airport from MeetGreetCache.
            MeetGreetCache.setAirportEntity(airport);
            setAirport(airport, false);
        }
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitle("MeetGreet_indexPage_bookMeetGreet");
        searchAirportText = findViewById(R.id.tv_search_airport);
        searchAirportText.setText(LanguageUtils.getString("Meet&Greet_indexPage_WhichAirport"));
        findViewById(R.id.ll_search_airport).setOnClickListener(this);
        findViewById(R.id.rl_select_type).setOnClickListener(this);
        findViewById(R.id.fl_type_select).setOnClickListener(this);
        selectedTypeText = findViewById(R.id.tv_select_type);
        typeIcon = findViewById(R.id.iv_service_type);
        dropdownIcon = findViewById(R.id.iv_dropdown);
        serviceRecycler = findViewById(R.id.rv_service);
        serviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        serviceRecycler.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(this, 20.0F),
                DensityUtils.dp2px(this, 10.0F),
                DensityUtils.dp2px(this, 20.0F)));
        typeContainer = findViewById(R.id.fl_type_select);
        typeContainer.setOnClickListener(this);
        typeRecycler = findViewById(R.id.rv_type_list);
        typeRecycler.setLayoutManager(new LinearLayoutManager(this));
        typeRecycler.addItemDecoration(new SpacingItemDecoration(1, Color.GRAY));
        typeRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // collapse the type list once its layout params are available
                typeListParams = (FrameLayout.LayoutParams) typeRecycler.getLayoutParams();
                // Starting at height 0 keeps the type list collapsed, so the first toggle animates
                // it open from 0.
                typeListParams.height = 0;
                // Removed after the first pass; otherwise every later layout would reset the
                // height to 0 and undo the animation.
                typeRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        ((TextView) findViewById(R.id.tv_service_type_title)).setText(LanguageUtils.getString("V2_4_0_MeetGreet_AirportArea"));
        selectedColor = ContextCompat.getColor(this, R.color.color_3d7256);
        normalColor = ContextCompat.getColor(this, R.color.txt_black_normal);
        advanceHint = LanguageUtils.getString("V2_4_0_MeetGreet_inAdvanceHours");
        noDataView = findViewById(R.id.view_no_data);
        noDataView.setBackgroundColor(Color.TRANSPARENT);
        noDataView.setNoDataImg(R.drawable.icon_nothing);
        noDataView.setTextColor(Color.WHITE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        String data = event.getMsg();
        // Maps the message string to a case id. Unknown messages keep -1 and match no case below.
        int id = -1;
        switch (data) {
            case "MSG_TITLE_HOME_CLICK":
                id = 0;
                break;
            case "meet_greet_pay_success":
                id = 1;
                break;
            case "MSG_UPDATE_MEET_GREET_AIRPORT_FINISHED":
                id = 2;
                break;
            case "msg_pick_vvip_airport":
                id = 3;
                break;
        }
        switch (id) {
            case 0:
            case 1:
                // Tapping home in the title bar, or a successful payment, closes this screen.
                finish();
                break;
            case 2:
                vvipMode = true;
                // fallbackToVvipAirports posts 414, and openAirportPicker posts -1. So a
                // user-started update (e.g. -1) opens the search screen and returns, while 414
                // falls through to show the cached airport.
                int res = (Integer) event.getObj();
                if (res != 414) {
                    AirportSearchActivity.start(this, "vvip", "vvip", "msg_pick_vvip_airport");
                    return;
                }
            // Case 2 with 414 arrives here and reads the airport that applyAirportList stored. A
            // search pick instead carries the airport in the event, and it is cached before it is
            // shown.
            case 3:
                AirportEntity airport;
                if (id == 2) {
                    airport = MeetGreetCache.getAirportEntity();
                } else {
                    airport = (AirportEntity) event.getObj();
                    MeetGreetCache.setAirportEntity(airport);
                }
                setAirport(airport, false);
                break;
        }
    }

    /**
     * A null airport is ignored and the current one stays.
     */
    private void setAirport(AirportEntity airport, boolean load) {
        if (airport != null) {
            this.airport = airport;
            refreshAirportView(load);
        }
    }

    @Override
    public void onRetry(View v) {
        // While the no-network start is unresolved, a retry with no network still does nothing.
        // Otherwise the retry reloads types, which in turn reloads services.
        if (pendingNetwork) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                pendingNetwork = false;
                requestLocation();
            }
        } else {
            reloadServiceTypes();
        }
    }

    /**
     * Resolves the nearest VVIP airport from coordinates. Any failure ends in
     * fallbackToVvipAirports: an error, an airport with an empty name, or an exception such as
     * null data.
     */
    private void locateAirport(String latitude, String longitude) {
        // Longitude is passed before latitude here.
        AirportUtils.fetchAirport(this, longitude, latitude, "vvip", new AirportUtils.AirportCallback() {
            @Override
            public void onAirportLoaded(AirportEntity data) {
                try {
                    airport = data;
                    if (!TextUtils.isEmpty(airport.getName())) {
                        MeetGreetCache.setAirportEntity(airport);
                        refreshAirportView(false);
                    } else {
                        fallbackToVvipAirports();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fallbackToVvipAirports();
                }
            }

            @Override
            public void onAirportError(String errorMessage) {
                fallbackToVvipAirports();
            }
        });
    }

    /**
     * fl_type_select is the overlay around the open list. Tapping it clears typeChanged and falls
     * through, so the list closes without reloading services.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_type_select:
                typeChanged = false;
            case R.id.rl_select_type:
                toggleTypeList();
                break;
            case R.id.ll_search_airport:
                openAirportPicker();
                break;
        }
    }

    /**
     * Copies the airport's code and name, blanks the type header to "-" and empties the service
     * list until the new types arrive.
     */
    private void refreshAirportView(boolean isShowLoading) {
        if (airport != null) {
            airportCode = airport.getCode();
            airportName = airport.getName();
            selectedTypeText.setText("-");
            clearServices();
            loadServiceTypes(isShowLoading);
        }
    }

    @Override
    public void onBackPressed() {
        // While the dropdown is open, back closes it without a reload instead of leaving the
        // screen.
        if (typeContainer.getVisibility() == View.VISIBLE) {
            typeChanged = false;
            toggleTypeList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending location timeout so it cannot fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        stopLocating();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks which VVIP airport to cache. An empty or null list yields the language's fallback
     * airport. Otherwise the list entry with the fallback's id wins, else the first entry.
     * Example: fallback id 7 and list ids [3, 7] gives the entry with id 7; list ids [3, 5] gives
     * the entry with id 3.
     */
    private void applyAirportList(@Nullable List<? extends AirportEntity> airportList) {
        AirportEntity meetGreetAirport = null;
        AirportEntity airportEntity = AirportCache.getFallbackAirport(ApiUrls.getLanguage());
        if (airportList == null || CollectionUtils.isEmpty(airportList)) {
            LogUtils.warn("MeetGreetBookingActivity", "要客通机场列表为空，选择默认机场 " + airportEntity + " 作为要客通机场显示");
            meetGreetAirport = airportEntity;
        } else {
            for (AirportEntity item : airportList) {
                if (item.getId() == airportEntity.getId()) {
                    LogUtils.e("MeetGreetBookingActivity", "默认机场 " + airportEntity + " 包含在要客通列表中，选择其作为要客通机场显示");
                    meetGreetAirport = item;
                    break;
                }
            }
            if (meetGreetAirport == null) {
                meetGreetAirport = airportList.get(0);
                LogUtils.e("MeetGreetBookingActivity", "默认机场 " + airportEntity + " 不包含在要客通列表中，选择要客通机场列表第一个显示");
            }
        }
        // Only writes the cache. The screen shows it when the 414 message is handled, so the cache
        // must be set before that message arrives.
        MeetGreetCache.setAirportEntity(meetGreetAirport);
    }

    /**
     * Does nothing until a type is chosen. Each success replaces the whole service list for the
     * current airport and type.
     */
    private void loadServices(boolean isShowLoading) {
        if (!TextUtils.isEmpty(selectedType)) {
            RequestParams params = new RequestParams(ApiUrls.MEET_GREET_SERVICE_URL);
            params.putParam("airportCode", airportCode);
            params.putParam("type", selectedType);
            // isShowLoading is handed to HttpCallback; a type change passes true, and reloads
            // after a type load pass false.
            HttpClient.post(params, new HttpCallback<String>(this, isShowLoading) {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    mLoadMaster.showError();
                }

                @Override
                public void onSuccess(String string) {
                    if (!TextUtils.isEmpty(string)) {
                        // Clears the loading view that loadServiceTypes put up.
                        mLoadMaster.showContent();
                        ServiceEntity serviceEntity = JSON.parseObject(string, ServiceEntity.class);
                        services.clear();
                        services.addAll(serviceEntity.getDetail());
                        serviceAdapter.notifyDataSetChanged();
                        // The no-data view shows when the reply held no services.
                        noDataView.setVisibility(CollectionUtils.isEmpty(serviceAdapter.getData()) ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Needs a non-empty airport code. The loading view stays up until loadServices succeeds, or
     * until this reply turns out to have no types.
     */
    private void loadServiceTypes(boolean isShowLoading) {
        if (!TextUtils.isEmpty(airportCode)) {
            mLoadMaster.showLoading();
            // Every new airport starts on its first type.
            selectedTypeIndex = 0;
            searchAirportText.setText(airportName);
            RequestParams params = new RequestParams(ApiUrls.MEET_GREET_SERVICE_TYPE_URL);
            params.putParam("airportCode", airportCode);
            HttpClient.post(params, new HttpCallback<String>(this, isShowLoading) {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // With no types known, the dropdown arrow is hidden so the list cannot be
                    // opened.
                    dropdownIcon.setVisibility(View.GONE);
                    mLoadMaster.showError();
                }

                @Override
                public void onSuccess(String string) {
                    // An empty reply body changes nothing on screen.
                    if (!TextUtils.isEmpty(string)) {
                        ServiceTypeEntity entity = JSON.parseObject(string, ServiceTypeEntity.class);
                        serviceTypes.clear();
                        List<ServiceTypeEntity.ServiceTypeBean> types = entity.getServiceType();
                        if (!CollectionUtils.isEmpty(types)) {
                            noDataView.setVisibility(View.GONE);
                            serviceTypes.addAll(types);
                            // A single type leaves nothing to choose, so the arrow shows only for
                            // two or more.
                            if (serviceTypes.size() <= 1) {
                                dropdownIcon.setVisibility(View.GONE);
                            } else {
                                dropdownIcon.setVisibility(View.VISIBLE);
                            }
                            // selectedTypeIndex is 0 here, so the first type becomes the
                            // selection.
                            ServiceTypeEntity.ServiceTypeBean type = serviceTypes.get(selectedTypeIndex);
                            selectedUrl = type.getUrl();
                            GlideUtils.loadImage(MeetGreetBookingActivity.this, selectedUrl, typeIcon);
                            selectedType = type.getType();
                            selectedTitle = type.getTitle();
                            selectedTypeText.setText(selectedTitle);
                            // Chains the service request for the chosen type.
                            reloadServices();
                        } else {
                            // No types: the no-data view replaces the list and the header falls
                            // back to "-".
                            mLoadMaster.showContent();
                            noDataView.setVisibility(View.VISIBLE);
                            selectedTypeText.setText("-");
                            dropdownIcon.setVisibility(View.GONE);
                        }
                        // Redraws the dropdown rows, including their tick for the new index.
                        typeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void reloadServices() {
        loadServices(false);
    }

    private void reloadServiceTypes() {
        loadServiceTypes(false);
    }

    private void openServiceDetail(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityNavigator.startActivity(this, MeetGreetServiceDetailActivity.class, bundle);
    }

    /**
     * Once vvipMode is set, the search screen opens at once. Before that, the VVIP airport list is
     * refreshed first, and its -1 message makes the event handler open the search.
     */
    private void openAirportPicker() {
        if (vvipMode) {
            AirportSearchActivity.start(this, "vvip", "vvip", "msg_pick_vvip_airport");
        } else {
            AirportManager.updateVvipAirports(this, true, new AirportManager.AirportCallback() {
                @Override
                public void onAirportsLoaded(@Nullable List<? extends AirportEntity> airportList) {
                    EventBusHelper.postEvent("MSG_UPDATE_MEET_GREET_AIRPORT_FINISHED", -1);
                }
            });
        }
    }

    /**
     * Asks for fine location. Denial goes straight to the VVIP fallback.
     */
    private void requestLocation() {
        mLoadMaster.showLoading();
        ActivityResultHandler.with(this).request(Manifest.permission.ACCESS_FINE_LOCATION, new ActivityResultHandler.PermissionCallback2() {
            @Override
            public void onPermissionResult(boolean allowed) {
                if (allowed) {
                    // Created once and reused on later requests.
                    if (locationHelper == null) {
                        locationHelper = new LocationHelper(MeetGreetBookingActivity.this);
                        locationHelper.setLocationOption(locationHelper.getDefaultOption());
                        locationHelper.registerListener(locationCallback);
                    }
                    locationHelper.start();
                    // Clears any older timeout before arming a new 5-second one.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(locationTimeout, 5 * 1000);
                } else {
                    fallbackToVvipAirports();
                }
            }
        });
    }

    /**
     * Fires when no location arrives within 5 seconds: it stops locating and falls back to the
     * VVIP airport list.
     */
    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("MeetGreetBookingActivity", "timeout");
            stopLocating();
            fallbackToVvipAirports();
        }
    };

    private void clearServices() {
        services.clear();
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the chosen type code so the service detail flow can read it from MeetGreetCache.
     */
    private void saveServiceType() {
        MeetGreetCache.setServiceType(selectedType);
    }

    /**
     * Animates the type list's height between 0 and 50 dp per type, but only for two or more types
     * and when no animation runs. Example: 3 types gives 150 dp, which is 450 px at density 3. It
     * runs up from 0 when closed and down to 0 when open, over 400 ms.
     */
    private void toggleTypeList() {
        if (serviceTypes.size() > 1 && !animating) {
            final boolean expanded = typeContainer.getVisibility() == View.VISIBLE;
            int height = DensityUtils.dp2px(this, serviceTypes.size() * 50.0F);
            int from = 0;
            int to = height;
            // The container's visibility tells which way to go; an open list animates down to 0.
            if (expanded) {
                from = height;
                to = 0;
            }
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (!expanded) {
                        // Opening makes the container visible before the height starts growing.
                        typeContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (expanded) {
                        // Closing hides the container and then shows the selection made in the
                        // list in the header.
                        typeContainer.setVisibility(View.GONE);
                        selectedTypeText.setText(selectedTitle);
                        com.bumptech.glide.Glide.with(MeetGreetBookingActivity.this)
                                .load(Uri.parse(selectedUrl))
                                .placeholder(R.drawable.empty_img)
                                .error(R.drawable.empty_img)
                                .into(typeIcon);
                        // Only a different type reloads services, with the loading dialog.
                        if (typeChanged) {
                            clearServices();
                            loadServices(true);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated height into the params captured on first
                    // layout.
                    typeListParams.height = (int) animation.getAnimatedValue();
                    typeRecycler.setLayoutParams(typeListParams);
                }
            });
            animator.setDuration(400L);
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    /**
     * A tap on a different row stores that type and marks typeChanged, and a tap on the current
     * row clears it. Either way the list closes, and the close animation does the reload. Example:
     * with row 0 selected, tapping row 2 sets index 2 and reloads services for row 2's type.
     */
    private BaseQuickAdapter.OnItemClickListener typeClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (position != selectedTypeIndex) {
                selectedTypeIndex = position;
                typeChanged = true;
                typeAdapter.notifyDataSetChanged();
                ServiceTypeEntity.ServiceTypeBean type = serviceTypes.get(selectedTypeIndex);
                selectedTitle = type.getTitle();
                selectedUrl = type.getUrl();
                selectedType = type.getType();
            } else {
                typeChanged = false;
            }
            toggleTypeList();
        }
    };

    /**
     * Saves the current type to the cache before opening the tapped service's detail, passing its
     * id as a string.
     */
    private BaseQuickAdapter.OnItemClickListener serviceClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ServiceEntity.DetailBean service = services.get(position);
            saveServiceType();
            openServiceDetail(service.getId() + "");
        }
    };

    /**
     * Renders each type row with its icon and title. The row whose position equals
     * selectedTypeIndex gets the tick and the selected color.
     */
    private class TypeAdapter extends BaseQuickAdapter<ServiceTypeEntity.ServiceTypeBean, BaseViewHolder> {

        public TypeAdapter(List<ServiceTypeEntity.ServiceTypeBean> data) {
            super(R.layout.item_type_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceTypeEntity.ServiceTypeBean item) {
            if (item != null) {
                View itemView = helper.itemView;
                TextView typeText = itemView.findViewById(R.id.tv_item_service_type);
                final ImageView typeIcon = itemView.findViewById(R.id.iv_item_service_type);
                com.bumptech.glide.Glide.with(MeetGreetBookingActivity.this)
                        .load(item.getUrl())
                        .placeholder(R.drawable.empty_img)
                        .error(R.drawable.empty_img)
                        .into(typeIcon);
                typeText.setText(item.getTitle());
                if (helper.getLayoutPosition() == selectedTypeIndex) {
                    tickIcon = R.drawable.icon_tick_small;
                    typeText.setTextColor(selectedColor);
                } else {
                    tickIcon = 0;
                    typeText.setTextColor(normalColor);
                }
                // A drawable id of 0 clears the end drawable, so unselected rows show no tick.
                typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, tickIcon, 0);
            }
        }
    }

    /**
     * Scratch value for TypeAdapter.convert, which overwrites it on every row before use.
     */
    private int tickIcon;

    /**
     * Renders each service with its image, name, price, level bar and an optional struck-through
     * original price.
     */
    private class ServiceAdapter extends BaseQuickAdapter<ServiceEntity.DetailBean, BaseViewHolder> {

        public ServiceAdapter(List<ServiceEntity.DetailBean> data) {
            super(R.layout.item_service_select, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceEntity.DetailBean item) {
            if (item != null) {
                ImageView iconImage = helper.itemView.findViewById(R.id.iv_service_icon);
                com.bumptech.glide.Glide.with(MeetGreetBookingActivity.this)
                        .load(Uri.parse(item.getImgUrl()))
                        .placeholder(R.drawable.empty_img)
                        .error(R.drawable.empty_img)
                        .dontAnimate()
                        .into(iconImage);
                // the reservation hint is shown only under the last item
                helper.setText(R.id.tv_service_name, item.getLevelname())
                        .setText(R.id.tv_service_price, item.getBatchMoney())
                        .setGone(R.id.tv_reservation_hint, helper.getLayoutPosition() == services.size() - 1)
                        .setText(R.id.tv_reservation_hint, advanceHint);
                LevelBar levelBar = helper.itemView.findViewById(R.id.lb_service_select);
                levelBar.setLevelText(LanguageUtils.getString("MeetGreet_SelectAService_Level"));
                levelBar.setLevel(item.getLevel());
                TextView discountTextView = helper.itemView.findViewById(R.id.tv_service_price_discount);
                // A non-empty discount shows the original price and the discount in two colors;
                // otherwise that view is hidden.
                if (!TextUtils.isEmpty(item.getDiscount())) {
                    discountTextView.setVisibility(View.VISIBLE);
                    int color1 = ContextCompat.getColor(MeetGreetBookingActivity.this, R.color.txt_changecards_gray);
                    int color2 = ContextCompat.getColor(MeetGreetBookingActivity.this, R.color.color_2d354c);
                    CharSequence span = CustomPurchaseAccessBtnView.makeStrikePrice(item.getOriginPrice(), item.getDiscount(), color1, color2);
                    discountTextView.setText(span);
                } else {
                    discountTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called on timeout and in onDestroy. The helper object is kept after this.
     */
    private void stopLocating() {
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.unregisterListener(locationCallback);
        }
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        protected void onLocationReceived(BDLocation location) {
            super.onLocationReceived(location);
            // A received location cancels the pending timeout.
            handler.removeCallbacksAndMessages(null);
            locateAirport(location.getLatitude() + "", location.getLongitude() + "");
        }
    };

    /**
     * Fills MeetGreetCache from the VVIP airport list and then posts the 414 message so the event
     * handler shows the cached airport.
     */
    private void fallbackToVvipAirports() {
        AirportManager.updateVvipAirports(this, false, new AirportManager.AirportCallback() {
            @Override
            public void onAirportsPreloaded(@Nullable List<? extends AirportEntity> airportList) {
                // Preloaded data already lets applyAirportList pick and cache an airport.
                applyAirportList(airportList);
            }

            @Override
            public void onAirportsLoaded(@Nullable List<? extends AirportEntity> airportList) {
                EventBusHelper.postEvent("MSG_UPDATE_MEET_GREET_AIRPORT_FINISHED", 414);
            }

            @Override
            public void onAirportsFailed() {
                // On failure, the stored list for the current language is read on a background
                // thread. The airport is cached before the message is posted, so the handler finds
                // it.
                ThreadUtils.execute(() -> {
                    try {
                        List<VvipAirportEntity> airports = DbManager.getInstance().getVvipAirports(ApiUrls.getLanguage());
                        applyAirportList(airports);
                        EventBusHelper.postEvent("MSG_UPDATE_MEET_GREET_AIRPORT_FINISHED", 414);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }
}
