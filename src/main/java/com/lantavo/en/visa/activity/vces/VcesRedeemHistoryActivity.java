/*
 * Lists the user's redeemed VCES rewards in a padded RecyclerView. initView sets the title, item
 * spacing, adapter and a custom empty view on the base class's mLoadMaster, and initData posts the
 * history request with the loading state shown. A non-empty reply shows the content and replaces
 * the adapter data. A null or empty list shows the empty view, and onExtra or onError shows the
 * error view. onRetry runs the same request again.
 */
package com.lantavo.en.visa.activity.vces;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.VcesRedeemHistoryAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VcesRedeemRecordEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

/**
 * Vces 查看兑换历史 Activity
 *
 */
public class VcesRedeemHistoryActivity extends BaseActivity {

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        // Enables the base class's load-state views, which mLoadMaster switches between below.
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vces_redeem_history;
    }

    @Override
    protected void initView() {
        mTvTitle.setText(LanguageUtils.getString("RedeemedRewards"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final int top = DensityUtils.dp2px(this, 17);
        final int side = DensityUtils.dp2px(this, 12);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Every item gets a 17dp top and 12dp on both sides, so consecutive items are
                // separated only by the top offset.
                outRect.top = top;
                outRect.left = outRect.right = side;
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Only the position equal to state.getItemCount() - 1 also gets a 17dp bottom offset,
                // matching the top margin.
                if (position == state.getItemCount() - 1) outRect.bottom = top;
            }
        });
        historyAdapter = new VcesRedeemHistoryAdapter();
        recyclerView.setAdapter(historyAdapter);
        // Reset runs before the customizations, so later calls in this method set the image, tip
        // margin, size, color and text on a fresh empty view.
        mLoadMaster.getEmptyView().reset();
        mLoadMaster.getEmptyView().setNoDataImg(R.drawable.icon_redeem_empty);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLoadMaster.getEmptyView().getTxt_tips().getLayoutParams();
        marginLayoutParams.topMargin = DensityUtils.dp2px(this, 20);
        mLoadMaster.getEmptyView().getTxt_tips().setLayoutParams(marginLayoutParams);
        mLoadMaster.getEmptyView().getTxt_tips().setTextSize(12);
        mLoadMaster.getEmptyView().getTxt_tips().setTextColor(ContextCompat.getColor(this, R.color.color_7b8191));
        mLoadMaster.getEmptyView().setTipsContent(LanguageUtils.getString("redeemed_history_empty_record"));
    }
    
    /**
     * Assigned in initView; the success callback writes into it.
     */
    private VcesRedeemHistoryAdapter historyAdapter;
    
    @Override
    protected void initData() {
        super.initData();
        // The loading state is shown first; every callback branch below replaces it with content,
        // empty or error.
        mLoadMaster.showLoading();
        HttpClient.post(new RequestParams(ApiUrls.VCES_REDEEM_HISTORY),
                new LoadingCallback<BaseResponseEntity<List<VcesRedeemRecordEntity>>>(this, false) {
                    @Override
                    public void onSuccess(BaseResponseEntity<List<VcesRedeemRecordEntity>> entity) {
                        List<VcesRedeemRecordEntity> historyRecords = entity.getData();
                        if (!CollectionUtils.isEmpty(historyRecords)) {
                            mLoadMaster.showContent();
                            // replaceData swaps the whole list, so a retry does not append
                            // duplicates.
                            historyAdapter.replaceData(historyRecords);
                        } else {
                            mLoadMaster.showEmpty();
                        }
                    }
                    
                    @Override
                    public void onExtra(String code, String msg) {
                        super.onExtra(code, msg);
                        // A server-reported failure is shown like a network error, so retry is
                        // offered.
                        mLoadMaster.showError();
                    }
                    
                    @Override
                    public void onError(Throwable th, boolean isOnCallback) {
                        super.onError(th, isOnCallback);
                        mLoadMaster.showError();
                    }
                });
    }
    
    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Retry repeats the full request, including the loading state.
        initData();
    }
}
