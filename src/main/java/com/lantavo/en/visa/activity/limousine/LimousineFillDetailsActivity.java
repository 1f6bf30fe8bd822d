/*
 * Collects the details of a limousine booking for one airport or station: pickup or drop-off
 * direction, destination address, flight or train number, date and pickup time. Shared booking
 * state lives in LimousineCache and is read through getLimousineData. The chosen date and time are
 * kept as string tags on dateView and timeView. After any input changes, refreshAddress,
 * checkFlightNo, checkTimeValidity and updateNextButton run in that order; the first three set the
 * four validity flags and the last reads them to enable Next. Other screens report back through
 * EventBus messages handled in onEventMainThread, and requestLimousineInfo reloads the server's
 * valid start time, the airport's current time and the notes. Next checks drop-off timing against
 * the flight's departure, saves date and time to the cache and opens car selection.
 */
package com.lantavo.en.visa.activity.limousine;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driven by BaseActivity hooks: initView registers for events and builds the views and pickers,
 * and initData fills them from the cache and starts the info request. Clicks on every view that
 * registers this activity as its listener arrive in onClick.
 */
public class LimousineFillDetailsActivity extends BaseActivity {


    /**
     * Only one of the two is visible at a time: updateServiceLayout shows flightLayout for airport
     * type 1 and trainLayout for any other type.
     */
    private LinearLayout trainLayout, flightLayout;

    /**
     * destinationView and startAddressView trade places on screen through opposite vertical
     * translations. dateView and timeView keep the selected values in their tags, and the
     * validation and save steps read those tags rather than the displayed text.
     */
    private MyTextView destinationView, startAddressView, flightNoView, dateView, timeView,
            flightNoError, dateError, timeError;
    private MyTextView flightNoLabel, dateLabel, pickupTimeLabel;
    private MyTextView tipsLabel;

    /**
     * Receives one inflated item_tips row for each line of the server's note text.
     */
    private LinearLayout noteLayout;

    /**
     * Read only in saveSelection, and only when the airport type is not 1.
     */
    private MyEditText trainNoEdit;

    /**
     * Shown only in drop-off mode while flightNoView has text; tapping it clears the cached
     * flight.
     */
    private ImageView removeFlightNoIcon;

    /**
     * Replaces allDataLayout and buttonLayout after a failed info request; its retry callback runs
     * requestLimousineInfo again.
     */
    private NoInternetView noInternetView;

    /**
     * The three content rows get a red stroke background when their value fails a check and a
     * white one otherwise.
     */
    private LinearLayout flightContentLayout, dateContentLayout, timeContentLayout,
            allDataLayout, buttonLayout;

    private MyButton nextButton;

    /**
     * Built once in initViews and reused on every tap. onDestroy dismisses and nulls them, and
     * onClick ignores taps while they are null.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Working date and time shared by both pickers. The info response sets it to the airport's
     * current time, the pickers and checkTimeValidity overwrite its fields, and each picker
     * reopens at its current values.
     */
    private Calendar calendar;

    /**
     * Earliest allowed service time from the server, in dateTimeFormat's pattern. It is empty when
     * the response lacks it, and checkTimeValidity then stops at its first parse.
     */
    private String validStartTime;

    /**
     * Pixel distance the two address views move apart when the direction changes, converted from
     * 50dp in initView; at a density of 3 it is 150.
     */
    private int arrowOffset = 0;

    //1:接机；2:送机
    private int serviceType = 1;

    /**
     * Parses and formats every full timestamp here: server times, flight plan times and the date
     * tag. It uses the device's default locale and time zone.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private boolean flightValid = false;//航班是否有效
    /**
     * dateValid and timeValid are written only by checkTimeValidity; flightValid is written by
     * updateServiceLayout and checkFlightNo, and addressValid by refreshAddress.
     */
    private boolean dateValid = false;
    private boolean timeValid = false;
    private boolean addressValid = false;//地址是否有效

    /**
     * The airport's current time from the last successful info request. It is empty until then,
     * and openFlightSearch does nothing while it is empty.
     */
    private String airportTime;

