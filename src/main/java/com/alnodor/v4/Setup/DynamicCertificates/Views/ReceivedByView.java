/*
 * Shows who a certificate is received by: a name, a postal address and, when one can be built, a
 * landlord. These values are read from the database document with the given id. A pair of
 * checkboxes picks customer or landlord ownership. The constructor inflates the layout, pre-ticks
 * a box from the ownership text, attaches one listener to both boxes and fills the text through
 * updateAddressView. Ticking either box clears the other and reloads the display.
 * getCustomerOwnershipValue reports the current choice as a fixed English word.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

public class ReceivedByView extends LinearLayout {

    /**
     * documentId names the record that is read on every refresh. ownershipType is used only once,
     * to pre-tick a checkbox.
     */
    String documentId, ownershipType;
    View addressView;

    TextView companyLabel, nameValue, customerAddressText, landlordNameText;
    LinearLayout landlordLayout;
    CheckBox customerCheckBox, landlordCheckBox;
    FragmentActivity activity;
    /**
     * ownershipType must not be null, because initViews calls equals on it. An empty string leaves
     * both checkboxes as the layout defines them.
     */
    public ReceivedByView(FragmentActivity activity, String documentId, String ownershipType) {
        super(activity);

        this.documentId = documentId;
        this.ownershipType = ownershipType;
        initViews(activity);
    }

    private void initViews(FragmentActivity activity) {
        this.activity = activity;

        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addressView = LayoutInflater.from(activity).inflate(R.layout.certificate_addressview, null);

        //Property Company Name View
        companyLabel = addressView.findViewById(R.id.namevalueText);

        //Customer Or Company name
        nameValue = addressView.findViewById(R.id.namevalueText);

        landlordLayout = addressView.findViewById(R.id.landlordlayout);
        customerCheckBox = addressView.findViewById(R.id.customerchkbox);
        landlordCheckBox = addressView.findViewById(R.id.landlordchkbox);

        landlordNameText = addressView.findViewById(R.id.landlordnameText);
        customerAddressText = addressView.findViewById(R.id.customer_address);

        // Matching ignores case and compares against localised strings. A value equal to the
        // landlord string ticks only the landlord box, and any other non-empty text changes
        // neither box.
        if(!ownershipType.equals("")){
            if(ownershipType.equalsIgnoreCase(activity.getString(R.string.search_cus))){
                customerCheckBox.setChecked(true);
                landlordCheckBox.setChecked(false);
            }else if(ownershipType.equalsIgnoreCase(activity.getString(R.string.landlord))){
                landlordCheckBox.setChecked(true);
                customerCheckBox.setChecked(false);
            }
        }

        // Listeners are attached after the initial ticks, so setting the boxes above does not
        // trigger a refresh; the single refresh comes from updateAddressView below.
        customerCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        landlordCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        this.addView(addressView);

        updateAddressView();
    }

    /**
     * Rebuilds every displayed value from the database each time it runs, so the view reflects
     * later changes to the documents. The work runs on the activity's UI thread because it sets
     * view text.
     */
    public void updateAddressView(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Customer/company values
                String customer_name = "", display_name = "", company_customer_name = "", address = "", landlordUuid = "";
                boolean isPropertyCompany = false;
                try{
                    Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(documentId);
                    if(properties != null){
                        landlordUuid = (String) properties.get("landlord_uuid");
                        String parentPropertyUuid = (String) properties.get("parentproperty_uuid");
                        customer_name = (String) properties.get("customer_name");
                        address = (String) properties.get("addressline1");
                        String line2 = (String) properties.get("addressline2");
                        String line3 = (String) properties.get("addressline3");
                        String town = (String) properties.get("town");
                        String postcode = (String) properties.get("postcode");
                        String county = (String) properties.get("county");
                        if(!DBHelper.nullToEmpty(line2).equals(""))
                            address += "\n"+line2;
                        if(!DBHelper.nullToEmpty(line3).equals(""))
                            address += "\n"+line3;
                        if(!DBHelper.nullToEmpty(town).equals(""))
                            address += "\n"+town;
                        if(!DBHelper.nullToEmpty(county).equals(""))
                            address += "\n"+county;
                        if(!DBHelper.nullToEmpty(postcode).equals(""))
                            address += "\n"+postcode;

                        //Get CustomerType
                        String customerType_uuid = (String) properties.get("customertype_uuid");

                        // The customer type document is found through the id stored on the main
                        // document. Its flag counts as true for the text "true" in any case, the
                        // integer 1 or a true boolean. Anything else, or a missing document, means
                        // the customer is not a company.
                        Map<String, Object> prop = GeneralMethods.getDocumentUserProperties(customerType_uuid);
                        if(prop!=null){
                            Object object = prop.get("customertype_uuid");
                            if(object instanceof String){
                                isPropertyCompany = Boolean.parseBoolean((String)object);
                            }else if(object instanceof Integer){
                                isPropertyCompany = ((Integer) object).equals(new Integer(1));
                            }else if(object instanceof Boolean){
                                isPropertyCompany = (Boolean)object;
                            }else{
                                isPropertyCompany = false;
                            }
                        }else{
                            isPropertyCompany = false;
                        }

                        // display_name starts as the customer name and may gain a title prefix:
                        // title text "Mr" and name "Smith" give "Mr Smith". company_customer_name
                        // keeps the bare name for the company case.
                        try{
                            display_name = (String) properties.get("customer_name");
                            company_customer_name = (String) properties.get("customer_name");
                            String title_uuid = (String) properties.get("title_uuid");
                            if(title_uuid!=null){
                                Document mDocument = App.getDatabase().getExistingDocument(title_uuid);
                                if(mDocument!=null)
                                    display_name = (String) mDocument.getProperties().get("descriptionText") +" "+display_name;
                            }

                            // When a parent property id is present, that parent's customer name
                            // replaces display_name entirely, which drops any title prefix added
                            // above.
                            if(!DBHelper.nullToEmpty(parentPropertyUuid).equals("")){
                                prop = GeneralMethods.getDocumentUserProperties(parentPropertyUuid);
                                if(prop!=null)
                                    display_name = (String) prop.get("customer_name");
                            }
                        }catch (Exception ignored){}
                    }
                }catch (Exception ignored){
                    // Values read before the failure are kept
                }


                //Landlord values
                String landlord_name = "";
                try{
                    Map<String, Object> prop = GeneralMethods.getDocumentUserProperties(landlordUuid);
                    if(prop!=null){
                        landlord_name = (String) prop.get("companyname");
                        // The landlord name prefers the company name. Failing that it is the
                        // surname, or first name plus surname when a first name exists, with any
                        // title text in front; "Ms", "Ann" and "Lee" give "Ms Ann Lee".
                        if(DBHelper.nullToEmpty(landlord_name).equals("")){
                            String surname = (String)prop.get("surname");
                            landlord_name = surname;
                            String firstname = (String)prop.get("name");
                            if(!DBHelper.nullToEmpty(firstname).equals(""))
                                landlord_name = firstname +" "+surname;
                            String title_uuid = (String) prop.get("title_uuid");
                            if(title_uuid!=null){
                                Document mDocument = App.getDatabase().getExistingDocument(title_uuid);
                                if(mDocument!=null)
                                    landlord_name = (String) mDocument.getProperties().get("descriptionText") +" "+landlord_name;
                            }
                        }
                    }
                }catch (Exception e){
                    // Unlike the customer read, a failure here is reported to the user with a
                    // toast. Any landlord name read before the failure is still used below.
                    Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                }


                // A property company shows the bare customer name under the company label.
                // Otherwise the titled or parent name is shown, falling back to the plain customer
                // name when that is empty.
                if(isPropertyCompany){
                    companyLabel.setText(activity.getString(R.string.company_Name));
                    nameValue.setText(company_customer_name);
                }else{
                    if(!DBHelper.nullToEmpty(display_name).equals(""))
                        nameValue.setText(display_name);
                    else
                        nameValue.setText(customer_name);
                }
                // The landlord row is shown only when a non-empty landlord name was built;
                // otherwise it is removed from the layout.
                if(!DBHelper.nullToEmpty(landlord_name).equals("")){
                    landlordLayout.setVisibility(VISIBLE);
                    landlordNameText.setText(landlord_name);
                }else
                    landlordLayout.setVisibility(GONE);


                customerAddressText.setText(address);
            }
        });
    }

    /**
     * One listener serves both checkboxes, which it tells apart by view id. Ticking one box
     * unticks the other, and that unticking calls back here with false and does nothing more.
     * Unticking a box by hand leaves both boxes unticked.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.customerchkbox: {
                    if (b) {
                        try {
                            landlordCheckBox.setChecked(false);
                            updateAddressView();
                        } catch (Exception e) {

                        }
                    }
                    break;
                }

                case R.id.landlordchkbox: {
                    if (b) {
                        try {
                            customerCheckBox.setChecked(false);
                            updateAddressView();
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returns the fixed words Customer or Landlord, not the localised strings used when
     * pre-ticking. With neither box ticked, or on any exception, it returns Customer.
     */
    public String getCustomerOwnershipValue(){
        try{
            if(customerCheckBox.isChecked()) return "Customer";
            if(landlordCheckBox.isChecked()) return "Landlord";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "Customer";
    }
}
