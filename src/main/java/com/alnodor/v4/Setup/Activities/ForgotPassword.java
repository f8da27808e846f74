/*
 * Screen with two inputs and a send button. sendRequest checks that both fields are filled and
 * that a connection exists, then disables the button and starts ForgotPasswordTask. The task posts
 * the form on a background thread and turns the server's answer or any failure into one message
 * string. onPostExecute re-enables the button and shows that message. It closes the screen only
 * when the server reported success.
 */
package com.alnodor.v4.Setup.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server to send a password reset code to the user's email address. The user gives the
 * company id and the user name or email address, as on the login screen.
 */
public class ForgotPassword extends TopActivity {

    EditText clientIdInput;
    EditText userNameInput;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity_forgotpassword);
        clientIdInput = (EditText) findViewById(R.id.forgot_password_clientid);
        userNameInput = (EditText) findViewById(R.id.forgot_password_username);
        sendButton = (Button) findViewById(R.id.forgot_password_send);
        sendButton.setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        // Input is trimmed, so a field holding only spaces counts as empty.
        String clientId = clientIdInput.getText().toString().trim();
        String userName = userNameInput.getText().toString().trim();
        if (clientId.equals("") || userName.equals("")) {
            Toast.makeText(this, getString(R.string.error_all_fields_rquired), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            Toast.makeText(this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second tap cannot start another request while one runs; onPostExecute
        // enables it again on every outcome.
        sendButton.setEnabled(false);
        // THREAD_POOL_EXECUTOR lets the request run without waiting behind other AsyncTasks on the
        // default serial executor.
        new ForgotPasswordTask(clientId, userName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied after the activity starts finishing.
        ResourceHelper.transitionSlideLeft(this);
    }

    /**
     * Posts clientId and the user name (as username, or as email when it holds an @) to
     * forgotpassword. The server answers {"error":false,"message":..} or
     * {"error":true,"errorId":N,"message":..}.
     */
    private class ForgotPasswordTask extends AsyncTask<Void, Void, String> {
        private final String clientId;
        private final String userName;
        /**
         * Written only in doInBackground on success and read in onPostExecute, which AsyncTask
         * runs after doInBackground returns.
         */
        private boolean sent = false;

        ForgotPasswordTask(String clientId, String userName) {
            this.clientId = clientId;
            this.userName = userName;
        }

        @Override
        protected String doInBackground(Void... voids) {
            FormBody formBody = new FormBody.Builder()
                    .add("clientId", clientId)
                    .add(userName.contains("@") ? "email" : "username", userName)
                    .build();
            Request request = new Request.Builder()
                    .url(GeneralMethods.getServerApi() + "forgotpassword")
                    .post(formBody)
                    .build();
            // try-with-resources closes the response on every return path, including the early
            // error returns.
            try (Response response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute()) {
                // A non-2xx status or a missing body gives the generic server error without trying
                // to parse.
                if (!response.isSuccessful() || response.body() == null) {
                    return getString(R.string.error_server);
                }
                JSONObject json = new JSONObject(response.body().string());
                // A reply with no "error" key counts as a failure because the default is true.
                if (json.optBoolean("error", true)) {
                    // Error ids 3 and 7 map to the local company id and user error strings; any
                    // other id shows the server's message, or the generic error when there is
                    // none.
                    switch (json.optInt("errorId")) {
                        case 3:
                            return getString(R.string.error_companyid);
                        case 7:
                            return getString(R.string.error_user);
                        default:
                            return json.optString("message", getString(R.string.error_server));
                    }
                }
                sent = true;
                return getString(R.string.forgot_password_sent);
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.error_server);
            }
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            sendButton.setEnabled(true);
            Toast.makeText(ForgotPassword.this, message, Toast.LENGTH_LONG).show();
            // Back to the login screen once the code is on its way.
            if (sent) {
                finish();
                ResourceHelper.transitionSlideLeft(ForgotPassword.this);
            }
        }
    }
}
