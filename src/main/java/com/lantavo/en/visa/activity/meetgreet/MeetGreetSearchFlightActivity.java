/*
 * Lets the user pick an arrival or departure flight for a Meet & Greet booking, using a flight
 * number and a departure date. A search posts both to the server and keeps only flights whose
 * planned time passes a check against the earliest bookable time. The check uses planned arrival
 * or planned departure, depending on the cached product's mode. The kept flights fill a card list.
 * Tapping a card saves it to the recent-flight cache and posts a status check. A clean status
 * answer, or a confirmed dialog, stores the flight in MeetGreetCache, posts a success event and
 * closes the screen. Two success flags decide which request the no-internet retry repeats.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.cache.MeetGreetRecentFlightCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.RecentlyFlightInfo;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.net.entity.ServiceDetailEntity;
import com.lantavo.en.visa.ui.FlightCardView;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.LoadingBall;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerBuilder;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerView;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @desc:Meet & Greet 输入航班信息
 */
public class MeetGreetSearchFlightActivity extends BaseActivity {

    /**
     * Set before a search request is posted and cleared in onFinished, so repeated triggers from
     * the keyboard, the date picker or retry start no second request while one is pending.
     */
    private boolean isSearching;

    /**
     * Both read from the launching intent's extras. iataCode is sent with every search; validTime
     * is parsed with dateTimeFormat in filterValidFlights as the earliest bookable time.
     */
    private String iataCode;
    private String validTime;

    private MyEditText flightNoEditText;
    private MyEditText dateEditText;
    private RecyclerView flightRecyclerView;
    private LinearLayout hintLayout;
    private MyTextView hintText;
    /**
     * Localised texts for the hint area: advanceHint when the server found flights but none passed
     * the time filter, noResultHint when it returned none.
     */
    private String advanceHint;
    private String noResultHint;

    private LoadingBall loadingBall;
    private NoInternetView noInternetView;
    private RecyclerView recentRecyclerView;
    private LinearLayout recentLayout;

    /**
     * Localised captions that every flight card shows beside its departure and arrival times.
     */
    private String departLabel;
    private String arriveLabel;

    /**
     * Raw list from the last successful search; it is replaced as a whole on each non-empty
     * result.
     */
    private List<FlightInfoEntity.FlightResultBean.FlightInfo> searchResults = new ArrayList<>();
    /**
     * This same list instance backs FlightCardAdapter, so it must be cleared and refilled in
     * place, never reassigned, or the adapter would keep showing the old list.
     */
    private List<FlightInfoEntity.FlightResultBean.FlightInfo> validFlights = new ArrayList<>();
    /**
     * Position in validFlights of the last tapped card; the no-internet retry uses it to repeat
     * the status check for that flight.
     */
    private int selectedIndex;

    /**
     * dateFormat builds the yyyy-MM-dd departDate sent to the server; dateTimeFormat parses
     * validTime and the planned times in search results.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TimePickerView datePicker;
    private Calendar calendar;
    /**
     * Set only when a date is chosen in the picker; clearing the date field's text leaves it
     * unchanged.
     */
    private String departDate;
    /**
     * flightSearchSucceeded records the outcome of the last search and detailSucceeded that of the
     * last status check; the retry handler reads them in that order.
     */
    private boolean flightSearchSucceeded;
    private boolean detailSucceeded;
    private FlightCardAdapter flightAdapter;

    /**
     * 选中一个航班
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // Guards against a tap on a position past the end of validFlights, which can
                // happen if the list was refilled between layout and click.
                if (null == validFlights || position >= validFlights.size()) {
                    return;
                }
                selectedIndex = position;
                FlightInfoEntity.FlightResultBean.FlightInfo selectedFlight = validFlights.get(selectedIndex);
                // The flight is stored as recent right after the status request is posted, before
                // any answer comes back, so it is saved even if the check later fails or is
                // refused.
                checkFlightStatus(selectedFlight);
                saveRecentFlight(selectedFlight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows only each recent flight's number, in the horizontal list filled from
     * MeetGreetRecentFlightCache.
     */
    private class RecentFlightAdapter extends BaseQuickAdapter<FlightInfoEntity.FlightResultBean.FlightInfo, BaseViewHolder> {

        public RecentFlightAdapter(List<FlightInfoEntity.FlightResultBean.FlightInfo> data) {
            super(R.layout.item_recent_flight, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlightInfoEntity.FlightResultBean.FlightInfo item) {
            helper.setText(R.id.tv_flight_no, item.getFlightNo());
        }
    }

