/*
 * Opens a picker dialog for an observation option when a text field is clicked, and remembers the
 * clicked TextView so the chosen value can later be shown in it. The dialog is shown under a fixed
 * tag, and while a dialog with that tag is open, further clicks do nothing.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.couchbase.lite.util.Log;

public class ObservationViewmodel {

    FragmentActivity activity;
    TextView textView;
    CertificateGenericModel certificateGenericModel;

    public ObservationViewmodel(FragmentActivity activity) {
        this.activity = activity;
        this.certificateGenericModel = new CertificateGenericModel(activity);
    }

    /**
     * Public option ids for the optionId argument of defaultListScreenOnClick, which forwards the
     * id together with DBModel.codeThirteen.
     */
    public int firstOptionId = 4;
    public int secondOptionId = 5;

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void defaultListScreenOnClick(int optionId, View view) {
        try {
            // A fragment already registered under this tag means a picker is open, so a second
            // click neither opens another dialog nor changes the stored TextView.
            if (activity.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") == null) {

                /*set textview*/
                String textviewValue = ((TextView) view).getText().toString().trim();
                // Stored before the dialog is shown, so getTextView returns the field that was
                // clicked while the dialog is open.
                setTextView(((TextView) view));

                CertificateSystemListFragment certificateSystemListFragment =
                        CertificateSystemListFragment.newInstance(textviewValue, DBModel.codeThirteen,
                                optionId);
                certificateSystemListFragment.show(activity.getSupportFragmentManager(), "defaultOptionsFragment");
            }
        } catch (Exception e) {
            // A view that is not a TextView raises a ClassCastException here; this and any other
            // failure is only logged, and no dialog is shown.
            Log.d("Error", "Error to open default list fragment", e);
        }
    }
}
