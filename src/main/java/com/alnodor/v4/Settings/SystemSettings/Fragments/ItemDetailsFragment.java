/*
 * Shows one system-setting record's description and lets the user edit, save or delete it, backed
 * by a Couchbase Lite document. onCreate reads the uuid and type from the arguments, onViewCreated
 * loads descriptionText and the donotallowdelete flag, and the menu listeners switch between a
 * view state and an edit state. Saving validates the text and then writes a new revision. Deleting
 * checks permission and the flag; for some types it first runs a background loader that scans a
 * related type for a back-reference, sharing relatedType, relatedKeyField, errorMessage,
 * relatedUuid and queryError with onLoadFinished. The host activity is notified through the
 * interfaces cast in onAttach.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.SystemSettingsDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Implements the loader callbacks for a Query only so the reference scan runs off the main thread;
 * onLoadFinished never reads the Query it is handed, and the outcome travels through fields
 * instead.
 */
public class ItemDetailsFragment extends BindViewFragment
        implements LoaderManager.LoaderCallbacks<Query>{
    /**
     * Host activity callbacks, set in onAttach and cleared in onDetach; each stays null when the
     * activity does not implement that interface.
     */
    IProcessDelete deleteProcessor;
    IProcessUpdate updateProcessor;
    IToolbarManager toolbarManager;
    /**
     * Uuid of the record shown; null when the arguments carried no setting, which switches the
     * view to an empty-list message.
     */
    String documentUuid;
    SystemSetting systemSetting;
    String documentType = "";
    String toolbarTitle = "";
    /**
     * Last live query built by the loader, kept so onStop can stop it.
     */
    LiveQuery liveQuery;
    /**
     * Type to scan, the key field inside its documents that points back here, and the toast text
     * for a found reference. The delete listener sets them before the loader starts, and the
     * loader overwrites them for appliance makes.
     */
    String relatedType = "";
    String errorMessage = "";
    String relatedKeyField = "";
    /**
     * Set when the arguments hold an Items key; it hides the edit, save and delete items.
     */
    boolean fromItems = false;
    /**
     * True when donotallowdelete says so; it blocks editing.
     */
    boolean predefined = false;
    /**
     * Key-field value of the last row the scan read; it equals documentUuid only when the scan
     * stopped on a reference.
     */
    String relatedUuid="";

    /**
     * Set by the loader when a scan throws; onLoadFinished then shows a query error instead of a
     * dialog.
     */
    boolean queryError = false;
    //region UI Components Decalred
    @BindView (R.id.value)
    EditText mDescriptionValue;
    @BindView (R.id.field)
    TextView mDescriptionView;
    /**
     * Text loaded from the document. Cancel restores initialDescription, and validation compares
     * the field against storedDescription.
     */
    String initialDescription;
    String storedDescription;
    /**
     * Kept from onCreateOptionsMenu so the listeners can switch between the view state (edit only)
     * and the edit state (save, cancel, delete).
     */
    MenuItem editItem;
    MenuItem saveItem;
    MenuItem cancelItem;
    MenuItem deleteItem;
    //endregion

    public static String confirmDeleteTag = "CONFIRM_DELETE";
    private String validationError = "";

    /**
     * Delegates to deleteRecord with no further checks, so the permission, flag and reference
     * checks must already have run.
     */
    public void confirmDelete(){
        deleteRecord();
    }

    /**
     * Does not remove the document. It writes a new revision holding the current field text plus
     * the metadata from buildSyncMetadata with both flags true, then toasts, notifies the host and
     * hides the toolbar. A missing document skips all of this without any message.
     */
    public void deleteRecord(){
        Document doc = DBHelper.getExistingDocument(documentUuid);
        if (doc!=null){
            try {
                doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        // Starts from the revision's current user properties, so fields not set
                        // here are kept.
                        Map<String, Object> props = newRevision.getUserProperties();
                        HashMap<String, Object> map = DBHelper.buildSyncMetadata(getActivity(),true,true);
                        props.put("descriptionText", mDescriptionValue.getText().toString());
                        // Metadata is put after the text, so a metadata key with the same name
                        // would win.
                        props.putAll(map);
                        newRevision.setUserProperties(props);
                        return true;
                    }
                });
                Toast.makeText(getActivity(),getString(R.string.success_item_delete),Toast.LENGTH_LONG).show();
                if (deleteProcessor!=null) {
                    deleteProcessor.processDelete();
                }
                if (toolbarManager!=null){
                    toolbarManager.hideToolbar();
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),getString(R.string.error_delete_record),Toast.LENGTH_LONG).show();
            }
        }
        // Runs whether or not the write happened, so any dialog left under statelessdialog is
        // dismissed either way.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("statelessdialog");
        if(prev != null){
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(prev)
                    .commit();
        }
    }

    /**
     * Reads relatedType, relatedKeyField and documentUuid when the background work runs, not when
     * the loader is made, so a reused loader picks up the values set by the latest delete click.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Looks for documents of the related type that still reference this record
        Loader<Query> mLoader = new AsyncTaskLoader<Query> (getActivity()){
            @Override
            public Query loadInBackground() {
                Query resultQry = null;
                // Reset so a match from a previous scan cannot carry into this one.
                relatedUuid = "";
                try {
                    liveQuery = DBHelper.createTypeQuery(relatedType).toLiveQuery();
                    QueryEnumerator result = liveQuery.run();
                    // Example: with documentUuid abc and rows whose key values are x, abc, y, the
                    // loop stops on the second row and leaves relatedUuid as abc, which
                    // onLoadFinished treats as referenced.
                    while (result.hasNext()) {
                        QueryRow row = result.next();
                        Map<String, Object> props = row.getDocument().getProperties();
                        // A missing key field gives null, which nullToEmpty turns into an empty
                        // string that never matches a non-empty uuid.
                        relatedUuid = (String)props.get(relatedKeyField);
                        if (DBHelper.nullToEmpty(relatedUuid).equals(documentUuid)){
                            resultQry = liveQuery;
                            break;
                        }
                    }
                    // Reached only when no reference turned up. For appliance makes, the second
                    // scan also replaces errorMessage so the toast names the related parts.
                    if (resultQry==null){
                        if (DBHelper.nullToEmpty(documentType).equalsIgnoreCase(Types.APPLIANCE_MAKES.toString())){
                            //in the case of an appliance make, one must also check for related settings.
                            relatedType = Types.PARTSANDPRICES.toString();
                            errorMessage = getString(R.string.error_appliance_makeparts_deleterecord);
                            relatedKeyField = "settingsmake_uuid";
                            liveQuery = DBHelper.createTypeQuery(relatedType).toLiveQuery();
                            result = liveQuery.run();
                            while (result.hasNext()) {
                                QueryRow row = result.next();
                                Map<String, Object> props = row.getDocument().getProperties();
                                relatedUuid = (String)props.get(relatedKeyField);
                                if (DBHelper.nullToEmpty(relatedUuid).equals(documentUuid)){
                                    resultQry = liveQuery;
                                    break;
                                }
                            }
                        }
                        // onLoadFinished ignores the returned Query, so this only decides what the
                        // loader delivers.
                        resultQry = liveQuery;
                    }
                }catch(Exception e){
                    queryError = true;
                    resultQry = liveQuery;
                }
                return resultQry;

            }
        };
        // Needed because an AsyncTaskLoader does not start its work on its own.
        mLoader.forceLoad();
        return mLoader;
    }

    /**
     * True unless the last scan stopped on a reference. With no rows, relatedUuid stays empty and
     * the record counts as unreferenced.
     */
    public boolean isNotReferenced(){
        return !DBHelper.nullToEmpty(relatedUuid).equals(documentUuid);
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // A failed scan opens no confirmation, so nothing is deleted on that path.
        if (queryError){
            Toast.makeText(getActivity(),getString(R.string.error_badquery_dependanttypes),Toast.LENGTH_LONG).show();
        }else {
            if (isNotReferenced()) {
                // If a dialog already exists under the statelessdialog tag, it is replaced by a new
                // confirmation. Otherwise a new confirmation is added under the same tag, so
                // repeated scans never stack two.
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("statelessdialog");
                if (prev != null) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .remove(prev)
                            .add(SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, ""), "statelessdialog")
                            .commitAllowingStateLoss();
                } else {
                    // Both branches commit while allowing state loss, because a load can finish
                    // after the activity has saved its state; the dialog may then be missing after
                    // a restore.
                    SystemSettingsDialogFragment newFragment = SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, "");
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(newFragment, "statelessdialog")
                            .commitAllowingStateLoss();
                }
            }else{
                // errorMessage was set by the delete listener or, for appliance makes, replaced by
                // the second scan.
                Toast.makeText(getActivity(),this.errorMessage,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * No loader data is held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {}


    /**
     * Each cast is tried on its own, so an activity that implements only some of the interfaces
     * still provides the rest; a failed cast leaves that field null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            deleteProcessor = (IProcessDelete) getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            updateProcessor = (IProcessUpdate) getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            toolbarManager = (IToolbarManager) getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the uuid, type and flags across configuration changes, which is why
        // onDetach drops the activity references.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // The fragment must be created with arguments; if getArguments returned null this line
        // would throw.
        if(getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting!=null){
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }
        // Only the presence of the key matters, not its value.
        if(getArguments().containsKey("Items")){
            fromItems = true;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the retained fragment does not keep the detached activity.
        deleteProcessor = null;
        updateProcessor = null;
        toolbarManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.generic_fragment_item_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appends a red non-breaking space and an asterisk to the label to mark the field as
        // required.
        mDescriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        if (documentUuid!=null) {
            Document doc = DBHelper.getExistingDocument(documentUuid);
            if (doc != null && doc.getProperties()!=null) {
                Map<String, Object> props = doc.getProperties();
                // The flag is read only when the document has a description, so a record without
                // one stays editable.
                if (props.get("descriptionText") != null) {
                    String description = (String)props.get("descriptionText");
                    initialDescription = description;
                    storedDescription = description;
                    mDescriptionValue.setText(description);
                    Object dnd = props.get("donotallowdelete");
                    // The flag may be stored as a string, an integer or a boolean. The string true
                    // in any case, the integer 1 or a true boolean give true; any other type
                    // leaves predefined false.
                    if (dnd instanceof String) {
                        predefined = Boolean.parseBoolean((String) dnd);
                    }else if(dnd instanceof Integer){
                        predefined = ((Integer) dnd).equals(new Integer(1));
                    } else if(dnd instanceof Boolean){
                        predefined = (boolean) dnd;
                    }
                }
            }
        }else{
            // With no uuid, the label becomes an empty-list message and the input is hidden but
            // still takes its space in the layout.
            mDescriptionView.setText(getString(R.string.error_no_records_in_list));
            mDescriptionValue.setVisibility(View.INVISIBLE);
        }
        // Caps input length per type: 45 characters for fuel types, telephone types, titles,
        // estimate notes and industries, and 250 for free-of-charge and abort reasons. Other types
        // get no cap here, and documentType must not be null.
        if (documentType.equals(Types.FUELTYPES.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(45));
        }else
        if (documentType.equals(Types.TELEPHONETYPES.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(45));
        }else
        if (documentType.equals(Types.TITLES.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(45));
        }else
        if (documentType.equals(Types.SETUPESTIMATENOTES.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(45));
        }else
        if (documentType.equals(Types.FREEOFCHARGEREASON.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(250));
        }else
        if (documentType.equals(Types.ABORTREASONS.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(250));
        }else
        if (documentType.equals(Types.INDUSTRIES.toString())){
            mDescriptionValue.setFilters(DBHelper.createLengthFilters(45));
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);
        editItem = menu.findItem(R.id.edit);
        saveItem = menu.findItem(R.id.save);
        cancelItem = menu.findItem(R.id.cancel);
        deleteItem = menu.findItem(R.id.delete);
        // Each listener returns false so the click still reaches the normal menu-selection
        // handling.
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Permission is checked before the predefined flag, so a user without rights sees
                // the permission message even for a predefined record.
                if(PermissionsHelper.canUpdate(getActivity(),documentType)) {
                    if (!predefined) {
                        mDescriptionValue.setEnabled(true);
                        mDescriptionValue.requestFocus();
                        saveItem.setVisible(true);
                        deleteItem.setVisible(true);
                        cancelItem.setVisible(true);
                        editItem.setVisible(false);
                        if (toolbarManager!=null){
                            toolbarManager.showToolbar();
                        }
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.error_delete_predefined_recors),Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // False covers unchanged text as well as empty or duplicate text, and in every
                // false case the form stays in the edit state. Example: stored Gas with the field
                // Gas gives false and no message, while the field Gas followed by a space differs,
                // passes, and is saved trimmed as Gas.
                boolean validAndNewRecord = validateDescription();
                if (validAndNewRecord) {
                    saveDescription();
                    mDescriptionValue.setEnabled(false);
                    cancelItem.setVisible(false);
                    saveItem.setVisible(false);
                    editItem.setVisible(true);
                    deleteItem.setVisible(false);
                    if (toolbarManager!=null){
                        toolbarManager.hideToolbar();
                    }
                }else{
                    mDescriptionValue.setEnabled(true);
                    cancelItem.setVisible(true);
                    saveItem.setVisible(true);
                    editItem.setVisible(false);
                    deleteItem.setVisible(true);
                }
                return false;
            }
        });
        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveItem.setVisible(false);
                editItem.setVisible(true);
                cancelItem.setVisible(false);
                deleteItem.setVisible(false);
                // Restores the first-loaded text and drops the edits; initialDescription is null
                // when the document had no description.
                mDescriptionValue.setText(initialDescription);
                mDescriptionValue.setEnabled(false);
                if (toolbarManager!=null){
                    toolbarManager.hideToolbar();
                }
                return false;
            }
        });
        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Checks run in order: permission, then whether the document exists, then whether
                // donotallowdelete is absent. Finally the type chooses between a reference scan, a
                // transfer dialog and a plain confirmation.
                if (PermissionsHelper.canDelete(getActivity(),documentType)) {
                    Document doc = DBHelper.getExistingDocument(documentUuid);
                    if (doc == null) {
                        Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    if (doc.getProperties() != null) {
                        // Any non-null value blocks deletion, even one that onViewCreated reads as
                        // false.
                        if (doc.getProperties().get("donotallowdelete") != null) {
                            String msg = getString(R.string.error_delete_required_setting);
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // Each branch sets what the loader should scan before starting it.
                        // initLoader reuses loader 0 if it already exists, and forceLoad makes it
                        // run again with the new fields.
                        if (documentType.equals(Types.APPLIANCE_GROUPS.toString())) {
                            relatedType = Types.APPLIANCE_TYPES.toString();
                            errorMessage = getString(R.string.error_appliance_group_deleterecord);
                            relatedKeyField = "related_uuid";
                            getLoaderManager().initLoader(0, null, ItemDetailsFragment.this).forceLoad();
                        } else if (documentType.equals(Types.CATEGORIES.toString())) {
                            relatedType = Types.SUBCATEGORIES.toString();
                            errorMessage = getString(R.string.error_category_deleterecord);
                            relatedKeyField = "related_uuid";
                            getLoaderManager().initLoader(0, null, ItemDetailsFragment.this).forceLoad();
                        } else if (documentType.equals(Types.APPLIANCE_MAKES.toString())) {
                            relatedType = Types.APPLIANCE_MODEL.toString();
                            errorMessage = getString(R.string.error_appliance_make_deleterecord);
                            relatedKeyField = "settingsmake_uuid";
                            getLoaderManager().initLoader(0, null, ItemDetailsFragment.this).forceLoad();
                        } else if (documentType.equals(Types.INDUSTRIES.toString())) {
                            relatedType = Types.PARTSANDPRICES.toString();
                            errorMessage = getString(R.string.error_industry_deleterecord);
                            relatedKeyField = "settingsindustry_uuid";
                            getLoaderManager().initLoader(0, null, ItemDetailsFragment.this).forceLoad();
                        } else if (documentType.equals(Types.FUELTYPES.toString())) {
                            relatedType = Types.APPLIANCE_MODEL.toString();
                            errorMessage = getString(R.string.error_fuel_type_deleterecord);
                            relatedKeyField = "settingsfueltypes_uuid";
                            getLoaderManager().initLoader(0, null, ItemDetailsFragment.this).forceLoad();
                        }else{
                            // Invoice categories and invoice item categories go to a transfer
                            // dialog for this uuid and type instead of a confirmation; the match
                            // ignores case.
                            if (documentType.equalsIgnoreCase(Types.INVOICE_CATEGORIES.toString()) || documentType.equalsIgnoreCase(Types.INVOICE_ITEM_CATEGORIES.toString())) {
                                showTransferSetup(documentUuid, documentType);
                            }else {
                                // Shown under the dialog tag, not statelessdialog.
                                SystemSettingsDialogFragment newFragment = SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, "");
                                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        // Records opened with the Items argument are read-only, and of these four items only
        // cancel is left to the menu resource.
        if (fromItems){
            deleteItem.setVisible(false);
            saveItem.setVisible(false);
            editItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the transfer dialog for the given record uuid and type under the transferfragment tag.
     */
    void showTransferSetup(String orig_uuid, String document_type){
        TransferSetupDialogFragment newFragment = TransferSetupDialogFragment.newInstance(orig_uuid, document_type);
        newFragment.show(getActivity().getSupportFragmentManager(), "transferfragment");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Writes the trimmed field text as a new revision, together with the metadata from
     * buildSyncMetadata with the second flag false. A missing database, uuid or document skips
     * both the write and the toast.
     */
    public void saveDescription(){
        App application = (App)getActivity().getApplication();
        Document doc = null;
        if (App.getDatabase() != null && documentUuid != null) {
            doc = App.getDatabase().getExistingDocument(documentUuid);
        }
        if (doc!=null){
            try {
                doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> props = newRevision.getUserProperties();
                        HashMap<String, Object> map = DBHelper.buildSyncMetadata(getActivity(),true, false);
                        props.put("descriptionText", mDescriptionValue.getText().toString().trim());
                        props.putAll(map);
                        newRevision.setUserProperties(props);
                        return true;
                    }
                });
                Toast.makeText(getActivity(),getString(R.string.success_item_update),Toast.LENGTH_LONG).show();
                updateProcessor.processUpdate();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),getString(R.string.error_update_record),Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Returns true only when the text differs from the stored value, is not blank after trimming,
     * and hasDuplicateRecord reports no duplicate. Unchanged text returns false without setting an
     * error.
     */
    public boolean validateDescription(){
        // Compared untrimmed, so added trailing spaces alone count as a change.
        if (DBHelper.nullToEmpty(storedDescription).equals(mDescriptionValue.getText().toString())){
            return false;
        }
        String desc = mDescriptionValue.getText().toString().trim();
        if (desc.equals("")){
            validationError = getString(R.string.error_field_required);
            mDescriptionValue.setError(validationError);
            return false;
        }
        // The duplicate check receives the trimmed text, the field name, this uuid and the type.
        if (GeneralMethods.hasDuplicateRecord("descriptionText",documentUuid,desc,this.documentType)){
            validationError = getString(R.string.error_record_already_exists);
            mDescriptionValue.setError(validationError);
            mDescriptionValue.setEnabled(true);
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the live query from the most recent scan, if one has run.
        if (liveQuery!=null){
            liveQuery.stop();
        }
    }
}
