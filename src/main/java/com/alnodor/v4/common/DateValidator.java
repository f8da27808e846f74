/*
 * Decides whether an expiry month and year, given as digit strings, are still valid compared with
 * the current calendar date. Years are reduced to two digits, so the century is ignored. A year is
 * accepted from the current one up to 20 years ahead, wrapping past 99.
 */
package com.alnodor.v4.common;

import android.text.TextUtils;

import java.util.Calendar;

public class DateValidator {
    /**
     * The calendar is captured once, when the class loads, so later checks compare against that
     * moment rather than the time of the call.
     */
    private final static DateValidator defaultValidator = new DateValidator(Calendar.getInstance());
    private final Calendar calendar;

    protected DateValidator(Calendar calendar) {
        this.calendar = calendar;
    }

    private int getMonth() { return calendar.get(Calendar.MONTH) + 1; }
    private int getYearTwoDigit() { return calendar.get(Calendar.YEAR) % 100; }

    public static boolean isValidExpiry(String month, String year) {
        return defaultValidator.matchesExpiry(month, year);
    }

    protected boolean matchesExpiry(String month, String year) {
        if (TextUtils.isEmpty(month)) return false;
        if (TextUtils.isEmpty(year)) return false;
        if (!TextUtils.isDigitsOnly(month) || !TextUtils.isDigitsOnly(year)) return false;

        int monthNum = Integer.parseInt(month);
        if (monthNum < 1 || monthNum > 12) return false;

        int currYear2Digit = getYearTwoDigit();
        int inYear2Digit = 0;
        switch (year.length()) {
            case 2: inYear2Digit = Integer.parseInt(year); break;
            // A four-digit year keeps only its last two digits, so the leading two digits do not
            // affect the result.
            case 4: inYear2Digit = Integer.parseInt(year.substring(2)); break;
            default: return false;
        }

        // With a current two-digit year of 95: input 95 with a month before the current month is
        // rejected; input 5 gives 5+100-95=10, within 20, so it is accepted across the wrap; input
        // 70 gives 75, so it is rejected. With a current year of 10, input 31 exceeds 10+20 and is
        // rejected.
        if (inYear2Digit == currYear2Digit && monthNum < getMonth()) return false;
        else if (inYear2Digit < currYear2Digit && inYear2Digit + 100 - currYear2Digit > 20) return false;
        else return !(inYear2Digit > currYear2Digit + 20);
    }
}
