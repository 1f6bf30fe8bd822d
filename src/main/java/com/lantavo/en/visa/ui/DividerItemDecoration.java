/*
 * Draws list dividers around RecyclerView items using the theme's listDivider drawable, and
 * reserves room for them. getItemOffsets asks getSpanCount for the column count. It then lets
 * isBottomEdge and isRightEdge decide, from the adapter position and the adapter's item count,
 * which of the right and bottom gaps an item gets. onDraw paints a strip under, and a strip to the
 * right of, every attached child, sized by the drawable's intrinsic height and width. The edge
 * checks know only GridLayoutManager and StaggeredGridLayoutManager; under any other layout
 * manager both return false and each item gets both gaps.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute list; the drawable is read back at index 0, which is this entry's
     * position.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerItemDecoration(Context context) {
        // 获取默认主题的属性
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is handed back to the system once the drawable is read, so it must not be
        // used after this call.
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any layout manager other than the two grid types. The edge checks never use
        // it in that case, because they test for the same two types first.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否是网格布局的右侧Item
     *
     * @param parent    RecyclerView
     * @param pos       当前Item下标
     * @param spanCount 网格列数
     * @param childCount Item总数
     */
    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Counts every item as one span. With 3 columns, positions 2, 5 and 8 are right-edge
            // items.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // For a horizontal staggered grid the threshold is the first position of the last
                // column. For example, 10 items in 3 spans gives 9, and 9 items give 6.
                int remainder = childCount % spanCount;
                childCount = childCount - (remainder == 0 ? spanCount : remainder);
                if (pos >= childCount) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是网格布局的底部Item
     *
     * @param parent    RecyclerView
     * @param pos       当前Item下标
     * @param spanCount 网格列数
     * @param childCount Item总数
     */
    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The threshold is the first position of the last row. For example, 10 items in 3
            // columns gives 9, so only position 9 is bottom. With 9 items the threshold is 6, so
            // positions 6, 7 and 8 are bottom.
            int remainder = childCount % spanCount;
            childCount = childCount - (remainder == 0 ? spanCount : remainder);
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                int remainder = childCount % spanCount;
                // Same last-row threshold as the grid case above. For example, 7 items in 2
                // columns gives 7 - 1 = 6, so only position 6 is bottom.
                childCount = childCount - (remainder == 0 ? spanCount : remainder);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                // StaggeredGridLayoutManager 且横向滚动
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    // Reached when pos + 1 is a multiple of spanCount. With 4 spans that is
                    // positions 3, 7 and 11.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 绘制每个item底部的分割线
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip spans the child's width including side margins, plus one divider width on
            // the right, so it also covers the corner where it meets the right-hand strip.
            // Example: a child from 0 to 300 with no margins, bottom at 500, and a divider 2 wide
            // and 2 high gives bounds 0, 500, 302, 502.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            // 绘制分割线
            divider.draw(c);
        }
    }

    /**
     * 绘制每个item右侧的分割线
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The strip starts just past the child's right margin and is one divider width wide.
            // Its height covers only the child plus its top and bottom margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * The default four-argument getItemOffsets calls this deprecated overload with the item's
     * layout position. Branches are tested in order, so an item that is both bottom and right edge
     * takes the first one: a right gap of the divider width and no bottom gap. A right-edge item
     * above the last row gets only a bottom gap of the divider height.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Edges depend on the whole list, so the adapter's item count is used rather than the
        // number of attached children.
        int childCount = parent.getAdapter().getItemCount();
        if (isBottomEdge(parent, itemPosition, spanCount, childCount)) {// 如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isRightEdge(parent, itemPosition, spanCount, childCount)) {// 如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes cover every attached child without consulting the edge checks. onDraw paints
        // beneath the item views.
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }

}
