/*
 * Connects the certificate-on-job list fragment's view fields to the views of an inflated layout,
 * and clears them again. The constructor finds each view by resource id, checks its type and
 * stores it in the target's fields. unbind sets those fields and the stored target back to null,
 * so each binding can be cleared only once.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class CertificatesOnJobListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is null after unbind, and that is how a repeated
   * unbind is detected.
   */
  private CertificatesOnJobListFragment target;

  @UiThread
  public CertificatesOnJobListFragment_ViewBinding(CertificatesOnJobListFragment target,
      View source) {
    this.target = target;

    target.errormessageView = Utils.findRequiredViewAsType(source, R.id.errormessage, "field 'errormessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    target.progresswheel = Utils.findRequiredViewAsType(source, R.id.progresswheel, "field 'progresswheel'", ProgressWheel.class);
    // The divider is stored as a plain View, so no type check is made for it.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.generic_listview = Utils.findRequiredViewAsType(source, R.id.appliancelist, "field 'generic_listview'", ListView.class);
    target.list_layout = Utils.findRequiredViewAsType(source, R.id.appliancelistlayout, "field 'list_layout'", LinearLayout.class);
    target.addCertificateButton = Utils.findRequiredViewAsType(source, com.github.paolorotolo.appintro.R.id.add, "field 'addCertificateButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificatesOnJobListFragment target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errormessageView = null;
    target.resultsmessage_icon = null;
    target.progress_linear = null;
    target.progresswheel = null;
    target.dividerView = null;
    target.generic_listview = null;
    target.list_layout = null;
    target.addCertificateButton = null;
  }
}
