/*
 * Builds one category row from a layout resource and shows a name and a total price in it. The
 * constructor inflates the layout into the widget itself and then gives both text views freshly
 * generated ids. Storing those ids means several rows can sit in one parent without sharing ids.
 * The two text setters look their views up again through the stored ids.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.R;

public class BreakdownByCategoryDisplayWidget extends LinearLayout {

    TextView nameView, totalPriceView;

    int nameViewId, totalAmountId;

    public BreakdownByCategoryDisplayWidget(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.breakdownby_category_listrow, this);

        initViews();
    }


    public void initViews() {

         nameView = findViewById(R.id.invoicecategorynameView);

         totalPriceView = findViewById(R.id.invoicecategorypriceView);

        // Both ids must be stored before the setId calls below, because those calls read the
        // values back through the getters.
        setnameview_id(View.generateViewId());

        settotalamount_id(View.generateViewId());

        nameView.setId(getnameview_id());

        totalPriceView.setId(gettotalamount_id());


    }



    public int getnameview_id(){

        return nameViewId;
    }

    public int gettotalamount_id(){

        return totalAmountId;
    }


    /**
     * If the stored id finds no view, or finds a view that is not a TextView, the text is dropped
     * without an error.
     */
    public void setNameViewText(String finallyVal) {

        View nameView = findViewById(getnameview_id());

        if (nameView instanceof TextView) {

            TextView nameviewText = (TextView) nameView;

            nameviewText.setText(finallyVal);

        }
    }

    public void setTotalPriceText(String finallyVal) {

        View totalpriceView = findViewById(gettotalamount_id());


        if (totalpriceView instanceof TextView) {

            TextView totalpriceText = (TextView) totalpriceView;

            totalpriceText.setText(finallyVal);

        }
    }



    public void setnameview_id(int amount_id) {

        this.nameViewId = amount_id;

    }

    public void settotalamount_id(int totalamount_id) {

        this.totalAmountId = totalamount_id;

    }
}
