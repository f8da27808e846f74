/*
 * Builds three Couchbase Lite map views over the app's documents, EstimateView, JobView and
 * tabitems, and chooses what to emit from each document's "type" field, skipping documents whose
 * "deleted" flag is truthy. Most rows in the first two views have a list key whose first element
 * is the uuid to look up by and whose second element is a tag string from CustomerViews or from
 * this class's own fields, so one physical view serves many separate lookups. A few keys put the
 * tag first or last instead. The tabitems view keys by a plain uuid and puts a group name such as
 * JOBNOTES in the value. Each get method registers its map under a fixed version string and
 * returns the view name, so it must run before that view is queried. propertyWorkKeys builds the
 * lookup keys that read back the ongoing and history rows that JobView emits for a property.
 */
package com.alnodor.v4.Database;

import com.alnodor.v4.App;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.alnodor.v4.Database.Types.*;

/**
 * Holds only static members. The map functions call the index helpers below, and the string fields
 * act as tags inside emitted keys.
 */
public class JobViews {

    /**
     * Each tag is copied into every emitted key, so a query must use exactly the same string. If a
     * value changes, the rows already indexed keep the old string until the view is rebuilt under
     * a new version.
     */
    public static String customerInvoiceAddressProperties = "CustomerInvoiceAddressProperties";
    /**
     * Tag for reduced-quantity job part rows. indexReducedQuantityByUuid emits them in JobView,
     * keyed by the part's own uuid.
     */
    public static String jobPartsReducedQuantityByJobPartUuid = "JoreducedquantitypartsByJobpartUUIDView";
    /**
     * Tag for job reminder rows that JobView emits, keyed by the reminder's related_uuid.
     */
    public static String jobReminders = "JobRemindersViewbyJobuuidView";
    /**
     * Tag for estimate reminder rows that EstimateView emits, keyed by related_uuid.
     */
    public static String estimateReminders = "EstimateRemindersViewbyestimateuuidView";
    /**
     * Last element of the three-part job search key [descriptionText, id, tag] built by
     * indexJobSearch.
     */
    public static String jobSearchResults = "JobSearchResults";
    /**
     * Last element of the estimate search key built by indexEstimateSearch, which has the same
     * layout as the job search key.
     */
    public static String estimateSearchResults = "EstimateSearchResults";
    /**
     * Last element of the invoice search key built by indexInvoiceSearch.
     */
    public static String invoiceSearchResults = "InvoiceSearchResults";
    /**
     * Tag shared by labour, travel and fulfilled-part rows in JobView. Labour and travel rows are
     * keyed by job_uuid, and fulfilled parts by related_uuid.
     */
    public static String jobLabourTravelRecords = "JobrelatedLabourtravelRecordsView";
    /**
     * Tag for the "ongoing" rows that indexOngoingEstimateByProperty emits. propertyWorkKeys pairs
     * it with a property uuid to read those rows back.
     */
    public static String ongoingEstimateJobRecordsByProperty = "ongoingestimatejobRecordsbyPropertyuuid";
    /**
     * Tag for interim invoice rows, keyed by the invoice's job_uuid.
     */
    public static String interimInvoices = "Interiminvoices";
    /**
     * Tag that ends the three-part pre-final invoice key [job_uuid, invoice_type, tag].
     */
    public static String preFinalInvoices = "Prefinalinvoices";

    /**
     * The keys of a property's work: ongoing, and history (accepted, rejected or finished with a
     * reason). A job finished with a reason is under both.
     */
    public static List<Object> propertyWorkKeys(String propertyUuid) {
        // Keys for the ongoing rows come first. JobView emits them through
        // indexOngoingEstimateByProperty for every estimate or job that is not accepted or
        // rejected.
        List<Object> keys = GeneralMethods.makeStringPairKey(propertyUuid, ongoingEstimateJobRecordsByProperty);
        // The history keys are appended after the ongoing ones. JobView emits them through
        // indexOngoingJobsByProperty, so both groups of a property are fetched with one key list.
        keys.addAll(GeneralMethods.makeStringPairKey(propertyUuid, CustomerViews.jobOrEstimateHistoryView));
        return keys;
    }

    /**
     * Called from JobView only for ESTIMATE documents whose additionalwork_job_uuid is not null.
     * Such an estimate is then found by the job it adds work to, under the
     * jobAdditionalWorkEstimateRecordsView tag.
     */
    public static void indexAdditionalWork(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobAdditionalWorkKey = new ArrayList<Object>();
        jobAdditionalWorkKey.add(doc.get("additionalwork_job_uuid"));
        jobAdditionalWorkKey.add(CustomerViews.jobAdditionalWorkEstimateRecordsView);
        // The value is null: callers read the row's document id, not a value.
        emitter.emit(jobAdditionalWorkKey, null);
    }

    /**
     * Emits [invoiceitemcategory_uuid, tag] for an estimate budget cost document. If the field is
     * missing, the key's first element is null and the row matches only a lookup on null.
     */
    public static void indexInvoiceItemCategory(Map<String, Object> doc, Emitter emitter) {
        List<Object> invoiceInvoiceItemCategoryUUIDKey = new ArrayList<Object>();
        invoiceInvoiceItemCategoryUUIDKey.add(doc.get("invoiceitemcategory_uuid"));
        invoiceInvoiceItemCategoryUUIDKey.add(CustomerViews.estimateBudgetCostRecordsByCategoryItemView);
        emitter.emit(invoiceInvoiceItemCategoryUUIDKey, null);
    }

    public static void indexTodo(Map<String, Object> doc, Emitter emitter) {
        List<Object> invoiceInvoiceItemCategoryUUIDKey = new ArrayList<Object>();
        invoiceInvoiceItemCategoryUUIDKey.add(doc.get("todo_uuid"));
        invoiceInvoiceItemCategoryUUIDKey.add(CustomerViews.budgetCostUuidView);
        emitter.emit(invoiceInvoiceItemCategoryUUIDKey, null);
    }

    /**
     * Emits [estimateoption_uuid, budgetCostRecordsByOptionsUuidView] for an estimate budget cost
     * document, so budget costs can be listed per estimate option.
     */
    public static void indexEstimateOption(Map<String, Object> doc, Emitter emitter) {
        List<Object> budgetCostByUuidKey = new ArrayList<Object>();
        budgetCostByUuidKey.add(doc.get("estimateoption_uuid"));
        budgetCostByUuidKey.add(CustomerViews.budgetCostRecordsByOptionsUuidView);
        emitter.emit(budgetCostByUuidKey, null);
    }

