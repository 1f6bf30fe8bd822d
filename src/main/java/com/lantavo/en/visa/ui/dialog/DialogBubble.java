/*
 * Popup bubble offering two actions, adding by Visa card or by activation code, placed against an
 * anchor view. The caller sets the anchor and the listener through the chained setters before
 * showing it. initViews positions the bubble below the anchor and sets the localized texts. A tap
 * on either row dismisses the bubble and then calls the matching listener method if a listener is
 * set.
 */
package com.lantavo.en.visa.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.BubbleRelativeLayout;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class DialogBubble extends BaseDialogFragment implements View.OnClickListener {

    private View anchorView;
    private DialogBubble.BubbleActionListener listener;

    public static DialogBubble newInstance() {
        return new DialogBubble();
    }

    public DialogBubble setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public DialogBubble setListener(BubbleActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // Pins the window to the top-left of the screen, so positions inside it are measured
            // from that corner.
            lp.gravity = Gravity.START | Gravity.TOP;
            window.setAttributes(lp);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bubble;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // Both rows route their clicks through ClickListenerProxy to this class's onClick.
        ClickListenerProxy.wrapClickListener(findView(R.id.ll_add_by_visa_card), this);
        ClickListenerProxy.wrapClickListener(findView(R.id.ll_add_by_activation_code), this);
    }

    @Override
    protected void initViews() {
        setCancelable(true);

        // Stays null when no anchor is set; the bubble then keeps the layout's own top margin and
        // leg position, and only the leg orientation below is applied.
        BubbleRect bubbleRect = null;
        if (anchorView != null) {
            int[] anchorTL = new int[2];
            // Fills anchorTL with the anchor's x and y screen position in pixels.
            anchorView.getLocationOnScreen(anchorTL);
            bubbleRect = new BubbleRect();
            bubbleRect.left = anchorTL[0];
            bubbleRect.top = anchorTL[1];
        }

        BubbleRelativeLayout bubbleRelativeLayout = findView(R.id.brl_bg);
        if (bubbleRect != null) {
            // 设置Top, BubbleRelativeLayout布局顶部与anchor所在View的底部对其
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleRelativeLayout.getLayoutParams();
            // For example, an anchor 120 px high with 20 px of bottom padding gives a 100 px top
            // margin.
            layoutParams.topMargin = anchorView.getHeight() - anchorView.getPaddingBottom();
            bubbleRelativeLayout.setLayoutParams(layoutParams);

            // 设置Leg的位置
            bubbleRelativeLayout.setAnchorView(anchorView);
        }
        // 设置Leg的方向和偏向
        bubbleRelativeLayout.setLegOrientation(0, DensityUtils.getScreenWidth(context));

        ((TextView) findView(R.id.tv_add_by_visa_card)).setText(LanguageUtils.getLanguageText("V2.4_MemberShips_Add_by_Visa_Card"));
        ((TextView) findView(R.id.tv_add_by_activation_code)).setText(LanguageUtils.getLanguageText("V2.4_MemberShips_Add_by_Activation_Code"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_by_visa_card:
                // Each row dismisses the bubble before notifying the listener; with no listener
                // set, the tap only closes it.
                dismiss();
                if (getListener() != null) {
                    getListener().onAddByVisaCard();
                }
                break;

            case R.id.ll_add_by_activation_code:
                dismiss();
                if (getListener() != null) {
                    getListener().onAddByActivationCode();
                }
                break;
        }
    }

    public DialogBubble.BubbleActionListener getListener() {
        return listener;
    }


    /**
     * 气泡矩形定位
     */
    public static class BubbleRect implements Parcelable {
        private int left;
        private int top;

        public BubbleRect() {
        }

        protected BubbleRect(Parcel in) {
            left = in.readInt();
            top = in.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(left);
            dest.writeInt(top);
        }

        public static final Creator<BubbleRect> CREATOR = new Parcelable.Creator<BubbleRect>() {
            public BubbleRect createFromParcel(Parcel in) {
                return new BubbleRect(in);
            }

            public BubbleRect[] newArray(int size) {
                return new BubbleRect[size];
            }
        };
    }

    public interface BubbleActionListener {
        void onAddByVisaCard();

        void onAddByActivationCode();
    }
}
