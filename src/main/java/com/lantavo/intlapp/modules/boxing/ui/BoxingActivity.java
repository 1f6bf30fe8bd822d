/*
 * Builds a three-column grid over the images list, reads the picker config from the intent, and
 * loads images once storage permission is granted, either right away or after the permission
 * answer. Loading queries the MediaStore on a background thread and then swaps the list in on the
 * main thread. The adapter and the tap handler both read that same list, which is only changed on
 * the main thread. A refused permission cancels the screen.
 */
package com.lantavo.intlapp.modules.boxing.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bumptech.glide.Glide;
import com.lantavo.intlapp.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image picker screen started through {@link Boxing}: a grid of the device's images, newest
 * first. A tap picks that image and returns it as an {@link ImageMedia} in
 * {@link Boxing#EXTRA_RESULT}; back returns nothing.
 */
public class BoxingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_READ_STORAGE = 1;
    private static final int COLUMNS = 3;

    private final List<ImageMedia> images = new ArrayList<>();
    private ImageAdapter adapter;
    private BoxingConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config from the intent is used here only for the grid's placeholder image; without
        // one, single-image mode is assumed.
        config = getIntent().getParcelableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        setContentView(gridView);

        // Without the permission, loading waits for onRequestPermissionsResult instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_STORAGE) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Without access to the images there is nothing to pick from.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void loadImages() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread; the list is replaced only on the main
                // thread, so the adapter never sees it half filled.
                final List<ImageMedia> found = queryImages();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes a second load replace the grid rather than append
                        // duplicates.
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The images of the MediaStore whose files can be read, newest first.
     */
    private List<ImageMedia> queryImages() {
        List<ImageMedia> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Columns 0 and 1 of each row follow the projection order, _ID then DATA; DATE_MODIFIED
        // descending puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list and so an empty grid.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                // Rows with no path, or whose file no longer exists, are skipped, so every listed
                // path can be handed to Glide.
                if (path != null && new File(path).isFile()) {
                    result.add(new ImageMedia(id, path));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<BaseMedia> picked = new ArrayList<>();
        // Grid positions index the images list directly; the result always holds exactly the one
        // tapped image.
        picked.add(images.get(position));
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageMedia getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep the size they were given; only new cells are sized.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // Cells are square to the column width: a 1080 px wide grid gives 1080 / 3 = 360
                // px rows. A grid not yet laid out has width 0, so the cell falls back to wrap
                // content.
                int size = parent.getWidth() / COLUMNS;
                imageView = new ImageView(BoxingActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Glide loads the image into recycled views as well, replacing the picture the view
            // showed for its previous position.
            Glide.with(BoxingActivity.this)
                    .load(new File(getItem(position).getPath()))
                    .placeholder(config.getMediaPlaceHolderRes())
                    .centerCrop()
                    .into(imageView);
            return imageView;
        }
    }
}
