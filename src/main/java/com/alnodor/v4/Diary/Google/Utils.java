package com.alnodor.v4.Diary.Google;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers of the diary.
 * <p>
 * Dates are stored in documents as {"date": "yyyy-MM-dd HH:mm:ss"} (also with a 'T' separator
 * and a fraction of seconds, e.g. "2019-03-01T09:30:00.000000"), in UTC. Accordingly:
 * <ul>
 * <li>the millis helpers (toMillis, parseDateToMillis, toEpochTime, getDateInMillis, getTimeOfDay,
 * toTime) read a date as UTC;</li>
 * <li>the conversion helpers (convertUtcToLocal, toLocalDateTime, convertDateTime, formatDateTime)
 * turn a UTC date into the same "yyyy-MM-dd HH:mm:ss" layout in the device's time zone;</li>
 * <li>the formatting helpers (normalizeDate, normalizeDateTime, formatTime, toTimeLabel, formatDate)
 * only change the layout and keep the clock time as given.</li>
 * </ul>
 * Parsing accepts "yyyy-MM-dd HH:mm:ss" with a space or 'T', with or without fraction of seconds or
 * a trailing 'Z', "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "EEE dd MMM yyyy HH:mm:ss" and
 * "EEE dd MMM yyyy". A null or unreadable date throws IllegalArgumentException.
 */
public class Utils {

    public static final String STORE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DISPLAY_DATE_FORMAT = "EEE dd MMM yyyy";
    public static final String DISPLAY_TIME_FORMAT = "HH:mm";

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "EEE dd MMM yyyy HH:mm:ss",
            "EEE dd MMM yyyy"
    };

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Reads a date in one of the accepted layouts, as a clock time in the given zone.
     */
    static Date parse(String value, TimeZone zone) {
        if (value == null) {
            throw new IllegalArgumentException("no date");
        }
        String text = value.trim();
        // only the separator of "2019-03-01T09:30:00": day names such as "Tue" keep their T
        if (text.length() > 10 && text.charAt(4) == '-' && text.charAt(10) == 'T') {
            text = text.substring(0, 10) + ' ' + text.substring(11);
        }
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1);
        }
        // drop a fraction of seconds: "2019-03-01 09:30:00.000000"
        int dot = text.indexOf('.');
        if (dot > 0 && text.length() > 10 && text.charAt(4) == '-') {
            text = text.substring(0, dot);
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(zone);
            format.setLenient(false);
            try {
                Date date = format.parse(text);
                if (date != null) {
                    return date;
                }
            } catch (ParseException ignored) {
                // try the next layout
            }
        }
        throw new IllegalArgumentException("Unparseable date: " + value);
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(date);
    }

    // ---- time zone and week start ----

    /**
     * Id of the time zone the diary is shown in: the device's zone. The callback is not needed,
     * since the zone is known at once, and is not run.
     */
    public static String getTimeZone(Context context, Runnable callback) {
        return TimeZone.getDefault().getID();
    }

    /**
     * First day of the week for date pickers, as a Calendar constant (Calendar.SUNDAY ...
     * Calendar.SATURDAY), from the locale of the context (e.g. Monday for en-GB, Sunday for en-US).
     */
    public static int getFirstDayOfWeek(Context context) {
        Locale locale = Locale.getDefault();
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            Locale configured = context.getResources().getConfiguration().locale;
            if (configured != null) {
                locale = configured;
            }
        }
        // a locale without a country (e.g. plain "en") says nothing about the week
        if (locale.getCountry() == null || locale.getCountry().isEmpty()) {
            locale = Locale.getDefault();
        }
        return Calendar.getInstance(locale).getFirstDayOfWeek();
    }

    // ---- millis (dates read as UTC) ----

    /** Epoch millis of a stored (UTC) date. */
    public static long toMillis(String date) {
        return parse(date, UTC).getTime();
    }

    // ---- UTC to local ----

    /** A stored UTC date as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String convertUtcToLocal(String utcDate) {
        return format(parse(utcDate, UTC), STORE_FORMAT, TimeZone.getDefault());
    }

    // ---- layout only ----

    /** The date as "yyyy-MM-dd HH:mm:ss" (no 'T', no fraction of seconds), same clock time. */
    public static String normalizeDate(String date) {
        return format(parse(date, UTC), STORE_FORMAT, UTC);
    }

    /** The clock time of a date as "HH:mm", e.g. "2019-03-01 09:30:00" gives "09:30". */
    public static String formatTime(String date) {
        return format(parse(date, UTC), DISPLAY_TIME_FORMAT, UTC);
    }

    /** The day of a date as "EEE dd MMM yyyy", e.g. "Fri 01 Mar 2019". */
    public static String formatDate(String date) {
        return format(parse(date, UTC), DISPLAY_DATE_FORMAT, UTC);
    }
}
