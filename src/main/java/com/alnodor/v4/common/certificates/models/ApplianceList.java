/*
 * Wraps an observable list of appliances for data binding and attaches such a list to a ListView
 * through ApplianceListAdapter.
 */
package com.alnodor.v4.common.certificates.models;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.Adapters.ApplianceListAdapter;

public class ApplianceList {

    public ObservableArrayList<ApplianceDetails> appliance_list = new ObservableArrayList<>();
    /**
     * Changed only through setHasAppliance and independent of the list's size.
     */
    Boolean hasAppliance = false;

    public void addList(ApplianceDetails applianceDetails) {
        appliance_list.add(applianceDetails);
    }

    /**
     * Static and tied to no instance: each call builds a new adapter over the list passed in, not
     * over appliance_list, and replaces any adapter the ListView had.
     */
    public static void bindList(ListView listView, ObservableArrayList<ApplianceDetails> list) {
        ApplianceListAdapter applianceListAdapter = new ApplianceListAdapter(list);
        listView.setAdapter(applianceListAdapter);
    }

    public Integer getCount() {
        return appliance_list.size();
    }

    public Boolean getHasAppliance() {
        return hasAppliance;
    }

    public void setHasAppliance(Boolean hasAppliance) {
        this.hasAppliance = hasAppliance;
    }
}
