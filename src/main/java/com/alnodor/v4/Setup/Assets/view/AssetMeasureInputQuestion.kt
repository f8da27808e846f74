/*
 * Pairs a numeric text field with a spinner of measurement units, and stores the two together as
 * one comma-joined answer. createView inflates the layout, then builds the spinner from the
 * inherited values map with a placeholder in front of the units. The spinner's listener records
 * the chosen unit's ID and posts an Answer event for any dependent questions. The answer getter
 * joins the typed value and the unit ID, and setAnswer splits a stored answer back into the field
 * and the spinner.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.OttoEvents.Answer
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.DECIMAL
import com.alnodor.v4.Setup.Assets.NUMBER
import com.alnodor.v4.Setup.Assets.models.AssetParams
import org.greenrobot.eventbus.EventBus
import java.text.ParseException

class AssetMeasureInputQuestion :AssetMain{

    /**
     * These are lateinit with no initializer, so the values set during createView, which runs
     * inside the superclass constructor, are not overwritten by this class's own initialization.
     */
    lateinit var measurement_value : Spinner
    lateinit var keys: ArrayList<String>

    fun setupMeasurementSpinner(){
        setValues(assetParams!!)
        setOptions()
        measurement_value.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // Position 0 is the "Tap to select" placeholder, so choosing it clears the unit
                // ID.
                if (pos != 0) {
                    val item = measurement_value.getItemAtPosition(pos)
                    answer1 = item as String
                    answerID = values[answer1]!!
                } else {
                    answerID = ""
                }

                assetParams?.dependantQuestions?.let {
                    // An event is posted on every selection, including the placeholder, which
                    // carries an empty ID.
                    if (!it.isNullOrEmpty()) EventBus.getDefault().post(Answer(answerID, questionID, it))
                }

                if (assetParams?.hasDependants!!){

                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    @Throws(ParseException::class)
    constructor(context: Context, assetParams_ : AssetParams) : super(context, assetParams_)

    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // view must be assigned before setupMeasurementSpinner, because setAnswer, reached through
        // setOptions, dereferences it.
        view = inflater.inflate(R.layout.dynamic_input_withmeasure, null)
        val editText = view!!.findViewById<EditText>(R.id.inputlayout_edittext)
        if (view != null){
            measurement_value = view!!.findViewById<Spinner>(R.id.measurementunit)!!
        setupMeasurementSpinner()
        }


        if (assetParams!!.fieldType == NUMBER) editText!!.inputType = InputType.TYPE_CLASS_NUMBER else if (assetParams!!.fieldType == DECIMAL) editText!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        if (assetParams?.fieldanswer != null) {
            editText!!.setText(assetParams?.fieldanswer.toString())
        }

        return view!!
    }

    override val answer: String
        get() {
            // With no unit chosen, the answer is just the trimmed text; for example, text "5" with
            // unit ID "7" gives "5,7".
            if (answerID.isEmpty()) {
                return findViewById<EditText>(R.id.measurement)!!.text.toString().trim()
            }

            return findViewById<EditText>(R.id.measurement)!!.text.toString().trim() + "," + answerID
        }
        override fun setAnswer(answer: String) {
            // For "12.5,3" the text "12.5" goes into the field; a value with no comma sets only
            // the field.
            if (DBHelper.nullToEmpty(answer.split(",")[0]) != "") {
                view!!.findViewById<EditText>(R.id.measurement)!!.setText(answer.split(",")[0])
            }
            if (DBHelper.nullToEmpty(answer).contains(",") && DBHelper.nullToEmpty(answer.split(",")[1]) != "") {
                val mMap = values.values
                // The +1 skips the placeholder, so a unit ID at index 1 selects position 2; an
                // unknown ID gives -1 + 1 = 0, which is the placeholder.
                var index = mMap.indexOf(answer.split(",")[1]) + 1
                measurement_value.setSelection(index)
            }
        }

    fun setOptions(){
        keys = ArrayList()
        keys.add("Tap to select")
        if (values.size > 0) {
            for (key in values.keys) {
                keys.add(key)
            }
        }

        // This is always true, since the placeholder is always added.
        if (keys.size > 0) {
            val dataAdapter = ArrayAdapter(context,
                R.layout.simple_spinner_item, keys)
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
            measurement_value.adapter = dataAdapter

            val item = measurement_value.getItemAtPosition(0)
            // Starts answer1 at the placeholder label, then restores any saved answer, which may
            // change the selected unit.
            answer1 = item as String
            if (assetParams?.fieldanswer != null) {
                setAnswer(assetParams?.fieldanswer.toString())
            }

        }
    }
}
