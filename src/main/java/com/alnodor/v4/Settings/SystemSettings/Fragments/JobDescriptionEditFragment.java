/*
 * Edits one stored job description record. onViewCreated loads the record named by the uuid in the
 * fragment arguments, fills the form and keeps each loaded value as an original, while
 * colorSelectionListener keeps colorName in step with the color spinner. The save item runs the
 * Saripaar validator; on success the description is checked for uniqueness, then saveChanges
 * converts the duration label to minutes, skips the write when nothing differs from the originals,
 * and otherwise merges the form values and sync metadata into the document. The delete item checks
 * permission and opens a confirmation dialog, and deleteRecord moves the document to the recycling
 * bin. The host activity is cast to the update and delete listeners and to IToolbarManager.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Adapters.SpinnerColorAdapter;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.SystemSettingsDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobDescriptionEditFragment extends BindViewFragment implements Validator.ValidationListener {

    /**
     * Id of the record being edited, read from the parcelled settings in onCreate; both loading
     * and saving look the document up by it.
     */
    private String documentUuid;

    SystemSetting systemSetting;
    @BindView(R.id.jobDescriptionText)
        TextView jobdescriptionView;

    /**
     * Saripaar checks this field when validator.validate() runs: after trimming it must hold at
     * least one character, otherwise the required-field message is shown.
     */
    @BindView(R.id.jobDescriptionValue) @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mJobDescription;
    @BindView(R.id.priceValue)
    EditText mPrice;
    @BindView(R.id.timeToCompletion)
    Spinner spinnercompletionView;

    @BindView(R.id.colorPick)
    Spinner spinnercolorpickView;

    @BindView(R.id.customerLoginPortalValue)
    CheckBox checkboxcustomerloginView;

    @BindView(R.id.websiteIntegrationValue)
    CheckBox checkboxwebbookingView;

    private Document document;

    /**
     * Document type from the arguments; the delete handler passes it to the permission check and
     * to the confirmation dialog.
     */
    String documentType = "";
    private SpinnerColorAdapter colorAdapter;

    /**
     * Stored duration in minutes as read in onViewCreated; it stays null when the record has none,
     * and the duration spinner selection is then skipped.
     */
    private Integer timeToComplete;
    private Integer selectedColorPosition;
    /**
     * Color spinner position from the arguments, treated as one-based: onViewCreated selects
     * initialColorPosition - 1.
     */
    private Integer initialColorPosition;

    MenuItem saveItem, cancelItem, deleteItem;
    Validator validator;

    IProcessUpdate updateListener;
    IProcessDelete deleteListener;

    /**
     * Values as loaded from the document; saveChanges compares the form against them and writes
     * nothing when all of them match.
     */
    private Boolean originalCustomerLogin = false;
    private Boolean originalWebBooking = false;
    private Boolean customerLoginEnabled = false;
    private Boolean webBookingEnabled = false;
    private String originalDescription = "";
    private String originalPrice = "";
    private String originalDurationText = "";
    /**
     * Stored jobcolor as text, since a record may hold it as a String or an Integer.
     */
    private String originalColor = "";
    /**
     * Built by colorSelectionListener from the spinner position; compared with originalColor and
     * written as jobcolor.
     */
    private String colorName = "";

    /**
     * Duration spinner label reduced to the same form as originalDurationText, so the two can be
     * compared as strings.
     */
    private String completionText = "";
    /**
     * Written as timetocomplete; it is only set when the selected label ends with the hours text,
     * otherwise it keeps its earlier value, initially 0.
     */
    private Integer completionMinutes = 0;

    boolean saving = false;

    private String placeholder = "";

    public JobDescriptionEditFragment() {

    }

    /**
     * The helper's result means failure when true, so false is the success path: the user is told
     * and the delete listener, if attached, is notified.
     */
    public void deleteRecord(){
        boolean error = DBHelper.moveDocumentToRecyclingBin(documentUuid, getActivity());
        if (!error) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            if (deleteListener !=null)
                deleteListener.processDelete();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached only from onValidationSucceeded after the uniqueness check. Derives the duration in
     * minutes and the two flags, returns early when nothing changed, then writes through a
     * DocumentUpdater and leaves the screen on success.
     */
    public void saveChanges(){
        completionText = spinnercompletionView.getSelectedItem().toString().trim();

        if (completionText.endsWith(getString(R.string.hours))){
            // Strip the hours suffix to get the numeric part
            completionText = completionText.substring(0,(completionText.length()-6));
            double cMins = 0;
            try{
                cMins = Double.parseDouble(completionText);
            }catch (Exception e){e.printStackTrace();}
            // The cast truncates: "1.5" gives 90 minutes. If parsing failed, cMins stays 0 and 0
            // minutes are stored.
            Integer tmpMinutes = (int)(cMins*60);

            try {
                completionMinutes = tmpMinutes;
            }catch (Exception e){e.printStackTrace();}

            completionMinutes = tmpMinutes;
        }

        if (checkboxcustomerloginView.isChecked())
            customerLoginEnabled = true;
        else
            customerLoginEnabled = false;

        if (checkboxwebbookingView.isChecked())
            webBookingEnabled = true;
        else
            webBookingEnabled = false;

        // Brings the label into the form built in onViewCreated: "2.0" loses its last two
        // characters to become "2", "1.5" stays, and the select-title placeholder maps to "0",
        // which is how a stored 0 minutes appears in originalDurationText.
        if (completionText.endsWith("0"))
            completionText = completionText.substring(0,(completionText.length()-2));
        else
            if (completionText.equals(getString(R.string.selectTitle)))
                completionText="0";


        // Every field must equal its loaded value for the early return; null originals are
        // compared as empty strings.
        if (DBHelper.nullToEmpty(originalDescription).equals(mJobDescription.getText().toString().trim()) &&
                DBHelper.nullToEmpty(originalPrice).equals(mPrice.getText().toString().trim()) &&
                completionText.equals(originalDurationText) &&
                (originalCustomerLogin.equals(customerLoginEnabled)) &&
                (originalWebBooking.equals(webBookingEnabled)) &&
                (DBHelper.nullToEmpty(originalColor).equals(DBHelper.nullToEmpty(colorName)))){
            return; // No changes
        }

        // The document field is assigned only here, so the update below needs a known uuid.
        if (documentUuid != null) {
                document = App.getDatabase().getExistingDocument(documentUuid);
        }

        try {
            // Returning true from the updater saves the new revision. Existing user properties are
            // kept and only the keys put below, plus the sync metadata from buildSyncMetadata,
            // overwrite them.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();

                    HashMap<String, Object> json = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    json.put("descriptionText", mJobDescription.getText().toString().trim());
                    // Minutes, not the hours shown in the spinner. The two flags are stored as
                    // booleans, although loading also accepts strings and integers.
                    json.put("timetocomplete", completionMinutes);
                    json.put("price", mPrice.getText().toString().trim());
                    json.put("appearincustomerlogin", checkboxcustomerloginView.isChecked());
                    json.put("appearinwebbooking", checkboxwebbookingView.isChecked());
                    json.put("jobcolor", colorName);

                    properties.putAll(json);

                    newRevision.setUserProperties(properties);

                    return true;
                }
            });

            // After a successful write: notify the listener, hide the host toolbar (the cast
            // throws if the activity does not implement IToolbarManager) and go back.
            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();

            if (updateListener!=null)
                updateListener.processUpdate();

            ((IToolbarManager)getActivity()).hideToolbar();


            getActivity().onBackPressed();
        } catch (CouchbaseLiteException e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Returns true when the trimmed description equals the loaded one, or when
     * GeneralMethods.hasDuplicateRecord, given the field name, documentUuid, the value and the
     * job-description type, reports no duplicate. On a duplicate it sets an error on the field and
     * returns false.
     */
    public boolean validateUniqueDescription(){
        boolean duplicate = false;
        if (originalDescription.equals(mJobDescription.getText().toString().trim())){
            return true;
        } else {
            duplicate = GeneralMethods.
                    hasDuplicateRecord(
                            "descriptionText",
                            documentUuid,
                            mJobDescription.getText().toString().trim(),
                            Types.JOBDESCRIPTIONS.toString());
            if (duplicate){
                String error = getString(R.string.error_record_already_exists);
                mJobDescription.setError(error);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            updateListener = (IProcessUpdate) getActivity();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            deleteListener = (IProcessDelete) getActivity();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Retains the instance across configuration changes and enables the options menu. Type and
     * uuid come from the parcelled SystemSetting under "systemsettings"; a missing "colorPosition"
     * key reads as 0 through Bundle.getInt.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments().containsKey("systemsettings")){
            systemSetting = getArguments().getParcelable("systemsettings");

            if (systemSetting!=null){
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
            }
        }

        if (getArguments()!=null){
            initialColorPosition = getArguments().getInt("colorPosition");
        }
    }

    /**
     * Inflates the save, cancel and delete items. Each click listener returns false, so the click
     * is not reported as consumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_update, menu);

        saveItem = menu.findItem(R.id.save);
        cancelItem = menu.findItem(R.id.cancel);
        deleteItem = menu.findItem(R.id.delete);

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The outcome arrives through onValidationFailed or onValidationSucceeded; nothing
                // is saved here directly.
                validator.validate();
                return false;
            }
        });

        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((IToolbarManager)getActivity()).hideToolbar();
                getActivity().onBackPressed();
                return false;
            }
        });

        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Deletion goes only through the confirmation dialog, keyed by
                // JobDescriptionDetailsFragment.CONFIRM_DELETE_KEY; users without delete
                // permission for this type get a toast instead.
                if (PermissionsHelper.canDelete(getActivity(), documentType)){
                    String channelHasData = getString(R.string.confirm_dialog_item_delete);
                    SystemSettingsDialogFragment newFragment = SystemSettingsDialogFragment.
                            newInstance(channelHasData, JobDescriptionDetailsFragment.CONFIRM_DELETE_KEY, documentType);
                    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    String noPermissions = getString(R.string.user_permission_error);
                    Toast.makeText(getActivity(), noPermissions, Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_jobdescription_add_edit, container, false);
        ((Toolbar)rootView.findViewById(R.id.toolbar)).setVisibility(View.GONE);

        // Created here, before any menu click can call validate(); Saripaar reads the annotated
        // fields of this fragment.
        validator = new Validator(this);
        validator.setValidationListener(this);

        return rootView;
    }

    /**
     * Drops the host references taken in onAttach, so a retained instance keeps no detached
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        updateListener = null;
        deleteListener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Shows each collated message on its EditText; views of any other type get no visible error.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        boolean saveChanges = validateUniqueDescription();

        if (saveChanges)
            saveChanges();

    }

    /**
     * Sets up the price input filter and the color adapter, then, when a uuid is known, loads the
     * document, fills every control and records each value as an original for saveChanges. Stored
     * properties of differing types are normalised before use.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        jobdescriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        mPrice.setFilters(new InputFilter[] { new GeneralMethods.NumberInputFilter(11,2)});
        colorAdapter = new SpinnerColorAdapter(getActivity());
        spinnercolorpickView.setAdapter(colorAdapter);

        App app = (App) getActivity().getApplication();
        try {
            if (documentUuid != null) {
                    Document document = App.getDatabase().getExistingDocument(documentUuid);
                    if (document != null && document.getProperties() != null) {
                        Map<String, Object> properties = document.getProperties();

                        originalDescription = (String) properties.get("descriptionText");
                        mJobDescription.setText(originalDescription);
                        mJobDescription.setSelection(mJobDescription.getText().length());

                        Object price = properties.get("price");
                        // A missing price and the literal text "null" both leave originalPrice
                        // empty and the field blank.
                        if (price != null && !price.equals("null")) {
                            originalPrice = (String) price;
                            mPrice.setText(originalPrice);
                        }

                        Object tempTTC = properties.get("timetocomplete");
                        Object tempCL = properties.get("appearincustomerlogin");
                        Object tempWB = properties.get("appearinwebbooking");

                        if (properties.get("jobcolor") instanceof String) {
                            originalColor = (String) properties.get("jobcolor");
                        } else if (properties.get("jobcolor") instanceof Integer) {
                            originalColor = String.valueOf(properties.get("jobcolor"));
                        }

                        // Converts minutes to the spinner's hour text: 90 gives 1.5 and "1.5", 120
                        // gives 2.0, cut to "2". If timetocomplete is absent, timeToComplete stays
                        // null, toString throws, and the empty catch leaves originalDurationText
                        // empty.
                        try {
                            if (tempTTC instanceof String) {
                                timeToComplete = Integer.valueOf((String) properties.get("timetocomplete"));
                            } else if (tempTTC instanceof Integer) {
                                timeToComplete = (Integer) properties.get("timetocomplete");
                            }
                            originalDurationText = timeToComplete.toString();

                            // Stored duration is in minutes; the spinner shows hours
                            double durationTimeAsDouble = Double.parseDouble(originalDurationText) / 60;

                            if (Double.toString(durationTimeAsDouble).endsWith("0")) {
                                originalDurationText = Double.toString(durationTimeAsDouble).substring(0, Double.toString(durationTimeAsDouble).length() - 2);
                            } else {
                                originalDurationText = String.valueOf(durationTimeAsDouble);
                            }
                        } catch (Exception e) {
                        }

                        try {
                            // A failed selection is only logged.
                            spinnercolorpickView.setSelection(initialColorPosition - 1);
                        } catch (Exception e) {
                            Log.d("JobdescriptionEdit", "Error getting on color position");
                        }

                        // A zero duration selects the no-items entry; otherwise the label is
                        // rebuilt as the hour text, a space and the hours string, which must match
                        // an adapter entry exactly.
                        try {
                            ArrayAdapter completionTimeAdapter = (ArrayAdapter) spinnercompletionView.getAdapter();

                            if (completionTimeAdapter!=null){
                                if (timeToComplete!=null){
                                    int selPosition = 0;
                                    if (timeToComplete == 0) {
                                        String noItems = getString(R.string.noItemSaved);
                                        selPosition = completionTimeAdapter.getPosition(noItems);
                                        spinnercompletionView.setSelection(selPosition);
                                    } else {
                                        selPosition = completionTimeAdapter.getPosition(originalDurationText + " " + getString(R.string.hours));
                                        spinnercompletionView.setSelection(selPosition);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        // The flag may be a String read by Boolean.parseBoolean, an Integer where
                        // only 1 means true, or a Boolean; any other type leaves false.
                        try {
                            if (tempCL instanceof String) {
                                originalCustomerLogin = Boolean.parseBoolean((String) properties.get("appearincustomerlogin"));
                            } else if (tempCL instanceof Integer) {
                                originalCustomerLogin = ((Integer) properties.get("appearincustomerlogin")).equals(new Integer(1));
                            } else if (tempCL instanceof Boolean) {
                                originalCustomerLogin = (Boolean) properties.get("appearincustomerlogin");
                            }
                        } catch (Exception e) {
                        }

                        checkboxcustomerloginView.setChecked(false);
                        if (originalCustomerLogin)
                            checkboxcustomerloginView.setChecked(true);

                        // Same normalisation as the customer-login flag.
                        try {
                            if (tempWB instanceof String) {
                                originalWebBooking = Boolean.parseBoolean((String) properties.get("appearinwebbooking"));
                            } else if (tempWB instanceof Integer) {
                                originalWebBooking = ((Integer) properties.get("appearinwebbooking")).equals(new Integer(1));
                            } else if (tempWB instanceof Boolean) {
                                originalWebBooking = (Boolean) properties.get("appearinwebbooking");
                            }
                        } catch (Exception e) {
                        }

                        checkboxwebbookingView.setChecked(false);
                        if (originalWebBooking)
                            checkboxwebbookingView.setChecked(true);

                    }
            }
                // Attached whether or not a record was loaded, so colorName follows the spinner in
                // both cases.
                spinnercolorpickView.setOnItemSelectedListener(colorSelectionListener);
        }catch (NumberFormatException e){e.printStackTrace();}
    }

    // Builds the colour name from the selected spinner position
    AdapterView.OnItemSelectedListener colorSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Color names are one-based: position 2 gives the jobs_color_name text followed by 3,
            // with underscores then turned into hyphens, the form compared with originalColor and
            // saved as jobcolor.
            selectedColorPosition = spinnercolorpickView.getSelectedItemPosition();
            colorName = getString(R.string.jobs_color_name) + Integer.toString(selectedColorPosition+1);
            colorName = colorName.replaceAll("_","-");

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
}
