package com.alnodor.v4.Database;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Model.FullCustomerDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Revision;
import com.couchbase.lite.UnsavedRevision;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DBHelper {

    /**
     * Builds the details from the customer document, its main contact, its parent property when
     * there is one, and its landlord. Each stage swallows its own failures, so the result is never
     * null but may be only partly filled.
     */
    public static FullCustomerDetails buildFullCustomerDetails(String customerUuid, Context mContext){
        FullCustomerDetails customerDetails = new FullCustomerDetails();
        //Get main contact details
        try{
            // Any failure in the contact lookup leaves telephone and email unset.
            String maincontactUuid = DBHelper.getMainContactUuid(customerUuid);
            ContactDetails contactDetails = DBHelper.getContactDetails(maincontactUuid);
            customerDetails.setCustomerTelephone(contactDetails.getContact_telephone());
            customerDetails.setCustomerEmail(contactDetails.getEmail());

        }catch(Exception e){

        }
        //Customer details
        String landlordUuid = "";
        try{
            Map<String,Object> customerDocProps = GeneralMethods.getDocumentUserProperties(customerUuid);
            if(customerDocProps != null){
                landlordUuid = (String)customerDocProps.get("landlord_uuid");
            }
            try{
                // A null customerDocProps makes this first get throw, and the catch skips every
                // customer and parent property field.
                String parentPropertyUuid = (String)customerDocProps.get("parentproperty_uuid");
                String customerName = (String)customerDocProps.get("customer_name");
                String customerAddressLine1 = (String)customerDocProps.get("addressline1");
                String customerAddressLine2 = (String)customerDocProps.get("addressline2");
                String customerAddressLine3 = (String)customerDocProps.get("addressline3");
                String customerTown = (String)customerDocProps.get("town");
                String customerPostcode = (String)customerDocProps.get("postcode");
                String customerCounty = (String)customerDocProps.get("county");
                // Fields are set only when non-empty after nullToEmpty, so blank or "null" values
                // keep whatever the model holds by default.
                if(!nullToEmpty(customerName).equals("")){
                    customerDetails.setCustomerName(customerName);
                }
                if(!nullToEmpty(customerAddressLine1).equals("")){
                    customerDetails.setCustomerAddressLine1(customerAddressLine1);
                }
                if(!nullToEmpty(customerAddressLine2).equals("")){
                    customerDetails.setCustomerAddressLine2(customerAddressLine2);
                }
                if(!nullToEmpty(customerAddressLine3).equals("")){
                    customerDetails.setCustomerAddressLine3(customerAddressLine3);
                }
                if(!nullToEmpty(customerTown).equals("")){
                    customerDetails.setCustomerTown(customerTown);
                }
                if(!nullToEmpty(customerCounty).equals("")){
                    customerDetails.setCustomerCounty(customerCounty);
                }
                if(!nullToEmpty(customerPostcode).equals("")){
                    customerDetails.setCustomerPostcode(customerPostcode);
                }
                //Set work address details to customer details
                if(!nullToEmpty(parentPropertyUuid).equals("")){
                    // Work address is copied from the customer fields before the parent property
                    // overrides them below. Moving this block after those overrides would give the
                    // work address the parent's details.
                    customerDetails.setWorkAddressName(customerDetails.getCustomerName());
                    customerDetails.setWorkAddressAddressLine1(customerDetails.getCustomerAddressLine1());
                    customerDetails.setWorkAddressAddressLine2(customerDetails.getCustomerAddressLine2());
                    customerDetails.setWorkAddressAddressLine3(customerDetails.getCustomerAddressLine3());
                    customerDetails.setWorkAddressTown(customerDetails.getCustomerTown());
                    customerDetails.setWorkAddressCounty(customerDetails.getCustomerCounty());
                    customerDetails.setWorkAddressPostcode(customerDetails.getCustomerPostcode());
                    customerDetails.setWorkAddressEmail(customerDetails.getCustomerEmail());
                    customerDetails.setWorkAddressTelephone(customerDetails.getCustomerTelephone());

                    //Parent property details, unless a landlord is set
                    if(nullToEmpty(landlordUuid).equals("")){
                        // Only reached when no landlord is set. A null map here throws at the
                        // first get, leaving the customer fields and contact as taken from the
                        // customer document.
                        Map<String,Object> workAddressDetails = GeneralMethods.getDocumentUserProperties(parentPropertyUuid);

                        String parentMainContactUuid = DBHelper.getMainContactUuid(parentPropertyUuid);

                        String workAddressName = (String)workAddressDetails.get("customer_name");
                        String workAddessAddressLine1 = (String)workAddressDetails.get("addressline1");
                        String workAddessAddressLine2 = (String)workAddressDetails.get("addressline2");
                        String workAddessAddressLine3 = (String)workAddressDetails.get("addressline3");
                        String workAddessTown = (String)workAddressDetails.get("town");
                        String workAddessPostcode = (String)workAddressDetails.get("postcode");
                        String workAddessCounty = (String)workAddressDetails.get("county");

                        try{
                            // The parent property's main contact replaces the telephone and email
                            // taken from the customer's own contact, while the work address keeps
                            // the earlier values.
                            ContactDetails contactDetails = DBHelper.getContactDetails(parentMainContactUuid);
                            customerDetails.setCustomerTelephone(contactDetails.getContact_telephone());
                            customerDetails.setCustomerEmail(contactDetails.getEmail());

                        }catch(Exception e){

                        }

                        try{
                            if(!nullToEmpty(workAddressName).equals("")){
                                customerDetails.setCustomerName(workAddressName);
                            }
                            if(!nullToEmpty(workAddessAddressLine1).equals("")){
                                customerDetails.setCustomerAddressLine1(workAddessAddressLine1);
                            }
                            if(!nullToEmpty(workAddessAddressLine2).equals("")){
                                customerDetails.setCustomerAddressLine2(workAddessAddressLine2);
                            }
                            if(!nullToEmpty(workAddessAddressLine3).equals("")){
                                customerDetails.setCustomerAddressLine3(workAddessAddressLine3);
                            }
                            if(!nullToEmpty(workAddessTown).equals("")){
                                customerDetails.setCustomerTown(workAddessTown);
                            }
                            if(!nullToEmpty(workAddessCounty).equals("")){
                                customerDetails.setCustomerCounty(workAddessCounty);
                            }
                            if(!nullToEmpty(workAddessPostcode).equals("")){
                                customerDetails.setCustomerPostcode(workAddessPostcode);
                            }
                        }catch(Exception e){}
                    }
                }
            }catch(Exception e){}
        }catch(Exception e){}

        //Landlord; any failure while building the name skips the address
        String landlordName = "";
        try{
            if(!nullToEmpty(landlordUuid).equals("")){
                Map<String,Object> landlordDocProps = GeneralMethods.getDocumentUserProperties(landlordUuid);
                if(landlordDocProps != null) {
                    //Company name
                    landlordName = (String)landlordDocProps.get("companyname");
                    //Landlord name
                    if(nullToEmpty(landlordName).equals("")){
                        // Without a company name, the name is built from surname, forename and
                        // title. Forename X and surname Y with title T give "T X Y", or "T Y"
                        // without a forename.
                        String surname = (String)landlordDocProps.get("surname");
                        landlordName = surname;
                        String foreName = (String)landlordDocProps.get("name");
                        if(!nullToEmpty(foreName).equals("")){
                            landlordName = foreName + " " + surname;
                        }
                        //Title
                        String titleUuid = (String)landlordDocProps.get("title_uuid");
                        if(titleUuid != null){
                            Document titleDoc = App.getDatabase().getExistingDocument(titleUuid);
                            if(titleDoc != null){
                                String title = (String)titleDoc.getProperties().get("descriptionText");
                                landlordName = title + " " + landlordName;
                            }
                        }
                    }
                    //Address
                    try{

                        String landlordAddressLine1 = (String)landlordDocProps.get("addressline1");
                        String landlordAddressLine2 = (String)landlordDocProps.get("addressline2");
                        String landlordAddressLine3 = (String)landlordDocProps.get("addressline3");
                        String landlordTown = (String)landlordDocProps.get("town");
                        String landlordPostcode = (String)landlordDocProps.get("postcode");
                        String landlordCounty = (String)landlordDocProps.get("county");
                        if(!nullToEmpty(landlordAddressLine1).equals("")){
                            customerDetails.setLandlordAddressLine1(landlordAddressLine1);
                        }
                        if(!nullToEmpty(landlordAddressLine2).equals("")){
                            customerDetails.setLandlordAddressLine2(landlordAddressLine2);
                        }
                        if(!nullToEmpty(landlordAddressLine3).equals("")){
                            customerDetails.setLandlordAddressLine3(landlordAddressLine3);
                        }
                        if(!nullToEmpty(landlordTown).equals("")){
                            customerDetails.setLandlordTown(landlordTown);
                        }
                        if(!nullToEmpty(landlordPostcode).equals("")){
                            customerDetails.setLandlordPostcode(landlordPostcode);
                        }
                        if(!nullToEmpty(landlordCounty).equals("")){
                            customerDetails.setLandlordCounty(landlordCounty);
                        }
                        customerDetails.setLandlordAddressLine1(landlordAddressLine1);
                        customerDetails.setLandlordAddressLine2(nullToEmpty(landlordAddressLine2));
                        customerDetails.setLandlordAddressLine3(nullToEmpty(landlordAddressLine3));
                        customerDetails.setLandlordTown(nullToEmpty(landlordTown));
                        customerDetails.setLandlordCounty(nullToEmpty(landlordCounty));
                        customerDetails.setLandlordPostcode(nullToEmpty(landlordPostcode));

                        //Setup the customer address to be the same as the landlord address
                        customerDetails.setCustomerAddressLine1(customerDetails.getLandlordAddressLine1());
                        customerDetails.setCustomerAddressLine2(customerDetails.getLandlordAddressLine2());
                        customerDetails.setCustomerAddressLine3(customerDetails.getLandlordAddressLine3());
                        customerDetails.setCustomerTown(customerDetails.getLandlordTown());
                        customerDetails.setCustomerCounty(customerDetails.getLandlordCounty());
                        customerDetails.setCustomerPostcode(customerDetails.getLandlordPostcode());
                        customerDetails.setCustomerEmail("");
                        customerDetails.setCustomerTelephone("");

                    }catch(Exception e){}
                }
            }
        }catch(Exception e){}
        // Runs even if the address block failed, so the landlord name can replace the customer
        // name while the customer keeps its own address.
        if(!nullToEmpty(landlordName).equals("")){
            customerDetails.setLandlordName(landlordName);
            customerDetails.setCustomerName(landlordName);
        }
        return customerDetails;
    }

    public static Map<String, Object> addEventCounts(
            String uuid
            , Boolean overlapevents
            , Integer abortedevents
            , Integer rejectedevents
            , Integer noaccessevents
            , Integer cancelledevents
            , Map<String, Object> properties) {

        // Fills and returns the caller's map, so the same instance is changed, and null counts are
        // stored as null.
        properties.put("uuid", uuid);
        properties.put("overlapevents", overlapevents);
        properties.put("abortedevents", abortedevents);
        properties.put("rejectedevents", rejectedevents);
        properties.put("noaccessevents", noaccessevents);
        properties.put("cancelledevents", cancelledevents);
        return properties;
    }

    public static Map<String, Object> getDocumentUserProperties(String docID) {
        Database db = App.getDatabase();
        Map<String,Object> properties = new HashMap<String,Object>();

        Document mDoctemp = db.getDocument(docID);
        // A document with no current revision, such as one never saved, gives the empty map rather
        // than null.
        Revision revision = mDoctemp.getCurrentRevision();

        if(revision != null){
            properties = revision.getUserProperties();
        }
        return properties;
    }

    // Returns an empty string if the string is null, "null" or "null null".
    public static String nullToEmpty(String stringToCheck){
        // Matching is exact and case-sensitive, so "NULL" or " null" pass through unchanged.
        if(stringToCheck != null && (stringToCheck.equals("null") || stringToCheck.equals("null null"))){
            stringToCheck = "";
        }
        else{
            if (stringToCheck == null){
                stringToCheck = "";
            }
        }
        return stringToCheck;
    }

    public static HashMap<String, Object> buildDiaryEvent(
            String uuid
            , String diary_uuid
            , Integer status
            , int engineerid
            , double latitude
            , double longitude
            , double accuracy
            , HashMap<String,Object> properties
    ) {
        // Fills and returns the caller's map in place.
        properties.put("uuid", uuid);
        properties.put("diary_uuid", diary_uuid);
        properties.put("status", status);

        properties.put("latitude", latitude);
        properties.put("longitude", longitude);
        properties.put("accuracy", accuracy);
        properties.put("engineerid", engineerid);

        Calendar c = GregorianCalendar.getInstance();
        // The time is taken when the map is built, not when it is saved, and is stored nested as
        // event_time.date.
        String currentTime = DBModel.dateTimeFormat.format(c.getTime());

        Map<String, String> dt = new HashMap<String, String>();
        dt.put("date",currentTime);
        properties.put("event_time",dt);
        return properties;
    }

    public static int getDiaryStatus(String docID) {
        Map<String, Object> props = GeneralMethods.getDocumentUserProperties(docID);
        int status = 0;
        try {
            // The cast unboxes through Integer, so a missing key, a null map or a number stored as
            // another type throws. 0 is then returned, the same as a genuine status of 0.
            status = (int)props.get("diary_status");
        } catch (Exception e){
            Log.e("Diaryevent", "Error getting on diaryevent status value");
        }

        return status;
    }

    public static void createPrintPostDocument(Context context, String lineItemUuidsString, String relatedUuid, String documentType) {
        Database db = App.getDatabase();
        Document document = db.createDocument();
        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String,Object> baseProperties = createBaseRecord(context, Types.PRINTPOST.toString(), true, false);
                    Map<String, Object> printPostProperties = new HashMap<String,Object>();
                    printPostProperties.put("uuid",document.getId());
                    printPostProperties.put("documentType", documentType);
                    printPostProperties.put("related_uuid", relatedUuid);
                    printPostProperties.put("related_lineitems", lineItemUuidsString);

                    // Added last, so any base record key with the same name replaces the value set
                    // above.
                    printPostProperties.putAll(baseProperties);
                    newRevision.setUserProperties(printPostProperties);
                    String message = context.getString(R.string.invoice_sent_print_post);
                    // Any documentType other than ESTIMATE, matched ignoring case, shows the
                    // invoice message.
                    if(documentType.equalsIgnoreCase(Types.ESTIMATE.toString())){
                        message = context.getString(R.string.estimate_sent_print_post);
                    }
                    // Toast needs a thread with a Looper, so this must run on the main thread or
                    // another thread that has one.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
        catch (Exception e){
            Log.d("Invoicelist", "Error getting update Print and post document");
        }
    }

    public static HashMap<String, Object> buildEmailDocument(String uuid, String relatedUuid, String documentType
            , String mailTo, String mailFrom, String contactUuid, String cc
            , String subject, String message, HashMap<String, Object> properties) {

        // Fills and returns the caller's map in place, and null arguments are stored as null
        // values.
        properties.put("uuid", uuid);
        properties.put("related_uuid", relatedUuid);
        properties.put("documentType", documentType);
        properties.put("mailto", mailTo);
        properties.put("mailfrom", mailFrom);
        properties.put("cc", cc);
        properties.put("contact_uuid", contactUuid);
        properties.put("subject", subject);
        properties.put("message", message);
        return properties;
    }
}
