/*
 * Screen where the user picks how many visits to buy for one lounge, can apply a voucher, enters
 * the passport name and submits the purchase. initView copies the lounge code, name, currency
 * sign, prices and discount from LoungePurchaseCache, and loadTips posts loungeCode to fetch the
 * notes text. The visit count is held both in visitNumText and in the quantity field, and each
 * change to it or to the selected voucher is followed by updateTotal. submitOrder posts the order
 * and opens the payment page. A "lounge_purchase_success" EventBus message closes the screen, and
 * onCreate runs through LoungeViewAopHook so that its duration is logged.
 */
package com.lantavo.en.visa.activity.lounge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.visa.cache.LoungePurchaseCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LoungePurchaseInfo;
import com.lantavo.en.visa.net.entity.VoucherEntity;
import com.lantavo.en.visa.ui.CustomPurchaseAccessBtnView;
import com.lantavo.en.visa.ui.popup.ErrorPopup;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//选择休息室次数界面
public class PurchaseSelectActivity extends BaseActivity {

    private MyTextView loungeNameText;
    private MyTextView perTitleText;
    private MyTextView pricePerText;
    private MyTextView discountText;
    private MyTextView totalTitleText;
    private MyTextView totalText;
    private MyTextView visitNumText;
    private MyTextView nameTitleText;
    private MyTextView tipsTitleText;
    private EditText nameEdit;
    private MyButton nextButton;
    private LinearLayout tipsLayout;
    private ErrorPopup errorPopup;

    /**
     * These stay empty until loadPurchaseInfo copies them from the cache, and they keep these
     * defaults if the cache returns no info.
     */
    private String loungeCode = "";
    private String loungeName = "";
    private String coinSign = "";
    private String showPrice = "";
    /**
     * Visit count kept as text. initView overwrites it from visitNumText, and decreaseQuantity and
     * increaseQuantity keep it in step. updateTotal and openVoucherSelect parse it as an int, and
     * submitOrder sends it as "num".
     */
    private String quantity = "1";

    private String originPrice = ""; // 折扣前价格
    private String discount = "";

    private RelativeLayout voucherLayout; // Voucher 优惠信息 layout
    private MyButton useVoucherButton;    // use a voucher 按钮
    private MyTextView voucherText;   // voucher 金额数
    private MyTextView voucherDiscountText;   // voucher 以CUR开头的金额折扣信息
    /**
     * The voucher chosen in VoucherSelectActivity, or null when none is chosen. updateTotal
     * subtracts its face value and may also clear it.
     */
    private VoucherEntity.Voucher selectedVoucher;
    /**
     * Shown when the purchase request fails; the retry button hides it again once a network is
     * available.
     */
    private ScrollView noInternetScroll = null;
    private NoInternetView noInternetView = null;
    /**
     * -1 means no voucher is selected. submitOrder then leaves out "voucherid", and the value is
     * passed to the picker as "selectedId".
     */
    private long selectedVoucherId = -1;

