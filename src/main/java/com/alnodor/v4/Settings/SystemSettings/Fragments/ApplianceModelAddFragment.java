/*
 * Adds an appliance model record: the user picks a group, type, make and fuel type from spinners
 * filled from the local Couchbase Lite database, enters a model name, and saves. A background
 * loader runs collectNames once per lookup document type and copies the shared currentRows after
 * each run, so every spinner gets a name list plus a row list offset by one for the leading
 * placeholder. onLoadFinished then installs the adapters and restores earlier choices. Choosing a
 * group re-queries the types for that group, and each other selection turns a spinner position
 * into a uuid through uuidAt. Saving runs the Saripaar validator; onValidationSucceeded then
 * checks the three uuids and looks for a duplicate before createModelDocument writes the record
 * and completeSave either navigates up to the settings list or dismisses and posts a bus event.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ApplianceListChangeEvent;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemsListActivity;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One selection listener serves all four spinners, and onItemSelected tells them apart by view id.
 * The loader callbacks feed the lookup lists, and the validator callbacks drive saving.
 */
public class ApplianceModelAddFragment extends FullScreenDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query>, AdapterView.OnItemSelectedListener {

	@BindView(R.id.scrollView)
	ScrollView scrollView;

	@BindView(R.id.applianceGroupValue)
	Spinner spinnerappliancegroupView;

	@BindView(R.id.applianceGroup)
	TextView appliancegroupView;

	@BindView(R.id.applianceTypeValue)
	Spinner spinnerappliancetypeView;

	@BindView(R.id.applianceType)
	TextView appliancetypeView;

	@BindView(R.id.applianceMakeValue)
	Spinner spinnerappliancemakeView;

	@BindView(R.id.applianceMake)
	TextView appliancemakeView;

	@BindView(R.id.fuelTypeValue)
	Spinner spinnerfueltypeView;

	@BindView(R.id.fuelType)
	TextView fueltypeView;

	/**
	 * This is the only annotated field, so it alone decides whether onValidationSucceeded or
	 * onValidationFailed runs. The spinner choices are checked later, inside
	 * onValidationSucceeded.
	 */
	@Length(min = 1, trim = true, messageResId = R.string.error_field_required)
	@BindView(R.id.applianceModelValue)
	EditText mApplianceModelValue;

	@BindView(R.id.applianceModel)
	TextView appliancemodelView;

	@BindView(R.id.errorIcon)
	TextView errorIconView;

	@BindView(R.id.errorText)
	TextView errorView;

	MenuItem saveMenuItem;

	/**
	 * Created on the first save attempt and then kept, so a retry after a failed write reuses the
	 * same document id. completeSave reads its id for the bus event.
	 */
	Document applianceModelDocument;
	String modelName;
	/**
	 * These start from the fragment arguments and are replaced as spinner items are chosen. A null
	 * or empty value means nothing is chosen, which onValidationSucceeded rejects for type, make
	 * and fuel type.
	 */
	String applianceTypeUuid;
	String applianceMakeUuid;
	String fuelTypeUuid;
	String applianceGroupUuid;

	/**
	 * Static, so the values are shared by every instance of this class. onCreate sets them each
	 * time a fragment is created.
	 */
	static String documentType = "";
	static String applianceGroupDocType = "";
	static String applianceTypeDocType = "";
	static String fuelTypeDocType = "";
    static String applianceMakeDocType = "";

	/**
	 * Scratch state written by collectNames. A caller must copy currentRows right after each call,
	 * because the next call replaces it.
	 */
	QueryEnumerator rowEnumerator;

	Toolbar toolbar;

	/**
	 * Each names list starts with the placeholder, and names.get(i) describes rows.get(i - 1) of
	 * the matching rows list. uuidAt relies on this to map a spinner position to a record.
	 */
	ArrayList<String> groupNames;
	ArrayList<String> typeNames;
	ArrayList<String> makeNames;
	ArrayList<String> fuelTypeNames;
	ArrayList<QueryRow> currentRows;
	ArrayList<QueryRow> groupRows;
	ArrayList<QueryRow> typeRows;
	ArrayList<QueryRow> makeRows;
	ArrayList<QueryRow> fuelTypeRows;

