/*
 * Shows a dialog that renders one dynamic certificate page for a customer asset, collects its
 * answers and hands them back through an event. onCreate reads the arguments packed by newInstance
 * and registers with the Otto bus. onViewCreated builds the page's field and section views with
 * FormCreator, and getParentAnswer, fed by Otto Answer events, re-evaluates which dependent
 * questions and sections are shown. Saving runs submitAnswers, which merges values prefilled from
 * the customer asset document with the answers read back from the views, posts a DynamicFormAnswer
 * on the greenrobot EventBus and dismisses. A page with neither fields nor sections is submitted
 * at once without being shown.
 */
package com.alnodor.v4.Setup.Assets

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.alnodor.v4.App
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.OttoEvents.AndroidBusProvider
import com.alnodor.v4.OttoEvents.Answer
import com.alnodor.v4.OttoEvents.DynamicFormAnswer
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.view.standardAssetUUID
import com.alnodor.v4.Setup.DynamicCertificates.FormCreator
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader
import com.alnodor.v4.common.BaseDialogFragment
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Document
import com.couchbase.lite.QueryEnumerator
import com.squareup.otto.Subscribe
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID

class CertificateSpecificAssetFields : BaseDialogFragment() {
    /**
     * Fields whose answers submitAnswers reads back, matched to views in the layout by each
     * field's questionID used as the view tag; filled from the dynamic_fields argument in
     * onCreate.
     */
    var dynamic_fields: ArrayList<Field>? = null
    /**
     * Set in onViewCreated from the dynamic_page argument. Its pageNumber is zero-based here, so
     * output keys and FormCreator calls use pageNumber + 1; for example, page 0 gives the page1
     * suffix. It must be set before submitAnswers or either toolbar handler runs.
     */
    lateinit var dynamic_page: Page
    /**
     * Draft answers keyed by the page number as a string, each value being that page's answer map.
     * onCreate replaces it with the draft_map argument, which leaves it null when newInstance got
     * no map.
     */
    internal var draft_output_map: HashMap<String?, Any?>? = HashMap()
    /**
     * Customer asset document whose assetfieldvalue_details prefill the answers and whose id is
     * stored under the UUID answer key.
     */
    internal var customerasset_uuid: String? = null
    /**
     * Maps certificate key name to asset field key. It is loaded from the client's certificatekeys
     * document in submitAnswers, and its values decide which asset fields are copied into the
     * answers.
     */
    var certficate_keymap: HashMap<String, String> = HashMap()
    var job_uuid: String = ""
    var draft_certificate_uuid: String = ""
    var pageView: PageView? = null
    /**
     * Set in onViewCreated when the page has no fields or no sections respectively; both being
     * true makes the dialog submit and close without showing the form.
     */
    var noFields: Boolean = false
    var noSections: Boolean = false

    /**
     * Looks up the description text for an asset value id by querying the system settings view
     * with the compound key ["AssetValuesForCerts", id]. Rows without a document or properties are
     * skipped. When several rows match, the last one's descriptionText wins, and with no rows the
     * result is an empty string. Callers in submitAnswers wrap it in try/catch and fall back to an
     * empty string.
     */
    fun getAssetDescription(assetvaluesId: Int): String {
        val view = DBHelper.getSystemSettingsView()
        val query = view.createQuery()
        val options: MutableList<Any> = ArrayList()
        options.add("AssetValuesForCerts")
        options.add(assetvaluesId)
        val keys: MutableList<Any?> = ArrayList()
        keys.add(options)
        // Setting keys limits the query to rows whose key equals this one compound key.
        query.keys = keys
        var result: QueryEnumerator? = null
        try {
            result = query.run()
        } catch (e: CouchbaseLiteException) {
            e.printStackTrace()
        }
        Log.d("cquery", ".")
        var description = ""
        while (result!!.hasNext()) {
            Log.d("cquery", "1")
            val row = result.next()
            val doc: Document = row.document ?: continue
            val prop = doc.properties ?: continue
            description = prop["descriptionText"] as String
        }
        return description
    }


