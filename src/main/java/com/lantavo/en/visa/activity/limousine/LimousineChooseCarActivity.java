/*
 * Shows the car-choice step of a limousine booking. It reads the trip stored in LimousineCache and
 * fills in the route, the flight or train number, the date and the time. It then asks the server
 * for cars at that airport, city and area and lays them out as a single grid row. Tapping a car
 * updates the price, discount, passenger range and capacity from selectedCar. The next button
 * posts a booking for that car; a reply holding a uuid opens the passenger detail screen. The
 * screen closes itself when a "limousine_pay_success" event arrives.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.CarAdapter;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.net.entity.CarListEntity;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.ui.CustomPurchaseAccessBtnView;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on BaseActivity for the loading, content and error views (mLoadMaster) and for routing
 * clicks from the return layout and next button into onClick.
 */
public class LimousineChooseCarActivity extends BaseActivity {

    private MyTextView capacityText;
    private LinearLayout returnLayout;
    private MyTextView startText;
    private MyTextView endText;
    private MyTextView flightNoText;
    private MyTextView timeText;
    private MyTextView dateText;
    private MyGridView carGridView;
    private MyTextView personNumText;
    private MyTextView priceText;
    private MyTextView discountText;
    private MyTextView capacityLabel;
    private MyTextView flightNoLabel;
    private MyTextView dateLabel;
    private MyTextView pickupTimeLabel;
    private MyTextView fromLabel;
    private MyTextView trainNoText;
    private LinearLayout flightNoLayout;
    private LinearLayout trainNoLayout;
    private MyTextView trainNoLabel;
    private MyButton nextButton;
    private CarAdapter carAdapter;
    private RelativeLayout carLayout;
    /**
     * Trip choices read from LimousineCache in initData; when the cache is empty a fresh
     * LimousineDataInfo is used and no view text is filled.
     */
    private LimousineDataInfo dataInfo;
    private LinearLayout buttonLayout;
    private ScrollView contentScroll;
    /**
     * Starts as an empty list so setupCarList sees a size of 0 rather than null; a successful load
     * replaces it with the server's list.
     */
    private List<CarListEntity.CarEntity> cars = new ArrayList<>();
    /**
     * Set only by showSelectedCar; submitBooking sends nothing while it is null, and
     * openPassengerDetail reads its person limit.
     */
    private CarListEntity.CarEntity selectedCar;
    /**
     * Whole parsed car response, kept because submitBooking sends its isFromUK flag.
     */
    private CarListEntity carList;

