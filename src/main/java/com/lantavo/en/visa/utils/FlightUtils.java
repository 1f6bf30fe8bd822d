/*
 * Small formatting helpers for flight screens: a direction icon, line-joined text, a dash
 * placeholder and a translated trip title.
 */
package com.lantavo.en.visa.utils;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class FlightUtils {

    public static @DrawableRes
    int getDirectionIcon(String direction) {
        // Only the exact string "Arrivals" selects the arrival icon; any other value, null
        // included, gets the departure icon.
        return "Arrivals".equals(direction) ? R.drawable.icon_home_arrive : R.drawable.icon_home_depart;
    }

    /**
     * For "A" and "B" the result is "A\nB"; for "A" and null it is "A\n" with the newline kept;
     * for null and "B" it is just "B".
     */
    public static String joinNonEmpty(String t1, String t2) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(t1)) {
            builder.append(t1).append("\n");
        }
        if (!TextUtils.isEmpty(t2)) {
            builder.append(t2);
        }
        return builder.toString();
    }

    public static String formatValueOrDash(String value) {
        // Two leading spaces are always added, so an empty value gives "  --".
        return "  " + (TextUtils.isEmpty(value) ? "--" : value);
    }

    public static String getFlightItemTitle(String tripIndex) {
        // A switch on a null String throws NullPointerException, so tripIndex must be non-null;
        // values other than "1" and "2" give an empty title.
        switch (tripIndex) {
            case "1":
                return LanguageUtils.translate("flight_item_DEPART");
            case "2":
                return LanguageUtils.translate("flight_item_RETURN");
            default:
                return "";
        }
    }
}
