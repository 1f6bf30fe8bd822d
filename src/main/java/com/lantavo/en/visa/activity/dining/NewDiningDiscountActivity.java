/*
 * Shows a redeem card in one of two modes, picked by the int "bundle_type" extra that start packs
 * together with a result JSON, a name, a content and notes. init stores the JSON and the type.
 * initView binds the views and fills the loading helper's empty view with the no-voucher layout,
 * finishing at once when the type is -1. initData renders the card: type 1 uses the passed strings
 * with the membership-card style and an asynchronously loaded logo, and type 2 parses the JSON and
 * hands its data to showUseEntity. onCreate delegates to NewDiningDiscountTracer.
 */
package com.lantavo.en.visa.activity.dining;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.net.entity.DiningDetailEntity;
import com.lantavo.en.visa.net.entity.DiningUseEntity;
import com.lantavo.en.visa.net.entity.DragonImageEntity;
import com.lantavo.en.visa.ui.DragonCardRedeemView;
import com.lantavo.en.visa.ui.VoucherRedeemView;
import com.lantavo.en.visa.utils.LogoUtils;
import com.lantavo.en.visa.utils.TipsUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.entity.BaseResponseEntity;

public class NewDiningDiscountActivity extends BaseActivity {

    private View headerView;
    private View rootView;
    private LinearLayout bottomLayout;
    private FrameLayout contentLayout;
    private MyTextView contentView;
    private LinearLayout tipsLayout;
    private ImageView logoView;
    private MyTextView nameView;
    /**
     * Raw "bundle_result" string; it is parsed only when bundleType is 2.
     */
    private String resultJson;
    /**
     * -1 when the launching Intent has no "bundle_type"; only 1 and 2 produce a rendered card.
     */
    private int bundleType;

    /**
     * result is read only for type 2, while redeemName, content and notes are read only for type
     * 1.
     */
    public static void start(Context context, String result, int bundleType, String redeemName, String content, String notes) {

        Bundle bundle = new Bundle();
        bundle.putString("bundle_result", result);
        bundle.putString("bundle_name", redeemName);
        bundle.putString("bundle_content", content);
        bundle.putString("bundle_notes", notes);
        bundle.putInt("bundle_type", bundleType);
        ActivityNavigator.startActivity(context, NewDiningDiscountActivity.class, bundle);
    }

    // 原始的 onCreate 实现，由 NewDiningDiscountTracer 调用
    final void onCreate$___twin___(Bundle bundle) {
        // The onCreate override below never calls super itself, so this method is the route to
        // BaseActivity's onCreate.
        super.onCreate(bundle);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dining_newdiscount;
    }

