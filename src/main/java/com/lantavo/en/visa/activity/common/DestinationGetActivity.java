/*
 * Lets the user pick a city and a district and type an address for a limousine or meet-and-greet
 * booking, then writes the choice back to the matching cache. initData reads the cached booking
 * named by the "from" extra, prefills the address and requests the city/area list for the
 * booking's airport. The response fills cityList, and updateCity and updateDistrict then choose
 * defaults and set the labels. The two pickers and the address watcher keep selectedCity,
 * selectedDistrict and the Confirm button's enabled state in step. Confirm saves to the cache,
 * posts an EventBus message and closes the screen.
 */
package com.lantavo.en.visa.activity.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.entity.MeetGreetDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择或填写别的地址
 */

public class DestinationGetActivity extends BaseActivity {
    private LinearLayout llDistrict;
    private LinearLayout llNote;
    private LinearLayout llAllData;
    private MyEditText etAddress;
    private MyTextView tvCountry;
    private MyTextView tvCity;
    private MyTextView tvCityText;
    private MyTextView tvDistrictText;
    private MyTextView tvDistrict;
    private MyTextView tvAddressText;
    private MyButton btnConfirm;
    private MyTextView tvTitleNotes;
    private RelativeLayout relCity;
    private RelativeLayout relDistrict;

    /**
     * Booking mode read from the cache. A value of 1 shows the destination title and the "_arr"
     * address hint, and any other value shows the pickup-location wording. It stays 0 when "from"
     * matches neither cache.
     */
    private int mode;

    private com.bigkoo.pickerview.view.OptionsPickerView<CityAreaEntity.CityBean> cityPicker;
    /**
     * Row last chosen in the city picker, so the picker reopens on that row.
     */
    private int cityPickerIndex;
    private com.bigkoo.pickerview.view.OptionsPickerView<CityAreaEntity.CityBean.AreaBean> areaPicker;
    /**
     * Row last chosen in the district picker, reset to 0 when a different city is picked.
     */
    private int areaPickerIndex;
    private ImageView imgArrowCity;
    private ImageView imgArrowDistrict;
    private NoInternetView noInternetView;

