/*
 * Lets the user choose which users the diary covers. The choice is read from and saved to the
 * "users_list" property of the current user's diary-preferences document in Couchbase Lite.
 * onViewCreated builds the toolbar and starts a loader. The loader's background work fills the
 * shared users and document fields and applies any stored selection; onLoadFinished then sorts,
 * binds and shows the list. Row taps, the toolbar's select actions and drag-and-drop change the
 * boxchecked flags or the order in users. Save and drop write getCheckedUsers back to the document
 * on a background task. The users, document and loadFailed fields are written on the loader thread
 * and read on the UI thread.
 */
package com.alnodor.v4.Diary.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.OttoEvents.UsersSelectedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DiaryPreferencesCorrupt;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Reminders.Adapters.UsernameAdapter;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as its own loader callbacks. The loader hands back no query, so its results reach the UI
 * only through the users, document and loadFailed fields.
 */
public class UserListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.listRecords)
    ListView userslistView;

    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;

    @BindView(R.id.errorView)
    TextView errorView;

    /**
     * Users in display order. Each User's boxchecked flag is the selection that Save and
     * getCheckedUsers read. The loader and usersChanged replace the whole list.
     */
    ArrayList<User> users;

    private FragmentActivity activity;
    UsernameAdapter adapter;
    /**
     * Set by the loader when the preferences query gives no rows, which makes onLoadFinished post
     * DiaryPreferencesCorrupt and show a toast. Nothing here sets it back to false.
     */
    boolean loadFailed = false;
    /**
     * Diary-preferences document found by the loader. saveUsersToDocument does nothing while it is
     * null.
     */
    Document document;

    /**
     * Toggles both the row's checkbox and the User at the same position, so view and data stay in
     * step. This needs the adapter rows to follow the order of users.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.user_checkbox);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                users.get(position).setBoxchecked(false);
            } else {
                checkBox.setChecked(true);
                users.get(position).setBoxchecked(true);
            }

        }
    };

    public UserListFragment() {

    }

    /**
     * Runs saveUsersToDocument off the UI thread so the database update does not block the dialog.
     */
    private class SaveUsersTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public SaveUsersTask(Context context) {
            this.context = context;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            saveUsersToDocument();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds the map stored under users_list. It holds one entry per checked user, keyed by that
     * user's index in users as a string, so the keys follow the current list order. For [A
     * checked, B, C checked] the keys are "0" and "2". A detail map is built for every user, but
     * only checked users are added.
     */
    LinkedHashMap<String, Map<String, String>> getCheckedUsers() {
        LinkedHashMap<String, Map<String, String>> checkedUsers = new LinkedHashMap<>();
        Map<String, String> checking;
        for (int x = 0; x < users.size(); x++) {
            checking = new HashMap<>();
            checking.put("userid", String.valueOf(users.get(x).getUser_id()));
            checking.put("user_group_id", users.get(x).getUsergroup_id());
            checking.put("user_group_uuid", users.get(x).getUsergroup_uuid());
            checking.put("name", users.get(x).getFirstname() + " " + users.get(x).getSurname());
            checking.put("uuid", String.valueOf(users.get(x).getUuid()));
            if (users.get(x).isBoxchecked()) {
                checking.put("checked", "1");
                checkedUsers.put(String.valueOf(x), checking);
            }
        }
        return checkedUsers;

    }

    /**
     * Saves a new revision with sync metadata from DBHelper.putSyncMetadata and users_list
     * replaced by getCheckedUsers. With a null activity the updater still returns true, but it
     * changes no properties. Update errors are logged, with status 409 reported as a conflict, and
     * are not rethrown.
     */
    void saveUsersToDocument() {
        if (document != null) {
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        if (activity != null) {
                            Map<String, Object> properties = newRevision.getUserProperties();
                            Map<String, Object> propertiesFinal = DBHelper.putSyncMetadata(activity, false, false, properties);

                            propertiesFinal.put("users_list", getCheckedUsers());
                            newRevision.setUserProperties(propertiesFinal);
                        }
                        return true;
                    }
                });

            } catch (CouchbaseLiteException e) {
                if (e.getCBLStatus() != null && e.getCBLStatus().getCode() == 409) {
                    Log.e("Alnodor", "Conflict for " + document.getId());
                }
                e.printStackTrace();
            }

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the loader, toasts, adapters and saves. The cast needs the host to be a
        // FragmentActivity.
        activity = (FragmentActivity) context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as users and document on this instance when the activity is recreated.
        setRetainInstance(true);

    }


    /**
     * The background work looks up the current user's diary-preferences row, builds users and
     * applies the stored users_list selection. It returns null, so onLoadFinished reads the fields
     * instead. Exceptions are printed and swallowed, which leaves whatever was set before them.
     */
    @Override
    public Loader onCreateLoader(int id, final Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                String designDoc = DiaryViews.getDiaryViews();
                com.couchbase.lite.View view = App.getDatabase().getExistingView(designDoc);
                try {
                    String currentUserId = GeneralMethods.getPreferenceString(activity, "userId");
                    Query diaryQuery = view.createQuery();
                    // The key is the pair (current user id, DIARYPREFERENCES), so only that user's
                    // preferences rows match.
                    diaryQuery.setKeys(GeneralMethods.makeStringPairKey(currentUserId, Types.DIARYPREFERENCES.toString()));
                    // Reset before the query runs, so an exception in the query leaves an empty
                    // list.
                    users = new ArrayList<>();
                    QueryEnumerator enumerator = diaryQuery.run();
                    if (enumerator != null && enumerator.getCount() > 0) {

                        // Only the first row is used; any further rows are ignored.
                        if (enumerator.hasNext()) {
                            QueryRow row = enumerator.next();
                            document = row.getDocument();
                            Map<String, Object> docProp;
                            if (document != null) {
                                ArrayList<User> userList = new ArrayList<>();

                                try {
                                    // The query is run again because the first enumerator has
                                    // already been advanced by next().
                                    QueryEnumerator userenumerator = diaryQuery.run();
                                    if (userenumerator != null) {

                                        userList = DBHelper.getDiaryUsers(userenumerator, getActivity());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // users is built by DBHelper.getDiaryUsers from userList, which
                                // stays empty if the lookup above threw.
                                users = DBHelper.getDiaryUsers(null, activity, userList);
                                docProp = document.getProperties();
                                if (docProp != null) {
                                    Map<String, Map<String, String>> users_list = null;
                                    // Only TreeMap and LinkedHashMap values are accepted. Any
                                    // other type or a missing key leaves users_list null, so the
                                    // flags stay as DBHelper set them.
                                    Object o = docProp.get("users_list");
                                    if (o instanceof TreeMap) {
                                        users_list = (TreeMap<String, Map<String, String>>) o;
                                    } else if (o instanceof LinkedHashMap) {
                                        users_list = (LinkedHashMap<String, Map<String, String>>) o;
                                    }
                                    if (users_list != null) {

                                        // An empty users_list means all users are selected by default.
                                        if (users_list.size() == 0) {
                                            // Stores every user as checked, keyed by index as in
                                            // getCheckedUsers, so the saved list matches the
                                            // all-selected default. This branch does not change
                                            // the in-memory boxchecked flags.
                                            document.update(new Document.DocumentUpdater() {
                                                @Override
                                                public boolean update(UnsavedRevision newRevision) {
                                                    Map<String, Object> properties = newRevision.getUserProperties();
                                                    Map<String, Map<String, String>> users_list = new LinkedHashMap<>();
                                                    Map<String, String> users_details;
                                                    for (int x = 0; x < users.size(); x++) {
                                                        users_details = new HashMap<String, String>();
                                                        users_details.put("userid", String.valueOf(users.get(x).getUser_id()));
                                                        users_details.put("uuid", String.valueOf(users.get(x).getUuid()));
                                                        users_details.put("user_group_id", users.get(x).getUsergroup_id());
                                                        users_details.put("user_group_uuid", users.get(x).getUsergroup_uuid());
                                                        users_details.put("checked", "1");
                                                        users_details.put("name", users.get(x).getFirstname() + " " + users.get(x).getSurname());
                                                        users_list.put(String.valueOf(x), users_details);
                                                    }
                                                    properties.put("users_list", users_list);
                                                    newRevision.setUserProperties(properties);
                                                    return true;
                                                }
                                            });
                                        } else {
                                            // Selection is matched by uuid, not by map key or
                                            // position. For example, stored uuids {u2} with users
                                            // [u1, u2, u3] check only u2.
                                            List<String> uuids = new ArrayList<>();
                                            for (Map<String, String> userDetails : users_list.values()) {
                                                uuids.add(userDetails.get("uuid"));
                                            }
                                            for (int x = 0; x < users.size(); x++) {
                                                if (uuids.contains(users.get(x).getUuid())) {
                                                    users.get(x).setBoxchecked(true);
                                                    users.get(x).setSelected(true);
                                                } else {
                                                    users.get(x).setBoxchecked(false);
                                                    users.get(x).setSelected(false);
                                                }
                                            }

                                        }
                                    }

                                }

                            }
                        }

                    } else {
                        // Reached when the enumerator is null or has no rows. The list is still
                        // filled from DBHelper.getDiaryUsers, and onLoadFinished reports the
                        // failure.
                        loadFailed = true;
                        users = DBHelper.getDiaryUsers(enumerator, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // forceLoad starts loadInBackground straight away rather than waiting for onStartLoading.
        loader.forceLoad();
        return loader;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dialogtoolbarView is assigned here so that setupToolbar, called from onViewCreated, can
        // use it.
        View rootView = inflater.inflate(R.layout.userslist_layout, container, false);
        this.dialogtoolbarView = (Toolbar) rootView.findViewById(R.id.dialogtoolbarView);
        // Asks for no window title; setupToolbar puts the title on the toolbar.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so usersChanged receives posts only in that window.
        // onPause undoes this call.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onPause();
    }


    @Override
    public void onLoadFinished(Loader<Query> loader, Query cursor) {
        // Reports a failed preferences query but still shows whatever users the loader built.
        if (loadFailed) {
            AndroidBusProvider.getInstance().post(new DiaryPreferencesCorrupt("yes"));
            Toast.makeText(activity, "User list error", Toast.LENGTH_LONG).show();
        }

        if (users != null && users.size() > 0) {
            try {
                // Orders the list by first name on each load, compared case-sensitively with
                // String.compareTo. A null first name throws, and the catch below then leaves the
                // list unbound.
                Collections.sort(users, new Comparator<User>() {
                    @Override
                    public int compare(User userone, User usertwo) {
                        return userone.getFirstname().compareTo(usertwo.getFirstname());
                    }
                });
                adapter = new UsernameAdapter(activity, users, users.size());
                userslistView.setAdapter(adapter);
                userslistView.setItemsCanFocus(true);
                userslistView.setOnItemClickListener(itemClickListener);
                // Called after the adapter is set so the height is worked out from the new rows.
                GeneralMethods.setListViewHeightBasedOnChildren(userslistView);
                // Shows either the list or the no-records message and attaches the drag-and-drop
                // handling.
                updateListState();
            } catch (Exception e) {
                Log.d("Error set Adapter", "Error to set User List Adapater", e);
            }
        }


    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }


    /**
     * Handles the four menu actions, each of which reads or changes the boxchecked flags on users.
     * The listener returns false for every item.
     */
    void setupToolbar() {
        this.dialogtoolbarView.setTitle(getString(R.string.header_userslist));
        this.dialogtoolbarView.inflateMenu(R.menu.dialog_save_userlist);
        this.dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        ArrayList<User> checked = new ArrayList<>();
                        boolean isSelected = false;
                        int totalchecked = 0;
                        for (int x = 0; x < users.size(); x++) {
                            isSelected = users.get(x).isBoxchecked();

                            if (isSelected) {
                                checked.add(users.get(x));
                                totalchecked++;
                            }

                        }
                        // Save needs at least one checked user. Otherwise it only shows a toast
                        // and the dialog stays open.
                        if (totalchecked != 0) {
                            // The document write runs on the thread pool while the event carries
                            // the checked users to subscribers and the dialog closes.
                            new SaveUsersTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            AndroidBusProvider.getInstance().post(new UsersSelectedEvent(checked, true));
                            dismiss();
                        } else {

                            Toast.makeText(activity, getString(R.string.error_select_user), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.select_all:
                        for (int x = 0; x < users.size(); x++) {
                            users.get(x).setSelected(true);
                            users.get(x).setBoxchecked(true);

                        }
                        // A new adapter is set so the rows redraw with the changed flags. With no
                        // users nothing is rebound.
                        if (users.size() > 0) {
                            adapter = new UsernameAdapter(activity, users, users.size());
                            userslistView.setAdapter(adapter);
                        }
                        break;
                    case R.id.deselect_all:
                        // The current user stays selected.
                        int defaultcheckeduser = Integer.parseInt(GeneralMethods.getPreferenceString(activity, "userId"));
                        for (int x = 0; x < users.size(); x++) {
                            if (users.get(x).getUser_id() != defaultcheckeduser) {
                                users.get(x).setSelected(false);
                                users.get(x).setBoxchecked(false);
                            } else {
                                users.get(x).setSelected(true);
                                users.get(x).setBoxchecked(true);
                            }
                        }
                        if (users.size() > 0) {
                            adapter = new UsernameAdapter(activity, users, users.size());
                            userslistView.setAdapter(adapter);

                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        LoaderManager loaderManager = getLoaderManager();

        loaderManager.initLoader(0, null, this).forceLoad();

    }

    @Subscribe
    public void usersChanged(UsersSelectedEvent usersSelectedEvent) {
        // Ignored once the fragment is detached, and a null list never replaces users.
        if (isAdded()) {
            if (usersSelectedEvent.users != null) {
                users = usersSelectedEvent.users;

            }

        }
    }

    /**
     * Shows the no-records message in place of the list when users is empty; a null users takes
     * the visible branch. Drag sorting is switched on only when the list view is a
     * DragSortListView.
     */
    public void updateListState() {

        if (users != null && users.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            userslistView.setVisibility(View.GONE);
            String noRecord = getString(R.string.error_no_records_added);
            errorView.setText(noRecord);
        } else {
            userslistView.setVisibility(View.VISIBLE);
        }
        if (userslistView instanceof DragSortListView) {
            ((DragSortListView) userslistView).setDragEnabled(true);
        }

        if (userslistView instanceof DragSortListView) {
            ((DragSortListView) userslistView).setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // This moves one item to the dropped position. Dropping from 0 to 3
                    // on [A,B,C,D] gives [B,C,D,A]. The new order is then saved, because
                    // getCheckedUsers follows list order.
                    users.add(to, users.remove(from));
                    // The adapter is replaced after the move so the rows redraw in the new order
                    // and the height is worked out again.
                    adapter.setUsers(users);
                    adapter = new UsernameAdapter(activity, users, users.size());
                    userslistView.setAdapter(adapter);
                    GeneralMethods.setListViewHeightBasedOnChildren(userslistView);
                    startSaveTask();
                }

                private void startSaveTask() {
                    // Each drop starts its own save task with the order as it stands at that
                    // moment.
                    new SaveUsersTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            });
        }
    }
}
