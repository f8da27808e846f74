/*
 * Builds the Couchbase Lite map views that index diary events, diary settings, question records,
 * users, time tracking and signatures. Each getter registers a Mapper on a named view, passes a
 * version string to setMap and returns the view's name so callers can query it. The getDiaryViews
 * mapper puts many kinds of row into one shared index, most of them keyed by a compound list of
 * [id, tag], where the tag is one of the string constants below. Queries on that view then select
 * one kind of row through the tag.
 */
package com.alnodor.v4.Database;

import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryViews {

    /**
     * Name of the view registered by getCurrentUserDiaryEventsView.
     */
    public static String diarySearchCurrentUserEvents = "diarySearchCurrentUserEvents";

    /**
     * Name of the view registered by getAllDiaryEventsView.
     */
    public static String diarySearchAllUsersEvents = "diarySearchAllUsersEvents";
    /**
     * Emitted as a bare key in the shared DiaryViews index for every user document that has an
     * appearondiary field, whatever its value.
     */
    public static String usersondiary_nokey = "usersondiary_nokey";
    /**
     * Tag used as the last element of user keys in the shared DiaryViews index, so [userId,
     * usersondiary] matches only users marked to appear.
     */
    public static String usersondiary = "usersondiary";
    /**
     * Name of the view registered by getUsersByUserGroup.
     */
    public static String usersByUserGroup = "usersByUserGroup";

    /**
     * Name of the view registered by getExacttimeDiaryEventView.
     */
    public static String exacttimediaryeventView = "exacttimediaryeventView";
    /**
     * Tag used as the second key element of [uuid, tag] rows for diary events in the shared
     * DiaryViews index.
     */
    public static String diaryeventViewbyuuid = "diaryeventViewbyuuid";
    /*
     * Same function as diaryeventViewbyuuid but emits the jobuuid instead of the diary event
     */
    public static String diaryeventViewbyjobuuid = "diaryeventViewbyjobuuid";

    /**
     * Tag used as the second key element of time tracking rows, written through
     * emitTimeTrackingByDiaryUuid.
     */
    public static String diarytimetrackingbydiaryuuid = "diarytimetrackingbydiaryuuid";

    /**
     * Name of the view registered by getcurrentDateDiaryEventViewBYUSERUUID.
     */
    public static String currentdatediaryeventbyuseruuidView = "currentdatediaryeventbyuseruuidView";

    /**
     * Name of the view registered by getPurgeDocumentViews.
     */
    public static String purgeView = "purgeView";

    /**
     * Name of the view registered by getShouldProcessView; its value matches the document field
     * that the view filters on.
     */
    public static String shouldProcessView = "shouldProcess";

    /**
     * Emitted as a bare key in the shared DiaryViews index for diary events whose status is 4 or
     * 5.
     */
    public static String clashingView = "clashingView";
    /**
     * Tag for [user_uuid, tag] rows of diary events in the shared DiaryViews index.
     */
    public static String diaryeventByuseruuid = "diaryeventByuseruuid";

    /**
     * Tag for [type_uuid, tag] rows of customer signatures taken on leave.
     */
    public static String diaryLeaveCustomerSignatures = "diaryLeaveCustomerSignatures";

    /**
     * Emits the key [diary_uuid, diarytimetrackingbydiaryuuid] with no value. A missing diary_uuid
     * leaves null as the first element, so such rows only match a null lookup.
     */
    public static void emitTimeTrackingByDiaryUuid(Map<String, Object> doc, Emitter emitter) {
        List<Object> objects = new ArrayList<>();
        objects.add(doc.get("diary_uuid"));
        objects.add(diarytimetrackingbydiaryuuid);

        emitter.emit(objects, null);
    }

    /**
     * Registers the shared DiaryViews index and returns its name. The mapper tests the same
     * document against every block rather than using else-if. One document can emit several rows:
     * a diary event may produce [uuid, diaryeventViewbyuuid], [user_uuid, diaryeventByuseruuid],
     * [related_uuid, diaryeventViewbyjobuuid] and clashingView.
     */
    public static String getDiaryViews() {
        View view = GeneralMethods.getDatabase().getView("DiaryViews");
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {

                // Documents without a type are never indexed by this view.
                if (doc.get("type") == null) {
                    return;
                }

                // Drops documents whose deleted flag is truthy. If isTruthy throws, the trace is
                // printed and the document is still indexed.
                if (doc.get("deleted") != null) {
                    try {

                        if (GeneralMethods.isTruthy(doc.get("deleted"))) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Setup and settings documents of each kind are keyed only by their type string,
                // so querying that key returns all of them.
                if (Types.JOBARRIVALQUESTIONSSETUP.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.JOBARRIVALQUESTIONSSETUP.toString(), null);
                }

                if (Types.DIARYSETTINGS.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.DIARYSETTINGS.toString(), null);
                }

                if (Types.JOBARRIVESIGNATUREMESSAGE.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.JOBARRIVESIGNATUREMESSAGE.toString(), null);
                }

                if (Types.JOBARRIVESIGNATURESETUP.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.JOBARRIVESIGNATURESETUP.toString(), null);
                }

                if (Types.JOBLEAVEQUESTIONSSETUP.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.JOBLEAVEQUESTIONSSETUP.toString(), null);
                }

                if (Types.JOBLEAVESIGNATURE.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.JOBLEAVESIGNATURE.toString(), null);
                }

                if (Types.ESTIMATELEAVEQUESTIONS.toString().equals(doc.get("type"))) {

                    // The key [type, order] sorts the questions by order. A missing order, or one
                    // that is neither Integer nor String, becomes -1 and sorts first.
                    Integer order = -1;
                    if (doc.get("order") != null) {
                        if (doc.get("order") instanceof Integer) {
                            order = (Integer) doc.get("order");
                        }

                        if (doc.get("order") instanceof String) {
                            try {
                                order = Integer.parseInt((String) doc.get("order"));
                            } catch (NumberFormatException e) {
                                // A non-numeric order keeps the default of -1.
                            }
                        }
                    }

                    List<Object> objects = new ArrayList<>();
                    objects.add(Types.ESTIMATELEAVEQUESTIONS.toString());
                    objects.add(order);
                    emitter.emit(objects, null);
                }

                if (Types.LEAVESIGNATURE.toString().equals(doc.get("type"))) {


                    emitter.emit(Types.LEAVESIGNATURE.toString(), null);
                }

                if (Types.JOBLEAVEQUESTIONS.toString().equals(doc.get("type"))) {

                    // Same [type, order] key as above. A string order is parsed here without a
                    // guard, so a non-numeric string leaves the parse exception unhandled in this
                    // block.
                    Integer order = -1;
                    if (doc.get("order") != null) {
                        if (doc.get("order") instanceof Integer) {
                            order = (Integer) doc.get("order");
                        }

                        if (doc.get("order") instanceof String) {
                            order = Integer.parseInt((String) doc.get("order"));
                        }
                    }

                    List<Object> objects = new ArrayList<>();
                    objects.add(Types.JOBLEAVEQUESTIONS.toString());
                    objects.add(order);
                    emitter.emit(objects, null);
                }

                if (Types.JOBARRIVALQUESTIONS.toString().equals(doc.get("type"))) {

                    Integer order = -1;
                    if (doc.get("order") != null) {
                        if (doc.get("order") instanceof Integer) {
                            order = (Integer) doc.get("order");
                        }

                        if (doc.get("order") instanceof String) {
                            order = Integer.parseInt((String) doc.get("order"));
                        }
                    }

                    List<Object> objects = new ArrayList<>();
                    objects.add(Types.JOBARRIVALQUESTIONS.toString());
                    objects.add(order);
                    emitter.emit(objects, null);
                }

                if (Types.QUESTIONSANDANSWERS.toString().equals(doc.get("type"))) {

                    // settingstype may be stored as a number or a string; toString then parseInt
                    // reads either form. A null or non-numeric value is caught and leaves
                    // settingsType at 0.
                    Object settingsTypeString = doc.get("settingstype");
                    int arrivalQuestionCode = GeneralMethods.getQuestionTypeCode(Types.JOBARRIVALQUESTIONS.toString());
                    int leaveQuestionCode = GeneralMethods.getQuestionTypeCode(Types.JOBLEAVEQUESTIONS.toString());
                    int estimateLeaveQuestionCode = GeneralMethods.getQuestionTypeCode(Types.ESTIMATELEAVEQUESTIONS.toString());

                    int settingsType = 0;
                    try{
                        settingsType = Integer.parseInt(settingsTypeString.toString());
                    } catch (Exception e){

                    }

                    // Each matching code keys the answer record as [diary_uuid, view name from
                    // CustomerViews], so a lookup by diary and question kind stays in this one
                    // index.
                    if (settingsType == arrivalQuestionCode) {
                        List<Object> objects = new ArrayList<>();
                        objects.add(doc.get("diary_uuid"));
                        objects.add(CustomerViews.jobArriveQuestionRecordsView);

                        emitter.emit(objects, null);
                    }

                    if (settingsType == leaveQuestionCode) {
                        List<Object> objects = new ArrayList<>();
                        objects.add(doc.get("diary_uuid"));
                        objects.add(CustomerViews.jobLeaveQuestionAnswersView);

                        emitter.emit(objects, null);
                    }

                    if (settingsType == estimateLeaveQuestionCode) {
                        List<Object> objects = new ArrayList<>();
                        objects.add(doc.get("diary_uuid"));
                        objects.add(CustomerViews.estimateLeaveQuestionAnswersView);

                        emitter.emit(objects, null);
                    }
                }

                if (Types.DIARYPREFERENCES.toString().equals(doc.get("type"))) {

                    List<Object> objects = new ArrayList<>();
                    // String.valueOf turns a missing userid into the string "null" rather than a
                    // null key element.
                    objects.add(String.valueOf(doc.get("userid")));
                    objects.add(Types.DIARYPREFERENCES.toString());


                    emitter.emit(objects, null);
                }

                if (Types.DIARYEVENTS.toString().equals(doc.get("type"))) {

                    // The cast succeeds only for an Integer. A missing, Long or string status is
                    // caught and left at 0, so such events are treated as status 0 below.
                    int diary_status = 0;
                    try {
                        diary_status = (int) doc.get("diary_status");
                    } catch (Exception e) {
                        // Lets not worry about parsing a null exception
                    }

                    // Example: an event with no diary_status and related_uuid "r1" falls through
                    // as 0 and emits ["r1", futureJobDiaryEventUuidView]. Status 3 emits nothing
                    // here.
                    if (diary_status == 0 || diary_status == 2 || diary_status == 4 || diary_status == 5) {
                        if (doc.get("related_uuid") != null) {
                            List<Object> objects = new ArrayList<>();
                            objects.add(doc.get("related_uuid"));
                            objects.add(CustomerViews.futureJobDiaryEventUuidView);

                            emitter.emit(objects, null);
                        }
                    }
                }

                if (Types.DIARYEVENTS.toString().equals(doc.get("type"))) {

                    List<Object> objects = new ArrayList<>();
                    objects.add(doc.get("uuid"));
                    objects.add(diaryeventViewbyuuid);

                    emitter.emit(objects, null);
                }

                if (Types.DIARYEVENTS.toString().equals(doc.get("type"))) {

                    List<Object> objects = new ArrayList<>();
                    objects.add(doc.get("user_uuid"));
                    objects.add(diaryeventByuseruuid);

                    emitter.emit(objects, null);
                }

                // Only events linked by related_uuid get a row, keyed by that uuid, so no
                // null-keyed rows appear under this tag.
                if (Types.DIARYEVENTS.toString().equals(doc.get("type")) && doc.get("related_uuid") != null) {

                    List<Object> objects = new ArrayList<>();
                    objects.add(doc.get("related_uuid"));
                    objects.add(diaryeventViewbyjobuuid);

                    emitter.emit(objects, null);
                }

                if (Types.USERS.toString().equals(doc.get("type"))) {
                    List<Object> objects = new ArrayList<>();
                    objects.add(Types.USERS.toString());
                    objects.add(doc.get("id"));

                    // The value duplicates the user id so queries can read it without loading the
                    // document.
                    emitter.emit(objects, doc.get("id"));
                }

                if(Types.USERS.toString().equals(doc.get("type")) && doc.get("appearondiary") != null){
                    emitter.emit(usersondiary_nokey,null);
                }

                if(Types.USERS.toString().equals(doc.get("type")) && doc.get("appearondiary") != null){

                    // The id is added only when appearondiary is true, the integer 1 or the string
                    // "1". Otherwise the key is just [usersondiary]. Example: "1" gives [id,
                    // usersondiary], while false or 0 gives [usersondiary].
                    List<Object> keys = new ArrayList<>();

                    if(doc.get("appearondiary") instanceof Boolean){
                        if((Boolean) doc.get("appearondiary")){
                            keys.add(doc.get("id"));
                        }
                    } else if(doc.get("appearondiary") instanceof Integer){
                        if(((Integer) doc.get("appearondiary")) == 1){
                            keys.add(doc.get("id"));
                        }
                    } else if(doc.get("appearondiary") instanceof String){
                        if(((String) doc.get("appearondiary")).equals("1")){
                            keys.add(doc.get("id"));
                        }
                    }

                    keys.add(usersondiary);

                    emitter.emit(keys,null);
                }

                // Time tracking rows are indexed only when a status field is present.
                if (Types.DIARYTIMETRACKING.toString().equals(doc.get("type")) && doc.get("status") != null) {
                    emitTimeTrackingByDiaryUuid(doc, emitter);
                }

                if (Types.ESTIMATELEAVEQUESTIONSSETUP.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.ESTIMATELEAVEQUESTIONSSETUP.toString(), null);
                }

                // Every user is also keyed by the bare USERS type string, in addition to the
                // [USERS, id] row emitted above.
                if (Types.USERS.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.USERS.toString(), null);
                }

                if (Types.DIARYEVENTS.toString().equals(doc.get("type")) && doc.get("diary_status") != null) {

                    // Unlike the status cast earlier, toInteger is used here, and the block is
                    // entered only when diary_status is present.
                    Integer status = GeneralMethods.toInteger(doc.get("diary_status"));

                    if (status == 4 || status == 5) {
                        emitter.emit(clashingView, null);
                    }
                }

                // The type is compared ignoring case, and the cast assumes it is a String. Context
                // "leave" and contact type "CUSTOMER" also match.
                if (Types.MOBILESIGNATURE.toString().equalsIgnoreCase((String) doc.get("type"))
                        && doc.get("contacttype") != null) {
                    String context = (String) doc.get("context");
                    String contactType = (String)doc.get("contacttype");

                    if (DBHelper.nullToEmpty(context).equalsIgnoreCase("Leave") &&
                            DBHelper.nullToEmpty(contactType).equalsIgnoreCase("Customer")) {
                        List<Object> objects = new ArrayList<>();
                        // String.valueOf stores a missing type_uuid as the string "null".
                        objects.add(String.valueOf(doc.get("type_uuid")));
                        objects.add(diaryLeaveCustomerSignatures);

                        emitter.emit(objects, null);
                    }
                }
            }
        };
        // The version string is what Couchbase Lite compares to decide whether to rebuild the
        // index, so it must change whenever this mapper's logic changes.
        view.setMap(mapper, "2.523");

        return "DiaryViews";
    }

    /**
     * Emits the engineer id and, unless the status excludes it, the event id of every
     * non-deleted diary event without a length or time.
     *
     * @return the view name
     */
    public static String getExacttimeDiaryEventView() {
        View view = GeneralMethods.getDatabase().getView(exacttimediaryeventView);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {

                if (doc.get("type") == null) {
                    return;
                }

                // Only diary events are considered, and a truthy deleted flag drops them.
                if (Types.DIARYEVENTS.toString().equals(doc.get("type"))) {

                    if (doc.get("deleted") != null) {
                        try {

                            if (GeneralMethods.isTruthy(doc.get("deleted"))) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    try {

                        // lengthofevent may be a string or an Integer. Any non-zero value skips
                        // the event. Example: "30" parses to 30 and the event is skipped. "abc"
                        // throws, the exception is caught and the event continues.
                        Object lengthofevent = doc.get("lengthofevent");

                        int length = 0;
                        if (lengthofevent instanceof String) {
                            length = Integer.parseInt(lengthofevent.toString());
                        }

                        if (lengthofevent instanceof Integer) {
                            length = (int) lengthofevent;
                        }

                        if (length != 0) {
                            return;
                        }
                    } catch (Exception e) {

                    }

                    try {

                        // A missing time makes the unboxing throw, which is caught, so the event
                        // is kept. Any non-zero time skips it.
                        Integer duration = (Integer) doc.get("time");
                        if (duration != 0) {
                            return;
                        }
                    } catch (Exception e) {

                    }

                    // Emits the engineer details as the key
                    emitter.emit(doc.get("engineerid"), null);

                    // Statuses 3, 7, 8, 9 and 10 leave only the engineer row. A status that cannot
                    // be cast is caught and treated as 0, so the id row is emitted as well.
                    int diary_status = 0;
                    try {
                        diary_status = (int) doc.get("diary_status");
                    } catch (Exception e) {
                        // Let's not worry about a parse exception
                    }

                    if (!(diary_status == 3 || diary_status == 7 || diary_status == 8 || diary_status == 10 || diary_status == 9)) {
                        emitter.emit(doc.get("id"), null);
                    }
                }
            }
        };
        // Version string for this view's index; change it when the mapper changes.
        view.setMap(mapper, "0.2");

        return exacttimediaryeventView;
    }

    /**
     * Indexes time tracking documents that are not marked shouldProcess, keyed by the bare type
     * string, and returns the view name.
     */
    public static String getPurgeDocumentViews() {
        View view = GeneralMethods.getDatabase().getView(purgeView);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {

                if (doc.get("type") == null) {
                    return;
                }

                try {

                    // If isTruthy throws, the trace is printed and the document may still be
                    // emitted below.
                    if (GeneralMethods.isTruthy(doc.get("shouldProcess"))) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Types.DIARYTIMETRACKING.toString().equals(doc.get("type"))) {
                    emitter.emit(Types.DIARYTIMETRACKING.toString(), null);
                }
            }
        };
        view.setMap(mapper, "1");

        return purgeView;
    }

    /**
     * Indexes documents flagged shouldProcess by the creation time in milliseconds, which gives
     * queries a chronological order, and returns the view name.
     */
    public static String getShouldProcessView() {
        View view = GeneralMethods.getDatabase().getView(shouldProcessView);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {

                if (doc.get("type") == null) {
                    return;
                }

                if (!GeneralMethods.isTruthy(doc.get("shouldProcess"))) {
                    return;
                }

                try {
                    // Expects createdondatetime to be a map with a date string. If it is missing,
                    // the null access is caught by the outer handler and nothing is emitted.
                    Map<String, Object> createdOnDateTime = (Map<String, Object>) doc.get("createdondatetime");
                    String fGetDate = (String) createdOnDateTime.get("date");
                    long dateTimeMillis = 0;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                    // Replaces the 'T' separator and appends ".000" to match the pattern, so
                    // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.000. The date is parsed in
                    // the device's default time zone.
                    String dateString = fGetDate.replace("T", " ") + ".000";

                    try {
                        Date dateObject = dateFormat.parse(dateString);

                        dateTimeMillis = dateObject.getTime();

                    } catch (ParseException e) {
                        // On a parse failure the document is still emitted, with a key of [0].
                        e.printStackTrace();
                    }

                    List<Object> objects = new ArrayList<>();
                    objects.add(dateTimeMillis);

                    emitter.emit(objects, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        view.setMap(mapper, "1.79");

        return shouldProcessView;
    }

    /**
     * Emits the user group id of every non-deleted user.
     *
     * @return the view name
     */
    public static String getUsersByUserGroup() {
        View view = GeneralMethods.getDatabase().getView(usersByUserGroup);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {
                try {
                    if (doc.get("type") == null) {
                        return;
                    }

                    // Non-user documents and users with a truthy deleted flag are skipped. A user
                    // without settingsusergroupsid is emitted with a null key.
                    if (Types.USERS.toString().equals(doc.get("type"))) {
                        if (doc.get("deleted") != null) {
                            try {

                                if (GeneralMethods.isTruthy(doc.get("deleted"))) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        emitter.emit(doc.get("settingsusergroupsid"), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        view.setMap(mapper, "1.0");

        return usersByUserGroup;
    }


    /**
     * Indexes diary events by user_uuid, with the whole document as the value, when original_type
     * is 2 or 3, and returns the view name.
     */
    public static String getcurrentDateDiaryEventViewBYUSERUUID() {
        View view = GeneralMethods.getDatabase().getView(currentdatediaryeventbyuseruuidView);

        Mapper mapper = new Mapper() {
            @Override
            public void map(Map<String, Object> doc, Emitter emitter) {
                Object deleted = doc.get("deleted");

                Object type = doc.get("type");
                // Requires the deleted field to be present and not truthy, so events lacking the
                // field are excluded. Types named "error" are also dropped. The cast expects type
                // to be a String.
                if (type == null || DBHelper.nullToEmpty((String) type).equals("error") ||
                        deleted == null || GeneralMethods.isTruthy(deleted.toString()) || !Types.DIARYEVENTS.toString().equals(type))
                    return;

                // original_type is cast straight to int, so it must be stored as an Integer on
                // every diary event that reaches this line.
                if (3 == (int) doc.get("original_type") || 2 == (int) doc.get("original_type")) {
                    // Emitting the document as the value lets queries read events without loading
                    // each one.
                    emitter.emit(doc.get("user_uuid"), doc);
                }
            }
        };
        view.setMap(mapper, "1.22");

        return currentdatediaryeventbyuseruuidView;
    }

    /**
     * Keys non-deleted diary events by engineer id and start time.
     *
     * @return the view name
     */
    public String getCurrentUserDiaryEventsView() {
        // Unlike the static getters, this one needs an instance. The key [engineerid as a string,
        // start millis] lets a query select one engineer and a time range.
        View view = GeneralMethods.getDatabase().getView(diarySearchCurrentUserEvents);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {
                if (doc.get("type") != null &&
                        Types.DIARYEVENTS.toString().equals(doc.get("type")) &&
                        doc.get("engineerid") != null &&
                        doc.get("fromdatetime") != null) {

                    if (doc.get("deleted") != null) {
                        try {

                            if (GeneralMethods.isTruthy(doc.get("deleted"))) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // fromdatetime must be a map holding a date string; a failure inside the try
                    // is printed and the event is not indexed.
                    Map<String, Object> fromDateMap = (Map<String, Object>) doc.get("fromdatetime");

                    try {

                        String fGetDate = (String) fromDateMap.get("date");

                        List<Object> objects = new ArrayList<>();

                        // Integer ids are turned into strings so both stored forms key the same.
                        // Any other id type leaves the key an empty list.
                        if (doc.get("engineerid") instanceof String) {
                            objects.add(doc.get("engineerid"));
                            objects.add(Utils.toMillis(fGetDate));
                        } else if (doc.get("engineerid") instanceof Integer) {
                            objects.add(String.valueOf(doc.get("engineerid")));
                            objects.add(Utils.toMillis(fGetDate));
                        }

                        emitter.emit(objects, null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        view.setMap(mapper, "2.769");

        return diarySearchCurrentUserEvents;
    }

    /**
     * Keys all non-deleted diary events by start time, with the property uuid as value when present.
     *
     * @return the view name
     */
    public String getAllDiaryEventsView() {
        // Keys every non-deleted event that has an engineer and a start by [start millis] only.
        // This gives a time-ordered list across all engineers.
        View view = GeneralMethods.getDatabase().getView(diarySearchAllUsersEvents);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {
                if (doc.get("type") != null &&
                        doc.get("type").equals(Types.DIARYEVENTS.toString()) &&
                        doc.get("engineerid") != null &&
                        doc.get("fromdatetime") != null) {

                    if (doc.get("deleted") != null) {
                        try {

                            if (GeneralMethods.isTruthy(doc.get("deleted"))) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Map<String, Object> fromDateMap = (Map<String, Object>) doc.get("fromdatetime");

                    try {

                        String fGetDate = (String) fromDateMap.get("date");

                        List<Object> objects = new ArrayList<>();
                        objects.add(Utils.toMillis(fGetDate));
                        // The property uuid is put in a small value map so a query can read it
                        // without loading the event.
                        if (doc.get("property_uuid") != null) {
                            Map<String, Object> usefulValues = new HashMap<>();
                            usefulValues.put("property_uuid", doc.get("property_uuid"));
                            emitter.emit(objects, usefulValues);
                        } else {
                            emitter.emit(objects, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        view.setMap(mapper, "1.5");

        return diarySearchAllUsersEvents;
    }

}
