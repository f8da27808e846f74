/*
 * Shows one contact's details on a collapsing-toolbar screen and keeps them current through a live
 * database query. onCreate reads the contact and parent identifiers from the intent, builds a
 * query on the combined customer view keyed by the contact uuid, attaches the change listener and
 * starts the query. On each change the listener copies the document's name, title, phones, email,
 * branch, custom details, position and birth date into fields. refreshViews then rebuilds the
 * views from those fields on the UI thread. onResume and onStop start and stop the query, and the
 * edit menu item and the email icon open dialogs for changing the contact.
 */
package com.alnodor.v4.common.contacts.Activities;

import androidx.fragment.app.Fragment;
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
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.PhoneDisplayWidget;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The fields below hold the values the listener last copied from the contact document.
 * refreshViews reads only these fields, so any new displayed value must first be set in the
 * listener.
 */
@ContentView(R.layout.contact_view)
public class ContactDetailsActivity extends TopActivity {

    /**
     * Parent record uuid from the intent, passed unchanged to the edit dialog.
     */
    String relatedUuid;
    /**
     * Contact uuid from the intent. It keys the live query and is overwritten with the document's
     * own uuid on each change.
     */
    String uuid;
    /**
     * Record type that PermissionsHelper.canUpdate checks before the edit dialog may open.
     */
    String type;
    String documentType;
    String displayName;
    /**
     * onCreate replaces this true default with the intent extra, which defaults to false when
     * absent. When the flag is false the branch row stays hidden.
     */
    boolean branchesAllowed = true;
    String email;
    String position;
    String branchName;
    /**
     * Values of the custom detail entries in stored order. refreshViews shows the first three in
     * the Twitter, Facebook and LinkedIn fields.
     */
    ArrayList<String> customDetails;
    /**
     * Phone records grouped by type label. Each list holds maps with countrycode and value
     * entries.
     */
    Map<String, List> telephones;
    /**
     * Birth date as text for display, or empty when none could be read.
     */
    String birthDate;

