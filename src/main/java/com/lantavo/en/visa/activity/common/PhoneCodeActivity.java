/*
 * Shows a searchable list of countries with their phone codes and returns the picked code to the
 * caller. initData posts a one-off "init" CountryListTask; its result arrives in
 * onCountriesLoaded, which caches the full list and fills the adapter and letter index. If that
 * list is empty, it falls back to UpdateManager, whose onLoaded replays the result as "init".
 * Typing in the search box cancels any running task and either restores the cached list or starts
 * a "search" task. The scroll listener and the letter view keep the highlighted letter and the
 * scroll position in step in both directions.
 */
package com.lantavo.en.visa.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.airport.UpdateManager;
import com.lantavo.en.visa.asynctask.CountryListTask;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.intlapp.dpviews.LetterView;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * 选择电话区号
 *
 */
public class PhoneCodeActivity extends BaseActivity implements CountryListTask.CountryListCallback, LetterView.OnLetterChangeListener, UpdateManager.CountryCallback {

    private CountryAdapter adapter;
    private LetterView letterView;
    /**
     * Keeps the letter index in step with the list: the first fully visible row decides which
     * letter is highlighted.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int fullPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION is returned while no row is fully visible, for example when the adapter
            // has just been cleared, so get() must not be called then.
            if (fullPos == RecyclerView.NO_POSITION) {
                return;
            }
            letterView.setCurrentLetter(adapter.getData().get(fullPos).getFirstWord());
        }
    };
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyHintView;
    private boolean loading;
    /**
     * Full result of the "init" load; cached so that an emptied search box can show it again
     * without reloading.
     */
    private List<CountryListEntity.CountryItem> countryList;
    private CountryListTask loadTask;
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Detached before the list is cleared so that reloading the data does not move the
            // letter highlight; showList attaches it again once new data is shown.
            recyclerView.removeOnScrollListener(scrollListener);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cancels any earlier search so that a late result from an old query cannot replace
            // the list for the current one.
            cancelLoadTask();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            // A blank or all-space query shows the cached full list instead of searching; any
            // other query is trimmed and searched, and its result comes back through
            // onCountriesLoaded with type "search".
            if (TextUtils.isEmpty(s.toString().trim())) {
                showList(countryList);
                return;
            }
            loadTask = new CountryListTask("search", PhoneCodeActivity.this);
            loadTask.execute(s.toString().trim());
        }
    };
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            CountryListEntity.CountryItem item = PhoneCodeActivity.this.adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("tel", item.getTelabbr());
            ActivityNavigator.finishWithResult(PhoneCodeActivity.this, bundle);
        }
    };

    /**
     * Reads the "tel" extra that the item click listener puts in the result bundle; returns null
     * when there is no intent.
     */
    public static String getSelectedTel(Intent intent) {
        return intent != null ? intent.getStringExtra("tel") : null;
    }

    private void updateList(List<CountryListEntity.CountryItem> countryList) {
        // An empty or null list leaves the adapter as it is. After a search has cleared the
        // adapter, the list stays blank and only the empty hint shows.
        if (!CollectionUtils.isEmpty(countryList)) {
            adapter.replaceData(countryList);
        }
    }

    /**
     * Shows the empty hint when there is no data, fills the list, resets the letter view to its
     * first position and reattaches the scroll listener.
     */
    private void showList(List<CountryListEntity.CountryItem> countryList) {
        emptyHintView.setVisibility(CollectionUtils.isEmpty(countryList) ? View.VISIBLE : View.GONE);
        updateList(countryList);
        letterView.setCurrentPosition(0);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void cancelLoadTask() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onEmpty() {
        mLoadMaster.showError();
    }

    @Override
    public void onCountriesLoaded(String type, List<CountryListEntity.CountryItem> countryList, List<String> words) {
        if ("init".equals(type)) {
            this.countryList = countryList;
            if (!CollectionUtils.isEmpty(this.countryList)) {
                mLoadMaster.showContent();
                showList(countryList);
                letterView.setLetters(words);
            } else {
                UpdateManager.fetchCountryListWithCallback(this, this);
            }
        } else {
            showList(countryList);
        }
    }

    @Override
    public void onLoaded(List<CountryListEntity.CountryItem> mainList, List<String> previewIndex1) {
        onCountriesLoaded("init", mainList, previewIndex1);
    }

    @Override
    public void onLetterChange(String[] indexs, int currentPosition, String currentIndex) {
        int position = adapter.findPositionByWord(currentIndex);
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_phone_code;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Back presses are ignored while this flag is true; it is cleared only when the posted
        // runnable starts the init task.
        loading = true;
        mLoadMaster.showLoading();
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loadTask = new CountryListTask("init", PhoneCodeActivity.this);
                loadTask.execute();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Turns off the immersion bar's keyboard handling for this screen.
        getImmersionBar().keyboardEnable(false);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_phone_code);
        letterView = findViewById(R.id.mllv_phone);
        letterView.setOnLetterChangeListener(this);
        MyEditText etSearch = findViewById(R.id.et_search);
        setTitle("Limousine_phoneCountryCode_title");
        setBackButtonRes(R.drawable.icon_btn_close);
        etSearch.setHint(LanguageUtils.getString("Limousine_phoneCountryCode_placeholder"));
        etSearch.addTextChangedListener(searchWatcher);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CountryAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        emptyHintView = findViewById(R.id.tv_empty_hint);
        emptyHintView.setText(LanguageUtils.getString("v3_index_nodata"));
        emptyHintView.setGravity(Gravity.CENTER);
    }

    @Override
    protected boolean isEventSubscribe() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Blocks leaving the screen until the posted init runnable has run.
        if (!loading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load or search still running once the screen is destroyed.
        cancelLoadTask();
    }

    @Override
    public void onEventMainThread(MsgEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onRetry(View view) {
        // Retries the UpdateManager fetch, not the local "init" task; the result comes back
        // through onLoaded.
        super.onRetry(view);
        mLoadMaster.showLoading();
        UpdateManager.fetchCountryListWithCallback(this, this);
    }

    private class CountryAdapter extends BaseQuickAdapter<CountryListEntity.CountryItem, BaseViewHolder> {

        public CountryAdapter() {
            this(null);
        }

        public CountryAdapter(List<CountryListEntity.CountryItem> data) {
            super(R.layout.item_phone_code, data);
        }

        /**
         * Linear scan that returns the index of the first row whose first word equals the letter,
         * or -1 for an empty letter or one with no match.
         */
        public int findPositionByWord(String word) {
            if (!TextUtils.isEmpty(word)) {
                for (int i = 0; i < getData().size(); i++) {
                    String tempWord = getData().get(i).getFirstWord();
                    if (word.equals(tempWord)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        protected void convert(BaseViewHolder helper, CountryListEntity.CountryItem item) {
            // The letter header is shown only on the first row of each letter group. Row 0 always
            // shows it. A later row hides it when its first word matches the previous row's, or
            // when either value is missing. For example, with rows A, A, B, the headers are shown,
            // hidden, shown.
            boolean isShowWord = true;
            if (helper.getLayoutPosition() != 0) {
                CountryListEntity.CountryItem previewItem = getItem(helper.getLayoutPosition() - 1);
                if (previewItem == null || item.getFirstWord() == null || item.getFirstWord().equals(previewItem.getFirstWord())) {
                    isShowWord = false;
                }
            }
            String name = item.getName();
            // The label becomes "name(telabbr)" only when telabbr is not empty; otherwise it is
            // just the name.
            if (!TextUtils.isEmpty(item.getTelabbr())) {
                name = name + "(" + item.getTelabbr() + ")";
            }
            // setGone shows the header view when isShowWord is true and sets it to GONE otherwise.
            helper.setGone(R.id.tv_word, isShowWord)
                    .setText(R.id.tv_word, item.getFirstWord())
                    .setText(R.id.tv_name, name);
        }
    }
}
