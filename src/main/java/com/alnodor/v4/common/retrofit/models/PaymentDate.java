/*
 * Holds one Joda DateTime behind a getter and setter; the constructor is package-private.
 */
package com.alnodor.v4.common.retrofit.models;

import org.joda.time.DateTime;

public class PaymentDate {

    PaymentDate() {}

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    private DateTime date;
}
