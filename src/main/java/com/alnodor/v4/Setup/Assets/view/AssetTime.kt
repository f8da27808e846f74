/*
 * Asks for a time and stores it as today's date followed by the picked time in a TextView. A tap
 * on either the layout or the text opens a time picker that starts at the current clock time.
 * Picking a time rewrites the text, and that text is the answer. bindViews runs in init and uses
 * both view and timeView, so createView must already have assigned them by then.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alnodor.v4.utilities.GeneralMethods
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.text.ParseException

import org.joda.time.DateTime

/**
 * Asset question for picking a time
 */
class AssetTime @Throws(ParseException::class) constructor(context: Context?, assetParams_: AssetParams) : AssetMain(context, assetParams_) {
    lateinit var timeLayout: LinearLayout
    lateinit var timeView: TextView
    /**
     * The cast throws if the context is not a FragmentActivity, which is needed for its fragment
     * manager.
     */
    var activity: FragmentActivity = context as FragmentActivity

    //onClick listener that opens the time picker
    var openTimeListener: View.OnClickListener = View.OnClickListener { view -> onTimeClick(view) }
    /**
     * The seconds value is passed on, but onTimeSet does not use it.
     */
    var start_time_listener: TimePickerDialog.OnTimeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute, second -> onTimeSet(view, hourOfDay, minute, second) }

    init {
        bindViews()
    }

    private fun onTimeClick(view: View) {
        // The picker always starts at the current time, not at the time already shown.
        showTimePicker(start_time_listener, System.currentTimeMillis())
    }


    private fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
        // Only the minute is zero-padded: 9:05 gives "9:05", 14:30 gives "14:30", and the hour is
        // never padded.
        val time: String = if (minute < 10) {
            hourOfDay.toString() + ":0" + minute.toString()
        } else {
            hourOfDay.toString() + ":" + minute.toString()
        }
        val currentDate = GeneralMethods.getCurrentDate()
        // The date part is the current date at the moment of picking, whatever day was shown
        // before.
        timeView.text = currentDate + " " + time
    }

    override fun createView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.dynamic_time_question, null)
        if (view != null) {
            timeView = view!!.findViewById<View>(R.id.timeValue) as TextView
        }
        return view!!
    }

    fun bindViews() {
        // Both this lookup and timeView throw unless createView has already run.
        timeLayout = view!!.findViewById<View>(R.id.timeLayout) as LinearLayout
        timeLayout.setOnClickListener(openTimeListener)
        timeView.setOnClickListener(openTimeListener)
    }

    //Show time picker with value
    fun showTimePicker(listener: TimePickerDialog.OnTimeSetListener, date: Long) {
        // The false argument opens the picker in 12-hour mode.
        val timePickerDialog = TimePickerDialog.newInstance(listener, false)
        try {
            val dateTime = DateTime(date)
            timePickerDialog.setStartTime(dateTime.hourOfDay, dateTime.minuteOfHour)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        timePickerDialog.setAccentColor(ContextCompat.getColor(activity, R.color.default_blue_darker))
        // Applies any queued fragment transactions before the picker is shown.
        activity.supportFragmentManager.executePendingTransactions()
        //Add check to validate when picker is already visible
        if (!timePickerDialog.isVisible) {
            timePickerDialog.show(activity.supportFragmentManager, "")
        }
    }

    override val answer: String
        get() = timeView.text.toString()

    override fun setAnswer(answer: String) {
        timeView.text = answer
    }


}
