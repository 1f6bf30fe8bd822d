/*
 * Lists the user's past orders, showing a locally cached copy first and then refreshing it from
 * the server. initData reads the cache on a worker thread, and showHistory puts any list into the
 * adapter on the UI thread. For cached data, showHistory then starts loadHistory, whose reply is
 * parsed off the main thread, shown and written back when its JSON differs. A cancel broadcast and
 * the retry view also trigger network loads.
 */
package com.lantavo.en.visa.activity.order;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.OrderHistoryAdapter;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.HistoryOrderEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private OrderHistoryAdapter historyAdapter;
    /**
     * Optional extra set by start(); handleBack checks it for one value before finishing.
     */
    private String action;

    public static void start(Context context, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        ActivityNavigator.startActivity(context, OrderHistoryActivity.class, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_history;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        action = getIntent().getStringExtra("action");
        mLoadMaster.showLoading();
        // Cache reading and parsing run off the main thread; showHistory moves back to the UI
        // thread.
        ThreadUtils.execute(() -> {
            String json = LocalCache.getMyOrderList(LoginUtils.getUserId2());
            if (!TextUtils.isEmpty(json)) {
                List<HistoryOrderEntity.ListBean> list = parseHistory(json);
                showHistory(json, false, list);
            } else {
                loadHistory(null, false);
            }
        });
    }

    // Loads the list from the server and refreshes the local cache when it differs
    private void loadHistory(String cacheJson, boolean isHideStatus) {
        final String json = cacheJson;
        RequestParams params = new RequestParams(ApiUrls.ORDER_HISTORY);
        params.setConnectTimeout(30000L);
        params.setReadTimeout(3000L);
        // isHideStatus is true only when cached rows are already on screen. The error handlers
        // below show the error view only while the adapter holds no rows, so a failed refresh
        // keeps a cached list visible.
        HttpClient.post(params, new HttpCallback<String>(this, isHideStatus) {
            @Override
            public void onExtra(String msg, String errorCode) {
                super.onExtra(msg, errorCode);
                if (historyAdapter.getData().size() == 0) mLoadMaster.showError();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (historyAdapter.getData().size() == 0) mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String data) {
                ThreadUtils.execute(() -> {
                    List<HistoryOrderEntity.ListBean> list = parseHistory(data);
                    showHistory(data, true, list);
                    // A null json, as from the no-cache path, retry or the event, never equals the
                    // reply, so the reply is saved. For example, cache "A" and reply "A" skip the
                    // write.
                    boolean jsonDiff = !data.equals(json);
                    if (jsonDiff) LocalCache.saveMyOrderList(data, LoginUtils.getUserId2());
                    LogUtils.e(TAG, jsonDiff ? "订单历史缓存不一致...写入" : "订单历史缓存一致...");
                });
            }
        });
    }

    private void showHistory(String json, boolean hideStatus, List<HistoryOrderEntity.ListBean> list) {
        runOnUiThread(() -> {
            historyAdapter.setNewData(list);
            boolean isEmpty = CollectionUtils.isEmpty(list);
            // hideStatus true marks network data and ends the chain here with the empty or content
            // state. False marks cached data, which triggers one network load, so cache and
            // refresh never loop.
            if (hideStatus) {
                if (isEmpty) mLoadMaster.showEmpty();
                else mLoadMaster.showContent();
            } else {
                // With cached rows present, showErrorView(false) is called and the refresh runs
                // with isHideStatus true. With none, the loading view from initData stays up.
                if (!isEmpty) mLoadMaster.showErrorView(false);
                loadHistory(json, !isEmpty);
            }
        });
    }

    private List<HistoryOrderEntity.ListBean> parseHistory(String json) {
        // Returns null when parsing throws, for example on malformed JSON or a null parsed entity,
        // and also when the entity has no list.
        List<HistoryOrderEntity.ListBean> list = null;
        try {
            HistoryOrderEntity entity = JSON.parseObject(json, HistoryOrderEntity.class);
            list = entity.getList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void initView() {
        setTitle("OrderCenter_title");

        RecyclerView recyclerView = findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int margin = DensityUtils.dp2px(this, 15.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets a 15dp top offset, and only the last one also gets a 15dp bottom
                // offset; with four items only position 3 gets the bottom gap.
                int itemCount = state.getItemCount();
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.top = margin;
                if (itemPosition == itemCount - 1) outRect.bottom = margin;
            }
        });
        historyAdapter = new OrderHistoryAdapter();
        historyAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(historyAdapter);
        mLoadMaster.setEmptyText(LanguageUtils.getString("nopurchase_nodata"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, without calling super.onClick, so it follows the same
        // path as the system back key.
        if (v.getId() == R.id.btn_back) handleBack();
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    // Original onCreate body; invoked through OrderHistoryTracer
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        OrderHistoryTracer.traceOnCreate(this, bundle);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HistoryOrderEntity.ListBean bean = historyAdapter.getData().get(position);
        NavigationUtils.openOrderDetail(this, bean.getOrderNo(), bean.getOrderType());
    }

    @Override
    protected boolean isEventSubscribe() {
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "Order_User_Callback":
                // Sent by MeetGreetOrderDetailActivity after a successful cancel. The list reloads
                // with a null cache JSON, so the reply is always written to the cache.
                loadHistory(null, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // Only the action switch_profile_tab_when_finish posts msg_pay_success_back before the
        // activity finishes; any other or empty action just finishes.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "switch_profile_tab_when_finish":
                    EventBusHelper.postEvent("msg_pay_success_back");
                    break;
            }
        }
        finish();
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Shows the loading view again and reloads with no cache JSON, so the reply is always
        // saved and the callback gets isHideStatus false.
        mLoadMaster.showLoading();
        loadHistory(null, false);
    }
}
