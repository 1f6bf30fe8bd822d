/*
 * Holds one config and shows it as a single-button dialog. create() packs the config into the
 * arguments bundle; onCreateView reads it back, inflates the layout and binds it in initView;
 * onStart then styles the dialog window. The click listener and animation style live only in
 * fields set through the chained setters, so they must be set before the dialog is shown.
 */
package com.lantavo.intlapp.dpviews.dialogs.close;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.intlapp.dpviews.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 单按钮弹框
 * <p>
 * Shows a {@link CloseDialogConfig}: optional title, content and one button. The button closes
 * the dialog and then calls the button click listener; the close icon (style 1) only closes it.
 */
public class CloseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;
    protected View rootView;
    /**
     * Filled in onCreateView before initView runs, and never left null there, so initView can read
     * it without checks.
     */
    private CloseDialogConfig config;
    private View.OnClickListener buttonClickListener;
    private int animationStyle;

    /**
     * The config travels in the arguments under "config"; its cancellable flag is applied here.
     */
    public static CloseDialogFragment create(CloseDialogConfig config) {
        CloseDialogFragment fragment = new CloseDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("config", config);
        fragment.setArguments(arguments);
        // Back presses and outside taps close the dialog only when the config's flag is true,
        // which is the builder's default.
        fragment.setCancelable(config.isCancellable());
        return fragment;
    }

    public CloseDialogFragment setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public CloseDialogFragment setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is used as a plain embedded fragment. The no-title
        // feature has to be requested before the dialog gets its content view.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Bundle arguments = getArguments();
        // Missing arguments, or a bundle without "config", fall back to an empty default config:
        // title hidden, no content, the localized OK text on the button, no close icon.
        config = arguments != null ? (CloseDialogConfig) arguments.getSerializable("config") : null;
        if (config == null) {
            config = new CloseDialogConfig.Builder().build();
        }
        // attachToRoot is false because the dialog adds the returned view itself.
        rootView = inflater.inflate(R.layout.dpviews_dialog_close, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // 0 keeps the window's own animations.
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
            // Runs in onStart because the dialog's window is only styled here, after the dialog
            // has been created.
            initWindow(window);
        }
    }

    /**
     * Gives the window a transparent background so the layout's own shape shows.
     */
    protected void initWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Binds the config to the views.
     */
    protected void initView() {
        TextView title = findView(R.id.tv_title);
        TextView content = findView(R.id.tv_content);
        Button button = findView(R.id.btn_positive);
        ImageView close = findView(R.id.iv_close);

        // A null or empty title hides the view entirely, so no blank gap is left above the
        // content.
        if (TextUtils.isEmpty(config.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(config.getTitle());
        }
        content.setText(config.getContent());
        // A null or empty button text falls back to the localized "Gobal_alert_OK" entry.
        button.setText(TextUtils.isEmpty(config.getButton()) ? LanguageUtils.getString("Gobal_alert_OK") : config.getButton());
        if (config.getButtonRes() != 0) {
            button.setBackgroundResource(config.getButtonRes());
        }
        // 0 means "keep the default", so a fully transparent colour with value 0 cannot be chosen.
        if (config.getButtonTextColor() != 0) {
            button.setTextColor(config.getButtonTextColor());
        }
        // Keeps the current typeface and only switches its style, so false forces normal weight
        // rather than leaving it unchanged.
        button.setTypeface(button.getTypeface(), config.isButtonBold() ? Typeface.BOLD : Typeface.NORMAL);
        button.setOnClickListener(v -> {
            // Dismissal is requested first, whether or not a listener is set; the listener then
            // gets the button view.
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        });

        // Any style value other than STYLE_CLOSE_ICON behaves as the default and hides the icon.
        if (config.getStyle() == CloseDialogConfig.STYLE_CLOSE_ICON) {
            close.setVisibility(View.VISIBLE);
            // Uses the platform's stock close drawable, whatever the layout itself sets.
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(v -> dismiss());
        } else {
            close.setVisibility(View.GONE);
        }
    }

    /**
     * The cast is unchecked. Asking for the wrong view type fails with ClassCastException at the
     * caller's assignment, and rootView must already be inflated.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
}
