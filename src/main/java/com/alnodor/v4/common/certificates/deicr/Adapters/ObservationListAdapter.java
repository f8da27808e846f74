/*
 * Feeds a list view with observation details, one data-bound row per entry. getView inflates the
 * observation_list_row layout and binds the observation at that position, and item ids are simply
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
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.databinding.ObservationListRowBinding;

import java.util.ArrayList;

public class ObservationListAdapter extends BaseAdapter {
    private ArrayList<ObservationDetails> observations;
    private LayoutInflater layoutInflater;

    public ObservationListAdapter(ArrayList<ObservationDetails> observations) {
        // A null list becomes an empty ObservableArrayList, which is itself an ArrayList, so the
        // adapter shows no rows instead of failing.
        this.observations = observations == null ? new ObservableArrayList<ObservationDetails>() : observations ;
    }

    @Override
    public int getCount() {
        return observations.size();
    }

    @Override
    public Object getItem(int position) {
        return observations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the parent's context once and reused for every later row.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ObservationListRowBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.observation_list_row, parent, false);

        binding.setObservationdetails(observations.get(position));
        return binding.getRoot();
    }
}
