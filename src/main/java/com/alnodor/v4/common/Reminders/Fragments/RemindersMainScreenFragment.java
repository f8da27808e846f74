/*
 * Shows a record's reminders, its service reminders and three customer-notification switches
 * (automatic statement, automatic debt chasing, after-sales care), where the record is a customer,
 * a work address or an estimate or job event. The factory methods put ids and a reminder type into
 * the arguments, and onCreate reads them back. onCreateView keeps phone views or tablet views, and
 * the fields of the other form stay null. onViewCreated sets up the listeners and starts a loader
 * whose background task calls startQueries, which builds three live queries. Their change
 * listeners fill sorted item lists (tablet) or counts (phone) and post the display work to the UI
 * thread. Flipping a switch writes the choice through saveSetting into a notification document,
 * and the notification listener reads that document back to learn its id for later updates.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Reminders.Adapters.TabletRemindersAdapter;
import com.alnodor.v4.common.Reminders.Adapters.TabletServiceRemindersAdapter;
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;
import com.alnodor.v4.common.Reminders.Model.ServiceRemindersDetailsItem;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loader callbacks are used only to run startQueries off the main thread and then, in
 * onLoadFinished, to hide sections the user may not read.
 */
public class RemindersMainScreenFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {

    /**
     * settingUuid is the document id that saveSetting last chose for its key. estimateUuid comes
     * from the ESTIMATE argument and becomes the query key in event mode.
     */
    String settingUuid, estimateUuid;
    /**
     * Created by startQueries on the loader's background thread. They stay null until then, so
     * onResume and onStop check each one before starting or stopping it.
     */
    LiveQuery customerNotificationQuery, reminderQuery, serviceReminderQuery;

    /**
     * Scratch items. The listeners create a new one for each row and assign it here before adding
     * it to the list.
     */
    RemindersDetailsItem reminderItem;
    ServiceRemindersDetailsItem serviceReminderItem;
    /**
     * Tablet adapters. A new adapter is built each time the visible row limit changes between 3
     * and the full list size.
     */
    TabletRemindersAdapter reminderAdapter;
    TabletServiceRemindersAdapter serviceReminderAdapter;

    /**
     * Tablet only; on a phone these stay null.
     */
    ListView remindersList, serviceRemindersList;
    /**
     * Each query change on a tablet replaces these with new lists. The show methods then build new
     * adapters over the current list object.
     */
    List<RemindersDetailsItem> reminderItems;
    List<ServiceRemindersDetailsItem> serviceReminderItems;

    /**
     * The document that saveSetting writes: either the existing notification document or a newly
     * created one.
     */
    Document settingDocument;
    /**
     * Raw values read from notification documents. They may be String, Integer or Boolean, and
     * applySwitchState turns each into a checked state.
     */
    Object automaticStatement, automaticDebtChasing, afterSalesCare;

    /**
     * Phone-only views, found in onCreateView. They are null on a tablet.
     */
    LinearLayout remindersLayout, serviceRemindersLayout, remindersListLayout, statementLayout, debtChasingLayout, afterSalesLayout, notificationLayout;

    /**
     * Tablet-only containers for the notification cards and the service reminder list.
     */
    LinearLayout serviceRemindersContainer, notificationContainer;

    /**
     * Tablet-only cards. The three switch cards follow permissions, and remindersCard is hidden
     * when an event has no reminders.
     */
    CardView statementCard, debtChasingCard, afterSalesCard, remindersCard;

    /**
     * Each of the three setting uuids comes from whichever notification document carries that key,
     * so two or all three can hold the same id. recordUuid, workAddressUuid and reminderType come
     * from the arguments.
     */
    String statementSettingUuid, debtChasingSettingUuid, afterSalesSettingUuid, recordUuid, typeUuid, workAddressUuid, reminderType;

    /**
     * Set only when not in event mode, in setupFloatingMenuItems. closeFloatingMenu guards against
     * null.
     */
    FloatingActionsMenu floatingMenu;

    /**
     * loadContactDetails fills sendTo and sendBy, and loadServicePeriod fills serviceName and
     * servicePeriod. lastTimeReminderSent and customerNames are per-row scratch values in the
     * listeners. The floating menu also passes sendBy to the add dialog, so it carries whatever
     * the last processed row left.
     */
    String sendBy = "", sendTo = "", serviceName, servicePeriod, lastTimeReminderSent = "", customerNames = "";

    /**
     * Set in onAttach. Every toast, view lookup, permission check and UI-thread post in this
     * fragment uses it.
     */
    private FragmentActivity activity;
    private boolean statementInitialised = true, debtChasingInitialised = true, afterSalesInitialised = true;


    /**
     * The value each switch last wrote: 1 for on, 0 for off.
     */
    Integer automaticDebtChasingValue = 0, debtChasingValue = 0, afterSalesValue = 0;

    /**
     * ButterKnife binds these to the views with the given ids. onViewCreated attaches listeners to
     * them, so they must be bound by the time it runs.
     */
    @BindView(R.id.automaticstatementswitch)
    SwitchCompat autostatementswitchbuttonView;
    @BindView(R.id.automaticdebtchasingswitch)
    SwitchCompat autodebtchasingswitchbuttonView;
    @BindView(R.id.aftersalescareswitch)
    SwitchCompat aftersalescareswitchbuttonView;
    @BindView(R.id.add)
    FloatingActionButton addRemindersButton;

    /**
     * permissionMessage also serves as the empty-state message for events on a tablet. The
     * show-more texts double as status lines for "no records" and permission errors.
     */
    TextView permissionMessage, remindersCount, serviceRemindersCount, reminderShowMore, serviceReminderShowMore;
    TextView emptyIcon;
    /**
     * settingsExist becomes true as soon as the notification query returns any document.
     * saveSetting needs it and a non-empty setting uuid before it updates a document instead of
     * creating one. switchChecked is scratch state for applySwitchState.
     */
    boolean settingsExist = false;
    boolean isEvent = false, switchChecked = false;
    /**
     * The latest enumerators from the two reminder queries. sectionClickListener reads their
     * counts to decide whether a list is worth opening, and a null value means no results have
     * arrived yet.
     */
    QueryEnumerator reminderRows, serviceReminderRows;

    /**
     * Read from the arguments only so onCreate can set the activity title.
     */
    Event event;


    /**
     * Android recreates fragments through a public no-argument constructor, so the state has to
     * travel in the arguments bundle rather than in constructor parameters.
     */
    public RemindersMainScreenFragment() {

    }

