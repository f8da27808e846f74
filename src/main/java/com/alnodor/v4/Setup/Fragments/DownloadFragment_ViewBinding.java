/*
 * Binds three views from a DownloadFragment layout into that fragment's fields and clears them
 * again. The constructor looks up the download list, progress bar and percentage text by id in the
 * given root view and assigns them to the target, and unbind nulls the same fields.
 */
package com.alnodor.v4.Setup.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent or the view has another
    // type, so the layout must contain all three views.
    target.v_downloadlist = Utils.findRequiredViewAsType(source, R.id.listview_downloadlist, "field 'v_downloadlist'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.progressPercentage = Utils.findRequiredViewAsType(source, R.id.progress_percentage, "field 'progressPercentage'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    // Clearing the stored target first makes a second unbind call return here without touching the
    // fragment again.
    if (target == null) return;
    this.target = null;

    target.v_downloadlist = null;
    target.progressBar = null;
    target.progressPercentage = null;
  }
}
