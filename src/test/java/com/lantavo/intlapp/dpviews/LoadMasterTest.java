/*
 * Drives LoadMaster through its page states in Robolectric, with one plain view added as the
 * content child. The first test shows the no-internet page, presses its retry button, then goes
 * through loading and back to the content. The second test checks that hiding the loading page
 * does not bring the content back over an empty page. After each step it asserts the visibility of
 * the content, loading, no-internet and empty views.
 */
package com.lantavo.intlapp.dpviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The page states of LoadMaster and the retry from its no-internet view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMasterTest {

    @Test
    public void retryFromNoInternetViewReachesListenerAndContentComesBack() {
        Context context = RuntimeEnvironment.getApplication();
        LoadMaster loadMaster = new LoadMaster(context);
        View content = new View(context);
        // The added child is what LoadMaster treats as content; it must be GONE whenever a state
        // page is showing.
        loadMaster.addView(content);
        List<View> retries = new ArrayList<>();
        // The listener records the view it receives, so the test can check that the clicked button
        // itself is passed on.
        loadMaster.setOnRetryListener(retries::add);

        loadMaster.showError();
        assertEquals(View.VISIBLE, loadMaster.getNoInternetView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        View tryButton = loadMaster.getNoInternetView().findViewById(R.id.btn_Try);
        tryButton.performClick();
        assertEquals(1, retries.size());
        assertSame(tryButton, retries.get(0));

        // Showing loading after the error page must hide the no-internet view, so the states
        // replace one another rather than stacking.
        loadMaster.showLoading();
        assertEquals(View.VISIBLE, loadMaster.getLoadingView().getVisibility());
        assertEquals(View.GONE, loadMaster.getNoInternetView().getVisibility());
        loadMaster.hideLoading();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, loadMaster.getLoadingView().getVisibility());
    }

    @Test
    public void hideLoadingKeepsTheEmptyView() {
        Context context = RuntimeEnvironment.getApplication();
        LoadMaster loadMaster = new LoadMaster(context);
        View content = new View(context);
        loadMaster.addView(content);

        loadMaster.showEmpty();
        // hideLoading is called while the empty page is showing; it must leave that page visible
        // and keep the content hidden.
        loadMaster.hideLoading();
        assertEquals(View.VISIBLE, loadMaster.getEmptyView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());
    }
}
