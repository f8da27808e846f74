/*
 * Shows a dialog where the user picks what kind of property to add, then opens the matching form
 * dialog. onCreate reads the factory arguments and registers on the Otto bus, and onDestroy
 * unregisters it. onViewCreated loads the customer types from the database into the second
 * spinner, attaches both spinner listeners and sets up the toolbar. In the property spinner, the
 * second entry reveals the customer-type spinner and the third opens a work-address dialog.
 * Picking a customer type opens a company or a customer form with the event name and the search
 * flags. A confirmed ClosePropertyDialog event closes the dialog.
 */
package com.alnodor.v4.Diary.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewCompanyForm;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ClosePropertyDialog;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressAddEditFragment;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.QueryRow;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddNewPropertyDialogFragment extends BaseDialogFragment {

    @BindView(R.id.customertypeLayout) LinearLayout customertypeLayout;
    @BindView(R.id.propertyspinner) Spinner propertyspinnerView;
    @BindView(R.id.customertypespinnerView) Spinner customertypespinnerView;
    @BindView(R.id.propertyLayout) LinearLayout propertyLayout;

    /**
     * Holds the selection prompt at index 0 and then one label per query row, so the label at
     * index n belongs to customerTypeRows entry n-1.
     */
    ArrayList<String> customerTypeNames;
    ArrayList<QueryRow> customerTypeRows;

    String eventName = "";
    String fromScreen = "";
    /**
     * Stays null if the fragment has no arguments bundle; otherwise defaults to false when the key
     * is absent, as with newInstanceWithEvent.
     */
    Boolean fromSearchAdd;
    Boolean normalSearch;
    Toolbar toolbar;

    /**
     * Stores only the event name, so onCreate sets fromScreen to null and both search flags to
     * false.
     */
    public static AddNewPropertyDialogFragment newInstanceWithEvent(String eventName) {
        AddNewPropertyDialogFragment fragment = new AddNewPropertyDialogFragment();
        Bundle args = new Bundle();
        args.putString("event_name", eventName);
        fragment.setArguments(args);
        return fragment;
    }

    public static AddNewPropertyDialogFragment newInstance(String fromscreen, String eventName, Boolean isFromSearchAdd, Boolean isNormalSearch){
        AddNewPropertyDialogFragment fragment = new AddNewPropertyDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromsearchadd", isFromSearchAdd);
        args.putBoolean("isNormalSearch", isNormalSearch);
        args.putString("fromscreen", fromscreen);
        args.putString("event_name", eventName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the bus handler can tell whether the fragment is attached before it dismisses.
        activity = (FragmentActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null){
            eventName = getArguments().getString("event_name");
            fromScreen = getArguments().getString("fromscreen");
            fromSearchAdd = getArguments().getBoolean("isFromsearchadd",false);
            normalSearch = getArguments().getBoolean("isNormalSearch",false);
        }
        // Registered for the whole fragment lifetime, not just while the view exists; the matching
        // unregister is in onDestroy.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View add_property_layout = inflater.inflate(R.layout.add_new_property_layout, container, false);
        // The toolbar is not among the bound fields, so it is looked up here; setupToolbar depends
        // on it being set first.
        toolbar = add_property_layout.findViewById(R.id.toolbar);
        return add_property_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // nullToEmpty lets a missing fromscreen argument compare without throwing. From the
        // work-address screen the property choice is skipped and the customer-type spinner is
        // shown at once.
        if(DBHelper.nullToEmpty(fromScreen).equals(DBHelper.nullToEmpty(getString(R.string.work_address)))){
            propertyLayout.setVisibility(View.GONE);
            customertypeLayout.setVisibility(View.VISIBLE);
        }
        try {
            loadCustomerTypes();
        } catch (Exception ex){
            Log.d("NewPropertydialog",ex.getMessage());
        }

        // Listeners are attached after the adapter is set; position 0 in both does nothing, so the
        // initial selection opens no dialog.
        propertyspinnerView.setOnItemSelectedListener(propertySelectedListener);
        customertypespinnerView.setOnItemSelectedListener(customerTypeSelectedListener);

        setupToolbar();
    }

    AdapterView.OnItemSelectedListener propertySelectedListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> lv, View v, int position, long id){
            try {
                // Hidden on every selection, so only position 1 leaves the customer-type spinner
                // visible.
                customertypeLayout.setVisibility(View.GONE);
                switch (position) {
                    case 0:

                        break;
                    case 1:
                        customertypeLayout.setVisibility(View.VISIBLE);
                        // Resetting to the prompt means any real type picked next is a change of
                        // selection and fires the listener, even if it was picked before.
                        customertypespinnerView.setSelection(0);
                        break;
                    case 2:
                        // Shown on this fragment's fragment manager with the tag "dialog", while
                        // this dialog stays open until a close event arrives.
                        WorkAddressAddEditFragment.newForSearch(eventName, fromSearchAdd, normalSearch).show(getFragmentManager(), "dialog");
                        break;
                    default:
                        break;
                }
            } catch (Exception ex){
                GeneralMethods.handleException(ex, getActivity());
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    };

    AdapterView.OnItemSelectedListener customerTypeSelectedListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> lv, View v, int position, long id){

            // Position 0 is the prompt. Other positions map to customerTypeRows at position - 1;
            // for example position 3 reads row 2, the third type loaded.
            switch (position) {
                case 0:
                    break;
                default:
                    try{
                        Map<String,Object> locRow =
                                customerTypeRows.get(position - 1).getDocument().getProperties();
                        if (locRow != null){
                            String uuid = (String) locRow.get("uuid");
                            Object companynameRequired = locRow.get("companynamerequired");
                            String descrTxt = (String)locRow.get("descriptionText");
                            boolean companynameisrequired = false;
                            // The flag may be stored as text, a number or a boolean. "true" in any
                            // letter case, the integer 1 or Boolean true counts as required; the
                            // text "1" gives false through parseBoolean, and a missing value also
                            // stays false.
                            if (companynameRequired instanceof String){
                                companynameisrequired = Boolean.parseBoolean((String)companynameRequired);
                            } else if (companynameRequired instanceof Integer){
                                companynameisrequired = ((Integer) companynameRequired).equals(new Integer(1));
                            } else if (companynameRequired instanceof Boolean){
                                companynameisrequired = (Boolean) companynameRequired;
                            }
                            // Types that need a company name get the company form; all others get
                            // the customer form, with the same arguments in both.
                            if (companynameisrequired){
                                NewCompanyForm.newInstanceFromSearch(uuid, descrTxt, false,eventName, fromSearchAdd, normalSearch).show(getFragmentManager(), "dialog");
                            } else {
                                NewCustomerForm.newInstanceFromSearch(uuid, descrTxt, false,eventName, fromSearchAdd, normalSearch).show(getFragmentManager(), "dialog");
                            }
                        }

                    } catch (Exception ex) {
                        // If reporting the first exception itself throws, that second exception is
                        // reported instead.
                        try {
                            GeneralMethods.handleException(ex, getActivity());
                        }catch (Exception ex1) {
                            GeneralMethods.handleException(ex1, getActivity());
                        }
                    }
                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView){}
    };


    public void loadCustomerTypes(){
        GeneralMethods.getDatabase();
        try {
            // Both lists are rebuilt on each call, so a reload does not duplicate entries; the
            // prompt always sits at index 0.
            customerTypeRows = new ArrayList<>();
            customerTypeNames = new ArrayList<>();
            customerTypeNames.add(getString(R.string.selectTitle));
            // Each CUSTOMERTYPES document adds its row and its descriptionText label in the same
            // pass, which keeps the two lists in step for the position - 1 lookup.
            Iterator<QueryRow> qi = DBHelper.createTypeQuery(Types.CUSTOMERTYPES.toString()).run();
            List<QueryRow> customerTypes = new ArrayList<>();
            while(qi.hasNext()){
                QueryRow qr = qi.next();
                Map<String,Object> locRow = qr.getDocument().getProperties();
                customerTypeRows.add(qr);
                String descriptionTxt = (String)locRow.get("descriptionText");
                customerTypeNames.add(descriptionTxt);
                customerTypes.add(qr);
            }
        } catch (CouchbaseLiteException e){
        }
        // Runs even if the query threw, so the spinner then shows the entries collected so far, at
        // least the prompt.
        try {
            ArrayAdapter<String> ccustomerdata = new ArrayAdapter<>(getActivity(),
                    R.layout.simple_spinner_item, customerTypeNames);
            ccustomerdata.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            customertypespinnerView.setAdapter(ccustomerdata);
        } catch (Exception e){
            Log.e("NewCustomerForm","Error Getting customertype types",e);
        }
    }

    /**
     * Save is hidden because the dialog only routes to other forms; Cancel just dismisses it.
     */
    void setupToolbar(){
        toolbar.setTitle(getString(R.string.add_new_property));
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.getMenu().findItem(R.id.save).setVisible(false);
        toolbar.getMenu().findItem(R.id.cancel).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                dismiss();
                return false;
            }
        });
    }
    private FragmentActivity activity;
    @Subscribe
    public void processServiceChange(ClosePropertyDialog serviceChanged) {
        Log.d("List Changed", "TRUE");
        // Dismisses only when the event is confirmed and the fragment has been attached.
        if (activity != null && serviceChanged.confirmed) {
            dismiss();
        }
    }
}
