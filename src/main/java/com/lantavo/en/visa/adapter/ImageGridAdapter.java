/*
 * Shows locally picked image files in a grid of at most 8 cells. While fewer than 8 paths are
 * held, the grid also shows one trailing cell with no picture. Each picture cell loads its file
 * through Glide with center crop and shows a delete icon. Tapping the icon removes that path from
 * the list and redraws the grid. setPicPaths replaces the list object, and deletions change that
 * same object.
 */
package com.lantavo.en.visa.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lantavo.en.visa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微圈子中图片列表
 */
public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<String> picPaths = new ArrayList<String>();

    public ImageGridAdapter(Context context) {
        this.context = context;
        // The cast means the context passed in has to be an Activity.
        inflater = ((Activity) context).getLayoutInflater();
    }

    public void setPicPaths(List picPaths) {
        this.picPaths = picPaths;
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells, with index 3 as the extra cell. 7 paths give 8 cells.
        // 8 or more paths give exactly 8 cells and no extra cell.
        if (picPaths.size() < 8) {
            return picPaths.size() + 1;
        } else {
            return 8;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call rather than reusing convertView.
        convertView = inflater.inflate(R.layout.item_image_gridview, null);

        ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
        ImageView imgDel = (ImageView) convertView.findViewById(R.id.img_delete);
        // The cell whose index equals the list size is the extra cell. Its delete icon is cleared
        // and hidden, and Glide loads nothing into it.
        if (position == picPaths.size()) {
            imgDel.setImageBitmap(null);
            imgDel.setVisibility(View.GONE);
            if (position == 8) {
                convertView.setVisibility(View.GONE);
            }
        } else {
            Uri uri = Uri.fromFile(new File(picPaths.get(position)));
            ((RequestBuilder) Glide.with(context)
                    .load(uri)
                    .centerCrop())
                    .into(imgPic);

            // 删除图标
            imgDel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_pic_del));
        }
        // The position travels in the tag so the click handler knows which path to remove. For
        // example, removing index 1 of 3 paths shifts the old index 2 down to 1 and lowers the
        // count from 4 to 3.
        imgDel.setTag(position);
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picPaths.remove(Integer.parseInt(v.getTag().toString()));
                notifyDataSetChanged();
            }

        });
        return convertView;
    }
}
