/*
 * Application subclass that, on creation, initializes storage, environment, network config, the
 * activity stack, languages, crash reporting, the database, card binding, view pools and push, in
 * that order. It also serves as the provider and listener for those modules. It reports
 * language-pack problems as message dialogs on the top activity. It tracks the notification
 * permission across background and foreground moves so that a change leads to a push token sync.
 * The static instance and the notificationEnabled flag are the state shared between these
 * callbacks.
 */
package com.lantavo.en.visa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.multidex.MultiDex;

import com.lantavo.en.visa.activity.LoadingActivity;
import com.lantavo.en.visa.activity.NotificationFilterActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.request.ActionResponseCallback;
import com.lantavo.en.visa.request.RequestHeaderProvider;
import com.lantavo.en.visa.ui.dialog.DialogDebug;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.en.visa.utils.SettingsPreferences;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.CardConfigProvider;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.LoadMasterPool;
import com.lantavo.intlapp.dpviews.PostmarkView;
import com.lantavo.intlapp.dpviews.ViewInitializer;
import com.lantavo.intlapp.dpviews.WebViewPool;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.EnvUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NotificationCompactUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.NetConfig;
import com.example.dpnetword.callback.HttpCallback.JsonCallback;
import com.example.dpnetword.lifecycle.RequestParamsProvider;

import io.paperdb.Paper;

import java.util.LinkedList;

import com.lantavo.intlapp.modules.crash.CrashManager;
import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