    /**
     * Renders one search result as a FlightCardView. Any exception while filling a card is printed
     * and swallowed, so a bad item leaves a partly filled card instead of crashing the list.
     */
    private class FlightCardAdapter extends BaseQuickAdapter<FlightInfoEntity.FlightResultBean.FlightInfo, BaseViewHolder> {

        public FlightCardAdapter(List<FlightInfoEntity.FlightResultBean.FlightInfo> data) {
            super(R.layout.item_meet_greet_flight_no, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlightInfoEntity.FlightResultBean.FlightInfo item) {
            try {
                FlightCardView flightCardView = helper.getView(R.id.view_flight_card);

                flightCardView.setFlightNo(item.getFlightNo());
                // 航班号居中显示，并去掉其图标
                flightCardView.getFlightNo().setGravity(Gravity.CENTER);
                flightCardView.getFlightNo().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                flightCardView.setFlightDeparture(item.getFlightDep());
                flightCardView.setFlightDestination(item.getFlightArr());
                // Planned times come as yyyy-MM-dd HH:mm:ss and are cut to hours and minutes, so a
                // value ending in 08:30:00 is shown as 08:30.
                flightCardView.setFlightDepartTime(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightDeptimePlanDate()));
                flightCardView.setFlightArriveTime(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightArrtimePlanDate()));

                flightCardView.setFlightDepart(departLabel);
                flightCardView.setFlightArrive(arriveLabel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_search_flight;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Reads the airport's local time and the booking threshold from the extras and builds the date
     * picker. It then shows recent flights if any are cached and attaches the result adapter. It
     * uses views found in initView, so it depends on initView having run first.
     */
    @Override
    protected void initData() {
        try {
            // Starts at the device's current time and is replaced by the "time" extra when one is
            // given.
            calendar = Calendar.getInstance();

            Bundle extras = getIntent().getExtras();
            if (null != extras) {
                iataCode = extras.getString("iataCode");

                String time = extras.getString("time");
                validTime = extras.getString("validTime");
                LogUtils.e(TAG, "机场当地时间 -->" + time + ",现在预订要客通的最小时间节点 -->" + validTime);
                // With no "time" extra the calendar keeps the current device time.
                if (null != time) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(time);
                    calendar.setTime(date);
                }
            }
            initDatePicker();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        // The recent section stays hidden unless the cache holds at least one flight.
        RecentlyFlightInfo recent = MeetGreetRecentFlightCache.getRecent();
        if (null != recent && null != recent.getList() && recent.getList().size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            final List<FlightInfoEntity.FlightResultBean.FlightInfo> recentFlights = recent.getList();
            RecentFlightAdapter recentFlightAdapter = new RecentFlightAdapter(recentFlights);
            recentRecyclerView.setAdapter(recentFlightAdapter);
            recentFlightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Picking a recent flight fills the flight number, moves the cursor to its end
                    // and clears the shown date. The next keyboard action then opens the date
                    // picker again instead of searching at once.
                    String flightNo = recentFlights.get(position).getFlightNo();
                    flightNoEditText.setText(flightNo);
                    flightNoEditText.setSelection(flightNo.length());
                    dateEditText.setText("");
                }
            });
        }
        // Wired to validFlights, so every change made by filterValidFlights is reflected after
        // notifyDataSetChanged.
        flightAdapter = new FlightCardAdapter(validFlights);
        flightAdapter.setOnItemClickListener(itemClickListener);
        flightRecyclerView.setAdapter(flightAdapter);
    }

