/*
 * Shows the sub-assets that belong to one customer asset, lets the user filter them by text or
 * barcode, and offers a picker to add a new sub-asset. In onViewCreated a background task reads
 * the parent asset's stored answers, builds the allowed sub-asset definitions from the group and
 * type settings forms, and then starts a live query. onSubassetQueryChanged rebuilds asset_map on
 * each result and fills the sectioned adapter on the UI thread. The text watcher, the search
 * button and the barcode result all read asset_map or server results and pass them to
 * showSearchResults. EventBus delivers row clicks, but only between onResume and onPause.
 */
package com.alnodor.v4.Setup.Assets

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnodor.v4.App
import com.alnodor.v4.Database.CombinedCustomerView
import com.alnodor.v4.Database.Types
import com.alnodor.v4.Permissions.PermissionsHelper
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.Activity.AssetTabsActivity
import com.alnodor.v4.Setup.Assets.Activity.SubAssetAddActivity
import com.alnodor.v4.Setup.Assets.models.AssetFormRow
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow
import com.alnodor.v4.Setup.Assets.view.CustomerAssetListSection
import com.alnodor.v4.Setup.Assets.view.getAssetFieldValues
import com.alnodor.v4.Setup.Assets.view.getSettingsAssetFormUuid
import com.alnodor.v4.Setup.Assets.view.searchCustomerAssetsByBarcode
import com.alnodor.v4.common.BindViewFragment
import com.alnodor.v4.utilities.ConnectionDetector
import com.alnodor.v4.utilities.GeneralMethods
import com.alnodor.v4.views.IconTextView
import com.couchbase.lite.LiveQuery
import com.couchbase.lite.QueryEnumerator
import com.getbase.floatingactionbutton.AddFloatingActionButton
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import uk.me.lewisdeane.ldialogs.CustomListDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URLEncoder
import java.util.TreeMap

/**
 * Most fields are filled by the background block in onViewCreated and read later on the UI thread
 * by the handlers, so the handlers assume that block has finished.
 */
class SubAssetListFragment : BindViewFragment() {

    companion object {
        /**
         * Stores the fragment's inputs under the keys that onCreate reads back, so create the
         * fragment through this method. The standard asset goes under "standard_asset_uuid" even
         * though the parameter is named standardasset_uuid.
         */
        fun newInstance(property_uuid: String, customerasset_uuid: String, standardasset_uuid: String,
                        assettype_uuid: String, isjobasset: Boolean): SubAssetListFragment {
            val fragment = SubAssetListFragment()
            val args = Bundle()
            args.putString("property_uuid", property_uuid)
            args.putString("customerasset_uuid", customerasset_uuid)
            args.putString("standard_asset_uuid", standardasset_uuid)
            args.putString("assettype_uuid", assettype_uuid)
            args.putBoolean("isjobasset", isjobasset)
            fragment.arguments = args

            return fragment
        }
    }

    var customDialog: CustomListDialog? = null
    /**
     * Assigned at the end of the onViewCreated background block, and stopped in onDestroyView.
     */
    var subassetLiveQuery: LiveQuery? = null
    /**
     * When true, onViewCreated hides the add button straight away.
     */
    var isjobasset: Boolean = false
    val TAG = "SubAssetList"
    var standard_asset_uuid: String? = ""
    var customer_asset_uuid: String? = ""
    var property_uuid: String? = ""
    var assettype_uuid: String? = ""
    var assetgroup_uuid: String? = ""
    /**
     * Holds the parent asset's "assetfieldvalue_details", keyed by section such as "standard",
     * "assetType" and "assetGroup".
     */
    var answer_map = HashMap<String, ArrayList<AssetFormRow>>()
    /**
     * The last live-query result, keyed by asset type description. The text filter and the search
     * button read it, and it is replaced only on the UI thread.
     */
    var asset_map = HashMap<String, ArrayList<CustomerassetListFormRow>>()
    var customerasset_properties: HashMap<String, Any> = HashMap()
    /**
     * The answers of the standard, assetType and assetGroup sections joined into one list, in that
     * order.
     */
    var mainasset_answermap_list = ArrayList<HashMap<String, String>>()
    /**
     * Maps a sub-asset title to its definition from a settings form. It decides which rows the
     * live query keeps and which titles the add dialog lists.
     */
    var subasset_map: HashMap<String, HashMap<String, Any>> = HashMap()
    /**
     * Maps an answer key to a list of [value, fieldValueId]. Only index 0 is compared when
     * sub-asset dependencies are checked.
     */
    val hashmap_values = HashMap<String, MutableList<String>>()
    /**
     * parentAssetId, propertyId and token are used only in the barcode search URL. They stay at
     * their defaults when customer_asset_uuid is empty.
     */
    var parentAssetId: Int? = 0
    var propertyId: Int? = 0
    var token: String? = ""
    val sectionAdapter = SectionedRecyclerViewAdapter()
    /**
     * The visible field keys of the standard asset. They are passed to getAssetFieldValues for
     * each row and to the barcode search.
     */
    var keys_list: ArrayList<String> = arrayListOf()
    /**
     * A single listener instance is kept so that onDestroyView can remove exactly the listener
     * that was added.
     */
    lateinit var subassetLiveQuery_listener: LiveQuery.ChangeListener

