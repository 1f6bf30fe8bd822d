/*
 * Hosts the app's tabbed main screen and runs the work that starts once it opens. initView builds
 * one tab per entry of tabItems and wires the snack bar. initData then registers receivers, asks
 * for location, runs the security, boot-up and launch-message checks and, for logged-in users,
 * loads voucher, gift, message and points data. Location fixes flow from locationListener through
 * queryAirportByLocation to a dialog offering the nearest airport. EventBus messages and new
 * intents switch tabs or refresh data, while onTabChanged keeps the offline banner, snack bar and
 * voucher dot in step with the selected tab; onDestroy releases the EventBus registration,
 * location listener and receivers.
 */
package com.lantavo.en.visa.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.vces.VcesResultsActivity;
import com.lantavo.en.visa.activity.voucher.VoucherUtil;
import com.lantavo.en.visa.activity.voucher.VouchersActivity;
import com.lantavo.en.visa.airport.BootUpHelper;
import com.lantavo.en.visa.airport.UpdateManager;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.cache.FlagCache;
import com.lantavo.en.visa.cache.VoucherCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.LaunchMsgEntity;
import com.lantavo.en.visa.net.entity.RegistGiftEntity;
import com.lantavo.en.visa.net.entity.VcesAvailablePointsEntity;
import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.TabMenuItems;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.ui.dialog.NotificationDialog;
import com.lantavo.en.visa.ui.dialog.RegistGiftDialog;
import com.lantavo.en.visa.utils.AirportUtils;
import com.lantavo.en.visa.utils.LaunchMsgUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.en.visa.utils.SecurityUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.SnackView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.AnimUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LocationCallback;
import com.lantavo.intlapp.utils.LocationHelper;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.broadcast.BroadcastHelper;
import com.lantavo.intlapp.utils.broadcast.receiver.ConnectionChangeReceiver;
import com.lantavo.intlapp.utils.broadcast.receiver.EventTracker;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own tab change, tab intercept and tab reselect listener; initView installs all three
 * on the tab host.
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener,
        DpFragmentTabHost.TabInterceptListener, DpFragmentTabHost.TabUnchangedListener {

    /**
     * Created lazily on the first grant of fine location and reused afterwards; stays null if that
     * permission is never granted, which releaseLocation checks.
     */
    private LocationHelper locationHelper;

    private DpFragmentTabHost tabHost;
    private SnackView snackView;
    /**
     * Both receivers are registered in initTrackers and handed back to BroadcastHelper in
     * onDestroy under the same "MainActivity" tag.
     */
    private ConnectionChangeReceiver pageTracker;
    private EventTracker eventTracker;

    /** 标签页数据源 **/
    private List<TabMenuItems.TabMenuItem> tabItems = TabMenuItems.createTabItems();

    /**
     * Type of the snack currently shown, set by showSnack and read by the close listener, where
     * "delayFlight" also clears the flag cache.
     */
    private String snackActionType = "";

    private MyTextView noInternetView;

    /**
     * Last points request, cancelled by fetchAvailablePoints before it issues the next, so at most
     * one of its requests is pending.
     */
    private Cancelable pendingRequest;

    /**
     * 默认打开首页
     *
     * @param context Context
     */
    public static void start(Context context) {
        // Same tag that isHomeTabSelected tests for and that onTabChanged maps to position 0.
        String tab = "603";
        startWithTab(context, tab);
    }

    /**
     * 通过tag 跳转到对应的tabhost
     *
     * @param context context
     * @param tab 目标tab
     */
    public static void startWithTab(Context context, String tab) {
        // The tag travels under "bundle_main"; onNewIntent reads it when this activity receives a
        // new intent and switches to that tab.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_main", tab);
        ActivityNavigator.startActivityWithExtras(context, MainActivity.class, bundle);
    }

    /**
     * @param context Context
     * @param bootOnly 是否需要BootUp接口
     */
    public static void startWithBootUp(Context context, boolean bootOnly) {
        // No "update_voucher" extra is set, so checkVoucherUpdate falls back to false; passing
        // false for bootOnly skips the request in handleBootUp.
        Bundle bundle = new Bundle();
        bundle.putBoolean("boot_up", bootOnly);
        ActivityNavigator.startActivityWithExtras(context, MainActivity.class, bundle);
    }

    /**
     * @param context Context
     * @param bootOnly 是否需要BootUp接口
     * @param isVouchersUpdate 是否展示vouchers数目变化
     */
    public static void startWithVoucherUpdate(Context context, boolean bootOnly, boolean isVouchersUpdate) {
        // Both flags are read back from getIntent: boot_up by handleBootUp and update_voucher by
        // checkVoucherUpdate.
        Bundle bundle = new Bundle();
        bundle.putBoolean("boot_up", bootOnly);
        bundle.putBoolean("update_voucher", isVouchersUpdate);
        ActivityNavigator.startActivityWithExtras(context, MainActivity.class, bundle);
    }

    /**
     * Fires for each fix after locationHelper.start; the coordinates become strings by
     * concatenation with an empty string before the airport lookup.
     */
    private LocationCallback locationListener = new LocationCallback() {

        @Override
        protected void onLocationReceived(BDLocation location) {
            super.onLocationReceived(location);
            queryAirportByLocation(location.getLongitude() + "", location.getLatitude() + "");
        }
    };

    /**
     * 定位成功之后展示附近的机场提示
     *
     * @param currentNearby 经过筛选的最近可用机场
     */
    private void showNearbyAirportDialog(final AirportEntity currentNearby) {
        // A null lookup result means no nearby airport, so no dialog is shown.
        if (currentNearby == null) {
            return;
        }

        // The lookup is asynchronous; this guard stops a dialog being shown on an activity that
        // has finished in the meantime.
        if (!ActivityNavigator.isActivityAlive(this)) {
            return;
        }

        AirportEntity defaultAirport = AirportCache.getDefaultAirport();

        // Only an airport other than the saved default is offered; matching IDs mean nothing would
        // change.
        if (defaultAirport != null && currentNearby.getId() == defaultAirport.getId()) {
            return;
        }

        DialogCommon.newInstance()
                .setViewCreateListener(new ApacViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, View view, TextView tvTitle, TextView tvContent, Button cBtn, Button sBtn,
                            ConstraintLayout lBtn) {
                        super.onViewCreated(window, view, tvTitle, tvContent, cBtn, sBtn, lBtn);
                        applyNoTitleStyle();
                        // The localized prompt carries a %@ placeholder, and every occurrence is
                        // replaced by the airport name.
                        tvContent.setText(LanguageUtils.getString("v3_index_AskUpdateLocal")
                                .replace("%@", currentNearby.getName()));
                    }
                })
                .setOnButtonClickListener((dialog, flag) -> {
                    dialog.dismiss();
                    // Any other flag only closes the dialog; 407 also saves the airport as default
                    // and posts it to subscribers.
                    if (flag == 407) {
                        //更新机场
                        AirportCache.saveDefaultAirport(currentNearby);

                        EventBusHelper.postEvent("msg_access_location_success", currentNearby);
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /**
     * 通过当前定位的经纬度
     * 去查询附近的机场，失败或者没有查到，都不处理
     * 查到了就展示对话框提示用户
     *
     * @param longitude 当前经度
     * @param latitude 当前纬度
     */
    private void queryAirportByLocation(String longitude, String latitude) {
        // Errors are ignored, and a result goes straight to showNearbyAirportDialog, which does
        // its own filtering.
        AirportUtils.fetchAirport(this, longitude, latitude, null, new AirportUtils.AirportCallback() {
            @Override
            public void onAirportLoaded(AirportEntity currentNearby) {
                showNearbyAirportDialog(currentNearby);
            }

            @Override
            public void onAirportError(String message) {
                //查询附近机场失败 不做操作
            }
        });
    }

    /**
     * 更新vouchers红点
     *
     * @param isShow true: 展示；false: 隐藏
     */
    void updateVoucherBadge(boolean isShow) {

        // vouchers在最后一个
        final int position = tabItems.size() - 1;
        // With four tab items, for example, the dot is looked up on child index 3; a missing
        // widget or tab view ends the call silently.
        TabWidget tabWidget = tabHost.getTabWidget();
        if (tabWidget == null) {
            return;
        }
        View voucherTab = tabWidget.getChildTabViewAt(position);
        if (voucherTab == null) {
            return;
        }
        final View dot = voucherTab.findViewById(R.id.view_dot);
        // The dot comes from the view_bottom_tab layout that initView inflates for each tab.
        dot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 在首页展示vouchers Snack
     *
     * @param snackIcon snack icon
     * @param delayTime 延时展示的时间
     * @param isShow 是否显示
     */
    private void showSnack(boolean isShow, String snackActionType, @DrawableRes int snackIcon,
            long delayTime) {
        // No snack is shown while offline or when the caller passes false, for example
        // checkVoucherUpdate with a count of zero.
        if (!isShow || !NetWorkUtils.isNetworkConnected(this)) {
            return;
        }
        snackView.setSnackIcon(snackIcon);
        // Visibility and translation are reset first, then the view is offset 50dp down, the same
        // distance hideSnack slides it out by.
        snackView.setVisibility(View.GONE);
        snackView.setTranslationY(0);
        snackView.setTranslationY(DensityUtils.dp2px(this, 50.0F));
        // Stored before the animation starts, so the close listener sees the type of this snack.
        this.snackActionType = snackActionType;
        AnimUtils.slideIn(snackView, true, delayTime, 0.0F, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The 60000 ms timer starts only when the slide-in ends, so the snack stays up
                // about a minute after it has fully appeared.
                snackView.postDelayed(new Runnable() {//展示60s后就不再展示
                    @Override
                    public void run() {
                        hideSnack();
                    }
                }, 60000);
            }
        });

    }

    /**
     * 处理网络连接变化的结果
     *
     * @param isNetworkVisiable 是否显示
     * @param needConnection 是否显示Snack
     */
    private void updateNoInternetViews(boolean isNetworkVisiable, boolean needConnection) {
        // The offline banner shows only when disconnected and on tab "603"; the snack shows only
        // when connected and on that tab. A disconnect event passes (true, false): the banner is
        // shown if on that tab and the snack is hidden. A reconnect passes (false, true): the
        // banner is hidden and the snack is shown again if on that tab.
        if (noInternetView != null) {
            noInternetView.setVisibility(isNetworkVisiable && isHomeTabSelected()
                    ? View.VISIBLE : View.GONE);
        }
        if (snackView != null) {
            snackView.setVisibility(!needConnection || !isHomeTabSelected() ? View.GONE
                    : View.VISIBLE);
        }
    }

    /**
     * 隐藏 Snack Bar
     */
    private void hideSnack() {
        // Slides the snack 50dp out; only when the animation ends is it set GONE and the
        // voucher-snack flag cleared.
        AnimUtils.slideOut(snackView, DensityUtils.dp2px(this, 50.0F), new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                snackView.setVisibility(View.GONE);
                //隐藏之后就更新标记
                VoucherCache.setShowVoucher(false);
            }
        });
    }

    /**
     * 处理BootUp结果
     */
    private void handleBootUp() {
        Intent intent = getIntent();
        // A missing extra counts as true, so start and startWithTab, which never set it, lead to a
        // boot-up request.
        boolean isBootOnly = intent.getBooleanExtra("boot_up", true);
        LogUtils.debug("MainActivity", isBootOnly ? "需要bootUp" : "无需bootUp");
        if (isBootOnly){
            BootUpHelper.requestBootUp(this, false, new BootUpHelper.BootUpCallback() {
                @Override
                public void onUpdateResult(boolean isSucceed) {
                    if(isSucceed) {
                        // A failed boot-up posts nothing; on success, subscribers are told to
                        // refresh.
                        EventBusHelper.postEvent("msg_boot_up_refresh");
                    }
                }
            });
        }
    }

    /**
     * 检索Launch message
     * 以弹框的形式展示
     */
    private void showLaunchMessage() {
        LaunchMsgUtils launchMessageUtils = new LaunchMsgUtils();
        // onDismissed needs no work here; onMsgReady builds the dialog from the entity's title,
        // content and button texts.
        launchMessageUtils.checkLaunchMsg(this, ApiUrls.LAUNCH_MSG, new LaunchMsgUtils.LaunchMsgListener() {
            @Override
            public void onDismissed() {

            }

            @Override
            public void onMsgReady(LaunchMsgEntity info) {
                DialogCommon.newInstance()
                        .setViewCreateListener(new ApacViewCreateListener() {
                            @Override
                            public void onViewCreated(@Nullable Window window, View view, TextView tvTitle, TextView tvContent, Button cBtn, Button sBtn,
                                    ConstraintLayout lBtn) {
                                super.onViewCreated(window, view, tvTitle, tvContent, cBtn, sBtn, lBtn);
                                tvTitle.setText(info.getTitle());
                                tvContent.setText(info.getContent());
                                sBtn.setText(info.getOkBtn());
                                cBtn.setText(info.getNoShowBtn());
                            }
                        })
                        .setOnButtonClickListener((dialog, flag) -> {
                            dialog.dismiss();
                            // Flag 406 also marks the message dismissed. The web check below is
                            // separate, so a "web" message opens its URL whichever button closed
                            // the dialog.
                            if (flag == 406) {
                                launchMessageUtils.dismissLaunchMsg();
                            }
                            if ("web".equals(info.getType())) {
                                launchMessageUtils.openWebPage(MainActivity.this, info.getUrl());
                            }
                        })
                        .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
            }
        });
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermission() {

        // Both permissions are requested together, but only the fine-location grant is acted on; a
        // denial leaves location off with no message.
        ActivityResultHandler.with(this).requestPermissions(
                new String[]{
                        "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"
                }, new ActivityResultHandler.PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions) {
                    }

                    @Override
                    public void onGranted(List<String> permissions) {

                        if (permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {

                            // The helper and listener are set up once; later grants only call
                            // start again.
                            if (locationHelper == null) {
                                locationHelper = new LocationHelper(MainActivity.this);
                                locationHelper
                                        .setLocationOption(locationHelper.getDefaultLocationOption());
                                //注册监听
                                locationHelper.registerListener(locationListener);
                            }
                            //开始定位
                            locationHelper.start();

                        }
                    }
                });
    }

    private void checkSecurity() {
        SecurityUtils.getInstance()
                .checkRootAndSign(this);
    }

    /**
     * 退出登录时的清理
     */
    private void onLogout() {
        //取消更新
        UpdateManager.cancelUpdate();
        //清除session相关的数据
        LoginUtils.clearSession();
    }

    /**
     * 进入vouchers页面
     */
    private void openVouchers() {
        Class clz = VouchersActivity.class;
        ActivityNavigator.startActivity(this, clz);
    }

    /**
     * 首页是否被选中
     *
     * @return true 选中； false 没有被选中
     */
    private boolean isHomeTabSelected() {
        // Compares the tag with "603" first, so it returns false when no tab is set and the
        // current tag is null.
        return "603".equals(tabHost.getCurrentTabTag());
    }

    /**
     * 直接调用父类的onCreate
     */
    final void onCreateSuper(Bundle savedInstanceState) {
        // Lets same-package code reach BaseActivity.onCreate, since onCreate here hands off to
        // MainActivityTracer instead of calling super itself.
        super.onCreate(savedInstanceState);
    }

    /**
     * 刷新vouchers数目
     */
    private void checkVoucherPayment() {
        // Runs on payment or redeem success events; the new count refreshes the snack text and is
        // posted again as msg_voucher_updated for other subscribers.
        VoucherUtil.fetchVoucherCount(this,
                new VoucherUtil.VoucherCountCallback() {
                    @Override
                    public void onVoucherCount(int count) {

                        updateVoucherCount(count);
                        //更新vouchers数目
                        EventBusHelper.postEvent("msg_voucher_updated", count);
                    }
                });
    }

    private void checkAppUpdate() {
        // onNewIntent calls setIntent before calling this again, so any intent read through this
        // activity is the newest one.
        PushUtils.getInstance().handleLaunchIntent(this);
    }

    /**
     * 获取注册礼物
     */
    private void fetchRegistGift() {

        // The response is parsed with fastjson; the gift dialog appears only when its data part is
        // non-null.
        HttpClient.post(new RequestParams(ApiUrls.REGIST_GIFT),
                new HttpCallback<String>(this, false) {
                    @Override
                    public void onSuccess(String response) {
                        RegistGiftEntity entity = JSON.parseObject(response, RegistGiftEntity.class);
                        VoucherSummaryEntity.VoucherSummary.Summary data = entity.getData();
                        if (data != null) {
                            RegistGiftDialog.newInstance(data).show(getSupportFragmentManager(), MainActivity.class.getSimpleName());
                        }
                    }
                });
    }

    /**
     * 注册广播接收器
     */
    private void initTrackers() {
        // Both receivers use the "MainActivity" tag that onDestroy passes when unregistering them.
        pageTracker = BroadcastHelper.registerConnectivityReceiver(this, "MainActivity");
        eventTracker = BroadcastHelper.registerScreenReceiver(this, "MainActivity");
    }

    /**
     * 停止定位并取消监听
     */
    private void releaseLocation() {
        // If permission was never granted the helper was never built, so there is nothing to stop.
        if (locationHelper != null) {
            //停止定位
            locationHelper.stop();
            //取消注册监听
            locationHelper.unregisterListener(locationListener);
        }
    }

    /**
     * 更新VOUCHER的数量
     */
    private void checkVoucherUpdate() {

        Intent intent = getIntent();
        // Defaults to false, so only startWithVoucherUpdate called with true triggers this
        // refresh.
        boolean isVoucherUpdate = intent.getBooleanExtra("update_voucher", false);

        if (isVoucherUpdate) {
            //去刷新vouchers内容，以展示前边Voucher的数量变化情况，以Snackbar的形式展示
            VoucherUtil.fetchVoucherCount(MyApplication.getInstance(), true,
                    (int count) -> {

                        // A positive count lights the voucher dot; zero leaves the dot as it was,
                        // while updateVoucherCount hides the snack.
                        if (count > 0) {
                            updateVoucherBadge(true);
                        }

                        updateVoucherCount(count);

                        // Zero delay; with a count of 0, showSnack returns at once.
                        showSnack(count > 0, "voucher", R.drawable.icon_home_vouchers, 0);
                    });
        }
    }

    @Override
    public boolean shouldInterceptTab(String tabId) {
        // Only tag "605" is guarded: while logged out it is blocked and onTabIntercepted runs
        // instead.
        return "605".equals(tabId) && !LoginUtils.isLoggedIn();
    }

    @Override
    public void onTabIntercepted(String tabId) {
        if ("605".equals(tabId)) {
            // Sends the user through LoginUtils.logout instead of opening the tab.
            LoginUtils.logout(this);
        }
    }

    /**
     * Sets the snack text from the count. For example, 1 gives "1" plus the singular unit and 3
     * gives "3" plus the plural unit, substituted for every %@ in total_voucher_desc. A count of 0
     * hides the snack instead.
     */
    public void updateVoucherCount(int count) {
        // 没有数据，snack view不显示
        if (count == 0) {
            snackView.setVisibility(View.GONE);
        } else {
            // total voucher desc 包含一个%@，%@需要替换成 ${count} voucher(s)
            String content = LanguageUtils.getString("total_voucher_desc");
            // voucher 单复数
            String voucherUnit = count == 1 ? count + LanguageUtils.getString("voucher_unit_singular")
                    : count + LanguageUtils.getString("voucher_unit_plural");
            content = content.replace("%@", voucherUnit);
            snackView.setText(content);
        }
    }

    @Override
    public void onTabUnchanged(String tabId) {
        // Reselecting tag "603" clears the back stack; reselecting any other tab does nothing.
        if ("603".equals(tabId)) {
            popBackStack();
        }
    }

    /**
     * 刷新首页相关数据
     */
    public void refreshHomeData() {
        //只有登录情况下，才需要请求这些接口
        if (LoginUtils.isLoggedIn()) {
            checkVoucherUpdate();
            fetchRegistGift();
            fetchInAppMsg();
            fetchAvailablePoints();
            MembershipUtils.checkCardRenew(this, getSupportFragmentManager(), false);
        }
    }

    /**
     * 退出App
     * 1、清除Activity栈
     * 2、清除语言库
     * 3、关闭当前页面
     */
    @Override
    protected void exitApp() {
        ActivityStack.getInstance().finishAll();
        LanguageUtils.getInstance().release();
        finish();
    }

    /**
     * 拉取是否有可用的VCES积分
     */
    public void fetchAvailablePoints() {
        // Cancels any points request still in flight, so repeated calls do not stack dialogs from
        // older responses.
        HttpClient.cancelRequest(pendingRequest, "MainActivity");
        pendingRequest = HttpClient
                .get(
                        new RequestParams(ApiUrls.VCES_AVAILABLE_POINTS),
                        new LoadingCallback<VcesAvailablePointsEntity>(this, false) {
                            @Override
                            public void onSuccess(VcesAvailablePointsEntity response) {
                                // Only the value 1 opens the dialog. The redeem type is set on the
                                // response first because the redeem listener reads it back from
                                // there, and it passes a DialogDismissTask built from this dialog.
                                if (response.getHasAvailablePoint() == 1) {// 有免费兑换机会
                                    response.setRedeemType("redeem_lounge_visit");
                                    NotificationDialog.newInstance().setContent(response.getRewardsHeadDesc())
                                            .setDesc(response.getRewardsBodyDesc())
                                            .setRedeemListener((dialog, view) ->
                                                    VcesResultsActivity.queryRedeemListWithCallback(MainActivity.this, null,
                                                            response.getRedeemType(),
                                                            new DialogDismissTask(MainActivity.this, dialog)))
                                            .show(getSupportFragmentManager(),
                                                    NotificationDialog.class.getSimpleName());
                                    // 显示红点
                                    updateVoucherBadge(true);
                                }
                            }
                        });
    }

    /**
     * 是否选中相应TAB
     *
     * @return true 选中； false 未选中
     */
    public boolean isFlightTabSelected() {
        // Same tag that flight_trip_remove_success switches to and that onTabChanged maps to
        // position 3.
        return "604".equals(tabHost.getCurrentTabTag());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main_new;
    }

    /**
     * 开始请求数据的代码
     */
    @Override
    protected void initData() {
        //注册广播
        initTrackers();
        // 申请权限
        requestLocationPermission();
        // 安全性校验
        checkSecurity();
        //请求BootUp的代码
        handleBootUp();
        //检查Launch Message
        showLaunchMessage();
        // Handles the launch intent through PushUtils, after the launch message check and before
        // the home data requests.
        checkAppUpdate();
        // 首页数据
        refreshHomeData();
    }

    @Override
    protected void initImmersionBar() {
        // Base setup runs first; keyboardEnable(false) is then applied, and init commits it.
        super.initImmersionBar();
        ImmersionBar immersionBar = getImmersionBar();
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        // Registered before the tabs are built; onDestroy unregisters it.
        EventBusHelper.register(this);
        tabHost = findViewById(R.id.tab_host);
        // setup must run before addTab; the fragment of each tab is placed into fl_content.
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_content);
        // 首页任意tab切换的监听
        tabHost.setOnTabChangedListener(this);
        // 首页任意tab点击的监听
        tabHost.setOnTabUnchangedListener(this);
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        tabHost.setOnTabInterceptListener(this);
        // Tabs are added in tabItems order, which updateVoucherBadge relies on when it takes the
        // last index.
        for (int i = 0; i < tabItems.size(); i++) {
            TabMenuItems.TabMenuItem item = tabItems.get(i);
            String title = item.getTitle();
            int drawable = item.getIconRes();
            Class cls = item.getFragmentClass();
            String tag = item.getTag();
            TabHost.TabSpec spec = tabHost.newTabSpec(tag);
            // 每个tab对应的布局
            @SuppressLint("InflateParams") View view = View.inflate(this,
                    R.layout.view_bottom_tab, null);
            ImageView ivTabIcon = view.findViewById(R.id.iv_tab_icon);
            TextView tvUserName = view.findViewById(R.id.tv_tab_name);
            tvUserName.setText(title);
            // The icon is set as the view background, not as the image source.
            ivTabIcon.setBackgroundResource(drawable);
            spec.setIndicator(view);
            tabHost.addTab(spec, cls, null);
        }

        snackView = (SnackView) findViewById(R.id.snack_view);
        // Taps on the snack reach onClick through this activity.
        snackView.setOnClickListener(this);
        snackView.setCloseListener(view -> {
            LogUtils.debug("MainActivity", "Current Action Type : " + snackActionType);
            // Closing a "delayFlight" snack also clears its flag; every close slides the snack
            // out.
            if ("delayFlight".equals(snackActionType)) {
                FlagCache.setFlagShow(false);
            }
            hideSnack();
        });
        noInternetView = (MyTextView) findViewById(R.id.tv_no_internet);
        noInternetView.setText(LanguageUtils.getString("Offline_Desc"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap hides the snack, which clears the voucher-snack flag once it has slid out, then
        // opens the vouchers screen.
        if (v.getId() == R.id.snack_view) {
            hideSnack();
            // 跳转Vouchers
            openVouchers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here; onCreateSuper gives same-package code access to it.
        MainActivityTracer.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes what initView and initData set up: location updates, the EventBus subscription
        // and both receivers.
        releaseLocation();
        EventBusHelper.unregister(this);
        BroadcastHelper.unregisterReceivers(this, "MainActivity", pageTracker, eventTracker);
    }

    /**
     * 公共事件监听
     *
     * @param event event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Delivered on the main thread, so the tab host and views are touched directly; unknown
        // messages fall through with no effect.
        switch (event.getMsg()) {
            case "payment_success":
            case "eventmsg_vces_redeem_success":
                checkVoucherPayment();
                break;
            case "logout_clear_user_info":
                onLogout();
                break;
            case "flight_trip_remove_success":
                // Moves to tag "604", the one isFlightTabSelected checks.
                tabHost.setNextTab("604");
                break;

            case "msg_internet_connected":
                updateNoInternetViews(false, true);
                break;

            case "internet_disconnected":
                updateNoInternetViews(true, false);
                break;

            case "msg_pay_success_back":
                tabHost.setNextTab("606");
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.info("MainActivity", "onNewIntent");
        //检索Tag对应的tabhost
        String tag = intent.getStringExtra("bundle_main");
        // A tag switches tabs only when the tab host exists; this branch returns without
        // setIntent, so getIntent keeps the earlier intent.
        if (!TextUtils.isEmpty(tag) && tabHost != null) {
            popBackStack();
            tabHost.setNextTab(tag);
            return;
        }

        String actionType = intent.getStringExtra("intent_action_type");
        LogUtils.debug("MainActivity", "actionType = " + actionType);

        // Intents carrying an action or an action type are kept through setIntent before the push
        // handling runs; a bare intent instead finishes this instance and starts a fresh one with
        // the same extras.
        if (intent.getAction() != null || actionType != null) {
            setIntent(intent);
            checkAppUpdate();
        } else {
            // 没有action时重新打开首页
            finish();
            ActivityNavigator.startActivityWithExtras(MainActivity.this, MainActivity.class, intent.getExtras());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tab bar stays disabled while paused, so no tab switch can start then; onResume
        // enables it again.
        tabHost.getTabWidget().setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabHost.getTabWidget().setEnabled(true);
        tabHost.resumeCurrentTab();
    }

    /**
     * @param tabId 切换到的tab
     */
    @Override
    public void onTabChanged(String tabId) {

        LogUtils.debug("MainActivity", "tabId : " + tabId);

        // 切换Tab之后，清除回退栈
        popBackStack();

        // Tags map to positions that only choose the view updates below; unknown tags give -1 and
        // change nothing. For example, "604" gives 3, which hides both the banner and the snack.
        int position = -1;
        switch (tabId) {
            case "603":
                position = 0;
                break;
            case "604":
                position = 3;
                break;
            case "605":
                position = 2;
                break;
            case "606":
                position = 1;
                break;
            default:
                position = -1;
                break;
        }

        switch (position) {
            case 0:
                boolean isNetworkConnected = NetWorkUtils.isNetworkConnected(this);
                // Position 0 shows the offline banner when disconnected and the snack when
                // connected.
                updateNoInternetViews(!isNetworkConnected, isNetworkConnected);
                break;

            case 1:
                updateNoInternetViews(false, false);
                // Position 1 (tag "606") also clears the voucher dot.
                updateVoucherBadge(false);
                break;

            case 2:
            case 3:
                updateNoInternetViews(false, false);
                break;

        }
    }

}
