/*
 * Shows one subcategory record read-only, with its own description and its parent category's
 * description, both read from the local Couchbase Lite database. Its edit menu action replaces
 * this screen with SubCategoryEditFragment. onAttach keeps the host activity as delete processor
 * and toolbar manager. onCreate reads the "systemsettings" parcelable and the "Items" flag from
 * the arguments. onCreateOptionsMenu uses those values to hide menu items and the toolbar.
 * onViewCreated finds the subcategory by the argument's document uuid, then follows that
 * document's related_uuid property to the parent category document.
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
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import java.util.Map;

public class SubCategoryDetailsFragment extends BindViewFragment
{
    /**
     * Document type that the edit action passes to the permission check. It starts empty, so a
     * missing argument still gives a non-null string.
     */
    String    documentType = "";
    /**
     * Taken from the subcategory's related_uuid property in onViewCreated; it names the parent
     * category document.
     */
    String    relatedUuid;
    String    documentUuid;
    String    toolbarTitle = "";
    @BindView(R.id.viewParentDescriptionValue)
    TextView          categoryView;
    @BindView(R.id.viewDescriptionValue)
    TextView          subcategoryView;
    @BindView(R.id.viewParentDescriptionText)
    TextView          categoryDescriptionView;
    @BindView(R.id.viewDescriptionText)
    TextView          subcategoryTextView;
    SystemSetting     systemSetting;
    MenuItem          editItem;
    MenuItem          saveItem;
    MenuItem          deleteItem;

    @BindView(R.id.dependentCardView)
    CardView          subcategoryCardView;
    /**
     * Stays null when the activity does not implement IProcessDelete, because the cast in onAttach
     * is caught.
     */
    IProcessDelete deleteProcessor;
    IToolbarManager   toolbarManager;
    boolean       readOnly       = false;
    /**
     * Set only by the presence of the "Items" argument key. It hides all three menu items and the
     * toolbar.
     */
    boolean       fromItems      = false;
    /**
     * True once a SystemSetting arrived in the arguments. While true, the toolbar is hidden;
     * starting an edit clears it.
     */
    boolean       showingDetails = false;
    /**
     * Both documents are kept after onViewCreated so they outlive the lookup.
     */
    private Document document;
    private Document relatedDocument;

    /**
     * Made INVISIBLE, not GONE, when there is no uuid, so the layout keeps its space.
     */
    @BindView(R.id.deletemodelView)
    LinearLayout deletemodelView;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // A host that is not an IProcessDelete throws ClassCastException here; catching it leaves
        // the field null instead of failing the attach.
        try
        {
            deleteProcessor = (IProcessDelete) getActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            toolbarManager = (IToolbarManager) getActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A retained instance is not recreated on rotation, so the fields read from the arguments
        // below survive without onCreate running again.
        setRetainInstance(true);

        setHasOptionsMenu(true);

        // Assumes the fragment was created with an arguments Bundle; getArguments() would
        // otherwise be null.
        if (getArguments().containsKey("systemsettings"))
        {
            systemSetting = (SystemSetting) getArguments().getParcelable("systemsettings");

            if (systemSetting != null)
            {
                readOnly = systemSetting.isCandragndrop();
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();

                // Marks that a record is on screen, so onCreateOptionsMenu hides the toolbar.
                showingDetails = true;
            }
        }

        // Only the key's presence matters here, not its value.
        if (getArguments().containsKey("Items"))
        {
            fromItems = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.generic_edit,
                         menu);

        editItem = menu.findItem(R.id.edit);
        saveItem = menu.findItem(R.id.save);
        deleteItem = menu.findItem(R.id.delete);

        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                // Permission is checked per document type at click time, not when the menu is
                // built.
                if (PermissionsHelper.canUpdate(getActivity(),
                                                documentType))
                {
                    // Cleared before the swap because the toolbar is shown for editing.
                    showingDetails = false;

                    if (toolbarManager != null)
                    {
                        toolbarManager.showToolbar();
                    }

                    //Begin fragment transaction
                    FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();

                    //Create bundle to hold the selected system setting
                    Bundle arguments = new Bundle();

                    // The same SystemSetting is handed on, so the edit screen opens the same
                    // document uuid and type.
                    arguments.putParcelable("systemsettings",
                                            systemSetting);

                    //Set animations through code
                    fm.setCustomAnimations(R.anim.abc_fade_in,
                                           R.anim.abc_fade_out,
                                           R.anim.abc_fade_in,
                                           R.anim.abc_fade_out);

                    //Create edit fragment and pass bundle to it
                    Fragment fragment = new SubCategoryEditFragment();
                    // The transaction below goes on the back stack. Pressing back, or the edit
                    // screen's cancel and save, both of which call onBackPressed, return to this
                    // details screen.
                    fragment.setArguments(arguments);

                    //Execute frag transaction with edit fragment
                    fm.replace(R.id.item_detail_container,
                               fragment)
                            .addToBackStack(null)
                            .commit();

                    //Update the options menu to relfect change
                    getActivity().invalidateOptionsMenu();
                }
                else
                {
                    Toast.makeText(getActivity(),
                                   getString(R.string.user_permission_error),
                                   Toast.LENGTH_LONG)
                         .show();
                }
                // Returning false leaves the click unconsumed, so the activity's normal
                // options-item handling still runs.
                return false;
            }
        });

        // When opened from the item list, all three actions are hidden, leaving the screen
        // view-only.
        if (fromItems)
        {
            deleteItem.setVisible(false);
            saveItem.setVisible(false);
            editItem.setVisible(false);
            if (toolbarManager != null)
            {
                toolbarManager.hideToolbar();
            }
        }

        // The toolbar is hidden in both cases; only the edit action shows it again.
        if (showingDetails)
        {
            if (toolbarManager != null)
            {
                toolbarManager.hideToolbar();
            }
        }

        super.onCreateOptionsMenu(menu,
                                  inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.systemsettings_view_subsettings_record,
                                container,
                                false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Drops the activity reference so the retained fragment does not hold a detached activity.
        deleteProcessor = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        super.onViewCreated(view,
                            savedInstanceState);

        try
        {
            GeneralMethods.setBackKeyToSystemSettings(getActivity(),
                                                      view);

            // A null uuid means no record was passed. The code shows the "no records" text and
            // hides the delete area.
            if (documentUuid != null)
            {
                categoryDescriptionView.setText(getString(R.string.system_settings_categories));
                subcategoryTextView.setText(getString(R.string.system_settings_sub_categories));

                Database database = App.getDatabase();

                // getExistingDocument returns null for an unknown id, which falls through to the
                // "no records" message below.
                document = database.getExistingDocument(documentUuid);

                Map<String, Object> properties;

                if (document != null && document.getProperties() != null)
                {
                    properties = document.getProperties();
                    subcategoryView.setText((String) properties.get("descriptionText"));
                    relatedUuid = (String) properties.get("related_uuid");

                    // If the subcategory lacks related_uuid, its own description stays visible and
                    // a bad-query toast explains the empty category field.
                    if (relatedUuid != null)
                    {
                        relatedDocument = database.getExistingDocument(relatedUuid);

                        if (relatedDocument != null && relatedDocument.getProperties() != null)
                        {
                            properties = relatedDocument.getProperties();
                            categoryView.setText((String) properties.get("descriptionText"));
                        }
                    }
                    else
                    {
                        String message = getString(R.string.error_badquery);
                        Toast.makeText(getActivity(),
                                       message,
                                       Toast.LENGTH_LONG)
                             .show();
                    }
                }
                else
                {
                    categoryDescriptionView.setText(getString(R.string.error_no_records_in_list));
                }
            }
            else
            {
                deletemodelView.setVisibility(View.INVISIBLE);
                categoryDescriptionView.setText(getString(R.string.error_no_records_in_list));
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(),
                           e.getMessage(),
                           Toast.LENGTH_LONG)
                 .show();
            e.printStackTrace();
        }
    }
}
