/*
 * Shows a dialog listing the customer appliances stored for one property, so the user can open one
 * for editing or add a new one through CustomerApplianceAddEditFragment; either action dismisses
 * this dialog. onViewCreated starts a loader whose background task builds a Couchbase live query
 * on the combined customer view, keyed by the property uuid and the customer-appliance type. The
 * query's change listener turns each row's document into an ApplianceDetails. It then switches to
 * the UI thread, where it sorts the list by created time and either installs a fresh adapter or
 * shows the empty message. The job, property, page, fields, add flag and list index passed to
 * newInstance go unchanged to the add/edit dialog. While resumed, the fragment listens on the
 * event bus and dismisses itself when a form answer with a new question arrives.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Dialog fragment that also acts as its own loader callback; the loader returns the live query,
 * but the appliance rows reach the screen through changeListener.
 */
public class PropertyApplianceListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

	@BindView(R.id.progress_linear) LinearLayout progress_linear;
	@BindView(R.id.progresswheel) ProgressWheel progresswheel;
	@BindView(R.id.addbutton) FloatingActionButton addApplianceButton;
	@BindView(R.id.appliancelistView) ListView appliancelistView;
	@BindView(R.id.appliancelayout) LinearLayout appliancelayout;
	@BindView(R.id.errormessage) TextView errormessageView;
	@BindView(R.id.divider) View dividerView;
	@BindView(R.id.resultsmessage_icon) TextView resultsmessage_icon;

	String propertyUuid;

	ArrayList uuidList = new ArrayList();
	Page page;
	ArrayList<Field> fields;
	String jobUuid;

	// globals
	CertificateApplianceListAdapter adapter;
	/**
	 * Set in onAttach; used by the loader and the change listener to post toasts and view updates
	 * to the UI thread.
	 */
	private FragmentActivity activity;
	Toast toast;
	/**
	 * Replaced wholesale by the sorted list on each change event; the adapter is rebuilt around
	 * the new list.
	 */
	List<ApplianceDetails> appliances;
	/**
	 * Reassigned to a fresh object for every query row before being filled and added, so each list
	 * entry is a distinct instance.
	 */
	ApplianceDetails appliance;
	/**
	 * At most one live query is kept; onCreateLoader stops the previous one before replacing it,
	 * and onDestroy stops the last one.
	 */
	LiveQuery liveQuery;

	Toolbar toolbar;

	/**
	 * The argument keys written here are read back in onCreate, and "isAdd" and "list_item_index"
	 * are read again at click time by both listeners.
	 */
	public static PropertyApplianceListFragment newInstance(String jobUuid, String propertyUuid, ArrayList applianceUuids, Page page, ArrayList<Field> dynamicFields, boolean isAdd, int listIndex) {
		PropertyApplianceListFragment fragment = new PropertyApplianceListFragment();
		Bundle args = new Bundle();
		args.putString("job_uuid", jobUuid);
		args.putString("property_uuid", propertyUuid);
		args.putBoolean("isAdd", isAdd);
		args.putInt("list_item_index", listIndex);
		args.putStringArrayList("uuid_list", applianceUuids);
		args.putParcelable("dynamic_page", page);
		args.putParcelableArrayList("dynamic_fields", dynamicFields);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs toolbar to be set already, which onCreateView does; Cancel dismisses the dialog, and
	 * any other item returns false so it stays unhandled here.
	 */
	void setupToolbar(){
		toolbar.setVisibility(View.VISIBLE);
		toolbar.inflateMenu(R.menu.generic_cancel);
		toolbar.setTitle(getString(R.string.appliances));
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == R.id.cancel){
					dismiss();
					return true;
				}

				return false;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the argument fields and the running
		// live query survive.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		// Without arguments these fields keep their initial values, and the query is then keyed
		// with a null property uuid.
		if (getArguments() != null) {
			propertyUuid = getArguments().getString("property_uuid");
			page = getArguments().getParcelable("dynamic_page");
			fields = getArguments().getParcelableArrayList("dynamic_fields");
			jobUuid = getArguments().getString("job_uuid");
			uuidList = getArguments().getStringArrayList("uuid_list");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a FragmentActivity; any other Context throws
		// ClassCastException here.
		this.activity = (FragmentActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View rootView = inflater.inflate(R.layout.certificate_appliance_listview, container, false);
		// The toolbar is looked up by hand rather than bound, and it must exist before
		// onViewCreated calls setupToolbar.
		toolbar = rootView.findViewById(R.id.toolbar);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupToolbar();

		// Starts with an empty list so the adapter has data until the first change event replaces
		// it.
		appliances = new ArrayList<>();

		addApplianceButton.setVisibility(View.VISIBLE);
		addApplianceButton.setOnClickListener(addClickListener);

		// initialize appliances list view
		adapter = new CertificateApplianceListAdapter(getActivity(), appliances, appliances.size());
		appliancelistView.setAdapter(adapter);
		appliancelistView.setOnItemClickListener(itemClickListener);

		// AsyncTaskLoader does not start work by itself, so forceLoad is needed to run
		// loadInBackground.
		getLoaderManager().initLoader(0, null, this).forceLoad();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener and stopping the query prevents further change events from
		// touching views after destruction.
		if (liveQuery != null) {
			liveQuery.removeChangeListener(changeListener);
			liveQuery.stop();
		}
	}

	View.OnClickListener addClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {

			// The tag check stops repeated taps from stacking a second add dialog; null is passed
			// where the item-click path passes an appliance copy.
			if (getFragmentManager().findFragmentByTag("applianceadd") == null) {
				DialogFragment propertyAddEditFragment = CustomerApplianceAddEditFragment.newDynamicInstance(jobUuid, propertyUuid, page, fields, null, getArguments().getBoolean("isAdd"), getArguments().getInt("list_item_index"), null);
				propertyAddEditFragment.show(getActivity().getSupportFragmentManager(), "applianceadd");
				dismiss();
			}
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			toast = Toast.makeText(getActivity(), getString(R.string.please_wait), Toast.LENGTH_SHORT);
			toast.show();
			// Adapter items are ApplianceDetails built by changeListener.
			ApplianceDetails appdetails = (ApplianceDetails) parent.getItemAtPosition(position);

			// Copies every field into a new ApplianceDetails, so the edit dialog receives its own
			// object rather than the list's instance; the argument order must match the
			// constructor's.
			ApplianceDetails applianceDetails = new ApplianceDetails(
					appdetails.getUuid(),
					appdetails.getType(),
					appdetails.getAppliancetypeUuid(),
					appdetails.getFuelUuid(),
					appdetails.getAppliancemakeUuid(),
					appdetails.getAppliancemodelUuid(),
					appdetails.getAppliancelocationUuid(),
					appdetails.getFlue(),
					appdetails.getSerialnumber(),
					appdetails.getReference(),
					appdetails.getVentilation(),
					appdetails.getStatus(),
					appdetails.getUsedfor(),
					appdetails.getDidinstall(),
					appdetails.getNotifymanufacture(),
					appdetails.getUserId(),
					appdetails.getInstalldate(),
					appdetails.getCommissiondate(),
					appdetails.getWarantyexpiredate(),
					appdetails.getWarrantystartdate(),
					appdetails.getAppliancetypename(),
					appdetails.getFuelname(),
					appdetails.getAppmakename(),
					appdetails.getAppmodelname(),
					appdetails.getBurnerList(),
					appdetails.getGroupname(),
					appdetails.getDateTime(),
					appdetails.getHavewarranty()
			);

			int listIndex = getArguments().getInt("list_item_index");
			DialogFragment propertyAddEditFragment = CustomerApplianceAddEditFragment.newDynamicInstance(jobUuid, propertyUuid, page, fields, applianceDetails, getArguments().getBoolean("isAdd"), listIndex, null);
			propertyAddEditFragment.show(getActivity().getSupportFragmentManager(), "CustomerApplianceAddEditFragment");
			dismiss();

		}
	};


	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the register call in onResume, so bus events are received only between resume
		// and stop.
		AndroidBusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AndroidBusProvider.getInstance().register(this);
	}

	/**
	 * Remembers the last question that triggered a dismiss.
	 */
	String lastAnswer = "";

	// Dismiss when a new form answer arrives
	@Subscribe
	public void getFormAnswer(DynamicFormAnswer event){
		// Repeated questions are ignored: for questions "q1", "q1", "q2", the dialog dismisses on
		// the first "q1", skips the second, and dismisses again on "q2".
		if (!lastAnswer.equals(event.question)){
			lastAnswer = event.question;
			dismiss();
		}
	}

	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		// Runs off the main thread. Its real output is the live query's listener, and the returned
		// query is not used by onLoadFinished.
		Loader<Query> loader = (new AsyncTaskLoader<Query>(getActivity()) {
			@Override
			public Query loadInBackground(){
				try {
					ArrayList<String> keysArray = new ArrayList<>();
					keysArray.add(propertyUuid);
					String jobsViewName = CombinedCustomerView.getCombinedCustomerViews();
					// If the view is not registered, getExistingView yields nothing usable,
					// createQuery throws, and the catch below shows the bad-query toast.
					com.couchbase.lite.View  jobsView = App.getDatabase().getExistingView(jobsViewName);
					Query jobsQry=jobsView.createQuery();

					// Keys come from GeneralMethods.makeStringPairKey with the property uuid and
					// the CUSTOMERAPPLIANCE type name, restricting rows to this property's
					// appliances.
					jobsQry.setKeys(GeneralMethods.makeStringPairKey(propertyUuid, Types.CUSTOMERAPPLIANCE.toString()));
					// Detaching and stopping the old query first ensures a reload never leaves two
					// listeners feeding the list.
					if (liveQuery != null) {
						liveQuery.removeChangeListener(changeListener);
						liveQuery.stop();
					}
					liveQuery = jobsQry.toLiveQuery();
					liveQuery.addChangeListener(changeListener);
					liveQuery.start();
					// Blocks this background thread until the first results are ready; the rows
					// themselves are delivered through changeListener.
					liveQuery.waitForRows();
				} catch (Exception e) {
					// Toasts must be shown on the UI thread, hence the post; the value returned
					// after a failure is whatever liveQuery held before.
					activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_badquery, Toast.LENGTH_LONG).show());
				}

				return liveQuery;
			}
		});

		return loader;
	}

	/**
	 * Left empty because changeListener handles every row update.
	 */
	@Override
	public void onLoadFinished(Loader<Query> loader, final Query query) {
	}

	LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
		// Builds a new list from all rows. A row whose document fails to read or convert is logged
		// and skipped, and the rest still load.
		public void changed(LiveQuery.ChangeEvent event) {

			QueryEnumerator rowEnum = event.getRows();
			final List<ApplianceDetails> loaded = new ArrayList<>();

			try {
				while (rowEnum.hasNext()) {
					// Placeholder values are overwritten by the setters below for rows that
					// convert successfully.
					appliance = new ApplianceDetails("","","","","","","","","","","","","",false,false,0,"","","","","","","","", null,"",0L,false);
					QueryRow row = rowEnum.next();
					Document doc = row.getDocument();
					try {
						// get a mapof the document
						Map<String, Object> documentProperties = doc.getProperties();

						// Each cast expects a String; any other stored type throws
						// ClassCastException, which the row-level catch turns into a skipped row.
						String uuid = (String) documentProperties.get("uuid");
						String fueltype = (String) documentProperties.get("settingsappliancefueltypes_uuid");
						String applianceType = (String) documentProperties.get("type");
						String applianceTypesUuid = (String) documentProperties.get("settingsappliancetypes_uuid");
						String applianceMakeUuid = (String) documentProperties.get("settingsappliancemakes_uuid");
						String applianceModelUuid = (String) documentProperties.get("settingsappliancemodel_uuid");
						String applianceLocationUuid = (String) documentProperties.get("settingsappliancelocation_uuid");
						String flue = (String) documentProperties.get("flue");
						String serialnumber = (String) documentProperties.get("serialnumber");
						String reference = (String) documentProperties.get("reference");
						String ventilation = (String) documentProperties.get("ventilation");
						String status = (String) documentProperties.get("status");
						String usedfor = (String) documentProperties.get("usedfor");
						Boolean shouldProcess = (Boolean) documentProperties.get("shouldProcess");
						Map createdOn = (Map) documentProperties.get("createdondatetime");
						Object havewarranty = documentProperties.get("appliancehavewarranty");
						// Accepts String, Integer or Boolean: "TRUE" gives true because
						// parseBoolean ignores case, 1 gives true, 2 gives false, and a missing
						// value gives false.
						boolean didInstall = false;
						Object didInstallObj = documentProperties.get("didyouinstallappliance");
						if (didInstallObj instanceof String){
							didInstall = Boolean.parseBoolean((String)didInstallObj);
						}
						else if (didInstallObj instanceof Integer){
							didInstall = ((Integer) didInstallObj).equals(new Integer(1));
						}
						else if (didInstallObj instanceof Boolean) {
							didInstall = (Boolean) didInstallObj;
						}

						boolean notifymanufacture =false;
						Object notifyManufacuterObj = documentProperties.get("notifiedthemanufacturer");
						if (notifyManufacuterObj instanceof String){
							notifymanufacture = Boolean.parseBoolean((String)notifyManufacuterObj);
						}
						else if (notifyManufacuterObj instanceof Integer){
							notifymanufacture = ((Integer) notifyManufacuterObj).equals(new Integer(1));
						}
						else if (notifyManufacuterObj instanceof Boolean) {
							notifymanufacture = (Boolean) notifyManufacuterObj;
						}
						// A non-numeric String makes parseInt throw; that is not caught locally,
						// so the whole row is skipped. A missing value leaves 0.
						int userid = 0;
						Object installObj = documentProperties.get("installedbyusersid");
						if (installObj instanceof String){
							userid = Integer.parseInt((String)installObj);
						}
						else if (installObj instanceof Integer){
							userid = ((Integer) documentProperties.get("installedbyusersid"));
						}
						// A missing map throws at size(), caught below, leaving installed empty.
						// Because the raw date is assigned before reformatting, a value not
						// matching yyyy-MM-dd HH:mm:ss is kept unformatted.
						Map installedDate = (Map) documentProperties.get("installedondate");
						String installed="";
						try {
							if (installedDate.size()!=0){
								String date = (String) installedDate.get("date");
								installed = date;
								installed = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
							}
						} catch (Exception e) {
							// keep the unformatted date if it cannot be reformatted
						}
						Map commissionDate = (Map) documentProperties.get("commissionedon");
						String commission="";
						try {
							if (commissionDate.size()!=0){
								String date = (String) commissionDate.get("date");
								commission = date;
								commission = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
							}
						} catch (Exception e) {
							// keep the unformatted date if it cannot be reformatted
						}
						// Uses the same String/Integer/Boolean mapping as the install flag,
						// defaulting to false.
						boolean hswarranty = false;
						try {
							if (havewarranty instanceof String){
								hswarranty = Boolean.parseBoolean((String)havewarranty);
							}
							else if (havewarranty instanceof Integer){
								hswarranty = ((Integer) havewarranty).equals(new Integer(1));
							}
							else if (havewarranty instanceof Boolean) {
								hswarranty = (Boolean) havewarranty;
							}
						} catch (Exception e) {
							hswarranty = false;
						}

						// Null or empty maps leave the warranty dates empty. A reformat failure
						// here is not caught locally, so it skips the whole row.
						Map exp_map = (Map) documentProperties.get("warrantyexpiresondate");
						String expdate = "";
						if (exp_map!=null && exp_map.size()!=0){
							String date = (String) exp_map.get("date");
							expdate = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
						}
						Map ws_map = (Map) documentProperties.get("warrantystartondate");
						String warrantyDate = "";
						if (ws_map!=null && ws_map.size()!=0){
							String date = (String) ws_map.get("date");
							warrantyDate = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
						}

						Map<String, Object> user=null;
						String groupName = "";

						// Type: the appliance type's description replaces the stored type
						user=GeneralMethods.getDocumentUserProperties(applianceTypesUuid);
						if (user != null){
							String groupUuid = (String) user.get("related_uuid");
							applianceType = (String) user.get("descriptionText");

							user = GeneralMethods.getDocumentUserProperties(groupUuid);
							if(user != null){
								groupName = (String) user.get("descriptionText");
							}
						}



						// convert the created date from UTC to local time unless shouldProcess is true
						try {
							String date = "";
							if (createdOn.size()!=0){
								date = (String) createdOn.get("date");
							}

							// When shouldProcess is true, the date is kept as stored; otherwise it
							// is converted from UTC to local, and a failed conversion also keeps
							// it as stored.
							if (shouldProcess != null && shouldProcess == true){
							}
							// need to convert from utc to localtime
							else{
								try {
									date = GeneralMethods.convertUtcToLocal(date);
								} catch (Exception e) {
									// keep the date as stored
								}
							}

							// get the date in long format
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
							Date d = null;
							try {
								// A parse failure leaves d null, so datetime is 0 and that
								// appliance sorts first.
								d = format.parse(date);

							} catch (ParseException e) {
								e.printStackTrace();
							}

							// get time
							long datetime = d != null ? d.getTime() : 0L;

							appliance.setApplianceGroupName(groupName);
							appliance.setApplianceUuid(uuid);
							appliance.setType(applianceType);
							appliance.setAppliancetypeUuid(applianceTypesUuid);
							// Display names for type, fuel, make and model are looked up from
							// their uuids with one DBHelper call each.
							String appliancename = DBHelper.getJobDescriptionText(applianceTypesUuid);
							appliance.setApplianceTypeName(appliancename);
							appliance.setFuelUuid(fueltype);
							String fuelname = DBHelper.getJobDescriptionText(fueltype);
							appliance.setFuelName(fuelname);

							appliance.setAppliancemakeUuid(applianceMakeUuid);
							String appmake = DBHelper.getJobDescriptionText(applianceMakeUuid);
							appliance.setApplianceMakeName(appmake);

							appliance.setAppliancemodelUuid(applianceModelUuid);
							String appmodel = DBHelper.getJobDescriptionText(applianceModelUuid);
							appliance.setApplianceModelName(appmodel);

							appliance.setAppliancelocationUuid(applianceLocationUuid);
							appliance.setFlue(flue);
							appliance.setSerialnumber(serialnumber);
							appliance.setReference(reference);
							appliance.setVentilation(ventilation);
							appliance.setStatus(status);
							appliance.setUsedfor(usedfor);
							appliance.setDidinstall(didInstall);
							appliance.setNotifymanufacture(notifymanufacture);
							appliance.setUserid(userid);
							appliance.setInstalldate(installed);
							appliance.setCommissioneddate(commission);
							appliance.setHavewarranty(hswarranty);
							appliance.setWarrantyStartdate(warrantyDate);
							appliance.setWarrantyexpiredate(expdate);
							appliance.setDateTime(datetime);

							// Only rows that reach this point appear in the list.
							loaded.add(appliance);

						} catch (Exception e) {
							Log.d("Error", "Error to get appliance details", e);
							continue;
						}


					} catch (Exception e) {
						Log.d("Error", "Error to get appliance details", e);
						continue;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// View and adapter changes must happen on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					appliances = loaded;
					try {
						Collections.sort(appliances, new Comparator<ApplianceDetails>() {
							@Override
							public int compare(ApplianceDetails lhs, ApplianceDetails rhs) {
								// Ascending by created time; explicit comparisons avoid casting a
								// long difference to int, which could overflow and give the wrong
								// sign.
								return lhs.getDateTime() < rhs.getDateTime() ? -1 : (lhs.getDateTime() > rhs.getDateTime() ? 1 : 0);
							}
						});

						// With no rows, the message views are shown and the list is hidden;
						// otherwise a new adapter is built over the new list.
						if (appliances.size() == 0) {
							GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
							appliancelayout.setVisibility(View.GONE);
							String message = getString(R.string.noappliance);
							errormessageView.setText(message);
						} else {
							appliancelayout.setVisibility(View.VISIBLE);
							GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);

							adapter = new CertificateApplianceListAdapter(getActivity(), appliances, appliances.size());
							appliancelistView.setAdapter(adapter);
						}
						// Hidden whether or not rows were found.
						progresswheel.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	@Override
	public void onLoaderReset(Loader<Query> loader) {

	}
}