    @Override
    protected void init() {
        super.init();
        resultJson = getIntent().getStringExtra("bundle_result");
        // -1 is the default for a missing extra and is the value initView checks to close the
        // screen.
        bundleType = getIntent().getIntExtra("bundle_type", -1);
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initView() {
        // Returning before findViewById leaves every view field null; initData's switch matches
        // neither case for -1, so none of them is touched.
        if (bundleType == -1) {
            finish();
            return;
        }
        // Replaces the empty view's children with the no-voucher layout; showUseEntity's showEmpty
        // displays it when the voucher count is zero or less.
        FrameLayout layout = mLoadMaster.getEmptyView();
        layout.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.layout_voucher_nodata, layout, true);
        layout.findViewById(R.id.ll_no_voucher).setVisibility(View.VISIBLE);
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F7F7F7));
        mTvTitle.setText(LanguageUtils.getString("ServerNetWork_redeemdiscount_btn"));
        rootView = findViewById(R.id.root_view);
        headerView = findViewById(R.id.view_header);
        logoView = findViewById(R.id.iv_logo);
        nameView = findViewById(R.id.tv_redeem_name);
        contentView = findViewById(R.id.tv_redeem_content);
        contentLayout = findViewById(R.id.fl_content);
        tipsLayout = findViewById(R.id.linear_Tips);
        bottomLayout = findViewById(R.id.ll_bottom);

    }

    @Override
    protected void initData() {
        super.initData();
        // Any value other than 1 or 2 falls through without rendering anything.
        switch (bundleType) {
            case 1:
                showRedeemInfo(getIntent().getStringExtra("bundle_name"),
                        getIntent().getStringExtra("bundle_content"),
                        getIntent().getStringExtra("bundle_notes"));
                showRedeemStyle();
                loadCouponLogo();
                break;
            case 2:
                // The anonymous TypeReference captures BaseResponseEntity<DiningUseEntity>, so
                // fastjson builds the nested data as a DiningUseEntity; only getData is kept.
                DiningUseEntity entity = ((BaseResponseEntity<DiningUseEntity>) JSON.parseObject(resultJson, new TypeReference<BaseResponseEntity<DiningUseEntity>>() {
                }.getType())).getData();
                showUseEntity(entity);
                break;
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Retry reruns initData on the same Intent strings, so it re-parses the stored JSON rather
        // than fetching anything new.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewDiningDiscountTracer.traceOnCreate(this, savedInstanceState);
    }

    private void showUseEntity(DiningUseEntity entity) {
        // A support-type list that CollectionUtils reports as empty goes straight to the error
        // state.
        if (!CollectionUtils.isEmpty(entity.getSupportTypes())) {
            try {
                // The voucher count arrives as a string. "0" or "-3" shows the empty view, while
                // text such as "" or "abc" fails to parse and shows the error state instead.
                int count = Integer.parseInt(entity.getVoucherCount());
                if (count <= 0) {
                    mLoadMaster.showEmpty();
                    return;
                }
            } catch (Exception ignored) {
                mLoadMaster.showError();
                return;
            }
            DiningDetailEntity.DiningInfo.SupportTypesBean typesBean = null;
            // The loop keeps only the last element: for the types [A, B], typesBean ends as B.
            for (DiningDetailEntity.DiningInfo.SupportTypesBean temp : entity.getSupportTypes()) {
                typesBean = temp;
            }
            if (typesBean != null) {
                GlideUtils.loadImage(this, entity.getIssuerLogo(), logoView, 2131231358);
                mLoadMaster.showContent();
                showRedeemInfo(entity.getRestaurantName(), typesBean.getInfo(), entity.getNotes());
                // Only support type 2 adds the voucher detail view and its blue styling; other
                // types show just the name, info and notes.
                if (typesBean.getSupportType() == 2) {
                    showDiscountDetail(entity);
                }
            } else {
                mLoadMaster.showError();
            }
        } else {
            mLoadMaster.showError();
        }
    }

    private void showRedeemInfo(String name, String content, String tips) {
        nameView.setText(name);
        contentView.setText(content);
        boolean showT = TipsUtils.showTips(this, tips, tipsLayout, findViewById(R.id.tv_redeem_tips));
        // The bottom area is visible only when TipsUtils.showTips returns true for the given tips.
        bottomLayout.setVisibility(showT ? View.VISIBLE : View.GONE);
    }

    private void showDiscountDetail(DiningUseEntity entity) {
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_0947ae));
        headerView.setBackgroundResource(2131231081);
        contentView.setTextColor(ContextCompat.getColor(this, R.color.color_0947ae));
        // The view is attached to contentLayout before bind is called with the entity.
        VoucherRedeemView redeemView = new VoucherRedeemView(this);
        contentLayout.addView(redeemView);
        redeemView.bind(entity);
    }

    private void showRedeemStyle() {
        rootView.setBackgroundResource(R.drawable.redeem_bg);
        headerView.setBackgroundResource(2131231084);
        contentView.setTextColor(ContextCompat.getColor(this, R.color.txt_light_yellow));
        DragonCardRedeemView redeemView = new DragonCardRedeemView(this);
        contentLayout.addView(redeemView);
        // Type 1 binds the card held in MembershipCardCache rather than anything from the Intent.
        redeemView.bind(MembershipCardCache.getCard());
    }

    public void loadCouponLogo() {
        // The logo arrives through the callback, so logoView keeps whatever it showed until
        // LogoUtils delivers the image entity.
        LogoUtils.loadLogo(this, new LogoUtils.LogoCallback() {
            @Override
            public void onLoaded(DragonImageEntity logo) {
                GlideUtils.loadImage(NewDiningDiscountActivity.this, logo.getCouponLogo(), logoView, 2131231358);
            }
        });
    }
}
