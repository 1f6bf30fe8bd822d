/*
 * Full-screen dialog that pages through a list of pictures, where each map gives its image
 * location under the "bigPic" key, and lets the user save the current picture to the gallery.
 * onCreate builds one page per entry and loads it with Glide. The ViewPager listener reloads the
 * selected page and updates the "n/total" counter. The download button starts an ImageDownloadTask
 * on a new thread; that task fetches the bitmap through Glide, writes it to public storage, and
 * reports through DownloadCallback, whose handlers post toasts to the UI thread of the Activity
 * passed as context.
 */
package com.lantavo.en.visa.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.ViewListPagerAdapter;
import com.lantavo.en.visa.ui.TouchImageView;
import com.lantavo.intlapp.dpviews.ToastHelper;
import com.lantavo.intlapp.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * description：大图展示 <br/>
 */
public class BigImageDialog extends Dialog {
    private ViewPager viewPager;
    private ImageButton closeButton;
    private TextView indexText;
    private ImageButton downloadButton;
    private int startIndex;
    private Context context;
    /**
     * One inflated page per pictureInfos entry, in the same order, so a ViewPager position indexes
     * both lists.
     */
    private ArrayList<View> pageViews;
    private ArrayList<HashMap<String, String>> pictureInfos = new ArrayList<HashMap<String, String>>();
    private String title;
    /**
     * Created in onCreate and reused by the page change listener, which is only registered after
     * this is set.
     */
    private com.bumptech.glide.RequestManager glideManager;


    /**
     * startIndex is the zero-based page shown first, and taps outside the window do not cancel the
     * dialog.
     */
    public BigImageDialog(Context context, ArrayList<HashMap<String, String>> pictureInfos, int startIndex) {
        super(context, R.style.MyDialog);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.pictureInfos = pictureInfos;
        this.startIndex = startIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_bigimage);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        glideManager = Glide.with(context);
        initWidget();
        try {
            // The counter is one-based, so startIndex 0 with five pictures shows "1/5".
            indexText.setText((startIndex + 1) + "/" + pictureInfos.size());
            if (!TextUtils.isEmpty(title)) {
                ((View)closeButton.getParent()).setVisibility(View.GONE);
            }
            pageViews = new ArrayList<View>();
            for (int i = 0; i < pictureInfos.size(); i++) {
                FrameLayout fl = (FrameLayout)View.inflate(context, R.layout.layout_viewpager_bigimage, null);
                ImageView picture = (TouchImageView) fl.findViewById(R.id.iv_big);
                // A value starting with "http" is loaded as a remote URI; anything else, such as
                // "/sdcard/a.jpg", is treated as a local file path.
                String picUrl = pictureInfos.get(i).get("bigPic");
                Uri picture_uri = null;
                if (picUrl.startsWith("http")) {
                    picture_uri = Uri.parse(picUrl);
                } else {
                    picture_uri = Uri.fromFile(new File(picUrl));
                }
                // A 10% thumbnail appears first, then the full image is decoded at no more than
                // 800 by 800 pixels and fitted inside the view; the placeholder covers both
                // loading and errors.
                glideManager
                        .load(picture_uri)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .fitCenter()
                        .override(800, 800)
                        .placeholder(R.drawable.default_lounge)
                        .error(R.drawable.default_lounge)
                        .into(picture);
                pageViews.add(i, fl);
                picture.setOnClickListener(dismissListener);
            }
        } catch (Exception e) {
            // Any failure, such as an entry with no "bigPic" value, ends the loop and leaves
            // pageViews with only the pages built before it, so the pager shows just those.
            e.printStackTrace();
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        viewPager.setCurrentItem(startIndex);
        // Keeps up to three pages on each side of the current one attached, instead of letting the
        // adapter destroy them while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnClickListener(buttonClickListener);
        closeButton.setOnClickListener(buttonClickListener);
        downloadButton.setOnClickListener(buttonClickListener);
    }

    private void initWidget() {
        viewPager = findViewById(R.id.viewpager_bigimage);
        closeButton = findViewById(R.id.btn_close);
        indexText = findViewById(R.id.tv_bigimage_index);
        downloadButton = findViewById(R.id.btn_download);
    }

