/*
 * Shows the redeem equities a user is eligible for and redeems them on the server. The static
 * query methods post a redeem-list request. Depending on the reply, they open either
 * VcesCreditCardActivity or this activity, packing the list, code, type and any no-results reason
 * into intent extras that showResults, changeMembership and redeemOnServer read back. Pressing
 * submit first switches membership when a dragon code is present, waits one second, then posts the
 * redeem request. The reply's redirect type decides whether DragonCardActivity or VouchersActivity
 * opens before this page finishes.
 */
package com.lantavo.en.visa.activity.vces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.card.DragonCardActivity;
import com.lantavo.en.visa.activity.voucher.VouchersActivity;
import com.lantavo.en.visa.airport.BootUpHelper;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VcesRedeemEntity;
import com.lantavo.en.visa.net.entity.VcesRedeemListEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.dialog.LoadingTipDialog;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.util.List;

public class VcesResultsActivity extends BaseActivity {
    private RecyclerView resultsList;
    private List<String> redeemEquities;
    private LinearLayout noResultsLayout;
    private MyButton submitButton;
    private TextView noResultsHint;
    VcesRedeemListEntity redeemListEntity;

    /**
     * Created on the first membership change and reused on later presses of submit.
     */
    private LoadingTipDialog loadingDialog;
    /**
     * Copied from the entity in showResults and stays null when no entity was passed.
     */
    private String token;

    /**
     * Code and redeem type are left null, so a page opened this way has no dragoncode or
     * REDEEM_TYPE extra to send.
     */
    public static void startWithEntity(Context context, VcesRedeemListEntity redeemListEntity, String noReason) {
        startWithEntityAndCode(context, null, redeemListEntity, noReason);
    }

    /**
     * Returns null when the extra is absent. redeemOnServer treats null or empty as the untyped
     * VCES_REDEEM endpoint.
     */
    public static String getRedeemType(Intent intent) {
        return intent.getStringExtra("REDEEM_TYPE");
    }

    /**
     * A Runnable posted through ThreadUtils when a redeem-list query completes. Because run does
     * nothing here, any work comes from a subclass. The message is set only on the onExtra path,
     * so after onSuccess it still holds whatever was set earlier, or null for a fresh instance.
     */
    public static class ResultCallback implements Runnable {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public void run() {

        }
    }

    public static void startWithEntityAndCode(Context context, String code, VcesRedeemListEntity redeemListEntity, String noReason) {
        startResults(context, code, null, redeemListEntity, noReason);
    }

    /**
     * Queries without a dragon code. With no callback, a non-success reply opens this page empty,
     * showing the reply message as the reason.
     */
    public static void queryRedeemList(Context context, String token, String type) {
        queryRedeemEquity(context, null, token, type, null);
    }

    public static void queryRedeemListWithCallback(Context context, String token, String type, ResultCallback callback) {
        queryRedeemEquity(context, null, token, type, callback);
    }

