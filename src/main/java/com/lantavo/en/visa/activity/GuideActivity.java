/*
 * Onboarding screen that pages through four step fragments with dot indicators. It offers buttons
 * to go to the main screen or to the welcome/login screen. A finished swipe that starts and ends
 * on the last page also goes to main. Whenever the screen stops, it records that the guide was
 * shown. onCreate is routed through GuideActivityTracer, and only onCreateBase reaches the
 * framework onCreate.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.FragmentListPagerAdapter;
import com.lantavo.en.visa.fragment.GuideStepFragment;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private LinearLayout dotsLayout;

	private Button loginButton;
	private Button getStartedButton;
	private TextView alreadyMemberText;
	private TextView loginText;

	private List<Fragment> fragments;
	/**
	 * Holds the page index recorded when scrolling begins, not a ViewPager scroll-state constant.
	 */
	private int lastScrollState = 0;
	private int settledPage = 0;
	private int currentPage = 0;

	static boolean putPreference(String key, Object value) {
		return MMKVManager.encode(key, value);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.fullScreen(true);
		immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
		immersionBar.init();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView() {
		viewPager = findViewById(R.id.viewpager_guide);
		dotsLayout = findViewById(R.id.linearTab);
		loginButton = findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(this);
		getStartedButton = findViewById(R.id.btnGetStarted);
		getStartedButton.setOnClickListener(this);
		alreadyMemberText = findViewById(R.id.tv_already_member);
		loginText = findViewById(R.id.tv_login);
		loginText.setOnClickListener(this);
		setupViewPager();
		LanguageUtils.setTexts(new TextView[]{ loginButton, getStartedButton, alreadyMemberText, loginText },
				new String[]{ "WelCome_Login", "WelCome_GetStart", "welcome_title_aleady", "welcome_title_Login" });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires super.onCreate, which this class reaches only through onCreateBase, so
		// the tracer has to call it.
		GuideActivityTracer.traceOnCreate(this, savedInstanceState);
	}

	final void onCreateBase(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// After super.onBackPressed, goToMain still starts MainActivity, so Back from the guide
		// leads to main instead of simply closing.
		super.onBackPressed();
		LogUtils.logError("GuideActivity","-------->onBackPressed");
		goToMain();
	}

	@Override
	protected void onStop() {
		LogUtils.logError("GuideActivity","------->onStop");
		super.onStop();
		// Runs on every stop, including after leaving for main or welcome, so any exit marks the
		// guide as shown.
		markGuideShown();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btnGetStarted) {
			goToMain();
		} else if (id == R.id.btnLogin || id == R.id.tv_login) {
			goToWelcome();
		}
	}

	/**
	 * 最后一页滑动停止后跳转首页
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			currentPage = arg0;
			updateIndicatorDots(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Example: on the last page (3 of 0..3), a drag sets lastScrollState to 3; no page
			// change follows, so at idle settledPage is 3 and goToMain runs. A swipe from page 2
			// to 3 records 2 and settles on 3, so the user stays on the page.
			if (arg0 != ViewPager.SCROLL_STATE_IDLE) {
				lastScrollState = currentPage;
			} else {
				settledPage = currentPage;
				if ((settledPage == lastScrollState) && (lastScrollState == (fragments.size() - 1))) {
					goToMain();
				}
			}
		}
	};

	/**
	 * 更新页码
	 */
	private void updateIndicatorDots(int index) {
		// The bound of 4 matches the four fragments and needs dotsLayout to have at least four
		// ImageView children.
		for (int i = 0; i < 4; i++) {
			ImageView imgTabItem = (ImageView) dotsLayout.getChildAt(i);
			imgTabItem.setImageResource(R.drawable.icon_dot_inactive);
			if (index == i) {
				imgTabItem.setImageResource(R.drawable.icon_dot_active);
			}
		}
	}

	/**
	 * 跳转首页
	 */
	private void goToMain() {
		ActivityNavigator.navigate(this, MainActivity.class);
		finish();
	}

	/**
	 * 跳转登录页
	 */
	private void goToWelcome() {
		Bundle bundle = new Bundle();
		// Forwards this screen's own "from" extra so the welcome screen sees the original caller.
		bundle.putString("from", getIntent().getStringExtra("from"));
		ActivityNavigator.navigate(this, WelcomeActivity.class, bundle);
		finish();
	}

	/**
	 * 页面初始化
	 */
	private void setupViewPager() {
		fragments = new ArrayList<>();
		GuideStepFragment fragment1 = GuideStepFragment.newInstance("1");
		GuideStepFragment fragment2 = GuideStepFragment.newInstance("2");
		GuideStepFragment fragment3 = GuideStepFragment.newInstance("3");
		GuideStepFragment fragment4 = GuideStepFragment.newInstance("4");
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);

		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));

		// Selecting page 0 happens before the listener is added, so the dots are set directly
		// afterwards.
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(pageChangeListener);

		updateIndicatorDots(0);
	}

	/**
	 * 设置不再显示引导页标记.
	 */
	private void markGuideShown() {
		// Passes false for the key that LoadingActivity reads with a default of true, so later
		// launches skip the guide.
		GuideActivityTracer.traceEncode("IS_NEED_GUIDE", false);
	}
}
