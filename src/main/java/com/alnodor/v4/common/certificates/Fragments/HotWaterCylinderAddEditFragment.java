/*
 * Runs a dialog that adds or edits one hot water cylinder record of a certificate. onCreate copies
 * the context uuids from the arguments. When an existing item is passed, it also copies the item's
 * ten yes/no answers and eight text readings into fields. onViewCreated wires the yes/no buttons,
 * pushes the stored values into the views in edit mode, and builds the toolbar. Save reads the
 * buttons back into the Integer fields and calls saveHotWaterCylinder, which writes one document
 * and closes the dialog. Delete only opens a confirmation dialog; the record is moved to the
 * recycling bin when a matching DeleteEvent arrives, which can only happen between onResume and
 * onStop.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.alnodor.v4.common.certificates.models.HotWaterCylinderDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class HotWaterCylinderAddEditFragment extends BaseDialogFragment {

    /**
     * Passed to the confirmation dialog and compared with DeleteEvent.itemId in processListChange.
     * Events are matched by this fixed tag, not by the record uuid, so any registered instance of
     * this fragment acts on a matching event.
     */
    public static String deleteEventTag = "HOT_WATER_CYLINDER_DELETE";

    /**
     * Assigned in saveHotWaterCylinder to the existing or newly created document, then read inside
     * the update callback for its id and its current properties.
     */
    Document document;
    /**
     * Built inside the update callback. For an edit it ends up as the document's stored properties
     * overlaid with fresh sync metadata; for a new record it is a base record.
     */
    Map<String, Object> details;
    Toolbar toolbar;
    String propertyUuid;
    String certificateUuid;
    String jobUuid;
    /**
     * Uuid of the record being edited, taken from detailsItem. Null or empty means add mode: it
     * selects the save menu, skips prefilling the views and makes save create a new document.
     */
    String itemUuid;
    HotWaterCylinderDetailsItem detailsItem;

    /**
     * Yes/no answers held as Integers. They are filled from detailsItem on edit and overwritten
     * from the buttons when Save is tapped, and they are the values saveHotWaterCylinder stores.
     * In add mode they stay null until Save.
     */
    Integer cylinderPipework, cylinderApprovedMaterials, cylinderPipeworkAdequately, cylinderRightsize;
    Integer cylinderDrainvalve, drawOffWater, cylinderLocated, temperatureGuage, timedStunt, multipleCylinders;

    /**
     * Text readings copied from detailsItem and used to prefill the EditTexts. Save refreshes them
     * from the views, although saveHotWaterCylinder reads the EditTexts directly.
     */
    String cwStorageTankToBallvalve, cwStorageTankFromBallvalve, hwCylinderFlowPipe, hwCylinderReturnPipe;
    String nearestHwSentinel, furthestHwSentinel, nearestCwSentinel, furthestCwSentinel;

    /**
     * The views below are assigned by the _ViewBinding class. They are null before binding and
     * again after unbind.
     */
    @BindView(R.id.cylinderpipeworkbutton)
    Button cylinderpipeworkButton;
    @BindView(R.id.cylinderapprovedmaterialsbutton)
    Button cylinderapprovedmaterialsButton;
    @BindView(R.id.cylinderpipeworkadequatelybutton)
    Button cylinderpipeworkadequatelyButton;
    @BindView(R.id.cylinderrightsizebutton)
    Button cylinderrightsizeButton;
    @BindView(R.id.cylinderdrainvalvebutton)
    Button cylinderdrainvalveButton;
    @BindView(R.id.drawoffwaterbutton)
    Button drawoffwaterButton;
    @BindView(R.id.cylinderlocatedbutton)
    Button cylinderlocatedButton;
    @BindView(R.id.temperatureguagebutton)
    Button temperatureguageButton;
    @BindView(R.id.timedstuntbutton)
    Button timedstuntButton;
    @BindView(R.id.multiplecylindersbutton)
    Button multiplecylindersButton;

    @BindView(R.id.cwstoragetanktoballvalveView)
    EditText mCwstoragetanktoballvalve;
    @BindView(R.id.cwstoragetankfromballvalve)
    EditText mCwstoragetankfromballvalve;
    @BindView(R.id.hwcylinderflowpipevalue)
    EditText mHwcylinderflowpipevalue;
    @BindView(R.id.hwcylinderreturnpipe)
    EditText mHwcylinderreturnpipe;
    @BindView(R.id.nearesthwsentinel)
    EditText mNearesthwsentinel;
    @BindView(R.id.furthesthwsentinel)
    EditText mFurthesthwsentinel;
    @BindView(R.id.nearestcwsentinel)
    EditText mNearestcwsentinel;
    @BindView(R.id.furthestcwsentinel)
    EditText mFurthestcwsentinel;

    /**
     * Packs the context uuids and the optional item into the arguments, so onCreate can read them
     * back after the fragment is recreated. Passing a null item opens the dialog in add mode.
     */
    public static HotWaterCylinderAddEditFragment newInstance(String propertyUuid, String certificateUuid, String jobUuid, HotWaterCylinderDetailsItem item) {
        HotWaterCylinderAddEditFragment fragment = new HotWaterCylinderAddEditFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putParcelable("hotWaterCylinderDetailsItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty itemUuid reloads the existing document; otherwise a new document is created and
     * its generated id becomes the record uuid. If the update throws, the error is logged and
     * shown, and the dialog stays open.
     */
    void saveHotWaterCylinder() {

        if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
            document = App.getDatabase().getExistingDocument(itemUuid);
        } else {
            document = App.getDatabase().createDocument();
        }
        try {

            // The updater builds the full property map for the new revision, and returning true
            // lets Couchbase Lite save it.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    Map<String, Object> properties = newRevision.getUserProperties();

                    // For an edit, fresh sync metadata is laid over the document's current user
                    // properties, and the merged map is what is passed on as details.
                    if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
                        details = DBHelper.buildSyncMetadata(getActivity(), false, false);
                        Map<String, Object> existingProperties = document.getUserProperties();
                        existingProperties.putAll(details);
                        details = existingProperties;
                    } else {
                        // A new record starts from a base record typed HOTWATERCYLINDER.
                        details = DBHelper.createBaseRecord(getActivity(), Types.HOTWATERCYLINDER.toString(), false, false);
                    }

                    // The document id is passed as the record's own uuid, so repeated edits keep
                    // the same uuid.
                    String docuuid = document.getId();
                    // Text values are trimmed straight from the EditTexts, while yes/no values
                    // come from the Integer fields, so the Save handler must fill those fields
                    // before this runs.
                    properties.putAll(DBHelper.putCertificateProperties(docuuid, propertyUuid, certificateUuid, jobUuid,
                            cylinderPipework, cylinderApprovedMaterials, cylinderPipeworkAdequately, cylinderRightsize,
                            cylinderDrainvalve, drawOffWater, cylinderLocated, temperatureGuage, timedStunt, multipleCylinders,
                            mCwstoragetanktoballvalve.getText().toString().trim(), mCwstoragetankfromballvalve.getText().toString().trim(),
                            mHwcylinderflowpipevalue.getText().toString().trim(), mHwcylinderreturnpipe.getText().toString().trim(),
                            mNearesthwsentinel.getText().toString().trim(), mFurthesthwsentinel.getText().toString().trim(),
                            mNearestcwsentinel.getText().toString().trim(), mFurthestcwsentinel.getText().toString().trim(),
                            details));

                    newRevision.setUserProperties(properties);
                    return true;
                }
            });


        } catch (Exception e) {
            Log.d("Error", "Error to insert water storage tank document", e);
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only when the update did not throw.
        dismiss();

    }

    /**
     * Called from processListChange once the user has confirmed. A true result from
     * moveDocumentToRecyclingBin is treated as failure: the error toast shows and the dialog stays
     * open. A false result shows success and dismisses.
     */
    public void deleteRecord() {
        if (DBHelper.moveDocumentToRecyclingBin(itemUuid, getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    /**
     * Picks the menu by mode: a null or empty itemUuid gets dialog_save, otherwise generic_update.
     * Both menus share the one listener below, so ids missing from the inflated menu never arrive.
     */
    void setupToolbar() {

        if (DBHelper.nullToEmpty(itemUuid).equals("")) {
            toolbar.inflateMenu(R.menu.dialog_save);
        } else {
            toolbar.inflateMenu(R.menu.generic_update);
        }
        toolbar.setTitle(getString(R.string.header_hot_water_cylinder));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.delete:
                        // Nothing is deleted here. The confirmation dialog receives itemUuid and
                        // deleteEventTag, and the delete runs only when processListChange sees the
                        // matching DeleteEvent.
                        CustomersDialogFragment.newInstance(itemUuid, getString(R.string.confirm_dialog_item_delete), deleteEventTag, Types.HOTWATERCYLINDER.toString())
                                .show(getActivity().getSupportFragmentManager(), "dialog");
                        return true;
                    case R.id.save:

                        // Button states are converted to Integers before saving. Any exception
                        // reaching this block, including one thrown by saveHotWaterCylinder
                        // outside its own catch, is swallowed and the dialog stays open with no
                        // message.
                        try {
                            cylinderPipework = GeneralMethods.getYesNoValue(getActivity(), cylinderpipeworkButton);
                            cylinderApprovedMaterials = GeneralMethods.getYesNoValue(getActivity(), cylinderapprovedmaterialsButton);
                            cylinderPipeworkAdequately = GeneralMethods.getYesNoValue(getActivity(), cylinderpipeworkadequatelyButton);
                            cylinderRightsize = GeneralMethods.getYesNoValue(getActivity(), cylinderrightsizeButton);
                            cylinderDrainvalve = GeneralMethods.getYesNoValue(getActivity(), cylinderdrainvalveButton);
                            drawOffWater = GeneralMethods.getYesNoValue(getActivity(), drawoffwaterButton);
                            cylinderLocated = GeneralMethods.getYesNoValue(getActivity(), cylinderlocatedButton);
                            temperatureGuage = GeneralMethods.getYesNoValue(getActivity(), temperatureguageButton);
                            timedStunt = GeneralMethods.getYesNoValue(getActivity(), timedstuntButton);
                            multipleCylinders = GeneralMethods.getYesNoValue(getActivity(), multiplecylindersButton);
                            cwStorageTankToBallvalve = mCwstoragetanktoballvalve.getText().toString().trim();
                            cwStorageTankFromBallvalve = mCwstoragetankfromballvalve.getText().toString().trim();
                            hwCylinderFlowPipe = mHwcylinderflowpipevalue.getText().toString().trim();
                            hwCylinderReturnPipe = mHwcylinderreturnpipe.getText().toString().trim();
                            nearestHwSentinel = mNearesthwsentinel.getText().toString().trim();
                            furthestHwSentinel = mFurthesthwsentinel.getText().toString().trim();
                            nearestCwSentinel = mNearestcwsentinel.getText().toString().trim();
                            furthestCwSentinel = mFurthestcwsentinel.getText().toString().trim();

                            saveHotWaterCylinder();

                        } catch (Exception e) {

                        }


                        return true;
                }
                // Menu ids not handled above are reported as not consumed.
                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these field values across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            certificateUuid = getArguments().getString("certificate_uuid");
            jobUuid = getArguments().getString("job_uuid");
            detailsItem = getArguments().getParcelable("hotWaterCylinderDetailsItem");
        }

        // Only an item passed to newInstance switches the dialog to edit mode; without one,
        // itemUuid stays null.
        if (detailsItem != null) {
            itemUuid = detailsItem.getUuid();
            cylinderPipework = detailsItem.getCylinder_pipework();
            cylinderApprovedMaterials = detailsItem.getCylinder_approved_materials();
            cylinderPipeworkAdequately = detailsItem.getCylinder_pipework_adequately();
            cylinderRightsize = detailsItem.getCylinder_rightsize();
            cylinderDrainvalve = detailsItem.getCylinder_drainvalve();
            drawOffWater = detailsItem.getDraw_off_water();
            cylinderLocated = detailsItem.getCylinder_located();
            temperatureGuage = detailsItem.getTemperature_guage();
            timedStunt = detailsItem.getTimed_stunt();
            multipleCylinders = detailsItem.getMultiple_cylinders();
            cwStorageTankToBallvalve = detailsItem.getCw_storage_tank_to_ballvalve();
            cwStorageTankFromBallvalve = detailsItem.getCw_storage_tank_from_ballvalve();
            hwCylinderFlowPipe = detailsItem.getHw_cylinder_flow_pipe();
            hwCylinderReturnPipe = detailsItem.getHw_cylinder_return_pipe();
            nearestHwSentinel = detailsItem.getNearest_hw_sentinel();
            furthestHwSentinel = detailsItem.getFurthest_hw_sentinel();
            nearestCwSentinel = detailsItem.getNearest_cw_sentinel();
            furthestCwSentinel = detailsItem.getFurthest_cw_sentinel();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the toolbar is looked up here; it is configured later, in onViewCreated through
        // setupToolbar.
        View v = inflater.inflate(R.layout.hot_water_cylinder_add_edit, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onStop, so delete events are handled only from onResume
        // until onStop.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Receiver for Otto EventBus Events
     *
     * @param event DeleteEvent
     *              triggered when item deleted
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        // Skips events that arrive once the fragment is detached, because deleteRecord needs the
        // activity for the database call and the toasts.
        if (getActivity() != null) {
            if (event.itemId.equals(deleteEventTag)) {
                deleteRecord();
            }
        }
    }


    /**
     * One listener serves all ten yes/no buttons and dispatches on view id. Each tap advances that
     * button's state through cycleYesNoButton, and the state is read back only when Save is
     * tapped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cylinderpipeworkbutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), cylinderpipeworkButton);
                    break;
                case R.id.cylinderapprovedmaterialsbutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), cylinderapprovedmaterialsButton);
                    break;
                case R.id.cylinderpipeworkadequatelybutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), cylinderpipeworkadequatelyButton);
                    break;
                case R.id.cylinderrightsizebutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), cylinderrightsizeButton);
                    break;
                case R.id.cylinderdrainvalvebutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), cylinderdrainvalveButton);
                    break;
                case R.id.drawoffwaterbutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), drawoffwaterButton);
                    break;
                case R.id.cylinderlocatedbutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), cylinderlocatedButton);
                    break;
                case R.id.temperatureguagebutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), temperatureguageButton);
                    break;
                case R.id.timedstuntbutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), timedstuntButton);
                    break;
                case R.id.multiplecylindersbutton:
                    GeneralMethods.cycleYesNoButton(getActivity(), multiplecylindersButton);
                    break;

            }
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound buttons must already be non-null here, or attaching listeners fails.
        cylinderpipeworkButton.setOnClickListener(clickListener);
        cylinderapprovedmaterialsButton.setOnClickListener(clickListener);
        cylinderpipeworkadequatelyButton.setOnClickListener(clickListener);
        cylinderrightsizeButton.setOnClickListener(clickListener);
        cylinderdrainvalveButton.setOnClickListener(clickListener);
        drawoffwaterButton.setOnClickListener(clickListener);
        cylinderlocatedButton.setOnClickListener(clickListener);
        temperatureguageButton.setOnClickListener(clickListener);
        timedstuntButton.setOnClickListener(clickListener);
        multiplecylindersButton.setOnClickListener(clickListener);

        // Prefills only in edit mode; in add mode the buttons and fields keep the layout's
        // defaults.
        if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
            GeneralMethods.setYesNoButtonText(getActivity(), cylinderpipeworkButton, cylinderPipework);
            GeneralMethods.setYesNoButtonText(getActivity(), cylinderapprovedmaterialsButton, cylinderApprovedMaterials);
            GeneralMethods.setYesNoButtonText(getActivity(), cylinderpipeworkadequatelyButton, cylinderPipeworkAdequately);
            GeneralMethods.setYesNoButtonText(getActivity(), cylinderrightsizeButton, cylinderRightsize);
            GeneralMethods.setYesNoButtonText(getActivity(), cylinderdrainvalveButton, cylinderDrainvalve);
            GeneralMethods.setYesNoButtonText(getActivity(), drawoffwaterButton, drawOffWater);
            GeneralMethods.setYesNoButtonText(getActivity(), cylinderlocatedButton, cylinderLocated);
            GeneralMethods.setYesNoButtonText(getActivity(), temperatureguageButton, temperatureGuage);
            GeneralMethods.setYesNoButtonText(getActivity(), timedstuntButton, timedStunt);
            GeneralMethods.setYesNoButtonText(getActivity(), multiplecylindersButton, multipleCylinders);

            mCwstoragetanktoballvalve.setText(cwStorageTankToBallvalve);
            mCwstoragetankfromballvalve.setText(cwStorageTankFromBallvalve);
            mHwcylinderflowpipevalue.setText(hwCylinderFlowPipe);
            mHwcylinderreturnpipe.setText(hwCylinderReturnPipe);
            mNearesthwsentinel.setText(nearestHwSentinel);
            mFurthesthwsentinel.setText(furthestHwSentinel);
            mNearestcwsentinel.setText(nearestCwSentinel);
            mFurthestcwsentinel.setText(furthestCwSentinel);

        }

        // Runs last, so the menu reflects itemUuid, which onCreate has already set.
        setupToolbar();
    }
}
