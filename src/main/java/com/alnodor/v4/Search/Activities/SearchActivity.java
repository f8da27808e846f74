/*
 * Shows the search results screen. It reads the query from the "search" or "query" extra and works
 * out from the extras whether it was opened from an event screen or a work-address screen. It then
 * adds a SearchResultsFragment tagged "localsearchfragment". A query submitted in the toolbar
 * SearchView replaces any local or server results fragment with a new local one. The voice menu
 * item starts speech recognition with request code 1. onActivityResult either relaunches this
 * activity with a new search or opens CreateEventActivity. Static flags are shared by every
 * instance and are reset in onCreate. The activity is registered on the Otto bus between onCreate
 * and onDestroy.
 */
package com.alnodor.v4.Search.Activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Fragments.AddNewPropertyDialogFragment;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.SlowInternetConnection;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Fragments.SearchResultsFragment;
import com.alnodor.v4.Search.Fragments.SearchServerResultsFragment;
import com.alnodor.v4.TopActivity;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import com.squareup.otto.Subscribe;

/**
 * onCreate uses toolbar and addButton straight after super.onCreate, so both must already be
 * injected at that point.
 */
@ContentView(R.layout.search_host_activity)
public class SearchActivity extends TopActivity {

    /**
     * Static, so every instance and any other class see the same value; this activity only ever
     * sets it to false, in onCreate, on the Back key and on Up.
     */
    public static boolean backPressedFlag = false;
    /**
     * Never reset here, unlike the other static flags; the Up handler reads it, and when it is
     * true and fromEventScreen is false, Up starts NavigationActivity.
     */
    public static boolean openedFromNavigation = false;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.add)
    AddFloatingActionButton addButton;

    private String searchQuery;
    private String workAddress;


    /**
     * Reset to true in each onCreate and set to false when an event-screen extra is present; it is
     * passed as the last argument to AddNewPropertyDialogFragment.
     */
    public static boolean allowAddProperty = true;
    /**
     * Copied from the extras in onCreate and forwarded unchanged whenever a voice search
     * relaunches this activity, so the new instance keeps the event-screen context.
     */
    public String jobEventScreen;
    public String estimateEventScreen;

    /**
     * Built in onCreate with no title bar and the voice_commends_list layout; voiceList is the
     * ListView found inside that dialog.
     */
    Dialog voiceDialog;
    ListView voiceList;

    /**
     * Opens the add dialog only if PermissionsHelper allows adding for the CUSTOMERS type;
     * otherwise it shows the permission error toast.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            if (PermissionsHelper.canAdd(SearchActivity.this, Types.CUSTOMERS.toString())) {
                AddNewPropertyDialogFragment addDialog = AddNewPropertyDialogFragment.newInstance("fromaddjob" ,workAddress, true, allowAddProperty);
                addDialog.show(getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(SearchActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }

    };





    /**
     * Handles only request code 1, the code startVoiceRecognition uses. Any exception in the
     * block, such as null data when recognition returns nothing, is swallowed, and no action
     * follows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {


            try {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Only the first match is used; startVoiceRecognition asks for at most one result.
                String voiceCommand = matches.get(0).toString();
                //discard apostrophes from speech engine output
                voiceCommand = voiceCommand.replace("'","");

                // The "search" test comes first, so "search for job" becomes a search and not a
                // create command.
                if (voiceCommand.toLowerCase().contains("search")) {

                    // This instance is finished and a fresh one started, so the new query goes
                    // through onCreate with the forwarded extras.
                    this.finish();
                    Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                    // Worked example: "Search for John" is lowercased to "search for john". The
                    // whole words "search" and "for" are removed, leaving "  john", and onCreate
                    // trims that to "john". The word boundaries keep "research" intact.
                    intent.putExtra("search", voiceCommand.toLowerCase().replaceAll("\\bsearch\\b", "").toLowerCase().replaceAll("\\bfor\\b", "").toString());
                    intent.putExtra("job_event_screen", jobEventScreen);
                    intent.putExtra("estimate_event_screen", estimateEventScreen);
                    intent.putExtra("workaddress", workAddress);
                    startActivity(intent);


                } else if ((voiceCommand.toLowerCase().contains("create") || voiceCommand.toLowerCase().contains("add")) && (voiceCommand.toLowerCase().contains("estimate") || voiceCommand.toLowerCase().contains("job"))) { // if voice command contains create or add and job or estimate

                    // The type checks below test the command as spoken, not lowercased. "estimate"
                    // wins when both words appear, giving EventType 2, while "job" gives 3. If
                    // neither matches in that case, no EventType extra is added. This activity is
                    // not finished in this branch.
                    Intent intent = new Intent(SearchActivity.this, CreateEventActivity.class);

                    if (voiceCommand.contains("estimate")) {
                        intent.putExtra("EventType", 2);
                    } else if (voiceCommand.contains("job")) {
                        intent.putExtra("EventType", 3);
                    }

                    // The start time is today at 09:00:00.000 in the device's time zone, passed as
                    // epoch milliseconds.
                    Calendar startTime = Calendar.getInstance();

                    startTime.set(Calendar.HOUR_OF_DAY, 9);
                    startTime.set(Calendar.MINUTE, 0);
                    startTime.set(Calendar.SECOND, 0);
                    startTime.set(Calendar.MILLISECOND, 0);
                    long mSelectedStartTime = startTime.getTimeInMillis();

                    intent.putExtra("startTime", mSelectedStartTime);
                    startActivity(intent);

                } else {
                    // Any other command is searched for word for word: it is neither lowercased
                    // nor stripped here, and onCreate only trims it.
                    this.finish();
                    Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                    intent.putExtra("search", voiceCommand);
                    intent.putExtra("job_event_screen", jobEventScreen);
                    intent.putExtra("estimate_event_screen", estimateEventScreen);
                    intent.putExtra("workaddress", workAddress);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Unregistering here pairs with the register call in onCreate, so the bus stops delivering
     * events to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);

        //handle search and query intents
        Intent intent = getIntent();
        // The "query" extra is read after "search", so when both are present "query" wins. With
        // neither present, searchQuery stays null and is passed to the fragment as null.
        if(getIntent().getStringExtra("search") != null) {
            searchQuery = intent.getStringExtra("search");
            searchQuery = searchQuery.trim();
        }

        if(getIntent().getStringExtra("query") != null) {
            searchQuery = intent.getStringExtra("query");
            searchQuery = searchQuery.trim();
        }

        // These statics outlive instances, so they are reset before this instance's extras are
        // applied.
        fromEventScreen = false;
        backPressedFlag = false;
        allowAddProperty = true;

        //check if screen was opened from add job or create estimate screens
        jobEventScreen = intent.getStringExtra("job_event_screen");
        estimateEventScreen = intent.getStringExtra("estimate_event_screen");
        // Either event-screen extra marks the screen as opened from an event, which also turns off
        // adding a property in the add dialog.
        if (intent.getStringExtra("estimate_event_screen") != null ||  intent.getStringExtra("job_event_screen") != null)
            fromEventScreen = true;
        if (fromEventScreen)
            allowAddProperty = false;


        // The add button is visible by default; only the "fromworkaddress" marker below hides it.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(addClickListener);

        //check if screen was open from add new work address screen
        if (intent.getStringExtra("workaddress") != null)
            workAddress = intent.getStringExtra("workaddress");

        if (DBHelper.nullToEmpty(workAddress).equals("fromworkaddress")) {

            addButton.setVisibility(View.GONE);

        }

        toolbar.setTitle(getString(R.string.search_results_for) + " " + searchQuery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The results fragment is added only on a fresh start; on recreation the fragment manager
        // restores the tagged fragment itself.
        loadResults(savedInstanceState);


        // The voice dialog is prepared here, but nothing in this class shows it.
        voiceDialog = new Dialog(SearchActivity.this);
        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceDialog.setContentView(R.layout.voice_commends_list);
        voiceList = (ListView) voiceDialog.findViewById(R.id.voicelist);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search_btn);
        MenuItem voiceMenuItem = menu.findItem(R.id.voice_btn);
        voiceMenuItem.setVisible(true);


        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        // Returning false from onQueryTextSubmit lets SearchView also run its default action. With
        // this searchable info, that action sends an ACTION_SEARCH intent whose query extra key is
        // "query", the key onCreate reads.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        voiceMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                startVoiceRecognition();
                // Returning false leaves the menu free to run its default handling after starting
                // recognition.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {


                // Both result fragments are removed before the new one is added, so the container
                // holds a single fragment tagged "localsearchfragment".
                SearchResultsFragment localResults = (SearchResultsFragment) getSupportFragmentManager().findFragmentByTag("localsearchfragment");
                SearchServerResultsFragment serverResults = (SearchServerResultsFragment) getSupportFragmentManager().findFragmentByTag("searchfromserverfragment");

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (serverResults != null)
                transaction.remove(serverResults);

                if (localResults != null)
                transaction.remove(localResults);


                // The trimmed query is passed with the current fromEventScreen and workAddress, so
                // a typed search keeps the same context as the initial one.
                transaction.add(R.id.search_list_fragment, SearchResultsFragment.newInstance(query.trim(), fromEventScreen,workAddress), "localsearchfragment").commit();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks text changes as handled, so typing alone does not search.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            backPressedFlag = false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Up has three cases. Opened from navigation and not from an event screen, it starts
     * NavigationActivity without finishing. From an event screen it finishes. Otherwise it behaves
     * like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            backPressedFlag = false;

            if (openedFromNavigation && !fromEventScreen)
                startActivity(new Intent(this, NavigationActivity.class));
            else if (fromEventScreen)
                finish();
            else
                onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // receive events when the app connects to slow internet connection
    @Subscribe
    public void onSlowInternetConnectionEvent(SlowInternetConnection event) {

        // A slow-connection event with a url shows that url in a long toast; an event without one
        // is ignored.
        if (event.url != null)
            Toast.makeText(this, event.url, Toast.LENGTH_LONG).show();

    }



    /**
     * A non-null bundle means the activity is being recreated, so adding again would stack a
     * second fragment with the same tag.
     */
    void loadResults(Bundle savedInstanceState) {

        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.search_list_fragment, SearchResultsFragment.newInstance(searchQuery, fromEventScreen, workAddress), "localsearchfragment").commit();

        }
    }

    /**
     * Request code 1 must match the check in onActivityResult; free-form language with a single
     * result feeds the command parsing there.
     */
    public void startVoiceRecognition() {

        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, SearchActivity.this.getString(R.string.search_command));
        i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        startActivityForResult(i, 1);

    }


    /**
     * Static and reset in each onCreate; it is set from the event-screen extras, passed to every
     * SearchResultsFragment and read by the Up handler.
     */
    public static boolean fromEventScreen = false;



}
