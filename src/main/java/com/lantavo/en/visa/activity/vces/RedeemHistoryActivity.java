/*
 * Shows the user's redemption history as a vertical list of cards. initView builds the
 * RecyclerView and binds the adapter to the redemptionBeans list, then initData and onRetry call
 * loadHistory, which fetches the history endpoint, parses the JSON into beans, refills that same
 * list in place and notifies the adapter. mLoadMaster switches between loading, empty, error and
 * content views along the way. Each card gets a localized state string, a title, a colored bar and
 * one label/value row per order detail.
 */
package com.lantavo.en.visa.activity.vces;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VoucherHistory;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录
 */

public class RedeemHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView historyList;
    private RedeemHistoryAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it must be cleared and refilled in
     * place, never reassigned, or the adapter would stop seeing updates.
     */
    private ArrayList<VoucherHistory.RedemptionHistoryBean> redemptionBeans = new ArrayList<>();

    /**
     * Needs initView to have set historyList and adapter, since the success path uses both.
     */
    public void loadHistory() {
        mLoadMaster.showLoading();

        HttpClient.request(new RequestParams(ApiUrls.REDEEM_HISTORY),
                new HttpCallback<String>(this, false) {
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        RedeemHistoryActivity.this.mLoadMaster.showError();
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            // Clearing first keeps a retry from appending duplicates; if parsing
                            // then fails, the catch shows the error view without notifying the
                            // adapter.
                            RedeemHistoryActivity.this.redemptionBeans.clear();
                            JSONObject jsonObject = new JSONObject(s);
                            // getJSONArray throws JSONException when the key is missing or not an
                            // array, which lands in the catch and shows the error view.
                            JSONArray jsonArray = jsonObject.getJSONArray("redemptionHistory");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    VoucherHistory.RedemptionHistoryBean bean = new VoucherHistory.RedemptionHistoryBean();
                                    // optString yields an empty string for a missing key, so an
                                    // entry without barColor later becomes "#" and its parseColor
                                    // call fails inside convert's catch.
                                    String barColor = jsonObject1.optString("barColor");
                                    String title = jsonObject1.optString("title");
                                    bean.setBarColor(barColor);
                                    bean.setTitle(title);
                                    // The state text is the same localized string for every entry;
                                    // it is not read from the response.
                                    bean.setState(LanguageUtils.getString("Redeem_History_State"));
                                    // orderDetails is required per entry: one entry missing it
                                    // fails the whole parse.
                                    JSONArray orderDetailsArray = jsonObject1.getJSONArray("orderDetails");
                                    List<VoucherHistory.RedemptionHistoryBean.OrderDetailsBean> detailsBeans = new ArrayList<>();
                                    for (int j = 0; j < orderDetailsArray.length(); j++) {
                                        JSONObject jsonObject2 = orderDetailsArray.getJSONObject(j);
                                        VoucherHistory.RedemptionHistoryBean.OrderDetailsBean detailsBean = new VoucherHistory.RedemptionHistoryBean.OrderDetailsBean();
                                        String label = jsonObject2.optString("label");
                                        String value = jsonObject2.optString("value");
                                        detailsBean.setLabel(label);
                                        detailsBean.setValue(value);
                                        detailsBeans.add(detailsBean);
                                    }
                                    bean.setOrderDetails(detailsBeans);
                                    RedeemHistoryActivity.this.redemptionBeans.add(bean);
                                }
                            }

                            // An empty array leaves the list empty, so the list is hidden and the
                            // empty text set in initView is shown.
                            if (RedeemHistoryActivity.this.redemptionBeans.size() == 0) {
                                RedeemHistoryActivity.this.historyList.setVisibility(View.GONE);
                                RedeemHistoryActivity.this.mLoadMaster.showEmpty();
                            } else {
                                RedeemHistoryActivity.this.adapter.notifyDataSetChanged();
                                RedeemHistoryActivity.this.mLoadMaster.showContent();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RedeemHistoryActivity.this.mLoadMaster.showError();
                        }
                    }
                });
    }

    private static class RedeemHistoryAdapter extends BaseQuickAdapter<VoucherHistory.RedemptionHistoryBean, BaseViewHolder> {
        public RedeemHistoryAdapter(int layoutResId, List<VoucherHistory.RedemptionHistoryBean> data) {
            super(layoutResId, data);
        }

        /**
         * Rows are removed first because the container belongs to a reused item view and would
         * otherwise keep the previous entry's rows.
         */
        private void fillOrderDetails(List<VoucherHistory.RedemptionHistoryBean.OrderDetailsBean> infoBeans,
                                      LinearLayout llDetails) {
            llDetails.removeAllViews();
            if (infoBeans == null||infoBeans.size()==0) return;

            for (int i = 0; i < infoBeans.size(); i++) {
                VoucherHistory.RedemptionHistoryBean.OrderDetailsBean infoBean = infoBeans.get(i);
                // Null details are skipped, so three details with one null produce two rows.
                if (infoBean == null) continue;

                View labelView = mLayoutInflater.inflate(R.layout.item_my_order_label, null);
                MyTextView tvKey = (MyTextView) labelView.findViewById(R.id.tv_key);
                MyTextView tvValue = (MyTextView) labelView.findViewById(R.id.tv_value);
                tvKey.setText(infoBean.getLabel());
                tvValue.setText(infoBean.getValue());
                llDetails.addView(labelView);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherHistory.RedemptionHistoryBean item) {
            if (item != null) {
                try {
                    // The broad catch covers a failed cast or a bad color string, leaving that
                    // card partly filled rather than crashing the bind.
                    LinearLayout llDetails = (LinearLayout) helper.getView(R.id.ll_data);
                    helper.setText(R.id.txt_status, item.getState());
                    helper.setText(R.id.txt_type, item.getTitle());

                    fillOrderDetails(item.getOrderDetails(), llDetails);
                    ImageView iv_bar = (ImageView) helper.getView(R.id.iv_bar);
                    GradientDrawable drawable = (GradientDrawable)iv_bar.getBackground();
                    // barColor is stored without the leading '#', so "FF8800" becomes "#FF8800";
                    // parseColor accepts six- or eight-digit hex in this form.
                    drawable.setColor(Color.parseColor("#"+item.getBarColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_redeemhistory;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initData() {
        // The base initialization runs before the request is started.
        super.initData();
        loadHistory();
    }

    @Override
    protected void initView() {
        setTitle("spa_voucher_history");
        historyList = (RecyclerView) findViewById(R.id.rv_redeemhistory_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // 20dp converted to pixels for the current screen density.
        final int offset = ViewUtils.dipToPx(this, 20.0F);
        historyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first item gets a top gap, and every item a bottom gap, so consecutive
                // cards are separated by a single 20dp offset.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? offset : 0;
                outRect.bottom = offset;
            }
        });

        // Hands over redemptionBeans itself, which loadHistory later refills.
        adapter = new RedeemHistoryAdapter(R.layout.item_my_order, redemptionBeans);
        adapter.setOnItemClickListener(this);
        historyList.setAdapter(adapter);
        // This text appears when loadHistory calls showEmpty.
        mLoadMaster.setEmptyText(LanguageUtils.getString("redeem_nodata"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation goes through RedeemHistoryActivityAspect.traceOnCreate with this activity as
        // the receiver, and the base onCreate is reached only through onCreate$___twin___.
        RedeemHistoryActivityAspect.traceOnCreate(this,savedInstanceState);
    }
    final void onCreate$___twin___(Bundle savedInstanceState) {
        // Runs BaseActivity's onCreate; the method is final so subclasses cannot change this step.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the back button closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);

        // Retrying reruns the full load, which clears and rebuilds the list on success.
        loadHistory();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
