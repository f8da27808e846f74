package com.alnodor.v4.Jobs.Invoice.Activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen for adding or editing an invoice. Field values are filled before onLoadFinished, which
 * then builds the spinners, chooses what is visible and selects the stored values.
 */
@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query> {

    int columnCount;
    int invoiceTypeSpinnerMode;
    @InjectView(R.id.spinnerDateText)
    TextView spinnerDateText;
    @InjectView(R.id.invoicenumberLayout)
    LinearLayout invoiceNumberLayout;
    @InjectView(R.id.invoicenumberValue)
    EditText invoiceNumberValue;
    @InjectView(R.id.invoicenohint)
    TextView invoiceNoHint;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    String[] invoiceTypeOptions;
    @InjectView(R.id.moredetailsValue)
    EditText moreDetailsValue;
    @InjectView(R.id.usergroupLayout)
    LinearLayout userGroupLayout;
    @InjectView(R.id.invoicecategoryLayout)
    LinearLayout invoiceCategoryLayout;
    @InjectView(R.id.invoiceaddressSpinnerLayout)
    LinearLayout invoiceAddressSpinnerLayout;
    @InjectView(R.id.invoiceaddressLayout)
    LinearLayout invoiceAddressLayout;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    @InjectView(R.id.spinnerinvoicecategoryValue)
    Spinner invoiceCategorySpinner;
    @InjectView(R.id.spinnerinvoiceaddressValue)
    Spinner invoiceAddressSpinner;
    @InjectView(R.id.spinnerinvoicetypeValue)
    Spinner invoiceTypeSpinner;
    @InjectView(R.id.invoicetypeLayout)
    LinearLayout invoiceTypeLayout;
    @InjectView(R.id.spinnerNominalcodeView)
    Spinner nominalCodeSpinner;
    @InjectView(R.id.spinnerusergroupValue)
    Spinner userGroupSpinner;

    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner breakdownSpinner;
    @InjectView(R.id.spinnertaxprovinceView)
    private Spinner taxProvinceSpinner;
    @InjectView(R.id.spinnertaxitemsValue)
    private Spinner taxItemsSpinner;

    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;
    @InjectView(R.id.spinnerVatrateView)
    private Spinner vatRateSpinner;
    @InjectView(R.id.subtotalValue)
    private EditText subtotalValue;

    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(R.id.amountedittexttontal)
    EditText amountEdit;
    @InjectView(R.id.copyfromjobnotesButton)
    TextView copyFromJobNotesButton;
    @InjectView(R.id.copyfromfeedbackButton)
    TextView copyFromFeedbackButton;
    @InjectView(R.id.invoiceaddressValue)
    TextView invoiceAddressValue;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    @InjectView(R.id.progressWheel)
    ProgressWheel progressWheel;
    @InjectView(R.id.progress_layout)
    LinearLayout progressLayout;

    private Document document;

    String blankNoteText = "";
    String estimateUuid;
    String jobNotes;

    ArrayAdapter<String> userGroupAdapter;
    ArrayAdapter<String> nominalCodeAdapter;
    ArrayAdapter<String> provinceAdapter;
    ArrayAdapter<String> addressAdapter;

    /**
     * Keys 0 and 1 hold the tax item names and their uuids as parallel lists. They are read only
     * on the CIS path for GB.
     */
    HashMap<Integer, Object> objectMap;
    Boolean cisFlag;

    Boolean isOnline;

    ArrayList<String> stateProvinceNames, cisNames, taxItemNames, taxItemUuids, cisList;
    ArrayList<String> nominalCodes, nominalCodeUuids, breakdownNames, breakdownList, categories, addressLabels, addressLabels2;

    int breakdownMode, breakdownType, finalBreakdownIndex;

    /**
     * Starts as "Partial" and is replaced near the end of onLoadFinished by the saved or selected
     * type.
     */
    String currency, currencySymbol, nominalCodeText, draftDescription, invoiceType = "Partial", dateText, invoiceCategoryId, invoiceCategoryUuid;
    String invoiceNumber, customerName, descriptionText, countryCode, pendingEstimate, pendingServiceName, cisStatus, jobNumber, propertyUuid;
    String companyName, contactName, contactSurname, addressLine1, addressLine2, addressLine3, town, county, postcode, fullAddress, documentType, customerUuid, invoiceType2, addressPropertyUuid;
    double subtotal, quotedAmount, totalCisAmount, retentionRate, cisAmount;

    boolean cisEnabled, cisEnabled3, cisEnabled2;
    HashMap<String, String> addressJobUuids;
    AdapterView.OnItemSelectedListener categoryListener;
    AdapterView.OnItemSelectedListener categoryClickListener;
    AdapterView.OnItemSelectedListener addressListener;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    AdapterView.OnItemSelectedListener nominalSelectedListener;
    AdapterView.OnItemSelectedListener taxProvinceListener;


    /**
     * Runs on the main thread. Every block is guarded, so a missing document or field hides a row
     * or leaves a default selection instead of stopping the screen.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Any exception not caught by an inner block skips all remaining setup and is only logged.
        try {
            if (addressLabels2 != null) {
                addressAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        addressLabels2);
                addressAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                invoiceAddressSpinner.setAdapter(addressAdapter);
                try {
                    // Builds the label the same way the address entries are written, "<name>,
                    // <addressline1>", so that getPosition can find it. Surname alone works, and
                    // so does name plus surname.
                    if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                        Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(customerUuid);
                        String companyname = (String) userProperties.get("companyname");
                        if (!DBHelper.nullToEmpty(companyname).equals("")) {
                            customerName = companyname;
                        } else {
                            String contactname = "";
                            try {
                                contactname = (String) userProperties.get("name");
                            } catch (Exception e) {
                                contactname = "";
                            }
                            try {
                                customerName = (String) userProperties.get("surname");
                            } catch (Exception e) {
                                customerName = "";
                            }
                            if (!DBHelper.nullToEmpty(contactname).equals("") && DBHelper.nullToEmpty(customerName).equals("")) {
                                customerName = contactname;
                            } else if (!DBHelper.nullToEmpty(contactname).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
                                customerName = contactname + " " + customerName;
                            }
                        }
                        String addressline1 = (String) userProperties.get("addressline1");
                        if (!DBHelper.nullToEmpty(addressline1).equals("")) {
                            customerName = customerName + ", " + addressline1;
                        }
                        int addressPosition = addressAdapter.getPosition(customerName);
                        invoiceAddressSpinner.setSelection(addressPosition);
                    }
                } catch (Exception e) {

                }

                // A single address gives the user nothing to choose, so the row is hidden, except
                // in CIS mode, where it is forced visible below.
                if (addressLabels.size() <= 1 && !cisEnabled) {
                    invoiceAddressLayout.setVisibility(View.GONE);

                } else {
                    invoiceAddressLayout.setVisibility(View.VISIBLE);
                }
            }
            // In CIS mode the address is shown as fixed text instead of the spinner.
            if (cisEnabled) {
                Map<String, Object> userProperties = null;
                invoiceAddressSpinnerLayout.setVisibility(View.GONE);
                invoiceAddressLayout.setVisibility(View.VISIBLE);
                invoiceAddressValue.setVisibility(View.VISIBLE);
                try {
                    if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                        userProperties = GeneralMethods.getDocumentUserProperties(customerUuid);
                        // A customer uuid without a document falls back to the address property
                        // uuid.
                        if (userProperties == null) {
                            try {
                                userProperties = GeneralMethods.getDocumentUserProperties(addressPropertyUuid);
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", e.getMessage());
                            }
                        }
                    }

                    // Without a customer address, fall back to the property's (or its parent property's) address
                    if (userProperties == null) {
                        userProperties = GeneralMethods.getDocumentUserProperties(propertyUuid);
                        if (userProperties != null) {
                            String parentpropertyuuid = (String) userProperties.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentpropertyuuid).equals("")) {
                                Map<String, Object> parentProperties = GeneralMethods.getDocumentUserProperties(parentpropertyuuid);
                                if (parentProperties != null) {
                                    userProperties = parentProperties;
                                }
                            }
                        }
                    }

                    if (userProperties != null) {
                        companyName = (String) userProperties.get("companyname");
                        contactName = (String) userProperties.get("name");
                        contactSurname = (String) userProperties.get("surname");
                        addressLine1 = (String) userProperties.get("addressline1");
                        addressLine2 = (String) userProperties.get("addressline2");
                        addressLine3 = (String) userProperties.get("addressline3");
                        town = (String) userProperties.get("town");
                        county = (String) userProperties.get("county");
                        postcode = (String) userProperties.get("postcode");
                        // The customer_name value is used only when neither surname nor company
                        // name is set.
                        if ((DBHelper.nullToEmpty(contactSurname).equals("") && DBHelper.nullToEmpty(companyName).equals(""))) {
                            contactSurname = (String) userProperties.get("customer_name");
                        }

                        try {
                            String title_uuid = (String) userProperties.get("title_uuid");
                            if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                                Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                                if (titleDocument != null) {
                                    descriptionText = (String) titleDocument.getProperties().get("descriptionText");
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", ex.getMessage());
                }
                // Activity.runOnUiThread runs this at once when already on the main thread, so the
                // text is set before the rest of onLoadFinished continues.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The company name wins. Otherwise the name and surname are joined and
                            // prefixed with the title description, as in "<title> <name>
                            // <surname>". Empty address parts are skipped, so no ", ," pairs
                            // appear.
                            if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                fullAddress = companyName;
                            } else {
                                if (!DBHelper.nullToEmpty(contactName).equals("") && DBHelper.nullToEmpty(contactSurname).equals("")) {
                                    fullAddress = contactName;
                                } else if (!DBHelper.nullToEmpty(contactName).equals("") && !DBHelper.nullToEmpty(contactSurname).equals("")) {
                                    fullAddress = contactName + " " + contactSurname;
                                } else {
                                    fullAddress = contactSurname;
                                }

                                if (!DBHelper.nullToEmpty(descriptionText).equals("")) {
                                    fullAddress = descriptionText + " " + fullAddress;
                                }
                            }

                            if (!DBHelper.nullToEmpty(addressLine1).equals("")) {
                                fullAddress = fullAddress + ", " + addressLine1;
                            }
                            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                                fullAddress = fullAddress + ", " + addressLine2;
                            }
                            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                                fullAddress = fullAddress + ", " + addressLine3;
                            }
                            if (!DBHelper.nullToEmpty(town).equals("")) {
                                fullAddress = fullAddress + ", " + town;
                            }
                            if (!DBHelper.nullToEmpty(county).equals("")) {
                                fullAddress = fullAddress + ", " + county;
                            }
                            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                                fullAddress = fullAddress + ", " + postcode;
                            }

                            // With nothing at all to show, the address row is hidden and the empty
                            // text is still set.
                            if (DBHelper.nullToEmpty(fullAddress).equals("")) {
                                invoiceAddressLayout.setVisibility(View.GONE);
                            }
                            invoiceAddressValue.setText(fullAddress);
                        } catch (Exception ex) {
                            Log.d("InvoiceAddEditActivity", "Error getting on setfield values");
                        }
                    }
                });
            }
            if (invoiceTypeSpinnerMode == 1) {
                ArrayAdapter<String> invoiceTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        invoiceTypeOptions) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        // Positions 2 and 3 are both greyed. Only position 2 is refused in the
                        // dropdown, while 3 can still be picked.
                        if (position == 2 || position == 3) {
                            tv.setTextColor(Color.GRAY);
                        } else {
                            tv.setTextColor(Color.BLACK);
                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // This only blocks a user tap. setSelection(2) further down still selects
                        // it from code.
                        if (position == 2)
                            return false;
                        else
                            return true;
                    }
                };
                invoiceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                invoiceTypeSpinner.setAdapter(invoiceTypeAdapter);
            }

            if (DBHelper.nullToEmpty(jobNotes).equals("")) {
                copyFromJobNotesButton.setVisibility(View.GONE);
            }


            // The user group spinner lists nominalCodeUuids and is hidden when it has one entry or
            // none.
            if (nominalCodeUuids == null) {
                userGroupLayout.setVisibility(View.GONE);
            } else {
                if (nominalCodeUuids.size() <= 1) {
                    userGroupLayout.setVisibility(View.GONE);
                } else {
                    userGroupLayout.setVisibility(View.VISIBLE);
                }

                userGroupAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        nominalCodeUuids);
                userGroupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                userGroupSpinner.setAdapter(userGroupAdapter);
                try {
                    // Preselects the entry whose text equals the pending estimate's description. A
                    // document that is missing throws, and that error is swallowed.
                    if (!DBHelper.nullToEmpty(pendingEstimate).equals("")) {
                        Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(pendingEstimate);
                        String estDescription = (String) userProperties.get("descriptionText");
                        int position = userGroupAdapter.getPosition(estDescription);
                        userGroupSpinner.setSelection(position);
                    }
                } catch (Exception e) {

                }


            }

            if (categories == null) {
                invoiceCategoryLayout.setVisibility(View.GONE);

            } else {
                if (categories.size() <= 1) {
                    invoiceCategoryLayout.setVisibility(View.GONE);
                } else {
                    invoiceCategoryLayout.setVisibility(View.VISIBLE);
                }
                ArrayAdapter<String> invoicCategoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        categories);
                invoicCategoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                invoiceCategorySpinner.setAdapter(invoicCategoryAdapter);
                // The category id is applied only outside CIS mode. The category uuid selection
                // below runs in both modes and, when it succeeds, overrides this one.
                if (!cisEnabled && !DBHelper.nullToEmpty(invoiceCategoryId).equals("")) {
                    try {
                        Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(invoiceCategoryId);
                        String description = (String) userProperties.get("descriptionText");
                        int position = invoicCategoryAdapter.getPosition(description);
                        invoiceCategorySpinner.setSelection(position);
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "onLoadFinished: " + e.getMessage());
                    }
                }
                try {
                    Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(invoiceCategoryUuid);
                    String description = (String) userProperties.get("descriptionText");
                    int position = invoicCategoryAdapter.getPosition(description);
                    invoiceCategorySpinner.setSelection(position);
                } catch (Exception e) {

                }

            }

            // Tax UI appears only when cisEnabled3 is set. cisFlag picks between the tax item or
            // province lists and the VAT rate list.
            if (cisEnabled3) {
                if (cisFlag) {
                    if (countryCode.equalsIgnoreCase("GB")) {
                        taxItemNames = (ArrayList<String>) objectMap.get(0);
                        taxItemUuids = (ArrayList<String>) objectMap.get(1);

                        // taxItemNames and taxItemUuids share indexes, so a position in the
                        // adapter is also a position in the uuid list.
                        if (taxItemNames.size() >= 1) {
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                                    taxItemNames);
                            arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            taxItemsSpinner.setAdapter(arrayAdapter);
                            taxItemsSpinner.setOnItemSelectedListener(nominalSelectedListener);
                            if (DBHelper.nullToEmpty(pendingServiceName).equals("") && cisEnabled) {
                                // A rate of 17.5 is treated as 0 before lookup. The entries are
                                // matched as two-decimal strings, so 5 becomes "5.00" and 0
                                // becomes "0.00".
                                if (retentionRate == 17.5) {
                                    retentionRate = 0;
                                }
                                int position = arrayAdapter.getPosition(String.format("%.2f", retentionRate));
                                taxItemsSpinner.setSelection(position);
                                if (position != -1) {
                                    // getPosition returns -1 when the text is not found, so this
                                    // guard stops an out-of-range index into taxItemUuids.
                                    pendingServiceName = taxItemUuids.get(position);
                                }
                            }
                            // If no service was matched or saved, the default tax item setting is
                            // used.
                            if (DBHelper.nullToEmpty(pendingServiceName).equals("")) {
                                pendingServiceName = DBHelper.getSettingtaxitemdefaultValue();
                            }
                            if (!DBHelper.nullToEmpty(pendingServiceName).equals("")) {
                                // The loop does not break, so if a uuid appears twice the last
                                // match ends up selected.
                                for (int i = 0; i < taxItemUuids.size(); i++) {
                                    if (pendingServiceName.equals(taxItemUuids.get(i))) {
                                        taxItemsSpinner.setSelection(i);
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside GB the list is of states and provinces. An existing choice is
                        // restored only in CIS mode.
                        if (stateProvinceNames.size() >= 1) {
                            provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                                    stateProvinceNames);
                            provinceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            taxProvinceSpinner.setAdapter(provinceAdapter);
                            if (cisEnabled) {
                                selectStateProvince();
                            }
                            taxProvinceSpinner.setOnItemSelectedListener(taxProvinceListener);
                        }
                    }
                } else {
                    // VAT rate entries have the form "20.00 %". Selection starts at 20.00 % and
                    // then moves to totalCisAmount when that text exists, so 5 looks up "5.00 %".
                    if (breakdownNames.size() >= 1) {
                        provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                                breakdownNames);
                        provinceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        vatRateSpinner.setAdapter(provinceAdapter);
                        if (cisEnabled3) {

                            vatRateSpinner.setSelection(provinceAdapter.getPosition(String.format("%.2f", 20.0) + " %"));
                            int position = provinceAdapter.getPosition(String.format("%.2f", totalCisAmount) + " %");
                            // When totalCisAmount is not in the list, 20.00 % stays selected and
                            // onLoadFinished ends here.
                            if (position == -1) {
                                vatRateSpinner.setSelection(provinceAdapter.getPosition(String.format("%.2f", 20.0) + " %"));
                                return;
                            }
                            vatRateSpinner.setSelection(position);
                        }


                    }
                }
            }

            // These listeners are attached only after the adapters and preselections above.
            invoiceCategorySpinner.setOnItemSelectedListener(categoryListener);
            vatRateSpinner.setOnItemSelectedListener(categoryClickListener);
            userGroupSpinner.setOnItemSelectedListener(itemSelectedListener);
            invoiceAddressSpinner.setOnItemSelectedListener(addressListener);
            if (nominalCodes != null) {
                nominalCodeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        nominalCodes);
                nominalCodeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                nominalCodeSpinner.setAdapter(nominalCodeAdapter);
                // Selects by the displayed text nominalCodeText. getPosition gives -1 when that
                // text is not listed.
                int nominal_index = nominalCodeAdapter.getPosition(nominalCodeText);
                nominalCodeSpinner.setSelection(nominal_index);
            }


            // The invoice number row is shown only when columnCount is 2.
            if (columnCount == 2) {
                invoiceNumberLayout.setVisibility(View.VISIBLE);
            } else {
                invoiceNumberLayout.setVisibility(View.GONE);
            }

            // This is the CIS editing path. The invoice number is read-only unless the document
            // holds a numbering error.
            if (cisEnabled) {
                invoiceNumberValue.setEnabled(false);
                try {
                    // Spinner positions are 0 Partial, 1 interim, 2 pre-final, 3 Final. Any other
                    // stored type hides the type row.
                    if (DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Partial")) {
                        invoiceTypeSpinner.setSelection(0);
                    } else if (DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("interim")) {
                        invoiceTypeSpinner.setSelection(1);
                    } else {
                        if (DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("preFinal") ||
                                DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Pre-final invoice")) {
                            invoiceTypeSpinner.setSelection(2);
                        } else if (DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Final")) {
                            invoiceTypeSpinner.setSelection(3);
                        } else {
                            invoiceTypeLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                }

                amountEdit.setText(draftDescription);
                // An empty note shows the "empty" hint instead of text.
                if (DBHelper.nullToEmpty(blankNoteText).equals("")) {
                    moreDetailsValue.setHint(getString(R.string.empty_data));
                } else {
                    moreDetailsValue.setText(blankNoteText);
                }

                spinnerDateText.setText(dateText);

                try {
                    // For an error document, the currency field holds the error message in
                    // "|"-separated parts. The digits of the first part become the attempt number,
                    // so "abc 12|..." gives "12". A null documentType throws here and is only
                    // logged.
                    if (documentType.equalsIgnoreCase("error") &&
                            this.currency.contains(getString(R.string.db_invoiceno_errormsg))) {
                        String[] dbError = this.currency.split("\\|");
                        String attemptNo = dbError[0].replaceAll("[^0-9]", "");

                        invoiceNumberValue.setHint(getString(R.string.invoiceno_errormsg) + " " + attemptNo);

                        invoiceNumberValue.setEnabled(true);
                    } else if (DBHelper.nullToEmpty(invoiceNumber).equals("")) {


                        // With no invoice number yet, the field is replaced by a hint.
                        // breakdownMode 1 picks the validation text, and any other value picks the
                        // offline warning.
                        if (breakdownMode == 1) {
                            invoiceNoHint.setVisibility(View.VISIBLE);
                            invoiceNumberValue.setVisibility(View.GONE);
                            invoiceNoHint.setHint(getString(R.string.invoiceno_validation));
                        } else {
                            invoiceNoHint.setVisibility(View.VISIBLE);
                            invoiceNumberValue.setVisibility(View.GONE);
                            invoiceNoHint.setHint(getString(R.string.offline_invoiceno_warning));
                        }

                    } else {
                        invoiceNumberValue.setText(invoiceNumber);
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on set invoice number value");
                }

                try {
                    // Position 0 means CIS yes. Every other status, including empty, selects
                    // position 1.
                    if (DBHelper.nullToEmpty(cisStatus).equalsIgnoreCase(getString(R.string.yes))) {
                        cisSpinner.setSelection(0);
                    } else {
                        cisSpinner.setSelection(1);
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                }

                // A zero subtotal shows "0" only as a hint, so the field stays empty for input.
                // Other values are rounded to 2 dp.
                if (this.subtotal == 0.0) {
                    subtotalValue.setHint("0");
                } else {
                    subtotalValue.setText(String.valueOf(GeneralMethods.roundTo2dp(this.subtotal)));
                }
            } else {
                try {
                    // Outside CIS mode, a Final invoice is preselected only when cisEnabled2 is
                    // false.
                    if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final") && !cisEnabled2) {
                        invoiceTypeSpinner.setSelection(3);
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                }
            }

            try {
                // Initial and Retention types are kept from the saved value because the spinner
                // does not offer them. Otherwise the spinner text is used, with "Additional"
                // stored as "Partial".
                if (DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Initial") || DBHelper.nullToEmpty(invoiceType2).equalsIgnoreCase("Retention")) {
                    invoiceType = invoiceType2;
                } else {
                    try {
                        // If nothing is selected, this throws, and invoiceType keeps its earlier
                        // value.
                        String type = invoiceTypeSpinner.getSelectedItem().toString();
                        if (type.equalsIgnoreCase("Additional")) {
                            type = "Partial";
                        }
                        invoiceType = type;
                    } catch (Exception ex) {
                        Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
                    }
                }

                // breakdownType and finalBreakdownIndex count from 1 and spinner positions from 0.
                // The Final index is used only when an estimate or breakdown list exists.
                if (DBHelper.nullToEmpty(estimateUuid).equals("") &&
                        (breakdownList == null || breakdownList.size() == 0)) {
                    breakdownSpinner.setSelection(breakdownType - 1);
                } else {

                    if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                        breakdownSpinner.setSelection(finalBreakdownIndex - 1);
                    } else {
                        breakdownSpinner.setSelection(breakdownType - 1);
                    }
                }
                try {
                    if (!DBHelper.nullToEmpty(jobNumber).equals("")) {
                        jobQuotedAmountView.setVisibility(View.VISIBLE);
                        // The message is built as the warning text, then the currency symbol and
                        // jobNumber, then " for this job".
                        String amount = getString(R.string.job_quoted_warning) + " " +
                                currencySymbol + jobNumber + " for this job";
                        jobQuotedAmountView.setText(amount);
                    }
                } catch (Exception ex) {

                }

                if (cisEnabled || !isOnline) {
                    progressLayout.setVisibility(View.GONE);
                    progressWheel.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                // The form replaces the progress view once setup gets this far.
                progressLayout.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                Log.d("InvoiceAddEditActivity", "Error getting on spinner values ");
            }
        } catch (Exception ex) {
            Log.d("InvoiceAddEditActivity", "Error getting on spinner values ");
        }
    }

}
