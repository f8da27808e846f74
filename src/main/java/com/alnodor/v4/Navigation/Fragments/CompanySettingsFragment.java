/*
 * Shows the company settings menu as a sectioned list and, subject to the user's permissions,
 * opens the matching settings screen when an entry is tapped. The host activity must implement
 * INavigationItemSelected and be a NavigationActivity, because onAttach and onViewCreated cast to
 * these. The stored clientId decides which section set is listed. A tap is routed by comparing the
 * row's text with localized string resources, so the list labels and those strings must stay
 * identical.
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
import com.alnodor.v4.Settings.CompanySettings.Activities.CompanyBankDetailsActivity;
import com.alnodor.v4.Settings.CompanySettings.Activities.CompanyChequeMadePayableActivity;
import com.alnodor.v4.Settings.CompanySettings.Activities.CompanyCisPercentageActivity;
import com.alnodor.v4.Settings.CompanySettings.Activities.CompanyDetailsActivity;
import com.alnodor.v4.Settings.CompanySettings.Activities.CompanyVatNumberActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.SeparatedListAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class CompanySettingsFragment extends BindViewFragment {

    /**
     * Bound by the generated view binding and hidden in onViewCreated.
     */
    @BindView(R.id.add)
    FloatingActionButton addButton;
    @BindView(R.id.generic_listview)
    ListView mItemListView;
    /**
     * Set in onAttach to the host activity and used only to report the selected menu title.
     */
    INavigationItemSelected listener;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public CompanySettingsFragment(){}


    /**
     * Opens mClass with the title as toolbar_title when the user can read permissionType;
     * otherwise shows a long toast. update_permission is put as false if either update or add is
     * denied, and is absent when both are granted, never true. For example, read and update
     * granted but add denied still gives false.
     */
    public void openSettingPage(Class mClass, String title, String permissionType) {

        if (PermissionsHelper.canRead(getActivity(), permissionType)){
            Intent intent = new Intent(getActivity(), mClass);
            intent.putExtra("toolbar_title", title);
            if (!PermissionsHelper.canUpdate(getActivity(), permissionType)
                    || !PermissionsHelper.canAdd(getActivity(), permissionType)){
                intent.putExtra("update_permission", false);
            }
            startActivity(intent);
            // The slide transition runs only on the success path, after startActivity.
            ResourceHelper.transitionSlideRight(getActivity());
        } else {
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // An activity that does not implement the interface fails here with a
            // ClassCastException that names the activity.
            listener = (INavigationItemSelected) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        // Reports the company settings title to the host as soon as the fragment attaches.
        if (listener != null)
            listener.onItemSelected(this.getString(R.string.menu_item_company_settings));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is retained across configuration changes, so its fields survive
        // rotation while its view is rebuilt.
        setRetainInstance(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_listview_layout, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the list's selection state each time the fragment resumes.
        mItemListView.setSelected(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide the floating action button
        addButton.setVisibility(View.GONE);

        // set the title of the page
        ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_item_company_settings));

        // create the adapter and display the view
        SeparatedListAdapter adapter = new SeparatedListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.generic_listrow_header) {
        });

        // parseInt throws NumberFormatException if the stored clientId is not a valid integer.
        // Above 25000 the basic section set is listed, otherwise the full one; for example 25001
        // gives basic and 25000 gives full.
        if (Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "clientId")) > 25000) {
            // ResourceHelper is called again for each key to fetch its items; sections appear in
            // the key order of the returned map.
            for (String key : ResourceHelper.getCompanyBasicSettingsSections(getActivity()).keySet()) {
                adapter.addSection(key, new ArrayAdapter<>(getActivity(), R.layout.generic_listitem, ResourceHelper.getCompanyBasicSettingsSections(getActivity()).get(key)));
            }
        } else {
            for (String key : ResourceHelper.getCompanySettingsSections(getActivity()).keySet()) {
                adapter.addSection(key, new ArrayAdapter<>(getActivity(), R.layout.generic_listitem, ResourceHelper.getCompanySettingsSections(getActivity()).get(key)));
            }
        }

        mItemListView.setAdapter(adapter);

        mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing relies on every tapped row containing the listTextSystemSettings view.
                TextView textView = (TextView) view.findViewById(R.id.listTextSystemSettings);
                // Clears the visual selection and checked choices, then requests a layout so the
                // cleared state is redrawn.
                textView.setSelected(false);
                ((ListView) parent).clearChoices();
                ((ListView) parent).requestLayout();
                // Matching is case-insensitive against localized strings, and each branch passes
                // its own Types key as the permission type; a label that matches none of the five
                // does nothing.
                if (textView.getText().toString().equalsIgnoreCase(getString(R.string.company_settings_company_details))) {
                    openSettingPage(CompanyDetailsActivity.class, textView.getText().toString(), Types.COMPANYDETAILS.toString());
                } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.company_settings_bank_details))) {
                    openSettingPage(CompanyBankDetailsActivity.class, textView.getText().toString(), Types.COMPANYBANKDETAILS_TYPE.toString());
                } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.company_settings_cis_percentage))) {
                    openSettingPage(CompanyCisPercentageActivity.class, textView.getText().toString(), Types.CISPERCENTAGE_TYPE.toString());
                } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.company_settings_vat_company_numbers))) {
                    openSettingPage(CompanyVatNumberActivity.class, textView.getText().toString(), Types.COMPANYNUMBER_TYPE.toString());
                } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.company_settings_cheques_payable))) {
                    openSettingPage(CompanyChequeMadePayableActivity.class, textView.getText().toString(), Types.CHEQUESPAYABLE_TYPE.toString());
                }
            }
        });

    }
}
