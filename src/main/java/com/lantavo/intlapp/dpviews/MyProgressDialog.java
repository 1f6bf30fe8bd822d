/*
 * Shows a modal loading dialog with an optional message and manages its life around a host
 * context. The host context is held weakly. When the host is a LifecycleOwner, show registers the
 * dialog as an observer so the host's ON_DESTROY dismisses it. On attach the dialog starts
 * non-cancelable. DialogHandler messages can later make it cancelable after a delay, or dismiss it
 * after a timeout. Detaching or dismissing clears every pending message and unregisters the
 * observer. Instances come from getOrCreate, which hands construction to InstanceCache.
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lantavo.en.visa.click.DoubleClickGuard;
import com.lantavo.en.visa.click.MethodJoinPoint;
import com.lantavo.intlapp.dpviews.cache.InstanceCache;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;

import java.lang.ref.WeakReference;

public class MyProgressDialog extends Dialog implements LifecycleEventObserver {
    private static DoubleClickGuard clickInterceptor;
    /**
     * Once the referenced context is cleared or no longer valid, isContextGone reports true and
     * show and dismiss skip their window calls.
     */
    WeakReference<Context> contextRef;
    private DialogHandler handler;
    /**
     * Milliseconds to wait after attach before the dialog becomes cancelable; the default works
     * out to 3000 ms.
     */
    private long cancelableDelay = 3 * 1000;
    private boolean cancelable = true;
    /**
     * A timeout counts only when timeoutEnabled is set and timeout is above zero; for example,
     * enabled with 0 schedules nothing.
     */
    private long timeout;
    private boolean timeoutEnabled;

    public MyProgressDialog(@NonNull Context context) {
        this(context, "");
    }

    public MyProgressDialog(@NonNull Context context, String msg) {
        this(context, msg, R.style.loading_dialog);
    }

    public MyProgressDialog(@NonNull Context context, String msg, int theme) {
        super(context, theme);
        setupDialog(context, msg);
    }

    private boolean isContextGone() {
        // A null reference or a context ActivityNavigator reports as not valid counts as gone; show and
        // dismiss then skip the window call.
        return contextRef == null || !ActivityNavigator.isContextValid(contextRef.get());
    }

    private void registerLifecycle() {
        Lifecycle lifecycle = findLifecycle();
        // Registration happens only on the main thread; a call from any other thread skips it.
        if (lifecycle != null && Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.info("MyProgressDialog", "addLifecycleObserver, context: " + getHostContext());
            // Removing first keeps a single registration when show is called more than once.
            lifecycle.removeObserver(this);
            lifecycle.addObserver(this);
        }
    }

    private Lifecycle findLifecycle() {
        if (getHostContext() instanceof LifecycleOwner) {
            return ((LifecycleOwner) getHostContext()).getLifecycle();
        }
        return null;
    }

    private Context getHostContext() {
        if (contextRef == null) return null;
        return contextRef.get();
    }

    private boolean isTimeoutEnabled() {
        return timeoutEnabled && timeout > 0;
    }

    public static MyProgressDialog create(Context context) {
        return getOrCreate(context, "");
    }

    /**
     * Synchronized so concurrent callers reach InstanceCache.get one at a time; the factory is how
     * the pool builds a new dialog.
     */
    public static synchronized MyProgressDialog getOrCreate(Context context, String msg) {
        return InstanceCache.get(context, msg, new InstanceCache.Creator<MyProgressDialog>() {
            @Override
            public MyProgressDialog create(Context context, String msg) {
                return new MyProgressDialog(context, msg);
            }
        });
    }

    private void unregisterLifecycle() {
        if (findLifecycle() != null && Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.info("MyProgressDialog", "removeLifecycleObserver, context: " + getHostContext());
            findLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Dismissing here also unregisters this observer, because dismiss calls
            // unregisterLifecycle.
            dismiss();
        }
    }

    public void display() {
        show();
    }

    @Override
    public void dismiss() {
        try {
            // Clears pending cancelable and timeout messages, plus any show runnable still posted
            // from a background thread.
            handler.removeCallbacksAndMessages(null);
            unregisterLifecycle();
            if (isContextGone()) return;
            super.dismiss();
        } catch (Exception e) {
            // An exception from any step is printed and swallowed, so dismiss never throws to its
            // caller.
            e.printStackTrace();
        }
    }

    protected void setupDialog(Context context, String msg) {
        // The handler uses the looper of the thread running this constructor, and later posts and
        // delayed messages run on that thread.
        handler = new DialogHandler(this);
        contextRef = new WeakReference<>(context);
        View contentView = createContentView(msg, LayoutInflater.from(context));
        setContentView(contentView);
    }

    protected View createContentView(String msg, LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.view_loading, null);
        TextView tipTextView = contentView.findViewById(R.id.tipTextView);
        // The message view stays in its layout default state when the message is null or empty.
        if (!TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(msg);
        }
        contentView.setOnClickListener(MyProgressDialog::onLoadingClick);
        // Runs once for each dialog built, because content is created only in setupDialog.
        LoadingManager.getInstance().begin();
        return contentView;
    }

    private static void onLoadingClick(View v) {
        if (clickInterceptor == null) {
            clickInterceptor = new DoubleClickGuard();
        }
        MethodJoinPoint call = MethodJoinPoint.create("com/lantavo/intlapp/dpviews/MyProgressDialog", "lambda$initView$0", new Object[]{v});
        clickInterceptor.isRepeatedClick(call);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog is forced non-cancelable on each attach. With the defaults, the message below
        // makes it cancelable 3000 ms later. If the cancelable flag is false, it stays
        // non-cancelable while shown.
        setCancelable(false);
        //first trigger cancelable if necessary.
        if (cancelable) {
            Message message = Message.obtain();
            message.what = DialogHandler.SET_CANCELABLE;
            message.obj = cancelable;
            sendDelayedMessage(message, cancelableDelay);
        }
        //then schedule the timeout dismissal.
        scheduleTimeout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeMessageIf(cancelable, DialogHandler.SET_CANCELABLE);
        removeMessageIf(isTimeoutEnabled(), DialogHandler.DISMISS_EVENT);
        // Removes anything still queued on the handler, so no delayed message fires after the
        // window is gone.
        handler.removeCallbacksAndMessages(null);
        unregisterLifecycle();
    }

    private void removeMessageIf(boolean condition, int what) {
        if (condition) {
            handler.removeMessages(what);
        }
    }

    private void scheduleTimeout() {
        if (isTimeoutEnabled()) {
            Message obtain = Message.obtain();
            obtain.what = DialogHandler.DISMISS_EVENT;
            sendDelayedMessage(obtain, timeout);
        }
    }

    private void sendDelayedMessage(Message message, long delay) {
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public void show() {
        if (isContextGone()) {
            return;
        }
        registerLifecycle();
        // Off the main thread, the call is reposted to the handler. The rerun of show checks the
        // context again before showing.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyProgressDialog.this.show();
                }
            });
        }
    }

    /**
     * Enabling alone schedules nothing; it takes effect at the next attach, or through setTimeout
     * while the dialog is showing.
     */
    public void setTimeoutEnabled(boolean timeoutEnabled) {
        this.timeoutEnabled = timeoutEnabled;
    }

    /**
     * While showing, the pending dismissal is replaced and counted from this call. For example,
     * shown with 10000 ms and changed to 5000 ms after 4 s, the dialog closes 5 s after the
     * change. This only happens if the timeout is enabled.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
        if (isShowing()) {
            handler.removeMessages(DialogHandler.DISMISS_EVENT);
            scheduleTimeout();
        }
    }

    /**
     * Read when the window attaches, so a change made while the dialog is showing does not alter
     * the cancelable timing already in progress.
     */
    public void setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCancelableDelay(long delay) {
        this.cancelableDelay = delay;
    }

    public interface LoadingCallback {

    }

    /**
     * Carries the two delayed actions for one dialog and holds that dialog only weakly.
     */
    public static class DialogHandler extends Handler {
        public static final int SET_CANCELABLE = 927;
        public static final int DISMISS_EVENT = 930;
        private final WeakReference<MyProgressDialog> dialogRef;

        DialogHandler(MyProgressDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_CANCELABLE:
                    // msg.obj holds the Boolean cancelable flag set in onAttachedToWindow.
                    dialogRef.get().setCancelable((Boolean) msg.obj);
                    break;
                case DISMISS_EVENT:
                    dialogRef.get().dismiss();
                    break;
            }
        }
    }
}
