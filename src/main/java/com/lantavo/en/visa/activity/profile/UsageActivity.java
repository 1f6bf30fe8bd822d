/*
 * Shows the user's visit records as a paged list. initView binds a BaseQuickAdapter to usageList
 * and starts loadRecords with the full-page loading view. Reaching the list end fires
 * loadMoreListener, which requests the next page using lastId as the endId cursor until an empty
 * page sets noMoreData. UsageAdapter.convert renders each record as titled text sections plus
 * number, date, visit count and an image.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.UsageListEntity;
import com.lantavo.en.visa.ui.CustomLoadMoreView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class UsageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<UsageListEntity.UsageEntity> usageList;
    private UsageAdapter adapter;
    /**
     * Id of the last loaded record, sent as endId; "0" means no record has been loaded yet.
     */
    private String lastId = "0";
    /**
     * Set once a page comes back empty. After that, load-more requests end without a network call.
     */
    private boolean noMoreData = false;
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            LogUtils.e("UsageActivity", "--------->onLoadMoreRequested");
            if (noMoreData) {
                adapter.loadMoreEnd(true);
            } else {
                loadRecords(false);
            }
        }
    };

    private class UsageAdapter extends BaseQuickAdapter<UsageListEntity.UsageEntity, BaseViewHolder> {

        public UsageAdapter(List<UsageListEntity.UsageEntity> data) {
            super(R.layout.item_usage_lounge, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UsageListEntity.UsageEntity item) {
            MyTextView tv_usage_content = helper.getView(R.id.tv_usage_content);
            tv_usage_content.setText("");
            tv_usage_content.append(buildSection(LanguageUtils.getString("UserCenter_ACTIVITY_airportTitle"), item.getAirportName()));
            String type = item.getType();
            if (!TextUtils.isEmpty(type)) {
                String sectionName = LanguageUtils.getString("UserCenter_ACTIVITY_loungeTitle");
                String separator;
                // Dining records get a different section title and an empty separator, which
                // buildSectionWithSeparator turns into "\n\n". Other types end the member number
                // with a single "\n".
                boolean isDining = type.equals("dining");
                if (isDining) {
                    sectionName = LanguageUtils.getString("visites_dining");
                    separator = "";
                } else {
                    separator = "\n";
                }
                tv_usage_content.append(buildSection(sectionName, item.getRestroomName()));

                tv_usage_content.append(buildSectionWithSeparator(LanguageUtils.getString("visites_memberno"),
                        CardNumberFormatter.format(item.getDragoncode()), separator));
                // The voucher number is shown only for dining and ends with one newline. Dining
                // example: airport, blank line, dining name, blank line, member no, blank line,
                // voucher no.
                if (isDining) {
                    String voucherNoFormatterContent = CardNumberFormatter.format(item.getVoucherNo());
                    tv_usage_content.append(buildSectionWithSeparator(LanguageUtils.getString("visites_voucherno"),
                            voucherNoFormatterContent, "\n"));

                }
            }
            helper.setText(R.id.tv_usage_Date2, LanguageUtils.getString("UserCenter_ACTIVITY_dataTitle"))
                    .setText(R.id.tv_usage_visits, LanguageUtils.getString("usage_visits"))
                    .setText(R.id.tv_number, item.getNo())
                    .setText(R.id.tv_date, item.getDate())
                    .setText(R.id.tv_visits, item.getPersonCount() + "");

            ImageView iv_head = helper.getView(R.id.iv_head);
            GlideUtils.loadImage(UsageActivity.this, item.getImage(), iv_head, R.drawable.usage_bg_lounge);
        }

        private SpannableStringBuilder buildSection(String title, String content) {
            return buildSectionWithSeparator(title, content, "\n\n");
        }

        private SpannableStringBuilder buildSectionWithSeparator(String title, String content, String separator) {
            // Empty content drops the whole section, title included, so a missing field leaves no
            // bare label.
            if (TextUtils.isEmpty(content)) {
                return new SpannableStringBuilder();
            }
            if (TextUtils.isEmpty(separator)) {
                separator = "\n\n";
            }
            SpannableStringBuilder sectionBuilder = new SpannableStringBuilder(title + "\n" + content + separator);
            // Only characters 0 to title.length() are greyed and sized 12; the content keeps the
            // view's own style.
            SpanUtils.setForegroundColor(sectionBuilder, ContextCompat.getColor(mContext, R.color.color_999999), 0, title.length());
            SpanUtils.setTextSize(sectionBuilder, 12, 0, title.length());
            return sectionBuilder;
        }
    }

    /**
     * isFirst controls the loading view, and whether a failure shows the error page or only
     * fails the load-more footer. Paging goes on from the current lastId, and results are
     * appended to usageList.
     */
    private void loadRecords(final boolean isFirst) {
        if (isFirst) {
            mLoadMaster.showLoading();
        }
        RequestParams params = new RequestParams(ApiUrls.usageRecords);
        params.putParam("endId", lastId);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable ex, boolean onCallback) {
                super.onError(ex, onCallback);
                if (isFirst) {
                    mLoadMaster.showError();
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(String bodyString) {
                UsageListEntity usageListEntity = JSON.parseObject(bodyString, UsageListEntity.class);
                List<UsageListEntity.UsageEntity> mRecordList = usageListEntity.getRecordList();
                // Ends the footer's loading state before the list grows.
                adapter.loadMoreComplete();
                if (mRecordList.size() == 0) {
                    noMoreData = true;
                }
                for (int i = 0; i < mRecordList.size(); i++) {
                    UsageListEntity.UsageEntity usageEntity = mRecordList.get(i);
                    usageList.add(usageEntity);
                }

                // lastId is still "0" only when no earlier page had records, so the empty view
                // appears only when the very first page is empty.
                if (lastId.equals("0") && usageList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    mLoadMaster.showEmpty();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    mLoadMaster.showContent();
                }

                // Advances the cursor: records with ids 30, 29, 28 set lastId to "28", and the
                // next request sends endId=28. While the list is empty, lastId stays as it is.
                if ((usageList.size() - 1) >= 0) {
                    lastId = usageList.get(usageList.size() - 1).getId() + "";
                }
                // The adapter holds usageList itself, so notifying it is enough to show the
                // appended records.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadFirstPage() {
        loadRecords(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_usage;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        setTitle("v3_userCenter_myVisitedPlaces");
        mLoadMaster.setEmptyText(LanguageUtils.getString("UserCenter_ACTIVITY_NoData"));
        // The list must exist before the adapter is built, because the adapter is given this same
        // list and loadRecords appends to it.
        usageList = new ArrayList<>();
        recyclerView = findViewById(R.id.rv_usage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UsageAdapter(usageList);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more is bound to recyclerView, so reaching its end calls loadMoreListener.
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        loadFirstPage();
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Retry reloads with the loading view; lastId and usageList keep their current values.
        loadFirstPage();
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    final void onCreate$___twin___(Bundle savedInstanceState) {
        // Runs BaseActivity's onCreate. It is the only route to super.onCreate, because onCreate
        // below delegates to the logger.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All creation work depends on the logger calling onCreate$___twin___ with this activity
        // and bundle.
        UsageActivityCreateLogger.logOnCreateTiming(this, savedInstanceState);
    }
}
