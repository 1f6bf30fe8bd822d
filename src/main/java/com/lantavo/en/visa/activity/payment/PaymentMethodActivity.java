/*
 * Runs a shared checkout screen that either charges one of the user's saved cards or tokenizes a
 * newly entered card with Stripe. The order info comes from the intent, and the saved cards come
 * from a network call that sets which path is shown. Every submit reuses one PaymentSubmitter
 * builder created in initData. Its callback either asks for a payment password first or goes
 * straight to handlePaymentResult, which posts an EventBus message, opens the success screen for
 * the order type and finishes the calling activity. startPayment is a static shortcut that pays
 * without showing this screen.
 */
package com.lantavo.en.visa.activity.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.card.CardAddVisitSuccessActivity;
import com.lantavo.en.visa.activity.limousine.LimousinePaySuccessActivity;
import com.lantavo.en.visa.activity.lounge.LoungePaySuccessActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetPaySuccessActivity;
import com.lantavo.en.visa.activity.user.RegisterSuccessActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.fragment.CreditCardFragment;
import com.lantavo.en.visa.net.entity.BrandEntity;
import com.lantavo.en.visa.net.entity.PaymentCardEntity;
import com.lantavo.en.visa.net.entity.PaymentResultEntity;
import com.lantavo.en.visa.net.entity.PreActivateEntity;
import com.lantavo.en.visa.net.entity.RegisterUserEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.StripeUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.FragmentUtils;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.stripe.android.model.Token;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 支付界面（公用）
 */
public class PaymentMethodActivity extends BaseActivity {

    private String orderNo;
    private String from;
    private PreActivateEntity paymentInfo;
    private RegisterUserEntity registerUser;
    private CheckBox saveCardCheckBox;
    /**
     * Index into brands of the brand chosen for a new card. It stays -1 until initData finds the
     * default brand, and while it is -1 the card chooser will not open.
     */
    private int bankPosition = -1;

    private CreditCardFragment creditCardFragment;
    /**
     * Stays null until getMySavedCards replaces it with a new list. The list is left empty when
     * the user is logged out or the request fails.
     */
    private ArrayList<PaymentCardEntity.PaymentCard> savedCards;
    private ArrayList<BrandEntity.Brand> brands;
    /**
     * Index of the saved card to charge. A value of -1 means the card entered in
     * creditCardFragment is tokenized instead.
     */
    private int cardPosition = -1;

    /**
     * One builder is shared by all submits on this screen. Each submit overwrites the card fields
     * it uses before calling build.
     */
    private PaymentSubmitter.PaymentSubmitterBuilder submitterBuilder;
    /**
     * Read when the activity is constructed. Its text is placed before a saved card's last four
     * digits.
     */
    private String cardNumTips = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");