    init {
        subassetLiveQuery_listener = LiveQuery.ChangeListener { onSubassetQueryChanged(it) }
    }

    /**
     * selectedItem is one of the titles listed by onAddButtonClick, so it is looked up in
     * subasset_map to get the definition behind it.
     */
    internal var onCustomListItemListener = CustomListDialog.ListClickListener { position, items, selectedItem ->
        if(subasset_map.get(selectedItem) != null){
            val subaasetObj = subasset_map.get(selectedItem)!!
            // Both keys must hold strings, because a null value fails the cast. This also
            // overwrites the fragment's own assettype_uuid and assetgroup_uuid fields.
            assettype_uuid = subaasetObj["asset_type_uuid"] as String
            assetgroup_uuid = subaasetObj["asset_group_uuid"] as String

            val subassetAddIntent = Intent(activity, SubAssetAddActivity::class.java)
            subassetAddIntent.putExtra("assettype_uuid", assettype_uuid)
            subassetAddIntent.putExtra("assetgroup_uuid", assetgroup_uuid)
            subassetAddIntent.putExtra("standard_asset_uuid", standard_asset_uuid)
            subassetAddIntent.putExtra("property_uuid", property_uuid)
            subassetAddIntent.putExtra("customerasset_uuid", customer_asset_uuid)
            activity?.startActivity(subassetAddIntent)
        }
    }

