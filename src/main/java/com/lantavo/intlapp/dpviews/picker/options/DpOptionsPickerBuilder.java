package com.lantavo.intlapp.dpviews.picker.options;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantavo.intlapp.dpviews.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * 单列选项选择器
 * <p>
 * Builds a one-wheel options picker with the library's own title bar (cancel and confirm). A tap
 * on either button goes to the caller's {@link OnLayoutClickListener}, which hands it back to
 * {@link #handleAction(OptionsPickerView, int)}.
 */
public final class DpOptionsPickerBuilder {

    private DpOptionsPickerBuilder() {
    }

    /**
     * Builds the picker over the items; it is not shown yet.
     *
     * @param selectListener gets the picked row when confirm is tapped
     * @param clickListener  gets every tap on the bar's buttons with the button's id
     */
    public static <T> OptionsPickerView<T> build(Context context, OnOptionsSelectListener selectListener,
                                                 final OnLayoutClickListener clickListener, List<T> items) {
        OptionsPickerView<T> picker = new OptionsPickerBuilder(context, selectListener)
                .setLayoutRes(R.layout.dpviews_picker_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button cancel = v.findViewById(R.id.btn_picker_cancel);
                        Button confirm = v.findViewById(R.id.btn_picker_confirm);
                        cancel.setText(LanguageUtils.getString("Contant_Cancel_Cancel"));
                        confirm.setText(LanguageUtils.getString("Gobal_alert_OK"));
                        View.OnClickListener onClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (clickListener != null) {
                                    clickListener.onLayoutClick(view, view.getId());
                                }
                            }
                        };
                        cancel.setOnClickListener(onClick);
                        confirm.setOnClickListener(onClick);
                    }
                })
                .build();
        picker.setPicker(items);
        return picker;
    }

    /**
     * Confirm hands the selected row to the select listener and closes the picker; cancel only
     * closes it. Other ids are ignored.
     */
    public static void handleAction(OptionsPickerView<?> picker, int viewId) {
        if (picker == null) {
            return;
        }
        if (viewId == R.id.btn_picker_confirm) {
            picker.returnData();
            picker.dismiss();
        } else if (viewId == R.id.btn_picker_cancel) {
            picker.dismiss();
        }
    }

    /**
     * Told about taps on the picker's bar buttons.
     */
    public interface OnLayoutClickListener {
        void onLayoutClick(View v, int viewId);
    }
}
