/*
 * Shows one estimate's details: its number, description, contact, customer reference, engineer
 * notes and postal address, plus a link to a related job. A background loader reads the property's
 * address lines and calls buildAddress to pick a contact name and compose the address. It then
 * sets jobUuid and the accepted or rejected flags from one query, and starts a live query whose
 * listener fills the remaining fields on the UI thread. The loader and the listener pass data to
 * the UI only through shared fields, not through the loader's result, which is always null.
 * onLoadFinished then shows the address and the job link, and the edit icon refuses to open the
 * editor once either flag is set.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Fragments.EstimateAddFragment;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * EstimateDetailsFragement class make the estimates details related to contacts, estimate like
 * estimate id, contact, address, description, title, company name etc.,.
 */
public class EstimateDetailsFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {

    /**
     * Hidden until onLoadFinished finds a non-empty jobUuid, then wired to open that job.
     */
    @BindView(R.id.viewjoblink)
    TextView jobView;
    @BindView(R.id.engineernotesValue)
    TextView engineernotesValue;
    @BindView(R.id.ScrollView)
    ScrollView scrollView;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.noteslayout)
    LinearLayout noteslayout;
    @BindView(R.id.referenceLayout)
    LinearLayout referenceLayout;
    @BindView(R.id.estimateeditIcon)
    IconTextView estimateeditIconView;
    /**
     * Set by the loader from each row of the first estimate query, so the last row's uuid wins;
     * left null when there are no rows.
     */
    String jobUuid;
    String contactUuid;
    /**
     * Both read from the fragment arguments in onCreate, under the keys written by newInstance.
     */
    String propertyUuid;
    String estimateUuid;
    /**
     * Captured in onAttach and used from background threads to post toasts and UI updates with
     * runOnUiThread.
     */
    private FragmentActivity activity;
    @BindView(R.id.estimateaddressValue)
    TextView estimateaddressValue;
    @BindView(R.id.estimatenumberview)
    TextView estimatenumberview;
    @BindView(R.id.estimatecontactnameView)
    TextView estimatecontactnameView;
    @BindView(R.id.estimatedescriptionView)
    TextView estimatedescriptionView;
    @BindView(R.id.fromestimatejobView)
    TextView fromestimatejobView;
    @BindView(R.id.referenceValue)
    TextView referenceValue;
    /**
     * Zero means no usable number, and the listener then leaves the number view unchanged.
     */
    int estimateId = 0;
    String description;
    String companyName;
    /**
     * address is written by buildAddress on the loader thread and shown by onLoadFinished.
     */
    String firstName, titleDescription, address;
    String contactSurname;
    String titleUuid;
    /**
     * Set by the loader from record status and checked by editClickListener; nothing in this class
     * resets either flag to false.
     */
    boolean accepted = false;
    /**
     * The address lines are filled by the loader from the property document before buildAddress
     * reads them.
     */
    String addressLine1, addressLine2, addressLine3, town, county, postcode, engineerNotes, contactName;
    boolean rejected = false;
    ArrayList<String> itemList = new ArrayList<String>();
    String customerReference;
    /**
     * Created and started inside the loader; onResume restarts it and onStop stops it.
     */
    LiveQuery liveQuery;


    /**
     * Packs both uuids into the arguments under "estimate_uuid" and "property_uuid", the keys
     * onCreate reads back.
     */
    public static EstimateDetailsFragment newInstance(String estimateuuid, String propertyuuid) {
        EstimateDetailsFragment fragment = new EstimateDetailsFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateuuid);
        args.putString("property_uuid", propertyuuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Because accepted is tested first, a record with both flags set shows the accepted warning.
     * Editing also needs update permission on the ESTIMATE type.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.estimateeditIcon) {
                if (accepted)
                    Toast.makeText(getActivity(), getResources().getString(R.string.estimateaccept_warning), Toast.LENGTH_LONG).show();
                else if (rejected)
                    Toast.makeText(getActivity(), getResources().getString(R.string.estimatereject_warning), Toast.LENGTH_LONG).show();
                else {
                    if (PermissionsHelper.canUpdate(getActivity(), Types.ESTIMATE.toString())) {
                        // Opens the edit dialog for the same property and estimate this fragment
                        // shows.
                        EstimateAddFragment estimateEditFragment = EstimateAddFragment.newInstanceWithUuid(propertyUuid, estimateUuid);
                        estimateEditFragment.show(getFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Build the field values do not continue if there is an error
     */
    public void buildAddress() {
        // Runs on the loader thread. It picks a display name from the property's contact records,
        // then appends each non-empty address line on its own line. Any failure is logged and
        // reported with a toast posted to the UI thread.
        try {
            Map<String, Object> row;
            List<Object> keyRelatedUUIDPairs = new ArrayList<Object>();
            // With a null propertyUuid the contact lookup is skipped, and the name comes from
            // whatever companyName and contactSurname already hold.
            if (propertyUuid != null) {
                keyRelatedUUIDPairs.add(propertyUuid);
                String viewName = CustomerViews.getContactRecordsByrelatedUUIDView();
                final com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                Query query = view.createQuery();
                // The single key is the property uuid, so the rows are the contact records related
                // to that property.
                query.setKeys(keyRelatedUUIDPairs);
                try {
                    QueryEnumerator rs = query.run();
                    if (rs.getCount() > 0) {
                        for (Iterator<QueryRow> it = rs; it.hasNext(); ) {
                            Document contactdoc = it.next().getDocument();
                            if(contactdoc!=null){
                                row=contactdoc.getProperties();
                                Object mainContactObject = row.get("maincontact");
                                boolean isMainContact = false;
                                // maincontact may be stored as text, number or boolean. For
                                // example "true" gives true, 1 gives true, 0 gives false, and any
                                // other type leaves it false.
                                if (mainContactObject instanceof String)
                                    isMainContact = Boolean.parseBoolean((String) mainContactObject);
                                else if (mainContactObject instanceof Integer)
                                    isMainContact = mainContactObject.equals(Integer.valueOf(1));
                                else if (mainContactObject instanceof Boolean)
                                    isMainContact = (Boolean) mainContactObject;
                                Boolean is_Company = !DBHelper.nullToEmpty((String) row.get("companyname")).equals("") ? true : false;
                                // The test reduces to isMainContact or is_Company, so the first
                                // row that is a main contact or has a company name is used, and
                                // the break below stops the scan there.
                                if ((isMainContact && !is_Company) || is_Company) {
                                    companyName = (String) row.get("companyname");
                                /*surname and firstName would be needed for condition
                                when i need contact Name not contact company*/
                                    contactSurname = (String) row.get("surname");
                                    firstName = (String) row.get("name");
                                    // A non-empty first name is put before the surname: name "Ann"
                                    // and surname "Lee" give "Ann Lee".
                                    boolean firstname = DBHelper.nullToEmpty(firstName).equalsIgnoreCase("") ? true : false;
                                    if (!firstname)
                                        contactSurname = firstName + " " + contactSurname;
                                    // When the contact has a title document, its descriptionText
                                    // is put first: "Mrs" and "Ann Lee" give "Mrs Ann Lee".
                                    titleUuid = (String) row.get("title_uuid");
                                    if (titleUuid != null) {
                                        final Document document = App.getDatabase().getExistingDocument(titleUuid);
                                        if (document != null) {
                                            titleDescription = (String) document.getProperties().get("descriptionText");
                                            contactSurname = titleDescription + " " + contactSurname;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                    }
                }
                catch (Exception e) {
                    Log.d("EstimateDetailsFragment","error gettign on property details");
                }
            }
        // A non-empty company name is preferred over the person's name. For example, with no
        // company, contactSurname "Ann Lee", addressLine1 "Line1", town "Town" and the other lines
        // empty, address becomes "Ann Lee\nLine1\nTown".
        try {
            if (DBHelper.nullToEmpty(companyName).equals(""))
                address = DBHelper.nullToEmpty(contactSurname);
            else
                address = companyName;
            if (!DBHelper.nullToEmpty(addressLine1).equals(""))
                address = address + "\n" + addressLine1;
            if (!DBHelper.nullToEmpty(addressLine2).equals(""))
                address = address + "\n" + addressLine2;
            if (!DBHelper.nullToEmpty(addressLine3).equals(""))
                address = address + "\n" + addressLine3;
            if (!DBHelper.nullToEmpty(town).equals(""))
                address = address + "\n" + town;
            if (!DBHelper.nullToEmpty(county).equals(""))
                address = address + "\n" + county;
            if (!DBHelper.nullToEmpty(postcode).equals(""))
                address = address + "\n" + postcode;
            // When the name part is empty the text starts with a newline, and this drops it:
            // "\nLine1" becomes "Line1".
            if (address.startsWith("\n"))
                address = address.substring(1);
        }
        catch (Exception e) {
            Log.d("EstimateDetailsFragment","Error getting on property details");
        }
        }
        catch (Exception e) {
            // Exceptions are logged only when App.managerCreated is set. The toast is posted
            // through activity because this method runs off the main thread.
            if (App.managerCreated)
                GeneralMethods.logException(e, getActivity());
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already stored activity by this point in the fragment lifecycle.
        activity.setTitle(getString(R.string.estimate));
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
        }
    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, final Bundle args) {
        // loadInBackground runs off the main thread and returns null on every path. Its real
        // output is the shared fields and the live query it starts.
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()) {
            @Override
            public LiveQuery loadInBackground() {
                try {
                    // The property step is skipped when propertyUuid is null or empty, and address
                    // then stays unset.
                    if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                        try {
                            // The address lines must be read before buildAddress, which uses them.
                            Map<String, Object> row = GeneralMethods.getDocumentUserProperties(propertyUuid);
                            addressLine1 = (String) row.get("addressline1");
                            addressLine2 = (String) row.get("addressline2");
                            addressLine3 = (String) row.get("addressline3");
                            town = (String) row.get("town");
                            county = (String) row.get("county");
                            postcode = (String) row.get("postcode");
                            buildAddress();
                        }
                        catch(Exception e){
                            Log.d("EstimateDetailsFragment","Error gettign on property details");
                        }
                    }
                }
                catch(Exception e){
                    GeneralMethods.logException(e,getActivity());
                    // If the property step fails here, the estimate queries below are skipped as
                    // well.
                    return null;
                }
                try {
                    // The estimate step is skipped when estimateUuid is null or empty, so jobUuid
                    // and the flags keep their defaults.
                    if (!DBHelper.nullToEmpty(estimateUuid).equals("")) {
                        Query query;
                        try {
                            final String view_name = JobViews.getEstimateViews();
                            final com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(view_name);
                            query = view.createQuery();
                            // The key is a string pair made from the estimate uuid and a view
                            // constant, built by GeneralMethods.makeStringPairKey.
                            query.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.jobRecordsByEstimateUuidView));
                        }
                        catch (Exception e) {
                            Log.d("EstimateDetailsFragment","error gettign on estimate values");
                            return null;
                        }
                        try {
                            QueryEnumerator rs = query.run();
                            if (rs != null) {
                                for (Iterator<QueryRow> it = rs; it.hasNext(); ) {
                                    QueryRow row = it.next();
                                    final Document jobdoc = row.getDocument();
                                    Map<String, Object> rowvalue = jobdoc.getProperties();
                                    jobUuid = (String) rowvalue.get("uuid");
                                    String status = (String) rowvalue.get("status");
                                    if (status != null) {
                                        // Status is matched case-insensitively against the
                                        // localized accepted and rejected strings, and any other
                                        // status changes neither flag.
                                        if (status.equalsIgnoreCase(getString(R.string.accepted)))
                                            accepted = true;
                                        else if (status.equalsIgnoreCase(getString(R.string.rejected)))
                                            rejected = true;
                                    }
                                }
                            }
                        }
                        catch(Exception e){
                            Log.d("EstimateDetailsFragment","Error getting on jobrecords");
                        }
                        try {
                            final String view_name = JobViews.getJobViews();
                            final com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(view_name);
                            query = view.createQuery();
                            query.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateRecordsByUuidView));
                            // A live query calls changeListener with its first results and again
                            // whenever matching records change, so the detail fields stay current
                            // after the loader has finished.
                            liveQuery = query.toLiveQuery();
                            liveQuery.addChangeListener(changeListener);
                            liveQuery.start();
                        }
                        catch (Exception e) {
                            Log.d("EstimateDetailsFragment","error gettign on estimate values");
                        }
                    }
                }
                catch(Exception e){
                    GeneralMethods.logException(e,getActivity());
                }
                return null;
            }
        };
        // forceLoad starts the background load at once, without waiting for the loader to be told
        // to start.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.estimate_details_view, container, false);
    }


    /**
     * Runs on the live query's thread. It copies fields from each row, so with several rows the
     * last one wins, and then posts one UI update.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator rs = event.getRows();
                for (Iterator<QueryRow> it = rs; it.hasNext(); ) {
                    QueryRow row = it.next();
                    final Document document = row.getDocument();
                    final Map<String, Object> rowValue = document.getProperties();
                    description = (String) rowValue.get("descriptionText");
                    engineerNotes=(String) rowValue.get("engineernotes");
                    customerReference=(String) rowValue.get("customerreference");
                    final Object ContactuuidObject = rowValue.get("contact_uuid");
                    // The contact name comes from the contact_uuid document. A deleted contact
                    // leaves the previous contactName as it was.
                    if (ContactuuidObject != null) {
                        contactUuid = ContactuuidObject.toString();
                        if (!DBHelper.nullToEmpty(contactUuid).equals("")) {
                            Map<String, Object> contactdetails = GeneralMethods.getDocumentUserProperties(contactUuid);
                            if (contactdetails != null) {
                                Object isDeleted = contactdetails.get("deleted");
                                // A missing deleted flag is treated as "0" before being passed to
                                // isTruthy.
                                if (isDeleted == null)
                                    isDeleted = "0";
                                Boolean deleted = GeneralMethods.isTruthy(isDeleted.toString());
                                if (!deleted) {
                                    String contactFirstName = (String) contactdetails.get("name");
                                    contactName = (String) contactdetails.get("surname");
                                    // The first name is added only when both parts are non-empty:
                                    // "Ann" and "Lee" give "Ann Lee".
                                    if (!DBHelper.nullToEmpty(contactFirstName).equals("") && !DBHelper.nullToEmpty(contactName).equals(""))
                                        contactName = contactFirstName + " " + contactName;
                                    String companyName = (String) contactdetails.get("companyname");
                                    // A contact with a company name shows an empty contact name.
                                    if (!DBHelper.nullToEmpty(companyName).equals(""))
                                        contactName = "";
                                }
                            }
                        }
                    }
                    try {
                        // If id is missing or not an Integer, the cast throws and estimateId falls
                        // back to 0.
                        estimateId = (int) rowValue.get("id");
                    }
                    catch (Exception e) {
                        estimateId = 0;
                    }
                }
                // View changes must happen on the main thread, and they are skipped while the
                // fragment is not visible.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (isVisible()) {
                            try {
                                if (estimateId != 0)
                                    estimatenumberview.setText(String.valueOf(estimateId));
                            }
                            catch(Exception e){
                                estimatenumberview.setText("");
                            }
                            try {
                                estimatedescriptionView.setText(DBHelper.nullToEmpty(description));
                                // An empty contactUuid shows the no-contact placeholder instead of
                                // contactName.
                                if (!DBHelper.nullToEmpty(contactUuid).equals(""))
                                    estimatecontactnameView.setText(contactName);
                                else
                                    estimatecontactnameView.setText(activity.getString(R.string.no_estimate_contact));
                                // The reference row and the notes row are hidden when their values
                                // are empty.
                                if(DBHelper.nullToEmpty(customerReference).equalsIgnoreCase(""))
                                    referenceLayout.setVisibility(View.GONE);
                                else
                                {
                                    referenceLayout.setVisibility(View.VISIBLE);
                                    referenceValue.setText(customerReference);
                                }
                                if(DBHelper.nullToEmpty(engineerNotes).equalsIgnoreCase("")) {
                                    noteslayout.setVisibility(View.GONE);
                                }
                                else
                                {
                                   noteslayout.setVisibility(View.VISIBLE);
                                    // Html.fromHtml does not keep plain newlines, so each one
                                    // becomes a break tag: "a\nb" becomes "a<br/>b".
                                    engineerNotes=engineerNotes.replace("\n","<br/>");
                                    engineernotesValue.setText(Html.fromHtml(engineerNotes));
                                }
                            }
                            catch (Exception e) {
                                Log.d("EstimateDetailsFragment","Error getting on setfield values");
                            }
                            // This reverses onViewCreated, hiding the progress views and showing
                            // the content once the first results arrive.
                            progress_linear.setVisibility(View.GONE);
                            progress_wheel.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }catch (Exception e){
                Log.d("EstimateDetailsFragment", "Error getting on estimate details list");
            }
        }



    };

    /**
     * Called on the main thread after loadInBackground. data is always null here, so the method
     * reads jobUuid and address, which the load left in fields.
     */
    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
        try {
            if (!DBHelper.nullToEmpty(jobUuid).equalsIgnoreCase("")) {
                fromestimatejobView.setVisibility(View.VISIBLE);
                jobView.setVisibility(View.VISIBLE);
                jobView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (PermissionsHelper.canRead(activity, Types.JOBS.toString())) {
                            // Opens the job in WorkAddressTabsActivity, passing the type, the job
                            // uuid and the property uuid as extras.
                            Intent intent1 = new Intent(getActivity(), WorkAddressTabsActivity.class);
                            intent1.putExtra("type", Types.JOBS.toString());
                            intent1.putExtra(Types.JOBS.toString(), jobUuid);
                            intent1.putExtra(Types.CUSTOMERS.toString(), propertyUuid);
                            startActivity(intent1);
                        }
                        else
                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // If the property step was skipped, address is null, and TextView shows a null text as
            // empty.
            estimateaddressValue.setText(address);
        }
        catch (Exception e) {
        }
        // Id 12 matches initLoader in onViewCreated. Destroying the loader stops it delivering
        // again, while liveQuery keeps running because the field still holds it.
        getLoaderManager().destroyLoader(12);

    }

    /**
     *  Loader callback called while the fragment loader is reset
     */
    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The live query restarts only when the loader has already created it and the fragment is
        // visible.
        if (liveQuery != null && isVisible())
            liveQuery.start();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stopping here pairs with the restart in onResume, so no updates arrive while the
        // fragment is stopped.
        if (liveQuery != null)
            liveQuery.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content stays hidden behind the progress views until changeListener first fills it.
        scrollView.setVisibility(View.GONE);
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);
        estimateeditIconView.setOnClickListener(editClickListener);
        getLoaderManager().initLoader(12, null, this);

    }


}
