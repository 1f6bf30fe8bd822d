// Plain stand-in for the Stripe Android SDK's Card (billing; not served here). The checks are
// real: card number by brand length and Luhn, expiry against today, CVC length by brand.
package com.stripe.android.model;

import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * Card details entered by the user, with local checks before tokenising.
 */
public final class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    private Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public static Card create(@Nullable String number, @Nullable Integer expMonth,
                              @Nullable Integer expYear, @Nullable String cvc) {
        return new Card(number, expMonth, expYear, cvc);
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    /**
     * True when the number is all digits, of its brand's length (15 American Express, 14 Diners
     * Club, 16 other known brands; 16-19 UnionPay) and passes the Luhn check.
     */
    public boolean validateNumber() {
        if (number == null || !number.matches("\\d+")) {
            return false;
        }
        int length = number.length();
        boolean validLength;
        if (isAmericanExpress()) {
            validLength = length == 15;
        } else if (number.matches("^(30[0-59]|3[689]).*")) {
            validLength = length == 14;
        } else if (number.startsWith("62")) {
            validLength = length >= 16 && length <= 19;
        } else if (number.matches("^(4|5[1-5]|2[2-7]|6011|64[4-9]|65|35).*")) {
            validLength = length == 16;
        } else {
            validLength = false;
        }
        return validLength && isLuhnValid(number);
    }

    private boolean isAmericanExpress() {
        return number != null && (number.startsWith("34") || number.startsWith("37"));
    }

    private static boolean isLuhnValid(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * True when the month is 1-12 and the card has not expired before the current month; a
     * two-digit year counts in this century.
     */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = expYear < 100 ? expYear + now.get(Calendar.YEAR) / 100 * 100 : expYear;
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expMonth >= thisMonth);
    }

    /**
     * True when the CVC is all digits: 4 for American Express, 3 for other brands, 3 or 4 when the
     * brand is unknown.
     */
    public boolean validateCVC() {
        if (cvc == null || !cvc.matches("\\d+")) {
            return false;
        }
        int length = cvc.length();
        if (isAmericanExpress()) {
            return length == 4;
        }
        if (number == null || number.isEmpty()) {
            return length == 3 || length == 4;
        }
        return length == 3;
    }
}