    /**
     * Cities from the last successful city/area response, replaced as a whole on each load.
     */
    private List<CityAreaEntity.CityBean> cityList = new ArrayList<>();
    private CityAreaEntity.CityBean selectedCity;
    /**
     * Districts of selectedCity. The list is swapped whenever the city changes, and its size
     * decides whether the district row is shown.
     */
    private List<CityAreaEntity.CityBean.AreaBean> areaList = new ArrayList<>();
    private CityAreaEntity.CityBean.AreaBean selectedDistrict;
    /**
     * Expected to be "Limousine" or "MeetGreet". Any other value leaves both caches untouched,
     * here and in submitDestination.
     */
    private String from = "";
    /**
     * Field copy of the address; after updateConfirmButton runs it holds the trimmed text.
     */
    private String address = "";
    /**
     * Airport codes from the cached booking, sent as the parameters of the city/area request.
     */
    private String airportCode = "";
    private String airportCityCode = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_destination_get;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Writes to tvCountry and etAddress, which initViews assigns, so initView has to run
        // before this method. Any exception in the block is only logged.
        try {
            from = getIntent().getStringExtra("from");
            LogUtils.e("DestinationGetActivity", "------>from = " + from);
            // Both branches copy the same fields from their cache: the airport codes for the
            // request, and the earlier city, district and address so a reopened screen shows the
            // previous choice.
            if ("Limousine".equals(from)) {
                LimousineDataInfo dataInfo = LimousineCache.getLimousineDataInfo();
                mode = dataInfo.getType();

                AirportEntity airportEntity = dataInfo.getAirportEntity();
                String countryName = airportEntity.getCountryName();
                if (countryName != null) {
                    tvCountry.setText(countryName);
                }
                airportCode = airportEntity.getCode();
                airportCityCode = airportEntity.getCityCode();
                selectedCity = dataInfo.getCity();
                selectedDistrict = dataInfo.getDistrict();
                address = dataInfo.getAddress();
            } else if ("MeetGreet".equals(from)) {
                MeetGreetDataInfo dataInfo = MeetGreetCache.getMeetGreetDataInfo();
                mode = dataInfo.getProductDetail().getMode();

                AirportEntity airportEntity = dataInfo.getAirportEntity();
                String countryName = airportEntity.getCountryName();
                if (countryName != null) {
                    tvCountry.setText(countryName);
                }
                airportCode = airportEntity.getCode();
                airportCityCode = airportEntity.getCityCode();
                selectedCity = dataInfo.getCity();
                selectedDistrict = dataInfo.getDistrict();
                address = dataInfo.getAddress();
            }
            // Starts as an empty list until loadCityArea supplies the districts of the chosen
            // city.
            areaList = new ArrayList<>();

            if (mode == 1) {
                setTitle("Limousine_Destination_title_Destination");
                etAddress.setHint(LanguageUtils.getString("Limousine_Destination_AddressView_placeHolder_arr"));
            } else {
                setTitle("Limousine_Destination_title_PickupLocation");
                etAddress.setHint(LanguageUtils.getString("Limousine_Destination_AddressView_placeHolder_des"));
            }
            // Setting the text fires addressWatcher, so the button state here is worked out from
            // the cached city and district.
            etAddress.setText(TextUtils.isEmpty(address) ? "" : address);
            loadCityArea();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    /**
     * Finds the views and sets the localized labels. Confirm starts unselected and unclickable
     * until an address and a city are in place. This activity handles clicks on Confirm and on the
     * city and district rows.
     */
    private void initViews() {
        setBackButtonRes(R.drawable.icon_btn_close);
        LinearLayout llCity = findViewById(R.id.ll_city);
        llDistrict = findViewById(R.id.ll_district);
        llNote = findViewById(R.id.ll_note);
        llAllData = findViewById(R.id.ll_all_data);
        etAddress = findViewById(R.id.et_address);
        etAddress.addTextChangedListener(addressWatcher);
        tvCountry = findViewById(R.id.tv_country);
        tvCityText = findViewById(R.id.tv_city_text);
        tvCityText.setText(LanguageUtils.getString("Limousine_Destination_CityView_title"));
        tvDistrictText = findViewById(R.id.tv_district_text);
        tvDistrictText.setText(LanguageUtils.getString("Limousine_Destination_DistrictView_title"));
        tvAddressText = findViewById(R.id.tv_address_text);
        tvAddressText.setText(LanguageUtils.getString("Limousine_Destination_AddressView_title"));
        tvCity = findViewById(R.id.tv_city);
        tvDistrict = findViewById(R.id.tv_district);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        tvCity.setText(LanguageUtils.getString("Limousine_Destination_CityView_placeHolder"));
        tvDistrict.setText(LanguageUtils.getString("Limousine_Destination_districtView_placeHolder"));
        btnConfirm.setText(LanguageUtils.getString("Limousine_Destination_Confirm"));
        btnConfirm.setSelected(false);
        btnConfirm.setClickable(false);
        tvTitleNotes = findViewById(R.id.txt_title_notes);
        tvTitleNotes.setText(LanguageUtils.getString("Limousine_Destination_notes_title"));
        imgArrowCity = findViewById(R.id.img_arrow_city);
        imgArrowDistrict = findViewById(R.id.img_arrow_district);
        relCity = findViewById(R.id.rel_city);
        relCity.setOnClickListener(this);
        relDistrict = findViewById(R.id.rel_district);
        relDistrict.setOnClickListener(this);
        noInternetView = findViewById(R.id.view_no_internet);
        // The retry view reloads only when the network is available again; otherwise tapping it
        // does nothing.
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View view) {
                if (NetWorkUtils.isNetworkAvailable(DestinationGetActivity.this)) {
                    loadCityArea();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                //先检测网络，再提交
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    submitDestination();
                } else {
                    // An offline Confirm hides the form and shows the no-internet view, whose
                    // callback then reloads the city list rather than resubmitting.
                    llAllData.setVisibility(View.GONE);
                    noInternetView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rel_city:
                // The city picker opens only with two or more cities. With exactly one city,
                // updateCity hides the arrow and the choice is fixed.
                if (cityList != null && cityList.size() > 1) {
                    showCityPicker();
                }
                break;
            case R.id.rel_district:
                // The district picker opens with one or more districts, unlike the city picker.
                if (areaList != null && areaList.size() > 0) {
                    showDistrictPicker();
                }
                break;
        }
    }

    /**
     * A new picker is built on each open, fed by cityList and starting at cityPickerIndex.
     */
    private void showCityPicker() {
        cityPicker = DpOptionsPickerBuilder.build(this, (options1, option2, options3, v) -> {
            cityPickerIndex = options1;
            CityAreaEntity.CityBean cityBean = cityList.get(options1);
            selectedCity = cityBean;
            // Picking a city drops the old district and loads that city's area list.
            // updateDistrict below then selects the first area as the default.
            selectedDistrict = null;
            areaList = cityBean.getAreaList();//切换城市时上一次的area失效
            String text = cityBean.getCityName();
            // Only a city different from the one shown clears the address and the district
            // position; re-picking the same city keeps both. Clearing the text fires
            // addressWatcher, which disables Confirm.
            if (!text.equals(tvCity.getText().toString())) {
                etAddress.setText("");
                areaPickerIndex = 0;
            }
            tvCity.setText(text);
            updateDistrict();
        }, (v, options1) -> {
            DpOptionsPickerBuilder.handleAction(cityPicker, options1);
        }, cityList);
        cityPicker.setSelectOptions(cityPickerIndex);
        cityPicker.show();
    }

    /**
     * Picking a different district clears the typed address, and updateConfirmButton then disables
     * Confirm because the trimmed text is empty.
     */
    private void showDistrictPicker() {
        areaPicker = DpOptionsPickerBuilder.build(this, (options1, option2, options3, v) -> {
            areaPickerIndex = options1;
            CityAreaEntity.CityBean.AreaBean areaBean = areaList.get(options1);
            selectedDistrict = areaBean;
            String text = areaBean.getAreaName();
            if (!text.equals(tvDistrict.getText().toString())) {
                etAddress.setText("");
            }
            tvDistrict.setText(text);
            updateConfirmButton();
        }, (v, options1) -> {
            DpOptionsPickerBuilder.handleAction(areaPicker, options1);
        }, areaList);
        areaPicker.setSelectOptions(areaPickerIndex);
        areaPicker.show();
    }

    /**
     * Sends the airport code and the airport city code. On failure the form is hidden behind the
     * no-internet view. On success the form is shown again, cityList is replaced, the selected
     * city is reapplied and the response's notes are shown.
     */
    private void loadCityArea() {
        RequestParams params = new RequestParams(ApiUrls.CITY_AREA);
        params.putParam("airportCode", airportCode);
        params.putParam("airportCityCode", airportCityCode);
        HttpClient.post(params, new LoadingCallback<String>(this, true) {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                llAllData.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String json) {
                llAllData.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.GONE);
                CityAreaEntity entity = JSON.parseObject(json, CityAreaEntity.class);
                cityList = entity.getList();
                updateCity();
                String notesStr = entity.getNoteToUser();
                showNotes(notesStr);
            }
        });
    }

    /**
     * Keeps a cached city that has a name and uses its area list. A null selection, or a city with
     * an empty name, falls back to the first entry of cityList: with cities [A, B] and an unnamed
     * cached city, A becomes selectedCity and its areas feed the district row. Any exception, such
     * as get(0) on an empty list, is only logged and skips updateDistrict.
     */
    private void updateCity() {
        try {
            // The arrow is hidden when there is exactly one city, matching the two-city minimum
            // for opening the picker.
            imgArrowCity.setVisibility(cityList.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            if (selectedCity != null) {
                String cityName = selectedCity.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    tvCity.setText(cityName);
                    areaList = selectedCity.getAreaList();
                } else {
                    CityAreaEntity.CityBean cityBean = cityList.get(0);
                    if (cityBean == null) return;
                    selectedCity = cityBean;
                    tvCity.setText(cityBean.getCityName());
                    areaList = cityBean.getAreaList();
                }
            } else {
                CityAreaEntity.CityBean cityBean = cityList.get(0);
                if (cityBean == null) return;
                selectedCity = cityBean;
                tvCity.setText(cityBean.getCityName());
                areaList = cityBean.getAreaList();
            }
            updateDistrict();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no areas, the district row is hidden and selectedDistrict is cleared, so addressWatcher
     * no longer requires a district. Otherwise a selected district with a name is kept, and any
     * other case falls back to the first area. Ends with updateConfirmButton unless an exception
     * is thrown first.
     */
    private void updateDistrict() {
        try {
            String areaName;
            if (areaList.size() == 0) {
                llDistrict.setVisibility(View.GONE);
                selectedDistrict = null;
            } else {
                llDistrict.setVisibility(View.VISIBLE);
                // The arrow is hidden for a single area, though the picker still opens for it.
                imgArrowDistrict.setVisibility(areaList.size() == 1 ? View.INVISIBLE : View.VISIBLE);
                if (selectedDistrict != null) {
                    areaName = selectedDistrict.getAreaName();
                    if (!TextUtils.isEmpty(areaName)) {
                        tvDistrict.setText(areaName);
                    } else {
                        CityAreaEntity.CityBean.AreaBean areaBean = areaList.get(0);
                        if (areaBean != null) {
                            selectedDistrict = areaBean;
                            areaName = areaBean.getAreaName();
                            tvDistrict.setText(areaName);
                        }
                    }
                } else {
                    CityAreaEntity.CityBean.AreaBean areaBean = areaList.get(0);
                    if (areaBean != null) {
                        selectedDistrict = areaBean;
                        areaName = areaBean.getAreaName();
                        tvDistrict.setText(areaName);
                    }
                }
            }
            updateConfirmButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示Notes
    private void showNotes(String notesStr) {
        // Earlier rows are removed first so that a reload does not duplicate the notes.
        llNote.removeAllViews();
        if (!TextUtils.isEmpty(notesStr)) {
            tvTitleNotes.setVisibility(View.VISIBLE);
            llNote.setVisibility(View.VISIBLE);
            TextView txtContent;
            // Adds one item_tips row per line: "A\nB" gives two rows, and "A\n" gives one because
            // String.split drops trailing empty strings. Text without a newline gets a single row.
            if (notesStr.contains("\n")) {
                String[] notesArr = notesStr.split("\n");
                for (int i = 0; i < notesArr.length; i++) {
                    String str = notesArr[i];
                    View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                    txtContent = view.findViewById(R.id.txtContent);
                    txtContent.setText(str);
                    llNote.addView(view);
                }
            } else {
                View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                txtContent = view.findViewById(R.id.txtContent);
                txtContent.setText(notesStr);
                llNote.addView(view);
            }
        } else {
            // Empty or null notes hide both the notes title and the container.
            tvTitleNotes.setVisibility(View.GONE);
            llNote.setVisibility(View.GONE);
        }
    }

    /**
     * Enables Confirm only when the trimmed address is non-blank, and stores that trimmed text in
     * the address field. Unlike addressWatcher, it does not check the city or district.
     */
    private void updateConfirmButton() {
        address = etAddress.getText().toString().trim();
        LogUtils.e("DestinationGetActivity", "--------->address = " + address);
        if (!TextUtils.isEmpty(address)) {
            btnConfirm.setSelected(true);
            btnConfirm.setClickable(true);
        } else {
            btnConfirm.setSelected(false);
            btnConfirm.setClickable(false);
        }
    }

    /**
     * Re-evaluates Confirm on every edit. It needs non-blank text and a selected city, plus a
     * selected district whenever the district row is visible. For example, "  " trims to length 0
     * and disables Confirm.
     */
    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int addressLength = s.toString().trim().length();
            if (addressLength > 0) {
                if (selectedCity != null) {
                    if (llDistrict.getVisibility() == View.VISIBLE) {
                        if (selectedDistrict != null) {
                            btnConfirm.setSelected(true);
                            btnConfirm.setClickable(true);
                        } else {
                            btnConfirm.setSelected(false);
                            btnConfirm.setClickable(false);
                        }
                    } else {
                        btnConfirm.setSelected(true);
                        btnConfirm.setClickable(true);
                    }
                } else {
                    btnConfirm.setSelected(false);
                    btnConfirm.setClickable(false);
                }
            } else {
                btnConfirm.setSelected(false);
                btnConfirm.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Saves the untrimmed text from the field, together with the chosen city and district, into
     * the cache picked by "from"; the local variable shadows the trimmed field.
     * "MSG_DESTINATION_GET_SUCCESS" is posted whatever "from" holds, then the screen closes.
     */
    private void submitDestination() {
        String address = etAddress.getText().toString();
        if ("Limousine".equals(from)) {
            LimousineDataInfo dataInfo = LimousineCache.getLimousineDataInfo();
            dataInfo.setCity(selectedCity);
            dataInfo.setDistrict(selectedDistrict);
            dataInfo.setAddress(address);
            LimousineCache.save(dataInfo);
        } else if ("MeetGreet".equals(from)) {
            MeetGreetDataInfo dataInfo = MeetGreetCache.getMeetGreetDataInfo();
            dataInfo.setCity(selectedCity);
            dataInfo.setDistrict(selectedDistrict);
            dataInfo.setAddress(address);
            MeetGreetCache.save(dataInfo);
        }
        MsgEvent event = new MsgEvent();
        event.setMsg("MSG_DESTINATION_GET_SUCCESS");
        EventBus.getDefault().post(event);
        finish();
    }
}
