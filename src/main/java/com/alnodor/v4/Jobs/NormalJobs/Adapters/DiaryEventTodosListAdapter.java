package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventTodosDetails;
import com.alnodor.v4.R;

import java.util.List;

public class DiaryEventTodosListAdapter extends BaseAdapter {

    private Context context;
    private List<DiaryEventTodosDetails> todos;
    private int viewType=0;
    /**
     * Scratch value for the row being bound, rewritten on every getView call and read only there.
     */
    private String typeLabel = "";


    public DiaryEventTodosListAdapter(Context context, List<DiaryEventTodosDetails> todos, int viewType) {
        super();
        this.context = context;
        this.todos = todos;
        this.viewType=viewType;
    }//end

    @Override
    public int getCount() {
        return this.todos.size();
    }//end getCount

    @Override
    public Object getItem(int position) {
        return this.todos.get(position);
    }//end getItem

    @Override
    public long getItemId(int position) {
        return position;
    }//end getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiaryEventTodosViewHolder viewHolder;

        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.todos_list_row, null);
            //well set up the viewholder
            viewHolder = new DiaryEventTodosViewHolder();

            viewHolder.typeView = (TextView) convertView.findViewById(R.id.todostypeView);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            viewHolder.doneView = (TextView) convertView.findViewById(R.id.doneText);
            viewHolder.surveyLayout = (RelativeLayout) convertView.findViewById(R.id.todosSurveyLayout);

            //store the inflated layout and its extradata
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DiaryEventTodosViewHolder) convertView.getTag();

        }//end


        // The survey layout is made visible on every row, whatever state a recycled view had.
        viewHolder.surveyLayout.setVisibility(View.VISIBLE);

            try {
                // The status, passed through nullToEmpty, is compared with the text of
                // R.string.done in the current locale, so a match needs the stored value to equal
                // that resource text exactly.
                if (DBHelper.nullToEmpty(todos.get(position).getStatus()).equals(context.getResources().getString(R.string.done))){
                    viewHolder.doneView.setText(R.string.done);
                    viewHolder.doneView.setBackgroundColor(context.getResources().getColor(R.color.green));
                    viewHolder.doneView.setVisibility(View.VISIBLE);
                }else if (DBHelper.nullToEmpty(todos.get(position).getStatus()).equals(context.getResources().getString(R.string.not_done))){
                    viewHolder.doneView.setText(R.string.not_done);
                    viewHolder.doneView.setBackgroundColor(context.getResources().getColor(R.color.red_error));
                    viewHolder.doneView.setVisibility(View.VISIBLE);
                }
                else if (DBHelper.nullToEmpty(todos.get(position).getStatus()).equals(context.getResources().getString(R.string.notdone_clone))) {
                    viewHolder.doneView.setText(R.string.not_done_clone);
                    viewHolder.doneView.setBackgroundColor(context.getResources().getColor(R.color.red_error));
                    viewHolder.doneView.setVisibility(View.VISIBLE);
                }
                else {
                    // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                    viewHolder.doneView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Log.d("TodosListAdapter", "Error getting complete");

            }


            try {
                viewHolder.descriptionView.setText(todos.get(position).getDescription());

                if(todos.get(position).getTodosType()!=0){
                    typeLabel = TodosType.getTypeName(todos.get(position).getTodosType());
                }else{
                    typeLabel = "";
                }

                viewHolder.typeView.setText(typeLabel+": ");
                if (DBHelper.nullToEmpty(todos.get(position).getDescription()).equals("")){
                    viewHolder.descriptionView.setVisibility(View.GONE);
                    viewHolder.typeView.setText(typeLabel);
                }else{
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                Log.d("TodosListAdapter", "Error getting complete");

            }

        return convertView;
    }//end getView

    //we chain the viewholder class here
    static class DiaryEventTodosViewHolder {
        TextView typeView;
        TextView descriptionView;
        TextView doneView;
        RelativeLayout surveyLayout;
    }//end static class
}
