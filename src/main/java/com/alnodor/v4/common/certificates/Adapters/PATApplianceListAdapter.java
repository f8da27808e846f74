/*
 * Binds each PATApplianceDetails in an observable list to a data-binding row layout, treating a
 * null list as empty. Each getView call inflates and binds a new row; the passed-in convertView is
 * not reused.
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
import com.alnodor.v4.common.certificates.models.PATApplianceDetails;
import com.alnodor.v4.databinding.PatApplianceListrowBinding;

public class PATApplianceListAdapter extends BaseAdapter {

    private ObservableArrayList <PATApplianceDetails> items;
    private LayoutInflater inflater;

    public PATApplianceListAdapter(ObservableArrayList <PATApplianceDetails> items) {
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        this.items = (items == null)? new ObservableArrayList<PATApplianceDetails>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The inflater is taken from the first parent seen and kept for all later rows.
        if(inflater == null)
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the list view adds the returned row itself.
        PatApplianceListrowBinding binding = DataBindingUtil.inflate(inflater, R.layout.pat_appliance_listrow, parent, false);
        binding.setPatapplianceobject(items.get(i));
        return binding.getRoot();
    }
}
