/*
 * A card view that inflates its layout into itself, fills in the card fields and then restyles
 * itself from a card code. Data enters through bindEntity or setCardData, which both end in
 * setCardDataFull. That method sets the expiry icon, plan, formatted number, holder, validity and
 * the optional equity line, then calls bindCard. bindCard asks resolveStyle for a CardStyle,
 * reports it to the style listener, sets the visit texts, re-anchors the equity view, applies
 * colours, background and bank logo, and finally reports the bound entity. Strings, aspect ratio
 * and listeners come from the LangConfig supplied by CardConfigProvider.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.intlapp.dpviews.entity.BaseDragonCardEntity;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 龙腾卡分类显示
 */
public class DragonCardView extends ConstraintLayout {

    /**
     * Always this view itself, so style backgrounds are set on the card's root.
     */
    private ConstraintLayout cardContainer;
    private ImageView bankLogo, expiredIcon;
    private MyTextView cardPlan, cardAccount, cardHolder, availableVisit, unlimitedVisit;
    /**
     * Shown only when a total equity other than -1 is supplied; its constraints are rebuilt on
     * every bind.
     */
    protected MyTextView equity;
    private MyTextView validTill;
    private MyTextView validDate;

    public DragonCardView(@NonNull Context context) {
        this(context, null);
    }

    public DragonCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragonCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // getCardLayoutRes runs from the constructor, before any subclass fields are initialised,
        // so an override must not depend on them.
        LayoutInflater.from(context).inflate(getCardLayoutRes(), this, true);

        cardContainer = this;
        expiredIcon = findViewById(IdRes.iv_expired);
        bankLogo = findViewById(IdRes.iv_bank_logo);
        cardPlan = findViewById(IdRes.tv_card_plan);
        cardAccount = findViewById(IdRes.tv_card_account);
        cardAccount.applyTypeface(context, false);
        cardHolder = findViewById(IdRes.tv_card_holder);
        validTill = findViewById(IdRes.tv_valid_till);
        // This label and the unlimited label are set once here from language keys; binding does
        // not change their text.
        validTill.setText(LanguageUtils.getString(getLangConfig().getValidTillKey()));
        validDate = findViewById(IdRes.tv_valid_date);
        availableVisit = findViewById(IdRes.tv_available_visit);
        unlimitedVisit = findViewById(IdRes.tv_unlimited_visit);
        unlimitedVisit.setText(LanguageUtils.getString(getLangConfig().getUnlimitedKey()));
        equity = findViewById(IdRes.tv_equity);

