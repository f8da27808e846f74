/*
 * Shows a sectioned list of system settings entries and, when an entry is tapped, launches the
 * screen for it. The handler compares the tapped row's text with string resources: most entries go
 * through openSystemSetting, which picks a generic list or detail activity and passes a
 * SystemSetting extra; the diary entry opens DiarySettings; the tab entries go through
 * openTabsReorder. Permission checks come before launches, and a refusal shows one toast at a
 * time. The host activity must implement INavigationItemSelected and be a NavigationActivity.
 * onViewCreated relies on the two view fields already being bound when it runs.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Activities.DiarySettings;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemDetailsActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemsListActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.TabsReorderActivity;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.SeparatedListAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class SystemSettingsFragment extends BindViewFragment {
    /**
     * Host activity cast in onAttach and cleared in onDetach; it is given this screen's menu title
     * once on attach.
     */
    INavigationItemSelected navigationListener;
    @BindView(R.id.generic_listview)
    ListView mItemListView;
    @BindView(R.id.add)
    FloatingActionButton addButton;

    /**
     * Reused by openSystemSetting on every call; the click handler and openTabsReorder use their
     * own local Intent instead.
     */
    Intent intent;

    /**
     * Built in onViewCreated; onResume only refreshes it once it exists.
     */
    SeparatedListAdapter adapter;

    /**
     * Last permission-error toast shown, kept so it can be cancelled before the next one and
     * repeated refusals do not queue up several long toasts.
     */
    Toast toast;

    /**
     * Launches the settings screen for one database type only when PermissionsHelper.canRead
     * allows it, else shows the permission error toast. The two notes types open
     * GenericItemDetailsActivity; every other type opens GenericItemsListActivity. ScreenStringID
     * and canDragNDrop are packed into the SystemSetting extra along with the type.
     */
    public void openSystemSetting(String ScreenStringID, String DatabaseType, boolean canDragNDrop){
        if(PermissionsHelper.canRead(getActivity(), DatabaseType)) {
            if(DatabaseType.equals(Types.INVOICENOTES.toString()) || DatabaseType.equals(Types.SETUPESTIMATENOTES.toString())) {
                intent=new Intent(getActivity(),GenericItemDetailsActivity.class);

            }else{
                intent=new Intent(getActivity(),GenericItemsListActivity.class);
            }
            SystemSetting systemSettings=new SystemSetting("",DatabaseType,ScreenStringID,canDragNDrop);
            // The launched activity must read the extra under this same "systemsettings" key.
            intent.putExtra("systemsettings",systemSettings);
            startActivity(intent);
            ResourceHelper.transitionSlideRight(getActivity());
        }else{
            // Cancelling the previous toast first makes the new one replace it rather than wait
            // behind it.
            if(toast!=null){toast.cancel();}
            toast = Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Opens the tab reordering screen with the entry's display text as the "isScreen" extra;
     * unlike openSystemSetting, no permission check is made here.
     */
    void openTabsReorder(String isScreen){
        Intent intent=new Intent(getActivity(),TabsReorderActivity.class);
        intent.putExtra("isScreen",isScreen);
        startActivity(intent);
        ResourceHelper.transitionSlideRight(getActivity());
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that does not implement INavigationItemSelected fails at attach time, with the
        // host's description in the message, rather than at first use.
        try {
            navigationListener = (INavigationItemSelected) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if(navigationListener!=null){
            // Passes the system settings menu title to the host as the selected item.
            navigationListener.onItemSelected(getString(R.string.menu_item_system_settings));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and so its fields, is kept across configuration changes, but the
        // view is still recreated, which is why onViewCreated rebuilds the adapter each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.generic_listview_layout, container, false);
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so a detached fragment does not hold it.
        navigationListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the adapter and list only exist after onViewCreated. On return from a
        // launched screen this refreshes the rows and clears selection, choices and focus so the
        // tapped row does not stay highlighted.
        if(mItemListView!=null&&adapter!=null){
            adapter.notifyDataSetChanged();
            mItemListView.setSelected(false);
            mItemListView.clearChoices();
            mItemListView.clearFocus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add button from the shared list layout has no use on this screen.
        addButton.setVisibility(View.GONE);
        ((NavigationActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_item_system_settings));
        // The outer adapter renders section headers with generic_listrow_header and delegates the
        // rows under each header to the per-section adapters added below.
        adapter = new SeparatedListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.generic_listrow_header));

        // Each key of the sections map becomes one header, in the map's key iteration order, and
        // its value is the list of entry strings under it.
        for (String key : ResourceHelper.getSystemSettingsSections(getActivity()).keySet()) {
            // Rows put their text into R.id.listTextSystemSettings, the same view the click
            // handler reads back to decide what to open.
            adapter.addSection(key, new ArrayAdapter<String>(getActivity(), R.layout.generic_listitem, R.id.listTextSystemSettings, ResourceHelper.getSystemSettingsSections(getActivity()).get(key)));
        }


        mItemListView.setAdapter(adapter);
        // Dispatches on the tapped row's text rather than its position, so rows can be moved
        // between sections without changing this handler.
        mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = (TextView)view.findViewById(R.id.listTextSystemSettings);
                // Clears the row and list selection state so no row stays marked after the tap.
                textView.setSelected(false);
                ((ListView)adapterView).clearChoices();
                ((ListView)adapterView).requestLayout();
                // Each comparison ignores case and returns on a match, so the first matching
                // branch wins and text that matches nothing does nothing. For example, a row whose
                // text equals system_settings_titles calls openSystemSetting with the TITLES type
                // and drag and drop on, which opens GenericItemsListActivity if read access is
                // granted.
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_titles))){
                    openSystemSetting(getString(R.string.system_settings_titles),Types.TITLES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_diary_settings))){
                    // The diary entry has its own permission gate because it opens DiarySettings
                    // directly rather than going through openSystemSetting.
                    if(PermissionsHelper.canRead(getActivity(), Types.DIARYSETTINGS.toString())) {
                        Intent intent = new Intent(getActivity(), DiarySettings.class);
                        // If either update or add permission is missing, "update_permission" is
                        // set to false; with both, no extra is put, and DiarySettings gets no
                        // value for that key.
                        if (!PermissionsHelper.canUpdate(getActivity(), Types.DIARYSETTINGS.toString()) || !PermissionsHelper.canAdd(getActivity(), Types.DIARYSETTINGS.toString())) {
                            // Example: read and update granted but add refused, so the extra is
                            // false.
                            intent.putExtra("update_permission", false);
                        }
                        startActivity(intent);
                        ResourceHelper.transitionSlideRight(getActivity());
                    }else{
                        if(toast!=null){toast.cancel();}
                        toast = Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_advertising_types))){
                    // Drag and drop is off for this list, as it is for several types below such as
                    // appliance groups, makes, models, categories, industries and customer types.
                    openSystemSetting(getString(R.string.system_settings_advertising_types),Types.ADVERTISING_TYPE.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_creditor_days))){
                    openSystemSetting(getString(R.string.system_settings_creditor_days),Types.CREDITORDAYS.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_invoice_categories))){
                    openSystemSetting(getString(R.string.system_settings_invoice_categories),Types.INVOICE_CATEGORIES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_invoice_item_categories))){
                    openSystemSetting(getString(R.string.system_settings_invoice_item_categories),Types.INVOICE_ITEM_CATEGORIES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_locations))){
                    openSystemSetting(getString(R.string.system_settings_locations),Types.LOCATIONS.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_fuel_types))){
                    openSystemSetting(getString(R.string.system_settings_fuel_types),Types.FUELTYPES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_technical_reference))){
                    openSystemSetting(getString(R.string.system_settings_technical_reference),Types.TECHNICAL_REFERENCE.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_appliance_groups))){
                    openSystemSetting(getString(R.string.system_settings_appliance_groups),Types.APPLIANCE_GROUPS.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_appliance_makes))){
                    openSystemSetting(getString(R.string.system_settings_appliance_makes),Types.APPLIANCE_MAKES.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_appliance_models))){
                    openSystemSetting(getString(R.string.system_settings_appliance_models),Types.APPLIANCE_MODEL.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_building_types))){
                    openSystemSetting(getString(R.string.system_settings_building_types),Types.BUILDING_TYPES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_categories))){
                    openSystemSetting(getString(R.string.system_settings_categories),Types.CATEGORIES.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_sub_categories))){
                    openSystemSetting(getString(R.string.system_settings_sub_categories),Types.SUBCATEGORIES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_industries))){
                    openSystemSetting(getString(R.string.system_settings_industries),Types.INDUSTRIES.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_abort_reasons))){
                    openSystemSetting(getString(R.string.system_settings_abort_reasons),Types.ABORTREASONS.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_free_of_charge))){
                    openSystemSetting(getString(R.string.system_settings_free_of_charge),Types.FREEOFCHARGEREASON.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_appliance_types))){
                    openSystemSetting(getString(R.string.system_settings_appliance_types),Types.APPLIANCE_TYPES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_customer_types))){
                    openSystemSetting(getString(R.string.system_settings_customer_types),Types.CUSTOMERTYPES.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_pricing_items))){
                    openSystemSetting(getString(R.string.system_settings_pricing_items),Types.PRICINGITEMS.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_setup_estimate_notes))){
                    // SETUPESTIMATENOTES is one of the two types that openSystemSetting sends to
                    // GenericItemDetailsActivity instead of the list activity.
                    openSystemSetting(getString(R.string.system_settings_setup_estimate_notes),Types.SETUPESTIMATENOTES.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_note_bottom_invoice))){
                    // INVOICENOTES is the other type that opens GenericItemDetailsActivity.
                    openSystemSetting(getString(R.string.system_settings_note_bottom_invoice),Types.INVOICENOTES.toString(), false);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_job_description))){
                    openSystemSetting(getString(R.string.system_settings_job_description),Types.JOBDESCRIPTIONS.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_telephone))){
                    openSystemSetting(getString(R.string.system_settings_telephone),Types.TELEPHONETYPES.toString(), true);
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_parts_prices))){
                    openSystemSetting(getString(R.string.system_settings_parts_prices),Types.PARTSANDPRICES.toString(), true);
                    return;
                }

                // The remaining entries open the tab reordering screen, identified only by their
                // display string.
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_customer))){
                    openTabsReorder(getString(R.string.system_settings_customer));
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_estimates))){
                    openTabsReorder(getString(R.string.system_settings_estimates));
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_workaddress))){
                    openTabsReorder(getString(R.string.system_settings_workaddress));
                    return;
                }
                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_superjobs))){
                    openTabsReorder(getString(R.string.system_settings_superjobs));
                    return;
                }

                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_jobstimetracking))){
                    openTabsReorder(getString(R.string.system_settings_jobstimetracking));
                    return;
                }

                if(textView.getText().toString().equalsIgnoreCase(getString(R.string.system_settings_estimatetimetracking))){
                    openTabsReorder(getString(R.string.system_settings_estimatetimetracking));
                    return;
                }
            }
        });
    }
}
