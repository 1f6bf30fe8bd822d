/*
 * Lets the user pick which membership card to use from a list passed in by the caller, then opens
 * the membership screen with it. initData reads the card list, starting position, source page and
 * delete flag from the extras. It pads the list with blank entries up to four and binds it to a
 * RecyclerView whose rows mark the selected card. Tapping a real row moves the selection;
 * confirming fetches that card's info by its code. On success it caches the card, switches the app
 * language to the card's supported languages and starts MembershipActivity. initData relies on the
 * views that initView assigns.
 */
package com.lantavo.en.visa.activity.card;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/** 选卡界面 */
public class CardListActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Large preview of the card at selectedPosition, bound once by showSelectedCard when the data
     * arrives.
     */
    private DragonCardView cardView; // 选中的卡
    private MyButton confirmButton;
    private MyButton cancelButton;
    private MyTextView totalTitle; // 标题
    private MyTextView totalLeft;
    private MyTextView totalContent; // 当前共持有卡数
    private MyTextView totalRight;
    /**
     * Footer row attached to the adapter after the card rows, so it never shifts card row
     * positions.
     */
    private View footerView;
    private RecyclerView recyclerView;

    private CardListAdapter adapter;
    /**
     * Shared with the adapter as its backing list, including the blank padding entries added by
     * setCards.
     */
    private ArrayList<DragonCardEntity> cards;
    /**
     * Rows compare their layout position with this index to show the check mark, so it indexes the
     * padded list.
     */
    private int selectedPosition = 0; // 当前选中的卡片位置
    /**
     * Compared in finishWithResult against two register screen names, to decide whether cancelling
     * still opens the membership screen.
     */
    private String fromPage; // 标识页面来源
    private int cardCount = 0; // 持有卡数量
    /**
     * In delete mode, leaving the screen does not just close it; it confirms the first card
     * instead.
     */
    private boolean isDelete = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBarMarginTop(R.id.layout_container);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        // Without extras nothing is bound, and cards stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<DragonCardEntity> list =
                    (ArrayList<DragonCardEntity>) bundle.getSerializable("cardList");
            // Read as an int extra that defaults to 0, the first card.
            this.selectedPosition = getIntent().getIntExtra("selectPosition", 0);
            this.fromPage = bundle.getString("from", "");
            this.isDelete = bundle.getBoolean("isDelete");
            // Must run before the adapter is built, because the adapter takes the padded list.
            setCards(list);
            adapter = new CardListAdapter(cards);
            adapter.addFooterView(footerView);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            // Example: three cards received gives cardCount 3 shown here, while the list holds
            // four entries.
            totalContent.setText(String.valueOf(cardCount));
            showSelectedCard();
        }
    }

    @Override
    protected void initView() {
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        totalTitle = findViewById(R.id.tv_card_total_title);
        totalTitle.setOnClickListener(this);
        totalLeft = findViewById(R.id.tv_total_content_left);
        totalLeft.setOnClickListener(this);
        totalContent = findViewById(R.id.tv_total_content);
        totalContent.setOnClickListener(this);
        totalRight = findViewById(R.id.tv_total_content_right);
        totalRight.setOnClickListener(this);
        MyTextView tv_card_list_title = findViewById(R.id.tv_card_list_title);

        confirmButton.setText(LanguageUtils.getString("selectMyMembership_confirm"));
        cancelButton.setText(LanguageUtils.getString("selectMyMembership_canecel"));
        totalTitle.setText(LanguageUtils.getString("selectMyMembership_CardInUse"));
        totalLeft.setText(LanguageUtils.getString("selectMyMebership_total1") + " ");
        totalRight.setText(" " + LanguageUtils.getString("selectMyMebership_total2"));
        tv_card_list_title.setText(LanguageUtils.getString("V2.4_SelectMyMembership_CardInUse"));

        recyclerView = findViewById(R.id.rv_cards_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardView = findViewById(R.id.dpcv_card);
        // Inflated with no parent, so it gets its layout params only when the adapter adds it as a
        // footer.
        footerView = getLayoutInflater().inflate(R.layout.view_footer_view_card_list, null);
    }

    @Override
    public void onBackPressed() {
        // onBackAction may already finish the activity and open the membership screen before the
        // default back handling runs. In delete mode the screen stays open until the card fetch
        // succeeds.
        onBackAction();
        if (!isDelete) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. Only cancel and confirm get extra handling here, so the other
        // views registered in initView get just the base handling.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onBackAction();
        } else if (id == R.id.btn_confirm) {
            confirmSelection();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Re-tapping the selected row does nothing, and blank padding rows can never become
        // selected.
        if (this.selectedPosition == position) return;
        if (cards.get(position).getNullItem()) {
            return;
        }
        this.selectedPosition = position;
        // Redraws every row so the old check mark goes and the new one shows. The large preview at
        // the top is not rebound here.
        this.adapter.notifyDataSetChanged();
    }

    /** 删除模式下返回时默认选中第一张卡 */
    private void onBackAction() {
        if (isDelete) {
            selectedPosition = 0;
            // Goes through the same network fetch as confirm, so the screen stays open until the
            // fetch for the first card succeeds.
            confirmSelection();
        } else {
            // Passing null means no card is cached, although the membership screen may still open
            // for register sources.
            finishWithResult(null);
        }
    }

    /** 确认选中的卡 */
    private void confirmSelection() {
        DragonCardEntity selectedCard = cards.get(selectedPosition);
        // The card is identified to the server by its code. Only the onSuccess branch here
        // finishes the screen and saves the card.
        DragonCardUtils.fetchCardInfo(
                selectedCard.getDragoncode(),
                new LoadingCallback<String>(this) {
                    @Override
                    public void onSuccess(String data) {
                        // finish comes first; the membership screen is then started from the
                        // finishing activity. selectedPosition is re-read at callback time, so a
                        // tap made while the request is in flight changes which card is saved.
                        CardListActivity.this.finish();
                        CardListActivity.this.saveAndGoMembership(
                                CardListActivity.this.cards.get(CardListActivity.this.selectedPosition));
                    }
                });
    }

    private void finishWithResult(DragonCardEntity card) {
        // Only the two register flows continue to the membership screen. With a null card,
        // saveAndGoMembership skips saving and just opens MembershipActivity; any other source
        // simply closes.
        if ("RegisterActivateSuccessActivity".equals(fromPage) || "RegisterSuccseeActivity".equals(fromPage)) {
            saveAndGoMembership(card);
        }
        finish();
    }

    private void showSelectedCard() {
        // 有卡的时候显示选中的卡
        if (cards.size() > 0) {
            // selectedPosition comes straight from the intent, so it must point inside the padded
            // list.
            DragonCardEntity selectedCard = cards.get(selectedPosition);
            DragonCardUtils.bindCard(cardView, selectedCard);
        }
    }

    // 设置持有卡数量
    private void setCards(ArrayList<DragonCardEntity> cards) {
        this.cards = cards;
        // Counted before padding, so the displayed total is the real number of cards.
        this.cardCount = cards.size();
        // 不足4张时用空卡补齐
        if (cards.size() <= 4) {
            // Example: 1 card adds 3 blanks for 4 entries; 4 cards add none; 6 cards skip the loop
            // and stay at 6. The list passed in is changed in place.
            for (int i = 0; i < 4 - this.cardCount; i++) {
                DragonCardEntity nullCardEntity = new DragonCardEntity(true);
                this.cards.add(nullCardEntity);
            }
        }
    }

    /**
     * Binds one row per entry. Blank padding rows keep their slot but are hidden. Real rows show
     * the card code, expiry date and expired badge, plus a logo and colour scheme picked by the
     * card's limit type.
     */
    private class CardListAdapter extends BaseQuickAdapter<DragonCardEntity, BaseViewHolder> {

        CardListAdapter(List<DragonCardEntity> data) {
            super(R.layout.item_card_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DragonCardEntity item) {
            RelativeLayout rlLayout = helper.itemView.findViewById(R.id.rl_card_view);
            if (item.getNullItem()) {
                // INVISIBLE rather than GONE, so blank rows still take up their slot in the list.
                rlLayout.setVisibility(View.INVISIBLE);
            } else {
                rlLayout.setVisibility(View.VISIBLE);
                // No header is added, so layout positions match indices in cards and the footer
                // sits after them.
                boolean isThisItemSelected = (helper.getLayoutPosition() == selectedPosition);
                String expiryDate = item.getValidDate();
                // Stays empty when the card has no valid date, so the expiry field is cleared
                // instead of keeping a recycled row's text.
                String printDate = "";
                if (!TextUtils.isEmpty(expiryDate)) {
                    printDate = ViewUtils.formatDisplayDate(expiryDate, CardListActivity.this);
                }
                helper.setText(R.id.tv_valid_till, LanguageUtils.getString("selectMyMembership_Valid_Till"))
                        .setGone(R.id.img_card_check, isThisItemSelected);
                MyApplication.updateCardStatus(item, helper.getView(R.id.img_card_expired));
                String cardType = item.getLimitCard();
                LinearLayout rlImageView = helper.itemView.findViewById(R.id.card_view);
                ImageView imageView = helper.itemView.findViewById(R.id.img_card_logo);
                MyTextView cardNum = helper.itemView.findViewById(R.id.tv_card_num);
                MyTextView tvExpiryDate = helper.itemView.findViewById(R.id.tv_card_expiry_date);
                cardNum.setText(CardNumberFormatter.format(item.getDragoncode()));
                tvExpiryDate.setText(printDate);

                // Types "0" and "3" use a white background, gray text and the black fallback logo;
                // "1" and "2" use a black background, white text and the white fallback logo. Any
                // other value leaves the logo, background and colours as the recycled row had
                // them.
                if (cardType.equals("0")) {
                    if (TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                        imageView.setImageResource(R.drawable.logo_small_card_lantavo_black);
                    } else {
                        // The fallback logo serves as both placeholder and error image, so a slow
                        // or failed load still shows the default logo. dontAnimate skips the fade
                        // when rows are rebound.
                        Glide.with(CardListActivity.this)
                                .load(Uri.parse(item.getBankLogoThumbnails()))
                                .placeholder(R.drawable.logo_small_card_lantavo_black)
                                .error(R.drawable.logo_small_card_lantavo_black)
                                .dontAnimate()
                                .into(imageView);
                    }
                    rlImageView.setBackgroundResource(R.drawable.corner_bg_white_up);
                    cardNum.setTextColor(ContextCompat.getColor(
                            CardListActivity.this, R.color.gray_66));
                    tvExpiryDate.setTextColor(ContextCompat.getColor(
                            CardListActivity.this, R.color.gray_33));
                } else if (cardType.equals("1")) {
                    if (TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                        imageView.setImageResource(R.drawable.logo_small_card_lantavo_white);
                    } else {
                        Glide.with(CardListActivity.this)
                                .load(Uri.parse(item.getBankLogoThumbnails()))
                                .placeholder(R.drawable.logo_small_card_lantavo_white)
                                .error(R.drawable.logo_small_card_lantavo_white)
                                .dontAnimate()
                                .into(imageView);
                    }
                    rlImageView.setBackgroundResource(R.drawable.corner_bg_black_up);
                    cardNum.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.white));
                    tvExpiryDate.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.white));
                } else if (cardType.equals("2")) {
                    if (TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                        imageView.setImageResource(R.drawable.logo_small_card_lantavo_white);
                    } else {
                        Glide.with(CardListActivity.this)
                                .load(Uri.parse(item.getBankLogoThumbnails()))
                                .placeholder(R.drawable.logo_small_card_lantavo_white)
                                .error(R.drawable.logo_small_card_lantavo_white)
                                .dontAnimate()
                                .into(imageView);
                    }
                    rlImageView.setBackgroundResource(R.drawable.corner_bg_black_up);
                    cardNum.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.white));
                    tvExpiryDate.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.white));
                } else if (cardType.equals("3")) {
                    if (TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                        imageView.setImageResource(R.drawable.logo_small_card_lantavo_black);
                    } else {
                        Glide.with(CardListActivity.this)
                                .load(Uri.parse(item.getBankLogoThumbnails()))
                                .placeholder(R.drawable.logo_small_card_lantavo_black)
                                .error(R.drawable.logo_small_card_lantavo_black)
                                .dontAnimate()
                                .into(imageView);
                    }
                    rlImageView.setBackgroundResource(R.drawable.corner_bg_white_up);
                    cardNum.setTextColor(ContextCompat.getColor(
                            CardListActivity.this, R.color.gray_66));
                    tvExpiryDate.setTextColor(ContextCompat.getColor(
                            CardListActivity.this, R.color.gray_33));
                }
            }
        }
    }

    /** 保存选中的卡并进入会员页 */
    private void saveAndGoMembership(DragonCardEntity bindedCard) {
        // The card is cached and the language switched before MembershipActivity starts. With a
        // null card, both steps are skipped and only the navigation happens.
        if (bindedCard != null) {
            MembershipCardCache.save(bindedCard);
            LanguageManager.switchLanguage(this, bindedCard.getSupportLangs());
        }
        ActivityNavigator.startActivity(this, MembershipActivity.class);
    }
}
