/*
 * Shows one or more flight notification tips as pages of a ViewPager2 that cannot be swiped, fed
 * by a parcelable list of InAppMsgEntity.DataBean stored under "notification_tips". start wraps a
 * single trip in such a list, while startWithList passes a whole list. On each page, both the
 * continue and close buttons, like the back key, cancel the current page's notification and
 * advance. Continue also opens FlightRecommendActivityV2 for that trip. After the last page the
 * screen closes.
 */
package com.lantavo.en.visa.activity.flight;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.FlightTipsAdapter;
import com.lantavo.en.visa.net.entity.InAppMsgEntity;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class FlightNotificationTipsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ViewPager2 tipsPager;
    private FlightTipsAdapter tipsAdapter;

    public static void start(Context context, String departure, String destination, String arrivalDate, int id) {

        Bundle bundle = new Bundle();
        ArrayList<InAppMsgEntity.DataBean> mList = new ArrayList<>();
        // The DataBean constructor receives destination, departure, the fixed "userTrip",
        // arrivalDate and id, in that order.
        InAppMsgEntity.DataBean dataBean = new InAppMsgEntity.DataBean(destination, departure, "userTrip", arrivalDate, id);
        mList.add(dataBean);
        bundle.putParcelableArrayList("notification_tips", mList);
        ActivityNavigator.startActivity(context, FlightNotificationTipsActivity.class, bundle);
    }

    public static void startWithList(Context context, ArrayList<InAppMsgEntity.DataBean> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("notification_tips", list);
        ActivityNavigator.startActivity(context, FlightNotificationTipsActivity.class, bundle);
    }

    // 原始的 onCreate 实现，由 FlightNotificationTipsAop 调用
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_notification_tips;
    }

    @Override
    protected void initView() {
        tipsPager = findViewById(R.id.view_pager);
        tipsPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // With swiping disabled, pages change only through moveToNext.
        tipsPager.setUserInputEnabled(false);
        tipsPager.setPageTransformer(null);

        ArrayList<InAppMsgEntity.DataBean> list = getIntent().getParcelableArrayListExtra("notification_tips");
        tipsAdapter = new FlightTipsAdapter(list);
        tipsAdapter.setOnItemChildClickListener(this);
        tipsPager.setAdapter(tipsAdapter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Continue advances without animation and close advances with it; any other child view
        // returns without moving or cancelling anything.
        boolean smoothScroll = false;
        switch (view.getId()) {

            case R.id.btn_continue:
                InAppMsgEntity.DataBean dataBean = tipsAdapter.getData().get(position);
                // The pager still advances after the recommendation screen is started, so this
                // tip's notification is cancelled as well.
                FlightRecommendActivityV2.start(this, dataBean.getTripNo(), dataBean.getFlag());
                break;

            case R.id.btn_close:
                smoothScroll = true;
                break;

            default:
                return;
        }

        moveToNext(smoothScroll);
    }

    private void moveToNext(boolean smoothScroll) {
        // With three tips, index 0 moves to 1, while index 2 equals size - 1, so the screen exits
        // through super.onBackPressed. That call bypasses this class's override, so it does not
        // loop back into moveToNext.
        int currentItem = tipsPager.getCurrentItem();
        List<InAppMsgEntity.DataBean> data = tipsAdapter.getData();
        // close notification
        markNotificationRead(data.get(currentItem).getNotificationId());
        if (currentItem == data.size() - 1) {
            super.onBackPressed();
        } else {
            tipsPager.setCurrentItem(++currentItem, smoothScroll);
        }
    }

    private void markNotificationRead(int notificationId) {

        // An id of -1 means there is no system notification to cancel.
        if (notificationId != -1) {
            PushUtils.cancelNotification(this, notificationId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it cancels the current notification and moves on, so leaving
        // takes one back press per remaining page.
        moveToNext(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlightNotificationTipsAop.traceOnCreate(this, savedInstanceState);
    }
}
