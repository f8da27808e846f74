/*
 * Binds sixteen views of a job event screen by id into the fragment's fields, checking the class
 * of each, and nulls them all on unbind. The classes mix platform widgets, two AndroidX CardViews
 * and a ProgressWheel from the materialish-progress library. The layout must therefore declare
 * each id with that class or a subclass, or the constructor throws with the quoted field text.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class GenericJobEventViewFragment_ViewBinding implements Unbinder {
  private GenericJobEventViewFragment target;

  public GenericJobEventViewFragment_ViewBinding(GenericJobEventViewFragment target, View source) {
    this.target = target;

    // eventlinearView is read from R.id.eventlinear and checked as a CardView.
    target.eventlinearView = Utils.findRequiredViewAsType(source, R.id.eventlinear, "field 'eventlinearView'", CardView.class);
    target.jobadditionaldetailsLayout = Utils.findRequiredViewAsType(source, R.id.jobadditionaldetailsLayout, "field 'jobadditionaldetailsLayout'", LinearLayout.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notesLayout, "field 'notesLayout'", LinearLayout.class);
    target.priorityView = Utils.findRequiredViewAsType(source, R.id.priorityView, "field 'priorityView'", TextView.class);
    // customerRippleView is checked as a LinearLayout, so the layout must declare that id as a
    // LinearLayout or subclass.
    target.customerRippleView = Utils.findRequiredViewAsType(source, R.id.customerRippleView, "field 'customerRippleView'", LinearLayout.class);
    target.customernameView = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'customernameView'", TextView.class);
    target.customerCardView = Utils.findRequiredViewAsType(source, R.id.customerCardView, "field 'customerCardView'", CardView.class);
    // customerphoneIconView is bound as a TextView, so any icon it shows is set through text APIs.
    target.customerphoneIconView = Utils.findRequiredViewAsType(source, R.id.customerphoneIcon, "field 'customerphoneIconView'", TextView.class);
    target.quotedamountLayout = Utils.findRequiredViewAsType(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
    target.customerLayout = Utils.findRequiredViewAsType(source, R.id.customerLayout, "field 'customerLayout'", LinearLayout.class);
    // progress_wheel and progress_linear below are two separate views of different classes, bound
    // from different ids.
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.estimatejobLink = Utils.findRequiredViewAsType(source, R.id.estimatejobLink, "field 'estimatejobLink'", LinearLayout.class);
    target.joblinkView = Utils.findRequiredViewAsType(source, R.id.joblinkView, "field 'joblinkView'", TextView.class);
    target.fromestimatejobView = Utils.findRequiredViewAsType(source, R.id.fromestimatejobView, "field 'fromestimatejobView'", TextView.class);
    target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
    // The id constant is R.id.ScrollView with a capital S, checked as a ScrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    GenericJobEventViewFragment target = this.target;
    // Clearing this.target first makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must mirror the sixteen bindings in the constructor, so each added binding needs a
    // null line here too.
    target.eventlinearView = null;
    target.jobadditionaldetailsLayout = null;
    target.notesLayout = null;
    target.priorityView = null;
    target.customerRippleView = null;
    target.customernameView = null;
    target.customerCardView = null;
    target.customerphoneIconView = null;
    target.quotedamountLayout = null;
    target.customerLayout = null;
    target.progress_wheel = null;
    target.estimatejobLink = null;
    target.joblinkView = null;
    target.fromestimatejobView = null;
    target.progress_linear = null;
    target.scrollView = null;
  }
}
