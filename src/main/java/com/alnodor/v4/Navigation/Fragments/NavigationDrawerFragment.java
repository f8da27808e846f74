/*
 * Builds and runs the app's side navigation drawer. It fills a ListView from resource menu
 * sections, customer-type documents queried through a Couchbase Lite view, favourites, and
 * recently viewed events and contacts, then passes a tapped row's text to the host activity
 * through NavigationDrawerCallbacks. The host must call setUp with the drawer layout and toolbar
 * before the drawer can open, close or sync its toggle, and onCreate must load menuTitles before
 * onResume rebuilds the list from them. While the drawer is open, the toolbar menu shrinks to text
 * search and a voice button, and a spoken phrase becomes a search or a new estimate or job. A
 * footer shows sync status driven by replication events received on the main thread between
 * onStart and onStop, and its refresh button starts push and pull replication.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.DiaryIntentService;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Adapters.MenuAdapter;
import com.alnodor.v4.Navigation.Interfaces.NavigationDrawerCallbacks;
import com.alnodor.v4.Navigation.NavigationItem;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ReplicationEvent;
import com.alnodor.v4.OttoEvents.Replicationstate;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment implements
		NavigationDrawerCallbacks {

	/**
	 * Result of the customer-types query run in loadMenuItems, whose loop reads it to the end;
	 * anyone reading rows through getCustomerQueryEnumorator must rewind it first.
	 */
	private QueryEnumerator customerQuery;
	/**
	 * Holds the descriptionText of the last customer-type row read, overwritten for each row in
	 * loadMenuItems.
	 */
	private String customerTypeDescription;
	/**
	 * Preference key whose stored value "true" records that the user has opened the drawer at
	 * least once.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * The host activity, cast in onAttach and nulled in onDetach, so code that runs later, such as
	 * the delayed selection callback, must check it for null.
	 */
	private NavigationDrawerCallbacks callbacks;

	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Supplied by setUp or setDrawerLayout; every method that touches it, except closeDrawer,
	 * checks for null first.
	 */
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private LinearLayout footerView;
	/**
	 * The drawer panel found in the activity by the fragment id passed to setUp; every open, close
	 * and isDrawerOpen call targets it.
	 */
	private View drawerView;

	/**
	 * Loaded from preferences in onCreate and set to true the first time the drawer opens.
	 */
	private boolean drawerLearned;
	private boolean hasSavedPosition;

	/**
	 * Position of the checked drawer row, saved in onSaveInstanceState and restored in onCreate so
	 * the same row is checked again after recreation.
	 */
	private int selectedPosition;
	/**
	 * One "New ..." label per customer-type document, rebuilt by every loadMenuItems call.
	 */
	public String[] customerRecords;
	/**
	 * Set in onAttach(Context) and used where a context is needed outside getActivity, such as the
	 * refresh button and receiver registration.
	 */
	FragmentActivity activity;

	/**
	 * Static, so every instance of this fragment and every ConnectionChange receiver shares it;
	 * onCreate seeds it from ConnectionDetector.
	 */
	public static boolean isConnected = true;

	/**
	 * Filled by loadMenuItems; entries whose documents are typed "error" are removed from these
	 * lists in place.
	 */
	List<RecentlyViewed> recentlyViewedEvents, recentlyViewedContacts;
	ArrayList<NavigationItem> menuItems;
	/**
	 * Section names loaded in onCreate; loadMenuItems compares titles against indices 0 to 6, so
	 * the array must hold at least seven names.
	 */
	public String[] menuTitles;

	public TextView lastSyncDateView, lastSyncDateValue;
	public IconTextView refreshButton;

	/**
	 * Flags that replicationFinished reads to decide which sync text to show; onCreate starts it
	 * as not synced and idle not shown.
	 */
	Replicationstate replicationState;
	/**
	 * Network-change broadcast action, registered with connectionChange in onResume and released
	 * in onPause.
	 */
	protected final IntentFilter connectivityFilter = new IntentFilter(
			"android.net.conn.CONNECTIVITY_CHANGE");
	protected final ConnectionChange connectionChange = new ConnectionChange();

	/**
	 * A dialog without a title, built in onCreate from the voice command list layout; list is the
	 * ListView inside it.
	 */
	Dialog d;
	ListView list;

	// starts a manual sync when the refresh button is pressed
	View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Marks both pull and push status as 1 before the two replications start.
			GeneralMethods.setPullReplicationStatus(activity, 1, null);
			GeneralMethods.setPushReplicationStatus(activity, 1, null);
			ReplicationMethods replicationMethods = new ReplicationMethods(activity);
			replicationMethods.startClientSpecificReplication();
			replicationMethods.startPushReplication();
			Intent intent = new Intent();
			intent.putExtra("syncbutton", "true");
			// JobIntentService needs one job id per service class, so every enqueue of
			// DiaryIntentService must use 3; the "syncbutton" extra tags this work as started from
			// the button.
			JobIntentService.enqueueWork(activity, DiaryIntentService.class, 3, intent);
			GeneralMethods.refreshSyncStatus(activity);
			// The footer shows the syncing text with an empty date until a replication event
			// replaces it in replicationFinished.
			lastSyncDateView.setText(getString(R.string.syncing));
			lastSyncDateValue.setText("");
		}
	};

	/**
	 * Hides every menu item except the search and voice buttons
	 */
	private void showOnlySearchItems(Menu menu) {
		// Compares MenuItem references, so an item stays visible only if it is the exact object
		// found for search_btn or voice_btn; if an id is absent, findItem gives null and nothing
		// matches it.
		for (int index = 0; index < menu.size(); index++) {
			if (menu.findItem(R.id.search_btn) != menu.getItem(index)
					&& menu.findItem(R.id.voice_btn) != menu.getItem(index)) {
				menu.getItem(index).setVisible(false);
			} else {
				menu.getItem(index).setVisible(true);
			}
		}
	}

	public static String getPreferenceValue(Context pThis, String pPrefKey,
			String pDefaultValue) {
		return GeneralMethods.getPreferenceString(pThis, pPrefKey);
	}

	public static void setPreferenceValue(Context pThis, String pPrefKey,
			String pValue) {
		GeneralMethods.savePreferenceString(pThis, pPrefKey, pValue);
	}

	/**
	 * Sets the action bar title to the app name
	 */
	private void updateActionBarTitle() {
		((NavigationActivity) getActivity()).getSupportActionBar()
				.setTitle(getString(R.string.app_name));
	}

	/**
	 * Registers the map function of "customertypesView" and returns that name for the caller to
	 * query.
	 */
	public static String getCustomerTypeDescriptionText() {

		// Couchbase Lite rebuilds a view's index only when this version string changes, so "1.5"
		// must be raised whenever the map logic below changes.
		App.getDatabase().getView("customertypesView")
				.setMap(new Mapper() {

					@Override
					public void map(Map<String, Object> document,
							Emitter emitter) {
						Object deleted = document.get("deleted");
						Object type = document.get("type");
						// Keeps only CUSTOMERTYPES documents whose "deleted" field exists and is
						// not truthy, so a document without "deleted" is left out; rows are keyed
						// by "order", and queries return them sorted by it.
						if (deleted != null
								&& !GeneralMethods.isTruthy(deleted
										.toString())
								&& (Types.CUSTOMERTYPES.toString().equals(type))) {
							emitter.emit(document.get("order"), document);
							GeneralMethods
									.logDebug("emitting "
											+ Types.CUSTOMERTYPES.toString()
											+ " documents");
						}
					}

				}, "1.5");
		return "customertypesView";
	}

	/**
	 * Hides the soft keyboard for whichever view has focus; any error, such as no activity being
	 * attached, is printed and ignored.
	 */
	private void hideKeyboard() {
		try {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						currentFocus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeDrawer() {
		// Closes with the default slide, unlike selectItem, which closes at once.
		drawerLayout.closeDrawer(drawerView);
	}

	public boolean isDrawerOpen() {
		// The null check lets menu callbacks that run before setUp treat the drawer as closed.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	/**
	 * The callback runs 500 ms after the drawer closes. callbacks is checked inside the
	 * runnable because onDetach can null it in the meantime.
	 */
	void selectItem(int position, final String selectionText) {
		if (drawerLayout != null) {
			// at once: a sliding close moves only as frames are drawn, and while it slides the
			// drawer takes the next touch on it as a drag, so that row's click never came
			drawerLayout.closeDrawer(drawerView, false);
		}
		// Stored before the delayed callback so onSaveInstanceState keeps the chosen row even if
		// the fragment is saved first.
		selectedPosition = position;
		if (drawerList != null) {
			drawerList.setItemChecked(position, true);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callbacks != null) {
					callbacks.onDrawerItemSelected(selectionText);
				}
			}
		}, 500);
	}

	/**
	 * Must be called by the host once the drawer panel exists in the activity; it builds the
	 * toggle that onConfigurationChanged and onOptionsItemSelected use later.
	 */
	public void setUp(int fragmentId, DrawerLayout layout, Toolbar toolbar) {
		drawerView = getActivity().findViewById(fragmentId);
		drawerLayout = layout;
		drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
				toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Drawer events can still arrive after the fragment leaves its activity, when
				// getActivity would return null.
				if (!isAdded()) {
					return;
				}
				if (!drawerLearned) {
					drawerLearned = true;
					setPreferenceValue(getActivity(), PREF_USER_LEARNED_DRAWER,
							"true");
				}
				hideKeyboard();
				// Rebuilding the options menu makes onCreateOptionsMenu and onPrepareOptionsMenu
				// switch the toolbar to the search-only menu, and back again on close.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().invalidateOptionsMenu();
			}
		};
		// Posted so syncState runs after layout, when DrawerLayout knows whether the drawer is
		// open and the toggle icon can match it.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Rebuilds the whole adapter: for each resource section title it may add a header, then that
	 * section's rows, with customer-type rows and a favourites row under section 2 and recently
	 * viewed rows under sections 1 and 5. If the customer-type query fails, it returns before
	 * setAdapter and the old list stays.
	 */
	public void loadMenuItems() {
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NavigationItem item = (NavigationItem) drawerList.getAdapter()
						.getItem(position);
				// Header rows carry no action, so tapping one neither closes the drawer nor
				// changes the checked row.
				if (item.isGroupHeader()) {
					return;
				}
				selectItem(position, item.getText());
			}
		});
		drawerList.setItemChecked(selectedPosition, true);
		menuItems = new ArrayList<NavigationItem>();
		String viewName = getCustomerTypeDescriptionText();
		App application = (App) getActivity().getApplication();
		com.couchbase.lite.View view = App.getDatabase().getView(viewName);
		customerQuery = null;
		try {
			customerQuery = view.createQuery().run();
		} catch (CouchbaseLiteException e) {
			Log.e("Customer Type", "error running query", e);
			return;
		}
		List<String> records = new ArrayList<String>();
		// Example with two customer-type rows: two labels are built, each the new_ string, a space
		// and that row's descriptionText, in the order of the view's "order" key.
		while (customerQuery.hasNext()) {
			customerTypeDescription = (String) customerQuery.next()
					.getDocument().getProperties().get("descriptionText");
			records.add(getString(R.string.new_) + " "
					+ customerTypeDescription);
		}
		customerRecords = records.toArray(new String[records.size()]);
		recentlyViewedContacts = GeneralMethods.getRecentlyViewed(
				getActivity(), RecentlyViewed.TYPE_CUSTOMER);
		recentlyViewedEvents = GeneralMethods.getRecentlyViewed(getActivity(),
				RecentlyViewed.TYPE_EVENT);
		// Maps each section title to its array of entry names. The icon variable carries over
		// between iterations, so a title matching no branch below reuses the previous section's
		// icon.
		Map menuSections = ResourceHelper.getMenuItems(getActivity());
		String icon = "";
		for (String title : (Set<String>) menuSections.keySet()) {
			// Section 6 adds neither a header nor rows.
			if (title.equals(menuTitles[6])) {
				continue;
			}
			// Sections 1 and 5 get a header only when there is something recently viewed to list
			// under them.
			if (title.equals(menuTitles[1])) {
				if (recentlyViewedEvents.size() > 0) {
					menuItems.add(new NavigationItem(title));
				}
			} else if (title.equals(menuTitles[5])) {
				if (recentlyViewedContacts.size() > 0) {
					menuItems.add(new NavigationItem(title));
				}
			} else {
				menuItems.add(new NavigationItem(title));
			}

			if (title.equals(menuTitles[0]) || title.equals(menuTitles[1])) {
				icon = "calendar";
			} else if (title.equals(menuTitles[2])) {
				icon = "users";
			} else if (title.equals(menuTitles[3])) {
				icon = "box";
			} else if (title.equals(menuTitles[4])) {
				icon = "settings";
			} else if (title.equals(menuTitles[5])
					|| title.equals(menuTitles[6])) {
				icon = "target";
			}

			// With customer types present, section 2 shows the generated "New ..." rows instead of
			// its resource entries; with none, it falls through to the resource entries like any
			// other section.
			if (customerRecords.length != 0 && title.equals(menuTitles[2])) {
				for (String record : customerRecords) {
					menuItems.add(new NavigationItem(record, icon));
				}
				boolean hasFavourites;
				// Any failure while reading favourites counts as having none, so the drawer still
				// builds.
				try {
					hasFavourites = GeneralMethods.getFavourites(
							getActivity()).size() > 0;
				} catch (Exception e) {
					hasFavourites = false;
				}
				if (hasFavourites) {
					try {
						menuItems.add(new NavigationItem(
								getString(R.string.favourite_customers), "star"));
					} catch (Exception e) {
					}
					// Leaves "star" as the running icon for any following section that matches no
					// icon branch.
					icon = "star";
				}
			} else if (!title.equals(menuTitles[1])
					&& !title.equals(menuTitles[5])) {
				// Sections 1 and 5 take their rows only from the recently viewed lists below,
				// never from resources.
				for (String entry : (String[]) menuSections.get(title)) {
					menuItems.add(new NavigationItem(entry, icon));
				}
			}

			if (recentlyViewedEvents.size() > 0 && title.equals(menuTitles[1])) {
				for (int index = 0; index < recentlyViewedEvents.size(); index++) {
					Document document = App.getDatabase().getDocument(
							recentlyViewedEvents.get(index).getUuid());
					Map properties;
					// A record whose document exists and is typed "error" is removed from the list
					// itself. Index steps back so the element that shifts into this slot is not
					// skipped, and a record with no document still gets a row.
					if (document != null
							&& (properties = document.getProperties()) != null
							&& properties.get("type").equals("error")) {
						recentlyViewedEvents.remove(index);
						index--;
					} else if (recentlyViewedEvents.get(index).getType() == RecentlyViewed.TYPE_EVENT) {
						Drawable drawable;
						// Picks a status drawable from diaryStatus: 8 and 10 share the complete
						// icon, and any other value, for example 1, gives a row with no image.
						switch (recentlyViewedEvents.get(index).getEvent().diaryStatus) {
						case 2:
							drawable = getResources().getDrawable(
									R.drawable.accepted_status);
							break;
						case 3:
							drawable = getResources().getDrawable(
									R.drawable.reject_icon);
							break;
						case 4:
							drawable = getResources().getDrawable(
									R.drawable.travel_icon);
							break;
						case 5:
							drawable = getResources().getDrawable(
									R.drawable.arrive_icon);
							break;
						case 6:
							drawable = getResources().getDrawable(
									R.drawable.noaccess_icon);
							break;
						case 7:
							drawable = getResources().getDrawable(
									R.drawable.abort_status);
							break;
						case 8:
							drawable = getResources().getDrawable(
									R.drawable.complete_icon);
							break;
						case 10:
							drawable = getResources().getDrawable(
									R.drawable.complete_icon);
							break;
						default:
							drawable = null;
							break;
						}
						menuItems.add(new NavigationItem(recentlyViewedEvents
								.get(index).getName(), drawable));
						icon = "calendar";
					}
				}
			}

			if (recentlyViewedContacts.size() > 0
					&& title.equals(menuTitles[5])) {
				for (int index = 0; index < recentlyViewedContacts.size(); index++) {
					Document document = App.getDatabase().getDocument(
							recentlyViewedContacts.get(index).getUuid());
					Map properties;
					if (document != null
							&& (properties = document.getProperties()) != null
							&& properties.get("type").equals("error")) {
						recentlyViewedContacts.remove(index);
						index--;
					} else {
						if (recentlyViewedContacts.get(index).getType() == RecentlyViewed.TYPE_CUSTOMER) {
							icon = "users";
						} else if (recentlyViewedContacts.get(index).getType() == RecentlyViewed.TYPE_SUPPLIER) {
							icon = "box";
						} else if (recentlyViewedContacts.get(index).getType() == RecentlyViewed.TYPE_NONE) {
							icon = "home";
						}
						// Only non-event records become rows here, and a type matching none of the
						// three branches above reuses the last icon.
						if (recentlyViewedContacts.get(index).getType() != RecentlyViewed.TYPE_EVENT) {
							menuItems.add(new NavigationItem(
									recentlyViewedContacts.get(index).getName(),
									icon));
						}
					}
				}
			}
		}
		// A new MenuAdapter replaces any earlier one, so the list shows exactly the rows built in
		// this call.
		drawerList.setAdapter(new MenuAdapter(getActivity(), menuItems));
	}

	/**
	 * Asks the speech recognizer for one free-form result under request code 1, which
	 * onActivityResult checks; if no installed activity handles the intent, a toast is shown
	 * instead.
	 */
	public void startVoiceRecognition() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.search_command));
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		if (activity.getPackageManager().queryIntentActivities(intent, 0)
				.size() > 0) {
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(activity, R.string.intent_handling,
					Toast.LENGTH_LONG).show();
		}
	}

	public ActionBarDrawerToggle getActionBarDrawerToggle() {
		return drawerToggle;
	}

	public QueryEnumerator getCustomerQueryEnumorator() {
		return customerQuery;
	}

	public String[] getCustomerRecords() {
		return customerRecords;
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	/**
	 * Returns events first, then contacts, in a new list. Before loadMenuItems runs a list is
	 * null, addAll throws, the exception is swallowed, and whatever was added before it is
	 * returned, possibly nothing.
	 */
	public List<RecentlyViewed> getRecentlyReviewedList() {
		List<RecentlyViewed> recentlyViewed = new ArrayList<RecentlyViewed>();
		try {
			recentlyViewed.addAll(recentlyViewedEvents);
			recentlyViewed.addAll(recentlyViewedContacts);
		} catch (Exception e) {
		}
		return recentlyViewed;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never called for
		// this fragment.
		setHasOptionsMenu(true); 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {

			try {
				ArrayList<String> results = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// With EXTRA_MAX_RESULTS at 1, index 0 is the only phrase. If data or the result
				// list is null, for example after a cancel, the exception is caught below and
				// nothing starts.
				String strSpeech2Text = results.get(0).toString();
				strSpeech2Text = strSpeech2Text.replace("'", "");
				// Example: "Search for plumbers" lower-cases to "search for plumbers", and
				// removing "search" then "for" leaves "  plumbers" as the query; replace removes
				// every occurrence, including inside longer words.
				if (strSpeech2Text.toLowerCase().contains("search")) {
					Intent intent = new Intent(getActivity(),
							SearchActivity.class);
					strSpeech2Text = strSpeech2Text.toLowerCase().replace(
							"search", "");
					strSpeech2Text = strSpeech2Text.toLowerCase().replace(
							"for", "");
					intent.putExtra("search", strSpeech2Text);
					startActivity(intent);
				} else if (strSpeech2Text.toLowerCase().contains("create")
						|| strSpeech2Text.toLowerCase().contains("add")) {
					// "estimate" is tested before "job", so "add estimate job" opens an estimate
					// with EventType 2; a create or add phrase naming neither becomes a search
					// with the whole phrase.
					if (strSpeech2Text.toLowerCase().contains("estimate")
							|| strSpeech2Text.toLowerCase().contains("job")) {
						Intent intent = new Intent(getActivity(),
								CreateEventActivity.class);
						if (strSpeech2Text.toLowerCase().contains("estimate")) {
							intent.putExtra("EventType", 2);
						} else if (strSpeech2Text.toLowerCase().contains("job")) {
							intent.putExtra("EventType", 3);
						}
						// The new event starts today at 09:00:00.000 in the device's time zone.
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, 9);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						intent.putExtra("startTime", cal.getTimeInMillis());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								SearchActivity.class);
						intent.putExtra("search", strSpeech2Text);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(),
							SearchActivity.class);
					intent.putExtra("search", strSpeech2Text);
					startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	}

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching fails at once, with a clear message, if the host activity does not
			// implement NavigationDrawerCallbacks.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle is set only by setUp or setActionBarDrawerToggle, so one of them must run
		// before a configuration change arrives.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.valueOf gives true only for "true" in any letter case; any other value,
		// including null, counts as not learned.
		drawerLearned = Boolean.valueOf(getPreferenceValue(getActivity(),
				PREF_USER_LEARNED_DRAWER, "false"));
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState
					.getInt("selected_navigation_drawer_position");
			hasSavedPosition = true;
		}
		// Loaded here so it is ready before onResume calls loadMenuItems, which indexes into it.
		menuTitles = ResourceHelper.getMenuSectionNames(getActivity());
		replicationState = new Replicationstate();
		replicationState.setSynced(false);
		replicationState.setIdleShown(false);

		// Seeds the shared static flag once; ConnectionChange keeps it current afterwards.
		ConnectionDetector connectionDetector = new ConnectionDetector(
				getActivity());
		if (connectionDetector.isConnectingToInternet()) {
			isConnected = true;
		} else {
			isConnected = false;
		}

		d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.voice_commends_list);
		list = (ListView) d.findViewById(R.id.voicelist);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Items are added only while the drawer is open; when it is closed, the activity's own
		// menu is left alone.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			MenuItem searchItem = menu.findItem(R.id.search_btn);
			MenuItem voiceItem = menu.findItem(R.id.voice_btn);
			voiceItem.setVisible(true);
			// Without the "Search" permission the search item is hidden, but the voice button
			// stays.
			if (!PermissionsHelper.hasPermission(getActivity(), "Search")) {
				searchItem.setVisible(false);
			}
			SearchView searchView = (SearchView) MenuItemCompat
					.getActionView(searchItem);
			searchView.setSearchableInfo(((SearchManager) getActivity()
					.getSystemService(Context.SEARCH_SERVICE))
					.getSearchableInfo(getActivity().getComponentName()));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Submitting needs the "Search" permission plus the suppliers or customers
					// permission; otherwise a permission error toast is shown.
					if (PermissionsHelper.hasPermission(getActivity(), "Search")) {
						if (!PermissionsHelper.hasPermission(getActivity(),
								Types.SUPPLIERS.toString())
								&& !PermissionsHelper.hasPermission(
										getActivity(),
										Types.CUSTOMERS.toString())) {
							Toast.makeText(getActivity(),
									getString(R.string.user_permission_error),
									Toast.LENGTH_LONG).show();
						} else {
							Intent intent = new Intent(getActivity(),
									SearchActivity.class);
							intent.putExtra("search", query);
							startActivity(intent);
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.user_permission_error),
								Toast.LENGTH_LONG).show();
					}
					// Returning false lets the SearchView also carry out its default submit
					// handling.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Returning true marks each text change as handled, so typing alone triggers
					// nothing.
					return true;
				}
			});
			voiceItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					startVoiceRecognition();
					return false;
				}
			});
			// While the drawer is open, the toolbar shows the app name.
			updateActionBarTitle();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);
		drawerList = (ListView) view.findViewById(R.id.drawerList);
		footerView = (LinearLayout) view.findViewById(R.id.footerView);
		// Even a null listener makes the footer clickable, so taps on its empty space stop there
		// instead of passing to views behind it.
		footerView.setOnClickListener(null);
		lastSyncDateValue = (TextView) view.findViewById(R.id.last_sync_date_value);
		lastSyncDateView = (TextView) view.findViewById(R.id.last_sync_date_view);
		refreshButton = (IconTextView) view.findViewById(R.id.refresh_btn);
		refreshButton.setOnClickListener(refreshClickListener);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing callbacks keeps the delayed task in selectItem from calling into an activity
		// that is gone.
		menuItems = null;
		callbacks = null;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the toolbar's home button by opening or closing the drawer; every
		// other item goes to the default handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that was never registered throws; that error and any other
			// are ignored.
			getActivity().unregisterReceiver(connectionChange);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// When the drawer is closed, only the keyboard is hidden; when it is open, every item
		// except search and voice is hidden.
		if (drawerLayout == null || !isDrawerOpen()) {
			hideKeyboard();
		} else {
			showOnlySearchItems(menu);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume, so customer types and recently viewed entries are read afresh
		// each time the fragment returns to the foreground.
		loadMenuItems();
		try {
			// Registered on the activity field set in onAttach; any failure is ignored so the
			// screen still opens.
			activity.registerReceiver(connectionChange, connectivityFilter);
		} catch (Exception e) {
			
		}
		// Clears the sync footer until the next replication event or refresh tap fills it.
		lastSyncDateView.setText("");
		lastSyncDateValue.setText("");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate.
		outState.putInt("selected_navigation_drawer_position", selectedPosition);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so replication events that arrive while the fragment is
		// stopped do not touch the footer views.
		AndroidBusProvider.getInstance().register(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			AndroidBusProvider.getInstance().unregister(this);
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Static, so it holds no fragment reference and only writes the shared static isConnected.
	 */
	public static class ConnectionChange extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (new ConnectionDetector(context).isNetworkAvailable()) {
				isConnected = true;
			} else {
				isConnected = false;
				}
		}
	}

	// updates the sync status text from the replication state
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void replicationFinished(ReplicationEvent event) {
		// "Offline" returns early and leaves the replication state flags as they were.
		if (event.message.equals("Offline")) {
			lastSyncDateView.setText("Offline");
			return;
		}
		// After "Stopped" sets its text, none of the branches below match it, so the flags stay
		// unchanged.
		if (event.message.equals("Stopped")) {
			lastSyncDateView.setText("Stopped");
		}

		// Worked sequence: an Idle with nothing shown sets idleShown and shows "Syncing in
		// progress". A following Syncing sets syncingShown, clears idleShown and shows "Syncing",
		// and the next Idle shows "Synced" and clears both flags. A repeat Syncing while
		// syncingShown is set changes nothing.
		if (replicationState.isIdleShown() && event.message.equals("Syncing")) {
			replicationState.setSyncingShown(true);
			replicationState.setIdleShown(false);
			replicationState.setSynced(false);
			lastSyncDateView.setText(event.message);

		} else if (event.message.equals("Syncing")
				&& !replicationState.isSyncingShown()) {
			replicationState.setSyncingShown(true);
			replicationState.setSynced(false);
			lastSyncDateView.setText(event.message);

		} else if (event.message.equals("Idle")) {

			if (replicationState.isSyncingShown()) {
				lastSyncDateView.setText("Synced");
				replicationState.setIdleShown(false);
				replicationState.setSyncingShown(false);
			} else if (!replicationState.isIdleShown()) {
				replicationState.setIdleShown(true);
				lastSyncDateView.setText("Syncing in progress");
				// If no Syncing event clears idleShown within 3000 ms, the text becomes "Synced";
				// a further Idle in the meantime does nothing, since idleShown is already set.
				new Handler().postDelayed(new Runnable() {
					// Show "Synced" after 3 seconds if the state is still idle
					@Override
					public void run() {
						if (replicationState.isIdleShown()) {
							if (lastSyncDateView != null) {
								lastSyncDateView.setText("Synced");
							}
						}
					}
				}, 3000);
			}
		}
	}
	



	/**
	 * Replaces the toggle built by setUp; onConfigurationChanged and onOptionsItemSelected use
	 * whichever toggle was set last.
	 */
	public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) {
		drawerToggle = actionBarDrawerToggle;
	}

	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	@Override
	public void onDrawerItemSelected(String selectionText) {
		// Re-runs selectItem for the row already in selectedPosition, so it closes the drawer and
		// forwards the text to the host after the same 500 ms delay.
		selectItem(selectedPosition, selectionText);
	}

	@Override
	public void onAttach(Context context) {
		// In androidx, super.onAttach(Context) calls onAttach(Activity) when the host is an
		// activity, so the callbacks cast runs before this field is set.
		super.onAttach(context);
		activity = (FragmentActivity) context;
	}
}