    /**
     * The keys stored here are the ones onCreate reads back. The "type" string must match one of
     * the reminder Types checked in startQueries.
     */
    public static RemindersMainScreenFragment newInstance(String estimateUuid, String uuid, Boolean isEvent, String type) {
        RemindersMainScreenFragment fragment = new RemindersMainScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString(Types.ESTIMATE.toString(), estimateUuid);
        bundle.putString("type", type);
        bundle.putBoolean("isevent", isEvent);


        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance, plus a parcelable Event. onCreate uses the event's eventType to pick
     * the activity title.
     */
    public static RemindersMainScreenFragment newInstanceWithEvent(String estimateUuid, String uuid, Boolean isEvent, String type, Event event) {
        RemindersMainScreenFragment fragment = new RemindersMainScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString(Types.ESTIMATE.toString(), estimateUuid);
        bundle.putString("type", type);
        bundle.putBoolean("isevent", isEvent);
        bundle.putParcelable("event", event);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No "isevent" or estimate key is stored, so onCreate reads isEvent as false and estimateUuid
     * as null. A non-empty workAddressUuid makes the queries and saved settings use the work
     * address and hides the statement and debt-chasing sections.
     */
    public static RemindersMainScreenFragment newInstanceForWorkAddress(String workAddressUuid, String uuid, String type) {
        RemindersMainScreenFragment fragment = new RemindersMainScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("workaddress_uuid", workAddressUuid);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if(getArguments() != null) {
            recordUuid = getArguments().getString("uuid");
            workAddressUuid = getArguments().getString("workaddress_uuid");
            isEvent = getArguments().getBoolean("isevent");
            estimateUuid = getArguments().getString(Types.ESTIMATE.toString());
            reminderType = getArguments().getString("type");


            event = getArguments().getParcelable("event");
            if(event != null)
            {
                // An eventType of 2 sets the estimate event title and 3 sets the job event title.
                // Any other value leaves the title unchanged.
                if(event.eventType == 2) { activity.setTitle(R.string.estimate_event); }
                else if(event.eventType == 3) { activity.setTitle(R.string.job_event); }
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both device forms inflate the same layout and differ only in which child views are kept
        // and shown.
        View view = activity.getLayoutInflater().inflate(R.layout.reminders_mainscreen, container, false);

        // Code later in the fragment checks isTablet again before touching these fields, because
        // the fields of the other form are null.
        if(!GeneralMethods.isTablet(activity))
        {
            notificationLayout = (LinearLayout)view.findViewById(R.id.notificationlayout);

            remindersLayout = (LinearLayout) view.findViewById(R.id.reminderslayout);
            serviceRemindersLayout = (LinearLayout) view.findViewById(R.id.servicereminderlayout);

            serviceRemindersCount = (TextView) view.findViewById(R.id.serviceremidnerscount);
            remindersCount = (TextView) view.findViewById(R.id.remidnerscount);


            remindersListLayout = (LinearLayout) view.findViewById(R.id.reminderslistlayout);
            statementLayout = (LinearLayout) view.findViewById(R.id.automaticStatementView);
            debtChasingLayout = (LinearLayout) view.findViewById(R.id.automaticdebtchasingView);
            afterSalesLayout = (LinearLayout) view.findViewById(R.id.aftersalescareView);

        }
        else
        {
            // The phone's count rows share this layout; a tablet shows the reminders in its named lists instead.
            view.findViewById(R.id.reminderslistlayout).setVisibility(View.GONE);
            view.findViewById(R.id.remindersHeading).setVisibility(View.VISIBLE);
            view.findViewById(R.id.serviceRemindersHeading).setVisibility(View.VISIBLE);

            remindersList = (ListView) view.findViewById(R.id.remindersList);
            serviceRemindersList = (ListView) view.findViewById(R.id.serviceRemindersList);
            reminderShowMore = (TextView) view.findViewById(R.id.reminderShowmore);
            serviceReminderShowMore = (TextView) view.findViewById(R.id.serviceReminderShowmore);



            statementCard = (CardView) view.findViewById(R.id.automaticstatementcardView);
            debtChasingCard = (CardView) view.findViewById(R.id.autodebtchasingcardView);
            afterSalesCard = (CardView) view.findViewById(R.id.aftersalescarecardView);
            remindersCard = (CardView) view.findViewById(R.id.remindercardView);


            notificationContainer = (LinearLayout) view.findViewById(R.id.notification);
            serviceRemindersContainer = (LinearLayout) view.findViewById(R.id.servicereminders);


        }

        // These two views are looked up on both phone and tablet.
        permissionMessage = (TextView) view.findViewById(R.id.list_servicereminder_permission_message);
        emptyIcon = (IconTextView) view.findViewById(R.id.empty_icon);




        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus registration lets closeFloatingMenu receive events while the fragment is
        // resumed. The queries stopped in onStop are started again here. On the first resume they
        // may still be null, because startQueries starts its own queries.
        AndroidBusProvider.getInstance().register(this);
        if(customerNotificationQuery != null) { customerNotificationQuery.start(); }
        if(reminderQuery != null) { reminderQuery.start(); }
        if(serviceReminderQuery != null) { serviceReminderQuery.start(); }


    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            AndroidBusProvider.getInstance().unregister(this);
            if (customerNotificationQuery != null) { customerNotificationQuery.stop();  }
            if (reminderQuery != null) { reminderQuery.stop(); }
            if (serviceReminderQuery != null)  { serviceReminderQuery.stop(); }

        }

        catch (Exception e) {
            Log.d("RemindersListFragment", "Error gettign on reminder screen onstop");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Empty lists give the tablet adapters below a size of 0 until the first query result
        // replaces them.
        reminderItems = new ArrayList<>();
        serviceReminderItems = new ArrayList<>();


        // Event mode uses a single add button that goes through the R.id.add case of
        // sectionClickListener. Other modes use the floating menu.
        if(isEvent)
        {
            addRemindersButton.setVisibility(View.VISIBLE);
            addRemindersButton.setOnClickListener(sectionClickListener);
        }
        else
        {
            addRemindersButton.setVisibility(View.GONE);
            setupFloatingMenuItems(view);
        }


        if(GeneralMethods.isTablet(activity))
        {

            // Events show only reminders, so the notification cards and service reminders are
            // hidden on a tablet.
            if(isEvent) {
                notificationContainer.setVisibility(View.GONE);
                serviceRemindersContainer.setVisibility(View.GONE);
            }

            // Adapters start with a limit of 0 rows; showServiceReminders and showReminders build
            // new ones once data arrives.
            serviceReminderAdapter = new TabletServiceRemindersAdapter(activity, serviceReminderItems, serviceReminderItems.size());
            serviceRemindersList.setAdapter(serviceReminderAdapter);

            reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, reminderItems.size());
            remindersList.setAdapter(reminderAdapter);
            

            serviceRemindersList.setOnItemClickListener(serviceReminderClickListener);
            remindersList.setOnItemClickListener(reminderClickListener);


            // On a tablet each card needs read permission for its own type. Debt chasing and
            // statements also need an empty or null workAddressUuid, so a work-address screen
            // shows only after-sales care.
            if (PermissionsHelper.canRead(activity, Types.AFTERSALESCARE.toString())) { afterSalesCard.setVisibility(View.VISIBLE); }
            else { afterSalesCard.setVisibility(View.GONE); }

            if (PermissionsHelper.canRead(activity, Types.AUTOMATICDEBTCHASING.toString()) && DBHelper.nullToEmpty(workAddressUuid).equals("")) { debtChasingCard.setVisibility(View.VISIBLE); }
            else { debtChasingCard.setVisibility(View.GONE); }

            if (PermissionsHelper.canRead(activity, Types.AUTOMATICSSTATEMNETSSETUP.toString()) && DBHelper.nullToEmpty(workAddressUuid).equals("")) { statementCard.setVisibility(View.VISIBLE); }
            else { statementCard.setVisibility(View.GONE); }

            // If all three cards end up hidden, the whole notification container is hidden so no
            // empty heading is left.
            if((afterSalesCard.getVisibility() == View.GONE) && (debtChasingCard.getVisibility() == View.GONE) && (statementCard.getVisibility() == View.GONE)) { notificationContainer.setVisibility(View.GONE); }
        }
        else
        {

            // On a phone, tapping the count rows opens the full lists through
            // sectionClickListener.
            serviceRemindersLayout.setOnClickListener(sectionClickListener);
            remindersLayout.setOnClickListener(sectionClickListener);

            if(isEvent) {
                notificationLayout.setVisibility(View.GONE);

                serviceRemindersLayout.setVisibility(View.GONE);
                afterSalesLayout.setVisibility(View.GONE);
                debtChasingLayout.setVisibility(View.GONE);
                statementLayout.setVisibility(View.GONE);
            }


            // Phone rows need REMINDERS read permission in addition to each row's own permission,
            // and the same work-address rule as on tablets.
            if (PermissionsHelper.canRead(activity, Types.REMINDERS.toString()) && PermissionsHelper.canRead(activity, Types.AFTERSALESCARE.toString())) { afterSalesLayout.setVisibility(View.VISIBLE); }
            else { afterSalesLayout.setVisibility(View.GONE); }

            if (PermissionsHelper.canRead(activity, Types.REMINDERS.toString()) && PermissionsHelper.canRead(activity, Types.AUTOMATICDEBTCHASING.toString()) && DBHelper.nullToEmpty(workAddressUuid).equals("")) { debtChasingLayout.setVisibility(View.VISIBLE); }
            else { debtChasingLayout.setVisibility(View.GONE); }

            if (PermissionsHelper.canRead(activity, Types.REMINDERS.toString()) && PermissionsHelper.canRead(activity, Types.AUTOMATICSSTATEMNETSSETUP.toString()) && DBHelper.nullToEmpty(workAddressUuid).equals("")) { statementLayout.setVisibility(View.VISIBLE); }
            else { statementLayout.setVisibility(View.GONE); }
        }

        // Loader id 1 with no arguments. onCreateLoader builds the queries on a background thread,
        // so the switches and counts fill in only after it runs.
        getLoaderManager().initLoader(1, null, this).startLoading();
        statementInitialised = true;
        debtChasingInitialised = true;
        afterSalesInitialised = true;

        autostatementswitchbuttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // isPressed is true only for a user touch. Calls to setChecked from
                // applySwitchState, and the revert below, therefore do not save anything.
                if (buttonView.isPressed()) {

                    // Without add permission the switch is turned back off and a toast is shown,
                    // and nothing is written.
                    if (PermissionsHelper.canAdd(activity, Types.AUTOMATICSSTATEMNETSSETUP.toString())) {
                        if (isChecked) {

                            // The statement choice is saved under "automaticstatement" as 1 or 0.
                            debtChasingValue = 1;
                            saveSetting("automaticstatement", debtChasingValue);
                        } else {

                            debtChasingValue = 0;
                            saveSetting("automaticstatement", debtChasingValue);
                        }
                    } else {
                        autostatementswitchbuttonView.setChecked(false);
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        autodebtchasingswitchbuttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {


                if (buttonView.isPressed()) {

                    // The debt-chasing choice is saved under "automaticdebtchasing" as 1 or 0,
                    // after the same permission gate.
                    if (PermissionsHelper.canAdd(activity, Types.AUTOMATICDEBTCHASING.toString())) {
                        if (isChecked) {
                            automaticDebtChasingValue = 1;
                            saveSetting("automaticdebtchasing", automaticDebtChasingValue);
                        } else {
                            automaticDebtChasingValue = 0;
                            saveSetting("automaticdebtchasing", automaticDebtChasingValue);
                        }

                    } else {
                        autodebtchasingswitchbuttonView.setChecked(false);
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }

                }

            }

        });

        aftersalescareswitchbuttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                if (buttonView.isPressed()) {

                    // The after-sales choice is saved under "aftersalescare" as 1 or 0, after the
                    // same permission gate.
                    if (PermissionsHelper.canAdd(activity, Types.AFTERSALESCARE.toString())) {
                        if (isChecked) {

                            afterSalesValue = 1;
                            saveSetting("aftersalescare", afterSalesValue);
                        } else {

                            afterSalesValue = 0;
                            saveSetting("aftersalescare", afterSalesValue);
                        }
                    } else {
                        aftersalescareswitchbuttonView.setChecked(false);
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }

            }

        });

    }

    public void saveSetting(final String key, final int value)  {

        // The uuid is reset first, so a key outside the three known ones leaves it empty and a new
        // document is created.
        settingUuid = "";

        if(key.equals("automaticstatement")) { settingUuid = statementSettingUuid; }
        else if(key.equals("automaticdebtchasing")) { settingUuid = debtChasingSettingUuid; }
        else if(key.equals("aftersalescare")) { settingUuid = afterSalesSettingUuid; }


        // Example: with no notification documents yet, settingsExist is false and a new document
        // is created. The notification query then sees it, sets settingsExist and records its uuid
        // for that key, so the next toggle updates the same document.
        if(settingsExist && !DBHelper.nullToEmpty(settingUuid).equals("")) {  settingDocument = GeneralMethods.getDatabase().getExistingDocument(settingUuid); }
        else { settingDocument = GeneralMethods.getDatabase().createDocument(); }

        try {
            // Couchbase Lite may call the updater more than once if it hits a conflict. Returning
            // true asks it to save the revision.
            settingDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();

                    HashMap<String, Object> map = null;

                    // An existing document only gets fresh sync metadata. A new one gets a base
                    // record typed as CUSTOMERNOTIFICATIONS, which is the type the notification
                    // query is keyed on.
                    if(settingsExist && !DBHelper.nullToEmpty(settingUuid).equals("")) {  map = DBHelper.buildSyncMetadata(activity, true, false); }
                    else { map = DBHelper.createBaseRecord(activity, Types.CUSTOMERNOTIFICATIONS.toString(), true, false); }


                    String relatedUuid = recordUuid;

                    // Settings belong to the work address when one is given, and otherwise to
                    // recordUuid.
                    if(!DBHelper.nullToEmpty(workAddressUuid).equals("")) { relatedUuid = workAddressUuid; }

                    map.put(key, value);
                    // The "uuid" property mirrors the document id, and the notification listener
                    // reads it back as the setting uuid.
                    map.put("uuid", settingDocument.getId());
                    map.put("related_uuid", relatedUuid);
                    // putAll merges into the current properties, so the values of the other
                    // switches stored in the same document are kept.
                    properties.putAll(map);
                    newRevision.setUserProperties(properties);
                    return true;

                }
            });

        }
        catch (CouchbaseLiteException e) { e.printStackTrace();  Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_LONG).show(); }
    }


    /**
     * Results go into the fields sendTo and sendBy, not a return value. The service reminder
     * listener reads them right after calling this. Both are cleared first, so a missing contact
     * or preference leaves them empty rather than holding the previous row's values.
     */
    public void loadContactDetails(String contactUuid) {
        Document document;
        sendTo = "";
        sendBy = "";

        // getExistingDocument returns null when no such document exists, which leaves both fields
        // empty.
        document =  App.getDatabase().getExistingDocument(contactUuid);

        if(document != null) {
            Map<String, Object> contact_properties = null;

            try
            {
                contact_properties = document.getProperties();
                sendTo = "";


                if(contact_properties == null) { return; }



                // The contact's first name starts sendTo; the surname and title are added later.
                if(!DBHelper.nullToEmpty((String) contact_properties.get("name")).equals("")) { sendTo = (String) contact_properties.get("name");  }

                String sendToSurname = (String) contact_properties.get("surname");


                // The preference is a comma-joined list of send methods. For items A and B, where
                // B matches the SMS string ignoring case, the result is "A, B" with SMS read
                // permission and "A" without. Empty items and '' are skipped.
                String itemsCommaJoin = (String) contact_properties.get("servicereminderpreference");

                if (!DBHelper.nullToEmpty(itemsCommaJoin).equals("")) {

                    sendBy = "";

                    String[] items = itemsCommaJoin.split(",");

                    for (String item : items) {
                        if(item.equals("") || item.equals("''")) { continue; }


                        if (PermissionsHelper.canRead(activity, Types.SMSMODULES.toString()) && item.equalsIgnoreCase(activity.getString(R.string.sms))) { sendBy = sendBy + item + ", "; }
                        else if (!item.equalsIgnoreCase(activity.getString(R.string.sms))) { sendBy = sendBy + item + ", "; }

                    }

                    // This trims the trailing ", ". If every item was skipped, sendBy is "" and
                    // substring(0, -2) throws, and the catch leaves it empty.
                    try { sendBy = sendBy.substring(0, sendBy.length() - 2); } catch (Exception e) { }
                }


                // The surname is appended after a space, or stands alone when there is no first
                // name.
                if(!DBHelper.nullToEmpty(sendToSurname).equals("") && !DBHelper.nullToEmpty(sendTo).equals("")) { sendTo = sendTo + " " + sendToSurname; }
                else if(!DBHelper.nullToEmpty(sendToSurname).equals("")) { sendTo = sendToSurname; }

            }

            catch(Exception e)
            {
                Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                // A failure while reading the contact returns before the title lookup, so sendTo
                // keeps whatever it had reached.
                return;
            }


            try {
                // A title document prefixes its descriptionText. For example, title T, name N and
                // surname S give "T N S".
                String title_uuid = (String) contact_properties.get("title_uuid");
                if(!DBHelper.nullToEmpty(title_uuid).equals(""))
                {
                    Document title_document;

                    title_document =  App.getDatabase().getExistingDocument(title_uuid);
                    if(title_document != null) {
                        Map<String, Object> title_properties = title_document.getProperties();


                        String titleName = (String) title_properties.get("descriptionText");
                        if(!DBHelper.nullToEmpty(titleName).equals("")) { sendTo = titleName + " " + sendTo; }

                    }
                }
            } catch (Exception e) {  }
        }
    }

    /**
     * This fills serviceName and servicePeriod for the caller to read. A missing document or null
     * properties leaves both fields as they were.
     */
    public void loadServicePeriod(String serviceUuid) {
        Document document;

        document =  App.getDatabase().getExistingDocument(serviceUuid);

        if(document != null) {
            Map<String, Object> service_properties = null;

            try {
                service_properties = document.getProperties();
                if(service_properties == null) { return; }

                serviceName = (String) service_properties.get("name");
                servicePeriod = (String) service_properties.get("serviceperiod_text");


            } catch(Exception e) { Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show(); }
        }
    }

    void startQueries()  {

        try {
            Query query;
            String queryUuid = "";

            // Key priority: the estimate in event mode, then a non-empty work address, then the
            // record.
            if(isEvent) {  queryUuid = estimateUuid; }
            else if(!DBHelper.nullToEmpty(workAddressUuid).equals("")) { queryUuid = workAddressUuid; }
            else { queryUuid = recordUuid; }


            // Each query uses a compound key of the chosen uuid and a type string, so one shared
            // view serves several kinds of child documents.
            String customerNotificationViews = CombinedCustomerView.getCombinedCustomerViews();
            // Any exception from here on ends startQueries through the catch at its end. Queries
            // not built by that point stay null, and no error is shown.
            query = GeneralMethods.getDatabase().getExistingView(customerNotificationViews).createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(queryUuid, Types.CUSTOMERNOTIFICATIONS.toString()));
            customerNotificationQuery = query.toLiveQuery();
            customerNotificationQuery.addChangeListener(customerNotificationListener);
            // Starting the live query makes its listener fire with the first results and again on
            // later changes.
            customerNotificationQuery.start();


            // Pick the reminders view and key for the reminder type
            String remindersView = "";
            String remindersViewKey = "";

            // A reminderType that matches none of the three leaves remindersView empty. Creating
            // that query then throws, so neither the reminder query nor the service reminder query
            // is built.
            if (reminderType.equalsIgnoreCase(Types.CUSTOMERREMINDERS.toString())) {
                remindersView = CombinedCustomerView.getCombinedCustomerViews();
                remindersViewKey = Types.CUSTOMERREMINDERS.toString();
            }
            else if (reminderType.equalsIgnoreCase(Types.JOBREMINDERS.toString())) {
                remindersView = JobViews.getJobViews();
                remindersViewKey = JobViews.jobReminders;
            }
            else if (reminderType.equalsIgnoreCase(Types.ESTIMATEREMINDERS.toString())) {
                remindersView = JobViews.getEstimateViews();
                remindersViewKey = JobViews.estimateReminders;
            }


            query = GeneralMethods.getDatabase().getExistingView(remindersView).createQuery();
            // Job and estimate reminders use their own views and keys. Customer reminders share
            // the combined customer view.
            query.setKeys(GeneralMethods.makeStringPairKey(queryUuid, remindersViewKey));
            reminderQuery = query.toLiveQuery();
            reminderQuery.addChangeListener(reminderChangeListener);
            reminderQuery.start();


            // Service reminders for the same record
            String serviceReminderViews = CombinedCustomerView.getCombinedCustomerViews();

            query = GeneralMethods.getDatabase().getExistingView(serviceReminderViews).createQuery();
            // Service reminders are always read from the combined customer view under
            // PROPERTYSERVICEREMINDERS, whatever the reminderType.
            query.setKeys(GeneralMethods.makeStringPairKey(queryUuid, Types.PROPERTYSERVICEREMINDERS.toString()));
            serviceReminderQuery = query.toLiveQuery();
            serviceReminderQuery.addChangeListener(serviceReminderChangeListener);
            serviceReminderQuery.start();








        } catch (Exception ex) { }
    }

    /**
     * One listener serves the two phone count rows and the event-mode add button, told apart by
     * view id.
     */
    View.OnClickListener sectionClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.reminderslayout:

                    // reminderRows is null until the first query result arrives, and that case
                    // gets the same "empty list" toast as zero rows.
                    if (reminderRows == null || reminderRows.getCount() == 0) { Toast.makeText(activity, activity.getString(R.string.error_list_reminder), Toast.LENGTH_LONG).show(); }
                    else { GeneralRemindersListFragment.newInstance(recordUuid, workAddressUuid, reminderType, estimateUuid, isEvent).show(activity.getSupportFragmentManager(), "dialog"); }
                    break;


                case R.id.servicereminderlayout:


                    // When the user lacks read permission for reminderType, the phone list area is
                    // replaced by the permission message and the list is not opened.
                    if(PermissionsHelper.canRead(activity, reminderType)) {

                        if (serviceReminderRows == null || serviceReminderRows.getCount() == 0) { Toast.makeText(activity, activity.getString(R.string.error_list_servicereminder), Toast.LENGTH_LONG).show(); }
                        else {  ServiceRemindersListFragment.newInstance(recordUuid, workAddressUuid).show(activity.getSupportFragmentManager(), "dialog"); }

                    }
                    else {

                        remindersListLayout.setVisibility(View.GONE);
                        permissionMessage.setVisibility(View.VISIBLE);
                        permissionMessage.setText(activity.getString(R.string.user_permission_error));

                        return;
                    }
                    break;

                case R.id.add:

                    // Only the event-mode add button has this id, so new reminders are tied to
                    // estimateUuid.
                    if (PermissionsHelper.canAdd(activity, reminderType)) { RemindersAddEditFragment.newInstance(estimateUuid, null, false, reminderType).show(activity.getSupportFragmentManager(), "dialog"); }
                    else { Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show(); }

                    break;

            }

        }
    };


    public void showReminders(int totalReminders) {


        // Called only on a tablet, after reminderItems has been rebuilt. Without read permission
        // on reminderType the list is hidden, and the show-more text shows the permission error.
        if (PermissionsHelper.canRead(activity, reminderType)) {

            // Example: 5 reminders outside event mode show 3 rows and "show more". A tap shows all
            // 5 and "show less", and another tap returns to 3.
            if (totalReminders > 3 && !isEvent) {

                remindersList.setVisibility(View.VISIBLE);
                reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, 3);
                remindersList.setAdapter(reminderAdapter);
                reminderShowMore.setVisibility(View.VISIBLE);
                reminderShowMore.setText(activity.getString(R.string.showmore));

                reminderShowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The expanded state is kept only in the button's own text, so changing
                        // these labels changes the toggle.
                        if (reminderShowMore.getText().toString().equals(activity.getString(R.string.showmore))) {
                            reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, reminderItems.size());
                            remindersList.setAdapter(reminderAdapter);
                            reminderShowMore.setVisibility(View.VISIBLE);
                            reminderShowMore.setText(activity.getString(R.string.showless));
                        }
                        else {
                            reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, 3);
                            remindersList.setAdapter(reminderAdapter);
                            reminderShowMore.setVisibility(View.VISIBLE);
                            reminderShowMore.setText(activity.getString(R.string.showmore));
                        }

                        GeneralMethods.setListViewHeightBasedOnChildren(remindersList);

                    }
                });


            } else if (totalReminders <= 3 && totalReminders > 0 && !isEvent) {

                // One to three reminders are shown in full and the toggle is hidden.
                reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, reminderItems.size());
                remindersList.setAdapter(reminderAdapter);

                reminderShowMore.setVisibility(View.GONE);

            } else if (totalReminders == 0) {

                // An event with no reminders hides the card and shows the empty icon and message.
                // Outside events, "no records" is written into the show-more text.
                if(isEvent) { permissionMessage.setVisibility(View.VISIBLE);
                              emptyIcon.setVisibility(View.VISIBLE);
                              remindersCard.setVisibility(View.GONE); }
                else { reminderShowMore.setVisibility(View.VISIBLE);
                       reminderShowMore.setText(activity.getString(R.string.error_no_records_in_list));
                       reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, reminderItems.size());
                       remindersList.setAdapter(reminderAdapter); }
            }
            else if(totalReminders != 0 && isEvent) {  reminderAdapter = new TabletRemindersAdapter(activity, reminderItems, reminderItems.size());
                remindersList.setAdapter(reminderAdapter);
                reminderShowMore.setVisibility(View.GONE);
                remindersCard.setVisibility(View.VISIBLE);
                remindersList.setVisibility(View.VISIBLE);
                permissionMessage.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE); }
        }
        else {

            remindersList.setVisibility(View.GONE);
            reminderShowMore.setVisibility(View.VISIBLE);
            reminderShowMore.setText(activity.getString(R.string.user_permission_error));
    }

        GeneralMethods.setListViewHeightBasedOnChildren(remindersList);
    }


    public void showServiceReminders(int totalReminders) {

        // This section is gated on CUSTOMERREMINDERS read permission. The same 3-row cap and
        // show-more toggle apply as for reminders, but there is no event case.
        if (PermissionsHelper.canRead(activity, Types.CUSTOMERREMINDERS.toString())) {


            if (totalReminders > 3) {


                serviceReminderAdapter = new TabletServiceRemindersAdapter(activity, serviceReminderItems, 3);
                serviceRemindersList.setAdapter(serviceReminderAdapter);
                serviceReminderShowMore.setVisibility(View.VISIBLE);
                serviceReminderShowMore.setText(activity.getString(R.string.showmore));

                serviceReminderShowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // As with reminders, the current label is the only record of whether the
                        // list is expanded.
                        if (serviceReminderShowMore.getText().toString().equals(activity.getString(R.string.showmore))) {
                            serviceReminderAdapter = new TabletServiceRemindersAdapter(activity, serviceReminderItems, serviceReminderItems.size());
                            serviceRemindersList.setAdapter(serviceReminderAdapter);
                            serviceReminderShowMore.setVisibility(View.VISIBLE);
                            serviceReminderShowMore.setText(activity.getString(R.string.showless));
                        }
                        else {
                            serviceReminderAdapter = new TabletServiceRemindersAdapter(activity, serviceReminderItems, 3);
                            serviceRemindersList.setAdapter(serviceReminderAdapter);
                            serviceReminderShowMore.setVisibility(View.VISIBLE);
                            serviceReminderShowMore.setText(activity.getString(R.string.showmore));
                        }

                        GeneralMethods.setListViewHeightBasedOnChildren(serviceRemindersList);

                    }
                });


            } else if (totalReminders <= 3 && totalReminders > 0) {

                serviceReminderAdapter = new TabletServiceRemindersAdapter(activity, serviceReminderItems, serviceReminderItems.size());
                serviceRemindersList.setAdapter(serviceReminderAdapter);
                serviceReminderShowMore.setVisibility(View.GONE);

            } else if (totalReminders == 0) {

                // Zero rows: the "no records" text goes in the show-more slot, and the empty list
                // is set on the adapter.
                serviceReminderShowMore.setVisibility(View.VISIBLE);
                serviceReminderShowMore.setText(activity.getString(R.string.error_no_records_in_list));
                serviceReminderAdapter = new TabletServiceRemindersAdapter(activity, serviceReminderItems, serviceReminderItems.size());
                serviceRemindersList.setAdapter(serviceReminderAdapter);
            }

        }
        else {

            serviceReminderShowMore.setVisibility(View.VISIBLE);
            serviceRemindersList.setVisibility(View.GONE);
            serviceReminderShowMore.setText(activity.getString(R.string.user_permission_error));
        }


        GeneralMethods.setListViewHeightBasedOnChildren(serviceRemindersList);

    }

    ListView.OnItemClickListener serviceReminderClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The clicked row's item is passed whole to the details dialog, along with the record
            // and work address ids.
            if (PermissionsHelper.canRead(activity, Types.CUSTOMERREMINDERS.toString())) {
                ServiceRemindersDetailsItem item = (ServiceRemindersDetailsItem) parent.getItemAtPosition(position);
                ServiceRemindersDetailsFragment.newInstance(typeUuid, recordUuid, workAddressUuid, item).show(activity.getSupportFragmentManager(), "dialog");
            }
            else { Toast.makeText(activity,activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show(); }
        }
    };


    ListView.OnItemClickListener reminderClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (PermissionsHelper.canRead(activity, Types.REMINDERS.toString())) {

                // In event mode the estimate id is written into recordUuid. The field keeps that
                // value, so every later use of recordUuid in this fragment also gets the estimate
                // id.
                if (isEvent) {
                    recordUuid = estimateUuid;
                }

                RemindersDetailsItem data = (RemindersDetailsItem) parent.getItemAtPosition(position);
                // The row is copied into a new item with the same five values before it is handed
                // to the dialog.
                RemindersDetailsItem item = new RemindersDetailsItem(data.getUuid(), data.getUser(), data.getDate(), data.getNotes(),data.getUserList());
                ReminderDetailsFragment.newInstance(reminderType, recordUuid, workAddressUuid, item).show(activity.getSupportFragmentManager(), "dialog");
            }

            else { Toast.makeText(activity,activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show(); }

        }
    };


    /**
     * Live query listeners may run off the main thread. The switch changes therefore go through
     * applySwitchState, and the error toast through runOnUiThread.
     */
    LiveQuery.ChangeListener customerNotificationListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            QueryEnumerator rows;
            Document document = null;
            Map<String, Object> properties = null;

            try {


                rows = event.getRows();

                while (rows.hasNext()) {

                    document = rows.next().getDocument();

                    if (document != null) {

                        // Any returned document counts as an existing setting, even if it carries
                        // none of the three keys.
                        settingsExist = true;
                        properties = document.getProperties();
                        automaticStatement = properties.get("automaticstatement");
                        automaticDebtChasing = properties.get("automaticdebtchasing");
                        afterSalesCare = properties.get("aftersalescare");


                        // A document's uuid becomes the setting uuid for each key it carries. If
                        // several documents carry the same key, the last row processed wins.
                        if (automaticStatement != null) {
                            statementSettingUuid = (String) properties.get("uuid");
                            // This sets the switch with setChecked, so isPressed is false in the
                            // listener and the value is not saved back.
                            applySwitchState(automaticStatement, autostatementswitchbuttonView);
                        }
                        if (automaticDebtChasing != null) {
                            debtChasingSettingUuid = (String) properties.get("uuid");
                            applySwitchState(automaticDebtChasing, autodebtchasingswitchbuttonView);
                        }
                        if (afterSalesCare != null) {
                            afterSalesSettingUuid = (String) properties.get("uuid");
                            applySwitchState(afterSalesCare, aftersalescareswitchbuttonView);
                        }

                    }

                }

            } catch (Exception ex) {

                ex.printStackTrace();
                GeneralMethods.logDebug("customer notificaton query error");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                    }
                });
            }


        }
    };

    LiveQuery.ChangeListener reminderChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            // On a tablet the loop below uses up this enumerator, but getCount still reports the
            // full total later.
            reminderRows = event.getRows();

            if (GeneralMethods.isTablet(activity)) {
                reminderItems = new ArrayList<>();

                while (reminderRows.hasNext()) {
                    reminderItem = new RemindersDetailsItem("", "", "", "", null);
                    Map<String, Object> properties = reminderRows.next().getDocument().getProperties();

                    String remindernote = (String) properties.get("remindernote");
                    String uuid = (String) properties.get("uuid");
                    String reminderDate = null;
                    Object reminderDateObj = properties.get("reminderdate");

                    // reminderdate has three stored shapes. A String is kept as it is. A Date is
                    // formatted as yyyy-MM-dd. A Map's "date" value is parsed as yyyy-MM-dd and
                    // shown as "EEE dd MMM yyyy". Any other shape leaves the date null.
                    if ((reminderDateObj instanceof String)) {
                        reminderDate = (String) reminderDateObj;
                    }
                    else if (reminderDateObj instanceof Date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        reminderDate = sdf.format((Date) reminderDateObj);
                    }
                    else if ((reminderDateObj instanceof Map)) {
                        Map reminderMap = (Map) reminderDateObj;
                        String dateValue = (String) reminderMap.get("date");
                        SimpleDateFormat srcDateFmt = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat targetDateFmt = new SimpleDateFormat("EEE dd MMM yyyy");

                        try {
                            Date srcDate = srcDateFmt.parse(dateValue);
                            reminderDate = targetDateFmt.format(srcDate);
                        }
                        catch (ParseException e) {
                            // If parsing fails, reminderDate stays null for this row and the error
                            // is logged.
                            Log.e("FieldApp4", "Error converting reminderdate to string: " + e.getMessage(), e);
                        }
                    }

                    // reminder_users is a list of maps. Every "user_uuid" whose document loads
                    // adds "name surname", and the outer loop rebuilds the same joined string on
                    // each pass. Users whose documents are missing or unreadable are skipped.
                    ArrayList<Map<String, String>> affectedUsers = new ArrayList<>();
                    customerNames = "";
                    try{
                        affectedUsers = (ArrayList<Map<String, String>>) properties.get("reminder_users");
                        if (affectedUsers != null) {
                            for (int i = 0; i < affectedUsers.size(); i++) {
                                customerNames = "";
                                for (Map<String, String> itemUsers : affectedUsers) {
                                    for (Map.Entry<String, String> entry : ((HashMap<String, String>) itemUsers).entrySet()) {
                                        if (entry.getKey().equals("user_uuid")) {
                                            String keyValue = entry.getValue();
                                            Document documentUser = App.getDatabase().getExistingDocument(keyValue);
                                            if (documentUser != null) {
                                                try {
                                                    Map<String, Object> userProperties = documentUser.getProperties();
                                                    String newCustomerFullName = (String) userProperties.get("name") + " " + (String) userProperties.get("surname");
                                                    customerNames = customerNames + newCustomerFullName + ", ";
                                                }catch (Exception ex)
                                                {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception ex)
                    {
                        Log.e("Error","Error to get map values");
                    }
                    // This drops the trailing ", " left by the join.
                    if(!customerNames.equals(""))
                    {
                        customerNames = customerNames.substring(0, customerNames.length() - 2);
                    }

                    reminderItem.setDate(reminderDate);
                    reminderItem.setUuid(uuid);
                    reminderItem.setNotes(remindernote);
                    reminderItem.setUser(customerNames);
                    reminderItem.setUserList((ArrayList) affectedUsers);
                    reminderItems.add(reminderItem);
                }

                // Rows are sorted by date, earliest first, using the display format. A date that
                // does not parse in that form, such as a kept String or a Date-branch value,
                // counts as 0 and sorts before dated rows.
                Collections.sort(reminderItems, new Comparator<RemindersDetailsItem>() {
                    @Override
                    public int compare(RemindersDetailsItem p1, RemindersDetailsItem p2) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                        long one = 0;
                        long two = 0;

                        try { one = sdf.parse(p1.getDate()).getTime(); }
                        catch (Exception e) { e.printStackTrace(); }
                        try { two = sdf.parse(p2.getDate()).getTime(); }
                        catch (Exception e) { e.printStackTrace(); }
                        return one < two ? -1 : (one > two ? 1 : 0);
                    }
                });




            }

            // View changes must run on the UI thread, and this listener may be called from
            // elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {




                    if(reminderRows != null) {
                        // On a tablet showReminders reads the reminderItems field, which already
                        // holds the sorted new list. A phone only shows the count.
                        if (GeneralMethods.isTablet(activity)) { showReminders(reminderRows.getCount()); }




                        else { if(remindersCount != null) {  remindersCount.setText(String.valueOf(reminderRows.getCount())); } }
                    }

                }
            });

        }
    };


    LiveQuery.ChangeListener serviceReminderChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            serviceReminderRows = event.getRows();

            if (GeneralMethods.isTablet(activity)) {
                // Service reminders follow the same pattern: a rebuilt, sorted list on a tablet
                // and only a count on a phone.
                serviceReminderItems = new ArrayList<>();

                while (serviceReminderRows.hasNext()) {
                    serviceReminderItem = new ServiceRemindersDetailsItem("", "", "", "", "", "", "");
                    Map<String, Object> properties = serviceReminderRows.next().getDocument().getProperties();

                    String serviceUuid = (String) properties.get("servicereminder_uuid");
                    String contactUuid = (String) properties.get("contact_uuid");
                    String uuid = (String) properties.get("uuid");


                    Map<String, String> lastTimeReminderSentMap;

                    // The "date" in lasttimeremindersent is converted from UTC to local time and
                    // reformatted from "yyyy-MM-dd HH:mm:ss" to "EEE dd MMM yyyy (HH:mm)". If a
                    // step throws, the value keeps what the earlier steps produced.
                    lastTimeReminderSentMap = (Map<String, String>) properties.get("lasttimeremindersent");
                    lastTimeReminderSent = "";

                    try {
                        if(lastTimeReminderSentMap != null) {
                            if (lastTimeReminderSentMap.size() != 0) {
                                lastTimeReminderSent = lastTimeReminderSentMap.get("date");
                                lastTimeReminderSent = GeneralMethods.convertUtcToLocal(lastTimeReminderSent);
                                lastTimeReminderSent = GeneralMethods.reformatDate(lastTimeReminderSent, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (HH:mm)");

                            }
                        }
                    }

                    catch (Exception e) {

                        Log.d("Error", "Error to get last reminder sent date value", e);

                    }



                    // These calls write the shared fields read just below, so they must come
                    // before the item is filled.
                    loadContactDetails(contactUuid);
                    loadServicePeriod(serviceUuid);

                    // A contact with no usable send preference is shown as sent by "letter".
                    if(DBHelper.nullToEmpty(sendBy).equals("")){ sendBy = "letter"; }

                    String reminderDate = "";
                    Object reminderDateObj = null;

                    Boolean shouldProcess = (Boolean) properties.get("shouldProcess");

                    // When shouldProcess is null or false, the due date comes from the
                    // "instance_duedate" date of the last entry in "instances". If any piece is
                    // missing, the exception is swallowed and reminderDateObj stays null.
                    if(shouldProcess == null || shouldProcess == false) {

                        try {

                            ArrayList<Map<String, Object>> reminderInstances = (ArrayList<Map<String, Object>>) properties.get("instances");
                            Map<String, Object> lastInstance = reminderInstances.get(reminderInstances.size() - 1);
                            Map<String, Object> instanceDateMap = (Map<String, Object>) lastInstance.get("instance_duedate");
                            reminderDateObj = instanceDateMap.get("date");
                        }

                        catch (Exception e) { }
                    }


                    // The top-level "duedate" is used when no instance date was found, or when
                    // shouldProcess is true.
                    if(reminderDateObj == null)
                    {
                        try { reminderDateObj = properties.get("duedate"); }

                        catch (Exception e) { }
                    }

                    try {
                        // A String due date is parsed as yyyy-MM-dd into the display format, and a
                        // parse failure leaves the raw string. A Date is formatted as yyyy-MM-dd.
                        // A Map is read through its "date" value like a String.
                        if ((reminderDateObj instanceof String)) {
                            reminderDate = (String) reminderDateObj;


                            SimpleDateFormat srcDateFmt = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat targetDateFmt = new SimpleDateFormat("EEE dd MMM yyyy");

                            try {

                                Date srcDate = srcDateFmt.parse(reminderDate);
                                reminderDate = targetDateFmt.format(srcDate);
                            }
                            catch (ParseException e) { Log.e("FieldApp4", "Error converting reminderdate to string: " + e.getMessage(), e); }
                        }


                        else if (reminderDateObj instanceof Date) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            reminderDate = sdf.format((Date) reminderDateObj);


                        }
                        else if ((reminderDateObj instanceof Map)) {
                            Map reminderMap = (Map) reminderDateObj;
                            String dateValue = (String) reminderMap.get("date");
                            SimpleDateFormat srcDateFmt = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat targetDateFmt = new SimpleDateFormat("EEE dd MMM yyyy");

                            try {
                                Date srcDate = srcDateFmt.parse(dateValue);
                                reminderDate = targetDateFmt.format(srcDate);
                            }
                            catch (ParseException e) { Log.e("FieldApp4", "Error converting reminderdate to string: " + e.getMessage(), e); }
                        }
                    }
                    catch (Exception e) { }


                    serviceReminderItem.setDueDate(reminderDate);
                    serviceReminderItem.setUuid(uuid);
                    serviceReminderItem.setServiceType(serviceName);
                    serviceReminderItem.setSendTo(sendTo);
                    serviceReminderItem.setSendBy(sendBy);
                    serviceReminderItem.setServicePeriod(servicePeriod);
                    serviceReminderItem.setLasttimeremindersent(lastTimeReminderSent);

                    // Inside the tablet branch this check always holds, so each item is also
                    // handed to the current adapter as well as added to the new list.
                    if(GeneralMethods.isTablet(activity)) { serviceReminderAdapter.addReminder(serviceReminderItem); }
                    serviceReminderItems.add(serviceReminderItem);
                }


                // Same date sort as for reminders. Unparseable due dates count as 0 and come
                // first.
                Collections.sort(serviceReminderItems, new Comparator<ServiceRemindersDetailsItem>() {
                    @Override
                    public int compare(ServiceRemindersDetailsItem p1, ServiceRemindersDetailsItem p2) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                        long one = 0;
                        long two = 0;

                        try { one = sdf.parse(p1.getDueDate()).getTime(); }
                        catch (Exception e) { e.printStackTrace(); }
                        try { two = sdf.parse(p2.getDueDate()).getTime(); }
                        catch (Exception e) { e.printStackTrace(); }
                        return one < two ? -1 : (one > two ? 1 : 0);
                    }
                });
            }


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // The count comes from the enumerator even after the tablet loop has used it
                    // up.
                    if(GeneralMethods.isTablet(activity)) { showServiceReminders(serviceReminderRows.getCount()); }
                    else { serviceRemindersCount.setText(String.valueOf(serviceReminderRows.getCount())); }

                }
            });

        }
    };


    /**
     * Runs on the UI thread. "true" in any case gives on, and "1" as a String gives off, because
     * parseBoolean is used. An Integer 1 gives on and any other Integer off. Any other type leaves
     * switchChecked as the previous call left it.
     */
    public void applySwitchState(final Object state, final SwitchCompat button) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if ((state instanceof String)) {
                    switchChecked = Boolean.parseBoolean((String) state);
                } else if ((state instanceof Integer)) {
                    switchChecked = ((Integer) state).equals(new Integer(1));
                } else if ((state instanceof Boolean)) {
                    switchChecked = ((Boolean) state).booleanValue();
                }

                if (switchChecked) { button.setChecked(true); }
                else { button.setChecked(false);  }
            }
        });
    }

    public void setupFloatingMenuItems(View view) {


        Time now = new Time();
        if (now.minute > 30) {
            now.hour += 1;
            now.minute = 0;
        } else if (now.minute > 0 && now.minute < 30) {
            now.minute = 30;
        }

        // The floating menu is used only outside event mode and holds two add buttons.
        floatingMenu = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions);


        floatingMenu.setVisibility(View.VISIBLE);

        FloatingActionButton addServiceReminderButton = (FloatingActionButton) view.findViewById(R.id.addNewServiceReminder);
        FloatingActionButton addReminderButton = (FloatingActionButton) view.findViewById(R.id.addNewReminder);



        addServiceReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The service reminder add dialog is gated on reminderType add permission and
                // receives the sendBy value the last processed row left.
                if (PermissionsHelper.canAdd(activity, reminderType))
                    {ServiceRemindersAddEditFragment.newInstance(recordUuid, workAddressUuid, null, false, sendBy).show(activity.getSupportFragmentManager(), "dialog");}
                else
                    { Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show(); }


            }
        });

        addReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reminder add button always creates a CUSTOMERREMINDERS reminder for the
                // record and work address, whatever reminderType the screen was opened with.
                if (PermissionsHelper.canAdd(activity, Types.REMINDERS.toString())) {
                    RemindersAddEditFragment.newInstanceWithWorkAddress(recordUuid, workAddressUuid, null, false, Types.CUSTOMERREMINDERS.toString()).show(activity.getSupportFragmentManager(), "dialog");
                }

                else { Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show(); }


            }
        });
    }


    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent event) {
        if (isVisible()) {
            if (floatingMenu != null) { floatingMenu.collapse(); }
        }
    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        // loadInBackground builds and starts every query through startQueries and returns the
        // service reminder query, which may be null if startQueries stopped early.
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(activity) {
            @Override
            public LiveQuery loadInBackground() {

                try  { startQueries(); }
                catch (Exception ex) { GeneralMethods.logException(ex, activity); }
                return serviceReminderQuery;
            }
        };
        // forceLoad starts the background work right away rather than waiting for cached content.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LiveQuery> arg0, LiveQuery arg1) {

        // The service reminder section is hidden if its client module is off or the user cannot
        // read SERVICEREMINDERS. This runs on the main thread once the queries exist.
        if (!PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("ServiceReminders")) || !PermissionsHelper.canRead(activity, Types.SERVICEREMINDERS.toString())) {

            if(!GeneralMethods.isTablet(activity)) {
                serviceRemindersLayout.setVisibility(View.GONE);
            }
            else { serviceRemindersContainer.setVisibility(View.GONE); }

        }

        // The reminders section is hidden when the user cannot read the current reminderType.
        if (!PermissionsHelper.canRead(activity, reminderType)) {

                if (!GeneralMethods.isTablet(activity)) {

                    remindersLayout.setVisibility(View.GONE);
                }
                else {
                    remindersCard.setVisibility(View.GONE);

                }
            }
    }


    /**
     * There is nothing to release here, because the live queries are stopped in onStop instead.
     */
    @Override
    public void onLoaderReset(Loader<LiveQuery> arg0) {
    }


}
