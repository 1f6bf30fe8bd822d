/*
 * Final screen of the password reset: it hides the back button, shows the localized completion
 * title and message, and closes itself when its one button is tapped.
 */
package com.lantavo.en.visa.activity.user;

import android.view.View;
import android.widget.ImageButton;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 重设完成页面
 */
public class PasswordResetCompleteActivity extends BaseActivity {

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.titleBar(R.id.user_topbar_layout);
		immersionBar.statusBarDarkFont(true);
		immersionBar.init();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_password_reset_complete;
	}

	@Override
	protected void initView() {
		ImageButton backImg = (ImageButton) findViewById(R.id.btn_back);
		// With the back button hidden, the localized OK button is the on-screen way out.
		backImg.setVisibility(View.GONE);

		MyTextView titleView = (MyTextView) findViewById(R.id.user_tv_title);
		MyTextView completeView = (MyTextView) findViewById(R.id.tv_reset_complete_hint);
		titleView.setText(LanguageUtils.getString("ForgetPassword_Complete_title"));
		completeView.setText(LanguageUtils.getString("ForgetPassword_Complete_promptMessage"));

		MyButton loginView = (MyButton) findViewById(R.id.btn_reset_complete_login);
		loginView.setOnClickListener(this);
		loginView.setText(LanguageUtils.getString("ForgetPassword_Complete_Ok"));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_reset_complete_login:
			// Only finishes this screen; which screen appears next depends on the back stack.
			finish();
			break;
		}
	}
	
}
