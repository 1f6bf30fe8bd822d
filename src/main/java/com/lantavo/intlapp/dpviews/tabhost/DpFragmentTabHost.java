package com.lantavo.intlapp.dpviews.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部Tab
 * <p>
 * A fragment tab host that lets a listener stop a tab switch, reports taps on the tab already
 * shown, and can hold a tab to switch to until the screen is back.
 */
public class DpFragmentTabHost extends FragmentTabHost {
    private final List<String> tags = new ArrayList<>();
    private TabInterceptListener tabInterceptListener;
    private TabUnchangedListener tabUnchangedListener;
    private String nextTabTag;

    public DpFragmentTabHost(Context context) {
        super(context);
    }

    public DpFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        super.addTab(tabSpec, clss, args);
        tags.add(tabSpec.getTag());
    }

    /**
     * An intercepted tab is not shown; the listener is told instead. A tap on the current tab
     * goes to the unchanged listener.
     */
    @Override
    public void setCurrentTab(int index) {
        String tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        if (tag != null && tabInterceptListener != null && tabInterceptListener.shouldInterceptTab(tag)) {
            tabInterceptListener.onTabIntercepted(tag);
            return;
        }
        if (tag != null && index == getCurrentTab() && tabUnchangedListener != null) {
            tabUnchangedListener.onTabUnchanged(tag);
        }
        super.setCurrentTab(index);
    }

    /**
     * Switches to the tab now while the tabs are enabled, otherwise at the next
     * {@link #resumeCurrentTab()}.
     */
    public void setNextTab(String tag) {
        nextTabTag = tag;
        if (getTabWidget() != null && getTabWidget().isEnabled()) {
            resumeCurrentTab();
        }
    }

    /**
     * Shows the tab set by {@link #setNextTab(String)}, if any.
     */
    public void resumeCurrentTab() {
        if (nextTabTag != null) {
            String tag = nextTabTag;
            nextTabTag = null;
            setCurrentTabByTag(tag);
        }
    }

    public void setOnTabInterceptListener(TabInterceptListener listener) {
        this.tabInterceptListener = listener;
    }

    public void setOnTabUnchangedListener(TabUnchangedListener listener) {
        this.tabUnchangedListener = listener;
    }

    /**
     * Decides which tabs may not be shown and hears when one was stopped.
     */
    public interface TabInterceptListener {
        boolean shouldInterceptTab(String tabId);

        void onTabIntercepted(String tabId);
    }

    /**
     * Told when the tab already shown is tapped again.
     */
    public interface TabUnchangedListener {
        void onTabUnchanged(String tabId);
    }
}
