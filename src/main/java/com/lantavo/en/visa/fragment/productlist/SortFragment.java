/*
 * Shows the sort options from a ConditionEntity passed under "condition" and returns the one
 * tapped. initView fills a FilterTextAdapter with the entity's value list and registers this
 * fragment for item clicks. onItemClick then reads the chosen TagEntity from that adapter, puts it
 * in a Bundle under "text_data" and finishes the activity with that result.
 */
package com.lantavo.en.visa.fragment.productlist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.FilterTextAdapter;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.ConditionEntity;
import com.lantavo.en.visa.net.entity.TagEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class SortFragment extends BaseLoadFragment implements BaseQuickAdapter.OnItemClickListener {

    private FilterTextAdapter sortAdapter;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        // titleBarMarginTop offsets ll_content by the status bar height, so the list sits below
        // the white status bar with dark icons.
        immersionBar.titleBarMarginTop(R.id.ll_content);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        TagEntity entity = sortAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("text_data", entity);
        ActivityNavigator.finishWithResult(activity, bundle);
    }

    @Override
    protected void initView() {
        ConditionEntity sortItem = (ConditionEntity) arguments.getSerializable("condition");
        // With no condition the screen stays empty and no click listener is set, so onItemClick
        // cannot run with sortAdapter unset.
        if (sortItem == null) {
            return;
        }

        MyTextView textView = findViewById(R.id.tv_sort);
        textView.setText(LanguageUtils.getString("ProductList_Sort"));

        RecyclerView sortRecyclerView = findViewById(R.id.rv_sort);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        sortAdapter = new FilterTextAdapter(sortItem.getValueList());
        sortAdapter.setOnItemClickListener(this);
        sortRecyclerView.setAdapter(sortAdapter);
    }
}
