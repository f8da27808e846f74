/*
 * Shows one supplier's details: the company name in the collapsing toolbar, the address with a
 * static map, the email, landline numbers, the VAT number and the credit days. onCreate reads the
 * contact and supplier ids from the intent and starts a live query on the combined customer view,
 * keyed by the contact id. Each result that reaches changeListener is handled on the UI thread.
 * The handler reads the contact row, then the supplier and credit-terms documents, into fields,
 * and finally calls updateViews to push them into the views. The query is started in onCreate and
 * onResume and stopped in onStop. The edit menu item opens the supplier form only when the user
 * may update this entity type.
 */
package com.alnodor.v4.Suppliers.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.PhoneDisplayWidget;
import com.alnodor.v4.common.SmartImage.SmartImageView;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.supplier_details_view)
public class SupplierDetailsActivity extends TopActivity {
    @InjectView(R.id.addressView)
    TextView addressText;
    String contactId;
    String entityType;
    String companyName;
    String email;
    /**
     * Keyed by number type, such as landline; each value is a list of maps that hold countrycode
     * and value. This is null when the contact record has no telephones entry.
     */
    Map<String, List> telephones;
    String supplierId;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    String town;
    String county;
    String postcode;
    @InjectView(R.id.supplier_vat)
    TextView vatText;
    String vatNumber;
    @InjectView(R.id.supplier_credit)
    TextView creditText;
    @InjectView(R.id.parent_telephoneview)
    LinearLayout telephoneContainer;
    LiveQuery liveQuery;
    String creditTermsId;
    /**
     * Zero means no credit days were read, and it is shown as the empty-data placeholder.
     */
    int creditDays = 0;
    @InjectView(R.id.contactEmailIcon)
    IconTextView emailIcon;
    @InjectView(R.id.mapimage)
    SmartImageView mapImage;
    @InjectView(R.id.contact_mail)
    TextView emailText;
    @InjectView(R.id.emailViewLayout)
    LinearLayout emailLayout;
    @InjectView(R.id.email_phone_card)
    CardView emailPhoneCard;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The contact id drives the query. The supplier id later selects the address document. The
        // type is passed to the email dialog and to the edit permission check.
        if (getIntent() != null) {
            contactId = getIntent().getStringExtra(Types.CONTACTS.toString());
            supplierId = getIntent().getStringExtra(Types.SUPPLIERS.toString());
            entityType = getIntent().getStringExtra("type");
        }
        String combinedViewName = CombinedCustomerView.getCombinedCustomerViews();
        Database database = App.getDatabase();
        com.couchbase.lite.View view = database.getExistingView(combinedViewName);
        Query query = view.createQuery();
        // The key pairs the contact id with the contact-records view name, so only rows for this
        // contact come back from the combined view.
        query.setKeys(GeneralMethods.makeStringPairKey(contactId, CustomerViews.contactRecordsByUuidView));
        // The live query re-runs when matching documents change and hands the new rows to
        // changeListener.
        liveQuery = query.toLiveQuery();
        liveQuery.addChangeListener(changeListener);
        liveQuery.start();

        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailAddEditFragment.newNotesInstance(contactId, entityType, null, false)
                        .show(getSupportFragmentManager(), "dialog");

            }
        });
    }

    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            // Change events may arrive off the main thread, so the field updates and view changes
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QueryEnumerator rows = event.getRows();
                    try {
                        // If several rows match, each one overwrites the same fields, so the last
                        // row's values win. With no rows, the earlier values stay.
                        while (rows.hasNext()) {
                            QueryRow row = rows.next();
                            Document document = row.getDocument();
                            Map<String, Object> record = document.getProperties();
                            contactId = (String) (record.get("uuid"));
                            companyName = (String) (record.get("companyname"));
                            // The empty map is a fallback. If the stored value is not a map, the
                            // cast throws and the empty map remains. If the record has no
                            // telephones entry, the field becomes null instead.
                            telephones = new HashMap<>();
                            try {
                                telephones = (Map<String, List>) record.get("telephones");
                            } catch (Exception e) {
                                Log.d("SupplierDetailsActivity", "Error getting on telephone map");
                            }
                            try {
                                // A missing email map gives an empty string and a malformed one
                                // gives null; updateViews treats both as no email.
                                Map<String, Object> emailMap = (Map<String, Object>) record.get("email");
                                if (emailMap != null) {
                                    email = (String) emailMap.get("value");
                                } else {
                                    email = "";
                                }
                            } catch (Exception e) {
                                email = null;
                            }
                        }

                        // The address, VAT number and credit-terms id come from the supplier
                        // document, so they are loaded only when a supplier id was passed.
                        if (!DBHelper.nullToEmpty(supplierId).equals("")) {
                            Map<String, Object> addressMap = GeneralMethods.getDocumentUserProperties(supplierId);
                            addressLine1 = (String) addressMap.get("addressline1");
                            addressLine2 = (String) addressMap.get("addressline2");
                            addressLine3 = (String) addressMap.get("addressline3");
                            county = (String) addressMap.get("county");
                            town = (String) addressMap.get("town");
                            postcode = (String) addressMap.get("postcode");
                            vatNumber = (String) addressMap.get(DBModel.SupplierDetails.vatRegKey);
                            creditTermsId = (String) addressMap.get(DBModel.SupplierDetails.creditTermsUuidKey);

                            // The map lookup string joins address lines one to three, county and
                            // postcode with commas.
                            String address = addressLine1 + "," + addressLine2 + "," + addressLine3 + "," + county + "," + postcode;
                            GeneralMethods.loadStaticMap(SupplierDetailsActivity.this, address, mapImage);

                        }
                        // The day count may be stored as a string ("30" gives 30) or as an
                        // integer. Any other type leaves creditDays unchanged. A non-numeric
                        // string throws, which skips the title and the updateViews call below.
                        if (!DBHelper.nullToEmpty(creditTermsId).equals("")) {
                            Document document = GeneralMethods.getDatabase().getExistingDocument(SupplierDetailsActivity.this.creditTermsId);
                            if (document != null) {
                                Map<String, Object> creditMap = document.getProperties();
                                Object daysObject = creditMap.get("numberofdays");
                                if (daysObject instanceof String) {
                                    creditDays = Integer.parseInt((String) daysObject);
                                } else if (daysObject instanceof Integer) {
                                    creditDays = (Integer) creditMap.get("numberofdays");
                                }
                            }
                        }
                        CollapsingToolbarLayout collapsingToolbarLayout =
                                (CollapsingToolbarLayout) findViewById(R.id.detail_product_collapsing_toolbar);
                        collapsingToolbarLayout.setTitle(companyName);
                        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
                        updateViews();
                    } catch (Exception exception) {
                        // Any exception above is only logged, and the views are not refreshed for
                        // this event.
                        Log.d("SupplierDetailsActivity", getString(R.string.error_uuid));
                    }
                }
            });
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the dialog menu but hides its cancel item.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dialog_view, menu);
        MenuItem menuItem = menu.findItem(R.id.cancel);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.edit:
                // Editing needs update permission for the entity type from the intent. Without it,
                // a long toast shows the permission error instead.
                if (PermissionsHelper.canUpdate(SupplierDetailsActivity.this, entityType)) {
                    NewSupplierForm.newInstance(supplierId, contactId, true)
                            .show(getSupportFragmentManager(), "dialog");
                } else {
                    Toast.makeText(SupplierDetailsActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();

                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it. The extras themselves are
        // read only in onCreate.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the query stopped in onStop makes it run again, so changes made while the
        // screen was hidden are picked up.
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
     * Fills the views from the fields set by changeListener. Any uncaught error here ends in a
     * bad-query toast.
     */
    public void updateViews() {
        try {
            if (this.telephones != null) {
                try {
                    // The container is cleared first because every live-query update rebuilds the
                    // phone list.
                    telephoneContainer.removeAllViews();
                    Set<String> numberTypes = telephones.keySet();
                    // Only keys named landline (in any case) are displayed, and at most one number
                    // per key. That number is the first entry with a non-empty value, after which
                    // the inner loop breaks. Entries under other keys are read but not shown.
                    for (String key : numberTypes) {
                        ArrayList list = (ArrayList) telephones.get(key);
                        String countryCode = "";
                        Map<String, Object> value;
                        for (int i = 0; i < list.size(); i++) {
                            value = (Map<String, Object>) list.get(i);
                            Object code = value.get("countrycode");
                            // The country code may be stored as a number or a string. It starts
                            // empty for each key and carries over to the next entry of the same
                            // key when that entry has no code.
                            if (code instanceof Integer) {
                                countryCode = String.valueOf(code);
                            } else if (code instanceof String) {
                                countryCode = (String) code;
                            }
                            // "001" is rewritten to "1", so the number shows as +1 rather than
                            // +001.
                            if (countryCode.equals("001")) {
                                countryCode = "1";
                            }
                            Object telVal = value.get("value");
                            String telephone;
                            if (!DBHelper.nullToEmpty(telVal.toString()).equals("")) {
                                telephone = telVal.toString();
                                // A leading zero is dropped before the country code is added: code
                                // 44 with value 0123456 shows +44 123456. The widget gets 123456,
                                // without the code, as its call number.
                                if (telephone.substring(0, 1).equals("0")) {
                                    telephone = telephone.substring(1);
                                }
                                String fullNumber = countryCode + " " + telephone;
                                if (key.equalsIgnoreCase("landline")) {
                                    PhoneDisplayWidget phoneDisplayWidget = new PhoneDisplayWidget(SupplierDetailsActivity.this, key);
                                    phoneDisplayWidget.setTelephoneNumberText("+" + fullNumber);
                                    phoneDisplayWidget.setTelephoneTypeText(key);
                                    phoneDisplayWidget.setCall_number(telephone);
                                    telephoneContainer.addView(phoneDisplayWidget);
                                    break;
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    Log.d("SupplierDetailsActivity", "Error getting on telephone records values are null");
                }
            }
            // Each later part is added on a new line only when it is non-empty, in this order:
            // line two, line three, town, county, postcode.
            String addressString = addressLine1;
            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                addressString += "\n" + addressLine2;
            }
            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                addressString += "\n" + addressLine3;
            }
            if (!DBHelper.nullToEmpty(town).equals("")) {
                addressString += "\n" + town;
            }
            if (!DBHelper.nullToEmpty(county).equals("")) {
                addressString += "\n" + county;
            }
            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                addressString += "\n" + postcode;
            }
            addressText.setText(addressString);
            if (!DBHelper.nullToEmpty(email).equals("")) {
                emailText.setText(email);
                emailLayout.setVisibility(View.VISIBLE);
            } else {
                emailLayout.setVisibility(View.GONE);
            }
            try {
                // The email and phone card is hidden only when there is no email and the telephone
                // map is null or empty. A map holding only non-landline numbers still shows the
                // card.
                if (DBHelper.nullToEmpty(email).equals("") && (telephones == null || telephones.size() == 0)) {
                    emailPhoneCard.setVisibility(View.GONE);
                } else {
                    emailPhoneCard.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.d("SupplierDetailsActivity", "Error getting on telephone values");
            }

            if (vatNumber != null) {
                vatText.setText(String.valueOf(vatNumber));
            } else {
                vatText.setText(getString(R.string.empty_data));
            }
            // Zero days, whether unset or stored as 0, shows the placeholder rather than 0.
            if (creditDays != 0) {
                creditText.setText(String.valueOf(creditDays));
            } else {
                creditText.setText(getString(R.string.empty_data));
            }
        } catch (Exception e) {
            Toast.makeText(SupplierDetailsActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

    }

}
