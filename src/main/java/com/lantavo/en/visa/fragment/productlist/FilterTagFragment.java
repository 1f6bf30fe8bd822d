/*
 * Shows the filter groups passed in under "condition" as a list of selectable tags and returns the
 * edited groups to the caller. initView builds the adapter that both click handlers read, so
 * clicks rely on initView having run. Reset clears every tag's selected flag in place. Apply puts
 * the adapter's own FilterEntity list in a Bundle under "filter_data" and finishes the screen with
 * that result.
 */
package com.lantavo.en.visa.fragment.productlist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.FilterTagAdapter;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.FilterEntity;
import com.lantavo.en.visa.net.entity.TagEntity;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class FilterTagFragment extends BaseLoadFragment {

    private FilterTagAdapter filterAdapter;

    /**
     * The cast succeeds only while the adapter still holds an ArrayList, which putSerializable
     * accepts as Serializable; selections made through the adapter travel with these same entity
     * objects.
     */
    private void submitFilter() {
        ArrayList<FilterEntity> filterList = (ArrayList<FilterEntity>) filterAdapter.getData();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter_data", filterList);
        ActivityNavigator.finishWithResult(activity, bundle);
    }

    /**
     * Walks every group and every tag inside it, setting each to unselected, so each group's value
     * list must be non-null here; notifyDataSetChanged then redraws all rows, since any row may
     * have changed.
     */
    private void resetTagSelection() {
        ArrayList<FilterEntity> filterList = (ArrayList<FilterEntity>) filterAdapter.getData();
        for (int i = 0; i < filterList.size(); i++) {
            List<TagEntity> temp = filterList.get(i).getValueList();
            for (int j = 0; j < temp.size(); j++) {
                temp.get(j).setSelected(false);
            }
        }
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        // titleBarMarginTop pushes the constraint_tag view down by the status bar height, so
        // content sits below the white status bar with dark icons.
        immersionBar.titleBarMarginTop(R.id.constraint_tag);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_tag;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.btn_apply:
                submitFilter();
                break;
            case R.id.tv_reset:
                resetTagSelection();
                break;
            default:

                break;
        }
    }

    @Override
    protected void initView() {
        ArrayList<FilterEntity> list = (ArrayList<FilterEntity>) arguments.getSerializable("condition");

        MyTextView tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setText(LanguageUtils.getString("search_tag_reset"));

        MyTextView tv_note = findViewById(R.id.tv_note);
        tv_note.setText(LanguageUtils.getString("ProductList_Filter_title"));

        tv_reset.setOnClickListener(this);

        MyButton btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setText(LanguageUtils.getString("SearchTag_Apply"));
        btn_apply.setOnClickListener(this);

        RecyclerView filterView = findViewById(R.id.rv_filter_tag);

        filterView.setLayoutManager(new LinearLayoutManager(activity));
        filterAdapter = new FilterTagAdapter(list);
        filterView.setAdapter(filterAdapter);

        // With no filter groups only the note is visible and both reset and apply are hidden, so
        // neither click handler can run on an empty list.
        if (CollectionUtils.isEmpty(list)) {
            tv_note.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.GONE);
            tv_reset.setVisibility(View.GONE);
            btn_apply.setVisibility(View.GONE);
        } else {
            tv_note.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            tv_reset.setVisibility(View.VISIBLE);
            btn_apply.setVisibility(View.VISIBLE);
        }
    }

}
