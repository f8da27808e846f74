/*
 * Reads a single "status" string from a reply, defaulting to "" when the key is missing.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("status")
    public String status = "";

}
