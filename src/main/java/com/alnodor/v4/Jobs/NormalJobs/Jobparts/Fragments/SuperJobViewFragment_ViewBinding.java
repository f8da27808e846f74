package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Binds SuperJobViewFragment's read-only view fields from its inflated layout. Each field must
 * exist in the fragment with a type that accepts the bound view.
 */
public class SuperJobViewFragment_ViewBinding implements Unbinder {
    private SuperJobViewFragment target;

    public SuperJobViewFragment_ViewBinding(SuperJobViewFragment target, View source) {
        this.target = target;

        target.jobeditIconView = a.c(source, R.id.jobeditIcon, "field 'jobeditIconView'", IconTextView.class);
        target.jobnumberView = a.c(source, R.id.jobnumber, "field 'jobnumberView'", TextView.class);
        target.jobcontactnameView = a.c(source, R.id.job_contactname, "field 'jobcontactnameView'", TextView.class);
        target.purchaseorderView = a.c(source, R.id.purchaseorderview, "field 'purchaseorderView'", TextView.class);
        // descriptionValue and quoteamountValue are bound as TextView here but as EditText in the
        // add/edit binding. Each binding reads its own fragment's layout, so the same id can be a
        // different widget.
        target.descriptionValueView = a.c(source, R.id.descriptionValue, "field 'descriptionValueView'", TextView.class);
        target.servicetypeView = a.c(source, R.id.servicetype, "field 'servicetypeView'", TextView.class);
        target.quoteamountValueView = a.c(source, R.id.quoteamountValue, "field 'quoteamountValueView'", TextView.class);
        target.invoicecategoryView = a.c(source, R.id.invoicecategoryview, "field 'invoicecategoryView'", TextView.class);
        target.jobnotesView = a.c(source, R.id.jobnotes, "field 'jobnotesView'", TextView.class);
        target.purchaseorderLayout = a.c(source, R.id.purchaseorderLayout, "field 'purchaseorderLayout'", LinearLayout.class);
        target.descriptionlayout = a.c(source, R.id.descriptionlayout, "field 'descriptionlayout'", LinearLayout.class);
        target.servicetypelayout = a.c(source, R.id.servicetypelayout, "field 'servicetypelayout'", LinearLayout.class);
        target.quotedamountLayout = a.c(source, R.id.quotedamountLayout, "field 'quotedamountLayout'", LinearLayout.class);
        target.invoicecategotylayout = a.c(source, R.id.invoicecategotylayout, "field 'invoicecategotylayout'", LinearLayout.class);
        target.notesLayout = a.c(source, R.id.notesLayout, "field 'notesLayout'", LinearLayout.class);
        target.usergroupView = a.c(source, R.id.usergroupValue, "field 'usergroupView'", TextView.class);
        target.usergroupLayout = a.c(source, R.id.usergroupLayout, "field 'usergroupLayout'", LinearLayout.class);
        target.statusmessagelayoutView = a.c(source, R.id.statusmessagelayout, "field 'statusmessagelayoutView'", LinearLayout.class);
        target.statusmessageView = a.c(source, R.id.statusmessageView, "field 'statusmessageView'", TextView.class);
        // The complete and abort "ripple" views are bound as LinearLayout. Changing their element
        // type in the layout means changing both the class here and the field.
        target.completerippleView = a.c(source, R.id.completerippleview, "field 'completerippleView'", LinearLayout.class);
        target.abortrippleView = a.c(source, R.id.abortrippleview, "field 'abortrippleView'", LinearLayout.class);
        target.superjobcompletebuttonview = a.c(source, R.id.superjobcompletebuttonview, "field 'superjobcompletebuttonview'", LinearLayout.class);
        target.additionalContactView = a.c(source, R.id.additionalContactValue, "field 'additionalContactView'", TextView.class);
        target.additionalcontactLayout = a.c(source, R.id.additionalcontactLayout, "field 'additionalcontactLayout'", LinearLayout.class);
        target.fromestimatejobView = a.c(source, R.id.fromestimatejobView, "field 'fromestimatejobView'", TextView.class);
        // The spinner and its surrounding linear layout are separate fields, so each one's
        // visibility is set on its own.
        target.progress_wheel = a.c(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
        target.progress_linear = a.c(source, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        // The id is R.id.ScrollView with a capital S, while the field is scrollView.
        target.scrollView = a.c(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
        target.estimatelinkView = a.c(source, R.id.estimatelinkView, "field 'estimatelinkView'", TextView.class);
    }
}
