/*
 * Lets the user pick one voucher for an order, or remove the one already applied, and returns the
 * choice to the caller through setResult. initView reads the order type, the previously chosen
 * voucher id and the order total from the extras. initData then posts the order type to the
 * voucher endpoint, keeps only vouchers the total qualifies for, and pre-ticks the row whose id
 * matches the earlier choice. Tapping a row moves the tick and switches the bottom button between
 * use and remove; that button finishes with either the chosen voucher or an empty result. Creation
 * is routed through VoucherSelectHook for timing.
 */
package com.lantavo.en.visa.activity.voucher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VoucherEntity;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.ui.VoucherView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class VoucherSelectActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private String orderType;
    /**
     * Holds every voucher from the server. It is replaced with an empty list on each load, so a
     * retry does not duplicate rows.
     */
    private List<VoucherEntity.Voucher> vouchers;
    /**
     * The filtered subset shown in the list; selectedPosition is an index into it.
     */
    private List<VoucherEntity.Voucher> usableVouchers;
    private VoucherListAdapter adapter;
    private MyTextView useButton;
    private FrameLayout selectFrame;
    /**
     * -1 means no row is ticked.
     */
    private int selectedPosition = -1;
    /**
     * True when the ticked row's id equals selectedId, meaning it is the voucher already applied.
     * In that state the button removes rather than applies.
     */
    private boolean selected;
    private long selectedId;//已选的限免卷id
    /**
     * Order total from the caller, or -1 if absent. With -1, an amount-limited voucher survives
     * only if its minimum is also -1 or lower.
     */
    private double totalAmount;

    private class VoucherListAdapter extends BaseQuickAdapter<VoucherEntity.Voucher, BaseViewHolder> {

        public VoucherListAdapter(List<VoucherEntity.Voucher> vouchers) {
            super(R.layout.item_voucher_detail, vouchers);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherEntity.Voucher item) {
            VoucherView voucherView = (VoucherView) helper.getView(R.id.voucherview);
            voucherView.bind(item.toSummary());
            // The tick follows the layout position, so when selectedPosition changes the whole
            // list must be redrawn. onItemClick does this with notifyDataSetChanged.
            voucherView.setTickVisible(helper.getLayoutPosition() == selectedPosition);
        }
    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderType = extras.getString("orderType");
            // -1 means nothing was applied before. The same value is restored after loading when
            // the id is not among the usable vouchers.
            selectedId = extras.getLong("selectedId", -1);
            totalAmount = extras.getDouble("totalAmount", -1);
            LogUtils.e("VoucherSelectActivity", "传过来的总金额-->" + totalAmount);
        }

        MyTextView tvCancel = findViewById(R.id.tv_cancel);
        // Clicks go to this activity's onClick, which dispatches by view id.
        tvCancel.setOnClickListener(this);
        tvCancel.setText(LanguageUtils.getString("VoucherListView_cancelBtn_title"));

        setTitle("VoucherListView_title");

        emptyView = findViewById(R.id.ll_no_voucher);

        recyclerView = findViewById(R.id.rv_vouchers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int paddingLr = DensityUtils.dp2px(this, 20f);
        int paddingTb = DensityUtils.dp2px(this, 10f);
        recyclerView.addItemDecoration(new SpacingItemDecoration(paddingLr, paddingTb, paddingLr));

        useButton = findViewById(R.id.tv_voucher);
        useButton.setOnClickListener(this);
        useButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
        selectFrame = findViewById(R.id.fl_select);
        MyTextView tvNoVoucherHint = findViewById(R.id.tv_no_voucher_hint);
        tvNoVoucherHint.setText(LanguageUtils.getString("NoVoucher_DescV2.4"));

        // The back button is hidden, so the screen is left through cancel or the bottom button.
        mBtnBack.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_voucher_select;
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

    /**
     * Also called by onRetry. Both lists are replaced first, so stale rows never mix with the new
     * response.
     */
    private void loadVouchers() {
        vouchers = new ArrayList<>();
        usableVouchers = new ArrayList<>();
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.ORDER_VOUCHERS);
        params.putParam("orderType", orderType);

        HttpClient.post(params, new HttpCallback<String>(VoucherSelectActivity.this, false) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String content) {
                mLoadMaster.showContent();
                VoucherEntity entity = JSON.parseObject(content, VoucherEntity.class);
                // A missing or empty list shows the empty view and hides the selection bar, the
                // same as when nothing passes the filter.
                if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                    vouchers.addAll(entity.getList());
                    //过滤出符合条件的vouchers
                    boolean empty = filterUsableVouchers();
                    if (empty) {
                        emptyView.setVisibility(View.VISIBLE);
                        selectFrame.setVisibility(View.GONE);
                    } else {
                        selectFrame.setVisibility(View.VISIBLE);
                        // Example: if selectedId is 42 and the second usable voucher has id 42,
                        // selectedPosition becomes 1, that row is ticked and the button offers
                        // removal. The loop stops at the first match.
                        for (int i = 0; i < usableVouchers.size(); i++) {
                            long id = usableVouchers.get(i).getId();
                            if (selectedId == id) {
                                selectedPosition = i;
                                useButton.setBackgroundResource(R.drawable.bg_full_blue);
                                useButton.setText(LanguageUtils.getString("Voucher_voucherList_btn_title_removeRedemption"));

                                selected = true;
                                useButton.setEnabled(true);
                                break;
                            }
                        }

                        // If the earlier choice is no longer usable, selectedId is reset. This
                        // keeps onClick from treating the button as removal.
                        if (!selected) {
                            selectedId = -1;
                        }

                        // The adapter is created only after selectedPosition is settled, so the
                        // first bind already shows the right tick.
                        adapter = new VoucherListAdapter(usableVouchers);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(VoucherSelectActivity.this);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    selectFrame.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    /**
     * Returns true when nothing qualifies. Example: with totalAmount 80, an amount-limited voucher
     * with minimum 100 is skipped, one with minimum 50 is kept, and a voucher with no amount limit
     * is kept either way. It appends to usableVouchers, so it relies on loadVouchers having
     * cleared that list.
     */
    private boolean filterUsableVouchers() {
        if (vouchers.size() > 0) {
            for (int i = 0; i < vouchers.size(); i++) {
                VoucherEntity.Voucher voucher = vouchers.get(i);
                //如果满足以下线面任意一个条件
                // a.isAmountLimited为false
                // b.订单总金额 >= 限免卷起步金额
                // 则记录下来
                //反之,跳过当前循环.
                if (!voucher.isIsAmountLimited() || totalAmount >= voucher.getMinAmount()) {
                    usableVouchers.add(voucher);
                }
            }
        }
        return usableVouchers.size() == 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // sees no change.
                finish();
                break;
            case R.id.tv_voucher:
                // Both conditions hold only when the ticked row is the previously applied voucher.
                // RESULT_OK with no data then tells the caller to drop it.
                if (selectedId != -1 && selected) {
                    //移除选中的
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    //选中的
                    intent = new Intent();
                    // Otherwise the ticked voucher is returned under the extra key "voucher_name".
                    // This needs a row to be tapped or pre-ticked first, because selectedPosition
                    // is otherwise -1.
                    VoucherEntity.Voucher voucher = usableVouchers.get(selectedPosition);
                    intent.putExtra("voucher_name", voucher);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the already ticked row again does nothing, so tapping cannot clear a selection.
        if (selectedPosition != position) {
            useButton.setEnabled(true);
            useButton.setBackgroundResource(R.drawable.bg_full_blue);
            // The label depends on whether the tapped voucher is the one already applied: that id
            // offers removal, and any other id offers use.
            if (selectedId != usableVouchers.get(position).getId()) {
                selected = false;
                useButton.setText(LanguageUtils.getString("V2.4_Voucher_voucherList_btn_title_useVoucher"));
            } else {
                selected = true;
                useButton.setText(LanguageUtils.getString("Voucher_voucherList_btn_title_removeRedemption"));
            }
            selectedPosition = position;
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRetry(View view) {
        // Reloads from scratch; loadVouchers resets both lists.
        loadVouchers();
    }

    @Override
    protected void addViewToTitle(ConstraintLayout parent) {
        // -2 is WRAP_CONTENT and 0 is PARENT_ID, so the label sits at the parent's start and is
        // centered vertically.
        ConstraintLayout.LayoutParams params = new
            ConstraintLayout.LayoutParams(-2, -2);
        params.startToStart = 0;
        params.topToTop = 0;
        params.bottomToBottom = 0;
        TextView tv = new MyTextView(this);
        tv.setTextSize(15f);
        tv.setTextColor(Color.WHITE);
        tv.setText(LanguageUtils.getString("VoucherListView_cancelBtn_title"));
        // The id tv_cancel sends this label's clicks into the cancel case of onClick.
        tv.setId(R.id.tv_cancel);
        tv.setOnClickListener(this);
        int padding = DensityUtils.dp2px(this, 15f);
        tv.setPadding(padding, padding, padding, padding);
        parent.addView(tv, params);
    }

    // Runs the original onCreate; called from the timing hook
    final void onCreateOriginal(Bundle savedInstanceState) {
        // This is the only path to the superclass onCreate. VoucherSelectHook calls it between its
        // timestamps.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hook must call onCreateOriginal. Otherwise super.onCreate never runs and Android
        // throws SuperNotCalledException.
        VoucherSelectHook.logOnCreateTiming(this,savedInstanceState);
    }
}