    /**
     * Emits the property history key only for finished work: accepted, rejected, or completed with
     * a non-empty reason. Status is compared ignoring case, as the app stores "Accepted".
     */
    public static void indexOngoingJobsByProperty(Map<String, Object> doc, Emitter emitter) {
        // Both fields are read as strings. With a null status, no row is emitted, whatever the
        // reason holds.
        String Reason = (String) doc.get("completedreason");
        String Status = (String) doc.get("status");
        if (Status != null) {
            // Example: status "Completed" with completedreason "No access" emits the history row,
            // while "completed" with a reason that nullToEmpty turns into "" emits nothing.
            // "REJECTED" emits whatever the reason holds.
            if (Status.equalsIgnoreCase("accepted") || Status.equalsIgnoreCase("rejected") || (Status.equalsIgnoreCase("completed") && !DBHelper.nullToEmpty(Reason).equals(""))) {
                List<Object> jobRecordsByPropertyUuidKey = new ArrayList<Object>();
                // Keyed by property_uuid, so every finished estimate or job of a property shares
                // the key [property_uuid, jobOrEstimateHistoryView].
                jobRecordsByPropertyUuidKey.add(doc.get("property_uuid"));
                jobRecordsByPropertyUuidKey.add(CustomerViews.jobOrEstimateHistoryView);
                emitter.emit(jobRecordsByPropertyUuidKey, null);
            }
        }
    }

    /**
     * Used for both ESTIMATE and JOBS documents. Estimates and jobs are therefore found by their
     * own uuid under the same estimateRecordsByUuidView tag.
     */
    public static void indexJobByUuid(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobRecordsByPropertyUuidKey = new ArrayList<Object>();
        jobRecordsByPropertyUuidKey.add(doc.get("uuid"));
        jobRecordsByPropertyUuidKey.add(CustomerViews.estimateRecordsByUuidView);
        emitter.emit(jobRecordsByPropertyUuidKey, null);
    }

    /**
     * Unlike most keys here, the tag comes last and the description text first, so rows collate by
     * text, then id. A query must build the full three-part key in that order.
     */
    public static void indexEstimateSearch(Map<String, Object> doc, Emitter emitter) {
        List<Object> text = new ArrayList<Object>();
        text.add(doc.get("descriptionText"));
        text.add(doc.get("id"));
        text.add(estimateSearchResults);
        emitter.emit(text, null);
    }

    /**
     * Each call sets the map again with the same version, which leaves an existing index in place.
     * The returned name is the one to query.
     */
    public static String getEstimateViews() {
        // Couchbase Lite returns the named view, creating it if it does not yet exist, and all of
        // this map's rows live in it.
        View estimatePriceView = GeneralMethods.getDatabase().getView("EstimateView");
        estimatePriceView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // Documents without a type contribute no rows at all.
                if ((document.get("type") != null)) {
                    if (document.get("deleted") != null) {
                        try {
                            // A truthy deleted flag drops the document. If isTruthy throws, the
                            // trace is printed and the document is still indexed as if not
                            // deleted.
                            if (GeneralMethods.isTruthy(document.get("deleted"))) {
                                return;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Estimates get only a search row in this view. Their uuid and property rows
                    // are emitted by JobView.
                    if (ESTIMATE.toString().equals(document.get("type"))) {
                        JobViews.indexEstimateSearch(document, emitter);
                    }
                    // Options are keyed by related_uuid, the document they belong to, under
                    // estimateOptionsRecordView.
                    if (ESTIMATEOPTIONS.toString().equals(document.get("type"))) {
                        List<Object> estimateOptionsKey = new ArrayList<Object>();
                        estimateOptionsKey.add(document.get("related_uuid"));
                        estimateOptionsKey.add(CustomerViews.estimateOptionsRecordView);
                        emitter.emit(estimateOptionsKey, null);
                    }
                    // Five price layouts share one tag keyed by estimateoption_uuid. An
                    // ESTIMATEPRICE document can also match the merge check and the costs_uuid
                    // check below, giving it up to three rows.
                    if (Types.BASICESTIMATE_NO_BREAKDOWN.toString().equals(document.get("type"))
                            | Types.BASICESTIMATE_BREAKDOWN_BY_CATEGORY.toString().equals(document.get("type")) |
                            Types.BASICESTIMATE_FULL_BREAKDOWN.toString().equals(document.get("type")) | Types.BASICESTIMATE_FULL_BREAKDOWN_BY_CATEGORY.toString().equals(document.get("type"))|
                            Types.ESTIMATEPRICE.toString().equals(document.get("type"))) {
                        List<Object> basicEstimatePriceByOptionKey = new ArrayList<Object>();
                        basicEstimatePriceByOptionKey.add(document.get("estimateoption_uuid"));
                        basicEstimatePriceByOptionKey.add(CustomerViews.basicEstimatePriceView);
                        emitter.emit(basicEstimatePriceByOptionKey, null);
                    }
                    if (Types.ESTIMATETODOS.toString().equals(document.get("type"))) {
                        List<Object> estimateTodoKey = new ArrayList<Object>();
                        estimateTodoKey.add(document.get("estimateoption_uuid"));
                        estimateTodoKey.add(CustomerViews.estimateTodosByEstimateUuidView);
                        emitter.emit(estimateTodoKey, null);
                    }
                    if (Types.ESTIMATEINVOICESCHEDULE.toString().equals(document.get("type"))) {
                        List<Object> invoiceScheduleUuidView = new ArrayList<Object>();
                        invoiceScheduleUuidView.add(document.get("estimateoption_uuid"));
                        invoiceScheduleUuidView.add(CustomerViews.estimateInvoiceScheduleUuidView);
                        emitter.emit(invoiceScheduleUuidView, null);
                    }
                    // The merge row needs a non-null, non-empty merge_uuid. Example: an
                    // ESTIMATEPRICE with merge_uuid "" gets two rows (price by option, price by
                    // costs), and one with a set merge_uuid gets three.
                    if (((document.get("merge_uuid") != null) && (!document.get("merge_uuid").toString().equalsIgnoreCase(""))) && Types.ESTIMATEPRICE.toString().equals(document.get("type"))) {
                        List<Object> estimateMergePriceItemRecords = new ArrayList<Object>();
                        estimateMergePriceItemRecords.add(document.get("estimateoption_uuid"));
                        estimateMergePriceItemRecords.add(CustomerViews.estimateMergePriceItemRecordsUuidView);
                        emitter.emit(estimateMergePriceItemRecords, null);
                    }
                    // Job documents are indexed in this view too, keyed by the estimate they came
                    // from. Terms-and-conditions documents share that tag and key field.
                    if (Types.ESTIMATETERMSANDCONDITIONS.toString().equals(document.get("type")) || Types.JOBS.toString().equals(document.get("type"))) {
                        List<Object> jobRecordsByEstimateUuidKey = new ArrayList<Object>();
                        jobRecordsByEstimateUuidKey.add(document.get("estimate_uuid"));
                        jobRecordsByEstimateUuidKey.add(CustomerViews.jobRecordsByEstimateUuidView);
                        emitter.emit(jobRecordsByEstimateUuidKey, null);
                    }
                    if (Types.ESTIMATEBUDGETCOSTS.toString().equals(document.get("type"))) {
                        indexEstimateOption(document, emitter);
                        indexInvoiceItemCategory(document, emitter);
                        indexTodo(document, emitter);
                    }

                    // Keyed by costs_uuid, so price records can be looked up from the cost they
                    // price.
                    if (Types.ESTIMATEPRICE.toString().equals(document.get("type"))) {
                        List<Object> estimatePriceUuidKey = new ArrayList<Object>();
                        estimatePriceUuidKey.add(document.get("costs_uuid"));
                        estimatePriceUuidKey.add(CustomerViews.estimatePriceRecordsView);
                        emitter.emit(estimatePriceUuidKey, null);
                    }
                    // Uses this class's estimateReminders tag rather than a CustomerViews
                    // constant.
                    if (Types.ESTIMATEREMINDERS.toString().equals(document.get("type"))) {
                        List<Object> estimateRemindersUuidKey = new ArrayList<Object>();
                        estimateRemindersUuidKey.add(document.get("related_uuid"));
                        estimateRemindersUuidKey.add(estimateReminders);
                        emitter.emit(estimateRemindersUuidKey, null);
                    }
                }
            }
        }, "0.25");
        return "EstimateView";
    }

