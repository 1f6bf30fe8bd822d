/*
 * Lists the flights handed over from the flight search and lets the user pick one. The list
 * arrives as a serialized extra and fills a RecyclerView through FlightResultAdapter2; a missing
 * or empty list shows a dialog instead, and its button closes the screen. Tapping a row posts the
 * flight's state to the flight-status endpoint. An accepted flight is stored in LimousineCache and
 * announced with MSG_CLOSE_LIMOUSINE_SEARCH so the search screen closes, and this screen then
 * finishes, either at once or after the user confirms the server's note.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LimousineSearchResultActivity extends BaseActivity {
    private FlightResultAdapter2 adapter;
    private RecyclerView recyclerView;
    private MyTextView titleText;

    // 供 onCreate 耗时日志钩子调用的原始 onCreate
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate is reached only through onCreate$___twin___, not called here.
        LimousineSearchResultActivityTracer.logOnCreateTime(this, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_search_result;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        try {
            // The adapter is created over the initial empty flightList and is later given the
            // received list through setNewData.
            adapter = new FlightResultAdapter2(R.layout.item_flight_no, flightList);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
            // flightList is reassigned to the received list, which the click listener reads by
            // position; it becomes null if the extra is absent.
            flightList = (List<FlightInfoEntity.FlightResultBean.FlightInfo>) getIntent().getSerializableExtra("result_list");
            if (flightList != null && flightList.size() > 0) {
                titleText.setVisibility(View.VISIBLE);
                // setNewData swaps the adapter's data for this list, so row positions match
                // flightList positions.
                adapter.setNewData(flightList);
            } else {
                titleText.setVisibility(View.GONE);
                // An empty or missing list hides the heading and shows the no-result dialog
                // instead.
                showNoResultDialog();
            }
        } catch (Exception e) {
            // Any failure is only printed; no dialog is shown for it.
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    /**
     * 选择航班
     *
     * @param flightInfo 航班
     */
    private void selectFlight(final FlightInfoEntity.FlightResultBean.FlightInfo flightInfo) {
        // Only the flight's state is sent, and the server's reply decides whether the flight can
        // be chosen.
        RequestParams params = new RequestParams(ApiUrls.flightStatusUrl);
        params.putParam("status", flightInfo.getFlightState());
        HttpClient.post(params, new HttpCallback<String>(LimousineSearchResultActivity.this, false, true) {
            @Override
            public void onSuccess(String response) {
                try {
                    BaseResponseEntity baseResponseEntity = JSON.parseObject(response, BaseResponseEntity.class);
                    String state = baseResponseEntity.getState();
                    final String content = baseResponseEntity.getNote();
                    // State 11 with an empty note accepts the flight at once, and state 11 with a
                    // note asks for confirmation first. Any other state only shows the note.
                    if (state.equals("11")) {//正常
                        if (TextUtils.isEmpty(content)) {
                            //当备注为null，正常跳转
                            LimousineCache.setFlight(flightInfo);
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsg("MSG_CLOSE_LIMOUSINE_SEARCH");//关闭搜索页
                            // The search screen finishes on this message, and this screen finishes
                            // right after.
                            EventBus.getDefault().post(msgEvent);
                            finish();
                        } else {
                            //不为null，展示航班到达等的备注信息
                            showConfirmDialog(content, flightInfo);
                        }
                    } else {
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), content);
                    }

                } catch (Exception e) {
                    // A parse failure or missing state is only printed, leaving the user on the
                    // list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // The base callback's error handling runs before the network-error dialog.
                NavigationUtils.showNetworkError(getSupportFragmentManager());
            }
        });
    }

    /**
     * Starts as an empty list so the adapter has data before initData replaces it with the
     * received list.
     */
    private List<FlightInfoEntity.FlightResultBean.FlightInfo> flightList = new ArrayList<>();
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // A null list or an index past its end is ignored, for example position 3 in a
                // 3-item list.
                if (flightList == null || (position >= flightList.size())) {
                    return;
                }
                FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = flightList.get(position);
                selectFlight(flightInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Binds one flight per row; the local-time label is set from a language key each time a row is
     * bound.
     */
    private class FlightResultAdapter2 extends BaseQuickAdapter<FlightInfoEntity.FlightResultBean.FlightInfo, BaseViewHolder> {
        public FlightResultAdapter2(int layoutResId, List<FlightInfoEntity.FlightResultBean.FlightInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlightInfoEntity.FlightResultBean.FlightInfo item) {
            try {
                // Plan times arrive as yyyy-MM-dd HH:mm:ss and are shown as HH:mm, so a value
                // ending 08:30:00 shows 08:30. A failure on any field is only printed, and later
                // fields are then not set.
                helper.setText(R.id.txt_title_local_time, LanguageUtils.getString("Limousine_SearchFlightResult_LocalTime"));
                helper.setText(R.id.tv_airport_name, item.getFlightCompany());
                helper.setText(R.id.tv_flight_no, item.getFlightNo());
                helper.setText(R.id.tv_from, item.getFlightDep());
                helper.setText(R.id.tv_to, item.getFlightArr());
                //计划起飞时间
                helper.setText(R.id.tv_start_time, ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightDeptimePlanDate()));
                //计划到达时间
                helper.setText(R.id.tv_end_time, ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightArrtimePlanDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        this.setTitle("Limousine_SearchFlightResult_title");
        // initData shows or hides this heading depending on whether any flights arrived.
        titleText = findViewById(R.id.txt_title_select_flight);
        titleText.setText(LanguageUtils.getString("Limousine_SearchFlightResult_selectAFlight"));
        recyclerView = findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 搜索到航班为零时弹出提示框
     */
    private void showNoResultDialog() {
        // The dialog is built not cancellable, so its button, which finishes the screen, is the
        // way out.
        CloseDialogConfig.Builder builder = new CloseDialogConfig.Builder()
                .content(LanguageUtils.getString("Limousine_Search_Flight_No_result"))
                .button(LanguageUtils.getString("Gobal_alert_OK"))
                .buttonRes(R.drawable.bg_dialog_r12)
                .buttonTextColor(ContextCompat.getColor(this, R.color.review_blue))
                .cancellable(false);
        View.OnClickListener closureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        NavigationUtils.showDialog(builder, closureListener, getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
    }

    /**
     * 显示确认对话框
     *
     * @param title      提示内容
     * @param flightInfo 航班
     */
    public void showConfirmDialog(final String title, final FlightInfoEntity.FlightResultBean.FlightInfo flightInfo) {
        // Shows the server note as the content of a dialog styled without a title, with a
        // localized OK label on the yes button.
        DialogCommon.newInstance().setViewCreateListener(new ApacViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, View view, TextView tvHead, TextView tvContent, Button btnNo, Button btnYes, ConstraintLayout parent) {
                super.onViewCreated(window, view, tvHead, tvContent, btnNo, btnYes, parent);
                applyNoTitleStyle();
                tvContent.setText(title);
                btnYes.setText(LanguageUtils.getString("Gobal_alert_OK"));
            }
        })
                .setOnButtonClickListener((dialog, which) -> {
                    // The dialog is always dismissed first; any button other than 407 ends there,
                    // leaving the user on the list.
                    dialog.dismiss();
                    // 407 为确认按钮
                    if (which == 407) {
                        // Confirming repeats the accept steps from selectFlight: cache the flight,
                        // close the search screen and finish this one.
                        LimousineCache.setFlight(flightInfo);
                        MsgEvent msgEvent = new MsgEvent();
                        msgEvent.setMsg("MSG_CLOSE_LIMOUSINE_SEARCH");//关闭搜索页
                        EventBus.getDefault().post(msgEvent);
                        finish();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }
}
