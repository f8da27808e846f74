/*
 * Lets the user pick one diary user from a dialog list and saves that choice. A loader fetches the
 * diary users into the users field in the background and ticks the saved user, or the logged-in
 * user if none is saved. onLoadFinished sorts the list by first name and attaches the adapter.
 * Taps keep at most one user ticked. Save writes the first ticked user's id and diary colour to
 * preferences, then posts MobileUserSelectedEvent on the Otto bus. The fragment listens on that
 * bus only between onResume and onPause, and during that time usersChanged may replace the list.
 */
package com.alnodor.v4.Diary.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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
import com.alnodor.v4.Diary.OttoEvents.MobileUserSelectedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Reminders.Adapters.SingleUserNameAdapter;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MobileDiaryUserListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Set in onAttach and used as the Context for the loader, the adapter and every preference
     * read or write, so all of those need the fragment to be attached first.
     */
    private FragmentActivity activity;

    @BindView(R.id.errorView)
    TextView errorView;

    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.listRecords)
    ListView userslistView;
    SingleUserNameAdapter adapter;

    /**
     * Shared by the loader, onLoadFinished, the click listener, Save and usersChanged. It is null
     * until the first load or bus event fills it.
     */
    ArrayList<User> users;

    public MobileDiaryUserListFragment() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance across configuration changes, so the loaded users and their ticks
        // survive instead of being reloaded by a new instance.
        setRetainInstance(true);
    }

    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        @SuppressLint("StaticFieldLeak") AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(activity) {

            @Override
            public Query loadInBackground() {
                String diaryViewName = DiaryViews.getDiaryViews();
                // getExistingView returns null when the view is not registered. The createQuery
                // call below then throws inside the try, and users is left unset.
                com.couchbase.lite.View diaryView = App.getDatabase().getExistingView(diaryViewName);

                try {
                    String userid = GeneralMethods.getPreferenceString(activity, "userId");
                    diaryView.createQuery().setKeys(GeneralMethods.makeStringPairKey(userid, Types.DIARYPREFERENCES.toString()));
                    users = DBHelper.getDiaryUsers(null, activity, new ArrayList<User>());
                    // A null preference means no user has been saved yet, so the logged-in userId
                    // is matched instead.
                    String selected_user_id = GeneralMethods.getPreferenceString(activity, "selected_user_diary");
                    // Tick the saved diary user, or the logged-in user when none is saved
                    for (int j = 0; j < users.size(); j++) {
                        if (selected_user_id != null) {
                            // Ids are compared as ints, so the stored string must parse. For
                            // example, a saved "12" ticks only the user with id 12 and unticks the
                            // rest. A non-numeric value throws and ends the loop, leaving the
                            // remaining users untouched.
                            if (users.get(j).getUser_id() == Integer.parseInt(selected_user_id)) {
                                users.get(j).setBoxchecked(true);
                            } else {
                                users.get(j).setBoxchecked(false);
                            }
                        } else {
                            if (users.get(j).getUser_id() == Integer.parseInt(GeneralMethods.getPreferenceString(activity, "userId"))) {
                                users.get(j).setBoxchecked(true);
                            } else {
                                users.get(j).setBoxchecked(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only printed. users then holds whatever the fetch returned,
                    // or stays null if the fetch itself failed.
                    e.printStackTrace();
                }
                // The Query result is always null; onLoadFinished reads the users field instead of
                // its data argument.
                return null;
            }
        };
        // AsyncTaskLoader does not start loading on its own when created, so forceLoad begins the
        // background work.
        loader.forceLoad();
        return loader;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.userslist_layout, container, false);
        //Reference the Views
        dialogtoolbarView = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Removes the dialog's default title so the toolbar serves as the header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        // Loader id 0 reuses an existing loader if this retained fragment already has one.
        // forceLoad then starts a fresh background load in either case.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    void setupToolbar() {

        //Setup Up toolbar
        dialogtoolbarView.setTitle(getString(R.string.header_userslist));
        dialogtoolbarView.inflateMenu(R.menu.dialog_save_userlist);
        // Hides the menu's empty action in this dialog.
        dialogtoolbarView.getMenu().findItem(R.id.empty).setVisible(false);
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.cancel) {
                    dismiss();
                    return false;
                } else if (itemId != R.id.save) {
                    return false;
                } else {
                    // Only the first ticked user is saved. If no user is ticked, nothing is stored
                    // or posted, but the dialog still closes.
                    for (int i = 0; users != null && i < users.size(); i++) {
                        if (Boolean.valueOf(users.get(i).isBoxchecked())) {
                            GeneralMethods.savePreferenceString(activity, "selected_user_diary", String.valueOf(users.get(i).getUser_id()));
                            GeneralMethods.savePreferenceInt(activity, "colourondiary", users.get(i).getDiarycolor());
                            // Otto delivers the post synchronously, so subscribers run before the
                            // dismiss below.
                            AndroidBusProvider.getInstance().post(new MobileUserSelectedEvent(true));
                            break;
                        }
                    }

                    dismiss();
                    return false;
                }
            }
        });
    }

    @Subscribe
    public void usersChanged(MobileUserSelectedEvent mobileUserSelectedEvent) {
        // Events are ignored once the fragment is no longer added. An event with a null list keeps
        // the current one.
        if (isAdded()) {
            ArrayList<User> users = mobileUserSelectedEvent.users;
            if (users != null) {
                this.users = users;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so bus events reach this fragment only while it is
        // resumed.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onPause();
    }


    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // A null list leaves the adapter unset, so the list view stays as inflated. An empty list
        // shows the no-records message.
        if (users != null) {
            if (users.size() > 0) {
                // Sorts by first name using String.compareTo, which is case-sensitive, so "Zed"
                // sorts before "alice".
                Collections.sort(this.users, new Comparator<User>() {
                    @Override
                    public int compare(User lhs, User rhs) {
                        return lhs.getFirstname().compareTo(rhs.getFirstname());
                    }
                });
                try {
                    adapter = new SingleUserNameAdapter(activity, users, users.size());
                    userslistView.setAdapter(adapter);
                    userslistView.setItemsCanFocus(true);
                    userslistView.setOnItemClickListener(itemClickListener);
                    GeneralMethods.setListViewHeightBasedOnChildren(userslistView);
                    // With a non-empty list, this call only makes the list visible and turns
                    // dragging off.
                    showEmptyState();
                } catch (Exception e) {
                    // A failure while attaching the adapter is only logged, and the list may then
                    // stay without an adapter.
                    Log.d("Error set Adapter", "Error to set User List Adapater", e);
                }
            } else {
                showEmptyState();
            }

        }
    }

    /**
     * Toggles the tapped row's checkbox and its model flag, then clears every other user in both
     * the model and adapter.boxStates. For example, with user 0 ticked, tapping row 1 leaves only
     * row 1 ticked, and tapping row 1 again leaves none ticked.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final CheckBox chkBox = (CheckBox) view.findViewById(R.id.user_checkbox);
            if (chkBox.isChecked()) {
                chkBox.setChecked(false);
                users.get(position).setBoxchecked(false);

            } else {
                chkBox.setChecked(true);
                users.get(position).setBoxchecked(true);

            }
            // Only one user can be selected at a time
            for (int i = 0; i < users.size(); i++) {
                if (i != position) {
                    users.get(i).setBoxchecked(false);
                    adapter.boxStates.set(i, false);
                }
            }
            // Redraws the rows so the cleared checkboxes show as unticked.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows the no-records message only for a non-null empty list; in every other case it just
     * makes the list visible. Dragging is turned off whenever the list is a DragSortListView.
     */
    public void showEmptyState() {
        //Show or Hide Error Message
        if (users != null && users.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            userslistView.setVisibility(View.GONE);
            String message = getString(R.string.error_no_records_added);
            errorView.setText(message);
        } else {
            userslistView.setVisibility(View.VISIBLE);
        }
        //Disable Sorting
        if (userslistView instanceof DragSortListView) {
            ((DragSortListView) userslistView).setDragEnabled(false);
        }
    }
}
