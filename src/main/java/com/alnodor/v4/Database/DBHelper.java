/*
 * Static helpers over the app's Couchbase Lite database for diary, customer, estimate, invoice,
 * tax and settings records. Most methods put fields into a map the caller supplies and return that
 * same map; callers merge it with createBaseRecord or buildSyncMetadata before saving. The other
 * methods run view queries, read document properties, update documents through Document.update, or
 * make blocking Retrofit calls. Settings lookups go through the systemsettings view:
 * getSystemSettingsView registers its map function, and createTypeQuery builds key ranges over it.
 * Shared state is the database from App.getDatabase() and stored preferences such as userId,
 * loginType, clientId and token. Most failures are caught and turned into empty, zero, false or
 * null results.
 */
package com.alnodor.v4.Database;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Customer.Model.FullCustomerDetails;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.Notes;
import com.alnodor.v4.common.Notes.Model.NotesandCommunications;
import com.alnodor.v4.common.Picklist.Activities.Model.ErrorResponse;
import com.alnodor.v4.common.User;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.bugsnag.android.Bugsnag;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.Revision;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.google.gson.Gson;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Cancellable;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import retrofit2.Call;
import retrofit2.Response;

public class DBHelper {

    //#region Views

    public static String settingTaxItemsView = "settingtaxitemsView";
    /**
     * Second element of the key built from (1, settingTaxItemsByIdView) that getTaxItemIdOrDefault
     * queries on the systemsettings view. The value of the last row read there becomes the default
     * tax item id.
     */
    public static String settingTaxItemsByIdView = "settingtaxitemsByidView";
    /**
     * Second element of the key built from (1, settingTaxItemsByOrderView) that
     * getSettingtaxitemdefaultValue queries. The value of the last row read there is returned as
     * text.
     */
    public static String settingTaxItemsByOrderView = "settingtaxitemsByorderView";

    public static String settingTaxProvinceItemsView = "settingtaxprovinceitemsView";
    /**
     * Second element of the key built from (1, settingTaxProvinceItemsByOrderView).
     * buildTaxItemOptions reads the first row of this key to pick the province when the default
     * tax province setting is 1.
     */
    public static String settingTaxProvinceItemsByOrderView = "settingtaxprovinceitemsbyOrderView";

    public static String jobDescriptionUuidView = "settingjobdescriptionuuidview";

    //#endregion

