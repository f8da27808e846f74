/*
 * Shows a paged, searchable list of parts and prices fetched from the server, and reports the
 * chosen part to the host activity through Callbacks. Page loads are driven by a PublishProcessor.
 * onViewCreated subscribes to it and fires the first load, and the scroll listener fires further
 * loads while isLoading is false. Each load fetches the next page in order and merges unseen parts
 * into the adapter's displayedParts, allParts and labels, where labels, keyed by part id, marks
 * what is already shown. The search button runs its own chain of requests that prepend matches to
 * the same lists. Otto bus events prepend a newly added part, or ask the host's IProcessDelete to
 * act when the list reports it is empty.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter.PaginationRecyclerview;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Activities.PartsAndPricesAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Adapters.PartPriceListAdapter;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;
import com.alnodor.v4.utilities.GeneralMethods;

import com.squareup.otto.Subscribe;

import io.reactivex.processors.PublishProcessor;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import com.bugsnag.android.Bugsnag;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the parts and prices, loading further pages from the server as the
 * list is scrolled.
 */
public class PartsandPriceListFragment extends BindViewFragment implements PartPriceListAdapter.ViewHolder.ClickListener {



    @BindView(R.id.parts_listview)
    RecyclerView partsListView;
    public static String TAG = "PartsandPriceListFragment";
    @BindView(R.id.searchPartbutton) Button searchPartbutton;
    @BindView(R.id.spinner_loading)
    ContentLoadingProgressBar spinning_loader;
    @BindView(R.id.progressbar)
    ProgressBar progressBarView;
    @BindView(R.id.parent_linear)
    LinearLayout parent_linear;
    @BindView(R.id.searchPartx) EditText searchTextView;
    String token;
    String documentType;
    PartPriceListAdapter adapter;
    /**
     * Shared by the scroll listener, the page loader, the search and the search box watcher; the
     * scroll listener only asks for another page while this is false.
     */
    public boolean isLoading = false;
    final APIService apiService = APIUtils.getAPIService();
    /**
     * Number of the last page requested. fetchPage pre-increments it, so the first request asks
     * for page 1, and the scroll listener compares its own page counter against it.
     */
    int page = 0;
    /**
     * Count of search pages already fetched. searchParts asks for searchPage + 1, so a fresh
     * search with searchPage 0 requests page 1.
     */
    int searchPage = 0;



    private CompositeDisposable disposables;
    /**
     * Each emission requests one more page. The emitted value only reaches showProgress and plays
     * no part in building the request.
     */
    private PublishProcessor<Integer> loadTrigger;

    private SystemSetting systemSetting;
    private IProcessDelete deleteProcessor;
    /**
     * Remembered visibility of the add item, applied whenever onCreateOptionsMenu rebuilds the
     * menu; hideAddMenu and showAddMenu change it only once the item exists.
     */
    boolean addMenuVisible = true;

    MenuItem addMenuItem;

