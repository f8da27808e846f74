/*
 * Butter Knife view binding for SearchServerResultsFragment. The constructor finds five required
 * views by id under the given root and assigns them to the fragment's fields, and unbind sets
 * those fields back to null.
 */
package com.alnodor.v4.Search.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SearchServerResultsFragment_ViewBinding implements Unbinder {
  private SearchServerResultsFragment target;

  public SearchServerResultsFragment_ViewBinding(SearchServerResultsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_searchresults, "field 'mListView'", ListView.class);
    target.listviewheaderView = Utils.findRequiredViewAsType(source, R.id.list_header_title, "field 'listviewheaderView'", TextView.class);
    target.resultsmessageView = Utils.findRequiredViewAsType(source, R.id.txtNoResults, "field 'resultsmessageView'", TextView.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.txtNoResults_Icon, "field 'resultsmessage_icon'", TextView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    SearchServerResultsFragment target = this.target;
    // A second unbind call throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.listviewheaderView = null;
    target.resultsmessageView = null;
    target.resultsmessage_icon = null;
    target.progress_wheel = null;
  }
}
