/*
 * Builds an options picker over two rows and drives it through DpOptionsPickerBuilder.handleAction
 * with the cancel id and then the confirm id, checking that only confirm reaches the listener and
 * that it passes the selected first-column index.
 */
package com.lantavo.intlapp.dpviews.picker.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantavo.intlapp.dpviews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Confirm hands the selected row to the listener; cancel hands nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DpOptionsPickerBuilderTest {

    @Test
    public void confirmReportsSelectedRowAndCancelDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        // The listener records only options1, the index in the first column.
        OptionsPickerView<String> picker = DpOptionsPickerBuilder.build(activity,
                (options1, options2, options3, v) -> picked.add(options1), null,
                Arrays.asList("Male", "Female"));
        // Index 1 selects "Female"; confirm must report exactly this index.
        picker.setSelectOptions(1);
        picker.show();

        DpOptionsPickerBuilder.handleAction(picker, R.id.btn_picker_cancel);
        assertTrue(picked.isEmpty());

        // The picker is shown again before confirming, so confirm acts on a showing picker.
        picker.show();
        DpOptionsPickerBuilder.handleAction(picker, R.id.btn_picker_confirm);
        assertEquals(Arrays.asList(1), picked);
        assertTrue(!picker.isShowing());
    }
}
