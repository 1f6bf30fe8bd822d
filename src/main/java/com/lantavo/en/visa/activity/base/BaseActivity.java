/*
 * Base screen behaviour shared by the app's activities. It picks an enter and exit animation for
 * each class and creates the network lifecycle binding before the parent's onCreate runs. Network
 * callbacks get one loading dialog per activity, created the first time it is asked for. On
 * MainActivity alone, the back key first lets fragments pop, then needs two presses within two
 * seconds to clear cookies and exit. fetchInAppMsg asks the server for in-app messages when the
 * user is logged in, and opens FlightNotificationTipsActivity with the "userTrip" ones unless that
 * screen is already in the activity stack.
 */
package com.lantavo.en.visa.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.card.CardDetailsActivity;
import com.lantavo.en.visa.activity.card.CardListActivity;
import com.lantavo.en.visa.activity.card.LoungeSingUseCardDetailsActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.activity.common.DestinationGetActivity;
import com.lantavo.en.visa.activity.common.LoungeFilterActivity;
import com.lantavo.en.visa.activity.common.PhoneCodeActivity;
import com.lantavo.en.visa.activity.common.ProductFilterActivity;
import com.lantavo.en.visa.activity.flight.FlightNotificationTipsActivity;
import com.lantavo.en.visa.activity.limousine.LimousineDestinationActivity;
import com.lantavo.en.visa.activity.lounge.LoungeFacilityActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetPassengerDetailActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetSearchFlightActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetWriteNotesActivity;
import com.lantavo.en.visa.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.InAppMsgEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.en.visa.utils.SecurityUtils;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.LoadMasterPool;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnim;
import com.lantavo.intlapp.dpviews.utils.anim.AnimUtils;
import com.lantavo.intlapp.modules.ui.base.AppBaseActivity;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.DialogProvider;
import com.example.dpnetword.DpLifecycle;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.lifecycle.LifecycleBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppBaseActivity implements LifecycleBinder.LifecycleProvider, DialogProvider {


    /**
     * Handle of the last in-app message request; fetchInAppMsg cancels it before sending a new
     * one, so this activity keeps at most one such request pending.
     */
    private Cancelable mInAppMsgCancelable;
    /**
     * Created lazily by providesDialog and reused afterwards, so network callbacks and
     * showProgressDialog share the same dialog instance.
     */
    protected LoadingDialog mProgressDialog;
    protected ActivityAnim mActivityAnim;
    /**
     * Set in onCreate before super.onCreate and handed out by getLifecycleObserver.
     */
    private DpLifecycle mDpLifecycle;

    @Override
    protected void init() {
        super.init();
        // Kept so that finish plays the exit animation belonging to the same choice made here.
        mActivityAnim = getActivityAnim();
        AnimUtils.applyAnim(this, mActivityAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit transition applies to the activity that is closing.
        AnimUtils.finishAnim(this, mActivityAnim);
    }

    /**
     * Simple names of the screens that use the push animation. The list is rebuilt on every call
     * and matched by simple name only, so a class with one of these names in another package
     * matches too.
     */
    private List<String> getPushAnimClassList() {
        List<String> activities = new ArrayList<>();
        activities.add(AirportSearchActivity.class.getSimpleName());
        activities.add(LoungeSingUseCardDetailsActivity.class.getSimpleName());
        activities.add(CardDetailsActivity.class.getSimpleName());
        activities.add(PhoneCodeActivity.class.getSimpleName());
        activities.add(LoungeFacilityActivity.class.getSimpleName());
        activities.add(MeetGreetPassengerDetailActivity.class.getSimpleName());
        activities.add(MeetGreetWriteNotesActivity.class.getSimpleName());
        activities.add(VoucherSelectActivity.class.getSimpleName());
        activities.add(LoungeFilterActivity.class.getSimpleName());
        activities.add(CardListActivity.class.getSimpleName());
        activities.add(MeetGreetSearchFlightActivity.class.getSimpleName());
        activities.add(DestinationGetActivity.class.getSimpleName());
        activities.add(ProductFilterActivity.class.getSimpleName());
        activities.add(LimousineDestinationActivity.class.getSimpleName());
        return activities;
    }

    /**
     * Resolution order: a class named in the push list gets the push animation. Otherwise
     * AnimUtils.getAnimFor decides, and a null from it falls back to the default animation.
     * Subclasses may override this to pick their own.
     */
    protected ActivityAnim getActivityAnim() {
        String currentClazz = this.getClass().getSimpleName();
        List<String> anims = getPushAnimClassList();
        for (String model : anims) {
            if (currentClazz.equals(model)) {
                return AnimUtils.getPushAnim();
            }
        }
        ActivityAnim anim = AnimUtils.getAnimFor(this);
        if (anim == null) {
            anim = AnimUtils.getDefaultAnim();
        }
        return anim;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate so that getLifecycleObserver does not return null if it is
        // asked for while the parent's onCreate is running.
        mDpLifecycle = LifecycleBinder.createLifecycle(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public LifecycleObserver getLifecycleObserver() {
        return mDpLifecycle;
    }

    @Override
    protected LoadMaster initLoadMasterView(Context mActivity) {
        // The view comes from a shared pool. Its no-internet text is replaced with the
        // server-unavailable message, and retry taps call back into this activity.
        LoadMaster loadMaster = LoadMasterPool.getInstance().obtainLoadMaster(mActivity);
        loadMaster.getNoInternetView().getTxt_tips().setText(LanguageUtils.getString("server_unavailable_msg"));
        loadMaster.setOnRetryListener(this);
        return loadMaster;
    }

    @Override
    public synchronized Dialog providesDialog() {
        LogUtils.e(TAG, (mProgressDialog == null ? "创建新Dialog" : "使用已创建的Dialog: " + mProgressDialog));
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(this);
        }
        return mProgressDialog;
    }

    @Override
    public androidx.fragment.app.DialogFragment showNetErrorDialog() {
        return NavigationUtils.showUnavailableDialog(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check is on the exact class, so the double-back exit below applies to MainActivity
        // itself and not to its subclasses or any other screen.
        if (this.getClass() != MainActivity.class) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                /*--- 先让所有Fragment都有一次back的机会 ---*/
                if (popBackStack()) {
                    return true;
                }
                // Example: a press at 10000 ms with the last recorded press at 7000 ms (3000 >
                // 2000) only shows the toast and records 10000. A second press at 11500 ms (1500
                // ms later) clears cookies and exits the app.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    ToastHelper.showToast(LanguageUtils.getString("toast_exit"));
                    mExitTime = System.currentTimeMillis();
                } else {
                    SecurityUtils.getInstance().clearCookies();
                    exitApp();
                    super.onBackPressed();
                }
                // Both branches consume the key-down so the default back handling does not also
                // run.
                return true;
            }
        }
        // Back key-up events and every other key go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    protected void showProgressDialog() {
        // Makes sure mProgressDialog is non-null before show is called on it.
        providesDialog();
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        DialogUtils.dismiss(mProgressDialog);
    }

    /**
     * Does nothing when logged out. The request carries whether notifications are allowed. On
     * success only messages of type "userTrip" are kept, and an empty or fully filtered result
     * opens nothing.
     */
    public void fetchInAppMsg() {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        // Drops a still-pending earlier request so that repeated calls do not each get to open the
        // tips screen from their own response.
        HttpClient.cancelRequest(mInAppMsgCancelable, TAG);
        RequestParams params = new RequestParams(ApiUrls.IN_APP_MESSAGES);
        params.putParam("allowPush", PushUtils.getNotificationStatus(this));
        mInAppMsgCancelable = HttpClient.post(params, new HttpCallback<InAppMsgEntity>(BaseActivity.this, false) {
            @Override
            public void onSuccess(InAppMsgEntity newtonData) {
                List<InAppMsgEntity.DataBean> data = (List) newtonData.getData();
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                ArrayList<InAppMsgEntity.DataBean> list = new ArrayList<>();
                for (InAppMsgEntity.DataBean bean : data) {
                    // The constant comes first, so a message with a null type is skipped rather
                    // than failing.
                    if ("userTrip".equals(bean.getMsgType())) {
                        list.add(bean);
                    }
                }
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                // Opens the tips screen only when no instance is already in the activity stack,
                // which avoids stacking duplicates when several screens fetch messages.
                if (ActivityStack.getInstance().findActivity(FlightNotificationTipsActivity.class) == null) {
                    FlightNotificationTipsActivity.startWithList(BaseActivity.this, list);
                }
            }
        });
    }

}
