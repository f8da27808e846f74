/*
 * Shows a record's notes, phone calls, SMS messages and emails, fetched from the server API and
 * laid out as one combined list on phones or as four capped lists on tablets. onViewCreated reads
 * the record's type from the local Couchbase database, builds adapters, starts a loader that opens
 * Couchbase live queries, and calls reloadNotes, which picks the customer, job or estimate
 * endpoint and subscribes to it with RxJava. Each response goes through addRecords, which turns
 * server models into list items and drops duplicates by communication id through itemsById;
 * onComplete then sorts newest first and rebinds the adapters. The loading flag is shared by every
 * path: live-query listeners post an Otto TransferEvent only while it is false, and refreshAPIcall
 * reloads only while it is false, so a change arriving mid-load does not start a second load.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Notes.Adapters.PhoneNotesAdapter;
import com.alnodor.v4.common.Notes.Adapters.TabletEmailsAdapter;
import com.alnodor.v4.common.Notes.Adapters.TabletGeneralNotesAdapter;
import com.alnodor.v4.common.Notes.Adapters.TabletPhoneCallsAdapter;
import com.alnodor.v4.common.Notes.Adapters.TabletSmsAdapter;
import com.alnodor.v4.common.Notes.Model.Email;
import com.alnodor.v4.common.Notes.Model.EmailDetailsItem;
import com.alnodor.v4.common.Notes.Model.JobNotesCommunications;
import com.alnodor.v4.common.Notes.Model.Notes;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.common.Notes.Model.NotesandCommunications;
import com.alnodor.v4.common.Notes.Model.Phone;
import com.alnodor.v4.common.Notes.Model.PhoneCallDetailsItem;
import com.alnodor.v4.common.Notes.Model.Sms;
import com.alnodor.v4.common.Notes.Model.SmsDetailsItem;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.LiveQuery.ChangeEvent;
import com.couchbase.lite.LiveQuery.ChangeListener;
import com.couchbase.lite.Query;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The loader manager drives the class through the LoaderCallbacks methods: onCreateLoader opens
 * the live queries in the background and onLoadFinished attaches click listeners and clears
 * loading. The list contents do not come from the loader's Query result; they are filled from the
 * server responses handled by loadNotes and loadJobNotes.
 */
