/*
 * Shows measuring instruments as data-bound rows from an observable list. It binds each row's
 * instrument object and applies the binding at once, before the row is returned.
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
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.databinding.InstrumentListRowBinding;

public class CertificateInstrumentListAdapter extends BaseAdapter {
    private ObservableArrayList<CertificateInstrumentDetails> instruments;
    private LayoutInflater inflater;

    public CertificateInstrumentListAdapter(ObservableArrayList<CertificateInstrumentDetails> instruments){
        // Kept by reference. A null argument is replaced by an empty list, so the list view sees
        // zero rows.
        this.instruments = instruments != null ? instruments : new ObservableArrayList<>();
    }
    @Override
    public int getCount() {
        if (instruments == null) {
            instruments = new ObservableArrayList<>();
        }
        return instruments.size();
    }

    @Override
    public Object getItem(int position) {
        if (instruments == null) {
            instruments = new ObservableArrayList<>();
        }
        return instruments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created lazily from the first parent's context and reused for every later row.
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        InstrumentListRowBinding binding = DataBindingUtil.inflate(this.inflater, R.layout.instrument_list_row, parent, false);
        // If binding throws, the row is still returned, inflated but without its instrument data.
        try {
            binding.setInstrumentlistobject(instruments.get(position));
            // Applies the bound values now instead of on the next frame, so the row already shows
            // its data when the list view measures it.
            binding.executePendingBindings();
        } catch(Exception ex) {
        }

        return binding.getRoot();
    }
}
