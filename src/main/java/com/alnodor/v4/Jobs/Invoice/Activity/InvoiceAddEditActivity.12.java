package com.alnodor.v4.Jobs.Invoice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Invoice.Model.DownloadInvoicePdf;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.InputStream;
import java.nio.channels.UnresolvedAddressException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

import l.h0;
import l.j0;
import l.x;

import o.a.a.a.d_2;
import org.joda.time.DateTime;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {
    @InjectView(R.id.invoicenohint)
    TextView invoiceNoHint;
    // this is the string of the date..
    String dateText2;
    // long of the date
    long dateMillis;
    @InjectView(R.id.vatrateLayout)
    LinearLayout vatRateLayout;
    @InjectView(R.id.nominalcodeView)
    TextView nominalCodeView;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    ArrayList<String> cisList;
    @InjectView(R.id.taxprovinceView)
    TextView taxProvinceView;
    String currency;
    @InjectView(R.id.totalcisView)
    TextView totalCisView;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    boolean cisEnabled2;
    double cisAmount;
    ArrayList<String> cisNames;
    @InjectView(R.id.spinnerusergroupValue)
    Spinner userGroupSpinner;
    ArrayList<String> optionNames;
    ArrayList<String> categories;
    int invoiceId;
    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    double quotedAmount;
    @InjectView(R.id.amountEdit)
    EditText amountEdit;
    String customerId;
    @InjectView(R.id.moredetailsValue)
    EditText moreDetailsValue;
    ArrayList<Double> amounts;
    boolean emailEnabled;
    String addressLine2;
    @InjectView(R.id.spinnerDateText)
    TextView spinnerDateText;
    @InjectView(R.id.copyfromfeedbackButton)
    TextView copyFromFeedbackButton;
    int breakdownType;
    int finalBreakdownIndex;
    ArrayList<String> taxItemNames;
    private ProgressDialog progressDialog;
    InputStream pdfInputStream;
    Timer refreshTimer;
    DownloadInvoicePdf downloadTask;
    int pendingSortIndex;
    boolean addressLoadFailed;
    d_2 dialog;
    private com.android.datetimepicker.date.b datePickerDialog;
    String invoiceUuid;
    String invoiceUuid2;
    private Document invoiceDocument2;
    String invoiceStatus;
    ArrayAdapter<String> invoiceTypeAdapter;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    @InjectView(R.id.progressWheel)
    ProgressWheel progressWheel;
    ConnectionDetector connectionDetector;

    /**
     * Opens the date picker positioned on the day currently held in dateMillis.
     */
    private class DatePickerClickListener implements View.OnClickListener {
        public DatePickerClickListener() {
        }

        @Override
        public void onClick(View v) {
            DatePickedListener listener = new DatePickedListener(v);
            // An earlier picker is dismissed first, so only one is shown at a time.
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateMillis);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // calling the Date picker for the selecting the date
            datePickerDialog = com.android.datetimepicker.date.b.m(listener, year,
                    month, day);
            datePickerDialog.o(Utils.getFirstDayOfWeek(InvoiceAddEditActivity.this));
            datePickerDialog.q(1970,
                    2036);
            datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");
        }
    }

    /**
     * Writes the picked day back into dateMillis and into the label text.
     */
    private class DatePickedListener implements com.android.datetimepicker.date.b.c_2 {
        View anchorView;

        public DatePickedListener(View view) {
            anchorView = view;
        }

        @Override
        public void a(com.android.datetimepicker.date.b view, int year, int monthOfYear,
                      int dayOfMonth) {
            try {
                // monthOfYear is zero-based, just like the Calendar.MONTH value the picker was
                // opened with, so it gets one added; month 0 becomes "1", and the single digit
                // still parses under MM.
                String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(dateString);
                // This stores local midnight of the picked day, and the next opening of the picker
                // starts from this value.
                dateMillis = date.getTime();
                DateTime dateTime = new DateTime(dateMillis);
                // The label shows the weekday and month as short names, with the day padded to two
                // digits.
                dateText2 = dateTime.toString("EEE dd MMM yyyy");
                spinnerDateText.setText(dateText2);

            } catch (Exception e) {
            }

        }
    }

    /**
     * Resolves the invoice's stored id from its document and posts it to the sendprint endpoint.
     * The response stream is then handed to DownloadInvoicePdf as "JobInvoice.pdf".
     */
    private class DownloadPdfTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public DownloadPdfTask(Context context2) {
            context = context2;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With no invoice uuid there is no request, and invoiceId keeps whatever value
                // onPreExecute left.
                if (DBHelper.nullToEmpty(invoiceUuid2).equals(""))
                    return null;
                // stop the timer task first
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    // Nulling the timer here means onPostExecute skips its own cancel for this
                    // run.
                    refreshTimer = null;
                }
                Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(invoiceUuid2);
                try {
                    // A missing or non-Integer "id" throws here, through unboxing null or the
                    // cast, and is treated as 0.
                    invoiceId = (Integer) properties.get("id");
                } catch (Exception e) {
                    invoiceId = 0;

                }
                // An id of 0 sends no request, so pdfInputStream is not set by this run.
                if (invoiceId == 0) {
                    pendingSortIndex = 0;
                    loadCategories();
                    return null;
                }
                String relativeUrl = "/api/v1/sendprint";
                String urlString = GeneralMethods.getServer() + "/webservice_dev.php" + relativeUrl;
                x formBody = new x.a()
                        .a("tableType", String.valueOf(59))
                        .a("tablePKID", String.valueOf(invoiceId))
                        .c();
                String token = GeneralMethods.getPreferenceString(InvoiceAddEditActivity.this, "token");
                // A missing token ends the task before any request is made.
                if (token == null) {
                    return null;
                }
                // The token travels in the query string, while the record fields travel in the
                // form body.
                urlString += "?" + "token=" + token;
                l.e0 client = OkHttpClientCertificate.getInstance().getHttpClient();
                j0 response = null;
                h0 request = new h0.a()
                        .k(urlString)
                        .g(formBody)
                        .b();
                try {
                    response = client.newCall(request).execute();
                    if (!response.e0()) {
                        if (response.G() == 200) {
                        }
                        // server returned response code 500
                        else if (response.G() == 500) {
                            addressLoadFailed = true;
                        }
                        return null;
                    }
                    if (response.G() == 200) {
                        // then it means that output stream successfully
                    }
                    // server returned response code 500
                    else if (response.G() == 500) {
                        addressLoadFailed = true;
                    }
                } catch (UnresolvedAddressException e) {
                    addressLoadFailed = false;
                    return null;
                } catch (IOException e) {
                    addressLoadFailed = false;
                    return null;
                } catch (Exception e) {
                    // no successful response means the server failed
                    try {
                        // Any other failure counts as a server error only when no response was
                        // received or its check fails.
                        if (response == null || !response.e0()) {
                            addressLoadFailed = true;
                        }
                    } catch (Exception e1) {
                        GeneralMethods.logException(e1, InvoiceAddEditActivity.this);
                    }
                    return null;
                }
                try {
                    // The stream is opened here but read later by DownloadInvoicePdf, which is
                    // started from onPostExecute.
                    pdfInputStream = response.c().byteStream();
                } catch (Exception e) {
                    addressLoadFailed = false;
                }

            } catch (Exception e) {
                GeneralMethods.logException(e, InvoiceAddEditActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (context != null) {
                if (emailEnabled) {
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This flag is set only by a 500 status or a failure with no usable response.
                if (addressLoadFailed) {

                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
                // Every branch below dismisses the progress dialog, whether the pdf write starts
                // or a connection error is shown.
                if (invoiceId != 0) {
                    try {
                        // if connection available the try to write pdf file

                        if (connectionDetector.isConnected()) {

                            Log.d("InvoiceAddEditActivity", "write pdf started");
                            progressDialog.dismiss();
                            downloadTask = new DownloadInvoicePdf(
                                    InvoiceAddEditActivity.this, pdfInputStream, "JobInvoice.pdf", 0);
                            downloadTask.start();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(context, context.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();
                        Log.d("downloadInvoicePdf", "Error while download pdf");
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, and both later steps dismiss this
            // dialog.
            progressDialog = new ProgressDialog(InvoiceAddEditActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            if (DBHelper.nullToEmpty(invoiceUuid2).equals(""))
                return;
            // doInBackground repeats this lookup, so invoiceId is read again there before the
            // request.
            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(invoiceUuid2);
            try {
                invoiceId = (Integer) properties.get("id");
            } catch (Exception e) {
                invoiceId = 0;
            }
            if (invoiceId == 0) {
                pendingSortIndex = 0;
                loadCategories();
            }
        }
    }

}
