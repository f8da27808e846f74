/*
 * Registers three Couchbase Lite views, each keyed by one field of the matching document type. The
 * two settings views drop documents whose "deleted" flag is truthy and keep their view names in
 * public static fields. Each such field is both the name passed to getView and the value returned.
 * The credit-terms view applies no deleted check.
 */
package com.alnodor.v4.Database;

import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.util.Map;

public class SystemSettingsViews {

    /**
     * Not final, so reassigning it changes the view name used by later calls and handed back to
     * callers.
     */
    public static String certificateInstrumentViewName = "CertificateInstrumentrecordView";
    public static String engineerTelephoneNumberHideViewName="EngineerTelephoneNumberHideView";
    public static String getCertificateInstrumentType(){
        com.couchbase.lite.Database database = GeneralMethods.getDatabase();

        View view = database.getView(certificateInstrumentViewName);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if(document.get("deleted")!=null){
                    try {
                        // A throw from isTruthy is only printed, so the document goes on to the
                        // type check and can be indexed.
                        if(GeneralMethods.isTruthy(document.get("deleted"))) return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (document.get("type") != null) {

                    if(Types.CERTIFICATEINSTRUMENT.toString().equals(document.get("type"))) {

                        // Keyed by the instrument's name with null values, so rows come back
                        // sorted by name.
                        emitter.emit(document.get("name"), null);

                    }
                }
            }
        }, "0.1");

        return certificateInstrumentViewName;
    }

    public static String getEngineerTelephoneNumberHide(){
        com.couchbase.lite.Database database = GeneralMethods.getDatabase();
        View view = database.getView(engineerTelephoneNumberHideViewName);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if(document.get("deleted")!=null){
                    try {
                        if(GeneralMethods.isTruthy(document.get("deleted"))) return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (document.get("type") != null) {
                    if(Types.ENGINEERTELEPHONENUMBERHIDE.toString().equals(document.get("type"))) {
                        // The key is whatever the "setup" field holds, and the row value is null.
                        emitter.emit(document.get("setup"), null);
                    }
                }
            }
        }, "0.1");

        return engineerTelephoneNumberHideViewName;
    }

    /**
     * Emits every Suppliers document, deleted or not, with its credit-terms uuid as both key and
     * value. A query on one terms uuid therefore finds the suppliers that use it.
     */
    public static String getSupplierRecordsByCreditordaysType() {
        com.couchbase.lite.Database database = GeneralMethods.getDatabase();

        View view = database.getView("supplierRecordsbycreditordaysUUID");

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if (Types.SUPPLIERS.toString().equals(document.get("type"))) {
                        emitter.emit(document.get(DBModel.SupplierDetails.creditTermsUuidKey), document.get(DBModel.SupplierDetails.creditTermsUuidKey));
                    }
                }
            }
        }, "0.1");

        return "supplierRecordsbycreditordaysUUID";
    }

}
