/*
 * Shows a read-only dialog with one phone call's date, author, call type, contact and note. A
 * factory stores the chosen item under "object_key". onCreate copies its values into string
 * fields, reading a PhoneCallDetailsItem on tablets and a NotesCombinedDetailsItem elsewhere.
 * onViewCreated then writes the values to the bound text views after reformatting the date, and
 * the toolbar offers only cancel.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.common.Notes.Model.PhoneCallDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PhoneCallsDetailsFragment#newInstanceFromCombinedItem} factory method to
 * create an instance of this fragment.
 */
public class PhoneCallsDetailsFragment extends BaseDialogFragment {
    @BindView(R.id.dateValue) TextView dateView;
    @BindView(R.id.createdbyValue) TextView careatedbyView;
    @BindView(R.id.calltypeValue) TextView calltypeView;
    @BindView(R.id.contactValue) TextView contactView;
    @BindView(R.id.noteValue) TextView noteView;
    String recordUuid = "";
    /**
     * Copied from the argument item in onCreate; all of them stay null when there are no arguments
     * or no item.
     */
    private String createdBy, callType, contact, note, date;
    NotesCombinedDetailsItem combinedItem;
    PhoneCallDetailsItem detailsItem;
    Toolbar toolbar;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment PhoneCallsDetailsFragment.
     */
    public static PhoneCallsDetailsFragment newInstanceFromCombinedItem(String uuid, NotesCombinedDetailsItem item) {
        PhoneCallsDetailsFragment fragment = new PhoneCallsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same argument layout as newInstanceFromCombinedItem, with only the item type differing.
     * onCreate picks the type to expect from the device, so this factory is the one for tablets.
     */
    public static PhoneCallsDetailsFragment newInstanceFromDetailsItem(String uuid, PhoneCallDetailsItem item) {
        PhoneCallsDetailsFragment fragment = new PhoneCallsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In the generic_cancel menu only cancel is handled; any other id falls through and returns
     * false.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.phoneCalls));
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast follows the device type, not the stored object, so the factory must match
            // it; a combined item passed on a tablet would fail the cast.
            if (GeneralMethods.isTablet(getActivity())) {
                detailsItem = (PhoneCallDetailsItem) getArguments().getParcelable("object_key");
                if (detailsItem != null) {
                    contact = detailsItem.getContact();
                    note = detailsItem.getNote();
                    callType = detailsItem.getCallType();
                    date = detailsItem.getDate();
                    createdBy = detailsItem.getEngineerName();
                }
            } else {
                // On other devices the combined item supplies the same five values through its own
                // getter names.
                combinedItem = (NotesCombinedDetailsItem) getArguments().getParcelable("object_key");
                if (combinedItem != null) {
                    contact = combinedItem.getContact();
                    note = combinedItem.getNote();
                    callType = combinedItem.getCalltype();
                    date = combinedItem.getDate();
                    createdBy = combinedItem.getUser();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.phonecalls_view, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The dialog's own title bar is removed because the toolbar shows the title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        try {
            // The texts are set before the date is reformatted. If reformatting throws, the other
            // fields already show their values and only the date view is left unset before the
            // error toast.
            careatedbyView.setText(createdBy);
            calltypeView.setText(callType);
            contactView.setText(contact);
            noteView.setText(note);
            // Converts a stored "yyyy-MM-dd HH:mm:ss" value into weekday, day, short month and
            // year, followed in parentheses by the 12-hour time and its AM/PM marker.
            date = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (hh:mm aa)");
            dateView.setText(date);
        } catch (Exception e) {
            final String messageText = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), messageText, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
