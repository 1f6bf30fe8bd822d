/*
 * Runs the limousine booking start screen, where the user picks an airport and a destination and
 * chooses the direction of travel. initView clears LimousineCache, binds the views and then
 * applies any airport passed in the intent. The swap button slides the airport and destination
 * rows past each other and updates serviceType. Airport choices and other state changes arrive as
 * EventBus messages on the main thread, and onResume rebuilds the destination line from the cached
 * LimousineDataInfo. serviceType is written to LimousineCache just before each next page opens.
 */
package com.lantavo.en.visa.activity.limousine;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.AirportSearchActivity;
import com.lantavo.en.visa.airport.AirportManager;
import com.lantavo.en.visa.cache.LimousineCache;
import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Limousine首页
 */
public class LimousineBookingActivity extends BaseActivity {

    private MyTextView airportText, destinationText, nextButton;
    private ImageView typeIcon, changeButton;
    /**
     * Direction of travel: 1 is airport to destination and 2 is pickup to airport, going by the
     * icons and hints set for each. It is 0 while a slide animation is running.
     */
    private int serviceType = 1; // 从机场出发到目的地
    /**
     * Slide distance in dp; each row moves by this amount when the direction is swapped.
     */
    private int slideDp = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Does not call super.onCreate here; onCreateBase exposes it as a final method for the
        // hook to use.
        LimousineBookingLogHook.logOnCreateTime(this, savedInstanceState);
    }

    final void onCreateBase(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void addViewToTitle(ConstraintLayout container) {
        // 下一步按钮
        nextButton = new MyTextView(this);
        int padding = DensityUtils.dp2px(this, 10.0F);
        // The tv_next id is what lets onClick route taps on this button to openFillDetailsPage.
        nextButton.setId(R.id.tv_next);
        nextButton.setPadding(padding, padding, padding, padding);
        nextButton.setOnClickListener(this);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setTextSize(13f);
        nextButton.setText(LanguageUtils.getString("Limousine_destination_next"));
        ViewGroup.MarginLayoutParams params = getRightLayoutParams();
        params.rightMargin = DensityUtils.dp2px(this, 10.0F);
        container.addView(nextButton, params);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_limousine_booking;
    }

    @Override
    protected void initView() {
        // Registered before the cache and views are set up, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // 先清除缓存
        LimousineCache.clear();

        // 绑定控件
        bindViews();

        // 更新机场数据
        AirportManager.updateLimoAirports(this);

        // 加载上一页回传的数据
        loadIntentData();
    }

    /**
     * Moves from to the target offset and moves to by the opposite amount, so the two rows swap
     * places over 200 ms. It returns early if from already sits at the target, and in that case
     * serviceType keeps its value.
     */
    private void slideViews(float translatron, View from, View to) {
        float target = translatron;
        if (from.getTranslationY() == target) {
            return;
        }
        // Setting 0 makes toggleServiceType ignore further taps until this slide ends, because its
        // switch has no case for 0.
        serviceType = 0;
        ValueAnimator animator = ValueAnimator.ofFloat(from.getTranslationY(), target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                from.setTranslationY(value);
                to.setTranslationY(-value);
                if (from.getTranslationY() == target) {

                    // The resting offset decides the type: 0 means the rows are in their original
                    // order (type 1), and any other offset means they are swapped (type 2).
                    if (target == 0) {
                        serviceType = 1;
                        typeIcon.setImageResource(R.drawable.icon_airport_to_destination);
                        destinationText.setHint(LanguageUtils.getString("Limousine_destination_Arrival"));
                    } else {
                        serviceType = 2;
                        typeIcon.setImageResource(R.drawable.icon_pickup_to_airport);
                        destinationText.setHint(LanguageUtils.getString("Limousine_destination_Departure"));
                    }
                    LogUtils.logDebug("LimousineBookingActivity", "服务type --- >" + serviceTypeName(serviceType));
                }
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_end://目的地
                openDestination();
                break;
            case R.id.tv_airport://机场
                openAirportSearch();
                break;
            case R.id.img_change:
                toggleServiceType();
                break;
            case R.id.tv_next:
                openFillDetailsPage();
                break;
        }
    }

    /**
     * 显示已选机场
     */
    private void showAirport(AirportEntity entity) {
        if (entity != null) {
            airportText.setText(entity.getName());
            destinationText.setClickable(true);
            destinationText.setBackgroundResource(R.drawable.corner_btn_limousine_white);
        } else {
            destinationText.setClickable(false);
            destinationText.setBackgroundResource(R.drawable.corner_btn_limousine_gray);
        }

    }

    /**
     * Used only to build debug log text.
     */
    private String serviceTypeName(int type) {
        switch (type) {
            case 1:
                return "从机场出发";
            case 2:
                return "出发到机场";
            default:
                return "不存在的类型";
        }
    }

    private void toggleServiceType() {
        switch (serviceType) {
            case 1:
                // Starting from type 1 with slideDp 60, the destination row moves up by 60 dp in
                // pixels and the airport row moves down by the same amount. This ends as type 2.
                slideViews(ViewUtils.dipToPx(this, -slideDp), destinationText, airportText);
                break;
            case 2:
                slideViews(0f, destinationText, airportText);
                break;
        }
    }

    /**
     * 获取完整的目的地地址
     */
    private String getFullAddress() {
        LimousineDataInfo info = getLimousineData();
        StringBuffer sb = new StringBuffer(info.getAddress());
        CityAreaEntity.CityBean.AreaBean area = info.getDistrict();
        if (area != null && !TextUtils.isEmpty(area.getAreaName())) {
            sb.append(", ");
            sb.append(area.getAreaName());
        }
        CityAreaEntity.CityBean city = info.getCity();
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            sb.append(", ");
            sb.append(city.getCityName());
        }
        return sb.toString();

    }

    private LimousineDataInfo getLimousineData() {
        // Falls back to an empty LimousineDataInfo, so callers always get an object back. Note
        // that the new object is not saved to the cache.
        LimousineDataInfo info = LimousineCache.getLimousineDataInfo();
        if (info == null) {
            info = new LimousineDataInfo();
        }
        return info;
    }

    /**
     * 跳转填写明细页面
     */
    private void openFillDetailsPage() {
        // Stores the type for the next page, which reads the cache rather than intent extras.
        LimousineCache.setType(serviceType);
        ActivityNavigator.open(this, LimousineFillDetailsActivity.class);
    }

    /**
     * 打开目的地选择界面
     */
    private void openDestination() {
        try {
            String airport = airportText.getText().toString().trim();
            // The destination page opens only after an airport name is showing.
            if (TextUtils.isEmpty(airport)) {
                return;
            }
            LimousineCache.setType(serviceType);
            ActivityNavigator.open(this, LimousineDestinationActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开机场搜索
     */
    private void openAirportSearch() {
        // The last argument matches the "msg_pick_limo_airport" case handled in onEventMainThread,
        // which receives the chosen AirportEntity.
        AirportSearchActivity.start(
                this,
                "limo",
                "limousine",
                "msg_pick_limo_airport");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.logError("LimousineBookingActivity", "------>onEventMainThread =" + event.getData());
        if (event != null) {
            switch (event.getMsg()) {
                case "MSG_LIMOUSINE_CHANGE_TYPE":
                    LimousineDataInfo info = getLimousineData();
                    if (info != null) {
                        // Takes the type from the cache and then runs the same toggle as the swap
                        // button. A cached 1 starts a slide toward the type 2 layout, and a cached
                        // 2 starts a slide toward type 1, unless the rows already sit at that
                        // target.
                        serviceType = info.getType();
                        LogUtils.logError("LimousineBookingActivity", "----->type = " + serviceType);
                        toggleServiceType();
                    }
                    break;
                case "limousine_pay_success"://支付成功关闭页面
                    finish();
                    break;
                case "msg_pick_limo_airport"://选择机场传递数据
                    // Saves the airport to the cache first, so later pages and getFullAddress can
                    // see it, and then updates the view.
                    AirportEntity airport = (AirportEntity) event.getObj();
                    LimousineCache.setAirportEntity(airport);
                    showAirport(airport);
                    break;
                case "MSG_CLOSE_LIMOUSINE_SET_AIRPORT":
                    openFillDetailsPage();
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logError("LimousineBookingActivity", "------->onResume");
        String address = getFullAddress();
        LogUtils.logError("LimousineBookingActivity", "----->address = " + address);
        // An empty address hides the next button, so the fill details page can only be reached
        // once a destination exists in the cache.
        if (TextUtils.isEmpty(address)) {
            nextButton.setVisibility(View.GONE);
            destinationText.setText("");
        } else {
            nextButton.setVisibility(View.VISIBLE);
            // Re-enables the destination row here as well, because bindViews starts it disabled
            // and gray.
            destinationText.setClickable(true);
            destinationText.setBackgroundResource(R.drawable.corner_btn_limousine_white);
            destinationText.setText(address);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        setTitle("Limousine_index_title");

        typeIcon = (ImageView) findViewById(R.id.img_type);

        airportText = (MyTextView) findViewById(R.id.tv_airport);
        airportText.setOnClickListener(this);
        airportText.setHint(LanguageUtils.getString("Limousine_index_whichStation"));

        destinationText = (MyTextView) findViewById(R.id.tv_end);
        destinationText.setOnClickListener(this);
        destinationText.setHint(LanguageUtils.getString("Limousine_destination_Arrival"));

        changeButton = (ImageView) findViewById(R.id.img_change);
        changeButton.setOnClickListener(this);

        MyTextView hintText = (MyTextView) findViewById(R.id.tv_reservation_hint);
        hintText.setText(LanguageUtils.getString("Limousine_Reservation_Advance_hint"));

        // The destination starts disabled until showAirport receives a non-null airport or
        // onResume finds an address.
        destinationText.setClickable(false);
        destinationText.setBackgroundResource(R.drawable.corner_btn_limousine_gray);
    }

    /**
     * Runs after bindViews because it changes the bound views. It does nothing when there is no
     * "airport" extra, and then serviceType stays 1.
     */
    private void loadIntentData() {
        AirportEntity airport = (AirportEntity) getIntent().getSerializableExtra("airport");
        if (airport != null) {
            LimousineDataInfo info = getLimousineData();
            info.setAirportEntity(airport);
            LimousineCache.save(info);
            serviceType = getIntent().getIntExtra("service_type", 1);
            showAirport(airport);
            // Applies the end state of a type 2 slide directly, with no animation. Any value other
            // than 1 gets this layout, but serviceType keeps that raw value, which
            // toggleServiceType acts on only if it is 1 or 2.
            if (serviceType != 1) {// 到达机场
                airportText.setTranslationY(ViewUtils.dipToPx(this, slideDp));
                destinationText.setTranslationY(ViewUtils.dipToPx(this, -slideDp));
                typeIcon.setImageResource(R.drawable.icon_pickup_to_airport);
                destinationText.setHint(LanguageUtils.getString("Limousine_destination_Departure"));
            }
        }

    }

}
