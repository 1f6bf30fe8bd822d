/*
 * Shows one VCES offer: it posts the intent's actionType to the info endpoint and turns the reply
 * into a flat list for VcesAdapter. The list holds a description item, one item per step numbered
 * from 1, and a FAQ/agreement item, with a photo banner added as a header view. The redeemType
 * from the same reply decides where the redeem button goes: the card-entry screen when it is
 * empty, the redeem list query otherwise. The activity registers with EventBus in initView and
 * unregisters in onDestroy, and it finishes on the redeem-success message. Failures show
 * NoInternetView, whose callback re-runs initData.
 */
package com.lantavo.en.visa.activity.vces;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.adapter.VcesAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VcesEntity;
import com.lantavo.en.visa.ui.banner.ImageHolderCreator;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VcesActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemChildClickListener, NoInternetView.ClickCallback {

    /**
     * Rebuilt on every successful load; the items are adapter data, and the banner header sits
     * outside this list.
     */
    List<MultiItemEntity> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyButton redeemButton;

    private NoInternetView noInternetView;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBarMarginTop(R.id.btn_back);
        bar.init();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vces;
    }

    @Override
    protected void initView() {
        // Needed so onEventMainThread receives the redeem-success message; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        redeemButton = (MyButton) findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Paint paint;
            int spacing;
            {
                this.paint = new Paint();
                this.spacing = DensityUtils.dp2px(VcesActivity.this, 20.0f);
            }

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Layout positions include the banner header, so the description is position 1,
                // not 0.
                int position = layoutParams.getViewLayoutPosition();
                // the banner header gets no spacing
                if (position == 0) {
                    return;
                }
                // Position 1 is the description, right after the header. It and the position equal
                // to state.getItemCount() - 1 get full spacing on all four sides. Every other item gets half
                // spacing above and below, so two neighbours add up to one full spacing between
                // them.
                if (position != 1 && position != state.getItemCount() - 1) {
                    rect.bottom = this.spacing / 2;
                    rect.top = this.spacing / 2;
                    rect.right = this.spacing;
                    rect.left = this.spacing;
                    if (position == 2) {
                        rect.top = this.spacing;
                    }
                    // The item just before position state.getItemCount() - 1 gets full bottom spacing for the
                    // same reason.
                    if (position == state.getItemCount() - 2) {
                        rect.bottom = this.spacing;
                    }
                    return;
                }
                rect.bottom = this.spacing;
                rect.top = this.spacing;
                rect.right = this.spacing;
                rect.left = this.spacing;
            }

            // grey lines below the description item and above the last item
            @Override
            public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
                super.onDraw(canvas, recyclerView, state);
                this.paint.setAntiAlias(true);
                this.paint.setColor(-7829368);
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View view = recyclerView.getChildAt(i);
                    // This uses the adapter position, not the layout position that getItemOffsets
                    // uses, so it can disagree while items are being changed or animated.
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position == 1) {
                        // The band is 1px tall at the outer edge of the item's full bottom offset.
                        // For example, with 60px spacing and a view bottom of 500, it fills 559 to
                        // 560.
                        canvas.drawRect(0.0f, (float) (view.getBottom() - 1 + this.spacing), (float) recyclerView.getWidth(), (float) (view.getBottom() + this.spacing), this.paint);
                        continue;
                    }
                    if (position != state.getItemCount() - 1) continue;
                    // 1px line ending spacing above the top of the item at state.getItemCount() - 1, at the
                    // outer edge of its top offset.
                    canvas.drawRect(0.0f, (float) (view.getTop() - this.spacing - 1), (float) recyclerView.getWidth(), (float) (view.getTop() - this.spacing), this.paint);
                }
            }
        });
        noInternetView = (NoInternetView) findViewById(R.id.view_no_internet);
        noInternetView.setClickCallback(this);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams(ApiUrls.VCES_INFO);
        // A missing extra is sent as-is; the reply alone decides what is shown.
        params.putParam("actionType", getIntent().getStringExtra("actionType"));
        HttpClient.post(params, new HttpCallback<String>(this) {

            @Override
            public void onError(Throwable th, boolean isOnCallback) {
                super.onError(th, isOnCallback);
                // super.onError runs first so the callback's own error handling is kept, then the
                // retry view is shown.
                noInternetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String entity) {
                noInternetView.setVisibility(View.GONE);
                // The whole reply is parsed here, not by the HTTP layer, because the callback is
                // typed to String.
                VcesEntity.DataBean data = JSON.parseObject(entity, VcesEntity.class).getData();
                if (data != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    redeemButton.setVisibility(View.VISIBLE);
                    // Clearing before repopulating keeps a retry from appending a second copy of
                    // each item.
                    items.clear();
                    populateItems(data);
                    // Kept for onRedeemClick; a reload overwrites it.
                    redeemType = data.getRedeemType();
                    // A new adapter and a new header are built on each load, so the previous
                    // banner is dropped with the old adapter.
                    VcesAdapter adapter = new VcesAdapter(items);
                    addBanner(adapter, data.getPhoto());
                    adapter.setOnItemChildClickListener(VcesActivity.this);
                    // The button is made visible only after a reply with data.
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    // A reply with no data is treated like a network failure, so retry is offered.
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void addBanner(VcesAdapter adapter, String photoUrl) {
        // Inflated with recyclerView as parent but not attached, so the layout params match the
        // list before addHeaderView attaches it.
        View vcesBanner = LayoutInflater.from(this).inflate(R.layout.item_vces_banner, recyclerView, false);
        ConvenientBanner banner = vcesBanner.findViewById(R.id.banner_vces);
        List<String> datas = new ArrayList<>();
        // datas always holds exactly one entry, so banner.setCanLoop is always passed false.
        datas.add(photoUrl);
        banner.setPages(new ImageHolderCreator<String>(R.drawable.default_lounge, R.drawable.default_lounge) {
            @Override
            public void loadImage(ImageView imageView, String s) {
                if (TextUtils.isEmpty(s)) {
                    // A null or empty URL is loaded as an empty string, so GlideUtils shows the
                    // default_dining fallback instead of an image.
                    s = "";
                }
                GlideUtils.loadImage(VcesActivity.this, s, imageView, R.drawable.default_dining);
            }
        }, datas);
        banner.setCanLoop(datas.size() > 1);
        adapter.addHeaderView(vcesBanner);
    }

    /**
     * 加入Description 信息
     */
    private void addDescription(VcesEntity.DataBean data) {
        // Values pass through unchanged; null fields are left for the adapter to handle.
        TitleDescEntity titleDescEntity = new TitleDescEntity(data.getTitle(), data.getDesc(), data.getNote(), data.getDescHtml());
        items.add(titleDescEntity);
    }

    /**
     * Terms & Conditions FAQ 数据
     */
    private void addFaq(VcesEntity.DataBean data) {
        String faq = data.getFaq();
        String agreement = data.getAgreement();
        // Always added, even when both links are null, so the FAQ item is the final list entry,
        // which the decoration spaces fully.
        FaqAgreementEntity entity = new FaqAgreementEntity(faq, agreement);
        items.add(entity);
    }

    private void addSteps(VcesEntity.DataBean data) {
        List<VcesEntity.DataBean.ListBean> stepList = data.getList();
        // A null or empty step list adds no step items, leaving description and FAQ next to each
        // other.
        if (stepList != null && stepList.size() > 0) {
            for (int i=0; i< stepList.size(); i++) {
                VcesEntity.DataBean.ListBean listBean = stepList.get(i);
                // This mutates the parsed objects: each step gets its 1-based index as a string
                // ("1", "2", …) and the subtitle shared from the data level.
                listBean.setStep("" + (i+1));
                listBean.setSubTitle(data.getSubTitle());
                items.add(listBean);
            }
        }
    }

    private void populateItems(VcesEntity.DataBean data) {
        // The order here fixes the list layout the item decoration relies on: description, then
        // steps, then FAQ.
        addDescription(data);
        addSteps(data);
        addFaq(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeated taps that isQuickClick flags are dropped, so the redeem flow is not started
        // twice.
        if (isQuickClick(v)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.btn_redeem) {
            onRedeemClick();
        }
    }

    private void onRedeemClick() {
        // Redeem stops here unless LoginUtils.checkLogin passes.
        if (!LoginUtils.checkLogin(this, true)) return;
        if (TextUtils.isEmpty(redeemType)) {
            ActivityNavigator.start(this, VcesCreditCardActivity.class);
        } else {
            // This relies on redeemType from the last successful load; before any load it is null
            // and leads to the card-entry screen.
            VcesResultsActivity.queryRedeemList(this, null, redeemType);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_faqs:
            case R.id.tv_terms_conditions:
                // Both link views resolve through the same item; which URL opens depends on the
                // view id.
                openWebPage(position, view.getId());
                break;
        }
    }

    @Override
    public void onEventMainThread(MsgEvent msgEvent) {
        if (msgEvent != null && "eventmsg_vces_redeem_success".equals(msgEvent.getMsg())) {
            finish();
        }
    }

    private void openWebPage(int position, int resId) {
        // This cast holds only for clicks from the FAQ/agreement item's views, which are the only
        // ids handled above.
        FaqAgreementEntity entity = (FaqAgreementEntity) items.get(position);
        WebViewActivity.start(this, resId == R.id.tv_terms_conditions ? entity.getAgreement() :
                resId == R.id.tv_faqs ? entity.getFaq() : "");
    }

    @Override
    public void onClickCallback(View v) {
        // Retry repeats the whole load, including clearing and rebuilding the list.
        initData();
    }

    private String redeemType;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static class FaqAgreementEntity implements MultiItemEntity {

        private String faq;
        private String agreement;

        public FaqAgreementEntity(String faq, String agreement) {
            this.faq = faq;
            this.agreement = agreement;
        }

        public String getAgreement() {
            return agreement;
        }

        public String getFaq() {
            return faq;
        }

        @Override public int getItemType() {
            // Item type constant that VcesAdapter receives through MultiItemEntity for this row.
            return 96;
        }
    }

    public static class TitleDescEntity implements MultiItemEntity {

        private String title;
        private String desc;
        private String note;
        private String descHtml;

        public TitleDescEntity(String title, String desc, String note, String descHtml) {
            this.title = title;
            this.desc = desc;
            this.note = note;
            this.descHtml = descHtml;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescHtml() {
            return descHtml;
        }

        public String getNote() {
            return note;
        }

        public String getTitle() {
            return title;
        }

        @Override public int getItemType() {
            // Item type constant that VcesAdapter receives through MultiItemEntity for the
            // description row.
            return 171;
        }
    }

}
