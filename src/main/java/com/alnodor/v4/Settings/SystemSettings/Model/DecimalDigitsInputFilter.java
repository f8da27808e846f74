package com.alnodor.v4.Settings.SystemSettings.Model;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lets an EditText take only a decimal number with at most digitsBeforeZero digits before the
 * point and digitsAfterZero after it, e.g. (10, 2) allows "1234567890.99".
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // the text as it would be after this edit
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        Matcher matcher = pattern.matcher(result);
        if (!matcher.matches()) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