    //航班或者动车更新
    private void updateServiceLayout() {
        // A flight airport starts with flightValid false, so Next stays off until checkFlightNo
        // accepts a flight. A station needs no flight, so the flag is set true at once.
        // getAirportType yields 1 when no airport is cached.
        try {
            int airportType = getAirportType();
            if (airportType == 1) {//航班
                flightValid = false;
                trainLayout.setVisibility(View.GONE);
                flightLayout.setVisibility(View.VISIBLE);
            } else {//动车
                flightValid = true;
                trainLayout.setVisibility(View.VISIBLE);
                flightLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void switchServiceType() {
        // Target translation of destinationView after the switch. From pickup (1) it moves up by
        // arrowOffset, e.g. to -150 when arrowOffset is 150px. From drop-off (2) it returns to 0.
        // Any other type leaves the views where they are.
        float targetOffset = 0;
        if (serviceType == 1) {//接机切换为送机
            targetOffset = -arrowOffset;
        } else if (serviceType == 2) {//送机切换为接机
            targetOffset = 0;
        } else {
            return;
        }

        // destinationView is tracked against the target, and startAddressView receives the negated
        // offset so the two trade places.
        slideAddressViews(targetOffset, destinationView, startAddressView);
    }

    private void slideAddressViews(float targetOffset, View startView, View endView) {
        // If the view is already at the target, the requested direction is already shown, so there
        // is no animation and no reload.
        if (com.nineoldandroids.view.ViewHelper.getTranslationY(startView) == targetOffset) {
            return;
        }
        serviceType = 1;

        com.nineoldandroids.animation.ValueAnimator valueAnim = com.nineoldandroids.animation.ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getTranslationY(startView), targetOffset);
        // Animates from the current translation, so a switch started during a running slide
        // continues from where the views stand, over 200 ms.
        valueAnim.setDuration(200L);
        valueAnim.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                com.nineoldandroids.view.ViewHelper.setTranslationY(startView, offset);
                com.nineoldandroids.view.ViewHelper.setTranslationY(endView, -offset);
                // ValueAnimator delivers the exact end value on its last frame, so this block runs
                // once the slide has finished.
                if (com.nineoldandroids.view.ViewHelper.getTranslationY(startView) == targetOffset) {
                    // The resting position decides the direction: offset 0 means pickup and a
                    // negative offset means drop-off. The hint follows it and the cache stores it.
                    // The info request is repeated because the notes and valid start time are
                    // fetched per direction.
                    if (targetOffset == 0) {
                        serviceType = 1;
                        destinationView.setHint(LanguageUtils.getString("Limousine_destination_Arrival"));
                    } else {
                        serviceType = 2;
                        destinationView.setHint(LanguageUtils.getString("Limousine_destination_Departure"));
                    }
                    LimousineCache.setType(serviceType);

                    //刷新页面内容
                    requestLimousineInfo();
                }
            }
        });

