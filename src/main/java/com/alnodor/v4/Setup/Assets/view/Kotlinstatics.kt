/*
 * Reads asset form configurations and customer asset documents from the local Couchbase Lite
 * database and turns them into maps a screen can show. Settings-view lookups find the form
 * configuration document for an asset group or type. Each form's JSON is parsed into question
 * labels and option descriptions. getAssetFieldValues merges the standard, type and group forms to
 * turn a customer asset's stored answers into "label to text" pairs. The barcode search feeds each
 * server result through that function, while the local listing only groups a property's assets by
 * group description, and the appliance functions return uuid-to-description maps.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.os.StrictMode
import android.widget.Toast
import com.bugsnag.android.Bugsnag
import com.alnodor.v4.App
import com.alnodor.v4.Database.CombinedCustomerView
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.DiaryViews
import com.alnodor.v4.Database.Types
import com.alnodor.v4.Database.ViewsProcessing
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.CHECKBOX_LIST
import com.alnodor.v4.Setup.Assets.DROPDOWN_LIST
import com.alnodor.v4.Setup.Assets.DYNAMIC_DROPDOWN
import com.alnodor.v4.Setup.Assets.ENGINEER_FIELD
import com.alnodor.v4.Setup.Assets.models.Asset
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.CustomerAssetFormRow
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow
import com.alnodor.v4.utilities.ConnectionDetector
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.util.Log
import java.util.TreeMap
import com.alnodor.v4.common.retrofit.APIUtils
import com.google.gson.Gson

/**
 * Parses the form JSON held in properties["value"] and returns a two-element list. Index 0 maps
 * question id to field label, but only for ids in keys_list. Index 1 maps the option ids of every
 * field, listed or not, to their descriptions. Both maps are always returned, partly filled if
 * parsing stops early, so callers can read [0] and [1] without checks.
 */
fun parseFieldLabelsAndOptions(properties:Map<String,Any>,keys_list:ArrayList<String>):ArrayList<HashMap<String,String>> {
    val returnedvalues:ArrayList<HashMap<String,String>> =ArrayList<HashMap<String,String>>()
    val textfields : HashMap<String,String> = HashMap<String,String> ()
    val textfieldOptions:HashMap<String,String> =HashMap<String,String>()
    try{
        // A missing or non-string "value" throws here; the outer catch logs it and the two empty
        // maps are returned.
        val data = properties["value"] as String
        val json = Gson()

        // An empty value returns the two maps, both empty.
        if(DBHelper.nullToEmpty(data)=="") { returnedvalues.add(textfields); returnedvalues.add(textfieldOptions); return returnedvalues }
        // Malformed JSON also throws to the outer catch, giving two empty maps.
        val asset = json.fromJson(data,Asset::class.java)
        if (asset != null && asset.sections != null) {
            try {
                for (section in asset.sections!!) {

                    if(section==null)continue
                    val questionData = AssetParams()
                    questionData.questionID = section!!.sectionID
                    if (section.fields == null || section.fields!!.isEmpty())continue
                    for (field in section.fields!!) {
                        // The label is added outside the inner try. A listed field with a null
                        // label throws to the section-level catch, which ends the scan of all
                        // remaining sections; labels and options already collected are kept.
                        if(keys_list!!.contains(field!!.questionID))  
                            textfields.put(field!!.questionID!!,field.fieldLabel!!)
                        // A failure while reading options skips only this field's options, and the
                        // next field is still read.
                        try {
                            val anwserOptions = field!!.items
                            if (anwserOptions == null || anwserOptions!!.isEmpty()) continue
                            questionData.answerOptions = anwserOptions

                            for (option in questionData.answerOptions!!) {
                                // Option ids from all fields share one map, so an id repeated in
                                // another field keeps the description met last.
                                textfieldOptions.put(option!!.id!!, option!!.description!!)
                            }
                        } catch (ex: Exception) {
                        }

                    }
                }
            } catch (ex: Exception) { }
        }
    }catch (ex: Exception){
        Log.d("TAG",ex.message)
    }
    returnedvalues.add(textfields)
    returnedvalues.add(textfieldOptions)
    return returnedvalues
}

/**
 * Looks up the form configuration document for an asset group or type uuid through the settings
 * view, keyed by the pair (SettingsAssetFormConfigurations, ownerUuid). Only the first row is
 * read. Returns "" when nothing matches or the query throws, and null when the matching document
 * has no "uuid" property.
 */
