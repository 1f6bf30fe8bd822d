/*
 * Shows a single lounge order's details, drawing any cached copy first and then refreshing it from
 * the server; from here the user can pay for, cancel or use the order. loadOrderDetail reads the
 * cache on a worker thread, binds it on the UI thread and always follows with requestOrderStatus,
 * which saves and rebinds only when the reply text differs from the cache. Using the order posts
 * to the use endpoint when online, or replays the last cached use reply when offline, and may open
 * the single-use card screen and a web page. Cancelling and a successful online use both post an
 * "Order_User_Callback" event, which this screen receives itself to reload the detail, so every
 * request depends on orderNo being set first.
 */
package com.lantavo.en.visa.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.card.LoungeSingUseCardActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.OrderDetailEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The screen switches between loading, error and content views through the inherited mLoadMaster,
 * and the base activity sends button clicks to onClick.
 */
public class LoungeOrderDetailActivity extends BaseActivity {
    private Button useButton;
    private Button cancelButton;
    private Button payButton;
    private Button refundButton;
    private MyTextView nameTextView;
    private MyTextView titleTextView;
    private LinearLayout tipsLayout;
    private ImageView imageView;
    private LinearLayout dataLayout;
    /**
     * Starts empty, but initData replaces it with the intent's "orderNo" extra, which is null when
     * the extra is absent; every request and cache key uses this value.
     */
    private String orderNo = "";
    private LinearLayout detailLayout;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_lounge;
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
    protected void initData() {
        // The order number must be read before loadOrderDetail runs, because the cache lookup and
        // the network request both key on it.
        orderNo = getIntent().getStringExtra("orderNo");
        loadOrderDetail();
    }


