/*
 * Binds the views of a fragment's inflated layout to the fragment's fields and later releases
 * them. The constructor looks up each view by resource id inside the given source view and stores
 * it on the target fragment. It also keeps the fragment, so that unbind can clear the same fields.
 * Construction must come first, and each binding can be unbound only once.
 */
package com.alnodor.v4.Diary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class NormalEventDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields were filled. unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    private NormalEventDetailsFragment fragment;

    /**
     * Each lookup searches under source, so source must be the root of the inflated layout that
     * holds every id below. Utils.findRequiredViewAsType throws if an id is not found there, so
     * one absent view stops the binding and leaves the later fields unset. The quoted field name
     * only labels that error.
     */
    public NormalEventDetailsFragment_ViewBinding(NormalEventDetailsFragment target, View source) {
        this.fragment = target;
        target.statusButton1 = Utils.findRequiredViewAsType(source, R.id.statusButton1, "field 'statusButton1'", LinearLayout.class);
        target.statusButton2 = Utils.findRequiredViewAsType(source, R.id.statusButton2, "field 'statusButton2'", LinearLayout.class);
        target.statusButton3 = Utils.findRequiredViewAsType(source, R.id.statusButton3, "field 'statusButton3'", LinearLayout.class);
        // Resource ids and field names do not always match, so a layout change must be mirrored in
        // the ids here, not the field names. For example, the field diarystatusonetextView is read
        // from R.id.statustextone.
        target.diarystatusonetextView = Utils.findRequiredViewAsType(source, R.id.statustextone, "field 'diarystatusonetextView'", TextView.class);
        target.diarystatustwotextView = Utils.findRequiredViewAsType(source, R.id.statustexttwo, "field 'diarystatustwotextView'", TextView.class);
        // These two fields are typed IconTextView, so the views under statusiconone and
        // statusicontwo must be of that class, or the typed lookup fails.
        target.diarystatusoneiconView = Utils.findRequiredViewAsType(source, R.id.statusiconone, "field 'diarystatusoneiconView'", IconTextView.class);
        target.diarystatustwoiconView = Utils.findRequiredViewAsType(source, R.id.statusicontwo, "field 'diarystatustwoiconView'", IconTextView.class);
        target.statusbuttonlayout = Utils.findRequiredViewAsType(source, R.id.statusbuttonlayout, "field 'statusbuttonlayout'", LinearLayout.class);
        target.viewonlystatuslayout = Utils.findRequiredViewAsType(source, R.id.viewonlystatuslayout, "field 'viewonlystatuslayout'", LinearLayout.class);
        target.mainstatuslayout = Utils.findRequiredViewAsType(source, R.id.mainstatuslayout, "field 'mainstatuslayout'", LinearLayout.class);
        target.messageLayout = Utils.findRequiredViewAsType(source, R.id.messagelayout, "field 'messageLayout'", LinearLayout.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
        target.starttimeValue = Utils.findRequiredViewAsType(source, R.id.starttimevalue, "field 'starttimeValue'", TextView.class);
        target.endtimeValue = Utils.findRequiredViewAsType(source, R.id.endtimevalue, "field 'endtimeValue'", TextView.class);
        target.dateView = Utils.findRequiredViewAsType(source, R.id.datevalue, "field 'dateView'", TextView.class);
        target.usernameView = Utils.findRequiredViewAsType(source, R.id.usernametext, "field 'usernameView'", TextView.class);
        target.usernamevalueView = Utils.findRequiredViewAsType(source, R.id.usernamevalue, "field 'usernamevalueView'", TextView.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.durationView, "field 'durationView'", TextView.class);
        target.durationValue = Utils.findRequiredViewAsType(source, R.id.durationValue, "field 'durationValue'", TextView.class);
        target.status_text = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'status_text'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.statustextview, "field 'statusView'", TextView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.nametextview, "field 'nameView'", TextView.class);
        target.engineernoteValue = Utils.findRequiredViewAsType(source, R.id.noteValue, "field 'engineernoteValue'", TextView.class);
        target.statusmessageView = Utils.findRequiredViewAsType(source, R.id.statusmessagetextview, "field 'statusmessageView'", TextView.class);
        target.status_icon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'status_icon'", IconTextView.class);
        target.starttimeView = Utils.findRequiredViewAsType(source, R.id.starttimeView, "field 'starttimeView'", TextView.class);
        target.endtimeView = Utils.findRequiredViewAsType(source, R.id.endtimeView, "field 'endtimeView'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local first, so the null check and the clearing of the stored
        // reference work on the same value.
        NormalEventDetailsFragment target = this.fragment;
        // A null target means unbind already ran, so a repeated call throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        // Every field the constructor set is reset here, so the fragment holds no views after
        // unbind. A field added to the constructor needs a matching line here.
        target.statusButton1 = null;
        target.statusButton2 = null;
        target.statusButton3 = null;
        target.diarystatusonetextView = null;
        target.diarystatustwotextView = null;
        target.diarystatusoneiconView = null;
        target.diarystatustwoiconView = null;
        target.statusbuttonlayout = null;
        target.viewonlystatuslayout = null;
        target.mainstatuslayout = null;
        target.messageLayout = null;
        target.descriptionView = null;
        target.starttimeValue = null;
        target.endtimeValue = null;
        target.dateView = null;
        target.usernameView = null;
        target.usernamevalueView = null;
        target.durationView = null;
        target.durationValue = null;
        target.status_text = null;
        target.statusView = null;
        target.nameView = null;
        target.engineernoteValue = null;
        target.statusmessageView = null;
        target.status_icon = null;
        target.starttimeView = null;
        target.endtimeView = null;
    }
}
