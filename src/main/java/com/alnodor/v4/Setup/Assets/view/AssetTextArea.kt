/*
 * Asks for free multi-line text. createView inflates the textarea layout and hides its two extra
 * views. It then sets the EditText for capitalised multi-line input at least five lines tall and
 * pre-fills it from fieldanswer. The answer getter reads the trimmed text back, and setAnswer
 * writes a value in verbatim.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetParams

import java.text.ParseException

class AssetTextArea @Throws(ParseException::class) constructor(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {

    override val answer: String
        get() {
            val answer = findViewById<View>(R.id.simple_answer) as EditText
            // Trimming makes whitespace-only input read as an empty answer.
            return answer.text.toString().trim()
        }

    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.dynamic_textarea_question, null)
        val edittext = view!!.findViewById<View>(R.id.simple_answer) as EditText
        // Hides the views with ids answer and edittext, so that simple_answer is the only input
        // shown.
        view!!.findViewById<View>(R.id.answer).visibility = View.GONE
        view!!.findViewById<View>(R.id.edittext).visibility = View.GONE
        edittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        edittext.minLines = 5
        if (assetParams?.fieldanswer != null) {
            // A null fieldanswer leaves the field empty.
            edittext.setText(assetParams?.fieldanswer.toString())
        }
        return view!!
    }

    override fun setAnswer(answer: String) {
        (findViewById<View>(R.id.simple_answer) as EditText).setText(answer)
    }
}
