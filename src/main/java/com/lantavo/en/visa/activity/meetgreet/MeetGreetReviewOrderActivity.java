/*
 * Shows the review step of a Meet & Greet booking: it builds a request from the booking held in
 * MeetGreetCache, posts it to the review-order API, and renders the parsed response as passenger
 * rows, order rows, cost rows and a formatted total. The user can pick a voucher in
 * VoucherSelectActivity; the result updates voucherId, selectedVoucher and the pending label
 * texts, and applyVoucher then posts the order number and voucher id and re-renders the returned
 * order through the same showOrder path. orderEntity holds the latest parsed order and is read by
 * payNow and applyVoucher. orderLoaded tells onRetry whether to reload the order or resend the
 * voucher request. The screen closes when a payment-success event arrives on the EventBus.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.MeetGreetDataInfo;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.net.entity.MeetGreetReviewOrderEntity;
import com.lantavo.en.visa.net.entity.MeetGreetReviewOrderEntity.CommonBean;
import com.lantavo.en.visa.net.entity.MeetGreetReviewOrderEntity.TotalListBean;
import com.lantavo.en.visa.net.entity.VoucherEntity;
import com.lantavo.en.visa.ui.ReviewOrderStepView;
import com.lantavo.en.visa.ui.TagClickableSpan;
import com.lantavo.en.visa.ui.TextClickableSpan;
import com.lantavo.en.visa.ui.dialog.TitleContentDialog;
import com.lantavo.en.visa.ui.popup.ErrorPopup;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetGreetReviewOrderActivity extends BaseActivity {

    private ReviewOrderStepView stepView;
    private MyTextView priceText;
    private MyTextView totalPriceText;
    private MyTextView noteText;
    private LinearLayout orderInfoLayout;

    private MyTextView totalText;
    private MyTextView currencyText;

    private LinearLayout meetGreetLayout;
    private LinearLayout meetGreetInfoLayout;

    private LinearLayout passengerView;
    private LinearLayout meetGreetView;

    private ImageView translucentBackground;
    private LinearLayout totalLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout contentLayout;
    private ImageView bottomArrow;
    private ImageView dropdownIcon;
    private MyTextView totalTitleText;
    private MyTextView payNowText;
    private ErrorPopup voucherDialog;

    private MyButton voucherButton;

    private MyTextView passengerDetailsText;

    private LinearLayout passengerInfoLayout;
    /**
     * Replaced by the service URL of each parsed order; while it is empty, clicks on the service
     * link in the note text do nothing.
     */
    private String serviceUrl = "";

    private FrameLayout voucherLayout;
    /**
     * Set by the review-order callbacks; onRetry uses it to choose between loading the order again
     * and resending the voucher request.
     */
    private boolean orderLoaded;
    /**
     * Replaced on every successful showOrder parse, including after a voucher is applied, so it
     * always reflects the most recent response.
     */
    private MeetGreetReviewOrderEntity orderEntity;

    /**
     * The value -1 means no voucher is chosen; applyVoucher sends it as an empty voucherid, and
     * the picker receives it as selectedId.
     */
    private long voucherId = -1;//默认值
    /**
     * Taken only from the first parsed order, while it is still -1, so later voucher-discounted
     * totals never replace it; e.g. a first total of 50.0 stays 50.0 after a voucher drops the
     * price to 40.0. It is passed to the voucher picker as totalAmount.
     */
    double totalAmount = -1;//总的价格
    private VoucherEntity.Voucher selectedVoucher;
    /**
     * voucherLabel and voucherButtonText are prepared when the picker returns, but they reach the
     * screen only after applyVoucher succeeds.
     */
    private String voucherLabel = "";
    private String voucherButtonText = "";

    /**
     * 获取航站楼
     */
    private String resolveTerminal(MeetGreetDataInfo meetGreetDataInfo) {
        // Mode 1 sends an empty terminal; any other mode sends the flight's terminal.
        int mode = meetGreetDataInfo.getProductDetail().getMode();
        if (mode == 1) {
            return "";
        } else {
            return meetGreetDataInfo.getFlight().getFlightTerminal();
        }
    }

    /**
     * 获取机场
     */
    private String resolveAirport(MeetGreetDataInfo meetGreetDataInfo) {
        // Mode 1 picks the flight's arrival airport; any other mode picks the departure airport.
        int mode = meetGreetDataInfo.getProductDetail().getMode();
        if (mode == 1) {
            return meetGreetDataInfo.getFlight().getFlightArrAirport();
        } else {
            return meetGreetDataInfo.getFlight().getFlightDepAirport();
        }
    }

    /**
     * 展示乘客信息和订单信息。两者都是leftKey，rightValue的形式，
     * 也就是说{@link MeetGreetReviewOrderEntity} 中 类型为 {@link CommonBean} 的属性。
     */

    private void fillCommonRows(List<CommonBean> dataList, LinearLayout layout, int resId) {
        // Clearing first keeps the rows from being duplicated when showOrder runs again after a
        // voucher is applied.
        layout.removeAllViews();

        for (int i = 0; i < dataList.size(); i++) {

            final CommonBean commonBean = dataList.get(i);
            // Null entries are skipped, so a list with nulls produces fewer rows than its size.
            if (commonBean == null) {
                continue;
            }
            View itemView = LayoutInflater.from(this).inflate(resId, null);
            TextView leftKey = (MyTextView) itemView.findViewById(R.id.tv_key);
            TextView rightValue = (MyTextView) itemView.findViewById(R.id.tv_value);

            leftKey.setText(commonBean.getLabel());
            rightValue.setText(commonBean.getValue());
            layout.addView(itemView);
        }
    }

    /**
     * 填充费用明细多条数据
     */
    private void fillTotalRows(List<TotalListBean> dataList) {
        // Cleared for the same reason as in fillCommonRows: every voucher response redraws the
        // cost breakdown.
        meetGreetLayout.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            final TotalListBean meetGreetOrderBean = dataList.get(i);
            if (meetGreetOrderBean == null) {
                continue;
            }
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_meet_greet_order_cost, null);
            TextView desMyTextView = (MyTextView) itemView.findViewById(R.id.tv_label);
            TextView priceMyTextView = (MyTextView) itemView.findViewById(R.id.tv_price);
            TextView currencyMyTextView = (MyTextView) itemView.findViewById(R.id.tv_currency);
            ImageView info = itemView.findViewById(R.id.img_note);
            desMyTextView.setText(meetGreetOrderBean.getLabel());
            priceMyTextView.setText(meetGreetOrderBean.getPrice());
            currencyMyTextView.setText(meetGreetOrderBean.getCoinType());

            // The info icon appears only for rows that carry notes, which matches the rows whose
            // click opens a dialog.
            if (!TextUtils.isEmpty(meetGreetOrderBean.getNotes())) {
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            // The whole row is clickable; the click shows a title/content dialog only when the row
            // has non-empty notes, otherwise it does nothing.
            ReviewOrderActivityAspect.proxySetOnClickListener(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(meetGreetOrderBean.getNotes())) {
                        TitleContentDialog.newInstance()
                                .setTitle(meetGreetOrderBean.getLabel())
                                .setContent(meetGreetOrderBean.getNotes()).show(getSupportFragmentManager(), TitleContentDialog.class.getSimpleName());
                    }
                }
            });

            meetGreetLayout.addView(itemView);
        }
    }

    private void payNow() {
        // Without a parsed order number there is nothing to pay, so the tap is ignored.
        if (orderEntity == null || TextUtils.isEmpty(orderEntity.getOrderNo())) {
            return;
        }
        // The alternate payment call, with the flag true, is used only when a voucher is selected
        // and the total is exactly 0. For example, a 10.0 voucher on a 10.0 order leaves a total
        // of 0. All other cases, including a voucher with a remaining total above 0, fall through
        // to the call with the flag false.
        if (null != selectedVoucher) {//已选择优惠券
            LogUtils.e("MeetGreetReviewOrderActivity", "现金券id -->" + voucherId + ",总价-->" + orderEntity.getTotalPrice());
            if (orderEntity.getTotalPrice() == 0) {
                openPaymentPage(orderEntity.getOrderNo());
                return;
            }
        }
        NavigationUtils.openPaymentPage(this, orderEntity.getOrderNo(), "MeetGreetReviewOrderActivity", false);

    }

    /**
     * Clicks are dispatched by the view's Integer tag; only the service tag is handled, and the
     * URL opens only when serviceUrl is non-empty.
     */
    private TextClickableSpan.ClickCallback serviceLinkListener = new TextClickableSpan.ClickCallback() {
        @Override
        public void onClickCallback(View view) {
            switch (((Integer) view.getTag())) {
                case R.id.tag_service:
                    if (TextUtils.isEmpty(serviceUrl) == false) {
                        openServiceUrl();
                    }
                    break;
            }
        }
    };

    // 优惠券从现金券列表弹框页面选择后，页面的展示
    private String getVoucherText() {
        // For currency USD and face value 10 this gives "USD 10 " followed by the localized
        // voucher word; with no voucher it returns an empty string.
        if (null != selectedVoucher) {
            return selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + LanguageUtils.getString("V2.4_Voucher_voucher");
        }
        return "";
    }


    /**
     * json字符串转换成MeetGreetReviewOrderEntity实体类
     */
    private void showOrder(String orderJson) {

        try {
            if (!TextUtils.isEmpty(orderJson)) {

                // fastjson maps the raw response string onto the entity; if parsing throws,
                // orderEntity keeps whatever value it held before.
                orderEntity = JSON.parseObject(orderJson, MeetGreetReviewOrderEntity.class);
                if (orderEntity != null) {

                    // Each section is made visible only when its list is present; nothing in this
                    // method hides it again.
                    if (null != orderEntity.getPassengerList()) {
                        passengerView.setVisibility(View.VISIBLE);
                        fillCommonRows(orderEntity.getPassengerList(), passengerInfoLayout, R.layout.item_limousine_order);
                    }
                    if (null != orderEntity.getOrderList()) {
                        meetGreetView.setVisibility(View.VISIBLE);
                        fillCommonRows(orderEntity.getOrderList(), meetGreetInfoLayout, R.layout.item_limousine_order);
                    }
                    if (null != orderEntity.getTotalList()) {
                        fillTotalRows(orderEntity.getTotalList());
                    }
                    // Always shows at least one integer digit and exactly two decimals with no
                    // grouping, e.g. 5 becomes "5.00" and 1234.5 becomes "1234.50".
                    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                    String totalPrice = decimalFormat.format(orderEntity.getTotalPrice());
                    if (totalAmount == -1) {//首次进入页面，无优惠券时的金额和最新价格一致
                        totalAmount = orderEntity.getTotalPrice();
                    }
                    priceText.setText(orderEntity.getCoinType() + " " + totalPrice);
                    totalPriceText.setText(totalPrice);
                    currencyText.setText(orderEntity.getCoinType());
                    // Overwritten on every parse, so a later response without a URL turns the
                    // service link click into a no-op.
                    serviceUrl = orderEntity.getServiceUrl();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openServiceUrl() {
        WebViewActivity.start(this, serviceUrl);
    }

    private void openPaymentPage(String orderNo) {
        // Same payment page as payNow's default path, but with the flag set to true; it is used
        // for the zero-total voucher case.
        NavigationUtils.openPaymentPage(this, orderNo, "MeetGreetReviewOrderActivity", true);

    }

    private void initViews() {
        meetGreetLayout = (LinearLayout) findViewById(R.id.ll_meet_greet);
        totalLayout = (LinearLayout) findViewById(R.id.ll_total);
        priceText = (MyTextView) findViewById(R.id.tv_price);
        totalPriceText = (MyTextView) findViewById(R.id.tv_total_price);
        noteText = (MyTextView) findViewById(R.id.tv_note);
        LinearLayout fromToView = (LinearLayout) findViewById(R.id.ll_address);
        totalText = (MyTextView) findViewById(R.id.tv_total);
        currencyText = (MyTextView) findViewById(R.id.tv_currency);
        passengerDetailsText = (MyTextView) findViewById(R.id.tv_passenger_details);
        passengerInfoLayout = (LinearLayout) findViewById(R.id.ll_passenger_info);
        meetGreetInfoLayout = (LinearLayout) findViewById(R.id.ll_meet_greet_info);
        LinearLayout allDataView = (LinearLayout) findViewById(R.id.ll_all_data);
        bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_button);
        bottomArrow = (ImageView) findViewById(R.id.iv_bottom);
        // These views pass this activity as their listener, so their taps are dispatched by id in
        // onClick.
        bottomArrow.setOnClickListener(this);
        dropdownIcon = (ImageView) findViewById(R.id.iv_dropdown);
        totalTitleText = (MyTextView) findViewById(R.id.txt_total);

        totalTitleText.setText(LanguageUtils.getString("MeetGreet_ReviewOrder_headerTotalTitle"));
        totalText.setText(LanguageUtils.getString("MeetGreet_ReviewOrder_Total"));

        payNowText = findViewById(R.id.tv_pay_now);
        payNowText.setOnClickListener(this);
        stepView = (ReviewOrderStepView) findViewById(R.id.review_order_step_view);
        orderInfoLayout = findViewById(R.id.ll_order_info);
        orderInfoLayout.setOnClickListener(this);
        LinearLayout fromToLayout = findViewById(R.id.ll_from_to_view);
        meetGreetView = findViewById(R.id.ll_meet_greet_view);
        passengerView = findViewById(R.id.ll_passenger_view);
        translucentBackground = findViewById(R.id.iv_bg_translucent);
        translucentBackground.setOnClickListener(this);
        contentLayout = findViewById(R.id.rel_content);
        voucherLayout = findViewById(R.id.fl_voucher);
        voucherButton = findViewById(R.id.btn_user_voucher);
        voucherButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
        View vocherLayout = findViewById(R.id.ll_use_voucher);
        // The voucher row's click listener is installed through ReviewOrderActivityAspect, but it
        // still ends in this activity's onClick under the ll_use_voucher id.
        ReviewOrderActivityAspect.proxySetOnClickListener(vocherLayout, this);

    }

    @Override
    public void onClick(View v) {
        // The order-info row, the bottom arrow and the translucent backdrop all toggle the same
        // cost-details panel.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_order_info:
            case R.id.iv_bottom:
            case R.id.iv_bg_translucent:
                toggleDetails();
                break;
            case R.id.tv_pay_now:
                payNow();
                break;
            case R.id.ll_use_voucher:
                openVoucherSelect();
                break;
            default:
                break;
        }
    }

    private void showVoucherTip(String TipAlert) {
        // Created on first use and reused afterwards; onDestroy dismisses it if it exists.
        if (voucherDialog == null) {
            voucherDialog = new ErrorPopup(this);
        }
        voucherDialog.showMessage(TipAlert);
    }


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    // 由 ReviewOrderActivityAspect 回调，执行原 onCreate
    final void onCreate$___twin___(Bundle savedInstanceState) {
        // This is the only place in this class that calls super.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does not call super.onCreate itself; base setup depends on the aspect calling
        // the twin method.
        ReviewOrderActivityAspect.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void initData() {
        setTitle("MeetGreet_ReviewOrder_title");
        // stepView is assigned in initViews, so initView must run before this method.
        stepView.setStep1(this);

        String serviceNote = LanguageUtils.getString("MeetGreet_ReviewOrder_serviceNotePart2");
        // Only the middle part of the note is clickable: the span covers all of part 2, which sits
        // between plain parts 1 and 3. LinkMovementMethod is required for the span to receive
        // clicks, and the transparent highlight color hides the press highlight.
        SpannableString ss = new SpannableString(serviceNote);
        TagClickableSpan whatsAppNum = new TagClickableSpan(this, R.id.tag_service);
        whatsAppNum.setCallback(serviceLinkListener);
        ss.setSpan(whatsAppNum, 0, serviceNote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noteText.setHighlightColor(Color.TRANSPARENT);
        noteText.setText(LanguageUtils.getString("MeetGreet_ReviewOrder_serviceNotePart1"));
        noteText.append(ss);
        noteText.append(LanguageUtils.getString("MeetGreet_ReviewOrder_serviceNotePart3"));
        noteText.setMovementMethod(LinkMovementMethod.getInstance());


        passengerDetailsText.setText(LanguageUtils.getString("MeetGreet_ReviewOrder_guestDetails"));
        payNowText.setText(LanguageUtils.getString("MeetGreet_ReviewOrder_PayNow"));
        loadOrderInfo();
    }

    private void loadOrderInfo() {

        // With no cached booking the method returns before showing the loader or sending any
        // request.
        MeetGreetDataInfo meetGreetDataInfo = MeetGreetCache.getMeetGreetDataInfo();

        if (meetGreetDataInfo == null) {
            return;
        }

        String strMeetGreetTime = meetGreetDataInfo.getFlightDate();
        String strDepTimePlanTime = meetGreetDataInfo.getFlightTime();
        // The cached flight date is reduced to its date part, and the flight time is appended
        // after a space to form serviceTime.
        String strServiceDate = ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", strMeetGreetTime);

        RequestParams params = new RequestParams(ApiUrls.MEET_GREET_REVIEW_ORDER);
        params.putParam("airportCode", meetGreetDataInfo.getAirportEntity().getCode());
        params.putParam("type", meetGreetDataInfo.getServiceType());
        params.putParam("personNum", meetGreetDataInfo.getNumOfPassenger() + "");
        params.putParam("id", meetGreetDataInfo.getProductDetail().getId() + "");
        params.putParam("flightNo", meetGreetDataInfo.getFlight().getFlightNo());
        params.putParam("serviceTime", strServiceDate + " " + strDepTimePlanTime);
        FlightInfoEntity.FlightResultBean.FlightInfo flight = meetGreetDataInfo.getFlight();
        // flightDeptimePlanDate is added only when a flight object exists.
        if (flight != null)
            params.putParam("flightDeptimePlanDate", flight.getFlightDeptimePlanDate());

        params.putParam("remarks", meetGreetDataInfo.getNotes());
        params.putParam("email", meetGreetDataInfo.getPassengerEntity().getEmail());
        params.putParam("fullName", meetGreetDataInfo.getPassengerEntity().getFullName());
        params.putParam("countryCode", meetGreetDataInfo.getPassengerEntity().getCountyCode());
        params.putParam("mobileNumber", meetGreetDataInfo.getPassengerEntity().getMobileNumber());
        params.putParam("terminal", resolveTerminal(meetGreetDataInfo));
        params.putParam("airportName", resolveAirport(meetGreetDataInfo));

        // The loader stays up until one of the callbacks switches it to success or error.
        mLoadMaster.showLoading();
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Clearing orderLoaded makes the error view's retry reload the order instead of
                // resending the voucher request.
                orderLoaded = false;
                bottomLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String result) {
                // Content and the voucher area are made visible before parsing, so a bad response
                // briefly shows them until the null check below hides them again.
                orderLoaded = true;
                bottomLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                mLoadMaster.showSuccess();
                voucherLayout.setVisibility(View.VISIBLE);
                LogUtils.e("MeetGreetReviewOrderActivity", result);
                showOrder(result);
                // An unparseable or empty response is routed through onError, which hides the
                // content and marks the order as not loaded so retry reloads it.
                if (orderEntity == null) {
                    onError(new IllegalStateException("order not parsed"), false);
                }
            }
        });
    }

    private void openVoucherSelect() {

        Bundle bundle = new Bundle();
        // The request code 999 must match the check in the result callback, or the result is
        // ignored.
        bundle.putString("orderType", "meetngreet");
        bundle.putLong("selectedId", voucherId);
        bundle.putDouble("totalAmount", totalAmount);
        ActivityNavigator.startForResult(MeetGreetReviewOrderActivity.this, VoucherSelectActivity.class, bundle, 999,
                new ActivityResultHandler.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {

                        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
                            // A null result clears the voucher. The "removed" label is built from
                            // the previous voucher before it is cleared; if none was selected, the
                            // previous label is kept.
                            if (data == null) {//现金券选择栏重置
                                if (null != selectedVoucher) {
                                    voucherLabel = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Remove_part");
                                }
                                selectedVoucher = null;
                                voucherId = -1;
                                voucherButtonText = LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher");
                            } else {
                                // A non-null result carries the chosen voucher under the key
                                // voucher_name; its id is stored for applyVoucher and for the next
                                // time the picker opens.
                                selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                                voucherId = selectedVoucher.getId();
                                voucherLabel = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + LanguageUtils.getString("V2.4_VouchersVC_Applied_part");
                                voucherButtonText = getVoucherText();
                            }

                            // Every RESULT_OK return sends an apply request, including a cleared
                            // one, which sends an empty voucherid.
                            applyVoucher();

                        }
                    }
                });

    }

    private void toggleDetails() {
        // priceText visibility serves as the toggle state: while it is visible the panel is
        // collapsed, and the first branch expands the breakdown and backdrop.
        if (priceText.getVisibility() == View.VISIBLE) {
            priceText.setVisibility(View.GONE);
            meetGreetLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            translucentBackground.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.VISIBLE);
            dropdownIcon.setSelected(true);
            totalTitleText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            meetGreetLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            translucentBackground.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            dropdownIcon.setSelected(false);
            totalTitleText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRetry(View view) {
        // Retry repeats whichever request last failed, judged by whether the order had loaded.
        if (orderLoaded == false) {
            loadOrderInfo();
        } else {
            applyVoucher();
        }
    }

    private void applyVoucher() {
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.ORDER_APPLY_VOUCHER);
        params.putParam("orderNo", orderEntity.getOrderNo());
        // A voucherId of 42 is sent as "42"; -1 is sent as an empty string.
        params.putParam("voucherid", voucherId != -1 ? voucherId + "" : "");
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onExtra(String code, String msg) {
                super.onExtra(code, msg);
                mLoadMaster.showSuccess();
                voucherId = -1;
                selectedVoucher = null;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String result) {
                mLoadMaster.showSuccess();
                // The response is rendered as a fresh order, which updates the shown totals while
                // totalAmount keeps the first-load value.
                showOrder(result);
                voucherButton.setText(voucherButtonText);
                showVoucherTip(voucherLabel);
            }
        });
    }

    @Override
    protected void initView() {
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_review_order;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != voucherDialog) {
            voucherDialog.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e("MeetGreetReviewOrderActivity", "------>onEventMainThread =" + event.getData());
        // Only the meet_greet_pay_success message is acted on, and it closes this screen; other
        // messages are logged and ignored.
        if (event != null) {
            switch (event.getMsg()) {
                case "meet_greet_pay_success":
                    finish();//Meet & Greet 支付成功
                    break;
            }
        }
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

}
