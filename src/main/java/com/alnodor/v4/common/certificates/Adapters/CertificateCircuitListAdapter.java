/*
 * Feeds a list view with one data-bound circuit row per item of an observable list. It sets each
 * row's circuit object so the layout fills in its fields.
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
import com.alnodor.v4.common.certificates.models.DEICircuitDetails;
import com.alnodor.v4.databinding.CircuitListrowBinding;

public class CertificateCircuitListAdapter extends BaseAdapter {
    /**
     * Kept by reference. A null argument becomes an empty list, so the count is 0.
     */
    private ObservableArrayList<DEICircuitDetails> circuits;

    /**
     * Created lazily from the first parent's context and reused for later rows.
     */
    private LayoutInflater inflater;

    public CertificateCircuitListAdapter(ObservableArrayList<DEICircuitDetails> circuits){
        this.circuits  = circuits != null ? circuits : new ObservableArrayList<>();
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
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A new binding is inflated on every call and not attached to the parent, because the list
        // view adds the row itself.
        CircuitListrowBinding binding = DataBindingUtil.inflate(this.inflater, R.layout.circuit_listrow, parent, false);
        binding.setCircuitobject(circuits.get(position));

        return binding.getRoot();
    }
}
