/*
 * Shows the results of one search query in five sections: customers and work addresses under the
 * key "Properties", suppliers, jobs, estimates, and invoices under the key "Addresses". Tablets
 * use card views and phones use linear layouts. onCreate starts a local loader, and onLoadFinished
 * builds an adapter for each section capped at three rows, then hands it to the matching
 * show*Results method; that method posts the view updates and, when a section has no local rows,
 * starts a SearchServer task through startServerSearch. The task reports back through onResults,
 * which rebuilds sections from server data, while a timer warns about slow searches until results
 * arrive. Each section's footer link opens either SearchMoreResultsFragment with the full list or
 * SearchServerResultsFragment for that category, and read permissions decide which sections stay
 * visible. In estimate event mode only customers appear, and picking one posts a
 * PropertySearchRecord on the event bus and finishes the host activity.
 */
package com.alnodor.v4.Search.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceTabsActivity;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.Search.Adapters.PhoneCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneEstimateSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneInvoiceSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneJobSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneSupplierSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletEstimateSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletInvoiceSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletJobSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletSupplierSearchAdapter;
import com.alnodor.v4.Search.Interfaces.IAsyncResponse;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.EstimateSearchItem;
import com.alnodor.v4.Search.Model.InvoiceSearchItem;
import com.alnodor.v4.Search.Model.JobsearchItem;
import com.alnodor.v4.Search.Model.LocalSearchLoader;
import com.alnodor.v4.Search.Model.SearchServer;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class combines all search results fragment, like customers, suppliers,
 * jobs, quotes and invoices on single screen.
 * 
 */

public class SearchResultsFragment extends BindViewFragment implements IAsyncResponse {

	/**
	 * Query text read from the "search" argument in onCreate. It feeds the local loader, every
	 * server search, the action bar title and the arguments of the fragments opened from the
	 * footers. startServerSearch does nothing while it is null.
	 */
	private String searchQuery;

	/**
	 * Activity captured in onAttach. onResults runs its work on this activity's UI thread, and a
	 * pick in estimate event mode passes it to the do-not-work-again lookups and then finishes it.
	 */
	private FragmentActivity hostActivity;
	/**
	 * Comma-joined address of the last customer picked in estimate event mode. The delayed bus
	 * runnable reads this field when it runs 500 ms after the click.
	 */
	String addressText = "";
	/**
	 * Timer behind the slow-search warning. startSlowSearchTimer cancels the previous timer before
	 * creating a new one, so at most one warning schedule is live for this fragment.
	 */
	Timer searchTimer;
	/**
	 * Row counts from the local load, set in onLoadFinished. The posted show*Results runnables and
	 * onResults read them to choose each section's footer; onResults replaces the result lists but
	 * does not update these counts.
	 */
	int customerCount = 0, supplierCount = 0, jobCount = 0, estimateCount = 0, invoiceCount = 0;
	/**
	 * Most recent server search task. Each startServerSearch call with a connection replaces it,
	 * so the slow-search timer watches only the latest category's task.
	 */
	SearchServer searchTask;
	/**
	 * This fragment itself, set in onCreate. The footer click listeners use it to hide this
	 * fragment when they add another results fragment over it.
	 */
	SearchResultsFragment selfFragment;

	/**
	 * Value of the "workaddress" argument. In estimate event mode the value "fromworkaddress"
	 * drops work-address rows from the customer results, and in onViewCreated any non-empty value
	 * limits the screen to the customer section.
	 */
	private String workAddress;
	/**
	 * Phone section containers. onCreateView binds them only when the device is not a tablet, so
	 * on tablets they stay unset; this is why each visibility change tests isTablet before
	 * choosing a layout or a card.
	 */
	LinearLayout supplierLayout, customerLayout, jobLayout, estimateLayout,invoiceLayout;
	/**
	 * Tablet section containers. onCreateView binds them only on tablets; phones use the linear
	 * layouts above instead.
	 */
	CardView supplierCardView,customerCardView,jobCardView,estimateCardView,invoiceCardView;
	ListView supplierSearchListView,customerSearchListView, jobSearchListView,estimateSearchListView, invoiceSearchListView;
	/**
	 * Each list starts empty so the size() checks in onResults work before any data arrives. The
	 * loader callback and onResults replace these list objects with the lists taken from their
	 * result maps.
	 */
	List<CustomerSearchItem> customerResults = new ArrayList<>();
	List<SupplierSearchItem> supplierResults = new ArrayList<>();
	List<JobsearchItem> jobResults = new ArrayList<>();
	List<EstimateSearchItem> estimateResults = new ArrayList<>();
	List<InvoiceSearchItem> invoiceResults = new ArrayList<>();
	/**
	 * Footer text of each section. Its text and click listener switch between three states:
	 * loading, search from server, and show more results.
	 */
	TextView customer_show_moreView, supplier_show_moreView,
			job_show_moreView,estimate_show_moreView,invoice_show_moreView, resultsmessage_view;
	/**
	 * Message icon shown together with progress_linear when the screen has nothing to list, for
	 * example when there are no results at all or no read permission.
	 */
	IconTextView resultsmessage_iconView;
	/**
	 * progress_wheel covers the whole screen until the first section is shown. Each section's own
	 * wheel spins while that section's server search runs.
	 */
	ProgressWheel customer_progress_wheel, supplier_progress_wheel,
			job_progress_wheel,estimate_progress_wheel, progress_wheel,invoice_progress_wheel;
	/**
	 * Footer rows of the five sections, plus progress_linear, the container shown in place of the
	 * scroll view when only a message is displayed.
	 */
	LinearLayout customer_showmore_linear, supplier_showmore_linear,
			job_showmore_linear,estimate_showmore_linear, progress_linear,invoice_showmore_linear;

	/**
	 * Scroll view holding all five sections. It is hidden whenever the message area takes its
	 * place.
	 */
	ScrollView scrollview;
	LinearLayout main_linearlayout;

	/**
	 * One adapter per device type and section. Only the adapter matching the device is created,
	 * and onViewStateRestored re-shows whichever adapters are non-null.
	 */
	TabletCustomerSearchAdapter tabletCustomerAdapter;
	PhoneCustomerSearchAdapter phoneCustomerAdapter;

	TabletSupplierSearchAdapter tabletSupplierAdapter;
	PhoneSupplierSearchAdapter phoneSupplierAdapter;

	TabletJobSearchAdapter tabletJobAdapter;
	PhoneJobSearchAdapter phoneJobAdapter;

	TabletEstimateSearchAdapter tabletEstimateAdapter;
	PhoneEstimateSearchAdapter phoneEstimateAdapter;

	PhoneInvoiceSearchAdapter phoneInvoiceAdapter;
	TabletInvoiceSearchAdapter tabletInvoiceAdapter;

	/**
	 * estimateEventScreen comes from the "estimate_event_screen" argument and limits the screen to
	 * customers. hasConnection starts true and is refreshed only when onResults finds every list
	 * empty; after it turns false, startServerSearch shows a toast instead of searching.
	 */
	boolean estimateEventScreen = false, hasConnection = true;
	/**
	 * Set true by onResults. Once it is set, the slow-search timer stops at its next tick, and
	 * nothing in this class sets it back to false.
	 */
	boolean resultsLoaded = false;

	/**
	 * Set when the customer section starts a server search because it had no local rows.
	 */
	Boolean serverSearchStarted = false;

