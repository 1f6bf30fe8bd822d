/*
 * Shows the vouchers of one category, received as a serialized list in the launching intent, and
 * adds a footer link to where that kind of voucher can be used. initView reads the extras and
 * prepares the list. initData then calls showVouchers, which either reveals the empty view or
 * binds the adapter and picks the footer from the voucherType string. onCreate does not call the
 * superclass itself but hands off to VoucherDetailHook, which times onCreateOriginal. A home
 * button in the title bar returns to MainActivity.
 */
package com.lantavo.en.visa.activity.voucher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.fragment.HomeFragment;
import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.ui.VoucherView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Filled only from the "summaries" extra. It stays null when the intent carries no extras, and
     * showVouchers treats that as an empty list.
     */
    private ArrayList<VoucherSummaryEntity.VoucherSummary.Summary> summaries;
    private LinearLayout emptyView;
    /**
     * Selects the footer: "general", "topup", "dining", "limousine" or "meetngreet". It defaults
     * to an empty string when extras exist but lack the key, and is null only when there are no
     * extras at all.
     */
    private String voucherType;

    /**
     * Binds each summary to the VoucherView in item_voucher_detail. VoucherSelectActivity reuses
     * the same row layout.
     */
    private class SummaryAdapter extends BaseQuickAdapter<VoucherSummaryEntity.VoucherSummary.Summary, BaseViewHolder> {

        public SummaryAdapter(List<VoucherSummaryEntity.VoucherSummary.Summary> data) {
            super(R.layout.item_voucher_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherSummaryEntity.VoucherSummary.Summary item) {
            VoucherView voucherView = helper.getView(R.id.voucherview);
            voucherView.bind(item);
        }
    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Unchecked cast: the sender must put an ArrayList of Summary under this key, as
            // VouchersActivity does. Any other type fails here with ClassCastException.
            summaries = (ArrayList<VoucherSummaryEntity.VoucherSummary.Summary>)
                extras.getSerializable("summaries");
            voucherType = extras.getString("voucherType", "");
            // The title is set only inside this branch, so a launch without extras never touches
            // mTvTitle.
            String title = getIntent().getStringExtra("extra_title");
            mTvTitle.setText(title);
        }
        emptyView = findViewById(R.id.ll_no_voucher);

        recyclerView = findViewById(R.id.rv_vouchers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int paddingLr = DensityUtils.dp2px(this,20f);
        int paddingTb = DensityUtils.dp2px(this, 10f);
        // Spacing values of 20 and 10 dp go to SpacingItemDecoration in the order horizontal,
        // vertical, horizontal.
        recyclerView.addItemDecoration(new SpacingItemDecoration(paddingLr, paddingTb, paddingLr));

        MyTextView tvNoVoucherHint = findViewById(R.id.tv_no_voucher_hint);
        tvNoVoucherHint.setText(LanguageUtils.getString("NoVoucher_DescV2.4"));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_voucher_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        showVouchers();
    }

    /**
     * Runs after initView, so emptyView and recyclerView are already found. Returning on a null
     * list also keeps the String switch below from seeing a null voucherType, because both are
     * null only when extras were missing.
     */
    private void showVouchers() {
        if (summaries == null || summaries.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        SummaryAdapter summaryAdapter = new SummaryAdapter(summaries);
        recyclerView.setAdapter(summaryAdapter);


        //添加footview
        int type = -1;
        // Maps the type string to a number. An unknown string leaves -1, which matches no case
        // below, so a footer with empty text and no click action is still added.
        switch (voucherType) {
            case "general":
                type = 0;
                break;
            case "topup":
                type = 1;
                break;
            case "dining":
                type = 2;
                break;
            case "limousine":
                type = 3;
                break;
            case "meetngreet":
                type = 4;
                break;
        }
        // General vouchers get no footer at all.
        if (type == 0) {
            return;
        }
        String footStr = "";
        View.OnClickListener clickListener = null;
        switch (type) {
            case 1:
                footStr = LanguageUtils.getString("voucher_view_available");
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Top-up and dining footers both open the product list for the default
                        // airport. They differ only in the category code, "1" or "2".
                        HomeFragment.openProductList(VoucherDetailActivity.this,
                            "1", AirportCache.getDefaultAirport());
                    }
                };
                break;
            case 2:
                footStr = LanguageUtils.getString("voucher_view_available");
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeFragment.openProductList(VoucherDetailActivity.this,
                            "2", AirportCache.getDefaultAirport());
                    }
                };
                break;
            case 3:
                // Limousine and meet-and-greet footers open their booking screens instead of a
                // product list.
                footStr = LanguageUtils.getString("voucher_view_limousine");
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.start(VoucherDetailActivity.this,
                            LimousineBookingActivity.class);
                    }
                };
                break;
            case 4:
                footStr = LanguageUtils.getString("voucher_view_vvip");
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.start(VoucherDetailActivity.this,
                            MeetGreetBookingActivity.class);
                    }
                };
        }


        // Inflating against a throwaway FrameLayout with attachToRoot false lets the footer's XML
        // layout attributes apply without attaching it anywhere. The layout's root must be a
        // MyTextView, or the cast fails.
        MyTextView view = (MyTextView) LayoutInflater.from(this)
            .inflate(R.layout.layout_voucher_footer, new FrameLayout(this), false);

        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
        view.setText(footStr);
        // The footer is added to the adapter that was just set, so it appears after the voucher
        // rows.
        summaryAdapter.addFooterView(view);
    }

    @Override
    protected void addViewToTitle(ConstraintLayout parent) {
        ImageButton imb = new ImageButton(this);
        imb.setBackground(null);
        int padding = DensityUtils.dp2px(this, 10f);
        imb.setPadding(padding, padding, padding, padding);
        imb.setId(R.id.imb_home);
        // This background replaces the null background set above.
        imb.setBackgroundResource(R.drawable.btn_home);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(VoucherDetailActivity.this);
            }
        });
        // Placement comes from the base class's getRightLayoutParams.
        parent.addView(imb, getRightLayoutParams());
    }

    // Runs the original onCreate; called from the timing hook
    final void onCreateOriginal(Bundle savedInstanceState) {
        // This is the only path to the superclass onCreate. VoucherDetailHook calls it between its
        // two timestamps.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hook must call onCreateOriginal. Otherwise super.onCreate never runs and Android
        // throws SuperNotCalledException.
        VoucherDetailHook.logOnCreateTiming(this,savedInstanceState);
    }
}
