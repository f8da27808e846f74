/*
 * Shows one work address's details. onCreate reads the ids, type and due date from the intent and
 * starts a Couchbase Lite live query for the contact's records. On each change event it reads the
 * contact's display name, telephones and email. When uuid is set it also loads that work address
 * document, fills the branch, landlord and map views, then calls updateDetails to render the
 * remaining fields. The live query is started in onCreate and onResume and stopped in onStop. The
 * edit menu item and both edit icons open the same edit dialog, but only when the user may update
 * customers.
 */
package com.alnodor.v4.WorkAddress.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressAddEditFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.PhoneDisplayWidget;
import com.alnodor.v4.common.SmartImage.SmartImageView;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.workaddress_details_view)
public class WorkaddressDetailsActivity extends TopActivity {
    /**
     * Maps a telephone kind, such as mobile or landline, to a list of maps holding countrycode and
     * value. It is null when the contact record has no telephones entry.
     */
    Map<String, List> telephones;
    String customerId;
    String contactId;
    String branchOfficeUuid;
    String uuid;
    String type;
    String landlordUuid;
    String companyName, displayName, addressLine1, addressLine2, addressLine3, county, town, email, postcode, dueDate, buildingTypeUuid, vacantValue,accountNumber,landlordName;
    /**
     * Defaults to 1. In updateDetails, 1 shows as Active and any other value shows as Dormant.
     */
    int status=1;
    /**
     * Starts from the intent extra and becomes true once a branch office document is found. It is
     * passed to the edit dialog.
     */
    boolean allowForBranch = false;
    @InjectView(R.id.toolbar)Toolbar toolbar;
    @InjectView(R.id.contactEmailIcon) IconTextView emailIcon;
    @InjectView(R.id.mapimage) SmartImageView mapImage;
    @InjectView(R.id.contact_mail) TextView emailText;
    @InjectView(R.id.emailViewLayout) LinearLayout emailLayout;
    @InjectView(R.id.email_phone_card) CardView emailPhoneCard;
    @InjectView(R.id.addressView) TextView addressView;
    @InjectView(R.id.servicedueView) TextView serviceDueView;
    @InjectView(R.id.parent_telephoneview) LinearLayout telephoneLayout;
    @InjectView(R.id.branch_linear) LinearLayout branchLayout;
    @InjectView(R.id.landlord_linear) LinearLayout landlordLayout;
    @InjectView(R.id.contactBranchValue) TextView branchValue;
    @InjectView(R.id.landlordValue) TextView landlordValue;
    @InjectView(R.id.buildingtypeView) TextView buildingTypeView;
    @InjectView(R.id.vacantPropertyView) TextView vacantView;
    @InjectView(R.id.customer_account) TextView accountView;
    @InjectView(R.id.contact_editIcon) IconTextView contactEditIcon;
    @InjectView(R.id.emailphoneeditIcon) IconTextView emailPhoneEditIcon;
    @InjectView(R.id.customerstatusValue) TextView customerStatusView;
    /**
     * Started in onCreate and again in onResume, stopped in onStop, so updates pause while the
     * activity is not visible.
     */
    LiveQuery liveQuery;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (getIntent()!=null){
            // Extras are read only here. onNewIntent replaces the intent but does not re-read
            // these fields.
            contactId = getIntent().getStringExtra(Types.CONTACTS.toString());
            customerId = getIntent().getStringExtra(Types.CUSTOMERS.toString());
            type = getIntent().getStringExtra("type");
            dueDate = getIntent().getStringExtra("duedate");
            uuid = getIntent().getStringExtra("uuid");
            allowForBranch = getIntent().getBooleanExtra("allowforbranch",false);
        }
        // An empty or COMPANY type is normalised to CUSTOMERS. The resulting type is passed to the
        // email dialog.
        if (DBHelper.nullToEmpty(type).equals("") || DBHelper.nullToEmpty(type).equals(Types.COMPANY.toString())) {
            type = Types.CUSTOMERS.toString();
        }
        String combinedCustomerViews = CombinedCustomerView.getCombinedCustomerViews();
        Query createQuery = App.getDatabase().getExistingView(combinedCustomerViews).createQuery();
        // The keys pair contactId with the contact-records-by-uuid view name, so the rows are
        // limited to this contact.
        createQuery.setKeys(GeneralMethods.makeStringPairKey(this.contactId, CustomerViews.contactRecordsByUuidView));
        liveQuery = createQuery.toLiveQuery();
        // The listener is attached before start() so that the first result set also reaches
        // changeListener.
        liveQuery.addChangeListener(changeListener);
        liveQuery.start();
        contactEditIcon.setOnClickListener(editClickListener);
        emailPhoneEditIcon.setOnClickListener(editClickListener);
        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailAddEditFragment.newNotesInstance(contactId,type,null,false).show(getSupportFragmentManager(),"dialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dialog_view, menu);
        // The dialog menu's cancel item is hidden, leaving edit to be handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.cancel).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent changes; contactId, uuid and the other extras keep their onCreate
        // values.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home goes back. Any item other than edit is passed to the superclass. Edit opens the
        // permission-checked edit dialog and consumes the event.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId != R.id.edit) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // Same permission check and dialog as editClickListener. Without update rights a toast
            // is shown and nothing opens.
            if (PermissionsHelper.canUpdate(this, Types.CUSTOMERS.toString())) {
                WorkAddressAddEditFragment.newForEdit(uuid,customerId,contactId,true, allowForBranch).show(getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            // Restarts updates stopped by onStop. On first launch this follows the start() already
            // made in onCreate.
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    /**
     * Shared by the contact edit icon and the email/phone edit icon.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PermissionsHelper.canUpdate(WorkaddressDetailsActivity.this, Types.CUSTOMERS.toString())) {
                WorkAddressAddEditFragment.newForEdit(uuid,customerId,contactId,true, allowForBranch).show(getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(WorkaddressDetailsActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent){
            final LiveQuery.ChangeEvent event = changeEvent;
            // The rows are read and views updated on the UI thread, because this handler touches
            // views directly.
            WorkaddressDetailsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QueryEnumerator rows = event.getRows();
                    try {
                        // Each row overwrites the same fields, so if several rows match, the last
                        // row's values win.
                        while (rows.hasNext()) {
                            Map<String, Object> properties = rows.next().getDocument().getProperties();
                            contactId  = (String) properties.get("uuid");
                            companyName = (String) properties.get("companyname");
                            // A company name always wins. Otherwise both names give "first
                            // surname"; with a first name missing or no surname, displayName is
                            // just the surname value.
                            if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                displayName = companyName;
                            } else {
                                String firstname = (String) properties.get("name");
                                String surname =  (String) properties.get("surname");
                                displayName = surname;
                                if (!DBHelper.nullToEmpty(firstname).equals("")){
                                    if (!DBHelper.nullToEmpty(surname).equals("")) {
                                        displayName = firstname + " " + surname;
                                    }
                                }
                            }
                            // The empty map is immediately replaced by the document's telephones
                            // value, which is null when absent. The catch handles a value that is
                            // not a Map.
                            telephones = new HashMap<String, List>();
                            try {
                                telephones = (Map) properties.get("telephones");
                            } catch (Exception e) {
                                Log.d("WorkaddressDetailsActivity", "Error getting on telephone map");
                            }
                            try {
                                // Email is stored as a map holding value. A missing map gives "",
                                // and a non-map value throws ClassCastException, which leaves
                                // email null.
                                Map emailValue = (Map) properties.get("email");
                                if (emailValue != null){
                                    email = (String) emailValue.get("value");
                                }else{
                                    email = "";
                                }

                            }catch (Exception ex){
                                email = null;
                            }
                        }
                        // The work address document is loaded only when the uuid extra is
                        // non-empty; otherwise the branch, landlord and address fields keep their
                        // previous values.
                        if (!DBHelper.nullToEmpty(uuid).equals("")){
                            Map<String, Object> documentValue = GeneralMethods.getDocumentUserProperties(uuid);
                            addressLine1 = (String) documentValue.get("addressline1");
                            addressLine2 = (String) documentValue.get("addressline2");
                            addressLine3 = (String) documentValue.get("addressline3");
                            county = (String) documentValue.get("county");
                            town = (String) documentValue.get("town");
                            postcode = (String) documentValue.get("postcode");
                            branchOfficeUuid = (String) documentValue.get("branchoffice_uuid");
                            // The id may be stored as text or as a number. For example, Integer 42
                            // becomes "42". Any other type leaves accountNumber unchanged.
                            Object accountNumberValue = documentValue.get("id");
                            if (accountNumberValue instanceof String){
                                accountNumber = (String) accountNumberValue;
                            }else if (accountNumberValue instanceof Integer){
                                accountNumber = ((Integer)accountNumberValue).toString();
                            }
                            try{
                                // For example, "0" parses to 0 and shows as Dormant. A missing
                                // status throws NullPointerException and non-numeric text throws
                                // NumberFormatException; both reset status to 1.
                                Object statusObject = documentValue.get("status");
                                 status =  Integer.parseInt(statusObject.toString());
                            }catch (Exception ex){
                                status =1;
                            }
                            buildingTypeUuid = (String) documentValue.get("buildingtype_uuid");
                            try{
                                Object vacantObject = documentValue.get("vacant");
                                if (vacantObject!=null){
                                    vacantValue = vacantObject.toString();
                                }
                            }catch (Exception ex){
                                Log.d("workaddressdetails","Error while getting vacant property value from database");
                            }

                            // Joins address lines one to three, county and postcode with commas
                            // for the static map lookup. Town is not included.
                            String encode_address = addressLine1 + "," + addressLine2 + "," + addressLine3 + "," + county + "," + postcode;

                            GeneralMethods.loadStaticMap(WorkaddressDetailsActivity.this, encode_address, mapImage);
                            // The branch row is shown only when its document exists. If the uuid
                            // is set but no document is found, the row's visibility is left as it
                            // was.
                            if (!DBHelper.nullToEmpty(branchOfficeUuid).equals("")) {
                                Document document = GeneralMethods.getDatabase().getExistingDocument(branchOfficeUuid);
                                if (document != null) {
                                    String branchname = (String) document.getProperties().get("branchname");
                                    branchValue.setText(branchname);
                                    branchLayout.setVisibility(View.VISIBLE);
                                    allowForBranch = true;
                                }
                            }else{
                                branchLayout.setVisibility(View.GONE);
                            }
                            landlordUuid = (String) documentValue.get("landlord_uuid");
                            // A landlord company name wins. Otherwise "first surname" is used,
                            // prefixed by the title document's descriptionText when title_uuid
                            // resolves. For example, title T, name F and surname S give "T F S".
                            if (!DBHelper.nullToEmpty(landlordUuid).equals("")){
                                Document document = GeneralMethods.getDatabase().getExistingDocument(landlordUuid);
                                if (document!=null){
                                    Map<String,Object> landlordProperties = document.getProperties();
                                    String landlordFirstName = (String) landlordProperties.get("name");
                                    landlordName = (String) landlordProperties.get("surname");
                                    String companyname = (String) landlordProperties.get("companyname");
                                    if (!DBHelper.nullToEmpty(companyname).equals("")){
                                        landlordName = companyname;
                                    }else{
                                        if (!DBHelper.nullToEmpty(landlordFirstName).equals("")){
                                            landlordName = landlordFirstName + " " + landlordName;
                                        }
                                        String title_uuid = (String) landlordProperties.get("title_uuid");
                                        if (title_uuid!=null){
                                            Document titleDocument = GeneralMethods.getDatabase().getExistingDocument(title_uuid);
                                            if (titleDocument!=null){
                                                String titleName = (String) titleDocument.getProperties().get("descriptionText");
                                                landlordName = titleName + " " + landlordName;
                                            }
                                        }
                                    }
                                    landlordValue.setText(landlordName);
                                    landlordLayout.setVisibility(View.VISIBLE);
                                }
                            }else{
                                landlordLayout.setVisibility(View.GONE);
                            }
                        }
                        // The toolbar title is set after all rows are read, so it shows the last
                        // row's display name.
                        CollapsingToolbarLayout collapse = (CollapsingToolbarLayout) findViewById(R.id.detail_product_collapsing_toolbar);
                        collapse.setTitle(displayName);
                        collapse.setExpandedTitleColor(getResources().getColor(android.R.color.white));
                        updateDetails();
                    } catch (Exception e) {
                        Log.d("WorkaddressDetailsActivity", getString(R.string.error_uuid));
                    }
                }
            });
        }
    };

    /**
     * Renders the telephones, address, email, account, due date, building type, vacancy and status
     * from fields filled by changeListener. It runs after each change event.
     */
    public void updateDetails() {
        try {
            if (telephones!=null){
                try{
                    // Views are cleared first so that repeated change events do not stack
                    // duplicate phone widgets.
                    telephoneLayout.removeAllViews();
                    Set<String> keyset = telephones.keySet();
                    for (String item : keyset) {
                        String idx = "";
                        ArrayList arr = (ArrayList) telephones.get(item);
                        // Within one telephone kind, the loop stops at the first non-empty number
                        // when the kind is mobile or landline. Other kinds add no widget.
                        for (int i = 0; i < arr.size(); i++) {
                            Map<String,Object> retreived_json_value = (Map<String, Object>) arr.get(i);
                            Object countrycode = retreived_json_value.get("countrycode");
                            // A countrycode that is neither Integer nor String leaves idx with the
                            // previous entry's code, or "" for the first entry of a kind.
                            if (countrycode instanceof Integer){
                                idx = String.valueOf(countrycode);
                            }else if (countrycode instanceof String){
                                idx = (String) countrycode;
                            }
                            // "001" is shown as the plain "+1" prefix
                            if (idx.equals("001")) {
                                idx = "1";
                            }
                            // For example, countrycode 44 with value "0123" displays "+44 123" and
                            // dials "123".
                            String telephoneValue = retreived_json_value.get("value").toString();
                            if (!DBHelper.nullToEmpty(telephoneValue).equals("")) {
                                // drop the national trunk prefix before adding the country code
                                if (telephoneValue.substring(0, 1).equals("0")) {
                                    telephoneValue = telephoneValue.substring(1);
                                }
                                String fullNumber = idx + " " + telephoneValue;
                                if (item.equalsIgnoreCase("mobile") || item.equalsIgnoreCase("landline")) {
                                    PhoneDisplayWidget phoneDisplayWidget = new PhoneDisplayWidget(this, item);
                                    phoneDisplayWidget.setTelephoneNumberText("+" + fullNumber);
                                    phoneDisplayWidget.setTelephoneTypeText(item);
                                    phoneDisplayWidget.setCall_number(telephoneValue);
                                    telephoneLayout.addView(phoneDisplayWidget);
                                    break;
                                }
                            }
                        }
                    }
                }catch(Exception ex){
                    Log.d("WorkaddressDetailsActivity","Error getting on telephone records values are null");
                }
            }
            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                addressLine1 = addressLine1 + "\n" + addressLine2;
            }
            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                addressLine1 = addressLine1 + "\n" + addressLine3;
            }
            if (!DBHelper.nullToEmpty(town).equals("")) {
                addressLine1 = addressLine1 + "\n" + town;
            }
            if (!DBHelper.nullToEmpty(county).equals("")) {
                addressLine1 = addressLine1 + "\n" + county;
            }
            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                addressLine1 = addressLine1 + "\n" + postcode;
            }
            addressView.setText(addressLine1);
            if (!DBHelper.nullToEmpty(email).equals("")){
                emailText.setText(email);
                emailLayout.setVisibility(View.VISIBLE);
            }else{
                emailLayout.setVisibility(View.GONE);
            }
            try {
                // The email/phone card is hidden only when there is no email and the telephone map
                // is null or empty.
                if(DBHelper.nullToEmpty(email).equals("")
                        && (telephones == null || telephones.size()==0 )){
                    emailPhoneCard.setVisibility(View.GONE);
                }else{
                    emailPhoneCard.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.d("WorkaddressDetailsActivity", "Error getting on telephone values");
            }
            // With no account number, the view keeps its existing text.
            if (!DBHelper.nullToEmpty(accountNumber).equals("")){
                accountView.setText(accountNumber);
            }
            if (!DBHelper.nullToEmpty(dueDate).equals("")) {
                serviceDueView.setText(dueDate);
            }else{
                serviceDueView.setText(getString(R.string.no_service_due));
            }
            if (!DBHelper.nullToEmpty(buildingTypeUuid).equals("")){
                // Shows the description text from the building type's document.
                Map<String,Object> documentValue = GeneralMethods.getDocumentUserProperties(buildingTypeUuid);
                String displayText = (String) documentValue.get("descriptionText");
                buildingTypeView.setText(displayText);
            }else{
                buildingTypeView.setText(getString(R.string.empty_data));
            }
            if (DBHelper.nullToEmpty(vacantValue).equals("")) {
                vacantView.setText(getString(R.string.empty_data));
            } else {
                vacantView.setText(vacantValue);
            }
            // Only status 1 counts as Active; for example, a status of 2 shows as Dormant.
            if (status == 1){
                customerStatusView.setText("Active");
            }else{
                customerStatusView.setText("Dormant");
            }
        } catch (Exception e) {
            Toast.makeText(WorkaddressDetailsActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

}
