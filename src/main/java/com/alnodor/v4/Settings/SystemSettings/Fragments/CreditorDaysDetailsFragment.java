/*
 * Shows one creditor-days setting read-only: its number of days and whether it is the default,
 * loaded from the document whose uuid arrives in the "systemsettings" parcelable. onCreate reads
 * the arguments and onViewCreated reads the document and fills the views. The edit menu item
 * checks update permission and swaps in CreditorDaysEditFragment with the same parcelable, while
 * in the "Items" mode every menu item is hidden and the empty-list message is shown.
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
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

public class CreditorDaysDetailsFragment extends BindViewFragment {
    //UI references
    @BindView(R.id.parentDescriptionValue)
    TextView descriptionView;
    @BindView(R.id.viewDefaultValue)
    TextView defaultView;
    @BindView(R.id.deletemodelView)
    LinearLayout deletemodelView;
    @BindView(R.id.viewParentDescriptionText)
    TextView creditordaysView;


    //Init variables
    private Document document;
    private String uuid;
    /**
     * Filled from "numberofdays", which may be stored either as text or as an integer.
     */
    private Integer numberOfDays;


    SystemSetting systemSetting;
    MenuItem editItem, saveItem, deleteItem ;
    IToolbarManager toolbarManager;


    private String documentType = "", toolbarTitle = "";
    /**
     * isItemsList hides all menu items; hasSettings makes onCreateOptionsMenu hide the host
     * toolbar until Edit is tapped.
     */
    boolean locked = false, defaultValue = false, isItemsList=false, hasSettings=false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the activity does not implement IToolbarManager the cast fails and toolbarManager
            // stays null, which every call below checks.
            toolbarManager = (IToolbarManager) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the parsed fields across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");


            //We have hold of settings so we can get our name
            if (systemSetting != null) {

                //locked flag
                locked = systemSetting.isCandragndrop();

                //grab the document type
                documentType = systemSetting.getDocument_type();
                // This uuid is the document shown in onViewCreated; if it is null, the empty-list
                // message appears instead.
                uuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();
                hasSettings = true;

            }

        }

        // An "Items" argument overrides the uuid from the parcelable, so the screen always shows
        // the no-records state in that mode.
        if(getArguments().containsKey("Items")) {
            isItemsList=true;
            uuid = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);

        editItem = menu.findItem(R.id.edit);
        saveItem = menu.findItem(R.id.save);
        deleteItem=menu.findItem(R.id.delete);

        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The permission is checked against the creditor-days type rather than the
                // parcelable's document type.
                if(PermissionsHelper.canUpdate(getActivity(), Types.CREDITORDAYS.toString())) {
                    // Cleared so that menus rebuilt after the swap no longer hide the toolbar.
                    hasSettings=false;

                    if(toolbarManager != null)
                        toolbarManager.showToolbar();

                    //Swap fragments
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    // The edit screen gets the same parcelable, so it opens the same document.
                    args.putParcelable("systemsettings",systemSetting);
                    ft.setCustomAnimations(R.anim.abc_fade_in,R.anim.abc_fade_out ,R.anim.abc_fade_in,R.anim.abc_fade_out);
                    Fragment frag = new CreditorDaysEditFragment();
                    frag.setArguments(args);
                    ft.replace(R.id.item_detail_container, frag);
                    // Adding to the back stack lets Back return to this details screen.
                    ft.addToBackStack(null).commit();
                    // Rebuilds the options menu after the swap.
                    getActivity().invalidateOptionsMenu();
                }else {
                    Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });


        if(isItemsList){

            // In items mode no record is shown, so there is nothing to edit, save or delete.
            deleteItem.setVisible(false);
            saveItem.setVisible(false);
            editItem.setVisible(false);

            if(toolbarManager != null)
                toolbarManager.hideToolbar();
        }

        if(hasSettings) {
            if (toolbarManager != null)
                toolbarManager.hideToolbar();
        }



        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.settings_creditordays_view, container, false);

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


        try {
            // Called first, with the activity and the root view, before the document is read.
            GeneralMethods.setBackKeyToSystemSettings(getActivity(), view);

            //grab the application instance
            App globalVariable = (App) getActivity().getApplication();


            if (uuid != null) {

                document = globalVariable.getDatabase().getExistingDocument(uuid);

                if (document != null && document.getProperties() != null) {

                    //get the properties of the item
                    Map<String, Object> props = document.getProperties();
                    Object objnumberofdays = props.get("numberofdays");
                    Object objDefaultValue = props.get("defaultvalue");

                    // Both stored forms are accepted: the string "30" is parsed to 30 and an
                    // Integer 30 is used as is.
                    if (objnumberofdays instanceof String) {
                        numberOfDays = Integer.parseInt((String) objnumberofdays);
                    } else if (objnumberofdays instanceof Integer) {
                        numberOfDays = (Integer) props.get("numberofdays");
                    }


                    // convert the default value to a boolean
                    if (objDefaultValue instanceof String) {
                        defaultValue = Boolean.parseBoolean((String) objDefaultValue);
                    } else if (objDefaultValue instanceof Integer) {

                        defaultValue = ((Integer) objDefaultValue).equals(new Integer(1));
                    } else if (objDefaultValue instanceof Boolean) {

                        defaultValue = (Boolean) objDefaultValue;

                    }

                    //format number and add days after it then setText
                    descriptionView.setText(Integer.toString(numberOfDays) + " " + getString(R.string.days));

                    // Default settings show the green check text; all others show the red
                    // delete-icon text.
                    if (defaultValue) {
                        defaultView.setTextColor(getResources().getColor(R.color.green));
                        defaultView.setText(getResources().getString(R.string.note_check));
                    } else {
                        defaultView.setTextColor(getResources().getColor(R.color.red));
                        defaultView.setText(getResources().getString(R.string.search_deleteicon));
                    }

                }
            } else {
                // The row is hidden but keeps its space in the layout, since INVISIBLE is used
                // rather than GONE.
                deletemodelView.setVisibility(View.INVISIBLE);
                creditordaysView.setText(getString(R.string.error_no_records_in_list));
            }

        }catch (Exception e){

            String errorMsg = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }


    }

}