    /**
     * Finds and labels the views, attaches click, keyboard and retry listeners, and loads
     * localised hint and caption texts that later steps read.
     */
    @Override
    protected void initView() {
        setTitle("MeetGreet_SearchFlightNO_title");
        setBackButtonRes(R.drawable.btn_close_white);
        MyTextView flightNoLabel = (MyTextView) findViewById(R.id.tv_flight_no);
        flightNoLabel.setText(LanguageUtils.getString("MeetGreet_SearchFlightNO_FlightNO."));
        MyTextView dateLabel = (MyTextView) findViewById(R.id.tv_depart_date);
        dateLabel.setText(LanguageUtils.getString("MeetGreet_SearchFlightNO_DepartDate"));
        findViewById(R.id.ll_flight_no).setOnClickListener(this);
        findViewById(R.id.ll_depart_date).setOnClickListener(this);
        flightNoEditText = (MyEditText) findViewById(R.id.et_flight_no);
        flightNoEditText.setOnClickListener(this);
        ViewUtils.setHintWithSize(flightNoEditText, LanguageUtils.getString("MeetGreet_SearchFlightNO_flightNOTFPlaceHolder"), 14);
        dateEditText = (MyEditText) findViewById(R.id.et_depart_date_content);
        dateEditText.setOnClickListener(this);
        ViewUtils.setHintWithSize(dateEditText, LanguageUtils.getString("MeetGreet_Search_Flight_Date_hint"), 14);
        loadingBall = (LoadingBall) findViewById(R.id.loading_ball);
        flightNoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, or an Enter key-down all count as submit. With no date chosen yet
                // the picker opens first; otherwise a search runs only when a flight number is
                // entered.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    if (TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                        showDatePicker();
                    } else {
                        if (!TextUtils.isEmpty(flightNoEditText.getText().toString().trim())) {
                            searchFlights();
                        }
                    }
                    // Both paths return false, so the keyboard action is not reported as consumed.
                    return false;
                }
                return false;
            }
        });
        flightRecyclerView = (RecyclerView) findViewById(R.id.rv_flight);
        flightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
        hintText = (MyTextView) findViewById(R.id.tv_hint);
        noInternetView = (NoInternetView) findViewById(R.id.view_no_internet);
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View view) {
                // If the last search failed, the search is retried. If the search worked but the
                // status check failed, the check for the flight at selectedIndex is repeated. When
                // both succeeded, the tap does nothing.
                if (!flightSearchSucceeded) {
                    noInternetView.setVisibility(View.GONE);
                    searchFlights();
                } else {
                    if (!detailSucceeded) {
                        checkFlightStatus(validFlights.get(selectedIndex));
                    }
                }
            }
        });
        advanceHint = LanguageUtils.getString("MeetGreet_Search_Flight_Reservation_Advance_hint");
        noResultHint = LanguageUtils.getString("MeetGreet_Search_Flight_Reservation_No_Result_hint");
        recentLayout = (LinearLayout) findViewById(R.id.ll_recent_flights);
        recentRecyclerView = (RecyclerView) findViewById(R.id.rv_recent_flight);
        // Recent flights scroll sideways as a single row.
        recentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        findViewById(R.id.imb_delete).setOnClickListener(this);
        departLabel = LanguageUtils.getString("V2_4_0_MeetGreet_SearchFlightMsg_Depart");
        arriveLabel = LanguageUtils.getString("V2_4_0_MeetGreet_SearchFlightMsg_Arrive");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_flight_no:
            case R.id.et_flight_no:
                // Tapping the field or its row focuses the flight-number input and raises the
                // keyboard.
                KeyboardUtils.requestFocus(flightNoEditText);
                KeyboardUtils.showSoftInput(this, flightNoEditText);
                break;
            case R.id.ll_depart_date:
            case R.id.et_depart_date_content:
                showDatePicker();
                break;
            case R.id.imb_delete:
                // The cache is cleared at once, while the row fades out over 300 ms and is removed
                // from layout only when the fade ends.
                MeetGreetRecentFlightCache.clear();
                recentLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        recentLayout.setVisibility(View.GONE);
                    }
                }).start();
                break;
        }
    }

    /**
     * 初始化日期选择控件
     */
    private void initDatePicker() {
        // On a chosen date, the calendar and departDate are updated and the date field shows a
        // display form of that date. Focus returns to the flight-number field, and a search starts
        // right away when a number is already entered.
        datePicker = TimePickerBuilder.create(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                // The request always uses the fixed yyyy-MM-dd form, while the field shows
                // whatever ViewUtils.formatDate produces.
                departDate = dateFormat.format(calendar.getTime());
                String dateStr = ViewUtils.formatDate(calendar.getTime(), MeetGreetSearchFlightActivity.this);
                dateEditText.setText(dateStr);
                KeyboardUtils.requestFocus(flightNoEditText);
                if (!TextUtils.isEmpty(flightNoEditText.getText().toString().trim())) {
                    searchFlights();
                }
            }
        });
    }

    /**
     * 显示日期选择控件
     */
    private void showDatePicker() {
        // Makes the flight-number field non-focusable while the picker is up; onTimeSelect asks
        // KeyboardUtils to focus it again.
        flightNoEditText.setFocusable(false);
        datePicker.show();
    }

    /**
     * 查询航班信息
     */
    private void searchFlights() {
        // Returns at once while a search is pending; the flag is cleared only in the callback's
        // onFinished.
        if (isSearching) {
            return;
        }
        // Old results and hints are hidden and the loading ball shown until an answer arrives.
        flightRecyclerView.setVisibility(View.GONE);
        isSearching = true;
        KeyboardUtils.hideSoftInput(this);
        hintLayout.setVisibility(View.GONE);
        loadingBall.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(ApiUrls.SEARCH_FLIGHT);
        // The flight number is sent as typed, without trimming, together with the picker's date
        // and the airport code.
        params.putParam("flighNo", flightNoEditText.getText().toString());
        params.putParam("depDate", departDate);
        params.putParam("iataCode", iataCode);
        HttpClient.post(params, new HttpCallback<String>(this, false) {

            @Override
            public void onFinished() {
                super.onFinished();
                // Cleared here rather than in each outcome handler, so success, server message and
                // error all unlock the next search.
                isSearching = false;
            }

            @Override
            public void onExtra(String code, String msg) {
                // A server-side message hides the loading ball and is shown in a dialog when not
                // empty.
                super.onExtra(code, msg);
                loadingBall.setVisibility(View.GONE);
                showMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingBall.setVisibility(View.GONE);
                // Marks the search as failed so a retry from the no-internet view runs the search
                // again.
                flightSearchSucceeded = false;
                noInternetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                // Transport success: the no-internet view and loading ball are hidden before the
                // body is read.
                flightSearchSucceeded = true;
                noInternetView.setVisibility(View.GONE);
                loadingBall.setVisibility(View.GONE);
                FlightInfoEntity flightInfoEntity = JSON.parseObject(result, FlightInfoEntity.class);
                String state = flightInfoEntity.getState();
                String note = flightInfoEntity.getNote();
                // "11" is the state the code treats as a successful request; any other state only
                // shows the server's note, leaving the list and hint hidden.
                if ("11".equals(state)) {
                    // 请求成功
                    if (null != flightInfoEntity.getList() && null != flightInfoEntity.getList().getData() && flightInfoEntity.getList().getData().size() > 0) {
                        searchResults = flightInfoEntity.getList().getData();
                        // filterValidFlights returns true when nothing passed. If at least one
                        // flight passed, the list is shown and the method returns before the hint
                        // area is touched.
                        boolean b = filterValidFlights();
                        if (!b) {
                            flightRecyclerView.setVisibility(View.VISIBLE);
                            flightAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Flights exist, but all fail the time filter.
                        hintText.setText(advanceHint);
                    } else {
                        // The server returned no flights for this number and date.
                        hintText.setText(noResultHint);
                    }
                    hintLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(note)) {
                        showMessage(note);
                    }
                }
            }
        });
    }

    /**
     * 过滤飞行方向和时间符合条件的航班
     */
    private boolean filterValidFlights() {
        // Rebuilds validFlights in place from searchResults and returns true when it ends up
        // empty. With no cached product detail, or a validTime that cannot be parsed, no flight is
        // kept.
        validFlights.clear();
        ServiceDetailEntity.DetailBean detail = MeetGreetCache.getProductDetail();
        if (null != detail) {
            int mode = detail.getMode();
            int compare = -1;
            try {
                // A null or badly formatted validTime throws here, so the loop never runs and
                // every result is dropped.
                Date validDeparture = dateTimeFormat.parse(validTime);
                for (int i = 0; i < searchResults.size(); i++) {
                    FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = searchResults.get(i);
                    try {
                    // Mode 1 compares the planned arrival time and mode 2 the planned departure
                    // time. With any other mode compare stays -1, so no flight is kept.
                    if (mode == 1) {
                        // 按计划到达时间比较
                        String time = flightInfo.getFlightArrtimePlanDate();
                        Date realTimeDeparture = dateTimeFormat.parse(time);
                        compare = ViewUtils.compareDate(realTimeDeparture, validDeparture);
                    } else if (mode == 2) {
                        // 按计划起飞时间比较
                        String time = flightInfo.getFlightDeptimePlanDate();
                        Date realTimeDeparture = dateTimeFormat.parse(time);
                        compare = ViewUtils.compareDate(realTimeDeparture, validDeparture);
                    } else {
                        // other mode
                        compare = -1;
                    }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                        // One flight whose time cannot be parsed is dropped alone. For example,
                        // with mode 2 and three results where one departure time is malformed,
                        // that one gets -1 and the other two are still compared.
                        compare = -1;
                    }
                    // A flight is kept unless ViewUtils.compareDate returned -1 for its time
                    // against validTime.
                    if (compare != -1) {
                        validFlights.add(flightInfo);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
        // True means empty. The caller then shows advanceHint instead of the list.
        return (validFlights.size() == 0);
    }

    /**
     * Empty or null messages are ignored, so callers may pass a server note without checking it.
     */
    private void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            NavigationUtils.showMessageDialog(getSupportFragmentManager(), msg);
        }
    }

    /**
     * 检查航班状态
     */
    private void checkFlightStatus(final FlightInfoEntity.FlightResultBean.FlightInfo selectedFlight) {
        // Posts the chosen flight's state to the status endpoint. State "11" with an empty note
        // accepts the flight at once, state "11" with a note asks for confirmation first, and any
        // other state shows the note.
        RequestParams params = new RequestParams(ApiUrls.CHECK_FLIGHT_STATUS);
        params.putParam("status", selectedFlight.getFlightState());
        HttpClient.post(params, new HttpCallback<String>(this, false, true) {

            @Override
            public void onExtra(String code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Marks the check as failed; the retry handler then repeats it for the flight at
                // selectedIndex.
                detailSucceeded = false;
                noInternetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                detailSucceeded = true;
                noInternetView.setVisibility(View.GONE);
                try {
                    LogUtils.e(TAG, "-------result =" + result);
                    BaseResponseEntity baseResponseEntity = JSON.parseObject(result, BaseResponseEntity.class);
                    String state = baseResponseEntity.getState();
                    String note = baseResponseEntity.getNote();
                    // Parse or null-state failures throw inside the try and are only printed,
                    // leaving the screen open.
                    if (state.equals("11")) {
                        // 请求成功
                        if (TextUtils.isEmpty(note)) {
                            // note为空，保存所选航班并关闭页面
                            MeetGreetCache.setFlight(selectedFlight);
                            // The event is posted before finish, so subscribers learn of the
                            // stored flight while this screen is still closing.
                            notifySearchSuccess();
                            finish();
                        } else {
                            // note不为空，弹出确认弹框，确认后保存所选航班并关闭页面
                            showConfirmDialog(note, selectedFlight);
                        }
                    } else {
                        showMessage(note);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示确认弹框
     */
    public void showConfirmDialog(final String message, final FlightInfoEntity.FlightResultBean.FlightInfo selectedFlight) {
        // Shows the server's note in a dialog without a title. Any button closes it, and only the
        // button event id 407 stores the flight, posts the success event and closes the screen.
        DialogCommon.newInstance()
                .setViewCreateListener(new ApacViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, View dialogView, TextView tvTitle, TextView tvMessage, Button btnCancel, Button btnConfirm, ConstraintLayout clBottom) {
                        super.onViewCreated(window, dialogView, tvTitle, tvMessage, btnCancel, btnConfirm, clBottom);
                        applyNoTitleStyle();
                        tvMessage.setText(message);
                        btnConfirm.setText(LanguageUtils.getString("Gobal_alert_OK"));
                    }
                })
                .setOnButtonClickListener((dialog, eventId) -> {
                    dialog.dismiss();
                    // Other button events only close the dialog, leaving the user on the result
                    // list to choose again.
                    if (eventId == 407) {
                        MeetGreetCache.setFlight(selectedFlight);
                        notifySearchSuccess();
                        finish();
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    private void notifySearchSuccess() {
        // Broadcasts on the default EventBus a MsgEvent with the text EVENT_SEARCH_FLIGHT_SUCCESS,
        // after the chosen flight has been put in MeetGreetCache.
        MsgEvent event = new MsgEvent();
        event.setMsg("EVENT_SEARCH_FLIGHT_SUCCESS");
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private void saveRecentFlight(FlightInfoEntity.FlightResultBean.FlightInfo selectedFlight) {
        // Delegates to MeetGreetRecentFlightCache; how many entries it keeps and how it handles
        // duplicates is decided there.
        MeetGreetRecentFlightCache.saveRecent(selectedFlight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker is built in initData and may not exist, hence the null check before
        // dismissing it on destroy.
        if (null != datePicker) {
            datePicker.dismiss();
        }
    }
}
