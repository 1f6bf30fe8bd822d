/*
 * Lets a user buy extra visits on a card: it shows the card number and notes, fetches the
 * per-visit price, and keeps a total in step with a visit counter and an optional voucher. Price
 * state (currencySymbol, pointPrice) comes from loadPointPrice, voucher state (selectedVoucher,
 * selectedVoucherId) from the voucher picker's result, and updateAmount combines both with the
 * counter whenever either changes. submitCharge sends card code, count and voucher id, then opens
 * the payment page with the returned order number. An "add_visit_pay_success" event received on
 * the main thread closes the screen.
 */
package com.lantavo.en.visa.activity.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.ChargePointEntity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.PointPriceEntity;
import com.lantavo.en.visa.net.entity.VoucherEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.popup.ErrorPopup;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加次数
 */

public class CardAddVisitActivity extends BaseActivity {

    private MyTextView cardNumberText;
    private MyTextView unitPriceText;
    private MyTextView visitNumText;
    private MyTextView amountText;
    private MyTextView cardNumberLabel;
    private MyTextView unitPriceLabel;
    private MyTextView totalAmountText;
    private MyTextView confirmText;
    private MyTextView tipsTitleText;
    private LinearLayout tipsContainer;
    private NoInternetView noInternetView;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private LinearLayout useVoucherLayout;
    private MyButton useVoucherButton;
    private RelativeLayout voucherLayout;
    private MyTextView discountText;
    private MyTextView voucherNameText;

    /**
     * Read from the "cardInfo" extra in initData; its dragoncode keys both the price and the
     * charge requests, so the activity must be started with that extra.
     */
    private DragonCardEntity cardEntity;
    private String currencySymbol;
    /**
     * Stays 0 until a price response arrives; updateAmount treats 0 as a zero total and skips all
     * voucher handling.
     */
    private double pointPrice = 0;  // 单价
    private String fromSource;  // 来源
    /**
     * -1 means no voucher; it is passed to the picker as the preselected id and added to the
     * charge request only when it differs from -1.
     */
    private long selectedVoucherId = -1;
    /**
     * Paired with selectedVoucherId; updateAmount subtracts its face value and clears both when
     * the pre-discount amount falls below the voucher's minimum.
     */
    private VoucherEntity.Voucher selectedVoucher;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_card_add_visit;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Uses views bound in initView, so initView must have run first.
        cardEntity = (DragonCardEntity) getIntent().getSerializableExtra("cardInfo");
        fromSource = getIntent().getStringExtra("from");
        cardNumberText.setText(CardNumberFormatter.format(cardEntity.getDragoncode()));
        loadPointPrice();

        String tipsStr = cardEntity.getTips();
        if (TextUtils.isEmpty(tipsStr)) {
            tipsTitleText.setVisibility(View.GONE);
            tipsContainer.setVisibility(View.GONE);
        } else {
            tipsTitleText.setVisibility(View.VISIBLE);
            tipsContainer.setVisibility(View.VISIBLE);
            if (tipsContainer != null) {
                tipsContainer.removeAllViews();
            }
            LayoutInflater layoutInflater = getLayoutInflater();
            // Each newline-separated line becomes its own item_tips row, e.g. "A\nB" yields two
            // rows; the container is emptied first so repeated calls do not stack rows.
            String[] tipsArr = tipsStr.split("\n");
            if (tipsArr != null && tipsArr.length != 0) {
                for (int i = 0; i < tipsArr.length; i++) {
                    View item = layoutInflater.inflate(R.layout.item_tips, null);
                    TextView txtContent = (TextView) item.findViewById(R.id.txtContent);
                    txtContent.setText(tipsArr[i]);
                    tipsContainer.addView(item);
                }
            } else {
                View item = layoutInflater.inflate(R.layout.item_tips, null);
                TextView txtContent = (TextView) item.findViewById(R.id.txtContent);
                txtContent.setText(tipsStr);
                tipsContainer.addView(item);
            }
        }
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy and lets onEventMainThread receive the
        // payment-success message.
        EventBusHelper.register(this);

        cardNumberText = findViewById(R.id.tv_card_number);
        cardNumberText.setOnClickListener(this);

        unitPriceText = findViewById(R.id.tv_card_unit_price);
        visitNumText = findViewById(R.id.txt_visit_num);
        amountText = findViewById(R.id.tv_card_amount);
        cardNumberLabel = findViewById(R.id.card_number);
        unitPriceLabel = findViewById(R.id.card_unit_price);
        totalAmountText = findViewById(R.id.tv_card_total_amount);
        confirmText = findViewById(R.id.tv_card_confirm);
        confirmText.setOnClickListener(this);

