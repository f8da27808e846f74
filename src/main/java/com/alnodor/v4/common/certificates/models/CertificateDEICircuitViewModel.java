/*
 * Handles clicks on circuit form fields. A text field opens either an instrument picker or a
 * generic option picker and is remembered as the target for the chosen value. A button click is
 * handed to CertificateGenericModel. Each picker dialog is shown under a fixed tag, and while one
 * with that tag is open, a new click does not open another.
 */
package com.alnodor.v4.common.certificates.models;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateInstrumentListFragment;
import com.couchbase.lite.util.Log;

public class CertificateDEICircuitViewModel {

    FragmentActivity activity;
    TextView textView;
    CertificateGenericModel certificateGenericModel;

    public CertificateDEICircuitViewModel(FragmentActivity activity) {
        this.activity = activity;
        this.certificateGenericModel = new CertificateGenericModel(activity);
    }

    /**
     * Public option ids for the optionId argument of defaultListScreenOnClick, which forwards them
     * with DBModel.codeTwelve; they run from 12 to 23 and then jump to 31.
     */
    public int circuitdesignation = 12;
    public int typeofwiring = 13;
    public int referencemethod = 14;
    public int pointserved = 15;
    public int csalive = 16;
    public int csacpc = 17;
    public int disconnectiontime = 18;
    public int devicebs = 19;
    public int devicetypeno = 20;
    public int devicerating = 21;
    public int devicecapacity = 22;
    public int opeatingcurrnet = 23;
    public int locationconsumerunit=31;


    public void instrumentsetClick(View view) {
        try {
            /*set textview*/
            String textviewValue = ((TextView) view).getText().toString().trim();
            // Unlike defaultListScreenOnClick, this stores the view before the tag check, so a
            // click while the instrument dialog is open still replaces the target TextView.
            setTextView(((TextView) view));

            if (activity.getSupportFragmentManager().findFragmentByTag("instrumentsetFragment") == null) {

                CertificateInstrumentListFragment certificateInstrumentListFragment =
                        CertificateInstrumentListFragment.newInstance(textviewValue, Types.CERTIFICATEINSTRUMENT.toString(), "");
                certificateInstrumentListFragment.show(activity.getSupportFragmentManager(), "instrumentsetFragment");
            }

        } catch (Exception e) {
            // A ClassCastException from a view that is not a TextView, and any other failure, is
            // logged here, and no dialog is shown.
            Log.d("Error", "Error to open appliance fragment", e);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void defaultListScreenOnClick(int optionId, View view) {
        try {
            // Uses the same tag, "defaultOptionsFragment", as ObservationViewmodel, so within one
            // activity an open picker from either class blocks a new one from both.
            if (activity.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") == null) {

                /*set textview*/
                String textviewValue = ((TextView) view).getText().toString().trim();
                setTextView(((TextView) view));

                CertificateSystemListFragment certificateSystemListFragment =
                        CertificateSystemListFragment.newInstance(textviewValue, DBModel.codeTwelve,
                                optionId);
                certificateSystemListFragment.show(activity.getSupportFragmentManager(), "defaultOptionsFragment");
            }
        } catch (Exception e) {
            Log.d("Error", "Error to open default list fragment", e);
        }
    }

    public void genericButtonClick(View view) {
        try {
            // The cast requires a Button; the change of state is made by CertificateGenericModel,
            // and any failure is only logged.
            certificateGenericModel.setButtonYesNoLIMOption(((Button) view));
        } catch (Exception e) {
            Log.d("Error", "Error on confirmationsupplyOnClick", e);
        }
    }
}
