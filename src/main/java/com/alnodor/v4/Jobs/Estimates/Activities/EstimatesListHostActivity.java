/*
 * Hosts the estimate-steps list fragment in one container, choosing its arguments from the
 * launching intent and the local Couchbase Lite database. onCreate sets the toolbar title, then
 * takes one of three paths. With an estimate event uuid, it may fill the related and property
 * uuids from that event's document. With only an options uuid, it opens the fragment for that
 * option. With neither, it runs loadOptions and adds no fragment. loadOptions counts option
 * records for the related uuid and picks an options uuid if none was given.
 */
package com.alnodor.v4.Jobs.Estimates.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.Fragments.EstimateStepsListFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Map;

public class EstimatesListHostActivity extends TopActivity implements IToolbarManager {
    Toolbar toolbar;
    ProgressWheel progressWheel;
    LinearLayout progressLayout;
    String propertyUuid,relatedUuid,estimateEventUuid,estimateOptionsUuid;

    Event calEvent;
    /**
     * resultCount stays 0 unless loadOptions runs its query; it is passed to the fragment on the
     * event path.
     */
    int status,resultCount = 0;
    boolean hasHistoryTitle = false;

    public EstimatesListHostActivity() {

    }
    @Override
    public void showToolbar() {
        // findFragmentById returns null when no fragment was added, as on the path with neither
        // uuid. Note that showToolbar hides the fragment's menu item, while hideToolbar below
        // shows it.
        EstimateStepsListFragment fragment = (EstimateStepsListFragment)getSupportFragmentManager().findFragmentById(R.id.fillinestimate_fragment);
        if (fragment != null) {
            fragment.hideMenuItem();
        }
    }
    @Override
    public void hideToolbar() {
        EstimateStepsListFragment fragment = (EstimateStepsListFragment)getSupportFragmentManager().findFragmentById(R.id.fillinestimate_fragment);
        if (fragment != null) {
            fragment.showMenuItem();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fillin_estimate_fragment);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        progressWheel = (ProgressWheel) this.findViewById(R.id.progresswheel);
        progressLayout = (LinearLayout) this.findViewById(R.id.progress_linear);

        // The title can be set up to four times and the last call wins: the default, then "option
        // N" when the OptionsListFragment flag is set, then the fill-in title for status 8, then a
        // non-empty history title. Example: flag set, position 3, status 8 and no history title
        // leaves the status-8 title.
        toolbar.setTitle(getString(R.string.ongoingwork));
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressLayout.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.VISIBLE);

        if (getIntent() != null) {
            boolean optionListFragflag = getIntent().getBooleanExtra("OptionsListFragment", false);
            if (optionListFragflag) {
            // The position defaults to 1 when that extra is missing.
            toolbar.setTitle(getString(R.string.option) + " " + getIntent().getIntExtra("position", 1));
            }
            propertyUuid = getIntent().getStringExtra("property_uuid");
            relatedUuid = getIntent().getStringExtra("related_uuid");
            estimateEventUuid = getIntent().getStringExtra("estimate_event_uuid");
            estimateOptionsUuid = getIntent().getStringExtra("estimate_options_uuid");
            status = getIntent().getIntExtra("status",0);
            if (status == 8) {
                toolbar.setTitle(getString(R.string.fillinestiamte));
            }
            calEvent = (Event)getIntent().getParcelableExtra("CalEvent");
            String title = getIntent().getStringExtra(getString(R.string.prop_history));
            if (!DBHelper.nullToEmpty(title).equals("")) {
                toolbar.setTitle(title);
                hasHistoryTitle = true;
            }
        }

