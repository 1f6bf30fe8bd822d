/*
 * Opens the detail screen that matches a numeric type code and passes the item id as the "id"
 * extra. Codes "1" open the lounge screen, "2" and "7" open the dining screen, and "3" or any
 * other code opens nothing. The type must not be null, because a Java string switch on null throws
 * NullPointerException.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.os.Bundle;

import com.lantavo.en.visa.activity.dining.DiningDetailActivity;
import com.lantavo.en.visa.activity.lounge.LoungeDetailActivity;
import com.lantavo.intlapp.utils.ActivityNavigator;

public class DetailRouter {

    public static void openDetail(Context context, String id, String type) {
        // Stays null for code "3" and for unknown codes, and the guard below then skips
        // navigation.
        Class activity = null;

        switch (type) {
            case "1":
                activity = LoungeDetailActivity.class;
                break;
            case "2":
                activity = DiningDetailActivity.class;
                break;
            case "3":
                break;
            case "7":
                activity = DiningDetailActivity.class;
                break;
        }
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            ActivityNavigator.start(context, activity, bundle);
        }
    }
}
