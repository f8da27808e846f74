/*
 * Sends a certificate by email through the server's sendemail endpoint as an AsyncTask, with a
 * progress dialog shown on the UI thread while it works. onPreExecute reads the certificate's
 * lookup id from its stored document. doInBackground posts a form request only when that id is
 * nonzero; otherwise it starts replication of the document and a timer that polls for the id. When
 * the timer finds an id, it dismisses the dialog and runs a fresh instance of this task, which
 * repeats the lookup and sends; after too many empty polls it gives up with an error toast.
 * Failures set servererror, which onPostExecute turns into the message shown.
 */
package com.alnodor.v4.common.certificates.models;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bugsnag.android.Severity;
import com.bugsnag.android.MetaData;
import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Log;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * Each instance runs only once, as AsyncTask allows, so a retry builds a new instance from the
 * same constructor arguments.
 */
public class CertificateEmail extends AsyncTask<Void, Void, Void> {
    String client_details;
    Integer pat_position = 0;
    Integer contact_id;
    Integer certificate_lookup_id;
    FragmentActivity mContext;
    String certificate_uuid;
    String certificate_name;
    String fromEmail;
    String toEmail;
    String ccEmail;
    String messagevalue;
    String subjectvalue;
    Timer timer;
    TimerTask doAsynchronousTask;
    /**
     * Counts polls that found no lookup id; only the timer thread reads and writes it.
     */
    Integer timeCounter = 0;
    Boolean servererror = false;
    /**
     * Set in doInBackground just before polling starts. It is volatile because the timer thread
     * and onPostExecute on the UI thread both read it.
     */
    volatile boolean waitingForLookupId = false;
    private ProgressDialog pdia;
    Handler handler;
    boolean isInternetPresent = true;

    public CertificateEmail(FragmentActivity context, String cert_uuid, String cert_name, String efromEmail, String etoEmail, String ecc_emails, String string_messagevalue, String string_subjectvalue, Integer icontact_id, int ipat) {
        mContext = context;
        certificate_uuid = cert_uuid;
        certificate_name = cert_name;
        fromEmail = efromEmail;
        toEmail = etoEmail;
        ccEmail = ecc_emails;
        messagevalue = string_messagevalue;
        subjectvalue = string_subjectvalue;
        contact_id = icontact_id;
        this.handler = new Handler();
        pat_position = ipat;
    }

