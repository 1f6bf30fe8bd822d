/*
 * Pages through a caller-supplied list of prebuilt views. instantiateItem adds the view at a
 * position to the container and returns that view as the page key. destroyItem removes it again,
 * and isViewFromObject matches a page by identity. Exceptions in adding or removing are caught and
 * printed.
 */
package com.lantavo.en.visa.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 轮播图片适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();

    public ViewListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The view stays in the list after removal, so the same instance is added again when
            // the pager returns to that page.
            container.removeView(views.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = null;
        try {
            // After being added, each page view gets its position as its view id, which replaces
            // any id it already had.
            obj = views.get(position);
            container.addView((View) obj);
            ((View) obj).setId(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