    public static void startPayment(FragmentActivity activity, String orderNo, String from) {
        // A null registerUser means a membership result ("1") opens its success screen without
        // account extras.
        PaymentSubmitter.PaymentSubmitterBuilder builder = new PaymentSubmitter.PaymentSubmitterBuilder(activity, orderNo, new PaymentResultCallback(activity, null, from) {
            @Override
            public void onPaymentFailed(PaymentResultEntity paymentResult, String extra, String paymentNo) {
                // The base failure handler is empty, so this super call does nothing.
                super.onPaymentFailed(paymentResult, extra, paymentNo);
                if (paymentResult.isNeedPwd()) {
                    // Request code 218 is passed in here and checked again in the result callback
                    // below.
                    MyPaymentPasswordActivity.start(activity, paymentNo, orderNo, 218, new ActivityResultHandler.ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == 218 && resultCode == Activity.RESULT_OK) {
                                handlePaymentResult(activity, (PaymentResultEntity) data.getSerializableExtra("extra_payment_result"), null, from);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(extra)) {
                    // The failure message is shown only when the payment does not need a password
                    // and the message is not empty.
                    if (activity != null) {
                        NavigationUtils.showMessageDialog(activity.getSupportFragmentManager(), extra);
                    }
                }
            }
        });
        // The card index is set to the string "0", and no Stripe token is set before submitting.
        builder.setCardIndex("0");
        builder.build().submit();
    }

    /**
     * Adapts submitter outcomes for both entry points. A success is routed to handlePaymentResult,
     * and a request error shows the network error dialog only when the context is a
     * FragmentActivity. Failures are left to the anonymous subclasses.
     */
    public static class PaymentResultCallback implements PaymentSubmitter.PaymentSubmitterCallback {
        private Context context;
        private RegisterUserEntity registerUser;
        private String from;

        public PaymentResultCallback(Context context, RegisterUserEntity registerUser, String from) {
            this.context = context;
            this.registerUser = registerUser;
            this.from = from;
        }

        @Override
        public void onPaymentSuccess(PaymentResultEntity paymentResult) {
            handlePaymentResult(context, paymentResult, registerUser, from);
        }

        @Override
        public void onPaymentFailed(PaymentResultEntity paymentResult, String extra, String paymentNo) {

        }

        @Override
        public void onRequestError(Throwable throwable, boolean isOnCallback) {
            if (context instanceof FragmentActivity) {
                NavigationUtils.showNetworkError(((FragmentActivity) context).getSupportFragmentManager());
            }
        }
    }

    /**
     * Returns early, without finishing anything, when the result is null or its order type is
     * empty. Otherwise the order type picks the event message and the success screen. For example,
     * "8" coming from LoungeOrderDetailActivity posts "Order_User_Callback" and opens no screen,
     * while "8" from anywhere else posts "lounge_purchase_success" and opens
     * LoungePaySuccessActivity. An unrecognised type posts nothing and opens nothing. Once the
     * order type is non-empty, the context is finished whenever it is an Activity.
     */
    public static void handlePaymentResult(Context context, PaymentResultEntity paymentResult, RegisterUserEntity registerUser, String from) {
        if (paymentResult == null) {
            return;
        }

        String orderType = paymentResult.getOrderType();
        if (TextUtils.isEmpty(orderType)) {
            return;
        }

        Class<?> cls = null;
        MsgEvent msgEvent = new MsgEvent();
        Bundle extras = new Bundle();
        switch (orderType) {
            // Order type "2" opens a screen but sets no message, so no event is posted for it.
            case "2":
                cls = CardAddVisitSuccessActivity.class;
                break;
            case "8":
                if ("LoungeOrderDetailActivity".equals(from)) {
                    msgEvent.setMsg("Order_User_Callback");
                } else {
                    msgEvent.setMsg("lounge_purchase_success");
                    cls = LoungePaySuccessActivity.class;
                }
                break;
            case "3":
                msgEvent.setMsg("limousine_pay_success");
                cls = LimousinePaySuccessActivity.class;
                break;
            case "4":
                msgEvent.setMsg("meet_greet_pay_success");
                cls = MeetGreetPaySuccessActivity.class;
                break;
            case "1":
                msgEvent.setMsg("purchase_membership_pay_success");
                cls = RegisterSuccessActivity.class;
                // Account credentials are added only when a registerUser was supplied. On this
                // screen that comes from paymentInfo.
                if (registerUser != null) {
                    RegisterSuccessActivity.putAccountExtras(registerUser.getAccount(), registerUser.getPass(), extras);
                }
                break;
        }

        if (!TextUtils.isEmpty(msgEvent.getMsg())) {
            EventBus.getDefault().post(msgEvent);
        }

        if (cls != null) {
            // The "from" value is put in the extras last, so the success screen receives it
            // alongside any account extras.
            extras.putString("from", from);
            ActivityNavigator.startActivity(context, cls, extras);
        }

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_payment_method;
    }

    @Override
    protected void init() {
        super.init();

        orderNo = getIntent().getStringExtra("orderNo");
        from = getIntent().getStringExtra("from");
        // paymentInfo may be null. In that case setupFeeInfo hides the total and registerUser is
        // left null.
        paymentInfo = getIntent().getParcelableExtra("extra_payment_info");
    }

    @Override
    protected void initData() {
        super.initData();

        // Dereferences creditCardFragment, so initView must already have found the fragment.
        brands = creditCardFragment.getBrands();
        bankPosition = CreditCardFragment.findDefaultBrandIndex(brands);

        // registerUser is captured here by value. It therefore has to be filled in by setupFeeInfo
        // (called from initView) before this point.
        final PaymentSubmitter.PaymentSubmitterBuilder builder = new PaymentSubmitter.PaymentSubmitterBuilder(this, orderNo, new PaymentResultCallback(this, registerUser, from) {
            @Override
            public void onPaymentFailed(PaymentResultEntity paymentResult, String extra, String paymentNo) {
                // When the payment needs a password, the password screen is opened and its result
                // comes back through verifyPaymentPassword. Any other failure shows the message
                // only when it is not empty.
                if (paymentResult.isNeedPwd()) {
                    verifyPaymentPassword(paymentNo);
                } else if (!TextUtils.isEmpty(extra)) {
                    NavigationUtils.showMessageDialog(getSupportFragmentManager(), extra);
                }
            }
        });
        builder.setPreActivate(paymentInfo);
        submitterBuilder = builder;

        // The saved cards are loaded last, once the builder exists, because resolveCreditCardView
        // only switches the visible card UI.
        getMySavedCards();
    }

    @Override
    protected void initView() {
        setTitle("SelectPaymentMethod_navigationItemTitle");

        ((TextView) findViewById(R.id.tv_secure_title)).setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Tips"));
        ((Button) findViewById(R.id.btn_pay, true)).setText(LanguageUtils.getString("Account_Add_Visits_Payment_Pay_Now"));

        creditCardFragment = (CreditCardFragment) FragmentUtils.findFragmentById(getSupportFragmentManager(), R.id.fragment_credit_card);
        // Tapping the brand area opens the card and brand chooser, but only once brands and a
        // default brand index are available.
        creditCardFragment.setBrandClickListener(v -> goChooseCard());

        saveCardCheckBox = (CheckBox) findViewById(R.id.ckb_save_card);
        saveCardCheckBox.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_not_save_Tips"));
        setupFeeInfo();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSecurity() {
        return super.isSecurity();
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                submitPayment();  //给卡主动支付
                break;
        }
    }

    /**
     * 设置支付金额，如果没有，则不需要显示该块
     */
    private void setupFeeInfo() {
        // The total row is hidden when no payment info came with the intent.
        findViewById(R.id.view_total_money).setVisibility(paymentInfo == null ? View.GONE : View.VISIBLE);
        if (paymentInfo != null) {
            ((TextView) findViewById(R.id.tv_total_money_value)).setText(String.format("%s %s", paymentInfo.getCurrencySymbol(), paymentInfo.getPrice()));
            registerUser = paymentInfo.getRegisterUserEntity();
        }
    }

    /**
     * 提交支付，通过当前界面的信用卡（信息）进行
     */
    private void submitPayment() {
        KeyboardUtils.hideKeyboard(this);
        // stripe 给卡支付（优先使用已绑定信用卡进行支付）
        if (CollectionUtils.isEmpty(savedCards) || cardPosition == -1) {
            creditCardFragment.submitPayment(new StripeUtils.TokenResultCallback() {
                @Override
                public void onTokenCreated(Token token, String data, String extra) {
                    LogUtils.e(TAG, "回调成功");

                    PaymentSubmitter.PaymentSubmitterBuilder builder = submitterBuilder;
                    builder.setStripeToken(data);
                    // setSaveCard receives the inverse of the checkbox state.
                    builder.setSaveCard(!saveCardCheckBox.isChecked());
                    // Clears any saved-card index left on the shared builder by an earlier submit,
                    // so that only the token is sent.
                    builder.setCardIndex((String) null);
                    builder.setCardPrefix(extra);
                    builder.build().submit();
                }

                @Override
                public void onError(Exception e) {
                    // A null exception is ignored and shows no dialog.
                    if (e != null) {
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), e.getMessage());
                    }
                }
            });
        } else {
            LogUtils.e(TAG, "使用第" + (cardPosition + 1) + "张卡支付...");
            PaymentSubmitter.PaymentSubmitterBuilder builder = this.submitterBuilder;
            // The saved card's id is sent as the card index. The save flag is turned off and the
            // card prefix is cleared because the card already exists.
            builder.setCardIndex(savedCards.get(cardPosition).getId());
            builder.setSaveCard(false);
            builder.setCardPrefix(null);
            builder.build().submit();
        }
    }

    private void verifyPaymentPassword(String paymentNo) {
        MyPaymentPasswordActivity.start(this, paymentNo, this.orderNo, paymentInfo, 218, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The result extra is read only for request 218 with RESULT_OK. Any other outcome
                // leaves the screen open.
                if (requestCode == 218 && resultCode == Activity.RESULT_OK) {
                    PaymentResultEntity paymentResult = (PaymentResultEntity) data.getSerializableExtra("extra_payment_result");
                    handlePaymentResult(PaymentMethodActivity.this, paymentResult, registerUser, from);
                }
            }
        });
    }

    private void getMySavedCards() {
        // Resets the list on every call, so cards from an earlier load are not duplicated.
        savedCards = new ArrayList<>();
        if (LoginUtils.isLoggedIn()) {
            mLoadMaster.showLoading();
            RequestParams params = new RequestParams(ApiUrls.MY_PAYMENT_CARDS);
            // The connect timeout is 70 × 1000 = 70000 ms.
            params.setConnectTimeout(70 * 1000L);
            HttpClient.request(params, new HttpCallback<String>(this, false, false, 4098) {
                @Override
                public void onSuccess(String data) {
                    mLoadMaster.showContent();
                    PaymentCardEntity paymentCard = JSON.parseObject(data, PaymentCardEntity.class);
                    // The fetched cards are appended to the freshly reset list before the view is
                    // resolved.
                    savedCards.addAll(paymentCard.getList());

                    resolveCreditCardView();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error, resolveCreditCardView is not called, so cardPosition stays at its
                    // current value, -1 on the first load.
                    mLoadMaster.showError();
                }
            });
        } else {
            // A logged-out user has an empty list, so the new-card fields are shown.
            resolveCreditCardView();
        }
    }

    /**
     * 处理信用卡支付View
     */
    public void resolveCreditCardView() {
        // With at least one card, the first card is preselected and the save checkbox is hidden.
        // With none, cardPosition -1 sends the next submit down the Stripe path.
        if (savedCards.size() > 0) {
            // 默认显示保存的第一张卡
            cardPosition = 0;
            setSaveCardVisible(false);
            creditCardFragment.setBrandInfo(cardNumTips + savedCards.get(cardPosition).getLast4(), savedCards.get(cardPosition).getImgUrl());
        } else {
            cardPosition = -1;
            setSaveCardVisible(true);
            creditCardFragment.setFieldsVisible(true, false);
        }
    }

    private void goChooseCard() {
        // The chooser is not opened while brands are empty or no default brand was found.
        if (CollectionUtils.isEmpty(brands) || bankPosition == -1) {
            return;
        }

        StripeSavedPaymentCardsActivity.launch(this, savedCards, brands, cardPosition, bankPosition, 217, orderNo, (requestCode, resultCode, data) -> {
            if (217 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
                // 如果是银行卡，cardPosition = -1
                cardPosition = data.getIntExtra("card_position", cardPosition);
                if (cardPosition == -1) {
                    // 如果是银行卡
                    bankPosition = data.getIntExtra("bank_position", 0);
                    BrandEntity.Brand brand = brands.get(bankPosition);
                    creditCardFragment.setBrand(brand);
                    saveCardCheckBox.setVisibility(View.VISIBLE);
                } else if (cardPosition >= 0 && cardPosition < savedCards.size()) {
                    PaymentCardEntity.PaymentCard card = savedCards.get(cardPosition);
                    creditCardFragment.setBrandInfo(cardNumTips + card.getLast4(), card.getImgUrl());
                    // 使用已绑定的卡，不能再保存
                    saveCardCheckBox.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the checkbox with GONE rather than INVISIBLE, so it takes no space in the layout.
     */
    private void setSaveCardVisible(boolean show) {
        saveCardCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