    /**
     * Find existing Uuid of an equal diary entry
     *
     * @param context  the context
     * @param dateTime the map holding the date to compare against
     * @return the string
     */
    public static String findDiaryUuidForDate(Context context, Map dateTime) {

        // Any exception that the per-row handlers do not catch ends the whole search and returns
        // null, so one unreadable row can hide later matches. A failed query does the same.
        try {
            String docType = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(docType);
            Query q = view.createQuery();
            // Only rows of the diary view stored under the key DiaryViews.clashingView are
            // candidates. The view's map function decides which diary documents emit that key.
            q.setKeys(GeneralMethods.makeStringKey(DiaryViews.clashingView));
            QueryEnumerator qe = q.run();
            String DiaryUuidExisting = null;
            // Holds the related uuids already examined. Once one diary event of a job has been
            // date-checked, later events with the same related_uuid are skipped even if they fall
            // in the window, so at most one event per job is ever compared.
            List<String> idarray = new ArrayList<>();
            while (qe.hasNext()) {
                QueryRow row = qe.next();
                Map<String, Object> mapRow = row.getDocument().getProperties();
                String DiaryUuid = (String) mapRow.get("uuid");
                DiaryUuidExisting = (String) mapRow.get("uuid");

                Map<String, Object> DiaryDocument = null;
                try {
                    // The row's properties are read again through
                    // GeneralMethods.getDocumentUserProperties, and the filters below use that
                    // map. If the lookup throws, DiaryDocument stays null and the row is skipped.
                    DiaryDocument = GeneralMethods.getDocumentUserProperties(DiaryUuidExisting);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Deleted events are dropped here, before any of the engineer, type or status
                // checks run.
                if (DiaryDocument != null && !GeneralMethods.isTruthy(DiaryDocument.get("deleted").toString())) {
                    Object engineerid = DiaryDocument.get("engineerid");
                    Object type = DiaryDocument.get("type");
                    Boolean requestEngineerApproval = false;

                    // A missing type, or the type "error", sets requestEngineerApproval. That flag
                    // keeps the event out of the match below, whatever its engineer or status.
                    if (type == null || nullToEmpty((String) type).equals("error")) {
                        requestEngineerApproval = true;
                    }
                    int engineerid_no = 0;
                    try {
                        // A non-numeric engineerid leaves engineerid_no at 0. That value then
                        // matches only when the signed-in user id also resolves to 0.
                        engineerid_no = GeneralMethods.toInteger(engineerid);
                    } catch (Exception ex) {

                    }

                    String job_related_uuid = (String) DiaryDocument.get("related_uuid");

                    // The signed-in user id comes from the "userId" preference. A value that
                    // Integer.parseInt rejects throws here and ends the whole search through the
                    // outer catch.
                    Object engineerIdString = GeneralMethods.getPreferenceString(context, "userId");
                    int userIdInt = 0;
                    Integer diaryStatus = 0;
                    boolean go_ahead = true;
                    try {
                        // A diary_status stored as anything other than an Integer fails the cast
                        // and falls back to 0, which the status check below always rejects.
                        diaryStatus = (Integer) DiaryDocument.get("diary_status");
                    } catch (Exception ex) {
                        diaryStatus = 0;
                    }

                    if (engineerIdString instanceof String) {
                        userIdInt = Integer.parseInt((String) engineerIdString);
                    } else if (engineerIdString instanceof Integer) {
                        userIdInt = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));
                    }

                    // Only statuses 4 and 5 go ahead. Every other value, including the 0 fallback
                    // for a missing or odd status, skips the event.
                    if (diaryStatus != 4 && diaryStatus != 5) {
                        go_ahead = false;
                    }

                    // All three conditions must hold together: the event belongs to the signed-in
                    // engineer, its status is 4 or 5, and its type is usable.
                    if (engineerid_no == userIdInt && go_ahead && !requestEngineerApproval) {
                        if (!idarray.contains(job_related_uuid)) {
                            idarray.add(job_related_uuid);
                            //go ahead and operate on these so you do not repeat if already included
                            Map<String, Object> selectedDate = (Map<String, Object>) DiaryDocument.get("fromdatetime");

                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date sFrom = format.parse((String) selectedDate.get("date"));
                                Date allowedSelect = format.parse((String) dateTime.get("date"));
                                // Only hours and minutes are cleared, so the target keeps its
                                // seconds. Worked example: a target of day D 14:25:40 becomes D
                                // 00:00:40, and the window then runs from D-1 00:00:40 to D+1
                                // 00:00:40.
                                allowedSelect.setHours(0);
                                allowedSelect.setMinutes(0);

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(allowedSelect);
                                cal.add(Calendar.DAY_OF_YEAR, -1);

                                Calendar calT = Calendar.getInstance();
                                calT.setTime(allowedSelect);
                                calT.add(Calendar.DAY_OF_YEAR, +1);

                                Calendar calFrom = Calendar.getInstance();

                                calFrom.setTime(sFrom);

                                // Both bounds are inclusive, so an event starting exactly on
                                // either edge matches. The first matching event in view order is
                                // returned at once.
                                if (cal.getTimeInMillis() <= calFrom.getTimeInMillis() && calT.getTimeInMillis() >= calFrom.getTimeInMillis()) {
                                    return DiaryUuid;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // null means that no event of the signed-in user with status 4 or 5 starts within a day
        // either side of the target date, or that the search failed.
        return null;

    }




    /**
     * Find existing Uuid of an equal diary entry
     *
     * @param DiaryUuid the diary uuid
     * @param context   the context
     * @param dateTime  the map holding the date to compare against
     * @return the string
     */
    public static String findConflictingDiaryUuid(String DiaryUuid, Context context, Map dateTime) {

        // Runs the same scan and date window as findDiaryUuidForDate, but on the row document's
        // own properties. It has no deleted, type or status filter and no one-event-per-job rule,
        // and it excludes the event passed in by uuid.
        try {
            String docType = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(docType);
            Query q = view.createQuery();
            q.setKeys(GeneralMethods.makeStringKey(DiaryViews.clashingView));
            QueryEnumerator qe = q.run();
            String DiaryUuidExisting = null;
            while (qe.hasNext()) {
                QueryRow row = qe.next();

                Map<String, Object> mapRow = row.getDocument().getProperties();

                if (mapRow != null) {
                    DiaryUuidExisting = (String) mapRow.get("uuid");
                    Object engineerid = mapRow.get("engineerid");

                    int engineerid_no = 0;
                    try {
                        engineerid_no = GeneralMethods.toInteger(engineerid);
                    } catch (Exception ex) {

                    }

                    Object engineerIdString = GeneralMethods.getPreferenceString(context, "userId");
                    int userIdInt = 0;

                    if (engineerIdString instanceof String) {
                        userIdInt = Integer.parseInt((String) engineerIdString);
                    } else if (engineerIdString instanceof Integer) {
                        userIdInt = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));
                    }

                    if (engineerid_no == userIdInt) {

                        // nullToEmpty turns a null DiaryUuid into "", so when no uuid is passed
                        // every event of the user is a candidate, including an event whose uuid is
                        // missing.
                        if (!nullToEmpty(DiaryUuid).equals(DiaryUuidExisting)) {
                            Map<String, Object> selectedDate = (Map<String, Object>) mapRow.get("fromdatetime");

                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date sFrom = format.parse((String) selectedDate.get("date"));

                                // The window is one day either side of the target with hours and
                                // minutes cleared. Worked example: for a target of D 09:15:40, an
                                // event starting at D+1 00:00:40 sits on the inclusive upper bound
                                // and still conflicts.
                                Date allowedSelect = format.parse((String) dateTime.get("date"));
                                allowedSelect.setHours(0);
                                allowedSelect.setMinutes(0);

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(allowedSelect);
                                cal.add(Calendar.DAY_OF_YEAR, -1);

                                Calendar calT = Calendar.getInstance();
                                calT.setTime(allowedSelect);
                                calT.add(Calendar.DAY_OF_YEAR, +1);

                                Calendar calFrom = Calendar.getInstance();

                                calFrom.setTime(sFrom);

                                if (cal.getTimeInMillis() <= calFrom.getTimeInMillis() && calT.getTimeInMillis() >= calFrom.getTimeInMillis()) {
                                    // Returns the other event's uuid rather than the one passed
                                    // in, so the caller learns which entry clashes.
                                    return DiaryUuidExisting;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Get the contact details of a contact that has specific uuid
     *
     * @param uuid the uuid
     * @return contact details contact details
     */
    public static ContactDetails getContactDetails(String uuid) {

        // cd is created up front and returned as is, so missing or unreadable data leaves its
        // telephone and email unset rather than giving null.
        ContactDetails cd = new ContactDetails();
        Map<String, Object> propertiesContact = GeneralMethods.getDocumentUserProperties(uuid);

        try {

            // "telephones" maps a type name to a list of entries, and each entry is read for
            // "value" and "countrycode". Any other shape throws a ClassCastException that the
            // catch below absorbs; in that case email is not set either.
            Map<String, Object> jobTelephones = (Map<String, Object>) propertiesContact.get("telephones");

            if (jobTelephones != null) {

                Iterator<String> it = jobTelephones.keySet().iterator();
                String land = "";
                String mobile = "";
                // countryCode lives outside both loops and is only overwritten when an entry has a
                // countrycode. An entry without one therefore reuses the code read before it, even
                // from another key.
                String countryCode = "";
                String telephone = "";
                while (it.hasNext()) {
                    String key = it.next();
                    ArrayList<Map<String, Object>> values = (ArrayList<Map<String, Object>>) jobTelephones.get(key);

                    for (int i = 0; i < values.size(); i++) {

                        Map<String, Object> springValue = values.get(i);
                        Object internalValue = springValue.get("value");
                        if (internalValue != null) {
                            telephone = internalValue.toString();
                        } else {
                            telephone = "";
                        }

                        internalValue = springValue.get("countrycode");

                        if (internalValue != null) {
                            countryCode = internalValue.toString();
                        }

                        // "001" is turned into "1" before the plus sign is added. Worked example:
                        // countrycode "001" with value "5550100" gives "+15550100".
                        if (countryCode.equals("001")) {
                            countryCode = "1";
                        }

                        if (!nullToEmpty(telephone).equals("")) {
                            if (key.equalsIgnoreCase("mobile")) {

                                // A code that already contains "+" is used as it is, so "+44" and
                                // "44" both end up as "+44".
                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }

                                mobile = countryCode + telephone;
                                // Within one list, the first entry that has a value wins and the
                                // rest of that list is skipped. Entries under key names other than
                                // mobile or landline are read but never stored.
                                break;
                            } else if (key.equalsIgnoreCase("landline")) {

                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }

                                land = countryCode + telephone;
                                break;
                            }
                        }
                    }

                    // Runs after each key. While no landline has been found the mobile fills in,
                    // and a landline found later overwrites it. So a landline with a value wins
                    // over a mobile whatever the key order, and the mobile is used otherwise.
                    if (nullToEmpty(land).equals("")) {
                        land = mobile;
                    }
                }

                cd.setContact_telephone(land);

            }


            // "email" is a map whose "value" holds the address. When that map is missing the email
            // is set to "".
            Map<String, Object> jobEmail = (Map<String, Object>) propertiesContact.get("email");

            String email = "";

            if (jobEmail != null) {
                email = (String) jobEmail.get("value");
            }

            cd.setEmail(email);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cd;
    }

    /**
     * Is tax setup boolean.
     *
     * @return the boolean
     */
    public static boolean isTaxSetup() {

        boolean result = false;
        // createTypeQuery(SETUPTAX) returns the setup-tax settings rows. Whether any row exists
        // decides which source answers.
        Query taxquery = createTypeQuery(Types.SETUPTAX.toString());
        try {
            QueryEnumerator rowsTax = taxquery.run();
            if (rowsTax.getCount() != 0) {
                Object setupValue = null;
                // With several rows the last one read decides, because setupValue is overwritten
                // on each pass.
                while (rowsTax.hasNext()) {
                    QueryRow row = rowsTax.next();
                    Map<String, Object> map = row.getDocument().getProperties();
                    setupValue = map.get("setup");
                }
                // A missing "setup" field counts as not set up.
                result = setupValue != null && GeneralMethods.isTruthy(setupValue.toString());

            } else {
                // With no setup-tax record at all, a stored company tax number counts as tax being
                // set up.
                result = hasCompanyTaxNumber();
            }
        } catch (CouchbaseLiteException ex) {
            // A failed query answers false.
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Has company tax number boolean.
     *
     * @return the boolean
     */
    public static boolean hasCompanyTaxNumber() {

        boolean result = false;
        App.getDatabase();
        Query companyNumbersQuery = createTypeQuery(Types.COMPANYNUMBER_TYPE.toString());
        if (companyNumbersQuery != null) {
            try {
                // Only the first company-numbers row is read. QueryEnumerator.next() gives null
                // when there are no rows, and the check below covers that case.
                QueryRow row_numbers = companyNumbersQuery.run().next();
                if (row_numbers != null) {
                    Map<String, Object> map_numbers = row_numbers.getDocument().getProperties();
                    Object taxnumber = "";
                    try {
                        taxnumber = map_numbers.get("taxnumber");
                    } catch (Exception ex) {

                    }

                    if (taxnumber != null) {
                        // A taxnumber that is empty, "null" or "null null" counts as absent; any
                        // other text gives true. Every failure gives false.
                        if (!nullToEmpty(taxnumber.toString()).equals("")) {
                            result = true;
                        }
                    }
                }

            } catch (Exception ex) {

            }
        }

        return result;
    }

    /**
     * Whether the job description template of a document has an automatic invoice rule.
     *
     * @param documentUuid the document uuid
     * @return true if an invoice rule is set
     */
    public static boolean hasAutomaticInvoiceRule(String documentUuid) {
        // Follows the document's jobdescriptiontemplate_uuid to its template. The answer is true
        // only when the template's jd_automatic_invoicerule map holds a non-empty "invoicerule";
        // isJobAutoInvoiceable applies the same template test when offline.
        Map<String, Object> propertiesJob = GeneralMethods.getDocumentUserProperties(documentUuid);

        Object dtt_uuid = propertiesJob.get("jobdescriptiontemplate_uuid");

        if (dtt_uuid != null && dtt_uuid != "") {
            Map<String, Object> jd_template = GeneralMethods.getDocumentUserProperties(dtt_uuid.toString());

            if (jd_template.containsKey("jd_automatic_invoicerule")) {
                if (jd_template.get("jd_automatic_invoicerule") != null) {
                    String interval = ((HashMap<String, String>) jd_template.get("jd_automatic_invoicerule")).get("invoicerule");
                    if (!interval.equals("")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Whether tax rates exist for the given system settings.
     *
     * @param systemSettingsUUID the system settings uuid
     * @return true if any tax rate row exists
     */
    public static boolean hasTaxRates(String systemSettingsUUID) {
        boolean has = false;
        com.couchbase.lite.View view = DBHelper.getSystemSettingsView();
        Query e = view.createQuery();
        // Queries the systemsettings view with the key built from (systemSettingsUUID,
        // SETTINGTAXRATES), that is, the tax rate records filed under the given uuid.
        // getTaxItemOptions and getStateProvinceListView pass tax item uuids here.
        e.setKeys(GeneralMethods.makeStringPairKey(systemSettingsUUID, Types.SETTINGTAXRATES.toString()));
        try {
            QueryEnumerator rowsItem = e.run();
            if (rowsItem != null && rowsItem.hasNext()) {
                // Stops at the first row, so one rate is enough and the rows are never counted. A
                // failed query answers false.
                return true;
            }

        } catch (Exception ex) {

        }

        return has;
    }

    /**
     * Builds the job description map.
     *
     * @param uuidJobDescription  the job description uuid
     * @param description_text    the description text
     * @param customer_text       the customer description
     * @param companynamerequired whether a company name is required
     * @param allowforbranch      whether branches are allowed
     * @param typeofjobaddress    the type of job address
     * @param jobdescTemplate     the map to fill
     * @param order_position      the order position
     * @return the hash map
     */
    public static HashMap<String, Object> buildJobDescriptionMap(String uuidJobDescription, String description_text, String customer_text, Boolean companynamerequired, Boolean allowforbranch, String typeofjobaddress, HashMap<String, Object> jobdescTemplate, int order_position) {
        // Writes into the caller's map and returns that same instance. A map already holding base
        // fields keeps them unless one of the keys written here has the same name.
        jobdescTemplate.put("uuid", uuidJobDescription);
        jobdescTemplate.put("descriptionText", description_text);
        jobdescTemplate.put("order", order_position);
        jobdescTemplate.put("customerdescription", customer_text);
        jobdescTemplate.put("companynamerequired", companynamerequired);
        jobdescTemplate.put("allowforbranch", allowforbranch);
        jobdescTemplate.put("typeofjobaddress", typeofjobaddress);
        return jobdescTemplate;
    }

    /**
     * Get job description descriptionText by a job description uuid
     *
     * @param uuid job description uuid
     * @return descriptionText
     */
    public static String getJobDescriptionText(String uuid) {

        String result = "";
        // null, "", "null" and "null null" all return "" without touching the database.
        String checkedUuid = nullToEmpty(uuid);

        if (!checkedUuid.equals("")) {
            // getExistingDocument gives null for an unknown id, so an unknown uuid also gives "".
            // A document without descriptionText gives null rather than "".
            Document doc = App.getDatabase().getExistingDocument(uuid);
            if (doc != null && doc.getProperties() != null) {
                Map<String, Object> map_JobDescDetails = doc.getProperties();
                result = (String) map_JobDescDetails.get("descriptionText");
            }
        }

        return result;
    }

    /**
     * Builds a todo map
     *
     * @param uuid           the todo entry uuid
     * @param JobDetailsUuid the JobDetailsUuid id
     * @param todoUuid       the todo uuid
     * @param user_details   the diary uuid
     * @return the todo map
     */
    public static Map<String, Object> buildTodoMap(String uuid, String JobDetailsUuid, String todoUuid, String user_details, Map<String, Object> todoMap) {
        // The user_details argument is stored as diary_uuid and JobDetailsUuid as related_uuid.
        // The argument names do not match the keys.
        todoMap.put("uuid", uuid);
        todoMap.put("diary_uuid", user_details);
        todoMap.put("related_uuid", JobDetailsUuid);
        todoMap.put("todo_uuid", todoUuid);
        return todoMap;
    }

    /**
     * Tax rate map tax rate map.
     *
     * @param uuidTaxRate               the uuid tax rate
     * @param settinguuid               the number of days
     * @param defaultvalue              the defaultvalue
     * @param orderposition             the orderposition
     * @param hashMapTaxRateMapIterator the hash map tax rate map iterator
     * @return the hash map
     */
    public static Map<String, Object> buildTaxRateMap(String uuidTaxRate, String settinguuid, String defaultvalue, int orderposition, Map<String, Object> hashMapTaxRateMapIterator) {
        hashMapTaxRateMapIterator.put("uuid", uuidTaxRate);
        // settinguuid is parsed with Integer.parseInt into "numberofdays", so it must hold digits.
        // defaultvalue goes through Boolean.parseBoolean, which accepts "true" in any case: "TRUE"
        // gives true, "1" gives false.
        hashMapTaxRateMapIterator.put("numberofdays", Integer.parseInt(settinguuid));
        hashMapTaxRateMapIterator.put("defaultvalue", Boolean.parseBoolean(defaultvalue));
        hashMapTaxRateMapIterator.put("order", orderposition);
        return hashMapTaxRateMapIterator;
    }

    /**
     * Builds customer types map.
     *
     * @param uuidCust                 the uuid cust
     * @param customerType             the customer type
     * @param uuidContact              the uuid contact
     * @param addressline1             the addressline 1
     * @param addressline2             the addressline 2
     * @param addressline3             the addressline 3
     * @param county                   the county
     * @param town                     the town
     * @param postalcode               the postalcode
     * @param advertisingtype          the advertisingtype
     * @param customername             the customername
     * @param settings_stateprovuuid   the settings stateprovuuid
     * @param hashMapCustomerMapBuilde the hash map customer map builde
     * @return the hash map
     */
    public static HashMap<String, Object> buildCustomerMap(String uuidCust, String customerType, String uuidContact, String addressline1, String addressline2, String addressline3, String county, String town, String postalcode, String advertisingtype, String customername, String settings_stateprovuuid, HashMap<String, Object> hashMapCustomerMapBuilde) {
        // The argument order differs from the key order: customerType goes to customertype_uuid
        // and uuidContact to primary_contact_uuid. postalcode is stored as "postcode" and
        // settings_stateprovuuid as settings_stateprovinceuuid.
        hashMapCustomerMapBuilde.put("uuid", uuidCust);
        hashMapCustomerMapBuilde.put("primary_contact_uuid", uuidContact);
        hashMapCustomerMapBuilde.put("customertype_uuid", customerType);
        hashMapCustomerMapBuilde.put("addressline1", addressline1);
        hashMapCustomerMapBuilde.put("addressline2", addressline2);
        hashMapCustomerMapBuilde.put("addressline3", addressline3);
        hashMapCustomerMapBuilde.put("county", county);
        hashMapCustomerMapBuilde.put("town", town);
        hashMapCustomerMapBuilde.put("postcode", postalcode);
        hashMapCustomerMapBuilde.put("advertisingtype_uuid", advertisingtype);
        hashMapCustomerMapBuilde.put("customer_name", customername);
        hashMapCustomerMapBuilde.put("settings_stateprovinceuuid", settings_stateprovuuid);
        return hashMapCustomerMapBuilde;
    }

    /**
     * Build contact details
     *
     * @param contactUUID           contactUUID
     * @param customerUuid          customerUuid
     * @param branchofficeUuid      branchofficeUuid
     * @param title                 title
     * @param name                  name
     * @param surname               surname
     * @param position              position
     * @param birthDate             birthDate
     * @param loginRole             loginRole
     * @param customDetailstelephon customDetailstelephon
     * @param contact_mobile        contact_mobile
     * @param email                 email
     * @param tabletype             tabletype
     * @param hashMapTaxRateMapIter hashMapTaxRateMapIter
     * @return contact details map
     */
    public static HashMap<String, Object> buildContactMap(String contactUUID, String customerUuid, String branchofficeUuid, String title, String name, String surname, String position, String birthDate, String loginRole, String customDetailstelephon, String contact_mobile, String email, int tabletype, HashMap<String, Object> hashMapTaxRateMapIter) {
        hashMapTaxRateMapIter.put("uuid", contactUUID);
        hashMapTaxRateMapIter.put("related_uuid", customerUuid);
        hashMapTaxRateMapIter.put("title_uuid", title);
        hashMapTaxRateMapIter.put("branchoffice_uuid", branchofficeUuid);
        hashMapTaxRateMapIter.put("name", name);
        hashMapTaxRateMapIter.put("surname", surname);
        hashMapTaxRateMapIter.put("position", position);
        hashMapTaxRateMapIter.put("settingscustomerloginrolesid", loginRole);
        // birthDate is wrapped as {"date": birthDate}, the nested date shape used throughout this
        // file.
        Map<String, Object> birthdaydate = new HashMap<String, Object>();
        birthdaydate.put("date", birthDate);
        hashMapTaxRateMapIter.put("birthdaydate", birthdaydate);
        // customdetails is a list of three {"value": ...} entries in a fixed order:
        // customDetailstelephon, then contact_mobile, then email.
        List<Map<String, Object>> customdetails = new ArrayList<Map<String, Object>>();
        Map<String, Object> Value = new HashMap<String, Object>();
        Value.put("value", customDetailstelephon);
        customdetails.add(Value);
        Map<String, Object> Value1 = new HashMap<String, Object>();
        Value1.put("value", contact_mobile);
        customdetails.add(Value1);
        Map<String, Object> Value2 = new HashMap<String, Object>();
        Value2.put("value", email);
        customdetails.add(Value2);
        hashMapTaxRateMapIter.put("tabletype", tabletype);
        hashMapTaxRateMapIter.put("customdetails", customdetails);
        hashMapTaxRateMapIter.put("tabletype", tabletype);
        return hashMapTaxRateMapIter;
    }

    /**
     * Gets main contact uuid.
     *
     * @param related_uuid the related uuid
     * @return the main contact uuid
     */
    public static String getMainContactUuid(String related_uuid) {

        List<Object> keys = new ArrayList<>();
        String contactUuid = "";
        // A null related_uuid, or no qualifying contact, returns "".
        if (related_uuid != null) {
            keys.add(related_uuid);
            String docType = CustomerViews.getContactRecordsByrelatedUUIDView();

            Database mgr = GeneralMethods.getDatabase();
            com.couchbase.lite.View view = mgr.getExistingView(docType);
            Query qCon = view.createQuery();

            // The key is the related uuid alone, so every contact record linked to that customer
            // or property is read.
            qCon.setKeys(keys);

            try {
                QueryEnumerator result = qCon.run();

                String mainContactUuid = "";

                while (result.hasNext()) {
                    QueryRow row = result.next();
                    // row from query
                    com.couchbase.lite.Document rowDoc = row.getDocument();

                    if (rowDoc != null) {
                        Map<String, Object> rowProps = rowDoc.getProperties();
                        String uuid = (String) rowProps.get("uuid");
                        String companyname = (String) rowProps.get("companyname");
                        Object maincontact = rowProps.get("maincontact");
                        boolean isMainContactBool = false;

                        // maincontact may be stored as text, a number or a boolean. "true" in any
                        // case, 1 or true count as main; anything else, including a missing field,
                        // does not.
                        if (maincontact instanceof String) {
                            isMainContactBool = Boolean.parseBoolean((String) maincontact);
                        } else if (maincontact instanceof Integer) {
                            isMainContactBool = ((Integer) maincontact).equals(new Integer(1));
                        } else if (maincontact instanceof Boolean) {
                            isMainContactBool = (Boolean) maincontact;
                        }

                        if (isMainContactBool) {
                            mainContactUuid = (String) rowProps.get("uuid");
                        }

                        // A contact with a company name is taken as well. Because the loop has no
                        // break, the last qualifying row in view order wins. Worked example: row A
                        // with maincontact 1 followed by row B with a companyname gives B; B
                        // followed by A gives A.
                        if (companyname != null && !companyname.equals("")) {
                            mainContactUuid = uuid;
                        }
                    }
                }

                contactUuid = mainContactUuid;

            } catch (CouchbaseLiteException ex) {
                // A query failure is logged and the result stays "".
                Log.d("Error", "Error getting on Contact uuid");
            }
        }

        return contactUuid;
    }

    /**
     * fillCustomerDetails from a document search
     *
     * @param uuid           the customer uuid
     * @param customerDetail the customer details
     * @param ctx            the ctx context
     * @return return the customerDetails
     */
    public static CustomerDetails fillCustomerDetails(String uuid, Context ctx, CustomerDetails customerDetail) {

        Activity act = null;
        // A context that is not an Activity leaves act null. act is only used to log a failure
        // further down.
        try {
            act = (Activity) ctx;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // cd is the caller's object and is updated in place when it is not null.
        CustomerDetails cd = customerDetail;
        Query qCusttype = null;


        if (uuid != null) {
            String customer_type_uuid = null;
            // A customer type uuid already on cd is reused, and the lookup below runs only when it
            // is missing.
            if (cd != null) {
                customer_type_uuid = cd.getCustomer_type_uuid();
            }

            if (customer_type_uuid == null) {
                CustomerViews cv = new CustomerViews();
                String docType = cv.getCustomerTypeUUIDbyCustomerUUID();

                Database mgr = App.getDatabase();
                // getView, unlike getExistingView, creates the view object when none exists under
                // that name.
                com.couchbase.lite.View view = mgr.getView(docType);

                qCusttype = view.createQuery();

                List<Object> keys = new ArrayList<>();
                keys.add(uuid);

                qCusttype.setKeys(keys);

                QueryEnumerator query = null;

                try {
                    query = qCusttype.run();
                } catch (CouchbaseLiteException ex) {
                    ex.printStackTrace();
                    // A failed type lookup returns null, not the caller's object.
                    return null;
                }

                if (query != null) {
                    // With several rows, the value of the last row read is kept.
                    while (query.hasNext()) {
                        QueryRow currentRow = query.next();
                        customer_type_uuid = (String) currentRow.getValue();
                    }
                }
            }

            // When no type is found, cd is returned exactly as it came in, which may be null.
            if (customer_type_uuid == null) {

                return cd;

            }

            // All customer-type settings records are scanned to find the one whose uuid matches.
            qCusttype = createTypeQuery(Types.CUSTOMERTYPES.toString());
            QueryEnumerator query = null;
            try {
                query = qCusttype.run();
            } catch (CouchbaseLiteException ex) {
                ex.printStackTrace();
            }

            if (query != null) {
                while (query.hasNext()) {
                    QueryRow qRow = query.next();
                    com.couchbase.lite.Document rowDoc = qRow.getDocument();

                    if (rowDoc != null) {
                        Map<String, Object> rowProps = null;
                        try {
                            rowProps = rowDoc.getProperties();

                            if (customer_type_uuid.equals(rowProps.get("uuid"))) {
                                String typeofjobadress = (String) rowProps.get("typeofjobaddress");

                                Object hasBranches = rowProps.get("allowforbranch");
                                Object companynamereq = rowProps.get("companynamerequired");
                                String customer_type_text = (String) rowProps.get("descriptionText");
                                boolean boolhasBranches = false;
                                boolean boolCompanyRequired = false;


                                // allowforbranch and companynamerequired may be stored as Boolean
                                // or as Integer, and for an Integer only 1 means true. Any other
                                // type leaves the flag false.
                                if (hasBranches instanceof Boolean) {
                                    boolhasBranches = (Boolean) hasBranches;
                                } else if (hasBranches instanceof Integer) {
                                    if ((Integer) hasBranches == 1) {
                                        boolhasBranches = true;
                                    }
                                }

                                if (companynamereq instanceof Integer) {
                                    if ((Integer) companynamereq == 1) {
                                        boolCompanyRequired = true;
                                    }
                                } else if (companynamereq instanceof Boolean) {
                                    boolCompanyRequired = (Boolean) rowProps.get("companynamerequired");
                                }


                                // An object is created only at this point, so a caller that passes
                                // null gets null back unless a matching type record exists.
                                if (cd == null) {
                                    cd = new CustomerDetails("", "", "", false, false, "", typeofjobadress, "", "", "", "", "", "");
                                }


                                // workAddressName receives the customer type's typeofjobaddress
                                // text, not an address.
                                cd.setCustomer_type_text(customer_type_text);
                                cd.setHasBranches(boolhasBranches);
                                cd.setHasCompanyRequired(boolCompanyRequired);
                                cd.setCustomer_type_uuid(customer_type_uuid);
                                cd.setUuid(uuid);
                                cd.setWorkAddressName(typeofjobadress);
                                // The first matching type record wins.
                                break;
                            }


                        } catch (Exception ex) {
                            // Any failure while reading the matching record shows a toast, logs
                            // the error, and makes the method return null in place of the details.
                            Toast.makeText(ctx, ctx.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                            GeneralMethods.logException(ex, act);
                            ex.printStackTrace();
                            cd = null;
                            break;
                        }

                    }
                }
            }
        }

        return cd;
    }

    /**
     * Builds the users and user groups map
     *
     * @param user_group_json the uuid
     * @param tabletype       the users
     * @param hashMapusers    the map to fill
     * @param ctx             the context
     * @return the hash map
     */
    public static HashMap<String, Object> buildUserGroupsMap(String user_group_json, List<User> tabletype, HashMap<String, Object> hashMapusers, Context ctx) {

        // The signed-in user id preference is parsed as an int, and a missing or non-numeric value
        // throws out of this method.
        String user_id = GeneralMethods.getPreferenceString(ctx, "userId");
        hashMapusers.put("uuid", user_group_json);
        hashMapusers.put("userid", Integer.parseInt(user_id));

        Calendar calendar = Calendar.getInstance();
        Map<Integer, Object> user_groups_uuids = new HashMap<>();
        Map<Integer, Object> user_groups = new HashMap<>();
        // users_list is a LinkedHashMap keyed "0", "1", ... in list order, and each entry is
        // marked "checked" "1". It has the shape that getDiaryUsers reads from the diary
        // preferences record.
        LinkedHashMap<String, Object> user_lists = new LinkedHashMap<>();

        for (int controler = 0; controler < tabletype.size(); controler++) {
            Map<String, Object> map_user = new HashMap<>();

            Integer userid_i = tabletype.get(controler).getUser_id();
            String user_id_s = String.valueOf(userid_i);

            map_user.put("userid", user_id_s);
            map_user.put("uuid", String.valueOf(tabletype.get(controler).getUuid()));
            map_user.put("user_group_id", tabletype.get(controler).getUsergroup_id());
            map_user.put("user_group_uuid", tabletype.get(controler).getUsergroup_uuid());
            map_user.put("checked", "1");
            // The display name joins first name and surname with one space, for example "N S".
            map_user.put("name", tabletype.get(controler).getFirstname() + " " + tabletype.get(controler).getSurname());

            user_lists.put(String.valueOf(controler), map_user);
        }

        Query qUsers = null;
        com.couchbase.lite.View view = DBHelper.getSystemSettingsView();
        qUsers = view.createQuery();
        // The range [USERGROUPS, -1] to [USERGROUPS, 100000] is the same one createTypeQuery
        // builds, written out by hand here.
        List<Object> startKey = new ArrayList<>();
        startKey.add(Types.USERGROUPS.toString());
        startKey.add(-1);
        List<Object> endKey = new ArrayList<>();
        endKey.add(Types.USERGROUPS.toString());
        endKey.add(100000);
        qUsers.setStartKey(startKey);
        qUsers.setEndKey(endKey);
        QueryEnumerator query = null;

        try {
            query = qUsers.run();
        } catch (CouchbaseLiteException ex) {
            ex.printStackTrace();
        }

        if (query != null) {
            int controler = 0;
            while (query.hasNext()) {
                QueryRow qRow = query.next();
                com.couchbase.lite.Document rowDoc = qRow.getDocument();
                Map<String, Object> rowProps = rowDoc.getProperties();

                String uuid = (String) rowProps.get("uuid");
                String user_group_id_qer = String.valueOf((Integer) rowProps.get("id"));

                // Only the first user's group is compared. Matched groups are numbered from 0 in
                // the order the view returns them.
                if (tabletype.get(0) != null) {
                    if (tabletype.get(0).getUsergroup_uuid().equals(uuid)) {
                        user_groups_uuids.put(controler, uuid);
                        user_groups.put(controler, user_group_id_qer);
                        controler++;
                    }

                }

            }
        }

        // user_groups holds the numeric group ids as text and user_groups_uuids holds the uuids,
        // both keyed by that running index.
        hashMapusers.put("users_list", user_lists);
        hashMapusers.put("user_groups", user_groups);
        hashMapusers.put("user_groups_uuids", user_groups_uuids);

        return hashMapusers;
    }

    /**
     * Builds the customer block by layering sources, each layer overwriting the one before. The
     * order is: the customer's main contact phone and email; the customer record's name and
     * address; for a record with a parent property and no landlord, the parent's name, address and
     * main contact; and finally the landlord when one is set. Every step catches its own failures,
     * so an object is always returned.
     */
    public static FullCustomerDetails buildFullCustomerDetails(String customerUuid, Context mContext){
        FullCustomerDetails customerDetails = new FullCustomerDetails();
        //Get main contact details
        try{
            // The main contact comes first, so a failure here leaves phone and email unset while
            // the address steps still run.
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
                String parentPropertyUuid = (String)customerDocProps.get("parentproperty_uuid");
                String customerName = (String)customerDocProps.get("customer_name");
                String customerAddressLine1 = (String)customerDocProps.get("addressline1");
                String customerAddressLine2 = (String)customerDocProps.get("addressline2");
                String customerAddressLine3 = (String)customerDocProps.get("addressline3");
                String customerTown = (String)customerDocProps.get("town");
                String customerPostcode = (String)customerDocProps.get("postcode");
                String customerCounty = (String)customerDocProps.get("county");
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
                    // A record with a parent property is treated as a work address. Its own
                    // details, as gathered so far, are copied to the work-address fields before
                    // the customer fields are replaced.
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
                        // Runs only when no landlord is set, because the landlord step below
                        // replaces the customer address anyway.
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
                            // The parent's main contact phone and email replace the earlier values
                            // even when they are empty, unlike the name and address fields, which
                            // change only when non-empty.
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
                // Landlord naming uses companyname first. Otherwise it uses "name surname", or the
                // surname alone when there is no first name, prefixed with the title record's
                // descriptionText. Worked example: no company name, name N, surname S and title T
                // give "T N S".
                if(landlordDocProps != null) {
                    //Company name
                    landlordName = (String)landlordDocProps.get("companyname");
                    //Landlord name
                    if(nullToEmpty(landlordName).equals("")){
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
                        // After the guarded copies above, the landlord fields are set again
                        // unconditionally, so empty landlord values do replace earlier ones.
                        customerDetails.setLandlordAddressLine1(landlordAddressLine1);
                        customerDetails.setLandlordAddressLine2(nullToEmpty(landlordAddressLine2));
                        customerDetails.setLandlordAddressLine3(nullToEmpty(landlordAddressLine3));
                        customerDetails.setLandlordTown(nullToEmpty(landlordTown));
                        customerDetails.setLandlordCounty(nullToEmpty(landlordCounty));
                        customerDetails.setLandlordPostcode(nullToEmpty(landlordPostcode));

                        //Setup the customer address to be the same as the landlord address
                        customerDetails.setCustomerAddressLine1(customerDetails.getLandlordAddressLine1());
                        // With a landlord, the customer address becomes the landlord address and
                        // the customer email and telephone are cleared to "".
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
        // A non-empty landlord name also replaces the customer name, so the landlord appears in
        // both places.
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

        // Stores the overlap switch and four count settings under the key names that
        // isOverlapEventsEnabled and the getDiaryEvents preference lookups use: overlapevents,
        // abortedevents, rejectedevents, noaccessevents and cancelledevents.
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

        // Database.getDocument returns a new, unsaved document object when the id is unknown. Such
        // a document has no current revision, so the method returns a fresh empty map rather than
        // null.
        Document mDoctemp = db.getDocument(docID);
        Revision revision = mDoctemp.getCurrentRevision();

        if(revision != null){
            // User properties leave out the underscore-prefixed fields such as _id and _rev.
            properties = revision.getUserProperties();
        }
        return properties;
    }

    // Returns an empty string if the string is null, "null" or "null null".
    public static String nullToEmpty(String stringToCheck){
        // Only those exact strings are cleared. Whitespace and any other text come back unchanged,
        // so " null" stays " null"; isValidUuid adds a trim on top of this.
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
        properties.put("uuid", uuid);
        properties.put("diary_uuid", diary_uuid);
        properties.put("status", status);

        properties.put("latitude", latitude);
        properties.put("longitude", longitude);
        properties.put("accuracy", accuracy);
        properties.put("engineerid", engineerid);

        Calendar c = GregorianCalendar.getInstance();
        // event_time is stamped with the device's current time through DBModel.dateTimeFormat and
        // nested as {"date": ...}, the shape getDiaryEventTime reads from time tracking records.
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
            // The cast unboxes an Integer. A missing status, or one stored as text, throws, is
            // logged, and leaves the result at 0.
            status = (int)props.get("diary_status");
        } catch (Exception e){
            Log.e("Diaryevent", "Error getting on diaryevent status value");
        }

        return status;
    }

    public static void createPrintPostDocument(Context context, String lineItemUuidsString, String relatedUuid, String documentType) {
        Database db = App.getDatabase();
        // createDocument assigns a new random id, which is stored again inside the record as
        // "uuid".
        Document document = db.createDocument();
        try {
            // Document.update calls the updater again when a save conflicts, so everything inside
            // it, the toast included, can run more than once.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String,Object> baseProperties = createBaseRecord(context, Types.PRINTPOST.toString(), true, false);
                    Map<String, Object> printPostProperties = new HashMap<String,Object>();
                    printPostProperties.put("uuid",document.getId());
                    printPostProperties.put("documentType", documentType);
                    printPostProperties.put("related_uuid", relatedUuid);
                    printPostProperties.put("related_lineitems", lineItemUuidsString);

                    // The base record is merged last, so its type, flags, creation time and
                    // creator fields replace any key of the same name set above.
                    printPostProperties.putAll(baseProperties);
                    newRevision.setUserProperties(printPostProperties);
                    String message = context.getString(R.string.invoice_sent_print_post);
                    // Only the ESTIMATE type gets the estimate message; every other documentType
                    // gets the invoice text.
                    if(documentType.equalsIgnoreCase(Types.ESTIMATE.toString())){
                        message = context.getString(R.string.estimate_sent_print_post);
                    }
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

        // Fills an outgoing email record for a document. mailTo, mailFrom and cc are stored as
        // plain strings exactly as given.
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

    /**
     * When the subscriber disposes, the listener is taken off the live query and the query is
     * stopped, so each subscription's query ends with it.
     */
    public static void stopWhenDisposed(ObservableEmitter<?> emitter, final LiveQuery liveQuery,
                                        final LiveQuery.ChangeListener listener) {
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                liveQuery.removeChangeListener(listener);
                liveQuery.stop();
            }
        });
    }

    //A function which will get the diary events from the queryEnumerator passed to it, and return an array list of the correctly initialised Event class objects
    //The context (calling activity) is passed to it in order to be able to access the app's database in order to get certain details
    //The QueryEnumerator gives an events uuid, and this function then uses this uuid to access the events other detail
    public static ArrayList<Event> getDiaryEvents(Context context, LiveQuery.ChangeEvent queryEnumerator, boolean getAddress, int type) {
        // A null context passes this cast, but a context that is not an Activity throws before any
        // row is read.
        Activity activity = (Activity) context;
        // t supplies the timezone offset used further down to turn start and end millis into
        // Julian day numbers.
        Time t = new Time(Utils.getTimeZone(context, null));
        t.set(System.currentTimeMillis());
        int greyColour = 0;


        // greyColour is the colour applied to events whose status preference asks for greying.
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
            // The date filter applies only when both preference bounds are non-zero; with either
            // bound at 0, every event passes.
            startDate = GeneralMethods.getPreferenceLong(context, "start_date_check");
            endDate = GeneralMethods.getPreferenceLong(context, "end_date_check");
        }

        //For each of the events in the enumerator, get the events user properties and fill in the event objects properties with the UserProperties. 
        if (users != null) {
            while (users.hasNext()) {
                QueryRow queryRow = users.next();
                String documentId = queryRow.getSourceDocumentId();
                // Each row's source document is loaded in full, so fields beyond the value the
                // view emitted are available.
                Document doc = App.getDatabase().getDocument(documentId);
                Map<String, Object> userProperties = doc.getUserProperties();

                //Initialise a new event object which will be filled with the user properties
                Event event = new Event();

                Map<String, Object> fromdatetime = (Map<String, Object>) userProperties.get("fromdatetime");
                Map<String, Object> todatetime = (Map<String, Object>) userProperties.get("todatetime");


                event.description = (String) userProperties.get("descriptionText");
                event.engineerNotes = (String) userProperties.get("engineernotes");
                // original_type decides further down which related record is read for extra
                // details.
                event.originalType = GeneralMethods.toInteger(userProperties.get("original_type"));


                //Get the events details and set up the event object properties with these details
                try {
                    //Get the events start and end time from its user properties
                    String rawStartTime = (String) fromdatetime.get("date");
                    // A "T" between date and time is turned into a space before parsing, so
                    // "...T09:30:00" becomes "... 09:30:00".
                    rawStartTime = rawStartTime.replace("T", " ");
                    event.startDateTime = Utils.normalizeDate(rawStartTime);
                    event.startMillis = Utils.toMillis(rawStartTime);

                    //Skip events outside the selected date range
                    if (startDate != 0 && endDate != 0 && !GeneralMethods.isWithinInterval(event.startMillis, startDate, endDate)) {
                        // A continue inside the try still moves to the next row, so events outside
                        // the range are dropped before the rest of their fields are read.
                        continue;
                    }


                    String rawEndTime = (String) todatetime.get("date");
                    rawEndTime = rawEndTime.replace("T", " ");
                    event.endDateTime = Utils.normalizeDate(rawEndTime);
                    event.endMillis = Utils.toMillis(event.endDateTime);

                    // A time of 0 means the event has set times; any other time makes it
                    // all-day. A missing time leaves both fields at their defaults.
                    if (userProperties.get("time") != null) {
                        // The cast needs an Integer. A time stored as text throws into the catch
                        // below and leaves the remaining fields of this block unset.
                        event.time = (int) userProperties.get("time");
                        if (event.time == 0) {
                            event.allDay = false;
                        } else {
                            event.allDay = true;
                        }
                    }


                    event.startTime = Utils.toMillis(rawStartTime);
                    event.endTime = Utils.toMillis(rawEndTime);

                    event.userUuid = (String) userProperties.get("user_uuid");
                    event.title = (String) userProperties.get("descriptionText");


                    //Get the colour of the calender that the events are in, this is done in order to show the correct colours on the month view and in the week view
                    if (context != null) {
                        try {
                            // On tablets every event uses the default blue. On other devices the
                            // colour follows the assigned user's colourondiary code, looked up in
                            // Constants.eventColours, with a fixed fallback when the code is
                            // missing or unknown.
                            if (GeneralMethods.isTablet(context)) {
                                event.colour = context.getResources().getColor(R.color.default_blue);
                            } else {
                                Object colourCodeObject = GeneralMethods.getDocumentUserProperties(event.userUuid).get("colourondiary");
                                if (colourCodeObject == null) {
                                    event.colour = context.getResources().getColor(R.color.cs_event_colour_1);
                                    event.colourHex = "#97c1e7";
                                } else {
                                    try {
                                        event.colour = Color.parseColor(Constants.eventColours.get(colourCodeObject.toString()));
                                        // colourHex drops the alpha byte. Worked example: an
                                        // opaque colour 0xFF97C1E7 gives "#97C1E7".
                                        event.colourHex = String.format("#%06X", 0xFFFFFF & event.colour);
                                    } catch (Exception e) {
                                        event.colourHex = "#97c1e7";
                                        event.colour = context.getResources().getColor(R.color.cs_event_colour_1);
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Bugsnag.notify(e);
                        }
                    }

                    event.uuid = (String) userProperties.get("uuid");

                    if (userProperties.get("id") != null) {
                        if (userProperties.get("id") instanceof Integer) {
                            // An id stored as anything other than an Integer leaves event.id
                            // unset.
                            event.id = Long.valueOf((int) userProperties.get("id"));
                        }
                    }

                    if (userProperties.get("lengthofevent") != null) {

                        if (userProperties.get("lengthofevent") instanceof Integer) {
                            // lengthofevent may be an Integer or numeric text. Any non-zero length
                            // marks the event as special.
                            event.lengthOfEvent = (int) userProperties.get("lengthofevent");
                        } else if (userProperties.get("lengthofevent") instanceof String) {
                            event.lengthOfEvent = Integer.parseInt((String) userProperties.get("lengthofevent"));
                        }
                        if (event.lengthOfEvent != 0) {
                            event.isSpecialEvent = true;
                        } else {
                            event.isSpecialEvent = false;
                        }
                    } else {
                        event.isSpecialEvent = false;
                    }


                    Object object = userProperties.get("engineerid");
                    if (object instanceof Integer) {
                        event.engineerId = (int) userProperties.get("engineerid");
                    } else if (object instanceof String) {
                        event.engineerId = Integer.parseInt((String) userProperties.get("engineerid"));
                    }



                    // The start and end days are Julian day numbers computed with the device's
                    // timezone offset held in t.
                    event.startDay = Time.getJulianDay(event.startMillis, t.gmtoff);
                    event.endDay = Time.getJulianDay(event.endMillis, t.gmtoff);


                } catch (Exception e) {
                    // A failure in this block is reported but does not drop the event. The event
                    // is still added with whatever fields were set before the failure.
                    e.printStackTrace();
                    Bugsnag.notify(e);
                }

                if (userProperties.get("related_uuid") != null) {
                    event.relatedUuid = (String) userProperties.get("related_uuid");
                }

                if (userProperties.get("property_uuid") != null) {
                    event.propertyUuid = (String) userProperties.get("property_uuid");
                }

                // Types 2 and 3 pull details from the related record. Events of any other type
                // skip this switch.
                switch (event.originalType) {
                    case 2:
                        //Check if this event has an estimate associated with it, and if so, get the related estimate's details
                        try {
                            propertyUuids.add(event.propertyUuid);
                            Database database = App.getDatabase();
                            Document estimateDoc = database.getExistingDocument(event.relatedUuid);

                            if (estimateDoc != null) {
                                Map<String, Object> properties = estimateDoc.getUserProperties();

                                String docType = (String) properties.get("type");
                                // A related estimate of type "error" drops the event, because
                                // continue here moves the outer while loop on. A missing type
                                // throws into the catch instead, and the event is kept.
                                if (docType.equals("error")) {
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
                        event.jobUuid = event.relatedUuid;

                        if (event.propertyUuid != null) {
                            propertyUuids.add(event.propertyUuid);
                        }

                        Database database = App.getDatabase();
                        // For type 3 the related record is the job. Its contact and engineer notes
                        // replace the event's own values when present.
                        Document eventPropertyDoc = database.getExistingDocument(event.relatedUuid);
                        String docType = "";

                        if (eventPropertyDoc != null) {
                            Map<String, Object> properties = eventPropertyDoc.getUserProperties();
                            if (properties != null) {
                                docType = nullToEmpty((String) properties.get("type"));

                                // As for estimates, a related job of type "error" drops the event.
                                if (docType.equals("error")) {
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
                    // Events whose record was created today, compared as yyyy-MM-dd text, are
                    // added to the job or estimate uuid lists according to their type.
                    Map<String, ?> dateDiary = (Map<String, ?>) userProperties.get("createdondatetime");
                    if (dateDiary != null && dateDiary.get("date") != null) {
                        String rawEndTime = (String) dateDiary.get("date");
                        Date dateNew = new SimpleDateFormat("yyyy-MM-dd").parse(rawEndTime);
                        String presentDate = new SimpleDateFormat("yyyy-MM-dd").format(dateNew);
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                        if (presentDate.equals(currentDate)) {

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


                // With getAddress set, the address text is "addressline1 postcode", taken from the
                // property document or else from the event's own property_details.fulladdress. A
                // missing addressline1 gives " postcode".
                if (getAddress) {
                    if (event.address == null) {
                        Document docProperty = App.getDatabase().getDocument(event.propertyUuid);

                        if (docProperty != null && docProperty.getUserProperties() != null) {
                            Map<String, Object> mapProperty = docProperty.getUserProperties();
                            if (mapProperty != null) {
                                String address1 = (String) mapProperty.get("addressline1");
                                String postcode = (String) mapProperty.get("postcode");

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
                // Only estimate events carry estimate_details with the contact's full name.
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
                            // diary_status may be numeric text or an Integer. Any other value
                            // leaves 0, and no status rule applies.
                            eventStatus = Integer.parseInt((String) userProperties.get("diary_status"));
                        } else if (userProperties.get("diary_status") instanceof Integer) {
                            eventStatus = (int) userProperties.get("diary_status");
                        }

                        event.diaryStatus = eventStatus;

                        //Hide or grey out events depending on their diary status and the user's settings
                        switch (eventStatus) {
                            // Each status has its own preference: 6 uses noaccessevents, 3
                            // rejectedevents, 7 abortedevents and 9 cancelledevents. A preference
                            // value of 2 drops the event from the result, 3 greys it with
                            // colourHex "greyed", and any other value leaves it unchanged.
                            case 6:
                                if (GeneralMethods.getPreferenceInt(context, "noaccessevents") == 2) {
                                    event.visible = false;
                                    continue;
                                } else if (GeneralMethods.getPreferenceInt(context, "noaccessevents") == 3) {
                                    event.colour = greyColour;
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

        // Events are sorted by the time field in ascending order, so timed events (time 0) come
        // before those with a higher time. Collections.sort is stable, so events with equal time
        // keep the query's order.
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
            // keys and values are paired by index. Each key is replaced everywhere in the body
            // before the next key is tried, so a value that itself contains a later key is
            // replaced too. Worked example: keys ["{a}", "{b}"] with values ["{b}", "x"] turn
            // "{a}" into "x".
            for (int i = 0; i < keys.length; i += 1) {
                try {
                    // null values are written back into the caller's array as "", so the array
                    // passed in is changed.
                    if (values[i] == null) {
                        values[i] = "";
                    }
                } catch (Exception e) {
                    android.util.Log.d("DBHelper", e.getMessage());
                }

                // With fewer values than keys, this line throws. The outer catch then returns the
                // body with the replacements made so far and without the final "null" cleanup.
                mailBody = mailBody.replace(keys[i], values[i]);
            }

            // After all keys are replaced, every remaining occurrence of the text "null" becomes a
            // single space. Worked example: "Dear null," becomes "Dear  ,".
            mailBody = mailBody.replace("null", " ");
        } catch (Exception e) {
            android.util.Log.d("DBHelper", e.getMessage());

        }
        return mailBody;
    }

    public static Map<String, Object> putSignatureProperties(String uuid, String type_uuid, String context, String signingauthority, String signingauthorityname, String name, String signeddate, String mime_type, String signature_document_type, double latitude, double longitude, Map<String, Object> properties) {
        // The String argument named context is stored under the "context" key; saveOptionResponses
        // passes the accept text there.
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

    public static long getOriginalType(String jobUUID) {
        long type = 0;

        try {
            Document jobDoc = App.getDatabase().getExistingDocument(jobUUID);
            if (jobDoc != null) {
                Map<String, Object> jobProperties = jobDoc.getProperties();
                // Returns the job record's numeric "id" field widened to long. A missing document,
                // a missing id or an id that is not an Integer gives 0.
                type = (int) jobProperties.get("id");
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get Original type", e);
        }
        return type;
    }


    /**
     * Records a customer's accept or reject answer on each estimate option, adds a signature
     * record with the signature image for accepted options when a signer was present, and then
     * updates the estimate's own status. optionUuidsList and optionStatusList are parallel, with
     * status 1 or 0 for each option. Nothing happens for an empty option list.
     */
    public static void saveOptionResponses(Document document, FragmentActivity context, final ArrayList<String> optionUuidsList, ArrayList<Integer> optionStatusList, String statusAccept, String estimateUuid, final String rejectReason, final String signingAuthority, String customerName, Uri mImageUri, String additionalComments) {
        String mimetype = "";

        if (optionUuidsList.size() != 0) {
            for (int j = 0; j < optionUuidsList.size(); j += 1) {

                //for rejection
                if (optionStatusList.get(j) == 0 && statusAccept.equals(context.getString(R.string.reject))) {
                    // When rejecting, options with status 0 are skipped and left unchanged.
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
                            // Sync metadata is merged first, with shouldProcess true and deleted
                            // 0, and the answer fields set below are added on top of it.
                            properties.putAll(DBHelper.buildSyncMetadata(activity, true, false));

                            properties.put("additionalcomments", additionalComments);

                            // On accept, status 1 becomes Accepted with the customer's name, and
                            // status 0 becomes Rejected with the reason. On reject, only status 1
                            // options reach this point, and they become Rejected with the reason.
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


                    // A signature is stored only for an accepted option with status 1, and only
                    // when the signing authority is not the "no person present" text. The image
                    // Uri is opened as a stream that try-with-resources closes after the
                    // attachment is saved.
                    if (statusAccept.equals(context.getString(R.string.accept)) && optionStatusList.get(j) == 1 && !nullToEmpty(signingAuthority).equals(activity.getString(R.string.no_person_present))) {


                        //Open the selected photo in an input stream in order to read the images bytes
                        try (InputStream inputStream = context.getContentResolver().openInputStream(mImageUri)) {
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
                            // A missing location, or an error while reading it, leaves latitude
                            // and longitude at 0.
                            locationMap = GeneralMethods.getGpsLocation(activity);

                            if (locationMap != null) {
                                Object latitudeObject = locationMap.get("latitude");
                                latitude = new Double(latitudeObject.toString());

                                Object longitudeObject = locationMap.get("longitude");
                                longitude = new Double(longitudeObject.toString());
                            }
                        } catch (Exception e) {
                            android.util.Log.d("DBHelper", "Error getting on locationmap values");
                        }

                        try {
                            String context_m = Types.MOBILESIGNATURE.toString();
                            // The signature record is created with shouldProcess false. It is
                            // switched to true only in the later revision that also carries the
                            // image, so the revision marked for processing is the one that has the
                            // attachment.
                            HashMap<String, Object> createUpdate = DBHelper.createBaseRecord(activity, context_m, false, false);
                            Map<String, Object> signatureProperties = DBHelper.putSignatureProperties(document.getId(), estimateUuid, activity.getString(R.string.accept), signingAuthority, customerName, "receiversignature", GeneralMethods.formatDateTimeToDay(currentdate), mimetype, "estimate", latitude, longitude, createUpdate);

                            // The record is written into the document passed in, and that
                            // document's id is stored as the signature uuid.
                            document.putProperties(signatureProperties);

                            try {
                                // The signature record's id is kept in the location_uuid
                                // preference. A failure here is ignored.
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

                        // This new revision of the just-saved record sets shouldProcess and
                        // carries the image as the "receiversignature" attachment with the
                        // resolved mime type.
                        Map<String, Object> newProperties = revision.getUserProperties();
                        newProperties.put("shouldProcess", true);
                        revision.setUserProperties(newProperties);

                        revision.setAttachment("receiversignature", mimetype, inputStream);
                        revision.save();
                        }
                    }


                } catch (Exception e) {
                    // Any failure for one option shows a toast, and the loop moves on to the next
                    // option.
                    Toast.makeText(context, context.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }
            }
            try {
                final Activity activity1 = context;
                final String response = statusAccept;
                final ArrayList<String> uuids = optionUuidsList;

                // The estimate itself is updated after all the options, with shouldProcess false
                // in its metadata.
                Document docMain = GeneralMethods.getDatabase().getExistingDocument(estimateUuid);
                docMain.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        Map<String, Object> properties = newRevision.getProperties();
                        properties.putAll(DBHelper.buildSyncMetadata(activity1, false, false));

                        // Accept marks the estimate Accepted. A rejection marks it Rejected only
                        // when exactly one option was listed; otherwise its status is left as it
                        // was.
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

    public static HashMap<String, Object> putEventProperties(String _id, String uuidEstimateString, String property_uuid, Boolean allday, String fromdatetime,
                                                             String todateTime, String description, String user_uuid, int engineerid, Boolean isspecialevent, int lengthofevent,
                                                             int time, String descriptionText, String engineerNotesText, Boolean notifyCustomer, Boolean notifyWorkAddress,
                                                             Boolean notifyEngineers, String town, String postCode, String county, String addressLine1,
                                                             String addressLine2, String addressLine3, HashMap<String, Object> properties) {

        // Writes a diary event linked to an estimate. original_type is fixed at 2, the address
        // goes under property_details.fulladdress, and both dates are nested as {"date": ...}.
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

        // isspecialevent follows lengthofevent: any non-zero length marks a special event, the
        // same rule getDiaryEvents applies when reading it back.
        if (lengthofevent != 0) {
            properties.put("isspecialevent", true);
        } else {
            properties.put("isspecialevent", false);
        }

        properties.put("todatetime", todatetimeMap);
        properties.put("descriptionText", description);
        properties.put("allDay", allday);
        properties.put("lengthofevent", lengthofevent);
        // This second write of descriptionText replaces the description argument stored a few
        // lines above.
        properties.put("descriptionText", descriptionText);
        properties.put("engineernotes", engineerNotesText);
        properties.put("notify_customer", notifyCustomer);
        properties.put("notify_work_address", notifyWorkAddress);
        properties.put("notify_engineer", notifyEngineers);

        return properties;
    }

    public static String getViewValue(String type, String id) {
        Query query = getSystemSettingsView().createQuery();
        // The key is the triple (type, id, id) on the systemsettings view, and only the first
        // row's value is read. No row, or any failure, gives "".
        query.setKeys(GeneralMethods.makeStringTripleKey(type, id, id));
        String value;
        try {
            value = (String) query.run().next().getValue();
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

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
        user_properties.put("uuid", uuid);
        user_properties.put("related_uuid", related_uuid);
        user_properties.put("property_uuid", property_uuid);
        user_properties.put("priceviewoption", priceviewoption);
        user_properties.put("optionstatus", optionstatus);
        user_properties.put("estimatebody", estimatebody);
        return user_properties;
    }

    public static Map<String, Object> putEventProperties(String uuid, int engineer_id, Boolean allDay, String user_uuid, String fromDate, String Todate, int time, int lengthofevent, Map<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("allDay", allDay);
        // The engineer id is stored twice, as resourceId and as engineerid.
        user_properties.put("resourceId", engineer_id);
        user_properties.put("engineerid", engineer_id);
        user_properties.put("user_uuid", user_uuid);
        // The allDay argument stored above is replaced here: time 1 gives allDay true and any
        // other time gives false. For example, time 2 stores allDay false even when true was
        // passed.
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
        // The related_uuid argument is stored as property_uuid; the remaining checklist answers
        // keep their own names.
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

    public static HashMap<String, Object> putServiceJobProperties(String uuid, String related_uuid, String job_uuid, String reason_uuid, String moredetails, ArrayList serviceobjects, HashMap<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("property_uuid", related_uuid);
        user_properties.put("job_uuid", job_uuid);
        user_properties.put("reason_uuid", reason_uuid);
        user_properties.put("moredetails", moredetails);
        user_properties.put("serviceobjects", serviceobjects);
        // status is set to "FreeOfCharge" whatever the map held before, and related_uuid was
        // stored as property_uuid above.
        user_properties.put("status", "FreeOfCharge");
        return user_properties;
    }

    public static Map<String, Object> putNotifiableEventProperties(String uuid, int engineer_id, Boolean allDay, String user_uuid, String fromDate, String Todate, int original_type, int time, int lengthofevent, int exacttime, Boolean notifyEngineer, Map<String, Object> user_properties) {

        user_properties.put("uuid", uuid);
        user_properties.put("allDay", allDay);
        user_properties.put("resourceId", engineer_id);
        user_properties.put("engineerid", engineer_id);
        user_properties.put("user_uuid", user_uuid);

        user_properties.put("original_type", original_type);
        user_properties.put("time", time);
        user_properties.put("lengthofevent", lengthofevent);
        // isspecialevent is derived from lengthofevent rather than passed in. allDay is stored as
        // given, unlike putEventProperties, which derives it from time.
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

    public static Map<String, Object> putSpecialEventProperties(String uuid, int engineer_id, Boolean allDay, String user_uuid, String fromDate, String Todate, int original_type, int time, int lengthofevent, int exacttime, Map<String, Object> user_properties) {

        // Writes the same fields as putNotifiableEventProperties, without notify_engineer.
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

    public static Map<String, Object> putSyncMetadata(Context context, Boolean shouldProcess, Boolean deleted, Map<String, Object> user_properties) {

        user_properties.put("shouldProcess", shouldProcess);

        Calendar calendar = GregorianCalendar.getInstance(); // creates a new calendar instance
        // The modified time here is local device time from DBModel.dateTimeFormat, while
        // buildSyncMetadata stamps UTC. This method also leaves "deleted" untouched.
        String dateTimeStamp = DBModel.dateTimeFormat.format(calendar.getTime());

        HashMap<String, Object> modifiedOnDateTime = new HashMap<String, Object>();
        modifiedOnDateTime.put("date", dateTimeStamp);
        String modifiedById = GeneralMethods.getPreferenceString(context, "userId");
        String loginType = GeneralMethods.getPreferenceString(context, "loginType");
        user_properties.put("modifiedOnDateTime", modifiedOnDateTime);
        user_properties.put("modifiedByType", loginType);
        user_properties.put("modifiedById", modifiedById);


        return user_properties;

    }

    public static HashMap<String, Object> buildSyncMetadata(Context context, Boolean shouldProcess, Boolean delete) {
        HashMap<String, Object> userProperties = new HashMap<String, Object>();
        // Returns a new map that callers putAll over their own properties, so these keys replace
        // what the record held. deleted becomes 1 or 0, modifiedOnDateTime becomes {"date": UTC
        // time}, and modifiedById and modifiedByType come from the userId and loginType
        // preferences.
        userProperties.put("deleted", delete ? 1 : 0);
        userProperties.put("shouldProcess", shouldProcess);

        String utcDateTime = GeneralMethods.getUtcDateTimeString();
        HashMap<String, Object> modifiedOnDateTime = new HashMap<String, Object>();
        modifiedOnDateTime.put("date", utcDateTime);
        String modifiedById = GeneralMethods.getPreferenceString(context, "userId");
        String loginType = GeneralMethods.getPreferenceString(context, "loginType");
        userProperties.put("modifiedOnDateTime", modifiedOnDateTime);
        userProperties.put("modifiedByType", loginType);
        userProperties.put("modifiedById", modifiedById);

        return userProperties;
    }

    public static HashMap<Integer, Object> getEngineerNameList(Context context) {

        String viewName = DiaryViews.getDiaryViews();
        ArrayList<QueryRow> rowsEngineer;
        rowsEngineer = new ArrayList<QueryRow>();
        ArrayList<String> nameList = new ArrayList<String>();
        // In the result, key 0 holds the user QueryRows and key 1 the display names.
        HashMap<Integer, Object> nameAndUuidList = new HashMap<>();

        try {

            Database database = App.getDatabase();
            View view = database.getExistingView(viewName);

            Query query = view.createQuery();
            query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
            QueryEnumerator result = query.run();

            // The names list starts with the "select" title, so name i belongs to row i - 1.
            // getRowIdAt allows for that offset.
            nameList.add(context.getResources().getString(R.string.selectTitle));

            while (result.hasNext()) {
                QueryRow row = result.next();
                rowsEngineer.add(row);
                Document document = row.getDocument();
                Map<String, Object> properties = document.getProperties();
                nameList.add((String) properties.get("name") + " " + (String) properties.get("surname"));
            }
            nameAndUuidList.put(0, rowsEngineer);
            nameAndUuidList.put(1, nameList);
        } catch (Exception e) {
            // On failure the map can be empty, without keys 0 and 1.
            Log.d("Error", "Error to get Engineer Name", e);
        }
        return nameAndUuidList;
    }

    public static int getRowIdAt(int position, ArrayList<QueryRow> rowsEngineer) {
        int result = 0;
        try {
            // position is an index into the names list, which has the "select" entry first, hence
            // the minus one. Position 0 asks for row -1, which throws and gives 0. The id may be
            // numeric text or an Integer.
            QueryRow row = rowsEngineer.get(position - 1);
            Map<String, Object> properties = row.getDocument().getProperties();
            Object idValue = properties.get("id");
            if (idValue instanceof String)
                result = Integer.parseInt((String) properties.get("id"));
            else if (idValue instanceof Integer)
                result = (int) properties.get("id");
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean updateDocumentProperties(String uuid, Context context, final Map<String, String> values) {

        boolean result = false;
        Document doc = null;

        // Without a database or uuid, or for an unknown uuid, no update is attempted.
        if (App.getDatabase() != null && uuid != null) {
            doc = App.getDatabase().getExistingDocument(uuid);
        }

        if (doc != null) {

            try {

                doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getUserProperties();
                        Map<String, Object> syncMetadata = buildSyncMetadata(context, true, false);
                        Iterator<String> iter = values.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = values.get(key);
                            // Only non-empty values are written, so a null or "" value leaves the
                            // existing field as it is rather than clearing it.
                            if (value == null || value.length() <= 0) continue;
                            properties.put(key, value);
                        }
                        // Sync metadata is merged after the values, so a value supplied under one
                        // of its keys is overwritten.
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

    public static Document getExistingDocument(String uuid) {
        // Returns null without querying when the database is missing or the uuid is null.
        return App.getDatabase() != null && uuid != null ? App.getDatabase().getExistingDocument(uuid) : null;
    }

    public static Map<String, Object> putAttachmentProperties(String uuid, String related_uuid, String type, String fileName, double fileSize, Map<String, Object> user_properties) {
        user_properties.put("uuid", uuid);
        user_properties.put("related_uuid", related_uuid);
        user_properties.put("name", fileName);
        user_properties.put("mime_type", type);
        user_properties.put("size", fileSize);
        // New attachment records start outside the recycling bin; moveDocumentToRecyclingBin later
        // sets recyclingbin to 1 for file records.
        user_properties.put("recyclingbin", 0);

        return user_properties;
    }

    public static Integer getEngineerStockLocationId(int engineerId) {
        Integer featchedStockLocationId = 0;
        try {
            String viewName = DiaryViews.getDiaryViews();
            Database database = App.getDatabase();
            View view = database.getExistingView(viewName);
            Query query = view.createQuery();
            // Scans every USERS row of the diary view and compares ids, which may be stored as
            // text or as Integer.
            query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));

            QueryEnumerator result = query.run();

            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                Object idValue = properties.get("id");
                int id = 0;
                if (idValue instanceof String)
                    id = Integer.parseInt((String) properties.get("id"));
                else if (idValue instanceof Integer)
                    id = (int) properties.get("id");
                if (engineerId == id) {
                    if (properties.get("stocklocationid") != null) {
                        // The first matching user with a stock location returns at once. A match
                        // without a stock location keeps the scan going, and no match at all gives
                        // 0.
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

    public static String getErrorMessage(Context context, Response<?> response) {
        String error = context.getString(R.string.error_server);
        try {
            Gson gson = new Gson();
            // The text falls back in steps. It is the server-error string when the body cannot be
            // read, the raw body text when the body is not ErrorResponse JSON, and the error
            // message inside it otherwise.
            error = response.errorBody().string();
            ErrorResponse status = gson.fromJson(error, ErrorResponse.class);
            error = status.getError().getErrorMsg();
        } catch (Exception e) {
        }

        return error;
    }

    public static String getEngineerUuid(int engineerId) {

        String engineerUuid = "";

        try {

            String viewName = DiaryViews.getDiaryViews();
            Database database = App.getDatabase();
            View view = database.getExistingView(viewName);
            Query query = view.createQuery();
            query.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
            QueryEnumerator result = query.run();

            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                Object idValue = properties.get("id");
                int id = 0;
                if (idValue instanceof String)
                    id = Integer.parseInt((String) properties.get("id"));
                else if (idValue instanceof Integer)
                    id = (int) properties.get("id");
                // There is no break here, so if several user rows share the id, the last one's
                // uuid is returned. No match gives "".
                if (engineerId == id) {
                    engineerUuid = (String) properties.get("uuid");
                }
            }

        } catch (Exception e) {
            Log.d("Error", "Error to get Engineer uuid", e);
        }
        return engineerUuid;
    }

    public static Event createEventFromDocument(Context context, Document doc) {
        // The context must be an Activity, because it is cast for the timezone lookup.
        Time time = new Time(Utils.getTimeZone((Activity) context, null));
        time.set(System.currentTimeMillis());

        Map<String, Object> user_props = doc.getUserProperties();

        Event event = new Event();
        Map<String, Object> map_fromdatetime = null;
        map_fromdatetime = (Map<String, Object>) user_props.get("fromdatetime");
        Map<String, Object> map_todatetime = null;
        map_todatetime = (Map<String, Object>) user_props.get("todatetime");

        //Task description
        event.description = (String) user_props.get("descriptionText");
        //Engineer Notes
        event.engineerNotes = (String) user_props.get("engineernotes");
        // The cast unboxes an Integer outside any try, so a document without original_type throws
        // out of this method.
        event.originalType = (int) user_props.get("original_type");

        try {
            String startDate = (String) map_fromdatetime.get("date");
            startDate = startDate.replace("T", " ");
            event.formattedStartDate = Utils.formatDate(startDate);
            event.startMillis = Utils.toMillis(startDate);
            // the event details and edit dialogs read the raw dates
            event.startDateTime = startDate;

            String endDate = (String) map_todatetime.get("date");
            endDate = endDate.replace("T", " ");
            event.endDateTime = endDate;
            event.formattedEndDate = Utils.formatDate(endDate);
            event.endMillis = Utils.toMillis(endDate);


            if (user_props.get("time") != null) {
                event.time = (int) user_props.get("time");
                if (event.time == 0) {
                    event.allDay = false;
                } else {
                    event.allDay = true;
                }
            }
            event.startTime = Utils.toMillis(startDate);

            event.endTime = Utils.toMillis(endDate);

            event.userUuid = (String) user_props.get("user_uuid");

            event.title = (String) user_props.get("descriptionText");

            event.uuid = (String) user_props.get("uuid");
            try {
                // An id that is missing or not an Integer is reported to Bugsnag and leaves
                // event.id unset.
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

            Object engineerIdValue = user_props.get("engineerid");
            if (engineerIdValue instanceof Integer)
                event.engineerId = (int) user_props.get("engineerid");
            else if (engineerIdValue instanceof String)
                event.engineerId = Integer.parseInt((String) user_props.get("engineerid"));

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

        // Estimate events (type 2) take contact, reference, template, introduction, project flag
        // and colour from the related record. isproject may be a Boolean or text, and color is
        // read only from numeric text.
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


                        if (diaryProperties.get("isproject") instanceof Boolean) {
                            event.isProject = (Boolean) diaryProperties.get("isproject");
                        }
                        if (diaryProperties.get("isproject") instanceof String) {
                            event.isProject = Boolean.parseBoolean((String) diaryProperties.get("isproject"));
                        }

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
            // Job events (type 3) take the job's contact and engineer notes when present, plus a
            // colour from numeric text. A colour that fails to parse is ignored.
            event.jobUuid = event.relatedUuid;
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
        if (event.originalType == 2) {
            completion = (Map<String, Object>) user_props.get("estimate_details");
        }

        // The contact name comes from estimate_details.contact_fullname for estimate events,
        // otherwise from the contact record. With both name and surname stored, the name must be
        // non-empty; a name without a surname is used alone. Worked example: name N and surname S
        // give "N S"; name N with no surname gives "N".
        if (completion != null) {
            //If completion was present get the contactFullName
            event.contactFullName = (String) completion.get("contact_fullname");
        } else {
            if (!DBHelper.nullToEmpty(event.contactUuid).equals("")) {
                Map<String, Object> userInfo = GeneralMethods.getDocumentUserProperties(event.contactUuid);
                if (userInfo != null) {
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
     * True as soon as one job row under (key, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView) has a non-empty
     * taxitem_uuid. A key holding null becomes the text "null" and also counts. Query errors give
     * false.
     */
    public static boolean hasTaxItemInJobs(String key) {
        String jobViews = JobViews.getJobViews();
        Query query = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(key, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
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

    public static HashMap<Integer, Object> getLookupList(Context context, String type) {
        ArrayList<String> descriptions = new ArrayList<>();
        // In the result, key 0 holds descriptions, key 1 uuids and key 2 ids. Each list starts
        // with a placeholder (the "select" text, "", 0), so the three lists stay index-aligned.
        HashMap<Integer, Object> lookupLists = new HashMap<>();
        ArrayList<String> uuids = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        uuids.add("");
        ids.add(0);
        descriptions.add(context.getString(R.string.selectTitle));
        Query query = createTypeQuery(type);
        try {
            QueryEnumerator result = query.run();
            if (result != null && result.getCount() != 0) {
                while (result.hasNext()) {
                    Map<String, Object> properties = result.next().getDocument().getProperties();
                    String description = String.valueOf(properties.get("descriptionText"));
                    String uuid = String.valueOf(properties.get("uuid"));
                    int id = GeneralMethods.toInt(properties.get("id"));
                    // Rows whose uuid is missing or blank are skipped, except the row with id 1,
                    // which is kept even without a uuid.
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
            // When any stored row exists, the stored lists are returned. Only an empty result uses
            // the defaults below.
            if (result.getCount() != 0) {
                return lookupLists;
            }
            // Nothing stored locally: fall back to the defaults for the client's country
            HashMap<String, String> defaults = buildVatRateOptions(GeneralMethods.getPreferenceString(context, "clientId"),
                    GeneralMethods.getPreferenceInt(context, "lookup_countriesid"));
            // Names and values come from the same unchanged HashMap, so they iterate in matching
            // order. That order is not sorted by rate, and the defaults carry their own "Tap to
            // select" entry in place of the select title.
            ArrayList<String> defaultNames = new ArrayList<>(defaults.keySet());
            ArrayList<String> defaultValues = new ArrayList<>(defaults.values());
            lookupLists.put(0, defaultNames);
            lookupLists.put(1, defaultValues);
            ids.clear();
            for (int i = 0; i < defaultValues.size(); i++) {
                // The id is taken from the last character of the value
                String lastCharacter = "0";
                try {
                    // Worked example: a value ending in "003" gives id 3. The "Tap to select"
                    // value "" makes substring throw, which leaves "0" and id 0.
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

    public static HashMap<String,Object> populateInvoiceItemMap(String uuid, String job_uuid, String invoice_uuid, String cis, String descriptionText, String itemCategoryUuid, double unitprice, double vatRate, double quantity, String nominal_code_uuid, boolean vatInclusive, String taxitem_uuid,String key, int invoiceType, HashMap<String,Object> value){
        value.put("uuid",uuid);
        value.put("job_uuid",job_uuid);
        value.put("invoice_uuid",invoice_uuid);
        value.put("descriptionText",descriptionText);
        value.put("unitprice",unitprice);
        value.put("quantity",quantity);
        // With VAT-inclusive pricing and no tax item given, the default tax item id from
        // getTaxItemIdOrDefault(key) is used.
        if(nullToEmpty(taxitem_uuid).equals("") && vatInclusive){
            taxitem_uuid = getTaxItemIdOrDefault(key);
        }
        // Without VAT-inclusive pricing, the explicit vatrate is stored and the tax item is
        // cleared to "". getInterimAndVatTotals then reads vatrate instead of a tax item.
        if (!vatInclusive){
            value.put("vatrate",vatRate);
            taxitem_uuid = "";
        }
        value.put("taxitem_uuid",taxitem_uuid);
        try {
            // A record still typed CUSTOMERINVOICEITEMS is retyped from invoiceType through
            // GeneralMethods.getInvoiceType. A map without a type only logs the error.
            if (value.get("type").equals(Types.CUSTOMERINVOICEITEMS.toString())){
                value.put("type",GeneralMethods.getInvoiceType(invoiceType));
            }
        }catch (Exception ex){
            Log.d("Invoicebrekadown-DBHelper",ex.getMessage());
        }
        // findnewtax is set to true on every item built here.
        value.put("findnewtax",true);
        value.put("nominalcode_uuid",nominal_code_uuid);
        value.put("cis",cis);
        value.put("invoiceitem_category_uuid",itemCategoryUuid);
        value.put("unitprice",unitprice);
        return  value;
    }

    public static Integer getExistingDocumentId(String docUUID){
      Integer id = 0;
        try {
            Document doc = App.getDatabase().getExistingDocument(docUUID);
            if(doc != null) {
                // Returns the record's numeric id through GeneralMethods.toInteger. A missing
                // record, or any failure, gives 0.
                id = GeneralMethods.toInteger(doc.getProperties().get("id"));
            }

        }catch (Exception e){}
        return id;
    }

    public static HashMap<String, Object> populateInvoiceMap(String uuid, String property_uuid, String job_uuid, String descriptionText, String more_details, String date, Integer invoiceBreakdownType, String usergroup_uuid, String invoice_category_uuid, int draft, String invoice_type, String invoiceaddress_uuid, String invoiceaddress_property_uuid, String invoiceNo, ArrayList serviceobjects, HashMap<String, Object> invoice) {
        invoice.put("uuid", uuid);
        invoice.put("property_uuid", property_uuid);
        invoice.put("job_uuid", job_uuid);
        invoice.put("descriptionText", descriptionText);
        invoice.put("more_details",more_details);
        invoice.put("invoice_category_uuid",invoice_category_uuid);
        invoice.put("invoiceaddress_property_uuid",invoiceaddress_property_uuid);
        // An empty date, including "null", becomes the current device time. In both cases
        // invoice_date is stored nested as {"date": ...}.
        if (nullToEmpty(date).equals("")) {
            Calendar cal = GregorianCalendar.getInstance();
            date = DBModel.dateTimeFormat.format(cal.getTime());
            Map < String , String > inv_date =new HashMap<>();
            inv_date.put("date",date);
            invoice.put("invoice_date", inv_date);
        }else{
            Map < String , String > inv_date =new HashMap<>();
            inv_date.put("date",date);
            invoice.put("invoice_date", inv_date);
        }
        invoice.put("usergroup_uuid", usergroup_uuid);
        invoice.put("invoicebreakdown_type", invoiceBreakdownType);
        invoice.put("draft_invoice", draft);
        invoice.put("invoice_type", invoice_type);
        invoice.put("invoiceaddress_uuid", invoiceaddress_uuid);
        invoice.put("invoiceno", invoiceNo);
        invoice.put("serviceobjects", serviceobjects);
        return invoice;
    }

    /**
     * Sums a job's interim invoices. Each interim breakdown under the key (jobUuid,
     * interimInvoices) has its line items read under (breakdown uuid,
     * invoiceBreakdownRecordsByInvoiceUuidView), and they are added into "interim" (net) and
     * "totalvat". The map is empty when the first query fails; otherwise it holds both keys.
     */
    public static Map<String, Double> getInterimAndVatTotals(String jobUuid, boolean isVatInclusive) {

        Map<String, Double> interimVatmap = new HashMap<>();
        Double total = 0.0;
        Double totalVat = 0.0;

        Query baseQuery = GeneralMethods.getDatabase().getExistingView(JobViews.getJobViews()).createQuery();
        baseQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, JobViews.interimInvoices));

        try {
            QueryEnumerator baseRows = baseQuery.run();

            if (baseRows == null) {
                return interimVatmap;
            }

            String rowTypevatType = "";

            while (baseRows.hasNext()) {
                QueryRow row = baseRows.next();
                Map<String, Object> breakDownProperties = row.getDocument().getProperties();

                String breakDownUuid = (String) breakDownProperties.get("uuid");
                // invoicebreakdown_type 1 selects the standard line item rules below, and any
                // other value uses quantity times unit price. A breakdown without this field fails
                // on its first item and adds nothing.
                Object rowTypeObject = breakDownProperties.get("invoicebreakdown_type");
                // invoicevattype "inc_vat", compared without case, makes the stored total and
                // totalvatcost count instead of computed amounts.
                Object vatTypeobject = breakDownProperties.get("invoicevattype");
                rowTypevatType = "";
                if (vatTypeobject != null){
                    rowTypevatType = vatTypeobject.toString();
                }

                Query itemQuery = GeneralMethods.getDatabase().getExistingView(JobViews.getJobViews()).createQuery();
                itemQuery.setKeys(GeneralMethods.makeStringPairKey(breakDownUuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));

                // a failure while reading the items stops this breakdown only
                try {
                    QueryEnumerator itemRows = itemQuery.run();

                    while (itemRows.hasNext()) {
                        QueryRow itemQueryRow = itemRows.next();
                        Map<String, Object> properties = itemQueryRow.getDocument().getProperties();

                        //standard line item breakdown
                        if (Integer.parseInt(rowTypeObject.toString()) == 1) {

                            // For a standard breakdown the unit price is the net amount and
                            // quantity is not used. Worked example: unitprice 50 with a rate of 20
                            // adds 50 to the total and 10 to the VAT.
                            double cost = GeneralMethods.toDouble(properties.get("unitprice"));
                            String taxItemIdLocal ="";
                            if (properties.containsKey("taxitem_uuid")){
                                taxItemIdLocal = String.valueOf(properties.get("taxitem_uuid"));
                            }

                            try {
                                Object avatObject;
                                // With VAT-inclusive pricing and a tax item, the rate is the tax
                                // item's effectivetaxrate; otherwise it is the item's own vatrate.
                                // A missing taxitem_uuid becomes "null" through String.valueOf,
                                // which nullToEmpty clears, so it counts as no tax item.
                                if (isVatInclusive && !nullToEmpty(taxItemIdLocal).equals("")){
                                    avatObject = getEffectiveTaxRate(taxItemIdLocal);
                                }else{
                                    avatObject = properties.get("vatrate");
                                }

                                if (rowTypevatType.equalsIgnoreCase("inc_vat")){

                                    Object totalObject = properties.get("total");
                                    Object totalVatCost = properties.get("totalvatcost");

                                    if (totalObject != null){
                                        total += GeneralMethods.toDouble(totalObject);
                                    }

                                    if (totalVatCost != null){
                                        double totalcost = 1.0 * cost;
                                        double percentgage = GeneralMethods.toDouble(totalVatCost);
                                        // For inc_vat rows the VAT is totalvatcost percent of the
                                        // unit price, not of the stored total. For example,
                                        // totalvatcost 20 on unit price 60 adds 12.
                                        totalVat += percentgage / 100 * totalcost;
                                    }

                                }else {
                                    // The net is added before the rate is parsed, so an item with
                                    // a missing rate still counts toward the total but adds no
                                    // VAT.
                                    total += cost;

                                    double totalcost = 1.0 * cost;
                                    // The rate is rounded to two decimals before use.
                                    double percentgage = GeneralMethods.roundTo2dp(Double.parseDouble(avatObject.toString()));
                                    totalVat += percentgage / 100 * totalcost;
                                }
                            }catch (Exception ex){
                                Log.d("Error","Error getting on invoice vatrate values");
                            }

                        }else {
                            Object totalforunitprice;
                            Object totalforquntity;
                            Object avatObject = 0;

                            String taxItemIdLocal1 ="";
                            try {
                                totalforunitprice = properties.get("unitprice");
                                totalforquntity = properties.get("quantity");
                                if (properties.containsKey("taxitem_uuid")){
                                    taxItemIdLocal1 = String.valueOf(properties.get("taxitem_uuid"));
                                }
                            } catch (Exception ex) {
                                // An item whose fields cannot be read is skipped entirely.
                                continue;
                            }

                            try {
                                if (isVatInclusive && !nullToEmpty(taxItemIdLocal1).equals("")){
                                    avatObject = getEffectiveTaxRate(taxItemIdLocal1);
                                }else{
                                    avatObject = properties.get("vatrate");
                                }
                            }catch (Exception ex){
                                Log.d("Error","Error getting on invoice vatrate values");
                            }

                            try {
                                double percentage = GeneralMethods.roundTo2dp(Double.parseDouble(avatObject.toString()));
                                double quantity = Double.parseDouble(totalforquntity.toString());
                                double amount = Double.parseDouble(totalforunitprice.toString());
                                double subTotal;
                                double vatcost;
                                if (rowTypevatType.equalsIgnoreCase("inc_vat")) {

                                    Object totalObject = properties.get("total");
                                    Object totalVatCost = properties.get("totalvatcost");
                                    subTotal = 0.0;
                                    if (totalObject != null){
                                        subTotal = GeneralMethods.toDouble(totalObject);
                                    }
                                    if (totalVatCost != null){
                                        percentage = GeneralMethods.toDouble(totalVatCost);
                                    }
                                    // For inc_vat items the stored total is the subtotal, and
                                    // totalvatcost, when present, replaces the rate.
                                    vatcost = GeneralMethods.roundTo2dp(percentage / 100 * subTotal);

                                }else{

                                    // Worked example for other breakdown types: quantity 3 at
                                    // 12.50 with rate 20 gives a subtotal of 37.50 and VAT of
                                    // 7.50, rounded to two decimals per item.
                                    subTotal = quantity * amount;
                                    vatcost = GeneralMethods.roundTo2dp(percentage / 100 * subTotal);
                                }

                                totalVat += vatcost;
                                total += subTotal;

                            }catch (Exception ex){
                                try {
                                    Log.d("Paymentlist",ex.getMessage());
                                } catch (Exception logEx) {
                                    // a failed log entry must not stop the remaining items
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("interim",e.getMessage());
                }
            }

            interimVatmap.put("interim", total);
            interimVatmap.put("totalvat", totalVat);

        } catch (Exception e) {
            Log.d("Interim" ,e.getMessage());
        }

        return interimVatmap;
    }
    public static HashMap<String, Object> populateInvoiceItemTaxMap(String uuid, String job_uuid, String invoice_uuid,String cis, double unitprice, double vatRate, String nominal_code_uuid,String itemCategoryUuid,Boolean isVatInclusive, String taxitem_uuid, String key,int invoiceType, HashMap<String,Object> value){
        value.put("uuid",uuid);
        value.put("job_uuid",job_uuid);
        value.put("invoice_uuid",invoice_uuid);
        // Applies the same tax item rules as populateInvoiceItemMap, without description or
        // quantity.
        if(nullToEmpty(taxitem_uuid).equals("") && isVatInclusive){
            taxitem_uuid = getTaxItemIdOrDefault(key);
        }
        if (!isVatInclusive){
            value.put("vatrate",vatRate);
            taxitem_uuid  = "";
        }
        value.put("taxitem_uuid",taxitem_uuid);
        try {
            if (value.get("type").equals(Types.CUSTOMERINVOICEITEMS.toString())){
                value.put("type",GeneralMethods.getInvoiceType(invoiceType));
            }
        }catch (Exception ex){
            Log.d("Invoicebrekadown-DBHelper",ex.getMessage());
        }
        value.put("findnewtax",true);
        value.put("nominalcode_uuid",nominal_code_uuid);
        value.put("cis",cis);
        value.put("unitprice",unitprice);
        value.put("invoiceitem_category_uuid",itemCategoryUuid);
        return  value;
    }
    public static int getDiaryEventLockStatus(String documentID){
        Map<String,Object> props = GeneralMethods.getDocumentUserProperties(documentID);
        int lock = 0;
        try {
            // lockevent is unboxed from an Integer. A missing or non-Integer value is logged and
            // gives 0.
            Integer locked = (Integer) props.get("lockevent");
            lock = locked;
        }catch (Exception e){
            Log.e("Diaryevent","Error getting on lcokevent status value");
        }

        return lock;
    }
    public static HashMap<String, Object> populateMessageMap(String uuid, String message, HashMap<String, Object> map) {
        map.put("uuid", uuid);
        map.put("message", message);
        return map;
    }

    public static HashMap<Integer,Object> getSpinnerOptions(Context c, String type){
        HashMap<Integer,Object> listMap = new HashMap<>();
        ArrayList<String> rowUuid = new ArrayList<>();
        try{
            ArrayList<QueryRow> rows = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            // labels start with the select title, so labels index i belongs to rows index i - 1.
            labels.add(c.getResources().getString(R.string.selectTitle));
            // Tax provinces get a second fixed label, the tax label, with a null placeholder row.
            // rowUuid gets no placeholders at all, so its index runs two behind labels for tax
            // provinces and one behind otherwise.
            if (type.equals(Types.TAXPROVINCES.toString())){
                labels.add(String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString())));
                rows.add(null);// placeholder row for the tax label entry
            }

            Query query = DBHelper.createTypeQuery(type);
            QueryEnumerator result = query.run();
            while(result.hasNext()){
                QueryRow row = result.next();
                Map<String, Object> property = row.getDocument().getProperties();
                String value = (String) property.get("uuid");
                if (type.equals(Types.VATRATE.toString())){
                    Object objectrate = property.get("descriptionText");
                    String vatrate = "";
                    if (objectrate != null){
                        try {
                            vatrate = objectrate.toString();
                        }catch (Exception ex){
                            Log.d("GeneralMethods","Error getting on vatrate values");
                        }
                    }
                    // VAT rate labels are the descriptionText followed by " %", for example "20
                    // %".
                    labels.add( vatrate +" %");
                    rows.add(row);
                    rowUuid.add(value);
                }else if(type.equals(Types.CERTIFICATES.toString())){
                    String certficates = (String) property.get("certificatename");
                    if (certficates == null){
                        certficates = "";
                    }
                    labels.add(certficates);
                    rows.add(row);
                    rowUuid.add(value);
                } else if (type.equals(Types.TAXPROVINCES.toString())){
                    String name = (String) property.get("name");
                    if (name == null){
                        name = "";
                    }
                    labels.add(name);
                    rows.add(row);
                    rowUuid.add(value);
                } else{
                    String description = (String) property.get("descriptionText");
                    if (description == null){
                        description = "";
                    }

                    labels.add(description);
                    rows.add(row);
                    rowUuid.add(value);
                }
            }
            listMap.put(0, rows);
            listMap.put(1, labels);
            listMap.put(2, rowUuid);
            return listMap;

        } catch (Exception e ) {
            // Any failure, including a failed query, returns null rather than partial lists.
            return null;
        }
    }
    public static HashMap<String, Object> populateJobTypeMap(String uuid, String description, String price, Integer timeToComplete, String jobcolor, Boolean customerlogin,Boolean webbooking,int order, HashMap<String, Object> map) {
        map.put("uuid", uuid);
        map.put("descriptionText", description);
        map.put("timetocomplete", timeToComplete);
        map.put("price", price);
        map.put("appearincustomerlogin",customerlogin);
        map.put("appearinwebbooking",webbooking);
        map.put("jobcolor",jobcolor);
        map.put("order",order);
        return map;
    }

    public static InputFilter[] createLengthFilters (int characterLimit) {
        // Returns a single filter that limits input to characterLimit characters, in the array
        // form that TextView.setFilters takes.
        return new InputFilter[] {
                new InputFilter.LengthFilter(characterLimit)
        };
    }

    public static  HashMap<String, Object> populateDiaryEventMap(String uuid,String job_uuid, String starttime, String endtime, String addressUuid,Boolean isSpecialEvent, String userUcuid, int engineerId, String jobTypeDescriptionText, String engineerNotes,Boolean isSpecialEventCheckbox, int diaryEventDuaration, int termType, Boolean customerNotifyChecked, Boolean sendSmsCheckbox,Boolean sendSmsEngineerCheckbox, String city, String postcode, String county, String addressline1, String addressLine2, String addressLine3, HashMap<String, Object> map) {
        map.put("uuid",uuid);
        map.put("related_uuid", job_uuid);
        map.put("property_uuid", addressUuid);
        map.put("user_uuid",userUcuid);
        map.put("engineerid",engineerId);
        // Writes a diary event linked to a job: original_type is fixed at 3, and the same address
        // and date nesting as putEventProperties is used.
        map.put("original_type",3);
        if (diaryEventDuaration != 0){
            map.put("isspecialevent",true);
        }else{
            map.put("isspecialevent",false);
        }
        Map<String,Object> addressMap = new HashMap<>();
        Map<String, Object> addresfields = new HashMap<>();
        addresfields.put("addressline1",addressline1);
        addresfields.put("addressline2",addressLine2);
        addresfields.put("addressline3",addressLine3);
        addresfields.put("town",city);
        addresfields.put("county",county);
        addresfields.put("postcode",postcode);
        addressMap.put("fulladdress",addresfields);
        map.put("property_details",addressMap);
        Map<String,Object> startTime = new HashMap<>();
        startTime.put("date",starttime);
        map.put("fromdatetime",startTime);
        Map<String,Object> endTime = new HashMap<>();
        endTime.put("date",endtime);
        map.put("todatetime",endTime);
        map.put("descriptionText",jobTypeDescriptionText);
        map.put("engineernotes",engineerNotes);
        // allDay is true only for termType 1; termType itself is stored as time.
        if (termType == 1){
            map.put("allDay",true);
        }else{
            map.put("allDay",false);
        }
        map.put("time",termType);
        map.put("lengthofevent",diaryEventDuaration);
        map.put("notify_customer",customerNotifyChecked);
        map.put("notify_work_address",sendSmsCheckbox);
        map.put("notify_engineer",sendSmsEngineerCheckbox);
        return map;
    }

    /**
     * Finds, among the given service reminder records, the earliest due date that is not before
     * today. It returns that date as "duedate" in "EEE dd MMM yyyy" form, with the reminder type's
     * name as "serviceType"; when nothing is due the map is empty.
     */
    public static Map<String, String> getNextServiceReminderDueDates(Context context, ArrayList customerUUIDs) {

        Map<String, String> dueDates = new HashMap<>();
        boolean noneKept = true;
        long date = 0;

        try {

            for (int i = 0; i < customerUUIDs.size(); i++) {

                String docID = (String) customerUUIDs.get(i);

                // Blank entries are skipped. An id without a record ends the whole scan through
                // the outer catch.
                if(nullToEmpty(docID).equals("")) continue;

                Map<String, Object> property = App.getDatabase().getExistingDocument(docID).getProperties();
                Boolean shouldProcess = (Boolean) property.get("shouldProcess");
                String serviceType = (String) property.get("servicereminder_uuid");
                String formatedDate = "";
                // Records still waiting to be processed use their own duedate. It is parsed first
                // with a time part and then as a plain date.
                if(shouldProcess != null && shouldProcess) {

                    if(shouldProcess)
                        formatedDate = GeneralMethods.reformatDate((String) property.get("duedate"), "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                    if(nullToEmpty(formatedDate).equalsIgnoreCase(""))
                        formatedDate = GeneralMethods.reformatDate((String) property.get("duedate"), "yyyy-MM-dd", "EEE dd MMM yyyy");

                }
                else{

                    Object dueDateObj = null;
                    boolean hasDueDate = false;
                    try {
                        // Other records use their last instance, whose due date counts unless its
                        // status is one of the two booked texts. A record without instances has no
                        // due date.
                        List<Map<String, Object>> instancesList = (ArrayList<Map<String, Object>>) property.get("instances");
                        Map<String, Object> lastInstance_duedate =
                                instancesList.get(instancesList.size( )- 1);
                        Map<String, Object> instance_duedate =
                                (Map<String, Object>) lastInstance_duedate.get("instance_duedate");
                        Object instanceStatus = lastInstance_duedate.get("instance_status");
                        if(instanceStatus != null) {
                            String status = instanceStatus.toString().trim();
                            // reminders that are already booked get no due date
                            if (!(nullToEmpty(status).equals(context.getString(R.string.due_booked)) ||
                                    nullToEmpty(status).equals(context.getString(R.string.over_due_booked)))){
                                dueDateObj = instance_duedate.get("date");
                                hasDueDate = true;
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("DBHelper", ex.getMessage());
                    }

                    if (hasDueDate) {
                        String formatedReminderDate = "";
                        try {
                            // The instance due date may be a Date, a {"date": "yyyy-MM-dd"} map or
                            // a "yyyy-MM-dd" string, and each is turned into the display form. A
                            // string that does not parse is kept as it is.
                            if (!(dueDateObj instanceof String)) {
                                if (dueDateObj instanceof Date){
                                    formatedReminderDate = new SimpleDateFormat("EEE dd MMM yyyy").format((Date) dueDateObj);

                                }else if(dueDateObj instanceof Map){
                                    String dateText = (String) ((Map<String,Object>) dueDateObj).get("date");
                                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat output = new SimpleDateFormat("EEE dd MMM yyyy");
                                    Date d;
                                    try
                                    {
                                        d = input.parse(dateText);
                                        formatedReminderDate = output.format(d);
                                    }
                                    catch (ParseException pe)
                                    {
                                        Log.e("Fieldapp4", "Error converting reminderdate to string: " + pe.getMessage(), pe);
                                    }

                                }
                            } else {
                                formatedReminderDate = (String) dueDateObj;
                                try {
                                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat output = new SimpleDateFormat("EEE dd MMM yyyy");
                                    Date d = input.parse(formatedReminderDate);
                                    formatedReminderDate = output.format(d);
                                } catch (ParseException pe) {
                                    Log.e("Fieldapp4", "Error converting reminderdate to string: " + pe.getMessage(), pe);
                                }
                            }
                        } catch (Exception ex) {
                            // an unusable reminder date leaves the due date empty
                            formatedReminderDate = "";
                        }

                        formatedDate = formatedReminderDate;
                    }

                }
                try {

                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                    // The display text is parsed back, and a date not in "EEE dd MMM yyyy" form
                    // fails here, so the record is skipped. Today is formatted and reparsed so
                    // both sides fall at midnight. Worked example: reminders due in 5 days and in
                    // 2 days keep the one in 2 days, and one due yesterday is ignored.
                    Date jDate = sdf.parse(formatedDate);

                    String todateString = sdf.format(new Date());
                    Date todaysDate = sdf.parse(todateString);
                    // keeps the earliest due date that is not in the past
                    if (todaysDate.getTime() <= jDate.getTime()) {

                        // noneKept marks that nothing has been kept yet. With >=, a later reminder on
                        // the same day replaces the earlier one.
                        if ((date >= jDate.getTime()) || noneKept) {
                            date = jDate.getTime();
                            noneKept = false;
                            // serviceType is the "name" field of the reminder type record, read
                            // through getDocumentName.
                            dueDates.put("serviceType", DBHelper.getDocumentName(context, serviceType));
                            dueDates.put("duedate", formatedDate);
                        }

                    }

                } catch (Exception e) {
                    Log.d("DBHelper", e.getMessage());
                }

            }

        } catch (Exception ex) {
            Log.d("Error", "error to get view", ex);
        }
        return dueDates;
    }

    public static String getBasicEstimateType(int invoiceType){
        // The mapping is: 1 gives NO_BREAKDOWN, 2 BREAKDOWN_BY_CATEGORY, 3 FULL_BREAKDOWN, and any
        // other value, 0 included, FULL_BREAKDOWN_BY_CATEGORY.
        String basicEstimatetype = Types.BASICESTIMATE_FULL_BREAKDOWN_BY_CATEGORY.toString();
        if (invoiceType == 2){
            basicEstimatetype = Types.BASICESTIMATE_BREAKDOWN_BY_CATEGORY.toString();
        }else if (invoiceType == 1){
            basicEstimatetype = Types.BASICESTIMATE_NO_BREAKDOWN.toString();
        }else if (invoiceType == 3){
            basicEstimatetype = Types.BASICESTIMATE_FULL_BREAKDOWN.toString();
        }
        return basicEstimatetype;
    }

    public static boolean isDoNotWorkWithAgain(Context mContext, String customeruuid) {
        boolean isDoNotWorkWithAgain = false;
        // Online, with a customer uuid, the server's notes decide. Offline, or with a blank uuid,
        // the locally stored notes are read instead.
        if (new ConnectionDetector(mContext).isConnected() && !nullToEmpty(customeruuid).equals("")) {
            String token = GeneralMethods.getPreferenceString(mContext, "token");
            Map<String, Object> fields = GeneralMethods.getDocumentProperties(customeruuid);
            int customerId = GeneralMethods.toInt(fields.get("id"));
            String CUSTOMER_URL = GeneralMethods.getServerApi() + "customers" + "/" + customerId;
            // A token and a non-zero customer id are both needed; otherwise the answer stays false
            // and no request is made.
            if (token != null && customerId != 0) {
                String fetch_notesandcommunication_pagination_url = CUSTOMER_URL + "/" + "notesandcommunications?token=" + token;

                APIService mAPIService = APIUtils.getAPIService();
                Call<NotesandCommunications> notesandcommunicationsCall;
                try {

                    // The thread policy is replaced with permitAll before the blocking execute(),
                    // and it stays replaced for this thread afterwards.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    notesandcommunicationsCall = mAPIService.getNotesandcommunicationsAllRecords(fetch_notesandcommunication_pagination_url);
                    Response<NotesandCommunications> response = notesandcommunicationsCall.execute();

                    if (response.isSuccessful() && response.body() != null) {

                        try {
                            if(response.body().getRecords().getNotes() != null)
                            {
                                for (Notes notes : response.body().getRecords().getNotes()) {
                                    // The first note flagged donotworkwithagain decides. An
                                    // unsuccessful response, or any failure, answers false.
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
                String combineCustomerView = CombinedCustomerView.getCombinedCustomerViews();
                View allnotes_view = mDatabase.getExistingView(combineCustomerView);
                Query query = allnotes_view.createQuery();

                // Local notes are read in the combined customer view under the key (customer uuid,
                // customerNotesByUuidView).
                ArrayList keys = GeneralMethods.makeStringPairKey(customeruuid, CustomerViews.customerNotesByUuidView);
                query.setKeys(keys);
                QueryEnumerator result = query.run();
                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Map<String, Object> rowproperties = row.getDocument().getProperties();
                    Object stopwork = rowproperties.get("stopwork");
                    // stopwork may be "true" text, the number 1 or a Boolean. The first note that
                    // sets it stops the scan.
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

        // Joda-Time intervals are half-open, so intervals that only touch do not overlap. Worked
        // example: an existing event from 09:00 to 10:00 does not clash with 10:00 to 11:00, but
        // it does clash with 09:30 to 10:30.
        Interval currentInterval = new Interval(mLowerBound, mUpperBound);
        String exactTimeDiaryEventView = DiaryViews.getExacttimeDiaryEventView();
        View view = GeneralMethods.getDatabase().getExistingView(exactTimeDiaryEventView);
        Query query = view.createQuery();
            List tess = new ArrayList();
            tess.add(engiId);
            // Candidates are the exact-time diary events emitted under the engineer id.
            query.setKeys(tess);
            // Run the query.
            QueryEnumerator result = null;
            try {
                result = query.run();

                for (Iterator it = result; it.hasNext(); ) {
                    QueryRow row = (QueryRow) it.next();
                    Map<String, Object> properties = row.getDocument().getProperties();
                    // All-day events never clash. The cast needs a stored Boolean, and a failure
                    // of that cast or of any date parse ends the scan through the outer catch,
                    // keeping the result so far.
                    boolean allDay = (boolean) properties.get("allDay");
                    if (allDay == true) continue;

                    Object engineer = properties.get("engineerid");
                    int engineer_id = 0;
                    if (engineer instanceof String) {
                        engineer_id = Integer.parseInt((String) engineer);
                    }
                    if (engineer instanceof Integer) {
                        engineer_id = (Integer) engineer;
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
                        // Only events without a length, that is with lengthofevent 0, are
                        // compared.
                        if(length == 0) {
                            String user_uuid = (String) properties.get("user_uuid");

                            Map<String, Object> fromDate = (Map<String, Object>) properties.get("fromdatetime");
                            Map<String, Object> toDate = (Map<String, Object>) properties.get("todatetime");
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date dateFromDate = parser.parse((String) fromDate.get("date"));
                            DateTime from_date = new DateTime(dateFromDate);

                            Date dateDoDate = parser.parse((String) toDate.get("date"));
                            DateTime to_date = new DateTime(dateDoDate);

                            try {
                                Interval previousInterval = new Interval(from_date, to_date);
                                String uuid = (String) properties.get("uuid");
                                // The event being edited is excluded by uuid. A null event_uuid
                                // throws inside this try, and the row is skipped with a log line.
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
                Log.d("DBhelper", "Error getting on date convertion");
            }
        return overlap;
    }

    public static Map<String, Object> putJobFields(String jobuuid, String prop_uuid, String cont_uuid, String description, String template_uuid, String engineernotes, Boolean isjobservice, ArrayList servicetypes, String quotedamount, String ponumber, String priority, String invoicecategory_uuid, String additional_uuid, String usergroup_uuid, String accessmethod, String accessnotes, Map<String, Object> jobfields) {
        // template_uuid is stored as jobdescriptiontemplate_uuid, the field that
        // hasAutomaticInvoiceRule and isJobAutoInvoiceable follow. accessmethod is stored as
        // workaddressaccessmethod.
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
        String token = GeneralMethods.getPreferenceString(mContext, "token");
        if (token != null) {
            // The request is a full URL with the token appended as a query parameter. It runs
            // synchronously on the calling thread.
            String PART_URL = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices/" + partID;
            PART_URL = PART_URL + "?token=" + token;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                partDetailCall = mAPIService.getPartnameById(PART_URL);
                Response<PartandPriceDetailsResponse> response = partDetailCall.execute();
                PartandPriceDetailsResponse responseNotes = response.body();
                if (responseNotes != null) {
                    if (responseNotes.getPartsandprices().size() != 0) {
                        // Only the first part record is returned. No token, an empty body, an
                        // empty list or any failure gives null.
                        parts = responseNotes.getPartsandprices().get(0);
                    }
                }

            } catch (Exception e) {
                Log.d("getpartnamebyID", e.getMessage());
            }
        }
        return parts;
    }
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
            // Only the first DIARYSETTINGS row is read. overlapevents may be "true" text, 1 or a
            // Boolean; no row, or any failure, answers false.
            QueryRow row = result.next();
            if (row != null) {
                Object overlapevents = row.getDocument().getProperties().get("overlapevents");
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
        // The region argument is stored as settings_stateprovinceuuid.
        customerFields.put("settings_stateprovinceuuid", region);
        return customerFields;
    }

    /**
     * Filters rows to the given type, drops deleted rows, and orders the rest through a TreeMap
     * keyed by position.
     */
    public static List<QueryRow> getRowsByType(QueryEnumerator res_all_dates, String type) {
        List<QueryRow> allrows = new ArrayList<>();
        Map<Integer, QueryRow> records = new TreeMap<>();
        Integer count = new Integer("0");
        for (Iterator it = res_all_dates; it.hasNext(); ) {
            QueryRow row = (QueryRow) it.next();
            Object deleted = row.getDocument().getProperties().get("deleted");
            Object rowtype = row.getDocument().getProperty("type");
            Integer idx = 0;

            // Deleted rows, and rows of another type (compared without case), are skipped.
            if (!GeneralMethods.isTruthy(deleted.toString()) && type.equalsIgnoreCase(rowtype.toString())) {

                try {
                    List arr = (List) row.getKey();
                    // For appliance groups, makes, models, industries and categories, the rows
                    // keep the query's order and are numbered from 0.
                    if (nullToEmpty(type).equals(Types.APPLIANCE_GROUPS.toString()) ||
                            nullToEmpty(type).equals(Types.APPLIANCE_MAKES.toString()) ||
                            nullToEmpty(type).equals(Types.APPLIANCE_MODEL.toString()) ||
                            nullToEmpty(type).equals(Types.INDUSTRIES.toString()) ||
                            nullToEmpty(type).equals(Types.CATEGORIES.toString())) {
                        records.put(count, row);
                        count++;
                    } else {
                        if (arr != null) {
                            // Other types are ordered by the second element of the row key, stored
                            // as text or as Integer.
                            if (arr.get(1) instanceof String) {
                                idx = Integer.parseInt((String) arr.get(1));
                            }
                            if (arr.get(1) instanceof Integer) {
                                idx = (Integer) arr.get(1);
                            }
                            try {
                                // A position that is already taken moves the row up one place.
                                // Worked example: keys with positions 3, 1 and 1, in that order,
                                // are stored at 3, 1 and 2, so the result lists the second, third
                                // and first rows.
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
        // TreeMap iterates in ascending key order, and that order becomes the list order.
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
            // Any row under the supplier uuid answers true, and a failed query also answers true.
            return result.getCount() > 0;
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            return true;
        }
    }

    public static HashMap<String, Object> putContactFields(String uuid, String related_uuid, int main_contact, String title_uuid, String first_name, String surname, String email, Map<String, List> telephones, HashMap<String, Object> contactfields) {
        contactfields.put("uuid", uuid);
        contactfields.put("related_uuid", related_uuid);
        contactfields.put("maincontact", main_contact);
        contactfields.put("title_uuid", title_uuid);
        contactfields.put("name", first_name);
        contactfields.put("surname", surname);
        // email is nested as {"value": email}, the shape getContactDetails reads.
        Map<String, Object> emailvalue = new HashMap<>();
        emailvalue.put("value", email);
        contactfields.put("email", emailvalue);
        contactfields.put("telephones", telephones);
        return contactfields;
    }

    public static ArrayList<User> getDiaryUsers(QueryEnumerator diaryrow, Context mContext) {
        try {
            // Without the ViewAllDiaries read permission, only the signed-in user is returned,
            // built by getDiaryUser. A null context skips this check.
            if (mContext != null && !PermissionsHelper.canRead(mContext, "ViewAllDiaries")) {
                ArrayList<User> allusers = new ArrayList<>();
                int userid = Integer.parseInt(GeneralMethods.getPreferenceString(mContext, "userId"));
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
                // Only the first row of diaryrow is used, and its users_list decides who is shown.
                Document diarysettings = diaryrow.next().getDocument();
                if (diarysettings != null) {
                    Map<String, Object> diarysettngsproperties = diarysettings.getProperties();
                    if (diarysettngsproperties != null) {
                        try {
                            Object usersonview = diarysettngsproperties.get("users_list");
                            Map<String, Object> map;
                            // users_list must be a TreeMap or a LinkedHashMap; any other map type
                            // shows no users.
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
                                    Map<String, Object> userMap = null;

                                    userMap = (Map<String, Object>) value;

                                    // Unchecked users are left out entirely.
                                    boolean boxchecked = GeneralMethods.isTruthy((String) userMap.get("checked"));
                                    int user_id = GeneralMethods.toInt(userMap.get("userid"));

                                    try {
                                        String allusersonview = DiaryViews.getDiaryViews();
                                        View view = App.getDatabase().getView(allusersonview);
                                        com.couchbase.lite.Query user_query = view.createQuery();
                                        // Each checked user is looked up in the diary view under
                                        // (user id, usersondiary).
                                        ArrayList keys = GeneralMethods.makeStringPairKey(user_id, DiaryViews.usersondiary);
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
                                        if (boxchecked) {
                                            while (user_result_enum.hasNext()) {
                                                user = new User("", "", "", "", 0, 0, "", 0, 0);
                                                QueryRow user_next_enum = user_result_enum.next();

                                                Map<String, Object> userProperties = null;
                                                userProperties = user_next_enum.getDocument().getProperties();

                                                Boolean appearondiary = true;
                                                try {
                                                    appearondiary = GeneralMethods.isTruthy(userProperties.get("appearondiary"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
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
                                                            // The diary colour comes from Constants.eventColours
                                                            // by the user's colourondiary code. An unknown code
                                                            // leaves the colour unset, and a missing code uses
                                                            // "cs-event-colour-default".
                                                            String colourHex = Constants.eventColours.get(diarycolor);
                                                            if (colourHex != null) {
                                                                user.setDiarycolor(Color.parseColor(colourHex));
                                                                user.setDiarycolorhex(colourHex);
                                                            }
                                                        } else {
                                                            String colourHex = Constants.eventColours.get("cs-event-colour-default");
                                                            user.setDiarycolor(Color.parseColor(colourHex));
                                                            user.setDiarycolorhex(colourHex);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // assign the userpreference setting for that user
                                                    try {
                                                        // Only the signed-in user gets past and future day
                                                        // ranges, 30 each when none is stored; other users
                                                        // keep the User defaults.
                                                        if (user_id == Integer.parseInt(GeneralMethods.getPreferenceString(mContext, "userId"))) {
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
                                                        // The first user row that appears on the diary is
                                                        // used, and the rest are ignored.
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
            if (!nullToEmpty(jobuuid).equals("")) {
                Map<String, Object> jobfields = GeneralMethods.getDocumentProperties(jobuuid);
                String status = (String) jobfields.get("status");
                String completed_reason = (String) jobfields.get("completedreason");
                boolean completed = false;
                try {
                    completed = ((boolean) jobfields.get("completed"));
                } catch (Exception e) {

                }
                // A job counts as completed when status is "completed" or the completed flag is a
                // stored true. A blank uuid returns an empty map with neither key.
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

    public static HashMap<String, Object> putSupplierFields(String supplier_uuid, String supplier_contact, String supplier_line1, String supplier_line2, String supplier_line3, String supplier_county, String supplier_town, String supplier_postcode, String supplier_vat_reg, String supplier_credit_terms_uuid, String supplier_name, String supplier_region, HashMap<String, Object> supplierfields) {
        supplierfields.put("uuid", supplier_uuid);
        supplierfields.put("primary_contact_uuid", supplier_contact);
        supplierfields.put("addressline1", supplier_line1);
        supplierfields.put("addressline2", supplier_line2);
        supplierfields.put("addressline3", supplier_line3);
        supplierfields.put("county", supplier_county);
        supplierfields.put("town", supplier_town);
        supplierfields.put("postcode", supplier_postcode);
        // VAT registration and credit terms use the key names held in DBModel.SupplierDetails.
        supplierfields.put(DBModel.SupplierDetails.vatRegKey, supplier_vat_reg);
        supplierfields.put(DBModel.SupplierDetails.creditTermsUuidKey, supplier_credit_terms_uuid);
        supplierfields.put("supplier_name", supplier_name);
        supplierfields.put("settings_stateprovinceuuid", supplier_region);
        return supplierfields;
    }

    public static String getDocumentName(Context mContext, String itemuuid) {
        String filename = "";
        Document document = App.getDatabase().getExistingDocument(itemuuid);
        if (document != null) {
            try {
                Map<String, Object> documentFields = document.getProperties();
                if (documentFields != null) {
                    // Returns the record's "name" field. An unknown uuid gives "", and a record
                    // without a name gives null.
                    String name = (String) documentFields.get("name");
                    filename = name;
                }
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
        }
        return filename;
    }
    public static boolean isJobAutoInvoiceable(String jobInfoUuid, Context context){
        String viewName = JobViews.getJobViews();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
        Query query = view.createQuery();
        // Counts the job's pre-final invoices under the key (jobInfoUuid, "preFinal",
        // preFinalInvoices). A failed count is 0.
        query.setKeys(GeneralMethods.makeStringTripleKey(jobInfoUuid,"preFinal",JobViews.preFinalInvoices));
        int getCount = 0;
        try
        {
            getCount = query.run().getCount();

        } catch (Exception ex) {

        }
        ConnectionDetector cd = new ConnectionDetector(context);


        // Any stored pre-final invoice answers true. With none, an online device answers false,
        // and only offline does the job's template rule decide.
        if(getCount == 0 && cd.isConnected()) return false;
        else if(getCount != 0) return true;

        Map<String, Object> mapjobtypes = GeneralMethods.getDocumentUserProperties(jobInfoUuid);
        Object jobdecriptionuuid = mapjobtypes.get("jobdescriptiontemplate_uuid");
        if(jobdecriptionuuid != null && jobdecriptionuuid != ""){
            Map<String,Object> jobdecscTemplate = GeneralMethods.getDocumentUserProperties(jobdecriptionuuid.toString());
            if(jobdecscTemplate.containsKey("jd_automatic_invoicerule")) {

                if(jobdecscTemplate.get("jd_automatic_invoicerule") ==null) return false;
                HashMap<String,Object> jd_auto_rule = (HashMap<String,Object>) jobdecscTemplate.get("jd_automatic_invoicerule");
                String jdinvoice = (String) jd_auto_rule.get("invoicerule");
                // Offline, with no pre-final invoice, a non-empty invoicerule on the job's
                // description template answers true.
                if(!jdinvoice.equals("") && getCount==0 && !cd.isConnected()) return true;
                else if(!jdinvoice.equals("")  && getCount!=0) return true;
            }
        }

        return false;


    }

    public static Map<String, Object> putNoteFields(String uuid, String relatedUuid, String title, String note, Boolean alert, Boolean stopWork, int noteType, Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("related_uuid", relatedUuid);
        map.put("title", title);
        map.put("note", note);
        map.put("alert", alert);
        map.put("stopwork", stopWork);
        map.put("tabletype", noteType);
        // Every note written here is flagged sendtomobile.
        map.put("sendtomobile", Boolean.TRUE);

        return map;
    }
    public static ArrayList<String> getFileExtensions(Context context){
        ArrayList<String> values = new ArrayList<>();
        Query query = createTypeQuery(Types.SETTINGFILEEXTENSION.toString());
        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                Document document = row.getDocument();
                Map<String, Object> properties = document.getProperties();
                values.add((String) properties.get("extension"));

            }
        } catch (CouchbaseLiteException e) {
            Log.d("DBHelper", e.getMessage());
        }

        // With no extension settings stored, the default_extension resource array is used, so the
        // list is empty only if that array is.
        if(values.size() == 0) {
            values =  new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.default_extension)));
        }
        return values;
    }
    public static int getCombinedCustomerCount(String uuid){
        String view = CombinedCustomerView.getCombinedCustomerViews();
        com.couchbase.lite.View dbView = App.getDatabase().getExistingView(view);
        Query query = dbView.createQuery();
        // Counts the rows under (uuid, serviceReminderContacts). A failure is logged and counts as
        // 0.
        query.setKeys(GeneralMethods.makeStringPairKey(uuid, CombinedCustomerView.serviceReminderContacts));
        int getCount = 0;
        try
        {
            getCount = query.run().getCount();

        } catch (Exception ex) {

            Log.d("ContactDelete",ex.getMessage());

        }
        return getCount;
    }


    public static HashMap<String, Object> putPaymentFields(String uuid, String invoice_uuid, Map<String, String> paymentDate, String description, String reference, String paymentMethodUuid, String nominalAccountUuid, double amount, ArrayList invoice_breakdown_uuids, ArrayList invoices, HashMap<String, Object> map){
        map.put("uuid", uuid);
        map.put("invoice_uuid", invoice_uuid);
        map.put("descriptionText", description);
        // paymentDate is stored as the map passed in, and both uuid lists are stored as given.
        map.put("paymentDate", paymentDate);
        map.put("reference", reference);
        map.put("payment_method_uuid", paymentMethodUuid);
        map.put("nominal_account_uuid", nominalAccountUuid);
        map.put("amount", amount);
        map.put("invoices", invoices);
        map.put("invoice_breakdown_uuids", invoice_breakdown_uuids );
        return map;
    }

    public static HashMap<Integer, Object> getTaxItemOptions(Context context,String input){
        ArrayList<String> descriptionList = new ArrayList<>();
        HashMap<Integer, Object> map = new HashMap<>();
        ArrayList<String> uuidList = new ArrayList<>();
        ArrayList<Integer> taxIdList = new ArrayList<>();

        descriptionList.add(context.getString(R.string.selectTitle));
        uuidList.add("");
        taxIdList.add(0);
        Query query = getSystemSettingsView().createQuery();
        // Reads the tax items filed under input in the systemsettings view, keyed (input,
        // SETTINGTAXITEMS).
        query.setKeys(GeneralMethods.makeStringPairKey(input, Types.SETTINGTAXITEMS.toString()));

        try {
            QueryEnumerator result = query.run();
            if (result == null) return map;

            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                String descriptionText = String.valueOf(properties.get("descriptionText"));
                String uuid = String.valueOf(properties.get("uuid"));
                Integer taxId = GeneralMethods.toInt(properties.get("id"));
                // A tax item without any tax rate record is left out of the options.
                if(hasTaxRates(uuid)) {
                    uuidList.add(uuid);
                    taxIdList.add(taxId);
                    descriptionList.add(descriptionText);
                }
            }
            // Keys 0, 1 and 2 hold descriptions, uuids and ids, each starting with the select
            // placeholder. A null result or a failed query returns a map without these keys.
            map.put(0,descriptionList);
            map.put(1,uuidList);
            map.put(2, taxIdList);
            return map;
        } catch (CouchbaseLiteException e) {
        }
        return map;
    }

    public static int getCISPercentageValue() {
        App.getDatabase();
        int percentageSetting = 0;
        Query iQuery = createTypeQuery(Types.CISPERCENTAGE_TYPE.toString());
        if (iQuery != null) {
            try {
                QueryRow row = iQuery.run().next();

                if (row != null) {
                    Document cisDoc = row.getDocument();
                    Map<String, Object> properties = cisDoc.getProperties();
                    // The first CIS percentage record's "value" must be an Integer. No record, or
                    // any failure, gives 0.
                    percentageSetting = (Integer) properties.get("value");
                }
            } catch (Exception ex) {
            }
        } else {
            percentageSetting = 0;
        }

        return percentageSetting;
    }

    public static String getDefaultCountrycode() {
        App.getDatabase();
        // "44" is the fallback when no company details record exists or its countrycode is empty
        // or "null".
        String countrycode = "44";
        Query iQuery = createTypeQuery(Types.COMPANYDETAILS.toString());
        if (iQuery != null) {
            try {
                QueryRow row = iQuery.run().next();

                if (row != null) {
                    Document companyDoc = row.getDocument();
                    Map<String, Object> properties = companyDoc.getProperties();
                    Object countryCodeValue = "";
                    try {
                        countryCodeValue = properties.get("countrycode");
                    } catch (Exception ex) {

                    }
                    if (countryCodeValue != null && !nullToEmpty(countryCodeValue.toString()).equals(""))
                        countrycode = nullToEmpty(countryCodeValue.toString());
                }
            } catch (Exception ex) {
            }
        }

        return countrycode;
    }


    public static HashMap<String, Object> getOfficeTaskUserMapList(){
        HashMap<String, Object> lists = new HashMap<String, Object>();
        List<QueryRow> queryRows = new ArrayList<QueryRow>();
        List<User> userNames = new ArrayList<User>();
        List<String> userNamesList = new LinkedList<String>();

        try {
            String viewName = DiaryViews.getDiaryViews();
            com.couchbase.lite.View dbView = App.getDatabase().getExistingView(viewName);
            Query query = dbView.createQuery();

            // The key range [USERS, -1] to [USERS, 100000] on the diary view selects the user
            // rows.
            List<Object> startKey = new ArrayList<Object>();
            startKey.add(Types.USERS.toString());
            startKey.add(-1);

            List<Object> endKey = new ArrayList<Object>();
            endKey.add(Types.USERS.toString());
            endKey.add(100000);


            query.setStartKey(startKey);
            query.setEndKey(endKey);

            QueryEnumerator result = query.run();
            while (result.hasNext()) {

                User model = new User("", "", "", "", "", "", 0, false);
                QueryRow row = result.next();
                queryRows.add(row);

                Map<String, Object> properties = row.getDocument().getProperties();
                String uuid = (String) properties.get("uuid");
                String name = (String) properties.get("name");
                String userName = (String) properties.get("username");
                String surname = (String) properties.get("surname");
                String email = (String) properties.get("email");
                String image = (String) properties.get("profilepicture");
                Integer user_id = GeneralMethods.toInteger(properties.get("id"));


                model.setUuid(uuid);
                model.setUsername(userName);
                model.setFirstname(name);
                model.setSurname(surname);
                model.setUser_id(user_id);
                model.setEmail(email);
                model.setProfilePictureUrl(image);


                userNames.add(model);
                // The display name is the first name, plus " surname" when a surname is stored.
                if(!nullToEmpty(surname).equals("")) name = name + " " + surname;
                userNamesList.add(name);

            }
        } catch (Exception ex) {
        }
        // The three lists are index-aligned. A failure part way through returns them with the rows
        // read so far.
        lists.put("query_rows", queryRows);
        lists.put("name_objectlist", userNames);
        lists.put("name_list", userNamesList);
        return lists;
    }
    public static ArrayList<String> getSMTPEmailAddress() {
        String viewName = CombinedCustomerView.getCombinedCustomerViews();
        ArrayList<String> emailList = new ArrayList<String>();
        try
        {
            com.couchbase.lite.View dbView = App.getDatabase().getExistingView(viewName);
            Query iQuery = dbView.createQuery();
            iQuery.setKeys(GeneralMethods.makeStringKey(Types.SMTPEMAILADDRESS.toString()));
            QueryEnumerator result = iQuery.run();
            while (result.hasNext())
            {
                QueryRow row = result.next();
                Document document = row.getDocument();
                Map<String, Object> properties = document.getProperties();
                String emailaddress = (String) properties.get("emailaddress");
                emailList.add(emailaddress);
            }
            // Without any SMTP address record, the company details email is the single fallback.
            // With neither, the list is empty.
            if(emailList.size() == 0)
            {
                Query companyQuery = createTypeQuery(Types.COMPANYDETAILS.toString());
                if(companyQuery != null)
                {
                    try
                    {
                        QueryRow row = companyQuery.run().next();
                        if(row != null)
                        {
                            Document companyDoc = row.getDocument();
                            Map<String, Object> properties = companyDoc.getProperties();
                            if(properties.get("email") != null)
                            {
                                emailList.add((String) properties.get("email"));
                            }
                        }
                    }catch (Exception ex)
                    {
                        com.couchbase.lite.util.Log.e("Company Details", "Error to get Company Details", ex);
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        return emailList;
    }
    public static String getSettingtaxitemdefaultValue(){
        Query query = getSystemSettingsView().createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(1, settingTaxItemsByOrderView));
        String taxtitle = "";
        try
        {
            QueryEnumerator result = query.run();
            if(result == null) return taxtitle;
            // The last row's value wins. No row, or a failure, gives "".
            while (result.hasNext())
            {
                QueryRow row = result.next();
                taxtitle = row.getValue().toString();
            }
        } catch (Exception ex)
        {
            Log.d("Invoicebreakdown",ex.getMessage());
        }
        return taxtitle;
    }
    public static HashMap<Integer, ArrayList<String>> getStateProvinceListView(){
        HashMap<Integer, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> descriptionList = new ArrayList<>();
        ArrayList<String> uuidList = new ArrayList<>();

        Query query = createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());

        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                Document document = row.getDocument();
                String documentId = document.getId();
                Map<String, Object> aMap = GeneralMethods.getDocumentUserProperties(document.getId());
                String descriptionText = (String)aMap.get("descriptionText");

                Query taxItemsQuery = getSystemSettingsView().createQuery();
                taxItemsQuery.setKeys(GeneralMethods.makeStringPairKey(documentId, Types.SETTINGTAXITEMS.toString()));
                boolean hasRates  = false;
                try {
                    // Only the province's first tax item is checked for rates, through hasTaxRates
                    // on that row's value. A province without tax items throws here and is left
                    // out.
                    hasRates= hasTaxRates((String)taxItemsQuery.run().next().getValue());
                    // A province is listed when it has tax items and its first item has rates.
                    if(taxItemsQuery.run().getCount() > 0 && hasRates) {
                        descriptionList.add(descriptionText);
                        uuidList.add(documentId);
                    }

                } catch (Exception e)
                {
                }


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Key 0 holds descriptions and key 1 province uuids, index-aligned.
        map.put(0, descriptionList);
        map.put(1, uuidList);
        return map;
    }

    public static String getengineertelephonehideNumber(){
        String engineersetup = SystemSettingsViews.getEngineerTelephoneNumberHide();
        com.couchbase.lite.View view = App.getDatabase().getExistingView(engineersetup);
        Query query = view.createQuery();
        Map<String, Object> properties;
        Object setupValue = "";
        try
        {
            QueryEnumerator result = query.run();
            if(result == null) return "";
            // The last row's "setup" value is returned as text; no row gives "".
            while (result.hasNext())
            {
                QueryRow row = result.next();
                properties = row.getDocument().getProperties();
                try {
                    setupValue = properties.get("setup");
                } catch (Exception e) {
                    Log.e("DBHelper",e.getMessage());
                }
            }
        }catch (Exception ex)
        {
            Log.d("getengineertelephone",ex.getMessage());
        }
        return setupValue.toString();
    }

    public static Map<String, Object> putGasSafetyFields(String uuid, String relatedUuid, String certificateUuid, String combustionAnalyzerReading, String operatingPressure,
                                                         int safetyDeviceCorrectOperation, int ventilationProvisionSatisfactory, int flueTerminationVisuallySatisfactory, int flueGasPerformanceChecks, int inspected, int serviced, String applianceSupplyPressure, int applianceGasTightnessTest, int electricalIsolationSatisfactory, int isAppliance, Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("related_uuid", relatedUuid);
        map.put("certificate_uuid", certificateUuid);
        map.put("combustionanalyzerreading", combustionAnalyzerReading);
        map.put("operatingpressure", operatingPressure);
        map.put("safetydevicecorrectoperation", safetyDeviceCorrectOperation);
        map.put("ventilationprovisionsatisfactory", ventilationProvisionSatisfactory);
        map.put("flueterminationvisualsatisfactory", flueTerminationVisuallySatisfactory);
        map.put("flueperformancechecks", flueGasPerformanceChecks);
        map.put("inspected", inspected);
        map.put("serviced", serviced);
        map.put("appliancesupplypressure", applianceSupplyPressure);
        map.put("appliancegastightnesstest", applianceGasTightnessTest);
        map.put("electricalisolationsatisfactory", electricalIsolationSatisfactory);
        // isAppliance is stored under the key "safetouse".
        map.put("safetouse", isAppliance);
        return map;
    }

    public static HashMap<String, Object> putCallFields(String id, String related_uuid, String callType, String telephoneNumber, String note, String contact_uuid, String contact_telephone_number_uuid, int tabletype, String contacts_telephone_uuid, HashMap<String, Object> map){
        map.put("uuid", id);
        map.put("related_uuid", related_uuid);
        map.put("calltype", callType);
        map.put("telephonenumber", telephoneNumber);
        map.put("note", note);
        map.put("contact_uuid", contact_uuid);
        // contact_telephone_number_uuid is stored as telephonetype_uuid, while
        // contacts_telephone_uuid keeps its own name.
        map.put("telephonetype_uuid", contact_telephone_number_uuid);
        map.put("contacts_telephone_uuid", contacts_telephone_uuid);
        map.put("tabletype", tabletype);
        return map;
    }


    public static Query createTypeQuery(String type){
        // The range [type, -1] to [type, 100000] takes the keys that start with type and whose
        // second element is a number in that range. View keys collate numbers before strings, so a
        // key such as [type, "x"] is not included.
        Query iQuery = getSystemSettingsView().createQuery();
        List<Object> startKey = new ArrayList<Object>();
        startKey.add(type);
        startKey.add(-1);
        List<Object> endKey = new ArrayList<Object>();
        endKey.add(type);
        endKey.add(100000);
        iQuery.setStartKey(startKey);
        iQuery.setEndKey(endKey);
        return iQuery;
    }


    public static Map<String, Object> putDefectFields(String uuid, String appliance_uuids, String certificate_uuid, String defectIdentified, String remedialTaken, Boolean warningNoticeIssued , Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("appliance_uuids", appliance_uuids);
        map.put("certificate_uuid", certificate_uuid);
        map.put("defectidentified", defectIdentified);
        map.put("remedialactiontaken", remedialTaken);
        map.put("warningnoticeissued", warningNoticeIssued);
        return map;
    }


    public static HashMap<String, Object> putEstimateItemFields(String uuid, String costs_uuid, String estimate_uuid, String estimateoption_uuid, String property_uuid, String description, double quantity, double unitcost, double unitprice, HashMap<String, Object> map){
        map.put("uuid", uuid);
        map.put("costs_uuid", costs_uuid);
        map.put("estimate_uuid", estimate_uuid);
        map.put("estimateoption_uuid", estimateoption_uuid);
        map.put("property_uuid", property_uuid);
        map.put("quantity", quantity);
        map.put("unitcost", unitcost );
        map.put("unitprice", unitprice );
        map.put("descriptionText", description);
        return map;
    }

    public static String getTaxItemIdOrDefault(String uuidPrefix){
        Query query = getSystemSettingsView().createQuery();
        // Reads the default tax item id under (1, settingTaxItemsByIdView), and the last row's
        // value wins.
        query.setKeys(GeneralMethods.makeStringPairKey(1, settingTaxItemsByIdView));
        String taxtitle = "";
        try
        {
            QueryEnumerator result = query.run();
            if(result != null)
            {
                while (result.hasNext())
                {
                    QueryRow row = result.next();
                    taxtitle = row.getValue().toString();
                }
            }
        } catch (Exception ex)
        {
            Log.d("Invoicebreakdown",ex.getMessage());
        }
        // Fall back to the default tax item id built from the prefix
        if(nullToEmpty(taxtitle).equals("")) return Constants.uuidPrefix + uuidPrefix + "003";
        return taxtitle;
    }

    public static HashMap<String, Object> putApplianceTypeFields(String uuid, String descriptionText, String settingsappliances_uuid, String settingsmake_uuid, String settingsfueltypes_uuid, int order, HashMap<String, Object> aMap) {

        aMap.put("uuid", uuid);
        aMap.put("descriptionText", descriptionText);
        // settingsappliances_uuid is stored as settingsappliancetypes_uuid.
        aMap.put("settingsappliancetypes_uuid", settingsappliances_uuid);
        aMap.put("settingsmake_uuid", settingsmake_uuid);
        aMap.put("settingsfueltypes_uuid", settingsfueltypes_uuid);

        aMap.put("order", order);

        return aMap;
    }

    public static HashMap<String, Object> putTaxItemFields(String uuid, String descriptionText, String unitprice, String value, int order, boolean isSettingstaxItem, HashMap<String, Object> aMap) {

        aMap.put("uuid", uuid);
        aMap.put("descriptionText", descriptionText);
        aMap.put("unitprice", unitprice);
        // value is stored as "taxrate" for a tax rate record, or as "settingstaxitem_uuid" when
        // isSettingstaxItem is set.
        if(!isSettingstaxItem)  aMap.put("taxrate", value);
        else aMap.put("settingstaxitem_uuid", value);
        aMap.put("order", order);
        aMap.put("findnewtax", Boolean.TRUE);
        return aMap;
    }

    public static Object getSettingValue(String type){
        Object value = "";
        // Defaults are set before reading: DEFAULTTAXPROVINCE starts at 1, TAXLABEL at "VAT", and
        // anything else at "". Any stored record replaces the default with its "setup" field, even
        // a null one, and with several records the last wins. Worked example: no TAXLABEL record
        // gives "VAT", and a record with setup "TAX" gives "TAX".
        if(type.equals(Types.DEFAULTTAXPROVINCE.toString())) value = 1;
        if(type.equals(Types.TAXLABEL.toString())) value = "VAT";

        Query query = createTypeQuery(type);

        try
        {
            QueryEnumerator rows = query.run();
            while (rows.hasNext())


            {
                QueryRow row = rows.next();
                Document document = row.getDocument();
                Map<String,Object> properties = document.getProperties();
                value = properties.get("setup");
            }
        } catch (CouchbaseLiteException e)
        {
            Log.d("DBHelper",e.getMessage()) ;
        }
        return value;
    }

    public static Map<String, Object> putBurnerFields(String uuid, String related_uuid, String appliance_uuid, String applianceoil_uuid, String burnerType, String burnerMake, String burnerModel, String burnerSerialNumber, String burnerCode, Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("related_uuid", related_uuid);
        map.put("appliance_uuid", appliance_uuid);
        map.put("applianceoil_uuid", applianceoil_uuid);
        map.put("burnertype", burnerType);
        map.put("burnermake", burnerMake);
        map.put("burnermodel", burnerModel);
        map.put("burnerserialnumber", burnerSerialNumber);
        map.put("burnercode", burnerCode);

        return map;
    }



    public static HashMap<String, Object>  createBaseRecord(Context context, String type, Boolean shouldProcess, Boolean deleted) {

        // Returns a new map of creation fields: type, shouldProcess, createdondatetime as {"date":
        // device time}, deleted as 1 or 0, and createdByType, createdById and clientId from the
        // loginType, userId and clientId preferences.
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("type", type);
        jsonMap.put("shouldProcess", shouldProcess);
        Calendar cal = GregorianCalendar.getInstance();
        String currentTimeString = DBModel.dateTimeFormat.format(cal.getTime());
        Map<String, String> createddatetimemap = new HashMap<String, String>();
        createddatetimemap.put("date", currentTimeString);
        jsonMap.put("createdondatetime", createddatetimemap);
        jsonMap.put("deleted", deleted ? 1 : 0);
        String clientId = GeneralMethods.getPreferenceString(context, "clientId");
        String userId = GeneralMethods.getPreferenceString(context, "userId");
        String appSource = GeneralMethods.getPreferenceString(context, "loginType");
        jsonMap.put("createdByType", appSource);
        jsonMap.put("createdById", userId);
        jsonMap.put("clientId", clientId);

        return jsonMap;

    }

    public static String getEngineerUserIds(Context context) {
        String viewName = DiaryViews.getDiaryViews();
        App.getDatabase().getExistingView(viewName);
        String spdiaryIds = "";
        try {
            QueryEnumerator diaryPreferences = getDiaryPreferences(context);
            if (diaryPreferences != null) {

                ArrayList<User> diaryUsers = getDiaryUsers(diaryPreferences, context);
                // Builds the ids of the diary users, in getDiaryUsers order, as one
                // comma-separated string such as "3,7,12". No preferences, or a failure, gives "".
                for (int i = 0; i < diaryUsers.size(); i++) {
                    if (i == 0) {
                        spdiaryIds = spdiaryIds + String.valueOf(diaryUsers.get(i).getUser_id());
                    } else {
                        spdiaryIds = spdiaryIds + "," + String.valueOf(diaryUsers.get(i).getUser_id());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return spdiaryIds;
    }

    public static Map<String, Object> putNozzleFields(String uuid, String related_uuid, String appliance_uuid, String burner_uuid, String nozzleType, String nozzleSize, String nozzleAngle, String sprayPattern, Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("related_uuid", related_uuid);
        map.put("appliance_uuid", appliance_uuid);
        map.put("burner_uuid", burner_uuid);
        map.put("nozzletype", nozzleType);
        map.put("nozzlesize", nozzleSize);
        map.put("nozzleangle", nozzleAngle);
        map.put("spraypattern", sprayPattern);

        return map;
    }

    public static Map<String, Object> putDiaryAnswerFields(String uuid, int questionId, String diaryUuid, ArrayList<HashMap<String, Object>> options, int questionType, String description, String answersDateValue, int settingsType, Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("diary_uuid", diaryUuid);
        map.put("questionId", questionId);
        map.put("options", options);
        map.put("questiontype", questionType);
        map.put("descriptionText", description);
        // answersDateValue is nested as {"date": ...}, like the other date fields in this file.
        Map<String, String> createddatetimemap = new HashMap<String, String>();
        createddatetimemap.put("date", answersDateValue);
        map.put("answersdatevalue", createddatetimemap);
        map.put("settingstype", settingsType);
        return map;
    }

    public static String getLeaveSignatureMessage(String page) {
        String message = "";
        String viewName="";
        String documentName = "";
        // Only the exact page name "Estimate" reads the estimate record; any other page reads the
        // job record.
        if (page.equals("Estimate")) {
            viewName = DiaryViews.getDiaryViews();
            documentName = Types.LEAVESIGNATURE.toString();
        }else{
            viewName = DiaryViews.getDiaryViews();
            documentName = Types.JOBLEAVESIGNATURE.toString();
        }
        com.couchbase.lite.View dbView = GeneralMethods.getDatabase().getExistingView(viewName);
        Query query = dbView.createQuery();
        query.setKeys(GeneralMethods.makeStringKey(documentName));
        try {
            QueryEnumerator result = query.run();
            if (result.getCount() == 0) return message;
            QueryRow row = result.next();
            Document document = row.getDocument();
            if (document == null) return message;
            Map<String, Object> properties = document.getProperties();
            Object iDelay = properties.get("setup");
            try {
                // The message is returned only when that record's setup is truthy. No record, or
                // any failure, gives "".
                if (GeneralMethods.isTruthy(iDelay)) {
                    message = (String) properties.get("message");
                }
                return message;
            } catch (Exception ex) {
                return message;
            }
        } catch (CouchbaseLiteException e) {
            Log.d("Error", "Error getting on signature message");
            return message;
        }
    }

    // Helpers APPLIANCE
    public static Map<String, Object> buildApplianceRecord(String uuid, String related_uuid, String settingsappliancetypes_uuid,
                                                           String settingsappliancefueltypes_uuid, String settingsappliancemakes_uuid,
                                                           String settingsappliancemodel_uuid, String settingsappliancelocation_uuid,
                                                           String flue, String serialnumber, String reference, String ventilation, String status,
                                                           String usedfor, Boolean didyouinstallappliance, Boolean notifiedthemanufacturer,
                                                           Boolean appliancehavewarranty, String installedondate, int installedbyusersid,
                                                           String commissionedon, String warrantyexpiresondate, String warrantystartondate,
                                                           Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("settingsappliancetypes_uuid", settingsappliancetypes_uuid);
        item.put("settingsappliancefueltypes_uuid", settingsappliancefueltypes_uuid);
        item.put("settingsappliancemakes_uuid", settingsappliancemakes_uuid);
        item.put("settingsappliancemodel_uuid", settingsappliancemodel_uuid);
        item.put("settingsappliancelocation_uuid", settingsappliancelocation_uuid);
        item.put("flue", flue);
        item.put("serialnumber", serialnumber);
        item.put("reference", reference);
        item.put("ventilation", ventilation);
        item.put("status", status);
        item.put("usedfor", usedfor);
        item.put("didyouinstallappliance", didyouinstallappliance);
        item.put("notifiedthemanufacturer", notifiedthemanufacturer);
        item.put("appliancehavewarranty", appliancehavewarranty);

        // Each of the four dates is nested as {"date": value}, and a null value is kept inside its
        // nested map.
        Map<String, String> r_installedondate = new HashMap<String, String>();
        r_installedondate.put("date", installedondate);

        item.put("installedondate", r_installedondate);
        item.put("installedbyusersid", installedbyusersid);

        Map<String, String> cmmsnon = new HashMap<String, String>();
        cmmsnon.put("date", commissionedon);

        item.put("commissionedon", cmmsnon);

        Map<String, String> exprion = new HashMap<String, String>();
        exprion.put("date", warrantyexpiresondate);

        item.put("warrantyexpiresondate", exprion);


        Map<String, String> strtion = new HashMap<String, String>();
        strtion.put("date", warrantystartondate);

        item.put("warrantystartondate", strtion);
        return item;
    }


    // Helpers inspection item
    public static Map<String, Object> buildInspectionItemRecord(String uuid, String property_uuid, String certificate_uuid,
                                                                String job_uuid, String component, String location,
                                                                String risk, String remedialaction, String rating, Map<String, Object> item
    ) {
        item.put("uuid", uuid);
        item.put("property_uuid", property_uuid);
        item.put("certificate_uuid", certificate_uuid);
        item.put("job_uuid", job_uuid);
        item.put("component", component);
        item.put("location", location);
        item.put("risk", risk);
        item.put("remedialaction", remedialaction);
        item.put("rating", rating);

        return item;
    }

    public static String getDiaryEventTime(String eventuuid, int status) {

        Map<String, Object> doc;
        Map<String, Object> statusValues;
        String eventtime = "";

        try {
            Document viewDoc = App.getDatabase().getExistingDocument(eventuuid);
            doc = viewDoc.getProperties();

            // diary_status_timetracking maps the status number, as text, to an entry. For example,
            // status 4 is looked up under "4", and that entry's event_time is returned.
            statusValues = (Map<String, Object>) doc.get("diary_status_timetracking");

            if (statusValues != null) {

                Map<String, Object> dictionary = (Map<String, Object>) statusValues.get(String.valueOf(status));

                if (dictionary != null) {
                    eventtime = (String) dictionary.get("event_time");
                }
            } else {
                // Fall back to the separate time tracking records of this diary event
                String diaryViews = DiaryViews.getDiaryViews();

                com.couchbase.lite.View v = App.getDatabase().getExistingView(diaryViews);
                Query q = v.createQuery();

                // Without that map, the separate time tracking records are searched under (event
                // uuid, diarytimetrackingbydiaryuuid).
                q.setKeys(GeneralMethods.makeStringPairKey(eventuuid,
                        DiaryViews.diarytimetrackingbydiaryuuid));

                QueryEnumerator result = q.run();
                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Document ddoc = row.getDocument();
                    Map<String, Object> docValues = ddoc.getProperties();
                    int status_key = GeneralMethods.toInteger(docValues.get("status"));

                    if (status_key == status) {

                        try {
                            // A record without event_time falls back to its createdondatetime.
                            // With several records for the same status, the last one read wins.
                            Map<String, String> date = (Map<String, String>) docValues.get("event_time");
                            eventtime = date.get("date");
                        } catch (Exception io) {
                            Map<String, String> createtime = (Map<String, String>) docValues.get("createdondatetime");
                            eventtime = createtime.get("date");
                            io.printStackTrace();
                        }

                    }
                }
            }

        } catch (Exception es) {

        }

        return eventtime;

    }

    public static Map<String, Object> buildApplianceGasSafeRecord(String uuid, String related_uuid, String appliance_uuid, String gcnumber, String gassafenotification, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("appliance_uuid", appliance_uuid);
        item.put("appliancegcnumber", gcnumber);
        item.put("appliancegassafenotification", gassafenotification);

        return item;
    }


    // Helpers REMINDER
    public static Map<String, Object> buildReminderRecord(String uuid, String related_uuid, String reminderdate, String remindernote, int tabletype, ArrayList<HashMap<String, Object>> reminder_users, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);

        Map<String, String> date = new HashMap<String, String>();
        date.put("date", reminderdate);

        item.put("reminderdate", date);
        item.put("remindernote", remindernote);
        item.put("reminder_users", reminder_users);
        item.put("tabletype", tabletype);

        return item;

    }


    public static String getDiaryFeedback(String eventuuid, int status) {

        Map<String, Object> doc;
        Map<String, Object> statusValues;
        String record = "";

        try {

            Document viewDoc = App.getDatabase().getExistingDocument(eventuuid);
            doc = viewDoc.getProperties();

            statusValues = (Map<String, Object>) doc.get("diary_status_timetracking");

            if (statusValues != null) {

                // Only the timetracking map is read. Without that map, or without an entry for the
                // status, the result is "".
                Map<String, Object> dictionary = (Map<String, Object>) statusValues.get(String.valueOf(status));

                if (dictionary != null) {
                    record = (String) dictionary.get("feedback");
                }

            }

        } catch (Exception es) {

        }

        return record;

    }

    // Helpers combustion reading
    public static Map<String, Object> buildCombustionReadingsRecord(String uuid, String related_ib, String appliance_uuid,
                                                                    String fueltype, String airsetting, String oilpumppressure,
                                                                    String draught, String co2, String smokeno, String fluegastemperature,
                                                                    String firevalvetype, String firevalvetemperature, String oilfiltertype,
                                                                    String oilfiltersize, Map<String, Object> item) {
        item.put("uuid", uuid);
        // related_ib is stored as related_uuid.
        item.put("related_uuid", related_ib);
        item.put("appliance_uuid", appliance_uuid);
        item.put("fueltype", fueltype);
        item.put("airsetting", airsetting);
        item.put("oilpumppressure", oilpumppressure);
        item.put("draught", draught);
        item.put("co2", co2);
        item.put("smokeno", smokeno);
        item.put("fluegastemperature", fluegastemperature);
        item.put("firevalvetype", firevalvetype);
        item.put("firevalvetemperature", firevalvetemperature);
        item.put("oilfiltertype", oilfiltertype);
        item.put("oilfiltersize", oilfiltersize);

        return item;

    }


    public static Map<String, Object> buildServiceReminderRecord(String uuid, String related_uuid, String duedate, String servicereminder_uuid, String contact_uuid, int tabletype, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        // duedate is stored as plain text, not nested, which is how getNextServiceReminderDueDates
        // reads it.
        item.put("duedate", duedate);
        item.put("servicereminder_uuid", servicereminder_uuid);
        item.put("contact_uuid", contact_uuid);
        item.put("tabletype", tabletype);

        return item;

    }

    public static Integer getDiaryCreatedById(Context context, String eventuuid, int status) {

        Map<String, Object> doc;
        Map<String, Object> statusValues;
        // Defaults to the signed-in user id. An entry for the status replaces it with that entry's
        // createdById, which is null when the entry has none.
        Integer createdby = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));

        try {

            Document viewDoc = App.getDatabase().getExistingDocument(eventuuid);
            doc = viewDoc.getProperties();

            statusValues = (Map<String, Object>) doc.get("diary_status_timetracking");

            if (statusValues != null) {

                Map<String, Object> dictionary = (Map<String, Object>) statusValues.get(String.valueOf(status));

                if (dictionary != null) {
                    createdby = (Integer) dictionary.get("createdById");
                }
            }

        } catch (Exception e) {

        }

        return createdby;
    }


    public static HashMap<String, Object> buildEstimateItemRecord(String uuid, String estimate_uuid,
                                                                  String optionuuid, String itemcategory,
                                                                  double quantity, double unitprice, double vatrate,
                                                                  String description, String taxuuid, boolean findnewtaxitem, String countryCode, HashMap<String, Object> item) {

        item.put("uuid", uuid);
        item.put("estimate_uuid", estimate_uuid);
        item.put("estimateoption_uuid", optionuuid);
        item.put("invoiceitemcategory_uuid", itemcategory);
        item.put("quantity", quantity);
        item.put("unitprice", unitprice);

        String taxId = taxuuid;
        // With findnewtaxitem and no tax id, the default tax item is looked up.
        if (nullToEmpty(taxId).equals("") && findnewtaxitem) {
            taxId = getTaxItemIdOrDefault(countryCode);
        }

        // Without findnewtaxitem, the vatrate is stored and the tax id becomes
        // Constants.uuidPrefix + countryCode + "001". findnewtax itself is stored as true in both
        // cases.
        if (!findnewtaxitem) {
            item.put("vatrate", vatrate);
            taxId = Constants.uuidPrefix + countryCode + "001";
        }

        item.put("taxitem_uuid", taxId);

        item.put("descriptionText", description);
        item.put("findnewtax", Boolean.TRUE);

        return item;
    }

    public static Map<String, Object> buildSignatureRecord(String uuid, String type_uuid, String job_uuid, String context,
                                                           String signingauthority, String signingauthorityname, String sgname,
                                                           int resourceid, String signeddate, String mimetype, String signature_document_type,
                                                           double latitude, double longitude, String sgnmsg, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("type_uuid", type_uuid);
        item.put("resourceId", resourceid);
        item.put("signeddate", signeddate);
        item.put("mime_type", mimetype);
        item.put("context", context);
        item.put("job_uuid", job_uuid);
        item.put("signingauthority", signingauthority);
        item.put("signingauthorityname", signingauthorityname);
        item.put("signature_document_type", signature_document_type);
        item.put("name", sgname);
        item.put("signingauthoritymessage", sgnmsg);
        item.put("latitude", latitude);
        item.put("longitude", longitude);
        return item;
    }

    public static String getEffectiveTaxRate(String taxUuid) {
        Map<String, Object> doc;
        String record = "0.0";

        // Result rules: "" gives "0.0", an unknown uuid gives "0.00", a record without
        // effectivetaxrate gives "0.0", and a stored null gives the text "null". Callers parse the
        // result as a double.
        if (!taxUuid.equals("")) {
            Document viewDoc = getExistingDocument(taxUuid);

            if (viewDoc == null)
                return "0.00";
            doc = viewDoc.getProperties();

            if (doc.containsKey("effectivetaxrate")) {

                Object value = doc.get("effectivetaxrate");

                record = String.valueOf(value);
            }

        }

        return record;
    }


    public static Map<String, Object> buildBranchAddressRecord(String uuid, String related_uuid, String branchname,
                                                               String addressline1, String addressline2, String addressline3,
                                                               String town, String county, String postcode, String stateProvince,
                                                               Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("branchname", branchname);
        item.put("addressline1", addressline1);
        item.put("addressline2", addressline2);
        item.put("addressline3", addressline3);
        item.put("town", town);
        item.put("county", county);
        item.put("postcode", postcode);
        item.put("settings_stateprovinceuuid", stateProvince);
        return item;

    }

    public static HashMap<String, Object> buildTelephoneRecord(String uuid, String related_uuid, String contact_uuid,
                                                               String telephonetype_uuid, String msg, int tabletype, String contacts_telephone_uuid,
                                                               HashMap<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("contact_uuid", contact_uuid);
        item.put("telephonetype_uuid", telephonetype_uuid);
        item.put("contacts_telephone_uuid", contacts_telephone_uuid);
        item.put("message", msg);
        item.put("tabletype", tabletype);

        return item;
    }

    /**
     * Builds the tax option list. Key 1 holds labels and key 2 ids, starting with the tax label
     * paired with an empty id.
     */
    public static HashMap<Integer, Object> buildTaxItemOptions(boolean state, String statProwince) {

        HashMap<Integer, Object> records = new HashMap<Integer, Object>();
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();

        String taxDescription = String.valueOf(getSettingValue(Types.TAXLABEL.toString()));

        values.add(taxDescription);
        ids.add("");

        int taxprovince = GeneralMethods.toInt(getSettingValue(Types.DEFAULTTAXPROVINCE.toString()));

        // When the default tax province setting is 1 and state is false, the province comes from
        // the first row under (1, settingTaxProvinceItemsByOrderView) and replaces the argument.
        if (taxprovince == 1 && !state) {

            Query idQuery = getSystemSettingsView().createQuery();
            idQuery.setKeys(GeneralMethods.makeStringPairKey(1, settingTaxProvinceItemsByOrderView));

            try {
                statProwince = (String) idQuery.run().next().getValue();

            } catch (Exception ex) {
                Log.d("Taxprovince", ex.getMessage());
            }
        }

        if (!nullToEmpty(statProwince).equals("")) {

            Query listQuery = createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());

            try {
                QueryEnumerator lsResul = listQuery.run();

                if (lsResul != null) {

                    while (lsResul.hasNext()) {
                        QueryRow lrow = lsResul.next();
                        Document ldoc = lrow.getDocument();
                        Map<String, Object> _vd2 = ldoc.getProperties();
                        String lsuuid = (String) _vd2.get("uuid");

                        // Only the chosen province is listed, and only when it has tax items.
                        if (!nullToEmpty(lsuuid).equals(statProwince)) {
                            continue;
                        }

                        Query q = getSystemSettingsView().createQuery();
                        q.setKeys(GeneralMethods.makeStringPairKey(lsuuid,
                                Types.SETTINGTAXITEMS.toString()));

                        // A province whose tax items cannot be counted is still listed
                        boolean hasTaxItems = true;
                        try {

                            hasTaxItems = q.run().getCount() != 0;
                        } catch (Exception e) {

                        }

                        if (hasTaxItems) {

                            String provincedesc = (String) _vd2.get("descriptionText");
                            provincedesc = provincedesc == null ? "" : provincedesc;

                            values.add(provincedesc);
                            ids.add(lsuuid);
                        }
                    }
                }

            } catch (CouchbaseLiteException noMessage) {

            }
        } else {

            // With no province chosen, every province listed by getStateProvinceListView is added.
            HashMap<Integer, ArrayList<String>> taxItems = getStateProvinceListView();
            values.addAll(taxItems.get(0));
            ids.addAll(taxItems.get(1));
        }

        records.put(1, values);
        records.put(2, ids);
        return records;

    }

    public static HashMap<String, Object> buildEstimateCostRecord(String uuid, String todoItem, String estimate_uuid,
                                                                  String optionuuid, String propertyuuid, String itemcategory,
                                                                  String supplieruuid, double quantity, double unitcost,
                                                                  double unitprice, String profit, double vatrate, String description,
                                                                  HashMap<String, Object> item) {
        item.put("uuid", uuid);
        item.put("estimate_uuid", estimate_uuid);
        item.put("estimateoption_uuid", optionuuid);
        item.put("property_uuid", propertyuuid);
        item.put("invoiceitemcategory_uuid", itemcategory);
        item.put("todo_uuid", todoItem);
        item.put("supplier_uuid", supplieruuid);
        item.put("quantity", quantity);
        item.put("unitcost", unitcost);
        item.put("unitprice", unitprice);
        item.put("vatrate", vatrate);
        item.put("profit", profit);
        item.put("descriptionText", description);

        return item;
    }

    public static HashMap<String, Object> buildCompanyContactRecord(String uuid, String related_uuid, String companyname, String email, Map<String, List> telephones, int maincontact, HashMap<String, Object> item) {
        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("maincontact", maincontact);
        item.put("companyname", companyname);

        Map<String, String> emailEntry = new HashMap<String, String>();
        emailEntry.put("value", email);
        item.put("email", emailEntry);
        item.put("telephones", telephones);

        return item;

    }

    public static Double getSettingTaxRate(String taxitemuuid) {
        Map<String, Object> _vd2;
        Double _value = 0.00;

        try {
            Query _q = getSystemSettingsView().createQuery();
            _q.setKeys(GeneralMethods.makeStringPairKey(taxitemuuid,
                    Types.SETTINGTAXRATES.toString()));
            QueryEnumerator _result = _q.run();

            String rate = null;

            if (_result != null) {

                while (_result.hasNext()) {
                    com.couchbase.lite.QueryRow _row = _result.next();
                    Document _doc = _row.getDocument();
                    _vd2 = _doc.getProperties();
                    // The last record's rate wins. A stored null reads as "null", which
                    // nullToEmpty clears, so that record is skipped. A non-numeric rate throws,
                    // and the value read so far is returned.
                    rate = String.valueOf(_vd2.get("taxrate"));
                    if (!nullToEmpty(rate).equals(""))
                        _value = Double.parseDouble(rate);
                }

            }

        } catch (Exception ne) {

        }

        return _value;

    }

    /**
     * A helper to build data for saving bank details
     **/
    public static Map<String, Object> buildBankDetailsRecord(String uuid, String message, String bankname,
                                                             String bankno, String bankaccountsort,
                                                             String setup, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("customerMessage", message);
        item.put("bankAccountName", bankname);
        item.put("bankAccountNumber", bankno);
        item.put("bankAccountSortCode", bankaccountsort);
        // setup is parsed as an int, so it must hold digits.
        item.put("setup", Integer.parseInt(setup));
        return item;
    }

    public static View getSystemSettingsView() {
        View settingsView = App.getDatabase().getView("systemsettings");
        final ViewsProcessing viewsProcessing = new ViewsProcessing();

        // Couchbase Lite rebuilds this index only when the version string passed with the map
        // block changes. Any change to this mapper, or to what emitIndexKeys emits, therefore
        // needs a different version than "0.845". Calling setMap again with the same version keeps
        // the existing index.
        settingsView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> doc, Emitter emitter) {
                // Documents without a type, or whose deleted flag is truthy, emit nothing, so no
                // query through this view sees them.
                Object obj = doc.get("type");
                if (obj == null) {
                    return;
                }
                obj = doc.get("deleted");

                try {
                    if (obj != null)
                        if (GeneralMethods.isTruthy(obj)) {
                            return;
                        }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                viewsProcessing.emitIndexKeys(doc, emitter);
            }
        }, "0.845");

        return settingsView;
    }

    public static String findTelephoneTypeByDescription(String descriptionValue) {

        String resp = "";

        // Get all known telephone type and do a loop..

        Query q = createTypeQuery(Types.TELEPHONETYPES.toString());

        QueryEnumerator result;

        try {
            result = q.run();

        } catch (CouchbaseLiteException ex) {

            Log.d("TelephoneTypes", "Error getting on telephone types record view");
            return "";
        }

        if (result != null) {
            while (result.hasNext()) {

                QueryRow row = result.next();

                Document doc = row.getDocument();

                if (doc != null) {

                    Map<String, Object> docValues = doc.getProperties();
                    String description = (String) docValues.get("descriptionText");

                    // The comparison ignores case, and the stored spelling is returned: "MOBILE"
                    // finds and returns "Mobile". The first match wins, and no match gives "".
                    if (description.equalsIgnoreCase(descriptionValue)) {
                        resp = description;
                        break;
                    }

                }

            }

        }

        return resp;

    }

    public static Map<String, Object> buildMessageRecord(String uuid, String body, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("message", body);
        return item;
    }

    public static Map<String, Object> buildTechnicalReferenceRecord(String uuid, String technicalref_uuid,
                                                                    String related_uuid, String description, Map<String, Object> item) {

        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("technicalreference_uuid", technicalref_uuid);
        item.put("descriptionText", description);

        return item;

    }

    public static String getTelephoneTypeUuid(String descriptionValue) {

        String resp = "";

        // Get all known telephone type and do a loop..

        Query q = createTypeQuery(Types.TELEPHONETYPES.toString());

        QueryEnumerator result;

        try {
            result = q.run();

        } catch (CouchbaseLiteException ex) {

            Log.d("TelephoneTypes", "Error getting on telephone types record view");
            return "";
        }

        if (result != null) {
            while (result.hasNext()) {
                QueryRow row = result.next();
                Document doc = row.getDocument();
                if (doc != null) {
                    Map<String, Object> docValues = doc.getProperties();
                    String matchtelephone = (String) docValues.get("descriptionText");
                    // Uses the same case-insensitive match, but keeps the uuid of the last
                    // matching record.
                    if (matchtelephone.equalsIgnoreCase(descriptionValue)) {
                        resp = (String) docValues.get("uuid");
                    }
                }
            }
        }

        return resp;

    }

    public static Map<String, Object> buildValueRecord(String uuid, String value, Map<String, Object> item) {
        item.put("uuid", uuid);
        item.put("value", value);
        return item;
    }

    public static HashMap<String, Object> buildEstimateOptionTodoRecord(String uuid, String estimateuuid,
                                                                        String stmoptionuuid, String property_uuid,
                                                                        int category, String todo, HashMap<String,
                                                                        Object> item) {

        item.put("uuid", uuid);
        item.put("estimate_uuid", estimateuuid);
        item.put("estimateoption_uuid", stmoptionuuid);
        item.put("property_uuid", property_uuid);
        item.put("todotypeid", category);
        item.put("descriptionText", todo);

        return item;
    }

    public static String getUuidAtIndex(int rowIndex, ArrayList<QueryRow> teleRelatedContact) {

        Map<String, Object> ct_docValues;
        String ctuuid = "";

        try {
            // rowIndex counts the select placeholder as 0, so 1 is the first row. 0, or an index
            // out of range, gives "".
            rowIndex = rowIndex - 1;
            QueryRow row = teleRelatedContact.get(rowIndex);
            Document _doc = row.getDocument();
            ct_docValues = _doc.getProperties();
            ctuuid = (String) ct_docValues.get("uuid");

        } catch (Exception es) {
            ctuuid = "";

        }

        return ctuuid;

    }

    public static HashMap<String, Object> buildContactWithTelephonesRecord(String uuid, String related_uuid,
                                                                           String _companyname, String _email, Map<String, List> telephones,
                                                                           int maincontact, HashMap<String, Object> item) {

        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("companyname", _companyname);

        Map<String, String> email = new HashMap<String, String>();
        email.put("value", _email);
        item.put("email", email);

        item.put("telephones", telephones);
        item.put("maincontact", maincontact);

        return item;
    }

    public static HashMap<String, Object> buildCalendarEventRecord(String uuid, String related_uuid, Boolean dayEvent,
                                                                   String from, String to, String resourceid,
                                                                   String description, String engineerNotes,
                                                                   Boolean lengthofeventfrom,
                                                                   int lengthofeventvalue, HashMap<String, Object> item) {

        item.put("uuid", uuid);
        item.put("related_uuid", related_uuid);
        item.put("allDay", dayEvent);

        Map<String, String> date_from = new HashMap<String, String>();
        date_from.put("date", from);
        item.put("fromdatetime", date_from);

        Map<String, String> date_to = new HashMap<String, String>();
        date_to.put("date", to);
        item.put("todatetime", date_to);

        // resourceid is stored as text here, while the other event builders store the engineer id
        // as an int.
        item.put("resourceId", resourceid);
        item.put("descriptionText", description);
        item.put("engineernotes", engineerNotes);
        item.put("lengthofevent", lengthofeventvalue);

        return item;
    }

    public static HashMap<String, String> buildVatRateOptions(String country, int categoryId) {
        HashMap<String, String> ids = new HashMap<>();


        // Keys are rate labels and values are ids built as Constants.uuidPrefix + country + a
        // three-digit index, with "Tap to select" mapped to "".
        ids.put("Tap to select", "");
        String prefix = Constants.uuidPrefix;

        // Categories 1, 2, 4 and 5 each have their own rate set, and any other category gets only
        // the select entry. Worked example: category 2 gives "0.00" with suffix "001" and "5.00"
        // with suffix "002".
        switch (categoryId) {

            case 1:

                ids.put("0.00", prefix + country + "001");
                ids.put("5.00", prefix + country + "002");
                ids.put("20.00", prefix + country + "003");
                ids.put("12.00", prefix + country + "004");
                ids.put("15.00", prefix + country + "005");
                ids.put("17.50", prefix + country + "006");
                break;
            case 2:

                ids.put("0.00", prefix + country + "001");
                ids.put("5.00", prefix + country + "002");

                break;
            case 4:
                ids.put("0.00", prefix + country + "001");
                ids.put("5.00", prefix + country + "002");
                ids.put("20.00", prefix + country + "003");

                break;

            case 5:

                ids.put("0.00", prefix + country + "001");
                ids.put("4.80", prefix + country + "002");
                ids.put("9.00", prefix + country + "003");
                ids.put("13.50", prefix + country + "004");
                ids.put("20.00", prefix + country + "005");
                ids.put("23.00", prefix + country + "006");

                break;
        }

        return ids;
    }

    public static Map<String, Object> buildCompanyDetailsRecord(String uuid, String name, String addressline1,
                                                                String addressline2, String addressline3, String county,
                                                                String settingsstateprovinceuuid, String town,
                                                                String postcode, String countrycode, String telephone,
                                                                String email, String faxnumber, String website, Map<String, Object> item) {

        item.put("uuid", uuid);
        item.put("name", name);
        item.put("addressline1", addressline1);
        item.put("addressline2", addressline2);
        item.put("addressline3", addressline3);
        item.put("county", county);
        item.put("settings_stateprovinceuuid", settingsstateprovinceuuid);
        item.put("town", town);
        item.put("postcode", postcode);
        item.put("faxnumber", faxnumber);
        item.put("website", website);
        item.put("email", email);
        item.put("countrycode", countrycode);
        item.put("telephone", telephone);

        return item;
    }

    public static Map<String, Object> buildTankChecklistRecord(String uuid, String property_uuid, String certificate_uuid,
                                                               String job_uuid, Integer tankpipeworkrustandcorrosion,
                                                               Integer tankmadeapprovalmeterials, Integer tightfittingcover,
                                                               Integer tankpipeworkadequatelyinsulated, Integer tankcleanwater,
                                                               Integer tankfreefromdebris, Integer goodwatermovement,
                                                               Integer insectscreenfitted, Integer ventpopdischarges, Integer tankrightsize,

                                                               Map<String, Object> items) {


        items.put("uuid", uuid);
        items.put("property_uuid", property_uuid);
        items.put("certificate_uuid", certificate_uuid);
        items.put("job_uuid", job_uuid);
        items.put("tankpipeworkrustandcorrosion", tankpipeworkrustandcorrosion);
        items.put("tankmadeapprovalmeterials", tankmadeapprovalmeterials);
        items.put("tightfittingcover", tightfittingcover);
        items.put("tankpipeworkadequatelyinsulated", tankpipeworkadequatelyinsulated);
        items.put("tankcleanwater", tankcleanwater);
        items.put("tankfreefromdebris", tankfreefromdebris);
        items.put("goodwatermovement", goodwatermovement);
        items.put("insectscreenfitted", insectscreenfitted);
        items.put("ventpopdischarges", ventpopdischarges);
        items.put("tankrightsize", tankrightsize);

        return items;
    }

    public static User getDiaryUser(int user_id) {
        //--------GET DIARY VIEW--------//
        String viewName = DiaryViews.getDiaryViews();
        com.couchbase.lite.View view = App.getDatabase().getView(viewName);

        /** Prepare User object*/
        Query query = view.createQuery();
        // Looks up one user in the diary view under (user_id, usersondiary).
        query.setKeys(GeneralMethods.makeStringPairKey(user_id, DiaryViews.usersondiary));
        Document document;
        List<Object> rowItems = new ArrayList<>();
        User diaryUserItemBean = new User("", "", "", "", 0, 0, "", 0, 0);
        Map<String, Object> props = null;
        QueryEnumerator queryRows = null;
        try {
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
                    // Users not set to appear on the diary are skipped. The first user that does
                    // appear fills the bean, and the loop stops.
                    if (!GeneralMethods.isTruthy(props.get("appearondiary"))) {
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
                String usergroupId = String.valueOf(props.get("settingsusergroupsid"));
                try {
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

                // Day ranges default to 30 here, compared with 999 in the three-argument
                // getDiaryUsers.
                int days_past = 30;
                int days_future = 30;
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
                diaryUserItemBean.setUser_id(user_id);
                diaryUserItemBean.setUsergroup_id(usergroupId);
                diaryUserItemBean.setUsergroup_uuid(usergroupUuid);
                diaryUserItemBean.setDiary_position(1);

                break;
            }
        }
        // When no user matches, the blank User built above is returned rather than null.
        return diaryUserItemBean;
    }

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
        // maincontact is stored as a boolean here, while putContactFields stores an int;
        // getMainContactUuid accepts both.
        objectHashMap.put("maincontact", maincontact);
        objectHashMap.put("title_uuid", title_uuid);
        objectHashMap.put("name", name);
        objectHashMap.put("surname", surname);
        objectHashMap.put("companyname", companyname);
        Map<String, String> email = new HashMap<>();
        email.put("value", _email);
        objectHashMap.put("email", email);
        objectHashMap.put("telephones", telephones);
        return objectHashMap;
    }

    public static QueryEnumerator getDiaryPreferences(Context context) {
        //--------GET DIARY VIEW--------//
        String viewName = DiaryViews.getDiaryViews();
        com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
        String userId = GeneralMethods.getPreferenceString(context, "userId");
        List<Object> rowItems = new ArrayList<>();

        Query query = view.createQuery();
        // Reads the signed-in user's diary preferences under (userId, DIARYPREFERENCES). A failed
        // query gives null.
        query.setKeys(GeneralMethods.makeStringPairKey(userId, Types.DIARYPREFERENCES.toString()));

        QueryEnumerator queryRows = null;
        try {
            queryRows = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return queryRows;
    }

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
        // parentproperty_uuid and landlord_uuid are the links that buildFullCustomerDetails
        // follows to the parent property and the landlord.
        objectHashMap.put("parentproperty_uuid", parentproperty_uuid);
        objectHashMap.put("landlord_uuid", landlord_uuid);
        objectHashMap.put("customer_name", customer_name);
        objectHashMap.put("settings_stateprovinceuuid", settings_stateprovinceuuid);
        return objectHashMap;
    }


    /**
     * Builds the full diary user list. The users passed in come first, followed by every other
     * user who appears on the diary, unselected, in view order.
     */
    public static ArrayList<User> getDiaryUsers(QueryEnumerator queryRows, Context context, ArrayList<User> addedbyuser) {
        ArrayList<User> rowItems = new ArrayList<>();
        Document document;
        Set<String> diaryUsersId = new HashSet<>();
        // NEED TO CHECK WHICH ARE USERS THAT IS ALREADY IN THE LIST.
        for (User userAdded : addedbyuser) {
            // Users already in the list are tracked by uuid, so no one is added twice.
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
            // Without the ViewAllDiaries permission, only the signed-in user is appended after the
            // users passed in.
            if (!canReadViewAlldiaries) {
                rowItems.add(DBHelper.getDiaryUser(Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"))));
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
        // When no rows are given, all users are read under usersondiary_nokey.
        if (null == queryRows) {
            try {
                query = view.createQuery();
                query.setKeys(GeneralMethods.makeStringKey(DiaryViews.usersondiary_nokey));
                queryRows = query.run();
            } catch (Exception ex) {

                ex.printStackTrace();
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
                    if (!GeneralMethods.isTruthy(props.get("appearondiary"))) {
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

                    // Day ranges default to 999 when none is stored.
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
                    diaryUserItemBean.setBoxchecked(false);
                    diaryUserItemBean.setSelected(false);
                    diaryUserItemBean.setUuid(uuid);
                    diaryUserItemBean.setFirstname(firstname);
                    diaryUserItemBean.setUsername(username);
                    diaryUserItemBean.setSurname(surname);

                    diaryUserItemBean.setDiary_position(position);
                    diaryUserItemBean.setUsergroup_id(nullToEmpty(usergroupId));
                    diaryUserItemBean.setUsergroup_uuid(nullToEmpty(usergroupUuid));
                    // The id cast needs an Integer, and a failure skips this user.
                    diaryUserItemBean.setUser_id((int) props.get("id"));
                    if (!diaryUsersId.contains(uuid)) {
                        rowItems.add(diaryUserItemBean);
                        diaryUsersId.add(uuid);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // position counts every row that appears on the diary, including rows skipped as
                // duplicates, so positions can have gaps.
                position++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowItems;
    }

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

    public static boolean moveDocumentToRecyclingBin(String documentId, final Context context) {
        Document document = null;
        if (null != App.getDatabase() && null != documentId) {
            document = App.getDatabase().getExistingDocument(documentId);
        }
        if (null != document) {
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> props = newRevision.getUserProperties();
                        if (null != props) {
                            String type = (String) props.get("type");
                            // Only records of the five file types get recyclingbin 1.
                            if (Types.FILES.toString().equals(type) || Types.CUSTOMERFILES.toString().equals(type) || Types.SUPPLIERFILES.toString().equals(type) ||
                                    Types.ESTIMATEFILES.toString().equals(type) || Types.JOBFILES.toString().equals(type)) {
                                props.put("recyclingbin", 1);
                            }
                        }
                        // Every record, of any type, gets deleted 1 and shouldProcess true from
                        // the sync metadata.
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

    public static void showResponseError(String action, Context context, Response response) {
        String errorMsg;
        // A message mentioning an unresolved host is shown as a connection error without reading
        // the body.
        if (response.message().contains("unable to resolve host")) {
            Toast.makeText(context, context.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
        } else {
            try {
                int httpErrorCode = response.code();
                errorMsg = response.errorBody().string();
                ErrorResponse errorResponse = null;
                try {
                    // The body is parsed as ErrorResponse; if parsing fails, the raw body text is
                    // the message.
                    errorResponse = new Gson().fromJson(errorMsg, ErrorResponse.class);
                    errorMsg = errorResponse.getError().getErrorMsg();
                } catch (Exception e) {
                    // keep the raw error body as the message
                }
                // 401, 404 and 500 replace the message with fixed texts, and other codes keep the
                // server's message.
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
                        // For 400 the API error code is matched per action. A code the action does
                        // not list keeps the server's message, and without a parsed ErrorResponse
                        // this block fails and the raw body stays.
                        try {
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
                if (null != context)
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Any failure while reading the response shows the generic server error instead.
                if (null != context)
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * A uuid read with String.valueOf is "null" when the field is missing, so null, "null" and
     * blank values are not valid; anything else is.
     */
    public static boolean isValidUuid(String uuid) {
        return !nullToEmpty(uuid).trim().equals("");
    }

    /**
     * Returns the uuid of the diary arrive/leave questions record of a diary event, or null when
     * there is none. The systemsettings view keys these records [diary_uuid, tabletype, "arrive"]
     * and [diary_uuid, tabletype, "leave"], so all rows of the diary uuid are read and the one
     * whose last key part is statusType wins.
     */
    public static String getArriveLeaveUuid(String diaryUuid, String statusType) {
        String recordUuid = null;
        if (nullToEmpty(diaryUuid).equals("")) {
            return null;
        }
        Query query = getSystemSettingsView().createQuery();
        List<Object> startKey = new ArrayList<Object>();
        startKey.add(diaryUuid);
        List<Object> endKey = new ArrayList<Object>();
        endKey.add(diaryUuid);
        // The empty map as the last element makes the end key sort after every key that starts
        // with diaryUuid, because objects collate after all other values. The range therefore
        // covers all of that diary's keys.
        endKey.add(new HashMap<String, Object>());
        query.setStartKey(startKey);
        query.setEndKey(endKey);
        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                Object key = row.getKey();
                if (key instanceof List && ((List) key).size() == 3
                        && statusType != null && statusType.equalsIgnoreCase(String.valueOf(((List) key).get(2)))) {
                    Object value = row.getValue();
                    if (value != null) {
                        recordUuid = value.toString();
                        break;
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.d("DBHelper", "Error getting on arrive/leave questions records");
        }
        return recordUuid;
    }

    /**
     * Returns the uuid of the first settings record of the given type, or an empty string when
     * there is none.
     */
    public static String getSettingsUuid(String type) {
        String uuid = "";
        Query query = createTypeQuery(type);
        try {
            QueryEnumerator result = query.run();
            if (result != null && result.hasNext()) {
                QueryRow row = result.next();
                Object value = row.getDocument().getProperties().get("uuid");
                // A record without a uuid field falls back to its document id.
                uuid = value != null ? value.toString() : row.getDocumentId();
            }
        } catch (CouchbaseLiteException e) {
            Log.d("DBHelper", "Error getting on settings uuid");
        }
        return uuid;
    }

    /**
     * Counts the time tracking records linked to a diary event (keyed [diary_uuid,
     * diarytimetrackingbydiaryuuid] in the diary view). A failing query counts as none.
     */
    public static int countLinkedRecords(String eventUuid) {
        int count = 0;
        if (nullToEmpty(eventUuid).equals("")) {
            return count;
        }
        com.couchbase.lite.View view = App.getDatabase().getExistingView(DiaryViews.getDiaryViews());
        // An unregistered diary view also counts as no records.
        if (view == null) {
            return count;
        }
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(eventUuid, DiaryViews.diarytimetrackingbydiaryuuid));
        try {
            count = query.run().getCount();
        } catch (Exception ex) {
            Log.d("DBHelper", "Error getting on diary time tracking records");
        }
        return count;
    }

    /**
     * True when at least one tax item without a state province is set up.
     */
    public static boolean hasTaxItems() {
        Query query = createTypeQuery(Types.SETTINGTAXITEMS.toString());
        try {
            QueryEnumerator result = query.run();
            return result != null && result.getCount() != 0;
        } catch (CouchbaseLiteException e) {
            Log.d("DBHelper", "Error getting on tax items");
        }
        return false;
    }

    /**
     * True when the tax label setting has a value. getSettingValue falls back to "VAT" when the
     * setting was never stored, and a stored record without a value gives no label.
     */
    public static boolean hasTaxLabel() {
        return !nullToEmpty(String.valueOf(getSettingValue(Types.TAXLABEL.toString()))).trim().equals("");
    }

    /**
     * The secondary (state or province) tax is in use when state provinces are set up.
     */
    public static boolean isSecondaryTaxEnabled() {
        // Goes through getStateProvinceListView, so a province counts only when it has tax items
        // and its first item has rates.
        HashMap<Integer, ArrayList<String>> provinces = getStateProvinceListView();
        ArrayList<String> provinceNames = provinces.get(0);
        return provinceNames != null && !provinceNames.isEmpty();
    }
}
