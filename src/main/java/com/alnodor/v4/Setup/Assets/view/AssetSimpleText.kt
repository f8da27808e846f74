/*
 * Shows a free-text question. `createView` inflates the layout, hides the `edittext` view and
 * prefills `simple_answer` from `fieldanswer` when that is present. `answer` reads the field back
 * with surrounding whitespace trimmed, while `setAnswer` writes text unchanged.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetParams

class AssetSimpleText(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {

    
    override fun createView(): View {
        val globalLayoutInflater: LayoutInflater = LayoutInflater.from(context)
        view = globalLayoutInflater.inflate(R.layout.dynamic_simple_question, null)
        val editText = view!!.findViewById<View>(R.id.simple_answer) as EditText
        view!!.findViewById<View>(R.id.edittext).visibility = View.GONE
        if (assetParams?.fieldanswer != null) {
            editText.setText(assetParams?.fieldanswer.toString())
        }
        return view!!
    }
    
   override val answer: String get() {
       return (findViewById<View>(R.id.simple_answer) as EditText).text.toString().trim()
   }
    
   override fun setAnswer(answer: String) {
       (findViewById<View>(R.id.simple_answer) as EditText).setText(answer)
   }
}
