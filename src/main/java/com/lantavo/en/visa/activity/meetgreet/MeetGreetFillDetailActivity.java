/*
 * Collects the details for a meet-and-greet booking (flight, flight date and time, passenger and
 * notes) and keeps them in the static MeetGreetCache that the other booking screens also read and
 * write. Tapping the flight row asks the server for the airport's local time and earliest valid
 * start time, then opens flight search. The search result returns as an EventBus message, which
 * fills the flight number and times, recomputes the three validity flags and, after a short delay,
 * marks the flight row. The date and time pickers edit a shared Calendar and the text views' tags,
 * and each dismissal re-runs the same validation. The next button checks the flight first, then
 * the passenger, and only then opens the review page.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.MeetGreetDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.net.entity.ServiceDetailEntity;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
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
import org.json.JSONObject;

/**
 * 填写信息
 */

public class MeetGreetFillDetailActivity extends BaseActivity {

    private static final String TAG = "MeetGreetFillDetailActivity";
    /**
     * These are not activity request codes; onEventMainThread maps each incoming message string to
     * one of these values and then switches on it.
     */
    private static final int REQUEST_CODE_UPDATE_NOTES = 0;
    private static final int REQUEST_CODE_UPDATE_PASSENGER = 1;
    private static final int REQUEST_CODE_UPDATE_FLIGHT = 2;
    private static final int REQUEST_CODE_UPDATE_TIME = 3;
    private static final int REQUEST_CODE_PAY_SUCCESS = 4;


    private MyTextView nextButton;//下一步按钮

    private LinearLayout msgLayout;
    private MyTextView msgText;

    private LinearLayout flightLayout;

    private RelativeLayout flightRow;
    private MyTextView flightNoTitle;
    /**
     * Read-only display of the chosen flight number; fillFlightNumber sets it from the cache, and
     * checkFlightInfo treats its trimmed text being empty as no flight entered.
     */
    private MyTextView flightNoInput;
    private ImageView clearFlightIcon;

    private LinearLayout flightDetailLayout;

    private RelativeLayout flightDateRow;
    private MyTextView flightDateTitle;
    /**
     * The text shows the localized date, while the tag holds the raw "yyyy-MM-dd HH:mm:ss" string
     * that validateFlightTimes and saveFlightInfo parse; a null tag means no date has been chosen
     * yet.
     */
    private MyTextView flightDateText;


    private MyTextView flightTimeTitle;
    /**
     * The tag holds the chosen time as "HH:mm"; validateFlightTimes joins it with the date tag,
     * and a null tag means no time has been chosen.
     */
    private MyTextView flightTimeText;

    private MyTextView flightNoTip;
    private MyTextView flightDateTip;


    private RelativeLayout flightTimeRow;
    private MyTextView flightTimeErrorTip;

    private MyTextView flightTimeTip;

    private RelativeLayout passengerRow;
    private MyTextView passengerTitle;
    private ImageView passengerArrow;

    private RelativeLayout notesRow;
    private MyTextView notesTitle;
    private ImageView notesArrow;
    /**
     * Built once in initData from the shared calendar; the date picker's minimum date is set
     * later, only after the airport time arrives.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;


    /**
     * Shared working date: created in initView, moved to the airport's current time by
     * requestAirportTime, and rewritten by both pickers and by validateFlightTimes. The picker
     * builders read its fields, so it must exist before initData runs them.
     */
    private Calendar calendar;

    /**
     * Earliest valid start time from the server, in dateFormat's pattern; it stays empty until
     * requestAirportTime succeeds, and parsing an empty string throws inside validateFlightTimes,
     * whose catch then leaves the flags unchanged.
     */
    private String validStartTime = "";// 检查72小时判断上车时间是否有效
    private String airportCurrentTime = "";//机场所在时区的当前时间
    /**
     * The one pattern used for every full date-time string exchanged with the server, the cache
     * and the date tag.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date airportTime;//机场所在时区的当前时间
    /**
     * Created lazily on the first flight update; onDestroy clears its queue so the delayed flight
     * check cannot run after the screen is gone.
     */
    private Handler handler;
    /**
     * The three flags start false; fillFlightNumber sets this one, validateFlightTimes sets the
     * other two, and checkFlightInfo reads all three.
     */
    private boolean isFlightNo_OK = false;//航班信息是否正确
    private boolean isDate_OK = false;//日期是否正确
    private boolean isPickUpTime_OK = false;//上车时间是否正确
    /**
     * Written by checkFlightInfo on failure and shown in the banner by setFlightLayoutState.
     */
    private String errorMessage = "";//错误信息