	/**
	 * Each live query only runs one pass inside the loader and is stopped right after its names
	 * are collected.
	 */
	LiveQuery typeLiveQuery;
	LiveQuery groupLiveQuery;
	LiveQuery makeLiveQuery;
	LiveQuery fuelTypeLiveQuery;

	ArrayAdapter<String> typeAdapter;
	ArrayAdapter<String> groupAdapter;
	ArrayAdapter<String> makeAdapter;
    ArrayAdapter<String> fuelTypeAdapter;

	Validator validator;

    /**
     * True when opened from the system settings list. It decides the layout, the toolbar handling,
     * the document type and where completeSave leads.
     */
    Boolean screenFromSettings = true;
    SystemSetting systemSetting;

	String titleText = "";
	/**
	 * Set to false by onLoadFinished when a lookup list has nothing to choose from. Both save
	 * handlers then ignore the save action.
	 */
	boolean saveEnabled = true;
	/**
	 * While true, collectNames lists every type without a group filter, and a group callback at
	 * the placeholder does not reset the type spinner. onResume sets it before each load, and any
	 * group callback clears it.
	 */
	boolean suppressTypeReset = true;

	/**
	 * Last chosen spinner positions, with 0 meaning the placeholder. They are saved across state
	 * loss and applied in onLoadFinished once the lists reload.
	 */
	int groupPosition = 0;
	int typePosition = 0;
	int makePosition = 0;
	int fuelTypePosition = 0;

    /**
     * Navigates up to the settings list for the entry this screen was opened with, using a
     * slide-left transition.
     */
    private void openSettingsList() {
        Intent intent = new Intent(getActivity(), GenericItemsListActivity.class);
        intent.putExtra("systemsettings", systemSetting);
        NavUtils.navigateUpTo(getActivity(), intent);
        ResourceHelper.transitionSlideLeft(getActivity());
    }

    private void completeSave() {
		// Settings mode returns to the list screen for the same settings entry. Dialog mode closes
		// and posts the new record's id and name on the event bus for subscribers.
		if (screenFromSettings) {
            Intent intent = new Intent(getActivity(), GenericItemsListActivity.class);
            if (systemSetting != null) {
                intent.putExtra("systemsettings", systemSetting);
            }
            NavUtils.navigateUpTo(getActivity(), intent);
            ResourceHelper.transitionSlideLeft(getActivity());
		} else {
            dismiss();
            AndroidBusProvider.getInstance().post(new ApplianceListChangeEvent("", applianceModelDocument.getId(), modelName));
		}
	}

	/**
	 * Settings-mode factory: onCreate reads the entry for the document type and title. No lookup
	 * uuids are set, so the spinners start at their placeholders unless saved positions are
	 * restored.
	 */
	public static ApplianceModelAddFragment newInstance(SystemSetting entry, Boolean screen_from_settings) {
		ApplianceModelAddFragment f = new ApplianceModelAddFragment();
		Bundle args = new Bundle();
        args.putParcelable("systemsettings", entry);
		args.putBoolean("screenfromsettings", screen_from_settings);
		f.setArguments(args);

		return f;
	}

	/**
	 * The given uuids are preselected by description once the lists load. No settings entry is
	 * stored here, so with screenFromSettings false onCreate uses the appliance model type and
	 * title.
	 */
	public static ApplianceModelAddFragment newInstance(String applianceGroupUuid, String applianceTypeUuid, String fuelTypeUuid, String applianceMakeUuid, Boolean screenFromSettings) {
		ApplianceModelAddFragment f = new ApplianceModelAddFragment();
		Bundle args = new Bundle();
		args.putBoolean("screenfromsettings", screenFromSettings);
		args.putString("appliance_group_uuid", applianceGroupUuid);
		args.putString("appliance_type_uuid", applianceTypeUuid);
		args.putString("fuel_type_uuid", fuelTypeUuid);
		args.putString("appliance_make_uuid", applianceMakeUuid);
		f.setArguments(args);
		return f;
	}

