/*
 * Shows outstanding jobs and estimates from a web service in a dialog list, one page at a time
 * while no search text is set, or as a single filtered result set once the user searches. When the
 * user picks an entry, the code may start replication for it and then opens event creation or
 * navigation. onViewCreated sets up an empty phone or tablet adapter and starts the first
 * SearchJobTask. After that, the paging listener, the search button, the keyboard search action
 * and clearing the search field each start a new task. Every task reads and updates the shared
 * fields searchText, pageNumber, jobs and resultsArray. It adds items to the adapter on the UI
 * thread, and onPostExecute rebuilds the adapter over the whole list.
 */
package com.alnodor.v4.Jobs.Common.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Common.Adapters.OutstandingJobListPhoneAdapter;
import com.alnodor.v4.Jobs.Common.Adapters.OutstandingJobListTabletAdapter;
import com.alnodor.v4.Jobs.Common.Model.OutstandingJobDetailsItem;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.paging.listview.PagingListView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a dialog fragment, so dismiss() is how every path here closes it, including after an
 * item is picked.
 */
public class OutstandingJobsFragment extends BaseDialogFragment {

    /**
     * Only one of these two adapters is ever created, chosen by GeneralMethods.isTablet; code
     * touches the other one only inside the matching device branch.
     */
    OutstandingJobListTabletAdapter tabletAdapter;
    OutstandingJobListPhoneAdapter phoneAdapter;
    OutstandingJobDetailsItem currentItem;
    /**
     * Items collected so far, across pages in listing mode. Handlers replace it with a new empty
     * list when a listing restarts or a search begins, and onPostExecute builds the adapter from
     * it.
     */
    ArrayList<OutstandingJobDetailsItem> jobs;
    Map<String, List<Object>> resultMap;
    /**
     * Parsed array from the latest response; it is set to null when the body cannot be parsed and
     * when the server reports no records.
     */
    JSONArray resultsArray = null;
    Toolbar toolbar;
    /**
     * Set from the background thread when no token preference exists; the task then returns before
     * building any request.
     */
    Boolean tokenMissing = Boolean.FALSE;
    /**
     * Built on item click and read later by the delayed runnable, so it has to be a field rather
     * than a local.
     */
    Event event;

