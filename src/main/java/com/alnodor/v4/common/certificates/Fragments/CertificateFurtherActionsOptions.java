/*
 * Shows the further-actions menu for one certificate and carries out the chosen action: email,
 * view or print, print and post, save and exit, delete, or clone. Each constructor stores the
 * certificate's identifiers and flags, then builds and shows a list dialog whose click listener
 * dispatches on the clicked item's text. Email, download and print-and-post first start an ad hoc
 * replication of the job, then post event-bus events or start background tasks. Cloning copies the
 * certificate into a new Couchbase Lite document and, depending on the certificate type,
 * deep-copies linked readings, observations or distribution boards; the copy helpers all read the
 * shared cloneDocument, documentType and jobUuid fields. Server-side deletion needs the
 * certificate's lookup id, so a timer polls for it before deleting locally and sending the delete
 * request.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateEmailEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.OttoEvents.CustomListDialogEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.CertificateFurtherActionsModel;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.models.CertificatePrintAndPost;
import com.alnodor.v4.common.certificates.models.DownloadCertificate;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import java.net.UnknownHostException;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * One instance serves one opened menu, and building it has a visible effect: unless a
 * still-showing dialog is handed in, the constructor shows the options dialog on the given
 * activity at once.
 */
public class CertificateFurtherActionsOptions {
    /**
     * Both constructors assign this before setupOptionsDialog runs, because the dialog builder,
     * string lookups and toasts need it.
     */
    Activity activity;
    /**
     * Id of the source certificate document, used for lookups, deletion, email, download, print
     * and post, and the clone's source read.
     */
    String certificateUuid;
    /**
     * Dismissed by the poll timer when polling ends; every use is null-checked.
     */
    private ProgressDialog progressDialog;
    /**
     * New document created by the clone action. The clone helpers stamp each copied child with its
     * id as certificate_uuid, so they only work after this is assigned.
     */
    Document cloneDocument;
    /**
     * Set by the clone branch from the certificate type. cloneApplianceReadings and
     * cloneReadingList read it to decide whether list entries are plain uuid strings (PAT) or
     * maps.
     */
    String documentType;
    String jobUuid;
    String certificateType;
    Boolean isDraft = false;
    Boolean isDialogShown = true;
    Toast serverErrorToast, certificateSentToast, internetErrorToast;
    String token;
    /**
     * Server-side id read from certificatelookup_id; 0 means not yet known, which makes
     * DeleteCertificateTask fall back to polling.
     */
    int certificateLookupId = 0;
    TimerTask serverCheckTask;
    /**
     * Null until DeleteCertificateTask sets it: true for a 500 response or a missing token, false
     * when the host cannot be resolved.
     */
    Boolean serverErrorFlag;
    /**
     * Replaced by schedulePollTimer and set to null when polling stops, which is why every cancel
     * call is guarded by a null check.
     */
    Timer pollTimer = new Timer();
    DeleteCertificateTask deleteTask = new DeleteCertificateTask();
    Boolean isDownloadMode = false;
    Boolean isPrintPostAllowed = false;
    /**
     * Neither constructor sets this. The listener reads it at click time, so a caller can assign
     * it after construction, as long as that happens before the user picks an option.
     */
    public boolean isDynamicCertificate;
    CertificateFurtherActionsModel model = new CertificateFurtherActionsModel();
    /**
     * Spinner position in the header-view dialog, 0 or 1, passed as the mode to the download,
     * print-and-post and email actions.
     */
    int selectedOption = 0;
    String printTemplate;
    CustomListDialog optionsDialog;
    /**
     * Dispatches by comparing the clicked text with localized strings. The string array chosen in
     * setupOptionsDialog must use these exact strings for an option to act; any unmatched item is
     * ignored.
     */
    CustomListDialog.ListClickListener optionsListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(int position, String[] items, String item) {

            if (item.equals(activity.getString(R.string.headerViewText))) {
                // The dialog is shown before the view lookups below, because an AlertDialog
                // installs its content view only when show() is called.
                final   AlertDialog alert = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.choose_options)).setView(R.layout.pat_print_view).create();
                alert.show();
                TextView printview = (TextView) alert.findViewById(R.id.printview);
                TextView emailview = (TextView) alert.findViewById(R.id.emailview);
                TextView printpostview = (TextView) alert.findViewById(R.id.printpostview);

                // Print and post is offered only when the client module check in
                // setupOptionsDialog allowed it.
                if (!isPrintPostAllowed)
                    printpostview.setVisibility(View.GONE);

