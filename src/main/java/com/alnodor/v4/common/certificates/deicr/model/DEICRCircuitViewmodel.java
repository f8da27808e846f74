/*
 * Click handlers for circuit layouts. showDefaultOptions opens a CertificateSystemListFragment for
 * a given option code and remembers which TextView opened it. genericButtonClick hands a pressed
 * button to CertificateGenericModel. The remembered TextView is read back through getTextView by
 * whichever code receives the picked value.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.couchbase.lite.util.Log;

public class DEICRCircuitViewmodel {

    /**
     * Holds the last TextView passed to showDefaultOptions; null until then.
     */
    TextView textView;

    CertificateGenericModel genericModel;

    // Defaults IDs

    public int optionCode17 = 17, optionCode18 = 18, optionCode19 = 19, optionCode20 = 20, optionCode21 = 21, optionCode22 = 22, optionCode23 = 23, optionCode24 = 24, optionCode25 = 25, optionCode26 = 26, optionCode27 = 27, optionCode28 = 28, optionCode31 = 31, optionCode31Alt = 31;
    FragmentActivity activity;

    public DEICRCircuitViewmodel(FragmentActivity activity) {

        this.activity = activity;

        this.genericModel = new CertificateGenericModel(activity);

    }

    public TextView getTextView() {

        return textView;

    }

    public void setTextView(TextView textView) {

        this.textView = textView;

    }

    /**
     * Show the default options list for the given code and remember the text view that opened it
     */

    public void showDefaultOptions(int code, View view) {

        try {

            // The tag check stops a second list dialog from opening while one tagged
            // defaultOptionsFragment is already attached, for example on a double tap.
            if (activity.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") == null) {

                // The view must be a TextView; its current trimmed text becomes the search passed
                // to the list, and any other view type throws here and is logged below.
                String search = ((TextView) view).getText().toString().trim();

                setTextView((TextView) view);

                CertificateSystemListFragment newFragment = CertificateSystemListFragment.newInstance(search, DBModel.codeThirteen, code);

                newFragment.show(activity.getSupportFragmentManager(), "defaultOptionsFragment");

            }

        } catch (Exception e) {

            Log.d("Error", "Error to open default list fragment", e);

        }

    }

    public void genericButtonClick(View view) {

        try {

            // The view must be a Button; CertificateGenericModel decides what the press does.
            genericModel.setButtonYesNoLIMOption((Button) view);

        } catch (Exception e) {

            Log.d("Error", "Error on confirmationsupplyOnClick", e);

        }

    }

}
