/*
 * Shows one customer's or company's details. onCreate reads the contact and customer uuids from
 * the launching intent and starts a live query on the combined customer view, keyed by the contact
 * uuid. Each time the query's rows change, changeListener copies the contact's name, telephones
 * and email into fields, then the customer document's address, account id, types, vacancy and
 * status. It then posts populateViews to the UI thread, which turns those fields into view text
 * and visibility. The edit menu item and both edit icons open a customer or company form, chosen
 * by isCompany, only when PermissionsHelper.canUpdate allows it for entityType.
 */
package com.alnodor.v4.Customer.Activities;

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
import androidx.fragment.app.DialogFragment;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewCompanyForm;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.PhoneDisplayWidget;
import com.alnodor.v4.common.SmartImage.SmartImageView;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.customer_details_view)
public class CustomerDetailsActivity extends TopActivity {

    @InjectView(R.id.contactEmailIcon)
    IconTextView emailIcon;

    @InjectView(R.id.contact_mail)
    TextView emailText;

    @InjectView(R.id.emailViewLayout)
    LinearLayout emailLayout;

    @InjectView(R.id.email_phone_card)
    CardView emailPhoneCard;

    @InjectView(R.id.addressView)
    TextView addressView;

    @InjectView(R.id.servicedueView)
    TextView serviceDueView;

    @InjectView(R.id.mapimage)
    SmartImageView mapImage;

    @InjectView(R.id.aboutusView)
    TextView aboutUsView;

    @InjectView(R.id.buildingtypeView)
    TextView buildingTypeView;

    @InjectView(R.id.vacantPropertyView)
    TextView vacantPropertyView;

    @InjectView(R.id.parent_telephoneview)
    LinearLayout telephoneLayout;

    @InjectView(R.id.customer_account)
    TextView customerAccount;

    @InjectView(R.id.contact_editIcon)
    IconTextView contactEditIcon;

    @InjectView(R.id.emailphoneeditIcon)
    IconTextView emailPhoneEditIcon;

    @InjectView(R.id.customerstatusValue)
    TextView customerStatusView;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Started in onCreate and again in each onResume, stopped in onStop; its listener is what
     * fills the data fields below.
     */
    LiveQuery liveQuery;

    /**
     * Comes from the intent extra keyed by Types.CONTACTS and forms the query key; each result row
     * then overwrites it with the document's uuid property.
     */
    String contactUuid;
    /**
     * Company name when one is stored, otherwise built from name and surname; used as the
     * collapsing toolbar title.
     */
    String displayName;
    /**
     * Maps a telephone kind such as mobile or landline to a list of maps holding countrycode and
     * value; null when the document stores no telephones.
     */
    Map<String, List> telephones;
    String email;
    /**
     * From the intent; when it is null or empty the customer document is never read, so the
     * address, id, types, vacancy and status fields keep their earlier values.
     */
    String customerUuid;

    /**
     * customertype_uuid read from the customer document, passed to the edit forms together with
     * customerTypeUuid from the intent.
     */
    String savedCustomerType;
    String customerTypeUuid;
    /**
     * Shown as is in the service due view; taken only from the intent, never from the database.
     */
    String dueDate;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    String town;
    String county;
    String postcode;
    String customerId;
    /**
     * Permission subject for canUpdate and the type handed to the email dialog; onCreate replaces
     * a missing value or the company type with the customers type.
     */
    String entityType;
    String companyName;
    String advertisingTypeUuid;
    String buildingTypeUuid;
    /**
     * Set by each result row from whether companyname is non-empty; picks NewCompanyForm over
     * NewCustomerForm.
     */
    boolean isCompany = false;
    /**
     * 1, 2 and 3 show yes, no and not available; 0 or any other value shows the empty-data text.
     */
    int vacantValue = 0;
    /**
     * 1 shows Active and any other value Dormant; falls back to 1 when the stored status is
     * missing or not a number.
     */
    int status = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is installed as the action bar before the three getSupportActionBar calls,
        // which act on the bar set here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Missing extras leave these fields null, and contactUuid is used as the query key
        // whatever its value.
        if (getIntent() != null) {
            contactUuid = getIntent().getStringExtra(Types.CONTACTS.toString());
            customerUuid = getIntent().getStringExtra(Types.CUSTOMERS.toString());
            entityType = getIntent().getStringExtra("type");
            customerTypeUuid = getIntent().getStringExtra(Types.CUSTOMERTYPE_UUID.toString());
            dueDate = getIntent().getStringExtra("duedate");
        }

