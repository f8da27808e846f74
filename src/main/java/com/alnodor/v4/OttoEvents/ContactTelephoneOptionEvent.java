/*
 * Event that hands subscribers a LinearLayout view reference and an Integer position.
 */
package com.alnodor.v4.OttoEvents;

import android.widget.LinearLayout;

public class ContactTelephoneOptionEvent {

    public LinearLayout container;
    public Integer position = 0;


    public ContactTelephoneOptionEvent(LinearLayout container, Integer position) {
        this.container = container;
        this.position = position;
    }


}
