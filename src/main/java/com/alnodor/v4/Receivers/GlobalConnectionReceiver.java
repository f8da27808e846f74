/*
 * Reacts to broadcasts by checking connectivity. When online, it first writes locally stored
 * estimate option decisions into the database, then starts client-specific replication if the
 * initial download is marked finished and the app is in the foreground. syncEstimates takes the
 * pending option document ids from EstimateStatusSharedPreferences. For each one, it checks that
 * the option still belongs to its estimate, writes Accepted or Rejected to the option document,
 * and for an accepted option with a signer present saves a signature document with its image
 * attached. A pending entry is removed only after those writes succeed, so any failure skips to
 * the next entry and keeps this one for a later broadcast.
 */
package com.alnodor.v4.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalConnectionReceiver extends BroadcastReceiver {
    public static ArrayList<String> pendingIds = new ArrayList<>();
    public static Gson syncHelper = new Gson();
    public static ArrayList<Integer> pendingStatuses = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // With no network nothing happens.
            if (isNetworkConnected(context)) {

                // Runs synchronously before replication is started, so the option updates are
                // already in the database when replication begins.
                syncEstimates(context);

                // Only the exact text "TRUE" allows replication; null or any other value skips it.
                String downloadfinished = GeneralMethods.getPreferenceString(context, "downloadfinished");
                if (downloadfinished != null)
                    if (downloadfinished.equals("TRUE")) {
                        if (App.inForeground) {
                            new ReplicationMethods(context).startClientSpecificReplication();
                        }
                    }
            }
        }catch (Exception e){
            // Any exception is logged and swallowed, so the broadcast never fails.
            Log.d("GlobalConnectionServer", "Error getting on start replication service");
        }
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // Pushes locally stored estimate option decisions (and signatures) into the database
    public static void syncEstimates(final Context context){
        if (context != null) {
            GeneralMethods.logDebug("estimate syncing");
            try {
                EstimateStatusSharedPreferences estimateStatusSharedPreferences = new EstimateStatusSharedPreferences();
                // Each entry is the id of a local document holding one pending option decision.
                ArrayList<String> estimateOptionDocuments = estimateStatusSharedPreferences.loadOptionsUuids(context);
                if (estimateOptionDocuments != null && estimateOptionDocuments.size() > 0) {
                    for (final String estimateOptionDocument : estimateOptionDocuments) {
                        // A signature document is created for each entry up front; its properties
                        // are put only in the accepted-with-signer branch below.
                        final Document signatureDocument = App.getDatabase().createDocument();
                        final Document optionsDocument = App.getDatabase().getDocument(estimateOptionDocument);
                        try {
                            // A missing current revision throws and lands in the per-entry catch;
                            // null properties skip the entry without removing it.
                            Map<String, Object> optionProperties = optionsDocument.getCurrentRevision().getProperties();
                            if (optionProperties != null) {
                                final String option_uuid = (String)optionProperties.get("estimate_options_uuid");
                                String estimateUuid = (String)optionProperties.get("estimate_uuid");
                                View estimateOptionsView = App.getDatabase().getExistingView(JobViews.getEstimateViews());
                                Query query = estimateOptionsView.createQuery();
                                // The key pairs the estimate uuid with estimateOptionsRecordView,
                                // so rows are that estimate's option records, whose uuids are
                                // collected.
                                query.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
                                List<String> estimateOptions = new ArrayList<>();
                                try {
                                    QueryEnumerator queryEnumerator = query.run();
                                    while(queryEnumerator.hasNext()){
                                        QueryRow queryRow = queryEnumerator.next();
                                        Document resultDoc = queryRow.getDocument();
                                        if (resultDoc != null){
                                            estimateOptions.add((String)resultDoc.getProperties().get("uuid"));
                                        }
                                    }
                                }catch (Exception ignored){}

                                // An option that is no longer among its estimate's options is
                                // skipped and stays pending.
                                if (!estimateOptions.contains(option_uuid)) {
                                    continue;
                                }

                                final String optionstatus = (String) optionProperties.get("optionstatus");
                                final String customername = (String) optionProperties.get("customer_name");
                                final String rejectReasonUuid = (String) optionProperties.get("rejectreason_uuid");
                                final Document optionDocument = GeneralMethods.getDatabase().getExistingDocument(option_uuid);
                                // A missing status throws on unboxing, and the entry is skipped.
                                final int status = (int) optionProperties.get("status");
                                optionDocument.update(new Document.DocumentUpdater() {
                                    @Override
                                    public boolean update(UnsavedRevision newRevision) {
                                        Map<String, Object> properties = newRevision.getProperties();
                                        // Sync metadata is merged before the decision fields are
                                        // put, so those fields win on any shared key.
                                        properties.putAll(DBHelper.buildSyncMetadata(context, true, false));
                                        // Accept text with status 1 gives Accepted plus customer
                                        // name. Accept text with any other status, for example 0,
                                        // gives Rejected plus reason. Any other text gives
                                        // Rejected plus reason.
                                        if (optionstatus.equals(context.getString(R.string.accept))) {
                                            if (status == 1) {
                                                properties.put("optionstatus", "Accepted");
                                                properties.put("customer_name", customername);
                                            }else{
                                                properties.put("optionstatus", "Rejected");
                                                properties.put("rejectreason_uuid", rejectReasonUuid);
                                            }
                                        }else{
                                            properties.put("rejectreason_uuid", rejectReasonUuid);
                                            properties.put("optionstatus", "Rejected");
                                        }
                                        newRevision.setUserProperties(properties);
                                        return true;
                                    }
                                });
                                // This test uses optionstatus alone, not status. A null
                                // customer_name throws here after the update, and the entry is
                                // kept.
                                if (optionstatus.equals(context.getString(R.string.accept)) && !DBHelper.nullToEmpty(customername.trim()).equals(context.getString(R.string.no_person_present))) {
                                    String signeddate = (String) optionProperties.get("signeddate");
                                    String signingauthority = (String) optionProperties.get("signingauthority");
                                    String signingauthorityname = (String) optionProperties.get("signingauthorityname");
                                    String signaturedocumentType = (String) optionProperties.get("signature_document_type");
                                    String signatureUri = (String) optionProperties.get("signature_uri");
                                    Double latitude = (Double) optionProperties.get("latitude");
                                    Double longitude = (Double) optionProperties.get("longitude");
                                    Uri uri = Uri.parse(signatureUri);
                                    // The signature image is read from the content uri stored in
                                    // the decision; its mime type comes from the same resolver.
                                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                                    String mime = context.getContentResolver().getType(uri);
                                    try {
                                        HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(context, Types.MOBILESIGNATURE.toString(), false, false);
                                        signatureDocument.putProperties(DBHelper.putSignatureProperties(signatureDocument.getId(), estimateUuid, context.getString(R.string.accept), signingauthority, signingauthorityname, "receiversignature", signeddate, mime, signaturedocumentType, latitude, longitude, baseRecord));
                                        // The new signature document id is saved under the
                                        // location_uuid preference.
                                        GeneralMethods.savePreferenceString(context, "location_uuid", signatureDocument.getId());
                                    } catch (Exception e) {
                                        // If the first signature write fails, the stream is closed
                                        // and the entry stays pending.
                                        closeQuietly(inputStream);
                                        continue;
                                    }
                                    // A second revision adds the attachment and sets
                                    // shouldProcess. It runs only when putProperties succeeded; a
                                    // failure here leaves the entry for a later retry.
                                    try {
                                        Document document = App.getDatabase().getExistingDocument(signatureDocument.getId());
                                        UnsavedRevision unsavedRevision = document.getCurrentRevision().createRevision();
                                        Map<String, Object> properties = unsavedRevision.getUserProperties();
                                        properties.put("shouldProcess", true);
                                        unsavedRevision.setUserProperties(properties);
                                        unsavedRevision.setAttachment("receiversignature", mime, inputStream);
                                        unsavedRevision.save();
                                    } catch (Exception e) {
                                        continue;
                                    } finally {
                                        closeQuietly(inputStream);
                                    }
                                }
                                // Runs only after the update and any signature document write
                                // succeed, so a failure earlier leaves the entry for a later retry.
                                try {
                                    // A failed removal is ignored, so the entry may be processed
                                    // again on a later broadcast.
                                    estimateStatusSharedPreferences.removeEstimateStatus(context, estimateOptionDocument, 1);
                                } catch (Exception ignored) {
                                }
                            }
                        }catch (Exception e){
                            // Any failure for this entry moves on to the next one.
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure outside the per-entry loop, such as loading the pending list, ends the
                // whole pass.
                Log.d("estimatesync", "Error getting properties on local options document");
            }
        }
    }

    /**
     * Accepts null and ignores errors on close.
     */
    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
