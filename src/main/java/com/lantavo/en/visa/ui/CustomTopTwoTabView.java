/*
 * A header with two selectable tabs, each made of a title, tip text and an icon, plus an add entry
 * that replaces the second tab when that tab has no tips. Initialization inflates the layout,
 * caches the views and wires one shared click listener to the three click targets. It also selects
 * the first tab and hides the add entry. selectOneTab and selectTwoTab set the selected state of
 * all three views of each tab together. Clicks change the selection only when a listener is
 * registered.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import com.lantavo.intlapp.utils.font.FontProvider;

/**
 * @file CustomTopTwoTabView
 * @brief summary:顶部两栏tab
 */
public class CustomTopTwoTabView extends LinearLayout {

    private MyTextView oneTipsView;
    private MyTextView oneTitleView;
    private MyTextView twoTipsView;
    private MyTextView twoTitleView;
    private MyTextView addTextView;
    private LinearLayout oneLayout;
    private LinearLayout twoLayout;
    private LinearLayout addLayout;
    private ImageView oneImageView;
    private ImageView twoImageView;
    private TabItemClickListener tabItemClickListener;

    /**
     * Shared by all three click targets and dispatched by view id. With no listener registered, a
     * tab click does nothing, not even change the selection. With one registered, the selection
     * changes before the callback, so the listener already sees the new state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_one:
                    if (null != tabItemClickListener) {
                        selectOneTab();
                        tabItemClickListener.onOneTabClicked();
                    }
                    break;
                case R.id.ll_two:
                    if (null != tabItemClickListener) {
                        selectTwoTab();
                        tabItemClickListener.onTwoTabClicked();
                    }
                    break;
                case R.id.ll_add:
                    if (null != tabItemClickListener) {
                        tabItemClickListener.onAddClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CustomTopTwoTabView(Context context) {
        super(context);
        init();
    }

    public CustomTopTwoTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTopTwoTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void bindViews() {
        oneLayout = findViewById(R.id.ll_one);
        twoLayout = findViewById(R.id.ll_two);
        addLayout = findViewById(R.id.ll_add);
        oneTipsView = findViewById(R.id.tv_one_tips);
        oneTitleView = findViewById(R.id.tv_one_title);
        twoTipsView = findViewById(R.id.tv_two_tips);
        twoTitleView = findViewById(R.id.tv_two_title);
        addTextView = findViewById(R.id.tv_add);
        oneImageView = findViewById(R.id.img_one);
        twoImageView = findViewById(R.id.img_two);
        ImageView addImageView = findViewById(R.id.img_add);
    }

    private void initTexts() {
        oneTitleView.setTypeface(FontProvider.getTitleTypeface());
        twoTitleView.setTypeface(FontProvider.getTitleTypeface());

        // The add entry starts hidden. Only setOneTabTips, called with empty second tips, makes it
        // visible.
        addLayout.setVisibility(GONE);
        // The label is looked up by key once, during init.
        addTextView.setText(LanguageUtils.getString("MyFlightsRecommendation_Add_return_flight_title"));
    }

    public interface TabItemClickListener {

        void onAddClicked();

        void onTwoTabClicked();

        void onOneTabClicked();

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_two_tab, this, true);
        bindViews();
        setClickListeners();
        // Runs before initTexts, so the first tab is selected from the start, before any titles or
        // tips are set.
        selectOneTab();
        initTexts();
    }

    private void setClickListeners() {
        oneLayout.setOnClickListener(clickListener);
        twoLayout.setOnClickListener(clickListener);
        addLayout.setOnClickListener(clickListener);
    }

    /**
     * Sets all six views in one pass so that only one tab appears selected. selectTwoTab does the
     * same for the other tab.
     */
    public void selectOneTab() {
        oneTitleView.setSelected(true);
        oneTipsView.setSelected(true);
        oneImageView.setSelected(true);
        twoTitleView.setSelected(false);
        twoTipsView.setSelected(false);
        twoImageView.setSelected(false);
    }

    public void setTextColors(int selectColor, int unselectColor) {
        // Both arguments are color resource ids, resolved to state lists. Titles get the first
        // list and tips get the second, so each list can still vary with the selected state.
        ColorStateList selectColorList = getResources().getColorStateList(selectColor);
        ColorStateList unselectColorList = getResources().getColorStateList(unselectColor);
        oneTitleView.setTextColor(selectColorList);
        twoTitleView.setTextColor(selectColorList);
        oneTipsView.setTextColor(unselectColorList);
        twoTipsView.setTextColor(unselectColorList);
    }

    /**
     * 设置两个tab的提示文字，第二个为空时隐藏第二个tab并显示添加入口
     */
    public void setOneTabTips(String oneTips, String towTips) {
        oneTipsView.setText(oneTips);
        // Example: setOneTabTips("A", "") hides the second tab and shows the add entry.
        // setOneTabTips("A", "B") shows the second tab with "B" and hides the add entry. While the
        // second tab is hidden, its tips view keeps whatever text it had before.
        if (TextUtils.isEmpty(towTips)) {
            twoLayout.setVisibility(GONE);
            addLayout.setVisibility(VISIBLE);
        } else {
            twoLayout.setVisibility(VISIBLE);
            addLayout.setVisibility(GONE);
            twoTipsView.setText(towTips);
        }
    }

    public void selectTwoTab() {
        oneTitleView.setSelected(false);
        oneTipsView.setSelected(false);
        oneImageView.setSelected(false);
        twoTitleView.setSelected(true);
        twoTipsView.setSelected(true);
        twoImageView.setSelected(true);
    }

    public void setTitles(String one, String two) {
        oneTitleView.setText(one);
        twoTitleView.setText(two);
    }

    public void setTabItemClickListener(TabItemClickListener tabItemClickListener) {
        this.tabItemClickListener = tabItemClickListener;
    }
}
