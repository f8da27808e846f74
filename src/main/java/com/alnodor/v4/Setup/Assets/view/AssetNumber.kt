/*
 * Number question: createView inflates the number layout, sets the input type of the EditText from
 * the field type and pre-fills any stored fieldanswer. answer and setAnswer read and write that
 * same simple_answer field.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.DECIMAL
import com.alnodor.v4.Setup.Assets.NUMBER
import com.alnodor.v4.Setup.Assets.models.AssetParams

import java.text.ParseException

/**
 * Number question.
 */
class AssetNumber @Throws(ParseException::class) constructor(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {
    override fun createView(): View? {
        view = LayoutInflater.from(context).inflate(R.layout.dynamic_number_question, null)
        val answer = view!!.findViewById<EditText>(R.id.simple_answer)
        val fieldType = assetParams!!.fieldType
        // Field types other than NUMBER and DECIMAL keep the input type set by the layout.
        if (fieldType == NUMBER) {
            answer!!.inputType = InputType.TYPE_CLASS_NUMBER
        } else if (fieldType == DECIMAL) {
            // Adds the decimal flag so that a decimal separator can be typed.
            answer!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        if (assetParams?.fieldanswer != null) {
            // Any stored fieldanswer is shown as its string form.
            answer!!.setText(assetParams?.fieldanswer.toString())
        }
        return view as View
    }

    /**
     * Get the answer as a trimmed string
     */
    override val answer: String get() {
        val answer = findViewById<EditText>(R.id.simple_answer)!!.text.toString()
        // Drops surrounding whitespace, so " 12 " becomes "12".
        return (answer as CharSequence).trim().toString()
    }

    /**
     * Sets the given answer into the answer field.
     */
    override fun setAnswer(answer: String) {
        findViewById<EditText>(R.id.simple_answer)!!.setText(answer)
    }
}
