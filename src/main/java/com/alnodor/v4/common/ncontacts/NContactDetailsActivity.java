/*
 * Shows one contact's details. onCreate reads the contact uuid and related extras from the
 * launching intent, then subscribes on an io thread to the view model's contact stream. Each
 * emitted ContactDetails is bound to the layout, the phone widgets are rebuilt from its telephone
 * map, and branch visibility is set from the stored contact document. The edit menu item opens
 * ContactAddEditFragment only when the view model grants update permission for type, and the
 * layout's Handlers open an email dialog. Subscriptions go into disposables, which onDestroy
 * disposes.
 */
package com.alnodor.v4.common.ncontacts;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.PhoneDisplayWidget;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.databinding.ContactViewBinding;
import com.couchbase.lite.Document;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class NContactDetailsActivity extends TopActivity{

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built directly with the application in onCreate, so each activity creation gets a new view
     * model and with it a new repository and dao.
     */
    NContactsViewModel viewModel;

    /**
     * Contact document id: used for the query, for the branch lookup on every emission and for the
     * email dialog.
     */
    String uuid;
    String relatedUuid;
    String type;
    /**
     * The true default only survives when there is no intent; with an intent, a missing extra
     * reads as false.
     */
    boolean isBranchesAllowed = true;
    String documentType;
    String tableType;
    /**
     * Rewritten on every emission from the stored contact document's branchoffice_uuid.
     */
    String branchUuid;


    //BOUND VIEWS
    ContactViewBinding contactViewBinding;

    //RXVARIABLES
    CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned binding is the only handle to the layout here: it takes the handler and the
        // bound details, and it holds notesLayout, the container for phone rows.
        contactViewBinding = DataBindingUtil.setContentView(this, R.layout.contact_view);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        viewModel = new NContactsViewModel(getApplication());

        //BUNDLE STUFF
        if(getIntent() != null)
        {
            // All extras may be absent, in which case the strings stay null and uuid is passed as
            // null to the query.
            uuid = getIntent().getStringExtra("uuid");
            relatedUuid = getIntent().getStringExtra("related_uuid");
            type = getIntent().getStringExtra("type");
            isBranchesAllowed = getIntent().getBooleanExtra("isBranchesAllowed", false);
            documentType = getIntent().getStringExtra("documentType");
            tableType = getIntent().getStringExtra("tabletype");
        }

        //BINDINGS
        contactViewBinding.setHandler(new Handlers());



        // onSubscribe registers the subscription in disposables, so onDestroy can end it even
        // apart from bindUntilEvent.
        Observer<ContactDetails> contactOserver = new Observer<ContactDetails>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ContactDetails contactDetails) {
                // The same object is bound first, and its show flags are only set further down in
                // this method.
                contactViewBinding.setContactdetails(contactDetails);

                   // TELEPHONE
                if (contactDetails.getArrayTelephonetypeValue() != null) {
                    try {
                        // The live query can emit repeatedly, so old phone rows are removed before
                        // rebuilding to avoid duplicates.
                        contactViewBinding.notesLayout.removeAllViews();

                        // Each key is a telephone type label; its value is read as a list of maps,
                        // each with a countrycode and a value.
                        for (String telephonetypeKey : contactDetails.getArrayTelephonetypeValue().keySet()) {
                            ArrayList<Object> telephoneMaps = (ArrayList<Object>) contactDetails.getArrayTelephonetypeValue().get(telephonetypeKey);
                            if (telephoneMaps.size() > 0) {
                                // Declared once per type, not per entry, so an entry without a
                                // countrycode reuses the previous entry's code, and the first such
                                // entry gets "".
                                String countrycode = "";
                                for (int i = 0; i < telephoneMaps.size(); i++) {
                                    // use the telephone for the record set
                                    Map telephone = (Map<String, Object>) telephoneMaps.get(i);

                                    // Read the country code
                                    Object countryCodeValue = telephone.get("countrycode");
                                    // Integer and String codes are both accepted, so 44 and "44"
                                    // both give "44"; any other type leaves the current code
                                    // unchanged.
                                    if (countryCodeValue instanceof Integer) {
                                        countrycode = String.valueOf(countryCodeValue);
                                    } else if (countryCodeValue instanceof String) {
                                        countrycode = (String) countryCodeValue;
                                    }

                                    // Read the value
                                    Object objectPhoneNumber = telephone.get("value");

                                    // Add telephone number only if is not empty
                                    if (!DBHelper.nullToEmpty(objectPhoneNumber.toString()).equals("")){
                                        // "001" is turned into "1", so the display reads "+1 ..."
                                        // rather than "+001 ...".
                                        if (countrycode.equals("001"))
                                            countrycode = "1";

                                        String call_phone_number = objectPhoneNumber.toString();

                                        // drop a leading 0 from the number
                                        if (call_phone_number.substring(0, 1).equals("0"))
                                            call_phone_number = call_phone_number.substring(1);
                                        // Example: code "44" and value "07123456" give the display
                                        // text "+44 7123456", while the widget's call number stays
                                        // "7123456" without the code.
                                        String call_number = countrycode + " " + call_phone_number;

                                        PhoneDisplayWidget phoneDisplayWidget = new PhoneDisplayWidget(NContactDetailsActivity.this, telephonetypeKey);
                                        phoneDisplayWidget.setTelephoneNumberText("+"+call_number);
                                        phoneDisplayWidget.setTelephoneTypeText(telephonetypeKey);
                                        phoneDisplayWidget.setCall_number(call_phone_number);
                                        contactViewBinding.notesLayout.addView(phoneDisplayWidget);


                                    }

                                }
                                // Set for any type whose list is non-empty, even when every value
                                // in it was empty.
                                contactDetails.setShowTelephoneView(true);
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any exception, such as a failed cast, stops the remaining types; widgets
                        // already added stay on screen.
                        Log.d("ContactDetailsFragment", "Error getting on telephone records values are null");
                    }
                }

                if (isBranchesAllowed){
                    // Reads the contact document again, separately from the query rows; a missing
                    // document gives a null branchUuid, which hides branches.
                    Document contactDocument = App.getDatabase().getExistingDocument(uuid);
                    branchUuid = contactDocument == null ? null : (String) contactDocument.getProperty("branchoffice_uuid");
                    if (!(DBHelper.nullToEmpty(branchUuid).equals("")))
                        contactDetails.setShowBranchesView(true);
                    else
                        contactDetails.setShowBranchesView(false);

                } else {
                    contactDetails.setShowBranchesView(false);
                }



            }

            @Override
            public void onError(Throwable e) {
                // Falls back to toString when the throwable has no message, e.g. for a bare
                // Throwable.
                Toast.makeText(NContactDetailsActivity.this, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        };

        // Query results are delivered on the main thread for the observer above, and
        // bindUntilEvent ties the stream to the DESTROY lifecycle event.
        viewModel.getContactDetails(uuid)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(contactOserver);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dialog_view, menu);
        // Reuses the dialog_view menu with cancel hidden, so edit and home are the visible actions
        // handled below.
        menu.findItem(R.id.cancel).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.cancel:
            {
                return true;
            }
            case R.id.edit:
            {
                // Permission is checked against the type extra, which may be null when the intent
                // lacks it.
                if (viewModel.hasPermission(type)){

                    FragmentManager fm = getSupportFragmentManager();
                    // The "dialog" tag check stops a second edit dialog from stacking over one
                    // already showing.
                    Fragment dialogfrag = fm.findFragmentByTag("dialog");
                    if (dialogfrag == null) {

                        DialogFragment dialog = ContactAddEditFragment.newInstance(relatedUuid, uuid, documentType, isBranchesAllowed);
                        dialog.show(getSupportFragmentManager(), "dialog");

                    }
                }else{
                    Toast.makeText(NContactDetailsActivity.this, getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any subscription still open; the stream itself is also cut at DESTROY by
        // bindUntilEvent.
        disposables.dispose();
    }



    /**
     * Set on the binding in onCreate; its methods are called from the layout and read the
     * activity's fields.
     */
    public class Handlers {


        public void openEmailDialog(){

            // Shows under the same "dialog" tag without first looking for an existing fragment,
            // unlike the edit action.
            DialogFragment dialog = EmailAddEditFragment.newNotesInstance(uuid, tableType, null, false);
            dialog.show(getSupportFragmentManager(), "dialog");
        }

    }


}
