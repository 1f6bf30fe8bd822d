/*
 * Shows the details of one limousine order, identified by the "orderNo" intent extra. Each time
 * the screen resumes, and on retry, loadOrderDetail posts that number. On success, bindOrder
 * parses the JSON into orderEntity and fills the status, the order, passenger, payment and total
 * sections (through addItemRows), the cancel and feedback buttons and the notes. Cancelling goes
 * through a confirmation dialog, then cancelOrder, which posts a "Order_User_Callback" EventBus
 * event and reloads the details. The view fields are filled in initView, and initData and every
 * binding method dereference them, so initView has to run first.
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
import com.lantavo.en.visa.net.entity.LimousineOrderEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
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

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LimousineOrderDetailActivity extends BaseActivity {

    private LinearLayout orderLayout;
    private LinearLayout passengerLayout;
    private LinearLayout paymentLayout;
    private LinearLayout totalLayout;
    private LinearLayout notesLayout;
    private MyButton cancelButton, feedbackButton;
    private MyTextView statusText, passengerTitleView, titleStatusView, notesTitleView;
    private RelativeLayout bottomLayout;
    private LinearLayout dataLayout;
    private LinearLayout detailLayout;
    /**
     * Last order parsed by bindOrder; replaced on every successful parse and left as it was when
     * the response body is empty.
     */
    private LimousineOrderEntity orderEntity;
    /**
     * Read once in initData and sent unchanged with the detail request, the cancel request and the
     * feedback screen's bundle; null if the intent carried no extra.
     */
    private String orderNo;

    /**
     * 绑定订单数据
     */
    private void bindOrder(String json) {
        // An empty body changes nothing on screen. Any exception while parsing or binding is
        // printed and shows the retry view, as a failed request does.
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            this.orderEntity = JSON.parseObject(json, LimousineOrderEntity.class);
            if (this.orderEntity == null) {
                return;
            }
            this.statusText.setText(this.orderEntity.getStatus());
            // A section is rebuilt only when its list has entries, because addItemRows is what
            // clears the layout. A null or empty list on a later load leaves the rows from the
            // previous bind on screen.
            if ((this.orderEntity.getOrderDetails() != null)
                    && (this.orderEntity.getOrderDetails().size() > 0)) {
                // Passing true makes the last order row bold; the passenger, payment and total
                // sections pass false.
                addItemRows(this.orderEntity.getOrderDetails(), this.orderLayout,
                        R.layout.item_limousine_order, true);
            }

            if ((this.orderEntity.getPassengerDetails() != null)
                    && (this.orderEntity.getPassengerDetails().size() > 0)) {
                addItemRows(this.orderEntity.getPassengerDetails(), this.passengerLayout,
                        R.layout.item_limousine_order, false);
            }

            if (!CollectionUtils.isEmpty(this.orderEntity.getPaymentDetail())) {
                addItemRows(this.orderEntity.getPaymentDetail(), this.paymentLayout,
                        R.layout.item_limousine_order, false);
            }

            if (!CollectionUtils.isEmpty(this.orderEntity.getTotal())) {
                addItemRows(this.orderEntity.getTotal(), this.totalLayout,
                        R.layout.item_limousine_order, false);
            }

            // Either flag can show the bottom bar. Example: allowCancel false and allowFeedback
            // true leaves cancel gone, feedback visible and the bar visible.
            if (this.orderEntity.isAllowCancel()) {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                this.cancelButton.setVisibility(View.GONE);
            }

            if (this.orderEntity.isAllowFeedback()) {
                this.feedbackButton.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                this.feedbackButton.setVisibility(View.GONE);
            }

            // The bar is hidden only here, when neither action is allowed, so a bar shown by an
            // earlier load goes away once both flags turn false.
            if ((!this.orderEntity.isAllowCancel()) && (!this.orderEntity.isAllowFeedback())) {
                this.bottomLayout.setVisibility(View.GONE);
            }

            String notes = this.orderEntity.getNotes();
            // The notes are cleared on every bind so that a reload after cancelling does not
            // append a second copy of the tips.
            this.notesLayout.removeAllViews();

            if (!TextUtils.isEmpty(notes)) {
                this.notesTitleView.setVisibility(View.VISIBLE);
                this.notesLayout.setVisibility(View.VISIBLE);
                // Each non-empty line becomes its own tip row. Example: "A\n\nB" splits into "A",
                // "" and "B"; the empty piece is skipped, so two rows are added.
                if (notes.contains("\n")) {
                    String[] arrayNotes = notes.split("\n");
                    for (int i = 0; i < arrayNotes.length; i++) {
                        if (!TextUtils.isEmpty(arrayNotes[i])) {
                            View itemView = getLayoutInflater()
                                    .inflate(R.layout.item_tips, null);

                            ((TextView) itemView.findViewById(R.id.txtContent))
                                    .setText(arrayNotes[i]);

                            this.notesLayout.addView(itemView);
                        }
                    }
                } else {
                    // Text with no newline becomes a single tip row.
                    View itemView = getLayoutInflater().inflate(R.layout.item_tips, null);

                    ((TextView) itemView.findViewById(R.id.txtContent)).setText(notes);

                    this.notesLayout.addView(itemView);
                }
            } else {
                this.notesTitleView.setVisibility(View.GONE);
                this.notesLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure path hides the same three areas as the request's onError, so a parse or
            // bind error looks like a failed load and offers retry.
            this.detailLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.dataLayout.setVisibility(View.GONE);
            this.mLoadMaster.showError();
        }
    }

    /**
     * 取消门到门订单
     */
    private void cancelOrder() {
        // The server is told only the order number; the new status comes from the reload that
        // follows success.
        RequestParams requestParams = new RequestParams(ApiUrls.LIMOUSINE_ORDER_CANCEL);

        requestParams.putParam("orderNo", this.orderNo);

        HttpClient.post(requestParams, new LoadingCallback<String>(this, true, true) {
            @Override
            public void onSuccess(String result) {
                // The event is posted before the reload, which tells other subscribers that the
                // user changed an order. Reloading then refreshes the status, the buttons and the
                // sections on this screen.
                MsgEvent event = new MsgEvent();
                event.setMsg("Order_User_Callback");
                EventBus.getDefault().post(event);
                LimousineOrderDetailActivity.this.loadOrderDetail();
            }
        });
    }

    /**
     * 动态添加Item
     */
    private void addItemRows(List<LimousineOrderEntity.CommonBean> list, LinearLayout layout,
                             int layoutId, boolean isLastBold) {
        // The layout is cleared first so that repeated loads replace rows instead of stacking
        // them.
        layout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            LimousineOrderEntity.CommonBean commonBean = list.get(i);

            // Null entries are skipped, but i still counts them. With isLastBold and a list [a, b,
            // null], the bold check matches only index 2, which is skipped, so no row is bold.
            if (commonBean == null) {
                continue;
            }

            View rowLayout = LayoutInflater.from(this).inflate(layoutId, null);

            // The row layout's tv_key and tv_value views must be MyTextView for these casts to
            // succeed. Otherwise the ClassCastException reaches bindOrder's catch and the error
            // view is shown.
            TextView titleView = (MyTextView) rowLayout.findViewById(R.id.tv_key);
            TextView contentView = (MyTextView) rowLayout.findViewById(R.id.tv_value);

            titleView.setText(commonBean.getLabel());
            contentView.setText(commonBean.getValue());

            if (i == list.size() - 1 && isLastBold) {
                TextPaint titleViewPaint = titleView.getPaint();
                TextPaint contentViewPaint = contentView.getPaint();

                // Fake bold is set on the paint of this row's own views only, so other rows keep
                // normal weight.
                titleViewPaint.setFakeBoldText(true);
                contentViewPaint.setFakeBoldText(true);
            }

            layout.addView(rowLayout);
        }
    }

    /**
     * 门到门订单详情
     */
    private void loadOrderDetail() {
        // The loading view is shown before the request. onSuccess and onError replace it with
        // content or the error view.
        this.mLoadMaster.showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.LIMOUSINE_ORDER_DETAIL);
        requestParams.putParam("orderNo", this.orderNo);
        HttpClient.post(requestParams, new HttpCallback<String>(this, false) {

            @Override
            public void onError(Throwable throwable,
                                boolean flag) {
                // The sections are hidden before delegating to super, so a stale order from an
                // earlier load is not left visible behind the error view.
                detailLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                super.onError(throwable, flag);
                LimousineOrderDetailActivity.this.mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String result) {
                // The sections and content are shown before binding. If bindOrder then fails, its
                // catch hides them again and switches to the error view.
                detailLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
                LimousineOrderDetailActivity.this.mLoadMaster.showContent();
                LimousineOrderDetailActivity.this.bindOrder(result);
            }
        });
    }

    /**
     * 打开评价界面
     */
    private void openFeedback() {
        Bundle bundle = new Bundle();
        // The "from" value identifies this screen to WriteFeedbackActivity along with the order
        // number.
        bundle.putString("orderNo", this.orderNo);
        bundle.putString("from", "LimousineOrderDetailActivity");
        ActivityNavigator.startActivity(this, WriteFeedbackActivity.class, bundle);
    }

    final void onCreateSuper(Bundle bundle) {
        super.onCreate(bundle);
    }


    /**
     * 显示取消订单对话框
     */
    public void showCancelDialog() {
        ApacViewCreateListener createListener = new ApacViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window win, View rootView, TextView titleView,
                                      TextView messageView, Button positiveBtn,
                                      Button negativeBtn, ConstraintLayout constraintLayout) {
                super.onViewCreated(win, rootView, titleView, messageView, positiveBtn,
                        negativeBtn, constraintLayout);

                // The dialog uses the no-title style, so only the localized message and the two
                // button labels set below are shown.
                applyNoTitleStyle();

                messageView.setText(LanguageUtils.getString("OrderHistory_Limousine_cancelOrder"));
                positiveBtn.setText(LanguageUtils.getString("OrderHistory_Limousine_cancel"));
                negativeBtn.setText(LanguageUtils.getString("OrderHistory_Limousine_confirm"));
            }
        };

        DialogCommon.newInstance()
                .setViewCreateListener(createListener)
                .setOnButtonClickListener((dialogFragment, resultCode) -> {
                    // The dialog is dismissed for every button before the result code is checked.
                    dialogFragment.dismiss();
                    // the order is cancelled only for result code 407
                    if (resultCode == 407) {
                        cancelOrder();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_limousine;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // This must run before any request, since loadOrderDetail, cancelOrder and openFeedback
        // all send this value.
        this.orderNo = getIntent().getStringExtra("orderNo");
        // 订单详情
        setTitle("OrderCenter_OrderHistoryDesc_Limousine_title");
        this.titleStatusView.setText(LanguageUtils.getString("OrderHistory_Limousine_Status"));
        this.passengerTitleView.setText(LanguageUtils.getString("Limousine_PassengerDetails_title"));
        this.cancelButton.setText(LanguageUtils.getString("OrderHistoryDetail_cancelBooking"));
        this.feedbackButton.setText(LanguageUtils.getString("OrderHistoryDetail_share"));
        this.notesTitleView.setText(LanguageUtils.getString("OrderHistoryDescView_notes_title"));
    }

    @Override
    protected void initView() {
        this.statusText = this.findViewById(R.id.tv_status);
        this.passengerTitleView = this.findViewById(R.id.txt_title_passenger_detail);
        this.titleStatusView = this.findViewById(R.id.tv_title_status);
        this.notesTitleView = this.findViewById(R.id.txt_title_notes);
        this.orderLayout = this.findViewById(R.id.ll_order);
        this.passengerLayout = this.findViewById(R.id.ll_passenger_info);
        this.paymentLayout = this.findViewById(R.id.ll_payment_details);
        this.totalLayout = this.findViewById(R.id.ll_total);
        this.notesLayout = this.findViewById(R.id.ll_note);
        this.bottomLayout = this.findViewById(R.id.rel_bottom);
        this.dataLayout = this.findViewById(R.id.ll_data);
        this.cancelButton = this.findViewById(R.id.btn_cancel_booking);
        // Both buttons route to this activity's onClick, which dispatches by view id.
        this.cancelButton.setOnClickListener(this);
        this.feedbackButton = this.findViewById(R.id.btn_feedback);
        this.feedbackButton.setOnClickListener(this);
        this.detailLayout = this.findViewById(R.id.ll_detail);
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the ids below add this screen's actions.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_cancel_booking:
                showCancelDialog();
                break;
            case R.id.btn_feedback:
                openFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The details reload on every resume, including the first, so returning from the feedback
        // screen shows the server's current state.
        loadOrderDetail();
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // After a failed load, or a bind error, the retry view asks for the same order again.
        loadOrderDetail();
    }

}
