/*
 * Connects CertificateAnalyserReadingFragment to the inflated layout: the constructor looks up the
 * ten @BindView ids in the source view and stores each view in the matching fragment field, and
 * unbind sets those fields back to null. Each lookup carries a description of its field, which
 * ButterKnife puts in the error thrown when the id is missing or the view has another type. The
 * toolbar is not bound here; the fragment finds it itself.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CertificateAnalyserReadingFragment_ViewBinding implements Unbinder {
  private CertificateAnalyserReadingFragment target;

  public CertificateAnalyserReadingFragment_ViewBinding(CertificateAnalyserReadingFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an EditText, so the layout and the
    // fields must change together.
    target.mWorkpressuremeter = Utils.findRequiredViewAsType(source, R.id.workpressureatmeter, "field 'mWorkpressuremeter'", EditText.class);
    target.mWorkappliancepressure = Utils.findRequiredViewAsType(source, R.id.workappliancepressure, "field 'mWorkappliancepressure'", EditText.class);
    target.mCopartpermillion = Utils.findRequiredViewAsType(source, R.id.copartpermillion, "field 'mCopartpermillion'", EditText.class);
    target.mPercentageco2 = Utils.findRequiredViewAsType(source, R.id.percentageco2, "field 'mPercentageco2'", EditText.class);
    target.mPercentageoxygen = Utils.findRequiredViewAsType(source, R.id.percentageoxygen, "field 'mPercentageoxygen'", EditText.class);
    target.mCoco2ratio = Utils.findRequiredViewAsType(source, R.id.coco2ratio, "field 'mCoco2ratio'", EditText.class);
    target.mGrossfluegastemp = Utils.findRequiredViewAsType(source, R.id.grossfluegastemp, "field 'mGrossfluegastemp'", EditText.class);
    target.mGasrate = Utils.findRequiredViewAsType(source, R.id.gasrate, "field 'mGasrate'", EditText.class);
    // Both unit spinners must be Spinner instances in the layout.
    target.spinnerWorkpressureatmeterunit = Utils.findRequiredViewAsType(source, R.id.workpressureatmeterunit, "field 'spinnerWorkpressureatmeterunit'", Spinner.class);
    target.spinnerWorkappliancepressureunit = Utils.findRequiredViewAsType(source, R.id.workappliancepressureunit, "field 'spinnerWorkappliancepressureunit'", Spinner.class);
  }

  @Override
  public void unbind() {
    CertificateAnalyserReadingFragment target = this.target;
    // unbind works once; clearing target makes a second call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no views after unbinding, and later use of them
    // fails with NullPointerException.
    target.mWorkpressuremeter = null;
    target.mWorkappliancepressure = null;
    target.mCopartpermillion = null;
    target.mPercentageco2 = null;
    target.mPercentageoxygen = null;
    target.mCoco2ratio = null;
    target.mGrossfluegastemp = null;
    target.mGasrate = null;
    target.spinnerWorkpressureatmeterunit = null;
    target.spinnerWorkappliancepressureunit = null;
  }
}
