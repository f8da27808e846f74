package com.alnodor.v4.Jobs.Estimates.Fragments.Options;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.MultiMap;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloneOptionAddFragment extends BaseDialogFragment {
    /**
     * Each static query is rebuilt by its getter on every call and stored here; the getter returns
     * that same object.
     */
    public static Query todosRecordsByEstimateQuery;
    public static Query budgetCostsQuery;
    public static Query invoiceScheduleQuery;
    public static Query basicEstimatePriceQuery;
    private static String logTag = "cloneoptionAddfragment";
    @BindView(R.id.dialogtoolbar)Toolbar dialogtoolbarView;
    @BindView(R.id.spinnerclone)Spinner spinnercloneView;
    String estimateUuid;
    /**
     * Filled from the arguments in onCreate, then replaced in onViewCreated by the option uuids in
     * creation order, so spinner position i matches index i.
     */
    ArrayList<String> optionUuids;
    ArrayList<String> optionLabels = new ArrayList<>();
    String propertyUuid;
    /**
     * Uuid of the option being copied, set by the spinner listener. A failed read sets it to
     * empty, which makes the query getters use their list argument instead.
     */
    String selectedOptionUuid;
    double payment=0;
    String stage="";
    int schedulePosition=0;
    Document scheduleDocument;
    QueryEnumerator scheduleEnumerator;
    Object monthAfterCompletion;
    Object optionStatus;
    int monthsAfterCompletion=0;
    Document optionDocument;
    Document priceDocument;
    Document todoDocument;
    Document budgetCostDocument;
    QueryEnumerator todosEnumerator;
    EstimateOptionDetails currentOption;
    ArrayList<EstimateOptionDetails> optionDetailsList;
    String categoryUuid="";
    String supplierUuid="";
    double unitCost=0.0;
    double unitPrice = 0.0;
    Object profit;
    double vatRate=0;
    double quantity=0;
    Query jobQuery;
    /**
     * Maps each merge price record uuid of the source option to the source price uuids in its
     * comma separated merge_uuid, e.g. "p1,p2" becomes [p1, p2].
     */
    Map<String,List<String>> mergeMap;
    Map<String,String> mergeTargets;
    String sourceItemUuid;
    String itemType;
    String itemDescription;
    double itemTotal;
    double itemVatRate;
    String taxItemUuid;
    /**
     * Kept only until an option is read from the spinner, which overwrites it. It is copied into
     * the new option and, for basic estimates, decides the cloned item type.
     */
    int priceViewOption=4;
    boolean basicEstimate=false;
    String partUuid;
    String itemUuid="";
    String descriptionText="";
    String certificateUuid;
    String applianceUuid;
    String estimateBody="";
    String todoDescription="";
    ArrayList<String> todoUuids;
    String mergeUuid="";
    ArrayList<String> unusedList;
    int partQuantity=0;
    double installTime=0;
    int todoType=0;
    int todoDisplayStatus=0;
    QueryEnumerator estimateItemsEnumerator;
    /**
     * Set in onViewCreated only when tax is set up and the SETUPTAX setting is truthy; passed into
     * each cloned basic estimate item.
     */
    boolean taxEnabled=false;

    /**
     * Keys the basic estimate price view by the single option uuid, or by every uuid in the list
     * when the uuid is empty. A null uuid throws here, and so does an empty uuid combined with a
     * null list, in addAll.
     */
    public static Query getBasicEstimatePriceQuery(String optionuuid,ArrayList<String> optionUuids){
        List<Object> keys=new ArrayList<>();
        if (!optionuuid.equals("")){
            keys.add(optionuuid);
        }else{
            keys.addAll(optionUuids);
        }
        String basicEstimatePriceView= CustomerViews.getBasicEstimatePriceView();
        basicEstimatePriceQuery= GeneralMethods.getDatabase().getExistingView(basicEstimatePriceView).createQuery();
        basicEstimatePriceQuery.setKeys(keys);
        return basicEstimatePriceQuery;
    }


    /**
     * Keys the budget cost view by every option uuid in the list; unlike the other getters it
     * takes no single uuid.
     */
    public static Query getBudgetCostsQuery(ArrayList<String>optionUuids){
        List<Object> keys=new ArrayList<>();
        keys.addAll(optionUuids);
        String budgetCostUUIDView= CustomerViews.getBudgetCostUUIDView();
        budgetCostsQuery= GeneralMethods.getDatabase().getExistingView(budgetCostUUIDView).createQuery();
        budgetCostsQuery.setKeys(keys);
        return budgetCostsQuery;
    }



    /**
     * Uses the same keying rule as the other getters, but nullToEmpty treats a null uuid as empty.
     * Any failure while building keys, such as an empty uuid with a null list, is logged and
     * returns null instead of a query.
     */
    public static Query getInvoiceScheduleQuery(String estimateoptionuuid,ArrayList<String> optionUuids){

        List<Object> keys=new ArrayList<>();
        try {
            if (!DBHelper.nullToEmpty(estimateoptionuuid).equals("")) {
                keys.add(estimateoptionuuid);
            } else {
                keys.addAll(optionUuids);
            }
        }catch (Exception e){
            Log.d(logTag, "Error getting on invoice schedule record");
            return null;
        }


        String estimateInvoiceScheduleUUIDView= CustomerViews.getEstimateInvoiceScheduleUUIDView();
        invoiceScheduleQuery= GeneralMethods.getDatabase().getView(estimateInvoiceScheduleUUIDView).createQuery();
        invoiceScheduleQuery.setKeys(keys);

        return invoiceScheduleQuery;
    }



    public static Query getTodosByEstimateQuery(String estimateoptionuuid,ArrayList<String> optionUuids){

        List<Object> keys=new ArrayList<>();
        if (!estimateoptionuuid.equals("")) {
            keys.add(estimateoptionuuid);
        }else {
            keys.addAll(optionUuids);
        }

        String todosRecordsByestimateUUIDView= CustomerViews.getTodosRecordsByestimateUUIDView();
        todosRecordsByEstimateQuery= GeneralMethods.getDatabase().getExistingView(todosRecordsByestimateUUIDView).createQuery();
        todosRecordsByEstimateQuery.setKeys(keys);

        return todosRecordsByEstimateQuery;
    }


    /**
     * Packs the arguments into the bundle that onCreate reads back; the key strings used here and
     * there must match.
     */
    public static CloneOptionAddFragment newInstance(String estimateUuid, String propertyUuid, ArrayList<String> optionUuids,boolean basicEstimate){
        CloneOptionAddFragment fragment = new CloneOptionAddFragment();

        Bundle bundle = new Bundle();
        bundle.putString("estimate_uuid", estimateUuid);
        bundle.putString("property_uuid", propertyUuid);
        bundle.putStringArrayList("estimate_options_uuid", optionUuids);
        bundle.putBoolean("basicEstimate",basicEstimate);
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * The option document is created before anything else because every cloned record stores
     * optionDocument.getId(). The body and price view setting come from whichever option the
     * spinner last reported.
     */
    public void saveOption(){
        try {
            optionDocument = GeneralMethods.getDatabase().createDocument();
            optionDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    // createBaseRecord supplies the common fields for the ESTIMATEOPTIONS type,
                    // and putPriceOptionProperties builds on top of them.
                    HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEOPTIONS.toString(), true,false);
                    Map<String, Object> documentMap = DBHelper.putPriceOptionProperties(
                            optionDocument.getId(),estimateUuid,
                            propertyUuid, priceViewOption,null, estimateBody,recordBase

                    );

                    // Writing the key after the builder has run makes this the value saved under
                    // priceviewoption.
                    documentMap.put("priceviewoption",priceViewOption);

                    newRevision.setUserProperties(documentMap);
                    return true;
                }
            });


            //clone all other records

            loadCloneData();

            // Cloning errors are caught inside loadCloneData, so a partial clone still ends with
            // dismissal and both bus events.
            dismiss();

            // Subscribers on the shared bus receive these events after the dialog has been
            // dismissed.
            BusProvider.getInstance().post(new ListChangedEvent(getString(R.string.additiona_option)));
            BusProvider.getInstance().post(new CloseFloatingMenuEvent());


        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);

        }

    }


    /**
     * Copies each basic estimate price row of the source option into a new item document linked to
     * the estimate and to the new option. Values are held in fields between reading a row and
     * writing its copy. A row missing quantity, unitprice, vatrate or taxitem_uuid keeps the value
     * left by the previous row, or the field's initial value. Failures of the query itself are
     * only logged.
     */
    public void cloneEstimatePrices(Query getBasicEstimatePriceQuery){

        try {
            QueryEnumerator estimatePricesEnumerator = getBasicEstimatePriceQuery.run();

            // Sums unitPrice times quantity over the rows; for example, 2 × 15.0 plus 1 × 10.0
            // gives 40.0.
            itemTotal=0.0;
            while (estimatePricesEnumerator.hasNext()) {


                QueryRow currentRow = estimatePricesEnumerator.next();
                Document rowDocument=currentRow.getDocument();
                if (rowDocument!=null){

                    Map<String,Object> documentProperties=rowDocument.getProperties();

                    Object qty=documentProperties.get("quantity");
                    Object unitPriceResponse = documentProperties.get("unitprice");
                    descriptionText=(String)documentProperties.get("descriptionText");
                    // The type comes from the selected option's price view setting rather than
                    // from the stored row, so every copy gets the same item type.
                    itemType= DBHelper.getBasicEstimateType(priceViewOption);
                    categoryUuid=(String)documentProperties.get("invoiceitemcategory_uuid");

                    Object vatRateValue=documentProperties.get("vatrate");
                    if (documentProperties.containsKey("taxitem_uuid")){
                        taxItemUuid=String.valueOf(documentProperties.get("taxitem_uuid"));
                    }

                    try {

                        // Parsing through toString accepts numbers stored as integers, doubles or
                        // strings. A non-numeric value skips the remaining parses for this row,
                        // but the copy is still made.
                        if(qty!=null){
                            quantity=Double.parseDouble(qty.toString());
                        }


                        if(unitPriceResponse!=null){
                            unitPrice = Double.parseDouble(unitPriceResponse.toString());
                        }

                        if(vatRateValue!=null){
                            vatRate=Double.parseDouble(vatRateValue.toString());
                        }

                        double itemizeTotal=unitPrice*quantity;
                        itemTotal+=itemizeTotal;

                    }catch (Exception e){
                        Log.d(logTag,"Error getting on price details");
                    }
                }

                // A new item is created for every row, including one whose document is null; in
                // that case the fields still hold the previous row's values.
                final Document itemDocument=GeneralMethods.getDatabase().createDocument();

                try {
                    itemDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {

                            // The clientId comes from preferences and is stored on the item
                            // together with the tax flag computed in onViewCreated.
                            HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), itemType, true,false);
                            String clientId= GeneralMethods.getPreferenceString(getActivity(),"clientId");


                            Map<String, Object> documentMap = DBHelper.buildEstimateItemRecord(

                                    itemDocument.getId(),estimateUuid,optionDocument.getId(),categoryUuid,quantity,unitPrice,vatRate,descriptionText,taxItemUuid,taxEnabled,clientId,
                                    recordBase
                            );

                            newRevision.setUserProperties(documentMap);
                            return true;
                        }
                    });



                }catch (Exception e){
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    GeneralMethods.logException(e,getActivity());

                }

            }

        } catch (Exception e) {
            Log.d(logTag,"Error getting on price details");
        }
    }


    public void loadCloneData(){
        //get estimate invoiceschedules and insert invoiceschedule records

        try {
            cloneInvoiceSchedules(getInvoiceScheduleQuery(selectedOptionUuid,null));
        }catch (Exception e){
            Log.d(logTag,"Error on getting budgetcost");
        }

        if (!basicEstimate){
            try {
                cloneOptionRecords(getTodosByEstimateQuery(selectedOptionUuid,null));
            }catch (Exception e){
                Log.d(logTag,"Error on getting todos");
            }

        }else {
            try {
                cloneEstimatePrices(getBasicEstimatePriceQuery(selectedOptionUuid,null));
            }catch (Exception e){
                Log.d(logTag,"Error on getting price");
            }
        }

    }


    public void cloneOptionRecords(Query getTodosByEstimateQuery){
        todoUuids=new ArrayList<>();
        mergeMap=new HashMap<>();
        mergeTargets=new HashMap<>();

        try {
            todosEnumerator = getTodosByEstimateQuery.run();
            unusedList=new ArrayList<>();
            String jobViews= JobViews.getJobViews();
            // Merge records are read first so that mergeMap is complete before any copied price is
            // checked against it. An error here is logged, and cloning goes on with no merges.
            jobQuery= GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
            jobQuery.setKeys(GeneralMethods.makeStringPairKey(selectedOptionUuid, CustomerViews.estimateMergePriceItemRecordsUuidView));

            try {
                QueryEnumerator result = jobQuery.run();
                while (result.hasNext()) {
                    QueryRow currentRow = result.next();
                    Document currentDocument = currentRow.getDocument();


                    Map<String, Object> jobProperties = currentDocument.getProperties();
                    Object mergeUuidValue = jobProperties.get("merge_uuid");
                    String uuid=(String)jobProperties.get("uuid");
                    if (mergeUuidValue!=null){
                        mergeMap.put(uuid,Arrays.asList(mergeUuidValue.toString().split(",")));
                    }

                }

            }catch (Exception e){
                Log.d(logTag,"Error getting on merge records from couchdb");
            }


            while (todosEnumerator.hasNext()){
                QueryRow currentRow = todosEnumerator.next();
                Document todosDocument=currentRow.getDocument();
                todoDisplayStatus=0;
                if (todosDocument!=null){

                    Map<String,Object> documentProperties=todosDocument.getProperties();
                    String sourceTodoUuid=(String)documentProperties.get("uuid");
                    todoUuids.add(sourceTodoUuid);
                    todoDescription=(String)documentProperties.get("descriptionText");
                    todoType=(Integer)documentProperties.get("todotypeid");


                    // Only the link field that matches the type is read. For other types these
                    // fields keep earlier values, but the writer below copies them only for the
                    // same types.
                    if (todoType==3){
                        certificateUuid=(String) documentProperties.get("certificate_uuid");

                    }else if (todoType==4||todoType==5||todoType==7){
                        applianceUuid=(String)documentProperties.get("appliance_uuid");

                    }else if (todoType==6){
                        partUuid=(String)documentProperties.get("part_uuid");
                        partQuantity=(Integer)documentProperties.get("quantity");
                        // installtime is read as any stored number and widened to double.
                        installTime=((Number)documentProperties.get("installtime")).doubleValue();
                    }

                    try {
                        todoDisplayStatus=(Integer)documentProperties.get("tododisplaystatus");
                    }catch (Exception e){
                        todoDisplayStatus=0;
                        Log.d(logTag,"Error on getting todos count");
                    }


                    todoDocument=GeneralMethods.getDatabase().createDocument();

                    try {
                        todoDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {

                                HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATETODOS.toString(), true,false);


                                Map<String, Object> documentMap = DBHelper.buildEstimateOptionTodoRecord(todoDocument.getId(), estimateUuid,
                                        optionDocument.getId(),propertyUuid, todoType,todoDescription, recordBase);

                                // Mirrors the read branches above, so each copy carries only the
                                // link fields its type uses.
                                if (todoType==3){
                                    documentMap.put("certificate_uuid", certificateUuid);
                                }else if (todoType==4||todoType==5||todoType==7){
                                    documentMap.put("appliance_uuid", applianceUuid);
                                }else if (todoType==6){
                                    documentMap.put("part_uuid", partUuid);
                                    documentMap.put("quantity", partQuantity);
                                    documentMap.put("installtime", installTime);
                                }
                                documentMap.put("tododisplaystatus",todoDisplayStatus);

                                newRevision.setUserProperties(documentMap);
                                return true;
                            }
                        });


                    }catch (Exception e){

                        Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(e,getActivity());

                    }


                    String estimateViews=JobViews.getEstimateViews();
                    Query getPriceByOptionsQuery= GeneralMethods.getDatabase().getExistingView(estimateViews).createQuery();
                    getPriceByOptionsQuery.setKeys(GeneralMethods.makeStringPairKey(sourceTodoUuid,CustomerViews.budgetCostUuidView));
                    estimateItemsEnumerator=getPriceByOptionsQuery.run();

                    while (estimateItemsEnumerator.hasNext()){

                        QueryRow estimateItemRow = estimateItemsEnumerator.next();
                        Document estimateItemDocument=estimateItemRow.getDocument();
                        if (estimateItemDocument!=null){
                            Map<String,Object> itemprops=estimateItemDocument.getProperties();
                            // itemUuid keys the price record lookup below; a null cost document
                            // leaves the previous cost's values in place.
                            itemUuid =(String)itemprops.get("uuid");

                            Object unitCostResponse = itemprops.get("unitcost");
                            Object quantityResponse = itemprops.get("quantity");
                            Object unitPriceResponse = itemprops.get("unitprice");
                            Object vatRateValue=itemprops.get("vatrate");
                            profit=itemprops.get("profit");

                            // These three values are parsed without null checks. A missing one
                            // throws a NullPointerException, which leaves the method because only
                            // CouchbaseLiteException is caught.
                            quantity=Double.parseDouble(quantityResponse.toString());
                            unitCost=Double.parseDouble(unitCostResponse.toString());
                            unitPrice = Double.parseDouble(unitPriceResponse.toString());
                            if (vatRateValue!=null){
                                vatRate=Double.parseDouble(vatRateValue.toString());
                            }
                            try {
                                categoryUuid = (String) itemprops.get("invoiceitemcategory_uuid");
                                supplierUuid = (String) itemprops.get("supplier_uuid");
                            }catch (Exception e){
                                Log.d(logTag,"Error getting on supplier uuid o cost details");

                            }

                        }

                        //get estimate item records
                        Query estimateItemQuery;


                        String estimateItemViews=JobViews.getEstimateViews();
                        estimateItemQuery= GeneralMethods.getDatabase().getExistingView(estimateItemViews).createQuery();
                        estimateItemQuery.setKeys(GeneralMethods.makeStringPairKey(itemUuid,CustomerViews.estimatePriceRecordsView));
                        // Reset before the lookup so that a cost with no price record gets an
                        // empty description and a null sourceItemUuid, which matches no merge
                        // list. When several rows are returned, the last one wins.
                        descriptionText="";
                        sourceItemUuid=null;
                        try {
                            QueryEnumerator itemEnumerator = estimateItemQuery.run();
                            while (itemEnumerator.hasNext()){

                                QueryRow rowItem=itemEnumerator.next();
                                Map<String,Object> itemProps=rowItem.getDocument().getProperties();
                                descriptionText=(String)itemProps.get("descriptionText");
                                sourceItemUuid=(String)itemProps.get("uuid");
                            }
                        }catch (Exception e){
                            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                            GeneralMethods.logException(e,getActivity());
                        }


                        budgetCostDocument = GeneralMethods.getDatabase().createDocument();
                        try {
                            budgetCostDocument.update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision newRevision) {

                                    // Calling profit.toString() throws when profit is null; the
                                    // catch turns that into an empty string, so profit is always
                                    // stored as text.
                                    String profitVariable="";

                                    try {
                                        profitVariable = DBHelper.nullToEmpty(profit.toString());
                                    }catch (Exception e){
                                        profitVariable="";
                                    }

                                    HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEBUDGETCOSTS.toString(), true,false);


                                    Map<String, Object> docVals = DBHelper.buildEstimateCostRecord(

                                            budgetCostDocument.getId(),todoDocument.getId(),estimateUuid, optionDocument.getId(), propertyUuid,
                                            categoryUuid, supplierUuid, quantity, unitCost, unitPrice, profitVariable,vatRate, todoDescription, recordBase
                                    );
                                    newRevision.setUserProperties(docVals);
                                    return true;
                                }
                            });


                        }catch (Exception e){
                            // A failed cost write dismisses the dialog, but the loops continue and
                            // later records are still attempted.
                            dismiss();
                            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                            GeneralMethods.logException(e,getActivity());
                        }


                        //add records to itempricing screen


                        priceDocument = GeneralMethods.getDatabase().createDocument();
                        priceDocument = GeneralMethods.getDatabase().createDocument();
                        try {
                            priceDocument.update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision newRevision) {

                                    HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEPRICE.toString(), true,false);


                                    // The price record points at the new budget cost id and copies
                                    // the description found for the source price record.
                                    Map<String, Object> docVals = DBHelper.putEstimateItemFields(
                                            priceDocument.getId(),budgetCostDocument.getId(),estimateUuid, optionDocument.getId(),
                                            propertyUuid, descriptionText, quantity, unitCost, unitPrice, recordBase

                                    );
                                    newRevision.setUserProperties(docVals);
                                    return true;
                                }
                            });


                        }catch (Exception e){
                            dismiss();
                            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                        }

                        // Maps the new price id to every merge record whose list holds the source
                        // price uuid. If more than one does, the one iterated last in HashMap
                        // order is kept.
                        for (String source:mergeMap.keySet()) {
                            if (mergeMap.get(source).contains(sourceItemUuid)){
                                mergeTargets.put(priceDocument.getId(),source);
                            }
                        }



                    }

                }

            }

        }catch (CouchbaseLiteException e){
            Log.d(logTag,getString(R.string.error_badquery));
            return;
        }


        Iterator<String> mergeItems;

        MultiMap<String,String> groupedItems;
        // Groups the new price ids under the merge record uuid they belong to, so each merge
        // record is rebuilt once.
        groupedItems = new MultiMap<String, String>();

        for (Map.Entry<String, String> entry : mergeTargets.entrySet())
        {

            groupedItems.put(entry.getValue(), entry.getKey());
        }

        mergeItems = groupedItems.keySet().iterator();

        while (mergeItems.hasNext())
        {
            // This local shadows the field of the same name and holds a merge record uuid, not a
            // price uuid.
            final String sourceItemUuid=mergeItems.next();
            // groupItem is the set of keys associated with a given value
            List<String> groupItem = groupedItems.get(sourceItemUuid);
            mergeUuid="";
            // Adding a comma after each id and then cutting the last character turns [p7, p9] into
            // "p7,p9".
            for (int i = 0; i < groupItem.size(); i++) {
                mergeUuid+=groupItem.get(i)+",";
            }

            mergeUuid=mergeUuid.substring(0, mergeUuid.length() - 1);

            // The source merge record is fetched using its uuid as the document id, and its
            // description, unit price and VAT rate are copied.
            Document estimateItemDocument=GeneralMethods.getDatabase().getExistingDocument(sourceItemUuid);

            Map<String,Object> itemprops=estimateItemDocument.getProperties();

            itemDescription=(String)itemprops.get("descriptionText");
            // unitprice must exist. Outside any try block, a missing value throws to loadCloneData
            // and stops the remaining merges.
            itemTotal = Double.parseDouble(itemprops.get("unitprice").toString());
            Object mergedVatRate=itemprops.get("vatrate");
            itemVatRate=mergedVatRate!=null?Double.parseDouble(mergedVatRate.toString()):0;
            //add records to itempricing screen

            final Document priceDocument = GeneralMethods.getDatabase().createDocument();
            try {
                priceDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEPRICE.toString(), true, false);


                        // The merged copy has no budget cost, a quantity of 1.0 and a unit cost of
                        // 0.0, so its price equals the source record's unitprice. Its merge_uuid
                        // lists the new price ids it combines.
                        Map<String, Object> docVals = DBHelper.putEstimateItemFields(
                                priceDocument.getId(), "", estimateUuid, optionDocument.getId(),
                                propertyUuid, itemDescription, 1.0, 0.0, itemTotal, recordBase

                        );

                        docVals.put("vatrate", itemVatRate);
                        docVals.put("merge_uuid", mergeUuid);

                        newRevision.setUserProperties(docVals);
                        Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });


            }catch (Exception e){
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
            }


        }



        dismiss();

       }

    /**
     * Copies each invoice schedule row of the source option and shifts its position by one: a
     * source position of 2 is saved as 3. Values pass through fields, so a row without
     * monthaftercompletion keeps the previous row's months. A failed read resets payment and
     * months to zero but leaves position and stage unchanged. A null row document still produces a
     * copy from the current field values.
     */
    public void cloneInvoiceSchedules(Query getInvoiceScheduleQuery){

        try {
            scheduleEnumerator = getInvoiceScheduleQuery.run();
            while (scheduleEnumerator.hasNext()) {

                QueryRow row=scheduleEnumerator.next();

                final Document scheduleRecord=row.getDocument();

                if (scheduleRecord!=null){

                    Map<String, Object> documentProperties = scheduleRecord.getProperties();
                    try {

                        schedulePosition=(Integer)documentProperties.get("position");
                        stage=(String)documentProperties.get("stage");
                        try {
                            // A missing or non-numeric payment becomes 0.0 without abandoning the
                            // other fields of the row.
                            payment = Double.parseDouble(documentProperties.get("payment").toString());
                        }catch (Exception e){
                            payment=0.0;
                            Log.d(logTag,"Error getting on invoice scedule payment value");
                        }
                        monthAfterCompletion=documentProperties.get("monthaftercompletion");
                        if (monthAfterCompletion!=null) {
                            monthsAfterCompletion=Integer.parseInt(monthAfterCompletion.toString());
                        }

                    }catch (Exception e){
                        payment=0.0;
                        monthsAfterCompletion=0;
                        Log.d(logTag,"Error getting on invoice scedule records");
                    }

                }


                try {
                    scheduleDocument = GeneralMethods.getDatabase().createDocument();
                    scheduleDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {

                            HashMap<String, Object> recordBase = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEINVOICESCHEDULE.toString(), true,false);


                            // The schedule record links to the estimate, the new option and the
                            // property, using the shifted position.
                            Map<String, Object> scheduleMap = DBHelper.putEstimateItemProperties(
                                    scheduleDocument.getId(), estimateUuid,
                                    optionDocument.getId(), propertyUuid, schedulePosition + 1,
                                    stage, payment, monthsAfterCompletion, recordBase
                            );

                            newRevision.setUserProperties(scheduleMap);
                            return true;
                        }
                    });

                }catch (Exception e){

                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();

                }


            }

        }catch (CouchbaseLiteException e){
            Log.d(logTag,getString(R.string.error_badquery));
        }

    }


    /**
     * Save runs saveOption, which dismisses the dialog itself; cancel only dismisses. Any other
     * item returns false and is left unhandled.
     */
    void setupToolbar(){
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);

        dialogtoolbarView.setTitle(getString(R.string.clone_option));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
                int id = item.getItemId();


                switch (id) {

                    case R.id.save:
                        saveOption(); //saves and dismisses the fragment
                        return true;

                    case R.id.cancel:
                        dismiss();
                        return true;

                }

                return false;
            }
        });


    }




    public CloneOptionAddFragment() {
        // Required empty public constructor
    }

    /**
     * Reads back the arguments stored by newInstance. Without arguments the uuid fields stay null
     * and basicEstimate stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            optionUuids = getArguments().getStringArrayList("estimate_options_uuid");
            basicEstimate=getArguments().getBoolean("basicEstimate");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.clone_option_add_layout, container, false);
    }


    /**
     * Builds the option spinner, then the toolbar. A failure while loading options is logged and
     * can leave the spinner without an adapter, but setupToolbar still runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tax counts as enabled only when both checks pass; otherwise taxEnabled keeps its false
        // default.
        boolean taxSetupEnabled= GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if (DBHelper.isTaxSetup() && taxSetupEnabled ){
            taxEnabled=true;
        }

        try {
            optionDetailsList = new ArrayList<>();
            // Replaces the argument list so that its order matches the sorted options and the
            // spinner labels.
            optionUuids=new ArrayList<>();

            String estimateViews = JobViews.getEstimateViews();
            Query estimateOptionsQuery = App.getDatabase().getExistingView(estimateViews).createQuery();
            // Returns the option records of this estimate, keyed by the pair of estimate uuid and
            // view name.
            estimateOptionsQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));


            QueryEnumerator optionsEnumerator = estimateOptionsQuery.run();
            while (optionsEnumerator.hasNext()) {
                currentOption = new EstimateOptionDetails("", "", 0, 0.0, 0.0, "", false, 0);
                QueryRow currentRow = optionsEnumerator.next();
                Document rowDocument = currentRow.getDocument();
                if (rowDocument != null) {
                    Map<String, Object> documentProperties = rowDocument.getProperties();
                    String optionUuid = (String) documentProperties.get("uuid");
                    String date="";
                    // A missing createdondatetime map throws a NullPointerException here, which
                    // ends option loading through the outer catch.
                    Map dateMap = (Map) documentProperties.get("createdondatetime");
                    if (dateMap.size() != 0) {
                        try {
                            date = (String) dateMap.get("date");

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    Boolean shouldProcess = (Boolean) documentProperties.get("shouldProcess");
                    // The date is converted from UTC to local unless shouldProcess is true; a
                    // conversion error leaves the date unchanged.
                    if (shouldProcess == null || !shouldProcess) {

                        try {

                            date=GeneralMethods.convertUtcToLocal(date);
                        }catch (Exception e){

                        }
                    }
                    // The date must match yyyy-MM-dd HH:mm:ss. Anything unparsable gives 0 ms, so
                    // that option sorts first.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");

                    Date mDate = null;
                    try {
                        mDate = dateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long timeInMilliseconds=0;
                    if (mDate!=null){
                        timeInMilliseconds = mDate.getTime();
                    }


                    currentOption.setDateTime(timeInMilliseconds);

                    currentOption.setEstimateOptionsUuid(optionUuid);
                    optionDetailsList.add(currentOption);
                }


            }


            // Sorts by ascending creation time, so label numbers follow creation order.
            Collections.sort(optionDetailsList, new Comparator<EstimateOptionDetails>() {
                @Override
                public int compare(EstimateOptionDetails lhs, EstimateOptionDetails rhs) {

                    return Long.compare(lhs.getDateTime(), rhs.getDateTime());
                }
            });



            for (int i = 0; i < optionDetailsList.size(); i++) {

                optionUuids.add((optionDetailsList.get(i).getEstimateOptionsUuid()));

            }

            for(int i=0;i<optionUuids.size();i++){
                // Each label is the option string plus a 1-based number, one per uuid, so spinner
                // position i selects optionUuids.get(i).
                optionLabels.add(getString(R.string.option)+(i+1));


            }
            ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.simple_spinner_item, optionLabels);
            optionsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnercloneView.setAdapter(optionsAdapter);
            spinnercloneView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Reads the chosen option's properties; its uuid, body, price view setting
                        // and status feed saveOption and loadCloneData.
                        Map<String, Object> currentOptionUuid = GeneralMethods.getDocumentUserProperties(optionUuids.get(position));

                        if (currentOptionUuid!=null) {
                            selectedOptionUuid = (String) currentOptionUuid.get("uuid");
                            estimateBody = (String) currentOptionUuid.get("estimatebody");
                            // A missing priceviewoption throws on unboxing. The catch then empties
                            // selectedOptionUuid, although estimateBody may already hold the new
                            // value.
                            priceViewOption= (Integer) currentOptionUuid.get("priceviewoption");
                            optionStatus=currentOptionUuid.get("optionstatus");
                        }
                    }catch (Exception e){
                        selectedOptionUuid="";
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {


                }
            });



        }catch (Exception e){
            Log.d(logTag,"Getting error on clone option add screen");

        }

        setupToolbar();


    }




}
