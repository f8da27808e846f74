/*
 * Shows a customer asset's saved field answers in form views built from up to three form
 * definitions. onCreate reads the ids from the arguments, and onViewCreated loads the asset
 * document, splits its saved answers into standard, asset-type and asset-group lists, and starts
 * loader 12. The loader's background method resolves the asset group, merges the answers into
 * hashmap_values and builds a new cardLinearLayout through loadAsset, buildAssetForm and
 * addFieldView, which also link dropdowns and visibility dependencies. onLoadFinished attaches
 * that container and swaps the progress view for the content. The edit icon opens an editor
 * activity when the user may update customer assets.
 */
package com.alnodor.v4.Setup.Assets

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import com.google.gson.Gson
import com.alnodor.v4.App
import com.alnodor.v4.Database.Types
import com.alnodor.v4.Permissions.PermissionsHelper
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.Activity.SubAssetAddActivity
import com.alnodor.v4.Setup.Assets.models.Asset
import com.alnodor.v4.Setup.Assets.models.AssetFormRow
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.Field
import com.alnodor.v4.Setup.Assets.view.AssetBarcode
import com.alnodor.v4.Setup.Assets.view.AssetImage
import com.alnodor.v4.Setup.Assets.view.AssetMain
import com.alnodor.v4.Setup.Assets.view.AssetRadio
import com.alnodor.v4.Setup.Assets.view.AssetSection
import com.alnodor.v4.Setup.Assets.view.AssetText
import com.alnodor.v4.Setup.Assets.view.getSettingsAssetFormUuid
import com.alnodor.v4.common.BindViewFragment
import com.alnodor.v4.utilities.GeneralMethods
import com.alnodor.v4.views.IconTextView
import com.couchbase.lite.Query
import com.couchbase.lite.util.Log.d
import com.pnikosis.materialishprogress.ProgressWheel
import java.util.TreeMap

/**
 * The loader always delivers null, so every result of a load arrives through this fragment's
 * fields rather than the Query.
 */
class AssetDetailsFragment : BindViewFragment(), LoaderManager.LoaderCallbacks<Query> {

    /**
     * These ids come from the arguments; each is null when its argument is missing, and several
     * are later dereferenced with !!.
     */
    var standard_asset_uuid : String ? = ""
    var customer_asset_uuid :String ? = ""
    /**
     * Not an argument: the loader fills it from the asset type document's related_uuid.
     */
    var assetgroup_uuid :String ? = ""
    var property_uuid :String ? = ""
    var assettype_uuid :String ? = ""
    /**
     * subasset picks the editor activity, and isjobasset hides the edit icon.
     */
    var  subasset:Boolean = false
    var  isjobasset:Boolean = false
    var  customerasset_properties : HashMap<String, Any> = HashMap<String, Any>()
    /**
     * Saved answers keyed by "standard", "assetType" and "assetGroup"; onViewCreated reads each
     * entry back as a list of string maps.
     */
    var answer_map: HashMap<String?, java.util.ArrayList<AssetFormRow?>?> = HashMap<String?, java.util.ArrayList<AssetFormRow?>?>()
    /**
     * Each map carries key (the question id), value, fieldValueId and an optional value_uuid, as
     * getFieldValues reads them.
     */
    var standard_answermap_list: ArrayList<HashMap<String, String>> = ArrayList()
    var assettype_answermap_list: ArrayList<HashMap<String, String>> = ArrayList()
    var assetgroup_answermap_list: ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Maps a questionID to [value, fieldValueId] or [value, fieldValueId, value_uuid].
     * getFieldValues must fill it before any form is built, because buildAssetForm applies answers
     * from it.
     */
    var hashmap_values: HashMap<String?, List<String?>> = HashMap()
    /**
     * Maps a questionID to the params of a field that declares dependencies; addFieldView fills
     * it.
     */
    var fielddependencylist : HashMap<String?,AssetParams> = HashMap()
    /**
     * Flat container for every section header and field view of all loaded forms. Fields are its
     * direct children and are tied to their section only through section_id, and views are found
     * in it by tag.
     */
    var cardLinearLayout: LinearLayout?= null
    /**
     * Wraps cardLinearLayout and is attached to the screen in onLoadFinished.
     */
    var cardView: CardView? = null
    val TAG: String = "AssetsDetails"

