/*
 * Shows the flight delay page and its registration entry points. When connected, initData posts
 * FLIGHT_DELAY_INFO and on success rebuilds items in a fixed order (notice, numbered steps, FAQ
 * row) into a new FlightDelayAdapter with a one-photo banner header. The tip row and the register
 * button's enabled state follow the same response. The register button checks login, then posts
 * FLIGHT_DELAY_REGISTER_CHECK and either opens FlightDelayRegisterActivity or shows the returned
 * tip. initView must bind views and register with EventBus before any callback runs; the retry
 * view and the cancel event both rerun initData.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.adapter.FlightDelayAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.DelayRegisterEntity;
import com.lantavo.en.visa.net.entity.FlightDelayEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 航班延误信息页
 */

public class FlightDelayActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, NoInternetView.ClickCallback {
    private RecyclerView recyclerView;
    /**
     * Rows for the recycler view, cleared and refilled on each successful load in the order
     * notice, steps, FAQ; openTermsLink reads it by the click position.
     */
    List<MultiItemEntity> items = new ArrayList<>();

    private MyTextView registeredNumText;
    private MyButton registerButton;
    private MyButton cancelButton;
    private LinearLayout registeredNumLayout;
    private FrameLayout registerLayout;
    private NoInternetView noInternetView;

    /**
     * Only the two link views on the FAQ row are handled; clicks on any other child view are
     * ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_faqs:
            case R.id.tv_terms_conditions:
                openTermsLink(position, view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * The cast assumes position refers to the FaqItem, which holds for clicks on tv_faqs or
     * tv_terms_conditions; any other item type at that index would throw ClassCastException.
     */
    private void openTermsLink(int position, int viewId) {
        FaqItem item = (FaqItem) items.get(position);
        String title = "";
        // The clicked view picks which FaqItem string is passed to WebViewActivity.start; title
        // stays empty only for an id other than these two, which onItemChildClick never passes.
        switch (viewId) {
            case R.id.tv_faqs:
                title = item.getFaq();
                break;
            case R.id.tv_terms_conditions:
                title = item.getAgreement();
                break;
        }
        WebViewActivity.start(this, title);
    }

    /**
     * The banner is inflated with attachToRoot false so the adapter can add it as its header,
     * making it row position 0, which the item decoration leaves without offsets.
     */
    private void addBannerHeader(FlightDelayAdapter adapter, String photo) {
        ConvenientBanner banner = (ConvenientBanner) LayoutInflater.from(this).inflate(R.layout.item_flight_delay_banner, recyclerView, false);
        List<String> photos = new ArrayList<>();
        // photos always holds exactly one entry, so the banner.setCanLoop call below receives false.
        photos.add(photo);
        banner.setPages(new com.lantavo.en.visa.ui.banner.ImageHolderCreator<String>(R.drawable.default_lounge, R.drawable.default_lounge) {
            @Override
            public void loadImage(ImageView view, String path) {
                // 图片加载为空的情况
                if (TextUtils.isEmpty(path)) {
                    path = "";
                }
                GlideUtils.loadImage(FlightDelayActivity.this, path, view,
                        R.drawable.default_dining);
            }
        }, photos);
        banner.setCanLoop(photos.size() > 1);
        adapter.addHeaderView(banner);
    }

    private void addNoticeItem(FlightDelayEntity.DataBean data) {
        String title = data.getTitle();
        String desc = data.getDesc();
        String note = data.getNote();
        NoticeItem noticeItem = new NoticeItem(title, desc, note);
        items.add(noticeItem);
    }

    private void addFaqItem(FlightDelayEntity.DataBean data) {
        String faq = data.getFaq();
        String agreement = data.getAgreement();
        FaqItem faqItem = new FaqItem(faq, agreement);
        items.add(faqItem);
    }

