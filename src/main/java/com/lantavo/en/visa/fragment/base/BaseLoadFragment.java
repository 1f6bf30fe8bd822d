/*
 * Base for fragments that show a loading view: it takes a LoadMaster from a shared pool, puts a
 * localized server-unavailable message in its no-internet view, and sends retry taps back to this
 * fragment.
 */
package com.lantavo.en.visa.fragment.base;

import android.content.Context;
import android.view.View;

import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.LoadMasterPool;
import com.lantavo.intlapp.modules.base.fragment.BaseFragment;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 加载界面抽取基类
 */
public abstract class BaseLoadFragment extends BaseFragment {

    @Override
    protected LoadMaster createLoadMaster(Context mContext) {
        LoadMaster masterView = LoadMasterPool.getInstance().obtainLoadMaster(mContext);
        masterView.getNoInternetView().getTxt_tips().setText(LanguageUtils.getString("server_unavailable_msg"));
        masterView.setOnRetryListener(this);
        return masterView;
    }

    /**
     * Only forwards to the base handler; subclasses call super.onClick before their own switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
