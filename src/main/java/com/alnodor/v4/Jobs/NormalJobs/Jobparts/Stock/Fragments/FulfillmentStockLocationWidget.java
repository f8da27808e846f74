/*
 * Shows one stock location as a row with a room label and an editable quantity field, and hands
 * the caller's TextWatcher to that field so the caller hears each edit. The first constructor
 * inflates the layout and runs initViews, which gives both child views newly generated ids and
 * keeps them in roomId and quantityId. Every later getter and setter finds the child views again
 * through those stored ids, so they only work on widgets built through that constructor.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

public class FulfillmentStockLocationWidget extends LinearLayout
{
    TextView roomView;
    EditText quantityView;
    int roomId = 0;
    int quantityId = 0;
    int locationId = 0;
    double unitPrice;
    double taxRate;
    double discount;
    private Context context;
    TextWatcher quantityWatcher;

    public FulfillmentStockLocationWidget(int locationId, double unitPrice, double discount, double taxRate, Context context, TextWatcher quantityWatcher)
    {
        super(context);
        this.context = context;
        this.unitPrice = unitPrice;
        this.locationId = locationId;
        this.taxRate = taxRate;
        this.discount=discount;
        this.quantityWatcher = quantityWatcher;
        // With this widget as the root, the inflated children are attached beneath it, which is
        // where initViews and the later findViewById calls search.
        LayoutInflater.from(context).inflate(R.layout.dynamic_fulfillment_stock_widget, this);

        initViews();
    }

    public void initViews()
    {
        roomView = findViewById(R.id.roomValue);
        quantityView = findViewById(R.id.availablestockQuantityValue);

        // The watcher stays on this EditText object, so changing its id on the next lines does not
        // detach it.
        quantityView.addTextChangedListener(quantityWatcher);

        // Generated ids replace the layout's fixed ids, so several of these widgets under one
        // parent do not share child ids.
        setRoom_id(View.generateViewId());
        setQuantity_id(View.generateViewId());

        roomView.setId(getRoom_id());
        quantityView.setId(getQuantity_id());
    }

    public int getLocationId() {
        return locationId;
    }

    /**
     * Returns 0.0 when the field is not found or its text does not parse; blank text or "abc"
     * makes parseDouble throw and ends up as 0.0.
     */
    public double getQuantityValue()
    {
        double roomStockValue;
        View view = findViewById(getQuantity_id());
        if (view instanceof android.widget.EditText)
        {
            try {
                roomStockValue = Double.parseDouble(((EditText) view).getText().toString());
                return roomStockValue;
            }
            catch (Exception exception)
            {
                return 0.0;
            }

        }
        return 0.0;
    }

    public EditText getQuantityView() {
        return findViewById(getQuantity_id());
    }

    public int getQuantity_id() {
        return quantityId;
    }

    public int getRoom_id()
    {
        return roomId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * A quantity of zero only sets the hint "0.0" and leaves any existing text as it is. Any other
     * value is written through GeneralMethods.roundTo2dp. Lookup or set failures are only logged.
     */
    public void setQuantityView(double quantity)
    {
        try{
            View view = findViewById(getQuantity_id());
            if (view instanceof  android.widget.EditText)
            {
                if (quantity==0)
                {
                    ((EditText) view).setHint("0.0");
                }
                else
                {
                    ((EditText) view).setText(String.valueOf(GeneralMethods.roundTo2dp(quantity)));
                }

            }
        }catch(Exception e){Log.d("stockroomwidget","Error while getting qunatity value from database");
        }
    }

    public void setQuantity_id(int quantityId) {
        this.quantityId = quantityId;
    }

    /**
     * Finds the room label through its generated id; failures are only logged.
     */
    public void setRoomView(String roomDescription)
    {
        try{
            View view = findViewById(getRoom_id());
            if (view instanceof  android.widget.TextView)
            {
                ((TextView) view).setText(roomDescription);

            }
        }catch(Exception e){Log.d("stockroomwidget","Error while getting qunatity value from database");
        }
    }

    public void setRoom_id(int roomId)
    {
        this.roomId = roomId;
    }

    /**
     * Only sets the orientation; it neither inflates the layout nor calls initViews, so both ids
     * stay 0 and the setters find no child views.
     */
    public FulfillmentStockLocationWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setOrientation(HORIZONTAL);
    }

}
