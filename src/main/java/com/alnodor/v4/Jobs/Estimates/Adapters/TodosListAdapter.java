package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;

import java.util.List;

public class TodosListAdapter extends BaseAdapter {
    private List<TodosDetails> todos;
    private Context context;
    private int mode = 0;
    /**
     * Scratch value for the title, recomputed for every row in getView.
     */
    private String typeLabel = "";
    /**
     * Fixed at construction, so rows of one adapter never switch between the two label styles.
     */
    boolean assignMode;
    public TodosListAdapter(Context context, List<TodosDetails> todos, int mode, boolean assignMode) {
        this.context = context;
        this.todos = todos;
        this.mode = mode;
        this.assignMode = assignMode;
    }


    @Override
    public int getCount() {
        if (todos == null) {
            return 0;
        } else {
            return todos.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (todos == null) {
            return 0;
        } else {
            return todos.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TodosViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.todos_list_row,
                    null);
            holder = new TodosViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.descriptionView = convertView.findViewById(R.id.description);
            holder.doneView = convertView.findViewById(R.id.doneText);
            // The label's original text and background are saved once per row, so a recycled row
            // turned red can be restored when it later shows a completed item.
            holder.doneText = holder.doneView.getText();
            holder.doneBackground = holder.doneView.getBackground();
            holder.surveyLayout = convertView.findViewById(R.id.todosSurveyLayout);
            convertView.setTag(holder);
        } else {
            holder = (TodosViewHolder)convertView.getTag();
        }
        if(!assignMode) {
            holder.surveyLayout.setVisibility(convertView.VISIBLE);
            try {
                if (todos.get(position).isCompleted()) {
                    holder.doneView.setVisibility(View.VISIBLE);
                    holder.doneView.setText(holder.doneText);
                    holder.doneView.setBackground(holder.doneBackground);
                } else if (!todos.get(position).isCompleted() && !DBHelper.nullToEmpty(todos.get(position).getEnginnerComments()).equals("")){
                    holder.doneView.setVisibility(View.VISIBLE);
                    holder.doneView.setText(R.string.not_done);
                    holder.doneView.setBackgroundColor(Color.RED);
                } else {
                    // INVISIBLE keeps the label's space in the row, unlike GONE.
                    holder.doneView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // On an exception only the text changes to not-done; visibility and background
                // stay as they were.
                holder.doneView.setText(R.string.not_done);
                Log.d("TodosListAdapter", "Error getting complete");
            }
        } else {
            holder.doneView.setText(R.string.assign);
            holder.doneView.setBackground(context.getResources().getDrawable(R.drawable.buttonpurple));
            holder.surveyLayout.setVisibility(convertView.VISIBLE);
            // Padding of 20 px on every side.
            holder.doneView.setPadding(20,20,20,20);
        }

        // Replaced on every bind so it posts the uuid at the current position, and set in both
        // modes.
        holder.doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new TransferEvent(todos.get(position).getUuid(),context.getString(R.string.job_todos)));
            }
        });
        try {
            holder.descriptionView.setText(todos.get(position).getDescription());
            if(todos.get(position).getTypePosition() != 0) {
                typeLabel = TodosType.getTypeName(todos.get(position).getTypePosition());
            } else {
                typeLabel = "";
            }
            holder.titleView.setText(typeLabel + ": ");
            // With an empty description the title loses its ": " suffix and the description view
            // is hidden; type position 0 with no description leaves an empty title and no
            // description.
            if(DBHelper.nullToEmpty(todos.get(position).getDescription()).equals("")) {
                holder.descriptionView.setVisibility(convertView.GONE);
                holder.titleView.setText(typeLabel);
            } else {
                holder.descriptionView.setVisibility(convertView.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("TodosListAdapter", "Error getting complete");
        }
        return convertView;
    }

    /**
     * Holds the row's views plus the label's default text and background saved at inflation.
     */
    static class TodosViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView doneView;
        RelativeLayout surveyLayout;
        CharSequence doneText;
        Drawable doneBackground;
    }
}
