/*
 * Shows a camera scanner, treats the text of each decoded code as a picklist uuid, and posts it to
 * the server's mob_pickup endpoint. onCreate asks for camera permission if it is missing, builds
 * the CodeScanner on the injected view, and wires the decode, error and tap handlers. onResume
 * starts the preview and onPause releases the camera. The decode handler stores the text in
 * pickListUuid and creates loadToast before calling submitPicklist, which reads both fields. A
 * successful response sets result 1 and finishes. A server error shows the response error and also
 * finishes, while a missing connection, a missing token or a network failure leave the screen
 * open.
 */
package com.alnodor.v4.common.Picklist.Activities;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ErrorCallback;
import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.Picklist.Activities.Model.StatusResponse;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;
import com.google.zxing.Result;

import java.util.HashMap;

import okhttp3.FormBody;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import roboguice.inject.InjectView;

public class BarcodeScannerActivity extends TopActivity {
    @InjectView(R.id.scanner_view)
    CodeScannerView scannerView;
    private final String tag = "BarcodeScannerActivity";
    CodeScanner codeScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanqrcode);
        Toast.makeText(this, "Scan the QR code on the warehouse app to confirm picklist pickup", Toast.LENGTH_LONG).show();
        // Requests the camera only when it is not yet granted; -1 and 0 are PERMISSION_DENIED and
        // PERMISSION_GRANTED, and 4 is this prompt's request code. Scanner setup goes on without
        // waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == -1 && ContextCompat.checkSelfPermission(BarcodeScannerActivity.this, Manifest.permission.CAMERA) != 0) {
            ActivityCompat.requestPermissions(BarcodeScannerActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
        }
        try {
            // Built after setContentView, so the layout holding scanner_view already exists when
            // the scanner attaches to it.
            codeScanner = new CodeScanner(this, scannerView);
            codeScanner.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(final Result result) {
                    // Decode results arrive off the main thread, so the toast and the network call
                    // are moved onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A fresh LoadToast is made for every scan. submitPicklist shows
                                // it, and its outcomes mark it as success or error.
                                loadToast = new LoadToast(BarcodeScannerActivity.this);
                                loadToast.setText(getString(R.string.loading));
                                loadToast.setTextDirection(false);
                                pickListUuid = result.getText();
                                submitPicklist();
                            } catch (Exception ex) {
                                Log.d(tag, ex.getMessage());
                            }
                        }
                    });
                }
            });
            codeScanner.setErrorCallback(new ErrorCallback() {
                @Override
                public void onError(final Exception throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(BarcodeScannerActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                Log.d(tag, ex.getMessage());
                            }
                        }
                    });
                }
            });
            // Tapping the view restarts the camera preview, which allows another scan once the
            // preview has stopped.
            scannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    codeScanner.startPreview();
                }
            });
        } catch (Exception ex) {
            Log.d(tag, ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        try {
            // If construction of the scanner failed, codeScanner is null; the resulting exception
            // is caught and logged, and super.onPause still runs.
            codeScanner.releaseResources();
        } catch (Exception ex) {
            Log.d(tag, ex.getMessage());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Paired with releaseResources in onPause, so the camera is reacquired each time the
            // activity returns to the foreground.
            codeScanner.startPreview();
        } catch (Exception ex) {
            Log.d(tag, ex.getMessage());
        }

    }

    LoadToast loadToast;
    String pickListUuid;

    /**
     * Expects loadToast and pickListUuid to be set first, as the decode handler does. The URL is
     * the server API base plus "mob_pickup" plus the token as a query parameter. For example, a
     * base ending in "/api/" with token "abc" becomes ".../api/mob_pickup?token=abc".
     */
    void submitPicklist() {
        loadToast.show();
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        try {

            if (connectionDetector.isConnected()) {


                String urlPut = GeneralMethods.getServerApi();
                urlPut = urlPut + "mob_pickup";
                String token = GeneralMethods.getPreferenceString(BarcodeScannerActivity.this, "token");
                // Without a saved token nothing is sent; the loading toast shows an error and a
                // server-error toast is shown.
                if (token != null) {
                    urlPut = urlPut + "?token=" + token;


                    // The decoded text is sent unchanged as the form field PickListUUID.
                    FormBody requestBody = new FormBody.Builder()
                            .add("PickListUUID", pickListUuid)
                            .build();


                    retrofit2.Call<StatusResponse> call = APIUtils.getAPIService().transferPicklist(
                            urlPut, requestBody);
                    // enqueue runs the request asynchronously, and Retrofit on Android delivers
                    // these callbacks on the main thread, so touching the UI inside them is
                    // allowed.
                    call.enqueue(new Callback<StatusResponse>() {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                            if (response.isSuccessful()) {
                                try {
                                    {
                                        loadToast.success();
                                        Toast.makeText(BarcodeScannerActivity.this, "Parts picked up successfully", Toast.LENGTH_LONG).show();
                                        // Result code 1 is what the launching activity receives
                                        // when the server accepts the pickup.
                                        setResult(1);
                                        finish();
                                    }
                                } catch (Exception ex) {
                                    Log.d(tag, ex.getMessage());
                                }
                            } else {
                                loadToast.error();
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                try {
                                    // For a non-2xx response, DBHelper shows the error and the
                                    // activity closes. The status code, message and error body are
                                    // then logged.
                                    DBHelper.showResponseError("mob_pickup", BarcodeScannerActivity.this, response);
                                    BarcodeScannerActivity.this.finish();
                                } catch (Exception ex) {
                                    Log.d(tag, ex.getMessage());
                                }
                                hashMap.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                                Log.d(tag, hashMap.toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable t) {
                            Bugsnag.notify(t);
                            loadToast.error();
                        }
                    });
                } else {
                    loadToast.error();
                    Toast.makeText(this, getString(R.string.error_server), Toast.LENGTH_LONG).show();
                }
            } else {
                // With no connection, no request is built and the user sees a no-connection toast.
                loadToast.error();
                Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Bugsnag.notify(ex);
        }
    }

}
