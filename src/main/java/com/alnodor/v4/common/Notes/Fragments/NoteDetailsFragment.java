/*
 * Shows one note read-only in a dialog: title, description, formatted date, and check or cross
 * icons for the alert and stop-work flags. newInstance packs a uuid and a Parcelable
 * NotesCombinedDetailsItem. onCreate unpacks them and works out noteType from the uuid's original
 * type. onCreateView builds the toolbar menu, and onViewCreated fills the views. For note types,
 * Edit closes this dialog and opens NoteGeneralAddEditFragment if the user has update permission
 * for noteType.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;

public class NoteDetailsFragment extends BaseDialogFragment {

    String relatedUuid;
    NotesCombinedDetailsItem detailsItem;
    /**
     * Starts as an empty string so the type checks in setupMenu do not fail when no item was
     * passed.
     */
    String itemType = "";
    /**
     * Used for the update permission check and to decide whether the stop-work row is shown.
     */
    String noteType;
    Toolbar toolbar;
    private String itemUuid, itemTitle, itemDescription, itemDate;


    @BindView(R.id.dateValue)
    TextView dateView;
    @BindView(R.id.notetitle)
    TextView titleView;
    @BindView(R.id.notedescription)
    TextView noteView;
    @BindView(R.id.impIcon)
    TextView alertView;
    @BindView(R.id.stopwork)
    TextView stopworkView;
    @BindView(R.id.stopworkIcon)
    TextView stopworkiconView;
    @BindView(R.id.stopworkLayout)
    LinearLayout stopworkLayout;


    private boolean hasAlert, hasStopWork;

    public static NoteDetailsFragment newInstance(String uuid, NotesCombinedDetailsItem detailsItem) {
        NoteDetailsFragment fragment = new NoteDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", detailsItem);
        fragment.setArguments(args);
        return fragment;
    }


    void setupMenu() {
        toolbar.setTitle(getString(R.string.note_header));
        // Customer, supplier, estimate and job note items get the dialog_view menu; all other
        // types get generic_cancel.
        if (itemType.equals(Types.CUSTOMERNOTES.toString()) || itemType.equals(Types.SUPPLIERNOTES.toString()) || itemType.equals(Types.ESTIMATENOTES.toString()) || itemType.equals(Types.JOBNOTES.toString())) {
            toolbar.inflateMenu(R.menu.dialog_view);
        } else {
            toolbar.inflateMenu(R.menu.generic_cancel);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.edit:
                        // Permission is checked against noteType, which comes from the uuid's
                        // original type, not against itemType.
                        if (PermissionsHelper.canUpdate(getActivity(), noteType)) {
                            // This dialog closes first, then the editor opens with the same uuid,
                            // item and type.
                            dismiss();
                            NoteGeneralAddEditFragment.newInstance(itemUuid, detailsItem, itemType, true).show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        return true;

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
        if (getArguments() != null) {
            detailsItem = getArguments().getParcelable("object_key");
        }
        // Without an item, every field keeps its default and itemUuid stays null.
        if (detailsItem != null) {
            itemUuid = getArguments().getString("uuid");
            itemType = detailsItem.getType();
            itemTitle = detailsItem.getTitle();
            itemDescription = detailsItem.getDescription();
            hasAlert = detailsItem.getAlert();
            hasStopWork = detailsItem.getStopwork();
            relatedUuid = detailsItem.getRelateduuid();
            itemDate = detailsItem.getDate();
        }
        // Maps the original type to a note type: CUSTOMERS to CUSTOMERNOTES, ESTIMATE to
        // ESTIMATENOTES, JOBS to JOBNOTES, and any other type to SUPPLIERNOTES.
        if (GeneralMethods.getOriginalType(itemUuid).equals(Types.CUSTOMERS.toString()))
            noteType = Types.CUSTOMERNOTES.toString();
        else if (GeneralMethods.getOriginalType(itemUuid).equals(Types.ESTIMATE.toString()))
            noteType = Types.ESTIMATENOTES.toString();
        else if (GeneralMethods.getOriginalType(itemUuid).equals(Types.JOBS.toString()))
            noteType = Types.JOBNOTES.toString();
        else
            noteType = Types.SUPPLIERNOTES.toString();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_view, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Android needs the window feature requested before the dialog shows its content; the
        // toolbar carries the title instead.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Called here because the toolbar exists only once the layout is inflated.
        setupMenu();


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            titleView.setText(itemTitle);
            noteView.setText(itemDescription);
            // Turns the stored "yyyy-MM-dd HH:mm:ss" text into weekday, day, month name and year,
            // followed by a 12-hour time with AM/PM in brackets. It reads detailsItem directly, so
            // a missing item throws and is caught below.
            itemDate = GeneralMethods.reformatDate(detailsItem.getDate(), "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (hh:mm aa)");
            dateView.setText(itemDate);

            //Show the stopwork layout
            if (DBHelper.nullToEmpty(noteType).equals(Types.SUPPLIERNOTES.toString()) || DBHelper.nullToEmpty(noteType).equals(Types.CUSTOMERNOTES.toString())) {
                stopworkLayout.setVisibility(View.VISIBLE);
            }

            //Alert icon
            if (hasAlert) {
                stopworkView.setVisibility(View.VISIBLE);
                alertView.setTextColor(getResources().getColor(R.color.green));
                alertView.setText(getResources().getString(R.string.note_check));
            } else {
                stopworkView.setVisibility(View.VISIBLE);
                alertView.setTextColor(getResources().getColor(R.color.red));
                alertView.setText(getResources().getString(R.string.search_deleteicon));
            }
            //StopWork icon
            if (hasStopWork) {
                stopworkiconView.setTextColor(getResources().getColor(R.color.green));
                stopworkiconView.setText(getResources().getString(R.string.note_check));
            } else {
                stopworkiconView.setTextColor(getResources().getColor(R.color.red));
                stopworkiconView.setText(getResources().getString(R.string.search_deleteicon));
            }


        } catch (Exception e) {
            String error = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }


}
