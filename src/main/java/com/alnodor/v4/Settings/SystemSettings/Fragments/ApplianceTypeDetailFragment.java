/*
 * Shows one appliance-type settings record read-only, with the appliance group it belongs to.
 * onCreate takes a SystemSetting from the arguments for the document id, type and title; an
 * "Items" argument instead drops the id and hides the menu actions. onViewCreated loads that
 * Couchbase Lite document, shows its descriptionText, follows its related_uuid to a second
 * document and shows that document's descriptionText as the group. With no id it hides the delete
 * area and shows a no-records message. The menu's edit item checks update permission, then swaps
 * in ApplianceTypeEditFragment with the same SystemSetting on the back stack.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

public class ApplianceTypeDetailFragment extends BindViewFragment {


    /* -------------------------- VARIABLES --------------------------------------------------*/
    String documentType = "", documentUuid;
    /**
     * Id of the group document, read from the record's related_uuid field in onViewCreated.
     */
    String relatedUuid;
    /**
     * Kept so the edit action can pass the same record on to the edit fragment.
     */
    SystemSetting systemSetting;
    String toolbarTitle = "";
    boolean locked= false;
    boolean itemsMode = false; // when in child records mode - disable  save and edit
    /**
     * Set when a SystemSetting is supplied; while true, onCreateOptionsMenu hides the host
     * toolbar, and the edit action clears it.
     */
    boolean viewMode = false;

    /* -------------------------- UI REFERNECES ----------------------------------------------*/
    // menu items
    MenuItem editItem, saveItem, deleteItem;

    /**
     * These view fields are filled by ApplianceTypeDetailFragment_ViewBinding by these same ids,
     * and nulled again when it unbinds.
     */
    @BindView(R.id.dependentCardView)
    CardView appliancetypeCardView;
    @BindView(R.id.viewParentDescriptionValue)
    TextView appliancegroupView;
    @BindView(R.id.viewDescriptionValue)
    TextView appliancetypeView;
    @BindView(R.id.viewParentDescriptionText)
    TextView appliancegroupDescriptionView;
    @BindView(R.id.viewDescriptionText)
    TextView appliancetypeTextView;
    @BindView(R.id.deletemodelView)
    LinearLayout deletemodelView;

    /* -------------------------- UI REFERNECES ----------------------------------------------*/

    /* -------------------------- INTERFACE DEFINITIONS --------------------------------------*/

    // delete document process handler
    IProcessDelete deleteHandler;
    /**
     * Stays null if the host activity does not implement IToolbarManager, so every use is
     * null-checked.
     */
    IToolbarManager toolbarManager;

    /* -------------------------- INTERFACE DEFINITIONS --------------------------------------*/

    /* -------------------------- COUCHBASE  DEFINITIONS --------------------------------------*/

    private Document document, relatedDocument;

    /* -------------------------- COUCHBASE  DEFINITIONS --------------------------------------*/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // we may be hosted inside a calling activity - set up callback for delete
        try {
            // If the host does not implement IProcessDelete, the ClassCastException is caught and
            // printed, and the handler stays null.
            deleteHandler = (IProcessDelete) getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // toolbar manager of the hosting activity
        try {
            toolbarManager = (IToolbarManager) getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, so the parsed
        // arguments are not read again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Assumes arguments were supplied; getArguments() is dereferenced without a null check.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                locked = systemSetting.isCandragndrop();
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();

                viewMode = true;
            }
        }
        // Checked after the SystemSetting, so items mode wins: it clears any id just taken, while
        // viewMode can remain true.
        if (getArguments().containsKey("Items")) {
            itemsMode = true;
            documentUuid = null; // no document is shown in items mode
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.systemsettings_view_subsettings_record, container, false);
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
            App application = (App) getActivity().getApplication();
            // The id decides the screen: with one, the record and its group are shown; without
            // one, as in items mode, a placeholder is shown.
            if (documentUuid != null) {
                appliancegroupDescriptionView.setText(getString(R.string.system_settings_appliance_groups));
                appliancetypeTextView.setText(getString(R.string.system_settings_appliance_types));
                // getExistingDocument gives null when no document has this id, so nothing is
                // filled in that case.
                document = App.getDatabase().getExistingDocument(documentUuid);
                if (document != null && document.getProperties()!=null){

                    Map<String, Object> map = document.getProperties();
                    appliancetypeView.setText((String) map.get("descriptionText"));
                    relatedUuid = (String) map.get("related_uuid");
                    // Without a group link the record cannot be placed, so an error toast is shown
                    // and the group line is left empty.
                    if (relatedUuid == null) {
                        String message = getString(R.string.error_badquery);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        relatedDocument =App.getDatabase().getExistingDocument(relatedUuid);
                        Map<String, Object> mapGroup = relatedDocument.getProperties();
                        if (mapGroup!=null) {

                            String groupName = (String) mapGroup.get("descriptionText");
                            appliancegroupView.setText(groupName);
                        }
                    }
                }
            }else{
                // INVISIBLE rather than GONE keeps the delete area's space in the layout.
                deletemodelView.setVisibility(View.INVISIBLE);
                appliancegroupDescriptionView.setText(getString(R.string.error_no_records_in_list));


            }
        } catch (Exception ex) {
            // Any exception while filling the views, for example from a missing group document,
            // ends here as a toast of its message.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //
        // cleanup delete handler - avoids invocation as we become detached
        //
        deleteHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);

        editItem = menu.findItem(R.id.edit);
        saveItem = menu.findItem(R.id.save);
        deleteItem = menu.findItem(R.id.delete);


        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Update rights are checked per document type; without them only a permission
                // toast appears.
                if (PermissionsHelper.canUpdate(getActivity(), documentType)) {
                    viewMode=false;
                    if (toolbarManager != null) {
                        toolbarManager.showToolbar();
                    }
                    // The edit fragment replaces this one in item_detail_container and is added to
                    // the back stack, so Back returns to this detail view.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("systemsettings", systemSetting);
                    ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
                    Fragment fragment = new ApplianceTypeEditFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.item_detail_container, fragment).addToBackStack(null);
                    ft.commit();
                    // Asks the activity to rebuild its options menu for the new fragment.
                    getActivity().invalidateOptionsMenu();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // goes on afterwards.
                return false;
            }
        });
        // In items mode no single record is shown, so edit, save and delete are all hidden along
        // with the host toolbar.
        if (itemsMode==true) {
            // we are in select from children - no save or edit
            deleteItem.setVisible(false);
            saveItem.setVisible(false);
            editItem.setVisible(false);
            if (toolbarManager != null) {
                toolbarManager.hideToolbar();
            }
        }
        // Hides the host toolbar for a record being viewed; the edit action shows it again.
        if (viewMode) {
            if (toolbarManager != null) {
                toolbarManager.hideToolbar();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