        TextView tvCardTip = findViewById(IdRes.tv_card_tip);
        // Null-checked because an overriding layout may omit this view. It shows only when
        // LangConfig enables the tip, which the default config does not.
        if (tvCardTip != null) {
            tvCardTip.setVisibility(getLangConfig().isTipVisible() ? VISIBLE : GONE);
        }
    }

    /**
     * Notify style listener.
     *
     * @param style the style
     */
    private void notifyStyleListener(CardStyle style) {
        // The listener sees the style before any of it is applied to the views.
        OnStyleListener styleListener = getLangConfig().getStyleListener();
        if (styleListener != null) {
            styleListener.onStyle(style);
        }
    }

    /**
     * code selects the style and visit becomes its value text. setCardDataFull passes its own
     * visit argument as code and its equity string as visit.
     */
    private void bindCard(String code, String visit, String bankUrl) {
        // ****************************************** 样式 ******************************************
        CardStyle style = resolveStyle(code, visit);
        CardStyle cardStyle = style;
        notifyStyleListener(style);
        // detailColor and tagColor become the label and value colours, and titleSize and bodySize
        // the label and value sizes, of the available-visit text.
        updateAvailableVisit(cardStyle.isShowTip(), cardStyle.isShowSpan(), cardStyle.getLabelText(), cardStyle.getValueText(), cardStyle.getDetailColor(), cardStyle.getTagColor(), cardStyle.getTitleSize(), cardStyle.getBodySize());
        // 龙腾权益左右约束
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.endToEnd = IdRes.iv_bank_logo;
        // When a visit line shows, equity sits above the unlimited label. Otherwise it aligns with
        // the bottom of the date and follows it.
        if (cardStyle.isShowTip() || cardStyle.isShowSpan()) {
            // 可用次数、总次数显示
            layoutParams.bottomToTop = IdRes.tv_unlimited_visit;
            layoutParams.startToEnd = IdRes.tv_valid_till;
        } else {
            layoutParams.bottomToBottom = IdRes.tv_valid_date;
            layoutParams.startToEnd = IdRes.tv_valid_date;
        }
        equity.setLayoutParams(layoutParams);

        cardAccount.setTextColor(ContextCompat.getColor(getContext(), cardStyle.getTitleColor()));
        // A text size of 0 leaves the size from the layout.
        if (cardStyle.getTextSize() != 0) {
            cardAccount.setTextSize(cardStyle.getTextSize());
        }
        cardHolder.setTextColor(ContextCompat.getColor(getContext(), cardStyle.getSubTitleColor()));
        validDate.setTextColor(ContextCompat.getColor(getContext(), cardStyle.getLabelColor()));
        unlimitedVisit.setTextColor(ContextCompat.getColor(getContext(), cardStyle.getVisitColor()));
        // This sets the card root's background, since cardContainer is this.
        cardContainer.setBackgroundResource(cardStyle.getBgRes());

        // bankLogo
        GlideUtils.loadImage(getContext(), bankUrl, bankLogo, cardStyle.getLogoRes(), false);

        // entity is only set by bindEntity, so after a direct setCardData call the listener
        // receives null or a previously bound entity.
        OnBindListener bindListener = getLangConfig().getBindListener();
        if (bindListener != null) {
            bindListener.onBind(DragonCardView.this, entity);
        }
    }

    /**
     * Last entity accepted by bindEntity; passed to the bind listener.
     */
    Object entity;

    /**
     * Anything that is not a BaseDragonCardEntity, null included, is ignored and leaves the view
     * unchanged. The limit card value fills the visit slot, so it picks the style, and the point
     * number fills the equity slot.
     */
    public void bindEntity(Object entity) {
        if (entity instanceof BaseDragonCardEntity) {
            this.entity = entity;
            BaseDragonCardEntity cardEntity = (BaseDragonCardEntity) entity;
            setCardData(cardEntity.isExpired(), cardEntity.getCardPlan(), cardEntity.getDragoncode(), cardEntity.getEnglishName(), cardEntity.getValidDate(), cardEntity.getLimitCard(), cardEntity.getPointnum(), cardEntity.getBankLogo());
        }
    }

    public void setCardData(boolean isExpired, String plan, String cardNo, String name, String validDate, String visit, String equity, String bankUrl) {
        // Always formats the date and passes -1, so the equity line stays hidden on this path.
        setCardDataFull(isExpired, plan, cardNo, name, validDate, true, visit, equity, bankUrl, -1);
    }

    /**
     * 不同项目卡片相对于布局的宽高比例
     * 默认不修改高度
     */
    protected float getProportion() {
        // The default config returns 0.6, so onMeasure makes the height 60% of the width.
        // Returning 0 keeps normal measuring.
        return getLangConfig().getProportion2();
    }

    /**
     * Here equity is the string passed on to bindCard, while this.equity is the view. totalEquity
     * -1 hides that view; any other value shows it with the number.
     */
    public void setCardDataFull(boolean isExpired, String plan, String cardNo, String name, String validDate, boolean hasCardMask, String visit, String equity, String bankUrl, int totalEquity) {
        // 卡片是否过期
        expiredIcon.setVisibility(isExpired ? VISIBLE : GONE);

        // 卡片
        if (!TextUtils.isEmpty(plan)) {
            cardPlan.setText(plan);
            cardPlan.setVisibility(VISIBLE);
        } else {
            cardPlan.setVisibility(GONE);
        }
        // 卡号显示格式
        cardAccount.setText(CardNumberFormatter.formatCardNumber(cardNo));
        cardHolder.setText(name);

        // An empty date hides the valid-till label and clears the date text, but leaves the date
        // view itself visible.
        if (TextUtils.isEmpty(validDate)) {
            this.validTill.setVisibility(GONE);
            this.validDate.setText("");
        } else {
            this.validTill.setVisibility(VISIBLE);
            // hasCardMask selects the formatted date; false shows the raw string.
            if (hasCardMask) {
                this.validDate.setText(CardNumberFormatter.formatDate(getContext(),
                        getContext().getPackageName(), validDate, true));
            } else {
                this.validDate.setText(validDate);
            }
        }
        if (totalEquity == -1) { // 不显示权益数
            this.equity.setVisibility(GONE);
        } else {
            this.equity.setVisibility(VISIBLE);
            setupEquityStyle(totalEquity);
        }

        // 卡片下部显示
        bindCard(visit, equity, bankUrl);
    }

    /**
     * Null or empty becomes "0", which resolveStyle treats as the default style.
     */
    protected String defaultIfEmpty(String visit) {
        return TextUtils.isEmpty(visit) ? "0" : visit;
    }

    /**
     * Override to inflate a different layout. It must contain every id looked up in initViews
     * except tv_card_tip, or those lookups return null.
     */
    protected int getCardLayoutRes() {
        return R.layout.view_dragon_card;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced: a width of 1000 with proportion 0.6 forces an exact
        // height of 600.
        float proportion = getProportion();
        if (proportion != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * proportion), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected LangConfig getLangConfig() {
        // Looked up again on every call rather than cached in the view.
        return CardConfigProvider.getInstance().getLangConfig();
    }

    public TextView getCardPlan() {
        return cardPlan;
    }

    public MyTextView getUnlimitedVisit() {
        return unlimitedVisit;
    }

    /**
     * A later bind can show these views again.
     */
    public void hideOptionalViews() {
        this.availableVisit.setVisibility(GONE);
        this.equity.setVisibility(GONE);
        this.unlimitedVisit.setVisibility(GONE);
    }

    public TextView getValidDate() {
        return validDate;
    }

    /**
     * The label is the transport string plus two spaces and the value is the count, sized 12 and
     * 16 in color_999999 and color_333333.
     */
    protected void setupEquityStyle(int equity) {
        setStyledText(this.equity, LanguageUtils.getString(getLangConfig().getTransportKey()) + "  ",
                "" + equity, ColorRes2.color_999999, ColorRes2.color_333333,
                12, 16);
    }

    /**
     * Update available visit.
     *
     * @param isShowTip  whether the unlimited visit label is shown
     * @param isShowSpan whether the available visit text is shown
     * @param labelText  the label text
     * @param valueText  the value text
     * @param labelColor the label color
     * @param valueColor the value color
     * @param labelSize  the label size
     * @param valueSize  the value size
     */
    private void updateAvailableVisit(boolean isShowTip, boolean isShowSpan, String labelText, String valueText, int labelColor, int valueColor, int labelSize, int valueSize) {
        // unlimitedVisit follows showTip and availableVisit follows showSpan, independently of
        // each other.
        unlimitedVisit.setVisibility(isShowTip ? VISIBLE : GONE);
        if (isShowSpan) {
            this.availableVisit.setVisibility(VISIBLE);
            // part 1
            setStyledText(this.availableVisit, labelText, valueText, labelColor, valueColor,
                    labelSize, valueSize);
        } else {
            this.availableVisit.setVisibility(GONE);
        }
    }

    /**
     * Sets styled text.
     *
     * @param view      the view
     * @param labelText the label text
     * @param valueText the value text
     * @param colorId   the color id
     * @param valueId   the value id
     * @param txtSize   the txt size
     * @param valueSize the value size
     */
    protected void setStyledText(TextView view, String labelText, String valueText,
                                 int colorId, int valueId, int txtSize, int valueSize) {

        // Label and value are built as one span with separate colours and sizes.
        final SpannableStringBuilder builder = SpanUtils.buildSpan(labelText, valueText,
                ContextCompat.getColor(getContext(), colorId),
                ContextCompat.getColor(getContext(), valueId), txtSize, valueSize);
        // Only the available-visit view, matched by id, gets the fit-to-width shrinking.
        if (view.getId() == availableVisit.getId()) {
            availableVisit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the adjustment runs once per call.
                    availableVisit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    float textWidth = Layout.getDesiredWidth(builder, availableVisit.getPaint());
                    // Room for text inside the view's horizontal padding.
                    float realWidth = availableVisit.getMeasuredWidth() - availableVisit.getPaddingStart() - availableVisit.getPaddingEnd();
                    if (textWidth > realWidth) {
                        // Shrinks with a 0.1 margin: text 200 px wide in 180 px of room gives 0.9
                        // - 0.1 = 0.8.
                        float scale = realWidth / textWidth - 0.1f;
                        builder.setSpan(new RelativeSizeSpan(scale), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Text is set only here, after layout, so the view keeps its previous text
                    // until then.
                    availableVisit.setText(builder);
                }
            });
        } else {
            view.setText(builder);
        }
    }

    /**
     * Picks the card style for the card code; an empty code counts as "0".
     */
    protected CardStyle resolveStyle(String code, String equity) {
        CardStyle cardStyle;
        code = defaultIfEmpty(code);

        // "1" is black, "2" guest visit and "3" white; anything else, including "0", gets the
        // default style.
        switch (code) {
            case "1":
                cardStyle = buildBlackCardStyle(equity);
                break;
            case "2":
                cardStyle = buildGuestVisitStyle(equity);
                break;
            case "3":
                cardStyle = buildWhiteCardStyle(equity);
                break;
            default:
                cardStyle = buildDefaultStyle(equity);
        }
        // Receives the normalised code, so an empty input arrives as "0".
        cardStyle.setCode(code);
        return cardStyle;
    }

    /**
     * Build default style card style.
     *
     * @param visitCount the visit count
     */
    protected CardStyle buildDefaultStyle(String visitCount) {
        // The visit line shows only when visitCount is non-empty, as the total-visit label plus
        // the count. The unlimited label stays hidden.
        return new CardStyle(DrawableRes2.logo_big_card_lantavo_black,
                DrawableRes2.bg_white_card,
                ColorRes2.color_666666,
                ColorRes2.color_333333,
                ColorRes2.color_333333,
                ColorRes2.color_999999,
                ColorRes2.color_333333,
                LanguageUtils.getString(getLangConfig().getTotalVisitKey()) + "  ",
                visitCount,
                12,
                16, false,
                !TextUtils.isEmpty(visitCount), ColorRes2.color_999999);
    }

    /**
     * Build black card style card style.
     *
     * @param visitCount the visit count
     */
    protected CardStyle buildBlackCardStyle(String visitCount) {
        // Ignores visitCount and always shows the unlimited label as the visit text with an empty
        // value, with both sizes 14.
        return new CardStyle(DrawableRes2.logo_big_card_lantavo_white,
                DrawableRes2.bg_black_card,
                ColorRes2.white,
                ColorRes2.white,
                ColorRes2.white,
                ColorRes2.color_999999,
                ColorRes2.color_333333,
                LanguageUtils.getString(getLangConfig().getUnlimitedKey()),
                "",
                14,
                14,
                false,
                true, ColorRes2.white);
    }

    /**
     * Build guest visit card style.
     *
     * @param visitCount the visit count
     */
    protected CardStyle buildGuestVisitStyle(String visitCount) {
        // The only style that shows both the unlimited label and the guest-visit count, using
        // white text on the black background drawable.
        return new CardStyle(DrawableRes2.logo_big_card_lantavo_white,
                DrawableRes2.bg_black_card,
                ColorRes2.white,
                ColorRes2.white,
                ColorRes2.white,
                ColorRes2.color_999999,
                ColorRes2.white,
                LanguageUtils.getString(getLangConfig().getGuestVisitKey()) + "  ",
                visitCount,
                12,
                16,
                true,
                true, ColorRes2.white);
    }

    /**
     * Build white card style card style.
     *
     * @param visitCount the visit count
     */
    protected CardStyle buildWhiteCardStyle(String visitCount) {
        // Shows neither visit line and ignores visitCount, so bindCard anchors equity to the date.
        return new CardStyle(DrawableRes2.logo_big_card_lantavo_black,
                DrawableRes2.bg_white_card,
                ColorRes2.color_666666,
                ColorRes2.color_333333,
                ColorRes2.color_333333,
                ColorRes2.color_999999,
                ColorRes2.color_333333,
                "",
                "",
                12,
                16, false, false, ColorRes2.color_999999);
    }

    /**
     * Called from bindCard with the resolved style before it is applied.
     */
    public interface OnStyleListener {
        void onStyle(CardStyle cardStyle);
    }

    /**
     * Called at the end of bindCard with this view and the last bound entity.
     */
    public interface OnBindListener {
        void onBind(DragonCardView dragonCardView, Object entity);
    }

    /**
     * Default settings. Subclasses override the protected methods to change language keys, the
     * tip, the proportion or the listeners.
     */
    public static class LangConfig {

        protected boolean isTipVisible() {
            return false;
        }

        protected String getValidTillKey() {
            return "cardlist_ValidTill";
        }

        protected String getTotalVisitKey() {
            return "V2.4_Card_TotalAvailabelVisit";
        }

        public String getTransportKey() {
            return "Card_Complimentary_transport";
        }

        protected String getGuestVisitKey() {
            return "cardlist_GuestVisit";
        }

        protected String getUnlimitedKey() {
            return "Card_unlimitCard";
        }

        /**
         * Height-to-width ratio returned by getProportion.
         */
        protected float getProportion2() {
            return 0.6f;
        }

        protected OnBindListener getBindListener() {
            return null;
        }

        protected OnStyleListener getStyleListener() {
            return null;
        }
    }

    /**
     * The type Card style.
     */
    public static class CardStyle {

        /**
         * How bindCard uses these fields: titleColor colours the card number, subTitleColor the
         * holder, labelColor the date and visitColor the unlimited label. detailColor and tagColor
         * colour the available-visit label and value.
         */
        private int logoRes;
        private int bgRes;
        private int titleColor;
        private int subTitleColor;
        private int labelColor;
        private int detailColor;
        private int tagColor;
        private int textSize;
        private boolean showTip;
        private boolean showSpan;
        private String labelText;
        private String valueText;
        private int titleSize;
        private int bodySize;
        private int visitColor;

        /**
         * Instantiates a new Card style.
         */
        public CardStyle(int logoRes, int bgRes, int titleColor, int subTitleColor, int labelColor, int detailColor, int tagColor, String labelText, String valueText, int titleSize, int bodySize, boolean isShowTip, boolean isShowSpan, int visitColor) {
            this.logoRes = logoRes;
            this.bgRes = bgRes;
            this.titleColor = titleColor;
            this.subTitleColor = subTitleColor;
            this.labelColor = labelColor;
            this.detailColor = detailColor;
            this.tagColor = tagColor;
            this.showTip = isShowTip;
            this.showSpan = isShowSpan;
            this.labelText = labelText;
            this.valueText = valueText;
            this.titleSize = titleSize;
            this.bodySize = bodySize;
            this.visitColor = visitColor;
        }

        /**
         * Gets title color.
         *
         * @return the title color
         */
        public int getTitleColor() {
            return titleColor;
        }

        /**
         * Gets text size.
         *
         * @return the text size
         */
        public int getTextSize() {
            return textSize;
        }

        /**
         * Gets detail color.
         *
         * @return the detail color
         */
        public int getDetailColor() {
            return detailColor;
        }

        /**
         * Gets tag color.
         *
         * @return the tag color
         */
        public int getTagColor() {
            return tagColor;
        }

        /**
         * Gets title size.
         *
         * @return the title size
         */
        public int getTitleSize() {
            return titleSize;
        }

        /**
         * Gets body size.
         *
         * @return the body size
         */
        public int getBodySize() {
            return bodySize;
        }

        /**
         * Gets bg res.
         *
         * @return the bg res
         */
        public int getBgRes() {
            return bgRes;
        }

        /**
         * Gets logo res.
         *
         * @return the logo res
         */
        public int getLogoRes() {
            return logoRes;
        }

        /**
         * Gets visit color.
         *
         * @return the visit color
         */
        public int getVisitColor() {
            return visitColor;
        }

        /**
         * Gets sub title color.
         *
         * @return the sub title color
         */
        public int getSubTitleColor() {
            return subTitleColor;
        }

        /**
         * Gets label color.
         *
         * @return the label color
         */
        public int getLabelColor() {
            return labelColor;
        }

        /**
         * Is show tip boolean.
         *
         * @return the boolean
         */
        public boolean isShowTip() {
            return showTip;
        }

        /**
         * Gets label text.
         *
         * @return the label text
         */
        public String getLabelText() {
            return labelText;
        }

        /**
         * Gets value text.
         *
         * @return the value text
         */
        public String getValueText() {
            return valueText;
        }

        /**
         * Is show span boolean.
         *
         * @return the boolean
         */
        public boolean isShowSpan() {
            return showSpan;
        }

        public void setCode(String code) {
        }
    }

}