        // This path adds the fragment whether or not the document exists; a missing document
        // leaves the intent's uuids unchanged.
        if (estimateEventUuid != null) {
            Document doc = GeneralMethods.getDatabase().getExistingDocument(estimateEventUuid);
            if (doc != null) {
                Map<String,Object> properties = doc.getProperties();
                // loadOptions runs only when the intent gave no related uuid, so an intent that
                // supplies one leaves resultCount at 0.
                if (relatedUuid == null) {
                    relatedUuid = (String) properties.get("related_uuid");
                    // Exceptions from loadOptions are logged, and onCreate still goes on to add
                    // the fragment.
                    try {
                        loadOptions();
                    } catch (Exception e) {
                        Log.d("EstimateStepsHostActivity", e.getMessage());
                }
                }
                // The document's property uuid replaces the intent's value, even when the document
                // holds none.
                propertyUuid = (String) properties.get("property_uuid");
            }
        progressLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
            // The event-path fragment receives relatedUuid first and propertyUuid third, plus the
            // option count and the calendar event from the intent.
            EstimateStepsListFragment detailsFragment = EstimateStepsListFragment.newInstanceWithEvent(relatedUuid, estimateOptionsUuid, propertyUuid, resultCount, "", calEvent);
            FragmentTransaction xaction = this.getSupportFragmentManager().beginTransaction();
            xaction.replace(R.id.fillinestimate_fragment, detailsFragment, "EstimateStepsHostActivity");
            xaction.commit();
        } else {
            // Reached only without an event uuid; a non-empty options uuid opens that option
            // directly.
            if (!DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
            progressLayout.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
                propertyUuid = getIntent().getStringExtra("property_uuid");
                EstimateStepsListFragment detailsFragment = EstimateStepsListFragment.newInstance(relatedUuid, estimateOptionsUuid, propertyUuid,true);
                    FragmentTransaction xaction = getSupportFragmentManager().beginTransaction();
                    xaction.replace(R.id.fillinestimate_fragment, detailsFragment, "EstimateStepsHostActivity");
                    xaction.commit();
                } else {
                // No fragment is added on this path; the progress views are hidden all the same.
                progressLayout.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                try {
                    loadOptions();
            } catch (Exception e) {
                Log.d("EstimateStepsHostActivity",e.getMessage());
            }
                }
            }
        }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            try {
                // onBackPressed runs before any TransferEvent is posted. When the options flag is
                // unset and the property uuid is empty, nothing is posted at all.
                onBackPressed();
                boolean optionListFragflag = getIntent().getBooleanExtra("OptionsListFragment", false);
                if (optionListFragflag) {
                    AndroidBusProvider.getInstance().post(new TransferEvent(getString(R.string.options)));
                } else if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                    Map<String,Object> properties = GeneralMethods.getDocumentUserProperties(propertyUuid);
                    // A missing document gives "", which takes the single-argument event just like
                    // a property with no parent.
                    String parentPropertyUuid = properties != null ? (String) properties.get("parentproperty_uuid") : "";
                    if (DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                        AndroidBusProvider.getInstance().post(new TransferEvent(getString(R.string.estimate)));
                    } else {
                        AndroidBusProvider.getInstance().post(new TransferEvent(getString(R.string.estimate),getString(R.string.work_header)));
                    }
                }
            } catch (Exception e) {
                // Any exception is only logged, and the home press still returns true.
                Log.d("EstimateStepsHostActivity","Error getting on back icon pressed");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Does nothing when relatedUuid is null. Otherwise it queries the estimate view for the key
     * pair of relatedUuid and the options-record view name, and stores the row count in
     * resultCount. If no options uuid is set, it takes the uuid from the first row that has one.
     * Example: rows with uuids A, B and C and an empty options uuid give resultCount 3 and options
     * uuid A.
     */
    void loadOptions() {
        if (relatedUuid != null) {
            String viewName = JobViews.getEstimateViews();
            com.couchbase.lite.View estimateStepsView = GeneralMethods.getDatabase().getExistingView(viewName);
            // Creating the query sits outside the try below, so a failure here reaches the
            // caller's catch instead of showing the toast.
            Query query = estimateStepsView.createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, CustomerViews.estimateOptionsRecordView));
            QueryEnumerator result;
            try {
                result = query.run();
                Document doc;
                Map<String, Object> properties;
                resultCount = result.getCount();
                while (result.hasNext()) {
                    doc = result.next().getDocument();
                    properties = doc.getProperties();
                    if (DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
                        estimateOptionsUuid = (String) properties.get("uuid");
                    }
                }
            } catch (Exception e) {
                // Query failures show a short toast and are logged; if the query itself fails,
                // resultCount keeps its earlier value.
                Toast.makeText(this,getString(R.string.error_badquery),Toast.LENGTH_SHORT).show();
                GeneralMethods.logException(e,this);
            }
        }
    }
}
