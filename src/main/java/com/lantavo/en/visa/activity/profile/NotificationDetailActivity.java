/*
 * Shows one notification passed in the intent under the key "notification". initData reads that
 * object, then bindData fills the icon, title, content and time and uses the notification's type
 * to decide whether the action button and the vvip label/value list appear. bindData writes into
 * the views that initView looks up, so those lookups must already be done. Pressing the button
 * opens the notification's button URL in a web page or, when there is no URL, runs a lounge-visit
 * redeem query by the notification's dragon code.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.activity.vces.VcesResultsActivity;
import com.lantavo.en.visa.net.entity.Notification;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.utils.font.FontProvider;

/**
 * 推送详情
 */
public class NotificationDetailActivity extends BaseActivity {

    /**
     * Set from the intent in initData; bindData and onClick both read it, so it has to be set
     * before either runs.
     */
    private Notification notification;///推送数据对象
    private ImageView iconNotification;//icon
    private MyTextView tvNotificationTime, tvNotification, tvNotificationTitle;//时间、内容、title
    private MyButton btnNotification;//跳转按钮
    private LinearLayout llVvipDetail;//vvip详情
    private LinearLayout llVvipList;//vvip详情列表

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_notification_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        //获取推送数据对象
        notification = (Notification) getIntent().getSerializableExtra("notification");
        bindData();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Adds the status bar height as a top margin on the back button, so it sits below the
        // status bar in the immersive layout.
        immersionBar.titleBarMarginTop(R.id.btn_back);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        iconNotification = (ImageView) findViewById(R.id.icon_notification);
        tvNotification = (MyTextView) findViewById(R.id.tv_notification);
        tvNotificationTime = (MyTextView) findViewById(R.id.tv_notification_time);
        tvNotificationTitle = (MyTextView) findViewById(R.id.tv_notification_title);
        btnNotification = (MyButton) findViewById(R.id.btn_notification);
        btnNotification.setTypeface(FontProvider.getTypeface());

        llVvipDetail = (LinearLayout) findViewById(R.id.ll_vvip_detail);
        llVvipList = (LinearLayout) findViewById(R.id.ll_vvip_list);
        // setButtonState sets this listener again whenever it shows the button.
        btnNotification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_notification:
                // A non-empty button URL takes priority; the redeem query runs only when the URL
                // is empty, which for a lounge notification means its dragon code made the button
                // visible.
                if (!TextUtils.isEmpty(notification.getBtnClickUrl())) {
                    openWebPage(notification.getBtnClickUrl(), true);
                } else {
                    // The redeem type is overwritten before it is read back, so the query always
                    // uses "redeem_lounge_visit" whatever type the notification carried.
                    notification.setRedeemType("redeem_lounge_visit");
                    VcesResultsActivity.queryRedeemListByCode(this, notification.getDragonCode(), null, notification.getRedeemType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开网页
     *
     * @param url 网页地址
     */
    private void openWebPage(String url, boolean loadTitle) {
        WebViewActivity.start(this, url, loadTitle);
    }

    /**
     * 按钮设置不同状态
     *
     * @param show 是否显示
     * @param text 按钮的文字
     */
    private void setButtonState(boolean show, String text) {
        // Content and time are made visible on every call, whether or not the button is shown.
        tvNotification.setVisibility(View.VISIBLE);//内容
        tvNotificationTime.setVisibility(View.VISIBLE);//时间
        if (!show) {
            btnNotification.setVisibility(View.GONE);//按钮
        } else {
            btnNotification.setVisibility(View.VISIBLE);
            // A null or empty title falls back to the localized "Gobal_alert_OK" text. For
            // example, a promotion with a URL but a blank btnTitle shows that OK label.
            btnNotification.setText(TextUtils.isEmpty(text) ? LanguageUtils.getString("Gobal_alert_OK") : text);
            btnNotification.setOnClickListener(this);
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        String icon = notification.getIcon();
        // The promotion drawable is the fallback image when the icon cannot be shown.
        GlideUtils.loadImage(this, icon, iconNotification, R.drawable.icon_notifications_details_promotion, false);
        tvNotification.setText(notification.getContent());//内容
        tvNotificationTime.setText(notification.getCreateTimeStr());//时间
        tvNotificationTitle.setText(notification.getTitle());
        String type = notification.getType();
        // A type with no matching case leaves the button and the vvip block in whatever state the
        // layout gives them.
        switch (type) {
            case "promotion"://促销
                if (TextUtils.isEmpty(notification.getBtnClickUrl())) {//没有跳转地址
                    setButtonState(false, "");
                } else {
                    setButtonState(true, notification.getBtnTitle());
                }
                break;
            case "notice":
            case "limousine":
                setButtonState(false, "");
                break;
            case "vvip"://vvip
                setButtonState(false, "");
                // Only vvip notifications with a non-empty item list show the detail block; each
                // item becomes one label/value row.
                if (notification.getItemList() != null && notification.getItemList().size() > 0) {
                    llVvipDetail.setVisibility(View.VISIBLE);
                    if (llVvipList != null) {
                        // Clearing first stops a repeated bind from stacking a second set of rows
                        // under the old ones.
                        llVvipList.removeAllViews();
                    }
                    for (int i = 0; i < notification.getItemList().size(); i++) {
                        // With a null parent, the row is inflated without layout params from a
                        // parent; addView then supplies the LinearLayout defaults.
                        View view = getLayoutInflater().inflate(R.layout.item_notification_detail, null);
                        MyTextView tvLabel = (MyTextView) view.findViewById(R.id.tv_label);
                        MyTextView tvValue = (MyTextView) view.findViewById(R.id.tv_value);
                        tvLabel.setText(notification.getItemList().get(i).getTitle());
                        tvValue.setText(notification.getItemList().get(i).getValue());
                        llVvipList.addView(view);
                    }
                } else {
                    llVvipDetail.setVisibility(View.GONE);
                }
                break;
            case "lounge":
                // The button stays hidden only when both values are empty. For example, an empty
                // URL with a dragon code present still shows the button, and pressing it runs the
                // redeem query.
                if (TextUtils.isEmpty(notification.getBtnClickUrl()) && TextUtils.isEmpty(notification.getDragonCode())) {//没有跳转地址
                    setButtonState(false, "");
                } else {
                    setButtonState(true, notification.getBtnTitle());
                }
                break;
        }
    }
}
