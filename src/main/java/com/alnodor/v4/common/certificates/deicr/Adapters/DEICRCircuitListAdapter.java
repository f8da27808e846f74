/*
 * Feeds a list view with DEICR circuits, one data-bound row per circuit. getView inflates the
 * deicr_circuit_listrow layout and binds the circuit at that position, and item ids are simply
 * positions.
 */
package com.alnodor.v4.common.certificates.deicr.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.databinding.DeicrCircuitListrowBinding;

public class DEICRCircuitListAdapter extends BaseAdapter {
    private ObservableArrayList<DEICRCircuitDetails> circuits;
    private LayoutInflater layoutInflater;

    public DEICRCircuitListAdapter(ObservableArrayList<DEICRCircuitDetails> circuits) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.circuits = circuits == null ? new ObservableArrayList<DEICRCircuitDetails>() : circuits ;
    }

    @Override
    public int getCount() {
        return circuits.size();
    }

    @Override
    public Object getItem(int position) {
        return circuits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the parent's context on the first row and cached for all
        // later rows.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DeicrCircuitListrowBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.deicr_circuit_listrow, parent, false);

        binding.setCircuitobject(circuits.get(position));
        return binding.getRoot();
    }
}