    /**
     * Stores the SystemSetting under "systemsettings", which onCreate reads to get the document
     * type used by the add menu's permission check.
     */
    public static PartsandPriceListFragment newInstance(SystemSetting systemSetting) {

        Bundle args = new Bundle();

        args.putParcelable("systemsettings",systemSetting);
        PartsandPriceListFragment fragment = new PartsandPriceListFragment();
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Cleared after the first successful page response, so the automatic tablet selection of the
     * first row happens at most once.
     */
    boolean isFirstLoad = true;
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks callbacks;


    /**
     * Row last chosen by the user, saved under "activated_position" and restored in onViewCreated.
     * It starts at 0 rather than ListView.INVALID_POSITION, so it is saved unless set to that
     * value.
     */
    private int activatedPosition = 0;

    ArrayList<PartDetails> parts = new ArrayList<>();
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, which is why
        // onViewCreated resets parts and page each time the view is rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Expects arguments from newInstance. documentType stays null when the setting is absent.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");

            if (systemSetting != null) {
                documentType = systemSetting.getDocument_type();
            }
        }
        // Registering on both buses lets the @Subscribe methods receive events posted on either
        // one; onDestroy unregisters from both.
        BusProvider.getInstance().register(this);
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.partandprice_listview, container, false);
    }


    /**
     * Disposes the page subscription.*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        AndroidBusProvider.getInstance().unregister(this);
        disposables.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        deleteProcessor = null;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState
                    .getInt("activated_position"));
        }


        // Starts paging afresh for every new view, because the retained fragment would otherwise
        // carry the old list and page number over.
        parts = new ArrayList<>();
        page = 0;


        token = GeneralMethods.getPreferenceString(getActivity(),"token");
        loadTrigger = PublishProcessor.create(); // this can be of any type, we don't care about the data, just the "fact" of it
        disposables = new CompositeDisposable();

        // The list container stays hidden and the spinner stays up until the first page reply or
        // error reaches the loader's onNext step or handleError.
        parent_linear.setVisibility(View.GONE);
        spinning_loader.show();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        partsListView.setLayoutManager(layoutManager);
        partsListView.setHasFixedSize(true);


        adapter = new PartPriceListAdapter(getActivity(),parts,this);



        partsListView.setAdapter(adapter);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(partsListView.getContext(),
                layoutManager.getOrientation());
        partsListView.addItemDecoration(dividerItemDecoration);

        partsListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // The onLoadMore parameter page shadows the field, so the field is read through
        // PartsandPriceListFragment.this. A load is triggered only when none is running and the
        // field is at least the listener's page: field 2 with listener page 2 triggers, while
        // listener page 3 does not.
        partsListView.addOnScrollListener(new PaginationRecyclerview(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, View view) {
                if (!isLoading) {
                    if(PartsandPriceListFragment.this.page>=page) {
                        loadTrigger.onNext(adapter.getLastVisibleItemId());
                    }

                }
            }
        });


        searchPartbutton.setOnClickListener(this::onSearchClick);

        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                // count is the number of characters inserted by this change. Typing sets
                // isLoading, which pauses scroll paging, and a deletion (count 0) clears it. The
                // text is then handed to the adapter's filter.
                if(count==0){
                    isLoading = false;
                }else{
                    isLoading = true;
                }
                adapter.notifyDataSetChanged();
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        adapter.displayedParts.clear();
        adapter.allParts.clear();

        // The subscription must exist before the first onNext below, because a PublishProcessor
        // does not replay, so an earlier emission would be lost.
        Disposable disposable = subscribeToPages();
        disposables.add(disposable);

        // trigger first load
        loadTrigger.onNext(0);




    }

    /**
     * Asks for 20 parts on the next page. Because page is pre-incremented, successive calls
     * request pages 1, 2, 3 and so on. The network call runs on the io scheduler and the result is
     * delivered on the main thread.
     */
    private Flowable<Response<PartsandpriceResponse>> fetchPage() {
        // request the next page of parts
        String url = GeneralMethods.getServerApi() + "partsandprices?token=" +token;


        return apiService.getparts(url,20,++page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * onBackpressureDrop discards triggers beyond what concatMap has requested, and concatMap runs
     * one fetch at a time in trigger order. A failed fetch goes to handleError and is then
     * replaced by an empty Flowable, so the chain survives and serves later triggers. The returned
     * Disposable is kept in disposables.
     */
    private Disposable subscribeToPages() {
        return loadTrigger
                .onBackpressureDrop()
                .doOnNext(integer -> {
                    // show the progress bar
                    showProgress(integer);
                })
                .concatMap(integer -> fetchPage()
                        .doOnError(this::handleError)
                        .onErrorResumeNext(Flowable.empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(res -> {
                    if (res.isSuccessful() && res.body() != null) {
                        // The item count before anything is appended, used as the start index for
                        // notifyItemRangeInserted below.
                        int start = adapter.getItemCount();
                        if (adapter.displayedParts == null) {
                            adapter.displayedParts = new ArrayList<>();
                            adapter.allParts = new ArrayList<>();
                        }
                        List<PartDetails> partsObl = new ArrayList<>();
                        List<PartsandpriceResponse.Partsandprices> responses = res.body().getPartsandprices();
                        if (responses != null && responses.size() != 0) {

                            for (int i = 0; i < responses.size(); i++) {
                                PartsandpriceResponse.Partsandprices partObj = responses.get(i);
                                String uuid = partObj.getUuid();
                                // labels maps part id to description and serves as the set of ids
                                // already held. A part added earlier by paging, search or the bus
                                // is skipped here.
                                if (!adapter.labels.keySet().contains(partObj.getId())) {

                                    // Built with placeholder values and then filled through
                                    // setters, with quantity and po_quantity set to 1.0. The tax
                                    // item id and uuid keep the constructor's values unless the
                                    // response carries a tax item.
                                    PartDetails details = new PartDetails(partObj.getId(), uuid, "", "", "", "", "", (long) 0, 1.0, false, 1, "");

                                    details.setPart_uuid(uuid);
                                    details.setPartid(partObj.getId());
                                    details.setDescription(partObj.getDescription());
                                    details.setVatrate(String.valueOf(partObj.getVat()));
                                    details.setManufacturerNo(partObj.getManufacturepartnumber());
                                    details.setMarkup(partObj.getMarkup());
                                    details.setPrice(String.valueOf(partObj.getPrice()));
                                    details.setQuantity(1.0);
                                    details.setPo_quantity(1.0);
                                    details.setSelected(false);
                                    details.setDateTime((long) 0);
                                    if (partObj.getSettingstaxitemid() != null) {
                                        details.setTaxitemID(partObj.getSettingstaxitemid().getId());
                                        details.setTaxitem_uuid(partObj.getSettingstaxitemid().getUuid());
                                    }
                                    adapter.labels.put(partObj.getId(), partObj.getDescription());
                                    partsObl.add(details);
                                }
                            }


                            adapter.displayedParts.addAll(partsObl);
                            adapter.allParts.addAll(partsObl);
                            // drop duplicates while keeping the order
                            LinkedHashSet hashSet = new LinkedHashSet();
                            hashSet.addAll(adapter.displayedParts);
                            adapter.displayedParts.clear();
                            adapter.displayedParts.addAll(hashSet);

                        }
                        // Notifies with the count of newly built parts from start. The count is
                        // zero when the response had no rows or only known ids.
                        adapter.notifyItemRangeInserted(start, partsObl.size());

                        // On a tablet, the first displayed row is reported to the host once, after
                        // the first successful page.
                        if (isFirstLoad
                                && partsListView.getAdapter() != null
                                && !((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.isEmpty()
                                && GeneralMethods.isTablet(getActivity())) {
                            callbacks.onPartSelected(((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.get(0).getPartid(), ((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.get(0));


                        }
                        isFirstLoad = false;
                    } else {
                        // log and report the failed request
                        Log.e("PartpriecList",res.code()+" "+res.message());
                        Bugsnag.notify(new Exception( res.code()+""+res.message()));
                    }
                    // Runs for both outcomes, so the scroll listener can trigger the next page.
                    isLoading = false;
                    progressBarView.setVisibility(View.GONE);
                    parent_linear.setVisibility(View.VISIBLE);
                    spinning_loader.hide();
                })
                .subscribe(); // so we can dispose later
    }

    /**
     * Marks a load as running before the fetch starts; the trigger value is not used.
     */
    private void showProgress(Integer integer) throws Exception {
        isLoading = true;
        progressBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list and hides the loader for any error; only an HttpException is logged here.
     */
    private void handleError(Throwable error) throws Exception {
        if (error instanceof HttpException) {
            Log.d("PartpriecList", ((HttpException) error).response().message());
        }
        isLoading = false;
        progressBarView.setVisibility(View.GONE);
        parent_linear.setVisibility(View.VISIBLE);
        spinning_loader.hide();
    }





    /**
     * Searches the parts **/
    private void onSearchClick(View view) {
        // A new search restarts from the first results page.
        searchPage = 0;
        searchParts();
    }

    /**
     * Fetches 20 matches per page for the trimmed, URI-encoded search text. When a page comes back
     * full, it increments searchPage and calls itself again, so a search walks the pages until one
     * holds fewer than 20 rows; for example, 45 matches take pages 1, 2 and 3.
     */
    private void searchParts() {

        APIService apiService = APIUtils.getAPIService();
        String url = GeneralMethods.getServerApi() + "partsandprices?token=" + token + "&part_and_mpn=" + Uri.encode(searchTextView.getText().toString().trim());
        try {
            apiService.getSearchPartprices(url,20,(searchPage+1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PartsandpriceResponse>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(PartsandpriceResponse partsandpriceResponse) {
                    if (partsandpriceResponse != null && partsandpriceResponse.getPartsandprices() != null && partsandpriceResponse.getPartsandprices().size()!=0) {
                        // Holds back scroll paging until a later text deletion or page response
                        // clears the flag.
                        isLoading = true;
                        for (int i = 0; i < partsandpriceResponse.getPartsandprices().size(); i++) {
                            PartsandpriceResponse.Partsandprices partObj = partsandpriceResponse.getPartsandprices().get(i);

                            if (!adapter.labels.keySet().contains(partObj.getId())) {
                                String TaxItemUUId = "";
                                int TaxItemID = 0;
                                if(partObj.getSettingstaxitemid()!=null){
                                    TaxItemID = partObj.getSettingstaxitemid().getId();
                                    TaxItemUUId = partObj.getSettingstaxitemid().getUuid();
                                }
                                PartDetails details = new PartDetails(partObj.getId(), partObj.getUuid(), partObj.getDescription(), String.valueOf(partObj.getVat()), partObj.getMarkup(), String.valueOf(partObj.getPrice()),
                                        partObj.getManufacturepartnumber(), (long) 0, 1.0, false,TaxItemID,TaxItemUUId);


                                // Each unseen match goes to index 0 of parts, displayedParts and
                                // allParts, so matches appear above the paged rows, and later
                                // results of a page land above earlier ones.
                                parts.add(0, details);
                                adapter.displayedParts.add(0,details);
                                adapter.allParts.add(0,details);
                                adapter.labels.put(partObj.getId(), partObj.getDescription());
                                adapter.notifyItemRangeInserted(0, 1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // a full page means there may be more results
                        if(partsandpriceResponse.getPartsandprices().size()==20) {
                            searchPage++;
                            searchParts();
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {

        }
    }

    // Selects the first row
    public void selectFirstItem(){

            // Reports row 0 of displayedParts to the host. The list must hold at least one row,
            // since get(0) throws on an empty list.
            if (adapter != null) {
                callbacks.onPartSelected(((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.get(0).getPartid(),((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.get(0));
                adapter.notifyItemChanged(activatedPosition);
            }

    }

    public void hideAddMenu(){
        if(addMenuItem!=null) {
            addMenuItem.setVisible(false);
            addMenuVisible = false;
        }
    }
    public void refreshAdapter(){
        if(adapter!=null)
            adapter.notifyDataSetChanged();

    }

    public void showAddMenu(){
        if(addMenuItem!=null) {
            addMenuItem.setVisible(true);
            addMenuVisible = true;
        }

    }
    /**
     * Opens PartsAndPricesAddActivity only when the user may add this document type and it is the
     * parts-and-prices type. The activity receives a new SystemSetting and TAG under both TAG and
     * "message". Without permission the user gets a toast. The listener returns true in every
     * case, marking the click as consumed.
     */
    MenuItem.OnMenuItemClickListener addClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (PermissionsHelper.canAdd(getActivity(), documentType)) {
                if (documentType.equals(Types.PARTSANDPRICES.toString())) {
                    Intent addIntent = new Intent(getActivity(), PartsAndPricesAddActivity.class);
                    SystemSetting systemSettings = new SystemSetting("", documentType, systemSetting.getToolbar_title(), false);
                    addIntent.putExtra(TAG, TAG);
                    addIntent.putExtra("message", TAG);
                    addIntent.putExtra("systemsettings", systemSettings);
                    getActivity().startActivity(addIntent);
                    ResourceHelper.transitionSlideRight(getActivity());
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }


            return true;
        }
    };

    /**
     * Applies the remembered addMenuVisible each time the menu is inflated, so a hide or show
     * survives menu recreation.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_add, menu);
        addMenuItem = menu.findItem(R.id.add);
        addMenuItem.setOnMenuItemClickListener(addClickListener);
        if (addMenuVisible) {
            addMenuItem.setVisible(true);
        } else {
            addMenuItem.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(int position) {
        // Only the remembered flag changes here; the add item's visibility follows at the next
        // menu rebuild.
        addMenuVisible = true;
        setActivatedPosition(position);

        PartDetails partDetail = ((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.get(
                position);
        Integer id = ((PartPriceListAdapter) partsListView.getAdapter()).displayedParts.get(position).getPartid();

        callbacks.onPartSelected(id,partDetail);
    }


    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onPartSelected(Integer partId ,PartDetails details);


    }
    /**
     * A host that is not an IProcessDelete is tolerated: the failed cast is printed and
     * deleteProcessor stays unset. A host that does not implement Callbacks makes the attach
     * throw.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            deleteProcessor = (IProcessDelete) activity;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Activities containing this fragment must implement its callbacks.
        if (activity instanceof Callbacks) {
            callbacks=  (Callbacks) activity;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }


    /**
     * Handles only events whose reference equals TAG, the value the add screen is started with.
     * The part goes to index 0 of displayedParts and allParts and its id into labels, so a later
     * page holding that id skips it.
     */
    @Subscribe
    public void partSelectedEvent(SendPartDetailsEvent sendPartDetailsEvent){
        // Bus events can arrive while the fragment is not added; they are ignored then.
        if (!isAdded()){
            return;
        }

        if(DBHelper.nullToEmpty(sendPartDetailsEvent.reference).equals(TAG)){

            adapter.labels.put(sendPartDetailsEvent.part.getPartid(), sendPartDetailsEvent.part.getDescription());
            adapter.displayedParts.add(0,sendPartDetailsEvent.part);
            adapter.allParts.add(0,sendPartDetailsEvent.part);
            adapter.notifyItemRangeInserted(0, 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void processListChange(ListChangedEvent listChangedEvent){
        if(!isAdded()){
            return;
        }
        // Asks the host to process a delete only when three things hold: the event names an empty
        // list, the adapter has no rows, and the host implements IProcessDelete.
        if (listChangedEvent.listName.equals("List is empty")){
            if(adapter.getItemCount()==0){
                if(deleteProcessor!=null)
                    deleteProcessor.processDelete();
            }
        }



    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        if(partsListView!=null)
            partsListView.setClickable(true);
    }

    public void setActivatedPosition(int position) {
        activatedPosition = position;
    }

    public void notifyAdaptersChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
