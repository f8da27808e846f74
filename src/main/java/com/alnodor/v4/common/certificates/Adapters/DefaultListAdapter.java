/*
 * Shows a list of default values as data-bound rows and filters them by prefix as the user types.
 * The first constructor copies the given items into visibleItems and keeps originalList, built by
 * DefaultListDetails.cloneList, for the filter to search. The second constructor uses the given
 * observable list directly as visibleItems. A filter pass collects the items in originalList whose
 * value starts with the query. Publishing replaces visibleItems with those matches and refills
 * CertificateDefaultList's shared store with them in the same order.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateDefaultList;
import com.alnodor.v4.common.certificates.models.DefaultListDetails;
import com.alnodor.v4.databinding.DefaultListRowBinding;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;

public class DefaultListAdapter extends BaseAdapter implements Filterable {

    private int mode = 0;
    /**
     * The list every filter pass searches. Publishing clears visibleItems, so the search must not
     * read from visibleItems itself.
     */
    public ArrayList<DefaultListDetails> originalList = new ArrayList<>();
    public ArrayList<DefaultListDetails> filteredList = new ArrayList<>();
    /**
     * The rows actually shown; getCount, getItem and getView all read from this list.
     */
    private ObservableArrayList<DefaultListDetails> visibleItems = new ObservableArrayList<>();
    private LayoutInflater inflater;

    public DefaultListAdapter(ArrayList<DefaultListDetails> lstCats, int mode) {
        this.mode = mode;
        this.visibleItems = new ObservableArrayList<>();
        this.visibleItems.addAll(lstCats);
        this.filteredList = new ArrayList<>();
        // Built from the visible items after they are filled, so the filter starts with the full
        // set the adapter opened with.
        this.originalList = DefaultListDetails.cloneList(this.visibleItems);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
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
        DefaultListRowBinding binding = DataBindingUtil.inflate(this.inflater, R.layout.default_list_row, parent, false);
        binding.setDefaultobject(visibleItems.get(position));

        return binding.getRoot();

    }

    @Override
    public Filter getFilter() {
        return valueFilter;
    }

    /**
     * Uses the caller's observable list itself as the visible rows, with null replaced by an empty
     * list.
     */
    public DefaultListAdapter(ObservableArrayList<DefaultListDetails> defaultListDetails) {

        this.visibleItems = new ObservableArrayList<>();
        this.visibleItems = defaultListDetails != null ? defaultListDetails :  new ObservableArrayList<>() ;
    }

    /**
     * convertResultToString gives an item's value text as its string form, for example when a
     * picked suggestion is written into a text field.
     */
    Filter valueFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            DefaultListDetails details = (DefaultListDetails) resultValue;
            return details.getValue();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Each pass fills a new filteredList, so a later pass cannot change results still
            // being published.
            filteredList = new ArrayList<>();
            // With a null constraint, values stays null and count stays 0, so publishResults
            // changes nothing.
            if (constraint != null) {
                for (DefaultListDetails s : originalList) {
                    // Case-insensitive prefix match: the query "ca" keeps "Cable" but not "Socket
                    // cable".
                    if (s.getValue().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filteredList.add(s);
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            ArrayList<DefaultListDetails> filtered = (ArrayList<DefaultListDetails>) filterResults.values;
            try{
                // When nothing matches, the previous rows stay on screen instead of the list
                // becoming empty.
                if (filterResults.count > 0) {
                    visibleItems.clear();
                    // The shared store is cleared and refilled in the same loop as visibleItems,
                    // so after publishing both hold the same matches in the same order.
                    CertificateDefaultList.clearItems();
                    for (DefaultListDetails s : filtered) {
                        CertificateDefaultList.addList(s);
                        visibleItems.add(s);
                    }
                    notifyDataSetChanged();
                }
            }catch (Exception ex){
                // Any exception while publishing is logged with its message, and the list keeps
                // whatever rows it has at that point.
                Log.d(ex.getMessage(), ex.getMessage());
            }
        }
    };
}
