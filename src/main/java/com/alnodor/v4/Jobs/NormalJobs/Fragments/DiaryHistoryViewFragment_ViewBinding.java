/*
 * Fills seventeen view fields of the fragment from a layout by id: one ListView, ten TextViews,
 * one Button and five LinearLayouts. unbind then nulls all seventeen, so the fragment keeps no
 * views once its layout is gone. Each lookup checks that the id exists in source and that the view
 * has the named class. If either check fails, the lookup throws with the quoted field text. The
 * constructor runs once per binding, and unbind can succeed only once after it.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class DiaryHistoryViewFragment_ViewBinding implements Unbinder {
  private DiaryHistoryViewFragment target;

  public DiaryHistoryViewFragment_ViewBinding(DiaryHistoryViewFragment target, View source) {
    this.target = target;

    // The list is fetched first, but order does not matter here because each lookup is independent
    // and any failure stops the constructor.
    target.timetrackingListView = Utils.findRequiredViewAsType(source, R.id.timetrackinglistview, "field 'timetrackingListView'", ListView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.datevalue, "field 'dateView'", TextView.class);
    target.engineernameView = Utils.findRequiredViewAsType(source, R.id.engineernameView, "field 'engineernameView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", TextView.class);
    // Field and id names differ here: engineernotesView is read from R.id.notesView, so renaming
    // either side must keep this pair in step.
    target.engineernotesView = Utils.findRequiredViewAsType(source, R.id.notesView, "field 'engineernotesView'", TextView.class);
    target.accessmethodsView = Utils.findRequiredViewAsType(source, R.id.accessmethodsView, "field 'accessmethodsView'", TextView.class);
    target.accessnotesView = Utils.findRequiredViewAsType(source, R.id.accessnotesView, "field 'accessnotesView'", TextView.class);
    target.priorityView = Utils.findRequiredViewAsType(source, R.id.priorityView, "field 'priorityView'", TextView.class);
    target.arrivequestionheaderView = Utils.findRequiredViewAsType(source, R.id.arrivequestionheader, "field 'arrivequestionheaderView'", TextView.class);
    target.leavequestionheaderView = Utils.findRequiredViewAsType(source, R.id.leavequestionheader, "field 'leavequestionheaderView'", TextView.class);
    target.timetrackingheaderview = Utils.findRequiredViewAsType(source, R.id.timetrackingheaderview, "field 'timetrackingheaderview'", TextView.class);
    // The layout must declare gotoeventbutton as a Button or one of its subclasses, or the cast
    // check throws.
    target.gotoeventbutton = Utils.findRequiredViewAsType(source, R.id.gotoeventbutton, "field 'gotoeventbutton'", Button.class);
    // The last five bindings are checked as LinearLayout, so the layout must declare these ids as
    // LinearLayout or a subclass.
    target.accessmethodlayoutview = Utils.findRequiredViewAsType(source, R.id.accessmethodlayout, "field 'accessmethodlayoutview'", LinearLayout.class);
    target.accessnoteslayoutview = Utils.findRequiredViewAsType(source, R.id.accessnoteslayout, "field 'accessnoteslayoutview'", LinearLayout.class);
    target.prioritylayoutview = Utils.findRequiredViewAsType(source, R.id.prioritylayout, "field 'prioritylayoutview'", LinearLayout.class);
    target.arrivequestionhistorylayout = Utils.findRequiredViewAsType(source, R.id.arrivequestionhistorylayout, "field 'arrivequestionhistorylayout'", LinearLayout.class);
    target.leavequestionhistorylayout = Utils.findRequiredViewAsType(source, R.id.leavequestionhistorylayout, "field 'leavequestionhistorylayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiaryHistoryViewFragment target = this.target;
    // The fragment is read into a local and this.target is cleared before the field writes, so a
    // repeated unbind throws here instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared in this list, so adding a binding above needs
    // a matching null line here.
    target.timetrackingListView = null;
    target.dateView = null;
    target.engineernameView = null;
    target.descriptionView = null;
    target.engineernotesView = null;
    target.accessmethodsView = null;
    target.accessnotesView = null;
    target.priorityView = null;
    target.arrivequestionheaderView = null;
    target.leavequestionheaderView = null;
    target.timetrackingheaderview = null;
    target.gotoeventbutton = null;
    target.accessmethodlayoutview = null;
    target.accessnoteslayoutview = null;
    target.prioritylayoutview = null;
    target.arrivequestionhistorylayout = null;
    target.leavequestionhistorylayout = null;
  }
}
