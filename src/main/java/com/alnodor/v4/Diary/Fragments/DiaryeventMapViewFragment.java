/*
 * Shows one day's diary events as coloured markers on a Google map, and opens the event's work
 * address screen when a marker is tapped. Once the map is ready, a background loader with id 12
 * works out which user or diary uuids to query and reads that day's events from Couchbase views.
 * For each event it builds an address string, geocodes it, and passes the list and a count to the
 * fragment through publishResults. onLoadFinished reads those shared fields rather than the
 * loader's Query result, sorts the events latest first, places one marker per distinct address and
 * moves the camera. Picking a date changes timeMillis and dateKey and restarts the same loader,
 * and onResume restarts it as well.
 */
package com.alnodor.v4.Diary.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GPSTracker;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.joda.time.DateTime;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import com.android.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

/**
 * This one object is the map callback, the loader callback and the marker click listener.
 * googleMap exists only after onMapReady, and onLoadFinished draws on it.
 */
public class DiaryeventMapViewFragment extends BindViewFragment implements OnMapReadyCallback, LoaderManager.LoaderCallbacks<Query>, GoogleMap.OnMarkerClickListener {
    TextView dateText;
    MapView mapView;
    /**
     * A new Geocoder with the default locale is made at the start of every load in
     * loadInBackground.
     */
    Geocoder geocoder;
    private GoogleMap googleMap;
    private View rootView;
    /**
     * One MarkerOptions object serves every marker, so position, title, icon and snippet are all
     * set again before each addMarker call.
     */
    private MarkerOptions markerOptions = new MarkerOptions();
    String fullAddress = "";
    /**
     * Position of the event at index 0 after the latest-first sort; the camera goes here when the
     * day has events.
     */
    LatLng firstEventLatLng;
    /**
     * Count of loaded events whose start date matched dateKey, written by the loader through
     * publishResults.
     */
    int eventCount = 0;
    private DatePickerDialog datePickerDialog;
    /**
     * Maps a marker key of title + ", " + snippet to that event's diary uuid; onMarkerClick
     * rebuilds the same key to find the document.
     */
    private Map<String, String> markerDiaryUuids = new HashMap<>();
    /**
     * Epoch millis of the shown day; 0 means no day has been chosen yet, and onViewCreated then
     * replaces it.
     */
    long timeMillis = 0;
    Event calEvent;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    String town;
    String county;
    String postcode;
    String fromTime;
    String toTime;
    String propertyUuid;
    String diaryUuid;
    String eventColour;
    String dateDisplay;
    /**
     * The shown day as yyyy-MM-dd; the loader keeps only events whose fromdatetime reformats to
     * exactly this string.
     */
    String dateKey;
    /**
     * Device location from GPSTracker; both stay 0 when no location is available, and they are
     * used only to centre the map on a day with no events.
     */
    double currentLatitude;
    double currentLongitude;
    IconTextView dateIcon;

    /**
     * The day's events as last published by the loader; publishResults replaces the list as a
     * whole and never merges.
     */
    List<DiaryEventDetails> eventDetails = new ArrayList<>();

    /**
     * Stores the day under the "timeMillis" argument; passing 0 makes onViewCreated fall back to
     * the date text or the current time.
     */
    public static DiaryeventMapViewFragment newInstance(long timemilis) {
        DiaryeventMapViewFragment diaryeventMapViewFragment = new DiaryeventMapViewFragment();
        Bundle args = new Bundle();
        args.putLong("timeMillis", timemilis);
        diaryeventMapViewFragment.setArguments(args);
        return diaryeventMapViewFragment;
    }

