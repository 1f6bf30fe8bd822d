/*
 * Shows one lounge membership card passed in as a JSON string. initData parses it and stores it as
 * the only entry of cardList; showCardContent then reveals the content layer and calls
 * prepareCard, which adjusts the entity, binds it to the card view and hands off to showCard for
 * the QR code. Tapping the card-detail row opens LoungeSingUseCardDetailsActivity with the current
 * entity and the lounge and airport names. onCreate is routed through
 * LoungeSingUseCardAspect.traceOnCreate, which reaches BaseActivity.onCreate via
 * onCreate$___twin___.
 */
package com.lantavo.en.visa.activity.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoCardFoundView;
import com.lantavo.intlapp.dpviews.NoInternetView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.BitmapDecoder;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class LoungeSingUseCardActivity extends BaseActivity {

    private DragonCardView cardView;//会员卡

    private ImageView qrCodeImage;//二维码
    private MyTextView cardTipText;//提示文案
    private MyTextView changeCardsText;//更换卡片文案
    private MyTextView deleteCardText;//删除卡片文案

    private MyTextView cardDetailText;//卡片详情文案
    private ImageView lineImage;
    private LinearLayout visitsLayout;//会员卡访问记录布局
    private MyTextView cardVisitsText;//卡片访问文案

    /**
     * Card currently on screen, set by showCard; openCardDetails does nothing while it is null.
     */
    private DragonCardEntity cardEntity;//卡片信息

    private List<DragonCardEntity> cardList = new ArrayList<>();//卡片列表
    private int cardIndex = 0;                                  //当前显示卡片在卡片列表中的下标
    private RelativeLayout contentLayout;//内容主体
    private LinearLayout errorLayout;//错误界面
    private NoInternetView noInternetView;
    private NoCardFoundView noCardView;
    private LinearLayout changeCardsLayout;
    private LinearLayout deleteCardLayout;
    private ImageView changeCardsImage;
    private String loungeName;
    private String airportName;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * 显示二维码
     */
    private void loadQrCode(String qrCode, ImageView imageView) {
        try {
            // A null or empty code leaves the image as it was; any exception from decoding is
            // printed and swallowed, so the rest of the card still shows.
            if (qrCode != null && !"".equals(qrCode) && qrCode.length() >= 1) {
                imageView.setImageBitmap(BitmapDecoder.decode(qrCode, 500, 500));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备要显示的卡片的信息
     */
    private void prepareCard(int index) {
        // Not inside a try, so an index outside cardList throws to the caller; initData's try
        // catches it, shows a toast and finishes.
        DragonCardEntity cardEntity = cardList.get(index);
        // 设置卡有效期文案
        String validDate = (TextUtils.isEmpty(cardEntity.getEndValidDate()) ? cardEntity.getValidDate() : cardEntity.getEndValidDate());
        cardEntity.setValidDate(validDate);
        cardEntity.setCardPlan("");
        cardView.bindEntity(cardEntity);
        showCard(index);
    }

    /**
     * 显示指定索引卡片的内容
     */
    private void showCard(int index) {
        try {
            //设置要显示的卡的信息
            cardEntity = cardList.get(index);
            // Visit history and its divider are hidden for every card shown here.
            visitsLayout.setVisibility(View.GONE);
            lineImage.setVisibility(View.GONE);
            loadQrCode(cardEntity.getQrcode(), qrCodeImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开卡片详情界面
     */
    private void openCardDetails() {
        if (cardEntity != null) {
            Bundle bundle = new Bundle();
            // The details screen reads this key with getSerializableExtra, whereas initData here
            // reads cardInfo as a JSON string.
            bundle.putSerializable("cardInfo", cardEntity);
            bundle.putString("loungeName", loungeName);
            bundle.putString("airportName", airportName);
            bundle.putString("from", "LoungeSingUseCardActivity");
            ActivityNavigator.start(this, LoungeSingUseCardDetailsActivity.class, bundle);
        }
    }


    /**
     * 显示内容层并显示卡片
     */
    private void showCardContent() {
        //显示内容层
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        //隐藏无卡界面和无网界面
        noCardView.setVisibility(View.GONE);
        noInternetView.setVisibility(View.GONE);
        //隐藏删除按钮
        deleteCardLayout.setVisibility(View.GONE);
        // 开始显示卡片信息
        prepareCard(cardIndex);
    }

    private void initViews() {
        // 卡内容
        cardView = findViewById(R.id.dpcv_card);
        //二维码
        qrCodeImage = findViewById(R.id.iv_qrcode);
        cardTipText = findViewById(R.id.tv_card_tip);
        cardDetailText = findViewById(R.id.tv_card_detail);
        cardVisitsText = findViewById(R.id.tv_card_visits);
        changeCardsText = findViewById(R.id.txt_change_cards);
        // Only this row's listener goes through the aspect's proxy and is wrapped in
        // ClickThrottleListener; the rows registered below get the activity directly.
        LoungeSingUseCardAspect.proxySetOnClickListener(findViewById(R.id.ll_card_detail), this);

        //访问记录
        visitsLayout = findViewById(R.id.ll_card_visits);
        visitsLayout.setOnClickListener(this);
        lineImage = findViewById(R.id.line);

        changeCardsImage = findViewById(R.id.img_change_cards);
        changeCardsImage.setOnClickListener(this);
        //删除卡片
        deleteCardText = findViewById(R.id.tv_delete_card);
        deleteCardLayout = findViewById(R.id.ll_delete_card);
        deleteCardLayout.setOnClickListener(this);
        changeCardsLayout = findViewById(R.id.ll_change_cards);

        cardTipText.setText(LanguageUtils.getText("UserCenter_ACCOUNT_QRCODE_title_v3"));
        changeCardsText.setText(LanguageUtils.getText("V4.0_MemberShips_Change My membership"));
        deleteCardText.setText(LanguageUtils.getText("V4.0_MemberShips_deleteMemberShipCard_deleteBtn_title"));
        setTitle("UserCenter_OrderCentre_Lounge_useLounge_titleV4");
        // Views and text keys are paired by position, so both arrays must keep the same length and
        // order.
        LanguageUtils.setTexts(new TextView[]{cardDetailText, cardVisitsText}, new String[]{
                "card_cardDetials", "card_addvisit"
        });

        //无卡、无网界面
        contentLayout = findViewById(R.id.rel_Content);
        errorLayout = findViewById(R.id.ll_Error);

        noCardView = findViewById(R.id.view_no_card);
        noInternetView = findViewById(R.id.view_no_internet);
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View view) {

            }
        });
    }

    // 原始 onCreate，由切面调用
    final void onCreate$___twin___(Bundle bundle) {
        // Called only from LoungeSingUseCardAspect.traceOnCreate, which onCreate invokes; this is
        // the sole path to BaseActivity.onCreate.
        super.onCreate(bundle);
    }

    /**
     * Called before parsing in initData, so the visit history and change-card rows stay hidden for
     * this single-card view.
     */
    public void hideActions() {
        visitsLayout.setVisibility(View.GONE);
        changeCardsLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_card2;
    }

    @Override
    protected void initData() {
        String cardInfo = getIntent().getStringExtra("cardInfo");
        loungeName = getIntent().getStringExtra("loungeName");
        airportName = getIntent().getStringExtra("airportName");


        // A missing or empty extra finishes the activity without any message.
        if (!TextUtils.isEmpty(cardInfo)) {
            try {
                // Parse, list or display failures all land in the catch, which shows the exception
                // message as a toast and finishes.
                hideActions();
                //设置卡片
                DragonCardEntity cardEntity = JSON.parseObject(cardInfo, DragonCardEntity.class);
                //将卡片和索引信息保存，在卡片中心显示
                cardIndex = 0;
                cardList.add(cardEntity);
                //显示内容层
                showCardContent();
            } catch (Exception e) {
                ToastHelper.showToast(e.getMessage());
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the card-detail row is handled here; clicks on the visits row, the change-cards
        // image and the delete row reach only super.onClick.
        switch (view.getId()) {
            case R.id.ll_card_detail:
                openCardDetails();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // No direct super call: the aspect's traceOnCreate runs onCreate$___twin___ to reach
        // super.onCreate and then logs timing and extras.
        LoungeSingUseCardAspect.traceOnCreate(this, bundle);
    }

    /**
     * 释放数据，当activity死掉时释放
     */
    @Override
    public void onDestroy() {
        // cardList is dropped after super.onDestroy, so any later prepareCard or showCard call
        // would fail on the null list.
        super.onDestroy();
        try {
            if (cardList != null) {
                cardList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
