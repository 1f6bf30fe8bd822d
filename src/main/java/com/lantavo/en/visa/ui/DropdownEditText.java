/*
 * Builds a horizontal input row: a single-line MyEditText that takes the spare width, with an
 * ImageButton to its right, both styled from XML attributes. The three-argument constructor reads
 * each attribute into a local that has a default, recycles the TypedArray, and then passes
 * everything to buildViews, which adds the text field first and the button second. The button
 * sends its clicks to this view's onClick, which passes them on to an OnDropdownClickListener if
 * one is set. The text accessors and setters all delegate to the inner field, which is assigned
 * during construction.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantavo.en.visa.Styleable;
import com.lantavo.intlapp.dpviews.MyEditText;

public class DropdownEditText extends LinearLayout implements View.OnClickListener {
    private OnDropdownClickListener dropdownClickListener;
    private MyEditText editText;
    /**
     * True only when the XML supplies a hint color. createEditText checks this flag, so without it
     * the field keeps its own hint color instead of the local default of white.
     */
    private boolean hintColorSet;
    /**
     * Tags identify the two children. onClick compares the clicked view's tag with the second
     * entry to recognise the button.
     */
    private String[] tags = {"dropdown.editText", "dropdown.arrow"};

    /**
     * Chains to the three-argument constructor, so every construction path reads attributes and
     * builds the children.
     */
    public DropdownEditText(Context context) {
        this(context, null);
    }

    public DropdownEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIndexCount below counts only the attributes that resolved to a value, so the loop
        // visits just those and everything else keeps the defaults set next.
        TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.DropdownEditText);
        int count = attributes.getIndexCount();
        // Default size is 15sp converted to pixels, because the field's size is later applied in
        // pixel units.
        int textSize = spToPx(15);
        String hint = null;
        String text = null;
        int textColor = Color.BLACK;
        int hintColor = Color.WHITE;
        Drawable icon = null;
        int inputType = InputType.TYPE_CLASS_TEXT;
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;
        // Default button width is 30dp in pixels, for example 90 at density 3.0.
        int iconSize = dpToPx(30);//icon 大小
        // -1 equals LayoutParams.MATCH_PARENT, so unless the XML sets a height the button fills
        // the row's height.
        int iconHeight = -1;
        int iconPadding = 0;//icon padding
        // attribute indices of Styleable.DropdownEditText
        for (int i = 0; i < count; i++) {
            // getIndex maps the i-th defined entry to its position in the styleable array, and
            // that position is what the case labels match.
            int attrIndex = attributes.getIndex(i);
            switch (attrIndex) {
                case 0:
                    icon = attributes.getDrawable(attrIndex);
                    break;
                case 1:
                    iconPadding = attributes.getDimensionPixelSize(attrIndex, iconPadding);
                    break;
                // Index 3 sets the button width. getDimensionPixelOffset truncates toward zero,
                // unlike the rounding getDimensionPixelSize used for the paddings.
                case 3:
                    iconSize = attributes.getDimensionPixelOffset(attrIndex, iconSize);
                    break;
                case 2:
                    iconHeight = attributes.getDimensionPixelOffset(attrIndex, iconHeight);
                    break;
                case 4:
                    hint = attributes.getString(attrIndex);
                    break;
                case 5:
                    text = attributes.getString(attrIndex);
                    break;
                case 6:
                    textColor = attributes.getColor(attrIndex, Color.BLACK);
                    break;
                case 7:
                    hintColor = attributes.getColor(attrIndex, hintColor);
                    // Set whenever the attribute is present, even if its value matches the
                    // default.
                    hintColorSet = true;
                    break;
                case 8:
                    inputType = attributes.getInt(attrIndex, inputType);
                    break;
                case 9:
                    paddingBottom = attributes.getDimensionPixelSize(attrIndex, paddingBottom);
                    break;
                case 10:
                    paddingRight = attributes.getDimensionPixelSize(attrIndex, paddingRight);
                    break;
                case 11:
                    paddingLeft = attributes.getDimensionPixelSize(attrIndex, paddingLeft);
                    break;
                case 12:
                    paddingTop = attributes.getDimensionPixelSize(attrIndex, paddingTop);
                    break;
                case 13:
                    textSize = attributes.getDimensionPixelSize(attrIndex, textSize);
                    break;
                default:
                    break;
            }
        }
        // All values are already copied into locals, so the array can go back to the pool before
        // the views are built.
        attributes.recycle();
        buildViews(paddingTop, paddingBottom, paddingLeft, paddingRight, textColor, textSize, icon, iconPadding, iconSize, iconHeight,
                inputType, text, hint, hintColor);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * sp to px
     */
    private int spToPx(float sp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15sp at scaledDensity 2.0
        // gives 30.5, which becomes 30.
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * dp to px
     */
    private int dpToPx(int dp) {
        // Same rounding as spToPx but with density, so font scaling does not affect it: 30dp at
        // density 2.75 gives 83.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void buildViews(int editTextTopPadding, int editTextBottomPadding, int editTextLeftPadding, int editTextRightPadding,
                            int textColor, float textSize,
                            Drawable icon, int imageBtnPadding, int iconWith, int iconHeight,
                            int inputType, String text, String hint, int hintColor) {
        setOrientation(HORIZONTAL);
        // The order of the addView calls sets the layout order, field left and button right.
        // createEditText also assigns the editText field that every accessor relies on.
        addView(createEditText(editTextLeftPadding, editTextTopPadding, editTextRightPadding, editTextBottomPadding, textColor, textSize, inputType, text, hint, hintColor));
        addView(createDropdownButton(icon, imageBtnPadding, iconWith, iconHeight));
    }

    /**
     * 创建可编辑文本
     */
    private MyEditText createEditText(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                                      int textColor, float textSize, int inputType,
                                      String text, String hint, int hintColor) {
        editText = new MyEditText(getContext());
        editText.setTag(tags[0]);
        // With no background the field draws no underline or box of its own, and its padding comes
        // only from the next lines.
        editText.setBackground(null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine(true);
        editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        editText.setTextColor(textColor);
        // Pixel units, because textSize is already in pixels from spToPx or getDimensionPixelSize;
        // a unit of sp would scale it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setInputType(inputType);

        // Null or empty values are skipped, so the field starts with no text or hint.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (hintColorSet) {
            editText.setHintTextColor(hintColor);
        }

        // Width 0 with weight 1 lets the field take all the horizontal space left after the
        // fixed-width button, and -1 makes it match the row's height.
        LayoutParams params = new LayoutParams(0, -1);//editText宽度占比
        params.weight = 1;
        editText.setLayoutParams(params);
        return editText;
    }

    /**
     * 创建右侧下拉按钮
     */
    private ImageButton createDropdownButton(Drawable icon, int padding, int width, int height) {
        ImageButton imageBtn = new ImageButton(getContext());
        imageBtn.setTag(tags[1]);
        // This view handles the click itself, so onClick can check the tag before passing it on.
        imageBtn.setOnClickListener(this);
        imageBtn.setBackground(null);
        imageBtn.setImageDrawable(icon);
        // The same padding on all four sides shrinks the drawn icon inside the button's fixed box.
        imageBtn.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(width, height);//下拉按钮宽高
        imageBtn.setLayoutParams(params);
        return imageBtn;
    }

    public MyEditText getEditText() {
        return editText;
    }

    /**
     * Returns the field's live Editable, so later edits show through it.
     */
    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void onClick(View v) {
        // The cast expects a String tag; the button is the only child registered with this
        // listener.
        String tag = (String) v.getTag();
        // With no listener set, the click is ignored.
        if (tags[1].equals(tag)) {//下拉按钮点击触发
            if (dropdownClickListener != null) {
                dropdownClickListener.onDropdownClick(v);
            }
        }
    }

    /**
     * Passing null stops forwarding clicks.
     */
    public void setDropdownClickListener(OnDropdownClickListener dropdownClickListener) {
        this.dropdownClickListener = dropdownClickListener;
    }

    /**
     * set EditText Hint;String
     *
     * @param hint
     */
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Delegates to the field; the position must lie within the current text length or EditText
     * throws IndexOutOfBoundsException.
     */
    public void setSelection(int position) {
        editText.setSelection(position);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * 下拉按钮点击接口
     */
    public interface OnDropdownClickListener {

        /**
         * 下拉按钮点击事件
         */
        void onDropdownClick(View v);
    }
}