    /**
     * Polls on a java.util.Timer background thread: the first tick comes at 5 s, then one every 10
     * s. Ticks with the counter at 0 to 3 each look up the id, so four empty lookups at 5, 15, 25
     * and 35 s raise the counter to 4. The tick at 45 s then cancels the timer and shows the sync
     * error. UI work is posted with runOnUiThread because the tick does not run on the main
     * thread.
     */
    public void callAsynchronousTask() {
        timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                if (timeCounter <= 3) {
                    try {
                        getCertificateLookupid();
                        // Zero is what getCertificateLookupid leaves when the id is absent or
                        // unreadable.
                        if (certificate_lookup_id == 0) {
                            timeCounter = timeCounter + 1;
                        } else {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            // A new instance is needed because this one has already run; its
                            // onPreExecute shows its own dialog and reads the id again before
                            // sending.
                            if (waitingForLookupId) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            pdia.dismiss();
                                            new CertificateEmail(mContext, certificate_uuid, certificate_name, fromEmail, toEmail, ccEmail, messagevalue, subjectvalue, contact_id, pat_position).execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }
                    } catch (Exception e) {
                    }
                } else {
                    // stop the timer, if it's not already null
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Show the message
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pdia.dismiss();
                                Toast.makeText(mContext, mContext.getString(R.string.certificate_sync_error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        };
        timer.schedule(doAsynchronousTask, 5000, 10000); //first run after 5 seconds, then every 10 seconds
    }

    /**
     * Reads certificatelookup_id from the document's user properties. A missing key, a value that
     * is not an Integer or any other exception leaves 0, which callers here treat as not yet
     * assigned.
     */
    void getCertificateLookupid() {
        try {
            certificate_lookup_id = ((Integer) GeneralMethods.getDocumentUserProperties(certificate_uuid).get("certificatelookup_id")).intValue();
        } catch (Exception e) {
            android.util.Log.d(Log.TAG, "Error while looking up certificate lookup id");
            certificate_lookup_id = 0;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();//show loading
        pdia = new ProgressDialog(mContext);
        pdia.setMessage("Loading...");
        pdia.show();
        // With an empty or null uuid the lookup is skipped and certificate_lookup_id stays null.
        // The nonzero check in doInBackground then throws on unboxing, and the outer catch reports
        // it and sets servererror.
        if (!DBHelper.nullToEmpty(certificate_uuid).equals("")) {
            getCertificateLookupid();
        }

    }

    /**
     * Cancels the polling timer if one exists but leaves the field set.
     */
    void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        FormBody requestBody = null;
        try {
            String server_url = "";
            client_details = GeneralMethods.getPreferenceString(mContext, "userIdentifier");

            //checking the network state
            ConnectionDetector connectionDetector = new ConnectionDetector(mContext);
            // Returning here leaves servererror false, so onPostExecute shows the connection
            // message rather than the sync error.
            isInternetPresent = connectionDetector.isConnectingToInternet();
            if (!isInternetPresent) {
                return null;
            }
            //the email can only be sent once the certificate has a lookup id
            if (certificate_lookup_id != 0) {
                //creating request body
                server_url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/sendemail";
                // Commas are stripped from the name. For example, name "A, B" with id 12 gives the
                // uppercased certificate label followed by "|A B|12".
                String attachments_key = String.valueOf(mContext.getString(R.string.certificate).toUpperCase() + "|" + certificate_name.replace(",", "") + "|" + certificate_lookup_id);
                int module_tabletype;
                //check if it is pat certificate.
                if (DBHelper.nullToEmpty(certificate_name).equals(mContext.getString(R.string.certificate_pat))) {
                    // PAT certificates use table type 69, or 70 when pat_position is 1, and a key
                    // made of the uppercased PAT label, the id and the table type; for example, id
                    // 12 at position 1 ends in "|12|70". Every other certificate uses 47.
                    module_tabletype = 69;
                    if (pat_position == 1) {
                        module_tabletype = 70;

                    }
                    attachments_key = String.valueOf(mContext.getString(R.string.patcertificate).toUpperCase() + "|" + certificate_lookup_id + "|" + module_tabletype);

                } else {
                    module_tabletype = 47;
                }
                requestBody = new FormBody.Builder()
                        .add("tableType", String.valueOf(module_tabletype))
                        .add("tablePKID", String.valueOf(certificate_lookup_id))
                        .add("contactId", String.valueOf(contact_id))
                        .add("fromAddress", fromEmail)
                        .add("toAddresses", toEmail)
                        .add("ccAddress", ccEmail)
                        .add("body", DBHelper.nullToEmpty(messagevalue) + "\n")
                        .add("subject", subjectvalue)
                        .add("attachments", attachments_key)// e.g. CERTIFICATE|name|lookup id
                        .build();

            } else {
                List<String> list = new ArrayList<String>();
                //sync the certificate document, then retry once it has a lookup id
                list.add(certificate_uuid);
                // Set before the timer starts so that onPostExecute of this instance returns
                // without dismissing the dialog; the timer path dismisses it later.
                waitingForLookupId = true;
                FirebaseListener.runReplication(list, mContext);
                callAsynchronousTask();
                return null;
            }


            try {
                //send api to touch
                String token = GeneralMethods.getPreferenceString(mContext, "token");
                // Without a stored token no request is made and servererror is set.
                if (token != null) {

                    //server url with the token
                    String request_url = server_url + "?token=" + token;
                    OkHttpClient client = OkHttpClientCertificate.getInstance().getHttpClient();
                    //creating request
                    Request request = new Request.Builder()
                            .url(request_url)
                            .post(requestBody)
                            .build();
                    Response response = null;
                    //executing request
                    Response sendemailresponse = null;
                    try {
                        // Both variables hold the same response so the finally block can close it
                        // whether or not the checks below throw.
                        sendemailresponse = response = client.newCall(request).execute();
                        // A successful response counts as sent unless it is 500; any unsuccessful
                        // code sets servererror.
                        if (response.isSuccessful()) {
                            if (response.code() == 200) {

                            } else if (response.code() == 500) {
                                servererror = true;
                            }
                        } else {
                            if (response.code() == 200) {

                            } else {
                                servererror = true;
                            }
                        }
                    } catch (Exception e) {
                        // A failed call is reported to Bugsnag at INFO severity and sets
                        // servererror.
                        servererror = true;
                        Bugsnag.notify(e);
                        MetaData metaData = new MetaData();
                        metaData.addToTab("user", "clientid", GeneralMethods.getPreferenceString(mContext, "clientId"));
                        metaData.addToTab("user", "userid", GeneralMethods.getPreferenceString(mContext, "userId"));
                        metaData.addToTab("user", "client_details", client_details);
                        metaData.addToTab("user", "server_url", server_url);
                        // The response-code tab is added only when a response object exists, that
                        // is, when the failure came after execute returned.
                        if (sendemailresponse != null) {
                            metaData.addToTab("response code", "response code", sendemailresponse.code());
                        }
                        //Notifies bugsnag with severity of the error.
                        Bugsnag.notify(new RuntimeException("Sending certificate email - CertificateEmail"), Severity.INFO, metaData);
                    } finally {
                        if (sendemailresponse != null) {
                            sendemailresponse.close();
                        }
                    }
                } else {
                    servererror = true;
                }
            } catch (Exception e) {
            }


        } catch (Exception e) {
            // Any exception not caught deeper ends here: it is reported with the user metadata and
            // the lookup id, and the send counts as failed.
            Bugsnag.notify(e);
            MetaData metaData = new MetaData();
            metaData.addToTab("user", "clientid", GeneralMethods.getPreferenceString(mContext, "clientId"));
            metaData.addToTab("user", "userid", GeneralMethods.getPreferenceString(mContext, "userId"));
            metaData.addToTab("user", "client_details", client_details);
            metaData.addToTab("certificate_lookup_id", "certificate_lookup_id", certificate_lookup_id);
            //Notifies bugsnag with severity of the error.
            Bugsnag.notify(new RuntimeException("Sending certificate email - CertificateEmail"), Severity.INFO, metaData);
            servererror = true;
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);//hide loading
        // When polling was started, this instance ends silently with its dialog still showing; the
        // timer later either reruns the task or reports the error.
        if (waitingForLookupId) {
            return;
        }
        pdia.dismiss();
        // servererror is checked before connectivity, so the connection message shows only when
        // the task returned early for lack of internet.
        if (servererror) {
            Toast.makeText(mContext, mContext.getString(R.string.certificate_sync_error), Toast.LENGTH_LONG).show();
        } else {
            if (!isInternetPresent) {
                Toast.makeText(mContext, mContext.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(mContext, mContext.getString(R.string.certificate_sent_email), Toast.LENGTH_LONG).show();
            }

        }

    }
}
