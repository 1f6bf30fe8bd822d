package com.lantavo.intlapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Image loading into views. A placeholder of 0 means none; an empty URL shows the placeholder.
 * Loads for a finished or destroyed activity are skipped.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        return !(base instanceof Activity) || !(((Activity) base).isFinishing() || ((Activity) base).isDestroyed());
    }

    /**
     * Loads the url into the view.
     *
     * @param fadeMillis  cross-fade duration, 0 for none
     * @param placeholder shown while loading, 0 for none
     * @param error       shown when the load fails, 0 for the placeholder
     * @param skipCache   when set, the image is fetched again instead of taken from the caches
     * @param circle      crops the image to a circle
     */
    private static void load(Context context, String url, ImageView view, int fadeMillis, int placeholder, int error,
                             boolean skipCache, boolean circle) {
        if (view == null || !canLoad(context)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        int errorRes = error != 0 ? error : placeholder;
        if (errorRes != 0) {
            options = options.error(errorRes);
        }
        if (skipCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (circle) {
            options = options.circleCrop();
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        if (fadeMillis > 0) {
            request = request.transition(DrawableTransitionOptions.withCrossFade(fadeMillis));
        }
        request.into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        load(context, url, view, 0, 0, 0, false, false);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, false);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        load(context, url, view, 0, placeholder, 0, skipCache, false);
    }

    public static void loadImage(Context context, String url, ImageView view, int fadeMillis, int placeholder) {
        load(context, url, view, fadeMillis, placeholder, 0, false, false);
    }

    public static void loadImage(Context context, String url, ImageView view, int fadeMillis, int placeholder,
                                 int error, boolean skipCache) {
        load(context, url, view, fadeMillis, placeholder, error, skipCache, false);
    }

    public static void loadImageWithOptions(Context context, String url, ImageView view, int fadeMillis,
                                            int placeholder, int error, boolean skipCache) {
        load(context, url, view, fadeMillis, placeholder, error, skipCache, false);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, false);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, false);
    }

    public static void loadImageWithDefault(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, false);
    }

    public static void loadImageWithHolder(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, false);
    }

    public static void loadImageWithFlag(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        load(context, url, view, 0, placeholder, 0, skipCache, false);
    }

    public static void displayImage(Context context, String url, ImageView view) {
        load(context, url, view, 0, 0, 0, false, false);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, false);
    }

    /**
     * A round head (avatar) image.
     */
    public static void loadHeadImage(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, 0, placeholder, 0, false, true);
    }

    /**
     * Loads the image scaled to size x size px.
     */
    public static void loadSized(Context context, String url, ImageView view, int size, int placeholder) {
        if (view == null || !canLoad(context)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        RequestOptions options = new RequestOptions().override(size, size);
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }
}
