/*
 * Collects passenger details for a limousine booking (name, phone code and number, email,
 * passenger count and driver note) and posts them with the booking uuid taken from the intent.
 * initData reads the passenger limit and uuid, localizes the labels, attaches one shared
 * TextWatcher to four inputs and loads the logged-in user. Edits, the passenger toggle, resume and
 * a server email rejection all end in updateNextButton, which decides whether the next button is
 * active. A successful post opens the review screen with the uuid the server returns, and a
 * "limousine_pay_success" event closes this screen.
 */
package com.lantavo.en.visa.activity.limousine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.PhoneCodeActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.ui.VerificationTextView;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LimousinePassengerDetailActivity extends BaseActivity {

	// 布局
	private MyTextView countText;
	private MyEditText fullNameEdit;
	// 得到手机号码
	private MyEditText phoneEdit;
	private MyEditText remarksEdit;

	private MyTextView noteText;

	private VerificationTextView emailView;

	private MyTextView fullNameLabel;
	private MyTextView emailLabel;
	private MyTextView contactPhoneLabel;
	private MyTextView phoneLabel;
	private MyTextView countLabel;
	private MyTextView driverNoteLabel;
	private MyTextView rangeText;

	private MyButton nextButton;
	private ImageButton lowButton;
	private ImageButton addButton;


	private MyTextView passengerToggle;

	// 手机号码区号
	private MyEditText phoneCodeEdit;
	private LinearLayout phoneCodeLayout;


	/**
	 * Starts at 1 and is kept within 1..personLimit by the minus and plus handlers.
	 */
	private int personCount = 1;

	/**
	 * Read from the "person_limit" extra, defaulting to 1; with a limit of 1 the plus button never
	 * increments.
	 */
	private int personLimit; // 限制乘客数量

	/**
	 * Booking id replaced by the "uuid" intent extra in initData and sent back with the passenger
	 * form.
	 */
	private String uuid = "";

	/**
	 * Snapshot of the logged-in user, read only by togglePassenger to prefill the form.
	 */
	private UserInfo userInfo;

	/**
	 * Opens the phone code picker with request code 448; the callback checks both that code and
	 * RESULT_OK, so a cancelled pick leaves the field untouched. A non-empty selection replaces
	 * the code and puts the cursor at its end, which also fires the shared watcher and rechecks
	 * the next button.
	 */
	private void selectPhoneCode() {
		ActivityNavigator.startForResult(this, PhoneCodeActivity.class, 448, new ActivityResultHandler.ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && requestCode == 448) {
					String mobileCode = PhoneCodeActivity.getSelectedTel(data);
					if (!TextUtils.isEmpty(mobileCode)) {
						phoneCodeEdit.setText(mobileCode);
						phoneCodeEdit.setSelection(mobileCode.length());
					}
				}
			}
		});
	}

	/**
	 * The activity itself is the click listener for next, minus, plus, the passenger toggle and
	 * the phone code row; onClick dispatches them by view id.
	 */
	private void bindViews() {
		countText = findViewById(R.id.tv_num);
		fullNameEdit = findViewById(R.id.et_full_name);
		phoneEdit = findViewById(R.id.et_phone);
		remarksEdit = findViewById(R.id.et_remarks);

		noteText = findViewById(R.id.tv_note);

		emailView = findViewById(R.id.vtv_email);

		fullNameLabel = findViewById(R.id.tv_full_name_text);
		emailLabel = findViewById(R.id.tv_email_text);
		contactPhoneLabel = findViewById(R.id.tv_contact_phone_text);
		phoneLabel = findViewById(R.id.tv_phone_text);
		countLabel = findViewById(R.id.tv_num_text);
		driverNoteLabel = findViewById(R.id.tv_note_driver_text);
		rangeText = findViewById(R.id.tv_num_range);

		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		lowButton = findViewById(R.id.ibtn_low);
		lowButton.setOnClickListener(this);

		addButton = findViewById(R.id.ibtn_add);
		addButton.setOnClickListener(this);


		// 区号编辑框
		phoneCodeEdit = findViewById(R.id.et_phone_code);

		passengerToggle = findViewById(R.id.tv_is_passenger);
		passengerToggle.setOnClickListener(this);

		phoneCodeLayout = findViewById(R.id.ll_phone_code);
		phoneCodeLayout.setOnClickListener(this);
	}

	/**
	 * Passes the uuid returned by the server, not the one from the intent, to the review screen
	 * under the key "uuid".
	 */
	private void openReviewOrder(String uuid) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		ActivityNavigator.start(this, LimousineReviewOrderActivity.class, bundle);
	}

	/**
	 * 校验邮箱并提交乘客信息
	 */
	private void submitPassenger() {

		// The email is checked locally first; an invalid value shows a localized error, marks the
		// email unverified and greys the button without sending any request.
		String email = emailView.getText().trim();
		if (!ViewUtils.isValidInput(email)) {
			emailView.setVerificationText(LanguageUtils.getString("Limousine_PassengerDetails_emailError"));
			emailView.setIsVerification(false);
			updateNextButton();
			return;
		}


		RequestParams params = new RequestParams(ApiUrls.passengerUrl);
		params.addParam("uuid", uuid);
		params.addParam("fullName", fullNameEdit.getText().toString());
		// The field text is sent with a leading "+" added, so 86 goes out as +86.
		params.addParam("phoneCode", "+" + phoneCodeEdit.getText().toString());
		params.addParam("phoneNumber", phoneEdit.getText().toString());
		params.addParam("personCount", personCount + "");
		params.addParam("remarks", remarksEdit.getText().toString());
		params.addParam("email", email);

		// The server can still reject the email: a non-empty emailNote is shown on the email view
		// and blocks the button; otherwise a "uuid" in the response moves on to review. A response
		// with neither leaves the screen as it is, and JSON that fails to parse is only logged.
		HttpClient.post(params, new HttpCallback<String>(this, true) {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String emailNote = json.optString("emailNote");

					if (!TextUtils.isEmpty(emailNote)) {
						emailView.setVerificationText(emailNote);
						emailView.setIsVerification(false);
						updateNextButton();
					} else if (json.has("uuid")) {
						openReviewOrder(json.getString("uuid"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Base error handling runs first, then a network error dialog is shown through the
				// fragment manager.
				super.onError(ex, isOnCallback);
				NavigationUtils.showNetworkError(getSupportFragmentManager());
			}
		});
	}

	/**
	 * **************************************************************************************************************
	 * event
	 * **************************************************************************************************************
	 */

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.ibtn_low:
				// Minus stops at 1, so at least one passenger is always sent.
				if (personCount <= 1)
					return;

				personCount--;
				countText.setText(personCount + "");

				break;

			case R.id.ibtn_add:
				// Plus stops at personLimit; with a limit of 4, taps from 1 reach 4 and further
				// taps do nothing.
				if (personCount >= personLimit)
					return;

				personCount++;
				countText.setText(personCount + "");

				break;

			case R.id.btn_next:
				submitPassenger();

				break;

			case R.id.ll_phone_code:

				selectPhoneCode();
				break;

			case R.id.tv_is_passenger: // 是否是联系人

				togglePassenger();
				break;
		}
	}

	/**
	 * Last non-empty email the watcher or toggle recorded, compared on each edit so the email
	 * error is cleared only when the address actually changes.
	 */
	private String lastEmail = "";

	/**
	 * Makes the next button blue and clickable only when full name, phone code and phone number
	 * are non-blank after trimming and the email view reports verified; otherwise it is grey and
	 * not clickable.
	 */
	private void updateNextButton() {

		try {
			if (fullNameEdit.getText().toString().trim().length() > 0
					&& phoneCodeEdit.getText().toString().trim().length() > 0
					&& phoneEdit.getText().toString().trim().length() > 0
					&& emailView.isVerified()) {
				nextButton.setBackgroundResource(R.drawable.corner_btn_blue);
				nextButton.setClickable(true);
			} else {
				nextButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
				nextButton.setClickable(false);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * One watcher serves the name, phone, phone code and email inputs, so it reads the email view
	 * directly instead of the changed text s, and any edit reruns the email check and
	 * updateNextButton.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


			// 输入内容为空，未验证
			if (emailView.getText().trim().length() == 0) {
				// An empty email always counts as unverified.
				emailView.setIsVerification(false);
				// 输入邮箱与上次不一致时
			} else if (lastEmail == null || !lastEmail.equals(emailView.getText().trim())) {

				// A changed non-empty email is marked verified with its error cleared, and the
				// real check waits for submit. After a server emailNote, typing a different
				// address enables the button again, while editing only name or phone keeps the
				// rejection.
				lastEmail = emailView.getText().trim();

				if (lastEmail.length() > 0) {
					emailView.setVerificationText("");
					emailView.setIsVerification(true);
				}
			}

			updateNextButton();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/*
	 * 切换乘客是否为联系人，并填充或清空表单
	 */
	private void togglePassenger() {

		// The toggle state is kept in the view's tag as a string: "0" fills the form from the
		// profile and sets "1", and any other tag clears the form and sets "0".
		try {
			// 切换为联系人姓名，联系人得到手机号码，联系人邮箱
			if (passengerToggle.getTag().toString().equals("0")) {
				passengerToggle.setTag("1");
				passengerToggle.setTextColor(getResources().getColor(R.color.bg_yellow));
				passengerToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_bg_yellow_stroke));

				String firstName = userInfo.getFirstName();
				String lastName = userInfo.getLastName();
				String fullName = firstName + " " + lastName;
				// When first and last name are both empty, the joined value would be just " ", so
				// the real name is used instead.
				if (firstName.length() == 0 && lastName.length() == 0) {
					fullName = userInfo.getRealName();
				}

				// Each profile value is copied only when non-empty, so existing input stays in
				// place for missing values.
				if (!TextUtils.isEmpty(fullName)) {
					fullNameEdit.setText(fullName);
				}

				if (!TextUtils.isEmpty(userInfo.getRealPhone())) {
					phoneEdit.setText(userInfo.getRealPhone());
				}

				if (!TextUtils.isEmpty(userInfo.getEmail())) {
					emailView.getEtVerification().setText(userInfo.getEmail());
					// lastEmail and the verified state are set here directly, so the prefilled
					// address counts as verified without waiting for the watcher's comparison.
					lastEmail = emailView.getText().trim();

					if (lastEmail.length() > 0) {
						emailView.setVerificationText("");
						emailView.setIsVerification(true);
					}
				}


				if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
					phoneCodeEdit.setText(userInfo.getAreaCode());
				}
				// 切换回非联系人

			} else {
				// Switching off clears name, phone, code and email and marks the email unverified,
				// even if the user edited them after prefilling.
				passengerToggle.setTag("0");
				passengerToggle.setTextColor(getResources().getColor(R.color.review_gray));
				passengerToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_full_white_r7));
				phoneEdit.setText("");
				emailView.getEtVerification().setText("");
				fullNameEdit.setText("");
				phoneCodeEdit.setText("");

				emailView.setIsVerification(false);
			}


		} catch (Exception e) {
			// Any exception is only logged, and updateNextButton below still runs.
			e.printStackTrace();
		}

		updateNextButton();
	}

	/**
	 * **************************************************************************************************************
	 * override
	 * **************************************************************************************************************
	 */

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_limousine_passenger_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		bindViews();
	}

	@Override
	protected void initData() {
		// The limit also sets the range label; for a limit of 4 it reads the capacity text
		// followed by " 1-4".
		personLimit = getIntent().getIntExtra("person_limit", 1);
		uuid = getIntent().getStringExtra("uuid");

		setTitle("Limousine_PassengerDetails_title");
		noteText.setText(LanguageUtils.getString("Limousine_PassengerDetails_notes"));

		fullNameLabel.setText(LanguageUtils.getString("Limousine_PassengerDetails_name_title"));
		emailLabel.setText(LanguageUtils.getString("Limousine_PassengerDetails_email_title"));
		contactPhoneLabel.setText(LanguageUtils.getString("Limousine_PassengerDetails_phoneCode_title"));
		phoneLabel.setText(LanguageUtils.getString("Activate_FillDetails_phoneNo"));
		countLabel.setText(LanguageUtils.getString("Limousine_PassengerDetails_passengerNo_title"));
		rangeText.setText(LanguageUtils.getString("Limousine_PassengerDetails_capacity") + " 1-" + personLimit);
		driverNoteLabel.setText(LanguageUtils.getString("Limousine_PassengerDetails_noteTitle_title"));
		remarksEdit.setHint(LanguageUtils.getString("Limousine_PassengerDetails_notePlaceHolder"));
		nextButton.setText(LanguageUtils.getString("Limousine_PassengerDetails_nextBtn_title"));
		passengerToggle.setText(LanguageUtils.getString("Limousine_ReviewOrder_passengerBtnTitle"));

		countText.setText("" + personCount);

		//邮箱和电话检测
		phoneEdit.addTextChangedListener(textWatcher);
		// The shared watcher goes on all four inputs, so an edit in any of them rechecks the next
		// button.
		fullNameEdit.addTextChangedListener(textWatcher);
		emailView.getEtVerification().addTextChangedListener(textWatcher);
		phoneCodeEdit.addTextChangedListener(textWatcher);

		// The profile is read once here; togglePassenger uses this snapshot for every toggle.
		userInfo = LoginUtils.getUserInfo();
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.keyboardEnable(false);
		immersionBar.init();
	}

	/**
	 * Closes this form once payment succeeds, so going back later does not return to it.
	 */
	@Override
	public void onEventMainThread(MsgEvent msgEvent) {
		// 购买成功，关闭当前页面
		if ("limousine_pay_success".equals(msgEvent.getMsg())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the EventBus registration made in initView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the button each time the screen comes back, for example from the phone code
		// picker or the review screen.
		updateNextButton();
	}
}