    /**
     * Parses one form definition with Gson and builds it. Null data does nothing, and parse errors
     * or build errors that escape are only logged. asset_type becomes each field's form_type: the
     * loader passes 2 for the standard form, 1 for the asset group form and 0 for the asset type
     * form.
     */
    fun loadAsset(data: String?, asset_type: Int) {
        val gson = Gson()
        if (data == null) {
            return
        }
        try {
            val assetForm = gson.fromJson(data, Asset::class.java)
            if (assetForm != null) {
                buildAssetForm(assetForm, asset_type)
            }
        }
        catch (e: Exception) {
            if (e.message != null) {
                Log.d(TAG, e.message!!)
            }
        }

    }

    /**
     * For each non-empty section, adds an AssetSection header and then its field views to
     * cardLinearLayout, and fills in saved answers. It then links dropdowns and dependencies. It
     * runs once per loaded form, so the linking steps each pass over every view added so far,
     * including views from earlier forms.
     */
    fun buildAssetForm(assetForm: Asset, asset_type: Int) {
        if (assetForm.sections == null) {
            return
        }
        try {
            for (section in assetForm.sections!!) {
                if (section == null) {
                    continue
                }
                try {
                    val assetParams = AssetParams()
                    assetParams.questionID = section.sectionID
                    assetParams.dependencyList = section.dependencies
                    assetParams.fieldType = "section"
                    val fields = section.fields
                    if (fields == null || fields.isEmpty()) {
                        continue
                    }
                    // Sections with no fields were skipped above, so no header is added for them.
                    val assetSection = AssetSection(requireContext(), assetParams)
                    if (section.title != null) {
                        assetSection!!.setText(section.title!!)
                    }
                    if (fields!!.size > 0) {
                        cardLinearLayout!!.addView(assetSection)

                        // For each row, the fields nested in its columns are added first and the
                        // row itself last, so a row's column fields appear above it.
                        for (row  in fields!!) {
                            if (row != null) {
                                val columns = row.columns
                                if(columns !=null) {
                                    for (fieldColumn in columns) {
                                        if (fieldColumn == null) {
                                            continue
                                        }
                                        val field = fieldColumn.fields
                                        if (field != null) {
                                            for (rowfield in field) {
                                                addFieldView(rowfield,asset_type,assetSection)
                                            }
                                        }
                                    }
                                }
                            }
                            addFieldView(row,asset_type,assetSection)
                            // Apply the stored answers to every field view added so far
                            for (x in 0..cardLinearLayout!!.childCount -1) {
                                if (cardLinearLayout!!.getChildAt(x) is AssetMain) {
                                    val main = cardLinearLayout!!.getChildAt(x) as AssetMain
                                    if (hashmap_values.keys.contains(main.assetParams!!.questionID)) {
                                        // Example: ["Red", "7"] sets fieldanswer "Red" and
                                        // fieldValueId "7"; with ["Red", "7", "u1"] the third item
                                        // replaces fieldanswer, so setAnswer gets "u1". This pass
                                        // repeats after every row, so earlier views get the same
                                        // answer set again.
                                        main.assetParams!!.fieldanswer = hashmap_values[main.assetParams!!.questionID]?.get(0)
                                        main.assetParams!!.fieldValueId = hashmap_values[main.assetParams!!.questionID]?.get(1)
                                        if(hashmap_values[main.assetParams!!.questionID]?.size == 3) {
                                            main.assetParams!!.fieldanswer = hashmap_values[main.assetParams!!.questionID]?.get(2)
                                        }
                                        if(main.assetParams!!.fieldType == IMAGE) {
                                           Log.d("","")
                                           }
                                        // fieldanswer must be a non-null String here; otherwise
                                        // the cast throws and the catch below drops the remaining
                                        // rows of this section.
                                        main.setAnswer(main.assetParams!!.fieldanswer as String)
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // A null message makes the elvis operator continue to the next section without
                    // logging.
                    Log.d("$TAG assetform", ex.message ?: continue)
                }
            }
        } catch (ex: Exception) {
            if (ex.message != null) {
                Log.d(TAG, ex!!.message!!)
            }
        }
        try {
            // Dropdown links are made before dependencies. linkDependencies has no try around it,
            // so its exceptions leave this method.
            linkDynamicDropdowns()
        } catch (ex: Exception) {
            d(TAG, ex.message)
        }
        linkDependencies()
    }

    /**
     * Reads the assetfields string from the settings form document. A missing or non-string value
     * is logged and null is returned, which loadAsset then ignores.
     */
    fun getAssetFieldsJson(uuid: String): String? {
        val doc = App.getDatabase().getDocument(uuid)
        if (doc != null) {
            try {
                val docProps = doc.properties
                return docProps["assetfields"] as String
            } catch (ex: Exception) {
                d(TAG, ex.message)
            }
        }
        return null
    }

    /**
     * Returns the document's value property as a String. There is no catch here, so a value that
     * is not a String throws to the caller.
     */
    fun getDocumentValue(uuid: String): String? {
        val doc = App.getDatabase().getDocument(uuid)
        return if (doc == null) null else {
            doc.properties["value"] as String
        }
    }

    /**
     * The loader is used only for its background thread: loadInBackground builds all views into
     * this fragment's fields and always returns null, and forceLoad starts it at once.
     */
    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Query> {
        val loader: AsyncTaskLoader<Query> = object : AsyncTaskLoader<Query>(requireActivity()) {
            override fun loadInBackground(): Query? {
                val properties = GeneralMethods.getDocumentUserProperties(assettype_uuid)
                // The asset group is found through the asset type document's related_uuid. The
                // group's and the type's descriptionText fill the header, and both must be Strings
                // or the casts throw.
                assetgroup_uuid = properties["related_uuid"] as String
                val groupDetails = GeneralMethods.getDocumentUserProperties(assetgroup_uuid)
                val groupText = groupDetails["descriptionText"] as String
                val typeText = properties["descriptionText"] as String
                val rootView = requireView()
                // Header text is posted to the view's message queue because this code runs off the
                // main thread.
                rootView.post {
                    rootView.findViewById<TextView>(R.id.groupView)!!.text = groupText
                    rootView.findViewById<TextView>(R.id.typeView)!!.text = typeText
                }
                // Must come before the loadAsset calls, because buildAssetForm applies answers
                // from hashmap_values as it builds.
                getFieldValues()
                // A fresh container is made on each run; margins given to LayoutParams are in
                // pixels.
                cardLinearLayout = LinearLayout(activity)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(0, 0, 0, 10)
                lp.leftMargin = 0
                cardLinearLayout!!.layoutParams = lp
                cardLinearLayout!!.orientation = LinearLayout.VERTICAL
                val cardlp =LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                cardlp.setMargins(16, 16, 16, 16)
                cardView = CardView(requireActivity())
                cardView!!.layoutParams = cardlp
                //standard asset
                if (standard_asset_uuid!!.isNotEmpty() && standard_answermap_list.size != 0) {
                    val sa = getDocumentValue(standard_asset_uuid!!)
                    loadAsset(sa, 2)
                }

                //assetgroup asset
                val assetgroupFormUuid = getSettingsAssetFormUuid(assetgroup_uuid)
                // An empty form uuid means this level has no form; a null from
                // getSettingsAssetFormUuid throws at the !!.
                if (!assetgroupFormUuid!!.isEmpty()) {
                    val assetgroupfields = getAssetFieldsJson(assetgroupFormUuid)
                    loadAsset(assetgroupfields, 1)
                }
                //assettype asset
                val formUuid = getSettingsAssetFormUuid(assettype_uuid)
                if (!formUuid!!.isEmpty()) {
                    val fields = getAssetFieldsJson(formUuid)
                    loadAsset(fields, 0)
                }
                return null
            }
        }
        loader.forceLoad()
        return loader
    }

    /**
     * Runs on the main thread after loadInBackground and attaches the built card to parentView.
     * Attach errors are logged, and the content is shown either way.
     */
    override fun onLoadFinished(loader: Loader<Query>, data: Query?) {
        try {
            cardView!!.addView(cardLinearLayout)
            requireView().findViewById<LinearLayout>(R.id.parentView)!!.addView(cardView)
        }
        catch(ex :Exception){
            if (ex.message != null) {
                Log.d(TAG, ex!!.message!!)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.parentView)!!.visibility=View.VISIBLE
        requireView().findViewById<CardView>(R.id.assetCardview)!!.visibility=View.VISIBLE
        Log.d(TAG, "finished")
        // Destroying loader 12 means a later initLoader with the same id starts a new load instead
        // of redelivering this one.
        loaderManager.destroyLoader(12)
    }

    /**
     * Decides whether the view tagged event.child_questionID is shown. Each entry of its
     * dependencyList is checked against the current answer of the view tagged with that entry's
     * questionID, and both lookups must find a view or the dereference throws. status starts
     * false, so a view with no dependencies is hidden.
     */
    fun onVisibilityChanged(event: AssetVisibilityEvent) {
        var status = false
        val view = cardLinearLayout!!.findViewWithTag<AssetMain>(event.child_questionID)
        val dependencies = view.assetParams!!.dependencyList
        if (dependencies != null && dependencies.size > 0) {
            outer@ for (dependency in dependencies) {
                val dependancyView = cardLinearLayout!!.findViewWithTag<AssetMain>(dependency!!["questionID"])
                val hashMap = HashMap<String, Any>()
                hashMap["questionID"] = dependancyView.assetParams!!.questionID.toString()
                // A String answer must equal the controlling view's answer exactly; a match moves
                // on, and a mismatch hides the view and stops. Example: {questionID: "q1", answer:
                // "Yes"} passes only while q1 answers "Yes".
                if (dependency["answer"] is String) {
                    val answer = dependancyView.answer
                    hashMap["answer"] = dependency["answer"].toString()
                    if (answer != hashMap["answer"]) {
                        status = false
                        break
                    }
                    status = true
                }
                // A list answer passes when the controlling answer is one of the listed values,
                // e.g. ["A", "B"] passes for "B". An answer of any other type leaves status
                // unchanged.
                if (dependency["answer"] is java.util.ArrayList<*>) {
                    val answer = dependency["answer"] as java.util.ArrayList<String>
                    if (dependancyView is AssetRadio) {
                        val doDependanciesExists = dependancyView!!.list_of_answers
                        if (doDependanciesExists.size == 0) {
                            status = false
                            break
                        }
                        // With more than one dependency, any checked radio option found in the
                        // allowed list satisfies this entry. With a single dependency only the
                        // first checked option is compared before leaving the outer loop. An empty
                        // checked list is an unmet dependency and stops the loop.
                        for (checkedanswers in doDependanciesExists) {
                            if (answer.contains(checkedanswers)) {
                                status = true
                                if ((dependencies.size > 1) == true)
                                    break
                                break@outer
                            }
                            else{
                                status = false
                                if ((dependencies.size > 1) == true)
                                   continue
                                break@outer
                            }
                        }
                    } else {
                        // When a non-radio list matches and there are several dependencies, the
                        // loop goes on to the next one and skips the check below; with one
                        // dependency it stops with status true.
                        if (answer.contains(dependancyView.answer)) {
                            status = true
                            if ((dependencies.size > 1) == true)
                                continue
                            break
                        } else status = false
                    }
                }
                // Any failed dependency ends the loop, so every checked entry must pass for the
                // view to show.
                if (!status) break
            }
        }
        if (status) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
        // A section's result is copied to every field whose section_id equals the section's
        // questionID, which overwrites any visibility those fields got earlier.
        if (view is AssetSection) {
            for (x in 0..cardLinearLayout!!.childCount -1) {
                if (cardLinearLayout!!.getChildAt(x) is AssetMain) {
                    val v = cardLinearLayout!!.getChildAt(x) as AssetMain
                    if (v.assetParams!!.section_id == (view as AssetSection).assetParams_.questionID) {
                        if (status) {
                            v.visibility = View.VISIBLE
                        } else {
                            v.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * The first pass inverts each dependency: an entry {questionID, answer} in a view's
     * dependencyList is stored on the named view as {the dependent's questionID, answer}, unless
     * an equal map is already there. Example: q2 depending on {q1, "Yes"} adds {q2, "Yes"} to q1's
     * visibilityDependancyQuestions. The second pass evaluates each stored dependent once to set
     * its starting visibility.
     */
    fun linkDependencies() {
        for (x in 0..cardLinearLayout!!.childCount -1) {
            if (cardLinearLayout!!.getChildAt(x) is AssetMain) {
                val v = cardLinearLayout!!.getChildAt(x) as AssetMain
                val dependencies = v.assetParams!!.dependencyList
                if (dependencies != null && dependencies.size > 0) {
                    for(dependency in dependencies) {
                        // The named view must exist in cardLinearLayout or the dereference throws;
                        // it may come from an earlier form, since all forms share one container.
                        val dependancyView = cardLinearLayout!!.findViewWithTag<AssetMain>(dependency!!["questionID"])
                        val parentMap = HashMap<String, Any>()
                        parentMap.put("questionID", v.assetParams!!.questionID.toString())
                        if (dependency["answer"] is String) {
                            parentMap.put("answer", dependency["answer"].toString())
                        }
                        if (dependency["answer"] is java.util.ArrayList<*>) {
                            parentMap.put("answer", dependency["answer"] as java.util.ArrayList<*>)
                        }
                        if (!dependancyView.assetParams!!.visibilityDependancyQuestions.contains(parentMap)) {
                            dependancyView.assetParams!!.visibilityDependancyQuestions.add(parentMap)
                        }
                    }
                }
            }
        }

        for (x in 0..cardLinearLayout!!.childCount -1) {
            if (cardLinearLayout!!.getChildAt(x) is AssetMain) {
                val v = cardLinearLayout!!.getChildAt(x) as AssetMain
                val dependencies = v.assetParams!!.visibilityDependancyQuestions
                if (dependencies.size > 0) {
                    for (dependency in dependencies) {
                        // Passes the stored dependent's id together with this view's id to
                        // onVisibilityChanged.
                        var questionID = dependency?.get("questionID") as String?
                        onVisibilityChanged(AssetVisibilityEvent(questionID!!, v.assetParams!!.questionID!!))
                    }

                }
            }
        }
    }

    /**
     * For each dynamic dropdown that names a parent question, adds the dropdown's questionID to
     * the parent view's dependantQuestions. A parent that is missing or has a null questionID is
     * skipped.
     */
    fun linkDynamicDropdowns() {
        for (x in 0..cardLinearLayout!!.childCount -1) {
            if (cardLinearLayout!!.getChildAt(x) is AssetMain) {
                val v = cardLinearLayout!!.getChildAt(x) as AssetMain
                if (v.assetParams!!.fieldType == DYNAMIC_DROPDOWN) {
                    if (v.assetParams!!.parentDropDownQuestionUUID.isNotEmpty()) {
                        val parentQuestion = cardLinearLayout!!.findViewWithTag<AssetText?>(v.assetParams!!.parentDropDownQuestionUUID)
                        if (parentQuestion != null && parentQuestion.questionID != null) {
                            parentQuestion.assetParams!!.dependantQuestions?.add(v.questionID as String)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies one Field into a new AssetParams tied to section myview and to the form type. It then
     * appends an AssetImage, AssetBarcode or AssetText to cardLinearLayout, chosen by field.type.
     * Any exception, such as a null type or a non-numeric selectedOption, is logged and the field
     * gets no view.
     */
    fun addFieldView(field: Field?,asset_type:Int, myview: AssetSection) {
        if(field !=null) {
            try {
                val assetParams = AssetParams()
                assetParams.questionID = field.questionID
                assetParams.questionText = field.fieldLabel
                assetParams.fieldType = field.type
                assetParams.typetext = field.typeText
                assetParams.required = false
                assetParams.section_id = myview.questionID
                assetParams.form_type = asset_type
                assetParams.field = field
                // A field with items becomes an option list, and a number field with items is
                // retyped to INPUT_MEASUREMENT on the Field itself. assetParams.fieldType was
                // copied above, so it keeps NUMBER, while the view constructor below gets the new
                // type.
                if (field.items != null && !field.items!!.isEmpty()) {
                    assetParams.answerOptions = field!!.items
                    assetParams.constantValue = false
                    if(field.type.equals(NUMBER)){
                        field.type = INPUT_MEASUREMENT
                    }
                }
                var dependencies = field.dependencies
                if (dependencies != null && !dependencies.isEmpty()) {
                    assetParams.dependencyList = dependencies
                    // Keyed by questionID, so a later field with the same id replaces the entry.
                    fielddependencylist.put(field.questionID,assetParams)
                }
                var defaultAnswer = field.defaultValue
                if (defaultAnswer != null) {
                    assetParams.defaultAnswer = defaultAnswer
                }

                val items = field.items
                if (items != null && !items.isEmpty()) {
                    assetParams.answerOptions = items!!
                    assetParams.constantValue = false
                    if(field.type.equals(NUMBER)){
                        field.type = INPUT_MEASUREMENT
                    }
                }
                // Only a dynamic dropdown with a selectedOption gets a selectedOptionID and a
                // parent. The parent is the questionID of the first valueDependencies entry, later
                // entries are ignored, and toInt throws on non-numeric text.
                if (field.type == DYNAMIC_DROPDOWN) {
                    if (field.selectedOption != null) {
                        assetParams.selectedOptionID = field.selectedOption!!.toInt()
                        val dv = field.valueDependencies
                        if(dv != null){
                            if(dv !=null && !dv.isEmpty()) {
                                assetParams.parentDropDownQuestionUUID = dv[0]["questionID"] as String
                            }
                        }
                    }
                }
                if (field.type == IMAGE) {
                    // Image views also get the customer asset uuid.
                    cardLinearLayout!!.addView(AssetImage(
                            activity,
                            assetParams,
                            customer_asset_uuid!!,
                            true
                        )
                    )
                }
                else if(field.type == BARCODE) {
                    cardLinearLayout!!.addView(AssetBarcode(
                        activity,
                        assetParams,
                        field.behavior,
                        true)
                    )
                }
                else{
                    cardLinearLayout!!.addView(AssetText(activity,assetParams, field.type!!))
                }
            } catch (ex: Exception) {
                if (ex.message != null) {
                    Log.d("Setupfield", ex.message!!)
                }
            }
        }
    }

    /**
     * Merges the three answer lists into hashmap_values in the order standard, asset type, asset
     * group, so for a key found in more than one list the later list wins. TreeMap entries are
     * copied into a HashMap, and other entries are cast and used directly.
     */
    fun getFieldValues() {
        if(standard_answermap_list.size > 0){
            for(a in 0..standard_answermap_list.size -1) {
                var oj = HashMap<String, Any>()
                if(standard_answermap_list[a] is TreeMap<*, *>) {
                    oj.putAll(standard_answermap_list[a] as TreeMap<String, Any>)
                }
                else{
                    oj  = standard_answermap_list[a] as HashMap<String, Any>
                }
                val value = ArrayList<String>()
                // Example: {key: "q1", value: "5", fieldValueId: "12"} gives hashmap_values["q1"]
                // = ["5", "12"], and a non-empty value_uuid is added as a third item. A missing
                // value or fieldValueId becomes the text "null", and entries without a key are
                // dropped.
                value.add(oj["value"].toString())
                value.add(oj["fieldValueId"].toString())
                if(oj["value_uuid"] != null && !(oj["value_uuid"] as String).isEmpty()) {
                    value.add(oj["value_uuid"].toString())
                }
                val key = oj["key"] as String?
                if (key != null) {
                    hashmap_values[key] = value
                }
             }
        }
        if(assettype_answermap_list.size > 0){
            for(a in 0..assettype_answermap_list.size -1) {
                var oj = HashMap<String, Any>()
                if(assettype_answermap_list[a] is TreeMap<*, *>) {
                    oj.putAll(assettype_answermap_list[a] as TreeMap<String, Any>)
                }
                else{
                    oj  = assettype_answermap_list[a] as HashMap<String, Any>
                }
                val value = ArrayList<String>()
                value.add(oj["value"].toString())
                value.add(oj["fieldValueId"].toString())
                if(oj["value_uuid"] != null && !(oj["value_uuid"] as String).isEmpty()) {
                    value.add(oj["value_uuid"].toString())
                }
                val key = oj["key"] as String?
                if (key != null) {
                    hashmap_values[key] = value
                }
            }
        }
        if(assetgroup_answermap_list.size > 0){
            for(a in 0..assetgroup_answermap_list.size -1) {
                var oj = HashMap<String, Any>()
                if(assetgroup_answermap_list[a] is TreeMap<*, *>) {
                    oj.putAll(assetgroup_answermap_list[a] as TreeMap<String, Any>)
                }
                else{
                    oj  = assetgroup_answermap_list[a] as HashMap<String, Any>
                }
                val value = ArrayList<String>()
                value.add(oj["value"].toString())
                value.add(oj["fieldValueId"].toString())
                if(oj["value_uuid"] != null && !(oj["value_uuid"] as String).isEmpty()) {
                    value.add(oj["value_uuid"].toString())
                }
                val key = oj["key"] as String?
                if (key != null) {
                    hashmap_values[key] = value
                }
            }
        }
    }
    override fun onLoaderReset(p0: Loader<Query>) {
    }

    /**
     * Reads the arguments written by newInstance; arguments!! throws when the fragment was created
     * without them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        property_uuid =  arguments?.getString("property_uuid")
        customer_asset_uuid =  arguments?.getString("customerasset_uuid")
        standard_asset_uuid =  arguments?.getString("standard_asset_uuid")
        assettype_uuid =  arguments?.getString("assettype_uuid")
        subasset = arguments!!.getBoolean("issubasset", false)
        isjobasset = arguments!!.getBoolean("isjobasset", false)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.assetdetails_view, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.VISIBLE
        requireView().findViewById<ProgressWheel>(R.id.progress_wheel)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.parentView)!!.visibility = View.GONE
        requireView().findViewById<CardView>(R.id.assetCardview)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.visibility=View.VISIBLE
        requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.text =  getString(R.string.error_invalid_location)
        // Without a customer asset uuid nothing is loaded and the progress view stays shown; a
        // null uuid throws at the !!.
        if(customer_asset_uuid!!.isNotEmpty()) {
            customerasset_properties =
                GeneralMethods.getDocumentUserProperties(customer_asset_uuid) as HashMap<String, Any>
            if (customerasset_properties["assetfieldvalue_details"] != null) {
                try {
                    val answerDetails = customerasset_properties["assetfieldvalue_details"]
                    // A TreeMap is copied into answer_map, and any other map replaces answer_map
                    // itself.
                    if(answerDetails is TreeMap<*,*>) {
                        answer_map.putAll(answerDetails as TreeMap<String?, java.util.ArrayList<AssetFormRow?>?>)
                    }
                    else{
                        answer_map =
                            answerDetails as HashMap<String?, java.util.ArrayList<AssetFormRow?>?>
                    }
                    if (answer_map["standard"] != null) {
                        standard_answermap_list =
                            answer_map["standard"] as ArrayList<HashMap<String, String>>
                    }
                    if (answer_map["assetType"] != null) {
                        assettype_answermap_list =
                            answer_map["assetType"] as ArrayList<HashMap<String, String>>
                    }
                    if (answer_map["assetGroup"] != null) {
                        assetgroup_answermap_list =
                            answer_map["assetGroup"] as ArrayList<HashMap<String, String>>
                    }
                    else{
                        // Only the asset group list is reset when its key is missing; the other
                        // two lists keep their previous contents.
                        assetgroup_answermap_list = ArrayList()
                    }
                }
                catch(ex :Exception){
                    // If the answers cannot be cast, the user is told and the activity is
                    // finished, but the loader below is still started.
                    Toast.makeText(activity,"Data not loaded properly , please wait",Toast.LENGTH_LONG).show()
                    requireActivity().finish()
                    if (ex.message != null) {
                        Log.d("Assetdetails", ex.message!!)
                    }
                }
            }

            // Id 12 matches the destroyLoader call in onLoadFinished.
            loaderManager.initLoader(12, null, this).forceLoad()
        }
        // Job assets hide the edit icon, but its click listener is still set below.
        if(isjobasset){
            requireView().findViewById<IconTextView>(R.id.asseteditIcon)!!.visibility = View.GONE
        }
        //edit assets
        requireView().findViewById<IconTextView>(R.id.asseteditIcon)!!.setOnClickListener {
            // Editing needs update permission on customer assets. A subasset opens
            // SubAssetAddActivity and other assets open AssetsActivity, both with the same ids,
            // and this activity finishes after starting it.
            if(PermissionsHelper.canUpdate(context, Types.CUSTOMERASSET.toString())) {
                val intent: Intent
                if (!subasset) {
                    intent = Intent(context, AssetsActivity::class.java)
                }
                else{
                    intent = Intent(context, SubAssetAddActivity::class.java)
                }
                intent.putExtra("property_uuid", property_uuid)
                intent!!.putExtra("customerasset_uuid", customer_asset_uuid)
                intent!!.putExtra("issubasset", subasset)
                intent!!.putExtra("standard_asset_uuid", standard_asset_uuid)
                intent!!.putExtra("assettype_uuid", assettype_uuid)
                startActivity(intent)
                requireActivity().finish()
            }
            else{
                Toast.makeText(context, requireContext().getString(R.string.user_permission_error),Toast.LENGTH_LONG).show()
            }
        }

    }

    companion object {

        /**
         * Packs the ids and flags under the keys onCreate reads, which gives the fragment the
         * arguments it needs.
         */
        fun newInstance(property_uuid: String, customerasset_uuid: String,standardasset_uuid: String,assettype_uuid: String, issubasset: Boolean,isjobasset:Boolean): AssetDetailsFragment {
            val args = Bundle()
            args.putString("property_uuid", property_uuid)
            args.putString("customerasset_uuid", customerasset_uuid)
            args.putString("standard_asset_uuid",standardasset_uuid)
            args.putString("assettype_uuid", assettype_uuid)
            args.putBoolean("issubasset", issubasset)
            args.putBoolean("isjobasset", isjobasset)
            val fragment = AssetDetailsFragment()
            fragment.arguments = args
            return fragment

        }
    }

}
