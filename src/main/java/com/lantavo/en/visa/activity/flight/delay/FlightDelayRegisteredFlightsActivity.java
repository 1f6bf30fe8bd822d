/*
 * Lists the user's registered flight-delay flights and lets each one be cancelled. initData
 * fetches the list from the server into registeredFlights, which the adapter was built with. Each
 * response refills that list in place and switches between the list and an empty hint. A
 * cancel-button click posts the flight's id, and the server's type and tip drive a dialog whose
 * confirm, for type "11", reloads the list and posts a flight_delay_canceled event. A connectivity
 * check runs before each request.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.FlightDelayRegisteredAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.RegisteredCancelEntity;
import com.lantavo.en.visa.net.entity.RegisteredFlightsEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FlightDelayRegisteredFlightsActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Filled in place by each successful load and read by cancelFlight with the adapter's click
     * position, so its order has to match the rows shown.
     */
    List<RegisteredFlightsEntity.RegisteredFlights> registeredFlights = new ArrayList<>();
    private MyTextView emptyHint;
    private RecyclerView recyclerView;
    private FlightDelayRegisteredAdapter adapter;

    // 原始 onCreate，由 FlightDelayRegisteredFlightsHooks 调用
    final void onCreateBody(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_delay_registered_flights;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load starts as soon as data initialisation runs; onRetry repeats the same
        // request.
        loadRegisteredFlights();
    }

    @Override
    protected void initView() {
        emptyHint = (MyTextView) findViewById(R.id.tv_hint);
        setTitle("flight_delay_my_registered_flights");
        emptyHint.setText(LanguageUtils.getString("flight_delay_no_registered_flight"));

        recyclerView = findViewById(R.id.rv_registered_flights);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Paint paint = new Paint();
            // Height of the gap above each row except the first: 10dp converted to pixels for this
            // screen.
            private int dividerHeight = DensityUtils.dp2px(FlightDelayRegisteredFlightsActivity.this, 10f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Position 0 gets no top offset, so the list starts flush and gaps appear only
                // between rows.
                if (position != 0) {
                    outRect.top = dividerHeight;
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                paint.setAntiAlias(true);
                paint.setColor(ContextCompat.getColor(FlightDelayRegisteredFlightsActivity.this, R.color.gray_E2E2E2));
                // 在除第一项外的每一项上方绘制分割线
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // Only attached children are visited, so dividers are drawn only for the rows
                    // currently laid out.
                    int index = parent.getChildAdapterPosition(child);
                    if (index != 0) {
                        // The strip filled here is the gap getItemOffsets reserved: a child at top
                        // 300 with a 20-pixel divider gets a rectangle from 280 to 300 across the
                        // full RecyclerView width.
                        int top = child.getTop() - dividerHeight;
                        c.drawRect(0, top, parent.getWidth(), child.getTop(), paint);
                    }
                }
            }
        });
        int topPadding = DensityUtils.dp2px(this, 30f);
        int bottomPadding = DensityUtils.dp2px(this, 20f);
        int sidePadding = DensityUtils.dp2px(this, 10f);
        // The adapter gets the shared list plus side, top and bottom padding values in pixels, in
        // that argument order.
        adapter = new FlightDelayRegisteredAdapter(registeredFlights, sidePadding, topPadding, bottomPadding);
        // Child clicks inside a row arrive at onItemChildClick with the row's position.
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Creation runs through the hook, which calls onCreateBody and logs its duration and the
        // intent extras.
        FlightDelayRegisteredFlightsHooks.logOnCreate(this, bundle);
    }

    @Override
    public void onRetry(View view) {
        loadRegisteredFlights();
    }

    private void loadRegisteredFlights() {
        // When offline, the error state is shown and no request is sent.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            mLoadMaster.showError();
            return;
        }

        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.FLIGHT_DELAY_REGISTERED_LIST);
        HttpClient.post(params, new LoadingCallback<String>(this, false) {
            @Override
            public void onSuccess(String result) {
                // Content is shown before parsing, so the loading state clears even when the list
                // turns out empty.
                mLoadMaster.showContent();
                RegisteredFlightsEntity entity = JSON.parseObject(result, RegisteredFlightsEntity.class);
                List<RegisteredFlightsEntity.RegisteredFlights> list = entity.getList();
                // A null list leaves the previous rows untouched; an empty list clears them.
                if (list != null) {
                    registeredFlights.clear();
                    registeredFlights.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Visibility follows the list as it stands after the update, so a null response
                // keeps any earlier rows on screen.
                if (registeredFlights.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyHint.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyHint.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request puts the page into its error state after the base callback's
                // own handling.
                mLoadMaster.showError();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Only the cancel button inside a row starts a cancellation; other child clicks are
        // ignored.
        if (view.getId() == R.id.btn_cancel) {
            cancelFlight(position);
        }
    }

    private void cancelFlight(int position) {
        // When offline, a network-error dialog is shown instead of sending the request, and the
        // list is left as is.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            showNetErrorDialog();
            return;
        }

        RegisteredFlightsEntity.RegisteredFlights flights = registeredFlights.get(position);
        RequestParams params = new RequestParams(ApiUrls.FLIGHT_DELAY_REGISTERED_CANCEL);
        // The server identifies the flight to cancel by this entry's id alone.
        params.putParam("id", flights.getId());
        HttpClient.post(params, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                RegisteredCancelEntity entity = JSON.parseObject(result, RegisteredCancelEntity.class);
                // A dialog is shown for whatever type comes back; the type decides only how that
                // dialog behaves.
                showCancelDialog(entity.getType(), entity.getTip());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showNetErrorDialog();
            }
        });
    }

    private void showCancelDialog(final String type, String content) {
        CloseDialogConfig.Builder builder = new CloseDialogConfig.Builder()
                .content(content)
                .button(LanguageUtils.getString("Registered_Cancel_Ok"))
                .cancellable(!"11".equals(type));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only type "11" refreshes this list and posts flight_delay_canceled through
                // EventBusHelper; other types leave the button with no extra action.
                if ("11".equals(type)) {
                    loadRegisteredFlights();
                    EventBusHelper.postEvent("flight_delay_canceled");
                }
            }
        };
        // The dialog fragment's simple class name serves as its fragment tag.
        NavigationUtils.showDialog(builder, listener, getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
    }
}
