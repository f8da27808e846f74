/*
 * Shows the read-only details of one appliance model record stored in the Couchbase Lite database.
 * onCreate reads the "systemsettings" SystemSetting from the arguments to get the document id,
 * type and title. onViewCreated then loads the model document and follows its id references to the
 * fuel type, make and appliance type documents, and from the type on to the group document,
 * showing each one's descriptionText. The host activity may implement delete, update and toolbar
 * callbacks; these are picked up in onAttach and dropped in onDetach. The edit menu item checks
 * update permission and then swaps in ApplianceModelEditFragment with the same SystemSetting.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

public class ApplianceModelDetailsFragment extends BindViewFragment {


    /**
     * These view fields are filled by ApplianceModelDetailsFragment_ViewBinding from the inflated
     * layout and set back to null by its unbind.
     */
    @BindView(R.id.appGroupValue) TextView appliancegroupView;
    @BindView(R.id.appTypeValue) TextView appliancetypeView;
    @BindView(R.id.fuelTypesValue) TextView fureltypesView;
    @BindView(R.id.appMakesValue) TextView appliancemakeView;
    @BindView(R.id.appModelValue) TextView appliancemodelView;
    @BindView(R.id.appliance_group) TextView appliancegroupText;
    @BindView(R.id.applianceModelCardView) CardView appliancemodelCardView;
    @BindView(R.id.deletemodelView) LinearLayout deletemodelView;
    /**
     * Setting taken from the arguments; it is handed unchanged to the edit fragment so that
     * fragment opens the same record.
     */
    SystemSetting systemSetting;
    String documentType = "";
    String toolbarTitle = "";
    boolean locked = false;
    boolean fromItemList = false;
    /**
     * True once a SystemSetting was read in onCreate; it makes onCreateOptionsMenu hide the
     * toolbar, and the edit action sets it back to false.
     */
    boolean viewMode = false;
    IToolbarManager toolbarManager;
    /**
     * Ids of the referenced documents, read from the model's properties in onViewCreated.
     */
    private String typeUuid;
    private String fuelTypesUuid;
    private String makeUuid;
    private String documentUuid;
    /**
     * Documents from the most recent load; each stays null when its id is missing or no document
     * exists for it.
     */
    private Document modelDocument;
    private Document groupDocument;
    private Document typeDocument;
    private Document fuelTypeDocument;
    private Document makeDocument;
    public static String confirmDelete = "CONFIRM_DELETE";
    IProcessDelete deleteProcessor;
    IProcessUpdate updateProcessor;
    MenuItem editItem, saveItem, deleteItem;
    /**
     * Id of the group document, read from the type document rather than the model.
     */
    private String relatedUuid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast has its own try, so a host that implements only some of the interfaces still
        // supplies the others. A failed cast leaves that field null, and later code checks
        // toolbarManager for null before calling it.
        try {
            deleteProcessor = ((IProcessDelete) getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            updateProcessor = ((IProcessUpdate) getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            toolbarManager = ((IToolbarManager) getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as viewMode and the cached documents across
        // activity recreation, which is why onDetach clears the activity callbacks.
        setRetainInstance(true);
        // Without this the fragment's onCreateOptionsMenu is not called, so the edit item would
        // never get its listener.
        setHasOptionsMenu(true);

        // Expects arguments to be set. If the key is absent or holds null, documentUuid stays null
        // and onViewCreated shows the no-records text.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                locked = systemSetting.isCandragndrop();
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();
                //setting viewmode
                viewMode = true;
            }
        }
        // Only the presence of the key matters, not its value; it makes onCreateOptionsMenu hide
        // every action.
        if (getArguments().containsKey("Items")) {
            fromItemList = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);
        editItem = menu.findItem(R.id.edit);
        saveItem = menu.findItem(R.id.save);
        deleteItem = menu.findItem(R.id.delete);
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The permission is checked against the document type from the setting, so with no
                // setting it is checked against an empty string.
                if (PermissionsHelper.canUpdate(getActivity(), documentType)) {
                    /*set viewmode as false when user edits the details of an item*/
                    viewMode = false;
                    if (toolbarManager != null) {
                        /*show the toolbar*/
                        toolbarManager.showToolbar();
                    }
                    /*begin the fragment transaction*/
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    /*pass the arguments*/
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("systemsettings", systemSetting);
                    /*Add animation when the fragment transaction is happening*/
                    transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
                    /*initialize the edit fragment with the arguments*/
                    Fragment detailsFragment = new ApplianceModelEditFragment();
                    detailsFragment.setArguments(bundle);
                    /*put the edit fragment into the detail container*/
                    transaction.replace(R.id.item_detail_container, detailsFragment)
                            .addToBackStack(null)
                            .commit();
                    /*invalidate the options menu so the menu can be refreshed*/
                    getActivity().invalidateOptionsMenu();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the click unconsumed, so normal menu handling such as
                // onOptionsItemSelected still runs after this listener.
                return false;
            }
        });
        // When opened from the item list, edit, save and delete are all hidden along with the
        // toolbar, so the record cannot be changed from here.
        if (fromItemList) {
            deleteItem.setVisible(false);
            saveItem.setVisible(false);
            editItem.setVisible(false);
            if (toolbarManager != null) {
                toolbarManager.hideToolbar();
            }
        }
        // Runs even when fromItemList already hid the toolbar; hiding it again has the same
        // result.
        if (viewMode) {
            if (toolbarManager != null) {
                toolbarManager.hideToolbar();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_appliancemodel_view, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the activity, which matters because the retained instance
        // outlives the activity it was attached to.
        deleteProcessor =null;
        updateProcessor =null;
        toolbarManager = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            GeneralMethods.setBackKeyToSystemSettings(getActivity(), view);
            // A null id means no record was chosen, which leads to the else branch that shows the
            // empty-list message.
            if (documentUuid != null) {
                // getExistingDocument returns null for an unknown id rather than creating a
                // document, so a deleted record leaves every view empty without a message.
                modelDocument = App.getDatabase().getExistingDocument(documentUuid);
                if (modelDocument != null && modelDocument.getProperties() != null) {
                    Map<String, Object> map = modelDocument.getProperties();
                    //FuelType
                    fuelTypesUuid = (String) map.get("settingsfueltypes_uuid");
                    // A missing reference shows an error toast. A reference to a document that no
                    // longer exists only leaves the view blank.
                    if (fuelTypesUuid != null) {
                        fuelTypeDocument = App.getDatabase().getExistingDocument(fuelTypesUuid);
                        if (fuelTypeDocument != null) {
                            String description = getDescription(fuelTypeDocument);
                            fureltypesView.setText(description);
                        }
                    } else {
                        String error = getString(R.string.error_fuel);
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }

                    //Make
                    makeUuid = (String) map.get("settingsmake_uuid");
                    if (makeUuid != null) {
                        makeDocument = App.getDatabase().getExistingDocument(makeUuid);
                        if (makeDocument != null) {
                            String description = getDescription(makeDocument);
                            appliancemakeView.setText(description);
                        }
                    } else {
                        String error = getString(R.string.error_make);
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                    //model
                    String description = (String) map.get("descriptionText");
                    appliancemodelView.setText(description);

                    //Type
                    typeUuid = (String) map.get("settingsappliancetypes_uuid");
                    if (typeUuid != null) {
                        typeDocument = App.getDatabase().getExistingDocument(typeUuid);
                        if (typeDocument != null) {
                    /*from typeDocument find out the description of the type*/
                            Map<String, Object> propertiesMap = typeDocument.getProperties();
                            String descriptionText =(String) propertiesMap.get("descriptionText");
                            appliancetypeView.setText(descriptionText);
                            //Group
                            relatedUuid = (String) propertiesMap.get("related_uuid");
                            if (relatedUuid != null) {
                                groupDocument = App.getDatabase().getExistingDocument(relatedUuid);
                                if (groupDocument != null) {
                                    String groupDescription = getDescription(groupDocument);
                                    appliancegroupView.setText(groupDescription);
                                }
                            } else {
                                String error = getString(R.string.error_group);
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        String error = getString(R.string.error_type);
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                /*if null then there is no model in the database*/
                String noRecordsText = getString(R.string.error_no_records_in_list);
                // Reuses the group label to show the message. INVISIBLE hides the delete area but
                // keeps its space in the layout, which GONE would not.
                appliancegroupText.setText(noRecordsText);
                deletemodelView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure during loading, including a null property map, ends the whole load;
            // views already filled keep their text, and the exception message is shown.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Returns the document's descriptionText, or null when that property is absent. The document
     * and its property map must be non-null, which every caller here checks for the document.
     */
    public String getDescription(Document document){
        Map<String, Object> map = document.getProperties();
        return (String) map.get("descriptionText");
    }
}
