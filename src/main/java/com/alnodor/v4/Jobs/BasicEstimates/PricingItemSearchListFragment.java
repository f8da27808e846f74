/*
 * Shows a searchable dialog list of pricing items read from the Couchbase Lite database, and hands
 * the chosen item back over the Otto event bus. Once the view exists, a loader runs a type query
 * for pricing item documents on a background thread. It turns each document into a PartDetails,
 * holding the price as text, the tax rate, the tax item uuid and id, and the creation time in
 * milliseconds. The results go into the loadedPricingItems field, which onLoadFinished sorts
 * newest first and passes to a new adapter. Typing filters that adapter, and tapping a row posts a
 * SendPricingItemDetailsEvent carrying the message given to newInstance, then closes the dialog.
 * Bus registration spans onCreate to onDestroy and lets adapter events tagged
 * "PricingItemListAdapter" drive the no-results message.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.PricingItemListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.Jobs.OttoEvents.SendPricingItemDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Activities.PricingItemsAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as its own loader callbacks, with loader id 0 and a Query result type, and as the click
 * listener for the list rows.
 */
public class PricingItemSearchListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query>, PricingItemListAdapter.ViewHolder.ClickListener {


    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;


    @BindView(R.id.searchtext)
    EditText searchText;

    @BindView(R.id.addpricingitemButton)
    FloatingActionButton addpricingitemButton;

    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    @BindView(R.id.progresswheel)
    ProgressWheel progresswheel;

    @BindView(R.id.errorview)
    TextView errormessageView;

    @BindView(R.id.resultsMessageIcon)
    TextView resultsmessage_icon;

    @BindView(R.id.pricingitemlist)
    RecyclerView pricingitemListView;

    @BindView(R.id.texthintLayout)
    LinearLayout texthintLayout;

    @BindView(R.id.texthintView)
    TextView textView;

    @BindView(R.id.closeDialog)
    ImageView closeDialog;

    /**
     * Read from the "message" argument. It is forwarded unchanged to the add-item activity and
     * inside every selection event.
     */
    String message;

    private FragmentActivity activity;

    /**
     * Written by the loader on its background thread and read by onLoadFinished. Each run replaces
     * it with a new list, and it stays null until the first run reaches that point.
     */
    ArrayList<PartDetails> loadedPricingItems;
    ArrayList<PartDetails> partDetailsList;

    Query query;
    PartDetails currentPart;

    PricingItemListAdapter adapter;

    /**
     * The message goes into the arguments bundle, which outlives recreation of the fragment;
     * onCreate reads it back under the same "message" key.
     */
    public static PricingItemSearchListFragment newInstance(String message) {
        PricingItemSearchListFragment f = new PricingItemSearchListFragment();

        Bundle args = new Bundle();

        args.putString("message", message);
        f.setArguments(args);

        return f;
    }

