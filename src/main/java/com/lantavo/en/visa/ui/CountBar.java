/*
 * A quantity stepper with minus and plus buttons that holds an amount from 1 up to a settable
 * limit, which is 99 by default. Each accepted click stores the old value in previousAmount,
 * changes amount by one, then calls onAmountChanged. Clicks do not redraw the number. The owner
 * calls refreshAmount to show a change it accepts, or revertAmount and then refreshAmount to undo
 * the last step.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;

import com.lantavo.intlapp.utils.font.FontProvider;

public class CountBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private int amount = 1;
    /**
     * Holds the value from before the most recent step, for revertAmount. Each step overwrites it,
     * so only one step can be undone.
     */
    private int previousAmount = amount;
    private int limitAmount = 99;
    private ImageButton plusButton;
    private ImageButton minusButton;
    private MyTextView amountText;
    private OnCountChangeListener countChangeListener;

    public interface OnCountChangeListener {
        void onLimitReached(int limitAmount);
        void onAmountChanged(int amount);
    }

    private void notifyAmountChanged(int newAmount) {
        if (countChangeListener != null) {
            countChangeListener.onAmountChanged(newAmount);
        }
    }

    public CountBar(Context context) {
        this(context,null);
    }

    public CountBar(Context context,  @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CountBar(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, inflate returns this view itself, so root is this
        // CountBar.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_count_bar, this, true);
        plusButton = (ImageButton) root.findViewById(R.id.imb_plus);
        minusButton = (ImageButton) root.findViewById(R.id.imb_minus);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        amountText = (MyTextView) root.findViewById(R.id.tv_amount);
        amountText.setTypeface(FontProvider.getTitleTypeface());
        amountText.setText("" + amount);
    }

    public void refreshAmount() {
        amountText.setText("" + amount);
    }

    public void revertAmount() {
        // Changes only the stored value. The text keeps showing the newer number until
        // refreshAmount runs.
        amount = previousAmount;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_plus:
                // Increments stop once amount is at or above limitAmount. A value already
                // above a lowered limit is not clamped.
                if (amount < limitAmount) {
                    previousAmount = amount;
                    amount += 1;
                } else {
                    if (countChangeListener != null) {
                        // Example: with limitAmount 99 and amount 99, a plus click calls
                        // onLimitReached(99) and returns without calling onAmountChanged.
                        countChangeListener.onLimitReached(limitAmount);
                    }
                    return;
                }
                break;
            case R.id.imb_minus:
                // The minus button never takes the amount below 1. At 1 the click is ignored and
                // no listener method is called.
                if (amount != 1) {
                    previousAmount = amount;
                    amount -= 1;
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        notifyAmountChanged(amount);
    }

    public void setLimitAmount(int limitAmount) {
        // The new limit is not checked, and the current amount is left unchanged.
        this.limitAmount = limitAmount;
    }

    public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener) {
        this.countChangeListener = onCountChangeListener;
    }

}