    /**
     * 更新乘客信息行的图标
     *
     * @param passengerEntity 乘客信息
     */
    private void updatePassengerIcon(MeetGreetDataInfo.PassengerEntity passengerEntity) {
        // Shows the arrow until a passenger is cached, then shows the check icon.
        int iconId = R.drawable.icon_meetgreet_arrow_right;
        if (passengerEntity != null) {
            iconId = R.drawable.icon_greent_check;
        }
        passengerArrow.setImageResource(iconId);
    }

    /**
     * 设置接送机航班信息行的状态
     *
     * @param checkSuccess 检查成功
     */
    private void setFlightLayoutState(boolean checkSuccess) {
        // Must run after checkFlightInfo, which leaves the message to show. On success, the
        // current date and time tags are copied into the cache, and this is the only path that
        // saves them.
        if (!checkSuccess) {
            flightLayout.setSelected(true);
            msgText.setText(errorMessage);
            showErrorBanner();
        } else {
            flightLayout.setSelected(false);
            saveFlightInfo();
        }
    }


    /**
     * 清除航班信息
     */
    private void clearFlightInfo() {
        //清除缓存
        MeetGreetCache.setFlight((FlightInfoEntity.FlightResultBean.FlightInfo) null);
        // The date and time are cleared along with the flight, so the cache never keeps a time for
        // a flight that has been removed.
        MeetGreetCache.setFlightDate("");
        MeetGreetCache.setFlightTime("");

        //取消航班显示状态
        flightNoInput.setText("");

        //隐藏航班详细信息
        flightDetailLayout.setVisibility(View.GONE);

        //清除日期信息
        flightDateText.setText("");
        // The date and time displays and their tips are reset; the hidden detail layout reappears
        // only when fillFlightTimes finds a cached flight.
        flightDateTip.setVisibility(View.GONE);

        //清除时间信息
        flightTimeText.setText("");
        flightTimeTip.setVisibility(View.GONE);
    }

    /**
     * 清除留言
     */
    private void clearNotes() {
        // Empty notes make updateNotesIcon show the arrow again.
        MeetGreetCache.setNotes("");
    }

    /**
     * 更新接送机留言状态
     *
     * @param notes 留言
     */
    private void updateNotesIcon(String notes) {
        int iconId = R.drawable.icon_meetgreet_arrow_right;
        if (!TextUtils.isEmpty(notes)) {
            iconId = R.drawable.icon_greent_check;
        }
        notesArrow.setImageResource(iconId);
    }

    /**
     * 清除乘客信息
     */
    private void clearPassenger() {
        // A null passenger makes checkPassengerInfo fail and flag the passenger row.
        MeetGreetCache.setPassengerEntity(null);
    }