    /**
     * Builds the answer map for the current page and posts it. The map is the draft's existing
     * entry for this page when there is one, so answers are written into that draft map; otherwise
     * it is a new map. Asset values are copied in only when the draft had no entry for the page,
     * so a saved draft is not overwritten by asset data. View answers are added afterwards and
     * overwrite prefilled keys that share a question id.
     */
    fun submitAnswers() {
        val sharedprefs = GeneralMethods.getPreferenceString(context, "clientId")
        // The certificate key mapping is stored per client, in a document whose id ends with the
        // clientId preference.
        val doc = App.getDatabase().getDocument("certificatekeys_" + sharedprefs)
        // The page number as a string selects the draft entry; the cast expects that entry to be a
        // string-to-string map.
        val mapOfAnswers = draft_output_map?.get(dynamic_page.pageNumber.toString()) as HashMap<String, String>? ?: HashMap()
        val prop = doc.properties
        // Without the certificate keys document, no asset values are prefilled and no index_number
        // is set; view answers are still collected and posted.
        if (prop != null) {
            certficate_keymap = prop["certificate_keys"] as HashMap<String, String>
            val args = arguments
            val listIndex = args!!.getInt("list_index")
            // Records which list entry, taken from the list_index argument, this answer belongs
            // to.
            mapOfAnswers["index_number"] = listIndex.toString()

            val mappedKeys: MutableList<String?> = ArrayList()
            val applianceModel = certficate_keymap["applianceModel"]
            if (applianceModel != null) {
                mappedKeys.add(applianceModel)
            }
            val applianceMake = certficate_keymap["applianceMake"]
            if (applianceMake != null) {
                mappedKeys.add(applianceMake)
            }
            val applianceFuel = certficate_keymap["applianceFuel"]
            if (applianceFuel != null) {
                mappedKeys.add(applianceFuel)
            }
            val applianceType = certficate_keymap["applianceType"]
            if (applianceType != null) {
                mappedKeys.add(applianceType)
            }

            val standardAssetProperties = GeneralMethods.getDocumentUserProperties(standardAssetUUID)
            val visibleMap: Map<String?, Any?>?
            if (standardAssetProperties != null) {
                if (standardAssetProperties["visible_keys"] != null) {
                    visibleMap = standardAssetProperties["visible_keys"] as Map<String?, Any?>?
                    val entryMapg: Set<*>? = visibleMap!!.entries
                    for (e in entryMapg!!) {
                        if (e is Map.Entry<*, *>) {
                            val key = e.key as String
                            mappedKeys.add(key)
                        }
                    }
                }
            }
            // Prefill runs only for a page that has no draft entry yet. The three asset sections
            // are processed in the order assetType, assetGroup, standard, so a later section
            // overwrites an earlier one's value for the same output key.
            if (draft_output_map?.get(dynamic_page.pageNumber.toString()) == null) {
                val assetProperties = GeneralMethods.getDocumentUserProperties(customerasset_uuid)
                val fieldMap = assetProperties!!["assetfieldvalue_details"] as Map<String?, Any?>
                // Field types whose stored value is an id that has to be resolved to its description
                val formTypeExceptions: MutableList<String?> = ArrayList()
                formTypeExceptions.add("dynamic_dropdown")
                formTypeExceptions.add("checkboxlist")
                formTypeExceptions.add("toggle")
                formTypeExceptions.add("dropdownlist")
                formTypeExceptions.add("nested_dropdown")
                // An asset field is copied only if its key equals one of the asset field keys
                // named in the certificate key mapping.
                val formDisplayExceptions: MutableList<Any?>? = ArrayList(certficate_keymap.values)
                // Certificate key value -> certificate key name
                val formExceptionsMap: MutableMap<Any?, String?> = LinkedHashMap()
                // Inverts the mapping so the certificate key name can be recovered from an asset
                // field key for the output key prefixed with !. If two names map to the same field
                // key, the one iterated later wins.
                for ((key, value) in certficate_keymap) {
                    formExceptionsMap[value] = key
                }
                // The standard section is read unconditionally, while assetType and assetGroup are
                // optional and skipped when absent.
                val standardArrays = fieldMap["standard"] as ArrayList<Map<String, String>>
                val assettypeArrays: ArrayList<Map<String, String>>
                val groupArrays: ArrayList<Map<String, String>>
                if (fieldMap["assetType"] != null) {
                    assettypeArrays = fieldMap["assetType"] as ArrayList<Map<String, String>>
                    val size = assettypeArrays.size
                    if (size > 0) {
                        var i = 0
                        while (i < size) {
                            val typeField = assettypeArrays[i]
                            if (typeField["value"] != null) {
                                val key = typeField["key"]
                                if (formDisplayExceptions!!.contains(key)) {
                                    val formType = typeField["fieldType"] as String
                                    var text: String
                                    // Id-valued field types are resolved to descriptions, so a
                                    // value of "12" becomes the descriptionText stored for id 12.
                                    // A blank value, or one that fails toInt or the lookup, gives
                                    // an empty string. Other field types copy the value as it is.
                                    if (formTypeExceptions.contains(formType)) {
                                        if (typeField["value"] != null && typeField["value"] != "") {
                                            try {
                                                text = getAssetDescription(typeField["value"]?.toString()?.toInt()!!)
                                            } catch (e: Exception) {
                                                text = ""
                                            }
                                        } else {
                                            text = ""
                                        }
                                    } else {
                                        text = typeField["value"] as String
                                    }
                                    // Each value is stored twice: under the asset field key and
                                    // under the certificate key name prefixed with !, both
                                    // suffixed with the one-based page and the list index. For
                                    // example, key k1 mapped from applianceMake on page 0 with
                                    // listIndex 2 gives k1_page1_2 and !applianceMake_page1_2.
                                    mapOfAnswers["${typeField["key"]}_page${dynamic_page.pageNumber + 1}_$listIndex"] =
                                        text
                                    mapOfAnswers["!${formExceptionsMap[key]}_page${dynamic_page.pageNumber + 1}_$listIndex"] =
                                        text
                                }
                            }
                            i++
                        }
                    }
                }
                if (fieldMap["assetGroup"] != null) {
                    groupArrays = fieldMap["assetGroup"] as ArrayList<Map<String, String>>
                    val size = groupArrays.size
                    if (size > 0) {
                        var i = 0
                        while (i < size) {

                            val groupObject = groupArrays[i]
                            if (groupObject["value"] != null) {
                                val key = groupObject["key"]
                                if (formDisplayExceptions!!.contains(key)) {

                                    val formType = groupObject["fieldType"] as String
                                    var text: String
                                    if (formTypeExceptions.contains(formType)) {
                                        if (groupObject["value"] != null && groupObject["value"] != "") {
                                            // In the asset group, values of the RADIO or CHECKBOX
                                            // field types are copied raw instead of being looked
                                            // up.
                                            if (formType == RADIO || formType == CHECKBOX) {

                                                text = groupObject["value"].toString()
                                            } else {
                                                try {
                                                    text = getAssetDescription(groupObject["value"]?.toString()?.toInt()!!)
                                                } catch (e: Exception) {
                                                    com.couchbase.lite.util.Log.d("Numberform", e.message)
                                                    text = ""
                                                }
                                            }
                                        } else {
                                            text = ""
                                        }
                                    } else {

                                        text = groupObject["value"] as String
                                    }
                                    mapOfAnswers["${groupObject["key"]}_page${dynamic_page.pageNumber + 1}_$listIndex"] =
                                        text
                                    mapOfAnswers["!${formExceptionsMap[key]}_page${dynamic_page.pageNumber + 1}_$listIndex"] =
                                        text

                                }
                            }
                            i++
                        }
                    }
                }

                val size = standardArrays.size
                if (size > 0) {
                    var i = 0
                    while (i < size) {
                        val standardField = standardArrays[i]
                        if (standardField["value"] != null) {
                            val key = standardField["key"]
                            if (formDisplayExceptions!!.contains(key)) {
                                val formType = standardField["fieldType"] as String
                                var text: String
                                if (formTypeExceptions.contains(formType)) {
                                    if (standardField["value"] != null && standardField["value"] != "") {
                                        // In the standard section, only CHECKBOX values bypass the
                                        // description lookup.
                                        if (formType == CHECKBOX) { //checkboxes put straight in
                                            text = standardField["value"].toString()
                                        } else {
                                            // Starts empty so that a failed parse or lookup, which
                                            // is silently ignored, leaves an empty string.
                                            text = ""
                                            try {
                                                text =
                                                    getAssetDescription(standardField["value"]?.toString()?.toInt()!!)
                                            } catch (ignored: Exception) {

                                            }
                                        }
                                    } else {
                                        text = ""
                                    }
                                } else {
                                    text = standardField["value"] as String
                                }
                                mapOfAnswers["${standardField["key"]}_page${dynamic_page.pageNumber + 1}_$listIndex"] =
                                    text
                                mapOfAnswers["!${formExceptionsMap[key]}_page${dynamic_page.pageNumber + 1}_$listIndex"] =
                                    text
                            }
                        }
                        i++
                    }
                }
            }

            }
        // View answers come from the form views whose tag equals the question id; a field whose
        // view is not found adds nothing.
        if (dynamic_fields != null) {
            for (f in dynamic_fields!!) {
                val ansView = view!!.findViewById<LinearLayout>(R.id.linearlayout)!!
                    .findViewWithTag<MyFormView>(f.questionID)
                if (ansView != null) {
                    mapOfAnswers[f.questionID] = ansView.answer
                    // For measurement inputs the unit is stored under questionID_measurementunit,
                    // but only when the field defines at least one measurement.
                    if (ansView.formParams.fieldType == "Input with measurements") {
                        val measureQ = ansView as InputMeasureQuestion
                        if (f.allMeasurements !== null && f.allMeasurements.size != 0) {
                            mapOfAnswers[f.questionID + "_measurementunit"] =
                                measureQ.measurementUnit
                        }
                    }

                }
            }
        }
        // The asset id is added after all other answers, so it replaces any earlier value under
        // UUID.
        if (customerasset_uuid != null) {
            mapOfAnswers["UUID"] = customerasset_uuid!!
        }
        // Hides the soft keyboard before the dialog closes, using the dialog view's window token.
        if (view != null) {
                (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        view!!.windowToken,
                        0
                )
            }
            // Posts the possibly updated draft, a fresh random id, this page's answers, the
            // zero-based page number, the isAdd and list_index arguments, and true. Cancelling
            // posts the same shape with an empty map and false.
            EventBus.getDefault().post(DynamicFormAnswer(draft_output_map, UUID.randomUUID().toString(), mapOfAnswers,
                dynamic_page.pageNumber, arguments!!.getBoolean("isAdd"), arguments!!.getInt("list_index"), true))




            dismiss()

        }

