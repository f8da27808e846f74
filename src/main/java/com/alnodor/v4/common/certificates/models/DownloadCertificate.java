/*
 * Fetches a certificate PDF from the server and hands its open response stream to a writer thread,
 * keeping the user informed with progress dialogs and toasts. onPreExecute shows a loading dialog,
 * requests replication for the document and reads its lookup id from local document properties.
 * While that id is still 0, a timer task polls for it; once the task finds it, it posts a
 * CertificateDownloadEvent instead of downloading here. doInBackground, when the id is known,
 * posts a form to the sendprint endpoint, and onPostExecute then reports errors or starts
 * WritePDFtoDevice. The timer field, guarded by a lock on this instance, coordinates the polling
 * task with the background thread.
 */
package com.alnodor.v4.common.certificates.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.MetaData;
import com.bugsnag.android.Severity;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDownloadEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Log;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.File;
import java.io.InputStream;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * No params, progress or result travel through AsyncTask: doInBackground leaves its outcome in
 * connectiontimeout, servererror, inputStream and certificate_lookup_id, and onPostExecute reads
 * those fields.
 */
public class DownloadCertificate extends AsyncTask<Void, Void, Void> {
    /**
     * Values of msg.what understood by activityHandler; any other value is ignored by its switch.
     */
    public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    String client_details;
    private ProgressDialog pdia;
    private String certificate_uuid;
    private Activity mContext;
    private String certificate_name;
    private ProgressDialog progressDialog;
    private WritePDFtoDevice writePDFtoDevice;
    private TimerTask doAsynchronousTask;
    /**
     * Counts polling runs that still found no lookup id; once it exceeds 3, the next run gives up
     * and shows the sync error.
     */
    private int timeCounter = 0;
    /**
     * 0 means the lookup id is not known yet; every branch in this class tests against 0.
     */
    private int certificate_lookup_id = 0;
    /**
     * Only decides patType for the pat certificate: 1 sends 70, any other value sends 69.
     */
    private int pat_position = 0;
    private Boolean connectiontimeout = false;
    private Boolean servererror = false;
    /**
     * The response body stream, left open on success so that WritePDFtoDevice can read from it.
     */
    private InputStream inputStream;
    private Handler handler = new Handler();
    /**
     * The polling timer that is currently live; it is null once polling has stopped, and each
     * scheduled task compares itself against it.
     */
    private Timer timer = new Timer();
    public boolean isDynamicCertificate = false;
    /**
     * Handler() without a looper binds to the thread that constructs this task, and every case
     * below runs there and touches dialogs; each case swallows its own exceptions.
     */
    public Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNLOAD_STARTED:
                    // The "Loading..." dialog gives way to a determinate progress dialog.
                    pdia.dismiss();
                    if (msg.obj != null && msg.obj instanceof String) {
                        String title = mContext.getString(R.string.download_files);
                        String description = mContext.getString(R.string.download_print);
                        // arg1 sets the bar's maximum, and later MESSAGE_UPDATE_PROGRESS_BAR
                        // messages carry progress in the same unit.
                        int max = msg.arg1;
                        try {
                            dismissCurrentProgressDialog();
                            progressDialog = new ProgressDialog(
                                    mContext);
                            progressDialog.setTitle(title);
                            progressDialog.setMessage(description);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setProgress(0);
                            progressDialog.setMax(max);
                            // Cancelling the dialog sends MESSAGE_DOWNLOAD_CANCELED back to this
                            // same handler, which interrupts the writer and shows the cancel
                            // toast.
                            Message cancelMessage = Message.obtain(this,
                                    MESSAGE_DOWNLOAD_CANCELED);
                            progressDialog.setCancelMessage(cancelMessage);
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case MESSAGE_DOWNLOAD_COMPLETE:
                    try {
                        dismissCurrentProgressDialog();
                        displayMessage(mContext
                                .getString(R.string.download_complete));
                    } catch (Exception e) {
                    }
                    break;
                case MESSAGE_UPDATE_PROGRESS_BAR:
                    try {
                        if (progressDialog != null) {
                            // The null check drops updates that arrive after the dialog was
                            // dismissed, because dismissCurrentProgressDialog nulls the field.
                            int progress = msg.arg1;
                            progressDialog.setProgress(progress);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MESSAGE_DOWNLOAD_CANCELED:
                    try {
                        if (writePDFtoDevice != null) {
                            // Interrupts the writer thread, so the file write stops as well as the
                            // dialog.
                            writePDFtoDevice.interrupt();
                        }
                        dismissCurrentProgressDialog();
                        displayMessage(mContext
                                .getString(R.string.download_cancell));
                    } catch (Exception e) {
                    }
                    break;
                case MESSAGE_CONNECTING_STARTED:
                    try {
                        if (msg.obj != null && msg.obj instanceof String) {
                            String fileUrl = (String) msg.obj;
                            // Long names are shortened to 15 characters plus "...": a 20-character
                            // name shows as 18 characters, while one of 16 characters is shown
                            // whole.
                            if (fileUrl.length() > 16)
                                fileUrl = fileUrl.substring(0, 15) + "...";
                            String title = mContext
                                    .getString(R.string.download_files);
                            String description = mContext
                                    .getString(R.string.download_description_files)
                                    + " " + fileUrl;
                            dismissCurrentProgressDialog();
                            progressDialog = new ProgressDialog(
                                    mContext);
                            progressDialog.setTitle(title);
                            progressDialog.setMessage(description);
                            progressDialog
                                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setIndeterminate(true);
                            Message cancelMessage = Message.obtain(this,
                                    MESSAGE_DOWNLOAD_CANCELED);
                            progressDialog.setCancelMessage(cancelMessage);
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MESSAGE_ENCOUNTERED_ERROR:
                    try {
                        // Only String payloads are shown; any other payload leaves the current
                        // dialog on screen.
                        if (msg.obj != null && msg.obj instanceof String) {
                            String mesg = (String) msg.obj;
                            dismissCurrentProgressDialog();
                            displayMessage(mesg);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * pat_position keeps its default 0, so a pat certificate built with this constructor is sent
     * with patType 69.
     */
    public DownloadCertificate(Activity context, String certificate_uuid,
                               String certificate_name) {
        this.mContext = context;
        this.certificate_uuid = certificate_uuid;
        this.certificate_name = certificate_name;
        handler = new Handler();
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws NullPointerException.
     */
    public DownloadCertificate(Activity context, String certificate_uuid,
                               String certificate_name, Integer pat_position) {
        this.mContext = context;
        this.certificate_uuid = certificate_uuid;
        this.certificate_name = certificate_name;
        this.pat_position = pat_position;
        handler = new Handler();
    }

    /**
     * Each call swaps in a fresh timer; the task captures it as ownTimer so that runs from an
     * earlier, replaced timer return early.
     */
    public void callAsynchronousTask() {
        timer = new Timer();
        final Timer ownTimer = timer;
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (DownloadCertificate.this) {
                    // A run of a timer already stopped or replaced does nothing.
                    if (timer != ownTimer) {
                        return;
                    }
                    // Trace with no id ever found: runs at 5, 15, 25 and 35 seconds raise the
                    // counter from 0 to 4, and the run at 45 seconds takes the error branch.
                    // timeCounter is never reset, so restarted polling continues the same count.
                    if (timeCounter <= 3) {
                        try {
                            // Looks the id up again only while it is unknown, since a previous run
                            // or onPreExecute may already have set it.
                            if (certificate_lookup_id == 0)
                                getCertificateLookupid();
                            if (certificate_lookup_id == 0) {
                                timeCounter += 1;
                            } else {
                                try {
                                    // Cancels both the task and the timer, and nulls timer;
                                    // doInBackground reads a null timer plus a nonzero id as
                                    // polling having already handled the certificate.
                                    doAsynchronousTask.cancel();
                                } catch (Exception e) {
                                }
                                try {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (pdia != null) {
                                        pdia.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                                // Posts the found id on the bus rather than sending the request
                                // from this task; the true flag and the fields are passed through
                                // exactly as they stand.
                                AndroidBusProvider
                                        .getInstance()
                                        .post(new CertificateDownloadEvent(true,
                                                isDynamicCertificate, certificate_lookup_id,
                                                certificate_name, certificate_uuid));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // set error message here for certificate is not in device
                        if (timer != null) {
                            // Stops polling for good; the toast below reports that the certificate
                            // never appeared.
                            timer.cancel();
                            timer = null;
                        }
                        try {
                            doAsynchronousTask.cancel();
                        } catch (Exception e) {
                        }
                        // This runs on the Timer thread, so the dialog and toast are handed over
                        // to the UI thread.
                        mContext.runOnUiThread(new Runnable() {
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
            }
        };
        timer.schedule(doAsynchronousTask, 5000, 10000); // first run after 5 seconds, then every 10 seconds

    }

    /**
     * Calls hide before dismiss, then nulls the field so that later progress messages are skipped;
     * a failure, for example when the window is already gone, is swallowed.
     */
    public void dismissCurrentProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void displayMessage(String msg) {// Display message method
        // A null message shows nothing.
        if (msg != null)
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /*
     * To get the certificate look up id using document uuid
     */
    void getCertificateLookupid() {
        // Any exception while reading the "certificatelookup_id" property, such as a missing or
        // non-numeric value, resets the id to 0, which callers treat as "not available yet".
        try {
            certificate_lookup_id = (int) GeneralMethods
                    .getDocumentUserProperties(certificate_uuid).get(
                            "certificatelookup_id");
        } catch (Exception e) {
            certificate_lookup_id = 0;
            android.util.Log.d(Log.TAG,
                    "Error while looking up certificate lookup id");
        }
        android.util.Log
                .d(Log.TAG, "certificate lookup id= " + certificate_lookup_id);

    }

    @Override
    protected void onPreExecute() {
        // Show a loading dialog
        super.onPreExecute();
        // This dialog stays up until polling, doInBackground's result handling or an error branch
        // dismisses it.
        pdia = new ProgressDialog(mContext);
        pdia.setMessage("Loading...");
        pdia.show();
        List<String> uuidList = new ArrayList<String>();
        uuidList.add(certificate_uuid);
        // Replication is requested for this one uuid before the local lookup; if the property is
        // not there yet, polling keeps retrying.
        FirebaseListener.runReplication(uuidList,mContext);
        // With a null or empty uuid, neither the lookup nor polling runs, and doInBackground skips
        // the request as well.
        if (!DBHelper.nullToEmpty(certificate_uuid).equals("")) {
            getCertificateLookupid();
            if (certificate_lookup_id == 0)
                callAsynchronousTask();
        }

    }

    /**
     * Returns true when an activity was started for the PDF and false when no installed app
     * handles the intent.
     */
    public boolean viewFiles(File file) {

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The URI comes from GeneralMethods, and the read grant added below lets the receiving app
        // open it.
        Uri fileUri = GeneralMethods.getFileUri(mContext, file);

        pdfIntent.setDataAndType(fileUri, "application/pdf");

        //for donwload certificate
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            mContext.startActivity(pdfIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        android.util.Log.d(Log.TAG, "background thread started");
        String serverUrl = "";
        Response response = null;
        try {
            client_details = GeneralMethods.getPreferenceString(mContext,
                    "userIdentifier");
            if (!DBHelper.nullToEmpty(certificate_uuid).equals("")) {
                // Shares its lock with the polling task. A live timer is cancelled here; a null
                // timer with a task and a nonzero id means a polling run already posted the event,
                // so this task stops.
                synchronized (this) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    } else if (doAsynchronousTask != null && certificate_lookup_id != 0) {
                        // A polling run already found the id and posted the download event.
                        return null;
                    }
                }
                if (certificate_lookup_id == 0) {
                    // The id is still unknown, so polling restarts from this background thread
                    // with its first run 5 seconds later; onPostExecute then leaves the loading
                    // dialog to the polling task.
                    callAsynchronousTask();
                } else {
                    android.util.Log.d(Log.TAG, "url request started");
                    // The token is appended as a query parameter below; the form body carries the
                    // table type and the lookup id.
                    serverUrl = GeneralMethods.getServer() + "/webservice_dev.php"
                            + "/api/v1/sendprint";
                    FormBody formBody;
                    // Any name other than the pat string sends tableType 47 with the id. The pat
                    // string sends tableType 69 plus a patType.
                    if (!DBHelper.nullToEmpty(certificate_name).equals(
                            mContext.getString(R.string.pat))) {
                        formBody = new FormBody.Builder()
                                .add("tableType",
                                        String.valueOf(47))
                                .add("tablePKID",
                                        String.valueOf(certificate_lookup_id))
                                .build();

                    } else {
                        int type = 69;
                        if (pat_position == 1) {
                            type = 70;
                        } else {
                            type = 69;
                        }
                        formBody = new FormBody.Builder()
                                .add("tableType",
                                        String.valueOf(69))
                                .add("tablePKID",
                                        String.valueOf(certificate_lookup_id))
                                .add("patType",
                                        String.valueOf(type))
                                .build();
                    }

                    try {
                        String token = GeneralMethods.getPreferenceString(
                                mContext, "token");
                        // Without a token, no request is made and onPostExecute reports the sync
                        // error.
                        if (token == null) {
                            servererror = true;
                            return null;
                        }
                        serverUrl = serverUrl + "?token=" + token;
                        OkHttpClient client = OkHttpClientCertificate.getInstance(
                        ).getHttpClientForCertificateDownload();
                        Request request = new Request.Builder()
                                .url(serverUrl)
                                .post(formBody)
                                .build();
                        try {
                            response = client.newCall(request).execute();
                            android.util.Log.d(Log.TAG, "response executed");
                            if (!response.isSuccessful()) {
                                android.util.Log.d(Log.TAG, "unsuccessful");
                                // Any unsuccessful status, not only 500, means no certificate to write.
                                servererror = true;
                                // No body will be read, so the response is closed before
                                // returning.
                                response.close();
                                return null;
                            }
                            android.util.Log.d(Log.TAG, "response successful");
                            if (response.code() != 200
                                    && response.code() == 500) {
                                android.util.Log.d(Log.TAG,
                                        "response internal server error");
                                servererror = true;


                            }
                        } catch (UnresolvedAddressException unresolvedAddress) {
                            // The address failure is reported twice: first the exception itself,
                            // then an INFO event whose metadata carries user identifiers and the
                            // URL.
                            Bugsnag.notify(unresolvedAddress);
                            MetaData metaData = new MetaData();
                            metaData.addToTab("user", "clientid", GeneralMethods
                                    .getPreferenceString(mContext, "clientId"));
                            metaData.addToTab("user", "userid", GeneralMethods
                                    .getPreferenceString(mContext, "userId"));
                            metaData.addToTab("user", "client_details", client_details);
                            // The token is removed from the URL before it is attached to the
                            // report.
                            metaData.addToTab("user", "server_url", serverUrl.replace("?token=" + token, ""));
                            if (response != null) {
                                metaData.addToTab("response code", "response code", response.code());
                            }
                            Bugsnag.notify(
                                    new RuntimeException("Download Certificate"),
                                    Severity.INFO, metaData);
                            servererror = true;
                            return null;
                        }

                        try {
                            // The stream is not closed here, because it is passed to
                            // WritePDFtoDevice in onPostExecute; a failure leaves inputStream null
                            // and marks a server error.
                            inputStream = response.body().byteStream();
                        } catch (Exception networkTimeout) {
                            android.util.Log.d(Log.TAG,
                                    "UnknownHostException");
                            servererror = true;
                        }
                    } catch (Exception e) {
                        // Any other failure while building or executing the request, such as an
                        // I/O timeout, is reported to the user as a connection timeout.
                        connectiontimeout = true;
                        GeneralMethods
                                .logDebug("on certiticate list download");
                    }
                }

            }
        } catch (Exception e) {
            // Covers failures outside the request block, such as reading preferences, and reports
            // the lookup id along with the user fields.
            Bugsnag.notify(e);
            MetaData metaData = new MetaData();
            metaData.addToTab("user", "clientid", GeneralMethods
                    .getPreferenceString(mContext, "clientId"));
            metaData.addToTab("user", "userid", GeneralMethods
                    .getPreferenceString(mContext, "userId"));
            metaData.addToTab("user", "client_details", client_details);
            metaData.addToTab("certificate_lookup_id", "certificate_lookup_id",
                    certificate_lookup_id);
            Bugsnag.notify(
                    new RuntimeException("Download Certificate"),
                    Severity.INFO, metaData);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        android.util.Log.d(Log.TAG, "on post execute started");
        // The error flags are checked independently; the lookup-id branch below still runs after
        // them.
        if (connectiontimeout == true) {
            try {
                pdia.dismiss();
                Toast.makeText(mContext, mContext.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (servererror == true) {
            pdia.dismiss();
            Toast.makeText(mContext, mContext.getString(R.string.certificate_sync_error), Toast.LENGTH_SHORT).show();
        }
        //start downloading certificaes when certificate lookup id and response stream are present
        if (certificate_lookup_id != 0 && inputStream == null) {
            // The id is known but there is no stream, because of an error already reported above
            // or because polling took over; only the dialog is closed.
            pdia.dismiss();
        } else if (certificate_lookup_id != 0) {
            try {

                // Connectivity is checked again before writing, since the body is still streamed
                // from the network while the file is written.
                if (new ConnectionDetector(mContext).isConnected() == true) {
                    android.util.Log.d(Log.TAG, "write pdf started");
                    pdia.dismiss();
                    // The writer receives this task and its open stream, and runs on its own
                    // thread so that the UI thread is not blocked.
                    writePDFtoDevice = new WritePDFtoDevice(this,
                            inputStream, certificate_name, 0, mContext);
                    writePDFtoDevice.start();
                } else {
                    pdia.dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();

                android.util.Log.d("CertificatesListFragment",
                        "Error while download pdf");
                // Returning here skips the timer cleanup below.
                return;
            }
            try {
                // Stops any polling that is still scheduled once the write has started or
                // connectivity was reported missing.
                if (timer != null) {
                    timer.cancel();
                }
                if (doAsynchronousTask != null) {
                    doAsynchronousTask.cancel();
                }
            } catch (Exception e) {
            }
        }

    }


}
