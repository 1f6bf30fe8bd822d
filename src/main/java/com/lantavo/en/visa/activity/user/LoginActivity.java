/*
 * Drives the account login screen. It reads an optional "from" extra to pick one of two layouts,
 * and one shared TextWatcher keeps the login button and the clear icon in step with the two
 * inputs. A tap on login checks the fields and calls LoginUtils.login; a success then leads either
 * to the add-new-card flow or to a default-card lookup, which opens MembershipActivity or falls
 * back to MainActivity. The last account name is saved per area code in onPause and put back in
 * onResume when the field is empty. Views are bound in initView, so every handler here expects
 * initView to have run first.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivateSelectMethodActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.UserLoginListCache;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.net.entity.DefaultDragonCardEntity;
import com.lantavo.en.visa.net.entity.LoginUserInfoEntity;
import com.lantavo.en.visa.utils.AppAreaUtils;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    private MyEditText accountInput;
    private MyEditText passwordInput;
    private ImageView clearAccountButton;
    private MyTextView forgetPasswordView;
    private MyTextView loginButton;
    private MyTextView titleView;
    private MyTextView registerView;
    /**
     * Entry route taken from the "from" extra. It stays "" when no extras arrive, and only
     * "area_router_login" and "area_router_add_new_card" change the layout or the route taken
     * after login.
     */
    private String sourceRouter = "";
    private LinearLayout addCardCheckLayout;
    private CheckBox addCardCheckBox;
    private MyTextView addCardTextView;
    private LinearLayout tipsLayout;
    private MyTextView tipsView;

    /**
     * Attached to both inputs, so an edit in either field re-evaluates the login button. The clear
     * icon follows the account field alone: typing a password while the account is empty keeps the
     * icon hidden.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
    	public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
    	}

        @Override
    	public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

    	}

        @Override
    	public void afterTextChanged(Editable s) {
            if (accountInput.getText().toString().length() > 0) {
                clearAccountButton.setVisibility(View.VISIBLE);
            } else {
                clearAccountButton.setVisibility(View.GONE);
            }
            updateLoginButtonState();
    	}
    };

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Keeps the rl_top bar clear of the status bar and turns off ImmersionBar's keyboard
        // handling for this screen.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_top);
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        try {
            // A missing bundle leaves sourceRouter at its "" default; a bundle without "from" sets
            // it to "" explicitly.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("from")) {
                    String tmpSourceRouter = bundle.getString("from");
                    sourceRouter = tmpSourceRouter;
                } else
                    sourceRouter = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView = (MyTextView) findViewById(R.id.tv_title);// 标题
        accountInput = (MyEditText) findViewById(R.id.et_login_id);
        passwordInput = (MyEditText) findViewById(R.id.et_login_password);
        clearAccountButton = (ImageView) findViewById(R.id.iv_login_delete);
        clearAccountButton.setOnClickListener(this);
        forgetPasswordView = (MyTextView) findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        loginButton = (MyTextView) findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        registerView = (MyTextView) findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);

        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        addCardCheckLayout = (LinearLayout) findViewById(R.id.ll_add_new_card_check);
        addCardCheckBox = (CheckBox) findViewById(R.id.ckb_add_new_card);
        addCardTextView = (MyTextView) findViewById(R.id.tv_add_new_card_text);
        addCardTextView.setOnClickListener(this);

        tipsLayout = (LinearLayout) findViewById(R.id.ll_imgtips);
        tipsView = (MyTextView) findViewById(R.id.tv_tips);

        LanguageUtils.setTextsByKeys(
                new TextView[]{accountInput, passwordInput},
                new String[]{"Login_UserName_cemea", "Login_Password"}
        );
        LanguageUtils.setTextsByKeysWithStyle(new TextView[]{titleView, forgetPasswordView, loginButton,
                addCardTextView, tipsView }, new String[]{"Login_title_Cardholders", "Login_ForgetPasswordButton", "welcome_title_Login",
                "Login_Add_Membership_Card_choice", "Login_Add_Membership_Card_Tips_title"});

        // Part2 gets a leading space so the two parts read as separate words; white and
        // color_f6b52b are passed to SpanUtils as the two colors.
        String signUpPart1 = LanguageUtils.getString("Login_JoinLantaVo_Signup_Part1");
        String signUpPart2 = " " + LanguageUtils.getString("Login_JoinLantaVo_Signup_Part2");
        registerView.setText(SpanUtils.buildSpan(signUpPart1, signUpPart2,
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.color_f6b52b)));

        // Both calls run after every view is bound. The button-state call is needed because the
        // watcher fires only on later edits, so without it the button would keep its inflated look
        // until the first keystroke.
        updateLayoutForSource();
        updateLoginButtonState();
    }

    /**
     * 根据不同的入口调整布局，返回键显示不同色值
     */
    private void updateLayoutForSource() {
        // Any other route, including the default "", leaves the layout as inflated. The add-card
        // route also hides registration and the card checkbox, and swaps the back icon for the
        // white drawable.
        switch (sourceRouter) {
            case "area_router_login":
                tipsLayout.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
                addCardCheckLayout.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.VISIBLE);
                break;
            case "area_router_add_new_card":
                tipsLayout.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                addCardCheckLayout.setVisibility(View.GONE);
                registerView.setVisibility(View.GONE);
                ImageButton backImageButton = (ImageButton) findViewById(R.id.btn_back);
                backImageButton.setImageResource(R.drawable.btn_back_white);
                break;
        }
    }

    /**
     * 防止传null时报错
     * @param str null 返回0
     * @return str.length()
     */
    private int safeLength(String str) {
        // Used in onResume so that a null last-login name puts the cursor at 0 instead of
        // throwing.
        return str != null ? str.length() : 0;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_login_delete:
                // setText("") also triggers inputWatcher, which hides the icon and disables the
                // login button; the keyboard is then reopened on the emptied field.
                accountInput.setText("");
                clearAccountButton.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(accountInput);
                break;
            case R.id.tv_add_new_card_text:
                // Lets a tap on the label toggle the checkbox, just as a tap on the box itself
                // would.
                if (addCardCheckBox.isChecked())
                    addCardCheckBox.setChecked(false);
                else
                    addCardCheckBox.setChecked(true);
                break;
            case R.id.tv_login: // 登录
                // Login and password reset both check connectivity first and show the network
                // error dialog when offline; registration skips this check.
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    doLogin();
                } else {
                    showNetErrorDialog();
                }
                break;
            case R.id.tv_forget_password: // 忘记密码
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    goToPasswordReset();
                } else {
                    showNetErrorDialog();
                }
                break;
            case R.id.tv_register: // 注册
                goToRegister();
                break;
        }
    }

    private void goToPasswordReset() {
        ActivityNavigator.startActivity(this, PasswordResetActivity.class);
    }

    private void goToMain() {
        MainActivity.startWithBootUp(this, true);
        finish();
    }

    private void goToRegister() {
        ActivityNavigator.startActivity(this, RegisterActivateSelectMethodActivity.class);
        // The "login_goto_register" event is posted on the default bus after the navigation call
        // and before this screen finishes.
        EventBus.getDefault().post(new MsgEvent("login_goto_register"));
        finish();
    }

    private void goToAddNewCard() {
        Bundle bundle = new Bundle();
        // Marks the next screen as reached from the add-card route; this screen then finishes, so
        // back does not return to the login form.
        bundle.putString("from", "area_router_add_new_card");
        ActivityNavigator.startActivity(this,
                RegisterActivateSelectMethodActivity.class, bundle);
        finish();
    }

    private void doLogin() {
        KeyboardUtils.hideKeyboard(this);
        // Both values are trimmed, so input of only spaces counts as empty. A password of "   " is
        // cleared from its field before the toast, while an empty account keeps its text.
        String username = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastHelper.showToast(LanguageUtils.getString("Login_UserName_error_Empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordInput.setText("");
            ToastHelper.showToast(LanguageUtils.getString("Login_Password_error_Empty"));
            return;
        }

        LoginUtils.login(
                username, password, new LoginUtils.LoginCallback<LoginUserInfoEntity>(this) {
                    @Override
                    public void onSuccess(LoginUserInfoEntity response) {
                        // Only "area_router_login" with the box ticked, or
                        // "area_router_add_new_card" whatever the box shows, goes to the add-card
                        // branch. Every other case, such as the default "" route or an unticked
                        // box, goes to checkDefaultCard.
                        super.onSuccess(response);
                        //入口为登录页勾选“增加新卡”，或者入口为“添加新卡”
                        if ((sourceRouter.equals("area_router_login") && addCardCheckBox.isChecked())
                                || sourceRouter.equals("area_router_add_new_card")) {
                            AirportManager.updateAllAirports(LoginActivity.this);
                            goToAddNewCard(); // 跳转至添加新卡页面
                        } else {
                            checkDefaultCard();
                        }
                    }
                });
    }

    private void checkDefaultCard() {
        // Three outcomes. A loaded card opens MembershipActivity and posts the login-success event
        // with "finish". A null card, an extra state or an error all go through handleLoginFailure
        // to the main screen.
        DragonCardUtils.fetchDefaultCard(
                new DragonCardUtils.DragonCardResponseHandler<DefaultDragonCardEntity>(this) {
                    @Override
                    public void onCardLoaded(DefaultDragonCardEntity response) {
                        super.onCardLoaded(response);
                        if (getCard() == null) { // 没有可用卡
                            handleLoginFailure();; // 走Main流程
                        } else {
                            ActivityNavigator.startActivity(LoginActivity.this, MembershipActivity.class);
                            notifyLoginSuccess(false);
                            finish();
                        }
                    }

                    @Override
                    public void onExtra(String state, String note) {
                        super.onExtra(state, note);
                        handleLoginFailure();
                    }

                    @Override
                    public void onError(Throwable e, boolean isNetError) {
                        super.onError(e, isNetError);
                        handleLoginFailure();
                    }
                });
    }

    /**
     * 登录失败要走的处理
     */
    private void handleLoginFailure() {
        // Shared fallback for every card outcome except a loaded card: it refreshes airports,
        // drops the cached membership card, then hands off to goToMain.
        AirportManager.updateAllAirports(LoginActivity.this);
        MembershipCardCache.clear();
        goToMain(); // 走Main流程
        finish();
    }

    private void updateLoginButtonState() {
        // Uses the same trimming as doLogin. For example, account "bob" with password "  " leaves
        // the button unclickable, with a stroked white background and gray text; once both are
        // non-empty it switches to btn_login_selector and color_f6b52b.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            loginButton.setClickable(false);
            loginButton
                    .setBackgroundResource(R.drawable.coner_btn_login_white_stroke);
            loginButton
                    .setTextColor(getResources().getColor(R.color.color_gray_login));
        } else {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.btn_login_selector);
            loginButton
                    .setTextColor(getResources().getColor(R.color.color_f6b52b));
        }
    }

    private void notifyLoginSuccess(boolean showWelcomeDialog) {
        // Posts "gomain" when true and "finish" when false; checkDefaultCard passes false.
        EventBusHelper.postEvent("EVENT_LOGIN_SUCCESS", showWelcomeDialog ? "gomain" : "finish");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String username = accountInput.getText().toString().trim();
        // Only an empty field is refilled, so text typed before a pause is kept. The lookup uses
        // the area code from AppAreaUtils and the current, empty, name.
        if (TextUtils.isEmpty(username)) {
            String userlogin = UserLoginListCache.getLastLoginUser(
                    AppAreaUtils.getAreaCode(), username);
            //防止null报错
            accountInput.setText(userlogin);
            accountInput.setSelection(safeLength(userlogin));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause and stores the trimmed account for the current area code even when
        // it is empty; onResume later reads this value back.
        String username = accountInput.getText().toString().trim();
        UserLoginListCache.addLoginUser(AppAreaUtils.getAreaCode(),
                username);
    }
}
