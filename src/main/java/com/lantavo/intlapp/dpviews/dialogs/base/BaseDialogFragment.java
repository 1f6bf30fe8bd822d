package com.lantavo.intlapp.dpviews.dialogs.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 通用DialogFragment基类
 * <p>
 * Inflates {@link #getLayoutId()}, then runs readArguments, initViews, initListeners and
 * initData in that order. The window is set up in {@link #setupWindow(Window)} each time the
 * dialog starts.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;
    protected Bundle arguments;
    protected View rootView;
    private int animStyle;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        readArguments();
        initViews();
        initListeners();
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            setupWindow(window);
        }
    }

    /**
     * The window animation style applied when the dialog starts; 0 keeps the theme's. Returns
     * this dialog for chaining.
     */
    public BaseDialogFragment setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Gives the window a transparent background so the layout's own shape shows.
     */
    protected void setupWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Keeps the arguments in {@link #arguments}.
     */
    protected void readArguments() {
        arguments = getArguments();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();
}
