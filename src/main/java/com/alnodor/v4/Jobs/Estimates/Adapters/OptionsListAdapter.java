package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class OptionsListAdapter extends BaseAdapter {

    static class RowHolder {

        TextView optionLabelView, todosCountView,
                totalPriceView, todosCountLabelView;

    }

    private Context context;
    private List<EstimateOptionDetails> estimateOptions ;
    /**
     * Reassigned on every bind. It refers to the row most recently passed through getView.
     */
    private RowHolder holder = new RowHolder();


    private int mode = 0;


    public OptionsListAdapter(Context context, List<EstimateOptionDetails> optionsList, int mode) {

        this.context = context;

        this.estimateOptions = optionsList;

        this.mode = mode;

    }

    @Override
    public int getCount() {

        if (estimateOptions == null) {

            return 0;
        }
        return estimateOptions.size();
    }

    @Override
    public Object getItem(int i) {

        if (estimateOptions == null) {
            return 0;
        }
        return estimateOptions.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.estimate_options_list_row, null);

            holder = new RowHolder();

            holder.optionLabelView = convertView.findViewById(R.id.optionlabelView);

            holder.todosCountView = convertView.findViewById(R.id.todosCountValue);

            holder.totalPriceView = convertView.findViewById(R.id.totalpriceValue);

            holder.todosCountLabelView = convertView.findViewById(R.id.todoscountView);

            convertView.setTag(holder);

        }
        else {

            holder = (RowHolder) convertView.getTag();
        }


        // The symbol is read from preferences on every bind, so a changed currency setting appears
        // the next time rows are drawn.
        String currencySymbol = GeneralMethods.getPreferenceString(context, "currencychar");


        try {

            // A space is included, so position 0 shows as "Option 1".
            holder.optionLabelView.setText("Option "+(position+1));

            holder.totalPriceView.setText(currencySymbol+String.valueOf(GeneralMethods.roundTo2dp(estimateOptions.get(position).getTotalPriceValue())));

            if (estimateOptions.get(position).isBasicEstimate())
            {
                // For a basic estimate this column is labelled total profit, but it shows
                // getTotalPriceValue, the same amount as the price column.
                holder.todosCountLabelView.setText(context.getResources().getString(R.string.total_profit));

                holder.todosCountView.setText(currencySymbol+String.valueOf(GeneralMethods.roundTo2dp(estimateOptions.get(position).getTotalPriceValue())));

            }
            else
            {
                holder.todosCountLabelView.setText(context.getResources().getString(R.string.todos));

                holder.todosCountView.setText(String.valueOf(estimateOptions.get(position).getTodosCount()));

            }
        }

        catch (Exception e) {

            // Any failure above is logged, and the views not yet set keep the recycled row's
            // previous text.
            Log.d("OptionListAdapter","Document targeted corrupt or not found");
        }

        return convertView;
    }
}
