/*
 * Lets the user pick parts for a job, either from the parts-and-prices catalogue or, in stock
 * mode, from the engineer's stock location, and sends them to the server as installed or requested
 * job parts. onCreate reads the intent extras, picks the adapter, and starts loading: stock pages
 * come first when a stock location exists, then catalogue pages are pulled through the
 * searchSubject pipeline, and scrolling asks for more. The search button runs its own paged text
 * search that merges matches into the top of the list. The save menu item works in two presses:
 * the first builds a review list on the second ViewFlipper child, and the second posts installs
 * and requests and then closes. Otto bus events add newly created parts to the list, and a
 * connectivity receiver closes the screen when the network drops.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.PartListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter.PaginationRecyclerview;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter.SelectedPartListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter.StockPartListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.JobpartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Part;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.JobPartResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.StockLocationPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.MultiSelectRecyclerViewAdapter;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.StockPartRefreshEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Activities.PartsAndPricesAddActivity;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.squareup.otto.Subscribe;

import io.reactivex.Flowable;
import io.reactivex.Observer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;
import okhttp3.FormBody;

import net.steamcrafted.loadtoast.LoadToast;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import roboguice.inject.InjectView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

/**
 * Implements the click-listener interfaces of all four list adapters, so each adapter calls back
 * into onItemLongClick, onIncreaseClick and onDecreaseClick here rather than handling selection
 * and quantity changes itself.
 */
