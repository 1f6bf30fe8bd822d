/*
 * Shows a modal loading spinner with optional tip text, driven by a LoadingHandler bound to the
 * thread that built the dialog. Once attached to a window, the dialog is made non-cancelable. A
 * delayed message then restores cancelability after timeoutMillis, and if timeouts are enabled a
 * second delayed message dismisses it after delayMillis. Detaching or dismissing removes all
 * pending messages, so neither fires late. show does nothing unless the stored context passes
 * ActivityNavigator.isContextValid, and calls from other threads are reposted through the handler.
 */
package com.lantavo.intlapp.dpviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.intlapp.dpviews.cache.InstanceCache;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 通用Dialog：Loading
 *
 */

public class LoadingDialog extends Dialog {
    /**
     * LoadingHandler uses the implicit no-argument Handler constructor, so it runs on the looper
     * of the thread that calls init.
     */
    private LoadingHandler handler;
    private static final int CANCELABLE_FLAG = 927;
    private static final int TIMEOUT_FLAG = 930;

    /**
     * Auto-dismiss delay in milliseconds. It is used only when timeoutEnabled is true and the
     * value is above 0.
     */
    private long delayMillis;
    private boolean timeoutEnabled;
    /**
     * Delay before back or outside cancel is turned back on after attach. With the default 3000,
     * the dialog ignores cancel attempts for its first 3 seconds.
     */
    private long timeoutMillis = 3000;
    /**
     * When false, no message restores cancelability, so the dialog stays non-cancelable for as
     * long as it is shown.
     */
    private boolean cancelable = true;
    WeakReference<Context> contextRef;

    public LoadingDialog(@NonNull Context context) {
        this(context, "");
    }

    public LoadingDialog(@NonNull Context context, String tip) {
        this(context, tip, R.style.loading_dialog);
    }

    public LoadingDialog(@NonNull Context context, String tip, int themeResId) {
        super(context, themeResId);
        init(context, tip);
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context, "");
    }

    private void cancelMessages(boolean doWork, int resId) {
        if (doWork)
            handler.removeMessages(resId);
    }

    private void sendDelayed(Message message, long delayed) {
        handler.sendMessageDelayed(message, delayed);
    }

    /**
     * Goes through InstanceCache with a creator that builds a new LoadingDialog from the given
     * context and tip. The method is synchronized, so concurrent callers enter the cache one at a
     * time.
     */
    public synchronized static LoadingDialog getInstance(Context context, final String tip) {
        return InstanceCache.get(context, tip, new InstanceCache.Creator<LoadingDialog>() {
            @Override
            public LoadingDialog create(Context ctx, String mark) {
                return new LoadingDialog(ctx, mark);
            }
        });
    }

    /**
     * 如果达到延迟时间后主动关闭Dialog
     */
    private boolean shouldTimeout() {
        return timeoutEnabled && delayMillis > 0;
    }

    private void scheduleTimeout() {
        if (shouldTimeout()) {
            Message message = Message.obtain();
            // 930 is TIMEOUT_FLAG, the value on which LoadingHandler dismisses the dialog.
            message.what = 930;
            sendDelayed(message, delayMillis);
        }
    }

    protected View createContentView(String tip, LayoutInflater mInflater) {
        final View content = mInflater.inflate(R.layout.view_loading, null);
        TextView tipView = content.findViewById(R.id.tipTextView);
        // An empty or null tip leaves the tip view at the visibility set in its layout.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }

        // A no-op listener on the root consumes taps so they do not reach views behind the dialog.
        // Because it goes through ActivityHelper, it is wrapped in ClickThrottleListener.
        ActivityHelper.hookOnClickListener(content, v -> {
            //阻止点击透过
        });

        if (CardConfigProvider.getInstance().getCustomizer() != null)
            CardConfigProvider.getInstance().getCustomizer().customize(content, content.findViewById(R.id.progress_loading), tipView);
        return content;
    }

    public void showLoading() {
        show();
    }

    public void setDelayMillis(long millis) {
        delayMillis = millis;
        // Changing the delay while visible drops the pending timeout and counts a new one from
        // now. Example: 2 s after showing, setDelayMillis(5000) dismisses at about 7 s if timeouts
        // are enabled.
        if (isShowing()) {
            cancelMessages(true, TIMEOUT_FLAG);
            scheduleTimeout();
        }
    }

    protected void init(Context context, String tip) {
        handler = new LoadingHandler(this);
        contextRef = new WeakReference<>(context);
        setContentView(createContentView(tip, LayoutInflater.from(context)));
    }

    public void setTimeoutEnabled(boolean enabled) {
        timeoutEnabled = enabled;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setCancelFlag(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void dismiss() {
        try {
            // Pending messages are cleared before dismissing, and any exception is logged instead
            // of thrown.
            handler.removeCallbacksAndMessages(null);
            super.dismiss();
        } catch (Exception e) {
            LogUtils.error(this, e.getMessage());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancel stays off until the CANCELABLE_FLAG message arrives, whatever setCancelable was
        // called with earlier.
        setCancelable(false);
        if (cancelable) {
            Message message = Message.obtain();
            message.what = CANCELABLE_FLAG;
            message.obj = cancelable;
            sendDelayed(message, timeoutMillis);
        }
        scheduleTimeout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelMessages(cancelable, CANCELABLE_FLAG);
        cancelMessages(shouldTimeout(), TIMEOUT_FLAG);
        // This also drops any show request still posted from another thread.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        if (contextRef != null && ActivityNavigator.isContextValid(contextRef.get())) {
            // Only the main thread calls super.show(). Other threads post the call to the handler,
            // where it runs through the same checks again.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                super.show();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.this.show();
                    }
                });
            }
        }
    }

    public static class LoadingHandler extends Handler {
        private final WeakReference<LoadingDialog> dialogRef;

        LoadingHandler(LoadingDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CANCELABLE_FLAG:
                    // The dialog is held through a weak reference, so queued messages do not keep
                    // it reachable.
                    dialogRef.get().setCancelable((Boolean) msg.obj);
                    break;
                case TIMEOUT_FLAG:
                    dialogRef.get().dismiss();
                    break;
            }
        }
    }

    /**
     * 可外部定制loading控件
     */
    public interface LoadingViewCustomizer {
        /**
         * 定制loading弹框控件
         *
         * @param contentView 最上层控件
         * @param loading     动画控件
         * @param loadingTips loading文案控件
         */
        void customize(View contentView, LoadingProgressBar loading, TextView loadingTips);
    }
}
