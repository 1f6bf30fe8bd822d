/*
 * Shows the lounge filter options for one airport and terminal and returns the user's selection as
 * JSON through EventBus. start packs the airport id, the current filter JSON and the terminal into
 * extras, which init reads back. loadFilters shows any cached option list at once and refreshes it
 * from the server. The adapter holds both the options and the selection JSON: Filter posts that
 * JSON in a "Selected_Filter" event and closes the screen, while Clear empties it.
 */
package com.lantavo.en.visa.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.LoungeFilterAdapter;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.LoungeFilterEntity;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 贵宾厅筛选页
 */
public class LoungeFilterActivity extends BaseActivity {
    private String filterJson;
    private String airportId;
    private LoungeFilterAdapter adapter;
    String terminal;


    /**
     * These extra keys must match the ones read in init.
     */
    public static void start(Context context, String airportId, String filterJson, String terminal) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_filterjson", filterJson);
        bundle.putString("bundle_airportid", airportId);
        bundle.putString("bundle_terminal", terminal);
        ActivityNavigator.startActivity(context, LoungeFilterActivity.class, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_loungefilter;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        filterJson = intent.getStringExtra("bundle_filterjson");
        airportId = intent.getStringExtra("bundle_airportid");
        terminal = intent.getStringExtra("bundle_terminal");
        // A null extra becomes "" so the adapter receives a string.
        if (TextUtils.isEmpty(filterJson)) filterJson = "";
    }

    @Override
    protected void initData() {
        loadFilters();
    }

    @Override
    protected void initView() {
        setTitle("ProductList_Filter");
        setBackButtonRes(R.drawable.icon_btn_close);
        findViewById(R.id.tv_lounge_filter_clear, true);
        findViewById(R.id.tv_lounge_filter, true);
        RecyclerView rvFilter = findViewById(R.id.rv_lounge_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LoungeFilterAdapter(this);
        rvFilter.setAdapter(adapter);
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    /**
     * Retry from the error page repeats the cache-then-network load.
     */
    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadFilters();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_lounge_filter:
                String json = adapter.getFilterJson();
                MsgEvent event = new MsgEvent();
                event.setMsg("Selected_Filter");
                event.setData(json);
                EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.tv_lounge_filter_clear:
                // Clear only resets the adapter's selection and redraws; nothing is posted until
                // Filter is tapped.
                adapter.setFilterJson("");
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void loadFilters() {
        // The cache key is the airport id together with "1", and a hit is drawn right away.
        String localJson = LocalCache.getFilter(airportId, "1");
        if (!TextUtils.isEmpty(localJson)) {
            showFilters(localJson);
        }
        RequestParams params = new RequestParams(ApiUrls.LOUNGE_FILTER);
        params.putParam("sid", airportId);
        if (!TextUtils.isEmpty(terminal)) {
            params.putParam("terminal", terminal);
        }
        // The loading indicator appears only when there is no cached data to show.
        boolean needLoading = TextUtils.isEmpty(localJson);
        HttpClient.post(params, new HttpCallback<String>(this, needLoading) {
            @Override
            public void onSuccess(String json) {
                //返回数据一致时不刷新
                if (!json.equals(localJson)) {
                    // A different response replaces the list and overwrites the cache, so the next
                    // open starts from it.
                    showFilters(json);
                    LocalCache.saveFilter(airportId, "1", json);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                //无本地数据,且请求失败时显示错误页
                if (TextUtils.isEmpty(localJson)) {
                    mLoadMaster.showError();
                }
            }
        });
    }

    /**
     * Gives the adapter the filterJson received at start before the option list. Every redraw from
     * the network therefore resets the selection to what the caller passed in, including after
     * Clear.
     */
    private void showFilters(String json) {
        LoungeFilterEntity entity = JSON.parseObject(json, LoungeFilterEntity.class);
        List<LoungeFilterEntity.FilterListBean> filters = entity.getFilterList();
        adapter.setFilterJson(filterJson);
        adapter.setNewData(filters);
    }
}
