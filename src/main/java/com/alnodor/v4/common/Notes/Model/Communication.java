/*
 * Wraps one CommunicationNote so that Gson writes it under the JSON key "communicationsnote".
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class Communication {

    @SerializedName("communicationsnote")
    CommunicationNote communicationNote;

    public Communication(CommunicationNote communicationNote) {
        this.communicationNote = communicationNote;
    }
}