    /**
     * The adapter is null until onViewCreated builds it, and this watcher is attached before that
     * happens, so the null check keeps early typing from failing.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // update the filter when the user enters text and re-populate the table.
            if(adapter !=null) {
                adapter.getFilter().filter(s.toString());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    };

    /**
     * Opens PricingItemsAddActivity with extras marking this list as the caller, along with the
     * message and a pricing-items SystemSetting. The dialog stays open. onResume closes it later
     * if the "dialog" preference reads "dismiss".
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent pricingitemEditIntent = new Intent(getActivity(), PricingItemsAddActivity.class);
            pricingitemEditIntent.putExtra("PricingItemSearchList", "PricingItemSearchList");
            pricingitemEditIntent.putExtra("message", message);

            SystemSetting setting = new SystemSetting("", Types.PRICINGITEMS.toString(), getString(R.string.system_settings_pricing_items), false);
            pricingitemEditIntent.putExtra("systemsettings", setting);

            startActivity(pricingitemEditIntent);

        }
    };

    public PricingItemSearchListFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // A retained fragment keeps its fields, such as message and loadedPricingItems, across
        // configuration changes. Its onCreate and onDestroy run once per instance, which keeps the
        // bus registration below balanced with the unregister in onDestroy.
        setRetainInstance(true);

        if (getArguments() != null) {

            message = getArguments().getString("message");
        }

        // Needed for partSelectedEvent to receive anything. The matching unregister is in
        // onDestroy.
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.pricingitem_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // getDialog() is null when the fragment is not shown as a dialog. Any exception in
            // this block skips the rest of the setup and only logs, but the loader start and
            // setupToolbar below still run.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            partDetailsList = new ArrayList<>();

            // Starts in the loading state: the progress views and loading text are visible and the
            // list is hidden until onLoadFinished decides what to show.
            progress_linear.setVisibility(View.VISIBLE);
            progresswheel.setVisibility(View.VISIBLE);
            pricingitemListView.setVisibility(View.GONE);
            errormessageView.setText(R.string.loading_price);
            errormessageView.setVisibility(View.VISIBLE);
            texthintLayout.setVisibility(View.GONE);
            textView.setText(getString(R.string.system_settings_pricing_items));
            searchText.setHint(getString(R.string.pricing_item_search_help));

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            searchText.addTextChangedListener(searchTextWatcher);

            addpricingitemButton.setOnClickListener(addClickListener);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            pricingitemListView.setLayoutManager(llm);
            pricingitemListView.setHasFixedSize(true);

            // This adapter wraps loadedPricingItems as it stands now: null on the first display,
            // or the earlier list on a retained instance. onLoadFinished replaces it once loading
            // ends.
            adapter = new PricingItemListAdapter(getActivity(), loadedPricingItems, this);
            pricingitemListView.setAdapter(adapter);

        } catch (Exception e) {

            Log.d("PricingItemSearchList", "Error getting on pricing item search");
        }

        // initLoader calls onCreateLoader only if loader 0 does not exist yet. forceLoad makes an
        // existing loader run its query again instead of keeping an old result.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        // Kept outside the try block, so the cancel menu is set up even when the view setup above
        // failed.
        setupToolbar();

    }

    void setupToolbar() {

        // Only the cancel item is handled; it dismisses the dialog. Any other item returns false
        // and is left to other handlers.
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.system_settings_pricing_items));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                switch (id) {

                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {

        // The "dialog" preference works as a one-shot signal. The null check comes before equals
        // so that an unset preference is skipped. The value is reset to an empty string before
        // dismissing, so a later resume does not close a new dialog.
        if (GeneralMethods.getPreferenceString(getActivity(), "dialog") != null && GeneralMethods.getPreferenceString((getActivity()), "dialog").equals("dismiss")) {
            GeneralMethods.savePreferenceString(getActivity(), "dialog", ""); //reset
            dismiss();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() { super.onStop(); }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate, so the bus no longer delivers events to this
        // fragment.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Runs on a background thread and always returns null. Its real output goes through the
     * fragment fields query and loadedPricingItems, which onLoadFinished reads.
     */
    private class LoadPricingItems extends AsyncTaskLoader<Query> {

        public LoadPricingItems(Context context) {
            super(context);
        }

