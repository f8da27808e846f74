/*
 * Gson model for a notes response with two parts. Job notes are split into lists of notes, SMS,
 * email, phone and print-and-post entries; customer notes hold plain notes only. Both parts reuse
 * the Notes class, and any list whose key is absent stays null rather than empty.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobNotesCommunications {

    @SerializedName("jobNotes")
    private JobNotes jobNotes;
    @SerializedName("customerNotes")
    private CustomerNotes customerNotes;

    public CustomerNotes getCustomerNotes() {
        return customerNotes;
    }

    public JobNotes getJobNotes() {
        return jobNotes;
    }

    public void setCustomerNotes(CustomerNotes customerNotes) {
        this.customerNotes = customerNotes;
    }

    public void setJobNotes(JobNotes jobNotes) {
        this.jobNotes = jobNotes;
    }

    /**
     * Declared as a non-static inner class, so code that creates one outside Gson needs an
     * enclosing instance, as in outer.new CustomerNotes().
     */
    public class CustomerNotes {
        @SerializedName("notes")
        private List<Notes> notes;

        public List<Notes> getNotes() {
            return notes;
        }

        public void setNotes(List<Notes> notes) {
            this.notes = notes;
        }
    }

    public class JobNotes {
        @SerializedName("notes")
        private List<Notes> notes;
        @SerializedName("sms")
        private List<Sms> sms;
        @SerializedName("email")
        private List<Email> email;
        @SerializedName("phone")
        private List<Phone> phone;
        /**
         * Print-and-post entries are plain strings, while the other lists hold typed objects.
         */
        @SerializedName("printandpost")
        private List<String> printandpost;

        public List<Email> getEmail() {
            return email;
        }

        public List<Notes> getNotes() {
            return notes;
        }

        public List<Phone> getPhone() {
            return phone;
        }

        public List<String> getPrintandpost() {
            return printandpost;
        }

        public List<Sms> getSms() {
            return sms;
        }

        public void setEmail(List<Email> email) {
            this.email = email;
        }

        public void setNotes(List<Notes> notes) {
            this.notes = notes;
        }

        public void setPhone(List<Phone> phone) {
            this.phone = phone;
        }

        public void setPrintandpost(List<String> printandpost) {
            this.printandpost = printandpost;
        }

        public void setSms(List<Sms> sms) {
            this.sms = sms;
        }

    }
}
