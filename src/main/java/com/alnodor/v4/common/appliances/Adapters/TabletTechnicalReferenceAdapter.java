package com.alnodor.v4.common.appliances.Adapters;

import android.content.Context;

import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.TechnicalReferenceDetails;

import java.util.List;

/**
 * Tablet list of a property's technical references: reference and location side by side.
 */
public class TabletTechnicalReferenceAdapter extends TechnicalReferenceAdapter {

    public TabletTechnicalReferenceAdapter(Context context, List<TechnicalReferenceDetails> details, int size) {
        super(context, details, size);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.appliance_tablet_listrow;
    }
}
