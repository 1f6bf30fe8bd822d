/*
 * Shows the welcome screen with sign-up and login buttons. Sign-up opens RegisterActivateActivity,
 * login opens AppAreaSelectActivity with a from extra, and a login-success event on EventBus
 * closes the screen. The from extra read in initData decides whether backing out clears every
 * activity and restarts MainActivity. onCreate is routed through WelcomeActivityTracer, which
 * reaches the base onCreate via onCreate$___twin___.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.activate.RegisterActivateActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AppAreaSelectActivity;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseActivity {

    private MyTextView tipsTextView;
    private Button signUpButton;
    private Button loginButton;
    /**
     * Defaults to empty so exitToMain matches nothing when no from extra is given.
     */
    private String from = "";


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_welcome_new;
    }


    @Override
    protected void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                // getString with a default yields empty when the key is absent; any exception here
                // is printed, and from keeps its previous value.
                from = bundle.getString("from","");
            }
            LogUtils.e("WelcomeActivity","-------->from = " + from);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.init();
    }


    @Override
    protected void initView() {
        // Paired with the unregister(this) call in onDestroy; both use the default EventBus instance.
        EventBus.getDefault().register(this);

        signUpButton = (Button) findViewById(R.id.btn_sign_up);
        signUpButton.setOnClickListener(this);
        signUpButton.setText(LanguageUtils.getString("V2_4_0_SignUp"));

        loginButton = (MyButton) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        loginButton.setText(LanguageUtils.getString("welcome_title_Login"));

        tipsTextView = (MyTextView) findViewById(R.id.tv_tips);
        // The tips text registers this click listener, but onClick has no case for its id, so only
        // the base handler sees the click.
        tipsTextView.setOnClickListener(this);
        tipsTextView.setText(LanguageUtils.getString("V2.4_SignUp_and_Login_Title"));
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so the stack is cleared and MainActivity is started
        // before this screen closes.
        exitToMain();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back button gets the same exit handling as the system back key, then closes this
            // screen.
            case R.id.btn_back:
                exitToMain();
                finish();
                break;
            case R.id.btn_sign_up:
                openSignUp();
                break;
            case R.id.btn_login:
                openAreaSelect();
                break;
        }
    }

    private void openAreaSelect() {
        Bundle bundle = new Bundle();
        bundle.putString("from","area_router_login");
        ActivityNavigator.startActivity(this, AppAreaSelectActivity.class,bundle);
    }

    private void openSignUp() {
        ActivityNavigator.startActivity(this, RegisterActivateActivity.class);
    }

    private void exitToMain() {
        // Only launches from LoadingActivity or after logout reset the app: every tracked activity
        // is finished and MainActivity is started. For any other from value, including empty,
        // nothing happens here.
        if (LoadingActivity.CLASS_NAME.equals(from) ||
                "logout".equals(from)) {
            ActivityStack.getInstance().finishAllActivity();
            ActivityNavigator.startActivity(this, MainActivity.class);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        String data = event.getMsg();
        // Only EVENT_LOGIN_SUCCESS finishes the screen; any other message is ignored.
        switch (data) {
            case "EVENT_LOGIN_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the default bus keeps a reference to the destroyed activity and keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    // Original onCreate, wrapped by the timing hook in WelcomeActivityTracer
    final void onCreate$___twin___(Bundle bundle) {
        // Gives the tracer a way to reach super.onCreate, since calling onCreate from the tracer
        // would recurse.
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        WelcomeActivityTracer.traceOnCreate(this, bundle);
    }
}