fun getSettingsAssetFormUuid(ownerUuid: String?): String? {
    var uuid: String? =   ""
    val query =  DBHelper.getSystemSettingsView().createQuery()
    query.setKeys(GeneralMethods.makeStringPairKey( Types.SettingsAssetFormConfigurations.toString(),ownerUuid))
    try {
        val results = query.run()
        if (results != null) {
            while (results!!.hasNext()) {
                val result =     results!!.next()
                uuid=result.document.userProperties.get("uuid") as String?
                break;
            }
        }
    }catch (e: Exception){e.message?.let { android.util.Log.d("assetFormconfiguration", it) };}
    return uuid
}
/**
 * Same lookup as getSettingsAssetFormUuid, but the key adds the configuration-version key and a
 * version number, so one version of the form is selected. versionNumber is forced non-null before
 * the try, so a null version throws to the caller instead of returning "".
 */
fun getAssetFormConfigUuid(ownerUuid: String?,versionNumber:Int?): String? {
    var uuid: String? =   ""
    val query =  DBHelper.getSystemSettingsView().createQuery()
    query.setKeys(GeneralMethods.makeStringTripleKey(ViewsProcessing.assetFormConfigurationVersionKey,ownerUuid,versionNumber!!))
    try {
        val results = query.run()
        if (results != null) {
            while (results!!.hasNext()) {
                val result =     results!!.next()
                uuid=result.document.userProperties.get("uuid") as String?
                break;
            }
        }
    }catch (e: Exception){e.message?.let { android.util.Log.d("assetFormconfiguration", it) };}
    return uuid
}
/**
 * Returns the document id of the standard asset field form. Every matching row is read and the
 * last document's id is kept; "" means none was found. Query failures are not caught here and
 * reach the caller.
 */
fun getStandardAssetUUID(): String{
    var uuid =""
    val query =DBHelper.getSystemSettingsView().createQuery()
    val keys =ArrayList<Any>()
    keys.add(Types.STANDARDASSETFIELD.toString())
    query.setKeys(keys)
    val results = query.run()
    if (results != null) {
        while (results!!.hasNext()) {
            val result =results!!.next()
            if(result==null)continue
            val document = result.document
            if(document==null) continue
            uuid=document.id
        }
    }
    return uuid
}

/**
 * Lists a property's customer assets grouped by the description of their asset group. Each asset
 * document leads to its asset type document through assettype_uuid, and the type leads to its
 * group through related_uuid. The group's descriptionText becomes the map key, so groups with the
 * same description merge. For example, three assets whose types all point at a group described
 * "Heating" give one key with three rows, each unselected.
 */
fun getCustomerAssetRowsByDescription(property_uuid:String):  HashMap<String, ArrayList<CustomerAssetFormRow>> {
    val returnedItems =HashMap<String,ArrayList<CustomerAssetFormRow>>()
    val assetDescriptionList = ArrayList<String>()
    val propertyUuidList = ArrayList<String>()
    propertyUuidList.add(property_uuid)


    val allCustomerAssets =CombinedCustomerView.getCombinedCustomerViews()
    val view = App.getDatabase().getExistingView(allCustomerAssets);
    val query = view.createQuery()
    // The key pairs the property uuid with the customer-asset type, so only that property's
    // customer asset documents come back.
    query.keys = GeneralMethods.makeStringPairKey(property_uuid,Types.CUSTOMERASSET.toString())
    val rows = query.run()
    if(rows!=null){
        try {
            while (rows.hasNext() ){
                val row = rows.next()
                val document = row.document
                val properties = document.properties
                try {
                    val assettype_uuid = properties.get("assettype_uuid")
                    if (assettype_uuid == null)continue
                    val assetrowid = properties.get("uuid") as String
                    var assettype_doc = App.getDatabase().getDocument(assettype_uuid as String?)
                    if (assettype_doc == null)
                        continue
                    // A type without descriptionText or related_uuid throws on the cast here, and
                    // only this asset is skipped.
                    val assettype_description = assettype_doc.properties.get("descriptionText") as String
                    val assetgroup_doc = App.getDatabase().getDocument(assettype_doc.properties.get("related_uuid") as String)
                    if(assetgroup_doc==null)continue

                    try {
                        val assetgroup_description = assetgroup_doc.properties.get("descriptionText") as String



                        // assetDescriptionList mirrors the map's keys: the first row of a group
                        // creates its list and later rows append to it.
                        if (!assetDescriptionList.contains(assetgroup_description)){
                            assetDescriptionList.add(assetgroup_description)
                            returnedItems[assetgroup_description] = ArrayList()
                            returnedItems[assetgroup_description]!!.add(CustomerAssetFormRow(assettype_uuid, assetrowid, assettype_description, assetgroup_description, false))
                        }else
                            returnedItems[assetgroup_description]!!.add(CustomerAssetFormRow(assettype_uuid, assetrowid, assettype_description, assetgroup_description, false))
                    }catch (ex: java.lang.Exception){ex.printStackTrace();continue};

                }catch (ex: Exception){ex.printStackTrace();continue};
            }
        }catch (ex: Exception){
            ex.printStackTrace();
        }
    }
    return returnedItems
}
/**
 * Asks the server for customer assets matching a barcode request. It builds each result's readable
 * field values with getAssetFieldValues and groups the rows by asset group description. With no
 * connection a toast is shown and an empty map returned. Any failure is reported to Bugsnag and
 * logged, and the groups built before it are returned.
 */
