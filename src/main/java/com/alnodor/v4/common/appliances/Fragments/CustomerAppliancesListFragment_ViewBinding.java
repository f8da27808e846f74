/*
 * Binds the eight widgets of the appliance list screen into CustomerAppliancesListFragment by id:
 * a list, its container, two message views, a progress layout, a divider, a search field and an
 * add button. unbind nulls them again. The fragment is held in target between the two calls; a
 * missing id or a wrong view type throws IllegalStateException with the quoted field text, and a
 * second unbind throws.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class CustomerAppliancesListFragment_ViewBinding implements Unbinder {
    private CustomerAppliancesListFragment target;

    /**
     * view must contain all eight ids, and the fragment's fields must be non-private and in this
     * package, since they are assigned directly.
     */
    public CustomerAppliancesListFragment_ViewBinding(CustomerAppliancesListFragment customerAppliancesListFragment, View view) {
        this.target = customerAppliancesListFragment;
        customerAppliancesListFragment.appliancelistView = Utils.findRequiredViewAsType(view, R.id.appliancelist, "field 'appliancelistView'", ListView.class);
        customerAppliancesListFragment.applianceListLayout = Utils.findRequiredViewAsType(view, R.id.appliancelistlayout, "field 'applianceListLayout'", LinearLayout.class);
        customerAppliancesListFragment.errormessageView = Utils.findRequiredViewAsType(view, R.id.errormessage, "field 'errormessageView'", TextView.class);
        customerAppliancesListFragment.resultsmessage_icon = Utils.findRequiredViewAsType(view, R.id.resultsmessage_icon, "field 'resultsmessage_icon'", TextView.class);
        customerAppliancesListFragment.progress_linear = Utils.findRequiredViewAsType(view, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        // Bound as a plain View, so the divider can be any view class; only the id must exist.
        customerAppliancesListFragment.dividerView = Utils.findRequiredView(view, R.id.divider, "field 'dividerView'");
        customerAppliancesListFragment.msearchText = Utils.findRequiredViewAsType(view, R.id.searchText, "field 'msearchText'", EditText.class);
        // The id comes from the appintro library's R class, and the view must be a
        // FloatingActionButton from com.getbase.floatingactionbutton.
        customerAppliancesListFragment.addApplianceButton = Utils.findRequiredViewAsType(view, com.github.paolorotolo.appintro.R.id.add, "field 'addApplianceButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        CustomerAppliancesListFragment customerAppliancesListFragment = this.target;
        // If target is null this block is skipped and the throw below runs.
        if (customerAppliancesListFragment != null) {
            // Nulled before the fields, so a repeated call is caught by the check above.
            this.target = null;
            customerAppliancesListFragment.appliancelistView = null;
            customerAppliancesListFragment.applianceListLayout = null;
            customerAppliancesListFragment.errormessageView = null;
            customerAppliancesListFragment.resultsmessage_icon = null;
            customerAppliancesListFragment.progress_linear = null;
            customerAppliancesListFragment.dividerView = null;
            customerAppliancesListFragment.msearchText = null;
            customerAppliancesListFragment.addApplianceButton = null;
            return;
        }
        // Second unbind on the same binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
