/*
 * Lists the member's saved payment cards and lets them add another. initView sets the row prefix
 * text and wraps the shared cards list in PaymentCardsAdapter. initData and onRetry both call
 * loadCards, and so does the add-card result callback, but only when it returns RESULT_OK.
 * loadCards moves the page from loading to content or error and refills the list in place. The
 * adapter field is assigned in initView and used in loadCards' success path, so initView has to
 * run before the first load.
 */
package com.lantavo.en.visa.activity.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.PaymentCardEntity;
import com.lantavo.en.visa.net.entity.PaymentCardEntity.PaymentCard;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's saved payment cards, opened from the profile. Lists MY_PAYMENT_CARDS and adds a
 * card through PaymentCardAddActivity, reloading the list when a card was added.
 */
public class MyPaymentCardsActivity extends BaseActivity {
    /**
     * Passed to startForResult and checked again in the result lambda; any value works as long as
     * both places use the same one.
     */
    private static final int REQUEST_ADD_CARD = 1;

    /**
     * The adapter is built on this list object and convert reads its size, so loadCards clears and
     * refills it rather than assigning a new list.
     */
    private List<PaymentCard> cards = new ArrayList<>();
    private PaymentCardsAdapter adapter;
    /**
     * Read once in initView; each row shows it directly followed by the card's last four digits,
     * with no separator added here.
     */
    private String cardNumTips;

    /**
     * Only route to BaseActivity.onCreate, since the overriding onCreate never calls super itself;
     * without it the base setup would be skipped.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the wrapper calls onCreate$___twin___
        PaymentCardsCreateTimer.logOnCreate(this, savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_payment_cards;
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
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initView() {
        setTitle("Account_Add_Visits_Payment_Title");
        cardNumTips = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");
        RecyclerView recyclerView = findViewById(R.id.rv_payment_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaymentCardsAdapter(cards);
        recyclerView.setAdapter(adapter);
        MyButton addButton = (MyButton) findViewById(R.id.btn_add_card, true);
        addButton.setText(LanguageUtils.getString("My_Payment_Methods_CardsDetails_Title"));
    }

    @Override
    protected void initData() {
        loadCards();
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadCards();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_add_card) {
            // The lambda reloads only for this request code with RESULT_OK, so backing out of the
            // add screen leaves the list and the view state as they are.
            ActivityNavigator.startForResult(this, PaymentCardAddActivity.class, REQUEST_ADD_CARD,
                    (requestCode, resultCode, data) -> {
                        if (requestCode == REQUEST_ADD_CARD && resultCode == RESULT_OK) {
                            loadCards();
                        }
                    });
        }
    }

    private void loadCards() {
        // Shown before every request, retries included, so an error view from a failed load is
        // replaced while the new request runs.
        mLoadMaster.showLoading();
        HttpClient.request(new RequestParams(ApiUrls.MY_PAYMENT_CARDS), new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(String data) {
                PaymentCardEntity entity = JSON.parseObject(data, PaymentCardEntity.class);
                // Cleared before the null checks, so a response with no entity or no list leaves
                // an empty list rather than the cards from the previous load.
                cards.clear();
                if (entity != null && entity.getList() != null) {
                    cards.addAll(entity.getList());
                }
                adapter.notifyDataSetChanged();
                // An empty list still shows the content, so the add button stays in reach.
                mLoadMaster.showContent();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The cards list keeps its old contents here; only the view switches, and onRetry
                // starts a fresh load.
                mLoadMaster.showError();
            }
        });
    }

    private class PaymentCardsAdapter extends BaseQuickAdapter<PaymentCard, BaseViewHolder> {

        PaymentCardsAdapter(List<PaymentCard> data) {
            super(R.layout.item_saved_payment_cards, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentCard card) {
            // The divider is shown on every row except the last one: with three cards, positions 0
            // and 1 get a divider and position 2 does not. The title and state views are hidden on
            // every row.
            helper.setText(R.id.tv_cards_desc, cardNumTips + card.getLast4())
                    .setGone(R.id.tv_title, false)
                    .setGone(R.id.iv_state, false)
                    .setGone(R.id.divider, helper.getLayoutPosition() != cards.size() - 1);
            ImageView icon = helper.itemView.findViewById(R.id.iv_icon);
            GlideUtils.loadImage(MyPaymentCardsActivity.this, card.getImgUrl(), icon, 333, R.drawable.logo_visa);
        }
    }
}
