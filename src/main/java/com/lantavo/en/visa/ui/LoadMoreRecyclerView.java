/*
 * Extends RecyclerView with a load-more hook. When scrolling settles with the last item visible
 * and the list longer than what is on screen, it shows a footer view and calls
 * LoadMoreListener.onLoadMore. Every constructor inflates the footer, which starts hidden. The
 * last visible position is found per layout manager type, taking the largest span position for
 * staggered grids.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lantavo.en.visa.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class LoadMoreRecyclerView extends RecyclerView {
    private boolean isScrollingDown = true;

    /**
     * Holds at most one footer: setFooter clears the list before adding, and the code below reads
     * index 0.
     */
    private ArrayList<View> footerViews = new ArrayList<>();

    private LoadMoreListener loadMoreListener;

    private FloatingActionButton scrollButton;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    /**
     * Returns the largest entry, so pos must be non-empty. For example, last visible positions [7,
     * 9, 8] across three spans give 9.
     */
    private int findMaxValue(int[] pos) {
        int max = pos[0];
        for (int value : pos) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void initFooter(Context context) {

        //初始化脚布局
        View footView = LayoutInflater.from(context).inflate(R.layout.view_footer_load_more, null);
        // Inflating with no parent leaves the view without layout params, so full width and
        // wrap-content height are set by hand.
        footView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setFooter(footView);
        // The footer stays hidden until the load condition below is met.
        footerViews.get(0).setVisibility(GONE);

    }

    public void setFooter(View footer) {
        footerViews.clear();
        footerViews.add(footer);
    }

    @Override
    public void onScrollStateChanged(int state) {


        // The check runs only when scrolling comes to rest and only when a listener is set.
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadMoreListener != null) {

            LayoutManager layoutManager = getLayoutManager();

            int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] pos = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(pos);
                lastVisibleItemPosition = findMaxValue(pos);


            } else {
                // Any manager that is neither a grid nor a staggered grid is cast to
                // LinearLayoutManager, so the layout manager must be that type or a subclass of
                // it.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            }
            // For example, 20 items with 8 laid out and a last visible position of 19 trigger a
            // load. A list whose items all fit on screen has itemCount equal to childCount and
            // never triggers.
            if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {

                //显示加载更多
                footerViews.get(0).setVisibility(VISIBLE);

                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        isScrollingDown = dy > 0;
        if (scrollButton != null) {
            if (isScrollingDown && scrollButton.isShown())
                scrollButton.hide();
            else if (!isScrollingDown && !scrollButton.isShown())
                scrollButton.show();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
