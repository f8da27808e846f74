/*
 * Shows a dropdown question on an asset form. It inflates a searchable spinner and fills it from
 * the question's answer options, with a "Tap to select" placeholder at position 0. Each selection
 * is stored as display text and id, then broadcast over EventBus to questions that depend on its
 * visibility or its answer. For dynamic dropdowns, an "Add" row either opens
 * AddAssetDynamicFieldActivity directly or posts an AssetDynamicField event first. A sticky
 * subscriber then opens that activity, or inserts the option it created and selects it. The
 * subscription is registered in setup and follows the view's attach state.
 */
package com.alnodor.v4.Setup.Assets.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.OttoEvents.Answer
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.Activity.AddAssetDynamicFieldActivity
import com.alnodor.v4.Setup.Assets.AssetDynamicField
import com.alnodor.v4.Setup.Assets.AssetVisibilityEvent
import com.alnodor.v4.Setup.Assets.DYNAMIC_DROPDOWN
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.Item
import com.alnodor.v4.utilities.ConnectionDetector
import com.alnodor.v4.utilities.GeneralMethods
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.ParseException

class AssetDropDown
@Throws(ParseException::class)
constructor(context: Context, params: AssetParams) : AssetMain(context, params) {

    lateinit var spinner: SearchableSpinner
    lateinit var newfieldLayout: LinearLayout
    lateinit var newfield: TextView
    // Spinner entries in adapter order: index 0 is the placeholder, so spinner position i shows
    // keys[i].
    lateinit var keys:ArrayList<String>

     val answerText: String
        get() = answer1

     val answer_Uuid: String
         get() = answerUUID

    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.dynamic_spinner, null)
        view?.let {
            spinner = it.findViewById<SearchableSpinner>(R.id.spinner)!!
            newfieldLayout = it.findViewById<LinearLayout>(R.id.newfieldLayout)!!
            newfield = it.findViewById<TextView>(R.id.newfield)!!
            // setup must run only after the three lateinit views above are assigned, because it
            // reads newfieldLayout and spinner right away.
            setup()
        }
        return view as View
    }

    private fun setup() {
        // Registration is tied to the window: detaching unregisters, and reattaching registers
        // again only if not already registered, since EventBus rejects a second registration.
        // Sticky events posted while detached arrive on re-registration.
        EventBus.getDefault().register(this)
        view?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@AssetDropDown)) EventBus.getDefault().register(this@AssetDropDown)
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@AssetDropDown)
            }
        })
        // Only the dynamic dropdown type shows the add row and its label.
        if (assetParams?.field?.type == DYNAMIC_DROPDOWN) {
            newfieldLayout.setVisibility(View.VISIBLE)
            newfield.text = "Add ${assetParams?.questionText}"

        }
        newfieldLayout.setOnClickListener(View.OnClickListener {
            // Adding an option needs a connection, so the check comes before any other work.
            if (!ConnectionDetector(context).isConnected()) {
                Toast.makeText(context, context.getString(R.string.assetdynamicfiels_internet_connection), Toast.LENGTH_LONG).show()
                return@OnClickListener
            }
            val list = assetParams?.field?.valueDependencies
            if (list != null) {
                // A null dependency list does nothing. An empty one opens the add screen at once
                // with an empty dependency list.
                if (list.isEmpty()) {
                    val intent = Intent(context, AddAssetDynamicFieldActivity::class.java)
                    intent.putExtra("descriptionText", assetParams?.questionText)
                    intent.putExtra("assetdynamicfieldid", assetParams?.selectedOptionID)
                    intent.putExtra("assetdynamicfield_uuid", findAssetDynamicUuid(assetParams?.selectedOptionID))
                    intent.putExtra("dependencies", ArrayList<Map<String, String>>())
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    context.startActivity(intent)

                } else {

                    // Joins the dependency question ids with a trailing comma: maps holding "12"
                    // and "15" give "12,15,". A missing "questionID" entry fails the String cast.
                    var questionIds = ""
                    for (map in list) {
                        questionIds = questionIds + (map["questionID"] as String) + ","
                    }

                    val bus = EventBus.getDefault()
                    // This instance is itself registered for AssetDynamicField, so the event also
                    // reaches setDropdownnewvalue below.
                    bus.post(AssetDynamicField(questionIds, assetParams?.questionID!!))
                }
            }
        })

        // Options and the selection listener are wired only when the question has answer options.
        if (assetParams?.answerOptions != null) {
            setValues(assetParams!!)
            setOptions()
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                    // Picking "Blue" from ["Tap to select","Red","Blue"] (i = 2) sets answer1 to
                    // "Blue" and answerID to values["Blue"]. Returning to the placeholder clears
                    // answerID but leaves answer1 as it was.
                    if (i != 0) {
                        answer1 = spinner!!.getItemAtPosition(i) as String
                        answerID = values[answer1] as String
                    } else {
                        answerID = ""
                    }

                    // Every visibility-dependent question gets an event on each selection change,
                    // including a change back to the placeholder.
                    val list = assetParams?.visibilityDependancyQuestions
                    if (list != null) {
                        if (list.size > 0) {
                            for (map in list) {
                                val bus = EventBus.getDefault()
                                bus.post(AssetVisibilityEvent(map?.get("questionID")!! as String, questionID!!))
                            }
                        }
                    }
                    // The answer is broadcast only when at least one question depends on it.
                    val dependentQuestions = assetParams?.dependantQuestions
                    if (dependentQuestions != null) {
                        if (!dependentQuestions.isEmpty()) {
                            val bus = EventBus.getDefault()
                            bus.post(Answer(answerID, questionID, dependentQuestions))
                        }
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {

                }
            }
        }
    }

    // Looks up the system settings view with the key ["Assetdynamicfields", id] and returns the
    // "uuid" property of the first row that has a document. It returns "" when the query or the
    // rows yield nothing. A null id throws.
    fun findAssetDynamicUuid(i: Int?): String {
        var
                assetdynamicuuid = ""
        val query = DBHelper.getSystemSettingsView().createQuery()
        query.setKeys(listOf(listOf("Assetdynamicfields", i!!)))
        val queryEnumerator = query.run() ?: return assetdynamicuuid
        while (queryEnumerator.hasNext()) {
            val document = queryEnumerator.next()?.document ?: continue
            assetdynamicuuid = document.properties["uuid"] as String
            break
        }
        return assetdynamicuuid
    }

    // Sticky delivery lets an event posted while the view was detached still reach this dropdown
    // once it registers. The handler runs on the main thread because it starts an activity and
    // changes the spinner.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun setDropdownnewvalue(event: AssetDynamicField) {
        if (event.tag == assetParams?.questionID && event.isSuccess()) {
            val intent = Intent(context, AddAssetDynamicFieldActivity::class.java)
            intent.putExtra("descriptionText", assetParams?.questionText)
            intent.putExtra("assetdynamicfieldid", assetParams?.selectedOptionID)
            intent.putExtra("assetdynamicfield_uuid", findAssetDynamicUuid(assetParams?.selectedOptionID))
            intent.putExtra("dependencies", event.list)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
            // Removing the sticky event stops the add screen from reopening at the next
            // registration.
            EventBus.getDefault().removeStickyEvent(event)
        } else if (event.id == assetParams?.selectedOptionID) {
            if (event.tag == "success") {
                setnewoption(event)
            }
        }
    }

     // Rebuilds the adapter from values in map iteration order, after the placeholder. This is why
     // both the selection listener and setAnswer offset indices by one.
     fun setOptions(){
        keys = ArrayList()
        keys.add("Tap to select")
        if(values.size>0) {
            for (key in values.keys) {
                keys.add(key)
            }
        }
        if(keys.size>0) {
            val adapter = ArrayAdapter(context, R.layout.simple_spinner_item, keys)
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
            spinner.setAdapter(adapter)
            // Resets the remembered text to the placeholder before any saved answer is reapplied.
            answer1 = spinner.getItemAtPosition(0) as String

            if (assetParams?.fieldanswer != null) {
                setAnswer(assetParams?.fieldanswer.toString())

            }
        }

    }


    // Exposes the option id, not the display text.
    override val answer: String
        get() = answerID
        override fun setAnswer(answer: String) {
            try {
                    // offset by one for the "Tap to select" entry; an answer saved as the
                    // choice's uuid (value_uuid) is looked up through the option holding it
                    val theIndex = values.values.indexOf(assetParams?.answerOptions?.firstOrNull { it?.uuid == answer }?.let { values[it.description] } ?: answer)
                    // A value at index 1 of values selects spinner position 2. A value that is not
                    // found gives indexOf = -1, which selects position 0, the placeholder.
                    spinner.setSelection(theIndex + 1)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }



    // Adds the newly created option, rebuilds the entries, reports the new option's details, and
    // finally selects it by uuid. That last step overrides any saved answer setOptions reapplied.
    fun setnewoption(event: AssetDynamicField) {
        val item = Item(event.description, event.uuid,null,"","")
        // A null uuid throws here, before any option is added.
        answerUUID = event.uuid!!
        answerID = event.newfieldId.toString()
        assetParams?.answerOptions!!.add(item)
        if (assetParams?.answerOptions != null) {
            setValues(assetParams!!)
            setOptions()
        }
        val map = HashMap<String, String>()
        // If the description is null, the report is still sent, with an error marker in place of
        // the remaining fields.
        try {
            map["description"] = event.description!!
            map["id"] = event.newfieldId.toString()
            map["uuid"] = event.uuid.toString()
            GeneralMethods.reportError(context, 17, map)
        } catch (e: Exception) {
            map["Setnewassetdynamicfieldoption"] = "error"
            GeneralMethods.reportError(context, 17, map)
        }
        // An index of -1 (uuid not among values) falls back to the placeholder.
        val keypostion = values.values.indexOf(event.uuid)
        spinner.setSelection(keypostion + 1)

    }


}