    /**
     * Packs the extras this activity reads back: the list for showResults, the reason for the
     * empty hint, dragoncode for membership change and redeem, and REDEEM_TYPE for getRedeemType.
     * Null arguments are stored as null values.
     */
    public static void startResults(Context context, String code, String redeemType, VcesRedeemListEntity redeemListEntity, String noReason) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("vces_redeem_list", redeemListEntity);
        bundle.putString("no_results_reason", noReason);
        bundle.putString("dragoncode", code);
        bundle.putString("REDEEM_TYPE", redeemType);
        ActivityNavigator.startActivity(context, VcesResultsActivity.class, bundle);
    }

    public static void queryRedeemListByCode(Context context, String code, String token, String type) {
        queryRedeemEquity(context, code, token, type, null);
    }

    /**
     * Token and redeemType are always put. dragoncode is added only when token is empty and code
     * is not: token "" with code "A1" sends dragoncode, while token "t1" with code "A1" does not.
     */
    public static void queryRedeemEquity(Context context, String code, String token, String type, ResultCallback callback) {
        RequestParams requestParams = new RequestParams(ApiUrls.VCES_REDEEM_LIST);
        requestParams.putParam("token", token);
        requestParams.putParam("redeemType", type);
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(code)) {
            requestParams.putParam("dragoncode", code);
        }
        HttpClient.post(requestParams, new LoadingCallback<VcesRedeemListEntity>(context) {
            // An empty body means this request shows no toast.
            @Override
            public void showToast(String message) {
                // toast suppressed
            }

            // Runs after the base handling. With a callback, the message is stored on it and the
            // callback is posted. Without one, this page opens with no entity, so showResults
            // takes the empty branch and shows the message as the reason.
            @Override
            public void onExtra(String states, String message) {
                super.onExtra(states, message);
                if (callback != null) {
                    callback.setMessage(message);
                    ThreadUtils.post(callback);
                } else {
                    startWithEntity(context, null, message);
                }
            }

            // The callback is posted before any navigation, and without a message. Null data or
            // needPan sends the user to VcesCreditCardActivity with the type and, when non-empty,
            // the code, but not the token. Otherwise the token is stored on the entity so
            // showResults can copy it back.
            @Override
            public void onSuccess(VcesRedeemListEntity redeemListEntity) {
                if (callback != null) {
                    ThreadUtils.post(callback);
                }
                VcesRedeemListEntity.RedeemEquityEntity redeemEquityEntity = redeemListEntity.getData();
                if (redeemEquityEntity == null || redeemEquityEntity.isNeedPan()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("REDEEM_TYPE", type);
                    if (!TextUtils.isEmpty(code)) {
                        bundle.putString("dragoncode", code);
                    }
                    ActivityNavigator.startActivity(context, VcesCreditCardActivity.class, bundle);
                } else {
                    if (!TextUtils.isEmpty(token)) {
                        redeemListEntity.setToken(token);
                    }
                    startResults(context, code, type, redeemListEntity, null);
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vces_results;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    /**
     * Delegates to the aspect, which runs onCreate$___twin___ between its timing calls and then
     * logs the intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VcesResultsActivityAspect.traceOnCreate(this, savedInstanceState);
    }

    // Original onCreate, called from the lancet hook
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * showResults uses the views assigned in initView, so those views must be bound before this
     * runs.
     */
    @Override
    protected void initData() {
        super.initData();
        showResults();
    }

    @Override
    protected void initView() {
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        noResultsLayout = findViewById(R.id.ll_no_results);
        resultsList = findViewById(R.id.rv_vces_list);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        setTitle("vces_results");
        submitButton.setText(LanguageUtils.getString("vces_addAccount_btn"));
        noResultsHint = findViewById(R.id.tv_no_results_hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on other view ids get only the base handling.
        if (v.getId() == R.id.btn_submit) {
            changeMembership();
        }
    }

    /**
     * The empty branch is taken when the entity is missing, has no data, or its equity list has
     * size 0. That branch hides submit, so changeMembership and redeemOnServer are reached only
     * with a non-null entity whose token was copied above.
     */
    private void showResults() {
        redeemListEntity = (VcesRedeemListEntity) getIntent().getSerializableExtra("vces_redeem_list");
        if (redeemListEntity != null) {
            token = redeemListEntity.getToken();
        }
        if (redeemListEntity == null || redeemListEntity.getData() == null
                || redeemListEntity.getData().getRedeemEquity().size() <= 0) {
            noResultsLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            // An empty list from a successful query arrives with a null reason, so no reason text
            // is set.
            noResultsHint.setText(getIntent().getStringExtra("no_results_reason"));
        } else {
            noResultsLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            redeemEquities = redeemListEntity.getData().getRedeemEquity();
            ResultsAdapter adapter = new ResultsAdapter(redeemEquities);
            resultsList.setAdapter(adapter);
            View headerView = View.inflate(this, R.layout.view_header_vces_results, null);
            MyTextView title = headerView.findViewById(R.id.tv_vces_results_title);
            title.setText(LanguageUtils.getString("vces_title_you_are_aligible_for"));
            adapter.addHeaderView(headerView);
        }
    }

    /**
     * 会员身份切换
     */
    private void changeMembership() {
        // With a dragon code, the membership is switched before redeeming, behind a non-cancelable
        // dialog. Both failure paths dismiss the dialog and send no redeem. Without a code, redeem
        // is requested at once.
        String code = getIntent().getStringExtra("dragoncode");
        if (!TextUtils.isEmpty(code)) {
            if (loadingDialog == null) {
                loadingDialog = LoadingTipDialog.newInstance(LanguageUtils.getString("ChangingMembership"));
            }
            loadingDialog.show(getSupportFragmentManager(), LoadingTipDialog.class.getSimpleName());
            loadingDialog.setCancelable(false);
            DragonCardUtils.fetchCardInfo(code, new LoadingCallback<String>(this,false) {

                @Override
                public void onExtra(String states, String message) {
                    loadingDialog.dismiss();
                    super.onExtra(states, message);
                }

                @Override
                public void onError(Throwable t, boolean justHide) {
                    loadingDialog.dismiss();
                    super.onError(t, justHide);
                }

                @Override
                public void onSuccess(String s) {
                    // Posts dragon_card_changed, then starts a membership refresh that posts
                    // msg_boot_up_refresh whenever it reports, whether updated is true or false.
                    EventBusHelper.postEvent("dragon_card_changed");
                    MembershipActivity.fetchMembership(new BootUpHelper.BootUpCallback() {
                        @Override
                        public void onUpdateResult(boolean updated) {
                            EventBusHelper.postEvent("msg_boot_up_refresh");
                        }
                    });
                    loadingDialog.showMessage(LanguageUtils.getString("ChangeMembershipSuccessfully"));
                    //延迟1s请求兑权
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This runs 1000 ms after the success text appears in the still-open
                            // dialog, and uses the token and code this page already holds.
                            loadingDialog.dismiss();
                            redeemOnServer();
                        }
                    }, 1000);
                }
            });
        }else {
            redeemOnServer();
        }
    }

    private void openDragonCard(String msg) {
        Bundle bundle = new Bundle();
        // An empty or null tips message falls back to the localized vces_added_successfully text.
        bundle.putSerializable("intent_redeem_success_msg", TextUtils.isEmpty(msg) ? (LanguageUtils.getString("vces_added_successfully")) : msg);
        bundle.putString("flag", "eventmsg_vces_redeem_success");
        ActivityNavigator.startActivity(this, DragonCardActivity.class, bundle);
        EventBusHelper.postEvent("eventmsg_vces_redeem_success");
        // Finishing after the start removes this page from the back stack behind
        // DragonCardActivity.
        this.finish();
    }

    /**
     * 请求兑权
     */
    private void redeemOnServer() {
        String type = getRedeemType(getIntent());
        // A null or empty type selects VCES_REDEEM and omits redeemType. Any other value selects
        // VCES_REDEEM_BY_TYPE and sends it.
        RequestParams requestParams = new RequestParams(TextUtils.isEmpty(type) ? ApiUrls.VCES_REDEEM : ApiUrls.VCES_REDEEM_BY_TYPE);
        requestParams.putParam("token", token);
        String code = getIntent().getStringExtra("dragoncode");
        // Uses the same rule as queryRedeemEquity: dragoncode is sent only when token is empty.
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(code)) {
            requestParams.putParam("dragoncode", code);
        }
        if (!TextUtils.isEmpty(type)) {
            requestParams.putParam("redeemType", type);
        }
        HttpClient.post(requestParams, new LoadingCallback<String>(this, true, false, 4098) {
            @Override
            public void onSuccess(String s) {
                // The raw body is parsed here; a missing data object is reported as an error.
                VcesRedeemEntity entity = JSON.parseObject(s, VcesRedeemEntity.class);
                if (entity == null || entity.getData() == null) {
                    onError(new IllegalStateException("empty redeem data"), false);
                    // Returning stops the redirect handling after the error has been reported.
                    return;
                }
                VcesRedeemEntity.DataBean bean = entity.getData();
                String redirect = bean.getRedirect_type();
                String msg = bean.getTips();
                // An empty redirect opens nothing and leaves this page open. "voucher" opens
                // VouchersActivity, while "cardList" and any other value open DragonCardActivity.
                if (!TextUtils.isEmpty(redirect)) {
                    switch (redirect) {
                        case "voucher":
                            openVouchers(msg);
                            break;
                        case "cardList":
                        default:
                            openDragonCard(msg);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Uses the same message fallback, success event and finish as openDragonCard, but passes no
     * flag extra.
     */
    private void openVouchers(String msg) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_redeem_success_msg", TextUtils.isEmpty(msg) ? (LanguageUtils.getString("vces_added_successfully")) : msg);
        ActivityNavigator.startActivity(this, VouchersActivity.class, bundle);
        EventBusHelper.postEvent("eventmsg_vces_redeem_success");
        this.finish();
    }

    /**
     * Binds each equity string to tv_name, below the header added in showResults.
     */
    private class ResultsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ResultsAdapter(List<String> redeemEquities) {
            super(R.layout.item_vces_results, redeemEquities);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_name, item);
        }
    }
}
