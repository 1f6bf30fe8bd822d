// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served here): a small
// working replacement with only the members the app uses.
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}; its type picks the
 * layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
