/*
 * Runs a dialog that adds, edits or deletes an office task stored as a Couchbase Lite document.
 * Its text field offers hash tags after the hash key and users after the at sign. onCreate reads
 * the newInstance arguments, and a present OfficeTaskDetails sets taskUuid, which puts the dialog
 * in edit mode and chooses both the toolbar menu and the save path. onViewCreated installs empty
 * suggestion lists and starts a background loader that fills them and, when editing, finds the
 * existing user mention. The text watcher records where each edit happened and which list is
 * active, and the two item click listeners use those recorded offsets to splice the chosen tag or
 * name into the text.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.HashTagHelper;
import com.alnodor.v4.common.OfficeTasks.Adapters.OfficeTaskHashTagAdapter;
import com.alnodor.v4.common.OfficeTasks.Adapters.OfficeTaskUsersTagAdapter;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeHashTagDetails;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeTaskDetails;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The loader is typed on Query, but loadInBackground returns null, so its results reach
 * onLoadFinished through fields such as hashTagList, userList, selectedUserName and the mention
 * offsets.
 */
public class OfficeTaskAddEditFragment extends BaseDialogFragment implements LoaderCallbacks<Query> {

    /**
     * Found by id in onCreateView just before setupToolbar inflates a menu into it, so it must not
     * be used earlier.
     */
    Toolbar toolbar;
    /**
     * UI Controls
     **/
    @BindView(R.id.atsign)
    TextView atsigntextView;

    /**
     * Hidden until the hash key is typed. Its adapter is rebuilt whenever hashTagList is replaced
     * or grows.
     */
    @BindView(R.id.hashtalistView)
    ListView hashtalistView;

    /**
     * Opened and filtered only while no user is linked, that is, while selectedUserName is empty.
     */
    @BindView(R.id.userlistView)
    ListView userlistView;

    /**
     * The task text. On save it is trimmed into descriptionText, so text made only of whitespace
     * counts as empty.
     */
    @BindView(R.id.officetaskvalue)
    EditText mOfficetaskValue;

    /**
     * Incoming Variables
     */
    String propertyUuid;
    /**
     * The document this task belongs to. The loader reads property_uuid from it, and it is saved
     * as related_uuid.
     */
    String relatedUuid;
    /**
     * Null or empty means a new task. setupToolbar, saveOfficeTask, onLoadFinished and the loader
     * each test it through nullToEmpty to tell add from edit.
     */
    String taskUuid;
    /**
     * The linked user. A user click sets it, and the text watcher clears it once the user's name
     * no longer appears in the text.
     */
    String userUuid;
    /**
     * The stored task text. In edit mode it is put in the field after loading and searched for the
     * user mention.
     */
    String originalDescription;
    String descriptionText;
    /**
     * Full display name of the linked user. While it is non-empty, the user list stays closed and
     * the mention span is applied again after every text change.
     */
    String selectedUserName;
    /**
     * The single character judged to have been typed or edited. The hash key switches to hash tag
     * mode, the at sign to user mode, and an empty value hides both lists.
     */
    String currentToken;
    OfficeTaskDetails taskDetails;
    OfficeTaskHashTagAdapter hashTagAdapter;
    OfficeTaskUsersTagAdapter usersTagAdapter;
    OfficeHashTagDetails currentHashTag;
    private HashTagHelper hashTagHelper;
    /**
     * Replaced by the loader with the stored hash tags, then extended with tags found in the text
     * that are not stored yet.
     */
    ArrayList<OfficeHashTagDetails> hashTagList = new ArrayList<OfficeHashTagDetails>();
    ArrayList<User> userList = new ArrayList<User>();
    /**
     * Descriptions already in hashTagList, checked so that a tag found in the text is added only
     * once.
     */
    ArrayList addedHashTags = new ArrayList();
    /**
     * Collects the uuid of each hash tag picked from the list, in click order. Duplicates are
     * kept.
     */
    ArrayList selectedHashTagUuids = new ArrayList();
    /**
     * Which suggestion list the watcher is filtering. Picking an item, clearing the text or any
     * exception in the watcher turns them off.
     */
    Boolean hashTagMode = false, userTagMode = false;
    List hashTagSymbols;
    /**
     * tokenStart, changeCount and replacementLength hold the start, before and count arguments of
     * the last onTextChanged call. The click listeners read them to find the word to replace.
     * previousLength is the text length after the last change and is compared with the new length
     * to detect deletions.
     */
    int tokenStart = 0,changeCount=0,replacementLength=0,previousLength=0;
    /**
     * Created when the fragment is constructed. For a new task its id becomes the saved uuid. In
     * edit mode saveOfficeTask swaps it for the stored document.
     */
    Document taskDocument = App.getDatabase().createDocument();
    Map<String, Object> taskProperties = new HashMap<String, Object>();
    private FragmentActivity activity;
    /**
     * mentionStart and mentionEnd bound the coloured user mention in the text, end exclusive, as
     * used by setSpan.
     */
    Integer tableType = 0, mentionStart =0, mentionEnd = 0;


