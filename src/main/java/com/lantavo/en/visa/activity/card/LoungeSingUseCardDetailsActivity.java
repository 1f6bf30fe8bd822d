/*
 * Read-only details page for one lounge card. initViews finds the views, fills fixed labels from
 * LanguageUtils keys and registers click listeners. initData relies on those bound views: it reads
 * the DragonCardEntity and the lounge and airport names from the intent, then writes name, issuer,
 * formatted card number, end date, remaining points, lounge, airport and note lines. All of
 * initData sits in one try, so a failure stops filling at that point and leaves the remaining
 * fields as the layout defines them. onCreate goes through CardDetailsTracer.traceOnCreate, and
 * onCreate$___twin___ forwards to BaseActivity.onCreate.
 */
package com.lantavo.en.visa.activity.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.gyf.immersionbar.ImmersionBar;

public class LoungeSingUseCardDetailsActivity extends BaseActivity {

    private MyTextView cardDetailsTitle;
    private MyTextView cardNameText;
    private MyTextView cardTypeText;
    private MyTextView cardNoText;
    private MyTextView cardTipsText;
    private MyTextView cardVisitsText;
    private MyTextView cardDateText;
    private MyTextView cardNumberText;
    private MyTextView loungeNameText;
    private MyTextView airportNameText;
    private RelativeLayout airportLayout;
    private View airportLine;

    private MyTextView englishNameText;    //英文姓名
    private MyTextView agentNameText;
    private LinearLayout tipsLayout;
    private LinearLayout noteLayout;
    //有效期
    private MyTextView validDateText;

    private MyTextView totalVisitsTitle;
    private MyTextView totalVisitsPoint;

    private MyTextView complimentaryTitle;
    private MyTextView complimentaryTips;

    private MyTextView paidTitle;
    private MyTextView paidTips;

    private RelativeLayout guestVisitsLayout;
    private RelativeLayout addVisitsLayout;

    /**
     * Entity sent by LoungeSingUseCardActivity under cardInfo; its validDate may already have been
     * rewritten there, but this screen shows endValidDate.
     */
    private DragonCardEntity cardEntity;//卡片信息

