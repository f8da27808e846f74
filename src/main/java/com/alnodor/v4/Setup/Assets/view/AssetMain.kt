/*
 * Builds a form question as a vertical LinearLayout from an AssetParams record; concrete question
 * types supply the inner layout and the answer handling. The constructor stores the params and
 * tags the layout with the question ID. It then fills the option maps through setValues, calls the
 * subclass's createView, adds the returned view, and finally hides the label for column questions
 * or fills in the label and help text. After construction, the values map (option label to stored
 * ID), nestedvalues and the answer fields are the state that subclasses read and update.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.CHECKBOX
import com.alnodor.v4.Setup.Assets.COLUMN
import com.alnodor.v4.Setup.Assets.NESTED_DROPDOWN
import com.alnodor.v4.Setup.Assets.SINGLECHECKBOX
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.Item
import com.couchbase.lite.CouchbaseLiteException
import java.text.ParseException

abstract class AssetMain : LinearLayout {

    var view: View? = null
    var questionID: String? = null
    var assetimgbitmap: Bitmap? = null
    /**
     * Maps each option label to the ID that is saved as the answer; insertion order is kept, so
     * positions follow the order of answerOptions.
     */
    var values: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Filled only for nested dropdowns, mapping each option label to that option's children.
     */
    var nestedvalues: LinkedHashMap<String, Any> = LinkedHashMap()
    var answer1: String = ""
    var answerID: String = ""
    var answerUUID: String = ""

    abstract val answer: String

    @Throws(CouchbaseLiteException::class)
    abstract fun setAnswer(answer: String)

    fun isRequired(): Boolean {
        // Throws if assetParams is null; the constructor assigns it before anything else runs.
        return assetParams!!.required
    }

    var assetParams: AssetParams? = null
    /**
     * Throws if createView returned null.
     */
    val scrolltoView: View
        get() = view!!

    fun setQuestionTag(question_id: String) {
        tag = question_id
    }

    fun setQuestionText(text: String, helptext: String) {
        if (null != view) {
            val textView = findViewById<TextView>(R.id.simple_textview)
            textView!!.text = text
            val help_text = findViewById<TextView>(R.id.help_text)
            // The help view is only switched to visible here, so with empty help text it keeps the
            // visibility set in the layout.
            if (helptext.length != 0) {
                help_text!!.visibility = View.VISIBLE
            }
            help_text!!.text = helptext
            if (isRequired()) {
                // Appends a red asterisk, preceded by a non-breaking space, to mark a required
                // question.
                textView!!.append(Html.fromHtml("<font color='red'>&#160;*</font>"))
            }
        }
    }

    fun setValues(params: AssetParams) {
        // Clearing first makes a repeated call rebuild the maps instead of merging with the old
        // options.
        values.clear()
        nestedvalues.clear()
        val questionAnswers: ArrayList<Item>? = params.answerOptions
        if (null != questionAnswers) {
            if (questionAnswers.isNotEmpty()) {
                for (mMap in questionAnswers) {
                    if (mMap==null) continue
                    // The field type comes from the assetParams property, not from params, so
                    // assetParams must already be set.
                    if (assetParams!!.fieldType == NESTED_DROPDOWN) {
                        nestedvalues.put(mMap.text!!, mMap.children!!)
                        values[mMap.text!!] = mMap.id!!
                        continue
                    }
                    // Falls back to the uuid when the id is missing or is the literal text "null";
                    // a repeated description overwrites the earlier entry's ID but keeps its
                    // original position.
                    if ("null" == mMap.id || null == mMap.id) {
                        values[mMap.description!!] = mMap.uuid!!
                    } else {
                        values[mMap.description!!] = mMap.id!!.toString()
                    }
                }
            } else {
                // With an empty option list, a single checkbox becomes one option keyed by the
                // question text, and a checkbox becomes one option keyed by its question ID.
                if (assetParams!!.typetext == SINGLECHECKBOX) {
                    if (assetParams!!.questionText != null ) {
                        values[assetParams!!.questionText!!] = assetParams!!.questionID!!
                    }

                } else if (assetParams!!.fieldType == CHECKBOX) {
                    if (assetParams!!.questionID != null) {
                        values[assetParams!!.questionID!!] = assetParams!!.questionID!!
                    }
                } else
                    values = LinkedHashMap()

            }
        }


    }

    // Inflates the question's own layout; called from the constructor
    @Throws(ParseException::class)
    abstract fun createView(): View?

    @Throws(ParseException::class)
    constructor(context: Context?, assetParams_: AssetParams?) : super(context) {
        answer1 = ""
        answerID = ""
        answerUUID = ""
        this.assetParams = assetParams_
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        val data = assetParams
        if (data != null) {
            questionID = assetParams?.questionID

            if (questionID != null)
            setQuestionTag(questionID!!)
            values = LinkedHashMap()
            // The maps are filled before createView, so the subclass can build its options from
            // them while it inflates.
            setValues(data)
            view = createView()
            view?.let { addView(it) }
            // Label handling comes after addView because findViewById only searches children that
            // have already been added.
            if (data.typetext !=null &&  data.typetext.toString() == COLUMN) {
                val textView = findViewById<TextView>(R.id.simple_textview)
                textView!!.visibility = View.GONE
            } else if (data.questionText !=null){
            setQuestionText(data.questionText!!,if (data.helpText != null) data.helpText!! else "")
            }
        }
    }
}
