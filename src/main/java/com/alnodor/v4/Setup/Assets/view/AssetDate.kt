/*
 * Shows an asset form's date field as text in the "EEE dd MMM yyyy" pattern, opens a date picker
 * when tapped, and can shift the date by preset offsets. initViews runs from both init and
 * createView; it fills the text from the first default answer or today's date, and turns the
 * "rules" of assetParams.filters into button labels such as "+3 months". Picking a label parses it
 * back into amount, sign and unit for setExpireDateView, which applies the offset with Calendar.
 * timemillis is shared across these as the last parsed or computed instant, and answer returns the
 * displayed text.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.helpers.CompoundButtonGroup
import com.alnodor.v4.common.DatePickerFragment
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.util.Log

import com.google.gson.internal.LinkedTreeMap

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class AssetDate(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {
    internal lateinit var dateLayout: LinearLayout

    lateinit var compoundButtonGroup: CompoundButtonGroup

    /**
     * Starts at construction time and is kept whenever a later parse fails, so it serves as the
     * fallback date for the picker and for offsets.
     */
    var timemillis = System.currentTimeMillis()
    internal var activity: FragmentActivity

    private var parsedMillis: Long = 0
    internal lateinit var dateView: TextView
    var filter_list = ArrayList<String>()
    private var dateClickListener: View.OnClickListener? = null

    init {
        activity = context as FragmentActivity
        dateClickListener = View.OnClickListener { showDatePicker() }
        initViews()
    }


    override fun createView(): View {
        this.view = LayoutInflater.from(context).inflate(R.layout.dynamic_date_question, null)
        view?.let {
            dateView = it.findViewById<TextView>(R.id.datevalue)!!
            compoundButtonGroup = it.findViewById<CompoundButtonGroup>(R.id.compoundgroup)!!
            // initViews reads view with !! and the lateinit dateView, so it only works once both
            // are bound; calling it here wires the listeners onto the freshly inflated views.
            initViews()
        }
        return view as View
    }

    fun initViews() {


        dateLayout = view!!.findViewById<LinearLayout>(R.id.dateLayout)!!
        dateLayout.setOnClickListener(dateClickListener)
        dateView.setOnClickListener(dateClickListener)

        val sdf = SimpleDateFormat("EEE dd MMM yyyy")
        val cal = Calendar.getInstance()

        // With assetParams null the text is left as it is; with a null or empty default answer
        // list, today's date is shown instead.
        if (assetParams != null) {
            val dates = assetParams!!.defaultAnswer

            if (dates != null) {
                if (!dates.isEmpty()) {
                    // try the ISO format first, then the display format
                    try {
                        val sdfO = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        timemillis = sdfO.parse(dates[0] as String).time
                    } catch (e: Exception) {
                        val sdfO = SimpleDateFormat("EEE dd MMM yyyy")
                        // If the text fits neither format, timemillis keeps its current value.
                        try {
                            timemillis = sdfO.parse(dates[0] as String).time
                        } catch (e2: ParseException) {
                        }
                    }


                    // The text is rebuilt from timemillis, so a default given in ISO form is shown
                    // in the display pattern.
                    dateView.setText(GeneralMethods.formatMillis(timemillis, "EEE dd MMM yyyy"))

                } else {
                    dateView.setText(sdf.format(cal.time))
                }
            } else {
                dateView.setText(sdf.format(cal.time))
            }
        }

        filter_list = ArrayList<String>()
        if (assetParams?.filters != null) {
            var filters = assetParams!!.filters

            try {
                val filter = filters as LinkedTreeMap<String, Any?>
                // An empty filter map returns here, before the button listener further down is
                // set.
                if (filter.size == 0) {
                    return
                }

                for (key in filter.keys) {
                    if (key == "rules") {

                        val rules = filter[key] as ArrayList<LinkedTreeMap<String, String>>

                        for (i in rules.indices) {

                            val action_value = rules[i]["action"] as String
                            val value = rules[i]["value"] as String
                            val duration_type = rules[i]["type"] as String

                            // Any action other than "add" gets a minus sign; for example, action
                            // "add", value "3" and type "months" become "+3 months".
                            val display_value = (if (action_value == "add") "+" else "-") + value + " " + duration_type

                            filter_list.add(display_value)
                        }
                    }
                }

            } catch (e: Exception) {
                com.couchbase.lite.util.Log.d("AssetDate", e.message)
            }

        }


        // Buttons are only filled and refreshed when at least one rule produced a label.
        if (filter_list.size != 0) {

            compoundButtonGroup.setEntries(filter_list)
            compoundButtonGroup.refreshButtons()

        }


        compoundButtonGroup.setOnButtonSelectedListener { position, value, isChecked ->
            if (isChecked) {

                val selectedValue = filter_list[position]

                // For "-10 days" the first character is '-', the split gives ["-10", "days"], and
                // the text after the first '-' is "10", so setExpireDateView(10, "-", "days")
                // runs; a value that is not an integer throws from toInt.
                var valueArray: List<String> = selectedValue.split(" ")

                var firstOccChar = selectedValue.toCharArray()[0]

                var durationStr = valueArray[0].substringAfter(firstOccChar)
                var durationType = valueArray[1]

                setExpireDateView(durationStr.toInt(), firstOccChar.toString(), durationType)

            }


        }
    }

    /**
     * Returns the displayed text, so the value always comes back in the display pattern, whatever
     * form it was set in.
     */
    override val answer: String get() {
        return dateView.text.toString()
    }


    fun showDatePicker() {
        val newFragment = DatePickerFragment()
        val current = dateView.text.toString()

        val dateString = current.trim()

        // Text that does not parse leaves timemillis at its last value, so the picker opens on
        // that date instead.
        if (DBHelper.nullToEmpty(dateString) != "") {
            val parser = SimpleDateFormat("EEE dd MMM yyyy")
            try {
                parsedMillis = parser.parse(dateString).time
                timemillis = parsedMillis
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

        // The picker opens on timemillis, taken from the text shown when it parses. Calendar.MONTH is zero based.
        val c = Calendar.getInstance()
        c.timeInMillis = timemillis
        val day = c.get(Calendar.DAY_OF_MONTH)
        val month = c.get(Calendar.MONTH)
        val year = c.get(Calendar.YEAR)
        val b = Bundle()
        b.putInt("day", day)
        b.putInt("month", month)
        b.putInt("year", year)
        newFragment.arguments = b

        newFragment.setDateView(dateView)
        newFragment.show(activity.fragmentManager, "datePicker")
    }

    /**
     * The display pattern is tried first, then the parser switches to the ISO pattern and parses
     * again; a display-format answer is simply parsed twice with the same result. If both patterns
     * fail, the outer catch leaves the text and timemillis unchanged.
     */
    public override fun setAnswer(answer: String) {
        try {

            var sdf = SimpleDateFormat("EEE dd MMM yyyy")
            try {
                timemillis = sdf.parse(answer).time

            } catch (e: Exception) {
                Log.d("Assetdate", e.message)
                sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }

            timemillis = sdf.parse(answer).time

            dateView.setText(GeneralMethods.formatMillis(timemillis, "EEE dd MMM yyyy"))

        } catch (e: Exception) {
        }

    }

    fun setExpireDateView(amount: Int, action: String, type: String) {

        dateView!!.error = null
        try {
            // If the shown text does not parse, timemillis keeps its earlier value and the offset
            // is applied to that instead.
            timemillis = SimpleDateFormat("EEE dd MMM yyyy").parse(dateView!!.text.toString().trim()).time
        } catch (e: ParseException) {
        }
        // A zero instant is treated as no usable date: the text and error both show the
        // invalid-date message and no offset is applied.
        if (timemillis == 0L) {
            dateView!!.setText(context.getString(R.string.invalid_date))
            dateView!!.error = context.getString(R.string.invalid_date)
            return
        }


        val exp_date = Calendar.getInstance()
        exp_date.timeInMillis = timemillis

        if (action == "+") {
            if (type == "months") {
                // Adding months carries into the year: November (10) + 3 gives February of the
                // next year.
                exp_date.add(Calendar.MONTH, amount)
            } else if (type == "days") {
                // Calendar.getInstance is lenient, so an overflowing field rolls over: in a 31-day
                // month, the 30th plus 5 days gives the 4th of the next month.
                exp_date.set(Calendar.DAY_OF_MONTH, exp_date.get(Calendar.DAY_OF_MONTH) + amount)
            } else if (type == "weeks") {
                exp_date.set(Calendar.WEEK_OF_MONTH, exp_date.get(Calendar.WEEK_OF_MONTH) + amount)
            } else {
                // Any type other than months, days or weeks is treated as years.
                exp_date.set(Calendar.YEAR, exp_date.get(Calendar.YEAR) + amount)
            }

        } else {
            // Every action other than "+" subtracts; months here use set, and under leniency
            // February (1) minus 3 gives -2, which reads back as November of the previous year.
            if (type == "months") {
                exp_date.set(Calendar.MONTH, exp_date.get(Calendar.MONTH) - amount)
            } else if (type == "days") {
                exp_date.set(Calendar.DAY_OF_MONTH, exp_date.get(Calendar.DAY_OF_MONTH) - amount)
            } else if (type == "weeks") {
                exp_date.set(Calendar.WEEK_OF_MONTH, exp_date.get(Calendar.WEEK_OF_MONTH) - amount)
            } else {
                exp_date.set(Calendar.YEAR, exp_date.get(Calendar.YEAR) - amount)
            }
        }


        // The shifted instant becomes the new base, so picking another offset later builds on this
        // result through the displayed text.
        timemillis = exp_date.timeInMillis

        dateView!!.setText(GeneralMethods.formatMillis(timemillis, "EEE dd MMM yyyy"))


        if (timemillis == 0L) {
            dateView!!.setText(context.getString(R.string.invalid_date))
        }
    }
}