        // The minus and plus ids are handled in onClick, which expects these buttons to report
        // clicks to this activity.
        CardAddVisitAspect.proxySetOnClickListener(findViewById(R.id.btn_minus), this);
        CardAddVisitAspect.proxySetOnClickListener(findViewById(R.id.btn_plus), this);
        tipsTitleText = findViewById(R.id.txt_title_tips);
        tipsContainer = findViewById(R.id.linear_Tips);
        contentLayout = findViewById(R.id.ll_Content);
        errorLayout = findViewById(R.id.ll_Error);

        noInternetView = findViewById(R.id.view_no_internet);
        // Tapping the no-internet view re-requests the price, which switches the content and error
        // layouts again.
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View v) {
                loadPointPrice();
            }
        });

        // Views and text keys are matched by position, so both arrays must keep the same order and
        // length.
        LanguageUtils.setTexts(new TextView[]{cardNumberLabel, unitPriceLabel, totalAmountText, tipsTitleText, confirmText}, new String[]{"Lounge_AddVisit_cardNumberTitle", "memberplanBack_pervisit", "Lounge_AddVisit_total", "Lounge_AddVisit_notesTitle", "Lounge_AddVisit_continueBtn"});
        setTitle("Lounge_AddVisit_navigationTitle");

        voucherLayout = findViewById(R.id.rl_voucher);
        useVoucherButton = findViewById(R.id.btn_user_voucher);
        voucherNameText = findViewById(R.id.tv_voucher);
        discountText = findViewById(R.id.tv_discount);
        useVoucherLayout = findViewById(R.id.ll_use_voucher);
        useVoucherLayout.setOnClickListener(this);

        useVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
    }

    /**
     * 减去次数
     */
    private void decreaseVisitNum() {
        try {
            // Floors the count at 1: 3 becomes 2, while 1 stays 1. Text that does not parse as an
            // integer is caught and leaves the count unchanged.
            int num = Integer.parseInt(visitNumText.getText().toString().trim());
            if (num == 1) {
                return;
            }
            num--;
            visitNumText.setText(String.valueOf(num));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加次数
     */
    private void increaseVisitNum() {
        try {
            // No upper bound is applied; a non-numeric count is caught and left as is.
            int num = Integer.parseInt(visitNumText.getText().toString().trim());
            num++;
            visitNumText.setText(String.valueOf(num));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取价格
     */
    private void loadPointPrice() {
        final RequestParams params = new RequestParams(ApiUrls.POINT_PRICE);
        params.addParameter("dragoncode", cardEntity.getDragoncode());
        HttpClient.request(params, new HttpCallback<String>(this) {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Any request failure swaps the content layout for the error layout.
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                PointPriceEntity entity = JSON.parseObject(response, PointPriceEntity.class);
                // A response that parses to null leaves the previous price and texts untouched,
                // though the content layout is already visible.
                if (null == entity) return;

                currencySymbol = entity.getSymbol();
                pointPrice = Double.valueOf(entity.getPointPrice());
                // Zero is spelled out to show "0.00".
                if (pointPrice == 0) {
                    unitPriceText.setText(currencySymbol + " 0.00");
                    amountText.setText(currencySymbol + " 0.00");//默认金额
                } else {
                    // The total is set to one unit price; "0.00" pads and rounds, e.g. 25 shows as
                    // "25.00" and 12.5 as "12.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    unitPriceText.setText(currencySymbol + " " + df.format(pointPrice));
                    amountText.setText(currencySymbol + " " + df.format(pointPrice));//默认金额
                }
            }
        });
    }

    /**
     * 计算金额
     */
    private void updateAmount() {
        try {
            if (pointPrice == 0) {
                amountText.setText(currencySymbol + " 0.00");
            } else {
                // Example: price 25 and count 3 give 75; an unlimited voucher worth 10 leaves 65,
                // shown as "65.00".
                int num = Integer.parseInt(visitNumText.getText().toString().trim());
                double amount = pointPrice * num;

                DecimalFormat df = new DecimalFormat("0.00");
                if (null != selectedVoucher) {  // 选择了优惠券
                    // 判断有无金额限制
                    if (selectedVoucher.isIsAmountLimited()) {
                        // With a minimum of 80, the 75 above is too low, so the voucher is dropped
                        // and 75.00 is shown undiscounted.
                        if (amount < selectedVoucher.getMinAmount()) {
                            selectedVoucherId = -1;
                            selectedVoucher = null;
                            useVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
                            // Fades the voucher row out over 300 ms, then hides it and restores
                            // full alpha so a later VISIBLE shows it opaque.
                            voucherLayout.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    voucherLayout.setVisibility(View.GONE);
                                    voucherLayout.setAlpha(1f);
                                }
                            });
                        } else {
                            amount -= selectedVoucher.getFaceValue();
                        }
                    } else {  // 不限制金额
                        amount -= selectedVoucher.getFaceValue();
                    }
                }
                // A discount larger than the amount is shown as "0.00" rather than a negative
                // figure, e.g. 20 minus 30.
                amountText.setText(currencySymbol + " " + (amount > 0 ? df.format(amount) : "0.00"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one ErrorPopup lazily and reuses it for every voucher message; onDestroy dismisses
     * it.
     */
    private void showVoucherMessage(String str) {
        if (null == loadingDialog) {
            loadingDialog = new ErrorPopup(this);
        }
        loadingDialog.showMessage(str);
    }

    private ErrorPopup loadingDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_minus: //减号按钮
                decreaseVisitNum();
                // Every counter change is followed by a recalculation so the total and any voucher
                // limit stay in step with the count.
                updateAmount();
                break;

            case R.id.btn_plus: //加号按钮
                increaseVisitNum();
                updateAmount();
                break;

            case R.id.tv_card_confirm: //提交按钮
                submitCharge();
                break;

            case R.id.ll_use_voucher: // 点击使用优惠券
                openVoucherSelect();
                break;
        }
    }

    /**
     * 选择现金券
     */
    private void openVoucherSelect() {
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "topup");
        bundle.putLong("selectedId", selectedVoucherId);
        // The picker receives the pre-discount total, e.g. 3 visits at 25 gives 75, together with
        // the current selection so it can mark it.
        bundle.putDouble("totalAmount", Integer.parseInt(visitNumText.getText().toString().trim()) * pointPrice);
        ActivityNavigator.startActivityForResult(this, VoucherSelectActivity.class, bundle, 123, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only results for request code 123 with RESULT_OK are handled; any other result
                // leaves the current voucher in place.
                if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
                    // OK with no data is treated as clearing the choice: the row is hidden, a
                    // removal message names the old voucher, and the total is recomputed.
                    if (null == data) {
                        voucherLayout.setVisibility(View.GONE);
                        useVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
                        selectedVoucherId = -1;
                        if (null != selectedVoucher) {
                            showVoucherMessage(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Remove_part"));
                            selectedVoucher = null;
                        }
                        updateAmount();
                    } else {
                        // The picker returns the whole voucher object under the "voucher_name"
                        // key; its id is kept to preselect it next time and to send with the
                        // charge.
                        selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                        if (null != selectedVoucher) {
                            selectedVoucherId = selectedVoucher.getId();
                            voucherLayout.setVisibility(View.VISIBLE);
                            voucherNameText.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + LanguageUtils.getString("V2.4_Voucher_voucher"));
                            discountText.setText("-" + selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue());
                            useVoucherButton.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + LanguageUtils.getString("V2.4_Voucher_voucher"));
                            updateAmount();

                            showVoucherMessage(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Applied_part"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交次数信息，生成订单并跳转结算页
     */
    private void submitCharge() {
        LogUtils.e(TAG, "现金券id -->" + selectedVoucherId);
        if (TextUtils.isEmpty(amountText.getText().toString().trim())) {
            return;
        }

        String pointStr = visitNumText.getText().toString().trim();
        RequestParams params = new RequestParams(ApiUrls.CHARGE_POINT);
        params.addParameter("dragoncode", cardEntity.getDragoncode());
        // The raw count text is sent as "point", and the order the server returns decides which
        // payment path follows.
        params.addParameter("point", pointStr);
        if (selectedVoucherId != -1) {
            params.addParameter("voucherid", "" + selectedVoucherId);
        }
        HttpClient.request(params, new LoadingCallback<String>(this) {

            @Override
            public void onSuccess(String response) {
                ChargePointEntity entity = JSON.parseObject(response, ChargePointEntity.class);
                String orderId = entity.getOrderNo();
                // A zero actual amount, e.g. a voucher covering the whole total, goes through
                // startPayment; otherwise the payment page opens with the flag false, and only
                // when an order number came back.
                if (entity.getActualAmount() == 0) {
                    startPayment(orderId);
                } else {
                    if (!TextUtils.isEmpty(orderId))
                        NavigationUtils.openPaymentPage(CardAddVisitActivity.this, orderId, fromSource, false);
                    //跳转结算页

                }
            }
        });
    }

    /**
     * 实付金额为0时跳转结算页
     */
    private void startPayment(String orderNo) {
        // Opens the same payment page as a paid order, but with the flag set to true for
        // zero-amount orders.
        NavigationUtils.openPaymentPage(this, orderNo, fromSource, true);
    }

    /**
     * Holds the only super.onCreate call; onCreate hands this activity and the bundle to
     * CardAddVisitAspect.traceOnCreate instead of calling super directly.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        CardAddVisitAspect.traceOnCreate(this, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView so the destroyed activity stops receiving events;
        // the popup is dismissed as well.
        EventBus.getDefault().unregister(this);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Only "add_visit_pay_success" is acted on, closing the screen once payment succeeds; any
        // other message is ignored.
        switch (event.getMsg()) {
            case "add_visit_pay_success":  // 支付成功
                finish();
                break;
        }
    }
}