    // Table type passed to the email dialog
    String tableType;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.parent_telephoneview) LinearLayout telephoneContainer;
    LinearLayout mobileLayout;
    @InjectView(R.id.contact_mail) TextView mailValue;
    @InjectView(R.id.contactTwitterValue) TextView twitterValue;
    @InjectView(R.id.contactFacebookValue) TextView facebookValue;
    @InjectView(R.id.contactLinkedinValue) TextView linkedinValue;
    @InjectView(R.id.contactBirthDateValue) TextView birthDateValue;
    @InjectView(R.id.contactPositionValue) TextView positionValue;
    @InjectView(R.id.contactBranchValue) TextView branchValue;
    @InjectView(R.id.contactEmailIcon) IconTextView emailIcon;

    @InjectView(R.id.branch_linear) LinearLayout branchLayout;
    @InjectView(R.id.emailViewLayout) LinearLayout emailLayout;

    @InjectView(R.id.email_phone_card) CardView emailPhoneCard;

    LiveQuery liveQuery;

    /**
     * Runs each time the query result changes. Every row overwrites the same fields, so with
     * several rows the last one wins. It may run off the main thread, which is why all view work
     * is posted through runOnUiThread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {

            QueryEnumerator rows = changeEvent.getRows();
            while (rows.hasNext()) {
                QueryRow row = rows.next();

                Map<String, Object> values = row.getDocument().getProperties();

                uuid = (String) values.get("uuid");

                String displayName = (String) values.get("name");

                // The local displayName holds the first name. The field starts as the surname and
                // becomes "name surname" only when both parts are non-empty. If only the first
                // name is set, the field takes the first name.
                ContactDetailsActivity.this.displayName = (String) values.get("surname");

                if (!DBHelper.nullToEmpty(displayName).equals("") && !DBHelper.nullToEmpty(ContactDetailsActivity.this.displayName).equals("")) {
                    ContactDetailsActivity.this.displayName = displayName + " " + ContactDetailsActivity.this.displayName;
                } else if (DBHelper.nullToEmpty(ContactDetailsActivity.this.displayName).equals("")) {
                    ContactDetailsActivity.this.displayName = displayName;
                }

                // Example: title "Dr", name "Ann" and surname "Lee" give "Dr Ann Lee". Any failure
                // while reading the title document is swallowed, and the name is then shown
                // without a title.
                try {
                    //Add on the title if there is one
                    String title_uuid = (String) values.get("title_uuid");

                    if (!DBHelper.nullToEmpty(title_uuid).equals("")) {

                        Document titleDoc = App.getDatabase().getExistingDocument(title_uuid);

                        if (titleDoc != null) {
                            final String title = (String) titleDoc.getProperties().get("descriptionText");
                            if (!DBHelper.nullToEmpty(title).equals("")) {
                                ContactDetailsActivity.this.displayName = title + " " + ContactDetailsActivity.this.displayName;
                            }
                        }
                    }
                }
                catch (Exception e) {
                }

                // If the cast below throws, this empty map is what remains.
                telephones = new HashMap<String, List>();

                try {
                    // This is an unchecked generic cast, so it throws only when the value is not a
                    // Map. A missing key gives an empty map, so refreshViews clears the phone
                    // list.
                    telephones = (Map<String, List>) values.get("telephones");

                } catch (Exception e) {
                    Log.d("ContactDetailsActivity", "Error getting on telephone map");
                }
                if (telephones == null) {
                    telephones = new HashMap<String, List>();
                }
                // A missing email map gives an empty string, and a value that is not a map gives
                // null. refreshViews treats both as no email and hides the email row.
                try {
                    Map<String, Object> emailValues = (Map<String, Object>) values.get("email");

                    if (emailValues != null) {
                        ContactDetailsActivity.this.email = (String) emailValues.get("value");
                    } else {
                        ContactDetailsActivity.this.email = "";
                    }

                } catch (Exception e) {
                    ContactDetailsActivity.this.email = null;
                }

                String branchUuid = (String) values.get("branchoffice_uuid");
                // With no branch uuid, or a uuid with no matching document, branchName is
                // cleared.
                if (branchUuid != null) {
                    Document branchDoc = App.getDatabase().getExistingDocument(branchUuid);

                    if (branchDoc != null) {
                        Map<String, Object> branchValues = branchDoc.getProperties();

                        ContactDetailsActivity.this.branchName = (String) branchValues.get("branchname");

                    } else {
                        ContactDetailsActivity.this.branchName = "";
                    }
                } else {
                    ContactDetailsActivity.this.branchName = "";
                }

                // The field is replaced only here, so when the key is missing it keeps the list
                // from the previous change.
                ArrayList<Map<String, Object>> customDetails = (ArrayList<Map<String, Object>>) values.get("customdetails");

                if (customDetails != null) {
                    ContactDetailsActivity.this.customDetails = new ArrayList<String>();
                    for (int i = 0; i < customDetails.size(); i++) {
                        Map<String, Object> valueMap = customDetails.get(i);

                        String value = (String) valueMap.get("value");

                        ContactDetailsActivity.this.customDetails.add(value);

                    }
                }

                ContactDetailsActivity.this.position = (String) values.get("position");

                // The stored birth date can be a string, a Date or a map with a "date" entry, and
                // each form is handled separately. Any other type leaves the field empty.
                Object birthDate = values.get("birthdaydate");

                ContactDetailsActivity.this.birthDate = "";
                if (birthDate != null) {
                    if (birthDate instanceof String) {
                        ContactDetailsActivity.this.birthDate = (String) birthDate;

                        try {

                            // Example: "1990-05-17 00:00:00" becomes "Thu 17 May 1990" in an
                            // English locale. If parsing fails, the raw stored string is kept.
                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            SimpleDateFormat printdateformat = new SimpleDateFormat("EEE dd MMM yyyy");

                            ContactDetailsActivity.this.birthDate = printdateformat.format(dateformat.parse(ContactDetailsActivity.this.birthDate));

                        } catch (ParseException e) {
                            Log.e("Alnodor4", "Error converting date to string: " + e.getMessage(), e);
                        }
                    } else if (birthDate instanceof Date) {
                        // A Date value is formatted with the storage pattern, so it shows as, for
                        // example, "1990-05-17 00:00:00" rather than in the weekday form.
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        ContactDetailsActivity.this.birthDate = dateformat.format((Date) birthDate);
                    } else if (birthDate instanceof Map) {
                        // Only the "date" entry is read. An empty entry or a parse failure leaves
                        // the field empty.
                        Map<String, Object> tempMap = (Map<String, Object>) birthDate;
                        String storedDate = (String) tempMap.get("date");

                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        SimpleDateFormat printdateformat = new SimpleDateFormat("EEE dd MMM yyyy");

                        try {
                            if (!DBHelper.nullToEmpty(storedDate).equals("")) {
                                ContactDetailsActivity.this.birthDate = printdateformat.format(dateformat.parse(storedDate));
                            }

                        } catch (ParseException e) {
                            Log.e("Alnodor4", "Error converting date to string: " + e.getMessage(), e);
                        }
                    }
                }


            }

            //Setting the name to the Collapsing ToolBar
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The local displayName is scoped to the loop, so this name resolves to the
                    // activity field and the title is the full combined name.
                    CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.detail_product_collapsing_toolbar);
                    collapsingToolbarLayout.setTitle(displayName);
                    collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
                }
            });

            // Called after the loop, so the views show the fields taken from the last row.
            refreshViews();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent() != null) {

            relatedUuid = getIntent().getStringExtra("related_uuid");

            type = getIntent().getStringExtra("type");

            branchesAllowed = getIntent().getBooleanExtra("isBranchesAllowed", false);

            uuid = getIntent().getStringExtra("uuid");

            documentType = getIntent().getStringExtra("documentType");

            tableType = getIntent().getStringExtra("tabletype");
        }

        // The query keys combine the contact uuid with the contact-records view name, so this step
        // must come after uuid is read from the intent.
        String viewName = CombinedCustomerView.getCombinedCustomerViews();

        Query q = App.getDatabase().getExistingView(viewName).createQuery();

        q.setKeys(GeneralMethods.makeStringPairKey(uuid, CustomerViews.contactRecordsByUuidView));

        liveQuery = q.toLiveQuery();

        // The listener is attached before start so that it receives the first result.
        liveQuery.addChangeListener(changeListener);

        liveQuery.start();

        mobileLayout = (LinearLayout) findViewById(R.id.contactMobileLayout);

        // The email dialog receives the contact uuid and the table type taken from the intent.
        emailIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EmailAddEditFragment emailDialog = EmailAddEditFragment.newNotesInstance(uuid, tableType, null, false);
                emailDialog.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.dialog_view, menu);
        // Cancel is hidden, leaving edit and the home button as the actions on this screen.
        menu.findItem(R.id.cancel).setVisible(false);

        return super.onCreateOptionsMenu(menu);


    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);

        // Only the stored intent is replaced. The extras are read in onCreate, so the shown
        // contact and the query keys stay as they were.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.edit:
                // The email dialog uses the same "dialog" tag, so an open email or edit dialog
                // blocks a second edit dialog.
                Fragment existingDialog = this.getSupportFragmentManager().findFragmentByTag("dialog");

                if (existingDialog == null) {

                    // Without update permission for the record type, a toast is shown instead of
                    // the dialog.
                    if (PermissionsHelper.canUpdate(this, type)) {
                        ContactAddEditFragment editDialog = ContactAddEditFragment.newInstance(relatedUuid, uuid, documentType, branchesAllowed);
                        editDialog.show(getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }

                return true;

            // Hidden in the menu, but consumed here so it does nothing if it is ever shown.
            case R.id.cancel:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            liveQuery.start();
        }
    }


    @Override
    public void onStop() {
        // Stops change delivery while the screen is not visible.
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    /**
     * Rebuilds every detail view from the fields. The work is posted to the UI thread so that the
     * query listener can call this method.
     */
    public void refreshViews() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (telephones != null) {
                        try {
                            // The rows are cleared first so that repeated refreshes do not
                            // duplicate phone entries. A bad record ends the whole list through
                            // the catch below, leaving only the rows added so far.
                            telephoneContainer.removeAllViews();

                            for (String key : telephones.keySet()) {
                                // Declared per type, not per record, so a record with no country
                                // code reuses the code of the previous record of the same type. An
                                // Integer code such as 44 becomes "44".
                                String countrycode = "";
                                ArrayList<Map<String, Object>> records = (ArrayList<Map<String, Object>>) telephones.get(key);

                                for (int i = 0; i < records.size(); i++) {
                                    Map<String, Object> values = records.get(i);

                                    Object countryCodeValue = values.get("countrycode");
                                    if (countryCodeValue instanceof Integer) {
                                        countrycode = String.valueOf(countryCodeValue);
                                    } else if (countryCodeValue instanceof String) {
                                        countrycode = (String) countryCodeValue;
                                    }

                                    Object numberValue = values.get("value");

                                    // A missing value makes toString throw, which ends the phone
                                    // list through the catch below.
                                    if (!DBHelper.nullToEmpty(numberValue.toString()).equals("")) {
                                        String number = numberValue.toString();
                                        // Example: country code "001" and value "07700123456" give
                                        // the label "+1 7700123456" and the call number
                                        // "7700123456". The rewritten code also carries over to
                                        // later records of the same type.
                                        if (countrycode.equals("001")) {
                                            countrycode = "1";
                                        }

                                        if (number.substring(0, 1).equals("0")) {
                                            number = number.substring(1);
                                        }

                                        String fullNumber = countrycode + " " + number;
                                        PhoneDisplayWidget v = new PhoneDisplayWidget(ContactDetailsActivity.this, key);

                                        v.setTelephoneNumberText("+" + fullNumber);
                                        v.setTelephoneTypeText(key);
                                        v.setCall_number(number);
                                        telephoneContainer.addView(v);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("ContactDetailsFragment", "Error getting on telephone records values are null");
                        }
                    }

                    // The entries are shown only when there are at least three. With one or two
                    // entries, the three fields keep whatever text they already had.
                    if (customDetails != null && customDetails.size() > 0) {
                        if (customDetails.size() > 2) {
                            if (!DBHelper.nullToEmpty(customDetails.get(0)).equals("")) {
                                twitterValue.setText(customDetails.get(0));
                            } else {
                                twitterValue.setText(getString(R.string.empty_data));
                            }

                            if (!DBHelper.nullToEmpty(customDetails.get(1)).equals("")) {
                                facebookValue.setText(customDetails.get(1));
                            } else {
                                facebookValue.setText(getString(R.string.empty_data));
                            }

                            if (!DBHelper.nullToEmpty(customDetails.get(2)).equals("")) {
                                linkedinValue.setText(customDetails.get(2));
                            } else {
                                linkedinValue.setText(getString(R.string.empty_data));
                            }
                        }
                    } else {
                        twitterValue.setText(getString(R.string.empty_data));
                        linkedinValue.setText(getString(R.string.empty_data));
                        facebookValue.setText(getString(R.string.empty_data));
                    }

                    if (!DBHelper.nullToEmpty(position).equals("")) {
                        positionValue.setText(position);
                    } else {
                        positionValue.setText(getString(R.string.empty_data));
                    }

                    // The branch row needs both the intent flag and a non-empty branch name.
                    if (branchesAllowed) {
                        if (!DBHelper.nullToEmpty(branchName).equals("")) {
                            branchValue.setText(branchName);

                            branchLayout.setVisibility(View.VISIBLE);
                        } else {
                            branchLayout.setVisibility(View.GONE);
                        }
                    } else {
                        branchLayout.setVisibility(View.GONE);
                    }

                    if (!DBHelper.nullToEmpty(birthDate).equals("")) {
                        birthDateValue.setText(birthDate);
                    } else {
                        birthDateValue.setText(getString(R.string.empty_data));
                    }

                    if (!DBHelper.nullToEmpty(email).equals("")) {
                        mailValue.setText(email);

                        emailLayout.setVisibility(View.VISIBLE);
                    } else {
                        emailLayout.setVisibility(View.GONE);
                    }

                    try {
                        // The card is hidden only when there is no email and the phone map is
                        // empty. A map whose numbers are all blank still shows the card, with no
                        // phone rows.
                        if (DBHelper.nullToEmpty(email).equals("") && (telephones == null || telephones.size() == 0)) {
                            emailPhoneCard.setVisibility(View.GONE);
                        } else {
                            emailPhoneCard.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e) {
                        Log.d("ContactDetailsActivity", "Error getting on telephone values");
                    }
                }
            });
        }catch (Exception w){
            // Reached only when scheduling the update throws. A failure inside run() after it has
            // been posted is not caught here.
            Toast.makeText(ContactDetailsActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

    }

}
