/*
 * Shown after sign-up. It logs the new user in with the account and password passed to launch,
 * shows their default card, and on Continue routes to the membership screen or the main screen.
 * initData starts an automatic login when nobody is logged in. A failed login sets
 * autoLoginPending, so Continue retries the login before loading cards. The progress dialog opened
 * in autoLogin is dismissed by whichever callback ends the chain, which is why several handlers
 * stop the base class from dismissing it.
 */
package com.lantavo.en.visa.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.net.entity.DefaultDragonCardEntity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.LoginUserInfoEntity;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class RegisterSuccessActivity extends BaseActivity {

    /**
     * Set when an automatic login failed through onExtra or onError, and cleared on success; only
     * continueAfterLogin reads it.
     */
    private boolean autoLoginPending;
    private DragonCardView cardView;

    /**
     * Stores the credentials under the same extra keys that autoLogin reads back.
     */
    public static void launch(Context context, String account, String password) {
        Bundle b = new Bundle();
        putAccountExtras(account, password, b);
        ActivityNavigator.startWithExtras(context, RegisterSuccessActivity.class, b);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initData() {
        // An existing session skips login and loads the card with isCache true; a fresh login
        // loads it with false.
        if (!LoginUtils.isLoggedIn()) {
            autoLogin(new LoginUtils.LoginCallback<LoginUserInfoEntity>(this, false) {
                @Override
                public void onSuccess(LoginUserInfoEntity result) {
                    // The dialog stays open on success; the card loader's handlers dismiss it once
                    // the card arrives or fails.
                    super.onSuccess(result);
                    autoLoginPending = false;
                    loadDefaultCard(false);
                }

                @Override
                public void onExtra(String code, String msg) {
                    super.onExtra(code, msg);
                    DialogUtils.dismiss(mProgressDialog);
                    autoLoginPending = true;
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    DialogUtils.dismiss(mProgressDialog);
                    autoLoginPending = true;
                }
            });
        } else {
            loadDefaultCard(true);
        }
    }

    private void autoLogin(LoginUtils.LoginCallback<LoginUserInfoEntity> callback) {
        String pass = getIntent().getStringExtra("extra_pass");
        String act = getIntent().getStringExtra("extra_account");

        providesDialog();
        DialogUtils.show(mProgressDialog);

        // Only the account is logged, not the password.
        LogUtils.e(TAG, "autoLogin, account: " + act);
        LoginUtils.login(act, pass, callback);
    }

    public static void putAccountExtras(String account, String password, Bundle b) {
        b.putString("extra_account", account);
        b.putString("extra_pass", password);
    }

    private void loadDefaultCard(boolean isCache) {
        // shouldDismissLoading returning false keeps the base handler from closing the dialog, so
        // each override below closes it itself.
        DragonCardUtils.fetchDefaultCard(new DragonCardUtils.DragonCardResponseHandler<DefaultDragonCardEntity>(this, isCache) {
            @Override
            public void onCardLoaded(DefaultDragonCardEntity data) {
                DialogUtils.dismiss(mProgressDialog);
                super.onCardLoaded(data);
                // getCard is read only after super.onCardLoaded has handled the data.
                showCard(getCard());
            }

            @Override
            public void onExtra(String code, String msg) {
                super.onExtra(code, msg);
                DialogUtils.dismiss(mProgressDialog);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                DialogUtils.dismiss(mProgressDialog);
            }

            @Override
            public boolean shouldDismissLoading(Throwable e, boolean isOnCallback) {
                return false;
            }
        });
    }

    private void showCard(DragonCardEntity entity) {
        // A null card hides the card view instead of leaving an empty placeholder.
        if (entity == null) {
            // 无卡隐藏占位
            cardView.setVisibility(View.GONE);
            return;
        }

        cardView.setVisibility(View.VISIBLE);
        DragonCardUtils.bindCard(cardView, entity);
    }

    @Override
    protected void initView() {
        // Setting the fullscreen flag hides the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MyTextView tvTitle = (MyTextView) findViewById(R.id.tv_title);
        MyTextView tvContent = (MyTextView) findViewById(R.id.tv_text1);
        Button btnContinue = (Button) findViewById(R.id.btn_continue, true);

        cardView = (DragonCardView) findViewById(R.id.dragon_card_view);

        LanguageUtils.translateViews(new TextView[]{tvTitle, tvContent, btnContinue}, new String[]{
                "Activate_Done_mainTitle", "Activate_Done_subContent", "Activate_Done_continue"});

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.btn_continue) {
            continueAfterLogin();
        }
    }

    /**
     * Back is ignored, so the user can leave only through Continue.
     */
    @Override
    public void onBackPressed() {
    }

    private void continueAfterLogin() {
        // A pending login is retried first, and cards load only once it succeeds. Another failure
        // keeps the flag set for the next press.
        if (autoLoginPending) {
            autoLogin(new LoginUtils.LoginCallback<LoginUserInfoEntity>(RegisterSuccessActivity.this, false) {
                @Override
                public void onSuccess(LoginUserInfoEntity result) {
                    super.onSuccess(result);
                    autoLoginPending = false;
                    DialogUtils.dismiss(mProgressDialog);
                    loadDragonCards();
                }

                @Override
                public void onExtra(String code, String msg) {
                    super.onExtra(code, msg);
                    autoLoginPending = true;
                    DialogUtils.dismiss(mProgressDialog);
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    DialogUtils.dismiss(mProgressDialog);
                    autoLoginPending = true;
                }

                @Override
                public boolean shouldDismissLoading(Throwable e, boolean isOnCallback) {
                    return false;
                }
            });
        } else {
            loadDragonCards();
        }
    }

    private void loadDragonCards() {
        // A non-empty list opens the membership screen for the card at the returned index. A null
        // or empty list clears the cached card and goes to the main screen.
        DragonCardUtils.fetchDragonCards(this, null, true, (list, index, isCachedData) -> {
            if (!CollectionUtils.isEmpty(list)) {
                handleDragonCard(list.get(index));

                finish();
            } else {
                // 失败也跳转到首页
                logoutToMain();
            }
        });
    }

    private void handleDragonCard(DragonCardEntity info) {
        // 记录卡数据到本地
        MembershipCardCache.save(info);

        // The app language is switched to the card's supported languages before the membership
        // screen starts.
        LanguageManager.switchLanguage(this, info.getSupportLangs());

        ActivityNavigator.start(this, MembershipActivity.class);
    }

    private void logoutToMain() {
        MembershipCardCache.clear();

        goToMain();
        finish();
    }

    private void goToMain() {
        ActivityNavigator.start(this, MainActivity.class);
    }

    /**
     * Creation is routed through the tracer; BaseActivity's onCreate is reached only through
     * onCreate$___twin___ below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RegisterSuccessOnCreateTracer.traceOnCreate(this, savedInstanceState);
    }

    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
