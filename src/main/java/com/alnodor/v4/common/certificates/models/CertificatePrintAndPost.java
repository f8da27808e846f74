/*
 * Sends a print-and-post request for one certificate as an AsyncTask, with a progress dialog shown
 * while it runs. onPreExecute reads the certificate's lookup id from the local document. When that
 * id is 0, a Timer polls every 5 seconds, asking for replication and rereading the id, and once
 * the id is found it starts a fresh instance of this task. doInBackground posts a form to the
 * sendprintpost endpoint only when the id is set and the device is online, and records failures in
 * servererror. onPostExecute turns servererror and isInternetPresent into one toast, or leaves the
 * dialog open while polling is still running.
 */
package com.alnodor.v4.common.certificates.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Log;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class CertificatePrintAndPost extends AsyncTask<Void, Void, Void> {
    private ProgressDialog pdia;
    Activity mContext;
    /**
     * timeCounter counts polls that still found no lookup id. pat_position is read only for a
     * certificate named with the pat string, where 1 selects patType 70 instead of 69.
     */
    Integer contact_id, certificate_lookup_id,timeCounter=0,pat_position=0;
    String UUID,certificate_uuid,certificate_name;
    String token;
    /**
     * Set by a failed lookup, a missing token, a failed request or an error status; nothing resets
     * it. When true, onPostExecute shows the server-error toast ahead of any other message.
     */
    Boolean servererror=false;
    /**
     * Starts true, so the offline message appears only after doInBackground has checked the
     * connection and found none.
     */
    boolean isInternetPresent=true;
    Handler handler;
    /**
     * This constructor leaves pat_position at 0, so a pat certificate sent this way gets patType
     * 69.
     */
    public CertificatePrintAndPost(Activity mContext, String certificate_uuid, String certificate_name, String uuid) {
        UUID=uuid;
        this.mContext = mContext;
        this.certificate_uuid=certificate_uuid;
        this.certificate_name=certificate_name;
        handler = new Handler();
    }
    public CertificatePrintAndPost(Activity mContext, String certificate_uuid, String certificate_name, String uuid,int pat_position) {
        UUID=uuid;
        this.mContext = mContext;
        this.certificate_uuid=certificate_uuid;
        this.certificate_name=certificate_name;
        handler = new Handler();
        this.pat_position=pat_position;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pdia = new ProgressDialog(mContext);
        pdia.setMessage("Loading...");
        pdia.show();
        // With a null or empty certificate uuid, no lookup happens here. certificate_lookup_id
        // then stays null, and doInBackground starts the polling instead of sending.
        if (!DBHelper.nullToEmpty(certificate_uuid).equals("")){
            getCertificateLookupid();
            // A 0 id starts polling before doInBackground runs. doInBackground then finds
            // doAsynchronousTask set and does not start a second timer.
            if (certificate_lookup_id==0){
                callAsynchronousTask();
            }
        }
    }
    /**
     * The polling task sets this to null once it cancels, so onPostExecute cancels through a local
     * copy.
     */
    Timer timer;
    /**
     * Becomes non-null once polling starts and is not cleared in this class. doInBackground and
     * onPostExecute use it as the polling flag.
     */
    TimerTask doAsynchronousTask;

    // Polls every 5 seconds (at most a few times) until the certificate lookup id is available, then sends.
    public void callAsynchronousTask() {
        timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                List<String> UUIDs = new ArrayList<>();
                UUIDs.add(certificate_uuid);
                // Replication is requested on every tick, including the tick that gives up, so the
                // reread below can see newly synced data.
                FirebaseListener.runReplication(UUIDs, mContext);
                // Counter values 0 to 3 are allowed. Four empty polls at 5, 10, 15 and 20 seconds
                // raise the counter to 4, and the tick at 25 seconds stops the timer and shows the
                // server error.
                if (timeCounter<=3){
                    try {
                        getCertificateLookupid();
                        if (certificate_lookup_id==0){
                            timeCounter++;
                        }else{
                            // The timer stops before the new task starts, so no later tick can
                            // launch a second send.
                            if (timer != null){
                                timer.cancel();
                                timer = null;
                            }
                            mContext.runOnUiThread(new Runnable() {
                                public void run() {
                                    // A new instance is needed because an AsyncTask can execute
                                    // only once. The new instance shows its own dialog, and this
                                    // one is then dismissed.
                                    new CertificatePrintAndPost(mContext, certificate_uuid, certificate_name, UUID, pat_position).execute();
                                    pdia.dismiss();
                                }
                            });
                        }
                    }catch (Exception e){

                    }
                }else{
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                pdia.dismiss();
                                Toast.makeText(mContext, mContext.getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        // The first run comes after 5 seconds and then every 5 seconds, on the Timer's own thread,
        // which is why the UI work above goes through runOnUiThread.
        timer.schedule(doAsynchronousTask, 5000, 5000);
    }

    void getCertificateLookupid(){
        try {
            // Any exception, such as a missing document, is logged and becomes id 0 with
            // servererror set.
            Map<String, Object> propMap = GeneralMethods.getDocumentUserProperties(certificate_uuid);
            certificate_lookup_id = GeneralMethods.toInteger(propMap.get("certificatelookup_id"));
        }catch (Exception e){
            android.util.Log.d(Log.TAG, "Error while looking up certificate lookup id");
            servererror=true;
            certificate_lookup_id=0;
        }
    }
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            try {
                // A failure in this contact lookup only sets servererror; it does not stop the
                // send.
                Map<String, Object> propMap = GeneralMethods.getDocumentUserProperties(DBHelper.getMainContactUuid(UUID));
                contact_id = GeneralMethods.toInteger(propMap.get("id"));
            } catch (Exception e) {
                android.util.Log.d(Log.TAG, "Error while looking up certificate lookup id");
                servererror = true;
            }
            ConnectionDetector cd = new ConnectionDetector(mContext);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent){
                // A null or 0 lookup id starts the polling, unless it already runs, instead of sending the request.
                if (certificate_lookup_id!=null && certificate_lookup_id!=0){
                    final String requestURL = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/sendprintpost";
                    FormBody formBody = null;
                    // A certificate whose name equals the pat string is sent with tableType 69
                    // plus a patType. Every other certificate is sent with tableType 47 and type
                    // print_post.
                    if (DBHelper.nullToEmpty(certificate_name).equals(mContext.getString(R.string.pat))){
                        int ff=69;
                        if (pat_position==1){
                            ff=70;
                        }
                        formBody = new FormBody.Builder()
                                .add("tableType",String.valueOf(69))
                                .add("tablePKID",String.valueOf(certificate_lookup_id))
                                .add("patType",String.valueOf(ff))
                                .build();
                    }else{
                        formBody = new FormBody.Builder()
                                .add("tableType",String.valueOf(47))
                                .add("tablePKID",String.valueOf(certificate_lookup_id))
                                .add("type","print_post")
                                .build();
                    }
                    try{
                        token=GeneralMethods.getPreferenceString(mContext,"token");
                        if (token!=null) {
                            // The stored token travels as a query parameter, not in the form body.
                            // Without a token, no request is made and servererror is set.
                            String  requestURL1 = requestURL + "?token=" + token;
                            Request request = new Request.Builder().url(requestURL1).post(formBody).build();
                            Response response = null;
                            try {
                                response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute();
                                // Any unsuccessful status marks a server error. A successful status
                                // ends in the success toast.
                                if (response.isSuccessful()) {
                                    if (response.code()==200){
                                    }else if (response.code()==500) {
                                        servererror=true;
                                    }
                                }else{
                                    if (response.code()==200){
                                    }else {
                                        servererror=true;
                                    }
                                }
                            }catch (Exception e){
                                // After an exception, servererror is left unset only when a
                                // response exists and its network response reports success.
                                if (response!=null && response.networkResponse().isSuccessful()){

                                }else{
                                    servererror = true;
                                }
                            }finally {
                                // The body is never read but is closed whenever present.
                                if (response!=null && response.body()!=null){
                                    response.body().close();
                                }
                            }
                        }else{
                            servererror=true;
                        }
                    }catch (Exception e){
                        servererror=true;
                    }
                }else{
                    if (doAsynchronousTask == null){
                        callAsynchronousTask();
                    }
                }
            }else{
                isInternetPresent=false;
            }
        }catch (Exception e){
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // While the lookup id is polled, the dialog stays and the polling reports the outcome.
        // Offline, the polling ends here with the missing-connection message.
        if (doAsynchronousTask != null){
            if (isInternetPresent){
                return;
            }
            // For example, when offline with polling started in onPreExecute, the timer is
            // cancelled here and the dialog dismissed. A failed lookup then shows the server
            // error; otherwise the connection message appears.
            Timer pollTimer = timer;
            if (pollTimer != null){
                pollTimer.cancel();
            }
        }
        pdia.dismiss();
        if (servererror==true){
            Toast.makeText(mContext, mContext.getString(R.string.error_server), Toast.LENGTH_LONG).show();
        }else if (isInternetPresent==false){
            Toast.makeText(mContext, mContext.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(mContext, mContext.getString(R.string.certificate_sent_print_post), Toast.LENGTH_LONG).show();
        }
    }
}
