/*
 * Shows a dialog that lists the stored terms-and-conditions records of type ESTIMATETC for one
 * estimate, ticks the ones that estimate already has, and saves the ticked set back. The estimate
 * uuid arrives through newInstance arguments and is read in onCreate. onViewCreated then creates
 * detailsList and its adapter, fills them through loadAdditionalTcs, and wires the toolbar.
 * Loading also sets estimateDocUuid, which saveSelection later uses to choose between updating
 * that record and creating a new one. An Otto subscriber separately keeps the list sent by a
 * matching SendEstimateOptionsList event.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.SendToCustomerListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.SendToCustomerDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddSendToCustomerEstimateTCFragment extends BaseDialogFragment {
    /**
     * Puts the uuid under "estimate_uuid", the key onCreate reads back. Because it travels in the
     * arguments, it is still there when the framework recreates the fragment.
     */
    public static AddSendToCustomerEstimateTCFragment newInstance(String estimateUuid) {
        AddSendToCustomerEstimateTCFragment fragment = new AddSendToCustomerEstimateTCFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This field and the other bound views below are set by the _ViewBinding class and cleared to
     * null by its unbind.
     */
    @BindView(R.id.generic_listview)
    ListView estimateTClistView;

    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.divider)
    View dividerView;

    @BindView(R.id.tchintView)
    TextView tchintView;


    /**
     * Set only in onCreate. It stays null when no arguments were given, and that null then reaches
     * the query key and the saved estimate_uuid.
     */
    String estimateUuid;
    /**
     * Holds only the entry currently being built in loadAdditionalTcs; each T&C gets a fresh
     * object.
     */
    SendToCustomerDetails currentDetails;
    ArrayList<SendToCustomerDetails> detailsList;
    /**
     * Written only by processListChange.
     */
    List<SendToCustomerDetails> eventDetailsList;
    SendToCustomerListAdapter adapter;

    /**
     * Overwritten for every T&C read, so after a load it holds the id of the last one.
     */
    int tcId = 0;

    String documentUuid;
    /**
     * Uuid of the last estimate record returned by the view query. It stays null when there is
     * none, which makes saveSelection create a record.
     */
    String estimateDocUuid;

    /**
     * Rebuilt on each load with every row from the type query.
     */
    List<QueryRow> rows;

    /**
     * Set to true once any estimate record row is read, and never reset afterwards.
     */
    boolean hasExistingSelection = false;

    /**
     * Reads every ESTIMATETC record and turns each entry of its additional_tc map into a list
     * item. The view query is re-run for each item to decide whether it is ticked. The list is
     * then sorted by creation time and shown, or an error message is shown instead.
     */
    public void loadAdditionalTcs() {
        String existingDocView = JobViews.getEstimateViews();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(existingDocView);
        final Query viewQuery = view.createQuery();
        // Selects only the rows for this estimate, using a key made of its uuid paired with
        // CustomerViews.jobRecordsByEstimateUuidView.
        viewQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.jobRecordsByEstimateUuidView));

        // Left null if the query throws, in which case no item is marked as selected.
        QueryEnumerator rowEnum = null;
        try {
            rowEnum = viewQuery.run();
        } catch (CouchbaseLiteException e1) {
            e1.printStackTrace();
        }


        Query typeQuery = DBHelper.createTypeQuery(Types.ESTIMATETC.toString());

        QueryEnumerator rowEnumer = null;
        try {
            rowEnumer = typeQuery.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        rows = new ArrayList<QueryRow>();
        if (rowEnumer != null) {
            while (rowEnumer.hasNext()) {
                QueryRow row = rowEnumer.next();
                rows.add(row);
                Document doc = row.getDocument();
                if (doc != null) {
                    Map<String, Object> props = doc.getProperties();
                    documentUuid = (String) props.get("uuid");
                    try {
                        // This try covers the whole document. A missing additional_tc map or a
                        // wrongly typed field, such as an id that is not an Integer, ends that
                        // document's loop at the catch below. It also skips the sort and adapter
                        // step, although the items already added stay in detailsList.
                        Map<String, Object> additionalTcList = (Map) props.get("additional_tc");
                        Set<String> uuidSet = additionalTcList.keySet();
                        for (String tcUuid : uuidSet) {
                            Map<String, Object> additionalTcData = (Map) additionalTcList.get(tcUuid);
                            String uuid = (String) additionalTcData.get("uuid");
                            String subject = (String) additionalTcData.get("subject");
                            String message = (String) additionalTcData.get("message");
                            tcId = (int) additionalTcData.get("id");
                            Boolean shouldProcess = (Boolean) additionalTcData.get("shouldProcess");
                            Map<String, Object> createdDateTime = (Map) additionalTcData.get("createdondatetime");
                            // An empty date map leaves the string empty. That fails to parse, so
                            // the item's time becomes 0.
                            String dateStr="";
                            if(createdDateTime.size()!=0) {
                                dateStr = (String) createdDateTime.get("date");
                            }
                            // Converts from UTC to local time only when shouldProcess is absent or
                            // false. A failed conversion keeps the unconverted string.
                            if (shouldProcess == null || !shouldProcess) {
                                try {
                                    dateStr = GeneralMethods.convertUtcToLocal(dateStr);
                                } catch (Exception e) {
                                }
                            }
                            // The pattern expects the date and the time separated by a single
                            // space. Any other shape throws ParseException and leaves date null.
                            SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date date = null;
                            try {
                                date = parserSDF.parse(dateStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The placeholder values are replaced below, once the selection check
                            // has run.
                            currentDetails = new SendToCustomerDetails("", "", "", 0, 0l);
                            try {
                                // Re-run for each T&C because the previous pass consumed the
                                // enumerator.
                                rowEnum = viewQuery.run();
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                            // Mark the TC as selected when the estimate already lists it
                            if (rowEnum != null) {
                                while (rowEnum.hasNext()) {
                                    hasExistingSelection = true;
                                    QueryRow row1 = rowEnum.next();
                                    Document doc1 = row1.getDocument();
                                    Map<String, Object> props1 = doc1.getProperties();
                                    estimateDocUuid = (String) props1.get("uuid");
                                    // For each uuid key in the estimate's additional_tc_list, the
                                    // entry under that same key in this T&C record's additional_tc
                                    // map is fetched. Its id is compared with tcId, and a match
                                    // ticks the item. Parsing the id from toString means a stored
                                    // 7 or "7" both match tcId 7.
                                    Map<String, Object> existingAdditionalTCList = (Map) props1.get("additional_tc_list");
                                    Set<String> existingUuidSet = existingAdditionalTCList.keySet();
                                    for (String existingUuid : existingUuidSet) {
                                        Map<String, Object> existingTCList = (Map) additionalTcList.get(existingUuid);
                                        Object existingTcId = existingTCList != null ? existingTCList.get("id") : null;
                                        if (existingTcId != null) {
                                            int existingTcIdPrimitive = Integer.parseInt(existingTcId.toString());
                                            if (existingTcIdPrimitive == tcId) {
                                                currentDetails.setSelected(true);
                                            }
                                        }
                                    }
                                }
                            }

                            currentDetails.setSubject(subject);
                            currentDetails.setMessage(message);
                            currentDetails.setTc_uuid(uuid);
                            currentDetails.setId(tcId);
                            currentDetails.setDateTime(date != null ? date.getTime() : 0l);
                            detailsList.add(currentDetails);

                        }

                        // Sorts oldest first. For example, times 5000, 0 and 3000 become 0, 3000
                        // and 5000, so items whose date could not be parsed come first.
                        Collections.sort(detailsList, new Comparator<SendToCustomerDetails>() {
                            @Override
                            public int compare(SendToCustomerDetails firstPerson, SendToCustomerDetails secondPerson) {
                                return Long.compare(firstPerson.getDateTime(), secondPerson.getDateTime());
                            }
                        });
                        // Rebuilt after every document with the whole accumulated list, so the
                        // last document processed decides what is shown.
                        adapter = new SendToCustomerListAdapter(getActivity(), detailsList, detailsList.size());
                        estimateTClistView.setAdapter(adapter);
                        // With no items, the error views are shown and the list and hint are
                        // hidden.
                        if (adapter.getCount() == 0) {
                            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            estimateTClistView.setVisibility(View.GONE);
                            String all = getString(R.string.error_no_records_in_list);
                            errormessageView.setText(all);
                            tchintView.setVisibility(View.GONE);
                        } else {
                            tchintView.setVisibility(View.VISIBLE);
                            GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            estimateTClistView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("SendToCustomer", "Error getting on additional TC values");
                    }
                }

            }
            // Runs after the loop. With zero ESTIMATETC records the loop never ran, so only this
            // message appears.
            if (rowEnumer.getCount() == 0) {
                tchintView.setVisibility(View.GONE);
                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                estimateTClistView.setVisibility(View.GONE);
                String all = getString(R.string.error_tc);
                errormessageView.setText(all);
            }
        }
    }

    /**
     * Stores the ticked T&Cs as additional_tc_list, keyed by T&C uuid as loadAdditionalTcs reads
     * it: on the estimate's record the load found, or on a new one for the estimate, which goes to
     * the server with it.
     */
    void saveSelection() {
        // Maps each ticked T&C uuid to its id and subject. If two items share a uuid, the later
        // one overwrites the earlier.
        final Map<String, Object> ticked = new HashMap<>();
        for (SendToCustomerDetails details : detailsList) {
            if (details.isSelected()) {
                Map<String, Object> tc = new HashMap<>();
                tc.put("id", details.getId());
                tc.put("subject", details.getSubject());
                ticked.put(details.getTc_uuid(), tc);
            }
        }
        // Updates the estimate record found by the last load, or creates a new one if the load
        // found none.
        final Document doc = estimateDocUuid != null ? GeneralMethods.getDatabase().getExistingDocument(estimateDocUuid)
                : GeneralMethods.getDatabase().createDocument();
        try {
            doc.update(rev -> {
                Map<String, Object> props = rev.getUserProperties();
                // Only a new record gets base fields, a uuid equal to its own document id, and the
                // link to the estimate; an existing record keeps what it has.
                if (estimateDocUuid == null) {
                    props.putAll(DBHelper.createBaseRecord(getActivity(), Types.ESTIMATETERMSANDCONDITIONS.toString(), true, false));
                    props.put("uuid", doc.getId());
                    props.put("estimate_uuid", estimateUuid);
                }
                // Sync metadata is refreshed on every save, for new and existing records alike.
                props.putAll(DBHelper.buildSyncMetadata(getActivity(), true, false));
                props.put("additional_tc_list", ticked);
                rev.setUserProperties(props);
                // Returning true commits the new revision.
                return true;
            });
        } catch (CouchbaseLiteException e) {
            // A failure is only printed, and the caller still dismisses the dialog.
            e.printStackTrace();
        }
    }

    /**
     * Save stores the selection and closes the dialog; cancel only closes it.
     */
    void setupToolbar(){
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.sendto_customer));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id=item.getItemId();
                switch (id){
                    case R.id.save:
                        // Saves before dismissing, so the write happens while the fragment and its
                        // activity are still attached.
                        saveSelection();
                        dismiss();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                // Returning false leaves other menu items to other handlers.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps the fields, including the loaded list and estimateDocUuid, across configuration
        // changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sendto_customer_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before loadAdditionalTcs appends to it. The empty adapter means the
        // ListView has an adapter even when no rows load.
        detailsList = new ArrayList<>();
        adapter = new SendToCustomerListAdapter(getActivity(), detailsList, detailsList.size());
        estimateTClistView.setAdapter(adapter);
        loadAdditionalTcs();
        setupToolbar();
    }

    @Subscribe
    public void processListChange(SendEstimateOptionsList event) {
        Log.d("List Changed", "TRUE");
        //ensure fragment is added
        if (this.getActivity() != null && isAdded()) {
            String countryCodeTag = getString(R.string.sendto_customer);
            String outputTag = event.customerEmail;
            if (outputTag.equals(countryCodeTag)) {
                eventDetailsList = new ArrayList<>();
                eventDetailsList = event.customers;
            }
        }
    }

}
