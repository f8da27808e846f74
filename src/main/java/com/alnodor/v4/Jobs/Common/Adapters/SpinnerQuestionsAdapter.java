/*
 * Feeds a spinner or list with arrive-question options, showing each question's option value as a
 * single line of text. The list passed in is held by reference, so addQuestion adds to the
 * caller's own list and nothing is redrawn until notifyDataSetChanged is called. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.alnodor.v4.Jobs.Common.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Common.Model.ArriveQuestionsDetailsItem;
import com.alnodor.v4.R;

import java.util.List;

public class SpinnerQuestionsAdapter extends BaseAdapter{
    private Context context;
    private List<ArriveQuestionsDetailsItem> questions;
    private int mode = 0;

    public SpinnerQuestionsAdapter(Context context, List<ArriveQuestionsDetailsItem> values, int mode) {
        this.context = context;
        this.questions = values;
        this.mode = mode;
    }

    /**
     * The item goes into the shared list at once; getCount sees it on the next call.
     */
    public void addQuestion(ArriveQuestionsDetailsItem item){
        questions.add(item);
    }

    @Override
    public int getCount() {
        return questions.size();
    }
    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.generic_spinnertext_view, null);
            holder = new ViewHolder();
            holder.optionView = convertView.findViewById(R.id.optionValues);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A failure while filling the row is logged rather than thrown, so a recycled row keeps
        // its previous text.
        try {

            String opval = questions.get(position).getOptionValue();
            holder.optionView.setText(opval);

        }catch(Exception e){
            Log.e("Branches", "Error set BranchAdapter for Phone", e);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the list order rather than the question itself.
        return position;
    }

    static class ViewHolder {
        TextView optionView;
    }
}
