/*
 * Shows one pricing item without editing it. onCreate reads the document type, uuid and toolbar
 * title from a SystemSetting parcel in the arguments, and onViewCreated loads that document from
 * the Couchbase Lite database to fill the description, unit price and tax views. How the tax views
 * are filled depends on the SETUPTAX setting. When it is off, the item's own taxrate is shown.
 * When it is on, the linked tax item's description and its province, or the tax label, are shown.
 * The menu's edit action checks update permission and then swaps this fragment for
 * PricingItemEditFragment, passing the same parcel.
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
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.util.Log;

import java.util.Map;

public class PricingItemDetailFragment extends BindViewFragment {
    public static String confirmDeleteKey = "CONFIRM_DELETE";

    @BindView(R.id.itemdescriptionView)
    TextView itemdescriptionText;

    @BindView(R.id.deletemoelView)
    LinearLayout deletemodelView;

    @BindView(R.id.itemdescriptionValue)
    TextView itemDescriptionView;

    @BindView(R.id.UnitpriceValue)
    TextView unitPriceView;

    String settingsTaxItemUuid;

    @BindView(R.id.vatValue)
    TextView vatValue;

    @BindView(R.id.vatView)
    TextView vatView;

    @BindView(R.id.taxprovinceValue)
    TextView taxprovinceValue;

    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;

    @BindView(R.id.vatLayout)
    LinearLayout vatLayout;

    /**
     * Loaded in onViewCreated from documentUuid. It stays null when no uuid was passed or when no
     * document has that id.
     */
    private Document document;
    String documentType = "";
    String documentUuid;
    String toolbarTitle = "";

    boolean taxSetupEnabled = false;
    String taxLabel = "";
    String countryCode;

    boolean readOnly = false;

    MenuItem editItem;
    MenuItem saveItem;
    MenuItem deleteItem;
    /**
     * Set true only when a SystemSetting parcel arrives, and set false by the edit action before
     * switching fragments. While true, onCreateOptionsMenu puts the toolbar into view mode.
     */
    boolean viewMode = false;
    /**
     * Set by the mere presence of an "Items" argument key, whatever its value. It hides every edit
     * menu item.
     */
    boolean fromItemsList = false;
    SystemSetting systemSetting;

    IProcessDelete deleteProcessor;
    IToolbarManager toolbarManager;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            deleteProcessor = (IProcessDelete) getActivity();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            toolbarManager = (IToolbarManager) getActivity();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across activity recreation, so the parsed arguments and the loaded
        // fields survive a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // This assumes the fragment was created with an arguments Bundle. Without a
        // "systemsettings" parcel, documentUuid stays null and onViewCreated shows the no-records
        // message.
        if(getArguments().containsKey("systemsettings")){
            systemSetting = getArguments().getParcelable("systemsettings");

            if(systemSetting != null){
                readOnly = systemSetting.isCandragndrop();
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
                toolbarTitle = systemSetting.getToolbar_title();

                viewMode = true;
            }
        }

        if(getArguments().containsKey("Items")){
            fromItemsList = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.generic_edit,menu);
        editItem= menu.findItem(R.id.edit);
        saveItem = menu.findItem(R.id.save);
        deleteItem = menu.findItem(R.id.delete);

        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Permission is checked against the document type taken from the parcel. A refusal
                // only shows a toast and leaves this fragment in place.
                if(PermissionsHelper.canUpdate(getActivity(), documentType)){
                    viewMode = false;
                    if(toolbarManager != null){toolbarManager.onEditMode();}
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    // The same parcel is forwarded so the edit fragment gets the same setting this
                    // one was built from.
                    bundle.putParcelable("systemsettings", systemSetting);
                    fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in,R.anim.abc_fade_out,R.anim.abc_fade_in,R.anim.abc_fade_out);
                    Fragment fragment = new PricingItemEditFragment();
                    fragment.setArguments(bundle);
                    // addToBackStack lets Back return to this detail fragment.
                    // invalidateOptionsMenu below makes the menu rebuild for the new fragment.
                    fragmentTransaction.replace(R.id.item_detail_container, fragment).addToBackStack(null).commit();
                    getActivity().invalidateOptionsMenu();
                } else {
                    Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after this listener.
                return false;
            }
        });

        // This check and the viewMode check below are independent, so onViewMode can be called
        // twice when both flags are set.
        if(fromItemsList){
            // Hide all edit options;
            deleteItem.setVisible(false);
            saveItem.setVisible(false);
            editItem.setVisible(false);

            if(toolbarManager != null){toolbarManager.onViewMode();}
        }

        if(viewMode){
            if(toolbarManager != null){toolbarManager.onViewMode();}
        }

        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_pricingitems_view, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deleteProcessor = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // VAT -------------------------------------------------
        taxSetupEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);

        // With tax setup on, the VAT heading shows the configured tax label, or an empty string if
        // none is set. The province row is made visible for any locale other than "GB", compared
        // case-insensitively.
        if(taxSetupEnabled){
            Object taxLabelValue = DBHelper.getSettingValue(Types.TAXLABEL.toString());
            taxLabel = taxLabelValue != null ? String.valueOf(taxLabelValue) : "";
            vatView.setText(taxLabel);

            if(!countryCode.equalsIgnoreCase("GB")){
                taxprovinceLayout.setVisibility(View.VISIBLE);
            }
        }

        // Any exception while loading, such as a failed cast of a property to String, is caught
        // here and its message shown as a long toast.
        try{
            GeneralMethods.setBackKeyToSystemSettings(getActivity(), view);
            if(documentUuid != null){
                Database database = App.getDatabase();
                document = database.getExistingDocument(documentUuid);
                // If the document is missing or has no properties, the value views keep their
                // inflated contents.
                if(document != null && document.getProperties() != null){
                    Map<String, Object> map = document.getProperties();
                    String itemDescription = (String) map.get("descriptionText");
                    itemDescriptionView.setText(itemDescription);

                    // Unit Price
                    Object uPrice = map.get("unitprice");

                    // Get tax item uuid
                    if(map.get("settingstaxitem_uuid") != null){
                        settingsTaxItemUuid = (String) map.get("settingstaxitem_uuid");
                    }

                    // Show unit price regardless of the tax config
                    if(uPrice != null){
                        try{
                            // toString shows any stored type as it stands; for example, a Double
                            // 12.5 appears as "12.5".
                            unitPriceView.setText(uPrice.toString());
                        }catch (Exception ex){
                            Log.d("PriceEdit", ex.getMessage());
                        }

                    }

                    Object taxratevalue = map.get("taxrate");

                    // Without tax setup, the item's raw taxrate is shown. With it, a linked tax
                    // item takes priority: its description fills the VAT value and its province
                    // fills the province value. Without a linked item, the tax label and the raw
                    // taxrate are shown instead.
                    if(!taxSetupEnabled){
                        if(taxratevalue != null){
                            vatValue.setText(taxratevalue.toString());
                        }
                    } else {
                        // nullToEmpty makes a null uuid and an empty uuid take the same branch.
                        if(!DBHelper.nullToEmpty(settingsTaxItemUuid).equals("")){

                            //Get vat doc
                            Document doc = DBHelper.getExistingDocument(settingsTaxItemUuid);
                            Map<String, Object> taxItemMap = doc.getProperties();

                            String itemDescriptionTaxItem = (String) taxItemMap.get("descriptionText");
                            String provinceuuid = (String) taxItemMap.get("settings_stateprovinceuuid");

                            // A tax item with no province shows the general tax label in the
                            // province slot rather than leaving it blank.
                            if(DBHelper.nullToEmpty(provinceuuid).equals("")){
                                taxprovinceValue.setText(taxLabel);
                            } else {
                                Map<String, Object> provinceMap = GeneralMethods.getDocumentUserProperties(provinceuuid);
                                taxprovinceValue.setText((String) provinceMap.get("descriptionText"));
                            }

                            vatValue.setText(itemDescriptionTaxItem);
                        } else {

                            // Region value
                            taxprovinceValue.setText(taxLabel);

                            if(taxratevalue != null){
                                vatValue.setText(taxratevalue.toString());
                            }
                        }
                    }
                }
            } else {
                // With no uuid, the delete area is hidden but keeps its space, because INVISIBLE
                // differs from GONE. The description label then shows the no-records message.
                deletemodelView.setVisibility(View.INVISIBLE);
                itemdescriptionText.setText(getString(R.string.error_no_records_in_list));
            }
        } catch (Exception ex){
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

}
