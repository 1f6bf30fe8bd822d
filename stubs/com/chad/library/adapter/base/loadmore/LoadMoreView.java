// Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (not served here): a small
// working replacement; a subclass names its layout and the views of each state.
package com.chad.library.adapter.base.loadmore;


import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row at the end of a list that shows the load-more state: loading, failed (tap to retry) or
 * end of data.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Shows the view of the current state and hides the others.
     */
    public void convert(BaseViewHolder holder) {
        int status = mLoadMoreStatus;
        // Before the first load is asked for, the row already shows loading.
        setVisible(holder, getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT);
        setVisible(holder, getLoadFailViewId(), status == STATUS_FAIL);
        setVisible(holder, getLoadEndViewId(), status == STATUS_END);
    }

    private static void setVisible(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    /**
     * Whether the row goes away at the end of data; always so without an end view.
     */
    public final boolean isLoadEndMoreGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return mLoadMoreEndGone;
    }

    /** The layout of the row. */
    public abstract @LayoutRes int getLayoutId();

    /** The view shown while loading. */
    protected abstract @IdRes int getLoadingViewId();

    /** The view shown when loading failed; tapping the row then retries. */
    protected abstract @IdRes int getLoadFailViewId();

    /** The view shown at the end of data, or 0 for none. */
    protected abstract @IdRes int getLoadEndViewId();
}
