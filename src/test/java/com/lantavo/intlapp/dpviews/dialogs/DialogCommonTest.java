/*
 * Shows two dialog fragments in a Robolectric AppCompatActivity and presses their buttons.
 * DialogCommon is configured fluently: a view-create listener fills the content text, and a button
 * listener records each code and the dialog it was given. The second test builds a
 * CloseDialogFragment from a CloseDialogConfig and checks that pressing its button both dismisses
 * the dialog and calls the click listener. Both tests also confirm that a non-cancellable setting
 * carries over to isCancelable.
 */
package com.lantavo.intlapp.dpviews.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lantavo.intlapp.dpviews.R;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog buttons reach their callbacks with their codes; cancel settings hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogCommonTest {

    /**
     * Each test gets its own fully set-up activity, so that activity's fragment manager can show
     * the dialog.
     */
    private AppCompatActivity startActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void buttonsReportNegativeAndPositiveCodes() {
        AppCompatActivity activity = startActivity();
        List<Integer> codes = new ArrayList<>();
        List<DialogFragment> dialogs = new ArrayList<>();
        // Cancelable is set to false here and checked after the clicks, at the end of the test.
        DialogCommon dialog = DialogCommon.newInstance()
                .setDialogCancelable(false)
                .setViewCreateListener((window, root, title, content, negative, positive, parent) -> content.setText("sure?"))
                .setOnButtonClickListener((d, which) -> {
                    dialogs.add(d);
                    codes.add(which);
                });
        dialog.show(activity.getSupportFragmentManager(), "common");
        // Running the pending transactions commits the show now, and idling the main looper runs
        // any work posted during creation before the view is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertNotNull(root);
        assertEquals("sure?", ((android.widget.TextView) root.findViewById(R.id.tv_content)).getText().toString());
        // Negative is clicked before positive, so index 0 of codes must hold BUTTON_NEGATIVE and
        // index 1 BUTTON_POSITIVE.
        root.findViewById(R.id.btn_negative).performClick();
        root.findViewById(R.id.btn_positive).performClick();
        assertEquals(2, codes.size());
        assertEquals(DialogCommon.BUTTON_NEGATIVE, (int) codes.get(0));
        assertEquals(DialogCommon.BUTTON_POSITIVE, (int) codes.get(1));
        // The callback receives the DialogCommon instance itself, not a copy or a wrapper.
        assertEquals(dialog, dialogs.get(0));
        assertFalse(dialog.isCancelable());
    }

    @Test
    public void closeDialogButtonDismissesThenCallsBack() {
        AppCompatActivity activity = startActivity();
        List<View> clicks = new ArrayList<>();
        CloseDialogFragment dialog = CloseDialogFragment.create(new CloseDialogConfig.Builder()
                .content("done")
                .button("OK")
                .cancellable(false)
                .build());
        // The listener records each view it receives, so the count shows how many times it fired.
        dialog.setButtonClickListener(clicks::add);
        dialog.show(activity.getSupportFragmentManager(), "close");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isCancelable());
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.btn_positive).performClick();
        // Dismissal may be posted, so the looper is idled before checking the callback and the
        // dialog state.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        // After dismissal the fragment may have dropped its dialog or merely hidden it; either
        // outcome passes.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