public class MyApplication extends Application implements
		ViewInitializer.Callback, NetConfig.ConfigProvider, ActivityStack.Listener, LanguageUtils.Listener {
	/**
	 * Set in onCreate and null before then, so getInstance callers must run after application
	 * creation.
	 */
	public static MyApplication instance;

	/**
	 * Starts true and is re-read on every move to background, so a change seen on return to
	 * foreground is relative to the last background state.
	 */
	private boolean notificationEnabled = true;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Example: status "frozen" shows the postmark with the card_status_frozen text. "available",
	 * or any status not listed here, leaves the view GONE with empty text.
	 */
	public static void updateCardStatus(DragonCardEntity cardEntity,PostmarkView pmv) {
		String showText = "";
		int showState = View.GONE;
		switch (cardEntity.getCardStatus()) {
			case "cancelled":
				showText = LanguageUtils.getString("card_status_cancelled");
				showState = View.VISIBLE;
				break;
			case "expired":
				showText = LanguageUtils.getString("card_status_expired");
				showState = View.VISIBLE;
				break;
			case "frozen":
				showText = LanguageUtils.getString("card_status_frozen");
				showState = View.VISIBLE;
				break;
			case "available":
				break;
			case "lost":
				showText = LanguageUtils.getString("card_status_lost");
				showState = View.VISIBLE;
				break;
		}
		pmv.setVisibility(showState);
		pmv.setContent(showText);
	}

	@Override
	public SparseArray<LinkedList<Interceptor>> getInterceptors() {
		// No interceptor map is supplied to the network config.
		return null;
	}

	@NotNull
	@Override
	public JsonCallback<?> getCallbackFactory() {
		// A new callback object is created on every call.
		return new ActionResponseCallback();
	}

	@Override
	public RequestParamsProvider getSslProvider() {
		return new RequestHeaderProvider();
	}

	@Override
	public String[] getMonthNames() {
		return ViewUtils.getMonthNames();
	}

	@Override
	public void onKeyNotFound(String lang, String key, String ver) {
		// Like the other language callbacks, this shows nothing unless error logging is enabled,
		// since showDebugToast checks that switch.
		showDebugToast(String.format("语种%s下的key{%s}未找到，请检查下载地址中的语言包{ver:%s}是否为最新！", lang, key, ver));
	}

	@Override
	public void onPackReadFailed(String lang) {
		showDebugToast(String.format("语种%s下的语言包读取失败，请检查语言包下载地址！", lang));
	}

	@Override
	public void onValueEmpty(String lang, String key, String ver) {
		// Empty values need this second switch in addition to the error-log switch checked in
		// showDebugToast.
		if (SettingsPreferences.isEmptyValueLogEnabled()) {
			showDebugToast(String.format("语种%s下的key{%s}在当前{ver:%s}语言包中值为空，请检查是值是否真的为空！", lang, key, ver));
		}
	}

	@Override
	public void onVisibilityChanged(boolean isForeground) {
		if (isForeground) {
			try {
				Activity activity = ActivityStack.getInstance().getTopActivity();
				if (activity instanceof BaseActivity) {
					// 检查是否需要拉取消息
					if (CollectionUtils.indexOf(getExcludedActivityNames(), activity.getClass().getSimpleName()) == -1) {
						((BaseActivity)activity).fetchInAppMsg();
					}
				}
				boolean newState = NotificationCompactUtils.isNotificationEnabled();
				// Example: notifications were on when the app went to background and the user then
				// disabled them; on return newState is false, so the flag updates and the token is
				// synced once.
				if (newState != notificationEnabled) {
					notificationEnabled = newState;
					PushUtils.getInstance().syncToken();
				}
			} catch (Exception e) {
				// Any exception on the foreground path is printed and swallowed.
				e.printStackTrace();
			}
		} else {
			refreshNotificationState();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate uses classes that may sit in secondary
		// dex files.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the initializers below so that any of them can already use getInstance.
		instance = this;
		Paper.init(this);
		EnvUtils.init(this, AppFlags.DEBUG);
		ViewInitializer.init(this, AppFlags.DEBUG);
		NetConfig.setProvider(this);
		ActivityStack.init(this, this);
		LanguageUtils.init(this);
		LanguageUtils.getInstance().setListener(this);
		CrashManager.getInstance().register(new com.lantavo.intlapp.modules.crash.report.CrashReportHandler());
		DbManager.getInstance().init(this);
		// The bind listener uses the cached membership card when the tag is null. A tag of any
		// other non-card type leaves the entity null, so it logs and returns without touching the
		// view.
		CardConfigProvider.getInstance().setLangConfig(new DragonCardView.LangConfig() {

			@Override
			protected DragonCardView.OnBindListener getBindListener() {
				return new DragonCardView.OnBindListener() {

					@Override
					public void onBind(DragonCardView view, Object tag) {
						DragonCardEntity cardEntity = null;
						if (tag == null) {
							cardEntity = MembershipCardCache.getCard();
						} else if (tag instanceof DragonCardEntity) {
							cardEntity = (DragonCardEntity) tag;
						}

						if (cardEntity == null) {
							LogUtils.logError("MyApplication","membershipCard==null");
							return;
						}
						LogUtils.logError("MyApplication","cardStatus:"+cardEntity.getCardStatus());
						// The bound card layout must contain the iv_expired postmark view.
						PostmarkView pmv = view.findViewById(R.id.iv_expired);
						MyApplication.updateCardStatus(cardEntity, pmv);
					}
				};
			}
		});
		WebViewPool.getInstance().initialize(this);
		PushUtils.init(this);
		LoadMasterPool.getInstance().initialize(this);
		DialogDebug.reset();
	}

	private void showDebugToast(String msg) {
		try {
			if (SettingsPreferences.isErrorLogEnabled()) {
				// A top activity that is not a FragmentActivity, or is missing, throws here; the
				// catch then shows the exception message as a toast.
				FragmentManager fm = getTopFragmentManager();
				NavigationUtils.showMessageDialog(fm, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(e.getMessage());
		}
	}

	private void refreshNotificationState() {
		notificationEnabled = NotificationCompactUtils.isNotificationEnabled();
		LogUtils.logInfo("MyApplication", "通知是否打开: " + notificationEnabled);
	}

	private FragmentManager getTopFragmentManager() {
		return ((FragmentActivity)ActivityStack.getInstance().getTopActivity()).getSupportFragmentManager();
	}

	// 排除不需要拉取消息的页面
	private String[] getExcludedActivityNames() {
		return new String[]{ LoadingActivity.class.getSimpleName(), NotificationFilterActivity.class.getSimpleName() };
	}
}
