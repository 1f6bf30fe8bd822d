/*
 * Runs the payment step of a purchase. It shows either a saved card or manual card entry, then
 * submits the order through a PaymentSubmitter built once in initData. Saved cards are loaded only
 * for logged-in users, and the first card is preselected. Manual entry gets a Stripe token from
 * CreditCardFragment before submitting. A failure that needs a password detours through
 * MyPaymentPasswordActivity. Success, from either path, ends in paySuccess, which posts an
 * EventBus message, may open a success screen for the order type, and closes this screen.
 */
package com.lantavo.en.visa.activity.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lantavo.en.visa.ui.PurchaseStepView;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.StripeUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.NetErrorDialog;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.stripe.android.model.Token;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentMethodSelectActivity extends BaseActivity implements Serializable {

    private static final String TAG = "PaymentCardSelect";

    /**
     * Declared here but not read anywhere in this class.
     */
    public static final String EXTRA_PAYMENT_ORIGIN = "paymentOrigin"; // 来源

    /**
     * Bundle keys shared with MySavedPaymentCardsActivity, both for the extras sent to it and for
     * reading its result back.
     */
    public static final String MY_SAVED_CARDS = "mySavedCards";
    public static final String SELECT_POSITION = "selectPosition";
    public static final String SELECT_BANK_POSITION = "select_bank_position";
    public static final String BANKS = "banks";
    /**
     * Request code for the payment-password screen; it is matched again inside that screen's
     * result callback.
     */
    private int PAYMENT_PWD_REQUEST_CODE = 1;
    public static final int REQUEST_FOR_SELECT_CARD = 111;
    private String orderNo;
    private String from;

    /**
     * Localized prefix placed before a saved card's last four digits when that card is shown as
     * the current brand.
     */
    private String mEndingText;
    private ArrayList<PaymentCardEntity.PaymentCard> mCards;
    private ArrayList<BrandEntity.Brand> mBrands;
    /**
     * Built once in initData and reused for every submit; each submit path overwrites the card
     * index, save-card flag and prefix, so values from an earlier attempt don't carry over.
     */
    private PaymentSubmitter.PaymentSubmitterBuilder payBuilder;
    private CreditCardFragment mFragment;
    private CheckBox mSaveCardCheckBox;
    private LinearLayout mSaveCardLayout;
    private MyTextView mSaveCardText;
    private RegisterUserEntity mRegisterUserEntity;
    private PreActivateEntity mPreActivateEntity;

    /**
     * Index into mCards of the chosen saved card; -1 means the user types card details by hand.
     */
    private int selectPosition = -1;
    private boolean noCost = false; //是否免费用户

    /**
     * Index into mBrands of the brand used for manual entry; while it is -1 the brand picker won't
     * open.
     */
    private int mBankPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All creation work is handed to PaymentMethodSelectCreateTimer together with this
        // activity and the saved state.
        PaymentMethodSelectCreateTimer.logOnCreate(this, savedInstanceState);
    }

    final void onCreate$___twin___(Bundle savedInstanceState) {
        // The only place in this class that calls the superclass onCreate, because the override
        // above does not.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_payment_cards;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so MSG_CLOSE_PAY_PASSWORD_NO_COST events
        // reach this screen for its whole lifetime.
        EventBus.getDefault().register(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderNo = extras.getString("orderNo");
            from = extras.getString("from");
            noCost = extras.getBoolean("noCost", false);
        }

        setTitle("SelectPaymentMethod_navigationItemTitle");

        PurchaseStepView view = findViewById(R.id.view_step);
        view.setStep2(this);
        view.getStep1().setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Title"));
        view.getStep2().setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Payment_Title"));

        MyButton payNow = findViewById(R.id.btn_pay);
        payNow.setOnClickListener(this);
        payNow.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Pay_Now"));

        MyTextView secureTitle = findViewById(R.id.tv_secure_title);
        secureTitle.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Tips"));

        mSaveCardText = findViewById(R.id.tv_save_card_text);
        mSaveCardText.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_not_save_Tips"));

        mSaveCardCheckBox = findViewById(R.id.ckb_save_card);

        mFragment = (CreditCardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fill_detail);
        mFragment.setBrandClickListener(mOnBrandClickListener);

        mSaveCardLayout = findViewById(R.id.ll_save_card);

        mEndingText = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");

        ((RelativeLayout) findViewById(R.id.rl_parent)).setVisibility(noCost ? View.GONE : View.VISIBLE);

        // Also fills mPreActivateEntity, which initData hands to the submitter, so this must run
        // before initData.
        setupFeeInfo();
    }

    @Override
    protected void initData() {
        mBrands = mFragment.getBrands();
        // Preselects the fragment's default brand so the picker opens on it; with no brands the
        // index stays unusable and goChooseCard returns early.
        mBankPosition = CreditCardFragment.findDefaultBrandIndex(mBrands);

        PaymentSubmitter.PaymentSubmitterBuilder builder = new PaymentSubmitter.PaymentSubmitterBuilder(this,
                orderNo, new PaymentSubmitter.PaymentSubmitterCallback() {
            @Override
            public void onPaymentSuccess(PaymentResultEntity resultEntity) {
                paySuccess(resultEntity);
            }

            @Override
            public void onPaymentFailed(PaymentResultEntity resultEntity, String errorMsg, String cardIndex) {
                // Password-required failures are retried on the password screen with the same card
                // index; other failures show a dialog only when there is a message.
                if (resultEntity.isNeedPwd()) {
                    goPaymentPwd(cardIndex, orderNo);
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), errorMsg);
                    }
                }
            }

            @Override
            public void onRequestError(Throwable throwable, boolean isOnCallback) {
                // The error dialog closes this screen when dismissed, so a network failure during
                // payment ends the flow.
                showNetErrorDialog();
            }
        });
        builder.setPreActivate(mPreActivateEntity);
        payBuilder = builder;

        if (noCost) { // 免费用户，直接支付
            // Submits at once with card index "0" and never loads saved cards or waits for the Pay
            // button.
            payBuilder.setCardIndex("0");
            payBuilder.build().submit();
        } else {
            getMySavedCards();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupFeeInfo() {
        mPreActivateEntity = MembershipUtils.getPreActivateEntity(getIntent());
        // The total-price row appears only when the intent carries a pre-activation entity, for
        // example "$ 99" built from the symbol and the price.
        findViewById(R.id.view_total_money).setVisibility(mPreActivateEntity == null ? View.GONE : View.VISIBLE);
        if (mPreActivateEntity != null) {
            ((TextView) findViewById(R.id.tv_total_money_value)).setText(String.format("%s %s",
                    mPreActivateEntity.getCurrencySymbol(), mPreActivateEntity.getPrice()));

            // 将用户信息传递下一页
            mRegisterUserEntity = mPreActivateEntity.getRegisterUserEntity();
        }
    }

    /**
     * 获取我的支付卡种列表
     */
    private void getMySavedCards() {
        // The list is recreated on every call, so onRetry does not append cards twice.
        mCards = new ArrayList<>();
        if (LoginUtils.isLoggedIn()) {
            mLoadMaster.showLoading();
            RequestParams params = new RequestParams(ApiUrls.MY_PAYMENT_CARDS);
            // Seventy seconds, given in milliseconds.
            params.setConnectTimeout(70 * 1000L);
            HttpClient.post(params, new HttpCallback<String>(this, false, false, 4098) {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    mLoadMaster.showError();
                }

                @Override
                public void onSuccess(String s) {
                    mLoadMaster.showContent();
                    PaymentCardEntity entity = JSON.parseObject(s, PaymentCardEntity.class);
                    mCards.addAll(entity.getList());
                    resolveCreditCardView();
                }
            });
        } else {
            // Guests get the manual-entry layout right away because mCards stays empty.
            resolveCreditCardView();
        }
    }

    public void resolveCreditCardView() {
        // Called after the card list is ready; with cards it shows the first one and hides the
        // save-card option, since that card is already stored.
        if (mCards.size() > 0) { // 存在已绑卡，默认展示绑定的卡
            selectPosition = 0;
            setSaveCardVisible(false);
            mFragment.setDefaultBrand(mEndingText + mCards.get(selectPosition).getLast4(), mCards.get(selectPosition).getImgUrl());
        } else { // 不存在已绑卡，使用手动输入卡号的方式
            selectPosition = -1;
            setSaveCardVisible(true);
            // With no saved cards the fragment shows its input fields and the save-card row is
            // shown.
            mFragment.setFieldsVisible(true, false);
        }
    }

    private void goChooseCard() {
        // Without brands or a default brand there is nothing to choose between, so the picker is
        // not opened.
        if (mBrands == null || mBrands.size() == 0 || mBankPosition == -1) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable(MY_SAVED_CARDS, mCards);
        bundle.putInt(SELECT_POSITION, selectPosition);
        bundle.putInt(SELECT_BANK_POSITION, mBankPosition);
        bundle.putSerializable(BANKS, mBrands);
        ActivityNavigator.startForResult(this, MySavedPaymentCardsActivity.class, bundle, REQUEST_FOR_SELECT_CARD, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_FOR_SELECT_CARD && resultCode == RESULT_OK && data != null) {
                    // Keeps the previous choice if the result has no position extra.
                    selectPosition = data.getIntExtra(SELECT_POSITION, selectPosition);

                    if (selectPosition == -1) {
                        // 表示手动输入卡号
                        mBankPosition = data.getIntExtra(SELECT_BANK_POSITION, 0);
                        BrandEntity.Brand brand = mBrands.get(mBankPosition);
                        // 切换卡种
                        mFragment.setBrandInfo(brand.getTitle(), brand.getLogo());
                        setSaveCardVisible(true);
                        // Unchecking means saving stays on (see payNow), so each brand switch
                        // resets to saving the card.
                        mSaveCardCheckBox.setChecked(false);
                    } else if (selectPosition >= 0 && selectPosition < mCards.size()) {
                        PaymentCardEntity.PaymentCard card = mCards.get(selectPosition);
                        mFragment.setDefaultBrand(mEndingText + card.getLast4(), card.getImgUrl());
                        setSaveCardVisible(false);
                    }
                }
            }
        });
    }

    private View.OnClickListener mOnBrandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goChooseCard();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.btn_pay) { // 立即支付
            payNow();
        }
    }

    private void payNow() {
        KeyboardUtils.hideKeyboard(this);

        // Either condition failing (no cards, or manual entry chosen in the picker) leads to the
        // Stripe path below.
        if (mCards.size() > 0 && selectPosition != -1) {
            // Logs the card number counted from one, so selectPosition 0 logs card 1.
            LogUtils.e(TAG, "使用第" + (selectPosition + 1) + "张卡支付...");
            // 使用已绑卡支付
            payBuilder.setCardIndex(mCards.get(selectPosition).getId()).setSaveCard(false).setCardPrefix(null).build().submit();
        } else {
            // 手动输入卡号支付
            mFragment.submitPayment(new StripeUtils.TokenResultCallback() {
                @Override
                public void onTokenCreated(Token mToken, String stripeToken, String cardPrefix) {
                    LogUtils.e(TAG, "回调成功");
                    payBuilder
                            .setStripeToken(stripeToken) // Stripe Token ID
                            .setSaveCard(!mSaveCardCheckBox.isChecked())
                            .setCardIndex((String) null)
                            .setCardPrefix(cardPrefix)
                            .build()
                            .submit();
                }

                @Override
                public void onError(Exception error) {
                    // A null error shows nothing, so the user stays on the form without feedback.
                    if (error != null) {
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 跳转到输入支付密码页面
     */
    private void goPaymentPwd(String cardIndex, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("cardIndex", cardIndex);
        bundle.putString("orderNo", orderNo);
        // The free-user flag and fee data go along so the password screen can carry on the same
        // purchase.
        bundle.putBoolean("noCost", noCost);
        MembershipUtils.putPreActivateEntity(bundle, mPreActivateEntity);
        ActivityNavigator.startForResult(PaymentMethodSelectActivity.this, MyPaymentPasswordActivity.class, bundle, PAYMENT_PWD_REQUEST_CODE, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == PAYMENT_PWD_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                    // The password screen returns its result under this key; a missing extra
                    // arrives as null, and paySuccess then returns without closing this screen.
                    PaymentResultEntity resultEntity = (PaymentResultEntity) data.getSerializableExtra("extra_payment_result");
                    paySuccess(resultEntity);
                }
            }
        });
    }

    private void paySuccess(PaymentResultEntity resultEntity) {
        // Null results or an empty order type leave the screen open; every other case ends in
        // finish().
        if (resultEntity == null) return;

        String orderType = resultEntity.getOrderType();
        if (TextUtils.isEmpty(orderType)) return;

        Class clazz = null;
        MsgEvent event = new MsgEvent();
        Bundle bundle = new Bundle();
        // Maps the order type to a broadcast message and a success screen. "8" opened from
        // LoungeOrderDetailActivity only notifies that screen; "2" opens a screen with no event;
        // unknown types just close.
        switch (orderType) {
            case "8": // 贵宾室购买成功
                if ("LoungeOrderDetailActivity".equals(from)) {
                    event.setMsg("Order_User_Callback");
                } else {
                    event.setMsg("lounge_purchase_success");
                    clazz = LoungePaySuccessActivity.class;
                }
                break;

            case "4": // 接送机购买成功
                event.setMsg("meet_greet_pay_success");
                clazz = MeetGreetPaySuccessActivity.class;
                break;

            case "3": // 豪车接送购买成功
                event.setMsg("limousine_pay_success");
                clazz = LimousinePaySuccessActivity.class;
                break;

            case "1": // 购买会员成功
                event.setMsg("purchase_membership_pay_success");
                clazz = RegisterSuccessActivity.class;
                // Type "1" with a stored registration passes its account and password on, so the
                // success screen can show or use them.
                if (mRegisterUserEntity != null) {
                    RegisterSuccessActivity.putAccountExtras(mRegisterUserEntity.getAccount(), mRegisterUserEntity.getPass(), bundle);
                }
                break;

            case "2": // 增加次数成功
                clazz = CardAddVisitSuccessActivity.class;
                break;

            default:
                break;
        }

        // An empty message means no event is posted, as for type "2" or unknown types.
        if (!TextUtils.isEmpty(event.getMsg())) {
            EventBus.getDefault().post(event);
        }

        if (null != clazz) {
            // Passes the original "from" value to the success screen.
            bundle.putString("from", from);
            ActivityNavigator.start(this, clazz, bundle);
        }

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e(TAG, "------>onEventMainThread =" + event.getData());
        // The null check comes after event.getData() is already called in the log line above.
        if (event != null) {
            switch (event.getMsg()) {
                case "MSG_CLOSE_PAY_PASSWORD_NO_COST":
                    // 免费用户输入支付密码后关闭当前页面
                    if (noCost) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRetry(View v) {
        // Reloads the card list after a failed load shown by the loading view.
        getMySavedCards();
    }

    @Override
    public NetErrorDialog showNetErrorDialog() {
        NetErrorDialog dialog = new NetErrorDialog();
        // Not cancelable, so the user must dismiss it, and dismissing closes this payment screen.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), NetErrorDialog.class.getSimpleName());
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        return dialog;
    }

    private void setSaveCardVisible(boolean visible) {
        mSaveCardLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
