/*
 * Lets the user look up a flight either by flight number or by departure and arrival airports,
 * both with a departure date, and sends the matching flights to the result screen. Which mode is
 * active is held only in the visibility of flightNoContainer, which updateSearchButton,
 * searchFlight and the date listener all read. The date dialog writes calendar and selectedDate,
 * and airport choices come back as EventBus messages that fill fromCode or toCode according to
 * airportType. Each of these changes re-checks whether the search button may be enabled.
 */
package com.lantavo.en.visa.activity.limousine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LimousineSearchFlightNoActivity extends BaseActivity {
    /**
     * Cached limousine data; its airport's IATA code is sent with every search.
     */
    private LimousineDataInfo limousineDataInfo;
    private String TAG = "LimousineSearchFlightNoActivity";
    /**
     * Earliest selectable date, parsed from the optional time extra; the picker's minimum is
     * derived from it.
     */
    private Date minDate;
    /**
     * Date used when the picker is built or reopened; onDateSet keeps it on the last chosen day,
     * and before that it holds minDate or the current time.
     */
    private Calendar calendar;
    /** 日期格式 yyyy-MM-dd */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Null until showDatePicker builds it and again after onDestroy, which is why the date click
     * returns early on null.
     */
    private DatePickerDialog datePickerDialog;//日期选择对话框
    /**
     * Date in yyyy-MM-dd sent as depDate; it stays null until a day is picked in the dialog.
     */
    private String selectedDate;
    /**
     * 0 means the next airport result fills the departure side and 1 the arrival side; it is set
     * just before the airport search opens and defaults to 0.
     */
    private int airportType;
    /**
     * IATA codes of the chosen airports, sent as depCode and arrCode in route mode.
     */
    private String fromCode, toCode;
    private TextWatcher flightNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Re-evaluates the search button on every edit of the flight number, passing the full
        // current text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            updateSearchButton(text);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 供 onCreate 耗时日志钩子调用的原始 onCreate
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate is not called here directly; it is reached only through
        // onCreate$___twin___.
        LimousineSearchFlightNoActivityTracer.logOnCreateTime(this, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_search;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Any failure in this block, such as an unparsable time extra, is only printed, and the
        // keyboard is still shown afterwards.
        try {
            limousineDataInfo = LimousineCache.getLimousineDataInfo();
            calendar = Calendar.getInstance();

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String time = bundle.getString("time");
                if (time != null) {
                    // The time extra must match yyyy-MM-dd HH:mm:ss; the calendar then starts on
                    // that day and time rather than now.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    minDate = sdf.parse(time);
                    calendar.setTime(minDate);
                }
            }

            // The dialog is built only after calendar has its final starting value, because it
            // takes its initial year, month and day from it.
            showDatePicker();

        } catch (Exception e) {
            e.printStackTrace();
        }

        showKeyboardDelayed();
    }

    @Override
    protected void initView() {
        // onEventMainThread receives airport results and close messages only while registered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void openResult(List<FlightInfoEntity.FlightResultBean.FlightInfo> list) {
        Bundle bundle = new Bundle();
        // result_list is the key the result activity reads back with getSerializableExtra.
        bundle.putSerializable("result_list", (Serializable) list);
        ActivityNavigator.startActivity(this, LimousineSearchResultActivity.class, bundle);
    }

    /**
     * 延时显示搜索栏下面的弹出键盘
     */
    private void showKeyboardDelayed() {
        // A Timer runs the task once after 500 ms on its own background thread; the task cancels
        // the timer so that thread ends after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) flightNoEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(flightNoEdit, 0);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, and then nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 更新搜索按钮的状态
     */
    private void updateSearchButton(String text) {
        try {
            // The mode is read from flightNoContainer's visibility. In flight-number mode the text
            // argument is the flight number, while route mode ignores it, which is why callers
            // pass an empty string there.
            if (flightNoContainer.getVisibility() == View.VISIBLE) {
                //日期航班号模式
                //航班号大于0并且日期大于0长
                if (text.length() > 0
                        && dateText.getText().toString().length() > 0) {
                    // Enabled only when a flight number is typed and dateText is non-empty; this
                    // class writes dateText only in onDateSet, so a date must have been picked.
                    searchButton.setBackgroundResource(R.drawable.corner_button_blue);
                    searchButton.setClickable(true);
                } else {
                    searchButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
                    searchButton.setClickable(false);
                }
            } else {
                //航线模式
                //出发地、目的地、出发日期不为空
                if ((fromText.getText().toString().length() > 0)
                        && toText.getText().toString().length() > 0
                        && dateText.getText().toString().length() > 0) {
                    searchButton.setBackgroundResource(R.drawable.corner_button_blue);
                    searchButton.setClickable(true);
                } else {
                    // For example, with a departure airport and a date set but no arrival airport,
                    // the button stays grey and unclickable.
                    searchButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
                    searchButton.setClickable(false);
                }
            }

        } catch (Exception e) {
            // Exceptions are only printed, so the button keeps whatever state it had.
            e.printStackTrace();
        }

    }

    /**
     * 通过航班号或航线搜索航班
     */
    private void searchFlight() {
        // The query depends on the current mode: flight-number mode sends the typed number and
        // route mode sends the two airport codes, while depDate and iataCode are sent in both.
        RequestParams params = new RequestParams(ApiUrls.flightNoUrl);
        String queryParam;
        if (flightNoContainer.getVisibility() == View.VISIBLE) {
            queryParam = flightNoEdit.getText().toString();
            params.putParam("flighNo", queryParam);
        } else {
            // fromCode and toCode are set only by airport results in onEventMainThread, so either
            // is null if no airport was picked for that side.
            params.putParam("depCode", fromCode);

            queryParam = toCode;
            params.putParam("arrCode", queryParam);
        }

        params.putParam("depDate", selectedDate);
        params.putParam("iataCode", limousineDataInfo.getAirportEntity().getIataCode());
        HttpClient.post(params, new HttpCallback<String>(LimousineSearchFlightNoActivity.this, true) {
            @Override
            public void onSuccess(String response) {
                FlightInfoEntity flightInfoEntity = JSON.parseObject(response, FlightInfoEntity.class);
                // A non-null data list opens the result screen even when it is empty, and that
                // screen then shows its own no-result dialog. Otherwise the server note is shown
                // if present; with no note, nothing is shown.
                if (flightInfoEntity.getList() != null && flightInfoEntity.getList().getData() != null) {
                    //航班列表不为null，表示搜索到航班
                    openResult(flightInfoEntity.getList().getData());
                } else {
                    if (flightInfoEntity.getNote() != null) {
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), flightInfoEntity.getNote());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The base callback's error handling runs first, then the network-error dialog.
                super.onError(throwable, b);
                NavigationUtils.showNetworkError(getSupportFragmentManager());
            }
        });
    }

    private void initViews() {
        this.setTitle("Limousine_SearchFlightNO_title");
        setBackButtonRes(R.drawable.icon_btn_close);

        // Every view looked up with the extra true argument has a case in onClick; the two tab
        // rows are kept only as locals.
        LinearLayout ll_flightNO = findViewById(R.id.ll_flight_no, true);
        LinearLayout ll_airport = findViewById(R.id.ll_airport, true);
        flightNoIndicator = findViewById(R.id.v_flight_no);
        airportIndicator = findViewById(R.id.v_airport);

        airportContainer = findViewById(R.id.ly_airport);
        flightNoContainer = findViewById(R.id.ly_flight_no);
        searchButton = findViewById(R.id.btn_search, true);
        // The button starts grey and unclickable; only updateSearchButton turns it blue and
        // clickable.
        searchButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
        searchButton.setClickable(false);
        searchButton.setText(LanguageUtils.getString("Limousine_SearchFlightNO_Search"));

        flightNoTitle = findViewById(R.id.txt_title_flight_no);
        flightNoTitle.setText(LanguageUtils.getString("Limousine_FlightNO_title_airport"));
        airportTitle = findViewById(R.id.txt_title_airport);
        airportTitle.setText(LanguageUtils.getString("Limousine_SearchFlightNO_Airport"));

        dateLabel = findViewById(R.id.tv_date_text, true);
        dateLabel.setText(LanguageUtils.getString("Limousine_SearchFlightNO_DepartDate"));
        dateText = findViewById(R.id.tv_date, true);
        flightNoEdit = findViewById(R.id.et_flight_no);
        flightNoEdit.addTextChangedListener(flightNoWatcher);
        flightNoEdit.setHint(LanguageUtils.getString("Limousine_SearchFlightNO_flightNOTFPlaceHolder"));

        fromTitle = findViewById(R.id.txt_title_from, true);
        fromTitle.setText(LanguageUtils.getString("Limousine_SearchFlightNO_From"));
        toTitle = findViewById(R.id.txt_title_to, true);
        toTitle.setText(LanguageUtils.getString("Limousine_SearchFlightNO_To"));

        fromText = findViewById(R.id.tv_airport_from, true);
        toText = findViewById(R.id.tv_airport_to, true);
    }

    /**
     * 展示通过航线搜索
     */
    private void showAirportSearchMode() {
        // Setting flightNoContainer to GONE is what switches every visibility-based check to route
        // mode; the indicators only mark the active tab.
        airportIndicator.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        flightNoIndicator.setBackgroundColor(getResources().getColor(android.R.color.white));
        airportContainer.setVisibility(View.VISIBLE);
        flightNoContainer.setVisibility(View.GONE);
    }

    /**
     * 展示通过日期航班号搜索
     */
    private void showFlightNoMode() {
        flightNoIndicator.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        airportIndicator.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Making flightNoContainer visible switches those checks back to flight-number mode.
        flightNoContainer.setVisibility(View.VISIBLE);
        airportContainer.setVisibility(View.GONE);
    }

    /**
     * 打开机场搜索
     */
    private void openAirportSearch() {
        // The chosen airport is not returned here. It arrives later as a
        // msg_access_location_success event, applied to the side that airportType names.
        AirportSearchActivity.startWithMessage(this, "common", "limousine", "1", null);
    }

    private View flightNoContainer, airportContainer;
    private View airportIndicator, flightNoIndicator;
    private MyEditText flightNoEdit;
    private MyTextView airportTitle, flightNoTitle;
    private MyTextView fromTitle, toTitle, fromText, toText;
    private MyTextView dateLabel, dateText;
    private MyButton searchButton;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_airport://按照地点筛选
                showAirportSearchMode();
                // An empty string is enough in route mode, where only the airport and date texts
                // count.
                updateSearchButton("");
                hideKeyboard();
                break;
            case R.id.ll_flight_no://按照航班号筛选
                showFlightNoMode();
                // In flight-number mode the current flight text decides, so switching back
                // re-enables the button if a number and a date were already entered.
                updateSearchButton(flightNoEdit.getText().toString());
                showKeyboardDelayed();
                break;

            case R.id.tv_date_text:
            case R.id.tv_date:
                if (datePickerDialog == null) return;
                // The dialog is reset to calendar's date each time, so it reopens on the last
                // chosen day or, before any choice, on the starting date from initData.
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.txt_title_from:
            case R.id.tv_airport_from:
                //出发地点搜索
                airportType = 0;
                // airportType must be set before the search opens, because the later result event
                // reads it to choose the side.
                openAirportSearch();
                break;
            case R.id.txt_title_to:
            case R.id.tv_airport_to:
                //目的地点搜索
                airportType = 1;
                openAirportSearch();
                break;

            case R.id.btn_search://搜索按钮
                searchFlight();
                break;
            default:
                break;
        }
    }

    /**
     * 创建日期选择窗口
     */
    private void showDatePicker() {
        // Year, month and day come from calendar; DatePicker and Calendar both count months from
        // zero, so the values pass through unchanged.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Only year, month and day are replaced, so the calendar keeps its hour and
                // minute. selectedDate is the request format, while dateText gets the display
                // form.
                calendar.set(year, month, dayOfMonth);
                selectedDate = dateFormat.format(calendar.getTime());
                dateText.setText(ViewUtils.formatDisplayDate(selectedDate,
                        LimousineSearchFlightNoActivity.this));
                // The flight text is passed only in flight-number mode, because route mode ignores
                // it.
                updateSearchButton(flightNoContainer.getVisibility() == View.VISIBLE ?
                        flightNoEdit.getText().toString() : "");

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(minDate.getTime() - 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, no further events reach this activity; the dialog is then dismissed
        // and dropped.
        EventBus.getDefault().unregister(this);
        try {
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
                datePickerDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理关闭搜索页、支付成功及机场选择结果的事件
     *
     * @param msgEvent 事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        LogUtils.e(TAG, "------>onEventMainThread =" + msgEvent.getData());
        if (null == msgEvent) {
            return;
        }
        // The result screen posts MSG_CLOSE_LIMOUSINE_SEARCH after a flight is chosen, so this
        // screen closes behind it; a payment-success message also closes it.
        switch (msgEvent.getMsg()) {
            case "MSG_CLOSE_LIMOUSINE_SEARCH":
            case "limousine_pay_success":
                this.finish();
                break;
            case "msg_access_location_success":
                //出发机场
                AirportEntity entity = (AirportEntity) msgEvent.getObj();
                if (airportType == 0) {
                    fromCode = entity.getIataCode();
                    fromText.setText(entity.getName());
                } else if (airportType == 1) {//目的机场
                    toCode = entity.getIataCode();
                    toText.setText(entity.getName());
                } else {
                    // Any other airportType leaves both sides and the button unchanged.
                    break;
                }
                // Re-checks the button now that one airport side has changed.
                updateSearchButton("");
                break;

            default:
                break;
        }
    }
}
