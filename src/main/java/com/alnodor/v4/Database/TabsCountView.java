/*
 * Registers one Couchbase Lite view over documents whose type is one of fourteen listed labels and
 * that point at another record through related_uuid. Each such non-deleted document becomes one
 * row keyed by [related_uuid, type]. The method returns the view name for callers to query.
 */
package com.alnodor.v4.Database;

import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabsCountView {


    public static String getTabsView() {

        com.couchbase.lite.Database database = GeneralMethods.getDatabase();

        View view = database.getView("tabsviewCount");

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if(document.get("deleted")!=null){
                        try {
                            // When isTruthy throws, the trace is printed and the document carries
                            // on to the type check as if it were not deleted.
                            if(GeneralMethods.isTruthy(document.get("deleted"))) return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The document's stored type string is compared with each label, not with the
                    // constant name. For example, a "CustomerNotesPhoneCalls" document matches
                    // CUSTOMERPHONECALLS.
                    if((Types.CUSTOMERNOTES.toString().equals(document.get("type")) ||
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
                            Types.JOBNOTESSMSMESSAGE.toString().equals(document.get("type"))
                    )) {
                        if(document.get("related_uuid")!=null){
                            // For a record with two "JobNotes" documents and one
                            // "JobNotesPhoneCalls" document, the rows are [uuid, "JobNotes"] twice
                            // and [uuid, "JobNotesPhoneCalls"] once. One exact key yields that
                            // type's entries, and a key range starting at [uuid] covers every type
                            // for the record.
                            List<Object> key = new ArrayList();
                            key.add(document.get("related_uuid"));
                            key.add(document.get("type"));
                            emitter.emit(key, null);
                        }
                    }
                }
            }
        }, "0.1");

        return "tabsviewCount";
    }
}
