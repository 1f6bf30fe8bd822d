/*
 * Lets the user narrow a ConditionEntity's tag list by typing, then pick one tag to return. Each
 * edit cancels the latest TagFilterTask. For empty text it shows the full list again; otherwise it
 * starts a fresh task with the trimmed key, and the task answers through onTagsFiltered. The
 * searchTask field is shared by these paths and by onDestroy, which also cancels it. Tapping a row
 * returns that TagEntity under "text_data" and finishes the screen.
 */
package com.lantavo.en.visa.fragment.productlist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.FilterTextAdapter;
import com.lantavo.en.visa.asynctask.TagFilterTask;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.ConditionEntity;
import com.lantavo.en.visa.net.entity.TagEntity;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class SearchGateFragment extends BaseLoadFragment implements BaseQuickAdapter.OnItemClickListener, TextWatcher, TagFilterTask.TagResultListener {

    private List<TagEntity> tagList;

    private TagFilterTask searchTask;
    private MyTextView noResultView;
    private RecyclerView resultRecyclerView;
    private FilterTextAdapter gateAdapter;

    /**
     * A new task is built for every search because an AsyncTask instance can be executed only
     * once.
     */
    private void search(String key) {
        searchTask = new TagFilterTask(this);
        searchTask.execute(key, tagList);
    }

    private void showResults(List<TagEntity> results) {
        noResultView.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.VISIBLE);
        gateAdapter.setNewData(results);
    }

    /**
     * cancel(true) also asks a running task to interrupt its worker thread; a null field just
     * means no search has started yet.
     */
    private void cancelSearch() {
        if (searchTask != null)
            searchTask.cancel(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        cancelSearch();
        // Only zero-length text counts as empty here; spaces-only input goes on to the task as an
        // empty key after trim.
        if (TextUtils.isEmpty(s)) {
            showResults(tagList);
        } else {
            String key = s.toString().trim();
            search(key);
        }
    }

    @Override
    public void onTagsFiltered(List<TagEntity> results) {
        // An empty or missing result shows the no-result message and hides the list; the adapter
        // keeps its previous data, unseen.
        if (CollectionUtils.isEmpty(results)) {
            noResultView.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        } else {
            showResults(results);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.titleBarMarginTop(R.id.constraint_gate);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSearch();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // position indexes whatever list the adapter holds now, either the full tag list or the
        // latest filtered results.
        TagEntity entity = gateAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("text_data", entity);
        ActivityNavigator.finishWithResult(activity, bundle);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void initView() {
        ConditionEntity conditionEntity = (ConditionEntity) arguments.getSerializable("condition");
        // Without a condition the method stops before the text and item listeners are added, so
        // the callbacks that use noResultView and gateAdapter cannot fire while they are unset.
        if (conditionEntity == null) {
            return;
        }

        tagList = conditionEntity.getValueList();

        MyEditText editText = findViewById(R.id.et_gate);
        editText.setHint(LanguageUtils.getString("searchGate_title"));
        editText.addTextChangedListener(this);

        MyTextView titleView = findViewById(R.id.tv_suggestions);
        noResultView = findViewById(R.id.tv_no_result);
        noResultView.setText(LanguageUtils.getString("searchGate_noResults"));
        titleView.setText(LanguageUtils.getString("searchGate_suggestions"));

        resultRecyclerView = findViewById(R.id.rv_gate);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        gateAdapter = new FilterTextAdapter(tagList);
        gateAdapter.setOnItemClickListener(this);
        resultRecyclerView.setAdapter(gateAdapter);

    }
}
