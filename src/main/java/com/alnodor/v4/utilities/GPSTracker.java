package com.alnodor.v4.utilities;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import java.util.List;
import java.util.Map;

/**
 * Created directly with a Context rather than started by the system. Both constructors call
 * getLocation() straight away, and the updates it registers are removed in onDestroy() or when a
 * newer tracker registers its own.
 */
public class GPSTracker extends Service {

    private final Context context;

    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    // flag for whether any location provider is enabled
    boolean locationAvailable = false;

    // location
    Location lastLocation;

    // latitude
    double latitude;

    // longitude
    double longitude;

    // accuracy
    double accuracy;

    LocationListener locationListener;

    // the tracker whose listener is registered; onDestroy() never runs for trackers made directly
    private static GPSTracker registeredTracker;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    // uuid of the location document
    String locationUuid = "";

    // empty text
    String emptyText = "";

    // to display the gps dialog
    Dialog gpsDialog;
    Boolean doNotAskAgain = false;

    /**
     * Leaves gpsDialog null, so showGpsDialog() works only on instances built with the dialog
     * constructor.
     */
    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }


    public GPSTracker(Context context, Dialog gpsDialog) {
        this.context = context;
        this.gpsDialog = gpsDialog;
        getLocation();
    }

    // Will find the last location from all the providers that provide the location
    private Location getLastKnownLocationFromProviders() {
        LocationManager locationManager;
        Location bestLocation = null;
        if (context != null) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            // Passing true limits the list to enabled providers.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                // getAccuracy() is a radius in meters, so a smaller value is better: a 12 m fix
                // replaces a 40 m one.
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
        }
        return bestLocation;
    }

    public boolean isLocationAvailable() {
        return this.locationAvailable;
    }

    public void showGpsDialog() {
        gpsDialog.show();

        CheckBox gpsDoNotAsk = (CheckBox) gpsDialog.findViewById(R.id.gpsdonotaskagain);
        TextView gpsCancel = (TextView) gpsDialog.findViewById(R.id.gpscancetext);
        TextView gpsSettings = (TextView) gpsDialog.findViewById(R.id.gpssettiongstext);

        gpsDoNotAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GPSTracker.this.doNotAskAgain = isChecked;
            }
        });

        gpsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons save the checkbox state. Closing the dialog any other way saves
                // nothing.
                GeneralMethods.savePreferenceBoolean(context, "donotaskgps_location", GPSTracker.this.doNotAskAgain);
                gpsDialog.dismiss();
            }
        });

        gpsSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralMethods.savePreferenceBoolean(context, "donotaskgps_location", GPSTracker.this.doNotAskAgain);
                gpsDialog.dismiss();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Function to get accuracy The accuracy is in meters.
     */
    public double getAccuracy() {
        // Before any fix has been read, this and the latitude and longitude getters return the
        // field default 0.0.
        if (lastLocation != null) {
            accuracy = lastLocation.getAccuracy();
        }
        // return accuracy
        return accuracy;
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        // return latitude
        return latitude;
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);
            // This listener's onLocationChanged is empty, so registered updates never refresh
            // lastLocation. Cached values change only when getLocation() runs again.
            if (locationListener == null) {
                locationListener = new GpsLocationListener();
                if (registeredTracker != null && registeredTracker.locationManager != null) {
                    registeredTracker.locationManager.removeUpdates(registeredTracker.locationListener);
                }
                registeredTracker = this;
            }
            // 60 second , 10 meters Location will change
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1 * 1000 * 60,
                    10, locationListener);

            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);


            // With no provider enabled, locationAvailable stays false even if a last known fix is
            // found here.
            if (!gpsEnabled && !networkEnabled) {
                // no provider is enabled, use the best last known location
                try {
                    lastLocation = getLastKnownLocationFromProviders();
                } catch (Exception s) {
                    s.printStackTrace();
                }

            } else {

                // Set as soon as any provider is enabled, before any fix is read, so lastLocation
                // may still be null.
                this.locationAvailable = true;
                // First get location from GPS Provider
                if (gpsEnabled) {

                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            1000 * 60,
                            10, locationListener);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();

                            // Returning here skips the network request whenever GPS already has a
                            // last known fix.
                            return lastLocation;

                        }
                    }
                }
                // If GPS gave no location, get it from Network Provider
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000 * 60,
                            10, locationListener);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind to this service.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationListener != null && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Runs getLocation() again, which re-reads the last known fix before the saved
            // document is updated below.
            GPSTracker.this.getLocation();
            Log.d(com.alnodor.v4.common.Log.TAG, "location is now enabled");
            try {
                /**
                 * Get the currently saved locationUuid and check for its existence
                 * if exists, add the locations to that entry
                 */
                String locationUuid = GeneralMethods.getPreferenceString(context, "location_uuid");
                // An empty stored uuid means no location document is waiting for coordinates.
                // Without a fix the document keeps waiting.
                if (!DBHelper.nullToEmpty(locationUuid).equals("") && GPSTracker.this.lastLocation != null) {
                    Document jobLocationDoc = App.getDatabase()
                            .getDocument(locationUuid);
                    jobLocationDoc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties = newRevision.getUserProperties();
                            properties.put("latitude", GPSTracker.this.getLatitude());
                            properties.put("longitude", GPSTracker.this.getLongitude());
                            properties.put("accuracy", GPSTracker.this.getAccuracy());
                            newRevision.setUserProperties(properties);

                            /**
                             * Empty the stored location uuid
                             */
                            try {
                                // Cleared inside the updater, so the uuid is emptied only when an
                                // update of this document runs. A failure here is ignored, and the
                                // revision is still saved.
                                GeneralMethods.savePreferenceString(context, "location_uuid", "");
                            } catch (Exception e) {
                                // do nothing
                            }
                            // Returning true tells Couchbase Lite to save the new revision.
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(com.alnodor.v4.common.Log.TAG, "could not save location", e);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(com.alnodor.v4.common.Log.TAG, "something changed");
        }
    }

}
