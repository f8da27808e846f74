/*
 * Shows one supplier's details in a dialog, read from Couchbase Lite documents linked by uuid.
 * onViewCreated loads the supplier document for name, landline, email and related uuid, then the
 * related document for address, VAT number and credit terms id, and finally the credit terms
 * document for the number of days. The collected fields are formatted into the bound TextViews,
 * and setupToolbar then adds an edit action that opens NewSupplierForm for the same supplier, plus
 * a cancel action. The fields filled while loading are shared between these steps, so the toolbar
 * depends on companyName, relatedUuid and supplierUuid having been read first.
 */
package com.alnodor.v4.Suppliers.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.Map;

public class SupplierFullViewFragment extends BaseDialogFragment {

    @BindView(R.id.supplier_name)
    TextView nameView;
    @BindView(R.id.supplier_address)
    TextView addressView;
    @BindView(R.id.supplier_lanline)
    TextView telephoneView;
    @BindView(R.id.supplier_email)
    TextView emailView;
    @BindView(R.id.supplier_vat)
    TextView vatView;
    @BindView(R.id.supplier_credit)
    TextView credittermsView;
    /**
     * Filled by onViewCreated from the documents; a null name, phone, email or VAT leaves that
     * view unchanged.
     */
    String supplierUuid, phoneNumber, telephonePrefix, companyName, relatedUuid;
    String addressLine1, addressLine2, addressLine3, town, county, postcode, email, vatNumber, creditTermsId, countryCode;
    Toolbar toolbar;
    /**
     * 0 stands for no credit terms found, and the credit view is then left unchanged.
     */
    int creditDays = 0;

