/*
 * Event carrying recipients, message and subject from its constructor. toField and ccField are
 * fixed defaults of "to" and "cc" that no constructor changes.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.common.Notes.Model.EmailNameListItem;

import java.util.ArrayList;

public class EmailSelectedEvent {


    public ArrayList<EmailNameListItem> recipients;
    public String message, subject = "";
    public String toField = "to", ccField = "cc";

    public EmailSelectedEvent(ArrayList<EmailNameListItem> recipients, String message, String subject) {
        this.recipients = recipients;
        this.message = message;
        this.subject = subject;
    }
}
