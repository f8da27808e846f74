package com.alnodor.v4.Database;
import android.content.Context;
import android.util.Log;
import com.alnodor.v4.App;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class helps to constantly provide data in the required format to populate the views
 */
public class DBHelper {
    /**
     * Used as the second key part with the systemsettings view to find the default tax province
     * row; renaming it changes which rows buildTaxItemOptions finds.
     */
    public static String settingTaxProvinceItemsByOrderView = "settingtaxprovinceitemsbyOrderView";

    // Helpers APPLIANCE
    public static Map<String, Object> buildApplianceRecord(String uuid, String related_uuid, String settingsappliancetypes_uuid,
                                                           String settingsappliancefueltypes_uuid, String settingsappliancemakes_uuid,
                                                           String settingsappliancemodel_uuid, String settingsappliancelocation_uuid,
                                                           String flue, String serialnumber, String reference, String ventilation, String status,
                                                           String usedfor, Boolean didyouinstallappliance, Boolean notifiedthemanufacturer,
                                                           Boolean appliancehavewarranty, String installedondate, int installedbyusersid,
                                                           String commissionedon, String warrantyexpiresondate, String warrantystartondate,
                                                           Map<String, Object> item) {
        // Like every build*Record method here, this writes into the map passed in and returns that
        // same map. Keys it does not set are left untouched, and keys it sets overwrite earlier
        // values.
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

        // Dates are stored wrapped as {"date": value}, the same shape getDiaryEventTime reads back
        // from event_time and createdondatetime.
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

    /**
     * Returns the event time recorded for one status of a diary event, or "" when none is found.
     * Any failure, including an event uuid with no document (getExistingDocument then returns
     * null), is swallowed and returns whatever was found so far.
     */
    public static String getDiaryEventTime(String eventuuid, int status) {

        Map<String, Object> doc;
        Map<String, Object> statusValues;
        String eventtime = "";

        try {
            Document viewDoc = App.getDatabase().getExistingDocument(eventuuid);
            doc = viewDoc.getProperties();

            // The embedded map is keyed by the status as a decimal string, so status 3 looks up
            // "3". If the map exists but has no entry for this status, "" is returned and the time
            // tracking view is not consulted.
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

                // Rows are keyed by the event uuid paired with the time tracking view name. Every
                // row with a matching status overwrites eventtime, so the last match wins.
                q.setKeys(GeneralMethods.makeStringPairKey(eventuuid,
                        DiaryViews.diaryTimeTrackingByDiaryUuidView));

                QueryEnumerator result = q.run();
                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Document ddoc = row.getDocument();
                    Map<String, Object> docValues = ddoc.getProperties();
                    int status_key = GeneralMethods.toInteger(docValues.get("status"));

                    if (status_key == status) {

                        // A row whose event_time is missing or not a map falls back to its
                        // createdondatetime date. If that also fails, the outer catch ends the
                        // scan.
                        try {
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

        // Wrapped as {"date": value} like the other stored dates.
        Map<String, String> date = new HashMap<String, String>();
        date.put("date", reminderdate);

        item.put("reminderdate", date);
        item.put("remindernote", remindernote);
        item.put("reminder_users", reminder_users);
        item.put("tabletype", tabletype);

        return item;

    }


    /**
     * Reads only the embedded per-status map; unlike getDiaryEventTime, there is no fallback to
     * separate time tracking records. Returns "" when the document, map or status entry is
     * missing, and null when the entry exists without a feedback value.
     */
    public static String getDiaryFeedback(String eventuuid, int status) {

        Map<String, Object> doc;
        Map<String, Object> statusValues;
        String record = "";

        try {

            Document viewDoc = App.getDatabase().getExistingDocument(eventuuid);
            doc = viewDoc.getProperties();

            statusValues = (Map<String, Object>) doc.get("diary_status_timetracking");

            if (statusValues != null) {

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
        // related_ib is stored under related_uuid, the key the other records use for the parent
        // link.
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
        item.put("duedate", duedate);
        item.put("servicereminder_uuid", servicereminder_uuid);
        item.put("contact_uuid", contact_uuid);
        item.put("tabletype", tabletype);

        return item;

    }

    public static Integer getDiaryCreatedById(Context context, String eventuuid, int status) {

        Map<String, Object> doc;
        Map<String, Object> statusValues;
        // The logged-in user id is the default and is parsed before the try. A null or non-integer
        // preference value therefore throws NumberFormatException out of this method.
        Integer createdby = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));

        try {

            Document viewDoc = App.getDatabase().getExistingDocument(eventuuid);
            doc = viewDoc.getProperties();

            statusValues = (Map<String, Object>) doc.get("diary_status_timetracking");

            if (statusValues != null) {

                Map<String, Object> dictionary = (Map<String, Object>) statusValues.get(String.valueOf(status));

                if (dictionary != null) {
                    // A stored createdById that is not an Integer throws inside the try, and the
                    // preference id is kept. A missing createdById key returns null.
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
        // A blank tax uuid is replaced by the country default only when findnewtaxitem is set.
        if (nullToEmpty(taxId).equals("") && findnewtaxitem) {
            taxId = getTaxItemIdOrDefault(countryCode);
        }

        // When findnewtaxitem is false, the explicit vatrate is stored and any tax uuid passed in
        // is replaced by uuidPrefix + countryCode + "001". That is the same id buildVatRateOptions
        // pairs with "0.00". When findnewtaxitem is true, vatrate is not stored at all.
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

        // taxUuid must not be null. An empty uuid, or a document without effectivetaxrate, gives
        // "0.0", while an unknown uuid gives "0.00", so compare the result numerically rather than
        // as text.
        if (!taxUuid.equals("")) {
            Document viewDoc = getExistingDocument2(taxUuid);

            if (viewDoc == null)
                return "0.00";
            doc = viewDoc.getProperties();

            if (doc.containsKey("effectivetaxrate")) {

                Object value = doc.get("effectivetaxrate");

                // String.valueOf keeps the stored value's Java text form, e.g. a double 20.0 comes
                // back as "20.0".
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
     * Returns parallel lists: key 1 holds labels and key 2 holds ids. Position 0 is always the tax
     * label setting paired with an empty id, so index n in one list matches index n in the other.
     */
    public static HashMap<Integer, Object> buildTaxItemOptions(boolean state, String statProwince) {

        HashMap<Integer, Object> records = new HashMap<Integer, Object>();
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();

        String taxDescription = String.valueOf(getSettingValue(Types.TAXLABEL.toString()));

        values.add(taxDescription);
        ids.add("");

        int taxprovince = GeneralMethods.toInt(getSettingValue(Types.DEFAULTTAXPROVINCE.toString()));

        // When the default tax province setting is 1 and state is false, the province uuid is
        // taken from the first row keyed by (1, settingTaxProvinceItemsByOrderView). If that
        // lookup fails, the message is logged and the statProwince argument is kept.
        if (taxprovince == 1 && !state) {

            Query idQuery = getSystemSettingsView().createQuery();
            idQuery.setKeys(GeneralMethods.makeIntStringKey(1, settingTaxProvinceItemsByOrderView));

            try {
                statProwince = (String) idQuery.run().next().getValue();

            } catch (Exception ex) {
                Log.d("Taxprovince", ex.getMessage());
            }
        }

        // With a province uuid, only that province is listed, and only if it has tax items.
        // Without one, every province from getStateProvinceListView is added, using its index 0
        // for labels and index 1 for ids.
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
                            // A province with no description gets an empty label so both lists
                            // stay the same length.
                            provincedesc = provincedesc == null ? "" : provincedesc;

                            values.add(provincedesc);
                            ids.add(lsuuid);
                        }
                    }
                }

            } catch (CouchbaseLiteException noMessage) {

            }
        } else {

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

        // The email is nested as {"value": email}, the same shape buildContactWithTelephonesRecord
        // writes.
        Map<String, String> em = new HashMap<String, String>();
        em.put("value", email);
        item.put("email", em);
        item.put("telephones", telephones);

        return item;

    }

    /**
     * Returns the rate from the last settings row keyed by (taxitemuuid, SETTINGTAXRATES) that
     * parsed, or 0.0 when no rows match or the query fails. Any exception ends the scan and
     * returns the rate reached so far.
     */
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
        // setup must hold an integer. A null or non-numeric string throws NumberFormatException to
        // the caller, after the earlier keys have already been written into item.
        item.put("setup", Integer.parseInt(setup));
        return item;
    }

    /**
     * Every call re-registers the map block on the shared "systemsettings" view; with an unchanged
     * version, the existing index is reused.
     */
    public static View getSystemSettingsView() {
        View settingsView = App.getDatabase().getView("systemsettings");
        final ViewsProcessing viewsProcessing = new ViewsProcessing();

        // Couchbase Lite rebuilds this index only when the version string passed with the map
        // block changes. Any change to this mapper, or to what emitIndexKeys emits, therefore
        // needs a different version than "0.844". Calling setMap again with the same version keeps
        // the existing index.
        settingsView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> doc, Emitter emitter) {
                // Documents with no type are never indexed, and documents whose deleted flag is
                // truthy are dropped.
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
        }, "0.844");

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
                    resp = (String) docValues.get("descriptionText");

                    // Matching ignores case and stops at the first hit, returning the description
                    // as stored rather than as passed in.
                    if (resp.equalsIgnoreCase(descriptionValue)) {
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
                    // Every case-insensitive match overwrites resp, so with duplicate descriptions
                    // the uuid of the last matching row wins. Returns "" when nothing matches or
                    // the query fails.
                    String matchtelephone = (String) docValues.get("descriptionText");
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
            // rowIndex is 1-based, so 1 reads element 0. An index of 0, a negative index, one past
            // the end, or a row without a document all return "".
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

        // Both ends of the event use the {"date": value} wrapper shared by the other date fields.
        Map<String, String> date_from = new HashMap<String, String>();
        date_from.put("date", from);
        item.put("fromdatetime", date_from);

        Map<String, String> date_to = new HashMap<String, String>();
        date_to.put("date", to);
        item.put("todatetime", date_to);

        item.put("resourceId", resourceid);
        item.put("descriptionText", description);
        item.put("engineernotes", engineerNotes);
        item.put("lengthofevent", lengthofeventvalue);

        return item;
    }

    public static HashMap<String, String> buildVatRateOptions(String country, int categoryId) {
        HashMap<String, String> ids = new HashMap<>();


        // Keys are the rate labels and values are tax item ids, with the placeholder mapped to an
        // empty id. A HashMap keeps no order, so anything listing these must sort them. A
        // categoryId other than 1, 2, 4 or 5 yields only the placeholder.
        ids.put("Tap to select", "");
        String prefix = Constants.uuidPrefix;

        switch (categoryId) {

            case 1:

                // Ids are uuidPrefix + country + a three-digit suffix, and the suffix for a rate
                // depends on the category. For example, 20.00 is 003 in categories 1 and 4 but 005
                // in category 5, and in category 5 with country "XX", 13.50 maps to uuidPrefix +
                // "XX004".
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
}
