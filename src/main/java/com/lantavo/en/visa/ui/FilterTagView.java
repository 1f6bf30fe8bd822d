/*
 * Shows three tappable sections (sort, filter and gate), each with a localized title and a value
 * text set by the caller. init inflates the layout, wires all three sections to one shared click
 * listener and adds the inflated tree as this view's child. The listener switches on the clicked
 * section's id and calls the matching OnTagClickListener method, doing nothing while no callback
 * is registered. The set...Value methods only change text and work any time after construction.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class FilterTagView extends LinearLayout {

    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    private LinearLayout gateLayout;

    private MyTextView sortTitle;
    private MyTextView filterTitle;
    private MyTextView gateTitle;

    private MyTextView sortValue;
    private MyTextView filterValue;
    private MyTextView gateValue;

    /**
     * Public and also set through setOnClickCallback. It is read at click time, so a replacement
     * takes effect on the next tap.
     */
    public OnTagClickListener clickCallback;

    public FilterTagView(Context context) {
        super(context);
        init(context);
    }

    public FilterTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ids other than the three sections match no case and have no effect.
            switch (view.getId()) {
                case R.id.ll_Sort:
                    if (clickCallback == null) {
                        return;
                    }
                    clickCallback.onSortClick();
                    break;

                case R.id.ll_Filter:
                    if (clickCallback == null) {
                        return;
                    }
                    clickCallback.onFilterClick();
                    break;

                case R.id.ll_Gate:
                    if (clickCallback == null) {
                        return;
                    }
                    clickCallback.onGateClick();
                    break;
            }
        }
    };

    private void init(Context context) {

        // Inflated with no parent, so no layout params come from the XML root; the next line gives
        // the content view match-parent params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tag_filter, null);
        LinearLayout mainContent = view.findViewById(R.id.ll_content);
        mainContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        sortLayout = view.findViewById(R.id.ll_Sort);
        sortLayout.setOnClickListener(clickListener);

        filterLayout = view.findViewById(R.id.ll_Filter);
        filterLayout.setOnClickListener(clickListener);

        gateLayout = view.findViewById(R.id.ll_Gate);
        gateLayout.setOnClickListener(clickListener);

        sortTitle = view.findViewById(R.id.txt_sort_Title);
        filterTitle = view.findViewById(R.id.txt_filter_Title);
        gateTitle = view.findViewById(R.id.txt_gate_Title);
        // Titles are looked up from LanguageUtils keys once, at construction, and are not
        // refreshed later.
        sortTitle.setText(LanguageUtils.getString("ProductList_Sort"));
        filterTitle.setText(LanguageUtils.getString("ProductList_Filter"));
        gateTitle.setText(LanguageUtils.getString("ProductList_Gate"));

        sortValue = view.findViewById(R.id.txt_sort);
        filterValue = view.findViewById(R.id.txt_filter);
        gateValue = view.findViewById(R.id.txt_gate);

        addView(view);
    }

    /**
     * Sets only the value text; the title stays as set in init.
     */
    public void setFilterValue(String filterName) {
        this.filterValue.setText(filterName);
    }

    public void setGateValue(String gateTypeName) {
        this.gateValue.setText(gateTypeName);
    }

    public void setOnClickCallback(OnTagClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setSortValue(String sortName) {
        this.sortValue.setText(sortName);
    }

    public interface OnTagClickListener {

        void onFilterClick();

        void onGateClick();

        void onSortClick();
    }
}
