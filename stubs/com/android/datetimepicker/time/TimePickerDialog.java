// Stand-in for the AOSP datetimepicker library (com.android.datetimepicker, not served by any
// registry): a time picker dialog fragment (platform FragmentManager) that starts on the given time,
// in 12- or 24-hour mode, and reports the chosen time to its OnTimeSetListener when Done is pressed.
package com.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Time picker fragment that shows the given start time in 12- or 24-hour mode, keeps the current
 * time across recreation, and passes the chosen hour and minute to the listener when OK is
 * pressed.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private static final String KEY_HOUR = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_24_HOUR = "is_24_hour_view";

    private OnTimeSetListener callback;
    private int initialHourOfDay;
    private int initialMinute;
    private boolean is24HourMode;
    private RadialPickerLayout timePicker;

    public TimePickerDialog() {
        // A public empty constructor, as every fragment needs.
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.initialize(callback, hourOfDay, minute, is24HourMode);
        return dialog;
    }

    public void initialize(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        this.callback = callback;
        this.initialHourOfDay = hourOfDay;
        this.initialMinute = minute;
        this.is24HourMode = is24HourMode;
    }

    public void setOnTimeSetListener(OnTimeSetListener callback) {
        this.callback = callback;
    }

    /** Time the picker shows when it next opens (or now, if it is open). */
    public void setStartTime(int hourOfDay, int minute) {
        this.initialHourOfDay = hourOfDay;
        this.initialMinute = minute;
        if (timePicker != null) {
            timePicker.setTime(hourOfDay, minute);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            initialHourOfDay = savedInstanceState.getInt(KEY_HOUR);
            initialMinute = savedInstanceState.getInt(KEY_MINUTE);
            is24HourMode = savedInstanceState.getBoolean(KEY_24_HOUR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (timePicker != null) {
            outState.putInt(KEY_HOUR, timePicker.getHours());
            outState.putInt(KEY_MINUTE, timePicker.getMinutes());
        } else {
            outState.putInt(KEY_HOUR, initialHourOfDay);
            outState.putInt(KEY_MINUTE, initialMinute);
        }
        outState.putBoolean(KEY_24_HOUR, is24HourMode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timePicker = new RadialPickerLayout(getActivity());
        timePicker.initialize(initialHourOfDay, initialMinute, is24HourMode);
        // Uses an alert dialog around the platform time picker, unlike the library, whose fragment
        // draws its own clock face.
        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timePicker = null;
    }
}
