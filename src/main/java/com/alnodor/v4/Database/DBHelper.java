package com.alnodor.v4.Database;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.common.User;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that read Couchbase Lite documents for diary, contact, tax and customer data, and
 * fill property maps for new documents.
 */
public class DBHelper {

    //#region Views

    public static String settingTaxItemsView = "settingtaxitemsView";
    public static String settingTaxItemsByIdView = "settingtaxitemsByidView";
    public static String settingTaxItemsByOrderView = "settingtaxitemsByorderView";

    public static String settingTaxProvinceItemsView = "settingtaxprovinceitemsView";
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

        try {
            String docType = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(docType);
            Query q = view.createQuery();
            q.setKeys(GeneralMethods.makeStringKey(DiaryViews.clashingView));
            QueryEnumerator qe = q.run();
            String DiaryUuidExisting = null;
            List<String> idarray = new ArrayList<>();
            while (qe.hasNext()) {
                QueryRow row = qe.next();
                Map<String, Object> mapRow = row.getDocument().getProperties();
                String DiaryUuid = (String) mapRow.get("uuid");
                DiaryUuidExisting = (String) mapRow.get("uuid");

                Map<String, Object> DiaryDocument = null;
                try {
                    DiaryDocument = GeneralMethods.getDocumentUserProperties(DiaryUuidExisting);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DiaryDocument != null && !GeneralMethods.isTrueString(DiaryDocument.get("deleted").toString())) {
                    Object engineerid = DiaryDocument.get("engineerid");
                    Object type = DiaryDocument.get("type");
                    Boolean requestEngineerApproval = false;

                    // Entries with no type, or with type "error", are flagged here and can never
                    // match below.
                    if (type == null || nullToEmpty((String) type).equals("error")) {
                        requestEngineerApproval = true;
                    }
                    // If engineerid is missing or cannot be converted it stays 0. userIdInt also
                    // stays 0 when the preference is neither a String nor an Integer, and then
                    // such entries count as the current user's.
                    int engineerid_no = 0;
                    try {
                        engineerid_no = GeneralMethods.toInteger(engineerid);
                    } catch (Exception ex) {

                    }

                    String job_related_uuid = (String) DiaryDocument.get("related_uuid");

                    Object engineerIdString = GeneralMethods.getPreferenceString(context, "userId");
                    int userIdInt = 0;
                    Integer diaryStatus = 0;
                    boolean go_ahead = true;
                    try {
                        diaryStatus = (Integer) DiaryDocument.get("diary_status");
                    } catch (Exception ex) {
                        diaryStatus = 0;
                    }

                    // A userId preference that is not numeric throws NumberFormatException here.
                    // The outer catch turns that into a null result for the whole search.
                    if (engineerIdString instanceof String) {
                        userIdInt = Integer.parseInt((String) engineerIdString);
                    } else if (engineerIdString instanceof Integer) {
                        userIdInt = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));
                    }

                    // Only entries with diary_status 4 or 5 can match. A missing or non-Integer
                    // status becomes 0 and so excludes the entry.
                    if (diaryStatus != 4 && diaryStatus != 5) {
                        go_ahead = false;
                    }

                    if (engineerid_no == userIdInt && go_ahead && !requestEngineerApproval) {
                        // Only the first entry seen for each related_uuid is compared against the
                        // date. Later entries with the same related_uuid are skipped even if they
                        // would fall inside the window.
                        if (!idarray.contains(job_related_uuid)) {
                            idarray.add(job_related_uuid);
                            //go ahead and operate on these so you do not repeat if already included
                            Map<String, Object> selectedDate = (Map<String, Object>) DiaryDocument.get("fromdatetime");

                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                // The window is built from the selected date with hours and
                                // minutes cleared, then stretched one day each way, with both ends
                                // inclusive. Seconds are not cleared, so a selected time of
                                // 14:30:15 gives a window from 00:00:15 the day before to 00:00:15
                                // the day after.
                                Date sFrom = format.parse((String) selectedDate.get("date"));
                                Date allowedSelect = format.parse((String) dateTime.get("date"));
                                allowedSelect.setHours(0);
                                allowedSelect.setMinutes(0);

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(allowedSelect);
                                cal.add(Calendar.DAY_OF_YEAR, -1);

                                Calendar calT = Calendar.getInstance();
                                calT.setTime(allowedSelect);
                                calT.add(Calendar.DAY_OF_YEAR, +1);

                                Calendar cal2 = Calendar.getInstance();

                                cal2.setTime(sFrom);

                                if (cal.getTimeInMillis() <= cal2.getTimeInMillis() && calT.getTimeInMillis() >= cal2.getTimeInMillis()) {
                                    // This returns the uuid from the query row, not from the
                                    // loaded document. The first match in view order wins.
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

        try {
            String docType = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(docType);
            Query q = view.createQuery();
            q.setKeys(GeneralMethods.makeStringKey(DiaryViews.clashingView));
            QueryEnumerator qe = q.run();
            String DiaryUuidExisting = null;
            while (qe.hasNext()) {
                QueryRow row = qe.next();

                // Unlike findDiaryUuidForDate, this reads the view row's document directly. It
                // applies no deleted, type or diary_status filter, and it does not skip repeated
                // related_uuid values.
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

                        // The entry being edited is excluded by uuid, so it never conflicts with
                        // itself. A null DiaryUuid is compared as "", so in practice nothing is
                        // excluded.
                        if (!nullToEmpty(DiaryUuid).equals(DiaryUuidExisting)) {
                            Map<String, Object> selectedDate = (Map<String, Object>) mapRow.get("fromdatetime");

                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date sFrom = format.parse((String) selectedDate.get("date"));

                                Date allowedSelect = format.parse((String) dateTime.get("date"));
                                allowedSelect.setHours(0);
                                allowedSelect.setMinutes(0);

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(allowedSelect);
                                cal.add(Calendar.DAY_OF_YEAR, -1);

                                Calendar calT = Calendar.getInstance();
                                calT.setTime(allowedSelect);
                                calT.add(Calendar.DAY_OF_YEAR, +1);

                                Calendar cal2 = Calendar.getInstance();

                                cal2.setTime(sFrom);

                                // The window is the same as in findDiaryUuidForDate: the selected
                                // date at hh:00:ss, plus or minus one day, with inclusive bounds.
                                if (cal.getTimeInMillis() <= cal2.getTimeInMillis() && calT.getTimeInMillis() >= cal2.getTimeInMillis()) {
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

        ContactDetails cd = new ContactDetails();
        Map<String, Object> propertiesContact = GeneralMethods.getDocumentUserProperties(uuid);

        // If the contact document cannot be read, the exception is caught here and an empty
        // ContactDetails is returned rather than null.
        try {

            Map<String, Object> jobTelephones = (Map<String, Object>) propertiesContact.get("telephones");

            if (jobTelephones != null) {

                Iterator<String> it = jobTelephones.keySet().iterator();
                String land = "";
                String mobile = "";
                String countryCode = "";
                String telephone = "";
                while (it.hasNext()) {
                    String key = it.next();
                    ArrayList<Map<String, Object>> values = (ArrayList<Map<String, Object>>) jobTelephones.get(key);

                    for (int i = 0; i < values.size(); i++) {

                        Map<String, Object> springValue = (Map<String, Object>) values.get(i);
                        Object internalValue = springValue.get("value");
                        if (internalValue != null) {
                            telephone = internalValue.toString();
                        } else {
                            telephone = "";
                        }

                        // countryCode is not reset between entries. An entry without its own
                        // countrycode reuses the previous one, or "" if none was seen yet.
                        internalValue = springValue.get("countrycode");

                        if (internalValue != null) {
                            countryCode = internalValue.toString();
                        }

                        // "001" is shortened to "1", so it becomes "+1" below. For example
                        // countrycode "001" with value "1234567" gives "+11234567", and
                        // countrycode "44" gives "+44…".
                        if (countryCode.equals("001")) {
                            countryCode = "1";
                        }

                        if (!nullToEmpty(telephone).equals("")) {
                            // Within one telephone type, only the first entry with a non-empty
                            // number is used. Types other than mobile and landline never break and
                            // are otherwise ignored.
                            if (key.equalsIgnoreCase("mobile")) {

                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }

                                mobile = countryCode + telephone;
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

                    // This fallback runs after each telephone type. If mobile is read before
                    // landline, land takes the mobile number until a landline number overwrites
                    // it.
                    if (nullToEmpty(land).equals("")) {
                        land = mobile;
                    }
                }

                // Only the combined land/mobile number is stored, and the mobile number is not
                // kept separately.
                cd.setContact_telephone(land);

            }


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
        Query taxquery = createTypeQuery(Types.SETUPTAX.toString());
        try {
            QueryEnumerator rowsTax = taxquery.run();
            if (rowsTax.getCount() != 0) {
                Object isSetup = null;
                // Every SETUPTAX row is read, but only the last row's "setup" value decides the
                // result.
                while (rowsTax.hasNext()) {
                    QueryRow row = rowsTax.next();
                    Map<String, Object> map = row.getDocument().getProperties();
                    isSetup = map.get("setup");
                }
                result = GeneralMethods.isTrueString(isSetup.toString());

            } else {
                result = hasCompanyTaxNumber();
            }
        } catch (CouchbaseLiteException ex) {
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
                // Only the first COMPANYNUMBER_TYPE row is checked. Any exception while reading it
                // leaves the result false.
                QueryRow row_numbers = companyNumbersQuery.run().next();
                if (row_numbers != null) {
                    Map<String, Object> map_numbers = row_numbers.getDocument().getProperties();
                    Object taxnumber = "";
                    try {
                        taxnumber = map_numbers.get("taxnumber");
                    } catch (Exception ex) {

                    }

                    if (taxnumber != null) {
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
        // The view is keyed on the pair (system settings uuid, SETTINGTAXRATES), so a single
        // matching row is enough. A failing query reports no tax rates.
        e.setKeys(GeneralMethods.makeStringPairKey(systemSettingsUUID, Types.SETTINGTAXRATES.toString()));
        try {
            QueryEnumerator rowsItem = e.run();
            if (rowsItem != null && rowsItem.hasNext()) {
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
        // The caller's map is filled in place and returned, so existing keys with these names are
        // overwritten.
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
        String checkedUuid = nullToEmpty(uuid);

        if (!checkedUuid.equals("")) {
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
        // The user_details argument is stored as diary_uuid.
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
        // settinguuid holds a day count, not a uuid. It must be a decimal integer string,
        // otherwise parseInt throws.
        hashMapTaxRateMapIterator.put("numberofdays", Integer.parseInt(settinguuid));
        // Boolean.parseBoolean gives true only for "true" in any case. Anything else, including
        // null, stores false.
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
        // The birth date is stored nested as {"date": birthDate}, not as a plain string.
        Map<String, Object> birthdaydate = new HashMap<String, Object>();
        birthdaydate.put("date", birthDate);
        hashMapTaxRateMapIter.put("birthdaydate", birthdaydate);
        // Readers rely on the order of customdetails: telephone first, mobile second, email third.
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
        if (related_uuid != null) {
            keys.add(related_uuid);
            String docType = CustomerViews.getContactRecordsByrelatedUUIDView();

            Database mgr = GeneralMethods.getDatabase();
            com.couchbase.lite.View view = mgr.getExistingView(docType);
            Query qCon = view.createQuery();

            qCon.setKeys(keys);

            try {
                QueryEnumerator result = qCon.run();

                String mainContactUuid = "";

                while (result.hasNext()) {
                    QueryRow row = result.next();
                    // row from query
                    com.couchbase.lite.Document qeDoc = row.getDocument();

                    if (qeDoc != null) {
                        Map<String, Object> mapQerRow = qeDoc.getProperties();
                        String uuid = (String) mapQerRow.get("uuid");
                        String companyname = (String) mapQerRow.get("companyname");
                        Object maincontact = mapQerRow.get("maincontact");
                        boolean isMainContactBool = false;

                        // maincontact may arrive as the String "true", the Integer 1 or a Boolean.
                        // Any other type counts as false.
                        if (maincontact instanceof String) {
                            isMainContactBool = Boolean.parseBoolean((String) maincontact);
                        } else if (maincontact instanceof Integer) {
                            isMainContactBool = ((Integer) maincontact).equals(new Integer(1));
                        } else if (maincontact instanceof Boolean) {
                            isMainContactBool = (Boolean) maincontact;
                        }

                        if (isMainContactBool) {
                            mainContactUuid = (String) mapQerRow.get("uuid");
                        }

                        // A row with a company name takes precedence over the maincontact flag on
                        // the same row. Because rows are read in order, the last qualifying row
                        // sets the result.
                        if (companyname != null && !companyname.equals("")) {
                            mainContactUuid = uuid;
                        }
                    }
                }

                // The result is "" when related_uuid is null, when no row qualifies, or when the
                // query fails.
                contactUuid = mainContactUuid;

            } catch (CouchbaseLiteException ex) {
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

        // A Context that is not an Activity leaves act null. It is then only passed to
        // logException.
        Activity act = null;
        try {
            act = (Activity) ctx;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        CustomerDetails cd = customerDetail;
        Query qCusttype = null;


        if (uuid != null) {
            String customer_type_uuid = null;
            if (cd != null) {
                customer_type_uuid = cd.getCustomer_type_uuid();
            }

            // The customer type uuid already on the passed details is used when present. Otherwise
            // it is looked up by customer uuid, and the last row's value wins.
            if (customer_type_uuid == null) {
                CustomerViews cv = new CustomerViews();
                String docType = cv.getCustomerTypeUUIDbyCustomerUUID();

                Database mgr = App.getDatabase();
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
                    // A failed type lookup returns null, unlike the "no type found" case below,
                    // which returns the details unchanged.
                    return null;
                }

                if (query != null) {
                    while (query.hasNext()) {
                        QueryRow currentRow = query.next();
                        customer_type_uuid = (String) currentRow.getValue();
                    }
                }
            }

            // With no customer type, the passed details are returned as they are, and that may be
            // null.
            if (customer_type_uuid == null) {

                return cd;

            }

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
                    com.couchbase.lite.Document qeDoc = qRow.getDocument();

                    if (qeDoc != null) {
                        Map<String, Object> mapQerRow = null;
                        try {
                            mapQerRow = qeDoc.getProperties();

                            // The first customer type document whose uuid matches fills the
                            // details. If none matches, cd is returned unchanged.
                            if (customer_type_uuid.equals(mapQerRow.get("uuid"))) {
                                String typeofjobadress = (String) mapQerRow.get("typeofjobaddress");

                                Object hasBranches = mapQerRow.get("allowforbranch");
                                Object companynamereq = mapQerRow.get("companynamerequired");
                                String customer_type_text = (String) mapQerRow.get("descriptionText");
                                boolean boolhasBranches = false;
                                boolean boolCompanyRequired = false;


                                // allowforbranch and companynamerequired may be stored as Boolean
                                // or as Integer 1. Other values count as false.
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
                                    boolCompanyRequired = (Boolean) mapQerRow.get("companynamerequired");
                                }


                                if (cd == null) {
                                    // When no details were passed in, a new object is created
                                    // here, so a match always yields non-null details.
                                    cd = new CustomerDetails("", "", "", false, false, "", typeofjobadress, "", "", "", "", "", "");
                                }


                                cd.setCustomer_type_text(customer_type_text);
                                cd.setHasBranches(boolhasBranches);
                                cd.setHasCompanyRequired(boolCompanyRequired);
                                cd.setCustomer_type_uuid(customer_type_uuid);
                                cd.setUuid(uuid);
                                cd.setWorkAddressName(typeofjobadress);
                                break;
                            }


                        } catch (Exception ex) {
                            // Any error while reading a customer type shows a toast, logs the
                            // error and makes the method return null.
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

        String user_id = GeneralMethods.getPreferenceString(ctx, "userId");
        hashMapusers.put("uuid", user_group_json);
        // The userId preference must be a decimal integer string, otherwise parseInt throws.
        hashMapusers.put("userid", Integer.parseInt(user_id));

        Calendar calendar = Calendar.getInstance();
        Map<Integer, Object> user_groups_uuids = new HashMap<>();
        Map<Integer, Object> user_groups = new HashMap<>();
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
            map_user.put("name", tabletype.get(controler).getFirstname() + " " + tabletype.get(controler).getSurname());

            // Users are keyed by list position ("0", "1", …). The LinkedHashMap keeps that order,
            // and every user is marked checked "1".
            user_lists.put(String.valueOf(controler), map_user);
        }

        Query qUsers = null;
        com.couchbase.lite.View view = DBHelper.getSystemSettingsView();
        qUsers = view.createQuery();
        // This range covers all USERGROUPS rows whose second key lies from -1 to 100000.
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
                com.couchbase.lite.Document qeDoc = qRow.getDocument();
                Map<String, Object> mapQerRow = qeDoc.getProperties();

                String uuid = (String) mapQerRow.get("uuid");
                String user_group_id_qer = String.valueOf((Integer) mapQerRow.get("id"));

                // Only groups whose uuid matches the first user's group uuid are collected. The
                // user list therefore needs at least one entry whenever the query returns rows.
                if (tabletype.get(0) != null) {
                    if (tabletype.get(0).getUsergroup_uuid().equals(uuid)) {
                        // Both group maps share the same counter key, so entry n of
                        // user_groups_uuids and entry n of user_groups describe the same group.
                        user_groups_uuids.put(controler, uuid);
                        user_groups.put(controler, user_group_id_qer);
                        controler++;
                    }

                }

            }
        }

        hashMapusers.put("users_list", user_lists);
        hashMapusers.put("user_groups", user_groups);
        hashMapusers.put("user_groups_uuids", user_groups_uuids);

        return hashMapusers;
    }


}