fun  searchCustomerAssetsByBarcode(activity:Context,serverUrl:String,keys_list: ArrayList<String>):HashMap<String, ArrayList<CustomerassetListFormRow>> {
    var returnedItems = HashMap<String, ArrayList<CustomerassetListFormRow>>()
    val apiService = APIUtils.getAPIService()
    val connection = ConnectionDetector(activity)
    if (connection.isConnected) {
        try {
            // The request below runs synchronously on the calling thread, so the thread policy is
            // relaxed to permit network access. The relaxed policy stays set on this thread after
            // the function returns.
            val thread = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(thread)
            val asset = apiService.getCustomerassetfromBarcode(serverUrl)
            // A null body or an empty list leaves the result empty.
            val id = asset.execute().body()
            if(id!=null &&id.size!=0){
                for (response in id){

                    // Field values come from the local copy of the asset document, not from the
                    // server response; the response supplies only uuids and descriptions.
                    val property = GeneralMethods.getDocumentUserProperties(response.assetUUID)
                    val  textfields = getAssetFieldValues(property,keys_list);
                   if(returnedItems[response.assetGroupDescription]==null)
                       returnedItems[response.assetGroupDescription] = ArrayList<CustomerassetListFormRow>()
                    returnedItems[response.assetGroupDescription]!!.add(CustomerassetListFormRow(response.assetTypeUUID,response.assetUUID,response.assetTypeDescription,response.assetGroupDescription,textfields))
                }

            }}catch (ex: Exception) {
            Bugsnag.notify(ex)
            Log.d("Erroronsearchbarcode",ex.message)
        }

    } else {
        Toast.makeText(activity, activity.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show()
    }

    return returnedItems
}


/**
 * Builds a map from field label to display text for one customer asset. Visible question ids come
 * from the group and type forms' visible_keys plus keys_list. Labels and option descriptions come
 * from the standard, type and group forms, and the answers stored in assetfieldvalue_details are
 * then resolved per field type. assetgroup_uuid and assettype_uuid must be strings, or the
 * function throws before any result is built.
 */
fun getAssetFieldValues(properties:Map<String,Any?>, keys_list: ArrayList<String>):  HashMap<String, Any> {
   val textfields : HashMap<String,String> = HashMap<String,String> ()
   val textfieldOptions:HashMap<String,String> =HashMap<String,String>()
   val showedKeys  =   ArrayList<String>()
   val assetgroup_uuid=properties.get("assetgroup_uuid") as String
   val groupStandardFormUuid =getSettingsAssetFormUuid(assetgroup_uuid)
   val groupStandardFormProperties = GeneralMethods.getDocumentUserProperties(groupStandardFormUuid)
   // Only the keys of visible_keys are used, not its values, and it must be a HashMap or the cast
   // throws.
   if( groupStandardFormProperties!=null && groupStandardFormProperties!!.containsKey("visible_keys") && groupStandardFormProperties!!.get("visible_keys")!=null){
       val visiblekeys =groupStandardFormProperties!!.get("visible_keys")!!
       for (key in (visiblekeys as HashMap<String, Any>).entries) {
           showedKeys.add(key.key)
       }
   }
   val assetType_uuid=properties.get("assettype_uuid") as String
   val typeStandardformUuid =getSettingsAssetFormUuid(assetType_uuid)
   val typeStandardformProperties=GeneralMethods.getDocumentUserProperties(typeStandardformUuid)
    if(typeStandardformProperties!=null && typeStandardformProperties!!.containsKey("visible_keys") && typeStandardformProperties!!.get("visible_keys")!=null){
        val visiblekeys =typeStandardformProperties!!.get("visible_keys")!!
        for (key in (visiblekeys as HashMap<String, Any>).entries) {
            showedKeys.add(key.key)
        }
    }
   // The HashSet round trip removes duplicate ids. Order is lost, but showedKeys is only used for
   // contains checks below.
   showedKeys.addAll(keys_list)
    val hashSet =HashSet<String>()
    hashSet.addAll(showedKeys)
    showedKeys.clear()
    showedKeys.addAll(hashSet)
    val standardFormProperties = GeneralMethods.getDocumentUserProperties(getStandardAssetUUID())


    // The forms are merged standard, then type, then group, so for the same question or option id
    // the group text overrides the type text, which overrides the standard. For example, if the
    // standard form labels q1 "Make" and the group form labels it "Manufacturer", "Manufacturer"
    // is used.
    if(standardFormProperties != null){
        val standardItems =parseFieldLabelsAndOptions(standardFormProperties,showedKeys)
        textfields.putAll(standardItems[0])
        textfieldOptions.putAll(standardItems[1])
    }
    if(typeStandardformProperties != null){
        val typeItems =parseFieldLabelsAndOptions(typeStandardformProperties,showedKeys)
        textfields.putAll(typeItems[0])
        textfieldOptions.putAll(typeItems[1])
    }

    if(groupStandardFormProperties != null){
        val groupItems =parseFieldLabelsAndOptions(groupStandardFormProperties,showedKeys)
        textfields.putAll(groupItems[0])
        textfieldOptions.putAll(groupItems[1])
    }



    var customerValueDetails = HashMap<String,Any>();
    var customerAssetStandardDetails =  ArrayList<Any>()
    var customerAssetTypeDetails =  ArrayList<Any>()
    var customerAssetGroupDetails = ArrayList<Any>()
    val returnedValues =HashMap<String,Any>()
    if (properties.get("assetfieldvalue_details") != null) {
        try {
            // A TreeMap is copied into a HashMap, while a HashMap is used as is. Any other type
            // throws, the whole details block is skipped, and the result is empty.
            if(properties.get("assetfieldvalue_details") is TreeMap<*, *>)
                customerValueDetails.putAll(properties.get("assetfieldvalue_details") as TreeMap<String, Any>)
            else
                customerValueDetails = properties.get("assetfieldvalue_details") as HashMap<String, Any>
            // The standard list is copied so the appends below leave the document's own list
            // unchanged; type entries follow it, then group entries.
            if (customerValueDetails.get("standard") != null)  customerAssetStandardDetails = ArrayList(customerValueDetails.get("standard") as ArrayList<Any>)
            if (customerValueDetails.get("assetType") != null) customerAssetTypeDetails = customerValueDetails.get("assetType") as ArrayList<Any>
            if (customerValueDetails.get("assetGroup") != null) customerAssetGroupDetails = customerValueDetails.get("assetGroup") as ArrayList<Any>
            customerAssetStandardDetails.addAll(customerAssetTypeDetails)
            customerAssetStandardDetails.addAll(customerAssetGroupDetails)
            var i = 0
            val size = customerAssetStandardDetails.size;
            // Each entry is a map holding key, value and fieldType. Results are keyed by label, so
            // two entries whose fields share a label overwrite each other and the later one wins:
            // group over type over standard.
            if (size > 0){
                do{
                    val assetvalues : HashMap<String,Any> = HashMap<String,Any>();
                    if(customerAssetStandardDetails.get(i) is TreeMap<*,*>)
                    {
                        assetvalues.putAll(customerAssetStandardDetails.get(i) as TreeMap<String,Any>)
                    }else
                        assetvalues.putAll(customerAssetStandardDetails.get(i) as HashMap<String,Any>)
                    // Resolve the displayed value of each visible, non-empty field by its field type
                    try {
                    // Entries whose key is not in showedKeys, or whose value is empty, add
                    // nothing.
                    if(showedKeys.contains(assetvalues.get("key")) && !(assetvalues.get("value") as String?).equals("")){
                        // For dropdown and checkbox fields, the stored value is an option id,
                        // resolved through textfieldOptions. For example, key "q1" with value "3"
                        // becomes "Fuel" -> "Gas". A missing label or option throws, and only this
                        // field is skipped.
                        if (assetvalues.get("fieldType") == DROPDOWN_LIST || assetvalues.get("fieldType") == CHECKBOX_LIST) {
                            returnedValues.put(textfields.get(assetvalues.get("key"))!!,textfieldOptions.get(assetvalues.get("value"))!!)
                        }
                        else if (assetvalues.get("fieldType") == DYNAMIC_DROPDOWN) {

                            val query = DBHelper.getSystemSettingsView().createQuery()
                            val category =ArrayList<Any>()
                            category.add("AssetValuesForCerts")
                            // The value must be numeric. A non-numeric value throws and skips
                            // this field. If several documents match, the
                            // last one's description is kept.
                            category.add((assetvalues.get("value") as String).toInt())
                            // Wrapping category in another list passes ["AssetValuesForCerts",
                            // number] as one compound key.
                            val array =ArrayList<Any>()
                            array.add(category)
                            query.setKeys(array)
                            val rows = query.run();
                            if(rows!=null){
                                while (rows.hasNext()){
                                    val row = rows.next()
                                    if (row == null)continue
                                    val doc = row.document
                                    if(doc == null) continue
                                    val docvalues = doc.properties
                                    returnedValues.put(textfields.get(assetvalues.get("key"))!!,docvalues.get("descriptionText")!!)


                                }
                            }
                        }  else if (assetvalues.get("fieldType") == ENGINEER_FIELD) {
                            // Engineer values are user ids, resolved through the diary view to
                            // "name surname"; a missing name or surname shows as the text null.
                            // Every matching row rewrites the entry, so the last row wins, and a
                            // non-numeric value throws and skips this field.
                            val engineers = DiaryViews.getDiaryViews()
                            val view = App.getDatabase().getExistingView(engineers)
                            val enggquery = view.createQuery()
                            val enggCategory = ArrayList<Any>()
                            enggCategory.add(Types.USERS.toString())
                            enggCategory.add((assetvalues.get("value") as String).toInt())
                            enggquery.setKeys(enggCategory)
                            val enggRows = enggquery.run()
                            while (enggRows.hasNext()) {
                                val row = enggRows.next()
                                val doc = row.document
                                if (doc == null) continue
                                val userProperties = doc.properties
                                val  userdetails = (userProperties.get("name") as String?) + " " + (userProperties.get("surname") as String?)

                                returnedValues.put(textfields.get(assetvalues.get("key"))!!,userdetails)
                            }
                        } else
                            returnedValues.put(textfields.get(assetvalues.get("key"))!!,assetvalues.get("value").toString())

                    }
                    } catch (e: Exception) {
                        // A failure on one entry, such as a missing label or option, is only
                        // logged; i is increased after the catch, so the loop goes on to the next
                        // entry.
                        e.message?.let { android.util.Log.d("Assetdetails", it) };
                    }

                    i++
                }while (i<size)
            }
        } catch (e: Exception) {
            e.message?.let { android.util.Log.d("Assetdetails", it) };
        }

    }
    return returnedValues
}

/**
 * Maps every appliance group document's uuid to its descriptionText. Null rows and documents are
 * skipped. A document missing either property throws from the cast and ends the whole call, and a
 * repeated uuid keeps the later description.
 */
@Throws(CouchbaseLiteException::class)
fun getApplianceGroups():HashMap<String,String>{
    var returnedApplianceGroups : HashMap<String,String> =HashMap<String,String>()
    val query = DBHelper.createTypeQuery(Types.APPLIANCE_GROUPS.toString()).run()
    // A null result set gives an empty map; otherwise the loop ends when the rows run out.
    while (query != null){
        if(!query.hasNext())break;
        val row = query.next()
        if (row  == null)continue
        val document  = row.document
        if(document == null)continue
        val properties = document.properties
        returnedApplianceGroups.put(properties.get("uuid") as String,properties.get("descriptionText") as String)
    }

    return returnedApplianceGroups
}

/**
 * Same as getApplianceGroups for appliance type documents, with the same skipping and failure
 * behaviour.
 */
@Throws(CouchbaseLiteException::class)
fun getApplianceTypes():HashMap<String,String>{
    var returnedApplianceTypes : HashMap<String,String> =HashMap<String,String>()
    val query = DBHelper.createTypeQuery(Types.APPLIANCE_TYPES.toString()).run()
    while (query != null){
        if(!query.hasNext())break;
        val row = query.next()
        if (row  == null)continue
        val document  = row.document
        if(document == null)continue
        val properties = document.properties
        returnedApplianceTypes.put(properties.get("uuid") as String,properties.get("descriptionText") as String)
    }

    return returnedApplianceTypes
}
