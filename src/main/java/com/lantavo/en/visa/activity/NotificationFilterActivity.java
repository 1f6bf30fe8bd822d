/*
 * Intercepts taps on push notifications. It packs the intent's link into a PushDataEntity extra,
 * then either starts LoadingActivity when no other activity is alive or hands the extras to
 * PushUtils for dispatch. It finishes itself at once without a layout. onCreate goes through
 * NotificationFilterActivityTracer, which reaches the base onCreate via onCreate$___twin___.
 */
package com.lantavo.en.visa.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.PushDataEntity;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.LogUtils;

/**
 * 拦截点击通知栏点击跳转
 */
public class NotificationFilterActivity extends BaseActivity {

    //点击消息的时候 拦截intent 去封装值
    static public Bundle filterExtrasFromIntent(Intent intent) {
        // The link is copied under intent_action_type before parsing, so that extra is already
        // present when parseDataFromIntent reads the intent.
        intent.putExtra("intent_action_type", intent.getStringExtra("link"));
        PushDataEntity entity = PushUtils.getInstance().parseDataFromIntent(intent);
        // A null parse result is replaced by an empty entity so the link can still be set on it.
        if (null == entity) {
            entity = new PushDataEntity();
        }
        LogUtils.e("NotificationFilterActiv", "filterExtrasFromIntent: " + entity);
        entity.setLink(intent.getStringExtra("link"));
        intent.putExtra("INTENT_NOTIFY_DATA", entity);
        // Returns the intent's extras, which now include both keys added above.
        return intent.getExtras();
    }

    private boolean isOnlyNotificationTask() {
        // True only when the tracked stack has exactly one entry and that entry is a
        // NotificationFilterActivity.
        return ActivityStack.getInstance().getActivityList().size() == 1
                && ActivityStack.getInstance().currentActivity() instanceof NotificationFilterActivity;
    }


    @Override
    protected int getLayoutRes() {
        return -1;
    }

    @Override
    protected void initView() {
        //finish掉当前activity 取下一个
        overridePendingTransition(0, 0);

        PushDataEntity data = getIntent().getParcelableExtra("INTENT_NOTIFY_DATA");
        Bundle extras = null;
        // A missing INTENT_NOTIFY_DATA extra means the intent has not been filtered yet; otherwise
        // its extras are dispatched as they are.
        if (null == data) {
            extras = filterExtrasFromIntent(getIntent());
            // 如果杀进程后点击推送 显示启动页
            if (ActivityStack.getInstance().isEmpty() || isOnlyNotificationTask()) {
                ActivityNavigator.startActivity(this, LoadingActivity.class, extras);
            } else {
                PushUtils.getInstance().dispatchBundle(this, extras);
            }
        } else {
            extras = getIntent().getExtras();
            PushUtils.getInstance().dispatchBundle(this, extras);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dpviews_alpha_in_short, R.anim.dpviews_alpha_out_short);
    }

    // Original onCreate, wrapped by the timing hook in NotificationFilterActivityTracer
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NotificationFilterActivityTracer.traceOnCreate(this, bundle);
    }
}
