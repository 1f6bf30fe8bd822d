/*
 * Inflates the no-card layout into itself, fills the tip and add-button text from LanguageUtils
 * string keys, and forwards add-button taps to a ClickCallback set by the host. The listener reads
 * the callback field at tap time, so it may be set or replaced any time after construction.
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
 * 无会员卡视图：提示文案和添加按钮
 * <p>
 * A tap on the add button reaches the click callback.
 */
public class NoCardFoundView extends FrameLayout {
    /**
     * Null until setClickCallback is called; taps then do nothing.
     */
    private ClickCallback clickCallback;

    public NoCardFoundView(@NonNull Context context) {
        this(context, null);
    }

    public NoCardFoundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoCardFoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes this FrameLayout the parent of the layout, so the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.dpviews_view_no_card, this, true);
        TextView tips = findViewById(R.id.txt_tips);
        TextView addButton = findViewById(R.id.btn_add_card);
        tips.setText(LanguageUtils.getString("V2.4_SelectCreateModeSecond_add_new_card_tips"));
        addButton.setText(LanguageUtils.getString("V2.4_selectCreate_add_new_digital_membership_card"));
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick(v);
                }
            }
        });
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Told when the add button is tapped.
     */
    public interface ClickCallback {
        void onClick(View v);
    }
}
