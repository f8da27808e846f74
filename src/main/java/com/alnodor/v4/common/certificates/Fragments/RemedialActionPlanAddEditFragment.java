/*
 * Dialog for adding or editing one remedial action plan entry. It reads property, certificate and
 * job ids plus an optional existing item from its arguments, fills five text fields when that item
 * has a uuid, and on save writes them into a database document. An empty or null item uuid means a
 * new record: it gets the save menu, a new document and a base record. A non-empty uuid means an
 * edit: it gets the update menu, the existing document and merged sync metadata. Delete asks for
 * confirmation in another dialog, whose answer comes back as a DeleteEvent on the Otto bus; the
 * fragment only gets it while registered between onResume and onPause.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.certificates.models.RemedialActionPlanDetailsItem;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class RemedialActionPlanAddEditFragment extends BaseDialogFragment {
    /**
     * Action key handed to the confirmation dialog; processListChange deletes only when an
     * incoming DeleteEvent carries this same value as its itemId.
     */
    public static String DELETE_ACTION_KEY = "REMEDIAL_ACTION_DELETE";

    /**
     * Document written by saveDocument, either fetched by itemUuid or newly created there.
     */
    Document document;
    /**
     * Metadata map built inside the update callback and passed into the inspection item record.
     */
    Map<String, Object> documentProperties;

    /**
     * The five edit fields are assigned by RemedialActionPlanAddEditFragment_ViewBinding and set
     * back to null by its unbind.
     */
    @BindView(R.id.component)
    EditText mComponent;

    @BindView(R.id.location)
    EditText mLocation;

    @BindView(R.id.risk)
    EditText mRisk;

    @BindView(R.id.recommendedaction)
    EditText mRecommendedaction;

    @BindView(R.id.rating)
    EditText mRating;

    Toolbar toolbar;
    String propertyUuid;
    String certificateUuid;
    String jobUuid;

    /**
     * An empty or null itemUuid marks a new record; it decides the menu, the document lookup and
     * which metadata is built on save.
     */
    String itemUuid;
    /**
     * Values are first copied from detailsItem in onCreate, then replaced with trimmed text from
     * the edit fields when save is pressed, just before saveDocument reads them.
     */
    String component;
    String location;
    String risk;
    String remedialAction;
    String rating;

    RemedialActionPlanDetailsItem detailsItem;

    /**
     * Stores the ids and item under the keys onCreate reads back; detailsItem may be null for a
     * new entry, which leaves itemUuid unset.
     */
    public static RemedialActionPlanAddEditFragment newInstance(
            String propertyUuid,
            String certificateUuid,
            String jobUuid,
            RemedialActionPlanDetailsItem detailsItem
    ) {
        RemedialActionPlanAddEditFragment f = new RemedialActionPlanAddEditFragment();
        Bundle args = new Bundle();

        args.putString("property_uuid", propertyUuid);
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putParcelable("remedialActionPlanDetailsItem", detailsItem);
        f.setArguments(args);

        return f;
    }

    /**
     * Writes the current field values to the database and then dismisses the dialog. The dialog
     * stays open when the update throws, so the entered values are kept.
     */
    void saveDocument() {
        // check if item exists
        if (!DBHelper.nullToEmpty(this.itemUuid).equals("")) {
            document = App.getDatabase().getExistingDocument(this.itemUuid);
        } else {
            document = App.getDatabase().createDocument();
        }

        try {
            // Couchbase Lite runs this callback on an unsaved revision and saves it when it
            // returns true; it may run again on a conflict, so the properties are rebuilt from the
            // given revision each time.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision unsavedRevision) {
                    Map<String, Object> properties = unsavedRevision.getUserProperties();


                    // Existing record: merge fresh metadata into its properties; new record: create base record
                    if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
                        // For an edit, fresh sync metadata (both flags false) is laid over the
                        // document's current user properties, so metadata keys replace old values
                        // and every other stored key is kept.
                        documentProperties = DBHelper.buildSyncMetadata(getActivity(), false, false);
                        Map<String, Object> updateDocument = document.getUserProperties();
                        updateDocument.putAll(documentProperties);
                        documentProperties = updateDocument;
                    } else {
                        // A new record gets a base record typed as a remedial action plan instead
                        // of merged metadata.
                        documentProperties = DBHelper.createBaseRecord(getActivity(), Types.REMEDIALACTIONPLAN.toString(), false, false);
                    }

                    // The document id, the three parent ids, the five values and the metadata are
                    // combined into one record, which is merged over the revision's properties.
                    properties.putAll(DBHelper.buildInspectionItemRecord(
                            document.getId(),
                            propertyUuid,
                            certificateUuid,
                            jobUuid,
                            component,
                            location,
                            risk,
                            remedialAction,
                            rating,
                            documentProperties
                    ));


                    unsavedRevision.setUserProperties(properties);

                    return true;
                }
            });
            // Dismiss runs only after update returns without throwing.
            this.dismiss();
        } catch (Exception e) {
            Log.d("Error", "Error to insert water storage tank document", e);
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from processListChange once the delete is confirmed; it moves the itemUuid record to
     * the recycling bin, and depending on the result either shows one toast and dismisses or shows
     * the other and stays open.
     */
    public void deleteRecord() {
        if (!DBHelper.moveDocumentToRecyclingBin(itemUuid, getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }


    void setupToolbar() {
        // New entries get the save menu, existing ones the update menu; one listener serves both
        // and only acts on the save, cancel and delete ids.
        if (DBHelper.nullToEmpty(itemUuid).equals("")) {
            toolbar.inflateMenu(R.menu.dialog_save);
        } else {
            toolbar.inflateMenu(R.menu.generic_update);
        }

        // set toolbar title
        toolbar.setTitle(getString(R.string.header_remedial_action_plan));


        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        try {

                            // Text is trimmed, so leading or trailing spaces are never stored.
                            component = mComponent.getText().toString().trim();
                            location = mLocation.getText().toString().trim();
                            risk = mRisk.getText().toString().trim();
                            remedialAction = mRecommendedaction.getText().toString().trim();
                            rating = mRating.getText().toString().trim();

                            saveDocument();

                        } catch (Exception e) {

                        }

                        break;
                    case R.id.cancel:
                        dismiss();
                        break;


                    case R.id.delete:
                        // Only opens the confirmation dialog with the uuid, message,
                        // DELETE_ACTION_KEY and record type; the record is removed later, when the
                        // matching DeleteEvent arrives.
                        CustomersDialogFragment.newInstance(
                                itemUuid, getString(R.string.confirm_dialog_item_delete), DELETE_ACTION_KEY, Types.REMEDIALACTIONPLAN.toString()).show(getActivity().getSupportFragmentManager(), "dialog");

                        break;
                    default:
                        // Returning false passes menu ids this listener does not handle on to
                        // other handlers.
                        return false;
                }

                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the copied values and itemUuid
        // survive a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            this.propertyUuid = getArguments().getString("property_uuid");
            this.certificateUuid = getArguments().getString("certificate_uuid");
            this.jobUuid = getArguments().getString("job_uuid");

            this.detailsItem = getArguments().getParcelable("remedialActionPlanDetailsItem");
        }

        // Without an item all fields stay null and itemUuid is unset, so the dialog opens as a new
        // record.
        if (this.detailsItem != null) {
            this.itemUuid = this.detailsItem.getUuid();
            this.component = this.detailsItem.getComponent();
            this.location = this.detailsItem.getLocation();
            this.risk = this.detailsItem.getRisk();
            this.remedialAction = this.detailsItem.getRemedial_action();
            this.rating = this.detailsItem.getRating();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remedial_action_plan_add_edit, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are prefilled only for an existing item; a new record starts with the layout's
        // empty fields.
        if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
            mComponent.setText(this.component);
            mLocation.setText(this.location);
            mRisk.setText(this.risk);
            mRecommendedaction.setText(this.remedialAction);
            mRating.setText(this.rating);
        }

        setupToolbar();
    }

    /**
     * The activity check keeps deleteRecord, which shows toasts through getActivity, from running
     * after the fragment is detached.
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            if (event.itemId.equals(DELETE_ACTION_KEY)) {
                deleteRecord();
            }
        }
    }
}
