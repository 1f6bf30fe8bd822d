/*
 * Lists the user's voucher categories from the summary endpoint, each with logo, title, count and
 * remark, under a hint header. initView sets up the list and, if the launching intent carries a
 * redeem message, shows it in a dialog. initData then loads the data. Tapping a category opens
 * VoucherDetailActivity with that category's vouchers, type and title under the extra keys that
 * activity reads. onCreate hands off to OnCreateTimingHook with the activity and its saved state.
 */
package com.lantavo.en.visa.activity.voucher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class VouchersActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Backs both the adapter and onItemClick. It is rebuilt on each load.
     */
    private List<VoucherSummaryEntity.VoucherSummary> summaries;
    private LinearLayout emptyView;
    private String redeemSuccessMsg;

    @Override
    protected void initView() {
        redeemSuccessMsg = getIntent().getStringExtra("intent_redeem_success_msg");

        setTitle("VoucherVC_vouchersTitle");

        recyclerView = findViewById(R.id.rv_vouchers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(
            DensityUtils.dp2px(this, 10f));
        spacingItemDecoration.setLastOffset(DensityUtils.dp2px(this, 20f));
        spacingItemDecoration.setSkipSecondDivider(true);
        recyclerView.addItemDecoration(spacingItemDecoration);

        emptyView = findViewById(R.id.ll_no_voucher);
        MyTextView tvNoVoucherHint = findViewById(R.id.tv_no_voucher_hint);
        tvNoVoucherHint.setText(LanguageUtils.getString("NoVoucher_DescV2.4"));

        // The dialog appears only for a non-null, non-empty message.
        if (!TextUtils.isEmpty(redeemSuccessMsg)) {
            showRedeemSuccess(redeemSuccessMsg);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vouchers;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        loadVouchers();
    }

    private void loadVouchers() {
        // Also called from onRetry; a fresh list keeps old rows out.
        summaries = new ArrayList<>();

        RequestParams params = new RequestParams(ApiUrls.VOUCHER_SUMMARY);
        mLoadMaster.showLoading();
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String content) {
                mLoadMaster.showContent();

                VoucherSummaryEntity entity = JSON.parseObject(content, VoucherSummaryEntity.class);
                // A null list and an empty list both lead to the empty view.
                List<VoucherSummaryEntity.VoucherSummary> list = entity.getList();
                if (list != null && list.size() > 0) {
                    // Hidden explicitly because a successful retry can follow an earlier empty
                    // result that made it visible.
                    emptyView.setVisibility(View.GONE);

                    summaries.addAll(list);
                    VoucherSummaryAdapter adapter = new VoucherSummaryAdapter(summaries);
                    recyclerView.setAdapter(adapter);

                    // A new header is inflated for each load, because each load builds a new
                    // adapter.
                    View headerView = View.inflate(VouchersActivity.this,
                        R.layout.view_header_vouchers, null);
                    MyTextView tvVoucherHint = headerView.findViewById(R.id.tv_voucher_hint);
                    tvVoucherHint.setText(LanguageUtils.getString("VouchersVC_vouchersTip"));
                    adapter.addHeaderView(headerView);

                    adapter.setOnItemClickListener(VouchersActivity.this);

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        VoucherSummaryEntity.VoucherSummary voucherSummary = summaries.get(position);

        // Copied into an ArrayList because putSerializable needs a Serializable type and
        // VoucherDetailActivity casts the extra back to ArrayList. A null or empty list becomes an
        // empty one, which the detail screen shows as its empty view.
        ArrayList<VoucherSummaryEntity.VoucherSummary.Summary> summariesTmp = new ArrayList<>();
        List<VoucherSummaryEntity.VoucherSummary.Summary> list = voucherSummary.getList();
        if (!CollectionUtils.isEmpty(list)) {
            summariesTmp.addAll(list);
        }

        bundle.putSerializable("summaries", summariesTmp);
        // This type string decides which footer VoucherDetailActivity adds.
        bundle.putString("voucherType",
            voucherSummary.getVoucherTypeV2());
        bundle.putString("extra_title", voucherSummary.getVoucherTitle());
        ActivityNavigator.start(this, VoucherDetailActivity.class, bundle);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadVouchers();
    }

    private void showRedeemSuccess(String msg) {
        NavigationUtils.showMessageDialog(getSupportFragmentManager(), msg);
    }

    private class VoucherSummaryAdapter extends
        BaseQuickAdapter<VoucherSummaryEntity.VoucherSummary, BaseViewHolder> {

        public VoucherSummaryAdapter(List<VoucherSummaryEntity.VoucherSummary> summaries) {
            super(R.layout.item_vouchers, summaries);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherSummaryEntity.VoucherSummary item) {
            ImageView imageView = helper.itemView.findViewById(R.id.iv_voucher);
            GlideUtils.loadImage(VouchersActivity.this, item.getVoucherLogo(), imageView);
            // Appending "" makes the count a String, so the CharSequence overload of setText is
            // used.
            helper.setText(R.id.tv_voucher_type, item.getVoucherTitle())
                .setText(R.id.tv_voucher_count, item.getVoucherNum() + "")
                .setText(R.id.tv_voucher_des, item.getVoucherRemark());
        }

    }

    // Runs the original onCreate; called from the timing hook
    final void onCreateOriginal(Bundle savedInstanceState) {
        // This is the only path to the superclass onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // OnCreateTimingHook receives the activity and its saved state. super.onCreate runs only
        // if that path calls onCreateOriginal; otherwise Android throws SuperNotCalledException.
        OnCreateTimingHook.logOnCreateTiming(this, savedInstanceState);
    }
}
