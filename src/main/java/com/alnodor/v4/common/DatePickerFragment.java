/*
 * Wraps a DatePickerDialog in a framework DialogFragment and writes the chosen date into a
 * TextView. The caller passes year, month, day and an optional "setminimumdate" flag through
 * setArguments, and the target views through setViews or setDateView, before the dialog is shown.
 * onCreateDialog builds the picker from those values. On a pick, the listener formats the date,
 * hides the container and sets the text.
 */
package com.alnodor.v4.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    private int year;
    /**
     * Zero-based, as DatePickerDialog expects; onDateSet adds 1 before formatting.
     */
    private int month;
    private int day;
    DatePickerDialog datePickerDialog;
    TextView dateView;
    boolean setMinimumDate = false;
    LinearLayout dateViewContainer;

    public void setViews(TextView date,LinearLayout dateCont){
        this.dateView = date;
        this.dateViewContainer = dateCont;
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Built without zero padding: picking the third month and fifth day gives month 2 and
            // day 5, producing "-3-5" at the end of the string that formatDate receives.
            String formatted = GeneralMethods.formatDate(""+year+"-"+(month + 1)+"-"+day);

            // Either view may be unset, so each is checked for null independently.
            if(dateViewContainer != null){
                dateViewContainer.setVisibility(View.GONE);
            }
            if(dateView!=null ) {
                dateView.setText(formatted);
            }
        }
    };
    /**
     * Uses datePickerDialog, which only exists after onCreateDialog, so this must not be called
     * before the dialog is built. The minimum is the current moment.
     */
    public void setMinimumDateToToday(){
        Date today = Calendar.getInstance().getTime();
        if(today!=null) {
            datePickerDialog.getDatePicker().setMinDate(today.getTime());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        datePickerDialog = new DatePickerDialog(getActivity(),R.style.datepicker ,dateSetListener,year, month, day);
        if(setMinimumDate){
            setMinimumDateToToday();
        }
        return datePickerDialog;
    }
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt returns 0 for a missing key, so absent values start the picker at year 0,
        // the first month, day 0.
        this.year = args.getInt("year");
        this.month = args.getInt("month");
        this.day = args.getInt("day");
        // Only overwritten when the key is present; otherwise the field keeps its false default.
        if(args.containsKey("setminimumdate")){
            this.setMinimumDate = args.getBoolean("setminimumdate");
        }
    }
    public void setDateView(TextView dateView) {
        this.dateView = dateView;
    }
}
