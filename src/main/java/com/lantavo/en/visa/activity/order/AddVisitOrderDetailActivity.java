/*
 * Shows the detail of an add-visit order named by the "orderNo" intent extra. initView looks up
 * the layout's views, and initData, which writes to those views, reads the order number and sets
 * the fixed texts, so initView must have run first. On every onResume and each retry tap the order
 * number is posted to the server. A successful response is parsed with fastjson into label/value
 * rows, the last one bold, plus one tip row for each line of the notes.
 */
package com.lantavo.en.visa.activity.order;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AddVisitOrderEntity;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

public class AddVisitOrderDetailActivity extends BaseActivity {


    /**
     * Created in initData and dismissed and released in onDestroy; loading in this screen shows
     * its progress through mLoadMaster.
     */
    private LoadingDialog progressDialog;
    private String orderNo;
    private AddVisitOrderEntity orderEntity;
    private MyTextView titleStatusView;
    private MyTextView notesTitleView;
    private LinearLayout orderLayout;
    private LinearLayout notesLayout;
    private LinearLayout dataLayout;

    /**
     * Clears the container first so a reload replaces rows instead of appending. Null entries get
     * no row. When isLastBold is set, the entry at the last index has label and value drawn bold,
     * e.g. with 3 entries only index 2 is bold; if that entry is null, no row is bold.
     */
    private void addDetailRows(List<AddVisitOrderEntity.OrderBean.OrderDetailsBean> orderDetails, LinearLayout orderLinearLayout, int layoutId, boolean isLastBold) {
        orderLinearLayout.removeAllViews();
        for (int i = 0; i < orderDetails.size(); i++) {
            AddVisitOrderEntity.OrderBean.OrderDetailsBean commonBean = orderDetails.get(i);
            if (commonBean != null) {
                View itemView = LayoutInflater.from(this).inflate(layoutId, null);
                TextView tvTitle = (MyTextView) itemView.findViewById(R.id.tv_key);
                TextView tvContent = (MyTextView) itemView.findViewById(R.id.tv_value);
                tvTitle.setText(commonBean.getLabel());
                tvContent.setText(commonBean.getValue());
                if (i == orderDetails.size() - 1 && isLastBold) {
                    TextPaint paintKey = tvTitle.getPaint();
                    TextPaint paintValue = tvContent.getPaint();
                    paintKey.setFakeBoldText(true);
                    paintValue.setFakeBoldText(true);
                }
                orderLinearLayout.addView(itemView);
            }
        }
    }

    private void loadOrder() {
        // Switches the screen to its loading state; the success or error handler below replaces
        // it.
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.ADD_VISIT_ORDER_DETAIL);
        params.putParam("orderNo", orderNo);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                // Data is made visible and content shown before binding, so a failure inside
                // bindOrder can still hide it again and show the error view.
                dataLayout.setVisibility(View.VISIBLE);
                mLoadMaster.showContent();
                bindOrder(response);
            }

            @Override
            public void onError(Throwable throwable, boolean isServerError) {
                dataLayout.setVisibility(View.GONE);
                mLoadMaster.showError();
                // The parent's error handling runs after this screen has already switched to its
                // error state.
                super.onError(throwable, isServerError);
            }
        });
    }

    private void initViews() {
        MyTextView textViewDetail = findViewById(R.id.tv_status);
        titleStatusView = findViewById(R.id.tv_title_status);
        notesTitleView = findViewById(R.id.txt_title_notes);
        orderLayout = findViewById(R.id.ll_order);
        notesLayout = findViewById(R.id.ll_note);
        dataLayout = findViewById(R.id.ll_data);
    }

    private void bindOrder(String response) {
        try {
            // Every level is optional: an empty response, null entity, null order or empty
            // orderDetails leaves the screen as it was. Any exception while parsing or binding is
            // printed, hides dataLayout and shows the retry view.
            if (!TextUtils.isEmpty(response)) {
                orderEntity = JSON.parseObject(response, AddVisitOrderEntity.class);
                if (orderEntity != null) {
                    AddVisitOrderEntity.OrderBean order = orderEntity.getOrder();
                    if (order != null) {
                        List<AddVisitOrderEntity.OrderBean.OrderDetailsBean> orderDetails = order.getOrderDetails();
                        if (orderDetails != null && orderDetails.size() > 0) {

                            // Rows use the limousine order item layout, with the last row bold.
                            addDetailRows(orderDetails, orderLayout, R.layout.item_limousine_order, true);

                            String notes = orderEntity.getNotes();
                            // Old tip rows are removed before the empty check, so a response
                            // without notes also clears the notes from an earlier load.
                            notesLayout.removeAllViews();
                            if (!TextUtils.isEmpty(notes)) {
                                notesTitleView.setVisibility(View.VISIBLE);
                                notesLayout.setVisibility(View.VISIBLE);
                                // Each line becomes its own tip row, e.g. "Bring ID\nArrive early"
                                // gives two rows. split drops trailing empty strings, so notes
                                // ending in a newline yield no blank last row.
                                if (notes.contains("\n")) {
                                    String[] notesArray = notes.split("\n");
                                    for (int i = 0; i < notesArray.length; i++) {
                                        View view_item = getLayoutInflater().inflate(R.layout.item_tips, null);
                                        ((TextView) view_item.findViewById(R.id.txtContent)).setText(notesArray[i]);
                                        notesLayout.addView(view_item);
                                    }
                                } else {
                                    View view_item = getLayoutInflater().inflate(R.layout.item_tips, null);
                                    ((TextView) view_item.findViewById(R.id.txtContent)).setText(notes);
                                    notesLayout.addView(view_item);
                                }
                            } else {
                                notesTitleView.setVisibility(View.GONE);
                                notesLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataLayout.setVisibility(View.GONE);
            mLoadMaster.showError();
        }
    }

    /**
     * Runs the parent's onCreate under a separate name, since onCreate in this class only hands
     * off to AddVisitOrderTracer.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected boolean isSupportLoadingView() {
        // Opts in to the parent's loading, error and content view, which loadOrder and bindOrder
        // drive through mLoadMaster.
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Does not call super.onCreate here; onCreate$___twin___ is the method in this class that
        // does.
        AddVisitOrderTracer.traceOnCreate(this, bundle);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_add_visit;
    }

    @Override
    protected void initData() {
        // Null when the extra is missing; loadOrder sends it as is.
        orderNo = getIntent().getStringExtra("orderNo");
        setTitle("OrderCenter_OrderHistoryDesc_Add_Visit_title");
        titleStatusView.setText(LanguageUtils.getString("OrderCenter_OrderHistoryDesc_Add_Visit_Status"));
        notesTitleView.setText(LanguageUtils.getString("OrderHistoryDescView_notes_title"));
        progressDialog = new LoadingDialog(this, null);
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so that a failure while dismissing during destroy is only printed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the order.
        loadOrder();
    }

    @Override
    public void onRetry(View view) {
        // A retry from the error view fetches the order again.
        super.onRetry(view);
        loadOrder();
    }
}