    // Method to convert #fff color to Hue -- Parameter #FFF Color
    public static BitmapDescriptor getMarkerHue(String hexColor) {
        // Only the hue is kept, because default markers are tinted by hue alone; for example
        // "#FF0000" gives hue 0 and "#00FF00" gives 120. Color.parseColor throws on an unparseable
        // string, and the caller's catch then skips that marker.
        float[] hsv = new float[3];

        int hexToColor = Color.parseColor(hexColor);
        Color.colorToHSV(hexToColor, hsv);

        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Synchronized on the fragment so that onLoadFinished reads a list and count that belong
     * together. The list goes over by reference, so items the loader adds later show up through
     * it.
     */
    private synchronized void publishResults(List<DiaryEventDetails> details, int count) {
        eventDetails = details;
        eventCount = count;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Copies the loader's results out of the shared fields under the same lock. The Query
        // argument is ignored because loadInBackground returns null on every path.
        List<DiaryEventDetails> eventDetails;
        int eventCount;
        synchronized (this) {
            eventDetails = this.eventDetails;
            eventCount = this.eventCount;
        }
        try {
            Collections.sort(eventDetails, new Comparator<DiaryEventDetails>() {
                @Override
                public int compare(DiaryEventDetails lhs,
                                   DiaryEventDetails rhs) {
                    // Sorts descending by getDateTime, so later events come first. Equal times
                    // keep their existing order.
                    return (lhs.getDateTime() > rhs.getDateTime()) ? -1
                            : (lhs.getDateTime() < rhs.getDateTime()) ? 1 : 0;
                }
            });
            // Addresses that already have a marker. Only the first event per address gets one, and
            // because the list is sorted latest first, that is the latest event at that address.
            ArrayList<String> addedaddress = new ArrayList<>();
            // Rebuilt on every load, so keys from an earlier day cannot resolve after
            // googleMap.clear removes their markers.
            markerDiaryUuids = new HashMap<>();
            googleMap.clear();
            for (int i = 0; i < eventDetails.size(); i++) {
                LatLng position = new LatLng(eventDetails.get(i).getLatitude(), eventDetails.get(i).getLongitude());
                markerOptions.position(position);
                try {
                    if (!addedaddress.contains(eventDetails.get(i).getProperty_address())) {
                        markerOptions.title(eventDetails.get(i).getProperty_address());
                        markerOptions.icon(getMarkerHue(eventDetails.get(i).getEvent_color()));
                        markerOptions.snippet((eventDetails.get(i).getTime()));
                        // The Maps API shows only one info window at a time, so the window of the
                        // last marker added stays open.
                        googleMap.addMarker(markerOptions).showInfoWindow();
                        addedaddress.add(eventDetails.get(i).getProperty_address());
                        // Key example: title "A,T,P" and snippet " (09:00 AM - 10:00 AM )" give
                        // "A,T,P,  (09:00 AM - 10:00 AM )". onMarkerClick must build the key the
                        // same way or the lookup misses.
                        markerDiaryUuids.put(markerOptions.getTitle() + ", " + markerOptions.getSnippet(), eventDetails.get(i).getDiary_uuid());
                        // The index is checked against the sorted list, so firstEventLatLng comes
                        // only from the latest event, and only when that marker was added without
                        // an exception.
                        if (i == 0) {
                            firstEventLatLng = position;
                        }
                    }
                } catch (Exception e) {
                    Log.d("DiaryeventMapViewFragment", e.getMessage());
                }
            }
            // With no events for the day, the map is cleared and centred on the device location,
            // which is (0, 0) if GPS gave none, then zoomed to 10. The early return skips
            // destroying the loader below.
            if (eventCount == 0) {
                googleMap.clear();
                Toast.makeText(getActivity(), getString(R.string.no_event_countonmap), Toast.LENGTH_LONG).show();
                LatLng position = new LatLng(currentLatitude, currentLongitude);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
                return;
            } else {
                try {
                    // Jumps to the latest event at zoom 12, then animates out to zoom 10 over 2000
                    // ms; any exception here is only logged.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstEventLatLng, 12));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
                } catch (Exception e) {
                    Log.d("DiaryeventMapViewFragment", "Error getting on add map marker");
                }
            }
            // The day's event count can exceed the number of placed markers when addresses repeat,
            // geocoding failed or adding a marker threw. For example, 5 events at 3 addresses show
            // "2 out of 5".
            if (eventCount != addedaddress.size()) {
                int eventCountDiff = eventCount - addedaddress.size();
                Toast.makeText(getActivity(), eventCountDiff + " out of " + eventCount + " " + getString(R.string.wrong_event_countonmap), Toast.LENGTH_LONG).show();
            }
            // Destroys loader 12 once its results are on the map; onResume and the date picker
            // bring it back with restartLoader.
            getLoaderManager().destroyLoader(12);
        } catch (Exception e) {
            Log.d("DiaryeventMapViewFragment", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A plain AsyncTaskLoader whose result is always null; the real output leaves through
        // publishResults. forceLoad below is what starts the background work.
        Loader<Query> query = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                geocoder = new Geocoder(getActivity(), Locale.getDefault());
                // Built here and handed to the result handler only through publishResults.
                List<DiaryEventDetails> eventDetails = null;
                int eventCount = 0;

                // Diary uuids gathered from checked users; they become the event query keys only
                // on tablets.
                ArrayList<String> valuskeys = new ArrayList<>();
                // On tablets the map shows the events of every user checked in the diary
                // preferences; on phones it shows only the signed-in engineer's events.
                if (GeneralMethods.isTablet(getActivity())) {
                    String diaryViews = DiaryViews.getDiaryViews();
                    com.couchbase.lite.View existingView = App
                            .getDatabase().getExistingView(diaryViews);
                    try {
                        String userid = GeneralMethods.getPreferenceString(getActivity(), "userId");
                        Query query = existingView.createQuery();
                        // Finds this user's diary preferences document by the pair key of the
                        // stored userId and the DIARYPREFERENCES type.
                        query.setKeys(GeneralMethods.makeStringPairKey(userid, Types.DIARYPREFERENCES.toString()));
                        QueryEnumerator enumerator = query.run();
                        if ((enumerator != null) && (enumerator.getCount() > 0)) {
                            while (enumerator.hasNext()) {
                                Document document = enumerator.next().getDocument();
                                if (document != null) {
                                    /*Saving all data in map format*/
                                    Map<String, Object> diaryPreferences = document.getProperties();
                                    if (diaryPreferences != null) {
                                        try {
                                            Map<String, Object> userslist = null;
                                            Object userslistobject = diaryPreferences
                                                    .get("users_list");
                                            // users_list is accepted only as a TreeMap or a
                                            // LinkedHashMap; any other type leaves userslist null,
                                            // and no keys are added.
                                            if (userslistobject instanceof TreeMap) {
                                                userslist = (TreeMap<String, Object>) userslistobject;
                                            } else {
                                                if (userslistobject instanceof LinkedHashMap) {
                                                    userslist = (LinkedHashMap<String, Object>) userslistobject;
                                                }
                                            }
                                            if (userslist != null) {
                                                Set<Map.Entry<String, Object>> entrys = userslist
                                                        .entrySet();
                                                Map<String, Object> userdetails = null;
                                                // Each entry value is cast to a map, and its
                                                // "checked" value to a String. A failed cast ends
                                                // the loop over users for this document through the
                                                // catch below.
                                                for (Map.Entry<String, Object> entry : entrys) {
                                                    userdetails = (Map<String, Object>) entry
                                                            .getValue();
                                                    boolean checked = GeneralMethods
                                                            .isTruthy(((String) userdetails
                                                                    .get("checked")));
                                                    int diaryUserId = GeneralMethods.toInt(userdetails
                                                            .get("userid"));
                                                    // Each checked user adds the uuid of every document
                                                    // the diary view returns for the pair key of that
                                                    // user id and DiaryViews.usersondiary.
                                                    if (checked) {
                                                    /*getting user uuids to get events*/
                                                        com.couchbase.lite.View forDiaryView = App
                                                                .getDatabase()
                                                                .getExistingView(
                                                                        diaryViews);
                                                        QueryEnumerator enumeratorForView = null;
                                                        Query diariesForDiaryView = forDiaryView
                                                                .createQuery();
                                                        diariesForDiaryView
                                                                .setKeys(GeneralMethods
                                                                        .makeStringPairKey(
                                                                                diaryUserId,
                                                                                DiaryViews.usersondiary));
                                                        try {
                                                            enumeratorForView = diariesForDiaryView
                                                                    .run();
                                                        } catch (
                                                                CouchbaseLiteException e) {
                                                            e.printStackTrace();
                                                        } catch (
                                                                Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                        while (enumeratorForView.hasNext()) {
                                                            Document documentForView = enumeratorForView
                                                                    .next()
                                                                    .getDocument();
                                                            Map<String, Object> matchingRows = documentForView
                                                                    .getProperties();
                                                            /*Adding diaries uuids*/
                                                            valuskeys
                                                                    .add((String) matchingRows
                                                                            .get("uuid"));
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.d("DiaryeventMapViewFragment", e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("DiaryeventMapViewFragment", e.getMessage());
                    }
                }
                try {
                    // The engineer uuid comes from the stored userId preference. If
                    // Integer.parseInt throws, the outer catch logs it, eventDetails stays null,
                    // and the previously published events stay in place.
                    String currentUserUuid = DBHelper.getEngineerUuid(Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId")));
                    List<String> userUuids = new ArrayList<String>();

                    String currentDateDiaryEventView = DiaryViews.getcurrentDateDiaryEventViewBYUSERUUID();

                    // The event view is queried by user or diary uuid keys and returns events for
                    // any day; the filter for the shown day is applied in code below.
                    com.couchbase.lite.View forCurrentDateDiaryEventView = GeneralMethods.getDatabase().getExistingView(currentDateDiaryEventView);
                    Query eventQuery = forCurrentDateDiaryEventView.createQuery();
                    if (!GeneralMethods.isTablet(getActivity())) {
                        userUuids.add(currentUserUuid);
                        eventQuery.setKeys(userUuids);
                    } else {
                        userUuids.addAll(valuskeys);
                        eventQuery.setKeys(userUuids);
                    }
                    QueryEnumerator enumerator;
                    try {
                        enumerator = eventQuery.run();
                        // The list and count are reset only after the query has run; if run
                        // throws, nothing is published and the old results remain.
                        eventCount = 0;
                        eventDetails = new ArrayList<DiaryEventDetails>();
                    } catch (Exception e) {
                        Log.d("DiaryeventMapViewFragment", "Error getting on current date event");
                        return null;
                    }
                    if (enumerator != null) {
                        while (enumerator.hasNext()) {
                            try {
                                // A new details object for each event. If geocoding finds no
                                // address, it is still added with the values given to this
                                // constructor plus its uuid and start time.
                                DiaryEventDetails singleEventDetails = new DiaryEventDetails("", "", 0, "", "", "", 0d, 0d);
                                Map<String, Object> userProperties = new HashMap<>();
                                Document document = enumerator.next().getDocument();
                                if (document != null) {
                                    // fullAddress and the address parts are reset for every event.
                                    // The times and colour are fields, though, so any that this
                                    // event does not set keep the previous event's values.
                                    fullAddress = "";
                                    addressLine1 = addressLine2 = addressLine3 = town = county = postcode = "";
                                    Map<String, Object> documentProperties = document
                                            .getProperties();
                                    // fromdatetime and todatetime are maps whose "date" entry is a
                                    // string in yyyy-MM-dd HH:mm:ss form, as the formats below
                                    // expect.
                                    Map<String, Object> fromDate = (Map<String, Object>) documentProperties
                                            .get("fromdatetime");
                                    Boolean shouldProcess = (Boolean) documentProperties
                                            .get("shouldProcess");
                                    String uuid = (String) documentProperties.get("uuid");

                                    try {
                                        String datetime = "";
                                        // An empty fromdatetime map leaves datetime empty. The
                                        // event goes on only if its reformatted date equals
                                        // dateKey; otherwise, or on any exception, continue skips
                                        // it without counting it.
                                        if (fromDate.size() != 0) {
                                            datetime = (String) fromDate.get("date");
                                        }
                                        if (shouldProcess != null && shouldProcess) {
                                        }
                                        String eventDate = GeneralMethods.reformatDate(datetime,
                                                "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                                        if (eventDate.equalsIgnoreCase(dateKey)) {
                                            Date formatteddate = null;
                                            SimpleDateFormat formatter = new SimpleDateFormat(
                                                    "yyyy-MM-dd' 'HH:mm:ss");
                                            try {
                                                formatteddate = formatter.parse(datetime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            singleEventDetails.setUuid(uuid);
                                            // dateTime is the parsed start in epoch millis, and
                                            // onLoadFinished sorts by it. A failed parse leaves
                                            // formatteddate null, so this line throws and the
                                            // event is skipped before eventCount++.
                                            singleEventDetails.setDateTime(formatteddate.getTime());
                                            eventCount++;
                                            // Handed over as it grows too, since placing the
                                            // address on the map can take long.
                                            publishResults(eventDetails, eventCount);
                                        } else {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        // an event whose date can't be read is skipped
                                        continue;
                                    }
                                    //from and to date and time selection for event
                                    Map<String, Object> eventToDate = (Map<String, Object>) documentProperties.get("todatetime");
                                    // fromTime and toTime become 12-hour clock strings, such as
                                    // "02:30 PM" in an English locale, for the marker snippet.
                                    if (fromDate.size() != 0) {
                                        String eventFromDate = (String) fromDate.get("date");
                                        try {
                                            fromTime = GeneralMethods.reformatDate(eventFromDate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                                        } catch (Exception e) {
                                            Log.d("DiaryeventMapViewFragment", "Error getting on date convertion");
                                        }
                                    }

                                    if (eventToDate.size() != 0) {
                                        String eventToDateString = (String) eventToDate.get("date");
                                        try {
                                            toTime = GeneralMethods.reformatDate(eventToDateString, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                                        } catch (Exception e) {
                                            Log.d("DiaryeventMapViewFragment", "Error getting on date convertion");
                                        }
                                    }

                                    propertyUuid = (String) documentProperties
                                            .get("property_uuid");
                                    diaryUuid = (String) documentProperties
                                            .get("uuid");

                                    // Address parts come from the property document when one
                                    // exists for property_uuid; otherwise they come from
                                    // property_details.fulladdress stored on the event itself.
                                    Map<String, Object> propertyDocument = GeneralMethods.getDocumentUserProperties(propertyUuid);
                                    if (propertyDocument == null) {
                                        Map<String, Object> taskDetails = (Map<String, Object>) documentProperties
                                                .get("property_details");
                                        Map<String, String> addressMap = (Map<String, String>) taskDetails
                                                .get("fulladdress");
                                        if (addressMap != null) {
                                            town = addressMap.get("town");
                                            postcode = addressMap.get("postcode");
                                            county = addressMap
                                                    .get("county");
                                            addressLine1 = addressMap
                                                    .get("addressline1");
                                            addressLine2 = addressMap
                                                    .get("addressline2");
                                            addressLine3 = addressMap
                                                    .get("addressline3");
                                        }
                                    } else {
                                        try {
                                            addressLine1 = (String) propertyDocument.get("addressline1");
                                            addressLine2 = (String) propertyDocument.get("addressline2");
                                            addressLine3 = (String) propertyDocument.get("addressline3");
                                            Object townObject = propertyDocument.get("town");
                                            Object postcodeObject = propertyDocument.get("postcode");
                                            Object countyObject = propertyDocument.get("county");
                                            // town, postcode and county may not be Strings, so
                                            // they go through toString; a null keeps the empty
                                            // string set above.
                                            if (townObject != null) {
                                                town = townObject.toString();
                                            }
                                            if (postcodeObject != null) {
                                                postcode = postcodeObject.toString();
                                            }
                                            if (countyObject != null) {
                                                county = countyObject.toString();
                                            }
                                        } catch (Exception e) {
                                            Log.d("GooglemapsActivity", "error getting on addresses");
                                        }
                                    }

                                    // Joins the non-empty parts with commas. For example,
                                    // addressLine1 "A", town "T" and postcode "P" give "A,T,P",
                                    // while an empty addressLine1 with town "T" gives ",T".
                                    if (!DBHelper.nullToEmpty(addressLine1).equals("")) {
                                        fullAddress += addressLine1;
                                    }
                                    if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                                        fullAddress += "," + addressLine2;
                                    }
                                    if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                                        fullAddress += "," + addressLine3;
                                    }
                                    if (!DBHelper.nullToEmpty(town).equals("")) {
                                        fullAddress += "," + town;
                                    }
                                    if (!DBHelper.nullToEmpty(county).equals("")) {
                                        fullAddress += "," + county;
                                    }
                                    if (!DBHelper.nullToEmpty(postcode).equals("")) {
                                        fullAddress += "," + postcode;
                                    }
                                    String userUuidFromDoc = null;
                                    userUuidFromDoc = (String) documentProperties
                                            .get("user_uuid");
                                    // The marker colour follows the event owner's colourondiary
                                    // setting, mapped through Constants.eventColours, and uses the
                                    // "cs-event-colour-default" entry when the user document has
                                    // no setting.
                                    if (!DBHelper.nullToEmpty(userUuidFromDoc)
                                            .equalsIgnoreCase("")) {
                                        Map<String, Object> userPropertiesDcument = GeneralMethods.getDocumentUserProperties(userUuidFromDoc);
                                        if (userPropertiesDcument != null) {
                                            try {
                                                String eventColourOnDiaryLocal = (String) userPropertiesDcument
                                                        .get("colourondiary");
                                                try {
                                                    if (eventColourOnDiaryLocal != null) {
                                                        eventColour = Constants.eventColours.get(eventColourOnDiaryLocal);
                                                    } else {
                                                        eventColour = Constants.eventColours.get("cs-event-colour-default");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                Log.d("DiaryeventMapViewFragment", "error getting on user color");
                                            }
                                        }
                                    }
                                }
                                // Geocodes the full address, asking for a single result; if
                                // nothing is found, the postcode alone is tried.
                                try {
                                    List<Address> foundAddressess = (ArrayList<Address>) geocoder
                                            .getFromLocationName(fullAddress, 1);
                                    if (foundAddressess == null || foundAddressess.size() == 0) {
                                        // postcode holds only this event's value, if any.
                                        foundAddressess = (ArrayList<Address>) geocoder
                                                .getFromLocationName(postcode, 1);
                                    }
                                    // At most one address is requested, so this loop sets the
                                    // event's position, address, colour, time and diary uuid once
                                    // or not at all.
                                    for (Address currentAddress : foundAddressess != null ? foundAddressess : new ArrayList<Address>()) {
                                        if (currentAddress != null) {
                                            double DiaryLocationLongitude = currentAddress.getLongitude();
                                            double DiaryLocationLatitude = currentAddress.getLatitude();
                                            singleEventDetails
                                                    .setProperty_address(fullAddress);
                                            singleEventDetails
                                                    .setEvent_color(eventColour);
                                            singleEventDetails.setTime(" (" + fromTime + " - " + toTime + " )");
                                            singleEventDetails
                                                    .setDescription(fullAddress);
                                            singleEventDetails
                                                    .setLatitude(DiaryLocationLatitude);
                                            singleEventDetails.setDiary_uuid(diaryUuid);
                                            singleEventDetails
                                                    .setLongitude(DiaryLocationLongitude);
                                        }
                                    }
                                    // Added even when no address was found. An IOException from
                                    // the geocoder skips the add, but the event was already
                                    // counted, and that shows in onLoadFinished's count mismatch.
                                    eventDetails.add(singleEventDetails);
                                } catch (IOException e) {
                                    Log.d("DiaryeventMapViewFragment", "Error getting on locatinaname");
                                }
                            } catch (Exception ex) {
                                // Any other failure for one event publishes the events gathered so
                                // far and ends the load; the remaining events are not read.
                                Log.d("DiaryeventMapViewFragment", "Error getting on current date event");
                                publishResults(eventDetails, eventCount);
                                return null;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("DiaryeventMapViewFragment", e.getMessage());
                }
                // eventDetails is still null only if the outer try failed before the query ran;
                // the earlier published results are then left as they were.
                if (eventDetails != null) {
                    publishResults(eventDetails, eventCount);
                }
                return null;
            }
        };
        // forceLoad starts loadInBackground on a worker thread; the result reaches onLoadFinished
        // on the main thread.
        query.forceLoad();
        return query;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(
                    R.layout.activity_maps, container, false);
            // Gets the MapView from the XML layout and creates it
            MapsInitializer.initialize(getActivity());
            mapView = (MapView) rootView.findViewById(R.id.map);
            dateText = (TextView) rootView.findViewById(R.id.spinnerDateText);
            dateIcon = (IconTextView) rootView.findViewById(R.id.spinnerDateIcon);
            // MapView needs its lifecycle calls forwarded from the fragment. onCreate must come
            // before getMapAsync, which calls onMapReady later.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        } catch (InflateException e) {
            Log.e("DiaryeventMapViewFragment", "Inflate exception");
        } catch (Exception e) {
            Log.d("DiaryeventMapViewFragment", e.getMessage());
        }
        // rootView stays null if inflation threw.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Destroying loader 12 here means that a load still in progress does not deliver to this
        // fragment.
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Reloads on every resume. restartLoader drops any earlier load with id 12, and forceLoad
        // starts the new one.
        getLoaderManager().restartLoader(12, null, this).forceLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The date text and its icon both open the date picker.
        dateText.setOnClickListener(new DateClickListener());
        dateIcon.setOnClickListener(new DateClickListener());

        Date date = new Date();
        DateTime currentDateTime = new DateTime(date);
        // The same "EEE dd MMM yyyy" pattern is used for display, for parsing the text back, and
        // for reformatting into dateKey.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
        if (getArguments() != null) {
            timeMillis = getArguments().getLong("timeMillis");
        }
        // Without an argument, the day already shown in dateText is reused if it parses; otherwise
        // today is used.
        if (timeMillis == 0) {
            Date shownDate = null;
            try {
                shownDate = sdf.parse(dateText.getText().toString().trim());
                timeMillis = shownDate.getTime();
            } catch (Exception e) {
                timeMillis = currentDateTime.getMillis();
            }
        }
        try {
            // A GPS failure is ignored. Without a location, the dialog is shown and the
            // coordinates stay as they were.
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            if (!gpsTracker.isLocationAvailable()) {
                gpsTracker.showGpsDialog();
            } else {
                currentLatitude = gpsTracker.getLatitude();
                currentLongitude = gpsTracker.getLongitude();
            }
        } catch (Exception e) {
        }
        dateDisplay = new DateTime(timeMillis).toString("EEE dd MMM yyyy");
        // dateKey must be set before the loader runs, and onMapReady starts the loader only after
        // this view exists.
        dateKey = GeneralMethods.reformatDate(dateDisplay, "EEE dd MMM yyyy", "yyyy-MM-dd");
        dateText.setText(dateDisplay);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Rebuilds the key that was stored when the marker was added.
            String markerCoOrdinates = marker.getTitle() + ", " + marker.getSnippet();
            Document document = App.getDatabase().getDocument(
                    markerDiaryUuids.get(markerCoOrdinates));
            if (document != null) {
                try {
                    calEvent = DBHelper.createEventFromDocument(getActivity(),
                            document);
                    Intent intent = new Intent(getActivity(),
                            WorkAddressTabsActivity.class);
                    intent.putExtra("CalEvent", calEvent);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.d("DiaryeventMapViewFragment", e.getMessage());
        }
        // Returning true consumes the click, so the map skips its default centring and info window
        // for this marker.
        return true;
    }

    @Override
    public void onMapReady(GoogleMap cGooleMap) {
        try {
            googleMap = cGooleMap;
            // If enabling my-location throws, for example without location permission, the catch
            // logs it and the loader below is not started.
            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMarkerClickListener(this);

            Toast.makeText(getActivity(), getString(R.string.loadmapdata), Toast.LENGTH_LONG).show();
            // Loading starts only once the map exists, because onLoadFinished draws on googleMap.
            getLoaderManager().initLoader(12, null, this).startLoading();

        } catch (Exception e) {
            Log.d("DiaryeventMapViewFragment", e.getMessage());
        }
    }

    /**
     * Opens the date picker at the day currently shown.
     */
    private class DateClickListener implements View.OnClickListener {

        public DateClickListener() {

        }

        @Override
        public void onClick(View view) {
            final DatePickerListener listener = new DatePickerListener(view);
            // Any picker that is already open is dismissed before a new one is shown, so only one
            // is open at a time.
            if (datePickerDialog != null)
                datePickerDialog.dismiss();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based, and onDateSet adds 1 to the month it receives back.
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = DatePickerDialog.newInstance(listener, year,
                    monthOfYear, dayOfMonth);
            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            datePickerDialog.setYearRange(1970, 2036);
            datePickerDialog.show(getActivity().getFragmentManager(),
                    "datePickerDialogFragment");
        }
    }

    /**
     * Receives the picked day and makes it the day shown on the map.
     */
    private class DatePickerListener implements
            DatePickerDialog.OnDateSetListener {

        View view;

        public DatePickerListener(View v) {
            this.view = v;

        }

        @Override
        public void onDateSet(DatePickerDialog view, int year,
                      int month, int day) {
            // month is 0-based, hence the +1. For example, month 0 and day 5 give "-1-5", and the
            // yyyy-MM-dd parser still accepts those single-digit fields.
            String date = year + "-" + (month + 1) + "-" + day;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = formatter.parse(date);
                timeMillis = d.getTime();
                DateTime dateTime = new DateTime(timeMillis);
                dateDisplay = dateTime.toString("EEE dd MMM yyyy");
                dateKey = GeneralMethods.reformatDate(dateDisplay, "EEE dd MMM yyyy", "yyyy-MM-dd");
                dateText.setText(dateDisplay);
                // Reloads the map for the new day; a parse failure is swallowed and leaves the map
                // on the old day.
                getLoaderManager().restartLoader(12, null, DiaryeventMapViewFragment.this).forceLoad();
            } catch (Exception e) {
            }
        }
    }

}
