/*
 * Registration prompt showing a text, a two-column grid of benefit products and continue and
 * cancel buttons. Construction inflates the layout into this ConstraintLayout and routes both
 * button clicks to onClick, which forwards them to the OnRegisterActionListener if one is set.
 * setBenefitsData fills the prompt and builds the grid: with an odd item count the first item
 * spans both columns, and the item decoration adds top and side gaps that follow the same odd or
 * even layout.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.adapter.RegisterBenefitsAdapter;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;

public class RegisterBenefitsView extends ConstraintLayout implements View.OnClickListener {


    private OnRegisterActionListener listener;
    private TextView tvPrompt;

    public RegisterBenefitsView(Context context) {
        this(context, null);
    }

    public RegisterBenefitsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterBenefitsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_register_benefits, this);
        tvPrompt = findViewById(R.id.tv_prompt);
        // Both buttons are registered through ViewClickTracker with this view as the listener.
        ViewClickTracker.hookSetOnClickListener(findViewById(R.id.btn_continue), this);
        ViewClickTracker.hookSetOnClickListener(findViewById(R.id.btn_cancel), this);

    }

    public RegisterBenefitsView.OnRegisterActionListener getOnRegisterActionListener() {
        return listener;
    }

    @Override
    public void onClick(View view) {
        // Matched by view id; when no listener is set, the click is dropped.
        switch (view.getId()) {
            case R.id.btn_continue:
                if (getOnRegisterActionListener() != null) {
                    getOnRegisterActionListener().onContinue(view);
                }
                break;
            case R.id.btn_cancel:
                if (getOnRegisterActionListener() != null) {
                    getOnRegisterActionListener().onCancel(view);
                }
                break;
        }
    }

    /**
     * registerBenefitsEntity must not be null, as its getters are called directly. Each call sets
     * a fresh layout manager and adapter and adds another item decoration.
     */
    public void setBenefitsData(RegisterBenefitsEntity registerBenefitsEntity) {

        tvPrompt.setText(registerBenefitsEntity.getBenefitDesc());
        RecyclerView rvBenefits = findViewById(R.id.rv_benefits);
        rvBenefits.setLayoutManager(new GridLayoutManager(getContext(), 2));
        RegisterBenefitsAdapter adapter = new RegisterBenefitsAdapter(registerBenefitsEntity.getBenefitProducts());
        // With 5 items, item 0 spans both columns and items 1 to 4 sit in two rows of two.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {

                // 数量为奇数时，第一项占满一行
                return adapter.getData().size() % 2 == 1 && i == 0 ? 2 : 1;

            }
        });
        rvBenefits.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Top gap is 4dp. Whether an item gets it depends on getViewLayoutPosition() and on whether the item
                // count is even.
                int top = DensityUtils.dp2px(getContext(), 4.0F);
                // With 4 items, positions 2 and 3 get the gap; with 5 items, positions 1 to 4 get
                // it, because position 0 fills the first row alone.
                if (adapter.getData().size() % 2 == 0 ? layoutParams.getViewLayoutPosition() >= 2 : layoutParams.getViewLayoutPosition() != 0) {
                    outRect.top = top;
                }
                // With 4 items, position 0 (left column) gets a right inset and position 1 a left
                // one. With 5 items, odd positions sit in the left column: position 1 gets right,
                // position 2 gets left.
                int dp2px = DensityUtils.dp2px(getContext(), 3.0F);
                // Exactly one side gets 3dp, chosen by comparing the parity of getViewLayoutPosition() with the parity
                // of the item count.
                if (layoutParams.getViewLayoutPosition() % 2 == 0 ? adapter.getData().size() % 2 == 0 : adapter.getData().size() % 2 != 0)
                    outRect.right = dp2px;
                else
                    outRect.left = dp2px;
                // With an odd count, the item where getViewLayoutPosition() is 0 gets no side insets, overriding the
                // 3dp set above.
                if (adapter.getData().size() % 2 != 0 && layoutParams.getViewLayoutPosition() == 0) {
                    outRect.right = 0;
                    outRect.left = 0;
                }
            }
        });
        // The adapter is set after the span lookup and decoration are in place.
        rvBenefits.setAdapter(adapter);

    }

    public void setOnRegisterActionListener(OnRegisterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the clicked button.
     */
    public interface OnRegisterActionListener {
        void onContinue(View view);

        void onCancel(View view);
    }
}