    /**
     * Steps are numbered from 1 by list index, so index 0 gets "1" and index 2 gets "3", and every
     * step receives the same subtitle from data; a null or empty list adds no rows.
     */
    private void addStepItems(FlightDelayEntity.DataBean data) {
        List<FlightDelayEntity.DataBean.ListBean> list = data.getList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FlightDelayEntity.DataBean.ListBean step = list.get(i);
                step.setStep(String.valueOf(i + 1));
                step.setSubTitle(data.getSubTitle());
                items.add(step);
            }
        }
    }

    /**
     * This call order fixes the row order: notice first, steps next, FAQ row last. The item
     * decoration's first-row and last-row padding and divider lines rely on that order.
     */
    private void addDataItems(FlightDelayEntity.DataBean data) {
        addNoticeItem(data);
        addStepItems(data);
        addFaqItem(data);
    }

    private void checkRegisterStatus() {
        if (NetWorkUtils.isNetworkConnected(FlightDelayActivity.this)) {
            // The request is sent only when connected. Offline, the same error dialog is shown as
            // in onError.
            HttpClient.post(
                    new RequestParams(ApiUrls.FLIGHT_DELAY_REGISTER_CHECK),
                    new LoadingCallback<String>(FlightDelayActivity.this) {
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            showNetErrorDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A null or empty invalid tip lets the register screen open; otherwise
                            // the tip is shown as a message dialog and no screen opens.
                            DelayRegisterEntity registerEntity = JSON.parseObject(result, DelayRegisterEntity.class);
                            if (TextUtils.isEmpty(registerEntity.getInvalidTip())) {
                                ActivityNavigator.startActivity(FlightDelayActivity.this, FlightDelayRegisterActivity.class);
                            } else {
                                showInvalidTip(registerEntity.getInvalidTip());
                            }
                        }
                    });
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * A non-empty tip shows the registered-number row with that text, and shows the cancel button
     * only when isCancel is true; a null or empty tip hides the row and leaves the cancel button
     * as it was.
     */
    private void showTip(FlightDelayEntity.DataBean data) {
        if (!TextUtils.isEmpty(data.getTip())) {
            registeredNumLayout.setVisibility(View.VISIBLE);
            registeredNumText.setText(data.getTip());
            cancelButton.setVisibility(data.isCancel() ? View.VISIBLE : View.GONE);
        } else {
            registeredNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-in users go on to the register check; anyone else is sent through LoginUtils.logout
     * with this activity instead.
     */
    private void onRegisterButtonClick() {
        if (LoginUtils.isLoggedIn()) {
            checkRegisterStatus();
        } else {
            LoginUtils.logout(FlightDelayActivity.this);
        }
    }

    /**
     * Null or empty tips are dropped so no blank dialog appears, which lets initData pass every
     * response's tip here.
     */
    private void showInvalidTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            NavigationUtils.showMessageDialog(getSupportFragmentManager(), tip);
        }
    }

    // Original onCreate body; onCreate itself is routed through the timing hook
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_delay;
    }

    @Override
    protected void initData() {
        // Offline, no request is made and the no-internet view is shown; its retry comes back here
        // through onClickCallback.
        if (NetWorkUtils.isNetworkConnected(this)) {
            HttpClient.post(
                    new RequestParams(ApiUrls.FLIGHT_DELAY_INFO),
                    new LoadingCallback<String>(this) {
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            noInternetView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Any successful reply hides the no-internet view, even one whose data
                            // is null.
                            noInternetView.setVisibility(View.GONE);

                            FlightDelayEntity bodyEntity = JSON.parseObject(result, FlightDelayEntity.class);
                            FlightDelayEntity.DataBean data = bodyEntity.getData();
                            if (data != null) {
                                showTip(data);
                                recyclerView.setVisibility(View.VISIBLE);
                                registerLayout.setVisibility(View.VISIBLE);
                                registerButton.setEnabled(data.isRegister());
                                // Clearing before refilling keeps a reload, from the retry view or
                                // the flight_delay_canceled event, from duplicating rows; each
                                // load builds a new adapter, so each adapter gets exactly one
                                // banner header.
                                items.clear();
                                addDataItems(data);
                                FlightDelayAdapter adapter = new FlightDelayAdapter(items);
                                addBannerHeader(adapter, data.getPhoto());
                                adapter.setOnItemChildClickListener(FlightDelayActivity.this);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Null data hides only the list; the register layout and tip row
                                // keep whatever state they had.
                                recyclerView.setVisibility(View.GONE);
                            }

                            // The invalid tip is checked on every successful response, whether or
                            // not data was present.
                            showInvalidTip(bodyEntity.getInvalidTip());
                        }
                    });
        } else {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBarMarginTop gives the back button a top margin so it sits below the status bar.
        ImmersionBar.with(this).titleBarMarginTop(R.id.btn_back).init();
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; onEventMainThread receives events only between
        // the two.
        EventBus.getDefault().register(this);
        // The back button's listener is set through FlightDelayActivityHooks rather than directly;
        // onClick still handles btn_back by finishing.
        FlightDelayActivityHooks.setOnClickListenerLogged(findViewById(R.id.btn_back), this);
        registeredNumText = findViewById(R.id.tv_registered_num);
        registerButton = findViewById(R.id.btn_register);
        registerButton.setText(LanguageUtils.getString("flight_delay_register"));
        // The register and cancel buttons share this activity as their listener, and onClick tells
        // them apart by view id.
        registerButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(LanguageUtils.getString("flight_delay_cancel"));
        cancelButton.setOnClickListener(this);
        registeredNumLayout = findViewById(R.id.ll_registered_num);
        registerLayout = findViewById(R.id.fl_register);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private Paint paint = new Paint();
            int padding = DensityUtils.dp2px(FlightDelayActivity.this, 20f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Position 0 is the banner header and gets no offsets. With one step there are 4
                // rows (header, notice, step, FAQ): rows 1 and 3 get padding on all sides, and row
                // 2 is both position 2 and count - 2, so it gets full top and bottom padding. With
                // two steps, row 2 gets full top and half bottom padding, and row 3 half top and
                // full bottom.
                if (position != 0) {
                    if (position == 1 || position == state.getItemCount() - 1) {
                        outRect.bottom = padding;
                        outRect.top = padding;
                        outRect.right = padding;
                        outRect.left = padding;
                    } else {
                        // Middle rows use half padding vertically, so two neighbours together
                        // leave one full padding between them.
                        outRect.right = outRect.left = padding;
                        outRect.top = outRect.bottom = padding / 2;
                        if (position == 2) {
                            outRect.top = padding;
                        }
                        if (position == state.getItemCount() - 2) {
                            outRect.bottom = padding;
                        }
                    }
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                paint.setAntiAlias(true);
                paint.setColor(Color.GRAY);
                for (int index = 0; index < parent.getChildCount(); index++) {
                    View child = parent.getChildAt(index);
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a child
                    // being removed, which matches neither branch while items exist.
                    int type = parent.getChildAdapterPosition(child);
                    if (type == 1) {
                        c.drawRect(0, child.getBottom() - 1 + padding, parent.getWidth(), child.getBottom() + padding, paint);
                    } else if (type == state.getItemCount() - 1) {
                        c.drawRect(0, child.getTop() - padding - 1, parent.getWidth(), child.getTop() - padding, paint);
                    }
                }
            }
        });

        noInternetView = (NoInternetView) findViewById(R.id.view_no_internet);
        noInternetView.setClickCallback(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_register:
                onRegisterButtonClick();
                break;
            case R.id.btn_cancel:
                // The cancel button does not cancel anything here; it opens
                // FlightDelayRegisteredFlightsActivity.
                ActivityNavigator.startActivity(FlightDelayActivity.this, FlightDelayRegisteredFlightsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickCallback(View view) {
        // noInternetView重新加载该页面数据
        initData();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // onCreate only delegates to FlightDelayActivityHooks.logOnCreate; super.onCreate lives
        // in onCreate$___twin___.
        FlightDelayActivityHooks.logOnCreate(this, bundle);
    }

    /**
     * FAQ row holding the two strings that openTermsLink passes on; addDataItems makes it the last
     * element of items.
     */
    public static class FaqItem implements MultiItemEntity {
        private String faq;
        private String agreement;

        public FaqItem(String faq, String agreement) {
            this.faq = faq;
            this.agreement = agreement;
        }

        public String getFaq() {
            return faq;
        }

        public String getAgreement() {
            return agreement;
        }

        /**
         * BaseQuickAdapter's multi-type support picks the row layout by this value, so it must
         * differ from NoticeItem's.
         */
        @Override
        public int getItemType() {
            return 0x60;
        }
    }

    /**
     * Notice row built from the response's title, desc and note; addDataItems makes it the first
     * element of items.
     */
    public static class NoticeItem implements MultiItemEntity {
        private String title;
        private String desc;
        private String note;

        public NoticeItem(String title, String desc, String note) {
            this.title = title;
            this.desc = desc;
            this.note = note;
        }

        public String getDesc() {
            return desc;
        }

        public String getNote() {
            return note;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int getItemType() {
            return 0xab;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null events are ignored. flight_delay_register_success closes this page,
     * flight_delay_canceled reloads it through initData, and any other message does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MsgEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMsg()) {
            case "flight_delay_register_success":
                finish();
                break;
            case "flight_delay_canceled":
                initData();
                break;
            default:
                break;
        }
    }
}
