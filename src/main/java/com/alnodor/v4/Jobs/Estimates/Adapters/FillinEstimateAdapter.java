/*
 * Shows a fixed set of labelled rows for filling in an estimate. The constructor flags choose
 * which string array supplies the labels, and getCount and getItem follow that array. For each
 * position and flag combination, getView decides which value to write (a quantity, a unit price, a
 * total or the fill mode), whether to give the value a blue button background, and whether the
 * user's permission level hides it. The currency symbol is read from preferences on each bind.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

public class FillinEstimateAdapter extends BaseAdapter {

    private Context context;

    private int quantity;

    double priceValue = 0, totalAmount = 0;

    String currencySymbol;

    /**
     * The second constructor always sets this to 1. In the first constructor, 0 clears every value
     * background at the end of getView, and 2 or more selects the multiple-fill labels and shows
     * the number itself in row 1.
     */
    int fillMode = 0;

    String[] labels;

    boolean showOptions = false;

    boolean basicEstimate = false;

    boolean additionalWork = false;


    static class RowHolder {

        TextView titleView, valueView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public FillinEstimateAdapter(Context context, int quantity, double priceValue,
                                 double totalAmount, int fillMode, boolean basicEstimate, boolean additionalWork) {

        try {

            // The basic label array is set first, and the branches below may replace it, with
            // fillMode 2 or more taking priority over every flag. Example: basic true, additional
            // false and fillMode 1 match none of the else-if tests, so the labels stay
            // basic_fill_estimate. The same flags with fillMode 3 give multipe_fill_estimate.
            if (basicEstimate&&!additionalWork) {

                // A null context is guarded only here. In the other branches it throws inside the
                // try, the empty catch swallows it, labels stays null, and the list shows no rows.
                if (context != null)
                    labels = context.getResources().getStringArray(R.array.basic_fill_estimate);
            }

            if (fillMode >= 2) {

                labels = context.getResources().getStringArray(R.array.multipe_fill_estimate);
            }
            else if (!basicEstimate&&!additionalWork) {

                labels = context.getResources().getStringArray(R.array.fill_estimate);
            }
            else if (!basicEstimate &&additionalWork) {

                labels = context.getResources().getStringArray(R.array.additonalwork_estimate);

            }
            else if (basicEstimate && additionalWork) {

                labels = context.getResources().getStringArray(R.array.basic_additonalwork_estimate);

            }
        } catch (Exception e) {

        }

        this.basicEstimate = basicEstimate;

        this.context = context;

        this.quantity = quantity;

        this.priceValue = priceValue;

        this.totalAmount = totalAmount;

        this.fillMode = fillMode;

        this.additionalWork = additionalWork;
    }


    /**
     * Chooses between two option-edit label arrays by basicEstimate alone. fillMode is fixed at 1,
     * so getView always takes its second branch; additionalWork is left false.
     */
    public FillinEstimateAdapter(Context context, int quantity, double priceValue,
                                 double totalAmount, boolean showOptions, boolean basicEstimate) {

        try {

            if (!basicEstimate) {

                labels = context.getResources().getStringArray(R.array.options_edit_estimate);

            }
            else {

                labels = context.getResources().getStringArray(R.array.options_edit_basicestimate);
            }
        } catch (Exception e) {

        }
        this.basicEstimate = basicEstimate;

        this.context = context;

        this.quantity = quantity;

        this.priceValue = priceValue;

        this.totalAmount = totalAmount;

        this.showOptions = showOptions;

        this.fillMode = 1;
    }


    @Override
    public int getCount() {

        if (labels == null) {

            return 0;
        }
        return labels.length;
    }

    @Override
    public Object getItem(int i) {

        if (labels == null) {

            return 0;
        }
        return labels[i];
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RowHolder holder = null;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.fill_in_estimate_listrow, null);

            holder = new RowHolder();

            holder.titleView = convertView.findViewById(R.id.text2);

            holder.valueView = convertView.findViewById(R.id.text3);

            convertView.setTag(holder);
        } else {

            holder = (RowHolder) convertView.getTag();
        }


        // The value is reset before filling because rows are recycled. A position that matches no
        // case below ends up blank and visible.
        holder.valueView.setText("");

        holder.valueView.setVisibility(View.VISIBLE);

        currencySymbol = GeneralMethods.getPreferenceString(context, "currencychar");


        try {


            // Any fillMode other than 1 with neither flag set lands here. Only row 1 gets a value,
            // the fillMode number on a blue background. With fillMode 0 that value is "0", and the
            // step at the end of getView removes its background.
            if (fillMode != 1 && !showOptions && !additionalWork) {


                if (position == 1) {

                    holder.valueView.setBackgroundResource(R.drawable.buttonblue);

                } else {

                    holder.valueView.setBackgroundDrawable(null);
                }

                if (position == 1) {

                    holder.valueView.setText(String.valueOf(fillMode));
                }
            } else {


                // The highlighted rows depend on the layout. A full estimate highlights rows 2 to
                // 4, and with options or additional work it highlights rows 1 to 3. A basic
                // estimate highlights only its single total row: row 2 normally, row 1 with
                // options or additional work.
                if ((!showOptions && !additionalWork && (position == 2 || position == 3 || position == 4) && !basicEstimate)
                        || (((showOptions || additionalWork) && (position == 1 || position == 2 || position == 3)) && !basicEstimate)
                        || (position == 2 && basicEstimate && !showOptions && !additionalWork)
                        || (position == 1 && basicEstimate && showOptions)
                        || (position == 1 && basicEstimate && additionalWork)) {


                    holder.valueView.setBackgroundResource(R.drawable.buttonblue);


                } else {

                    holder.valueView.setBackgroundDrawable(null);

                }


                // The quantity goes in row 2 of a full estimate, or row 1 with options or
                // additional work. Basic estimates have no quantity row.
                if (((position == 2 && !showOptions && !additionalWork && !basicEstimate)
                        || (position == 1 && (showOptions || additionalWork) && !basicEstimate))) {

                    holder.valueView.setText(String.valueOf(quantity));


                } else if (((position == 3 && !showOptions && !additionalWork && !basicEstimate)
                        || (position == 2 && (showOptions || additionalWork) && !basicEstimate))) {

                    /*****
                     *Just applying Profit Margin permission on Fill In Estimate
                     * *****/

                    if (PermissionsHelper.getPermissionLevel(context) == 1) {

                        // At permission level 1 the price view is removed with GONE, although its
                        // text is still set on the next line.
                        holder.valueView.setVisibility(View.GONE);
                    }

                    holder.valueView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(priceValue)));

                } else if (((position == 4 && !showOptions && !additionalWork && !basicEstimate)
                        || (((position == 3) && (showOptions || additionalWork) && !basicEstimate)
                        || (position == 2 && basicEstimate && !showOptions && !additionalWork) || (position == 1 && basicEstimate && showOptions))
                        || (position == 1 && basicEstimate && additionalWork))) {

                    // A total of exactly 0 shows as an empty field without a highlight instead of
                    // a zero amount.
                    if (totalAmount != 0) {

                        holder.valueView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalAmount)));

                    } else {

                        holder.valueView.setText("");

                        holder.valueView.setBackgroundDrawable(null);
                    }

                    /*****
                     * Just applying Profit Margin permission on Fill In Estimate

                     * *****/

                    if (PermissionsHelper.getPermissionLevel(context) == 1) {

                        holder.valueView.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {

        }

        // This runs after all the branches, so with fillMode 0 no row keeps a blue background.
        if (fillMode == 0) {

            holder.valueView.setBackgroundDrawable(null);

        }

        try {

            // A null label array or an out-of-range position is logged here, and the title keeps
            // the recycled row's old text.
            holder.titleView.setText(labels[position]);

        } catch (Exception e) {

            Log.d("Fillinestimateadapter", "Error getting on set titleviw");
        }

        return convertView;
    }
}
