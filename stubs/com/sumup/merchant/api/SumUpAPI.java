// Stand-in for the SumUp merchant API (com.sumup.merchant.api, not served by any registry). A
// checkout hands the payment to the SumUp app, which takes the card payment on its card reader and
// returns to the calling activity's onActivityResult with the request code; result code 1 means the
// payment went through. There is no card reader here: the request is sent as a VIEW intent to the
// SumUp app's payment URI, and whatever answers it (the SumUp app, or a test) gives the result.
package com.sumup.merchant.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class SumUpAPI {

    /** Payment URI scheme and host the SumUp app answers. */
    public static final String PAYMENT_URI = "sumupmerchant://pay/1.0";

    public static final class Response {
        public static final String RESULT_CODE = "smp-result-code";
        public static final String MESSAGE = "smp-message";
        public static final String TX_CODE = "smp-tx-code";

        public static final class ResultCode {
            public static final int SUCCESSFUL = 1;
            public static final int ERROR_TRANSACTION_FAILED = 2;

            private ResultCode() {
            }
        }

        private Response() {
        }
    }

    private SumUpAPI() {
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        activity.startActivityForResult(paymentIntent(activity, payment), requestCode);
    }

    /** The intent a checkout sends: the payment's fields as query parameters of the payment URI. */
    public static Intent paymentIntent(Activity activity, SumUpPayment payment) {
        Uri.Builder uri = Uri.parse(PAYMENT_URI).buildUpon()
                .appendQueryParameter("affiliate-key", payment.getAffiliateKey())
                .appendQueryParameter("app-id", activity.getPackageName())
                .appendQueryParameter("total", payment.getTotal().toPlainString())
                .appendQueryParameter("currency", payment.getCurrency().name());
        if (payment.getTitle() != null) {
            uri.appendQueryParameter("title", payment.getTitle());
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }
}
