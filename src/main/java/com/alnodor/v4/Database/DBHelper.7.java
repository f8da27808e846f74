package com.alnodor.v4.Database;
import android.content.Context;
import android.util.Log;
import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DBHelper {

    public static String settingTaxItemsByIdView = "settingtaxitemsByidView";
    public static String settingTaxItemsByOrderView = "settingtaxitemsByorderView";
    public static String jobDescriptionUuidView = "settingjobdescriptionuuidview";
    /**
     * Returns true as soon as the job has pre-final invoice rows in the job view. Returns false
     * when it has none and the device is online. Otherwise it consults the job description
     * template.
     */
    public static boolean isJobAutoInvoiceable(String jobInfoUuid, Context context){
        String viewName = JobViews.getJobViews();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringTripleKey(jobInfoUuid,"preFinal",JobViews.preFinalInvoices));
        int getCount = 0;
        try
        {
            getCount = query.run().getCount();

        } catch (Exception ex) {

        }
        ConnectionDetector cd = new ConnectionDetector(context);


        // Code past these two returns runs only when no pre-final invoice rows were found and the
        // device is offline. A failed query also counts as zero rows here.
        if(getCount == 0 && cd.isConnected()) return false;
        else if(getCount != 0) return true;

        // With no invoice data to go on offline, the job's description template decides. Only a
        // non-empty "invoicerule" in its "jd_automatic_invoicerule" map makes the job
        // auto-invoiceable.
        Map<String, Object> mapjobtypes = GeneralMethods.getDocumentUserProperties(jobInfoUuid);
        Object jobdecriptionuuid = mapjobtypes.get("jobdescriptiontemplate_uuid");
        if(jobdecriptionuuid != null && jobdecriptionuuid != ""){
            Map<String,Object> jobdecscTemplate = GeneralMethods.getDocumentUserProperties(jobdecriptionuuid.toString());
            if(jobdecscTemplate.containsKey("jd_automatic_invoicerule")) {

                // A template that holds this key with a null value has no automatic rule, so the
                // job is not auto-invoiceable.
                if(jobdecscTemplate.get("jd_automatic_invoicerule") ==null) return false;
                HashMap<String,Object> jd_auto_rule = (HashMap<String,Object>) jobdecscTemplate.get("jd_automatic_invoicerule");
                String jdinvoice = (String) jd_auto_rule.get("invoicerule");
                if(!jdinvoice.equals("") && getCount==0 && !cd.isConnected()) return true;
                else if(!jdinvoice.equals("")  && getCount!=0) return true;
            }
        }

        return false;


    }

    /**
     * All put*Fields helpers write into the caller's map, overwrite existing keys, and return that
     * same map. The key names are the stored document fields and in places differ from the
     * parameter names.
     */
    public static Map<String, Object> putNoteFields(String uuid, String relatedUuid, String title, String note, Boolean alert, Boolean stopWork, int noteType, Map<String, Object> map){
        map.put("uuid", uuid);
        map.put("related_uuid", relatedUuid);
        map.put("title", title);
        map.put("note", note);
        map.put("alert", alert);
        map.put("stopwork", stopWork);
        map.put("tabletype", noteType);
        // Notes are always flagged for sending to mobile.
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
                Document getDocument = row.getDocument();
                Map<String, Object> properties = getDocument.getProperties();
                values.add((String) properties.get("extension"));

            }
        } catch (CouchbaseLiteException e) {
            Log.d("DBHelper", e.getMessage());
        }

        // The resource defaults are used whenever no extension rows were read, which includes a
        // query that fails before its first row.
        if(values.size() == 0) {
            values =  new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.default_extension)));
        }
        return values;
    }
    /**
     * Counts rows keyed (uuid, serviceReminderContacts). A failed query also returns 0, so 0 does
     * not distinguish "none" from "error".
     */
    public static int getCombinedCustomerCount(String uuid){
        String view = CombinedCustomerView.getCombinedCustomerViews();
        com.couchbase.lite.View getView = App.getDatabase().getExistingView(view);
        Query query2 = getView.createQuery();
        query2.setKeys(GeneralMethods.makeStringPairKey(uuid, CombinedCustomerView.serviceReminderContacts));
        int getCount = 0;
        try
        {
            getCount = query2.run().getCount();

        } catch (Exception ex) {

            Log.d("ContactDelete",ex.getMessage());

        }
        return getCount;
    }


    public static HashMap<String, Object> putPaymentFields(String uuid, String invoice_uuid, Map<String, String> paymentDate, String description, String reference, String paymentMethodUuid, String nominalAccountUuid, double amount, ArrayList invoice_breakdown_uuids, ArrayList invoices, HashMap<String, Object> map){
        map.put("uuid", uuid);
        map.put("invoice_uuid", invoice_uuid);
        map.put("descriptionText", description);
        map.put("paymentDate", paymentDate);
        map.put("reference", reference);
        map.put("payment_method_uuid", paymentMethodUuid);
        map.put("nominal_account_uuid", nominalAccountUuid);
        map.put("amount", amount);
        map.put("invoices", invoices);
        // The lists are stored as references, so later changes made by the caller show in the map.
        map.put("invoice_breakdown_uuids", invoice_breakdown_uuids );
        return map;
    }

    /**
     * Returns parallel lists keyed 0 (descriptions), 1 (uuids) and 2 (tax ids). Index 0 of each is
     * the "select" placeholder with an empty uuid and id 0, so real items start at index 1. For
     * example, two tax items with rates give lists of size 3.
     */
    public static HashMap<Integer, Object> getTaxItemOptions(Context context,String input){
        ArrayList<String> descriptionList = new ArrayList<>();
        HashMap<Integer, Object> map = new HashMap<>();
        ArrayList<String> uuidList = new ArrayList<>();
        ArrayList<Integer> taxIdList = new ArrayList<>();

        descriptionList.add(context.getString(R.string.selectTitle));
        uuidList.add("");
        taxIdList.add(0);
        Query query = getSystemSettingsView().createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(input, Types.SETTINGTAXITEMS.toString()));

        try {
            QueryEnumerator result = query.run();
            // This early return and the catch below return the map with no keys at all, so callers
            // must not assume keys 0 to 2 exist.
            if (result == null) return map;

            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                String descriptionText = String.valueOf(properties.get("descriptionText"));
                String uuid = String.valueOf(properties.get("uuid"));
                Integer taxId = GeneralMethods.toInt(properties.get("id"));
                // Tax items without tax rates are left out of all three lists, which keeps the
                // indexes aligned.
                if(hasTaxRates(uuid)) {
                    uuidList.add(uuid);
                    taxIdList.add(taxId);
                    descriptionList.add(descriptionText);
                }
            }
            map.put(0,descriptionList);
            map.put(1,uuidList);
            map.put(2, taxIdList);
            return map;
        } catch (CouchbaseLiteException e) {
        }
        return map;
    }

    /**
     * Reads "value" from the first CIS percentage row. The result is 0 when there is no row or the
     * value cannot be read as an Integer.
     */
    public static int getCISPercentageValue() {
        App.getDatabase();
        int percentageSetting = 0;
        Query iQuery = createTypeQuery(Types.CISPERCENTAGE_TYPE.toString());
        if (iQuery != null) {
            try {
                QueryRow row1 = iQuery.run().next();

                if (row1 != null) {
                    Document cisDoc = row1.getDocument();
                    Map<String, Object> properties = cisDoc.getProperties();
                    percentageSetting = (Integer) properties.get("value");
                }
            } catch (Exception ex) {
            }
        } else {
            percentageSetting = 0;
        }

        return percentageSetting;
    }

    /**
     * Defaults to "44". Only a non-empty stored "countrycode" from the first company details row
     * replaces it.
     */
    public static String getDefaultCountrycode() {
        App.getDatabase();
        String countrycode = "44";
        Query iQuery = createTypeQuery(Types.COMPANYDETAILS.toString());
        if (iQuery != null) {
            try {
                QueryRow row1 = iQuery.run().next();

                if (row1 != null) {
                    Document cisDoc = row1.getDocument();
                    Map<String, Object> properties = cisDoc.getProperties();
                    Object obj = "";
                    try {
                        obj = properties.get("countrycode");
                    } catch (Exception ex) {

                    }
                    if (obj != null && !nullToEmpty(obj.toString()).equals(""))
                        countrycode = nullToEmpty(obj.toString());
                }
            } catch (Exception ex) {
            }
        }

        return countrycode;
    }


    /**
     * Returns three lists in the same row order: "query_rows", "name_objectlist" (User models) and
     * "name_list" (display names). If a row fails partway, the lists keep what was collected
     * before the failure.
     */
    public static HashMap<String, Object> getOfficeTaskUserMapList(){
        HashMap<String, Object> hsmp = new HashMap<String, Object>();
        List<QueryRow> queryRows = new ArrayList<QueryRow>();
        List<User> userNames = new ArrayList<User>();
        List<String> userNamesList = new LinkedList<String>();

        try {
            String viewName = DiaryViews.getDiaryViews();
            com.couchbase.lite.View getView = App.getDatabase().getExistingView(viewName);
            Query getQuery = getView.createQuery();

            // This uses the same key range shape as createTypeQuery, but on the diary view. Only
            // rows keyed [USERS, n] with n between -1 and 100000 are read.
            List<Object> startKey = new ArrayList<Object>();
            startKey.add(Types.USERS.toString());
            startKey.add(-1);

            List<Object> endKey = new ArrayList<Object>();
            endKey.add(Types.USERS.toString());
            endKey.add(100000);


            getQuery.setStartKey(startKey);
            getQuery.setEndKey(endKey);

            QueryEnumerator result = getQuery.run();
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
                // The display name joins first name and surname with one space, so "Ann" and "Lee"
                // give "Ann Lee". With an empty surname the first name is used alone.
                if(!nullToEmpty(surname).equals("")) name = name + " " + surname;
                userNamesList.add(name);

            }
        } catch (Exception ex) {
        }
        hsmp.put("query_rows", queryRows);
        hsmp.put("name_objectlist", userNames);
        hsmp.put("name_list", userNamesList);
        return hsmp;
    }
    /**
     * If the first query fails, the returned list holds whatever addresses were read so far.
     */
    public static ArrayList<String> getSMTPEmailAddress() {
        String getViewName = CombinedCustomerView.getCombinedCustomerViews();
        ArrayList<String> emailList = new ArrayList<String>();
        try
        {
            com.couchbase.lite.View getView = App.getDatabase().getExistingView(getViewName);
            Query iQuery = getView.createQuery();
            iQuery.setKeys(GeneralMethods.makeStringKey(Types.SMTPEMAILADDRESS.toString()));
            QueryEnumerator result = iQuery.run();
            while (result.hasNext())
            {
                QueryRow row = result.next();
                Document getDocument = row.getDocument();
                Map<String, Object> properties = getDocument.getProperties();
                String emailaddress = (String) properties.get("emailaddress");
                emailList.add(emailaddress);
            }
            // The company details email is used only when no SMTP address rows exist, so the
            // fallback adds at most one address.
            if(emailList.size() == 0)
            {
                Query iQuery2 = createTypeQuery(Types.COMPANYDETAILS.toString());
                if(iQuery2 != null)
                {
                    try
                    {
                        QueryRow row1 = iQuery2.run().next();
                        if(row1 != null)
                        {
                            Document companyDoc = row1.getDocument();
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
    /**
     * Returns the value of the last row keyed (1, settingTaxItemsByOrderView), or an empty string
     * when no row matches.
     */
    public static String getSettingtaxitemdefaultValue(){
        Query getQuery = getSystemSettingsView().createQuery();
        getQuery.setKeys(GeneralMethods.makeIntStringKey(1, settingTaxItemsByOrderView));
        String taxtitle = "";
        try
        {
            QueryEnumerator result = getQuery.run();
            if(result == null) return taxtitle;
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
    /**
     * Returns two parallel lists, keyed 0 for descriptions and 1 for province document ids, in
     * view order. Both keys are present even when the outer query fails.
     */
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

                // A province is listed only if it has at least one tax item and that item has tax
                // rates. A province that fails the check leaves no entry in either list.
                Query query2 = getSystemSettingsView().createQuery();
                query2.setKeys(GeneralMethods.makeStringPairKey(documentId, Types.SETTINGTAXITEMS.toString()));
                boolean result2  = false;
                try {
                    // Only the first tax item row for the province is tested for tax rates. A
                    // province with no tax item rows throws here and is skipped by the catch
                    // below.
                    result2= hasTaxRates((String)query2.run().next().getValue());
                    if(query2.run().getCount() > 0 && result2) {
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
        map.put(0, descriptionList);
        map.put(1, uuidList);
        return map;
    }

    /**
     * Returns the string form of the last row's "setup", or an empty string when the view has no
     * rows.
     */
    public static String getengineertelephonehideNumber(){
        String engineersetup = SystemSettingsViews.getEngineerTelephoneNumberHide();
        com.couchbase.lite.View view = App.getDatabase().getExistingView(engineersetup);
        Query query = view.createQuery();
        Map<String, Object> properties;
        Object temp = "";
        try
        {
            QueryEnumerator result = query.run();
            if(result == null) return "";
            while (result.hasNext())
            {
                QueryRow row = result.next();
                properties = row.getDocument().getProperties();
                try {
                    temp = properties.get("setup");
                } catch (Exception e) {
                    Log.e("DBHelper",e.getMessage());
                }
            }
        }catch (Exception ex)
        {
            Log.d("getengineertelephone",ex.getMessage());
        }
        return temp.toString();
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
        // The isAppliance argument is stored under "safetouse".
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
        // contact_telephone_number_uuid is stored as "telephonetype_uuid"; contacts_telephone_uuid
        // is a separate field.
        map.put("telephonetype_uuid", contact_telephone_number_uuid);
        map.put("contacts_telephone_uuid", contacts_telephone_uuid);
        map.put("tabletype", tabletype);
        return map;
    }


    /**
     * Range query on the system settings view. It matches rows keyed [type, n] where n lies
     * between -1 and 100000, so one type's rows come back together and other types are excluded.
     * Every type lookup in this class goes through here.
     */
    public static Query createTypeQuery(String type){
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

    /**
     * Returns the value of the last row keyed (1, settingTaxItemsByIdView). When none is found or
     * the value is empty, it returns Constants.uuidPrefix followed by uuidPrefix and "003"; for
     * example, prefixes "A" and "B" give "AB003".
     */
    public static String getTaxItemIdOrDefault(String uuidPrefix){
        Query getQuery = getSystemSettingsView().createQuery();
        getQuery.setKeys(GeneralMethods.makeIntStringKey(1, settingTaxItemsByIdView));
        String taxtitle = "";
        try
        {
            QueryEnumerator result = getQuery.run();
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
        // The value goes to exactly one of "taxrate" or "settingstaxitem_uuid", chosen by
        // isSettingstaxItem. The other key is not written.
        if(!isSettingstaxItem)  aMap.put("taxrate", value);
        else aMap.put("settingstaxitem_uuid", value);
        aMap.put("order", order);
        aMap.put("findnewtax", Boolean.TRUE);
        return aMap;
    }

    /**
     * Defaults before lookup: DEFAULTTAXPROVINCE gives 1, TAXLABEL gives "VAT", and any other type
     * gives an empty string. type must not be null.
     */
    public static Object getSettingValue(String type){
        Object obj = "";
        if(type.equals(Types.DEFAULTTAXPROVINCE.toString())) obj = 1;
        if(type.equals(Types.TAXLABEL.toString())) obj = "VAT";

        Query iQuery1 = createTypeQuery(type);

        try
        {
            QueryEnumerator result1 = iQuery1.run();
            while (result1.hasNext())


            {
                QueryRow row1 = result1.next();
                Document D1 = row1.getDocument();
                Map<String,Object> properties = D1.getProperties();
                // When several rows match, the last one's "setup" wins. A matching row without
                // "setup" replaces the default with null.
                obj = properties.get("setup");
            }
        } catch (CouchbaseLiteException e)
        {
            Log.d("DBHelper",e.getMessage()) ;
        }
        return obj;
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



    /**
     * Builds a new map on each call with type, flags, creation time and creator details from
     * preferences. deleted is unboxed, so it must not be null; it is stored as 1 or 0.
     */
    public static HashMap<String, Object>  createBaseRecord(Context context, String type, Boolean shouldProcess, Boolean deleted) {

        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("type", type);
        jsonMap.put("shouldProcess", shouldProcess);
        Calendar cal = GregorianCalendar.getInstance();
        String currentTimeString = DBModel.dateTimeFormat.format(cal.getTime());
        Map<String, String> createddatetimemap = new HashMap<String, String>();
        // Dates are stored wrapped as {"date": value}, the same shape putDiaryAnswerFields uses
        // for "answersdatevalue".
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

    /**
     * Returns the diary users' ids joined by commas with no spaces, so ids 4, 7 and 9 give
     * "4,7,9". The result is empty when there are no diary preferences, no users, or an error.
     */
    public static String getEngineerUserIds(Context context) {
        String viewName = DiaryViews.getDiaryViews();
        App.getDatabase().getExistingView(viewName);
        String spdiaryIds = "";
        try {
            QueryEnumerator diaryPreferences = getDiaryPreferences(context);
            if (diaryPreferences != null) {

                ArrayList<User> diaryUsers = getDiaryUsers(diaryPreferences, context);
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
        Map<String, String> createddatetimemap = new HashMap<String, String>();
        createddatetimemap.put("date", answersDateValue);
        map.put("answersdatevalue", createddatetimemap);
        map.put("settingstype", settingsType);
        return map;
    }

    /**
     * Only "Estimate" selects the estimate signature setting. Every other page value, including
     * other casing, uses the job one. page must not be null.
     */
    public static String getLeaveSignatureMessage(String page) {
        String message = "";
        String viewName="";
        String documentName = "";
        if (page.equals("Estimate")) {
            viewName = DiaryViews.getDiaryViews();
            documentName = Types.LEAVESIGNATURE.toString();
        }else{
            viewName = DiaryViews.getDiaryViews();
            documentName = Types.JOBLEAVESIGNATURE.toString();
        }
        com.couchbase.lite.View getView = GeneralMethods.getDatabase().getExistingView(viewName);
        Query getQuery = getView.createQuery();
        getQuery.setKeys(GeneralMethods.makeStringKey(documentName));
        try {
            QueryEnumerator result = getQuery.run();
            if (result.getCount() == 0) return message;
            QueryRow row = result.next();
            Document getDocument = row.getDocument();
            if (getDocument == null) return message;
            Map<String, Object> properties = getDocument.getProperties();
            Object iDelay = properties.get("setup");
            try {
                // The message is returned only when GeneralMethods.isTruthy accepts "setup". A
                // truthy setup with no "message" property returns null instead of an empty string.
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
}
