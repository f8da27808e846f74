/*
 * Shows a dialog for adding or editing a service reminder linked to a customer or work address
 * record, and stores it in the local Couchbase Lite database. onCreate reads the arguments and any
 * existing reminder item. onViewCreated loads service types and contacts into two spinners, each
 * headed by a placeholder entry, then preselects the stored values. The toolbar's save action
 * checks the selections and the date, then saveReminder creates or updates the document. Delete
 * asks for confirmation first, and deletion runs only when a matching DeleteEvent arrives on the
 * Otto bus. The chosen date lives in dateMillis, which both the date picker and the save read.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Reminders.Model.ServiceRemindersDetailsItem;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ServiceRemindersAddEditFragment extends BaseDialogFragment {

    Toolbar toolbar;

    @BindView(R.id.spinnerDateLayout)
    LinearLayout spinnerdatelayout;
    @BindView(R.id.spinnerDateText)
    TextView datetextView;
    @BindView(R.id.dateText)
    TextView dateView;
    @BindView(R.id.serviceTypeView)
    TextView serviceTypeView;
    @BindView(R.id.sendToView)
    TextView sendToView;
    @BindView(R.id.spinnerserviceTypeView)
    Spinner spinnerservicetypeView;
    @BindView(R.id.spinnersendToView)
    Spinner spinnersendtoView;

    /**
     * Item id that a DeleteEvent must carry for processListChange to delete this reminder.
     */
    public static String DELETE_SERVICE_REMINDER = "DELETE MY SERVICE REMINDER";

    /**
     * Spinner positions of the current choices. Position 0 is the placeholder, so the save action
     * treats 0 as no selection. These values change only when a non-placeholder item is picked.
     */
    int serviceTypePosition = 0;
    int sendToPosition = 0;

    String uuid, workAddressUuid, reminderUuid, serviceType;

    /**
     * Spinner labels. Index 0 holds the placeholder title, so label i matches row i - 1 in
     * serviceTypeRows or sendToRows.
     */
    ArrayList serviceTypeNames, sendToNames;
    ArrayAdapter<String> serviceTypeAdapter, sendToAdapter;

    ServiceRemindersDetailsItem detailsItem;

    List<QueryRow> serviceTypeRows, sendToRows;

    /**
     * Millisecond time of the chosen date, and the value that actually gets saved. It is seeded
     * from the due date or from now, and the picker updates it.
     */
    long dateMillis;

    private DatePickerDialog datePickerDialog;
    String documentType;
    String selectedDate, dueDate, serviceTypeName, sendTo, sendToUuid, serviceTypeUuid;
    String sendMethods, sendBy, contactDisplayName;
    int customerType = 0;
    /**
     * Set from the "dialog" argument. It picks the toolbar menu and locks the service type
     * spinner.
     */
    boolean dialogMode = false;
    Document document;
    Map<String, Object> documentProperties;

    public ServiceRemindersAddEditFragment() { /* Required empty public constructor */ }

    /**
     * Packs the arguments that onCreate reads back. detailsItem is null for a new reminder. A
     * non-empty workAddress replaces uuid as the linked record when saving.
     */
    public static ServiceRemindersAddEditFragment newInstance(String uuid, String workAddress, ServiceRemindersDetailsItem detailsItem, Boolean dialog, String sendBy) {
        ServiceRemindersAddEditFragment fragment = new ServiceRemindersAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", detailsItem);
        args.putString("workaddress_uuid", workAddress);
        args.putString("sendby", sendBy);
        args.putBoolean("dialog", dialog);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the reminder in one revision. An existing reminderUuid updates that document;
     * otherwise a new document with a generated id is created. On success it shows a toast, closes
     * the floating menu through the bus and dismisses the dialog. A failing update shows an error
     * toast and leaves the dialog open.
     */
    public void saveReminder() {

        try {

            // When a work address is given, it becomes the record the reminder is linked to,
            // overriding the customer uuid.
            if (!DBHelper.nullToEmpty(workAddressUuid).equals("")) {
                uuid = workAddressUuid;
            }

            App application = (App) getActivity().getApplication();

            if (!DBHelper.nullToEmpty(reminderUuid).equals("")) {
                document = App.getDatabase().getExistingDocument(reminderUuid);
            } else {
                document = App.getDatabase().createDocument();
            }

            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // For an existing reminder, fresh sync metadata is laid over the current
                        // user properties so the other fields survive. A new reminder starts from
                        // a base record of documentType instead.
                        if (!DBHelper.nullToEmpty(reminderUuid).equals("")) {
                            documentProperties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                            Map<String, Object> props = newRevision.getUserProperties();
                            props.putAll(documentProperties);
                            documentProperties = props;
                        } else {
                            documentProperties = DBHelper.createBaseRecord(getActivity(), documentType, true, false);
                        }

                        String documentUuid = document.getId();

                        // The document id is passed in so the stored record carries its own uuid.
                        newRevision.setUserProperties(DBHelper.buildServiceReminderRecord(documentUuid, uuid, selectedDate, serviceTypeUuid, sendToUuid, customerType, documentProperties));

                        return true;
                    }
                });

                Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                dismiss();

            } catch (Exception exception) {
                String error = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Reached if opening or creating the document fails. This path only logs and shows no
            // toast.
            Log.e(Constants.appName, "Error creating document.", e);
        }
    }

    public void deleteReminder() {
        if (!DBHelper.moveDocumentToRecyclingBin(reminderUuid, getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dialog mode gets the update menu and other modes get the edit menu. The click handler covers
     * save, delete and cancel, and returns false for any other item.
     */
    void setupToolbar() {
        if (dialogMode) {
            toolbar.inflateMenu(R.menu.generic_update);
        } else {
            toolbar.inflateMenu(R.menu.dialog_edit);
        }

        toolbar.setTitle(getString(R.string.remin_service));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.save:

                        // The displayed text only proves that a date was picked. The stored value
                        // is rebuilt from dateMillis further down.
                        selectedDate = datetextView.getText().toString().trim();
                        String serviceType = spinnerservicetypeView.getSelectedItem().toString();
                        String sendTo = spinnersendtoView.getSelectedItem().toString();

                        // A list holding only the placeholder means no service types exist, so
                        // saving is refused before the per-field checks run.
                        if (serviceTypeNames.size() == 1) {
                            Toast.makeText(getActivity(), getString(R.string.error_empty_servicetype), Toast.LENGTH_LONG).show();
                            return false;
                        }

                        // Both positions sit in a HashMap, whose iteration order is not fixed.
                        // When both are 0, either message may show, but the save stops either way.
                        Map<String, Integer> validationMap = new HashMap<>();
                        validationMap.put(getString(R.string.error_servicetype), serviceTypePosition);
                        validationMap.put(getString(R.string.error_sendto), sendToPosition);

                        for (String row : validationMap.keySet()) {
                            if (validationMap.get(row) == 0) {
                                Toast.makeText(getActivity(), Inflection.formatMessage(row), Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }

                        if (DBHelper.nullToEmpty(selectedDate).equals("")) {
                            Toast.makeText(getActivity(), getString(R.string.error_date), Toast.LENGTH_LONG).show();
                            return false;
                        }

                        // Saves only if the date, service type or recipient label differs from the
                        // loaded item. For a new reminder, dueDate, serviceType and sendTo are
                        // null, so equals returns false and the save always runs. An edit with
                        // nothing changed saves nothing and leaves the dialog open.
                        if (!selectedDate.equals(dueDate) || !serviceType.equals(ServiceRemindersAddEditFragment.this.serviceType) || !sendTo.equals(ServiceRemindersAddEditFragment.this.sendTo)) {

                            // Turns dateMillis into the yyyy-MM-dd form passed to
                            // buildServiceReminderRecord, replacing the EEE dd MMM yyyy display
                            // form.
                            DateTime dateFormatter = new DateTime(dateMillis);
                            selectedDate = dateFormatter.toString("yyyy-MM-dd");

                            saveReminder();
                        }
                        break;

                    case R.id.delete:
                        // The confirm dialog gets the delete action named in
                        // RemindersAddEditFragment. This fragment deletes only later, in
                        // processListChange, on a DeleteEvent whose itemId equals
                        // DELETE_SERVICE_REMINDER.
                        if (PermissionsHelper.canDelete(getActivity(), Types.CUSTOMERREMINDERS.toString())) {
                            CustomersDialogFragment.newInstance(reminderUuid, getString(R.string.confirm_dialog_item_delete), RemindersAddEditFragment.deleteReminderAction, documentType)
                                    .show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.cancel:
                        dismiss();
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Fills the two spinner sources. Service types come from the combined customer view keyed by
     * the service reminder type, and recipients come from contacts linked to uuid. Each label list
     * starts with the placeholder, and each row list stays aligned with its labels, offset by one.
     * A failing query is logged and keeps whatever was gathered before it.
     */
    public void getServiceRemindersDetails(){

            try {

                serviceTypeRows = new ArrayList<>();

                try {
                    String customerView = CombinedCustomerView.getCombinedCustomerViews();
                    com.couchbase.lite.View combinedCustomers = App.getDatabase().getExistingView(customerView);
                    Query getCombinedCustomers = combinedCustomers.createQuery();
                    getCombinedCustomers.setKeys(GeneralMethods.makeStringKey(Types.SERVICEREMINDERS.toString()));

                    QueryEnumerator queryResult = getCombinedCustomers.run();

                    serviceTypeNames = new ArrayList<>();
                    serviceTypeNames.add(getString(R.string.selectTitle));

                    while (queryResult.hasNext()) {

                        QueryRow row = queryResult.next();
                        serviceTypeRows.add(row);
                        Map<String, Object> properties = row.getDocument().getProperties();
                        serviceTypeName = (String) properties.get("name");
                        serviceTypeNames.add(serviceTypeName);
                    }
                } catch (Exception e) {
                    Log.d("Error", "error to get view", e);
                }


            // Created before the try, so the recipient spinner still gets the placeholder even if
            // the contacts query fails.
            sendToRows = new ArrayList<>();
            sendToNames = new ArrayList<>();
            sendToNames.add(getString(R.string.selectTitle));

                try {

                    List<Object> relatedUuid = new ArrayList<>();
                    relatedUuid.add(uuid);

                    String contactView = CustomerViews.getContactRecordsByrelatedUUIDView();
                    com.couchbase.lite.View contacts = App.getDatabase().getExistingView(contactView);
                    Query getContacts = contacts.createQuery();
                    getContacts.setKeys(relatedUuid);
                    QueryEnumerator result = getContacts.run();

                    while (result.hasNext()) {

                        QueryRow row = result.next();

                        Map<String, Object> properties = row.getDocument().getProperties();
                        // The name starts as the company name and falls back to the surname.
                        contactDisplayName = (String) properties.get("companyname");

                        if (DBHelper.nullToEmpty(contactDisplayName).equals("")) {
                            contactDisplayName = (String) properties.get("surname");
                        }

                        String firstname = (String) properties.get("name");
                        String sendMethodsValue = (String) properties.get("servicereminderpreference");
                        String jobDescription = (String) properties.get("title_uuid");

                        String jobDescriptionText = "";

                        // Any contact whose companyname key is present, even when empty, is
                        // skipped, so only person contacts become recipients.
                        if (properties.get("companyname") != null) {
                            continue;
                        }

                        if (!DBHelper.nullToEmpty(jobDescription).equals("")) {
                            jobDescriptionText = DBHelper.getJobDescriptionText(jobDescription);
                        }

                        // Contacts with no service reminder preference are skipped. For the
                        // others, a first name goes before the surname: first name A and surname B
                        // give "A B".
                        if (!DBHelper.nullToEmpty(sendMethodsValue).equals("")) {
                            Boolean isFirstNameEmpty = DBHelper.nullToEmpty(firstname).equals("");
                            if (!isFirstNameEmpty) {
                                contactDisplayName = (firstname + " " + DBHelper.nullToEmpty(contactDisplayName)).trim();
                            }
                        } else {
                            continue;
                        }

                        if (!DBHelper.nullToEmpty(contactDisplayName).equals("")) {
                            // Field shared across the loop. After it ends, it holds the methods of
                            // the last contact that reached this point, or null if none did.
                            sendMethods = "";

                            // Quotes become commas so a quoted list splits into tokens.
                            // "\"x\",\"y\"" becomes ",x,,,y," and yields x and y, while empty
                            // pieces and '' are dropped.
                            sendMethodsValue = sendMethodsValue.replace('"', ',');
                            for (String so : sendMethodsValue.split(",")) {
                                if (!so.equals("") && !so.equals("''")) {
                                    // When the SMS module is readable, every token is kept.
                                    // Otherwise, a token equal to the sms string, ignoring case,
                                    // is left out.
                                    if (PermissionsHelper.canRead(getActivity(), Types.SMSMODULES.toString())) {
                                        if (so.equalsIgnoreCase(getString(R.string.sms))) {
                                            sendMethods += so + ", ";
                                        } else {
                                            sendMethods += so + ", ";
                                        }
                                    } else {
                                        if (!so.equalsIgnoreCase(getString(R.string.sms))) {
                                            sendMethods += so + ", ";
                                        }
                                    }
                                }
                            }

                            // Drops the trailing comma and space and adds a leading dash, so "x,
                            // y, " becomes " - x, y". If no token was kept, substring(0, -2)
                            // throws, the catch swallows it and sendMethods stays empty.
                            try {
                                sendMethods = " - " + sendMethods.substring(0, sendMethods.length() - 2);
                            } catch (Exception error) {}

                            contactDisplayName = contactDisplayName + sendMethods;

                            // Only contacts left with at least one method are listed. When a job
                            // title is found it goes in front, giving labels like "T A B - x, y".
                            if (!DBHelper.nullToEmpty(sendMethods).equals("")) {
                                if (!DBHelper.nullToEmpty(jobDescriptionText).equals("")) {
                                    contactDisplayName = jobDescriptionText + " " + contactDisplayName;
                                }

                                sendToRows.add(row);
                                sendToNames.add(contactDisplayName);
                            }
                        }
                    }
                } catch (Exception e) {
                    com.couchbase.lite.util.Log.e("Contacts", "Error to get Contacts", e);
                }

            } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Reads the arguments and, when editing, the existing reminder's id, due date, service type
     * and recipient label that the save check compares against. Registers with the bus here,
     * paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            workAddressUuid = getArguments().getString("workaddress_uuid");
            sendBy = getArguments().getString("sendby");
            detailsItem = getArguments().getParcelable("object_key");
            if (getArguments().getBoolean("dialog")) {
                dialogMode = true;
            }
            customerType = GeneralMethods.getEntityTypeCode(Types.CUSTOMERS.toString());
        }

        documentType = Types.PROPERTYSERVICEREMINDERS.toString();

        if(detailsItem !=null){
            reminderUuid = detailsItem.getUuid();
            dueDate = detailsItem.getDueDate();
            serviceType = detailsItem.getServiceType();
            sendTo = detailsItem.getSendTo();
        }

        AndroidBusProvider.getInstance().register(this);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.servicereminder_addedit_dialog, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Removes the dialog's own title bar, since the toolbar carries the title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both the row and its text open the date picker.
        spinnerdatelayout.setOnClickListener(new DatePickerClickListener());
        datetextView.setOnClickListener(new DatePickerClickListener());

        // Appends a red asterisk after a non-breaking space to mark each of the three fields as
        // required.
        dateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        serviceTypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        sendToView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        setupToolbar();

        // Must run before the adapters are built, because they wrap serviceTypeNames and
        // sendToNames directly.
        getServiceRemindersDetails();

        serviceTypeAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, serviceTypeNames);
        serviceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerservicetypeView.setAdapter(serviceTypeAdapter);
        spinnerservicetypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder and is ignored, so picking it keeps the earlier
                // uuid and position. Any other position maps to row position - 1.
                if (position != 0) {
                    Map<String, Object> properties = serviceTypeRows.get(position - 1).getDocument().getProperties();

                    serviceTypeUuid = (String) properties.get("uuid");
                    serviceTypePosition = spinnerservicetypeView.getSelectedItemPosition();
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        spinnersendtoView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    Map<String, Object> properties = sendToRows.get(position - 1).getDocument().getProperties();

                    sendToUuid = (String) properties.get("uuid");
                    sendToPosition = spinnersendtoView.getSelectedItemPosition();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        sendToAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, sendToNames);
        sendToAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnersendtoView.setAdapter(sendToAdapter);


        // Edit case. It shows the stored due date and parses it as EEE dd MMM yyyy into
        // dateMillis; if parsing fails, dateMillis stays 0. It then selects the spinner entries
        // whose labels equal the stored values and locks the service type.
        if(detailsItem != null) {

            try {

                datetextView.setText(dueDate);

                SimpleDateFormat dateformatter = new SimpleDateFormat("EEE dd MMM yyyy");
                try {
                    Date parsedDate = dateformatter.parse(dueDate);
                    this.dateMillis = parsedDate.getTime();
                } catch (Exception e) { }

                ArrayAdapter servicetypeAdapter = (ArrayAdapter) spinnerservicetypeView.getAdapter();
                int index = servicetypeAdapter.getPosition(serviceType);
                spinnerservicetypeView.setSelection(index);
                spinnerservicetypeView.setEnabled(false);

                ArrayAdapter sendtoAdapter = (ArrayAdapter) spinnersendtoView.getAdapter();
                // Rebuilds the recipient label in the same "name - methods" shape the contact loop
                // produces, using sendBy for the methods part.
                String sendtoType = sendTo + " - " + sendBy;
                int sendtoIndex = sendtoAdapter.getPosition(sendtoType);
                spinnersendtoView.setSelection(sendtoIndex);

            } catch (Exception error) {
                Log.d("ServiceReminders", "Error to set Service Reminders values", error);
            }

        } else {

            // New reminder, so the picker opens on today.
            final Date today = new Date();
            DateTime todayDate = new DateTime(today);
            dateMillis = todayDate.getMillis();
        }

        // A list holding only the placeholder means no contact qualified. The recipient spinner is
        // locked, and save will stop on the send-to check.
        if (sendToNames.size() == 1) {
            spinnersendtoView.setSelection(0);
            spinnersendtoView.setEnabled(false);
        }

        if (dialogMode) {
            spinnerservicetypeView.setEnabled(false);
        }
    }
    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Bus callback. It acts only while the fragment is attached to an activity and only for the
     * service reminder delete id, then calls deleteReminder.
     */
    @Subscribe public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            if (event.itemId.equals(DELETE_SERVICE_REMINDER))
                deleteReminder();
        }
    }

    /**
     * Opens a date picker seeded from dateMillis. Any picker already open is dismissed first so
     * two never stack. The week start comes from Utils, and years are limited to 1970 through
     * 2036.
     */
    private class DatePickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            DatePickerSetListener mDateSetListener = new DatePickerSetListener(v);

            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = DatePickerDialog.newInstance(mDateSetListener, year, month, day);
            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            datePickerDialog.setYearRange(1970, 2036);

            datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
        }
    }

    /**
     * Receives the picked date. monthOfYear is zero-based, so adding 1 gives the calendar month:
     * monthOfYear 2 and day 5 build "year-3-5", which yyyy-MM-dd still parses. dateMillis is set
     * first, then the label shows the date as EEE dd MMM yyyy. A parse failure changes neither.
     */
    private class DatePickerSetListener implements DatePickerDialog.OnDateSetListener {

        View view;

        public DatePickerSetListener(View v) {
            this.view = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            String myDate = year + "-" +(monthOfYear + 1) + "-" + dayOfMonth;
            SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd");

            try{
                //Convert string to date
                Date parsedDate = dateformatter.parse(myDate);
                //Set the millis
                dateMillis = parsedDate.getTime();

                //Convert the date to string using joda date time
                DateTime dateFormatter = new DateTime(dateMillis);
                String updateDateString = dateFormatter.toString("EEE dd MMM yyyy");

                datetextView.setText(updateDateString);
            } catch (Exception e){}

        }
    }
}
