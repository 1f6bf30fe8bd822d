/*
 * Shows the user profile tab: a header with the avatar and the name and email or a sign-up button,
 * plus a menu that is inflated asynchronously and carries badges for notifications and vouchers, a
 * VCES group and a logo. initView fills the header first. Only after the menu is attached does it
 * wire the menu clicks and look up the badge views, and only then does loadData run. Menu clicks
 * open other screens, most of them only after a login check. Tapping the avatar opens an image
 * picker, and the compressed result is uploaded. EventBus messages refresh badges, the avatar,
 * VCES and the logo, and logout clears state in the background and then opens the guide screen.
 */
package com.lantavo.en.visa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.alibaba.fastjson.JSON;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.ImageCompressor;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.GuideActivity;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.activity.card.DragonCardActivity;
import com.lantavo.en.visa.activity.order.OrderHistoryActivity;
import com.lantavo.en.visa.activity.payment.MyPaymentCardsActivity;
import com.lantavo.en.visa.activity.profile.AboutActivity;
import com.lantavo.en.visa.activity.profile.FAQsActivity;
import com.lantavo.en.visa.activity.profile.FavourActivity;
import com.lantavo.en.visa.activity.profile.HotLineActivity;
import com.lantavo.en.visa.activity.profile.NotificationsActivity;
import com.lantavo.en.visa.activity.profile.OfflineDownloadActivity;
import com.lantavo.en.visa.activity.profile.UsageActivity;
import com.lantavo.en.visa.activity.user.PasswordChangeActivity;
import com.lantavo.en.visa.activity.vces.VcesRedeemHistoryActivity;
import com.lantavo.en.visa.activity.voucher.VouchersActivity;
import com.lantavo.en.visa.activity.voucher.VoucherUtil;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.airport.BootUpHelper;
import com.lantavo.en.visa.airport.UpdateManager;
import com.lantavo.en.visa.cache.BootUpCache;
import com.lantavo.en.visa.cache.VoucherCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.BootUpEntity;
import com.lantavo.en.visa.net.entity.DragonImageEntity;
import com.lantavo.en.visa.net.entity.LanguageSettingItemEntity;
import com.lantavo.en.visa.net.entity.LanguageSettingListEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.ui.dialog.LanguageDialog;
import com.lantavo.en.visa.utils.LogoUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.modules.boxing.ui.BoxingActivity;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.lantavo.en.visa.fragment.MmkvEncodeProxy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * user profile layout
 *
 */
