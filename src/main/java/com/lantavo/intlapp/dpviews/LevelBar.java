/*
 * Lays out a label and a row of round cells horizontally. Each cell is an oval outlined in one
 * colour and filled with that colour when its index is below level. The row is rebuilt from
 * scratch on each level change, and levelMax is read from XML only in the constructor, so the cell
 * count is fixed for the view's lifetime.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 等级条：文案加若干等级格
 * <p>
 * Shows a label followed by levelMax cells (default 5), of which the first level ones are filled.
 */
public class LevelBar extends LinearLayout {
    private final TextView levelText;
    private final LinearLayout cells;
    private int levelMax = 5;
    private int level;

    public LevelBar(Context context) {
        this(context, null);
    }

    public LevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LevelBar);
            // Clamped to at least 1, so a zero or negative levelMax in XML still gives one cell.
            levelMax = Math.max(1, a.getInt(R.styleable.LevelBar_levelMax, levelMax));
            a.recycle();
        }
        levelText = new TextView(context);
        addView(levelText);
        cells = new LinearLayout(context);
        cells.setOrientation(HORIZONTAL);
        addView(cells);
        // Built while level is still 0, so every cell starts empty.
        buildCells();
    }

    private void buildCells() {
        // Old cells are removed first; otherwise each setLevel would append another full row.
        cells.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 3, each cell is 30px square with a 12px start margin and a 3px
        // outline.
        int size = (int) (10 * density);
        int margin = (int) (4 * density);
        int color = ContextCompat.getColor(getContext(), R.color.dpviews_loading_ball);
        for (int i = 0; i < levelMax; i++) {
            View cell = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke((int) density, color);
            // 0 is a fully transparent colour, so unfilled cells show only their outline.
            shape.setColor(i < level ? color : 0);
            cell.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginStart(margin);
            cells.addView(cell, lp);
        }
    }

    public void setLevelText(String text) {
        levelText.setText(text);
    }

    /**
     * Levels below 0 show no filled cell, above levelMax all of them.
     */
    public void setLevel(int level) {
        // Example: with levelMax 5, setLevel(3) fills cells 0, 1 and 2.
        this.level = Math.max(0, Math.min(level, levelMax));
        buildCells();
    }
}
