/*
 * Shows one image per map in a grid, passing each map's "pic" value as the URL to
 * GlideUtils.loadImage. setItems replaces the whole list, a null list counts as zero items, and
 * every getView call inflates a new view.
 */
package com.lantavo.en.visa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微圈子图片适配器
 */
public class PicListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    public PicListAdapter(Context context) {
        this.context = context;
        // The cast means the context passed in has to be an Activity.
        inflater = ((Activity) context).getLayoutInflater();
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_img, null);
        HashMap hashMap = items.get(position);

        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        // Appending "" turns a missing "pic" entry into the string "null" rather than a null
        // reference.
        GlideUtils.loadImage(context, hashMap.get("pic") + "", img);

        return convertView;
    }
}