    public static String getJobViews() {
        View jobsView = GeneralMethods.getDatabase().getView("JobView");
        jobsView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if ((document.get("type") != null)) {
                    if (document.get("deleted") != null) {
                        try {
                            if (GeneralMethods.isTruthy(document.get("deleted"))) {
                                return;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Error documents whose error text contains this phrase are indexed exactly
                    // like customer invoices. The error field is read with toString, so on that
                    // path it must be present.
                    if (CUSTOMERINVOICE.toString().equals(document.get("type")) ||
                            (DBHelper.nullToEmpty((String) document.get("type")).equals("error") && (document.get("error").toString().contains("This invoice number should be greater than")))) {
                        // The comparison is exact and case-sensitive. Only "interim" and
                        // "preFinal" add a typed row, and any other invoice_type gets just the
                        // three general rows below.
                        if (document.get("invoice_type").equals("interim")) {
                            JobViews.indexInterimInvoices(document, emitter);
                        }
                        if (document.get("invoice_type").equals("preFinal")) {
                            JobViews.indexPreFinalInvoices(document, emitter);
                        }
                        // Every matched invoice gets a job row, a uuid row and a search row,
                        // whatever its invoice_type.
                        JobViews.indexJobByCreatedDate(document, emitter);
                        JobViews.indexInvoiceByUuid(document, emitter);
                        JobViews.indexInvoiceSearch(document, emitter);
                    }
                    // Example: status "accepted" gives a history row and no ongoing row.
                    // "completed" with a reason gives both, and "completed" without a reason gives
                    // only the ongoing row. Each document also gets a uuid row.
                    if (Types.ESTIMATE.toString().equals(document.get("type")) || Types.JOBS.toString().equals(document.get("type"))) {
                        indexOngoingJobsByProperty(document, emitter);
                        indexJobByUuid(document, emitter);
                        JobViews.indexOngoingEstimateByProperty(document, emitter);
                    }
                    // Only jobs, not estimates, get the per-property job row and a search row.
                    // Estimate search rows come from EstimateView.
                    if (Types.JOBS.toString().equals(document.get("type"))) {
                        JobViews.indexPropertyJobs(document, emitter);
                        JobViews.indexJobSearch(document, emitter);
                    }
                    if (INVOICEADDRESSPROPERTIES.toString().equals(document.get("type"))) {
                        JobViews.indexCustomerInvoiceAddress(document, emitter);
                    }
                    // Both part types share the by-job and by-uuid rows. Reduced-quantity parts
                    // also get their own tagged row just below.
                    if (JOBPARTS.toString().equals(document.get("type")) || JOBPARTSREDUCEDQUANTITY.toString().equals(document.get("type"))) {
                        JobViews.indexRelatedJobParts(document, emitter);
                        JobViews.indexUuidRecords(document, emitter);
                    }
                    if (JOBPARTSREDUCEDQUANTITY.toString().equals(document.get("type"))) {
                        JobViews.indexReducedQuantityByUuid(document, emitter);
                    }
                    // A fulfilled part gets rows by job part and by related job here, plus a
                    // labour and travel row further down.
                    if (Types.JOBFULFILLEDPARTS.toString().equals(document.get("type"))) {
                        JobViews.indexJobPartUuid(document, emitter);
                        JobViews.indexFulfilledParts(document, emitter);
                    }
                    // Estimates raised as additional work are indexed by the job they extend.
                    if (ESTIMATE.toString().equals(document.get("type")) && document.get("additionalwork_job_uuid") != null) {
                        indexAdditionalWork(document, emitter);
                    }
                    if (Types.JOBTODOS.toString().equals(document.get("type"))) {
                        List<Object> jobEventTodoKey = new ArrayList<Object>();
                        jobEventTodoKey.add(document.get("related_uuid"));
                        jobEventTodoKey.add(CustomerViews.jobTodosRecordsUuidView);
                        emitter.emit(jobEventTodoKey, null);
                    }
                    if (Types.DIARYEVENTTODOS.toString().equals(document.get("type"))) {
                        List<Object> eventTodoKey = new ArrayList<Object>();
                        eventTodoKey.add(document.get("diary_uuid"));
                        eventTodoKey.add(CustomerViews.diaryEventTodosUuidView);
                        emitter.emit(eventTodoKey, null);
                    }
                    if (Types.JOBTODOSFEEDBACK.toString().equals(document.get("type"))) {
                        List<Object> jobTodosFeedbackKey = new ArrayList<Object>();
                        jobTodosFeedbackKey.add(document.get("todo_uuid"));
                        jobTodosFeedbackKey.add(CustomerViews.jobTodosFeedbackView);
                        emitter.emit(jobTodosFeedbackKey, null);
                    }
                    // Each purchase order gets two rows: one by job_uuid and one by its own uuid.
                    if (Types.PURCHASEORDERS.toString().equals(document.get("type"))) {
                        JobViews.indexPurchaseOrdersByJob(document, emitter);
                        JobViews.indexPurchaseOrders(document, emitter);
                    }
                    // Payments are keyed by the invoice they pay.
                    if (Types.CUSTOMERINVOICEPAYMENTS.toString().equals(document.get("type"))) {
                        List<Object> customerInvoicePaymentsByInvoiceUuidView = new ArrayList<Object>();
                        customerInvoicePaymentsByInvoiceUuidView.add(document.get("invoice_uuid"));
                        customerInvoicePaymentsByInvoiceUuidView.add(CustomerViews.customerInvoicePaymentView);
                        emitter.emit(customerInvoicePaymentsByInvoiceUuidView, null);
                    }
                    // Five invoice layouts share one tag keyed by invoice_uuid, so all breakdown
                    // records of an invoice come back together.
                    if (Types.INVOICENOBREAKDOWN.toString().equals(document.get("type")) | Types.INVOICEBREAKDOWNBYCATEGORY.toString().equals(document.get("type"))
                            | Types.INVOICEFULLBREAKDOWN.toString().equals(document.get("type")) | Types.INVOICEFULLBREAKDOWNBYCATEGORY.toString().equals(document.get("type"))
                            | Types.CUSTOMERINVOICEITEMS.toString().equals(document.get("type"))) {
                        List<Object> customerInvoiceItemRecords = new ArrayList<Object>();
                        customerInvoiceItemRecords.add(document.get("invoice_uuid"));
                        customerInvoiceItemRecords.add(CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView);
                        emitter.emit(customerInvoiceItemRecords, null);
                    }
                    // A dynamic certificate gets a bare string key, not a list. The check on
                    // CERTIFICATES further down adds a second bare row with the CERTIFICATES name.
                    if (CERTIFICATES.toString().equals(document.get("type"))) {
                        String original_type = (String) document.get("original_type");
                        if ((original_type != null) && (original_type.equals(DYNAMIC_CERTIFICATES.toString()))) {
                            emitter.emit(DYNAMIC_CERTIFICATES.toString(), null);
                        }
                    }

                    // Mobile certificates join the certificatesView rows only when they carry a
                    // job_uuid.
                    if ((MOBILE_CERTIFICATE.toString().equals(document.get("type")) && (document.get("job_uuid") != null))) {
                        List<Object> certificateRecordsKey = new ArrayList<Object>();
                        certificateRecordsKey.add(document.get("job_uuid"));
                        certificateRecordsKey.add(CustomerViews.certificatesView);
                        emitter.emit(certificateRecordsKey, null);
                    }

                    // These fourteen certificate types and MOBILE_CERTIFICATE above all emit
                    // [job_uuid, certificatesView], so one lookup lists a job's certificates of
                    // every kind.
                    if (((CERTIFICATECP17.toString().equals(document.get("type")) ||
                            CERTIFICATECP6.toString().equals(document.get("type")) ||
                            CERTIFICATECP12.toString().equals(document.get("type")) ||
                            CERTIFICATETI133DOIL.toString().equals(document.get("type")) ||
                            CERTIFICATECD11OIL.toString().equals(document.get("type")) ||
                            CERTIFICATEPAT.toString().equals(document.get("type")) ||
                            CERTIFICATELPG.toString().equals(document.get("type")) ||
                            CERTIFICATECD10OIL.toString().equals(document.get("type")) ||
                            CERTIFICATEMINORELECTRICALWORKS.toString().equals(document.get("type")) ||
                            CERTIFICATELEGIONELLA.toString().equals(document.get("type")) ||
                            CERTIFICATECP14.toString().equals(document.get("type")) ||
                            CUSTOMCERTIFICATE.toString().equals(document.get("type")) ||
                            CERTIFICATEDOMESTICELECTRICALINSLLATION.toString().equals(document.get("type")) ||
                            CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString().equals(document.get("type"))
                    ))
                            && (document.get("job_uuid") != null)) {
                        List<Object> certificateRecordsKey = new ArrayList<Object>();
                        certificateRecordsKey.add(document.get("job_uuid"));
                        certificateRecordsKey.add(CustomerViews.certificatesView);
                        emitter.emit(certificateRecordsKey, null);
                    }

                    // Uses this class's jobReminders tag and the reminder's related_uuid.
                    if (Types.JOBREMINDERS.toString().equals(document.get("type"))) {
                        List<Object> jobRemindersKey = new ArrayList<Object>();
                        jobRemindersKey.add(document.get("related_uuid"));
                        jobRemindersKey.add(jobReminders);
                        emitter.emit(jobRemindersKey, null);
                    }
                    // For office tasks and their hashtags, the tag is the type name itself.
                    if (Types.OFFICETASKS.toString().equals(document.get("type"))) {
                        List<Object> officeTasksKey = new ArrayList<Object>();
                        officeTasksKey.add(document.get("related_uuid"));
                        officeTasksKey.add(Types.OFFICETASKS.toString());
                        emitter.emit(officeTasksKey, null);
                    }
                    if (Types.OFFICETASKSHASHTAGS.toString().equals(document.get("type"))) {
                        List<Object> officeTasksHashTagsKey = new ArrayList<Object>();
                        officeTasksHashTagsKey.add(document.get("officetask_uuid"));
                        officeTasksHashTagsKey.add(Types.OFFICETASKSHASHTAGS.toString());
                        emitter.emit(officeTasksHashTagsKey, null);
                    }
                    // Every hashtag document emits the same bare key, so a query on it lists all
                    // hashtags.
                    if (Types.HASHTAGS.toString().equals(document.get("type"))) {
                        emitter.emit(Types.HASHTAGS.toString(), null);
                    }
                    // The tag comes first and the value is the id, so a range on the first element
                    // lists every question and the ids can be read from the values alone.
                    if (CUSTOMCERTIFICATEQUESTIONS.toString().equals(document.get("type"))) {
                        List<Object> customComponentQuestionKey = new ArrayList<Object>();
                        customComponentQuestionKey.add(CUSTOMCERTIFICATEQUESTIONS.toString());
                        customComponentQuestionKey.add(document.get("id"));
                        emitter.emit(customComponentQuestionKey, document.get("id"));
                    }

                    // A second row per question, keyed by the custom certificate it belongs to.
                    if (CUSTOMCERTIFICATEQUESTIONS.toString().equals(document.get("type"))) {
                        List<Object> customComponentQuestionKey = new ArrayList<Object>();
                        customComponentQuestionKey.add(document.get("customcertificate_uuid"));
                        customComponentQuestionKey.add(CUSTOMCERTIFICATEQUESTIONS.toString());
                        emitter.emit(customComponentQuestionKey, null);
                    }

                    if (CERTIFICATES.toString().equals(document.get("type"))) {
                        emitter.emit(CERTIFICATES.toString(), null);
                    }
                    // Labour and travel point to their job through job_uuid, and fulfilled parts
                    // through related_uuid, yet all three share one tag.
                    if (LABOUR.toString().equals(document.get("type")) || TRAVELS.toString().equals(document.get("type")) || JOBFULFILLEDPARTS.toString().equals(document.get("type"))) {
                        List<Object> jobTravelAndLabour = new ArrayList<Object>();
                        if (JOBFULFILLEDPARTS.toString().equals(document.get("type"))){
                            jobTravelAndLabour.add(document.get("related_uuid"));
                        } else {
                            jobTravelAndLabour.add(document.get("job_uuid"));
                        }
                        jobTravelAndLabour.add(jobLabourTravelRecords);
                        emitter.emit(jobTravelAndLabour, null);
                    }

                    if (SETTINGSCERTIFICATEDEFAULTLISTS.toString().equals(document.get("type"))) {
                        // Emits a bare integer key first, then a list key. Example: certificateid
                        // 5 with no fieldid gives 5 and [5, tag], and with fieldid 3 it gives 5
                        // and [5, 3, tag].
                        int certificate_id = GeneralMethods.toInteger(document.get("certificateid"));
                        emitter.emit(certificate_id, null);

                        List<Object> labourTravelRecords = new ArrayList<Object>();
                        labourTravelRecords.add(certificate_id);
                        if (document.get("fieldid") != null) {
                            labourTravelRecords.add(GeneralMethods.toInteger(document.get("fieldid")).intValue());
                        }
                        labourTravelRecords.add(SETTINGSCERTIFICATEDEFAULTLISTS.toString());
                        emitter.emit(labourTravelRecords, null);
                    }

                    // The tag comes first, then the parent uuid. The same layout is used for
                    // observations, distribution boards and analyser readings below.
                    if (CIRCUITS.toString().equals(document.get("type"))) {
                        List<Object> certificateCircuitKey = new ArrayList<Object>();
                        certificateCircuitKey.add(CIRCUITS.toString());
                        certificateCircuitKey.add(document.get("distribution_uuid"));
                        emitter.emit(certificateCircuitKey, null);
                    }
                    if (CERTIFICATEOBSERVATION.toString().equals(document.get("type"))) {
                        List<Object> certificateObservationByUuidKey = new ArrayList<Object>();
                        certificateObservationByUuidKey.add(CERTIFICATEOBSERVATION.toString());
                        certificateObservationByUuidKey.add(document.get("certificate_uuid"));
                        emitter.emit(certificateObservationByUuidKey, null);
                    }
                    if (DISTRIBUTIONBOARD.toString().equals(document.get("type"))) {
                        List<Object> distributionBardKey = new ArrayList<Object>();
                        distributionBardKey.add(DISTRIBUTIONBOARD.toString());
                        distributionBardKey.add(document.get("certificate_uuid"));
                        emitter.emit(distributionBardKey, null);
                    }
                    if (CERTIFICATEANALYSERREADINGS.toString().equals(document.get("type"))) {
                        List<Object> certificateAnalyserReadingsByUuidKey = new ArrayList<Object>();
                        certificateAnalyserReadingsByUuidKey.add(CERTIFICATEANALYSERREADINGS.toString());
                        certificateAnalyserReadingsByUuidKey.add(document.get("certificate_uuid"));
                        emitter.emit(certificateAnalyserReadingsByUuidKey, null);
                    }
                    // Service jobs without a completion reason are listed as property service
                    // reminders under the property.
                    if (JOBS.toString().equals(document.get("type"))) {
                        String Reason = (String) document.get("completedreason");
                        Object isJobServiceObj = document.get("isjobservice");
                        // isjobservice may be stored as a string, an integer or a boolean. Any
                        // other type, or an exception while reading it, leaves the flag false.
                        Boolean isJobService = false;
                        try {
                            if (isJobServiceObj instanceof String) {
                                isJobService = GeneralMethods.isTruthy((String) isJobServiceObj);
                            } else if (isJobServiceObj instanceof Integer) {
                                isJobService = ((int) isJobServiceObj == 1);
                            } else if (isJobServiceObj instanceof Boolean) {
                                isJobService = (boolean) isJobServiceObj;
                            }
                        }
                        catch (Exception ex){

                        }
                        // Example: isjobservice 1 with no completedreason emits [property_uuid,
                        // PROPERTYSERVICEREMINDERS]. The same job with completedreason "Done"
                        // emits nothing here.
                        if (isJobService && (Reason == null || DBHelper.nullToEmpty(Reason).equals(""))) {
                            List<Object> PROPERTYSERVICEREMINDERS = new ArrayList<Object>();
                            PROPERTYSERVICEREMINDERS.add(document.get("property_uuid"));
                            PROPERTYSERVICEREMINDERS.add(Types.PROPERTYSERVICEREMINDERS.toString());
                            emitter.emit(PROPERTYSERVICEREMINDERS, null);
                        }
                    }
                }
            }
        }, "3.474");
        return "JobView";
    }