	/**
	 * Callbacks for loader 0. They build the first view of every section from the local database
	 * search, before any server search runs.
	 */
	private LoaderManager.LoaderCallbacks<Map<String, List<Object>>> loaderCallbacks = new LoaderManager.LoaderCallbacks<Map<String, List<Object>>>() {

		@Override
		public Loader<Map<String, List<Object>>> onCreateLoader(int id,
                                                                Bundle args) {
            // Returns a LocalSearchLoader only for a non-empty query. onCreate checks the query
            // with nullToEmpty before starting the loader, so on that path equals is never reached
            // with a null query.
            if(!searchQuery.equals("")) {
                return new LocalSearchLoader(getActivity(), searchQuery);
            }else{
                return null;
            }
		}

		// Builds the first view of each section from the local search. For each readable key it
		// stores the list and sets the count, creates the capped adapter for the device, and
		// passes it to the section's show*Results method. Sections the user may not read are
		// hidden instead.
		@Override
		public void onLoadFinished(Loader<Map<String, List<Object>>> loader,
								   Map<String, List<Object>> data) {

			// An empty map leaves every section as onViewCreated left it, with the screen-wide
			// wheel still spinning.
			if (data.size() > 0) {
				// Each key is handled on its own, and each case swallows its own exceptions, so a
				// failure in one section does not stop the others.
				for (String s : data.keySet()) {
					switch (s) {
						case "Properties":
							// Without customer read permission, the section is hidden and its rows
							// are ignored.
							boolean canReadCustomers = PermissionsHelper.canRead(getActivity(),Types.CUSTOMERS.toString());
							try {
							if(!canReadCustomers){

								if(!GeneralMethods.isTablet(getActivity())){
									customerLayout.setVisibility(View.GONE);
								}else{
									customerCardView.setVisibility(View.GONE);
								}

							}else{
								// The raw cast treats the loader's List<Object> as customer items.
								// An element of another type would fail only when it is read,
								// which happens inside the try.
								customerResults = (List<CustomerSearchItem>) (List) data.get(s);

								// In estimate event mode started from a work address, rows of
								// category "workaddresses" are removed so that only customers
								// remain in the list.
								if(estimateEventScreen && DBHelper.nullToEmpty(workAddress).equals("fromworkaddress") ){
									for(int i = 0; i<customerResults.size(); i++){
										if(DBHelper.nullToEmpty(customerResults.get(i).getSearch_category()).equals("workaddresses")){

											customerResults.remove(i);
											// Stepping i back after remove re-checks the element
											// that shifted into slot i. With categories
											// [workaddresses, workaddresses, customers], i=0
											// removes the first, goes back to 0, removes the
											// second, then keeps the customer.
											i--;
										}
									}
								}
								// A null value for this key leaves the section as it was.
								if (customerResults != null) {
									// customerCount is taken after the filter, so the footer
									// choice reflects only the rows that remain.
									customerCount = customerResults.size();

									if(GeneralMethods.isTablet(getActivity())){

										customerCardView.setVisibility(View.VISIBLE);

										// The adapter's third argument is how many rows it shows:
										// 0 for an empty list, the count itself for 1 or 2 rows,
										// and 3 otherwise. So 2 results give 2, and both 3 and 7
										// results give 3.
										if(customerResults.size() == 0){

											tabletCustomerAdapter = new TabletCustomerSearchAdapter(
													getActivity(), customerResults, 0);

										}else if (customerCount < 3 && customerCount > 0) {
											tabletCustomerAdapter = new TabletCustomerSearchAdapter(
													getActivity(), customerResults, customerCount);
										} else {
											tabletCustomerAdapter = new TabletCustomerSearchAdapter(
													getActivity(), customerResults, 3);
										}


										// The tablet path passes only the tablet adapter.
										// showCustomerResults checks the device type again to
										// decide which argument to attach.
										showCustomerResults(null,tabletCustomerAdapter);
									}else {

										customerLayout.setVisibility(View.VISIBLE);

										if(customerResults.size() == 0){

                                        phoneCustomerAdapter = new PhoneCustomerSearchAdapter(
                                                getActivity(), customerResults, 0);

										}else
											if (customerCount < 3 && customerCount > 0) {
											phoneCustomerAdapter = new PhoneCustomerSearchAdapter(
													getActivity(), customerResults, customerCount);
										} else {
											phoneCustomerAdapter = new PhoneCustomerSearchAdapter(
													getActivity(), customerResults, 3);
										}
										showCustomerResults(phoneCustomerAdapter,null);
									}
								}// End ==> if(customerResults != null)
							}
							} catch (Exception e) {
							}

							break;

						case "Suppliers":
							if(!estimateEventScreen){ // Suppliers should not be show into Estimate Event screen

								// Suppliers go through the same permission check, cast, capped
								// adapter and show steps as customers, without the work-address
								// filter.
								boolean canReadSuppliers = PermissionsHelper.canRead(getActivity(),Types.SUPPLIERS.toString());
								try {
								if(!canReadSuppliers){

									if(!GeneralMethods.isTablet(getActivity())){
										supplierLayout.setVisibility(View.GONE);
									}else{
									   supplierCardView.setVisibility(View.GONE);
									}

								}else{
									supplierResults = (List<SupplierSearchItem>) (List) data.get(s);

									if (supplierResults != null) {
										supplierCount = supplierResults.size();

										if(GeneralMethods.isTablet(getActivity())){

											supplierCardView.setVisibility(View.VISIBLE);
											// Same row cap as for customers: no rows gives 0, 1 or
											// 2 rows keep their count, and anything larger shows
											// 3.
											if(supplierResults.size() == 0){

												tabletSupplierAdapter = new TabletSupplierSearchAdapter(getActivity(), supplierResults, 0);
											}else if (supplierCount < 3 && supplierCount > 0) {
												tabletSupplierAdapter = new TabletSupplierSearchAdapter(
														getActivity(), supplierResults, supplierCount);
											} else {
												tabletSupplierAdapter = new TabletSupplierSearchAdapter(
														getActivity(), supplierResults, 3);
											}

											showSupplierResults(null,tabletSupplierAdapter);

										}else{

											supplierLayout.setVisibility(View.VISIBLE);
											if(supplierResults.size() == 0){

												phoneSupplierAdapter = new PhoneSupplierSearchAdapter(getActivity(), supplierResults, 0);
											}else if (supplierCount < 3 && supplierCount > 0) {
												phoneSupplierAdapter = new PhoneSupplierSearchAdapter(
														getActivity(), supplierResults, supplierCount);
											} else {
												phoneSupplierAdapter = new PhoneSupplierSearchAdapter(
														getActivity(), supplierResults, 3);
											}

											showSupplierResults(phoneSupplierAdapter,null);
										}
								   }// End ==>if (supplierResults != null)

							    }
								} catch (Exception e) {
								}

							} //End ==> if(!estimateEventScreen)
							break;

						case "Jobs":
							if(!estimateEventScreen){ // Jobs should not be show into Estimate Event screen

								// Jobs follow the supplier steps, using the JOBS read permission.
								boolean canReadJobs = PermissionsHelper.canRead(getActivity(),Types.JOBS.toString());
								try {
								if(!canReadJobs){

									if(!GeneralMethods.isTablet(getActivity())){
										jobLayout.setVisibility(View.GONE);
									}else{
										jobCardView.setVisibility(View.GONE);
									}

								}else{
									jobResults = (List<JobsearchItem>) (List) data.get(s);

									if (jobResults != null) {
										jobCount = jobResults.size();

										if(GeneralMethods.isTablet(getActivity())){

											jobCardView.setVisibility(View.VISIBLE);
											if(jobResults.size() == 0){

												tabletJobAdapter = new TabletJobSearchAdapter(getActivity(), jobResults, 0);
											}
												else if (jobCount < 3 && jobCount > 0) {
												tabletJobAdapter = new TabletJobSearchAdapter(
														getActivity(), jobResults, jobCount);
											} else {
												tabletJobAdapter = new TabletJobSearchAdapter(
														getActivity(), jobResults, 3);
											}
											showJobResults(null,tabletJobAdapter);
										}else {

											jobLayout.setVisibility(View.VISIBLE);

											if(jobResults.size() == 0){

												phoneJobAdapter = new PhoneJobSearchAdapter(getActivity(), jobResults, 0);
											}
												else if (jobCount < 3 && jobCount > 0) {
												phoneJobAdapter = new PhoneJobSearchAdapter(
														getActivity(), jobResults, jobCount);
											} else {
												phoneJobAdapter = new PhoneJobSearchAdapter(
														getActivity(), jobResults, 3);
											}
											showJobResults(phoneJobAdapter, null);
										}
								}   // End ==> if (jobResults != null)

							 }
								} catch (Exception e) {
								}

							} // End ==> if (!estimateEventScreen)
							break;

						case "Estimates":
							if(!estimateEventScreen){  // Estimates should not be show into Estimate Event screen

								// Estimates follow the same steps, using the ESTIMATE read
								// permission.
								boolean canReadEstimates = PermissionsHelper.canRead(getActivity(),Types.ESTIMATE.toString());
								try {
								if(!canReadEstimates){

									if(!GeneralMethods.isTablet(getActivity())){
										estimateLayout.setVisibility(View.GONE);
									}else{
										estimateCardView.setVisibility(View.GONE);
									}

								}else{
									estimateResults = (List<EstimateSearchItem>) (List) data.get(s);
									if (estimateResults != null) {
										estimateCount = estimateResults.size();

										if(GeneralMethods.isTablet(getActivity())){

											estimateCardView.setVisibility(View.VISIBLE);
											if(estimateResults.size() == 0){
											tabletEstimateAdapter = new TabletEstimateSearchAdapter(
														getActivity(), estimateResults, 0);

											}else
											 if (estimateCount < 3 && estimateCount > 0) {
												tabletEstimateAdapter = new TabletEstimateSearchAdapter(
														getActivity(), estimateResults, estimateCount);
											} else {
												tabletEstimateAdapter = new TabletEstimateSearchAdapter(
														getActivity(), estimateResults, 3);
											}
											showEstimateResults(null, tabletEstimateAdapter);
										}else{

											estimateLayout.setVisibility(View.VISIBLE);
											if(estimateResults.size() == 0){
											phoneEstimateAdapter = new PhoneEstimateSearchAdapter(
														getActivity(), estimateResults, 0);

											}else
											 if (estimateCount < 3 && estimateCount > 0) {
												phoneEstimateAdapter = new PhoneEstimateSearchAdapter(
														getActivity(), estimateResults, estimateCount);
											} else {
												phoneEstimateAdapter = new PhoneEstimateSearchAdapter(
														getActivity(), estimateResults, 3);
											}
											showEstimateResults(phoneEstimateAdapter, null);
										}
								  }// End ==> if (estimateResults != null)

							  }
								} catch (Exception e) {
								}

							} // End ==> if (!estimateEventScreen)
							break;

						case "Addresses":
							if(!estimateEventScreen){  // Invoices should not be show into Estimate Event screen

								// Invoice rows arrive under the key "Addresses" and are gated by
								// the CUSTOMERINVOICE read permission.
								boolean canReadInvoices = PermissionsHelper.canRead(getActivity(),Types.CUSTOMERINVOICE.toString());
								try {
								if(!canReadInvoices){

									if(!GeneralMethods.isTablet(getActivity())){
										invoiceLayout.setVisibility(View.GONE);
									}else{
										invoiceCardView.setVisibility(View.GONE);
									}

								}else{
									invoiceResults = (List<InvoiceSearchItem>) (List) data.get(s);
									if (invoiceResults != null) {
										invoiceCount = invoiceResults.size();

										if(GeneralMethods.isTablet(getActivity())){

											invoiceCardView.setVisibility(View.VISIBLE);
											if(invoiceResults.size() == 0){
												tabletInvoiceAdapter = new TabletInvoiceSearchAdapter(
														getActivity(), invoiceResults, 0);

											}else
											if (invoiceCount < 3 && invoiceCount > 0) {
												tabletInvoiceAdapter = new TabletInvoiceSearchAdapter(
														getActivity(), invoiceResults, invoiceCount);
											} else {
												tabletInvoiceAdapter = new TabletInvoiceSearchAdapter(
														getActivity(), invoiceResults, 3);
											}
											showInvoiceResults(null, tabletInvoiceAdapter);
										}else{

											invoiceLayout.setVisibility(View.VISIBLE);
											if(invoiceResults.size() == 0){
												phoneInvoiceAdapter = new PhoneInvoiceSearchAdapter(
														getActivity(), invoiceResults, 0);

											}else
											if (invoiceCount < 3 && invoiceCount > 0) {
												phoneInvoiceAdapter = new PhoneInvoiceSearchAdapter(
														getActivity(), invoiceResults, invoiceCount);
											} else {
												phoneInvoiceAdapter = new PhoneInvoiceSearchAdapter(
														getActivity(), invoiceResults, 3);
											}
											showInvoiceResults(phoneInvoiceAdapter, null);
										}
									}// End ==> if (invoiceResults != null)

								}
								} catch (Exception e) {
								}

							} // End ==> if (!estimateEventScreen)
							break;

						}//end switch (s)

				 } // End ==> for (String s : data.keySet())

			} //End ==> if (data.size() > 0)

		}

		// No cleanup happens on reset; the result lists and adapters stay as they are.
		@Override
		public void onLoaderReset(Loader<Map<String, List<Object>>> loader) {

		}
	};

