/*
 * Shows a two-level searchable choice. A parent spinner lists the keys of values, and a nested
 * spinner lists the text/value pairs stored under the chosen parent in nestedvalues. createView
 * inflates the layout, binds both spinners and then wires them in setupSpinners. The parent
 * listener rebuilds subitems_list and the nested options, and the nested listener turns the chosen
 * text into its value. nesteddd_answer is shared state: setAnswer writes it, the parent listener
 * uses it to restore the nested position, and answer returns it.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast

import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import java.text.ParseException

class AssetNestedDropdown @Throws(ParseException::class) constructor(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {
    lateinit var spinner: SearchableSpinner
    lateinit var nestedspinner: SearchableSpinner
    lateinit var  keys: ArrayList<String>
    val assetparams: AssetParams = assetParams_
    /**
     * Maps each sub item's display text to its value for the current parent; if a text repeats,
     * only the last value is kept.
     */
    var subitems_list: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Holds the value of the chosen sub item, not its text, and is empty when nothing is chosen.
     */
    var nesteddd_answer: String = ""


    /**
     * Initialises the spinners
     */
    private fun setupSpinners() {
            if (assetParams?.answerOptions != null) {
                // Runs before setOptions because setOptions reads values.
                setValues(assetParams!!)
                setOptions(values)
                nestedspinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        try {
                            answer1 = nestedspinner.getItemAtPosition(position) as String
                            // Turns the shown text back into its value; if the text is missing
                            // from subitems_list, the !! throws and the catch leaves the answer
                            // empty.
                            nesteddd_answer = subitems_list[answer1]!!
                        } catch (e: java.lang.Exception) {
                            nesteddd_answer = ""
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }

                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Cleared on every parent change so that entries from the previous parent
                        // never linger.
                        subitems_list.clear()
                        // Position 0 is the "Tap to select" placeholder that setOptions adds.
                        if (position != 0) {
                            if (nestedvalues[spinner.selectedItem as String] != null) {
                                // Each sub item is a map holding a "text" and a "value" entry
                                val subitems = nestedvalues[spinner.selectedItem as String] as ArrayList<Map<String, String>>
                                for (item in subitems) {
                                    subitems_list[item["text"]!!] = item["value"]!!
                                }
                                if (subitems_list.size != 0) {
                                    setNestedOptions(subitems_list)
                                    findViewById<LinearLayout>(R.id.nestedLayout)!!.visibility = View.VISIBLE
                                    nestedspinner.setTitle(spinner.selectedItem as String)
                                    // Keeps a value set earlier, for example by setAnswer: with
                                    // values [a1, a2, a3] and answer a2 the position is 1, while
                                    // an unknown answer gives indexOf -1, which is coerced to 0,
                                    // so a1 becomes the answer.
                                    val spinnerPosition: Int = (subitems_list.values as MutableCollection<String>).indexOf(nesteddd_answer).coerceAtLeast(0)
                                    nesteddd_answer = subitems_list.values.elementAt(spinnerPosition)
                                    nestedspinner.setSelection(spinnerPosition)
                                }else{
                                    findViewById<LinearLayout>(R.id.nestedLayout)!!.visibility = View.GONE
                                    // A parent with no sub items is refused by returning to the
                                    // placeholder, which runs this listener with position 0 and
                                    // clears the answer.
                                    spinner.setSelection(0)
                                    Toast.makeText(context, "There is no sub values", Toast.LENGTH_LONG).show()

                                }
                            }
                        }
                        else{
                            nesteddd_answer = ""

                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
            }


    }

    /**
     * Creates the views for this drop down type question.
     */
    override fun createView(): View? {
        view = LayoutInflater.from(context).inflate(R.layout.dynamic_spinner, null)
        if(view !=null){
            spinner = view!!.findViewById<SearchableSpinner>(R.id.spinner)!!
            nestedspinner = view!!.findViewById<SearchableSpinner>(R.id.nestedspinner)!!
            // Both lateinit spinners must be bound before setupSpinners attaches listeners to
            // them.
            setupSpinners()

        }
        return view as View
    }

    /**
     * Get the answer selected from the spinner.
     */
    override val answer: String get() = nesteddd_answer

    /**
     * Sets the given answer into the spinner.
     */
    override fun setAnswer(answer: String) {
        // Stored even when no parent holds this value, so answer still returns it unchanged.
        nesteddd_answer = answer
        var isFound = false
        // Stops at the first parent whose sub items hold the value, so any later matches are
        // ignored.
        for (values in nestedvalues) {
            val parent= values.key
            for (item in values.value as ArrayList<Map<String, String>>) {
                val nestedValue = item["value"]
                if (nestedValue.equals(nesteddd_answer)) {
                    isFound = true
                    // Offset by one for the placeholder, so a parent at index 2 of values sits at
                    // spinner position 3. The parent must also be a key of values, because indexOf
                    // would give -1 and select the placeholder.
                    val spinnerPosition: Int = this.values.keys.indexOf(parent)
                    // Selecting the parent runs its listener, which rebuilds the nested list and
                    // uses nesteddd_answer to pick the matching sub item.
                    spinner.setSelection(spinnerPosition + 1)
                    findViewById<LinearLayout>(R.id.nestedLayout)!!.visibility = View.VISIBLE
                    break
                }
            }
            if (isFound) break
        }
    }

    fun setNestedOptions(values: LinkedHashMap<String, String>) {
        // Shares the keys field with setOptions, so whichever of the two ran last owns it.
        keys = ArrayList()
        if (values.size > 0) {
            for (key in values.keys) {
                keys.add(key)
            }
        }
        if (keys.size > 0) {
            val mSpinnerAdapter = ArrayAdapter(context, com.alnodor.v4.R.layout.simple_spinner_item, keys)
            mSpinnerAdapter.setDropDownViewResource(com.alnodor.v4.R.layout.support_simple_spinner_dropdown_item)
            nestedspinner.adapter = mSpinnerAdapter
            // Starts answer1 at the first sub item's text.
            answer1 = nestedspinner.getItemAtPosition(0) as String
        }

    }

    fun setOptions(values: LinkedHashMap<String, String>) {
        keys = ArrayList()
        // Fills index 0 with the placeholder, so real parents start at position 1.
        keys.add("Tap to select")
        if (values.size > 0) {
            for (key in values.keys) {
                keys.add(key)
            }
        }
        if (keys.size > 0) {
            val mSpinnerAdapter = ArrayAdapter(context, com.alnodor.v4.R.layout.simple_spinner_item, keys)
            mSpinnerAdapter.setDropDownViewResource(com.alnodor.v4.R.layout.support_simple_spinner_dropdown_item)
            spinner.adapter = mSpinnerAdapter
        }

    }
}