    /**
     * Recomputes the total as unit price times quantity minus the voucher face value, clamped at
     * zero. Example: showPrice "25.5" with quantity 3 gives 76.5. A voucher of 10 without an
     * amount limit gives 66.50, while an amount-limited voucher with a minimum of 100 is dropped
     * and 76.50 is shown. A zero price shows 0.00 and skips the voucher. Parse failures are caught
     * and printed, and the shown total is left unchanged.
     */
    private void updateTotal() {
        try {
            if (showPrice != null && showPrice.length() > 0) {
                Double price = Double.parseDouble(showPrice);
                if (price == 0) {
                    totalText.setText(coinSign + " 0.00");
                } else {
                    int quantityNum = Integer.parseInt(quantity);
                    Double total = price * quantityNum;
                    DecimalFormat formatter = new DecimalFormat("0.00");

                    if (selectedVoucher != null) {
                        if (selectedVoucher.isIsAmountLimited()) {
                            //判断满不满足
                            if (total < selectedVoucher.getMinAmount()) {
                                // Below the minimum the voucher is deselected here instead of
                                // applied, so submitOrder will not send it.
                                selectedVoucherId = -1;
                                selectedVoucher = null;
                                //隐藏掉
                                useVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
                                // Fades the voucher row out over 300 ms, then hides it and
                                // restores alpha to 1 so that it is fully opaque when shown again.
                                voucherLayout.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        voucherLayout.setVisibility(View.GONE);
                                        voucherLayout.setAlpha(1);
                                    }
                                });
                            } else {
                                //满足使用，直接减
                                total = total - selectedVoucher.getFaceValue();
                            }
                        } else {
                            total = total - selectedVoucher.getFaceValue();
                        }

                    }

                    // A face value at or above the total shows 0.00 instead of a negative amount,
                    // for example 76.5 minus 80.
                    totalText.setText(coinSign + " " + (total <= 0 ? "0.00" : formatter.format(total)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the cached lounge purchase details into the fields; with no cached info the fields
     * keep their empty defaults.
     */
    private void loadPurchaseInfo() {
        LoungePurchaseInfo info = LoungePurchaseCache.getLoungePurchaseInfo();
        if (info != null) {
            loungeCode = info.getCode();
            coinSign = info.getCoinSign();
            showPrice = info.getShowPrice();
            loungeName = info.getLoungeName();

            originPrice = info.getOriginPrice();
            discount = info.getDiscount();
        }

    }

    /**
     * The quantity buttons change the count and then refresh the total. The next button submits
     * the order, and the voucher row opens the picker.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_minus:
                decreaseQuantity();

                updateTotal();
                break;
            case R.id.btn_plus:
                increaseQuantity();

                updateTotal();
                break;
            case R.id.btn_next:
                submitOrder();

                break;
            case R.id.ll_use_voucher:
                openVoucherSelect();
                break;
        }
    }

    private void goToPayment(String orderNo) {
        NavigationUtils.openPaymentPage(this, orderNo, "PurchaseSelectActivity", true);
    }

    /**
     * The base onCreate, reached through LoungeViewAopHook.traceOnCreate so that its run time is
     * measured.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_select;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        loadTips();
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; the subscription lets the
        // purchase-success message close this screen.
        EventBus.getDefault().register(this);
        // Must run before the texts below are set, because they read loungeName, coinSign and
        // showPrice.
        loadPurchaseInfo();
        setTitle("LoungeDetail_pay_title_part1");

        loungeNameText = findViewById(R.id.txtLounge);
        perTitleText = findViewById(R.id.txt_Price_per_Title);
        perTitleText.setText(LanguageUtils.getString("PurchasePass_fillInDetails_perVisit"));
        pricePerText = findViewById(R.id.txt_Price_per);
        discountText = findViewById(R.id.txt_Price_discount);
        totalTitleText = findViewById(R.id.txt_title_total);
        totalTitleText.setText(LanguageUtils.getString("LoungeBuyDate_Bottom_Total"));
        totalText = findViewById(R.id.txt_total);
        nameTitleText = findViewById(R.id.txt_title_name);
        nameTitleText.setText(LanguageUtils.getString("PurchasePass_fillInDetails_passPortName"));
        tipsTitleText = findViewById(R.id.txt_title_tips);
        tipsTitleText.setText(LanguageUtils.getString("Lounge_AddVisit_notesTitle"));
        visitNumText = findViewById(R.id.txt_visit_num);
        nameEdit = findViewById(R.id.edt_name);
        // quantity starts from the count the layout shows, so its "1" default is replaced here.
        quantity = visitNumText.getText().toString().trim();
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setText(LanguageUtils.getString("PurchasePass_fillInDetails_bontinueBtn"));
        // Minus and plus are registered through the proxy hook, each as a ClickThrottleListener
        // wrapping this activity; the next button above is set directly.
        LoungeViewAopHook.proxySetOnClickListener(findViewById(R.id.btn_minus), this);
        LoungeViewAopHook.proxySetOnClickListener(findViewById(R.id.btn_plus), this);
        tipsLayout = findViewById(R.id.linear_Tips);
        loungeNameText.setText(loungeName);
        pricePerText.setText(coinSign + " " + showPrice);

        // 如果有折扣信息，就显示扣信息，否则就不显示
        if (!TextUtils.isEmpty(discount)) {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(CustomPurchaseAccessBtnView.makeStrikePrice(coinSign + " " + originPrice, discount, ContextCompat.getColor(this, R.color.txt_changecards_gray), ContextCompat.getColor(this, R.color.color_2d354c)));
        } else {
            discountText.setVisibility(View.GONE);
        }

        // The total starts as the unit price, and updateTotal recomputes it whenever the count or
        // the voucher changes.
        totalText.setText(coinSign + " " + showPrice);

        String firstName = LoginUtils.getUserInfo().getFirstName();
        String lastName = LoginUtils.getUserInfo().getLastName();

        String name = firstName + " " + lastName;

        // Falls back to the real name only when both the first and the last name are empty.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            name = LoginUtils.getUserInfo().getRealName();
        }

        nameEdit.setText(name);

        // Places the cursor after the prefilled name.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setSelection(name.length());
        }

        noInternetScroll = findViewById(R.id.sv_no_internet);

        noInternetView = findViewById(R.id.view_no_internet);

        noInternetView.setTryButtonVisibility(View.VISIBLE);

        // The retry callback only hides the overlay when a network is available; it does not
        // resend the order.
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View view) {
                if (NetWorkUtils.isNetworkAvailable(PurchaseSelectActivity.this)) {
                    noInternetScroll.setVisibility(View.GONE);
                }
            }
        });


        //voucher
        voucherLayout = findViewById(R.id.rl_voucher);
        useVoucherButton = findViewById(R.id.btn_user_voucher);
        voucherText = findViewById(R.id.tv_voucher);
        voucherDiscountText = findViewById(R.id.tv_discount);
        useVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
        LoungeViewAopHook.proxySetOnClickListener(findViewById(R.id.ll_use_voucher), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Does not call super directly. The hook calls onCreate$___twin___, which calls
        // super.onCreate, and then the hook logs the timing and the extras.
        LoungeViewAopHook.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the registration in initView, and the error popup is dismissed if
        // one was ever created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (errorPopup != null) {
            errorPopup.dismiss();
        }
    }

    //休息室购买成功的消息
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e("PurchaseSelectActivity", "------>onEventMainThread =" + event.getData());
        // Only "lounge_purchase_success" is handled, and it finishes this screen after a lounge
        // purchase succeeds.
        if (event != null) {
            String eventData = event.getMsg();
            switch (eventData) {
                case "lounge_purchase_success":
                    finish();
                    break;
            }
        }
    }

    //可以加载到页面上的数据
    private void loadTips() {
        // Posts loungeCode to the tips endpoint and fills tipsLayout with one item_tips row for
        // each line of the returned "content".
        RequestParams requestParams = new RequestParams(ApiUrls.tipsUrl);
        requestParams.putParam("loungeCode", loungeCode);
        HttpClient.post(requestParams, new HttpCallback<String>(PurchaseSelectActivity.this) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (tipsLayout != null) {
                        // Clearing first stops a repeated response from duplicating rows.
                        tipsLayout.removeAllViews();
                    }
                    String content = "";

                    if (object.has("content")) {
                        content = object.getString("content");
                    }

                    if (object.has("title")) {
                        object.getString("title");
                    }

                    // Example: "A\nB" gives two rows, and an empty content gives one empty row.
                    // The array is empty only when content is made of newlines alone, such as
                    // "\n\n", and then a single row shows the raw content.
                    String[] tipsArray = content.split("\n");
                    if (tipsArray.length == 0) {
                        View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                        ((TextView) view.findViewById(R.id.txtContent)).setText(content);
                        tipsLayout.addView(view);

                    } else {
                        for (int i = 0; i < tipsArray.length; i++) {
                            View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                            ((TextView) view.findViewById(R.id.txtContent)).setText(tipsArray[i]);
                            tipsLayout.addView(view);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the popup on first use and reuses it afterwards; onDestroy dismisses it.
     */
    private void showError(String info) {
        if (errorPopup == null) {
            errorPopup = new ErrorPopup(this);
        }
        errorPopup.showMessage(info);
    }

    /**
     * Reads the count from visitNumText, not from quantity, and stops at 1. Text that is not a
     * number is caught and leaves the count unchanged.
     */
    private void decreaseQuantity() {
        try {
            int num = Integer.parseInt(visitNumText.getText().toString().trim());
            if (num == 1) {
                return;
            }
            num--;
            quantity = String.valueOf(num);
            visitNumText.setText(quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no upper bound, so each tap adds one visit.
     */
    private void increaseQuantity() {
        try {
            int num = Integer.parseInt(visitNumText.getText().toString().trim());
            num++;
            quantity = String.valueOf(num);
            visitNumText.setText(quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects an empty or blank name with a toast before any request is made.
     */
    private void submitOrder() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast(LanguageUtils.getString("NONAME_tips"));
            return;
        }
        RequestParams requestParams = new RequestParams(ApiUrls.purchaseUrl);
        requestParams.putParam("loungeCode", loungeCode);
        requestParams.putParam("num", quantity);
        requestParams.putParam("name", name);
        // The voucher id is sent only when a voucher is selected.
        if (selectedVoucherId != -1)
            requestParams.putParam("voucherid", "" + selectedVoucherId);
        HttpClient.post(requestParams, new HttpCallback<String>(PurchaseSelectActivity.this, true) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After the base error handling, shows the no-internet overlay over the form.
                super.onError(ex, isOnCallback);

                noInternetScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String orderNo = "";
                    // -1 marks a missing actualAmount, so a response without that field takes the
                    // non-zero branch.
                    double price = -1D;
                    if (json.has("orderNo")) {
                        orderNo = json.getString("orderNo");
                    }

                    if (json.has("actualAmount")) {
                        price = json.getDouble("actualAmount");
                    }

                    // A zero actual amount opens the payment page with true, even when orderNo is
                    // empty. Otherwise an empty orderNo stops here, and the page opens with false.
                    if (price == 0) {
                        goToPayment(orderNo);
                    } else {

                        if (orderNo == null || orderNo.length() == 0) {
                            return;
                        }

                        NavigationUtils.openPaymentPage(PurchaseSelectActivity.this, orderNo, "PurchaseSelectActivity", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Opens VoucherSelectActivity with request code 0x142 and handles its result in the callback.
     */
    private void openVoucherSelect() {
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "lounge");
        bundle.putLong("selectedId", selectedVoucherId);
        // Passes the amount before any voucher, for example showPrice "25.5" times quantity 3
        // gives 76.5; an empty price passes 0.
        bundle.putDouble("totalAmount", TextUtils.isEmpty(showPrice) ? 0 : Double.parseDouble(showPrice) * Integer.parseInt(quantity));
        ActivityNavigator.startActivityForResult(this, VoucherSelectActivity.class, bundle, 0x142, new ActivityResultHandler.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
                // Any result other than RESULT_OK for this request leaves the current voucher as
                // it is.
                if (requestCode == 0x142 && resultCode == RESULT_OK) {
                    // A result without an intent deselects the voucher and, if one was set, tells
                    // the user it was removed.
                    if (dataIntent == null) {
                        // 没有返回数据时取消已选的 voucher
                        voucherLayout.setVisibility(View.GONE);
                        useVoucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
                        selectedVoucherId = -1;
                        if (selectedVoucher != null) {
                            showError(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Remove_part"));
                            selectedVoucher = null;
                        }
                        updateTotal();
                    } else {
                        // A null extra leaves the screen unchanged. Otherwise the voucher's id,
                        // its texts and the total are updated before the applied message appears.
                        selectedVoucher = (VoucherEntity.Voucher) dataIntent.getSerializableExtra("voucher_name");
                        if (selectedVoucher != null) {
                            selectedVoucherId = selectedVoucher.getId();
                            voucherLayout.setVisibility(View.VISIBLE);
                            voucherText.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + LanguageUtils.getString("V2.4_Voucher_voucher"));
                            voucherDiscountText.setText("-" + selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue());
                            useVoucherButton.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + LanguageUtils.getString("V2.4_Voucher_voucher"));
                            updateTotal();
                            showError(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Applied_part"));
                        }
                    }
                }
            }
        });
    }
}
