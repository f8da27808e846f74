package com.alnodor.v4.Database;
import android.content.Context;
import android.graphics.Color;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;
import com.alnodor.v4.App;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.Notes;
import com.alnodor.v4.common.Notes.Model.NotesandCommunications;
import com.alnodor.v4.common.User;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import retrofit2.Call;
import retrofit2.Response;

public class DBHelper {
    public static String settingTaxItemsByIdView = "settingtaxitemsByidView";
    public static String settingTaxItemsByOrderView = "settingtaxitemsByorderView";
    public static String settingTaxProvinceItemsView = "settingtaxprovinceitemsView";
    public static String settingTaxProvinceItemsByOrderView = "settingtaxprovinceitemsbyOrderView";

    public static boolean isDoNotWorkWithAgain(Context mContext, String customeruuid) {
        boolean isDoNotWorkWithAgain = false;
        // The server is asked only when online and a uuid is given. Offline, or with an empty
        // uuid, the local notes view is read instead.
        if (new ConnectionDetector(mContext).isConnected() && !nullToEmpty(customeruuid).equals("")) {
            String token = GeneralMethods.getPreference(mContext, "token");
            Map<String, Object> fields = GeneralMethods.getDocumentProperties(customeruuid);
            int customerId = GeneralMethods.toInt(fields.get("id"));
            String CUSTOMER_URL = GeneralMethods.getServerApi() + "customers" + "/" + customerId;
            // With no token, or a customer document without a usable id (toInt gives 0), the
            // method returns false without falling back to the local view.
            if (token != null && customerId != 0) {
                String fetch_notesandcommunication_pagination_url = CUSTOMER_URL + "/" + "notesandcommunications?token=" + token;

                APIService mAPIService = APIUtils.getAPIService();
                Call<NotesandCommunications> notesandcommunicationsCall;
                try {

                    // permitAll lets the blocking execute() below run on the main thread without
                    // StrictMode rejecting the network call. The relaxed policy stays on the
                    // calling thread after this method returns.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    notesandcommunicationsCall = mAPIService.getNotesandcommunicationsAllRecords(fetch_notesandcommunication_pagination_url);
                    Response<NotesandCommunications> response = notesandcommunicationsCall.execute();

                    if (response.isSuccessful() && response.body() != null) {

                        try {
                            if(response.body().getRecords().getNotes() != null)
                            {
                                for (Notes notes : response.body().getRecords().getNotes()) {
                                    // The result is true as soon as any note is flagged. Notes
                                    // that are not flagged never reset it.
                                    if(notes.getDonotworkwithagain()) {
                                        isDoNotWorkWithAgain = notes.getDonotworkwithagain();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("TAG", e.getMessage());
                        }
                    }
                } catch (Exception ex) {
                }
            }
        } else {
            try {
                Database mDatabase = GeneralMethods.getDatabase();
                // Keys are built for the customer-notes part of the combined customer view, so
                // only that customer's notes are enumerated.
                String combineCustomerView = CombinedCustomerView.getCombinedCustomerViews();
                View allnotes_view = mDatabase.getExistingView(combineCustomerView);
                Query query = allnotes_view.createQuery();

                ArrayList keys = GeneralMethods.getUuidQueryKeys(customeruuid, CustomerViews.customerNotesByUuidView);
                query.setKeys(keys);
                QueryEnumerator result = query.run();
                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Map<String, Object> rowproperties = row.getDocument().getProperties();
                    // stopwork may arrive as a String ("true"), an Integer (only 1 counts) or a
                    // Boolean. Any other type leaves the value from the previous row, which is
                    // always false because the loop stops on the first true.
                    Object stopwork = rowproperties.get("stopwork");
                    if (stopwork instanceof String) {
                        isDoNotWorkWithAgain = Boolean.parseBoolean((String) stopwork);
                    }
                    if (stopwork instanceof Integer) {
                        isDoNotWorkWithAgain = ((Integer) stopwork).equals(new Integer(1));
                    }
                    if (stopwork instanceof Boolean) {
                        isDoNotWorkWithAgain = (Boolean) stopwork;
                    }
                    if (isDoNotWorkWithAgain) {
                        break;
                    }

                }
            } catch (Exception e) {
            }
        }
        return isDoNotWorkWithAgain;
    }

    public static boolean hasOverlappingEvent(long mLowerBound, long mUpperBound, int engiId, String event_uuid) {
        boolean overlap = false;

        // Bounds are epoch milliseconds. An upper bound below the lower bound throws here, outside
        // the try, so the caller receives the exception.
        Interval currentInterval = new Interval(mLowerBound, mUpperBound);
        String exactTimeDiaryEventView = DiaryViews.getExacttimeDiaryEventView();
        View view = GeneralMethods.getDatabase().getExistingView(exactTimeDiaryEventView);
        Query query = view.createQuery();
            List tess = new ArrayList();
            tess.add(engiId);
            query.setKeys(tess);
            // Run the query.
            QueryEnumerator result = null;
            try {
                result = query.run();

                // Rows are keyed by engineer id. Only rows that are not all-day and whose
                // lengthofevent is 0 (missing, non-numeric types, or literally 0) are compared.
                // Any event with a non-zero length is never treated as overlapping.
                for (Iterator it = result; it.hasNext(); ) {
                    QueryRow row = (QueryRow) it.next();
                    Map<String, Object> properties = row.getDocument().getProperties();
                    boolean allDay = (boolean) properties.get("allDay");
                    if (allDay == true) continue;

                    Object engineer = properties.get("engineerid");
                    int engineer_id = 0;
                    if (engineer instanceof String) {
                        engineer_id = Integer.parseInt((String) engineer);
                    }
                    if (engineer instanceof Integer) {
                        engineer_id = (Integer) properties.get("createdById");
                    }

                    if (engiId == engineer_id) {
                        Object lengthOfEvent = properties.get("lengthofevent");
                        int length = 0;
                        if (lengthOfEvent instanceof String) {
                            length = Integer.parseInt(lengthOfEvent.toString());
                        }
                        if (lengthOfEvent instanceof Integer) {
                            length = (Integer) lengthOfEvent;
                        }
                        if(length == 0) {
                            String user_uuid = (String) properties.get("user_uuid");

                            Map<String, Object> fromDate = (Map<String, Object>) properties.get("fromdatetime");
                            Map<String, Object> toDate = (Map<String, Object>) properties.get("todatetime");
                            // Stored dates are parsed in the device's default time zone, so both
                            // sides of the comparison share that zone only if the bounds were
                            // built the same way.
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date dateFromDate = parser.parse((String) fromDate.get("date"));
                            DateTime from_date = new DateTime(dateFromDate);

                            Date dateDoDate = parser.parse((String) toDate.get("date"));
                            DateTime to_date = new DateTime(dateDoDate);
                            DateTime dateTime1 = from_date;
                            DateTime dateTime2 = to_date;

                            try {
                                // Joda intervals are half-open, so events that only touch do not
                                // overlap. For example, 09:00-10:00 against 10:00-11:00 gives
                                // false. An end before the start throws here, is logged, and the
                                // scan moves on to the next row.
                                Interval previousInterval = new Interval(dateTime1, dateTime2);
                                String uuid = (String) properties.get("uuid");
                                // Skipping the row with the same uuid stops an event being edited
                                // from clashing with its own stored copy. The first clash found
                                // ends the scan.
                                if (previousInterval.overlaps(currentInterval) && !event_uuid.equals((uuid))) {
                                    overlap = true;
                                    return overlap;
                                }
                            } catch (Exception e) {
                                Log.d("DBhelper", "Error getting on check event overlap");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure or a missing allDay or date field ends the whole scan, and the
                // method then reports no overlap.
                Log.d("DBhelper", "Error getting on date convertion");
            }
        return overlap;
    }

    /**
     * Writes into the caller's map and returns that same map. Existing keys are overwritten, and
     * null arguments are stored as null values.
     */
    public static Map<String, Object> putJobFields(String jobuuid, String prop_uuid, String cont_uuid, String description, String template_uuid, String engineernotes, Boolean isjobservice, ArrayList servicetypes, String quotedamount, String ponumber, String priority, String invoicecategory_uuid, String additional_uuid, String usergroup_uuid, String accessmethod, String accessnotes, Map<String, Object> jobfields) {
        jobfields.put("uuid", jobuuid);
        jobfields.put("property_uuid", prop_uuid);
        jobfields.put("contact_uuid", cont_uuid);
        jobfields.put("descriptionText", description);
        jobfields.put("jobdescriptiontemplate_uuid", template_uuid);
        jobfields.put("engineernotes", engineernotes);
        jobfields.put("isjobservice", isjobservice);
        jobfields.put("servicetype_uuids", servicetypes);
        jobfields.put("quotedamount", quotedamount);
        jobfields.put("ponumber", ponumber);
        jobfields.put("priority", priority);
        jobfields.put("invoicecategory_uuid", invoicecategory_uuid);
        jobfields.put("additionalcontact_uuid", additional_uuid);
        jobfields.put("usergroup_uuid", usergroup_uuid);
        jobfields.put("workaddressaccessmethod", accessmethod);
        jobfields.put("accessnotes", accessnotes);
        return jobfields;
    }

    public static PartandPriceDetailsResponse.Partsandprices getPartAndPrice(int partID, Context mContext) {
        APIService mAPIService = APIUtils.getAPIService();
        Call<PartandPriceDetailsResponse> partDetailCall;
        PartandPriceDetailsResponse.Partsandprices parts = null;
        String token = GeneralMethods.getPreference(mContext, "token");
        if (token != null) {
            // This path uses getServer() with its own API prefix, not getServerApi().
            String PART_URL = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices/" + partID;
            PART_URL = PART_URL + "?token=" + token;
            try {
                // As above, this lets execute() block on the calling thread, and it leaves that
                // thread's StrictMode policy relaxed afterwards.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                partDetailCall = mAPIService.getPartnameById(PART_URL);
                Response<PartandPriceDetailsResponse> response = partDetailCall.execute();
                PartandPriceDetailsResponse responseNotes = response.body();
                if (responseNotes != null) {
                    // Only the first part in the response is returned. The result is null with no
                    // token, an empty body, an empty list or a failed call.
                    if (responseNotes.getPartsandprices().size() != 0) {
                        parts = responseNotes.getPartsandprices().get(0);
                    }
                }

            } catch (Exception e) {
                Log.d("getpartnamebyID", e.getMessage());
            }
        }
        return parts;
    }
    /**
     * Fills the given map in place and returns it. Keys already present are replaced.
     */
    public static HashMap<String, Object> putTodoFields(String todouuid, String relateduuid, String property_uuid, int todoid, String details, HashMap<String, Object> todoFields) {
        todoFields.put("uuid", todouuid);
        todoFields.put("related_uuid", relateduuid);
        todoFields.put("property_uuid", property_uuid);
        todoFields.put("todoid", todoid);
        todoFields.put("descriptionText", details);

        return todoFields;
    }

    public static boolean isOverlapEventsEnabled() {
        boolean isOverlapEventsEnabled = false;
        View view = App.getDatabase().getView(DiaryViews.getDiaryViews());
        com.couchbase.lite.Query query = view.createQuery();
        List<Object> list = new ArrayList<>();
        list.add(Types.DIARYSETTINGS.toString());
        query.setKeys(list);
        try {
            QueryEnumerator result = query.run();
            // Only the first diary-settings row is read. An empty result gives null here, and the
            // method then returns false.
            QueryRow row = result.next();
            if (row != null) {
                Object overlapevents = row.getDocument().getProperties().get("overlapevents");
                // The flag may be a String, an Integer (only 1 counts) or a Boolean. Any other
                // type means disabled.
                if (overlapevents instanceof String) {
                    isOverlapEventsEnabled = Boolean.parseBoolean((String) overlapevents);
                }
                if (overlapevents instanceof Integer) {
                    isOverlapEventsEnabled = ((Integer) overlapevents).equals(new Integer(1));
                }
                if (overlapevents instanceof Boolean) {
                    isOverlapEventsEnabled = (Boolean) overlapevents;
                }
            }
        } catch (Exception e) {
            Log.d("DBHelper", "Error getting on diarysettings view");
        }

        return isOverlapEventsEnabled;
    }

    /**
     * Fills the given map in place and returns it. The region is stored under
     * settings_stateprovinceuuid.
     */
    public static HashMap<String, Object> putCustomerFields(String custom_uuid, String name, String surname, String companyname, String line1, String line2,
                                                            String line3, String county, String town, String postcode, String title_uuid, String region, HashMap<String, Object> customerFields) {
        customerFields.put("uuid", custom_uuid);
        customerFields.put("name", name);
        customerFields.put("surname", surname);
        customerFields.put("companyname", companyname);
        customerFields.put("addressline1", line1);
        customerFields.put("addressline2", line2);
        customerFields.put("addressline3", line3);
        customerFields.put("county", county);
        customerFields.put("town", town);
        customerFields.put("postcode", postcode);
        customerFields.put("title_uuid", title_uuid);
        customerFields.put("settings_stateprovinceuuid", region);
        return customerFields;
    }

    public static List<QueryRow> getRowsByType(QueryEnumerator res_all_dates, String type) {
        List<QueryRow> allrows = new ArrayList<>();
        Map<Integer, QueryRow> records = new TreeMap<>();
        Integer count = new Integer("0");
        for (Iterator it = res_all_dates; it.hasNext(); ) {
            QueryRow row = (QueryRow) it.next();
            Object deleted = row.getDocument().getProperties().get("deleted");
            Object rowtype = row.getDocument().getProperty("type");
            Integer idx = 0;

            // Every row must carry both deleted and type, because toString() is called on them
            // outside the inner try. Deleted rows and rows of another type are left out.
            if (!GeneralMethods.isTrue(deleted.toString()) && type.equalsIgnoreCase(rowtype.toString())) {

                try {
                    List arr = (List) row.getKey();
                    // For these five types, rows keep their enumeration order and are keyed 0, 1,
                    // 2 and so on. All other types are ordered by the second element of the view
                    // key.
                    if (nullToEmpty(type).equals(Types.APPLIANCE_GROUPS.toString()) ||
                            nullToEmpty(type).equals(Types.APPLIANCE_MAKES.toString()) ||
                            nullToEmpty(type).equals(Types.APPLIANCE_MODEL.toString()) ||
                            nullToEmpty(type).equals(Types.INDUSTRIES.toString()) ||
                            nullToEmpty(type).equals(Types.CATEGORIES.toString())) {
                        records.put(count, row);
                        count++;
                    } else {
                        // Rows of the other types with a null key are left out of the result.
                        if (arr != null) {
                            if (arr.get(1) instanceof String) {
                                idx = Integer.parseInt((String) arr.get(1));
                            }
                            if (arr.get(1) instanceof Integer) {
                                idx = (Integer) arr.get(1);
                            }
                            try {
                                // A clash moves the row up by one place only. For example, keys
                                // "3" and 3 place the first row at 3 and the second at 4. If 4 is
                                // also taken, the later row replaces the one stored there.
                                if (records.containsKey(idx)) {
                                    idx = idx + 1;
                                }
                            } catch (Exception e) {
                                Log.d("LivequeryAdapter", e.getMessage());
                            }
                            records.put(idx, row);
                        }
                    }
                } catch (Exception e) {
                    Log.d("LivequeryAdapter", "Error getting on queryrows");
                }
            }
        }
        // TreeMap iteration returns the rows in ascending key order.
        for (Integer x : records.keySet()) {
            allrows.add(records.get(x));
        }
        return allrows;
    }

    public static boolean hasSupplierRecordsForCreditorDays(String supplierUuid) {
        String mViewName = SystemSettingsViews.getSupplierRecordsByCreditordaysType();
        View view = App.getDatabase().getExistingView(mViewName);
        Query query = view.createQuery();
        List<Object> list = new ArrayList<>();
        list.add(supplierUuid);
        query.setKeys(list);
        try {
            QueryEnumerator result = query.run();
            // The result is true when at least one supplier record matches the uuid key.
            return result.getCount() > 0;
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            // A failed query is reported as having records, so callers act as if the supplier is
            // in use.
            return true;
        }
    }

    /**
     * Fills the given map in place and returns it. Telephones are stored as given.
     */
    public static HashMap<String, Object> putContactFields(String uuid, String related_uuid, int main_contact, String title_uuid, String first_name, String surname, String email, Map<String, List> telephones, HashMap<String, Object> contactfields) {
        contactfields.put("uuid", uuid);
        contactfields.put("related_uuid", related_uuid);
        contactfields.put("maincontact", main_contact);
        contactfields.put("title_uuid", title_uuid);
        contactfields.put("name", first_name);
        contactfields.put("surname", surname);
        // The email is stored nested as {"value": email}, not as a plain string.
        Map<String, Object> emailvalue = new HashMap<>();
        emailvalue.put("value", email);
        contactfields.put("email", emailvalue);
        contactfields.put("telephones", telephones);
        return contactfields;
    }

    public static ArrayList<User> getDiaryUsers(QueryEnumerator diaryrow, Context mContext) {
        try {
            // Without the ViewAllDiaries permission, only the signed-in user is returned and
            // diaryrow is ignored. If that path throws, the full list below is built instead.
            if (mContext != null && !PermissionsHelper.hasPermission(mContext, "ViewAllDiaries")) {
                ArrayList<User> allusers = new ArrayList<>();
                int userid = Integer.parseInt(GeneralMethods.getPreference(mContext, "userId"));
                User user = getDiaryUser(userid);
                allusers.add(user);
                return allusers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<User> allusers = new ArrayList<>();
        if (diaryrow != null) {
            if (diaryrow.hasNext()) {
                // Only the first diary-settings row is used.
                Document diarysettings = diaryrow.next().getDocument();
                if (diarysettings != null) {
                    Map<String, Object> diarysettngsproperties = diarysettings.getProperties();
                    if (diarysettngsproperties != null) {
                        try {
                            Object usersonview = diarysettngsproperties.get("users_list");
                            Map<String, Object> map;
                            // users_list must be a TreeMap or a LinkedHashMap. Any other map type
                            // yields an empty list.
                            if (usersonview instanceof TreeMap) {
                                map = (TreeMap<String, Object>) usersonview;
                            } else if (usersonview instanceof LinkedHashMap) {
                                map = (LinkedHashMap<String, Object>) usersonview;
                            } else {
                                map = null;
                            }

                            if (map != null) {
                                Collection<Object> collection = null;
                                if (map != null) {
                                    collection = map.values();
                                }
                                for (Object value : collection) {
                                    Map<String, Object> map1 = null;

                                    map1 = (Map<String, Object>) value;

                                    boolean boxchecked = GeneralMethods.isTrue((String) map1.get("checked"));
                                    int user_id = GeneralMethods.toInt(map1.get("userid"));

                                    try {
                                        String allusersonview = DiaryViews.getDiaryViews();
                                        View view = App.getDatabase().getView(allusersonview);
                                        com.couchbase.lite.Query user_query = view.createQuery();
                                        ArrayList keys = GeneralMethods.getIdQueryKeys(user_id, DiaryViews.usersOnDiaryView);
                                        user_query.setKeys(keys);
                                        // Run the query.
                                        QueryEnumerator user_result_enum = null;
                                        try {
                                            user_result_enum = user_query.run();
                                        } catch (CouchbaseLiteException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        User user;
                                        // Only entries marked checked produce a User.
                                        if (boxchecked) {
                                            while (user_result_enum.hasNext()) {
                                                user = new User("", "", "", "", 0, 0, "", 0, 0);
                                                QueryRow user_next_enum = user_result_enum.next();

                                                Map<String, Object> userProperties = null;
                                                userProperties = user_next_enum.getDocument().getProperties();

                                                Boolean appearondiary = true;
                                                try {
                                                    appearondiary = GeneralMethods.toBoolean(userProperties.get("appearondiary"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Users hidden from the diary are skipped. If the
                                                // flag cannot be read, the user is shown.
                                                if (appearondiary == true) {

                                                    String uuid = (String) userProperties.get("uuid");
                                                    String first_name = (String) userProperties.get("name");
                                                    String userName = (String) userProperties.get("username");
                                                    String surname = (String) userProperties.get("surname");
                                                    String diarycolor = (String) userProperties.get("colourondiary");
                                                    String usergroup_uuid = (String) userProperties.get("settingsusergroups_uuid");
                                                    String usergroup_id = String.valueOf(userProperties.get("settingsusergroupsid"));

                                                    try {
                                                        if (diarycolor != null) {
                                                            // Unknown colour keys leave the colour set by the
                                                            // User constructor. A missing key uses the default
                                                            // event colour.
                                                            String getColourFromKey = Constants.eventColours.get(diarycolor);
                                                            if (getColourFromKey != null) {
                                                                user.setDiarycolor(Color.parseColor(getColourFromKey));
                                                                user.setDiarycolorhex(getColourFromKey);
                                                            }
                                                        } else {
                                                            String getColourFromKey = Constants.eventColours.get("cs-event-colour-default");
                                                            user.setDiarycolor(Color.parseColor(getColourFromKey));
                                                            user.setDiarycolorhex(getColourFromKey);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // assign the userpreference setting for that user
                                                    try {
                                                        if (user.getUser_id() == Integer.parseInt(GeneralMethods.getPreference(mContext, "userId"))) {
                                                            // Missing past_events or future_events default to 30
                                                            // days.
                                                            int past = userProperties.get("past_events") != null ? (int) userProperties.get("past_events") : 30;
                                                            int future = userProperties.get("future_events") != null ? (int) userProperties.get("future_events") : 30;
                                                            user.setDays_past(past);
                                                            user.setDays_future(future);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        user.setBoxchecked(boxchecked);
                                                        user.setSelected(boxchecked);
                                                        user.setUuid(uuid);
                                                        user.setFirstname(first_name);
                                                        user.setUsername(userName);
                                                        user.setSurname(surname);
                                                        user.setUser_id(user_id);
                                                        user.setUsergroup_uuid(usergroup_uuid);
                                                        user.setUsergroup_id(usergroup_id);
                                                        user.setDiary_position(0);
                                                        if (!allusers.contains(user)) {
                                                            allusers.add(user);
                                                        }
                                                        // At most one User is added per users_list entry:
                                                        // the first matching row that appears on the diary.
                                                        break;
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception s) {
                            s.printStackTrace();
                        }

                    }
                }
            }
        }
        return allusers;
    }

    public static HashMap<String, Object> getCompletionStatus(String jobuuid) {
        HashMap<String, Object> completionstatus = new HashMap<>();
        Boolean isjobcompletedstatus = false;
        try {
            // An empty or null uuid returns an empty map, and so does any failure while reading
            // the document. Callers must handle absent keys.
            if (!nullToEmpty(jobuuid).equals("")) {
                Map<String, Object> jobfields = GeneralMethods.getDocumentProperties(jobuuid);
                // A status of "completed" or a true completed flag counts as complete. A missing
                // or non-boolean completed flag counts as false.
                String status = (String) jobfields.get("status");
                String completed_reason = (String) jobfields.get("completedreason");
                boolean completed = false;
                try {
                    completed = ((boolean) jobfields.get("completed"));
                } catch (Exception e) {

                }
                if (nullToEmpty(status).equals("completed") || completed == true) {
                    isjobcompletedstatus = true;
                }
                completionstatus.put("completed_reason", completed_reason);
                completionstatus.put("isJobCompletedStatus", isjobcompletedstatus);
            }
        } catch (Exception e) {
        }

        return completionstatus;
    }

    /**
     * Fills the given map in place and returns it. VAT and credit-terms keys come from
     * DBModel.SupplierDetails, so they follow that class.
     */
    public static HashMap<String, Object> putSupplierFields(String supplier_uuid, String supplier_contact, String supplier_line1, String supplier_line2, String supplier_line3, String supplier_county, String supplier_town, String supplier_postcode, String supplier_vat_reg, String supplier_credit_terms_uuid, String supplier_name, String supplier_region, HashMap<String, Object> supplierfields) {
        supplierfields.put("uuid", supplier_uuid);
        supplierfields.put("primary_contact_uuid", supplier_contact);
        supplierfields.put("addressline1", supplier_line1);
        supplierfields.put("addressline2", supplier_line2);
        supplierfields.put("addressline3", supplier_line3);
        supplierfields.put("county", supplier_county);
        supplierfields.put("town", supplier_town);
        supplierfields.put("postcode", supplier_postcode);
        supplierfields.put(DBModel.SupplierDetails.vatRegKey, supplier_vat_reg);
        supplierfields.put(DBModel.SupplierDetails.creditTermsUuidKey, supplier_credit_terms_uuid);
        supplierfields.put("supplier_name", supplier_name);
        supplierfields.put("settings_stateprovinceuuid", supplier_region);
        return supplierfields;
    }

    public static String getDocumentName(Context mContext, String itemuuid) {
        // The result is "" when no document exists and null when the document has no name.
        String filename = "";
        Document document = App.getDatabase().getExistingDocument(itemuuid);
        if (document != null) {
            try {
                Map<String, Object> documentFields = document.getProperties();
                if (documentFields != null) {
                    String name = (String) documentFields.get("name");
                    filename = name;
                }
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
        }
        return filename;
    }


}
