/*
 * Keeps the login session: login posts the credentials, and on success LoginCallback records the
 * username, stores the user and switches the language. The current user sits in a static field
 * backed by UserInfoCache and is loaded lazily by getUserInfo, which never returns null. A user
 * counts as logged in only while the session id is non-empty. logoutAndRedirect clears the session
 * and the related card and voucher caches, posts MSG_LOGOUT_REFRESH only when a session actually
 * ended, and then opens WelcomeActivity.
 */
package com.lantavo.en.visa.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.activity.WelcomeActivity;
import com.lantavo.en.visa.airport.AppBaseDataHelper;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.cache.UserInfoCache;
import com.lantavo.en.visa.cache.UserLoginListCache;
import com.lantavo.en.visa.cache.VoucherCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.net.entity.LoginUserInfoEntity;
import com.lantavo.en.visa.net.entity.UserInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

public class LoginUtils {

    /**
     * The password is encrypted before it is sent. The phone number is set as the callback key so
     * onSuccess can add it to the stored login list. The callback must not be null.
     */
    public static Cancelable login(String phone, String pwd, LoginCallback<LoginUserInfoEntity> callback) {
        pwd = PasswordEncryptor.encrypt(pwd);
        RequestParams params = new RequestParams(ApiUrls.LOGIN);
        params.putParam("username", phone);
        params.putParam("password", pwd);
        callback.setKey(phone);
        return HttpClient.post(params, callback);
    }

    /**
     * In-memory copy of the current user. Null means "not loaded yet", and getUserInfo refills it
     * from UserInfoCache.
     */
    private static UserInfo userInfo;

    /**
     * 清除本地缓存的用户信息
     */
    public static void clearSession() {
        // Nulling the field makes the next getUserInfo read the now-empty cache, so it returns a
        // fresh empty UserInfo and isLoggedIn becomes false.
        userInfo = null;
        UserInfoCache.clearUserInfo();
    }

    public static void logout(Context context) {
        logoutAndRedirect(context, null);
    }

    private static void startWelcome(Context context, String from) {
        Bundle data = null;
        // The "from" extra is added only when non-empty; otherwise the welcome screen is started
        // with no bundle.
        if (!TextUtils.isEmpty(from)) {
            data = new Bundle();
            data.putString("from", from);
        }

        Activity currentVisibleActivity = ActivityStack.getInstance().getCurrentActivity();
        // Skips starting another welcome screen when one, or a subclass of it, is already the
        // current activity.
        if (currentVisibleActivity == null || !WelcomeActivity.class.isAssignableFrom(currentVisibleActivity.getClass())) {
            ActivityNavigator.start(context, WelcomeActivity.class, data);
        }
    }

    /**
     * 保存登录后用户的信息
     *
     * @param userInfo
     */
    private static void storeUserInfo(UserInfo userInfo) {
        LoginUtils.userInfo = userInfo;
        UserInfoCache.saveUserInfo(LoginUtils.userInfo);
    }

    /**
     * 将服务端返回的 userInfoEntity 转化为本地的 UserInfo 对象
     *
     * @param userInfoEntity
     */
    public static void applyUserInfoEntity(UserInfoEntity userInfoEntity) {
        UserInfo userInfo = new UserInfo();
        // The user id is turned into text by concatenation with an empty string.
        userInfo.setUserId(userInfoEntity.getUserId() + "");
        userInfo.setSessionId(userInfoEntity.getSessionId());
        userInfo.setRealName(userInfoEntity.getRealname());
        userInfo.setUsername(userInfoEntity.getUsername());
        userInfo.setSex(userInfoEntity.getSex());
        userInfo.setHead(userInfoEntity.getHead());
        userInfo.setMobilePhone(userInfoEntity.getPhone());
        userInfo.setEmail(userInfoEntity.getEmail());
        userInfo.setFirstName(userInfoEntity.getFirstName());
        userInfo.setLastName(userInfoEntity.getLastName());
        userInfo.setLounge(userInfoEntity.getLounge());
        userInfo.setRestaurant(userInfoEntity.getRestaurant());
        userInfo.setSpa(userInfoEntity.getSpa());
        userInfo.setShowMyAccount(userInfoEntity.getShowMyAccount());
        userInfo.setPaymentPubKey(userInfoEntity.getPaymentPubKey());
        userInfo.setUnReadNum(userInfoEntity.getUnReadNum());
        // Replaces both the static field and the persisted cache copy.
        storeUserInfo(userInfo);
    }

