/*
 * Shows a localized confirmation screen after a visit payment succeeds, and decides where the user
 * lands on leaving it. The "from" extra read in initView picks the exit route. When it equals
 * MainActivity's simple name, an "add_visit_pay_success" event is posted on the event bus;
 * otherwise DragonCardActivity is started. Either way the screen then finishes, and the back key
 * and the back button share this route.
 */
package com.lantavo.en.visa.activity.card;

import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class CardAddVisitSuccessActivity extends BaseActivity {

    /**
     * Simple class name of the launching screen, taken from the "from" extra. It is null when the
     * extra is absent, which sends navigateBack down the DragonCardActivity route.
     */
    private String fromPage;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_visit_success;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Adds a status-bar-height top margin to the back button, so it is not drawn under the
        // status bar.
        immersionBar.titleBarMarginTop(R.id.btn_back);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        fromPage = getIntent().getStringExtra("from");
        findViewById(R.id.btn_back).setOnClickListener(this);
        MyTextView tvTitle = findViewById(R.id.tv_payment_success_title);
        MyTextView tvSubtitle = findViewById(R.id.tv_payment_success_sub_title);
        MyTextView tv_diningOffers = findViewById(R.id.tv_dining_offers);
        MyTextView tv_hint1 = findViewById(R.id.tv_payment_success_hint1);
        MyTextView tv_more = findViewById(R.id.tv_more);
        ((MyTextView) findViewById(R.id.tv_payment_success_hint2))
                .setText(LanguageUtils.getString("Account_Add_Visits_Payment_Card_hint"));
        tv_more.setText(LanguageUtils.getString("Account_Add_Visits_Payment_More_hint"));
        tv_hint1.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Worldwide_title"));
        tv_diningOffers.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Dining_hint"));
        tvTitle.setText(LanguageUtils.getString("Account_Add_Visits_Payment_success"));
        tvSubtitle.setText(LanguageUtils.getString("Account_Add_Visits_Payment_thanks"));
    }

    @Override
    public void onBackPressed() {
        // navigateBack already calls finish, and super.onBackPressed then runs on the same
        // activity while it is finishing.
        navigateBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            navigateBack();
        }
    }

    private void navigateBack() {
        if (MainActivity.class.getSimpleName().equals(fromPage)) {
            EventBusHelper.postEvent("add_visit_pay_success");
        } else {
            ActivityNavigator.startActivity(this, DragonCardActivity.class);
        }
        finish();
    }
}
