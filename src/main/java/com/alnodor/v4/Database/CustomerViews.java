/*
 * Defines Couchbase Lite views that index the app's JSON documents so that records can be looked
 * up by a related UUID or by search text. Each getter gets its named view from a database handle
 * and installs a Mapper. The Mapper filters documents by their "type" field, mostly skips those
 * flagged deleted, and emits a key, usually with a null value. The getter then returns the view
 * name so the caller can build a query on it. The map function is set only inside these getters,
 * so each one is meant to be called before its view is queried.
 */
package com.alnodor.v4.Database;

import com.alnodor.v4.App;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Purely static: the public view-name fields are not final, so any code can reassign them, and the
 * getters keep no state of their own beyond the view they configure in the database.
 */
public class CustomerViews {
    /**
     * Each string names a view in the database; a getter registers its map function under that
     * name and returns the same string for querying.
     */
    public static String basicEstimatePriceView = "estimatePriceRecordViewByUUID";
    public static String jobLeaveQuestionAnswersView = "jobleavequestionanswers";
    public static String jobAdditionalWorkEstimateRecordsView = "jobadditionalworkestimateRecordViews";
    public static String jobOrEstimateHistoryView = "joborestimatehistoryView";
    public static String purchaseOrderByJobUuidView = "purchaseorderviewbyjobUUID";
    public static String invoiceRecordsByJobUuidView = "invoicerecordsByjobUUIDViews";
    public static String invoiceBreakdownRecordsByInvoiceUuidView = "invoicebreakdownrecordsByinvoiceUUIDViews";
    public static String invoiceRecordsByInvoiceUuidView = "invoicerecordsByinvoiceUUIDViews";
    public static String customerInvoicePaymentView = "customerinvoicepaymentViews";
    public static String jobRelatedFilesByJobUuidView = "invoiceemailfilesRecordsByjobuuid";
    public static String budgetCostRecordsByOptionsUuidView = "budgetcostRecordsbyOptionsUUIDViews";
    public static String reorderTabView = "reordertabViews";
    public static String jobFulfillPartRecordsByJobView = "jobfulfillpartRecordsbyjobView";
    public static String customerNotesByUuidView = "customernotesbyUUIDView";
    public static String jobRecordsByEstimateUuidView = "jobrecordsbyestimateuuidView";
    public static String poRecordsByUuidView = "porecordsbyUUIDview";
    public static String jobByUuidView = "jobByUuid";
    public static String estimateLeaveQuestionAnswersView = "estimateleavequestionanswersview";
    public static String jobEstimateOptionRecordsView = "JobsrelatedestimateoptionRecordsView";
    public static String customerRecordByUuidView = "customerRecordByUUID";
    public static String customerRecordsSearchView = "customerRecordsSearch";
    public static String contactRecordsByRelatedUuidView = "contactRecordByCustomerUUID";
    public static String customerTypeUuidByCustomerUuidView = "customertypeUUIDByCustomerUUID";
    public static String propertyRecordByCustomerUuidView = "PROPERTYRecordByCustomerUUID";
    public static String estimateTodosByEstimateUuidView = "estimatetodosRecords";
    public static String documentsErrorView = "documentsErrorRecords";
    public static String creditorDaysByOrderView = "creditordaysByrder";
    public static String budgetCostUuidView = "estimatebudgetcostRecords";
    public static String estimatePriceRecordsView = "estimatepriceRecords";
    public static String estimateInvoiceScheduleUuidView = "estimateinvoiceschedulerecordsuuid";
    public static String jobTodosRecordsUuidView = "jobtodosRecordsuuid";
    public static String estimateOptionsRecordView = "estimateoptionsrecordview";
    public static String estimateMergePriceItemRecordsUuidView = "estimatemergepriceitemrecordsuuid";
    public static String estimateBudgetCostRecordsByCategoryItemView = "estimatebudgetcostRecordsByCategoryItem";

    public static String contactRecordsByUuidView = "contactrecordsbyUUID";
    public static String estimateRecordsByUuidView = "estimateRecordsByUUId";
    public static String certificatesView = "certificates";
    public static String diaryEventTodosUuidView = "diaryeventTodosuuidView";
    public static String futureJobDiaryEventUuidView = "futurejobdiaryeventuuidView";
    public static String diaryEventListView = "diaryeventlistview";
    public static String jobArriveQuestionRecordsView = "jobarriveQuestionrecords";
    public static String jobTodosFeedbackView = "jobtodosFeedbackview";
    public static String jobPartRecordView = "jobpartRecord";
    public static String jobPartRecordByUuidView = "jobpartRecordByUUId";
    public static String jobFulfillPartRecordView = "jobfulfillpartRecordView";

