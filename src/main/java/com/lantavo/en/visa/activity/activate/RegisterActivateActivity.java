/*
 * Shows the entry screen with two choices, creating an account or adding a new digital membership
 * card, and takes every label from LanguageUtils. Both buttons go through onClick to a helper.
 * Creating an account first clears any logged-in state and then opens
 * RegisterActivateSelectMethodActivity. Adding a card opens that same screen only for a logged-in
 * user and otherwise sends the user to AppAreaSelectActivity with a "from" extra. Pressing back
 * also clears the login state before the screen closes.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AppAreaSelectActivity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class RegisterActivateActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_activate;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the top bar so it sits below the status bar and switches the status-bar icons to
        // dark; none of this applies until init() runs.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.user_topbar_layout);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_register_welcome)).setText(LanguageUtils.getString("V2.4_selectCreate_Title_Tips"));
        ((TextView) findViewById(R.id.tv_register_question)).setText(LanguageUtils.getString("V2.4_selectCreate_Title_Tips") + "\n" + LanguageUtils.getString("V2.4_selectCreate_question"));
        Button registers = (Button) findViewById(R.id.btn_register_now);
        registers.setOnClickListener(this);
        registers.setText(LanguageUtils.getString("V2.4_selectCreate_create_account"));
        Button addNewCardButton = findViewById(R.id.btn_register_add_new_card);
        addNewCardButton.setOnClickListener(this);
        addNewCardButton.setText(LanguageUtils.getString("V2.4_selectCreate_add_new_digital_membership_card"));
    }

    @Override
    public void onBackPressed() {
        // Backing out of this screen therefore never leaves a user logged in.
        clearAreaSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register_now:
                goRegisterSelectMethod();
                break;
            case R.id.btn_register_add_new_card:
                goAddNewCard();
                break;
        }
    }

    private void goAddNewCard() {
        // A logged-out user goes to area selection first, and the "from" extra marks the request
        // as coming from the add-card button.
        if (!LoginUtils.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "area_router_add_new_card");
            ActivityNavigator.start(this, AppAreaSelectActivity.class, bundle);
            return;
        }

        startRegisterActivateSelectMethodActivity();
    }

    private void goRegisterSelectMethod() {
        clearAreaSelection();
        startRegisterActivateSelectMethodActivity();
    }

    private void startRegisterActivateSelectMethodActivity() {
        ActivityNavigator.start(this, RegisterActivateSelectMethodActivity.class);
    }

    private void clearAreaSelection() {
        // Only clears the login state, and only when a user is logged in; no area value is touched
        // here.
        if (LoginUtils.isLoggedIn()) {
            LoginUtils.clearLoginState();
        }
    }

}