    /**
     * Configures the dialog toolbar from the dialog_save menu and hides the delete item. Save runs
     * submitAnswers; cancel posts a DynamicFormAnswer with an empty answer map and false, then
     * dismisses, so closing through either toolbar item posts an event. Other items are reported
     * as unhandled by returning false. It reads the inflated view, so it has to run after
     * onCreateView, as onViewCreated does.
     */
    fun setupToolbar() {
        view!!.findViewById<Toolbar>(R.id.dialog_toolbar)!!.inflateMenu(R.menu.dialog_save)
        view!!.findViewById<Toolbar>(R.id.dialog_toolbar)!!.menu.findItem(R.id.delete).isVisible = false
        view!!.findViewById<Toolbar>(R.id.dialog_toolbar)!!.title =
            activity?.getString(R.string.certificate_assetfields_title)
        view!!.findViewById<Toolbar>(R.id.dialog_toolbar)!!
            .setOnMenuItemClickListener(object: Toolbar.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.save -> {
                            submitAnswers()
                            return true
                        }
                        R.id.cancel -> {
                            EventBus.getDefault().post(DynamicFormAnswer(draft_output_map, UUID.randomUUID().toString(), HashMap<String, String>(),
                                dynamic_page.pageNumber, arguments!!.getBoolean("isAdd"), arguments!!.getInt("list_index"), false))
                            dismiss()
                            return true
                        }
                    }
                    return false
                }
            })
    }

    /**
     * Otto subscriber for Answer events, active between onCreate and onDestroy. answerObject.text
     * is the tag of the answered view. Each of that view's dependant questions and sections is
     * passed to FormCreator.updateFieldVisibility with the answer id; only questions also get the
     * choices. Any failure is reported by printing the stack trace, and a failure on one dependant
     * question is ignored so the rest still update.
     */
    @Subscribe
    fun getParentAnswer(answerObject: Answer?) {
        if (answerObject == null) return
        else {

            // Events that arrive before the view exists, or after it is gone, are ignored.
            if (view?.findViewById<View?>(R.id.linearlayout) == null) return
            try {
                val myView = view!!.findViewById<LinearLayout>(R.id.linearlayout)!!
                    .findViewWithTag<MyFormView>(answerObject.text)
                // Unlike the FormCreator instances in onViewCreated, this one also receives the
                // draft certificate id.
                val dynFormCreator = FormCreator(activity, job_uuid, draft_certificate_uuid)
                val dependantQuestions = myView.formParams.dependantQuestions
                if (dependantQuestions != null) {
                    for (i in 0 until dependantQuestions.size) {
                        try {
                            val questionView =
                                view!!.findViewById<LinearLayout>(R.id.linearlayout)!!
                                    .findViewWithTag<MyFormView>(dependantQuestions[i])
                            dynFormCreator.updateFieldVisibility(
                                null,
                                view?.findViewById<LinearLayout>(R.id.linearlayout),
                                questionView,
                                answerObject.id,
                                answerObject.choices
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                }
                //go through dependant sections
                val dependantSections = myView.formParams.dependantSections
                if (dependantSections != null) {
                    if (dependantSections.size > 0) {
                        for (i in 0 until dependantSections.size) {
                            val sectionView = view!!.findViewById<LinearLayout>(R.id.linearlayout)!!
                                .findViewWithTag<MyFormView>(dependantSections[i])

                            // Sections are updated with null choices, so only the answer id drives
                            // their visibility.
                            dynFormCreator.updateFieldVisibility(
                                    null,
                                    view?.findViewById<LinearLayout>(R.id.linearlayout),
                                    sectionView,
                                    answerObject.id,
                                    null
                            )


                            // Give every field of that section the section view's visibility

                            val parent = view?.findViewById<PageView?>(R.id.linearlayout)
                            // Only direct children of the layout are checked, and section ids are
                            // compared by reference. A section that is INVISIBLE rather than GONE
                            // makes its fields VISIBLE.
                            if (parent !=null)
                            for (j in 0 until parent.childCount) {
                                if (parent.getChildAt(j) is MyFormView) {
                                    val childView = parent.getChildAt(j) as MyFormView
                                    if (childView.formParams.section_id === sectionView.formParams.section_id) {
                                        if (sectionView.visibility == View.GONE) {
                                            childView.visibility = View.GONE
                                        } else {
                                            childView.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the arguments into fields before any view exists. draft_certificate_uuid must be
     * present, while a missing job_uuid becomes an empty string. Registering with the Otto bus
     * here, paired with unregistering in onDestroy, lets getParentAnswer receive answers for the
     * dialog's whole lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getSerializable yields null when newInstance had no draft map, which replaces the
            // empty default map with null.
            draft_output_map = arguments!!.getSerializable("draft_map") as LinkedHashMap<String?, Any?>?
            customerasset_uuid = arguments!!.getString("customerasset_uuid")
            job_uuid = arguments!!.getString("job_uuid") ?: ""
            dynamic_fields = arguments!!.getParcelableArrayList("dynamic_fields")
            draft_certificate_uuid = arguments!!.getString("draft_certificate_uuid")!!
        }
        AndroidBusProvider.getInstance().register(this)
    }

    override fun onDestroy() {
        AndroidBusProvider.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.certassetsfields, container, false)
    }

    /**
     * Builds the form. Fields attached directly to the page go into the layout, and section fields
     * go into pageView with a header per named section. pageView is then appended after the direct
     * fields. Field keys use the one-based page number, and list_index is passed to FormCreator
     * only when it is not -1. Finally, applyDependencyVisibility sets the initial visibility of
     * dependent questions across the layout and pageView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageView = PageView(activity)
        // The toolbar is wired before dynamic_page is read; its handlers use dynamic_page only
        // when an item is clicked.
        setupToolbar()
        dynamic_page = arguments!!.getParcelable("dynamic_page")!!
        if (dynamic_page != null) {
            if (dynamic_page.fields != null) {
                if (dynamic_page.fields.size > 0) {
                    val dynFormCreator = FormCreator(activity, job_uuid)
                    if (arguments!!.getInt("list_index") != -1) {
                        dynFormCreator.list_index = arguments!!.getInt("list_index")
                    }
                    dynFormCreator.addFieldViews(
                        dynamic_page.fields,
                        view.findViewById(R.id.linearlayout),
                        dynamic_page.pageNumber + 1,
                        "",
                        draft_output_map
                    )
                } else {
                    noFields = true
                }
            } else {
                noFields = true
            }
            val dynFormCreator = FormCreator(activity, job_uuid)
        // Each section's fields are added with its sectionID. A section without a name gets no
        // header view but still gets its fields.
        if (dynamic_page.sections != null && dynamic_page.sections.size > 0) {
                for (s in dynamic_page.sections) {
                    val myView = dynFormCreator.buildSectionParams(s, 1)
                    val sectionHeader = SectionHeader(activity, myView)
                    sectionHeader.setText(s.sectionName)
                    if (DBHelper.nullToEmpty(s.sectionName) != "") {
                        pageView!!.addView(sectionHeader)
                    }
                    if (arguments!!.getInt("list_index") != -1) {
                        dynFormCreator.list_index = arguments!!.getInt("list_index")
                    }
                    dynFormCreator.addFieldViews(
                        s.fields,
                        pageView,
                        dynamic_page.pageNumber + 1,
                        s.sectionID,
                        draft_output_map
                    )
                }
            } else {
                noSections = true
            }
            // With nothing to show, the answers are submitted straight away, so asset prefill
            // values still reach the receiver without any user input.
            if (noSections && noFields) {
                submitAnswers()
                dismiss()
            return
            }
            view.findViewById<LinearLayout>(R.id.linearlayout)!!.addView(pageView)
            dynFormCreator.applyDependencyVisibility(
                null,
                view.findViewById(R.id.linearlayout),
                dynamic_page.pageNumber + 1,
                pageView
            )
        }
    }


    companion object {
        /**
         * Packs every value the dialog needs into its arguments. The draft map is stored only when
         * it is not null, so onCreate then finds none. A list_index of -1 means FormCreator is not
         * given a list index.
         */
        fun newInstance(draft_certificate_uuid: String, job_uuid: String, uuid: String, dynamic_page: Page, dynamic_fields: ArrayList<Field>, isAdd: Boolean, list_index: Int, draftOutputMap: LinkedHashMap<String?, Any?>?, asset_uuid: String, standard_asset_uuid: String, assettype_uuid: String): CertificateSpecificAssetFields {
            val frag = CertificateSpecificAssetFields()
            val args =
                Bundle()
            args.putString("draft_certificate_uuid", draft_certificate_uuid)
            args.putString("job_uuid", job_uuid)
            args.putString("customerasset_uuid", asset_uuid)
            args.putString("standard_asset_uuid", standard_asset_uuid)
            args.putString("assettype_uuid", assettype_uuid)
            args.putString("uuid", uuid)
            args.putParcelable("dynamic_page", dynamic_page)
            args.putParcelableArrayList("dynamic_fields", dynamic_fields)
            args.putBoolean("isAdd", isAdd)
            if (draftOutputMap != null) {
                args.putSerializable("draft_map", draftOutputMap)
            }
            args.putInt("list_index", list_index)
            frag.arguments = args
            return frag
        }
    }
}
