/*
 * Shows a localized payment success message for a limousine booking. The layout's back button and
 * the system back key both open the order history with "switch_profile_tab_when_finish" and close
 * this screen. ImmersionBar offsets the back button below the status bar.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.order.OrderHistoryActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class LimousinePaySuccessActivity extends BaseActivity {
	
	/**
	 * Starts the order history first, then finishes so this screen leaves the back stack.
	 */
	private void returnToOrderHistory() {
		OrderHistoryActivity.start(this, "switch_profile_tab_when_finish");
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_limousine_pay_success;
	}

	@Override
	protected void initView() {
		final TextView title = (MyTextView)findViewById(R.id.tv_payment_success_title);
		final TextView subtitle = (MyTextView)findViewById(R.id.tv_payment_success_sub_title);
		final TextView notes = (MyTextView)findViewById(R.id.tv_payment_success_hint1);
		title.setText(LanguageUtils.getString("Limousine_Payment_Successful_title"));
		subtitle.setText(LanguageUtils.getString("Limousine_Payment_Successful_thanks"));
		notes.setText(LanguageUtils.getString("Limousine_Payment_Successful_hint"));
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.titleBarMarginTop(R.id.btn_back);
		immersionBar.init();
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same order history route before the default
		// handling runs.
		returnToOrderHistory();
		super.onBackPressed();
	}
    
    @Override
    public void onClick(View v) {
    	// Only btn_back is handled here; clicks from any other view id are ignored.
    	switch (v.getId()) {
            case R.id.btn_back: {
				returnToOrderHistory();
			}
				break;
    	}
	}
}
