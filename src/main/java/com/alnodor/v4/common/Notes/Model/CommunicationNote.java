/*
 * Holds a note's title, its text and three flags, each written by Gson under the JSON key given in
 * its SerializedName annotation.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class CommunicationNote {

    @SerializedName("title")
    String title;
    @SerializedName("note")
    String note;
    @SerializedName("selectedImportant")
    Boolean selectedImportant;
    @SerializedName("selectedSendtomobile")
    Boolean selectedSendToMobile;
    @SerializedName("selectedStopwork")
    Boolean selectedStopWork;

    /**
     * Arguments run title, note, important, stop-work, then send-to-mobile, which differs from the
     * field order, so callers must pass the last two flags in that order.
     */
    public CommunicationNote(String title, String note, Boolean selectedImportant, Boolean selectedStopWork, Boolean selectedSendToMobile) {
        this.title = title;
        this.note = note;
        this.selectedImportant = selectedImportant;
        this.selectedStopWork = selectedStopWork;
        this.selectedSendToMobile = selectedSendToMobile;
    }
}
