/*
 * Lets the user find a flight either by flight number or by departure and arrival airports plus a
 * date, lists the matches, and passes the chosen flight to a selection listener or posts it to the
 * add-flight endpoint. The two tabs carry search-type tags that switch the visible inputs. The
 * date picker, keyboard actions, history taps and airport picks all lead to performSearch, which
 * resets the screen and calls queryFlights. Typing in an airport field copies the text into a
 * separate airport search box; that box starts an AirportTask, whose results come back through
 * onResult, and picking a row fills the field and its three-letter code. The flags
 * ignoreAirportTextChange, airportSearchDisabled and animateAppBar are set around text changes the
 * code makes itself, so the watchers act differently for them.
 */
package com.lantavo.en.visa.activity.flight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.AirportResultAdapter;
import com.lantavo.en.visa.adapter.FlightResultAdapter;
import com.lantavo.en.visa.adapter.HistorySearchFlightsAdapter;
import com.lantavo.en.visa.asynctask.AirportTask;
import com.lantavo.en.visa.cache.FlightHistoryCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.entity.RecentlyFlightInfo;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.FlightAddEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.LoadingBall;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerBuilder;
import com.lantavo.intlapp.dpviews.picker.time.TimePickerView;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 飞机航班查询
 */
public class FlightSearchFragment extends BaseLoadFragment implements TabLayout.OnTabSelectedListener, AppBarLayout.OnOffsetChangedListener, BaseQuickAdapter.OnItemChildClickListener, AirportTask.ResultCallback {

    /**
     * Search-type values used as tab tags and compared in onTabSelected and queryFlights; the code
     * only relies on the two being different.
     */
    private static final int SEARCH_TYPE_FLIGHT_NO = 172;
    private static final int SEARCH_TYPE_AIRPORT = 173;
    /**
     * Passed to AirportTextWatcher; only the departure value is tested by name, and any other
     * value is treated as arrival.
     */
    private static final int AIRPORT_TYPE_DEPARTURE = 901;
    private static final int AIRPORT_TYPE_ARRIVAL = 123;

    /**
     * Full date text shown as the title-bar subtitle once the header has scrolled away; it is set
     * only by the date picker.
     */
    private String displayDate;
    /**
     * Formats depDate, the date sent with each flight query, as a four-digit year, two-digit month
     * and two-digit day joined by hyphens.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Replaced in initView by the "flight_type" argument; checks use "2".equals, so any value
     * other than "2" takes the outbound branches.
     */
    private String flightType = "1";//行程(1-去程，2-返程）
    /**
     * 出发日期：年-月-日（用来进行查询）
     */
    private String depDate;
    /**
     * 出发机场三字码
     */
    private String depAirportCode = "";
    /**
     * 到达机场三字码
     */
    private String arrAirportCode = "";
    /**
     * Filled on a worker thread in initData and handed to each AirportTask; it stays null if no
     * row is stored, the data is empty or parsing fails.
     */
    private JSONObject productLimitData;//产品限制
    /**
     * Comes from the arguments and goes to the back, skip and select listeners; addFlight sends
     * return flights only when it is non-empty.
     */
    private String tripNo;

    /**
     * 172：通过航班号
     * 173：通过机场
     */
    private int searchType = SEARCH_TYPE_FLIGHT_NO;
    /**
     * Holds the last date picked; the picker callback writes to it before it formats depDate and
     * the shown texts.
     */
    private Calendar calendar;
    /**
     * The most recent airport lookup, kept so that cancelAirportQuery can stop it when the text
     * changes, a field gains focus, the user skips or the fragment is destroyed.
     */
    private AirportTask airportTask;
    /**
     * ignoreAirportTextChange blocks queryAirports while the code sets field text itself,
     * animateAppBar makes the watcher animate the app bar expansion, and airportSearchDisabled
     * makes onResult drop results once the field is empty.
     */
    private boolean ignoreAirportTextChange, animateAppBar, airportSearchDisabled;
    /**
     * The same list instance is given to flightResultAdapter, so it is changed in place and then
     * the adapter is notified.
     */
    private List<FlightInfoEntity.FlightResultBean.FlightInfo> flightResults = new ArrayList<>();
    /**
     * Shared with AirportResultAdapter in the same way, which is why onResult clears and refills
     * it instead of replacing it.
     */
    private List<AirportEntity> airports = new ArrayList<>();
    private TimePickerView datePicker;
    private String title;
    /**
     * App bar height minus 20dp, worked out on every layout pass; it stays zero until the first
     * layout, and onOffsetChanged ignores offsets while it is zero.
     */
    private int scrollThreshold;
    private FlightResultAdapter flightResultAdapter;
    private LoadingBall loadingBall;
    private LinearLayout emptyHintLayout, buttonLayout;
    private RecyclerView flightResultList, airportResultList;
    private MyEditText dateEdit, arrivalEdit, departureEdit, flightNoEdit, airportEdit;
    private MyTextView airportTypeLabel, airportEmptyHint, skipButton, extensionButton;
    private ImageButton clearFlightNoButton;
    private AppBarLayout appBarLayout;
    private LinearLayout airportResultLayout, searchAirportLayout, searchHeaderLayout, historyFlightsLayout;
    private FrameLayout headerLayout;
    private LinearLayout flightNoLayout;
    /**
     * Cached so that setAppBarScrollFlags can change the search header's scroll flags and apply
     * them again.
     */
    private AppBarLayout.LayoutParams searchHeaderParams;
    /**
     * fromScreen decides whether skip buttons show; airportCode prefills the arrival field for
     * return flights.
     */
    private String fromScreen, searchHint, airportCode;
    /**
     * The departure or arrival field whose text changed last, set in AirportTextWatcher; it is
     * null until either field changes, and clearCurrentAirportInput and the airport pick
     * dereference it.
     */
    private MyEditText currentAirportEdit;
    /**
     * Cached history list for this flight type; history taps index into it by adapter position.
     */
    private List<FlightInfoEntity.FlightResultBean.FlightInfo> historyFlights;
    /**
     * Cached history count; switchToFlightNoMode shows the history row only when it is above zero,
     * and clearFlightHistory sets it to zero.
     */
    private int historyCount;