    /**
     * Keys here are plain uuids rather than lists, and each value names the group, such as
     * JOBNOTES or CERTIFICATES, that the document belongs to. A query on one uuid returns one row
     * per matching document.
     */
    public static String getTabsItems() {
        View tabs = GeneralMethods.getDatabase().getView("tabitems");
        tabs.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter)
            {
                // Only documents that carry both a type and a deleted flag are indexed here
                if (document.get("type") == null || document.get("deleted") == null) {
                    return;
                }
                try {
                    // As in the other views, a truthy flag skips the document, and an isTruthy
                    // failure is printed and ignored.
                    if (GeneralMethods.isTruthy(document.get("deleted"))) {
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // A note is kept only when sendtomobile is the string "true" in any case, the
                // integer 1 or Boolean true. Any other value, or a missing key, returns from the
                // map, so the note emits no row at all.
                if (JOBNOTES.toString().equals(document.get("type")) || CUSTOMERNOTES.toString().equals(document.get("type"))|| ESTIMATENOTES.toString().equals(document.get("type"))) {
                    Object sendtomobileobj = null;
                    if (document.containsKey("sendtomobile"))
                        sendtomobileobj = document.get("sendtomobile");
                    boolean cansend = false;
                    if (sendtomobileobj == null)
                        cansend = false;
                    else if (sendtomobileobj instanceof String) {
                        if (Boolean.parseBoolean((String) sendtomobileobj))
                            cansend = true;
                    } else if (sendtomobileobj instanceof Integer) {
                        if (((int) sendtomobileobj) == 1)
                            cansend = true;
                    } else if (sendtomobileobj instanceof Boolean) {
                        if ((Boolean) sendtomobileobj)
                            cansend = true;
                    } else
                        cansend = false;

                    if (!cansend)
                        return;
                }

                // An invoice with a job_uuid gets a CUSTOMERINVOICE row under the job.
                if (CUSTOMERINVOICE.toString().equals(document.get("type")) ||
                        (DBHelper.nullToEmpty((String) document.get("type")).equals("error") && (document.get("error").toString().contains("This invoice number should be greater than")))) {
                    if (document.get("job_uuid") != null) {
                        emitter.emit(document.get("job_uuid"), CUSTOMERINVOICE.toString());
                    }
                    if (document.get("property_uuid") != null) {
                        // Only the presence of multiplejob_uuids is tested, not its value. When
                        // the key exists, the property also gets a "multiple" row.
                        if (document.containsKey("multiplejob_uuids"))
                            emitter.emit(document.get("property_uuid"), "multiple");
                    }
                }

                if (OFFICETASKS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), OFFICETASKS.toString());
                    }
                }

