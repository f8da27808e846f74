/*
 * Feeds a list view with one data-bound row per distribution board. It sets each row's board
 * details so the layout can show them.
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
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.databinding.DistributionBoardListrowBinding;

import java.util.ArrayList;

public class DistributionBoardListAdapter extends BaseAdapter {

    /**
     * Kept by reference. A null argument is replaced by an empty ObservableArrayList, which is
     * also an ArrayList, so getCount returns 0.
     */
    private ArrayList<DEICRDistributionBoarddetails> boards;
    /**
     * Created lazily from the first parent's context in getView and reused.
     */
    private LayoutInflater inflater;
    public DistributionBoardListAdapter(ArrayList<DEICRDistributionBoarddetails> boards) {
        this.boards = boards != null ? boards : new ObservableArrayList<>();
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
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
        // A new binding is inflated on every call and not attached to the parent; convertView is
        // not reused.
        DistributionBoardListrowBinding binding = DataBindingUtil.inflate(this.inflater, R.layout.distribution_board_listrow, parent, false);
        binding.setDistributionboarddetails(boards.get(position));

        return binding.getRoot();
    }
}
