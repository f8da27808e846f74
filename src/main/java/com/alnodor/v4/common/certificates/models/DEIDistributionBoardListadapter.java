/*
 * Feeds distribution board details to a list view, inflating one data-bound row per board and
 * binding that board's details to the row. The list given to the constructor is kept as is, and a
 * null one becomes empty.
 */
package com.alnodor.v4.common.certificates.models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.R;
import com.alnodor.v4.databinding.DeiDistributionboardListrowBinding;

public class DEIDistributionBoardListadapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ObservableArrayList<DistributionBoardDetails> list;
    private String certificate_name;

    /**
     * Create a new distribution board list adapter; a null list is replaced by an empty one.
     */
    public DEIDistributionBoardListadapter(ObservableArrayList<DistributionBoardDetails> items, String certificate_name) {
        if (items == null)
            items = new ObservableArrayList<>();

        this.certificate_name = certificate_name;

        list = items;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever boards are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The inflater comes from the first parent's context and is reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; the passed view is never reused.
        DeiDistributionboardListrowBinding deiDistributionboardListrowBinding = DataBindingUtil.inflate(inflater, R.layout.dei_distributionboard_listrow, parent, false);

        deiDistributionboardListrowBinding.setDeidistributionboarddetails(list.get(position));

        return deiDistributionboardListrowBinding.getRoot();
    }
}
