/*
 * Launch screen with no layout. Its framework onCreate, reached through the tracer and
 * onCreateBase, also runs a version check. initView starts a background task that prepares
 * storage, languages, files and airports, then triggers data updates. After a 500 ms delay on the
 * main thread, the screen routes to the guide or the main screen and finishes.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.airport.OfflinePackHelper;
import com.lantavo.en.visa.airport.UpdateManager;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.AppVersionUtils;
import com.lantavo.intlapp.utils.FileUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 启动页，初始化，检查更新，跳转逻辑
 */
public class LoadingActivity extends BaseActivity {
	public static final String CLASS_NAME = LoadingActivity.class.getSimpleName();

	/**
	 * Created when the activity is constructed on the main thread, so the delayed navigation
	 * posted from the background task runs on the UI thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable initTask = () -> {
		try {
			// MMKV must be ready before any preference read, including the guide flag read in
			// navigateNext.
			MMKVManager.init(this);
			initLanguage();
			String token = PushUtils.getInstance().getToken2();
			if (!TextUtils.isEmpty(token)) {
				LogUtils.logInfo(TAG, "FCM cache Token exists");
			}

			LoadingActivityTracer.traceEncode("check_sign", true);

			PathConfig.createDirectories();
			FileUtils.prepareFiles(this, getFilesDir().getAbsolutePath(),
					"ja_JP.json",
					"en_US.json",
					"zh_TW.json",
					"question.json");
			AirportCache.initDefaultAirports();
			initSdks();
		} catch (Exception e) {
			// An exception before initSdks also skips scheduling the navigation.
			e.printStackTrace();
		}
	};

	static boolean putPreference(String key, Object value) {
		return MMKVManager.encode(key, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoadingActivityTracer.traceOnCreate(this, savedInstanceState);
	}

	final void onCreateBase(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppVersionUtils.checkVersion(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed navigation so it does not run after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected boolean isImmersionBarEnabled() {
		return false;
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
		immersionBar.statusBarDarkFont(true);
		immersionBar.init();
	}

	@Override
	protected int getLayoutRes() {
		// -1 supplies no content layout for this screen.
		return -1;
	}

	@Override
	protected void initView() {
		startInitTask();
	}

	@Override
	protected void updateTheme() {}

	private void startInitTask() {
		ThreadUtils.execute(initTask);
	}

	/**
	 * 判断跳转到引导页还是首页
	 */
	private void navigateNext() {
		// Example: on first launch the flag is true, so GuideActivity opens with only "from".
		// Later launches open MainActivity with any notification extras and update_voucher set to
		// the login state.
		handler.postDelayed(() -> {
			// 如果没显示过引导页则进入引导页，如果显示过，直接进入首页。
			boolean isNeedGuide = MMKVManager.decodeBool("IS_NEED_GUIDE", true);
			final Bundle params = new Bundle();
			Class<?> target = isNeedGuide ? GuideActivity.class : MainActivity.class;
			boolean refresh = LoginUtils.isLoggedIn();
			if (!isNeedGuide) {
				Bundle notificationParams = NotificationFilterActivity.filterExtrasFromIntent(getIntent());
				if (notificationParams != null) {
					params.putAll(notificationParams);
				}
				LogUtils.logError(TAG, "notificationExtras = " + notificationParams);
				params.putBoolean("update_voucher", refresh);
			}
			params.putString("from", CLASS_NAME);
			ActivityNavigator.navigate(this, target, params);
			finish();

			// Refreshes user info only when going to main with a logged-in user, after this screen
			// is already finishing.
			if (!isNeedGuide && refresh) {
				UpdateManager.refreshUserInfo();
			}
		}, 500);
	}

	private void initLanguage() {
		LanguageUtils.loadLanguage();
	}

	private void initSdks() {
		// Runs on initTask's background thread, and every update here is given the application
		// context rather than this activity.
		LanguageManager.checkLanguageUpdate(MyApplication.getInstance(), false, null);
		AirportManager.updateAllAirports(MyApplication.getInstance());
		UpdateManager.fetchCountryList(MyApplication.getInstance());
		OfflinePackHelper.syncOfflinePacks(MyApplication.getInstance());
		PushUtils.getInstance().requestToken();
		navigateNext();
	}
}
