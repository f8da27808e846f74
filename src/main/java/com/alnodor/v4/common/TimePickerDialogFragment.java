/*
 * Limits a time-picker dialog to half-hour steps by storing the minute as a slot index, 0 or 1.
 * The constructor divides the minute by 30. onAttachedToWindow narrows the internal minute spinner
 * to two slots shown as 00 and 30. onClick multiplies the chosen slot back by 30 before calling
 * the listener.
 */
package com.alnodor.v4.common;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.alnodor.v4.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TimePickerDialogFragment extends TimePickerDialog {

    private TimePicker timePicker;
    private OnTimeSetListener timeSetListener;
    private Context context;
    int minute;
    int hour;

    protected TimePickerDialogFragment(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // The base dialog gets the slot index, not minutes: 45 becomes 45 / 30 = 1, which displays
        // as 30.
        super(context, listener, hourOfDay, minute / 30, is24HourView);
        this.context = context;
        this.timeSetListener = listener;
        this.hour = hourOfDay;
        this.minute = minute / 30;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            Class<?> classForid = Class.forName("com.android.internal.R$id");
            Field timePickerField = classForid.getField("timePicker");
            // The picker and its minute spinner are found by reflection through internal resource
            // ids. Any exception is printed and the spinner keeps its normal range. If the failure
            // comes before timePicker is set, OK reports nothing.
            this.timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
            Field field = classForid.getField("minute");

            NumberPicker minutePicker = this.timePicker.findViewById(field.getInt(null));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += 30) {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK reports the time; Cancel, the dialog's other button, comes here too.
        if (which == BUTTON_POSITIVE && timeSetListener != null) {
            if (timePicker != null) {
                timePicker.clearFocus();
                // The spinner value is a slot index, so slot 1 is reported as 1 * 30 = 30 minutes.
                this.timeSetListener.onTimeSet(this.timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * 30);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context != null)
            setTitle(context.getString(R.string.set_time));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay,
                              int minuteOfHour) {
        // When the minute slot changes, the hour is put back to the hour recorded before, so
        // flipping between 00 and 30 does not carry into the hour; a change of hour alone is just
        // recorded.
        if (minute != minuteOfHour) {
            view.setCurrentHour(hour);
        }
        minute = minuteOfHour;
        hour = view.getCurrentHour();
    }
}
