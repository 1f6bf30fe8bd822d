/*
 * Shows a dining order, with an image, a name and label/value rows, for the order named by the
 * "orderNo" intent extra. loadOrder runs once from initData and uses the views found in initView,
 * so initView must have run first. It first binds any copy cached in LocalCache under the order
 * number and the current user id. It then posts to the server, and rebinds and re-caches only when
 * the response differs from that copy. onCreate hands off to DiningOrderTracer.
 */
package com.lantavo.en.visa.activity.order;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.OrderDetailEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.util.List;

public class DiningOrderDetailActivity extends BaseActivity {
    private ImageView imageView;
    private MyTextView nameView;
    private LinearLayout detailLayout;
    private LinearLayout dataLayout;
    private String orderNo;

    /**
     * Clears old rows first, so an empty or null list leaves the container empty. Only the value
     * of the entry at the last index is bold, and a null last entry means no row is bold.
     */
    private void addDetailRows(List<OrderDetailEntity.OrderBean.CommonBean> labelList) {
        detailLayout.removeAllViews();
        if (labelList == null || labelList.size() == 0) {
            return;
        }
        for (int i = 0; i < labelList.size(); i++) {
            OrderDetailEntity.OrderBean.CommonBean commonBean = labelList.get(i);
            if (commonBean != null) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_my_order_label, null);
                TextView tvTitle = (MyTextView) itemView.findViewById(R.id.tv_key);
                TextView tvContent = (MyTextView) itemView.findViewById(R.id.tv_value);
                tvTitle.setText(commonBean.getLabel());
                tvContent.setText(commonBean.getValue());
                if (i == labelList.size() - 1) {
                    TextPaint paintValue = tvContent.getPaint();
                    paintValue.setFakeBoldText(true);
                }
                detailLayout.addView(itemView);
            }
        }
    }

    /**
     * Runs the parent's onCreate, since onCreate in this class only hands off to
     * DiningOrderTracer.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_dining_fastpay;
    }

    @Override
    protected void initData() {
        setTitle("OrderCenter_OrderHistoryDesc_FastPay_title");
        orderNo = getIntent().getStringExtra("orderNo");
        // Loads once here rather than on resume, so returning to this screen keeps what was last
        // bound.
        loadOrder();
    }

    @Override
    protected void initView() {
        imageView = findViewById(R.id.img);
        nameView = findViewById(R.id.tv_name);
        detailLayout = findViewById(R.id.ll_data);
        dataLayout = findViewById(R.id.ll_detail);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        DiningOrderTracer.traceOnCreate(this, bundle);
    }

    private void loadOrder() {
        // Without an order number, nothing is read from the cache or requested.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        // Show the cached copy first, then refresh from the server
        String cached = LocalCache.getOrderDetail(orderNo, LoginUtils.getUserInfo().getUserId());
        if (!TextUtils.isEmpty(cached)) {
            bindOrder(cached);
        }

        RequestParams params = new RequestParams(ApiUrls.DINING_ORDER_DETAIL);
        params.putParam("orderNo", orderNo);
        HttpClient.post(params, new LoadingCallback<String>(this, true) {

            @Override
            public void onSuccess(String response) {
                // A response equal to the cached text is neither rebound nor saved. With no cache,
                // cached is null and equals(null) is false, so the response is bound and saved.
                if (!response.equals(cached)) {
                    bindOrder(response);
                    LocalCache.saveOrderDetail(orderNo, response, LoginUtils.getUserInfo().getUserId());
                }
            }
        });
    }

    private void bindOrder(String response) {
        // The detail block stays hidden for an empty response; otherwise it is shown before
        // parsing.
        dataLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        dataLayout.setVisibility(View.VISIBLE);
        OrderDetailEntity orderEntity = JSON.parseObject(response, OrderDetailEntity.class);
        if (orderEntity != null) {
            OrderDetailEntity.OrderBean orderBean = orderEntity.getOrder();
            if (orderBean != null) {
                // R.drawable.img_dining_fastpay_default is passed as the default image for this
                // view.
                GlideUtils.load(this, orderBean.getImgUrl(), imageView, R.drawable.img_dining_fastpay_default);
                nameView.setText(orderBean.getName());
                addDetailRows(orderBean.getOrderDetails());
            }
        }
    }
}
