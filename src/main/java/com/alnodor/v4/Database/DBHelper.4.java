package com.alnodor.v4.Database;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Picklist.Activities.Model.ErrorResponse;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Response;

/**
 * Static helpers that fill Couchbase Lite property maps and read users, events and lookup lists
 * back out of the local database.
 */
public class DBHelper {

    public static String settingTaxItemsByIdView = "settingtaxitemsByidView";

    /**
     * Looks up one value in the settings view under the key (type, id, id). If no row matches, or
     * the value is not a String, the exception is swallowed and an empty string comes back, so
     * callers cannot tell "missing" from "empty".
     */
    public static String getViewValue(String type, String id) {
        Query query = getSettingsView().createQuery();
        query.setKeys(GeneralMethods.makeTripleKey(type, id, id));
        String value;
        try {
            value = (String) query.run().next().getValue();
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Like the other put* helpers, this writes into the map it is given and returns that same map,
     * so calls can be chained. Existing entries with the same keys are replaced.
     */
    public static HashMap<String, Object> putDescriptionItem(String uuid, String descriptionText, int order, HashMap<String, Object> map) {

        map.put("uuid", uuid);
        map.put("descriptionText", descriptionText);
        map.put("order", order);

        return map;

    }

    public static Map<String, Object> putOrder(int order, Map<String, Object> user_properties) {
        user_properties.put("order", order);
        return user_properties;
    }

    public static HashMap<String, Object> putPriceOptionProperties(String uuid, String related_uuid, String property_uuid, Object priceviewoption, Object optionstatus, String estimatebody, HashMap<String, Object> user_properties) {
        user_properties.put("uuid", (String) uuid);
        user_properties.put("related_uuid", (String) related_uuid);
        user_properties.put("property_uuid", (String) property_uuid);
        user_properties.put("priceviewoption", (Object) priceviewoption);
        user_properties.put("optionstatus", (Object) optionstatus);
        user_properties.put("estimatebody", (String) estimatebody);
        return user_properties;
    }

    /**
     * The allDay argument is written and then replaced: only time == 1 stores allDay as true. Both
     * dates are wrapped as {"date": value} under fromdatetime and todatetime, the shape
     * createEventFromDocument reads back.
     */
    public static Map<String, Object> putEventProperties(String uuid, int engineer_id, Boolean allDay, String user_uuid, String fromDate, String Todate, int time, int lengthofevent, Map<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("allDay", allDay);
        user_properties.put("resourceId", engineer_id);
        user_properties.put("engineerid", engineer_id);
        user_properties.put("user_uuid", user_uuid);
        if (time == 1) {
            user_properties.put("allDay", true);
        } else {
            user_properties.put("allDay", false);
        }
        user_properties.put("time", time);
        user_properties.put("lengthofevent", lengthofevent);

        HashMap<String, Object> fromDateTime = new HashMap<String, Object>();
        fromDateTime.put("date", fromDate);
        user_properties.put("fromdatetime", fromDateTime);

        HashMap<String, Object> toDateTime = new HashMap<String, Object>();
        toDateTime.put("date", Todate);
        user_properties.put("todatetime", toDateTime);
        return user_properties;
    }

    /**
     * related_uuid is stored under property_uuid, not related_uuid.
     */
    public static Map<String, Object> putCertificateProperties(String uuid,
                                                               String related_uuid,
                                                               String certificate_uuid,
                                                               String job_uuid,
                                                               Integer cylinderpipework,
                                                               Integer cylinderapprovedmaterials,
                                                               Integer cylinderpipeworkadequately,
                                                               Integer cylinderrightsize,
                                                               Integer cylinderdrainvalve,
                                                               Integer drawoffwater,
                                                               Integer cylinderlocated,
                                                               Integer temperatureguage,
                                                               Integer timedstunt,
                                                               Integer multiplecylinders,
                                                               String cwstoragetanktoballvalve,
                                                               String cwstoragetankfromballvalve,
                                                               String hwcylinderflowpipe,
                                                               String hwcylinderreturnpipe,
                                                               String nearesthwsentinel,
                                                               String furthesthwsentinel,
                                                               String nearestcwsentinel,
                                                               String furthestcwsentinel,
                                                               Map<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("property_uuid", related_uuid);
        user_properties.put("certificate_uuid", certificate_uuid);
        user_properties.put("job_uuid", job_uuid);
        user_properties.put("cylinderpipework", cylinderpipework);
        user_properties.put("cylinderapprovedmaterials", cylinderapprovedmaterials);
        user_properties.put("cylinderpipeworkadequately", cylinderpipeworkadequately);
        user_properties.put("cylinderrightsize", cylinderrightsize);
        user_properties.put("cylinderdrainvalve", cylinderdrainvalve);
        user_properties.put("drawoffwater", drawoffwater);
        user_properties.put("cylinderlocated", cylinderlocated);
        user_properties.put("temperatureguage", temperatureguage);
        user_properties.put("timedstunt", timedstunt);
        user_properties.put("multiplecylinders", multiplecylinders);
        user_properties.put("cwstoragetanktoballvalve", cwstoragetanktoballvalve);
        user_properties.put("cwstoragetankfromballvalve", cwstoragetankfromballvalve);
        user_properties.put("hwcylinderflowpipe", hwcylinderflowpipe);
        user_properties.put("hwcylinderreturnpipe", hwcylinderreturnpipe);
        user_properties.put("nearesthwsentinel", nearesthwsentinel);
        user_properties.put("furthesthwsentinel", furthesthwsentinel);
        user_properties.put("nearestcwsentinel", nearestcwsentinel);
        user_properties.put("furthestcwsentinel", furthestcwsentinel);

        return user_properties;
    }

    public static HashMap<String, Object> putEstimateProperties(String uuid, String property_uuid, String contact_uuid, String estimatetemplate_uuid, String usergroup_uuid, String descriptionText, String engineernotes, String customerreference, String introduction, HashMap<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("property_uuid", property_uuid);
        user_properties.put("contact_uuid", contact_uuid);
        user_properties.put("estimatetemplate_uuid", estimatetemplate_uuid);
        user_properties.put("usergroup_uuid", usergroup_uuid);
        user_properties.put("engineernotes", engineernotes);
        user_properties.put("customerreference", customerreference);
        user_properties.put("introduction", introduction);
        user_properties.put("descriptionText", descriptionText);
        return user_properties;
    }

    public static HashMap<String, Object> putEstimateItemProperties(String uuid, String estimate_uuid, String estimateoption_uuid, String property_uuid, int position, String stage, double payment, int monthaftercompletion, HashMap<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("estimate_uuid", estimate_uuid);
        user_properties.put("property_uuid", property_uuid);
        user_properties.put("estimateoption_uuid", estimateoption_uuid);
        user_properties.put("position", position);
        user_properties.put("stage", stage);
        user_properties.put("payment", payment);
        user_properties.put("monthaftercompletion", monthaftercompletion);
        return user_properties;
    }

    /**
     * related_uuid is stored as property_uuid. status is always set to "FreeOfCharge", whatever
     * the map held before.
     */
    public static HashMap<String, Object> putServiceJobProperties(String uuid, String related_uuid, String job_uuid, String reason_uuid, String moredetails, ArrayList serviceobjects, HashMap<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("property_uuid", related_uuid);
        user_properties.put("job_uuid", job_uuid);
        user_properties.put("reason_uuid", reason_uuid);
        user_properties.put("moredetails", moredetails);
        user_properties.put("serviceobjects", serviceobjects);
        user_properties.put("status", "FreeOfCharge");
        return user_properties;
    }

    /**
     * isspecialevent is derived rather than passed in. Any non-zero lengthofevent marks the event
     * special, which matches the test in createEventFromDocument.
     */
    public static Map<String, Object> putNotifiableEventProperties(String uuid, int engineer_id, Boolean allDay, String user_uuid, String fromDate, String Todate, int original_type, int time, int lengthofevent, int exacttime, Boolean notifyEngineer, Map<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("allDay", allDay);
        user_properties.put("resourceId", engineer_id);
        user_properties.put("engineerid", engineer_id);
        user_properties.put("user_uuid", user_uuid);

        user_properties.put("original_type", original_type);
        user_properties.put("time", time);
        user_properties.put("lengthofevent", lengthofevent);
        if (lengthofevent != 0) {
            user_properties.put("isspecialevent", true);
        } else {
            user_properties.put("isspecialevent", false);
        }
        user_properties.put("exact_time", exacttime);

        HashMap<String, Object> fromDateTime = new HashMap<String, Object>();
        fromDateTime.put("date", fromDate);
        user_properties.put("fromdatetime", fromDateTime);

        HashMap<String, Object> toDateTime = new HashMap<String, Object>();
        toDateTime.put("date", Todate);
        user_properties.put("todatetime", toDateTime);
        user_properties.put("notify_engineer", notifyEngineer);
        return user_properties;
    }

    /**
     * Same layout as putNotifiableEventProperties, without notify_engineer.
     */
    public static Map<String, Object> putSpecialEventProperties(String uuid, int engineer_id, Boolean allDay, String user_uuid, String fromDate, String Todate, int original_type, int time, int lengthofevent, int exacttime, Map<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("allDay", allDay);
        user_properties.put("resourceId", engineer_id);
        user_properties.put("engineerid", engineer_id);
        user_properties.put("user_uuid", user_uuid);

        user_properties.put("original_type", original_type);
        user_properties.put("time", time);
        user_properties.put("lengthofevent", lengthofevent);
        if (lengthofevent != 0) {
            user_properties.put("isspecialevent", true);
        } else {
            user_properties.put("isspecialevent", false);
        }
        user_properties.put("exact_time", exacttime);

        HashMap<String, Object> fromDateTime = new HashMap<String, Object>();
        fromDateTime.put("date", fromDate);
        user_properties.put("fromdatetime", fromDateTime);

        HashMap<String, Object> toDateTime = new HashMap<String, Object>();
        toDateTime.put("date", Todate);
        user_properties.put("todatetime", toDateTime);

        return user_properties;
    }

    /**
     * Stamps shouldProcess, the modifier id and login type, and the time now formatted with
     * DBModel.dateTimeFormat. buildSyncMetadata uses a UTC string instead.
     */
    public static Map<String, Object> putSyncMetadata(Context context, Boolean shouldProcess, Boolean deleted, Map<String, Object> user_properties) {

        user_properties.put("shouldProcess", shouldProcess);

        Calendar calendar = GregorianCalendar.getInstance(); // creates a new calendar instance
        String dateTimeStamp = DBModel.dateTimeFormat.format(calendar.getTime());

        HashMap<String, Object> modifiedOnDateTime = new HashMap<String, Object>();
        modifiedOnDateTime.put("date", dateTimeStamp);
        String modifiedById = (String) GeneralMethods.getPreferenceString(context, "userId");
        String loginType = (String) GeneralMethods.getPreferenceString(context, "loginType");
        user_properties.put("modifiedOnDateTime", modifiedOnDateTime);
        user_properties.put("modifiedByType", loginType);
        user_properties.put("modifiedById", modifiedById);


        return user_properties;

    }

    /**
     * Returns a new map. deleted is stored as 1 or 0, not as a boolean. delete must not be null,
     * because unboxing it throws.
     */
    public static HashMap<String, Object> buildSyncMetadata(Context context, Boolean shouldProcess, Boolean delete) {
        HashMap<String, Object> userProperties = new HashMap<String, Object>();
        userProperties.put("deleted", delete ? 1 : 0);
        userProperties.put("shouldProcess", shouldProcess);

        String utcDateTime = GeneralMethods.getUtcDateTimeString();
        HashMap<String, Object> modifiedOnDateTime = new HashMap<String, Object>();
        modifiedOnDateTime.put("date", utcDateTime);
        String modifiedById = (String) GeneralMethods.getPreferenceString(context, "userId");
        String loginType = (String) GeneralMethods.getPreferenceString(context, "loginType");
        userProperties.put("modifiedOnDateTime", modifiedOnDateTime);
        userProperties.put("modifiedByType", loginType);
        userProperties.put("modifiedById", modifiedById);

        return userProperties;
    }

    /**
     * Returns rows under key 0 and display names under key 1. The names list starts with the
     * "select" placeholder, so name i belongs to row i - 1, which is what getRowIdAt expects. If
     * the query fails, the map may be empty or hold only some of its keys.
     */
    public static HashMap<Integer, Object> getEngineerNameList(Context context) {

        String myView = DiaryViews.getDiaryViews();
        ArrayList<QueryRow> rowsEngineer;
        rowsEngineer = new ArrayList<QueryRow>();
        ArrayList<String> nameList = new ArrayList<String>();
        HashMap<Integer, Object> nameAndUuidList = new HashMap<>();

        try {

            Database database = App.getDatabase();
            View view = database.getExistingView(myView);

            Query query = view.createQuery();
            query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
            QueryEnumerator result = query.run();

            nameList.add(context.getResources().getString(R.string.selectTitle));

            while (result.hasNext()) {
                QueryRow row = result.next();
                rowsEngineer.add(row);
                Document document = row.getDocument();
                Map<String, Object> properties = document.getProperties();
                // A missing name or surname is concatenated as the text "null".
                nameList.add((String) properties.get("name") + " " + (String) properties.get("surname"));
            }
            nameAndUuidList.put(0, rowsEngineer);
            nameAndUuidList.put(1, nameList);
        } catch (Exception e) {
            Log.d("Error", "Error to get Engineer Name", e);
        }
        return nameAndUuidList;
    }

    /**
     * position counts the placeholder entry, so position 1 is the first row. Position 0, a
     * position out of range, or an id that is neither a String nor an Integer gives 0.
     */
    public static int getRowIdAt(int position, ArrayList<QueryRow> rowsEngineer) {
        int result = 0;
        try {
            QueryRow row = rowsEngineer.get(position - 1);
            Map<String, Object> properties = row.getDocument().getProperties();
            Object temp = (Object) properties.get("id");
            if (temp instanceof String)
                result = Integer.parseInt((String) properties.get("id"));
            else if (temp instanceof Integer)
                result = (int) properties.get("id");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Writes the non-empty values into the document with uuid. If the database or document is
     * missing, nothing is written.
     */
    public static boolean updateDocumentProperties(String uuid, Context context, final Map<String, String> values) {

        boolean result = false;
        Document doc = null;

        if (App.getDatabase() != null && uuid != null) {
            doc = App.getDatabase().getExistingDocument(uuid);
        }

        if (doc != null) {

            try {

                // Couchbase Lite can call the updater again after a revision conflict. It only
                // reads from values and the fresh revision, so running it twice gives the same
                // result.
                doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getUserProperties();
                        Map<String, Object> syncMetadata = buildSyncMetadata(context, true, false);
                        Iterator<String> iter = values.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = values.get(key);
                            // Null or empty values are skipped, so this method cannot clear a
                            // field.
                            if (value == null || value.length() <= 0) continue;
                            properties.put(key, value);
                        }
                        // Sync metadata is applied last, so it wins over any same-named key in
                        // values.
                        properties.putAll(syncMetadata);
                        newRevision.setUserProperties(properties);
                        return true;
                    }
                });

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }

        return result;

    }

    /**
     * Returns null when there is no database or uuid is null.
     */
    public static Document getExistingDocument(String uuid) {
        return App.getDatabase() != null && uuid != null ? App.getDatabase().getExistingDocument(uuid) : null;
    }

    public static HashMap<String, Object> putAttachmentProperties(String uuid, String related_uuid, String type, String fileName, double fileSize, HashMap<String, Object> user_properties) {
        user_properties.put("uuid", uuid);
        user_properties.put("related_uuid", related_uuid);
        user_properties.put("name", fileName);
        user_properties.put("mime_type", type);
        user_properties.put("size", fileSize);
        // New attachments start outside the recycling bin.
        user_properties.put("recyclingbin", 0);

        return user_properties;
    }

    /**
     * Scans every user for the one whose id (String or Integer) equals engineerId. The first match
     * with a stocklocationid wins. Returns 0 when nothing matches, or on any error, including a
     * stocklocationid that is not an Integer.
     */
    public static Integer getEngineerStockLocationId(int engineerId) {
        Integer featchedStockLocationId = 0;
        try {
            String myView = DiaryViews.getDiaryViews();
            Database database = App.getDatabase();
            View view = database.getExistingView(myView);
            Query query2 = view.createQuery();
            query2.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));

            QueryEnumerator result = query2.run();

            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                Object temp = (Object) properties.get("id");
                int id = 0;
                if (temp instanceof String)
                    id = Integer.parseInt((String) properties.get("id"));
                else if (temp instanceof Integer)
                    id = (int) properties.get("id");
                if (engineerId == id) {
                    if (properties.get("stocklocationid") != null) {
                        featchedStockLocationId = (Integer) properties.get("stocklocationid");
                        return featchedStockLocationId;
                    }
                }
            }

        } catch (Exception e) {
            Log.d("Error", "Error to get stocklocation id", e);
        }
        return featchedStockLocationId;
    }

    /**
     * Starts from the generic server-error text. Once the body has been read, error holds the raw
     * body, so a body that is not the expected JSON shape is returned as-is rather than the
     * generic text.
     */
    public static String getErrorMessage(Context context, Response<?> response) {
        String error = context.getString(R.string.error_server);
        try {
            Gson gson = new Gson();
            // Reading the OkHttp error body consumes it. It cannot be read again from this
            // response.
            error = response.errorBody().string();
            ErrorResponse status = gson.fromJson(error, ErrorResponse.class);
            error = status.getError().getErrorMsg();
        } catch (Exception e) {
        }

        return error;
    }

    /**
     * Unlike getEngineerStockLocationId the loop does not stop, so the last matching user wins.
     * Returns "" when none matches or the query fails.
     */
    public static String getEngineerUuid(int engineerId) {

        String engineerUuid = "";

        try {

            String myView = DiaryViews.getDiaryViews();
            Database database = App.getDatabase();
            View view = database.getExistingView(myView);
            Query query2 = view.createQuery();
            query2.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
            QueryEnumerator result = query2.run();

            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                Object temp = (Object) properties.get("id");
                int id = 0;
                if (temp instanceof String)
                    id = Integer.parseInt((String) properties.get("id"));
                else if (temp instanceof Integer)
                    id = (int) properties.get("id");
                if (engineerId == id) {
                    engineerUuid = (String) properties.get("uuid");
                }
            }

        } catch (Exception e) {
            Log.d("Error", "Error to get Engineer uuid", e);
        }
        return engineerUuid;
    }

    /**
     * context must be an Activity, because of the cast on the next line.
     */
    public static Event createEventFromDocument(Context context, Document doc) {
        Time time = new Time(Utils.getTimeZone((Activity) context, null));
        time.set(System.currentTimeMillis());

        Map<String, Object> user_props = doc.getUserProperties();

        Event event = new Event();
        Map<String, Object> map_fromdatetime = null;
        map_fromdatetime = (Map<String, Object>) user_props.get("fromdatetime");
        Map<String, Object> map_todatetime = null;
        map_todatetime = (Map<String, Object>) user_props.get("todatetime");

        //Task description
        event.taskDescription = (String) user_props.get("descriptionText");
        //Engineer Notes
        event.engineerNotes = (String) user_props.get("engineernotes");
        // Read outside the try block: a missing or non-int original_type throws to the caller.
        event.originalType = (int) user_props.get("original_type");

        // Any failure in this block leaves the remaining event fields at their defaults and is
        // reported to Bugsnag. The event is still returned.
        try {
            String startDate = (String) map_fromdatetime.get("date");
            // Replaces the ISO date/time separator "T" with a space before formatting and parsing.
            startDate = startDate.replace("T", " ");
            event.formattedStartDate = Utils.formatDate(startDate);
            event.startMillis = Utils.toMillis(startDate);

            String endDate = (String) map_todatetime.get("date");
            endDate = endDate.replace("T", " ");
            event.formattedEndDate = Utils.formatDate(endDate);
            event.endMillis = Utils.toMillis(event.formattedEndDate);


            // Any non-zero time counts as all-day here. putEventProperties only stores true for
            // time == 1.
            if (user_props.get("time") != null) {
                event.time = (int) user_props.get("time");
                if (event.time == 0) {
                    event.allDay = false;
                } else {
                    event.allDay = true;
                }
            }
            event.startTime = Utils.getTimeOfDay(startDate);

            event.endTime = Utils.getTimeOfDay(endDate);

            event.userUuid = (String) user_props.get("user_uuid");

            event.title = (String) user_props.get("descriptionText");

            event.uuid = (String) user_props.get("uuid");
            try {
                // id must be stored as an int. Any other form is reported and event.id is left
                // unset.
                event.id = Long.valueOf((int) user_props.get("id"));
            } catch (Exception ex) {
                Bugsnag.notify(ex);
            }

            try {
                if (user_props.get("lengthofevent") instanceof Integer)
                    event.lengthOfEvent = (int) user_props.get("lengthofevent");
                else if (user_props.get("lengthofevent") instanceof String)
                    event.lengthOfEvent = Integer.parseInt((String) user_props.get("lengthofevent"));
            } catch (Exception ex) {
                Bugsnag.notify(ex);
            }

            Object temp = user_props.get("engineerid");
            if (temp instanceof Integer)
                event.engineerId = (int) user_props.get("engineerid");
            else if (temp instanceof String)
                event.engineerId = Integer.parseInt((String) user_props.get("engineerid"));

            // Julian days use the zone offset in effect now, taken from time, not the offset at
            // the event's own date.
            event.startDay = Time.getJulianDay(event.startMillis, time.gmtoff);
            event.endDay = Time.getJulianDay(event.endMillis, time.gmtoff);

            try {
                if (event.lengthOfEvent != 0) {
                    event.isSpecialEvent = true;
                } else {
                    event.isSpecialEvent = false;
                }

            } catch (Exception e) {
                event.isSpecialEvent = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bugsnag.notify(e);
        }

        if (user_props.get("related_uuid") != null)
            event.relatedUuid = (String) user_props.get("related_uuid");
        if (user_props.get("property_uuid") != null)
            event.propertyUuid = (String) user_props.get("property_uuid");

        // Type 2 events take contact, reference, template, introduction, project and colour from
        // the related document. Type 3 events take contact, notes and colour from it.
        if (event.originalType == 2) {
            Document diaryDoc = App.getDatabase().getExistingDocument(event.relatedUuid);

            if (diaryDoc != null) {
                Map<String, Object> diaryProperties = diaryDoc.getUserProperties();
                if (diaryProperties != null) {
                    try {
                        event.contactUuid = (String) diaryProperties.get("contact_uuid");
                        event.customerReference = (String) diaryProperties.get("customerreference");
                        event.estimateTemplateUuid = (String) diaryProperties.get("estimatetemplate_uuid");
                        event.introduction = (String) diaryProperties.get("introduction");


                        // isproject may be stored as a Boolean or as "true"/"false" text. Both
                        // forms are accepted.
                        if (diaryProperties.get("isproject") instanceof Boolean) {
                            event.isProject = (Boolean) diaryProperties.get("isproject");
                        }
                        if (diaryProperties.get("isproject") instanceof String) {
                            event.isProject = Boolean.parseBoolean((String) diaryProperties.get("isproject"));
                        }

                        // Only a colour stored as numeric text is used. Other forms leave
                        // event.color unchanged.
                        if (diaryProperties.get("color") != null) {
                            if (diaryProperties.get("color") instanceof String) {
                                event.color = Integer.parseInt((String) diaryProperties.get("color"));
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (event.originalType == 3) {
            Document serviceDoc = App.getDatabase().getExistingDocument(event.relatedUuid);

            if (serviceDoc != null) {
                Map<String, Object> diaryProperties = serviceDoc.getUserProperties();
                if (diaryProperties != null) {
                    if (diaryProperties.get("contact_uuid") != null)
                        event.contactUuid = (String) diaryProperties.get("contact_uuid");
                    if (diaryProperties.get("engineernotes") != null)
                        event.engineerNotes = (String) diaryProperties.get("engineernotes");

                    try {
                        if (diaryProperties.get("color") != null) {
                            if (diaryProperties.get("color") instanceof String) {
                                event.color = Integer.parseInt((String) diaryProperties.get("color"));
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }


        //Checking if completion is present
        Map<String, Object> completion = null;
        // Only type 2 events carry estimate_details. Their contact_fullname is preferred over
        // looking up the contact document.
        if (event.originalType == 2) {
            completion = (Map<String, Object>) user_props.get("estimate_details");
        }

        if (completion != null) {
            //If completion was present get the contactFullName
            event.contactFullName = (String) completion.get("contact_fullname");
        } else {
            if (!DBHelper.nullToEmpty(event.contactUuid).equals("")) {
                Map<String, Object> userInfo = GeneralMethods.getDocumentUserProperties(event.contactUuid);
                if (userInfo != null) {
                    // With a surname present, the full name is only set when name is non-empty.
                    // Without a surname, name is used alone.
                    if (userInfo.get("name") != null) {
                        String name = (String) userInfo.get("name");
                        if (userInfo.get("surname") != null) {
                            String surname = (String) userInfo.get("surname");
                            if (!DBHelper.nullToEmpty(name).equals("")) {
                                event.contactFullName = name + " " + surname;
                            }
                        } else {
                            event.contactFullName = name;
                        }
                    }
                }
            }
        }

        return event;
    }

    /**
     * True as soon as one job row under (key, CustomerViews.TYPE_KEY) has a non-empty
     * taxitem_uuid. A key holding null becomes the text "null" and also counts. Query errors give
     * false.
     */
    public static boolean hasTaxItemInJobs(String key) {
        String jobViews = JobViews.getJobViews();
        Query query = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
        query.setKeys(GeneralMethods.makePairKey(key, CustomerViews.TYPE_KEY));
        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                Map<String, Object> properties = result.next().getDocument().getProperties();
                if (properties.containsKey("taxitem_uuid")
                        && !nullToEmpty(String.valueOf(properties.get("taxitem_uuid"))).equalsIgnoreCase("")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns descriptions under 0, uuids under 1 and ids under 2. Each list begins with the
     * "select" placeholder ("" and 0), so a picker position indexes all three alike.
     */
    public static HashMap<Integer, Object> getLookupList(Context context, String type) {
        ArrayList<String> descriptions = new ArrayList<>();
        HashMap<Integer, Object> lookupLists = new HashMap<>();
        ArrayList<String> uuids = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        uuids.add("");
        ids.add(0);
        descriptions.add(context.getString(R.string.selectTitle));
        Query query = getQuery(type);
        try {
            QueryEnumerator result = query.run();
            if (result != null && result.getCount() != 0) {
                while (result.hasNext()) {
                    Map<String, Object> properties = result.next().getDocument().getProperties();
                    String description = String.valueOf(properties.get("descriptionText"));
                    String uuid = String.valueOf(properties.get("uuid"));
                    int id = GeneralMethods.toInt(properties.get("id"));
                    // A row is kept if its uuid is valid or its id is 1. Missing fields turn into
                    // the text "null" through String.valueOf.
                    if (!isValidUuid(uuid) && id != 1) {
                        continue;
                    }
                    descriptions.add(description);
                    uuids.add(uuid);
                    ids.add(id);
                }
                lookupLists.put(0, descriptions);
                lookupLists.put(1, uuids);
                lookupLists.put(2, ids);
            }
            // Any stored rows, even ones that were all filtered out, stop the fallback to
            // defaults.
            if (result.getCount() != 0) {
                return lookupLists;
            }
            // Nothing stored locally: fall back to the defaults for the client's country
            HashMap<String, String> defaults = getDefaultLookupMap(GeneralMethods.getPreferenceString(context, "clientId"),
                    GeneralMethods.getPreferenceInt(context, "lookup_countriesid"));
            // keySet and values of the same HashMap iterate in matching order, so name i pairs
            // with value i.
            ArrayList<String> defaultNames = new ArrayList<>(defaults.keySet());
            ArrayList<String> defaultValues = new ArrayList<>(defaults.values());
            lookupLists.put(0, defaultNames);
            lookupLists.put(1, defaultValues);
            for (int i = 0; i < defaultValues.size(); i++) {
                // The id is taken from the last character of the value
                String lastCharacter = "0";
                try {
                    // For example, a value ending in "3" gives id 3. An empty value makes
                    // substring throw and leaves "0".
                    lastCharacter = defaultValues.get(i).substring(defaultValues.get(i).length() - 1);
                } catch (Exception e) {
                }
                ids.add(Integer.parseInt(lastCharacter));
            }
            lookupLists.put(2, ids);
        } catch (CouchbaseLiteException e) {
            return lookupLists;
        }
        return lookupLists;
    }

}
