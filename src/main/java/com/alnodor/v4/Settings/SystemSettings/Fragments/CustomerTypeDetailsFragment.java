/*
 * Shows one customer type record read from a Couchbase Lite document whose uuid arrives in the
 * "systemsettings" argument. onViewCreated fills three text fields and sets two icon views to a
 * green check or a red delete icon for the companynamerequired and allowforbranch flags. It also
 * reads donotallowdelete. The edit item checks update permission and that flag, then replaces the
 * detail container with CustomerTypeEditFragment, handing it the same SystemSetting. An "Items"
 * argument hides the menu items, and CONFIRM_DELETE_TAG is shared with other settings fragments.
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
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;

import java.util.Map;

/**
 * A fragment showing the details of a single customer type.
 */
public class CustomerTypeDetailsFragment extends BindViewFragment{


    @BindView(R.id.deletemodelView) LinearLayout deletemodelview;
    @BindView(R.id.viewcustomerTypeValue)
    TextView customertypeView;
    @BindView(R.id.viewcustomerDescriptionValue) TextView customerdescriptionView;
    @BindView(R.id.viewworkaddressValueValue) TextView workaddressView;
    @BindView(R.id.viewcompanyNameValue) IconTextView companynamerequiredIconView;
    @BindView(R.id.viewallowbranchValue) IconTextView allowbranchIconView;
    @BindView(R.id.customertypeView) TextView customertypeText;
    String documentUuid;
    boolean companyNameRequired;
    boolean allowForBranch;
    MenuItem editMenuItem;
    MenuItem saveMenuItem;
    MenuItem deleteMenuItem;
    SystemSetting systemSetting;
    String documentType = "";
    String pendingText = "";
    /**
     * Set from SystemSetting.isCandragndrop in onCreate.
     */
    boolean isPredefined = false;
    boolean fromItemsList = false;
    /**
     * True while opened with a SystemSetting argument, which makes onCreateOptionsMenu hide the
     * toolbar; the edit handler clears it before opening the edit form.
     */
    boolean hasSystemSetting = false;
    /**
     * Read from the document in onViewCreated; when true the edit handler shows an error instead
     * of opening the edit form.
     */
    boolean doNotAllowDelete = false;
    /**
     * The dialog tag also used by CreditorDaysEditFragment when it asks to confirm a delete.
     */
    public static String CONFIRM_DELETE_TAG = "CONFIRM_DELETE";
    private Document document;
    IToolbarManager toolbarManager;
    IProcessDelete deleteListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //check if the activity has implemented IProcessDelete
        try {
            // A failed cast is caught, leaving the listener null.
            deleteListener = (IProcessDelete) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //check if the activity has implemented IToolbarManager
        try {
            // toolbarManager is null-checked before each use, so a host without IToolbarManager
            // only loses the toolbar changes.
            toolbarManager = (IToolbarManager) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the parsed argument fields across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        //get the passed customer type to display
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                isPredefined = systemSetting.isCandragndrop();
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                hasSystemSetting = true;
            }
        }