public class NotesListsFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Pull-to-refresh for the whole screen; its listener is attached at the end of onViewCreated,
     * and only if the device was online when that method ran.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * messageText, subMessageText, messageLayout, progressWheel, divider and cardView are found
     * only in the phone branch of onCreateView; on tablets they stay null, so code that touches
     * them must sit behind the same isTablet check as showError and the onComplete handlers do.
     */
    TextView messageText;
    TextView phoneShowMore;
    TextView smsShowMore;
    TextView emailShowMore;
    TextView subMessageText;
    TextView noteShowMore;
    LinearLayout messageLayout;
    ProgressWheel progressWheel;
    View divider;
    CardView cardView;
    /**
     * Tablet-only lists, together with the four show-more labels and smsCardView; on phones they
     * stay null. The tablet layout also uses phonefullnotesListView for general notes, giving four
     * lists there.
     */
    ListView phoneCallsListView, emailListView, smsListView;
    FloatingActionsMenu floatingMenu;
    CardView smsCardView;
    /**
     * recordUuid comes from the "uuid" argument or the diary event, listType from "type";
     * phoneCallsType and smsType are derived from listType in onCreate. recordType and
     * propertyUuid are read from the record's document in onViewCreated, propertyUuid only for
     * jobs and estimates, so for other records it stays null.
     */
    String propertyUuid,
            recordUuid, recordType, listType , phoneCallsType, smsType;
    /**
     * Set only through newInstanceForEvent. When present it supplies recordUuid, is handed to the
     * phone call, email and SMS add dialogs, and its propertyUuid becomes the SMS related uuid.
     */
    Event diaryEvent;
    /**
     * Starts true; reloadNotes sets it false for job and estimate records, and addRecords then
     * copies recordType into the maintype of each phone-layout item before any job or estimate
     * retyping.
     */
    Boolean isCustomer = true;
    /**
     * Filled from a string resource in onCreate and shown whenever a list ends up empty after a
     * load.
     */
    String contact, noRecordsMessage = "";
    /**
     * Maps communication id to the built item and is the duplicate filter for all four kinds at
     * once: an id already present is skipped whatever its kind, so a note with id 12 blocks a
     * later SMS with id 12. On tablets the stored value is placeholderItem, so only the keys are
     * read. Cleared at the start of every reload.
     */
    HashMap<Integer, NotesCombinedDetailsItem> itemsById = new HashMap<>();
    /**
     * phoneNoteItems holds every kind mixed together for the phone list; on tablets notes go to
     * tabletNoteItems while calls, SMS and emails go to the lists below. reloadNotes clears
     * phoneNoteItems in place but replaces the tablet lists with new objects.
     */
    List<NotesCombinedDetailsItem> phoneNoteItems,tabletNoteItems;
    /**
     * Tablet-only lists filled by addRecords and sorted newest first in onComplete. Since
     * reloadNotes swaps in new empty lists, an adapter built before a reload keeps pointing at the
     * old list until an update method builds a new one.
     */
    List<PhoneCallDetailsItem> phoneCallItems;
    List<SmsDetailsItem> smsItems;
    List<EmailDetailsItem> emailItems;
    /**
     * Tablets open generalQuery, callsQuery, smsQuery and emailQuery; phones open only
     * phoneNotesQuery. They are created in the loader's background load and started or stopped in
     * onResume and onStop; they only signal that local data changed, while the shown rows come
     * from the server.
     */
    LiveQuery generalQuery, callsQuery, smsQuery, emailQuery,
            phoneNotesQuery /*for phone layout*/;
    PhoneNotesAdapter phoneNotesAdapter;
    /**
     * Scratch fields reused by addRecords on tablets for the item being built in the current loop
     * pass; each pass assigns a new object before adding it.
     */
    PhoneCallDetailsItem phoneCallItem;
    EmailDetailsItem emailItem;
    SmsDetailsItem smsItem;
    /**
     * Stored by addRecords as the itemsById value for tablet calls, SMS and emails; only the
     * presence of the key is ever checked, so the value itself is not read.
     */
    NotesCombinedDetailsItem placeholderItem;
    /**
     * Used on both layouts: it is the combined list on phones and the general notes list on
     * tablets, and noteClickListener is attached to it in each case.
     */
    @BindView(R.id.noteslist)
    ListView phonefullnotesListView;
    /**
     * Rebuilt by the update methods after each load rather than refreshed, since the lists they
     * wrap are replaced on every reload.
     */
    TabletGeneralNotesAdapter tabletNotesAdapter;
    TabletPhoneCallsAdapter tabletPhoneCallsAdapter;
    TabletSmsAdapter tabletSmsAdapter;
    TabletEmailsAdapter tabletEmailsAdapter;
    /**
     * Starts true and stays true until onLoadFinished; reloadNotes sets it true again and
     * onComplete or onError clears it. While it is true the live-query listeners and
     * refreshAPIcall do nothing, so a change seen during a load does not trigger another fetch.
     */
    boolean loading = true;
    /**
     * Set in onAttach(Context); every UI call in the class, including those inside async
     * callbacks, goes through it.
     */
    private FragmentActivity hostActivity;
    /**
     * Opens a detail dialog for a combined item, choosing the dialog from the item's type string:
     * notes go to NoteDetailsFragment, calls to PhoneCallsDetailsFragment, SMS to
     * SmsDetailsFragment and emails to EmailDetailsFragment. Nothing happens if the user cannot
     * read listType or the type is in none of the groups.
     */
    OnItemClickListener noteClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (PermissionsHelper.canRead(hostActivity, listType)) {
                NotesCombinedDetailsItem item = (NotesCombinedDetailsItem) arg0.getItemAtPosition(arg2);
                // Copies every field into a new item, so the dialog receives a separate object
                // from the one the adapter holds.
                NotesCombinedDetailsItem newItem = new NotesCombinedDetailsItem(item.getId(), item.getUuid(), item.getDate(), item.getUser(),
                        item.getTitle(), item.getDescription(), item.getAlert(), item.getType(), item.getCalltype(), item.getContact(),
                        item.getNote(), item.getNumber(), item.getMessage(), item.getStopwork(), item.getFrom(), item.getTo(),
                        item.getSubject(), item.getRelateduuid(), item.getDateTime(), item.getAttached_uuids(), item.getMaintype(),
                        item.getOriginaltype(), item.getGeneratedfiles_details());
                // Each branch accepts the customer, supplier, estimate and job variant of one
                // kind, because addRecords retypes items by record kind; for example a note loaded
                // for a job with a non-zero job id arrives here as JOBNOTES, and one with job id 0
                // as CUSTOMERNOTES.
                if (item.getType().equals(Types.CUSTOMERNOTES.toString()) || item.getType().equals(Types.SUPPLIERNOTES.toString()) || item.getType().equals(Types.ESTIMATENOTES.toString()) || item.getType().equals(Types.JOBNOTES.toString())) {
                    NoteDetailsFragment.newInstance(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
                } else if (item.getType().equals(Types.CUSTOMERPHONECALLS.toString()) || item.getType().equals(Types.SUPPLIERNOTESPHONECALLS.toString()) || item.getType().equals(Types.ESTIMATEPHONECALLS.toString()) || item.getType().equals(Types.JOBPHONECALLS.toString())) {
                    PhoneCallsDetailsFragment.newInstanceFromCombinedItem(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
                } else if (item.getType().equals(Types.CUSTOMERNOTESSMSMESSAGE.toString()) || item.getType().equals(Types.SUPPLIERNOTESSMSMESSAGE.toString()) || item.getType().equals(Types.COMMUNICATIONTEXTMESSAGE.toString()) || item.getType().equals(Types.ESTIMATENOTESSMSMESSAGE.toString()) || item.getType().equals(Types.JOBNOTESSMSMESSAGE.toString())) {
                    // SMS needs the SENDSMSTEXTMESSAGES read permission on top of the listType
                    // check; without it a toast is shown instead of the dialog.
                    if (PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                        SmsDetailsFragment.newInstance(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                } else if (item.getType().equals(Types.EMAIL.toString()) || item.getType().equals(Types.ESTIMATEEMAILMESSAGE.toString()) || item.getType().equals(Types.JOBEMAILMESSAGE.toString())) {
                    EmailDetailsFragment.newInstance(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
                }
            }
        }
    };
    /**
     * Tablet-only: attached to phoneCallsListView. The item is copied into a new
     * PhoneCallDetailsItem before being handed to the dialog, as in the other click listeners.
     */
    OnItemClickListener phoneCallClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            PhoneCallDetailsItem item = (PhoneCallDetailsItem) arg0.getItemAtPosition(arg2);
            PhoneCallDetailsItem newItem = new PhoneCallDetailsItem(item.getUuid(), item.getDate(), item.getCallType(), item.getContact(), item.getNote(), item.getType(), item.getEngineerName(), item.getDateTime());
            PhoneCallsDetailsFragment.newInstanceFromDetailsItem(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
        }
    };
    /**
     * Tablet-only listener for the email list; it makes no permission check of its own, the
     * listType read check having been made before the lists were filled in onViewCreated.
     */
    OnItemClickListener emailClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            EmailDetailsItem item = (EmailDetailsItem) arg0.getItemAtPosition(arg2);
            EmailDetailsItem newItem = new EmailDetailsItem(item.getUuid(), item.getDate(), item.getFrom(), item.getTo(), item.getSubject(), item.getMessage(), item.getDateTime(), item.getAttached_uuids(), item.getGeneratedfiles_details() );
            EmailDetailsFragment.newInstance(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
        }
    };
    /**
     * Checks the SMS read permission again at click time; onComplete and onViewCreated also hide
     * the SMS card without it.
     */
    OnItemClickListener smsClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                SmsDetailsItem item = (SmsDetailsItem) arg0.getItemAtPosition(arg2);
                SmsDetailsItem newItem = new SmsDetailsItem(item.getUuid(), item.getDate(), item.getUser(), item.getType(), item.getNumber(), item.getMessage(), item.getDateTime());
                SmsDetailsFragment.newInstance(recordUuid, newItem).show(hostActivity.getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Every live-query listener follows one rule: ignore the change while loading, otherwise post
     * a TransferEvent with id "noteviewfragment", which refreshAPIcall receives and turns into a
     * fresh server fetch. Changes reported while the first load is still running are therefore
     * dropped.
     */
    LiveQuery.ChangeListener phoneNotesChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            if (loading)
                return;
            AndroidBusProvider.getInstance().post(new TransferEvent("noteviewfragment"));
        }
    };
    /**
     * Tablet general-notes query listener; same loading rule as phoneNotesChangeListener.
     */
    ChangeListener notesChangeListener = new ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            if (loading)
                return;
            AndroidBusProvider.getInstance().post(new TransferEvent("noteviewfragment"));
        }
    };
    ChangeListener phoneCallsChangeListener = new ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            if (loading)
                return;
            AndroidBusProvider.getInstance().post(new TransferEvent("noteviewfragment"));
        }
    };
    ChangeListener emailChangeListener = new ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            if (loading)
                return;
            AndroidBusProvider.getInstance().post(new TransferEvent("noteviewfragment"));
        }
    };
    /**
     * Goes through onQueryChanged, which applies the same loading check as the other listeners.
     */
    ChangeListener smsChangeListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event) {
            onQueryChanged(event);
        }
    };

    /**
     * Stores the event and no "uuid"; onCreate then takes recordUuid from the event's relatedUuid.
     * "type" is required because onCreate calls equals on it.
     */
    public static NotesListsFragment newInstanceForEvent(Event event, String listType) {
        NotesListsFragment f = new NotesListsFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        args.putString("type", listType);
        f.setArguments(args);
        return f;
    }

    /**
     * "type" must be non-null: onCreate calls equals on listType without a null check and would
     * throw.
     */
    public static NotesListsFragment newInstance(String uuid, String listType) {
        NotesListsFragment f = new NotesListsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", listType);
        f.setArguments(args);
        return f;
    }

    /**
     * Fetches the job endpoint's combined customer and job communications on an IO thread and
     * handles the results on the main thread. onNext passes the body to addRecords with notes
     * null, which is what selects the job branch there; onComplete then sorts and binds. The type
     * argument is forwarded so addRecords can pick job item types.
     */
    private void loadJobNotes(String allNotes, final String type) {
        final APIService mService = APIUtils.getAPIService();
        try {
            mService.getJobNotesandcommunications(allNotes, 20, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JobNotesCommunications>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JobNotesCommunications value) {
                            // A null body is skipped; an exception inside addRecords is logged and
                            // the items added before it stay in the lists.
                            if (value != null) {
                                try {
                                    addRecords(null, type, value);
                                } catch (Exception e) {
                                    Log.d("noteviewfragment", e.getMessage());
                                }
                            }
                        }

                        // onComplete is not called after an error, so loading is cleared here
                        // and the lists are not rebuilt.
                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            Log.d("noteviewfragment", e.getMessage());
                            // showError puts the message in the phone message area or in all four
                            // tablet show-more labels.
                            String error = hostActivity.getString(R.string.error_server);
                            showError(error);
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Cleared before binding so that, even if binding below throws,
                                // later live-query changes can trigger refreshes again.
                                loading = false;
                                if (!GeneralMethods.isTablet(hostActivity)) {
                                    // Descending by dateTime: comparing an item at 100 (n1) with
                                    // one at 200 (n2) gives Long.compare(200, 100) = 1, so the
                                    // newer item comes first.
                                    Collections.sort(phoneNoteItems, new Comparator<NotesCombinedDetailsItem>() {
                                        public int compare(NotesCombinedDetailsItem n1, NotesCombinedDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    // A new adapter over the sorted list, sized to the whole list,
                                    // replaces the one set in onViewCreated.
                                    phoneNotesAdapter = new PhoneNotesAdapter(hostActivity, phoneNoteItems, phoneNoteItems.size());
                                    phonefullnotesListView.setAdapter(phoneNotesAdapter);
                                    // Shows the no-records message when the list is empty and also
                                    // when the user lacks read permission on listType, hiding the
                                    // list in both cases.
                                    if (phoneNotesAdapter.getCount() == 0 || !PermissionsHelper.canRead(hostActivity, listType)) {
                                        messageLayout.setVisibility(View.VISIBLE);
                                        GeneralMethods.showViews(messageLayout, messageText, subMessageText, divider);
                                        phonefullnotesListView.setVisibility(View.GONE);
                                        messageText.setText(noRecordsMessage);
                                    } else {
                                        phonefullnotesListView.setVisibility(View.VISIBLE);
                                        GeneralMethods.hideViews(messageLayout, messageText, subMessageText, divider);
                                    }
                                    // The progress wheel is hidden in both outcomes, since the
                                    // load has finished.
                                    progressWheel.setVisibility(View.GONE);
                                    try {
                                        phonefullnotesListView.setOnItemClickListener(noteClickListener);
                                    } catch (Exception e) {
                                        Log.d("noteviewfragment", e.getMessage());
                                    }
                                } else {
                                    // Same newest-first ordering, applied to each of the four
                                    // tablet lists before its update method reads the size.
                                    Collections.sort(tabletNoteItems, new Comparator<NotesCombinedDetailsItem>() {
                                        public int compare(NotesCombinedDetailsItem n1, NotesCombinedDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    // The size passed in selects the display: more than 3 shows
                                    // three rows with a show-more toggle, 1 to 3 shows all of
                                    // them, 0 shows the no-records text.
                                    updateNoteList(tabletNoteItems.size());

                                    Collections.sort(phoneCallItems, new Comparator<PhoneCallDetailsItem>() {
                                        public int compare(PhoneCallDetailsItem n1, PhoneCallDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updatePhoneCallList(phoneCallItems.size());

                                    Collections.sort(smsItems, new Comparator<SmsDetailsItem>() {
                                        public int compare(SmsDetailsItem n1, SmsDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updateSmsList(smsItems.size());

                                    Collections.sort(emailItems, new Comparator<EmailDetailsItem>() {
                                        public int compare(EmailDetailsItem n1, EmailDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updateEmailList(emailItems.size());
                                    // Item listeners are reattached after the adapters are
                                    // replaced; the listeners are fields, so the same objects are
                                    // set each time.
                                    phoneCallsListView.setOnItemClickListener(phoneCallClickListener);
                                    emailListView.setOnItemClickListener(emailClickListener);
                                    // Without SMS read permission the whole SMS card is hidden,
                                    // matching updateSmsList and onViewCreated.
                                    if (!PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                                        smsCardView.setVisibility(View.GONE);
                                    } else {
                                        smsCardView.setVisibility(View.VISIBLE);
                                        smsListView.setOnItemClickListener(smsClickListener);
                                    }
                                    phonefullnotesListView.setOnItemClickListener(noteClickListener);
                                }
                            } catch (Exception e) {
                                Log.d("noteviewfragment", e.toString());
                                showError(hostActivity.getString(R.string.error_server));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as loadJobNotes for the customer and estimate endpoints, with the body parsed as
     * NotesandCommunications and handed to addRecords as the notes argument. The onComplete
     * handling is duplicated from loadJobNotes, so a change to one must be mirrored in the other.
     */
    private void loadNotes(String allNotes, final String type) {
        final APIService mService = APIUtils.getAPIService();

        try {
            mService.getNotesandcommunications(allNotes, 20, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<NotesandCommunications>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(NotesandCommunications value) {
                            if (value != null) {
                                try {
                                    // Passing jobNotes as null keeps addRecords on its non-job
                                    // branch, which reads notes.getRecords().
                                    addRecords(value, type, null);
                                } catch (Exception e) {
                                    Log.d("noteviewfragment", e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            Log.d("noteviewfragment", e.getMessage());
                            String error = hostActivity.getString(R.string.error_server);
                            showError(error);
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Cleared here as in loadJobNotes so listener-driven refreshes
                                // resume once this response is handled.
                                loading = false;
                                if (!GeneralMethods.isTablet(hostActivity)) {
                                    Collections.sort(phoneNoteItems, new Comparator<NotesCombinedDetailsItem>() {
                                        public int compare(NotesCombinedDetailsItem n1, NotesCombinedDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    phoneNotesAdapter = new PhoneNotesAdapter(hostActivity, phoneNoteItems, phoneNoteItems.size());
                                    phonefullnotesListView.setAdapter(phoneNotesAdapter);
                                    if (phoneNotesAdapter.getCount() == 0 || !PermissionsHelper.canRead(hostActivity, listType)) {
                                        messageLayout.setVisibility(View.VISIBLE);
                                        GeneralMethods.showViews(messageLayout, messageText, subMessageText, divider);
                                        phonefullnotesListView.setVisibility(View.GONE);
                                        messageText.setText(noRecordsMessage);
                                    } else {
                                        phonefullnotesListView.setVisibility(View.VISIBLE);
                                        GeneralMethods.hideViews(messageLayout, messageText, subMessageText, divider);
                                    }
                                    progressWheel.setVisibility(View.GONE);
                                    try {
                                        phonefullnotesListView.setOnItemClickListener(noteClickListener);
                                    } catch (Exception e) {
                                        Log.d("noteviewfragment", e.getMessage());
                                    }
                                } else {
                                    Collections.sort(tabletNoteItems, new Comparator<NotesCombinedDetailsItem>() {
                                        public int compare(NotesCombinedDetailsItem n1, NotesCombinedDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updateNoteList(tabletNoteItems.size());

                                    Collections.sort(phoneCallItems, new Comparator<PhoneCallDetailsItem>() {
                                        public int compare(PhoneCallDetailsItem n1, PhoneCallDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updatePhoneCallList(phoneCallItems.size());

                                    Collections.sort(smsItems, new Comparator<SmsDetailsItem>() {
                                        public int compare(SmsDetailsItem n1, SmsDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updateSmsList(smsItems.size());

                                    Collections.sort(emailItems, new Comparator<EmailDetailsItem>() {
                                        public int compare(EmailDetailsItem n1, EmailDetailsItem n2) {
                                            return Long.compare(n2.getDateTime(), n1.getDateTime());
                                        }
                                    });
                                    updateEmailList(emailItems.size());
                                    phoneCallsListView.setOnItemClickListener(phoneCallClickListener);
                                    emailListView.setOnItemClickListener(emailClickListener);
                                    if (!PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                                        smsCardView.setVisibility(View.GONE);
                                    } else {
                                        smsCardView.setVisibility(View.VISIBLE);
                                        smsListView.setOnItemClickListener(smsClickListener);
                                    }
                                    phonefullnotesListView.setOnItemClickListener(noteClickListener);
                                }
                            } catch (Exception e) {
                                Log.d("noteviewfragment", e.toString());
                                showError(hostActivity.getString(R.string.error_server));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Resets the shared lists, works out the customer id and the endpoint from the record type,
     * and starts one server request. It runs with loading set to true so no live-query change can
     * start an overlapping fetch.
     */
    private void reloadNotes() {
        loading = true;
        itemsById.clear();
        // phoneNoteItems is cleared in place so the phone adapter, which wraps this list, stays
        // valid; the tablet lists are replaced and rebuilt into new adapters on completion.
        phoneNoteItems.clear();
        tabletNoteItems = new ArrayList<>();
        phoneCallItems = new ArrayList<>();
        smsItems = new ArrayList<>();
        emailItems = new ArrayList<>();
        // The token is read from preferences on each reload and added as a query parameter.
        String token = GeneralMethods.getPreferenceString(hostActivity, "token");
        Map<String, Object> from = GeneralMethods.getDocumentUserProperties(recordUuid);
        // For a customer record the document's own "id" is the customer id used in the URL.
        int customerId = GeneralMethods.toInt(from.get("id"));

        // For a job or estimate the customer segment of the URL uses the "id" of the property
        // document named by propertyUuid, and the record's own "id" becomes the job or estimate id
        // below. propertyUuid must have been read in onViewCreated before this runs.
        if (DBHelper.nullToEmpty(recordType).equals(Types.JOBS.toString()) || DBHelper.nullToEmpty(recordType).equals(Types.ESTIMATE.toString())) {
            from = GeneralMethods.getDocumentUserProperties(propertyUuid);
            customerId = GeneralMethods.toInt(from.get("id"));
            isCustomer = false;
        }
        String allNotes = GeneralMethods.getServerApi() + "customers/" + customerId;
        // With no token or a customer id of 0 no request is made, and loading stays true, so
        // listener-driven refreshes stay blocked until onLoadFinished or a later completed load
        // clears it.
        if (token != null && customerId != 0) {
            allNotes = allNotes + "/notesandcommunications?token=" + token;
            // For customer 42 and job 7 the URL is the server API base plus
            // "customers/42/jobs/7/jobnotesandcommunications?token=…", handled by loadJobNotes.
            if (DBHelper.nullToEmpty(recordType).equals(Types.JOBS.toString())) {
                Map<String, Object> jobproperties = GeneralMethods.getDocumentUserProperties(recordUuid);
                int jobId = GeneralMethods.toInt(jobproperties.get("id"));
                String jobNotes = GeneralMethods.getServerApi() + "customers/" + customerId + "/jobs/" + jobId + "/jobnotesandcommunications";
                jobNotes = jobNotes + "?token=" + token;
                loadJobNotes(jobNotes, Types.JOBS.toString());
            } else if (DBHelper.nullToEmpty(recordType).equals(Types.ESTIMATE.toString())) {
                Map<String, Object> estimateproperties = GeneralMethods.getDocumentUserProperties(recordUuid);
                int estimateId = GeneralMethods.toInt(estimateproperties.get("id"));
                String estimateNotes = GeneralMethods.getServerApi() + "customers/" + customerId + "/estimates/" + estimateId + "/notesandcommunications";
                estimateNotes = estimateNotes + "?token=" + token;
                loadNotes(estimateNotes, Types.ESTIMATE.toString());
            } else {
                loadNotes(allNotes, Types.CUSTOMERS.toString());
            }
        }
    }

    /**
     * Phones show the error in the message area and stop the progress wheel; tablets put the same
     * text in all four show-more labels, since they have no message area.
     */
    private void showError(String error) {
        if (!GeneralMethods.isTablet(getActivity())) {
            messageLayout.setVisibility(View.VISIBLE);
            GeneralMethods.showViews(messageLayout, messageText, subMessageText, divider);
            messageText.setText(error);
            progressWheel.setVisibility(View.GONE);
        } else {
            noteShowMore.setVisibility(View.VISIBLE);
            noteShowMore.setText(error);
            phoneShowMore.setVisibility(View.VISIBLE);
            phoneShowMore.setText(error);
            emailShowMore.setVisibility(View.VISIBLE);
            emailShowMore.setText(error);
            smsShowMore.setVisibility(View.VISIBLE);
            smsShowMore.setText(error);
        }
    }

    /**
     * Same rule as the other listeners: ignored while loading, otherwise a TransferEvent that
     * refreshAPIcall turns into a reload.
     */
    private void onQueryChanged(final ChangeEvent event) {
        if (loading)
            return;
        AndroidBusProvider.getInstance().post(new TransferEvent("noteviewfragment"));
    }

    /**
     * Runs on the main thread once the background load returns. It ignores the Query and only
     * reattaches click listeners, which a missing view can make throw, before clearing loading.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
        if (GeneralMethods.isTablet(hostActivity)) {
            phoneCallsListView.setOnItemClickListener(phoneCallClickListener);
            emailListView.setOnItemClickListener(emailClickListener);
            if (!PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                smsCardView.setVisibility(View.GONE);
            } else {
                smsCardView.setVisibility(View.VISIBLE);
                smsListView.setOnItemClickListener(smsClickListener);
            }
        }
            phonefullnotesListView.setOnItemClickListener(noteClickListener);
        } catch (Exception e) {
        }
        // Outside the try, so loading is cleared even when attaching listeners fails.
        loading = false;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The host must be a FragmentActivity; any other Context makes this cast throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    /**
     * setRetainInstance keeps this instance, and so its fields and lists, across configuration
     * changes. The arguments give recordUuid, listType and the diary event, and listType selects
     * the phone call and SMS types used by the add dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Read once here so the async callbacks use a stored string rather than resolving the
        // resource later.
        noRecordsMessage = getString(R.string.error_no_records_in_list);
        if (getArguments() != null) {
            recordUuid = getArguments().getString("uuid");
            listType = getArguments().getString("type");
            diaryEvent = getArguments().getParcelable("event");
        }
        // JOBNOTES maps to JOBPHONECALLS and JOBNOTESSMSMESSAGE; any value other than the three
        // named note types, suppliers included, falls to the supplier types.
        if (listType.equals(Types.CUSTOMERNOTES.toString())) {
            phoneCallsType = Types.CUSTOMERPHONECALLS.toString();
            smsType = Types.CUSTOMERNOTESSMSMESSAGE.toString();
        } else if (listType.equals(Types.ESTIMATENOTES.toString())) {
            phoneCallsType = Types.ESTIMATEPHONECALLS.toString();
            smsType = Types.ESTIMATENOTESSMSMESSAGE.toString();
        } else if (listType.equals(Types.JOBNOTES.toString())) {
            phoneCallsType = Types.JOBPHONECALLS.toString();
            smsType = Types.JOBNOTESSMSMESSAGE.toString();
        } else {
            phoneCallsType = Types.SUPPLIERNOTESPHONECALLS.toString();
            smsType = Types.SUPPLIERNOTESSMSMESSAGE.toString();
        }
        // A diary event overrides any "uuid" argument with its job or estimate (relatedUuid).
        if (diaryEvent != null)
            recordUuid = diaryEvent.relatedUuid;
    }

    /**
     * Returns an AsyncTaskLoader whose background work builds the live queries on the combined
     * Couchbase view; its result is generalQuery, which onLoadFinished does not read.
     */
    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(hostActivity) {

            @Override
            public Query loadInBackground() {
                try {
                    // recordUuid is replaced with the diary event's relatedUuid here as well,
                    // matching onCreate.
                    if (diaryEvent != null)
                        recordUuid = diaryEvent.relatedUuid;
                    // Tablets get one live query per list; each block has its own try so a failure
                    // in one leaves the others running.
                    if (GeneralMethods.isTablet(hostActivity)) {
                        try {
                            String viewName = CombinedCustomerView.getCombinedCustomerViews();
                            Database database = App.getDatabase();
                            com.couchbase.lite.View view = database.getExistingView(viewName);
                            Query q = view.createQuery();
                            // Keys are two [uuid, view tag] pairs, one for the record and one for
                            // its property, so rows keyed under either match: for job J on
                            // property P they are [J, allNotesViews] and [P, allNotesViews]. For
                            // records without a property, propertyUuid is null and the second key
                            // is [null, tag].
                            List<Object> keys = new ArrayList<>();
                            List<Object> recordKey = new ArrayList<>();
                            recordKey.add(recordUuid);
                            recordKey.add(CombinedCustomerView.allNotesViews);
                            List<Object> propertyKey = new ArrayList<>();
                            propertyKey.add(propertyUuid);
                            propertyKey.add(CombinedCustomerView.allNotesViews);
                            keys.add(recordKey);
                            keys.add(propertyKey);
                            q.setKeys(keys);
                            generalQuery = q.toLiveQuery();
                            generalQuery.addChangeListener(notesChangeListener);
                            generalQuery.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            String viewName = CombinedCustomerView.getCombinedCustomerViews();
                            Database database = App.getDatabase();
                            com.couchbase.lite.View view = database.getExistingView(viewName);
                            Query q = view.createQuery();
                            List<Object> keys = new ArrayList<>();
                            List<Object> recordKey = new ArrayList<>();
                            recordKey.add(recordUuid);
                            recordKey.add(CombinedCustomerView.allPhoneCallsViews);
                            List<Object> propertyKey = new ArrayList<>();
                            propertyKey.add(propertyUuid);
                            propertyKey.add(CombinedCustomerView.allPhoneCallsViews);
                            keys.add(recordKey);
                            keys.add(propertyKey);
                            q.setKeys(keys);
                            callsQuery = q.toLiveQuery();
                            callsQuery.addChangeListener(phoneCallsChangeListener);
                            callsQuery.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The SMS query is opened only with SMS read permission, and its key is
                        // built from recordUuid alone, so property-level SMS rows are not matched.
                        if (PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                            try {
                                String viewName = CombinedCustomerView.getCombinedCustomerViews();
                                Database database = App.getDatabase();
                                com.couchbase.lite.View view = database.getExistingView(viewName);
                                Query q = view.createQuery();
                                List<Object> keys = GeneralMethods.makeStringPairKey(recordUuid, CombinedCustomerView.allSmsViews);
                                q.setKeys(keys);
                                smsQuery = q.toLiveQuery();
                                smsQuery.addChangeListener(smsChangeListener);
                                smsQuery.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            String viewName = CombinedCustomerView.getCombinedCustomerViews();
                            Database database = App.getDatabase();
                            com.couchbase.lite.View view = database.getExistingView(viewName);
                            Query q = view.createQuery();
                            List<Object> keys = new ArrayList<>();
                            List<Object> recordKey = new ArrayList<>();
                            recordKey.add(recordUuid);
                            recordKey.add(CombinedCustomerView.allEmailViews);
                            List<Object> propertyKey = new ArrayList<>();
                            propertyKey.add(propertyUuid);
                            propertyKey.add(CombinedCustomerView.allEmailViews);
                            keys.add(recordKey);
                            keys.add(propertyKey);
                            q.setKeys(keys);
                            emailQuery = q.toLiveQuery();
                            emailQuery.addChangeListener(emailChangeListener);
                            emailQuery.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Phones use one query on the combined notes-and-communications tag,
                        // matching the single mixed list.
                        try {
                            String viewName = CombinedCustomerView.getCombinedCustomerViews();
                            Database database = App.getDatabase();
                            com.couchbase.lite.View view = database.getExistingView(viewName);
                            Query q = view.createQuery();
                            List<Object> keys = new ArrayList<>();
                            List<Object> recordKey = new ArrayList<>();
                            recordKey.add(recordUuid);
                            recordKey.add(CombinedCustomerView.allNotesCommunicationViews);
                            List<Object> propertyKey = new ArrayList<>();
                            propertyKey.add(propertyUuid);
                            propertyKey.add(CombinedCustomerView.allNotesCommunicationViews);
                            keys.add(recordKey);
                            keys.add(propertyKey);
                            q.setKeys(keys);
                            phoneNotesQuery = q.toLiveQuery();
                            phoneNotesQuery.addChangeListener(phoneNotesChangeListener);
                            phoneNotesQuery.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Logs through GeneralMethods instead of dropping the exception, then still
                    // returns whatever generalQuery holds.
                    GeneralMethods.logException(e, hostActivity);
                }
                return generalQuery;
            }
        };

        // Starts the background load immediately instead of waiting for onStartLoading.
        loader.forceLoad();
        return loader;
    }

    /**
     * Looks up only the views of the current layout; the other layout's fields stay null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notes_listsviews, container, false);
        if (GeneralMethods.isTablet(hostActivity)) {
            phoneCallsListView = v.findViewById(R.id.phonecalls_list);
            smsListView = v.findViewById(R.id.sms_list);
            emailListView = v.findViewById(R.id.email_list);
            noteShowMore = v.findViewById(R.id.noteshowmore);
            phoneShowMore = v.findViewById(R.id.phoneshowmore);
            smsShowMore = v.findViewById(R.id.sms_showMore);
            emailShowMore = v.findViewById(R.id.email_showMore);
            smsCardView = v.findViewById(R.id.smsmaincardview);
        } else {
            cardView = v.findViewById(R.id.card_view);
            messageText = v.findViewById(R.id.emptyMessageText);
            subMessageText = v.findViewById(R.id.subMessageText);
            messageLayout = v.findViewById(R.id.messageLayout);
            progressWheel = v.findViewById(R.id.progress_wheel);
            divider = v.findViewById(R.id.divider);
        }
        return v;
    }

    /**
     * Registers for Otto events and restarts whichever live queries exist; on the first resume the
     * loader may not have created them yet, hence the null checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
        if (GeneralMethods.isTablet(hostActivity)) {
            if (callsQuery != null) {
                callsQuery.start();
            }
            // The SMS query exists only with SMS permission, so it is restarted under the same
            // check.
            if (PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                if (smsQuery != null) {
                    smsQuery.start();
                }
            }
            if (generalQuery != null) {
                generalQuery.start();
            }
            if (emailQuery != null) {
                emailQuery.start();
            }
        } else {
            if (phoneNotesQuery != null) {
                phoneNotesQuery.start();
            }
        }
    }

    /**
     * Unregisters from the bus and stops the live queries started in onResume; failures are
     * swallowed so onStop always completes.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            AndroidBusProvider.getInstance().unregister(this);
            if (GeneralMethods.isTablet(hostActivity)) {
                if (callsQuery != null) {
                    callsQuery.stop();
                }
                if (PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                    if (smsQuery != null) {
                        smsQuery.stop();
                    }
                }
                if (generalQuery != null) {
                    generalQuery.stop();
                }
                if (emailQuery != null) {
                    emailQuery.stop();
                }
            } else {
                if (phoneNotesQuery != null) {
                    phoneNotesQuery.stop();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: lists are created before anything adds to them, recordType and propertyUuid
     * are read before the loader and reloadNotes use them, and adapters are bound before the first
     * response arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneNoteItems = new ArrayList<>();
        tabletNoteItems = new ArrayList<>();
        phoneCallItems = new ArrayList<>();
        smsItems = new ArrayList<>();
        emailItems = new ArrayList<>();
        // Needs the view now so the add buttons work even when offline or without read permission.
        setupFloatingMenuItems(view);
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        // Offline, the method returns before the loader, reloadNotes and the swipe-refresh
        // listener are set up, so the lists stay empty for this view.
        if (!cd.isConnected()) {
            showError(getString(R.string.error_internet_connection_2));
            return;
        }

        // A record missing from the local database leaves recordType null; reloadNotes then treats
        // it as a customer.
        if (recordUuid != null) {
            Database database = App.getDatabase();
            Document document = database.getExistingDocument(recordUuid);
            if (document != null) {
                Map<String, Object> props = document.getProperties();
                recordType = (String) props.get("type");
                try {
                    // propertyUuid is read only for jobs and estimates; the loader's property key
                    // and reloadNotes' customer lookup depend on it.
                    if (DBHelper.nullToEmpty(recordType).equals(Types.JOBS.toString()) || DBHelper.nullToEmpty(recordType).equals(Types.ESTIMATE.toString())) {
                        propertyUuid = (String) props.get("property_uuid");
                    }
                } catch (Exception e) {
                }
            }
        }

        if (GeneralMethods.isTablet(hostActivity)) {
            // Without read permission on listType all four tablet labels show the permission error
            // and nothing loads; the SMS card is also hidden when SMS reading is not allowed.
            if (!PermissionsHelper.canRead(hostActivity, listType)) {
                noteShowMore.setVisibility(View.VISIBLE);
                noteShowMore.setText(getString(R.string.user_permission_error));
                phoneShowMore.setVisibility(View.VISIBLE);
                phoneShowMore.setText(getString(R.string.user_permission_error));
                emailShowMore.setVisibility(View.VISIBLE);
                emailShowMore.setText(getString(R.string.user_permission_error));
                smsShowMore.setVisibility(View.VISIBLE);
                smsShowMore.setText(getString(R.string.user_permission_error));
                if (!PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                    smsCardView.setVisibility(View.GONE);
                }
                return;
            }
            // Adapters over the still-empty lists, so the lists render before data arrives;
            // onComplete replaces them.
            tabletNotesAdapter = new TabletGeneralNotesAdapter(hostActivity, tabletNoteItems, tabletNoteItems.size());
            phonefullnotesListView.setAdapter(tabletNotesAdapter);

            tabletPhoneCallsAdapter = new TabletPhoneCallsAdapter(hostActivity, phoneCallItems, phoneCallItems.size());
            phoneCallsListView.setAdapter(tabletPhoneCallsAdapter);

            tabletSmsAdapter = new TabletSmsAdapter(hostActivity, smsItems, smsItems.size());
            smsListView.setAdapter(tabletSmsAdapter);

            tabletEmailsAdapter = new TabletEmailsAdapter(hostActivity, emailItems, emailItems.size());
            emailListView.setAdapter(tabletEmailsAdapter);
            phoneCallsListView.setOnItemClickListener(phoneCallClickListener);
            emailListView.setOnItemClickListener(emailClickListener);
            if (!PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                smsCardView.setVisibility(View.GONE);
            } else {
                smsCardView.setVisibility(View.VISIBLE);
                smsListView.setOnItemClickListener(smsClickListener);
            }
        } else {
            // Phone equivalent of the permission check: shows the error and returns before any
            // loading starts.
            if (!PermissionsHelper.canRead(hostActivity, listType)) {
                String error = getString(R.string.user_permission_error);
                GeneralMethods.showViews(messageLayout, messageText, subMessageText, divider);
                messageText.setText(error);
                progressWheel.setVisibility(View.GONE);
                return;
            }
            // Binds the adapter to phoneNoteItems, which reloadNotes clears in place, and shows
            // the progress wheel until onComplete or showError hides it.
            phoneNotesAdapter = new PhoneNotesAdapter(hostActivity, phoneNoteItems, phoneNoteItems.size());
            phonefullnotesListView.setAdapter(phoneNotesAdapter);
            progressWheel.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
        // The loader opens the live queries while reloadNotes fetches server data; both start
        // here, and loading stays true until the later of onLoadFinished or the response completes
        // it.
        getLoaderManager().initLoader(0, null, this);
        reloadNotes();
        phonefullnotesListView.setOnItemClickListener(noteClickListener);
        // Reloads only when connected; the spinner is turned off right away, before any data
        // arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (cd.isConnected()) {
                    reloadNotes();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Otto subscriber for the refresh signal the live-query listeners post. Offline it shows the
     * connection error for any event id, even for events meant for other screens.
     */
    @Subscribe
    public void refreshAPIcall(TransferEvent tEvent) {
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnected()) {
            // Only a visible fragment refetches, so events posted while the screen is hidden are
            // dropped.
            if (isVisible()) {
                if (tEvent.id.equals("noteviewfragment")) {
                    if (loading)
                        return;
                    // Clears the shared state before reloadNotes, which clears it again; both must
                    // stay in step with the lists the adapters read.
                    itemsById.clear();
                    phoneNoteItems.clear();
                    tabletNoteItems = new ArrayList<>();
                    phoneCallItems = new ArrayList<>();
                    smsItems = new ArrayList<>();
                    emailItems = new ArrayList<>();
                    reloadNotes();
                }
            }
        } else {
            showError(getString(R.string.error_internet_connection_2));
        }
    }

    /**
     * Wires the add buttons from the given view; each press checks add permission on listType and
     * opens at most one dialog at a time by looking for an existing "dialog" tag.
     */
    public void setupFloatingMenuItems(View v) {
        Time t = new Time();
        if (t.minute > 30) {
            t.hour = t.hour + 1;
            t.minute = 0;
        }
        if (t.minute > 0 && t.minute < 30) {
            t.minute = 30;
        }
        ImageButton addButton = v.findViewById(R.id.addNewNoteButton);
        ImageButton addPhoneCallButton = v.findViewById(R.id.addnewphonecall);
        ImageButton sendEmailButton = v.findViewById(R.id.sendNewEmailButton);
        FloatingActionButton sendSms = v.findViewById(R.id.sendNewSms);
        // When the SMS module is off, the button and its parent container are both hidden.
        if (!PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Sms"))) {
            sendSms.setVisibility(View.GONE);
            ((View) sendSms.getParent()).setVisibility(View.GONE);
        }
        // Built once, so every press of the add-note button hands the same item object to the
        // dialog.
        final NotesCombinedDetailsItem item = new NotesCombinedDetailsItem(0, "", "", "", "", "",
                false, "", "", "", "", "", "", false, "", "",
                "", "", 0, "", "", "", null);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fm = getFragmentManager();
                if (PermissionsHelper.canAdd(hostActivity, listType)) {
                    // A fragment already shown under the "dialog" tag blocks a second one,
                    // including the detail dialogs opened from the lists, which use the same tag.
                    if (fm.findFragmentByTag("dialog") == null) {
                        final NoteGeneralAddEditFragment dialog = NoteGeneralAddEditFragment.newInstance(recordUuid, item, listType, false);
                        dialog.show(hostActivity.getSupportFragmentManager(), "dialog");
                    }
                } else {
                    Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        });
        addPhoneCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fm = getFragmentManager();
                if (PermissionsHelper.canAdd(hostActivity, listType)) {
                    if (fm.findFragmentByTag("dialog") == null) {
                        // Passes phoneCallsType chosen in onCreate and the diary event, which may
                        // be null.
                        final PhoneCallsAddFragment dialog = PhoneCallsAddFragment.newInstance(recordUuid, phoneCallsType, diaryEvent);
                        dialog.show(hostActivity.getSupportFragmentManager(), "dialog");
                    }
                } else {
                    Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }

            }
        });
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final FragmentManager fm = getFragmentManager();
                if (PermissionsHelper.canAdd(hostActivity, listType)) {
                    if (fm.findFragmentByTag("dialog") == null) {
                        // Uses listType rather than a separate email type, with the diary event
                        // passed through.
                        final EmailAddEditFragment dialog = EmailAddEditFragment.newNotesInstance(recordUuid, listType, diaryEvent, true);
                        dialog.show(hostActivity.getSupportFragmentManager(), "dialog");
                    }
                } else {
                    Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        });
        sendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fm = getFragmentManager();
                // SMS needs add permission on listType and on SENDSMSTEXTMESSAGES; either missing
                // gives the same toast.
                if (PermissionsHelper.canAdd(hostActivity, listType)) {
                    if (PermissionsHelper.canAdd(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
                        if (fm.findFragmentByTag("dialog") == null) {
                            String relatedUuid = recordUuid;
                            // With a diary event, the sms is related to the event's property
                            // instead of the record.
                            if (diaryEvent != null)
                                relatedUuid = diaryEvent.propertyUuid;
                            // recordUuid stays the owner of the SMS even when relatedUuid is
                            // switched to the event's property.
                            final SmsAddFragment dialog = SmsAddFragment.newInstance(recordUuid, smsType, diaryEvent, relatedUuid);
                            dialog.show(hostActivity.getSupportFragmentManager(), "dialog");
                        }
                    } else {
                        Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(hostActivity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Collapses the floating menu only while the fragment is visible and the menu field is set.
     */
    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent closeFloatingMenuEvent) {
        if (isVisible() && floatingMenu != null) {
            floatingMenu.collapse();
        }
    }

    /**
     * Turns one server response into list items. notes null means a job response and jobNotes is
     * read; otherwise notes is read and jobNotes is ignored. Phone layouts get
     * NotesCombinedDetailsItem for every kind in phoneNoteItems; tablets get one item type per
     * kind in separate lists. Each item is added only if its communication id is not already in
     * itemsById.
     */
    void addRecords(NotesandCommunications notes, String type, JobNotesCommunications jobNotes) {
        Boolean isRestricted = notes == null;
        List<Notes> records = new ArrayList<>();
        List<Sms> smsList = new ArrayList<>();
        List<Email> emailList = new ArrayList<>();
        List<Phone> phoneList = new ArrayList<>();

        if (isRestricted) {
            // Customer notes come first; the lists start empty so a missing part just contributes
            // nothing.
            if (jobNotes.getCustomerNotes() != null && jobNotes.getCustomerNotes().getNotes() != null) {
                records = jobNotes.getCustomerNotes().getNotes();
            }
            if (jobNotes.getJobNotes() != null) {
                // Job notes are appended after the customer notes in one list; when customer notes
                // were present this appends into the list the model returned.
                records.addAll(jobNotes.getJobNotes().getNotes());
                // Only the job part supplies SMS, email and phone lists; if getJobNotes() is null
                // all three stay empty.
                smsList = jobNotes.getJobNotes().getSms();
                emailList = jobNotes.getJobNotes().getEmail();
                phoneList = jobNotes.getJobNotes().getPhone();
            }
        } else {
            // The non-job branch expects getRecords() to be present; a null there throws and
            // onNext logs it.
            records = notes.getRecords().getNotes();
            smsList = notes.getRecords().getSms();
            emailList = notes.getRecords().getEmail();
            phoneList = notes.getRecords().getPhone();
        }

        for (Notes record : records) {
            // Only notes flagged as available on mobile are shown; SMS, emails and calls have no
            // such filter.
            if (record.getMadeavailableonmobile()) {
                final NotesCombinedDetailsItem item = new NotesCombinedDetailsItem(0, "", "", "", "", "",
                        false, "", "", "", "", "", "", false, "", "", "",
                        "", 0, "", "", "", null);
                item.setDescription(record.getNote());
                item.setTitle(record.getTitle());
                item.setDate(record.getCreatedon());
                item.setType(Types.CUSTOMERNOTES.toString());
                // The communication id becomes the item id and the duplicate key below.
                item.setId(record.getCommunicationid());
                item.setAlert(record.getImportant());
                item.setUser(GeneralMethods.getEngineerName(record.getCreatedbyuserid()));
                item.setStopwork(record.getDonotworkwithagain());
                // For job and estimate records the maintype starts as the record type, then the
                // type check below may override it.
                if (!isCustomer) {
                    item.setMaintype(recordType);
                }
                // With type JOBS, a note with job id 15 becomes JOBNOTES with maintype JOBS, while
                // one with job id 0 stays CUSTOMERNOTES with maintype from recordType. With type
                // ESTIMATE every note becomes ESTIMATENOTES, with no estimate-id check.
                if (DBHelper.nullToEmpty(type).equals(Types.JOBS.toString()) && record.getJobid() != 0) {
                    item.setMaintype(Types.JOBS.toString());
                    item.setType(Types.JOBNOTES.toString());
                } else if (DBHelper.nullToEmpty(type).equals(Types.ESTIMATE.toString())) {
                    item.setMaintype(Types.ESTIMATE.toString());
                    item.setType(Types.ESTIMATENOTES.toString());
                }
                // Notes go to tabletNoteItems on tablets and phoneNoteItems on phones, each
                // guarded by the shared id map.
                if (GeneralMethods.isTablet(hostActivity)) {
                    if (!itemsById.keySet().contains(record.getCommunicationid())) {
                        itemsById.put(record.getCommunicationid(), item);
                        tabletNoteItems.add(item);
                    }
                } else {
                    if (!itemsById.keySet().contains(record.getCommunicationid())) {
                        itemsById.put(record.getCommunicationid(), item);
                        phoneNoteItems.add(item);
                    }
                }
            }
        }

        for (Sms sms : smsList) {
            final String engineer = GeneralMethods.getEngineerName(sms.getSentbyuserid());
            if (GeneralMethods.isTablet(hostActivity)) {
                // Tablet SMS items carry no id and always use CUSTOMERNOTESSMSMESSAGE; only the
                // phone branch retypes by record kind.
                smsItem = new SmsDetailsItem("", "", "", "", "", "", 0);
                smsItem.setUser(engineer);
                smsItem.setDate(sms.getCreatedon());
                smsItem.setType(Types.CUSTOMERNOTESSMSMESSAGE.toString());
                smsItem.setNumber(sms.getTomobileno());
                smsItem.setMessage(sms.getMessage());
                // The map value is placeholderItem, but the key alone makes later duplicates be
                // skipped.
                if (!itemsById.keySet().contains(sms.getCommunicationid())) {
                    itemsById.put(sms.getCommunicationid(), placeholderItem);
                    smsItems.add(smsItem);
                }
            } else {
                final NotesCombinedDetailsItem item = new NotesCombinedDetailsItem(0, "", "", "", "", "",
                        false, "", "", "", "", "", "", false, "", "", "", "",
                        0, "", "", "", null);
                item.setMessage(sms.getMessage());
                item.setNumber(sms.getTomobileno());
                item.setDate(sms.getCreatedon());
                item.setType(Types.CUSTOMERNOTESSMSMESSAGE.toString());
                item.setUser(engineer);
                item.setId(sms.getCommunicationid());
                if (!isCustomer) {
                    item.setMaintype(recordType);
                }
                // Unlike notes, SMS has no job-id check: every SMS from a job load becomes
                // JOBNOTESSMSMESSAGE.
                if (DBHelper.nullToEmpty(type).equals(Types.JOBS.toString())) {
                    item.setMaintype(Types.JOBS.toString());
                    item.setType(Types.JOBNOTESSMSMESSAGE.toString());
                } else if (DBHelper.nullToEmpty(type).equals(Types.ESTIMATE.toString())) {
                    item.setMaintype(Types.ESTIMATE.toString());
                    item.setType(Types.ESTIMATENOTESSMSMESSAGE.toString());
                }
                if (!itemsById.keySet().contains(sms.getCommunicationid())) {
                    itemsById.put(sms.getCommunicationid(), item);
                    phoneNoteItems.add(item);
                }
            }
        }

        for (Email email : emailList) {
            if (GeneralMethods.isTablet(hostActivity)) {
                emailItem = new EmailDetailsItem("", "", "", "", "", "", 0, "", null);
                emailItem.setDate(email.getEmailsenton());
                emailItem.setFrom(email.getFrommailid());
                emailItem.setTo(email.getTomailid());
                emailItem.setSubject(email.getSubject());
                emailItem.setMessage(email.getMessage());
                // The attached uuids are stored as the list's toString form; with no attachments
                // the field stays at its initial value.
                if (email.getAttachedfiles() != null) {
                    emailItem.setAttachedUUids(email.getAttachedfiles().toString());
                }
                // getAttachedfiles() must return an ArrayList or null here; with no try around the
                // cast, another list type throws out to onNext's handler and the remaining records
                // of that response are not added.
                ArrayList attachedFiles = (ArrayList) email.getAttachedfiles();
                emailItem.setGeneratedfiles_details(attachedFiles);
                if (!itemsById.keySet().contains(email.getCommunicationid())) {
                    itemsById.put(email.getCommunicationid(), placeholderItem);
                    emailItems.add(emailItem);
                }
            } else {
                final NotesCombinedDetailsItem item = new NotesCombinedDetailsItem(0, "", "", "", "", "",
                        false, "", "", "", "", "", "", false, "", "", "", "",
                        0, "", "", "", null);
                item.setId(email.getCommunicationid());
                item.setMessage(email.getMessage());
                item.setSubject(email.getSubject());
                item.setDate(email.getEmailsenton());
                item.setType(Types.EMAIL.toString());
                item.setFrom(email.getFrommailid());
                item.setTo(email.getTomailid());
                if (!isCustomer) {
                    item.setMaintype(recordType);
                }
                // Emails keep the EMAIL type and get no JOBS or ESTIMATE maintype; only this
                // original type marks them as job or estimate emails.
                if (DBHelper.nullToEmpty(type).equals(Types.JOBS.toString())) {
                    item.setOriginaltype("JobsEmail");
                } else if (DBHelper.nullToEmpty(type).equals(Types.ESTIMATE.toString())) {
                    item.setOriginaltype("EstimatesEmail");
                }
                try {
                    // Copies the attachments into a new ArrayList for the item; a cast failure
                    // here is logged and the email is still added.
                    if (email.getAttachedfiles() != null) {
                        ArrayList attachedFiles = (ArrayList) email.getAttachedfiles();
                        item.setGeneratedfiles_details(new ArrayList<>(attachedFiles));
                    }
                } catch (Exception e) {
                    Log.d("noteviewfragment", e.getMessage());
                }
                if (!itemsById.keySet().contains(email.getCommunicationid())) {
                    itemsById.put(email.getCommunicationid(), item);
                    phoneNoteItems.add(item);
                }
            }

        }

        for (Phone phone : phoneList) {
            final String engineer = GeneralMethods.getEngineerName(phone.getCreatebyuserid());
            if (GeneralMethods.isTablet(hostActivity)) {
                // Tablet call items always use CUSTOMERPHONECALLS and carry no id; the engineer
                // name is resolved from the creator's user id.
                phoneCallItem = new PhoneCallDetailsItem("", "", "", "", "", "", "", 0);
                phoneCallItem.setDate(phone.getCreatedon());
                phoneCallItem.setCallType(phone.getCalltype());
                // Tablet call items take their contact from the phone number in the record.
                phoneCallItem.setContact(phone.getPhoneno());
                phoneCallItem.setNote(phone.getCallnotes());
                phoneCallItem.setType(Types.CUSTOMERPHONECALLS.toString());
                phoneCallItem.setEngineerName(engineer);
                if (!itemsById.keySet().contains(phone.getCommunicationid())) {
                    itemsById.put(phone.getCommunicationid(), placeholderItem);
                    phoneCallItems.add(phoneCallItem);
                }
            } else {
                final NotesCombinedDetailsItem item = new NotesCombinedDetailsItem(0, "", "", "", "", "",
                        false, "", "", "", "", "", "", false, "", "", "", "",
                        0, "", "", "", null);
                item.setContact(phone.getPhoneno());
                item.setNote(phone.getCallnotes());
                item.setDate(phone.getCreatedon());
                item.setType(Types.CUSTOMERPHONECALLS.toString());
                item.setUser(engineer);
                item.setCalltype(phone.getCalltype());
                item.setId(phone.getCommunicationid());
                if (!isCustomer) {
                    item.setMaintype(recordType);
                }
                // Same retyping as SMS: every call from a job load becomes JOBPHONECALLS, from an
                // estimate load ESTIMATEPHONECALLS.
                if (DBHelper.nullToEmpty(type).equals(Types.JOBS.toString())) {
                    item.setMaintype(Types.JOBS.toString());
                    item.setType(Types.JOBPHONECALLS.toString());
                } else if (DBHelper.nullToEmpty(type).equals(Types.ESTIMATE.toString())) {
                    item.setMaintype(Types.ESTIMATE.toString());
                    item.setType(Types.ESTIMATEPHONECALLS.toString());
                }

                if (!itemsById.keySet().contains(phone.getCommunicationid())) {
                    itemsById.put(phone.getCommunicationid(), item);
                    phoneNoteItems.add(item);
                }
            }
        }
    }

    /**
     * Builds a new email adapter sized to the count and updates the show-more label. runOnUiThread
     * runs the block immediately when called from the main thread, as from onComplete.
     */
    public void updateEmailList(final int count) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With 5 emails the adapter shows 3 and the label offers show more; tapping it
                    // rebuilds with all 5 and switches to show less, and tapping again returns to
                    // 3.
                    if (count > 3) {
                        tabletEmailsAdapter = new TabletEmailsAdapter(hostActivity, emailItems, 3);
                        emailListView.setAdapter(tabletEmailsAdapter);
                        emailShowMore.setVisibility(View.VISIBLE);
                        emailShowMore.setText(getString(R.string.showmore));
                        emailShowMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The toggle state is read from the label's current text, so both
                                // strings must stay distinct for the toggle to work.
                                if (emailShowMore.getText().toString().equals(getString(R.string.showmore))) {
                                    tabletEmailsAdapter = new TabletEmailsAdapter(hostActivity, emailItems, emailItems.size());
                                    emailListView.setAdapter(tabletEmailsAdapter);
                                    emailShowMore.setVisibility(View.VISIBLE);
                                    emailShowMore.setText(getString(R.string.showless));
                                } else {
                                    tabletEmailsAdapter = new TabletEmailsAdapter(hostActivity, emailItems, 3);
                                    emailListView.setAdapter(tabletEmailsAdapter);
                                    emailShowMore.setVisibility(View.VISIBLE);
                                    emailShowMore.setText(getString(R.string.showmore));
                                }
                                GeneralMethods.setListViewHeightBasedOnChildren(emailListView);
                            }
                        });
                    } else if (count <= 3 && count > 0) {
                        // With 1 to 3 items all are shown and the label is hidden.
                        tabletEmailsAdapter = new TabletEmailsAdapter(hostActivity, emailItems, emailItems.size());
                        emailListView.setAdapter(tabletEmailsAdapter);
                        emailShowMore.setVisibility(View.GONE);
                    } else if (count == 0) {
                        // With none, the label shows the no-records text instead of a toggle.
                        emailShowMore.setVisibility(View.VISIBLE);
                        emailShowMore.setText(noRecordsMessage);
                        tabletEmailsAdapter = new TabletEmailsAdapter(hostActivity, emailItems, emailItems.size());
                        emailListView.setAdapter(tabletEmailsAdapter);
                    }
                    GeneralMethods.setListViewHeightBasedOnChildren(emailListView);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same three-way display as updateEmailList for general notes, using phonefullnotesListView
     * and noteShowMore; unlike the others it has no try around the block.
     */
    public void updateNoteList(final int count) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // More than 3 notes show 3 with a toggle; the click listener is replaced on each
                // call, so only the latest one is active.
                if (count > 3) {
                    tabletNotesAdapter = new TabletGeneralNotesAdapter(hostActivity, tabletNoteItems, 3);
                    phonefullnotesListView.setAdapter(tabletNotesAdapter);
                    noteShowMore.setVisibility(View.VISIBLE);
                    noteShowMore.setText(getString(R.string.showmore));
                    noteShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (noteShowMore.getText().toString().equals(getString(R.string.showmore))) {
                                tabletNotesAdapter = new TabletGeneralNotesAdapter(hostActivity, tabletNoteItems, tabletNoteItems.size());
                                phonefullnotesListView.setAdapter(tabletNotesAdapter);
                                noteShowMore.setVisibility(View.VISIBLE);
                                noteShowMore.setText(getString(R.string.showless));
                            } else {
                                tabletNotesAdapter = new TabletGeneralNotesAdapter(hostActivity, tabletNoteItems, 3);
                                phonefullnotesListView.setAdapter(tabletNotesAdapter);
                                noteShowMore.setVisibility(View.VISIBLE);
                                noteShowMore.setText(getString(R.string.showmore));
                            }
                            GeneralMethods.setListViewHeightBasedOnChildren(phonefullnotesListView);
                        }
                    });
                } else if (count <= 3 && count > 0) {
                    tabletNotesAdapter = new TabletGeneralNotesAdapter(hostActivity, tabletNoteItems, tabletNoteItems.size());
                    phonefullnotesListView.setAdapter(tabletNotesAdapter);
                    noteShowMore.setVisibility(View.GONE);
                } else if (count == 0) {
                    noteShowMore.setVisibility(View.VISIBLE);
                    noteShowMore.setText(noRecordsMessage);
                    tabletNotesAdapter = new TabletGeneralNotesAdapter(hostActivity, tabletNoteItems, tabletNoteItems.size());
                    phonefullnotesListView.setAdapter(tabletNotesAdapter);
                }
                GeneralMethods.setListViewHeightBasedOnChildren(phonefullnotesListView);
            }
        });
    }

    /**
     * Same capped display for phone calls, bound to phoneCallsListView and phoneShowMore;
     * exceptions inside the block are swallowed.
     */
    public void updatePhoneCallList(final int count) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (count > 3) {
                        tabletPhoneCallsAdapter = new TabletPhoneCallsAdapter(hostActivity, phoneCallItems, 3);
                        phoneCallsListView.setAdapter(tabletPhoneCallsAdapter);
                        phoneShowMore.setVisibility(View.VISIBLE);
                        phoneShowMore.setText(getString(R.string.showmore));
                        phoneShowMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (phoneShowMore.getText().toString().equals(getString(R.string.showmore))) {
                                    tabletPhoneCallsAdapter = new TabletPhoneCallsAdapter(hostActivity, phoneCallItems, phoneCallItems.size());
                                    phoneCallsListView.setAdapter(tabletPhoneCallsAdapter);
                                    phoneShowMore.setVisibility(View.VISIBLE);
                                    phoneShowMore.setText(getString(R.string.showless));
                                } else {
                                    tabletPhoneCallsAdapter = new TabletPhoneCallsAdapter(hostActivity, phoneCallItems, 3);
                                    phoneCallsListView.setAdapter(tabletPhoneCallsAdapter);
                                    phoneShowMore.setVisibility(View.VISIBLE);
                                    phoneShowMore.setText(getString(R.string.showmore));
                                }
                                GeneralMethods.setListViewHeightBasedOnChildren(phoneCallsListView);
                            }
                        });
                    } else if (count <= 3 && count > 0) {
                        tabletPhoneCallsAdapter = new TabletPhoneCallsAdapter(hostActivity, phoneCallItems, phoneCallItems.size());
                        phoneCallsListView.setAdapter(tabletPhoneCallsAdapter);
                        phoneShowMore.setVisibility(View.GONE);
                    } else if (count == 0) {
                        phoneShowMore.setVisibility(View.VISIBLE);
                        phoneShowMore.setText(noRecordsMessage);
                        tabletPhoneCallsAdapter = new TabletPhoneCallsAdapter(hostActivity, phoneCallItems, phoneCallItems.size());
                        phoneCallsListView.setAdapter(tabletPhoneCallsAdapter);
                    }
                    GeneralMethods.setListViewHeightBasedOnChildren(phoneCallsListView);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The permission check runs before posting to the UI thread; without permission the SMS card
     * is hidden and no adapter is built.
     */
    public void updateSmsList(final int count) {
        if (PermissionsHelper.canRead(hostActivity, Types.SENDSMSTEXTMESSAGES.toString())) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The card is made visible again in case an earlier check had hidden it,
                        // then the same three-way count display is applied.
                        smsCardView.setVisibility(View.VISIBLE);
                        if (count > 3) {
                            tabletSmsAdapter = new TabletSmsAdapter(hostActivity, smsItems, 3);
                            smsListView.setAdapter(tabletSmsAdapter);
                            smsShowMore.setVisibility(View.VISIBLE);
                            smsShowMore.setText(getString(R.string.showmore));
                            smsShowMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (smsShowMore.getText().toString().equals(getString(R.string.showmore))) {
                                        tabletSmsAdapter = new TabletSmsAdapter(hostActivity, smsItems, smsItems.size());
                                        smsListView.setAdapter(tabletSmsAdapter);
                                        smsShowMore.setVisibility(View.VISIBLE);
                                        smsShowMore.setText(getString(R.string.showless));
                                    } else {
                                        tabletSmsAdapter = new TabletSmsAdapter(hostActivity, smsItems, 3);
                                        smsListView.setAdapter(tabletSmsAdapter);
                                        smsShowMore.setVisibility(View.VISIBLE);
                                        smsShowMore.setText(getString(R.string.showmore));
                                    }
                                    GeneralMethods.setListViewHeightBasedOnChildren(smsListView);
                                }
                            });
                        } else if (count <= 3 && count > 0) {
                            tabletSmsAdapter = new TabletSmsAdapter(hostActivity, smsItems, smsItems.size());
                            smsListView.setAdapter(tabletSmsAdapter);
                            smsShowMore.setVisibility(View.GONE);
                        } else if (count == 0) {
                            smsShowMore.setVisibility(View.VISIBLE);
                            smsShowMore.setText(noRecordsMessage);
                            tabletSmsAdapter = new TabletSmsAdapter(hostActivity, smsItems, smsItems.size());
                            smsListView.setAdapter(tabletSmsAdapter);
                        }
                        GeneralMethods.setListViewHeightBasedOnChildren(smsListView);
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            // Hides the card on the UI thread, matching the visible path, even when called from
            // the main thread already.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    smsCardView.setVisibility(View.GONE);
                }
            });
        }
    }
}
