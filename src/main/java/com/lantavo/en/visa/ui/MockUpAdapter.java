/*
 * Adapter that passes 0 as the item layout resource to BaseQuickAdapter and whose convert binds
 * nothing, so items are never filled with data.
 */
package com.lantavo.en.visa.ui;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MockUpAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    protected MockUpAdapter() {
        super(0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {

    }
}
