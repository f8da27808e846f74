/*
 * A dialog fragment that creates or edits one reminder stored as a Couchbase Lite document.
 * onCreate reads the arguments and any existing reminder. onViewCreated fills the form and starts
 * a loader that reads every user from the diary view into the shared users list, then
 * onLoadFinished shows that list. Pressing save runs the Saripaar validator, then
 * onValidationSucceeded collects the checked users, checks the due date and calls saveReminder.
 * Deleting goes through a confirmation dialog and an Otto DeleteEvent, so the fragment stays
 * registered on the bus from onCreate until onDestroy.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Reminders.Adapters.UsernameAdapter;
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class RemindersAddEditFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {
    /**
     * Action text that processListChange compares against DeleteEvent.itemId before it deletes the
     * reminder.
     */
    public static String deleteReminderAction = "DELETE MY REMINDER";
    /**
     * Tag passed to the confirmation dialog that the delete menu item opens.
     */
    public static String confirmDeleteTag = "CONFIRM_DELETE";
    @BindView(R.id.spinnerDateLayout)
    LinearLayout spinnerdatelayout;
    @BindView(R.id.spinnerDateText)
    TextView datetextView;
    @BindView(R.id.noteEditText)
    @Length(min = 1, trim = true,messageResId = R.string.error_field_required)
    EditText mNote;
    @BindView(R.id.dateText)
    TextView dateView;
    @BindView(R.id.noteText)
    TextView noteView;
    @BindView(R.id.userText)
    TextView userView;
    ListView usernameListView;
    UsernameAdapter usernameAdapter;
    /**
     * Document written by saveReminder; the updater callback also reads its id.
     */
    Document document;
    /**
     * Properties built inside the update callback, then passed to buildReminderRecord.
     */
    Map<String,Object> properties;
    /**
     * Reminder being edited, or null when a new reminder is created; onCreate copies its values
     * into the fields below.
     */
    RemindersDetailsItem reminderItem;
    String reminderUuid;
    /**
     * Date text as loaded from the reminder; onValidationSucceeded compares the picked text
     * against it to detect a change.
     */
    String date;
    String note;
    String user;
    private DatePickerDialog datePicker;
    /**
     * Picked due date in epoch milliseconds; it is the source of the saved yyyy-MM-dd date and the
     * picker's starting day, and stays 0 if an existing date fails to parse.
     */
    private long dateMillis;
    /**
     * Owner uuid for the reminder; saveReminder replaces it with workAddressUuid when that is
     * non-empty.
     */
    String uuid;
    String workAddressUuid;
    /**
     * Note text as loaded, compared with the edited note to detect a change.
     */
    String notes;
    /**
     * Checked users as maps with user_uuid, username, name and user_id, rebuilt on each successful
     * validation.
     */
    ArrayList<HashMap<String,Object>> userSelections;
    /**
     * Entity type code derived in onCreate from the original uuid argument and stored in the
     * record.
     */
    int accessLevel = 0;
    boolean isDialog = false;
    /**
     * Written by the background loader and read on the main thread by onLoadFinished and
     * onValidationSucceeded.
     */
    ArrayList<User> users;
    User currentUser;
    List<QueryRow> queryRows;
    String type;
    /**
     * Users already assigned to the reminder, each map holding at least a user_uuid entry, used to
     * pre-check rows.
     */
    ArrayList<HashMap<String,String>> userList;
    String selectedDate;
    Toolbar toolbar ;
    Validator validator;
    /**
     * Keys put here are read back in onCreate; the Boolean is unboxed when stored, so a null value
     * throws.
     */
    public static RemindersAddEditFragment newInstance(String uuid, RemindersDetailsItem reminderItem,Boolean dialog,String type) {
        RemindersAddEditFragment fragment = new RemindersAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid",uuid);
        args.putParcelable("object_key", reminderItem);
        args.putString("type",type);
        args.putBoolean("dialog",dialog);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as newInstance but also passes a work address uuid, which saveReminder stores as the
     * owner in place of uuid.
     */
    public static RemindersAddEditFragment newInstanceWithWorkAddress(String uuid, String workAddressUuid, RemindersDetailsItem reminderItem, Boolean dialog, String type){
        RemindersAddEditFragment fragment = new RemindersAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid",uuid);
        args.putParcelable("object_key", reminderItem);
        args.putString("workaddress_uuid",workAddressUuid);
        args.putString("type",type);
        args.putBoolean("dialog",dialog);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the reminder: reminderUuid decides between updating the existing document and
     * creating a new one. On success it shows a toast, posts CloseFloatingMenuEvent and dismisses.
     * Exceptions from the update show a failure toast; other exceptions are only logged.
     */
    public void saveReminder(){
        try {
            if(!DBHelper.nullToEmpty(workAddressUuid).equals("")){
                uuid = workAddressUuid;
            }
            App application = (App) getActivity().getApplication();
            if(!DBHelper.nullToEmpty(reminderUuid).equals("")){
                document = App.getDatabase().getExistingDocument(reminderUuid);
            }
            else {
                document = App.getDatabase().createDocument();
            }
            try {

                // The updater callback may run more than once if the revision conflicts, so it
                // rebuilds properties from the given revision each time.
                document.update(new Document.DocumentUpdater() {

                    @Override
                    public boolean update(UnsavedRevision unsavedRevision) {
                        if (!DBHelper.nullToEmpty(reminderUuid).equals("")) {
                            // For an edit, fresh sync metadata is merged over the revision's
                            // current properties, so keys the reminder record does not set are
                            // kept.
                            properties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                            Map<String, Object> properties_cur = unsavedRevision.getUserProperties();
                            properties_cur.putAll(properties);
                            properties = properties_cur;

                        } else {
                            // A new document starts from the base record for this fragment's type.
                            properties = DBHelper.createBaseRecord(getActivity(), type, true, false);
                        }
                        unsavedRevision.setUserProperties(DBHelper.buildReminderRecord(document.getId(), uuid, selectedDate, note, accessLevel, userSelections, properties));

                        return true;
                    }

                });
                String success = getString(R.string.success_item_update);
                Toast.makeText(getActivity(), success, Toast.LENGTH_LONG).show();
                AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                dismiss();
            } catch (Exception e) {
                String failure = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(), failure, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);
        }
    }
    /**
     * Runs the user query on a background thread. Results go into the users and queryRows fields,
     * not the returned value, which is always null. Any exception, such as an id that is not an
     * Integer, stops the loop and leaves users with the rows added so far.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground()
            {
                try {
                    queryRows = new ArrayList<QueryRow>();
                    users = new ArrayList<User>();
                    CustomerViews customerViews = new CustomerViews();
                    String viewName = DiaryViews.getDiaryViews();
                    com.couchbase.lite.View diaryView = App.getDatabase().getExistingView(viewName);
                    Query query = diaryView.createQuery();
                    // Restricts the diary view to the key for the USERS type, so each row is one
                    // user document.
                    query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
                    QueryEnumerator result = query.run();
                    while(result.hasNext()) {
                        // A fresh User per row, so the selected flags set below apply only to this
                        // user.
                        currentUser = new User("","","","",0,true);
                        QueryRow row = result.next();
                        queryRows.add(row);
                        Map<String, Object> map = row.getDocument().getProperties();
                        String uuid = (String) map.get("uuid");
                        String name = (String) map.get("name");
                        String username = (String) map.get("username");
                        String surname = (String) map.get("surname");
                        Integer user_id = (Integer) map.get("id");
                        if(userList!=null) {
                            // Pre-select users already assigned to this reminder
                            for(int ji = 0; ji< userList.size(); ji++) {
                                Iterator<HashMap<String,String>> ite = userList.iterator();
                                while(ite.hasNext()) {
                                    Set entries = ite.next().entrySet();
                                    Iterator entryIterator = entries.iterator();
                                    while (entryIterator.hasNext()) {
                                        Map.Entry entry = (Map.Entry) entryIterator.next();
                                        Object key = entry.getKey();
                                        Object value = entry.getValue();
                                        // Marking both selected and checked records the loaded
                                        // state; onValidationSucceeded later compares the two to
                                        // see whether the user changed any box.
                                        if(key.equals("user_uuid") && value.equals(uuid)){
                                            currentUser.setSelected(true);
                                            currentUser.setBoxchecked(true);
                                        }
                                    }
                                }

                            }
                        }
                        currentUser.setUuid(uuid);
                        currentUser.setUsername(username);
                        currentUser.setFirstname(name);
                        currentUser.setSurname(surname);
                        currentUser.setUser_id(user_id);
                        users.add(currentUser);
                        currentUser.setDragHandle(false);
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        loader.forceLoad();
        return loader;

    }
    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            usernameAdapter = new UsernameAdapter(getActivity(), users, users.size());
            usernameListView.setAdapter(usernameAdapter);
            GeneralMethods.setListViewHeightBasedOnChildren(usernameListView);
        }
        catch (Exception e){
            Log.d("Error set Adapter","Error to set User List Adapter",e);
        }

    }
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }
    /**
     * Runs when a DeleteEvent with the matching action arrives. It moves the reminder document to
     * the recycling bin by reminderUuid, then shows a toast chosen by the returned status.
     */
    public void deleteReminder(){
        String success = getString(R.string.success_item_delete);

        boolean status = DBHelper.moveDocumentToRecyclingBin(reminderUuid,getActivity());

        if (!status)
        {
            Toast.makeText(getActivity(), success, Toast.LENGTH_LONG).show();
            dismiss();
        }
        else
        {
            String failure = getString(R.string.error_delete_record);
            Toast.makeText(getActivity(), failure, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // uuid is read before accessLevel is derived from it below.
            uuid = getArguments().getString("uuid");
            type = getArguments().getString("type");
            workAddressUuid = getArguments().getString("workaddress_uuid");
            reminderItem = getArguments().getParcelable("object_key");
            if(getArguments().getBoolean("dialog")){
                isDialog = true;
            }
            accessLevel = GeneralMethods.getEntityTypeCode(GeneralMethods.getOriginalType(uuid));
        }
        if(reminderItem!=null) {
            reminderUuid = reminderItem.getUuid();
            date = reminderItem.getDate();
            user = reminderItem.getUser();
            userList = reminderItem.getUserList();
            notes = reminderItem.getNotes();

        }
        // Registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to a destroyed fragment.
        AndroidBusProvider.getInstance().register(this);
    }
    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reminders_addedit_dialog, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        usernameListView = (ListView) view.findViewById(R.id.usernamelistview);
        // The window feature has to be requested before the dialog's content is set, and
        // DialogFragment only sets that content after this returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }
    /**
     * Picks the menu by isDialog and routes its three items: cancel dismisses, save starts
     * validation, delete asks for confirmation only when the user has delete permission for this
     * type.
     */
    void setupToolbar(){

        if(isDialog)
            toolbar.inflateMenu(R.menu.generic_update);
        else
            toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setTitle(getString(R.string.remin_header));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
                int id = item.getItemId();
                switch (id) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.save:
                        // Validation reports through onValidationSucceeded or onValidationFailed;
                        // saving happens only on the success path.
                        validator.validate();
                        return true;
                    case R.id.delete:
                        if(PermissionsHelper.canDelete(getActivity(),type)) {
                            // The confirmation dialog gets reminderUuid and confirmDeleteTag, and
                            // the actual delete waits for the bus event.
                            CustomersDialogFragment deleteDialog = CustomersDialogFragment.newInstance(reminderUuid,
                                    getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, type);
                            deleteDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                        else{
                            Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                        }
                        return true;
                }
                return false;
            }
        });
    }
    /**
     * Only EditText fields can show an inline error, so failures on other views are not shown.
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
    @SuppressWarnings("unchecked")
    @Override
    public void onValidationSucceeded() {
        selectedDate = datetextView.getText().toString().trim();
        note = mNote.getText().toString().trim();
        if (DBHelper.nullToEmpty(selectedDate).equals("")) {
            String error = getString(R.string.error_date);
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
        else {


            // Before the loader finishes users is still the empty list from onViewCreated, so the
            // no-user error appears.
            userSelections = new ArrayList();
            for (int i = 0; i < users.size(); i++) {
                Boolean isChecked = users.get(i).isBoxchecked();
                if (isChecked) {
                    String currentuseruuid = users.get(i).getUuid();
                    String currentuserusername = users.get(i).getUsername();
                    String currentusersurname = users.get(i).getSurname();
                    String currentuserfirstname = users.get(i).getFirstname();
                    int currentuserid = users.get(i).getUser_id();
                    String currentusername = currentuserfirstname + ' ' + currentusersurname;
                    HashMap<String, Object> UnitSelection = new HashMap();
                    UnitSelection.put("user_uuid", currentuseruuid);
                    UnitSelection.put("username", currentuserusername);
                    UnitSelection.put("name", currentusername);
                    UnitSelection.put("user_id", currentuserid);
                    // Inserting at index 0 reverses the order: checked users A then B are stored
                    // as B then A.
                    userSelections.add(0,UnitSelection);
                }
            }
            // Detect whether any user's checkbox changed from its loaded state
            Boolean checkboxesupdated = true;
            for (int i = 0; i < users.size(); i++) {
                Boolean wasSelected = users.get(i).isSelected();
                Boolean isChecked = users.get(i).isBoxchecked();
                if (wasSelected != isChecked) {
                    checkboxesupdated = false;
                }
            }
            if(userSelections.size()==0){
                Toast.makeText(getActivity(), getString(R.string.error_select_user), Toast.LENGTH_LONG).show();
            }
            else
            if(!selectedDate.equals(date)||!note.equals(notes)||!checkboxesupdated){
                DateTime dt = new DateTime(dateMillis);
                // The display text is replaced by an ISO date taken from dateMillis, and that is
                // the value saveReminder stores.
                selectedDate = dt.toString("yyyy-MM-dd");
                long today = 0;
                long dueDate = 0;
                try {
                    String todayText = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                    // Parsing the formatted text drops the time of day, giving local midnight.
                    java.util.Date todayMidnight = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(todayText);
                    Calendar todayCalendar = Calendar.getInstance();
                    todayCalendar.setTime(todayMidnight);
                    // Both today and the due date are moved one day forward, so the shift cancels
                    // out in the comparison below.
                    todayCalendar.add(Calendar.DATE,1);
                    todayCalendar.add(Calendar.HOUR, 0);
                    todayCalendar.add(Calendar.MINUTE, 0);
                    todayCalendar.add(Calendar.SECOND, 0);
                    todayCalendar.add(Calendar.MILLISECOND, 0);
                    today = todayCalendar.getTimeInMillis();
                    dt = new DateTime(dateMillis);
                    String dueText = dt.toString("yyyy-MM-dd");
                    java.util.Date dueMidnight = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dueText);
                    Calendar dueCalendar = Calendar.getInstance();
                    dueCalendar.setTime(dueMidnight);
                    dueCalendar.add(Calendar.DATE,1);
                    dueCalendar.add(Calendar.HOUR, 0);
                    dueCalendar.add(Calendar.MINUTE, 0);
                    dueCalendar.add(Calendar.SECOND, 0);
                    dueCalendar.add(Calendar.MILLISECOND, 0);
                    dueDate = dueCalendar.getTimeInMillis();
                } catch (Exception e) {

                }
                // The due date must be after today
                if(dueDate<=today){
                    Toast.makeText(getActivity(), getString(R.string.error_duedate), Toast.LENGTH_LONG).show();
                }
                else{
                    saveReminder();
                }

            }
        }
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(reminderItem!=null){
            datetextView.setText(date);
            mNote.setText(notes);
            // Must match the pattern DateSetListener writes, or dateMillis stays 0 and the picker
            // opens on the epoch date.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
            try {
                java.util.Date drawdateval = formatter.parse(date);
                dateMillis = drawdateval.getTime();
            }
            catch (Exception e){

            }
        }
        else{
            DateTime dateTime = new DateTime(new java.util.Date());
            dateMillis = dateTime.getMillis();
        }
        spinnerdatelayout.setOnClickListener(new DatePickerOpener());
        datetextView.setOnClickListener(new DatePickerOpener());
        // Appends a red non-breaking space and asterisk to flag the field as required.
        dateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        noteView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        userView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        setupToolbar();
        users = new ArrayList<>();
        // Saripaar reads the validation annotations on this fragment's fields, such as the one on
        // mNote.
        validator = new Validator(this);
        validator.setValidationListener(this);
        getLoaderManager().initLoader(0,null,this).forceLoad();


    }
    //==============================================================================================
    //
    //  Custom Date Picker
    //
    //==============================================================================================
    private class DatePickerOpener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            DateSetListener dateSetListener = new DateSetListener(v);
            // Destroy one Dialog if we have one, start another.
            if (datePicker != null)
            {
                // Dismissing the previous picker keeps only one date dialog open at a time.
                datePicker.dismiss();
            }
            // Start from the currently selected date.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months and the picker's months both count from 0, so the value passes
            // through unchanged.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePicker = DatePickerDialog.newInstance(dateSetListener, year, month, day);
            datePicker.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            datePicker.setYearRange(1970, 2036);
            // The picker uses the platform fragment manager, not the support one.
            datePicker.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
        }

    }

    //==============================================================================================
    //
    //  Custom Date Setter Listener
    //
    //==============================================================================================
    private class DateSetListener implements DatePickerDialog.OnDateSetListener
    {
        /**
         * Stored in the constructor; onDateSet reads only its own parameters.
         */
        View view;
        public DateSetListener(View view)
        {
            this.view = view;
        }
        // IMPORTANT: The month index is zero based! Adding one to make readable.
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day)
        {
            // Fields are not zero-padded, so month index 0 and day 5 give "-1-5" after the year;
            // the lenient parser still reads single digits.
            String date = year + "-" + (month+1) + "-" + day;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                java.util.Date drawdateval = formatter.parse(date);
                // Only a successful parse updates dateMillis and the shown text; a failure leaves
                // both unchanged.
                dateMillis = drawdateval.getTime();
                DateTime dt = new DateTime(dateMillis);
                // Shows the date in the same pattern onViewCreated parses when editing.
                String stringDate = dt.toString("EEE dd MMM yyyy");
                datetextView.setText(stringDate);
            }
            catch (Exception e){
            }
        }
    }
    @Subscribe
    public void processListChange(DeleteEvent event){
        Log.d("List Changed","TRUE");
        if(getActivity()!=null){
            if(event.itemId.equals(deleteReminderAction)){
                deleteReminder();
            }
        }
    }

}
