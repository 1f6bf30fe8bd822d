/*
 * Shows a text message in a full-width, non-touchable, non-focusable popup placed at the top-left
 * of the activity's content view, then hides it on request or after a delay. The builder is
 * configured once in the constructor. Each showMessageFor dismisses any current popup, builds a
 * new one from that builder with the new text, and posts a timed dismissal on the shared handler.
 * The handler's pending callbacks are cleared whenever the popup is dismissed.
 */
package com.lantavo.en.visa.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;

/**
 * 错误提示popup,可以手动关闭，也可以超时自动关闭。
 */
public class ErrorPopup {

    private Activity activity;

    //默认绿色
    @ColorRes
    private int colorRes = R.color.color_successful_green;
    private CommonPopupWindow.Builder builder;

    private CommonPopupWindow popup;

    /**
     * Created on the constructing thread's Looper, so the auto-dismiss runs on that thread; an
     * ErrorPopup has to be built on a thread that has a Looper.
     */
    private Handler handler = new Handler();

    public ErrorPopup(Activity activity) {
        this.activity = activity;
        buildPopup();
    }

    public ErrorPopup(Activity activity, @ColorRes int colorRes) {
        // Set before buildPopup, because the background color is read from colorRes only while the
        // builder is configured.
        this.colorRes = colorRes;
        this.activity = activity;
        buildPopup();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
        shown = false;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean shown;

    public void showMessage(String msg) {
        showMessageFor(msg, 2000L);
    }

    public void showMessageFor(String msg, long ms) {
        dismiss();
        CommonPopupWindow.Builder builder = this.builder;
        builder.setText(R.id.tv_content, msg);
        popup = builder.create();
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);

        shown = true;

        scheduleAutoDismiss(ms);
    }

    private void scheduleAutoDismiss(long ms) {
        // A zero or negative delay posts nothing, so the popup stays up until dismiss is called.
        if (ms > 0L) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                    shown = false;
                    handler.removeCallbacksAndMessages(null);
                }
            }, ms);
        }
    }

    private void buildPopup() {

        CommonPopupWindow.Builder builder = CommonPopupWindow.builder();
        builder.setActivity(activity);
        builder.setOutsideTouchable(false);
        builder.setTouchable(false);
        builder.setFocusable(false);
        builder.setContentView(R.layout.view_error_popup);
        builder.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, colorRes)));
        builder.setAnimationStyle(R.style.MyPopupAnim);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.builder = builder;

    }

    public boolean isShowing() {
        return shown;
    }

}
