/*
 * Collects the answers from a form of AssetMain field views, validates them and saves them as one
 * customer asset document in the Couchbase Lite database, with local images stored as JPEG
 * attachments. submitAsset walks the form's children, stops at the first visible field that is
 * required but empty or that fails its validation rules, and passes every other visible field to
 * setFieldValues. setFieldValues fills the three per-form-type value lists, assetid_valuemap and
 * attachment_bitmaplist. submitAsset then packs the lists into customerasset_filed_Map and calls
 * saveAsset, which updates or creates the document and records its id in assetDocId.
 * initFieldtypesWithIDvalues should run before submitAsset; otherwise selection fields store their
 * raw value in assetid_valuemap instead of display text.
 */
package com.alnodor.v4.Setup.Assets

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel

import com.alnodor.v4.App
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.Types
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.Validation
import com.alnodor.v4.Setup.Assets.view.AssetDropDown
import com.alnodor.v4.Setup.Assets.view.AssetMain
import com.alnodor.v4.Setup.Assets.view.AssetRadio
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ListParameters
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Document
import com.couchbase.lite.UnsavedRevision

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.regex.Pattern


/**
 * A non-empty customerasset_uuid names the asset to update, except when saving an attached asset,
 * where it becomes the parent of a newly created document.
 */
class   AssetsViewModel(
        application: Application,
        val property_uuid: String,
        val assettype_uuid: String,
        val assetgroup_uuid: String,
        val customerasset_uuid: String) :
    AndroidViewModel(application) {
    /**
     * Rebuilt on every submitAsset call with the keys "assetGroup", "assetType" and "standard",
     * each holding one map per saved field.
     */
    var customerasset_filed_Map = HashMap<String, ArrayList<HashMap<String, Any>>>()
    var standard_values_list = ArrayList<HashMap<String, Any>>()
    var assettype_values_list = ArrayList<HashMap<String, Any>>()
    var assetgroup_values_list = ArrayList<HashMap<String, Any>>()
    /**
     * Question id to the value shown for that answer; submitAsset does not clear it, so entries
     * from earlier submissions remain.
     */
    var assetid_valuemap = HashMap<String, Any?>()
    var assetDocId = ""
    /**
     * Keyed by the local image path, which also yields the attachment name; it is not cleared
     * between submissions either.
     */
    var attachment_bitmaplist = HashMap<String, Bitmap?>()
    /**
     * Filled by initFieldtypesWithIDvalues; calling that twice adds duplicates, which only affects
     * the contains checks.
     */
    val fieldtypes_withIDvalues: ArrayList<String> = ArrayList()

    /**
     * Merges into the revision's existing user properties so keys missing from the map are kept;
     * returning true tells the update call to save the revision.
     */
    private fun applyStandardProperties(standardPropertiesMap: HashMap<String, Any>,
                                        rev: UnsavedRevision): Boolean {
        val properties = rev.userProperties
        properties.putAll(standardPropertiesMap)
        rev.userProperties = properties
        return true
    }

    fun saveAsset(isAttached: Boolean): String {
        // True only when no bitmaps are queued; this is the flag passed on to DBHelper in both
        // branches.
        val attachmentExist = attachment_bitmaplist.size <= 0
        val assetdoc: Document
        val standardPropertiesMap: HashMap<String, Any>
        // Update the existing document only for a non-attached save with a known uuid; every other
        // case creates a new document.
        if (customerasset_uuid != "" && !isAttached) {
            /** update asset */
            assetdoc = App.getDatabase().getExistingDocument(customerasset_uuid)
            standardPropertiesMap = DBHelper.buildSyncMetadata(getApplication(), attachmentExist, false)
        } else {
            /** create asset and save data*/
            assetdoc = App.getDatabase().createDocument()
            standardPropertiesMap = DBHelper.createBaseRecord(getApplication(), Types.CUSTOMERASSET.toString(), attachmentExist, false)
            if (isAttached) {
                // Here customerasset_uuid is the parent's id, while the new document gets its own
                // id below.
                standardPropertiesMap["customerparentasset_uuid"] = customerasset_uuid
            }
        }
        standardPropertiesMap["assettype_uuid"] = assettype_uuid
        standardPropertiesMap["assetgroup_uuid"] = assetgroup_uuid
        // The stored uuid always mirrors the document id, whether the document is new or existing.
        standardPropertiesMap["uuid"] = assetdoc.id
        standardPropertiesMap["property_uuid"] = property_uuid
        standardPropertiesMap["assetfieldvalue_details"] = customerasset_filed_Map

        // #1 save the data
        // #2 save the attachment data
        try {
            // Properties are written first; attachments then go into a second revision made from
            // the saved one, so a failed attachment save leaves the field data in place.
            assetdoc.update { rev -> applyStandardProperties(standardPropertiesMap, rev) }
            if (attachment_bitmaplist.size > 0) {
                val rev = assetdoc.currentRevision.createRevision()
                try {
                    for (entey in attachment_bitmaplist.entries) {
                        val bitmap = attachment_bitmaplist[entey.key]
                        val stream = ByteArrayOutputStream()
                        try {
                            // Compressed at quality 70; a null bitmap throws here, the error is
                            // logged, and the null check below skips that entry.
                            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 70, stream)
                        } catch (e: Exception) {
                            e.message?.let { Log.d("Assetviewmodel", it) }
                        }
                        if (bitmap != null) {
                            val fis: InputStream = ByteArrayInputStream(stream.toByteArray())
                            val mimeType = AttachedFilesListFragment.getMimeTypeFromUrl(entey.key)
                            // Attachment name is the last path segment, e.g.
                            // "/storage/pics/door.jpg" becomes "door.jpg", the same name
                            // setFieldValues stores as the field value.
                            rev.setAttachment(entey.key.split("/").reversed()[0] as String,
                                    mimeType, fis)
                        }
                    }
                } catch (e: Exception) {
                    Log.d("assetviewmodel", "error while update image")
                }

                try {
                    // Set only on the revision that carries attachments.
                    rev.properties.put("shouldProcess", true)
                    rev.save()
                } catch (e: CouchbaseLiteException) {
                    Log.d("UUID", assetdoc.id)
                }
            }
        } catch (e: CouchbaseLiteException) {
            // Save failures are only logged; the document id is still recorded and returned.
            Log.d("UUID", assetdoc.id)
        }
        assetDocId = assetdoc.id
        return assetdoc.id
    }

    /** Re-saves the asset document with refreshed standard properties */
    fun refreshAssetDocument(){
        // Needs customerasset_uuid to name an existing document; it rewrites only the sync
        // metadata and leaves the field values untouched.
        val doc = App.getDatabase().getExistingDocument(customerasset_uuid)
        val standardPropertiesMap = DBHelper.buildSyncMetadata(getApplication(), true,true)
        doc.update { rev -> applyStandardPropertiesHolder(standardPropertiesMap,rev) }
        assetDocId = doc.id
    }

    /**
     * Same merge-and-save behaviour as applyStandardProperties.
     */
    private fun applyStandardPropertiesHolder(standardPropertiesMap: HashMap<String, Any>,
                                              rev: UnsavedRevision): Boolean {
        val properties = rev.userProperties
        properties.putAll(standardPropertiesMap)
        rev.userProperties = properties
        return true
    }

    /** Validate the data entered in the form
     * uses for custom validation set in form */
    fun submitAsset(scrollView: ScrollView, parentView: LinearLayout, act: FragmentActivity, isAttached: Boolean): String {
        // Cleared so repeated submissions do not append duplicate field entries.
        standard_values_list.clear()
        assettype_values_list.clear()
        assetgroup_values_list.clear()
        customerasset_filed_Map = HashMap()

        for (i in 0 until parentView.childCount) {
            val child = parentView.getChildAt(i)
            if (child is AssetMain) {
                val assetFieldContainer = child
                val fieldType = assetFieldContainer.assetParams!!.fieldType
                // Section headers carry no answer and are never validated or saved.
                if (fieldType == "section") continue
                val answer = assetFieldContainer.answer
                // Hidden fields are neither checked nor saved, even if marked required.
                if (assetFieldContainer.visibility == View.VISIBLE && answer == "" && assetFieldContainer.assetParams!!.required) {
                    val scrolltoView = assetFieldContainer.scrolltoView
                    // Scrolls the form to the failing field before showing the error.
                    scrolltoView.parent.requestChildFocus(scrolltoView, scrolltoView)
                    Toast.makeText(act, act.getString(R.string.error_all_fields_rquired), Toast.LENGTH_SHORT).show()
                    // An empty return means nothing was saved; callers get a document id only on
                    // success.
                    return ""
                }
                if (assetFieldContainer.visibility == View.VISIBLE) {
                    if (assetFieldContainer.assetParams!!.fieldValidation != null) {
                        // An empty map from validateAnswer means every rule passed.
                        if (validateAnswer(child, assetFieldContainer.assetParams!!.fieldValidation!!, answer).isEmpty()) {
                            setFieldValues(assetFieldContainer)
                        } else {
                            val scrolltoView = assetFieldContainer.scrolltoView
                            scrolltoView.parent.requestChildFocus(scrolltoView, scrolltoView)
                            Toast.makeText(act, act.getString(R.string.error_all_fields_rquired), Toast.LENGTH_SHORT).show()
                            return ""
                        }
                    } else {
                        setFieldValues(assetFieldContainer)
                    }
                }
            }
        }
        customerasset_filed_Map["assetGroup"] = assetgroup_values_list
        customerasset_filed_Map["assetType"] = assettype_values_list
        customerasset_filed_Map["standard"] = standard_values_list
        return saveAsset(isAttached)
    }

    /**
     * Applies the rules in list order and returns at the first failure with a single entry mapping
     * false to its message. Example: a rule minLength "3" with answer "ab" gives {false: "This
     * field can't have less than 3 characters"}. A length rule that is not a number throws
     * NumberFormatException.
     */
    fun validateAnswer(assetMain: AssetMain, fieldValidations: List<Validation>, answer: String): Map<Boolean, String> {
        var result: Boolean
        var errorMessage: String
        val errorMap = HashMap<Boolean, String>()
        val i: Iterator<Validation> = fieldValidations.iterator()
        while (true) {
            if (!i.hasNext()) break
            val value = i.next()
            if (value.id == "minLength") {
                if (answer.length < value.rule!!.toInt()) {
                    result = false
                    errorMessage = "This field can't have less than " + value.rule + " characters"
                    errorMap[result] = errorMessage
                    return errorMap
                }
            }
            if (value.id == "maxLength") {
                if (answer.length > value.rule!!.toInt()) {
                    result = false
                    errorMessage = "This field can't have more than " + value.rule + " characters"
                    errorMap[result] = errorMessage
                    return errorMap
                }
            }
            // Any other rule id with a non-null rule is treated as a regular expression; rules
            // with a null rule are skipped.
            if (value.rule != null && value.id != "minLength" && value.id != "maxLength") {
                val regex = value.rule
                if (!matchesRegex(regex!!, answer)) {
                    result = false
                    errorMessage = "This field is not valid"
                    errorMap[result] = errorMessage
                    return errorMap
                }
            }
        }
        return errorMap
    }

    /**
     * Selection field types whose stored value needs translating to display text in
     * setFieldValues.
     */
    fun initFieldtypesWithIDvalues() {
        fieldtypes_withIDvalues.add("dynamic_dropdown")
        fieldtypes_withIDvalues.add("checkboxlist")
        fieldtypes_withIDvalues.add("radiolist")
        fieldtypes_withIDvalues.add("toggle")
        fieldtypes_withIDvalues.add("dropdownlist")
        fieldtypes_withIDvalues.add("nested_dropdown")
    }

    /**
     * The whole input must match, e.g. "[0-9]+" accepts "123" but rejects "12a"; an invalid
     * pattern throws.
     */
    fun matchesRegex(regular_expression: String, input: String): Boolean {
        val pattern = Pattern.compile(regular_expression)
        val matcher = pattern.matcher(input)
        return matcher.matches()
    }

    /**
     * Builds one map per field holding value, fieldValueId, key and fieldType, and appends it to a
     * list chosen by form_type; fields without a question id are skipped entirely.
     */
    fun setFieldValues(mainAsset: AssetMain) {
        val textViewQuestionID = mainAsset.questionID
        if (textViewQuestionID != null) {
            val fieldValueBinderMap = HashMap<String, Any>()
            val fieldType = mainAsset.assetParams!!.fieldType
            if (fieldType == CHECKBOX_LIST) {
                (mainAsset as AssetRadio).putValue(fieldValueBinderMap)
            } else if (fieldType == IMAGE) {
                // Answers containing "http" are saved as they are and get no attachment; any other
                // answer is taken as a local path whose bitmap is queued for saveAsset.
                if (mainAsset.answer.contains("http")) {
                    fieldValueBinderMap["value"] = mainAsset.answer
                } else {
                    fieldValueBinderMap["value"] = mainAsset.answer.split("/").reversed()[0]
                    attachment_bitmaplist[mainAsset.answer] = mainAsset.assetimgbitmap
                }
            } else if (fieldType == DYNAMIC_DROPDOWN) {
                val assetField = mainAsset as AssetDropDown
                assetid_valuemap[textViewQuestionID] = assetField.answerText
                // Stays empty if the linked document lookup fails or the document has no id.
                fieldValueBinderMap["value"] = ""
                // Without a selected uuid the typed answer is saved as the value.
                if (assetField.answer_Uuid == "") {
                    fieldValueBinderMap["value"] = mainAsset.answer
                } else {
                    try {
                        // use the id of the linked document as value when it has one
                        val docMap = GeneralMethods.getDocumentUserProperties(assetField.answer_Uuid)
                        fieldValueBinderMap["value_uuid"] = assetField.answer_Uuid
                        if (docMap.keys.contains("id")) {
                            fieldValueBinderMap.put("value", docMap["id"].toString())
                            fieldValueBinderMap.remove("value_uuid")
                        }
                    } catch (e: Exception) {
                        Log.d("Assetvm", e.message!!)
                    }
                }
            } else {
                fieldValueBinderMap["value"] = mainAsset.answer
            }
            try {
                // Any exception in this block is caught below, and the map is still added but may
                // lack fieldValueId, key and fieldType.
                val fType = mainAsset.assetParams?.fieldType
                        ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
                var value: String
                val `object` = fieldValueBinderMap["value"]!!
                if (fType != "image") {
                    if (fieldtypes_withIDvalues.contains(fType)) {
                        if (`object` is String) {
                            val selectedId = `object`
                            // Empty selections record nothing; dropdowns and radios use the view's
                            // answer text.
                            if (selectedId != "") if (fType == DROPDOWN_LIST || fType == DYNAMIC_DROPDOWN) {
                                assetid_valuemap[textViewQuestionID] = (mainAsset as AssetDropDown).answerText
                            } else if (fType == RADIO) {
                                assetid_valuemap[textViewQuestionID] = (mainAsset as AssetRadio).answerText
                            } else {
                                try {
                                    // Remaining selection types store a numeric value that is
                                    // looked up as text; a non-numeric value throws and is only
                                    // printed.
                                    value = ListParameters.getAssetTextValue(`object`.toString().toInt())
                                    assetid_valuemap[textViewQuestionID] = value
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Boolean answers such as toggles are recorded as "true" or "false".
                        if (`object` is Boolean) {
                            value = `object`.toString() + ""
                            assetid_valuemap[textViewQuestionID] = value
                        }
                    } else assetid_valuemap[textViewQuestionID] = `object`
                }
                // A missing fieldValueId is stored as an empty string, never as null.
                if (mainAsset.assetParams?.fieldValueId == null) fieldValueBinderMap["fieldValueId"] = "" else fieldValueBinderMap["fieldValueId"] = (mainAsset.assetParams?.fieldValueId.toString())
                fieldValueBinderMap["key"] = mainAsset.questionID ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String" )
                fieldValueBinderMap["fieldType"] = mainAsset.assetParams?.fieldType
                        ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            } catch (e: Exception) {
                Log.d("assetmapvalues", assetid_valuemap[textViewQuestionID].toString())
            }
            // form_type 0 goes to "assetType", 1 to "assetGroup", and any other value to
            // "standard".
            when (mainAsset.assetParams!!.form_type) {
                0 -> assettype_values_list.add(fieldValueBinderMap)
                1 -> assetgroup_values_list.add(fieldValueBinderMap)
                else -> standard_values_list.add(fieldValueBinderMap)
            }
        }
    }

    lateinit var answers_map: LinkedHashMap<String, String>

    override fun onCleared() {
        super.onCleared()
    }
}