	/**
	 * Runs the query and returns display names, with the placeholder at index 0. Makes are sorted
	 * by description; types are filtered by group unless suppressTypeReset is set. A query failure
	 * shows a toast on the main thread and is logged on other threads.
	 */
	public ArrayList<String> collectNames(Query query, String source) {
		ArrayList<String> names = new ArrayList<>();
		try {
			Query mQuery = query;
			// If run throws, the placeholder has not been added and currentRows has not been reset
			// yet. The caller then gets an empty list while currentRows still holds the previous
			// call's rows.
			rowEnumerator = mQuery.run();
			String levelString;
			// Rows are added in the same order as their names, so index i here matches names index
			// i + 1.
			currentRows = new ArrayList<>();
			names.add(getString(R.string.selectTitle));
			Map<QueryRow, String> otherMap = new HashMap<>();
			while (rowEnumerator.hasNext()) {
				QueryRow row = rowEnumerator.next();
				Document rowDocument = row.getDocument();
				Map<String, Object> propertyMap = rowDocument.getProperties();
				levelString = DBHelper.nullToEmpty(source);
				if (levelString.equals(Types.APPLIANCE_MAKES.toString())) {
					// Makes are collected first and added sorted afterwards
					otherMap.put(row, (String) propertyMap.get("descriptionText"));
				} else {
					if (source.equals(Types.APPLIANCE_TYPES.toString()) && !suppressTypeReset) {
						// Only the types belonging to the selected group
						String relatedUuid = (String) propertyMap.get("related_uuid");
						// Null on either side counts as empty, so with no group chosen only types
						// without a related uuid are listed.
						Boolean uuidMatch = DBHelper.nullToEmpty(relatedUuid).equals(DBHelper.nullToEmpty(applianceGroupUuid));
						if (uuidMatch) {
							names.add((String) propertyMap.get("descriptionText"));
							currentRows.add(row);
						}
					} else {
						currentRows.add(row);
						names.add((String) propertyMap.get("descriptionText"));
					}
					continue;
				}
			}
			// Makes are appended after the loop in sorted order, keeping names and currentRows
			// aligned. Example: makes B, A, C give names [placeholder, A, B, C] and rows for A, B,
			// C.
			if (otherMap.size() != 0) {
				Map<QueryRow, String> sortedMap = GeneralMethods.sortMapByStringValue(otherMap, true);
				for (QueryRow entryKey : sortedMap.keySet()) {
					Document rowDocument = entryKey.getDocument();
					Map<String, Object> propertyMap = rowDocument.getProperties();
					names.add((String) propertyMap.get("descriptionText"));
					currentRows.add(entryKey);
				}
			}
		} catch (CouchbaseLiteException e) {
			// A toast needs the main thread, so a failure on the loader's background thread is
			// only logged.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
			} else {
				Log.e(Constants.appName, "Error collecting names.", e);
			}
		}
		return names;
	}

	/**
	 * Returns the uuid property of the record behind a spinner position, or an empty string when
	 * there is no such row. Example: position 3 reads rowArray index 2. Position 0 gives index -1,
	 * and the exception from that is swallowed, so the result stays empty.
	 */
	public String uuidAt(int position, ArrayList<QueryRow> rowArray) {
		// Position 0 is the "select" placeholder, rows start at 1
		position -= 1;
		String uuidString = "";
		try {
			QueryRow thisRow = rowArray.get(position);
			Document thisRowDocument = thisRow.getDocument();
			uuidString = (String) thisRowDocument.getProperties().get("uuid");
		} catch (Exception ignored) {
		}
		return uuidString;
	}

	/**
	 * Creates and writes the model record once. Returns false if any step throws.
	 */
	public boolean createModelDocument(String modelString, String applianceTypeUuid, String applianceMakeUuid, String fuelTypeUuid, String documentType) {
		// Any exception from creating or writing is printed and reported as false.
		// onValidationSucceeded then shows the create error instead of leaving the screen.
		try {
			// Once a document has been written, no new one is created and true is returned, so a
			// repeated save never writes a second record.
			if (applianceModelDocument == null || applianceModelDocument.getCurrentRevision() == null) {
				// A document that exists but has no revision was created by an earlier attempt
				// whose write failed, so its id is reused rather than creating another document.
				if (applianceModelDocument == null) {
					applianceModelDocument = App.getDatabase().createDocument();
				}
				HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(), documentType, true, false);
				HashMap<String, Object> modelRecord = DBHelper.putApplianceTypeFields(applianceModelDocument.getId(), modelString, applianceTypeUuid, applianceMakeUuid, fuelTypeUuid, 0, baseRecord);
				applianceModelDocument.putProperties(modelRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onLoadFinished(Loader<Query> loader, Query query) {
		// Reads the name lists the loader stored in fields, not the query argument. The map is
		// keyed by the error message to show. HashMap order is not insertion order, so when
		// several lists are empty the message shown is whichever key comes first in iteration.
		Map<String, Integer> listMap = new HashMap<>();
		listMap.put(getString(R.string.error_no_appliance_group), groupNames.size());
		listMap.put(getString(R.string.error_no_appliance_type), typeNames.size());
		listMap.put(getString(R.string.error_no_appliance_makes), makeNames.size());
		listMap.put(getString(R.string.error_no_fuel_type), fuelTypeNames.size());
		Set <String> listMapKeySet = listMap.keySet();
		for (String key : listMapKeySet) {
			// A list holding only the "select" placeholder has nothing to choose from
			if (listMap.get(key) == 1) {
				errorView.setVisibility(View.VISIBLE);
				errorIconView.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				errorView.setText(key);
				saveEnabled = false;
				if (saveMenuItem != null) {
					saveMenuItem.setVisible(false);
				}
				return;
			}
		}
		// Only group, make and fuel type get adapters here. The type spinner gets its adapter when
		// a group is chosen, because its list depends on the group.
		groupAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, groupNames);
		groupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spinnerappliancegroupView.setAdapter(groupAdapter);
		makeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, makeNames);
		makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spinnerappliancemakeView.setAdapter(makeAdapter);
		fuelTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, fuelTypeNames);
		fuelTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spinnerfueltypeView.setAdapter(fuelTypeAdapter);
		// Restored positions take priority, and a position of 0 falls back to the uuid from the
		// arguments. Any exception is ignored, which leaves the remaining selections unset.
		try {
			spinnerappliancegroupView.setSelection(groupPosition);
			spinnerappliancetypeView.setSelection(typePosition);
			spinnerappliancemakeView.setSelection(makePosition);
			spinnerfueltypeView.setSelection(fuelTypePosition);
			if (groupPosition == 0) {
				selectByUuid(spinnerappliancegroupView, applianceGroupUuid);
			}
			if (typePosition == 0) {
				selectByUuid(spinnerappliancetypeView, applianceTypeUuid);
			}
			if (makePosition == 0) {
				selectByUuid(spinnerappliancemakeView, applianceMakeUuid);
			}
			if (fuelTypePosition == 0) {
				selectByUuid(spinnerfueltypeView, fuelTypeUuid);
			}
		}
		catch(Exception ignored) {

		}
	}

	/**
	 * Looks up the document whose id is the uuid, then selects the spinner item whose text equals
	 * its descriptionText. With duplicate descriptions the first match wins. Any exception leaves
	 * the spinner as it was.
	 */
	public void selectByUuid(Spinner spinner, String uuidString) {
		try {
			Document thisDocument = App.getDatabase().getExistingDocument(uuidString);
			Map<String, Object> propertyMap = thisDocument.getProperties();
			String compareString = (String) propertyMap.get("descriptionText");
			ArrayAdapter<String> thisAdapter = (ArrayAdapter<String>) spinner.getAdapter();
			int spinnerPosition = thisAdapter.getPosition(compareString);
			spinner.setSelection(spinnerPosition);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Dialog mode only: its toolbar carries save and cancel. Save validates unless disabled, and
	 * cancel dismisses without writing anything.
	 */
	void setupToolbar() {
		toolbar.inflateMenu(R.menu.dialog_save);
		// The title is the add-new string followed by the singular of titleText, which onCreate
		// sets from the settings entry or from the appliance model string.
		toolbar.setTitle(getString(R.string.add_new) + " " + Inflection.singularize(titleText));
		toolbar.setOnMenuItemClickListener(
			new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
						case R.id.save:
							if (saveEnabled) {
								validator.validate();
							}
							return true;
						case R.id.cancel:
							dismiss();
							return true;
					}
					return false;
				}
			}
		);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields across configuration changes, so the selected
		// uuids, positions and any created document survive rotation.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// The uuid arguments are null when the settings-mode factory was used.
		if (getArguments() != null) {
			screenFromSettings = getArguments().getBoolean("screenfromsettings");
			applianceGroupUuid = getArguments().getString("appliance_group_uuid");
			applianceTypeUuid = getArguments().getString("appliance_type_uuid");
			fuelTypeUuid = getArguments().getString("fuel_type_uuid");
			applianceMakeUuid = getArguments().getString("appliance_make_uuid");
			if (screenFromSettings) {
                systemSetting = getArguments().getParcelable("systemsettings");
				if (systemSetting != null) {
					documentType = systemSetting.getDocument_type();
					titleText = systemSetting.getToolbar_title();
				}
			} else {
				documentType = Types.APPLIANCE_MODEL.toString();
				titleText = getString(R.string.appliance_model);
			}
		}
		// Set whatever the mode, because the loader always needs these four lookup types.
		applianceGroupDocType = Types.APPLIANCE_GROUPS.toString();
		applianceTypeDocType = Types.APPLIANCE_TYPES.toString();
        applianceMakeDocType = Types.APPLIANCE_MAKES.toString();
		fuelTypeDocType = Types.FUELTYPES.toString();
		validator = new Validator(this);
		validator.setValidationListener(this);
	}

	@Override
	public Loader<Query> onCreateLoader(int id, Bundle args) {
		Loader<Query> appliancegroupLoader = new AsyncTaskLoader<Query>(getActivity()) {
			@Override
			public Query loadInBackground() {
				try {
					// Locks the fragment, as onItemSelected does, because collectNames writes the
					// shared currentRows and rowEnumerator. Each rows field is copied right after
					// its own collectNames call.
					synchronized (ApplianceModelAddFragment.this) {
						groupLiveQuery = DBHelper.createTypeQuery(applianceGroupDocType).toLiveQuery();
						groupNames = collectNames(groupLiveQuery, applianceGroupDocType);
						groupRows = currentRows;
						groupLiveQuery.stop();
						makeLiveQuery = DBHelper.createTypeQuery(applianceMakeDocType).toLiveQuery();
						makeNames = collectNames(makeLiveQuery, applianceMakeDocType);
						makeRows = currentRows;
						makeLiveQuery.stop();
						// suppressTypeReset is normally true here, because onResume sets it before
						// loading, so this list holds every type rather than one group's.
						typeLiveQuery = DBHelper.createTypeQuery(applianceTypeDocType).toLiveQuery();
						typeNames = collectNames(typeLiveQuery, applianceTypeDocType);
						typeRows = currentRows;
						typeLiveQuery.stop();
						fuelTypeLiveQuery = DBHelper.createTypeQuery(fuelTypeDocType).toLiveQuery();
						fuelTypeNames = collectNames(fuelTypeLiveQuery, fuelTypeDocType);
						fuelTypeRows = currentRows;
						fuelTypeLiveQuery.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The returned query only signals completion; onLoadFinished reads the fields
				// instead.
				if (groupLiveQuery == null) {
					return null;
				} else {
					return groupLiveQuery;
				}
			}
		};
		// AsyncTaskLoader does not start loading on its own, so forceLoad starts it.
		appliancegroupLoader.forceLoad();
		return appliancegroupLoader;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// In settings mode the save item comes from this menu, which onCreateView puts in the
		// screen's own toolbar (its host has no bar), and cancel is hidden. Dialog mode uses the
		// toolbar menu from setupToolbar instead.
		if (screenFromSettings) {
			inflater.inflate(R.menu.dialog_save, menu);
			MenuItem cancelItem = menu.findItem(R.id.cancel);
			cancelItem.setVisible(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		if (!screenFromSettings) {
			rootView = inflater.inflate(R.layout.customer_appliancemodel_add, container, false);
			toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
			setupToolbar();
		} else {
			rootView = inflater.inflate(R.layout.settings_appliancemodel_add, container, false);
			toolbar = (Toolbar) rootView.findViewById(R.id.commutoolbar);
			onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
			toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Clears the retained dialog's dismiss message before its view is torn down.
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		int spinnerId = adapterView.getId();
		switch (spinnerId) {
			case R.id.applianceGroupValue:
				if (position != 0) {
					// The previous group is kept so that reselecting the same group, for example
					// after a reload, keeps the chosen type instead of clearing it.
					String priorGroupUuid = applianceGroupUuid;
					applianceGroupUuid = uuidAt(position, groupRows);
					Query mQuery = DBHelper.createTypeQuery(applianceTypeDocType);
					// Cleared before querying so that collectNames filters the types by the newly
					// chosen group.
					suppressTypeReset = false;
					synchronized (this) {
						typeNames = collectNames(mQuery, applianceTypeDocType);
						typeRows = currentRows;
					}
					groupPosition = position;
					// A size above 1 means the group has at least one type besides the
					// placeholder.
					if (typeNames.size() > 1) {
						typeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, typeNames);
						typeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
						spinnerappliancetypeView.setAdapter(typeAdapter);
						if (!DBHelper.nullToEmpty(priorGroupUuid).equals(DBHelper.nullToEmpty(applianceGroupUuid))) {
							typePosition = 0;
							applianceTypeUuid = "";
							spinnerappliancetypeView.setSelection(0);
						} else {
							if (typePosition == 0) {
								selectByUuid(spinnerappliancetypeView, applianceTypeUuid);
							} else {
								spinnerappliancetypeView.setSelection(typePosition);
							}
						}
						spinnerappliancetypeView.setEnabled(true);
					} else {
						Toast.makeText(getActivity(), getString(R.string.error_no_appliancetype_added), Toast.LENGTH_LONG).show();
						spinnerappliancetypeView.setSelection(0);
						spinnerappliancetypeView.setEnabled(false);
					}
				} else {
					// Placeholder group: the first callback after a load keeps the type selection
					// while suppressTypeReset is still true, and later callbacks clear it. Either
					// way the type spinner is disabled until a group is chosen.
					if (!suppressTypeReset) {
						spinnerappliancetypeView.setSelection(0);
					}
					suppressTypeReset = false;
					spinnerappliancetypeView.setEnabled(false);
				}
				break;
			case R.id.applianceTypeValue:
				// Position 0 with a remembered position still uses it. Example: typePosition 3
				// takes the uuid from row index 2, then typePosition becomes the spinner's actual
				// position. Only position 0 with nothing remembered leaves the uuid unchanged.
				if (position == 0 && typePosition == 0) {
					typePosition = 0;
				} else {
					if (position == 0) {
						position = typePosition;
					}
					applianceTypeUuid = uuidAt(position, typeRows);
					typePosition = spinnerappliancetypeView.getSelectedItemPosition();
				}
				break;
			// Same rule as the type case, applied to fuel type.
			case R.id.fuelTypeValue:
				if (position == 0 && fuelTypePosition == 0) {
					fuelTypePosition = 0;
				} else {
					if (position == 0) {
						position = fuelTypePosition;
					}
					fuelTypeUuid = uuidAt(position, fuelTypeRows);
					fuelTypePosition = spinnerfueltypeView.getSelectedItemPosition();
				}
				break;
			// Same rule as the type case, applied to make.
			case R.id.applianceMakeValue:
				if (position == 0 && makePosition == 0) {
					makePosition = 0;
				} else {
					if (position == 0) {
						position = makePosition;
					}
					applianceMakeUuid = uuidAt(position, makeRows);
					makePosition = spinnerappliancemakeView.getSelectedItemPosition();
				}
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Shared by the settings-mode toolbar and the activity menu. Save falls through to the
		// superclass result, while home returns to the settings list.
		if (item.getItemId() == R.id.save) {
			if (saveEnabled) {
				validator.validate();
			}
		} else if (item.getItemId() == android.R.id.home) {
            openSettingsList();
            return true;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onLoaderReset(Loader<Query> loader) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset before loading so the first type list is unfiltered and the first group callback
		// at the placeholder does not clear a restored type.
		suppressTypeReset = true;
		// The loader is destroyed in onStop, so each resume creates and runs a fresh one that
		// reloads every lookup list.
		Loader<Query> appliancegroupLoader = getLoaderManager().initLoader(0, null, this);
		appliancegroupLoader.forceLoad();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only positions are saved. onViewStateRestored reads them back, and onLoadFinished
		// applies them after the reload.
		outState.putInt("appliance_group_position", groupPosition);
		outState.putInt("appliance_type_position", typePosition);
		outState.putInt("appliance_make_position", makePosition);
		outState.putInt("fuel_type_position", fuelTypePosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Only EditText errors are shown inline, and the model field is the only validated view.
		for (ValidationError error : errors) {
			View view = error.getView();
			if (view instanceof EditText) {
				((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
			}
		}
	}

	@Override
	public void onValidationSucceeded() {
		// Trimmed to match the validator's trimmed length check and to compare names without
		// surrounding spaces.
		modelName = mApplianceModelValue.getText().toString().trim();
		try {
			// Lookups are checked in the order type, fuel type, make. The first missing one shows
			// a toast and stops the save.
			if (DBHelper.nullToEmpty(applianceTypeUuid).equals("")) {
				GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_types));
				return;
			}
			if (DBHelper.nullToEmpty(fuelTypeUuid).equals("")) {
				GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_fuel_types));
				return;
			}
			if (DBHelper.nullToEmpty(applianceMakeUuid).equals("")) {
				GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_makes));
				return;
			}
			// All existing records of this document type
			Query query = DBHelper.getSystemSettingsView().createQuery();
			// The range covers keys whose first element is documentType and whose second lies
			// between -1 and 100000.
			List<Object> startKeys = new ArrayList<>();
			startKeys.add(documentType);
			startKeys.add(-1);
			List<Object> endKeys = new ArrayList<>();
			endKeys.add(documentType);
			endKeys.add(100000);
			query.setStartKey(startKeys);
			query.setEndKey(endKeys);
			// A record counts as a duplicate only if type, make, fuel type and name all match,
			// with the name compared ignoring case. Example: "Gas 100" matches "gas 100" under the
			// same three uuids, but not under another make.
			Boolean duplicate = false;
			try {
				QueryEnumerator enumerator = query.run();
				while (enumerator.hasNext()) {
					QueryRow existingRows = enumerator.next();
					Document existingRowDocument = existingRows.getDocument();
					Map<String, Object> propertyMap = existingRowDocument.getProperties();
					if (propertyMap != null) {
						String compareApplianceType = (String) propertyMap.get("settingsappliancetypes_uuid");
						String compareApplianceMake = (String) propertyMap.get("settingsmake_uuid");
						String compareFuelType = (String) propertyMap.get("settingsfueltypes_uuid");
						String compareString = (String) propertyMap.get("descriptionText");
						Boolean matchesType = DBHelper.nullToEmpty(compareApplianceType).equals(applianceTypeUuid);
						Boolean matchesMake = DBHelper.nullToEmpty(compareApplianceMake).equals(applianceMakeUuid);
						Boolean matchesFuel = DBHelper.nullToEmpty(compareFuelType).equals(fuelTypeUuid);
						Boolean matchesName = DBHelper.nullToEmpty(compareString).equalsIgnoreCase(modelName);
						if (matchesType && matchesMake && matchesFuel && matchesName) {
							duplicate = true;
							break;
						}
					}
				}
			} catch (Exception ignored) {

			}
			if (duplicate) {
				String errorString = getString(R.string.error_record_already_exists);
				Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
				mApplianceModelValue.setError(errorString);
			} else {
				// An empty name writes nothing and shows no message.
				if (!modelName.equals("")) {
					if (this.createModelDocument(modelName, applianceTypeUuid, applianceMakeUuid, fuelTypeUuid, documentType)) {
						this.completeSave();
					}
					else {
						String errorString = getString(R.string.error_unable_to_create_record);
						Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception e) {
            // Any other failure logs the exception and shows the create error, then the exception
            // message as a second toast.
            String errorString = getString(R.string.error_unable_to_create_record);
            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Red asterisks after non-breaking spaces mark all five fields as required.
		appliancetypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		appliancemakeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		fueltypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		appliancemodelView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		appliancegroupView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		// The type spinner stays disabled until a group that has types is chosen.
		spinnerappliancetypeView.setEnabled(false);
		// All four spinners share this listener, and onItemSelected switches on the spinner id.
		spinnerappliancegroupView.setOnItemSelectedListener(this);
		spinnerappliancetypeView.setOnItemSelectedListener(this);
		spinnerappliancemakeView.setOnItemSelectedListener(this);
		spinnerfueltypeView.setOnItemSelectedListener(this);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// This runs before onResume starts the loader, so onLoadFinished sees the restored
		// positions.
		if (savedInstanceState != null) {
			groupPosition = savedInstanceState.getInt("appliance_group_position");
			typePosition = savedInstanceState.getInt("appliance_type_position");
			makePosition = savedInstanceState.getInt("appliance_make_position");
			fuelTypePosition = savedInstanceState.getInt("fuel_type_position");
		}
	}
}
