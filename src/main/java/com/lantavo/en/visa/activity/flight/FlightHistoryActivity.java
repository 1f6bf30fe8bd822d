/*
 * Lists the user's past flight trips in a RecyclerView, cache first. initData reads the cached
 * history JSON for the current user on a worker thread and renders it on the UI thread. It then
 * requests the history from the server, renders that response, and writes it back to the cache on
 * a worker thread when it differs from the cached text. historyList is the adapter's backing list,
 * and renderHistory replaces its contents in place, while emptyLayout appears whenever nothing
 * usable was rendered. Each row shows the first flight of a trip, plus a return card when the trip
 * has exactly two flights.
 */
package com.lantavo.en.visa.activity.flight;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.FlightHistoryEntity;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.utils.FlightUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class FlightHistoryActivity extends BaseActivity {

    /**
     * Handed to HistoryAdapter by reference, so renderHistory mutates this list and calls
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private List<FlightHistoryEntity.History> historyList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private LinearLayout emptyLayout;
    /**
     * The three labels are fetched once in initView and reused in every row bind.
     */
    private String departLabel;
    private String arriveLabel;
    private String localTimeLabel;

    // 原始的 onCreate 实现，由 FlightHistoryAop 调用
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_history;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_history_flights);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 20dp converted to pixels, used for all three SpacingItemDecoration arguments.
        int spaceSize = DensityUtils.dp2px(this, 20.0F);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spaceSize, spaceSize, spaceSize));
        historyAdapter = new HistoryAdapter(historyList);
        recyclerView.setAdapter(historyAdapter);

        emptyLayout = findViewById(R.id.ll_hint);
        MyTextView hintTv = findViewById(R.id.tv_hint);
        setTitle("flight_history_title");
        hintTv.setText(LanguageUtils.getString("flight_history_noData"));

        departLabel = LanguageUtils.getString("flight_item_side_Depart");
        arriveLabel = LanguageUtils.getString("flight_item_side_Arrive");
        localTimeLabel = LanguageUtils.getString("MyFlightsViewDetail_LocalTime");
    }

    @Override
    protected void initData() {
        // Loading stays visible until a network render or onError changes the state, because the
        // cache render runs with firstLoad set to true.
        mLoadMaster.showLoading();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The cache read runs off the UI thread; runOnUiThread brings the result back
                // because renderHistory touches views and the adapter.
                String cache = LocalCache.getMyFlightsHistory(LoginUtils.getUserId2());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean empty = renderHistory(cache, true);
                        // The empty flag from the cache render tells a failed request whether any
                        // rows are already on screen.
                        requestHistory(cache, empty);
                    }
                });
            }
        });
    }

    /**
     * Returns true when the data is empty, unparsable to a list, or the list has no items. The
     * adapter list is replaced for a non-empty list and cleared for a parsed empty list.
     */
    private boolean renderHistory(String data, boolean firstLoad) {
        boolean isEmpty = true;
        // Empty text, a null parse result or a missing list leaves historyList untouched, yet
        // still reports empty.
        if (!TextUtils.isEmpty(data)) {
            FlightHistoryEntity entity = JSON.parseObject(data, FlightHistoryEntity.class);
            if (entity != null && entity.getList() != null) {
                List<FlightHistoryEntity.History> list = entity.getList();
                if (list.size() > 0) {
                    isEmpty = false;
                    historyList.clear();
                    historyList.addAll(list);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
        // On the network pass the content state is always shown; an empty result is then signalled
        // by emptyLayout inside it.
        if (!firstLoad) mLoadMaster.showContent();
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        return isEmpty;
    }

    private void requestHistory(final String cache, final boolean showNoDataView) {
        HttpClient.request(new RequestParams(ApiUrls.FLIGHT_HISTORY), new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(final String s) {
                // Renders with firstLoad false, which replaces the loading view with content; the
                // returned empty flag is not used here.
                renderHistory(s, false);
                // The comparison is an exact string match. When cache is null, as from onRetry,
                // equals is false, so the response is always saved.
                if (!s.equals(cache)) {
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Saved under the same user id that initData reads from, keeping the
                            // cache per user.
                            LocalCache.saveMyFlightsHistory(s, LoginUtils.getUserId2());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // When the cache rendered nothing, the error state with its retry is shown;
                // otherwise the cached rows stay visible through showContent.
                if (showNoDataView) {
                    mLoadMaster.showError();
                } else {
                    mLoadMaster.showContent();
                }
            }
        });
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlightHistoryAop.traceOnCreate(this, savedInstanceState);
    }

    @Override
    public void onRetry(View retryView) {
        super.onRetry(retryView);

        mLoadMaster.showLoading();
        // Passing a null cache and true means success always saves the response and failure always
        // shows the error state.
        requestHistory(null, true);
    }

    private class HistoryAdapter extends BaseQuickAdapter<FlightHistoryEntity.History, BaseViewHolder> {

        public HistoryAdapter(@Nullable List<FlightHistoryEntity.History> data) {
            super(R.layout.item_history_flight, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlightHistoryEntity.History history) {
            try {
                // The first flight fills the outbound card; a second one, when present, fills the
                // return card.
                List<FlightHistoryEntity.History.Flight> sublist = history.getSubList();
                if (null != sublist && sublist.size() > 0) {
                    FlightHistoryEntity.History.Flight flight = sublist.get(0);
                    // The type string is trimmed before FlightUtils.getFlightItemTitle turns it
                    // into the card title.
                    helper.setText(R.id.tv_flight_type_depart, FlightUtils.getFlightItemTitle(flight.getType().trim()))
                            .setText(R.id.tv_trip_destination, history.getTitle())
                            .setText(R.id.tv_type_depart_start_time_title, departLabel)
                            .setText(R.id.tv_type_depart_local_time, localTimeLabel)
                            .setText(R.id.tv_type_depart_arrive_title, arriveLabel)
                            .setText(R.id.tv_type_depart_start_time, flight.getFromTime())
                            .setText(R.id.tv_type_depart_arrive_time, flight.getToTime())
                            .setText(R.id.tv_type_depart_start_date, flight.getFromDate())
                            .setText(R.id.tv_type_depart_arrive_date, flight.getToDate())
                            .setText(R.id.tv_type_depart_flight, FlightUtils.joinNonEmpty(flight.getFlightCompany(), flight.getFlightNo()))
                            .setText(R.id.tv_type_depart_departure, flight.getFromCityName())
                            .setText(R.id.tv_type_depart_destination, flight.getToCityName());
                    // Only exactly two flights show the return card; one flight, or three or more,
                    // shows only the outbound card.
                    if (sublist.size() == 2) {
                        // BaseViewHolder.setGone with true makes the view VISIBLE and with false
                        // makes it GONE, so this line shows the return card.
                        helper.setGone(R.id.cardView_type_return, true);
                        FlightHistoryEntity.History.Flight flightItem = sublist.get(1);
                        helper.setText(R.id.tv_flight_type_return, FlightUtils.getFlightItemTitle(flightItem.getType().trim()))
                                .setText(R.id.tv_type_return_depart_title, departLabel)
                                .setText(R.id.tv_type_return_local_time, localTimeLabel)
                                .setText(R.id.tv_type_return_arrive_title, arriveLabel)
                                .setText(R.id.tv_type_return_start_time, flightItem.getFromTime())
                                .setText(R.id.tv_type_return_arrive_time, flightItem.getToTime())
                                .setText(R.id.tv_type_return_start_date, flightItem.getFromDate())
                                .setText(R.id.tv_type_return_flight, FlightUtils.joinNonEmpty(flightItem.getFlightCompany(), flightItem.getFlightNo()))
                                .setText(R.id.tv_type_return_arrive_date, flightItem.getToDate())
                                .setText(R.id.tv_type_return_departure, flightItem.getFromCityName())
                                .setText(R.id.tv_type_return_destination, flightItem.getToCityName());
                    } else {
                        helper.setGone(R.id.cardView_type_return, false);
                    }
                } else {
                    // A trip with no flights is only logged, so its row keeps whatever the
                    // recycled holder already displayed.
                    LogUtils.log(BaseQuickAdapter.TAG, "Sublist is empty!");
                }
            } catch (Exception e) {
                // Any exception while binding is printed, and the row keeps the fields set before
                // the failure.
                e.printStackTrace();
            }
        }
    }
}
