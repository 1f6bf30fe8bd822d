/*
 * Builds an editable text field that shares the font and skin wiring of the other views in this
 * package: a FontHelper handles typeface resolution, skin refresh and extra drawing, and
 * SkinAttributes are applied after the helper has read the XML attributes. It also lets the helper
 * block context-menu text actions.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.font.Fonts;


public class DpEditText extends AppCompatEditText implements SkinView, TypefaceAware {
    private final FontHelper fontHelper = new FontHelper(this);

    public DpEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Falls back to the editTextStyle theme attribute as the default style when the caller
        // gives none.
        this(context, attrs, R.attr.editTextStyle);
    }

    public DpEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontHelper.loadAttributes(context, attrs, defStyleAttr);
        new SkinAttributes<>(this).apply(attrs, defStyleAttr);
    }

    @Override
    public void refreshSkin() {
        fontHelper.refresh();
    }

    @Override
    public void setSkinEnabled(Context context, boolean enabled) {
        fontHelper.setSkinEnabled(enabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Helper drawing follows the normal text pass, so it overlays the field's content.
        fontHelper.draw(canvas);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // the super constructor calls this before fontHelper is assigned
        if (fontHelper != null) {
            // The style is handled inside resolveTypeface, so the one-argument framework setter is
            // used here.
            super.setTypeface(fontHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.applyStyle(tf, style), style);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        LogUtils.debug("DpEditText", "onTextContextMenuItem: " + id);
        // Returning true reports the item as handled. While the helper disables the menu, actions
        // such as cut, copy or paste never reach the framework and nothing happens.
        if (fontHelper != null && !fontHelper.isContextMenuEnabled()) return true;
        getOnTextContextMenuItemListener();
        return super.onTextContextMenuItem(id);
    }

    public ContextMenuItemListener getOnTextContextMenuItemListener() {
        return null;
    }

    public void setmOnTextContextMenuItemListener(ContextMenuItemListener listener) {
    }
}