    /**
     * Indexes the four basic estimate variants together with estimate price documents by
     * estimateoption_uuid, so one key query returns every price record of an option.
     */
    public static String getBasicEstimatePriceView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.basicEstimatePriceView);
        // The second argument to setMap is the map version; Couchbase Lite rebuilds the index only
        // when this string changes, so any edit to the map logic below must come with a new
        // version or old rows keep being served.
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if (Types.BASICESTIMATE_NO_BREAKDOWN.toString().equals(document.get("type")) ||
                            Types.BASICESTIMATE_BREAKDOWN_BY_CATEGORY.toString().equals(document.get("type")) ||
                            Types.BASICESTIMATE_FULL_BREAKDOWN.toString().equals(document.get("type")) ||
                            Types.BASICESTIMATE_FULL_BREAKDOWN_BY_CATEGORY.toString().equals(document.get("type")) || Types.ESTIMATEPRICE.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            // If isTruthy throws, the stack trace is printed and control falls
                            // through to emit, so a deleted flag that cannot be read is treated as
                            // not deleted; the same pattern repeats in the other maps.
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Unlike most maps here, there is no null check on the key, so a matching
                        // document without estimateoption_uuid is indexed under a null key.
                        emitter.emit(document.get("estimateoption_uuid"), null);
                    }
                }
            }
        }, "0.31");
        return CustomerViews.basicEstimatePriceView;
    }

    public static String getBudgetCostUUIDView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.budgetCostUuidView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if (Types.ESTIMATEBUDGETCOSTS.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (document.get("todo_uuid") != null)
                            emitter.emit(document.get("todo_uuid"), null);
                    }
                }
            }
        }, "1.71");
        return CustomerViews.budgetCostUuidView;
    }

    /**
     * Matches the literal "Contacts" type as well as the customer and supplier contact types, and
     * keys them by related_uuid, the record the contact belongs to.
     */
    public static String getContactRecordsByrelatedUUIDView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.contactRecordsByRelatedUuidView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if ("Contacts".equals(document.get("type")) ||
                            Types.CUSTOMERCONTACTS.toString().equals(document.get("type")) ||
                            Types.SUPPLIERCONTACTS.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (document.get("related_uuid") != null)
                            emitter.emit(document.get("related_uuid"), null);
                    }
                }
            }
        }, "2.0");
        return CustomerViews.contactRecordsByRelatedUuidView;
    }

    /**
     * Indexes only the creditor days entries marked as default, keyed by their "id" field.
     */
    public static String getCreditodaysView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.creditorDaysByOrderView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null && Types.CREDITORDAYS.toString().equals(document.get("type"))) {
                    if (document.get("defaultvalue") != null) {
                        // defaultvalue may be stored as a String, an Integer or a Boolean
                        boolean defaultValue = false;
                        // Boolean.parseBoolean is true only for "true" ignoring case, so "TRUE"
                        // counts as default while "1" or "yes" does not.
                        if(document.get("defaultvalue") instanceof String) {
                            defaultValue = Boolean.parseBoolean((String)document.get("defaultvalue"));
                        }else if(document.get("defaultvalue") instanceof Integer){
                            // An Integer 1 is default; 0, 2 or a number stored as another type
                            // such as Long leaves defaultValue false and the entry is skipped.
                            defaultValue = ((Integer) document.get("defaultvalue")).equals(new Integer(1));
                        }else if(document.get("defaultvalue") instanceof Boolean){
                            defaultValue = (boolean)document.get("defaultvalue");
                        }

                        // The deleted check is reached only for default entries, so non-default
                        // ones are dropped before their deleted flag is read.
                        if (defaultValue) {
                            if (document.get("deleted") != null) {
                                try {
                                    if (GeneralMethods.isTruthy(document.get("deleted")))
                                        return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            emitter.emit(document.get("id"), null);
                        }
                    }
                }
            }
        }, "2.3");
        return CustomerViews.creditorDaysByOrderView;
    }

    public static String getCustomerRecordsSearchView() {
        // Gets the view through App.getDatabase(), while the other getters use
        // GeneralMethods.getDatabase().
        View view = App.getDatabase().getView(CustomerViews.customerRecordsSearchView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // A single document can emit several keys, so one record may appear in several
                // rows of a query result.
                if (document.get("type") != null) {
                    if ("Customers".equals(document.get("type")) || "Company".equals(document.get("type"))) {

                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Keys are lowercased so a caller querying with lowercased text matches
                        // regardless of the stored case; the fields are cast to String, so they
                        // are expected to hold strings.
                        if (document.get("addressline1") != null)
                            emitter.emit(((String) document.get("addressline1")).toLowerCase(), null);
                        if (document.get("postcode") != null)
                            emitter.emit(((String) document.get("postcode")).toLowerCase(), null);
                    } else if ("Contacts".equals(document.get("type")) || Types.CUSTOMERCONTACTS.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // For name "Ann" and surname "Lee" this branch emits "lee", "ann" and,
                        // through the combined key below, "ann lee", plus the company name if
                        // present.
                        if (document.get("surname") != null)
                            emitter.emit(((String) document.get("surname")).toLowerCase(), null);
                        if (document.get("name") != null)
                            emitter.emit(((String) document.get("name")).toLowerCase(), null);

                        if (document.get("companyname") != null)
                            emitter.emit(((String) document.get("companyname")).toLowerCase(), null);

                        if (document.get("name") != null && document.get("surname") != null) {
                            emitter.emit(((String) document.get("name")).toLowerCase() + " " + ((String) document.get("surname")).toLowerCase(), null);
                        }

                    }
                }
            }
        }, "3.1");
        return CustomerViews.customerRecordsSearchView;
    }

    /**
     * Maps each customer or company uuid to its customertype_uuid as the row value, so callers
     * read the type without loading the document.
     */
    public static String getCustomerTypeUUIDbyCustomerUUID() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.customerTypeUuidByCustomerUuidView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // No deleted filter is applied here, so deleted customers still appear in this
                // view.
                if (document.get("type") != null && !document.get("type").equals("error")) {
                    if ("Customers".equals(document.get("type")) || "Company".equals(document.get("type"))) {
                        emitter.emit(document.get("uuid"), document.get("customertype_uuid"));
                    }
                }
            }
        }, "1.3");
        return CustomerViews.customerTypeUuidByCustomerUuidView;
    }

    /**
     * Indexes diary events by a two-part key of related_uuid and creation time, so rows sort by
     * the related record first and then chronologically.
     */
    public static String getDiaryEventListView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.diaryEventListView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null && Types.DIARYEVENTS.toString().equals(document.get("type"))) {
                    if (document.get("deleted") != null) {
                        try {
                            if (GeneralMethods.isTruthy(document.get("deleted")))
                                return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Each diary event is expected to carry createdondatetime as a nested map with
                    // a "date" string; the value is cast without a null check.
                    Map<?, ?> mapDate = (Map<?, ?>) document.get("createdondatetime");
                    String dateString = (String) mapDate.get("date");

                    // The pattern expects a date, a space and a 24-hour time to the second;
                    // parsing uses the default time zone of the device.
                    SimpleDateFormat pastEdit = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    // Stays 0 when parsing fails, so events with an unreadable date sort before
                    // all others under the same related_uuid.
                    long time = 0;
                    try {
                        time = pastEdit.parse(dateString).getTime();
                    } catch (Exception e) {
                        // an unparseable date is keyed as 0
                    }

                    // The key is a list, letting a query pass a start key and an end key that
                    // share the related_uuid to fetch one record's events as a time range.
                    List<Object> key = new ArrayList<>();
                    key.add(document.get("related_uuid"));
                    key.add(time);

                    emitter.emit(key, null);
                }
            }
        }, "0.2");
        // Returns the same view name through the unqualified field.
        return diaryEventListView;
    }

    /**
     * Indexes error documents that are not flagged deleted.
     */
    public static String getDocumentsErrorView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.documentsErrorView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null && Types.ERROR.toString().equals(document.get("type"))) {
                    if (document.get("deleted") != null) {
                        try {
                            if (GeneralMethods.isTruthy(document.get("deleted")))
                                return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The key is the literal string "uuid", not the document's field, so every row
                    // carries the same key and a query for that key returns all indexed error
                    // documents.
                    emitter.emit("uuid", null);
                }
            }
        }, "1.0");
        return CustomerViews.documentsErrorView;
    }

    /**
     * Invoice schedule documents of an estimate are keyed by estimateoption_uuid; those without it
     * are not indexed.
     */
    public static String getEstimateInvoiceScheduleUUIDView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.estimateInvoiceScheduleUuidView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if (Types.ESTIMATEINVOICESCHEDULE.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (document.get("estimateoption_uuid") != null)
                            emitter.emit(document.get("estimateoption_uuid"), null);
                    }
                }
            }
        }, "1.91");
        return CustomerViews.estimateInvoiceScheduleUuidView;
    }

    /**
     * Registers under the jobEstimateOptionRecordsView name, keying estimate option documents by
     * related_uuid.
     */
    public static String getEstimateOptionsUUIDView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.jobEstimateOptionRecordsView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if (Types.ESTIMATEOPTIONS.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (document.get("related_uuid") != null)
                            emitter.emit(document.get("related_uuid"), null);
                    }
                }
            }
        }, "0.22");
        return CustomerViews.jobEstimateOptionRecordsView;
    }

    /**
     * Builds one job-centred index: querying with a job uuid returns the job itself, its invoices,
     * additional-work estimates, certificates, customer payments and files, each document emitting
     * the uuid of the job it relates to.
     */
    public static String getJobRelatedfilesByJobUUIDView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.jobRelatedFilesByJobUuidView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // Starts true and is set only for FILES and JOBFILES documents; for every other
                // type it stays true and is never read.
                boolean emptyMask = true;
                Object isRecycling = document.get("recyclingbin");
                if (Types.FILES.toString().equals(document.get("type")) || Types.JOBFILES.toString().equals(document.get("type"))) {

                    if (document.get("deleted") != null) {
                        try {
                            if (GeneralMethods.isTruthy(document.get("deleted")))
                                return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // emptyMask ends true when recyclingbin is absent or truthy, and false only
                    // when the field is present and not truthy.
                    if (isRecycling == null || GeneralMethods.isTruthy(isRecycling.toString())) {
                        emptyMask = true;
                    } else {
                        emptyMask = false;
                    }

                } else {
                    // Other types drop deleted documents directly, without the try/catch used for
                    // file types.
                    if (document.get("deleted") != null && GeneralMethods.isTruthy(document.get("deleted")))
                        return;
                }

                String type = null;
                if (document.get("type") != null) {
                    // The type is cast to String, so a non-string type field would not reach the
                    // comparisons below.
                    type = DBHelper.nullToEmpty((String) document.get("type"));
                    if (!type.equals("error")) {
                        // files are always keyed by related_uuid, job files only when emptyMask is not set
                        if (Types.FILES.toString().equals(document.get("type")) || (Types.JOBFILES.toString().equals(document.get("type")) && !emptyMask)) {
                            emitter.emit(document.get("related_uuid"), null);
                        } else if (Types.JOBS.toString().equals(document.get("type"))) {
                            emitter.emit(document.get("uuid"), null);
                        } else if (Types.CUSTOMERINVOICE.toString().equals(document.get("type"))) {
                            emitter.emit(document.get("job_uuid"), null);
                        } else if (Types.ESTIMATE.toString().equals(document.get("type"))) {
                            // Estimates are linked through additionalwork_job_uuid, so only
                            // additional-work estimates attached to a job get a real key; others
                            // are emitted with whatever that field holds, possibly null.
                            emitter.emit(document.get("additionalwork_job_uuid"), null);
                        } else if (Types.CUSTOMCERTIFICATE.toString().equals(document.get("type"))
                                || Types.CUSTOMERPAYMENTS.toString().equals(document.get("type"))
                                || Types.CERTIFICATECP17.toString().equals(document.get("type"))
                                || Types.CERTIFICATECP6.toString().equals(document.get("type"))
                                || Types.CERTIFICATECP12.toString().equals(document.get("type"))
                                || Types.CERTIFICATETI133DOIL.toString().equals(document.get("type"))
                                || Types.CERTIFICATECD11OIL.toString().equals(document.get("type"))
                                || Types.CERTIFICATEPAT.toString().equals(document.get("type"))
                                || Types.CERTIFICATELPG.toString().equals(document.get("type"))
                                || Types.CERTIFICATECD10OIL.toString().equals(document.get("type"))
                                || Types.CERTIFICATEMINORELECTRICALWORKS.toString().equals(document.get("type"))
                                || Types.CERTIFICATELEGIONELLA.toString().equals(document.get("type"))
                                || Types.CERTIFICATECP14.toString().equals(document.get("type"))
                                || Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString().equals(document.get("type"))
                                || Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString().equals(document.get("type"))
                                || Types.MOBILE_CERTIFICATE.toString().equals(document.get("type"))) {
                            // Custom certificates, customer payments, mobile certificates and each
                            // named certificate type all key by job_uuid.
                            emitter.emit(document.get("job_uuid"), null);
                        }
                    }
                }
            }
        }, "0.38");
        return CustomerViews.jobRelatedFilesByJobUuidView;
    }

    public static String getTodosRecordsByestimateUUIDView() {
        View view = GeneralMethods.getDatabase().getView(CustomerViews.estimateTodosByEstimateUuidView);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if (Types.ESTIMATETODOS.toString().equals(document.get("type"))) {
                        if (document.get("deleted") != null) {
                            try {
                                if (GeneralMethods.isTruthy(document.get("deleted")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (document.get("estimateoption_uuid") != null)
                            emitter.emit(document.get("estimateoption_uuid"), null);
                    }
                }
            }
        }, "1.81");
        return CustomerViews.estimateTodosByEstimateUuidView;
    }

}
