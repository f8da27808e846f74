/*
 * Binds the fragment's eight annotated view fields to views found by id in the inflated layout,
 * and unbind clears them again. findRequiredViewAsType fails when a view is absent or of the wrong
 * type, using the quoted field text in its message. unbind works once; a second call throws
 * IllegalStateException because target is set to null first.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class TodosCompleteViewFragment_ViewBinding implements Unbinder {
  private TodosCompleteViewFragment target;

  public TodosCompleteViewFragment_ViewBinding(TodosCompleteViewFragment target, View source) {
    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", TextView.class);
    target.commentsView = Utils.findRequiredViewAsType(source, R.id.engineercommentsView, "field 'commentsView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.completeddateView, "field 'dateView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeView, "field 'typeView'", TextView.class);
    target.photoView1 = Utils.findRequiredViewAsType(source, R.id.photoView1, "field 'photoView1'", ImageView.class);
    target.photoView2 = Utils.findRequiredViewAsType(source, R.id.photoView2, "field 'photoView2'", ImageView.class);
    target.photoView3 = Utils.findRequiredViewAsType(source, R.id.photoView3, "field 'photoView3'", ImageView.class);
    target.photosCardview = Utils.findRequiredViewAsType(source, R.id.photosCardview, "field 'photosCardview'", CardView.class);
  }

  @Override
  public void unbind() {
    TodosCompleteViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code touching them after unbind has to
    // allow for null.
    target.descriptionView = null;
    target.commentsView = null;
    target.dateView = null;
    target.typeView = null;
    target.photoView1 = null;
    target.photoView2 = null;
    target.photoView3 = null;
    target.photosCardview = null;
  }
}
