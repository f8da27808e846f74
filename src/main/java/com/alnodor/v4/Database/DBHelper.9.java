package com.alnodor.v4.Database;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;
import com.alnodor.v4.App;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Picklist.Activities.Model.ErrorResponse;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import e.e.e.f_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class DBHelper {

    /**
     * Builds the diary entry for one user, marked selected and checked, with diary position 1 and
     * a 30-day window by default. If the query fails or no row has appearondiary set, it returns
     * the placeholder User with empty strings and zeros.
     */
    public static User getDiaryUser(int user_id) {
        //--------GET DIARY VIEW--------//
        String viewName = DiaryViews.getDiaryViews();
        com.couchbase.lite.View view = App.getDatabase().getView(viewName);

        /** Prepare User object*/
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeIntStringKey(user_id, DiaryViews.usersOnDiaryView));
        Document document;
        List<Object> rowItems = new ArrayList<>();
        User diaryUserItemBean = new User("", "", "", "", 0, 0, "", 0, 0);
        Map<String, Object> props = null;
        QueryEnumerator queryRows = null;
        try {
            // On failure queryRows stays null and the placeholder User is returned.
            queryRows = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != queryRows) {
            while (queryRows.hasNext()) {
                QueryRow row = queryRows.next();
                document = row.getDocument();
                props = document.getProperties();
                try {
                    // If the flag cannot be read, the exception is swallowed and the row is not
                    // skipped, so it is used as the diary user.
                    if (!GeneralMethods.asBoolean(props.get("appearondiary"))) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String uuid = ((String) props.get("uuid"));
                String firstname = ((String) props.get("name"));
                String username = ((String) props.get("username"));
                String surname = ((String) props.get("surname"));
                String color = ((String) props.get("colourondiary"));
                String usergroupUuid = (String) props.get("settingsusergroups_uuid");
                // String.valueOf turns a missing settingsusergroupsid into the text "null", not a
                // null reference.
                String usergroupId = String.valueOf(props.get("settingsusergroupsid"));
                try {
                    // Only a missing colourondiary falls back to the default colour. A name that
                    // has no entry in eventColours leaves the colour fields as the constructor set
                    // them. An unparsable hex value throws inside Color.parseColor and is caught
                    // below with the same result.
                    if (null != color) {
                        String clr = Constants.eventColours.get(color);
                        if (null != clr) {
                            diaryUserItemBean.setDiarycolor(Color.parseColor(clr));
                            diaryUserItemBean.setDiarycolorhex(clr);
                        }
                    } else {
                        String clr = Constants.eventColours.get("cs-event-colour-default");
                        diaryUserItemBean.setDiarycolor(Color.parseColor(clr));
                        diaryUserItemBean.setDiarycolorhex(clr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int days_past = 30;
                int days_future = 30;
                // past_events and future_events must be stored as Integer. Any other numeric type
                // throws ClassCastException, which is not caught in this method.
                if (props.get("past_events") != null) {
                    days_past = (int) props.get("past_events");
                }
                if (props.get("future_events") != null) {
                    days_future = (int) props.get("future_events");
                }
                diaryUserItemBean.setDays_past(days_past);
                diaryUserItemBean.setDays_future(days_future);

                diaryUserItemBean.setBoxchecked(true);
                diaryUserItemBean.setSelected(true);
                diaryUserItemBean.setUuid(uuid);
                diaryUserItemBean.setFirstname(firstname);
                diaryUserItemBean.setUsername(username);
                diaryUserItemBean.setSurname(surname);
                // The id comes from the argument, not from the document, so it matches the key
                // that was queried.
                diaryUserItemBean.setUser_id(user_id);
                diaryUserItemBean.setUsergroup_id(usergroupId);
                diaryUserItemBean.setUsergroup_uuid(usergroupUuid);
                diaryUserItemBean.setDiary_position(1);

                // Only the first row with appearondiary set is used.
                break;
            }
        }
        return diaryUserItemBean;
    }

    /**
     * Writes into the caller's map and returns that same map. Keys not listed here are kept, and
     * null arguments are stored as null values.
     */
    public static HashMap<String, Object> buildCustomerProperties(String uuid,
                                                                  String primary_contact_uuid,
                                                                  String customertype_uuid,
                                                                  String addressline1,
                                                                  String addressline2,
                                                                  String addressline3,
                                                                  String county,
                                                                  String town,
                                                                  String postcode,
                                                                  String advertisingtype_uuid,
                                                                  String customer_name,
                                                                  String settings_stateprovinceuuid,
                                                                  HashMap<String, Object> objectHashMap) {
        objectHashMap.put("uuid", uuid);
        objectHashMap.put("primary_contact_uuid", primary_contact_uuid);
        objectHashMap.put("customertype_uuid", customertype_uuid);
        objectHashMap.put("addressline1", addressline1);
        objectHashMap.put("addressline2", addressline2);
        objectHashMap.put("addressline3", addressline3);
        objectHashMap.put("county", county);
        objectHashMap.put("town", town);
        objectHashMap.put("postcode", postcode);
        objectHashMap.put("advertisingtype_uuid", advertisingtype_uuid);
        objectHashMap.put("customer_name", customer_name);
        objectHashMap.put("settings_stateprovinceuuid", settings_stateprovinceuuid);
        return objectHashMap;
    }

    /**
     * Fills the caller's map in place. The telephones map is stored by reference.
     */
    public static HashMap<String, Object> buildContactProperties(String uuid,
                                                                 String related_uuid,
                                                                 boolean maincontact,
                                                                 String title_uuid,
                                                                 String name,
                                                                 String surname,
                                                                 String companyname,
                                                                 String _email,
                                                                 Map<String, List> telephones,
                                                                 HashMap<String, Object> objectHashMap) {
        objectHashMap.put("uuid", uuid);
        objectHashMap.put("related_uuid", related_uuid);
        objectHashMap.put("maincontact", maincontact);
        objectHashMap.put("title_uuid", title_uuid);
        objectHashMap.put("name", name);
        objectHashMap.put("surname", surname);
        objectHashMap.put("companyname", companyname);
        // The email is stored as a nested map holding the address under "value", not as a plain
        // string.
        Map<String, String> email = new HashMap<>();
        email.put("value", _email);
        objectHashMap.put("email", email);
        objectHashMap.put("telephones", telephones);
        return objectHashMap;
    }

    /**
     * The diary view must already be registered, because getExistingView does not create it.
     * Returns null if the query throws.
     */
    public static QueryEnumerator getDiaryPreferences(Context context) {
        //--------GET DIARY VIEW--------//
        String viewName = DiaryViews.getDiaryViews();
        com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
        // The user id is read as a string preference and paired with the DIARYPREFERENCES type
        // name to form the query key.
        String userId = GeneralMethods.getPreferenceString(context, "userId");
        List<Object> rowItems = new ArrayList<>();

        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(userId, Types.DIARYPREFERENCES.toString()));

        QueryEnumerator queryRows = null;
        try {
            queryRows = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return queryRows;
    }

    /**
     * Fills the caller's map in place, like buildContactProperties, but with a position field
     * instead of maincontact and companyname.
     */
    public static HashMap<String, Object> buildContactPositionProperties(String uuid,
                                                                         String related_uuid,
                                                                         String title_uuid,
                                                                         String position,
                                                                         String name,
                                                                         String surname,
                                                                         String _email,
                                                                         Map<String, List> telephones,
                                                                         HashMap<String, Object> objectHashMap) {
        objectHashMap.put("uuid", uuid);
        objectHashMap.put("related_uuid", related_uuid);
        objectHashMap.put("title_uuid", title_uuid);
        objectHashMap.put("position", position);
        objectHashMap.put("name", name);
        objectHashMap.put("surname", surname);
        Map<String, String> email = new HashMap<>();
        email.put("value", _email);
        objectHashMap.put("email", email);
        objectHashMap.put("telephones", telephones);
        return objectHashMap;
    }

    /**
     * Writes into the caller's map and returns it. Keys not listed here are left unchanged.
     */
    public static HashMap<String, Object> buildPropertyProperties(String uuid,
                                                                  String primary_contact_uuid,
                                                                  String addressline1,
                                                                  String addressline2,
                                                                  String addressline3,
                                                                  String county,
                                                                  String town,
                                                                  String postcode,
                                                                  String branchoffice_uuid,
                                                                  String parentproperty_uuid,
                                                                  String landlord_uuid,
                                                                  String customer_name,
                                                                  String settings_stateprovinceuuid,
                                                                  HashMap<String, Object> objectHashMap) {
        objectHashMap.put("uuid", uuid);
        objectHashMap.put("primary_contact_uuid", primary_contact_uuid);
        objectHashMap.put("addressline1", addressline1);
        objectHashMap.put("addressline2", addressline2);
        objectHashMap.put("addressline3", addressline3);
        objectHashMap.put("county", county);
        objectHashMap.put("town", town);
        objectHashMap.put("postcode", postcode);
        objectHashMap.put("branchoffice_uuid", branchoffice_uuid);
        objectHashMap.put("parentproperty_uuid", parentproperty_uuid);
        objectHashMap.put("landlord_uuid", landlord_uuid);
        objectHashMap.put("customer_name", customer_name);
        objectHashMap.put("settings_stateprovinceuuid", settings_stateprovinceuuid);
        return objectHashMap;
    }


    /**
     * Returns the addedbyuser entries first, in their given order, then users from the diary view
     * that are not already present. Without the ViewAllDiaries permission, the current user is
     * added in place of the view results. A null context skips the permission check. A supplied
     * queryRows is read to its end and cannot be iterated again.
     */
    public static ArrayList<User> getDiaryUsers(QueryEnumerator queryRows, Context context, ArrayList<User> addedbyuser) {
        ArrayList<User> rowItems = new ArrayList<>();
        Document document;
        Set<String> diaryUsersId = new HashSet<>();
        // NEED TO CHECK WHICH ARE USERS THAT IS ALREADY IN THE LIST.
        for (User userAdded : addedbyuser) {
            diaryUsersId.add(userAdded.getUuid());
        }
        if (addedbyuser.size() > 0) {
            rowItems.addAll(addedbyuser);
        }
        try {
            // CHECK THE PERMISSION OF THE USER, IF IT HAS THE ABILITY TO CHECK ALL THE SCHEDULERS, THEN WE WILL SHOW ALL THE USERS, BUT IF IT HAS NOT THEN WE ONLY SHOW THE CURRENT USER.
            // WITHOUT A CONTEXT THE PERMISSION IS NOT CHECKED.
            boolean canReadViewAlldiaries = true;
            if (null != context) {
                canReadViewAlldiaries = PermissionsHelper.canRead(context, "ViewAllDiaries");
            }
            if (!canReadViewAlldiaries) {
                // A missing or non-numeric userId preference makes parseInt throw. The catch below
                // then carries on and lists every diary user.
                rowItems.add(DBHelper.getDiaryUser(Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"))));
                // This result may repeat the current user if it is already in addedbyuser.
                return rowItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--------GET DIARY VIEW--------//
        String viewName = DiaryViews.getDiaryViews();
        com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);

        /** Prepare User object*/
        Map<String, Object> props = null;
        Query query;
        // The view is queried only when no rows were passed in, so a caller can supply a
        // pre-filtered enumerator.
        if (null == queryRows) {
            try {
                query = view.createQuery();
                query.setKeys(GeneralMethods.makeStringKey(DiaryViews.usersOnDiaryNoKeyView));
                queryRows = query.run();
            } catch (Exception ex) {

                ex.printStackTrace();
                // If the view or query is unavailable, only the addedbyuser entries are returned.
                return rowItems;
            }
        }

        int position = 0;
        try {
            while (queryRows.hasNext()) {
                QueryRow row = queryRows.next();
                document = row.getDocument();
                User diaryUserItemBean = new User("", "", "", "", 0, 0, "", 0, 0);
                props = document.getProperties();
                try {
                    if (!GeneralMethods.asBoolean(props.get("appearondiary"))) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String uuid = ((String) props.get("uuid"));
                    String firstname = ((String) props.get("name"));
                    String username = ((String) props.get("username"));
                    String surname = ((String) props.get("surname"));
                    String usergroupUuid = (String) props.get("settingsusergroups_uuid");
                    String usergroupId = String.valueOf(props.get("settingsusergroupsid"));
                    Object color = props.get("colourondiary");
                    try {
                        if (null != color) {
                            String clr = Constants.eventColours.get(color.toString());
                            if (null != clr) {
                                diaryUserItemBean.setDiarycolor(Color.parseColor(clr));
                                diaryUserItemBean.setDiarycolorhex(clr);
                            }
                        } else {
                            String clr = Constants.eventColours.get("cs-event-colour-default");
                            diaryUserItemBean.setDiarycolor(Color.parseColor(clr));
                            diaryUserItemBean.setDiarycolorhex(clr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The default window here is 999 days each way, wider than the 30 days used
                    // for a single diary user.
                    int days_past = 999;
                    int days_future = 999;
                    try {
                        if (props.get("past_events") != null) {
                            days_past = (int) props.get("past_events");
                        }
                        if (props.get("future_events") != null) {
                            days_future = (int) props.get("future_events");
                        }
                        diaryUserItemBean.setDays_past(days_past);
                        diaryUserItemBean.setDays_future(days_future);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Users listed from the view start unselected, unlike the single user built by
                    // getDiaryUser.
                    diaryUserItemBean.setBoxchecked(false);
                    diaryUserItemBean.setSelected(false);
                    diaryUserItemBean.setUuid(uuid);
                    diaryUserItemBean.setFirstname(firstname);
                    diaryUserItemBean.setUsername(username);
                    diaryUserItemBean.setSurname(surname);

                    diaryUserItemBean.setDiary_position(position);
                    diaryUserItemBean.setUsergroup_id(nullToEmpty(usergroupId));
                    diaryUserItemBean.setUsergroup_uuid(nullToEmpty(usergroupUuid));
                    // The id is set before the duplicate check, so a row whose "id" is missing or
                    // not stored as an Integer throws here, is caught below and never reaches the
                    // list.
                    diaryUserItemBean.setUser_id((int) props.get("id"));
                    // Deduplication is by uuid and the first one seen wins, so entries from
                    // addedbyuser always beat query rows. A HashSet holds one null, so only the
                    // first row with no uuid is kept.
                    if (!diaryUsersId.contains(uuid)) {
                        rowItems.add(diaryUserItemBean);
                        diaryUsersId.add(uuid);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only rows that pass the appearondiary check reach this line, so duplicates and
                // rows that failed while being built still use up a position. For example, if the
                // second of three shown rows repeats a uuid from addedbyuser, the added rows get
                // positions 0 and 2.
                position++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowItems;
    }

    /**
     * Writes into the caller's map and returns it. Keys not listed here are left unchanged.
     */
    public static Map<String, Object> buildCompanyProperties(String uuid,
                                                             String companyregistration,
                                                             String taxnumber,
                                                             String gasregistration,
                                                             String oilregistration,
                                                             String electricregistration,
                                                             String nationalassociation,
                                                             String electricalselfassessment,
                                                             Map<String, Object> objectHashMap) {
        objectHashMap.put("uuid", uuid);
        objectHashMap.put("companyregistration", companyregistration);
        objectHashMap.put("taxnumber", taxnumber);
        objectHashMap.put("gasregistration", gasregistration);
        objectHashMap.put("oilregistration", oilregistration);
        objectHashMap.put("electricregistration", electricregistration);
        objectHashMap.put("nationalassociation", nationalassociation);
        objectHashMap.put("electricalselfassessment", electricalselfassessment);
        return objectHashMap;
    }

    /**
     * Does nothing when the database or documentId is null, or when no document exists with that
     * id.
     */
    public static boolean moveDocumentToRecyclingBin(String documentId, final Context context) {
        Document document = null;
        if (null != App.getDatabase() && null != documentId) {
            document = App.getDatabase().getExistingDocument(documentId);
        }
        if (null != document) {
            try {
                // Couchbase Lite may call the updater more than once if a revision conflict
                // occurs, so this block must give the same result when repeated. Setting the flag
                // to 1 and overwriting with putAll meets that.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> props = newRevision.getUserProperties();
                        if (null != props) {
                            String type = (String) props.get("type");
                            // Only the file document types get the recyclingbin flag. Every type
                            // still gets its sync metadata refreshed below.
                            if (Types.FILES.toString().equals(type) || Types.CUSTOMERFILES.toString().equals(type) || Types.SUPPLIERFILES.toString().equals(type) ||
                                    Types.ESTIMATEFILES.toString().equals(type) || Types.JOBFILES.toString().equals(type)) {
                                props.put("recyclingbin", 1);
                            }
                        }
                        // Sync metadata is applied after the recycling flag, so its keys overwrite
                        // any of the same name in the document.
                        props.putAll(DBHelper.buildSyncMetadata(context, true, true));

                        newRevision.setUserProperties(props);
                        return true;
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The message is chosen in order of precedence. A host-resolution failure comes first, then
     * the fixed text for some status codes, then action-specific text for 400, then the server's
     * parsed message, and finally the raw error body.
     */
    public static void showResponseError(String action, Context context, Response response) {
        String errorMsg;
        // The host-resolution check must run first. With no connection there is no useful status
        // code or body to read.
        if (response.message().contains("unable to resolve host")) {
            Toast.makeText(context, context.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
        } else {
            try {
                int httpErrorCode = response.code();
                // The error body can be read only once, so the text is kept in errorMsg and reused
                // as the fallback message.
                errorMsg = response.errorBody().string();
                ErrorResponse errorResponse = null;
                try {
                    // If this step throws, errorMsg keeps the raw body and errorResponse stays
                    // null. The 400 branch below then throws on getError and keeps that raw body.
                    errorResponse = new f_2().k(errorMsg, ErrorResponse.class);
                    errorMsg = errorResponse.getError().getErrorMsg();
                } catch (Exception e) {
                    // keep the raw error body as the message
                }
                // For 401, 404 and 500 the fixed text replaces whatever the server sent. Any other
                // status, such as 403, shows the parsed or raw message.
                switch (httpErrorCode) {
                    case 401:
                        errorMsg = "401 Unauthorized";
                        break;
                    case 404:
                        errorMsg = "404 error. Resource not found";
                        break;
                    case 500:
                        errorMsg = "500 internal server error";
                        break;
                    case 400:
                        try {
                            // Error codes are scoped by action, and the same number means
                            // different things. For example, 11 is a missing part for
                            // mob_get_part_availability_location but blank fields for
                            // mob_stocks_markasavailables. A code with no case keeps the message
                            // already read.
                            int mobileApiErrorCode = errorResponse.getError().getErrorCode();
                            if (action.equals("mob_get_part_availability_location")) {
                                switch (mobileApiErrorCode) {
                                    case 11:
                                        errorMsg = "Some of the parts does not exist on the system";
                                        break;
                                }
                            } else if (action.equals("mob_pickup")) {
                                switch (mobileApiErrorCode) {
                                    case 25:
                                        errorMsg = "Engineer is not assosiated with the picklist";
                                        break;
                                    case 4:
                                    case 6:
                                        errorMsg = "Please make sure you have scanned a valid list";
                                        break;
                                    case 26:
                                        errorMsg = "Engineer has no default stock location";
                                        break;
                                    case 27:
                                        errorMsg = "Pick list has no parts added to it";
                                        break;
                                    case 28:
                                        errorMsg = "Some of the fulfillment are not in available status to pick up";
                                        break;
                                }
                            } else {
                                if (action.equals("mob_stocks_markasavailables")) {
                                    switch (mobileApiErrorCode) {
                                        case 8:
                                            errorMsg = "exception message";
                                            break;
                                        case 11:
                                            errorMsg = "Required fields can not be blank";
                                            break;
                                        case 12:
                                            errorMsg = "Invalid purchase order detail id";
                                            break;
                                        case 14:
                                            errorMsg = "Invalid part id";
                                            break;
                                        case 15:
                                            errorMsg = "Invalid location id";
                                            break;
                                        case 16:
                                            errorMsg = "Allocated quantity should match quantity delivered";
                                            break;
                                        case 17:
                                            errorMsg = "Invalid delivery method";
                                            break;
                                        case 18:
                                            errorMsg = "Shipping method of the part did not matches with pickupFrom parameter";
                                            break;
                                        case 19:
                                            errorMsg = "Location id should be same as engineer's location for picking up from supplier & work address";
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    if (action.equals("mob_stocks_install_from_onorders")) {
                                        switch (mobileApiErrorCode) {
                                            case 1:
                                                errorMsg = "Invalid location id";
                                                break;
                                            case 2:
                                                errorMsg = "Required fields can not be blank";
                                                break;
                                            case 3:
                                                errorMsg = "Invalid purchase order detail id";
                                                break;
                                            case 4:
                                                errorMsg = "Invalid part id";
                                                break;
                                            case 5:
                                                errorMsg = "Invalid job fulfillment id";
                                                break;
                                            case 7:
                                                errorMsg = "Quantity delivered is higher than the fulfilled quantity";
                                                break;
                                        }
                                    } else if (action.equals("pickuptoinstall")) {
                                        switch (mobileApiErrorCode) {
                                            case 4:
                                                errorMsg = "Installation quantity is greater than the available quantity";
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // keep the message read so far
                        }
                        break;
                }
                // With no context, the message is worked out but nothing is shown.
                if (null != context)
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // This also catches a null errorBody or a null action, which shows the generic
                // server error instead.
                if (null != context)
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
            }

        }

    }

}
