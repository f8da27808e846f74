package com.alnodor.v4.Database;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper {
    public static String settingTaxItemsView = "settingtaxitemsView";
    public static String settingTaxProvinceItemsView = "settingtaxprovinceitemsView";
    public static String settingTaxProvinceItemsByOrderView = "settingtaxprovinceitemsbyOrderView";

    //A function which will get the diary events from the queryEnumerator passed to it, and return an array list of the correctly initialised Event class objects
    //The context (calling activity) is passed to it in order to be able to access the app's database in order to get certain details
    //The QueryEnumerator gives an events uuid, and this function then uses this uuid to access the events other detail
    public static ArrayList<Event> getDiaryEvents(Context context, LiveQuery.ChangeEvent queryEnumerator, boolean getAddress, int type) {
        // A non-null context must be an Activity, or this cast throws before any row is read.
        Activity activity = (Activity) context;
        // Set to now only so its gmtoff can be used for the Julian day numbers further down.
        Time t = new Time(Utils.getTimeZone(context, null));
        t.set(System.currentTimeMillis());
        int greyColour = 0;


        if (context != null)
            greyColour = context.getResources().getColor(R.color.grey);

        //Estimate and job uuids created today are put in these lists, along with the property uuids of the events
        List<String> estimateUuids = new ArrayList<>();
        List<String> jobUuids = new ArrayList<>();
        List<String> propertyUuids = new ArrayList<>();

        //Get an enumerator of all the events which will be returned and initialise an events array list to store the events in
        QueryEnumerator users = queryEnumerator.getRows();
        ArrayList<Event> events = new ArrayList();
        long startDate = 0;
        long endDate = 0;

        if (context != null) {
            startDate = GeneralMethods.getPreferenceLong(context, "start_date_check");
            endDate = GeneralMethods.getPreferenceLong(context, "end_date_check");
        }

        //For each of the events in the enumerator, get the events user properties and fill in the event objects properties with the UserProperties. 
        if (users != null) {
            while (users.hasNext()) {
                QueryRow queryRow = users.next();
                String documentId = queryRow.getSourceDocumentId();
                Document doc = App.getDatabase().getDocument(documentId);
                Map<String, Object> userProperties = doc.getUserProperties();

                //Initialise a new event object which will be filled with the user properties
                Event event = new Event();

                Map<String, Object> fromdatetime = (Map<String, Object>) userProperties.get("fromdatetime");
                Map<String, Object> todatetime = (Map<String, Object>) userProperties.get("todatetime");


                event.descriptionText = (String) userProperties.get("descriptionText");
                event.engineerNotes = (String) userProperties.get("engineernotes");
                event.originalType = GeneralMethods.toInteger(userProperties.get("original_type"));


                //Get the events details and set up the event object properties with these details
                try {
                    //Get the events start and end time from its user properties
                    String rawStartTime = (String) fromdatetime.get("date");
                    rawStartTime = rawStartTime.replace("T", " ");
                    event.startDateTime = Utils.normalizeDate(rawStartTime);
                    event.startMillis = Utils.toMillis(rawStartTime);

                    //Skip events outside the selected date range
                    if (startDate != 0 && endDate != 0 && !GeneralMethods.isWithinInterval(event.startMillis, startDate, endDate)) {
                        // Rows outside the range are dropped before anything else is read. The
                        // filter applies only when both preferences are non-zero; if either is 0,
                        // every row is kept.
                        continue;
                    }


                    String rawEndTime = (String) todatetime.get("date");
                    rawEndTime = rawEndTime.replace("T", " ");
                    event.endDateTime = Utils.normalizeDate(rawEndTime);
                    event.endMillis = Utils.toMillis(event.endDateTime);

                    // A time of 0 means the event has no set time. A missing time leaves both
                    // fields at their defaults.
                    if (userProperties.get("time") != null) {
                        event.time = (int) userProperties.get("time");
                        if (event.time == 0) {
                            event.hasTime = false;
                        } else {
                            event.hasTime = true;
                        }
                    }


                    event.startTime = Utils.getTimeOfDay(rawStartTime);
                    event.endTime = Utils.getTimeOfDay(rawEndTime);

                    event.userUuid = (String) userProperties.get("user_uuid");
                    event.title = (String) userProperties.get("descriptionText");


                    //Get the colour of the calender that the events are in, this is done in order to show the correct colours on the month view and in the week view
                    if (context != null) {
                        try {
                            // On tablets every event gets the same colour and colourHex is left
                            // unset.
                            if (GeneralMethods.isTablet(context)) {
                                event.colour = context.getResources().getColor(R.color.default_blue);
                            } else {
                                Object colourCodeObject = GeneralMethods.getDocumentUserProperties(event.userUuid).get("colourondiary");
                                if (colourCodeObject == null) {
                                    event.colour = context.getResources().getColor(R.color.cs_event_colour_1);
                                    event.colourHex = "#97c1e7";
                                } else {
                                    try {
                                        // An unknown colour code makes the lookup return null and
                                        // parseColor throw, which falls back to the default colour
                                        // pair below.
                                        event.colour = Color.parseColor(Constants.eventColours.get(colourCodeObject.toString()));
                                        // Masking keeps only the RGB bytes and drops alpha, so a
                                        // colour of 0xFF97C1E7 becomes "#97C1E7".
                                        event.colourHex = String.format("#%06X", 0xFFFFFF & event.colour);
                                    } catch (Exception e) {
                                        event.colourHex = "#97c1e7";
                                        event.colour = context.getResources().getColor(R.color.cs_event_colour_1);
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any failure reading the user's colour leaves the event's colour at
                            // its default.
                            Bugsnag.notify(e);
                        }
                    }

                    event.uuid = (String) userProperties.get("uuid");

                    if (userProperties.get("id") != null) {
                        // id is read only when stored as an Integer; any other type leaves it
                        // unset.
                        if (userProperties.get("id") instanceof Integer) {
                            event.id = Long.valueOf((int) userProperties.get("id"));
                        }
                    }

                    if (userProperties.get("lengthofevent") != null) {

                        // lengthofevent may be stored as an Integer or a numeric String. A
                        // non-numeric string throws into the outer catch.
                        if (userProperties.get("lengthofevent") instanceof Integer) {
                            event.lengthOfEvent = (int) userProperties.get("lengthofevent");
                        } else if (userProperties.get("lengthofevent") instanceof String) {
                            event.lengthOfEvent = Integer.parseInt((String) userProperties.get("lengthofevent"));
                        }
                        // isSpecialEvent is always derived from lengthofevent here, never read
                        // from a stored flag.
                        if (event.lengthOfEvent != 0) {
                            event.isSpecialEvent = true;
                        } else {
                            event.isSpecialEvent = false;
                        }
                    } else {
                        event.isSpecialEvent = false;
                    }


                    // engineerid may be an Integer or a numeric String. Other types leave
                    // engineerId unchanged.
                    Object object = userProperties.get("engineerid");
                    if (object instanceof Integer) {
                        event.engineerId = (int) userProperties.get("engineerid");
                    } else if (object instanceof String) {
                        event.engineerId = Integer.parseInt((String) userProperties.get("engineerid"));
                    }



                    // Both day numbers use the UTC offset of the current moment in the diary time
                    // zone, not the offset in force on the event's own date.
                    event.startDay = Time.getJulianDay(event.startMillis, t.gmtoff);
                    event.endDay = Time.getJulianDay(event.endMillis, t.gmtoff);


                } catch (Exception e) {
                    e.printStackTrace();
                    Bugsnag.notify(e);
                }

                if (userProperties.get("related_uuid") != null) {
                    event.relatedUuid = (String) userProperties.get("related_uuid");
                }

                if (userProperties.get("property_uuid") != null) {
                    event.propertyUuid = (String) userProperties.get("property_uuid");
                }

                switch (event.originalType) {
                    case 2:
                        //Check if this event has an estimate associated with it, and if so, get the related estimate's details
                        try {
                            // Only estimate and job events record their property; other types skip
                            // both cases.
                            propertyUuids.add(event.propertyUuid);
                            Database database = App.getDatabase();
                            Document estimateDoc = database.getExistingDocument(event.relatedUuid);

                            if (estimateDoc != null) {
                                Map<String, Object> properties = estimateDoc.getUserProperties();

                                String docType = (String) properties.get("type");
                                if (docType.equals("error")) {
                                    // A related estimate whose type is "error" drops the whole
                                    // event, not just the estimate details.
                                    continue;
                                }

                                event.contactUuid = (String) properties.get("contact_uuid");
                                event.customerReference = (String) properties.get("customerreference");
                                event.estimateTemplateUuid = (String) properties.get("estimatetemplate_uuid");
                                event.introduction = (String) properties.get("introduction");

                                if (properties.get("isproject") instanceof Boolean) {
                                    event.isProject = (Boolean) properties.get("isproject");
                                }
                                if (properties.get("isproject") instanceof String) {
                                    event.isProject = Boolean.parseBoolean((String) properties.get("isproject"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            GeneralMethods.logException(e, activity);
                        }
                        break;
                    case 3:
                        //Check if this event has a job associated with it, and if so, get the related job's details

                        if (event.propertyUuid != null) {
                            propertyUuids.add(event.propertyUuid);
                        }

                        Database database = App.getDatabase();
                        Document eventPropertyDoc = database.getExistingDocument(event.relatedUuid);
                        String docType = "";

                        if (eventPropertyDoc != null) {
                            Map<String, Object> properties = eventPropertyDoc.getUserProperties();
                            if (properties != null) {
                                docType = nullToEmpty((String) properties.get("type"));

                                if (docType.equals("error")) {
                                    // A job document typed "error" drops the event. A missing type
                                    // counts as empty here and does not drop it.
                                    continue;
                                }

                                if (properties.get("contact_uuid") != null)
                                    event.contactUuid = (String) properties.get("contact_uuid");
                                if (properties.get("engineernotes") != null)
                                    event.engineerNotes = (String) properties.get("engineernotes");


                            }
                        }

                        break;
                }

                try {
                    Map<String, ?> dateDiary = (Map<String, ?>) userProperties.get("createdondatetime");
                    if (dateDiary != null && dateDiary.get("date") != null) {
                        String rawEndTime = (String) dateDiary.get("date");
                        // parse reads only the leading yyyy-MM-dd part and ignores what follows,
                        // so a value with a trailing time still compares by day. Both sides are
                        // formatted in the default time zone, so "today" follows the device clock.
                        Date dateNew = new SimpleDateFormat("yyyy-MM-dd").parse(rawEndTime);
                        String presentDate = new SimpleDateFormat("yyyy-MM-dd").format(dateNew);
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                        if (presentDate.equals(currentDate)) {

                            // Only estimates and jobs created today go into these lists; other
                            // types are ignored.
                            switch (event.originalType) {
                                case 3:
                                    jobUuids.add(event.relatedUuid);
                                    break;
                                case 2:
                                    estimateUuids.add(event.relatedUuid);
                            }
                        }
                    }
                } catch (Exception e) {
                    Bugsnag.notify(e);
                }


                if (getAddress) {
                    // The lookup runs only when the caller asks for addresses.
                    if (event.address == null) {
                        // The property document is tried first. When it is null or has no
                        // properties, the address falls back to the property_details copy that
                        // putEventProperties stores on the event itself.
                        Document docProperty = App.getDatabase().getDocument(event.propertyUuid);

                        if (docProperty != null && docProperty.getUserProperties() != null) {
                            Map<String, Object> mapProperty = docProperty.getUserProperties();
                            if (mapProperty != null) {
                                String address1 = (String) mapProperty.get("addressline1");
                                String postcode = (String) mapProperty.get("postcode");

                                // The address is addressline1, a space, then postcode. With no
                                // addressline1 the result begins with a space, and with neither
                                // field it is empty.
                                if (address1 != null) {
                                    event.address = address1;
                                } else {
                                    event.address = "";
                                }

                                if (postcode != null) {
                                    event.address = event.address + " " + (String) mapProperty.get("postcode");
                                }
                            }
                        } else {
                            Map<String, Object> property_details = (Map<String, Object>) userProperties.get("property_details");

                            if (property_details != null) {
                                try {
                                    Map<String, Object> address = (Map<String, Object>) property_details.get("fulladdress");
                                    if (address != null) {
                                        if (address.get("addressline1") != null) {
                                            event.address = (String) address.get("addressline1");
                                        } else {
                                            event.address = "";
                                        }

                                        if (address.get("postcode") != null) {
                                            event.address = event.address + " " + (String) address.get("postcode");
                                        }
                                    }
                                } catch (Exception e) {
                                    Bugsnag.notify(e);
                                }
                            }
                        }

                    }
                }


                Map<String, Object> mapEstimateDetails = null;
                // The contact name is taken only for estimate events (original_type 2).
                if (event.originalType == 2) {
                    mapEstimateDetails = (Map<String, Object>) userProperties.get("estimate_details");
                }
                if (mapEstimateDetails != null) {
                    event.contactFullName = (String) mapEstimateDetails.get("contact_fullname");
                }

                try {
                    if (userProperties.get("diary_status") != null) {
                        int eventStatus = 0;

                        if (userProperties.get("diary_status") instanceof String) {
                            eventStatus = Integer.parseInt((String) userProperties.get("diary_status"));
                        } else if (userProperties.get("diary_status") instanceof Integer) {
                            eventStatus = (int) userProperties.get("diary_status");
                        }

                        event.diaryStatus = eventStatus;

                        //Hide or grey out events depending on their diary status and the user's settings
                        switch (eventStatus) {
                            case 6:
                                if (GeneralMethods.getPreferenceInt(context, "noaccessevents") == 2) {
                                    event.visible = false;
                                    // This continue applies to the enclosing while loop, not the
                                    // switch, so the event is dropped from the result rather than
                                    // added with visible set to false; the same holds for the
                                    // other hidden statuses below.
                                    continue;
                                } else if (GeneralMethods.getPreferenceInt(context, "noaccessevents") == 3) {
                                    event.colour = greyColour;
                                    // "greyed" is a marker rather than a hex value, so code
                                    // reading colourHex must check for it before parsing it as a
                                    // colour.
                                    event.colourHex = "greyed";
                                }
                                break;
                            case 3:
                                if (GeneralMethods.getPreferenceInt(context, "rejectedevents") == 2) {
                                    event.visible = false;
                                    continue;
                                } else if (GeneralMethods.getPreferenceInt(context, "rejectedevents") == 3) {
                                    event.colour = greyColour;
                                    event.colourHex = "greyed";
                                }
                                break;
                            case 7:
                                if (GeneralMethods.getPreferenceInt(context, "abortedevents") == 2) {
                                    event.visible = false;
                                    continue;
                                } else if (GeneralMethods.getPreferenceInt(context, "abortedevents") == 3) {
                                    event.colour = greyColour;
                                    event.colourHex = "greyed";
                                }
                                break;
                            case 9:
                                if (GeneralMethods.getPreferenceInt(context, "cancelledevents") == 2) {
                                    event.visible = false;
                                    continue;
                                } else if (GeneralMethods.getPreferenceInt(context, "cancelledevents") == 3) {
                                    event.colour = greyColour;
                                    event.colourHex = "greyed";
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    Bugsnag.notify(e);
                }

                //Add the events object to the event array
                events.add(event);
            }
        }

        // Sorts ascending by the event's time field. Collections.sort is stable, so events with
        // equal time keep the order the query returned them in.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o1.time - o2.time;
            }
        });

        //Return the events array
        return events;
    }

    /**
     * Fills a mail body template with values
     *
     * @param keys     The keys in the mail body that are to be filled
     * @param values   The values which will fill in the keys
     * @param mailBody The body of the template
     * @return The mail body with the keys filled in with the correct values
     */
    public static String fillTemplate(String[] keys, String[] values, String mailBody) {
        try {
            // Keys are replaced in array order, so a value that contains a later key is itself
            // substituted. Null entries are overwritten with "" in the caller's own array.
            for (int i = 0; i < keys.length; i += 1) {
                try {
                    if (values[i] == null) {
                        values[i] = "";
                    }
                } catch (Exception e) {
                    android.util.Log.d("DBHelper", e.getMessage());
                }

                mailBody = mailBody.replace(keys[i], values[i]);
            }

            // Every literal "null" left in the body becomes a space, including one inside a longer
            // word.
            mailBody = mailBody.replace("null", " ");
        } catch (Exception e) {
            // On failure the body is returned with whatever replacements were already made.
            android.util.Log.d("DBHelper", e.getMessage());

        }
        return mailBody;
    }

    /**
     * Writes into and returns the same map that was passed in, so the caller's map changes too.
     */
    public static Map<String, Object> putSignatureProperties(String uuid, String type_uuid, String context, String signingauthority, String signingauthorityname, String name, String signeddate, String mime_type, String signature_document_type, double latitude, double longitude, Map<String, Object> properties) {
        properties.put("uuid", uuid);
        properties.put("type_uuid", type_uuid);
        properties.put("signeddate", signeddate);
        properties.put("mime_type", mime_type);
        properties.put("context", context);
        properties.put("signingauthority", signingauthority);
        properties.put("signingauthorityname", signingauthorityname);
        properties.put("signature_document_type", signature_document_type);
        properties.put("name", name);
        properties.put("latitude", latitude);
        properties.put("longitude", longitude);

        return properties;
    }

    /**
     * Returns the document's "id" field. It returns 0 when the document does not exist, or when id
     * is absent or not an Integer, because the unboxing or cast throws and is logged.
     */
    public static long getOriginalType(String jobUUID) {
        long type = 0;

        try {
            Document jobDoc = App.getDatabase().getExistingDocument(jobUUID);
            if (jobDoc != null) {
                Map<String, Object> jobProperties = jobDoc.getProperties();
                type = (int) jobProperties.get("id");
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get Original type", e);
        }
        return type;
    }


    /**
     * Writes each option's accept/reject outcome, adds a signature record and image for accepted
     * options, then sets the estimate's status. optionStatusList must line up index for index with
     * optionUuidsList, where 1 means the option was chosen.
     */
    public static void saveOptionResponses(Document document, FragmentActivity context, final ArrayList<String> optionUuidsList, ArrayList<Integer> optionStatusList, String statusAccept, String estimateUuid, final String rejectReason, final String signingAuthority, String customerName, Uri mImageUri, String additionalComments) {
        String mimetype = "";

        // With no options nothing is written, including the estimate status.
        if (optionUuidsList.size() != 0) {
            for (int j = 0; j < optionUuidsList.size(); j += 1) {

                //for rejection
                if (optionStatusList.get(j) == 0 && statusAccept.equals(context.getString(R.string.reject))) {
                    continue;
                }

                final String uuidOption = optionUuidsList.get(j);
                Document doc = GeneralMethods.getDatabase().getExistingDocument(uuidOption);

                final int finalJ = j;

                try {
                    final Activity activity = context;
                    final String response = statusAccept;
                    final ArrayList<Integer> status = optionStatusList;
                    final String rejectReasons = rejectReason;

                    doc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties = newRevision.getProperties();
                            properties.putAll(DBHelper.buildSyncMetadata(activity, true, false));

                            properties.put("additionalcomments", additionalComments);

                            // On accept, chosen options become Accepted with the customer name and
                            // the rest become Rejected with the reason. On reject, only chosen
                            // options are written, as Rejected.
                            if (response.equals(activity.getString(R.string.accept))) {
                                if (status.get(finalJ) == 1) {
                                    properties.put("optionstatus", "Accepted");
                                    properties.put("customer_name", customerName);

                                } else {
                                    properties.put("optionstatus", "Rejected");
                                    properties.put("rejectreason_uuid", rejectReasons);
                                }

                            } else {
                                if (status.get(finalJ) == 1) {
                                    properties.put("rejectreason_uuid", rejectReasons);
                                    properties.put("optionstatus", "Rejected");

                                }
                            }

                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });


                    // A signature is recorded only on accept, for a chosen option, and when the
                    // signing authority is not "no person present". A null authority counts as
                    // someone present.
                    if (statusAccept.equals(context.getString(R.string.accept)) && optionStatusList.get(j) == 1 && !nullToEmpty(signingAuthority).equals(activity.getString(R.string.no_person_present))) {


                        //Open the selected photo in an input stream in order to read the images bytes
                        InputStream inputStream = context.getContentResolver().openInputStream(mImageUri);
                        //Get the images mime type in order to put this on the revision as the attachments content type
                        mimetype = context.getContentResolver().getType(mImageUri);

                        //Get the system date in order to put the current date on the revision as the receivers signed date
                        Calendar calendar = GregorianCalendar.getInstance();
                        String currentdate = DBModel.dateTimeFormat.format(calendar.getTime());

                        //get location
                        double latitude = 0;
                        double longitude = 0;
                        HashMap<String, Object> locationMap = new HashMap<>();

                        try {
                            locationMap = GeneralMethods.getGpsLocation(activity);

                            if (locationMap != null) {
                                Object latitudeObject = locationMap.get("latitude");
                                // Coordinates stay 0 when no location is returned or its values
                                // cannot be read.
                                latitude = new Double(latitudeObject.toString());

                                Object longitudeObject = locationMap.get("longitude");
                                longitude = new Double(longitudeObject.toString());
                            }
                        } catch (Exception e) {
                            android.util.Log.d("DBHelper", "Error getting on locationmap values");
                        }

                        try {
                            String context_m = Types.MOBILESIGNATURE.toString();
                            HashMap<String, Object> createUpdate = DBHelper.createBaseRecord(activity, context_m, false, false);
                            Map<String, Object> signatureProperties = DBHelper.putSignatureProperties(document.getId(), estimateUuid, activity.getString(R.string.accept), signingAuthority, customerName, "receiversignature", GeneralMethods.formatDateTimeToDay(currentdate), mimetype, "estimate", latitude, longitude, createUpdate);

                            document.putProperties(signatureProperties);

                            try {
                                GeneralMethods.savePreferenceString(activity, "location_uuid", document.getId());
                            } catch (Exception e) {
                                // a failure here is ignored
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, activity.getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
                        }

                        //Get the most current replication of the document now with the signature record that was just added
                        Document savedDocument = App.getDatabase().getExistingDocument(document.getId());
                        //Create a revision for this setting document in order to add the image to the new revision
                        UnsavedRevision revision = savedDocument.getCurrentRevision().createRevision();

                        Map<String, Object> newProperties = revision.getUserProperties();
                        newProperties.put("shouldProcess", true);
                        revision.setUserProperties(newProperties);

                        // The attachment and shouldProcess flag go into one new revision built on
                        // the signature record just saved, so both reach the database together.
                        revision.setAttachment("receiversignature", mimetype, inputStream);
                        revision.save();
                    }


                } catch (Exception e) {
                    // A failure for one option shows a message and the loop moves on to the next
                    // option.
                    Toast.makeText(context, context.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }
            }
            try {
                final Activity activity1 = context;
                final String response = statusAccept;
                final ArrayList<String> uuids = optionUuidsList;

                Document docMain = GeneralMethods.getDatabase().getExistingDocument(estimateUuid);
                docMain.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        Map<String, Object> properties = newRevision.getProperties();
                        properties.putAll(DBHelper.buildSyncMetadata(activity1, false, false));

                        // On accept the estimate always becomes Accepted. On reject it becomes
                        // Rejected only when exactly one option was passed; otherwise its status
                        // is left as it was.
                        if (response.equals(activity1.getString(R.string.accept))) {
                            properties.put("status", "Accepted");
                        } else {
                            if (uuids.size() == 1) {
                                properties.put("status", "Rejected");
                            }
                        }

                        newRevision.setUserProperties(properties);
                        return true;
                    }
                });
            } catch (Exception e) {
                // a failure to update the estimate status is ignored
            }
        }
    }

    /**
     * Fills the given map with an estimate diary event and returns that same map. original_type is
     * always 2, so getDiaryEvents treats these events as estimates.
     */
    public static HashMap<String, Object> putEventProperties(String _id, String uuidEstimateString, String property_uuid, Boolean allday, String fromdatetime,
                                                             String todateTime, String description, String user_uuid, int engineerid, Boolean isspecialevent, int lengthofevent,
                                                             int time, String descriptionText, String engineerNotesText, Boolean notifyCustomer, Boolean notifyWorkAddress,
                                                             Boolean notifyEngineers, String town, String postCode, String county, String addressLine1,
                                                             String addressLine2, String addressLine3, HashMap<String, Object> properties) {

        properties.put("uuid", _id);
        properties.put("related_uuid", uuidEstimateString);
        properties.put("property_uuid", property_uuid);
        properties.put("engineerid", engineerid);
        properties.put("user_uuid", user_uuid);
        properties.put("original_type", 2);
        properties.put("time", time);

        Map<String, Object> fromdateTimeMap = new HashMap<>();
        fromdateTimeMap.put("date", fromdatetime);
        properties.put("fromdatetime", fromdateTimeMap);

        // fulladdress is the fallback getDiaryEvents reads when the property document has no
        // properties.
        Map<String, Object> propertyDetail = new HashMap<>();
        Map<String, Object> propertyDetailFields = new HashMap<>();
        propertyDetailFields.put("addressline1", addressLine1);
        propertyDetailFields.put("addressline2", addressLine2);
        propertyDetailFields.put("addressline3", addressLine3);
        propertyDetailFields.put("town", town);
        propertyDetailFields.put("county", county);
        propertyDetailFields.put("postcode", postCode);

        propertyDetail.put("fulladdress", propertyDetailFields);
        properties.put("property_details", propertyDetail);

        Map<String, Object> todatetimeMap = new HashMap<>();
        todatetimeMap.put("date", todateTime);

        // isspecialevent is derived from lengthofevent, matching how getDiaryEvents computes it.
        if (lengthofevent != 0) {
            properties.put("isspecialevent", true);
        } else {
            properties.put("isspecialevent", false);
        }

        properties.put("todatetime", todatetimeMap);
        properties.put("descriptionText", description);
        properties.put("allDay", allday);
        properties.put("lengthofevent", lengthofevent);
        properties.put("descriptionText", descriptionText);
        properties.put("engineernotes", engineerNotesText);
        properties.put("notify_customer", notifyCustomer);
        properties.put("notify_work_address", notifyWorkAddress);
        properties.put("notify_engineer", notifyEngineers);

        return properties;
    }

}