                // The certificate types here, including mobile ones, all emit the same
                // CERTIFICATES value, keyed by job_uuid.
                if ((CERTIFICATECP17.toString().equals(document.get("type")) ||
                        CERTIFICATECP6.toString().equals(document.get("type")) ||
                        CERTIFICATECP12.toString().equals(document.get("type")) ||
                        CERTIFICATETI133DOIL.toString().equals(document.get("type")) ||
                        CERTIFICATECD11OIL.toString().equals(document.get("type")) ||
                        CERTIFICATEPAT.toString().equals(document.get("type")) ||
                        CERTIFICATELPG.toString().equals(document.get("type")) ||
                        CERTIFICATECD10OIL.toString().equals(document.get("type")) ||
                        CERTIFICATEMINORELECTRICALWORKS.toString().equals(document.get("type")) ||
                        CERTIFICATELEGIONELLA.toString().equals(document.get("type")) ||
                        CERTIFICATECP14.toString().equals(document.get("type")) ||
                        CUSTOMCERTIFICATE.toString().equals(document.get("type")) ||
                        CERTIFICATEDOMESTICELECTRICALINSLLATION.toString().equals(document.get("type"))
                        || CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString().equals(document.get("type"))
                        || MOBILE_CERTIFICATE.toString().equals(document.get("type")))
                        && (document.get("job_uuid") != null)) {
                    emitter.emit(document.get("job_uuid"), CERTIFICATES.toString());
                }

