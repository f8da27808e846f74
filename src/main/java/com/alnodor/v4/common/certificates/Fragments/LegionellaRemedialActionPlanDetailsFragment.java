/*
 * Shows one remedial action plan entry as a read-only dialog with cancel and edit on its toolbar.
 * newInstance packs three uuids and the entry into the arguments. onCreate unpacks them and copies
 * the entry's component, location, risk, remedial action and rating strings into fields, and
 * onViewCreated writes these into the bound text views. Unlike the hot water cylinder dialog, it
 * looks up no stored properties, so it shows the entry exactly as passed, and edit opens
 * RemedialActionPlanAddEditFragment with that same entry.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.RemedialActionPlanDetailsItem;

public class LegionellaRemedialActionPlanDetailsFragment extends BaseDialogFragment {

    @BindView(R.id.component)
    TextView componentView;
    @BindView(R.id.location)
    TextView locationView;
    @BindView(R.id.risk)
    TextView riskView;
    @BindView(R.id.recommendedaction)
    TextView recommendedactionView;
    @BindView(R.id.rating)
    TextView ratingView;
    /**
     * The entry received through the arguments, handed unchanged to the editor.
     */
    RemedialActionPlanDetailsItem remedialActionPlanDetailsItem;
    String propertyUuid;
    String certificateUuid;
    String jobUuid;
    Toolbar toolbar;
    /**
     * Display values; all stay null when there is no entry, and setText then shows empty text
     * because TextView treats null as empty.
     */
    String component;
    String location;
    String risk;
    String remedialAction;
    String rating;

    /**
     * The bundle keys must match those read back in onCreate.
     */
    public static LegionellaRemedialActionPlanDetailsFragment newInstance(String propertyUuid, String certificateUuid, String jobUuid, RemedialActionPlanDetailsItem item)
    {
        LegionellaRemedialActionPlanDetailsFragment legionellaRemedialActionPlanDetailsFragment = new LegionellaRemedialActionPlanDetailsFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putParcelable("remedialActionPlanDetailsItem", item);

        legionellaRemedialActionPlanDetailsFragment.setArguments(args);

        return legionellaRemedialActionPlanDetailsFragment;
    }

    /**
     * toolbar must be assigned first, which onCreateView does right before calling this.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.header_remedial_action_plan));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener's item is the MenuItem; the entry is reached through the
                // differently named remedialActionPlanDetailsItem field. Cancel falls through to
                // return false, while edit dismisses and then shows the editor under the tag
                // dialog.
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.edit:
                        dismiss();
                        RemedialActionPlanAddEditFragment remedialActionPlanAddEditFragment = RemedialActionPlanAddEditFragment.newInstance(propertyUuid, certificateUuid, jobUuid, remedialActionPlanDetailsItem);
                        remedialActionPlanAddEditFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the uuids and the entry remain null.
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            certificateUuid = getArguments().getString("certificate_uuid");
            jobUuid = getArguments().getString("job_uuid");
            remedialActionPlanDetailsItem = getArguments().getParcelable("remedialActionPlanDetailsItem");
        }

        // The recommended action view later receives the entry's remedial action text.
        if(remedialActionPlanDetailsItem != null)
        {
            component = this.remedialActionPlanDetailsItem.getComponent();
            location = this.remedialActionPlanDetailsItem.getLocation();
            risk = this.remedialActionPlanDetailsItem.getRisk();
            remedialAction = this.remedialActionPlanDetailsItem.getRemedial_action();
            rating = this.remedialActionPlanDetailsItem.getRating();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.remedial_actionplan_details, container, false);

        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An exception while setting one view leaves the views after it unchanged.
        try {
            componentView.setText(component);
            locationView.setText(location);
            riskView.setText(risk);
            recommendedactionView.setText(remedialAction);
            ratingView.setText(rating);
        } catch(Exception e) {

        }
    }
}
