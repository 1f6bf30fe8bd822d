/*
 * First step of the forgotten-password flow. The user enters an email, which is checked on the
 * device and then posted to ApiUrls.sendResetEmail. A state of "11" in the reply opens
 * PasswordVerifyCodeActivity with the email; any other state shows the server's note under the
 * field. The screen stays in the back stack and closes when a MSG_RESET_PWD_COMPLETED event
 * arrives on EventBus, so it registers in initView and unregisters in onDestroy.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.gyf.immersionbar.ImmersionBar;

import com.lantavo.intlapp.utils.font.FontProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重设密码
 */
public class PasswordResetActivity extends BaseActivity {

	private MyEditText emailInput;
	private MyTextView errorView;
	/**
	 * Shared by submitEmail and its response callback; together they drive whether the error view
	 * shows and whether the field is red or gray.
	 */
	private boolean emailValid = false;
	private String errorMessage = "";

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
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initView() {
		// Paired with the unregister in onDestroy; the subscriber method below is what lets a
		// later step close this screen.
		EventBus.getDefault().register(this);

		MyTextView titleView = (MyTextView) findViewById(R.id.user_tv_title);
		titleView.setText(LanguageUtils.getString("ForgetPassword_Email_title"));
		titleView.setTypeface(FontProvider.getTypeface());

		MyTextView mTextView = (MyTextView) findViewById(R.id.tv_reset_hint);
		mTextView.setText(LanguageUtils.getString("ForgetPassword_Email_promptMessage"));

		mTextView = (MyTextView) findViewById(R.id.tv_email_hint);
		mTextView.setText(LanguageUtils.getString("ForgetPassword_Email_emailView_title"));

		errorView = (MyTextView) findViewById(R.id.tv_email_error);
		errorView.setText(LanguageUtils.getString("ForgetPassword_Email_empty"));
		emailInput = (MyEditText) findViewById(R.id.et_reset_email);
		// emailWatcher is a field initializer, so it is already set when initView attaches it,
		// even though it is declared further down.
		emailInput.addTextChangedListener(emailWatcher);

		MyButton btnView = (MyButton) findViewById(R.id.btn_send_code);
		btnView.setOnClickListener(this);
		btnView.setText(LanguageUtils.getString("ForgetPassword_Email_activeBtnTitle"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send_code:
			submitEmail();
			break;
		}
	}

	/**
	 * 检查并提交邮箱
	 */
	private void submitEmail() {
		String email = emailInput.getText().toString().trim();
		// Empty or badly formed input sets the error state with no request; for example, "" gives
		// the empty-email message.
		if(TextUtils.isEmpty(email)) {
			emailValid = false;
			errorMessage = LanguageUtils.getString("ForgetPassword_Email_empty");
		} else if(!ViewUtils.isValidInput(email)) {
			emailValid = false;
			errorMessage = LanguageUtils.getString("ForgetPassword_Email_inValidEmail");
		} else {
			emailValid = true;
			if(NetWorkUtils.isNetworkAvailable(this)) {
				RequestParams params = new RequestParams(ApiUrls.sendResetEmail);
				params.putParam("email", email);

				// The request is asynchronous, so the lines at the end of this method run first
				// with emailValid true and hide the error. A reply other than "11" later overrides
				// that with the server note and a red border.
				HttpClient.post(params, new HttpCallback<String>(this, true, true) {
					@Override
					public void onSuccess(String response) {
						try {
							BaseResponseEntity baseInfo = JSON.parseObject(response, BaseResponseEntity.class);
							String state = baseInfo.getState();
							String note = baseInfo.getNote();
							// Every other state, including null, is handled as a failure.
							if("11".equals(state)) { // 跳转到下一步
								goToVerifyCode(email);
							} else {
								emailValid = false;
								errorMessage = note;
								errorView.setVisibility(View.VISIBLE);
								errorView.setText(errorMessage);
								emailInput.setBackgroundResource(R.drawable.corner_et_reset_pwd_red);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				showNetErrorDialog();
			}
		}
		// This also runs when offline: emailValid is true then, so the field turns gray while the
		// network dialog shows.
		errorView.setVisibility(emailValid ? View.GONE : View.VISIBLE);
		errorView.setText(errorMessage);
		emailInput.setBackgroundResource(emailValid ? R.drawable.corner_et_reset_pwd_gray : R.drawable.corner_et_reset_pwd_red);
	}

	/**
	 * 跳转到下一步，验证码验证
	 * @param email
	 */
	private void goToVerifyCode(String email) {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		// This screen is not finished here; it waits for the completion event.
		ActivityNavigator.startActivity(this, PasswordVerifyCodeActivity.class, bundle);
	}

	private TextWatcher emailWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing clears the error look at once but does not reset emailValid or errorMessage;
			// clearing the field leaves the look unchanged.
			if(s.toString().trim().length() > 0) {
				emailInput.setBackgroundResource(R.drawable.corner_et_reset_pwd_gray);
				errorView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgEvent event) {
		String data = event.getMsg();
		// Any other message is ignored.
		switch (data) {
			case "MSG_RESET_PWD_COMPLETED":
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