                // Contacts need a non-empty related_uuid, and the row depends on the type of that
                // related document.
                if (("Contacts".equals(document.get("type")) || (CUSTOMERCONTACTS.toString().equals(document.get("type"))) || SUPPLIERCONTACTS.toString().equals(document.get("type")))&&(document.get("related_uuid")!=null &&  (!DBHelper.nullToEmpty((String) (document.get("related_uuid"))).equals("")))
                ) {
                    // getExistingDocument gives null when no such document exists, and then no row
                    // is emitted. This map runs again only when the contact itself changes, so a
                    // change to the related document alone does not update the row.
                    Document doc = App.getDatabase().getExistingDocument((String) document.get("related_uuid"));
                    if (doc != null) {
                        Map<String, Object> userProperties = doc.getProperties();

                        // Only contacts with an empty companyname are listed. They go under
                        // CUSTOMERCONTACTS or SUPPLIERCONTACTS, depending on whether the related
                        // document is a customer or a supplier.
                        if (DBHelper.nullToEmpty((String) document.get("companyname")).equalsIgnoreCase("")) {
                            String type = DBHelper.nullToEmpty((String) userProperties.get("type"));
                            if (type.equals(Types.CUSTOMERS.toString())) {
                                emitter.emit(document.get("related_uuid"), CUSTOMERCONTACTS.toString());
                            }
                            if (type.equals(Types.SUPPLIERS.toString())) {
                                emitter.emit(document.get("related_uuid"), SUPPLIERCONTACTS.toString());
                            }
                        }

                    }
                }

