/*
 * Checks DateValidator.isValidExpiry. It must accept the current month with a four- or two-digit
 * year, and reject month 13, last year, a year 21 ahead and a non-numeric month.
 */
package com.alnodor.v4.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateValidatorTest {
    @Test
    public void expiryIsCheckedAgainstTheCurrentMonth() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 month the validator expects;
        // March becomes "3".
        String month = String.valueOf(now.get(Calendar.MONTH) + 1);
        String year = String.valueOf(now.get(Calendar.YEAR));
        assertTrue(DateValidator.isValidExpiry(month, year));
        assertTrue(DateValidator.isValidExpiry(month, year.substring(2)));
        assertFalse(DateValidator.isValidExpiry("13", year));
        assertFalse(DateValidator.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR) - 1)));
        assertFalse(DateValidator.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR) + 21)));
        assertFalse(DateValidator.isValidExpiry("1a", year));
    }
}
