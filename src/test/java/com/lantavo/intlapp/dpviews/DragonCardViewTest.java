/*
 * Builds the card view in a Robolectric activity and calls setCardData twice on the same instance,
 * so the second call must turn the expired postmark back off rather than only ever switching it
 * on. The test also checks that the empty valid-date argument hides the valid-till label.
 */
package com.lantavo.intlapp.dpviews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The card view's status postmark follows the card's expiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragonCardViewTest {

    @Test
    public void postmarkShowsOnlyForExpiredCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragonCardView card = new DragonCardView(activity);
        // The postmark is looked up once, before any data is set, so both assertions read the same
        // view instance after each setCardData call.
        View postmark = card.findViewById(IdRes.iv_expired);

        card.setCardData(true, "Gold", "1234567812345678", "A B", "", "0", "2", null);
        assertEquals(View.VISIBLE, postmark.getVisibility());

        // Only the first argument changes from the call above; every other value is identical, so
        // the visibility change can come only from that flag.
        card.setCardData(false, "Gold", "1234567812345678", "A B", "", "0", "2", null);
        assertEquals(View.GONE, postmark.getVisibility());
        // No valid date hides the "valid till" label.
        assertEquals(View.GONE, card.findViewById(IdRes.tv_valid_till).getVisibility());
    }
}