    /**
     * The permission check comes first, so a user without add rights gets the toast even when
     * sub-asset types exist. When subasset_map is empty the click does nothing.
     */
    private fun onAddButtonClick(view: View) {
        if(!PermissionsHelper.canAdd(context, Types.CUSTOMERASSET.toString()))
            Toast.makeText(context, context!!.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show()
        else if (subasset_map.size != 0) {
            val cList = ArrayList<String>()
            cList.addAll(subasset_map.keys)
            // The dialog lists the subasset_map titles in HashMap key order, which has no fixed
            // sequence.
            var brandAdapter = CustomListDialog.Builder(activity, getString(R.string.select_any), cList.toTypedArray())
            brandAdapter.itemColorRes(R.color.default_blue)

            // The dialog is built and shown inside uiThread, and the click listener is attached
            // after show().
            doAsync {
                uiThread {
                    customDialog = brandAdapter.build()
                    customDialog!!.show()
                    customDialog!!.setListClickListener(onCustomListItemListener)
                }
            }
        }
    }

    /**
     * Runs the same filter as the text watcher on the current text of searchText. See
     * onTextChanged for how the rows are matched and grouped.
     */
    private fun onSearchButtonClick(view: View) {
        val tempAssetMap = HashMap<String, ArrayList<CustomerassetListFormRow>>()
        val keyword = requireView().findViewById<EditText>(R.id.searchText)!!.text.toString()
        for((_, value) in asset_map) {
            for (row: CustomerassetListFormRow in value) {
                // Check keyword with type_text and group_text
                if (row.assettype_text.lowercase().contains(keyword.lowercase()) ||
                        row.assetgroup_text.lowercase().contains(keyword.lowercase())) {
                    if (tempAssetMap[row.assetgroup_text] == null)
                        tempAssetMap[row.assetgroup_text] = ArrayList()
                    tempAssetMap[row.assetgroup_text]!!.add(row)
                }
            }
        }
        // Show the results
        showSearchResults(tempAssetMap, sectionAdapter)
    }

    /**
     * A connection is required because the scanned code is resolved on the server in
     * onActivityResult.
     */
    private fun onBarcodeButtonClick(view: View) {
        if (ConnectionDetector(activity).isConnected()) {
            val barcode = Intent(activity, AssetBarcodeActivity::class.java)
            barcode.putExtra("tag", tag.toString())
            // The fragment's own startActivityForResult is used, so the result with request code 1
            // comes back to this fragment's onActivityResult.
            startActivityForResult(barcode, 1)
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Called by the live query with its current rows. It builds a new map locally and hands it to
     * the UI thread, so the field is never seen half-filled.
     */
    private fun onSubassetQueryChanged(e : LiveQuery.ChangeEvent){
        val mResult: QueryEnumerator?

        try {
            mResult = e.rows
            // This local map shadows the field of the same name until it is assigned inside
            // uiThread.
            val asset_map = HashMap<String, ArrayList<CustomerassetListFormRow>>()
            val assetGroupList: ArrayList<String> = arrayListOf()
            // When rows is null, the map stays empty, and the UI below shows the
            // no-associated-asset message.
            if(mResult != null) {
                try {
                    while (mResult.hasNext()) {
                        val  row = mResult.next()
                        val current_properties: MutableMap<String, Any> = row.document.properties
                        var customerassetDocument_uuid: String?
                        var asset_type_string: String
                        var asset_group_string: String

                        try {
                            val customeraasetVisibleMap = getAssetFieldValues(current_properties, keys_list)

                            // A row is skipped when it has no asset type, when its type document
                            // is missing, or when its group document is missing.
                            if(current_properties["assettype_uuid"] == null) {
                                continue
                            }

                            val assetTypeUuid = current_properties["assettype_uuid"]
                            customerassetDocument_uuid = current_properties["uuid"] as String
                            // The type document gives the description that becomes the section
                            // key. Its related_uuid names the group document.
                            val assetTypeDocument = App.getDatabase().getDocument(assetTypeUuid as String)
                            if (assetTypeDocument == null)
                                continue
                            asset_type_string = assetTypeDocument.properties["descriptionText"] as String
                            // This overwrites the fragment's assetgroup_uuid field with each row's
                            // group.
                            assetgroup_uuid = assetTypeDocument.properties["related_uuid"] as String
                            val assetGroupDocument = App.getDatabase().getDocument(assetgroup_uuid)
                            if (assetGroupDocument == null)
                                continue

                            // Each row sits in its own try, so a bad cast in one document drops
                            // only that row and the loop goes on.
                            asset_group_string = assetGroupDocument.properties["descriptionText"] as String

                            // A new list for this type is created only the first time the type
                            // is seen in this pass.
                            if (subasset_map.keys.contains(asset_type_string)) {
                                // Rows are kept only when the type description equals a sub-asset
                                // title. For example, if subasset_map has "Pump", a row whose type
                                // text is "Pump" goes into section "Pump", and a row of type
                                // "Valve" is dropped. Both branches add the row the same way.
                                if (!assetGroupList.contains(asset_group_string)) {
                                    assetGroupList.add(asset_group_string)
                                    asset_map.getOrPut(asset_type_string) { ArrayList() }.add(CustomerassetListFormRow(assetTypeUuid, customerassetDocument_uuid, asset_type_string, asset_group_string, customeraasetVisibleMap))
                                } else {
                                    asset_map.getOrPut(asset_type_string) { ArrayList() }.add(CustomerassetListFormRow(assetTypeUuid, customerassetDocument_uuid, asset_type_string, asset_group_string, customeraasetVisibleMap))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The field swap, the visibility changes and the section rebuild all run on the UI
            // thread, together with the RecyclerView that reads them.
            doAsync {
                uiThread {
                    this@SubAssetListFragment.asset_map = asset_map
                    sectionAdapter.removeAllSections()
                    try {
                        // With no rows the message area is shown and the search bar hidden.
                        // Otherwise the search bar is shown and the progress area hidden.
                        if(asset_map.size == 0){
                            requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.VISIBLE
                            requireView().findViewById<IconTextView>(R.id.resultsmessage_icon)!!.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.text = activity?.getString(R.string.no_associatedasset)
                            view?.findViewById<LinearLayout>(R.id.searchLayout)?.visibility = View.GONE
                        } else {
                            view?.findViewById<LinearLayout>(R.id.searchLayout)?.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(R.id.progress_linear)?.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.message?.let { Log.d(TAG, it) }
                    }

                    // One section is added per asset type, and types whose list is empty get no
                    // section.
                    for ((key, assetsList) in asset_map) {
                        if (assetsList.size > 0) {
                            sectionAdapter.addSection(CustomerAssetListSection(assetsList, key))
                        }
                    }
                    sectionAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GeneralMethods.logDebug("error in attached files query")
        }
    }

    /**
     * Replaces every section with the given map, one section per key. It is used by the local
     * filters, which key by group text, and by the barcode search.
     */
    fun showSearchResults(searchresultmap: java.util.HashMap<String, ArrayList<CustomerassetListFormRow>>, sectionAdapter: SectionedRecyclerViewAdapter) {
        sectionAdapter.removeAllSections()
        // An empty map hides the list and shows the message area. The message text itself is left
        // as it was last set.
        if(searchresultmap.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.VISIBLE
            requireView().findViewById<IconTextView>(R.id.resultsmessage_icon)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.visibility = View.VISIBLE
        }

        for ((key, assetsList) in searchresultmap) {
            if (assetsList.size > 0) {
                sectionAdapter.addSection(CustomerAssetListSection(assetsList, key))
            }
        }
        sectionAdapter.notifyDataSetChanged()
    }

    /**
     * The subscriber is registered in onResume and unregistered in onPause, so clicks are handled
     * only while the fragment is resumed.
     */
    @Subscribe
    fun getClickedItem(event: CustomerAssetClickEvent) {
        // The activity starts AssetTabsActivity, so any result goes to the activity. The opened
        // asset's uuid and type come from the click event, while property and standard asset come
        // from this fragment.
        if (activity != null) {
            val assettabsIntent = Intent(getActivity(), AssetTabsActivity::class.java)
            assettabsIntent.putExtra("property_uuid", property_uuid)
            assettabsIntent.putExtra("customerasset_uuid", event.uuid)
            assettabsIntent.putExtra("standard_asset_uuid", standard_asset_uuid)
            assettabsIntent.putExtra("assettype_uuid", event.assettype_uuid)
            assettabsIntent.putExtra("issubasset", true)
            assettabsIntent.putExtra("isjobasset", true)

            activity!!.startActivityForResult(assettabsIntent, 1)
        }
    }

    /**
     * Handles request code 1 from onBarcodeButtonClick, and only when a "barcode" extra is
     * present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 1 && intent != null && intent.getStringExtra("barcode") != null) {
            val barcode = intent.getStringExtra("barcode")
            // setText fires the text watcher, which first filters asset_map locally. The server
            // results shown next then replace those sections.
            requireView().findViewById<EditText>(R.id.searchText)!!.setText(barcode)
            val barcodevalue = requireView().findViewById<EditText>(R.id.searchText)!!.getText().toString()
            // Only the barcode is URL-encoded. The token, propertyId and parentAssetId come from
            // the onViewCreated background block, and stay "" and 0 if it did not load them.
            val ServerApi = GeneralMethods.getServerApi() + "assets/barcode?token=" + token + "&barcode=" + URLEncoder.encode(barcodevalue, "UTF-8") + "&propertyId=" + propertyId + "&parentAssetId=" + parentAssetId
            // The search runs here on the UI thread and returns a map that is shown the same way
            // as a local filter result.
            showSearchResults(searchCustomerAssetsByBarcode(context!!, ServerApi, keys_list), sectionAdapter)
        }
    }

    /**
     * Reads the keys that newInstance wrote. Missing strings become null, and customer_asset_uuid
     * must not be null when onViewCreated later calls customer_asset_uuid!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        property_uuid = bundle?.getString("property_uuid")
        customer_asset_uuid = bundle?.getString("customerasset_uuid")
        standard_asset_uuid = bundle?.getString("standard_asset_uuid")
        assettype_uuid = bundle?.getString("assettype_uuid")
        // arguments!! throws when the fragment was created without a Bundle.
        isjobasset = arguments!!.getBoolean("isjobasset", false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.assetformslist, container, false)
    }

    /**
     * Pairs with the register in onResume, so the bus never holds this fragment while it is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The listener is removed before the query stops, so no later change event reaches a view that
     * is gone.
     */
    override fun onDestroyView() {
        subassetLiveQuery?.removeChangeListener(subassetLiveQuery_listener)
        subassetLiveQuery?.stop()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * The adapter is attached at once, and it stays empty until the live query reports its first
     * rows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = sectionAdapter

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.addItemDecoration(dividerItemDecoration)

        // The order inside this block matters. keys_list and subasset_map must be complete before
        // the live query starts, because onSubassetQueryChanged reads both of them.
        doAsync {
            // The standard asset's "visible_keys" map must be present, since a null value fails
            // the cast. Only its keys are kept.
            val subassetDetaillMap = GeneralMethods.getDetailClientProps(standard_asset_uuid)
            val assetUUIDMap = subassetDetaillMap["visible_keys"] as Map<String, Any>
            for ((key) in assetUUIDMap) {
                keys_list.add(key)
            }
            // Answers, ids and the token are loaded only for an existing parent asset. With an
            // empty uuid, hashmap_values stays empty, and no dependency can then exclude a
            // sub-asset.
            if (customer_asset_uuid!!.isNotEmpty()) {
                customerasset_properties = GeneralMethods.getDetailClientProps(customer_asset_uuid) as java.util.HashMap<String, Any>
                // Get Asset Form Details
                if (customerasset_properties.get("assetfieldvalue_details") != null) {
                    try {
                        val answer = customerasset_properties.get("assetfieldvalue_details")
                        // A TreeMap is merged into the existing answer_map. Any other map object
                        // replaces answer_map itself.
                        if (answer is TreeMap<*, *>) {
                            answer_map.putAll(answer as MutableMap<String, ArrayList<AssetFormRow>>)
                        } else {
                            answer_map = answer as HashMap<String, ArrayList<AssetFormRow>>
                        }
                        if (answer_map["standard"] != null)
                            // A copy, so the addAll calls below leave answer_map["standard"] as
                            // stored.
                            mainasset_answermap_list = ArrayList(answer_map["standard"] as ArrayList<HashMap<String, String>>)

                        // If "standard" was null, the assetType and assetGroup answers go into the
                        // initial empty list.
                        if (answer_map["assetType"] != null)
                            mainasset_answermap_list.addAll(answer_map["assetType"] as ArrayList<HashMap<String, String>>)

                        if (answer_map["assetGroup"] != null)
                            mainasset_answermap_list.addAll(answer_map["assetGroup"] as ArrayList<HashMap<String, String>>)
                    } catch (e: Exception) {
                        // A failed cast only shows a toast. Loading goes on with whatever answers
                        // were read before the failure.
                        uiThread { Toast.makeText(activity, "Data not loaded properly, Please try again", Toast.LENGTH_LONG).show() }
                    }
                }
                // The parent's numeric id is later sent as parentAssetId in the barcode search.
                parentAssetId = GeneralMethods.toInt(customerasset_properties.get("id"))
                if (mainasset_answermap_list.size > 0) {
                    for (i: Int in mainasset_answermap_list.indices) {
                        // Entries may be stored as a TreeMap; copy those into a HashMap
                        var ansObj = HashMap<String, String>()
                        val answerEntry: Any = mainasset_answermap_list.get(i)
                        if (answerEntry is TreeMap<*, *>) {
                            ansObj.putAll(answerEntry as TreeMap<String, String>)
                        } else {
                            ansObj = answerEntry as HashMap<String, String>
                        }
                        val detailslist: MutableList<String> = arrayListOf()
                        // A missing value or fieldValueId is stored as the text "null", because
                        // toString is called on a null.
                        detailslist.add(ansObj["value"].toString())
                        detailslist.add(ansObj["fieldValueId"].toString())
                        hashmap_values.put(ansObj["key"] as String, detailslist)
                    }
                }
                // The property document's numeric id is later sent as propertyId in the barcode
                // search.
                propertyId = GeneralMethods.toInt(GeneralMethods.getDetailClientProps(property_uuid)["id"])

                token = GeneralMethods.getPreferenceString(activity, "token")
            }
            // The asset type's related_uuid is its group. Both the group's and the type's settings
            // forms are read for sub-asset definitions.
            val properties = GeneralMethods.getDetailClientProps(assettype_uuid) as java.util.HashMap<String, Any>
            assetgroup_uuid = properties["related_uuid"] as String
            // getSettingsAssetFormUuid must not return null here. An empty string skips that form.
            val assetgroup_settingsform_uuid = getSettingsAssetFormUuid(assetgroup_uuid)!!

            if (assetgroup_settingsform_uuid.isNotEmpty()) {
                val settingsform = App.getDatabase().getDocument(assetgroup_settingsform_uuid)
                try {
                    if (settingsform != null) {
                        val settingsformproperties = settingsform.properties
                        // Each definition needs a "dependencies" entry. When it is null the
                        // definition is never added, and when it is an empty list the definition
                        // is added with no checks.
                        if (settingsformproperties["sub_assets"] != null) {
                            val subassets = settingsformproperties["sub_assets"] as ArrayList<HashMap<String, Any>>
                            for (subAssetOBJ in subassets) {
                                if (subAssetOBJ["dependencies"] != null) {
                                    val dependencyList = subAssetOBJ["dependencies"] as ArrayList<HashMap<String, Any>>
                                    var isCorrectSubAsset = true
                                    if (dependencyList.size > 0) {
                                        for (questionObj in dependencyList) {
                                            val qID = questionObj["questionID"]
                                            // A dependency whose question has no stored answer is
                                            // passed over. Only questions that were answered can
                                            // exclude a sub-asset.
                                            if (hashmap_values.keys.contains(qID)) {
                                                val dependentAnswerList = hashmap_values[qID]
                                                val dependentAnswer = dependentAnswerList?.get(0)
                                                // Answers may be stored as a string or as a list; both are handled
                                                var choiceAnswer = if (questionObj["answer"] is String) questionObj["answer"].toString() else ""
                                                // A list answer is compared by its first element.
                                                // For example, a dependency {questionID "q1", answer
                                                // ["Yes"]} with hashmap_values["q1"] = ["Yes", "17"]
                                                // matches, while a stored "No" excludes the
                                                // sub-asset.
                                                if (questionObj["answer"] is ArrayList<*>) choiceAnswer = (questionObj["answer"] as ArrayList<String>)[0]
                                                // The first answer that does not match stops the
                                                // checks for this sub-asset.
                                                if (!dependentAnswer.equals(choiceAnswer)) {
                                                    isCorrectSubAsset = false
                                                    break
                                                }
                                            }
                                        }
                                        if (isCorrectSubAsset)
                                            subasset_map.put(subAssetOBJ["title"] as String, subAssetOBJ as HashMap<String, Any>)
                                    } else {
                                        subasset_map.put(subAssetOBJ["title"] as String, subAssetOBJ as HashMap<String, Any>)
                                    }
                                }
                            }

                        }
                    }

                } catch (e: Exception) {
                    e.message?.let { Log.d(TAG, it) }
                }
            }

            // The type form goes through the same filter after the group form. A type definition
            // with the same title replaces the group one in subasset_map.
            val assettype_settingsform_uuid = getSettingsAssetFormUuid(assettype_uuid)!!

            if (assettype_settingsform_uuid.isNotEmpty()) {
                val settingsform = App.getDatabase().getDocument(assettype_settingsform_uuid)
                try {
                    if (settingsform != null) {
                        val settingsformproperties = settingsform.properties
                        if (settingsformproperties["sub_assets"] != null) {
                            val subassets = settingsformproperties["sub_assets"] as ArrayList<HashMap<String, Any>>
                            for (subAssetOBJ in subassets) {
                                if (subAssetOBJ["dependencies"] != null) {
                                    val dependencyList = subAssetOBJ["dependencies"] as ArrayList<HashMap<String, Any>>
                                    var isCorrectSubAsset = true
                                    if (dependencyList.size > 0) {
                                        for (questionObj in dependencyList) {
                                            val qID = questionObj["questionID"]
                                            if (hashmap_values.keys.contains(qID)) {
                                                val dependentAnswerList = hashmap_values[qID]
                                                val dependentAnswer = dependentAnswerList?.get(0)
                                                var choiceAnswer = if (questionObj["answer"] is String) questionObj["answer"].toString() else ""
                                                if (questionObj["answer"] is ArrayList<*>) choiceAnswer = (questionObj["answer"] as ArrayList<String>)[0]
                                                if (!dependentAnswer.equals(choiceAnswer)) {
                                                    isCorrectSubAsset = false
                                                    break
                                                }
                                            }
                                        }
                                        if (isCorrectSubAsset)
                                            subasset_map.put(subAssetOBJ["title"] as String, subAssetOBJ as HashMap<String, Any>)
                                    } else {
                                        subasset_map.put(subAssetOBJ["title"] as String, subAssetOBJ as HashMap<String, Any>)
                                    }
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.message?.let { Log.d(TAG, it) }
                }
            }

            // With no allowed sub-assets the add button is hidden, since the dialog would have
            // nothing to list.
            if(subasset_map.size == 0)
                uiThread { view?.findViewById<AddFloatingActionButton>(R.id.addcustomer_asset)?.visibility = View.GONE }

            val combinedCustomerView = CombinedCustomerView.getCombinedCustomerViews()
            val existingView = App.getDatabase().getExistingView(combinedCustomerView)
            val query = existingView!!.createQuery()
            // The view key pairs the parent asset uuid with the sub-asset marker, so the query
            // returns only children of this asset.
            query.setKeys(GeneralMethods.makeStringPairKey(customer_asset_uuid, CombinedCustomerView.subAssetViewByParentAsset))
            // The listener is added before start(), so the first result set is delivered to
            // onSubassetQueryChanged.
            subassetLiveQuery = query.toLiveQuery()
            subassetLiveQuery!!.addChangeListener(subassetLiveQuery_listener)
            subassetLiveQuery!!.start()
        }

        // This runs on the UI thread right away, while the background block above may still be
        // running.
        if(isjobasset)
            requireView().findViewById<AddFloatingActionButton>(R.id.addcustomer_asset)!!.visibility = View.GONE

        requireView().findViewById<AddFloatingActionButton>(R.id.addcustomer_asset)!!.setOnClickListener { v -> onAddButtonClick(v) }
        // The filter runs on every text change and reads asset_map as the live query last set it.
        requireView().findViewById<EditText>(R.id.searchText)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // The match is a case-insensitive substring test on the type or group text, and
            // results are grouped by group text. For example, "pu" matches the type "Pump", and an
            // empty string matches every row.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val tempAssetMap = HashMap<String, ArrayList<CustomerassetListFormRow>>()
                for((_, value) in asset_map) {
                    for (row: CustomerassetListFormRow in value) {
                        // Check keyword with type_text and group_text
                        if (row.assettype_text.lowercase().contains(s.toString().lowercase()) ||
                                row.assetgroup_text.lowercase().contains(s.toString().lowercase())) {
                            if (tempAssetMap[row.assetgroup_text] == null)
                                tempAssetMap[row.assetgroup_text] = ArrayList()
                            tempAssetMap[row.assetgroup_text]!!.add(row)
                        }
                    }
                }
                // Show the results
                showSearchResults(tempAssetMap, sectionAdapter)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Filters by the text already typed, which gives the same result the watcher produced on
        // the last change.
        requireView().findViewById<IconTextView>(R.id.searchButtonView)!!.setOnClickListener { v -> onSearchButtonClick(v) }
        // Opens the scanner only when a connection is available. The result comes back through
        // onActivityResult.
        requireView().findViewById<ImageView>(R.id.searchbarcodeButton)!!.setOnClickListener { v -> onBarcodeButtonClick(v) }
    }
}
