/*
 * Starts the delay registration flow. It hosts a flight search fragment as the whole screen and,
 * when a flight is picked, checks it with the server. A non-empty invalid tip from the check is
 * shown in a dialog and stops the flow. Otherwise the flight and the check result go to the
 * personal details screen. The activity listens on EventBus and finishes once registration
 * succeeds.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.flight.FlightSearchFragment;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.DelayCheckEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlightDelayRegisterActivity extends BaseActivity
        implements FlightSearchFragment.OnFlightSelectListener
        , FlightSearchFragment.OnNetworkErrorListener {

    @Override
    protected int getLayoutRes() {
        // No layout is inflated here; the search fragment fills android.R.id.content instead.
        return -1;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        FlightSearchFragment searchFragment = new FlightSearchFragment();
        Bundle bundle = new Bundle();
        // Extras configure the shared search fragment for this flow: its search type, title and
        // no-result hint.
        bundle.putString("flight_type", "3");// 设置搜索类型为延误登记
        bundle.putString("flight_title", LanguageUtils.getString("flight_delay_flight_number"));
        bundle.putString("flight_search_hint", LanguageUtils.getString("flight_delay_search_no_result"));
        searchFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, searchFragment);
        transaction.commit();
        // Listeners are set on the same instance right after commit, so its selection and network
        // callbacks reach this activity.
        searchFragment.setNetworkErrorListener(this);
        searchFragment.setFlightSelectListener(this);
    }

    private void navigateToPersonalDetails(FlightInfoEntity.FlightResultBean.FlightInfo flight, DelayCheckEntity delayCheckInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("delay_flight_info", flight);
        bundle.putSerializable("delay_user_info", delayCheckInfo);
        ActivityNavigator.startActivity(this, FlightDelayPersonalDetailsActivity.class, bundle);
    }

    @Override
    public void onFlightSelected(@NonNull String issueDate, @NonNull FlightInfoEntity.FlightResultBean.FlightInfo flight, @Nullable String arriveDate) {
        // Connectivity is checked before the server call; when offline, the network error dialog
        // is shown instead.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            delayCheck(flight);
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * 查询乘坐该航班的用户信息。
     */
    private void delayCheck(FlightInfoEntity.FlightResultBean.FlightInfo info) {
        RequestParams requestParams = new RequestParams(ApiUrls.FLIGHT_DELAY_CHECK);
        requestParams.setConnectTimeout(30 * 1000);// 添加超时处理
        // Only the plan departure time, flight number and both IATA codes identify the flight for
        // the check.
        requestParams.putParam("planDepartTimeStr", info.getFlightDeptimePlanDate());
        requestParams.putParam("flightNo", info.getFlightNo());
        requestParams.putParam("fromIataCode", info.getFlightDepcode());
        requestParams.putParam("toIataCode", info.getFlightArrcode());
        HttpClient.post(requestParams, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                // 导航到个人信息检查界面
                DelayCheckEntity delayCheckInfo = JSON.parseObject(response, DelayCheckEntity.class);
                // A non-empty invalidTip blocks registration and is shown as a message dialog.
                if (!TextUtils.isEmpty(delayCheckInfo.getInvalidTip())) {
                    showInvalidTip(delayCheckInfo.getInvalidTip());
                } else {
                    navigateToPersonalDetails(info, delayCheckInfo);
                }
            }
        });
    }

    private void showInvalidTip(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            NavigationUtils.showMessageDialog(getSupportFragmentManager(), msg);
        }
    }

    @Override
    public void onNetworkError() {
        showNetErrorDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提交延误登记成功后，关闭当前界面。
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Only the "flight_delay_register_success" message closes this screen; any other message
        // is ignored.
        if (event != null) {
            String data = event.getMsg();
            switch (data) {
                case "flight_delay_register_success":
                    finish();
                    break;
            }
        }
    }
}
