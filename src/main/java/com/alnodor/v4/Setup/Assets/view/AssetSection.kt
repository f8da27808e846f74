/*
 * Shows a section header inside the form. The constructor stretches the layout to full width in
 * vertical orientation. `createView` inflates the header, and `setText` writes its title. `answer`
 * is always "" and `setAnswer` ignores its input, so a section adds nothing to the submitted
 * answers.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetParams

class AssetSection(context: Context, assetParams_: AssetParams) :
    AssetMain(context, assetParams_) {

    var assetParams_: AssetParams = assetParams_

    override val answer: String get() {
        return ""
    }


    override fun setAnswer(answer: String) {
    }

    init {
        this.orientation = VERTICAL
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        this.layoutParams = lp
    }

    override fun createView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.search_header_ui, null)
        return view!!
    }

    /**
     * Has no effect until `createView` has set `view`.
     */
    fun setText(text: String) {
        if (view != null) {
            val header = view!!.findViewById<TextView>(R.id.list_header_title)
            header!!.text = text
        }
    }

}
