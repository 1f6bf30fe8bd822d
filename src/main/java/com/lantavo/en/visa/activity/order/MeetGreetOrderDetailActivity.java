/*
 * Shows one meet-and-greet order named by the orderNo extra and lets the user cancel it or leave
 * feedback. Each onResume posts orderNo to the detail endpoint. A successful reply is parsed with
 * fastjson in showOrderDetail, which fills the status, the label/value sections through addItems,
 * the notes rows and the bottom button bar. A failure hides the content and shows the retry view,
 * whose onRetry loads again. Cancelling goes through a confirm dialog to cancelOrder, which on
 * success broadcasts Order_User_Callback over EventBus and reloads this screen.
 */
package com.lantavo.en.visa.activity.order;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WriteFeedbackActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.MeetGreetOrderEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

public class MeetGreetOrderDetailActivity extends BaseActivity {

    private MyTextView tvTitleStatus;
    private MyTextView tvStatus;
    private MyTextView tvTitlePassengerDetail;
    private MyTextView tvTitleNotes;
    private RelativeLayout relBottom;
    private LinearLayout llOrder;
    private LinearLayout llPassengerInfo;
    private LinearLayout llNote;
    private LinearLayout llData;
    private LinearLayout llPaymentDetails;
    private LinearLayout llTotal;//总计
    //订单
    private MeetGreetOrderEntity orderEntity;
    private MyButton btnCancelBooking;
    private MyButton btnFeedback;
    /**
     * Order key read from the intent in initData; it is sent with the detail request and the
     * cancel request, and put in the feedback bundle.
     */
    private String orderNo;
    private LinearLayout llDetail;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_meet_greet;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // This reads the key and sets titles on views that initView assigned, so initView must
        // have run before this method or these calls hit null fields.
        orderNo = getIntent().getStringExtra("orderNo");
        setTitle("OrderCenter_OrderHistoryDesc_VVIP_title");
        tvTitleStatus.setText(LanguageUtils.getString("OrderHistory_VVIP_Status"));
        tvTitlePassengerDetail.setText(LanguageUtils.getString("MeetGreet_ReviewOrder_guestDetails"));
        btnCancelBooking.setText(LanguageUtils.getString("OrderHistoryDetail_cancelBooking"));
        btnFeedback.setText(LanguageUtils.getString("OrderHistoryDetail_share"));
        tvTitleNotes.setText(LanguageUtils.getString("OrderHistoryDescView_notes_title"));
    }

    private void loadOrderDetail() {
        // The loading view is shown on every call, including each onResume and each retry, so
        // earlier content is covered until the reply arrives.
        mLoadMaster.showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.MEET_GREET_ORDER_DETAIL);
        requestParams.putParam("orderNo", orderNo);
        HttpClient.post(requestParams, new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(String data) {
                // The containers become visible before parsing; if showOrderDetail throws, its
                // catch hides them again and switches to the retry view.
                llDetail.setVisibility(View.VISIBLE);
                llData.setVisibility(View.VISIBLE);
                mLoadMaster.showContent();
                showOrderDetail(data);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // All three containers are hidden so no order from an earlier load stays on screen
                // behind the error view.
                llDetail.setVisibility(View.GONE);
                relBottom.setVisibility(View.GONE);
                llData.setVisibility(View.GONE);
                mLoadMaster.showError();
                super.onError(e, isOnCallback);
            }
        });
    }

    /**
     * An empty result returns before anything changes, but the content view is already showing.
     * Any exception, parse failures included, is printed and shows the retry view, as onError does.
     */
    private void showOrderDetail(final String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            orderEntity = JSON.parseObject(result, MeetGreetOrderEntity.class);
            if (orderEntity == null)
                return;
            tvStatus.setText(orderEntity.getStatus());
            // Each section is filled only when its list has entries. Order details and total pass
            // true for isTotal, so their last rows are bold, while passenger and payment rows stay
            // regular.
            if (orderEntity.getOrderDetails() != null && orderEntity.getOrderDetails().size() > 0)
                addItems(orderEntity.getOrderDetails(), llOrder, R.layout.item_limousine_order, true);
            if (orderEntity.getPassengerDetails() != null && orderEntity.getPassengerDetails().size() > 0)
                addItems(orderEntity.getPassengerDetails(), llPassengerInfo, R.layout.item_limousine_order, false);
            if (!CollectionUtils.isEmpty(orderEntity.getPaymentDetail()))
                addItems(orderEntity.getPaymentDetail(), llPaymentDetails, R.layout.item_limousine_order, false);
            if (!CollectionUtils.isEmpty(orderEntity.getTotal()))
                addItems(orderEntity.getTotal(), llTotal, R.layout.item_limousine_order, true);
            // The bar is shown by whichever button is allowed and hidden by the check below only
            // when neither is. For example, cancel false and feedback true hides the cancel button
            // but keeps the bar visible for feedback.
            if (orderEntity.isAllowCancel()) {
                btnCancelBooking.setVisibility(View.VISIBLE);
                relBottom.setVisibility(View.VISIBLE);
            } else
                btnCancelBooking.setVisibility(View.GONE);
            if (orderEntity.isAllowFeedback()) {
                btnFeedback.setVisibility(View.VISIBLE);
                relBottom.setVisibility(View.VISIBLE);
            } else
                btnFeedback.setVisibility(View.GONE);
            if (!orderEntity.isAllowCancel() && !orderEntity.isAllowFeedback())
                relBottom.setVisibility(View.GONE);
            String notes = orderEntity.getNotes();
            // The notes layout is cleared before the emptiness check, so rows from an earlier load
            // never remain, whether new notes exist or not.
            llNote.removeAllViews();
            if (!TextUtils.isEmpty(notes)) {
                tvTitleNotes.setVisibility(View.VISIBLE);
                llNote.setVisibility(View.VISIBLE);
                if (notes.contains("\n")) {//按照\n分隔
                    // Each line becomes one item_tips row. String.split drops trailing empty
                    // pieces, so "A\nB\n" gives two rows, while an empty line in the middle still
                    // gives an empty row.
                    String[] titles = notes.split("\n");
                    for (int i = 0; i < titles.length; i++) {
                        View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                        TextView txtTitle = view.findViewById(R.id.txtContent);
                        txtTitle.setText(titles[i]);
                        llNote.addView(view);
                    }
                } else {//普通文本不需要做其它处理
                    View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                    TextView txtTitle = view.findViewById(R.id.txtContent);
                    txtTitle.setText(notes);
                    llNote.addView(view);
                }
            } else {
                tvTitleNotes.setVisibility(View.GONE);
                llNote.setVisibility(View.GONE);
            }
        } catch (Exception E) {
            E.printStackTrace();
            llDetail.setVisibility(View.GONE);
            relBottom.setVisibility(View.GONE);
            llData.setVisibility(View.GONE);
            mLoadMaster.showError();
        }

    }

    // Shows each label/value pair; when isTotal is set the last row is drawn bold
    private void addItems(List<MeetGreetOrderEntity.CommonBean> list, LinearLayout linearLayout, int layout, boolean isTotal) {
        // Clearing first makes each call replace the section's rows, which matters because every
        // onResume refills the same layouts.
        linearLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            MeetGreetOrderEntity.CommonBean bean = list.get(i);
            // Null entries are skipped but still count in i, so when the last entry is null no row
            // is bold. With three non-null entries and isTotal set, only i == 2 is bold.
            if (bean != null) {
                View view = layoutInflater.inflate(layout, null);
                TextView tv_key = (MyTextView) view.findViewById(R.id.tv_key);
                TextView tv_value = (MyTextView) view.findViewById(R.id.tv_value);
                tv_key.setText(bean.getLabel());
                tv_value.setText(bean.getValue());
                if (i == list.size() - 1 && isTotal) {
                    // Fake bold is set on each TextView's own paint, so it affects only this
                    // inflated row.
                    TextPaint tvKey = tv_key.getPaint();
                    TextPaint tvValue = tv_value.getPaint();
                    tvKey.setFakeBoldText(true);
                    tvValue.setFakeBoldText(true);
                }
                linearLayout.addView(view);
            }

        }
    }

    @Override
    protected void initView() {
        tvStatus = (MyTextView) findViewById(R.id.tv_status);
        tvTitlePassengerDetail = (MyTextView) findViewById(R.id.txt_title_passenger_detail);
        tvTitleStatus = (MyTextView) findViewById(R.id.tv_title_status);
        tvTitleNotes = findViewById(R.id.txt_title_notes);
        llOrder = findViewById(R.id.ll_order);
        llPassengerInfo = findViewById(R.id.ll_passenger_info);
        llPaymentDetails = findViewById(R.id.ll_payment_details);
        llTotal = findViewById(R.id.ll_total);
        llNote = findViewById(R.id.ll_note);
        relBottom = findViewById(R.id.rel_bottom);
        llData = findViewById(R.id.ll_data);
        btnCancelBooking = findViewById(R.id.btn_cancel_booking);
        // Both buttons route to this activity's onClick, which dispatches on view id.
        btnCancelBooking.setOnClickListener(this);
        btnFeedback = findViewById(R.id.btn_feedback);
        btnFeedback.setOnClickListener(this);
        llDetail = findViewById(R.id.ll_detail);
    }

    @Override
    public void onRetry(View view) {
        loadOrderDetail();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for any click; only the two button ids registered in
        // initView are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel_booking:
                showCancelDialog();
                break;
            case R.id.btn_feedback:
                toFeedback();
                break;
        }
    }

    private void toFeedback() {
        // The feedback screen gets the order key plus this activity's name under the from key.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("from", "MeetGreetOrderDetailActivity");
        ActivityNavigator.startActivity(this, WriteFeedbackActivity.class, bundle);
    }

    // Original onCreate body; invoked through MeetGreetOrderTracer
    final void onCreate$___twin___(Bundle bundle) {
        // Package-private and final, so MeetGreetOrderTracer, referenced without import and so in
        // this package, can call it. onCreate below never calls super itself, so base creation
        // happens only through this method.
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        MeetGreetOrderTracer.traceOnCreate(this, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the order each time the screen comes
        // back, for example after returning from the feedback screen.
        loadOrderDetail();
    }

    public void showCancelDialog() {
        DialogCommon.newInstance()
                .setViewCreateListener(new ApacViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, View dialogView, TextView tvTitle, TextView tvMessage, Button negativeButton, Button positiveButton, ConstraintLayout content) {
                        super.onViewCreated(window, dialogView, tvTitle, tvMessage, negativeButton, positiveButton, content);
                        applyNoTitleStyle();
                        tvMessage.setText(LanguageUtils.getString("OrderHistory_VVIP_cancelOrder"));
                        negativeButton.setText(LanguageUtils.getString("OrderHistory_VVIP_cancel"));
                        positiveButton.setText(LanguageUtils.getString("OrderHistory_VVIP_confirm"));
                    }
                })
                .setOnButtonClickListener((dialog, view) -> {
                    dialog.dismiss();
                    // Any click dismisses the dialog; only the button reported as 407 goes on to
                    // cancel the order.
                    if (view == 407) {
                        cancelOrder();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    private void cancelOrder() {

        // Unlike loadOrderDetail, this request does not call mLoadMaster.showLoading itself.
        RequestParams requestParams = new RequestParams(ApiUrls.CANCEL_MEET_GREET_ORDER);
        requestParams.putParam("orderNo", orderNo);
        LoadingCallback<String> callback = new LoadingCallback<String>(this) {
            @Override
            public void onExtra(String data, String msg) {
                // A non-empty message from the server is shown in a message dialog; an empty one
                // shows nothing.
                if (!TextUtils.isEmpty(msg)) {
                    NavigationUtils.showMessageDialog(getSupportFragmentManager(), msg);
                }
            }

            @Override
            public void onResponse(String msg) {

            }

            @Override
            public void onSuccess(String data) {
                MsgEvent msgEvent = new MsgEvent();
                // OrderHistoryActivity subscribes to this message and reloads its list, so the
                // cancelled order's new state shows there too. This screen then reloads itself.
                msgEvent.setMsg("Order_User_Callback");
                org.greenrobot.eventbus.EventBus.getDefault().post(msgEvent);
                loadOrderDetail();
            }
        };
        HttpClient.post(requestParams, callback);
    }
}
