/*
 * Top-level body that nests a Communication under "communication", so the JSON runs communication,
 * then communicationsnote, then the note fields.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class CommunicationRequest {

    @SerializedName("communication")
    public Communication communication;

    public CommunicationRequest(Communication communication) {
        this.communication = communication;

    }
}
