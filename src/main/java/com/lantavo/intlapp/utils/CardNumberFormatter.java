package com.lantavo.intlapp.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display forms of card numbers and card dates.
 */
public final class CardNumberFormatter {

    private CardNumberFormatter() {
    }

    /**
     * Groups the number in blocks of four, e.g. "123456789" becomes "1234 5678 9"; null gives "".
     */
    public static String format(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String digits = number.replace(" ", "");
        StringBuilder sb = new StringBuilder(digits.length() + digits.length() / 4);
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String formatCardNumber(String number) {
        return format(number);
    }

    /**
     * A "yyyy-MM-dd" date (time part ignored) as "MM/yy" when monthYear is set, else as
     * "dd/MM/yyyy"; text that is not such a date is returned unchanged.
     */
    public static String formatDate(Context context, String packageName, String date, boolean monthYear) {
        if (TextUtils.isEmpty(date) || date.length() < 10) {
            return date == null ? "" : date;
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
            return new SimpleDateFormat(monthYear ? "MM/yy" : "dd/MM/yyyy", Locale.US).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}