    /**
     * Joins the street address, area name and city name with ", ", skipping any part that is
     * missing or empty. For example, address "1 Main St", area "Soho" and city "London" give "1
     * Main St, Soho, London". If building the string throws, the result is an empty string.
     */
    private String getFullAddress() {
        String address = "";
        try {
            StringBuffer sb = new StringBuffer(dataInfo.getAddress());
            CityAreaEntity.CityBean.AreaBean districtEntity = dataInfo.getDistrict();
            if (districtEntity != null) {
                if (!TextUtils.isEmpty(districtEntity.getAreaName())) {
                    sb.append(", ");
                    sb.append(districtEntity.getAreaName());
                }
            }
            if (dataInfo.getCity() != null) {
                if (!TextUtils.isEmpty(dataInfo.getCity().getCityName())) {
                    sb.append(", ");
                    sb.append(dataInfo.getCity().getCityName());
                }
            }
            address = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Shows the loading view and requests the car list. airportCode is always sent; cityCode and
     * areaCode are sent only when they are present. Also called again from onRetry after an error.
     */
    private void loadCars() {
        try {
            mLoadMaster.showLoading();
            RequestParams params = new RequestParams(ApiUrls.getCarListApi);
            params.addParam("airportCode", dataInfo.getAirportEntity()
                    .getCode());
            if (dataInfo != null) {
                if (dataInfo.getCity() != null) {
                    params.addParam("cityCode", dataInfo.getCity().getCityCode());
                }
            }
            CityAreaEntity.CityBean.AreaBean districtEntity = dataInfo.getDistrict();
            if (districtEntity != null) {
                if (districtEntity.getCode() != null)
                    params.addParam("areaCode",
                            districtEntity.getCode());
            }
            // Errors hide the content and the next button and show the error view, whose retry
            // path reaches onRetry.
            HttpClient.request(params,
                    new HttpCallback<String>(this, false) {
                        @Override
                        public void onError(Throwable ex,
                                            boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            contentScroll.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.GONE);
                            mLoadMaster.showError();
                        }

                        @Override
                        public void onSuccess(String result) {
                            contentScroll
                                    .setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.VISIBLE);
                            mLoadMaster.showContent();
                            // If parsing gives null, cars keeps its previous contents, and
                            // setupCarList still runs on them.
                            carList = JSON.parseObject(result, CarListEntity.class);
                            if (carList != null) {
                                cars = carList
                                        .getCarList();
                            }
                            setupCarList();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the passenger detail screen with the booking uuid and the selected car's passenger
     * limit. It is reached only from a booking reply, which is sent only when selectedCar is set.
     */
    private void openPassengerDetail(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putInt("person_limit", selectedCar.getPersonLimit());
        bundle.putString("uuid", uuid);
        ActivityNavigator
                .startActivity(this,
                        LimousinePassengerDetailActivity.class,
                        bundle);
    }

    /**
     * Reads the car at the adapter's selected position into selectedCar and shows its price
     * details. If the position is past the end of the list, or the list is empty, nothing is
     * updated and selectedCar keeps its old value.
     */
    private void showSelectedCar() {
        try {
            if (cars != null && cars.size() > 0
                    && carAdapter.getSelectedPosition() < cars
                    .size()) {
                selectedCar = cars.get(carAdapter
                        .getSelectedPosition());
                // A discount is shown only when the car has a non-empty one. It is drawn by
                // makeStrikePrice from "currency originPrice" and the discount, in a gray and a
                // dark color.
                if (!TextUtils.isEmpty(selectedCar
                        .getDiscount())) {
                    discountText
                            .setVisibility(View.VISIBLE);
                    discountText
                            .setText(CustomPurchaseAccessBtnView
                                    .makeStrikePrice(
                                            selectedCar
                                                    .getCurrency()
                                                    + " "
                                                    + selectedCar
                                                    .getOriginPrice(),
                                            selectedCar
                                                    .getDiscount(),
                                            ContextCompat
                                                    .getColor(LimousineChooseCarActivity.this,
                                                            R.color.txt_changecards_gray),
                                            ContextCompat
                                                    .getColor(LimousineChooseCarActivity.this,
                                                            R.color.color_2d354c)));
                } else {
                    discountText.setVisibility(View.GONE);
                }
                // Shown as currency and price joined by a space.
                priceText.setText(selectedCar.getCurrency()
                        + " " + selectedCar.getPrice());
                // Passenger range always starts at 1; for example, a limit of 4 shows "1-4".
                personNumText.setText("1-"
                        + selectedCar.getPersonLimit());
                capacityText.setText(selectedCar
                        .getCapacity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the grid so every car fits in one row, attaches the adapter and click handling, then
     * shows the current selection. An empty list hides the whole car block instead.
     */
    private void setupCarList() {
        try {
            int size = cars.size();
            if (size == 0) {
                carLayout.setVisibility(View.GONE);
            } else {
                carLayout.setVisibility(View.VISIBLE);
                // All cars share a single row, each column taking an equal part of the width
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        DensityUtils.getScreenWidth(this)
                                - DensityUtils.dp2px(LimousineChooseCarActivity.this, 42.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                carGridView.setLayoutParams(linearParams);
                // The 42 dp margin is taken off the screen width, and the remainder is split
                // evenly between the cars. For example, a 1080 px screen at density 3 loses 126
                // px, leaving 954 px; with 3 cars each column is 318 px.
                int carWidth = (DensityUtils.getScreenWidth(this)
                        - DensityUtils.dp2px(LimousineChooseCarActivity.this, 42.0F))
                        / size;
                carGridView.setColumnWidth(carWidth);
                // NO_STRETCH keeps columns at the computed width, and zero spacing keeps the total
                // within the grid width.
                carGridView.setStretchMode(MyGridView.NO_STRETCH);
                carGridView.setNumColumns(size);
                carGridView.setHorizontalSpacing(0);
                // The adapter is created once, with the cars list current at that moment; later
                // loads only notify it.
                if (carAdapter == null) {
                    carAdapter = new CarAdapter(LimousineChooseCarActivity.this,
                            cars);
                    carGridView.setAdapter(carAdapter);
                } else {
                    carAdapter.notifyDataSetChanged();
                }
                carGridView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {
                                // The selection is stored in the adapter first, so that both the
                                // redraw and showSelectedCar read the new position.
                                carAdapter
                                        .setSelectedPosition(position);
                                carAdapter
                                        .notifyDataSetChanged();
                                showSelectedCar();
                            }

                        });
                // Fills the price fields for the adapter's current selection right away, so they
                // are not blank before the first tap.
                showSelectedCar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and sets the localized label texts from LanguageUtils keys. initData
     * writes into these views, so this must run first.
     */
    private void bindViews() {
        capacityText = findViewById(R.id.tv_capacity);
        capacityLabel = findViewById(R.id.tv_capacity_text);
        flightNoLabel = findViewById(R.id.tv_flight_no_text);
        dateLabel = findViewById(R.id.tv_date_text);
        pickupTimeLabel = findViewById(R.id.tv_pickup_time_text);
        fromLabel = findViewById(R.id.tv_from_text);
        carGridView = findViewById(R.id.gv_vvip_car);
        LinearLayout carLayout = findViewById(R.id.ll_car);
        flightNoLayout = findViewById(R.id.ll_flight_no);
        returnLayout = findViewById(R.id.ll_return);
        // Return-layout and next-button clicks both reach onClick below.
        returnLayout.setOnClickListener(this);
        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        flightNoText = findViewById(R.id.tv_flight_no);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        personNumText = findViewById(R.id.tv_person_num);
        priceText = findViewById(R.id.tv_price);
        discountText = findViewById(R.id.tv_price_discount);
        trainNoText = findViewById(R.id.tv_train_no);
        trainNoLabel = findViewById(R.id.tv_train_no_text);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        buttonLayout = findViewById(R.id.ll_button);
        LinearLayout flightLayout = findViewById(R.id.ll_all_data);
        trainNoLayout = findViewById(R.id.ll_train_no);
        // The field carLayout is the R.id.rel_car block that setupCarList hides when no cars come
        // back.
        this.carLayout = findViewById(R.id.rel_car);
        setTitle("Limousine_Detail_CarsTitle");
        flightNoLabel.setText(LanguageUtils
                .getText("Limousine_FlightNO_title_airport"));
        dateLabel
                .setText(LanguageUtils.getText("Limousine_Date_title"));
        pickupTimeLabel.setText(LanguageUtils
                .getText("Limousine_pickupTime_title"));
        fromLabel.setText(LanguageUtils
                .getText("Limousine_SelectView_from"));
        capacityLabel.setText(LanguageUtils
                .getText("Limousine_SelectView_luggageTitle"));
        trainNoLabel.setText(LanguageUtils
                .getText("Limousine_FlightNO_title_rail"));
        nextButton.setText(LanguageUtils
                .getText("Limousine_Detail_next"));
        contentScroll = findViewById(R.id.sv_content);
    }

    /**
     * Posts the booking for selectedCar and does nothing when no car is selected. The route is
     * taken from the text already shown in startText and endText. Any exception thrown while
     * building the request is only printed.
     */
    private void submitBooking() {
        try {
            if (selectedCar != null) {
                RequestParams params = new RequestParams(
                        ApiUrls.getLimoBookingApi);
                params.addParam("from", startText.getText()
                        .toString());
                params.addParam("to", endText.getText()
                        .toString());
                String flight = "";
                // Airport type 1 sends the flight number, or "" when there is none. Otherwise the
                // train number is sent, under the same "flightNo" key.
                if (dataInfo.getAirportEntity().getType() == 1) {
                    FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = dataInfo.getFlight();
                    if (flightInfo != null) {
                        if (flightInfo.getFlightNo() != null) {
                            flight = flightInfo.getFlightNo();
                        }
                    }
                    params.addParam("flightNo", flight);
                } else {
                    flight = dataInfo.getTrainNo();
                    params.addParam("flightNo", flight);
                }
                // serviceTime is the stored date and time joined by a single space.
                String date = dataInfo.getDate()
                        + " " + dataInfo.getTime();
                LogUtils.e("LimousineChooseCarActivity", "-------->date = " + date);
                params.addParam("serviceTime", date);
                FlightInfoEntity.FlightResultBean.FlightInfo info = dataInfo.getFlight();
                // The planned departure date is added only when a flight object exists, whatever
                // the airport type.
                if (info != null) {
                    params.addParam("flightDeptimePlanDate", info.getFlightDeptimePlanDate());
                }
                params.addParam("carCode", selectedCar.getCarCode());
                // The stored type is sent minus one; for example, type 2 is sent as "1".
                params.addParam("type", (dataInfo.getType() - 1) + "");
                params.addParam("isFromUK",
                        carList.isIsFromUK() + "");
                params.addParam("airportCode", dataInfo.getAirportEntity().getCode());
                params.addParam("carType",
                        selectedCar.getTypeDesc());
                // The airport type is sent as the flag, so 1 means a flight.
                params.addParam("isFlight",
                        dataInfo.getAirportEntity().getType() + "");
                HttpClient.request(params,
                        new HttpCallback<String>(this, true) {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // Moves on only when the reply has a "uuid" field; otherwise,
                                    // or when the JSON is malformed, the screen stays as it is.
                                    if (json.has("uuid")) {
                                        openPassengerDetail(json.getString("uuid"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex,
                                                boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                // Booking failures show the server error dialog instead of the
                                // error view that loadCars uses.
                                NavigationUtils
                                        .showServerErrorDialog(getSupportFragmentManager());
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout inflated for this screen.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_choose_car;
    }

    @Override
    protected void initView() {
        // Registers for MsgEvent so that the payment-success event can close this screen; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        bindViews();
    }

    /**
     * Fills the trip views from the cached data and then loads the cars. If date parsing or any
     * other step throws, the catch is reached before loadCars, so no cars are requested.
     */
    @Override
    protected void initData() {
        try {
            dataInfo = LimousineCache.getLimousineDataInfo();
            if (dataInfo == null) {
                dataInfo = new LimousineDataInfo();
            } else {
                // Type 2 runs from the address to the airport; every other type runs from the
                // airport to the address.
                if (dataInfo.getType() == 2) {
                    endText.setText(dataInfo.getAirportEntity().getName());
                    startText.setText(getFullAddress());
                } else {
                    startText.setText(dataInfo.getAirportEntity().getName());
                    endText.setText(getFullAddress());
                }

                // Airport type 1 shows the flight row only when a flight number exists. Other
                // types show the train row only when a train number is non-empty.
                if (dataInfo.getAirportEntity().getType() == 1) {
                    trainNoLayout.setVisibility(View.GONE);
                    FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = dataInfo.getFlight();
                    if (flightInfo != null && flightInfo.getFlightNo() != null) {
                        flightNoText.setText(flightInfo.getFlightNo());
                        flightNoLayout.setVisibility(View.VISIBLE);
                    } else {
                        flightNoLayout.setVisibility(View.GONE);
                    }
                } else {
                    flightNoLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(dataInfo.getTrainNo())) {
                        trainNoLayout.setVisibility(View.VISIBLE);
                        trainNoText.setText(dataInfo.getTrainNo());
                    } else {
                        trainNoLayout.setVisibility(View.GONE);
                    }
                }

                timeText.setText(dataInfo.getTime());
                // The cached date must be in the form yyyy-MM-dd; it is reformatted for display by
                // ViewUtils.
                dateText.setText(ViewUtils.formatDate(new SimpleDateFormat("yyyy-MM-dd").parse(dataInfo.getDate()), this));
            }

            loadCars();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The base handler runs first; then the next button books and the return layout closes the
        // screen.
        switch (view.getId()) {
            case R.id.btn_next:
                submitBooking();
                break;
            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the car list after the user retries from the error view.
     */
    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadCars();
    }

    /**
     * Enables the loading, content and error states that loadCars switches between.
     */
    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the "limousine_pay_success" message closes the screen; all
     * others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MsgEvent msgEvent) {
        LogUtils.e("LimousineChooseCarActivity", "------>onEventMainThread =" + msgEvent.getData());
        if (msgEvent != null) {
            String action = msgEvent.getMsg();
            switch (action) {
                case "limousine_pay_success":
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
