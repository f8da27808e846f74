/*
 * Dialog fragment for adding or editing one water storage tank checklist of ten yes, no or N/A
 * questions, saved as a Couchbase Lite document. newInstance packs the property, certificate and
 * job ids plus an optional existing item into arguments, onCreate copies that item's answers into
 * Integer fields, and onViewCreated shows them on the buttons. Each tap steps a button's text
 * through a cycle, and the toolbar's save action reads every button text back into a numeric code
 * before saveDocument writes the record and closes the dialog. Whether itemUuid is set decides
 * both the toolbar menu and whether saving updates an existing document or creates a new one.
 * Deletion goes through a confirmation dialog and a DeleteEvent received on the Otto bus.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.alnodor.v4.common.certificates.models.WaterStorageDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class WaterStorageTankAddEditFragment extends BaseDialogFragment {

    /**
     * Tag given to the confirmation dialog and matched against DeleteEvent.itemId in
     * processListChange, so only events carrying this tag delete the item.
     */
    public static String confirmDeleteTag = "WATER_STORAGE_CONFIRM_DELETE";
    /**
     * Item being edited, or null when adding a tank; a null item leaves itemUuid unset, which
     * selects the create path in saveDocument and the save menu in setupToolbar.
     */
    WaterStorageDetailsItem detailsItem;
    String propertyUuid;
    String certificateUuid;
    String jobUuid;

    /**
     * Id of the existing document; null or empty means a new record.
     */
    String itemUuid;
    /**
     * Answer codes per question: loaded from detailsItem when editing, then overwritten on save by
     * parseAnswer with 1 for yes, 2 for no and 3 otherwise.
     */
    Integer pipeworkRust;
    Integer tankMadeApproved;
    Integer tightFitting;
    Integer pipeworkInsulated;
    Integer tankCleanWater;
    Integer tankFreeDebris;
    Integer goodWatermovement;
    Integer insectScreens;
    Integer ventPopDischarge;
    Integer tankRightSize;

    Toolbar toolbar;

    @BindView(R.id.tankpipeworkfreerustbutton) Button tankpipeworkfreerustbutton;
    @BindView(R.id.tankmadeapprovedbutton) Button tankmadeapprovedbutton;
    @BindView(R.id.tightfittingtankcoverbutton) Button tightfittingtankcoverbutton;
    @BindView(R.id.tankpipeworkadequatelybutton) Button tankpipeworkadequatelybutton;
    @BindView(R.id.tankcleanbutton) Button tankcleanbutton;
    @BindView(R.id.tankfreedebrisbutton) Button tankfreedebrisbutton;
    @BindView(R.id.goodwatermovementbutton)Button goodwatermovementbutton;
    @BindView(R.id.inspectscreenbutton) Button inspectscreenbutton;
    @BindView(R.id.ventpopdischargesbutton) Button ventpopdischargesbutton;
    @BindView(R.id.tankrightsizebutton) Button tankrightsizebutton;

    /**
     * Document opened or created by saveDocument, kept in a field so the updater callback can read
     * its id and current properties.
     */
    Document document;
    /**
     * Base properties handed to buildTankChecklistRecord, assigned inside the updater on each
     * save.
     */
    Map<String,Object> properties;

    /**
     * The argument keys here must match the ones onCreate reads back; pass a null detailsItem to
     * add a new tank.
     */
    public static WaterStorageTankAddEditFragment newInstance(String propertyUuid, String certificateUuid,
                                                              String jobUuid, WaterStorageDetailsItem detailsItem) {

        WaterStorageTankAddEditFragment fragment = new WaterStorageTankAddEditFragment();

        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putParcelable("waterStorageDetailsItem", detailsItem);

        fragment.setArguments(args);

        return fragment;
    }

    public WaterStorageTankAddEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the uuids and answer fields across configuration changes
        // instead of rebuilding them from the arguments.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            certificateUuid =  getArguments().getString("certificate_uuid");
            jobUuid =  getArguments().getString("job_uuid");
            detailsItem = getArguments().getParcelable("waterStorageDetailsItem");
        }

        // Only editing fills these fields; for a new tank they stay null until the save handler
        // assigns them.
        if(detailsItem != null) {
            itemUuid = detailsItem.getUuid();
            pipeworkRust = detailsItem.getTankpipeworkrust();
            tankMadeApproved = detailsItem.getTankmadeapproved();
            tightFitting = detailsItem.getTightfitting();
            pipeworkInsulated = detailsItem.getTankpipeworkinsulated();
            tankCleanWater = detailsItem.getTankcleanwater();
            tankFreeDebris = detailsItem.getTankfreedebris();
            goodWatermovement = detailsItem.getGoodWatermovement();
            insectScreens = detailsItem.getInsectscreens();
            ventPopDischarge = detailsItem.getVentpopdischarge();
            tankRightSize = detailsItem.getTankrightsize();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.legionella_watertank_add_edit_dialog, container,false);
        // The toolbar has no @BindView field, so it is looked up here; setupToolbar in
        // onViewCreated needs it set.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering with the bus lets processListChange receive DeleteEvent posts.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);

    }


    /**
     * One listener shared by all ten buttons; the view id picks which button's answer to advance.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.tankpipeworkfreerustbutton:
                    cycleAnswer(tankpipeworkfreerustbutton);
                    break;
                case R.id.tankmadeapprovedbutton:
                    cycleAnswer(tankmadeapprovedbutton);
                    break;
                case R.id.tightfittingtankcoverbutton:
                    cycleAnswer(tightfittingtankcoverbutton);
                    break;
                case R.id.tankpipeworkadequatelybutton:
                    cycleAnswer(tankpipeworkadequatelybutton);
                    break;
                case R.id.tankcleanbutton:
                    cycleAnswer(tankcleanbutton);
                    break;
                case R.id.tankfreedebrisbutton:
                    cycleAnswer(tankfreedebrisbutton);
                    break;
                case R.id.goodwatermovementbutton:
                    cycleAnswer(goodwatermovementbutton);
                    break;
                case R.id.inspectscreenbutton:
                    cycleAnswer(inspectscreenbutton);
                    break;
                case R.id.ventpopdischargesbutton:
                    cycleAnswer(ventpopdischargesbutton);
                    break;
                case R.id.tankrightsizebutton:
                    cycleAnswer(tankrightsizebutton);
                    break;

            }

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the @BindView buttons being set before this point; a null button throws, and
        // the catch skips the rest of this block while setupToolbar below still runs.
        try
        {
            tankpipeworkfreerustbutton.setOnClickListener(buttonClickListener);
            tankmadeapprovedbutton.setOnClickListener(buttonClickListener);
            tightfittingtankcoverbutton.setOnClickListener(buttonClickListener);
            tankpipeworkadequatelybutton.setOnClickListener(buttonClickListener);
            tankcleanbutton.setOnClickListener(buttonClickListener);
            tankfreedebrisbutton.setOnClickListener(buttonClickListener);
            goodwatermovementbutton.setOnClickListener(buttonClickListener);
            inspectscreenbutton.setOnClickListener(buttonClickListener);
            ventpopdischargesbutton.setOnClickListener(buttonClickListener);
            tankrightsizebutton.setOnClickListener(buttonClickListener);

            // Only an edited item sets the button texts from its codes; a new tank keeps the texts
            // from the layout.
            if(detailsItem != null){
                GeneralMethods.setYesNoButtonText(getActivity(),tankpipeworkfreerustbutton,pipeworkRust);
                GeneralMethods.setYesNoButtonText(getActivity(),tankmadeapprovedbutton,tankMadeApproved);
                GeneralMethods.setYesNoButtonText(getActivity(),tightfittingtankcoverbutton,tightFitting);
                GeneralMethods.setYesNoButtonText(getActivity(),tankpipeworkadequatelybutton,pipeworkInsulated);
                GeneralMethods.setYesNoButtonText(getActivity(),tankcleanbutton,tankCleanWater);
                GeneralMethods.setYesNoButtonText(getActivity(),tankfreedebrisbutton,tankFreeDebris);
                GeneralMethods.setYesNoButtonText(getActivity(), goodwatermovementbutton,goodWatermovement);
                GeneralMethods.setYesNoButtonText(getActivity(),inspectscreenbutton,insectScreens);
                GeneralMethods.setYesNoButtonText(getActivity(),ventpopdischargesbutton,ventPopDischarge);
                GeneralMethods.setYesNoButtonText(getActivity(),tankrightsizebutton,tankRightSize);
            }
        } catch (Exception ex){}

        setupToolbar();

    }



    /**
     * Maps the trimmed button text to a stored code: the yes string gives 1, the no string gives
     * 2, and anything else, including the N/A string or an empty label, gives 3. For example, the
     * no string with spaces around it trims to the no string and yields 2.
     */
    public Integer parseAnswer(Button  button){
        Integer answer = 3; //na
        try {
            if (button.getText().toString().trim().equals(getString(R.string.yes))) {
                answer = 1;
            } else if (button.getText().toString().trim().equals(getString(R.string.no))) {
                answer = 2;
            }
        } catch (Exception ex){}

        return answer;
    }

    /**
     * Writes the current answer fields, so the save handler must run parseAnswer on every button
     * first. On success it closes the dialog; on failure it logs, shows a toast and stays open.
     */
    void saveDocument(){

        App application = (App)getActivity().getApplication();

        // A known itemUuid opens that document for an update; otherwise a new document is created
        // with an id assigned by the database.
        if(!DBHelper.nullToEmpty(itemUuid).equals("")){
            document = App.getDatabase().getExistingDocument(itemUuid);
        }
        else {
            document = App.getDatabase().createDocument();
        }

        try {

            // The updater fills the new revision, and returning true asks Couchbase Lite to save
            // it.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> userProperties = newRevision.getUserProperties();
                    // Save the user properties to db
                    if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
                        // Editing: fresh sync metadata is laid over the document's current
                        // properties, so metadata keys win and every other stored key is kept.
                        properties = DBHelper.buildSyncMetadata(getActivity(), false, false);
                        Map<String,Object> oldProps =  document.getUserProperties();
                        oldProps.putAll(properties);
                        properties = oldProps;
                    } else {
                        // New record: a base record typed as a water storage tank.
                        properties = DBHelper.createBaseRecord(getActivity(), Types.WATERSTORAGETANK.toString(), false, false);
                    }

                    // The checklist record is built from the document id, the three parent ids,
                    // the ten answer codes and the base properties, then merged into the
                    // revision's properties.
                    userProperties.putAll(DBHelper.buildTankChecklistRecord(
                            document.getId(),
                            propertyUuid,
                            certificateUuid,
                            jobUuid,
                            pipeworkRust,
                            tankMadeApproved,
                            tightFitting,
                            pipeworkInsulated,
                            tankCleanWater,
                            tankFreeDebris,
                            goodWatermovement,
                            insectScreens,
                            ventPopDischarge,
                            tankRightSize,
                            properties));

                    newRevision.setUserProperties(userProperties);

                    return true;

                }
            });

        } catch (Exception ex) {
            Log.d("Error", "Error to insert water storage tank document", ex);
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only when update did not throw.
        dismiss();
    }

    /**
     * moveDocumentToRecyclingBin returns true on error, so false means the move succeeded and the
     * dialog closes; on error the dialog stays open and shows a message.
     */
    public void deleteItem() {
        Boolean hasError =  DBHelper.moveDocumentToRecyclingBin(itemUuid,getActivity());
        if (!hasError) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Advances the label from empty to yes, yes to no, no to N/A, and N/A back to yes, so the
     * empty state is never returned to. A label matching none of these strings is left as it is.
     */
    void cycleAnswer(Button button){

        try {

            String value = button.getText().toString().trim();

            if(value.equals("")){
                button.setText(getString(R.string.yes));
            }
            else if(value.equals(getString(R.string.yes))){
                button.setText(getString(R.string.no));
            }
            else if(value.equals(getString(R.string.no))){
                button.setText(getString(R.string.notavailable));
            }
            else if(value.equals(getString(R.string.notavailable))){
                button.setText(R.string.yes);
            }
        } catch (Exception ex){}

    }

    /**
     * New items get the save menu and existing ones the update menu; the click handler below
     * serves both menus.
     */
    void setupToolbar()
    {
        if(DBHelper.nullToEmpty(itemUuid).equals(""))
        {
            toolbar.inflateMenu(R.menu.dialog_save);
        }
        else
        {
            toolbar.inflateMenu(R.menu.generic_update);

        }

        toolbar.setTitle(getString(R.string.coldwater_storage_tank));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Respond to menu item click.
                    case R.id.save:
                        try{
                            // Each button text becomes a code before saveDocument reads the
                            // fields.
                            pipeworkRust = parseAnswer(tankpipeworkfreerustbutton);
                            tankMadeApproved = parseAnswer(tankmadeapprovedbutton);
                            tightFitting = parseAnswer(tightfittingtankcoverbutton);
                            pipeworkInsulated = parseAnswer(tankpipeworkadequatelybutton);
                            tankCleanWater = parseAnswer(tankcleanbutton);
                            tankFreeDebris = parseAnswer(tankfreedebrisbutton);
                            goodWatermovement = parseAnswer(goodwatermovementbutton);
                            insectScreens = parseAnswer(inspectscreenbutton);
                            ventPopDischarge = parseAnswer(ventpopdischargesbutton);
                            tankRightSize = parseAnswer(tankrightsizebutton);

                            saveDocument();
                        } catch (Exception ex){}
                        return true;
                    case R.id.cancel: //cancel
                        dismiss();
                        return true;
                    case R.id.delete:

                        // Nothing is deleted here. The dialog is shown with confirmDeleteTag and
                        // the item id, and deleteItem runs later from processListChange.
                        CustomersDialogFragment deleteDialog = CustomersDialogFragment.newInstance(itemUuid, getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, Types.WATERSTORAGETANK.toString());
                        deleteDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    /**
     * Runs for every DeleteEvent on the bus; the activity check skips events after detachment,
     * because deleteItem needs the activity for database access and toasts.
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if(getActivity() != null) {
            if (event.itemId.equals(confirmDeleteTag)) {
                deleteItem();
            }
        }
    }

}
