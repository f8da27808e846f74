package com.alnodor.v4.common.Picklist.Activities.Model;

import e.e.e.x.c_2;

public class StatusResponse {

    /**
     * Public field that starts as "", so an unset status reads as empty, not null.
     */
    @c_2("status")
    public String status = "";

}
