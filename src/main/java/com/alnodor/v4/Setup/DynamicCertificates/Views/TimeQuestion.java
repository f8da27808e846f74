/*
 * Asks for a time of day through a picker dialog and shows the chosen value as text, which is also
 * the answer. Tapping the row or its text opens the picker at the current time. The chosen time is
 * written back to the text, with today's date in front when includeDate is set. The activity
 * passed in must be a FragmentActivity, since the constructor casts it and the dialog is shown
 * through its fragment manager.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public class TimeQuestion extends MyFormView{

    Boolean includeDate;
    LinearLayout timeLayout;
    TextView timeValueText;
    FragmentActivity activity;

    public TimeQuestion(Activity activity, FormQParams formParams, boolean includeDate) {
        super(activity, formParams);
        this.activity = (FragmentActivity) activity;
        this.includeDate = includeDate;
        initViews();
    }

    @Override
    public View createView() {
        scrolltoView = LayoutInflater.from(context).inflate(R.layout.dynamic_time_question, null);
        timeValueText = scrolltoView.findViewById(R.id.timeValue);
        return scrolltoView;
    }

    /**
     * Needs scrolltoView and timeValueText, both set by createView. Disabling both views when the
     * form is read-only stops taps from opening the picker.
     */
    void initViews(){
        timeLayout = scrolltoView.findViewById(R.id.timeLayout);
        timeLayout.setOnClickListener(timeClickListener);
        timeValueText.setOnClickListener(timeClickListener);

        timeLayout.setEnabled(formParams.enabled);
        timeValueText.setEnabled(formParams.enabled);
    }

    View.OnClickListener  timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTimePicker(timePickerListener, System.currentTimeMillis());
        }
    };

    void showTimePicker(TimePickerDialog.OnTimeSetListener listener, long timeInMilliSeconds){
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(listener, false);
        try{
            AbstractDateTime dateTime = new DateTime(timeInMilliSeconds);
            timePickerDialog.setStartTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        timePickerDialog.setAccentColor(ContextCompat.getColor(activity, R.color.default_blue_darker));

        // Pending fragment transactions are run before the new dialog is checked and shown.
        activity.getSupportFragmentManager().executePendingTransactions();
        if(!timePickerDialog.isVisible())
            timePickerDialog.show(activity.getSupportFragmentManager(), "");
    }

    TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener(){
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
            // Minutes are zero-padded but hours are not, and seconds are dropped, so 9:05 becomes
            // "9:05" and 14:30 becomes "14:30". With includeDate the text is
            // GeneralMethods.getCurrentDate(), a space, then the time.
            String timeStringFraction = String.format("%02d",minute);
            String timeString = hourOfDay+":"+timeStringFraction;
            String finalString = "";
            if(includeDate){
                String timeString1 = hourOfDay + ":" + timeStringFraction;
                finalString = GeneralMethods.getCurrentDate() + " " + timeString1;
            }else{
                finalString = hourOfDay + ":" + timeStringFraction;
            }
            timeValueText.setText(finalString);
        }
    };

    @Override
    public String getAnswer() {
        return timeValueText.getText().toString();
    }

    @Override
    public void setAnswer(String string) {
        timeValueText.setText(string);
    }
}
