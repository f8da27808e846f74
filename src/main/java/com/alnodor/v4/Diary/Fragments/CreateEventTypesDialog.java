/*
 * Offers a choice of normal, estimate or job event. Each button starts CreateEventActivity with
 * the start and end times, interval flag, title and engineer id from the arguments, plus a type
 * code. onCreateView reads the arguments and wires the close button and the three event buttons.
 * Each event button builds the intent through createIntent with its own code, starts the activity
 * and then dismisses the dialog.
 */
package com.alnodor.v4.Diary.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.R;

public class CreateEventTypesDialog extends DialogFragment {
    Button createNormalEventButton;
    Button estimateEventButton;
    Button jobEventButton;
    ImageButton closeButton;

    String eventTitle = "";
    boolean interval = false;
    long startTime;
    long endTime;
    int engineerId = 0;


    /**
     * Puts every value into extras under fixed keys, with the type code under "EventType"; it
     * needs an attached activity for setClass, so it is only called from the click handlers.
     */
    public Intent createIntent(long startTime, long endTime, boolean interval, String eventTitle, int type, int engineerId){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(getActivity(), CreateEventActivity.class);

        i.putExtra("startTime", startTime);
        i.putExtra("endTime", endTime);
        i.putExtra("interval", interval);
        i.putExtra("EventType", type);
        i.putExtra("eventTitle", eventTitle);
        i.putExtra("engineerid", engineerId);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View eventTypesDialog = inflater.inflate(R.layout.event_create_types, container, false);
        // Requested here, before the fragment's view is placed in the dialog, because window
        // features must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without arguments the times stay 0, interval false and engineerId 0; a present bundle
        // without "eventTitle" sets the title to null.
        if (getArguments() != null) {
            startTime = getArguments().getLong("startTime",0);
            endTime = getArguments().getLong("endTime",0);
            interval = getArguments().getBoolean("interval",false);
            eventTitle = getArguments().getString("eventTitle");
            engineerId = getArguments().getInt("engineerid");
        }

        closeButton = eventTypesDialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        createNormalEventButton = eventTypesDialog.findViewById(R.id.createNormalEvent);
        createNormalEventButton.setOnClickListener(normalEventClickListener);

        estimateEventButton = eventTypesDialog.findViewById(R.id.estimateEvent);
        estimateEventButton.setOnClickListener(estimateEventClickListener);

        jobEventButton = eventTypesDialog.findViewById(R.id.jobevent);
        jobEventButton.setOnClickListener(jobEventClickListener);

        return eventTypesDialog;

    }

    View.OnClickListener normalEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type code 1 is used for the normal event button.
            Intent i = createIntent(startTime, endTime, interval, eventTitle, 1, engineerId);
            startActivity(i);
            dismiss();
        }
    };

    View.OnClickListener estimateEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type code 2 is used for the estimate button.
            Intent i = createIntent(startTime, endTime, interval, eventTitle, 2, engineerId);
            startActivity(i);
            dismiss();
        }
    };

    View.OnClickListener jobEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type code 3 is used for the job button; the activity is started before the dialog is
            // dismissed.
            Intent i = createIntent(startTime, endTime, interval, eventTitle, 3, engineerId);
            startActivity(i);
            dismiss();
        }
    };

}
