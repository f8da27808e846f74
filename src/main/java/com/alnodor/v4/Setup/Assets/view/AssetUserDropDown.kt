/*
 * Builds a searchable dropdown of users for an asset form. createView inflates the spinner layout
 * and calls loadUsers, which queries the existing diary view for user documents on a background
 * thread. On the UI thread it fills the inherited values map from each item's description to its
 * id, binds those descriptions to the spinner and restores the saved field answer. The selection
 * listener keeps answer1 and answerID in step, and answer/setAnswer translate between the selected
 * description and the stored id.
 */
package com.alnodor.v4.Setup.Assets.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentActivity
import com.alnodor.v4.App
import com.alnodor.v4.R
import com.alnodor.v4.Database.DiaryViews
import com.alnodor.v4.Database.Types
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.Item
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.Query
import com.couchbase.lite.QueryEnumerator
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@SuppressLint("ViewConstructor")
class AssetUserDropDown(context: Context, assetParams_: AssetParams) : AssetMain(context, assetParams_) {

    /**
     * Assigned in createView before loadUsers starts, since the UI block dereferences it.
     */
    lateinit var spinner: SearchableSpinner

    // keys of hashmap
    lateinit var keys: ArrayList<String>
    /**
     * Set in init by casting the context, so a context that is not a FragmentActivity throws
     * ClassCastException on construction.
     */
    internal var activity: FragmentActivity

    private fun loadUsers() {
        doAsync {
            var query: Query
            val diaryViews = DiaryViews.getDiaryViews()
            val view = App.getDatabase().getExistingView(diaryViews)
            query = view!!.createQuery()

            // Restricts the query to rows keyed by the users type.
            query.keys = GeneralMethods.makeStringKey(Types.USERS.toString())
            // Run the query
            // Get the query results
            val rowIterator: QueryEnumerator = query.run()
            val foundUsers: MutableList<Item> = ArrayList()
            while (rowIterator!!.hasNext()) {
                val rowResult = rowIterator.next()
                val doc = rowResult.document
                if (doc != null) {
                    val properties = doc.properties!!
                    // A missing name or surname is turned into the text "null" by nullable string
                    // concatenation, so a name of Sam with no surname becomes "Sam null".
                    val name = (properties["name"] as String?) + " " + (properties["surname"] as String?)
                    val uuid = properties["uuid"] as String?
                    val id = (properties["id"] as Int).toString()
                    val item = Item(name, uuid, id, "", "")
                    foundUsers.add(item)
                }
            }
            // Spinner and adapter work must run on the main thread, so everything that touches the
            // view happens here.
            uiThread {
                if (foundUsers.isEmpty()) {
                }
                for (item in foundUsers) {
                    if (item != null) {
                        // Items with the same description overwrite each other, so the id added
                        // later wins.
                        values.put(item.description!!, item.id!!)
                    }
                }


                // Rebuilt on each load and follows the iteration order of values, which setAnswer
                // relies on when it looks up positions.
                keys = ArrayList()
                if (values!!.size > 0) {
                    for (keyValue in values.keys) {
                        keys!!.add(keyValue)
                    }
                }
                // With no users, no adapter or listener is set and answer1 keeps its old value,
                // but setAnswer below still runs.
                if (keys!!.size > 0) {


                    // create adapter

                    val adapter = ArrayAdapter(context, R.layout.simple_spinner_item, keys)

                    // setup adapter to dropdown list


                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
                    spinner?.adapter = adapter

                    // display as 1st item
                    answer1 = spinner!!.getItemAtPosition(0) as String


                    spinner!!.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }

                        // Maps the chosen description back to its id through values.
                        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                            val selectedItem = spinner!!.getItemAtPosition(position)
                            answer1 = selectedItem as String
                            answerID = values!![answer1]!!
                        }

                    })
                }


                // Runs only after the adapter is bound, so the saved id can be turned into a
                // spinner position.
                setAnswer(assetParams?.fieldanswer.toString())

            }
        }

    }

    override fun createView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.dynamic_spinner, null)


        // get dropdownlist view

        view?.let { view ->
            spinner = view.findViewById<SearchableSpinner>(R.id.spinner)!!
            loadUsers()
        }




        assetParams?.constantValue = false
        return view!!
    }


    init {
        activity = context as FragmentActivity

    }

    override val answer: String get() {
        // Returns the id for the selected description, or an empty string when nothing is selected
        // or the description is not in values.
        return if (values[spinner!!.selectedItem] != null) values[spinner!!.selectedItem] as String else ""
    }

    override fun setAnswer(answer: String) {
        try {

            // The position of the id in values matches the position of its key in the spinner. For
            // example, with values {"Ann B"→"7", "Tom C"→"9"}, setAnswer("9") selects position 1.
            spinner!!.setSelection(values!!.values.indexOf(answer))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
