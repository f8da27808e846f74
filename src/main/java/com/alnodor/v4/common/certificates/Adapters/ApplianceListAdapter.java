/*
 * Feeds a list view with one data-bound row per appliance, taken straight from the observable list
 * given at construction. Each call to getView inflates a fresh row binding and sets its appliance
 * object, so the layout's expressions fill in the fields.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.databinding.CertificateApplianceListrowBinding;

public class ApplianceListAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied. A null argument is replaced by an empty list, so getCount
     * returns 0 instead of failing.
     */
    private ObservableArrayList<ApplianceDetails> appliances;

    /**
     * Created lazily from the first parent's context in getView and reused for every later row.
     */
    private LayoutInflater inflater;

    public ApplianceListAdapter(ObservableArrayList<ApplianceDetails> appliances){
        this.appliances  = appliances != null ?  appliances : new ObservableArrayList<>();
    }

    @Override
    public int getCount() {
        return appliances.size();
    }

    @Override
    public Object getItem(int position) {
        return appliances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // attachToRoot is false because the list view adds the returned row itself. convertView is
        // not reused, so each call builds a new binding.
        CertificateApplianceListrowBinding binding = DataBindingUtil.inflate(this.inflater, R.layout.certificate_appliance_listrow, parent, false);
        binding.setApplianceobject(appliances.get(position));

        return binding.getRoot();
    }
}
