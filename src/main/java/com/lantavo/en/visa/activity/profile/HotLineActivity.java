/*
 * Lists contact entries, such as phone numbers and email addresses, that the user can tap to dial
 * or write an email. loadHotlines shows any cached response from LocalCache at once and then
 * always requests fresh data. A new, non-empty response replaces both the cache and the list.
 * Errors, server extra codes or an empty response fall back to two built-in localized entries, but
 * only when there was no cache. showHotlines is the single place that fills the shared hotlines
 * list, and it also places the list centered or below the title depending on its length.
 */
package com.lantavo.en.visa.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.HotLineEntity;
import com.lantavo.en.visa.ui.SpacingItemDecoration;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系我们
 */
public class HotLineActivity extends BaseActivity {

    /**
     * Shared with HotLineAdapter. showHotlines replaces its contents in place and never swaps the
     * instance.
     */
    private List<HotLineEntity.HotLine> hotlines = new ArrayList<>();
    private HotLineAdapter adapter;
    private RecyclerView hotlineView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_hotline;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Moves the title layout below the status bar so the immersive bar does not cover it.
        immersionBar.titleBarMarginTop(R.id.layout_title);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        ((MyTextView) findViewById(R.id.tv_title)).setText(LanguageUtils.getString("HOTLINE_title"));

        hotlineView = findViewById(R.id.rv_hotline);
        hotlineView.setLayoutManager(new LinearLayoutManager(this));

        // 30dp is converted to pixels once and used for all three spacing arguments; for example,
        // 30 dp is 60 px at density 2.
        int margin = DensityUtils.dp2px(this, 30.0F);
        hotlineView.addItemDecoration(new SpacingItemDecoration(margin, margin, margin));

        adapter = new HotLineAdapter(hotlines);
        hotlineView.setAdapter(adapter);

        loadHotlines();
    }

    /**
     * 加载热线电话列表
     */
    private void loadHotlines() {
        String cache = LocalCache.getHotLine();
        // When the cache has already filled the list, the callback is told not to show its loading
        // indicator. Without a cache it does show one.
        boolean isShowLoading = true;
        if (!TextUtils.isEmpty(cache)) {
            HotLineEntity entity = JSON.parseObject(cache, HotLineEntity.class);
            showHotlines(entity.getList());
            isShowLoading = false;
        }

        // The request runs even when a cache exists, so the stored data is checked against the
        // server on every visit.
        HttpClient.post(new RequestParams(ApiUrls.URL_HOTLINE), new HttpCallback<String>(this, isShowLoading) {
            @Override
            public void onExtra(String errCode, String msg) {
                // 服务端返回异常,使用默认内容
                showDefaultHotlines(cache);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showDefaultHotlines(cache);
            }

            @Override
            public void onSuccess(String result) {
                // A response identical to the cache needs no work, because that content is already
                // shown.
                if (!result.equals(cache)) {
                    HotLineEntity entity = JSON.parseObject(result, HotLineEntity.class);
                    if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                        // The raw response string is saved, so the next visit's equals check
                        // compares it exactly.
                        LocalCache.saveHotLine(result);
                        showHotlines(entity.getList());
                    } else {
                        showDefaultHotlines(cache);
                    }
                }
            }
        });
    }

    /**
     * 需要显示的内容比较少时,界面垂直居中显示
     */
    private void updateLayoutParams(List<HotLineEntity.HotLine> entity) {
        // The cast requires hotlineView to be a direct child of a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hotlineView.getLayoutParams();
        // Each branch removes the other rule before adding its own, so centering and below-title
        // placement never apply together.
        if (isShortList(entity)) {
            lp.removeRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.layout_title);
        }
        hotlineView.setLayoutParams(lp);
    }

    /**
     * 判断是否短列表
     */
    private boolean isShortList(List<HotLineEntity.HotLine> list) {
        // For example, 3 rows count as short and are centered, while 4 rows are placed below the
        // title. A null list also counts as short.
        return list == null || list.size() <= 3;
    }

    private void showHotlines(List<HotLineEntity.HotLine> list) {
        updateLayoutParams(list);

        // The list is cleared before adding, so repeated calls (cache first, then a fresh
        // response) replace the rows instead of adding to them.
        hotlines.clear();
        hotlines.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void showDefaultHotlines(String cache) {
        // Defaults are used only when there was no cache. With a cache, the cached rows stay on
        // screen.
        if (TextUtils.isEmpty(cache)) {
            List<HotLineEntity.HotLine> list = new ArrayList<>();
            // The adapter's click switch treats type 1 as a phone number and 0 as an email
            // address; these two defaults pass 1 and 0 as their last argument.
            list.add(new HotLineEntity.HotLine(
                    LanguageUtils.getString("HOTLINE_DialNumber_Worldwide_title"),
                    LanguageUtils.getString("hotline_worldwide_phone"),
                    LanguageUtils.getString("hotline_worldwide_phone_call"),
                    1));

            list.add(new HotLineEntity.HotLine(
                    LanguageUtils.getString("HOTLINE_Email_address_Asia_title"),
                    LanguageUtils.getString("HOTLINE_Email_address_Asia"),
                    LanguageUtils.getString("HOTLINE_Email_address_Asia"),
                    0));
            showHotlines(list);
        }
    }

    class HotLineAdapter extends BaseQuickAdapter<HotLineEntity.HotLine, BaseViewHolder> {

        HotLineAdapter(List<HotLineEntity.HotLine> data) {
            super(R.layout.item_hotline, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HotLineEntity.HotLine item) {
            // The row shows getDesc but its click uses getContent, so the displayed text and the
            // dialed or mailed value can differ.
            helper.setText(R.id.tv_hotline_title, item.getTitle())
                    .setText(R.id.tv_hotline_value, item.getDesc())
                    .setOnClickListener(R.id.tv_hotline_value, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Types other than 0 and 1 show as rows but do nothing when tapped.
                            switch (item.getType()) {
                                // 邮箱
                                case 0:
                                    sendEmail(item.getContent());
                                    break;

                                // 电话
                                case 1:
                                    dialPhone(item.getContent());
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * 拨号
     */
    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 点击邮箱,发送邮件
     */
    private void sendEmail(String to) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients. The address is trimmed so stray spaces do not
        // end up in it.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to.trim()});
        intent.setType("text/plain");
        // The chooser lets the user pick which app composes the message.
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }
}
