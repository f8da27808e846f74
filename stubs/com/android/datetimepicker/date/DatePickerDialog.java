// Stand-in for the AOSP datetimepicker library (com.android.datetimepicker, not served by any
// registry): a date picker dialog fragment (platform FragmentManager) that starts on the given date,
// limits the choice to a year range, starts weeks on the given day and reports the chosen date to
// its OnDateSetListener. The picking itself is the platform's date picker.
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker fragment that keeps its starting date, first weekday and year range in fields,
 * carries them across recreation through the instance bundle, and turns them into min and max
 * dates on the picker when the dialog is built; a confirmed date is stored and passed to the
 * listener.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_WEEK_START = "week_start";
    private static final String KEY_YEAR_START = "year_start";
    private static final String KEY_YEAR_END = "year_end";
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private OnDateSetListener callBack;
    private int year;
    private int month;
    private int day;
    private int weekStart = Calendar.getInstance().getFirstDayOfWeek();
    private int minYear = DEFAULT_START_YEAR;
    private int maxYear = DEFAULT_END_YEAR;

    public DatePickerDialog() {
        // A public empty constructor, as every fragment needs.
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(callBack, year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void initialize(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        this.callBack = callBack;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.callBack = listener;
    }

    /** startOfWeek is a Calendar day constant, Calendar.SUNDAY to Calendar.SATURDAY. */
    public void setFirstDayOfWeek(int startOfWeek) {
        if (startOfWeek < Calendar.SUNDAY || startOfWeek > Calendar.SATURDAY) {
            throw new IllegalArgumentException("Value must be between Calendar.SUNDAY and Calendar.SATURDAY");
        }
        this.weekStart = startOfWeek;
    }

    public void setYearRange(int startYear, int endYear) {
        if (endYear <= startYear) {
            throw new IllegalArgumentException("Year end must be larger than year start");
        }
        this.minYear = startYear;
        this.maxYear = endYear;
    }

    public int getFirstDayOfWeek() {
        return weekStart;
    }

    public int getMinYear() {
        return minYear;
    }

    public int getMaxYear() {
        return maxYear;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR);
            month = savedInstanceState.getInt(KEY_MONTH);
            day = savedInstanceState.getInt(KEY_DAY);
            weekStart = savedInstanceState.getInt(KEY_WEEK_START);
            minYear = savedInstanceState.getInt(KEY_YEAR_START);
            maxYear = savedInstanceState.getInt(KEY_YEAR_END);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, day);
        outState.putInt(KEY_WEEK_START, weekStart);
        outState.putInt(KEY_YEAR_START, minYear);
        outState.putInt(KEY_YEAR_END, maxYear);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the platform's date picker dialog, unlike the library, whose fragment inflates
        // its own month and year views.
        android.app.DatePickerDialog dialog =
                new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker picker = dialog.getDatePicker();
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.setFirstDayOfWeek(weekStart);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        if (callBack != null) {
            callBack.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }
}
