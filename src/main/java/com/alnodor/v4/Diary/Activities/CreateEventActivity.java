/*
 * Shows the screen for creating a diary entry. On first creation it reads the launching intent and
 * places one add-event fragment into the fragment container, picked by the integer EventType
 * extra: 1 for a normal event, 2 for an estimate, 3 for a job. Times, title, engineer and contact
 * details come from intent extras, or for estimates from a parcelled Event. If no contact name is
 * supplied, loadContactName builds one from the stored contact document. The job, property and
 * contact fields are filled in by showCreateFragment and loadContactName before the fragment
 * factories receive them.
 */
package com.alnodor.v4.Diary.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.DiaryEstimateAddEvent;
import com.alnodor.v4.Diary.Fragments.DiaryJobAddEvent;
import com.alnodor.v4.Diary.Fragments.DiaryNormalEventAddEditFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;

import java.util.Map;

import roboguice.inject.ContentView;

/**
 * The layout comes from RoboGuice's ContentView annotation rather than a setContentView call in
 * onCreate.
 */
@ContentView (com.alnodor.v4.R.layout.activity_create_event)
public class CreateEventActivity extends TopActivity
implements INavigationItemSelected{

    @Override
    public void onItemSelected(String tag) {
        // Navigation selections are ignored here; the call only writes a debug log entry with an
        // empty tag and message.
        Log.d("","");
    }

    Toolbar toolbar;

    // These start as empty strings, but showCreateFragment can overwrite them with null when an
    // intent extra is missing. Code that reads them checks for null or goes through nullToEmpty.
    String jobUuid = "";
    String propertyUuid = "";
    String contactName = "";
    String contactUuid = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The fragment is built only on a fresh start. After a configuration change the fragment
        // manager restores the fragment already placed, and building here would replace it with a
        // new one made from the intent.
        if (savedInstanceState == null) {
            showCreateFragment();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newer intent so later getIntent calls return it. showCreateFragment is not
        // rerun, so the fragment on screen still reflects the intent it was built from.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow enabled in onCreate behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    // Builds "name surname" from the contact document whose id is in contactUuid. Nothing changes
    // if that id is null or empty, or if no properties come back. Example: name "Ann" and surname
    // "Lee" give "Ann Lee"; with no name the result is just "Lee".
    void loadContactName() {
        if (!DBHelper.nullToEmpty(contactUuid).equals("")) {
            Map<String, Object> contactProperties = GeneralMethods.getDocumentProperties(contactUuid);
            if (contactProperties != null) {

                if (contactProperties.get("name") != null) {
                    contactName = (String) contactProperties.get("name");
                }
                String surname = "";

                if (contactProperties.get("surname") != null) {
                    surname = (String) contactProperties.get("surname");
                }

                if (!DBHelper.nullToEmpty(contactName).equals("")) {
                    contactName = contactName + " " + surname;
                } else {
                    contactName = surname;
                }
            }
        }
    }

    // Commits at most one fragment. Type 1 always adds one; types 2 and 3 add one only when the
    // permission check passes; any other value, including the default 0, adds nothing.
    void showCreateFragment() {

        if (getIntent() != null) {
            int userID = 0;
            boolean allDay = false;
            String title = "";
            long startTime = 0;
            long endTime = 0;

            // A non-zero startTime extra shows that a time slot was passed in. Only then are the
            // end time, the all-day flag (the "interval" extra), title, engineer id and contact
            // extras read; otherwise they keep the defaults above.
            if (getIntent().getLongExtra("startTime", 0) != 0) {

                startTime = getIntent().getLongExtra("startTime", 0);
                endTime = getIntent().getLongExtra("endTime", 0);
                allDay = getIntent().getBooleanExtra("interval", false);
                title = getIntent().getStringExtra("eventTitle");
                userID = getIntent().getIntExtra("engineerid", 0);

                contactName = getIntent().getStringExtra("contact_name");
                contactUuid = getIntent().getStringExtra("contact_uuid");

                // The stored document is used only when no name extra was passed. loadContactName
                // does nothing if no contact uuid came with the intent either.
                if (contactName == null) {
                    loadContactName();
                }
            }


            // A userID of 0 means no engineer came with the intent. The saved diary user is used
            // only when a multiple_mobile preference exists and a selection is stored.
            if (userID == 0 && GeneralMethods.getPreferenceString(this, "multiple_mobile") != null) {
                if (GeneralMethods.getPreferenceString(this, "selected_user_diary") != null) {
                    //in multiple users mode, fall back to the user selected in the diary.
                    userID = Integer.parseInt(GeneralMethods.getPreferenceString(this, "selected_user_diary"));

                }

            }
            int eventType = getIntent().getIntExtra("EventType", 0);
            if (eventType == 1) {
                // A parcelled CalEvent takes priority, and the fragment is built from it alone;
                // the time extras read above are not used.
                if(getIntent().getParcelableExtra("CalEvent") != null) {

                    com.alnodor.v4.Diary.Google.Event event = getIntent().getParcelableExtra("CalEvent");
                    getSupportFragmentManager().beginTransaction().replace(com.alnodor.v4.R.id.fragment_container, DiaryNormalEventAddEditFragment.newInstanceFromEvent(event)).commit();
                }
                else {
                    // Without a start time, the fragment is created blank with no arguments.
                    if (startTime != 0) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, DiaryNormalEventAddEditFragment.newInstance(startTime, endTime, allDay, title, userID)).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DiaryNormalEventAddEditFragment()).commit();
                    }
                }
            }
            if (eventType == 2) {
                if(PermissionsHelper.hasPermission(this, Types.ESTIMATE.toString())){
                    jobUuid = getIntent().getStringExtra("job_uuid");
                    propertyUuid = getIntent().getStringExtra("property_uuid");

                    com.alnodor.v4.Diary.Google.Event event = getIntent().getParcelableExtra("CalEvent");

                    // For estimates, a parcelled event overrides every value read earlier,
                    // including a userID taken from preferences. Example: an intent startTime of
                    // 1000 with event.startTime 2000 gives the fragment 2000.
                    if (event != null) {
                        startTime = event.startTime;
                        endTime = event.endTime;
                        allDay = event.allDay;
                        title = event.title;
                        userID = event.engineerId;
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, DiaryEstimateAddEvent.newInstance(startTime, endTime, allDay, title, userID, propertyUuid, jobUuid, contactName)).commit();
                    } else {
                        if (startTime != 0) {
                            getSupportFragmentManager().beginTransaction().replace(com.alnodor.v4.R.id.fragment_container, DiaryEstimateAddEvent.newInstance(startTime, endTime, allDay, title, userID, propertyUuid, jobUuid, contactName)).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().replace(com.alnodor.v4.R.id.fragment_container, new DiaryEstimateAddEvent()).commit();
                        }
                    }
                }else{
                    Toast.makeText(this, this.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }

            // Unlike the estimate branch, the job and property uuids are read before the
            // permission check, and no parcelled event is consulted.
            if (eventType == 3) {
                jobUuid = getIntent().getStringExtra("job_uuid");
                propertyUuid = getIntent().getStringExtra("property_uuid");

                if (PermissionsHelper.hasPermission(this, Types.JOBS.toString())) {
                    if (startTime != 0) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                DiaryJobAddEvent.newInstance(startTime, endTime,
                                        allDay, title, userID, propertyUuid, jobUuid, contactName)).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DiaryJobAddEvent()).commit();
                    }
                }else{
                    Toast.makeText(this, this.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