    @Override
    protected void initView() {
        // Lets onEventMainThread receive refresh events, including the ones this screen posts
        // itself; onDestroy unregisters to match.
        EventBusHelper.register(this);
        setTitle("OrderCenter_OrderHistoryDesc_Lounge_title");
        useButton = findViewById(R.id.btn_use);
        useButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        refundButton = findViewById(R.id.btn_refund);
        refundButton.setOnClickListener(this);

        nameTextView = findViewById(R.id.tv_name);
        titleTextView = findViewById(R.id.tv_title_tips);

        tipsLayout = findViewById(R.id.linear_Tips);
        dataLayout = findViewById(R.id.ll_data);

        // Only the use, cancel and pay buttons get localized labels here; the refund button keeps
        // its layout text.
        LanguageUtils.setTexts(new TextView[]{useButton, cancelButton, payButton},
                new String[]{"OrderHistoryDetail_Use", "OrderDetail_cancel", "OrderDetail_pay"});

        imageView = findViewById(R.id.img);
        detailLayout = findViewById(R.id.ll_detail);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class can handle its own views; ids other than the
        // three cases below do nothing here.
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.btn_pay:
                NavigationUtils.openPaymentPage(this, orderNo, "LoungeOrderDetailActivity", false);
                break;
            case R.id.btn_use:
                // A logged-out user goes through LoginUtils.logout instead of using the order.
                if (LoginUtils.isLoggedIn()) {
                    useOrder();
                } else {
                    LoginUtils.logout(this);
                }
                break;
        }
    }

    private void useOrder() {
        // The last saved use reply, keyed by order number and user id, is read up front so it can
        // serve as the offline fallback and be compared with a fresh reply.
        String cacheInfo = LocalCache.getUseInfo(orderNo, LoginUtils.getUserInfo().getUserId());
        if (NetWorkUtils.isConnected(this)) {
            RequestParams entity = new RequestParams(ApiUrls.ORDER_USE);
            entity.putParam("orderNo", orderNo);
            HttpClient.post(entity, new LoadingCallback<String>(this, true) {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Re-serializing through JSONObject means the cached text is always in the
                        // same normalized form, so an unchanged reply matches cacheInfo and is not
                        // written again.
                        String response = jsonObject.toString();
                        if (!response.equals(cacheInfo)) {
                            LocalCache.saveUseInfo(orderNo, response, LoginUtils.getUserInfo().getUserId());
                        }
                        // A missing state counts as "11". A reply with no state and no note is
                        // therefore a success, while a state such as "12" with an empty note shows
                        // nothing at all.
                        String status = jsonObject.has("state") ? jsonObject.getString("state") : "11";
                        String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                        if (status.equals("11") && TextUtils.isEmpty(note)) {
                            // 通知订单刷新
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsg("Order_User_Callback");
                            EventBus.getDefault().post(msgEvent);

                            // The card screen opens only when a cardInfo object exists and
                            // loungeName is non-empty; airportName may be null and is passed on as
                            // is.
                            JSONObject cardInfo = jsonObject.has("cardInfo") ? jsonObject.getJSONObject("cardInfo") : null;
                            String loungeName = jsonObject.has("loungeName") ? jsonObject.getString("loungeName") : null;
                            String airportName = jsonObject.has("airportName") ? jsonObject.getString("airportName") : null;
                            if (cardInfo != null && !TextUtils.isEmpty(cardInfo.toString()) && !TextUtils.isEmpty(loungeName)) {
                                openSingleUseCard(cardInfo, loungeName, airportName);
                            }
                        } else if (!TextUtils.isEmpty(note)) {
                            ToastHelper.showToast(note);
                        }

                        // The action block is handled whatever the state was, so a web page can
                        // open after a toast or after the card screen has started.
                        JSONObject action = null;
                        if (jsonObject.has("action")) {
                            action = jsonObject.getJSONObject("action");
                        }

                        if (action != null) {
                            // getString and getBoolean throw when url or close is missing; the
                            // catch below swallows that and no page opens.
                            String url = action.getString("url");
                            boolean close = action.getBoolean("close");
                            if (url != null && url.length() != 0) {
                                openWebView(url, close);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // When offline, the cached reply is replayed without checking its state: an empty note
            // opens the card, and any other note is shown as a toast. With no cached reply, a
            // network error dialog is shown instead.
            if (!TextUtils.isEmpty(cacheInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(cacheInfo);
                    String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                    if (TextUtils.isEmpty(note)) {
                        JSONObject cardInfo = jsonObject.has("cardInfo") ? jsonObject.getJSONObject("cardInfo") : null;
                        String loungeName = jsonObject.has("loungeName") ? jsonObject.getString("loungeName") : null;
                        String airportName = jsonObject.has("airportName") ? jsonObject.getString("airportName") : null;
                        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.toString()) && !TextUtils.isEmpty(loungeName)) {
                            openSingleUseCard(cardInfo, loungeName, airportName);
                        }
                    } else {
                        ToastHelper.showToast(note);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                showNetErrorDialog();
            }
        }


    }

    /**
     * Request code 1 is matched in the result callback; only RESULT_OK from a logged-in user
     * reloads the detail, and it does so with showLoading true so a failure keeps the current
     * content.
     */
    private void openWebView(String url, boolean isClose) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isClose", isClose);
        bundle.putString("from", "LoungeOrderDetailActivity");
        ActivityNavigator.startActivityForResult(LoungeOrderDetailActivity.this, WebViewActivity.class, bundle, 1, (requestCode, resultCode, data) -> {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                if (LoginUtils.isLoggedIn()) {
                    requestOrderStatus(null, true);
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void fetchOrderNote() {
        // Sends the cancel request for orderNo; on a parseable reply it posts the refresh event,
        // shows any note in a dialog and then requests the detail itself.
        RequestParams entity = new RequestParams(ApiUrls.ORDER_CANCEL);
        entity.putParam("orderNo", orderNo);
        HttpClient.post(entity, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    MsgEvent msgEvent = new MsgEvent();
                    msgEvent.setMsg("Order_User_Callback");
                    EventBus.getDefault().post(msgEvent);
                    String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                    if (!TextUtils.isEmpty(note)) {
                        showNoteDialog(note);
                    }
                    // The event posted above also reaches onEventMainThread, so a cancel triggers
                    // two detail requests.
                    requestOrderStatus(null, true);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询订单详情
     */
    private void requestOrderStatus(String cacheInfo, boolean showLoading) {
        // The loading view is shown only when no cached text is on screen; with a cache the
        // content stays visible while the refresh runs.
        if (TextUtils.isEmpty(cacheInfo)) {
            mLoadMaster.showLoading();
        }
        RequestParams entity = new RequestParams(ApiUrls.ORDER_DETAIL);
        entity.putParam("orderNo", orderNo);
        HttpClient.post(entity, new HttpCallback<String>(this, false) {

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                // The error page appears only on a first load with no cache, the (null, false)
                // call from loadOrderDetail. Refreshes pass (null, true) and a cached load passes
                // non-empty text, and both fall back to the content view.
                if (TextUtils.isEmpty(cacheInfo) && !showLoading) {
                    mLoadMaster.showError();// 显示网络异常界面
                } else {
                    mLoadMaster.showContent();
                }
            }

            @Override
            public void onSuccess(String result) {
                mLoadMaster.showContent();// 数据获取成功，展示页面
                // A reply identical to the cached text skips both the save and the rebind.
                // Refreshes pass null, so their replies are always saved, off the UI thread, and
                // rebound.
                if (!result.equals(cacheInfo)) {
                    ThreadUtils.execute(() -> LocalCache.saveOrderDetail(orderNo, result, LoginUtils.getUserId2()));
                    bindOrder(result);
                }
            }
        });
    }

    /**
     * 展示提示弹框
     *
     * @param message 提示信息
     */
    private void showNoteDialog(String message) {
        // The message is wrapped in newlines to give it blank lines above and below inside the
        // close dialog.
        DialogUtils.showCloseDialog(getSupportFragmentManager(),
                new CloseDialogConfig.Builder()
                .buttonTextColor(ContextCompat.getColor(this, R.color.white))
                        .content("\n" + message + "\n")
                .buttonRes(R.drawable.bg_bottom_radius_12)
                .build());
    }

    /**
     * 取消订单弹框
     */
    private void showCancelDialog() {
        // The view-create listener hides the close icon, pads the content by 25dp, and sets the
        // localized message and button texts.
        DialogCommon.newInstance()
                .setViewCreateListener((dialog, dialogView, ivClose, tvMessage, btnLeft, btnRight, contentLayout) -> {
                    ivClose.setVisibility(View.GONE);
                    int margin = DensityUtils.dp2px(dialogView.getContext(), 25.0F);
                    contentLayout.setPadding(margin, margin, margin, margin);
                    tvMessage.setText(LanguageUtils.getString("OrderHistory_Limousine_cancelOrder"));
                    btnLeft.setText(LanguageUtils.getString("Contant_Cancel_Cancel"));
                    btnLeft.setTextColor(ContextCompat.getColor(this, R.color.all_tab));
                    btnRight.setText(LanguageUtils.getString("Contant_Cancel_Confirm"));
                    btnRight.setBackgroundResource(R.drawable.bg_bottom_right_radius_12_blue);
                    btnLeft.setBackgroundResource(R.drawable.bg_white_dialog_btn_left_r12);
                })
                .setOnButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    // 确认按钮
                    if (which == 407) {
                        fetchOrderNote();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MsgEvent event) {
        String msg = event.getMsg();
        // Only Order_User_Callback is acted on; it reloads with showLoading true, so a failed
        // reload keeps whatever content is on screen.
        switch (msg) {
            case "Order_User_Callback":
                requestOrderStatus(null, true);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the reply with fastjson into OrderDetailEntity and fills the header, tips, detail
     * rows and button visibility. Any exception, such as a null order, is only printed and can
     * leave the screen partly filled, because detailLayout is made visible first.
     */
    private void bindOrder(String result) {
        try {
            detailLayout.setVisibility(View.VISIBLE);
            OrderDetailEntity.OrderBean orderBean = JSON.parseObject(result, OrderDetailEntity.class).getOrder();
            String imgUrl = orderBean.getImgUrl();
            String name = orderBean.getName();
            String tips = orderBean.getTip();
            String title = orderBean.getTitle();
            boolean isCancel = orderBean.isCancel();
            boolean isPay = orderBean.isPay();
            boolean isUse = orderBean.isUse();

            nameTextView.setText(name);
            titleTextView.setText(title);
            GlideUtils.loadImage(LoungeOrderDetailActivity.this, imgUrl, imageView, R.drawable.img_lounge_purchase_default);
            // The tips are cleared before rows are added, so the network rebind that follows a
            // cached bind does not duplicate them.
            if (tipsLayout != null) {
                tipsLayout.removeAllViews();
            }

            if (!TextUtils.isEmpty(tips)) {
                if (tips.contains("\n")) {
                    // Each non-empty line becomes one tip row; for example "A\n\nB" yields rows A
                    // and B, and the empty middle line is skipped.
                    String[] tipsStr = tips.split("\n");
                    for (int i = 0; i < tipsStr.length; i++) {
                        if (!TextUtils.isEmpty(tipsStr[i])) {
                            View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                            TextView txtContent = view.findViewById(R.id.txtContent);
                            txtContent.setText(tipsStr[i]);
                            tipsLayout.addView(view);
                        }
                    }
                } else {
                    View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                    TextView txtContent = view.findViewById(R.id.txtContent);
                    txtContent.setText(tips);
                    tipsLayout.addView(view);
                }
            }

            showOrderDetails(orderBean.getOrderDetails());

            // Each button's visibility is set in both directions, so a later bind can hide a
            // button that the cached data had shown.
            if (isPay) {
                payButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.GONE);
            }

            if (isUse) {
                useButton.setVisibility(View.VISIBLE);
            } else {
                useButton.setVisibility(View.GONE);
            }

            if (isCancel) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cache is read off the UI thread, and the binding and network call are made back on it.
     * The network request runs even after a cached bind, and it receives the cached text so that
     * an unchanged reply is not bound again.
     */
    private void loadOrderDetail() {
        mLoadMaster.showLoading();
        ThreadUtils.execute(() -> {
            String cacheInfo = LocalCache.getOrderDetail(orderNo, LoginUtils.getUserId2());
            runOnUiThread(() -> {
                if (!TextUtils.isEmpty(cacheInfo)) {
                    mLoadMaster.showContent();// 数据获取成功，展示页面
                    // 本地有缓存直接显示
                    bindOrder(cacheInfo);
                }
                // 网络请求
                requestOrderStatus(cacheInfo, false);
            });
        });
    }

    /**
     * cardInfo is passed as its JSON string, because a Bundle cannot hold a JSONObject.
     */
    private void openSingleUseCard(JSONObject cardInfo, String loungeName, String airportName) {
        Bundle bundle = new Bundle();
        bundle.putString("cardInfo", cardInfo.toString());
        bundle.putString("loungeName", loungeName);
        bundle.putString("airportName", airportName);
        ActivityNavigator.startActivity(LoungeOrderDetailActivity.this, LoungeSingUseCardActivity.class, bundle);
    }

    /**
     * Rebuilds the label/value rows from scratch and adds one row per non-null entry; null or
     * empty lists leave the area empty.
     */
    private void showOrderDetails(List<OrderDetailEntity.OrderBean.CommonBean> orderDetails) {
        dataLayout.removeAllViews();
        if (orderDetails != null && orderDetails.size() != 0) {
            for (int j = 0; j < orderDetails.size(); j++) {
                OrderDetailEntity.OrderBean.CommonBean itemBean = orderDetails.get(j);
                if (itemBean != null) {
                    View infoView = LayoutInflater.from(this).inflate(R.layout.item_my_order_label, null, false);
                    TextView mTvKey = infoView.findViewById(R.id.tv_key);// 左侧的标签名称
                    TextView mTvName = infoView.findViewById(R.id.tv_value);// 右侧的标签值
                    mTvKey.setText(itemBean.getLabel());// 左侧标签名
                    mTvName.setText(itemBean.getValue());// 右侧标签值
                    // The last index gets a bold value, so with three entries only row j == 2 is
                    // bold; if that last entry is null, no row is bold.
                    if (j == orderDetails.size() - 1) {
                        mTvName.getPaint().setFakeBoldText(true);
                    }

                    dataLayout.addView(infoView);
                }
            }
        }
    }
}