    public OfficeTaskAddEditFragment() {
    }

    /**
     * Packs the arguments that onCreate reads back. A null taskDetails opens the dialog for a new
     * task.
     */
    public static OfficeTaskAddEditFragment newInstance(String property_uuid,String related_uuid,OfficeTaskDetails taskDetails,Integer tableType) {
        OfficeTaskAddEditFragment fragment = new OfficeTaskAddEditFragment();
        Bundle args = new Bundle();

        args.putString("property_uuid", property_uuid);
        args.putString("related_uuid", related_uuid);
        args.putParcelable("officeTaskDetails", taskDetails);
        args.putInt("table_type", tableType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the JSON to be saved in Couchbase, and then attempts to
     * save it. If successful (within the try/catch) then the modal is
     * closed.
     *
     * Note - the same method is used to save new records and edit existing ones.
     */

    void saveOfficeTask() {
        // Any exception from the document lookup, the metadata helpers or the write skips the
        // success toast and dismiss and is caught below.
        try {

            // Holds the fields this dialog owns. It is merged after the base record or the stored
            // properties, so these values win over any same keys there.
            Map<String, Object> properties = new HashMap<String, Object>();

            /**
             * Add the record values to Couchbase properties list
             */
            properties.put("descriptionText", descriptionText);
            // The table_type argument, or -1 when the arguments held none.
            properties.put("tabletype", tableType);
            properties.put("related_uuid", relatedUuid);
            properties.put("user_uuid", userUuid);
            /**
             * Determine if we need to edit an existing document, or create a new one
             * The value of taskUuid will determine which action we take.
             */
            if (!DBHelper.nullToEmpty(taskUuid).equals("")) {
                /**
                 * Edit an existing document -
                 * First we extract the existing document given it's uuid and
                 * update the document's properties
                 */
                HashMap<String, Object> editProperties = DBHelper.buildSyncMetadata(activity, Boolean.TRUE, Boolean.FALSE);
                // The stored document replaces the one created at construction, so the uuid
                // written below is the id of the task being edited.
                taskDocument = App.getDatabase().getExistingDocument(taskUuid);
                taskProperties = taskDocument.getUserProperties();
                // The sync metadata is merged over the stored user properties, so its keys replace
                // any old values.
                taskProperties.putAll(editProperties);
                Calendar c = GregorianCalendar.getInstance();
                // The current time is formatted with the shared DBModel.dateTimeFormat.
                String dateString = DBModel.dateTimeFormat.format(c.getTime());
                Map<String, String> statusDateTime = new HashMap<String, String>();
                statusDateTime.put("date", dateString);
                String loginType = GeneralMethods.getPreferenceString(activity, "loginType");
                // Every edit stamps the current date as completed_on_datetime ({"date": ...}, as the
                // task list reads it) and the login type as completedbytype.
                taskProperties.put("completed_on_datetime",statusDateTime);
                taskProperties.put("completedbytype",loginType);
            } else {
                /**
                 * Create a new document - we start from the base record values
                 * and add the values from this fragment below
                 */
                taskProperties = DBHelper.createBaseRecord(activity, Types.OFFICETASKS.toString(), Boolean.TRUE, Boolean.FALSE);
            }

            // In both branches taskDocument is the document being written, so the uuid field
            // always equals its id.
            properties.put("uuid", taskDocument.getId());
            taskProperties.putAll(properties);

            // The same add or edit test as above picks the write method, so taskDocument and
            // taskProperties are used together.
            if (!DBHelper.nullToEmpty(taskUuid).equals("")) {
                // The updater builds the new revision, and returning true asks Couchbase Lite to
                // save it.
                taskDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // Replaces the user properties with the merged map. Because that map
                        // started from the stored values, fields this dialog does not set are
                        // kept.
                        newRevision.setUserProperties(taskProperties);

                        return true;
                    }
                });
            } else {
                /**
                 * Save the new document with the collected properties
                 */
                taskDocument.putProperties(taskProperties);
            }

            // Reached only if nothing above threw. On failure the dialog stays open and the
            // error is shown.
            Toast.makeText(activity, getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
            // The same event name is logged for both adding and editing.
            GeneralMethods.logAnalyticsEvent(activity, "office tasks","officetask_add");

            // Closes the dialog only after a write that did not throw.
            dismiss();

        } catch (Exception e) {
            // The message is logged with the stack trace and also shown to the user, so the dialog
            // stays open for another try.
            Log.e("OfficeTaskSave", "Error saving office task", e);
            Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    @Override
    public Loader<Query> onCreateLoader(int id, @Nullable Bundle args) {

        // loadInBackground runs off the main thread. Each step has its own try, so one failing
        // step, such as a missing view, leaves its fields at their previous values and the later
        // steps still run.
        final Loader<Query> mLoader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {

                /**
                 * Read the property uuid from the related document
                 */
                try {
                    // If the related document is missing or the read fails, propertyUuid keeps the
                    // value from the arguments.
                    final Document existingDocument = GeneralMethods.getDatabase().getExistingDocument(relatedUuid);
                    if (existingDocument != null) {

                        Map<String, Object> properties = existingDocument.getProperties();

                        propertyUuid = (String) properties.get("property_uuid");
                    }
                } catch (Exception e) {

                }

                /**
                 * Get a list of all available hashTags
                 * from Couchbase using the master view.
                 */

                try {
                    // The shared job view is queried with the HASHTAGS type as key, so each row is
                    // expected to be a hash tag document.
                    String jobViews = JobViews.getJobViews();
                    com.couchbase.lite.View view = GeneralMethods.getDatabase()
                            .getExistingView(jobViews);

                    Query query = view.createQuery();
                    query.setKeys(GeneralMethods.makeStringKey(Types.HASHTAGS.toString()));
                    QueryEnumerator result = query.run();

                    // A fresh list replaces the empty one set in onViewCreated, and onLoadFinished
                    // binds it to the list view.
                    hashTagList = new ArrayList<OfficeHashTagDetails>();
                    while (result.hasNext()) {

                        // A new details object is made for each row, so each added entry is a
                        // separate object.
                        currentHashTag = new OfficeHashTagDetails("", "");
                        QueryRow row = result.next();
                        Document record = row.getDocument();

                        if (record != null) {

                            Map<String, Object> properties = record.getProperties();

                            String description = (String) properties.get("descriptionText");
                            String uuid = (String) properties.get("uuid");

                            // Rows with no description are skipped. Each kept tag goes into
                            // hashTagList and its description into addedHashTags.
                            if (!DBHelper.nullToEmpty(description).equals("")) {

                                currentHashTag.setUuid(uuid);
                                currentHashTag.setDescription(description);
                                hashTagList.add(currentHashTag);
                                addedHashTags.add(description);
                            }
                        }
                    }

                } catch (Exception e) {

                }

                try {
                    // Users come from the name_objectlist entry. If the map is null, userList
                    // stays the empty list from onViewCreated.
                    HashMap<String, Object> userMapList = DBHelper.getOfficeTaskUserMapList();
                    if (userMapList != null) {
                        userList = (ArrayList<User>) userMapList.get("name_objectlist");
                    }
                } catch (Exception ex) {
                }


                /**
                 * Check if during edit we had a selected user
                 */
                try {
                    // Runs only when editing a task that already has a linked user.
                    if ((!DBHelper.nullToEmpty(userUuid).equals("")) && (!DBHelper.nullToEmpty(taskUuid).equals(""))) {
                        Document document = App.getDatabase().getExistingDocument(userUuid);
                        if (document != null) {
                            Map<String, Object> properties = document.getProperties();

                            selectedUserName = (String) properties.get("name");
                            String userSurname = (String) properties.get("surname");

                            // The surname is added after one space, the same form the user click
                            // inserts, so the search below and the contains check in the watcher
                            // can match the text.
                            if (!DBHelper.nullToEmpty(userSurname).equals("")) {
                                selectedUserName = selectedUserName + " " + userSurname;
                            }

                            // Matches the at sign followed by the full name. Example: in "ask @Ann
                            // Lee today" the match begins at 4 and ends at 12, the end being one
                            // past the last character.
                            final Pattern pattern = Pattern.compile(getString(R.string.key_atsign) + selectedUserName);
                            final Matcher matcher = pattern.matcher(originalDescription.trim());

                            while (matcher.find()) {
                                // Keep the position of the last mention of the selected user
                                mentionStart = matcher.start();
                                mentionEnd = matcher.end();
                            }
                        }
                    }
                } catch (Exception ex) {

                }
                // The null result is passed to onLoadFinished, which ignores it.
                return null;
            }
        };

        // An AsyncTaskLoader does not start on its own, so forceLoad runs loadInBackground.
        mLoader.forceLoad();

        return mLoader;
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Query> loader, Query data) {

        try {
            // Rebinds the loaded tags. The adapter made in onViewCreated still holds the empty
            // list.
            hashTagAdapter = new OfficeTaskHashTagAdapter(activity, hashTagList, hashTagList.size());
            hashtalistView.setAdapter(hashTagAdapter);
            // Setting the text fires the text watcher. With selectedUserName found by the loader,
            // the watcher colours mentionStart to mentionEnd and puts the cursor at the end.
            if(!DBHelper.nullToEmpty(taskUuid).equals("")){
                mOfficetaskValue.setText(originalDescription);
            }
        } catch (Exception e) {
            Log.d("OfficeTaskHasTag", "Error in OfficeTaskHasTag", e);
        }

        // Destroying loader 0 stops its result from being delivered again later. onViewCreated
        // creates it anew.
        getLoaderManager().destroyLoader(0);
    }

    /**
     * No loader data is held, so nothing needs releasing.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    /**
     * The helper's result is used as a failure flag. False shows the success toast and closes the
     * dialog, while true keeps the dialog open with an error toast.
     */
    public void deleteOfficeTask() {
        Boolean failure = DBHelper.moveDocumentToRecyclingBin(taskUuid, activity);

        if (!failure) {

            Toast.makeText(activity, getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();

            dismiss();
        } else {
            Toast.makeText(activity, getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initialise the toolbar
     */
    void setupToolbar() {

        /**
         * Determine which toolbar to display,
         * we have one for creating new records,
         * and another to update existing records
         */
        if (!DBHelper.nullToEmpty(taskUuid).equals("")) {
            // An existing task gets the generic_update menu and a new one gets dialog_edit. The
            // click handler below serves both menus.
            toolbar.inflateMenu(R.menu.generic_update);
        } else {
            toolbar.inflateMenu(R.menu.dialog_edit);
        }

        toolbar.setTitle(getString(R.string.tab_office_task));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                switch (id) {
                    case R.id.save:
                        // The text is read only when Save is pressed, so descriptionText matches
                        // the field as it was at that moment.
                        descriptionText = mOfficetaskValue.getText().toString().trim();
                        /**
                         * Retrieve the contents of the editText field, validate it, and
                         * call the method to explicitly save them to Couchbase.
                         * Once saved we close this modal.
                         */
                        if (DBHelper.nullToEmpty(descriptionText).equals("")) {
                            // Returning false leaves the dialog open with the required field error
                            // on the text.
                            mOfficetaskValue.setError(OfficeTaskAddEditFragment.this.getString(R.string.error_field_required));
                            mOfficetaskValue.setFocusable(true);
                            return false;
                        } else {

                            // saveOfficeTask closes the dialog itself, and only when the write
                            // succeeds.
                            saveOfficeTask();
                            return true;
                        }

                    case R.id.cancel:
                        dismiss();
                        return true;

                    case R.id.delete:

                        // The delete is not done here. The confirm dialog gets the tag
                        // CONFIRM_ITEM_DELETE, and processListChange deletes the task when a
                        // DeleteEvent with that itemId arrives on the bus.
                        if (PermissionsHelper.canDelete(activity, Types.OFFICETASKS.toString()))
                        {
                            /**
                             * Since this is a modal view we use a new Instance (Dialog Fragment)
                             */
                            CustomersDialogFragment.newInstance(taskUuid,
                                    getString(R.string.confirm_dialog_item_delete),
                                    "CONFIRM_ITEM_DELETE",
                                    Types.OFFICETASKS.toString()).show(activity.getSupportFragmentManager(), "dialog");
                        }
                        else{
                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        // Delete is treated as handled whether the confirm dialog opened or
                        // permission was refused.
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Called before either list click rewrites the text, so the soft keyboard closes as a
     * suggestion is picked.
     */
    void hideKeyboard() {
        // Check if a view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, and the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws. The toasts, adapters,
        // preferences and fragment manager all use this reference.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            relatedUuid = getArguments().getString("related_uuid");
            // -1 marks that table_type was missing. It is saved as tabletype as it stands.
            tableType = getArguments().getInt("table_type", -1);
            taskDetails = getArguments().getParcelable("officeTaskDetails");
        }

        // Present task details mean edit mode. Without them taskUuid stays null and the dialog
        // adds a new task.
        if (taskDetails != null) {
            taskUuid = taskDetails.getUuid();
            originalDescription = taskDetails.getDescription();
            userUuid = taskDetails.getUser_uuid();
        }
    }


    /**
     * Create the view and the components in that view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.officetask_add_edit, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_data_fragment);
        // Removes the dialog window's title bar, because the toolbar shows the title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Needs the toolbar found just above and taskUuid set in onCreate, since the menu depends
        // on it.
        setupToolbar();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registering on resume lets processListChange receive events. Any exception from the
            // bus is swallowed.
            AndroidBusProvider.getInstance().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering on stop means a delete confirmed while the fragment is stopped is not
            // acted on.
            AndroidBusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Inserts the at sign at the cursor. Like typing, the change then goes through the
            // text watcher, which can open the user list.
            atsigntextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getSelectionEnd is -1 without a selection, so it is clamped to 0. The
                        // range is empty, so the at sign is inserted at the cursor. Example: text
                        // length 10 with the cursor at 10 appends at index 10.
                        int start = Math.max(mOfficetaskValue.getSelectionEnd(), 0);
                        (mOfficetaskValue.getText()).replace(start, start,
                                getString(R.string.key_atsign), 0, getString(R.string.key_atsign).length());
                    } catch (Exception ex) {
                        Log.d("Error", "Error to handle @ click listener", ex);

                    }
                }
            });

            // These characters are passed to HashTagHelper together with the highlight colour. The
            // helper is attached to the field and later asked for getAllHashTags.
            hashTagSymbols = new ArrayList();
            hashTagSymbols.add('_');
            hashTagSymbols.add('-');
            hashTagSymbols.add('@');

            hashTagHelper = new HashTagHelper(getResources().getColor(R.color.default_blue), new HashTagHelper.OnHashTagClickListener() {

                @Override
                public void onHashTagClick(String hashTag) {

                }
            }, hashTagSymbols);

            hashTagHelper.attachTo(mOfficetaskValue);

            mOfficetaskValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reset on each change. If no branch below sets it, the check near the end
                    // hides both lists.
                    currentToken = "";
                    try {
                        Boolean deleted = Boolean.FALSE;
                        String currentSearchKey = "";

                        // The watcher's arguments are copied to fields because the item click
                        // listeners run later and need the last edit position.
                        tokenStart = start;
                        changeCount = before;
                        replacementLength = count;
                        // Empty text resets everything. Both lists are hidden, both modes are off,
                        // and the next typed character counts as an insertion.
                        if (s.length() == 0) {
                            previousLength = 0;
                            hashTagList = new ArrayList<OfficeHashTagDetails>(hashTagList);
                            hashtalistView.setVisibility(View.GONE);
                            userlistView.setVisibility(View.GONE);
                            hashTagMode = Boolean.FALSE;
                            userTagMode = Boolean.FALSE;
                        } else {

                            // A shorter text means a deletion. The token is taken from the word
                            // around the edit instead of from the changed characters.
                            if (s.length() < previousLength) {

                                deleted = Boolean.TRUE;
                                // Finds the word around tokenStart by adding word lengths plus one
                                // space per later word. Example: in "fix #door now" with
                                // tokenStart 5, the running lengths are 3 and then 9, so "#door"
                                // is chosen, the token is "#" and the search key is "door".
                                String[] words = mOfficetaskValue.getText().toString().trim().split(" ");

                                Integer length = 0;

                                for (int i = 0; i < words.length; i++) {

                                    length = length + words[i].length();
                                    if (i != 0) {
                                        length = length + 1;
                                    }

                                    if (length >= tokenStart) {
                                        currentToken = String.valueOf(words[i].charAt(0));
                                        currentSearchKey = words[i].replace(getString(R.string.hash_key), "");
                                        break;
                                    }
                                }
                            } else {
                                try {
                                    // On insertion at index 0 the first typed character becomes
                                    // the token. If the range is out of bounds, the token stays
                                    // empty.
                                    currentToken = s.subSequence(changeCount, replacementLength).toString();
                                } catch (Exception ex) {
                                }
                                if (tokenStart != 0) {
                                    // For an insertion not at the start, the token is the
                                    // character at start plus before. Example: typing "#" after
                                    // "fix " gives start 4 and before 0, so charAt(4) is "#".
                                    currentToken = Character.toString(s.toString().charAt(tokenStart + changeCount));
                                }
                            }

                            // Updated after each non-empty change, so the next call can compare
                            // lengths.
                            previousLength = s.length();
                            List<String> hashTags = hashTagHelper.getAllHashTags();
                            // Typing the hash key enters hash tag mode, closes the user list and
                            // rebinds the full tag list, dropping any earlier filter.
                            if (currentToken.equals(getString(R.string.hash_key))) {
                                userlistView.setVisibility(View.GONE);
                                hashTagMode = Boolean.TRUE;
                                userTagMode = Boolean.FALSE;
                                hashTagAdapter = new OfficeTaskHashTagAdapter(activity, hashTagList, hashTagList.size());
                                hashtalistView.setAdapter(hashTagAdapter);
                            }

                            if (hashTagAdapter != null) {
                                if (hashTagMode) {
                                    try {
                                        // After an insertion no search key was found yet, so the
                                        // same word walk takes the word around tokenStart and
                                        // removes the hash key from it.
                                        if (currentSearchKey.equals("")) {
                                            Integer length = 0;
                                            String[] words = mOfficetaskValue.getText().toString().trim().split(" ");

                                            for (int i = 0; i < words.length; i++) {

                                                length = length + words[i].length();
                                                if (i != 0) {
                                                    length = length + 1;
                                                }

                                                if (length >= tokenStart) {
                                                    currentSearchKey = words[i].replace(getString(R.string.hash_key), "");
                                                    break;
                                                }
                                            }
                                        }

                                        try {
                                            //----------------Add Hash Tags to listview---that may not exist

                                            if (hashTags.size() > 0) {
                                                // Tags typed into the text are merged into the list
                                                // only when the hash key was just typed and nothing
                                                // was deleted.
                                                if ((currentToken.equals(getString(R.string.hash_key))) && (!deleted)) {
                                                    for (int i = 0; i < hashTags.size(); i++) {

                                                        String hashTag = hashTags.get(i);
                                                        if (!DBHelper.nullToEmpty(hashTag).equals("")) {
                                                            // Tags from the text have no uuid. addedHashTags
                                                            // stops the same description from being added twice.
                                                            if (!addedHashTags.contains(hashTag)) {
                                                                OfficeHashTagDetails hashTagDetails = new OfficeHashTagDetails("", "");
                                                                hashTagDetails.setDescription(hashTag);

                                                                hashTagList.add(hashTagDetails);
                                                                addedHashTags.add(hashTag);
                                                            }
                                                        }
                                                    }

                                                    hashTagAdapter = new OfficeTaskHashTagAdapter(activity, hashTagList, hashTagList.size());
                                                    hashtalistView.setAdapter(hashTagAdapter);
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }

                                        // Filters the suggestions by the current word without its
                                        // hash key. An empty key is passed as it is.
                                        hashTagAdapter.getFilter().filter(currentSearchKey);

                                        // The list becomes visible only when the hash key itself
                                        // was the token. Later letters only change the filter of a
                                        // list that is already showing.
                                        if (!DBHelper.nullToEmpty(currentToken).equals(" ")) {
                                            if (DBHelper.nullToEmpty(currentToken).equals(getString(R.string.hash_key))) {
                                                hashtalistView.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    } catch (Exception ex) {
                                    }

                                    // The height is recomputed after each filter so the list view
                                    // fits its rows.
                                    GeneralMethods.setListViewHeightBasedOnChildren(hashtalistView);
                                }
                            }

                            // If the linked name is no longer in the text, the user is unlinked
                            // and the at sign can open the user list again.
                            if ((!s.toString().contains(DBHelper.nullToEmpty(selectedUserName))) && (!DBHelper.nullToEmpty(selectedUserName).equals(""))) {
                                userUuid = "";
                                selectedUserName = "";
                            }

                            if (currentToken.equals(getString(R.string.key_atsign))) {
                                // Only one user can be linked. While a name is selected, typing
                                // the at sign does not open the list.
                                if (DBHelper.nullToEmpty(selectedUserName).equals("")) {
                                    try {
                                        hashtalistView.setVisibility(View.GONE);
                                        hashTagMode = Boolean.FALSE;
                                        userTagMode = Boolean.TRUE;
                                        // Built from userList as the loader left it, since
                                        // onLoadFinished rebinds only the hash tag list.
                                        usersTagAdapter = new OfficeTaskUsersTagAdapter(activity, userList, userList.size());
                                        userlistView.setAdapter(usersTagAdapter);
                                        userlistView.setOnItemClickListener(userItemClickListener);
                                    } catch (Exception e) {
                                        Log.d("OfficeTaskAtTag", "Error in OfficeTaskAtTag", e);
                                    }
                                }
                            }

                            try {
                                if (usersTagAdapter != null) {

                                    if (userTagMode) {
                                        if (DBHelper.nullToEmpty(selectedUserName).equals("")) {
                                            try {
                                                String currentUserSearchKey = "";
                                                String[] words = mOfficetaskValue.getText().toString().trim().split(" ");
                                                Integer length = 0;
                                                for (int i = 0; i < words.length; i++) {

                                                    length = length + words[i].length();
                                                    if (i != 0) {
                                                        length = length + 1;
                                                    }

                                                    if (length >= tokenStart) {
                                                        // The user search key is the word around tokenStart
                                                        // without its at sign. Example: in "call @jo" with
                                                        // tokenStart 7, the key is "jo".
                                                        currentUserSearchKey = words[i].replace(getString(R.string.key_atsign), "");
                                                        break;
                                                    }
                                                }

                                                usersTagAdapter.getFilter().filter(currentUserSearchKey);
                                                if (!DBHelper.nullToEmpty(currentToken).equals(" ")) {
                                                    // A space token leaves the list's visibility
                                                    // unchanged.
                                                    userlistView.setVisibility(View.VISIBLE);
                                                }

                                            } catch (Exception ex) {
                                            }
                                            GeneralMethods.setListViewHeightBasedOnChildren(userlistView);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }

                            // Any character other than the two trigger keys hides both lists after
                            // the filtering above has run.
                            if (currentToken.equals("")) {
                                hashtalistView.setVisibility(View.GONE);
                                userlistView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception hides both lists and leaves both modes, so the next change
                        // starts clean.
                        hashtalistView.setVisibility(View.GONE);
                        userlistView.setVisibility(View.GONE);
                        userTagMode = Boolean.FALSE;
                        hashTagMode = Boolean.FALSE;
                    }
                    try {
                        // Every change colours the mention again and moves the cursor to the end,
                        // so the mention stays highlighted after edits elsewhere.
                        if (!DBHelper.nullToEmpty(selectedUserName).equals("")) {

                            mOfficetaskValue.getText().setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_blue)),
                                    mentionStart, mentionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mOfficetaskValue.setSelection(mOfficetaskValue.getText().length());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Starts with hidden lists bound to empty adapters, so the watcher and the click
            // listeners have adapters before the loader finishes.
            hashtalistView.setVisibility(View.GONE);
            hashTagList = new ArrayList<OfficeHashTagDetails>();

            hashTagAdapter = new OfficeTaskHashTagAdapter(activity, hashTagList, hashTagList.size());
            hashtalistView.setAdapter(hashTagAdapter);
            hashtalistView.setOnItemClickListener(hashTagItemClickListener);
            GeneralMethods.setListViewHeightBasedOnChildren(hashtalistView);

            userList = new ArrayList<User>();
            userlistView.setVisibility(View.GONE);

            usersTagAdapter = new OfficeTaskUsersTagAdapter(activity, userList, userList.size());
            userlistView.setAdapter(usersTagAdapter);
            userlistView.setOnItemClickListener(userItemClickListener);
            GeneralMethods.setListViewHeightBasedOnChildren(userlistView);
        }

        catch (Exception ex) {

        }

        // Loader id 0 is created here and destroyed in onLoadFinished.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Replaces the word being typed after the at sign with the user's full name, links the user
     * and colours the mention.
     */
    AdapterView.OnItemClickListener userItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            hideKeyboard();
            User user = (User) parent.getItemAtPosition(position);
            selectedUserName = "";
            Integer startPosition = 0;
            if (user != null) {

                StringBuffer sentence;
                sentence = new StringBuffer(mOfficetaskValue.getText().toString());

                try {
                    Integer startIndex = 0, length = 0;

                    try {
                        String[] words = mOfficetaskValue.getText().toString().trim().split(" ");

                        for (int i = 0; i < words.length; i++) {

                            // Each word after the first counts one extra character for its leading
                            // space. startPosition is the offset just after the end of the
                            // previous word.
                            startIndex = words[i].length();
                            if ((words.length > 1) && (i != 0)) {
                                startIndex = startIndex + 1;
                            }

                            length = length + startIndex;
                            try {
                                if (length >= tokenStart) {
                                    // Example: in "call @jo" with tokenStart 7, the lengths run 4
                                    // and then 8, so startPosition is 8 minus 4 plus 1, which is
                                    // 5, the index of the at sign.
                                    startPosition = length - startIndex + 1;
                                    break;
                                }
                            } catch (Exception ex) {

                            }
                        }
                    } catch (Exception ex) {

                    }

                    selectedUserName = user.getFirstname();
                    String lastName = user.getSurname();

                    if (!DBHelper.nullToEmpty(lastName).equals("")) {
                        selectedUserName = selectedUserName + " " + lastName;
                        mentionEnd++;

                    }

                    try {
                        // For a later word, the step past the at sign is needed. For the first
                        // word startPosition is already 1, just past the at sign at 0. Example:
                        // "call @jo" moves to 6, while "@jo" stays at 1.
                        if (startPosition != 1) {
                            startPosition++;
                        }
                        // Replaces from after the at sign to the end of the last edit. Example:
                        // "call @jo" with tokenStart 7 and count 1 replaces indexes 6 to 8, giving
                        // "call @John Smith".
                        sentence.replace(startPosition, tokenStart + replacementLength, selectedUserName);

                    } catch (Exception ex) {
                    }

                    // The text is replaced and the user linked only when the spliced text is not
                    // blank.
                    if (!DBHelper.nullToEmpty(sentence.toString().trim()).equals("")) {
                        mOfficetaskValue.setText(sentence.toString());
                        userUuid = user.getUuid();

                        userlistView.setVisibility(View.GONE);
                        userTagMode = Boolean.FALSE;

                        // The span runs from the at sign to the end of the name. Example: start 6
                        // and a name of 10 characters give 5 to 16.
                        mentionEnd = startPosition + selectedUserName.length();
                        if (startPosition != 0) {
                            mentionStart = startPosition - 1;
                        }
                        mOfficetaskValue.getText().setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_blue)),
                                mentionStart, mentionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mOfficetaskValue.setSelection(mOfficetaskValue.getText().length());
                    }
                } catch (Exception ex) {

                }
            }
        }
    };

    /**
     * Replaces the word being typed after the hash key with the chosen tag's description, using
     * the same offset walk as the user click.
     */
    AdapterView.OnItemClickListener hashTagItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            hideKeyboard();
            OfficeHashTagDetails hashTag = (OfficeHashTagDetails) parent.getItemAtPosition(position);

            if (hashTag != null) {

                StringBuffer sentence;
                sentence = new StringBuffer(mOfficetaskValue.getText().toString());

                Integer startIndex = 0, length = 0;
                Integer startPosition = 0;
                try {
                    String[] words = mOfficetaskValue.getText().toString().trim().split(" ");

                    for (int i = 0; i < words.length; i++) {

                        startIndex = words[i].length();
                        if ((words.length > 1) && (i != 0)) {
                            startIndex = startIndex + 1;
                        }

                        length = length + startIndex;
                        try {
                            if (length >= tokenStart) {
                                startPosition = length - startIndex + 1;
                                break;
                            }
                        } catch (Exception ex) {

                        }
                    }
                } catch (Exception e) {
                }

                try {

                    if (startPosition != 1) {
                        startPosition++;
                    }
                    // The description is placed after the hash key, which the adjusted
                    // startPosition skips.
                    sentence.replace(startPosition, tokenStart + replacementLength, hashTag.getDescription());
                    EditText editText = new EditText(activity);
                    editText.setText(sentence.toString());
                } catch (Exception ex) {
                }
                try {
                    if (!DBHelper.nullToEmpty(sentence.toString().trim()).equals("")) {
                        String values = sentence.toString();
                        mOfficetaskValue.setText(values);
                        // Tags found only in the text were added without a uuid, so an empty uuid
                        // can be recorded.
                        selectedHashTagUuids.add(hashTag.getUuid());
                        hashtalistView.setVisibility(View.GONE);
                        hashTagMode = Boolean.FALSE;
                        mOfficetaskValue.setSelection(mOfficetaskValue.getText().length());
                    }
                } catch (Exception ex) {
                }
            }
            // The list is hidden even when the clicked item was null.
            hashtalistView.setVisibility(View.GONE);
        }
    };


    /**
     * Otto calls this for each posted DeleteEvent while the fragment is registered, between
     * onResume and onStop.
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {

        Log.d("List Changed", "TRUE");
        // Requires onAttach to have run, since deleteOfficeTask needs the activity for its toasts.
        if (activity != null) {
            /**
             * Delete the office task once the delete has been confirmed
             */
            if (event.itemId.equals("CONFIRM_ITEM_DELETE")) {
                deleteOfficeTask();
            }
        }
    }

}