        // Only the presence of the "Items" key matters; its value is never read.
        if (getArguments().containsKey("Items")) {
            fromItemsList = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);
        editMenuItem = menu.findItem(R.id.edit);
        saveMenuItem = menu.findItem(R.id.save);
        deleteMenuItem = menu.findItem(R.id.delete);
        editMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The permission is checked against the document type from the argument,
                        // which stays "" if none was given.
                        if (PermissionsHelper.canUpdate(getActivity(), documentType)) {
                            // Cleared so that a menu rebuilt after this click no longer hides the
                            // toolbar.
                            hasSystemSetting = false;
                            if (!doNotAllowDelete) {
                                if (toolbarManager != null) {
                                    // The toolbar is shown before the edit form replaces this
                                    // fragment.
                                    toolbarManager.showToolbar();
                                }
                                //open the edit form for this customer type
                                FragmentTransaction transaction =
                                        getActivity().getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("systemsettings", systemSetting);
                                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out,
                                        R.anim.abc_fade_in, R.anim.abc_fade_out);
                                Fragment editFragment = new CustomerTypeEditFragment();
                                editFragment.setArguments(bundle);
                                // addToBackStack lets Back return from the edit form to this
                                // detail view.
                                transaction.replace(R.id.item_detail_container, editFragment).addToBackStack(null).commit();
                                // Rebuilds the options menu after the transaction is committed.
                                getActivity().invalidateOptionsMenu();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.error_delete_predefined_recors),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error),
                                    Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                }
        );

        // Opened from an items list, the screen is view-only: edit, save and delete are all
        // hidden.
        if (fromItemsList) {
            deleteMenuItem.setVisible(false);
            saveMenuItem.setVisible(false);
            editMenuItem.setVisible(false);
            //hide toolbar
            if (toolbarManager != null) {
                toolbarManager.hideToolbar();
            }
        }

        if (hasSystemSetting) {
            //hide toolbar
            if (toolbarManager != null) {
                toolbarManager.hideToolbar();
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for the fragment.
        return inflater.inflate(R.layout.settings_customertypes_view, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deleteListener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //do nothing for now
        super.onPrepareOptionsMenu(menu);
    }

    //the view has been created
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Set first, so it applies even when the document cannot be loaded.
            GeneralMethods.setBackKeyToSystemSettings(getActivity(), view);

            final App app = (App) getActivity().getApplication();
            if (documentUuid != null) {
                document = App.getDatabase().getExistingDocument(documentUuid);

                // A missing document or property map leaves every field blank and the flags at
                // their previous values.
                if (document != null && document.getProperties() != null) {
                    Map<String, Object> properties = document.getProperties();
                    customertypeView.setText((String) properties.get("descriptionText"));
                    customerdescriptionView.setText((String) properties.get("customerdescription"));
                    workaddressView.setText((String) properties.get("typeofjobaddress"));
                    Object namerequired = properties.get("companynamerequired");
                    Object allowforbranch = properties.get("allowforbranch");
                    // "true", 1 or true turn the flag on; "false", 0 or false turn it off; any
                    // other type keeps the previous value, false on first load.
                    if (namerequired instanceof String) {
                        companyNameRequired = Boolean.parseBoolean((String) namerequired);
                    } else if (namerequired instanceof Integer) {
                        companyNameRequired = ((Integer) namerequired).equals(new Integer(1));
                    } else if (namerequired instanceof Boolean) {
                        companyNameRequired = (Boolean) namerequired;
                    }
                    // False shows the red delete icon, true the green check; allowforbranch below
                    // is shown the same way.
                    if (companyNameRequired == false) {
                        companynamerequiredIconView.setTextColor(getResources().getColor(R.color.red));
                        companynamerequiredIconView.setText(getResources().getString(R.string.search_deleteicon));
                    } else {
                        companynamerequiredIconView.setTextColor(getResources().getColor(R.color.green));
                        companynamerequiredIconView.setText(getResources().getString(R.string.note_check));
                    }

                    if (allowforbranch instanceof String) {
                        allowForBranch = Boolean.parseBoolean((String) allowforbranch);
                    } else if (allowforbranch instanceof Integer) {
                        allowForBranch = ((Integer) allowforbranch).equals(new Integer(1));
                    } else if (allowforbranch instanceof Boolean) {
                        allowForBranch = (Boolean) allowforbranch;
                    }
                    if (allowForBranch == false) {
                        allowbranchIconView.setTextColor(getResources().getColor(R.color.red));
                        allowbranchIconView.setText(getResources().getString(R.string.search_deleteicon));
                    } else {
                        allowbranchIconView.setTextColor(getResources().getColor(R.color.green));
                        allowbranchIconView.setText(getResources().getString(R.string.note_check));
                    }
                    // Read last, and only when the document loaded; the edit handler depends on
                    // it.
                    Object doNotAllow = properties.get("donotallowdelete");
                    if (doNotAllow instanceof String) {
                        doNotAllowDelete = Boolean.parseBoolean((String) doNotAllow);
                    } else if (doNotAllow instanceof Integer) {
                        doNotAllowDelete = ((Integer) doNotAllow).equals(new Integer(1));
                    } else if (doNotAllow instanceof Boolean) {
                        doNotAllowDelete = (Boolean) doNotAllow;
                    }
                }
            }
            else {
                // With no uuid a message is shown and the deletemodelView block is hidden.
                customertypeText.setText(getString(R.string.error_no_records_in_list));
                deletemodelview.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure while loading is shown as a toast with the exception message instead of
            // crashing the screen.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


}
