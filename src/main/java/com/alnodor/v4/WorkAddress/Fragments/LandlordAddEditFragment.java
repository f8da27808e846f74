/*
 * Dialog form that creates a landlord record in the Couchbase Lite database. When its view is
 * created it marks the first address label as required, sets up the toolbar and a Saripaar
 * validator, and, outside edit mode, starts a loader whose background task fills title and county
 * lists held in fields. onLoadFinished turns those lists into spinner adapters whose selection
 * listeners store the chosen title and county uuids and county text. Save runs validation; on
 * success updateRecord writes a new document and posts a TransferEvent on the bus, and the dialog
 * closes only if that write did not throw.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LandlordAddEditFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.surnameText)
    TextView surnameView;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.spinnerTitleView)
    Spinner spinnertitleView;

    @BindView(R.id.address1View)
    TextView addressView1;

    //Model fields
    @BindView(R.id.spinnercounty)
    Spinner spinnercountyView;

    @BindView(R.id.NameValue)
    EditText mFirstname;

    @BindView(R.id.SurNameValue)
    EditText mSurname;

    @BindView(R.id.companynameValue)
    EditText mCompnayname;

    @BindView(R.id.formaddressLine1)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mAddress1;

    @BindView(R.id.formaddressLine2)
    EditText mAddress2;

    @BindView(R.id.formaddressLine3)
    EditText mAddress3;

    @BindView(R.id.townValue)
    EditText mTown;

    @BindView(R.id.postcodeValue)
    EditText mPostcode;

    /**
     * Set by the spinner listeners and read by updateRecord; they stay null if no selection
     * callback has run.
     */
    String titleUuid, countyUuid, countyDescription;
    /**
     * titleRows lines up with the title spinner position, while countyRows sits one behind the
     * county spinner because countyNames starts with a placeholder.
     */
    ArrayList<QueryRow> titleRows, countyRows;
    Validator validator;
    Toolbar toolbar;
    ArrayList<String> titleNames, countyNames;
    /**
     * County rows mapped to their description text, in the order given by
     * GeneralMethods.sortMapByStringValue.
     */
    Map<QueryRow, String> countyNameByRow;
    /**
     * Chooses the update menu, sync metadata instead of a base record, and skipping the loader.
     */
    boolean editMode = false;
    String displayName = "";
    /**
     * Set by updateRecord and read by onValidationSucceeded to decide whether to close.
     */
    private boolean recordSaved = false;
    public static LandlordAddEditFragment newInstance(String customerValue) {
        LandlordAddEditFragment fragment = new LandlordAddEditFragment();
        Bundle args = new Bundle();
        // The customer value is stored in the arguments under the Types.CUSTOMERS key.
        args.putString(Types.CUSTOMERS.toString(), customerValue);
        fragment.setArguments(args);
        return fragment;
    }

    public void updateRecord() {
        // The surname becomes the display name; only when both surname and company are blank does
        // it fall back to the occupier string, so surname "" with company "Acme" keeps an empty
        // name.
        displayName = mSurname.getText().toString().trim();

        try {
            if (DBHelper.nullToEmpty(displayName).equals("") && (DBHelper.nullToEmpty(mCompnayname.getText().toString().trim()).equals(""))) {
                displayName = getString(R.string.workaddress_occupier);
            }
        } catch (Exception ex) {
        }

        // A new document with a generated id is made on each call, and that id goes into the saved
        // fields and the posted event.
        final Document document = GeneralMethods.getDatabase().createDocument();

        // Reset first so a success from an earlier attempt cannot close the dialog after a
        // failure.
        recordSaved = false;
        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    // Edit mode only adds sync metadata; a new record also gets the base fields
                    // for the landlord type.
                    HashMap<String, Object> newRecord = editMode ?
                            DBHelper.buildSyncMetadata(getActivity(), true, false) :
                            DBHelper.createBaseRecord(getActivity(), Types.LANDLORD.toString(), true, false);

                    Map<String, Object> metadataProp = newRevision.getUserProperties();

                    // The form values are merged over the revision's existing user properties;
                    // title and county values come from the spinner fields.
                    metadataProp.putAll(DBHelper.putCustomerFields(
                            document.getId(),
                            mFirstname.getText().toString().trim(),
                            displayName,
                            mCompnayname.getText().toString().trim(),
                            mAddress1.getText().toString().trim(),
                            mAddress2.getText().toString().trim(),
                            mAddress3.getText().toString().trim(),
                            mTown.getText().toString().trim(),
                            countyDescription,
                            mPostcode.getText().toString().trim(),
                            titleUuid,
                            countyUuid,
                            newRecord));

                    newRevision.setUserProperties(metadataProp);
                    // Returning true asks for the save.
                    return true;
                }
            });
            // Reached only when document.update returned without throwing.
            recordSaved = true;
            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
            // Subscribers receive the new document id together with the work addresses label.
            AndroidBusProvider.getInstance().post(new TransferEvent(document.getId(), getString(R.string.work_addresses)));
        } catch (Exception ex) {
            // A failed save is reported by toast, and the dialog stays open.
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // The lists were filled in the background by the loader; an empty title list leaves
            // the title spinner without an adapter.
            if (titleNames.size() > 0) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, titleNames);
                dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnertitleView.setAdapter(dataAdapter);
                spinnertitleView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        try {
                            // Title positions map straight into titleRows, since the title list
                            // has no placeholder.
                            Document document = titleRows.get(pos).getDocument();

                            Map<String, Object> docProperties = document.getProperties();

                            if (docProperties != null) {
                                String documentDesc = (String) docProperties.get("uuid");
                                titleUuid = documentDesc;
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        // Another interface callback
                    }

                });
            }

            // The placeholder makes this true whenever the loader reached the county step, even
            // with no counties stored.
            if (countyNames.size() >= 1) {
                //countyNames
                ArrayAdapter<String> countyAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, countyNames);
                countyAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                try {
                    spinnercountyView.setAdapter(countyAdapter);
                } catch (Exception ex) {
                    Log.d("LandlordAdd", ex.getMessage());
                }
                spinnercountyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        try {
                            // Position 0 is the placeholder, so position 3 reads
                            // countyRows.get(2).
                            if (pos != 0) {
                                Document document = countyRows.get(pos - 1).getDocument();

                                Map<String, Object> docProperties = document.getProperties();

                                String documentDesc = (String) docProperties.get("uuid");
                                countyUuid = documentDesc;
                                countyDescription = (String) docProperties.get("descriptionText");
                            } else {
                                // Choosing the placeholder clears the county to empty strings
                                // rather than null.
                                countyUuid = "";
                                countyDescription = "";
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        // Another interface callback
                    }

                });

            }

        } catch (Exception e) {

        }
    }

    void setupToolbar() {
        if (editMode) {
            // Both menus are handled by the same save and cancel ids below.
            toolbar.inflateMenu(R.menu.generic_update);
        } else {
            toolbar.inflateMenu(R.menu.dialog_save);
        }

        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.save:
                                // validate reports back through onValidationSucceeded or
                                // onValidationFailed.
                                validator.validate();
                                return true;
                            case R.id.cancel:
                                dismiss();
                                return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader works by filling the title and county fields and returns null, so the Query
        // passed to onLoadFinished is not used.
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    titleNames = new ArrayList<>();
                    Query typesQuery = DBHelper.createTypeQuery(Types.TITLES.toString());

                    titleRows = new ArrayList<>();

                    try {
                        // loadDescriptions gives rows under key 0 and names under key 1; if it
                        // throws, both lists stay empty.
                        HashMap<Integer, Object> map = GeneralMethods.loadDescriptions(typesQuery);
                        titleRows = (ArrayList<QueryRow>) map.get(0);
                        titleNames = (ArrayList<String>) map.get(1);
                    } catch (Exception ex) {
                        Log.e("NewCustomerForm", "Error Getting titles", ex);
                    }
                } catch (Exception ex) {

                }


                Query countyQuery = DBHelper.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());
                countyRows = new ArrayList<>();
                countyNames = new ArrayList<>();

                Map<QueryRow, String> locMap = new HashMap<>();
                // The placeholder comes first, so each county name sits one index after its row.
                countyNames.add(getString(R.string.selectTitle));
                try {
                    QueryEnumerator result = countyQuery.run();
                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        QueryRow row = it.next();
                        Document document = row.getDocument();
                        Map<String, Object> docProperties = document.getProperties();
                        String documentDesc = (String) docProperties.get("descriptionText");
                        // A HashMap keeps no order; the sort below sets the display order.
                        locMap.put(row, documentDesc);
                    }
                    // Both parallel lists are filled from the one sorted map so names and rows
                    // stay aligned.
                    countyNameByRow = GeneralMethods.sortMapByStringValue(locMap, true);
                    for (QueryRow it : countyNameByRow.keySet()) {
                        String documentDesc = countyNameByRow.get(it);
                        countyNames.add(documentDesc);
                        countyRows.add(it);
                    }

                } catch (CouchbaseLiteException ex) {
                    Log.e("NewCustomerForm", "Error Getting county types", ex);
                }

                return null;
            }
        };
        // forceLoad starts the background work at once instead of waiting for a content change.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.landlord_newedit_dialog, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.newlandlord));

        // The title bar is removed because the toolbar carries the title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View firstErrorView = null;
        for (ValidationError error : errors) {
            // firstErrorView always ends as the view of the first error, while the loop sets a
            // message on each failing EditText.
            firstErrorView = errors.get(0).getView();
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);

            }
        }

        // Only the first address line has a rule, so only its label is scrolled to.
        if (firstErrorView == mAddress1) {
            scrollView.smoothScrollTo(0, addressView1.getTop());
        }
    }

    @Override
    public void onValidationSucceeded() {
        updateRecord();
        // A failed save leaves the dialog open with the user's input.
        if (recordSaved) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A red non-breaking space and asterisk mark the label as required.
        addressView1.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        setupToolbar();

        validator = new Validator(this);
        validator.setValidationListener(this);

        //If editmode then dont run loader
        if (!editMode && isAdded()) {
            // isAdded guards against starting a loader on a fragment no longer attached to its
            // activity.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
