/*
 * Shows a limousine order for review before payment. initData posts the uuid from the launching
 * intent, and bindOrder parses the returned JSON into the shared order field and fills the
 * address, passenger, service and cost sections. The bottom bar toggles between a collapsed total
 * and an expanded cost breakdown. Choosing or dropping a voucher in VoucherSelectActivity updates
 * selectedVoucher and its id, and applyVoucher then posts the order number with that id and
 * rebinds the returned order. orderLoaded decides whether a retry repeats the first load or the
 * voucher request, and a "limousine_pay_success" bus event closes the screen.
 */
package com.lantavo.en.visa.activity.limousine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.LimousineReviewOrderEntity;
import com.lantavo.en.visa.net.entity.VoucherEntity;
import com.lantavo.en.visa.ui.ReviewOrderStepView;
import com.lantavo.en.visa.ui.TagClickableSpan;
import com.lantavo.en.visa.ui.TextClickableSpan;
import com.lantavo.en.visa.ui.dialog.TitleContentDialog;
import com.lantavo.en.visa.ui.popup.ErrorPopup;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LimousineReviewOrderActivity extends BaseActivity {
    /**
     * Read from the launching intent in initData and sent as the only parameter of the first order
     * request.
     */
    private String uuid = "";
    /** 用于判断用户加载订单失败后点击重试是操作 */
    private boolean orderLoaded;

    // 底部部分view
    private LinearLayout limousineLayout, totalLayout, addressLayout, passengerInfoLayout, limousineInfoLayout;
    private MyTextView priceText, totalLabelText, totalPriceText, noteText, currencyText, passengerDetailsText, totalTitleText;
    private ImageView bottomArrow, dropdownIcon;
    private MyButton payNowButton;
    private RelativeLayout bottomLayout;

    private ReviewOrderStepView stepView;
    private RelativeLayout contentLayout;
    private LinearLayout orderInfoLayout, fromToView, limousineView, passengerView;
    private ImageView translucentBg;

    private ErrorPopup loadingDialog;

    /**
     * Replaced on each successful parse in bindOrder and null until the first load binds;
     * onPayNowClick and applyVoucher read its order number.
     */
    private LimousineReviewOrderEntity order;// 接口请求限卧订单数据

    /**
     * Filled from the order in bindOrder; the service-note link opens it only when it is
     * non-empty.
     */
    private String termsUrl = "";

    // 优惠券部分view
    private double totalAmount = -1;
    /**
     * Shows voucherButtonText after each successful voucher request.
     */
    private MyButton userVoucherButton;
    private FrameLayout voucherContainer;

    private String voucherButtonText;// voucher按钮文字
    private String voucherHint = "";// 选择优惠券后的提示文字
    /**
     * -1 means no voucher, and applyVoucher then sends an empty voucherid; otherwise the id goes
     * as a decimal string, e.g. 42 becomes "42".
     */
    private long selectedVoucherId = -1;
    /**
     * Set together with selectedVoucherId; null means no voucher, which fillCostDetails and
     * onPayNowClick both check.
     */
    private VoucherEntity.Voucher selectedVoucher;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /*************************************************************************************************************
     * ***********************************************系统生命周期流程* **************************************
     */

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_review_order;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the pay-success event can reach this
        // screen while it exists.
        EventBus.getDefault().register(this);
        bindViews();
    }


    @Override
    protected void initData() {
        setTitle("Limousine_ReviewOrder_title");
        stepView.setStep1(this);
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        uuid = getIntent().getStringExtra("uuid");

        // 设置服务说明
        String service = LanguageUtils.getString("Limousine_ReviewOrder_serviceNotePart2");
        // Only the middle part of the service note is clickable: the span covers all of part 2,
        // and parts 1 and 3 are plain text around it.
        SpannableString spannableTag = new SpannableString(service);
        TagClickableSpan tagClickableSpan = new TagClickableSpan(this, R.id.tag_service);
        tagClickableSpan.setCallback(serviceNoteCallback);
        spannableTag.setSpan(tagClickableSpan, 0, service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight colour of 0 is transparent, so pressing the link draws no background.
        noteText.setHighlightColor(0);
        noteText.setText(LanguageUtils.getString("Limousine_ReviewOrder_serviceNotePart1"));
        noteText.append(spannableTag);
        noteText.append(LanguageUtils.getString("Limousine_ReviewOrder_serviceNotePart3"));
        // Without LinkMovementMethod the clickable span would not receive taps.
        noteText.setMovementMethod(LinkMovementMethod.getInstance());

        // 乘客信息
        passengerDetailsText.setText(LanguageUtils.getString("Limousine_PassengerDetails_title"));
        payNowButton.setText(LanguageUtils.getString("Limousine_ReviewOrder_PayNow"));
        userVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));

        // The order request runs last, after all static texts are set.
        loadOrder();
    }

    private void bindViews() {
        limousineLayout = findViewById(R.id.ll_limousine);
        totalLayout = findViewById(R.id.ll_total);
        addressLayout = findViewById(R.id.ll_address);
        priceText = findViewById(R.id.tv_price);
        totalPriceText = findViewById(R.id.tv_total_price);
        noteText = findViewById(R.id.tv_note);
        totalLabelText = findViewById(R.id.tv_total);
        currencyText = findViewById(R.id.tv_currency);
        passengerDetailsText = findViewById(R.id.tv_passenger_details);
        passengerInfoLayout = findViewById(R.id.ll_passenger_info);
        limousineInfoLayout = findViewById(R.id.ll_limousine_info);
        LinearLayout allDataLayout = findViewById(R.id.ll_all_data);
        bottomLayout = findViewById(R.id.rel_bottom);
        LinearLayout buttonLayout = findViewById(R.id.ll_button);
        bottomArrow = findViewById(R.id.iv_bottom);
        bottomArrow.setOnClickListener(this);
        dropdownIcon = findViewById(R.id.iv_dropdown);
        totalTitleText = findViewById(R.id.txt_total);

        totalTitleText.setText(LanguageUtils.getString("Limousine_ReviewOrder_headerTotalTitle"));
        payNowButton = findViewById(R.id.btn_pay_now);
        payNowButton.setOnClickListener(this);
        stepView = findViewById(R.id.review_order_step_view);
        orderInfoLayout = findViewById(R.id.ll_order_info);
        orderInfoLayout.setOnClickListener(this);
        fromToView = findViewById(R.id.ll_from_to_view);
        limousineView = findViewById(R.id.ll_limousine_view);
        passengerView = findViewById(R.id.ll_passenger_view);
        translucentBg = findViewById(R.id.iv_bg_translucent);
        translucentBg.setOnClickListener(this);
        contentLayout = findViewById(R.id.rel_content);
        voucherContainer = findViewById(R.id.fl_voucher);
        userVoucherButton = findViewById(R.id.btn_user_voucher);
        View selectVoucherButton = findViewById(R.id.ll_use_voucher);
        // The voucher row's listener is installed through LimousineReviewOrderActivityTracer with
        // this activity passed as the listener; onClick handles its id.
        LimousineReviewOrderActivityTracer.wrapOnClickListener(selectVoucherButton, this);
    }

    // 系统回调
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The backdrop, the bottom arrow and the order-info row all toggle the same cost
        // breakdown.
        switch (view.getId()) {
            case R.id.iv_bg_translucent:
            case R.id.iv_bottom:
            case R.id.ll_order_info:
                toggleDetails();
                break;
            case R.id.btn_pay_now:
                onPayNowClick();
                break;
            case R.id.ll_use_voucher:
                openVoucherSelect();
                break;
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Before the first order binds, retry reloads it by uuid; afterwards it repeats the
        // voucher request with the current selection.
        if (!orderLoaded) {
            loadOrder();
        } else {
            applyVoucher();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is called only from onCreate$___twin___ below, not directly here.
        LimousineReviewOrderActivityTracer.logOnCreateTime(this, savedInstanceState);
    }

    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from the bus and dismissing the hint popup keep neither tied to this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e(TAG, "------>onEventMainThread =" + event.getData());
        String data = event.getMsg();
        if (event != null) {
            // Only the pay-success message is handled; it closes the review screen.
            switch (data) {
                case "limousine_pay_success":
                    finish();
                    break;
            }
        }
    }

    /*************************************************************************************************************
     * ****************************************** 业务流程 & 工具方法 ****************************************
     */

    // 填充地址&服务&乘客信息
    private void fillEntries(List<LimousineReviewOrderEntity.CommonBean> dataList, LinearLayout dataLayout, int itemLayoutId) {
        // Clearing first makes repeated binds, such as after each voucher request, replace rows
        // instead of appending to them.
        dataLayout.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            LimousineReviewOrderEntity.CommonBean data = dataList.get(i);
            // Null entries are skipped, so the row count can be lower than the list size.
            if (null != data) {
                // Inflated without a parent, so the item's root layout_ attributes are not
                // applied.
                View item = LayoutInflater.from(this).inflate(itemLayoutId, null);
                TextView keyText = (MyTextView) item.findViewById(R.id.tv_key);
                TextView valueText = (MyTextView) item.findViewById(R.id.tv_value);
                keyText.setText(data.getLabel());
                valueText.setText(data.getValue());
                dataLayout.addView(item);
            }
        }
    }

    // 填充费用细节
    private void fillCostDetails(List<LimousineReviewOrderEntity.CostDetailBean> dataList) {
        // Cleared for the same reason as in fillEntries, since every voucher change rebinds the
        // cost list.
        limousineLayout.removeAllViews();
        // Read once before the loop. With a voucher selected, a row whose label is exactly
        // "voucher" shows buildVoucherLabel instead, e.g. "USD 10 " followed by the localized
        // voucher word.
        boolean hasVoucher = selectedVoucher != null;
        for (int i = 0; i < dataList.size(); i++) {
            LimousineReviewOrderEntity.CostDetailBean data = dataList.get(i);
            if (null != data) {
                View item = LayoutInflater.from(this).inflate(R.layout.item_limousine_order_cost, null);
                TextView labelText = (MyTextView) item.findViewById(R.id.tv_label);
                TextView priceText = (MyTextView) item.findViewById(R.id.tv_price);
                TextView currencyText = (MyTextView) item.findViewById(R.id.tv_currency);
                ImageView noteImage = item.findViewById(R.id.img_note);
                if (hasVoucher && "voucher".equals(data.getLabel())) {
                    labelText.setText(buildVoucherLabel());
                } else {
                    labelText.setText(data.getLabel());
                }
                priceText.setText(data.getValue());
                // Every row shows the order-level currency, not a per-row one.
                currencyText.setText(order.getCurrency());
                // The info icon appears only for rows with notes, and the row click below opens
                // the notes dialog under the same condition.
                if (!TextUtils.isEmpty(data.getNotes())) {
                    noteImage.setVisibility(View.VISIBLE);
                } else {
                    noteImage.setVisibility(View.GONE);
                }
                LimousineReviewOrderActivityTracer.wrapOnClickListener(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(data.getNotes())) {
                            TitleContentDialog.newInstance().setTitle(data.getLabel()).setContent(data.getNotes())
                                    .show(getSupportFragmentManager(), TitleContentDialog.class.getSimpleName());
                        }
                    }
                });
                limousineLayout.addView(item);
            }
        }
    }

    private void onPayNowClick() {
        // Nothing happens until an order with an order number is bound.
        if (null == order || TextUtils.isEmpty(order.getOrderNo())) {
            return;
        }
        if (selectedVoucher != null) { // 使用了优惠券且总价为0
            LogUtils.e(TAG, "现金券id -->" + selectedVoucherId + ",总价 -->" + order.getTotal().get(0).getValue());
            // With a voucher, a first total that parses to exactly 0 (e.g. "0.00") goes through
            // payOrder, passing true; any other total, or no voucher, opens the payment page
            // passing false.
            if (Double.parseDouble(order.getTotal().get(0).getValue()) == 0) {
                payOrder(order.getOrderNo());
            } else {
                NavigationUtils.openPaymentPage(this, order.getOrderNo(), "LimousineReviewOrderActivity", false);
            }
        } else {
            NavigationUtils.openPaymentPage(this, order.getOrderNo(), "LimousineReviewOrderActivity", false);
        }
    }

    private void loadOrder() {
        // The loading view stays until onResponse shows content or onError shows the error view.
        mLoadMaster.showLoading();
        RequestParams tRequestParams = new RequestParams(ApiUrls.LIMOUSINE_REVIEW_ORDER);
        tRequestParams.putParam("uuid", uuid);
        HttpClient.post(tRequestParams, new HttpCallback<String>(this, false) {
            @Override
            public void onResponse(String jsonData) {
                // Binds first, then marks the order as loaded and reveals the content only when an
                // order was bound, so later retries go to applyVoucher.
                bindOrder(jsonData);
                // An empty body or a parse failure on the first load leaves order null, and this
                // sends it down the error path so the retry view appears.
                if (null == order) {
                    onError(new IllegalStateException("order not bound"), false);
                    return;
                }
                orderLoaded = true;
                bottomLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                mLoadMaster.showContent();
                voucherContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable t, boolean isNetWorkError) {
                // Hiding both the content and the bottom bar keeps Pay Now and the voucher row out
                // of reach without an order.
                super.onError(t, isNetWorkError);
                bottomLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                mLoadMaster.showError();
            }
        });
    }

    private void bindOrder(String jsonData) {
        try {
            // An empty body leaves the previous order untouched; any exception while parsing or
            // filling is printed and swallowed, so sections may be partly filled.
            if (!TextUtils.isEmpty(jsonData)) {
                order = JSON.parseObject(jsonData, LimousineReviewOrderEntity.class);
                if (null != order) {
                    // Each section is made visible only when its list is present; a null list
                    // leaves that section's visibility unchanged.
                    if (null != order.getAddressDetail()) {
                        fromToView.setVisibility(View.VISIBLE);
                        fillEntries(order.getAddressDetail(), addressLayout, R.layout.item_limousine_order_address);
                    }

                    if (null != order.getPassengerDetail()) {
                        passengerView.setVisibility(View.VISIBLE);
                        fillEntries(order.getPassengerDetail(), passengerInfoLayout, R.layout.item_limousine_order);
                    }

                    if (null != order.getServiceDetail()) {
                        limousineView.setVisibility(View.VISIBLE);
                        fillEntries(order.getServiceDetail(), limousineInfoLayout, R.layout.item_limousine_order);
                    }

                    if (null != order.getCostDetail()) {
                        fillCostDetails(order.getCostDetail());
                    }

                    // Only the first total entry is used, for the label, the expanded total and
                    // the collapsed "currency value" text, e.g. currency USD and value 120 give
                    // "USD 120".
                    if (null != order.getTotal() && order.getTotal().size() > 0 && null != order.getTotal().get(0)) {
                        totalLabelText.setText(order.getTotal().get(0).getLabel());
                        totalPriceText.setText(order.getTotal().get(0).getValue());
                        priceText.setText(order.getCurrency() + " " + order.getTotal().get(0).getValue());
                        currencyText.setText(order.getCurrency());
                        // totalAmount is captured once from the first bound total, so rebinding
                        // with a voucher does not change what the picker receives; e.g. 120 stays
                        // 120 even after the total drops to 100.
                        if (totalAmount == -1) {
                            totalAmount = Double.parseDouble(order.getTotal().get(0).getValue());
                        }
                    }
                    termsUrl = order.getTermsUrl();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildVoucherLabel() {
        // Returns "" when no voucher is selected; otherwise the currency, face value and localized
        // voucher word, separated by spaces.
        return selectedVoucher != null ? (selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + LanguageUtils.getString("V2.4_Voucher_voucher")) : "";
    }

    private void payOrder(String orderNo) {
        // Differs from the other payment-page calls only by passing true as the last argument.
        NavigationUtils.openPaymentPage(this, orderNo, "LimousineReviewOrderActivity", true);
    }

    // 服务说明可点击回调
    private TextClickableSpan.ClickCallback serviceNoteCallback = new TextClickableSpan.ClickCallback() {
        @Override
        public void onClickCallback(View view) {
            // The tapped view is identified by its tag; only the service tag opens the page, and
            // only when a terms URL was bound.
            if ((Integer) view.getTag() == R.id.tag_service && !TextUtils.isEmpty(termsUrl)) {
                openTermsPage();
            }
        }
    };

    private void openTermsPage() {
        WebViewActivity.start(this, termsUrl);
    }

    private void showLoading(String text) {
        // The popup is created on first use and then reused; onDestroy dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new ErrorPopup(this);
        }
        loadingDialog.showMessage(text);
    }

    /**
     * 选择voucher
     */
    private void openVoucherSelect() {
        Bundle bundle = new Bundle();
        // The picker receives the order type, the current selection (-1 for none) and the first
        // bound total.
        bundle.putString("orderType", "limousine");
        bundle.putLong("selectedId", selectedVoucherId);
        bundle.putDouble("totalAmount", totalAmount);
        // 888 is the request code checked again in the callback.
        ActivityNavigator.startActivityForResult(this, VoucherSelectActivity.class, bundle, 888, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 888 && resultCode == RESULT_OK) {
                    // RESULT_OK with no data means the voucher was dropped; the hint names the
                    // voucher being removed only if one was selected, otherwise the previous hint
                    // is kept.
                    if (data == null) {// 不使用优惠券
                        if (selectedVoucher != null) {
                            voucherHint = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Remove_part");
                        }
                        selectedVoucherId = -1;
                        selectedVoucher = null;
                        voucherButtonText = LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher");
                    } else { // 使用优惠券
                        // The chosen voucher comes back as a Serializable under "voucher_name",
                        // and its id replaces the selection id.
                        selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                        selectedVoucherId = selectedVoucher.getId();
                        voucherHint = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Applied_part");
                        voucherButtonText = buildVoucherLabel();
                    }

                    // Both branches re-request the order so the server recalculates the totals for
                    // the new selection.
                    applyVoucher();
                }
            }
        });
    }

    private void toggleDetails() {
        // The collapsed state is detected by the collapsed price text being visible; each branch
        // flips every listed view to the opposite state.
        if (priceText.getVisibility() == View.VISIBLE) {
            priceText.setVisibility(View.GONE);
            limousineLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            translucentBg.setVisibility(View.VISIBLE);

            bottomArrow.setVisibility(View.VISIBLE);
            // The dropdown icon is selected exactly while the breakdown is expanded.
            dropdownIcon.setSelected(true);
            totalTitleText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            limousineLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            translucentBg.setVisibility(View.GONE);

            bottomArrow.setVisibility(View.GONE);
            dropdownIcon.setSelected(false);
            totalTitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 使用或取消优惠券后重新获取订单
     */
    private void applyVoucher() {
        mLoadMaster.showLoading();
        final RequestParams params = new RequestParams(ApiUrls.LIMOUSINE_APPLY_VOUCHER);
        params.putParam("orderNo", order.getOrderNo());
        params.putParam("voucherid", selectedVoucherId != -1 ? ("" + selectedVoucherId) : "");
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onResponse(String jsonData) {
                // Content is shown before binding; the button then takes the text set in the
                // picker callback, and the hint popup shows after the order is rebound.
                mLoadMaster.showContent();
                bindOrder(jsonData);
                userVoucherButton.setText(voucherButtonText);
                showLoading(voucherHint);

                LogUtils.e(TAG, "订单总价 -->" + order.getTotal().get(0).getValue());
            }

            @Override
            public void onExtra(String code, String msg) {
                super.onExtra(code, msg);
                mLoadMaster.showContent();
                // On a response handled by onExtra, the selection is cleared locally while the
                // bound order and button text stay as they were.
                selectedVoucherId = -1;
                selectedVoucher = null;
            }

            @Override
            public void onError(Throwable t, boolean isNetWorkError) {
                super.onError(t, isNetWorkError);
                // orderLoaded is already true here, so onRetry repeats this voucher request rather
                // than the first load.
                mLoadMaster.showError();
            }
        });
    }
}