        valueAnim.start();
    }

    private String getFullAddress() {
        LimousineDataInfo infoEntity = getLimousineData();
        // Builds "address, district, city", appending each of the last two only when its name is
        // non-empty. For example, address "5 Harbour Rd" with district "Central" and no city gives
        // "5 Harbour Rd, Central".
        StringBuffer stringBuffer = new StringBuffer(infoEntity.getAddress());
        CityAreaEntity.CityBean.AreaBean districtBean = infoEntity.getDistrict();
        if (districtBean != null && !TextUtils.isEmpty(districtBean.getAreaName())) {
            stringBuffer.append(", ").append(districtBean.getAreaName());
        }
        CityAreaEntity.CityBean cityBean = infoEntity.getCity();
        if (cityBean != null && !TextUtils.isEmpty(cityBean.getCityName())) {
            stringBuffer.append(", ").append(cityBean.getCityName());
        }
        return stringBuffer.toString();
    }

    private void showNotes(String notes) {
        try {
            // Old rows are removed first so that repeated responses never stack notes.
            noteLayout.removeAllViews();
            if (!TextUtils.isEmpty(notes)) {
                tipsLabel.setVisibility(View.VISIBLE);
                noteLayout.setVisibility(View.VISIBLE);
                // Each newline-separated line becomes its own row, so "Meet at gate\nCall on
                // arrival" gives two rows. String.split drops trailing empty strings, so a final
                // newline adds no blank row.
                if (notes.contains("\n")) {
                    String[] tipsArr = notes.split("\n");
                    for (int i = 0; i < tipsArr.length; i++) {
                        View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                        TextView textView = (TextView) view.findViewById(R.id.txtContent);
                        textView.setText(tipsArr[i]);
                        noteLayout.addView(view);
                    }
                } else {
                    View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                    TextView textView = (TextView) view.findViewById(R.id.txtContent);
                    textView.setText(notes);
                    noteLayout.addView(view);
                }
            } else {
                tipsLabel.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FlightInfoEntity.FlightResultBean.FlightInfo getFlightInfo() {
        LimousineDataInfo infoEntity = getLimousineData();
        // Null when no flight has been picked, or after the remove icon has cleared it.
        return infoEntity.getFlight();
    }

    private LimousineDataInfo getLimousineData() {
        // Never returns null: with nothing cached it returns a new empty LimousineDataInfo. This
        // code does not store that object back, so every write here goes through the
        // LimousineCache setters instead.
        LimousineDataInfo infoEntity = LimousineCache.getLimousineDataInfo();
        if (infoEntity == null) {
            infoEntity = new LimousineDataInfo();
        }
        return infoEntity;
    }

    private int getAirportType() {
        try {
            // Any failure, including no cached airport, falls back to type 1, so flight mode is
            // the default.
            AirportEntity entity = getLimousineData().getAirportEntity();
            return entity.getType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    private void requestLimousineInfo() {
        try {
            AirportEntity entity = getLimousineData().getAirportEntity();
            // With no cached airport this line throws, the outer catch swallows it and no request
            // is sent.
            String code = entity.getCode();

            RequestParams requestParams = new RequestParams(ApiUrls.LIMOUSINE_SERVICE_INFO);
            requestParams.putParam("airportCode", code);
            // The server takes the direction zero-based: pickup 1 is sent as "0" and drop-off 2 as
            // "1".
            requestParams.putParam("serviceType", "" + (serviceType - 1));

            HttpClient.post(requestParams, new HttpCallback<String>(this, true) {
                @Override
                public void onSuccess(String response) {
                    try {
                        allDataLayout.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        noInternetView.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject(response);
                        // Missing fields become empty strings. An empty airportCurrentTime then
                        // fails the parse just below and skips the rest of this handler, including
                        // the notes and checks.
                        validStartTime = jsonObject.has("validStartTime") ?
                                jsonObject.getString("validStartTime") : "";
                        airportTime = jsonObject.has("airportCurrentTime") ?
                                jsonObject.getString("airportCurrentTime") : "";
                        airportDate = dateTimeFormat.parse(airportTime);
                        // The calendar starts at the airport's current time, so both pickers first
                        // open there.
                        calendar.setTime(airportDate);
                        // The minimum date keeps the date picker from offering days before the
                        // airport's current day; the dialog is null only after onDestroy.
                        if (datePickerDialog != null) {
                            datePickerDialog.getDatePicker().setMinDate(airportDate.getTime());
                        }

                        String noteToUser = jsonObject.has("noteToUser") ?
                                jsonObject.getString("noteToUser") : "";
                        showNotes(noteToUser);

                        // This is the same order every refresh uses: the first three set
                        // addressValid, flightValid and the date and time flags, and
                        // updateNextButton then reads all four.
                        refreshAddress();
                        checkFlightNo();
                        checkTimeValidity();
                        updateNextButton();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    // The form and Next are hidden together, so nothing can be submitted without
                    // the server's times.
                    allDataLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    noInternetView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openDestinationPage() {
        ActivityNavigator.startActivity(this,
                LimousineDestinationActivity.class);
    }

    private void openChooseCarPage() {
        ActivityNavigator.startActivity(this,
                LimousineChooseCarActivity.class);
    }

    private void openAirportSearch() {
        // The msg string comes back as the event name that onEventMainThread handles to store the
        // picked airport.
        String msg = "msg_pick_limo_airport";
        String msgClose = "limo";
        String viewName = "limousine";
        AirportSearchActivity.start(this, msgClose, viewName, msg);
    }

    private void openFlightSearch() {
        // Flight search needs the airport's current time, so it stays closed until an info request
        // has succeeded.
        if (TextUtils.isEmpty(airportTime))
            return;

        Bundle bundle = new Bundle();
        bundle.putString("time", airportTime);
        ActivityNavigator.startActivity(this, LimousineSearchFlightNoActivity.class, bundle);
    }

    /**
     * 收集数据，判断网络，进入下一步
     */
    private void checkNetworkAndNext() {
        // The selection is saved and the next screen opened only when the network is available.
        // Offline, only a dialog is shown and the cache keeps its previous date and time.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            saveSelection();
            openChooseCarPage();
        } else {
            NavigationUtils.showUnavailableDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_start:
                openAirportSearch();
                break;
            case R.id.tv_end:
                openDestinationPage();
                break;
            case R.id.btn_next:
                checkBeforeNext();
                break;
            case R.id.img_right://切换业务
                switchServiceType();
                // The event goes to every subscriber; this screen's own handler has no case for
                // it.
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setMsg("MSG_LIMOUSINE_CHANGE_TYPE");
                EventBus.getDefault().post(msgEvent);
                break;
            case R.id.ll_flight_content://航班编号
                openFlightSearch();
                break;
            case R.id.iv_remove_flight_no://删除航班号
                LimousineCache.setFlight((FlightInfoEntity.FlightResultBean.FlightInfo) null);
                flightNoView.setText("");
                flightNoView.setHint(LanguageUtils.getString("Limousine_Detail_flightNO_placeholder_departure"));
                removeFlightNoIcon.setVisibility(View.GONE);

                // After clearing, the full check chain runs again. In drop-off mode a missing
                // flight counts as valid; in pickup mode it blocks Next.
                refreshAddress();
                checkFlightNo();
                checkTimeValidity();
                updateNextButton();
                break;
            case R.id.ll_date_content://选择日期
                if (datePickerDialog == null)
                    return;
                // Reopens at the calendar's current day, which tracks the last chosen or derived
                // date.
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.ll_time_content://选择时间
                if (timePickerDialog == null)
                    return;
                // Likewise for time: the picker reopens at the hour and minute of the shared
                // calendar.
                timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
                timePickerDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_fill_details;
    }

    @Override
    protected void initData() {
        try {
            refreshAirportName();
            refreshAddress();
            // updateServiceLayout can run before serviceType is read because it depends only on
            // the airport type.
            updateServiceLayout();
            // Restores the cached direction. For drop-off, the address views are placed at the
            // swapped offsets without animation, where switchServiceType would leave them; this
            // needs arrowOffset from initView.
            serviceType = getLimousineData().getType();
            if(serviceType == 2){
                com.nineoldandroids.view.ViewHelper.setTranslationY(startAddressView, arrowOffset);
                com.nineoldandroids.view.ViewHelper.setTranslationY(destinationView, -arrowOffset);
            }

            requestLimousineInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        arrowOffset = ViewUtils.dipToPx(this, 50.0F);
        // calendar must exist before initViews, because both pickers read its fields when they are
        // built.
        calendar = Calendar.getInstance();
        initViews();
    }

    private void showDatePicker() {
        try {
            // Only builds the dialog; onClick shows it.
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    try {
                        // The month is zero-based, as both Calendar and the picker use it. Hour
                        // and minute keep their previous values and go into the tag too: a
                        // calendar at 14:30, picked for a new day, yields that day at 14:30:00.
                        calendar.set(year, month, day);
                        String dateStr = dateTimeFormat.format(calendar.getTime());
                        LogUtils.e("LimousineFillDetailsActivity", "--------dateStr = " + dateStr);
                        dateView.setText(ViewUtils.formatDisplayDate(dateStr, LimousineFillDetailsActivity.this));
                        // The tag keeps the full dateTimeFormat string that checkTimeValidity,
                        // checkBeforeNext and saveSelection parse; the text is only for display.
                        dateView.setTag(dateStr);

                        checkTimeValidity();
                        updateNextButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimePicker() {
        try {
            // The final constructor argument, true, gives a 24-hour picker.
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);

                    String dateStr = dateTimeFormat.format(calendar.getTime());
                    LogUtils.e("LimousineFillDetailsActivity", "--------dateStr = " + dateStr);

                    // Text and tag both use "HH:mm", so 9 hours 5 minutes becomes "09:05", the
                    // pattern that checkTimeValidity and checkBeforeNext parse back.
                    timeView.setText(DateFormat.format("HH:mm", calendar));
                    timeView.setTag(DateFormat.format("HH:mm", calendar));

                    checkTimeValidity();
                    updateNextButton();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        setTitle("Limousine_Detail_NotesTitle");

        // The ids bound here must exist in activity_limousine_fill_details, and the label texts
        // come from LanguageUtils keys.
        trainLayout = (LinearLayout) findViewById(R.id.ll_train);
        flightLayout = (LinearLayout) findViewById(R.id.ll_flight);
        LinearLayout dateLinearLayout = (LinearLayout) findViewById(R.id.ll_date);
        LinearLayout timeLinearLayout = (LinearLayout) findViewById(R.id.ll_time);
        LinearLayout trainContentLayout = (LinearLayout) findViewById(R.id.ll_train_content);
        flightContentLayout = (LinearLayout) findViewById(R.id.ll_flight_content);
        flightContentLayout.setOnClickListener(this);
        dateContentLayout = (LinearLayout) findViewById(R.id.ll_date_content);
        dateContentLayout.setOnClickListener(this);
        timeContentLayout = (LinearLayout) findViewById(R.id.ll_time_content);
        timeContentLayout.setOnClickListener(this);

        destinationView = (MyTextView) findViewById(R.id.tv_end);
        destinationView.setOnClickListener(this);
        destinationView.setHint(LanguageUtils.getString("Limousine_destination_Arrival"));
        startAddressView = (MyTextView) findViewById(R.id.tv_start);
        startAddressView.setOnClickListener(this);
        nextButton = (MyButton) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setText(LanguageUtils.getString("Limousine_Detail_next"));

        flightNoLabel = (MyTextView) findViewById(R.id.tv_flight_no_text);
        flightNoLabel.setText(LanguageUtils.getString("Limousine_FlightNO_title_airport"));
        dateLabel = (MyTextView) findViewById(R.id.tv_date_text);
        dateLabel.setText(LanguageUtils.getString("Limousine_Date_title"));
        pickupTimeLabel = (MyTextView) findViewById(R.id.tv_pickup_time_text);
        pickupTimeLabel.setText(LanguageUtils.getString("Limousine_pickupTime_title"));

        tipsLabel = (MyTextView) findViewById(R.id.tv_card_tips);
        tipsLabel.setText(LanguageUtils.getString("Limousine_Detail_notes_title"));
        findViewById(R.id.img_right).setOnClickListener(this);

        flightNoView = (MyTextView) findViewById(R.id.tv_flight_no);
        dateView = (MyTextView) findViewById(R.id.tv_date);
        timeView = (MyTextView) findViewById(R.id.tv_time);

        noteLayout = (LinearLayout) findViewById(R.id.ll_note);

        flightNoError = (MyTextView) findViewById(R.id.txt_tips_flight_no);
        flightNoError.setText(LanguageUtils.getString("Limousine_Detail_flightNO_existError"));
        dateError = (MyTextView) findViewById(R.id.txt_tips_date);
        dateError.setText(LanguageUtils.getString("Limousine_Detail_72hoursError"));
        timeError = (MyTextView) findViewById(R.id.txt_tips_time);
        timeError.setText(LanguageUtils.getString("Limousine_Detail_EarlierError"));

        trainNoEdit = (MyEditText) findViewById(R.id.et_train_no);
        trainNoEdit.setHint(LanguageUtils.getString("Limousine_Detail_flightNO_rail_placeholder"));

        removeFlightNoIcon = (ImageView) findViewById(R.id.iv_remove_flight_no);
        removeFlightNoIcon.setOnClickListener(this);

        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        allDataLayout = (LinearLayout) findViewById(R.id.ll_all_data);

        noInternetView = (NoInternetView) findViewById(R.id.view_no_internet);
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View view) {
                requestLimousineInfo();
            }
        });

        // The dialogs are built last because they read the calendar that initView created just
        // before this method.
        showDatePicker();
        showTimePicker();
    }

    /**
     * The airport's current time from the latest info response; its millisecond value becomes the
     * date picker's minimum.
     */
    private Date airportDate;

    private void checkTimeValidity() {
        try {
            // Everything below depends on this parse. When validStartTime is empty or malformed,
            // the catch ends the method and the flags and backgrounds stay as they were.
            Date validDate = dateTimeFormat.parse(validStartTime);
            LogUtils.e("LimousineFillDetailsActivity", "--------->72小时判断日期 = " + validDate);
            int daySpace = 0;
            // Pickup: the time error is hidden and set back to red first, so a drop-off note left
            // from before does not stay visible.
            if (serviceType == 1) {//接机
                LogUtils.e("LimousineFillDetailsActivity", "----->接机服务");

                timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                timeError.setVisibility(View.GONE);
                timeError.setTextColor(getResources().getColor(R.color.txt_light_red));

                // A missing date is not shown as an error: the field stays neutral and only the
                // flag blocks Next.
                if (dateView.getTag() == null) {//未选择日期
                    dateValid = false;
                    dateContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                    dateError.setVisibility(View.GONE);
                } else {//已选择日期，判断是否在72小时之后
                    String curDateStr = dateView.getTag().toString();
                    Date curDate = dateTimeFormat.parse(curDateStr);
                    LogUtils.e("LimousineFillDetailsActivity", "--------->当前选择的'日期' = " + curDate);
                    // The calendar follows the chosen date so the pickers reopen on it.
                    calendar.setTime(curDate);

                    // A negative day span from the valid start to the chosen date flags the date
                    // with the 72-hour message.
                    daySpace = ViewUtils.daysBetween(validDate, curDate);
                    LogUtils.e("LimousineFillDetailsActivity", "------->间隔 = " + daySpace);
                    if (daySpace < 0) {
                        dateValid = false;
                        dateContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                        dateError.setVisibility(View.VISIBLE);
                        dateError.setText(LanguageUtils.getString("Limousine_Detail_72hoursError"));
                    } else {
                        // For pickup with a picked flight, a date that compareDate ranks before
                        // the flight's planned arrival is rejected with the earlier-than message.
                        // Without a flight, the date only has to pass the valid-start check.
                        FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = getFlightInfo();
                        if (flightInfo != null) {
                            String airportFlightTime = flightInfo.getFlightArrtimePlanDate();
                            Date airFlightTime = dateTimeFormat.parse(airportFlightTime);
                            LogUtils.e("LimousineFillDetailsActivity", "--------->航班预计到达时间 = " + airFlightTime);

                            int daySpace2 = ViewUtils.compareDate(curDate, airFlightTime);
                            LogUtils.e("LimousineFillDetailsActivity", "--------->跟航班预计到达时间对比结果 = " + daySpace2);
                            if (daySpace2 < 0) {
                                dateValid = false;
                                dateContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                                dateError.setVisibility(View.VISIBLE);
                                dateError.setText(LanguageUtils.getString("Limousine_Detail_EarlierError"));
                            } else {
                                dateValid = true;
                                dateContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                                dateError.setVisibility(View.GONE);
                            }
                        } else {
                            dateValid = true;
                            dateContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                            dateError.setVisibility(View.GONE);
                        }

                    }
                    // The time is evaluated only inside the chosen-date branch, because it is
                    // combined with that date.
                    if (timeView.getTag() == null) {//未选择时间
                        timeValid = false;
                        timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                        timeError.setVisibility(View.GONE);
                    } else {//已选择了时间
                        String curTimeStr = timeView.getTag().toString();
                        // Combines the chosen day with the tagged time. A date tag with time part
                        // 14:30:00 and a time tag "09:05" give that day at 09:05:00; the seconds
                        // come from the date tag.
                        Date curTime = new SimpleDateFormat("HH:mm").parse(curTimeStr);

                        Calendar timeCal = Calendar.getInstance();
                        timeCal.setTime(curDate);
                        timeCal.set(Calendar.HOUR_OF_DAY, curTime.getHours());
                        timeCal.set(Calendar.MINUTE, curTime.getMinutes());
                        // The shared calendar takes the same hour and minute, so the time picker
                        // reopens at the chosen time.
                        calendar.set(Calendar.HOUR_OF_DAY, curTime.getHours());
                        calendar.set(Calendar.MINUTE, curTime.getMinutes());
                        Date curFullDate = timeCal.getTime();
                        LogUtils.e("LimousineFillDetailsActivity", "--------->当前选择的'时间' = " + curFullDate);

                        // The full date and time must not be before the valid start, and, when a
                        // flight is picked, not before its planned arrival; each failure shows its
                        // own message.
                        daySpace = ViewUtils.compareDate(curFullDate, validDate);
                        LogUtils.e("LimousineFillDetailsActivity", "--------->跟ValidStartTime 对比结果 = " + daySpace);
                        if (daySpace < 0) {
                            LogUtils.e("LimousineFillDetailsActivity", "---------------");
                            timeValid = false;
                            timeContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                            timeError.setVisibility(View.VISIBLE);
                            timeError.setText(LanguageUtils.getString("Limousine_Detail_72hoursError"));
                            timeError.setTextColor(getResources().getColor(R.color.txt_light_red));
                        } else {
                            FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = getFlightInfo();
                            if (flightInfo != null) {
                                String airportFlightTime = flightInfo.getFlightArrtimePlanDate();
                                Date airFlightTime = dateTimeFormat.parse(airportFlightTime);
                                LogUtils.e("LimousineFillDetailsActivity", "--------->航班预计到达时间 = " + airFlightTime);

                                int daySpace2 = ViewUtils.compareDate(curFullDate, airFlightTime);
                                LogUtils.e("LimousineFillDetailsActivity", "--------->跟航班预计到达时间对比结果 = " + daySpace2);
                                if (daySpace2 < 0) {
                                    timeValid = false;
                                    timeContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                                    timeError.setVisibility(View.VISIBLE);
                                    timeError.setText(LanguageUtils.getString("Limousine_Detail_EarlierError"));
                                } else {
                                    timeValid = true;
                                    timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                                    timeError.setVisibility(View.GONE);
                                }
                            } else {
                                timeValid = true;
                                timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                                timeError.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (serviceType == 2) {//送机
                // Drop-off: the time error view becomes an always-visible pickup-time note in a
                // dark grey. It switches to red text only when the time fails its check.
                LogUtils.e("LimousineFillDetailsActivity", "----->送机服务");

                timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                timeError.setVisibility(View.VISIBLE);
                timeError.setText(LanguageUtils.getString("Limousine_Detail_pickuptime_note"));
                timeError.setTextColor(getResources().getColor(R.color.txt_black_light));

                if (dateView.getTag() == null) {//未选择日期
                    dateValid = false;
                    dateContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                    dateError.setVisibility(View.GONE);
                } else {//已选择日期，判断是否在72小时之后
                    String curDateStr = dateView.getTag().toString();
                    Date curDate = dateTimeFormat.parse(curDateStr);
                    LogUtils.e("LimousineFillDetailsActivity", "--------->当前选择的'日期' = " + curDate);
                    calendar.setTime(curDate);

                    // Drop-off dates are checked only against the valid start; the flight's
                    // departure is compared later, in checkBeforeNext.
                    daySpace = ViewUtils.daysBetween(validDate, curDate);
                    LogUtils.e("LimousineFillDetailsActivity", "------->间隔 = " + daySpace);
                    if (daySpace < 0) {
                        dateValid = false;
                        dateContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                        dateError.setVisibility(View.VISIBLE);
                    } else {
                        dateValid = true;
                        dateContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                        dateError.setVisibility(View.GONE);


                        // The time is checked only after the date passes, and only against the
                        // valid start.
                        if (timeView.getTag() != null) {
                            String curTimeStr = timeView.getTag().toString();
                            LogUtils.e("LimousineFillDetailsActivity", "--------->curTime = " + curTimeStr);
                            Date curTime = new SimpleDateFormat("HH:mm").parse(curTimeStr);

                            Calendar timeCal = Calendar.getInstance();
                            timeCal.setTime(curDate);
                            timeCal.set(Calendar.HOUR_OF_DAY, curTime.getHours());
                            timeCal.set(Calendar.MINUTE, curTime.getMinutes());
                            calendar.set(Calendar.HOUR_OF_DAY, curTime.getHours());
                            calendar.set(Calendar.MINUTE, curTime.getMinutes());
                            Date curFullDate = timeCal.getTime();
                            LogUtils.e("LimousineFillDetailsActivity", "--------->当前选择的'时间' = " + curFullDate);

                            int daySpace2 = ViewUtils.compareDate(curFullDate, validDate);
                            LogUtils.e("LimousineFillDetailsActivity", "--------->跟ValidStartTime 对比结果 = " + daySpace2);
                            if (daySpace2 < 0) {
                                timeValid = false;
                                timeContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                                timeError.setVisibility(View.VISIBLE);
                                timeError.setText(LanguageUtils.getString("Limousine_Detail_72hoursError"));
                                timeError.setTextColor(getResources().getColor(R.color.txt_light_red));
                            } else {
                                timeValid = true;
                                timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                                timeError.setVisibility(View.VISIBLE);
                                timeError.setText(LanguageUtils.getString("Limousine_Detail_pickuptime_note"));
                                timeError.setTextColor(getResources().getColor(R.color.txt_black_light));
                            }
                        } else {
                            // Without a time Next stays blocked, but the pickup-time note remains
                            // shown.
                            timeValid = false;
                            timeContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                            timeError.setVisibility(View.VISIBLE);
                            timeError.setText(LanguageUtils.getString("Limousine_Detail_pickuptime_note"));
                            timeError.setTextColor(getResources().getColor(R.color.txt_black_light));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkBeforeNext() {
        try {
            // Stations and pickups go straight on; only a drop-off from a flight airport gets the
            // departure-time check.
            int airType = getLimousineData().getAirportEntity().getType();
            if (airType != 1 || serviceType == 1) {//动车服务或者是接机服务，都不用判断
                checkNetworkAndNext();
                return;
            }

            if (serviceType != 2)//既不是接机也不是送机，直接返回
                return;

            FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = getFlightInfo();
            // A drop-off without a flight is allowed and skips the departure check.
            if (flightInfo == null) {
                checkNetworkAndNext();
                return;
            }

            //航班预计起飞时间减去用车时间，不超过3小时时弹框提示
            String flightStartTimeStr = flightInfo.getFlightDeptimePlanDate();
            Date fligtStartTime = dateTimeFormat.parse(flightStartTimeStr);
            LogUtils.e("LimousineFillDetailsActivity", "------>飞机预计起飞时间 = " + fligtStartTime);

            // The tags are read directly; if either is missing, the exception is caught and
            // nothing happens.
            String curDateStr = dateView.getTag().toString();
            Date curDate = dateTimeFormat.parse(curDateStr);
            LogUtils.e("LimousineFillDetailsActivity", "--------->当前选择的'日期' = " + curDate);

            String curTimeStr = timeView.getTag().toString();
            LogUtils.e("LimousineFillDetailsActivity", "--------->curTime = " + curTimeStr);
            Date curTime = new SimpleDateFormat("HH:mm").parse(curTimeStr);

            // Rebuilds the pickup moment as checkTimeValidity does: the date tag's day with the
            // time tag's hour and minute.
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(curDate);
            timeCal.set(Calendar.HOUR_OF_DAY, curTime.getHours());
            timeCal.set(Calendar.MINUTE, curTime.getMinutes());
            Date curFullDate = timeCal.getTime();
            LogUtils.e("LimousineFillDetailsActivity", "--------->当前选择的'时间' = " + curFullDate);

            // Milliseconds from pickup to planned departure; the value is negative when pickup
            // falls after departure.
            long timeSpace = fligtStartTime.getTime() - curFullDate.getTime();
            LogUtils.e("LimousineFillDetailsActivity", "------>相差 " + timeSpace + " 分钟");

            // Three hours is 10,800,000 ms. A departure at 18:00 with pickup at 15:30 leaves
            // 9,000,000 ms, so the confirmation dialog appears; pickup at 14:00 leaves 14,400,000
            // ms and proceeds directly.
            if (timeSpace <= 3 * 3600 * 1000) {
                DialogCommon dialogCommon = DialogCommon.newInstance();
                dialogCommon.setViewCreateListener(new ApacViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window dialogWindow, View baseView, TextView titleView, TextView descriptionview, Button negativeButton, Button positiveButton, ConstraintLayout dialogLayout) {
                        super.onViewCreated(dialogWindow, baseView, titleView, descriptionview, negativeButton, positiveButton, dialogLayout);
                        applyNoTitleStyle();
                        descriptionview.setText(LanguageUtils.getString("Limousine_Detail_Prior3HoursError"));
                        negativeButton.setText(LanguageUtils.getString("Limousine_Detail_Prior3HoursCancel"));
                        positiveButton.setText(LanguageUtils.getString("Limousine_Detail_Prior3HoursContinue"));
                    }
                }).setOnButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    // The dialog always closes; only the button reported as 407 continues to the
                    // next step.
                    if (which == 407)
                        checkNetworkAndNext();
                }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
            } else {
                checkNetworkAndNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSelection() {
        try {
            // Nothing is saved unless both a date and a time have been chosen.
            if (dateView.getTag() == null)
                return;
            if (timeView.getTag() == null)
                return;

            // The train number is stored only for non-flight types, with surrounding spaces
            // trimmed.
            if (getAirportType() != 1) {//火车
                String trainNo = trainNoEdit.getText().toString().trim();
                LimousineCache.setTrainNo(trainNo);
            }

            String date = dateView.getTag().toString();
            // The cache gets the date alone: a full tag such as one ending in 14:30:00 is cut down
            // to its "yyyy-MM-dd" part. The time is saved from the displayed "HH:mm" text.
            date = ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", date);
            LimousineCache.setDate(date);
            LimousineCache.setTime(timeView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAddress() {
        // An empty combined address marks the address invalid and clears the field so its hint
        // shows.
        String address = getFullAddress();
        if (TextUtils.isEmpty(address)) {
            addressValid = false;
            destinationView.setText("");
        } else {
            addressValid = true;
            destinationView.setText(address);
        }
    }

    private void refreshAirportName() {
        try {
            // With no cached airport the exception is caught and the field keeps its current text.
            AirportEntity entity = getLimousineData().getAirportEntity();
            startAddressView.setText(entity.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNextButton() {
        // All four flags must be true. Otherwise the grey background and the unclickable state
        // keep the click from reaching checkBeforeNext.
        if (flightValid && dateValid && timeValid && addressValid) {
            nextButton.setBackgroundResource(R.drawable.corner_btn_blue);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
            nextButton.setClickable(false);
        }
    }

    private void fillFlightTimes() {
        try {
            // Without a picked flight, the current date and time are left as they are.
            FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = getFlightInfo();
            if (flightInfo == null)
                return;

            // Pickup pre-fills from the planned arrival and drop-off from the planned departure. A
            // plan time ending in 07:45:00 shows "07:45", while the date tag keeps the full
            // timestamp.
            if (serviceType == 1) {
                String flightPlanDate = flightInfo.getFlightArrtimePlanDate();
                dateView.setText(ViewUtils.formatDisplayDate(flightPlanDate, this));
                dateView.setTag(flightPlanDate);
                timeView.setText(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightPlanDate));
                timeView.setTag(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightPlanDate));
            } else if (serviceType == 2) {
                String flightPlanDate = flightInfo.getFlightDeptimePlanDate();
                dateView.setText(ViewUtils.formatDisplayDate(flightPlanDate, this));
                dateView.setTag(flightPlanDate);
                timeView.setText(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightPlanDate));
                timeView.setTag(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightPlanDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkFlightNo() {
        try {
            // entity supplies the selected airport's IATA code for both airport branches.
            AirportEntity entity = getLimousineData().getAirportEntity();
            int airType = getAirportType();
            if (airType == 1) {//机场航班
                LogUtils.e("LimousineFillDetailsActivity", "---------->机场服务");
                FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = getFlightInfo();
                if (flightInfo != null) {
                    flightNoView.setText(flightInfo.getFlightNo());

                    // Pickup accepts a flight only if its arrival code equals the selected
                    // airport's IATA code. The remove icon stays hidden because pickup requires a
                    // flight.
                    if (serviceType == 1) {//接机服务
                        String endCode = flightInfo.getFlightArrcode();
                        LogUtils.e("LimousineFillDetailsActivity", "--------->到达机场的三字码 =" + endCode);
                        String localCode = entity.getIataCode();
                        LogUtils.e("LimousineFillDetailsActivity", "--------->所选接机服务机场的三字码 =" + localCode);
                        if (localCode.equals(endCode)) {
                            flightContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                            flightNoError.setVisibility(View.GONE);
                            flightValid = true;
                        } else {
                            flightContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                            flightNoError.setVisibility(View.VISIBLE);
                            flightValid = false;
                        }
                        removeFlightNoIcon.setVisibility(View.GONE);
                    } else if (serviceType == 2) {//送机服务
                        String startCode = flightInfo.getFlightDepcode();
                        LogUtils.e("LimousineFillDetailsActivity", "--------->出发机场的三字码 =" + startCode);
                        String localCode = entity.getIataCode();
                        LogUtils.e("LimousineFillDetailsActivity", "--------->所选接机服务机场的三字码 =" + localCode);
                        if (localCode.equals(startCode)) {
                            flightContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                            flightNoError.setVisibility(View.GONE);
                            flightValid = true;
                        } else {
                            flightContentLayout.setBackgroundResource(R.drawable.corner_bg_red_stroke);
                            flightNoError.setVisibility(View.VISIBLE);
                            flightValid = false;
                        }
                        if (!TextUtils.isEmpty(flightNoView.getText().toString())) {
                            removeFlightNoIcon.setVisibility(View.VISIBLE);
                        } else {
                            removeFlightNoIcon.setVisibility(View.GONE);
                        }
                    }
                } else {//航班还没有选择
                    // Without a flight, pickup is invalid and shows an empty hint. Drop-off counts
                    // as valid because its flight is optional, and any earlier error styling is
                    // cleared.
                    if (serviceType == 1) {
                        flightValid = false;
                        flightNoView.setHint("");
                        removeFlightNoIcon.setVisibility(View.GONE);
                    } else if (serviceType == 2) {
                        flightValid = true;
                        flightNoView.setHint(LanguageUtils.getString("Limousine_Detail_flightNO_placeholder_departure"));
                        if (TextUtils.isEmpty(flightNoView.getText().toString())) {
                            removeFlightNoIcon.setVisibility(View.GONE);
                        } else {
                            removeFlightNoIcon.setVisibility(View.VISIBLE);
                        }
                        flightContentLayout.setBackgroundResource(R.drawable.corner_bg_white);
                        flightNoError.setVisibility(View.GONE);
                    }
                }
            } else {
                // Stations need no flight check, so the flag is simply set true.
                flightValid = true;
                LogUtils.e("LimousineFillDetailsActivity", "---------->高铁服务");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent messageevent) {
        LogUtils.e("LimousineFillDetailsActivity", "------>onEventMainThread =" + messageevent.getData());
        if (messageevent == null)
            return;

        // Each case reruns the checks its change affects, in the standard order.
        switch (messageevent.getMsg()) {
            case "msg_pick_limo_airport"://从机场搜索跳转跳回来
                AirportEntity airportEntity = (AirportEntity) messageevent.getObj();
                // A newly picked airport can change the airport type, the IATA code and the server
                // info, so the layout, the flight check and the info request all run again.
                LimousineCache.setAirportEntity(airportEntity);

                refreshAirportName();
                updateServiceLayout();
                refreshAddress();
                checkFlightNo();
                checkTimeValidity();
                updateNextButton();
                // The request reloads notes and times for the new airport code, and its response
                // reruns the same checks with the fresh values.
                requestLimousineInfo();
                break;
            case "MSG_CLOSE_LIMOUSINE_SET_AIRPORT":
                // Refreshes the destination address, which may have changed, and reruns the checks
                // that depend on it.
                refreshAddress();

                checkFlightNo();
                checkTimeValidity();
                updateNextButton();
                break;
            case "MSG_CLOSE_LIMOUSINE_SEARCH"://搜索航班的页面关闭
                refreshAddress();

                checkFlightNo();
                // fillFlightTimes sits between checkFlightNo and checkTimeValidity so that the
                // date and time it writes are validated in the same pass.
                fillFlightTimes();
                checkTimeValidity();
                updateNextButton();
                break;
            case "limousine_pay_success":
                // A completed payment closes this screen.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no event reaches a destroyed activity; the dialogs are then
        // dismissed and their references dropped.
        EventBus.getDefault().unregister(this);
        try {
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
                datePickerDialog = null;
            }
            if (timePickerDialog != null) {
                timePickerDialog.dismiss();
                timePickerDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs whether the new intent carries an action; no state is read from it.
        LogUtils.e("LimousineFillDetailsActivity", "-------->onNewIntent");
        super.onNewIntent(intent);
        LogUtils.e("LimousineFillDetailsActivity", (intent.getAction() == null) ? "-------->null" : "-------->not null");
    }

}
