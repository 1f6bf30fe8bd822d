/*
 * Shows a timed redirect screen. The cached card is drawn, a membership refresh starts, and after
 * 4 seconds MainActivity is opened with voucher updating on while this screen finishes.
 * canRedirect starts true and turns false once the refresh reports a result, success or not. Its
 * value when the timer fires becomes MainActivity's boot-up flag, so boot-up runs there only if
 * the refresh had not answered yet. Back presses are ignored during the wait.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;
import android.os.Handler;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.airport.BootUpHelper;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class MembershipActivity extends BaseActivity {

    private boolean canRedirect = true;
    private Handler handler = new Handler();

    private BootUpHelper.BootUpCallback membershipCallback = new BootUpHelper.BootUpCallback() {

        @Override
        public void onUpdateResult(boolean isSucceed) {
            // 回调之后，进入首页时不再需要BootUp
            canRedirect = false;
        }

        @Override
        public void onComplete() {
        }

    };

    /**
     * 请求Membership更新，结果通过callback返回
     */
    public static void fetchMembership(BootUpHelper.BootUpCallback callback) {
        // Refreshes all airports first, then dispatches code 18 with the caller's callback; both
        // calls use the application context.
        AirportManager.updateAllAirports(MyApplication.getInstance());
        MembershipUtils.dispatchCodeWithCallback(MyApplication.getInstance(), 18, callback);
    }

    /**
     * 显示本地的Dragon Card
     */
    private void showDragonCard() {
        DragonCardEntity card = MembershipCardCache.getCard();
        // With no cached card, the card view keeps its layout defaults.
        if (card != null) {
            DragonCardView cardView = (DragonCardView) findViewById(R.id.card_info);
            DragonCardUtils.bindCard(cardView, card);
        }
    }

    /**
     * 直接调用父类的onCreate
     */
    final void onCreateSuper(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_membership;
    }

    @Override
    protected void initData() {
        super.initData();
        //1、显示本地的Card
        showDragonCard();
        //2、请求Membership更新
        fetchMembership(membershipCallback);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBarMarginTop(R.id.card_info);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
        MyTextView tvTitle = findViewById(R.id.tv_loading_hint);
        tvTitle.setText(LanguageUtils.getString("V2.4_Memberships_Redirect_title"));
        // The 4000 ms callback is removed in onDestroy, so a destroyed screen never launches
        // MainActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.startWithVoucherUpdate(MembershipActivity.this, canRedirect, true);
                finish();
            }
        }, 4_000);
    }

    /**
     * 等到时间到之后，才能进入到下个页面
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands off to MembershipActivityTracer instead of calling super; onCreateSuper reaches
        // BaseActivity.onCreate.
        MembershipActivityTracer.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
