package com.alnodor.v4.Database;

import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper {
    public static String settingTaxItemsView = "settingtaxitemsView";

    /**
     * Writes into the caller's map and returns that same map. When vatInclusive is true, "vatrate"
     * is not written, so any value already in the map stays.
     */
    public static HashMap<String,Object> populateInvoiceItemMap(String uuid, String job_uuid, String invoice_uuid, String cis, String descriptionText, String itemCategoryUuid, double unitprice, double vatRate, double quantity, String nominal_code_uuid, boolean vatInclusive, String taxitem_uuid,String key, int invoiceType, HashMap<String,Object> value){
        value.put("uuid",uuid);
        value.put("job_uuid",job_uuid);
        value.put("invoice_uuid",invoice_uuid);
        value.put("descriptionText",descriptionText);
        value.put("unitprice",unitprice);
        value.put("quantity",quantity);
        // A VAT-inclusive item with no tax item gets one chosen through key.
        if(nullToEmpty(taxitem_uuid).equals("") && vatInclusive){
            taxitem_uuid = getTaxItemIdOrDefault(key);
        }
        // Outside VAT-inclusive mode the plain rate is stored and the tax item is cleared, so
        // totals later read "vatrate" for this item.
        if (!vatInclusive){
            value.put("vatrate",vatRate);
            taxitem_uuid = "";
        }
        value.put("taxitem_uuid",taxitem_uuid);
        try {
            // Only a map typed as a generic customer invoice item is retyped by invoiceType. A map
            // with no "type" throws here and is logged, leaving the rest of the fill to go on.
            if (value.get("type").equals(Types.CUSTOMERINVOICEITEMS.toString())){
                value.put("type",GeneralMethods.getInvoiceType(invoiceType));
            }
        }catch (Exception ex){
            Log.d("Invoicebrekadown-DBHelper",ex.getMessage());
        }
        // Always set, whatever the VAT mode.
        value.put("findnewtax",true);
        value.put("nominalcode_uuid",nominal_code_uuid);
        value.put("cis",cis);
        value.put("invoiceitem_category_uuid",itemCategoryUuid);
        value.put("unitprice",unitprice);
        return  value;
    }

    /**
     * Returns 0 when the document does not exist or when any error occurs while reading it.
     */
    public static Integer getExistingDocumentId(String docUUID){
      Integer id = 0;
        try {
            Document doc = App.getDatabase().getExistingDocument(docUUID);
            if(doc != null) {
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
        // A null or empty date is replaced by the current time in DBModel.dateTimeFormat. In both
        // cases the date is stored nested as {"date": value}.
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
     * Sums a subtotal ("interim") and a VAT total ("totalvat") over every invoice breakdown of the
     * job. An empty map comes back when the breakdown query yields null or fails as a whole;
     * otherwise both keys are always present, starting at 0.0.
     */
    public static Map<String, Double> getInterimAndVatTotals(String jobUuid, boolean isVatInclusive) {

        Map<String, Double> interimVatmap = new HashMap<>();
        Double total = 0.0;
        Double totalVat = 0.0;

        Query baseQuery = GeneralMethods.getDatabase().getExistingView(JobViews.getJobViews()).createQuery();
        baseQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, JobViews.invoiceBreakdownsByJobView));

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
                Object rowTypeObject = breakDownProperties.get("invoicebreakdown_type");
                Object vatTypeobject = breakDownProperties.get("invoicevattype");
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

                            double cost = GeneralMethods.toDouble(properties.get("unitprice"));
                            String taxItemIdLocal ="";
                            if (properties.containsKey("taxitem_uuid")){
                                taxItemIdLocal = String.valueOf(properties.get("taxitem_uuid"));
                            }

                            try {
                                Object avatObject;
                                // A VAT-inclusive item with a tax item takes its rate from that
                                // tax item; otherwise the stored "vatrate" is used. This pairs
                                // with the populate methods, which clear taxitem_uuid and store
                                // vatrate when not inclusive.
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
                                        // In an inc_vat type 1 breakdown, "totalvatcost" is read
                                        // as a percentage of the unit price, not as an amount. For
                                        // example, unit price 100 with totalvatcost 20 adds 100 to
                                        // the total (from "total") and 20 to the VAT.
                                        double totalcost = 1.0 * cost;
                                        double percentgage = GeneralMethods.toDouble(totalVatCost);
                                        totalVat += percentgage / 100 * totalcost;
                                    }

                                }else {
                                    // The cost is added before the rate is parsed, so an item
                                    // whose rate is missing or non-numeric still counts in the
                                    // total but adds no VAT.
                                    total += cost;

                                    double totalcost = 1.0 * cost;
                                    // The rate is rounded to 2 dp before use. For example, unit
                                    // price 50 at a rate of 20 adds 50 to the total and 10 to the
                                    // VAT.
                                    double percentgage = GeneralMethods.roundTo2dp(Double.parseDouble(avatObject.toString()));
                                    totalVat += percentgage / 100 * totalcost;
                                }
                            }catch (Exception ex){
                                Log.d("Error","Error getting on invoice vatrate values");
                            }

                        }else {
                            Object totalforunitprice;
                            Object totalforquntity;
                            // Starts at 0, so a failed tax item lookup below leaves a 0% rate. A
                            // missing "vatrate" leaves null instead, and the parse below then
                            // fails.
                            Object avatObject = 0;

                            String taxItemIdLocal1 ="";
                            try {
                                totalforunitprice = properties.get("unitprice");
                                totalforquntity = properties.get("quantity");
                                if (properties.containsKey("taxitem_uuid")){
                                    taxItemIdLocal1 = String.valueOf(properties.get("taxitem_uuid"));
                                }
                            } catch (Exception ex) {
                                // An item whose fields cannot be read is skipped, and the next
                                // item is processed.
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

                            // Total and VAT are both added only at the end of this block, so any
                            // parse failure here, including a null rate or quantity, leaves the
                            // item out of both sums.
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
                                    // For inc_vat the stored "total" is the subtotal, and
                                    // "totalvatcost", when present, replaces the rate as the
                                    // percentage. For example, total 120 with totalvatcost 20
                                    // gives VAT 24.00. Quantity and unit price must still parse
                                    // even though they are not used here.
                                    vatcost = GeneralMethods.roundTo2dp(percentage / 100 * subTotal);

                                }else{

                                    subTotal = quantity * amount;
                                    // For example, quantity 3 times unit price 12.5 gives subtotal
                                    // 37.5, and at 20% the VAT is 7.50, rounded per item before
                                    // summing.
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
    /**
     * Same rules as populateInvoiceItemMap, but description and quantity are not written.
     */
    public static HashMap<String, Object> populateInvoiceItemTaxMap(String uuid, String job_uuid, String invoice_uuid,String cis, double unitprice, double vatRate, String nominal_code_uuid,String itemCategoryUuid,Boolean isVatInclusive, String taxitem_uuid, String key,int invoiceType, HashMap<String,Object> value){
        value.put("uuid",uuid);
        value.put("job_uuid",job_uuid);
        value.put("invoice_uuid",invoice_uuid);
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
    /**
     * Returns 0 when the properties are missing, "lockevent" is absent, or the value is not an
     * Integer.
     */
    public static int getDiaryEventLockStatus(String documentID){
        Map<String,Object> props = GeneralMethods.getDocumentUserProperties(documentID);
        int lock = 0;
        try {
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

    /**
     * Returns key 0 for query rows, key 1 for display labels and key 2 for uuids, or null on any
     * failure. Label 0 is the select title and has no row or uuid, so labels is one longer than
     * rows. For tax provinces a second label (the tax label) is paired with a null row, so rowUuid
     * indexes trail label indexes by two.
     */
    public static HashMap<Integer,Object> getSpinnerOptions(Context c, String type){
        HashMap<Integer,Object> listMap = new HashMap<>();
        ArrayList<String> rowUuid = new ArrayList<>();
        try{
            ArrayList<QueryRow> rows = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            labels.add(c.getResources().getString(R.string.selectTitle));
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
        map.put("original_type",3);
        // The special-event flag follows the duration: any non-zero length marks the event as
        // special.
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
        // Start and end times are stored nested as {"date": value}, the same shape as
        // invoice_date.
        Map<String,Object> startTime = new HashMap<>();
        startTime.put("date",starttime);
        map.put("fromdatetime",startTime);
        Map<String,Object> endTime = new HashMap<>();
        endTime.put("date",endtime);
        map.put("todatetime",endTime);
        map.put("descriptionText",jobTypeDescriptionText);
        map.put("engineernotes",engineerNotes);
        // Term type 1 marks the event all-day. The raw term type is also kept under "time".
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
     * Returns the earliest due date that is not in the past among the given reminders, with its
     * service type name under "serviceType" and "duedate". The map is empty when no such date is
     * found.
     */
    public static Map<String, String> getNextServiceReminderDueDates(Context context, ArrayList customerUUIDs) {

        Map<String, String> dueDates = new HashMap<>();
        boolean tmp = true;
        long date = 0;

        try {

            for (int i = 0; i < customerUUIDs.size(); i++) {

                String docID = (String) customerUUIDs.get(i);

                if(nullToEmpty(docID).equals("")) continue;

                Map<String, Object> property = App.getDatabase().getExistingDocument(docID).getProperties();
                Boolean shouldProcess = (Boolean) property.get("shouldProcess");
                String serviceType = (String) property.get("servicereminder_uuid");
                String formatedDate = "";
                // Reminders flagged shouldProcess keep their own "duedate", read first as
                // date-time and, if that gives nothing, as date only, then shown as "EEE dd MMM
                // yyyy". Other reminders use the last entry in "instances".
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
                            // An instance due date can be stored as a Date, as a map holding a
                            // "date" string, or as a plain "yyyy-MM-dd" string.
                            if (!(dueDateObj instanceof String)) {
                                if (dueDateObj instanceof Date){
                                    formatedReminderDate = new SimpleDateFormat("yyyy-MM-dd").format((Date) dueDateObj);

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
                    Date jDate = sdf.parse(formatedDate);

                    // Formatting and re-parsing today drops the time of day, so a reminder due
                    // today still counts as not past.
                    String todateString = sdf.format(new Date());
                    Date todaysDate = sdf.parse(todateString);
                    // keeps the earliest due date that is not in the past
                    if (todaysDate.getTime() <= jDate.getTime()) {

                        // tmp marks that nothing has been kept yet. With >=, a later reminder on
                        // the same day replaces the earlier one.
                        if ((date >= jDate.getTime()) || tmp) {
                            date = jDate.getTime();
                            tmp = false;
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

    /**
     * 1 gives no breakdown, 2 breakdown by category, 3 full breakdown, and any other value full
     * breakdown by category.
     */
    public static String getBasicEstimateType(int invoiceType){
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
}
