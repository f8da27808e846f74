/*
 * Shows one part-and-price record read-only. It takes the record reference from its arguments and,
 * once its view exists, requests the full record from the server. It fills the text views from the
 * reply, looking up the names of the linked industry, subcategory, make, model and tax province
 * entries in the local Couchbase database by uid. While the request runs, the scroll view is
 * hidden and a spinner is shown; the reply or an error swaps them back. The options menu offers an
 * edit action that, given update permission, replaces this screen with the edit screen and puts
 * this one on the back stack.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SettingPartDetails;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PartsAndPricesDetailsFragment extends BindViewFragment {

    MenuItem editMenuItem;
    MenuItem saveMenuItem;
    MenuItem deleteMenuItem;

    @BindView(R.id.industryValue)
    TextView industryView;
    @BindView(R.id.subCategoryValue)
    TextView subCategoryView;
    @BindView(R.id.descriptionText)
    TextView descriptionView;
    @BindView(R.id.typeValue)
    TextView typeView;
    @BindView(R.id.makeValue)
    TextView makeView;
    @BindView(R.id.modelValue)
    TextView modelView;
    @BindView(R.id.manufatureValue)
    TextView manufatureView;
    @BindView(R.id.installTimeValue)
    TextView installtimeView;
    @BindView(R.id.priceValue)
    TextView priceView;
    @BindView(R.id.markUpValue)
    TextView markUpView;
    @BindView(R.id.VATValue)
    TextView vatView;
    @BindView(R.id.industryText)
    TextView industryText;
    @BindView(R.id.appGroupValue)
    TextView appliancegroupView;
    @BindView(R.id.appTypeValue)
    TextView appliancetypeView;
    @BindView(R.id.fuelTypesValue)
    TextView fueltypeView;
    @BindView(R.id.applianceLayout)
    LinearLayout applianceLayout;
    @BindView(R.id.deletemodelView)
    LinearLayout deletemodelView;
    @BindView(R.id.markupLayout)
    LinearLayout markupLayout;
    @BindView(R.id.vatLayout)
    LinearLayout vatLayout;
    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;
    @BindView(R.id.scrollview)
    ScrollView parent_linear;
    @BindView(R.id.spinner_loading)
    ContentLoadingProgressBar spinning_loader;
    @BindView(R.id.vatLabel)
    TextView vatLabel;
    @BindView(R.id.taxprovinceValue)
    TextView taxprovinceValue;

    /**
     * Copied from the part details argument in onCreate; stays empty when no details were passed.
     */
    String documentType = "";
    /**
     * Set when the arguments carry an "Items" key, whatever its value. The menu then hides edit,
     * save and delete, and the toolbar is switched to read-only.
     */
    boolean fromItems = false;

    /**
     * Reference passed under "partdetails". Its document id selects the record fetched in
     * onViewCreated, and it is handed unchanged to the edit screen under "systemsettings".
     */
    SettingPartDetails partDetails;
    /**
     * First record of the latest server reply; stays null until a reply with at least one record
     * arrives.
     */
    PartandPriceDetailsResponse.Partsandprices partsAndPrices;
    /**
     * Host activity cast in onAttach; stays null when the cast fails, so each use checks for null
     * first.
     */
    IToolbarManager toolbarManager;
    int partId;
    public static String CONFIRM_DELETE = "CONFIRM_DELETE";
    /**
     * Checked when the menu is built, where true switches the toolbar to read-only; the edit
     * action sets it back to false.
     */
    boolean editing = false;
    /**
     * Read from the tax setup setting in onViewCreated. When true, the record's tax item is shown;
     * otherwise the plain VAT value is shown.
     */
    boolean taxEnabled = false;
    /**
     * Tax label setting, used as the VAT caption and as the province text when the tax item has no
     * province id.
     */
    String taxLabel;
    String countryCode;
    /**
     * Subscription to the details request, kept so onDestroyView can cancel it before the bound
     * views are released.
     */
    Disposable detailsDisposable;


    public PartsAndPricesDetailsFragment() {

    }

    /**
     * Reads the "descriptionText" property of the local document with the given uid. If the lookup
     * or the property read throws, the empty string set first is returned; if the document lacks
     * that key, null is returned. Callers pass the result through nullToEmpty before testing it.
     */
    public String getDescriptionText(String uid){
        String description = "";
        try {
            com.couchbase.lite.Document document = App.getDatabase().getExistingDocument(uid);
            Map<String, Object> doc = document.getProperties();
            description = (String) doc.get("descriptionText");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return description;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            toolbarManager = (IToolbarManager) getActivity();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so fields such as partDetails survive while the
        // view, and with it the server request, is created again.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments().getParcelable("partdetails") != null) {
            partDetails =  getArguments().getParcelable("partdetails");
            // partId and documentType are read only when the part details argument is present;
            // otherwise they keep 0 and "".
            partId = getArguments().getInt("id");
            documentType = partDetails.getDocument_type();
        }
        if (getArguments().containsKey("Items")) {
            fromItems = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_partsandprices_view, container, false);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.generic_edit, menu);
        editMenuItem = menu.findItem(R.id.edit);
        saveMenuItem = menu.findItem(R.id.save);
        deleteMenuItem = menu.findItem(R.id.delete);

        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Update permission is checked against the parts-and-prices type each time edit is
                // tapped; without it, only a toast is shown.
                if(PermissionsHelper.canUpdate(getActivity(),  Types.PARTSANDPRICES.toString())) {
                    editing = false;
                    if(toolbarManager != null) {
                        toolbarManager.onEditOpened();
                    }
                    FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putParcelable("systemsettings", partDetails);
                    fragmentManager.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
                    Fragment newFragment = new PartsAndPricesEditFragment();
                    newFragment.setArguments(args);
                    // The edit screen replaces this one in the detail container and is put on the
                    // back stack, so back returns to this view.
                    fragmentManager.replace(R.id.item_detail_container, newFragment).addToBackStack(null).commit();
                    // Rebuilds the options menu for the new screen.
                    getActivity().invalidateOptionsMenu();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the click unconsumed, so the normal menu item handling
                // still runs.
                return false;
            }
        });

        if (fromItems) {
            deleteMenuItem.setVisible(false);
            saveMenuItem.setVisible(false);
            editMenuItem.setVisible(false);
            if(toolbarManager != null) {
                toolbarManager.onReadOnlyView();
            }

        }

        // The edit listener resets editing to false, so this branch only matters if the menu is
        // rebuilt while the flag is still true.
        if (editing) {
            if(toolbarManager != null) {
                toolbarManager.onReadOnlyView();
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (detailsDisposable != null) {
            // Cancels a request still in flight so its callbacks cannot write into views that are
            // being unbound.
            detailsDisposable.dispose();
            detailsDisposable = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        APIService service;
        String server_root = "";
        String userIdentifier;
        try {
            Object tax_enabled = DBHelper.getSettingValue(Types.SETUPTAX.toString());
            // The stored setting may be any object; isTruthy turns it into the boolean that the
            // VAT branch in onNext tests.
            taxEnabled = GeneralMethods.isTruthy(tax_enabled);
            countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
            if(taxEnabled) {
                taxLabel = Objects.toString(DBHelper.getSettingValue(Types.TAXLABEL.toString()), "");
                vatLabel.setText(taxLabel);
                // The province row is shown only when tax is on and the locale country code is
                // anything but GB, compared without case.
                if(!countryCode.equalsIgnoreCase("GB")) {
                    taxprovinceLayout.setVisibility(View.VISIBLE);
                }
            }

            GeneralMethods.setBackKeyToSystemSettings(getActivity(), view);
            // Content stays hidden behind the spinner until onNext or onError runs.
            parent_linear.setVisibility(View.GONE);
            spinning_loader.show();

            String token;
            service = APIUtils.getAPIService();
            // For example, document id 42 gives the server base plus "partsandprices/42", and then
            // "?token=" and the stored token are appended.
            server_root = GeneralMethods.getServerApi() + "partsandprices/" + partDetails.getDocument_id();
            token = GeneralMethods.getPreferenceString(getActivity(), "token");
            userIdentifier = GeneralMethods.getPreferenceString(getActivity(), "userIdentifier");
            if (token == null) {
                // With no stored token, no request is made, and the method returns before
                // subscribing.
                return;
            }

            server_root += "?token=" + token;
        }
        catch (Exception e) {
            // Any failure while reading settings or building the URL shows its message and skips
            // the request.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        try {
            // The network call runs on the io scheduler, and results are delivered on the main
            // thread so the views can be updated directly.
            service.getPartprices(server_root, userIdentifier)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PartandPriceDetailsResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored at once so onDestroyView can cancel the request even before a
                            // reply arrives.
                            detailsDisposable = d;
                        }

                        @Override
                        public void onNext(PartandPriceDetailsResponse partandPriceDetailsResponse) {
                            if (partandPriceDetailsResponse != null) {
                                List<PartandPriceDetailsResponse.Partsandprices> returnedParts = partandPriceDetailsResponse.getPartsandprices();
                                // A null or empty reply skips all field updates, and the layout's
                                // own text stays in place.
                                if (returnedParts != null && returnedParts.size() != 0) {
                                    partsAndPrices = returnedParts.get(0);
                                    String type;
                                    // part type 2 is an appliance
                                    if (partsAndPrices.getParttype() == 2) {
                                        type = getString(R.string.appliance);
                                        applianceLayout.setVisibility(View.VISIBLE);

                                        String makeText = getDescriptionText(partsAndPrices.getSettings_makesid().getUuid());
                                        makeView.setText(makeText);

                                        String modelText = getDescriptionText(partsAndPrices.getSettings_modelsid().getUuid());
                                        modelView.setText(modelText);

                                    } else {
                                        applianceLayout.setVisibility(View.GONE);
                                        type = getActivity().getString(R.string.part);
                                    }

                                    String iText = "";
                                    // A missing industry reference, or one whose local description
                                    // is null or empty, shows the empty-data text.
                                    if (partsAndPrices.getSettings_industryid() != null) {
                                        iText = getDescriptionText(partsAndPrices.getSettings_industryid().getUuid());
                                    }
                                    if (!DBHelper.nullToEmpty(iText).equals("")) {
                                        industryView.setText(iText);
                                    } else {
                                        industryView.setText(getString(R.string.empty_data));
                                    }

                                    String subCat = "";
                                    if (partsAndPrices.getSettings_subcategoryid() != null) {
                                        subCat = getDescriptionText(partsAndPrices.getSettings_subcategoryid().getUuid());
                                    }
                                    if (!DBHelper.nullToEmpty(subCat).equals("")) {
                                        subCategoryView.setText(subCat);
                                    } else {
                                        subCategoryView.setText(getString(R.string.empty_data));
                                    }
                                    typeView.setText(type);

                                    descriptionView.setText(partsAndPrices.getDescription());
                                     // A null or empty manufacturer part number shows the
                                     // empty-data text.
                                     if(DBHelper.nullToEmpty(partsAndPrices.getManufacturepartnumber()).equals("")){
                                     manufatureView.setText(getString(R.string.empty_data));
                                     }
                                     else{
                                     manufatureView.setText(partsAndPrices.getManufacturepartnumber());
                                     }

                                    if (partsAndPrices.getInstalltime() == null) {
                                        // A missing install time shows the not-available text,
                                        // unlike the other fields, which show the empty-data text.
                                        installtimeView.setText(getString(R.string.not_available));
                                    } else {
                                        installtimeView.setText(partsAndPrices.getInstalltime().toString());
                                    }

                                    if (partsAndPrices.getPrice() != null) {
                                        priceView.setText(partsAndPrices.getPrice().toString());
                                    }
                                    else {
                                         priceView.setText(getString(R.string.empty_data));
                                    }

                                    if (partsAndPrices.getMarkup() != null) {
                                        markUpView.setText(partsAndPrices.getMarkup().toString());
                                    }
                                    else {
                                        markUpView.setText(getString(R.string.empty_data));
                                    }

                                    // With tax on and a tax item present, the item's description
                                    // replaces the VAT value. With tax off, or with no tax item,
                                    // the plain VAT number is shown, or the empty-data text when
                                    // it is null.
                                    if(taxEnabled && partsAndPrices.getSettingstaxitemid() != null) {
                                            vatView.setText(partsAndPrices.getSettingstaxitemid().getDescription());

                                        if (partsAndPrices.getSettingstaxitemid().getSettingsstateprovinceid() != null) {
                                            Query dbTaxItemsQuery = DBHelper.getSystemSettingsView().createQuery();
                                            try {
                                                // The province id arrives as a string and is parsed
                                                // to an int. If parsing or the query throws, the
                                                // exception is caught and the province text is left
                                                // as it was.
                                                int settingsstateprovinceid = Integer.parseInt(partsAndPrices.getSettingstaxitemid().getSettingsstateprovinceid());
                                                String taxprovinceValuestring;
                                                // The lookup key combines the numeric province id
                                                // with DBHelper.settingTaxProvinceItemsView.
                                                dbTaxItemsQuery.setKeys(GeneralMethods.makeStringPairKey(settingsstateprovinceid, DBHelper.settingTaxProvinceItemsView));
                                                QueryEnumerator taxItemQE = dbTaxItemsQuery.run();
                                                if (taxItemQE != null) {
                                                    // Each matching row overwrites the province text, so
                                                    // the last row's description is the one shown.
                                                    while (taxItemQE.hasNext()) {
                                                        QueryRow itemQueryRow = taxItemQE.next();
                                                        Map<String, Object> doc = GeneralMethods.getDocumentUserProperties(itemQueryRow.getValue().toString());
                                                        taxprovinceValuestring = (String) doc.get("descriptionText");
                                                        taxprovinceValue.setText(taxprovinceValuestring);
                                                    }
                                                }

                                            } catch (Exception e) {

                                            }

                                        } else {
                                            // With no province id on the tax item, the tax label
                                            // is shown in the province field.
                                            taxprovinceValue.setText(taxLabel);
                                        }
                                    }
                                    else if (partsAndPrices.getVat() != null) {
                                        vatView.setText(partsAndPrices.getVat().toString());
                                    } else {
                                        vatView.setText(getString(R.string.empty_data));
                                    }
                                }
                            }
                            // Runs for every reply, including an empty one, so the spinner is
                            // always replaced by the content view.
                            spinning_loader.hide();
                            spinning_loader.setVisibility(View.GONE);
                            parent_linear.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed request, the content is revealed with whatever text the
                            // layout already held.
                            spinning_loader.hide();
                            parent_linear.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
        catch (Exception e) {

        }
    }



}