    @Override
    protected void initData() {
        try {
            // A missing extra gives null, and an entity of another type throws ClassCastException;
            // either way the catch ends filling, with the null case failing at getEnglishName
            // after the airport text is set.
            cardEntity = (DragonCardEntity) getIntent().getSerializableExtra("cardInfo");
            String loungeName = getIntent().getStringExtra("loungeName");
            String airportName = getIntent().getStringExtra("airportName");
            // A null or empty airport name hides the row and its divider; the text is still set
            // below, to that empty value.
            if (TextUtils.isEmpty(airportName)) {
                airportLayout.setVisibility(View.GONE);
                airportLine.setVisibility(View.GONE);
            }

            // 机场名
            airportNameText.setText(airportName);
            //英文姓名
            englishNameText.setText(cardEntity.getEnglishName());
            //card name
            agentNameText.setText(cardEntity.getAgentName());
            //卡号
            String cardno = cardEntity.getDragoncode();
            cardNumberText.setText(CardNumberFormatter.format(cardno));
            // 有效期
            validDateText.setText(ViewUtils.formatDisplayDate(cardEntity.getEndValidDate(), this));
            // 总剩余次数
            totalVisitsPoint.setText(cardEntity.getPointnum());
            // 贵宾室
            loungeNameText.setText(loungeName);
            //注释
            String note = cardEntity.getTips().trim();
            if (note.length() == 0) {
                noteLayout.setVisibility(View.GONE);
            } else {
                noteLayout.setVisibility(View.VISIBLE);
                // Existing rows are removed first so a repeated initData does not stack duplicate
                // tips.
                if (tipsLayout != null) {
                    tipsLayout.removeAllViews();
                }

                // One row per line: "Bring ID\nNo pets" gives two rows, and "A\n\nB" gives three
                // with an empty middle row.
                final String[] strs = note.split("\n");
                if (strs.length != 0) {
                    for (int i = 0; i < strs.length; i++) {
                        // With a null parent, layout attributes on the item's root are not
                        // applied; addView gives it default parameters instead.
                        View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                        TextView mText = view.findViewById(R.id.txtContent);
                        mText.setText(strs[i]);
                        tipsLayout.addView(view);
                    }
                } else {
                    View view = getLayoutInflater().inflate(R.layout.item_tips, null);
                    TextView mText = view.findViewById(R.id.txtContent);
                    mText.setText(note);
                    tipsLayout.addView(view);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        //标题
        cardDetailsTitle = findViewById(R.id.tv_card_details);
        cardNameText = findViewById(R.id.card_name);
        cardTypeText = findViewById(R.id.card_type);
        // Label-only views are kept as locals because they are needed just for the setTexts call
        // below.
        MyTextView organizationText = findViewById(R.id.card_organization);
        cardNoText = findViewById(R.id.card_no);
        MyTextView availableVisitsText = findViewById(R.id.card_available_visits);
        MyTextView guestVisitsText = findViewById(R.id.card_guest_visits);
        // 有效期
        cardDateText = findViewById(R.id.card_date);
        //文案显示
        cardTipsText = findViewById(R.id.tv_card_tips);
        cardVisitsText = findViewById(R.id.tv_card_visits);
        MyTextView availableVisitsBottomText = findViewById(R.id.tv_available_visits);
        LinearLayout bottomLayout = findViewById(R.id.ll_bottom);
        MyTextView loungeText = findViewById(R.id.tv_lounge);
        MyTextView airportText = findViewById(R.id.tv_airport);

        // Views and keys match by position, twelve of each, so card_cardDetials goes to
        // cardDetailsTitle and the airport key to airportText; adding a view needs its key at the
        // same index.
        LanguageUtils.setTexts(new TextView[]{cardDetailsTitle, cardNameText, cardTypeText, organizationText,
                        cardNoText, availableVisitsText, guestVisitsText, cardDateText, cardTipsText, cardVisitsText, loungeText, airportText},
                new String[]{"card_cardDetials", "V2.4_useLounge_cardDetails_passportName", "cardlist_Plan",
                        "V2.4_useLounge_cardDetails_issuer", "cardlist_CardNo", "useLoungeV3.0_pointNum", "cardlist_GuestVisit",
                        "V2.4_useLounge_cardDetails_validTill", "Lounge_AddVisit_notesTitle", "card_addvisit",
                        "V2.4_useLounge_cardDetails_lounge", "V2.4_useLounge_cardDetails_airport"});

        totalVisitsTitle = findViewById(R.id.tv_total_available_visits_title);
        totalVisitsPoint = findViewById(R.id.tv_total_available_visits_point);

        complimentaryTitle = findViewById(R.id.tv_complimentary_title);
        complimentaryTips = findViewById(R.id.tv_complimentary_tips);
        MyTextView complimentaryPoint = findViewById(R.id.tv_complimentary_point);
        paidTitle = findViewById(R.id.tv_paid_title);
        paidTips = findViewById(R.id.tv_paid_tips);
        MyTextView paidPoint = findViewById(R.id.tv_paid_point);

        totalVisitsTitle.setText(LanguageUtils.getText("V2.4_useLounge_cardDetails_pointNum"));
        complimentaryTitle.setText(LanguageUtils.getText("V2.4_Card_Complimentary_visit"));
        // The complimentary and paid rows share the same tip text key.
        complimentaryTips.setText(LanguageUtils.getText("V2.4_Card_Cardholder_guest"));
        paidTitle.setText(LanguageUtils.getText("V2.4_Card_Paid_visit"));
        paidTips.setText(LanguageUtils.getText("V2.4_Card_Cardholder_guest"));

        //信息内容
        englishNameText = findViewById(R.id.tv_card_name);
        // This local shadows the field, so the field keeps the label view found earlier and this
        // value view is not kept.
        MyTextView cardTypeText = findViewById(R.id.tv_card_type);
        agentNameText = findViewById(R.id.tv_card_agent);
        cardNumberText = findViewById(R.id.tv_card_no);
        MyTextView availableVisitsBottomTextU = findViewById(R.id.tv_visitDesc);
        MyTextView currentAirportText = findViewById(R.id.tv_card_point);
        validDateText = findViewById(R.id.tv_card_date);
        //提示说明
        tipsLayout = findViewById(R.id.linear_Tips);
        LinearLayout availableVisitsLayout = findViewById(R.id.ll_availableVisits);
        LinearLayout guestVisitsLayoutT = findViewById(R.id.ll_guest_visit);

        noteLayout = findViewById(R.id.ll_note);

        //点数变化
        addVisitsLayout = findViewById(R.id.rl_add_visits);
        // This class has no onClick override, so what these rows do on click is decided by
        // BaseActivity.
        addVisitsLayout.setOnClickListener(this);

        guestVisitsLayout = findViewById(R.id.rl_guestVisits);
        guestVisitsLayout.setOnClickListener(this);

        LinearLayout cardPlanLayout = findViewById(R.id.ll_plan);
        LinearLayout complimentaryLayout = findViewById(R.id.ll_normal_visits);
        LinearLayout paidLayout = findViewById(R.id.ll_bank_partner_visits);
        //贵宾室与机场
        loungeNameText = findViewById(R.id.tv_lounge_name);
        airportNameText = findViewById(R.id.tv_airport_name);
        // Must be bound before initData runs, since an empty airport name hides these two views.
        airportLayout = findViewById(R.id.rl_airport);
        airportLine = findViewById(R.id.line_airport);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_card2_details;
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initImmersionBar() {
        // Dark status bar text on a white bar, with btn_back pushed down by the status bar height;
        // nothing takes effect until init.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.titleBarMarginTop(R.id.btn_back);
        immersionBar.init();
    }

    // 原始 onCreate，由切面调用
    final void onCreate$___twin___(Bundle bundle) {
        // Called from CardDetailsTracer.traceOnCreate via onCreate; it is the only place here that
        // reaches BaseActivity.onCreate.
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        CardDetailsTracer.traceOnCreate(this, bundle);
    }
}