        @Override
        public Query loadInBackground() {
            try {
                // If the query cannot be built, the method returns before loadedPricingItems is
                // reassigned, so onLoadFinished sees the previous list, or null.
                query = DBHelper.createTypeQuery(Types.PRICINGITEMS.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                // A fresh list on every run keeps a reload from adding duplicate rows.
                loadedPricingItems = new ArrayList<>();
                QueryEnumerator result = query.run();
                // The QueryEnumerator is itself the iterator over the result rows.
                for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                    currentPart = new PartDetails("", "", "", "", "", "", 0, 1, "");
                    QueryRow row = it.next();
                    Document doc = row.getDocument();
                    // Rows with no document, or a document with no properties, are skipped.
                    if (doc != null) {
                        Map<String, Object> map = doc.getProperties();
                        if (map != null) {
                            String uuid = "";
                            String descriptionText = "";
                            String global_unitprice = "";
                            String taxRate = "";
                            String taxItemUuid = "";

                            // If a cast here fails, the values read so far are kept and the
                            // remaining ones stay empty strings. The row is still built and added
                            // below.
                            try {
                                uuid = (String) map.get("uuid");
                                descriptionText = (String) map.get("descriptionText");
                                // The price is stored as text. A String is kept as is, Integer 12
                                // becomes "12", Double 12.5 becomes "12.5", and any other type,
                                // such as Long, leaves it empty.
                                if (map.get("unitprice") != null) {
                                    if (map.get("unitprice") instanceof String) {
                                        global_unitprice = (String) map.get("unitprice");
                                    } else if (map.get("unitprice") instanceof Integer) {
                                        global_unitprice = String.valueOf((Integer) map.get("unitprice"));
                                    } else if (map.get("unitprice") instanceof Double) {
                                        global_unitprice = String.valueOf((Double) map.get("unitprice"));
                                    }
                                }

                                if (map.get("taxrate") != null) {
                                    taxRate = (String) map.get("taxrate");
                                }

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }

                            String localDate;
                            Date standardisedDate = null;
                            // Failures in this block, such as a createdondatetime that is not a
                            // map or a shouldProcess that is not a Boolean, reach the outer catch
                            // and drop the row entirely. Failures in the field block above do not
                            // drop the row.
                            try {
                                //date
                                Map datemap = (Map) map.get("createdondatetime");
                                // A missing or empty createdondatetime map gives an empty date,
                                // which later fails to parse.
                                if (datemap != null && datemap.size() != 0) {
                                    try {
                                        localDate = (String) datemap.get("date");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        localDate = "";
                                    }
                                } else {
                                    localDate = "";
                                }

                                Boolean shouldProcess = (Boolean) map.get("shouldProcess");

                                // A missing or false shouldProcess means the stored date is
                                // treated as UTC and converted to local time. True keeps it
                                // unchanged. If the conversion fails, the date is left as it was.
                                if (shouldProcess == null || !shouldProcess) {
                                    try {
                                        localDate = GeneralMethods.convertUtcToLocal(localDate);
                                    } catch (Exception ex) {
                                        Log.d("JobpartlistView", "Error getting on date");
                                    }
                                }

                                // The pattern expects a four-digit year, month and day joined by
                                // dashes, one space, then a 24-hour time to the second.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");

                                try {
                                    standardisedDate = dateFormat.parse(localDate);
                                } catch (ParseException e) {
                                    standardisedDate = null;
                                    e.printStackTrace();
                                }

                                // An unparsable or empty date leaves millis at 0, so those items
                                // sort after every dated item in onLoadFinished.
                                long millis = 0;

                                if (standardisedDate != null) {
                                    millis = standardisedDate.getTime();
                                }

                                if (map.get("settingstaxitem_uuid") != null) {
                                    taxItemUuid = (String) map.get("settingstaxitem_uuid");
                                }

                                PartDetails partDetails = new PartDetails(uuid, descriptionText, taxRate, "", global_unitprice, "", millis, 1, taxItemUuid);
                                partDetails.setPart_uuid(uuid);
                                partDetails.setDescription(descriptionText);
                                partDetails.setVatrate(taxRate);
                                partDetails.setManufacturerNo("");
                                partDetails.setMarkup("");
                                partDetails.setPrice(global_unitprice);
                                partDetails.setDateTime(millis);

                                try {

                                    // The tax item is looked up only when the document stores no
                                    // settingstaxitem_uuid. The VAT options are built from the
                                    // "clientId" and "lookup_countriesid" preferences, and the id
                                    // is then read from the matching tax item document.
                                    if (taxItemUuid.equalsIgnoreCase("")) {

                                        Map<?, ?> options = DBHelper.buildVatRateOptions(GeneralMethods.getPreferenceString(getActivity(), "clientId"), GeneralMethods.getPreferenceInt(getActivity(), "lookup_countriesid"));
                                        // The key is the rate label to two places, so "20" and
                                        // "20.0" both look up "20.00". An empty or non-numeric rate
                                        // throws and falls into the catch.
                                        String uuidValue = (String)options.get(GeneralMethods.formatTo2dp(Double.parseDouble(taxRate)));
                                        partDetails.setTaxitem_uuid(uuidValue);

                                        Map<String, Object> countryMap = GeneralMethods.getDocumentUserProperties(uuidValue);
                                        int id = GeneralMethods.toInt(countryMap.get("id"));

                                        partDetails.setTaxitemID(id);

                                    }

                                } catch (Exception ex) {
                                    // Any failure in the lookup falls back to tax item id 1. That
                                    // includes a missing option, a missing document or a rate such
                                    // as "" that parseDouble rejects.
                                    partDetails.setTaxitemID(1);
                                    Log.d("PricingItemSearchList", ex.getMessage());
                                }

                                loadedPricingItems.add(partDetails);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; consumers read loadedPricingItems instead of the result.
            return null;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // An anonymous subclass, as the loader manager refuses a non-static member class.
        AsyncTaskLoader<Query> loader = new LoadPricingItems(getActivity()) {};
        // Starts the background work as soon as the loader is created.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {

            // Sorts by creation time, newest first, because o2 is compared with o1. For example,
            // items at 1000 and 2000 ms come out as 2000 then 1000. A null list throws here, which
            // the catch below handles.
            Collections.sort(loadedPricingItems, new Comparator<PartDetails>() {
                public int compare(PartDetails o1, PartDetails o2) {
                    return Long.compare(o2.getDateTime(), o1.getDateTime());
                }
            });

            // The sorted list gets a new adapter, which replaces the one from onViewCreated; the
            // search watcher now filters this one.
            adapter = new PricingItemListAdapter(getActivity(), loadedPricingItems, this);
            pricingitemListView.setAdapter(adapter);

            if (adapter != null) {
                // An empty result shows the no-records message with the list hidden. Otherwise the
                // message views are hidden and the list is shown.
                if (adapter.getItemCount() == 0) {
                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
                    pricingitemListView.setVisibility(View.GONE);

                    String errormessage = getString(R.string.error_no_pricingitemrecords_in_list);
                    errormessageView.setText(errormessage);
                } else {
                    GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, null);
                    pricingitemListView.setVisibility(View.VISIBLE);
                }
            } else {
                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
                pricingitemListView.setVisibility(View.GONE);

                String errormessage = getString(R.string.error_no_pricingitemrecords_in_list);
                errormessageView.setText(errormessage);
            }

            // The progress wheel is hidden in both outcomes.
            progresswheel.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Destroying loader 0 after a failure means the next initLoader call builds a new
            // loader through onCreateLoader.
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Subscribe
    public void partSelectedEvent(SendPartDetailsEvent event) {

        // Events can arrive while the fragment is detached. Without this guard, getString below
        // would fail.
        if (getActivity() == null) return;
        String local_reference = DBHelper.nullToEmpty(event.reference);
        // Only events tagged "PricingItemListAdapter" are handled. A quantity of 0 shows the
        // no-results message with the wheel hidden, and any other value hides the message views.
        if (local_reference.equals("PricingItemListAdapter")) {
            int quantity = event.quantity;

            if (quantity == 0) {
                progress_linear.setVisibility(View.VISIBLE);
                errormessageView.setVisibility(View.VISIBLE);
                resultsmessage_icon.setVisibility(View.VISIBLE);
                progresswheel.setVisibility(View.GONE);
                errormessageView.setText(getString(R.string.no_results_found));
                progress_linear.setVisibility(View.VISIBLE);
            } else {
                progress_linear.setVisibility(View.GONE);
                errormessageView.setVisibility(View.GONE);
                resultsmessage_icon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onItemClick(int position) {

        // The row is read from the displayedParts of the adapter currently attached to the list,
        // not from loadedPricingItems, whose order may differ from what is shown.
        PartDetails details = ((PricingItemListAdapter) pricingitemListView.getAdapter()).displayedParts.get(position);
        if (details != null) {
            try {
                // Otto delivers the event to subscribers on this thread before post returns, so
                // receivers get the item before dismiss runs.
                AndroidBusProvider.getInstance().post(new SendPricingItemDetailsEvent(message, details));
            } catch (Exception ex) {
                Log.d("PricingItemSearchList", "Error getting on pricing item");
            }
        }
        // Runs even when details is null or the post failed, so every tap closes the dialog.
        dismiss();
    }
}