    /**
     * The bound views below are used directly from onViewCreated onward, so they must be bound
     * before that callback runs.
     */
    @BindView(R.id.generic_listview)
    PagingListView outstandingJobListview;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.searchbutton)
    IconTextView searchbutton;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progresswheel)
    ProgressWheel progresswheel;
    @BindView(R.id.searchfield)
    EditText mSearchText;
    @BindView(R.id.searchlayout)
    LinearLayout searchlayoutView;
    @BindView(R.id.add)
    AddFloatingActionButton addButton;

    @BindView(R.id.resultsmessage)
    TextView errormessageView;
    @BindView(R.id.divider)
    View dividerView;

    /**
     * An empty value means paged listing mode; a non-empty value makes the task send one search
     * request with no page or limit.
     */
    String searchText = "";
    /**
     * Next page to request, starting at 1. It goes up by one after each response that gets through
     * parsing, and goes back to 1 when a listing restarts.
     */
    Integer pageNumber = 1;
    /**
     * Number of rows asked for per page in listing mode.
     */
    Integer pageLimit = 15;
    /**
     * The most recently started task. The search handlers check its status so a second search
     * cannot start while it is still running.
     */
    SearchJobTask searchTask;
    /**
     * Looked up only on tablets and stays null on phones; every use sits inside an isTablet
     * branch.
     */
    LinearLayout headerLayout;

    /**
     * Stored in onAttach and used as the Context from both the UI thread and the background task.
     */
    private FragmentActivity activity;

    /**
     * Puts the time window and engineer id into the arguments. On item click, the presence of
     * arguments sends the user to CreateEventActivity instead of NavigationActivity.
     */
    public static OutstandingJobsFragment newInstance(long startTime, long endTime, boolean interval, int engineerId) {
        OutstandingJobsFragment fragment = new OutstandingJobsFragment();

        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putLong("endTime", endTime);
        args.putBoolean("interval", interval);
        args.putInt("engineerid", engineerId);
        fragment.setArguments(args);

        return fragment;
    }

    public OutstandingJobsFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView has found the toolbar. The cancel item closes the dialog, and
     * every other item returns false so the click is not consumed.
     */
    void setupToolbar() {

        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.outstanding_jobs));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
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
     * Uses the window token of the view that currently has focus; if nothing has focus there is no
     * keyboard to hide. Any failure is logged and swallowed.
     */
    public void hideKeyboard() {
        try {

            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception exception) {
            Log.d("Error", "Error to hide keyboard", exception);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, otherwise this cast throws a ClassCastException at
        // attach time.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching to the container, as a fragment view must be returned
        // unattached.
        View view = inflater.inflate(R.layout.outstanding_jobs_listview, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        // Only the tablet layout's header is looked up, so headerLayout stays null on phones.
        if (GeneralMethods.isTablet(activity)) {
            headerLayout = (LinearLayout) view.findViewById(R.id.headerlayout);
        }

        // Menu and title are set before the view is returned, so they are in place when the dialog
        // first draws.
        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the list and search bar and shows the progress wheel; they stay that way until the
        // first task's onPostExecute decides between the list and the no-results message.
        try {
            addButton.setVisibility(View.GONE);
            jobs = new ArrayList<>();
            mSearchText.setOnEditorActionListener(editorActionListener);

            searchlayoutView.setVisibility(View.GONE);
            progresswheel.setVisibility(View.VISIBLE);
            progress_linear.setVisibility(View.VISIBLE);

            // Both adapter types are built over the same jobs list and its current size, which is
            // zero at this point.
            if (GeneralMethods.isTablet(activity)) {
                headerLayout.setVisibility(View.GONE);
                tabletAdapter = new OutstandingJobListTabletAdapter(activity, jobs, jobs.size());
                outstandingJobListview.setAdapter(tabletAdapter);
            } else {
                phoneAdapter = new OutstandingJobListPhoneAdapter(activity, jobs, jobs.size());
                outstandingJobListview.setAdapter(phoneAdapter);

            }

            // Lets PagingListView call pagingListener when the user scrolls to the end. Calling
            // onFinishLoading with false later switches this off.
            outstandingJobListview.setHasMoreItems(true);
            outstandingJobListview.setPagingableListener(pagingListener);
            outstandingJobListview.setOnItemClickListener(itemClickListener);
            searchbutton.setOnClickListener(searchClickListener);
            // The list stays hidden until onPostExecute finds at least one job.
            outstandingJobListview.setVisibility(View.GONE);
            // Typing alone never starts a search; that happens through the search button or the
            // keyboard's search action. This watcher reacts only when the field becomes empty.
            mSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        if (dividerView != null) {
                            dividerView.setVisibility(View.GONE);
                        }

                        // Clearing the field restarts the unfiltered listing from the first page.
                        if (s.length() == 0) {
                            if (searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING) {
                                try {
                                    searchTask.cancel(true);
                                } catch (Exception e) {

                                }

                                // Clearing searchText puts the next task into listing mode, so it
                                // sends page and limit instead of search text.
                                searchText = "";
                                try {
                                    jobs = new ArrayList<>();

                                    if (GeneralMethods.isTablet(activity)) {
                                        tabletAdapter.resetItems();
                                        tabletAdapter.notifyDataSetChanged();
                                    } else {
                                        phoneAdapter.resetItems();
                                        phoneAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {

                                }

                                // For example, after three loaded pages pageNumber is 4; clearing
                                // the field resets it so the request asks for page=1 and limit=15.
                                pageNumber = 1;
                                pageLimit = 15;
                                searchTask = new SearchJobTask(pageNumber, pageLimit);
                                searchTask.execute();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The first load runs only when a connection is detected. Without one, the user sees a
            // toast and the progress wheel stays up.
            try {
                ConnectionDetector cd = new ConnectionDetector(activity);
                if (cd.isConnected()) {
                    if (dividerView != null) {
                        dividerView.setVisibility(View.GONE);
                    }
                    searchTask = new SearchJobTask(pageNumber, pageLimit);
                    searchTask.execute();

                } else {
                    Toast.makeText(activity, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception el) {
                Log.d("Error", "error getting on internet connection check");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called by PagingListView at the end of the list. It requests page pageNumber with the
     * current limit and starts a task without checking whether one is running.
     */
    PagingListView.Pagingable pagingListener = new PagingListView.Pagingable() {
        public void onLoadMoreItems() {
            try {

                ConnectionDetector cd = new ConnectionDetector(activity);
                if (cd.isConnected()) {
                    searchTask = new SearchJobTask(pageNumber, pageLimit);
                    searchTask.execute();

                } else {
                    Toast.makeText(activity, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception el) {
                Log.d("Error", "error getting on internet connection check");
            }
        }
    };

    /**
     * Fetches one page or one search result set and turns each JSON record into an
     * OutstandingJobDetailsItem. Every return path in doInBackground gives true, so onPostExecute
     * always runs its body.
     */
    protected class SearchJobTask extends AsyncTask<Context, Integer, Boolean> {

        /**
         * Copied at construction, so changing pageNumber while the task runs does not change the
         * page it requests.
         */
        Integer page;
        Integer limit;

        public SearchJobTask(Integer page, Integer limit) {
            this.page = page;
            this.limit = limit;
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Boolean doInBackground(Context... params) {
            Log.d("commi", "0.1");

            try {

                // The request goes to GeneralMethods.getServer() plus the outstanding jobs and
                // estimates endpoint; the query string is appended below.
                String url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/alloutstandingjobsandestimate?";
                String token = GeneralMethods.getPreferenceString(activity, "token");

                // With no token the task skips the request and the list stays empty, so
                // onPostExecute shows the no-results message.
                if (token == null) {
                    tokenMissing = Boolean.TRUE;
                    return true;
                }

                // HttpUrl.Builder appends each query parameter in turn: first the token, then
                // search_text, then either the search text or page and limit, depending on mode.
                HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
                httpBuilder.addQueryParameter("token", GeneralMethods.getPreferenceString(activity, "token"));
                httpBuilder.addQueryParameter("search_text", "");

                // In search mode the old results are cleared, both in jobs and in the adapter on
                // the UI thread, so search results replace the list rather than extend it.
                if (!DBHelper.nullToEmpty(searchText).equals("")) {
                    jobs = new ArrayList<>();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (GeneralMethods.isTablet(activity)) {
                                tabletAdapter.resetItems();
                                tabletAdapter.notifyDataSetChanged();
                            } else {
                                Log.d("commi", "0.11");
                                phoneAdapter.resetItems();
                                phoneAdapter.notifyDataSetChanged();
                                Log.d("commi", "0.12");
                            }
                        }
                    });

                    httpBuilder.addQueryParameter("search_text", searchText);
                } else {
                    // Example: when pageNumber was 2 at construction, the query carries page=2 and
                    // limit=15.
                    httpBuilder.addQueryParameter("page", String.valueOf(page));
                    httpBuilder.addQueryParameter("limit", String.valueOf(limit));
                }

                Request request = new Request.Builder()
                        .url(httpBuilder.build())
                        .build();

                Response responseBody = null;
                String result = "";

                try {

                    //Send the request
                    responseBody = OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute();

                    // Codes other than 200 and 404 are only logged; the body is still read and
                    // parsed below.
                    if (responseBody.code() == 404 || responseBody.code() == 200) {
                    } else {
                        String error = "SearchScreen";
                        Log.e(error, "Err " + String.valueOf(responseBody.code()));
                    }

                    // Reads the body line by line and joins the lines without separators. An empty
                    // body leaves result null, so the contains check below throws and the task
                    // returns early through that catch.
                    InputStream stream = responseBody.body().byteStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

                    String line = "";
                    result = bufferedReader.readLine();

                    while ((line = bufferedReader.readLine()) != null) {
                        result = result + line;
                    }

                } catch (SocketTimeoutException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.error_internet_timeout), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    if (responseBody != null && responseBody.networkResponse().isSuccessful()) {

                    } else {
                        Toast.makeText(activity, getString(R.string.error_internet_timeout), Toast.LENGTH_LONG).show();
                    }
                }

                resultMap = new LinkedHashMap<>();

                try {
                    // The server's no-records text turns paging off on the UI thread, so the list
                    // stops asking for more pages.
                    if (result.contains("No Records Found")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("commi", "0.13");
                                    outstandingJobListview.onFinishLoading(false, null);
                                    Log.d("commi", "0.14");
                                    resultsArray = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    Log.d("commi", "0.15");
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }


                // When parsing fails, resultsArray is null, so the length check in the next block
                // throws into its catch. That skips the page increment and the finishing call on
                // the UI thread.
                try {

                    resultsArray = new JSONArray(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultsArray = null;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                resultsArray = null;
                                outstandingJobListview.onFinishLoading(false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


                try {
                    Log.d("commi", "0.2");

                    if (resultsArray.length() > 0 && resultsArray != null) {

                        for (int i = 0; i < resultsArray.length(); i++) {
                            try {
                                // Starts from zero and empty defaults, so a record missing any
                                // field still produces an item.
                                currentItem = new OutstandingJobDetailsItem(0, 0, "", "", "", "", "", "", "", "", "");
                                JSONObject jsonObject = resultsArray.getJSONObject(i);
                                Integer id = 0, custId = 0;
                                // Each field is read in its own try block, so one missing or
                                // mistyped key leaves only that field at its default.
                                String uuid = "", propertyUuid = "", type = "", description = "", customerName = "", addressLine1 = "", postCode = "", engineerName = "", desc = "", propertyType = "";


                                try {
                                    id = jsonObject.getInt("id");
                                } catch (JSONException ex) {
                                }

                                try {
                                    uuid = jsonObject.getString("uuid");
                                } catch (JSONException ex) {
                                }

                                try {
                                    propertyUuid = jsonObject.getString("property_uuid");
                                } catch (JSONException ex) {
                                }


                                try {
                                    // Maps the raw record type to the localized job or estimate
                                    // label. Item click compares against these same labels, so a
                                    // type outside the two is kept raw and later refused.
                                    type = jsonObject.getString("recordType");

                                    if (DBHelper.nullToEmpty(type).equals("job")) {
                                        type = getString(R.string.job);
                                    } else if (DBHelper.nullToEmpty(type).equals("estimate")) {
                                        type = getString(R.string.estimate);
                                    }
                                } catch (JSONException ex) {
                                }

                                try {
                                    description = jsonObject.getString("description");
                                } catch (JSONException ex) {
                                }
                                try {

                                    customerName = jsonObject.getString("customerName");
                                } catch (JSONException ex) {
                                }
                                try {
                                    addressLine1 = jsonObject.getString("addressLine1");
                                } catch (JSONException ex) {
                                }
                                try {
                                    postCode = jsonObject.getString("postcode");
                                } catch (JSONException ex) {
                                }

                                try {
                                    propertyType = jsonObject.getString("propertyType");
                                } catch (JSONException ex) {
                                }

                                try {
                                    custId = jsonObject.getInt("customerId");
                                } catch (JSONException ex) {
                                }

                                try {
                                    engineerName = jsonObject.getString("engineerName");
                                } catch (JSONException ex) {
                                }

                                // The customerReference value is held in desc and stored as the
                                // item's customer reference.
                                try {
                                    desc = jsonObject.getString("customerReference");
                                } catch (JSONException ex) {
                                }

                                currentItem.setId(id);
                                currentItem.setUuid(uuid);
                                currentItem.setPropertyUuid(propertyUuid);
                                currentItem.setCustomerId(custId);
                                currentItem.setDescription(description);
                                currentItem.setType(type);
                                currentItem.setCustomerName(customerName);
                                currentItem.setAddressLine1(addressLine1);
                                currentItem.setPostcode(postCode);
                                currentItem.setPropertyType(propertyType);
                                currentItem.setEngineerName(engineerName);
                                currentItem.setCustomerReference(desc);
                                // The item goes into jobs on this thread. A final copy is handed
                                // to the adapter on the UI thread because currentItem is
                                // reassigned on the next loop pass.
                                jobs.add(currentItem);
                                final OutstandingJobDetailsItem addedItem = currentItem;

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (GeneralMethods.isTablet(activity)) {
                                            tabletAdapter.addItem(addedItem);

                                        } else {
                                            phoneAdapter.addItem(addedItem);
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }

                    // Goes up after every parsed response, search mode included, so the next
                    // paging request asks for the following page.
                    pageNumber++;
                    Log.d("commi", "0.3");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // First reports the collected jobs to the list. In search mode, or
                                // when a page came back empty, it then switches paging off.
                                // Example: a page with 0 records has length 0, so no further page
                                // is requested.
                                outstandingJobListview.onFinishLoading(true, jobs);

                                if (!DBHelper.nullToEmpty(searchText).equals("")) {
                                    outstandingJobListview.onFinishLoading(false, null);
                                } else {
                                    if (resultsArray.length() == 0) {
                                        outstandingJobListview.onFinishLoading(false, null);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
            }
            return true;
        }

        /**
         * Runs on the UI thread after doInBackground. With jobs present it shows the search bar
         * and list and rebuilds the adapter over the whole jobs list; otherwise it hides the list
         * and shows the no-results message.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(true);

            if (success) {
                try {
                    Log.d("commi", "0.4");
                    if (jobs.size() > 0) {
                        searchlayoutView.setVisibility(View.VISIBLE);
                        outstandingJobListview.setVisibility(View.VISIBLE);
                        GeneralMethods.hideNoResultsMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);

                        if (GeneralMethods.isTablet(activity)) {
                            headerLayout.setVisibility(View.GONE);
                            // Building a new adapter from jobs replaces the items added one by one
                            // during the background loop with the full list.
                            tabletAdapter = new OutstandingJobListTabletAdapter(activity, jobs, jobs.size());
                            outstandingJobListview.setAdapter(tabletAdapter);
                        } else {
                            phoneAdapter = new OutstandingJobListPhoneAdapter(activity, jobs, jobs.size());
                            outstandingJobListview.setAdapter(phoneAdapter);

                        }
                    } else {
                        progresswheel.setVisibility(View.GONE);
                        outstandingJobListview.setVisibility(View.GONE);
                        GeneralMethods.showNoResultsMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);

                        if (GeneralMethods.isTablet(activity)) {
                            headerLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Handles the keyboard's search action by hiding the keyboard and starting a task if none is
     * running. It returns true to consume that action and false for any other action.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                try {
                    // Check if there is Internet connection
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    if (cd.isConnected()) {
                        if (searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING) {

                            // Trimmed text decides the mode. Empty text clears the list, stops
                            // paging and reloads page 1; non-empty text runs a single search.
                            searchText = mSearchText.getText().toString().trim();
                            pageNumber = 1;
                            pageLimit = 15;

                            if (DBHelper.nullToEmpty(searchText).equals("")) {
                                jobs = new ArrayList<>();
                                outstandingJobListview.onFinishLoading(false, null);
                                if (GeneralMethods.isTablet(activity)) {
                                    tabletAdapter.resetItems();
                                    tabletAdapter.notifyDataSetChanged();
                                } else {
                                    phoneAdapter.resetItems();
                                    phoneAdapter.notifyDataSetChanged();
                                }
                            }

                            searchTask = new SearchJobTask(pageNumber, pageLimit);
                            searchTask.execute();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("Error", "error getting on internet connection check");
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Same flow as the keyboard action. With non-empty text, though, pageNumber and pageLimit are
     * left as they are, which does not matter because search mode sends neither.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.searchbutton) {
                hideKeyboard();
                try {
                    // Check if there is Internet connection
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    if (cd.isConnected()) {
                        if (searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING) {

                            searchText = mSearchText.getText().toString().trim();
                            if (DBHelper.nullToEmpty(searchText).equals("")) {
                                pageNumber = 1;
                                jobs = new ArrayList<>();
                                outstandingJobListview.onFinishLoading(false, null);
                                if (GeneralMethods.isTablet(activity)) {
                                    tabletAdapter.resetItems();
                                    tabletAdapter.notifyDataSetChanged();
                                } else {
                                    phoneAdapter.resetItems();
                                    phoneAdapter.notifyDataSetChanged();
                                }
                            }
                            searchTask = new SearchJobTask(pageNumber, pageLimit);
                            searchTask.execute();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("Error", "error getting on internet connection check");
                }
            }
        }
    };

    /**
     * Copies the picked item, checks diary add permission for its type, may start replication for
     * it and its property, then opens the next screen after a short delay.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                hideKeyboard();

                // A null item, such as a row the adapter does not back, ends the click silently.
                OutstandingJobDetailsItem item = (OutstandingJobDetailsItem) parent.getItemAtPosition(position);
                if (item == null) return;
                OutstandingJobDetailsItem selectedItem = new OutstandingJobDetailsItem(
                        item.getId(),
                        item.getCustomerId(),
                        item.getUuid(),
                        item.getPropertyUuid(),
                        item.getType(),
                        item.getDescription(),
                        item.getCustomerName(),
                        item.getAddressLine1(),
                        item.getPostcode(),
                        item.getPropertyType(),
                        item.getCustomerReference());

                boolean continueWithJob = true;
                Integer eventType = 0;

                // The type is compared with the localized labels set during parsing. Estimates get
                // event type 2 and jobs get event type 3; any other type, or missing diary add
                // permission, ends with the permission toast.
                if (DBHelper.nullToEmpty(selectedItem.getType()).equalsIgnoreCase(getString(R.string.estimate))) {

                    //Permission check.
                    if (!PermissionsHelper.canAdd(activity, Types.DIARY.toString())) {
                        continueWithJob = false;
                    } else {
                        eventType = 2;
                        try {
                            if (!DBHelper.nullToEmpty(selectedItem.getUuid()).equals("")) {
                                try {
                                    // Reads the comma-free check as a substring test on the stored
                                    // string. Replication starts only when the estimate_uuids
                                    // entry exists and does not already contain this uuid, passing
                                    // 4 as the mode.
                                    Map<String, Object> map = App.getDatabase().getLocalDocument("_local/customids", null).getProperties();
                                    if (((String) map.get("estimate_uuids")) != null && !((String) map.get("estimate_uuids")).contains(selectedItem.getUuid())) {
                                        ArrayList<String> start = new ArrayList<>();
                                        start.add(selectedItem.getUuid());
                                        new AdhocReplication().startReplication(false, start, 4, activity);
                                    }
                                } catch (Exception e1) {
                                    Log.d("Error", "Error to start replication", e1);
                                }
                            }
                        } catch (Exception e1) {

                        }
                    }

                } else if (DBHelper.nullToEmpty(selectedItem.getType()).equalsIgnoreCase(getString(R.string.job))) {


                    if (!PermissionsHelper.canAdd(activity, Types.DIARY.toString())) {
                        continueWithJob = false;
                    } else {
                        eventType = 3;
                        try {
                            if (!DBHelper.nullToEmpty(selectedItem.getUuid()).equals("")) {
                                try {
                                    // Same check as for estimates, but against job_uuids and with
                                    // mode 3.
                                    Map<String, Object> map = App.getDatabase().getLocalDocument("_local/customids", null).getProperties();
                                    if (((String) map.get("job_uuids")) != null && !((String) map.get("job_uuids")).contains(selectedItem.getUuid())) {
                                        ArrayList<String> start = new ArrayList<>();
                                        start.add(selectedItem.getUuid());
                                        new AdhocReplication().startReplication(false, start, 3, activity);
                                    }
                                } catch (Exception e1) {
                                    Log.d("Error", "Error to start replication", e1);
                                }
                            }
                        } catch (Exception e1) {

                        }
                    }

                } else {
                    continueWithJob = false;
                }

                // Property replication runs whatever the permission result, using the uuids entry
                // and mode 2.
                try {
                    if (!DBHelper.nullToEmpty(selectedItem.getPropertyUuid()).equals("")) {

                        try {
                            Map<String, Object> map = App.getDatabase().getLocalDocument("_local/customids", null).getProperties();
                            if (((String) map.get("uuids")) != null && !((String) map.get("uuids")).contains(selectedItem.getPropertyUuid())) {
                                ArrayList<String> start = new ArrayList<>();
                                start.add(selectedItem.getPropertyUuid());
                                new AdhocReplication().startReplication(false, start, 2, activity);
                            }
                        } catch (Exception e1) {
                            Log.d("Error", "Error to start replication", e1);
                        }
                    }
                } catch (Exception e) {
                    try {
                        Log.d("Error", "Error to start custom replication", e);
                    } catch (Exception ex) {

                    }
                }
                try {
                    if (continueWithJob) {

                        // The title is built from the customer name, then the address on a new
                        // line, then the postcode after a comma. For a name N, address A and
                        // postcode P this gives "N\nA, P"; with only a postcode it gives "N, P".
                        event = new Event();
                        event.eventType = eventType;
                        event.propertyUuid = item.getPropertyUuid();
                        event.jobUuid = item.getUuid();
                        String title = item.getCustomerName();
                        if (!DBHelper.nullToEmpty(item.getAddressLine1()).equals(""))
                            title += "\n" + item.getAddressLine1();
                        if (!DBHelper.nullToEmpty(item.getPostcode()).equals(""))
                            title += ", " + item.getPostcode();
                        event.title = title;

                        // The Handler is created in a click callback, so the runnable runs on the
                        // main thread 800 milliseconds later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(activity, NavigationActivity.class);
                                intent.putExtra("event", event);



                                // Arguments exist only when the fragment came from newInstance.
                                // Then the stored window and engineer id go to
                                // CreateEventActivity; otherwise NavigationActivity opens with the
                                // event extra and a slide transition.
                                if (getArguments() != null) {
                                    event.startTime = OutstandingJobsFragment.this.getArguments().getLong("startTime");
                                    event.endTime = OutstandingJobsFragment.this.getArguments().getLong("endTime");
                                    event.engineerId = OutstandingJobsFragment.this.getArguments().getInt("engineerid");

                                    Intent intent2 = new Intent(activity, CreateEventActivity.class);
                                    intent2.putExtra("property_uuid", event.propertyUuid);
                                    intent2.putExtra("job_uuid", event.jobUuid);
                                    intent2.putExtra("startTime", event.startTime);
                                    intent2.putExtra("endTime", event.endTime);
                                    intent2.putExtra("EventType", event.eventType);
                                    intent2.putExtra("engineerid", event.engineerId);

                                    activity.startActivity(intent2);
                                    dismiss();
                                } else {
                                    startActivity(intent);
                                    dismiss();
                                    ResourceHelper.transitionSlideRight(activity);
                                }
                            }
                        }, 800);
                    } else {
                        // Shown whenever continueWithJob is false, which covers both missing
                        // permission and an unrecognized type.
                        Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception ev) {
            }
        }
    };
}
