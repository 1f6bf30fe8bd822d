/*
 * Lets the user pick a city and, when that city has areas, a district, then type a street address
 * for a limousine pickup or destination, and writes the result back to LimousineCache. On load,
 * the cached LimousineDataInfo supplies the airport whose code and city code are sent to the
 * city/area endpoint. The reply fills cityList, then updateCity, updateDistrict and
 * updateConfirmButton run in that order to restore or default each selection. The two pickers and
 * the address watcher all change the same limousineInfo object and repaint the confirm button.
 * Confirming checks the network, a non-blank address, a city, and a district if the district row
 * is shown; it then saves, posts a close event and finishes.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;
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
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LimousineDestinationActivity extends BaseActivity {

    private String TAG = LimousineDestinationActivity.class.getSimpleName();

    // 城市选择
    private ImageView cityArrow;
    private RelativeLayout cityClickLayout;
    private MyTextView cityText;
    // 地区选择
    private LinearLayout districtContainer;
    private ImageView districtArrow;
    private RelativeLayout districtClickLayout;
    private MyTextView districtText;
    private MyEditText addressEdit; // 地址
    private MyButton confirmButton; // 确定按钮
    // 提示
    private LinearLayout noteContainer;
    private MyTextView notesTitleText;
    // 全部数据
    private LinearLayout allDataContainer;
    private MyTextView countryText;
    private MyTextView cityTitleText;
    private MyTextView districtTitleText;
    private MyTextView addressTitleText;

    /**
     * Working copy loaded from LimousineCache in initData. Every picker and validation step reads
     * and writes it, and submit saves it back. A null city or district is how the screen records
     * that nothing has been chosen yet.
     */
    private LimousineDataInfo limousineInfo;
    // 1 - Destination; 其他 - Pickup location
    private int type;

    // 城市选项
    private com.bigkoo.pickerview.view.OptionsPickerView<CityAreaEntity.CityBean> cityPicker;
    /**
     * Row last picked in the city picker on this screen, starting at 0 and used to preselect the
     * wheel. It is not derived from a city restored from the cache.
     */
    private int cityIndex;
    // 区域选项
    private com.bigkoo.pickerview.view.OptionsPickerView<CityAreaEntity.CityBean.AreaBean> districtPicker;
    /**
     * Plays the same role for the district picker. A change of city name resets it to 0, so the
     * wheel starts at the first district of the new list.
     */
    private int districtIndex;
    private List<CityAreaEntity.CityBean> cityList = new ArrayList<>();
    /**
     * Districts of the currently selected city, replaced whenever the city changes. It can become
     * null if a city carries no area list, and both updateDistrict and onClick allow for that.
     */
    private List<CityAreaEntity.CityBean.AreaBean> areaList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_destination;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initData() {
        // countryText is assigned in initViews, so this needs initView to have run first. Any
        // exception, such as a missing cached airport, is only printed and may stop the method
        // before loadAreas sends its request.
        try {
            limousineInfo = LimousineCache.getLimousineDataInfo();
            areaList = new ArrayList<>();
            String countryName = limousineInfo.getAirportEntity().getCountryName();
            if (countryName != null) {
                countryText.setText(countryName);
            }
            // 加载城市和地区
            loadAreas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Type is read before initViews because the title and the address hint depend on it. A
        // value of 1 selects the Destination texts, and any other value selects the
        // pickup-location texts.
        type = LimousineCache.getLimousineDataInfo().getType();
        initViews();
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Retry repeats the same request, using the airport already held in limousineInfo.
        loadAreas(); // 重新加载城市和地区
    }

    // 加载城市和地区
    // 目的是为了获取城市和地区的数据
    private void loadAreas() {
        // Requires limousineInfo to be set, since both request parameters come from its airport
        // entity.
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.CITY_AREA_URL);
        params.addParam("airportCode", limousineInfo.getAirportEntity().getCode());
        params.addParam("airportCityCode", limousineInfo.getAirportEntity().getCityCode());
        HttpClient.sendRequest(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Hides the whole form on failure, so only the error view from mLoadMaster remains
                // on screen.
                allDataContainer.setVisibility(View.GONE);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(String result) {
                allDataContainer.setVisibility(View.VISIBLE);
                mLoadMaster.showContent();
                CityAreaEntity cityAreaEntity = JSON.parseObject(result, CityAreaEntity.class);
                // The server list replaces cityList entirely. If getList returns null, the size
                // check in updateCity throws, that method stops at its catch, and the notes are
                // still shown afterwards.
                cityList = cityAreaEntity.getList();
                updateCity(); // 更新城市
                // 更新提示
                String notes = cityAreaEntity.getNoteToUser();
                showNotes(notes);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LimousineDestinationActivityTracer.logOnCreateTime(this, savedInstanceState);
    }

    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_city:  // 选择城市
                // The picker opens only when there are two or more cities, which matches
                // updateCity hiding the arrow for a single city. A lone city is already selected
                // by default.
                if (cityList != null && cityList.size() > 1) {  // 大于1,才弹出城市选择
                    showCityPicker();
                }
                break;
            case R.id.rel_district:   // 选择区
                // Any non-empty district list opens the picker, even with one entry, although the
                // arrow is hidden in that case.
                if (areaList != null && areaList.size() > 0) {  // 大于0,才弹出区选择
                    showDistrictPicker();
                }
                break;
            case R.id.btn_confirm:
                // The checks run in order, and each failing one returns silently. Only a lost
                // network gives feedback, through the unavailable dialog.
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    NavigationUtils.showUnavailableDialog(getSupportFragmentManager());
                    return;
                }
                // address
                String address = addressEdit.getText().toString();
                // A whitespace-only address, such as three spaces, counts as empty. The address
                // watcher uses the same rule when it colours the button.
                if (TextUtils.isEmpty(address.trim())) {
                    return;
                }
                // City
                if (limousineInfo.getCity() == null) {
                    return;
                }
                // District
                // 1. 如果district为null的话
                // 2  且districtContainer是展示的;
                // 3. 那么，表示districtContainer的数据没有被选择到
                // 4. 此时，页面不会有任何响应
                if (districtContainer.getVisibility() == View.VISIBLE && limousineInfo.getDistrict() == null) {
                    return;
                }
                // 提交
                submit();
                break;
        }
    }

    // 选择提交
    private void submit() {
        // 保存地址,并保存
        String address = addressEdit.getText().toString();
        // The address is stored exactly as typed, without trimming, so leading and trailing spaces
        // reach the cache.
        limousineInfo.setAddress(address);
        // The city and district were already set on this same object by the pickers or by the
        // defaults, so saving it stores the full selection.
        LimousineCache.save(limousineInfo);
        MsgEvent msgEvent = new MsgEvent();
        // This message string is the only thing that identifies the event to subscribers on the
        // default EventBus, so changing it changes which handlers react.
        msgEvent.setMsg("MSG_CLOSE_LIMOUSINE_SET_AIRPORT");
        EventBus.getDefault().post(msgEvent);
        finish(); // 关闭当前页面
    }

    private void showNotes(String notes) {
        // Clearing first stops a retry from appending a second copy of the notes.
        noteContainer.removeAllViews();
        // TextUtils.isEmpty treats both null and an empty string as no notes, and in that case the
        // title and the container are hidden together.
        if (!TextUtils.isEmpty(notes)) {  // 显示Notes
            notesTitleText.setVisibility(View.VISIBLE);
            noteContainer.setVisibility(View.VISIBLE);
            if (notes.contains("\n")) {  // 包含多行数据
                // Each line becomes one tips row, so "a\nb" yields two rows. String.split drops
                // trailing empty strings, so "a\n" gives a single row. An empty line in the
                // middle, as in "a\n\nb", still yields an empty row.
                String[] notesArr = notes.split("\n");
                for (int i = 0; i < notesArr.length; i++) {
                    View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                    TextView txtContent = view.findViewById(R.id.txtContent);
                    txtContent.setText(notesArr[i]);
                    noteContainer.addView(view);
                }
            } else { // 只有一行数据
                View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                TextView txtContent = view.findViewById(R.id.txtContent);
                txtContent.setText(notes);
                noteContainer.addView(view);
            }
        } else {  // 不显示Notes
            notesTitleText.setVisibility(View.GONE);
            noteContainer.setVisibility(View.GONE);
        }
    }

    // 更新:是否可以点击提交按钮
    private void updateConfirmButton() {
        // Prefers the address kept in limousineInfo from an earlier visit and copies it into the
        // field; otherwise it reads whatever the field holds. This method colours the button from
        // the address alone, whereas the watcher also checks the city and district.
        String address = limousineInfo.getAddress();
        LogUtils.e(TAG, "--------->address = " + address);
        if (!TextUtils.isEmpty(address)) {  // 原始数据有地址，就展示原始数据
            addressEdit.setText(address);
        } else {
            address = addressEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(address)) {
            confirmButton.setBackgroundResource(R.drawable.corner_btn_blue);
        } else {
            confirmButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
        }
    }

    // 更新:城市
    private void updateCity() {
        try {
            // An empty server list clears any cached city. The later branch then finds no city and
            // returns without touching the district row or the button.
            if (cityList.size() == 0) {
                limousineInfo.setCity(null);
            } else {
                // 只有一个城市时隐藏城市选择箭头
                if (cityList.size() <= 1) {
                    // With one city the arrow is hidden but the row stays. The click handler also
                    // refuses to open the picker at this size.
                    cityArrow.setVisibility(View.INVISIBLE);
                } else {
                    cityArrow.setVisibility(View.VISIBLE);
                }
            }
            // city
            CityAreaEntity.CityBean city = limousineInfo.getCity();
            // A cached city with a non-empty name is kept without checking it against the new
            // list. A cached city with an empty name, or no cached city, falls back to the first
            // entry. For example, with cities [A, B], a cached B stays B, while a cached city with
            // a blank name becomes A.
            if (city != null) {
                String cityName = city.getCityName();
                LogUtils.e(TAG, "--------->cityName = " + cityName);
                if (!TextUtils.isEmpty(cityName)) { // 原始数据显示
                    cityText.setText(cityName);
                    limousineInfo.setCity(city);
                    areaList = city.getAreaList();
                } else { // 默认情况
                    CityAreaEntity.CityBean cityBean = cityList.get(0);
                    cityText.setText(cityBean.getCityName());
                    limousineInfo.setCity(cityBean);
                    areaList = cityBean.getAreaList();
                }
            } else if (!CollectionUtils.isEmpty(cityList)) {
                CityAreaEntity.CityBean cityBean = cityList.get(0);
                cityText.setText(cityBean.getCityName());
                limousineInfo.setCity(cityBean);
                areaList = cityBean.getAreaList();
            } else {
                return;
            }
            // 更新:地区
            updateDistrict();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新:地区
    private void updateDistrict() {
        try {
            // A null area list is treated like an empty one.
            if (areaList == null || areaList.size() == 0) {
                // 没有地区时隐藏地区选择容器
                districtContainer.setVisibility(View.GONE);
                // Clearing the district here is what lets onClick and the watcher skip the
                // district check for cities without areas.
                limousineInfo.setDistrict(null);
            } else {
                districtContainer.setVisibility(View.VISIBLE);
                // 只有一个地区时隐藏地区选择箭头
                if (areaList.size() <= 1) {
                    districtArrow.setVisibility(View.INVISIBLE);
                } else {
                    districtArrow.setVisibility(View.VISIBLE);
                }
                // district
                CityAreaEntity.CityBean.AreaBean district = limousineInfo.getDistrict();
                // Uses the same restore-or-default rule as the city: a cached district with a name
                // is shown, and otherwise the first area of the current list is chosen. A visible
                // district row therefore always ends up with a district set.
                if (district != null) {
                    String districtName = district.getAreaName();
                    LogUtils.e(TAG, "--------->districtName = " + districtName);
                    if (!TextUtils.isEmpty(districtName)) { // 原始数据显示
                        districtText.setText(districtName);
                        limousineInfo.setDistrict(district);
                    } else {
                        CityAreaEntity.CityBean.AreaBean areaBean = areaList.get(0);
                        districtName = areaBean.getAreaName();
                        districtText.setText(districtName);
                        limousineInfo.setDistrict(areaBean);
                    }
                } else {
                    CityAreaEntity.CityBean.AreaBean areaBean = areaList.get(0);
                    String districtName = areaBean.getAreaName();
                    districtText.setText(districtName);
                    limousineInfo.setDistrict(areaBean);
                }
            }
            // 是否可以点击提交按钮
            updateConfirmButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文字布局
    private void initViews() {
        setBackButtonRes(R.drawable.icon_btn_close);

        // title_bar
        String titleStr = type == 1 ? "Limousine_Destination_title_Destination" : "Limousine_Destination_title_PickupLocation";
        setTitle(titleStr);
        LinearLayout cityContainer = findViewById(R.id.ll_city);
        districtContainer = findViewById(R.id.ll_district);
        noteContainer = findViewById(R.id.ll_note);
        allDataContainer = findViewById(R.id.ll_all_data);
        addressEdit = findViewById(R.id.et_address);
        // The watcher is attached before any text is set, so the setText calls in
        // updateConfirmButton and in the pickers also run it.
        addressEdit.addTextChangedListener(addressWatcher);
        countryText = findViewById(R.id.tv_country);
        cityTitleText = findViewById(R.id.tv_city_text);
        cityTitleText.setText(LanguageUtils.getString("Limousine_Destination_CityView_title"));
        districtTitleText = findViewById(R.id.tv_district_text);
        districtTitleText.setText(LanguageUtils.getString("Limousine_Destination_DistrictView_title"));
        addressTitleText = findViewById(R.id.tv_address_text);
        addressTitleText.setText(LanguageUtils.getString("Limousine_Destination_AddressView_title"));
        cityText = findViewById(R.id.tv_city);
        districtText = findViewById(R.id.tv_district);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // These placeholders stay until updateCity and updateDistrict replace them with real
        // names.
        cityText.setText(LanguageUtils.getString("Limousine_Destination_CityView_placeHolder"));
        districtText.setText(LanguageUtils.getString("Limousine_Destination_districtView_placeHolder"));
        if (type == 1) {
            addressEdit.setHint(LanguageUtils.getString("Limousine_Destination_AddressView_placeHolder_arr"));
        } else {
            addressEdit.setHint(LanguageUtils.getString("Limousine_Destination_AddressView_placeHolder_des"));
        }
        confirmButton.setText(LanguageUtils.getString("Limousine_Destination_Confirm"));
        notesTitleText = findViewById(R.id.txt_title_notes);
        notesTitleText.setText(LanguageUtils.getString("Limousine_Destination_notes_title"));

        cityArrow = findViewById(R.id.img_arrow_city);
        districtArrow = findViewById(R.id.img_arrow_district);
        cityClickLayout = findViewById(R.id.rel_city);
        cityClickLayout.setOnClickListener(this);
        districtClickLayout = findViewById(R.id.rel_district);
        districtClickLayout.setOnClickListener(this);
    }

    // 弹出:城市选择器
    private void showCityPicker() {
        // The picker is kept in a field because the action callback passed alongside it calls
        // handleAction on that same field.
        cityPicker = DpOptionsPickerBuilder.build(this, (options1, option2, options3, v) -> {
            cityIndex = options1;
            CityAreaEntity.CityBean cityBean = cityList.get(options1);
            limousineInfo.setCity(cityBean);
            // Choosing a city always clears the district, so updateDistrict picks the first area
            // of the new city rather than keeping one from the old city.
            limousineInfo.setDistrict(null);
            areaList = cityBean.getAreaList();
            String currentCityName = cityBean.getCityName();
            // Picking the city already shown keeps the typed address and districtIndex. A
            // different city clears the address, which also runs the watcher, and greys the
            // button.
            if (!currentCityName.equals(cityText.getText().toString())) {
                addressEdit.setText("");
                confirmButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
                districtIndex = 0;
            }
            cityText.setText(currentCityName);
            // Rebuilds the district row for the new areaList, and that call ends in
            // updateConfirmButton.
            updateDistrict();  // 更新地区显示
        }, (v, layoutResId) -> DpOptionsPickerBuilder.handleAction(cityPicker, layoutResId), cityList);
        cityPicker.setSelectOptions(cityIndex);
        cityPicker.show();
    }

    // 弹出:地区选择器
    private void showDistrictPicker() {
        districtPicker = DpOptionsPickerBuilder.build(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                districtIndex = options1;
                CityAreaEntity.CityBean.AreaBean areaBean = areaList.get(options1);
                limousineInfo.setDistrict(areaBean);
                String currentDistrict = areaBean.getAreaName();
                // TextUtils.equals tolerates a null area name. A different district clears the
                // typed address, while reselecting the same one keeps it.
                if (!TextUtils.equals(currentDistrict, districtText.getText().toString())) {
                    addressEdit.setText("");
                }
                // A null name leaves the previous label in place, even though limousineInfo now
                // holds the new district.
                if (areaBean.getAreaName() != null) {
                    districtText.setText(areaBean.getAreaName());
                }
                // 是否可以提交
                String address = addressEdit.getText().toString();
                // Colours the button from the address alone. The city is already set here, because
                // areaList only becomes non-empty when a city is assigned together with it.
                if (!TextUtils.isEmpty(address.trim())) {
                    confirmButton.setBackgroundResource(R.drawable.corner_btn_blue);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
                }
            }
        }, (v, layoutResId) -> DpOptionsPickerBuilder.handleAction(districtPicker, layoutResId), areaList);
        // districtIndex changes only through this picker and the reset on a city change, so the
        // wheel reopens on the last picked row.
        districtPicker.setSelectOptions(districtIndex);
        districtPicker.show();
    }

    // 目的为了监听:是否可以提交
    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the blue style only when the trimmed text is non-empty, a city is set, and
            // either the district row is hidden or a district is chosen. These match the checks
            // onClick applies before submit, apart from the network check.
            String address = s.toString().trim();
            if (address.length() > 0) {
                if (limousineInfo.getCity() == null) {
                    confirmButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
                    return;
                }
                if (districtContainer.getVisibility() == View.VISIBLE && limousineInfo.getDistrict() == null) {
                    confirmButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
                    return;
                }
                confirmButton.setBackgroundResource(R.drawable.corner_btn_blue);
            } else {
                confirmButton.setBackgroundResource(R.drawable.bg_full_grey_r1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
