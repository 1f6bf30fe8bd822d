/*
 * Shows the saved cards followed by the available banks in a single list and returns the user's
 * pick to the caller as an activity result. launch packs both lists and the current selection into
 * extras. readIntentExtras unpacks them into items before the adapter is built. onItemClick maps
 * the tapped position back to a card or bank index and finishes through returnSelection. onCreate
 * is routed through StripeSavedCardsCreateTimer, which calls onCreate$___twin___ and so
 * BaseActivity's onCreate.
 */
package com.lantavo.en.visa.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.BrandEntity;
import com.lantavo.en.visa.net.entity.PaymentCardEntity;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityResultHandler;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的付款方式(选择付款方式)
 */
public class StripeSavedPaymentCardsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Index into cards of the selected card. It defaults to 0 unless the intent supplies one.
     */
    private int cardPosition = 0;
    /**
     * Index into banks of the selected bank, taken from the intent.
     */
    private int bankPosition;

    private ArrayList<PaymentCardEntity.PaymentCard> cards;
    private List<BrandEntity.Brand> banks;

    /**
     * Holds the cards first, then the banks, so adapter positions 0 to cards.size() - 1 are cards
     * and the rest are banks.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    private int defaultTextColor;
    private int selectedTextColor;
    private String cardNumberTip;
    private String saveCardTitle;

    private String creditCardTitle;
    private PaymentCardAdapter adapter;


    /**
     * Mode 0 returns the cardPosition field. Mode 1 returns card_position -1 plus the given bank
     * index. Any other mode returns an intent with no extras. All three still report RESULT_OK and
     * close the screen.
     */
    private void returnSelection(int mode, int bankPosition) {
        Intent data = new Intent();
        switch (mode) {
            case 0:
                data.putExtra("card_position", cardPosition);
                break;
            case 1:
                data.putExtra("card_position", -1);
                data.putExtra("bank_position", bankPosition);
                break;
            case -1:
            default:
                break;
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    // 原始的 onCreate，由 StripeSavedCardsCreateTimer 计时调用
    final void onCreate$___twin___(Bundle savedInstanceState) {
        // Holds the superclass call so the timer can run it between its two clock readings.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_saved_payment_cards;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSecurity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the whole creation to the timer, which calls onCreate$___twin___. Calling super
        // here as well would run BaseActivity's onCreate twice.
        StripeSavedCardsCreateTimer.logOnCreate(this, savedInstanceState);
    }

    @Override
    protected void initView() {

        // Runs first so that items already holds the cards and banks when the adapter wraps that
        // same list.
        readIntentExtras();

        setTitle("Account_Add_Visits_Payment_Title");
        defaultTextColor = ContextCompat.getColor(this, R.color.txt_black);
        selectedTextColor = ContextCompat.getColor(this, R.color.review_blue);

        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_saved_cards);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        cardNumberTip = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");
        saveCardTitle = LanguageUtils.getString("Account_Add_Visits_Payment_save_card_title");
        creditCardTitle = LanguageUtils.getString("Account_Add_Visits_Payment_credit_card_title");


        adapter = new PaymentCardAdapter(items);
        adapter.setOnItemClickListener(this);
        adapter.setHasStableIds(true);
        rvList.setAdapter(adapter);


    }

    /**
     * 读取意图参数
     */
    private void readIntentExtras() {
        // The current field values serve as defaults when an extra is absent.
        cardPosition = getIntent().getIntExtra("card_position", cardPosition);
        bankPosition = getIntent().getIntExtra("bank_position", bankPosition);
        cards = (ArrayList<PaymentCardEntity.PaymentCard>) getIntent().getSerializableExtra("cards");
        banks = (ArrayList<BrandEntity.Brand>) getIntent().getSerializableExtra("banks");

        // The cards and banks extras must both be present, because addAll on a null list throws
        // NullPointerException.
        items.addAll(cards);
        items.addAll(banks);


        String orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Positions past the cards are banks. With 2 cards and 3 banks, position 3 gives
        // bankPosition 3 - 2 = 1.
        if (position >= cards.size()) {//选择了银行
            this.bankPosition = position - cards.size();
            LogUtils.e("MySavedPaymentCards", "选择了 " + banks.get(bankPosition).getTitle() + " 银行");
            adapter.notifyDataSetChanged();
            returnSelection(1, bankPosition);
        } else {
            // 返回选中的卡片数据
            this.cardPosition = position;
            adapter.notifyDataSetChanged();
            LogUtils.e("MySavedPaymentCards", "选择了第 " + cardPosition + " 张银行卡");
            returnCardPosition(0);
        }
    }

    /**
     * 返回银行卡的索引
     *
     * @param mode
     */
    private void returnCardPosition(int mode) {
        // Mode 0 ignores the bank index, so -1 is only a placeholder.
        returnSelection(mode, -1);
    }

    /**
     * The extra keys here must match those read in readIntentExtras. The result comes back through
     * activityResultCallback under requestCode.
     */
    public static void launch(FragmentActivity host, ArrayList<PaymentCardEntity.PaymentCard> cards,
                              ArrayList<BrandEntity.Brand> banks,
                              int cardPosition, int bankPosition, int requestCode, String orderNo,
                              ActivityResultHandler.ActivityResultCallback activityResultCallback) {
        Bundle extras = new Bundle();
        extras.putSerializable("cards", cards);
        extras.putInt("card_position", cardPosition);
        extras.putInt("bank_position", bankPosition);
        extras.putSerializable("banks", banks);
        extras.putString("orderNo", orderNo);
        ActivityNavigator.startForResult(host,
                StripeSavedPaymentCardsActivity.class,
                extras,
                requestCode,
                activityResultCallback);
    }


    /**
     * Type 1 rows are cards and type 2 rows are banks; both are drawn with
     * item_saved_payment_cards.
     */
    private class PaymentCardAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public PaymentCardAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(1, R.layout.item_saved_payment_cards);
            addItemType(2, R.layout.item_saved_payment_cards);
        }

        private void convertBrand(BaseViewHolder helper, BrandEntity.Brand brand) {
            ImageView ivState = helper.getView(R.id.iv_state);
            int i = helper.getLayoutPosition();
            // setGone shows a view when its flag is true. So the credit card title appears only on
            // the first bank row, and the divider appears on every row but the last.
            helper.setGone(R.id.tv_title, helper.getLayoutPosition() == cards.size())
                    .setText(R.id.tv_title, creditCardTitle)
                    .setText(R.id.tv_cards_desc, brand.getTitle())
                    .setGone(R.id.divider, i != items.size() - 1);
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            GlideUtils.loadImage(mContext, brand.getLogo(), ivIcon, R.drawable.icon_visa);
            // The bank state icon is shown only when there are no saved cards.
            if (cards.size() == 0) {
                ivState.setVisibility(View.VISIBLE);
            } else {
                ivState.setVisibility(View.GONE);
            }
            ivState.setBackgroundResource(i == bankPosition ? R.drawable.icon_payment_tick : R.drawable.icon_circle);
        }

        private void convertCard(BaseViewHolder helper, PaymentCardEntity.PaymentCard item) {
            ImageView ivState = helper.getView(R.id.iv_state);
            int i = helper.getLayoutPosition();

            // The selected card gets the highlight color and the tick. The saved card title shows
            // only on row 0, and the divider on every card but the last.
            helper.setTextColor(R.id.tv_cards_desc, i == cardPosition ? selectedTextColor : defaultTextColor)
                    .setText(R.id.tv_cards_desc, cardNumberTip + item.getLast4())
                    .setGone(R.id.tv_title, helper.getLayoutPosition() == 0)
                    .setText(R.id.tv_title, saveCardTitle)
                    .setGone(R.id.divider, i != cards.size() - 1);
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            GlideUtils.loadImage(mContext, item.getImgUrl(), ivIcon, R.drawable.icon_visa);


            ivState.setVisibility(View.VISIBLE);
            ivState.setBackgroundResource(i == cardPosition ? R.drawable.icon_payment_tick : R.drawable.icon_circle);

        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            // Type 1 is cast to a card; any other type is cast to a bank.
            if (item.getItemType() == 1) {
                convertCard(helper, (PaymentCardEntity.PaymentCard) item);
            } else {
                convertBrand(helper, (BrandEntity.Brand) item);
            }
        }

        @Override
        public long getItemId(int position) {
            // Returning the position as the id pairs with setHasStableIds(true) in initView.
            return position;
        }


    }
}
