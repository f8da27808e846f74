/*
 * Shows one diary event, looked up by the uuid given to newInstance, in a dialog with its date,
 * start and end time, description and multi-line address. It also offers a toolbar cancel item and
 * a button that opens WorkAddressTabsActivity with that event. newInstance stores the uuid in the
 * arguments and onCreate reads it back. onCreateView inflates the layout and sets up the toolbar,
 * then onViewCreated loads the document, builds the display strings into fields and fills the
 * bound views. The button listener uses clashingEvent from onViewCreated, which is still null if
 * loading stopped early.
 */
package com.alnodor.v4.Jobs.Common.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

public class ClashingDiaryEventFragment extends BaseDialogFragment {
    @BindView(R.id.gotoeventbutton)
    Button gotoeventbutton;
    @BindView(R.id.dateValue)
    TextView dateView;
    @BindView(R.id.timeValue)
    TextView timeView;
    @BindView(R.id.descriptionValue)
    TextView descriptionView;
    @BindView(R.id.addressValue)
    TextView addressView;

    /**
     * Id of the Couchbase document to load, read from the "uuid" argument in onCreate.
     */
    String eventUuid;

    String addressJson;
    String eventName;
    String startDate;
    String endDate;
    String dateText;
    String description;
    String addressText;
    String startTimeText;
    String endTimeText;
    Toolbar toolbar;
    Event clashingEvent;

    /**
     * The uuid is stored under the key "uuid", which onCreate reads back, so the two keys must
     * stay the same.
     */
    public static ClashingDiaryEventFragment newInstance(String eventUuid) {
        ClashingDiaryEventFragment adhocSelector = new ClashingDiaryEventFragment();
        Bundle args = new Bundle();
        args.putString("uuid", eventUuid);
        adhocSelector.setArguments(args);
        return adhocSelector;
    }

    /**
     * Must run after onCreateView has assigned toolbar; only the cancel item is handled, and any
     * other item returns false.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.clashing));
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields across activity recreation instead of being
        // rebuilt from the arguments.
        setRetainInstance(true);
        getActivity().setTitle(R.string.address);
        if (getArguments() != null) {
            eventUuid = getArguments().getString("uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.diary_clash_view, container, false);
        toolbar = v.findViewById(R.id.toolbar);
        setupToolbar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If the binding left the button null, the failure is logged and loading still goes
            // on.
            gotoeventbutton.setOnClickListener(gotoEventClickListener);
        } catch (Exception ex) {
            Log.d("Error", "Error to get Original type", ex);
            GeneralMethods.logException(ex, getActivity());
        }

        Document doc;
        try {
            // A document whose properties are null, or any failure here, ends the method and
            // leaves the views unfilled.
            doc = App.getDatabase().getDocument(eventUuid);

            if (doc.getProperties() == null) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            // A null event also leaves the views empty, with no message.
            clashingEvent = DBHelper.createEventFromDocument(getActivity(), doc);
            if (clashingEvent == null) {
                return;
            }
            addressJson = clashingEvent.address;
            eventName = clashingEvent.title;

            // The converted value is later parsed with the pattern "yyyy-MM-dd HH:mm:ss", so the
            // conversion must return that shape.
            startDate = Utils.convertUtcToLocal(clashingEvent.startDateTime);

            // Show an end time of 23:59:59 as 00:00:00
            String endDateTime = clashingEvent.endDateTime;
            // A null end time throws here and lands in the outer catch, which shows the error
            // toast.
            if (endDateTime.contains("23:59:59")) {
                // Only the displayed end time is rewritten; the event passed on by the button
                // keeps its stored end time.
                endDateTime = endDateTime.replace("23:59:59", "00:00:00");
            }

            endDate = Utils.convertUtcToLocal(endDateTime);
            // Only the start date is shown, as weekday, day, short month and year; the end date is
            // used just for its time.
            dateText = GeneralMethods.reformatDate(startDate, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
            description = clashingEvent.description;

            try {
                // Any failure while parsing or casting the address is only logged, and the other
                // values are still shown.
                Map<String, Object> addressData = GeneralMethods.getDocumentUserProperties(addressJson);

                // The first line is turned from null into empty so that the appends below never
                // produce "null". Each later part is appended on its own line only when it is
                // non-empty.
                addressText = DBHelper.nullToEmpty((String) addressData.get("addressline1"));
                String addressLine2 = (String) addressData.get("addressline2");
                String addressLine3 = (String) addressData.get("addressline3");
                String town = (String) addressData.get("town");
                String county = (String) addressData.get("county");
                String postcode = (String) addressData.get("postcode");
                if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                    addressText += "\n" + addressLine2;
                }
                if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                    addressText += "\n" + addressLine3;
                }
                if (!DBHelper.nullToEmpty(town).equals("")) {
                    addressText += "\n" + town;
                }
                if (!DBHelper.nullToEmpty(county).equals("")) {
                    addressText += "\n" + county;
                }
                if (!DBHelper.nullToEmpty(postcode).equals("")) {
                    addressText += "\n" + postcode;
                }
                // When the first line is empty the text starts with a newline, so, for example,
                // "\nTown\nPostcode" becomes "Town\nPostcode".
                if (addressText.startsWith("\n")) {
                    addressText = addressText.substring(1);
                }
            } catch (Exception ex) {
                Log.d("Error", "error to get view", ex);
            }

            // "hh:mm aa" uses the 12-hour hour with a marker, so 14:30 shows as "02:30 PM".
            startTimeText = GeneralMethods.reformatDate(startDate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
            endTimeText = GeneralMethods.reformatDate(endDate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");

            dateView.setText(dateText);
            // Gives text such as "09:00 AM - 05:30 PM".
            timeView.setText(startTimeText + " - " + endTimeText);
            descriptionView.setText(description);
            addressView.setText(addressText);
        } catch (Exception ex) {
            // Any failure while building or showing the values ends with this toast. The toast is
            // itself guarded because getString fails once the fragment is no longer attached.
            try {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * The dialog is dismissed first, then the stored event is passed on under "CalEvent" with its
     * original, unrewritten end time.
     */
    View.OnClickListener gotoEventClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gotoeventbutton:
                    dismiss();
                    Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                    intent.putExtra("CalEvent", clashingEvent);
                    startActivity(intent);
                    ResourceHelper.transitionSlideRight(getActivity());
                    break;
            }
        }
    };
}
