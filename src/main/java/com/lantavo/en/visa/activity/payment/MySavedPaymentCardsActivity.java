/*
 * Lists the user's saved payment cards followed by the bank brands for a new credit card, and
 * returns whichever row is tapped. loadExtras copies both lists from the intent into listItems in
 * that order. A row position below savedCards.size() is therefore a saved card, and later rows map
 * to banks by subtracting that size. SavedCardsAdapter draws both kinds of row and ticks the entry
 * that matches the incoming selection. onItemClick finishes the page at once through
 * finishWithSelection with RESULT_OK.
 */
package com.lantavo.en.visa.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.BrandEntity.Brand;
import com.lantavo.en.visa.net.entity.PaymentCardEntity.PaymentCard;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class MySavedPaymentCardsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Index into savedCards of the ticked card. It is compared directly with adapter row
     * positions, which match because the cards fill the first rows.
     */
    private int selectedCardPosition = 0;
    /**
     * Index into banks, not into listItems. Like selectedCardPosition, it is 0 when its key is
     * absent, because Bundle.getInt defaults to 0.
     */
    private int selectedBankPosition;
    private ArrayList<PaymentCard> savedCards;
    private List<Brand> banks;
    /**
     * Saved cards come first, then banks. Both the click mapping and the row headers depend on
     * this order.
     */
    private List<Object> listItems = new ArrayList<>();
    private int normalColor;
    private int selectedColor;
    private RecyclerView recyclerView;
    private SavedCardsAdapter adapter;
    private String cardDescPrefix;
    private String savedCardTitle;
    private String creditCardTitle;

    /**
     * Flag 0 returns the saved card index as selectPosition. Flag 1 returns selectPosition -1 to
     * mark a bank choice, plus select_bank_position. Any other flag still finishes with RESULT_OK
     * but adds no extras.
     */
    private void finishWithSelection(int flag, int selectBankPosition) {
        Intent intent = new Intent();
        if (flag == 0) { // 选择已存储的银行卡
            intent.putExtra("selectPosition", selectedCardPosition);
        } else if (flag == 1) { // 选择信用卡列表,选其中一个银行
            intent.putExtra("selectPosition", -1);
            intent.putExtra("select_bank_position", selectBankPosition);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithCardSelection(int flag) {
        // This is only called with flag 0 here, and that branch never writes the -1 bank position.
        finishWithSelection(flag, -1);
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedCardPosition = bundle.getInt("selectPosition");
            selectedBankPosition = bundle.getInt("select_bank_position");
            // Both lists are required extras. They are added to listItems without null checks, and
            // onItemClick and the adapter both read savedCards.size().
            savedCards = (ArrayList<PaymentCard>) bundle.getSerializable("mySavedCards");
            banks = (ArrayList<Brand>) bundle.getSerializable("banks");
            LogUtils.e("MySavedPaymentCards", "保存的银行卡位置-->" + selectedCardPosition + ",选择的银行卡位置 -->" + selectedBankPosition);
            listItems.addAll(savedCards);
            listItems.addAll(banks);
        }
    }

    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the wrapper calls onCreate$___twin___
        SavedPaymentCardsCreateTimer.logOnCreate(this, savedInstanceState);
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
    protected void initView() {
        loadExtras();
        setTitle("Account_Add_Visits_Payment_Title");

        normalColor = ContextCompat.getColor(this, R.color.txt_black);
        selectedColor = ContextCompat.getColor(this, R.color.review_blue);
        recyclerView = findViewById(R.id.rv_saved_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardDescPrefix = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");
        savedCardTitle = LanguageUtils.getString("Account_Add_Visits_Payment_save_card_title");
        creditCardTitle = LanguageUtils.getString("Account_Add_Visits_Payment_credit_card_title");
        adapter = new SavedCardsAdapter(listItems);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Example: with 2 saved cards and 3 banks, tapping position 3 gives bank index 1, while
        // tapping position 1 gives card index 1.
        if (position >= savedCards.size()) { // 选择信用卡列表,选其中一个银行
            selectedBankPosition = position - savedCards.size();
            // Redraws the tick before finishing. The two conditions exclude each other, so exactly
            // one branch finishes the page.
            this.adapter.notifyDataSetChanged();
            LogUtils.e("MySavedPaymentCards", "选择了 "+banks.get(selectedBankPosition).getTitle()+" 银行");
            finishWithSelection(1, selectedBankPosition);
        }

        if (position < savedCards.size()) { // 选择已存储的银行卡
            selectedCardPosition = position;
            this.adapter.notifyDataSetChanged();
            LogUtils.e("MySavedPaymentCards", "选择了第 " + selectedCardPosition + " 张银行卡");
            finishWithCardSelection(0);
        }
    }


    private class SavedCardsAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {


        public SavedCardsAdapter(List<Object> data) {
            super(R.layout.item_saved_payment_cards, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // For card rows, the saved-card header is shown only on row 0 and the divider is left
            // off the last card. The tick goes on the row equal to selectedCardPosition, so an
            // incoming value of -1 ticks no card.
            if (item instanceof PaymentCard) {

                PaymentCard card = (PaymentCard) item;
                ImageView card_state = helper.itemView.findViewById(R.id.iv_state);
                int layoutPosition = helper.getLayoutPosition();
                helper.setTextColor(R.id.tv_cards_desc, layoutPosition == selectedCardPosition ? selectedColor : normalColor)
                        .setText(R.id.tv_cards_desc, cardDescPrefix + card.getLast4())
                        .setGone(R.id.tv_title, helper.getLayoutPosition() == 0 ? true : false)
                        .setText(R.id.tv_title, savedCardTitle)
                        .setGone(R.id.divider, layoutPosition == savedCards.size() - 1 ? false : true);

                ImageView iv_icon = helper.itemView.findViewById(R.id.iv_icon);
                GlideUtils.loadImage(MySavedPaymentCardsActivity.this
                        , card.getImgUrl(), iv_icon, 333, R.drawable.logo_visa);

                card_state.setVisibility(View.VISIBLE);
                card_state.setBackgroundResource(layoutPosition == selectedCardPosition ? R.drawable.icon_payment_tick : R.drawable.icon_circle);
            } else if (item instanceof Brand) {
                Brand brand = (Brand) item;
                ImageView card_state = helper.itemView.findViewById(R.id.iv_state);
                int layoutPosition = helper.getLayoutPosition();
                // The credit-card header appears only on the first bank row, at position
                // savedCards.size(). The divider is left off the last row of the whole list.
                helper.setGone(R.id.tv_title, helper.getLayoutPosition() == savedCards.size() ? true : false)
                        .setText(R.id.tv_title, creditCardTitle)
                        .setText(R.id.tv_cards_desc, brand.getTitle())
                        .setGone(R.id.divider, layoutPosition == listItems.size() - 1 ? false : true);

                ImageView iv_icon = helper.itemView.findViewById(R.id.iv_icon);
                GlideUtils.loadImage(MySavedPaymentCardsActivity.this
                        , brand.getLogo(), iv_icon, 333, R.drawable.logo_visa);

                // The tick icon shows only when there are no saved cards. In that case the row
                // position and the bank index are equal, so the layoutPosition comparison below
                // marks the right bank. For example, with no cards, row 2 is bank 2.
                card_state.setVisibility(savedCards.size() == 0 ? View.VISIBLE : View.GONE);
                card_state.setBackgroundResource(layoutPosition == selectedBankPosition ? R.drawable.icon_payment_tick : R.drawable.icon_circle);
            }
        }

    }
}