    /**
     * Issues the same Glide load again for the newly selected page and then sets the counter, so
     * selecting position 2 of 5 shows "3/5". The scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            try {
                TouchImageView picture = pageViews.get(arg0).findViewById(R.id.iv_big);
                String picUrl = pictureInfos.get(arg0).get("bigPic");
                Uri picture_uri = null;
                if (picUrl.startsWith("http")) {
                    picture_uri = Uri.parse(picUrl);
                } else {
                    picture_uri = Uri.fromFile(new File(picUrl));
                }
                glideManager
                        .load(picture_uri)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .fitCenter()
                        .override(800, 800)
                        .placeholder(R.drawable.default_lounge)
                        .error(R.drawable.default_lounge)
                        .into(picture);
                // 更新页码
                indexText.setText((arg0 + 1) + "/" + pictureInfos.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Field initialisers run at construction, so this listener and the others exist before
     * onCreate attaches them.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BigImageDialog.this.dismiss();
        }
    };

    /**
     * Shared by the pager, the close button and the download button, which it tells apart by view
     * id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_download:
                    // Download uses the entry at the pager's current position, so it matches the
                    // page on screen.
                    HashMap<String, String> map = pictureInfos.get(viewPager.getCurrentItem());
                    String url = map.get("bigPic");
                    downloadImage(url);
                    break;
                case R.id.btn_close:
                case R.id.viewpager_bigimage:
                    BigImageDialog.this.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs the download on a plain new thread. Both callbacks fire on that thread, so they cast
     * context to Activity and post their toasts with runOnUiThread; context must therefore be an
     * Activity.
     */
    private void downloadImage(String url) {
        LogUtils.e("ImageDialog", "------->url = " + url);
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(context, url, new DownloadCallback() {

            @Override
            public void onDownloadSucceeded(Bitmap bitmap) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast("Download success");

                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast("Download fail");

                    }
                });
            }

        });
        new Thread(imageDownloadTask).start();
    }

    /**
     * Result hooks for ImageDownloadTask; its finally block calls exactly one of them on each run.
     */
    public interface DownloadCallback {
        void onDownloadSucceeded(Bitmap downloadedBitmap);

        void onDownloadFailed();
    }

    /**
     * Must run off the main thread, because future.get() blocks until Glide finishes the load.
     */
    private class ImageDownloadTask implements Runnable {

        private String imageUrl;
        private DownloadCallback callback;
        private Context context;
        /**
         * Set by saveBitmap and checked in the finally block of run to decide between reporting
         * success and failure.
         */
        private File imageFile;

        public ImageDownloadTask(Context context, String imageUrl, DownloadCallback callback) {
            this.imageUrl = imageUrl;
            this.callback = callback;
            this.context = context;
        }

        /**
         * Saves to Pictures/<package name>/<current millis>.jpg, creating the folder if needed.
         * It then registers the file with MediaStore and asks the media scanner to index it.
         */
        public void saveBitmap(Context context, Bitmap bmp) {
            File appDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile()
                    ,
                    context.getPackageName());

            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            imageFile = new File(appDir, System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                // Quality 100 is the highest JPEG setting. Write errors are only logged, and the
                // finally block closes the stream whether or not compress succeeded.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // A FileNotFoundException here is only logged, and the scan broadcast below is
                // sent regardless; the package name becomes the entry's title.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(),
                        context.getPackageName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 设置图片数据库添加完成的时候发送广播通知系统图库更新图片
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getPath())));
            context.sendBroadcast(intent);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            FutureTarget<Bitmap> future = null;
            try {
                // submit() with no size requests the image at its original dimensions, and get()
                // then blocks until the image is decoded or the load fails.
                future = Glide.with(context).asBitmap().load(imageUrl).submit();
                bitmap = future.get();
                if (bitmap != null) {
                    saveBitmap(context, bitmap);
                }
            } catch (Exception e) {
                // Any load or save failure ends up here, and the finally block still reports the
                // outcome.
                e.printStackTrace();
                if (e instanceof InterruptedException) {
                    // 重设中断标志, 确保之后能检测到该中断
                    Thread.currentThread().interrupt();
                }
            } finally {
                if (future != null) {
                    // Releases the request Glide made for this future.
                    Glide.with(context).clear(future);
                }

                // Success needs both a decoded bitmap and the saved file on disk; a null bitmap,
                // an exception, or a missing file all report failure.
                if (bitmap != null && imageFile.exists()) {
                    callback.onDownloadSucceeded(bitmap);
                } else {
                    callback.onDownloadFailed();
                }
            }
        }
    }
}
