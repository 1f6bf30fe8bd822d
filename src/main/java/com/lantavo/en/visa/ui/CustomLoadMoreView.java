package com.lantavo.en.visa.ui;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lantavo.en.visa.R;

/**
 * Footer row of the paged lists: a spinner while the next page loads, a retry text when it failed
 * and an end text when there is no more data.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
