package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class EstimateOptionsListAdapter extends BaseAdapter {

    static class RowHolder {

        TextView optionValueView, todosCountView, totalPriceView;

        CheckBox checkBox;

        LinearLayout todosLayout;
    }

    private Context context;
    private List<EstimateOptionDetails> estimateOptions;
    /**
     * Points at the holder of the row currently passing through getView. disableCheckBox acts on
     * this field, so it is only meaningful during a bind, after the field has been set.
     */
    private RowHolder holder = new RowHolder();
    boolean readOnly = false;
    String status;

    boolean locked = false;

    private int mode = 0;


    /**
     * In this mode readOnly and locked both stay false.
     */
    public EstimateOptionsListAdapter(String status,Context context, List<EstimateOptionDetails> optionsList, int mode) {

        this.context = context;

        this.estimateOptions = optionsList;

        this.status = status;

        this.mode = mode;

    }

    /**
     * This constructor always turns on read-only mode. The locked flag then decides whether the
     * option-status checks in getView apply.
     */
    public EstimateOptionsListAdapter(Context context, List<EstimateOptionDetails> optionsList, int mode,boolean locked,String status) {

        this.context = context;

        this.estimateOptions = optionsList;

        this.mode = mode;

        this.locked = locked;

        readOnly = true;

        this.status = status;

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

            convertView = inflater.inflate(R.layout.options_list_row, null);

            holder = new RowHolder();

            holder.checkBox = convertView.findViewById(R.id.estimateOptionCheckboxView);

            holder.optionValueView = convertView.findViewById(R.id.optionValue);

            holder.totalPriceView =convertView.findViewById(R.id.totalpriceValue);

            holder.todosCountView =convertView.findViewById(R.id.todosCountValue);

            holder.todosLayout = convertView.findViewById(R.id.todosLayout);



            /*
             * Options can no longer be selected once the estimate is accepted or rejected
             */

            if (DBHelper.nullToEmpty(status).equalsIgnoreCase("Accepted") ||
                    DBHelper.nullToEmpty(status).equalsIgnoreCase("Rejected")) {

                holder.checkBox.setEnabled(false);
            }

            else {

                holder.checkBox.setEnabled(true);
            }


            // The listener is attached once per inflated row. Because it reads the option from the
            // button's tag instead of capturing the position, re-tagging on each bind makes the
            // same listener act on whichever option the row now shows.
            holder.checkBox.setTag(estimateOptions.get(position));

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {

                        EstimateOptionDetails option = (EstimateOptionDetails) buttonView.getTag();

                        // setChecked during a bind also fires this listener. Since the tag already
                        // holds an option whose selection matches, the listener returns here, so
                        // binding alone posts no event.
                        if (option.isSelected() == isChecked) {

                            return;
                        }

                        if (buttonView.isChecked()) {

                            option.setSelected(true);
                        }
                        else {

                            option.setSelected(false);
                        }

                        // The whole option list is posted, not just the option that changed.
                        BusProvider.getInstance().post(new SendEstimateOptionsList(estimateOptions,false,""));

                    }
                    catch (Exception e) {

                        Log.d("OptionAdapter", "Error gettgin while heck option checkbox");
                    }

                }
            });

            holder.checkBox.setTag(estimateOptions.get(position));

            convertView.setTag(holder);

        }
        else {

            // The later checks in getView only ever disable the box. This reset from the status is
            // therefore what re-enables a recycled row that an earlier bind disabled.
            holder = (RowHolder) convertView.getTag();

            holder.checkBox.setEnabled(!(DBHelper.nullToEmpty(status).equalsIgnoreCase("Accepted") ||
                    DBHelper.nullToEmpty(status).equalsIgnoreCase("Rejected")));
        }

        // The tag must be set before setChecked, so that the listener sees this row's option and
        // not the previous one's.
        holder.checkBox.setTag(estimateOptions.get(position));

        holder.checkBox.setChecked(estimateOptions.get(position).isSelected());


        // Example: in read-only mode with locked false, a selected option with an empty status is
        // disabled, and any option whose status is "Rejected" is disabled. With locked true,
        // neither check applies. These calls sit outside any try, so getOptionStatusValue must not
        // return null.
        if (readOnly) {

            if (!locked) {

                if (estimateOptions.get(position).isSelected() && estimateOptions.get(position).getOptionStatusValue().equals("")) {

                    disableCheckBox();
                }
                else {

                    if (estimateOptions.get(position).getOptionStatusValue().equals("Rejected")) {

                        disableCheckBox();
                    }
                }
            }
        }
        else {

            // In editable mode only an option whose status is "Rejected" is disabled here.
            if (estimateOptions.get(position).getOptionStatusValue().equals("Rejected")) {

                disableCheckBox();
            }
            else {

                if (estimateOptions.get(position).getOptionStatusValue().equals("Accepted")) {

                }
            }
        }

        // No space is added, so position 0 shows as "Option1".
        holder.optionValueView.setText("Option" + (position + 1));

        try {

            holder.todosCountView.setText(String.valueOf(estimateOptions.get(position).getTodosCount()));

            holder.totalPriceView.setText(String.valueOf(GeneralMethods.roundTo2dp(estimateOptions.get(position).getTotalPriceValue())));


            if (estimateOptions.get(position).isBasicEstimate())
            {
                holder.todosLayout.setVisibility(View.INVISIBLE);
            }
            else {

                holder.todosLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            Log.d("OptionsListAdapter","Document targeted corrupt or not found");
        }


        /*
         * Checking the accept/reject estimate permission for this user
         */

        try {

            // This runs after every other check, so a user without this permission never gets an
            // enabled box, whatever the status.
            if (!PermissionsHelper.canAdd(context,"Estimateacceptreject")) {

                holder.checkBox.setEnabled(false);
            }
        }
        catch (Exception e)
        {
            Log.d("OptionsListAdapter","permission check");
        }

        return convertView;
    }

    /**
     * Acts on the shared holder field, so it affects only the row being bound when it is called.
     */
    private void disableCheckBox() {

        holder.checkBox.setEnabled(false);
    }
}
