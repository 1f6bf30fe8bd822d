package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 页面状态控件：加载中、无网络（可重试）、无数据、内容
 * <p>
 * Holds the page content (its other children) and three status views on top of it. Exactly one
 * of loading, error, empty or content is shown at a time; a tap on the no-internet view's try
 * button reaches the retry listener.
 */
public class LoadMaster extends FrameLayout {
    private final FrameLayout loadingView;
    private final NoDataFoundView emptyView;
    private final NoInternetView noInternetView;
    private OnRetryListener onRetryListener;

    public LoadMaster(@NonNull Context context) {
        this(context, null);
    }

    public LoadMaster(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMaster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new FrameLayout(context);
        LoadingProgressBar progressBar = new LoadingProgressBar(context);
        loadingView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = new NoDataFoundView(context);
        noInternetView = new NoInternetView(context);
        noInternetView.setClickCallback(new NoInternetView.ClickCallback() {
            @Override
            public void onClickCallback(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry(v);
                }
            }
        });
        addStatusView(loadingView);
        addStatusView(emptyView);
        addStatusView(noInternetView);
    }

    private void addStatusView(View view) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean isStatusView(View view) {
        return view == loadingView || view == emptyView || view == noInternetView;
    }

    /**
     * Shows the one status view given (null for none) and the content only when none is shown.
     */
    private void show(@Nullable View status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStatusView(child)) {
                child.setVisibility(child == status ? VISIBLE : GONE);
            } else {
                child.setVisibility(status == null ? VISIBLE : GONE);
            }
        }
        if (status != null) {
            status.bringToFront();
        }
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showSuccess() {
        showContent();
    }

    public void showError() {
        show(noInternetView);
    }

    /**
     * True shows the no-internet view, false the content.
     */
    public void showErrorView(boolean show) {
        if (show) {
            showError();
        } else {
            showContent();
        }
    }

    public void showEmpty() {
        show(emptyView);
    }

    /**
     * Hides the loading view; the content comes back unless the empty or error view is showing.
     */
    public void hideLoading() {
        if (loadingView.getVisibility() == VISIBLE) {
            showContent();
        }
    }

    public void setEmptyText(String text) {
        emptyView.setTipsContent(text);
    }

    public void setEmptyImage(int resId) {
        emptyView.setNoDataImg(resId);
    }

    public ViewGroup getLoadingView() {
        return loadingView;
    }

    public NoDataFoundView getEmptyView() {
        return emptyView;
    }

    public NoInternetView getNoInternetView() {
        return noInternetView;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    /**
     * Told when the try button of the no-internet view is tapped.
     */
    public interface OnRetryListener {
        void onRetry(View view);
    }
}
