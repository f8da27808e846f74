/*
 * Shows one pricing line in a dialog (quantity, unit price, total, tax rate or tax item and
 * province) and lets only the description be edited in place. newInstance packs the values into
 * the arguments, onCreate reads them back into fields, and onViewCreated fills the bound views,
 * sets up the toolbar and creates the validator. For estimate items, Edit closes this dialog and
 * opens BasicEstimatePriceAddEditFragment. Otherwise Edit unlocks the description, Save runs the
 * validator, and its success callback writes the description to the item's document and posts
 * PricingListChangedEvent.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.BasicEstimates.BasicEstimatePriceAddEditFragment;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.List;
import java.util.Map;

public class PricingItemDetailsFragment extends BaseDialogFragment implements Validator.ValidationListener {
    /**
     * Trimmed text must be at least one character long, so a description of only spaces fails
     * validation and this field shows the required-field error.
     */
    @BindView(R.id.mDescription)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @Order(2)
    EditText mDescription;
    @BindView(R.id.quantityValue)
    TextView quantityView;
    @BindView(R.id.unitpriceValue)
    TextView unitpriceView;
    @BindView(R.id.totalpriceValue)
    TextView totalpriceView;
    @BindView(R.id.vatrateValue)
    TextView vatrateView;
    @BindView(R.id.descriptionView)
    TextView descriptionView;
    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.vatrateLayout)
    LinearLayout vatrateLayout;
    @BindView(R.id.taxItemsValue)
    TextView taxItemsValue;
    @BindView(R.id.totaltaxprovinceLayout)
    LinearLayout totaltaxprovinceLayout;
    @BindView(R.id.taxProvinceValue)
    TextView taxProvinceValue;
    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;

    View saveButton;
    View editButton;
    String countryCode;
    Validator validator;

    String estimateUuid;
    String estimateOptionsUuid;
    String itemUuid;
    String costsUuid;
    String description;
    Double quantity;
    Double unitPrice;
    Double vatRate;
    Double totalPrice;
    String estimateStatus;

    /**
     * Set to true as soon as Edit is tapped, even when the permission check then fails;
     * onConfigurationChanged reads it to decide which toolbar button to hide.
     */
    boolean editing = false;
    /**
     * Reloaded by itemUuid on every save, so it holds nothing before the first save.
     */
    Document itemDocument;
    boolean isEstimate = false;
    /**
     * Passed through unchanged to the PricingListChangedEvent posted after a save.
     */
    boolean invoiceItemCategory = true;
    String currencySymbol;

    /**
     * Read from the item document only when tax is set up and the tax setting is truthy; otherwise
     * it is still null when handed to the edit dialog.
     */
    String taxItemUuid;
    /**
     * This default only holds when there are no arguments; onCreate otherwise replaces it with the
     * stored value, or 0 if that key is missing.
     */
    int estimatePriceType = 4;

    public PricingItemDetailsFragment() {

    }

    /**
     * Every value goes into the argument bundle so it survives fragment recreation, and onCreate
     * reads it back under the same keys. Each Double argument must be non-null, because putDouble
     * unboxes it.
     */
    public static PricingItemDetailsFragment newInstance(String estimateId, String estimateOptionUuid, String costs_uuid, String uuid, String desc, Double qty, Double prc, Double vati,
                                                         Double price, boolean estimate, boolean invoiceitemcategory, int estimatePriceType, String estimateStatus) {
        PricingItemDetailsFragment fragment = new PricingItemDetailsFragment();

        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateId);
        args.putString("estimate_options_uuid", estimateOptionUuid);
        args.putString("uuid", uuid);
        args.putString("descriptionText", desc);
        args.putDouble("quantity", qty);
        args.putDouble("unitprice", prc);
        args.putString("costs_uuid", costs_uuid);
        args.putDouble("vatrate", vati);
        args.putDouble("price", price);
        args.putBoolean("Estimate", estimate);
        // The keys for price type and status are the string forms of Types.ESTIMATEPRICE and
        // Types.ESTIMATE, matching the reads in onCreate.
        args.putInt(Types.ESTIMATEPRICE.toString(), estimatePriceType);
        args.putBoolean("invoiceitemcategory_uuid", invoiceitemcategory);
        args.putString(Types.ESTIMATE.toString(), estimateStatus);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Merges DBHelper.buildSyncMetadata output and the trimmed description into the item's
     * existing user properties, so its other fields are kept. If the update throws, a toast
     * reports it, but the change event is still posted so listeners refresh either way; the 4 in
     * the event is a fixed value, not estimatePriceType.
     */
    public void saveDescription() {
        itemDocument = GeneralMethods.getDatabase().getExistingDocument(itemUuid);
        try {
            itemDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> localprops = DBHelper.buildSyncMetadata(getActivity(), Boolean.TRUE, Boolean.FALSE);
                    Map<String, Object> userProps = newRevision.getUserProperties();
                    localprops.put("descriptionText", mDescription.getText().toString().trim());
                    // putAll runs after the description is added, so the new text and the sync
                    // metadata overwrite any same-named keys already in the revision.
                    userProps.putAll(localprops);
                    newRevision.setUserProperties(userProps);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }

        AndroidBusProvider.getInstance().post(new PricingListChangedEvent(getString(R.string.price), invoiceItemCategory, 4, true));
    }

    /**
     * Save starts hidden and is only shown once in-place editing begins. Edit is hidden when the
     * status is accepted or rejected, ignoring case; a null status becomes empty and leaves Edit
     * visible.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.pricing_edit);
        dialogtoolbarView.setTitle(getString(R.string.price));
        saveButton = dialogtoolbarView.findViewById(R.id.save);
        editButton = dialogtoolbarView.findViewById(R.id.edit);
        saveButton.setVisibility(View.GONE);

        if (DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("rejected")) {
            editButton.setVisibility(View.GONE);
        }
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        editing = true;
                        if (PermissionsHelper.canUpdate(getActivity(), "Estimatedetails")) {
                            // Estimate items are edited in the full add/edit dialog, which gets
                            // the current values plus taxItemUuid; this dialog closes first.
                            if (isEstimate) {
                                dismiss();
                                BasicEstimatePriceAddEditFragment.newInstanceForEdit(estimateUuid, estimateOptionsUuid, itemUuid, description, quantity, unitPrice, vatRate, estimatePriceType, estimateStatus, taxItemUuid).show(getFragmentManager(), "dialog");
                            } else {
                                // Checks the rendered marker text before appending, so tapping
                                // Edit again does not add a second red asterisk to the label.
                                if (!descriptionView.getText().toString().contains(Html.fromHtml("<font color='red'>&#160;*</font>"))) {
                                    descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                                }
                                mDescription.setEnabled(true);
                                mDescription.setSingleLine(true);
                                editButton.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Returning false reports the click as unhandled after the permission
                            // toast.
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        return true;
                    case R.id.save:
                        // The outcome arrives through onValidationSucceeded or onValidationFailed,
                        // not through this return value.
                        validator.validate();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Configuration changes can redisplay hidden toolbar buttons. 600 ms later, on the looper of
     * the thread that created the Handler, this hides Save when not editing or Edit when editing;
     * it never shows a button.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new Handler().postDelayed(new Runnable() //used to perform delayed action on UI thread
        {
            @Override
            public void run() {
                if (saveButton != null && !editing) {
                    saveButton.setVisibility(View.GONE);
                }
                if (editButton != null && editing) {
                    editButton.setVisibility(View.GONE);
                }
            }
        }, 600);

    }

    /**
     * Missing keys give defaults: getDouble returns 0.0, getBoolean false and getInt 0, while
     * strings stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            itemUuid = getArguments().getString("uuid");
            description = getArguments().getString("descriptionText");
            unitPrice = getArguments().getDouble("unitprice");
            quantity = getArguments().getDouble("quantity");
            totalPrice = getArguments().getDouble("price");
            costsUuid = getArguments().getString("costs_uuid");
            vatRate = getArguments().getDouble("vatrate");
            isEstimate = getArguments().getBoolean("Estimate");
            invoiceItemCategory = getArguments().getBoolean("invoiceitemcategory_uuid");
            estimatePriceType = getArguments().getInt(Types.ESTIMATEPRICE.toString());
            estimateStatus = getArguments().getString(Types.ESTIMATE.toString());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estimate_price_brakdown_view, container);
    }

    /**
     * Only EditText views get the collated message as their error; errors on other view types are
     * ignored.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The success toast appears only while App.managerCreated is true; the save below runs
        // regardless.
        if (App.managerCreated) {
            Toast.makeText(getActivity(), "Succeeded", Toast.LENGTH_SHORT).show();
        }
        saveDescription();
        dismiss();
    }

    /**
     * Any exception inside the try shows the uuid error toast and skips the remaining steps, for
     * example tax layout or country handling after a failed document lookup. Amounts are rounded
     * to two places and prefixed with the stored currency symbol.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
            mDescription.setText(description);
            quantityView.setText(String.valueOf(GeneralMethods.roundTo2dp(quantity)));
            unitpriceView.setText(currencySymbol + GeneralMethods.roundTo2dp(unitPrice));
            totalpriceView.setText(currencySymbol + GeneralMethods.roundTo2dp(totalPrice));
            vatrateView.setText(currencySymbol + GeneralMethods.roundTo2dp(vatRate));
            mDescription.setSingleLine(false);
            setupToolbar();

            boolean setuptax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));

            // If tax is not set up, both tax rows are hidden. If tax is set up but the setting is
            // not truthy, only the tax item and province row is hidden. If both hold, that row is
            // shown unless the item has no taxitem_uuid, in which case the rate row is shown
            // instead.
            if (DBHelper.isTaxSetup()) {
                if (setuptax) {
                    totaltaxprovinceLayout.setVisibility(View.VISIBLE);
                    vatrateLayout.setVisibility(View.GONE);

                    taxItemUuid = (String) GeneralMethods.getDocumentUserProperties(itemUuid).get("taxitem_uuid");
                    if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                        totaltaxprovinceLayout.setVisibility(View.GONE);
                        vatrateLayout.setVisibility(View.VISIBLE);
                    } else {
                        Map<String, Object> taxItemProperties = GeneralMethods.getDocumentUserProperties(taxItemUuid);
                        String taxProvinceUuid = (String) taxItemProperties.get("settings_stateprovinceuuid");
                        taxItemsValue.setText((String) taxItemProperties.get("descriptionText"));
                        // A tax item without a province uuid shows the TAXLABEL setting instead;
                        // String.valueOf turns a null setting into the text "null".
                        if (DBHelper.nullToEmpty(taxProvinceUuid).equals("")) {
                            String taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                            taxProvinceValue.setText(taxLabel);
                        } else {
                            Map<String, Object> taxProvinceProperties = GeneralMethods.getDocumentUserProperties(taxProvinceUuid);
                            taxProvinceValue.setText((String) taxProvinceProperties.get("descriptionText"));
                        }
                    }
                } else {
                    totaltaxprovinceLayout.setVisibility(View.GONE);
                }
            } else {
                vatrateLayout.setVisibility(View.GONE);
                totaltaxprovinceLayout.setVisibility(View.GONE);
            }

            // For the GB locale preference the province row is hidden whatever the tax branch
            // chose; a null preference throws here and is caught above.
            countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
            if (countryCode.equalsIgnoreCase("GB")) {
                taxprovinceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
        }
        // Created outside the try, so Save still has a validator even when the view setup above
        // failed.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

}
