/*
 * Shows one visit read-only in a dialog. newInstance packs the visit into the arguments, onCreate
 * copies its start time, engineer, description and notes into strings, onCreateView inflates the
 * layout and sets up a toolbar whose cancel item dismisses the dialog, and onViewCreated writes
 * the strings into the four TextViews. The visit comes only from the arguments, so a fragment
 * recreated by the system shows the same visit again.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Jobs.Estimates.Model.VisitsDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;

public class VisitsDetailsFragment extends BaseDialogFragment {

    Toolbar toolbar;
    @BindView(R.id.datevalue)
    TextView visitdateView;
    @BindView(R.id.engineervalue)
    TextView engineernameView;
    @BindView(R.id.descriptionvalue)
    TextView descriptionView;
    @BindView(R.id.notesvalue)
    TextView notesView;

    VisitsDetailsItem detailsItem;

    String startDateTime;
    String engineerName;
    String description;
    String notes;

    public VisitsDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The visit travels as a Parcelable under object_key, which onCreate reads back; the uuid is
     * stored under its own key.
     */
    public static VisitsDetailsFragment newInstance(String uuid, VisitsDetailsItem object){
        VisitsDetailsFragment fragment = new VisitsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", object);
        fragment.setArguments(args);
        return fragment;
    }

    void setupToolbar(){
        toolbar.setTitle(getString(R.string.tab_visits));
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the cancel item is handled; returning false for any other item reports it
                // as unhandled to the toolbar.
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                }// switch
                return false;
            }
        });
    }// toolbar

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            detailsItem = getArguments().getParcelable("object_key");
        }

        // With no arguments or no parcel the four strings stay null, and setText later shows each
        // of them as empty text.
        if (detailsItem != null){
            startDateTime = detailsItem.getStartDateTime();
            engineerName = detailsItem.getEngineerName();
            description = detailsItem.getDescription();
            notes = detailsItem.getNotes();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.visits_view, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Removes the dialog's own title bar because the toolbar carries the title; this request
        // has to happen before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupToolbar();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception from these calls, such as from an unbound view, is printed and the
        // remaining setText calls are skipped, while the dialog stays open.
        try {
            visitdateView.setText(startDateTime);
            engineernameView.setText(engineerName);
            descriptionView.setText(description);
            notesView.setText(notes);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}// fragment
