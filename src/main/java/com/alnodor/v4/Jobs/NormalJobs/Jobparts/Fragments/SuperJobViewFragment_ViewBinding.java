/*
 * Binds a SuperJobViewFragment's display fields (text views, layout sections, the complete and
 * abort controls, progress indicators and the scroll container) to views of its inflated layout,
 * and clears them again. The constructor resolves each id from the given root and assigns it to
 * the fragment, and unbind reverses this field by field. Construction must follow inflation of a
 * layout that holds every id used here, and unbind may run only once.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SuperJobViewFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks this binding as already cleared.
     */
    private SuperJobViewFragment target;

    /**
     * Utils.findRequiredViewAsType throws IllegalStateException naming the quoted field when an id
     * is missing from source or its view is not of the requested class. Any layout used with this
     * fragment must therefore provide all of these ids with compatible view types.
     */
    public SuperJobViewFragment_ViewBinding(SuperJobViewFragment target, View source) {
        this.target = target;

        // IconTextView is this app's own view class, so the jobeditIcon view in the layout must be
        // declared as that class or a subclass for the type check to pass.
        target.jobeditIconView = Utils.findRequiredViewAsType(source, R.id.jobeditIcon, "field 'jobeditIconView'", IconTextView.class);
        target.jobnumberView = Utils.findRequiredViewAsType(source, R.id.jobnumber, "field 'jobnumberView'", TextView.class);
        target.jobcontactnameView = Utils.findRequiredViewAsType(source, R.id.job_contactname, "field 'jobcontactnameView'", TextView.class);
        target.purchaseorderView = Utils.findRequiredViewAsType(source, R.id.purchaseorderview, "field 'purchaseorderView'", TextView.class);
        // The ids descriptionValue and quoteamountValue are also used by the add/edit binding,
        // where they are cast to EditText. Here they are read as TextView, which an EditText also
        // satisfies because EditText extends TextView.
        target.descriptionValueView = Utils.findRequiredViewAsType(source, R.id.descriptionValue, "field 'descriptionValueView'", TextView.class);
        target.servicetypeView = Utils.findRequiredViewAsType(source, R.id.servicetype, "field 'servicetypeView'", TextView.class);
        target.quoteamountValueView = Utils.findRequiredViewAsType(source, R.id.quoteamountValue, "field 'quoteamountValueView'", TextView.class);
        target.invoicecategoryView = Utils.findRequiredViewAsType(source, R.id.invoicecategoryview, "field 'invoicecategoryView'", TextView.class);
        target.jobnotesView = Utils.findRequiredViewAsType(source, R.id.jobnotes, "field 'jobnotesView'", TextView.class);
        target.purchaseorderLayout = Utils.findRequiredViewAsType(source, R.id.purchaseorderLayout, "field 'purchaseorderLayout'", LinearLayout.class);
        target.descriptionlayout = Utils.findRequiredViewAsType(source, R.id.descriptionlayout, "field 'descriptionlayout'", LinearLayout.class);
        target.servicetypelayout = Utils.findRequiredViewAsType(source, R.id.servicetypelayout, "field 'servicetypelayout'", LinearLayout.class);
        target.quotedamountLayout = Utils.findRequiredViewAsType(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
        target.invoicecategotylayout = Utils.findRequiredViewAsType(source, R.id.invoicecategotylayout, "field 'invoicecategotylayout'", LinearLayout.class);
        target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notesLayout, "field 'notesLayout'", LinearLayout.class);
        target.usergroupView = Utils.findRequiredViewAsType(source, R.id.usergroupValue, "field 'usergroupView'", TextView.class);
        target.usergroupLayout = Utils.findRequiredViewAsType(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
        target.statusmessagelayoutView = Utils.findRequiredViewAsType(source, R.id.statusmessagelayout, "field 'statusmessagelayoutView'", LinearLayout.class);
        target.statusmessageView = Utils.findRequiredViewAsType(source, R.id.statusmessageView, "field 'statusmessageView'", TextView.class);
        target.completerippleView = Utils.findRequiredViewAsType(source, R.id.completerippleview, "field 'completerippleView'", LinearLayout.class);
        target.abortrippleView = Utils.findRequiredViewAsType(source, R.id.abortrippleview, "field 'abortrippleView'", LinearLayout.class);
        target.superjobcompletebuttonview = Utils.findRequiredViewAsType(source, R.id.superjobcompletebuttonview, "field 'superjobcompletebuttonview'", LinearLayout.class);
        target.additionalContactView = Utils.findRequiredViewAsType(source, R.id.additionalContactValue, "field 'additionalContactView'", TextView.class);
        target.additionalcontactLayout = Utils.findRequiredViewAsType(source, R.id.additionalcontactLayout, "field 'additionalcontactLayout'", LinearLayout.class);
        target.fromestimatejobView = Utils.findRequiredViewAsType(source, R.id.fromestimatejobView, "field 'fromestimatejobView'", TextView.class);
        // ProgressWheel comes from the materialish progress library; progress_linear is bound
        // separately as a LinearLayout.
        target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
        target.progress_linear = Utils.findRequiredViewAsType(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        // The layout id here is spelled ScrollView with a capital letter, while the field is
        // scrollView.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
        target.estimatelinkView = Utils.findRequiredViewAsType(source, R.id.estimatelinkView, "field 'estimatelinkView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field before clearing makes a repeated unbind
        // throw IllegalStateException rather than redo the work.
        SuperJobViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled in the same order they were bound; keeping the two lists matched
        // means no view of the released layout stays reachable from the fragment.
        target.jobeditIconView = null;
        target.jobnumberView = null;
        target.jobcontactnameView = null;
        target.purchaseorderView = null;
        target.descriptionValueView = null;
        target.servicetypeView = null;
        target.quoteamountValueView = null;
        target.invoicecategoryView = null;
        target.jobnotesView = null;
        target.purchaseorderLayout = null;
        target.descriptionlayout = null;
        target.servicetypelayout = null;
        target.quotedamountLayout = null;
        target.invoicecategotylayout = null;
        target.notesLayout = null;
        target.usergroupView = null;
        target.usergroupLayout = null;
        target.statusmessagelayoutView = null;
        target.statusmessageView = null;
        target.completerippleView = null;
        target.abortrippleView = null;
        target.superjobcompletebuttonview = null;
        target.additionalContactView = null;
        target.additionalcontactLayout = null;
        target.fromestimatejobView = null;
        target.progress_wheel = null;
        target.progress_linear = null;
        target.scrollView = null;
        target.estimatelinkView = null;
    }
}