    /**
     * Sets up the toolbar
     */
    void setupToolbar() {
        toolbar.setTitle(companyName);
        toolbar.inflateMenu(R.menu.dialog_view);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        // The dialog is closed before the edit form opens. The form gets the
                        // related details uuid and the supplier uuid.
                        dismiss();
                        //Edit dialog
                        NewSupplierForm supplierForm = NewSupplierForm.newInstance(relatedUuid, supplierUuid, true);
                        supplierForm.show(getActivity().getSupportFragmentManager(), "dialog");
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Reads the supplier uuid from the arguments
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            // The supplier uuid is read under the key Types.CONTACTS.toString(), so the caller
            // must store it under that same key.
            supplierUuid = getArguments().getString(Types.CONTACTS.toString());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.supplier_fullview, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.my_awesome_toolbar);
        // Removes the dialog's default title so the layout's toolbar serves as the header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // getExistingDocument yields null for an unknown uuid; then only the address view is
            // set, to an empty string, and the toolbar still appears without a title.
            Document document = GeneralMethods.getDatabase().getExistingDocument(supplierUuid);
            if (document != null) {
                Map<String, Object> properties = document.getProperties();
                if (properties != null) {
                    companyName = (String) properties.get("companyname");
                    try {
                        // telephones maps a type name to a list of entries, each with a
                        // countrycode (String or Integer) and a value. Failures inside this block,
                        // such as an unexpected type, are only logged, and loading continues with
                        // email.
                        Map<String, Object> telephones = (Map<String, Object>) properties.get("telephones");
                        if (telephones != null) {
                            for (String tel_type : telephones.keySet()) {
                                ArrayList listObj = (ArrayList) telephones.get(tel_type);
                                for (int i = 0; i < listObj.size(); i++) {
                                    Map<String, Object> telephoneObj = (Map<String, Object>) listObj.get(i);
                                    // countryCode is a field and is not reset per entry, so an
                                    // entry without a code keeps the previous entry's code.
                                    if (telephoneObj.get("countrycode") instanceof String) {
                                        countryCode = (String) telephoneObj.get("countrycode");
                                    } else if (telephoneObj.get("countrycode") instanceof Integer) {
                                        countryCode = String.valueOf(telephoneObj.get("countrycode"));
                                    }
                                    // 001 is shortened to 1, so it becomes +1 below.
                                    if ("001".equals(countryCode))
                                        countryCode = "1";
                                    String number = (String) telephoneObj.get("value");
                                    if (DBHelper.nullToEmpty(number).equals(""))
                                        continue;
                                    // Only landline entries are used, and break leaves just the
                                    // inner list, so when several keys match landline ignoring
                                    // case, the last one read wins. Example: countrycode 44 and
                                    // value 2071234567 give prefix +44 and the display
                                    // +442071234567.
                                    if (tel_type.equalsIgnoreCase("landline")) {
                                        phoneNumber = number;
                                        if (countryCode == null) {
                                            telephonePrefix = "";
                                        } else if (!countryCode.contains("+")) {
                                            telephonePrefix = "+" + countryCode;
                                        } else {
                                            telephonePrefix = countryCode;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("SupplierViewFragment", "Error getting on telephone type records on couchbase");
                    }
                    // The email is a map that holds the address under value.
                    Map<String, Object> branchEmail = (Map<String, Object>) properties.get("email");
                    if (branchEmail != null) {
                        email = (String) branchEmail.get("value");
                    }
                    relatedUuid = (String) properties.get("related_uuid");
                }
                //Related supplier details document
                Document relatedDocument = relatedUuid != null ? GeneralMethods.getDatabase().getExistingDocument(relatedUuid) : null;
                if (relatedDocument != null) {
                    Map<String, Object> relatedProperties = relatedDocument.getProperties();
                    addressLine1 = (String) relatedProperties.get("addressline1");
                    addressLine2 = (String) relatedProperties.get("addressline2");
                    addressLine3 = (String) relatedProperties.get("addressline3");
                    county = (String) relatedProperties.get("county");
                    town = (String) relatedProperties.get("town");
                    postcode = (String) relatedProperties.get("postcode");
                    vatNumber = (String) relatedProperties.get(DBModel.SupplierDetails.vatRegKey);
                    creditTermsId = (String) relatedProperties.get(DBModel.SupplierDetails.creditTermsUuidKey);
                }
                // numberofdays may be stored as text or as a number; text that is not an integer
                // throws into the outer catch, so none of the views below and no toolbar get set.
                if (creditTermsId != null) {
                    Document creditDocument = GeneralMethods.getDatabase().getExistingDocument(creditTermsId);
                    if (creditDocument != null) {
                        Map<String, Object> creditProperties = creditDocument.getProperties();
                        if (creditProperties.get("numberofdays") instanceof String) {
                            creditDays = Integer.parseInt((String) creditProperties.get("numberofdays"));
                        } else if (creditProperties.get("numberofdays") instanceof Integer) {
                            creditDays = (int) creditProperties.get("numberofdays");
                        }
                    }
                }

            }
            if (companyName != null)
                nameView.setText(companyName);
            addressLine1 = DBHelper.nullToEmpty(addressLine1);
            if (!DBHelper.nullToEmpty(addressLine2).equals(""))
                addressLine1 += "\n" + addressLine2;
            if (!DBHelper.nullToEmpty(addressLine3).equals(""))
                addressLine1 += "\n" + addressLine3;
            if (!DBHelper.nullToEmpty(town).equals(""))
                addressLine1 += "\n" + town;
            if (!DBHelper.nullToEmpty(county).equals(""))
                addressLine1 += "\n" + county;
            if (!DBHelper.nullToEmpty(postcode).equals(""))
                addressLine1 += "\n" + postcode;
            addressView.setText(addressLine1);
            if (!DBHelper.nullToEmpty(phoneNumber).equals(""))
                telephoneView.setText(telephonePrefix + phoneNumber);
            if (email != null) {
                emailView.setText(email);
            }
            if (vatNumber != null) {
                vatView.setText(String.valueOf(vatNumber));
            }
            if (creditDays != 0) {
                credittermsView.setText(String.valueOf(creditDays));
            }
            //Load toolbar only when all data is displayed
            setupToolbar();
        } catch (Exception e) {
            // Any failure in loading or display ends here with a toast, and the toolbar is left
            // without title or menu.
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }
}
