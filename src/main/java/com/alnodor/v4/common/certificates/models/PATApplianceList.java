/*
 * Keeps an observable list of PATApplianceDetails sorted by timestamp, and can bind such a list to
 * a ListView through PATApplianceListAdapter. addList appends an item and then re-sorts the whole
 * list. The addList and getCount methods never read or change hasAppliance.
 */
package com.alnodor.v4.common.certificates.models;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.certificates.Adapters.PATApplianceListAdapter;

import java.util.Collections;
import java.util.Comparator;

public class PATApplianceList {

    public ObservableArrayList<PATApplianceDetails> appliance_list = new ObservableArrayList<>();
    Boolean hasAppliance = false;

    /**
     * Creates and sets a new adapter on each call, replacing any adapter the ListView already had.
     */
    public static void bindList(ListView listView, ObservableArrayList<PATApplianceDetails> appliance_list) {

        PATApplianceListAdapter patApplianceListAdapter = new PATApplianceListAdapter(appliance_list);

        listView.setAdapter(patApplianceListAdapter);
    }

    public void addList(PATApplianceDetails appliance_list) {

        this.appliance_list.add(appliance_list);
        // keep the list ordered by date, oldest first
        Collections.sort(this.appliance_list, new Comparator<PATApplianceDetails>() {
            @Override
            public int compare(PATApplianceDetails appliance_list, PATApplianceDetails appliance_list2) {
                // Compares with < and > instead of subtracting, so timestamps far apart cannot
                // overflow. Equal timestamps return 0, and because Collections.sort is stable,
                // those items keep their insertion order.
                return appliance_list.getDateTime() < appliance_list2.getDateTime() ? -1 : (appliance_list.getDateTime() > appliance_list2.getDateTime() ? 1 : 0);
            }
        });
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
