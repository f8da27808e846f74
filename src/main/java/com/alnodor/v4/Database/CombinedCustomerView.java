/*
 * Defines two Couchbase Lite map views that index the local database by relationship, so a screen
 * can fetch records tied to one customer, job, property, appliance or certificate with one key
 * lookup. Each getter registers a map function on a named view and returns that name for querying.
 * Documents with no type or a truthy deleted flag are skipped; the rest pass through independent
 * type branches, so one document can emit several rows. Most keys are [parent uuid, tag] lists; a
 * few are a bare tag listing every document of a type.
 */
package com.alnodor.v4.Database;

import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CombinedCustomerView {

    /**
     * Second key elements for rows not tagged with a Types value. Queries must match these strings
     * character for character as written. The fields are not final, so reassigning one changes the
     * tag only for documents mapped afterwards.
     */
    public static String serviceReminderContacts = "serviceremindercontacts";
    public static String subAssetViewByParentAsset = "Subassetviewbyparentasset";
    public static String consolidatedInvoices = "ConsolidatedInvoices";
    public static String allNotesCommunicationViews = "allnotescommunicationviews";
    public static String allNotesViews = "allnotesviews";
    public static String allPhoneCallsViews = "allphoencallsviews";
    public static String allSmsViews = "allsmsviews";
    public static String allEmailViews = "allemailiews";
    public static String fileViews = "fileviews";

    /**
     * Emits [parentproperty_uuid, property record tag] even when the field is absent, in which
     * case the first key element is null.
     */
    public static void emitParentPropertyKeys(Map<String, Object> document, Emitter emitter) {
        List emitKey = new ArrayList();
        emitKey.add(document.get("parentproperty_uuid"));
        emitKey.add(CustomerViews.propertyRecordByCustomerUuidView);
        emitter.emit(emitKey, null);
    }

    /**
     * Emits [uuid, CUSTOMERS tag]. Company documents also come through here with the same tag, so
     * one lookup by uuid finds either kind.
     */
    public static void emitCustomerKeys(Map<String, Object> document, Emitter emitter) {
        List emitKey = new ArrayList();
        emitKey.add(document.get("uuid"));
        emitKey.add(Types.CUSTOMERS.toString());
        emitter.emit(emitKey, null);
    }

    /**
     * Registers the map on the view named CombinedCustomerView and returns that name. The map
     * block lives only in memory, so this must run in each process before the view is queried. The
     * index itself is brought up to date by Couchbase Lite when a query runs.
     */
    public static String getCombinedCustomerViews() {
        com.couchbase.lite.View combinedCustomerView = GeneralMethods.getDatabase().getView("CombinedCustomerView");
        // The version string tells Couchbase Lite when the stored index is stale. Any change to
        // the branches below needs a new version, or rows already indexed keep their old keys.
        combinedCustomerView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // Documents without a type emit nothing.
                if (document.get("type") != null) {
                    // If isTruthy throws, the exception is printed and mapping continues, so the
                    // document is indexed as if it were not deleted.
                    try {
                        if (document.get("deleted") != null) {
                            if (GeneralMethods.isTruthy(document.get("deleted")))
                                return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A service reminder can emit two rows, one under its related record and one
                    // under its contact, each only when that uuid is present.
                    if (Types.PROPERTYSERVICEREMINDERS.toString().equals(document.get("type"))) {
                        if (document.get("related_uuid") != null) {
                            List propertyKeys = new ArrayList();
                            propertyKeys.add(document.get("related_uuid"));
                            propertyKeys.add(Types.PROPERTYSERVICEREMINDERS.toString());
                            emitter.emit(propertyKeys, null);
                        }
                        if (document.get("contact_uuid") != null) {
                            List contactView = new ArrayList();
                            contactView.add(document.get("contact_uuid"));
                            contactView.add(serviceReminderContacts);
                            emitter.emit(contactView, null);
                        }


                    }

                    // Customer and company documents each emit two rows through the helpers. A
                    // customer with a parent property also gets a branch officers row further
                    // down.
                    if (Types.CUSTOMERS.toString().equals(document.get("type")) ||
                            Types.COMPANY.toString().equals(document.get("type"))) {

                        emitCustomerKeys(document, emitter);
                        emitParentPropertyKeys(document, emitter);
                    }

                    // Keyed by technical reference, so all locations of one reference share a key.
                    if (Types.TECHNICAL_REFERENCE_LOCATION.toString().equals(document.get("type"))) {
                        List technicalReferenceView = new ArrayList();
                        technicalReferenceView.add(document.get("technicalreference_uuid"));
                        technicalReferenceView.add(Types.TECHNICAL_REFERENCE_LOCATION.toString());
                        emitter.emit(technicalReferenceView, null);
                    }

                    // The same type also emits the bare tag, so a query on that single key returns
                    // every location regardless of reference.
                    if (Types.TECHNICAL_REFERENCE_LOCATION.toString().equals(document.get("type"))) {
                        emitter.emit(Types.TECHNICAL_REFERENCE_LOCATION.toString(), null);
                    }

                    // The bare tag key lists every service reminder.
                    if (Types.SERVICEREMINDERS.toString().equals(document.get("type"))) {
                        emitter.emit(Types.SERVICEREMINDERS.toString(), null);
                    }

                    // There is no null check here, so an appliance without related_uuid is indexed
                    // under a null first element.
                    if (Types.CUSTOMERAPPLIANCE.toString().equals(document.get("type"))) {
                        List customerApplianceView = new ArrayList();
                        customerApplianceView.add(document.get("related_uuid"));
                        customerApplianceView.add(Types.CUSTOMERAPPLIANCE.toString());
                        emitter.emit(customerApplianceView, null);
                    }

                    // Tab documents are keyed by their own type, giving one key per tab kind: [the
                    // document's type, reorderTabView tag].
                    if (Types.CUSTOMERTABS.toString().equals(document.get("type")) ||
                            Types.ESTIMATETABS.toString().equals(document.get("type")) ||
                            Types.WORKADDRESSTABS.toString().equals(document.get("type")) ||
                            Types.JOBTABS.toString().equals(document.get("type")) ||
                            Types.DIARYJOBTABS.toString().equals(document.get("type")) ||
                            Types.DIARYESTIMATETABS.toString().equals(document.get("type"))) {

                        List reorderTabView = new ArrayList();
                        reorderTabView.add(document.get("type"));
                        reorderTabView.add(CustomerViews.reorderTabView);
                        emitter.emit(reorderTabView, null);
                    }

                    // Both reminder types are tagged CUSTOMERREMINDERS, so one query under a
                    // related uuid returns both.
                    if (Types.CUSTOMERREMINDERS.toString().equals(document.get("type")) ||
                            Types.REMINDERS.toString().equals(document.get("type"))) {

                        List customerReminders = new ArrayList();
                        customerReminders.add(document.get("related_uuid"));
                        customerReminders.add(Types.CUSTOMERREMINDERS.toString());
                        emitter.emit(customerReminders, null);
                    }

                    // A customer note emits here and again in the communication and plain-notes
                    // blocks below, three rows in all.
                    if (Types.CUSTOMERNOTES.toString().equals(document.get("type"))) {
                        List customerNotesView = new ArrayList();
                        customerNotesView.add(document.get("related_uuid"));
                        customerNotesView.add(CustomerViews.customerNotesByUuidView);
                        emitter.emit(customerNotesView, null);
                    }

                    if (Types.CUSTOMERBRANCHES.toString().equals(document.get("type"))) {
                        List customerBranchesRecordsByUuidView = new ArrayList();
                        customerBranchesRecordsByUuidView.add(document.get("related_uuid"));
                        customerBranchesRecordsByUuidView.add(Types.CUSTOMERBRANCHES.toString());
                        emitter.emit(customerBranchesRecordsByUuidView, null);
                    }

                    // Builds the combined communication feed, where job_uuid takes precedence. A
                    // note with job_uuid J and related_uuid C emits only [J,
                    // allnotescommunicationviews] and nothing under C. With neither field set,
                    // nothing is emitted. Exceptions in this block are swallowed without logging.
                    if (Types.CUSTOMERNOTES.toString().equals(document.get("type")) ||
                            Types.CUSTOMERPHONECALLS.toString().equals(document.get("type")) ||
                            Types.SUPPLIERNOTES.toString().equals(document.get("type")) ||
                            Types.SUPPLIERNOTESPHONECALLS.toString().equals(document.get("type")) ||
                            Types.SUPPLIERNOTESSMSMESSAGE.toString().equals(document.get("type")) ||
                            Types.CUSTOMERNOTESSMSMESSAGE.toString().equals(document.get("type")) ||
                            Types.COMMUNICATIONTEXTMESSAGE.toString().equals(document.get("type")) ||
                            Types.EMAIL.toString().equals(document.get("type")) ||
                            Types.ESTIMATENOTES.toString().equals(document.get("type")) ||
                            Types.ESTIMATEPHONECALLS.toString().equals(document.get("type")) ||
                            Types.ESTIMATENOTESSMSMESSAGE.toString().equals(document.get("type")) ||
                            Types.JOBNOTES.toString().equals(document.get("type")) ||
                            Types.JOBPHONECALLS.toString().equals(document.get("type")) ||
                            Types.JOBNOTESSMSMESSAGE.toString().equals(document.get("type"))) {
                        try {
                            if (document.get("job_uuid") != null) {
                                List allNoteView4Job = new ArrayList();
                                allNoteView4Job.add(document.get("job_uuid"));
                                allNoteView4Job.add(allNotesCommunicationViews);
                                emitter.emit(allNoteView4Job, null);
                            } else if (document.get("related_uuid") != null) {
                                List allNoteView4Customer = new ArrayList();
                                allNoteView4Customer.add(document.get("related_uuid"));
                                allNoteView4Customer.add(allNotesCommunicationViews);
                                emitter.emit(allNoteView4Customer, null);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // Plain notes only, keyed by related_uuid even when a job uuid is present,
                    // unlike the communication feed above.
                    if (Types.CUSTOMERNOTES.toString().equals(document.get("type")) ||
                            Types.SUPPLIERNOTES.toString().equals(document.get("type")) ||
                            Types.ESTIMATENOTES.toString().equals(document.get("type")) ||
                            Types.JOBNOTES.toString().equals(document.get("type"))) {
                        List allNotes = new ArrayList();
                        allNotes.add(document.get("related_uuid"));
                        allNotes.add(allNotesViews);
                        emitter.emit(allNotes, null);
                    }
                    // Phone call types are keyed by related_uuid under the phone calls tag.
                    if (Types.CUSTOMERPHONECALLS.toString().equals(document.get("type")) ||
                            Types.SUPPLIERNOTESPHONECALLS.toString().equals(document.get("type")) ||
                            Types.ESTIMATEPHONECALLS.toString().equals(document.get("type")) ||
                            Types.JOBPHONECALLS.toString().equals(document.get("type"))) {
                        List allPhoneCall = new ArrayList();
                        allPhoneCall.add(document.get("related_uuid"));
                        allPhoneCall.add(allPhoneCallsViews);
                        emitter.emit(allPhoneCall, null);
                    }

                    // The text message types, including COMMUNICATIONTEXTMESSAGE, are keyed by
                    // related_uuid under the SMS tag.
                    if (Types.CUSTOMERNOTESSMSMESSAGE.toString().equals(document.get("type")) ||
                            Types.SUPPLIERNOTESSMSMESSAGE.toString().equals(document.get("type")) ||
                            Types.COMMUNICATIONTEXTMESSAGE.toString().equals(document.get("type")) ||
                            Types.ESTIMATENOTESSMSMESSAGE.toString().equals(document.get("type")) ||
                            Types.JOBNOTESSMSMESSAGE.toString().equals(document.get("type"))) {
                        List smsNote = new ArrayList();
                        smsNote.add(document.get("related_uuid"));
                        smsNote.add(allSmsViews);
                        emitter.emit(smsNote, null);
                    }
                    // Emails follow the same job-before-related precedence as the communication
                    // feed. This block also covers ESTIMATEEMAILMESSAGE, which the feed does not
                    // include.
                    if (Types.EMAIL.toString().equals(document.get("type")) || Types.ESTIMATEEMAILMESSAGE.toString().equals(document.get("type"))) {

                        if (document.get("job_uuid") != null) {
                            List allNoteView4Job = new ArrayList();
                            allNoteView4Job.add(document.get("job_uuid"));
                            allNoteView4Job.add(allEmailViews);
                            emitter.emit(allNoteView4Job, null);
                        } else if (document.get("related_uuid") != null) {
                            List allNoteView4Customer = new ArrayList();
                            allNoteView4Customer.add(document.get("related_uuid"));
                            allNoteView4Customer.add(allEmailViews);
                            emitter.emit(allNoteView4Customer, null);
                        }

                    }
                    // Key order is reversed, tag first and then id, and the id is also the row
                    // value. A range query over keys starting with the tag returns every template
                    // sorted by id.
                    if (Types.CUSTOMERSMSTEMPLATE.toString().equals(document.get("type"))) {
                        List smsViews = new ArrayList();
                        smsViews.add(Types.CUSTOMERSMSTEMPLATE.toString());
                        smsViews.add(document.get("id"));
                        emitter.emit(smsViews, document.get("id"));
                    }

                    // The bare tag key lists every landlord.
                    if (Types.LANDLORD.toString().equals(document.get("type"))) {
                        emitter.emit(Types.LANDLORD.toString(), null);
                    }

                    // All five file types share the fileviews tag under their related uuid.
                    if (Types.FILES.toString().equals(document.get("type")) ||
                            Types.CUSTOMERFILES.toString().equals(document.get("type")) ||
                            Types.SUPPLIERFILES.toString().equals(document.get("type")) ||
                            Types.ESTIMATEFILES.toString().equals(document.get("type")) ||
                            Types.JOBFILES.toString().equals(document.get("type"))
                    ) {
                        List fileView = new ArrayList();
                        fileView.add(document.get("related_uuid"));
                        fileView.add(fileViews);
                        emitter.emit(fileView, null);
                    }

                    // Contacts are indexed by their own uuid, so one contact record can be looked
                    // up directly.
                    if (Types.CONTACTS.toString().equals(document.get("type")) ||
                            Types.CUSTOMERCONTACTS.toString().equals(document.get("type")) ||
                            Types.SUPPLIERCONTACTS.toString().equals(document.get("type"))) {
                        List contactView = new ArrayList();
                        contactView.add(document.get("uuid"));
                        contactView.add(CustomerViews.contactRecordsByUuidView);
                        emitter.emit(contactView, null);
                    }


                    if (Types.SMTPEMAILADDRESS.toString().equals(document.get("type"))) {
                        emitter.emit(Types.SMTPEMAILADDRESS.toString(), null);
                    }

                    // Notifications are keyed by related uuid under their own type tag.
                    if (Types.CUSTOMERNOTIFICATIONS.toString().equals(document.get("type"))) {
                        List allNoteView4Customer = new ArrayList();
                        allNoteView4Customer.add(document.get("related_uuid"));
                        allNoteView4Customer.add(Types.CUSTOMERNOTIFICATIONS.toString());
                        emitter.emit(allNoteView4Customer, null);
                    }

                    // Contacts, and customers that have a parent property, are also indexed by
                    // branchoffice_uuid under the BRANCHOFFICERS tag. A contact without a branch
                    // office gets a null first element.
                    if (Types.CONTACTS.toString().equals(document.get("type")) ||
                            Types.CUSTOMERCONTACTS.toString().equals(document.get("type")) ||
                            Types.SUPPLIERCONTACTS.toString().equals(document.get("type")) ||
                            (Types.CUSTOMERS.toString().equals(document.get("type")) && document.get("parentproperty_uuid") != null)) {
                        List contactView = new ArrayList();
                        contactView.add(document.get("branchoffice_uuid"));
                        contactView.add(Types.BRANCHOFFICERS.toString());
                        emitter.emit(contactView, null);
                    }


                    // Card payment references are keyed by the invoice address they belong to.
                    if (Types.CARDPAYMENTREFERENCE.toString().equals(document.get("type"))) {
                        List reference = new ArrayList();
                        reference.add(document.get("invoiceaddress_uuid"));
                        reference.add(Types.CARDPAYMENTREFERENCE.toString());
                        emitter.emit(reference, null);
                    }

                    // Top-level assets only: the parent asset uuid must be null or empty, and the
                    // row is keyed by property_uuid.
                    if ((Types.CUSTOMERASSET.toString().equals(document.get("type"))) && (document.get("customerparentasset_uuid") == null || "".equals(document.get("customerparentasset_uuid")))) {
                        List customerAssets = new ArrayList();
                        customerAssets.add(document.get("property_uuid"));
                        customerAssets.add(Types.CUSTOMERASSET.toString());
                        emitter.emit(customerAssets, null);
                    }

                    // Every asset, top-level or not, is keyed by its parent asset uuid, so the
                    // children of asset A are found with [A, subassetviewbyparentasset]. Top-level
                    // assets land under a null or empty first element.
                    if ((Types.CUSTOMERASSET.toString().equals(document.get("type")))) {
                        List subAsset = new ArrayList();
                        subAsset.add(document.get("customerparentasset_uuid"));
                        subAsset.add(subAssetViewByParentAsset);
                        emitter.emit(subAsset, null);
                    }

                    // Only consolidated invoices emit. invoice_type must equal "multiple" and the
                    // multiplejob_uuids key must exist, even with a null value; the row is keyed
                    // by property_uuid.
                    if ((Types.CUSTOMERINVOICE.toString().equals(document.get("type")))) {
                        List consolidateInvoice = new ArrayList();
                        if ("multiple".equals(document.get("invoice_type")) && document.containsKey("multiplejob_uuids")) {
                            consolidateInvoice.add(document.get("property_uuid"));
                            consolidateInvoice.add(consolidatedInvoices);
                            emitter.emit(consolidateInvoice,null);
                        }
                    }
                }
            }
        }, "0.473");
        return "CombinedCustomerView";
    }

    /**
     * Registers a separate view for appliance and certificate detail records and returns its name.
     * It has its own version string, so its index is rebuilt independently of the combined view.
     */
    public static String getCustomerApplianceViews() {
        com.couchbase.lite.View customerApplianceView = GeneralMethods.getDatabase().getView("customerApplianceView");
        customerApplianceView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // Uses the same type and deleted filtering as the combined view, including
                // carrying on when isTruthy throws.
                if (document.get("type") != null) {
                    try {
                        if (document.get("deleted") != null) {
                            if (GeneralMethods.isTruthy(document.get("deleted")))
                                return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Every branch here emits only when its parent uuid field is non-null, so no
                    // row in this view has a null first element.
                    if (Types.CUSTOMERAPPLIANCEOIL.toString().equals(document.get("type")) && document.get("appliance_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("appliance_uuid"));
                        applianceKeys.add(Types.CUSTOMERAPPLIANCEOIL.toString());
                        emitter.emit(applianceKeys, null);
                    }
                    if (Types.CUSTOMERAPPLIANCEGAS.toString().equals(document.get("type")) && document.get("appliance_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("appliance_uuid"));
                        applianceKeys.add(Types.CUSTOMERAPPLIANCEGAS.toString());
                        emitter.emit(applianceKeys, null);
                    }

                    // Nozzles are keyed by burner, so the nozzles of burner B are found with [B,
                    // the nozzle type tag].
                    if (Types.APPLIANCES_BURNER_NOZZLE.toString().equals(document.get("type")) && document.get("burner_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("burner_uuid"));
                        applianceKeys.add(Types.APPLIANCES_BURNER_NOZZLE.toString());
                        emitter.emit(applianceKeys, null);
                    }

                    if (Types.CUSTOMERAPPLIANCEOILBURNER.toString().equals(document.get("type")) && document.get("appliance_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("appliance_uuid"));
                        applianceKeys.add(Types.CUSTOMERAPPLIANCEOILBURNER.toString());
                        emitter.emit(applianceKeys, null);
                    }
                    // Analyser readings use related_uuid, not appliance_uuid, as their parent key.
                    if (Types.CERTIFICATEANALYSERREADINGS.toString().equals(document.get("type")) && document.get("related_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("related_uuid"));
                        applianceKeys.add(Types.CERTIFICATEANALYSERREADINGS.toString());
                        emitter.emit(applianceKeys, null);
                    }
                    // This and the next three types hang off a certificate, keyed by
                    // certificate_uuid with their own type as the tag.
                    if (Types.APPLIANCEFAULTSANDDEFECTS.toString().equals(document.get("type")) && document.get("certificate_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("certificate_uuid"));
                        applianceKeys.add(Types.APPLIANCEFAULTSANDDEFECTS.toString());
                        emitter.emit(applianceKeys, null);
                    }
                    if (Types.WATERSTORAGETANK.toString().equals(document.get("type")) && document.get("certificate_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("certificate_uuid"));
                        applianceKeys.add(Types.WATERSTORAGETANK.toString());
                        emitter.emit(applianceKeys, null);
                    }
                    if (Types.HOTWATERCYLINDER.toString().equals(document.get("type")) && document.get("certificate_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("certificate_uuid"));
                        applianceKeys.add(Types.HOTWATERCYLINDER.toString());
                        emitter.emit(applianceKeys, null);
                    }
                    if (Types.REMEDIALACTIONPLAN.toString().equals(document.get("type")) && document.get("certificate_uuid") != null) {
                        List applianceKeys = new ArrayList();
                        applianceKeys.add(document.get("certificate_uuid"));
                        applianceKeys.add(Types.REMEDIALACTIONPLAN.toString());
                        emitter.emit(applianceKeys, null);
                    }


                }
            }
        }, "0.1");
        return "customerApplianceView";
    }

}
