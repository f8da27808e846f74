/*
 * Binds the four views that SearchMoreResultsFragment uses, taken from its inflated root, and
 * clears them again. The constructor looks up each id as required, and unbind nulls the same
 * fields and works only once.
 */
package com.alnodor.v4.Search.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SearchMoreResultsFragment_ViewBinding implements Unbinder {
  private SearchMoreResultsFragment target;

  public SearchMoreResultsFragment_ViewBinding(SearchMoreResultsFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws here, naming the field in the message.
    target.fullSearchListView = Utils.findRequiredViewAsType(source, R.id.list_searchresults, "field 'fullSearchListView'", ListView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.resultsmessage_icon = Utils.findRequiredViewAsType(source, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", IconTextView.class);
    target.listheaderView = Utils.findRequiredViewAsType(source, R.id.list_header_title, "field 'listheaderView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchMoreResultsFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullSearchListView = null;
    target.progress_wheel = null;
    target.resultsmessage_icon = null;
    target.listheaderView = null;
  }
}