    /**
     * The button is created for every flight type, but initView sets its click, text and
     * visibility only for return flights.
     */
    @Override
    protected void addExtensionButton(ConstraintLayout rootLayout) {
        extensionButton = new MyTextView(activity);
        extensionButton.setId(R.id.tv_extension);
        extensionButton.setTextSize(16);
        int padding = DensityUtils.dipToPx(activity, 10);
        int paddingWidth = DensityUtils.dipToPx(activity, 20);
        // Layout params come from the base class, so the button's position in the root layout is
        // decided there.
        ConstraintLayout.LayoutParams params = getExtensionLayoutParams();
        extensionButton.setPadding(paddingWidth, padding, paddingWidth, padding);
        rootLayout.addView(extensionButton, params);
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public void showKeyboardFor(MyEditText editText) {
        // Focus is requested first because the soft keyboard attaches to the focused view.
        KeyboardUtils.requestFocus(editText);
        KeyboardUtils.showSoftInput(activity, editText);
    }

    /**
     * AirportTask callback: only result is read. Results that arrive after the field was emptied
     * are dropped and the panel stays hidden; otherwise the shared list is refilled, and a null or
     * empty result shows the no-result hint in place of the list.
     */
    @Override
    public void onResult(List<AirportEntity> result, String tag, String countryCode, int categoryType) {
        if (airportSearchDisabled) {
            airportResultLayout.setVisibility(View.GONE);
            return;
        }

        // Clearing and then adding keeps the list instance the adapter holds; a null result leaves
        // it empty.
        airports.clear();
        if (!CollectionUtils.isEmpty(result)) {
            airports.addAll(result);
        }

        airportResultList.getAdapter().notifyDataSetChanged();

        if (airports.size() > 0) {
            airportResultList.setVisibility(View.VISIBLE);
            airportEmptyHint.setVisibility(View.GONE);
        } else {
            airportResultList.setVisibility(View.GONE);
            airportEmptyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set by the host so the back button hands back tripNo instead of finishing the activity.
     */
    public interface OnBackListener {
        void onBack(String tripNo);
    }

    private OnBackListener backListener;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Called only when the add-flight response state equals "11"; other states show the server
     * note or log the user out.
     */
    public interface OnFlightAddedListener {
        void onFlightAdded(FlightAddEntity addResultEntity);
    }

    private OnFlightAddedListener flightAddedListener;

    public void setFlightAddedListener(OnFlightAddedListener listener) {
        this.flightAddedListener = listener;
    }

    /**
     * When set, Next hands the selected flight to the host with flightType and tripNo, and no
     * add-flight request is sent.
     */
    public interface OnFlightSelectListener {
        void onFlightSelected(@NonNull String flightType, @NonNull FlightInfoEntity.FlightResultBean.FlightInfo flightInfo, @Nullable String tripNo);
    }

    private OnFlightSelectListener flightSelectListener;

    public void setFlightSelectListener(OnFlightSelectListener listener) {
        this.flightSelectListener = listener;
    }

    /**
     * Called from onViewCreated when no network is available as the screen opens.
     */
    public interface OnNetworkErrorListener {
        void onNetworkError();
    }

    private OnNetworkErrorListener networkErrorListener;

    public void setNetworkErrorListener(OnNetworkErrorListener listener) {
        this.networkErrorListener = listener;
    }

    /**
     * Both the skip button and the extension button call it through handleSkip, after any airport
     * lookup is cancelled.
     */
    public interface OnSkipListener {
        void onSkip(String tripNo);
    }

    private OnSkipListener skipListener;

    public void setSkipListener(OnSkipListener listener) {
        this.skipListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flight_search;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // The calendar must exist before the picker, because the picker callback writes the
        // selected date into it.
        calendar = Calendar.getInstance();
        initDatePicker();

        // The product-limit row is read from the database off the main thread; its result lands in
        // productLimitData for later airport lookups.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The row is looked up by the current language and the member's agent key.
                AirportProductLimitEntity limitEntity = DbManager.getInstance().queryProductLimit(ApiUrls.getLanguage(), MembershipUtils.getAgentKey());
                // A missing entity or empty data leaves productLimitData unset; a JSON parse
                // failure is printed and also leaves it unset.
                String productJson = limitEntity == null ? null : limitEntity.getData();
                if (!TextUtils.isEmpty(productJson)) {
                    try {
                        productLimitData = new JSONObject(productJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Single click handler for the screen. Each airport delete case has no break, so clearing a
     * field falls through to the field's own case, which focuses it and opens the keyboard.
     */
    @Override
    public void onClick(View v) {
        MyEditText editText = null;
        switch (v.getId()) {
            case R.id.btn_back:
                // The break inside the if skips finish(), so with a back listener the host decides
                // what back does.
                if (backListener != null) {
                    backListener.onBack(tripNo);
                    break;
                }
                activity.finish();
                break;
            case R.id.tv_skip:
            // Skip and extension share one action.
            case R.id.tv_extension:
                handleSkip();
                break;
            case R.id.btn_delete:
                flightNoEdit.setText("");
                break;
            case R.id.btn_next:
                submitSelectedFlight();
                break;

            case R.id.ll_depart_date:
            case R.id.et_depart_date_content:
                showDatePicker();
                break;

            case R.id.btn_arrival_airport_delete:
                // animateAppBar is true only while setText runs, because the watcher runs during
                // setText and reads the flag to animate the app bar expansion.
                animateAppBar = true;
                arrivalEdit.setText("");
                animateAppBar = false;
            case R.id.et_arrival_airport:
                editText = arrivalEdit;
                break;
            case R.id.btn_departure_airport_delete:
                // Same clear-then-focus sequence as the arrival delete case, applied to the
                // departure field.
                animateAppBar = true;
                departureEdit.setText("");
                animateAppBar = false;
            case R.id.et_departure_airport:
                editText = departureEdit;
                break;
            case R.id.ll_search_flight_no:
            case R.id.et_flight_no:
                editText = flightNoEdit;
                break;
            case R.id.btn_delete_history:
                clearFlightHistory();
                break;
        }
        // Only the field cases set editText, so buttons such as Next or delete-history never open
        // the keyboard.
        if (editText != null) {
            showKeyboardFor(editText);
        }
    }

    /**
     * Any running airport lookup is cancelled when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAirportQuery();
    }

    /**
     * The add button toggles selection: tapping a new row selects it and shows Next, and tapping
     * the selected row again sets -1 and hides Next. For example, with row 2 selected, tapping row
     * 2 clears the selection and tapping row 4 moves it; a full refresh redraws the old row as
     * well.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.btn_add:
                if (flightResultAdapter.getSelectedPosition() != position) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    flightResultAdapter.setSelectedPosition(position);
                } else {
                    flightResultAdapter.setSelectedPosition(-1);
                    buttonLayout.setVisibility(View.GONE);
                }
                flightResultAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 头部滑出后在标题栏显示所选日期
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Zero means the app bar has not been measured yet, so no subtitle decision is made.
        if (scrollThreshold == 0) {
            return;
        }

        // Example: with a 300px app bar and 20dp equal to 60px, the threshold is 240, so an offset
        // of -250 shows the date and -200 hides it.
        if (Math.abs(verticalOffset) >= scrollThreshold) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(displayDate);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A tab switch resets the screen: skip button, Next, empty hint, an open airport panel, header
     * scroll mode, keyboard and old results, then shows the inputs for the new mode.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setSkipVisibility(View.VISIBLE, View.GONE);
        buttonLayout.setVisibility(View.GONE);
        emptyHintLayout.setVisibility(View.GONE);
        // The panel is open only after an airport field has changed, so currentAirportEdit is set
        // when this clears it.
        if (airportResultLayout.getVisibility() == View.VISIBLE) {
            airportResultLayout.setVisibility(View.GONE);
            clearCurrentAirportInput();
        }
        // ENTER_ALWAYS without SCROLL keeps the header from scrolling away while no results are
        // listed; a successful search switches to SCROLL.
        setAppBarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        KeyboardUtils.hideSoftInput(activity);
        clearFlightResults();

        // Tags are boxed Integers set when the tabs are added in initView. The cast relies on
        // every tab carrying one.
        searchType = (int) tab.getTag();
        switch (searchType) {
            case SEARCH_TYPE_FLIGHT_NO:
                switchToFlightNoMode();
                break;
            case SEARCH_TYPE_AIRPORT:
                switchToAirportMode();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * With no network the host is told and no field is focused; otherwise the flight-number field,
     * which belongs to the first tab, gets the keyboard.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            if (networkErrorListener != null) {
                networkErrorListener.onNetworkError();
            }
        } else {
            showKeyboardFor(flightNoEdit);
        }
    }

    @Override
    protected void initView() {
        // Missing arguments leave these fields null; the code-field checks later use
        // TextUtils.isEmpty, which treats null as empty.
        if (arguments != null) {
            flightType = arguments.getString("flight_type");
            title = arguments.getString("flight_title");
            fromScreen = arguments.getString("from");
            tripNo = arguments.getString("flight_trip_no");
            searchHint = arguments.getString("flight_search_hint");
            airportCode = arguments.getString("flight_airport");
            arrAirportCode = arguments.getString("flight_airport_code");
        }

        TabLayout tabLayout = findView(R.id.tab_layout);
        headerLayout = findView(R.id.fl_header);
        // Return flights replace the header's content with the return-flight header layout.
        if ("2".equals(flightType)) {
            headerLayout.removeAllViews();
            LayoutInflater.from(activity).inflate(R.layout.view_return_flight_header, headerLayout, true);
        }

        buttonLayout = findView(R.id.ll_button);

        MyButton nextButton = findView(R.id.btn_next);
        nextButton.setOnClickListener(this);

        loadingBall = findView(R.id.loading_ball);

        emptyHintLayout = findView(R.id.ll_hint);
        MyTextView hintTextView = findView(R.id.tv_hint);

        flightNoLayout = findView(R.id.ll_search_flight_no);
        flightNoLayout.setOnClickListener(this);
        flightNoEdit = findView(R.id.et_flight_no);
        flightNoEdit.setOnClickListener(this);
        FlightViewClickAop.proxySetOnClickListener(findView(R.id.ll_depart_date), this);
        flightNoEdit.addTextChangedListener(textWatcher);
        clearFlightNoButton = findView(R.id.btn_delete);
        clearFlightNoButton.setOnClickListener(this);
        MyTextView flightNoTextView = findView(R.id.tv_flight_no);

        MyTextView dateTextView = findView(R.id.tv_depart_date);
        dateEdit = findView(R.id.et_depart_date_content);
        dateEdit.setOnClickListener(this);

        // Send, Done or Enter key-down searches only when both the date and the flight number are
        // filled; with no date it opens the picker. Returning false leaves the event unconsumed,
        // so the default keyboard handling still runs.
        flightNoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String date = dateEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(date)) {
                        String flightNo = flightNoEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(flightNo)) {
                            performSearch();
                        }
                    } else {
                        showDatePicker();
                    }
                }
                return false;
            }
        });

        searchAirportLayout = findView(R.id.ll_search_airport);
        MyTextView departureAirportTextView = findView(R.id.tv_departure_airport);
        departureEdit = findView(R.id.et_departure_airport);
        departureEdit.setOnClickListener(this);

        MyTextView arrivalAirportTextView = findView(R.id.tv_arrival_airport);
        arrivalEdit = findView(R.id.et_arrival_airport);
        arrivalEdit.setOnClickListener(this);

        // The delete buttons are passed into the watchers, which show them only while their field
        // has text.
        ImageButton departureDeleteButton = (ImageButton) rootView.findViewById(R.id.btn_departure_airport_delete);
        departureDeleteButton.setOnClickListener(this);

        ImageButton arrivalDeleteButton = (ImageButton) rootView.findViewById(R.id.btn_arrival_airport_delete);
        arrivalDeleteButton.setOnClickListener(this);

        // Each airport field gets its own watcher, carrying its airport type and its delete
        // button.
        departureEdit.addTextChangedListener(new AirportTextWatcher(AIRPORT_TYPE_DEPARTURE, departureEdit, departureDeleteButton));
        departureEdit.setOnFocusChangeListener(focusListener);
        // The arrival prefill happens before that field's watcher is added, so the arrival code
        // taken from the arguments is not blanked and no airport search opens.
        if (!TextUtils.isEmpty(airportCode) && "2".equals(flightType)) {
            arrivalEdit.setText(airportCode);
            arrivalDeleteButton.setVisibility(View.VISIBLE);
        }
        arrivalEdit.addTextChangedListener(new AirportTextWatcher(AIRPORT_TYPE_ARRIVAL, arrivalEdit, arrivalDeleteButton));
        arrivalEdit.setOnFocusChangeListener(focusListener);
        arrivalEdit.setOnEditorActionListener(editorActionListener);
        departureEdit.setOnEditorActionListener(editorActionListener);

        skipButton = findView(R.id.tv_skip);
        skipButton.setOnClickListener(this);

        skipButton.setText(LanguageUtils.getString("MyFlights_SearchFlight_skipOnlyOne"));
        titleView.setText(title);

        // For return flights, the skip and extension buttons are shown only when the screen was
        // opened from the departure screen.
        if ("2".equals(flightType)) {
            skipButton.setVisibility(isFromDepartureScreen() ? View.VISIBLE : View.GONE);
            extensionButton.setOnClickListener(this);
            extensionButton.setVisibility(isFromDepartureScreen() ? View.VISIBLE : View.GONE);
            extensionButton.setText(LanguageUtils.getString("MyFlights_SearchFlight_SkipBtnTitle"));
            extensionButton.setTextColor(ContextCompat.getColor(activity, R.color.color_f6b52b));
        }

        ViewUtils.setHintWithSize(flightNoEdit, LanguageUtils.getString("MyFlights_SearchFlight_FlightNo_Hint"), 14);
        ViewUtils.setHintWithSize(dateEdit, LanguageUtils.getString("MyFlights_SearchFlight_Date_Hint"), 14);
        ViewUtils.setHintWithSize(departureEdit, LanguageUtils.getString("MyFlights_SearchFlight_airportPlaceHolder"), 14);
        ViewUtils.setHintWithSize(arrivalEdit, LanguageUtils.getString("MyFlights_SearchFlight_airportPlaceHolder"), 14);
        flightNoTextView.setText(LanguageUtils.getString("MyFlights_SearchFlight_Flight_No"));
        // The date label reads "return date" for return flights and "depart date" otherwise.
        dateTextView.setText(LanguageUtils.getString("2".equals(flightType) ? "MyFlights_SearchFlight_Return_date" : "MyFlights_SearchFlight_Depart_Date"));

        // A hint passed in the arguments replaces the default no-result text.
        hintTextView.setText(TextUtils.isEmpty(searchHint) ? LanguageUtils.getString("MyFlights_SearchFlight_No_Result") : searchHint);
        nextButton.setText(LanguageUtils.getString("MyFlights_SearchFlight_BottomBtnTitle_Next"));
        departureAirportTextView.setText(LanguageUtils.getString("MyFlights_SearchFlight_departureAirport"));
        arrivalAirportTextView.setText(LanguageUtils.getString("MyFlights_SearchFlight_ArrivalAirport"));

        // The tabs are tagged with the search-type constants that onTabSelected casts back. The
        // listener is added after both tabs, so the automatic selection of the first tab does not
        // call onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setTag(SEARCH_TYPE_FLIGHT_NO).setCustomView(createTabView(tabLayout, LanguageUtils.getString("MyFlights_SearchFlight_SearchType_FlightNo"), R.drawable.icon_select_flightno_by_flightno)));
        tabLayout.addTab(tabLayout.newTab().setTag(SEARCH_TYPE_AIRPORT).setCustomView(createTabView(tabLayout, LanguageUtils.getString("MyFlights_SearchFlight_SearchType_Airport"), R.drawable.icon_select_flightno_by_airport)));
        tabLayout.addOnTabSelectedListener(this);

        appBarLayout = findView(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        // The listener is never removed, so the threshold follows every layout change of the app
        // bar.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollThreshold = appBarLayout.getHeight() - DensityUtils.dipToPx(activity, 20);
            }
        });

        searchHeaderLayout = findView(R.id.ll_search_header);
        searchHeaderParams = (AppBarLayout.LayoutParams) searchHeaderLayout.getLayoutParams();
        flightResultList = findView(R.id.rv_flight_result);
        int offset = DensityUtils.dipToPx(activity, 10);
        flightResultList.addItemDecoration(new SpacingItemDecoration(offset, offset, offset));
        flightResultList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter shares flightResults and reports add-button taps to onItemChildClick.
        flightResultAdapter = new FlightResultAdapter(activity, flightResults);
        flightResultAdapter.setOnItemChildClickListener(this);
        flightResultAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        flightResultList.setAdapter(flightResultAdapter);

        // History and its count are stored separately for each flight type.
        RecentlyFlightInfo cacheFlights = FlightHistoryCache.getFlightHistory(flightType);
        historyCount = FlightHistoryCache.getFlightCount(flightType);

        historyFlightsLayout = findView(R.id.ll_history_flights);
        FlightViewClickAop.proxySetOnClickListener(findView(R.id.btn_delete_history), this);
        RecyclerView historyFlightsList = findView(R.id.rv_history_flights);
        historyFlightsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // The history row shows only when the cached list has entries. Tapping one fills the
        // flight number with the cursor at its end, and searches straight away only if a date has
        // already been picked.
        if (cacheFlights != null) {
            historyFlights = cacheFlights.getList();
            if (historyFlights != null && historyFlights.size() > 0) {
                historyFlightsLayout.setVisibility(View.VISIBLE);
                headerLayout.setPadding(0, 0, 0, DensityUtils.dipToPx(activity, 10));
                HistorySearchFlightsAdapter adapter = new HistorySearchFlightsAdapter(historyFlights);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        String flightNo = historyFlights.get(position).getFlightNo();
                        flightNoEdit.setText(flightNo);
                        flightNoEdit.setSelection(flightNo.length());
                        String date = dateEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(date)) {
                            performSearch();
                        }
                    }
                });
                historyFlightsList.setAdapter(adapter);
            }
        }

        airportResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_airport_result);
        airportTypeLabel = (MyTextView) rootView.findViewById(R.id.tv_airport);
        airportResultList = (RecyclerView) rootView.findViewById(R.id.rv_search_airport);
        airportResultList.setLayoutManager(new LinearLayoutManager(activity));
        airportResultList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dipToPx(activity, 5), 0, DensityUtils.dipToPx(activity, 20)));
        BaseQuickAdapter<AirportEntity, BaseViewHolder> airportResultAdapter = new AirportResultAdapter(airports);
        // Picking an airport hides the panel and writes the name into the field that started the
        // search. The code is stored after setText on purpose, because the field's watcher blanks
        // the code during setText. The ignore flag keeps that setText from reopening the panel.
        airportResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                airportResultLayout.setVisibility(View.GONE);
                ignoreAirportTextChange = true;
                AirportEntity entity = airports.get(position);
                String airportTitle = entity.getName();
                switch (currentAirportEdit.getId()) {
                    case R.id.et_departure_airport:
                        departureEdit.setText(airportTitle);
                        departureEdit.setSelection(airportTitle.length());
                        depAirportCode = entity.getIataCode();
                        LogUtils.log("FlightSearchActivity", "mDepAirportCode --->" + depAirportCode);
                        break;
                    case R.id.et_arrival_airport:
                        arrivalEdit.setText(airportTitle);
                        arrivalEdit.setSelection(airportTitle.length());
                        arrAirportCode = entity.getIataCode();
                        LogUtils.log("FlightSearchActivity", "mArrAirportCode --->" + arrAirportCode);
                        break;
                }

                // 如果选择的是目的地机场,并且始发机场为空,那么就会直接跳到始发机场输入框.
                if (validateAirportInputs()) {
                    // Once both fields have text, the arrival field is made unfocusable; with no
                    // date the picker opens, otherwise the search runs.
                    arrivalEdit.setFocusable(false);
                    String date = dateEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(date)) {
                        departureEdit.setFocusable(false);
                        datePicker.show();
                    } else {
                        performSearch();
                    }
                }
                // Reset only after every setText above has run.
                ignoreAirportTextChange = false;
            }
        });

        airportResultList.setAdapter(airportResultAdapter);
        airportEmptyHint = (MyTextView) rootView.findViewById(R.id.tv_search_airport_hint);
        airportEmptyHint.setText(LanguageUtils.getString("MyFlights_SearchFlight_NoResultTip"));

        airportEdit = (MyEditText) rootView.findViewById(R.id.et_airport);
        ViewUtils.setHintWithSize(airportEdit, LanguageUtils.getString("MyFlights_SearchFlight_airportPlaceHolder"), 14);
        ImageButton airportDeleteButton = (ImageButton) rootView.findViewById(R.id.btn_airport_delete);
        airportDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airportEdit.setText("");
            }
        });
        // Every change cancels the previous lookup. Non-empty text opens the panel and queries;
        // empty text closes the panel and clears the field that started it. Text usually arrives
        // here when AirportTextWatcher copies what the user typed, so typing two letters into the
        // departure field starts a lookup for those two letters.
        airportEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e("FlightSearchActivity", "afterTextChanged : " + s);
                airportDeleteButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                cancelAirportQuery();
                if (!TextUtils.isEmpty(s)) {
                    airportResultLayout.setVisibility(View.VISIBLE);
                    queryAirports(s.toString());
                } else {
                    airportResultLayout.setVisibility(View.GONE);
                    KeyboardUtils.requestFocus(currentAirportEdit);
                    clearCurrentAirportInput();
                }
            }
        });
    }

    /**
     * True only when the "from" argument equals this exact screen name.
     */
    private boolean isFromDepartureScreen() {
        return !TextUtils.isEmpty(fromScreen) && "FlightDepartureActivity".equals(fromScreen);
    }

    /**
     * Focusing either airport field stops any lookup already in progress.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                cancelAirportQuery();
            }
        }
    };

    /**
     * Shared by both airport fields. On Send, Done or Enter key-down with both fields filled, it
     * searches if a date is set or opens the picker if not; when a field is empty,
     * validateAirportInputs moves focus there. Returns false so the event stays unconsumed.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (validateAirportInputs()) {
                    String date = dateEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(date)) {
                        performSearch();
                    } else {
                        datePicker.show();
                    }
                }
            }
            return false;
        }
    };

    /**
     * One instance per airport field; the code shown tests airportType only against the departure
     * constant, and the clear button and field it holds are its own.
     */
    private class AirportTextWatcher implements TextWatcher {

        private int airportType;
        private ImageButton clearButton;
        private MyEditText editText;

        public AirportTextWatcher(int airportType, MyEditText editText, ImageButton clearButton) {
            this.airportType = airportType;
            this.editText = editText;
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Expands the app bar so the field is visible; the expansion is animated only during
            // the delete-button clear.
            appBarLayout.setExpanded(true, animateAppBar);

            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

            // Any change, including ones the code makes, marks this field as current and blanks
            // its code, so a code is valid only when it was set from the list after setText.
            currentAirportEdit = editText;
            switch (airportType) {
                case AIRPORT_TYPE_DEPARTURE:
                    depAirportCode = "";
                    break;
                default:
                    arrAirportCode = "";
                    break;
            }
            // Non-empty text enables results again and, unless suppressed, copies itself into the
            // airport search box, whose watcher starts the lookup; the label shows which airport
            // is being searched.
            if (!TextUtils.isEmpty(s)) {
                airportSearchDisabled = false;
                if (!ignoreAirportTextChange) {
                    airportResultLayout.setVisibility(View.VISIBLE);
                    airportEdit.setText(s);
                    airportEdit.setSelection(s.length());
                    KeyboardUtils.requestFocus(airportEdit);
                    airportTypeLabel.setText(LanguageUtils.getString(airportType == AIRPORT_TYPE_DEPARTURE ? "MyFlights_SearchFlight_departureAirport" : "MyFlights_SearchFlight_ArrivalAirport"));
                }
            } else {
                // Empty text makes a late onResult hide the panel instead of showing stale
                // results.
                airportSearchDisabled = true;
                airportResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after a search that returned results; only in flight-number mode with a non-empty
     * number, it stores just that number in the history for this flight type.
     */
    private void saveFlightNoRecord() {
        if(SEARCH_TYPE_FLIGHT_NO == searchType && !TextUtils.isEmpty(flightNoEdit.getText().toString().trim())){
            FlightInfoEntity.FlightResultBean.FlightInfo flight = new FlightInfoEntity.FlightResultBean.FlightInfo();
            flight.setFlightNo(flightNoEdit.getText().toString().trim());
            FlightHistoryCache.saveFlight(flight, flightType);
        }
    }

    /**
     * Shows the flight-number clear button only while the field has text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearFlightNoButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * The flight-number field is made unfocusable before the picker shows.
     */
    private void showDatePicker() {
        flightNoEdit.setFocusable(false);
        datePicker.show();
    }

    /**
     * Empties the current airport field, whose watcher then blanks its code and hides the panel;
     * currentAirportEdit must already be set.
     */
    private void clearCurrentAirportInput() {
        ignoreAirportTextChange = true;
        currentAirportEdit.setText("");
        ignoreAirportTextChange = false;
    }

    /**
     * Shared entry for every search path: clears the selection and hides the keyboard, Next, the
     * hint and the airport panel, then shows the loading ball in place of the list before
     * querying.
     */
    private void performSearch() {
        flightResultAdapter.setSelectedPosition(-1);
        KeyboardUtils.hideSoftInput(activity);
        buttonLayout.setVisibility(View.GONE);
        emptyHintLayout.setVisibility(View.GONE);
        airportResultLayout.setVisibility(View.GONE);

        loadingBall.setVisibility(View.VISIBLE);
        flightResultList.setVisibility(View.GONE);

        setAppBarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        setSkipVisibility(View.VISIBLE, View.GONE);

        queryFlights();
    }

    /**
     * Flight-number mode sends "flighNo" with the typed number. Airport mode needs both codes,
     * which are set only by picking from the airport list; without them it shows the no-result
     * hint and sends no request. Otherwise it sends depCode and arrCode. depDate is added in both
     * modes.
     */
    private void queryFlights() {
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams(ApiUrls.FLIGHT_SEARCH);
            String paramName;
            String airportValue;
            switch (searchType) {
                case SEARCH_TYPE_FLIGHT_NO:
                    paramName = "flighNo";
                    airportValue = flightNoEdit.getText().toString().trim();
                    break;
                default:
                    if (TextUtils.isEmpty(depAirportCode) || TextUtils.isEmpty(arrAirportCode)) {
                        setSkipVisibility(View.VISIBLE, View.GONE);
                        emptyHintLayout.setVisibility(View.VISIBLE);
                        loadingBall.setVisibility(View.GONE);
                        return;
                    }

                    paramName = "arrCode";
                    params.putParam("depCode", depAirportCode);
                    airportValue = arrAirportCode;
                    break;
            }
            params.putParam(paramName, airportValue);
            params.putParam("depDate", depDate);

            // onFinished hides the loading ball when the request completes.
            HttpClient.post(params, new LoadingCallback<String>(activity, false, false) {

                @Override
                public void onFinished() {
                    super.onFinished();
                    loadingBall.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String t) {
                    // Results replace the list, hide the skip button, let the header scroll away
                    // with the list and record the flight number; an empty or unparsable-to-data
                    // response shows the no-result hint.
                    FlightInfoEntity entity = JSON.parseObject(t, FlightInfoEntity.class);
                    if (hasFlightResults(entity)) {
                        flightResults.clear();
                        flightResultList.setVisibility(View.VISIBLE);
                        setSkipVisibility(View.GONE, View.GONE);
                        flightResults.addAll(entity.getList().getData());
                        flightResultAdapter.notifyDataSetChanged();
                        setAppBarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                        saveFlightNoRecord();
                    } else {
                        setSkipVisibility(View.VISIBLE, View.GONE);
                        emptyHintLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // With no network, the error is shown and the loading ball started by performSearch is
            // hidden.
            showNetworkError();
            loadingBall.setVisibility(View.GONE);
        }
    }

    /**
     * The history row is shown only if entries are left, which is none after it has been cleared.
     */
    private void switchToFlightNoMode() {
        searchAirportLayout.setVisibility(View.GONE);
        flightNoLayout.setVisibility(View.VISIBLE);
        historyFlightsLayout.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        showKeyboardFor(flightNoEdit);
    }

    /**
     * validateAirportInputs focuses the first empty airport field and opens the keyboard; when
     * both are filled, only focus moves to departure.
     */
    private void switchToAirportMode() {
        flightNoLayout.setVisibility(View.GONE);
        searchAirportLayout.setVisibility(View.VISIBLE);
        historyFlightsLayout.setVisibility(View.GONE);
        if (validateAirportInputs()) {
            KeyboardUtils.requestFocus(departureEdit);
        }
    }

    /**
     * Stops any airport lookup and the loading ball, then lets the host decide what skipping
     * means.
     */
    private void handleSkip() {
        cancelAirportQuery();
        loadingBall.setVisibility(View.GONE);
        if (skipListener != null) {
            skipListener.onSkip(tripNo);
        }
    }

    /**
     * Builds a tab's custom view, an icon above a label, without attaching it to the TabLayout.
     */
    private View createTabView(TabLayout parent, String string, @DrawableRes int drawableResId) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.view_tab_search_flight, parent, false);
        ImageView tabImageView = customView.findViewById(R.id.iv_tab);
        tabImageView.setImageResource(drawableResId);

        MyTextView tabTextView = customView.findViewById(R.id.tv_tab);
        tabTextView.setText(string);
        return customView;
    }

    /**
     * "2" gives the return-date title; "1" and any other value give the departure-date title.
     */
    private String getDateTitle(String flightType) {
        String title = LanguageUtils.getString("Picker_Depart_Date_Title");
        switch (flightType) {
            case "1":
                title = LanguageUtils.getString("Picker_Depart_Date_Title");
                break;
            case "2":
                title = LanguageUtils.getString("Picker_Return_Date_Title");
                break;
        }
        return title;
    }

    /**
     * The first argument applies only to return flights opened from the departure screen,
     * otherwise the second one; for example, a return flight from that screen shows the button,
     * while an outbound flight hides it.
     */
    private void setSkipVisibility(int visible, int gone) {
        skipButton.setVisibility("2".equals(flightType) && isFromDepartureScreen() ? visible : gone);
    }

    /**
     * Sends every field of the chosen flight, with a 30 second connect timeout and an empty
     * toGate. A return flight is sent only when tripNo is present; otherwise the attempt is just
     * logged. A parse failure shows the network error.
     */
    private void addFlight(FlightInfoEntity.FlightResultBean.FlightInfo flightInfo) {
        RequestParams params = new RequestParams(ApiUrls.FLIGHT_ADD);
        params.setConnectTimeout(30000L);
        params.putParam("flightNo", flightInfo.getFlightNo());
        params.putParam("type", flightType);
        params.putParam("fromIataCode", flightInfo.getFlightDepcode());
        params.putParam("fromAirportName", flightInfo.getFlightDepAirport());
        params.putParam("fromCityName", flightInfo.getFlightDep());
        params.putParam("toIataCode", flightInfo.getFlightArrcode());
        params.putParam("toAirportName", flightInfo.getFlightArrAirport());
        params.putParam("toCityName", flightInfo.getFlightArr());
        params.putParam("planDepartTimeStr", flightInfo.getFlightDeptimePlanDate());
        params.putParam("planArriveTimeStr", flightInfo.getFlightArrtimePlanDate());
        params.putParam("hTerminal", flightInfo.getFlightHTerminal());
        params.putParam("terminal", flightInfo.getFlightTerminal());
        params.putParam("fromGate", flightInfo.getBoardGate());
        params.putParam("toGate", "");
        params.putParam("flightState", flightInfo.getFlightState());
        params.putParam("flightCompany", flightInfo.getFlightCompany());
        params.putParam("readyDepartTimeStr", flightInfo.getFlightDeptimeReadyDate());
        params.putParam("readyArriveTimeStr", flightInfo.getFlightArrtimeReadyDate());
        params.putParam("departTimeStr", flightInfo.getFlightDeptimeDate());
        params.putParam("arriveTimeStr", flightInfo.getFlightArrtimeDate());
        params.putParam("flightDate", flightInfo.getFlightDate());

        boolean shouldSendRequest = true;
        if ("2".equals(flightType)) {
            shouldSendRequest = attachTripNo(params, tripNo);
        }

        if (shouldSendRequest) {
            HttpClient.post(params, new LoadingCallback<String>(activity, true, true) {
                @Override
                public void onSuccess(String t) {
                    try {
                        FlightAddEntity entity = JSON.parseObject(t, FlightAddEntity.class);
                        String stateTT = entity.getState();
                        String note = entity.getNote();
                        boolean needLogin = entity.isNeedLogin();
                        // State "11" goes to the added-flight listener; other states show the
                        // server note if there is one and log out when the response asks for a
                        // login.
                        if ("11".equals(stateTT)) {
                            if (flightAddedListener != null) {
                                flightAddedListener.onFlightAdded(entity);
                            }
                        } else {
                            if (!TextUtils.isEmpty(note)) {
                                NavigationUtils.showMessageDialog(getChildFragmentManager(), note);
                            }
                            if (needLogin) {
                                LoginUtils.logout(activity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNetworkError();
                    }
                }
            });
        }
    }

    /**
     * Null-safe check down the response chain; true only when the data list has at least one
     * flight.
     */
    private boolean hasFlightResults(FlightInfoEntity entity) {
        return entity != null && entity.getList() != null && entity.getList().getData() != null && entity.getList().getData().size() > 0;
    }

    /**
     * Adds tripNo and returns true when it is non-empty; otherwise logs and returns false, so the
     * caller skips the request.
     */
    private boolean attachTripNo(@NonNull RequestParams params, String tripNo) {
        boolean shouldSendRequest;
        if (!TextUtils.isEmpty(tripNo)) {
            shouldSendRequest = true;
            params.putParam("tripNo", tripNo);
        } else {
            shouldSendRequest = false;
            LogUtils.log("FlightSearchActivity", "The trip no is empty!");
        }
        return shouldSendRequest;
    }

    /**
     * Setting the layout params again applies the changed scroll flags to the header.
     */
    private void setAppBarScrollFlags(int flags) {
        searchHeaderParams.setScrollFlags(flags);
        searchHeaderLayout.setLayoutParams(searchHeaderParams);
    }

    /**
     * Suppressed while the code is writing field text; otherwise a new AirportTask with the
     * product limits reports back to onResult.
     */
    private void queryAirports(String keyWord) {
        if (ignoreAirportTextChange) {
            return;
        }
        airportTask = new AirportTask("common", productLimitData, "search", null, this);
        airportTask.execute(keyWord);
    }

    /**
     * Needs network and a selected row (-1 means none); the select listener takes priority over
     * posting the flight.
     */
    private void submitSelectedFlight() {
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            int position = flightResultAdapter.getSelectedPosition();
            if (position != -1) {
                FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = flightResults.get(position);
                if (flightSelectListener != null) {
                    flightSelectListener.onFlightSelected(flightType, flightInfo, tripNo);
                } else {
                    addFlight(flightInfo);
                }
            }
        } else {
            showNetworkError();
        }
    }

    private void cancelAirportQuery() {
        if (airportTask != null) {
            airportTask.cancel(true);
        }
    }

    /**
     * Checks departure first, then arrival, and focuses the first empty one with the keyboard.
     * Returns true only when both have text, which says nothing about their codes; for example,
     * departure filled and arrival empty focuses arrival and returns false.
     */
    private boolean validateAirportInputs() {
        boolean isValidated = false;
        MyEditText anotherNeedFocusEditText = null;

        String departureAirport = departureEdit.getText().toString().trim();
        if (TextUtils.isEmpty(departureAirport)) {
            anotherNeedFocusEditText = departureEdit;
        } else {
            String arrivalAirport = arrivalEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(arrivalAirport)) {
                isValidated = true;
            } else {
                anotherNeedFocusEditText = arrivalEdit;
            }
        }

        if (anotherNeedFocusEditText != null) {
            showKeyboardFor(anotherNeedFocusEditText);
        }

        return isValidated;
    }

    /**
     * Empties the shared list and the selection so no stale row can be submitted.
     */
    private void clearFlightResults() {
        flightResults.clear();
        flightResultAdapter.setSelectedPosition(-1);
        flightResultAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the cache at once, then fades the history row out over 300ms. Only when the fade ends
     * does it hide the row, zero the count and widen the header's bottom padding from 10dp to
     * 20dp.
     */
    private void clearFlightHistory() {
        FlightHistoryCache.clearFlights(flightType);
        historyFlightsLayout.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                historyFlightsLayout.setVisibility(View.GONE);
                historyCount = 0;
                headerLayout.setPadding(0, 0, 0, DensityUtils.dipToPx(activity, 20));
            }
        }).start();
    }

    /**
     * A picked date updates calendar, depDate, the date field and displayDate. In flight-number
     * mode it refocuses the number field and searches only when a number is present; in airport
     * mode it searches only when both fields have text, and otherwise focuses the empty one.
     */
    private void initDatePicker() {
        datePicker = TimePickerBuilder.create(activity, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                depDate = dateFormat.format(calendar.getTime());
                String date1 = ViewUtils.formatDateWithYear(calendar.getTime(), activity);
                dateEdit.setText(date1);
                displayDate = ViewUtils.formatDateFull(calendar.getTime(), activity, false, true);
                if (searchType == SEARCH_TYPE_FLIGHT_NO) {
                    KeyboardUtils.requestFocus(flightNoEdit);
                    String flightNo = flightNoEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(flightNo)) {
                        return;
                    }
                } else {
                    if (!validateAirportInputs()) {
                        return;
                    }
                }
                performSearch();
            }
        });
        // The picker title follows the flight type, as getDateTitle maps it.
        datePicker.setTitleText(getDateTitle(flightType));
    }
}