	/**
	 * Warns the user while a server search is slow. The Handler is created on the thread that
	 * calls this method, so the timer thread only posts work and the checks and toasts run on the
	 * Handler's thread. With a 5000 ms delay and a 10000 ms period, a search still running at 17 s
	 * produces toasts at 5 s and 15 s.
	 */
	private void startSlowSearchTimer() {

		final Handler handler = new Handler();
		// Cancelling the old timer first keeps repeated server searches from stacking several
		// warning schedules.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		searchTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							// The schedule stops once the fragment is detached or hidden, or once
							// onResults has run; no toast is shown on that tick.
							if (!isAdded() || !isVisible() || resultsLoaded) {

								if(searchTimer!=null) {
									searchTimer.cancel();
								}
							} else {

								// With no task yet, a tick does nothing and the timer keeps its
								// schedule. A PENDING task neither shows a toast nor stops the
								// timer.
								if (searchTask != null) {
									if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {

										Toast.makeText(getActivity(),
												getString(R.string.slow_internet_connection_search), Toast.LENGTH_LONG)
												.show();

									} else if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
										// A FINISHED task ends the warning schedule.
										if(searchTimer!=null) {
											searchTimer.cancel();
										}
									}
								}
							}
						} catch (Exception e) {
							// Any error during a tick also ends the timer.
							searchTimer.cancel();
						}
					}
				});
			}
		};
		searchTimer.schedule(timerTask, 5000, 10000); // Start after 5 seconds
														// than run after every
														// 10 seconds
	}

	/**
	 * Shows the customer section with whichever adapter matches the device; the other argument is
	 * expected to be null. The work is posted to a Handler so it runs after the current callback
	 * returns, and it reads customerCount only at that moment.
	 */
	void showCustomerResults(
			final PhoneCustomerSearchAdapter customerPhoneAdapter,
			final TabletCustomerSearchAdapter customerTabletAdapter) {

		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Hiding the screen-wide wheel here means the first section to report ends the
				// initial loading state.
				progress_wheel.setVisibility(View.GONE);
				customerSearchListView.setVisibility(View.VISIBLE);
				customerSearchListView.setOnItemClickListener(customerItemClickListener);
				try {
					customer_showmore_linear.setVisibility(View.VISIBLE);
					customer_progress_wheel.setVisibility(View.GONE);
					// Footer by customerCount: 2 rows show the search_from_server link, 0 rows
					// shows the loading text and section wheel and starts a "Properties" server
					// search at once, and 5 rows show the show_moreresult link.
					if (customerCount <= 3 && customerCount > 0) {
						customer_show_moreView
								.setText(getString(R.string.search_from_server));
						ServerSearchClickListener clickListener = new ServerSearchClickListener(
								"Properties");
						customer_show_moreView.setOnClickListener(clickListener);

					} else if(customerCount == 0){
						customer_show_moreView
								.setText(getString(R.string.error_search_loading));
						customer_progress_wheel.setVisibility(View.VISIBLE);
						// Only the customer section sets SearchActivity.backPressedFlag and
						// serverSearchStarted when it starts its own server search.
						SearchActivity.backPressedFlag = true;

						startServerSearch("Properties");
						serverSearchStarted = true;

					}else if (customerCount > 3) {
						customer_show_moreView
								.setText(getString(R.string.show_moreresult));
						MoreResultsClickListener clickListener = new MoreResultsClickListener(
								"Properties");
						customer_show_moreView.setOnClickListener(clickListener);

					}

					if(GeneralMethods.isTablet(getActivity())){
						customerSearchListView.setAdapter(customerTabletAdapter);
						// Set height programmatically for Listview
						GeneralMethods
								.setListViewHeightBasedOnChildren(customerSearchListView);
					}else{
						customerSearchListView.setAdapter(customerPhoneAdapter);
						// Set height programmatically for Listview
						GeneralMethods
								.setListViewHeightBasedOnChildren(customerSearchListView);
					}

				} catch (Exception e) {

					// The error toast appears only while the fragment is visible.
					if(isVisible()) {
						Toast.makeText(getActivity(),
								getString(R.string.error_badquery),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Handles a tap on a customer or work-address row. In normal mode it opens the record's screen
	 * if the user may read customers. In estimate event mode it sends the pick back through the
	 * event bus and closes the search instead.
	 */
	AdapterView.OnItemClickListener customerItemClickListener =
			new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {

			try {

				final CustomerSearchItem customerSearch = (CustomerSearchItem) parent.getItemAtPosition(position);
				// A null item ends the tap without any action.
				if (customerSearch == null) {
					return;
				}

				if (!estimateEventScreen) {

					if (PermissionsHelper.canRead(getActivity(),Types.CUSTOMERS.toString())) {

				    // Open New Intent
				    if(customerSearch.getSearch_category().equals("customers")) {
					    // Customer rows open CustomerTabsActivity with a CustomerDetails built
					    // from the search row plus the uuid. Empty strings and false flags fill
					    // the fields the row does not carry.
					    Intent AddCustomerIntent = new Intent(getActivity(), CustomerTabsActivity.class);
					    AddCustomerIntent.putExtra("customers_search", "customers_search");
					    AddCustomerIntent.putExtra("customerdetails",new CustomerDetails(customerSearch.getUuid(), customerSearch.getCustomertype_uuid(), "", false, false, customerSearch.getCustomer_name(), "", customerSearch.getAddressline1(), customerSearch.getAddressline2(), customerSearch.getAddressline3(), customerSearch.getTown(), customerSearch.getCounty(), customerSearch.getPostcode()));
					    AddCustomerIntent.putExtra("searchtype", "localsearchfragment");
					    AddCustomerIntent.putExtra("uuid", customerSearch.getUuid());
					    startActivity(AddCustomerIntent);

				    }else if(customerSearch.getSearch_category().equals("workaddresses")) {
					    // Work-address rows open WorkAddressTabsActivity with a WorkAddressDetails
					    // built from the row, passing the row's parent uuid as its second value
					    // and 0 as its last.
					    Intent AddWorkAddressIntent = new Intent(getActivity(), WorkAddressTabsActivity.class);
					    AddWorkAddressIntent.putExtra("workaddresses", "workaddresses");
					    AddWorkAddressIntent.putExtra("WorkAddressDetails", new WorkAddressDetails(customerSearch.getUuid(), customerSearch.getParent_uuid(), "",customerSearch.getContact_name(), customerSearch.getCustomer_name(),customerSearch.getTown(), customerSearch.getCounty(), customerSearch.getPostcode(), customerSearch.getAddressline1(), customerSearch.getAddressline2(), customerSearch.getAddressline3(), 0));
					    AddWorkAddressIntent.putExtra("CustomerName",customerSearch.getCustomer_name());
					    AddWorkAddressIntent.putExtra("searchtype","localsearchfragment");
					    AddWorkAddressIntent.putExtra("uuid", customerSearch.getUuid());
					    startActivity(AddWorkAddressIntent);

				    }else{
					    // Any other category still opens CustomerTabsActivity, but with only the
					    // uuid and no details object.
					    Intent AddCustomerIntent = new Intent(getActivity(), CustomerTabsActivity.class);
					    AddCustomerIntent.putExtra("customers_search", "customers_search");
					    AddCustomerIntent.putExtra("searchtype", "localsearchfragment");
					    AddCustomerIntent.putExtra("uuid", customerSearch.getUuid());
					    startActivity(AddCustomerIntent);

				    }

					}else{
						Toast.makeText(getActivity(),
								getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
					}

				} else {

					//check Donot work again
					boolean checkDnotworkagain  = false;
					try {
						// The do-not-work-again flag is checked on the parent uuid first, then on
						// the row's own uuid when that is non-empty. Either match blocks the pick
						// with a toast.
						checkDnotworkagain = DBHelper.isDoNotWorkWithAgain(hostActivity, customerSearch.getParent_uuid());
						if (!checkDnotworkagain && !customerSearch.getUuid().equalsIgnoreCase("")) {
							checkDnotworkagain = DBHelper.isDoNotWorkWithAgain(hostActivity, customerSearch.getUuid());
						}
						if (checkDnotworkagain) {
							Toast.makeText(getActivity(),
									getString(R.string.donot_workagain_customer), Toast.LENGTH_LONG)
									.show();

							return;
						}
					} catch (Exception e) {
						// If the lookup throws, the failure is only logged, and the pick goes
						// ahead as if the flag were clear.
						Log.d("localsearchfragment","Error gettign on donotwork again note details");
					}


					addressText = customerSearch.getAddressline1();
					if (!DBHelper.nullToEmpty(customerSearch.getAddressline2()).equals("")) {
						addressText = addressText + ", "
								+ customerSearch.getAddressline2();
					}
					if (!DBHelper.nullToEmpty(customerSearch.getAddressline3()).equals("")) {
						addressText = addressText + ", "
								+ customerSearch.getAddressline3();
					}
					if (!DBHelper.nullToEmpty(customerSearch.getPostcode()).equals("")) {
						addressText = addressText + ", "
								+ customerSearch.getPostcode();
					}

					// Line breaks inside the fields are removed so the address stays on one line.
					addressText = addressText.replace("\n", "").replace("\r", "");

					// The event is posted 500 ms later on this Handler's thread, after finish()
					// below has already been requested. The runnable reads addressText and
					// workAddress as they stand at that moment.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							AndroidBusProvider.getInstance().post(
									new PropertySearchRecord(customerSearch
											.getSearch_category(),
											customerSearch.getUuid(),
											customerSearch.getParent_uuid(), "",
											customerSearch.getContact_name(),
											workAddress, addressText, true));

						}
					}, 500);

					// Ends the search activity right after the event has been scheduled.
					hostActivity.finish();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Uses the same footer rule as the customer section, driven by jobCount. The adapter is
	 * attached in a separate step that runs only while the fragment is added, so an exception in
	 * the footer logic does not stop the list from being attached.
	 */
	void showJobResults(final PhoneJobSearchAdapter jobPhoneSearchAdapter,
			final TabletJobSearchAdapter jobTabletSearchAdapter) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					progress_wheel.setVisibility(View.GONE);
					jobSearchListView.setVisibility(View.VISIBLE);
					jobSearchListView.setOnItemClickListener(jobItemClickListener);
					job_progress_wheel.setVisibility(View.GONE);
					job_showmore_linear.setVisibility(View.VISIBLE);
					if (jobCount <= 3 && jobCount > 0) {

						job_show_moreView
								.setText(getString(R.string.search_from_server));
						job_show_moreView
								.setOnClickListener(new ServerSearchClickListener(
										"Jobs"));

					} else if (jobCount == 0) {
						job_show_moreView
								.setText(getString(R.string.error_search_loading));
						job_progress_wheel.setVisibility(View.VISIBLE);
						startServerSearch("Jobs");

					} else if (jobCount > 3) {
						job_show_moreView
								.setText(getString(R.string.show_moreresult));
						job_show_moreView
								.setOnClickListener(new MoreResultsClickListener(
										"Jobs"));
					}

				} catch (Exception e) {

				}
				// getActivity() returns null once the fragment is detached, and isTablet needs it,
				// so the adapter step is skipped in that case.
				if (isAdded()) {
					try {
						if (GeneralMethods.isTablet(getActivity())) {
							jobSearchListView.setAdapter(jobTabletSearchAdapter);
							GeneralMethods
									.setListViewHeightBasedOnChildren(jobSearchListView);
						} else {
							jobSearchListView.setAdapter(jobPhoneSearchAdapter);
							GeneralMethods.setListViewHeightBasedOnChildren(jobSearchListView);
						}
					} catch (Exception e) {
					}
				}

			}
		});
	}

	/**
	 * Opens WorkAddressTabsActivity for a job row. The job uuid is passed under the JOBS type name
	 * and the property uuid under the CUSTOMERS type name. A null row or another category does
	 * nothing, and without job read permission a toast is shown instead.
	 */
	AdapterView.OnItemClickListener jobItemClickListener =
			new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {

			try {

				final JobsearchItem jobSearch = (JobsearchItem) parent
						.getItemAtPosition(position);

			if (PermissionsHelper.canRead(getActivity(),Types.JOBS.toString())) {

				// Open New Intent
				if (null != jobSearch
						&& jobSearch.getSearch_category().equals("Jobs")) {

					Intent JobIntent = new Intent(getActivity(),
							WorkAddressTabsActivity.class);
					JobIntent.putExtra("type", Types.JOBS.toString());
					JobIntent.putExtra(Types.JOBS.toString(),
							jobSearch.getUuid());
					JobIntent.putExtra(Types.CUSTOMERS.toString(),
							jobSearch.getProperty_uuid());
					startActivity(JobIntent);
				}
					}else{
						Toast.makeText(getActivity(),
								getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
					}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Posts the estimate section update: first the footer state from estimateCount, then the
	 * adapter for the current device while the fragment is added.
	 */
	void showEstimateResults(
			final PhoneEstimateSearchAdapter estimatePhoneSearchAdapter,
			final TabletEstimateSearchAdapter estimateTabletSearchAdapter) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					progress_wheel.setVisibility(View.GONE);
					estimateSearchListView.setVisibility(View.VISIBLE);
					estimateSearchListView.setOnItemClickListener(estimateItemClickListener);
					estimate_progress_wheel.setVisibility(View.GONE);
					estimate_showmore_linear.setVisibility(View.VISIBLE);
					if (estimateCount <= 3 && estimateCount > 0) {
						estimate_show_moreView
								.setText(getString(R.string.search_from_server));
						estimate_show_moreView
								.setOnClickListener(new ServerSearchClickListener(
										"Estimates"));

					} else if (estimateCount == 0) {
						// With estimateCount 0, the footer switches to the loading text and an
						// "Estimates" server search starts right away.
						estimate_show_moreView
								.setText(getString(R.string.error_search_loading));
						estimate_progress_wheel.setVisibility(View.VISIBLE);
						startServerSearch("Estimates");

					} else if (estimateCount > 3) {
						estimate_show_moreView
								.setText(getString(R.string.show_moreresult));
						estimate_show_moreView
								.setOnClickListener(new MoreResultsClickListener(
										"Estimates"));
					}
				} catch (Exception e) {

				}
				if (isAdded()) {
					try {
						if (GeneralMethods.isTablet(getActivity())) {
							estimateSearchListView
									.setAdapter(estimateTabletSearchAdapter);
							GeneralMethods
									.setListViewHeightBasedOnChildren(estimateSearchListView);
						} else {
							estimateSearchListView
									.setAdapter(estimatePhoneSearchAdapter);
							GeneralMethods
									.setListViewHeightBasedOnChildren(estimateSearchListView);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Opens the same WorkAddressTabsActivity as job rows, with type ESTIMATE. The estimate uuid is
	 * still passed under the JOBS type name as its key.
	 */
	AdapterView.OnItemClickListener estimateItemClickListener =
			new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {

			try {

				final EstimateSearchItem estimateSearch = (EstimateSearchItem) parent
						.getItemAtPosition(position);


		if (PermissionsHelper.canRead(getActivity(),Types.ESTIMATE.toString())) {

					// Open New Intent
					if (null != estimateSearch
							&& estimateSearch.getSearch_category().equals(
							"Estimates")) {

						Intent JobIntent = new Intent(getActivity(),
								WorkAddressTabsActivity.class);
						JobIntent.putExtra("type", Types.ESTIMATE.toString());
						JobIntent.putExtra(Types.JOBS.toString(),
								estimateSearch.getUuid());
						JobIntent.putExtra(Types.CUSTOMERS.toString(),
								estimateSearch.getProperty_uuid());
						startActivity(JobIntent);
					}


				}else{
					Toast.makeText(getActivity(),
							getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Counterpart of showJobResults for the invoice section; its server searches use the category
	 * "Addresses".
	 */
	void showInvoiceResults(
			final PhoneInvoiceSearchAdapter invoicePhoneSearchAdapter,
			final TabletInvoiceSearchAdapter invoiceTabletSearchAdapter) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					progress_wheel.setVisibility(View.GONE);
					invoiceSearchListView.setVisibility(View.VISIBLE);
					invoiceSearchListView.setOnItemClickListener(invoiceItemClickListener);
					invoice_progress_wheel.setVisibility(View.GONE);
					invoice_showmore_linear.setVisibility(View.VISIBLE);
					if (invoiceCount <= 3 && invoiceCount > 0) {
						invoice_show_moreView
								.setText(getString(R.string.search_from_server));
						invoice_show_moreView
								.setOnClickListener(new ServerSearchClickListener(
										"Addresses"));

					} else if (invoiceCount == 0) {
						invoice_show_moreView
								.setText(getString(R.string.error_search_loading));
						invoice_progress_wheel.setVisibility(View.VISIBLE);
						startServerSearch("Addresses");

					} else if (invoiceCount > 3) {
						invoice_show_moreView
								.setText(getString(R.string.show_moreresult));
						invoice_show_moreView
								.setOnClickListener(new MoreResultsClickListener(
										"Addresses"));
					}
				} catch (Exception e) {

				}
				if (isAdded()) {
					try {
						if (GeneralMethods.isTablet(getActivity())) {
							invoiceSearchListView
									.setAdapter(invoiceTabletSearchAdapter);
							GeneralMethods
									.setListViewHeightBasedOnChildren(invoiceSearchListView);
						} else {
							invoiceSearchListView
									.setAdapter(invoicePhoneSearchAdapter);
							GeneralMethods
									.setListViewHeightBasedOnChildren(invoiceSearchListView);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Opens InvoiceTabsActivity for an invoice row of category "Addresses", passing the row's
	 * property, job and invoice uuids and screenname "fromSearch".
	 */
	AdapterView.OnItemClickListener invoiceItemClickListener =
			new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {

			try {

				final InvoiceSearchItem invoiceSearch = (InvoiceSearchItem) parent
						.getItemAtPosition(position);

				if (PermissionsHelper.canRead(getActivity(),Types.CUSTOMERINVOICE.toString())) {

					// Open New Intent
					if (null != invoiceSearch
							&& invoiceSearch.getSearch_category().equals("Addresses")) {

						// A non-zero multiple-jobs count shows the consolidated_invice_warning
						// toast and opens nothing.
						if(invoiceSearch.getMultiple_jobs_count() != 0 ){

							Toast.makeText(getActivity(), getString(R.string.consolidated_invice_warning), Toast.LENGTH_LONG).show();

						}else {


							Intent InvoiceIntent = new Intent(getActivity(), InvoiceTabsActivity.class);
							InvoiceIntent.putExtra("property_uuid", invoiceSearch.getProperty_uuid());
							InvoiceIntent.putExtra("job_uuid", invoiceSearch.getJob_uuid());
							InvoiceIntent.putExtra("invoice_uuid", invoiceSearch.getUuid());
							InvoiceIntent.putExtra("screenname", "fromSearch");
							startActivity(InvoiceIntent);
						}

					}
				}else{
					Toast.makeText(getActivity(),
							getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Counterpart of the other show*Results methods for the supplier section, driven by
	 * supplierCount.
	 */
	void showSupplierResults(
			final PhoneSupplierSearchAdapter supplierPhoneSearchAdapter,
			final TabletSupplierSearchAdapter supplierTabletSearchAdapter) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					progress_wheel.setVisibility(View.GONE);
					supplierSearchListView.setVisibility(View.VISIBLE);
					supplierSearchListView.setOnItemClickListener(supplierItemClickListener);
					supplier_progress_wheel.setVisibility(View.GONE);
					supplier_showmore_linear.setVisibility(View.VISIBLE);

					if (supplierCount <= 3 && supplierCount > 0) {
						supplier_show_moreView
								.setText(getString(R.string.search_from_server));

						supplier_show_moreView
								.setOnClickListener(new ServerSearchClickListener(
										"Suppliers"));

					} else if (supplierCount == 0) {
						supplier_show_moreView
								.setText(getString(R.string.error_search_loading));

						supplier_progress_wheel.setVisibility(View.VISIBLE);
						startServerSearch("Suppliers");

					} else if (supplierCount > 3) {
						supplier_show_moreView
								.setText(getString(R.string.show_moreresult));

						supplier_show_moreView
								.setOnClickListener(new MoreResultsClickListener(
										"Suppliers"));
					}
				} catch (Exception e) {

				}


				if (isAdded()) {
					try {
						if (GeneralMethods.isTablet(getActivity())) {
							supplierSearchListView
									.setAdapter(supplierTabletSearchAdapter);
							GeneralMethods.setListViewHeightBasedOnChildren(supplierSearchListView);
						} else {
							supplierSearchListView
									.setAdapter(supplierPhoneSearchAdapter);
							GeneralMethods
									.setListViewHeightBasedOnChildren(supplierSearchListView);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Opens SuppliersTabActivity for a supplier row. It passes the uuid and a new
	 * SupplierSearchItem rebuilt from the row's id, name, address lines, town, county, postcode
	 * and uuid, with an empty third value.
	 */
	AdapterView.OnItemClickListener supplierItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			try {

				final SupplierSearchItem supplierSearch = (SupplierSearchItem) parent
						.getItemAtPosition(position);

		if (PermissionsHelper.canRead(getActivity(),Types.SUPPLIERS.toString())) {

				// Open New Intent
				if (null != supplierSearch
						&& supplierSearch.getSearch_category().equals(
								"Suppliers")) {

					Intent AddSuppliersIntent = new Intent(getActivity(),
							SuppliersTabActivity.class);
					AddSuppliersIntent.putExtra("uuid",supplierSearch.getUuid());

					AddSuppliersIntent.putExtra("SupplierSearchItem",new SupplierSearchItem(supplierSearch.getSupplierId(), supplierSearch.getName(),"",
							supplierSearch.getAddressline1(),supplierSearch.getAddressline2(), supplierSearch.getAddressline3(),
							supplierSearch.getTown(),supplierSearch.getCounty(),supplierSearch.getPostcode(), supplierSearch.getUuid()));

					// The searchtype value here is "searchfromserverfragment", while customer rows
					// pass "localsearchfragment".
					AddSuppliersIntent.putExtra("searchtype", "searchfromserverfragment");
					startActivity(AddSuppliersIntent);

				}

			}else{
			Toast.makeText(getActivity(),
					getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
		}
			} catch (Exception e) {

			}
		}
	};




	/**
	 * Starts a background server search for one category. The slow-search timer starts even when
	 * offline. The task is created only when hasConnection is true, and it gets this fragment as
	 * its IAsyncResponse, so its results come back through onResults. Any exception is swallowed.
	 */
	void startServerSearch(final String category) {

		try {
			if (searchQuery != null) {

				startSlowSearchTimer();

				if (hasConnection) {

					searchTask = new SearchServer(getActivity(),
							SearchResultsFragment.this, category,
							searchQuery);

					// THREAD_POOL_EXECUTOR lets searches for several empty sections run side by
					// side, instead of queuing on AsyncTask's default serial executor.
					searchTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else {

					Toast.makeText(getActivity(),
							getString(R.string.error_internet_connection),
							Toast.LENGTH_LONG).show();

				}

			}
		}catch(Exception e){

		}
	}

	/**
	 * Packs the query, the estimate-event flag and the work-address marker under the keys that
	 * onCreate reads back.
	 */
	public static SearchResultsFragment newInstance(String search, boolean estimateEventScreen, String workAddress) {
		SearchResultsFragment f = new SearchResultsFragment();
		Bundle b = new Bundle();
		b.putString("search", search);
		b.putBoolean("estimate_event_screen", estimateEventScreen);
		b.putString("workaddress",workAddress);
		f.setArguments(b);
		return f;
	}

	/** Class for ShowMore Results of each Category */
	private class MoreResultsClickListener implements View.OnClickListener {
		/**
		 * Result key of the section this footer belongs to, such as "Properties" or "Addresses".
		 */
		String category;

		public MoreResultsClickListener(String category) {
			this.category = category;
		}

		/**
		 * Opens SearchMoreResultsFragment over this one with the section's whole result list, not
		 * just the rows shown, wrapped in a parcelable under "SEARCH_LIST". The query, category,
		 * mode flag and work address go in the same bundle.
		 */
		@Override
		public void onClick(View v) {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out,
					R.anim.abc_fade_in, R.anim.abc_fade_out);
			Fragment fragment = new SearchMoreResultsFragment();
			Bundle bundle = new Bundle();

			// Pass Customer Data to fragment
			if (category.equals("Properties")) {
				CustomerSearchItem customerSearch = new CustomerSearchItem(
						customerResults);
				bundle.putParcelable("SEARCH_LIST", customerSearch);
			}

			// Pass Supplier Data to fragment
			if (category.equals("Suppliers")) {
				SupplierSearchItem supplierSearch = new SupplierSearchItem(
						supplierResults);
				bundle.putParcelable("SEARCH_LIST", supplierSearch);
			}

			// Pass Job Data to fragment
			if (category.equals("Jobs")) {
				JobsearchItem jobSearch = new JobsearchItem(jobResults);
				bundle.putParcelable("SEARCH_LIST", jobSearch);
			}

			// Pass Estimate Data to fragment
			if (category.equals("Estimates")) {
				EstimateSearchItem estimateSearch = new EstimateSearchItem(
						estimateResults);
				bundle.putParcelable("SEARCH_LIST", estimateSearch);
			}

			// Pass Invoice Data to fragment
			if (category.equals("Addresses")) {
				InvoiceSearchItem invoiceSearch = new InvoiceSearchItem(invoiceResults);
				bundle.putParcelable("SEARCH_LIST", invoiceSearch);
			}

			bundle.putBoolean("estimate_event_screen", estimateEventScreen);
			bundle.putString("search", searchQuery);
			bundle.putString("category", category);
			bundle.putString("workaddress", workAddress);

			fragment.setArguments(bundle);

			// Any earlier "searchmorefragment" is removed in its own transaction first, so only
			// one such fragment sits in the container.
			Fragment frag = getActivity().getSupportFragmentManager()
					.findFragmentByTag("searchmorefragment");
			if (frag != null)
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(frag).commit();

			// The new fragment is added to the back stack, so Back removes it and returns to these
			// results.
			fragmentTransaction.add(
					R.id.search_list_fragment, fragment,
					"searchmorefragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			fragmentTransaction.hide(selfFragment);
		}

	}// endof class

	/** Class for start server search of each category */
	private class ServerSearchClickListener implements View.OnClickListener {
		/**
		 * Result key passed to SearchServerResultsFragment as its category.
		 */
		String category;

		public ServerSearchClickListener(String category) {
			this.category = category;

		}

		@Override
		public void onClick(View v) {

			// Sets SearchActivity.backPressedFlag before the server results fragment is added.
			SearchActivity.backPressedFlag = true;
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out,
					R.anim.abc_fade_in, R.anim.abc_fade_out);

			// Adds SearchServerResultsFragment under the tag "searchfromserverfragment" and hides
			// this fragment in the same transaction. The back-stack entry lets Back show these
			// results again.
			fragmentTransaction.add(
					R.id.search_list_fragment, SearchServerResultsFragment
							.newInstance(searchQuery, category, estimateEventScreen,workAddress),
					"searchfromserverfragment");

			fragmentTransaction.hide(selfFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

	}// endof class

	/**
	 * Receives server results, which may arrive off the main thread, and applies them on the
	 * host's UI thread. A non-empty map replaces the matching lists, rebuilds those sections and
	 * re-labels the other footers; after that, empty or unreadable sections are hidden. A null or
	 * empty map shows the full-screen message when every list is empty, or otherwise offers a
	 * server search link on each empty section.
	 */
	@Override
	public void onResults(final Map<String, List<Object>> results) {

		hostActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {

					// Marks results as arrived, so the slow-search timer stops on its next tick.
					resultsLoaded = true;

					if(results != null && results.size()>0){


					try{

						// Shows the scroll view and stops the screen-wide and section spinners
						// before any section is rebuilt.
						scrollview.setVisibility(View.VISIBLE);
						main_linearlayout.setVisibility(View.VISIBLE);


						progress_linear.setVisibility(View.GONE);
						resultsmessage_iconView.setVisibility(View.GONE);
						customer_progress_wheel.setVisibility(View.GONE);
						supplier_progress_wheel.setVisibility(View.GONE);
						job_progress_wheel.setVisibility(View.GONE);
						estimate_progress_wheel.setVisibility(View.GONE);

						// Keys are handled in map order, and each key has its own try, so one bad
						// section does not stop the rest.
						for (String key : results.keySet()) {
							try {
								if (key.equals("Properties")) {

									customerResults = (List<CustomerSearchItem>) (List) results
											.get(key);

									if (customerResults != null
											&& customerResults.size() > 0) {

										resultsmessage_iconView
												.setVisibility(View.GONE);
										try{

											// Same work-address filter as in the local load,
											// applied to the server's customer rows.
											if(estimateEventScreen && DBHelper.nullToEmpty(workAddress).equals("fromworkaddress") ){

												for(int i = 0; i<customerResults.size(); i++){
													if(DBHelper.nullToEmpty(customerResults.get(i).getSearch_category()).equals("workaddresses")){

														customerResults.remove(i);
														i--;
													}
												}
											}
										}catch(Exception e){

										}



										try{
											// showmore_count caps the rows shown at 3: 2 results
											// give 2, and 8 results give 3.
											int showmore_count = 0;
											showmore_count = customerResults.size();
											if (customerResults.size() > 3) {
												showmore_count = 3;
											}

											// Any key with data makes all five sections visible.
											// The checks after the loop hide the empty or
											// unreadable sections again.
											if(GeneralMethods.isTablet(getActivity())){
												customerCardView.setVisibility(View.VISIBLE);
												supplierCardView.setVisibility(View.VISIBLE);
												jobCardView.setVisibility(View.VISIBLE);
												estimateCardView.setVisibility(View.VISIBLE);
												invoiceCardView.setVisibility(View.VISIBLE);


												try{
													// The old adapter is cleared before it is replaced;
													// the try also covers the case where the field is
													// still null.
													tabletCustomerAdapter.clearItems();

												}catch (Exception e){ }

												tabletCustomerAdapter = new TabletCustomerSearchAdapter(
														getActivity(),
														customerResults,
														showmore_count);

												customerSearchListView
														.setAdapter(tabletCustomerAdapter);

											}else{
												customerLayout.setVisibility(View.VISIBLE);
												supplierLayout.setVisibility(View.VISIBLE);
												jobLayout.setVisibility(View.VISIBLE);
												estimateLayout.setVisibility(View.VISIBLE);
												invoiceLayout.setVisibility(View.VISIBLE);

												try{
													phoneCustomerAdapter.clear();

												}catch (Exception e){ }

												phoneCustomerAdapter = new PhoneCustomerSearchAdapter(
														getActivity(),
														customerResults,
														showmore_count);

												customerSearchListView
														.setAdapter(phoneCustomerAdapter);
											}

											// With 1 to 3 rows, every result is already listed, so
											// the footer row is hidden; above 3 rows it offers the
											// full list.
											if (customerResults.size() <= 3
													&& customerResults.size() > 0) {
												customer_showmore_linear.setVisibility(View.GONE);

											} else {
												if (customerResults.size() > 3) {

													customer_showmore_linear
															.setVisibility(View.VISIBLE);
													customer_show_moreView
															.setText(getString(R.string.show_moreresult));
													customer_show_moreView
															.setOnClickListener(new MoreResultsClickListener(
																	"Properties"));
												}
											}

											// Re-labels the other sections' footers. An empty list
											// offers a server search with the
											// search_from_server_noresults text, and a section
											// whose local count was 1 to 3 gets the plain
											// search_from_server link.
											if (supplierResults.size() == 0) {
												supplier_show_moreView
														.setText(getString(R.string.search_from_server_noresults));
												supplier_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Suppliers"));
											} else {
												if (supplierCount <= 3
														&& supplierCount > 0) {
													supplier_show_moreView
															.setText(getString(R.string.search_from_server));
													supplier_show_moreView
															.setOnClickListener(new ServerSearchClickListener(
																	"Suppliers"));

												}
											}


											if (jobResults.size() == 0) {
												job_show_moreView
														.setText(getString(R.string.search_from_server_noresults));
												job_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Jobs"));
											} else {
												if (jobCount <= 3
														&& jobCount > 0) {
													job_show_moreView
															.setText(getString(R.string.search_from_server));
													job_show_moreView
															.setOnClickListener(new ServerSearchClickListener(
																	"Jobs"));

												}
											}


											if (estimateResults.size() == 0) {
												estimate_show_moreView
														.setText(getString(R.string.search_from_server_noresults));
												estimate_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Estimates"));
											} else {
												if (estimateCount <= 3
														&& estimateCount > 0) {
													estimate_show_moreView
															.setText(getString(R.string.search_from_server));
													estimate_show_moreView
															.setOnClickListener(new ServerSearchClickListener(
																	"Estimates"));

												}
											}


											if (invoiceResults.size() == 0) {
												invoice_show_moreView
														.setText(getString(R.string.search_from_server_noresults));
												invoice_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Addresses"));
											} else {
												if (invoiceCount <= 3
														&& invoiceCount > 0) {
													invoice_show_moreView
															.setText(getString(R.string.search_from_server));
													invoice_show_moreView
															.setOnClickListener(new ServerSearchClickListener(
																	"Addresses"));

												}
											}


										}catch(Exception e){

										}

										// Set height programmatically for Listview
										GeneralMethods
												.setListViewHeightBasedOnChildren(customerSearchListView);


										customerSearchListView.setOnItemClickListener(customerItemClickListener);

									}

								}// end if (key.equals("Properties"))

								else if (key.equals("Suppliers")) {

									// In estimate event mode, break leaves the key loop entirely,
									// so any keys after this one in the map are not processed.
									if(estimateEventScreen) {break;} // Suppliers should not be show into estimate event screen

									// Supplier data goes through the same cap, adapter swap,
									// footer and re-labelling steps as customer data.
									supplierResults = (List<SupplierSearchItem>) (List) results
											.get(key);

									if (supplierResults != null
											&& supplierResults.size() > 0) {
										resultsmessage_iconView
												.setVisibility(View.GONE);
										try{
											int showmore_count = 0;
											showmore_count = supplierResults.size();
											if (supplierResults.size() > 3) {
												showmore_count = 3;
											}


											if(GeneralMethods.isTablet(getActivity())){


												supplierCardView.setVisibility(View.VISIBLE);
												customerCardView.setVisibility(View.VISIBLE);
												jobCardView.setVisibility(View.VISIBLE);
												estimateCardView.setVisibility(View.VISIBLE);
												invoiceCardView.setVisibility(View.VISIBLE);


												try{
													tabletSupplierAdapter.clearItems();

												}catch (Exception e){ }

												tabletSupplierAdapter = new TabletSupplierSearchAdapter(
														getActivity(),
														supplierResults,
														showmore_count);

												supplierSearchListView
														.setAdapter(tabletSupplierAdapter);

											}else{

												supplierLayout.setVisibility(View.VISIBLE);
												customerLayout.setVisibility(View.VISIBLE);
												jobLayout.setVisibility(View.VISIBLE);
												estimateLayout.setVisibility(View.VISIBLE);
												invoiceLayout.setVisibility(View.VISIBLE);


												try{
													phoneSupplierAdapter.clearItems();

												}catch (Exception e){ }

												phoneSupplierAdapter = new PhoneSupplierSearchAdapter(
														getActivity(),
														supplierResults,
														showmore_count);

												supplierSearchListView
														.setAdapter(phoneSupplierAdapter);
											}

											if (supplierResults.size() <= 3
													&& supplierResults.size() > 0) {
												supplier_showmore_linear
														.setVisibility(View.GONE);

											} else {
												if (supplierResults.size() > 3) {
													supplier_showmore_linear
															.setVisibility(View.VISIBLE);
													supplier_show_moreView
															.setText(getString(R.string.show_moreresult));
													supplier_show_moreView
															.setOnClickListener(new MoreResultsClickListener(
																	"Suppliers"));
												}
											}

										}catch(Exception e){

										}

										if (customerResults.size() == 0) {
											customer_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											customer_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Properties"));
										} else {
											if (supplierCount <= 3
													&& supplierCount > 0) {
												customer_show_moreView
														.setText(getString(R.string.search_from_server));
												customer_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Properties"));
											}
										}

										if (jobResults.size() == 0) {
											job_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											job_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Jobs"));
										} else {
											if (supplierCount <= 3
													&& supplierCount > 0) {
												job_show_moreView
														.setText(getString(R.string.search_from_server));
												job_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Jobs"));
											}
										}

										if (estimateResults.size() == 0) {
											estimate_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											estimate_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Estimates"));
										} else {
											if (estimateCount <= 3
													&& estimateCount > 0) {
												estimate_show_moreView
														.setText(getString(R.string.search_from_server));
												estimate_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Estimates"));

											}
										}

										if (invoiceResults.size() == 0) {
											invoice_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											invoice_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Addresses"));
										} else {
											if (invoiceCount <= 3
													&& invoiceCount > 0) {
												invoice_show_moreView
														.setText(getString(R.string.search_from_server));
												invoice_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Addresses"));

											}
										}

										// Set height programmatically for Listview
										GeneralMethods
												.setListViewHeightBasedOnChildren(supplierSearchListView);


										supplierSearchListView.setOnItemClickListener(supplierItemClickListener);


									}

								}// end if (key.equals("Suppliers"))

								else if (key.equals("Jobs")) {

									// Same early exit from the key loop as for suppliers.
									if(estimateEventScreen) {break;} // Jobs should not be show into estimate event screen

									// Job data goes through the same cap, adapter swap, footer and
									// re-labelling steps.
									jobResults = (List<JobsearchItem>) (List) results
											.get(key);

									if (jobResults != null
											&& jobResults.size() > 0) {

										resultsmessage_iconView
												.setVisibility(View.GONE);

										try{

											int showmore_count = 0;
											showmore_count = jobResults.size();
											if (jobResults.size() > 3) {
												showmore_count = 3;
											}


											if(GeneralMethods.isTablet(getActivity())){


												supplierCardView.setVisibility(View.VISIBLE);
												customerCardView.setVisibility(View.VISIBLE);
												jobCardView.setVisibility(View.VISIBLE);
												estimateCardView.setVisibility(View.VISIBLE);
												invoiceCardView.setVisibility(View.VISIBLE);


												try{
													tabletJobAdapter.clearItems();

												}catch (Exception e){ }

												tabletJobAdapter = new TabletJobSearchAdapter(
														getActivity(),
														jobResults,
														showmore_count);

												jobSearchListView
														.setAdapter(tabletJobAdapter);


											}else{

												supplierLayout.setVisibility(View.VISIBLE);
												customerLayout.setVisibility(View.VISIBLE);
												jobLayout.setVisibility(View.VISIBLE);
												estimateLayout.setVisibility(View.VISIBLE);
												invoiceLayout.setVisibility(View.VISIBLE);


												try{
													phoneJobAdapter.clear();

												}catch (Exception e){ }


												phoneJobAdapter = new PhoneJobSearchAdapter(
														getActivity(),
														jobResults,
														showmore_count);

												jobSearchListView
														.setAdapter(phoneJobAdapter);

											}

											if (jobResults.size() <= 3
													&& jobResults.size() > 0) {
												job_showmore_linear
														.setVisibility(View.GONE);

											} else {
												if (jobResults.size() > 3) {
													job_showmore_linear
															.setVisibility(View.VISIBLE);
													job_show_moreView
															.setText(getString(R.string.show_moreresult));
													job_show_moreView
															.setOnClickListener(new MoreResultsClickListener(
																	"Jobs"));
												}
											}

										}catch (Exception e){ }



										if (customerResults.size() == 0) {
											customer_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											customer_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Properties"));
										} else {
											if (jobCount <= 3 && jobCount > 0) {
												customer_show_moreView
														.setText(getString(R.string.search_from_server));
												customer_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Properties"));

											}
										}

										if (supplierResults.size() == 0) {
											supplier_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											supplier_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Suppliers"));
										} else {
											if (jobCount <= 3 && jobCount > 0) {
												supplier_show_moreView
														.setText(getString(R.string.search_from_server));
												supplier_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Suppliers"));

											}
										}

										if (estimateResults.size() == 0) {
											estimate_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											estimate_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Estimates"));
										} else {
											if (estimateCount <= 3 && estimateCount > 0) {
												estimate_show_moreView
														.setText(getString(R.string.search_from_server));
												estimate_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Estimates"));

											}
										}

										if (invoiceResults.size() == 0) {
											invoice_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											invoice_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Addresses"));
										} else {
											if (invoiceCount <= 3 && invoiceCount > 0) {
												invoice_show_moreView
														.setText(getString(R.string.search_from_server));
												invoice_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Addresses"));

											}
										}

										// Set height programmatically for Listview
										GeneralMethods
												.setListViewHeightBasedOnChildren(jobSearchListView);



										jobSearchListView.setOnItemClickListener(jobItemClickListener);


									}

								}// end if (key.equals("Jobs"))

								else if (key.equals("Estimates")) {

									// Same early exit from the key loop in estimate event mode.
									if(estimateEventScreen) {break;} // Estimates should not be show into estimate event screen

									// Estimate data goes through the same cap, adapter swap,
									// footer and re-labelling steps.
									estimateResults = (List<EstimateSearchItem>) (List) results
											.get(key);

									if (estimateResults != null
											&& estimateResults.size() > 0) {

										resultsmessage_iconView
												.setVisibility(View.GONE);

										try {

											int showmore_count = 0;
											showmore_count = estimateResults.size();
											if (estimateResults.size() > 3) {
												showmore_count = 3;
											}


											if (GeneralMethods.isTablet(getActivity())) {


												supplierCardView.setVisibility(View.VISIBLE);
												customerCardView.setVisibility(View.VISIBLE);
												jobCardView.setVisibility(View.VISIBLE);
												estimateCardView.setVisibility(View.VISIBLE);
												invoiceCardView.setVisibility(View.VISIBLE);


												try {
													tabletEstimateAdapter.clearItems();

												} catch (Exception e) {
												}

												tabletEstimateAdapter = new TabletEstimateSearchAdapter(
														getActivity(),
														estimateResults,
														showmore_count);

												estimateSearchListView
														.setAdapter(tabletEstimateAdapter);

											} else {

												supplierLayout.setVisibility(View.VISIBLE);
												customerLayout.setVisibility(View.VISIBLE);
												jobLayout.setVisibility(View.VISIBLE);
												estimateLayout.setVisibility(View.VISIBLE);
												invoiceLayout.setVisibility(View.VISIBLE);


												try {
													phoneEstimateAdapter.clear();

												} catch (Exception e) {
												}

												phoneEstimateAdapter = new PhoneEstimateSearchAdapter(
														getActivity(),
														estimateResults,
														showmore_count);

												estimateSearchListView
														.setAdapter(phoneEstimateAdapter);

											}

											if (estimateResults.size() <= 3
													&& estimateResults.size() > 0) {
												estimate_showmore_linear
														.setVisibility(View.GONE);

											} else {
												if (estimateResults.size() > 3) {
													estimate_showmore_linear
															.setVisibility(View.VISIBLE);
													estimate_show_moreView
															.setText(getString(R.string.show_moreresult));
													estimate_show_moreView
															.setOnClickListener(new MoreResultsClickListener(
																	"Estimates"));
												}
											}
										} catch (Exception e){ }

										if (customerResults.size() == 0) {
											customer_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											customer_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Properties"));
										} else {
											if (estimateCount <= 3
													&& estimateCount > 0) {
												customer_show_moreView
														.setText(getString(R.string.search_from_server));
												customer_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Properties"));
											}
										}

										if (supplierResults.size() == 0) {
											supplier_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											supplier_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Suppliers"));
										} else {
											if (estimateCount <= 3
													&& estimateCount > 0) {
												supplier_show_moreView
														.setText(getString(R.string.search_from_server));
												supplier_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Suppliers"));

											}
										}

										if (jobResults.size() == 0) {
											job_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											job_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Jobs"));
										} else {
											if (supplierCount <= 3 && supplierCount > 0) {
												job_show_moreView
														.setText(getString(R.string.search_from_server));
												job_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Jobs"));

											}
										}

										if (invoiceResults.size() == 0) {
											invoice_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											invoice_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Addresses"));
										} else {
											if (invoiceCount <= 3 && invoiceCount > 0) {
												invoice_show_moreView
														.setText(getString(R.string.search_from_server));
												invoice_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Addresses"));

											}
										}


										// Set height programmatically for Listview
										GeneralMethods
												.setListViewHeightBasedOnChildren(estimateSearchListView);



										estimateSearchListView.setOnItemClickListener(estimateItemClickListener);


									}

								}// end if (key.equals("Estimates"))

								else if (key.equals("Addresses")) {
									// Same early exit from the key loop in estimate event mode.
									if(estimateEventScreen) {break;} // Invoices should not be show into estimate event screen

									// Invoice rows arrive under "Addresses", as in the local load.
									invoiceResults = (List<InvoiceSearchItem>) (List) results
											.get(key);

									if (invoiceResults != null
											&& invoiceResults.size() > 0) {

										resultsmessage_iconView
												.setVisibility(View.GONE);

										try {

											int showmore_count = 0;
											showmore_count = invoiceResults.size();
											if (invoiceResults.size() > 3) {
												showmore_count = 3;
											}


											if (GeneralMethods.isTablet(getActivity())) {


												supplierCardView.setVisibility(View.VISIBLE);
												customerCardView.setVisibility(View.VISIBLE);
												jobCardView.setVisibility(View.VISIBLE);
												estimateCardView.setVisibility(View.VISIBLE);
												invoiceCardView.setVisibility(View.VISIBLE);


												try {
													tabletInvoiceAdapter.clearItems();

												} catch (Exception e) {
												}

												tabletInvoiceAdapter = new TabletInvoiceSearchAdapter(
														getActivity(),
														invoiceResults,
														showmore_count);

												invoiceSearchListView
														.setAdapter(tabletInvoiceAdapter);

											} else {

												supplierLayout.setVisibility(View.VISIBLE);
												customerLayout.setVisibility(View.VISIBLE);
												jobLayout.setVisibility(View.VISIBLE);
												estimateLayout.setVisibility(View.VISIBLE);
												invoiceLayout.setVisibility(View.VISIBLE);


												try {
													phoneInvoiceAdapter.clear();

												} catch (Exception e) {
												}

												phoneInvoiceAdapter = new PhoneInvoiceSearchAdapter(
														getActivity(),
														invoiceResults,
														showmore_count);

												invoiceSearchListView
														.setAdapter(phoneInvoiceAdapter);

											}

											if (invoiceResults.size() <= 3
													&& invoiceResults.size() > 0) {
												invoice_showmore_linear
														.setVisibility(View.GONE);

											} else {
												if (invoiceResults.size() > 3) {
													invoice_showmore_linear
															.setVisibility(View.VISIBLE);
													invoice_show_moreView
															.setText(getString(R.string.show_moreresult));
													invoice_show_moreView
															.setOnClickListener(new MoreResultsClickListener(
																	"Addresses"));
												}
											}
										} catch (Exception e){ }

										if (customerResults.size() == 0) {
											customer_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											customer_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Properties"));
										} else {
											if (invoiceCount <= 3
													&& invoiceCount > 0) {
												customer_show_moreView
														.setText(getString(R.string.search_from_server));
												customer_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Properties"));
											}
										}

										if (supplierResults.size() == 0) {
											supplier_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											supplier_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Suppliers"));
										} else {
											if (invoiceCount <= 3
													&& invoiceCount > 0) {
												supplier_show_moreView
														.setText(getString(R.string.search_from_server));
												supplier_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Suppliers"));

											}
										}

										if (jobResults.size() == 0) {
											job_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											job_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Jobs"));
										} else {
											if (supplierCount <= 3 && supplierCount > 0) {
												job_show_moreView
														.setText(getString(R.string.search_from_server));
												job_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Jobs"));

											}
										}

										if (estimateResults.size() == 0) {
											estimate_show_moreView
													.setText(getString(R.string.search_from_server_noresults));
											estimate_show_moreView
													.setOnClickListener(new ServerSearchClickListener(
															"Estimates"));
										} else {
											if (estimateCount <= 3 && estimateCount > 0) {
												estimate_show_moreView
														.setText(getString(R.string.search_from_server));
												estimate_show_moreView
														.setOnClickListener(new ServerSearchClickListener(
																"Estimates"));

											}
										}


										// Set height programmatically for Listview
										GeneralMethods
												.setListViewHeightBasedOnChildren(invoiceSearchListView);



										invoiceSearchListView.setOnItemClickListener(invoiceItemClickListener);


									}

								}// end if (key.equals("Addresses"))

							} catch (Exception e) {

							}
						}

					} catch (Exception e) {

					}



						// After the loop, a section is hidden when the user may not read it or its
						// list is empty, so only readable sections with rows remain visible.
						if (!PermissionsHelper.canRead(getActivity(), Types.SUPPLIERS.toString())||supplierResults.size() == 0 ) {

							if(!GeneralMethods.isTablet(getActivity())){
								supplierLayout.setVisibility(View.GONE);
							}else{
								supplierCardView.setVisibility(View.GONE);
							}
						}

						if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERS.toString())||customerResults.size() == 0 ) {

							if(!GeneralMethods.isTablet(getActivity())){
								customerLayout.setVisibility(View.GONE);
							}else{
								customerCardView.setVisibility(View.GONE);
							}
						}

						if (!PermissionsHelper.canRead(getActivity(), Types.JOBS.toString())||jobResults.size() == 0 ) {

							if(!GeneralMethods.isTablet(getActivity())){
								jobLayout.setVisibility(View.GONE);
							}else{
								jobCardView.setVisibility(View.GONE);
							}
						}

						if (!PermissionsHelper.canRead(getActivity(), Types.ESTIMATE.toString())||estimateResults.size() == 0 ) {

							if(!GeneralMethods.isTablet(getActivity())){
								estimateLayout.setVisibility(View.GONE);
							}else{
								estimateCardView.setVisibility(View.GONE);
							}
						}


						if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERINVOICE.toString())||invoiceResults.size() == 0 ) {

							if(!GeneralMethods.isTablet(getActivity())){
								invoiceLayout.setVisibility(View.GONE);
							}else{
								invoiceCardView.setVisibility(View.GONE);
							}
						}



						// If there is no permission for customers, suppliers and jobs, show an error message.
						if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERS.toString())
								&& !PermissionsHelper.canRead(getActivity(), Types.SUPPLIERS.toString())&&!PermissionsHelper.canRead(getActivity(), Types.JOBS.toString())) {


								// When none of customers, suppliers and jobs can be read, the
								// permission message replaces the scroll view. Estimate and
								// invoice permissions are not part of this test.
								scrollview.setVisibility(View.GONE);
								progress_linear.setVisibility(View.VISIBLE);
								resultsmessage_iconView.setVisibility(View.VISIBLE);

								resultsmessage_iconView.setText(getString(R.string.user_permission_error));

								customer_progress_wheel.setVisibility(View.GONE);


						}else if (estimateEventScreen){


							// The estimate event screen shows customers only
							if(GeneralMethods.isTablet(getActivity())){
								// In estimate event mode the customer section is shown again; if
								// it has no rows, the message area replaces the scroll view and
								// the section is hidden.
								customerCardView.setVisibility(View.VISIBLE);
							}else{
								customerLayout.setVisibility(View.VISIBLE);
							}


							if(customerResults.size() == 0){

								scrollview.setVisibility(View.GONE);
								progress_linear.setVisibility(View.VISIBLE);
								resultsmessage_iconView.setVisibility(View.VISIBLE);

								if(GeneralMethods.isTablet(getActivity())){
									customerCardView.setVisibility(View.GONE);
								}else{
									customerLayout.setVisibility(View.GONE);
								}
							}

						}

					}else if(customerResults.size() == 0 && supplierResults.size() == 0 && jobResults.size() == 0 && estimateResults.size() == 0 && invoiceResults.size() == 0 ){

						// Every list is empty after a null or empty reply.
						// SearchActivity.openedFromNavigation is set, connectivity is checked
						// again, and the message area replaces the whole screen.
						SearchActivity.openedFromNavigation = true;
						ConnectionDetector connectionDetector = new ConnectionDetector(
								getActivity());

						// This is the only place hasConnection is refreshed. A false value makes
						// later startServerSearch calls show a toast instead of searching.
						hasConnection = connectionDetector.isConnected();

						if(!hasConnection){

							// Offline, the message text becomes the network failure string;
							// online, it keeps its current text.
							resultsmessage_view.setText(getString(R.string.error_search_networkfails));
						}

						scrollview.setVisibility(View.GONE);
						progress_linear.setVisibility(View.VISIBLE);
						resultsmessage_iconView.setVisibility(View.VISIBLE);

						if(GeneralMethods.isTablet(getActivity())){
							customerCardView.setVisibility(View.GONE);
							supplierCardView.setVisibility(View.GONE);
							jobCardView.setVisibility(View.GONE);
							estimateCardView.setVisibility(View.GONE);
							invoiceCardView.setVisibility(View.GONE);

						}else{
							customerLayout.setVisibility(View.GONE);
							supplierLayout.setVisibility(View.GONE);
							jobLayout.setVisibility(View.GONE);
							estimateLayout.setVisibility(View.GONE);
							invoiceLayout.setVisibility(View.GONE);
						}

					} else {
						// Some local results exist but the reply was empty. Each empty section
						// gets its spinner stopped and a footer offering a server search.
						SearchActivity.openedFromNavigation = false;


						if (customerResults.size() == 0) {
							customer_showmore_linear
									.setVisibility(View.VISIBLE);
							customer_progress_wheel
									.setVisibility(View.GONE);
							customer_show_moreView
									.setText(getString(R.string.search_from_server_noresults));
							customer_show_moreView
									.setOnClickListener(new ServerSearchClickListener(
											"Properties"));
						}

						if (supplierResults.size() == 0) {
							supplier_showmore_linear
									.setVisibility(View.VISIBLE);
							supplier_progress_wheel
									.setVisibility(View.GONE);
							supplier_show_moreView
									.setText(getString(R.string.search_from_server_noresults));
							supplier_show_moreView
									.setOnClickListener(new ServerSearchClickListener(
											"Suppliers"));
						}

						if (jobResults.size() == 0) {
							job_showmore_linear
									.setVisibility(View.VISIBLE);
							job_progress_wheel
									.setVisibility(View.GONE);
							job_show_moreView
									.setText(getString(R.string.search_from_server_noresults));
							job_show_moreView
									.setOnClickListener(new ServerSearchClickListener(
											"Jobs"));
						}

						if (estimateResults.size() == 0) {
							estimate_showmore_linear
									.setVisibility(View.VISIBLE);
							estimate_progress_wheel
									.setVisibility(View.GONE);
							estimate_show_moreView
									.setText(getString(R.string.search_from_server_noresults));
							estimate_show_moreView
									.setOnClickListener(new ServerSearchClickListener(
											"Estimates"));
						}

						if (invoiceResults.size() == 0) {
							invoice_showmore_linear
									.setVisibility(View.VISIBLE);
							invoice_progress_wheel
									.setVisibility(View.GONE);
							invoice_show_moreView
									.setText(getString(R.string.search_from_server_noresults));
							invoice_show_moreView
									.setOnClickListener(new ServerSearchClickListener(
											"Addresses"));
						}

					}

            }
            catch (Exception e){

            }

			}
    });
  }


	/**
	 * Keeps the context as a FragmentActivity; attaching to any other context type throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		hostActivity = (FragmentActivity) activity;
	}

	/**
	 * Reads the arguments, starts the local search and sets the action bar title. The host must be
	 * a SearchActivity for the title cast to succeed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the result lists, counts and adapters across configuration
		// changes, and onViewStateRestored relies on that to re-show them.
		setRetainInstance(true);
		selfFragment = SearchResultsFragment.this;
		if (getArguments() != null) {
			searchQuery = getArguments().getString("search");
			estimateEventScreen = getArguments().getBoolean("estimate_event_screen", false);
			workAddress = getArguments().getString("workaddress");
		}
        // Uses loader id 0 with loaderCallbacks. With an empty query no loader is started.
        if (!DBHelper.nullToEmpty(searchQuery).equals("")) {
            // forceLoad starts the load at once; loaderCallbacks then fills in the sections.
            getActivity().getSupportLoaderManager().restartLoader(0,
                    null, loaderCallbacks).forceLoad();
        }

        // The title is the search_results_for string, a space, and the query as given.
        if(getActivity() != null && ((SearchActivity) getActivity()).getSupportActionBar() != null) {
            ((SearchActivity) getActivity()).getSupportActionBar()
                    .setTitle(getString(R.string.search_results_for) + " " + searchQuery);
        }

	}

	/**
	 * Inflates the layout and binds only the section containers for the current device type: card
	 * views on tablets, linear layouts on phones.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_results_fragment, container,
				false);
        if(GeneralMethods.isTablet(getActivity())){

            supplierCardView =v.findViewById(R.id.supplier_card_view);
            customerCardView =v.findViewById(R.id.customer_card_view);
            jobCardView =v.findViewById(R.id.job_card_view);
            estimateCardView =v.findViewById(R.id.estimate_card_view);
            invoiceCardView =v.findViewById(R.id.invoice_card_view);
        }else{
            supplierLayout = v.findViewById(R.id.supplierlayout);
            customerLayout = v.findViewById(R.id.customerLayout);
            jobLayout = v.findViewById(R.id.joblayout);
            estimateLayout = v.findViewById(R.id.estimatelayout);
            invoiceLayout = v.findViewById(R.id.invoicelayout);
        }
        return v;
	}

	@Override
	public void onResume() {
		// Resume adds no work; the loader and server callbacks update the views on their own.
		super.onResume();

	}

	/**
	 * Stores RESTORED = true so that onViewStateRestored can tell the view state comes from a
	 * saved instance.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putBoolean("RESTORED", true);

	}

	/**
	 * Sets the starting visibility in three steps: first each section by read permission, then the
	 * mode limit, then the screen-wide wheel with every list hidden until results arrive.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {

		super.onViewCreated(v, savedInstanceState);

		// Each section is visible only if the user may read it.
		if (!PermissionsHelper.canRead(getActivity(), Types.SUPPLIERS.toString())) {

		    if(!GeneralMethods.isTablet(getActivity())){
			    supplierLayout.setVisibility(View.GONE);
		    }else{
			    supplierCardView.setVisibility(View.GONE);
		    }

		}else{
		    if(!GeneralMethods.isTablet(getActivity())){
			    supplierLayout.setVisibility(View.VISIBLE);
		    }else{
			    supplierCardView.setVisibility(View.VISIBLE);
		    }

        }



		if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERS.toString())) {

            if(!GeneralMethods.isTablet(getActivity())){
                customerLayout.setVisibility(View.GONE);
            }else{
                customerCardView.setVisibility(View.GONE);
            }
		}else{
            if(!GeneralMethods.isTablet(getActivity())){
                customerLayout.setVisibility(View.VISIBLE);
            }else{
                customerCardView.setVisibility(View.VISIBLE);
            }
		}

		if (!PermissionsHelper.canRead(getActivity(), Types.JOBS.toString())) {

            if(!GeneralMethods.isTablet(getActivity())){
                jobLayout.setVisibility(View.GONE);
            }else{
                jobCardView.setVisibility(View.GONE);
            }
		}else{
            if(!GeneralMethods.isTablet(getActivity())){
                jobLayout.setVisibility(View.VISIBLE);
            }else{
                jobCardView.setVisibility(View.VISIBLE);
            }
		}

		if (!PermissionsHelper.canRead(getActivity(), Types.ESTIMATE.toString())) {

            if(!GeneralMethods.isTablet(getActivity())){
                estimateLayout.setVisibility(View.GONE);
            }else{
                estimateCardView.setVisibility(View.GONE);
            }
		}else{
            if(!GeneralMethods.isTablet(getActivity())){
                estimateLayout.setVisibility(View.VISIBLE);
            }else{
                estimateCardView.setVisibility(View.VISIBLE);
            }
		}

		if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERINVOICE.toString())) {

            if(!GeneralMethods.isTablet(getActivity())){
                invoiceLayout.setVisibility(View.GONE);
            }else{
                invoiceCardView.setVisibility(View.GONE);
            }
		}else{
            if(!GeneralMethods.isTablet(getActivity())){
                invoiceLayout.setVisibility(View.VISIBLE);
            }else{
                invoiceCardView.setVisibility(View.VISIBLE);
            }
		}




		// In the estimate event screen or from a work address only customers are shown
	if(!estimateEventScreen && DBHelper.nullToEmpty(workAddress).equals("") || !GeneralMethods.isTablet(getActivity())){
			// The outer test reads as (normal mode and no work address) or phone. In normal mode
			// with no work address nothing changes; otherwise, on a phone only the customer layout
			// stays, and on a tablet the else branch does the same with card views.
			if(!estimateEventScreen && DBHelper.nullToEmpty(workAddress).equals("")){
				//Do nothing

			} else{
				supplierLayout.setVisibility(View.GONE);
				jobLayout.setVisibility(View.GONE);
				estimateLayout.setVisibility(View.GONE);
				invoiceLayout.setVisibility(View.GONE);
			}




		}else{

			supplierCardView.setVisibility(View.GONE);
			jobCardView.setVisibility(View.GONE);
			estimateCardView.setVisibility(View.GONE);
			invoiceCardView.setVisibility(View.GONE);


		}


		// Each list stays hidden behind the screen-wide wheel until its show*Results call, or a
		// restored state, makes it visible.
		progress_wheel.setVisibility(View.VISIBLE);
		customerSearchListView.setVisibility(View.GONE);
		supplierSearchListView.setVisibility(View.GONE);
		jobSearchListView.setVisibility(View.GONE);
		estimateSearchListView.setVisibility(View.GONE);
		invoiceSearchListView.setVisibility(View.GONE);


	}

	/**
	 * Runs after a saved state is restored. Because the instance is retained, adapters built
	 * earlier are still in their fields and are shown again.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {

			// If the state was saved before, show the customer, supplier and
			// job list views again instead of the progress wheel
			if (savedInstanceState.getBoolean("RESTORED", false)) {

				progress_wheel.setVisibility(View.GONE);
				customerSearchListView.setVisibility(View.VISIBLE);
				supplierSearchListView.setVisibility(View.VISIBLE);
				jobSearchListView.setVisibility(View.VISIBLE);

			}

			// Re-attach any existing adapters to their list views
			if (phoneCustomerAdapter != null) {
				// Calling show*Results again re-runs its footer logic, so a section whose stored
				// count is 0 also starts a fresh server search for its category.
				showCustomerResults(phoneCustomerAdapter, null);

			}

			if (tabletCustomerAdapter != null) {
				showCustomerResults(null, tabletCustomerAdapter);

			}

			if (phoneSupplierAdapter != null) {
				showSupplierResults(phoneSupplierAdapter, null);

			}

			if (tabletSupplierAdapter != null) {
				showSupplierResults(null, tabletSupplierAdapter);

			}

			if (phoneJobAdapter != null) {
				showJobResults(phoneJobAdapter, null);
			}

			if (tabletJobAdapter != null) {
				showJobResults(null, tabletJobAdapter);
			}

			if (phoneEstimateAdapter != null) {
				showEstimateResults(phoneEstimateAdapter, null);
			}

			if (tabletEstimateAdapter != null) {
				showEstimateResults(null, tabletEstimateAdapter);
			}


			if (phoneInvoiceAdapter != null) {
				showInvoiceResults(phoneInvoiceAdapter, null);
			}

			if (tabletInvoiceAdapter != null) {
				showInvoiceResults(null, tabletInvoiceAdapter);
			}

		}

	}


}
