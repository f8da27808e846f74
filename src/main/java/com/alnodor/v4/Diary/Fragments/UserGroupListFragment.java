/*
 * Lets the user pick user groups for the diary preferences document and saves the choice back to
 * that document. onViewCreated shows a progress view and starts an AsyncTaskLoader. The loader
 * queries Couchbase Lite and fills the shared fields userGroups, checkedGroupIds, users and
 * document rather than returning a result. onLoadFinished then binds the adapter and toolbar from
 * those fields. While the list is open, usersChanged receives bus events that replace userGroups
 * and recompute checkedGroupIds. Save runs SaveTask, which calls saveUserGroups off the main
 * thread and dismisses the dialog only if that save succeeded.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Adapters.UserGroupsAdapter;
import com.alnodor.v4.Diary.OttoEvents.UserGroupSelectedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DiaryPreferencesCorrupt;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog listing the user groups that can be selected for the diary preferences.
 */
public class UserGroupListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * These annotated fields are filled by UserGroupListFragment_ViewBinding from the inflated
     * layout.
     */
    @BindView(R.id.listRecords)
    ListView usergroup_listview;

    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.errorView)
    TextView errorView;

    UserGroupsAdapter adapter;
    /**
     * Replaced wholesale by each load and by each usersChanged event; the adapter is built from
     * whichever list is current when onLoadFinished runs.
     */
    ArrayList<UserGroup> userGroups = new ArrayList<>();

    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;

    @BindView(R.id.progress_layout)
    LinearLayout progrss_linear;

    /**
     * Every diary user, loaded in loadInBackground; buildUsersList keeps only those in a checked
     * group.
     */
    ArrayList<User> users;

    /**
     * Set when a query row has no document; onLoadFinished then posts DiaryPreferencesCorrupt and
     * shows a toast.
     */
    boolean documentMissing = false;

    /**
     * The preferences document from the last query row; saveUserGroups updates it and does nothing
     * while it is null.
     */
    Document document;

    /**
     * Ids of the ticked groups. They decide which users go into users_list and whether Save is
     * shown.
     */
    List<Integer> checkedGroupIds = new ArrayList<>();
    /**
     * The entry read from the spinner options for the USERGROUPS type, one string per group, each
     * resolved to properties through getDocumentUserProperties.
     */
    ArrayList<String> userGroupStrings;

    /**
     * Written on the SaveTask thread and read in onPostExecute; it is reset at the start of every
     * save.
     */
    boolean saveFailed = false;


    /**
     * Builds the users_list value saved into the preferences document, with one entry per user
     * whose group id is in checkedGroupIds. Each entry is keyed by the user's index in users as a
     * string, so keys can skip numbers. For example, users at indexes 0, 1 and 2 with group ids
     * "3", "" and "5", and checkedGroupIds [5], give one entry keyed "2". The LinkedHashMap keeps
     * the users' order.
     */
    LinkedHashMap<String, Map<String, String>> buildUsersList() {
        LinkedHashMap<String, Map<String, String>> users_list = new LinkedHashMap<>();

        for (int i = 0; i < this.users.size(); i++) {

            Map<String, String> attendees = new HashMap<>();

                // Users with no group id are skipped before parsing, because Integer.parseInt
                // would throw NumberFormatException on an empty string.
                if (!this.users.get(i).getUsergroup_id().equals("")) {
                    if (checkedGroupIds.contains(Integer.parseInt(this.users.get(i).getUsergroup_id()))) {
                        attendees.put("checked", "1");
                        attendees.put("userid", String.valueOf(this.users.get(i).getUser_id()));
                        attendees.put("user_group_id", this.users.get(i).getUsergroup_id());
                        attendees.put("user_group_uuid", this.users.get(i).getUsergroup_uuid());
                        attendees.put("name", this.users.get(i).getFirstname() + " " + this.users.get(i).getSurname());
                        attendees.put("uuid", String.valueOf(this.users.get(i).getUuid()));
                        users_list.put(String.valueOf(i), attendees);

                }
            }
        }

        return users_list;


    }


    /**
     * Runs on the main thread after loadInBackground. data is always null, so everything here
     * comes from the fields the loader filled.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

        if (documentMissing) {
            AndroidBusProvider.getInstance().post(new DiaryPreferencesCorrupt("yes"));
            Toast.makeText(getActivity(), "User group error", Toast.LENGTH_LONG).show();
        }

        if (userGroups != null && userGroups.size() > 0) {
            try {

                adapter = new UserGroupsAdapter(getActivity(), userGroups, userGroups.size());
                usergroup_listview.setAdapter(adapter);
                usergroup_listview.setItemsCanFocus(true);

                // Sizes the ListView to the height of all its rows.
                GeneralMethods.setListViewHeightBasedOnChildren(usergroup_listview);

                updateEmptyState();

            } catch (Exception e) {
                // If binding the adapter fails, the error is only logged; the progress views are
                // still hidden below.
                Log.d("Error set Adapter", "Error to set User List Adapater", e);
            }

        } else {
            updateEmptyState();
        }

        // Both branches reach here, so the progress views are always hidden and the toolbar is
        // always set up once loading ends.
        progrss_linear.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.GONE);

        setupToolbar();

    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    /**
     * Shows the no-records message only when the list exists and is empty. A null list falls to
     * the else branch and leaves the ListView visible.
     */
    public void updateEmptyState() {
        if (userGroups != null && userGroups.size() == 0) {
            errorView.setVisibility(View.VISIBLE);

            usergroup_listview.setVisibility(View.GONE);
            String errorText = getString(R.string.error_no_records_added);
            errorView.setText(errorText);
        } else {
            usergroup_listview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds the title and the dialog_save menu. Save starts hidden when no group was checked at
     * load time.
     */
    void setupToolbar() {

        dialogtoolbarView.setTitle(getString(R.string.header_usergroupslist));
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        // If the menu has no save item, findItem returns null; the catch swallows the resulting
        // exception so the click listener is still set.
        try {
            if (checkedGroupIds.size() == 0) {
                dialogtoolbarView.getMenu().findItem(R.id.save).setVisible(false);
            }
        } catch (Exception e) {

        }

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.cancel:
                        dismiss();
                        break;

                    case R.id.save:
                        // Checked again because usersChanged may have emptied checkedGroupIds
                        // after the menu was shown. THREAD_POOL_EXECUTOR lets the task run without
                        // waiting behind other AsyncTasks.
                        if (checkedGroupIds.size() != 0) {
                            new SaveTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_select_group), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });


    }


    /**
     * Runs on the SaveTask thread. Couchbase Lite's Document.update applies the updater to a new
     * revision and saves it, calling the updater again if the save conflicts.
     */
    void saveUserGroups() {

        if (document != null) {
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // If the fragment is detached, the properties are left unchanged, but
                        // returning true still lets the revision be saved.
                        if (getActivity() != null) {
                            Map<String, Object> updatedProperties = newRevision.getUserProperties();
                            updatedProperties = DBHelper.putSyncMetadata(getActivity(), false, false, updatedProperties);
                            updatedProperties.put("users_list", buildUsersList());

                            Map<Object, Object> user_groups_uuids = new HashMap<>();
                            Map<Object, Object> user_groups = new HashMap<>();

                            // Both maps are keyed by the group's position in userGroups, so the
                            // Integer keys have gaps for unticked rows; if rows 0 and 2 are
                            // ticked, the keys are 0 and 2. The loader later parses the
                            // user_groups values back into checkedGroupIds.
                            for (int j = 0; j < userGroups.size(); j++) {
                                if (userGroups.get(j).isBoxchecked()) {
                                    user_groups.put(j, String.valueOf(userGroups.get(j).getUsergroup_id()));
                                    user_groups_uuids.put(j, String.valueOf(userGroups.get(j).getUuid()));
                                }
                            }

                            updatedProperties.put("user_groups_uuids", user_groups_uuids);
                            updatedProperties.put("user_groups", user_groups);

                            newRevision.setUserProperties(updatedProperties);
                        }
                        return true;
                    }
                });
            } catch (CouchbaseLiteException e) {
                if ((e != null) && (e.getCBLStatus() != null)) {
                    int status = e.getCBLStatus().getCode();
                    // 409 is a revision conflict and is logged with the document id; other
                    // failures are printed.
                    if (status == 409) {
                        Log.e("DiaryApp", "Conflict for " + document.getId());
                    }
                }
                // Any CouchbaseLiteException marks the save as failed, so onPostExecute keeps the
                // dialog open.
                saveFailed = true;
                e.printStackTrace();
            }

        }


    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and the data already loaded into its fields, is kept across
        // configuration changes.
        setRetainInstance(true);

    }



    /**
     * The loader is started here with forceLoad; its only output is the set of fields it fills.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader<Query> cursorLoader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                // Both lists are replaced at the start of each load so that a reload does not
                // append duplicates.
                userGroups = new ArrayList<>();
                checkedGroupIds = new ArrayList<>();

                String viewDiaries = DiaryViews.getDiaryViews();
                com.couchbase.lite.View diaryView = App.getDatabase().getExistingView(viewDiaries);
                try {
                    String userId = GeneralMethods.getPreferenceString(getActivity(), "userId");
                    Query queryUsers = diaryView.createQuery();
                    // Selects the preferences rows keyed by the current user id paired with the
                    // DIARYPREFERENCES type.
                    queryUsers.setKeys(GeneralMethods.makeStringPairKey(userId, Types.DIARYPREFERENCES.toString()));


                    users = new ArrayList<>();
                    users = DBHelper.getDiaryUsers(null, getActivity(), new ArrayList<User>());

                    QueryEnumerator results = null;
                    try {
                        results = queryUsers.run();

                        if (results != null) {
                            if (results.getCount() > 0) {
                                // document ends up holding the last row's document, which is the
                                // one saveUserGroups will update.
                                while (results.hasNext()) {
                                    QueryRow row = results.next();
                                    document = row.getDocument();


                                    if (document != null) {

                                        Map<String, Object> properties = document.getProperties();
                                        if (properties != null) {
                                            LinkedHashMap<String, Map<String, String>> usersList = (LinkedHashMap<String, Map<String, String>>) properties.get("users_list");
                                            // checkedGroupIds is filled only when the document
                                            // also has a users_list; a user_groups entry without
                                            // one is ignored.
                                            if (usersList != null) {

                                                try {

                                                    Map<String, String> groups = (Map) properties.get("user_groups");
                                                    if (groups != null) {
                                                        for (String group_id : groups.values()) {
                                                            // A value that is not numeric throws inside the
                                                            // inner try; the ids already added before it are
                                                            // kept.
                                                            checkedGroupIds.add(Integer.parseInt(group_id));
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                        }

                                    } else {
                                        documentMissing = true;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failed preferences query is only printed, and loading continues with
                        // the group list.
                        e.printStackTrace();
                    }

                    HashMap<Integer, Object> options = DBHelper.getSpinnerOptions(getActivity(), Types.USERGROUPS.toString());
                    // The entry under key 2 of the returned options is read as the list of group
                    // strings.
                    userGroupStrings = (ArrayList<String>) options.get(2);

                    // keep only the groups that have users
                    ArrayList<String> userGroupStringsFiltered = new ArrayList<>();
                    // Runs one users-by-group query per group. A group stays only if the view
                    // returns at least one row for its id.
                    for (int i = 0; i < userGroupStrings.size(); i++) {
                        Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(userGroupStrings.get(i));
                        Object user_group_id = properties.get("id");

                        String viewUsersbyGroup = DiaryViews.getUsersByUserGroup();
                        com.couchbase.lite.View existingView = App.getDatabase().getExistingView(viewUsersbyGroup);

                        try {
                            List keys = new ArrayList();
                            keys.add(user_group_id);

                            Query query = existingView.createQuery();
                            query.setKeys(keys);

                            results = query.run();

                            // A group is kept only if the view has at least one row for its id; a
                            // failed query is logged and drops the group.
                            if (results != null && results.getCount() != 0) {
                                userGroupStringsFiltered.add(userGroupStrings.get(i));
                            }
                        } catch (Exception e) {
                            Log.e("DiaryApp", "Users by group query failed", e);
                        }
                    }

                    for (int i = 0; i < userGroupStringsFiltered.size(); i++) {
                        // The id may be stored as a String or an Integer; any other type leaves
                        // the id at the 0 passed to the constructor.
                        UserGroup usergroup = new UserGroup("", "", 0);

                        Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(userGroupStringsFiltered.get(i));

                        String uuid = (String) properties.get("uuid");
                        String descriptionText = (String) properties.get("descriptionText");
                        Object user_group_id = properties.get("id");


                        if (user_group_id instanceof String) {
                            usergroup.setUsergroup_id(Integer.parseInt(user_group_id.toString()));

                        } else if (user_group_id instanceof Integer) {
                            usergroup.setUsergroup_id((Integer) user_group_id);

                        }

                        // Ticks groups whose id was saved in user_groups, so the adapter shows the
                        // earlier selection.
                        if (checkedGroupIds != null && checkedGroupIds.size() > 0) {
                            if (checkedGroupIds.contains(usergroup.getUsergroup_id())) {
                                usergroup.setBoxchecked(true);
                                usergroup.setSelected(true);
                            }
                        }

                        usergroup.setUuid(uuid);
                        usergroup.setUsergroup_name(descriptionText);

                        userGroups.add(usergroup);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The loader's result is always null; onLoadFinished reads the fields instead.
                return null;
            }
        };
        cursorLoader.forceLoad();
        return cursorLoader;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.userslist_layout, container, false);

        dialogtoolbarView = (Toolbar) view.findViewById(R.id.toolbar);
        // Removes the dialog's title bar; the toolbar provides the title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // usersChanged only receives bus events while the fragment is resumed, because it is
        // registered here and unregistered in onPause.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // The progress views stay visible until onLoadFinished hides them.
        progrss_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);


        getLoaderManager().initLoader(0, null, this).forceLoad();

    }


    /**
     * Takes the event's list as the current one and rebuilds checkedGroupIds from its ticked rows.
     * For example, rows with ids 3, 5 and 7 where 5 and 7 are ticked give [5, 7]. Events that
     * arrive while the fragment is not added are ignored.
     */
    @Subscribe
    public void usersChanged(UserGroupSelectedEvent event) {
        if (isAdded()) {
            userGroups = event.userGroups;
            checkedGroupIds = new ArrayList<>();

            if (userGroups != null && userGroups.size() > 0) {
                for (int i = 0; i < userGroups.size(); i++) {
                    if (userGroups.get(i).isBoxchecked()) {
                        checkedGroupIds.add(userGroups.get(i).getUsergroup_id());
                    }
                }
            }
        }
    }

    /**
     * Saves off the main thread. onPostExecute dismisses on the main thread once the save returns,
     * or shows an error and keeps the dialog open if it failed.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * The Activity captured when the task is created, used for the failure toast.
         */
        private Context context;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that a failure from an earlier save does not block dismissing after
            // this one.
            saveFailed = false;
            saveUserGroups();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after saveUserGroups has returned.
            if (saveFailed) {
                Toast.makeText(context, "Save failed", Toast.LENGTH_LONG).show();
            } else {
                dismiss();
            }

            super.onPostExecute(result);
        }


    }
}
