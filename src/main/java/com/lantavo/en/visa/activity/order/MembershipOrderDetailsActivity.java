/*
 * Shows one membership order named by the orderNo extra. initData posts the key to the membership
 * detail endpoint. A reply holding an order and its details list fills the status, the label/value
 * rows and the notes section; anything else, including a request error, shows the error view.
 * Retrying calls initData again, repeating the whole request, and creation is routed through
 * MembershipOrderTracer back into onCreate$___twin___.
 */
package com.lantavo.en.visa.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.OrderDetailsEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.TipsUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.util.List;

public class MembershipOrderDetailsActivity extends BaseActivity {

    private LinearLayout llNotes;
    private LinearLayout llOrderDetails;
    private TextView tvStatus;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_membership_order_details;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The callback writes to views assigned in initView, which must have run before the reply
        // arrives.
        String orderNo = getIntent().getStringExtra("orderNo");

        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.MEMBERSHIP_ORDER_DETAIL);
        params.putParam("orderNo", orderNo);
        LoadingCallback<OrderDetailsEntity> callback = new LoadingCallback<OrderDetailsEntity>(this, false) {
            @Override
            public void onSuccess(OrderDetailsEntity data) {
                OrderDetailsEntity.OrderBean order = data.getOrder();
                // Both the order and its details list must be present; a null notes value is still
                // passed on to showNotes.
                if (order != null && order.getOrderDetails() != null) {
                    mLoadMaster.showContent();
                    String status = order.getStatus();
                    tvStatus.setText(status);
                    showOrderDetails(order.getOrderDetails());
                    showNotes(order.getNotes());
                } else mLoadMaster.showError();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                mLoadMaster.showError();
            }
        };
        HttpClient.post(params, callback);
    }

    @Override
    protected void initView() {
        setTitle("membership");

        llNotes = findViewById(R.id.ll_notes);
        llOrderDetails = findViewById(R.id.ll_order_details);
        tvStatus = findViewById(R.id.tv_status);

    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // super.onRetry runs first. initData then repeats the loading view and the request, and
        // also calls super.initData again on each retry.
        initData();
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    // Original onCreate body; invoked through MembershipOrderTracer
    final void onCreate$___twin___(Bundle bundle) {
        // Package-private and final so MembershipOrderTracer, in this package, can reach the base
        // onCreate through it; onCreate below never calls super directly.
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        MembershipOrderTracer.traceOnCreate(this, bundle);
    }

    private void showOrderDetails(List<OrderDetailsEntity.OrderBean.OrderDetailsBean> list) {
        llOrderDetails.removeAllViews();
        // Clearing happens before the empty check, so an empty list leaves the section blank
        // instead of showing old rows.
        if (list.isEmpty()) return;

        for (int i = 0; i < list.size(); i++) {
            OrderDetailsEntity.OrderBean.OrderDetailsBean bean = list.get(i);
            // The row is inflated against the container without attaching, then added with
            // explicit params, where -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            View root = LayoutInflater.from(this).inflate(R.layout.item_my_order_label, llOrderDetails, false);
            root.setPadding(0, 0, 0, 0);
            TextView tvKey = root.findViewById(R.id.tv_key);
            TextView tvValue = root.findViewById(R.id.tv_value);
            tvKey.setText(bean.getLabel());
            tvValue.setText(bean.getValue());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // Every row after the first gets a 10dp top gap, so three rows get 0, 10 and 10dp.
            if (i != 0) params.topMargin = DensityUtils.dp2px(this, 10.0F);
            llOrderDetails.addView(root, params);
        }
    }

    private void showNotes(final String notes) {
        // The notes header group is hidden for null or empty notes, yet TipsUtils.showTips is
        // still called with them.
        boolean isHasTips = !TextUtils.isEmpty(notes);
        ((Group) findViewById(R.id.gp_notes)).setVisibility(isHasTips ? View.VISIBLE : View.GONE);
        TipsUtils.showTips(this, notes, llNotes, null);
    }
}
