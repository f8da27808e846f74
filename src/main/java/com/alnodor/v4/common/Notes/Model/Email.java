/*
 * Gson model of one email communication record, with each field bound to a lower-case JSON key.
 * Because the class has only the default constructor, int fields stay 0 and String fields stay
 * null when a key is absent. The attachedfiles value is kept as a plain Object. Two inner classes
 * describe a file and its creation time-stamp as getter and setter beans, but nothing in this
 * class converts that Object into them. Every other member is a plain getter or setter.
 */
package com.alnodor.v4.common.Notes.Model;

import com.google.gson.annotations.SerializedName;

public class Email {
    @SerializedName("communicationid")
    private int communicationid;
    @SerializedName("communicationtype")
    private String communicationtype;
    @SerializedName("frommailid")
    private String frommailid;
    @SerializedName("tomailid")
    private String tomailid;
    @SerializedName("contactid")
    private int contactid;
    @SerializedName("contactfirstname")
    private String contactfirstname;
    @SerializedName("contactsurname")
    private String contactsurname;
    @SerializedName("contactemailid")
    private int contactemailid;
    @SerializedName("communicationmailid")
    private int communicationmailid;
    @SerializedName("subject")
    private String subject;
    /**
     * Unlike the other id fields this one is a String, so it reads null, not 0, when the key is
     * missing.
     */
    @SerializedName("settingstelephonetypeid")
    private String settingstelephonetypeid;
    @SerializedName("message")
    private String message;
    /**
     * Stored as one String, not a list, so any structure inside it must be parsed by the caller.
     */
    @SerializedName("attachmentfiledetailsinarray")
    private String attachmentfiledetailsinarray;
    /**
     * Kept as the raw JSON string; no date parsing or time zone handling happens in this class.
     */
    @SerializedName("emailsenton")
    private String emailsenton;
    @SerializedName("emailsentbyuserid")
    private int emailsentbyuserid;
    @SerializedName("emailsentbyuserfirstname")
    private String emailsentbyuserfirstname;
    @SerializedName("emailsentbyusersurname")
    private String emailsentbyusersurname;
    /**
     * Free text; no set of allowed status values is enforced here.
     */
    @SerializedName("emailstatus")
    private String emailstatus;
    /**
     * Declared as Object so any JSON shape is accepted. Gson fills it with its own generic types,
     * such as a map for an object, a list for an array and a Double for a number, so callers must
     * check the runtime type before casting.
     */
    @SerializedName("attachedfiles")
    private Object attachedfiles;

    /**
     * Returns the same reference that Gson or setAttachedfiles stored, with no conversion.
     */
    public Object getAttachedfiles() {
        return attachedfiles;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing Email. Its fields carry no
     * SerializedName, so any JSON mapping uses the Java names as written, for example mimeType and
     * createdondatetime.
     */
    public class Attachedfiles {

        private String name;
        private int id;
        private String type;
        private String location;
        private String mimeType;
        private Createdondatetime createdondatetime;
        /**
         * Fields start at 0 or null, and the setters store values unchecked, so a negative size or
         * id is kept as given.
         */
        private int size;


        public Createdondatetime getCreatedondatetime() {
            return createdondatetime;
        }

        public int getId() {
            return id;
        }

        public String getLocation() {
            return location;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public void setCreatedondatetime(Createdondatetime createdondatetime) {
            this.createdondatetime = createdondatetime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Holds a time-stamp as a date string, an int timezone_type and a timezone name. The date is
     * never parsed here, so callers do any conversion.
     */
    public class Createdondatetime {
        private String date;
        private int timezone_type;
        private String timezone;

        public String getDate() {
            return date;
        }

        public String getTimezone() {
            return timezone;
        }

        public int getTimezone_type() {
            return timezone_type;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public void setTimezone_type(int timezone_type) {
            this.timezone_type = timezone_type;
        }
    }


    public String getAttachmentfiledetailsinarray ()
    {
        return attachmentfiledetailsinarray;
    }

    public void setAttachmentfiledetailsinarray (String attachmentfiledetailsinarray)
    {
        this.attachmentfiledetailsinarray = attachmentfiledetailsinarray;
    }


    public int getCommunicationid ()
    {
        return communicationid;
    }

    public void setCommunicationid (int communicationid)
    {
        this.communicationid = communicationid;
    }

    public int getCommunicationmailid ()
    {
        return communicationmailid;
    }

    public void setCommunicationmailid (int communicationmailid)
    {
        this.communicationmailid = communicationmailid;
    }



    public String getCommunicationtype ()
    {
        return communicationtype;
    }

    public void setCommunicationtype (String communicationtype)
    {
        this.communicationtype = communicationtype;
    }

    public int getContactemailid ()
    {
        return contactemailid;
    }

    public void setContactemailid (int contactemailid)
    {
        this.contactemailid = contactemailid;
    }

    public String getContactfirstname ()
    {
        return contactfirstname;
    }

    public void setContactfirstname (String contactfirstname)
    {
        this.contactfirstname = contactfirstname;
    }

    public int getContactid ()
    {
        return contactid;
    }

    public void setContactid (int contactid)
    {
        this.contactid = contactid;
    }

    public String getContactsurname ()
    {
        return contactsurname;
    }

    public void setContactsurname (String contactsurname)
    {
        this.contactsurname = contactsurname;
    }

    public String getEmailsentbyuserfirstname ()
    {
        return emailsentbyuserfirstname;
    }

    public void setEmailsentbyuserfirstname (String emailsentbyuserfirstname)
    {
        this.emailsentbyuserfirstname = emailsentbyuserfirstname;
    }

    public int getEmailsentbyuserid ()
    {
        return emailsentbyuserid;
    }

    public void setEmailsentbyuserid (int emailsentbyuserid)
    {
        this.emailsentbyuserid = emailsentbyuserid;
    }

    public String getEmailsentbyusersurname ()
    {
        return emailsentbyusersurname;
    }

    public void setEmailsentbyusersurname (String emailsentbyusersurname)
    {
        this.emailsentbyusersurname = emailsentbyusersurname;
    }

    public String getEmailsenton ()
    {
        return emailsenton;
    }

    public void setEmailsenton (String emailsenton)
    {
        this.emailsenton = emailsenton;
    }

    public String getEmailstatus ()
    {
        return emailstatus;
    }

    public void setEmailstatus (String emailstatus)
    {
        this.emailstatus = emailstatus;
    }

    public String getFrommailid ()
    {
        return frommailid;
    }

    public void setFrommailid (String frommailid)
    {
        this.frommailid = frommailid;
    }


    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    /**
     * Accepts any Object, including null, and replaces whatever Gson stored.
     */
    public void setAttachedfiles(Object attachedfiles) {
        this.attachedfiles = attachedfiles;
    }

    public String getSettingstelephonetypeid ()
    {
        return settingstelephonetypeid;
    }

    public void setSettingstelephonetypeid (String settingstelephonetypeid)
    {
        this.settingstelephonetypeid = settingstelephonetypeid;
    }

    public String getSubject ()
    {
        return subject;
    }

    public void setSubject (String subject)
    {
        this.subject = subject;
    }

    public String getTomailid ()
    {
        return tomailid;
    }

    public void setTomailid (String tomailid)
    {
        this.tomailid = tomailid;
    }


}
