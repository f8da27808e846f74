/*
 * Shows the options in `values` as a group of radio buttons, or check boxes when `singleChoice` is
 * false, and records the data values the user picks. `initOptions` runs at construction: it lists
 * the keys of `values` in `real_values` so that a button position maps to a key, fills the group,
 * pre-checks default answers and routes every tap to `onOptionSelected`. Each tap rebuilds
 * `list_of_answers`, updates `answerID` and posts one `AssetVisibilityEvent` per visibility
 * dependency. `putValue` turns `list_of_answers` into one comma-joined string. `answer` and
 * `setAnswer` move state between the button group and text.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetVisibilityEvent
import com.alnodor.v4.Setup.Assets.CHECKBOX
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.helpers.CompoundButtonGroup
import org.greenrobot.eventbus.EventBus

class AssetRadio(
    context: Context?,
    assetParams_: AssetParams,
    private val singleChoice: Boolean
) : AssetMain(context, assetParams_) {

    /**
     * Only `setOptionSelected` reads this. Key order gives the button positions, and a key whose
     * value is not empty counts as checked.
     */
    var draft_values: LinkedHashMap<String, String>? = null

    /**
     * `createView` fills this with the data values of `values`, in map order.
     */
    var indexes: ArrayList<String> = ArrayList()
    var list_of_answers: ArrayList<String> = ArrayList()
    var real_values: ArrayList<String> = ArrayList()
    var entries: LinkedHashMap<String, String> = java.util.LinkedHashMap()
    /**
     * Maps each button position to its data value, in key order. `initOptions` rebuilds it.
     */
    var linkedHashMap: LinkedHashMap<Int?, String?> = java.util.LinkedHashMap()

    /**
     * Positions checked in multi-choice mode, in tap order, each stored at most once.
     */
    val selectedIndexes: ArrayList<Int> = java.util.ArrayList()
    lateinit var compoundButtonGroup: CompoundButtonGroup

    init {
        initOptions() 
    }
    /**
     * In multi-choice mode the answer list is rebuilt from every checked position, not just the
     * tapped one. For example, with keys Red, Green and Blue mapping to r, g and b, checking
     * positions 0 and 2 gives ["r","b"]. In single-choice mode it holds only the tapped label's
     * value.
     */
    private fun onOptionSelected(position: Int, label: String, isChecked: Boolean) {
        if (!singleChoice) {
            list_of_answers = ArrayList()
            if (isChecked) {
                if (!selectedIndexes.contains(position)) {
                    selectedIndexes.add(position)
                }
            } else {
                // Removes the element equal to `position`, not the entry at that index.
                selectedIndexes.remove(position)
            }
            for (i in selectedIndexes) {
                val answer = real_values[i]
                if (assetParams!!.fieldType == CHECKBOX) {
                    // Any selected box gives a single "true"; no selected box leaves the list
                    // empty.
                    if (!list_of_answers.contains("true")) {
                        list_of_answers.add("true")
                    }
                } else {
                    if (!list_of_answers.contains(values[answer])) {
                        val dataValue = values[answer]!!
                        list_of_answers.add(dataValue)
                    }
                }
            }
        } else {
            list_of_answers = ArrayList()
            // `label` must be a key of `values`.
            val dataValue = values[label]!!
            list_of_answers.add(dataValue)
        }
        // Set from the tapped label even when the tap unchecks it.
        val storedValue = values[label]
        if (storedValue != null) answerID = storedValue
        val params = assetParams
        if (params != null) {
            val dependencyLists = params.visibilityDependancyQuestions
            if (dependencyLists != null && dependencyLists.size > 0) {
                for (dependencyMap in dependencyLists) {
                    // For a CHECKBOX field whose dependency lists its answers, `answerID` reflects
                    // this tap's checked state instead of a data value.
                    if (dependencyMap?.get("answer") is ArrayList<*>) {
                        if (assetParams!!.fieldType == CHECKBOX) {
                            if (isChecked) answerID = "true" else answerID = "false"
                        }
                    }
                    // Every dependency entry must carry a String `questionID`. One event is posted
                    // per entry, naming that question and this one.
                    val questionId = dependencyMap?.get("questionID")!! as String
                    val checkQuestionDependency =
                        AssetVisibilityEvent(questionId, questionID!!)
                    EventBus.getDefault().post(checkQuestionDependency)
                }
            }
        }
    }

    /**
     * Binds `compoundButtonGroup`, which `initOptions`, `answer` and `setAnswer` all use.
     */
    override fun createView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.dynamic_radiogroup, null)
        if (view != null) {
            compoundButtonGroup = view!!.findViewById<CompoundButtonGroup>(R.id.compoundgroup)!!
            indexes = java.util.ArrayList(values.values)
        }
        return view!!
    }


    /**
     * Joins the answers with commas, e.g. ["r","b"] becomes "r,b". With no answers, "value" is "".
     */
    fun putValue(jObject: HashMap<String, Any>) {
        if (list_of_answers.isNotEmpty()) {
            var tm = ""
            if (list_of_answers.size > 0) {
                val vmap: MutableMap<Int, String> = HashMap()
                var index = 0
                for (value in list_of_answers) {
                    tm += "$value,"
                    vmap[index] = value
                    index++
                }
                // Drop the trailing separator
                if (tm.endsWith(",")) {
                    tm = tm.substring(0, tm.length - 1)
                }
                jObject["value"] = tm
            } else {
                val `val` = list_of_answers[0]
                jObject["value"] = `val`
            }
        } else {
            jObject["value"] = ""
        }
    }

    /**
     * Button positions follow the key order of `values`. When `values` is empty, the buttons show
     * the default answers as text, or a single "N/A" if there are none.
     */
    fun initOptions() {
        linkedHashMap = java.util.LinkedHashMap()
        entries = java.util.LinkedHashMap()
        real_values = ArrayList()
        var index = 0
        for (key in values.keys) {
            linkedHashMap[index] = values[key]!!
            real_values.add(key)
            index++
        }
        if (values.size > 0) {
            if (!singleChoice) {
                compoundButtonGroup
                    .setCompoundType(CompoundButtonGroup.CompoundType.CHECK_BOX)
            }
        } else {
            if (!singleChoice) {
                compoundButtonGroup
                    .setCompoundType(CompoundButtonGroup.CompoundType.CHECK_BOX)
            }
            val defaults = assetParams!!.defaultAnswer
            if (defaults != null) {
                for (`object` in defaults) real_values.add(`object`.toString())
            } else {
                real_values.add("N/A")
            }
        }
        compoundButtonGroup.setEntries(real_values)
        compoundButtonGroup.populateButtons()
        val checkedAnswers = assetParams!!.defaultAnswer
        // A single default sets `checkedPosition` to its index, which is -1 if it is absent.
        // Several defaults check only the ones found.
        if (checkedAnswers != null) if (checkedAnswers.size == 1) {
            compoundButtonGroup.checkedPosition = real_values.indexOf(checkedAnswers[0])
        } else {
            compoundButtonGroup.checkedPositions =
                checkedAnswers.map { real_values.indexOf(it) }.filter { it >= 0 }
        }
        compoundButtonGroup
            .setOnButtonSelectedListener { position, label, isChecked ->
                onOptionSelected(position, label, isChecked)
            }
        if (answer != null) setOptionSelected()
    }

    /**
     * A CHECKBOX field answers "true" if any box is checked and "false" otherwise. Other fields
     * keep the data value of the last checked position in `answer1`, or "" when nothing is
     * checked.
     */
    override val answer: String get() {
        val checked = compoundButtonGroup.getCheckedPositions()
        if (assetParams!!.fieldType == CHECKBOX) {
            return if (checked.size > 0) "true" else "false"
        } else {
            answer1 = ""
            for (position in checked) {
                val key = real_values[position]
                answer1 = values[key]!!
            }
        }
        return answer1
    }

    /**
     * Returns `answer1` as left by the last read of `answer`.
     */
    val answerText: String?
        get() = answer1

    /**
     * "" and "false" leave the group untouched. "true" checks the first button. Any other text
     * checks every option whose value equals it or one of its comma-separated parts, e.g. "a,b"
     * checks "a" and "b".
     */
    override fun setAnswer(answer: String) {
        val checkElements: MutableList<Int> = java.util.ArrayList()
        if (answer.isNotEmpty() && answer != "false") {
            if (answer == "true") {
                list_of_answers.add("true")
                compoundButtonGroup.checkedPosition = 0
            } else {
                var index = 0
                val parts = answer.split(",")
                // The counted index matches the button positions, because `values.values` and
                // `real_values` share the key order of `values`. Matches are appended to
                // `list_of_answers` without clearing it.
                for (key in values.values) {
                    if (answer == key || parts.contains(key)) {
                        list_of_answers.add(key)
                        checkElements.add(index)
                    }
                    index++
                }
                compoundButtonGroup.checkedPositions = checkElements
            }
        }
    }

    val answerMap: Unit
        get() {}

    /**
     * Collects the positions of draft keys with non-empty values, in key order, and checks them
     * all on the group at the end.
     */
    fun setOptionSelected() {
        val checkElements: MutableList<Int> = java.util.ArrayList()
        if (draft_values != null && draft_values!!.size > 0) {
            var index = 0
            for (key in draft_values!!.keys) {
                if (draft_values!![key] != "") {
                    checkElements.add(index)
                }
                setAnswer(checkElements[index].toString())
                index++
            }
            compoundButtonGroup.checkedPositions = checkElements
        }
    }
}
