/*
 * Builds the membership benefit panel for a card. buildSections turns a DragonCardEntity into a
 * list of MembershipSection, each a header with a title, icon, background and click action plus
 * rows of SectionItem. render then inflates one block per section into this layout. A lounge
 * section comes first unless the agent's boot-up settings turn it off, followed by one section per
 * recognized equity type in equity-list order. Header and row actions are Runnables captured while
 * building, which open product lists, booking screens or the add-visit screen.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.card.CardAddVisitActivity;
import com.lantavo.en.visa.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.visa.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.cache.BootUpCache;
import com.lantavo.en.visa.fragment.HomeFragment;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.BootUpEntity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MembershipModelView extends LinearLayout {

    public MembershipModelView(Context context) {
        this(context, null);
    }

    public MembershipModelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MembershipModelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Returns the sections in display order, or an empty list when the lounge section is off and
     * the card has no usable equities. The default airport is read once here and captured by every
     * product-list action, so a tap opens the list for that airport.
     */
    private List<MembershipSection> buildSections(final DragonCardEntity entity) {

        List<MembershipSection> list = new LinkedList<>();

        // Shows the lounge section by default when no boot-up data is cached for the card's agent.
        boolean showLounge = true;
        BootUpEntity bootUpEntity = BootUpCache.getBootUp(entity.getAgentId());
        if (bootUpEntity != null) {
            showLounge = bootUpEntity.isLoungeIcon();
        }

        AirportEntity airportEntity = AirportCache.getDefaultAirport();

        List<MembershipSection.SectionItem> visitItems = new ArrayList<>();
        // Created up front but added to the rows only when the card can be topped up.
        MembershipSection.SectionItem addVisitItem = new MembershipSection.SectionItem();

        if (showLounge) {
            MembershipSection loungeSection = new MembershipSection();
            loungeSection.setTitle(LanguageUtils.getString("memberList_Lounge"));
            loungeSection.setBackgroundRes(R.color.color_6b449b);
            loungeSection.setIconRes(R.drawable.lounge_bg_white_round_img);
            loungeSection.setAction(new Runnable() {
                @Override
                public void run() {
                    HomeFragment.openProductList(getContext(), "1", airportEntity);
                }
            });


            // The counts arrive as strings and are shown as text without parsing.
            String cardType = entity.getLimitCard();
            String remainNumber = entity.getPointnum();
            String complimentaryVisitsNumber = entity.getComplimentarypoint();
            String complimentaryVisitNote = entity.getComplimentary_visit_note();
            String meetAndGreetNumber = entity.getGuestVisitPoint();
            String paidVisitNumber = entity.getBuyPoint();
            MembershipSection.SectionItem totalVisitItem = null;
            MembershipSection.SectionItem complimentaryVisitItem = null;
            MembershipSection.SectionItem meetAndGreetItem = null;

            // Card type "0" shows total available visits from the point count, plus a
            // complimentary-visits row with normal-weight label and value. Any other type shows
            // the complimentary count as available visits and the guest-visit count as a second
            // row. Either way there are two rows before any top-up rows.
            if ("0".equals(cardType)) {
                totalVisitItem = new MembershipSection.SectionItem();
                totalVisitItem.setLabel(LanguageUtils.getString("member_TotalAvailabelVisit"));
                totalVisitItem.setValue(remainNumber);
                totalVisitItem.setDesc(LanguageUtils.getString("member_TotalAvailabelVisit_desc"));
                visitItems.add(totalVisitItem);

                complimentaryVisitItem = new MembershipSection.SectionItem();
                complimentaryVisitItem.setLabel(LanguageUtils.getString("cardlist_complimentaryVisits"));
                complimentaryVisitItem.setValue(complimentaryVisitsNumber);
                complimentaryVisitItem.setDesc(complimentaryVisitNote);
                complimentaryVisitItem.setKeyTextStyle(Typeface.NORMAL);
                complimentaryVisitItem.setValueTextStyle(Typeface.NORMAL);
                complimentaryVisitItem.setIgnoredValue(R.color.color_7b8091);
            } else {
                MembershipSection.SectionItem remainNumberItem = new MembershipSection.SectionItem();
                remainNumberItem.setLabel(LanguageUtils.getString("Card_AvailableVisit"));
                remainNumberItem.setValue(complimentaryVisitsNumber);
                remainNumberItem.setDesc(complimentaryVisitNote);
                remainNumberItem.setKeyTextStyle(Typeface.NORMAL);
                visitItems.add(remainNumberItem);

                complimentaryVisitItem = new MembershipSection.SectionItem();
                complimentaryVisitItem.setLabel(LanguageUtils.getString("Card_GuestVisit"));
                complimentaryVisitItem.setValue(meetAndGreetNumber);
                complimentaryVisitItem.setKeyTextStyle(Typeface.NORMAL);
            }
            // Both branches assign complimentaryVisitItem, so it is never null here.
            visitItems.add(complimentaryVisitItem);

            String isTopUp = entity.getIsTopUp();


            // Top-up rows need isTopUp to be exactly "1" and a card type other than "3". Types "0"
            // and "2" get a paid-visit row with different labels and weights. Every qualifying
            // type, such as "1", then gets the add-visit row last.
            if (!TextUtils.isEmpty(isTopUp) && isTopUp.equals("1") && !"3".equals(cardType)) {
                if ("0".equals(cardType)) {
                    meetAndGreetItem = new MembershipSection.SectionItem();
                    meetAndGreetItem.setLabel(LanguageUtils.getString("member_Card_Paid_visit"));
                    meetAndGreetItem.setValue(paidVisitNumber);
                    meetAndGreetItem.setDesc(LanguageUtils.getString("V2.4_Card_Cardholder_guest"));
                    meetAndGreetItem.setKeyTextStyle(Typeface.NORMAL);
                    meetAndGreetItem.setValueTextStyle(Typeface.NORMAL);
                    meetAndGreetItem.setIgnoredValue(R.color.color_7b8091);

                    visitItems.add(meetAndGreetItem);
                } else if ("2".equals(cardType)) {
                    meetAndGreetItem = new MembershipSection.SectionItem();
                    meetAndGreetItem.setLabel(LanguageUtils.getString("cardlist_PaidVisit"));
                    meetAndGreetItem.setValue(paidVisitNumber);
                    meetAndGreetItem.setDesc(LanguageUtils.getString("V2.4_Card_Cardholder_guest"));
                    meetAndGreetItem.setKeyTextStyle(Typeface.NORMAL);
                    visitItems.add(meetAndGreetItem);
                }

                addVisitItem.setAddVisit(true);
                addVisitItem.setAction(new Runnable() {
                    @Override
                    public void run() {
                        // The add-visit screen receives the card entity and, as its origin, the
                        // simple class name of this view's context.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cardInfo", entity);
                        bundle.putString("from", getContext().getClass().getSimpleName());
                        ActivityNavigator.startActivity(getContext(), CardAddVisitActivity.class, bundle);
                    }
                });
                visitItems.add(addVisitItem);
            }

            // The lounge section therefore has two to four rows, ending with the add-visit row
            // when that row is present.
            loungeSection.setItems(visitItems);
            list.add(loungeSection);
        }

        List<DragonCardEntity.EquityListBean> equityList = entity.getEquityList();

        // Without equities, only the lounge section is returned, if it was built.
        if (CollectionUtils.isEmpty(equityList)) {
            return list;
        }

        for (DragonCardEntity.EquityListBean bean : equityList) {

            String title = "";
            int iconRes = 0;
            Runnable action = null;
            int bgRes = 0;
            // Switches on the type string, so getEquityType must not return null. An unknown type
            // leaves the title empty and is dropped by the check below.
            switch (bean.getEquityType()) {
                case "SINGLE_LOUNGE":
                    title = LanguageUtils.getString("memberList_SingleLoungePass");
                    action = () -> HomeFragment.openProductList(getContext(), "1", airportEntity);
                    iconRes = R.drawable.lounge_bg_white_round_img;
                    bgRes = R.color.color_6b449b;
                    break;
                case "DINING":
                    title = LanguageUtils.getString("memberList_Dining");
                    action = () -> HomeFragment.openProductList(getContext(), "2", airportEntity);
                    iconRes = R.drawable.dining_bg_white_round_img;
                    bgRes = R.color.color_cb9d40;
                    break;

                case "LIMOUSINE":

                    title = LanguageUtils.getString("memberList_Limousine");
                    action = () -> ActivityNavigator.startActivity(getContext(), LimousineBookingActivity.class);
                    iconRes = R.drawable.limousine_bg_white_round_img;
                    bgRes = R.color.color_0b6089;
                    break;

                case "VVIP":
                    title = LanguageUtils.getString("memberList_Meet & Greet");
                    action = () -> ActivityNavigator.startActivity(getContext(), MeetGreetBookingActivity.class);
                    iconRes = R.drawable.meetgreet_bg_white_round_img;
                    bgRes = R.color.color_3D7255;
                    break;
                default:
                    break;
            }

            List<DragonCardEntity.EquityListBean.ListBean> data = bean.getList();

            // A section is also dropped when its equity has no entries, so only recognized types
            // that have data produce a section.
            if (TextUtils.isEmpty(title) || CollectionUtils.isEmpty(data)) {
                continue;
            }


            MembershipSection section = new MembershipSection();
            section.setTitle(title);
            section.setBackgroundRes(bgRes);
            section.setIconRes(iconRes);
            section.setAction(action);

            List<MembershipSection.SectionItem> optionalInfoList = new ArrayList<>();
            // Each equity entry becomes one row, keeping the default bold label and value and the
            // entry's own description.
            for (DragonCardEntity.EquityListBean.ListBean entry : data) {
                MembershipSection.SectionItem optionalInfo = new MembershipSection.SectionItem();
                optionalInfo.setLabel(entry.getTitle());
                optionalInfo.setValue(entry.getValue());
                optionalInfo.setDesc(entry.getDesc());
                optionalInfoList.add(optionalInfo);
            }

            section.setItems(optionalInfoList);
            list.add(section);
        }


        return list;
    }

    /**
     * Rebuilds the panel from scratch. Old blocks are removed first, so calling render again
     * replaces the content instead of appending to it. When checkStatus returns true the panel
     * stays empty.
     */
    public void render(final DragonCardEntity entity) {

        this.removeAllViews();

        if (entity.checkStatus()) {
            return;
        }

        int textStyle;
        View view;
        TextView tvModeKey;
        TextView tvModeValue;
        TextView tvModeTip;

        List<MembershipSection> modeList = buildSections(entity);

        for (final MembershipSection section : modeList) {
            // Inflated without attaching, so the block can be filled before it is added at the end
            // of the loop.
            view = LayoutInflater.from(getContext()).inflate(R.layout.membership_model, this, false);
            MyTextView myTextView = view.findViewById(R.id.tv_visits_title);
            myTextView.setText(section.getTitle());
            myTextView.setBackgroundResource(section.getBackgroundRes());


            // The section icon goes at the start of the header and the same fixed drawable goes at
            // the end of every header.
            myTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), section.getIconRes()), null, ContextCompat.getDrawable(getContext(), 2131230808), null);

            // The header click runs the section's action only when one is set.
            myTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (section.getAction() != null) {
                        section.getAction().run();
                    }
                }
            });
            // A section with no rows is skipped before addView, so its header is not shown either.
            if (CollectionUtils.isEmpty(section.getItems())) {
                continue;
            }

            LinearLayout llModelContent = view.findViewById(R.id.ll_model_content);

            for (final MembershipSection.SectionItem item : section.getItems()) {

                if (item.isAddVisit()) {
                    // This row is added with addView right after inflating.
                    // The continue skips the regular row setup.
                    View moreView = LayoutInflater.from(getContext()).inflate(R.layout.memership_model_item_addvisit, llModelContent, false);
                    llModelContent.addView(moreView);
                    ViewClickLogger.hookSetOnClickListener(moreView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.getAction() != null) {
                                item.getAction().run();
                            }
                        }
                    });

                    continue;
                }

                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.memership_model_item, llModelContent, false);
                tvModeKey = itemView.findViewById(R.id.tv_mode_key);
                tvModeValue = itemView.findViewById(R.id.tv_mode_value);
                tvModeTip = itemView.findViewById(R.id.tv_mode_tip);
                tvModeKey.setText(item.getLabel());

                tvModeValue.setText(item.getValue());

                // Tip visibility comes from the item, but an empty or null description forces
                // GONE. Otherwise the tip shows the description.
                int visibility = item.getTipVisibility();


                if (TextUtils.isEmpty(item.getDesc())) {
                    visibility = GONE;
                } else {
                    tvModeTip.setText(item.getDesc());
                }

                tvModeTip.setVisibility(visibility);

                // 更新 Typeface 风格
                textStyle = item.getKeyTextStyle();
                // Passing the current typeface keeps the font family and applies only BOLD or
                // NORMAL. Items default to BOLD, so on type "0" cards only the complimentary and
                // paid rows render in normal weight.
                tvModeKey.setTypeface(tvModeKey.getTypeface(), textStyle);

                textStyle = item.getValueTextStyle();
                tvModeValue.setTypeface(tvModeValue.getTypeface(), textStyle);
                // Rows are appended in item order below the header.
                llModelContent.addView(itemView);
            }

            // Blocks are appended in section order, so the lounge block, when present, comes
            // first.
            this.addView(view);
        }
    }

    /**
     * Holds the data for one header block. render reads the title, background color, icon and
     * action for the header, and the items for its rows.
     */
    public static class MembershipSection {
        String title;
        @DrawableRes
        int iconRes;
        @ColorRes
        int backgroundRes;

        Runnable action;
        List<SectionItem> items;

        public List<SectionItem> getItems() {
            return items;
        }

        public void setItems(List<SectionItem> items) {
            this.items = items;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setAction(Runnable action) {
            this.action = action;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }


        public String getTitle() {
            return title;
        }

        public Runnable getAction() {
            return action;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        /**
         * One row: a label, a value and an optional description, or an add-visit row when addVisit
         * is set, which render draws from a separate layout using only its action. Label and value
         * styles start as BOLD and the tip starts as VISIBLE.
         */
        public static class SectionItem {
            String label;
            String value;
            String desc;
            boolean addVisit;
            Runnable action;
            int keyTextStyle = Typeface.BOLD;
            int valueTextStyle = Typeface.BOLD;

            int tipVisibility = View.VISIBLE;

            public Runnable getAction() {
                return action;
            }

            public void setKeyTextStyle(int keyTextStyle) {
                this.keyTextStyle = keyTextStyle;
            }

            public void setAction(Runnable action) {
                this.action = action;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setAddVisit(boolean addVisit) {
                this.addVisit = addVisit;
            }

            public String getLabel() {
                return label;
            }

            public void setIgnoredValue(int ignoredValue) {
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getKeyTextStyle() {
                return keyTextStyle;
            }

            public void setValueTextStyle(int valueTextStyle) {
                this.valueTextStyle = valueTextStyle;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDesc() {
                return desc;
            }

            public int getTipVisibility() {
                return tipVisibility;
            }

            public String getValue() {
                return value;
            }

            public int getValueTextStyle() {
                return valueTextStyle;
            }

            public boolean isAddVisit() {
                return addVisit;
            }
        }
    }

}