public class ProfileFragment extends BaseLoadFragment
{
    /**
     * Avatar view, looked up in initView; both the upload callback and the user-info event load
     * new images into it.
     */
    private ImageView ivHead;
    /**
     * Assigned only inside the async inflation callback, so it is null until the menu exists;
     * setBadgeCount skips a null view.
     */
    private TextView notificationsCountView;
    /**
     * Same lifecycle as the notification badge; the voucher click can only reach it after
     * inflation, because the menu listeners are set in that same callback.
     */
    private TextView voucherDotView;
    /**
     * The inflated menu; its parent is compared with profileLayout to tell whether the current
     * view already holds it.
     */
    private ConstraintLayout stubLayout;
    private ConstraintLayout profileLayout;
    /**
     * Looked up again on every updateLogo call.
     */
    private ImageView logoView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Status bar icons are drawn dark, and the bar's keyboard handling is turned off.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is refreshed only while this tab is the visible one and someone is logged in.
        if (getUserVisibleHint() && LoginUtils.isLoggedIn()) {
            UpdateManager.refreshUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == 0xAD) {
            try {
                ArrayList<BaseMedia> list = com.bilibili.boxing.Boxing.getResult(data);

                if (!CollectionUtils.isEmpty(list)) {
                    // Only the first item is used, matching the single-image mode set in
                    // pickAvatarImage.
                    BaseMedia media = list.get(0);
                    if (media instanceof ImageMedia) {
                        ImageMedia image = (ImageMedia) media;
                        // The upload runs only when compression reports success; otherwise the
                        // pick is silently dropped, and any exception is just printed.
                        boolean compress = image.compress(new ImageCompressor(activity));
                        if (compress) {
                            // EXIF data is stripped from the compressed file before it is
                            // uploaded.
                            image.removeExif();
                            uploadAvatar(image.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click flagged as fast by the base class is dropped before any navigation happens.
        if (isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.iv_head:
                pickAvatarImage();
                break;

            case R.id.view_membership:
                startActivityIfLoggedIn(DragonCardActivity.class);
                break;

            case R.id.view_payment_card :
                startActivityIfLoggedIn(MyPaymentCardsActivity.class);
                break;

            case R.id.view_voucher:
                // The dot is hidden and its cached flag cleared only when the vouchers screen
                // actually opened, so a blocked, not-logged-in tap keeps the dot.
                if (startActivityIfLoggedIn(VouchersActivity.class)) {
                    voucherDotView.setVisibility(View.GONE);
                    VoucherCache.setShowVoucherDot(false);
                }
                break;

            case R.id.view_order:
                startActivityIfLoggedIn(OrderHistoryActivity.class);
                break;

            case R.id.view_notification:
                startActivityIfLoggedIn(NotificationsActivity.class);
                break;

            case R.id.view_visited_places:
                startActivityIfLoggedIn(UsageActivity.class);
                break;

            case R.id.view_vces:
                startActivityIfLoggedIn(VcesRedeemHistoryActivity.class);
                break;

            case R.id.view_favourite:
                startActivityIfLoggedIn(FavourActivity.class);
                break;

            case R.id.view_change_pwd:
                startActivityIfLoggedIn(PasswordChangeActivity.class);
                break;

            case R.id.view_change_lang:
                showLanguageDialog();
                break;

            case R.id.view_faq:
                // FAQ, hotline, about and offline download open without any login check.
                ActivityNavigator.startActivity(getActivity(), FAQsActivity.class);
                break;

            case R.id.view_hotline:
                ActivityNavigator.startActivity(getActivity(), HotLineActivity.class);
                break;

            case R.id.view_about:
                ActivityNavigator.startActivity(getActivity(), AboutActivity.class);
                break;

            case R.id.view_download_pack:
                ActivityNavigator.startActivity(getActivity(), OfflineDownloadActivity.class);
                break;

            case R.id.view_logout:
                showLogoutDialog();
                break;

            case R.id.btn_sign_up:
                ActivityNavigator.startActivity(getActivity(), WelcomeActivity.class);
                break;
        }
    }

    @Override
    protected void initView() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        profileLayout = (ConstraintLayout) findViewById(R.id.cl_profile);
        bindUserInfo();

        // The menu stub is inflated once per view: a new view (the tab shown again) inflates it
        // again. Later initView calls on the same view reuse it and just refresh the data.
        if (stubLayout == null || stubLayout.getParent() != profileLayout) {
            // The callback runs on the main thread after inflation, so the menu click listeners,
            // badge views and the first loadData all wait for it.
            new androidx.asynclayoutinflater.view.AsyncLayoutInflater(activity).inflate(R.layout.stub_profile, profileLayout, (view, layoutResId, parent) -> {
                // attach the inflated menu below the user header
                stubLayout = (ConstraintLayout) view;
                // Full width and wrap-content height, with the top constrained to the bottom of
                // the user header.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topToBottom = R.id.constraint_user;
                profileLayout.addView(view, layoutParams);

                // These lookups succeed only after addView above has put the menu into the
                // fragment's view.
                findViewById(R.id.view_membership).setOnClickListener(this);
                findViewById(R.id.view_payment_card).setOnClickListener(this);
                findViewById(R.id.view_voucher).setOnClickListener(this);
                findViewById(R.id.view_notification).setOnClickListener(this);
                findViewById(R.id.view_favourite).setOnClickListener(this);
                findViewById(R.id.view_order).setOnClickListener(this);
                findViewById(R.id.view_visited_places).setOnClickListener(this);
                findViewById(R.id.view_vces).setOnClickListener(this);
                findViewById(R.id.view_change_pwd).setOnClickListener(this);
                findViewById(R.id.view_change_lang).setOnClickListener(this);
                findViewById(R.id.view_faq).setOnClickListener(this);
                findViewById(R.id.view_hotline).setOnClickListener(this);
                findViewById(R.id.view_about).setOnClickListener(this);
                findViewById(R.id.view_download_pack).setOnClickListener(this);
                findViewById(R.id.view_logout).setOnClickListener(this);
                notificationsCountView = (TextView) findViewById(R.id.tv_notifications_count);
                voucherDotView = (TextView) findViewById(R.id.tv_voucher_dot);
                loadData();
            });
        } else {
            loadData();
        }
    }

    /**
     * Badge, logout group and logo are updated at once; the voucher count and boot-up data are
     * read on a background thread and then applied on the UI thread.
     */
    private void loadData() {
        updateUnreadBadge();
        // The logout entry is shown only to a logged-in user.
        findViewById(R.id.group_logout).setVisibility(LoginUtils.isLoggedIn() ? View.VISIBLE : View.GONE);
        updateLogo();
        ThreadUtils.runAsync(() -> {
            int totalVoucherCount = 0;
            // The count stays 0, which hides the badge, when logged out or when the cached dot
            // flag is off.
            if (LoginUtils.isLoggedIn() && VoucherCache.isShowVoucherDot()) {
                totalVoucherCount = VoucherUtil.getVoucherCount(VoucherCache.getVoucher());
                LogUtils.debug(TAG, "缓存现金券数量 -->" + totalVoucherCount);
            }
            BootUpEntity bootUpEntity = BootUpCache.getBootUp(MembershipUtils.getAgentKey());
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            int finalVoucherCount = totalVoucherCount;
            activity.runOnUiThread(() -> {
                updateVcesVisibility(bootUpEntity);
                setBadgeCount(voucherDotView, finalVoucherCount);
            });
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent eventData) {
        switch (eventData.getMsg()) {
            case "msg_voucher_updated":
                // Expects the event object to be an Integer count; a null object would fail on
                // unboxing.
                int voucherCount = (int) eventData.getObj();
                setBadgeCount(voucherDotView, voucherCount);
                break;

            case "msg_boot_up_refresh":
                // VCES visibility is re-read from the boot-up cache rather than taken from the
                // event payload.
                BootUpEntity data = BootUpCache.getBootUp(MembershipUtils.getAgentKey());
                updateVcesVisibility(data);
                break;

            case "MSG_UPDATE_USER_INFO":
                updateUnreadBadge();
                // Guards against the event arriving before initView has found the avatar view.
                if (ivHead != null) {
                    String avatar = LoginUtils.getUserInfo().getHead();
                    GlideUtils.loadImageWithFlag(getContext(), avatar, ivHead, R.drawable.icon_default_profile, true);
                }
                break;

            case "dragon_card_changed":
                updateLogo();
                break;
        }
    }

    /**
     * refresh unread info
     */
    private void updateUnreadBadge() {
        // Falls back to 0 when logged out or when the unread string is empty; for example, "3"
        // parses to a badge of 3, and a non-numeric string throws NumberFormatException.
        int num = 0;
        if (LoginUtils.isLoggedIn()) {
            UserInfo userInfo = LoginUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getUnReadNum())) {
                num = Integer.valueOf(userInfo.getUnReadNum());
            }
        }
        updateNotificationBadge(num);
    }

    private void bindUserInfo() {
        // The sign-up button gets its click listener here, since it lives in the header and not in
        // the async menu.
        Button btnLogin = (Button) findViewById(R.id.btn_sign_up);
        btnLogin.setOnClickListener(this);
        TextView tvUserName = (TextView) findViewById(R.id.tv_username);
        TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        if (LoginUtils.isLoggedIn()) {
            // user logged in
            btnLogin.setVisibility(View.GONE);
            tvUserName.setVisibility(View.VISIBLE);
            UserInfo userInfo = LoginUtils.getUserInfo();
            String realName;
            String firstName = userInfo.getFirstName();
            String lastName = userInfo.getLastName();
            // Both names are needed for the combined form, so "Ann" and "Lee" give "Ann Lee"; if
            // either is empty, getRealName is used instead.
            if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
                realName = null;
            } else {
                realName = firstName + " " + lastName;
            }
            if (TextUtils.isEmpty(realName)) {
                realName = userInfo.getRealName();
            }
            tvUserName.setText(realName);
            String email = userInfo.getEmail();
            if (TextUtils.isEmpty(email)) {
                tvEmail.setVisibility(View.GONE);
            } else {
                tvEmail.setText(email);
                tvEmail.setVisibility(View.VISIBLE);
            }
            // Uses the default profile drawable as the placeholder or fallback for the avatar URL.
            GlideUtils.loadImageWithFlag(getContext(), userInfo.getHead(), ivHead, R.drawable.icon_default_profile, false);
        } else {
            // user not login
            btnLogin.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String imagePath) {
        LogUtils.debug(TAG, "-------->path = " + imagePath);

        File file = new File(imagePath);

        // Sends the image file as a multipart POST under the "imgFile" parameter.
        RequestParams params = new RequestParams(ApiUrls.UPLOAD_AVATAR);
        params.putParam("imgFile", file);
        params.setMultipart(true);

        HttpClient.post(params, new HttpCallback<String>(activity) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The response must hold "imgUrl" and "note"; a missing key throws, the
                    // exception is printed, and the remaining steps are skipped.
                    JSONObject json = new JSONObject(result);
                    LogUtils.debug(TAG, "开始加载头像: " + json.getString("imgUrl") + ", head: " + ivHead);

                    GlideUtils.loadImageWithFlag(getContext(), json.getString("imgUrl"), ivHead, R.drawable.icon_default_profile, true);

                    // Runs after the new avatar starts loading and before the note dialog, so the
                    // cached user info picks up the new head image.
                    UpdateManager.refreshUserInfo();

                    NavigationUtils.showMessageDialog(getChildFragmentManager(), json.getString("note"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base handling runs first, then the fragment's network error dialog.
                super.onError(ex, isOnCallback);
                showNetworkError();
            }
        });
    }

    /**
     * shows the badge with the count when it is positive, hides it otherwise
     */
    private void setBadgeCount(TextView tvCount, int count) {
        // A null view means the menu is not inflated yet, so the call does nothing.
        if (tvCount == null) return;

        // Zero or negative counts hide the badge; the text is still set, so a count of 0 leaves
        // "0" in the hidden view.
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText(String.valueOf(count));
    }

    /**
     * dynamic display and hiding of VCES
     */
    private void updateVcesVisibility(BootUpEntity bootUpEntity) {
        Group groupVces = (Group) findViewById(R.id.group_vces);
        // The group lives in the async menu, so before inflation the lookup yields null and
        // nothing changes.
        if (groupVces == null) return;

        // A missing boot-up entity hides VCES, just as a false redeem-access flag does.
        boolean vcesFlag = bootUpEntity != null
                && bootUpEntity.isRedeemAccess();
        groupVces.setVisibility(vcesFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载主界面Logo
     */
    private void updateLogo() {
        // The logo view is looked up again each time, as the fragment's view may be recreated. It
        // stays null, and the method returns, when the layout has no such view.
        logoView = (ImageView) findViewById(R.id.iv_logo);
        if (logoView == null) return;

        // reset to default logo first
        logoView.setImageResource(R.drawable.profile_logo_lantavo);
        // may have custom logo
        LogoUtils.loadLogo(activity, new LogoUtils.LogoCallback() {
            @Override
            public void onLoaded(DragonImageEntity dragonImageEntity) {
                // A custom user logo URL replaces the default, which still serves as the
                // placeholder while it loads.
                String imageUrl = dragonImageEntity.getUserLogo();
                GlideUtils.loadImage(activity,
                        imageUrl,
                        logoView,
                        R.drawable.profile_logo_lantavo);
            }
        });
    }

    /**
     * update unread notification badge
     */
    private void updateNotificationBadge(int num) {
        setBadgeCount(notificationsCountView, num);
    }

    /**
     * pick avatar image
     */
    private void pickAvatarImage() {
        // Proceeds only when LoginUtils.checkLogin returns true.
        if (LoginUtils.checkLogin(activity, true)) {
            // Single-image mode with a camera entry and a placeholder drawable for media
            // thumbnails.
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                    .needCamera(R.drawable.ic_boxing_camera_white)
                    .withMediaPlaceHolderRes(R.drawable.empty_img);
            com.bilibili.boxing.Boxing picker = com.bilibili.boxing.Boxing.of(config);
            picker.withIntent(activity, BoxingActivity.class);
            // Started from the fragment with request code 0xAD, which is the code onActivityResult
            // checks for.
            picker.start(this, 0xAD);
        }
    }

    /**
     * 显示语言选择
     */
    private void showLanguageDialog() {

        String url = ApiUrls.LANGUAGE_LIST;
        RequestParams params = new RequestParams(url);
        // LoadingCallback handles the loading state of this request; onSuccess parses the list and
        // opens the dialog.
        HttpClient.post(params, new LoadingCallback<String>(activity) {
            @Override
            public void onSuccess(String result) {
                LanguageSettingListEntity temp = JSON.parseObject(result, LanguageSettingListEntity.class);
                List<LanguageSettingItemEntity> languageItems = temp.getList();
                ArrayList<HashMap<String, String>> languagePacks = new ArrayList<>();

                // A null list throws inside this try, so the exception is printed and no dialog
                // appears.
                try {
                    for (int i = 0; i < languageItems.size(); i++) {
                        LanguageSettingItemEntity itemEntity = languageItems.get(i);

                        HashMap<String, String> item = new HashMap<>();
                        // The id is turned into a string by concatenation, and the "language" key
                        // holds the entry's param value.
                        item.put("id", "" + itemEntity.getId());
                        item.put("name", itemEntity.getName());
                        item.put("language", itemEntity.getParam());
                        item.put("version", itemEntity.getVersion());
                        item.put("path", itemEntity.getPath());
                        languagePacks.add(item);
                    }
                    // Opens only after every entry has been converted.
                    new LanguageDialog(getActivity(), languagePacks).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * pop up logout dialog
     */
    private void showLogoutDialog() {
        // A no-title confirm dialog whose message and button texts come from LanguageUtils keys.
        DialogCommon.newInstance()
                .setViewCreateListener(new ApacViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, View view, TextView tvTitle, TextView tvMsg, Button btnLeft, Button btnRight, ConstraintLayout clContainer) {
                        super.onViewCreated(window, view, tvTitle, tvMsg, btnLeft, btnRight, clContainer);
                        applyNoTitleStyle();
                        tvMsg.setText(LanguageUtils.getString("UserCenter_Logout_question"));
                        btnLeft.setText(LanguageUtils.getString("UserCenter_Logout_Cancel_BtnV3.0"));
                        btnRight.setText(LanguageUtils.getString("UserCenter_Logout_Confirm_BtnV3.0"));
                    }
                })
                .setOnButtonClickListener((dialog, which) -> {
                    // Any button dismisses the dialog; only button code 407 goes on to log out.
                    dialog.dismiss();
                    if (which == 407) {
                        performLogout();
                    }
                }).show(getChildFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /**
     * perform logout
     */
    private void performLogout() {
        // The loading dialog is shown on the UI thread, and the logout steps then run off it.
        LoadingDialog loadingDialog = new LoadingDialog(activity, null);
        loadingDialog.show();
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // Login state is cleared first, so the boot-up request, airport update and the
                // event that follow all see a logged-out user.
                LoginUtils.clearLoginState();
                BootUpHelper.requestBootUpWithTip(activity, false, "MSG_LOGOUT_REFRESH");
                AirportManager.updateAllAirports(activity);
                UpdateManager.cancelUpdate();

                // Posted after the cleanup steps, so subscribers react only once state is reset.
                EventBusHelper.postEvent("logout_clear_user_info");

                // Dismissing the dialog, setting the guide flag and navigating all touch UI or
                // start activities, so they run back on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // remove loading dialog
                        loadingDialog.dismiss();
                        // logout to mark need guide
                        markNeedGuide();
                        goToGuide();
                    }
                });
            }
        });
    }

    private void goToGuide() {
        // The "from" extra tells GuideActivity that it was opened by logout.
        Bundle bundle = new Bundle();
        bundle.putString("from", "logout");
        ActivityNavigator.startActivity(getActivity(), GuideActivity.class, bundle);
    }

    /**
     * 设置是否需要导航
     */
    private void markNeedGuide() {
        // Stores true under "IS_NEED_GUIDE" through MmkvEncodeProxy, and it is set before
        // goToGuide runs.
        MmkvEncodeProxy.encodeProxy("IS_NEED_GUIDE", true);
    }

    /**
     * when user not login, some menu item cannot be opened
     *
     * @param destActivity activity that is going to open
     */
    private boolean startActivityIfLoggedIn(Class destActivity) {
        // Returns true only when the screen was started, which lets the voucher case clear its dot
        // just on success.
        if (LoginUtils.checkLogin(activity, true)) {
            ActivityNavigator.startActivity(activity, destActivity);
            return true;
        }
        return false;
    }

}
