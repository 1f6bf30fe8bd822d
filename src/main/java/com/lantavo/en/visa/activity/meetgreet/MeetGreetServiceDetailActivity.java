/*
 * Shows one meet-and-greet service. It reads the service id from the intent, posts it to the
 * detail endpoint, and fills the image, level, title, included items and package price from the
 * reply. It then asks the price endpoint for the total at the current passenger count. Each
 * CountBar change requests a new price and rolls the bar back when the request or its JSON fails.
 * Pressing book writes the loaded detail, count and batch price to MeetGreetCache before
 * MeetGreetFillDetailActivity starts. The activity stays registered on EventBus from initView
 * until onDestroy and closes itself on a pay-success message.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.ServiceDetailEntity;
import com.lantavo.en.visa.net.entity.ServiceDetailEntity.DetailBean;
import com.lantavo.en.visa.ui.CountBar;
import com.lantavo.en.visa.ui.CustomPurchaseAccessBtnView;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.LevelBar;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.lantavo.intlapp.utils.font.FontProvider;

public class MeetGreetServiceDetailActivity extends BaseActivity implements CountBar.OnCountChangeListener {

    /**
     * Service id from the intent extra "id"; it stays null when the intent has no extras and is
     * sent as-is with both the detail and price requests.
     */
    private String serviceId;
    private RecyclerView recyclerView;
    private ApplyItemsAdapter adapter;

    /**
     * Backing list shared with ApplyItemsAdapter by reference; loadDetail clears and refills it
     * and then notifies the adapter, so it must not be swapped for a new list.
     */
    private List<DetailBean.ApplyItemsBean> applyItems = new ArrayList<>();
    private MyTextView totalPriceText;   // 总价
    private MyTextView totalPriceDiscountText;   // 总价折扣
    private CountBar countBar;
    private String currencyType;
    /**
     * Package price string from the detail reply, shown in batchMoneyText.
     */
    private String batchMoney;
    private LevelBar levelBar;
    private MyTextView batchMoneyText;
    private MyTextView batchNumText;
    private ImageView typeImage;
    private RelativeLayout costLayout;
    private MyTextView apersonCostText;
    /**
     * Message shown when CountBar reports its limit; it stays empty until a detail reply sets it
     * from getTip.
     */
    private String tip = "";
    /**
     * Loaded service detail; it stays null until a detail reply with a detail object arrives, and
     * saveDetailToBooking refuses to cache while it is null.
     */
    private DetailBean detail;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_service_detail;
    }

    /**
     * Calls BaseActivity.onCreate; the aspect classes in this package call a method of this name
     * on their targets to run the real creation, while onCreate below only hands off to
     * MeetGreetServiceDetailAspect.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Creation is left to MeetGreetServiceDetailAspect.logOnCreateDuration; super.onCreate is
        // called from onCreate$___twin___, not here.
        MeetGreetServiceDetailAspect.logOnCreateDuration(this, bundle);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so a pay-success message closes this page
        // while it is alive.
        EventBus.getDefault().register(this);

        // 获取传递过来的参数
        readIntentId();

        ImageButton imbHome = (ImageButton) findViewById(R.id.imb_home);
        // The title-bar button built in addViewToTitle also uses the id imb_home, so onClick sends
        // either one to backToHome.
        imbHome.setOnClickListener(this);
        typeImage = (ImageView) findViewById(R.id.iv_service_detail_type);

        levelBar = (LevelBar) findViewById(R.id.lb_service_detail);
        levelBar.setLevelText(LanguageUtils.getString("MeetGreet_MeetAssist_Level"));

        recyclerView = (RecyclerView) findViewById(R.id.rv_service_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(MeetGreetServiceDetailActivity.this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, Color.GRAY));

        batchMoneyText = (MyTextView) findViewById(R.id.tv_batch_money);
        batchMoneyText.setTypeface(FontProvider.getPriceTypeface());

        batchNumText = (MyTextView) findViewById(R.id.tv_batch_num);
        costLayout = (RelativeLayout) findViewById(R.id.rl_cost);

        MyTextView additionalGuest = (MyTextView) findViewById(R.id.tv_additional_guest);
        additionalGuest.setText(LanguageUtils.getString("MeetGreet_serviceDetails_additionalGuest"));

        apersonCostText = (MyTextView) findViewById(R.id.tv_aperson_cost);
        apersonCostText.setTypeface(FontProvider.getPriceTypeface());

        MyTextView passengerText = (MyTextView) findViewById(R.id.tv_passenger);
        passengerText.setText(LanguageUtils.getString("MeetGreet_ProductionDetails_PassengerNo"));

        MyTextView tvPrice = (MyTextView) findViewById(R.id.tv_price);
        tvPrice.setText(LanguageUtils.getString("MeetGreet_ProductionDetails_Price"));

        MyTextView tvMeetGreetBook = (MyTextView) findViewById(R.id.tv_meet_greet_book);
        tvMeetGreetBook.setOnClickListener(this);
        tvMeetGreetBook.setText(LanguageUtils.getString("MeetGreet_MeetAssist_BookItNow"));

        totalPriceText = (MyTextView) findViewById(R.id.tv_total_price);
        totalPriceDiscountText = (MyTextView) findViewById(R.id.tv_total_price_discount);
        totalPriceText.setTypeface(FontProvider.getPriceTypeface());

        countBar = (CountBar) findViewById(R.id.cb_meet_greet_detail);
        // Every count change and limit hit comes back through onAmountChanged and onLimitReached.
        countBar.setOnCountChangeListener(this);

        // The adapter keeps the applyItems list itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new ApplyItemsAdapter(applyItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        loadDetail();
    }

    /**
     * Posts the service id and passenger count to the price endpoint and shows the returned total,
     * plus a struck-through original price when a discount is present. silent is true only for the
     * first price load after the detail arrives; that load ends the loading view itself and
     * reports failure in the page's error view. A user-triggered load passes !silent to
     * HttpCallback and reports failure in a dialog.
     */
    private void loadPrice(final int personCount, final boolean silent) {
        RequestParams params = new RequestParams(ApiUrls.MEET_GREET_SERVICE_PRICE);
        params.putParam("id", serviceId);
        // The count is sent as a decimal string, e.g. 3 becomes "3".
        params.putParam("personCount", personCount + "");
        HttpClient.post(params, new HttpCallback<String>(this, !silent) {
            @Override
            public void onSuccess(String s) {
                if (silent) {
                    // Only the silent load follows the loading view shown by loadDetail, so only
                    // it switches the page to content.
                    mLoadMaster.showContent();
                }
                // An empty body changes nothing: the count bar is neither refreshed nor reverted.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // refreshAmount runs before parsing, and revertAmount runs instead if
                        // parsing then fails or the request errors.
                        countBar.refreshAmount();
                        JSONObject json = new JSONObject(s);
                        // getString throws JSONException when price is missing, which sends
                        // control to the catch block.
                        String price = json.getString("price");
                        // originPrice and discount are optional, and each falls back to an empty
                        // string.
                        String dsPrice = json.has("originPrice") ? json.getString("originPrice") : "";
                        String discount = json.has("discount") ? json.getString("discount") : "";
                        totalPriceText.setText(price);
                        // The strike line is shown only when discount is non-empty; if discount is
                        // present but originPrice is missing, makeStrikePrice gets an empty
                        // original price.
                        if (!TextUtils.isEmpty(discount)) {
                            totalPriceDiscountText.setVisibility(View.VISIBLE);
                            totalPriceDiscountText.setText(CustomPurchaseAccessBtnView.makeStrikePrice(dsPrice, discount,
                                    ContextCompat.getColor(MeetGreetServiceDetailActivity.this, R.color.txt_changecards_gray),
                                    ContextCompat.getColor(MeetGreetServiceDetailActivity.this, R.color.color_2d354c)));
                        } else {
                            totalPriceDiscountText.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        countBar.revertAmount();
                        e.printStackTrace();
                        // A malformed reply is reported the same way as a network error.
                        updateLoadState(silent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Undo the count change, because no price was shown for it.
                countBar.revertAmount();
                updateLoadState(silent);
            }
        });
    }

    /**
     * Picks where a price failure appears: the page's error view for the silent first load, or the
     * net-error dialog for count changes.
     */
    private void updateLoadState(boolean silent) {
        if (silent) {
            mLoadMaster.showError();
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * Reads only the "id" extra; with no extras, serviceId stays null.
     */
    private void readIntentId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceId = extras.getString("id");
        }
    }

    /**
     * Shows the loading view and fetches the service detail. On success it fills the page and
     * starts the silent price load. An empty reply, a missing detail or a request error ends in
     * the error view, and onRetry calls this method again from there.
     */
    private void loadDetail() {
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.MEET_GREET_SERVICE_DETAIL);
        params.putParam("id", serviceId);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Clearing first keeps a retry from appending the same items twice.
                    applyItems.clear();
                    ServiceDetailEntity resp = JSON.parseObject(s, ServiceDetailEntity.class);
                    // The limit is applied before loadPrice reads getAmount below.
                    countBar.setLimitAmount(resp.getMaxNum());
                    tip = resp.getTip();
                    detail = resp.getDetail();
                    if (detail != null) {
                        GlideUtils.loadImageWithPlaceholder(MeetGreetServiceDetailActivity.this, detail.getImgUrl(), typeImage, R.drawable.empty_img);
                        mTvTitle.setText(detail.getLevelname());
                        applyItems.addAll(detail.getApplyItems());
                        batchMoney = detail.getBatchMoney();
                        currencyType = detail.getCurrencyType();
                        // Loads the price for the bar's current count silently; that request, not
                        // this one, switches the loading view to content.
                        loadPrice(countBar.getAmount(), true);
                        levelBar.setLevel(detail.getLevel());
                        adapter.notifyDataSetChanged();

                        batchMoneyText.setText(batchMoney);
                        int batchNum = detail.getBatchNum();
                        // The description's %@ is filled with the count plus a unit chosen by that
                        // count: batchNum 1 gives 1 with guest_unit_singular, and batchNum 3 gives
                        // 3 with guest_unit_plural.
                        String pkgDesc = LanguageUtils.getString("vvip_package_desc")
                                .replace("%@", batchNum + LanguageUtils.getString(batchNum > 1 ? "guest_unit_plural" : "guest_unit_singular"));
                        batchNumText.setText(pkgDesc);
                        // The per-person cost row is only ever made visible here, so a later reply
                        // without a cost leaves an earlier row visible.
                        if (!TextUtils.isEmpty(detail.getApersonCost())) {
                            costLayout.setVisibility(View.VISIBLE);
                            apersonCostText.setText(detail.getApersonCost());
                        }
                    } else {
                        mLoadMaster.showError();
                    }
                } else {
                    mLoadMaster.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mLoadMaster.showError();
            }
        });
    }

    /**
     * 进入信息填写页面
     */
    private void goToFillDetail() {
        // 缓存信息
        if (saveDetailToBooking()) {
            // 跳转填写信息
            ActivityNavigator.startActivity(this, MeetGreetFillDetailActivity.class);
        }
    }

    /**
     * 返回首页
     */
    private void backToHome() {
        // 返回首页
        MsgEvent event = new MsgEvent();
        // The message is posted on EventBus before this page closes itself.
        event.setMsg("MSG_TITLE_HOME_CLICK");
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.imb_home:
                // 返回首页
                backToHome();
                break;
            case R.id.tv_meet_greet_book:
                // 跳转填写信息
                goToFillDetail();
                break;
        }
    }

    /**
     * 缓存服务明细
     *
     * @return 成功缓存
     */
    private boolean saveDetailToBooking() {
        // With no detail loaded, nothing is cached, and returning false stops goToFillDetail from
        // opening the form.
        if (detail != null) {
            MeetGreetCache.setNumOfPassenger(countBar.getAmount());
            MeetGreetCache.setUnitPrice(detail.getBatchMoney());
            MeetGreetCache.setProductDetail(detail);
            return true;
        }
        return false;
    }

    @Override
    public void onAmountChanged(int amount) {
        // User count changes load prices non-silently, so a failure shows the net-error dialog and
        // reverts the bar.
        loadPrice(amount, false);
    }

    @Override
    public void onLimitReached(int limitAmount) {
        // Shows the tip from the last detail reply, or an empty message if no reply has arrived.
        NavigationUtils.showMessageDialog(getSupportFragmentManager(), tip);
    }

    /**
     * @desc: 服务明细
     */
    private class ApplyItemsAdapter extends BaseQuickAdapter<DetailBean.ApplyItemsBean, BaseViewHolder> {
        public ApplyItemsAdapter(List<DetailBean.ApplyItemsBean> data) {
            super(R.layout.item_service_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, DetailBean.ApplyItemsBean item) {
            // A null item leaves the recycled row's views unchanged.
            if (item != null) {
                ImageView iv = holder.itemView.findViewById(R.id.iv_item_service_detail);
                GlideUtils.loadImage(MeetGreetServiceDetailActivity.this, item.getUrl(), iv);
                MyTextView tv = holder.itemView.findViewById(R.id.tv_item_service_detail);
                tv.setText(item.getName());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        LogUtils.e("MeetGreetServiceDetailActivity", "------>onEventMainThread =" + event.getMsg());
        if (event != null) {
            String msg = event.getMsg();
            // Only meet_greet_pay_success is acted on; every other message is ignored.
            switch (msg) {
                case "meet_greet_pay_success":
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRetry(View view) {
        // Retry restarts from the detail request, which then triggers a fresh silent price load.
        loadDetail();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void addViewToTitle(ConstraintLayout layout) {
        // Builds the title bar's home button in code with the id imb_home, so its clicks go
        // through onClick to backToHome.
        ImageButton imageButton = new ImageButton(this);
        imageButton.setBackground(null);
        // 10dp of padding on each side, converted to pixels for this screen's density.
        int padding = DensityUtils.dp2px(this, 10.0F);
        imageButton.setPadding(padding, padding, padding, padding);
        imageButton.setId(R.id.imb_home);
        imageButton.setBackgroundResource(R.drawable.btn_home);
        imageButton.setOnClickListener(this);
        layout.addView(imageButton, getRightLayoutParams());
    }
}
