/*
 * Builds an editable asset form from JSON field definitions stored in the local database, fills it
 * with a customer asset's saved answers, and returns the saved asset to the screen that opened it.
 * onCreate resolves the customer asset, standard asset, asset type and asset group uuids from the
 * intent and stored documents, then builds the AssetsViewModel. It loads any saved answers and
 * parses up to three forms, standard then group then type, through parseAsset, populateAssetForm
 * and addFieldView, which append views to the parentView LinearLayout. Views are found again with
 * findViewWithTag using question IDs. EventBus handlers, registered in onResume and removed in
 * onStop, react to answers, visibility checks and dynamic dropdown requests. Saving goes through
 * the menu listener; certificate callers then get a result through getClickedItem.
 */
package com.alnodor.v4.Setup.Assets

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.loader.content.CursorLoader

import com.alnodor.v4.App
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.Types
import com.alnodor.v4.OttoEvents.Answer
import com.alnodor.v4.OttoEvents.CertificateAssetListEvent
import com.alnodor.v4.OttoEvents.TransferEvent
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.Asset
import com.alnodor.v4.Setup.Assets.models.AssetFormRow
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.Field
import com.alnodor.v4.Setup.Assets.models.Item
import com.alnodor.v4.Setup.Assets.view.AssetBarcode
import com.alnodor.v4.Setup.Assets.view.AssetDate
import com.alnodor.v4.Setup.Assets.view.AssetDropDown
import com.alnodor.v4.Setup.Assets.view.AssetImage
import com.alnodor.v4.Setup.Assets.view.AssetMain
import com.alnodor.v4.Setup.Assets.view.AssetMeasureInputQuestion
import com.alnodor.v4.Setup.Assets.view.AssetNestedDropdown
import com.alnodor.v4.Setup.Assets.view.AssetNumber
import com.alnodor.v4.Setup.Assets.view.AssetRadio
import com.alnodor.v4.Setup.Assets.view.AssetSection
import com.alnodor.v4.Setup.Assets.view.AssetSimpleText
import com.alnodor.v4.Setup.Assets.view.AssetTextArea
import com.alnodor.v4.Setup.Assets.view.AssetTime
import com.alnodor.v4.Setup.Assets.view.AssetToggle
import com.alnodor.v4.Setup.Assets.view.AssetUserDropDown
import com.alnodor.v4.Setup.Assets.view.getAssetFormConfigUuid
import com.alnodor.v4.Setup.Assets.view.getSettingsAssetFormUuid
import com.alnodor.v4.Setup.Assets.view.getStandardAssetUUID
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page
import com.alnodor.v4.TopActivity
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.util.Log
import com.google.zxing.BarcodeFormat

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AssetsActivity : TopActivity() {

    /**
     * Set from the "dynamic_page" extra only when a "draft_map" extra is also present;
     * getClickedItem checks isInitialized before forwarding it, while updateDraftOutputMap reads
     * pageNumber directly.
     */
    lateinit var page: Page
    /**
     * Row index within the calling certificate list, taken from the "list_index" extra; it becomes
     * the suffix of draft map keys, e.g. page number 2 and index 0 give "_page3_0".
     */
    private var list_index = 0
    lateinit var saveAssetItem: MenuItem
    /**
     * Created in onCreate once the uuids are resolved; the save listener and updateDraftOutputMap
     * both depend on it.
     */
    lateinit var viewModel: AssetsViewModel
    /**
     * Zero means no stored form version, so onCreate uses the current settings form for the group
     * and type instead of a versioned form config.
     */
    private var assetgroup_version = 0
    private var assettype_version = 0
    /**
     * Set to true in onCreate when an existing customer asset is being edited.
     */
    private var editdialog = false

    private val TAG = "AssetsActivity"
    /**
     * Document properties of the customer asset being edited, read for the saved form versions and
     * the "assetfieldvalue_details" answers.
     */
    private var customerasset_properties: HashMap<String, Any?> = HashMap()
    /**
     * Saved answers grouped by form under the keys "standard", "assetType" and "assetGroup", each
     * holding that form's list of answer rows.
     */
    private var answer_map: HashMap<String, ArrayList<AssetFormRow>> = HashMap()
    /**
     * Empty for a new asset; a non-empty value switches onCreate into edit mode, and the save
     * listener overwrites it with the uuid returned by submitAsset.
     */
    private var customer_asset_uuid = ""
    private var property_uuid: String = ""
    /**
     * Each entry is a map with "key" (question ID), "value", "fieldValueId" and optionally
     * "value_uuid"; getFieldValues flattens the three lists into hashmap_values.
     */
    private var standard_answermap_list: ArrayList<HashMap<String, String?>> = ArrayList()
    private var assettype_answermap_list: ArrayList<HashMap<String, String?>> = ArrayList()
    private var assetgroup_answermap_list: ArrayList<HashMap<String, String?>> = ArrayList()


    /**
     * Question ID to params for every field that declared dependencies, filled by addFieldView as
     * views are built.
     */
    private var fielddependencylist: HashMap<String, AssetParams> = HashMap()
    private var standard_asset_uuid: String = ""
    private var assettype_uuid: String = ""
    private var assetgroup_uuid: String = ""
    /**
     * Question ID to [value, fieldValueId] plus value_uuid when present; built by getFieldValues
     * and applied to views in populateAssetForm.
     */
    private var hashmap_values: HashMap<String, List<String>> = HashMap()
    /**
     * Certificate draft keyed by page number as a string; null unless the activity was started
     * with a "draft_map" extra.
     */
    private var draft_output_map: HashMap<String, Any>? = null
    /**
     * Sub asset entries appended by getAssetFieldsJson from every form document it reads; entries
     * accumulate across calls as nothing here clears the list.
     */
    private var subasset_map: ArrayList<HashMap<String, Any?>> = ArrayList()

    /**
     * submitAsset works over the scroll view and parentView and returns the customer asset uuid;
     * an empty uuid leaves the screen open so the user can correct the form.
     */
    internal var saveListener: MenuItem.OnMenuItemClickListener =
        MenuItem.OnMenuItemClickListener {
            val customer_uuid = viewModel.submitAsset(
                findViewById<View>(R.id.scrollView) as ScrollView,
                findViewById<LinearLayout>(R.id.parentView)!!,
                this@AssetsActivity, false
            )
            customer_asset_uuid = customer_uuid

            if (customer_asset_uuid != "") {
                // From a dynamic certificate the draft map is updated first, because
                // getClickedItem serialises draft_output_map into the result it sends back.
                if (intent.getBooleanExtra("fromCertificate", false)) {
                    updateDraftOutputMap(viewModel.assetid_valuemap)
                    // This activity's own getClickedItem subscriber receives the TransferEvent,
                    // builds the result intent and finishes the screen.
                    EventBus.getDefault().post(TransferEvent("CreatedAsset"))
                } else if (intent.getBooleanExtra("fromNormalCertificate", false)) {
                    EventBus.getDefault()
                        .post(TransferEvent("CreatedAsset"))
                } else {
                    // Opened on its own, the screen simply closes after a successful save.
                    finish()
                }
            }
            // Returning false means the click is not consumed here, so the normal options menu
            // handling still runs afterwards.
            false
        }

    /**
     * Runs in two passes. The first inverts each field's dependencyList: for every parent question
     * a child depends on, the parent gets an entry {questionID: child ID, answer: expected answer}
     * in its visibilityDependancyQuestions. The second pass walks every parent with such entries
     * and asks processQuestionVisiblity to evaluate each recorded child, so initial visibility
     * matches the loaded answers. populateAssetForm calls this after each form, so entries from
     * earlier forms are met again.
     */
    fun setupVisibilityDependencies() {
        //connect all child questions to their parents
        for (i in 0 until (findViewById<View>(R.id.parentView) as LinearLayout).childCount) {
            val v = (findViewById<View>(R.id.parentView) as LinearLayout).getChildAt(i)
            if (v is AssetMain) {
                val cas = v
                if (cas.assetParams!!.dependencyList != null && cas.assetParams!!.dependencyList!!.size > 0) {
                    for (map in cas.assetParams!!.dependencyList!!) {
                        // The parent is found by tag; if no view carries that question ID the next
                        // dereference throws, and populateAssetForm's catch ends this setup for
                        // the current pass.
                        val csb = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<AssetMain>(
                            map?.get("questionID")
                        )
                        val dependence_map = HashMap<String, Any>()
                        dependence_map["questionID"] = cas.assetParams!!.questionID.toString()

                        // The expected answer is kept in its original shape, a single String or a
                        // list of allowed answers, so the parent entry mirrors the child's rule.
                        if (map!!["answer"] is String) {
                            dependence_map["answer"] = map["answer"].toString()
                        }
                        if (map["answer"] is ArrayList<*>) {
                            dependence_map["answer"] =
                                map["answer"] as ArrayList<String>
                        }

                        // The contains check keeps repeated calls, one per loaded form, from
                        // adding the same child entry twice.
                        if (!csb.assetParams!!.visibilityDependancyQuestions.contains(dependence_map)) {
                            csb.assetParams!!.visibilityDependancyQuestions.add(dependence_map)
                        }
                    }
                }
            }
        }


        //check for dependencies on other questions and hide accordingly
        for (i in 0 until (findViewById<View>(R.id.parentView) as LinearLayout).childCount) {
            val v = (findViewById<View>(R.id.parentView) as LinearLayout).getChildAt(i)
            if (v is AssetMain) {
                val cas = v
                val visibilityDependancyQuestions = cas.assetParams!!.visibilityDependancyQuestions
                if (visibilityDependancyQuestions.size > 0) {
                    for (map in visibilityDependancyQuestions) {
                        // Each recorded child is re-evaluated, not the parent itself, so a child
                        // depending on several parents is checked once per parent.
                        val questionID = map?.get("questionID")!! as String
                        processQuestionVisiblity(
                            AssetVisibilityEvent(
                                questionID,
                                cas.assetParams!!.questionID!!
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * For each dynamic dropdown whose options wait on parents, its question ID is added to every
     * parent dropdown's dependantQuestions. parentDropDownQuestionUUID is the comma-separated list
     * built in addFieldView, e.g. "p1,p2," splits into "p1", "p2" and a trailing empty piece.
     */
    fun linkDependantDropdowns() {
        for (i in 0 until (findViewById<View>(R.id.parentView) as LinearLayout).childCount) {
            val v = (findViewById<View>(R.id.parentView) as LinearLayout).getChildAt(i)
            if (v is AssetMain) {
                if (v.assetParams!!.fieldType == DYNAMIC_DROPDOWN) {
                    if (v.assetParams!!.parentDropDownQuestionUUID.isNotEmpty()) {
                        for (uuid in v.assetParams!!.parentDropDownQuestionUUID.split(",").toTypedArray()) {
                            val csb = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<AssetDropDown>(
                                uuid
                            )
                            // The null check skips uuids with no matching dropdown view on screen,
                            // including parents whose form was not loaded.
                            if (csb != null && csb.questionID != null) {
                                csb.assetParams!!.dependantQuestions?.add(v.questionID as String)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts one Field into AssetParams and appends the matching question view to parentView.
     * The form_type value records which form the field came from: 2 for standard, 1 for asset
     * group and 0 for asset type, as passed by onCreate through parseAsset. The type rewrite for
     * numbers with items must happen before the view dispatch below, because the dispatch reads
     * field.type.
     */
    fun addFieldView(field: Field?, i: Int, section: AssetSection) {
        if (field != null) {
            val assetParams = AssetParams()
            assetParams.questionID = field.questionID
            assetParams.questionText = field.fieldLabel
            assetParams.helpText = field.helpText
            assetParams.fieldType = field.type
            assetParams.typetext = field.typeText
            assetParams.section_id = section.questionID
            assetParams.form_type = i
            if (field.filters != null) assetParams.filters = field.filters
            assetParams.field = field


            // Only a validation titled exactly "Required" matters here; any other title leaves
            // required unset.
            if (field.validations != null && !field.validations!!.isEmpty()) {
                for (validation in field.validations!!) {
                    if (validation!!.title == "Required") assetParams.required = true
                }
            }

            // A number field that carries items is rewritten on the Field itself to a measurement
            // input, so it is built as AssetMeasureInputQuestion instead of AssetNumber.
            if (field.items != null && !field.items!!.isEmpty()) {
                assetParams.answerOptions = field.items
                assetParams.constantValue = false
                if (field.type == NUMBER) {
                    field.type = INPUT_MEASUREMENT
                }
            }

            // For a dynamic dropdown, selectedOption is the settings id whose values become
            // options. An empty valueDependencies list loads the options now; a non-empty one only
            // records the parent uuids, each followed by a comma, e.g. parents "p1" and "p2" give
            // "p1,p2,". With null valueDependencies no options are loaded here.
            if (field.type == DYNAMIC_DROPDOWN) {
                if (field.selectedOption != null) {
                    assetParams.selectedOptionID = field.selectedOption!!.toInt()

                    if (field.valueDependencies != null) {
                        if (field.valueDependencies!!.isEmpty()) {
                            addDynamicDropdownOptions(assetParams, field, field.selectedOption!!.toInt())
                        } else {
                            //we can only add the list of uuids for the parent asset dropdowns to link them afterwards
                            for (map in field.valueDependencies!!) {
                                // These uuids are later split by linkDependantDropdowns and
                                // processDependantDropdowns, which both drop the empty piece left
                                // by the trailing comma.
                                assetParams.parentDropDownQuestionUUID += map!!["questionID"].toString() + ","

                            }
                        }
                    }
                }
            }

            if (field.defaultValue != null) {
                assetParams.defaultAnswer = field.defaultValue
            }

            if (field.dependencies != null && !field.dependencies!!.isEmpty()) {
                assetParams.dependencyList = field.dependencies
                // Registering the field lets setupVisibilityDependencies link it to its parent
                // questions after all views exist.
                fielddependencylist[field.questionID!!] = assetParams
            }

            // A field type matching none of these branches gets no view at all; radio and checkbox
            // types share AssetRadio and differ only by its third argument.
            if (field.type == SIMPLE_TEXT) {

                val csb = AssetSimpleText(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == TEXTAREA) {

                val csb = AssetTextArea(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == NUMBER || field.type == DECIMAL) {
                val csb = AssetNumber(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == RADIO) {

                val csb = AssetRadio(this, assetParams, true)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == TOGGLE_PREDEFINED || field.type == TOGGLE) {
                val csb = AssetToggle(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == DROPDOWN_LIST || field.type == DYNAMIC_DROPDOWN) {

                val csb = AssetDropDown(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == NESTED_DROPDOWN) {

                val csb = AssetNestedDropdown(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == DATE) {

                val csb = AssetDate(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == TIME) {

                val csb = AssetTime(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == CHECKBOX || field.type == CHECKBOX_LIST) {

                val csb = AssetRadio(this, assetParams, false)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == BARCODE) {

                val csb = AssetBarcode(this, assetParams, field.behavior, false)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == IMAGE) {

                // The image view receives the customer asset uuid, which is empty while a new
                // asset is being created.
                val csb = AssetImage(this, assetParams, this.customer_asset_uuid, false)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == ENGINEER_FIELD) {

                val csb = AssetUserDropDown(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            } else if (field.type == INPUT_MEASUREMENT) {

                val csb = AssetMeasureInputQuestion(this, assetParams)
                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)

            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the uri and wraps the returned path in a File. The
     * loader's loadInBackground runs the query on the calling thread, and use closes the cursor.
     * It returns null for a null cursor, an empty result or any exception, for example when the
     * column is missing and getString fails on index -1.
     */
    fun getFileFromUri(uri: Uri, context: Context): File? {

        val projection = arrayOf(MediaStore.Images.Media.DATA)
        try {
            val cursor = CursorLoader(context, uri, projection, null, null, null).loadInBackground()
            if (cursor != null) {
                return cursor.use {
                    if (cursor.moveToFirst()) {
                        val column_index = cursor.getColumnIndex(projection[0])
                        val imagePath = cursor.getString(column_index)
                        File(imagePath)
                    } else {
                        null
                    }
                }
            }
        } catch (e: Exception) {
        }

        return null

    }

    /**
     * Returns the live map rather than a copy, so changes made by callers are seen by this
     * activity.
     */
    fun getAnswer_map(): HashMap<String, ArrayList<AssetFormRow>> {
        return answer_map
    }

    fun getAssetgroup_answermap_list(): ArrayList<HashMap<String, String?>> {
        return assetgroup_answermap_list
    }

    fun getAssetgroup_uuid(): String {
        return assetgroup_uuid
    }

    fun getAssetgroup_version(): Int {
        return assetgroup_version
    }

    fun getAssettype_answermap_list(): ArrayList<HashMap<String, String?>> {
        return assettype_answermap_list
    }

    fun getAssettype_uuid(): String {
        return assettype_uuid
    }

    fun getAssettype_version(): Int {
        return assettype_version
    }

    // Returns the saved asset details to the calling certificate screen
    @Subscribe
    fun getClickedItem(event: TransferEvent) {
        // Only callers marked with fromCertificate or fromNormalCertificate get a result intent,
        // but finish at the end runs for every TransferEvent delivered while registered.
        if (intent.getBooleanExtra("fromCertificate",false) || intent.getBooleanExtra("fromNormalCertificate",false)) {
            // The result carries the uuids this screen used, the row index and the draft map back
            // to the certificate screen through setResult.
            val intent = Intent(this, AssetsActivity::class.java)
            // page exists only when a draft map was passed in, which is why the isInitialized
            // check is needed.
            if (::page.isInitialized) intent.putExtra("dynamic_page", page)
            intent.putExtra("list_index", getIntent().getIntExtra("list_index",0))

            intent.putExtra("customerasset_uuid", customer_asset_uuid)
            intent.putExtra("standard_asset_uuid", standard_asset_uuid)
            intent.putExtra("assettype_uuid", assettype_uuid)


            val assetbundleObject = Bundle();

            // The certificate keys document is stored per client, its id built from
            // "certificatekeys_" and the clientId preference; its map supplies the appliance key
            // names collected below.
            val document = App.getDatabase().getDocument("certificatekeys_" + GeneralMethods.getPreferenceString(this,"clientId"))
            val properties = document.properties
            if (properties != null) {
                val mapfields = properties["certificate_keys"] as HashMap<String?, String?>
                val usefulvalues = ArrayList<String?>()
                if (mapfields["applianceModel"] != null) {
                    usefulvalues.add(mapfields["applianceModel"])
                }
                if (mapfields["applianceMake"] != null) {
                    usefulvalues.add(mapfields["applianceMake"])
                }
                if (mapfields["applianceFuel"] != null) {
                    usefulvalues.add(mapfields["applianceFuel"])
                }
                if (mapfields["applianceType"] != null) {
                    usefulvalues.add(mapfields["applianceType"])
                }

                // Rereads the saved asset so standard_answermap_list holds the standard answers as
                // stored after submitAsset.
                val map = GeneralMethods.getDocumentUserProperties(this.customer_asset_uuid)
                var assetfieldvalue_details = HashMap<String, Any?>()
                // Stored maps come back either as TreeMap or HashMap; a TreeMap is copied into a
                // new HashMap, while a HashMap is used as is.
                if (map["assetfieldvalue_details"] is TreeMap<*, *>) {
                    assetfieldvalue_details.putAll(map["assetfieldvalue_details"] as TreeMap<String, Any?>)
                } else {
                    assetfieldvalue_details = map["assetfieldvalue_details"] as HashMap<String, Any?>
                }

                this.standard_answermap_list = assetfieldvalue_details["standard"] as ArrayList<HashMap<String, String?>>

                var j = 0
                var hashMapcus: HashMap<String, String?>
                if (standard_answermap_list.size > 0) {
                    do {
                        hashMapcus = HashMap()
                        // Each stored row is normalised the same way, copying a TreeMap row into a
                        // fresh HashMap.
                        if (standard_answermap_list[j] is TreeMap<*, *>) {
                            val map: TreeMap<String, String> =
                                standard_answermap_list[j] as TreeMap<String, String>
                            hashMapcus.putAll(map)
                        } else {
                            hashMapcus = standard_answermap_list[j]
                        }

                        val mapvalues = ArrayList<String?>()
                        if (usefulvalues.contains(hashMapcus["key"])) {
                            mapvalues.add(hashMapcus["value"].toString())
                            mapvalues.add(hashMapcus["fieldValueId"].toString())
                        }
                        j++
                    } while (j < standard_answermap_list.size)
                }

            }

            // For dynamic certificates this map was updated by updateDraftOutputMap just before
            // the event; for normal certificates it stays null unless a draft was passed in.
            assetbundleObject.putSerializable("draft_map", draft_output_map)
            intent.putExtras(assetbundleObject)
            intent.putExtra("isAdd", getIntent().getBooleanExtra("isAdd", true))

            if (getIntent().getBooleanExtra("fromCertificate",false)) {
                intent.putExtra("fromCertificate", true)
                // The dynamic field list the caller passed in is forwarded unchanged so the
                // certificate screen gets it back.
                val fields = getIntent().getParcelableArrayListExtra<Parcelable>("dynamic_fields") as ArrayList<com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field>
                intent.putExtra("dynamic_fields", fields)
            }

            if (getIntent().getBooleanExtra("fromNormalCertificate",false)) {
                intent.putExtra("fromNormalCertificate", true)
            }
            // Listening certificate screens are told to close their asset list dialog before the
            // result code 1 is set.
            EventBus.getDefault().post(CertificateAssetListEvent("CloseDialog"))
            setResult(1, intent)
        }

        finish()
    }

    fun getCustomer_asset_uuid(): String {
        return customer_asset_uuid
    }

    fun getCustomerasset_properties(): HashMap<String, Any?> {
        return customerasset_properties
    }

    fun getDraft_output_map(): HashMap<String, Any>? {
        return draft_output_map
    }

    /**
     * Flattens the three saved answer lists into hashmap_values keyed by question ID, in the order
     * standard, asset type, asset group, so a later list overwrites an earlier one for the same
     * key. For example {key: "q1", value: "Gas", fieldValueId: "12", value_uuid: "u9"} becomes
     * hashmap_values["q1"] = ["Gas", "12", "u9"]. Each row has its own try, so a row that fails a
     * cast, such as one with no String key, is skipped and the loop continues.
     */
    fun getFieldValues() {
        if (standard_answermap_list.size > 0) {
            var j = 0
            do {
                try {
                    var hashMapcus: HashMap<String, Any> = HashMap()
                    if (standard_answermap_list[j] is TreeMap<*, *>) {
                        val map: TreeMap<String, Any> =
                            standard_answermap_list[j] as TreeMap<String, Any>
                        hashMapcus.putAll(map)
                    } else {

                        hashMapcus = standard_answermap_list[j] as HashMap<String, Any>
                    }

                    val mapvalues = ArrayList<String>()
                    // toString turns a missing value or fieldValueId into the text "null" rather
                    // than leaving it out, so every entry keeps at least two elements.
                    mapvalues.add(hashMapcus["value"].toString())
                    mapvalues.add(hashMapcus["fieldValueId"].toString())
                    // value_uuid is added as a third element only when present and non-empty;
                    // populateAssetForm treats a three-element list as having a uuid answer.
                    if (hashMapcus["value_uuid"] != null && !(hashMapcus["value_uuid"] as String?).equals("")) {
                        mapvalues.add(hashMapcus["value_uuid"].toString())
                    }
                    val key = hashMapcus["key"]  as String
                    hashmap_values[key] = mapvalues
                } catch (e: Exception) {
                }
                j++
            } while (j < standard_answermap_list.size)
        }
        // Asset type answers use the same row format and normalisation as the standard rows above.
        if (assettype_answermap_list.size > 0) {
            var j = 0
            do {
                try {
                    var hashMapcus: HashMap<String, Any> = HashMap()
                    if (assettype_answermap_list[j] is TreeMap<*, *>) {
                        val map: TreeMap<String, Any> =
                            assettype_answermap_list[j] as TreeMap<String, Any>
                        hashMapcus.putAll(map)
                    } else {

                        hashMapcus = assettype_answermap_list[j] as HashMap<String, Any>
                    }

                    val mapvalues = ArrayList<String>()
                    mapvalues.add(hashMapcus["value"].toString())
                    mapvalues.add(hashMapcus["fieldValueId"].toString())
                    if (hashMapcus["value_uuid"] != null && !(hashMapcus["value_uuid"] as String?).equals("")) {
                        mapvalues.add(hashMapcus["value_uuid"].toString())
                    }
                    val key = hashMapcus["key"]  as String
                    hashmap_values[key] = mapvalues
                } catch (e: Exception) {

                }
                j++
            } while (j < assettype_answermap_list.size)
        }
        // Asset group answers run last, so they win when a question ID appears in more than one
        // list.
        if (assetgroup_answermap_list.size > 0) {
            var j = 0
            do {
                try {
                    var hashMapcus: HashMap<String, Any> = HashMap()
                    if (assetgroup_answermap_list[j] is TreeMap<*, *>) {
                        val map: TreeMap<String, Any> =
                            assetgroup_answermap_list[j] as TreeMap<String, Any>
                        hashMapcus.putAll(map)
                    } else {

                        hashMapcus = assetgroup_answermap_list[j] as HashMap<String, Any>
                    }

                    val mapvalues = ArrayList<String>()
                    mapvalues.add(hashMapcus["value"].toString())
                    mapvalues.add(hashMapcus["fieldValueId"].toString())
                    if (hashMapcus["value_uuid"] != null && !(hashMapcus["value_uuid"] as String?).equals("")) {
                        mapvalues.add(hashMapcus["value_uuid"].toString())
                    }
                    val key = hashMapcus["key"]  as String
                    hashmap_values[key] = mapvalues

                } catch (e: Exception) {
                }
                j++
            } while (j < assetgroup_answermap_list.size)
        }
    }

    fun getFielddependencylist(): HashMap<String, AssetParams> {
        return fielddependencylist
    }

    fun getHashmap_values(): HashMap<String, List<String>> {
        return hashmap_values
    }

    fun getList_index(): Int {
        return list_index
    }

    fun getProperty_uuid(): String {
        return property_uuid
    }

    fun getStandard_answermap_list(): ArrayList<HashMap<String, String?>> {
        return standard_answermap_list
    }

    fun getStandard_asset_uuid(): String {
        return standard_asset_uuid
    }

    fun getSubasset_map(): ArrayList<HashMap<String, Any?>> {
        return subasset_map
    }

    fun getTAG(): String {
        return TAG
    }

    /**
     * Handles three request codes: 1 returns a scanned barcode, 8 returns an image content uri and
     * 7 signals that a photo was taken into the image view's currentPhotoPath. Codes 8 and 7 find
     * the image question through the CAMERA_QUESTION_UUID tag; the super call runs after every
     * branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 1 -> if (data != null) {
                val barcode = data.getStringExtra("barcode")
                if (barcode != null) {
                    // The barcode result carries the tag of the question that asked for it, so the
                    // value and BarcodeFormat go to that AssetBarcode.
                    val csb = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<View>(data.getStringExtra("tag")) as AssetBarcode
                    val format = data.getSerializableExtra("barcodeformat") as BarcodeFormat
                    csb.setBitmap(barcode,format)
                }
            }
        }

        if (requestCode == 8 && resultCode == RESULT_OK && data != null) {
            val selectedImageUri = data.data
            try {
                val tag = CAMERA_QUESTION_UUID.toString()
                if (selectedImageUri != null) {
                    val image_file = getFileFromUri(selectedImageUri, this)
                    // When the uri cannot be resolved to a file path, the user is told to try
                    // again and nothing is set.
                    if (tag.isNotEmpty() && image_file != null) {
                        val csb =
                            (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<View>(tag) as AssetImage

                        if (image_file.path != null) {
                            // Integer division truncates to whole MiB, so the image is refused
                            // only from 31 MiB. For example, 31 MiB minus one byte gives 30 and
                            // passes.
                            if (File(image_file.path).length() / 1024 / 1024 > 30) {
                                Toast.makeText(this, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show()
                            } else {
                                // The file path becomes the answer and the preview is decoded from
                                // the uri; an IOException from decoding is caught below.
                                csb.setImageAnswer(image_file.path)
                                csb.currentPhotoPath = image_file.path
                                csb.setPic(MediaStore.Images.Media.getBitmap(this.contentResolver, selectedImageUri))
                            }

                        }
                    } else {
                        Toast.makeText(this, "Failed! to upload image, please try again", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "Failed! to upload image", Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == 7 && resultCode == RESULT_OK) {
            val tag  = CAMERA_QUESTION_UUID.toString()
            if (tag.isNotEmpty()) {
                val csb =
                    (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<View>(tag) as AssetImage
                // The answer path is set before the size check, so the size here only decides
                // between the error toast and showing the preview.
                csb.setImageAnswer(csb.currentPhotoPath)
                if (File(csb.currentPhotoPath).length() / 1024 / 1024 > 30) {
                    Toast.makeText(this, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show()
                } else {
                    // Unlike the gallery branch, no bitmap is passed, so the image view has to
                    // work from currentPhotoPath itself.
                    csb.setPic(null)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets)
        setSupportActionBar(findViewById<View>(R.id.toolbar_actionbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.add_asset))


        // Intent extras decide between a new asset form and an edit of an existing asset, and
        // which forms are loaded.
        val extras: Intent? = getIntent()
        //this is where we get all our information from to check if this activity has the details to display,
        //if it doesnt, generate new asset screen, otherwise all information already exists
        if (extras != null) {

            // A "draft_map" extra marks a dynamic certificate caller, which must also pass
            // "dynamic_page"; the !! throws otherwise.
            if (extras.getSerializableExtra("draft_map") != null) {
                draft_output_map = extras.getSerializableExtra("draft_map") as HashMap<String, Any>
                page = extras.getParcelableExtra("dynamic_page")!!
                setList_index(extras.getIntExtra("list_index",0))
            }

            // "property_uuid" is required; starting the activity without it throws here.
            this.property_uuid = extras.getStringExtra("property_uuid")!!
            //form needs to show and be overridden to show new data based on what asset_type / asset_group you have
            if (extras.getStringExtra("customerasset_uuid") != null) {
                this.customer_asset_uuid = extras.getStringExtra("customerasset_uuid")!!
            }
            if (extras.getStringExtra("standard_asset_uuid") != null) {
                this.standard_asset_uuid = extras.getStringExtra("standard_asset_uuid")!!
            } else {
                // With no standard asset uuid in the intent, the default standard asset uuid is
                // used.
                this.standard_asset_uuid = getStandardAssetUUID()
            }
            if (extras.getStringExtra("assettype_uuid") != null) {
                this.assettype_uuid = extras.getStringExtra("assettype_uuid")!!

            } else {
                // Without an asset type extra, the type is read from the saved customer asset
                // document.
                val map = GeneralMethods.getDocumentUserProperties(this.customer_asset_uuid)
                if (map != null) {
                    this.assettype_uuid = map["assettype_uuid"] as String
                }
            }
        }
        // The asset group is the asset type document's "related_uuid".
        val map = GeneralMethods.getDocumentUserProperties(this.assettype_uuid)
        if (map != null) {
            this.assetgroup_uuid = map["related_uuid"] as String
        }

        // The view model is built only after all uuids are resolved, and
        // initFieldtypesWithIDvalues runs before any form view is created.
        viewModel = AssetsViewModel(application, property_uuid, assettype_uuid, assetgroup_uuid, customer_asset_uuid)
        viewModel.initFieldtypesWithIDvalues()


        if (this.customer_asset_uuid.isNotEmpty()) {
            //then we are gathering the current already answered asset details which needs to be pre-loaded

            supportActionBar!!.setTitle(getString(R.string.edit_asset))

            // Editing: the saved form versions and answers are loaded so the forms shown match
            // what was saved.
            editdialog = true
            val map = GeneralMethods.getDocumentUserProperties(this.customer_asset_uuid)
            customerasset_properties = map as HashMap<String, Any?>

            try {
                if (customerasset_properties.containsKey("assetgroupversion") && customerasset_properties["assetgroupversion"] != null) {
                    // A saved version pins the form layout; later, a non-zero version selects the
                    // versioned form config instead of the current settings form.
                    assetgroup_version = customerasset_properties["assetgroupversion"] as Int
                }
                if (customerasset_properties.containsKey("assettypeversion") && customerasset_properties["assettypeversion"] != null) {
                    assettype_version = customerasset_properties["assettypeversion"] as Int
                }
            } catch (e: Exception) {
                // A version stored as a non-Int value fails the cast; it is logged and the unread
                // version stays zero, so the current settings form is used for it.
                Log.d(TAG, e.message)
            }

            val answers = customerasset_properties["assetfieldvalue_details"]

            if (answers != null) {

                try {
                    // A TreeMap is copied into answer_map, while a HashMap replaces answer_map
                    // outright.
                    if (answers is TreeMap<*, *>) {
                        val customer_asset_properties =
                            answers as TreeMap<String, ArrayList<AssetFormRow>>?
                        answer_map.putAll(customer_asset_properties!!)
                    } else {
                        answer_map = answers as HashMap<String, ArrayList<AssetFormRow>>
                    }

                    // The "standard" list must exist; a missing one fails this cast, shows the
                    // load error toast and leaves all three lists empty. The type and group lists
                    // are optional.
                    standard_answermap_list = getAnswer_map()["standard"] as ArrayList<HashMap<String, String?>>
                    if (getAnswer_map()["assetType"] != null) {
                        assettype_answermap_list = getAnswer_map()["assetType"] as ArrayList<HashMap<String, String?>>
                    }
                    if (getAnswer_map()["assetGroup"] != null) {
                        assetgroup_answermap_list = getAnswer_map()["assetGroup"] as ArrayList<HashMap<String, String?>>
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "Data not loaded properly, Please try again", Toast.LENGTH_LONG).show()
                }
            }
        }

        //get the standard, asset group and asset type field sections and combine them
        val current_page_number = 2
        if (standard_asset_uuid!!.isNotEmpty()) {
            // The standard asset document stores its form JSON under "value".
            val uuid = getDocumentValue(standard_asset_uuid)
            parseAsset(uuid,current_page_number)
        }

        // The group form comes from the current settings form unless a saved version points to a
        // versioned form config.
        var assetgroupfieldsettings = getSettingsAssetFormUuid(this.assetgroup_uuid)
        if (this.assetgroup_version != 0) {
            assetgroupfieldsettings = getAssetFormConfigUuid(this.assetgroup_uuid,this.assetgroup_version)
        }
        if (assetgroupfieldsettings!!.isNotEmpty()) {
            val uuid = getAssetFieldsJson(assetgroupfieldsettings)
            parseAsset(uuid,current_page_number-1)
        }

        // The asset type form follows the same rule as the group form, with its own saved version.
        var assettypefieldsettings = getSettingsAssetFormUuid( this.assettype_uuid)
        if (assettype_version != 0) {
            assettypefieldsettings = getAssetFormConfigUuid(this.assettype_uuid,assettype_version)
        }
        if (assettypefieldsettings!!.isNotEmpty())
        { //if this is blank,..then dont
            val uuid = getAssetFieldsJson(assettypefieldsettings)
            parseAsset(uuid,current_page_number-2)
        }


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.generic_save, menu)
        // The save item gets saveListener, which runs submitAsset and the follow-up for the
        // caller.
        saveAssetItem = menu.findItem(R.id.save)
        saveAssetItem!!.setOnMenuItemClickListener(saveListener)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up button behaves like the back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume is guarded because onResume can run again while the activity is
        // still registered, and a second register would fail.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop means events posted while the screen is not visible are not
        // delivered to it.
        EventBus.getDefault().unregister(this)
    }

    // Reloads the options of the child dropdowns when a parent dropdown is answered
    @Subscribe
    fun processDependantDropdowns(answercomment: Answer) {

        // choiceList holds the question IDs of the child dropdowns of the answered parent, and id
        // is the parent's answer id; an empty id means the parent was cleared.
        if (answercomment.choiceList.isNotEmpty()) {
            for (uuid in answercomment.choiceList) {
                val csb_dropdown = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<AssetDropDown>(uuid)
                if (answercomment.id.isEmpty()) {
                    //there is nothing on the parent, so better will be to revert the option back to default
                    csb_dropdown.setValues(csb_dropdown.assetParams!!)
                    csb_dropdown.setOptions()
                    continue
                }
                //this is ready to be populated automatically as the parent has now been populated and has an answerUUID
                //lets get the new options and populate them into this dropdown, or empty the dropdown so dropdown list can be re-selected
                csb_dropdown.assetParams!!.answerOptions = ArrayList()

                val view = DBHelper.getSystemSettingsView()
                val query = view.createQuery()
                val array_list = ArrayList<Any?>()
                array_list.add(Types.SettingsAssetsDynamicFieldValues.toString())
                array_list.add(csb_dropdown.assetParams!!.selectedOptionID)
                val outerlist = ArrayList<Any>()
                outerlist.add(array_list)
                query.keys = outerlist
                // A null query result skips this child without redrawing it.
                val result = query.run() ?: continue

                while (result.hasNext()) {
                    val row = result.next() ?: continue
                    val queryDocument = row.document ?: continue
                    val vicprops = queryDocument.properties
                    val uuid_section_value = vicprops["uuid"] as String
                    try {
                        // Dependencies are stored as a bracketed, quoted list string; stripping
                        // and splitting turns ["a", "b"] into the list a, b with spaces trimmed.
                        var dependencies = vicprops["dependencies"] as String
                        dependencies = dependencies.replace("[", "").replace("]", "").replace("\"", "")
                        val split = Arrays.asList(*dependencies.split(",").toTypedArray())
                        val arraylist = ArrayList<String>()
                        for (split_value in split) {
                            arraylist.add(split_value.trim())
                        }
                        // The stored parent list ends with a comma, so the empty piece is removed
                        // before counting parents.
                        val questionsuuids_parent = csb_dropdown.assetParams!!.parentDropDownQuestionUUID.split(",")
                        val questionUuids = ArrayList<String?>(questionsuuids_parent)
                        questionUuids.remove("")
                        questionUuids.toTypedArray()
                        questionUuids.remove("")
                        // When parent uuids are stored, a value is added only if every parent's
                        // current answerID is in its dependencies, e.g. dependencies [a, b] with
                        // parents answered a and b pass, while one parent answered c drops the
                        // value. The single id check further down applies only when no parent
                        // uuids are stored.
                        if (questionUuids.size > 0) {
                            //if there are multiple parents
                            var allparentsmeet = true
                            for (uuid_parent_dropdown in questionUuids) {
                                // A parent uuid with no view on screen throws here; the catch logs
                                // it and that value is skipped.
                                val parent_dropdown = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<AssetDropDown>(uuid_parent_dropdown)
                                if (!arraylist.contains(parent_dropdown.answerID)) {
                                    //this condition has not been met, lets break and move on
                                    allparentsmeet = false
                                    break
                                }
                            }
                            if (allparentsmeet) {
                                //all the conditions have been met,..lets add the options to the current dropdown
                                csb_dropdown.assetParams!!.answerOptions!!.add(Item(vicprops["descriptionText"] as String, uuid_section_value, vicprops["id"].toString(), "", ""))
                            }
                            continue
                        }
                        if (arraylist.contains(answercomment.id)) {
                            csb_dropdown.assetParams!!.answerOptions!!.add(Item(vicprops["descriptionText"] as String, uuid_section_value, vicprops["id"].toString(), "", ""))
                        }
                    } catch (e: Exception) {
                        Log.d("processDependantDropdowns", e.message)
                    }
                }
                // Once all matching values are collected, the child is re-bound and its option
                // list redrawn.
                csb_dropdown.setValues(csb_dropdown.assetParams!!)
                csb_dropdown.setOptions()
            }
        }
    }

    // Checks that every parent dropdown is answered before the dynamic values are requested
    @Subscribe
    fun processDependantdynamicDropdowns(event: AssetDynamicField) {
        // An empty tag is ignored; event.uuid holds the comma-separated parent uuids of the
        // dropdown asking for values.
        if (event.tag.isNotEmpty()) {
            val nextquestionUUID = event.uuid!!


            //need to check the current question and determine if the next question parent input dynamic field has been filled in
            //need to check the parent question isnt empty from the uuid string and send an empty check

            var nextquestionpresent = true

            // For example "p1,p2," becomes [p1, p2] once empty and null entries are removed.
            val question_Uuids = ArrayList(listOf<String?>(*nextquestionUUID.split(",").toTypedArray()))
            val answerIDs = ArrayList<Any?>()
            question_Uuids.removeAll(Arrays.asList("", null))
            for (uuid in question_Uuids) {
                val csb_dropdown =
                    (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<View>(
                        uuid
                    ) as AssetDropDown? ?: continue
                // Any answered-looking parent with an empty answerID stops the request and shows
                // the required field message, so no partial id list is sent.
                if (csb_dropdown.answerID.isEmpty()) {
                    nextquestionpresent = false
                    break
                }
                //get the uuid for the dropdown item

                answerIDs.add(csb_dropdown.answerID)
            }
            if (!nextquestionpresent) {
                Toast.makeText(this, getString(R.string.error_field_required), Toast.LENGTH_LONG).show()
                return
            }
            // No event is posted when none of the parent uuids had a dropdown view; otherwise the
            // answer ids go out in parent order.
            if (answerIDs.size != 0) {
                EventBus.getDefault().post(AssetDynamicField(event.tag, answerIDs as ArrayList<Any>, nextquestionpresent))
            }
        }
    }

    /**
     * Decides whether a child question is shown by checking every entry of its dependencyList
     * against the parents' current answers; all entries must be met. A String entry needs an exact
     * match with the parent's answer. A list entry passes when an answered radio parent has a
     * selected answer in the list, or when another parent's answer is in it. With a single
     * dependency on a radio, only the first selected answer is checked. A question with no
     * dependency list ends hidden, since shouldshow starts false.
     */
    @Subscribe
    fun processQuestionVisiblity(cvpe: AssetVisibilityEvent) {
        val csb = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<View>(cvpe.child_questionID) as AssetMain

        var shouldshow = false

        if (csb.assetParams!!.dependencyList != null && csb.assetParams!!.dependencyList!!.size > 0) {
            //this has dependencies, lets check if they are met before showing, otherwise,..hide
            dependencies@ for (map in csb.assetParams!!.dependencyList!!) {
                // The parent is looked up by the dependency's question ID; a missing parent view
                // throws out of this method.
                val csb_other = (findViewById<View>(R.id.parentView) as LinearLayout).findViewWithTag<AssetMain>(map?.get("questionID"))
                val dependancy_met_map = HashMap<String, Any>()
                dependancy_met_map["questionID"] = csb_other.assetParams!!.questionID.toString()

                if (map!!["answer"] is String) {
                    //get this answer and see if it matches up
                    val stored_answer = csb_other.answer
                    dependancy_met_map["answer"] = map["answer"].toString()
                    if (stored_answer == dependancy_met_map["answer"]) {
                        shouldshow = true
                    } else {
                        //stop checking, this dependency is not met
                        shouldshow = false
                        break
                    }
                }

                //special exception for the dependency being a radio button, its selected answers are checked against the list
                if (map["answer"] is ArrayList<*>) {
                    val answers = map["answer"] as ArrayList<String?>
                    if (csb_other is AssetRadio) {
                        // An unanswered radio parent hides the child at once.
                        if (csb_other.list_of_answers.size == 0) {
                            // An unanswered radio is an unmet dependency.
                            shouldshow = false
                            break
                        }
                        for (s in csb_other.list_of_answers) {
                            if (answers.contains(s)) {
                                //we have found a match, if there are more dependency lists, carry on checking them
                                shouldshow = true
                                if (csb.assetParams!!.dependencyList!!.size > 1) {
                                    break
                                } else {
                                    break@dependencies
                                }
                            } else {
                                shouldshow = false
                                if (csb.assetParams!!.dependencyList!!.size <= 1) {
                                    break@dependencies
                                }
                            }
                        }
                    } else {
                        // For non-radio parents the single stored answer is tested against the
                        // allowed list; with several dependencies the loop continues to the next
                        // one.
                        if (answers.contains(csb_other.answer)) {
                            if (csb.assetParams!!.dependencyList!!.size > 1) {
                                shouldshow = true
                                continue
                            } else {
                                shouldshow = true
                                break
                            }
                        } else {
                            shouldshow = false
                        }
                    }
                }
                // Any unmet dependency ends the loop, so the child stays hidden.
                if (!shouldshow) {
                    break
                }
            }
        }

        if (shouldshow) {
            csb.visibility = View.VISIBLE
        } else {
            csb.visibility = View.GONE
        }

        //it is a section too, lets make sure that all dependencies within the section match if its visible, otherwise, hide the section too.
        if (csb is AssetSection) {
            for (j in 0 until (findViewById<View>(R.id.parentView) as LinearLayout).childCount) {
                val `object` = (findViewById<View>(R.id.parentView) as LinearLayout).getChildAt(j)
                if (`object` is AssetMain) {

                    if (`object`.assetParams!!.section_id ==  csb.assetParams_.questionID) {

                        if (shouldshow) {
                            `object`.visibility = View.VISIBLE
                        } else {
                            `object`.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }


    /**
     * Gson maps the form JSON onto Asset; a null string, or JSON that parses to null, builds
     * nothing, and a parse exception is logged without building views.
     */
    fun parseAsset(assetstringdetails: String?, formtypevalue: Int) {
        val gson: com.google.gson.Gson = com.google.gson.Gson()

        try {
            if (assetstringdetails != null) {
                val value = gson.fromJson(assetstringdetails, Asset::class.java)
                if (value != null) {
                    populateAssetForm(value,formtypevalue)
                }
            }
        } catch (e:Exception) {
            Log.d(TAG, e.message)
        }
    }

    /**
     * getFieldValues runs first so hashmap_values covers every saved answer. Sections are then
     * built, answers are applied to every question view in parentView, including views from forms
     * loaded earlier, and finally dropdowns and visibility are linked. Because onCreate calls this
     * once per form, the linking steps see the complete view set only on the last call.
     */
    fun populateAssetForm(value: Asset, certificate_value: Int) {
        getFieldValues()
        try {
            if (value.sections != null) {
                try {
                    for (section in value.sections!!) {
                        // Null sections are skipped; a section with an empty field list adds no
                        // section view.
                        if (section == null) {
                            continue
                        }
                        val assetParams = AssetParams()
                        assetParams.questionID = section.sectionID
                        assetParams.dependencyList = section.dependencies
                        assetParams.fieldType = "section"
                        val fields = section.fields
                        // A null field list throws here, and the catch below ends section building
                        // for the rest of this form.
                        if (fields?.isNotEmpty()!!) {
                            val csb = AssetSection(this, assetParams)

                            val tempsectiontitle = section.title
                            if (tempsectiontitle != null) {
                                csb.setText(tempsectiontitle)
                            }
                            if (!fields.isNullOrEmpty()) {
                                (findViewById<View>(R.id.parentView) as LinearLayout).addView(csb)
                                for (field in fields) {
                                    if (field != null && field.columns != null) {
                                        // Fields that hold columns add their column fields first,
                                        // then the containing field itself goes through
                                        // addFieldView, which adds a view only if its type matches
                                        // a branch.
                                        for (column in field.columns!!) {
                                            if (column == null || column.fields == null) {
                                                continue
                                            }
                                            for (field_of_field in column.fields!!) {
                                                addFieldView(field_of_field,certificate_value,csb)
                                            }
                                        }
                                    }
                                    addFieldView(field,certificate_value,csb)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, e.message)
                }
                //populate each field with the answer
                for (i in 0 until (findViewById<View>(R.id.parentView) as LinearLayout).childCount) {
                    val `object` = (findViewById<View>(R.id.parentView) as LinearLayout).getChildAt(i)
                    if (`object` is AssetMain) {

                        // A stored answer with a uuid takes the uuid as the answer: ["Gas", "12",
                        // "u9"] gives fieldanswer "u9" and fieldValueId "12", while ["Gas", "12"]
                        // gives fieldanswer "Gas".
                        if (getHashmap_values().keys.contains(`object`.assetParams!!.questionID)) {
                            //the hashmap of answers contains the current question we are processing, lets add the respective values to it
                            //need to add the uuid if this field has one
                            `object`.assetParams!!.fieldanswer = getHashmap_values()[`object`.assetParams!!.questionID]?.get(0)
                            `object`.assetParams!!.fieldValueId = getHashmap_values()[`object`.assetParams!!.questionID]?.get(1)
                            if (getHashmap_values()[`object`.assetParams!!.questionID] != null && getHashmap_values()[`object`.assetParams!!.questionID]!!.size == 3) {
                                `object`.assetParams!!.fieldanswer = getHashmap_values()[`object`.assetParams!!.questionID]?.get(2)

                            }
                            if (`object`.assetParams!!.fieldType == IMAGE) {
                                android.util.Log.d("", "")
                            }


                            `object`.setAnswer(`object`.assetParams!!.fieldanswer as String)
                        }
                    }
                }

                //connect all the questions together to form conditional scenarios incase a field is updated the dependencies change
                try {
                    // Linking and visibility each have their own try, so a failure in dropdown
                    // linking does not stop the visibility setup.
                    linkDependantDropdowns()
                } catch (e: Exception) {
                    Log.d(TAG, e.message)
                }

                //lets make sure all the field dependencies are met here
                try {
                    setupVisibilityDependencies()
                } catch (e: Exception) {
                    Log.d(TAG, e.message)
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, e.message)
        }

    }

    fun setAnswer_map(answer_map: HashMap<String, ArrayList<AssetFormRow>>) {
        this.answer_map = answer_map
    }

    fun setAssetgroup_answermap_list(assetgroup_answermap_list: ArrayList<HashMap<String, String?>>) {
        this.assetgroup_answermap_list = assetgroup_answermap_list
    }

    fun setAssetgroup_uuid(assetgroup_uuid: String) {
        this.assetgroup_uuid = assetgroup_uuid
    }

    fun setAssetgroup_version(assetgroup_version: Int) {
        this.assetgroup_version = assetgroup_version
    }

    fun setAssettype_answermap_list(assettype_answermap_list: ArrayList<HashMap<String, String?>>) {
        this.assettype_answermap_list = assettype_answermap_list
    }

    fun setAssettype_uuid(assettype_uuid: String) {
        this.assettype_uuid = assettype_uuid
    }

    fun setAssettype_version(assettype_version: Int) {
        this.assettype_version = assettype_version
    }

    fun setCustomer_asset_uuid(customer_asset_uuid: String) {
        this.customer_asset_uuid = customer_asset_uuid
    }

    fun setCustomerasset_properties(customerasset_properties: HashMap<String, Any?>) {
        this.customerasset_properties = customerasset_properties
    }

    fun setDraft_output_map(draft_output_map: HashMap<String, Any>?) {
        this.draft_output_map = draft_output_map
    }

    fun setEditdialog(editdialog: Boolean) {
        this.editdialog = editdialog
    }

    fun setFielddependencylist(fielddependencylist: HashMap<String, AssetParams>) {
        this.fielddependencylist = fielddependencylist
    }

    fun setHashmap_values(hashmap_values: HashMap<String, List<String>>) {
        this.hashmap_values = hashmap_values
    }

    fun setList_index(list_index: Int) {
        this.list_index = list_index
    }

    fun setProperty_uuid(property_uuid: String) {
        this.property_uuid = property_uuid
    }

    fun setStandard_answermap_list(standard_answermap_list: ArrayList<HashMap<String, String?>>) {
        this.standard_answermap_list = standard_answermap_list
    }

    fun setStandard_asset_uuid(standard_asset_uuid: String) {
        this.standard_asset_uuid = standard_asset_uuid
    }

    fun setSubasset_map(subasset_map: ArrayList<HashMap<String, Any?>>) {
        this.subasset_map = subasset_map
    }

    // Returns the asset fields JSON of a form document and collects its sub assets
    fun getAssetFieldsJson(uuid: String) : String? {
        // The document's "assetfields" must be a String of form JSON; if the cast fails, the error
        // is logged, null is returned and its sub assets are not read.
        val document = App.getDatabase().getDocument(uuid)
        var string_value: String? = null
        if (document != null) {
            try {
                val map = document.properties
                string_value = map["assetfields"] as String

                if (map["sub_assets"] != null) {
                    // Every sub asset entry of the form is appended to subasset_map, so loading
                    // both group and type forms collects both sets.
                    val subasset_list = map["sub_assets"] as ArrayList<HashMap<String, Any?>>
                    for (subasset in subasset_list) {
                        getSubasset_map().add(subasset)
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, e.message)
            }
        }
        return string_value
    }

    /**
     * Returns the document's "value" property as form JSON, or null when the database returns no
     * document.
     */
    fun getDocumentValue(uuid: String): String? {
        val document = App.getDatabase().getDocument(uuid)
        return if (document == null) null else document.properties["value"] as String
    }

    /**
     * Requires draft_output_map and page, so it only works for callers that passed a draft map. It
     * updates the draft entry for the current page, creating a new map when the page has none. For
     * each certificate key whose field ID has a non-null value in assetid_map, two entries are
     * written. With certificate_keys {"applianceMake": "f_make"}, assetid_map {"f_make": "X"},
     * page number 2 and list_index 0, this gives "f_make_page3_0" = "X" and
     * "!applianceMake_page3_0" = "X", plus "UUID_page3_0" = customer asset uuid and "index_number"
     * = "0".
     */
    fun updateDraftOutputMap(assetid_map: HashMap<String, Any?>) {
        var new_map_for_certificate = HashMap<String, Any?>()
        if (draft_output_map!!.containsKey(this.page.pageNumber.toString())) {
            new_map_for_certificate = draft_output_map!![this.page.pageNumber.toString()] as HashMap<String, Any?>
            //this appliance exists.......we want to update this
        }
        new_map_for_certificate["index_number"] = list_index.toString()
        val document = App.getDatabase().getDocument("certificatekeys_" + GeneralMethods.getPreferenceString(this,"clientId"))
        val properties = document.properties
        if (properties != null) {
            val certificate_keys = properties["certificate_keys"]
            if (certificate_keys != null) {
                // certificate_keys maps a key name to a field ID; the field IDs are what
                // assetid_map uses as keys.
                val mapfields = certificate_keys as HashMap<String, String?>

                val keyvalues: Collection<String?> = mapfields.values

                // Reverse lookup from field ID back to key name; when two key names share a field
                // ID, the one iterated last wins.
                val backwardsmapfields = LinkedHashMap<String?,String?>()
                for (entry in mapfields.entries) {
                    backwardsmapfields[entry.value] = entry.key;
                }

                for (keysearch in keyvalues) {
                    // Empty field IDs are skipped so they cannot match an entry in assetid_map.
                    if (keysearch!!.isNotEmpty()) {
                        if (assetid_map.containsKey(keysearch)) {
                            //add both of them into the map
                            val value = assetid_map[keysearch] ?: continue
                            new_map_for_certificate[keysearch + "_page" + (page.pageNumber+1) + "_" + list_index] = value
                            new_map_for_certificate["!" + backwardsmapfields[keysearch] + "_page" + (page.pageNumber+1) + "_" + list_index] = value

                        }
                    }
                }
                new_map_for_certificate["UUID_page" + (page.pageNumber+1) + "_" + list_index] = getCustomer_asset_uuid()
                // The page entry is stored back only when certificate_keys exists, so a fresh page
                // map is lost if that document has no keys.
                getDraft_output_map()?.put(this.page.pageNumber.toString(), new_map_for_certificate)
            }
        }
    }


    /**
     * Queries the system settings view with the key [SettingsAssetsDynamicFieldValues, option] and
     * appends one Item per matching document, using its descriptionText, uuid and id as text. Null
     * rows and rows without a document are skipped. Options are appended to the existing list
     * without removing duplicates, and no parent answer filtering happens here, unlike
     * processDependantDropdowns.
     */
    fun addDynamicDropdownOptions(
        assetParams: AssetParams,
        field: Field,
        option: Int
    ) {

        val settings_view = DBHelper.getSystemSettingsView()
        val settings_query = settings_view.createQuery()
        val settings_array_list = ArrayList<Any?>()
        settings_array_list.add(Types.SettingsAssetsDynamicFieldValues.toString())
        settings_array_list.add(option)
        val settings_new_outer_list = ArrayList<Any>()
        settings_new_outer_list.add(settings_array_list)
        settings_query.keys = settings_new_outer_list

        val settings_values_list = settings_query.run()
        if (settings_values_list != null) {
            while (settings_values_list.hasNext()) {
                val settings_row = settings_values_list.next() ?: continue
                val queryDocument = settings_row.document ?: continue
                val vicprops = queryDocument.properties
                val field_value_uuid = vicprops["uuid"] as String

                assetParams.answerOptions!!.add(Item(
                    vicprops["descriptionText"] as String,
                    field_value_uuid,
                    vicprops["id"].toString(),
                    "",
                    ""
                ))
            }
        }
    }

}
