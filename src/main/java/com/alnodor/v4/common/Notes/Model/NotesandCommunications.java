/*
 * Maps a JSON response whose top-level "records" object holds four arrays, notes, phone, email and
 * sms, into typed lists through Gson's SerializedName keys. Callers reach a list through
 * getRecords() and then that list's getter. A key absent from the JSON leaves the matching field
 * null, not an empty list.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotesandCommunications {

    @SerializedName("records")
    private NotesandCommunications.Records records;

    public Records getRecords() {
        return records;
    }

    public void setRecords(Records records) {
        this.records = records;
    }

    /**
     * A non-static inner class, so each Records instance is tied to an enclosing
     * NotesandCommunications; it is filled from the "records" object.
     */
    public class Records {
        @SerializedName("notes")
        private List<Notes>notes;

        @SerializedName("phone")
        private List<Phone>phone;


        @SerializedName("email")
        private List<Email>email;


        @SerializedName("sms")
        private List<Sms>sms;


        public List<Email> getEmail() {
            return email;
        }

        public void setEmail(List<Email> email) {
            this.email = email;
        }

        public List<Notes> getNotes() {
            return notes;
        }

        public void setNotes(List<Notes> notes) {
            this.notes = notes;
        }

        public List<Phone> getPhone() {
            return phone;
        }

        public void setPhone(List<Phone> phone) {
            this.phone = phone;
        }

        public List<Sms> getSms() {
            return sms;
        }

        public void setSms(List<Sms> sms) {
            this.sms = sms;
        }


    }
}
