/*
 * Shows a saved asset answer as read-only text and turns the stored raw value into readable text
 * according to the field type. Construction runs initValues, which hands assetParams to setValues
 * only when answer options exist. The answer getter and setAnswer branch on different sources: the
 * constructor's field_type for reading, and assetParams.field.type for displaying. setAnswer looks
 * up the display text in one of four places: the in-memory answer options, the settings view in
 * the database, the nestedvalues groups or the users view. Types with no rule of their own are
 * shown as given.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.DiaryViews
import com.alnodor.v4.Database.Types
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.CHECKBOX
import com.alnodor.v4.Setup.Assets.CHECKBOX_LIST
import com.alnodor.v4.Setup.Assets.DATE
import com.alnodor.v4.Setup.Assets.DROPDOWN_LIST
import com.alnodor.v4.Setup.Assets.DYNAMIC_DROPDOWN
import com.alnodor.v4.Setup.Assets.ENGINEER_FIELD
import com.alnodor.v4.Setup.Assets.NESTED_DROPDOWN
import com.alnodor.v4.Setup.Assets.RADIO
import com.alnodor.v4.Setup.Assets.TOGGLE
import com.alnodor.v4.Setup.Assets.TOGGLE_PREDEFINED
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException

import com.google.gson.internal.LinkedTreeMap

import java.text.ParseException
import java.text.SimpleDateFormat

class AssetText @Throws(ParseException::class) constructor(context: Context?, assetParams_: AssetParams, field_type: String) : AssetMain(context, assetParams_) {

    /**
     * Used only by the answer getter; setAnswer branches on assetParams.field.type instead.
     */
    val fieldtype: String = field_type

    override val answer: String
        get() {
            // For these choice types the getter returns the stored raw answer (ids or values)
            // rather than the description text on screen, so reading back yields the storable
            // form.
            if (fieldtype == DROPDOWN_LIST || fieldtype == DYNAMIC_DROPDOWN || fieldtype == CHECKBOX_LIST || fieldtype == CHECKBOX || fieldtype == RADIO || fieldtype == NESTED_DROPDOWN) {
                return assetParams?.fieldanswer.toString()
            } else {
                // Other types return the trimmed on-screen text; for DATE this is the reformatted
                // string that setAnswer wrote.
                val answer = findViewById<View>(R.id.simple_answer) as TextView
                return answer.text.toString().trim()
            }
        }

    init {
        // setValues is reached only when both assetParams and its answerOptions are non-null.
        initValues()
    }

    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the caller must attach the returned view.
        view = inflater.inflate(R.layout.dynamic_textview, null)
        val resultsTextView = view!!.findViewById<View>(R.id.simple_answer) as TextView
        // A null fieldanswer leaves the layout's default text in place.
        if (assetParams?.fieldanswer != null) {
            resultsTextView.text = assetParams?.fieldanswer.toString()
        }
        return view!!
    }

    /**
     * Includes every option whose id is one of the comma-separated values in answerIds, in option order rather than
     * answer order. Options 3 "Gas" and 7 "Oil" with answer "7,3" give "Gas, Oil".
     */
    fun joinOptionDescriptions(answerIds: String): String {
        var descriptions = ""
        // Requires assetParams and answerOptions to be non-null.
        val iterator = assetParams!!.answerOptions!!.iterator()
        // Trimming lets "7, 3" match like "7,3"; an answer with no matching id ends up as an empty
        // string.
        val selectedIds = answerIds.split(",").map { it.trim() }
        while (iterator.hasNext()) {
            val item = iterator.next()!!
            if (selectedIds.contains(item.id.toString())) {
                descriptions += item.description!! + ", "
            }
        }
        // Removes the trailing ", " after the last match; with no matches the string is already
        // empty and stays empty.
        return descriptions.dropLast(2)
    }

    @Throws(CouchbaseLiteException::class)
    fun findDescriptionText(ans: String, id: Int): String {
        var ans = ans
        // The composite key [SettingsAssetsDynamicFieldValues, id] restricts the query to the
        // dynamic value documents stored for that option set.
        val view = DBHelper.getSystemSettingsView().createQuery()

        val multirows = ArrayList<Any>()
        multirows.add(Types.SettingsAssetsDynamicFieldValues.toString())
        multirows.add(id)

        val keys = ArrayList<Any>()
        keys.add(multirows)
        view.setKeys(keys)

        val rows = view.run()
        if (rows != null) {
            while (rows.hasNext()) {
                val row = rows.next()
                if (row != null) {
                    val document = row.document
                    if (document != null) {
                        val properties = document.properties
                        // The answer may match either the id or the uuid property; the first match
                        // replaces it with descriptionText, and with no match the raw answer is
                        // returned unchanged.
                        if (ans == properties["id"].toString() || ans == properties["uuid"].toString()) {
                            ans = properties["descriptionText"] as String
                            break
                        }
                    }
                }
            }
        }
        return ans
    }

    @Throws(CouchbaseLiteException::class)
    fun findUserName(ans: String): String {
        var resultAns = ans
        // Only rows keyed for the USERS type are read.
        val view = GeneralMethods.database.getExistingView(DiaryViews.getDiaryViews())!!
        val query = view.createQuery()
        query.keys = GeneralMethods.makeStringKey(Types.USERS.toString())
        val rows = query.run()
        while (rows.hasNext()) {
            val document = rows.next().document
            if (document != null) {
                val properties = document.properties
                // On an id match the result becomes the name and surname joined by a space;
                // otherwise the raw id is returned.
                if (resultAns == properties["id"].toString()) {
                    resultAns = (properties["name"] as String?) + " " + properties["surname"] as String?
                    break
                }
            }
        }
        return resultAns
    }

    fun initValues() {
        if (assetParams != null && assetParams!!.answerOptions != null) {
            setValues(assetParams!!)
        }
    }

    @Throws(CouchbaseLiteException::class)
    override fun setAnswer(answer: String) {
        var displayText = answer
        if (assetParams?.field?.type == DROPDOWN_LIST || assetParams?.field?.type == DYNAMIC_DROPDOWN || assetParams?.field?.type == RADIO) {
            // When options are loaded in memory, descriptions are joined locally; otherwise one
            // description is looked up in the database for selectedOptionID.
            if (assetParams?.answerOptions != null && assetParams?.answerOptions!!.size != 0) {
                displayText = joinOptionDescriptions(displayText)
            } else {
                displayText = findDescriptionText(displayText, assetParams!!.selectedOptionID)
            }
        } else if (assetParams?.field?.type == NESTED_DROPDOWN) {
            var founded = false
            // Each group in nestedvalues holds entries with "value" and "text"; the first entry in
            // any group whose value equals the answer supplies the text, and founded also stops
            // the outer loop.
            for (key in nestedvalues) {
                val items = key.value as ArrayList<LinkedTreeMap<String, Any>>
                for (item in items) {
                    if (item["value"] as String? == displayText) {
                        displayText = item["text"]!! as String
                        founded = true
                        break
                    }
                }
                if (founded) {
                    break
                }
            }
        } else if (assetParams?.field?.type == ENGINEER_FIELD) {
            displayText = findUserName(displayText)
        } else if (assetParams?.field?.type == TOGGLE || assetParams?.field?.type == TOGGLE_PREDEFINED || assetParams?.field?.type == CHECKBOX_LIST) {
            displayText = joinOptionDescriptions(displayText)
        } else if (assetParams?.field?.type == CHECKBOX) {
            // "TRUE" or "true" shows the yes string; any other value, including an empty one,
            // shows no.
            if (displayText.equals("true", ignoreCase = true)) {
                displayText = context.getString(R.string.yes)
            } else {
                displayText = context.getString(R.string.no)
            }
        } else if (assetParams?.field?.type == DATE) {
            try {
                // The 'T' and 'Z' are matched as literal characters.
                val sourceDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val dateEvent = sourceDateFormat.parse(displayText)
                // If parsing fails, the raw string stays as the display text.
                displayText = GeneralMethods.formatMillis(dateEvent.time, "EEE dd MMM yyyy")
            } catch (e: Exception) {
                //unparsable
            }
        }
        (findViewById<View>(R.id.simple_answer) as TextView).text = displayText
    }
}
