/*
 * Lets the user enter a new card and saves it to their account. Tapping Save, either the bottom
 * button or the title-bar text, calls requestStripeToken. That method checks connectivity and asks
 * CreditCardFragment for a Stripe token. A non-empty token id and the card prefix are then posted
 * to ADD_PAYMENT_CARD, and a successful response finishes the page with RESULT_OK. Cancel in the
 * title bar finishes without a result, and errors show as dialogs while the page stays open.
 */
package com.lantavo.en.visa.activity.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.fragment.CreditCardFragment;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.StripeUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.stripe.android.model.Token;

public class PaymentCardAddActivity extends BaseActivity {
    private CreditCardFragment cardFragment;

    /**
     * Server messages go to a dialog instead of a toast. onError keeps the base handling and then
     * also shows the network error dialog.
     */
    private void submitToken(String token, String prefix) {
        RequestParams params = new RequestParams(ApiUrls.ADD_PAYMENT_CARD);
        params.addParam("stripeToken", token);
        params.addParam("cardPrefix", prefix);
        LoadingCallback<String> callback = new LoadingCallback<String>(this, true) {
            @Override
            public void showToast(String message) {
                NavigationUtils.showMessageDialog(getSupportFragmentManager(), message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showNetErrorDialog();
            }

            @Override
            public void onSuccess(String result) {
                finishResultOk();
            }
        };
        HttpClient.post(params, callback);
    }

    private void requestStripeToken() {
        // Connectivity is checked before the fragment is asked for a token, so a tap while offline
        // only shows the network dialog.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            cardFragment.submitPayment(new StripeUtils.TokenResultCallback() {
                @Override
                public void onTokenCreated(Token stripeToken, String id, String cardPrefix) {
                    // An empty token id stops the flow without any message, and a null error is
                    // ignored, so in both cases the page stays as it is.
                    if (!TextUtils.isEmpty(id)) {
                        submitToken(id, cardPrefix);
                    }
                }

                @Override
                public void onError(Exception error) {
                    if (error != null) {
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), error.getMessage());
                    }
                }
            });
        } else {
            showNetErrorDialog();
        }

    }

    /**
     * No data intent is attached, so the caller only learns that a card was added.
     */
    private void finishResultOk() {
        setResult(RESULT_OK);
        finish();
    }

    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the wrapper calls onCreate$___twin___
        PaymentCardAddCreateTimer.logOnCreate(this, savedInstanceState);
    }

    @Override
    protected void addViewToTitle(ConstraintLayout titleLayout) {
        super.addViewToTitle(titleLayout);
        // 15 dp is converted to pixels and used as the padding of both title-bar actions.
        int padding = DensityUtils.dp2px(this, 15.0F);

        MyTextView tvCancel = new MyTextView(this);
        tvCancel.setOnClickListener(this);
        // The ids let onClick tell Cancel from Save. Cancel sits on the left of the title bar and
        // Save on the right.
        tvCancel.setId(R.id.tv_cancel);
        tvCancel.setTextSize(14);
        tvCancel.setPadding(padding, padding, padding, padding);
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setText(LanguageUtils.getString("Add_A_Payment_Methods_Cancel"));
        titleLayout.addView(tvCancel, getLeftLayoutParams());

        MyTextView tvSave = new MyTextView(this);
        tvSave.setOnClickListener(this);
        tvSave.setPadding(padding, padding, padding, padding);
        tvSave.setId(R.id.tv_save);
        tvSave.setTextSize(14);
        tvSave.setTextColor(Color.WHITE);
        tvSave.setText(LanguageUtils.getString("Add_A_Payment_Methods_Save"));
        titleLayout.addView(tvSave, getRightLayoutParams());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_payment_card_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("My_Payment_Methods_CardsDetails_Title");
        // The title-bar Cancel takes the place of the back button on this page.
        mBtnBack.setVisibility(View.GONE);

        MyButton btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnSave.setText(LanguageUtils.getString("Add_A_Payment_Methods_Save"));

        // The card form is a fragment declared in the layout under R.id.fragment.
        // requestStripeToken relies on this reference, so it must be found here before any save
        // tap.
        cardFragment = (CreditCardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        cardFragment.setBrandDropdown(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_save:
            // The bottom button and the title-bar Save share one path.
            case R.id.tv_save:
                requestStripeToken();
                break;
        }
    }
}
