/*
 * Read-only dialog that shows ten yes/no answers from a water distribution system check. onCreate
 * copies the Integer answers from the parcelable item in its arguments. onCreateView inflates the
 * layout and sets up the toolbar. onViewCreated then writes each answer into its TextView through
 * setAnswerText, which shows yes for 1, no for 2 and not available for any other value.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.WaterDistributionSystemDetailsItem;

public class WaterDistributionSystemDetailsFragment extends BaseDialogFragment {

    /**
     * These views are assigned by WaterDistributionSystemDetailsFragment_ViewBinding.
     */
    @BindView(R.id.allshowersspraytaps)
    TextView allshowersspraytapsView;

    @BindView(R.id.alloutletsappear)
    TextView alloutletsappearView;

    @BindView(R.id.systemfreeexcessively)
    TextView systemfreeexcessivelyView;

    @BindView(R.id.systemfreedead)
    TextView systemfreedeadView;

    @BindView(R.id.closerunningpipes)
    TextView closerunningpipesView;

    @BindView(R.id.pipeworkfreeareas)
    TextView pipeworkfreeareasView;

    @BindView(R.id.outdoorpipework)
    TextView outdoorpipeworkView;

    @BindView(R.id.tmvsitedclose)
    TextView tmvsitedcloseView;

    @BindView(R.id.tmvoperatingcorrectly)
    TextView tmvoperatingcorrectlyView;

    @BindView(R.id.expansionvesselsmounted)
    TextView expansionvesselsmountedView;

    Toolbar toolbar;
    String propertyUuid;
    String certificateUuid;
    String jobUuid;

    WaterDistributionSystemDetailsItem detailsItem;

    /**
     * Answer codes copied from detailsItem; they stay null when no item was passed.
     */
    Integer allShowersSprayTaps;
    Integer allOutletsAppear;
    Integer systemFreeExcessively;
    Integer systemFreeDead;
    Integer closeRunningPipes;
    Integer pipeworkFreeAreas;
    Integer outdoorPipework;
    Integer tmvSitedClose;
    Integer tmvOperatingCorrectly;
    Integer expansionVesselsMounted;


    /**
     * Example: value 2 shows the no string, while 0 or 3 show not available. The comparison
     * unboxes the Integer, so a null answer throws NullPointerException; the catch swallows it and
     * the view keeps its inflated text.
     */
    void setAnswerText(TextView textView, Integer value) {

        try {
            if (value == 1) {
                textView.setText(getString(R.string.yes));
            } else if (value == 2) {
                textView.setText(getString(R.string.no));
            } else {
                textView.setText(getString(R.string.notavailable));
            }
        } catch (Exception e) {

        }
    }

    void setupToolbar() {
        // Only cancel and edit are handled, and both dismiss; any other id returns false so it
        // passes on.
        toolbar.inflateMenu(R.menu.dialog_view);


        // set toolbar title
        toolbar.setTitle(getString(R.string.header_water_distributionsystem));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.edit:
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
            this.propertyUuid = getArguments().getString("property_uuid");
            this.certificateUuid = getArguments().getString("certificate_uuid");
            this.jobUuid = getArguments().getString("job_uuid");

            // The item must be stored under the key waterDistributionSystemDetailsItem, or every
            // answer stays null.
            this.detailsItem = getArguments().getParcelable("waterDistributionSystemDetailsItem");
        }

        if (this.detailsItem != null) {
            this.allShowersSprayTaps = this.detailsItem.getAll_showers_spray_taps();
            this.allOutletsAppear = this.detailsItem.getAll_outlets_appear();
            this.systemFreeExcessively = this.detailsItem.getSystem_free_excessively();
            this.systemFreeDead = this.detailsItem.getSystem_free_dead();
            this.closeRunningPipes = this.detailsItem.getClose_running_pipes();
            this.pipeworkFreeAreas = this.detailsItem.getPipework_free_areas();
            this.outdoorPipework = this.detailsItem.getOutdoor_pipework();
            this.tmvSitedClose = this.detailsItem.getTmv_sited_close();
            this.tmvOperatingCorrectly = this.detailsItem.getTmv_operating_correctly();
            this.expansionVesselsMounted = this.detailsItem.getExpansion_vessels_mounted();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.water_distribution_view, container, false);

        toolbar = view.findViewById(R.id.toolbar);


        // The toolbar is found and set up here, before onViewCreated fills in the answers.
        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setAnswerText already catches its own exceptions, so one failing answer does not stop
        // the rest from being shown.
        try {
            setAnswerText(allshowersspraytapsView, this.allShowersSprayTaps);
            setAnswerText(alloutletsappearView, this.allOutletsAppear);
            setAnswerText(systemfreeexcessivelyView, this.systemFreeExcessively);
            setAnswerText(systemfreedeadView, this.systemFreeDead);
            setAnswerText(closerunningpipesView, this.closeRunningPipes);
            setAnswerText(pipeworkfreeareasView, this.pipeworkFreeAreas);
            setAnswerText(outdoorpipeworkView, this.outdoorPipework);
            setAnswerText(tmvsitedcloseView, this.tmvSitedClose);
            setAnswerText(tmvoperatingcorrectlyView, this.tmvOperatingCorrectly);
            setAnswerText(expansionvesselsmountedView, this.expansionVesselsMounted);
        } catch (Exception e) {
            Log.d("Error", "Error to set water storage details", e);
        }
    }
}
