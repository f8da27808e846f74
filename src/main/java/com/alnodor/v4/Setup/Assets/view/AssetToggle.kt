/*
 * Offers a multi-state toggle question built from the inherited values map, which maps each button
 * label to an answer id. createView inflates the layout and wires the change listener. It then
 * creates one button per key and copies the key order into indexes. Selecting a button stores its
 * label in answer1 and its mapped id in answerID, which the answer getter returns. It also posts
 * visibility events for dependent questions. setAnswer goes the other way, from an answer id to a
 * button position.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetVisibilityEvent
import com.alnodor.v4.Setup.Assets.models.AssetParams

import java.text.ParseException

import org.greenrobot.eventbus.EventBus
import org.honorato.multistatetogglebutton.MultiStateToggleButton

class AssetToggle @Throws(ParseException::class) constructor(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {
    var toggleButton: MultiStateToggleButton? = null
    lateinit var keys: ArrayList<String>

    /**
     * Holds the keys of values in their iteration order, copied after the buttons are built.
     */
    var indexes: List<String> = ArrayList<String>()

    private fun onValueChanged(value: Int) {
        //Get position to know which button has been pressed
        onValueSelected(value)
    }

    override fun createView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.dynamic_toggletripple, null)
        if (view != null) {
            toggleButton = view!!.findViewById<View>(R.id.mstb_multi_id) as MultiStateToggleButton
            toggleButton!!.setOnValueChangedListener { value -> onValueChanged(value) }
            setValues()
            indexes = ArrayList(values!!.keys)
        }
        return view!!
    }

    fun onValueSelected(position: Int) {
        // The label text of the pressed button is the key into values.
        answer1 = toggleButton!!.texts[position].toString()
        // If the label has no entry, answerID keeps its previous value.
        if (values!![answer1] != null) {
            answerID = values!![answer1]!!
        }
        if (assetParams != null && assetParams!!.visibilityDependancyQuestions != null && assetParams!!.visibilityDependancyQuestions!!.size > 0) {
            for (mp in assetParams!!.visibilityDependancyQuestions!!) {
                // Only dependency entries whose "answer" is a list post an event, which names the
                // dependent question and this one, whichever button was chosen.
                if (mp?.get("answer") is ArrayList<*>) {
                    EventBus.getDefault().post(AssetVisibilityEvent(mp?.get("questionID")!! as String, questionID!!))
                }
            }
        }
    }

    override val answer: String
        get() = answerID

    override fun setAnswer(answer: String) {
        try {
            // The position among the map's values is used as the button index, which assumes it
            // follows the same order as the keys passed to setElements; an unknown answer gives
            // -1, and any exception is printed and ignored.
            val index = values!!.values.indexOf(answer)
            toggleButton!!.setValue(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setValues() {
        keys = ArrayList<String>()
        if (values!!.size > 0) {
            for (key in values!!.keys) {
                keys.add(key)
            }
        }
        // Buttons are created only when values has at least one entry.
        if (keys.size > 0) {
            if (toggleButton != null) {
                toggleButton!!.setElements(keys, 0)
            }
            if (toggleButton != null) {
                // The label-to-id map is kept on the button as its tag.
                toggleButton!!.tag = values
            }
        }
    }

}
