/*
 * Fills a list with one row per job or estimate, showing a type label with its number, the
 * description, the status text and the date added. Rows are recycled through a holder kept in the
 * view's tag, and each field is rebound from the list on every call.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobDetails;
import com.alnodor.v4.R;

import java.util.List;

public class JobHistoryListAdapter extends BaseAdapter {
    private List<JobDetails> jobs;
    private Context context;
    private int rowMode = 0;
    private String placeholder= "";

    public JobHistoryListAdapter(Context _context, List<JobDetails> jobs, final int rowMode) {
        this.context =_context;
        this.jobs= jobs;
        this.rowMode = rowMode;

    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int i) {
        return jobs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final  JobHistoryViewHolder viewHolder;


        if(view == null ){

            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.jobhistory_listrow,null);
            // configure view holder
            viewHolder = new JobHistoryViewHolder();
            viewHolder.dateView = (TextView) view.findViewById(R.id.dateView);
            viewHolder.typeNameView = (TextView) view.findViewById(R.id.typenameView);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.descriptionView);
            // The status text is shown in the view with id selectView.
            viewHolder.statusView = (TextView) view.findViewById(R.id.selectView);

            view.setTag(viewHolder);

        }
        else{
            viewHolder = (JobHistoryViewHolder) view.getTag();
        }

        // Any exception, such as a null type string reaching equals, is only logged, and the views
        // keep whatever the recycled row showed before.
        try {
            String typeText = "";
            // The label is chosen by comparing the job's type string with the Types enum names; a
            // type that matches neither leaves the label empty.
            if(jobs.get(position).getType().equals(Types.ESTIMATE.toString()))
                typeText = context.getString(R.string.estimate_text);
            else if(jobs.get(position).getType().equals(Types.JOBS.toString()))
                typeText = context.getString(R.string.job_text);
            String idText = typeText;
            // A zero id shows the bare label; otherwise a suffix is added, e.g. a JOBS entry with
            // id 42 shows the job text followed by " No: 42".
            if (jobs.get(position).getId_value()!= 0)
                idText =   typeText + " No: " + String.valueOf(jobs.get(position).getId_value());

            viewHolder.typeNameView.setText(idText);
            viewHolder.descriptionView.setText(jobs.get(position).getDescription());

            viewHolder.statusView.setText(jobs.get(position).getStatusText());
            viewHolder.dateView.setText(jobs.get(position).getDateadded());

        } catch(Exception ex){
            Log.d("jobhistory list adapter","exception error");

        }
        return view;

    }


    static class JobHistoryViewHolder {
        TextView dateView;
        TextView typeNameView;
        TextView descriptionView;
        TextView statusView;



    }

}