                if (JOBPARTS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), JOBPARTS.toString());
                    }
                }
                if (JOBREMINDERS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), JOBREMINDERS.toString());
                    }
                }
                if (PURCHASEORDERS.toString().equals(document.get("type"))) {
                    if (document.get("job_uuid") != null) {
                        emitter.emit(document.get("job_uuid"), PURCHASEORDERS.toString());
                    }
                }
                if (JOBTODOS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), JOBTODOS.toString());
                    }
                }

                if (CUSTOMERAPPLIANCE.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), CUSTOMERAPPLIANCE.toString());
                    }
                }
                TECHNICAL_REFERENCE.toString().equals(document.get("type"));
                // A job file is listed only when recyclingbin is present and not truthy. Example:
                // a file without that field, or with recyclingbin "true", emits nothing.
                if (JOBFILES.toString().equals(document.get("type"))) {

                    Object ObjRecycle = document.get("recyclingbin");
                    if (ObjRecycle != null && !GeneralMethods.isTruthy(ObjRecycle.toString())) {
                        if (document.get("related_uuid") != null) {
                            emitter.emit(document.get("related_uuid"), JOBFILES.toString());
                        }
                    }
                }
                // Diary events are grouped under the document in related_uuid.
                if (DIARYEVENTS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), DIARYEVENTS.toString());
                    }
                }
                // An additional-work estimate appears among the items of the job it extends, with
                // ESTIMATE as the value.
                if (ESTIMATE.toString().equals(document.get("type")) && document.get("additionalwork_job_uuid") != null) {
                    emitter.emit(document.get("additionalwork_job_uuid"), ESTIMATE.toString());
                }

                if (JOBS.toString().equals(document.get("type"))) {

                    final String Reason = (String) document.get("completedreason");
                    // Status must exactly equal "accepted" or "rejected", or equal "completed"
                    // with a non-empty reason. property_uuid must also be set for the job to be
                    // listed under the property with the JOBS value.
                    if (document.get("status") != null && ((document.get("status").equals("accepted")
                            || document.get("status").equals("rejected")
                            || (document.get("status").equals("completed") && !DBHelper.nullToEmpty(Reason).equals("")))
                            && document.get("property_uuid") != null)) {
                        emitter.emit(document.get("property_uuid"), JOBS.toString());
                    }
                }
                // Job notes, text messages, phone calls and SMS notes all share the JOBNOTES value
                // under related_uuid.
                if ((JOBNOTES.toString().equals(document.get("type"))) || (COMMUNICATIONTEXTMESSAGE.toString().equals(document.get("type"))) || (JOBNOTES.toString().equals(document.get("type"))) || (JOBPHONECALLS.toString().equals(document.get("type"))) || (JOBNOTESSMSMESSAGE.toString().equals(document.get("type")))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), JOBNOTES.toString());
                    }
                }
                // Customer notes, calls and SMS get two rows each, one valued JOBNOTES and one
                // valued CUSTOMERNOTES.
                if ((CUSTOMERNOTES.toString().equals(document.get("type"))) || (CUSTOMERPHONECALLS.toString().equals(document.get("type"))) || (CUSTOMERNOTESSMSMESSAGE.toString().equals(document.get("type")))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), JOBNOTES.toString());
                        emitter.emit(document.get("related_uuid"), CUSTOMERNOTES.toString());
                    }
                }
                // An email with a job_uuid is grouped under that job only if the job document's
                // type is JOBS. Otherwise the type of the related_uuid document picks the group.
                if (EMAIL.toString().equals(document.get("type"))) {
                    if (document.get("job_uuid") != null) {
                        // getDocument returns a document object even when none is stored, and its
                        // properties are then null, which is why the properties are checked before
                        // use.
                        Document doc = App.getDatabase().getDocument((String) document.get("job_uuid"));
                        if ((doc != null) && (doc.getProperties() != null)) {
                            Map<String, Object> userProperties = doc.getProperties();
                            if (userProperties.get("type").equals(JOBS.toString())) {
                                emitter.emit(document.get("job_uuid"), JOBNOTES.toString());
                            }
                        }
                    } else if (document.get("related_uuid") != null) {
                        Document doc = App.getDatabase().getDocument((String) document.get("related_uuid"));
                        if ((doc != null) && (doc.getProperties() != null)) {
                            Map<String, Object> userProperties = doc.getProperties();
                            // Customers get both the JOBNOTES and CUSTOMERNOTES values, estimates
                            // get ESTIMATENOTES, and jobs get JOBNOTES. Any other type emits
                            // nothing.
                            if (userProperties.get("type").equals(CUSTOMERS.toString())) {
                                emitter.emit(document.get("related_uuid"), JOBNOTES.toString());
                                emitter.emit(document.get("related_uuid"), CUSTOMERNOTES.toString());
                            } else if (userProperties.get("type").equals(ESTIMATE.toString())) {
                                emitter.emit(document.get("related_uuid"), ESTIMATENOTES.toString());

                            } else if (userProperties.get("type").equals(JOBS.toString())) {
                                emitter.emit(document.get("related_uuid"), JOBNOTES.toString());
                            }
                        }
                    }
                }

                if (CUSTOMERBRANCHES.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), CUSTOMERBRANCHES.toString());
                    }
                }
                // Customer reminders, plain reminders and property service reminders all share the
                // CUSTOMERREMINDERS value.
                if (CUSTOMERREMINDERS.toString().equals(document.get("type")) || REMINDERS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), CUSTOMERREMINDERS.toString());
                    }
                }

                if (PROPERTYSERVICEREMINDERS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), CUSTOMERREMINDERS.toString());
                    }
                }
                // Follows the same recyclingbin rule as job files: the field must be present and
                // not truthy.
                if (CUSTOMERFILES.toString().equals(document.get("type"))) {
                    Object ObjRecycle = document.get("recyclingbin");
                    if (ObjRecycle != null && !GeneralMethods.isTruthy(ObjRecycle.toString())) {
                        if (document.get("related_uuid") != null) {
                            emitter.emit(document.get("related_uuid"), CUSTOMERFILES.toString());
                        }
                    }
                }

                // A generic file is emitted under three values, so it shows in the customer, job
                // and supplier file groups of its related document.
                if (FILES.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        Object ObjRecycle = document.get("recyclingbin");
                        if (ObjRecycle != null && !GeneralMethods.isTruthy(ObjRecycle.toString())) {
                            emitter.emit(document.get("related_uuid"), CUSTOMERFILES.toString());
                            emitter.emit(document.get("related_uuid"), JOBFILES.toString());
                            emitter.emit(document.get("related_uuid"), SUPPLIERFILES.toString());
                        }
                    }
                }
                if (SUPPLIERFILES.toString().equals(document.get("type"))) {
                    Object ObjRecycle = document.get("recyclingbin");
                    if (ObjRecycle != null && !GeneralMethods.isTruthy(ObjRecycle.toString())) {
                        if (document.get("related_uuid") != null) {
                            emitter.emit(document.get("related_uuid"), SUPPLIERFILES.toString());
                        }
                    }
                }

                if (ESTIMATE.toString().equals(document.get("type")) || JOBS.toString().equals(document.get("type"))) {
                    final String Reason = (String) document.get("completedreason");
                    String Status = (String) document.get("status");
                    if (Status != null) {
                        boolean isCompleted = false;
                        // Accepted and rejected count as finished in any case. Completed counts
                        // only with a reason. Example: "Completed" with reason "Fixed" goes to
                        // PROPERTYHISTORY, and "completed" with an empty reason goes to
                        // ONGOINGWORKS.
                        isCompleted = (Status.equalsIgnoreCase("Accepted") || Status.equalsIgnoreCase("Rejected") || (Status.equalsIgnoreCase("completed") && !DBHelper.nullToEmpty(Reason).equals("")));

                        if (document.get("property_uuid") != null) {
                            if (!isCompleted)
                                emitter.emit(document.get("property_uuid"), ONGOINGWORKS.toString());
                            else
                                emitter.emit(document.get("property_uuid"), PROPERTYHISTORY.toString());
                        }
                    }
                }
                // A customer or company with a parent property is listed as a work address of that
                // parent.
                if (CUSTOMERS.toString().equals(document.get("type")) || COMPANY.toString().equals(document.get("type"))) {
                    if (document.get("parentproperty_uuid") != null) {
                        emitter.emit(document.get("parentproperty_uuid"), WORKADDRESSES.toString());
                    }
                }

                // Estimate files follow the same recyclingbin rule as the other file types.
                if (ESTIMATEFILES.toString().equals(document.get("type"))) {
                    Object ObjRecycle = document.get("recyclingbin");
                    if (ObjRecycle != null && !GeneralMethods.isTruthy(ObjRecycle.toString())) {
                        if (document.get("related_uuid") != null) {
                            emitter.emit(document.get("related_uuid"), ESTIMATEFILES.toString());
                        }
                    }
                }
                // Estimate notes, emails, calls and SMS all share the ESTIMATENOTES value under
                // related_uuid.
                if (ESTIMATENOTES.toString().equals(document.get("type")) || (ESTIMATEEMAILMESSAGE.toString().equals(document.get("type"))) || (ESTIMATEPHONECALLS.toString().equals(document.get("type"))) || (ESTIMATENOTESSMSMESSAGE.toString().equals(document.get("type")))) {
                    emitter.emit(document.get("related_uuid"), ESTIMATENOTES.toString());
                }

                if (ESTIMATEREMINDERS.toString().equals(document.get("type"))) {
                    if (document.get("related_uuid") != null) {
                        emitter.emit(document.get("related_uuid"), ESTIMATEREMINDERS.toString());
                    }
                }
                // Only top-level assets, whose customerparentasset_uuid is null or "", are listed
                // under the property, so child assets stay off this list.
                if (CUSTOMERASSET.toString().equals(document.get("type"))) {
                    if ((document.get("customerparentasset_uuid") == null || "".equals(document.get("customerparentasset_uuid"))) && document.get("property_uuid") != null)
                        emitter.emit(document.get("property_uuid"), CUSTOMERASSET.toString());
                }
                if (JOBS.toString().equals(document.get("type"))) {

                    // The asset list is read as an ArrayList of uuid strings, and one JOBASSETS
                    // row is emitted per asset not marked deleted.
                    if (document.get("customerasset_uuids") != null) {
                        ArrayList<Object> jsonArray = (ArrayList<Object>) document.get("customerasset_uuids");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                try{
                                    // Example: three asset uuids with one deleted emit two
                                    // identical rows keyed by the job's uuid. If reading an asset
                                    // fails, it is still counted.
                                    Map<String, Object> mapcx = GeneralMethods.getDocumentUserProperties( (String)jsonArray.get(i) );
                                    if (GeneralMethods.isTruthy(mapcx.get("deleted")))
                                        continue;
                                }catch (Exception xe){

                                }
                                emitter.emit(document.get("uuid"), JOBASSETS.toString());
                            }
                        }
                    }
                }
            }
        }, "1.628");
        return "tabitems";
    }

    /**
     * Keyed by the invoice's job, so a job's interim invoices are listed together.
     */
    public static void indexInterimInvoices(Map<String, Object> doc, Emitter emitter) {
        List<Object> interimInvoicesKey = new ArrayList<Object>();
        interimInvoicesKey.add(doc.get("job_uuid"));
        interimInvoicesKey.add(interimInvoices);
        emitter.emit(interimInvoicesKey, null);
    }

    /**
     * Each invoice can be found by its own uuid under invoiceRecordsByInvoiceUuidView.
     */
    public static void indexInvoiceByUuid(Map<String, Object> doc, Emitter emitter) {
        List<Object> invoiceRecordsByInvoiceUuidKey = new ArrayList<Object>();
        invoiceRecordsByInvoiceUuidKey.add(doc.get("uuid"));
        invoiceRecordsByInvoiceUuidKey.add(CustomerViews.invoiceRecordsByInvoiceUuidView);
        emitter.emit(invoiceRecordsByInvoiceUuidKey, null);
    }

    public static void indexJobByCreatedDate(Map<String, Object> doc, Emitter emitter) {
        // createdondatetime must be a map with a "date" string, because the cast and the get run
        // before any try block. A date that does not parse is ignored, and the row below is still
        // emitted.
        Map<String, Object> createdon = (Map<String, Object>) doc.get("createdondatetime");
        String dateagenda = (String) createdon.get("date");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");

        try {
            Long requestedTimestamp = null;
            Date d = df.parse(dateagenda);
            requestedTimestamp = d.getTime();
        } catch (Exception e) {

        }
        // The emitted key is [job_uuid, invoiceRecordsByJobUuidView], which lists a job's
        // invoices.
        List<Object> invoiceRecordsByJobUuidKey = new ArrayList<Object>();
        invoiceRecordsByJobUuidKey.add(doc.get("job_uuid"));
        invoiceRecordsByJobUuidKey.add(CustomerViews.invoiceRecordsByJobUuidView);
        emitter.emit(invoiceRecordsByJobUuidKey, null);
    }
    /**
     * The layout matches the estimate and job search keys, with text first and the tag last.
     */
    public static void indexInvoiceSearch(Map<String, Object> doc, Emitter emitter) {
        List<Object> text = new ArrayList<Object>();
        text.add(doc.get("descriptionText"));
        text.add(doc.get("id"));
        text.add(invoiceSearchResults);
        emitter.emit(text, null);
    }
    /**
     * Invoice address records are keyed by property_uuid.
     */
    public static void indexCustomerInvoiceAddress(Map<String, Object> doc, Emitter emitter) {
        List<Object> customerInvoiceAddressKey = new ArrayList<Object>();
        customerInvoiceAddressKey.add(doc.get("property_uuid"));
        customerInvoiceAddressKey.add(customerInvoiceAddressProperties);
        emitter.emit(customerInvoiceAddressKey, null);
    }
    /**
     * Fulfilled parts are looked up by the job part they fulfil.
     */
    public static void indexJobPartUuid(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobPartRecordByUuidKey = new ArrayList<Object>();
        jobPartRecordByUuidKey.add(doc.get("job_part_uuid"));
        jobPartRecordByUuidKey.add(CustomerViews.jobFulfillPartRecordView);
        emitter.emit(jobPartRecordByUuidKey, null);
    }
    /**
     * The related_uuid key lets a job list its fulfilled parts.
     */
    public static void indexFulfilledParts(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobFulfillPartRecordsByJobViewKey = new ArrayList<Object>();
        jobFulfillPartRecordsByJobViewKey.add(doc.get("related_uuid"));
        jobFulfillPartRecordsByJobViewKey.add(CustomerViews.jobFulfillPartRecordsByJobView);
        emitter.emit(jobFulfillPartRecordsByJobViewKey, null);
    }
    /**
     * Job parts and reduced-quantity parts are keyed by related_uuid under jobPartRecordView.
     */
    public static void indexRelatedJobParts(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobPartRecordByJobKey = new ArrayList<Object>();
        jobPartRecordByJobKey.add(doc.get("related_uuid"));
        jobPartRecordByJobKey.add(CustomerViews.jobPartRecordView);
        emitter.emit(jobPartRecordByJobKey, null);
    }
    /**
     * Keyed by property_uuid under the jobByUuidView tag, so a property's jobs are listed with
     * that tag.
     */
    public static void indexPropertyJobs(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobRecordsByPropertyKey = new ArrayList<Object>();
        jobRecordsByPropertyKey.add(doc.get("property_uuid"));
        jobRecordsByPropertyKey.add(CustomerViews.jobByUuidView);
        emitter.emit(jobRecordsByPropertyKey, null);
    }
    /**
     * Keyed by the reduced-quantity record's own uuid.
     */
    public static void indexReducedQuantityByUuid(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobPartsReducedQuantityUuidKey = new ArrayList<Object>();
        jobPartsReducedQuantityUuidKey.add(doc.get("uuid"));
        jobPartsReducedQuantityUuidKey.add(jobPartsReducedQuantityByJobPartUuid);
        emitter.emit(jobPartsReducedQuantityUuidKey, null);
    }
    public static void indexJobSearch(Map<String, Object> doc, Emitter emitter) {
        List<Object> text = new ArrayList<Object>();
        text.add(doc.get("descriptionText"));
        text.add(doc.get("id"));
        text.add(jobSearchResults);
        emitter.emit(text, null);
    }
    /**
     * Job parts and reduced-quantity parts are both keyed by their own uuid under
     * jobPartRecordByUuidView.
     */
    public static void indexUuidRecords(Map<String, Object> doc, Emitter emitter) {
        List<Object> jobPartRecordByUuidKey = new ArrayList<Object>();
        jobPartRecordByUuidKey.add(doc.get("uuid"));
        jobPartRecordByUuidKey.add(CustomerViews.jobPartRecordByUuidView);
        emitter.emit(jobPartRecordByUuidKey, null);
    }
    /**
     * Only accepted or rejected, in any case, count as finished here. A completed job, with or
     * without a reason, still gets an ongoing row.
     */
    public static void indexOngoingEstimateByProperty(Map<String, Object> doc, Emitter emitter) {
        // A null status is not finished, so such a document still gets an ongoing row.
        boolean isCompleted = "accepted".equalsIgnoreCase((String) doc.get("status")) || "rejected".equalsIgnoreCase((String) doc.get("status"));
        if (!isCompleted) {
            List<Object> ongoingEstimateJobRecordsByPropertyUuidKey = new ArrayList<Object>();
            ongoingEstimateJobRecordsByPropertyUuidKey.add(doc.get("property_uuid"));
            ongoingEstimateJobRecordsByPropertyUuidKey.add(ongoingEstimateJobRecordsByProperty);
            emitter.emit(ongoingEstimateJobRecordsByPropertyUuidKey, null);
        }
    }
    public static void indexPreFinalInvoices(Map<String, Object> doc, Emitter emitter) {

        List<Object> preFinalInvoicesKey = new ArrayList<Object>();
        preFinalInvoicesKey.add(doc.get("job_uuid"));
        // The middle element is the invoice_type, which is always "preFinal" on the path that
        // calls this method.
        preFinalInvoicesKey.add(doc.get("invoice_type"));
        preFinalInvoicesKey.add(preFinalInvoices);
        // The value is the invoice uuid, so callers can read it from the row without loading the
        // document.
        emitter.emit(preFinalInvoicesKey, doc.get("uuid"));
    }
    /**
     * Purchase orders are keyed by job_uuid, so a job lists its orders.
     */
    public static void indexPurchaseOrdersByJob(Map<String, Object> doc, Emitter emitter) {
        List<Object> purchaseOrderByJobUuidKey = new ArrayList<Object>();
        purchaseOrderByJobUuidKey.add(doc.get("job_uuid"));
        purchaseOrderByJobUuidKey.add(CustomerViews.purchaseOrderByJobUuidView);
        emitter.emit(purchaseOrderByJobUuidKey, null);
    }
    /**
     * Each purchase order can also be found by its own uuid.
     */
    public static void indexPurchaseOrders(Map<String, Object> doc, Emitter emitter) {
        List<Object> poRecordsByUuidKey = new ArrayList<Object>();
        poRecordsByUuidKey.add(doc.get("uuid"));
        poRecordsByUuidKey.add(CustomerViews.poRecordsByUuidView);
        emitter.emit(poRecordsByUuidKey, null);
    }

}