    /**
     * 请求取机场时区的当前时间
     */
    private void requestAirportTime() {
        // If the cache has no airport or product, the resulting exception is caught here and no
        // request is sent, so flight search never opens.
        try {
            String airportCode = MeetGreetCache.getAirportEntity().getCode();
            RequestParams requestParams = new RequestParams(ApiUrls.MEET_GREET_AIRPORT_TIME);
            requestParams.addParam("airportCode", airportCode);
            // The product mode is sent as a string; the switches below treat 1 as pickup and 2 as
            // drop-off.
            requestParams.addParam("serviceType", "" + MeetGreetCache.getProductDetail().getMode());
            HttpClient.post(requestParams, new HttpCallback<String>(MeetGreetFillDetailActivity.this, true) {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only the base handling runs, so on failure flight search is not opened and
                    // the stored times keep their old values.
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing key falls back to an empty string; an empty airportCurrentTime
                        // then fails to parse, the catch below runs, and search does not open.
                        validStartTime = jsonObject.has("validStartTime") ? jsonObject.getString("validStartTime") : "";
                        airportCurrentTime = jsonObject.has("airportCurrentTime") ? jsonObject.getString("airportCurrentTime") : "";
                        airportTime = dateFormat.parse(airportCurrentTime);
                        // The shared calendar moves to the airport's local time, so the picker
                        // callbacks start from that day.
                        calendar.setTime(airportTime);
                        if (datePickerDialog != null) {
                            // Days before the airport's current time can no longer be picked;
                            // until this runs, the date picker has no lower bound.
                            datePickerDialog.getDatePicker().setMinDate(airportTime.getTime());
                        }
                        // Search opens only after both times are known, because the bundle carries
                        // them.
                        openSearchFlight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开回顾订单页面
     */
    private void openReviewOrder() {
        ActivityNavigator.startActivity(this, MeetGreetReviewOrderActivity.class);
    }

    /**
     * 打开填写乘客信息
     */
    private void openPassengerDetail() {
        ActivityNavigator.startActivity(this, MeetGreetPassengerDetailActivity.class);
    }

    /**
     * 打开查询航班
     */
    private void openSearchFlight() {
        // The search page receives the airport's current time, its IATA code and validStartTime;
        // with no cached airport, the method only logs a warning and nothing opens.
        AirportEntity airportEntity = MeetGreetCache.getAirportEntity();
        if (airportEntity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("time", airportCurrentTime);
            bundle.putString("iataCode", airportEntity.getIataCode());
            bundle.putString("validTime", validStartTime);
            ActivityNavigator.startActivity(this, MeetGreetSearchFlightActivity.class, bundle);
        } else {
            LogUtils.warn(TAG, "Airport is null!");
        }

    }

    /**
     * 打开写留言
     */
    private void openWriteNotes() {
        ActivityNavigator.startActivity(this, MeetGreetWriteNotesActivity.class);
    }

    /**
     * 隐藏错误提示
     */
    private void hideErrorBanner() {
        // Slides the banner up by its own full height over 500 ms and does not keep the end
        // position; the view is set to GONE right after the animation starts.
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(500);
        animation.setFillAfter(false);
        if (msgLayout != null) {
            msgLayout.startAnimation(animation);
            msgLayout.setVisibility(View.GONE);
        }
    }

    private void initDatePicker() {
        try {
            // The dialog opens on the calendar's year, month and day as they stand when initData
            // runs. Month is zero-based in both DatePicker and Calendar, so it is passed through
            // unchanged.
            datePickerDialog = new DatePickerDialog(MeetGreetFillDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    try {
                        // Only the year, month and day change; the hour and minute already on the
                        // calendar carry over into the date string.
                        calendar.set(year, month, dayOfMonth);
                        String dateStr = dateFormat.format(calendar.getTime());
                        LogUtils.e(TAG, "--------dateStr = " + dateStr);
                        flightDateText.setText(ViewUtils.formatDisplayDate(dateStr, MeetGreetFillDetailActivity.this));
                        // The raw full string goes into the tag, while the text gets the localized
                        // display form.
                        flightDateText.setTag(dateStr);
                        // Validation runs here and again in the dismiss listener, which also
                        // updates the flight row's state.
                        validateFlightTimes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        datePickerDialog.setOnDismissListener(onDismissListener);
    }

    private void initTimePicker() {
        try {
            // A 24-hour dialog that opens on the calendar's hour and minute. A choice of hour 9
            // and minute 5 sets the calendar and stores "09:05" as both text and tag.
            timePickerDialog = new TimePickerDialog(MeetGreetFillDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    String dateStr = dateFormat.format(calendar.getTime());
                    LogUtils.e(TAG, "--------dateStr = " + dateStr);
                    // The "HH:mm" pattern zero-pads, so the tag always parses with the "HH:mm"
                    // pattern that validateFlightTimes uses.
                    flightTimeText.setText(DateFormat.format("HH:mm", calendar));
                    flightTimeText.setTag(DateFormat.format("HH:mm", calendar));
                    validateFlightTimes();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dismiss listener runs whether the user confirms or cancels, so the row state is
        // recomputed either way.
        timePickerDialog.setOnDismissListener(onDismissListener);
    }

    // 调用父类的 onCreate
    final void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 检查航班信息
     *
     * @return 正确，返回true, 否则false
     */
    private boolean checkFlightInfo() {
        LogUtils.e(TAG, "------->isFlightNo_OK =" + isFlightNo_OK);
        LogUtils.e(TAG, "------->isDate_OK =" + isDate_OK);
        LogUtils.e(TAG, "------->isPickUpTime_OK =" + isPickUpTime_OK);
        // The checks run in this order: no cached flight, then empty number, then wrong airport,
        // then date or time out of range. For example, with a cached flight and number,
        // isFlightNo_OK true, isDate_OK true and isPickUpTime_OK false, the result is false with
        // the 72-hour message.
        boolean result = true;
        //缓存的航班信息
        FlightInfoEntity.FlightResultBean.FlightInfo flight = MeetGreetCache.getFlight();
        //判断航班信息是否全信
        if (flight == null) {
            // With no flight, the passenger row is also flagged when no passenger is cached, so
            // both gaps show at once.
            passengerRow.setSelected(MeetGreetCache.getPassengerEntity() == null);
            errorMessage = LanguageUtils.getString("MeetGreet_FillInDetails_deficiencyFlightNo");
            result = false;
            return result;
        }

        //输入航班信息
        String flightNo = flightNoInput.getText().toString().trim();
        // Success requires a non-empty number and all three flags; only then is the row's error
        // selection cleared here.
        if (!TextUtils.isEmpty(flightNo) && flight != null && isFlightNo_OK && isDate_OK && isPickUpTime_OK) {
            //航班号填写前面已经校验
            LogUtils.e(TAG, "------>已选航班: " + flightNo);
            flightLayout.setSelected(false);
            return true;
        } else if (TextUtils.isEmpty(flightNo)) {//航班号为空
            errorMessage = LanguageUtils.getString("MeetGreet_FillInDetails_deficiencyFlightNo");
            result = false;
        } else if (!isFlightNo_OK) {//航班号错误
            errorMessage = LanguageUtils.getString("MeetGreet_FillInDetails_NotExistAirport");
            result = false;
        } else if (!isDate_OK || !isPickUpTime_OK) {//判断日期是否正确，上车时间是否正确
            errorMessage = LanguageUtils.getString("MeetGreet_FillInDetails_Advance72hours");
            result = false;
        }

        return result;

    }

    /**
     * Flags the passenger row when no passenger is cached and clears the flag otherwise; the
     * boolean result drives onNextClicked.
     */
    private boolean checkPassengerInfo() {
        MeetGreetDataInfo.PassengerEntity passengerEntity = MeetGreetCache.getPassengerEntity();
        if (passengerEntity != null) {
            LogUtils.e(TAG, "------>已填乘客信息: " + passengerEntity.getFullName());
            passengerRow.setSelected(false);
            return true;
        } else {
            passengerRow.setSelected(true);
            return false;
        }
    }

    /**
     * Shared by both pickers, so closing either one re-validates and re-marks the flight row.
     */
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            validateFlightTimes();
            setFlightLayoutState(checkFlightInfo());
        }
    };

    /**
     * 校验航班日期等数据
     */
    private void validateFlightTimes() {
        // Recomputes isDate_OK and isPickUpTime_OK from the date and time tags, validStartTime
        // and, for pickup, the flight's planned arrival. It also moves the shared calendar to the
        // chosen date and time. Any parse failure, a missing product or an unknown mode leaves
        // both flags as they were.
        try {
            FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = MeetGreetCache.getFlight();
            Date validStartTimeDate = dateFormat.parse(validStartTime);
            LogUtils.e(TAG, "--------->72小时判断日期 = " + validStartTimeDate);
            ServiceDetailEntity.DetailBean productDetail = MeetGreetCache.getProductDetail();
            if (productDetail != null) {
                int mode = productDetail.getMode();
                switch (mode) {
                    // Pickup: the date passes when ViewUtils.daysBetween from validStartTime to
                    // the chosen date is non-negative and, if a flight is cached,
                    // ViewUtils.compareDate against the planned arrival is not negative.
                    case 1://接机
                        LogUtils.e(TAG, "----->接机服务");
                        // With no date chosen, the method returns before the time check, so
                        // isPickUpTime_OK keeps its previous value.
                        if (flightDateText.getTag() == null) {
                            isDate_OK = false;
                            return;
                        }
                        String flightDateStr = flightDateText.getTag().toString();
                        Date curDate = dateFormat.parse(flightDateStr);
                        LogUtils.e(TAG, "--------->当前选择的'日期' = " + curDate);
                        // The calendar is moved to the chosen date so that the next picker
                        // callback starts from it.
                        calendar.setTime(curDate);

                        int gap = ViewUtils.daysBetween(validStartTimeDate, curDate);
                        LogUtils.e(TAG, "------->间隔 = " + gap);
                        if (gap >= 0) {
                            if (flightInfo != null) {
                                String flightArrtimePlanDate = flightInfo.getFlightArrtimePlanDate();
                                Date flightDate = dateFormat.parse(flightArrtimePlanDate);
                                LogUtils.e(TAG, "--------->航班预计到达时间 = " + flightDate);
                                int dateResult = ViewUtils.compareDate(curDate, flightDate);
                                LogUtils.e(TAG, "--------->跟航班预计到达时间对比结果 = " + dateResult);
                                if (dateResult < 0) {//早于航班预计到达时间
                                    isDate_OK = false;
                                } else {
                                    isDate_OK = true;
                                }
                            } else {
                                isDate_OK = true;
                            }

                        } else {//间隔小于0
                            isDate_OK = false;
                        }

                        // A missing time marks the pickup time invalid, even when the date passed.
                        if (flightTimeText.getTag() == null) {
                            isPickUpTime_OK = false;
                            return;
                        }
                        //时间判断
                        String timeStr = flightTimeText.getTag().toString();
                        // The "HH:mm" string parses to a Date on the epoch day, and only its hour
                        // and minute are used. For example, "14:30" gives the chosen day at 14:30,
                        // with the seconds taken from the date tag.
                        Date timeTemp = new SimpleDateFormat("HH:mm").parse(timeStr);
                        //生成一个新的Calendar时间
                        Calendar tempCa = Calendar.getInstance();
                        tempCa.setTime(curDate);
                        tempCa.set(Calendar.HOUR_OF_DAY, timeTemp.getHours());
                        tempCa.set(Calendar.MINUTE, timeTemp.getMinutes());

                        //直接修改时间
                        calendar.set(Calendar.HOUR_OF_DAY, timeTemp.getHours());
                        calendar.set(Calendar.MINUTE, timeTemp.getMinutes());

                        Date curTime = tempCa.getTime();
                        LogUtils.e(TAG, "--------->当前选择的'时间' = " + curTime);
                        // The time must not be before validStartTime and, when a flight is cached,
                        // not before its planned arrival; without a flight, only the first rule
                        // applies.
                        int compareValue = ViewUtils.compareDate(curTime, validStartTimeDate);
                        LogUtils.e(TAG, "--------->跟ValidStartTime 对比结果 = " + compareValue);
                        if (compareValue >= 0) {//判断是否不早于ValidStartTime
                            if (flightInfo == null) {
                                isPickUpTime_OK = true;
                                return;
                            }
                            String flightArrtimePlanDate = flightInfo.getFlightArrtimePlanDate();
                            Date flightDate = dateFormat.parse(flightArrtimePlanDate);
                            LogUtils.e(TAG, "--------->航班预计到达时间 = " + flightDate);
                            int flightCompareValue = ViewUtils.compareDate(curTime, flightDate);
                            LogUtils.e(TAG, "--------->跟航班预计到达时间对比结果 = " + flightCompareValue);
                            if (flightCompareValue >= 0) {
                                isPickUpTime_OK = true;
                                return;
                            }

                        }
                        // Reached when either comparison is negative.
                        isPickUpTime_OK = false;
                        break;
                    // Drop-off: the date is checked only against validStartTime, and the flight's
                    // departure time is not compared.
                    case 2://送机
                        LogUtils.e(TAG, "----->送机服务");
                        if (flightDateText.getTag() == null) {
                            isDate_OK = false;
                            return;
                        }

                        String flightDateStr2 = flightDateText.getTag().toString();
                        Date curDate2 = dateFormat.parse(flightDateStr2);
                        LogUtils.e(TAG, "--------->当前选择的'日期' = " + curDate2);
                        calendar.setTime(curDate2);

                        int gap2 = ViewUtils.daysBetween(validStartTimeDate, curDate2);

                        LogUtils.e(TAG, "------->间隔 = " + gap2);
                        if (gap2 >= 0) {
                            isDate_OK = true;
                        } else {
                            // Returning here skips the time check, so isPickUpTime_OK keeps its
                            // previous value while the date is out of range.
                            isDate_OK = false;
                            return;
                        }
                        if (flightTimeText.getTag() == null) {
                            isPickUpTime_OK = false;
                            return;
                        }
                        //时间判断
                        String timeStr2 = flightTimeText.getTag().toString();
                        LogUtils.e(TAG, "--------->curTime = " + timeStr2);
                        Date timeTemp2 = new SimpleDateFormat("HH:mm").parse(timeStr2);

                        //生成一个新的Calendar时间
                        Calendar tempCa2 = Calendar.getInstance();
                        tempCa2.setTime(curDate2);
                        tempCa2.set(Calendar.HOUR_OF_DAY, timeTemp2.getHours());
                        tempCa2.set(Calendar.MINUTE, timeTemp2.getMinutes());

                        //直接修改时间
                        calendar.set(Calendar.HOUR_OF_DAY, timeTemp2.getHours());
                        calendar.set(Calendar.MINUTE, timeTemp2.getMinutes());

                        Date curTime2 = tempCa2.getTime();
                        LogUtils.e(TAG, "--------->当前选择的'时间' = " + curTime2);
                        int compareValue2 = ViewUtils.compareDate(curTime2, validStartTimeDate);
                        LogUtils.e(TAG, "--------->跟ValidStartTime 对比结果 = " + compareValue2);
                        // For drop-off, the time only has to be no earlier than validStartTime.
                        if (compareValue2 >= 0) {
                            isPickUpTime_OK = true;
                            return;
                        }
                        isPickUpTime_OK = false;
                        break;
                }
            } else {
                // With no product detail, neither flag changes.
                LogUtils.warn(TAG, "Product detail is null!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击下一步按钮，检查用户的数据
     */
    private void onNextClicked() {
        // The flight check comes first, and on success setFlightLayoutState also saves the date
        // and time to the cache before the review page opens.
        boolean result = checkFlightInfo();
        setFlightLayoutState(result);
        //航班信息有误，直接返回
        if (!result) {
            return;
        }

        //检查乘客信息是否填写
        boolean isPass = checkPassengerInfo();
        if (!isPass) {
            // A missing passenger only shows the banner; checkPassengerInfo has already flagged
            // the row.
            msgText.setText(LanguageUtils.getString("MeetGreet_FillInDetails_deficiencyPassengerInfo"));
            showErrorBanner();
            return;
        }

        //通过各种检查并且完成所有信息的填写，打开 -->回顾订单
        openReviewOrder();
    }


    /**
     * 保存航班日期时间信息
     */
    private void saveFlightInfo() {
        // A null date or time tag throws and is caught here, leaving the cached date and time
        // unchanged.
        try {
            //航班日期
            String flightDate = flightDateText.getTag().toString();
            //航班时间
            String flightTime = flightTimeText.getTag().toString();
            LogUtils.e(TAG, "------->航班日期: " + flightDate);
            LogUtils.e(TAG, "------->航班时间: " + flightTime);
            MeetGreetCache.setFlightDate(flightDate);
            MeetGreetCache.setFlightTime(flightTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 填写航班时间到合适的控件上
     */
    private void fillFlightTimes() {
        // Pickup uses the flight's planned arrival and drop-off its planned departure. The full
        // string goes into the date tag, and its time part is converted to "HH:mm", so a planned
        // time ending in 14:30:00 shows 14:30.
        try {
            FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = MeetGreetCache.getFlight();
            if (flightInfo != null) {
                flightDetailLayout.setVisibility(View.VISIBLE);

                ServiceDetailEntity.DetailBean productDetail = MeetGreetCache.getProductDetail();
                if (productDetail != null) {
                    int mode = productDetail.getMode();
                    String tag = "";
                    switch (mode) {
                        case 1://接机
                            tag = flightInfo.getFlightArrtimePlanDate();
                            flightDateText.setText(ViewUtils.formatDisplayDate(tag, MeetGreetFillDetailActivity.this));
                            flightDateText.setTag(tag);

                            flightTimeText.setText(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", tag));
                            flightTimeText.setTag(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", tag));
                            break;
                        case 2://送机
                            tag = flightInfo.getFlightDeptimePlanDate();
                            flightDateText.setText(ViewUtils.formatDisplayDate(tag, MeetGreetFillDetailActivity.this));
                            flightDateText.setTag(tag);

                            flightTimeText.setText(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", tag));
                            flightTimeText.setTag(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", tag));
                            break;
                    }
                } else {
                    LogUtils.warn(TAG, "Product detail is null!");
                }


            } else {
                // With no flight cached, the date and time rows stay hidden.
                flightDetailLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填写航班信息
     */
    private void fillFlightNumber() {
        // Shows the cached flight number and decides isFlightNo_OK. The selected airport's IATA
        // code must equal the flight's arrival code for pickup or its departure code for drop-off.
        try {
            FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = MeetGreetCache.getFlight();
            if (flightInfo != null) {
                String flightNo = flightInfo.getFlightNo();
                flightNoInput.setText(flightNo);
                clearFlightIcon.setVisibility(View.VISIBLE);

                ServiceDetailEntity.DetailBean productDetail = MeetGreetCache.getProductDetail();
                AirportEntity airportEntity = MeetGreetCache.getAirportEntity();
                if (productDetail != null && airportEntity != null) {
                    int mode = productDetail.getMode();
                    String flightCode = "";//三字码
                    String selAirportCode = airportEntity.getIataCode();//已选机场三字码
                    switch (mode) {
                        case 1://接机
                            //到达机场的三字码
                            flightCode = flightInfo.getFlightArrcode();
                            LogUtils.e(TAG, "--------->到达机场的三字码 =" + flightCode);
                            //所选接机服务机场的三字码
                            LogUtils.e(TAG, "--------->所选接机服务机场的三字码 =" + selAirportCode);
                            // An exact, case-sensitive string match is required; any other code
                            // falls through to set the flag to false.
                            if (selAirportCode.equals(flightCode)) {
                                isFlightNo_OK = true;
                                return;
                            }
                            break;
                        case 2://送机
                            //出发机场的三字码
                            flightCode = flightInfo.getFlightDepcode();
                            LogUtils.e(TAG, "--------->出发机场的三字码 =" + flightCode);
                            //所选送机服务机场的三字码
                            LogUtils.e(TAG, "--------->所选接机服务机场的三字码 =" + selAirportCode);
                            if (selAirportCode.equals(flightCode)) {
                                isFlightNo_OK = true;
                                return;
                            }
                            break;
                        default:
                            // An unknown mode returns here, leaving isFlightNo_OK as it was.
                            return;
                    }
                    // Reached only for pickup or drop-off when the codes differ.
                    isFlightNo_OK = false;
                    return;
                } else {
                    // With no product or airport cached, isFlightNo_OK is left as it was.
                    LogUtils.warn(TAG, "Product detail or airport is null!");
                }

            } else {
                // Without a flight, the number and its clear icon are removed.
                flightNoInput.setText("");
                clearFlightIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示错误提醒，隐藏错误提醒
     */
    private void showErrorBanner() {
        // Slides the banner down from one full height above to its place over 500 ms and holds it
        // there. When the slide ends, a 1000 ms CountDownTimer, whose 500 ms ticks do nothing,
        // calls hideErrorBanner, so the message stays about one second.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new CountDownTimer(1000, 500) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        hideErrorBanner();
                    }

                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With no banner view, no animation runs and the message text is set but never shown.
        if (msgLayout != null) {
            msgLayout.startAnimation(animation);
            msgLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_fill_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        clearFlightInfo();
        clearPassenger();
        clearNotes();
        initDatePicker();
        initTimePicker();
    }

    @Override
    protected void initView() {

        // Registration here pairs with unregister in onDestroy. The calendar starts at device time
        // until the airport time arrives.
        EventBus.getDefault().register(this);
        calendar = Calendar.getInstance();
        setTitle("MeetGreet_FillInDetails_title");
        //下一步
        nextButton = findViewById(R.id.tv_next);
        // Every clickable row uses this activity as its listener, and onClick dispatches by view
        // id.
        nextButton.setOnClickListener(this);
        nextButton.setText(LanguageUtils.getString("MeetGreet_FillInDetails_Next"));

        //错误提示
        msgLayout = (LinearLayout) findViewById(R.id.linearMsg);
        msgText = (MyTextView) findViewById(R.id.txtMsg);

        //航班号
        flightLayout = findViewById(R.id.ll_flight);
        //航班号的Row
        flightRow = findViewById(R.id.rel_flight);
        // Tapping the flight row starts the airport-time request rather than editing the number
        // directly.
        flightRow.setOnClickListener(this);
        //标题
        flightNoTitle = findViewById(R.id.tv_title_flight_no);
        flightNoTitle.setText(LanguageUtils.getString("MeetGreet_FillInDetails_FlightNo"));
        //内容
        flightNoInput = findViewById(R.id.tv_title_search_flight_no);
        flightNoInput.setHint(LanguageUtils.getString("MeetGreet_FillInDetails_FlightNo_placeHolder"));
        //清除按钮（清除航班信息）
        clearFlightIcon = findViewById(R.id.iv_clear_flight);
        clearFlightIcon.setOnClickListener(this);
        //航班的详细信息
        flightDetailLayout = (LinearLayout) findViewById(R.id.ll_flight_detail);
        //航班日期的Row
        flightDateRow = findViewById(R.id.rel_flight_date);
        flightDateRow.setOnClickListener(this);
        //标题
        flightDateTitle = findViewById(R.id.tv_title_flight_date);
        flightDateTitle.setText(LanguageUtils.getString("MeetGreet_FillInDetails_Date"));
        //内容
        flightDateText = findViewById(R.id.tv_flight_date);


        //航班时间的Row
        //标题
        flightTimeTitle = findViewById(R.id.tv_title_flight_time);
        flightTimeTitle.setText(LanguageUtils.getString("MeetGreet_FillInDetails_Time"));
        //内容
        flightTimeText = findViewById(R.id.tv_flight_time);

        flightNoTip = findViewById(R.id.tv_tips_flight_no);
        // The three tip texts are set here from language keys, but only flightDateTip and
        // flightTimeTip have their visibility changed in this file.
        flightNoTip.setText(LanguageUtils.getString("MeetGreet_FillInDetails_NotExistAirport"));
        flightDateTip = findViewById(R.id.tv_tips_flight_date);
        flightDateTip.setText(LanguageUtils.getString("MeetGreet_FillInDetails_Advance72hours"));


        flightTimeRow = findViewById(R.id.rel_flight_time);
        flightTimeRow.setOnClickListener(this);

        //错误提示
        flightTimeErrorTip = findViewById(R.id.tv_tips_flight_time_error);
        flightTimeErrorTip.setText(LanguageUtils.getString("MeetGreet_FillInDetails_Advance72hours"));
        //20%费用提示
        flightTimeTip = findViewById(R.id.tv_tips_flight_time);
        // This surcharge text is fixed English rather than a LanguageUtils key.
        flightTimeTip.setText("A surcharge of 20% of total limousine will be applied for services between 21:00 to 8:00 hours.");


        //乘客信息的Row
        passengerRow = findViewById(R.id.rel_passenger);
        passengerRow.setOnClickListener(this);
        passengerTitle = findViewById(R.id.tv_title_passenger);
        passengerTitle.setText(LanguageUtils.getString("MeetGreet_FillInDetails_PassengerDetails"));
        passengerArrow = findViewById(R.id.iv_arrow_passenger);


        //留言Row
        notesRow = findViewById(R.id.rel_notes);
        notesRow.setOnClickListener(this);
        notesTitle = findViewById(R.id.tv_title_notes);
        notesTitle.setText(LanguageUtils.getString("MeetGreet_FillInDetails_Notes"));
        notesArrow = findViewById(R.id.iv_arrow_notes);


    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first, then each id is dispatched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear_flight://清除航班信息
                clearFlightInfo();
                // Clearing the flight also hides the clear icon, which fillFlightNumber shows
                // again once a flight is cached.
                clearFlightIcon.setVisibility(View.GONE);
                break;
            case R.id.rel_flight://Row
                // The flight row fetches the airport's local time first and then opens flight search.
                requestAirportTime();
                break;
            case R.id.rel_flight_date://日期
                // Before the airport time arrives, the date picker has no minimum date and opens
                // on the device's current day.
                datePickerDialog.show();
                break;
            case R.id.rel_flight_time://时间
                timePickerDialog.show();
                break;
            case R.id.rel_passenger://乘客信息
                openPassengerDetail();
                break;
            case R.id.rel_notes://留言
                openWriteNotes();
                break;
            case R.id.tv_next://下一步
                onNextClicked();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base initialization depends on the helper calling back through callSuperOnCreate.
        FillDetailActivityAspect.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching views of the destroyed screen.
        EventBus.getDefault().unregister(this);
        //清空handler的消息队列
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent messageEvent) {
        LogUtils.e(TAG, "------>onEventMainThread =" + messageEvent.getData());
        if (messageEvent == null) {
            return;
        }
        int type = -1;
        switch (messageEvent.getMsg()) {
            case "EVENT_WRITE_NOTES_SUCCESS"://记录留言成功
                type = REQUEST_CODE_UPDATE_NOTES;
                break;
            case "EVENT_PASSENGER_DETAIL_FILL_SUCCESS"://乘客填写成功
                type = REQUEST_CODE_UPDATE_PASSENGER;
                break;
            case "EVENT_SEARCH_FLIGHT_SUCCESS"://查询航班成功
                type = REQUEST_CODE_UPDATE_FLIGHT;
                break;
            case "MSG_DESTINATION_GET_SUCCESS"://选择了目的地
                type = REQUEST_CODE_UPDATE_TIME;
                break;
            case "meet_greet_pay_success"://支付成功
                type = REQUEST_CODE_PAY_SUCCESS;
                break;
        }
        switch (type) {
            case REQUEST_CODE_UPDATE_NOTES://更新接送机留言信息
                String notes = MeetGreetCache.getNotes();
                LogUtils.e(TAG, "------->notes = " + notes);
                updateNotesIcon(notes);
                break;
            case REQUEST_CODE_UPDATE_PASSENGER://更新乘客信息
                MeetGreetDataInfo.PassengerEntity passengerEntity = MeetGreetCache.getPassengerEntity();
                LogUtils.e(TAG, "------->passenger = " + passengerEntity);
                updatePassengerIcon(passengerEntity);
                // Re-running the check clears the passenger row's error mark once a passenger
                // exists.
                checkPassengerInfo();
                break;
            case REQUEST_CODE_UPDATE_FLIGHT://更新航班信息
                // The order matters: the number sets isFlightNo_OK, the times write the tags, and
                // validation reads those tags.
                fillFlightNumber();
                fillFlightTimes();
                validateFlightTimes();//再次校验航班日期等信息
                if (handler == null) {
                    handler = new Handler();
                }
                //延迟350毫秒执行检查是否有误
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlightLayoutState(checkFlightInfo());
                    }
                }, 350);
                break;
            case REQUEST_CODE_UPDATE_TIME://更新时间
                // A destination message is mapped to this code but causes no change on this
                // screen.
                break;
            case REQUEST_CODE_PAY_SUCCESS://支付成功
                // After a successful payment, this screen closes itself.
                finish();
                break;
        }
    }
}
