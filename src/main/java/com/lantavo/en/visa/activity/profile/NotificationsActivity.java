/*
 * Lists the user's notifications page by page from the NOTIFICATION_LIST endpoint and opens each
 * one when tapped. loadData checks the network, then requestNotifications posts the current page
 * number. A clearing request resets to page 1 and replaces the rows, a load-more appends them, and
 * the page number advances only while fewer rows are held than the server's total. Tapping a row
 * opens a web page for type "web" or the detail screen otherwise, then marks an unread row as read
 * on the server and reloads the first page so the row shows its new state.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.Notification;
import com.lantavo.en.visa.net.entity.NotificationListEntity;
import com.lantavo.en.visa.ui.CustomLoadMoreView;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.dpviews.NoDataFoundView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Given to the adapter at construction and indexed by position in onItemClick; its size is
     * also what requestNotifications compares with the server total.
     */
    private List<Notification> notifications;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    /**
     * The 1-based page sent to the server. Clearing requests reset it to 1, and a response that
     * leaves rows still to fetch moves it on by one.
     */
    private int page = 1;//当前页
    private SwipeRefreshLayout swipeRefresh;//SwipeRefreshLayout
    private NoDataFoundView noDataView;//没有数据
    private NoInternetView noInternetView;//没有网络

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_notifications;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(notifications);
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // recyclerView must already have been found by initView, otherwise this line has nothing
        // to attach the adapter to.
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // false means the next page is appended rather than replacing the rows.
                loadData(false);
            }
        }, recyclerView);

        initRefresh();
        loadData(true);
        PushUtils.askNotificationPermission(this, swipeRefresh);
    }

    /**
     * Online, the list is shown and both placeholders are hidden before the request. Offline, the
     * no-internet view is shown, the refresh spinner is stopped and nothing is requested.
     */
    private void loadData(boolean isRefresh) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            loadPage(isRefresh);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            // Only a load-more leaves the adapter in its loading state, so only that path reports
            // the failure.
            if (!isRefresh) {
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        setBackButtonRes(R.drawable.btn_back_white);
        recyclerView = (RecyclerView) findViewById(R.id.rv_notifications);
        // All three spacing values are 10dp, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F),
                DensityUtils.dp2px(this, 10.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setTitle("V2.4_userCenter_Notifications");//推送

        noDataView = findViewById(R.id.view_no_data);
        noDataView.setNoDataImg(R.drawable.icon_no_notification);
        noDataView.setTipsContent(LanguageUtils.getString("Notifications_Empty_Currently"));
        noDataView.setBg(R.color.flight_recommend_bg);
        noDataView.setTextColor(getResources().getColor(R.color.txt_order_item));

        noInternetView = findViewById(R.id.view_no_internet);
        noInternetView.setTryButtonVisibility(View.VISIBLE);
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View view) {
                // The retry button reloads from the first page, replacing any rows that were
                // shown.
                loadData(true);
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the notifications field directly, so that list must line up with the
        // rows on screen.
        Notification notification = notifications.get(position);
        onNotificationClick(notification);
        // Runs after the navigation call, so an unread row is marked read whether it opened a web
        // page, the detail screen or nothing.
        markAsRead(notification, position);
    }

    private static class NotificationAdapter extends BaseQuickAdapter<Notification, BaseViewHolder> {
        public NotificationAdapter(List<Notification> notifications) {
            super(R.layout.item_notification, notifications);
        }

        @Override
        protected void convert(BaseViewHolder helper, Notification item) {
            // The row shows the description, while the detail screen shows the content.
            helper.setText(R.id.tv_content, item.getDescription())
                    .setText(R.id.tv_title, item.getTitle());
            ImageView icon = (ImageView) helper.itemView.findViewById(R.id.icon_notification);
            // Only the string "1" counts as read; any other value, null included, shows the unread
            // dot.
            boolean isRead = "1".equals(item.getRead());
            helper.getView(R.id.view_dot).setVisibility(isRead ? View.GONE : View.VISIBLE);
            GlideUtils.loadImage(mContext, item.getIcon(), icon, R.drawable.icon_notifications_details_promotion, false);
        }
    }

    /**
     * 点击通知，页面跳转
     *
     * @param notification 推送通知对象，包含了所有通知种类，使用type区别
     */
    private void onNotificationClick(Notification notification) {
        String type = notification.getType();
        // A null or empty type opens nothing, but onItemClick still goes on to mark the row read.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if ("web".equals(type)) {
            openWebPage(notification.getLink(), true);
        } else {
            openDetail(notification);
        }
    }

    /**
     * 打开网页
     *
     * @param url 网页地址
     */
    private void openWebPage(String url, boolean loadTitle) {
        WebViewActivity.start(this, url, loadTitle);
    }

    /**
     * 打开详情
     *
     * @param notification 推送数据
     */
    private void openDetail(Notification notification) {
        Bundle bundle = new Bundle();
        // NotificationDetailActivity.initData reads the object back under this key.
        bundle.putSerializable("notification", notification);
        ActivityNavigator.start(this, NotificationDetailActivity.class, bundle);
    }

    private void initRefresh() {
        com.lantavo.intlapp.dpviews.utils.DensityUtils.setRefreshColors(swipeRefresh, new int[]{ContextCompat.getColor(this, R.color.all_tab)});
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set on explicitly before the reload; onFinished turns it off when
                // the request ends.
                swipeRefresh.setRefreshing(true);
                loadData(true);
            }
        });
    }

    /**
     * 标记为已读
     *
     * @param notification 修改的项
     */
    public void markAsRead(final Notification notification, final int position) {
        // Already-read rows send no request and trigger no reload.
        if ("1".equals(notification.getRead())) {
            return;
        }
        RequestParams params = new RequestParams(ApiUrls.MARK_NOTIFICATION_READ);
        params.putParam("id", notification.getId());
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onResponse(String result) {
                // Reloads page 1 as a clearing request but without forcing the spinner on, so the
                // list takes the read state the server now reports.
                requestNotifications(true, false);
            }
        });
    }

    /**
     * 加载下一页
     *
     * @param toClear true: 清空之前数据
     */
    public void loadPage(boolean toClear) {
        // Passes loadNext as true so that a clearing call also shows the refresh spinner.
        requestNotifications(toClear, true);
    }


    /**
     * 请求通知
     *
     * @param toClear 清空之前数据
     * @param loadNext 进行翻页
     */
    public void requestNotifications(final boolean toClear, final boolean loadNext) {
        // loadNext is used only here to decide whether the spinner is switched on; only toClear
        // changes the page and the way rows are merged.
        if (toClear) {
            if (loadNext) {
                swipeRefresh.setRefreshing(true);
            }
            page = 1;
        }
        String url = ApiUrls.NOTIFICATION_LIST;
        RequestParams params = new RequestParams(url);
        // The page number is sent as a string form parameter.
        params.putParam("page", String.valueOf(this.page));
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onFinished() {
                super.onFinished();
                // Turns the spinner off once the request ends, whatever its outcome.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A failed clearing request hides the list and shows the no-data view. A failed
                // load-more keeps the rows already loaded.
                adapter.loadMoreFail();
                if (!toClear) {
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String result) {
                NotificationListEntity entity = JSON.parseObject(result, NotificationListEntity.class);
                if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                    // For example, with a total of 25 and pages of 10 rows, the held count goes
                    // 10, 20, then 25. The first two responses call loadMoreComplete and move page
                    // to 2 and then 3; the third response finds 25 is not below 25 and calls
                    // loadMoreEnd.
                    int total = Integer.valueOf(entity.getTotal());
                    if (toClear) {
                        // The field list is emptied before this page is added below, so a refresh
                        // does not count the old rows toward the total.
                        notifications.clear();
                        adapter.setNewData(entity.getList());
                    } else {
                        adapter.addData(entity.getList());
                    }
                    notifications.addAll(entity.getList());
                    if (notifications.size() < total) {
                        adapter.loadMoreComplete();
                        page++;
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // An empty page during load-more finishes loading without moving the page on.
                    // An empty first page shows the no-data view, and loadMoreEnd stops any
                    // further load-more requests.
                    if (!toClear) {
                        adapter.loadMoreComplete();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noInternetView.setVisibility(View.GONE);
                        adapter.loadMoreEnd();
                    }
                }
            }
        });
    }
}
