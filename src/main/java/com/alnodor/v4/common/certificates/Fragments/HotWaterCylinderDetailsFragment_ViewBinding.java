/*
 * Connects each bound TextView field of HotWaterCylinderDetailsFragment to its view in an inflated
 * layout, and later releases them. The constructor looks up all eighteen ids in the given source
 * view and assigns the results straight into the fragment's fields; unbind sets the same fields
 * back to null. The fields are package-private in the fragment, which lets this class, in the same
 * package, write them directly.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class HotWaterCylinderDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; it becomes null after unbind, which marks the bindings
     * as cleared.
     */
    private HotWaterCylinderDetailsFragment target;

    /**
     * Every lookup is required: Butterknife's Utils.findRequiredViewAsType throws
     * IllegalStateException naming the field from the quoted description when the id is missing
     * from source, and also when the view found is not a TextView.
     */
    public HotWaterCylinderDetailsFragment_ViewBinding(HotWaterCylinderDetailsFragment target, View source) {
        this.target = target;

        target.cylinderpipeworkView = Utils.findRequiredViewAsType(source, R.id.cylinderpipework, "field 'cylinderpipeworkView'", TextView.class);
        target.cylinderapprovedmaterialsView = Utils.findRequiredViewAsType(source, R.id.cylinderapprovedmaterials, "field 'cylinderapprovedmaterialsView'", TextView.class);
        target.cylinderpipeworkadequatelyView = Utils.findRequiredViewAsType(source, R.id.cylinderpipeworkadequately, "field 'cylinderpipeworkadequatelyView'", TextView.class);
        target.cylinderrightsizeView = Utils.findRequiredViewAsType(source, R.id.cylinderrightsize, "field 'cylinderrightsizeView'", TextView.class);
        target.cylinderdrainvalveView = Utils.findRequiredViewAsType(source, R.id.cylinderdrainvalve, "field 'cylinderdrainvalveView'", TextView.class);
        target.drawoffwaterView = Utils.findRequiredViewAsType(source, R.id.drawoffwater, "field 'drawoffwaterView'", TextView.class);
        target.cylinderlocatedView = Utils.findRequiredViewAsType(source, R.id.cylinderlocated, "field 'cylinderlocatedView'", TextView.class);
        target.temperatureguageView = Utils.findRequiredViewAsType(source, R.id.temperatureguage, "field 'temperatureguageView'", TextView.class);
        target.timedstuntView = Utils.findRequiredViewAsType(source, R.id.timedstunt, "field 'timedstuntView'", TextView.class);
        target.multiplecylindersView = Utils.findRequiredViewAsType(source, R.id.multiplecylinders, "field 'multiplecylindersView'", TextView.class);
        // The eight free-text views are bound the same way as the answer views above.
        target.nearestballValue = Utils.findRequiredViewAsType(source, R.id.nearestballValue, "field 'nearestballValue'", TextView.class);
        target.furthestballvalue = Utils.findRequiredViewAsType(source, R.id.furthestballvalue, "field 'furthestballvalue'", TextView.class);
        target.flowpipevalue = Utils.findRequiredViewAsType(source, R.id.flowpipevalue, "field 'flowpipevalue'", TextView.class);
        target.returnpipeValue = Utils.findRequiredViewAsType(source, R.id.returnpipeValue, "field 'returnpipeValue'", TextView.class);
        target.nearesthwsentinelValue = Utils.findRequiredViewAsType(source, R.id.nearesthwsentinelValue, "field 'nearesthwsentinelValue'", TextView.class);
        target.furthesthwsentinelValue = Utils.findRequiredViewAsType(source, R.id.furthesthwsentinelValue, "field 'furthesthwsentinelValue'", TextView.class);
        target.nearestcwsentinelValue = Utils.findRequiredViewAsType(source, R.id.nearestcwsentinelValue, "field 'nearestcwsentinelValue'", TextView.class);
        target.furthestcwsentinelValue = Utils.findRequiredViewAsType(source, R.id.furthestcwsentinelValue, "field 'furthestcwsentinelValue'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the fragment can still be reached for
        // the nulling below.
        HotWaterCylinderDetailsFragment target = this.target;
        // A second call finds target already null and throws, so unbind may run only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references keeps the fragment from holding views of a released layout;
        // any later use of these fields in the fragment sees null.
        target.cylinderpipeworkView = null;
        target.cylinderapprovedmaterialsView = null;
        target.cylinderpipeworkadequatelyView = null;
        target.cylinderrightsizeView = null;
        target.cylinderdrainvalveView = null;
        target.drawoffwaterView = null;
        target.cylinderlocatedView = null;
        target.temperatureguageView = null;
        target.timedstuntView = null;
        target.multiplecylindersView = null;
        target.nearestballValue = null;
        target.furthestballvalue = null;
        target.flowpipevalue = null;
        target.returnpipeValue = null;
        target.nearesthwsentinelValue = null;
        target.furthesthwsentinelValue = null;
        target.nearestcwsentinelValue = null;
        target.furthestcwsentinelValue = null;
    }
}