public class SettingPartSearchListActivity extends TopActivity implements MultiSelectRecyclerViewAdapter.ViewHolder.ClickListener, StockPartListAdapter.ViewHolder.ClickListener, SelectedPartListAdapter.ViewHolder.ClickListener,PartListAdapter.ViewHolder.ClickListener {
    @InjectView(R.id.parent_linear)
    LinearLayout parentLinear;
    @InjectView(R.id.spinner_loading)
    ContentLoadingProgressBar loadingSpinner;
    /**
     * messageType picks the toolbar menu and gates the save action ("JobPartsList"). jobUuid is
     * used to look up the job and property ids. token is appended to every request URL.
     * requestedBy is written onto each job part created here.
     */
    String messageType, jobUuid, token,requestedBy;
    MenuItem filterMenuItem;
    ConnectionDetector connectionDetector;
    LoadToast loadToast;
    /**
     * Passed as the first list argument to StockPartListAdapter in stock mode.
     */
    ArrayList<StockLocationPartDetails> stockLocationParts;
    /**
     * Each value emitted here triggers one catalogue page fetch through createSearchSubscription.
     * The emitted value itself is ignored, because the page number comes from partsPageCount.
     */
    private PublishProcessor<Integer> searchSubject;
    /**
     * Holds the catalogue search subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable;
    @InjectView(R.id.parts_listview)
    RecyclerView partsListView;
    @InjectView(R.id.selectedparts_listview)
    RecyclerView selectedPartsListView;
    private RecyclerView.LayoutManager layoutManager;
    SelectedPartListAdapter selectedPartListAdapter;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    /**
     * onCreate creates only one of these two adapters, chosen by isStockMode, so the other stays
     * null for the life of the screen.
     */
    MultiSelectRecyclerViewAdapter multiSelectAdapter;
    StockPartListAdapter stockPartListAdapter;
    /**
     * Assigned only when the intent supplies a non-empty part type list; otherwise it stays null
     * when handed to MultiSelectRecyclerViewAdapter.
     */
    ArrayList<PartDetails> partTypes;
    @InjectView(R.id.nopartsText)
    TextView messageText;
    @InjectView(R.id.textHint)
    TextView hintText;
    @InjectView(R.id.no_results_layout)
    LinearLayout noResultsLayout;
    @InjectView(R.id.loadData)
    ProgressWheel progressWheel;
    @InjectView(R.id.texthintLayout)
    LinearLayout textHintLayout;
    @InjectView(R.id.newpartsLayout)
    LinearLayout newPartsLayout;
    @InjectView(R.id.searchText)
    EditText searchEditText;
    @InjectView(R.id.loadUser)
    ProgressBar loadingProgressBar;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    ArrayList<PartDetails> partDetailsCache = new ArrayList<>();
    ArrayList<PartDetails> partTypeList = new ArrayList<>();
    ArrayList<StockLocationPartDetails> stockLocationPartsCache = new ArrayList<>();
    /**
     * employeeId is the engineer's stock location id, and 0 means none. partsPageCount is
     * pre-incremented before each catalogue request, so the first request asks for page 1.
     * stockPageNumber and searchPageNumber are added to 1 when building their requests.
     */
    int employeeId = 0, partsPageCount = 0, stockPageNumber = 0, searchPageNumber = 0;
    /**
     * Overwritten in onCreate by the "module" extra, so it can become null there. It is passed to
     * PartListAdapter when the review list is built.
     */
    String moduleName = "parts";
    @InjectView(R.id.searchPartbutton)
    Button searchButton;
    @InjectView(R.id.selectedPartsLayout)
    LinearLayout selectedPartsLayout;
    /**
     * Rebuilt from scratch on every save press in stock mode; the review adapter and the send loop
     * both read it.
     */
    ArrayList<StockLocationPartDetails> selectedStockParts = new ArrayList<>();
    /**
     * isStockMode chooses which adapter and which server data the screen uses. isSearching lets
     * search results re-insert parts that are already listed, so matches move to the top.
     */
    Boolean isStockMode = false, isSearching = false;
    /**
     * Read from the stored document properties of jobUuid; they form the job parts URL and the
     * JobID field of an install request.
     */
    int jobId = 0, propertyId = 0;
    final APIService apiService = APIUtils.getAPIService();
    /**
     * loading blocks scroll pagination while a page is being fetched or text is being typed.
     * taxEnabled switches between the intlparts and parts endpoints and between a tax item id and
     * a plain VAT rate.
     */
    public boolean loading = false, taxEnabled = false, useSecondaryTax = false;
    /**
     * Registered in onResume and unregistered in onPause, so the screen reacts to connectivity
     * changes only while it is in the foreground.
     */
    protected final SettingPartSearchListActivity.ConnectionChange connectionChangeReceiver = new SettingPartSearchListActivity.ConnectionChange();
    protected final IntentFilter connectivityFilterIntent = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    /**
     * Posts one job part to the job's part endpoint. On success it copies the server's job part id
     * into jobPartDetails and posts a StockPartRefreshEvent carrying it. Each response or failure
     * ends with setResult(1) and finish(). When several parts are sent in a loop, the first reply
     * to arrive closes the screen.
     */
    private void requestPart(JobpartRequest partRequest, final JobPartDetails jobPartDetails) {
        if (token != null) {
             // Example with propertyId 12 and jobId 34: taxEnabled true gives
             // ".../customers/12/jobs/34/intlparts?token=…", and false gives the same path ending
             // in "/parts?token=…".
             String url = taxEnabled ? (GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/intlparts?token=" + token) : (GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/parts?token=" + token);

            apiService.addRequestedPart(url, partRequest).enqueue(new Callback<JobPartResponse>() {
                @Override
                public void onResponse(Call<JobPartResponse> call, Response<JobPartResponse> response) {
                    // A non-2xx status is not an exception in Retrofit, so success and server
                    // errors are told apart here rather than in onFailure.
                    if (response.isSuccessful()) {
                        try {
                            loadingSpinner.hide();
                            Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.update_partstatus), Toast.LENGTH_LONG).show();
                            // A missing body or any other exception in this block is only logged.
                            // The setResult and finish after the if-else still run, so the screen
                            // closes either way.
                            jobPartDetails.setJobpartid(response.body().getJobPartId());
                            AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("SettingPartSearch",jobPartDetails));
                            setResult(1);
                            finish();
                        } catch (Exception e) {
                            Log.d("SettingPartSearch", e.getMessage());
                        }
                    } else {
                        loadingSpinner.hide();
                        // The server error is shown to the user through DBHelper.showResponseError
                        // first. The status code, message and error body are then logged whether
                        // or not that display succeeded.
                        Map<String, String> params = new HashMap<>();
                        try {
                            DBHelper.showResponseError("requestedpart", SettingPartSearchListActivity.this,response);
                        } catch (Exception e) {
                            Log.d("SettingPartSearch", e.getMessage());
                        }
                        params.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                        Log.d("SettingPartSearch", params.toString());
                    }
                    // Reached after both the success and error branches, so a failed request also
                    // closes the screen with result 1.
                    setResult(1);
                    finish();
                }

                @Override
                public void onFailure(Call<JobPartResponse> call, Throwable t) {
                    loadingSpinner.hide();
                    Bugsnag.notify(t);
                    setResult(1);
                    finish();
                }

            });
        } else {
            // Without a token no request is made and the screen stays open, so the caller receives
            // no result.
            Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.error_server), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the request for the next catalogue page of 20 parts; the network call runs on the io
     * scheduler and results arrive on the main thread. partsPageCount advances when the Flowable
     * is built, before any response, so a page that later fails is not asked for again.
     */
    private Flowable<Response<PartsandpriceResponse>> fetchPartsPage() {
        String url = GeneralMethods.getServerApi() + "partsandprices" + "?token=" + token;
        return apiService.getparts(url, 20, ++partsPageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches a page of 20 stock location parts for employeeId and hands each page to
     * stockPartListAdapter. While a page comes back full, another stock request is made. Once a
     * shorter page arrives, or the request errors while online, the catalogue pipeline is started
     * so catalogue parts follow the stock parts.
     */
    private void loadStockLocations() {
        try {
            String url = GeneralMethods.getServerApi() + "mob_get_stock_location_details/" + employeeId;
            url = url + "?token=" + token;
            apiService.getStockLocations(url, 20, stockPageNumber + 1).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<StockPartLists>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(StockPartLists spartlistRespone) {
                            if (spartlistRespone != null) {
                                try {
                                    stockPartListAdapter.setStockpartlistResponse(spartlistRespone);
                                    try {
                                        // A page with 20 or more current parts is treated as
                                        // possibly followed by more. A null list or a shorter page
                                        // ends the stock loading.
                                        if (spartlistRespone.getCurrentParts() != null && spartlistRespone.getCurrentParts().size() >= 20) {
                                            loadStockLocations();
                                            stockPageNumber++;

                                        } else {
                                            // The catalogue pipeline is only started when online.
                                            // Offline, the list keeps just the stock parts already
                                            // loaded and the spinner is not hidden here.
                                            if (connectionDetector.isConnectingToInternet()) {
                                                Disposable subscription = createSearchSubscription();
                                                compositeDisposable.add(subscription);
                                                // The subscription is added before this emit on
                                                // purpose: a PublishProcessor delivers only to
                                                // subscribers already present, so an earlier emit
                                                // would be lost.
                                                searchSubject.onNext(0);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Bugsnag.notify(e);
                                    }
                                } catch (Exception e) {
                                    Bugsnag.notify(e);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A stock request error still falls through to catalogue loading when
                            // online. Offline, the screen shows a toast and closes.
                            if (connectionDetector.isConnectingToInternet()) {
                                Disposable subscription = createSearchSubscription();
                                compositeDisposable.add(subscription);
                                searchSubject.onNext(0);
                            } else {
                                Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception exception) {
            // Catches exceptions thrown while building or subscribing to the request, not response
            // errors, and shows the no-connection message in the empty-state layout.
            showErrorMessage(getString(R.string.part_internet_connection));
        }

    }

    /**
     * Builds the catalogue paging pipeline. Each trigger shows the small progress bar, fetches the
     * next page, and hands the response to handlePartsResponse on the main thread. concatMap runs
     * fetches one at a time in emission order. onBackpressureDrop discards triggers that arrive
     * while concatMap cannot accept more, instead of failing the stream.
     */
    private Disposable createSearchSubscription() {
        try {
            return searchSubject.onBackpressureDrop()
                    .doOnNext((id) -> showSearching(id))
                    .concatMap((ids) -> startPartsFetch(ids))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext((response) -> handlePartsResponse(response))
                    .doOnError((error) -> handleSearchError(error))
                    .subscribe();
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Setting loading here stops onLoadMore from emitting further triggers until
     * handlePartsResponse or handleSearchError clears it.
     */
    private void showSearching(Integer id) throws Exception {
        loading = true;
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Errors of a single page are handled and then replaced with an empty Flowable. The outer
     * pipeline therefore never sees the error and keeps accepting later triggers. The id argument
     * is not used.
     */
    private Publisher<Response<PartsandpriceResponse>> startPartsFetch(Integer id) throws Exception {
        return fetchPartsPage()
                .doOnError((error) -> handleSearchError(error))
                .onErrorResumeNext(Flowable.<Response<PartsandpriceResponse>>empty());
    }

    /**
     * A successful page is passed to whichever adapter matches isStockMode; in stock mode it goes
     * with the false flag. A non-2xx page is logged and reported to Bugsnag. After either branch,
     * loading is cleared and the spinner gives way to the list content.
     */
    private void handlePartsResponse(Response response) throws Exception {
        if (response.isSuccessful()) {
            if(isStockMode)
                stockPartListAdapter.setPartsandpriceResponse((PartsandpriceResponse) response.body(), false);
            else
                multiSelectAdapter.setPartpriceResponse((PartsandpriceResponse) response.body());
        } else {
            Log.e("SettingPartSearch", response.code() + " " + response.message());
            Bugsnag.notify(new Exception(response.code() + response.message()));
        }
        loading = false;
        loadingProgressBar.setVisibility(View.GONE);
        loadingSpinner.hide();
        parentLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Clears loading and the small progress bar for any error. The main spinner is hidden and the
     * content shown only when the error is an HttpException; any other error leaves the
     * full-screen spinner visible.
     */
    private void handleSearchError(Throwable error) throws Exception {
        loading = false;
        loadingProgressBar.setVisibility(View.GONE);
        if (error instanceof HttpException) {
            Log.d("SettingPartSearch", ((HttpException) error).response().message());
            loadingSpinner.hide();
            parentLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the search box and opens PartsAndPricesAddActivity when the user may add
     * parts-and-prices entries; otherwise it only shows a permission toast. The
     * "SettingPartSearch" extras match the reference string partSelectedEvent checks for newly
     * created parts.
     */
    private void onAddPartClicked(View v) {
        if (PermissionsHelper.canAdd(SettingPartSearchListActivity.this, Types.PARTSANDPRICES.toString())) {
            searchEditText.setText("");
            Intent createPart = new Intent(SettingPartSearchListActivity.this, PartsAndPricesAddActivity.class);
            createPart.putExtra("SettingPartSearch", "SettingPartSearch");
            createPart.putExtra("message", "SettingPartSearch");
            startActivity(createPart);
        } else {
            Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only non-empty text starts a search; text of spaces passes this check but is trimmed to ""
     * in the request. Each new search restarts at page 1 and sets isSearching, so matches already
     * listed are moved to the top.
     */
    private void onSearchClicked(View v) {
        if (!searchEditText.getText().toString().equals("")) {
            loadToast.setText(getString(R.string.searching));
            loadToast.show();
            searchPageNumber = 0;
            isSearching = true;
            startSearch();
        }
    }

    /**
     * Requests one page of catalogue parts matching the trimmed search text against part and
     * manufacturer number. It inserts each returned part at the top of the current adapter, and
     * asks for the next page while pages come back full. Nothing happens when token is null.
     */
    private void startSearch() {
        final APIService apiService = APIUtils.getAPIService();
        String url = GeneralMethods.getServerApi() + "partsandprices";
        if (token != null) {
            // The query is URL-encoded, so for example "  ab 12 " becomes "ab%2012" after trimming
            // and encoding.
            url = url + "?token=" + token + "&part_and_mpn=" + Uri.encode(searchEditText.getText().toString().trim());
            try {
                // Pages are 1-based: searchPageNumber 0, as reset by onSearchClicked, requests
                // page 1 with 20 results per page.
                apiService.getSearchPartprices(url, 20, searchPageNumber + 1).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<PartsandpriceResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(PartsandpriceResponse partsandpriceResponse) {
                                // A null or empty page skips all merging and goes straight to the
                                // success toast.
                                if (partsandpriceResponse != null && partsandpriceResponse.getPartsandprices() != null && partsandpriceResponse.getPartsandprices().size() != 0) {
                                    loading=true;
                                    for (int i = 0; i < partsandpriceResponse.getPartsandprices().size(); i++) {
                                        PartsandpriceResponse.Partsandprices partsAndPrices = partsandpriceResponse.getPartsandprices().get(i);
                                        if(isStockMode){
                                            // A part whose id is already in the description map is
                                            // skipped during plain paging. During a user search it
                                            // is processed anyway, so an existing entry is moved
                                            // to the top rather than left in place.
                                            if(!stockPartListAdapter.descriptionsById.keySet().contains(partsAndPrices.getId()) || isSearching){
                                                // A catalogue entry becomes a stock row: uuid, id,
                                                // description, manufacturer number, VAT, markup and
                                                // price are copied, and the remaining arguments are
                                                // filled with "0", false and 0.
                                                StockLocationPartDetails details = new StockLocationPartDetails(partsAndPrices.getUuid(),
                                                        partsAndPrices.getId(),
                                                        partsAndPrices.getDescription(),
                                                        "0",
                                                        "0",
                                                        "0",
                                                        partsAndPrices.getManufacturepartnumber(),
                                                        false,
                                                        "0",
                                                        "0",
                                                        partsAndPrices.getVat(),
                                                        partsAndPrices.getMarkup(),
                                                        partsAndPrices.getPrice(),
                                                        0);

                                                // Fetched before the containment check, so when the
                                                // id is already known, item is the existing row
                                                // object.
                                                StockLocationPartDetails item = stockPartListAdapter.partsById.get(partsAndPrices.getId());

                                                // A new id registers the freshly built row. A known
                                                // id removes its existing row from both lists and
                                                // reuses it, so re-inserting at index 0 moves it
                                                // without duplicating it or losing its state.
                                                if (!stockPartListAdapter.partsById.keySet().contains(partsAndPrices.getId())) {
                                                    stockPartListAdapter.partsById.put(partsAndPrices.getId(), details);
                                                } else {
                                                    stockPartListAdapter.parts.remove(item);
                                                    stockPartListAdapter.allParts.remove(item);
                                                    details=item;
                                                }
                                                // Inserted at index 0 of both the visible list and
                                                // the full list, so the filtered and unfiltered
                                                // views stay in step.
                                                stockPartListAdapter.parts.add(0,details);
                                                stockPartListAdapter.allParts.add(0,details);
                                                if (!stockPartListAdapter.descriptionsById.keySet().contains(partsAndPrices.getId())) {
                                                    stockPartListAdapter.descriptionsById.put(partsAndPrices.getId(), partsAndPrices.getDescription());
                                                }
                                                // One inserted row is reported per part and the list
                                                // scrolls to the top to show it. A full refresh
                                                // follows after the loop.
                                                stockPartListAdapter.notifyItemRangeInserted(0, 1);
                                                partsListView.smoothScrollToPosition(0);
                                                noResultsLayout.setVisibility(View.GONE);
                                            }
                                        }
                                        else {
                                             // Same merge as the stock branch, but building
                                             // PartDetails for the multi-select adapter, whose VAT
                                             // and price are held as strings.
                                             if(!multiSelectAdapter.descriptionById.keySet().contains(partsAndPrices.getId()) || isSearching){
                                                 PartDetails details = new PartDetails(partsAndPrices.getId(),
                                                         partsAndPrices.getUuid(),
                                                         partsAndPrices.getDescription(),
                                                         String.valueOf(partsAndPrices.getVat()),
                                                         partsAndPrices.getMarkup(),
                                                         String.valueOf(partsAndPrices.getPrice()),
                                                         partsAndPrices.getManufacturepartnumber(),
                                                         0,
                                                         1.0,
                                                         false,
                                                         1,
                                                         "");

                                                 // The tax item id and uuid are copied only when tax
                                                 // setup is enabled and the catalogue entry carries a
                                                 // settings tax item; otherwise they keep the
                                                 // constructor's values.
                                                 if (partsAndPrices.getSettingstaxitemid() != null && taxEnabled) {
                                                     details.setTaxitemID(partsAndPrices.getSettingstaxitemid().getId());
                                                     details.setTaxitem_uuid(partsAndPrices.getSettingstaxitemid().getUuid());
                                                 }

                                                 // Looked up before the containment check, so a known
                                                 // id reuses the existing PartDetails object,
                                                 // including its selection and quantity.
                                                 PartDetails item = multiSelectAdapter.partsById.get(partsAndPrices.getId());

                                                 if (!multiSelectAdapter.partsById.keySet().contains(partsAndPrices.getId())) {
                                                     multiSelectAdapter.partsById.put(partsAndPrices.getId(), details);
                                                 } else {
                                                     multiSelectAdapter.items.remove(item);
                                                     multiSelectAdapter.allItems.remove(item);
                                                     details=item;
                                                 }
                                                 multiSelectAdapter.items.add(0,details);
                                                 multiSelectAdapter.allItems.add(0,details);
                                                 if (!multiSelectAdapter.descriptionById.keySet().contains(partsAndPrices.getId())) {
                                                     multiSelectAdapter.descriptionById.put(partsAndPrices.getId(), partsAndPrices.getDescription());
                                                 }
                                                 multiSelectAdapter.notifyItemRangeInserted(0, 1);
                                                 partsListView.smoothScrollToPosition(0);
                                                 noResultsLayout.setVisibility(View.GONE);
                                             }
                                        }
                                    }
                                    // A full refresh after the loop, so rows whose positions moved
                                    // during the merge are redrawn.
                                    if (isStockMode)
                                        stockPartListAdapter.notifyDataSetChanged();
                                    else
                                        multiSelectAdapter.notifyDataSetChanged();

                                    // A full page means more results may follow
                                    if(partsandpriceResponse.getPartsandprices().size()==20) {
                                        noResultsLayout.setVisibility(View.GONE);
                                        // A full page of 20 keeps paging, and the return skips the
                                        // success toast, so the toast completes only after the
                                        // last, shorter page.
                                        startSearch();
                                        searchPageNumber++;
                                        return;
                                    }
                                }
                                // Reached for an empty page or a final partial page, and ends the
                                // "searching" toast with success.
                                loadToast.success();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any network or parsing error marks the toast as failed. Results
                                // merged from earlier pages stay in the list.
                                loadToast.error();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the selected count from the adapter currently on the list. The cast relies on
     * isStockMode matching the adapter set in onCreate. For example, 0 selected shows the plain
     * part title and 3 selected shows "Selected(3)".
     */
    private void updateTitle() {
        int count = 0;
        if(isStockMode)
            count =((StockPartListAdapter) partsListView.getAdapter()).getSelectedItemCount();
        else
            count =((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).getSelectedItemCount();

        if (count == 0) {
            toolbar.setTitle(getString(R.string.part));
        } else {
            toolbar.setTitle("Selected(" + count + ")");
        }
    }

    /**
     * Switches to the empty-state layout: the message and hint are shown, and the progress wheel
     * and the text-hint row are hidden.
     */
    private void showErrorMessage(String message){
        noResultsLayout.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        messageText.setText(message);
        textHintLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the row at position in the adapter's visible list and lets the adapter toggle it:
     * selectPart in stock mode, toggleSelection otherwise. The title is then refreshed from the
     * new count.
     */
    private void toggleItemSelection(int position) {
        if(isStockMode) {
            StockLocationPartDetails item = ((StockPartListAdapter) partsListView.getAdapter()).parts.get(position);
            stockPartListAdapter.selectPart(position, item);
        }
        else {
            PartDetails item = ((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).items.get(position);
            multiSelectAdapter.toggleSelection(position, item);
        }
        updateTitle();
    }

    /**
     * Inflates the toolbar menu and installs its click handler. It must run after isStockMode and
     * messageType are set, as onCreate does. Stock mode keeps a reference to the filter item so
     * the review flip can hide and restore it. For "JobPartsList" the pricing menu is used with
     * its add item hidden; any other message type gets a cancel-only menu.
     */
    void setupToolbarMenu() {
        if(isStockMode) {
            toolbar.inflateMenu(R.menu.stock_addpart_menu);
            filterMenuItem = toolbar.getMenu().findItem(R.id.filter);
        }
        else {
            if(messageType.equalsIgnoreCase("JobPartsList")) {
                toolbar.inflateMenu(R.menu.basicestimate_pricing_menu);
                MenuItem addItem = toolbar.getMenu().findItem(R.id.add);
                addItem.setVisible(false);
            }
            else
                toolbar.inflateMenu(R.menu.generic_cancel);
        }
        toolbar.setTitle(getString(R.string.part));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();

                switch (id) {

                    // Save does nothing unless the screen was opened for "JobPartsList" and the
                    // device is online; in every case the handler returns true.
                    case R.id.save:
                        if(messageType.equalsIgnoreCase("JobPartsList") && connectionDetector.isConnectingToInternet()){
                            Map<String, PartDetails> accumulator = new HashMap<>();
                            Map<Integer, PartDetails> seen = new HashMap<>();
                            // Today's date is computed once per press, both as milliseconds and as
                            // text like "Mon 03 Jun 2024" from the pattern below. It becomes the
                            // shipping date of each part in the non-stock review list.
                            long todayMillis =0;
                            String od="";
                            try {
                                Date today = new Date();
                                DateTime dateTime = new DateTime(today);
                                todayMillis = dateTime.getMillis();
                                SimpleDateFormat onDate = new SimpleDateFormat("EEE dd MMM yyyy");
                                od = onDate.format(today);

                            } catch (Exception e) {
                                Log.d("SettingPartSearch","Error getting on date format");
                            }
                            // Stock mode works in two presses. On the list screen the first press
                            // builds selectedStockParts and flips to the review screen. On the
                            // review screen the second press sends installs and requests and then
                            // closes.
                            if(isStockMode){
                                if (partsListView.getAdapter() != null && ((StockPartListAdapter) partsListView.getAdapter()).getSelectedItems() != null) {
                                    if(!connectionDetector.isConnectingToInternet()){
                                        Toast.makeText(SettingPartSearchListActivity.this,getString(R.string.stock_internet_connection),Toast.LENGTH_SHORT).show();
                                        SettingPartSearchListActivity.this.finish();
                                    }
                                    // A fresh list on each press, so parts deselected since the
                                    // last press do not carry over.
                                    selectedStockParts = new ArrayList<>();
                                    List<StockLocationPartDetails> selected = ((StockPartListAdapter) partsListView.getAdapter()).getSelectedItems();
                                    // Nothing is sent or shown when no row is selected.
                                    if(selected.size() == 0){
                                        Toast.makeText(SettingPartSearchListActivity.this, "Select one part", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                    for (int i = 0; i < selected.size(); i++) {
                                        StockLocationPartDetails details = selected.get(i);
                                        double quantity = 0 ;
                                        try {
                                            // The chosen quantity comes from the adapter's
                                            // quantity map by part id. A missing entry fails on
                                            // unboxing and is caught, and a zero quantity is
                                            // skipped, so neither kind of part reaches the review
                                            // list.
                                            quantity = ((StockPartListAdapter) partsListView.getAdapter()).partQuantities.get(details.getPart_id());
                                            if(quantity==0){
                                                continue;
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        details.setQuantity(quantity);
                                        double selectedQty = details.getQuantity();
                                        // qtyVan is the stock available in the van, parsed from
                                        // its string form.
                                        double qtyVan = Double.parseDouble(details.getAvailable_stock());
                                        double requestedPart=0;
                                        // On the review screen the amounts the user may have
                                        // edited come from SelectedPartListAdapter's entry for the
                                        // same object. If the object is not found there, the index
                                        // is -1, the lookup throws, and the part is skipped.
                                        if(viewFlipper.getDisplayedChild()==1){
                                            int reviewIndex = ((SelectedPartListAdapter) selectedPartsListView.getAdapter()).stockParts.indexOf(details);
                                            try {
                                                requestedPart = Double.parseDouble(((SelectedPartListAdapter) selectedPartsListView.getAdapter()).stockParts.get(reviewIndex).getRequested_part());
                                            } catch (Exception e) {
                                                continue;
                                            }
                                            // String.format with a string holding no format
                                            // specifiers returns it unchanged, so this just stores
                                            // the re-parsed number, for example "2" becomes "2.0".
                                            details.setFromvan_opart(String.format(String.valueOf(Double.parseDouble(((SelectedPartListAdapter) selectedPartsListView.getAdapter()).stockParts.get(reviewIndex).getFromvan_opart()))));
                                            details.setRequested_part(String.format(String.valueOf(requestedPart)));
                                        }
                                        else {
                                            // Take what the van holds and request the remainder
                                            double resultQty = qtyVan - selectedQty;
                                            details.setFromvan_opart(String.valueOf(qtyVan));
                                            if(selectedQty<qtyVan && selectedQty !=0){
                                                details.setFromvan_opart(String.valueOf(selectedQty));
                                            }

                                            // Worked cases with van stock 5: selecting 3 gives a
                                            // result of 2, so 3 come from the van and 0 are
                                            // requested; selecting 5 gives 0, so 5 come from the
                                            // van and 0 are requested. With van stock 2 and 5
                                            // selected, the negative branch below takes 2 from the
                                            // van and requests 3.
                                            if (resultQty == 0) {
                                                selectedQty = resultQty;
                                                // With an exact match, the whole van amount is taken
                                                // when it is positive, otherwise the result (0) is
                                                // stored.
                                                if(qtyVan>0){
                                                    details.setFromvan_opart(String.valueOf(qtyVan));
                                                }
                                                else {
                                                    details.setFromvan_opart(String.valueOf(resultQty));
                                                }
                                            } else if (resultQty < 0) {
                                                if(qtyVan>0){
                                                    details.setFromvan_opart(String.valueOf(qtyVan));
                                                    selectedQty=selectedQty-qtyVan;

                                                }
                                                else {
                                                    details.setFromvan_opart(String.valueOf(0));
                                                }
                                            } else {
                                                selectedQty = 0;
                                            }
                                            // The requested amount is stored as text, for example
                                            // 3 becomes "3.0", and parsed back with
                                            // Double.parseDouble when sending.
                                            details.setRequested_part(String.format(String.valueOf(selectedQty)));
                                        }
                                        selectedStockParts.add(details);
                                    }
                                    // The first flip hides the filter, the selected-parts row and
                                    // the new-part row, and adds a back arrow whose handler flips
                                    // back and restores all three.
                                    if (viewFlipper.getDisplayedChild() == 0) {
                                        filterMenuItem.setVisible(false);
                                        selectedPartsLayout.setVisibility(View.GONE);
                                        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                                        newPartsLayout.setVisibility(View.GONE);
                                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                viewFlipper.showPrevious();
                                                selectedPartsLayout.setVisibility(View.VISIBLE);
                                                filterMenuItem.setVisible(true);
                                                newPartsLayout.setVisibility(View.VISIBLE);
                                                toolbar.setNavigationIcon(null);
                                            }
                                        });
                                    } else {
                                        // On the review screen the hidden views are shown again
                                        // before sending; the screen then closes at the end of the
                                        // send loop.
                                        selectedPartsLayout.setVisibility(View.VISIBLE);
                                        filterMenuItem.setVisible(true);
                                        newPartsLayout.setVisibility(View.VISIBLE);
                                        toolbar.setNavigationIcon(null);
                                    }
                                    // Only the first press builds the review adapter over
                                    // selectedStockParts and returns, so nothing is sent until the
                                    // user confirms on the review screen.
                                    if (viewFlipper.getDisplayedChild() == 0) {
                                        viewFlipper.showNext();
                                        layoutManager = new LinearLayoutManager(SettingPartSearchListActivity.this);
                                        selectedPartsListView.setLayoutManager(layoutManager);
                                        selectedPartListAdapter = new SelectedPartListAdapter(SettingPartSearchListActivity.this, selectedStockParts, SettingPartSearchListActivity.this);
                                        selectedPartsListView.setAdapter(selectedPartListAdapter);
                                        return false;
                                    }
                                    else{
                                        // Each part can produce two independent requests: an
                                        // install of the from-van amount, and a request for the
                                        // remainder through requestPart. Both are skipped when the
                                        // device is offline at that moment.
                                        for (int i = 0; i < selectedStockParts.size(); i++) {
                                            if (Double.parseDouble(selectedStockParts.get(i).getFromvan_opart()) > 0 && connectionDetector.isConnectingToInternet()) {
                                                // The install goes to the stock record of the part,
                                                // "stocks/{partId}/installs", with the token as a
                                                // query parameter.
                                                String postInstall = GeneralMethods.getServerApi() + "stocks/" + selectedStockParts.get(i).getPart_id() + "/installs?token=" + token;

                                                // The install body is form-encoded: part id, job id,
                                                // and the from-van quantity formatted to two decimal
                                                // places.
                                                FormBody requestBody = new FormBody.Builder()
                                                        .add("partId", String.valueOf(selectedStockParts.get(i).getPart_id()))
                                                        .add("JobID", String.valueOf(jobId))
                                                        .add("quantity", GeneralMethods.formatTo2dp(Double.parseDouble(selectedStockParts.get(i).getFromvan_opart())))
                                                        .build();

                                                // The spinner is shown and the content hidden once
                                                // per request sent; the screen closes after the loop
                                                // regardless.
                                                loadingSpinner.show();
                                                parentLinear.setVisibility(View.GONE);
                                                // An empty JobPartDetails is filled through setters
                                                // from the stock row. It is marked Installed and
                                                // FromStock, and is what listeners of
                                                // StockPartRefreshEvent receive.
                                                JobPartDetails jobPartDetails = new JobPartDetails(0,"", "","","",0.0,0.0,0.0,0.0,0.0,"","","","",0,0.0,0.0,null,0,0,false,1);
                                                jobPartDetails.setDescription(selectedStockParts.get(i).getDescription());
                                                // A manufacturer number is kept and appended to the
                                                // description, for example "Valve" with "MX-1"
                                                // becomes "Valve (MX-1)".
                                                if(!DBHelper.nullToEmpty(selectedStockParts.get(i).getManufacturer_no()).equals("")) {
                                                    jobPartDetails.setManufacturer_no(selectedStockParts.get(i).getManufacturer_no());
                                                    jobPartDetails.setDescription(selectedStockParts.get(i).getDescription() + " (" + selectedStockParts.get(i).getManufacturer_no() + ")");
                                                }
                                                jobPartDetails.setPart_uuid(selectedStockParts.get(i).getPart_uuid());
                                                jobPartDetails.setSettingpartId(selectedStockParts.get(i).getPart_id());
                                                jobPartDetails.setStatus("Installed");
                                                jobPartDetails.setFulfilltype("FromStock");
                                                jobPartDetails.setQuantity(Double.parseDouble(selectedStockParts.get(i).getFromvan_opart()));
                                                jobPartDetails.setUnitcost(GeneralMethods.toDouble(selectedStockParts.get(i).getPrice()));
                                                // With tax setup enabled the part carries a tax item
                                                // id; otherwise it carries the plain VAT rate.
                                                if(taxEnabled)
                                                    jobPartDetails.setTaxItemId(selectedStockParts.get(i).getTaxitemId());
                                                else
                                                    jobPartDetails.setVatrate(GeneralMethods.toDouble(selectedStockParts.get(i).getVatrate()));

                                                // Markup is stored as a number with any "%" removed,
                                                // for example "15%" gives 15.0.
                                                jobPartDetails.setMarkup(GeneralMethods.toDouble(DBHelper.nullToEmpty(selectedStockParts.get(i).getMarkup()).replace("%", "")));
                                                jobPartDetails.setRequested_by(requestedBy);
                                                Date today = Calendar.getInstance().getTime();
                                                SimpleDateFormat onDate = new SimpleDateFormat("EEE dd MMM yyyy");
                                                String requestedOn = onDate.format(today);
                                                jobPartDetails.setRequested_datetime(requestedOn);
                                                // Sale price is the price plus markup percent of it:
                                                // price 40 with markup "15%" adds 6 and gives 46.0.
                                                // A zero or unparsable markup adds nothing.
                                                double markupAmount = 0;
                                                Double markupPercent = GeneralMethods.toDouble(DBHelper.nullToEmpty((selectedStockParts.get(i).getMarkup())).replace("%", ""));
                                                if (markupPercent!=0) {
                                                    markupAmount = (GeneralMethods.toDouble(selectedStockParts.get(i).getPrice())/100) * markupPercent;
                                                }
                                                jobPartDetails.setSaleprice(GeneralMethods.toDouble(selectedStockParts.get(i).getPrice()) + markupAmount);
                                                // Success shows a toast and posts a refresh event
                                                // with the locally built jobPartDetails, which has
                                                // no server id. Failure is only reported to Bugsnag.
                                                // This callback does not close the screen; the loop
                                                // below already does.
                                                apiService.postInstalledpartsfromvan(postInstall, requestBody).enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                                                        Bugsnag.notify(e);
                                                    }

                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                                        if (response.isSuccessful()) {
                                                            try {
                                                                Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.update_partstatus), Toast.LENGTH_LONG).show();
                                                                AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("SettingPartSearch",jobPartDetails));

                                                                loadingSpinner.hide();
                                                            } catch (Exception e) {
                                                                Log.d("SettingPartSearch", e.getMessage());
                                                            }
                                                        } else {
                                                            // A server error is shown through showResponseError.
                                                            // The code, message and body are logged only when
                                                            // showing it throws.
                                                            Map<String, String> params = new HashMap<>();
                                                            try {
                                                                DBHelper.showResponseError("pickuptoinstall", SettingPartSearchListActivity.this,response);
                                                            } catch (Exception e) {
                                                                Log.d("SettingPartSearch", e.getMessage());

                                                                params.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                                                                Log.d("SettingPartSearch", params.toString());
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            // The remainder the van could not supply is sent as a
                                            // job part request with a fresh random UUID and an
                                            // empty status; requestPart then posts it and closes
                                            // the screen on reply.
                                            if (Double.parseDouble(selectedStockParts.get(i).getRequested_part()) > 0 && connectionDetector.isConnectingToInternet()) {
                                                Part part = new Part(selectedStockParts.get(i).getPart_id(),
                                                        Double.parseDouble(selectedStockParts.get(i).getRequested_part()),
                                                        selectedStockParts.get(i).getPrice(),
                                                        selectedStockParts.get(i).getMarkup(),
                                                        String.valueOf(selectedStockParts.get(i).getVatrate()),
                                                        UUID.randomUUID().toString(), "",
                                                        selectedStockParts.get(i).getTaxitemId(),taxEnabled,useSecondaryTax);

                                                JobpartRequest request = new JobpartRequest(part);
                                                loadingSpinner.show();
                                                parentLinear.setVisibility(View.GONE);
                                                JobPartDetails jobPartDetails = new JobPartDetails(0,"", "","","",0.0,0.0,0.0,0.0,0.0,"","","","",0,0.0,0.0,null,0,0,false,1);
                                                jobPartDetails.setDescription(selectedStockParts.get(i).getDescription());
                                                if(!DBHelper.nullToEmpty(selectedStockParts.get(i).getManufacturer_no()).equals("")) {
                                                    jobPartDetails.setManufacturer_no(selectedStockParts.get(i).getManufacturer_no());
                                                    jobPartDetails.setDescription(selectedStockParts.get(i).getDescription() + " (" + selectedStockParts.get(i).getManufacturer_no() + ")");
                                                }
                                                jobPartDetails.setPart_uuid(selectedStockParts.get(i).getPart_uuid());
                                                jobPartDetails.setSettingpartId(selectedStockParts.get(i).getPart_id());
                                                // Marked Requested, with the requested remainder as
                                                // quantity rather than the from-van amount.
                                                jobPartDetails.setStatus("Requested");
                                                jobPartDetails.setQuantity(Double.parseDouble(selectedStockParts.get(i).getRequested_part()));
                                                jobPartDetails.setUnitcost(GeneralMethods.toDouble(selectedStockParts.get(i).getPrice()));
                                                if(taxEnabled)
                                                    jobPartDetails.setTaxItemId(selectedStockParts.get(i).getTaxitemId());
                                                else
                                                    jobPartDetails.setVatrate(GeneralMethods.toDouble(selectedStockParts.get(i).getVatrate()));
                                                jobPartDetails.setMarkup(GeneralMethods.toDouble(DBHelper.nullToEmpty(selectedStockParts.get(i).getMarkup()).replace("%","")));
                                                jobPartDetails.setRequested_by(requestedBy);
                                                Date today = Calendar.getInstance().getTime();
                                                SimpleDateFormat onDate = new SimpleDateFormat("EEE dd MMM yyyy");
                                                String requestedOn = onDate.format(today);
                                                jobPartDetails.setRequested_datetime(requestedOn);
                                                // The same sale price rule as the install branch:
                                                // price plus price/100 × markup percent.
                                                double markupAmount = 0;
                                                Double markupPercent = GeneralMethods.toDouble(DBHelper.nullToEmpty((selectedStockParts.get(i).getMarkup())).replace("%", ""));
                                                if (markupPercent != 0) {
                                                    markupAmount = (GeneralMethods.toDouble(selectedStockParts.get(i).getPrice())/100) * markupPercent;
                                                }
                                                jobPartDetails.setSaleprice(GeneralMethods.toDouble(selectedStockParts.get(i).getPrice()) + markupAmount);
                                                requestPart(request,jobPartDetails);
                                            }
                                        }
                                        // The screen closes right after all requests are
                                        // dispatched, without waiting for their replies.
                                        finish();
                                        return false;
                                    }
                                }
                            }
                            else {
                                // Non-stock mode also works in two presses: the first builds the
                                // review list, and the second sends one job part request per
                                // selected part with a non-zero quantity.
                                List<PartDetails> selected = ((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).getSelectedItems();
                                if(selected.size() == 0){
                                    Toast.makeText(SettingPartSearchListActivity.this, "Select one part", Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                                // On the list screen, selected parts with a chosen quantity are
                                // copied into a review list and the view flips to it.
                                if (viewFlipper.getDisplayedChild() == 0) {
                                    for (int i = 0; i < selected.size(); i++) {
                                        PartDetails details = selected.get(i);
                                        double quantity = 0 ;

                                        // Quantity comes from the adapter's quantity map keyed by
                                        // part id, and zero quantities are left out of the review
                                        // list.
                                        quantity = ((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).quantitiesByPartId.get(details.getPartid());
                                        if(quantity==0){
                                            continue;
                                        }
                                        // The same quantity is used as both job and purchase-order
                                        // quantity, and today's date from above becomes the
                                        // shipping date.
                                        details.setQuantity(quantity);
                                        details.setPo_quantity(quantity);
                                        details.setShipping_date(od);
                                        details.setShipping_date_mills(todayMillis);

                                        // Each part gets a new purchase-order item uuid. The
                                        // accumulator is keyed by that uuid and seen by part id,
                                        // so a part id selected twice enters the review once,
                                        // keeping its first occurrence. Review order follows the
                                        // HashMap values, not the selection order.
                                        String uUID = UUID.randomUUID().toString();
                                        details.setPo_item_uuid(uUID);
                                        if (!seen.containsKey(details.getPartid())) {
                                            accumulator.put(uUID, details);
                                            seen.put(details.getPartid(), details);
                                        }
                                    }
                                    layoutManager = new LinearLayoutManager(SettingPartSearchListActivity.this);
                                    selectedPartsListView.setLayoutManager(layoutManager);
                                    List<PartDetails> details=new ArrayList<>();
                                    details.addAll(accumulator.values());
                                    // The review list uses PartListAdapter with moduleName, and
                                    // this activity receives its row clicks.
                                    PartListAdapter adapter = new PartListAdapter(moduleName, SettingPartSearchListActivity.this, (ArrayList<PartDetails>) details, SettingPartSearchListActivity.this);
                                    selectedPartsListView.setAdapter(adapter);
                                    selectedPartsLayout.setVisibility(View.GONE);
                                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                                    newPartsLayout.setVisibility(View.GONE);
                                    // The back arrow flips back to the list and restores the
                                    // selected-parts and new-part rows, then removes itself.
                                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            viewFlipper.showPrevious();
                                            selectedPartsLayout.setVisibility(View.VISIBLE);
                                            newPartsLayout.setVisibility(View.VISIBLE);
                                            toolbar.setNavigationIcon(null);
                                        }
                                    });
                                    // Flipping happens after the review adapter is attached, so
                                    // the second screen appears already filled.
                                    viewFlipper.showNext();
                                } else {
                                    // Sending requires permission to add job parts; without it
                                    // only a toast is shown and nothing is sent.
                                    if (PermissionsHelper.canAdd(SettingPartSearchListActivity.this, Types.JOBPARTS.toString())) {
                                        for (int i = 0; i < selected.size(); i++) {
                                            PartDetails details = selected.get(i);
                                            // Parts whose quantity in the adapter's map is zero at
                                            // send time are skipped.
                                            if (((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).quantitiesByPartId.get(details.getPartid()) == 0) {
                                                continue;
                                            }
                                            // The VAT rate is normalised through a double, for
                                            // example " 20 " becomes "20.0".
                                            String vatRate = String.valueOf(Double.parseDouble(details.getVatrate().trim()));
                                            String uUID = UUID.randomUUID().toString();

                                            // The request carries the reviewed quantity and price,
                                            // a new random UUID, the part's own status, its tax
                                            // item id and both tax flags.
                                            Part part = new Part(details.getPartid(),
                                                    details.getQuantity(),
                                                    Double.parseDouble(details.getPrice()),
                                                    details.getMarkup(),
                                                    vatRate,
                                                    uUID,
                                                    details.getStatus(),
                                                    details.getTaxitemID(), taxEnabled, useSecondaryTax);

                                            JobpartRequest partRequest = new JobpartRequest(part);
                                            loadingSpinner.show();
                                            parentLinear.setVisibility(View.GONE);

                                            // Filled like the stock request branch and marked
                                            // Requested; this object is what the refresh event
                                            // carries after requestPart succeeds.
                                            JobPartDetails jobPartDetails = new JobPartDetails(0,"", "", "", "", 0.0, 0.0, 0.0, 0.0, 0.0, "", "", "", "", 0, 0.0, 0.0, null, 0, 0, false, 1);
                                            jobPartDetails.setDescription(details.getDescription());
                                            if (!DBHelper.nullToEmpty(details.getManufacturerNo()).equals("")) {
                                                jobPartDetails.setManufacturer_no(details.getManufacturerNo());
                                                jobPartDetails.setDescription(details.getDescription() + " (" + details.getManufacturerNo() + ")");
                                            }
                                            jobPartDetails.setPart_uuid(details.getPartUuid());
                                            jobPartDetails.setSettingpartId(details.getPartid());
                                            jobPartDetails.setStatus("Requested");
                                            jobPartDetails.setQuantity(GeneralMethods.toDouble(details.getQuantity()));
                                            jobPartDetails.setUnitcost(GeneralMethods.toDouble(details.getPrice()));
                                            if (taxEnabled)
                                                jobPartDetails.setTaxItemId(details.getTaxitemID());
                                            else
                                                jobPartDetails.setVatrate(GeneralMethods.toDouble(DBHelper.nullToEmpty(details.getVatrate()).replace("%", "")));
                                            jobPartDetails.setMarkup(GeneralMethods.toDouble(DBHelper.nullToEmpty(details.getMarkup()).replace("%", "")));
                                            jobPartDetails.setRequested_by(requestedBy);
                                            double markupAmount = 0;
                                            Double markupPercent = GeneralMethods.toDouble(DBHelper.nullToEmpty((details.getMarkup())).replace("%", ""));
                                            if (markupPercent != 0) {
                                                markupAmount = (GeneralMethods.toDouble(details.getPrice())/100) * markupPercent;
                                            }
                                            // Sale price follows the same rule as the stock
                                            // branches: price plus price/100 × markup percent.
                                            jobPartDetails.setSaleprice(GeneralMethods.toDouble(details.getPrice()) + markupAmount);
                                            Date today = Calendar.getInstance().getTime();
                                            SimpleDateFormat onDate = new SimpleDateFormat("EEE dd MMM yyyy");
                                            String requestedOn = onDate.format(today);
                                            jobPartDetails.setRequested_datetime(requestedOn);
                                            // Each request closes the screen when its reply
                                            // arrives, so the first reply ends the screen while
                                            // the others are still pending.
                                            requestPart(partRequest, jobPartDetails);
                                        }
                                    } else {
                                        Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        }
                        // Returned after every save path that did not return earlier, including
                        // the flip to the review screen in non-stock mode.
                        return true;

                    // Cancel and close both just finish the screen without setting a result.
                    case R.id.cancel:
                        finish();
                        return true;
                    case R.id.close:
                        finish();
                        return true;
                    // The same as tapping the new-part row, except that the search text is left as
                    // it is.
                    case R.id.add:
                        if (PermissionsHelper.canAdd(SettingPartSearchListActivity.this, Types.PARTSANDPRICES.toString())) {
                            Intent createPart = new Intent(SettingPartSearchListActivity.this, PartsAndPricesAddActivity.class);
                            createPart.putExtra("SettingPartSearch", "SettingPartSearch");
                            createPart.putExtra("message", "SettingPartSearch");
                            startActivity(createPart);
                        } else {
                            Toast.makeText(SettingPartSearchListActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        return true;

                }
                // Unhandled menu items return false, so they are not consumed here.
                return false;
            }
        });
    }

    /**
     * A long press toggles the row's selection; returning true consumes the event so no plain
     * click follows.
     */
    @Override
    public boolean onItemLongClick(int position) {
        toggleItemSelection(position);
        return true;
    }

    /**
     * Looks up the part id at the row position in the current adapter's visible list and asks that
     * adapter to raise its quantity. The title is refreshed afterwards because the selected count
     * may change.
     */
    @Override
    public void onIncreaseClick(int position) {
        if(isStockMode) {
            Integer item = ((StockPartListAdapter) partsListView.getAdapter()).parts.get(position).getPart_id();
            stockPartListAdapter.increaseSelection(item, position);
        }
        else {
            Integer item = ((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).items.get(position).getPartid();
            multiSelectAdapter.increaseQuantity(item, position);
        }
        updateTitle();
    }

    /**
     * The mirror of onIncreaseClick: the adapter lowers the quantity for the part id at that row,
     * and the title is recomputed afterwards.
     */
    @Override
    public void onDecreaseClick(int position) {
        if(isStockMode) {
            Integer item = ((StockPartListAdapter) partsListView.getAdapter()).parts.get(position).getPart_id();
            stockPartListAdapter.decreaseSelection(item, position);
        }
        else {
            Integer item = ((MultiSelectRecyclerViewAdapter) partsListView.getAdapter()).items.get(position).getPartid();
            multiSelectAdapter.decreaseQuantity(item, position);
        }
        updateTitle();
    }

    /**
     * Setup order matters. The extras must be read before isStockMode is derived, the adapter must
     * exist before the scroll listener and menu use it, and the network check comes before any
     * loading starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobparts_dialog);
        if (getIntent() != null) {
            messageType = getIntent().getStringExtra("message");
            jobUuid = getIntent().getStringExtra("job_uuid");
            moduleName = getIntent().getStringExtra("module");
            // The part type list may be missing or empty; then an empty list is used and partTypes
            // stays null.
            partTypeList = getIntent().getParcelableArrayListExtra("parttype");
            if (partTypeList == null || partTypeList.size() == 0) {
                partTypeList = new ArrayList<>();
            } else {
                partTypes = partTypeList;
            }
        }
        // Registering on the Otto bus lets partSelectedEvent receive new-part and adapter events.
        AndroidBusProvider.getInstance().register(SettingPartSearchListActivity.this);
        // Tax settings are read once per screen and used for endpoints, request bodies and part
        // details.
        taxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        useSecondaryTax = DBHelper.isSecondaryTaxEnabled();
        loadToast = new LoadToast(this);
        partDetailsCache = new ArrayList<>();
        connectionDetector = new ConnectionDetector(SettingPartSearchListActivity.this);
        token = GeneralMethods.getPreferenceString(SettingPartSearchListActivity.this, "token");
        // The processor and disposable container must exist before createSearchSubscription runs,
        // which happens later in this method or after stock loading.
        searchSubject = PublishProcessor.create();
        compositeDisposable = new CompositeDisposable();
        layoutManager = new LinearLayoutManager(this);
        partsListView.setLayoutManager(layoutManager);
        partsListView.setHasFixedSize(true);
        // Stock mode is only on when the module extra equals "part&purchasing&stock" ignoring
        // case; nullToEmpty keeps a missing extra from failing here.
        if (DBHelper.nullToEmpty(moduleName).equalsIgnoreCase("part&purchasing&stock")) {
            isStockMode = true;
        }

        if (isStockMode) {
            stockPartListAdapter = new StockPartListAdapter(this, stockLocationParts, stockLocationPartsCache, this);
            partsListView.setAdapter(stockPartListAdapter);
        } else {

            multiSelectAdapter = new MultiSelectRecyclerViewAdapter(this, partTypes, partTypeList, this);
            partsListView.setAdapter(multiSelectAdapter);

        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        // The job and property ids come from the stored properties of the job with jobUuid, cast
        // straight to int.
        Map<String, Object> documentProperties = GeneralMethods.getDocumentUserProperties(jobUuid);
        jobId = (int) documentProperties.get("id");
        propertyId = (int) documentProperties.get("propertyid");

        DividerItemDecoration divider = new DividerItemDecoration(partsListView.getContext(), DividerItemDecoration.VERTICAL);

        partsListView.addItemDecoration(divider);

        partsListView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // When the list nears its end and no load is running, the device is online, and
        // partsPageCount is at least the listener's page, one trigger is emitted so the pipeline
        // fetches the next catalogue page.
        partsListView.addOnScrollListener(new PaginationRecyclerview(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int lastId, View view) {
                if (!loading && partsPageCount >= current_page && connectionDetector.isConnectingToInternet()) {
                    if(isStockMode){
                        // The last visible item id is emitted, but the fetch ignores it and uses
                        // partsPageCount for the page.
                        searchSubject.onNext(stockPartListAdapter.getLastVisibleItemId());
                    }
                    else
                        searchSubject.onNext(multiSelectAdapter.getLastVisibleItemId());
                }
            }
        });


        newPartsLayout.setOnClickListener((v) -> onAddPartClicked(v));
        // onTextChanged's count is the number of characters inserted by this edit, so a deletion
        // reports 0. Deleting clears loading and isSearching, while typing sets loading, which
        // blocks scroll paging until a page response clears it.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count == 0){
                    loading = false;
                    isSearching = false;
                }
                else
                    loading = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchButton.setOnClickListener((v) -> onSearchClicked(v));
        setupToolbarMenu();

        // Offline, the screen shows the no-connection message and stops before loading anything,
        // so employeeId and requestedBy stay unset.
        if (!connectionDetector.isConnectingToInternet()) {
            showErrorMessage(getString(R.string.part_internet_connection));
            return;
        }

        // The user id preference is parsed as an integer; it gives the engineer's stock location
        // id and the name written as requester on created parts.
        int userId = Integer.parseInt(GeneralMethods.getPreferenceString(SettingPartSearchListActivity.this, "userId"));
        employeeId = DBHelper.getEngineerStockLocationId(userId);
        requestedBy = GeneralMethods.getEngineerName(userId);

        // Stock mode with a stock location loads stock parts first, and catalogue paging starts
        // when they are done. Without a stock location, or outside stock mode, catalogue paging
        // starts at once.
        if(isStockMode && employeeId !=0) {
            try {
                loadingSpinner.show();
                parentLinear.setVisibility(View.GONE);
                loadStockLocations();
            } catch (Exception ex) {
                Log.d("SettingPartSearch",ex.getMessage());
            }
        }
        else {
            loadingSpinner.show();
            parentLinear.setVisibility(View.GONE);
            try {
                Disposable subscription = createSearchSubscription();
                compositeDisposable.add(subscription);
                // The subscription is added before this emit because a PublishProcessor delivers
                // only to existing subscribers.
                searchSubject.onNext(0);

            } catch (Exception ex) {
                Log.d("SettingPartSearch",ex.getMessage());
            }
        }
    }

    /**
     * Disposing the container stops every catalogue pipeline built here, so later triggers reach
     * no subscriber.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            compositeDisposable.dispose();
        } catch (Exception ex) {
            Log.d("SettingPartSearch",ex.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException in
            // Android, which is ignored here.
            unregisterReceiver(connectionChangeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registration happens on each resume so connectivity loss closes the screen only
            // while it is in the foreground.
            registerReceiver(connectionChangeReceiver, connectivityFilterIntent);
        } catch (Exception ignored) {
        }
        AndroidBusProvider.getInstance().register(SettingPartSearchListActivity.this);
    }

    /**
     * Routes bus events by their reference string. "SettingPartSearch" carries a newly created
     * part to insert at the top, and the adapter references report quantity changes that may leave
     * the list empty.
     */
    @Subscribe
    public void partSelectedEvent(SendPartDetailsEvent partdata) {
        if (DBHelper.nullToEmpty(partdata.reference).equals("SettingPartSearch")) {
            // The stock branch is taken when no multi-select adapter exists; the new part becomes
            // a stock row with its VAT and price parsed from strings.
            if(multiSelectAdapter==null && isStockMode){
                Integer itemId;
                itemId =  partdata.part.getPartid();
                StockLocationPartDetails details = new StockLocationPartDetails(partdata.part.getPartUuid(),
                        itemId,
                        partdata.part.getDescription(),
                        "0",
                        "0",
                        "0",
                        partdata.part.getManufacturerNo(),
                        false,
                        "0",
                        "0",
                        Double.parseDouble(partdata.part.getVatrate()),
                        partdata.part.getMarkup(),
                        Double.parseDouble(partdata.part.getPrice()),
                        partdata.part.getTaxitemID());

                // The row goes to the top of both lists and its description is recorded by id,
                // matching how startSearch inserts rows.
                stockPartListAdapter.parts.add(0, details);
                stockPartListAdapter.descriptionsById.put(itemId, partdata.part.getDescription());
                stockPartListAdapter.allParts.add(0,details);
                stockPartListAdapter.notifyItemRangeInserted(0, 1);
                stockPartListAdapter.notifyDataSetChanged();
            }
            else {
                // Outside stock mode the event's own PartDetails object is inserted at the top of
                // both lists.
                multiSelectAdapter.descriptionById.put(partdata.part.getPartid(), partdata.part.getDescription());
                multiSelectAdapter.items.add(0, partdata.part);
                multiSelectAdapter.allItems.add(0, partdata.part);
                multiSelectAdapter.notifyItemRangeInserted(0, 1);
                multiSelectAdapter.notifyDataSetChanged();
            }
            noResultsLayout.setVisibility(View.GONE);
        } else if (DBHelper.nullToEmpty(partdata.reference).equals("MultiSelectRecyclerView") || DBHelper.nullToEmpty(partdata.reference).equals("PricingItemListAdapter") ||DBHelper.nullToEmpty(partdata.reference).equals("StockPartListAdapter")) {
            if(isStockMode){
                if (partdata.quantity == 0 && stockPartListAdapter.getItemCount() == 0) {
                    showErrorMessage(getString(R.string.no_results_found));
                    return;
                }
            }
            else {
                if (partdata.quantity == 0 && multiSelectAdapter.getItemCount() == 0) {
                    showErrorMessage(getString(R.string.no_results_found));
                    return;
                }
            }
            noResultsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On each connectivity broadcast the shared connectionDetector is replaced with one for the
     * receiving context, and the screen closes if there is no connection.
     */
    public class ConnectionChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectionDetector = new ConnectionDetector(context);
            if (!connectionDetector.isConnectingToInternet()) {
                Toast.makeText(context, context.getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }
}