    public static void notifyLogoutRefresh(boolean isLoggedInBeforeLogout) {
        if (isLoggedInBeforeLogout) {
            EventBusHelper.postEvent("MSG_LOGOUT_REFRESH");
        }
    }

    /**
     * 登录前的检查
     *
     * @param context
     * @param redirectToWelcomePage 如果未登录，是否跳转到登录界面
     * @return
     */
    public static boolean checkLogin(Context context, boolean redirectToWelcomePage) {
        // When not logged in, logout skips clearing and the refresh event and only opens the
        // welcome screen.
        boolean isLoggedIn = isLoggedIn();
        if (!isLoggedIn && redirectToWelcomePage) {
            logout(context);
        }
        return isLoggedIn;
    }

    /**
     * 获取用户的id
     *
     * @return
     */
    public static String getUserId2() {
        // getUserInfo never returns null, so this call only depends on what the stored user holds.
        return getUserInfo().getUserId();
    }

    public static void logoutAndRedirect(Context context, String from) {
        // The state is read before clearing, so the refresh event fires only when a real session
        // was ended.
        boolean isLoggedInBeforeLogout = isLoggedIn();
        if (isLoggedInBeforeLogout) {
            clearLoginState();
        }
        notifyLogoutRefresh(isLoggedInBeforeLogout);
        startWelcome(context, from);
    }

    /**
     * Shares the class lock with getUserInfo, so a reader does not run while the new user is being
     * stored here.
     */
    public static synchronized void loginSuccess(UserInfoEntity userInfoEntity) {
        try {
            // The user is stored first so the token upload and the data reload below (airports and
            // BootUp for the new member) see the new session. Any exception is only printed, so
            // the stored session stays.
            applyUserInfoEntity(userInfoEntity);
            PushUtils.getInstance().uploadToken(PushUtils.getInstance().getToken2());
            AppBaseDataHelper.loadDataWithoutLanguage(MyApplication.getInstance(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前登录用户的用户信息（线程同步）
     */
    public static synchronized UserInfo getUserInfo() {
        // First access loads the cached user; with no cached user an empty UserInfo is kept, which
        // reads as logged out.
        if (userInfo == null) {
            LogUtils.e("LoginUtils", "获取paper中的userinfo");
            userInfo = UserInfoCache.getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLoggedIn() {
        UserInfo user = getUserInfo();
        // Logged in means the session id is non-null and non-empty.
        return user != null ? !TextUtils.isEmpty(user.getSessionId()) : false;
    }

    /*
    * 退出登录的清空数据等操作
     */
    public static void clearLoginState() {
        // Does nothing when no session is active.
        if (isLoggedIn()) {
            clearSession();
            MembershipCardCache.clear();
            VoucherCache.clearVoucher();
        }
    }

    /**
     * The key must be set before the response arrives; login sets it before posting.
     */
    public static class LoginCallback<T extends LoginUserInfoEntity> extends LoadingCallback<T> {
        private String key;

        public LoginCallback(Context context) {
            super(context);
        }

        public LoginCallback(Context context, boolean showLoading) {
            super(context, showLoading);
        }

        @Override
        public void onSuccess(T data) {
            // Records the username under the current area code in the list of past logins.
            UserLoginListCache.addLoginUser(AppAreaUtils.getAreaCode(), key);
            loginSuccess(data.getUser());
            // Runs after loginSuccess so the data it reloads is fetched with the new session.
            LanguageManager.switchLanguage(MyApplication.getInstance(), data.getSupportLangs());
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
