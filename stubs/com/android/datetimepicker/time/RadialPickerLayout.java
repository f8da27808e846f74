// Stand-in for the AOSP datetimepicker library (com.android.datetimepicker, not served by any
// registry): the time picking view of the TimePickerDialog, here holding the platform's time picker,
// and handed to OnTimeSetListener with the chosen time.
package com.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

    private final TimePicker timePicker;

    public RadialPickerLayout(Context context) {
        this(context, null);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        timePicker.setIs24HourView(is24HourMode);
        setTime(hourOfDay, minute);
    }

    public void setTime(int hourOfDay, int minute) {
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    /** Hour of day, 0 to 23. */
    public int getHours() {
        return timePicker.getHour();
    }

    public int getMinutes() {
        return timePicker.getMinute();
    }

    /** 0 for AM, 1 for PM. */
    public int getIsCurrentlyAmOrPm() {
        return timePicker.getHour() < 12 ? 0 : 1;
    }
}