        // A missing type and the company type are both replaced, so an intent whose type is the
        // company type still checks update permission as the customers type.
        if (DBHelper.nullToEmpty(entityType).equals("") || entityType.equals(Types.COMPANY.toString())) {
            entityType = Types.CUSTOMERS.toString();
        }

        // getExistingView looks up a view already defined on the database rather than defining one
        // here.
        String viewName = CombinedCustomerView.getCombinedCustomerViews();
        com.couchbase.lite.View combinedView = App.getDatabase().getExistingView(viewName);
        Query query = combinedView.createQuery();
        // The single key pairs the contact uuid with contactRecordsByUuidView, so the rows are
        // this contact's records within the combined view.
        query.setKeys(GeneralMethods.makeStringPairKey(contactUuid, CustomerViews.contactRecordsByUuidView));
        liveQuery = query.toLiveQuery();
        // The listener is added before start so the first result set also reaches it.
        liveQuery.addChangeListener(changeListener);
        liveQuery.start();

        // Both icons share one listener, which repeats the edit menu item's permission check and
        // form choice.
        contactEditIcon.setOnClickListener(editClickListener);
        emailPhoneEditIcon.setOnClickListener(editClickListener);
        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the email dialog for the current contactUuid, which by then may hold the
                // uuid read from a query row.
                EmailAddEditFragment emailAddEditFragment = EmailAddEditFragment.newNotesInstance(contactUuid, entityType, null, false);
                emailAddEditFragment.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dialog_view, menu);
        // The dialog_view menu is shared; only its cancel item is hidden here, leaving the edit
        // item handled below.
        MenuItem cancel = menu.findItem(R.id.cancel);
        cancel.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent only replaces the stored intent; extras are read in onCreate, so a new intent
        // does not reload this screen's data.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.edit:
                // The form is chosen from isCompany as last set by the live query, so before the
                // first result arrives the customer form opens.
                if (PermissionsHelper.canUpdate(CustomerDetailsActivity.this, entityType)) {
                    DialogFragment dialogFragment;
                    if (!isCompany)
                        dialogFragment = NewCustomerForm.newInstanceWithContact(savedCustomerType, customerTypeUuid, contactUuid, true);
                    else
                        dialogFragment = NewCompanyForm.newInstanceWithContact(savedCustomerType, customerTypeUuid, contactUuid, "", true);

                    dialogFragment.show(getSupportFragmentManager(), "dialog");
                } else
                    Toast.makeText(CustomerDetailsActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows the first onCreate, so start is called again there; after onStop
        // this restarts the query and refreshes the fields.
        if (liveQuery != null) {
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
     * Runs for each change of the query result. Contact fields come from the rows, the last row's
     * values winning if several match; the customer document is then read by customerUuid, and the
     * views are filled on the UI thread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            QueryEnumerator resultRows = event.getRows();
            try {
                // QueryEnumerator is walked through the raw Iterator interface, so each row needs
                // a cast.
                Iterator queryRows = resultRows;
                while (queryRows.hasNext()) {
                    final QueryRow currentRow = (QueryRow) queryRows.next();
                    Document document = currentRow.getDocument();
                    Map<String, Object> properties = document.getProperties();
                    contactUuid = (String) properties.get("uuid");

                    // A non-empty company name marks the record as a company and becomes the
                    // title; name and surname are then ignored.
                    companyName = (String) properties.get("companyname");
                    if (!DBHelper.nullToEmpty(companyName).equals("")) {
                        displayName = companyName;
                        isCompany = true;
                    } else {
                        isCompany = false;
                        String firstName = (String) properties.get("name");
                        displayName = (String) properties.get("surname");
                        // The first name is prefixed only when both names are present. "Ann" and
                        // "Lee" give "Ann Lee". With only a first name, displayName becomes the
                        // first name.
                        if (!DBHelper.nullToEmpty(firstName).equals("") && !DBHelper.nullToEmpty(displayName).equals("")) {
                            displayName = firstName + " " + displayName;
                        } else if (DBHelper.nullToEmpty(displayName).equals("")) {
                            displayName = firstName;
                        }
                    }

                    // The stored telephones value replaces this map and may be null, which
                    // populateViews skips.
                    telephones = new HashMap<>();
                    try {
                        telephones = (Map<String, List>) properties.get("telephones");
                    } catch (Exception e) {
                        Log.d("CustomerDetailsActivity", "Error getting on telephone map");
                    }

                    try {
                        // A missing email map gives an empty email and a failed read gives null;
                        // populateViews treats both as no email.
                        Map<String, Object> emailMap = (Map<String, Object>) properties.get("email");
                        if (emailMap != null)
                            email = (String) emailMap.get("value");
                        else
                            email = "";

                    } catch (Exception e) {
                        email = null;
                    }
                }

                // Customer fields are read only when the intent gave a customer uuid; otherwise
                // their earlier values stay.
                if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                    Map<String, Object> properties = GeneralMethods.getDocumentProperties(customerUuid);

                    addressLine1 = (String) properties.get("addressline1");
                    addressLine2 = (String) properties.get("addressline2");
                    addressLine3 = (String) properties.get("addressline3");

                    savedCustomerType = (String) properties.get("customertype_uuid");
                    county = (String) properties.get("county");

                    town = (String) properties.get("town");
                    postcode = (String) properties.get("postcode");
                    // The stored id may be text or an integer, so 42 becomes "42"; any other type
                    // leaves customerId unchanged.
                    Object id = properties.get("id");
                    if (id instanceof String) {
                        customerId = (String) id;
                    } else if (id instanceof Integer) {
                        customerId = ((Integer) id).toString();
                    }

                    advertisingTypeUuid = (String) properties.get("advertisingtype_uuid");
                    buildingTypeUuid = (String) properties.get("buildingtype_uuid");
                    try {
                        // vacant may be stored as text or a number, so "2" and 2 both give 2; text
                        // that is not a number throws, is logged, and keeps the previous
                        // vacantValue.
                        Object value = properties.get("vacant");
                        if (value instanceof String) {
                            vacantValue = Integer.parseInt((String) value);
                        } else if (value instanceof Integer) {
                            vacantValue = (Integer) properties.get("vacant");
                        }
                    } catch (Exception e) {
                        Log.d("EditCustomerForm", "Error while getting vacant property value from database");
                    }

                    try {
                        Object value = properties.get("status");
                        // toString covers text and numbers alike, so 0 and "0" both give 0; a
                        // missing value or non-numeric text falls back to 1.
                        status = Integer.parseInt(value.toString());
                    } catch (Exception e) {
                        status = 1;
                    }

                    // This is built from the raw stored fields. It leaves out town and uses
                    // commas, not newlines.
                    final String fullAddress = addressLine1 + "," + addressLine2 + "," + addressLine3 + "," + county + "," + postcode;

                    // The map image loads on the UI thread from the comma-joined address; parts A,
                    // B, C, county K and postcode P give "A,B,C,K,P".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GeneralMethods.loadStaticMap(CustomerDetailsActivity.this, fullAddress, mapImage);
                        }
                    });
                }

                // This post runs even without a customer uuid, so the title, telephones and email
                // still appear.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The expanded title is drawn in white over the collapsing toolbar.
                        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.detail_product_collapsing_toolbar);
                        collapsingToolbarLayout.setTitle(displayName);
                        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
                        populateViews();
                    }
                });
            } catch (Exception e) {
                Log.d("CustomerdetailsActivity", getString(R.string.error_uuid));
            }
        }
    };

    /**
     * A user without update rights gets a permission toast instead of a form.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PermissionsHelper.canUpdate(CustomerDetailsActivity.this, entityType)) {
                if (!isCompany)
                    NewCustomerForm.newInstanceWithContact(savedCustomerType, customerTypeUuid, contactUuid, true).show(getSupportFragmentManager(), "dialog");
                else
                    NewCompanyForm.newInstanceWithContact(savedCustomerType, customerTypeUuid, contactUuid, "", true).show(getSupportFragmentManager(), "dialog");
            } else
                Toast.makeText(CustomerDetailsActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Fills the views from fields set by changeListener and is called on the UI thread. Telephones
     * are rebuilt in one try block and the other views in a second, so a failure in the first does
     * not stop the second.
     */
    public void populateViews() {
        try {
            if (telephones != null) {
                // Old widgets are removed first so each live-query update does not append
                // duplicates.
                telephoneLayout.removeAllViews();
                for (String key : telephones.keySet()) {
                    ArrayList<Map<String, Object>> set = (ArrayList<Map<String, Object>>) telephones.get(key);
                    // countryCode is reset per key but carried between entries of the same list,
                    // so an entry without a code reuses the previous entry's code.
                    String countryCode = "";
                    for (int i = 0; i < set.size(); i++) {
                        Map<String, Object> values = set.get(i);
                        Object codeValue = values.get("countrycode");
                        if (codeValue instanceof Integer) {
                            countryCode = String.valueOf(codeValue);
                        } else if (codeValue instanceof String) {
                            countryCode = (String) codeValue;
                        }
                        // "001" is shortened to "1" so the shown number reads +1.
                        if (countryCode.equals("001")) {
                            countryCode = "1";
                        }
                        Object telephoneValue = values.get("value");
                        if (!DBHelper.nullToEmpty(telephoneValue.toString()).equals("")) {
                            String callNumber = telephoneValue.toString();
                            // A leading zero is dropped: code 44 and number 07700 give the text
                            // "+44 7700" and the call number 7700.
                            if (callNumber.substring(0, 1).equals("0")) {
                                callNumber = callNumber.substring(1);
                            }

                            String telValue = countryCode + " " + callNumber;
                            // Only mobile and landline keys, in any letter case, get a widget, and
                            // the break keeps just the first non-empty entry of each; other kinds
                            // are not shown.
                            if (key.equalsIgnoreCase("mobile") || key.equalsIgnoreCase("landline")) {
                                PhoneDisplayWidget phoneDisplayWidget = new PhoneDisplayWidget(this, key);
                                phoneDisplayWidget.setTelephoneNumberText("+" + telValue);
                                phoneDisplayWidget.setTelephoneTypeText(key);
                                phoneDisplayWidget.setCall_number(callNumber);
                                telephoneLayout.addView(phoneDisplayWidget);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            try {
                Log.d("ContactDetailsFragment", "Error getting on telephone records values are null");
            } catch (Exception e1) {
                Toast.makeText(CustomerDetailsActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Most views below get either a value or a placeholder, so a later update overwrites
        // earlier text.
        try {
            // The shown address is built in a local copy, so addressLine1 keeps the stored value.
            String shownAddress = addressLine1;
            // Empty parts are skipped: addressLine1 "1 High St", town "Leeds" and postcode "LS1"
            // with the rest empty give three lines.
            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                shownAddress += "\n" + addressLine2;
            }

            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                shownAddress += "\n" + addressLine3;
            }

            if (!DBHelper.nullToEmpty(town).equals("")) {
                shownAddress += "\n" + town;
            }

            if (!DBHelper.nullToEmpty(county).equals("")) {
                shownAddress += "\n" + county;
            }

            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                shownAddress += "\n" + postcode;
            }

            addressView.setText(shownAddress);

            if (!DBHelper.nullToEmpty(email).equals("")) {
                emailText.setText(email);
                emailLayout.setVisibility(View.VISIBLE);
            } else
                emailLayout.setVisibility(View.GONE);

            try {
                if (DBHelper.nullToEmpty(email).equals("")) {
                    // The email and phone card stays visible when there is an email or at least
                    // one telephone kind, even if that kind's entries are empty.
                    if (telephones != null && telephones.size() != 0) {
                        emailPhoneCard.setVisibility(View.VISIBLE);
                    } else {
                        emailPhoneCard.setVisibility(View.GONE);
                    }
                } else {
                    emailPhoneCard.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.d("CustomerDetailsActivity", "Error getting on telephone values");
            }

            if (!DBHelper.nullToEmpty(customerId).equals("")) {
                customerAccount.setText(customerId);
            }

            // Without a due date from the intent the no-service-due text is shown.
            if (!DBHelper.nullToEmpty(dueDate).equals("")) {
                serviceDueView.setText(dueDate);
            } else {
                serviceDueView.setText(getString(R.string.no_service_due));
            }

            if (!DBHelper.nullToEmpty(advertisingTypeUuid).equals("")) {
                // The uuid is resolved to its own document and that document's descriptionText is
                // shown.
                String value = (String) GeneralMethods.getDocumentProperties(advertisingTypeUuid).get("descriptionText");
                aboutUsView.setText(value);
            } else {
                aboutUsView.setText(getString(R.string.empty_data));
            }

            if (!DBHelper.nullToEmpty(buildingTypeUuid).equals("")) {
                String value = (String) GeneralMethods.getDocumentProperties(buildingTypeUuid).get("descriptionText");
                buildingTypeView.setText(value);
            } else {
                buildingTypeView.setText(getString(R.string.empty_data));
            }

            if (!DBHelper.nullToEmpty(customerId).equals(""))
                customerAccount.setText(customerId);
            else
                customerAccount.setText(getString(R.string.empty_data));

            if (vacantValue == 1) {
                vacantPropertyView.setText(getString(R.string.yes));
            } else if (vacantValue == 2) {
                vacantPropertyView.setText(getString(R.string.no));
            } else if (vacantValue == 3) {
                vacantPropertyView.setText(getString(R.string.notavailable));
            } else {
                vacantPropertyView.setText(getString(R.string.empty_data));
            }

            if (status == 1)
                customerStatusView.setText("Active");
            else
                customerStatusView.setText("Dormant");

        } catch (Exception e) {
            // Any failure while filling these views shows the bad-query toast; views set before
            // the failure keep their new values.
            Toast.makeText(CustomerDetailsActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

}
