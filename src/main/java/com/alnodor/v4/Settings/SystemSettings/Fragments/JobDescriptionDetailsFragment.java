/*
 * Shows one job description record from the Couchbase Lite database as a read-only screen, chosen
 * by the UUID inside the parcelable SystemSetting passed under the "systemsettings" argument.
 * onCreate copies that setting into fields. onCreateOptionsMenu wires the edit item and the
 * toolbar mode. onViewCreated loads the document and fills the text views, accepting flag and
 * duration values stored as strings, integers or booleans. Edit replaces this fragment with
 * JobDescriptionEditFragment and hands it the same SystemSetting plus the colour position worked
 * out in onViewCreated. The bound view fields are assigned by
 * JobDescriptionDetailsFragment_ViewBinding.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

public class JobDescriptionDetailsFragment extends BindViewFragment {
    @BindView(R.id.viewjob_descriptionValue)
    TextView descriptionView;
    @BindView(R.id.viewtime_to_completeValue)
    TextView timecompleteView;
    @BindView(R.id.viewpriceValue)
    TextView priceView;
    @BindView(R.id.viewcustomerLoginValue)
    TextView customerloginView;
    @BindView(R.id.viewwebsiteIntegrationValue)
    TextView websiteView;
    @BindView(R.id.viewColorondiaryValue)
    TextView colorView;
    @BindView(R.id.textView2)
    TextView descriptionText;
    @BindView(R.id.deletemodelView)
    LinearLayout deletemodelView;
    /**
     * Used as the permission key when the user taps edit.
     */
    String documentType = "";
    String toolbarTitle = "";
    MenuItem editMenuItem, deleteMenuItem, saveMenuItem;
    IToolbarManager toolbarManager;
    SystemSetting systemSetting;
    private Document document;
    /**
     * Stays null when no SystemSetting was supplied; onViewCreated then shows the no-records
     * message instead of loading a document.
     */
    private String documentUuid;
    private Boolean customerLogin = false;
    private Boolean websiteBooking = false;
    /**
     * Held in minutes and shown in hours; stays null until onViewCreated reads the document.
     */
    private Integer timeToComplete;
    /**
     * One-based index into jobs_colors_names taken from the stored jobcolor, reset to 0 when it
     * cannot be resolved; forwarded to the edit fragment.
     */
    private Integer colorPosition = 0;
    private String selectedColorName;
    boolean isDefault = false;
    /**
     * Set only when the arguments contain an "Items" key, and then all three menu items are
     * hidden.
     */
    boolean hasItems = false;
    boolean isViewMode= false;
    public static String CONFIRM_DELETE_KEY = "CONFIRM_DELETE";
    public JobDescriptionDetailsFragment() {
        // Required empty public constructor

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // A host that is not an IToolbarManager throws ClassCastException here; it is caught
            // and toolbarManager stays null, which is why each later toolbar call checks for null.
            toolbarManager = (IToolbarManager) getActivity();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields across configuration changes, and
        // setHasOptionsMenu is what makes onCreateOptionsMenu run at all.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // getArguments() is used without a null check, so arguments must be set before the
        // fragment is created.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                isDefault = systemSetting.isDefault();
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();
                // View mode is switched on only when a SystemSetting was actually supplied.
                isViewMode = true;

            }
        }
        if (getArguments().containsKey("Items")) {
            hasItems = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);
        editMenuItem = menu.findItem(R.id.edit);
        saveMenuItem = menu.findItem(R.id.save);
        deleteMenuItem = menu.findItem(R.id.delete);

        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                    // Editing is gated on the user's update permission for this document type;
                    // otherwise only a toast appears.
                    if (PermissionsHelper.canUpdate(getActivity(), documentType)) {
                        Bundle bundle = new Bundle();
                        isViewMode = false;
                        if (toolbarManager != null){
                            toolbarManager.showEditToolbar();
                        }
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        bundle.putParcelable("systemsettings", systemSetting);
                        // colorPosition is whatever onViewCreated last set, so it is 0 if the view
                        // never loaded or the colour failed to parse.
                        bundle.putInt("colorPosition", colorPosition);
                        Fragment editFragment = new JobDescriptionEditFragment();
                        editFragment.setArguments(bundle);
                        // The same fade pair is used for enter, exit, pop-enter and pop-exit, and
                        // the back stack entry lets Back return to this detail view.
                        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out).replace(R.id.item_detail_container, editFragment).addToBackStack(null).commit();
                        // Rebuilds the menu so it reflects the edit state.
                        getActivity().invalidateOptionsMenu();

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // runs after this listener.
                return false;
            }
        });
        // A record with items gets no edit, save or delete action, only the view toolbar.
        if (hasItems) {
            deleteMenuItem.setVisible(false); //dont show delete menu if it has items
            saveMenuItem.setVisible(false);
            editMenuItem.setVisible(false);
            if (toolbarManager != null){
                toolbarManager.showViewToolbar();
            }
        }
        if (isViewMode){
            if (toolbarManager != null){
                toolbarManager.showViewToolbar();
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_jobdescription_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            GeneralMethods.setupView(getActivity(), view);

            // The adapter wraps the colour names only so getItem can look one up by position
            // below.
            String[] colorsArray = getResources().getStringArray(R.array.jobs_colors_names);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, colorsArray);
            App applicationInfo = (App) getActivity().getApplication();
            if (documentUuid != null) {
                document = App.getDatabase().getExistingDocument(documentUuid);
                // A UUID with no stored document leaves every view blank, with no message.
                if (document != null && document.getProperties() != null) {
                    Map<String, Object> mp = document.getProperties();
                    descriptionView.setText((String) mp.get("descriptionText"));
                    Object priceObult = mp.get("price");
                    Object timeToComplete = mp.get("timetocomplete");
                    Object customerlogin = mp.get("appearincustomerlogin");
                    Object websitebooking = mp.get("appearinwebbooking");
                    String jobColor = (String) mp.get("jobcolor");
                    // The price may be stored as the text "null", which is treated like a missing
                    // price.
                    if (priceObult != null && !priceObult.equals("null")) {
                        priceView.setText((String) priceObult);
                    }

                    try {
                        // Keeps only the digits of jobcolor, so "color3" gives position 3; a null
                        // jobcolor throws and lands in the catch.
                        colorPosition =GeneralMethods.toInt(jobColor.replaceAll("[^0-9]", ""));
                        // Positions are one-based, so position 3 reads array item 2, and position
                        // 0 makes getItem throw.
                        selectedColorName = adapter.getItem(colorPosition - 1);
                        // The array entry must be a string Color.parseColor accepts; if not, the
                        // position is reset to 0 even though selectedColorName is already set.
                        colorView.setBackgroundColor(Color.parseColor(selectedColorName));
                    }catch (Exception ex){
                        colorPosition = 0;
                        Log.d("JobdescriptionDetailFragment","Error getting on colorPosition");
                    }
                    try {
                        // Only String and Integer values are converted; a value of another type
                        // leaves the field unchanged.
                        if (timeToComplete != null) {
                            if (timeToComplete instanceof String) {
                                timeToComplete = DBHelper.nullToEmpty(timeToComplete.toString());
                                // A string Integer.parseInt rejects goes to the catch and counts
                                // as 0.
                                this.timeToComplete = Integer.parseInt((String) timeToComplete);
                            } else if (timeToComplete instanceof Integer) {
                                this.timeToComplete = (Integer) mp.get("timetocomplete");
                            }

                        }
                        else{
                            this.timeToComplete = 0;
                        }
                    }catch (Exception ex){
                        this.timeToComplete = 0;
                    }
                    // Zero is shown as "nothing saved" rather than "0 hours".
                    if (this.timeToComplete == 0) {
                        timecompleteView.setText(getString(R.string.noItemSaved));
                    } else {
                        //convert it back from minutes into hours

                        double hours =  Double.parseDouble(this.timeToComplete.toString()) / 60;
                         // Drops a trailing ".0": 120 minutes gives 2.0 and prints "2", while 90
                         // minutes gives 1.5 and prints "1.5".
                         String result = Double.toString(hours).endsWith("0") ? Double.toString(hours).substring(0, Double.toString(hours).length()-2) : String.valueOf(hours);
                        timecompleteView.setText(result + " " + getString(R.string.hours));
                    }

                    // Accepts a string parsed by Boolean.parseBoolean (only "true", ignoring
                    // case), the integer 1, or a Boolean; anything else leaves the flag false.
                    if (customerlogin != null) {
                        try {
                            if (customerlogin instanceof String) {
                                customerlogin = DBHelper.nullToEmpty(customerlogin.toString());
                                this.customerLogin = Boolean.parseBoolean((String) customerlogin);
                            } else if (customerlogin instanceof Integer) {
                                this.customerLogin = ((Integer) customerlogin).equals(new Integer(1));
                            } else if (customerlogin instanceof Boolean) {
                                this.customerLogin = (Boolean) customerlogin;
                            }
                        }
                        catch (Exception ex){
                            Log.d("JobdescriptionDetailFragment","Error getting on customer login");
                        }

                    }
                    // False shows the red search_deleteicon text and true shows the green
                    // note_check text.
                    if (!this.customerLogin) {
                        customerloginView.setTextColor(getResources().getColor(R.color.red));
                        customerloginView.setText(getResources().getString(R.string.search_deleteicon));
                    } else {
                        customerloginView.setTextColor(getResources().getColor(R.color.green));
                        customerloginView.setText(getResources().getString(R.string.note_check));
                    }
                    // Same decoding rules as for the customer login flag.
                    if (websitebooking != null) {
                        try {
                            if (websitebooking instanceof String) {
                                websitebooking = DBHelper.nullToEmpty(websitebooking.toString());
                                this.websiteBooking = Boolean.parseBoolean((String) websitebooking);
                            } else if (websitebooking instanceof Integer) {
                                this.websiteBooking = ((Integer) websitebooking).equals(new Integer(1));
                            } else if (websitebooking instanceof Boolean) {
                                this.websiteBooking = (Boolean) websitebooking;
                            }
                        }
                        catch (Exception ex){
                            Log.d("JobdescriptionDetailFragment","Error getting on websitebooking");
                        }

                    }
                    // Same red and green display as for customer login.
                    if (!this.websiteBooking) {
                        websiteView.setTextColor(getResources().getColor(R.color.red));
                        websiteView.setText(getResources().getString(R.string.search_deleteicon));
                    } else {
                        websiteView.setTextColor(getResources().getColor(R.color.green));
                        websiteView.setText(getResources().getString(R.string.note_check));
                    }

                }
            }
            else{
                // With no UUID the delete area is hidden but keeps its space, since INVISIBLE
                // still reserves the layout.
                deletemodelView.setVisibility(View.INVISIBLE);
                descriptionText.setText(getString(R.string.error_no_records_in_list));
            }

        }
        catch (Exception ex){
            // Any exception here ends the whole fill, so views set before the failure keep their
            // values and later ones stay blank.
            Log.d("JobdescriptionDetailsFRagment","Error getting on records from db");
            ex.printStackTrace();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
