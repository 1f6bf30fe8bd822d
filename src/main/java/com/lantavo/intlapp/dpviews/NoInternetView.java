/*
 * A no-connection panel: it inflates its layout into itself, fills the tip and retry-button text
 * from LanguageUtils string keys and forwards retry taps to a ClickCallback. The listener reads
 * the callback field at tap time, so the host may set it any time after construction; the retry
 * button can also be hidden.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 无网络视图：提示文案和重试按钮
 * <p>
 * A tap on the try button reaches the click callback.
 */
public class NoInternetView extends FrameLayout {
    private TextView txtTips;
    private TextView btnTry;
    /**
     * Null until setClickCallback is called; until then a retry tap does nothing.
     */
    private ClickCallback clickCallback;

    public NoInternetView(@NonNull Context context) {
        this(context, null);
    }

    public NoInternetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoInternetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the layout as this view's child, so findViewById below finds its
        // views.
        LayoutInflater.from(context).inflate(R.layout.view_no_internet, this, true);
        txtTips = findViewById(R.id.txt_tips);
        btnTry = findViewById(R.id.btn_Try);
        txtTips.setText(LanguageUtils.getString("Gobal_alert_unavailable_cemea"));
        btnTry.setText(LanguageUtils.getString("Gobal_alert_unavailableTryAgainBtn"));
        btnTry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClickCallback(v);
                }
            }
        });
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also frees the button's space in the layout.
     */
    public void setTryButtonVisibility(int visibility) {
        btnTry.setVisibility(visibility);
    }

    /**
     * Gives the live tip TextView to callers that need to restyle it.
     */
    public TextView getTxt_tips() {
        return txtTips;
    }

    /**
     * Told when the try button is tapped.
     */
    public interface ClickCallback {
        void onClickCallback(View v);
    }
}
