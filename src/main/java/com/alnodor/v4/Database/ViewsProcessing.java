/*
 * Builds index rows for a Couchbase Lite map function. emitIndexKeys reads one document as a map,
 * works out a numeric order and the document's type, and calls the emitter once for each index
 * entry of every branch whose type test matches. Nearly every key is a list whose first or second
 * element labels the index, so one view can serve many lookups by key prefix. The type checks run
 * in sequence and only some branches return, so a document may emit rows from more than one
 * branch. A document with no type emits nothing.
 */
package com.alnodor.v4.Database;

import com.couchbase.lite.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewsProcessing {

    /**
     * First key element for asset form configuration rows whose status is not the integer 2. This
     * keeps those versioned rows apart from the rows keyed by the type name. The field is public,
     * static and not final, so other code can read or reassign it.
     */
    public static String assetFormConfigurationVersionKey = "assetformConfiguration_version";

    /**
     * Called with each document. It emits zero or more rows and returns nothing. Rows with a null
     * value carry only the key, while several branches put the document's uuid or descriptionText
     * in the value so a query can read it from the row.
     */
    public void emitIndexKeys(Map<String, Object> doc, final Emitter emitter)
    {

        // Reused for every row, but each emit gets a fresh list, so adds for a later row never
        // touch a key already emitted.
        List<Object> keys;
        // Stays -1 when order is missing or is neither an Integer nor a String, for example a Long
        // or a Double. Such documents then sort ahead of those with order 0 or more.
        int order = -1;

        if(doc.get("order") != null){
            if(doc.get("order") instanceof Integer) order = (int)doc.get("order");
            // A String such as "5" becomes 5. A non-numeric or empty string makes parseInt throw
            // NumberFormatException, which ends the call before any row is emitted.
            if(doc.get("order") instanceof String) order = Integer.parseInt((String)doc.get("order"));
        }

        // The cast throws ClassCastException if type is present but is not a String. A missing
        // type gives null and skips every branch below.
        String strType = (String) doc.get("type");

        if(strType != null)
        {
            //Asset Form Configuration View
            if (Types.SettingsAssetFormConfigurations.toString().equalsIgnoreCase(strType))
            {
                // Only an Integer status of exactly 2 takes this branch. A missing status, another
                // number, or a status stored as a String or a Long goes to the versioned branch
                // below.
                if (doc.get("status") != null && doc.get("status") instanceof Integer == true && ((int)doc.get("status") == 2))
                {
                    // Each of the two uuids gets its own row, so a configuration tied to both a
                    // type and a group is found under either. A missing uuid just skips its row.
                    if(doc.get("assettype_uuid") != null) {
                        keys = new ArrayList<>();
                        keys.add(Types.SettingsAssetFormConfigurations.toString());
                        keys.add(doc.get("assettype_uuid"));
                        emitter.emit(keys, null);
                    }
                    if(doc.get("assetgroup_uuid") != null) {
                        keys = new ArrayList<>();
                        keys.add(Types.SettingsAssetFormConfigurations.toString());
                        keys.add(doc.get("assetgroup_uuid"));
                        emitter.emit(keys, null);
                    }
                    // Returns, so a status-2 configuration emits nothing from the later checks.
                    return;
                }
                else
                {
                    // Adds version as a third key element, so rows for one uuid share a prefix
                    // and, when versions are numbers, sort by version, for example [key, uuid, 1]
                    // before [key, uuid, 2]. A null version is still added. No return follows, so
                    // the document goes on through the later checks.
                    if(doc.get("assettype_uuid") != null) {
                        keys = new ArrayList<>();
                        keys.add(assetFormConfigurationVersionKey);
                        keys.add(doc.get("assettype_uuid"));
                        keys.add(doc.get("version"));
                        emitter.emit(keys, null);
                    }
                    if(doc.get("assetgroup_uuid") != null) {
                        keys = new ArrayList<>();
                        keys.add(assetFormConfigurationVersionKey);
                        keys.add(doc.get("assetgroup_uuid"));
                        keys.add(doc.get("version"));
                        emitter.emit(keys, null);
                    }
                }
            }

            //Standard asset fields of original type 162
            if(Types.STANDARDASSETFIELD.toString().equalsIgnoreCase(strType)){
                // The (int) cast throws ClassCastException when original_type holds a value that
                // is not an Integer. A value other than 162 emits nothing here and falls through
                // to the later checks.
                if(doc.get("original_type") != null && (int)doc.get("original_type") == 162){
                    // Unlike every other row, the key is the plain type string rather than a list.
                    emitter.emit(strType, null);
                    return;
                }
            }

            // Keyed by the fixed label Assetdynamicfields and the document id. There is no return,
            // so the later checks still run.
            if (Types.SettingsAssetDynamicFields.toString().equalsIgnoreCase(strType))
            {
                if(doc.get("id") != null) {
                    keys = new ArrayList<>();
                    keys.add("Assetdynamicfields");
                    keys.add(doc.get("id"));
                    emitter.emit(keys, null);
                }
            }

            // A field value document can emit two rows. One is keyed by its type and the dynamic
            // field id it belongs to, the other by AssetValuesForCerts and its own id. Either row
            // is skipped when its id is null.
            if (Types.SettingsAssetsDynamicFieldValues.toString().equalsIgnoreCase(strType))
            {
                if(doc.get("assetdynamicfieldid") != null) {
                    keys = new ArrayList<>();
                    keys.add(strType);
                    keys.add(doc.get("assetdynamicfieldid"));
                    emitter.emit(keys, null);
                }

                if(doc.get("id") != null) {
                    keys = new ArrayList<>();
                    keys.add("AssetValuesForCerts");
                    keys.add(doc.get("id"));
                    emitter.emit(keys, null);
                }

                return;
            }

            // A tax item emits four or five rows, each under a different index label, and then
            // returns.
            if(Types.SETTINGTAXITEMS.toString().equalsIgnoreCase(strType))
            {
                // A tax item with no province, either null or an empty string, gets an extra row
                // under the type name, so items not tied to a province can be listed by order.
                if(doc.get("settings_stateprovinceuuid") == null || "".equals(doc.get("settings_stateprovinceuuid")))
                {
                    keys = new ArrayList<>();
                    keys.add(Types.SETTINGTAXITEMS.toString());
                    keys.add(order);
                    emitter.emit(keys, null);
                }

                // Emitted for every tax item whatever its province, with the parsed order as the
                // second element.
                keys = new ArrayList();
                keys.add(DBHelper.settingTaxItemsView);
                keys.add(order);
                emitter.emit(keys, null);

                // Puts the raw order value first, not the parsed int. A string order such as "3"
                // therefore stays a string here and collates apart from numeric orders. The uuid
                // goes in the value.
                keys = new ArrayList();
                keys.add(doc.get("order"));
                keys.add(DBHelper.settingTaxItemsByOrderView);
                emitter.emit(keys, doc.get("uuid"));

                // Keyed by id first and the label second, so a lookup of one id reads the uuid
                // from the row value.
                keys = new ArrayList();
                keys.add(doc.get("id"));
                keys.add(DBHelper.settingTaxItemsByIdView);
                emitter.emit(keys, doc.get("uuid"));

                // Province uuid comes first, so all items of one province share a key prefix.
                // Items with no province land under a null or empty first element.
                keys = new ArrayList();
                keys.add(doc.get("settings_stateprovinceuuid"));
                keys.add(Types.SETTINGTAXITEMS.toString());
                emitter.emit(keys, doc.get("uuid"));
                return;
            }

            // Keyed by the tax item uuid with the type name second, so all rates of one item share
            // a prefix. No return follows.
            if(Types.SETTINGTAXRATES.toString().equalsIgnoreCase(strType))
            {
                keys = new ArrayList<>();
                keys.add(doc.get("settingstaxitem_uuid"));
                keys.add(Types.SETTINGTAXRATES.toString());
                emitter.emit(keys, null);
            }
            // Emits two rows, keyed by id and by raw order, each with the uuid as value. A state
            // province document also matches the long list below, which uses the same
            // case-insensitive test, so it emits a third row with its parsed order.
            if(Types.SETTINGSTATEPROVINCE.toString().equalsIgnoreCase(strType))
            {
                //Get state province items
                keys = new ArrayList();
                keys.add(doc.get("id"));
                keys.add(DBHelper.settingTaxProvinceItemsView);
                emitter.emit(keys, doc.get("uuid"));

                keys = new ArrayList();
                keys.add(doc.get("order"));
                keys.add(DBHelper.settingTaxProvinceItemsByOrderView);
                emitter.emit(keys, doc.get("uuid"));
            }

            // Emits two rows for each question: one by the question uuid it refers to and one by
            // its job description uuid, both with the uuid as value.
            if(Types.SETTINGSJDARRIVELEAVEQUESTIONS.toString().equalsIgnoreCase(strType))
            {
                keys = new ArrayList<>();
                keys.add(doc.get("settingsarriveleavequestionuuid"));
                keys.add(Types.SETTINGSJDARRIVELEAVEQUESTIONS.toString());
                emitter.emit(keys, doc.get("uuid"));

                keys = new ArrayList<>();
                keys.add(doc.get("jobdescription_uuid"));
                keys.add(DBHelper.jobDescriptionUuidView);
                emitter.emit(keys, doc.get("uuid"));
            }

            // The same document is emitted twice, keyed by diary uuid and tabletype with arrive or
            // leave last, so a lookup for either phase finds it.
            if(Types.DIARYARRIVELEAVEQUESTIONS.toString().equalsIgnoreCase(strType))
            {
                keys = new ArrayList<>();
                keys.add(doc.get("diary_uuid"));
                keys.add(doc.get("tabletype"));
                keys.add("arrive");
                emitter.emit(keys, doc.get("uuid"));

                keys = new ArrayList<>();
                keys.add(doc.get("diary_uuid"));
                keys.add(doc.get("tabletype"));
                keys.add("leave");
                emitter.emit(keys, doc.get("uuid"));
            }

            // Plain lookup types share one index shape. Most tests here use case-sensitive equals
            // and some use equalsIgnoreCase, so type text that differs only in case matches only
            // the equalsIgnoreCase entries.
            if (Types.TITLES.toString().equals(strType) ||
                    Types.LOCATIONS.toString().equals(strType) ||
                    Types.FUELTYPES.toString().equals(strType) ||
                    Types.APPLIANCE_GROUPS.toString().equals(strType) ||
                    Types.APPLIANCE_MAKES.toString().equals(strType) ||
                    Types.TECHNICAL_REFERENCE.toString().equals(strType) ||
                    Types.PRICINGITEMS.toString().equals(strType) ||
                    Types.TELEPHONETYPES.toString().equals(strType) ||
                    Types.CUSTOMERTYPES.toString().equals(strType) ||
                    Types.ADVERTISING_TYPE.toString().equals(strType) ||
                    Types.CREDITORDAYS.toString().equals(strType) ||
                    Types.BUILDING_TYPES.toString().equals(strType) ||
                    Types.JOBDESCRIPTIONS.toString().equals(strType) ||
                    Types.FREEOFCHARGEJOB.toString().equals(strType) ||
                    Types.ABORTREASONS.toString().equals(strType) || Types.INVOICE_CATEGORIES.toString().equals(strType) ||
                    Types.INVOICE_ITEM_CATEGORIES.toString().equals(strType) ||
                    Types.INDUSTRIES.toString().equals(strType) ||
                    Types.CATEGORIES.toString().equals(strType) ||
                    Types.NOMINALACCOUNTS.toString().equals(strType) ||
                    Types.APPLIANCE_TYPES.toString().equals(strType) ||
                    Types.APPLIANCE_MODEL.toString().equals(strType) ||
                    Types.SUBCATEGORIES.toString().equals(strType) ||
                    Types.PARTSANDPRICES.toString().equals(strType) ||
                    Types.INVOICENOTES.toString().equals(strType)||
                    Types.INVOICENUMBERPREFERENCE.toString().equals(strType)||
                    Types.SETUPESTIMATENOTES.toString().equals(strType) ||
                    Types.ESTIMATETEMPLATES.toString().equals(strType)||
                    Types.COMPANYBANKDETAILS_TYPE.toString().equals(strType)||
                    Types.CISPERCENTAGE_TYPE.toString().equals(strType)||
                    Types.COMPANYDETAILS.toString().equals(strType)||
                    Types.COMPANYNUMBER_TYPE.toString().equals(strType)||
                    Types.CHEQUESPAYABLE_TYPE.toString().equalsIgnoreCase(strType)||
                    Types.CERTIFICATES.toString().equals(strType)||
                    Types.VATRATE.toString().equals(strType)||
                    Types.USERGROUPS.toString().equals(strType)||
                    Types.ESTIMATEREJECTREASON.toString().equalsIgnoreCase(strType)||
                    Types.ESTIMATETC.toString().equalsIgnoreCase(strType) ||
                    Types.SETTINGSMESSAGES.toString().equalsIgnoreCase(strType) ||
                    Types.PAYMENTMETHODS.toString().equalsIgnoreCase(strType) ||
                    Types.PAYMENTAUTHORIZATIONMESSAGE.toString().equalsIgnoreCase(strType) ||
                    Types.PAYMENTTYPE.toString().equalsIgnoreCase(strType) ||
                    Types.FREEOFCHARGEREASON.toString().equalsIgnoreCase(strType) ||
                    Types.ESTIMATEDECLARATIONMESSAGE.toString().equalsIgnoreCase(strType) ||
                    Types.SETUPTAX.toString().equalsIgnoreCase(strType) ||
                    Types.TAXLABEL.toString().equalsIgnoreCase(strType) ||
                    Types.TAXPROVINCES.toString().equalsIgnoreCase(strType) ||
                    Types.DEFAULTTAXPROVINCE.toString().equalsIgnoreCase(strType) ||
                    Types.SETTINGSTATEPROVINCE.toString().equalsIgnoreCase(strType) ||
                    Types.TAXBREAKDOWN.toString().equalsIgnoreCase(strType) ||
                    Types.SETTINGFILEEXTENSION.toString().equalsIgnoreCase(strType) ||
                    Types.SETTINGSARRIVELEAVEQUESTIONS.toString().equalsIgnoreCase(strType)
            )
            {
                keys = new ArrayList<>();
                // The type text is taken from the document as it is, so a case-insensitive match
                // keeps the document's own casing in the key.
                keys.add(strType);
                keys.add(order);
                // Rows sort by type and then by order, for example [type, -1] before [type, 0]
                // before [type, 2]. The value is descriptionText, which is null when the field is
                // absent.
                emitter.emit(keys, doc.get("descriptionText"));
            }
        }
    }
}
