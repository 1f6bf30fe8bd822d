// Stand-in for the picker library's (com.contrarywind:Android-PickerView) OptionsPickerView,
// which the build cannot get: a small working replacement with one wheel of options.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one item of a list; each item is shown by its toString().
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1;
    private List<T> options1Items = new ArrayList<>();

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wheel1 = addWheel();
        wheel1.setMinValue(0);
        wheel1.setMaxValue(0);
    }

    /**
     * Sets the items of the wheel and keeps the selected row when it is still in range.
     */
    public void setPicker(List<T> optionsItems) {
        options1Items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        String[] labels = new String[Math.max(1, options1Items.size())];
        labels[0] = "";
        for (int i = 0; i < options1Items.size(); i++) {
            labels[i] = String.valueOf(options1Items.get(i));
        }
        // Shrink the range before swapping the labels, so the picker never sees fewer labels
        // than its range.
        wheel1.setDisplayedValues(null);
        wheel1.setMaxValue(labels.length - 1);
        wheel1.setDisplayedValues(labels);
        setSelectOptions(mPickerOptions.option1);
    }

    /**
     * Selects a row; an index outside the items selects the nearest end.
     */
    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = Math.max(0, Math.min(option1, wheel1.getMaxValue()));
        wheel1.setValue(mPickerOptions.option1);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null && !options1Items.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), 0, 0, clickView);
        }
    }
}