                Spinner patoptionspinnerView = (Spinner) alert.findViewById(R.id.patoptionspinnerView);
                // Two fixed choices. The selected position, 0 for the first pat string and 1 for
                // the pat reading string, is the mode handed to each action.
                String[] mItems = new String[2];
                mItems[0] = activity.getString(R.string.pat);
                mItems[1] = activity.getString(R.string.pat_reading);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_dropdown_item, mItems);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                patoptionspinnerView.setAdapter(dataAdapter);
                // Seeds the mode with the starting position (0 for a fresh adapter), so clicking
                // an action without touching the spinner uses mode 0.
                selectedOption = patoptionspinnerView.getSelectedItemPosition();
                patoptionspinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedOption = i;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Each action reads selectedOption at click time, so the latest spinner choice
                // applies. This dialog is not dismissed by these handlers.
                printview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadCertificate(selectedOption);
                    }
                });
                printpostview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        printAndPost(selectedOption);
                    }
                });
                emailview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emailCertificate(selectedOption);
                    }
                });

            } else if (item.equals(activity.getString(R.string.delete))) {
                try {
                    // The move to the recycling bin is tried only when the user may delete
                    // certificates. A false return from moveDocumentToRecyclingBin is the success
                    // path: it toasts, then closes the menu and the activity. Any exception is
                    // swallowed.
                    if (PermissionsHelper.canDelete(activity, Types.CERTIFICATES.toString())) {
                        if (!DBHelper.moveDocumentToRecyclingBin(certificateUuid, activity)) {
                            Toast.makeText(activity, activity.getString(R.string.delete_certificate_success), Toast.LENGTH_LONG).show();
                            optionsDialog.dismiss();
                            activity.finish();
                            ResourceHelper.transitionSlideLeft(activity);
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {

                }
            } else if (item.equals(activity.getString(R.string.email))) {
                // The email, print-and-post and view items in the main menu always use mode 0;
                // only the header-view dialog lets the user choose mode 1.
                emailCertificate(0);

            } else if (item.equals(activity.getString(R.string.printandpost))) {
                printAndPost(0);
            } else if (item.equals(activity.getString(R.string.saveandexit))) {
                try {
                    // Save and exit is signalled only for a known certificate type; the random
                    // UUID gives each close event its own id.
                    if (!DBHelper.nullToEmpty(certificateType).equals("")) {
                        AndroidBusProvider.getInstance().post(new CloseCertificateActivityEvent(UUID.randomUUID().toString(), certificateType, isDraft));
                    }
                } catch (Exception ex) {

                }
            } else if (item.equals(activity.getString(R.string.view_print))) {
                downloadCertificate(0);
            } else if (item.equals(activity.getString(R.string.clone_certificate))) {
                try {
                    // Clone steps: copy the source's user properties, drop deleted appliances,
                    // deep-copy type-specific child documents, strip server and audit fields,
                    // merge a fresh base record and save. Attachments are copied only for dynamic
                    // certificates.
                    Document cert = App.getDatabase().getExistingDocument(certificateUuid);
                    List<Attachment> attList = cert.getCurrentRevision().getAttachments();
                    // Created first because the helpers below need this id. If a later step
                    // throws, the outer catch only logs, and no properties are put on this
                    // document.
                    cloneDocument = App.getDatabase().createDocument();
                    Map<String, Object> certificateProperties, props = null;
                    certificateProperties = cert.getUserProperties();
                    certificateProperties.put("certificate_status", true);

                    List newApplianceUuids = new ArrayList<>();
                    // Entries are maps holding appliance_uuid. Each appliance document is looked
                    // up, and entries whose deleted flag is 1 are removed in place.
                    if (certificateProperties.containsKey("appliance_uuids")) {
                        newApplianceUuids = (ArrayList) certificateProperties.get("appliance_uuids");
                        for (int x = 0; x < newApplianceUuids.size(); x++) {
                            Map<String, Object> map = (Map<String, Object>) newApplianceUuids.get(x);
                            String appliance_uuid = (String) map.get("appliance_uuid");
                            Map<String, Object> applianceDocument = GeneralMethods.getDocumentProperties(appliance_uuid);
                            int deleted = GeneralMethods.toInt(applianceDocument.get("deleted"));

                            if (deleted == 1) {
                                newApplianceUuids.remove(map);
                                // Steps the index back after a removal so the element that shifted
                                // into this slot is still checked. Example: removing index 1 of
                                // three moves the old index 2 to index 1, and the loop checks
                                // index 1 again.
                                x--;
                            }
                        }
                        certificateProperties.put("appliance_uuids", newApplianceUuids);
                    }
                    if (isDynamicCertificate) {
                        // Dynamic certificates keep their form data in json_draft. It is
                        // normalised to a LinkedHashMap, a TreeMap is copied into one, and any
                        // other type leaves an empty map, so nothing is pruned.
                        documentType = Types.MOBILE_CERTIFICATE.toString();

                        Map<String, Object> jsonBody = new HashMap<>();
                        if (certificateProperties.get("json_draft") instanceof LinkedHashMap) {
                            jsonBody = (LinkedHashMap) certificateProperties.get("json_draft");
                        } else if (certificateProperties.get("json_draft") instanceof TreeMap) {
                            jsonBody = new LinkedHashMap<>();
                            jsonBody.putAll(((TreeMap) certificateProperties.get("json_draft")));
                        }
                        Set<String> modelKeys = jsonBody.keySet();
                        // Only the first entry that holds a page count is processed
                        for (String key : modelKeys) {

                            // Each entry is normalised the same way. An entry of another type
                            // becomes an empty map and is passed over because it has no number
                            // key.
                            Map<String, Object> item2 = new HashMap<>();
                            if (jsonBody.get(key) instanceof LinkedHashMap) {
                                item2 = (LinkedHashMap) jsonBody.get(key);
                            } else if (jsonBody.get(key) instanceof TreeMap) {
                                item2 = new LinkedHashMap<>();
                                item2.putAll(((TreeMap) jsonBody.get(key)));
                            }
                            if (item2.containsKey("number")) {
                                // docmap is the working copy. Keys are removed from it and its
                                // count is lowered, while item2 stays intact for the key lookups
                                // in the loop.
                                Map<String, Object> docmap = new HashMap<>(item2);
                                int pagescnt = GeneralMethods.toInt(item2.get("number"));

                                for (int pgcount = 1; pgcount <= pagescnt; pgcount++) {
                                    // Page keys use the group key plus one; for key "0" they are
                                    // UUID_page1_1, UUID_page1_2 and so on. A non-numeric key
                                    // throws outside the inner try and ends the whole clone in the
                                    // outer catch.
                                    int pageIndex = Integer.parseInt(key.toString()) + 1;
                                    try {
                                        String uuidpagekey = "UUID_page" + pageIndex + "_" + pgcount;
                                        // A page without uuid or with a deleted page document lowers the page count
                                        if (item2.get(uuidpagekey) != null) {
                                            Map<String, Object> question = GeneralMethods.getDocumentProperties((String) item2.get(uuidpagekey));
                                            // A page whose document is not marked deleted is kept
                                            // unchanged. Only a deleted page has its keys stripped
                                            // before the count drops.
                                            if (!GeneralMethods.isTruthy(question.get("deleted"))) {
                                                continue;
                                            }
                                            // Removes from the working copy every key containing
                                            // this page's suffix, such as _page1_2. That includes
                                            // the page's uuid key and any other key carrying the
                                            // same suffix.
                                            for (String questionkey : item2.keySet()) {

                                                if (questionkey.contains("_page" + pageIndex + "_" + pgcount)) {
                                                    docmap.remove(questionkey);
                                                }
                                            }
                                        }

                                        // The count is read back from docmap on each page, so
                                        // drops accumulate. Example: number 3, page 2 deleted and
                                        // page 3 with no uuid gives 3 to 2 to 1. The value is
                                        // stored as a string.
                                        int no_of_pages = GeneralMethods.toInt(docmap.get("number"));
                                        docmap.put("number", String.valueOf(no_of_pages - 1));
                                        docmap.put("display_number", String.valueOf(no_of_pages - 1));
                                    } catch (Exception ex) {
                                        Log.d("clonemobilecertificate", ex.getMessage());
                                    }
                                }

                                // Writes the pruned copy back. A group left with zero pages is
                                // removed from json_draft; otherwise the pruned map replaces it.
                                item2.clear();
                                item2.putAll(docmap);
                                if (Integer.parseInt(item2.get("number").toString()) == 0)
                                    jsonBody.remove(key.toString());
                                else
                                    jsonBody.put(key.toString(), item2);
                                // Ends the key loop right after the change, so changing jsonBody
                                // does not disturb the iteration over its key set.
                                break;
                            }

                        }
                        certificateProperties.put("json_draft", jsonBody);
                        // Only json_draft carries the form data into the clone; certificatedata is
                        // emptied.
                        certificateProperties.put("certificatedata", "");


                    } else if (certificateType.equals(activity.getString(R.string.certificate_cp12))) {
                        // CP12 deep-copies both fault observations and analyser readings. Each is
                        // in its own try, so a cast failure leaves the source's uuid list in place
                        // for that field, while a missing list becomes an empty one.
                        documentType = Types.CERTIFICATECP12.toString();
                        try {
                            ArrayList applianceFaultUuids = ((ArrayList) certificateProperties.get("appliance_fault_uuids"));
                            ArrayList newApplianceFaultUuids = cloneObservations(applianceFaultUuids);
                            certificateProperties.put("appliance_fault_uuids", newApplianceFaultUuids);
                        } catch (Exception ex) {

                        }
                        try {
                            ArrayList applianceReadingsUuids = ((ArrayList) certificateProperties.get("appliance_readings_uuids"));
                            ArrayList newApplianceReadingsUuids = cloneApplianceReadings(applianceReadingsUuids);
                            certificateProperties.put("appliance_readings_uuids", newApplianceReadingsUuids);
                        } catch (Exception ex) {

                        }

                    } else if (certificateType.equals(activity.getString(R.string.certificate_cp17))) {
                        // CP17 copies analyser readings only. The type branches from here that
                        // list no helper call copy no child documents.
                        documentType = Types.CERTIFICATECP17.toString();
                        try {
                            ArrayList readings = ((ArrayList) certificateProperties.get("appliance_readings_uuids"));
                            ArrayList cloneUuids = cloneApplianceReadings(readings);
                            certificateProperties.put("appliance_readings_uuids", cloneUuids);
                        } catch (Exception ex) {

                        }
                    } else if (certificateType.equals(activity.getString(R.string.certificate_cd11))) {
                        documentType = Types.CERTIFICATECD11OIL.toString();

                    } else if (certificateType.equals(activity.getString(R.string.certificate_cp6))) {
                        documentType = Types.CERTIFICATECP6.toString();
                    } else if (certificateType.equals(activity.getString(R.string.certificate_minorelectrical))) {
                        documentType = Types.CERTIFICATEMINORELECTRICALWORKS.toString();
                    } else if (certificateType.equals(activity.getString(R.string.certificate_ti133d))) {
                        documentType = Types.CERTIFICATETI133DOIL.toString();

                    } else if (certificateType.equals(activity.getString(R.string.certificate_cd10))) {
                        documentType = Types.CERTIFICATECD10OIL.toString();
                    } else if (certificateType.equals(activity.getString(R.string.pat))) {
                        // PAT readings are stored as plain uuid strings, so the string-based
                        // cloneReadingList is used instead of cloneApplianceReadings.
                        documentType = Types.CERTIFICATEPAT.toString();
                        try {
                            ArrayList readings = ((ArrayList) certificateProperties.get("appliance_readings_uuids"));
                            ArrayList cloneUuids = cloneReadingList(readings);
                            certificateProperties.put("appliance_readings_uuids", cloneUuids);
                        } catch (Exception ex) {

                        }
                    } else if (certificateType.equals(activity.getString(R.string.certificate_lpg))) {
                        documentType = Types.CERTIFICATELPG.toString();
                        try {
                            ArrayList readings = ((ArrayList) certificateProperties.get("appliance_readings_uuids"));
                            ArrayList cloneUuids = cloneApplianceReadings(readings);
                            certificateProperties.put("appliance_readings_uuids", cloneUuids);
                        } catch (Exception ex) {

                        }
                    } else if (certificateType.equals(activity.getString(R.string.certificate_cp14))) {
                        documentType = Types.CERTIFICATECP14.toString();

                    } else if (certificateType.equals(activity.getString(R.string.certificate_legeionella))) {
                        // Three uuid lists are copied, each with cloneObservations, into new
                        // documents linked to the clone. Each copy has its own try, so one failure
                        // does not stop the others.
                        documentType = Types.CERTIFICATELEGIONELLA.toString();
                        try {
                            ArrayList observationUuids = ((ArrayList) certificateProperties.get("waterstorageuuids"));
                            ArrayList newObservationUuids = cloneObservations(observationUuids);
                            certificateProperties.put("waterstorageuuids", newObservationUuids);
                        } catch (Exception ex) {

                        }

                        try {
                            ArrayList observationUuids = ((ArrayList) certificateProperties.get("hotwatercylinderuuids"));
                            ArrayList newObservationUuids = cloneObservations(observationUuids);
                            certificateProperties.put("hotwatercylinderuuids", newObservationUuids);
                        } catch (Exception ex) {

                        }
                        try {
                            ArrayList observationUuids = ((ArrayList) certificateProperties.get("remedialactionplanuuids"));
                            ArrayList newObservationUuids = cloneObservations(observationUuids);
                            certificateProperties.put("remedialactionplanuuids", newObservationUuids);
                        } catch (Exception ex) {

                        }

                    } else if (certificateType.equals(activity.getString(R.string.custom_certificate))) {
                        documentType = Types.CUSTOMCERTIFICATE.toString();

                    } else if (certificateType.equals(activity.getString(R.string.certificate_domesticelectrical_installation))) {
                        // Distribution boards are copied together with their circuits.
                        documentType = Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString();
                        try {
                            ArrayList distributionUuids = ((ArrayList) certificateProperties.get("distribution_uuids"));
                            ArrayList newDistributionUuids = cloneDistributionBoards(distributionUuids);
                            certificateProperties.put("distribution_uuids", newDistributionUuids);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (certificateType.equals(activity.getString(R.string.certificate_deicr_name))) {
                        // The condition report copies boards with their circuits, and also its
                        // observations.
                        documentType = Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString();
                        try {
                            ArrayList distributionUuids = ((ArrayList) certificateProperties.get("distribution_uuids"));
                            ArrayList newDistributionUuids = cloneDistributionBoards(distributionUuids);
                            certificateProperties.put("distribution_uuids", newDistributionUuids);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            ArrayList observationUuids = ((ArrayList) certificateProperties.get("observation_uuids"));
                            ArrayList newObservationUuids = cloneObservations(observationUuids);
                            certificateProperties.put("observation_uuids", newObservationUuids);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Reached for every type. If no branch matched, documentType still holds its
                    // earlier value (null before any clone) and is passed to createBaseRecord
                    // below.
                    certificateProperties.put("uuid", cloneDocument.getId());

                    try {
                        certificateProperties.remove("_attachments");
                    } catch (Exception ex) {

                    }
                    try {
                        // Removes the source's server lookup id and modification fields so the
                        // clone does not carry them over from the source.
                        certificateProperties.remove("id");
                        certificateProperties.remove("certificatelookup_id");
                        certificateProperties.remove("modifiedOnDateTime");
                        certificateProperties.remove("modifiedByType");
                        certificateProperties.remove("modifiedById");
                    } catch (Exception ex) {
                    }

                    certificateProperties.put("isClone",true);

                    try {
                        // The base record for documentType is merged last, so any key it shares
                        // with the copied properties replaces the source's value. If it cannot be
                        // built, the clone is saved without it.
                        props = DBHelper.createBaseRecord(activity, documentType, false, false);
                    } catch (Exception ex) {

                    }
                    if (props != null) {
                        try {
                            certificateProperties.putAll(props);
                        } catch (Exception ex) {

                        }
                    }

                    // Saves the first revision. Attachments are added afterwards in a second
                    // revision built on this one.
                    cloneDocument.putProperties(certificateProperties);

                    if(isDynamicCertificate&&attList!=null&&attList.size()>0) {
                        UnsavedRevision newRev = cloneDocument.getCurrentRevision().createRevision();

                        for (Attachment att : attList) {
                            // Copies each attachment's name, content type and content from the
                            // source's current revision.
                            newRev.setAttachment(att.getName(), att.getContentType(), att.getContent());
                        }
                        newRev.save();
                    }

                } catch (Exception ex) {
                    // Any failure in the clone steps ends here with a log line; the user gets no
                    // message.
                    Log.d("Error", "Error to create clone certificate", ex);
                }
            }
        }
    };

    /**
     * Runs on a background thread because it makes a blocking HTTP call. The outcome is recorded
     * only in serverErrorFlag and log lines, and the result is always null.
     */
    private class DeleteCertificateTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Without a lookup id the server cannot be told which record to delete, so polling
                // starts instead.
                if (certificateLookupId != 0) {
                    String url;
                    Log.d(com.alnodor.v4.common.Log.TAG, "url request started");
                    url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/deletejobcertificate";
                    // The id goes in a form-encoded body, and the user token is appended as a
                    // query parameter.
                    RequestBody json = new FormBody.Builder().add("id", String.valueOf(certificateLookupId)).build();
                    String tokenParam;
                    try {
                        String userToken = GeneralMethods.getPreferenceString(activity, "token");

                        // A missing token skips the request and is recorded as a server error.
                        if (userToken != null) {
                            tokenParam = "?token=" + userToken;
                            url = url + tokenParam;

                            Request request = new Request.Builder().url(url).post(json).build();
                            Response response = null;
                            try {
                                response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute();
                                Log.d(com.alnodor.v4.common.Log.TAG, "response executed");
                                if (response.isSuccessful()) {
                                    Log.d(com.alnodor.v4.common.Log.TAG, "response successful");
                                    if (response.code() != 200) {
                                        if (response.code() == 500) {
                                            Log.d(com.alnodor.v4.common.Log.TAG, "response internal server error");
                                            serverErrorFlag = true;
                                        }
                                    }
                                } else {
                                    // Only a 500 response sets the error flag; other failing codes
                                    // are just logged.
                                    Log.d(com.alnodor.v4.common.Log.TAG, "unsuccessful");
                                    if (response.code() != 200) {
                                        if (response.code() == 500) {
                                            serverErrorFlag = true;
                                            Log.d(com.alnodor.v4.common.Log.TAG, "response unsuccessful 2");
                                        }
                                    }
                                }
                            } catch (UnresolvedAddressException | UnknownHostException u) {
                                Log.d(com.alnodor.v4.common.Log.TAG, "UnresolvedAddressException");
                                serverErrorFlag = false;
                            } finally {
                                // The body is closed on every path once a response exists, which
                                // releases the OkHttp connection.
                                if (response != null)
                                    response.body().close();
                            }
                        } else {
                            serverErrorFlag = true;
                        }
                    } catch (Exception ex) {
                        // Other failures are logged and leave serverErrorFlag unchanged.
                        GeneralMethods.logError("on certiticate list deleted");
                    }
                }else{
                    // The timer retries the lookup and then deletes the certificate locally and
                    // starts a new task instance.
                    schedulePollTimer();
                }
            } catch (Exception exx) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }
    }
    /**
     * Counts timer runs that found no lookup id. Only ever incremented, so a later
     * schedulePollTimer call starts from the previous count.
     */
    int pollAttempts = 0;

    /**
     * When a dialog is passed in and still showing, setupOptionsDialog is skipped. No listener is
     * attached to that dialog, no bus registration or print-post permission check runs, and
     * isPrintPostAllowed stays false.
     */
    public CertificateFurtherActionsOptions(Activity activity, String printtemplate, String certificate_uuid, String job_uuid, String certificate_type, Boolean is_draft, Boolean is_download_mode, CustomListDialog dialog) {
        this.printTemplate = printtemplate;
        this.certificateUuid = certificate_uuid;
        this.certificateType = certificate_type;
        this.jobUuid = job_uuid;
        this.isDraft = is_draft;
        this.isDownloadMode = is_download_mode;
        this.activity = activity;
        this.optionsDialog = dialog;

        if (this.optionsDialog == null || !optionsDialog.isShowing()) {
            setupOptionsDialog();
        }
    }

    /**
     * Leaves isDownloadMode false, so the menu comes from either the draft or the regular options
     * arrays.
     */
    public CertificateFurtherActionsOptions(Activity activity, String printtemplate, String certificate_uuid, String job_uuid, String certificate_type, Boolean is_draft) {
        this.printTemplate = printtemplate;
        this.certificateUuid = certificate_uuid;
        this.certificateType = certificate_type;
        this.jobUuid = job_uuid;
        this.isDraft = is_draft;
        this.activity = activity;

        setupOptionsDialog();
    }

    /**
     * Polls every 5 seconds, starting after 5 seconds. Runs with pollAttempts 0 to 3 look up the
     * id, so four tries fail before the fifth run sees 4 and gives up with a server-error toast.
     * Once an id is found, the timer stops and the delete proceeds.
     */
    public void schedulePollTimer() {
        pollTimer = new Timer();
        serverCheckTask = new TimerTask() {
            public void run() {
                if (pollAttempts <= 3) {
                    try {
                        if (certificateLookupId == 0) {
                            loadCertificateLookupId();
                        }
                        if (certificateLookupId != 0) {
                            if (pollTimer != null) {
                                pollTimer.cancel();
                                pollTimer = null;
                            }
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // The TimerTask runs on the timer's own thread, so UI work and the
                            // AsyncTask launch are posted to the main looper.
                            Handler deleteHandler = new Handler(Looper.getMainLooper());
                            deleteHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!DBHelper.moveDocumentToRecyclingBin(certificateUuid, activity)) {
                                            Toast.makeText(activity, activity.getString(R.string.delete_certificate_success), Toast.LENGTH_LONG).show();
                                            // Same success path as the menu's delete item: a false
                                            // return closes the menu and the activity.
                                            optionsDialog.dismiss();
                                            activity.finish();
                                            ResourceHelper.transitionSlideLeft(activity);
                                        }
                                    } catch (Exception ex) {
                                    }
                                    // Runs whether or not the local move succeeded. A new instance
                                    // is needed because an AsyncTask can execute only once.
                                    deleteTask = new DeleteCertificateTask();
                                    deleteTask.execute();
                                }
                            });
                        } else {
                            pollAttempts = pollAttempts + 1;
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    // Stops polling before the error toast so it fires only once.
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }
        };
        pollTimer.schedule(serverCheckTask, 5000, 5000);
    }

    /**
     * A replication failure is logged and does not stop the email. With a known type, the dialog
     * is dismissed and a CertificateEmailEvent is posted; with no type, only a close event is
     * posted.
     */
    private void emailCertificate(final int downloadInputMode) {

        try {
            startReplication();
        } catch (Exception ex) {
            try {
                Log.d("Error", "Error to start replication", ex);
            } catch (Exception ex1) {
            }
        }

        try {
            if (!DBHelper.nullToEmpty(certificateType).equals("")) {
                isDialogShown = false;
                if (!isDownloadMode && isDraft) {

                } else {
                }
                optionsDialog.dismiss();

                if (isDownloadMode) {

                } else {

                }
                // The dynamic-certificate event carries no mode; the other variant passes the
                // chosen mode along.
                if (isDynamicCertificate) {
                    AndroidBusProvider.getInstance().post(new CertificateEmailEvent(true, certificateUuid));
                } else {
                    AndroidBusProvider.getInstance().post(new CertificateEmailEvent(true, downloadInputMode, certificateUuid));
                }
            } else {
                AndroidBusProvider.getInstance().post(new CloseCertificateActivityEvent(UUID.randomUUID().toString(), certificateType, isDraft));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A replication or download-preparation failure is logged or ignored and does not block the
     * download.
     */
    private void downloadCertificate(final int downloadMode) {
        try {
            startReplication();
        } catch (Exception ex) {
            try {
                Log.d("Error", "Error to start replication", ex);
            } catch (Exception ex1) {
            }
        }
        try {
            try {
                GeneralMethods.prepareDownload(activity);
            } catch (Exception ex) {
            }
            if (!isDownloadMode && isDraft) {
            } else {
            }

            // isDynamicCertificate is copied onto the task before execute so the task sees the
            // caller's setting.
            DownloadCertificate certificate = new DownloadCertificate(activity, certificateUuid, certificateType, downloadMode);
            certificate.isDynamicCertificate = isDynamicCertificate;
            certificate.execute();
            // Only download mode or a non-draft dismisses the menu; a draft's menu stays open
            // after the download starts.
            if (isDownloadMode || !isDraft) {
                optionsDialog.dismiss();

            } else {
                DBHelper.nullToEmpty(certificateType).equals("");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A draft outside download mode is never sent. It only posts a close event, and only when the
     * type is empty.
     */
    private void printAndPost(final int downloadMode) {
        try {
            startReplication();
        } catch (Exception ex) {
            try {
                Log.d("Error", "Error to start replication", ex);
            } catch (Exception ex1) {
            }
        }

        try {
            if (!isDownloadMode && isDraft) {
                if (DBHelper.nullToEmpty(certificateType).equals("")) {
                    AndroidBusProvider.getInstance().post(new CloseCertificateActivityEvent(UUID.randomUUID().toString(), certificateType, isDraft));
                } else {

                }
            } else {
                isDialogShown = false;
                if (!isDownloadMode && isDraft) {
                } else {
                }
                optionsDialog.dismiss();
                try {
                    List<String> list = new ArrayList<>();
                    // Replicates this one certificate before CertificatePrintAndPost runs with the
                    // print template and the chosen mode.
                    list.add(certificateUuid);
                    FirebaseListener.runReplication(list, activity);

                    CertificatePrintAndPost task = new CertificatePrintAndPost(activity, certificateUuid, certificateType, printTemplate, downloadMode);
                    task.execute();
                } catch (Exception ex) {
                    Log.d("Dialog", "Error getting on printandpost");
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies each referenced reading document into a new one tied to the clone and the job.
     * Returns maps of new reading id and appliance uuid in source order. A null, empty or
     * unreadable list gives an empty result, and entries whose reading is missing are dropped.
     */
    public ArrayList<Map<String, Object>> cloneApplianceReadings(ArrayList applianceList) {
        ArrayList<Map<String, Object>> clones = new ArrayList<>();
        Map<String, Object> props = new HashMap<>();

        if (applianceList != null) {
            try {
                if (applianceList.size() > 0) {
                    for (int i = 0; i < applianceList.size(); i++) {
                        Map<String, Object> cloneProperties = new HashMap<>();
                        String readingUuid = "";
                        String applianceUuid = "";

                        // Relies on documentType having been set by the clone branch first. PAT
                        // lists hold uuid strings; other lists hold maps.
                        if (documentType.equals(Types.CERTIFICATEPAT.toString())) {
                            readingUuid = (String) applianceList.get(i);
                        } else {
                            Map<String, Object> applianceMap = (Map<String, Object>) applianceList.get(i);
                            if (applianceMap == null) {

                            } else {
                                readingUuid = (String) applianceMap.get("analyser_reading_uuid");
                                applianceUuid = (String) applianceMap.get("appliance_uuid");

                                Map<String, Object> applianceDocument = GeneralMethods.getDocumentProperties(applianceUuid);
                                int deleted = GeneralMethods.toInt(applianceDocument.get("deleted"));

                                // A deleted appliance still gets its reading copied, but the
                                // returned entry has an empty appliance_uuid.
                                if (deleted == 1)
                                    applianceUuid = "";
                            }
                        }
                        if (!DBHelper.nullToEmpty(readingUuid).equals("")) {
                            try {
                                Document appliance = App.getDatabase().getExistingDocument(readingUuid);
                                if (appliance != null) {
                                    Map<String, Object> applianceProperties = appliance.getUserProperties();
                                    String applianceType = (String) applianceProperties.get("type");
                                    Document applianceClone = App.getDatabase().createDocument();
                                    cloneProperties.putAll(applianceProperties);
                                    // Fields are layered: source properties, then a fresh base
                                    // record for the same type, then links to the new certificate,
                                    // the copy's own id and the job. Later puts win.
                                    cloneProperties.putAll(DBHelper.createBaseRecord(activity, applianceType, false, false));
                                    cloneProperties.put("certificate_uuid", cloneDocument.getId());
                                    cloneProperties.put("uuid", applianceClone.getId());
                                    cloneProperties.put("job_uuid", jobUuid);
                                    applianceClone.putProperties(cloneProperties);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("analyser_reading_uuid", applianceClone.getId());
                                    map.put("appliance_uuid", applianceUuid);
                                    clones.add(map);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return clones;
    }

    /**
     * For each board uuid, creates a new board, copies its circuits into new documents that point
     * to the new board and certificate, and saves the board with the new circuit ids. Returns the
     * new board ids; blank uuids and boards that fail to load are left out.
     */
    public ArrayList cloneDistributionBoards(ArrayList distributionBoards) {
        ArrayList<String> distributionBoardsClones = new ArrayList<>();
        if (distributionBoards != null) {
            try {
                if (distributionBoards.size() > 0) {
                    for (int i = 0; i < distributionBoards.size(); i++) {
                        Map<String, Object> cloneProperties = new HashMap<>();
                        ArrayList<String> circuitClones = new ArrayList<>();
                        String distributionBoardUuid = (String) distributionBoards.get(i);
                        if (DBHelper.nullToEmpty(distributionBoardUuid).equals("")) {

                        } else {
                            try {
                                // The empty target is created before the source is read so each
                                // circuit can record its id as distribution_uuid before the board
                                // itself is saved.
                                Document cloneDocumentDb = App.getDatabase().createDocument();
                                Document distributionBoardClone = App.getDatabase().getExistingDocument(distributionBoardUuid);

                                Map<String, Object> dbcloneMap = distributionBoardClone.getUserProperties();
                                String dbType = (String) dbcloneMap.get("type");

                                try {
                                    ArrayList<String> list = (ArrayList<String>) dbcloneMap.get("circuit_uuids");

                                    if (list != null && list.size() != 0) {
                                        // A circuit that fails partway ends this loop through the
                                        // catch below. The board is still saved, listing only the
                                        // circuits copied before the failure.
                                        for (int j = 0; j < list.size(); j++) {
                                            Document document = App.getDatabase().getExistingDocument(list.get(j));
                                            Map<String, Object> circuitProperties = document.getUserProperties();
                                            String type = (String) circuitProperties.get("type");
                                            Document circuit = App.getDatabase().createDocument();

                                            Map<String, Object> circuitCloneProperties = new HashMap<>();
                                            circuitCloneProperties.putAll(circuitProperties);
                                            circuitCloneProperties.putAll(DBHelper.createBaseRecord(activity, type, false, false));
                                            circuitCloneProperties.put("job_uuid", jobUuid);
                                            circuitCloneProperties.put("certificate_uuid", cloneDocument.getId());
                                            circuitCloneProperties.put("uuid", circuit.getId());
                                            circuitCloneProperties.put("distribution_uuid", cloneDocumentDb.getId());
                                            circuit.putProperties(circuitCloneProperties);

                                            if (!circuitClones.contains(circuit.getId())) {
                                                circuitClones.add(circuit.getId());
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.d("Clone certificate", ex.getMessage());
                                }

                                try {
                                    cloneProperties.putAll(dbcloneMap);
                                    cloneProperties.putAll(DBHelper.createBaseRecord(activity, dbType, false, false));
                                    cloneProperties.put("job_uuid", jobUuid);
                                    cloneProperties.put("certificate_uuid", cloneDocument.getId());
                                    cloneProperties.put("uuid", cloneDocumentDb.getId());
                                    // Replaces the source's circuit list with the new ids, so the
                                    // copy never points at the source's circuits.
                                    cloneProperties.put("circuit_uuids", circuitClones);
                                    cloneDocumentDb.putProperties(cloneProperties);

                                    if (!distributionBoardsClones.contains(cloneDocumentDb.getId())) {
                                        distributionBoardsClones.add(cloneDocumentDb.getId());
                                    }
                                } catch (Exception ex) {

                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return distributionBoardsClones;
    }

    /**
     * Copies each observation document in the uuid list into a new document linked to the clone
     * and the job, and returns the new ids in order. Blank uuids and documents that cannot be read
     * are skipped, and a null list gives an empty result.
     */
    public ArrayList cloneObservations(ArrayList observations) {
        ArrayList<String> observationClones = new ArrayList<>();
        if (observations != null) {
            try {
                if (observations.size() > 0) {
                    for (int i = 0; i < observations.size(); i++) {
                        Map<String, Object> cloneProperties = new HashMap<>();
                        String observationUuid = (String) observations.get(i);
                        if (DBHelper.nullToEmpty(observationUuid).equals("")) {

                        } else {
                            try {
                                Document observation = App.getDatabase().getExistingDocument(observationUuid);
                                Map<String, Object> map = observation.getUserProperties();
                                String type = (String) map.get("type");
                                Document cloneDocumentDb = App.getDatabase().createDocument();
                                cloneProperties.putAll(map);
                                // As in the other helpers, the base record overrides copied
                                // fields, then the links and the copy's own id are set.
                                cloneProperties.putAll(DBHelper.createBaseRecord(activity, type, false, false));
                                cloneProperties.put("job_uuid", jobUuid);
                                cloneProperties.put("certificate_uuid", cloneDocument.getId());
                                cloneProperties.put("uuid", cloneDocumentDb.getId());
                                cloneDocumentDb.putProperties(cloneProperties);
                                if (!observationClones.contains(cloneDocumentDb.getId())) {
                                    observationClones.add(cloneDocumentDb.getId());
                                }
                            } catch (Exception ex) {
                            }
                        }

                    }
                }
            } catch (Exception ex) {

            }
        }
        return observationClones;
    }

    /**
     * String-list variant used for PAT that returns only the new reading ids. Entries are read
     * only when documentType is the PAT type, so for any other type every entry is skipped and the
     * result is empty.
     */
    public ArrayList<String> cloneReadingList(ArrayList applianceList) {
        ArrayList<String> clones = new ArrayList<>();

        if (applianceList != null) {
            try {
                if (applianceList.size() > 0) {
                    for (int i = 0; i < applianceList.size(); i++) {
                        Map<String, Object> cloneProperties = new HashMap<>();
                        String readingUuid = "";

                        if (documentType.equals(Types.CERTIFICATEPAT.toString())) {
                            readingUuid = (String) applianceList.get(i);
                        }
                        if (!DBHelper.nullToEmpty(readingUuid).equals("")) {
                            try {
                                Document appliance = App.getDatabase().getExistingDocument(readingUuid);
                                if (appliance != null) {
                                    Map<String, Object> applianceProperties = appliance.getUserProperties();
                                    String applianceType = (String) applianceProperties.get("type");
                                    Document applianceClone = App.getDatabase().createDocument();
                                    cloneProperties.putAll(applianceProperties);
                                    cloneProperties.putAll(DBHelper.createBaseRecord(activity, applianceType, false, false));
                                    cloneProperties.put("job_uuid", jobUuid);
                                    cloneProperties.put("certificate_uuid", cloneDocument.getId());
                                    cloneProperties.put("uuid", applianceClone.getId());
                                    applianceClone.putProperties(cloneProperties);
                                    clones.add(applianceClone.getId());
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return clones;
    }

    /**
     * Picks the option array in priority order: drafts get the draft list; download mode gets the
     * PAT list for PAT certificates, otherwise a list with or without print and post; everything
     * else gets the regular list with or without print and post.
     */
    void setupOptionsDialog() {
        // Must run before the dialog is built, since both the array choice and the header-view
        // dialog depend on this flag.
        isPrintPostAllowed = PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("PrintandPost"));
        CustomListDialog.Builder builder;
        if (isDraft)
            builder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.certificate_draft_options);
        else if (isDownloadMode) {
            if (certificateType.equals(activity.getString(R.string.pat)))
                builder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.certificate_download_options_pat_certificate);
            else if (isPrintPostAllowed)
                builder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.certificate_download_options_with_printandpost);
            else
                builder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.certificate_download_options_without_printandpost);
        } else {
            if (isPrintPostAllowed)
                builder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.certificate_options_with_printandpost);
            else
                builder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.certificate_options_without_printandpost);
        }
        builder.itemColorRes(R.color.default_blue);
        optionsDialog = builder.build();
        optionsDialog.show();
        optionsDialog.setListClickListener(optionsListener);
        // The token is read and the toasts are prepared once. A failure here is ignored and leaves
        // them null.
        try {
            token = GeneralMethods.getPreferenceString(activity, "token");
            serverErrorToast = Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_LONG);
            certificateSentToast = Toast.makeText(activity, activity.getString(R.string.certificate_sent_print_post), Toast.LENGTH_LONG);
            internetErrorToast = Toast.makeText(activity, activity.getString(R.string.error_internet_connection), Toast.LENGTH_LONG);
        } catch (Exception ex) {
        }
        // Registers this object on the event bus, then posts the dialog in a CustomListDialogEvent
        // so subscribers receive it.
        AndroidBusProvider.getInstance().register(this);
        AndroidBusProvider.getInstance().post(new CustomListDialogEvent(optionsDialog));
    }

    /**
     * The stored value is cast straight to int. A missing value, or one stored as another number
     * type, throws and leaves the id at 0, which the poll timer treats as not yet found.
     */
    void loadCertificateLookupId() {
        try {
            Map<String, Object> certificate = GeneralMethods.getDocumentProperties(certificateUuid);
            certificateLookupId = (int) certificate.get("certificatelookup_id");
        } catch (Exception ex) {
            certificateLookupId = 0;
            Log.d(com.alnodor.v4.common.Log.TAG, "Error while looking up certificate lookup id");
        }
        Log.d(com.alnodor.v4.common.Log.TAG, "certificate lookup id= " + certificateLookupId);
    }

    /**
     * Reads the job_uuids string from the _local/customids local document. If job_uuids is absent
     * nothing happens, and if the local document is missing the exception is logged.
     */
    void startReplication() {

        try {
            Map<String, Object> jobCertificate = App.getDatabase().getLocalDocument("_local/customids", null).getProperties();

            String uuids = (String) jobCertificate.get("job_uuids");

            // Replicates this job only when the string does not already contain its uuid, tested
            // as a substring match.
            if (uuids != null && !uuids.contains(jobUuid)) {
                List<String> t = new ArrayList<>();
                t.add(jobUuid);
                new AdhocReplication().startReplication(false, t, 3, activity);
            }
        } catch (Exception ex) {
            Log.d("Error", "Error to start replication", ex);
        }
    }
}
